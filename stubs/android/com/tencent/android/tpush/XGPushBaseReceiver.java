// Stand-in for Tencent XG push's XGPushBaseReceiver: hands the stand-in's push broadcasts to the app's callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * The manifest registers the app's receiver for two actions:
 * - com.tencent.android.tpush.action.PUSH_MESSAGE: a pushed text message, extras "title", "content" and
 *   "custom_content" (a JSON string); goes to onTextMessage.
 * - com.tencent.android.tpush.action.FEEDBACK: the result of an operation, int extra "feedback_type":
 *   1 register, 2 unregister, 3 set tag, 4 delete tag (these with int "error_code", tags with "tag"),
 *   5 notification shown, 6 notification clicked (with "custom_content").
 * XGPushManager sends FEEDBACK on registration, on each local notification and on a screen opened from one.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	static final int TYPE_REGISTER = 1;
	static final int TYPE_UNREGISTER = 2;
	static final int TYPE_SET_TAG = 3;
	static final int TYPE_DELETE_TAG = 4;
	static final int TYPE_SHOWED = 5;
	static final int TYPE_CLICKED = 6;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_PUSH_MESSAGE.equals(action)) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
					intent.getStringExtra("content"), intent.getStringExtra("custom_content")));
		} else if (ACTION_FEEDBACK.equals(action)) {
			int errorCode = intent.getIntExtra("error_code", 0);
			switch (intent.getIntExtra("feedback_type", 0)) {
			case TYPE_REGISTER:
				onRegisterResult(context, errorCode, new XGPushRegisterResult());
				break;
			case TYPE_UNREGISTER:
				onUnregisterResult(context, errorCode);
				break;
			case TYPE_SET_TAG:
				onSetTagResult(context, errorCode, intent.getStringExtra("tag"));
				break;
			case TYPE_DELETE_TAG:
				onDeleteTagResult(context, errorCode, intent.getStringExtra("tag"));
				break;
			case TYPE_SHOWED:
				onNotifactionShowedResult(context, new XGPushShowedResult());
				break;
			case TYPE_CLICKED:
				onNotifactionClickedResult(context,
						new XGPushClickedResult(intent.getStringExtra("custom_content")));
				break;
			default:
				break;
			}
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
