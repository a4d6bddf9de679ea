/*
 * Opens a broker's H5 page under the broker's name, or, when no name is passed, under each loaded
 * page's own title.
 */
package com.ralronia.samradar.activity.stockdeal;

import android.os.Bundle;
import android.webkit.WebView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.baseActivity.WebPageActivity;

/**
 * 券商交易、开户和点评的H5页面(extra "h5"); 标题为券商名称(extra "name"), 没有时用网页标题.
 */
public class StockDealH5Activity extends WebPageActivity {

	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		name = getIntent().getStringExtra("name");
		showPage(R.layout.webview_layout, name != null ? name : "", getIntent().getStringExtra("h5"));
	}

	@Override
	protected void pageFinished(WebView view) {
		// name is read once in onCreate; only when it is null does the title follow the web page.
		if (name == null) {
			title.setSingleTextTtile(view.getTitle());
		}
	}
}
