// Part of the stand-in backend: the made-up stocks and indexes of stubs/server/data/stocks.json, and
// what is computed from them (quotes, change ratios, search, daily history).
package com.ralronia.samradar.stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Market {

	public static class Stock {
		public String code, szh, en, abbr, industry, industryName, lsdt;
		public double price, close, open, high, low, tun;
		public long volume;
		public int pe, score;
		public boolean tradt = true;

		/** The change against the previous close, in per cent, two decimals. */
		public double ratio() {
			return round(close == 0 ? 0 : (price - close) * 100 / close);
		}

		public double chg() {
			return round(price - close);
		}

		/** The name object the beans read: {szh, en}. */
		public Map<String, String> name() {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("szh", szh);
			m.put("en", en);
			return m;
		}

		/** The daily closes of the last n trading days, oldest first, ending at the current price. */
		public List<Double> history(int n) {
			List<Double> out = new ArrayList<Double>();
			int seed = Math.abs(code.hashCode());
			for (int i = n - 1; i >= 0; i--) {
				double wave = Math.sin((i + seed % 7) / 3.0) * 0.04 + Math.cos((i + seed % 11) / 7.0) * 0.03;
				out.add(round(i == 0 ? price : close * (1 + wave - i * 0.001)));
			}
			return out;
		}
	}

	private static class Data {
		List<Stock> stocks;
		List<Stock> indexes;
	}

	public final List<Stock> stocks;
	public final List<Stock> indexes;

	public Market() {
		Data d = Seed.read("stocks.json", Data.class);
		stocks = d.stocks;
		indexes = d.indexes;
	}

	/** A stock or index by its code ("600101_SH_EQ"), or by the six digits alone; null if none. */
	public Stock get(String code) {
		if (code == null) {
			return null;
		}
		for (List<Stock> l : java.util.Arrays.asList(stocks, indexes)) {
			for (Stock s : l) {
				if (s.code.equals(code) || s.code.startsWith(code + "_")) {
					return s;
				}
			}
		}
		return null;
	}

	/** Stocks whose code, Chinese name or initials contain the keyword (case ignored), in seed order. */
	public List<Stock> search(String keyword) {
		List<Stock> out = new ArrayList<Stock>();
		if (keyword == null || keyword.trim().isEmpty()) {
			return out;
		}
		String k = keyword.trim().toUpperCase(Locale.ROOT);
		for (Stock s : stocks) {
			if (s.code.contains(k) || s.szh.contains(keyword.trim()) || s.abbr.contains(k)) {
				out.add(s);
			}
		}
		return out;
	}

	public List<Stock> industry(String industry) {
		List<Stock> out = new ArrayList<Stock>();
		for (Stock s : stocks) {
			if (s.industry.equals(industry)) {
				out.add(s);
			}
		}
		return out;
	}

	public static double round(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** Two decimals as text, as the app's String prices and ratios are. */
	public static String text(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A page of a list: start (or skip) and limit as the app sends them. */
	public static <T> List<T> page(List<T> all, Req req) {
		int start = Math.max(0, req.intParam("start", req.intParam("skip", 0)));
		int limit = req.intParam("limit", all.size());
		if (start >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(start, Math.min(all.size(), start + Math.max(0, limit))));
	}
}
