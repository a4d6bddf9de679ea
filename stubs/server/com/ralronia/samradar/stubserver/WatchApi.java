// Part of the stand-in backend: the watchlist and search endpoints (company/search.json, stock/list, stock/update, stock/adjust...).
package com.ralronia.samradar.stubserver;

public class WatchApi {

	public WatchApi(StubServer s) {
	}
}
