// Part of the stand-in backend: the combination, strategy and mock-following endpoints (combination/*, strategy/*, mockstock/*...).
// Combinations (stubs/server/data/combinations.json and the ones users create) hold weights of seed stocks;
// their values, returns and history are computed from those weights and the seed prices (Market), day by day
// over the trading calendar (stubs/server/data/calendar.json: weekdays but its holidays).
package com.ralronia.samradar.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CombinationApi {

	/** A time of holdings: from `from` trading days ago, weights in per cent of the value nav it started with. */
	static class Epoch {
		int from;
		double nav;
		Map<String, Double> posin = new LinkedHashMap<String, Double>();
		double cash;
	}

	/** A combination: its holdings over time and what it was told. */
	public static class Comb {
		public String id, name, uid, unm, desc;
		public boolean official, publish;
		public long crt;
		public int deal = 1;
		int days;
		Map<String, Double> posin;
		double cash;
		final List<Epoch> epochs = new ArrayList<Epoch>();

		/** The current weights, code -> per cent. */
		public Map<String, Double> posin() {
			return epochs.get(epochs.size() - 1).posin;
		}
	}

	private static class Seeded {
		List<Comb> combinations;
	}

	private static class Holidays {
		Set<String> holidays;
	}

	private final StubServer s;
	private final Market market;
	private final Set<String> holidays;
	final Map<String, Comb> combs = Collections.synchronizedMap(new LinkedHashMap<String, Comb>());

	public CombinationApi(StubServer s) {
		this.s = s;
		this.market = s.market;
		this.holidays = Seed.<Holidays>read("calendar.json", Holidays.class).holidays;
		long now = System.currentTimeMillis();
		for (Comb c : Seed.<Seeded>read("combinations.json", Seeded.class).combinations) {
			c.publish = true;
			c.crt = now - c.days * 86400000L * 7 / 5;
			Epoch e = new Epoch();
			e.from = c.days;
			e.nav = 1;
			e.posin.putAll(c.posin);
			e.cash = c.cash;
			c.epochs.add(e);
			combs.put(c.id, c);
		}
		s.route("/portalmobile/combination/official/list", req -> ranking(req, true));
	}

	/** A combination by its id as the list endpoints show it (id, name, uid, unm, returns, secus...), or null. */
	public Map<String, Object> combination(String id) {
		Comb c = id == null ? null : combs.get(id);
		return c == null ? null : model(c);
	}

	// --- prices and values ---

	/** A stock's close `ago` trading days back (0: the current price). */
	double px(Market.Stock st, int ago) {
		return ago == 0 ? st.price : ago == 1 ? st.close : st.history(ago + 1).get(0);
	}

	/** The combination's value `ago` trading days back; 1 when it was built. */
	double nav(Comb c, int ago) {
		Epoch e = c.epochs.get(0);
		for (Epoch x : c.epochs) {
			if (x.from >= ago) {
				e = x;
			}
		}
		ago = Math.min(ago, e.from);
		double v = e.cash / 100;
		for (Map.Entry<String, Double> p : e.posin.entrySet()) {
			Market.Stock st = market.get(p.getKey());
			v += p.getValue() / 100 * px(st, ago) / px(st, e.from);
		}
		return e.nav * v;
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

	// --- the calendar ---

	boolean tradingDay(Calendar d) {
		int w = d.get(Calendar.DAY_OF_WEEK);
		return w != Calendar.SATURDAY && w != Calendar.SUNDAY
				&& !holidays.contains(new SimpleDateFormat("MM-dd").format(d.getTime()));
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

	// --- replies ---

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

	Map<String, Object> model(Comb c) {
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
		List<Object> secus = new ArrayList<Object>();
		StringBuilder names = new StringBuilder();
		for (Map.Entry<String, Double> p : c.posin().entrySet()) {
			secus.add(secu(p.getKey(), p.getValue()));
			names.append(names.length() == 0 ? "" : "、").append(market.get(p.getKey()).szh);
		}
		m.put("sname", names.toString());
		m.put("secus", secus);
		return m;
	}

	/** Official (or published user) combinations, ranked by type: 1 the day's return, 2 the month's, 3 the total. */
	Object ranking(Req req, boolean official) {
		final int type = req.intParam("type", 1);
		List<Comb> all = new ArrayList<Comb>();
		synchronized (combs) {
			for (Comb c : combs.values()) {
				if (c.official == official && c.publish) {
					all.add(c);
				}
			}
		}
		Collections.sort(all, new Comparator<Comb>() {
			@Override
			public int compare(Comb a, Comb b) {
				return Double.compare(sortKey(b, type), sortKey(a, type));
			}
		});
		List<Object> out = new ArrayList<Object>();
		for (Comb c : Market.page(all, req)) {
			out.add(model(c));
		}
		return StubServer.ok(out);
	}

	double sortKey(Comb c, int type) {
		return type == 2 ? ret(c, 20) : type == 3 ? total(c) : ret(c, 1);
	}
}
