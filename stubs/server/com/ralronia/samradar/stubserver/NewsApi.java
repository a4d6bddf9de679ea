// Part of the stand-in backend: the news and research endpoints (news/*, report/*, announce/*, researcher/*, main/recomd/*...).
package com.ralronia.samradar.stubserver;

public class NewsApi {

	public NewsApi(StubServer s) {
	}
}
