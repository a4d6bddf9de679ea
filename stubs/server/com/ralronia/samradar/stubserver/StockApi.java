// Part of the stand-in backend: the stock, market and watchlist endpoints (company/*, stock/*, index/*, industry/*...).
package com.ralronia.samradar.stubserver;

public class StockApi {

	public StockApi(StubServer s) {
	}
}
