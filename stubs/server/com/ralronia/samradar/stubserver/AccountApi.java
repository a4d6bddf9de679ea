// Part of the stand-in backend: the account endpoints (access/*, account/*, login/*, main/check/word...).
package com.ralronia.samradar.stubserver;

public class AccountApi {

	public AccountApi(StubServer s) {
	}
}
