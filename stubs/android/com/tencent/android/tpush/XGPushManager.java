// Stand-in for Tencent XG push's XGPushManager: registration answers with a per-install token, local notifications are posted through NotificationManager.
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class XGPushManager {

	private static final String TAG = "XGPushStandIn";
	private static final String CHANNEL = "xg_push";
	/** Marks an Intent opened from a local notification; holds its custom content. */
	private static final String EXTRA_CLICKED = "com.tencent.android.tpush.clicked";
	private static final AtomicInteger notificationIds = new AtomicInteger(1);

	/**
	 * Unlike XG, which gets its token from its service over the network and may call onFail, this
	 * answers at once with success and a token kept per install in preferences.
	 */
	public static void registerPush(Context context, XGIOperateCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences("xg_push_standin", Context.MODE_PRIVATE);
		String token;
		synchronized (XGPushManager.class) {
			token = prefs.getString("token", null);
			if (token == null) {
				token = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("token", token).commit();
			}
		}
		log("registered, token " + token);
		if (callback != null) {
			callback.onSuccess(token, 0);
		}
		context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_REGISTER));
	}

	/**
	 * Posts the notification at once through NotificationManager; XG schedules a local message for
	 * the date and time set on it.
	 */
	public static void addLocalNotification(Context context, XGLocalMessage msg) {
		int id = notificationIds.getAndIncrement();
		Intent target;
		if (msg.getActivity() != null) {
			target = new Intent().setClassName(context, msg.getActivity());
		} else {
			target = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "push",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(msg.getTitle()).setContentText(msg.getContent())
				.setAutoCancel(true);
		if (target != null) {
			target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			target.putExtra(EXTRA_CLICKED, msg.getCustomContent());
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= 23) {
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			builder.setContentIntent(PendingIntent.getActivity(context, id, target, flags));
		}
		manager.notify(id, builder.build());
		log("notification " + id + ": " + msg.getTitle());
		context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_SHOWED));
	}

	/** Returns the notification the activity was opened from, once, or null. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !intent.hasExtra(EXTRA_CLICKED)) {
			return null;
		}
		String customContent = intent.getStringExtra(EXTRA_CLICKED);
		intent.removeExtra(EXTRA_CLICKED);
		activity.sendBroadcast(feedback(activity, XGPushBaseReceiver.TYPE_CLICKED)
				.putExtra("custom_content", customContent));
		return new XGPushClickedResult(customContent);
	}

	/** The service counts screen time; the stand-in has nothing to report. */
	public static void onActivityStoped(Activity activity) {
	}

	private static Intent feedback(Context context, int type) {
		return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
				.putExtra("feedback_type", type).putExtra("error_code", 0);
	}

	private static void log(String text) {
		if (XGPushConfig.debug) {
			Log.d(TAG, text);
		}
	}
}
