/*
 * Shows a pull-to-refresh list of news for the category named by the "opt" argument, fetched from
 * a remote endpoint. Data is looked for in order: an in-memory SystemCache entry, then a SQLite
 * row read as a request starts, then the network response, which rewrites both stores. showData
 * chooses between the memory entry and a request. The request handler draws the stored row first
 * and the fresh data after it. showTodayNews builds a new adapter from a JSON array each time, and
 * tapping a row opens NewsActivity for that item.
 */
package com.ralronia.samradar.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.NewsActivity;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.NewsTop;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SelectedOneFragment extends Fragment {
	/**
	 * 获取数据类型
	 */
	private String opt;

	/**
	 * Replaced whole by showTodayNews on every render; the adapter holds the same list it was
	 * built with.
	 */
	private List<NewsTop> todayHotNewslist = new ArrayList<NewsTop>();
	/**
	 * 当日信息缓存
	 */
	private String TodayNewsCache;
	/**
	 * Opened only if still null, and closed in onDestroy.
	 */
	MyDatabaseHelper dbHelper;
	private ListView actualListView;
	private ListTodayNewsAdapter listTodayNewsAdapter;
	/**
	 * 当日信息数据
	 */
	private PullToRefreshListView lv_today_information;
	/**
	 * 当日信息的等待条
	 */
	private ProgressBar pb_todayInfo;
	/**
	 * 自定义Toast类
	 */
	private MyToast myToast;
	/**
	 * 缓存系统
	 */
	private SystemCache systemCache;
	/**
	 * 缓存时间
	 */
	private final int CacheTime = 300;
	/**
	 * 当前选中页面的标识
	 */
	private final String fragmentName = "SelectedOneFragment";
	/**
	 * Read in onResume to learn which page is marked selected.
	 */
	private MyApplication myApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	static SelectedOneFragment newInstance(Bundle b) {
	    SelectedOneFragment selectedOneFragment = new SelectedOneFragment();  
		// The bundle is kept as this instance's arguments, which onCreateView reads and which
		// survive recreation.
		selectedOneFragment.setArguments(b);
	    return selectedOneFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hotnewsfragment_layout, container, false);
		// Arguments must carry "opt", since getArguments() is read without a null check.
		opt=getArguments().getString("opt");
		initView(view);
		showData();
		return view;
	}

	private void initView(View view) {
		myApplication=(MyApplication) getActivity().getApplication();
		// One key serves both the memory cache and the database row, so each opt value has its own
		// entry; opt "a" gives "SelectedOneFragmentTodayNewsCachea", and a null opt gives the
		// suffix "null".
		TodayNewsCache = "SelectedOneFragmentTodayNewsCache" + opt;
		myToast = new MyToast(getActivity());
		systemCache = new SystemCache();
		if (dbHelper == null) {
			dbHelper = new MyDatabaseHelper(getActivity(), "mystock.db3", 1);
		}

		pb_todayInfo = (ProgressBar) view.findViewById(R.id.pb_todayInfo);
		lv_today_information = (PullToRefreshListView) view.findViewById(R.id.lv_today_information);
		// Only pull-down is enabled, so the refresh listener below always sees a header refresh.
		lv_today_information.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		actualListView = lv_today_information.getRefreshableView();
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Tools.showRefreshView(lv_today_information);
		lv_today_information.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A request is sent only for a header (pull-down) refresh; it repeats the request
				// in showData but never reads the memory cache.
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
					Tools.showRefreshView(lv_today_information);
					RequestParams requestParams=new RequestParams();
					requestParams.put("opt", opt);
					MyTodayNewsAsyncTask("http://m.stocknews.example/portalmobile/news/navigate/industry", requestParams);
				}
			}

		});
	}
	/**
	 * 获取数据
	 */
	private void showData(){
		// A memory hit skips the network and the database entirely, so the list can be as old as
		// the CacheTime passed to put.
		if (systemCache.containsKey(TodayNewsCache)) {
			String jsonstring = (String) systemCache.get(TodayNewsCache);
			showTodayNews(jsonstring);
		}
		else {
			RequestParams requestParams=new RequestParams();
			requestParams.put("opt", opt);
			MyTodayNewsAsyncTask("http://m.stocknews.example/portalmobile/news/navigate/industry", requestParams);
		}
	}
	/**
	 * 获取网络数据
	 */
	private void MyTodayNewsAsyncTask(String url, RequestParams requestParams) {
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				Cursor c = null;
				try {
					// Runs when the request starts, so any stored copy appears at once while the
					// network call is still pending.
					c = dbHelper.getReadableDatabase().rawQuery("select * from informationfragmentcache where keycache = ?", new String[] { TodayNewsCache });
					// The progress bar shows only when no stored row exists; otherwise the stored
					// data fills the list.
					if (c.getCount() != 0) {
						pb_todayInfo.setVisibility(View.GONE);
					}
					else {
						pb_todayInfo.setVisibility(View.VISIBLE);
					}
					// Each matching row is drawn in turn, and each call replaces the adapter, so
					// with duplicates the last row wins.
					while (c.moveToNext()) {
						String valuename = c.getString(c.getColumnIndex("valuecache"));
						showTodayNews(valuename);
					}
				}
				catch (Exception e) {
				}
				finally {
					if (c != null) {
						c.close();
					}
				}
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				// An empty body counts as a failure and only shows the toast.
				if (!"".equals(data)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
						// Only code "200" with a non-null message is used; any other code leaves
						// the list unchanged and shows no toast.
						if (respObj.getCode().equals("200")) {
							if (respObj.getMessage() != null) {
								// The message is turned back into a JSON string so the same text
								// can be cached, stored and parsed by showTodayNews.
								String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
								systemCache.put(TodayNewsCache, jsonString, CacheTime);
								showTodayNews(jsonString);
								Cursor cursorinfo = null;
								try {
									// Updates the row when one exists for this key, else inserts
									// one, keeping at most one new row per key.
									cursorinfo = dbHelper.getReadableDatabase().rawQuery("select * from informationfragmentcache where keycache = ?", new String[] { TodayNewsCache });
									if (cursorinfo.getCount() > 0) {
										ContentValues cv = new ContentValues();
										cv.put("valuecache", jsonString);
										dbHelper.getReadableDatabase().update("informationfragmentcache", cv, "keycache = ?", new String[] { TodayNewsCache });
									}
									else {
										// The table is written as three columns: NULL for the
										// first, then key and value.
										dbHelper.getReadableDatabase().execSQL("INSERT INTO informationfragmentcache VALUES (NULL, ?, ?)", new String[] { TodayNewsCache, jsonString });
									}
								}
								catch (Exception e) {

								}
								finally {
									if (cursorinfo != null) {
										cursorinfo.close();
									}
								}
							}
						}
					}
					catch (Exception e) {
						if (getActivity() != null) {
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						}
					}
				}
				else {
					if (getActivity() != null) {
						myToast.showShort(getActivity().getResources().getString(R.string.datafail));
					}
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				if (getActivity() != null) {
					myToast.showShort(getActivity().getResources().getString(R.string.datafail));
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Stops both the progress bar and the pull-to-refresh animation, whichever path
				// set them running.
				pb_todayInfo.setVisibility(View.GONE);
				lv_today_information.onRefreshComplete();
			}
		}));
	}

	private void showTodayNews(String jsonString) {
		Gson gson = new Gson();
		// Gson parses a JSON array into NewsTop objects; an input that yields null keeps the old
		// adapter.
		todayHotNewslist = gson.fromJson(jsonString, new TypeToken<List<NewsTop>>() {
		}.getType());
		if (todayHotNewslist != null) {
			listTodayNewsAdapter = new ListTodayNewsAdapter(todayHotNewslist);
			actualListView.setAdapter(listTodayNewsAdapter);
		}
	}

	/**
	 * Draws each NewsTop as one row.
	 */
	class ListTodayNewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<NewsTop> listdata;

		public ListTodayNewsAdapter(List<NewsTop> listdata) {
			mInflater = getActivity().getLayoutInflater();
			this.listdata = listdata;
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
			// Rows have no stable ids; the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view gets its child views looked up once and cached in a ViewHolder tag; a
			// recycled one reuses them.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_today_information, null);
				holder = new ViewHolder();
				holder.item_texttitle = (TextView) convertView.findViewById(R.id.item_texttitle);
				holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
				holder.item_stock = (TextView) convertView.findViewById(R.id.item_stock);
				holder.item_newsinstitution = (TextView) convertView.findViewById(R.id.item_newsinstitution);
				holder.layout_todaynews = (LinearLayout) convertView.findViewById(R.id.layout_todaynews);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A failure on one row shows the toast and returns the view with whatever text it
			// already had.
			try {
				final NewsTop hotNews = (NewsTop) getItem(position);
				holder.item_texttitle.setText(hotNews.getTitle());
				String cname=hotNews.getCname();
				// Null cname or auth is set to "" so that a recycled row does not keep the
				// previous item's text.
				if(cname!=null){
					holder.item_stock.setText(cname);
				}else{
					holder.item_stock.setText("");
					
				}
				String auth=hotNews.getAuth();
				if(auth!=null){
					holder.item_newsinstitution.setText(auth);
				}else{
					holder.item_newsinstitution.setText("");
				}
				// The listener is set again on each bind so that it captures the item now at this
				// position.
				holder.layout_todaynews.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intentNews=new Intent(getActivity(), NewsActivity.class);
						intentNews.putExtra("id", hotNews.getId());
						// NewsActivity receives the item id together with a fixed "typ" value.
						intentNews.putExtra("typ", "301");
						startActivity(intentNews);
					}
				});
				long dt=hotNews.getDt();
				// An item dated today shows only the convert2Stringtimehour form; any other day
				// shows the convert2String form.
				if(TimeUtils.convert2Stringdate(dt).equals(TimeUtils.convert2Stringdate(TimeUtils.curTimeMillis()))){
					holder.item_time.setText(TimeUtils.convert2Stringtimehour(dt));
				}else{
					holder.item_time.setText(TimeUtils.convert2String(dt));
				}
			}
			catch (Exception e) {
				if (getActivity() != null) {
					myToast.showShort(getActivity().getResources().getString(R.string.datafail));
				}
			}
			return convertView;
		}
	}

	public static class ViewHolder {
		private TextView item_texttitle, item_time, item_stock,item_newsinstitution;
		private LinearLayout layout_todaynews;
	}
	/**
	 * Set by onPause and flipped by onResume, it decides whether a resume reloads data.
	 */
	private boolean isPause=false;
	@Override
	public void onPause() {
		super.onPause();
		if (myToast != null) {
			myToast.cancel();
		}
		isPause = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Start false: the first resume may reload, then the flag becomes true; after any pause
		// the flag is true, so the next resume skips the reload and sets it back to false.
		if (isPause) {
		}else {
			// The reload runs only when the application marks this page as the selected one.
			if (myApplication.getInformationFragmentSelected() != null) {
				if (myApplication.getInformationFragmentSelected().equals(fragmentName)) {
					showData();
				}
			}
		}
		isPause = !isPause;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			// Releases the helper created in initView.
			dbHelper.close();
		}
	}
}
