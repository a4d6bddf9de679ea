/*
 * Shows macro news as a paged, pull-to-refresh list, backed by two caches under one key: an
 * in-memory SystemCache entry and a row in the SQLite table informationfragmentcache. onCreateView
 * builds the views and calls showData, which renders the SystemCache copy if one exists or else
 * requests the first page. That request's onStart first paints the SQLite copy, and its onSuccess
 * stores the new page in both caches and repaints. Pulling down reloads the first page; pulling up
 * fetches the page at offset start and appends it. The field start is shared by these paths, so
 * each one sets or advances it.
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

public class MacroscopicHotNewsFragment extends Fragment {
	private ProgressBar pb_todayInfo;
	private PullToRefreshListView lv_today_information;
	private ListView actualListView;
	private SystemCache systemCache;
	/**
	 * Offset of the next page. showTodayNews sets it to count, so after the first page of
	 * 20 it is 20.
	 */
	private int start=0;
	/**
	 * Page size, sent as the limit parameter of every request and added to start after each
	 * appended page.
	 */
	private final int count=20;
	/**
	 * Passed as the expiry argument of SystemCache.put when the first page is cached in memory.
	 */
	private final int CacheTime=300;
	private final String fragmentName="MacroscopicHotNewsFragment";
	private LinkedList<NewsTop> todayHotNewslist;
	private ListTodayNewsAdapter listTodayNewsAdapter;
	private MyToast myToast;
	/**
	 * Key shared by the in-memory cache and the SQLite keycache column; it is built in
	 * onCreateView and must exist before showData runs.
	 */
	private String TodayNewsCache;
	private MyApplication myApplication;
	MyDatabaseHelper dbHelper;
	/**
	 * Set to true only for header refreshes; onSuccess reads it to decide whether to show the
	 * update toast.
	 */
	private boolean ispulldownrefresh=false;
	/**
	 * Flipped by onPause and onResume so that onResume reloads only on some resumes; see the trace
	 * in onResume.
	 */
	private boolean isPause=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.hotnewsfragment_layout, container,false);	
		initView(view);
		TodayNewsCache=fragmentName+"TodayNewsCache";
		start = 0;
		myApplication=(MyApplication)getActivity().getApplication();
		showData();
		return view;
	}
	private void showData() {
		// On a cache hit, no request is sent, and the list is rebuilt straight from the stored
		// JSON string.
		if (systemCache.containsKey(TodayNewsCache)) {
			String jsonstring=(String) systemCache.get(TodayNewsCache);
			showTodayNews(jsonstring);
		} else{
			RequestParams requestParams = new RequestParams();
			requestParams.put("start", start + "");
			requestParams.put("limit", count + "");
			MyTodayNewsAsyncTask(
			  "http://m.newsportal.example/portalmobile/news/macro",
			  requestParams);
		}	
	}
	private void initView(View view) {
		myToast = new MyToast(getActivity());
		systemCache = new SystemCache();
		dbHelper=new MyDatabaseHelper(getActivity(), "mystock.db3", 1);
		pb_todayInfo=(ProgressBar)view.findViewById(R.id.pb_todayInfo);		
		lv_today_information=(PullToRefreshListView)view.findViewById(R.id.lv_today_information);
		// BOTH enables the header pull and the footer pull, and onRefresh tells them apart through
		// the current mode.
		lv_today_information.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = lv_today_information.getRefreshableView();
        actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Tools.showRefreshView(lv_today_information);
		lv_today_information.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The header loading layout is shown only for a pull-down, so this branch reloads
				// from offset 0; the else branch handles the footer pull.
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {//下拉刷新
					Tools.showRefreshView(lv_today_information);
					start = 0;
					RequestParams requestParams = new RequestParams();
					requestParams.put("start", start + "");
					requestParams.put("limit", count + "");
					MyTodayNewsAsyncTask(
				    "http://m.newsportal.example/portalmobile/news/macro",
				    requestParams);
					ispulldownrefresh=true;
				} else {// 上拉刷新
					Tools.showRefreshView(lv_today_information);
					// Uses start as it stands: after the first page it is 20, so this asks for
					// start=20, limit=20.
					RequestParams requestParams = new RequestParams();
					requestParams.put("start", start + "");
					requestParams.put("limit", count + "");
					MyTodayNewsUpAsyncTask("http://m.newsportal.example/portalmobile/news/macro",
						  	  requestParams);
					ispulldownrefresh=false;
				}
			}
		});
	}
	/**
	 * Loads the first page. onStart paints the copy in SQLite, onSuccess replaces it and writes
	 * both caches, and onFinish clears the progress indicators.
	 */
	private void MyTodayNewsAsyncTask(String url,RequestParams requestParams){
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(getActivity(), 
				new LoadDatahandler(){
					@Override
					public void onStart() {
						super.onStart();
						Cursor c = null;  
						try {  
							c = dbHelper.getReadableDatabase().rawQuery(  
			                       "select * from informationfragmentcache where keycache = ?", new String[]{TodayNewsCache});		
			                pb_todayInfo.setVisibility(View.VISIBLE);
						// Each matching row is rendered in turn, so the last row wins; the
						// update-or-insert in onSuccess keeps this key to a single row.
						while (c.moveToNext()) {
								String valuename = c.getString(c.getColumnIndex("valuecache"));
								showTodayNews(valuename);
								// Undoes the start=count that showTodayNews sets. If the network
								// call then fails, start stays 0, and the next pull-up clears the
								// list before appending.
								start = 0;
							}
						} catch (Exception e) {
							
						}finally {  
							if(c!=null) {
								c.close();	
							}
						} 						
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// An empty body is treated like a failure and only shows the datafail
						// toast.
						if(!"".equals(data)) {
							try {
								RespObj respObj = JsonTools
										.jsonStringToObject(data,
												RespObj.class);
								// The code is compared as the string "200"; any other code leaves
								// the list unchanged with no toast, and a null code throws, which
								// the catch turns into the datafail toast.
								if(respObj.getCode().equals("200")) {
									if (respObj.getMessage() != null) {
										// The message object is turned back into a JSON string so
										// it can be stored in both caches and parsed by
										// showTodayNews as a LinkedList of NewsTop.
										String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
										systemCache.put(TodayNewsCache, jsonString, CacheTime);
										showTodayNews(jsonString);
										// getActivity is null once the fragment is detached, so
										// the toast is skipped then.
										if(getActivity()!=null){
											if(ispulldownrefresh)
											myToast.showShort("资讯宏观新闻更新成功");
										}
										  Cursor cursorinfo=null;
										  try
										  {
											// Looks up the existing row to choose between update
											// and insert, which keeps one cached row per key.
											cursorinfo = dbHelper.getReadableDatabase().rawQuery(  
					                                "select * from informationfragmentcache where keycache = ?", new String[]{TodayNewsCache});
					                            if(cursorinfo.getCount()>0)
					                            {
					                               ContentValues cv=new ContentValues();
					                               cv.put("valuecache", jsonString);
					                               dbHelper.getReadableDatabase().update("informationfragmentcache",cv,"keycache = ?", new String[]{TodayNewsCache});
					                            }else
					                            {
					                            	// The row has three columns; the first is left NULL,
					                            	// and the other two get the key and the JSON.
					                            	dbHelper.getReadableDatabase().execSQL(  
			       				                         "INSERT INTO informationfragmentcache VALUES (NULL, ?, ?)", new String[]{TodayNewsCache,jsonString});  
					                            }
										  }catch(Exception e)
										  {
											  
										  }finally
										  {
											  if(cursorinfo!=null)
											  {
												  cursorinfo.close();
											  }
										  }
									}
								}
							}catch (Exception e) {
								if(getActivity()!=null)
								myToast.showShort(getActivity().getResources().getString(R.string.datafail));
							}
						}else{
							if(getActivity()!=null)
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						}
					}
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						if(getActivity()!=null)
						myToast.showShort(getActivity().getResources().getString(R.string.datafail));
					}
					@Override
					public void onFinish() {
						super.onFinish();
						// Hides the progress bar made visible in onStart and ends the
						// pull-to-refresh animation started from onRefresh.
						pb_todayInfo.setVisibility(View.GONE);
						lv_today_information.onRefreshComplete();
					}		
		}));
	}
	
	/**
	 * Fetches the page at offset start and appends it to the current list without touching either
	 * cache, so appended pages are lost on the next cached reload.
	 */
	private void MyTodayNewsUpAsyncTask(String url,RequestParams requestParams){
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(getActivity(), 
				new LoadDatahandler(){
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if(!"".equals(data)) {
							try {
								RespObj respObj = JsonTools
										.jsonStringToObject(data,
												RespObj.class);
								if(respObj.getCode().equals("200")) {
									if (respObj.getMessage() != null) {
										// If no page has been shown yet, this creates the list and
										// adapter so there is something to append to.
										if (todayHotNewslist == null) {
											todayHotNewslist = new LinkedList<NewsTop>();
											listTodayNewsAdapter = new ListTodayNewsAdapter(todayHotNewslist);
											actualListView.setAdapter(listTodayNewsAdapter);
										}
										// start is 0 only after a reset such as the one in
										// onStart, and then the old rows are dropped rather than
										// kept ahead of the new page.
										if (start == 0) {
											todayHotNewslist.clear();
										}
										String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
										Gson gson = new Gson();
										LinkedList<NewsTop> listItems = gson.fromJson(jsonString, 
									    		new TypeToken<LinkedList<NewsTop>>(){}.getType());
										if(listItems!=null)
										{
											for(int i=0;i<listItems.size();i++)
											{
												todayHotNewslist.addLast(listItems.get(i));
											}
											listTodayNewsAdapter.notifyDataSetChanged();
										}
										// Advances by count even when fewer items came back: for
										// example 20 becomes 40 after a short page of 7.
										start=start+count;
									}
								}
							}catch (Exception e) {
								if(getActivity()!=null)
								myToast.showShort(getActivity().getResources().getString(R.string.datafail));
							}
						}else{
							if(getActivity()!=null)
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						}
					}
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						if(getActivity()!=null)
						myToast.showShort(getActivity().getResources().getString(R.string.datafail));
					}
					@Override
					public void onFinish() {
						super.onFinish();
						lv_today_information.onRefreshComplete();
					}		
		}));
	}
	/**
	 * Replaces the list and adapter outright. If Gson yields null, for example for an empty
	 * string, the old list and start are kept.
	 */
	private void showTodayNews(String jsonString){
		Gson gson = new Gson();
		todayHotNewslist = gson.fromJson(jsonString, 
	    		new TypeToken<LinkedList<NewsTop>>(){}.getType());
		if(todayHotNewslist!=null){
			listTodayNewsAdapter=new ListTodayNewsAdapter(todayHotNewslist);
			actualListView.setAdapter(listTodayNewsAdapter);
			// Marks the first page as loaded, so the next pull-up requests offset 20.
			start = count;
		}
	}
	/**
	 * Holds a row's views in its tag, so recycled rows skip the findViewById lookups.
	 */
	public static class ViewHolder {
		private TextView item_texttitle;
		private TextView item_time;
		private TextView item_stock;
		private TextView item_newsinstitution;
		private LinearLayout layout_todaynews;
	}
	
	class ListTodayNewsAdapter extends BaseAdapter{
		/**
		 * Taken when the adapter is built, so the fragment must be attached at that point.
		 */
		private LayoutInflater mInflater = getActivity().getLayoutInflater();
		/**
		 * Keeps the caller's list itself, so rows appended in MyTodayNewsUpAsyncTask show up after
		 * notifyDataSetChanged.
		 */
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_today_information, null);
				holder = new ViewHolder();
				holder.item_texttitle=(TextView)convertView.findViewById(R.id.item_texttitle);
				holder.item_time=(TextView)convertView.findViewById(R.id.item_time);
				holder.item_stock=(TextView)convertView.findViewById(R.id.item_stock);
				holder.item_newsinstitution=(TextView)convertView.findViewById(R.id.item_newsinstitution);
				holder.layout_todaynews=(LinearLayout)convertView.findViewById(R.id.layout_todaynews);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Any failure while binding a row, such as a null title or time, shows the datafail
			// toast instead of crashing the list.
			try {
				final NewsTop hotNews = (NewsTop) getItem(position);			
				holder.item_texttitle.setText(hotNews.getTitle());
				String cname=hotNews.getCname();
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
				holder.layout_todaynews.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View arg0) {
		 				Intent intentNews=new Intent(getActivity(), NewsActivity.class);
		 				// Opens the detail screen with the item's id and the fixed typ value
		 				// "301".
		 				intentNews.putExtra("id", hotNews.getId());
		 				intentNews.putExtra("typ", "301");
		 				startActivity(intentNews);
		 			}
		 		});
				// dt is formatted with the same TimeUtils helpers as curTimeMillis, so both values
				// are taken in the same unit.
				long dt=hotNews.getDt();
				// today's news shows only the time, older news the full date
				if(TimeUtils.convert2Stringdate(dt).equals(TimeUtils.convert2Stringdate(TimeUtils.curTimeMillis())))
				{
					holder.item_time.setText(TimeUtils.convert2Stringtimehour(dt));
				}else{
					holder.item_time.setText(TimeUtils.convert2String(dt));
				}
			} catch (Exception e) {
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			return convertView;
		}

	}
	@Override
	public void onPause() {
		super.onPause();
		if(myToast!=null)
		{
		 // Cancels any toast still showing, so it does not outlive the paused screen.
		 myToast.cancel();
		}
		isPause=true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from offset 0 only if the application reports this fragment as the selected one.
		if(!isPause&&myApplication.getInformationFragmentSelected()!=null&&myApplication.getInformationFragmentSelected().equals(fragmentName)){
			start = 0;
			showData();
		}
		// Toggles isPause. On the first resume it is false, so a reload can run and it becomes
		// true. onPause sets it to true, so the next resume skips the reload and resets it to
		// false.
		isPause=isPause?false:true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(dbHelper!=null) {
			// Releases the database helper opened in initView.
			dbHelper.close();
		}
	}	
}
