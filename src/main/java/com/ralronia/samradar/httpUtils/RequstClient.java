/*
 * Sends HTTP POST and GET requests through the loopj AsyncHttpClient, creating a new client on
 * every call so headers never carry over between requests. Each call reads the current values from
 * the shared HttpHeadParams instance, attaches those that are set, and adds a timestamped
 * accessKey when pkey is present. It then passes the path through ServerSetting.url and hands the
 * response to the caller's AsyncHttpResponseHandler asynchronously. The post and get bodies are
 * identical apart from the final verb, so a header change has to be made in both.
 */
package com.ralronia.samradar.httpUtils;

import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.ParamsProperties;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;

/**
 * 网络数据请求客户端
 */
public class RequstClient {

    /**
     * 普通请求
     */
    public static void post(String path, AsyncHttpResponseHandler responseHandler) {
        // Delegates with null params, so the request carries headers but no form parameters.
        post(path, null, responseHandler);
    }

    /**
     * 带参数的请求
     */
    public static void post(String path, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        // Client creation, every header step and the dispatch share one try block, so an exception
        // at any step stops the remaining headers and the send.
        try {
            /********************************** HTTP请求部分 ************************************/
            AsyncHttpClient mClient = new AsyncHttpClient();
            // mClient stays a strong local reference until the method returns, so get() on this
            // reference yields the same client at every step below.
            WeakReference<AsyncHttpClient> weakReferenceAsync = new WeakReference<AsyncHttpClient>(
                    mClient);
            if (weakReferenceAsync != null && weakReferenceAsync.get() != null) {
                /*********************************** 设置请求头 *********************************/
                String uuid = HttpHeadParams.getInstance().getUuid();
                // Each optional header is added only when its value is non-null; an empty string
                // is still passed to addHeader.
                if (uuid != null)
                    weakReferenceAsync.get().addHeader("uuid", uuid);
                String version = HttpHeadParams.getInstance().getVersion();
                if (version != null)
                    weakReferenceAsync.get().addHeader("version", version);
                String os = HttpHeadParams.getInstance().getOs();
                if (os != null)
                    weakReferenceAsync.get().addHeader("os", os);
                String lat = HttpHeadParams.getInstance().getLat();
                if (lat != null)
                    weakReferenceAsync.get().addHeader("lat", lat);
                String lon = HttpHeadParams.getInstance().getLon();
                if (lon != null)
                    weakReferenceAsync.get().addHeader("lon", lon);
                String addr = HttpHeadParams.getInstance().getAddr();
                if (addr != null)
                    weakReferenceAsync.get().addHeader("addr", addr);
                String market = HttpHeadParams.getInstance().getMarket();
                if (market != null)
                    weakReferenceAsync.get().addHeader("market", market);
                String mac = HttpHeadParams.getInstance().getMac();
                if (mac != null)
                    weakReferenceAsync.get().addHeader("mac", mac);
                String imei = HttpHeadParams.getInstance().getImei();
                if (imei != null)
                    weakReferenceAsync.get().addHeader("imei", imei);
                // Three retries and a 10000 ms timeout apply to this client only. Its position
                // among the header steps does not matter, because nothing is sent until the final
                // post.
                weakReferenceAsync.get()
                        .setMaxRetriesAndTimeout(3, 10000);
                String mobile = HttpHeadParams.getInstance().getMobile();
                if (mobile != null)
                    weakReferenceAsync.get().addHeader("mobile", mobile);
                String useridHead = HttpHeadParams.getInstance().getUserid();
                // userid alone is also skipped when it is empty, so an empty id produces no userid
                // header at all.
                if (useridHead != null && !useridHead.equals(""))
                    weakReferenceAsync.get().addHeader("userid", useridHead);
                String pkey = HttpHeadParams.getInstance().getPkey();
                // pkey, t and accessKey are added together or not at all.
                if (pkey != null) {
                    weakReferenceAsync.get().addHeader("pkey", pkey);
                    // The timestamp is read once and reused for both the t header and the digest,
                    // so the server receives the same value in both places.
                    String t = System.currentTimeMillis() + "";
                    String local_key = ParamsProperties.getLocalKey();
                    weakReferenceAsync.get().addHeader("t", t);
                    // accessKey is Tools.getMD5Value of the local key, t and pkey joined by
                    // commas. For example, local key k, t 1234 and pkey p1 give the input
                    // k,1234,p1.
                    weakReferenceAsync
                            .get()
                            .addHeader("accessKey",
                                    Tools.getMD5Value(local_key + "," + t + "," + pkey));
                }
                // token is added after the signed headers and is not part of the accessKey input.
                String token = HttpHeadParams.getInstance().getToken();
                if (token != null)
                    weakReferenceAsync.get().addHeader("token", token);
                /********************************** 发送HTTP请求 ************************************/
                weakReferenceAsync.get().post(ServerSetting.url(path), params, responseHandler);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same as the two-argument post: null params, headers only.
     */
    public static void get(String path, AsyncHttpResponseHandler responseHandler) {
        get(path, null, responseHandler);
    }

    /**
     * Mirrors post step for step, including header order, retry settings and accessKey signing.
     * Only the final call issues GET instead of POST, so any params go into the query string.
     */
    public static void get(String path, RequestParams params,
            AsyncHttpResponseHandler responseHandler) {
        try {
            /********************************** HTTP请求部分 ************************************/
            AsyncHttpClient mClient = new AsyncHttpClient();
            WeakReference<AsyncHttpClient> weakReferenceAsync = new WeakReference<AsyncHttpClient>(
                    mClient);
            // As in post, this check passes because mClient is still held locally.
            if (weakReferenceAsync != null && weakReferenceAsync.get() != null) {
                /*********************************** 设置请求头 *********************************/
                String uuid = HttpHeadParams.getInstance().getUuid();
                if (uuid != null)
                    weakReferenceAsync.get().addHeader("uuid", uuid);
                String version = HttpHeadParams.getInstance().getVersion();
                if (version != null)
                    weakReferenceAsync.get().addHeader("version", version);
                String os = HttpHeadParams.getInstance().getOs();
                if (os != null)
                    weakReferenceAsync.get().addHeader("os", os);
                String lat = HttpHeadParams.getInstance().getLat();
                if (lat != null)
                    weakReferenceAsync.get().addHeader("lat", lat);
                String lon = HttpHeadParams.getInstance().getLon();
                if (lon != null)
                    weakReferenceAsync.get().addHeader("lon", lon);
                String addr = HttpHeadParams.getInstance().getAddr();
                if (addr != null)
                    weakReferenceAsync.get().addHeader("addr", addr);
                String market = HttpHeadParams.getInstance().getMarket();
                if (market != null)
                    weakReferenceAsync.get().addHeader("market", market);
                String mac = HttpHeadParams.getInstance().getMac();
                if (mac != null)
                    weakReferenceAsync.get().addHeader("mac", mac);
                String imei = HttpHeadParams.getInstance().getImei();
                if (imei != null)
                    weakReferenceAsync.get().addHeader("imei", imei);
                weakReferenceAsync.get()
                        .setMaxRetriesAndTimeout(3, 10000);
                String mobile = HttpHeadParams.getInstance().getMobile();
                if (mobile != null)
                    weakReferenceAsync.get().addHeader("mobile", mobile);
                String useridHead = HttpHeadParams.getInstance().getUserid();
                if (useridHead != null && !useridHead.equals(""))
                    weakReferenceAsync.get().addHeader("userid", useridHead);
                String pkey = HttpHeadParams.getInstance().getPkey();
                if (pkey != null) {
                    weakReferenceAsync.get().addHeader("pkey", pkey);
                    String t = System.currentTimeMillis() + "";
                    String local_key = ParamsProperties.getLocalKey();
                    weakReferenceAsync.get().addHeader("t", t);
                    weakReferenceAsync
                            .get()
                            .addHeader("accessKey",
                                    Tools.getMD5Value(local_key + "," + t + "," + pkey));
                }
                String token = HttpHeadParams.getInstance().getToken();
                if (token != null)
                    weakReferenceAsync.get().addHeader("token", token);
                /********************************** 发送HTTP请求 ************************************/
                weakReferenceAsync.get().get(ServerSetting.url(path), params, responseHandler);
            }
        } catch (Exception e) {
        }
    }

}
