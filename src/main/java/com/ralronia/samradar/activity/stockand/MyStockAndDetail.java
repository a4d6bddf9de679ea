/*
 * Shows the detail screen for one stock. The name, tick, header color and total earnings come from
 * the launching Intent's extras. Below them is a list of dated revenue entries, each drawn with a
 * bar sized against the largest value in the list. The list comes from a SystemCache entry keyed
 * by the security code. On a cache miss it is requested from the revenue endpoint, first fetching
 * a login key from the account endpoint when the stored key is "app". The successful response is
 * cached and bound to the list. onNewIntent runs the same path again, so a reused instance
 * switches to the new stock.
 */
package com.ralronia.samradar.activity.stockand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.ExpalinWebViewActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.MockStockRevenue;
import com.ralronia.samradar.javaBean.MockStockRevenueParent;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我加的股票详情activity
 * 
 */
public class MyStockAndDetail extends Activity implements View.OnClickListener {
	private Context mContext;
	private TextView tv_back;
	private TextView tv_myaddstock;
	private TextView tv_tick;
	private RelativeLayout relativelayout;
	private RelativeLayout layout_titlevalue;
	private TextView tv_totalearning;
	private ImageView mock_help;
	private MyListView mylistview;

	/** 缓存key **/
	private StringBuilder MyStockAndDetailCache = new StringBuilder(
			"MyStockAndDetail_Cache");

	/**
	 * Holds fetched revenue lists per security code, so reopening the same stock within the cache
	 * lifetime skips the network.
	 */
	private SystemCache systemCache;

	/**
	 * Read from the extras and reused by getLoginPkey's callback when it builds the follow-up
	 * revenue request.
	 */
	Integer st;
	String secuString;
	/**
	 * Largest entry value, used as the divisor for every bar width; it must be set before an
	 * adapter is attached.
	 */
	private Double maxValue;
	/**
	 * Full bar width in pixels: the screen width minus an 8dp margin on each side.
	 */
	private int Width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystockanddetail_layout);
		initView();
		// Assigned before processExtraData because that method passes mContext to Tools.dip2px,
		// and onClick later uses it to build the help Intent.
		mContext = this;
		processExtraData();
		PushAgent.getInstance(this).onAppStart();
	}

	private void initView() {
		systemCache = new SystemCache();
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);

		mylistview = (MyListView) findViewById(R.id.mylistview);

		mock_help = (ImageView) findViewById(R.id.mock_help);
		mock_help.setOnClickListener(this);

		tv_myaddstock = (TextView) findViewById(R.id.tv_myaddstock);
		tv_myaddstock.requestFocus();
		tv_myaddstock.setFocusable(true);
		tv_myaddstock.setFocusableInTouchMode(true);

		tv_tick = (TextView) findViewById(R.id.tv_tick);
		relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);

		layout_titlevalue = (RelativeLayout) findViewById(R.id.layout_titlevalue);
		tv_totalearning = (TextView) findViewById(R.id.tv_totalearning);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.mock_help:
			Intent intent = new Intent(mContext, ExpalinWebViewActivity.class);
			intent.putExtra("explainFlag", "followmock");
			startActivity(intent);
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
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would keep returning the original Intent, and
		// processExtraData would redisplay the old stock.
		setIntent(intent);
		processExtraData();
	}

	/**
	 * 处理intent额外数据
	 */
	private void processExtraData() {
		Intent intent = getIntent();
		// The launching Intent must carry extras; if the bundle is null the next line throws. A
		// missing "tick" string shows as "(null)", and a missing int extra reads as 0.
		Bundle bundle = intent.getExtras();
		tv_myaddstock.setText(bundle.getString("name"));

		tv_tick.setText("(" + bundle.getString("tick") + ")");

		int colortitle = bundle.getInt("titlecolor");
		relativelayout.setBackgroundColor(colortitle);
		layout_titlevalue.setBackgroundColor(colortitle);
		tv_totalearning.setText(Tools.formatNum(bundle.getDouble("revalue")));

		st = bundle.getInt("stString");
		secuString = bundle.getString("secucode");
		
		// The key is rebuilt from scratch so that a second stock arriving through onNewIntent does
		// not append its code to the previous one; code "600000" gives
		// "MyStockAndDetail_Cache600000".
		MyStockAndDetailCache.setLength(0);
		MyStockAndDetailCache.append("MyStockAndDetail_Cache");
		MyStockAndDetailCache.append(secuString);
		
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int dip2px = Tools.dip2px(mContext, 8.0F);
		// For example, if 8dp converts to 16px on a 1080px-wide screen, Width is 1080 - 32 = 1048.
		Width = dm.widthPixels - dip2px * 2;

		if (systemCache.containsKey(MyStockAndDetailCache.toString())) { 
			List<MockStockRevenue> listStockInfos = (List<MockStockRevenue>) systemCache
					.get(MyStockAndDetailCache.toString());
			if (listStockInfos != null) {
				// Double.MIN_VALUE is the smallest positive double, not the most negative one. If
				// every value is zero or negative, maxValue stays at that tiny positive number,
				// and the clamp in getView then leaves every bar at width 0.
				maxValue = Double.MIN_VALUE;
				for (int i = 0; i < listStockInfos.size(); i++) {
					if (maxValue < listStockInfos.get(i).getValue()) {
						maxValue = listStockInfos.get(i).getValue();
					}
				}
 
				StockAndAdapter stockAndAdapter = new StockAndAdapter(
						listStockInfos);
				mylistview.setAdapter(stockAndAdapter);
			}
		} else { 
			// 登录key
			if (!"".equals(Tools.getLoginInfoString(this))) {
				String loginPkey = Tools.getLoginPKey(this);
				// A stored key of "app" triggers a two-step path: the login info string is sent as
				// uid to the account endpoint, and that callback stores the returned key and then
				// issues this same revenue request.
				if (!loginPkey.equals("app")) {
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", loginPkey);
					requestParams.put("st", st);
					requestParams.put("code", secuString);
					MockStockRevenueAsyncTask(Constant.MOCKSTOCK_REVENUE,
							requestParams, loginPkey);
				} else {
					String uid = Tools.getLoginInfoString(this);
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", uid);
					getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,
							"app");
				}
			}
		}
	}

	/**
	 * An inner class, so getView reads the activity's current Width and maxValue each time it
	 * binds a row.
	 */
	class StockAndAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<MockStockRevenue> listStockInfos;

		public StockAndAdapter(List<MockStockRevenue> listStockInfos) {
			mInflater = getLayoutInflater();
			this.listStockInfos = listStockInfos;
		}

		public StockAndAdapter() {
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return listStockInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return listStockInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses recycled rows through the ViewHolder in the tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.mystockanddetailitem_layout, null);
				holder = new ViewHolder();
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);

				holder.tv_value = (TextView) convertView
						.findViewById(R.id.tv_value);
				holder.tv_rate = (TextView) convertView
						.findViewById(R.id.tv_rate);

				holder.layout_backgroud = (TextView) convertView
						.findViewById(R.id.layout_backgroud);
				holder.layout_parent = (RelativeLayout) convertView
						.findViewById(R.id.layout_parent);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {

				MockStockRevenue mockStockRevenue = listStockInfos
						.get(position);
				Double itemvalue = mockStockRevenue.getValue();

				double div2 = Tools.div(Tools.mul(itemvalue, Width),
						maxValue);
				// The bar width is truncated to an int and clamped at zero, so a negative result
				// draws an empty bar rather than an invalid width.
				int widthson = Math.max(0, (int) div2);

				ViewGroup.LayoutParams lp = holder.layout_backgroud.getLayoutParams();
				lp.width = widthson;
				holder.layout_backgroud.setLayoutParams(lp);

				holder.tv_state.setText(mockStockRevenue.getState());
				holder.tv_date.setText(TimeUtils.convert2Stringdate(mockStockRevenue.getDate()));

				holder.tv_value.setText(itemvalue.toString());

				Double rate = mockStockRevenue.getRate();

				// The neutral color applies when rate is null or zero; a positive rate uses f24957
				// and a negative rate uses dbf60, for both the value and the rate text.
				int textColor = getResources().getColor(R.color.six_8); 

				if (rate != null) {
					if (rate > 0) {
						textColor = getResources().getColor(R.color.f24957);
					} else if (rate < 0) {
						textColor = getResources().getColor(R.color.dbf60);
					} else {
						textColor = getResources().getColor(R.color.six_8);
					}
					// From here on, rate holds the scaled figure, and only that scaled figure is
					// printed.
					rate = Tools.mul(rate, 100.0);
				}

				// A null or zero rate leaves the text empty. Otherwise a scaled 1.5 prints
				// "(+1.5%)" and -2.0 prints "(-2.0%)"; only positive rates get an explicit sign.
				if (rate != null && rate != 0) {
					StringBuilder rateString = new StringBuilder("("); 
						if (rate > 0) {
							rateString.append("+");
							rateString.append(rate);
						} else {
							rateString.append(rate);
						}
						rateString.append("%)");
						holder.tv_rate
								.setText(rateString.toString());
				} else {
					holder.tv_rate.setText("");
				}

				holder.tv_value.setTextColor(textColor);
				holder.tv_rate.setTextColor(textColor);

			} catch (Exception e) {
			}
			return convertView;
		}
	}

	public static class ViewHolder {
		public TextView tv_date;
		public TextView tv_state;
		public TextView tv_value;
		public TextView tv_rate;
		public TextView layout_backgroud;
		public RelativeLayout layout_parent;

	}

	/**
	 * Sends the login info to the account endpoint with the default key in the header. On code
	 * "200" with a non-null message, it saves that message as the login key and chains into
	 * MockStockRevenueAsyncTask with it. Any other response, or any failure, ends the flow without
	 * loading the list.
	 */
	private void getLoginPkey(String url, RequestParams requestParams,
			final String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								try {
									RespObj respObj = JsonTools
											.jsonStringToObject(data,
													RespObj.class);
									if (respObj != null) {
										if (respObj.getCode().equals("200")) {
											if (respObj.getMessage() != null) {
												Tools.setLoginPKey(mContext,
														respObj.getMessage()
																.toString());
												RequestParams requestParams = new RequestParams();
												requestParams.put("uid",
														respObj.getMessage()
																.toString());
												requestParams.put("st",
														st);
												requestParams.put("code",
														secuString);
												MockStockRevenueAsyncTask(
														Constant.MOCKSTOCK_REVENUE,
														requestParams, respObj
																.getMessage()
																.toString());
											}
										}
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

	private void MockStockRevenueAsyncTask(String url,
			RequestParams requestParams, final String defaulKey) {
		// The header is set from the key used for this call, the stored or just-fetched login key,
		// before the GET is sent.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);

								try {
									// An empty body is skipped, leaving the current list
									// unchanged.
									if (!"".equals(data)) {
										RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										if (respObj.getCode().equals("200")) {
											if (respObj.getMessage() != null) {
												// The untyped message is serialized back to JSON and
												// parsed into MockStockRevenueParent. Its item is
												// then serialized again and parsed with a TypeToken,
												// which yields a typed list of MockStockRevenue.
												String jsonString = JsonTools
														.objectToJsonString(respObj
																.getMessage());

												MockStockRevenueParent mockStockRevenueParent = JsonTools
														.jsonStringToObject(
																jsonString,
																MockStockRevenueParent.class);

												if (mockStockRevenueParent != null) {
													String jString = JsonTools
															.objectToJsonString(mockStockRevenueParent
																	.getItem()); 
													Gson gson = new Gson();

													List<MockStockRevenue> listStockInfos = gson
															.fromJson(
																	jString,
																	new TypeToken<ArrayList<MockStockRevenue>>() {
																	}
																			.getType());

													if (listStockInfos != null) { 
														// Cached under the current security-code key with a
														// lifetime argument of 3 * 60, so a later
														// processExtraData call for the same code takes the
														// cache branch.
														systemCache
																.put(MyStockAndDetailCache
																		.toString(),
																		listStockInfos,
																		3 * 60L);
														maxValue = Double.MIN_VALUE;
														for (int i = 0; i < listStockInfos
																.size(); i++) {
															if (maxValue < listStockInfos
																	.get(i)
																	.getValue()) {
																maxValue = listStockInfos
																		.get(i)
																		.getValue();
															}
														}
														// Each successful load creates a new adapter, after
														// maxValue has been recomputed for the new list.
														StockAndAdapter stockAndAdapter = new StockAndAdapter(
																listStockInfos);
														mylistview
																.setAdapter(stockAndAdapter);
													}
												}
											}

										}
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

}
