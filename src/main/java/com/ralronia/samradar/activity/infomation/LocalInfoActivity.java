/*
 * Lets the user set the region on their profile in one of two ways. Tapping a province row opens
 * CityLocalInfoActivity for a result. Tapping the label that shows the located address submits
 * that address directly. The UserInfo passed in under "userinfo" first fills the shared
 * Constant.PROVINCE, CITY and COUNTRY fields, and these are overwritten before the upload. Saving
 * goes through updataInfos: when Tools.getLoginPKey returns "app", a GET to ACCOUNT_PKEY fetches a
 * key and then the POST to ACCOUNT_UPDATE runs; otherwise the POST runs at once.
 */
package com.ralronia.samradar.activity.infomation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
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

public class LocalInfoActivity extends Activity implements OnClickListener {
	private MyToast myToast;

	private MySearchTitle info_title;
	private AddressParser parser;
	private MyApplication myApplicationData;

	private MyListView lv_province;

	private UserInfo infos;

	private TextView tvlocation;

	private String provinces;
	private String city;
	private String country;

	private List<String> showProvinces;

	/**
	 * Province names for which the location label leaves out the province and shows only the city
	 * and district.
	 */
	private final String[] addrString = { "北京市", "上海市", "天津市", "重庆市" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.localinfo_detail);
		initDatas();
		// The province list must be loaded before initView, which hands showProvinces to the
		// adapter.
		parser = new AddressParser(this);
		showProvinces = parser.showProvinces();

		initTitle();
		initView();

		myApplicationData = ((MyApplication) this.getApplication());

		// Any failure while reading the location is swallowed. The label then stays empty and
		// provinces, city and country stay null, so tapping the label does nothing.
		try {
			BDLocation location = myApplicationData.getLocation();

			boolean flagprovince = false;

			// If location or its province is null, the exception thrown here is caught below, so
			// the label text and the three fields are never set.
			for (int i = 0; i < addrString.length; i++) {
				if (location.getProvince().equals(addrString[i])) {
					flagprovince = true;
					break;
				}
			}

			// For example, a province equal to an entry of addrString gives "city district", and
			// any other province gives "province city district".
			if (flagprovince) {
				String addrsting = location.getCity() + " "
						+ location.getDistrict();
				tvlocation.setText(addrsting);
			} else {
				String addrsting = location.getProvince() + " "
						+ location.getCity() + " " + location.getDistrict();
				tvlocation.setText(addrsting);
			}

			provinces = location.getProvince();
			city = location.getCity();
			country = location.getDistrict();
		} catch (Exception e) {
		}

		// Reports the app start to the Umeng push agent for this activity.
		PushAgent.getInstance(this).onAppStart();
	}

	private void initTitle() {
		info_title = (MySearchTitle) findViewById(R.id.info_title);
		info_title.setSingleTextTtile("地区");
		info_title.setShowOrHideRightBtn(false);

		info_title.setLeftLayoutListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initDatas() {
		// The caller must supply a UserInfo under "userinfo"; with a null infos the next lines
		// throw outside any try block and onCreate fails.
		infos = (UserInfo) getIntent().getSerializableExtra("userinfo");

		// Fills the shared static fields with the user's stored region, because updataInfos builds
		// the upload from Constant and not from fields of this activity.
		Constant.PROVINCE = infos.getProvince();
		Constant.CITY = infos.getCity();
		Constant.COUNTRY = infos.getCountry();
	}

	private void initView() {
		myToast = new MyToast(this);
		lv_province = (MyListView) findViewById(R.id.lv_province);
		MyAdapter adapter = new MyAdapter(this);
		adapter.setList(showProvinces);
		lv_province.setAdapter(adapter);
		tvlocation = (TextView) findViewById(R.id.location);

		tvlocation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location:
			// provinces stays null when reading the location failed in onCreate, so the tap is
			// ignored.
			if (provinces == null) {
				break;
			}
			// Both request paths read the region from Constant, so the located values must be
			// copied there before updataInfos runs.
			Constant.PROVINCE = provinces;
			Constant.CITY = city;
			Constant.COUNTRY = country;
			updataInfos(infos.getUid());
			break;

		default:
			break;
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

	@Override
	public void onPause() {
		super.onPause();
		if (myToast != null) {
			myToast.cancel();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one the adapter uses to start CityLocalInfoActivity; when that
		// screen returns result code 2, this screen closes as well.
		if (requestCode == 1 && resultCode == 2) {
			finish();
		}
	}

	/**
	 * 更改用户信息数据
	 * 
	 * @param uid
	 */
	private void updataInfos(String uid) {

		String userStr = "";

		// The key "app" needs an extra round trip to fetch a key before the update can be posted.
		if (!Tools.getLoginPKey(this).equals("app")) {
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
			loadChoiceUpdateData(Constant.ACCOUNT_UPDATE, params,
					Tools.getLoginPKey(this));
		} else {
			String loginUid = Tools.getLoginInfoString(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", loginUid);
			// "app" is the header key for this lookup only; the POST that follows uses the key the
			// server returns.
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app");
		}
	}

	/**
	 * 提交更改用户信息数据
	 */
	private void loadChoiceUpdateData(String url, RequestParams params,
			String defaulKey) {
		// The header is set again before each request, so the POST carries defaulKey and not
		// whatever key an earlier request set.
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
							}

							// 返回
							public void onSuccess(String data) {
								super.onSuccess(data);
								// An empty body is ignored and the screen stays open.
								if (!"".equals(data)) {
									try {
										RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										// A null respObj or a null code throws here, and the catch
										// below only prints the stack trace.
										if (respObj.getCode().equals("200")
												&& respObj.getMessage() != null) {
											String jsonString = JsonTools
													.objectToJsonString(respObj
															.getMessage());
											// The message is turned back into JSON text, so a
											// boolean true message compares equal to "true" and
											// closes the screen; any message other than true or
											// false does nothing.
											if ("true".equals(jsonString)) {
												finish();
											} else if ("false"
													.equals(jsonString)) {
												myToast.showShort("修改失败");
											}
										}
									} catch (Exception e) {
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
	 * 获取登录pkey后提交更改用户信息数据
	 */
	private void getLoginPkey(String url, RequestParams requestParams,
			String defaulKey) {

		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
							}

							// 返回
							public void onSuccess(String data) {
								super.onSuccess(data);
								try {
									RespObj respObj = JsonTools
											.jsonStringToObject(data,
													RespObj.class);
									// Unlike the update handler, this one checks respObj and the
									// code for null before reading them.
									if (respObj != null && "200".equals(respObj.getCode())
											&& respObj.getMessage() != null) {

										// The returned key is stored through Tools.setLoginPKey
										// and is also passed as the header key of the POST below.
										Tools.setLoginPKey(
												LocalInfoActivity.this,
												respObj.getMessage()
														.toString());

										String userStr = "";
										try {
											// This builds the same JSON as updataInfos, so a
											// change to one should be made in both.
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("pkey",
													infos.getPkey());
											jsonObj.put("uid",
													infos.getUid());
											jsonObj.put("province",
													Constant.PROVINCE);
											jsonObj.put("city",
													Constant.CITY);
											jsonObj.put("country",
													Constant.COUNTRY);
											userStr = jsonObj.toString();
										} catch (JSONException e) {
											e.printStackTrace();
										}

										RequestParams params = new RequestParams();
										params.put("user", userStr);
										loadChoiceUpdateData(
												Constant.ACCOUNT_UPDATE,
												params,
												respObj
														.getMessage()
														.toString());
									}
								} catch (Exception e) {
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

	class MyAdapter extends ArrayListAdapter<String> {

		/**
		 * mContext is kept only to create the inflater.
		 */
		private Context mContext;
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			super(context);
			mContext = context;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = inflater.inflate(R.layout.item_address_province, null);
			TextView province = (TextView) view.findViewById(R.id.province);
			RelativeLayout province_layout = (RelativeLayout) view
					.findViewById(R.id.province_layout);
			// Each row shows the province name at its own position in showProvinces.
			province.setText(String.valueOf(getList().get(position)));
			province_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tapped province is written into infos before the screen is launched, so
					// CityLocalInfoActivity receives the updated UserInfo. The same name also goes
					// under the "city" extra; for example, tapping row 0 sends getList().get(0)
					// both ways.
					infos.setProvince(String.valueOf(getList().get(position)));
					Intent intent = new Intent(LocalInfoActivity.this,
							CityLocalInfoActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("userinfo", infos);
					mBundle.putString(
							"city",
							String.valueOf(getList().get(position)));
					intent.putExtras(mBundle);
					// Request code 1 matches the check in onActivityResult.
					startActivityForResult(intent, 1);
				}

			});
			return view;

		}

	}
}
