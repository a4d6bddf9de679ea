// Part of the stand-in backend: the combination, strategy and mock-following endpoints (combination/*, strategy/*, mockstock/*...).
// Combinations (stubs/server/data/combinations.json and the ones users create) hold weights of seed stocks;
// their values, returns and history are computed from those weights and the seed prices (Market), day by day
// over the trading calendar (calendar.json: weekdays but its holidays). Strategies (strategies.json) pick
// stocks by their rules each day; mock positions (mockstocks.json lists what can be followed) keep their
// amount and follow the seed prices. What is said about the holdings (reports, announcements, news) comes
// from research.json. Collections of combinations and the watchlist are the watchlist area's (WatchApi).
package com.ralronia.samradar.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CombinationApi {

	/** Holdings from `from` trading days back: weights in per cent of the value nav they started with. */
	static class Epoch {
		int from;
		double nav;
		Map<String, Double> posin = new LinkedHashMap<String, Double>();
		double cash;
	}

	/** A combination: who keeps it, its holdings over time and its adjustments. */
	public static class Comb {
		public String id, name, uid, unm, desc;
		public boolean official;
		public long crt;
		public int deal = 1;
		int days;
		Map<String, Double> posin;
		double cash;
		final List<Epoch> epochs = new ArrayList<Epoch>();
		final List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
	}

	static class Strategy {
		String id, name, acname;
		int days, d;
		Integer maxPe, minScore;
		List<String> industries, factor;
	}

	/** A dated item about a seed stock: a research report, an announcement or news, good or bad for it. */
	static class Item {
		String code, kind, title, org, auth, rating;
		int days;
		boolean positive;
	}

	static class MockStock {
		String secu;
		int group, st, days, sugg;
		Integer end;
	}

	/** A user's mock position: an amount put in a stock at the close `from` trading days back. */
	static class Position {
		String code;
		int st;
		double money;
		int from;
	}

	private static class Seeded {
		List<Comb> combinations;
		List<Strategy> strategies;
		List<MockStock> mockstocks;
		List<Item> items;
		Set<String> holidays;
	}

	private final StubServer s;
	private final Market market;
	private final Set<String> holidays;
	private final List<Strategy> strategies;
	private final List<MockStock> mockstocks;
	private final List<Item> items;
	private final AtomicInteger nextId = new AtomicInteger(10001);
	final Map<String, Comb> combs = Collections.synchronizedMap(new LinkedHashMap<String, Comb>());
	/** user -> followed strategy ids */
	final Map<String, Set<String>> follows = new ConcurrentHashMap<String, Set<String>>();
	/** user -> mock positions */
	final Map<String, List<Position>> positions = new ConcurrentHashMap<String, List<Position>>();
	/** The watchlist area: it keeps who collects which combination, and reads the combinations here. */
	private final WatchApi watch;

	public CombinationApi(StubServer s) {
		this.s = s;
		this.market = s.market;
		holidays = Seed.<Seeded>read("calendar.json", Seeded.class).holidays;
		strategies = Seed.<Seeded>read("strategies.json", Seeded.class).strategies;
		mockstocks = Seed.<Seeded>read("mockstocks.json", Seeded.class).mockstocks;
		items = Seed.<Seeded>read("research.json", Seeded.class).items;
		for (Comb c : Seed.<Seeded>read("combinations.json", Seeded.class).combinations) {
			c.crt = day(c.days).getTime();
			Epoch e = new Epoch();
			e.from = c.days;
			e.nav = 1;
			e.posin.putAll(c.posin);
			e.cash = c.cash;
			c.epochs.add(e);
			combs.put(c.id, c);
		}
		watch = s.watch;
		String p = "/portalmobile/";
		s.route(p + "main/dict/calendar", this::calendar);
		s.route(p + "combination/official/list", req -> ranking(req, Boolean.TRUE, false));
		s.route(p + "combination/user/publish/list", req -> ranking(req, Boolean.FALSE, false));
		s.route(p + "combination/yield/list", req -> ranking(req, null, false));
		s.route(p + "combination/last/list", req -> ranking(req, null, true));
		s.route(p + "combination/create", this::create);
		s.route("/userservice/combination/create/name/list", this::names);
		s.route("/userservice/combination/update/info", this::updateInfo);
		s.route(p + "combination/base", req -> withComb(req, c -> base(c, watch.owner(req))));
		s.route(p + "combination/history", req -> withComb(req, this::history));
		s.route(p + "combination/secus", req -> withComb(req, this::secus));
		s.route(p + "combination/adjust", req -> withComb(req, this::adjust));
		s.route(p + "combination/adjust/record", req -> withComb(req, this::record));
		s.route(p + "combination/base/analy", req -> withComb(req, c -> analy(c, "1".equals(req.param("type")) ? "announce" : "report")));
		s.route(p + "combination/base/announce", req -> withComb(req, c -> StubServer.ok(Market.page(announces(c), req))));
		s.route(p + "combination/base/report", req -> withComb(req, c -> StubServer.ok(Market.page(reports(c), req))));
		s.route(p + "combination/base/news", req -> withComb(req, c -> StubServer.ok(Market.page(news(c), req))));
		s.route(p + "combination/yield", req -> byIds(req, this::obtain));
		s.route(p + "combination/collect/yield", req -> byIds(req, this::collectObtain));
		s.route(p + "strategy/list", req -> StubServer.ok(Market.page(strategyList(strategies), req)));
		s.route(p + "strategy/detail", this::strategyDetail);
		s.route(p + "strategy/obtain", req -> StubServer.ok(strategyObtain(followed(user(req)))));
		s.route(p + "strategy/yield", req -> StubServer.ok(strategyObtain(strategies(req.param("ids")))));
		s.route(p + "strategy/collect/obtain", req -> StubServer.ok(strategyList(followed(user(req)))));
		s.route(p + "strategy/collect/yield", req -> StubServer.ok(strategyList(strategies(req.param("ids")))));
		s.route(p + "strategy/collect", this::strategyCollect);
		s.route(p + "company/screen.json", req -> StubServer.ok(watch.quotes(watch.watchlist(watcher(req)))));
		s.route(p + "company/update.json", this::watchUpdate);
		s.route("/userservice/mockstock/list", this::mockList);
		s.route("/userservice/mockstock/follow", this::mockFollow);
		s.route("/userservice/mockstock/mine", this::mockMine);
		s.route("/userservice/mockstock/over", this::mockOver);
		s.route("/userservice/mockstock/revenue", this::mockRevenue);
	}

	/** A combination by its id as the lists show it (id, name, uid, unm, crt, deal, rty, mthy, accy, secus...), or null. */
	public Map<String, Object> combination(String id) {
		Comb c = id == null ? null : combs.get(id);
		return c == null ? null : model(c, null);
	}

	// --- who asks ---

	/** The user of a request: the userid header or parameter, else the owner of the pkey sent as uid (a guest's pkey stands for the guest). */
	String user(Req req) {
		for (String u : new String[] { req.header("userid"), req.param("userid") }) {
			if (u != null && !u.isEmpty()) {
				return u;
			}
		}
		String uid = req.param("uid");
		if (uid == null || uid.isEmpty()) {
			uid = req.header("pkey");
		}
		String owner = s.accounts.owner(uid);
		return owner == null || owner.isEmpty() ? uid : owner;
	}

	// --- prices, values and the calendar ---

	/** A stock's close `ago` trading days back (0: the current price). */
	double px(Market.Stock st, int ago) {
		return ago == 0 ? st.price : ago == 1 ? st.close : st.history(ago + 1).get(0);
	}

	Epoch epoch(Comb c, int ago) {
		Epoch e = c.epochs.get(0);
		for (Epoch x : c.epochs) {
			if (x.from >= ago) {
				e = x;
			}
		}
		return e;
	}

	/** The combination's value `ago` trading days back; 1 when it was built. */
	double nav(Comb c, int ago) {
		Epoch e = epoch(c, ago);
		ago = Math.min(ago, e.from);
		double v = e.cash / 100;
		for (Map.Entry<String, Double> p : e.posin.entrySet()) {
			Market.Stock st = market.get(p.getKey());
			v += p.getValue() / 100 * px(st, ago) / px(st, e.from);
		}
		return e.nav * v;
	}

	/** The current weights in per cent (moved with the prices since the last adjustment), the cash under "". */
	Map<String, Double> weights(Comb c) {
		Epoch e = c.epochs.get(c.epochs.size() - 1);
		double total = nav(c, 0) / e.nav;
		Map<String, Double> w = new LinkedHashMap<String, Double>();
		for (Map.Entry<String, Double> p : e.posin.entrySet()) {
			Market.Stock st = market.get(p.getKey());
			w.put(p.getKey(), Market.round(p.getValue() * px(st, 0) / px(st, e.from) / total));
		}
		w.put("", Market.round(e.cash / total));
		return w;
	}

	int age(Comb c) {
		return c.epochs.get(0).from;
	}

	/** The return in per cent over the last n trading days (or since it was built). */
	double ret(Comb c, int n) {
		return Market.round((nav(c, 0) / nav(c, Math.min(n, age(c))) - 1) * 100);
	}

	double total(Comb c) {
		return Market.round((nav(c, 0) - 1) * 100);
	}

	public boolean tradingDay(Calendar d) {
		int w = d.get(Calendar.DAY_OF_WEEK);
		return w != Calendar.SATURDAY && w != Calendar.SUNDAY && !holidays.contains(fmt("MM-dd", d.getTime()));
	}

	/** The date of the trading day `ago` trading days back (0: today, or the last trading day before it). */
	Date day(int ago) {
		Calendar d = Calendar.getInstance();
		while (!tradingDay(d)) {
			d.add(Calendar.DATE, -1);
		}
		for (int i = 0; i < ago; i++) {
			do {
				d.add(Calendar.DATE, -1);
			} while (!tradingDay(d));
		}
		return d.getTime();
	}

	/** The next trading day after today. */
	Date nextDay() {
		Calendar d = Calendar.getInstance();
		do {
			d.add(Calendar.DATE, 1);
		} while (!tradingDay(d));
		return d.getTime();
	}

	/** A fraction to four decimals (the mock screens show ratios times 100). */
	static double r4(double v) {
		return new java.math.BigDecimal(v).setScale(4, java.math.RoundingMode.HALF_UP).doubleValue();
	}

	static String fmt(String pattern, Date d) {
		return new SimpleDateFormat(pattern).format(d);
	}

	Object calendar(Req req) throws Exception {
		Calendar d = Calendar.getInstance();
		String date = req.param("date");
		if (date != null && !date.isEmpty()) {
			d.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		}
		return StubServer.ok(tradingDay(d));
	}

	/** Trading status as Combstatus/StockStatus read it: null trading, 0 suspended, 1 limit up, 2 limit down. */
	Integer stat(Market.Stock st) {
		return !st.tradt ? Integer.valueOf(0) : st.ratio() >= 9.95 ? Integer.valueOf(1) : st.ratio() <= -9.95 ? Integer.valueOf(2) : null;
	}

	// --- combinations ---

	interface CombReply {
		Object reply(Comb c) throws Exception;
	}

	Object withComb(Req req, CombReply r) throws Exception {
		Comb c = combs.get(req.param("id", ""));
		return c == null ? StubServer.answer("404", "no combination " + req.param("id")) : r.reply(c);
	}

	Object byIds(Req req, CombReply r) throws Exception {
		List<Object> out = new ArrayList<Object>();
		for (String id : req.param("ids", "").split(",")) {
			Comb c = combs.get(id.trim());
			if (c != null) {
				out.add(r.reply(c));
			}
		}
		return StubServer.ok(out);
	}

	Map<String, Object> secu(String code, double posin) {
		Market.Stock st = market.get(code);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", st.code);
		m.put("name", st.name());
		m.put("price", Market.text(st.price));
		m.put("ratio", Market.text(st.ratio()));
		m.put("posin", Market.text(posin));
		return m;
	}

	/** A combination as CombinationModel and GroupList read it. */
	Map<String, Object> model(Comb c, String user) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", c.id);
		m.put("name", c.name);
		m.put("uid", c.uid);
		m.put("unm", c.unm);
		m.put("crt", c.crt);
		m.put("deal", c.deal);
		m.put("rty", ret(c, 1));
		m.put("rtv", ret(c, 1));
		m.put("mthy", ret(c, 20));
		m.put("accy", total(c));
		m.put("stored", user != null && watch.collected(user).contains(c.id));
		List<Object> secus = new ArrayList<Object>();
		StringBuilder names = new StringBuilder();
		for (Map.Entry<String, Double> p : weights(c).entrySet()) {
			if (!p.getKey().isEmpty()) {
				secus.add(secu(p.getKey(), p.getValue()));
				names.append(names.length() == 0 ? "" : "、").append(market.get(p.getKey()).szh);
			}
		}
		m.put("sname", names.toString());
		m.put("secus", secus);
		m.put("cash", Market.text(weights(c).get("")));
		return m;
	}

	/** Combinations ranked: official (TRUE), users' (FALSE) or all (null), in effect; by type (1 day, 2 month, 3 total) or newest first. */
	Object ranking(Req req, Boolean official, boolean newest) {
		final int type = req.intParam("type", 3);
		List<Comb> all = new ArrayList<Comb>();
		synchronized (combs) {
			for (Comb c : combs.values()) {
				if ((official == null || c.official == official) && c.deal == 1) {
					all.add(c);
				}
			}
		}
		final Map<Comb, Double> key = new java.util.HashMap<Comb, Double>();
		for (Comb c : all) {
			key.put(c, newest ? (double) c.crt : sortKey(c, type));
		}
		Collections.sort(all, new Comparator<Comb>() {
			@Override
			public int compare(Comb a, Comb b) {
				return Double.compare(key.get(b), key.get(a));
			}
		});
		String user = watch.owner(req);
		List<Object> out = new ArrayList<Object>();
		for (Comb c : Market.page(all, req)) {
			out.add(model(c, user));
		}
		return StubServer.ok(out);
	}

	double sortKey(Comb c, int type) {
		return type == 1 ? ret(c, 1) : type == 2 ? ret(c, 20) : total(c);
	}

	/** combination/create: a new combination from the posted one (JSON "comb"), or, with its id, the owner's re-post that adjusts it. */
	Object create(Req req) {
		JsonObject comb;
		try {
			comb = JsonParser.parseString(req.param("comb", "")).getAsJsonObject();
		} catch (Exception e) {
			return StubServer.answer("400", "comb");
		}
		String uid = text(comb, "uid");
		String name = text(comb, "name");
		Map<String, Double> posin = new LinkedHashMap<String, Double>();
		double sum = 0;
		if (comb.has("secus") && comb.get("secus").isJsonArray()) {
			for (JsonElement e : comb.getAsJsonArray("secus")) {
				JsonObject p = e.getAsJsonObject();
				Market.Stock st = market.get(text(p, "secu"));
				double pos = p.has("pos") && !p.get("pos").isJsonNull() ? p.get("pos").getAsDouble() * 100 : 0;
				if (st == null || pos < 0) {
					return StubServer.answer("400", "secu " + text(p, "secu"));
				}
				if (pos > 0) {
					posin.put(st.code, Market.round(pos));
					sum += pos;
				}
			}
		}
		if (uid.isEmpty() || posin.isEmpty() || sum > 100.005) {
			return StubServer.answer("400", "secus");
		}
		int deal = comb.has("deal") ? comb.get("deal").getAsInt() : 0;
		String id = text(comb, "id");
		synchronized (combs) {
			if (!id.isEmpty()) {
				Comb c = combs.get(id);
				if (c == null || !uid.equals(c.uid)) {
					return StubServer.answer("403", "not the keeper of " + id);
				}
				adjustTo(c, posin, Market.round(100 - sum));
				c.deal = Math.max(c.deal, deal);
				if (!name.isEmpty()) {
					c.name = name;
				}
				if (comb.has("desc") && !comb.get("desc").isJsonNull()) {
					c.desc = text(comb, "desc");
				}
				return StubServer.ok(c.id);
			}
			if (name.isEmpty() || names(uid).contains(name)) {
				return StubServer.answer("400", "name");
			}
			Comb c = new Comb();
			c.id = String.valueOf(nextId.getAndIncrement());
			c.name = name;
			c.uid = uid;
			Accounts.User u = s.accounts.byId(uid);
			Object nick = u == null ? null : u.info.get("name");
			c.unm = nick != null ? nick.toString() : u != null ? u.phone : uid;
			c.desc = text(comb, "desc");
			c.crt = System.currentTimeMillis();
			c.deal = deal;
			Epoch e = new Epoch();
			e.from = 1;
			e.nav = 1;
			e.posin.putAll(posin);
			e.cash = Market.round(100 - sum);
			c.epochs.add(e);
			combs.put(c.id, c);
			// the keeper's list of combinations holds the new one first
			watch.collect(uid, c.id);
			return StubServer.ok(c.id);
		}
	}

	/** New weights from today's prices on: a new holding period, and a record of what changed. */
	void adjustTo(Comb c, Map<String, Double> posin, double cash) {
		Map<String, Double> before = weights(c);
		Set<String> codes = new LinkedHashSet<String>(before.keySet());
		codes.addAll(posin.keySet());
		codes.remove("");
		List<Object> changed = new ArrayList<Object>();
		for (String code : codes) {
			double b = before.containsKey(code) ? before.get(code) : 0;
			double a = posin.containsKey(code) ? posin.get(code) : 0;
			if (Math.abs(a - b) >= 0.01) {
				Market.Stock st = market.get(code);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("name", st.name());
				m.put("code", st.code);
				m.put("before", Market.round(b) / 100);
				m.put("after", Market.round(a) / 100);
				changed.add(m);
			}
		}
		if (changed.isEmpty()) {
			return;
		}
		Epoch e = new Epoch();
		e.from = 0;
		e.nav = nav(c, 0);
		e.posin.putAll(posin);
		e.cash = cash;
		c.epochs.add(e);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("date", fmt("yyyy-MM-dd HH:mm", new Date()));
		r.put("secus", changed);
		c.records.add(0, r);
	}

	static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
	}

	List<String> names(String uid) {
		List<String> out = new ArrayList<String>();
		synchronized (combs) {
			for (Comb c : combs.values()) {
				if (c.uid.equals(uid)) {
					out.add(c.name);
				}
			}
		}
		return out;
	}

	Object names(Req req) {
		return StubServer.ok(names(user(req)));
	}

	/** combination/update/info: the keeper renames a combination and sets its note. */
	Object updateInfo(Req req) {
		Comb c = combs.get(req.param("id", ""));
		String name = req.param("name", "").trim();
		if (c == null || !c.uid.equals(user(req)) || name.isEmpty()) {
			return StubServer.ok(false);
		}
		synchronized (combs) {
			if (!name.equals(c.name) && names(c.uid).contains(name)) {
				return StubServer.ok(false);
			}
			c.name = name;
			c.desc = req.param("desc", "");
		}
		return StubServer.ok(true);
	}

	Map<String, Object> base(Comb c, String user) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", c.id);
		m.put("name", c.name);
		m.put("uid", c.uid);
		m.put("unm", c.unm);
		Accounts.User u = s.accounts.byId(c.uid);
		m.put("pkey", u == null ? null : u.info.get("pkey"));
		m.put("purl", u == null ? null : u.info.get("purl"));
		m.put("desc", c.desc);
		m.put("crt", fmt("yyyy-MM-dd HH:mm:ss", new Date(c.crt)));
		m.put("deal", String.valueOf(c.deal));
		m.put("cumre", total(c));
		m.put("retv", ret(c, 1));
		m.put("wekre", ret(c, 5));
		m.put("mthre", ret(c, 20));
		m.put("stored", user != null && watch.collected(user).contains(c.id));
		return StubServer.ok(m);
	}

	/** Day by day since it was built: its return (cmt) and the Shanghai index's (idx), in per cent. */
	Object history(Comb c) {
		Market.Stock idx = market.indexes.get(0);
		List<Object> out = new ArrayList<Object>();
		for (int ago = age(c); ago >= 0; ago--) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("date", fmt("yyyy-MM-dd", day(ago)));
			m.put("cmt", Market.round((nav(c, ago) - 1) * 100));
			m.put("idx", Market.round((px(idx, ago) / px(idx, age(c)) - 1) * 100));
			out.add(m);
		}
		return StubServer.ok(out);
	}

	Object secus(Comb c) {
		Map<String, Double> w = weights(c);
		List<Object> secus = new ArrayList<Object>();
		for (Map.Entry<String, Double> p : w.entrySet()) {
			if (!p.getKey().isEmpty()) {
				secus.add(secu(p.getKey(), p.getValue()));
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", c.id);
		m.put("ratio", Market.text(w.get("")));
		m.put("secus", secus);
		return StubServer.ok(m);
	}

	/** What adjusting starts from: each holding's weight (t1 the part bought today, which can't be sold today) and its trading status. */
	Object adjust(Comb c) {
		Map<String, Double> bought = new LinkedHashMap<String, Double>();
		if (c.epochs.get(c.epochs.size() - 1).from == 0 && c.epochs.size() > 1) {
			for (Map<String, Object> r : c.records) {
				if (!String.valueOf(r.get("date")).startsWith(fmt("yyyy-MM-dd", new Date()))) {
					break;
				}
				for (Object o : (List<?>) r.get("secus")) {
					Map<?, ?> x = (Map<?, ?>) o;
					double up = ((Double) x.get("after") - (Double) x.get("before")) * 100;
					String code = (String) x.get("code");
					bought.put(code, Math.max(0, (bought.containsKey(code) ? bought.get(code) : 0) + up));
				}
			}
		}
		List<Object> secus = new ArrayList<Object>();
		for (Map.Entry<String, Double> p : weights(c).entrySet()) {
			if (p.getKey().isEmpty()) {
				continue;
			}
			Market.Stock st = market.get(p.getKey());
			double t1 = Market.round(Math.min(p.getValue(), bought.containsKey(st.code) ? bought.get(st.code) : 0));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("code", st.code);
			m.put("name", st.name());
			m.put("stat", stat(st));
			m.put("t0", Market.round(p.getValue() - t1));
			m.put("t1", t1);
			secus.add(m);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("name", c.name);
		m.put("desc", c.desc);
		m.put("secus", secus);
		return StubServer.ok(m);
	}

	Object record(Comb c) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", c.id);
		synchronized (combs) {
			m.put("records", new ArrayList<Object>(c.records));
		}
		return StubServer.ok(m);
	}

	// --- what is said about its holdings ---

	/** The items of a kind about the combination's current holdings, newest first. */
	List<Item> about(Comb c, String kind) {
		Set<String> codes = weights(c).keySet();
		List<Item> out = new ArrayList<Item>();
		for (Item it : items) {
			if (it.kind.equals(kind) && codes.contains(it.code)) {
				out.add(it);
			}
		}
		Collections.sort(out, new Comparator<Item>() {
			@Override
			public int compare(Item a, Item b) {
				return Integer.compare(a.days, b.days);
			}
		});
		return out;
	}

	/** base/analy: for the last six months, how many reports (type 2) or announcements (type 1) were good or bad for its holdings. */
	Object analy(Comb c, String kind) {
		List<Item> about = about(c, kind);
		List<Object> out = new ArrayList<Object>();
		Calendar m = Calendar.getInstance();
		m.setTime(day(0));
		for (int i = 0; i < 6; i++, m.add(Calendar.MONTH, -1)) {
			String month = fmt("yyyy-MM", m.getTime());
			int positive = 0, negative = 0;
			for (Item it : about) {
				if (fmt("yyyy-MM", day(it.days)).equals(month)) {
					if (it.positive) {
						positive++;
					} else {
						negative++;
					}
				}
			}
			Map<String, Object> x = new LinkedHashMap<String, Object>();
			x.put("month", month);
			x.put("positive", positive);
			x.put("negative", negative);
			out.add(x);
		}
		return StubServer.answer("200", out);
	}

	List<Object> announces(Comb c) {
		List<Object> out = new ArrayList<Object>();
		for (Item it : about(c, "announce")) {
			Market.Stock st = market.get(it.code);
			Map<String, Object> stock = new LinkedHashMap<String, Object>();
			stock.put("name", st.szh);
			stock.put("code", st.code.split("_")[0]);
			Map<String, Object> x = new LinkedHashMap<String, Object>();
			x.put("titl", it.title);
			x.put("dt", String.valueOf(day(it.days).getTime()));
			x.put("type", it.positive ? 1 : 2);
			x.put("stock", stock);
			x.put("aurl", null);
			out.add(x);
		}
		return out;
	}

	List<Object> reports(Comb c) {
		List<Object> out = new ArrayList<Object>();
		for (Item it : about(c, "report")) {
			Market.Stock st = market.get(it.code);
			Map<String, Object> titl = new LinkedHashMap<String, Object>();
			titl.put("szh", st.szh + "：" + it.title);
			titl.put("en", st.en);
			Map<String, Object> aut = new LinkedHashMap<String, Object>();
			aut.put("szh", it.auth);
			aut.put("en", "");
			Map<String, Object> x = new LinkedHashMap<String, Object>();
			x.put("code", st.code);
			x.put("name", st.name());
			x.put("titl", titl);
			x.put("csfr", it.org);
			x.put("rdt", fmt("yyyy-MM-dd", day(it.days)));
			x.put("bio", it.title);
			x.put("typ", it.rating);
			x.put("auts", Arrays.asList(aut));
			out.add(x);
		}
		return out;
	}

	List<Object> news(Comb c) {
		List<Object> out = new ArrayList<Object>();
		for (Item it : about(c, "news")) {
			Map<String, Object> x = new LinkedHashMap<String, Object>();
			x.put("id", it.code.split("_")[0] + "-" + it.days);
			x.put("title", it.title);
			x.put("dt", fmt("yyyy-MM-dd", day(it.days)) + " 09:00");
			x.put("comp", market.get(it.code).szh);
			x.put("auth", it.org);
			x.put("typ", "news");
			out.add(x);
		}
		return out;
	}

	/** CombinationObtain: id, name, the day's return. */
	Object obtain(Comb c) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", c.id);
		m.put("name", c.name);
		m.put("rtv", ret(c, 1));
		return m;
	}

	/** CombinationCollectObtain: id, name, keeper, deal, the day's and the total return. */
	Object collectObtain(Comb c) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", c.id);
		m.put("name", c.name);
		m.put("uid", c.uid);
		m.put("deal", String.valueOf(c.deal));
		m.put("rty", ret(c, 1));
		m.put("accv", total(c));
		return m;
	}

	// --- strategies ---

	Strategy strategy(String id) {
		for (Strategy st : strategies) {
			if (st.id.equals(id)) {
				return st;
			}
		}
		return null;
	}

	List<Strategy> strategies(String ids) {
		List<Strategy> out = new ArrayList<Strategy>();
		for (String id : (ids == null ? "" : ids).split(",")) {
			Strategy st = strategy(id.trim());
			if (st != null) {
				out.add(st);
			}
		}
		return out;
	}

	List<Strategy> followed(String user) {
		List<Strategy> out = new ArrayList<Strategy>();
		Set<String> ids = user == null ? null : follows.get(user);
		if (ids != null) {
			for (String id : ids) {
				out.add(strategy(id));
			}
		}
		return out;
	}

	/** The stocks a strategy picks on the day `ago` trading days back: those its rules admit, the two that rose most that day. */
	List<Market.Stock> picks(Strategy st, final int ago) {
		List<Market.Stock> in = new ArrayList<Market.Stock>();
		for (Market.Stock x : market.stocks) {
			if ((st.maxPe == null || x.pe <= st.maxPe) && (st.minScore == null || x.score >= st.minScore)
					&& (st.industries == null || st.industries.contains(x.industry))) {
				in.add(x);
			}
		}
		Collections.sort(in, new Comparator<Market.Stock>() {
			@Override
			public int compare(Market.Stock a, Market.Stock b) {
				return Double.compare(px(b, ago) / px(b, ago + 1), px(a, ago) / px(a, ago + 1));
			}
		});
		return in.subList(0, Math.min(2, in.size()));
	}

	/** A pick's return in per cent, from its day's close over the strategy's holding days (or until now). */
	double pickReturn(Strategy st, Market.Stock x, int ago) {
		return Market.round((px(x, Math.max(0, ago - st.d)) / px(x, ago) - 1) * 100);
	}

	/** The average return of the picks of the last ten trading days. */
	double avr(Strategy st) {
		double sum = 0;
		int n = 0;
		for (int ago = 0; ago < 10; ago++) {
			for (Market.Stock x : picks(st, ago)) {
				sum += pickReturn(st, x, ago);
				n++;
			}
		}
		return n == 0 ? 0 : Market.round(sum / n);
	}

	List<Object> strategyList(List<Strategy> list) {
		List<Object> out = new ArrayList<Object>();
		for (Strategy st : list) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", st.id);
			m.put("name", st.name);
			m.put("avr", avr(st));
			m.put("crt", fmt("yyyy-MM-dd", day(st.days)));
			m.put("factor", st.factor);
			out.add(m);
		}
		return out;
	}

	List<Object> strategyObtain(List<Strategy> list) {
		List<Object> out = new ArrayList<Object>();
		for (Strategy st : list) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", st.id);
			m.put("name", st.name);
			m.put("avr", avr(st));
			out.add(m);
		}
		return out;
	}

	/** strategy/detail: its rules, average return, and the picks of its last five trading days, newest first. */
	Object strategyDetail(Req req) {
		Strategy st = strategy(req.param("id", ""));
		if (st == null) {
			return StubServer.answer("404", "no strategy " + req.param("id"));
		}
		List<Object> plans = new ArrayList<Object>();
		for (int ago = 0; ago < 5; ago++) {
			List<Object> plan = new ArrayList<Object>();
			for (Market.Stock x : picks(st, ago)) {
				Map<String, Object> p = new LinkedHashMap<String, Object>();
				p.put("code", x.code);
				p.put("cpname", x.name());
				p.put("acname", st.acname);
				p.put("ar", pickReturn(st, x, ago));
				p.put("tag", Arrays.asList(x.industryName, "市盈率" + x.pe));
				p.put("d", st.d);
				plan.add(p);
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("date", fmt("yyyy-MM-dd", day(ago)));
			m.put("plan", plan);
			plans.add(m);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("name", st.name);
		m.put("avr", avr(st));
		m.put("crt", fmt("yyyy-MM-dd", day(st.days)));
		m.put("factor", st.factor);
		m.put("plans", plans);
		return StubServer.ok(m);
	}

	/** strategy/collect: type 1 follows the strategy, 2 unfollows it. */
	Object strategyCollect(Req req) {
		String user = user(req);
		Strategy st = strategy(req.param("id", ""));
		if (user == null || st == null) {
			return StubServer.ok(false);
		}
		Set<String> ids = follows.computeIfAbsent(user, k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
		if ("2".equals(req.param("type"))) {
			ids.remove(st.id);
		} else {
			ids.add(st.id);
		}
		return StubServer.ok(true);
	}

	// --- the watchlist as the strategy screen reaches it (company/screen.json, company/update.json) ---

	/** Whose watchlist: the userid parameter these old endpoints send, else as the watchlist area reads it. */
	String watcher(Req req) {
		String u = req.param("userid");
		return u != null && !u.isEmpty() ? u : watch.owner(req);
	}

	/** company/update.json: type add puts the stock (secu) first in the watchlist, del takes it out; whether the list changed. */
	Object watchUpdate(Req req) {
		Market.Stock st = market.get(req.param("secu"));
		if (st == null) {
			return StubServer.answer("400", "no such stock");
		}
		List<String> l = watch.watchlist(watcher(req));
		synchronized (l) {
			if ("add".equals(req.param("type"))) {
				if (l.contains(st.code)) {
					return StubServer.ok(false);
				}
				l.add(0, st.code);
				return StubServer.ok(true);
			}
			return StubServer.ok("del".equals(req.param("type")) && l.remove(st.code));
		}
	}

	// --- mock following ---

	MockStock mockStock(String code, Integer st) {
		for (MockStock m : mockstocks) {
			if (m.secu.equals(code) && (st == null || st < 0 || m.st == st)) {
				return m;
			}
		}
		return null;
	}

	List<Position> positions(String user) {
		return positions.computeIfAbsent(user, k -> Collections.synchronizedList(new ArrayList<Position>()));
	}

	Position position(String user, String code) {
		synchronized (positions(user)) {
			for (Position p : positions(user)) {
				if (p.code.equals(code)) {
					return p;
				}
			}
		}
		return null;
	}

	/** mockstock/list: the signalled stocks, ongoing (st or typ 2, the default) or finished (1). */
	Object mockList(Req req) {
		int group = req.intParam("st", req.intParam("typ", 2));
		String user = user(req);
		List<Object> out = new ArrayList<Object>();
		for (MockStock m : mockstocks) {
			if (m.group != group) {
				continue;
			}
			Market.Stock st = market.get(m.secu);
			int end = m.end == null ? 0 : m.end;
			double basev = px(st, m.days), currv = px(st, end);
			Map<String, Object> x = new LinkedHashMap<String, Object>();
			x.put("st", m.st);
			x.put("secu", st.code);
			x.put("tick", st.code.split("_")[0]);
			x.put("name", st.szh);
			x.put("basev", basev);
			x.put("currv", currv);
			x.put("rev", Market.round(100000 * (currv / basev - 1)));
			x.put("wekr", r4(currv / px(st, end + 5) - 1));
			x.put("mthr", r4(currv / px(st, end + 20) - 1));
			x.put("sdt", fmt("yyyy-MM-dd", day(m.days)));
			x.put("nxt", fmt("yyyy-MM-dd", m.end == null ? nextDay() : day(end)));
			x.put("sugg", m.sugg);
			x.put("own", user != null && position(user, st.code) != null ? 1 : 0);
			out.add(x);
		}
		return StubServer.ok(out);
	}

	/** mockstock/follow: puts the amount (money) in a signalled stock at the last close. */
	Object mockFollow(Req req) {
		String user = user(req);
		MockStock m = mockStock(req.param("code", ""), req.intParam("st", -1));
		double money;
		try {
			money = Double.parseDouble(req.param("money", ""));
		} catch (NumberFormatException e) {
			money = 0;
		}
		if (user == null || m == null || m.group != 2 || money <= 0 || position(user, m.secu) != null) {
			return StubServer.ok(false);
		}
		Position p = new Position();
		p.code = m.secu;
		p.st = m.st;
		p.money = money;
		p.from = 1;
		positions(user).add(p);
		return StubServer.ok(true);
	}

	/** mockstock/mine: the user's positions (MockStockInfo) and what they have earned in all. */
	Object mockMine(Req req) {
		String user = user(req);
		List<Object> stocks = new ArrayList<Object>();
		double revenue = 0;
		synchronized (positions(user)) {
			for (Position p : positions(user)) {
				Market.Stock st = market.get(p.code);
				MockStock m = mockStock(p.code, p.st);
				double basev = px(st, p.from), currv = px(st, 0);
				double rev = Market.round(p.money * (currv / basev - 1));
				revenue += rev;
				Map<String, Object> x = new LinkedHashMap<String, Object>();
				x.put("st", p.st);
				x.put("rev", rev);
				x.put("tick", st.code.split("_")[0]);
				x.put("nxt", fmt("yyyy-MM-dd", nextDay()));
				x.put("sugg", m == null ? null : m.sugg);
				x.put("secu", st.code);
				x.put("name", st.szh);
				x.put("basev", basev);
				x.put("currv", currv);
				x.put("wekr", r4(currv / px(st, 5) - 1));
				x.put("mthr", r4(currv / px(st, 20) - 1));
				x.put("sdt", fmt("yyyy-MM-dd", day(p.from)));
				x.put("days", p.from);
				stocks.add(x);
			}
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("revenue", Market.round(revenue));
		out.put("stocks", stocks);
		return StubServer.ok(out);
	}

	/** mockstock/over: ends the user's position in a stock. */
	Object mockOver(Req req) {
		String user = user(req);
		Position p = user == null ? null : position(user, req.param("code", ""));
		return StubServer.ok(p != null && positions(user).remove(p));
	}

	/** mockstock/revenue: a position's value day by day since it was opened, newest first, with the day's change. */
	Object mockRevenue(Req req) {
		String user = user(req);
		Position p = user == null ? null : position(user, req.param("code", ""));
		if (p == null) {
			return StubServer.answer("404", "no position " + req.param("code"));
		}
		Market.Stock st = market.get(p.code);
		List<Object> item = new ArrayList<Object>();
		for (int ago = 0; ago <= p.from; ago++) {
			Map<String, Object> x = new LinkedHashMap<String, Object>();
			x.put("value", Market.round(p.money * px(st, ago) / px(st, p.from)));
			x.put("state", ago == p.from ? "买入" : "持有");
			x.put("date", day(ago).getTime());
			x.put("rate", ago == p.from ? 0.0 : r4(px(st, ago) / px(st, ago + 1) - 1));
			item.add(x);
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("item", item);
		return StubServer.ok(out);
	}
}
