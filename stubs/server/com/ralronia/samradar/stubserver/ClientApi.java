// Part of the stand-in backend: the app's start and system endpoints (client/*, main/message, login/status, account/update/token...).
package com.ralronia.samradar.stubserver;

public class ClientApi {

	public ClientApi(StubServer s) {
	}
}
