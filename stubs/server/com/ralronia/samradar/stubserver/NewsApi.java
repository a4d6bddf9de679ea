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
		// every article as a headline, newest first, with the first company it names
		s.route(P + "/news/headlines.json", req -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Article a : Market.page(articles, req)) {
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

	static <T> Comparator<T> newestFirst(java.util.function.Function<T, String> time) {
		return (a, b) -> time.apply(b).compareTo(time.apply(a));
	}
}
