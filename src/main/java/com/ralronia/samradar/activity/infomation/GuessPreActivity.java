/*
 * Shows a short list of recommended stocks and lets the user open a stock's detail screen or
 * switch the list's ratio column between two orderings. onCreate reads the login state, empties
 * the shared lists, builds the views and calls showGuessData, which picks a request path. A
 * logged-in user with a stored login pkey, or a guest with saved stock codes in the local database
 * and a stored guest key, goes straight to loadGuessCPQData; otherwise a key is fetched first and
 * the recommendation request is sent from that fetch's success callback. Results are appended to
 * companyRtdatas and copied into transCompanyRtdatas, and EditBackCall uses these lists and the
 * static Constant.SINGLE_CHANGE_ORDER_CLICK flag to choose what the adapter shows.
 */
package com.ralronia.samradar.activity.infomation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.InvestCpqWebView;
import com.ralronia.samradar.adapter.information.GuessStockAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.widgets.BackCall;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GuessPreActivity extends Activity implements View.OnClickListener{
	private TextView stocksRatio;
	private MyListView guess_list;
	private GuessStockAdapter stocksAdapter;
	/**
	 * Static, so its value is shared by every instance; when it contains the label being switched
	 * to, its whole text is shown instead of the bare label.
	 */
	private static String stocksRatioText = "";
	private StockBean myStockBean;
	private boolean isrefresh = false;
	private MyApplication myApplicationData;
	private TextView tv_middle;
	private MyDatabaseHelper dbHelper;
	String loginPhoneNumber;
	Map<String, String> secusmap;
	/**
	 * userid holds the saved login value when logged in and the application uuid otherwise; it
	 * keys the local stock query and fills the banner link's uid.
	 */
	String uuid;
	String userid;
	/**
	 * companyRtdatas gathers every loaded item in arrival order and is the list handed to the
	 * adapter after a load, while transCompanyRtdatas holds only the latest batch and is the
	 * fallback list when the column is toggled.
	 */
	LinkedList<CompanyRtdata> companyRtdatas = new LinkedList<CompanyRtdata>();
	List<CompanyRtdata> transCompanyRtdatas = new ArrayList<CompanyRtdata>();

	/**
	 * One sorted list per ordering; the toggle uses one only when its size equals companyRtdatas'
	 * size.
	 */
	LinkedList<CompanyRtdata> companyRtdatasSort = new LinkedList<CompanyRtdata>();
	List<CompanyRtdata> sortsList = new ArrayList<CompanyRtdata>();
	private ProgressBar pb_guesspre;

	LinkedList<CompanyRtdata> tunCompanyRtdatasSort = new LinkedList<CompanyRtdata>();
	List<CompanyRtdata> tunSortsList = new ArrayList<CompanyRtdata>();

	LinkedList<CompanyRtdata> scoreCompanyRtdatasSort = new LinkedList<CompanyRtdata>();
	List<CompanyRtdata> scoreSortsList = new ArrayList<CompanyRtdata>();
	/**
	 * Chooses the request path in showGuessData.
	 */
	boolean isLoginuser = false;
	boolean isexits = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_guesspre_list);
		// Resets the static flag so each opening starts on the first ordering; the toggle in
		// EditBackCall acts only when the flag agrees with the label text.
		Constant.SINGLE_CHANGE_ORDER_CLICK = 0;// 0：涨跌幅	1：换手率
		dbHelper = new MyDatabaseHelper(this, "mystock.db3", 1);
		// Read before showGuessData because the guest path compares it with the "app" sentinel.
		disloginPKey = Tools.getDisLoginPKey(GuessPreActivity.this);
		// Must run before showGuessData, which depends on the userid and isLoginuser it sets.
		showUserisLogin();

		companyRtdatas.clear();
		transCompanyRtdatas.clear();
		
		companyRtdatasSort.clear();
		sortsList.clear();
		
		tunCompanyRtdatasSort.clear();
		tunSortsList.clear();
		
		scoreCompanyRtdatasSort.clear();
		scoreSortsList.clear();
		
		// initView must come before showGuessData because the request callbacks use stocksAdapter
		// and pb_guesspre.
		initView();
		showGuessData();
		PushAgent.getInstance(GuessPreActivity.this).onAppStart();
	}
	private void initView() {
		guess_list = (MyListView) this.findViewById(R.id.lv_collect_stocks);
		guess_list.setDivider(null);
		TextView tv_back = (TextView)this.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		
		tv_middle = (TextView) this.findViewById(R.id.tv_middlebottom);
		// The time is taken once at view setup, not when the data arrives.
		String lastRefreshTime = TimeUtils.getCurrentTimes();
		tv_middle.setText(lastRefreshTime+" 更新");
		
		stocksAdapter = new GuessStockAdapter(GuessPreActivity.this);
		guess_list.setAdapter(stocksAdapter);
		// Row clicks in the adapter arrive at EditBackCall.deal.
		stocksAdapter.setCall(new EditBackCall());
		stocksRatio = (TextView) this.findViewById(R.id.single_stocks_ratio);
		
		ImageView iv_guesspre_banner = (ImageView) this.findViewById(R.id.iv_guesspre_banner);
		int screenWidth = Tools.getWidth(this);
		
		// The banner is forced to the full screen width with wrapped height, and its maximum
		// height equals the width, so on a 1080 px wide screen it is at most 1080 by 1080.
		ViewGroup.LayoutParams lp = iv_guesspre_banner.getLayoutParams();
		lp.width = screenWidth;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		iv_guesspre_banner.setLayoutParams(lp);
		// 设置ImageView的最大宽与高
		iv_guesspre_banner.setMaxWidth(screenWidth);
		iv_guesspre_banner.setMaxHeight(screenWidth * 1);
		iv_guesspre_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(GuessPreActivity.this,InvestCpqWebView.class);
                // The uid is userid, so a guest's link carries the device uuid.
                intent.putExtra("link", "http://m.invest-app.example/user/record?uid="+userid);
                intent.putExtra("title", "投资测评");
                intent.putExtra("key", "2");
                intent.putExtra("share", -1);
                startActivity(intent);
            }
        });
		pb_guesspre =  (ProgressBar) this.findViewById(R.id.pb_guesspre);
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

	private void showUserisLogin() {
		myApplicationData = (MyApplication) getApplication();
		uuid = myApplicationData.getUuid();
		SharedPreferences sharedPreferences = getSharedPreferences("first_login",
				Context.MODE_PRIVATE);
		// An empty stored value means not logged in; any other value is taken as the user id.
		String loginPhoneNumber = sharedPreferences.getString("isLoginIn", "");
		if(!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isLoginuser = true;
		} else {
			userid = uuid;
			isLoginuser = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	private void showGuessData() {
		if(isLoginuser) {//已登录
			// "app" marks that no login pkey is stored; with a key the request is sent directly,
			// with no stock codes.
			if(!Tools.getLoginPKey(this).equals("app")) {//已获取pkey
				RequestParams params = new RequestParams();
				params.put("uid", Tools.getLoginPKey(this));
				params.put("codes", "");
				params.put("limit", "6");
				loadGuessCPQData(Constant.STOCK_RECOMMEND_SERVICE, params, Tools.getLoginPKey(this));
			} else {
				// Without a key, getLoginPkey fetches one and sends the recommendation request
				// from its callback.
				String loginUid = Tools.getLoginInfoString(this);
				RequestParams requestParams = new RequestParams();
				requestParams.put("uid", loginUid);
				getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app");
			}
		} else {
			String userCodes = "";
			Cursor cursor = null;
			try {
				// Reads the guest's saved stocks by userid.
				cursor = dbHelper.getReadableDatabase().rawQuery("select * from sortselectstock where userid = ?", new String[]{userid});
				// With no rows, no request is sent at all and the list stays empty.
				if(cursor.getCount() > 0) {
					// 取最后一条记录的第三列作为自选股代码
					while(cursor.moveToNext()) {
						userCodes = cursor.getString(2);
					}
					
					// With a stored guest key the request goes out now; otherwise getNoLoginPkey
					// fetches a key and repeats this query before requesting.
					if(!disloginPKey.equals("app")) {
						RequestParams params = new RequestParams();
						params.put("uid", Tools.getDisLoginPKey(this));
						params.put("codes", userCodes);
						params.put("limit", "6");
						loadGuessCPQData(Constant.STOCK_RECOMMEND_SERVICE, params, disloginPKey);
					} else {
						getNoLoginPkey(Constant.ACCESS_RECORD, "app");
					}
				}
			} catch(Exception c) {
				if(cursor != null) {
					cursor.close();
					cursor = null;
				}
			} finally {
				if(cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
	}
	
	/**
	 * Set in onCreate from storage and again when getNoLoginPkey receives a new key.
	 */
	private String disloginPKey = "";
	private void getLoginPkey(String urlPath, RequestParams params, String KEY) {
		// The header key is set before every request; "app" is the key used while fetching a pkey.
		Tools.setHeader(KEY);
		RequstClient.get(urlPath, params, new LoadCacheResponseLoginouthandler(GuessPreActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
					// The code is compared as a string; a null code throws and is swallowed by the
					// catch below, leaving the list empty.
					if(respObj != null && respObj.getCode().equals("200")) {
						if(respObj.getMessage() != null) {
							// Storing the key lets later openings skip this fetch.
							Tools.setLoginPKey(GuessPreActivity.this, respObj.getMessage().toString());
							RequestParams params = new RequestParams();
							params.put("uid", respObj.getMessage().toString());
							params.put("codes", "");
							params.put("limit", "6");
							// The new key serves as both the uid parameter and the request header.
							loadGuessCPQData(Constant.STOCK_RECOMMEND_SERVICE, params, respObj.getMessage().toString());
						}
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}
	
	private void getNoLoginPkey(String urlPath, String KEY) {
		Tools.setHeader(KEY);
		RequstClient.get(urlPath, new LoadCacheResponseLoginouthandler(GuessPreActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
					if(respObj != null && respObj.getCode().equals("200")) {
						if(respObj.getMessage() != null) {
							Tools.setDisLoginPKey(GuessPreActivity.this, respObj.getMessage().toString());
							// Also kept in the field besides storage.
							disloginPKey = respObj.getMessage().toString();
							String userCodes = "";
							Cursor cursor = null;
							try {
								// The same query as the guest branch of showGuessData, run again
								// so the saved codes go out with the new key.
								cursor = dbHelper.getReadableDatabase().rawQuery("select * from sortselectstock where userid = ?", new String[]{userid});
								// With no saved rows the key is still stored but no list request
								// is made.
								if(cursor.getCount() > 0) {
									while(cursor.moveToNext()) {
										userCodes = cursor.getString(2);
									}
									
									RequestParams params = new RequestParams();
									params.put("uid", respObj.getMessage().toString());
									params.put("codes", userCodes);
									params.put("limit", "6");
									loadGuessCPQData(Constant.STOCK_RECOMMEND_SERVICE, params, respObj.getMessage().toString());
								}
							} catch(Exception c) {
								if(cursor != null) {
									cursor.close();
									cursor = null;
								}
							} finally {
								if(cursor != null) {
									cursor.close();
									cursor = null;
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}

	private void loadGuessCPQData(String urlPath, RequestParams params, String KEY) {
		Tools.setHeader(KEY);
		RequstClient.get(urlPath, params, new LoadCacheResponseLoginouthandler(GuessPreActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Shown on start and hidden in onFinish, not in onSuccess.
				pb_guesspre.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					// An empty body is ignored; a null parse result throws inside the try and is
					// dropped silently.
					if(!"".equals(content)) {
						RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
						if(respObj.getCode().equals("200")) {
							if(respObj.getMessage() != null) {
								// The message is a generic object, so it is turned back into JSON
								// and parsed with a TypeToken to get a typed list.
								String text = JsonTools.objectToJsonString(respObj.getMessage());
								Gson gson = new Gson();
								LinkedList<CompanyRtdata> guessStocks = gson.fromJson(text, new TypeToken<LinkedList<CompanyRtdata>>(){}.getType());
									if(guessStocks != null) {
										// Items are appended, so two loads of 6 stocks would leave
										// 12 in this list.
										for(CompanyRtdata stocksinfo : guessStocks) {
											companyRtdatas.addLast(stocksinfo);
										}
										
										// Replaced rather than appended, so it always mirrors only
										// the latest response.
										transCompanyRtdatas.clear();
										for(CompanyRtdata s : guessStocks) {
											transCompanyRtdatas.add(s);
										}
										stocksAdapter.setList(companyRtdatas);
									}
							} 
						}
					}
				} catch(Exception e) {
				}
			}
			
			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				pb_guesspre.setVisibility(View.GONE);
			}
		}));
	}

	/**
	 * 列表项点击回调
	 * 
	 */
	public class EditBackCall extends BackCall {
		/**
		 * Row-click handler; `which` is the id of the clicked view, and for the detail case obj[0]
		 * is the row's CompanyRtdata.
		 */
		private LinearLayout change_item_layout;
		private String stocksRatioName;
		@Override
		public void deal(int which, Object... obj) {
			switch (which) {
			// 进入个股详情
			case R.id.optional_stockdetail_layout:
				CompanyRtdata comRtdatas = (CompanyRtdata) obj[0];
				// The detail screen gets a StockBean built from the row's code, name, price and
				// ratio.
				myStockBean = new StockBean(comRtdatas.getCode(), comRtdatas.getName().getSzh(), comRtdatas.getPrice(),comRtdatas.getRatio());
				Intent intent = new Intent(GuessPreActivity.this,IndustyDetailActivity.class);
				intent.putExtra("industry_sort", "1");
				intent.putExtra("flag", true);
				intent.putExtra("industry", myStockBean);
				startActivity(intent);
				stocksAdapter.notifyDataSetChanged();
				isrefresh = true;
				break;
			case R.id.change_item:
				stocksRatioName = stocksRatio.getText().toString();
				// The switch acts only when the label and the flag agree; if they disagree, a
				// click does nothing.
				if(stocksRatioName.contains("涨跌幅") && Constant.SINGLE_CHANGE_ORDER_CLICK == 0) {// 默认是涨跌幅 点击一次涨跌幅更改成换手率
					Constant.SINGLE_CHANGE_ORDER_CLICK = 1;
					if(stocksRatioText.contains("换手率")) {
						stocksRatio.setText(stocksRatioText);
					} else {
						stocksRatio.setText("换手率");
					}
					
					// For example, with 6 items loaded and 6 in the sorted list, the sorted list
					// is shown; with any other count the latest unsorted batch is shown instead.
					if(tunCompanyRtdatasSort.size() == companyRtdatas.size()) {
						stocksAdapter.setList(tunCompanyRtdatasSort);
					} else {
						stocksAdapter.setList(transCompanyRtdatas);
					}
				} else if(stocksRatioName.contains("换手率") && Constant.SINGLE_CHANGE_ORDER_CLICK == 1) {
					Constant.SINGLE_CHANGE_ORDER_CLICK = 0;
					if(stocksRatioText.contains("涨跌幅")) {
						stocksRatio.setText(stocksRatioText);
					} else {
						stocksRatio.setText("涨跌幅");
					}
					
					// Same rule for the first ordering: its sorted list only when the sizes match,
					// otherwise the latest batch.
					if(companyRtdatasSort.size() == companyRtdatas.size()) {
						stocksAdapter.setList(companyRtdatasSort);
					} else {
						stocksAdapter.setList(transCompanyRtdatas);
					}
					
				}
				break;
			default:
				break;
			}
			
		}
	}
}
