/*
 * Shows a pull-to-refresh list of new share offerings. onCreate wires the views, then showData
 * either binds a list already held in SystemCache under a fixed key or fetches one over HTTP
 * through MyCompanyIpoListAsyncTask. The request callback parses the response envelope, caches a
 * non-empty list and binds it to ListCompanyIpoAdapter. An empty list, a non-200 reply or an
 * unparsable reply switches to the empty layout through isShowEmpty. The uprefresh flag, set by a
 * pull gesture, decides whether the progress bar or the pull header marks a load, and tapping a
 * row opens NewStockDetailActivity.
 */
package com.ralronia.samradar.activity.newstock;

import android.content.Context;
import android.content.Intent;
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

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.baseActivity.BaseActivity;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyIpoListBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewStockListActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout newstock_title;
	private RelativeLayout newstocks_empty;
	private TextView tv_headtitle, tv_finish;
	private PullToRefreshListView lv_newstock;
	private ListView actualListView;
	private ProgressBar pb_newsstock;
	private Context mContext;
	/**
	 * Set true by the first pull-to-refresh, and nothing here sets it back to false, so every
	 * later load drives the pull header instead of the progress bar.
	 */
	private boolean uprefresh = false;
	private SystemCache systemCache;
	/**
	 * Key under which the parsed offering list is stored in systemCache and looked up by showData.
	 */
	private String NewStockListActivityCache = "NewStockListActivity_cache";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.newstocklist);
		mContext = this;
		initView();
		// Created after initView and before showData, which needs it for the cache lookup.
		systemCache = new SystemCache();
		showData();
	}

	private void initView() {
		newstocks_empty = (RelativeLayout) findViewById(R.id.newstocks_empty);
		newstock_title = (LinearLayout) findViewById(R.id.newstock_title);
		tv_headtitle = (TextView) findViewById(R.id.tv_headtitle);
		tv_headtitle.setText("新股申购");
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
		pb_newsstock = (ProgressBar) findViewById(R.id.pb_todayInfo);
		lv_newstock = (PullToRefreshListView) findViewById(R.id.lv_today_information);
		// Only pulling down from the top triggers a refresh; there is no load-more at the bottom.
		lv_newstock.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		actualListView = lv_newstock.getRefreshableView();
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// 显示刷新控件
		Tools.showRefreshView(lv_newstock);
		// 下拉刷新
		lv_newstock.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Marks the load as pull-driven, so onStart skips the progress bar and onFinish
				// calls onRefreshComplete.
				uprefresh = true;
				Tools.showRefreshView(lv_newstock);
				String company_url = "http://m.stockportal.example/portalmobile/company/ipo/list";
				MyCompanyIpoListAsyncTask(company_url);
			}
		});
	}

	private void showData() {
		// 判断实体是否在内存中
		if (systemCache.containsKey(NewStockListActivityCache)) {
			// 获取缓存中的值
			@SuppressWarnings("unchecked")
			List<CompanyIpoListBean> listStockInfos = (List<CompanyIpoListBean>) systemCache
					.get(NewStockListActivityCache);
			// A cached list that is null or empty shows the empty layout and does not fall back to
			// the network.
			if (listStockInfos != null && listStockInfos.size() > 0) {
				isShowEmpty(false);
				ListCompanyIpoAdapter companyIpoAdapter = new ListCompanyIpoAdapter(
						listStockInfos);
				actualListView.setAdapter(companyIpoAdapter);
			} else {
				isShowEmpty(true);
			}

		} else {
			String url = "http://m.stockportal.example/portalmobile/company/ipo/list";
			// 如果没有,加载网络数据
			MyCompanyIpoListAsyncTask(url);
		}

	}

	/**
	 * true hides the list and its header row and shows the placeholder; false does the reverse.
	 */
	private void isShowEmpty(boolean isshow) {
		if (isshow) {
			lv_newstock.setVisibility(View.GONE);
			newstock_title.setVisibility(View.GONE);
			newstocks_empty.setVisibility(View.VISIBLE);
		} else {
			lv_newstock.setVisibility(View.VISIBLE);
			newstock_title.setVisibility(View.VISIBLE);
			newstocks_empty.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the offering list asynchronously through RequstClient with callbacks in a
	 * LoadDatahandler wrapped by LoadCacheResponseLoginouthandler. Each outcome ends in a bound
	 * adapter or the empty layout, except an empty body, which leaves the views as they were.
	 */
	private void MyCompanyIpoListAsyncTask(String url) {
		RequstClient.get(url, new LoadCacheResponseLoginouthandler(this,
				new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (uprefresh != true) {
							pb_newsstock.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onSuccess(String data) {

						super.onSuccess(data);
						if (!"".equals(data)) {
							try {
								RespObj respObj = JsonTools.jsonStringToObject(
										data, RespObj.class);
								// The message field is serialised back to JSON and parsed again
								// with Gson so it becomes a typed list of CompanyIpoListBean.
								if (respObj.getCode().equals("200")
										&& respObj.getMessage() != null) {
									String jsonString = JsonTools
											.objectToJsonString(respObj
													.getMessage());
									Gson gson = new Gson();
									List<CompanyIpoListBean> listStockInfos = gson
											.fromJson(
													jsonString,
													new TypeToken<ArrayList<CompanyIpoListBean>>() {
													}.getType());
									if (listStockInfos != null
											&& listStockInfos.size() > 0) {
										isShowEmpty(false);
										// Only non-empty lists are cached, with 30L as the third
										// argument to SystemCache, so an empty reply leads to a
										// new fetch on the next showData.
										systemCache
												.put(
														NewStockListActivityCache,
														listStockInfos,
														30L);
										ListCompanyIpoAdapter companyIpoAdapter = new ListCompanyIpoAdapter(
												listStockInfos);
										actualListView.setAdapter(companyIpoAdapter);
									} else {
										isShowEmpty(true);
									}
								} else {
									isShowEmpty(true);

								}
							} catch (Exception e) {
								// A null respObj or null code throws inside the try and also lands
								// here, showing the empty layout.
								isShowEmpty(true);
							}

						}

					}

					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						isShowEmpty(true);

					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends whichever indicator onStart showed: the pull header after a
						// refresh, otherwise the progress bar.
						if (uprefresh == true) {
							lv_newstock.onRefreshComplete();
						} else {
							pb_newsstock.setVisibility(View.GONE);
						}

					}
				}));

	}

	/**
	 * Binds one row per CompanyIpoListBean and recycles row views through ViewHolder tags.
	 */
	class ListCompanyIpoAdapter extends BaseAdapter {

		private LayoutInflater mInflater = getLayoutInflater();
		private List<CompanyIpoListBean> listStockInfos;

		public ListCompanyIpoAdapter(List<CompanyIpoListBean> listStockInfos) {
			this.listStockInfos = listStockInfos;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated and looked up once per new row; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.newstocklistitem, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_code = (TextView) convertView
						.findViewById(R.id.tv_code);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);
				holder.tv_publicdate = (TextView) convertView
						.findViewById(R.id.tv_publicdate);
				holder.tv_opendate = (TextView) convertView
						.findViewById(R.id.tv_opendate);
				holder.layout_item = (LinearLayout) convertView
						.findViewById(R.id.layout_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			 // Any exception while filling the row is caught and the row view is returned as it
			 // stands.
			 try{

			CompanyIpoListBean companyIpoListBean = listStockInfos
					.get(position);
			holder.tv_name.setText(companyIpoListBean.getAbbrszh());
			holder.tv_code.setText(companyIpoListBean.getTick());

			Double price = companyIpoListBean.getPrice();
			if (price != null) {
				holder.tv_price.setText(price.toString());
			} else {
				holder.tv_price.setText("--");
			}
			// stran is truncated to a long first; a missing value, like a missing price or date,
			// shows a placeholder.
			Long sran = companyIpoListBean.getStran() != null ? companyIpoListBean
					.getStran().longValue() : null;
			if (sran != null) {
				// Integer division drops the remainder: 25,000,000 becomes 2500 and 123,456
				// becomes 12 before the unit suffix is appended.
				sran = sran / 10000;
				holder.tv_count.setText(sran + "万股");
			} else {
				holder.tv_count.setText("--");
			}
			Long ballot = companyIpoListBean.getBallot();
			if (ballot != null) {
				holder.tv_publicdate
						.setText(TimeUtils.convert2StringdateMM_DD(ballot));
			} else {
				holder.tv_publicdate.setText("--");
			}
			Long dt = companyIpoListBean.getDt();
			if (dt != null) {
				holder.tv_opendate
						.setText(TimeUtils.convert2StringdateMM_DD(dt));
			} else {
				holder.tv_opendate.setText("--");
			}

			holder.layout_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Re-reads the row by the captured position and passes its name and getCode
					// value, not the tick shown in tv_code, to the detail screen.
					Intent intent = new Intent(mContext,
							NewStockDetailActivity.class);
					CompanyIpoListBean companyIpoListBean = listStockInfos
							.get(position);
					intent.putExtra("stockname",
							companyIpoListBean.getAbbrszh());
					intent.putExtra("stockcode", companyIpoListBean.getCode());
					startActivity(intent);
				}
			});
			 }catch(Exception ex){
				 
			 }

			return convertView;
		}

	}

	public static class ViewHolder {
		private TextView tv_name, tv_code, tv_price, tv_count, tv_publicdate,
				tv_opendate;
		private LinearLayout layout_item;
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

}
