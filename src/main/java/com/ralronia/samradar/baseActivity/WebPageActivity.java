/*
 * Base for screens that show one web page: a subclass calls showPage from onCreate, which sets the
 * layout, wires the title bar and WebView, and starts loading. Links open inside the same WebView,
 * a load error replaces the page with Constant.Error_Html, and the progress bar follows loading
 * and hides at 100. Subclasses hook into pageFinished and leave, and back steps through page
 * history before calling leave.
 */
package com.ralronia.samradar.baseActivity;

import android.app.Activity;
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
 * 一个地址的网页: 标题栏下的WebView, 加载进度, 出错页, 返回先退网页历史.
 * 测评、说明、数据详情、交易、原文和启动页广告的页面都是这样.
 */
public class WebPageActivity extends Activity {

	protected MySearchTitle title;
	protected WebView webview;
	private ProgressBar pb_webview;

	/** Shows layout (webview_layout, or one holding its views) under titleText and loads url. */
	protected void showPage(int layout, String titleText, String url) {
		// title and webview are only set here, so subclasses and onKeyDown rely on showPage having
		// run.
		setContentView(layout);
		title = (MySearchTitle) findViewById(R.id.webview_title);
		title.setSingleTextTtile(titleText);
		title.setShowOrHideRightBtn(false);
		title.setLeftLayoutListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
			}
		});
		pb_webview = (ProgressBar) findViewById(R.id.pb_webview);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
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
				pageFinished(view);
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				pb_webview.setProgress(newProgress);
				// The bar is only hidden here and not made visible again, so later loads on the
				// same screen show no progress.
				if (newProgress == 100) {
					pb_webview.setVisibility(View.GONE);
				}
			}
		});
		webview.loadUrl(url);
	}

	/** Called when a page has loaded. */
	protected void pageFinished(WebView view) {
	}

	/** Leaves the page, by the title's back button or by back once the page has no history. */
	protected void leave() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				leave();
			}
			// Back is consumed in both branches, so the default finish does not also run.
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
