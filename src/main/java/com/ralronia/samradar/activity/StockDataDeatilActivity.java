/*
 * Shows a quote's data page in the stock_data_detail layout. That layout holds WebPageActivity's
 * title, progress bar and WebView plus two text fields, and the "name" extra becomes the title.
 */
package com.ralronia.samradar.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.baseActivity.WebPageActivity;

/**
 * 行情图的数据详情: 个股或指数的名称、现价和涨跌幅(extras "name", "price", "altitude"),
 * 以及行情页传来的数据页(extra "url").
 */
public class StockDataDeatilActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showPage must run first because it sets the content view; before it, the findViewById
		// calls below would find nothing.
		showPage(R.layout.stock_data_detail, getIntent().getStringExtra("name"), getIntent().getStringExtra("url"));
		// 个股详情传来的现价和涨跌幅是TextView的文字(CharSequence), 指数详情传来的是String
		((TextView) findViewById(R.id.tv_dataprice)).setText(getIntent().getCharSequenceExtra("price"));
		((TextView) findViewById(R.id.tv_dataaltitude)).setText(getIntent().getCharSequenceExtra("altitude"));
	}
}
