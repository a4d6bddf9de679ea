package com.ralronia.samradar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.stockdeal.StockDealActivity;
import com.ralronia.samradar.activity.stockdeal.StockDealH5Activity;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyBonusBean;
import com.ralronia.samradar.javaBean.CompanyCapitalFlowsLatestBean;
import com.ralronia.samradar.javaBean.CompanyCapitalFlowsMainBean;
import com.ralronia.samradar.javaBean.CompanyDescDetailBean;
import com.ralronia.samradar.javaBean.CompanyIncomeMainBean;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.CompanySummaryBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.SearchValue;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("JavascriptInterface")
public class IndustyDetailActivity extends Activity implements View.OnClickListener,OnChartValueSelectedListener{


	/**
	 * 股票代码
	 */
	private String SECU_CODE;

	/**
	 * 加入自选的按钮
	 */
	private TextView tv_addstock;

	/**
	 * 自选的股票列表
	 */
	List<SearchValue> listSearchValues;

	List<CompanyRtdata> companyRtdatas;

	private Context mcontext;

	private MyToast myToast;
	/**
	 * 是否已经加入自选股
	 */
	private boolean isselected = false;
	/**
	 * 从本地数据库获取存取的自选股数据
	 */
	MyDatabaseHelper dbHelper;

	/**
	 * 股票交易的弹窗
	 */
	private PopupWindow popupWindow;




	String userid;
	/**
	 * 缓存对象
	 */
	private SystemCache systemCache;

	private String MyDelStockAsyncTask;
	private String MyCompanyScreenAsyncTask;

	private StringBuilder CompanySummaryCache;
	private StringBuilder CompanyHolderToperCache;
	private StringBuilder FundStockRatioCache;
	private StringBuilder CompanyIncomeMainCache;
	private StringBuilder CompanyBonusCache;
	private StringBuilder CompanyCapitalFlowsLatestCache;
	private StringBuilder CompanyCapitalFlowsMainCache;


	private void showFundInfoAsyncTask(){
		RequestParams requestParams = new RequestParams();
		requestParams.put("code",SECU_CODE);

		if (systemCache.containsKey(CompanyCapitalFlowsLatestCache.toString())) {
			CompanyCapitalFlowsLatestBean companyEvaluatnPriceBean = (CompanyCapitalFlowsLatestBean) systemCache.get(CompanyCapitalFlowsLatestCache.toString());
			if(companyEvaluatnPriceBean != null){
				setCapitalFlowsLatestData(companyEvaluatnPriceBean);
			}
		}else{
			MyCompanyCapitalFlowsLatestAsyncTask("http://m.portal.example/portalmobile/company/capital/flows/latest",requestParams);
		}

		if (systemCache.containsKey(CompanyCapitalFlowsMainCache.toString())) {
			List<CompanyCapitalFlowsMainBean> companyBusinessProfiles = (List<CompanyCapitalFlowsMainBean>) systemCache.get(CompanyCapitalFlowsMainCache.toString());
			if(companyBusinessProfiles != null && companyBusinessProfiles.size() > 0){
				setFundBarData(companyBusinessProfiles);
			}
		}else{
			MyCompanyCapitalFlowsMainAsyncTask("http://m.portal.example/portalmobile/company/capital/flows/main",requestParams);
		}

	}




	/**
	 * 公司简况
	 */
	private void showJianKuangInfoAsyncTask(){
		RequestParams requestParams = new RequestParams();
		requestParams.put("code",SECU_CODE);

		if (systemCache.containsKey(CompanySummaryCache.toString())) {
			CompanySummaryBean companyEvaluatnPriceBean = (CompanySummaryBean) systemCache.get(CompanySummaryCache.toString());
			showCompanySummary(companyEvaluatnPriceBean);
		}else{
			MyCompanySummaryAsyncTask("http://m.portal.example/portalmobile/company/summary",requestParams);
		}


		if (systemCache.containsKey(CompanyHolderToperCache.toString())) {
			CompanyDescDetailBean companyDescDetailBean = (CompanyDescDetailBean) systemCache.get(CompanyHolderToperCache.toString());
			if(companyDescDetailBean != null){
				showCompanyHolderToptenInfo(companyDescDetailBean);
			}
		}else{
			MyCompanyHolderTopTenAsyncTask("http://m.portal.example/portalmobile/company/holder/topten",requestParams);
		}

		if (systemCache.containsKey(FundStockRatioCache.toString())) {
			CompanyDescDetailBean companyDescDetailBean = (CompanyDescDetailBean) systemCache.get(FundStockRatioCache.toString());
			if(companyDescDetailBean != null){
				showFundStockRatio(companyDescDetailBean);
			}
		}else{
			MyFundStockRatioAsyncTask("http://fund.portal.example/fund/api/stock/fundRatio",requestParams);
		}

		if (systemCache.containsKey(CompanyIncomeMainCache.toString())) {
			List<CompanyIncomeMainBean> companyBusinessProfiles = (List<CompanyIncomeMainBean>) systemCache.get(CompanyIncomeMainCache.toString());
			if(companyBusinessProfiles != null){
				showCompanyIncomeMainInfo(companyBusinessProfiles);
			}

		}else{
			MyCompanyIncomeMainAsyncTask("http://m.portal.example/portalmobile/company/income/main",requestParams,"incomemain");
		}


		if (systemCache.containsKey(CompanyBonusCache.toString())) {
			CompanyBonusBean companyBonusBean = (CompanyBonusBean) systemCache.get(CompanyBonusCache.toString());
			if(companyBonusBean != null){
				showCompanyBoundsInfo(companyBonusBean);
			}
		}else{
			MyCompanyBonusAsyncTask("http://m.portal.example/portalmobile/company/bonus",requestParams);
		}

	}

	/**
	 * 跳转到股票交易界面
	 */

	private void intentintoStockDealActivity(){
		Intent intent=new Intent(mcontext, StockDealActivity.class);
		intent.putExtra("finishActivity", true);
		startActivity(intent);
	}


	private void showStockCompanyTrade(RequestParams requestParams){
		MyStockCompanyTradeValueAsyncTask("http://m.portal.example/portalmobile/client/stockcompany/trade",requestParams);
	}


	private void MyStockCompanyTradeValueAsyncTask(String url, RequestParams params) {

		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(mcontext, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (content != ""){
					try{
						RespObj jsonStringToObject = JsonTools.jsonStringToObject(content, RespObj.class);
						if(jsonStringToObject.getCode().equals("200") && jsonStringToObject.getMessage() != null){
							String h5 = (String)jsonStringToObject.getMessage();

							Intent intentlogin = new Intent(mcontext,StockDealH5Activity.class);
							intentlogin.putExtra("h5",h5);
							startActivity(intentlogin);

						}else{
							intentintoStockDealActivity();
						}

					}catch (Exception e){
						intentintoStockDealActivity();
					}
				}else{
					intentintoStockDealActivity();
				}
			}

			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				intentintoStockDealActivity();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));

	}








	//---------初始化股票交易弹窗------------------------------

	public void initmPopupWindowView() {

		// 获取自定义布局文件的视图
		View customView = getLayoutInflater().inflate(R.layout.stock_transfaction_popu, null, false);
		// 创建PopupWindow实例,100,130(dp)分别是宽度和高度
		popupWindow = new PopupWindow(customView, Tools.dip2px(this,100.0F),  Tools.dip2px(this,130.0F));
		popupWindow.setTouchable(true);
		// 这边是监听的. 意思是点击屏幕其他位置也会让pop消失.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

		LinearLayout layout_stockbuy = (LinearLayout) customView.findViewById(R.id.layout_stockbuy);
		layout_stockbuy.setOnClickListener(IndustyDetailActivity.this);

		LinearLayout layout_stocksale = (LinearLayout) customView.findViewById(R.id.layout_stocksale);
		layout_stocksale.setOnClickListener(IndustyDetailActivity.this);

		LinearLayout layout_stockcancel = (LinearLayout) customView.findViewById(R.id.layout_stockcancel);
		layout_stockcancel.setOnClickListener(IndustyDetailActivity.this);

	}




	private void MyDelStockAsyncTask(String url, RequestParams params,String defaulKey) {

		Tools.setHeader(defaulKey);

		RequstClient.post(url, params, new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (content != ""){
					try{
						RespObj jsonStringToObject = JsonTools.jsonStringToObject(content, RespObj.class);
						if(jsonStringToObject.getCode().equals("200")){
							String message = JsonTools.objectToJsonString(jsonStringToObject.getMessage());
							if(message.equals("true")){
								String secodestring = "";
								Cursor cursor = null;
								try {
									cursor = dbHelper.getReadableDatabase().rawQuery("select * from sortselectstock where userid = ?", new String[]{userid});
									if (cursor.getCount() > 0) {
										while (cursor.moveToNext()) {
											secodestring = cursor.getString(2);
										}
										if(secodestring.contains(SECU_CODE)){
											String newString = SECU_CODE + ",";
											secodestring = secodestring.replaceAll(newString,"");

											if(secodestring != null && !secodestring.isEmpty()){
												ContentValues values = new ContentValues();
												values.put("secodestring", secodestring);
												String whereClause = "userid=?";
												String[] whereArgs = {userid};
												dbHelper.getReadableDatabase().update("sortselectstock", values, whereClause, whereArgs);
											}else{
												dbHelper.getReadableDatabase().delete("sortselectstock", "userid=?", new String[]{userid});
											}
										}

									}
								}catch (Exception e) {
									// 本地数据库出错时忽略，界面照常更新
								}finally{
									if (cursor != null) {
										cursor.close();
									}
								}

								tv_addstock.setText("加入自选");
								tv_addstock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stock_icon_add), null, null, null);
								myToast.showShort("已取消");
							}else{
								isselected = !isselected ? true:false;
							}
						}

					}catch (Exception e){
						myToast.showShort(getResources().getString(R.string.datafail));
					}
				}else{
					myToast.showShort("删除股票失败");
				}
			}

			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				myToast.showShort("删除股票失败");
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));

	}

	private void MyCompanyScreenAsyncTask(String url, RequestParams params,String defaulKey) {

		Tools.setHeader(defaulKey);

		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (content != "") {
					try {
						RespObj jsonStringToObject = JsonTools.jsonStringToObject(content, RespObj.class);
						if(jsonStringToObject.getCode().equals("200") && jsonStringToObject.getMessage() != null){
							String message = JsonTools.objectToJsonString(jsonStringToObject.getMessage());
							Gson gson = new Gson();
							companyRtdatas = gson.fromJson(message, new TypeToken<List<CompanyRtdata>>() {
							}.getType());

							listSearchValues = new ArrayList<SearchValue>();
							if (companyRtdatas != null && companyRtdatas.size() > 0) {
								for (int i = 0; i < companyRtdatas.size(); i++) {
									if (SECU_CODE.equals(companyRtdatas.get(i).getCode())) {
										tv_addstock.setText("取消自选");
										tv_addstock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stock_icon_delete), null, null, null);
										isselected = true;
										return;

									} else {
										tv_addstock.setText("加入自选");
										tv_addstock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stock_icon_add), null, null, null);
										isselected = false;
									}

								}
							}else{
								tv_addstock.setText("加入自选");
								tv_addstock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stock_icon_add), null, null, null);
								isselected = false;
							}
						}else{
							tv_addstock.setText("加入自选");
							tv_addstock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stock_icon_add), null, null, null);
							isselected = false;
						}
					}catch (Exception e){
						myToast.showShort(getResources().getString(R.string.datafail));
					}
				}

			}

			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));

	}








}
