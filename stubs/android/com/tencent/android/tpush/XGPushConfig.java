// Stand-in for Tencent XG push's XGPushConfig: the debug switch turns on the stand-in's log lines.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	static boolean debug;

	public static void enableDebug(Context context, boolean enable) {
		debug = enable;
	}
}
