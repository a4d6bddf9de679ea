// Part of the stand-in backend: the stock and market endpoints (company/*, industry/*, index/*, the stock's news,
// announcements and reports, the hot ranking, main/yield, client/stockcompany...). Computed from the seed stocks
// of Market, the made-up company data (companies.json), brokers (brokers.json), index members (indexes.json), new
// issues (ipos.json) and the news area's seed files (news.json, announcements.json, reports.json, analysts.json).
package com.ralronia.samradar.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StockApi {

	static final String P = "/portalmobile";
	/** Where the news area serves the announcement files. */
	static final String FILES = "https://m.app.example/portalmobile/announce/file/";

	static class Company {
		String name, area, desc, shareUpt;
		Double pubPrice;
		Integer pubAmt;
		Long totalShare, capiShare, holders, holdersChg;
		boolean shsc, smt;
		double smtBal;
		List<Segment> segments;
		List<Holder> topten, funds;
		Bonus bonus;
	}

	static class Segment {
		String szh, industry;
		double money;
	}

	static class Holder {
		String name, change;
		Double ratio;
	}

	static class Bonus {
		String y, plan, date;
	}

	static class Broker {
		String id, name, desc, icon, open, trade;
		boolean rcmd;
	}

	static class Article {
		String id, title, auth, dt;
		List<String> stocks;
	}

	static class Announcement {
		String id, code, typ, dt, titl, file;
		Integer type;
	}

	static class Category {
		String typ, name;
	}

	static class Report {
		String id, code, csfr, rdt, title;
		List<String> researchers;
	}

	static class Analyst {
		String id, name;
	}

	/** What this area reads of the news area's seed files. */
	static class NewsSeed {
		List<Article> articles;
		List<Announcement> announcements;
		List<Category> categories;
		List<Report> reports;
		List<Analyst> analysts;
	}

	/** The news area's articles, announcements, reports and analysts, read when first asked for. */
	static class News {
		final List<Article> articles;
		final List<Announcement> announcements;
		final List<Category> categories;
		final List<Report> reports;
		final List<Analyst> analysts;

		News() {
			articles = Seed.<NewsSeed> read("news.json", NewsSeed.class).articles;
			NewsSeed a = Seed.read("announcements.json", NewsSeed.class);
			announcements = a.announcements;
			categories = a.categories;
			reports = Seed.<NewsSeed> read("reports.json", NewsSeed.class).reports;
			analysts = Seed.<NewsSeed> read("analysts.json", NewsSeed.class).analysts;
			articles.sort((x, y) -> y.dt.compareTo(x.dt));
			announcements.sort((x, y) -> y.dt.compareTo(x.dt));
			reports.sort((x, y) -> y.rdt.compareTo(x.rdt));
		}

		List<Article> articles(String code) {
			List<Article> out = new ArrayList<Article>();
			for (Article a : articles) {
				if (a.stocks.contains(code)) {
					out.add(a);
				}
			}
			return out;
		}

		List<Announcement> announcements(String code) {
			List<Announcement> out = new ArrayList<Announcement>();
			for (Announcement a : announcements) {
				if (a.code.equals(code)) {
					out.add(a);
				}
			}
			return out;
		}

		List<Report> reports(String code) {
			List<Report> out = new ArrayList<Report>();
			for (Report r : reports) {
				if (r.code.equals(code)) {
					out.add(r);
				}
			}
			return out;
		}
	}

	private final Market market;
	private final Map<String, Company> companies = Seed.read("companies.json", new TypeToken<Map<String, Company>>() {
	}.getType());
	private final List<Broker> brokers = Seed.read("brokers.json", new TypeToken<List<Broker>>() {
	}.getType());
	/** index code -> the code prefixes of its members */
	private final Map<String, List<String>> indexMembers = Seed.read("indexes.json",
			new TypeToken<Map<String, List<String>>>() {
			}.getType());
	/** New issues not yet listed (ipos.json), as CompanyIpoListBean reads them. */
	private final JsonArray ipos = Seed.json("ipos.json").getAsJsonArray();
	private News news;

	public StockApi(StubServer s) {
		market = s.market;
		quote(s);
		company(s);
		evaluation(s);
		rankings(s);
		ipo(s);
		index(s);
		trade(s);
		stockNews(s);
	}

	// ---------------------------------------------------------------- quote and indicators

	private void quote(StubServer s) {
		s.route(P + "/company/status.json", req -> {
			Market.Stock st = stock(req.param("secu_code"));
			if (st == null) {
				return StubServer.answer("404", null);
			}
			return StubServer.ok(Collections.singletonList(map("code", st.code, "tradt", st.tradt, "lsdt", st.lsdt,
					"price", Market.text(st.price), "chg", Market.text(st.chg()), "ratio", Market.text(st.ratio()),
					"openPri", Market.text(st.open), "closePri", Market.text(st.close), "maxPri", Market.text(st.high),
					"minPri", Market.text(st.low))));
		});
		s.route(P + "/company/indcators", req -> {
			Market.Stock st = stock(req.param("code"));
			if (st == null) {
				return StubServer.answer("404", null);
			}
			Company c = companies.get(st.code);
			return StubServer.ok(map("secu", st.code, "volume", (double) st.volume, "pe", (double) st.pe, "tun", st.tun,
					"mktCap", c == null ? null : Market.round(st.price * c.totalShare)));
		});
		// the stock's place in its industry by the day's change
		s.route(P + "/industry/ranking.json", req -> {
			Market.Stock st = stock(req.param("secu_code"));
			if (st == null) {
				return StubServer.answer("404", null);
			}
			List<Market.Stock> peers = sorted(market.industry(st.industry), byRatio(), true);
			return StubServer.ok(map("ranking", peers.indexOf(st) + 1, "total", peers.size()));
		});
		s.route(P + "/company/industry.json", req -> {
			Market.Stock st = stock(req.param("secu"));
			if (st == null) {
				return StubServer.answer("404", null);
			}
			return StubServer.ok(map(st.industry, industryName(st)));
		});
	}

	// ---------------------------------------------------------------- company data

	private void company(StubServer s) {
		s.route(P + "/company/shsc/check", req -> {
			Market.Stock st = stock(req.param("code"));
			if (st == null) {
				return StubServer.answer("404", null);
			}
			Company c = companies.get(st.code);
			return StubServer.ok(map("shsc", c != null && c.shsc, "smt", c != null && c.smt));
		});
		// the margin balance (in 100 million) of the last 20 trading days, newest first, moving with the price
		s.route(P + "/company/smt/balance/list", req -> {
			Market.Stock st = stock(req.param("code"));
			Company c = st == null ? null : companies.get(st.code);
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			if (c != null && c.smt) {
				List<Double> h = st.history(20);
				List<Long> days = days(20);
				for (int i = h.size() - 1; i >= 0; i--) {
					out.add(map("date", days.get(i), "bal", Market.round(c.smtBal * h.get(i) / st.price)));
				}
			}
			return StubServer.ok(out);
		});
		s.route(P + "/company/summary", req -> {
			Company c = company(req.param("code"));
			if (c == null) {
				return StubServer.answer("404", null);
			}
			Market.Stock st = market.get(req.param("code"));
			return StubServer.ok(map("name", c.name, "ipoDate", millis(st.lsdt), "pubPrice", c.pubPrice, "pubAmt", c.pubAmt,
					"pubArea", c.area, "desc", c.desc, "shareUpt", millis(c.shareUpt), "totalShare", c.totalShare,
					"capiShare", c.capiShare, "shareHolders", c.holders, "shareHoldersChg", c.holdersChg,
					"avgShare", (double) Math.round((double) c.capiShare / c.holders)));
		});
		s.route(P + "/company/holder/topten", req -> {
			Company c = company(req.param("code"));
			if (c == null) {
				return StubServer.answer("404", null);
			}
			return StubServer.ok(map("desc", "截至" + c.shareUpt + "，前十大股东合计持股" + Market.text(sum(c.topten)) + "%",
					"detail", holders(c.topten)));
		});
		s.route("/fund/api/stock/fundRatio", req -> {
			Company c = company(req.param("code"));
			if (c == null) {
				return StubServer.answer("404", null);
			}
			return StubServer.ok(map("desc", "截至" + c.shareUpt + "，" + c.funds.size() + "家基金合计持有流通股"
					+ Market.text(sum(c.funds)) + "%", "detail", holders(c.funds)));
		});
		// the business segments with their share of the income
		s.route(P + "/company/income/main", req -> {
			Company c = company(req.param("code"));
			if (c == null) {
				return StubServer.answer("404", null);
			}
			double total = 0;
			for (Segment g : c.segments) {
				total += g.money;
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Segment g : c.segments) {
				out.add(map("code", g.industry, "szh", g.szh, "ratio", Math.round(g.money / total * 10000) / 10000.0,
						"money", g.money));
			}
			return StubServer.ok(out);
		});
		s.route(P + "/company/bonus", req -> {
			Market.Stock st = stock(req.param("code"));
			Company c = st == null ? null : companies.get(st.code);
			if (c == null || c.bonus == null) {
				return StubServer.answer("404", null);
			}
			return StubServer.ok(map("code", st.code, "y", millis(c.bonus.y + "-01-01"), "plan", c.bonus.plan, "date",
					millis(c.bonus.date)));
		});
		// today's money flow as shares of the turnover: the main funds buy more the more the price rose
		s.route(P + "/company/capital/flows/latest", req -> {
			Market.Stock st = stock(req.param("code"));
			if (st == null) {
				return StubServer.answer("404", null);
			}
			double min = clamp(0.25 + st.ratio() * 0.025, 0.05, 0.45);
			double rin = clamp(0.25 - st.ratio() * 0.01, 0.05, 0.45);
			return StubServer.ok(map("min", round4(min), "mout", round4(0.5 - min), "rin", round4(rin), "rout",
					round4(0.5 - rin)));
		});
		// the main funds' net inflow (yuan) of the last five trading days, newest first
		s.route(P + "/company/capital/flows/main", req -> {
			Market.Stock st = stock(req.param("code"));
			if (st == null) {
				return StubServer.answer("404", null);
			}
			List<Double> h = st.history(6);
			List<Long> days = days(6);
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (int i = 5; i >= 1; i--) {
				double move = h.get(i) / h.get(i - 1) - 1;
				out.add(map("dt", days.get(i), "val", Market.round(move * h.get(i) * st.volume * 100 * 0.3)));
			}
			return StubServer.ok(out);
		});
	}

	// ---------------------------------------------------------------- evaluation

	private void evaluation(StubServer s) {
		// the day's and the week's change of the stock, of its industry, and the difference
		s.route(P + "/company/evaluatn/price", req -> {
			Market.Stock st = stock(req.param("code"));
			if (st == null) {
				return StubServer.answer("404", null);
			}
			double rate = st.ratio(), wrate = weekRatio(st), irate = 0, iwrate = 0;
			List<Market.Stock> peers = market.industry(st.industry);
			for (Market.Stock p : peers) {
				irate += p.ratio() / peers.size();
				iwrate += weekRatio(p) / peers.size();
			}
			irate = Market.round(irate);
			iwrate = Market.round(iwrate);
			return StubServer.ok(map("tips", rate >= irate ? "今日跑赢行业" : "今日跑输行业", "rate", rate, "wrate", wrate,
					"prate", Market.round(rate - irate), "pwrate", Market.round(wrate - iwrate), "irate", irate, "iwrate", iwrate));
		});
		s.route(P + "/company/evaluation/summary", req -> {
			Market.Stock st = stock(req.param("code"));
			if (st == null) {
				return StubServer.answer("404", null);
			}
			return StubServer.ok(map("curr", st.price, "target", Market.text(st.price * (1 + (st.score - 50) / 100.0)),
					"sugg", sugg(st.score)));
		});
		// the daily candles of the last 20 trading days with the suggestion of each day (its five-day trend)
		s.route(P + "/company/evaluation/csfsugg/daily", req -> {
			Market.Stock st = stock(req.param("code"));
			if (st == null) {
				return StubServer.answer("404", null);
			}
			List<Double> h = st.history(25);
			List<Long> days = days(25);
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (int i = 5; i < h.size(); i++) {
				double open = h.get(i - 1), close = h.get(i);
				double trend = (close / h.get(i - 5) - 1) * 100;
				String sugg = trend > 3 ? "1" : trend > 1 ? "2" : trend > -1 ? "3" : trend > -3 ? "4" : "5";
				out.add(map("dt", f.format(days.get(i)), "sugg", sugg, "openPrice", open, "closePrice", close, "upPrice",
						Market.round(Math.max(open, close) * 1.01), "lowPrice", Market.round(Math.min(open, close) * 0.99),
						"previousPrice", open));
			}
			return StubServer.ok(out);
		});
		// the stock's score and the labels its figures earn
		s.route(P + "/company/evaluation/totalview", req -> {
			Market.Stock st = stock(req.param("code"));
			if (st == null) {
				return StubServer.answer("404", null);
			}
			Company c = companies.get(st.code);
			List<String> tags = new ArrayList<String>();
			tags.add(st.industryName);
			if (st.pe <= 15) {
				tags.add("低估值");
			} else if (st.pe >= 40) {
				tags.add("高估值");
			}
			if (st.tun >= 6) {
				tags.add("交投活跃");
			}
			if (st.ratio() >= 2) {
				tags.add("强势上涨");
			} else if (st.ratio() <= -2) {
				tags.add("弱势调整");
			}
			if (c != null && c.shsc) {
				tags.add("沪深港通");
			}
			if (c != null && c.smt) {
				tags.add("融资融券");
			}
			return StubServer.ok(map("score", (double) st.score, "tag", tags));
		});
	}

	// ---------------------------------------------------------------- rankings

	private void rankings(StubServer s) {
		// stocks by the day's change: sort -1 highest first, 1 lowest first
		s.route(P + "/company/ratio/rank", req -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Market.Stock st : Market.page(sorted(market.stocks, byRatio(), !"1".equals(req.param("sort"))), req)) {
				out.add(rtdata(st));
			}
			return StubServer.ok(out);
		});
		// stocks by turnover: sort -1 (or none) highest first, 1 lowest first
		s.route(P + "/company/tun", req -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			Comparator<Market.Stock> byTun = Comparator.comparingDouble(st -> st.tun);
			for (Market.Stock st : Market.page(sorted(market.stocks, byTun, !"1".equals(req.param("sort"))), req)) {
				out.add(map("code", st.code, "name", st.name(), "price", st.price, "ratio", st.ratio(), "tun", st.tun,
						"lsdt", st.lsdt));
			}
			return StubServer.ok(out);
		});
		// the industries of the seed stocks ranked by their mean change (Top: code, name, change, sname);
		// sort -1 highest first with the leading stock, 1 lowest first with the worst one; skip/limit page it
		s.route(P + "/industry/ratio/rank", req -> {
			boolean up = !"1".equals(req.param("sort"));
			Map<String, List<Market.Stock>> byIndustry = new LinkedHashMap<String, List<Market.Stock>>();
			for (Market.Stock st : market.stocks) {
				byIndustry.computeIfAbsent(st.industry, k -> new ArrayList<Market.Stock>()).add(st);
			}
			List<Map<String, Object>> tops = new ArrayList<Map<String, Object>>();
			for (List<Market.Stock> members : byIndustry.values()) {
				Market.Stock lead = sorted(members, byRatio(), up).get(0);
				double sum = 0;
				for (Market.Stock st : members) {
					sum += st.ratio();
				}
				tops.add(map("code", lead.industry, "name", industryName(lead), "change", Market.round(sum / members.size()),
						"sname", lead.name()));
			}
			Comparator<Map<String, Object>> byChange = Comparator.comparingDouble(t -> (Double) t.get("change"));
			tops.sort(up ? byChange.reversed() : byChange);
			return StubServer.ok(Market.page(tops, req));
		});
		// one industry's stocks by the day's change: sort 1 highest first, -1 lowest first
		s.route(P + "/industry/detail.json", req -> {
			String code = req.param("code");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Market.Stock st : sorted(market.industry(code), byRatio(), !"-1".equals(req.param("sort")))) {
				out.add(map("secu", st.code, "name", st.name(), "price", st.price, "ratio", st.ratio(), "lsdt", st.lsdt));
			}
			return StubServer.ok(map(code, out));
		});
	}

	// ---------------------------------------------------------------- new issues

	private void ipo(StubServer s) {
		// the new issues, the latest subscription first
		s.route(P + "/company/ipo/list", req -> {
			List<JsonElement> out = new ArrayList<JsonElement>();
			ipos.forEach(out::add);
			out.sort(Comparator.comparingLong((JsonElement e) -> e.getAsJsonObject().get("ballot").getAsLong()).reversed());
			return StubServer.ok(out);
		});
		// one new issue by its code
		s.route(P + "/company/ipo/detail", req -> {
			String code = req.param("code");
			for (JsonElement e : ipos) {
				if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
					return StubServer.ok(e);
				}
			}
			return StubServer.answer("404", "no such issue: " + code);
		});
	}

	// ---------------------------------------------------------------- indexes

	private void index(StubServer s) {
		// an index's quote; open, high and low follow its members' mean moves, volume is theirs in shares
		s.route(P + "/index/realtime/indicator", req -> {
			Market.Stock idx = market.get(req.param("code"));
			if (idx == null || !indexMembers.containsKey(idx.code)) {
				return StubServer.answer("404", null);
			}
			List<Market.Stock> members = members(idx);
			double open = 0, high = 0, low = 0, volume = 0;
			int adv = 0, dec = 0, flat = 0;
			boolean trading = false;
			for (Market.Stock st : members) {
				open += (st.open / st.close - 1) / members.size();
				high += (st.high / st.close - 1) / members.size();
				low += (st.low / st.close - 1) / members.size();
				volume += st.volume * 100.0;
				adv += st.ratio() > 0 ? 1 : 0;
				dec += st.ratio() < 0 ? 1 : 0;
				flat += st.ratio() == 0 ? 1 : 0;
				trading |= st.tradt;
			}
			return StubServer.ok(map("state", trading ? "交易中" : "休市", "price", idx.price, "chg", idx.chg(), "ratio",
					idx.ratio(), "open", Market.round(idx.close * (1 + open)),
					"close", idx.close, "max", Market.round(Math.max(idx.price, idx.close * (1 + high))), "min",
					Market.round(Math.min(idx.price, idx.close * (1 + low))), "adv", adv, "dec", dec, "flat", flat,
					"volume", volume));
		});
		// an index's members: sortBy 1 by the day's change (sortType -1 highest first, 1 lowest first), 2 by turnover
		s.route(P + "/index/stocks/quotes", req -> {
			Market.Stock idx = market.get(req.param("code"));
			if (idx == null || !indexMembers.containsKey(idx.code)) {
				return StubServer.answer("404", null);
			}
			boolean byTun = "2".equals(req.param("sortBy"));
			Comparator<Market.Stock> by = byTun ? Comparator.comparingDouble(st -> st.tun) : byRatio();
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Market.Stock st : sorted(members(idx), by, byTun || !"1".equals(req.param("sortType")))) {
				out.add(map("code", st.code, "name", st.szh, "tick", st.code.split("_")[0], "price", st.price, "rate",
						byTun ? st.tun : st.ratio()));
			}
			return StubServer.ok(out);
		});
		// the equal-weighted return (%) of the seed stocks and that of the composite index since the period began,
		// newest first: type 1, 2, 3 for one, three and six months
		s.route(P + "/main/yield", req -> {
			int n = "1".equals(req.param("type")) ? 22 : "3".equals(req.param("type")) ? 132 : 66;
			List<List<Double>> stocks = new ArrayList<List<Double>>();
			for (Market.Stock st : market.stocks) {
				stocks.add(st.history(n));
			}
			List<Double> index = market.indexes.get(0).history(n);
			List<Long> days = days(n);
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (int i = n - 1; i >= 0; i--) {
				double equ = 0;
				for (List<Double> h : stocks) {
					equ += (h.get(i) / h.get(0) - 1) * 100 / stocks.size();
				}
				out.add(map("date", f.format(days.get(i)), "equ", Market.round(equ), "idx",
						Market.round((index.get(i) / index.get(0) - 1) * 100)));
			}
			return StubServer.ok(out);
		});
	}

	// ---------------------------------------------------------------- brokers and trading

	private void trade(StubServer s) {
		s.route(P + "/client/stockcompany", req -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Broker b : brokers) {
				out.add(map("name", b.name, "icon", icon(b), "desc", b.desc, "open", b.open, "rcmd", b.rcmd));
			}
			return StubServer.ok(out);
		});
		s.route(P + "/client/stockcompany/trade/list", req -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Broker b : brokers) {
				out.add(map("id", b.id, "name", b.name, "icon", icon(b), "trade", b.trade));
			}
			return StubServer.ok(out);
		});
		// the broker's trading page for an order: direct 1 buy, 0 sell, 2 cancel
		s.route(P + "/client/stockcompany/trade", req -> {
			Broker broker = null;
			for (Broker b : brokers) {
				if (b.id.equals(req.param("id"))) {
					broker = b;
				}
			}
			Market.Stock st = stock(req.param("secu"));
			String direct = req.param("direct", "");
			if (broker == null || st == null || !direct.matches("[012]")) {
				return StubServer.answer("400", null);
			}
			return StubServer.ok(broker.trade + "?secu=" + st.code + "&direct=" + direct + "&price="
					+ req.param("price", "0"));
		});
	}

	// ---------------------------------------------------------------- a stock's news, announcements and reports

	private void stockNews(StubServer s) {
		s.route(P + "/news/hot.json", req -> {
			Market.Stock st = stock(req.param("secu_code"));
			if (st == null) {
				return StubServer.answer("404", null);
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Article a : Market.page(news().articles(st.code), req)) {
				out.add(map("id", a.id, "title", a.title, "dt", a.dt, "comp", st.szh, "auth", a.auth));
			}
			return StubServer.ok(out);
		});
		s.route(P + "/company/announce", req -> {
			Market.Stock st = stock(req.param("code"));
			if (st == null) {
				return StubServer.answer("404", null);
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Announcement a : Market.page(news().announcements(st.code), req)) {
				out.add(map("id", a.id, "titl", a.titl, "dt", a.dt, "type", a.type, "comp", st.szh, "stock",
						map("code", st.code, "name", st.name()), "aurl", a.file == null ? null : FILES + a.file));
			}
			return StubServer.ok(out);
		});
		s.route(P + "/company/report", req -> {
			Market.Stock st = stock(req.param("code"));
			if (st == null) {
				return StubServer.answer("404", null);
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Report r : Market.page(news().reports(st.code), req)) {
				List<Map<String, String>> auts = new ArrayList<Map<String, String>>();
				for (Analyst a : news().analysts) {
					if (r.researchers.contains(a.id)) {
						auts.add(map2("szh", a.name, "en", a.id));
					}
				}
				out.add(map("code", st.code, "name", st.name(), "titl", map2("szh", r.title, "en", r.id), "csfr", r.csfr,
						"rdt", r.rdt, "bio", r.id, "typ", r.csfr, "auts", auts));
			}
			return StubServer.ok(out);
		});
		// the stock's events: a score from its news, announcements and reports, the kinds of them as labels
		s.route(P + "/company/evaluation/event", req -> {
			Market.Stock st = stock(req.param("code"));
			if (st == null) {
				return StubServer.answer("404", null);
			}
			News n = news();
			List<String> tags = new ArrayList<String>();
			for (Announcement a : n.announcements(st.code)) {
				for (Category c : n.categories) {
					if (c.typ.equals(a.typ) && !tags.contains(c.name)) {
						tags.add(c.name);
					}
				}
			}
			int articles = n.articles(st.code).size(), reports = n.reports(st.code).size();
			if (articles > 0) {
				tags.add("新闻热议");
			}
			if (reports > 0) {
				tags.add("机构研报");
			}
			if (tags.isEmpty()) {
				return StubServer.ok(null);
			}
			double score = Math.min(100, 40 + 15 * articles + 20 * n.announcements(st.code).size() + 5 * reports);
			return StubServer.ok(map("score", score, "tag", tags));
		});
		// whether analysts have commented on the stock's results: it has reports
		s.route(P + "/company/earnings/comments/check", req -> {
			Market.Stock st = stock(req.param("code"));
			return StubServer.ok(st != null && !news().reports(st.code).isEmpty());
		});
		// the stocks most talked about: cat 1 over the last day of news, 2 over the last week; the heat counts
		// the articles naming the stock and its trading, the trend compares with the period before
		s.route(P + "/news/hot/stock/rank", req -> {
			long span = ("2".equals(req.param("cat")) ? 7 : 1) * 24 * 3600 * 1000L;
			List<Article> articles = news().articles;
			long now = millis(articles.get(0).dt);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Market.Stock st : market.stocks) {
				int current = 0, before = 0;
				for (Article a : news().articles(st.code)) {
					long t = millis(a.dt);
					current += t > now - span ? 1 : 0;
					before += t <= now - span && t > now - 2 * span ? 1 : 0;
				}
				int heat = current * 300 + (int) Math.round(st.volume / 10000.0 * (1 + st.tun / 10));
				rows.add(map("code", st.code, "name", st.name(), "ratio", st.ratio(), "heat", heat, "trend",
						Integer.signum(current - before), "tick", st.code.split("_")[0]));
			}
			rows.sort((a, b) -> (Integer) b.get("heat") - (Integer) a.get("heat"));
			return StubServer.ok(Market.page(rows, req));
		});
	}

	private synchronized News news() {
		if (news == null) {
			news = new News();
		}
		return news;
	}

	// ---------------------------------------------------------------- helpers

	private Market.Stock stock(String code) {
		Market.Stock st = market.get(code);
		return st == null || market.indexes.contains(st) ? null : st;
	}

	private Company company(String code) {
		Market.Stock st = stock(code);
		return st == null ? null : companies.get(st.code);
	}

	private List<Market.Stock> members(Market.Stock idx) {
		List<Market.Stock> out = new ArrayList<Market.Stock>();
		for (Market.Stock st : market.stocks) {
			for (String prefix : indexMembers.get(idx.code)) {
				if (st.code.startsWith(prefix)) {
					out.add(st);
					break;
				}
			}
		}
		return out;
	}

	/** A quote row as CompanyRtdata reads it. */
	static Map<String, Object> rtdata(Market.Stock st) {
		return map("code", st.code, "name", st.name(), "price", Market.text(st.price), "ratio", Market.text(st.ratio()),
				"tun", st.tun, "pe", st.pe, "score", st.score, "lsdt", st.lsdt);
	}

	private static Map<String, String> industryName(Market.Stock st) {
		return map2("szh", st.industryName, "en", st.industry);
	}

	private String icon(Broker b) {
		return "http://img.app.example/files/" + b.icon;
	}

	private static List<Map<String, Object>> holders(List<Holder> list) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Holder h : list) {
			out.add(map("name", h.name, "ratio", h.ratio, "change", h.change));
		}
		return out;
	}

	private static double sum(List<Holder> list) {
		double sum = 0;
		for (Holder h : list) {
			sum += h.ratio;
		}
		return sum;
	}

	/** The suggestion of a score: 1 strong buy ... 5 strong sell. */
	static String sugg(int score) {
		return score >= 85 ? "1" : score >= 70 ? "2" : score >= 55 ? "3" : score >= 40 ? "4" : "5";
	}

	/** The change (%) over the last five trading days. */
	static double weekRatio(Market.Stock st) {
		List<Double> h = st.history(6);
		return Market.round((h.get(5) / h.get(0) - 1) * 100);
	}

	static Comparator<Market.Stock> byRatio() {
		return Comparator.comparingDouble(Market.Stock::ratio);
	}

	/** A sorted copy, highest first when desc; equal keys keep the seed order. */
	static List<Market.Stock> sorted(List<Market.Stock> list, Comparator<Market.Stock> by, boolean desc) {
		List<Market.Stock> out = new ArrayList<Market.Stock>(list);
		out.sort(desc ? by.reversed() : by);
		return out;
	}

	/** Midnight of each of the last n trading days (Monday to Friday), oldest first, ending today or on the last one. */
	static List<Long> days(int n) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		List<Long> out = new ArrayList<Long>();
		while (out.size() < n) {
			int d = c.get(Calendar.DAY_OF_WEEK);
			if (d != Calendar.SATURDAY && d != Calendar.SUNDAY) {
				out.add(0, c.getTimeInMillis());
			}
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		return out;
	}

	/** A seed time ("yyyy-MM-dd HH:mm", or a date) in ms. */
	static Long millis(String dt) {
		try {
			return new SimpleDateFormat(dt.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(dt).getTime();
		} catch (Exception e) {
			throw new IllegalStateException("seed time " + dt, e);
		}
	}

	private static double clamp(double v, double min, double max) {
		return Math.max(min, Math.min(max, v));
	}

	private static double round4(double v) {
		return Math.round(v * 10000) / 10000.0;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, String> map2(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}
}
