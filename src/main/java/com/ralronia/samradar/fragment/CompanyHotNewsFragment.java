/*
 * Shows a paged list of company news fetched from a news endpoint, backed by an in-memory
 * SystemCache and a SQLite table. onCreateView builds the views and calls showData, which shows
 * cached JSON if the SystemCache still holds it, or else requests the first page. The first-page
 * request first replays the last saved page from the informationfragmentcache table. On success it
 * stores the fresh JSON in both caches and rebuilds the adapter through showTodayNews. Pull-up
 * appends the next page to the same list, and the shared start field is the offset sent with every
 * request.
 */
package com.ralronia.samradar.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

/**
 * 公司热点
 */
public class CompanyHotNewsFragment extends Fragment{

	/**
	 * Read in onResume: it is false only before the first resume, so the reload there runs once
	 * after creation and is skipped on every resume that follows a pause.
	 */
	private boolean isPause;// 是否执行过onPause方法
	private SystemCache systemCache;// 数据库缓存
	private PullToRefreshListView lv_today_information;// 当前丘陵行情资讯数据显示列表
	private ProgressBar pb_todayInfo;// 当前行情资讯加载时的
	private LinkedList<NewsTop> todayHotNewslist; // 存放当日热点新闻资讯
	private ListTodayNewsAdapter listTodayNewsAdapter;// 当日热点适配器
	private ListView actualListView; // 刷新的列表
	private MyDatabaseHelper dbHelper;// 缓存到本地数据库
	/**
	 * Offset sent as "start" with each request. It is 0 for the first page, becomes count once a
	 * page is shown, and grows by count per pull-up, e.g. 20, then 40 after one pull-up.
	 */
	private int start = 0;// 刷新以及下拉加载所用的
	private final int count = 20;// 刷新以及下拉加载所用的

	private MyToast myToast; // 自定义Toast
	/**
	 * Lifetime passed to SystemCache.put; while the entry lives, showData shows it instead of
	 * calling the network.
	 */
	private final int CacheTime = 5 * 60;// 缓存时间
	/**
	 * Compared with the selection kept in MyApplication so that onResume reloads only when this
	 * fragment is the selected one.
	 */
	private final String fragmentName = "CompanyHotNewsFragment";// 为了判断是否由该fragment发起的
	private boolean ispulldownrefresh = false;// 是否是下拉刷新，加载更多是false
	private MyApplication myApplication;

	/**
	 * One key serves both the SystemCache entry and the keycache column of the database table.
	 */
	private String TodayNewsCache;// 当日热点的数据缓存关键字

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hotnewsfragment_layout,
				container, false);

		initView(view);
		// Set before showData, since showData, the refresh listener and the request callbacks all
		// read this key.
		TodayNewsCache = "CompanyHotNewsFragmentTodayNewsCache";
		start = 0;
		myApplication = (MyApplication) getActivity().getApplication();

		showData();
		return view;
	}

	/**
	 * 该fragment中通用函数，主要用来显示相关数据，第一次或者是判断标识标识为真时调用所有的数据加载
	 */
	private void showData() {
		// A cache hit shows the stored page without a request, and showTodayNews then sets start
		// to count.
		if (systemCache.containsKey(TodayNewsCache)) // 先判断缓存是否存在，不存在在继续加载数据
		{
			String jsonstring = (String) systemCache.get(TodayNewsCache);// 取数据缓存
			showTodayNews(jsonstring);// 显示当日热点新闻数据
		} else {
			//如果本地缓存没有，直接加载网络数据
			//当日热点新闻资讯
			RequestParams requestParams=new RequestParams();
			// Sent as strings; start is 0 here on creation and on the reload in onResume.
			requestParams.put("start",start+"");
			requestParams.put("limit",count+"");
			MyTodayNewsAsyncTask("http://m.newsportal.example/portalmobile/news/company", requestParams);// 请求当日热点新闻数据		
		}
	}

	/**
	 * 初始化view控件
	 * 
	 * @param view
	 *            xml中定义的view
	 */
	private void initView(View view) {
		myToast = new MyToast(getActivity());
		systemCache = new SystemCache();
		// The database is read and written by the first-page request callbacks and closed in
		// onDestroy.
		dbHelper = new MyDatabaseHelper(getActivity(),
				"mystock.db3", 1);// 设置数据库

		pb_todayInfo = (ProgressBar) view.findViewById(R.id.pb_todayInfo);

		lv_today_information = (PullToRefreshListView) view
				.findViewById(R.id.lv_today_information);

		// Both ends can be pulled; onRefresh tells them apart by whether the header loading layout
		// is showing.
		lv_today_information.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = lv_today_information.getRefreshableView();

		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Tools.showRefreshView(lv_today_information);
		lv_today_information
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// The header means pull-down: start is reset and the first page is loaded
						// again, replacing the list. Otherwise the footer asks for the page at the
						// current start and appends it.
						if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
							Tools.showRefreshView(lv_today_information);
							// 下拉刷新
							start = 0;
							//当日热点新闻资讯
							RequestParams requestParams=new RequestParams();
							requestParams.put("start",start+"");
							requestParams.put("limit",count+"");
							MyTodayNewsAsyncTask("http://m.newsportal.example/portalmobile/news/company", requestParams);// 请求当日热点新闻数据	
							ispulldownrefresh = true;
						} else {
							// 上拉加载
							Tools.showRefreshView(lv_today_information);
							//当日热点新闻资讯
							RequestParams requestParams=new RequestParams();
							requestParams.put("start",start+"");
							requestParams.put("limit",count+"");
							MyTodayNewsUpAsyncTask("http://m.newsportal.example/portalmobile/news/company", requestParams);// 请求当日热点新闻数据	
							ispulldownrefresh = false;
						}
					}
				});

	}

	/**
	 * 设置当日热点新闻资讯
	 */
	private void MyTodayNewsAsyncTask(String url,RequestParams requestParams) {

		// Runs three steps: onStart shows the saved database copy, onSuccess replaces it with the
		// fresh page and saves it, and onFinish hides the progress bar and ends the pull.
		RequstClient.get(url,requestParams,
				new LoadCacheResponseLoginouthandler(getActivity(),
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
								// A null activity means the fragment is detached, so the saved
								// copy is not shown.
								if (getActivity() == null) {
									return;
								}

								// 先加载数据库中的缓存到ListView中显示
								Cursor c = null;
								try {
									SQLiteDatabase database = dbHelper
											.getReadableDatabase();
									c = database
											.rawQuery(
													"select * from informationfragmentcache where keycache = ?",
													new String[] { TodayNewsCache });// 查询是否已经缓存该条数据，否则添加记录
									pb_todayInfo.setVisibility(View.VISIBLE);// 显示加载进度条
									// The update-or-insert in onSuccess keeps one row per key, so
									// this loop normally shows at most one saved page.
									while (c.moveToNext()) {
										String valuename = c.getString(c
												.getColumnIndex("valuecache"));
										showTodayNews(valuename);
										// The database snapshot is not counted as a loaded page.
										// Resetting start here undoes the move in
										// showTodayNews, so only the network result shown later
										// sets start to 20.
										start = 0;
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

								// json数据
								if (!"".equals(data)) {
									try {
										RespObj respObj;

										respObj = JsonTools.jsonStringToObject(
												data, RespObj.class);

										// Only code "200" with a message counts as data; any other
										// code ends without a toast. The message is serialised
										// back to a JSON string, the form both caches store and
										// showTodayNews parses.
										if (respObj.getCode().equals("200")
												&& (respObj.getMessage() != null)) {
											String jsonString = JsonTools
													.objectToJsonString(respObj
															.getMessage());

											// Stored in memory before showing, so a showData call
											// within the lifetime skips the network.
											systemCache.put(TodayNewsCache,
													jsonString, CacheTime);// 缓存数据
											showTodayNews(jsonString);// 显示当日热点新闻资讯
											Cursor cursorinfo = null;
											try {
												SQLiteDatabase database = dbHelper
														.getReadableDatabase();
												cursorinfo = database
														.rawQuery(
																"select * from informationfragmentcache where keycache = ?",
																new String[] { TodayNewsCache });// 查询是否已经缓存该条数据，否则添加记录
												// Updates the row when one exists for the key, or
												// else inserts one, so the table holds a single row
												// per key.
												if (cursorinfo.getCount() > 0) {
													ContentValues cv = new ContentValues();
													cv.put("valuecache",
															jsonString);
													database
															.update("informationfragmentcache",
																	cv, "keycache = ?",
																	new String[] { TodayNewsCache });
												} else {
													database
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
										if (getActivity() != null) {
											myToast.showShort(getActivity()
													.getResources()
													.getString(R.string.datafail));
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

								// Hides the progress bar made visible in onStart and ends the pull
								// animation.
								pb_todayInfo.setVisibility(View.GONE);
								lv_today_information.onRefreshComplete();
							}
						}));

	}
	
	/**
	 * 加载更多当日行情数据
	 */
	private void MyTodayNewsUpAsyncTask(String url,RequestParams requestParams) {

		// Appends the next page only; it writes neither cache, so only the first page is saved.
		RequstClient.get(url,requestParams,
				new LoadCacheResponseLoginouthandler(getActivity(),
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);

								// json数据
								if (!"".equals(data)) {
									try {
										RespObj respObj;

										respObj = JsonTools.jsonStringToObject(
												data, RespObj.class);

										if (respObj.getCode().equals("200")
												&& (respObj.getMessage() != null)) {
											// start is still 0 when no page has been shown yet, so
											// the results replace the list instead of being added
											// to it.
											if (start == 0) {
												todayHotNewslist.clear();
											}
											String jsonString = JsonTools
													.objectToJsonString(respObj
															.getMessage());
											Gson gson = new Gson();
											// Items go to the end in order. The adapter holds this
											// same list object, so notifyDataSetChanged is enough
											// to show them.
											LinkedList<NewsTop> listItems = gson
													.fromJson(
															jsonString,
															new TypeToken<LinkedList<NewsTop>>() {
															}.getType());
											if (listItems != null) {
												for (int i = 0; i < listItems
														.size(); i++) {
													todayHotNewslist
															.addLast(listItems
																	.get(i));
												}
												listTodayNewsAdapter.notifyDataSetChanged();
											}

											// Advances by count even when fewer items came back,
											// e.g. 20 becomes 40 after a page of 7.
											start = start + count;
										}
									} catch (Exception e) {
										if (getActivity() != null) {
											myToast.showShort(getActivity()
													.getResources()
													.getString(R.string.datafail));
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

								// No progress bar is shown for pull-up, so only the pull animation
								// is ended.
								lv_today_information.onRefreshComplete();
							}
						}));

	}

	/**
	 * 显示当日热点新闻资讯
	 * 
	 * @param jsonString
	 */
	private void showTodayNews(String jsonString) {

		Gson gson = new Gson();
		// Parsing yields a new list object, so a new adapter is bound; the old adapter still
		// refers to the previous list.
		todayHotNewslist = gson.fromJson(jsonString,
				new TypeToken<LinkedList<NewsTop>>() {
				}.getType());

		if (todayHotNewslist != null) {
			// 初始化适配器
			listTodayNewsAdapter = new ListTodayNewsAdapter(todayHotNewslist);
			actualListView
					.setAdapter(listTodayNewsAdapter);

			// The list shown is always the first page, so the next pull-up asks for items 20 to
			// 39, also when two loads of the first page answer one after the other.
			start = count;
		}

	}

	/**
	 * Reads the list it was given directly, so items appended to it appear after
	 * notifyDataSetChanged.
	 */
	class ListTodayNewsAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<NewsTop> listdata;

		public ListTodayNewsAdapter(List<NewsTop> listdata) {
			// Needs the fragment to be attached when the adapter is built, because the inflater
			// comes from the activity.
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

			// The position doubles as the id, since items carry no id used by the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// A new row is inflated and its views looked up once; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_today_information, null);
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
				final NewsTop hotNews = (NewsTop) getItem(position);
				holder.item_texttitle.setText(hotNews.getTitle());

				// A null company name or author gives empty text, so a recycled row never keeps
				// the previous item's text.
				String stock = hotNews.getCname();
				if (stock != null) {
					holder.item_stock.setText(stock);
				} else {
					holder.item_stock.setText("");
				}
				String newsinstitution = hotNews.getAuth();
				if (newsinstitution != null) {
					holder.item_newsinstitution.setText(newsinstitution);
				} else {
					holder.item_newsinstitution.setText("");
				}

				// The listener is set again on every bind so it captures this row's item. It opens
				// NewsActivity with the item id and type "301".
				holder.layout_todaynews
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intentNews = new Intent(
										getActivity(),
										NewsActivity.class);
								intentNews.putExtra("id",
										hotNews.getId());
								intentNews.putExtra("typ", "301");
								startActivity(intentNews);
							}
						});

				long date = hotNews.getDt();

				// If the item's date string equals today's date string, only the hour form is
				// shown; otherwise the full date form is used.
				if (TimeUtils.convert2Stringdate(date).equals(
						TimeUtils.convert2Stringdate(TimeUtils
								.curTimeMillis()))) {
					holder.item_time.setText(TimeUtils
							.convert2Stringtimehour(date));
				} else {

					holder.item_time
							.setText(TimeUtils.convert2String(date));
				}

			} catch (Exception e) {
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			return convertView;
		}
	}
	
	
	/**
	 * 列表项控件的持有者
	 */
	public static class ViewHolder {
		/**
		 * item那条
		 */
		private LinearLayout layout_todaynews;
		/**
		 * 显示时间
		 */
		private TextView item_time;
		/**
		 * 文本标题
		 */
		private TextView item_texttitle;
		/**
		 * 股票
		 */
		private TextView item_stock;
		/**
		 * 新闻机构
		 */
		private TextView item_newsinstitution;
	}


	@Override
	public void onPause() {
		super.onPause();
		// Cancels any toast still showing so it does not stay on screen after the fragment is
		// paused.
		if (myToast!=null) {
			myToast.cancel();
		}
		isPause = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isPause) {
			isPause = false;
		} else {
			// Reloads only when this fragment is recorded as the selected one. With start reset,
			// showData uses the memory cache if it is still live, or else requests the first page.
			if (myApplication.getInformationFragmentSelected() != null) {
				if (myApplication.getInformationFragmentSelected().equals(fragmentName)) {
					start = 0;
					showData();//其中包括的有缓存判断，肯定是加载新的数据
				}
			}
			isPause = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the helper opened in initView, which the request callbacks use.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

}
