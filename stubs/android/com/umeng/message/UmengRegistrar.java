// Stand-in for Umeng push's UmengRegistrar: the device token is made once per install and kept in the app's preferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

	private static final String PREFS = "umeng_push_standin";

	public static synchronized String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString("device_token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "")
					+ Long.toHexString(System.currentTimeMillis());
			prefs.edit().putString("device_token", token).commit();
		}
		return token;
	}
}
