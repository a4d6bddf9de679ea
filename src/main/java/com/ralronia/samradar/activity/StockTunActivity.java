/*
 * Shows a pull-to-refresh list of companies with each one's name, code, price and tun value,
 * fetched from a paged endpoint with the "sort" value passed in the starting intent. onCreate
 * loads page one. A pull-down reloads from skip 0 and replaces the adapter, while a pull-up or a
 * tap on the footer row appends the next page to the same list. skip, isloading and the footer
 * view are shared by both loaders, and each request's onFinish clears isloading again. Tapping a
 * row opens IndustyDetailActivity for that company and saves it to the recently viewed data.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyTun;
import com.ralronia.samradar.javaBean.RecentlyStocksBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class StockTunActivity extends Activity implements View.OnClickListener{

	private ListView actualListView;

	@SuppressWarnings("unused")
	private ProgressBar pb_stocksortlist;

	private TextView tv_back, tv_titlename, tv_stockaltitude;

	private PullToRefreshListView lv_stocksortlist;

	private View footerView;

	private ListStockUpAdapter listStockUpAdapter;

	private LinkedList<CompanyTun> listCompanyTuns;

	private RelativeLayout layout_moresort;

	private MyToast myToast;

	private boolean isloginuser;

	private StockBean stockBean;
	
	/**
	 * Read once in onCreate and sent unchanged as "sort" on every page request.
	 */
	private String sort;
	
	/**
	 * Sent as "limit" with every request. skip advances by this amount, not by the number of rows
	 * returned.
	 */
	private final int LIMIT = 20;
	
	/**
	 * Offset of the next page to request. It goes back to 0 only on a pull-down refresh.
	 */
	private int skip=0;
	
	/**
	 * Set on the first pull-down and never cleared, so after that the first-page loader no longer
	 * shows the progress bar.
	 */
	private boolean isfresh=false;
	
	/**
	 * True while a page request is in flight. A pull-up or footer tap is ignored meanwhile.
	 */
	private boolean isloading=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_sortlayout);
		initView();
		Intent intent=getIntent();
		// A missing "SORT" extra becomes "-1" below, so every request carries a sort value.
		sort=intent.getExtras().getString("SORT");
		if(sort==null)
		{
			sort="-1";
		}
		tv_titlename.setText("换手率");
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("sort", sort);
		requestParams.put("skip", skip+ "");
		requestParams.put("limit", LIMIT + "");
		// The first page is requested here, before the list view and its footer are wired up
		// below.
		MyStockRankListAsyncTask("http://m.stockportal.example/portalmobile/company/tun", requestParams);
		
		actualListView = lv_stocksortlist.getRefreshableView();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.load_morelist, null, false);
		layout_moresort = (RelativeLayout) footerView
				.findViewById(R.id.layout_moresort);
		layout_moresort.setOnClickListener(this);
		// The footer is the "load more" row. Its click is handled in onClick under
		// R.id.layout_moresort.
		actualListView.addFooterView(footerView);
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Tools.showRefreshView(lv_stocksortlist);
		lv_stocksortlist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Header mode means a pull-down. It resets skip to 0 and reloads through
						// the replacing loader, and this branch does not check isloading.
						if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
							Tools.showRefreshView(lv_stocksortlist);
							isfresh=true;
							skip =0;
							RequestParams requestParams = new RequestParams();
							requestParams.put("sort", sort);
							requestParams.put("skip", skip+ "");
							requestParams.put("limit", LIMIT + "");
							MyStockRankListAsyncTask("http://m.stockportal.example/portalmobile/company/tun", requestParams);
							
						} else {
							// A pull-up while a request is in flight only closes the refresh
							// indicator, so the same page is not requested twice.
							if (isloading) {
								lv_stocksortlist.onRefreshComplete();
								return;
							}
							Tools.showRefreshView(lv_stocksortlist);
							// The footer is removed before an append and added back in the
							// append's onFinish, so it stays below the new rows and is attached
							// only once.
							actualListView.removeFooterView(footerView);
							RequestParams requestParams = new RequestParams();
							requestParams.put("sort", sort);
							requestParams.put("skip", skip+ "");
							requestParams.put("limit", LIMIT + "");
							MyStockRankListUpValueAsyncTask("http://m.stockportal.example/portalmobile/company/tun", requestParams);
						}
					}
				});
        PushAgent.getInstance(this).onAppStart();
	}

	private void initView() {
		myToast = new MyToast(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		lv_stocksortlist = (PullToRefreshListView) findViewById(R.id.lv_stocksortlist);
		// BOTH enables pull-down and pull-up, which onRefresh tells apart by the current mode.
		lv_stocksortlist.setMode(PullToRefreshBase.Mode.BOTH);
		pb_stocksortlist = (ProgressBar) findViewById(R.id.pb_stocksortlist);
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_stockaltitude = (TextView) findViewById(R.id.tv_stockaltitude);
		tv_stockaltitude.setText("换手率");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		// Same append path as a pull-up, guarded by isloading in the same way.
		case R.id.layout_moresort:
			if (isloading) {
				break;
			}
			actualListView.removeFooterView(footerView);
			RequestParams requestParams = new RequestParams();
			requestParams.put("sort", sort);
			requestParams.put("skip", skip + "");
			requestParams.put("limit", LIMIT + "");
			MyStockRankListUpValueAsyncTask("http://m.stockportal.example/portalmobile/company/tun", requestParams);
			break;
		default:
			break;
		}

	}
	/**
	 * Loads a page and replaces listCompanyTuns and the adapter with it. It is used for the first
	 * load and for pull-down refresh, so earlier pages are dropped.
	 */
	private void MyStockRankListAsyncTask(String url, RequestParams params) {
		isloading = true;
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						if(isfresh==false)
						{
							pb_stocksortlist.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// An empty body is ignored. Bad JSON or a missing code throws into the
						// catch, which shows the data-fail toast.
						if (!"".equals(data)) {
							try {
								RespObj respObj=JsonTools.jsonStringToObject(data, RespObj.class);
								if(respObj.getCode().equals("200")&&respObj.getMessage()!=null)
								{
									// The message is re-serialised to JSON, then parsed by Gson
									// into a LinkedList of CompanyTun.
									String json=JsonTools.objectToJsonString(respObj.getMessage());
									Gson gson=new Gson();
									listCompanyTuns=gson.fromJson(json, new TypeToken<LinkedList<CompanyTun>>(){}.getType());
									if (listCompanyTuns != null) {
										
										listStockUpAdapter = new ListStockUpAdapter(
												listCompanyTuns);
										actualListView.setAdapter(listStockUpAdapter);
									} 
									// skip moves only on a 200 response with a message. After a
									// failed request skip stays put, so the next pull-up asks for
									// the same offset again.
									skip=skip+LIMIT;
								}
							} catch (Exception e) {
								myToast.showShort(getResources().getString(
										R.string.datafail));
							}
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						myToast.showShort(getResources().getString(
								R.string.datafail));
					}

					@Override
					public void onFinish() {
						// Runs after success or failure alike, so the progress bar, refresh
						// indicator and isloading are always reset.
						super.onFinish();
						pb_stocksortlist.setVisibility(View.GONE);
						lv_stocksortlist.onRefreshComplete();
						isloading = false;
					}
				}));
	}

	/**
	 * Appends one page to the list the adapter already holds. If no first page has loaded, it
	 * creates that list and adapter.
	 */
	private void MyStockRankListUpValueAsyncTask(String url, RequestParams params) {
		isloading = true;
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							if (!"".equals(data)) {
								RespObj respObj=JsonTools.jsonStringToObject(data, RespObj.class);
								if(respObj.getCode().equals("200")&&respObj.getMessage()!=null)
								{
									String json=JsonTools.objectToJsonString(respObj.getMessage());
									Gson gson=new Gson();
									LinkedList<CompanyTun> listItems=gson.fromJson(json, new TypeToken<LinkedList<CompanyTun>>(){}.getType());
									if (listItems != null) {
										// If no first page has arrived yet, a fresh list and
										// adapter are created, so the loop below always has a
										// target.
										if (listCompanyTuns == null) {
											listCompanyTuns = new LinkedList<CompanyTun>();
											listStockUpAdapter = new ListStockUpAdapter(listCompanyTuns);
											actualListView.setAdapter(listStockUpAdapter);
										}
										for (int i = 0; i < listItems.size(); i++) {
											listCompanyTuns.addLast(listItems.get(i));
										}
										// The adapter holds the same LinkedList, so appending and
										// then notifying is enough to show the new rows.
										listStockUpAdapter.notifyDataSetChanged();
									}
									skip=skip+LIMIT;
								}
							}
						} catch (Exception e) {
							myToast.showShort(getResources().getString(
									R.string.datafail));
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						myToast.showShort(getResources().getString(
								R.string.datafail));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						lv_stocksortlist.onRefreshComplete();
						// Re-attaches the footer removed before this request, whether the request
						// succeeded or failed.
						actualListView.addFooterView(footerView);
						isloading = false;
					}
				}));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		// Re-reads the login flag on every resume, so a login done on another screen is picked up
		// when the user returns.
		showUserisLogin();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancels the shared toast when the screen is paused.
		if (myToast != null) {
			myToast.cancel();
		}
	}

	protected void onRestart() {
		super.onRestart();
	}

	private void showUserisLogin() {
		String useraccount = this.getSharedPreferences("first_login",
				MODE_PRIVATE).getString("isLoginIn", "");
		// Any stored value in "isLoginIn" counts as logged in.
		if (!"".equals(useraccount))
			isloginuser = true;
	
		else
			isloginuser = false;
	}
	
	/**
	 * 换手率列表Adapter
	 */
	class ListStockUpAdapter extends BaseAdapter {
		/**
		 * The same list object the activity appends to. It is not copied, so getCount reflects
		 * appends after notifyDataSetChanged.
		 */
		private List<CompanyTun> listCompanyTuns;
		private LayoutInflater mInflater;

		public ListStockUpAdapter(List<CompanyTun> listCompanyTuns) {

			this.listCompanyTuns = listCompanyTuns;
		}

		@Override
		public int getCount() {
			return listCompanyTuns.size();
		}

		@Override
		public Object getItem(int position) {
			return listCompanyTuns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// New rows are inflated and their views cached in a ViewHolder tag. Recycled rows
			// reuse the tag.
			if (convertView == null) {
				mInflater = getLayoutInflater();
				convertView = mInflater.inflate(R.layout.stock_look_list_item,
						null);
				holder = new ViewHolder();
				holder.tv_stockname = (TextView) convertView
						.findViewById(R.id.tv_stockname);
				holder.tv_stockcode = (TextView) convertView
						.findViewById(R.id.tv_stockcode);
				holder.tv_stockprice = (TextView) convertView
						.findViewById(R.id.tv_stockprice);
				holder.tv_stockratio = (TextView) convertView
						.findViewById(R.id.tv_stockratio);
				holder.layout_stock = (LinearLayout) convertView.findViewById(R.id.layout_stock);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every field and the click listener are cleared first, so if filling fails partway a
			// recycled row shows blanks instead of the previous company's data.
			holder.tv_stockname.setText("");
			holder.tv_stockname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.tv_stockcode.setText("");
			holder.tv_stockprice.setText("");
			holder.tv_stockratio.setText("");
			holder.layout_stock.setOnClickListener(null);
			// Any exception while filling the row, such as a null name or price, is swallowed,
			// leaving the cleared row.
			try {
			 final CompanyTun companyTun = (CompanyTun) getItem(position);
			 
			 holder.tv_stockname.setText(companyTun.getName().getSzh());
			 
			 Drawable newstockdrawable = getResources().getDrawable(R.drawable.icon_tab_new); 
			 String datastring=companyTun.getLsdt();
			 if(datastring!=null)
			 {
				 //获得系统当前的时间
				 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				 Date now = new Date(System.currentTimeMillis()); 
				 // lsdt is parsed as a local-time date at midnight. The elapsed whole days,
				 // truncated toward zero, are 0 when now is that same day: for example, 15 hours
				 // later gives 0 and the icon shows, while 30 hours later gives 1 and it does not.
				 Date date = sdf.parse(datastring); 
				 if((now.getTime() - date.getTime())/(24*60*60*1000)==0)
				 {
				      holder.tv_stockname.setCompoundDrawablesWithIntrinsicBounds(null, null, newstockdrawable, null); 
				 }else
				 {
					 holder.tv_stockname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				 }
			 }else
			 {
				 holder.tv_stockname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			 }
			 // Only the part before the first underscore is shown, so "ABC_X" displays "ABC". A
			 // code with no underscore is shown whole.
			 holder.tv_stockcode.setText(companyTun.getCode().split("_")[0]);
		
			 holder.tv_stockprice.setTextColor(getResources().getColor(R.color.four));
			 holder.tv_stockratio.setTextColor(getResources().getColor(R.color.four));
			 holder.tv_stockprice.setText(Tools.formatNum(companyTun.getPrice().doubleValue()));
	
			 // Price and tun use the same number formatting, and the tun value gets a "%" suffix.
			 holder.tv_stockratio.setText(Tools.formatNum(companyTun.getTun().doubleValue())+"%");
			 
			 holder.layout_stock.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // The full code, underscore part included, goes into the StockBean passed to
					 // the detail screen. It is stored in a field, so the last tapped row wins.
					 stockBean=new StockBean(companyTun.getCode(), companyTun.getName().getSzh(), "", "");
					 Intent intent=new Intent(StockTunActivity.this,IndustyDetailActivity.class);
					 intent.putExtra("industry_sort", "1");
					 intent.putExtra("flag", true);
					 intent.putExtra("industry", stockBean);
					
					 StockTunActivity.this.startActivity(intent);
					 RecentlyStocksBean info=new RecentlyStocksBean();
						  info.setCode(stockBean.getSecu());
						  info.setName(companyTun.getName());
						  info.setTime(TimeUtils.getCurrentTimes());
						  // Records the tapped company, with the current time, in the recently
						  // viewed data after the detail screen is started.
						  Constant.setRecentlyData(StockTunActivity.this, info);
				}
			});
			 
			} catch (Exception e) {}
		   return convertView;
		}
	}
	
	/**
	 * Caches the row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	public static class ViewHolder {
		TextView tv_stockname;
		TextView tv_stockcode;
		TextView tv_stockprice;
		TextView tv_stockratio;
		LinearLayout layout_stock;
	}
}
