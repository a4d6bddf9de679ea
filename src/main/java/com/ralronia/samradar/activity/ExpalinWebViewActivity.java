package com.ralronia.samradar.activity;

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
 * 说明页: extra "explainFlag" 选择说明(Constant.EXPLAIN_*), 在WebView中打开它的H5地址
 * Constant.DEV_H5URL + "/explain/" + flag.
 */
public class ExpalinWebViewActivity extends Activity {

	private MySearchTitle title;
	private WebView webview;
	private ProgressBar pb_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		title = (MySearchTitle) findViewById(R.id.webview_title);
		String explainFlag = getIntent().getStringExtra("explainFlag");
		title.setSingleTextTtile(explainTitle(explainFlag));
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
		webview.loadUrl(Constant.DEV_H5URL + "/explain/" + explainFlag);
	}

	private String explainTitle(String explainFlag) {
		if (Constant.EXPLAIN_MOCKSTOCK.equals(explainFlag)) {
			return "跟投说明";
		} else if (Constant.EXPLAIN_COMBINATION.equals(explainFlag)) {
			return "严选组合";
		} else if (Constant.EXPLAIN_SAMRADAR.equals(explainFlag)) {
			return "关于智投";
		} else if (Constant.EXPLAIN_STRATEGY.equals(explainFlag)) {
			return "入门攻略";
		} else if (Constant.EXPLAIN_ANNOUCE.equals(explainFlag)) {
			return "公告下载说明";
		} else if (Constant.EXPLAIN_PRIVATE.equals(explainFlag)) {
			return "隐私保护";
		} else if (Constant.EXPLAIN_DISCLAIMER.equals(explainFlag)) {
			return "免责声明";
		}
		return "";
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
