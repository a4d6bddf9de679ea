// Part of the stand-in backend: the account endpoints (access/*, account/*, login/*, main/check/word...).
package com.ralronia.samradar.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccountApi {

	private final Accounts accounts;

	public AccountApi(StubServer s) {
		accounts = s.accounts;
		// a profile: uid is a user's id or a pkey issued to one (the app sends either)
		s.route("/userservice/account/info", req -> {
			Accounts.User u = who(req.param("uid"), req);
			return u == null ? StubServer.answer("1", "no such user") : StubServer.ok(profile(u));
		});
	}

	/** The user named by a uid or pkey, else by the request's userid header or signed pkey. */
	Accounts.User who(String id, Req req) {
		if (id != null && !id.isEmpty()) {
			String owner = accounts.owner(id);
			return accounts.byId(owner != null && !owner.isEmpty() ? owner : id);
		}
		Accounts.User u = accounts.byId(req.user());
		if (u == null) {
			u = accounts.byId(accounts.owner(req.header("pkey")));
		}
		return u;
	}

	/** What account/info answers: the stored profile keys with the account's own. */
	static Map<String, Object> profile(Accounts.User u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("uid", u.uid);
		m.put("phone", u.phone);
		m.put("type", 0);
		m.putAll(u.info);
		return m;
	}
}
