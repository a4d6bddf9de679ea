// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform (user id, name, icon and other fields).
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

	private final HashMap<String, String> fields = new HashMap<String, String>();

	public String get(String key) {
		return fields.get(key);
	}

	public String getUserId() {
		return fields.get("userID");
	}

	public String getUserName() {
		return fields.get("nickname");
	}

	public String getUserIcon() {
		return fields.get("icon");
	}

	void put(String key, String value) {
		fields.put(key, value);
	}

	void clear() {
		fields.clear();
	}
}
