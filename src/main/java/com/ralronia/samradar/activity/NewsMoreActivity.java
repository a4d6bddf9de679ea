/*
 * Shows a pageable list of news items for the security code passed in the launching Intent, or for
 * a combination when the "iscombination" extra is true. Pulling down calls initData, which reloads
 * from offset 0 through MyHotNewsGetValueAsyncTask. Pulling up calls initupData, which appends the
 * next page through MyHotNewsGetUpValueAsyncTask. Both callbacks share newsStart and mListItems,
 * which the adapter reads once setListdata has run. Tapping a row opens NewsActivity for that
 * item's id.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class NewsMoreActivity extends Activity implements View.OnClickListener {
	private LinkedList<HotNews> mListItems = new LinkedList<HotNews>();
	private PullToRefreshListView mPullToRefreshListView;
	private ListView actualListView;
	private Handler handler;
	private ProgressBar pb_analystsortlist;
	/**
	 * These flags are static, so every instance of this activity shares them; onCreate resets both
	 * so a new screen does not inherit values left by an earlier one.
	 */
	public static boolean ISCONTINUELOAD = true;
	public static boolean ISFIRST = true;
	private MyToast myToast;
	/**
	 * Page size sent as "limit" on each paged request, and the step by which newsStart advances
	 * after a non-empty page.
	 */
	private final int count = 20;
	/**
	 * Offset of the next page to request. It goes 0 → 20 after the first page, so a pull-up then
	 * asks for start=20, then 40, and so on.
	 */
	private int newsStart = 0;
	/**
	 * Page counter used only by the layout_moresort branch of onClick.
	 */
	private int i = 1;
	private static boolean IS_REFRESH = false;
	private String secu_code;
	TextView tv_back;
	String industry_code;
	String industry_name;
	String industry_sort;
	ListNewsAdapter listNewsAdapter;
	private boolean isCombination ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsmore_layout);
		initView();
		handler = new Handler();
		ISFIRST = true;
		ISCONTINUELOAD = true;
		Intent intent = getIntent();
		secu_code = intent.getStringExtra("secu_code");
		isCombination = intent.getBooleanExtra("iscombination", false);//是否是组合
		industry_code = intent.getStringExtra("industry_code");
		industry_name = intent.getStringExtra("industry_name");
		industry_sort = intent.getStringExtra("industry_sort");
		newsStart = 0;
		// First load uses start "0" and limit "20", so the success callback clears the list before
		// filling it.
		initData(newsStart + "", count + "");
		PushAgent.getInstance(NewsMoreActivity.this).onAppStart();
	}

	private void initView() {
		myToast = new MyToast(NewsMoreActivity.this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_newsmorelist);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 底部刷新也可以
		this.actualListView = mPullToRefreshListView.getRefreshableView();
		pb_analystsortlist = (ProgressBar) findViewById(R.id.pb_analystsortlist);
		listNewsAdapter = new ListNewsAdapter(mListItems);
		actualListView.setDivider(null);
		// Turns off the platform's overscroll glow.
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		actualListView.setAdapter(listNewsAdapter);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header loading layout means the user pulled down from the top, which is
				// treated as a full reload; otherwise it was a pull-up from the bottom, which
				// appends.
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
					Tools.showRefreshView(mPullToRefreshListView);
					// Resetting to 0 makes the success handler clear mListItems before adding the
					// fresh page.
					newsStart = 0;
					initData(newsStart + "", count + "");

				} else {
					Tools.showRefreshView(mPullToRefreshListView);
					// Passes the current offset, so the request asks for the page right after the
					// items already shown.
					initupData(newsStart + "", count + "");
				}
			}
		});
	}

	/**
	 * Callback for refresh requests. It shows the progress bar on start and accepts only a
	 * response whose code is "200". It re-serializes the message field and decodes it with Gson as
	 * a list of HotNews. An empty page, a non-200 code or a parse error leaves the list and offset
	 * unchanged without a toast. onFinish hides the bar and ends the pull animation on success and
	 * on failure.
	 */
	private void MyHotNewsGetValueAsyncTask(String url, RequestParams requestParams) {
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				pb_analystsortlist.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				if (!"".equals(data)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
						if (respObj.getCode().equals("200")) {
							if (respObj.getMessage() != null) {
								String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
								Gson gson = new Gson();
								LinkedList<HotNews> listItems = gson.fromJson(jsonString,
										new TypeToken<LinkedList<HotNews>>() {
										}.getType());
								if (listItems != null && listItems.size() > 0) {
									// An offset of 0 means this page is a reload, so old items are
									// dropped; any other offset appends.
									if (newsStart == 0) {
										mListItems.clear();
									}
									for (HotNews info : listItems) {
										mListItems.addLast(info);
									}
									listNewsAdapter.setListdata(mListItems);
									if (ISFIRST) {
										mPullToRefreshListView.setAdapter(listNewsAdapter);
									}
									// The offset advances only after a non-empty page arrives, so
									// a failed or empty response lets the same page be requested
									// again.
									newsStart = newsStart + count;
								}
							}
						}
					} catch (Exception e) {
						// 解析失败时不提示
					}

				} else {
					myToast.showShort(getResources().getString(R.string.datafail));
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				myToast.showShort(getResources().getString(R.string.datafail));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pb_analystsortlist.setVisibility(View.GONE);
				mPullToRefreshListView.onRefreshComplete();
			}
		}));

	}

	/**
	 * Callback for pull-up requests. Unlike the refresh callback, it shows no progress bar on
	 * start and never re-attaches the adapter. It shows a "no more data" toast when the page is
	 * empty and a failure toast when parsing throws.
	 */
	private void MyHotNewsGetUpValueAsyncTask(String url, RequestParams requestParams) {
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				if (!"".equals(data)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
						if (respObj.getCode().equals("200")) {
							if (respObj.getMessage() != null) {
								String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
								Gson gson = new Gson();
								LinkedList<HotNews> listItems = gson.fromJson(jsonString,
										new TypeToken<LinkedList<HotNews>>() {
										}.getType());
								if (listItems != null && listItems.size() > 0) {
									// The offset can still be 0 here if earlier loads returned
									// nothing, in which case the list is cleared as in a reload.
									if (newsStart == 0) {
										mListItems.clear();
									}
									for (HotNews info : listItems) {
										mListItems.addLast(info);
									}
									listNewsAdapter.setListdata(mListItems);
									newsStart = newsStart + count;
								} else {
									myToast.showShort("已经是最后一条数据");
								}
							}
						}
					} catch (Exception e) {
						myToast.showShort(getResources().getString(R.string.datafail));
					}
					
				} else {
					myToast.showShort(getResources().getString(R.string.datafail));
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				myToast.showShort(getResources().getString(R.string.datafail));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pb_analystsortlist.setVisibility(View.GONE);
				mPullToRefreshListView.onRefreshComplete();
			}
		}));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.layout_moresort:
			RequestParams requestParams = new RequestParams();
			// With i at 1 this is (1 - 1) * 20 + 1 = 1, and the limit sent is 10 rather than the
			// usual page size.
			requestParams.put("start", (i - 1) * 20 + 1 + "");
			requestParams.put("limit", 10 + "");
			// A combination is identified by the "id" parameter on its own endpoint, while a
			// security uses "secu_code" on the hot-news endpoint.
			if(isCombination){
				requestParams.put("id", secu_code);
				MyHotNewsGetUpValueAsyncTask(Constant.COMBINATION_BASE_NEWS, requestParams);
			}else{
				requestParams.put("secu_code", secu_code);
				MyHotNewsGetUpValueAsyncTask("http://m.app-host.example/portalmobile/news/hot.json", requestParams);
			}
			
			break;
		default:
			break;
		}
	}

	public void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; onPause ends it.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (myToast != null) {
			// Cancels any showing toast so it does not stay on screen after the user leaves.
			myToast.cancel();
		}
	}

	/**
	 * Builds the same start/limit query as initData, choosing the endpoint and the id key from
	 * isCombination, but routes the result to the append-style callback.
	 */
	private void initupData(String newsStart, String count) {// 上拉加载更多数据
		if(isCombination){
			RequestParams requestParams = new RequestParams();
			requestParams.put("start", newsStart);
			requestParams.put("limit", count);
			requestParams.put("id", secu_code);
			MyHotNewsGetUpValueAsyncTask(Constant.COMBINATION_BASE_NEWS, requestParams);
		}else{
			RequestParams requestParams = new RequestParams();
			requestParams.put("start", newsStart);
			requestParams.put("limit", count);
			requestParams.put("secu_code", secu_code);
			MyHotNewsGetUpValueAsyncTask("http://m.app-host.example/portalmobile/news/hot.json", requestParams);
		}
		
	}

	/**
	 * Sends start and limit, keyed by "id" for a combination or "secu_code" otherwise, to the
	 * refresh callback. It relies on the caller having set newsStart to 0 so the list is replaced.
	 */
	private void initData(String newsStart, String count) {// 刷新加载数据
		if(isCombination){
			RequestParams requestParams = new RequestParams();
			requestParams.put("start", newsStart);
			requestParams.put("limit", count);
			requestParams.put("id", secu_code);
			MyHotNewsGetValueAsyncTask(Constant.COMBINATION_BASE_NEWS, requestParams);
		}else{
			RequestParams requestParams = new RequestParams();
			requestParams.put("start", newsStart);
			requestParams.put("limit", count);
			requestParams.put("secu_code", secu_code);
			MyHotNewsGetValueAsyncTask("http://m.app-host.example/portalmobile/news/hot.json", requestParams);
		}
		
	}

	/**
	 * Binds HotNews items to rows showing a title and a date. Each row opens NewsActivity when
	 * tapped.
	 */
	class ListNewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();
		private List<HotNews> listdata = new ArrayList<HotNews>();

		/**
		 * Copies the given items into the adapter's own ArrayList. Later changes to the caller's
		 * list are not seen until setListdata is called.
		 */
		public ListNewsAdapter(LinkedList<HotNews> listdata) {
			if (listdata != null) {
				this.listdata.addAll(listdata);
			}

		}

		/**
		 * Keeps the passed list itself rather than a copy, so after the first load the adapter
		 * reads mListItems directly. notifyDataSetChanged makes the list redraw with the new
		 * contents.
		 */
		public void setListdata(LinkedList<HotNews> listdata) {
			this.listdata = listdata;

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row's cached views through its ViewHolder tag, so findViewById
			// runs only when a row is first inflated.
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.industry_detailnews, null);
				holder = new ViewHolder();
				holder.tv_detail_newstitle_item = (TextView) convertView.findViewById(R.id.tv_detail_newstitle_item);
				holder.tv_detail_newstime_item = (TextView) convertView.findViewById(R.id.tv_detail_newstime_item);
				holder.detailnews_layout = (LinearLayout) convertView.findViewById(R.id.detailnews_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				final HotNews hotNews = (HotNews) getItem(position);
				String title = hotNews.getTitle();
				// Both texts are cleared first, so a recycled row never shows the previous item's
				// title or date when this item's value is null or fails to parse.
				holder.tv_detail_newstitle_item.setText("");
				holder.tv_detail_newstime_item.setText("");
				if (title != null) {
					holder.tv_detail_newstitle_item.setText(title);
				}
				if (hotNews.getDt() != null) {
					try {
						// Only values in the "yyyy-MM-dd HH:mm" form are accepted. The time part
						// is dropped for display, and a value in any other form leaves the date
						// blank.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						Date date = sdf.parse(hotNews.getDt());
						SimpleDateFormat sdfnew = new SimpleDateFormat("yyyy-MM-dd");
						holder.tv_detail_newstime_item.setText(sdfnew.format(date));
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
				// The listener is set again on every bind so that it captures this position's item
				// and not the one the recycled row last showed.
				holder.detailnews_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intentNews = new Intent(NewsMoreActivity.this, NewsActivity.class);
						intentNews.putExtra("id", hotNews.getId());
						intentNews.putExtra("industry_code", industry_code);
						intentNews.putExtra("industry_name", industry_name);
						intentNews.putExtra("industry_sort", industry_sort);
						intentNews.putExtra("typ", "301");
						startActivity(intentNews);
					}
				});
			} catch (Exception e) {
				// Any other failure while binding shows the generic data-failure toast and still
				// returns the row.
				myToast.showShort(getResources().getString(R.string.datafail));
			}

			return convertView;
		}

	}

	/**
	 * Holds one row's three views in the row's tag so that getView can reuse them.
	 */
	public static class ViewHolder {
		TextView tv_detail_newstitle_item;
		TextView tv_detail_newstime_item;
		LinearLayout detailnews_layout;
	}
}
