package com.ralronia.samradar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyShscCheckBean;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.javaBean.Indcators;
import com.ralronia.samradar.javaBean.ReportBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import java.util.LinkedList;

@SuppressLint("JavascriptInterface")
public class IndustyDetailActivity extends Activity implements View.OnClickListener, OnChartValueSelectedListener {
	ListNewsAdapter listNewsAdapter;
	ListAnnounceNewsAdapter listAnnounceNewsAdapter;
	boolean isloginuser = false;
	private Context mcontext;
	LinkedList<HotNews> listDetails;
	LinkedList<HotNews> announceNewslist;
	LinkedList<ReportBean> reportNewslist;
	private SystemCache systemCache;
	private StringBuilder HotNewsCache;
	private StringBuilder AnnoucneNewsCache;
	private StringBuilder ReportNewsCache;
	private StringBuilder CommentCheckCache;
	private boolean ispopupshow;
	private Thread refreshThread;
	private MyToast myToast;
	private TextView tv_industrydetailshowflag;
	private TextView tv_industryannounceshowflag;
	private TextView tv_industryreportshowflag;
	LinearLayout layout_morenews;
	MyListView lv_detailnews;
	MyListView lv_announce;
	MyListView lv_report;
	private TextView textTong;
	private TextView textRong;
	ListReportNewsAdapter listReportNewsAdapter;
	private String SECU_CODE;
	private String MyDelStockAsyncTask;
	private String MyAddStockAsyncTask;
	private String MyCompanyScreenAsyncTask;
	private boolean stopThread;
	MyDatabaseHelper dbHelper;
	String uuid;
	String loginPhoneNumber;
	String userid;
	private LinearLayout layout_tongshow;
	private View view_show;
	private LinearLayout layout_rongshow;
	private StringBuilder companyShscCheckCache;
	private LinearLayout layout_shoupopwind;
	private StringBuilder companyBalanceListCache;
	private TextView tradeNum;
	private TextView peRatio;
	private TextView netAsset;
	private TextView totalMarketValue;
	
	private void MyIndcatorsAsyncTask(String url,RequestParams params){
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if(t != ""){
							try {
								RespObj bean = JsonTools.jsonStringToObject(t, RespObj.class);
								// A null message, a code other than "200" or any parse error
								// resets all four fields to "--". A network failure only shows a
								// toast and leaves the previous values.
								if(bean.getMessage() != null && bean.getCode().equals("200")){
									Indcators indcatorsbean = JsonTools.jsonStringToObject(JsonTools.objectToJsonString(bean.getMessage()), Indcators.class);
									if(indcatorsbean != null){
										// A null volume shows "--". A negative volume sets no text
										// here.
										if(indcatorsbean.getVolume() != null){
											if(indcatorsbean.getVolume() >= 0){
												// Volume is scaled by 100 before display. Below
												// 100,000,000 it is shown in 万 (÷10,000), otherwise
												// in 亿 (÷100,000,000). For example, 5,000 becomes
												// 500,000, shown as 50万, while 2,000,000 becomes
												// 200,000,000, shown as 2亿.
												if(indcatorsbean.getVolume() * 100 < 100000000){
													double result = indcatorsbean.getVolume() * 100/ 10000D;
													tradeNum.setText(String.valueOf(Tools.formatNum(result)) + "万");
												}else{
													double result = indcatorsbean.getVolume() * 100/ 100000000D;
													tradeNum.setText(String.valueOf(Tools.formatNum(result)) + "亿");
												}
											}
										}else{
											tradeNum.setText("--");
										}
										if(indcatorsbean.getPe() != null){
											// A negative P/E is shown as "--" rather than as a
											// number.
											if(indcatorsbean.getPe() >= 0){
												peRatio.setText(String.valueOf(Tools.formatNum(indcatorsbean.getPe().doubleValue())));
											}else{
												peRatio.setText("--");
											}
										}else{
											peRatio.setText("--");
										}
										if(indcatorsbean.getTun() != null){
											// Tun is shown with a "%" suffix and is not
											// range-checked, so negative values are displayed as
											// they are.
											netAsset.setText(String.valueOf(Tools.formatNum(indcatorsbean.getTun().doubleValue()))+"%");
										}else{
											netAsset.setText("--");
										}
										if(indcatorsbean.getMktCap() != null){
											if(indcatorsbean.getMktCap() >= 0){
												// Market cap is shown in 亿, so 2,500,000,000 becomes
												// 25亿.
												double result = indcatorsbean.getMktCap()/ 100000000D;
												totalMarketValue.setText(String.valueOf(Tools.formatNum(result))+"亿");
											}else{
												totalMarketValue.setText("--");
											}
										}else{
											totalMarketValue.setText("--");
										}
									}else{
										tradeNum.setText("--");
										peRatio.setText("--");
										netAsset.setText("--");
										totalMarketValue.setText("--");
									}
									
								}else{
									tradeNum.setText("--");
									peRatio.setText("--");
									netAsset.setText("--");
									totalMarketValue.setText("--");
								}
							} catch (Exception e) {
								tradeNum.setText("--");
								peRatio.setText("--");
								netAsset.setText("--");
								totalMarketValue.setText("--");
							}
						}else{
							myToast.showShort(getResources().getString(R.string.datafail));
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
					}
					
					@Override
					public void onFailure(String t, String strMsg) {
						super.onFailure(t, strMsg);
						myToast.showShort(getResources().getString(R.string.datafail));
					}
				}));
	}
	/**
	 * 检查公司是否为沪港通、融资融券标的
	 * @param Url
	 * @param params
	 */
	private void CompanyShscCheckAsyncTask(String Url,RequestParams params){
		RequstClient.get(Url, params,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if(t != ""){
							try {
								RespObj bean = JsonTools.jsonStringToObject(t, RespObj.class);
								Object object = bean.getMessage();
								String code = bean.getCode();
								if(object != null && code.equals("200")){
									CompanyShscCheckBean companyShscCheckBean = JsonTools.jsonStringToObject(JsonTools.objectToJsonString(object), CompanyShscCheckBean.class);
									if(companyShscCheckBean != null){
										// The bean is cached before it is shown. On a non-200 code
										// or a parse error nothing is cached and the visibility is
										// left unchanged.
										systemCache.put(companyShscCheckCache.toString(), companyShscCheckBean, 5 * 60 * 1L);
										showCompanyShscCheckInfo(companyShscCheckBean);
									}
								}
							} catch (Exception e) {
							}
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
					}
					@Override
					public void onFailure(String t, String strMsg) {
						super.onFailure(t, strMsg);
					}
				}));
	}
	
	/**
	 * 查询公司融资融券余额列表
	 * @param Url
	 * @param params
	 */
	private void CompanySmtBalanceList(String Url,RequestParams params){
		RequstClient.get(Url, params,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if(t != ""){
							try {
								RespObj bean = JsonTools.jsonStringToObject(t, RespObj.class);
								Object object = bean.getMessage();
								String code = bean.getCode();
								if(object != null && code.equals("200")){
									String companyBalanceList = JsonTools.objectToJsonString(object);
									if(companyBalanceList != null){
										// The balance list is cached as its JSON string, and
										// showCompanyBalanceList is passed that same string.
										systemCache.put(companyBalanceListCache.toString(), companyBalanceList, 5 * 60 * 1L);
										showCompanyBalanceList(companyBalanceList);
									}
								}
							} catch (Exception e) {
							}
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
					}
					@Override
					public void onFailure(String t, String strMsg) {
						super.onFailure(t, strMsg);
					}
				}));
	}
	
	/**
	 * 初始化热点、公告、研报数据
	 * 
	 * @param jsonString
	 *            返回具体值
	 */
	private void showHotNews(String jsonString) {
		Gson gson = new Gson();
		listDetails = gson.fromJson(jsonString, new TypeToken<LinkedList<HotNews>>() {
		}.getType());
		// Only a non-empty list is cached, so an empty or null result is fetched again next time.
		if (listDetails != null && listDetails.size() != 0) {
			systemCache.put(HotNewsCache.toString(), listDetails, 5 * 60 * 1L);
			listNewsAdapter = new ListNewsAdapter(listDetails);
			lv_detailnews.setAdapter(listNewsAdapter);
			tv_industrydetailshowflag.setVisibility(View.GONE);
			// All three news sections share layout_morenews, so whichever of them is shown last
			// decides its visibility.
			layout_morenews.setVisibility(View.VISIBLE);

		} else {
			tv_industrydetailshowflag.setVisibility(View.VISIBLE);
			layout_morenews.setVisibility(View.GONE);
		}
	}

	private void showAnnounceNews(String jsonString) {
		Gson gson = new Gson();
		announceNewslist = gson.fromJson(jsonString, new TypeToken<LinkedList<HotNews>>() {
		}.getType());
		if (announceNewslist != null && announceNewslist.size() != 0) {
			systemCache.put(AnnoucneNewsCache.toString(), announceNewslist, 5 * 60 * 1L);
			listAnnounceNewsAdapter = new ListAnnounceNewsAdapter(announceNewslist);
			lv_announce.setAdapter(listAnnounceNewsAdapter);
			tv_industryannounceshowflag.setVisibility(View.GONE);
			layout_morenews.setVisibility(View.VISIBLE);

		} else {
			tv_industryannounceshowflag.setVisibility(View.VISIBLE);
			layout_morenews.setVisibility(View.GONE);
		}
	}

	private void showReportNews(String jsonString) {
		Gson gson = new Gson();
		reportNewslist = gson.fromJson(jsonString, new TypeToken<LinkedList<ReportBean>>() {
		}.getType());
		if (reportNewslist != null && reportNewslist.size() != 0) {
			systemCache.put(ReportNewsCache.toString(), reportNewslist, 5 * 60 * 1L);
			listReportNewsAdapter = new ListReportNewsAdapter(reportNewslist);
			lv_report.setAdapter(listReportNewsAdapter);
			tv_industryreportshowflag.setVisibility(View.GONE);
			layout_morenews.setVisibility(View.VISIBLE);

		} else {
			tv_industryreportshowflag.setVisibility(View.VISIBLE);
			layout_morenews.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ispopupshow = false;
		// onPause set stopThread, so it is cleared before RealTimeRefresh is called again.
		stopThread = false;
		RealTimeRefresh();
		// The login state is reread on every restart. An empty stored value switches to the uuid
		// and the local stock list.
		SharedPreferences pref = getSharedPreferences("first_login", Context.MODE_PRIVATE);
		loginPhoneNumber = pref.getString("isLoginIn", "");
		if (loginPhoneNumber != "") {
			userid = loginPhoneNumber;
			isloginuser = true;
			showStockList();
		} else {
			userid = uuid;
			isloginuser = false;
			showLocalStockList();
		}
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
		// The flag is set before the interrupt, and the reference is cleared so a later check sees
		// no running thread.
		stopThread = true;
		if (refreshThread != null) {
			refreshThread.interrupt();
			refreshThread = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * 友盟开始统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A cached comment-check result is reused. Otherwise the check is requested again.
		if (systemCache.containsKey(CommentCheckCache.toString())) {
			String str = (String) systemCache.get(CommentCheckCache.toString());
			showDetailDatas(str);
		} else {
			CheckStockComment("http://m.stockapp.example/portalmobile/company/earnings/comments/check", SECU_CODE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		stopThread = true;
		if (refreshThread != null) {
			refreshThread.interrupt();
			refreshThread = null;
		}
		if (myToast != null) {
			myToast.cancel();
		}
	}

	private void showStockList() {
		String uuid = Tools.getLoginPKey(mcontext);
		// A stored key of "app" means no usable key yet. A key is requested first, and the
		// MyCompanyScreenAsyncTask flag selects the list request that follows.
		if (!uuid.equals("app")) {
			RequestParams params = new RequestParams();
			params.put("uid", uuid);
			MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE, params, uuid);
		} else {
			final String uuString = Tools.getLoginInfoString(IndustyDetailActivity.this);
			RequestParams params = new RequestParams();
			params.put("uid", uuString);
			getLoginPkey(Constant.ACCOUNT_PKEY, params, "app", MyCompanyScreenAsyncTask);
		}
	}

	
	private void getNoLoginPkey(final String url, String userId, final String flagString) {
		// The header is set from userId before the request is sent.
		Tools.setHeader(userId);
		RequstClient.get(url, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					final RespObj respObj = JsonTools.jsonStringToObject(t, RespObj.class);
					if (respObj != null) {
						if (respObj.getCode().equals("200")) {
							if (respObj.getMessage() != null) {
								// The returned key is stored before the follow-up request, so
								// later calls can read it from Tools.
								Tools.setDisLoginPKey(IndustyDetailActivity.this, respObj.getMessage().toString());
								// The flag is matched with equals against the three field values,
								// so if two of them held the same string the first matching branch
								// would always win.
								if (flagString.equals(MyDelStockAsyncTask)) {
									RequestParams delstockrequstparams = new RequestParams();
									delstockrequstparams.put("uid", respObj.getMessage().toString());
									delstockrequstparams.put("code", SECU_CODE);
									// "-1" is sent for the delete call and "1" for the add call.
									// Both use SECU_CODE and the key just returned.
									delstockrequstparams.put("opt", "-1");
									MyDelStockAsyncTask(Constant.STOCK_UPDATE_SERVICE, delstockrequstparams, respObj
											.getMessage().toString());
								} else if (flagString.equals(MyAddStockAsyncTask)) {
									RequestParams delstockrequstparams = new RequestParams();
									delstockrequstparams.put("uid", respObj.getMessage().toString());
									delstockrequstparams.put("code", SECU_CODE);
									delstockrequstparams.put("opt", "1");
									MyAddStockAsyncTask(Constant.STOCK_UPDATE_SERVICE, delstockrequstparams, respObj
											.getMessage().toString());
								} else if (flagString.equals(MyCompanyScreenAsyncTask)) {
									RequestParams screenparam = new RequestParams();
									screenparam.put("uid", respObj.getMessage().toString());
									MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE, screenparam, respObj
											.getMessage().toString());
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(String t, String strMsg) {
				super.onFailure(t, strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}
	/**
	 * 展示公司是否为沪港通、融资融券标的
	 * @param companyShscCheckBean
	 */
	private void showCompanyShscCheckInfo(CompanyShscCheckBean companyShscCheckBean) {
		
		// A null flag is treated like false.
		Boolean shsc = companyShscCheckBean.getShsc();
		Boolean smt = companyShscCheckBean.getSmt();
		if(shsc != null){
			if(shsc){
				textTong.setVisibility(View.VISIBLE);
				// layout_shoupopwind is only ever made visible here, when either flag is true. It
				// is never hidden by this method.
				layout_shoupopwind.setVisibility(View.VISIBLE);
				layout_tongshow.setVisibility(View.VISIBLE);
				// view_show follows the shsc flag only.
				view_show.setVisibility(View.VISIBLE);
			}else{
				textTong.setVisibility(View.GONE);
				layout_tongshow.setVisibility(View.GONE);
				view_show.setVisibility(View.GONE);
			}
		}else{
			textTong.setVisibility(View.GONE);
			layout_tongshow.setVisibility(View.GONE);
			view_show.setVisibility(View.GONE);
		}
		if(smt != null){
			// The smt flag controls textRong and layout_rongshow independently of shsc.
			if(smt){
				textRong.setVisibility(View.VISIBLE);
				layout_shoupopwind.setVisibility(View.VISIBLE);
				layout_rongshow.setVisibility(View.VISIBLE);
			}else{
				textRong.setVisibility(View.GONE);
				layout_rongshow.setVisibility(View.GONE);
			}
		}else{
			textRong.setVisibility(View.GONE);
			layout_rongshow.setVisibility(View.GONE);
		}
	}
}
