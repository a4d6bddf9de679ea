// Part of the stand-in backend: the news and research endpoints (news/*, report/*, announce/*, researcher/*,
// main/recomd/*, main/annnoucement/*, the collections of news and events). Computed from the made-up seed
// files news.json, reports.json, analysts.json, announcements.json and buy.json, the quotes of Market, and
// per-user state in memory; the announcement PDFs and the banner picture are served as files.
package com.ralronia.samradar.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NewsApi {

	static final String P = "/portalmobile";
	static final String U = "/userservice";
	/** Where the announcement files are served, e.g. /portalmobile/announce/file/a1.pdf. */
	static final String FILES = P + "/announce/file/";

	static class Label {
		Integer opt;
		String name, industry;
	}

	static class Article {
		String id, kind, title, auth, dt, sum;
		boolean top;
		List<String> stocks;
	}

	static class Reading {
		String id, title, dt, url, surl, content;
		List<String> stocks;
	}

	static class NewsSeed {
		List<Label> labels;
		List<Article> articles;
		List<Reading> readings;
	}

	static class Announcement {
		String id, code, typ, dt, titl, file;
		Integer type;
	}

	static class AnnounceSeed {
		List<Announcement> announcements;
	}

	static class Report {
		String id, code, csfr, rdt, title, bio;
		List<String> researchers;
	}

	static class ReportSeed {
		List<Report> reports;
	}

	static class Analyst {
		String id, name, certn, org, pht;
	}

	static class AnalystSeed {
		List<Analyst> analysts;
	}

	static class Banner {
		Integer type, share;
		String url, rid, mark;
	}

	static class Recomd {
		String id, ref, pdt, desc, tip;
		int type;
		List<String> tags;
	}

	static class EventStock {
		String code, ann;
	}

	static class Event {
		String type, tname, date, title, state;
		Integer days;
		Double prob;
		List<EventStock> stocks;
	}

	static class BuySeed {
		List<Banner> banners;
		List<Recomd> recomds;
		List<Event> events;
	}


	private final StubServer server;
	private final Market market;
	final List<Label> labels;
	final List<Article> articles;
	final List<Reading> readings;
	final List<Announcement> announcements;
	final List<Report> reports;
	final List<Analyst> analysts;
	final List<Banner> banners;
	final List<Recomd> recomds;
	final List<Event> events;

	/** Per user: the collected recommendations (id -> the price when collected) and events (type -> time). */
	private final Map<String, Map<String, String>> newsCollect = new ConcurrentHashMap<String, Map<String, String>>();
	private final Map<String, Map<String, Long>> eventCollect = new ConcurrentHashMap<String, Map<String, Long>>();
	/** Per user: the followed analysts, in the order followed. */
	private final Map<String, List<String>> analystFollow = new ConcurrentHashMap<String, List<String>>();

	public NewsApi(StubServer s) {
		server = s;
		market = s.market;
		NewsSeed n = Seed.read("news.json", NewsSeed.class);
		labels = n.labels;
		articles = n.articles;
		readings = n.readings;
		announcements = Seed.<AnnounceSeed> read("announcements.json", AnnounceSeed.class).announcements;
		reports = Seed.<ReportSeed> read("reports.json", ReportSeed.class).reports;
		analysts = Seed.<AnalystSeed> read("analysts.json", AnalystSeed.class).analysts;
		BuySeed b = Seed.read("buy.json", BuySeed.class);
		banners = b.banners;
		recomds = b.recomds;
		events = b.events;
		Collections.sort(articles, newestFirst(a -> a.dt));
		Collections.sort(readings, newestFirst(r -> r.dt));
		Collections.sort(announcements, newestFirst(a -> a.dt));
		Collections.sort(reports, newestFirst(r -> r.rdt));
		Collections.sort(recomds, newestFirst(r -> r.pdt));
		news(s);
		buy(s);
		collections(s);
		research(s);
		files(s);
	}


	// ---------------------------------------------------------------- news

	private void news(StubServer s) {
		s.route(P + "/news/top", req -> StubServer.ok(newsTops(Market.page(filter(a -> a.top), req))));
		s.route(P + "/news/company", req -> StubServer.ok(newsTops(Market.page(filter(a -> "company".equals(a.kind)), req))));
		s.route(P + "/news/industry", req -> StubServer.ok(newsTops(Market.page(filter(a -> "industry".equals(a.kind)), req))));
		s.route(P + "/news/macro", req -> StubServer.ok(newsTops(Market.page(filter(a -> "macro".equals(a.kind)), req))));
		// the labels the information tab offers, and the news of one label's industry
		s.route(P + "/news/navigate/industry/list", req -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Label l : labels) {
				out.add(map("opt", l.opt, "name", l.name));
			}
			return StubServer.ok(out);
		});
		s.route(P + "/news/navigate/industry", req -> {
			Label label = null;
			for (Label l : labels) {
				if (String.valueOf(l.opt).equals(req.param("opt"))) {
					label = l;
				}
			}
			if (label == null) {
				return StubServer.answer("400", "opt");
			}
			final String industry = label.industry;
			return StubServer.ok(newsTops(Market.page(filter(a -> touches(a, industry)), req)));
		});
		s.route(P + "/news/reading", req -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Reading r : Market.page(readings, req)) {
				out.add(map("id", r.id, "title", r.title, "sum", plain(r.content), "url", r.url, "surl", r.surl, "dt", millis(r.dt)));
			}
			return StubServer.ok(out);
		});
		s.route(P + "/news/reading/details", req -> {
			Reading r = null;
			for (Reading x : readings) {
				if (x.id.equals(req.param("id"))) {
					r = x;
				}
			}
			if (r == null) {
				return StubServer.answer("404", null);
			}
			List<Map<String, Object>> stocks = new ArrayList<Map<String, Object>>();
			for (String code : r.stocks) {
				Market.Stock st = market.get(code);
				stocks.add(map("code", st.code, "name", st.name(), "price", st.price, "ratio", st.ratio(), "tun", st.tun, "lsdt", st.lsdt));
			}
			return StubServer.ok(map("title", r.title, "dt", millis(r.dt), "content", r.content, "surl", r.surl, "stocks", stocks));
		});
		s.route(P + "/news/detail.json", req -> {
			Article a = article(req.param("id"));
			if (a == null) {
				return StubServer.answer("404", null);
			}
			return StubServer.ok(map("t", a.title, "auth", a.auth, "dt", a.dt, "sum", a.sum, "url", "https://m.app.example/news/detail/" + a.id));
		});
		s.route(P + "/news/stock.json", req -> {
			Article a = article(req.param("id"));
			if (a == null) {
				return StubServer.answer("404", null);
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (String code : a.stocks) {
				Market.Stock st = market.get(code);
				out.add(map("secu", st.code, "name", st.szh, "price", Market.text(st.price), "ratio", Market.text(st.ratio())));
			}
			return StubServer.ok(out);
		});
		// every article as a headline, newest first, with the first company it names; start counts from 1
		s.route(P + "/news/headlines.json", req -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Article a : fromOne(articles, req)) {
				Market.Stock st = a.stocks.isEmpty() ? null : market.get(a.stocks.get(0));
				out.add(map("id", a.id, "secu", st == null ? null : st.code, "cpyname", st == null ? null : st.szh, "titl", a.title,
						"dt", a.dt, "source", a.auth));
			}
			return StubServer.ok(out);
		});
	}

	/** The rows the news lists read (NewsTop): id, title, cname (the first company named), auth, dt in ms. */
	private List<Map<String, Object>> newsTops(List<Article> list) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Article a : list) {
			Market.Stock st = a.stocks.isEmpty() ? null : market.get(a.stocks.get(0));
			out.add(map("id", a.id, "title", a.title, "cname", st == null ? null : st.szh, "auth", a.auth, "dt", millis(a.dt)));
		}
		return out;
	}

	private boolean touches(Article a, String industry) {
		for (String code : a.stocks) {
			Market.Stock st = market.get(code);
			if (st != null && industry.equals(st.industry)) {
				return true;
			}
		}
		return false;
	}

	private List<Article> filter(java.util.function.Predicate<Article> p) {
		List<Article> out = new ArrayList<Article>();
		for (Article a : articles) {
			if (p.test(a)) {
				out.add(a);
			}
		}
		return out;
	}

	Article article(String id) {
		for (Article a : articles) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- the Buy tab

	private void buy(StubServer s) {
		s.route(P + "/main/recomd/banner", req -> StubServer.ok(banners));
		s.route(P + "/main/recomd/stock", req -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Recomd r : Market.page(recomds, req)) {
				out.add(recomdRow(r));
			}
			return StubServer.ok(out);
		});
		// today's events: those of the latest date
		s.route(P + "/main/annnoucement/affairs", req -> {
			String date = null;
			for (Event e : events) {
				if (date == null || e.date.compareTo(date) > 0) {
					date = e.date;
				}
			}
			List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
			for (Event e : events) {
				if (e.date.equals(date)) {
					types.add(map("type", e.type, "tname", e.tname, "num", e.stocks.size(), "prob", e.prob, "days", e.days,
							"stock", eventStock(e.stocks.get(0))));
				}
			}
			return StubServer.ok(map("date", date, "isTod", 0, "types", types));
		});
		// the recommendations of the latest day
		s.route(P + "/main/recomd/new", req -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			String day = recomds.isEmpty() ? "" : recomds.get(0).pdt.substring(0, 10);
			for (Recomd r : recomds) {
				if (r.pdt.startsWith(day)) {
					out.add(recomdRow(r));
				}
			}
			return StubServer.ok(Market.page(out, req));
		});
		s.route(P + "/main/recomd/stock/detail", req -> {
			Recomd r = recomd(req.param("id"));
			if (r == null) {
				return StubServer.answer("404", null);
			}
			return StubServer.ok(map("name", recomdTitle(r), "pdt", r.pdt, "desc", r.desc, "tip", r.tip,
					"abbr", r.tags.isEmpty() ? null : r.tags.get(0), "secus", secus(r)));
		});
		// an event with all its stocks (the whole answer is read as EventStock)
		s.route(P + "/main/annnoucement/affairs/details", req -> {
			Event e = event(req.param("type"));
			if (e == null) {
				return StubServer.answer("404", null);
			}
			List<Map<String, Object>> stocks = new ArrayList<Map<String, Object>>();
			for (EventStock es : e.stocks) {
				stocks.add(eventStock(es));
			}
			return StubServer.ok(map("type", e.type, "tname", e.tname, "isTod", 0, "date", e.date, "state", e.state,
					"days", e.days, "prob", e.prob, "title", e.title, "stocks", stocks));
		});
	}

	/** The stocks a recommendation rests on (Seucs), each with the item it links to as rid. */
	private List<Map<String, Object>> secus(Recomd r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (r.type == 1) {
			Announcement a = announcement(r.ref);
			out.add(seucs(a.code, a.titl, a.dt, aurl(a)));
		} else if (r.type == 2) {
			Report rp = report(r.ref);
			out.add(seucs(rp.code, rp.title, rp.rdt, rp.id));
		} else {
			Article a = article(r.ref);
			for (String code : a.stocks) {
				out.add(seucs(code, a.title, a.dt, a.id));
			}
		}
		return out;
	}

	private Map<String, Object> seucs(String code, String titl, String date, String rid) {
		Market.Stock st = market.get(code);
		return map("code", st.code, "name", st.name(), "price", Market.text(st.price), "ratio", Market.text(st.ratio()),
				"titl", titl, "date", date, "rid", rid);
	}

	Recomd recomd(String id) {
		for (Recomd r : recomds) {
			if (r.id.equals(id)) {
				return r;
			}
		}
		return null;
	}

	Event event(String type) {
		for (Event e : events) {
			if (e.type.equals(type)) {
				return e;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- a user's collected news and events

	private void collections(StubServer s) {
		s.route(U + "/news/check", req -> {
			String u = who(req);
			return u == null ? StubServer.answer("401", null) : StubServer.ok(collected(u).containsKey(req.param("id", "")));
		});
		// opt 1 collects a recommendation at the price the app saw, opt -1 drops it
		s.route(U + "/news/collect", req -> {
			String u = who(req);
			Recomd r = recomd(req.param("id"));
			if (u == null) {
				return StubServer.answer("401", null);
			}
			if (r == null) {
				return StubServer.answer("404", false);
			}
			Map<String, String> c = collected(u);
			if ("-1".equals(req.param("opt"))) {
				return StubServer.ok(c.remove(r.id) != null);
			}
			String price = req.param("price", Market.text(market.get(recomdCode(r)).price));
			c.remove(r.id);
			c.put(r.id, price);
			return StubServer.ok(true);
		});
		// the collected recommendations, last collected first, with the change since the price collected at
		s.route(U + "/news/list", req -> {
			String u = who(req);
			if (u == null) {
				return StubServer.answer("401", null);
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(collected(u).entrySet());
			Collections.reverse(entries);
			for (Map.Entry<String, String> en : entries) {
				Recomd r = recomd(en.getKey());
				Market.Stock st = market.get(recomdCode(r));
				double pre = Double.parseDouble(en.getValue());
				out.add(map("id", r.id, "code", st.code, "name", st.name(), "type", r.type, "pdt", r.pdt, "price", st.price,
						"ratio", st.ratio(), "acrate", pre == 0 ? null : Market.round((st.price - pre) * 100 / pre), "titl", recomdTitle(r),
						"pre", pre));
			}
			return StubServer.ok(out);
		});
		s.route(U + "/announcement/affairs/check", req -> {
			String u = who(req);
			return u == null ? StubServer.answer("401", null) : StubServer.ok(events(u).containsKey(req.param("type", "")));
		});
		s.route(U + "/announcement/collect/affairs", req -> {
			String u = who(req);
			Event e = event(req.param("type"));
			if (u == null) {
				return StubServer.answer("401", null);
			}
			if (e == null) {
				return StubServer.answer("404", false);
			}
			if ("-1".equals(req.param("opt"))) {
				return StubServer.ok(events(u).remove(e.type) != null);
			}
			events(u).remove(e.type);
			events(u).put(e.type, System.currentTimeMillis());
			return StubServer.ok(true);
		});
		s.route(U + "/announcement/affairs/list", req -> {
			String u = who(req);
			if (u == null) {
				return StubServer.answer("401", null);
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			List<String> types = new ArrayList<String>(events(u).keySet());
			Collections.reverse(types);
			for (String t : types) {
				Event e = event(t);
				out.add(map("days", e.days, "num", e.stocks.size(), "tname", e.tname, "date", e.date.replace("-", ""), "type", e.type,
						"prob", e.prob, "stock", eventStock(e.stocks.get(0))));
			}
			return StubServer.ok(out);
		});
		// the news, announcements and reports of the stocks on the asking user's watchlist (the watchlist area's)
		s.route(U + "/account/news", req -> {
			List<String> codes = watched(req);
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Article a : articles) {
				for (String code : a.stocks) {
					if (codes.contains(code)) {
						out.add(map("id", a.id, "title", a.title, "dt", a.dt + ":00", "comp", market.get(code).szh, "auth", a.auth));
						break;
					}
				}
			}
			return StubServer.ok(Market.page(out, req));
		});
		s.route(U + "/account/announcement", req -> {
			final List<String> codes = watched(req);
			return StubServer.ok(Market.page(announceRows(a -> codes.contains(a.code)), req));
		});
		s.route(U + "/account/reports", req -> {
			List<String> codes = watched(req);
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Report r : reports) {
				if (codes.contains(r.code)) {
					Market.Stock st = market.get(r.code);
					List<Map<String, Object>> auts = new ArrayList<Map<String, Object>>();
					for (String id : r.researchers) {
						auts.add(map("szh", analyst(id).name, "en", null));
					}
					out.add(map("code", st.code, "name", st.name(), "titl", map("szh", r.title, "en", null), "csfr", r.csfr, "rdt", r.rdt,
							"bio", r.id, "typ", "report", "auts", auts));
				}
			}
			return StubServer.ok(Market.page(out, req));
		});
	}

	/** The stocks on the watchlist of the user or device a request names (the watchlist area's). */
	private List<String> watched(Req req) {
		WatchApi w = server.watch;
		return new ArrayList<String>(w.watchlist(w.owner(req)));
	}

	/** The ids of the recommendations a user has collected, in the order collected. */
	public List<String> collectedNews(String user) {
		return new ArrayList<String>(collected(user).keySet());
	}

	/** The types of the events a user has collected, in the order collected. */
	public List<String> collectedEvents(String user) {
		return new ArrayList<String>(events(user).keySet());
	}

	private Map<String, String> collected(String user) {
		return newsCollect.computeIfAbsent(user, k -> Collections.synchronizedMap(new LinkedHashMap<String, String>()));
	}

	private Map<String, Long> events(String user) {
		return eventCollect.computeIfAbsent(user, k -> Collections.synchronizedMap(new LinkedHashMap<String, Long>()));
	}

	/**
	 * The user a request names: its uid parameter (a user's id or a pkey issued to one), else the user of its pkey
	 * header, else its userid parameter or header; null for a guest.
	 */
	String who(Req req) {
		Accounts acc = server.accounts;
		for (String id : new String[] { req.param("uid"), req.param("userid"), req.header("userid") }) {
			if (id != null && acc.byId(id) != null) {
				return id;
			}
			String o = acc.owner(id);
			if (o != null && !o.isEmpty()) {
				return o;
			}
		}
		String o = acc.owner(req.header("pkey"));
		return o == null || o.isEmpty() ? null : o;
	}

	/** A suggested stock (RecondStock): the stock of what the recommendation rests on, with its quote. */
	private Map<String, Object> recomdRow(Recomd r) {
		Market.Stock st = market.get(recomdCode(r));
		return map("id", r.id, "code", st.code, "name", st.name(), "type", r.type, "titl", recomdTitle(r), "pdt", r.pdt,
				"price", Market.text(st.price), "ratio", Market.text(st.ratio()), "tags", r.tags);
	}

	String recomdCode(Recomd r) {
		if (r.type == 1) {
			return announcement(r.ref).code;
		} else if (r.type == 2) {
			return report(r.ref).code;
		}
		return article(r.ref).stocks.get(0);
	}

	String recomdTitle(Recomd r) {
		if (r.type == 1) {
			return announcement(r.ref).titl;
		} else if (r.type == 2) {
			return report(r.ref).title;
		}
		return article(r.ref).title;
	}

	/** An event's stock as the event rows read it: quote and the announcement it rests on. */
	private Map<String, Object> eventStock(EventStock es) {
		Market.Stock st = market.get(es.code);
		Announcement a = announcement(es.ann);
		return map("code", st.code, "name", st.name(), "aurl", aurl(a), "title", a.titl, "ratio", st.ratio(), "price", st.price);
	}

	Announcement announcement(String id) {
		for (Announcement a : announcements) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	Report report(String id) {
		for (Report r : reports) {
			if (r.id.equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** The address of an announcement's file, null when it has none. */
	static String aurl(Announcement a) {
		return a.file == null ? null : "https://m.app.example" + FILES + a.file;
	}

	// ---------------------------------------------------------------- reports, announcements, analysts

	private void research(StubServer s) {
		s.route(P + "/report/detail", req -> {
			Report r = report(req.param("code"));
			if (r == null) {
				return StubServer.answer("404", null);
			}
			Map<String, Object> researchers = new LinkedHashMap<String, Object>();
			for (String id : r.researchers) {
				researchers.put(id, map("szh", analyst(id).name, "en", null));
			}
			return StubServer.ok(map("title", map("szh", r.title, "en", null), "csfr", r.csfr, "rdt", r.rdt,
					"bio", map("szh", r.bio, "en", null), "researchers", researchers, "relativeCompany", relativeCompany(market.get(r.code))));
		});
		// the announcements of one category, newest first; start counts from 1
		s.route(P + "/announce/sametyp.json", req -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Announcement a : announcements) {
				if (a.typ.equals(req.param("typ"))) {
					Market.Stock st = market.get(a.code);
					out.add(map("secu", st.code, "name", st.szh, "title", a.titl, "dt", a.dt));
				}
			}
			return StubServer.ok(fromOne(out, req));
		});
		// the announcements of one stock, and the favourable ones of all stocks, newest first
		s.route(P + "/announce/analy.json", req -> StubServer.ok(Market.page(announceRows(a -> a.code.equals(code(req.param("code")))), req)));
		s.route(P + "/announce/favorable.json", req -> StubServer.ok(Market.page(announceRows(a -> Integer.valueOf(1).equals(a.type)), req)));

		s.route(P + "/researcher/base.json", req -> {
			Analyst a = analyst(req.param("id"));
			return a == null ? StubServer.answer("404", null) : StubServer.ok(map("name", a.name, "certn", a.certn, "org", a.org, "pht", a.pht));
		});
		s.route(P + "/researcher/report.json", req -> StubServer.ok(researchReports(Market.page(reportsBy(req.param("id"), false), req))));
		// the stocks an analyst rates buy or overweight, his latest report on each
		s.route(P + "/researcher/rcmd.json", req -> StubServer.ok(researchReports(Market.page(reportsBy(req.param("id"), true), req))));
		s.route(P + "/researcher/accuracy/info", req -> {
			Analyst a = analyst(req.param("code"));
			if (a == null) {
				return StubServer.answer("404", null);
			}
			int[] hits = hits(a.id, period(req.param("type")));
			Map<String, Object> m = map("acc", hits[0], "inacc", hits[1], "code", a.id, "accy", null, "ranking", 0);
			if (hits[0] + hits[1] > 0) {
				m.put("accy", Market.round(hits[0] * 100.0 / (hits[0] + hits[1])));
			}
			List<String> ranked = ranking(period(req.param("type")));
			m.put("ranking", ranked.indexOf(a.id) + 1);
			return StubServer.ok(m);
		});
		s.route(P + "/researcher/ranklist", req -> {
			int days = period(req.param("type"));
			return StubServer.ok(rankRows(Market.page(ranking(days), req), days));
		});
		// the analysts a user follows, and the rows of analysts named by code
		s.route(P + "/researcher/screen", req -> {
			String u = who(req);
			return u == null ? StubServer.answer("401", null) : StubServer.ok(rankRows(follows(u), period(req.param("type"))));
		});
		s.route(P + "/researcher/baseInfo", req -> {
			List<String> ids = new ArrayList<String>();
			for (String id : req.param("codes", "").split(",")) {
				if (analyst(id.trim()) != null) {
					ids.add(id.trim());
				}
			}
			return StubServer.ok(rankRows(ids, period(req.param("type"))));
		});
		// type 1 follows an analyst, -1 unfollows
		s.route(P + "/researcher/update", req -> {
			String u = who(req);
			Analyst a = analyst(req.param("code"));
			if (u == null || a == null) {
				return StubServer.answer("400", false);
			}
			return StubServer.ok(follow(u, a.id, !"-1".equals(req.param("type"))));
		});
	}

	/** The company a report is on (RelativeCompany): its quote, industry, and rank by score within the industry. */
	private Map<String, Object> relativeCompany(Market.Stock st) {
		List<Market.Stock> peers = new ArrayList<Market.Stock>(market.industry(st.industry));
		Collections.sort(peers, (a, b) -> b.score != a.score ? b.score - a.score : a.code.compareTo(b.code));
		Map<String, Object> industry = new LinkedHashMap<String, Object>();
		industry.put(st.industry, map("szh", st.industryName, "en", null));
		return map("code", st.code, "name", st.name(), "price", Market.text(st.price), "ratio", Market.text(st.ratio()),
				"industry", industry, "dto", map("ranking", peers.indexOf(st) + 1, "total", peers.size()));
	}

	private List<Map<String, Object>> announceRows(java.util.function.Predicate<Announcement> p) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Announcement a : announcements) {
			if (p.test(a)) {
				out.add(announceRow(a));
			}
		}
		return out;
	}

	/** An announcement as the lists read it (AnnounceBean): stock is {code: name}, type 1 favourable, 2 not. */
	Map<String, Object> announceRow(Announcement a) {
		Map<String, Object> stock = new LinkedHashMap<String, Object>();
		stock.put(a.code, market.get(a.code).szh);
		return map("titl", a.titl, "dt", a.dt, "type", a.type, "stock", stock, "aurl", aurl(a));
	}

	String code(String code) {
		Market.Stock st = market.get(code);
		return st == null ? code : st.code;
	}

	Analyst analyst(String id) {
		for (Analyst a : analysts) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** An analyst's reports, newest first; buys only: his latest report on each stock he rates 1 or 2. */
	private List<Report> reportsBy(String id, boolean buysOnly) {
		List<Report> out = new ArrayList<Report>();
		List<String> seen = new ArrayList<String>();
		for (Report r : reports) {
			if (r.researchers.contains(id) && (!buysOnly || !seen.contains(r.code))) {
				seen.add(r.code);
				if (!buysOnly || "1".equals(r.csfr) || "2".equals(r.csfr)) {
					out.add(r);
				}
			}
		}
		return out;
	}

	/** Reports as ResearchReport rows: bio is the report's id, the key report/detail takes. */
	private List<Map<String, Object>> researchReports(List<Report> list) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Report r : list) {
			Market.Stock st = market.get(r.code);
			out.add(map("bio", r.id, "name", st.name(), "secu", st.code, "titl", map("szh", r.title, "en", null), "csfr", r.csfr, "rdt", r.rdt));
		}
		return out;
	}

	/** The days a period type covers: 1 a week, 2 a month, else a quarter. */
	static int period(String type) {
		return "1".equals(type) ? 7 : "2".equals(type) ? 30 : 90;
	}

	/** The latest report date of the seed: the day the periods end. */
	private String lastDay() {
		return reports.get(0).rdt;
	}

	/**
	 * An analyst's calls within the last days: {accurate, inaccurate}. A buy or overweight (csfr 1, 2) is right
	 * when the stock has risen since the report, a reduce or sell (4, 5) when it has fallen, a neutral (3) when it
	 * moved less than 3%.
	 */
	int[] hits(String id, int days) {
		int[] out = new int[2];
		long end = millis(lastDay());
		for (Report r : reports) {
			long age = (end - millis(r.rdt)) / 86400000L;
			if (!r.researchers.contains(id) || age >= days) {
				continue;
			}
			Market.Stock st = market.get(r.code);
			int back = (int) (age * 5 / 7);
			List<Double> h = st.history(back + 1);
			double base = back == 0 ? st.close : h.get(0);
			double move = (st.price - base) * 100 / base;
			int c = Integer.parseInt(r.csfr);
			boolean right = c <= 2 ? move > 0 : c >= 4 ? move < 0 : Math.abs(move) < 3;
			out[right ? 0 : 1]++;
		}
		return out;
	}

	/** The analysts with at least two calls in the period, best accuracy first (then more accurate calls, then id). */
	List<String> ranking(final int days) {
		final Map<String, int[]> all = new LinkedHashMap<String, int[]>();
		for (Analyst a : analysts) {
			int[] h = hits(a.id, days);
			if (h[0] + h[1] >= 2) {
				all.put(a.id, h);
			}
		}
		List<String> out = new ArrayList<String>(all.keySet());
		Collections.sort(out, (a, b) -> {
			int[] x = all.get(a), y = all.get(b);
			int c = Double.compare(y[0] / (double) (y[0] + y[1]), x[0] / (double) (x[0] + x[1]));
			return c != 0 ? c : y[0] != x[0] ? y[0] - x[0] : a.compareTo(b);
		});
		return out;
	}

	/** Analysts as ResearcherRankList rows: code, rank ("0" when too few calls), name, certName (the firm), purl, v (a fraction). */
	private List<Map<String, Object>> rankRows(List<String> ids, int days) {
		List<String> ranked = ranking(days);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (String id : ids) {
			Analyst a = analyst(id);
			int[] h = hits(id, days);
			out.add(map("code", a.id, "rank", String.valueOf(ranked.indexOf(id) + 1), "name", map("szh", a.name, "en", null),
					"certName", map("szh", a.org, "en", null), "purl", a.pht,
					"v", h[0] + h[1] == 0 ? 0.0 : Math.round(h[0] * 1000.0 / (h[0] + h[1])) / 1000.0));
		}
		return out;
	}

	/** The analysts a user follows, in the order followed. */
	public List<String> follows(String user) {
		return analystFollow.computeIfAbsent(user, k -> Collections.synchronizedList(new ArrayList<String>()));
	}

	/** Follows or unfollows an analyst for a user; false when nothing changed or there is no such analyst. */
	public boolean follow(String user, String analyst, boolean on) {
		if (analyst(analyst) == null) {
			return false;
		}
		List<String> l = follows(user);
		synchronized (l) {
			if (on) {
				return !l.contains(analyst) && l.add(analyst);
			}
			return l.remove(analyst);
		}
	}

	// ---------------------------------------------------------------- files

	private void files(StubServer s) {
		for (Announcement a : announcements) {
			if (a.file != null) {
				final byte[] pdf = Seed.bytes("files/" + a.file);
				s.route(FILES + a.file, req -> new StubServer.Reply(200, "application/pdf", pdf));
			}
		}
		final byte[] png = Seed.bytes("files/banner.png");
		for (Banner b : banners) {
			s.route(java.net.URI.create(b.url).getPath(), req -> new StubServer.Reply(200, "image/png", png));
		}
	}

	// ---------------------------------------------------------------- helpers

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** A seed time ("yyyy-MM-dd HH:mm", or a date) in ms. */
	static Long millis(String dt) {
		try {
			return new SimpleDateFormat(dt.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(dt).getTime();
		} catch (Exception e) {
			throw new IllegalStateException("seed time " + dt, e);
		}
	}

	/** A text without its paragraph marks and link markup: "$name(code)$" and "#name(id)#" give the name. */
	static String plain(String s) {
		return s.replace("#&#", "").replaceAll("\\$(.*?)\\((.*?)\\)\\$", "$1").replaceAll("#(.*?)\\((.*?)\\)#", "$1");
	}

	/** A page of a list whose start counts from 1, as the headline and same-type lists send it. */
	static <T> List<T> fromOne(List<T> all, Req req) {
		int from = Math.max(0, req.intParam("start", 1) - 1);
		int limit = Math.max(0, req.intParam("limit", all.size()));
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(all.size(), from + limit)));
	}

	static <T> Comparator<T> newestFirst(java.util.function.Function<T, String> time) {
		return (a, b) -> time.apply(b).compareTo(time.apply(a));
	}
}
