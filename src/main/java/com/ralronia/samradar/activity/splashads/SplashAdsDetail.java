package com.ralronia.samradar.activity.splashads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralronia.samradar.R;
import com.ralronia.samradar.activity.GuideActivity;
import com.ralronia.samradar.activity.HomeActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.javaBean.ClientAds;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动页广告详情: 在WebView中打开广告(extra "href", 整个ClientAds)的链接. 返回时和启动页一样,
 * 首次启动进入引导页, 否则进入首页.
 */
public class SplashAdsDetail extends Activity {

	private MySearchTitle title;
	private WebView webview;
	private ProgressBar pb_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		title = (MySearchTitle) findViewById(R.id.webview_title);
		title.setSingleTextTtile("");
		title.setShowOrHideRightBtn(false);
		title.setLeftLayoutListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		pb_webview = (ProgressBar) findViewById(R.id.pb_webview);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.loadData(Constant.Error_Html, "text/html;charset=UTF-8", null);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				title.setSingleTextTtile(view.getTitle());
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				pb_webview.setProgress(newProgress);
				if (newProgress == 100) {
					pb_webview.setVisibility(View.GONE);
				}
			}
		});
		ClientAds clientAds = (ClientAds) getIntent().getSerializableExtra("href");
		webview.loadUrl(clientAds.getHref());
	}

	private void goBack() {
		boolean isFirstIn = getSharedPreferences(Constant.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE)
				.getBoolean(Constant.isFirstIn, true);
		startActivity(new Intent(SplashAdsDetail.this, isFirstIn ? GuideActivity.class : HomeActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				goBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
