/*
 * Shows a pull-to-refresh list of news items fetched from a fixed industry-news URL, sending the
 * fragment's "opt" argument with each request. It uses two caches under one key: an in-memory
 * SystemCache entry kept for CacheTime seconds, and a row in the SQLite table
 * informationfragmentcache. showData renders the memory copy when present and otherwise sends a
 * request. In that request's onStart, any stored database copy is drawn and the spinner is hidden.
 * A reply with code "200" is written to both caches and drawn, and showTodayNews rebuilds the
 * adapter from the JSON each time.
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

public class SelectedThreeFragment extends Fragment
{
	private ProgressBar pb_todayInfo;
	private PullToRefreshListView lv_today_information;// 最新动态listview
	private ListView actualListView;// 最新listview
	private ListTodayNewsAdapter listTodayNewsAdapter;
	private SystemCache systemCache;
	/**
	 * Lifetime passed to systemCache.put; while the entry is still held, showData draws it instead
	 * of sending a new request.
	 */
	private final int CacheTime = 300; // 秒
	/**
	 * onResume reloads only when MyApplication's selected-fragment name equals this string.
	 */
	private final String fragmentName = "SelectedThreeFragment";
	private List<NewsTop> todayHotNewslist = new ArrayList<>();
	/**
	 * Built in initView as the fixed prefix plus opt, so each opt value has its own memory and
	 * database entry; for example, opt "5" gives "SelectedThreeFragmentTodayNewsCache5".
	 */
	private String TodayNewsCache;
	MyDatabaseHelper dbHelper;// 数据库辅助类对象
	private MyToast myToast;
	/**
	 * Flipped on every onResume and set to true on every onPause; onResume uses it to decide
	 * whether to reload.
	 */
	private boolean isPause = false;
	private MyApplication myApplication;
	private String opt;

	/**
	 * Callers pass a Bundle carrying the "opt" string that onCreateView reads.
	 */
	static SelectedThreeFragment newInstance(Bundle b)
	{
		SelectedThreeFragment f = new SelectedThreeFragment();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater
				.inflate(R.layout.hotnewsfragment_layout, container, false);
		// "opt" is read from the arguments set by newInstance, so newInstance must run before the
		// view is created. The same value is sent with every request.
		opt = getArguments().getString("opt");
		initView(view);
		showData();
		return view;
	}

	private void initView(View view)
	{
		myApplication = (MyApplication) getActivity().getApplication();
		// Depends on opt, so it must run after opt is read, which onCreateView ensures by reading
		// opt before calling initView.
		TodayNewsCache = "SelectedThreeFragmentTodayNewsCache" + opt;
		myToast = new MyToast(getActivity());
		systemCache = new SystemCache();
		// A helper left over from an earlier view of this fragment is reused; onDestroy closes it.
		if (dbHelper == null) {
			dbHelper = new MyDatabaseHelper(getActivity(), "mystock.db3", 1);
		}
		pb_todayInfo = (ProgressBar) view.findViewById(R.id.pb_todayInfo);
		lv_today_information = (PullToRefreshListView) view
				.findViewById(R.id.lv_today_information);
		//设置手动下拉刷新还是滑动自动加载
		lv_today_information.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		actualListView = lv_today_information.getRefreshableView();
		actualListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		// 显示下拉刷新布局
		Tools.showRefreshView(lv_today_information);
		lv_today_information
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
				{
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView)
					{
						// Only a pull on the header starts a request; PULL_DOWN_TO_REFRESH is the
						// only mode set above.
						if (refreshView.getCurrentMode().showHeaderLoadingLayout())
						{
							// 显示下拉刷新布局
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

	// 获取数据
	private void showData()
	{
		// A hit skips the network completely, so a manual pull is the only way to fetch fresh data
		// before the entry expires.
		if (systemCache.containsKey(TodayNewsCache))
		{
			// 获取缓存的数据
			String jsonstring = (String) systemCache
					.get(TodayNewsCache);
			showTodayNews(jsonstring);
		} else
		{
			RequestParams requestParams = new RequestParams();
			requestParams.put("opt", opt);
			MyTodayNewsAsyncTask(
					"http://m.newsportal.example/portalmobile/news/navigate/industry",
					requestParams);
		}
	}

	private void MyTodayNewsAsyncTask(String url, RequestParams requestParams)
	{
		RequstClient.get(
				url,
				requestParams,
				new LoadCacheResponseLoginouthandler(
						getActivity(), new LoadDatahandler()
						{
							@Override
							public void onStart()
							{
								super.onStart();
								Cursor c = null;
								try
								{
									// 获取数据库中的数据
									c = dbHelper
											.getReadableDatabase()
											.rawQuery(
													"select * from informationfragmentcache where keycache = ?",
													new String[] { TodayNewsCache });
									// A stored row means something can be drawn at once, so the
									// spinner stays hidden; with no row it shows until onFinish
									// hides it.
									if (c.getCount() != 0)
									{
										pb_todayInfo
												.setVisibility(View.GONE);
									} else
									{
										pb_todayInfo
												.setVisibility(View.VISIBLE);
									}
									// Each row is drawn in turn, and every call replaces the
									// adapter, so the last row read is the one left on screen.
									while (c.moveToNext())
									{
										// 列出数据
										String valuename = c.getString(c
												.getColumnIndex("valuecache"));
										showTodayNews(valuename);
									}
								} catch (Exception e)
								{
								} finally
								{
									if (c != null)
									{
										c.close();
									}
								}
							}

							@Override
							public void onSuccess(String data)
							{
								super.onSuccess(data);
								// An empty body is handled like a failed request and shows the
								// datafail toast.
								if (!"".equals(data))
								{
									RespObj respObj = null;
									try
									{
										respObj = JsonTools.jsonStringToObject(
												data, RespObj.class);
										// The code is compared as a string; any code other than
										// "200" leaves the list as it is and shows no message.
										if (respObj.getCode().equals("200"))
										{
											if (respObj.getMessage() != null)
											{
												// The message is turned back into a JSON string so
												// that the same text goes into both caches and can
												// be parsed as a list of NewsTop by showTodayNews.
												String jsonString = JsonTools
														.objectToJsonString(respObj
																.getMessage());
												systemCache.put(TodayNewsCache,
														jsonString, CacheTime);
												showTodayNews(jsonString);
												Cursor cursorinfo = null;
												try
												{
													// 获取数据库的数据
													cursorinfo = dbHelper
															.getReadableDatabase()
															.rawQuery(
																	"select * from informationfragmentcache where keycache = ?",
																	new String[] { TodayNewsCache });
													// Updates the existing row for this key, or inserts
													// one if none exists, so normally at most one row is
													// kept per key.
													if (cursorinfo.getCount() > 0)
													{
														ContentValues cv = new ContentValues();
														cv.put("valuecache",
																jsonString);
														dbHelper.getReadableDatabase()
																.update("informationfragmentcache",
																		cv,
																		"keycache = ?",
																		new String[] { TodayNewsCache });
													} else
													{
														// The NULL fills the first column and the key and
														// value fill the next two, so the table must have
														// three columns in that order.
														dbHelper.getReadableDatabase()
																.execSQL(
																		"INSERT INTO informationfragmentcache VALUES (NULL, ?, ?)",
																		new Object[] {
																				TodayNewsCache,
																				jsonString });
													}
												} catch (Exception e)
												{
												} finally
												{
													if (cursorinfo != null)
													{
														cursorinfo.close();
													}
												}
											}
										}
									} catch (Exception e)
									{
										// Any parse failure, including a missing code, ends here.
										// The getActivity check skips the toast when the reply
										// arrives after the fragment is detached.
										if (getActivity() != null)
										{
											myToast.showShort(getActivity()
													.getResources().getString(
															R.string.datafail));
										}
									}

								} else
								{
									if (getActivity() != null)
									{
										myToast.showShort(getActivity()
												.getResources().getString(
														R.string.datafail));
									}
								}
							}

							@Override
							public void onFailure(String error, String message)
							{
								super.onFailure(error, message);
								if (getActivity() != null)
								{
									myToast.showShort(getActivity()
											.getResources().getString(
													R.string.datafail));
								}
							}

							@Override
							public void onFinish()
							{
								super.onFinish();
								// Hides the spinner that onStart may have shown and closes the
								// pull-to-refresh header.
								pb_todayInfo.setVisibility(View.GONE);
								// 下拉刷新完毕
								lv_today_information.onRefreshComplete();
							}
						}));
	}

	private void showTodayNews(String jsonString)
	{
		Gson gson = new Gson();
		// The whole list field is replaced, and the null check keeps the adapter from being built
		// on a null list.
		todayHotNewslist = gson.fromJson(jsonString,
				new TypeToken<List<NewsTop>>()
				{
				}.getType());
		if (todayHotNewslist != null)
		{
			listTodayNewsAdapter = new ListTodayNewsAdapter(todayHotNewslist);
			actualListView.setAdapter(listTodayNewsAdapter);
		}
	}

	class ListTodayNewsAdapter extends BaseAdapter
	{
		/**
		 * Taken from the activity when the adapter is built, so the adapter can only be created
		 * while the fragment is attached.
		 */
		private LayoutInflater mInflater = getActivity().getLayoutInflater();
		private List<NewsTop> listdata;
		public ListTodayNewsAdapter(List<NewsTop> listdata)
		{
			super();
			this.listdata = listdata;
		}

		@Override
		public int getCount()
		{
			return listdata.size();
		}

		@Override
		public Object getItem(int position)
		{
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The id is simply the row position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Rows are inflated and looked up only when there is no recycled view; a recycled view
			// reuses the ViewHolder stored in its tag.
			if (convertView == null)
			{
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
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			try
			{
				final NewsTop hotNews = (NewsTop) getItem(position);
				holder.item_texttitle.setText(hotNews.getTitle());
				String cname = hotNews.getCname();
				if (cname != null)
				{
					holder.item_stock.setText(cname);
				} else
				{
					holder.item_stock.setText("");
				}
				String auth = hotNews.getAuth();
				if (auth != null)
				{
					holder.item_newsinstitution.setText(auth);
				} else
				{
					holder.item_newsinstitution.setText("");
				}
				// The listener is set again on every bind, so a recycled row opens the item now at
				// its position, tagged with type "301".
				holder.layout_todaynews.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// 跳转到我们的新闻详情页面
						Intent intentNews = new Intent(getActivity(),
								NewsActivity.class);
						intentNews.putExtra("id", hotNews.getId());
						intentNews.putExtra("typ", "301");
						startActivity(intentNews);
					}
				});
				long dt = hotNews.getDt();
				// Items dated today show the hour form and older items show the full form; the
				// check compares the date strings of dt and the current time.
				if (TimeUtils.convert2Stringdate(dt).equals(
						TimeUtils.convert2Stringdate(TimeUtils
								.curTimeMillis()))) {
					holder.item_time.setText(TimeUtils.convert2Stringtimehour(dt));
				} else {
					holder.item_time.setText(TimeUtils.convert2String(dt));
				}
			} catch (Exception e)
			{
				// Any binding error leaves the row partly filled and shows the datafail toast
				// while the fragment is attached.
				if (getActivity() != null)
				{
					myToast.showShort(getActivity().getResources().getString(
							R.string.datafail));
				}
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's child views so getView does not have to call findViewById again for a
	 * recycled row.
	 */
	public static class ViewHolder
	{
		private TextView item_texttitle;
		private TextView item_time;
		private TextView item_stock;
		private TextView item_newsinstitution;
		private LinearLayout layout_todaynews;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (myToast != null)
		{
			// Cancels this page's toast so it does not stay visible after the page leaves the
			// foreground.
			myToast.cancel();
		}
		isPause = true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (!isPause)
		{
			if (myApplication.getInformationFragmentSelected() != null
					&& myApplication.getInformationFragmentSelected().equals(
							fragmentName))
			{
				// 加载数据
				showData();
			}
		}
		// Traced: the first onResume sees false, may call showData, then sets true. Every onPause
		// sets true, so each later onResume skips the reload and sets the flag back to false.
		isPause = !isPause;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the database helper that initView created or reused.
		if (dbHelper != null)
		{
			dbHelper.close();
		}
	}
}
