/*
 * Shows the issue details of one new stock. onCreate binds the views and requests
 * company/ipo/detail with the stock code, and the response handler fills the fields through
 * showIpoDetail. The progress bar is made visible in the request's onStart and hidden in its
 * onFinish. A non-200 code, a null message or any parse error all show the same data-failure toast
 * and leave the fields as the layout has them.
 */
package com.ralronia.samradar.activity.newstock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyIpoListBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

/**
 * 新股详情: 新股申购列表中一只新股(extras "stockname", "stockcode")的发行信息, 来自 company/ipo/detail.
 */
public class NewStockDetailActivity extends Activity implements View.OnClickListener {

	private TextView tv_finish, tv_headtitle;
	private TextView tv_newstockcode, tv_newstockprice, tv_newstockcount, tv_newstockdate, tv_newstockballot;
	private ProgressBar pb_newstockdetail;
	private MyToast myToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newstock_detail);
		myToast = new MyToast(this);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
		tv_headtitle = (TextView) findViewById(R.id.tv_headtitle);
		tv_headtitle.setText(getIntent().getStringExtra("stockname"));
		tv_newstockcode = (TextView) findViewById(R.id.tv_newstockcode);
		tv_newstockprice = (TextView) findViewById(R.id.tv_newstockprice);
		tv_newstockcount = (TextView) findViewById(R.id.tv_newstockcount);
		tv_newstockdate = (TextView) findViewById(R.id.tv_newstockdate);
		tv_newstockballot = (TextView) findViewById(R.id.tv_newstockballot);
		pb_newstockdetail = (ProgressBar) findViewById(R.id.pb_newstockdetail);

		RequestParams params = new RequestParams();
		params.put("code", getIntent().getStringExtra("stockcode"));
		loadIpoDetail(Constant.COMPANY_IPO_DETAIL, params);
	}

	private void loadIpoDetail(String url, RequestParams params) {
		// The handler pairs onStart and onFinish to show and hide the progress bar around this one
		// request.
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				pb_newstockdetail.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
					// Only code "200" with a non-null message counts as success; an exception
					// anywhere in this block, such as a null code, falls into the catch and shows
					// the same toast.
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						// The message is written back out as JSON and read again as
						// CompanyIpoListBean to turn the response payload into the typed bean.
						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
						showIpoDetail(JsonTools.jsonStringToObject(jsonString, CompanyIpoListBean.class));
					} else {
						myToast.showShort(R.string.datafail);
					}
				} catch (Exception e) {
					myToast.showShort(R.string.datafail);
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				myToast.showShort(R.string.datafail);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pb_newstockdetail.setVisibility(View.GONE);
			}
		}));
	}

	private void showIpoDetail(CompanyIpoListBean ipo) {
		tv_newstockcode.setText(ipo.getTick());
		// Each missing value shows "--" instead of empty or "null" text.
		tv_newstockprice.setText(ipo.getPrice() != null ? ipo.getPrice() + "元" : "--");
		// The share count is divided by 10000 so it reads in units of 万股; for example, 35000000
		// shares come out as 3500 before the suffix.
		tv_newstockcount.setText(ipo.getStran() != null ? ipo.getStran() / 10000 + "万股" : "--");
		tv_newstockdate.setText(ipo.getDt() != null ? TimeUtils.convert2Stringdate(ipo.getDt()) : "--");
		tv_newstockballot.setText(ipo.getBallot() != null ? TimeUtils.convert2Stringdate(ipo.getBallot()) : "--");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish:
			finish();
			break;
		default:
			break;
		}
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
		// The toast is cancelled when the screen pauses, so a failure message does not linger over
		// the next screen.
		myToast.cancel();
	}
}
