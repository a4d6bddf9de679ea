// Stand-in for ShareSDK's entry point: start and stop are accepted; the platforms work without them.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
