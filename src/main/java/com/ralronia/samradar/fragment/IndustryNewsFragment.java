/*
 * Shows a pull-to-refresh list of industry news, fetched in pages of count items from a fixed URL,
 * with two caches in front of the network. showData first looks in an in-memory SystemCache under
 * TodayNewsCache. On a miss, the first-page request shows any copy stored in the SQLite table
 * informationfragmentcache, then on success replaces the list, refreshes the in-memory cache and
 * rewrites the database row. Pulling down restarts from offset 0 through that same path, while
 * pulling up appends the page at start through a second request method that moves start on. Rows
 * live in todayHotNewslist behind ListTodayNewsAdapter, and tapping one opens NewsActivity.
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

import java.util.LinkedList;
import java.util.List;

public class IndustryNewsFragment extends Fragment {
	/**
	 * Rows on screen: replaced as a whole by showTodayNews and appended to by pull-up loads. It
	 * stays null until a page or a cached copy has been parsed.
	 */
	private LinkedList<NewsTop> todayHotNewslist;
	private ProgressBar pb_todayInfo;
	private PullToRefreshListView lv_today_information;
	private ListView actualListView;
	/**
	 * Offset of the next page. A built page sets it to count and each appended page moves it
	 * forward by count: 0, then 20, then 40.
	 */
	private int start = 0;
	/**
	 * Sent as the limit parameter and used as the step by which start moves.
	 */
	private final int count =20;//每次刷新数据条数
	/**
	 * Lifetime argument passed with each SystemCache.put of the first page.
	 */
	private final int CacheTime = 300;//缓存时间
	private ListTodayNewsAdapter listTodayNewsAdapter;
	private MyToast myToast;
	private SystemCache systemCache;
	/**
	 * Key used both in the in-memory cache and in the keycache column of the database table. It is
	 * built in onCreateView, so it is null before then.
	 */
	private String TodayNewsCache ;
	private final String fragmentName = "IndustryNewsFragment";
	// 用于数据库操作的类
	MyDatabaseHelper dbHelper;
	private MyApplication myApplication;
	/**
	 * Read only in the first-page onSuccess to decide on the success toast. Pull-down sets it true
	 * and pull-up sets it false, but showData leaves it alone, so a load started from onResume
	 * inherits the last gesture's value.
	 */
	private boolean ispulldownrefresh = false;
	private boolean isPause = false;//用于第一次进去不刷新界面
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hotnewsfragment_layout, container, false);
		initView(view);
		// Must be set before showData, which reads it at once; the refresh listener set in
		// initView only reads it later.
		TodayNewsCache = fragmentName	+ "TodayNewsCache" ;
		start = 0;
		myApplication = (MyApplication) getActivity().getApplication();
		showData();
		return view;
	}
	/**
	 * 显示咨讯楼的数据
	 */
	private void showData() {
		// A hit skips the network entirely and shows the stored page, and showTodayNews then sets
		// start to count.
		if (systemCache.containsKey(TodayNewsCache)) {
			String  jsonstring = (String) systemCache.get(TodayNewsCache);
			showTodayNews(jsonstring);

		} else {
			// On a miss, request the first page; start is 0 here when called from onCreateView or
			// onResume.
			RequestParams requestParams = new RequestParams();
			requestParams.put("start", start + "");
			requestParams.put("limit",count+ "");
			MyTodayNewsAsyncTask("http://m.newsportal.example/portalmobile/news/industry", requestParams);
		}
	}
	private void initView(View view) {
		myToast = new MyToast(getActivity());
		systemCache = new SystemCache();
		// Helper for the table informationfragmentcache, which holds the last first page; it is
		// closed in onDestroy.
		dbHelper = new MyDatabaseHelper(getActivity(), "mystock.db3", 1);
		pb_todayInfo = (ProgressBar) view.findViewById(R.id.pb_todayInfo);
		lv_today_information = (PullToRefreshListView) view.findViewById(R.id.lv_today_information);
		// BOTH enables pull-down (header) and pull-up (footer) refreshes, which onRefresh tells
		// apart with showHeaderLoadingLayout.
		lv_today_information.setMode(PullToRefreshBase.Mode.BOTH);
		// 从Adapter view中获得实际的ListView对象
		actualListView = lv_today_information.getRefreshableView();
		// 禁用过度滚动效果
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Tools.showRefreshView(lv_today_information);
		// 下拉时从头加载，上拉时加载更多
		lv_today_information.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A visible header means a pull-down: drop back to offset 0 and reload the first
				// page, which replaces the whole list.
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
					Tools.showRefreshView(lv_today_information);
					//强制清掉下拉回来的数据
					start = 0;
							RequestParams requestParams = new RequestParams();
							requestParams.put("start", start + "");
							requestParams.put("limit",count+ "");
							MyTodayNewsAsyncTask("http://m.newsportal.example/portalmobile/news/industry", requestParams);
							// Marks the load as user-requested so that onSuccess shows the update
							// toast.
							ispulldownrefresh = true;
					
				} else {
					// Pull-up requests the page at the current offset, e.g. start=20 and limit=20
					// after the first page; the up handler appends it and moves start to 40.
					Tools.showRefreshView(lv_today_information);
					RequestParams requestParams = new RequestParams();
					requestParams.put("start", start + "");
					requestParams.put("limit",count + "");
					MyTodayNewsUpAsyncTask("http://m.newsportal.example/portalmobile/news/industry", requestParams);
					ispulldownrefresh = false;
				}
				
			}
		});
	}

	/**
	 * 资讯行业
	 * @param url
	 * @param requestParams
	 */
	private void MyTodayNewsAsyncTask(String url, RequestParams requestParams) {
		// Loads the first page. onStart shows the database copy, onSuccess replaces the list and
		// refreshes the caches, and onFinish hides the progress bar and ends the refresh animation
		// on success or failure.
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Skips the database read when the fragment has no activity.
				if (getActivity() == null) {
					return;
				}
				Cursor cursor = null;
				// 先显示数据库中缓存的数据
				try {
					cursor = dbHelper.getReadableDatabase().rawQuery(
							"select * from informationfragmentcache where keycache = ?",
							new String[] { TodayNewsCache });
					pb_todayInfo.setVisibility(View.VISIBLE);
					// Each matching row is shown in turn, so with several rows for the key the
					// last one wins. Errors here are swallowed and the network request still goes
					// ahead.
					while (cursor.moveToNext()) {
						String valuename = cursor.getString(cursor.getColumnIndex("valuecache"));
						showTodayNews(valuename);
					}
	
				} catch (Exception e) {
					
	
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				if (!"".equals(data)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(data,
								RespObj.class);
						// Any other code, or a null message, leaves the list untouched and shows
						// no error toast.
						if (respObj.getCode().equals("200")) {
							if (respObj.getMessage() != null) {
								// Re-serializes the message payload so one JSON string feeds the
								// in-memory cache, the list and the database row.
								String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
								//存入缓存
								systemCache.put(TodayNewsCache, jsonString, CacheTime);
								//每次刷新替换掉数据
								showTodayNews(jsonString);
								if (getActivity() != null) {
									if (ispulldownrefresh) {
										myToast.showShort("资讯行业新闻更新成功");
									}
								}
								// A detached fragment stops here, after the cache and list are
								// updated, and skips the database write.
								if (getActivity() == null) {
									return;
								}
								//插入或更新数据库
								Cursor cursorinfo = null;
								try {
									cursorinfo = dbHelper.getReadableDatabase().rawQuery(
											"select * from informationfragmentcache where keycache = ?",
											new String[] { TodayNewsCache });
									// Keeps one row per key: update it if present, otherwise
									// insert it with NULL in the first column.
									if (cursorinfo.getCount() > 0) {
										// 更新到数据库
										ContentValues cv = new ContentValues();
										cv.put("valuecache", jsonString);
										dbHelper.getReadableDatabase().update("informationfragmentcache", cv, "keycache = ?",
												new String[] { TodayNewsCache });
									} else {
										dbHelper.getReadableDatabase().execSQL(
												"INSERT INTO informationfragmentcache VALUES (NULL, ?, ?)",
												new String[] { TodayNewsCache, jsonString });
									}
	
								} catch (Exception e) {
	
								} finally {
									if (cursorinfo != null) {
										cursorinfo.close();
									}
								}
							}
						}
					} catch (Exception e) {
						// Malformed JSON, or a reply without a code, lands here and shows the
						// generic failure toast.
						if (getActivity() != null) {
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						}
					}
				} else {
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
				// The progress bar shown in onStart is hidden here on every outcome, and the pull
				// gesture is released.
				pb_todayInfo.setVisibility(View.GONE);
				lv_today_information.onRefreshComplete();
			}
		}));
	}

	/**
	 * 资讯行业
	 * @param url
	 * @param requestParams
	 */
	private void MyTodayNewsUpAsyncTask(String url, RequestParams requestParams) {
		// Loads a following page and appends it. Unlike the first-page path, it neither reads nor
		// writes either cache and shows no progress bar.
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				if (!"".equals(data)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(data,
								RespObj.class);
						if (respObj.getCode().equals("200")) {
							if (respObj.getMessage() != null) {

								// Covers a pull-up before any page was shown, creating the list
								// and adapter so items can be appended.
								if (todayHotNewslist == null) {
									todayHotNewslist = new LinkedList<NewsTop>();
									listTodayNewsAdapter = new ListTodayNewsAdapter(todayHotNewslist);
									actualListView.setAdapter(listTodayNewsAdapter);
								}
								// start is still 0 only when no page has been shown, e.g. after
								// the first load failed. The request then fetched offset 0, so any
								// old rows are dropped before appending.
								if (start == 0) {
									todayHotNewslist.clear();
								}
								String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
								Gson gson = new Gson();
								LinkedList<NewsTop> listItems = gson.fromJson(jsonString,
										new TypeToken<LinkedList<NewsTop>>() {
										}.getType());
								// After a 200 reply with a message, start advances by count even
								// when the parsed list is null.
								if (listItems != null) {
									for (int i = 0; i < listItems.size(); i++) {
										todayHotNewslist.addLast(listItems.get(i));
									}
									// The adapter holds this same list instance, so notifying it
									// is enough to redraw.
									listTodayNewsAdapter.notifyDataSetChanged();
								}
								//下次请求的起始位置后移
								start = start + count;
							}
						}
					} catch (Exception e) {
						if (getActivity() != null) {
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						}
					}
				} else {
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
				// Only ends the refresh animation, since this path never shows pb_todayInfo.
				lv_today_information.onRefreshComplete();
			}
		}));
	}

	/**
	 * Replaces the whole list and its adapter, then sets the offset to count, since the list holds
	 * one page. For example, showing the cached copy and then the fresh page leaves start at 20.
	 */
	private void showTodayNews(String jsonString) {
		Gson gson = new Gson();
		todayHotNewslist = gson.fromJson(jsonString,
				new TypeToken<LinkedList<NewsTop>>() {
				}.getType());
		// A JSON null parses to null, which leaves the current adapter and offset as they were.
		if (todayHotNewslist != null) {
			listTodayNewsAdapter = new ListTodayNewsAdapter(todayHotNewslist);
			actualListView.setAdapter(listTodayNewsAdapter);
			start = count;
		}

	}

	class ListTodayNewsAdapter extends BaseAdapter {
		/**
		 * Taken from the activity when the adapter is built, so adapters must be created while the
		 * fragment is attached.
		 */
		private LayoutInflater mInflater = getActivity().getLayoutInflater();
		private List<NewsTop> listdata;

		
		public ListTodayNewsAdapter(List<NewsTop> listdata) {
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
			// Positions double as ids; rows carry no stable id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag, avoiding repeated
			// findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_today_information, null);
				holder = new ViewHolder();
				holder.item_texttitle = (TextView) convertView.findViewById(R.id.item_texttitle);
				holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
				holder.item_stock = (TextView) convertView.findViewById(R.id.item_stock);
				holder.item_newsinstitution = (TextView) convertView.findViewById(R.id.item_newsinstitution);
				holder.layout_todaynews = (LinearLayout)convertView.findViewById(R.id.layout_todaynews);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				final NewsTop hotNews = (NewsTop) getItem(position);
				holder.item_texttitle.setText(hotNews.getTitle());
				String stockname = hotNews.getCname();
				// A null stock name or source clears the text, so a recycled row does not keep the
				// previous item's value.
				if (stockname != null) {
					holder.item_stock.setText(stockname);
				} else {
					holder.item_stock.setText("");
				}
				String newsinstitution = hotNews.getAuth();
				if (newsinstitution != null) {
					holder.item_newsinstitution.setText(newsinstitution);
				} else {
					holder.item_newsinstitution.setText("");
				}

				// The listener is reset on every bind because the row may be recycled. hotNews is
				// final, so a click opens the item bound last.
				holder.layout_todaynews.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intentNews = new Intent(getActivity(), NewsActivity.class);
						intentNews.putExtra("id", hotNews.getId());
						intentNews.putExtra("typ", "301");
						startActivity(intentNews);
					}
				});

				// Items from today show only the hour format and older ones the full format; the
				// day test compares the date strings of the item time and the current time.
				long time = hotNews.getDt();
				if (TimeUtils.convert2Stringdate(time).equals(
						TimeUtils.convert2Stringdate(TimeUtils.curTimeMillis()))) {
					holder.item_time.setText(TimeUtils.convert2Stringtimehour(time));
				} else {
					holder.item_time.setText(TimeUtils.convert2String(time));
				}

			} catch (Exception e) {
				// Any binding error shows the failure toast but still returns the row.
				if (getActivity() != null) {
					myToast.showShort(getActivity().getResources().getString(R.string.datafail));
				}
			}
			return convertView;
		}

	}

	/**
	 * Holds a row's child views; it is stored as the row's tag.
	 */
	public static class ViewHolder {
		private TextView item_texttitle;
		private TextView item_time;
		private TextView item_newsinstitution;
		private TextView item_stock;
		private LinearLayout layout_todaynews;
	}


	@Override
	public void onPause() {
		super.onPause();
		// Cancels any visible toast so it does not stay over another screen.
		if (myToast != null) {
			myToast.cancel();
		}
		isPause = true;
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// The refresh runs only while isPause is true. onPause always sets it true, so every
		// resume after a pause refreshes and the first one does not. It also runs only when the
		// application reports this fragment's name as the selected tab.
		if (isPause) {//第一次进去不刷新
		if (myApplication.getInformationFragmentSelected() != null) {
			if (myApplication.getInformationFragmentSelected().equals(fragmentName)) {
				// Starting from 0 makes showData reshow or fetch the first page, dropping pages
				// appended by pull-up.
				start = 0;
				showData();
			}
		}
		}
		// Clears isPause until the next pause.
		isPause = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the helper opened in initView. Callbacks that arrive later skip the database
		// once the fragment is detached.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

}
