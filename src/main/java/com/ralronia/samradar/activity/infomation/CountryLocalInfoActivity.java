/*
 * Shows a list of place names and, when one is tapped, saves it as the user's country on the
 * server, then closes. The names come from AddressParser for the "country" intent extra, and the
 * user record comes from the "userinfo" extra. A row tap writes the choice into infos and into the
 * static Constant.PROVINCE/CITY/COUNTRY fields, which updataInfos then reads to build the "user"
 * JSON. If the stored login key is "app", getLoginPkey first fetches and stores a key and then
 * calls loadChoiceUpdateDatas; otherwise the update is posted directly. A "true" reply finishes
 * the activity.
 */
package com.ralronia.samradar.activity.infomation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.dao.AddressParser;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.information.UserInfo;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryLocalInfoActivity extends Activity implements OnClickListener {

	/**
	 * Set to true only by the title's back button and reset to false by every row tap; the update
	 * callback reads it to decide whether to finish with or without result code 3.
	 */
	private boolean isBack = false;
	/**
	 * Filled in initDatas before any row can be tapped; supplies pkey, uid, province and city for
	 * the update and receives the chosen country.
	 */
	private UserInfo infos;
	private MySearchTitle info_title;
	private MyListView lv_country;
	private List<String> showCountrys;
	private MyToast myToast;
	private AddressParser parser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.country_localinfo_detail);
		parser=new AddressParser(this);
		initDatas();
		// The extra is named "country" but is passed to AddressParser.showCountrys; the returned
		// list must exist before initView hands it to the adapter.
		String city=getIntent().getStringExtra("country");
		showCountrys=parser.showCountrys(city);
		initTitle();
		initView();
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void initTitle() {
		info_title = (MySearchTitle) findViewById(R.id.country_info_title);
		info_title.setSingleTextTtile("地区");
		info_title.setShowOrHideRightBtn(false);
		info_title.setLeftLayoutListener(new OnClickListener() {
			public void onClick(View v) {
				isBack = true;
				finish();
			}
		});
	}
	private void initDatas() {
		infos = (UserInfo) getIntent().getSerializableExtra("userinfo");
	}
	private void initView(){
		myToast = new MyToast(this);
		lv_country=(MyListView) findViewById(R.id.lv_country);
		MyAdapter adapter=new MyAdapter(this);
		adapter.setList(showCountrys);
		lv_country.setAdapter(adapter);
	}

	public void onClick(View v) {

		switch (v.getId()) {
		
		
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// Cancels any toast still on screen so it does not stay visible after the activity leaves
		// the foreground.
		if (myToast != null) {
			myToast.cancel();
		}

		MobclickAgent.onPause(this);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		
	}
	
	/**
	 * Chooses between a direct update and a key fetch first, based on whether the stored login key
	 * equals "app"; both paths end in loadChoiceUpdateDatas with the same JSON fields.
	 */
	private void updataInfos(String uid) {
		if (!Tools.getLoginPKey(this).equals("app")) {

			// If building the JSON throws, userStr stays "" and the request is still sent with an
			// empty "user" value.
			String userStr = "";

			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("pkey", infos.getPkey());
				jsonObj.put("uid", infos.getUid());
				jsonObj.put("province", Constant.PROVINCE);
				jsonObj.put("city", Constant.CITY);
				jsonObj.put("country", Constant.COUNTRY);
				userStr = jsonObj.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			RequestParams params = new RequestParams();

			params.put("user", userStr);
		
			loadChoiceUpdateDatas(Constant.ACCOUNT_UPDATE, params,
					Tools.getLoginPKey(this));
		} else {
			// 1.未登录的，获取pkeky
			String loginUid = Tools.getLoginInfoString(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", loginUid);
	
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app");

		}
	}
	
	/**
	 * Passes defaulKey to Tools.setHeader before posting, so callers must supply the key that
	 * matches this request.
	 */
	private void loadChoiceUpdateDatas(String url, RequestParams params,
			String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					@Override
					public void onStart() {

						super.onStart();

					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);

						
						// An empty response body is ignored and the screen stays open.
						if (!"".equals(data)) {
							try {
								RespObj respObj = JsonTools.jsonStringToObject(
										data, RespObj.class);

								if (respObj.getCode().equals("200")) {
									if (respObj.getMessage() != null) {

										// The message is serialized back to JSON text, so a
										// boolean true arrives as "true" and a boolean false as
										// "false"; any other value does nothing.
										String jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());
										if ("true".equals(jsonString)) {

											// 修改成功
											if (isBack) {
												finish();
											} else {
												// Result code 3 is set only for a tap-driven update
												// that the back button did not interrupt, so the
												// caller can tell the country changed.
												setResult(3);
												finish();
											}

										} else if ("false".equals(jsonString)) {
											myToast.showShort("修改失败");
										}

									}
								}
							} catch (Exception e) {
								// A null respObj or a parse failure ends here; it is only printed,
								// and no toast is shown.
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(String error, String message) {

						super.onFailure(error, message);

					}

					@Override
					public void onFinish() {
						super.onFinish();
						
					}
				}));
	}
	
	

	/**
	 * Fetches a login key with a GET, stores it with Tools.setLoginPKey, then posts the same
	 * country update using the new key for the header.
	 */
	private void getLoginPkey(String url, RequestParams requestParams,
			String defaulKey) {

		Tools.setHeader(defaulKey);

		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					@Override
					public void onStart() {

						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							RespObj respObj = JsonTools.jsonStringToObject(
									data, RespObj.class);
							if (respObj != null && "200".equals(respObj.getCode())) {
								if (respObj.getMessage() != null) {
									Tools.setLoginPKey(
											CountryLocalInfoActivity.this, respObj
													.getMessage().toString());

									String userStr = "";

									try {
										JSONObject jsonObj = new JSONObject();
										jsonObj.put("pkey", infos.getPkey());
										jsonObj.put("uid", infos.getUid());
										jsonObj
												.put("province", Constant.PROVINCE);
										jsonObj.put("city", Constant.CITY);
										jsonObj.put("country", Constant.COUNTRY);

										userStr = jsonObj.toString();

									} catch (JSONException e) {
										e.printStackTrace();
									}

									RequestParams params = new RequestParams();

									params.put("user", userStr);

									// The header uses the newly fetched key, while the JSON "pkey"
									// field still comes from infos.
									loadChoiceUpdateDatas(
											Constant.ACCOUNT_UPDATE, params,
											respObj.getMessage().toString());

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Unlike the direct path, any exception here shows the failure toast.
							myToast.showShort("修改失败");
						}

					}

					@Override
					public void onFailure(String error, String message) {

						super.onFailure(error, message);

					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				}));
	}

	/**
	 * Adapter whose rows show one place name each; a tap on a row starts the country update.
	 */
	class MyAdapter extends ArrayListAdapter<String> {

		private Context mContext;
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			super(context);
			this.mContext = context;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call, and position is captured in the click listener
			// below.
			View view = inflater.inflate(R.layout.item_address_country, null);

			TextView province = (TextView) view.findViewById(R.id.province);
			RelativeLayout province_layout=(RelativeLayout) view.findViewById(R.id.province_layout);

			province.setText(getList().get(position) + "");
			province_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tapped name goes into infos and Constant.COUNTRY, and the province and
					// city are copied from infos, because updataInfos reads all three from
					// Constant.
					infos.setCountry(getList().get(position) + "");
					
					Constant.COUNTRY = getList().get(position) + "";
					Constant.PROVINCE = infos.getProvince();
					Constant.CITY = infos.getCity();
					isBack = false;
					updataInfos(infos.getUid());
				}
			});
			return view;
		}

	}

}
