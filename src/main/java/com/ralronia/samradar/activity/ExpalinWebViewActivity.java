/*
 * Opens an explanation page in a web view. The explainFlag extra picks both the title and the URL
 * path, which is Constant.DEV_H5URL plus "/explain/" plus the flag, and both go to
 * WebPageActivity.showPage.
 */
package com.ralronia.samradar.activity;

import android.os.Bundle;

import com.ralronia.samradar.R;
import com.ralronia.samradar.baseActivity.WebPageActivity;
import com.ralronia.samradar.constant.Constant;

/**
 * 说明页: extra "explainFlag" 选择说明(Constant.EXPLAIN_*), 在WebView中打开它的H5地址
 * Constant.DEV_H5URL + "/explain/" + flag.
 */
public class ExpalinWebViewActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String explainFlag = getIntent().getStringExtra("explainFlag");
		showPage(R.layout.webview_layout, explainTitle(explainFlag), Constant.DEV_H5URL + "/explain/" + explainFlag);
	}

	/**
	 * Compares each Constant.EXPLAIN_* value against the flag with the constant on the left, so a
	 * null flag matches none and causes no exception. An unknown or missing flag falls through to
	 * the empty title, while the URL is built from the flag as given.
	 */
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
}
