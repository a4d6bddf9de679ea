// Stand-in for Umeng push's PushAgent: one agent per process; the app-start report goes nowhere.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}
}
