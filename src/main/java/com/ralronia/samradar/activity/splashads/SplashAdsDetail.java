/*
 * Shows the splash advertisement's link in WebPageActivity, with the page's own title once it
 * loads. Leaving, by the title's back button or by back with no page history left, opens the guide
 * on a first start and the home screen otherwise, then finishes.
 */
package com.ralronia.samradar.activity.splashads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.activity.GuideActivity;
import com.ralronia.samradar.activity.HomeActivity;
import com.ralronia.samradar.baseActivity.WebPageActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.javaBean.ClientAds;

/**
 * 启动页广告详情: 在WebView中打开广告(extra "href", 整个ClientAds)的链接. 返回时和启动页一样,
 * 首次启动进入引导页, 否则进入首页.
 */
public class SplashAdsDetail extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ClientAds clientAds = (ClientAds) getIntent().getSerializableExtra("href");
		showPage(R.layout.webview_layout, "", clientAds.getHref());
	}

	@Override
	protected void pageFinished(WebView view) {
		// The title starts empty and is replaced by the web page's title after each page load.
		title.setSingleTextTtile(view.getTitle());
	}

	@Override
	protected void leave() {
		boolean isFirstIn = getSharedPreferences(Constant.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE)
				.getBoolean(Constant.isFirstIn, true);
		startActivity(new Intent(SplashAdsDetail.this, isFirstIn ? GuideActivity.class : HomeActivity.class));
		finish();
	}
}
