/*
 * Shows a stock's evaluation page in a web view: after the base onCreate runs, it passes the
 * layout, a title built from the name and code extras, and the link extra to
 * WebPageActivity.showPage.
 */
package com.ralronia.samradar.activity;

import android.os.Bundle;

import com.ralronia.samradar.R;
import com.ralronia.samradar.baseActivity.WebPageActivity;

/**
 * 个股测评详情: 在WebView中打开测评页(extra "link"), 标题为股票名称和代码(extras "name", "code").
 */
public class EvaluatnWebViewActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the code extra is missing the title is the name alone, so split is only called on a
		// non-null code.
		String name = getIntent().getStringExtra("name");
		String code = getIntent().getStringExtra("code");
		// 代码只显示"_"之前的部分, 如 600000_SH 显示 600000
		showPage(R.layout.webview_layout, code != null ? name + "(" + code.split("_")[0] + ")" : name,
				getIntent().getStringExtra("link"));
	}
}
