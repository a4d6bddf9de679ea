// Part of the stand-in backend: the stock and market endpoints (company/*, index/*, industry/*, client/stockcompany...).
package com.ralronia.samradar.stubserver;

public class StockApi {

	public StockApi(StubServer s) {
	}
}
