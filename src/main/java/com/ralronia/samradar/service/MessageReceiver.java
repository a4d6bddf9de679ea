/*
 * Handles Tencent XG push callbacks. Only onTextMessage does any work, and every other override is
 * empty. Each text message becomes a local notification with the same title and content. Its
 * optional custom JSON may attach an id or surl value and NewsLiveActivity as the target, and then
 * the notification is added.
 */
package com.ralronia.samradar.service;

import android.content.Context;

import com.ralronia.samradar.activity.NewsLiveActivity;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 自定义接收器
 * <p/>
 * 继承XGPushBaseReceiver的类
 *
 */
public class MessageReceiver extends XGPushBaseReceiver {

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {


        // Without a context or a message there is nothing to post, so the method returns before
        // building a notification.
        if (context == null || message == null) {
            return;
        }

        XGLocalMessage msg = new XGLocalMessage();
        msg.setTitle(message.getTitle());
        msg.setContent(message.getContent());

        String s = message.getCustomContent();
        // Custom content is optional; when it is null or empty the notification is still posted,
        // with no extras and no target activity.
        if (s != null && s.length() != 0) {
            JSONObject obj;
            try {
                obj = new JSONObject(s);
                // pid picks the payload: 1 copies id, 2 copies surl, and both target
                // NewsLiveActivity. A missing pid or any other value leaves msg with only its
                // title and content.
                if (!obj.isNull("pid")) {
                    // getInt throws on a value that cannot be read as a number; the catch below
                    // swallows this, and the notification still goes out.
                    int value = obj.getInt("pid");
                    if (value == 1) {
                        if (!obj.isNull("id")) {
                            String valueid = obj.getString("id");
                            HashMap<String, String> mapid = new HashMap<String, String>();
                            mapid.put("id", valueid);
                            msg.setCustomContent(mapid);
                        }
                        // The activity is set even when id is absent, so the notification opens
                        // NewsLiveActivity with no extras.
                        msg.setActivity(NewsLiveActivity.class.getName());
                    } else if (value == 2) {
                        // For example, {"pid":2,"surl":"a"} gives the map {surl=a} and the
                        // NewsLiveActivity target.
                        if (!obj.isNull("surl")) {
                            String valuesurl = obj.getString("surl");
                            HashMap<String, String> mapsurl = new HashMap<String, String>();
                            mapsurl.put("surl", valuesurl);
                            msg.setCustomContent(mapsurl);
                        }
                        msg.setActivity(NewsLiveActivity.class.getName());
                    }
                }

            } catch (Exception e) {
            }

        }
        // Runs even after a parse failure because the catch is empty, so msg keeps whatever was
        // set before the exception.
        XGPushManager.addLocalNotification(context, msg);

    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
    }

}
