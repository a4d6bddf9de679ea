/*
 * Loads a fund-buying web page in a WebView after obtaining a token for it. loadToken chooses a
 * route from the login state and the stored key: a usable key goes straight to loadFundToken,
 * otherwise getLoginPkey or getNoLoginPkey first fetches and stores a key and then calls it. With
 * tag "token" the result feeds jumpFundView and LoadWebView, falling back to an address with an
 * empty tok on failure. Page script can call getFundPosts through the "webkit" interface, which
 * fetches a token and posts the extended address to the static handler for loading.
 */
package com.ralronia.samradar.activity.ranklist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class FundBuyWebView extends Activity implements View.OnClickListener {

	private MySearchTitle titl;
	/**
	 * Message code the static handler acts on; msg.obj carries the address to load.
	 */
	public final static int HANDLER_LOAD_FUND_URL = 100;
	private static final String FUND_HOST = "fund.stockportal.example";
	/**
	 * Static so the static handler can reach it; assigned in initView and cleared in onDestroy,
	 * and LoadWebView and the handler skip work when it is null.
	 */
	static WebView webview;
	private ProgressBar pb_newsdetail;

	private String link;

	private Context mContext;

	private String uid;

	/**
	 * Address captured by getFundPosts; loadFundToken appends the token to it for the "message"
	 * tag.
	 */
	private String loadUrl = "";
	/**
	 * Key from the launching Intent, used only as the uid for tokens requested by page script
	 * through getFundPosts.
	 */
	private String pkey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_buy_jijin_layout);
		mContext = this;
		// An empty uid is treated as logged out by loadToken and jumpFundView.
		uid = Tools.getLoginInfoString(mContext);
		initTitle();
		initView();
		pkey = getIntent().getStringExtra("pkey");

		loadToken();

		PushAgent.getInstance(this).onAppStart();

	}

	/**
	 * Four routes: logged in or not, crossed with whether the stored key equals "app". Any other
	 * stored key is used at once as the uid of the token request; when it equals "app", a key is
	 * first fetched from the account or record service.
	 */
	private void loadToken() {
		if (!"".equals(uid)) {

			String loginPkey = Tools.getLoginPKey(this);

			if (!loginPkey.equals("app")) {

				RequestParams requestParams = new RequestParams();
				requestParams.put("uid", loginPkey);

				loadFundToken(Constant.ACCESS_TOKEN, requestParams, loginPkey,
						"token");

			} else {
				RequestParams requestParams = new RequestParams();
				requestParams.put("uid", uid);
				getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,
						"app");
			}

		} else {

			String disloginPkey = Tools.getDisLoginPKey(mContext);

			if (!disloginPkey.equals("app")) {

				RequestParams requestParams = new RequestParams();
				requestParams.put("uid", disloginPkey);
				loadFundToken(Constant.ACCESS_TOKEN, requestParams,
						disloginPkey, "token");
			} else {
				getNoLoginPkey(Constant.ACCESS_RECORD, "app");
			}
		}
	}

	/**
	 * Returns early once onDestroy has cleared the static field. Links clicked in the page load
	 * inside the WebView, a load error replaces the page with an empty document, and the title bar
	 * follows the page title.
	 */
	private void LoadWebView(String url) {

		if (webview == null) {
			return;
		}
		link = url;

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);

				view.loadData("", "text/html;charset=UTF-8", null);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

				titl.setSingleTextTtile(view.getTitle());

			}

		});

		webview.loadUrl(link);

		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				super.onProgressChanged(view, newProgress);

				pb_newsdetail.setProgress(newProgress);
				pb_newsdetail.postInvalidate();

				// The bar is hidden at 100 and nothing in this class shows it again for later
				// navigations.
				if (newProgress == 100) {

					pb_newsdetail.setVisibility(View.GONE);

				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

		});

		// Exposes AndroidNative to page script under the name "webkit".
		webview.addJavascriptInterface(new AndroidNative(), "webkit");
	}

	class AndroidNative {

		/**
		 * WebView calls this on a background thread; addresses failing isFundPage are dropped
		 * before any token request is made.
		 */
		@JavascriptInterface
		public void getFundPosts(String url) {

			if (!isFundPage(url)) {
				return;
			}
			loadUrl = url;
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", pkey);
			loadFundToken(Constant.ACCESS_TOKEN, requestParams, pkey, "message");
		}

	}

	private void initTitle() {

		titl = (MySearchTitle) findViewById(R.id.jijin_buy_title);
		titl.setSingleTextTtile("");
		titl.setShowOrHideRightBtn(false);
		titl.setLeftLayoutListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				FundBuyWebView.this.finish();

			}
		});

	}

	private void initView() {

		webview = (WebView) findViewById(R.id.jijin_webview);
		WebSettings settings = webview.getSettings();
		webview.getSettings().setJavaScriptEnabled(true);
		webview.requestFocus();

		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		pb_newsdetail = (ProgressBar) findViewById(R.id.pb_jijin);

	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {

		default:
			break;
		}

	}

	/**
	 * Loads addresses posted by loadFundToken, but only while the WebView's current page passes
	 * isFundPage; a null msg.obj becomes an empty address.
	 */
	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			String handlerMsg = "";
			if (msg.obj != null) {
				handlerMsg = msg.obj.toString();
			}
			switch (msg.what) {
			case HANDLER_LOAD_FUND_URL:
				if (webview != null && isFundPage(webview.getUrl())) {
					webview.loadUrl(handlerMsg);
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Accepts only an https address whose host equals FUND_HOST ignoring case; null, another host
	 * or http on FUND_HOST return false.
	 */
	private static boolean isFundPage(String pageUrl) {
		if (pageUrl == null) {
			return false;
		}
		Uri uri = Uri.parse(pageUrl);
		String host = uri.getHost();
		// the token is only ever added to an https address of the fund site
		return host != null && host.equalsIgnoreCase(FUND_HOST) && "https".equalsIgnoreCase(uri.getScheme());
	}

	@Override
	protected void onResume() {

		super.onResume();

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		WebView view = (WebView) findViewById(R.id.jijin_webview);
		// Clears the static field only when it still points at this activity's WebView, so a view
		// assigned by a newer instance is left alone.
		if (webview == view) {
			webview = null;
		}
		if (view != null) {
			view.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back steps through the WebView history before leaving the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets the header to defaulKey, then requests a token with the given uid. For tag "message" a
	 * non-empty token is posted to the handler as loadUrl plus "&tok=" and the token, so loadUrl
	 * ending "?id=7" with token T gives "?id=7&tok=T", and every other outcome is dropped. For tag
	 * "token" a non-empty token opens the fund page with it, and every failure opens the page with
	 * an empty tok.
	 */
	private void loadFundToken(String url, RequestParams params,
			final String defaulKey, final String tag) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(String data) {

						super.onSuccess(data);
						if (data != "") {
							try {
								RespObj respObj = JsonTools.jsonStringToObject(
										data, RespObj.class);
								if (respObj.getCode().equals("200")
										&& respObj.getMessage() != null) {
									// The message is cast to String, so a message of another type
									// throws and is handled by the catch below.
									String jsonString = (String) respObj
											.getMessage();
									if (jsonString != null
											&& !jsonString.equals("")) {
										if (tag.equals("message")) {
											Message message = handler
													.obtainMessage();
											message.what = HANDLER_LOAD_FUND_URL;
											message.obj = loadUrl + "&tok="
													+ jsonString;
											handler.sendMessage(message);
										} else {
											LoadWebView(jumpFundView(true, jsonString));
										}
									} else {
										if (!tag.equals("message")) {
											LoadWebView(jumpFundView(true, ""));
										}
									}
								} else if (!tag.equals("message")) {
									LoadWebView(jumpFundView(true, ""));
								}
							} catch (Exception ex) {
								if (!tag.equals("message")) {
									LoadWebView(jumpFundView(true, ""));
								}
							}

						} else {
							if (!tag.equals("message")) {
								LoadWebView(jumpFundView(true, ""));
							}
						}

					}

					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						if (!tag.equals("message")) {
							LoadWebView(jumpFundView(true, ""));
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				}));
	}

	/**
	 * 获取未登录账户
	 */
	private void getNoLoginPkey(String url, final String defaulKey) {
		// Fetches a key for a logged-out user with "app" as the header key, stores it with
		// setDisLoginPKey and requests a token with it. A reply that is not 200 or has no message
		// loads no page; an exception or a failed request opens the page with an empty tok.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, new LoadCacheResponseLoginouthandler(mContext,
				new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(String data) {

						super.onSuccess(data);
						try {

							RespObj respObj = JsonTools.jsonStringToObject(
									data, RespObj.class);
							if (respObj != null
									&& respObj.getCode().equals("200")
									&& respObj.getMessage() != null) {

								Tools.setDisLoginPKey(mContext, respObj
										.getMessage().toString());
								RequestParams requestParams = new RequestParams();
								requestParams.put("uid", respObj.getMessage()
										.toString());
								loadFundToken(Constant.ACCESS_TOKEN,
										requestParams, respObj.getMessage()
												.toString(), "token");
							}

						} catch (Exception ex) {
							LoadWebView(jumpFundView(true, ""));
						}

					}

					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						LoadWebView(jumpFundView(true, ""));
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				}));

	}

	/**
	 * 获取已登录账户
	 */
	private void getLoginPkey(String url, RequestParams requestParams,
			final String defaulKey) {
		// Same chain as getNoLoginPkey for a logged-in user, storing the key with setLoginPKey; a
		// non-200 reply or a null message loads no page.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(mContext,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();

							}

							@Override
							public void onSuccess(String data) {

								super.onSuccess(data);

								RespObj respObj = JsonTools.jsonStringToObject(
										data, RespObj.class);
								if (respObj != null
										&& respObj.getCode().equals("200")
										&& respObj.getMessage() != null) {

									Tools.setLoginPKey(mContext, respObj
											.getMessage().toString());
									RequestParams requestParams = new RequestParams();
									requestParams.put("uid", respObj
											.getMessage().toString());
									loadFundToken(Constant.ACCESS_TOKEN,
											requestParams, respObj.getMessage()
													.toString(), "token");

								}

							}

							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								LoadWebView(jumpFundView(true, ""));
							}

							@Override
							public void onFinish() {
								super.onFinish();

							}
						}));

	}

	/**
	 * 定位基金页面
	 * 
	 * @param isExit 是否附带tok
	 * @param tok
	 */
	private String jumpFundView(boolean isExit, String tok) {
		// uid carries the stored key and userid the login uid, which is left empty when logged
		// out; with isExit false, tok is left empty. For example, logged out with key K and tok T,
		// the query is uid=K&userid=&tok=T&from=android.
		String link = "";
		if (!"".equals(uid)) {
			if (isExit) {
				link = "https://fund.stockportal.example?" + "uid="
						+ Tools.getLoginPKey(mContext) + "&userid=" + uid
						+ "&tok=" + tok + "&from=" + "android";
			} else {
				link = "https://fund.stockportal.example?" + "uid="
						+ Tools.getLoginPKey(mContext) + "&userid=" + uid
						+ "&tok=" + "&from=" + "android";

			}

		} else {

			if (isExit) {
				link = "https://fund.stockportal.example?" + "uid="
						+ Tools.getDisLoginPKey(mContext) + "&userid=" + "&tok="
						+ tok + "&from=" + "android";
			} else {
				link = "https://fund.stockportal.example?" + "uid="
						+ Tools.getDisLoginPKey(mContext) + "&userid=" + "&tok="
						+ "&from=" + "android";

			}
		}
		return link;
	}

}
