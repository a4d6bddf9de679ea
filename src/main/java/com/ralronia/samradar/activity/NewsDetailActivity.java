/*
 * Loads the "url" extra into WebPageActivity's web page layout under the title "原文". Loading,
 * errors and back navigation all come from the base class.
 */
package com.ralronia.samradar.activity;

import android.os.Bundle;

import com.ralronia.samradar.R;
import com.ralronia.samradar.baseActivity.WebPageActivity;

/**
 * 资讯原文: 在WebView中打开资讯的原文地址(extra "url").
 */
public class NewsDetailActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(R.layout.webview_layout, "原文", getIntent().getStringExtra("url"));
	}
}
