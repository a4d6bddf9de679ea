package com.ralronia.samradar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.CompanyCapitalFlowsMainASC;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyBonusBean;
import com.ralronia.samradar.javaBean.CompanyCapitalFlowsMainBean;
import com.ralronia.samradar.javaBean.CompanyDescDetailBean;
import com.ralronia.samradar.javaBean.CompanyHolderToptenBean;
import com.ralronia.samradar.javaBean.CompanyIncomeMainBean;
import com.ralronia.samradar.javaBean.FundStockRatioBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.TitleAndDescBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("JavascriptInterface")
public class IndustyDetailActivity extends Activity implements View.OnClickListener,OnChartValueSelectedListener {
	private Context mcontext;
	private TextView tv_fundshowtitle;
	private TextView tv_toptenshowtitle;
	private MyListView lv_fenhongpeisong;
	private MyListView lv_jijinchigu;
	private MyListView lv_zuyingzucheng;
	private MyListView lv_tenpopularshare;
	private LinearLayout layout_companyincomemain;
	private LinearLayout layout_companyholdertoper;
	private LinearLayout layout_companybonus;
	private LinearLayout layout_fundstockratio;
	private LinearLayout layout_yewufenbuview;
	private SystemCache systemCache; 
	/**
	 * These builders hold the cache keys, one for each section. Writes read them with toString(),
	 * so a key must be complete before the request it belongs to finishes.
	 */
	private StringBuilder CompanyHolderToperCache;
	private StringBuilder FundStockRatioCache;
	private StringBuilder CompanyIncomeMainCache;
	private StringBuilder CompanyBonusCache;
	private StringBuilder CompanyCapitalFlowsMainCache;
	/*
	 * 公司主营业务
	 */
	private void setTextViewYeWuInfos(List<CompanyIncomeMainBean> companyBusinessProfiles,LinearLayout layout){
		try{
			int screenWidth = Tools.getWidth(IndustyDetailActivity.this);
			int leftcount = Tools.dip2px(mcontext, 20) * 2;
			int measurewidth = screenWidth - leftcount;
			LayoutInflater inflater = LayoutInflater.from(IndustyDetailActivity.this);
			Paint paint = new Paint();
			// This TextView is only a measuring template and is never added. Its text size and
			// compound padding make paint.measureText plus itemPadding match the width of the real
			// items inflated from the same layout.
			TextView textView = (TextView) inflater.inflate(R.layout.industry_detailyewufenbuitem, null);
			int itemPadding = textView.getCompoundPaddingLeft() + textView.getCompoundPaddingRight() ;
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams( 
			        LinearLayout.LayoutParams.WRAP_CONTENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT);
			tvParams.setMargins(0, 0, Tools.dip2px(mcontext, 10), 0);
			paint.setTextSize(textView.getTextSize());
			LinearLayout child = new LinearLayout(this);
			child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			child.setOrientation(LinearLayout.HORIZONTAL);
			layout.removeAllViews();
			// The first row keeps a zero top margin. Rows added later use params, which has a 10dp
			// top margin, so the gap only appears between rows.
			layout.addView(child);
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        params.setMargins(0, Tools.dip2px(mcontext, 10), 0, 0);
			 int remainWidth = measurewidth;
			if (companyBusinessProfiles != null && companyBusinessProfiles.size()>0) {
				for (int i = 0; i < companyBusinessProfiles.size(); i++) {
					// Label text is the szh name, two spaces, then ratio times 100 rounded to 0
					// places. For example, szh "A" with ratio 0.2534 shows as "A  25%".
					StringBuilder stringBuilder = new StringBuilder(companyBusinessProfiles.get(i).getSzh());
					stringBuilder.append("  ");
					double ratio =Tools.mul(companyBusinessProfiles.get(i).getRatio(), 100.0);
					stringBuilder.append((int) Tools.round(ratio, 0));
					stringBuilder.append("%");
					String showString = stringBuilder.toString();
					String text = showString;
					float textWidth = paint.measureText(text);
			        float itemWidth = textWidth +itemPadding;
					 // An item goes on the current row only if it fits strictly. Otherwise the row
					 // is closed and a new one starts, so an item wider than measurewidth still
					 // gets a row of its own.
					 if (remainWidth > itemWidth){
						 addItemView(inflater, child, tvParams, text, R.layout.industry_detailyewufenbuitem,companyBusinessProfiles.get(i).getCode(),companyBusinessProfiles.get(i).getSzh()); 
					 } else {
						resetTextViewMarginsRight(child);
						 child = new LinearLayout(this);
						 child.setLayoutParams(params);
						 child.setOrientation(LinearLayout.HORIZONTAL);
						 addItemView(inflater, child, tvParams, text, R.layout.industry_detailyewufenbuitem,companyBusinessProfiles.get(i).getCode(),companyBusinessProfiles.get(i).getSzh()); 
						 layout.addView(child);
						 remainWidth = measurewidth;
					}
					 // Each placed item uses up its measured width plus 1dp of slack and the 10dp
					 // right margin from tvParams. For example, with 300px left, a 120px item and
					 // 3px per dp, 300 - 123 - 30 leaves 147px.
					 remainWidth -= itemWidth + Tools.dip2px(mcontext, 1);
					remainWidth -=Tools.dip2px(mcontext, 10);
					 // Clamping to zero means the next item can never pass remainWidth >
					 // itemWidth, so it always starts a new row.
					 if (remainWidth < 0) {
						remainWidth = 0;
					}
				}
				resetTextViewMarginsRight(child);
			}
		} catch (Exception e) {
		}
	}
	/*
	 * 投资亮点信息
	 */
	private void setTextViewInfos(List<String> listStrings,LinearLayout layout){
		int screenWidth = Tools.getWidth(IndustyDetailActivity.this);
		int leftcount = Tools.dip2px(mcontext, 30) * 2;
		int measurewidth = screenWidth - leftcount;
		List<String> investmentInfo = listStrings;
		LayoutInflater inflater = LayoutInflater.from(IndustyDetailActivity.this);
		Paint paint = new Paint();
		TextView textView = (TextView) inflater.inflate(R.layout.industry_detailthinginfoitem, null);
		int itemPadding = textView.getCompoundPaddingLeft() + textView.getCompoundPaddingRight() ;
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams( 
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.setMargins(0, 0, Tools.dip2px(mcontext, 10), 0);
		paint.setTextSize(textView.getTextSize());
		LinearLayout child = new LinearLayout(this);
		child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		child.setOrientation(LinearLayout.HORIZONTAL);
		layout.removeAllViews();
		layout.addView(child);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, Tools.dip2px(mcontext, 10), 0, 0);
		 int remainWidth = measurewidth;
		if (investmentInfo != null && investmentInfo.size()>0) {
			for (int i = 0; i < investmentInfo.size(); i++) {
				String text = investmentInfo.get(i);
				float textWidth = paint.measureText(text);
		        float itemWidth = textWidth +itemPadding;
				 if (remainWidth > itemWidth){
					 addItemView(inflater, child, tvParams, text, R.layout.industry_detailthinginfoitem); 
				 } else {
					resetTextViewMarginsRight(child);
					 child = new LinearLayout(this);
					 child.setLayoutParams(params);
					 child.setOrientation(LinearLayout.HORIZONTAL);
					 addItemView(inflater, child, tvParams, text, R.layout.industry_detailthinginfoitem); 
					 layout.addView(child);
					 remainWidth = measurewidth;
				}
				 remainWidth -= itemWidth + Tools.dip2px(mcontext, 1);
				remainWidth -=Tools.dip2px(mcontext, 10);
				 if (remainWidth < 0) {
					remainWidth = 0;
				}
			}
			resetTextViewMarginsRight(child);
		}
	}
	private void resetTextViewMarginsRight(ViewGroup viewGroup) {
		// an empty row has no last item to reset
		if (viewGroup.getChildCount() == 0) {
			return;
		}
	    // This cast relies on every child of a row being a TextView added through addItemView.
	    final TextView tempTextView = (TextView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);
	    // All items in a row share one tvParams object, so the last item gets a fresh LayoutParams
	    // without the 10dp right margin rather than having the shared object edited, which would
	    // change every item.
	    tempTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	            LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	private void addItemView(LayoutInflater inflater, ViewGroup viewGroup, ViewGroup.LayoutParams params, String text, int id) {
		final TextView tvItem = (TextView) inflater.inflate(id, null);
		tvItem.setText(text);
		viewGroup.addView(tvItem, params);
	}
	private void addItemView( LayoutInflater inflater, ViewGroup viewGroup, ViewGroup.LayoutParams params, String text, int id,
			final String code,final	String textnew ) {
		final TextView tvItem = (TextView) inflater.inflate(id, null);
		tvItem.setText(text);
		tvItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A segment with a null code shows as a label but opens nothing when tapped.
				if (code!= null) {
					Intent localintent = new Intent(mcontext, IndustyLookDetailActivity.class);
					// IndustyLookDetailActivity receives sort "1" together with the segment code
					// and its szh name.
					localintent.putExtra("sort", "1");
					localintent.putExtra("code", code);
					localintent.putExtra("name", textnew);
					startActivity(localintent);
				}
			}
		});
		viewGroup.addView(tvItem, params);
	}
	/*
	 * 基金持股信息
	 */
	private void MyFundStockRatioAsyncTask(String url, RequestParams params) {
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(IndustyDetailActivity.this,new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (data != "") {
							RespObj obj = JsonTools.jsonStringToObject(data,RespObj.class);
							// Only code "200" with a non-null message goes further. Any other
							// reply leaves the section's visibility as it was.
							if (obj.getCode().equals("200") && obj.getMessage() != null) {
								try {
									// The message is turned back into JSON and parsed again, so
									// the untyped message object becomes the typed bean.
									String jsonString =JsonTools.objectToJsonString(obj.getMessage());
									CompanyDescDetailBean companyDescDetailBean = JsonTools.jsonStringToObject(jsonString,CompanyDescDetailBean.class);
									if (companyDescDetailBean != null) {
										// The bean is cached, keyed by the text built up in
										// FundStockRatioCache with a lifetime of 180L, before it
										// is shown. If showing it throws, the cached copy is still
										// kept.
										systemCache.put(FundStockRatioCache.toString(),companyDescDetailBean,180L);
										showFundStockRatio(companyDescDetailBean);
									}
								} catch (Exception e) {
								}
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
	/*
	 * 显示基金持股信息
	 */
	private void showFundStockRatio(CompanyDescDetailBean companyDescDetailBean){
		try {
			String desc = companyDescDetailBean.getDesc();
			tv_fundshowtitle.setText(desc);
			String detailstring = JsonTools.objectToJsonString(companyDescDetailBean.getDetail());
			Gson gson = new Gson();
			List<FundStockRatioBean> FundStockRatioBean = gson.fromJson(detailstring,new TypeToken<List<FundStockRatioBean>>() {}.getType());
			if (FundStockRatioBean != null) {
				int sizecount = FundStockRatioBean.size();
				if (sizecount > 0) {
					List<CompanyHolderToptenBean> listCompanyHolder = new ArrayList<CompanyHolderToptenBean>();
					for (int i = 0; i < sizecount; i++) {
						FundStockRatioBean fundStockRatio = FundStockRatioBean.get(i);
						// Fund rows are mapped into CompanyHolderToptenBean so
						// ListsharecapitalTenAdapter can serve both the fund list and the top-ten
						// holder list.
						CompanyHolderToptenBean companyHolderten = new CompanyHolderToptenBean(fundStockRatio.getName(),fundStockRatio.getRatio(),fundStockRatio.getChange());
						listCompanyHolder.add(companyHolderten);
						lv_jijinchigu.setAdapter(new ListsharecapitalTenAdapter(listCompanyHolder));
					}
					// The fund section is made visible only when at least one row was parsed.
					layout_fundstockratio.setVisibility(View.VISIBLE);
				}
			}
		}catch (Exception e) {
			// Any failure while parsing or binding hides the whole fund section.
			layout_fundstockratio.setVisibility(View.GONE);
		}
	}
	/*
	 * 股东排名前十
	 */
	private void MyCompanyHolderTopTenAsyncTask(String url, RequestParams params) {
		RequstClient.get(url, params,new LoadCacheResponseLoginouthandler(IndustyDetailActivity.this,new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (data != "") {
							RespObj obj = JsonTools.jsonStringToObject(data,RespObj.class);
							if (obj.getCode().equals("200") && obj.getMessage() != null) {
								try {
									String jsonString =JsonTools.objectToJsonString(obj.getMessage());
									CompanyDescDetailBean companyDescDetailBean = JsonTools.jsonStringToObject(jsonString,CompanyDescDetailBean.class);
									if (companyDescDetailBean != null) {
										systemCache.put(CompanyHolderToperCache.toString(),companyDescDetailBean,180L);
										showCompanyHolderToptenInfo(companyDescDetailBean);
									}
								} catch (Exception e) {
								}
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
	/*
	 * 显示股东排名前十信息
	 */
	private void showCompanyHolderToptenInfo(CompanyDescDetailBean companyDescDetailBean){
		try {
			String desc = companyDescDetailBean.getDesc();
			tv_toptenshowtitle.setText(desc);
			String detailstring = JsonTools.objectToJsonString(companyDescDetailBean.getDetail());
			Gson gson = new Gson();
			List<CompanyHolderToptenBean> companyBusinessProfiles = gson.fromJson(detailstring,new TypeToken<List<CompanyHolderToptenBean>>() {}.getType());
			if (companyBusinessProfiles != null && companyBusinessProfiles.size()>0) {
				lv_tenpopularshare.setAdapter(new ListsharecapitalTenAdapter(companyBusinessProfiles));
			}
			// The holder section becomes visible even when the detail list is empty, showing only
			// the desc title.
			layout_companyholdertoper.setVisibility(View.VISIBLE);
		}catch (Exception e) {
			layout_companyholdertoper.setVisibility(View.GONE);
		}
	}
	/*
	 * 主营业务构成
	 * 营业分部
	 */
	private void MyCompanyIncomeMainAsyncTask(String url, RequestParams params,final String  flagString) {
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(IndustyDetailActivity.this,new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (data != "") {
							RespObj obj = JsonTools.jsonStringToObject(data,RespObj.class);
							if (obj.getCode().equals("200") && obj.getMessage() != null) {
								try {
									String jsonString =JsonTools.objectToJsonString(obj.getMessage());
									Gson gson = new Gson();
									List<CompanyIncomeMainBean> companyBusinessProfiles = gson.fromJson(jsonString,new TypeToken<List<CompanyIncomeMainBean>>() {}.getType());
									if (companyBusinessProfiles != null ){
										systemCache.put(CompanyIncomeMainCache.toString(),companyBusinessProfiles,180L);
										// Only the flag "yewulocation" sends the list to the label
										// layout; any other flag shows it as a list. Both paths
										// cache under the same CompanyIncomeMainCache key.
										if (flagString.equals("yewulocation")) {
											setTextViewYeWuInfos(companyBusinessProfiles,layout_yewufenbuview); 
										}else{
											showCompanyIncomeMainInfo(companyBusinessProfiles);
										}
									}
								} catch (Exception e) {
								}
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
	
	/*
	 * 显示主营业务构成信息
	 */
	private void showCompanyIncomeMainInfo(List<CompanyIncomeMainBean> companyBusinessProfiles){
		try {
			int sizecount = companyBusinessProfiles.size();
			// With an empty list, the income section's visibility is left as it was.
			if (sizecount > 0) {
				layout_companyincomemain.setVisibility(View.VISIBLE);
				List<TitleAndDescBean> listTitleAndDescBeans = new ArrayList<TitleAndDescBean>();
				for (int i = 0; i < sizecount; i++) {
					CompanyIncomeMainBean companyIncomeMainBean = companyBusinessProfiles.get(i);
					// Money is divided by 10000 and formatted with thousands grouping and two
					// decimals. For example, 123456789 becomes "12,345.68".
					double money = Tools.div(companyIncomeMainBean.getMoney().doubleValue(),10000.0);
					listTitleAndDescBeans.add(new TitleAndDescBean(companyIncomeMainBean.getSzh(),new DecimalFormat(",##0.00").format(money)));
				}
				lv_zuyingzucheng.setAdapter(new ListsharecapitalAdapter(listTitleAndDescBeans));
			}
		} catch (Exception e) {
			layout_companyincomemain.setVisibility(View.GONE);
		}
	}
	/*
	 * 分红派送信息
	 */
	private void MyCompanyBonusAsyncTask(String url, RequestParams params) {
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(IndustyDetailActivity.this,new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (data != "") {
							RespObj obj = JsonTools.jsonStringToObject(data,RespObj.class);
							if (obj.getCode().equals("200") && obj.getMessage() != null) {
								try {
									String jsonString =JsonTools.objectToJsonString(obj.getMessage());
									if (jsonString != null) {
										CompanyBonusBean companyBonusBean = JsonTools.jsonStringToObject(jsonString,CompanyBonusBean.class);
										if (companyBonusBean != null) {
											systemCache.put(CompanyBonusCache.toString(),companyBonusBean,180L);
											showCompanyBoundsInfo(companyBonusBean);
										}
									}
								} catch (Exception e) {
								}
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
	/*
	 * 显示分红派送信息
	 */
	private void showCompanyBoundsInfo(CompanyBonusBean companyBonusBean){
		try {
			// The single bonus bean is wrapped in a one-item list because the adapter takes a
			// list.
			List<CompanyBonusBean> listBonusBeans = new ArrayList<CompanyBonusBean>(); 
			listBonusBeans.add(companyBonusBean);
			layout_companybonus.setVisibility(View.VISIBLE);
			lv_fenhongpeisong.setAdapter(new ListShareOutAdapter(listBonusBeans));
		} catch (Exception e) {
			layout_companybonus.setVisibility(View.GONE);
		}
	}
	/*
	 * 近期资金流向信息
	 */
	private void MyCompanyCapitalFlowsMainAsyncTask(String url, RequestParams params) {
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(IndustyDetailActivity.this,new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (data != "") {
							RespObj obj = JsonTools.jsonStringToObject(data,RespObj.class);
							if (obj.getCode().equals("200") && obj.getMessage() != null) {
								try {
									String jsonString =JsonTools.objectToJsonString(obj.getMessage());
									Gson gson = new Gson();
									List<CompanyCapitalFlowsMainBean> companyBusinessProfiles = gson.fromJson(jsonString,new TypeToken<List<CompanyCapitalFlowsMainBean>>() {}.getType());
									CompanyCapitalFlowsMainASC companyCapitalFlowsMainASC = new CompanyCapitalFlowsMainASC();
									// The list is ordered by CompanyCapitalFlowsMainASC before it
									// is cached, so the cached copy and the chart both get the
									// sorted order.
									Collections.sort(companyBusinessProfiles,companyCapitalFlowsMainASC); 
									if (companyBusinessProfiles != null && companyBusinessProfiles.size()>0) {
										// Only a non-empty list is cached and charted. An empty
										// reply leaves the chart as it was.
										systemCache.put(CompanyCapitalFlowsMainCache.toString(),companyBusinessProfiles,180L);
										setFundBarData(companyBusinessProfiles);
									}
								} catch (Exception e) {
								}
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
