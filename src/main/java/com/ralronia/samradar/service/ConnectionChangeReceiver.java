/*
 * Reacts to connectivity broadcasts. When the network is down it shows a short toast, and when it
 * is up it makes sure a pkey is available for HTTP requests. A stored key other than "app" goes
 * straight into the HttpHeadParams singleton. When the stored key is "app", a request is sent,
 * with the stored login string as uid if login info exists and with no parameters if it does not.
 * Both private fetchers set the "app" header first, and on a 200 reply with a message they save
 * the returned key through Tools. The callbacks store it but do not put it into HttpHeadParams
 * themselves.
 */
package com.ralronia.samradar.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.HttpHeadParams;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.loopj.android.http.RequestParams;

/**
 * 　* @ClassName: ConnectionChangeReceiver
 * 　* @Description: 网络状态变化监测
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Tools.isNetWorkConnected(context)) {
            //网络断开的时候执行的方法
            Toast.makeText(context, "网络断开连接", Toast.LENGTH_SHORT).show();
        } else {
            // A non-empty login info string selects the logged-in path, and the same string is
            // sent below as the uid parameter.
            if (!"".equals(Tools.getLoginInfoString(context))) {
                String pkey = Tools.getLoginPKey(context);
                // "app" works as a marker: any other stored value is used as is, while "app" sends
                // a request for a new key.
                if (!pkey.equals("app")) {
                    HttpHeadParams.getInstance().setPkey(Tools.getLoginPKey(context));

                } else {
                    String uid = Tools.getLoginInfoString(context);
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("uid", uid);
                    getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app", context);
                }
            } else {
                // The not-logged-in key is stored apart from the login key and goes through the
                // same "app" check.
                String disLoginPKey = Tools.getDisLoginPKey(context);
                if (!disLoginPKey.equals("app")) {
                    HttpHeadParams.getInstance().setPkey(Tools.getDisLoginPKey(context));
                } else {
                    getNoLoginPkey(Constant.ACCESS_RECORD, "app", context);
                }

            }
        }
    }

    /**
     * 获取未登录情况下的key
     *
     * @param url
     * @param defaulKey
     * @param context
     */
    private void getNoLoginPkey(String url, final String defaulKey, final Context context) {
        //加个请求头
        Tools.setHeader(defaulKey);
        // Only the success callback does work; the other overrides only call super.
        RequstClient.get(url, new LoadCacheResponseLoginouthandler(context, new
                LoadDatahandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // A parse error, or a null code that makes equals throw, lands in the
                        // empty catch, so the stored key is left as it was.
                        try {
                            RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
                            if (respObj != null) {
                                if (respObj.getCode().equals("200")) {
                                    if (respObj.getMessage() != null) {
                                        // The message object is stored in its toString form, so
                                        // whatever type the parser produced is saved as text.
                                        Tools.setDisLoginPKey(context, respObj.getMessage().toString());
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }

                    }

                    // A failed request stores nothing, so the previously stored key is kept.
                    @Override
                    public void onFailure(String error, String msg) {
                        super.onFailure(error, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }));

    }

    /**
     * 获取登录情况下的key
     *
     * @param url
     * @param defaulKey
     * @param context
     */
    private void getLoginPkey(String url, RequestParams requestParams, final String defaulKey, final Context
            context) {
        //加个请求头
        Tools.setHeader(defaulKey);
        // Same flow as the not-logged-in fetch, with the uid parameters added to the request.
        RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(context, new
                LoadDatahandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        try {
                            RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
                            if (respObj != null) {
                                if (respObj.getCode().equals("200")) {
                                    if (respObj.getMessage() != null) {
                                        // Saves to the login key slot; on a later network change
                                        // that value is found by getLoginPKey.
                                        Tools.setLoginPKey(context, respObj.getMessage().toString());
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onFailure(String error, String msg) {
                        super.onFailure(error, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }));

    }
}
