// Part of the stand-in backend: the watchlist and search endpoints (company/search.json, company/rtdata.json,
// company/comb/status, stock/list, stock/update, stock/adjust, stock/evaluate, stock/recommend) and the
// user's collected combinations (combination/list, combination/collect, combination/adjust under /userservice).
package com.ralronia.samradar.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WatchApi {


	private final StubServer s;
	/** owner -> the codes of the watchlist, in the user's order. */
	private final Map<String, List<String>> lists = new ConcurrentHashMap<String, List<String>>();
	/** owner -> the ids of the collected combinations, in the user's order. */
	private final Map<String, List<String>> collected = new ConcurrentHashMap<String, List<String>>();

	public WatchApi(StubServer s) {
		this.s = s;
		s.route("/portalmobile/company/search.json", this::search);
		s.route("/portalmobile/company/rtdata.json", req -> StubServer.ok(quotes(codes(req.param("secus")))));
		s.route("/portalmobile/company/comb/status", this::combStatus);
		s.route("/userservice/stock/list", req -> StubServer.ok(quotes(watchlist(owner(req)))));
		s.route("/userservice/stock/update", this::update);
		s.route("/userservice/stock/adjust", this::adjust);
		s.route("/userservice/stock/evaluate", this::evaluate);
		s.route("/userservice/stock/recommend", this::recommend);
		s.route("/userservice/combination/list", this::combinationList);
		s.route("/userservice/combination/collect", this::collect);
		s.route("/userservice/combination/adjust", this::combinationAdjust);
	}


	/**
	 * Whose list a request names: the uid parameter when it is a user's id or a user's pkey, else the
	 * userid header, else the guest's device (the uuid header; a guest pkey names no user).
	 */
	public String owner(Req req) {
		String uid = req.param("uid");
		if (uid != null && !uid.isEmpty()) {
			if (s.accounts.byId(uid) != null) {
				return uid;
			}
			String o = s.accounts.owner(uid);
			if (o != null && !o.isEmpty()) {
				return o;
			}
		}
		String h = req.header("userid");
		if (h != null && !h.isEmpty()) {
			return h;
		}
		String o = s.accounts.owner(req.header("pkey"));
		if (o != null && !o.isEmpty()) {
			return o;
		}
		String uuid = req.header("uuid");
		return "guest:" + (uuid != null ? uuid : req.header("pkey"));
	}

	/** The live watchlist of an owner (a user id, or "guest:" + the device uuid). */
	public List<String> watchlist(String owner) {
		return lists.computeIfAbsent(owner, k -> Collections.synchronizedList(new ArrayList<String>()));
	}

	/** Comma-joined codes as the app sends them (a trailing comma allowed), known stocks only, once each. */
	List<String> codes(String joined) {
		List<String> out = new ArrayList<String>();
		if (joined == null) {
			return out;
		}
		for (String c : joined.split(",")) {
			Market.Stock st = s.market.get(c.trim());
			if (!c.trim().isEmpty() && st != null && !out.contains(st.code)) {
				out.add(st.code);
			}
		}
		return out;
	}

	/** A quote row as CompanyRtdata reads it (price and ratio as text). */
	static Map<String, Object> quote(Market.Stock st) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", st.code);
		m.put("name", st.name());
		m.put("price", Market.text(st.price));
		m.put("ratio", Market.text(st.ratio()));
		m.put("tun", st.tun);
		m.put("pe", st.pe);
		m.put("score", st.score);
		m.put("lsdt", st.lsdt);
		return m;
	}

	List<Map<String, Object>> quotes(List<String> codes) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (String c : snapshot(codes)) {
			Market.Stock st = s.market.get(c);
			if (st != null) {
				out.add(quote(st));
			}
		}
		return out;
	}

	/** Stocks whose code, name or initials hold the key: [{code: {szh, en}}], at most limit. */
	private Object search(Req req) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Market.Stock st : Market.page(s.market.search(req.param("key")), req)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put(st.code, st.name());
			out.add(m);
		}
		return StubServer.ok(out);
	}

	/** Trading status of each code: stat null normal, 0 suspended, 1 limit up, 2 limit down. */
	private Object combStatus(Req req) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (String c : codes(req.param("code"))) {
			Market.Stock st = s.market.get(c);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("code", st.code);
			m.put("stat", !st.tradt ? Integer.valueOf(0) : st.ratio() >= 9.95 ? Integer.valueOf(1)
					: st.ratio() <= -9.95 ? Integer.valueOf(2) : null);
			out.add(m);
		}
		return StubServer.ok(out);
	}

	/** opt 1 puts the code first in the watchlist, -1 takes it out; the message says whether the list changed. */
	private Object update(Req req) {
		Market.Stock st = s.market.get(req.param("code"));
		if (st == null) {
			return StubServer.answer("400", "no such stock");
		}
		List<String> l = watchlist(owner(req));
		synchronized (l) {
			if ("1".equals(req.param("opt"))) {
				if (l.contains(st.code)) {
					return StubServer.ok(false);
				}
				l.add(0, st.code);
				return StubServer.ok(true);
			}
			if ("-1".equals(req.param("opt"))) {
				return StubServer.ok(l.remove(st.code));
			}
		}
		return StubServer.answer("400", "opt");
	}

	/** The new order: the codes sent, as far as they are in the list, then the others as they were. */
	private Object adjust(Req req) {
		reorder(watchlist(owner(req)), codes(req.param("codes")).toArray(new String[0]));
		return StubServer.ok(true);
	}

	/** The codes a grade or a guess is about: those sent, else the owner's watchlist. */
	private List<String> asked(Req req) {
		List<String> c = codes(req.param("codes"));
		if (!c.isEmpty()) {
			return c;
		}
		return snapshot(watchlist(owner(req)));
	}

	/** The watchlist's grade: the mean score of its stocks, one decimal (0 for an empty list). */
	private Object evaluate(Req req) {
		List<String> c = asked(req);
		double sum = 0;
		for (String code : c) {
			sum += s.market.get(code).score;
		}
		return StubServer.ok(c.isEmpty() ? 0 : Math.round(sum * 10 / c.size()) / 10.0);
	}

	/** Stocks outside the watchlist, best score first, at most limit. */
	private Object recommend(Req req) {
		List<String> held = asked(req);
		List<Market.Stock> pick = new ArrayList<Market.Stock>();
		for (Market.Stock st : s.market.stocks) {
			if (!held.contains(st.code)) {
				pick.add(st);
			}
		}
		Collections.sort(pick, new Comparator<Market.Stock>() {
			@Override
			public int compare(Market.Stock a, Market.Stock b) {
				return b.score - a.score;
			}
		});
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Market.Stock st : Market.page(pick, req)) {
			out.add(quote(st));
		}
		return StubServer.ok(out);
	}

	/** The live list of an owner's collected combination ids. */
	public List<String> collected(String owner) {
		return collected.computeIfAbsent(owner, k -> Collections.synchronizedList(new ArrayList<String>()));
	}

	/** Puts a combination first in an owner's collection (the combination area may call it for a new one); false if there. */
	public boolean collect(String owner, String id) {
		List<String> l = collected(owner);
		synchronized (l) {
			if (l.contains(id) || s.combinations.combination(id) == null) {
				return false;
			}
			l.add(0, id);
			return true;
		}
	}

	/** A combination as combination/list shows it ({id, name, uid, deal, rty, accv...}), or null. */
	public Map<String, Object> record(String id) {
		Map<String, Object> c = s.combinations.combination(id);
		if (c == null) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>(c);
		if (!m.containsKey("accv") && m.get("accy") instanceof Number) {
			// the net value, from the total return in per cent
			m.put("accv", Market.round(1 + ((Number) m.get("accy")).doubleValue() / 100));
		}
		return m;
	}

	/** The pkey a request came with: the uid parameter when it is one, else the pkey header. */
	private String pkey(Req req) {
		String uid = req.param("uid");
		return uid != null && s.accounts.owner(uid) != null ? uid : req.header("pkey");
	}

	/**
	 * The owner's collected combinations in order. The app knows its own ones by a uid equal to the key it
	 * sends as uid, so, when the owner asks, the owner's own combinations carry that key as uid.
	 */
	private Object combinationList(Req req) {
		String owner = owner(req);
		String key = pkey(req);
		boolean own = owner.equals(s.accounts.owner(key));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (String id : snapshot(collected(owner))) {
			Map<String, Object> m = record(id);
			if (m != null) {
				if (own && owner.equals(String.valueOf(m.get("uid")))) {
					m.put("uid", key);
				}
				out.add(m);
			}
		}
		return StubServer.ok(out);
	}

	/** opt 1 collects the combination, opt 2 drops it (not one's own); the message says whether the list changed. */
	private Object collect(Req req) {
		String owner = owner(req);
		String id = req.param("id");
		Map<String, Object> c = s.combinations.combination(id);
		if (c == null) {
			return StubServer.answer("400", "no such combination");
		}
		if ("1".equals(req.param("opt"))) {
			return StubServer.ok(collect(owner, id));
		}
		if ("2".equals(req.param("opt"))) {
			return StubServer.ok(!owner.equals(String.valueOf(c.get("uid"))) && collected(owner).remove(id));
		}
		return StubServer.answer("400", "opt");
	}

	/** The new order of the collection: the ids sent, as far as they are collected, then the others. */
	private Object combinationAdjust(Req req) {
		List<String> l = collected(owner(req));
		reorder(l, req.param("ids") == null ? new String[0] : req.param("ids").split(","));
		return StubServer.ok(true);
	}

	private static void reorder(List<String> l, String[] first) {
		synchronized (l) {
			List<String> order = new ArrayList<String>();
			for (String c : first) {
				if (l.contains(c.trim()) && !order.contains(c.trim())) {
					order.add(c.trim());
				}
			}
			for (String c : l) {
				if (!order.contains(c)) {
					order.add(c);
				}
			}
			l.clear();
			l.addAll(order);
		}
	}

	private static List<String> snapshot(List<String> l) {
		synchronized (l) {
			return new ArrayList<String>(l);
		}
	}
}
