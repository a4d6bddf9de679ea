package com.ralronia.samradar.activity.stockdeal;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralronia.samradar.R;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.umeng.analytics.MobclickAgent;

/**
 * 券商交易、开户和点评的H5页面(extra "h5"); 标题为券商名称(extra "name"), 没有时用网页标题.
 */
public class StockDealH5Activity extends Activity {

	private MySearchTitle title;
	private WebView webview;
	private ProgressBar pb_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		title = (MySearchTitle) findViewById(R.id.webview_title);
		final String name = getIntent().getStringExtra("name");
		title.setSingleTextTtile(name != null ? name : "");
		title.setShowOrHideRightBtn(false);
		title.setLeftLayoutListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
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
				if (name == null) {
					title.setSingleTextTtile(view.getTitle());
				}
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
		webview.loadUrl(getIntent().getStringExtra("h5"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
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
