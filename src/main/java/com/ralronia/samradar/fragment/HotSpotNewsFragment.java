/*
 * Shows two news sections in a pull-to-refresh scroll view: a short reading list and a paged
 * hot-news list, each fetched over HTTP and drawn by its own adapter. Each section is filled from
 * up to three sources. showData checks the in-memory SystemCache first, the stored row in the
 * informationfragmentcache table is shown when a request starts, and the network reply is then
 * written back to both stores. Pulling the header reloads both sections from offset 0, while
 * pulling the footer appends the next hot-news page into the list the hot adapter already holds.
 * Load-more therefore needs showHotNews to have built that list and adapter first.
 */
package com.ralronia.samradar.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.NewsActivity;
import com.ralronia.samradar.activity.NewsLiveActivity;
import com.ralronia.samradar.activity.newsfragment.NewsLiveMoreActivity;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.NewsLiveReading;
import com.ralronia.samradar.javaBean.NewsTop;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

/**
 * The fragment is its own click listener, but initView gives this listener to one view only, the
 * "more" link of the reading section.
 */
public class HotSpotNewsFragment extends Fragment implements OnClickListener{
	/**
	 * Prefix for both cache keys, and the value onResume compares with the application's selected
	 * information fragment.
	 */
	private final String fragmentName = "HotSpotNewsFragment";
	
	private PullToRefreshScrollView pullToRefreshScrollView;
	
	private RelativeLayout layout_newslive;
	private View viewliveup;
	private View viewbehind;
	private View viewlast;
	private LinearLayout tv_newslivemore;
	private MyListView mylistviewnewslive;
	private RelativeLayout layout_hotnews;
	private View viewhotup;
	private View viewhotbehind;
	private MyListView mylistviewhotnews;
	
	private List<NewsLiveReading> listLiveReadings;
	private LisNewsLiveNewsAdapter listLisNewsLiveNewsAdapter;
	/**
	 * A LinkedList so load-more can addLast into it. The same instance is handed to
	 * ListHotNewsAdapter, so appended items show up after notifyDataSetChanged without a new
	 * adapter.
	 */
	private LinkedList<NewsTop> listNewsTops;
	private ListHotNewsAdapter listHotNewsAdapter;
	
	private MyToast myToast;
	
	private Context mContext;
	private MyApplication myApplication;
	
	private SystemCache systemCache;//缓存对象
	/**
	 * Passed as the lifetime argument to every systemCache.put here; both sections use the same
	 * value.
	 */
	final private int CacheTime = 5 * 60; //缓存时间
	
	/**
	 * Set to true by onPause and flipped by onResume; onResume only reloads while it is false.
	 */
	private boolean isPause = false;
	/**
	 * Shared by both sections. A successful hot-news load sets it to count and a "load more" adds
	 * loadcount. For example, 0 becomes 3 after the first page, and the next footer pull asks for
	 * start=3, limit=20, leaving 23.
	 */
	private int start = 0;
	/**
	 * Page size for the first load of both sections and for each header pull.
	 */
	final private int count = 3;
	/**
	 * Page size for each footer pull of hot news, and also the step by which start advances after
	 * one succeeds.
	 */
	private final int loadcount = 20;
	
	//缓存的String
	private String NewsLiveStringCache;
	private String HotNewsStringCache;
	
	//数据库打开
	MyDatabaseHelper dbHelper;
	
	/**
	 * Order matters. initView must create the views, cache, toast and database helper, and the
	 * cache keys must be set, before showData issues requests whose callbacks use all of them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hotspotnewsfragment_layout, container,false);
		
		initView(view);
		
		mContext = this.getActivity();
		
		NewsLiveStringCache = fragmentName + "NewsLiveStringCache";
		HotNewsStringCache = fragmentName + "HotNewsStringCache";
		
		myApplication = (MyApplication) getActivity().getApplication();
		
		showData();
		
		return view;
	}
    /**
     * Creates the toast, the in-memory cache and the helper for mystock.db3, binds the views, and
     * installs the refresh listener that tells header pulls from footer pulls.
     */
    private void initView(View view){
		myToast = new MyToast(getActivity());
		
		systemCache = new SystemCache();
		
		// 获得该应用程序的数据库，若不存在，则创建并返回该数据库
		dbHelper = new MyDatabaseHelper(getActivity(), "mystock.db3", 1);
		
    	layout_newslive = (RelativeLayout) view.findViewById(R.id.layout_newslive);
    	viewliveup = view.findViewById(R.id.viewliveup);
    	viewbehind = view.findViewById(R.id.viewbehind);
    	viewlast = view.findViewById(R.id.viewlast);
    	tv_newslivemore = (LinearLayout) view.findViewById(R.id.tv_newslivemore);
    	tv_newslivemore.setOnClickListener(this);
    	mylistviewnewslive = (MyListView) view.findViewById(R.id.mylistviewnewslive);
    	// Both lists drop the built-in divider. Each row instead shows or hides its own separator
    	// view depending on whether it is the last row.
    	mylistviewnewslive.setDivider(null);
    	mylistviewhotnews = (MyListView) view.findViewById(R.id.mylistviewhotnews);
    	mylistviewhotnews.setDivider(null);
    	
    	layout_hotnews = (RelativeLayout) view.findViewById(R.id.layout_hotnews);
    	viewhotup = view.findViewById(R.id.viewhotup);
    	viewhotbehind = view.findViewById(R.id.viewhotbehind);
    	
    	pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refreshscrollview);
    	// BOTH enables the header pull (full reload) and the footer pull (next hot-news page),
    	// which onRefresh tells apart by the current mode.
    	pullToRefreshScrollView.setMode(Mode.BOTH);
    	Tools.showScrollRefreshView(pullToRefreshScrollView);
        pullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Header pull: resets the offset and reloads both sections. The one RequestParams
				// object is reused for both requests, so both ask for start=0, limit=3.
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
					start = 0;
					Tools.showScrollRefreshView(pullToRefreshScrollView);
					RequestParams mRequestParams = new RequestParams();
					mRequestParams.put("start", start + "");
					mRequestParams.put("limit", count + "");
					String newsLiveUrl = "http://m.newsapp.example/portalmobile/news/reading";
					MyNewsLiveAsyncTask(newsLiveUrl, mRequestParams);

					String hotNewsUrl = "http://m.newsapp.example/portalmobile/news/top";
					MyHotNewsAsyncTask(hotNewsUrl , mRequestParams);
				} else {
					// Footer pull: asks only for hot news from the current offset, e.g. start=3,
					// limit=20 after a first load. MyHotNewsUpAsyncTask appends the reply and
					// moves start on.
					Tools.showScrollRefreshView(pullToRefreshScrollView);
					RequestParams requestParams = new RequestParams();
					requestParams.put("start", start + "");
					requestParams.put("limit", loadcount + "");
					String hotNewsUrl = "http://m.newsapp.example/portalmobile/news/top";
					MyHotNewsUpAsyncTask(hotNewsUrl, requestParams);
				}
			}
        });
    }
    
	//加载首页数据
	private void showData(){
		// A section whose key is present in SystemCache is parsed right away and no request is
		// made for it. Only a missing key triggers the network call for that section.
		start = 0;
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.put("start", start + "");
		mRequestParams.put("limit", count + "");
		if(systemCache.containsKey(NewsLiveStringCache)){
			String jsonString = (String) systemCache.get(NewsLiveStringCache);
			showNewsLiveNews(jsonString);
		}else{
			String newsLiveUrl = "http://m.newsapp.example/portalmobile/news/reading";
			MyNewsLiveAsyncTask(newsLiveUrl, mRequestParams);
		}
		if(systemCache.containsKey(HotNewsStringCache)){
			String jsonString = (String) systemCache.get(HotNewsStringCache);
			showHotNews(jsonString);
		}else{
			String hotNewsUrl = "http://m.newsapp.example/portalmobile/news/top";
			MyHotNewsAsyncTask(hotNewsUrl , mRequestParams);
		}
		
	}
	
	//请求网络，加载大家都在看
	private void MyNewsLiveAsyncTask(String url, RequestParams mRequestParams){
		//数据缓存
		RequstClient.get(url, mRequestParams , new LoadCacheResponseLoginouthandler(getActivity(),new LoadDatahandler() {
			// Before the reply arrives, any stored row for this key is read and rendered, so the
			// section shows the last saved data while loading. Errors during that read are
			// silently ignored.
			@Override
			public void onStart() {
				super.onStart();
				Cursor cursor = null;
				try {
					cursor = dbHelper.getReadableDatabase().rawQuery(
							"select * from informationfragmentcache where keycache = ?", new String[]{NewsLiveStringCache});
					while(cursor.moveToNext()){
						String valuename = cursor.getString(cursor.getColumnIndex("valuecache"));
						showNewsLiveNews(valuename);
					}
				} catch (Exception e) {
				}finally{
					if(null!=cursor){
						cursor.close();
					}
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Only an empty body or an exception during parsing shows the failure toast. A
				// code other than "200", or a null message, leaves the section unchanged without a
				// toast. The toast is skipped when getActivity() returns null, as it does once the
				// fragment is detached.
				if (!"".equals(content)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(
								content, RespObj.class);
						// The message is turned back into a JSON string, so the same text can go
						// into SystemCache, into the stored row, and into showNewsLiveNews.
						if (respObj.getCode().equals("200")) {
							if (respObj.getMessage() != null) {
								String jsonString = JsonTools
										.objectToJsonString(respObj
												.getMessage());
								// 将数据穿进去，做数据缓存
								systemCache.put(NewsLiveStringCache, jsonString, CacheTime);
								
								showNewsLiveNews(jsonString);
								
								// A manual update-or-insert: an existing row for the key gets its
								// valuecache replaced, otherwise a row is inserted with NULL as
								// its first value. Failures are ignored here, and the section has
								// already been drawn above.
								Cursor cursorinfo = null;
								try {
									cursorinfo = dbHelper.getReadableDatabase().rawQuery(
											"select * from informationfragmentcache where keycache = ?", new String[]{NewsLiveStringCache});
									if(cursorinfo.getCount()>0){
										ContentValues cv = new ContentValues();
										cv.put("valuecache", jsonString);
										dbHelper.getReadableDatabase().update("informationfragmentcache", cv, "keycache = ?", new String[]{NewsLiveStringCache});
									}else{
										dbHelper.getReadableDatabase().execSQL("INSERT INTO informationfragmentcache VALUES (NULL, ?, ?)",
												new String[]{NewsLiveStringCache, jsonString});
									}
								} catch (Exception e) {
								}finally{
									if(null!=cursorinfo){
										cursorinfo.close();
									}
								}
							}
						}
					} catch (Exception e) {
						if (getActivity()!=null) {
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						}
					}
				} else {
					if (getActivity()!=null) {
						myToast.showShort(getActivity().getResources().getString(R.string.datafail));
					}
				}
			}
			
			@Override
			public void onFailure(String content, String errorMsg) {
				super.onFailure(content, errorMsg);
				if (getActivity()!=null) {
					myToast.showShort(getActivity().getResources().getString(R.string.datafail));
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// This is the only callback that ends the refresh animation on a header pull,
				// since the hot-news first-page loader does not.
				pullToRefreshScrollView.onRefreshComplete();
			}
		}));
	}
    
	//请求网络，加载更多热点新闻
	private void MyHotNewsUpAsyncTask(String url, RequestParams requestParams){
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!"".equals(content)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(
								content, RespObj.class);
						if (respObj.getCode().equals("200")) {
							if (respObj.getMessage() != null) {
								// An offset of 0 means the reply replaces the current hot list
								// instead of extending it.
								if(start == 0){
									listNewsTops.clear();
								}
								String jsonString = JsonTools
										.objectToJsonString(respObj
												.getMessage());
								Gson gson = new Gson();
								LinkedList<NewsTop> listItems = gson.fromJson(
										jsonString, new TypeToken<LinkedList<NewsTop>>() {
										}.getType());
								// Appends into listNewsTops, the same list ListHotNewsAdapter
								// holds, so notifyDataSetChanged is enough to show the new rows.
								if(listItems!=null){
									for(int i = 0; i < listItems.size(); i++){
										listNewsTops.addLast(listItems.get(i));
									}
									listHotNewsAdapter.notifyDataSetChanged();
								}
								// The offset advances by loadcount whenever the message is
								// non-null, whether or not the parsed list had any items.
								start = start + loadcount;
							}
						}
					} catch (Exception e) {
						myToast.showShort(mContext.getResources().getString(R.string.datafail));
					}
				} else {
					myToast.showShort(mContext.getResources().getString(R.string.datafail));
				}
			}
			
			// A failed load-more request shows no toast here, unlike the first-page loaders. The
			// refresh animation still ends in onFinish.
			@Override
			public void onFailure(String content, String errorMsg) {
				super.onFailure(content, errorMsg);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				pullToRefreshScrollView.onRefreshComplete();
			}
		}));
	}
	
	//请求网络，加载热点新闻
	private void MyHotNewsAsyncTask(String url, RequestParams mRequestParams){
		RequstClient.get(url, mRequestParams , new LoadCacheResponseLoginouthandler(getActivity(),new LoadDatahandler() {
			// Same stored-row preview as the reading loader, but for the hot-news key. Each row
			// read makes showHotNews rebuild listNewsTops and its adapter.
			@Override
			public void onStart() {
				super.onStart();
				Cursor cursor = null;
				try {
					cursor = dbHelper.getReadableDatabase().rawQuery(
							"select * from informationfragmentcache where keycache = ?", new String[]{HotNewsStringCache});
					while(cursor.moveToNext()){
						String valuename = cursor.getString(cursor.getColumnIndex("valuecache"));
						showHotNews(valuename);
					}
				} catch (Exception e) {
				}finally{
					if(null!=cursor){
						cursor.close();
					}
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!"".equals(content)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(
								content, RespObj.class);
						if (respObj.getCode().equals("200")) {
							if (respObj.getMessage() != null) {
								String jsonString = JsonTools
										.objectToJsonString(respObj
												.getMessage());
								
								// 将数据穿进去，做数据缓存
								systemCache.put(HotNewsStringCache, jsonString, CacheTime);
								showHotNews(jsonString);
								// Sets the shared paging offset to the first-page size, so a
								// later footer pull continues after these items.
								start = count;
								
								// Same manual update-or-insert as the reading section, keyed by
								// HotNewsStringCache.
								Cursor cursorinfo = null;
								try {
									cursorinfo = dbHelper.getReadableDatabase().rawQuery(
											"select * from informationfragmentcache where keycache = ?", new String[]{HotNewsStringCache});
									if(cursorinfo.getCount()>0){
										ContentValues cv = new ContentValues();
										cv.put("valuecache", jsonString);
										dbHelper.getReadableDatabase().update("informationfragmentcache", cv, "keycache = ?", new String[]{HotNewsStringCache});
									}else{
										dbHelper.getReadableDatabase().execSQL("INSERT INTO informationfragmentcache VALUES (NULL, ?, ?)",
												new String[]{HotNewsStringCache, jsonString});
									}
								} catch (Exception e) {
								}finally{
									if(null!=cursorinfo){
										cursorinfo.close();
									}
								}
							}
						}
					} catch (Exception e) {
						if (getActivity()!=null) {
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						}
					}
				} else {
					if (getActivity()!=null) {
						myToast.showShort(getActivity().getResources().getString(R.string.datafail));
					}
				}
			}
			
			@Override
			public void onFailure(String content, String errorMsg) {
				super.onFailure(content, errorMsg);
				if (getActivity()!=null) {
					myToast.showShort(getActivity().getResources().getString(R.string.datafail));
				}
			}
			
			// Unlike the reading loader and load-more, this callback does not end the
			// pull-to-refresh animation.
			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}
	
	/**
	 * Parses a JSON array, replaces listLiveReadings and binds a new adapter when there are items.
	 * A null or empty result hides the section together with its separators and "more" link. It is
	 * called from the memory cache, the stored row and the network reply, and whichever call runs
	 * last decides what is shown.
	 */
	private void showNewsLiveNews(String jsonString){
		Gson gson = new Gson();
		listLiveReadings = gson.fromJson(
				jsonString, new TypeToken<List<NewsLiveReading>>() {
				}.getType());
		if(listLiveReadings!=null&&listLiveReadings.size()>0){
			viewliveup.setVisibility(View.VISIBLE);
			viewbehind.setVisibility(View.VISIBLE);
			viewlast.setVisibility(View.VISIBLE);
	    	tv_newslivemore.setVisibility(View.VISIBLE);
	    	layout_newslive.setVisibility(View.VISIBLE);
	       	listLisNewsLiveNewsAdapter = new LisNewsLiveNewsAdapter(listLiveReadings);
	    	mylistviewnewslive.setAdapter(listLisNewsLiveNewsAdapter);
		}else{
			layout_newslive.setVisibility(View.GONE);
			viewliveup.setVisibility(View.GONE);
			viewbehind.setVisibility(View.GONE);
			viewlast.setVisibility(View.GONE);
	    	tv_newslivemore.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Works like showNewsLiveNews for the hot list, but it also replaces listNewsTops, the list
	 * that load-more appends to. Pages appended earlier are therefore dropped whenever this runs.
	 */
	private void showHotNews(String jsonString){
		Gson gson = new Gson();
		listNewsTops = gson.fromJson(
				jsonString, new TypeToken<LinkedList<NewsTop>>() {
				}.getType());
		if(listNewsTops!=null&&listNewsTops.size()>0){
			layout_hotnews.setVisibility(View.VISIBLE);
			viewhotup.setVisibility(View.VISIBLE);
			viewhotbehind.setVisibility(View.VISIBLE);
	    	listHotNewsAdapter = new ListHotNewsAdapter(listNewsTops);
	    	mylistviewhotnews.setAdapter(listHotNewsAdapter);
		}else{
			layout_hotnews.setVisibility(View.GONE);
			viewhotup.setVisibility(View.GONE);
			viewhotbehind.setVisibility(View.GONE);
		}
	}
		
	/**
	 * Binds NewsLiveReading items to rows inflated from newsliveanother_layout, keeping each row's
	 * looked-up views in a ViewHolder tag.
	 */
	class LisNewsLiveNewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<NewsLiveReading> listdata;

		public LisNewsLiveNewsAdapter(List<NewsLiveReading> listdata) {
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
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row already carries its ViewHolder as its tag; only a new row is inflated
			// and has its views looked up.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.newsliveanother_layout,
						null);

				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);

				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);

				viewHolder.layout_todaynews = (LinearLayout) convertView
						.findViewById(R.id.layout_todaynews);

				viewHolder.liveview = convertView
						.findViewById(R.id.liveview);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try {
				final NewsLiveReading hotNews = (NewsLiveReading) getItem(position);

				// Hides the separator on the last row only; with 3 items, positions 0 and 1 show
				// it and position 2 does not. The else branch is needed because a recycled row
				// keeps the visibility set for its previous position.
				if(position == listdata.size()-1){
					viewHolder.liveview.setVisibility(View.GONE);
				}else{
					viewHolder.liveview.setVisibility(View.VISIBLE);
				}
				
				viewHolder.tv_title.setText(hotNews.getTitle());

				// The listener is set again on every bind, so a recycled row opens the item it now
				// shows. id and surl are put into the intent only when they are non-null.
				viewHolder.layout_todaynews
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intentNews = new Intent(getActivity(), NewsLiveActivity.class);
								if(hotNews.getId()!=null){
									intentNews.putExtra("id", hotNews.getId());
								}
								if(hotNews.getSurl()!=null){
									intentNews.putExtra("surl", hotNews.getSurl());
								}
								startActivity(intentNews);
							}
						});

				long dt = hotNews.getDt();

				// When dt formats to the same date string as the current time, only the hour form
				// is shown; otherwise the full form is used.
				if (TimeUtils.convert2Stringdate(dt).equals(
						TimeUtils.convert2Stringdate(TimeUtils.curTimeMillis()))) {
					viewHolder.tv_time.setText(TimeUtils.convert2Stringtimehour(dt));
				} else {
					viewHolder.tv_time.setText(TimeUtils.convert2String(dt));
				}
			} catch (Exception e) {
				// Any exception while binding leaves the row partly filled and shows the failure
				// toast, but the row is still returned.
				myToast.showShort(getResources().getString(R.string.datafail));
			}

			return convertView;
		}
	}
	
	/**
	 * Shared by both adapters. The reading adapter fills tv_title, tv_time, layout_todaynews and
	 * liveview; the hot adapter fills the item_ fields, layout_todaynews and viewhotnews. The
	 * fields used only by the other adapter stay null.
	 */
	public static class ViewHolder {
		private TextView tv_title;
		private TextView tv_time;
		private LinearLayout layout_todaynews;
		private View liveview;
		
		private TextView item_texttitle;
		private TextView item_time;
		private TextView item_stock;
		private TextView item_newsinstitution;
		
		private View viewhotnews;
	}
	
	/**
	 * Binds NewsTop items to rows inflated from item_today_informationanother. It holds
	 * listNewsTops itself, so rows appended by load-more appear after notifyDataSetChanged.
	 */
	class ListHotNewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<NewsTop> listdata;

		public ListHotNewsAdapter(List<NewsTop> listdata) {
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
			return position;
		}
		
		@Override
		public View getView(final int postion, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_today_informationanother, null);

				viewHolder.item_texttitle = (TextView) convertView
						.findViewById(R.id.item_texttitle);

				viewHolder.item_time = (TextView) convertView
						.findViewById(R.id.item_time);

				viewHolder.item_stock = (TextView) convertView
						.findViewById(R.id.item_stock);

				viewHolder.item_newsinstitution = (TextView) convertView
						.findViewById(R.id.item_newsinstitution);

				viewHolder.layout_todaynews = (LinearLayout) convertView
						.findViewById(R.id.layout_todaynews);

				viewHolder.viewhotnews = convertView
						.findViewById(R.id.viewhotnews);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try {
				final NewsTop hotNews = (NewsTop)getItem(postion);
				
				if(postion == listdata.size()-1){
					viewHolder.viewhotnews.setVisibility(View.GONE);
				}else{
					viewHolder.viewhotnews.setVisibility(View.VISIBLE);
				}
				
				viewHolder.item_texttitle.setText(hotNews.getTitle());

				String cname = hotNews.getCname();
				// A null company name or author is shown as an empty string, so a recycled row
				// never keeps the previous item's text.
				if (cname != null) {
					viewHolder.item_stock.setText(cname);
				} else {
					viewHolder.item_stock.setText("");
				}

				String auth = hotNews.getAuth();
				if (auth != null) {
					viewHolder.item_newsinstitution.setText(auth);
				}else{
					viewHolder.item_newsinstitution.setText("");
				}
				
				viewHolder.layout_todaynews
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Opens NewsActivity with the item id and the fixed typ value
								// "302", passed whatever the item holds.
								Intent intentNews = new Intent(getActivity(), NewsActivity.class);
								intentNews.putExtra("id", hotNews.getId());
								intentNews.putExtra("typ", "302");
								startActivity(intentNews);
							}
						});

				long dt = hotNews.getDt();
				if (TimeUtils.convert2Stringdate(dt).equals(
						TimeUtils.convert2Stringdate(TimeUtils.curTimeMillis()))) {
					viewHolder.item_time
							.setText(TimeUtils.convert2Stringtimehour(dt));
				} else {
					viewHolder.item_time.setText(TimeUtils.convert2String(dt));
				}
			} catch (Exception e) {
				if (getActivity()!=null) {
					myToast.showShort(getActivity().getResources().getString(R.string.datafail));
				}
			}

			return convertView;
		}
	}
	
	/**
	 * Cancels any toast still on screen and records the pause for onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(myToast!=null){
			myToast.cancel();
		}
		isPause = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(!isPause&&myApplication.getInformationFragmentSelected()!=null&&myApplication.getInformationFragmentSelected().equals(fragmentName)){
			showData();
		}
		isPause = !isPause;
	}
	
	/**
	 * Closes the database helper created in initView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_newslivemore:
			Intent intent = new Intent(getActivity(), NewsLiveMoreActivity.class);
			startActivity(intent);
			break;
		}
	}
}
