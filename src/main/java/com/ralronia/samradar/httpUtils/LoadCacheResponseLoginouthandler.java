package com.ralronia.samradar.httpUtils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * The response handler every request uses: hands loopj's callbacks on to a LoadDatahandler, with
 * the body as text. Created on the main thread, it answers there.
 */
public class LoadCacheResponseLoginouthandler extends AsyncHttpResponseHandler {

	private final LoadDatahandler mHandler;

	/**
	 * The context is taken as the callers pass it; handing on the answer needs none.
	 */
	public LoadCacheResponseLoginouthandler(Context context, LoadDatahandler handler) {
		this.mHandler = handler;
	}

	@Override
	public void onStart() {
		mHandler.onStart();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		mHandler.onSuccess(bodyText(responseBody));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		String message = error != null ? error.toString() : String.valueOf(statusCode);
		mHandler.onFailure(message, bodyText(responseBody));
	}

	@Override
	public void onFinish() {
		mHandler.onFinish();
	}

	private String bodyText(byte[] body) {
		if (body == null) {
			return "";
		}
		try {
			return new String(body, getCharset());
		} catch (java.io.UnsupportedEncodingException e) {
			return new String(body);
		}
	}
}
