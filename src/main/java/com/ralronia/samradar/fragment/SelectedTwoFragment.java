/*
 * Shows a pull-to-refresh list of news items for the category value passed in as "opt", and keeps
 * them in two caches: an in-memory SystemCache entry and a row in the informationfragmentcache
 * SQLite table, both under the same key. On view creation showData either renders the in-memory
 * copy or starts a request. The request handler first renders whatever the database row holds,
 * then on a good response refreshes both caches and renders again. Each render goes through
 * showTodayNews, which parses a JSON array into NewsTop objects and installs a fresh adapter whose
 * rows open NewsActivity when tapped.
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

/**
 * @Description: 热点新闻fragment
 */
public class SelectedTwoFragment extends Fragment {

	private ListView actualListView;
	private PullToRefreshListView lv_today_information;
	private ListTodayNewsAdapter listTodayNewsAdapter;
	/**
	 * Replaced by each call to showTodayNews; the adapter gets that parsed list, not a copy.
	 */
	private List<NewsTop> todayHotNewslist = new ArrayList<NewsTop>();
	private ProgressBar pb_todayInfo;
	private String opt;
	/**
	 * Passed as the lifetime argument to SystemCache.put when a fresh response is stored.
	 */
	private final int CacheTime = 300;
	/**
	 * Shared key for the in-memory cache and the database keycache column, so the two caches stay
	 * paired per category.
	 */
	private String TodayNewsCache;
	private MyToast myToast;
	private SystemCache systemCache;
	MyDatabaseHelper dbHelper;
	private MyApplication myApplication;
	private final String fragmentName = "SelectedTwoFragment";
	/**
	 * Flipped in onPause and onResume to decide whether a resume may reload data.
	 */
	private boolean isPause = false;

	/**
	 * The arguments must hold an "opt" string, because onCreateView reads it without a null check
	 * on the Bundle.
	 */
	static SelectedTwoFragment newInstance(Bundle args) {
		SelectedTwoFragment f = new SelectedTwoFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hotnewsfragment_layout, container, false);
		// opt must be read before initView, which builds the cache key from it.
		opt = getArguments().getString("opt");
		initView(view);
		showData();
		return view;
	}

	private void initView(View view) {
		myApplication = (MyApplication) getActivity().getApplication();
		// For opt "x" the key becomes "SelectedTwoFragmentTodayNewsCachex", so each category has
		// its own cache entries.
		TodayNewsCache = fragmentName + "TodayNewsCache" + opt;
		myToast = new MyToast(getActivity());
		systemCache = new SystemCache();
		if (dbHelper == null) {
			dbHelper = new MyDatabaseHelper(getActivity(), "mystock.db3", 1);
		}
		pb_todayInfo = (ProgressBar) view.findViewById(R.id.pb_todayInfo);
		lv_today_information = (PullToRefreshListView) view
				.findViewById(R.id.lv_today_information);
		// With only pull-down allowed, the header check in onRefresh holds for every refresh the
		// user triggers.
		lv_today_information.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		actualListView = lv_today_information.getRefreshableView();
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Tools.showRefreshView(lv_today_information);
		lv_today_information.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A manual refresh never consults the in-memory cache; it always goes to the
				// network.
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
					Tools.showRefreshView(lv_today_information);
					RequestParams requestParams = new RequestParams();
					requestParams.put("opt", opt);
					MyTodayNewsAsyncTask(
							"http://m.newsportal.example/portalmobile/news/navigate/industry",
							requestParams);
				}
			}
		});
	}

	/**
	 * @Description: 请求数据
	 */
	private void showData() {
		// A hit renders at once with no request; on a miss the request path renders the database
		// copy first and the network copy after.
		if (systemCache.containsKey(TodayNewsCache)) {
			String jsonstring = (String) systemCache.get(TodayNewsCache);
			showTodayNews(jsonstring);
		} else {
			RequestParams requestParams = new RequestParams();
			requestParams.put("opt", opt);
			MyTodayNewsAsyncTask(
					"http://m.newsportal.example/portalmobile/news/navigate/industry",
					requestParams);
		}
	}

	/**
	 * @Description: 获取今日焦点
	 */
	private void MyTodayNewsAsyncTask(String url, RequestParams requestParams) {
		// Callbacks run as onStart, then onSuccess or onFailure, then onFinish, which clears both
		// the progress bar and the pull-to-refresh state.
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(getActivity(),
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
								Cursor c = null;
								try {
									c = dbHelper
											.getReadableDatabase()
											.rawQuery(
													"select * from informationfragmentcache where keycache = ?",
													new String[] {
															TodayNewsCache });
									// If the database already holds a copy, the spinner stays
									// hidden because that copy is shown at once; otherwise the
									// spinner covers the wait.
									if (c.getCount() != 0) {
										pb_todayInfo.setVisibility(View.GONE);
									} else {
										pb_todayInfo.setVisibility(View.VISIBLE);
									}
									// At most one row is expected per key, but if several match,
									// each is rendered and the last one stays on screen.
									while (c.moveToNext()) {
										String valuename = c.getString(c
												.getColumnIndex("valuecache"));
										showTodayNews(valuename);
									}
								} catch (Exception e) {

								} finally {
									if (c != null) {
										c.close();
									}
								}
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								// An empty body skips parsing and only shows the failure toast.
								if (!"".equals(data)) {
									try {
										RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										// Only code "200" with a non-null message counts as
										// success; any other code is ignored silently, with no
										// toast.
										if (respObj.getCode().equals("200")
												&& respObj.getMessage() != null) {
											// The message object is turned back into JSON so that
											// both caches store the same string format that
											// showTodayNews parses.
											String jsonString = JsonTools
													.objectToJsonString(respObj
															.getMessage());
											systemCache.put(TodayNewsCache,
													jsonString, CacheTime);
											showTodayNews(jsonString);
											Cursor cursorinfo = null;
											try {
												cursorinfo = dbHelper
														.getReadableDatabase()
														.rawQuery(
																"select * from informationfragmentcache where keycache = ?",
																new String[] { TodayNewsCache });
												// Acts as an upsert: an existing row for the key is
												// updated, otherwise a new row is inserted.
												if (cursorinfo.getCount() > 0) {
													ContentValues cv = new ContentValues();
													cv.put("valuecache",
															jsonString);
													dbHelper.getReadableDatabase()
															.update("informationfragmentcache",
																	cv,
																	"keycache = ?",
																	new String[] { TodayNewsCache });
												} else {
													// The first column gets NULL, and the key and value
													// fill the other two columns in that order.
													dbHelper.getReadableDatabase()
															.execSQL(
																	"INSERT INTO informationfragmentcache VALUES (NULL, ?, ?)",
																	new String[] {
																			TodayNewsCache,
																			jsonString });
												}
											} catch (Exception e) {

											} finally {
												if (cursorinfo != null) {
													cursorinfo.close();
												}
											}
										}
									} catch (Exception e) {
										// Parse errors, a null code, or a render failure all land
										// here; getActivity is checked because the fragment may be
										// detached by the time the response arrives.
										if (getActivity() != null) {
											myToast.showShort(getActivity()
													.getResources()
													.getString(
															R.string.datafail));
										}
									}
								} else {
									if (getActivity() != null) {
										myToast.showShort(getActivity()
												.getResources().getString(
														R.string.datafail));
									}
								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								if (getActivity() != null) {
									myToast.showShort(getActivity()
											.getResources().getString(
													R.string.datafail));
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Runs after success or failure alike, so the spinner from onStart
								// never stays visible.
								pb_todayInfo.setVisibility(View.GONE);
								lv_today_information.onRefreshComplete();
							}
						}));
	}

	/**
	 * @Description: json转成List<NewsTop>并显示
	 */
	private void showTodayNews(String jsonString) {
		Gson gson = new Gson();
		// Malformed JSON throws here, and the exception passes up to the caller, since this method
		// has no catch of its own.
		todayHotNewslist = gson.fromJson(jsonString,
				new TypeToken<List<NewsTop>>() {
				}.getType());
		// A null result, for example from empty input, leaves the previous adapter and its list on
		// screen.
		if (todayHotNewslist != null) {
			listTodayNewsAdapter = new ListTodayNewsAdapter(todayHotNewslist);
			actualListView.setAdapter(listTodayNewsAdapter);
		}
	}

	/**
	 * @Description: 今日焦点ListView显示
	 */
	class ListTodayNewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<NewsTop> listdata;

		public ListTodayNewsAdapter(List<NewsTop> listdata) {
			this.listdata = listdata;
			this.mInflater = getActivity().getLayoutInflater();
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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the holder stored in the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.item_today_information, null);
				holder = new ViewHolder();
				holder.item_texttitle = (TextView) convertView
						.findViewById(R.id.item_texttitle);
				holder.item_time = (TextView) convertView
						.findViewById(R.id.item_time);
				holder.item_stock = (TextView) convertView
						.findViewById(R.id.item_stock);
				holder.item_newsinstitution = (TextView) convertView
						.findViewById(R.id.item_newsinstitution);
				holder.layout_todaynews = (LinearLayout) convertView
						.findViewById(R.id.layout_todaynews);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// A bad item is caught below and shows a toast instead of crashing the list; the
				// row keeps whatever text it already had.
				final NewsTop hotNews = (NewsTop) getItem(position);
				holder.item_texttitle.setText(hotNews.getTitle());
				final String cname = hotNews.getCname();
				// Missing values are set to an empty string so that a recycled row does not show
				// text left over from an earlier item.
				if (cname != null) {
					holder.item_stock.setText(cname);
				} else {
					holder.item_stock.setText("");
				}
				final String auth = hotNews.getAuth();
				if (auth != null) {
					holder.item_newsinstitution.setText(auth);
				} else {
					holder.item_newsinstitution.setText("");
				}
				holder.layout_todaynews.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intentNews = new Intent(getActivity(),
								NewsActivity.class);
						intentNews.putExtra("id", hotNews.getId());
						intentNews.putExtra("typ", "301");
						startActivity(intentNews);
					}
				});
				// Items dated today show only the hour form; any other day shows the full date
				// form, judged by comparing formatted date strings.
				final long dt = hotNews.getDt();
				if (TimeUtils.convert2Stringdate(dt).equals(
						TimeUtils.convert2Stringdate(TimeUtils.curTimeMillis()))) {
					holder.item_time
							.setText(TimeUtils.convert2Stringtimehour(dt));
				} else {
					holder.item_time.setText(TimeUtils.convert2String(dt));
				}
			} catch (Exception e) {
				if (getActivity() != null) {
					myToast.showShort(getActivity().getResources().getString(
							R.string.datafail));
				}
			}
			return convertView;

		}
	}

	/**
	 * Holds the views of one row so that recycled rows skip the lookups.
	 */
	public static class ViewHolder {
		private TextView item_texttitle;
		private TextView item_time;
		private TextView item_stock;
		private TextView item_newsinstitution;
		private LinearLayout layout_todaynews;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides any pending toast when the fragment leaves the screen.
		if (myToast != null) {
			myToast.cancel();
		}
		isPause = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// isPause starts false, so the first resume reloads data, but only when the application
		// reports this fragment as the one selected.
		if (!isPause) {
			if (myApplication.getInformationFragmentSelected() != null
					&& myApplication.getInformationFragmentSelected().equals(
							"SelectedTwoFragment")) {
				showData();
			}
		}
		// onPause sets the flag to true, and this line then turns it false, so any resume that
		// follows a pause skips the reload above.
		isPause = !isPause;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the helper created in initView, after which no request callback can read from
		// the database.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
}
