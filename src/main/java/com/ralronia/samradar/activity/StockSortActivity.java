/*
 * Shows a paged ranking of stocks by price-change ratio, with the "SORT" extra choosing the
 * ranking and its titles. onCreate fetches the first page through MyStockRankListAsyncTask, which
 * replaces the list and the adapter. A pull-down repeats that request from skip 0, while a pull-up
 * or a footer tap calls MyStockRankListUpValueAsyncTask, which appends to the same LinkedList the
 * adapter holds and then notifies it. Both paths advance skip by LIMIT after a response with code
 * "200" and a message, and they share refreshcount and isloadingmore to coordinate overlapping
 * requests. Tapping a row opens IndustyDetailActivity and records the stock as recently viewed.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.RecentlyStocksBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class StockSortActivity extends Activity implements OnClickListener {
	private TextView tv_back;
	private TextView tv_stockaltitude;

	private ProgressBar pb_stocksortlist;
	private PullToRefreshListView lv_stocksortlist;
	private ListView actualListView;
	/**
	 * A full fetch replaces this list and a load-more appends to it; the adapter holds this same
	 * object, so appended rows appear after notifyDataSetChanged, while a full fetch builds a new
	 * adapter.
	 */
	private LinkedList<CompanyRtdata> listCompanyRtdatas;

	/**
	 * Sent as the "sort" parameter; "-1", also the fallback when the extra is missing, selects the
	 * rising titles, and any other value selects the falling ones.
	 */
	private String sort;
	private final int LIMIT = 20;// 每次加载更多的数目
	/**
	 * Offset for the next request, e.g. 0 for the first page, 20 after it succeeds, then 40 after
	 * one load-more; a pull-down resets it to 0.
	 */
	private int skip = 0; // 下一次获取的是第几个数据
	private boolean isrefresh = false;
	private boolean isloadingmore = false;
	/**
	 * Incremented on every pull-down; a load-more captures it at start and drops its response if
	 * the value has changed by the time the response arrives.
	 */
	private int refreshcount = 0;
	/**
	 * Set by showUserisLogin on every onResume.
	 */
	private boolean isloginuser;
	private StockBean stockBean;

	private View footerView;
	private RelativeLayout layout_moresort;
	private MyToast myToast;
	private TextView tv_titlename;

	private ListStockUpAdapter listStockUpAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_sortlayout);
		initView();
		Intent intent = getIntent();
		// A missing "SORT" string falls back to "-1", the rising ranking.
		sort = intent.getExtras().getString("SORT");
		if (sort == null) {
			sort = "-1";
		}
		if (sort.equals("-1")) {
			tv_titlename.setText("涨幅榜");
			tv_stockaltitude.setText("涨幅");
		} else {
			tv_titlename.setText("跌幅榜");
			tv_stockaltitude.setText("跌幅");
		}
		RequestParams params = new RequestParams();
		params.put("sort", sort);
		params.put("skip", skip + "");
		params.put("limit", LIMIT + "");
		MyStockRankListAsyncTask("http://m.radarapp.example/portalmobile/company/ratio/rank",
				params);
		actualListView = lv_stocksortlist.getRefreshableView();
		LayoutInflater _inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		footerView = _inflater
				.inflate(R.layout.load_morelist, null, false);
		layout_moresort = (RelativeLayout) footerView
				.findViewById(R.id.layout_moresort);
		layout_moresort.setOnClickListener(this);
		// The footer holds the "more" layout; it is removed before each load-more and re-added in
		// that request's onFinish, so it cannot be tapped while the request is pending.
		actualListView.addFooterView(footerView);
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Tools.showRefreshView(lv_stocksortlist);
		lv_stocksortlist
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Only a pull from the top shows the header loading layout; any other
						// refresh here is a pull-up from the bottom, both being possible because
						// initView sets Mode.BOTH.
						if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
							Tools.showRefreshView(lv_stocksortlist);
							// With isrefresh true, onStart leaves the full-screen progress bar
							// hidden, since the pull header already shows progress.
							isrefresh = true;
							skip = 0;
							// The increment makes any load-more still in flight discard its page,
							// which was requested with the old skip and must not be appended to
							// the fresh list.
							refreshcount++;
							RequestParams params = new RequestParams();
							params.put("sort", sort);
							params.put("skip", skip + "");
							params.put("limit", LIMIT + "");
							MyStockRankListAsyncTask(
									"http://m.radarapp.example/portalmobile/company/ratio/rank",
									params);
						} else {
							// Ignores a second pull-up while a load-more is still pending.
							if (isloadingmore) {
								return;
							}
							Tools.showRefreshView(lv_stocksortlist);
							actualListView.removeFooterView(footerView);
							RequestParams params = new RequestParams();
							params.put("sort", sort);
							params.put("skip", skip + "");
							params.put("limit", LIMIT + "");
							MyStockRankListUpValueAsyncTask(
									"http://m.radarapp.example/portalmobile/company/ratio/rank",
									params);
						}
					}
				});
		// 统计应用启动数据
		PushAgent.getInstance(this).onAppStart();
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		lv_stocksortlist = (PullToRefreshListView) findViewById(R.id.lv_stocksortlist);
		lv_stocksortlist.setMode(Mode.BOTH);
		pb_stocksortlist = (ProgressBar) findViewById(R.id.pb_stocksortlist);
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_stockaltitude = (TextView) findViewById(R.id.tv_stockaltitude);
		myToast = new MyToast(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		// Runs the same request as a pull-up but without the isloadingmore check; removing the
		// footer first keeps it from being tapped again until onFinish adds it back.
		case R.id.layout_moresort:
			actualListView.removeFooterView(footerView);
			RequestParams params = new RequestParams();
			params.put("sort", sort);
			params.put("skip", skip + "");
			params.put("limit", LIMIT + "");
			MyStockRankListUpValueAsyncTask(
					"http://m.radarapp.example/portalmobile/company/ratio/rank",
					params);
			break;
		default:
			break;
		}
	}

	// 获取涨跌幅榜 数据
	private void MyStockRankListAsyncTask(String url, RequestParams params) {
		// Full load: on success it replaces the list and the adapter, so any earlier pages,
		// including appended ones, are discarded.
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (isrefresh == false) {
							pb_stocksortlist.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// An empty body and a code other than "200" are both ignored silently;
						// only a parsing exception shows the datafail toast.
						if (!"".equals(content)) {
							try {
								RespObj respObj = JsonTools
										.jsonStringToObject(content,
												RespObj.class);
								if (respObj.getCode().equals("200")) {
									if (respObj.getMessage() != null) {
										// The message is serialized back to JSON and parsed again
										// with a TypeToken so that Gson builds a
										// LinkedList<CompanyRtdata>, which the load-more path
										// needs for addLast.
										String rtdataList = JsonTools
												.objectToJsonString(respObj
														.getMessage());

										Gson gson = new Gson();
										listCompanyRtdatas = gson
												.fromJson(
														rtdataList,
														new TypeToken<LinkedList<CompanyRtdata>>() {
														}.getType());
										if (listCompanyRtdatas != null) {
											listStockUpAdapter = new ListStockUpAdapter(
													listCompanyRtdatas);
											actualListView
													.setAdapter(listStockUpAdapter);
										}
										// skip advances whenever the message is non-null, even if
										// the list parses to null.
										skip += LIMIT;
									}
								}
							} catch (Exception e) {
								myToast.showShort(getResources().getString(
										R.string.datafail));
							}
						}
					}

					@Override
					public void onFailure(String content, String error) {
						super.onFailure(content, error);
						myToast.showShort(getResources().getString(
								R.string.datafail));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success and after failure alike, hiding the progress bar and
						// closing the pull header.
						pb_stocksortlist.setVisibility(View.GONE);
						lv_stocksortlist.onRefreshComplete();
					}
				}));
	}

	private void MyStockRankListUpValueAsyncTask(String url, RequestParams params) {
		// Cleared only in onFinish, so a pull-up stays blocked until this request has fully
		// completed.
		isloadingmore = true;
		// Snapshot for the stale check: if this captures 3 and a pull-down raises refreshcount to
		// 4, onSuccess returns early, appending nothing and leaving skip unchanged.
		final int requestrefreshcount = refreshcount;
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (requestrefreshcount != refreshcount) {
							return;
						}

						try {
							if (!"".equals(content)) {
								RespObj respObj = JsonTools
										.jsonStringToObject(content,
												RespObj.class);
								if (respObj.getCode().equals("200")) {
									if (respObj.getMessage() != null) {
										String rtdataList = JsonTools
												.objectToJsonString(respObj
														.getMessage());

										Gson gson = new Gson();
										List<CompanyRtdata> companyRtdatas = gson
												.fromJson(
														rtdataList,
														new TypeToken<LinkedList<CompanyRtdata>>() {
														}.getType());
										if (companyRtdatas != null) {
											// Appends rows in server order to the list shared with
											// the adapter, so the new page renders below the
											// existing rows.
											for (int i = 0; i < companyRtdatas
													.size(); i++) {
												listCompanyRtdatas
														.addLast(companyRtdatas
																.get(i));
											}
											listStockUpAdapter
													.notifyDataSetChanged();
										}
										skip += LIMIT;
									}
								}
							}
						} catch (Exception e) {
							myToast.showShort(getResources().getString(
									R.string.datafail));
						}
					}

					@Override
					public void onFailure(String content, String error) {
						super.onFailure(content, error);
						myToast.showShort(getResources().getString(
								R.string.datafail));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						lv_stocksortlist.onRefreshComplete();
						isloadingmore = false;
						// Re-adds the footer on every outcome, including stale and failed
						// responses, balancing the removal made before the request.
						actualListView.addFooterView(footerView);
					}
				}));
	}

	/**
	 * Binds each CompanyRtdata to a recycled row view; because the click listener is set on every
	 * bind, a reused view always opens the stock it currently shows.
	 */
	class ListStockUpAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<CompanyRtdata> listCompanyRtdatas;

		public ListStockUpAdapter(List<CompanyRtdata> listCompanyRtdatas) {
			this.listCompanyRtdatas = listCompanyRtdatas;
		}

		@Override
		public int getCount() {
			return listCompanyRtdatas.size();
		}

		@Override
		public Object getItem(int position) {
			return listCompanyRtdatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when there is no view to reuse, and caches its child views in
			// the tag so later binds skip findViewById.
			if (convertView == null) {
				mInflater = getLayoutInflater();
				convertView = mInflater.inflate(
						R.layout.stock_look_list_item, null);
				holder = new ViewHolder();
				holder.tv_stockname = (TextView) convertView
						.findViewById(R.id.tv_stockname);
				holder.tv_stockcode = (TextView) convertView
						.findViewById(R.id.tv_stockcode);
				holder.tv_stockprice = (TextView) convertView
						.findViewById(R.id.tv_stockprice);
				holder.tv_stockratio = (TextView) convertView
						.findViewById(R.id.tv_stockratio);
				holder.layout_stock = (LinearLayout) convertView
						.findViewById(R.id.layout_stock);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null name or code, an unparsable date, ratio or price, or any other exception
			// during binding leads to the catch below.
			try {
				final CompanyRtdata companyRtdata = (CompanyRtdata) getItem(position);
				holder.tv_stockname.setText(companyRtdata.getName().getSzh());

				Drawable newstockdrawable = getResources().getDrawable(
						R.drawable.icon_tab_new);

				// lsdt is parsed as yyyy-MM-dd at local midnight, and days truncates the elapsed
				// time: today's date gives 0 at any hour and shows the new icon, while yesterday's
				// gives 1 and clears it.
				String datastring = companyRtdata.getLsdt();
				if (datastring != null) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					Date systemdate = new Date(System.currentTimeMillis());
					Date newdate = sdf.parse(datastring);

					long diff = systemdate.getTime() - newdate.getTime();
					long days = diff / (1000 * 60 * 60 * 24);
					if (days == 0) {
						holder.tv_stockname.setCompoundDrawablesWithIntrinsicBounds(
								null, null, newstockdrawable, null);
					} else {
						// Clearing the drawables matters because a recycled view may still carry
						// the icon from an earlier row.
						holder.tv_stockname.setCompoundDrawablesWithIntrinsicBounds(
								null, null, null, null);
					}
				} else {
					holder.tv_stockname
							.setCompoundDrawablesWithIntrinsicBounds(null,
									null, null, null);
				}

				String code = companyRtdata.getCode();
				// Shows only the text before the first underscore, e.g. "ABC_X" displays "ABC"; a
				// code with no underscore shows whole.
				holder.tv_stockcode.setText(code.split("_")[0]);

				// A negative ratio gets color eb7 and no added sign, while zero or positive gets
				// eb5 and a "+" prefix, e.g. a ratio of 1.5 shows "+", the formatted number and
				// "%".
				double dratio = Double.parseDouble(companyRtdata.getRatio());
				if (dratio < 0) {
					holder.tv_stockprice.setTextColor(getResources().getColor(
							R.color.eb7));
					holder.tv_stockratio.setTextColor(getResources().getColor(
							R.color.eb7));
					holder.tv_stockratio.setText(Tools.formatNum(Double
							.parseDouble(companyRtdata.getRatio()))
							+ "%");
				} else {
					holder.tv_stockprice.setTextColor(getResources().getColor(
							R.color.eb5));
					holder.tv_stockratio.setTextColor(getResources().getColor(
							R.color.eb5));
					holder.tv_stockratio.setText("+"
							+ Tools.formatNum(Double.parseDouble(companyRtdata
									.getRatio())) + "%");
				}
				// Runs after the ratio branch, so when both ratio and price are zero its grey "--"
				// overrides that branch; a zero ratio with a nonzero price keeps the "+…%" text.
				if (Double.parseDouble(companyRtdata.getRatio()) == 0
						&& Double.parseDouble(companyRtdata.getPrice()) == 0) {
					holder.tv_stockprice.setTextColor(getResources().getColor(
							R.color.aa));
					holder.tv_stockratio.setTextColor(getResources().getColor(
							R.color.aa));
					holder.tv_stockprice.setText("--");
					holder.tv_stockratio.setText("--");
				} else {
					holder.tv_stockprice.setText(Tools.formatNum(Double
							.parseDouble(companyRtdata.getPrice())));
				}
				holder.layout_stock.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Overwrites the stockBean field on each click and passes it under
						// "industry", with "industry_sort" set to "1" and flag set to true. It
						// then saves a recent entry holding the code, the name and the current
						// time.
						stockBean = new StockBean(companyRtdata.getCode(),
								companyRtdata.getName().getSzh(), "", "");
						Intent intent = new Intent(StockSortActivity.this,
								IndustyDetailActivity.class);
						intent.putExtra("industry_sort", "1");
						intent.putExtra("flag", true);
						intent.putExtra("industry", stockBean);
						startActivity(intent);
						RecentlyStocksBean data = new RecentlyStocksBean();
						data.setCode(stockBean.getSecu());
						data.setName(companyRtdata.getName());
						data.setTime(TimeUtils.getCurrentTimes());
						Constant.setRecentlyData(StockSortActivity.this, data);
					}
				});
			} catch (Exception e) {
				// rows with malformed data show placeholders and open nothing
				holder.tv_stockname.setText("--");
				holder.tv_stockname.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				holder.tv_stockcode.setText("--");
				holder.tv_stockprice.setText("--");
				holder.tv_stockratio.setText("--");
				holder.tv_stockprice.setTextColor(getResources().getColor(
						R.color.aa));
				holder.tv_stockratio.setTextColor(getResources().getColor(
						R.color.aa));
				holder.layout_stock.setOnClickListener(null);
			}
			return convertView;
		}

	}

	/**
	 * Static holder for the five child views of one row, stored in the row view's tag.
	 */
	public static class ViewHolder {
		TextView tv_stockname;
		TextView tv_stockcode;
		TextView tv_stockprice;
		TextView tv_stockratio;
		LinearLayout layout_stock;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the login state from preferences each time the activity returns to the
		// foreground.
		showUserisLogin();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancels any toast still showing when the activity leaves the foreground.
		if (myToast != null) {
			myToast.cancel();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void showUserisLogin() {
		SharedPreferences preferences = getSharedPreferences("first_login", MODE_PRIVATE);
		String isLoginIn = preferences.getString("isLoginIn", "");
		// Any non-empty stored "isLoginIn" value counts as logged in; a missing key defaults to ""
		// and counts as logged out.
		if (!"".equals(isLoginIn)) {
			isloginuser = true;
		} else {
			isloginuser = false;
		}
	}
}
