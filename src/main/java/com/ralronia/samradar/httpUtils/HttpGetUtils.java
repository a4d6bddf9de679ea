/*
 * Sends blocking HTTP GET and POST requests through Apache HttpClient and returns the response
 * body as a string. Each of the four methods builds its own DefaultHttpClient with 10-second
 * connect and socket timeouts and passes the path through ServerSetting.url. When a Context is
 * given, each copies device and location values from the MyApplication object into request
 * headers. The parameter variants flatten a list of maps into name-value pairs: GET appends them
 * as a URL-encoded query string and POST sends them as a form body. An exception or a non-200
 * status leaves the result empty, and every call shuts the client's connection manager down in
 * finally.
 */
package com.ralronia.samradar.httpUtils;

import android.content.Context;
import android.util.Log;

import com.ralronia.samradar.constant.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpGetUtils {
	
	/**
	 * Being static, this is shared by all callers. Every call that gets a non-null Context
	 * overwrites it, and that same call reads it straight away to fill the headers.
	 */
	private static MyApplication myApplicationData;
	/** Http连接超时设置 */
	private static final int REQUEST_TIMEOUT = 10000;// 10秒
	/** Http请求超时设置 */
	private static final int SO_TIMEOUT = 10000;// 10秒
	
	// GET方式，不带请求参数
		public static String sendGetMessage(Context context,String getUrl,String charset) {
			// Stays empty on a caught exception, on a status other than 200, or when there is no
			// entity, so callers see those cases the same way as an empty body.
			String result = "";

			// 设置Http连接参数
			BasicHttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时时间
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					REQUEST_TIMEOUT);
			// 设置请求超时时间
			HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
			// A fresh client per call, never reused; the finally block shuts its connection
			// manager down, so no connection outlives the call.
			HttpClient hc = new DefaultHttpClient(httpParameters);
			try {
				// 创建 HttpGet对象。
				HttpGet get = new HttpGet(ServerSetting.url(getUrl));
				// Logs the full resolved URL at error level on every request.
				Log.e("http地址：", get.getURI().toString());
				// With a null Context no custom headers are set and the request goes out without
				// them.
				if(context!=null){
					// The cast needs the application object to be a MyApplication; any other type
					// throws ClassCastException, which is caught below and yields an empty result.
					myApplicationData = (MyApplication)context.getApplicationContext();
					 get.setHeader("uuid",myApplicationData.getUuid());
					 get.setHeader("version",myApplicationData.getVersion());
					 get.setHeader("os",myApplicationData.getOsType());
					 get.setHeader("mobile",myApplicationData.getMobile());
					 get.setHeader("lat",myApplicationData.getLat());
					 get.setHeader("lon",myApplicationData.getLon());
					 get.setHeader("addr",myApplicationData.getAddr());
				 }
				// 使用 HttpClient 对象执行Get请求 获取HttpResponse 对象
				HttpResponse hr = hc.execute(get);

				// 请求成功的情况下
				if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// Only an exact 200 is read; 204 or any other status returns the empty string.
					HttpEntity he = hr.getEntity();
					if (he != null) {
						// 获取服务器返回的响应字符串
						result = EntityUtils.toString(he, charset);// 使用charset来解码
					}
				}
			} catch (Exception ex) {
				// Failures are only printed and not rethrown, so the caller just receives the
				// initial empty string.
				ex.printStackTrace();
			} finally {
				// Runs on success and on failure, after the entity has already been read into a
				// string.
				hc.getConnectionManager().shutdown();
			}
			return result;
		}
	// GET方式，带请求参数
	public static String sendGetMessage(Context context,String getUrl,String charset, List<Map<String, String>> param) {
		
		String result = "";
		// Built outside the try block, so a null param list throws NullPointerException to the
		// caller instead of returning an empty string.
		String paramCode = null;
		List<BasicNameValuePair> mybasics = new ArrayList<BasicNameValuePair>();
		// Flattens every map in order into one pair list. For example, [{a=1},{b=2,c=3}] gives
		// a=1, b=2, c=3, with the order inside each map following its entry set. Keys repeated
		// across maps are all kept.
		for(int i=0;i<param.size();i++){
			Set<Entry<String, String>> entrySet = param.get(i).entrySet();
			for (Entry<String, String> entry : entrySet) {
				mybasics.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
			}
		}
		// 对参数进行URL编码
		paramCode = URLEncodedUtils.format(mybasics, charset);
		// 设置Http连接参数
		BasicHttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时时间
		HttpConnectionParams.setConnectionTimeout(httpParameters,REQUEST_TIMEOUT);
		// 设置请求超时时间
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
		HttpClient hc = new DefaultHttpClient(httpParameters);
		// The query is joined before ServerSetting.url sees it. For example, path "list" with a=1
		// and b="x y" becomes "list?a=1&b=x+y", and an empty list still leaves a trailing "list?".
		try {
			// 创建 HttpGet对象。
			HttpGet get = new HttpGet(ServerSetting.url(getUrl + "?" + paramCode));
			Log.e("http地址：", get.getURI().toString());
			if(context!=null){
				myApplicationData = (MyApplication)context.getApplicationContext();
				 get.setHeader("uuid",myApplicationData.getUuid());
				 get.setHeader("version",myApplicationData.getVersion());
				 get.setHeader("os",myApplicationData.getOsType());
				 get.setHeader("mobile",myApplicationData.getMobile());
				 get.setHeader("lat",myApplicationData.getLat());
				 get.setHeader("lon",myApplicationData.getLon());
				 get.setHeader("addr",myApplicationData.getAddr());
			 }
			// 使用 HttpClient 对象执行Get请求 获取HttpResponse 对象
			HttpResponse hr = hc.execute(get);

			// 请求成功的情况下
			if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity he = hr.getEntity();
				if (he != null) {
					// 获取服务器返回的响应字符串
					result = EntityUtils.toString(he, charset);// 使用charset来解码
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			hc.getConnectionManager().shutdown();
		}
		return result;
	}
	
	public static String sendPostMessage(Context context,String postUrl,String charset,
			 List<Map<String, String>> param) {
		String result = "";
		// Same flattening as the GET variant, but inside the method it runs before the try block,
		// so a null param list throws instead of returning empty.
		List<NameValuePair> mybasics = new ArrayList<NameValuePair>();
		for(int i=0;i<param.size();i++){
			Set<Entry<String, String>> entrySet = param.get(i).entrySet();
			for (Entry<String, String> entry : entrySet) {
				mybasics.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
			}
		}

		// 设置Http连接参数
		BasicHttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时时间
		HttpConnectionParams.setConnectionTimeout(httpParameters,REQUEST_TIMEOUT);
		// 设置请求超时时间
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
		HttpClient hc = new DefaultHttpClient(httpParameters);
		try {
			// 创建 HttpPost对象。
			HttpPost post = new HttpPost(ServerSetting.url(postUrl));
			Log.e("http地址：", post.getURI().toString());
			if(context!=null){
				myApplicationData = (MyApplication)context.getApplicationContext();
				 post.setHeader("uuid",myApplicationData.getUuid());
				 post.setHeader("os",myApplicationData.getOsType());
				 post.setHeader("version",myApplicationData.getVersion());
				 post.setHeader("mobile",myApplicationData.getMobile());
				 post.setHeader("lat",myApplicationData.getLat());
				 post.setHeader("lon",myApplicationData.getLon());
				 post.setHeader("addr",myApplicationData.getAddr());
			 }
			// 以表单形式提交请求参数
			UrlEncodedFormEntity enty = new UrlEncodedFormEntity(mybasics,
					charset);
			// The form entity holds the pairs URL-encoded in charset. An unsupported charset
			// throws while it is built, and that ends the call with an empty result.
			post.setEntity(enty);
			// 使用 HttpClient 对象执行Post请求 获取HttpResponse 对象
			HttpResponse hr = hc.execute(post);

			// 请求成功的情况下
			if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity he = hr.getEntity();
				if (he != null) {
					// 获取服务器返回的响应字符串
					result = EntityUtils.toString(he, charset);// 使用charset来解码
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			hc.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * POST with no parameters; apart from the body it follows the same header, status and shutdown
	 * rules as the form variant.
	 */
	public static String sendPostMessage(Context context,String postUrl, String charset) {
		String result = "";

		// 设置Http连接参数
		BasicHttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时时间
		HttpConnectionParams.setConnectionTimeout(httpParameters,REQUEST_TIMEOUT);
		// 设置请求超时时间
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
		HttpClient hc = new DefaultHttpClient(httpParameters);
		try {
			// 创建 HttpPost对象。
			HttpPost post = new HttpPost(ServerSetting.url(postUrl));
			Log.e("http地址：", post.getURI().toString());
			if(context!=null){
				myApplicationData = (MyApplication)context.getApplicationContext();
				 post.setHeader("uuid",myApplicationData.getUuid());
				 post.setHeader("os",myApplicationData.getOsType());
				 post.setHeader("version",myApplicationData.getVersion());
				 post.setHeader("mobile",myApplicationData.getMobile());
				 post.setHeader("lat",myApplicationData.getLat());
				 post.setHeader("lon",myApplicationData.getLon());
				 post.setHeader("addr",myApplicationData.getAddr());
			 }
			// 设置空的请求体
			StringEntity enty = new StringEntity("", charset);
			// An explicit zero-length entity is attached, so the request carries a body of length
			// zero rather than none.
			post.setEntity(enty);
			// 使用 HttpClient 对象执行Post请求 获取HttpResponse 对象
			HttpResponse hr = hc.execute(post);

			// 请求成功的情况下
			if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity he = hr.getEntity();
				if (he != null) {
					// 获取服务器返回的响应字符串
					result = EntityUtils.toString(he, charset);// 使用charset来解码
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			hc.getConnectionManager().shutdown();
		}
		return result;
	}
}
