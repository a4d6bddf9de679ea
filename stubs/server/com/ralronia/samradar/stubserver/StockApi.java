// Part of the stand-in backend: the stock and market endpoints (company/*, index/*, industry/*, client/stockcompany...).
package com.ralronia.samradar.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class StockApi {

	/** Industries with their day's change (industries.json): code, name, change, sname (the leading stock). */
	private final JsonArray industries = Seed.json("industries.json").getAsJsonArray();
	/** New issues (ipos.json), as CompanyIpoListBean reads them. */
	private final JsonArray ipos = Seed.json("ipos.json").getAsJsonArray();

	public StockApi(StubServer s) {
		// industries ranked by change: sort -1 highest first, 1 lowest first; skip/limit page the ranking
		s.route("/portalmobile/industry/ratio/rank", req -> {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement e : industries) {
				list.add(e.getAsJsonObject());
			}
			Comparator<JsonObject> byChange = Comparator.comparingDouble(o -> o.get("change").getAsDouble());
			list.sort("1".equals(req.param("sort")) ? byChange : byChange.reversed());
			return StubServer.ok(page(list, req.intParam("skip", 0), req.intParam("limit", 20)));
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

	static <T> List<T> page(List<T> list, int skip, int limit) {
		int from = Math.min(Math.max(skip, 0), list.size());
		return new ArrayList<T>(list.subList(from, Math.min(from + Math.max(limit, 0), list.size())));
	}
}
