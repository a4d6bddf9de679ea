/*
 * Shows a web page in a WebView and reacts to the page flow according to the "key" extra. onCreate
 * reads "link" and "key", sets up the title bar and share button for key "2", installs a
 * WebViewClient and a progress-tracking WebChromeClient, and loads the link. When a page URL
 * contains buystr, key "1" marks first use as done, makes sure a pkey is set or requested, and
 * moves on to HomeActivity, while key "2" just closes. Back from the title bar or the hardware key
 * returns to GuideActivity for key "1" and closes for key "2". The two pkey methods store a pkey
 * the server returns through Tools.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.HttpHeadParams;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class InvestCpqWebView extends Activity implements View.OnClickListener {
	private MySearchTitle title;
	private WebView webview;
	/**
	 * link is the page to load and to share. titl is only assigned when key is "2", so the share
	 * button does nothing in other cases. key selects between the two flows.
	 */
	private String link,titl,key;
	private ProgressBar pb_newsdetail;
	/**
	 * Any page URL containing this text ends the web flow in onPageStarted.
	 */
	private String buystr = "http://m.invest-app.example/download/index";
	// 投资测评
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_layout);

		initTitle();
		initView();
		link = getIntent().getStringExtra("link");
		key = getIntent().getStringExtra("key");

		// Only key "2" takes title and share settings from the intent; the literal string "null"
		// is treated like a missing title.
		if("2".equals(key)){
			titl = getIntent().getStringExtra("title");
			// A share value of -1 (extra absent) or 0 hides the right button, and 1 shows it with
			// the share icon; any other value leaves it hidden, as initTitle set it.
			int share = getIntent().getIntExtra("share",-1);
			if(null!=titl && !"null".equals(titl)){
				title.setSingleTextTtile(titl);
			}else{
				title.setSingleTextTtile(" ");
			}
			if(share==-1){
				title.setShowOrHideRightBtn(false);
			}else if(share==1){
				title.setShowOrHideRightBtn(true);
				title.setRightBtnImg(R.drawable.navigation_bar_icon_share);
			}else if(share==0){
				title.setShowOrHideRightBtn(false);
			}
		}


		webview.setWebViewClient(new WebViewClient() {
		    /** 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边 **/
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
		    		return true;
		    	}

			/** 网页开始加载时调用 **/
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// This is checked when the page starts, so the flow ends before the target page
				// renders; with any key other than "1" or "2" the page simply loads.
				if(url.contains(buystr)){
					if("1".equals(key)){
						// Clearing isUserFirstIn in first_pref records that this first-use flow
						// has finished.
						SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
				  	 	SharedPreferences.Editor editor = preferences.edit();
				  	 	editor.putBoolean("isUserFirstIn", false);
				  	 	editor.commit();

				  	 	//获取pKey,没有就重新获取
						if(!"".equals(Tools.getLoginInfoString(InvestCpqWebView.this))){
							//获取pKey,没有就重新获取
							if(!Tools.getLoginPKey(InvestCpqWebView.this).equals("app")){
								HttpHeadParams.getInstance().setPkey(Tools.getLoginPKey(InvestCpqWebView.this));
							}else{
								String uid = Tools.getLoginInfoString(InvestCpqWebView.this);
								RequestParams params = new RequestParams();
								params.put("uid", uid);
								// The request only starts here; its callback stores the result
								// after HomeActivity has been launched and this activity told to
								// finish.
								getLoginPkey(Constant.ACCOUNT_PKEY, params, "app");
							}
						}else{
							//获取pKey,没有就重新获取
							if(!Tools.getDisLoginPKey(InvestCpqWebView.this).equals("app")){
								HttpHeadParams.getInstance().setPkey(Tools.getDisLoginPKey(InvestCpqWebView.this));
							}else{
								getNoLoginPkey(Constant.ACCESS_RECORD, "app");
							}
						}

				  	 	Intent intent = new Intent(InvestCpqWebView.this,HomeActivity.class);
						startActivity(intent);
						finish();
					}else if("2".equals(key)){
						finish();
					}
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replaces the browser's error page with an empty HTML document.
				view.loadData("", "text/html;charset=UTF-8", null);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The loaded document's title replaces any title from the intent, while sharing
				// still uses titl.
				title.setSingleTextTtile(view.getTitle());
			}
		});
	    		webview.loadUrl(link);
    		webview.setWebChromeClient(new WebChromeClient() {
		    @Override
		    public void onProgressChanged(WebView view, int newProgress) {
			    super.onProgressChanged(view, newProgress);
			    //进度为100时隐藏进度条
			    pb_newsdetail.setProgress(newProgress);
			    pb_newsdetail.postInvalidate();
			    // This code never makes the bar visible again, so later page loads in this screen
			    // show no progress.
			    if (newProgress == 100) {
			    	pb_newsdetail.setVisibility(View.GONE);
			    }
		    }
    		});
    		//友盟推送
    		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 获取pkey,未登录时调用
	 * */
	private void getNoLoginPkey(String url,String defaulKey){
		// The default key goes into the header before sending. On code "200" with a message, the
		// message text becomes the stored not-logged-in pkey. Parse errors are swallowed and
		// failures do nothing, leaving the stored value unchanged so onPageStarted requests again
		// next time.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, new LoadCacheResponseLoginouthandler(InvestCpqWebView.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
					if(respObj!=null){
						if(respObj.getCode().equals("200")){
							if(respObj.getMessage()!=null){
								Tools.setDisLoginPKey(InvestCpqWebView.this,respObj.getMessage().toString());
							}
						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
	    }));
	}

	/**
	 * 获取pkey,登录后调用
	 * */
	private void getLoginPkey(String url,RequestParams params, String defaulKey){
		// Works like getNoLoginPkey but sends params (the uid) and stores the result as the
		// logged-in pkey.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, params,new LoadCacheResponseLoginouthandler(InvestCpqWebView.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
					if(respObj!=null){
						if(respObj.getCode().equals("200")){
							if(respObj.getMessage()!=null){
								Tools.setLoginPKey(InvestCpqWebView.this,respObj.getMessage().toString());
							}
						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}

	private void initTitle() {
		title = (MySearchTitle) findViewById(R.id.test_title);
		title.setSingleTextTtile("投资测评");
		title.setShowOrHideRightBtn(false);
		title.setLeftLayoutListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A title-bar back press with key "1" returns to GuideActivity, and with key "2"
				// just closes; any other key does nothing.
				if("1".equals(key)){
					Intent intent = new Intent(InvestCpqWebView.this,GuideActivity.class);
					startActivity(intent);
					finish();
				}else if("2".equals(key)){
					finish();
				}

			}
		});
		title.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(titl != null && !titl.isEmpty()){
					Tools.showShare(titl, link, InvestCpqWebView.this);
				}
			}
		});
	}

	private void initView() {
		webview = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = webview.getSettings();
		// JavaScript is on and caching is off, so each visit fetches the page fresh.
		webview.getSettings().setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(false); //设置不使用缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

	    webview.requestFocus();
	    // A wide viewport with overview mode fits the page to the screen width.
	    webSettings.setUseWideViewPort(true);
	    webSettings.setLoadWithOverviewMode(true);
	    webSettings.setSupportZoom(true); //支持缩放
	    webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放

	    pb_newsdetail = (ProgressBar) findViewById(R.id.pb_newsdetail);
	}

	@Override
	public void onClick(View arg0) {
		
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	 @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event)   {  
	         if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	        	// Back first steps through the WebView history. Only at its start does key decide
	        	// where to go, and the event then still reaches the default handler.
	        	if(webview.canGoBack()){
	        		webview.goBack();
	        		return true;
	        	}else{
	        		if("1".equals(key)){
						Intent intent = new Intent(InvestCpqWebView.this,GuideActivity.class);
						startActivity(intent);
						finish();
					}else if("2".equals(key)){
						finish();
					}
	        	}

	         }  
	         return super.onKeyDown(keyCode, event);  
	    }
}
