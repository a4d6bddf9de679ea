// Part of the stand-in backend: the stock and market endpoints (company/*, index/*, industry/*, client/stockcompany...).
package com.ralronia.samradar.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StockApi {

	/** New issues not yet listed (ipos.json), as CompanyIpoListBean reads them. */
	private final JsonArray ipos = Seed.json("ipos.json").getAsJsonArray();

	public StockApi(StubServer s) {
		// the industries of the seed stocks ranked by their mean change (Top: code, name, change, sname);
		// sort -1 highest first with the leading stock, 1 lowest first with the worst one; skip/limit page it
		s.route("/portalmobile/industry/ratio/rank", req -> {
			boolean up = !"1".equals(req.param("sort"));
			Map<String, List<Market.Stock>> byIndustry = new LinkedHashMap<String, List<Market.Stock>>();
			for (Market.Stock st : s.market.stocks) {
				byIndustry.computeIfAbsent(st.industry, k -> new ArrayList<Market.Stock>()).add(st);
			}
			List<Map<String, Object>> tops = new ArrayList<Map<String, Object>>();
			for (List<Market.Stock> members : byIndustry.values()) {
				Market.Stock lead = members.get(0);
				double sum = 0;
				for (Market.Stock st : members) {
					sum += st.ratio();
					if (up ? st.ratio() > lead.ratio() : st.ratio() < lead.ratio()) {
						lead = st;
					}
				}
				Map<String, Object> top = new LinkedHashMap<String, Object>();
				top.put("code", lead.industry);
				Map<String, String> name = new LinkedHashMap<String, String>();
				name.put("szh", lead.industryName);
				name.put("en", lead.industry);
				top.put("name", name);
				top.put("change", Market.round(sum / members.size()));
				top.put("sname", lead.name());
				tops.add(top);
			}
			Comparator<Map<String, Object>> byChange = Comparator.comparingDouble(t -> (Double) t.get("change"));
			tops.sort(up ? byChange.reversed() : byChange);
			return StubServer.ok(Market.page(tops, req));
		});
		// one new issue by its code
		s.route("/portalmobile/company/ipo/detail", req -> {
			String code = req.param("code");
			for (JsonElement e : ipos) {
				if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
					return StubServer.ok(e);
				}
			}
			return StubServer.answer("404", "no such issue: " + code);
		});
	}
}
