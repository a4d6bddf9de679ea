/*
 * Shows a pull-to-refresh list of news items fetched in pages of ten from a remote endpoint, and
 * opens a detail screen when an item is tapped. A first load or a pull-down goes through
 * MyTodayNewsAsyncTask, which replaces the whole list and stores the page's JSON under one key in
 * both an in-memory cache and a SQLite table. A pull-up goes through MyTodayNewsUpAsyncTask, which
 * appends to the current list. The field start is the offset of the next page, shared by both
 * paths and by showTodayNews.
 */
package com.ralronia.samradar.activity.newsfragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ImageLoader;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.NewsLiveActivity;
import com.ralronia.samradar.baseActivity.BaseActivity;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.NewsLiveReading;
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
 * Handles clicks only for the back/finish text view; the list rows attach their own listeners in
 * the adapter.
 */
public class NewsLiveMoreActivity extends BaseActivity implements View.OnClickListener{

	//今日热点
	private SystemCache systemCache;//数据缓存	
	/**
	 * Opened in initView and closed in onDestroy; it is used for the table that holds the last
	 * downloaded first page.
	 */
	MyDatabaseHelper dbHelper;	
	private ProgressBar pb_todayInfo;
	private PullToRefreshListView lv_today_information;
	private ListView actualListView;

	/**
	 * Replaced outright by showTodayNews and appended to by the pull-up path, so the adapter must
	 * always be rebuilt or notified after either change.
	 */
	private LinkedList<NewsLiveReading> todayHotNewslist;
	private ListTodayNewsAdapter listTodayNewsAdapter;

	/**
	 * Offset sent as the request's start parameter. Each successful page adds count, so after the
	 * first page it is 10 and the next pull-up asks for items 10 to 19.
	 */
	private int start = 0;
	private final int count = 10;

	private final int CacheTime = 300;//缓存过期时间，单位秒
	/**
	 * Built in onCreate before any load, because both caches and the database lookups use it as
	 * their key.
	 */
	private String TodayNewsCache;//今日热点缓存key
	private final String cachePrefix = "NewsLiveMoreActivity";
	private ImageLoader imageLoader;
	private TextView tv_finish;
	private TextView tv_headtitle;
	private MyToast myToast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newslivemorefragment_layout);
		initView();
		// Must be set before showData runs, since showData's first step is the cache lookup with
		// this key.
		TodayNewsCache = cachePrefix + "TodayNewsCache";
		start = 0;			
		showData();
	}

	private void initView() {
		tv_finish = (TextView)findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
		tv_headtitle = (TextView)findViewById(R.id.tv_headtitle);
		tv_headtitle.setText("智投读解");
		imageLoader = new ImageLoader(this);
		myToast = new MyToast(this);
		systemCache = new SystemCache();
		dbHelper = new MyDatabaseHelper(this, "mystock.db3", 1);
		//今日资讯
		pb_todayInfo = (ProgressBar)findViewById(R.id.pb_todayInfo);
		lv_today_information = (PullToRefreshListView)findViewById(R.id.lv_today_information);

		// BOTH enables pull-down (header) and pull-up (footer); the refresh listener tells them
		// apart by which loading layout is showing.
		lv_today_information.setMode(PullToRefreshBase.Mode.BOTH);// 设置显示方向 
		actualListView = lv_today_information.getRefreshableView();
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		Tools.showRefreshView(lv_today_information);

		lv_today_information.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header refresh restarts from offset 0 and rebuilds the list; a footer refresh
				// keeps the current offset so the next page is appended.
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
					Tools.showRefreshView(lv_today_information);
					start = 0;
					RequestParams requestParams = new RequestParams();
					requestParams.put("start",start+"");
					requestParams.put("limit",count+"");
					MyTodayNewsAsyncTask("http://m.newsapp.example/portalmobile/news/reading",requestParams);    						
				} else {
					Tools.showRefreshView(lv_today_information);
					RequestParams requestParams = new RequestParams();
					requestParams.put("start",start+"");
					requestParams.put("limit",count+"");
					MyTodayNewsUpAsyncTask("http://m.newsapp.example/portalmobile/news/reading",requestParams);    						
				}

			}
		});
	}

	private void showData() {
		// A hit in the in-memory cache is rendered without any network request; only a miss
		// triggers a download of the first page.
		if (systemCache.containsKey(TodayNewsCache)){
			String jsonstring = (String) systemCache.get(TodayNewsCache);			
			showTodayNews(jsonstring);
		}else{				
			RequestParams requestParams = new RequestParams();
			requestParams.put("start",start+"");
			requestParams.put("limit",count+"");
			MyTodayNewsAsyncTask("http://m.newsapp.example/portalmobile/news/reading",requestParams);    						
		}

	}

	/**
	 * Used for the first page: onStart shows any copy saved in the database, and onSuccess
	 * replaces it with fresh data and saves that too.
	 */
	private void MyTodayNewsAsyncTask(String url,RequestParams requestParams) {
		// 发送联网请求
		RequstClient.get(url,requestParams,new LoadCacheResponseLoginouthandler(this,new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
				Cursor c = null;
				try {
					c = dbHelper.getReadableDatabase().rawQuery(
							"select * from informationfragmentcache where keycache = ?",
							new String[]{TodayNewsCache});
					pb_todayInfo.setVisibility(View.VISIBLE);
					// Each stored row is rendered. showTodayNews advances start by count, so start
					// is reset to 0 afterwards to keep this request's own page at offset 0.
					while(c.moveToNext()){
						  String valuename = c.getString(c.getColumnIndex("valuecache"));
						  showTodayNews(valuename);  
						  start = 0;
					}
				} catch (Exception e) {
				}finally{
					if(c != null)
						c.close();
				}

			}  
			@Override  
			public void onSuccess(String data) {  
				super.onSuccess(data);  
				// An empty body is treated as a failure and shown the same way as a network error.
				if(!"".equals(data)){
					try {
						RespObj respObj = JsonTools.jsonStringToObject(data,RespObj.class);
						// Only a "200" code with a message body counts as data; any other code
						// leaves the list unchanged and shows nothing.
						if(respObj.getCode().equals("200") && respObj.getMessage()!=null){

							String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
							// Written to memory before rendering, so a later showData within
							// CacheTime seconds skips the network.
							systemCache.put(TodayNewsCache, jsonString,CacheTime);
							showTodayNews(jsonString);

							//存入数据库
							Cursor cursorinfo = null;
							// Works as an upsert: it updates the row when the key already exists
							// and inserts one otherwise, so the table keeps a single row per key.
							try {
								cursorinfo = dbHelper.getReadableDatabase().rawQuery(
										"select * from informationfragmentcache where keycache = ?",
										new String[]{TodayNewsCache});
								if(cursorinfo.getCount()>0){
									ContentValues cv = new ContentValues();		
									cv.put("valuecache",jsonString);
									dbHelper.getReadableDatabase().update("informationfragmentcache",
											cv, "keycache = ?",
											new String[]{TodayNewsCache});

								}else{
									// The first column is passed as NULL, followed by the key and
									// the JSON value.
									dbHelper.getReadableDatabase().execSQL(
											"INSERT INTO informationfragmentcache VALUES (NULL, ?, ?)",
											new String[]{TodayNewsCache,jsonString});
								}

							} catch (Exception e) {
							}finally{
								if(cursorinfo != null)
									cursorinfo.close();
							}

						}
						
					} catch (Exception e) {						
						myToast.showShort(getResources().getString(R.string.datafail));
					}

					
				}else{
					myToast.showShort(getResources().getString(R.string.datafail));
				}
			}  
			@Override  
			public void onFailure(String error,String message) {  
				super.onFailure(error,message);  
				myToast.showShort(getResources().getString(R.string.datafail));
			}  
			@Override  
			public void onFinish() {  
				super.onFinish(); 
				pb_todayInfo.setVisibility(View.GONE);
				// Runs after success or failure, so the spinner and the pull indicator are cleared
				// either way.
				lv_today_information.onRefreshComplete();
			}  
		}));  
	}
	/**
	 * Used for pull-up paging: it appends the page at the current offset and does not touch either
	 * cache.
	 */
	private void MyTodayNewsUpAsyncTask(String url,RequestParams requestParams) {
		// 发送联网请求
		RequstClient.get(url,requestParams,new LoadCacheResponseLoginouthandler(this,new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
			}  
			@Override  
			public void onSuccess(String data) {  
				super.onSuccess(data);  
				if(!"".equals(data)){
					try {
						RespObj respObj = JsonTools.jsonStringToObject(data,RespObj.class);
						if(respObj.getCode().equals("200") && respObj.getMessage()!=null){
							// On a pull-up before any list has been shown, the list and adapter
							// are created here so the append below has a target.
							if(todayHotNewslist == null){
								todayHotNewslist = new LinkedList<NewsLiveReading>();
								listTodayNewsAdapter = new ListTodayNewsAdapter(todayHotNewslist);
								actualListView.setAdapter(listTodayNewsAdapter);
							}
							//把上次的数据删除掉
							if(start == 0){
								todayHotNewslist.clear();
							}
							String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();
							LinkedList<NewsLiveReading> listItems = gson.fromJson(jsonString, new TypeToken<LinkedList<NewsLiveReading>>(){}.getType());
							if(listItems != null){
								for(int i = 0;i<listItems.size();i++){
									todayHotNewslist.addLast(listItems.get(i));
								}
								listTodayNewsAdapter.notifyDataSetChanged();
							}
							// Advances even when the page parsed to null, so the next pull-up asks
							// for the following offset.
							start +=count;
						}
				
					} catch (Exception e) {						
						myToast.showShort(getResources().getString(R.string.datafail));
					}

				}else{
					myToast.showShort(getResources().getString(R.string.datafail));
				}
			}  
			@Override  
			public void onFailure(String error,String message) {
				super.onFailure(error,message);  
				myToast.showShort(getResources().getString(R.string.datafail));
			}  
			@Override  
			public void onFinish() {  
				super.onFinish(); 
				lv_today_information.onRefreshComplete();
			}
		}));
	}
	/**
	 * 显示listView的图片新闻
	 */
	private void showTodayNews(String jsonString) {
		// Parses the JSON array into a new list and binds a fresh adapter, discarding any earlier
		// rows.
		Gson gson = new Gson();
		todayHotNewslist = gson.fromJson(jsonString, new TypeToken<LinkedList<NewsLiveReading>>(){}.getType());
		if(todayHotNewslist != null){
			listTodayNewsAdapter=new ListTodayNewsAdapter(todayHotNewslist);
			actualListView.setAdapter(listTodayNewsAdapter);
			// Moves the offset past the page just shown. For example, a first page at start 0
			// leaves start at 10 for the next pull-up.
			start +=count;
		}

	}



	@Override
	public void onPause() {
		super.onPause();
		// Cancels a toast still on screen so it does not linger after the activity leaves the
		// foreground.
		if(myToast != null){
			myToast.cancel();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(dbHelper != null){
			dbHelper.close();
		}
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
	
	/*******************************************今日热点*******************************************/	

	class ListTodayNewsAdapter extends BaseAdapter{
		/**
		 * Binds each NewsLiveReading to a row and reuses recycled row views through ViewHolder
		 * tags.
		 */
		private LayoutInflater mInflater = getLayoutInflater();
		private List<NewsLiveReading> listdata;
		public ListTodayNewsAdapter(List<NewsLiveReading> listdata) {
			super();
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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when no recycled view is passed in; otherwise the
			// holder stored in its tag is reused.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.newslive_layout, null);
				holder = new ViewHolder();
				holder.iv_photo = (ImageView)convertView.findViewById(R.id.iv_photo);
				holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
				holder.tv_sum = (TextView)convertView.findViewById(R.id.tv_sum);
				holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);				
				holder.layout_todaynews = (LinearLayout) convertView.findViewById(R.id.layout_todaynews);
				convertView.setTag(holder); 
			} else {
				holder = (ViewHolder) convertView.getTag();
			}		

			try {
				// A failure anywhere while binding the row shows the data-failure toast instead of
				// propagating.
				final  NewsLiveReading hotNews = (NewsLiveReading) getItem(position);
				holder.tv_title.setText(hotNews.getTitle());
				holder.tv_sum.setText(hotNews.getSum());
				holder.layout_todaynews.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intentNews = new Intent(NewsLiveMoreActivity.this,
								NewsLiveActivity.class);
						// Extras are added only when present, so the detail screen gets the id,
						// the surl, both, or neither.
						if(hotNews.getId() != null)
							intentNews.putExtra("id", hotNews.getId());
						if(hotNews.getSurl() != null)
							intentNews.putExtra("surl", hotNews.getSurl());

						startActivity(intentNews);
					}
				});
	
				String photourl = hotNews.getUrl();			
				// Rows without an image URL hide the image view, so a recycled row does not keep
				// an earlier picture.
				if(photourl != null){
					holder.iv_photo.setVisibility(View.VISIBLE);
					imageLoader.DisplayImage(photourl,holder.iv_photo);
				}else{
					holder.iv_photo.setVisibility(View.GONE);
				}

				long dt = hotNews.getDt();
				// Compares the item's date string with today's: items from today show only a time,
				// older items show the full date form.
				if(TimeUtils.convert2Stringdate(dt).equals(TimeUtils.convert2Stringdate(TimeUtils.curTimeMillis()))){
					holder.tv_time.setText(TimeUtils.convert2Stringtimehour(dt));
				}else{
					holder.tv_time.setText(TimeUtils.convert2String(dt));
				}

			} catch (Exception e) {
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			return convertView;
		}
	}
	/**
	 * Caches a row's child views so getView does not repeat findViewById for a recycled row.
	 */
	public static class ViewHolder{
		private ImageView iv_photo;
		private TextView tv_title;
		private TextView tv_time;
		private TextView tv_sum;
		private LinearLayout layout_todaynews;
	}
}
