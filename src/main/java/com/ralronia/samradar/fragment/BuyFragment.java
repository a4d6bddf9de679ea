/*
 * Drives a home screen tab that shows a banner carousel, a list of suggested stocks, the name of
 * the first official combination and a panel of market events, each fetched over HTTP through
 * RequstClient. Banners, suggestions and events are each kept in two caches: an in-memory
 * SystemCache with a lifetime, and a SQLite table "buycache" holding one JSON row per key. Loading
 * starts when onCreateView posts message 17 to mHandler. That handler serves data from memory when
 * it can and otherwise calls the load methods. Those methods paint the SQLite copy in onStart and
 * replace it with the server copy in onSuccess, which also writes both caches back. A red dot on
 * the events tab is shown when a freshly fetched event set differs from the stored one, and
 * SELECT_EVENT records which of the two tabs (hot news or events) is visible.
 */
package com.ralronia.samradar.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.InvestCpqWebView;
import com.ralronia.samradar.activity.SearchActivity;
import com.ralronia.samradar.activity.StockCombinationDetailActivity;
import com.ralronia.samradar.activity.combination.OfficialCombinationActivity;
import com.ralronia.samradar.activity.ranklist.FundBuyWebView;
import com.ralronia.samradar.activity.stockand.ExpandableStubTreasureActivity;
import com.ralronia.samradar.adapter.SuggestStocksListViewAdapter;
import com.ralronia.samradar.adapter.home.PNEventAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CombinationBase;
import com.ralronia.samradar.javaBean.IndexPredictionBean;
import com.ralronia.samradar.javaBean.PNEType;
import com.ralronia.samradar.javaBean.PNEvent;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.buy.Banner;
import com.ralronia.samradar.javaBean.buy.RecondStock;
import com.ralronia.samradar.javaBean.combination.GroupList;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.widgets.PullToRefreshView;
import com.ralronia.samradar.widgets.flashview.FlashView;
import com.ralronia.samradar.widgets.flashview.listener.FlashViewListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fragment that also serves as the click listener for its tab headers and entry rows, and as the
 * header-refresh and footer-load listener of its PullToRefreshView.
 */
public class BuyFragment extends Fragment implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterLoadListener{
	/**
	 * Handler message code used by RefreshTextStart to hide the update-time label. It is chosen
	 * apart from codes 16 and 17, which trigger the login check and the initial data load.
	 */
	private static final int HIDE_REFRESH_HINT = 1000;
	private RelativeLayout hotcombinationlayout,layout_dailyshaopan;
	private ImageButton right_btn;private TextView refresh_title_edittext;
	private MyListView lv_suggest;private FlashView flash;
	/**
	 * Static reference to the host activity, assigned on every onCreateView.
	 */
	public static Context ctx;
	private Context mContext;private MyToast myToast;
	private DisplayMetrics dm;private MyApplication myApplicationData;
	boolean isloginuser = false;
	private LinkedList<RecondStock> suggestList = new LinkedList<RecondStock>();
	private SuggestStocksListViewAdapter listAdapter;
	private TextView tv_events,event_data,tv_first_cmbname,event_date_empty,hot_news;
	private ImageView tv_events_line,hot_news_line,iv_event_reddrop;private PNEventAdapter evevtAdapter;
	private FrameLayout framelayout_event,framelayout_hot_news;
	private MyListView lv_events;
	private RelativeLayout layout_zhitou_home,buy_fund_layout;
	/**
	 * Keys shared by the memory cache and the keycache column of the buycache table, so one key
	 * names the same data in both stores.
	 */
	private static String BUYFRAGMENT_BANNER_CACHE ="BuyFragment_banner";
	private static String BUYFRAGMENT_SUGGEST_STOCKS_CACHE ="BuyFragment_suggest_stock";
	private static String BUYFRAGMENT_EVENT_CACHE ="BuyFragment_event_cache";
	/**
	 * Lifetime passed to SystemCache.put for the event object: 60*5 = 300 in whatever unit
	 * SystemCache takes.
	 */
	private static int cacheTime = 60*5;
	/**
	 * Lifetime for the banner list: 60*60 = 3600, twelve times the event lifetime.
	 */
	private static int bannercacheTime = 60*60;
	public static boolean isrefresh = false;
	private static String BUYFRAGMENT_REFRESH_BANNER_CACHE ="BuyFragment_refreshbanner";
	private static String BUYFRAGMENT_REFRESH_SUGGEST_STOCKS_CACHE ="BuyFragment_refreshsuggest_stock";
	/**
	 * REFRESH_HINT_MILLIS is the delay before HIDE_REFRESH_HINT hides the "updated" label.
	 */
	private SystemCache cache;private static final long REFRESH_HINT_MILLIS = 2000;
	/**
	 * count is the page size sent as "limit", and start is the offset sent as "start". Both are
	 * sent as strings built from these ints, so start 0 with count 10 sends "0" and "10".
	 */
	private final int count = 10;
	private int start = 0;
	private int STOCKS_PAGE = 1;
	private MyDatabaseHelper dbHelper;
	private boolean isFirstLoadEvent;
	private PullToRefreshView mScrollView;
	private View event_date_line;
	private boolean ispull = false;
	private List<String> imageuris = new ArrayList<String>();
	private LinkedList<Banner> bannerlists = new LinkedList<Banner>();
	Map<String,String> idmap = new HashMap<String,String>();
	/**
	 * CacheTime and RefreshCacheTime are the memory-cache lifetimes for the suggestion list (20)
	 * and for the banner and suggestion "refresh" copies (5).
	 */
	private final int CacheTime = 20;private final int RefreshCacheTime = 5;
	/**
	 * SELECT_EVENT is 0 while the hot news panel is shown and 1 while the events panel is shown.
	 * isExistData records whether the last SQLite read found a stored event row.
	 */
	private int SELECT_EVENT = 0;private boolean isExistData = false;
	/** 该数据是否失败*/ private boolean isEventFailure = false;
	String userid,uuid,loginPhoneNumber;
	private String fundToken = "";private RelativeLayout mockstock_hint_layout;
	/**
	 * Builds the view, opens a fresh database helper and clears the list fields. The lists are
	 * cleared because the fragment instance, and with it these fields, can outlive its view. A
	 * worker thread then posts message 17, so the cache-or-network load runs on mHandler's looper
	 * after this method returns and the views are bound. The combination name request starts right
	 * away.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_buy, container, false);
		// Closes any helper left from an earlier view of the same fragment before replacing it, so
		// only one helper stays open per fragment.
		if (dbHelper != null) dbHelper.close();
		dbHelper = new MyDatabaseHelper(getActivity(), "mystock.db3", 1);
		mContext = getActivity();ctx = getActivity();
		dm = new DisplayMetrics();cache = new SystemCache();
		// Clearing here prevents message 17 from appending cached suggestions onto rows already
		// held from a previous view.
		suggestList.clear();bannerlists.clear();imageuris.clear();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		initTitle(view);	       
		initView(view);
		SELECT_EVENT = 0;isExistData = false;
		// Message 17 runs the whole initial load, including banners, suggestions and events, on
		// the handler's thread.
		new Thread(new Runnable() {
			public void run() {
			  Message msg = new Message();
			  msg.what = 17;
			  mHandler.sendMessage(msg);
			 
			}
		}).start();
		// Runs independently of message 17. Its result only sets the tv_first_cmbname text.
		initCombinationData();
		return view;
	}

	/**
	 * Each time the fragment resumes, message 16 re-reads the login state. This keeps isloginuser
	 * and userid current for the fund entry and for banner links that carry the user id.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		new Thread(new Runnable() {public void run() {
			Message msg = new Message();msg.what = 16;mHandler.sendMessage(msg);}}).start();
	
	}
	/**
	 * Binds the title bar. The search button opens SearchActivity and records, through Constant, a
	 * refresh request tagged "stocksTag".
	 */
	private void initTitle(View v) {
		hotcombinationlayout = (RelativeLayout) v.findViewById(R.id.hotcombinationlayout);
		hotcombinationlayout.setOnClickListener(this);
		layout_dailyshaopan = (RelativeLayout) v.findViewById(R.id.layout_dailyshaopan);
		layout_dailyshaopan.setOnClickListener(this);
		right_btn = (ImageButton)v.findViewById(R.id.right_btn);
		TextView mEditText = (TextView)v.findViewById(R.id.layout_search_title_edittext);
		mEditText.requestFocus();mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		refresh_title_edittext = (TextView)v.findViewById(R.id.refresh_title_edittext);
		// The refresh flags are written after startActivity, which only queues the launch, so they
		// are set before the search screen can act on them.
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				Intent intent=new Intent(getActivity(),SearchActivity.class);
				startActivity(intent);
				Constant.setISrefresh(getActivity(), true);
				Constant.setWhoRefresh(getActivity(), "stocksTag");
				
			}
		});
	}
	/**
	 * Binds the list adapters and the tab views, and configures the pull-to-refresh container.
	 * Footer loading is disabled, so pulling down to refresh is the only gesture that reloads
	 * data.
	 */
	private void initView(View v){

		myToast = new MyToast(mContext);
		layout_zhitou_home = (RelativeLayout)v.findViewById(R.id.layout_zhitou_home);
		
		lv_suggest = (MyListView)v.findViewById(R.id.fragment_lv_suggest);
		lv_suggest.setDivider(null);
		flash = (FlashView) v.findViewById(R.id.cycleview_main);		
		listAdapter = new SuggestStocksListViewAdapter(mContext);
		listAdapter.setList(suggestList);
		lv_suggest.setAdapter(listAdapter);
		
		mockstock_hint_layout = (RelativeLayout)v.findViewById(R.id.mockstock_hint_layout);
		mockstock_hint_layout.setOnClickListener(this);
		
		RelativeLayout layout_hot_news = (RelativeLayout) v.findViewById(R.id.layout_hot_news);
		layout_hot_news.setOnClickListener(this);
		RelativeLayout layout_event = (RelativeLayout) v.findViewById(R.id.layout_event);
		layout_event.setOnClickListener(this);
		hot_news = (TextView)v.findViewById(R.id.hot_news);
		hot_news_line = (ImageView)v.findViewById(R.id.hot_news_line);
		tv_events = (TextView)v.findViewById(R.id.tv_events);
		tv_events_line = (ImageView)v.findViewById(R.id.tv_events_line);
		framelayout_event = (FrameLayout)v.findViewById(R.id.framelayout_event);
		framelayout_hot_news = (FrameLayout)v.findViewById(R.id.framelayout_hot_news);
		lv_events = (MyListView)v.findViewById(R.id.fragment_lv_event);
		lv_events.setDivider(null);
		evevtAdapter = new PNEventAdapter(getActivity());
		lv_events.setAdapter(evevtAdapter);
		event_data = (TextView)v.findViewById(R.id.event_date);
		
		iv_event_reddrop = (ImageView) v.findViewById(R.id.iv_event_reddrop);

		mScrollView = (PullToRefreshView)v.findViewById(R.id.scrollview);
		// With load-more off, onFooterLoad only closes the footer. More stock pages are never
		// requested by scrolling.
		mScrollView.setLoadMoreEnable(false);
		mScrollView.setOnHeaderRefreshListener(this); 
		mScrollView.setOnFooterLoadListener(this);
		mScrollView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_large));
		mScrollView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_large));

		event_date_line = v.findViewById(R.id.event_date_line);
		event_date_empty = (TextView)v.findViewById(R.id.event_date_empty);
		buy_fund_layout = (RelativeLayout)v.findViewById(R.id.buy_fund_layout);
	    buy_fund_layout.setOnClickListener(this);
	    tv_first_cmbname = (TextView)v.findViewById(R.id.tv_first_cmbname);

	}
	/**
	 * Requests one page of suggested stocks with the given offset and size. isPull is passed
	 * through to the success and local-cache handlers.
	 */
	private void initStockData(String startNum,String limitNum,boolean ispull){
		RequestParams params = new RequestParams();
		params.put("start", startNum);//起始
		params.put("limit", limitNum);//显示数目
		loadStocksSuggestDatas(Constant.MAIN_RECOMD_STOCK,params,ispull);
	}

	/**
	 * Derives the user identity. If the "isLoginIn" entry in the "first_login" preferences is
	 * non-empty, it becomes userid and the user counts as logged in. Otherwise the application's
	 * uuid is used and isloginuser is false.
	 */
	private void showUserisLogin(){

		myApplicationData=(MyApplication) getActivity().getApplication();
		uuid = myApplicationData.getUuid();loginPhoneNumber = getActivity().getSharedPreferences("first_login", Context.MODE_PRIVATE).getString("isLoginIn", "");
		if(!"".equals(loginPhoneNumber)){
			userid =loginPhoneNumber;isloginuser = true;}
		else {
			userid =uuid;
			isloginuser = false;
		}

	}
	/**
	 * The Handler binds to the looper of the thread that constructs the fragment. Messages posted
	 * from the worker threads in onCreateView and onResume are therefore handled there, where the
	 * view updates below are made.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){

			// Posted with a delay by RefreshTextStart. It hides the label about two seconds after
			// a successful stock refresh.
			case HIDE_REFRESH_HINT:
				refresh_title_edittext.setVisibility(View.GONE);
				break;
			case 16:
				showUserisLogin();
				break;
			// Initial load. Each of the three data sets is taken from the memory cache when a
			// usable entry exists, and otherwise requested from the network, which also paints the
			// SQLite copy first.
			case 17:
				// A cached but empty banner list counts as missing and triggers a network load.
				// imageuris and bannerlists are refilled together so that index i of each
				// describes the same banner.
				if(cache.containsKey(BUYFRAGMENT_BANNER_CACHE)){
					@SuppressWarnings("unchecked")
					LinkedList<Banner> listItems = (LinkedList<Banner>) cache.get(BUYFRAGMENT_BANNER_CACHE);
					if(listItems!=null&&listItems.size()>0){
						bannerlists.clear();imageuris.clear();
						for(Banner banner:listItems){
							imageuris.add(banner.getUrl());
							bannerlists.addLast(banner);
						}
						initimages(imageuris);
					}
					else loadBannerDatas(Constant.MAIN_RECOMD_BANNER);
				}
				else loadBannerDatas(Constant.MAIN_RECOMD_BANNER);

				// A memory hit appends the cached stocks without any request and leaves start
				// unchanged. A miss requests the first page, offset 0 and size 10.
				if(cache.containsKey(BUYFRAGMENT_SUGGEST_STOCKS_CACHE)){
					@SuppressWarnings("unchecked")
					LinkedList<RecondStock> listItems = (LinkedList<RecondStock>) cache.get(BUYFRAGMENT_SUGGEST_STOCKS_CACHE);
					if(listItems!=null){
						for(RecondStock recondStock:listItems){
							String szhName = recondStock.getName() == null ? null : recondStock.getName().getSzh();
							// Stocks are skipped when the name object is null or its szh value is
							// null, a single space, or the literal text "null". The same filter is
							// used for cached, local and server lists.
							if(recondStock.getName()==null||szhName==null||" ".equals(szhName)||"null".equals(szhName))
							{}
							else 	suggestList.addLast(recondStock);
						}	
						listAdapter.setList(suggestList);
					}
					
				}
				else{
					start = 0;
					initStockData(start+"","" + count + "",false);
				}


				/**更新事件 接口*/
				isFirstLoadEvent = Constant.getISFirst(mContext);

	
				// A cached event is rendered directly. If its types list is null, the event counts
				// as unusable and is fetched again.
				if(cache.containsKey(BUYFRAGMENT_EVENT_CACHE)){
					PNEvent Event = (PNEvent) cache.get(BUYFRAGMENT_EVENT_CACHE);
					String date = Event.getDate();
					event_date_line.setVisibility(View.VISIBLE);
					event_data.setVisibility(View.VISIBLE);
					Integer isTod = Event.getIsTod();
					List<PNEType> typs = Event.getTypes();
					if(typs!=null){
						List<String> newsTypes = new ArrayList<String>();
						if (date != null) {if(isTod!=null){showDate(isTod,date);}	
						}
						if (typs.size() > 0) {
							event_date_empty.setVisibility(View.GONE);
							lv_events.setVisibility(View.VISIBLE);
							for (PNEType type : typs) {
								String typeString = type.getType();
								if (typeString != null) {
									newsTypes.add(typeString);
								}
							}
							evevtAdapter.setDate(date);
							evevtAdapter.setList(typs);
						} 
						else {
						
								event_date_empty.setVisibility(View.VISIBLE);
								lv_events.setVisibility(View.GONE);
					
						}
					}
					else{
						// Refetches because the cached event lacks a types list. The cached object
						// itself stays in memory until SystemCache expires it.
						loadPNEventsDatas(Constant.MAIN_ANNNOUCEMENT_AFFAIRS);
					}

				}
				else{
					loadPNEventsDatas(Constant.MAIN_ANNNOUCEMENT_AFFAIRS);
				}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * Handles the clickable rows and the two tab headers. The hot news and events headers switch
	 * which panel is visible and update SELECT_EVENT, which the event loaders read later.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.mockstock_hint_layout:
			Intent mock = new Intent();
			mock.setClass(getActivity(), ExpandableStubTreasureActivity.class);
			startActivity(mock);
			break;
		// The fund web view gets a pkey from Tools. The logged-in or logged-out variant is chosen
		// by isloginuser, which message 16 sets in onResume.
		case R.id.buy_fund_layout:
			Intent buyjijin = new Intent();
			buyjijin.setClass(getActivity(), FundBuyWebView.class);
			if(isloginuser){
				buyjijin.putExtra("pkey", Tools.getLoginPKey(mContext));}
			else{
				buyjijin.putExtra("pkey", Tools.getDisLoginPKey(mContext));
			}
			startActivity(buyjijin);
			break;
		case R.id.hotcombinationlayout:
			Intent intent = new Intent();
			intent.setClass(mContext, OfficialCombinationActivity.class);
			startActivity(intent);
			break;
		// Selecting hot news sets SELECT_EVENT to 0. From then on, event load failures are
		// recorded silently and red-dot comparisons run again.
		case R.id.layout_hot_news:


			SELECT_EVENT = 0;
			hot_news.setTextColor(getActivity().getResources().getColor(R.color.fce));
			hot_news_line.setVisibility(View.VISIBLE);
			tv_events.setTextColor(getActivity().getResources().getColor(R.color.threefour));
			tv_events_line.setVisibility(View.INVISIBLE);
			framelayout_event.setVisibility(View.GONE);
			framelayout_hot_news.setVisibility(View.VISIBLE);
			break;
		// Opening the events tab hides the red dot, because the user is now looking at the events.
		case R.id.layout_event:
			
			SELECT_EVENT = 1;iv_event_reddrop.setVisibility(View.GONE);			
			tv_events.setTextColor(getActivity().getResources().getColor(R.color.fce));
			tv_events_line.setVisibility(View.VISIBLE);
			hot_news.setTextColor(getActivity().getResources().getColor(R.color.threefour));
			hot_news_line.setVisibility(View.INVISIBLE);
			framelayout_hot_news.setVisibility(View.GONE);
			framelayout_event.setVisibility(View.VISIBLE);
			

			
			// Reports a failure that happened earlier while hot news was selected. isEventFailure
			// stays true until an event with a non-null date is loaded.
			if(isEventFailure){
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			// Renders the cached event the same way message 17 does, except that a null types list
			// shows the empty hint instead of refetching. With no cache entry, a network load is
			// started.
			if(cache.containsKey(BUYFRAGMENT_EVENT_CACHE)){
				PNEvent Event = (PNEvent) cache.get(BUYFRAGMENT_EVENT_CACHE);
				String date = Event.getDate();
				event_date_line.setVisibility(View.VISIBLE);
				event_data.setVisibility(View.VISIBLE);
				Integer isTod = Event.getIsTod();
				List<PNEType> typs = Event.getTypes();
				List<String> newsTypes = new ArrayList<String>();
				if (date != null) {if(isTod!=null){showDate(isTod,date);}}
				if (typs != null) 
				{	
					if (typs.size() > 0) {
						event_date_empty.setVisibility(View.GONE);
						lv_events.setVisibility(View.VISIBLE);
						for (PNEType type : typs) {
							String typeString = type.getType();
							if (typeString != null) {
								newsTypes.add(typeString);
							}
						}
						evevtAdapter.setDate(date);
						evevtAdapter.setList(typs);	
					} 		
					else {
					
							event_date_empty.setVisibility(View.VISIBLE);
							lv_events.setVisibility(View.GONE);
						
					}	
				}
				else
				{
					event_date_empty.setVisibility(View.VISIBLE);
					lv_events.setVisibility(View.GONE);
				}
			}
			else{
				loadPNEventsDatas(Constant.MAIN_ANNNOUCEMENT_AFFAIRS);
			}
			break;
		default:break;
		}
	}
	/*—————————————————————————————————————————————热门股票列表——————————————————————————————————————*/
	private void loadStocksSuggestDatas(String url,RequestParams params, final boolean isshowpull) {

		// onStart paints the SQLite copy of the suggestions and onSuccess replaces it with the
		// server copy. Failures leave whatever the local copy showed.
		RequstClient.get(url,params, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {

			@Override
			public void onStart() {

				super.onStart();
				showSuggestLocalDatas(isshowpull);
			}

			@Override
			public void onSuccess(String data) {

				super.onSuccess(data);
				showSuggestServerDatas(isshowpull,data);

			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);

			}

			@Override
			public void onFinish() {

				super.onFinish();
			}

		}));

	}

	/**
	 * Reads the stored suggestion JSON for the fixed cache key, rebuilds suggestList with the name
	 * filter and advances start by count. Any exception, such as bad JSON, is printed and the list
	 * keeps its previous contents.
	 */
	private void showSuggestLocalDatas(boolean isshowpull) {

		Cursor c = null;
		try {
			if (suggestList == null) { 
			} else {
				// The query is parameterised by key. The row's valuecache column holds the JSON
				// list exactly as stored by showSuggestServerDatas.
				c = dbHelper.getReadableDatabase().rawQuery( "select * from buycache where keycache = ?" , new String[] {BUYFRAGMENT_SUGGEST_STOCKS_CACHE}); 
				if (c.getCount() > 0) {c.moveToFirst();	
				
				
				String cacheJson = c.getString(c.getColumnIndex("valuecache")); 
				Gson gson = new Gson();
				LinkedList<RecondStock> listItems = gson.fromJson(cacheJson,new TypeToken<LinkedList<RecondStock>>() {}.getType());
				
				if (listItems != null) {
					if(isshowpull){
						suggestList.clear();
					}
					suggestList.clear();	
					for(RecondStock recondStock:listItems){
						String szhName = recondStock.getName() == null ? null : recondStock.getName().getSzh();
						if(recondStock.getName()==null||szhName==null||" ".equals(szhName)||"null".equals(szhName))
						{}
						else 	suggestList.addLast(recondStock);
					}
					listAdapter.setList(suggestList);	
				}		
				// Advanced even when the stored JSON parsed to null, as long as a row was found.
				start+=count;

			}
		}
	} catch (Exception e) {

		e.printStackTrace();

	} finally {
		if (c != null)c.close();
	}
}
	/**
	 * Parses the server response. Only code "200" with a non-null message is used. The stock list
	 * is rebuilt, stored in both memory-cache entries, and its JSON is written to buycache by
	 * updating the existing row or inserting one.
	 */
	private void showSuggestServerDatas(boolean isshowpull,String result) {

		Cursor cursorinfo = null;

		// An empty body, which the handler passes on failure-free empty responses, shows the
		// data-failure toast, but only while the fragment is attached, because getResources needs
		// a host.
		if ("".equals(result)) 
		{ 
			if(getActivity()!=null)myToast.showShort(getResources().getString(R.string.datafail));
		} 
		else {
			try { 
				RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class); 
				if (respObj.getCode().equals("200")) { 
					if (respObj.getMessage() != null) { 
						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
						Gson gson = new Gson();
						LinkedList<RecondStock> listItems = gson.fromJson(jsonString,new TypeToken<LinkedList<RecondStock>>() {}.getType());
						// Shows the "updated HH:mm:ss" label as soon as a 200 response with a
						// message arrives, before the list is rebuilt.
						RefreshTextStart();
						if (listItems != null) {
							if(isshowpull){
								suggestList.clear();
							}	
							suggestList.clear();								
							for(RecondStock recondStock:listItems){
								String szhName = recondStock.getName() == null ? null : recondStock.getName().getSzh();
								if(recondStock.getName()==null||szhName==null||" ".equals(szhName)||"null".equals(szhName))
								{}
								else 	suggestList.addLast(recondStock);
							}

							// The memory cache holds the unfiltered server list, so the name
							// filter runs again when message 17 reads it back.
							cache.put(BUYFRAGMENT_SUGGEST_STOCKS_CACHE, listItems,CacheTime);
							cache.put(BUYFRAGMENT_REFRESH_SUGGEST_STOCKS_CACHE,listItems, RefreshCacheTime);
							listAdapter.setList(suggestList);
						}	
						start += count;
						// Update-or-insert on keycache: an existing row has its valuecache
						// replaced, otherwise a row is inserted. The leading NULL in the insert
						// fills the first column, so the table is expected to have three columns
						// in the order id, key, value.
						cursorinfo = dbHelper.getReadableDatabase().rawQuery("select * from buycache where keycache = ?",new String[] { BUYFRAGMENT_SUGGEST_STOCKS_CACHE });
						if (cursorinfo.getCount() > 0) {
							ContentValues cv = new ContentValues();
							cv.put("valuecache", jsonString);				       
							dbHelper.getReadableDatabase().update("buycache", cv, "keycache = ?",new String[] { BUYFRAGMENT_SUGGEST_STOCKS_CACHE });
						} 
						else {
							dbHelper.getReadableDatabase().execSQL("INSERT INTO buycache VALUES (NULL, ?, ?)",new String[] { BUYFRAGMENT_SUGGEST_STOCKS_CACHE, jsonString });
						}
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursorinfo != null)cursorinfo.close();
			}
		}
	}
	/**
	 * Shows the carousel only when bannerlists has entries and hides it otherwise. The argument
	 * supplies the image URIs, while the click listener reads bannerlists, so both lists must hold
	 * the same banners in the same order.
	 */
	private void initimages(List<String> imageuris){

		if(bannerlists!=null&&bannerlists.size()>0){
			flash.setVisibility(View.VISIBLE);
			flash.setImageUris(imageuris);
			flash.setEffect(FlashView.EFFECT_ZOOM);
			// Banner actions by type: 1 does nothing, 2 looks up a combination by the banner's rid
			// and opens its detail screen, 3 opens a web view. Other types are ignored.
			flash.setOnPageClickListener(new FlashViewListener() {

				@Override
				public void onClick(int position) {

					Banner banner = bannerlists.get(position);
					if (banner.getType() == 1) {
					} 
					else if (banner.getType() == 2) {
						RequestParams params = new RequestParams();
						params.put("id", banner.getRid());
						loadCombinationDatas("http://m.app.example/portalmobile/combination/base",params);
					} else if (banner.getType() == 3) {
						Intent intent = new Intent(getActivity(),InvestCpqWebView.class);
						// For type 3, one fixed rid value is replaced with a link carrying the
						// current userid as a query parameter. Any other rid is used as the link
						// itself.
						if ("http://m.app.example/user/record#/".equals(banner.getRid())) 
						{
							intent.putExtra("link","http://m.app.example/user/record?uid=" + userid);
						} 
						else 
						{
							intent.putExtra("link", banner.getRid());
						}
						intent.putExtra("title", banner.getMark());
						// A banner without a share value sends -1 so the web view always receives
						// a "share" extra.
						if (banner.getShare() != null) {
							intent.putExtra("share", banner.getShare());
						} else {
							intent.putExtra("share", -1);
						}
						intent.putExtra("key", "2"); 
						startActivity(intent);
					}
				}
			});
		}
		else
		{
			flash.setVisibility(View.GONE);
		}
	}
	/**
	 * onStart paints banners from SQLite and onSuccess from the server. onFinish calls initimages
	 * once more, so the carousel ends up matching whatever the lists hold after success or
	 * failure.
	 */
	private void loadBannerDatas(String url) {

		RequstClient.get(url, new LoadCacheResponseLoginouthandler(getActivity(),new LoadDatahandler() {

			@Override
			public void onStart() {
				super.onStart();
				showLocalBannerDatas();
			}
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data); 
				showServerBannerDatas(data);
			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				if(getActivity()!=null)myToast.showShort(getResources().getString(R.string.datafail));
			}
			@Override
			public void onFinish() {

				super.onFinish();
				initimages(imageuris);
			}
		}));  

	}

	/**
	 * Loads the stored banner JSON into imageuris and bannerlists and shows the carousel. Both
	 * parse and query exceptions are swallowed, leaving the lists as they were.
	 */
	@SuppressWarnings("unused")
	private void showLocalBannerDatas(){
		Cursor c = null;
		if(bannerlists == null){

		}
		else
		{
			try{
				c = dbHelper.getReadableDatabase().rawQuery( "select * from buycache where keycache = ?" , new String[] {BUYFRAGMENT_BANNER_CACHE}); 
				if (c.getCount() > 0) {c.moveToFirst();
				String cacheJson = c.getString(c.getColumnIndex("valuecache")); 
				try{
					Gson gson = new Gson();
					LinkedList<Banner> listItems = gson.fromJson(cacheJson,new TypeToken<LinkedList<Banner>>() {}.getType());
					// A stored empty list clears both lists. initimages then hides the carousel,
					// unlike message 17, which treats an empty memory list as a reason to fetch.
					if (listItems != null) {
						bannerlists.clear();imageuris.clear();
						for(Banner banner:listItems){
							imageuris.add(banner.getUrl());
							bannerlists.addLast(banner);
						}
						initimages(imageuris);
					}
				}
				catch(Exception e){}
				}
			}
			catch(Exception e){

			}finally{
				if (c != null)c.close();
			}
		}
	}
	/**
	 * Applies a server banner response. A non-empty list refills both lists and both memory-cache
	 * entries and upserts the database row. A non-200 code, a null message or an empty list clears
	 * both lists and hides the carousel. An empty body changes nothing.
	 */
	private void showServerBannerDatas(String data) {

		Cursor cursorinfo = null;
		if ("".equals(data)) {

		} 
		else {
			try { 
				RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class); 
				if (respObj.getCode().equals("200")) { 
					if (respObj.getMessage() != null) { 

						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
						Gson gson = new Gson();
						LinkedList<Banner> listItems = gson.fromJson(jsonString,new TypeToken<LinkedList<Banner>>() {}.getType());
						// The empty case does not touch the database, so the previously stored
						// banners still appear from SQLite on the next load.
						if (listItems != null&&listItems.size()>0) {
							imageuris.clear();bannerlists.clear();
							for(Banner banner:listItems){
								imageuris.add(banner.getUrl());
								bannerlists.add(banner);
							}

							/**存入内存*/
							cache.put(BUYFRAGMENT_BANNER_CACHE,listItems,bannercacheTime);
							cache.put(BUYFRAGMENT_REFRESH_BANNER_CACHE,listItems,RefreshCacheTime);

							/**存入数据库中*/
							cursorinfo = dbHelper.getReadableDatabase().rawQuery("select * from buycache where keycache = ?",new String[] { BUYFRAGMENT_BANNER_CACHE });
							// Same update-or-insert on keycache as for suggestions, so at most one
							// banner row is written per key by this code.
							if (cursorinfo.getCount() > 0) {
								ContentValues cv = new ContentValues();
								cv.put("valuecache", jsonString);				       
								dbHelper.getReadableDatabase().update("buycache", cv, "keycache = ?",new String[] { BUYFRAGMENT_BANNER_CACHE });
							} 
							else {
								dbHelper.getReadableDatabase().execSQL("INSERT INTO buycache VALUES (NULL, ?, ?)",new String[] { BUYFRAGMENT_BANNER_CACHE, jsonString });
							}

						}	
						else{
							bannerlists.clear();imageuris.clear();
							initimages(imageuris);
						}
					}	
					else{
						bannerlists.clear();imageuris.clear();
						initimages(imageuris);
					}
				}
				else{
					bannerlists.clear();imageuris.clear();
					initimages(imageuris);
				}
			} catch (Exception e) {
			} finally {
				if (cursorinfo != null)cursorinfo.close();
			}
		}
	}

	/*————————————————————————————————获取组合数据——————————————————————————————*/
	private void loadCombinationDatas(String url,final RequestParams params) {

		// Requests one combination's base data and, on a 200 response that parses, opens
		// StockCombinationDetailActivity with its id, name, uid and deal. Any exception, including
		// a null code, is swallowed with no message to the user.
		RequstClient.get(url,params, new LoadCacheResponseLoginouthandler(getActivity(),new LoadDatahandler() {

			@Override
			public void onStart() {

				super.onStart();
			}
			@Override
			public void onSuccess(String data) {

				super.onSuccess(data);
				try {
					if (!"".equals(data)) 
					{ 
						RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class); 
						if (respObj.getCode().equals("200")) { 
							if (respObj.getMessage() != null) { 
								String string = JsonTools.objectToJsonString(respObj.getMessage());
								CombinationBase combinationBase  = JsonTools.jsonStringToObject(string,CombinationBase.class);		
								if(combinationBase!=null)
								{
									Intent intent = new Intent( getActivity(), StockCombinationDetailActivity.class);
									intent.putExtra("combinationId", combinationBase.getId());
									intent.putExtra("combinationName", combinationBase.getName());
									intent.putExtra("useruid", combinationBase.getUid());
									intent.putExtra("deal", combinationBase.getDeal());
									startActivity(intent);	
								}

							}
						}
					} 
				}
				catch (Exception e) {}

			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			
			}
			@Override
			public void onFinish() {

				super.onFinish();
			}
		}));
	}
	/**
	 * Fetches index prediction data and passes the body to showPredictionData. On failure it
	 * toasts the data-failure string while attached.
	 */
	private void loadIndexPredictionDatas(String url){

		RequstClient.get(url, new LoadCacheResponseLoginouthandler(getActivity(),new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();

			}
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				showPredictionData(data);
			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				if(getActivity()!=null)myToast.showShort(getResources().getString(R.string.datafail));
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}
	/**
	 * Parses a 200 response as a map from string keys to IndexPredictionBean. For the entry keyed
	 * "000001_SH_IX" it re-parses the bean with Gson and walks the entries of its next map.
	 * Exceptions are printed.
	 */
	@SuppressWarnings("unchecked")
	private void showPredictionData(String result){

		try {	
			if(result!=null&&!"".equals(result)){
				RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
				if (respObj != null && respObj.getCode().equals("200")) {
					if (respObj.getMessage() != null) {
						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());										
						Map<String,IndexPredictionBean> mapobject = new LinkedHashMap<String,IndexPredictionBean>();
						mapobject = JsonTools.jsonStringToMapObject(jsonString,IndexPredictionBean.class);
						Iterator<?> iterator = mapobject.entrySet().iterator();
						
						while (iterator.hasNext()){			         
							Map.Entry<String,IndexPredictionBean> entry = (Map.Entry<String,IndexPredictionBean>)iterator.next(); 
							String key = entry.getKey();
			    		
							// Only this one key is examined. All other entries of the map are
							// skipped.
							if("000001_SH_IX".equals(key)){
								String jsonmap = JsonTools.objectToJsonString(mapobject.get(key));
								Gson gson = new Gson();IndexPredictionBean predictionBean = gson.fromJson(jsonmap,IndexPredictionBean.class);
								Map<String, Integer> next = predictionBean.getNext();	
								if(next!=null){
									Set<Map.Entry<String, Integer>> entrys = next.entrySet();
									Iterator<?> iter = entrys.iterator();		
									while(iter.hasNext()){
										Map.Entry<String,Integer> e=(Map.Entry<String,Integer>)iter.next();
										Integer value = e.getValue();
									}					
								}

							}
						} 
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Event loading. onStart renders the SQLite copy and sets isExistData, and onSuccess parses
	 * and compares the server copy. On failure the event list stays visible only if a stored copy
	 * was shown, and showEventFailure decides between an immediate toast and a deferred one.
	 */
	private void loadPNEventsDatas(String url) {
		RequstClient.get(url,new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
			@Override
			public void onStart() {
				
				super.onStart(); 
				showLocalSQLiteData();
			}
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				showPNEventDatas(data);
			}
			@Override
			public void onFailure(String error, String message) {
				
				super.onFailure(error, message);
				if(isExistData){
					event_date_empty.setVisibility(View.GONE);
					lv_events.setVisibility(View.VISIBLE);
					showEventFailure();	
				}
				else{
					event_date_empty.setVisibility(View.GONE);
					lv_events.setVisibility(View.GONE);
					showEventFailure();	
				}
				
		
			}
			@Override
			public void onFinish() {
				
				super.onFinish();
			}
		}));
}
	
	/**
	 * Renders the stored event row and sets isExistData to record whether a row existed. The red
	 * dot follows the first-load flag from Constant. Exceptions, such as a null event from bad
	 * JSON, are printed and leave the views as they were.
	 */
	private void showLocalSQLiteData(){
		Cursor cursorinfo = null;
		try 
		{



			/**读取数据库里面的old事件*/
			cursorinfo = dbHelper.getReadableDatabase().rawQuery("select * from buycache where keycache = ?",new String[] { BUYFRAGMENT_EVENT_CACHE });
			// isExistData is read later by showLoadPNEventDats and by the failure path, so this
			// method must run, as it does from onStart, before the response is handled.
			if (cursorinfo.getCount() > 0) {
				isExistData = true;
				cursorinfo.moveToFirst();
				String cacheJson = cursorinfo.getString(cursorinfo.getColumnIndex("valuecache"));
				PNEvent Event = JsonTools.jsonStringToObject(cacheJson, PNEvent.class);
				String date = Event.getDate();
				event_date_line.setVisibility(View.VISIBLE);
				event_data.setVisibility(View.VISIBLE);
				Integer isTod = Event.getIsTod();
				List<PNEType> typs = Event.getTypes();
				
				if (date != null) {if(isTod!=null){showDate(isTod,date);}}
				if (typs != null) 
				{	
					if (typs.size() > 0) {				
						lv_events.setVisibility(View.VISIBLE);
						evevtAdapter.setDate(date);
						evevtAdapter.setList(typs);				
					} 
					else {				
						lv_events.setVisibility(View.GONE);
						
					}	
				}

				// The dot shown here reflects only the first-load flag. showLoadPNEventDats
				// recomputes it once the server data arrives.
				isFirstLoadEvent = Constant.getISFirst(mContext);
				if(isFirstLoadEvent){
					iv_event_reddrop.setVisibility(View.VISIBLE);

				}
				else{
					iv_event_reddrop.setVisibility(View.GONE);

				}

			}
			else
			{
				isExistData = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorinfo != null)cursorinfo.close();
		}
	}
	/**
	 * Accepts only a non-empty body whose code is "200". The message is re-serialised, parsed into
	 * a PNEvent and rendered, and a non-null event is then kept in the memory cache for cacheTime.
	 */
	private void showPNEventDatas(String jsonString){
		if(jsonString != null && !"".equals(jsonString)){
			RespObj respObj = JsonTools.jsonStringToObject(jsonString, RespObj.class);
			if (respObj != null) {
				try {
					if (respObj.getCode().equals("200")) {
						String pneString = JsonTools.objectToJsonString(respObj.getMessage());
						PNEvent pnEvent = JsonTools.jsonStringToObject(pneString, PNEvent.class);
						showLoadPNEventDats(pneString,pnEvent);
						// The cache is written after rendering and database updates, so a later
						// message 17 or tab switch sees the same event that was just shown.
						if(pnEvent!=null)
						cache.put(BUYFRAGMENT_EVENT_CACHE,pnEvent,cacheTime);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Renders a server event, decides whether to show the events red dot and stores the event JSON
	 * in buycache. A null event counts as a failure. A null types list deletes the stored row and
	 * shows the empty hint. Otherwise the list is rendered and the dot and database are updated as
	 * below.
	 */
	private void showLoadPNEventDats(String pneString,PNEvent pnEvent){
		isFirstLoadEvent = Constant.getISFirst(mContext);
		Cursor cursorinfo = null;
		try {

			// isEventFailure is cleared only when the event carries a date.
			if (pnEvent != null) 
			{   
				String date = pnEvent.getDate();
				if (date != null) 
				{   
					isEventFailure = false;
					event_date_line.setVisibility(View.VISIBLE);
					event_data.setVisibility(View.VISIBLE);
					evevtAdapter.setDate(date);
				}
				
				Integer isTod = pnEvent.getIsTod();
				List<PNEType> typs = pnEvent.getTypes();	
				List<String> newsTypes = new ArrayList<String>();
				// showDate writes the date label only when isTod is 0 or 1.
				if (date != null) {if(isTod!=null){showDate(isTod,date);}}
				if (typs != null) 
				{	
					if (typs.size() > 0) {
						event_date_empty.setVisibility(View.GONE);
						lv_events.setVisibility(View.VISIBLE);			
						for (PNEType type : typs) {
							String typeString = type.getType();
							if (typeString != null) {
								newsTypes.add(typeString);
							}
						}
						evevtAdapter.setList(typs);					
					} 
					else {
						event_date_empty.setVisibility(View.VISIBLE);
						lv_events.setVisibility(View.GONE);
						
					}	if(isFirstLoadEvent)
					{
						// On the first load since the flag was set, the dot is always shown and
						// the flag is then cleared through Constant. The row is inserted only when
						// the earlier SQLite read found none, which avoids duplicate rows for the
						// key.
						iv_event_reddrop.setVisibility(View.VISIBLE);
						if(!isExistData)
						dbHelper.getReadableDatabase().execSQL("INSERT INTO buycache VALUES (NULL, ?, ?)",new String[] { BUYFRAGMENT_EVENT_CACHE, pneString });
						isFirstLoadEvent = false;
						Constant.setISFirst(mContext, isFirstLoadEvent);
					}
					else
					{
						// Later loads compare with the stored copy before overwriting it. The row
						// read here is therefore the previous event, and the update below replaces
						// it after the decision.
						cursorinfo = dbHelper.getReadableDatabase().rawQuery("select * from buycache where keycache = ?",new String[] { BUYFRAGMENT_EVENT_CACHE });	
						if(cursorinfo.getCount() > 0){
							cursorinfo.moveToFirst();
							String cacheJson = cursorinfo.getString(cursorinfo.getColumnIndex("valuecache"));

							try {					
								// Comparison runs only while hot news is visible. With the events
								// tab open, the dot is hidden because the user is already seeing
								// the new data.
								if(SELECT_EVENT==0){							
									/**新旧事件比较 */PNEvent oldpnEvent = JsonTools.jsonStringToObject(cacheJson, PNEvent.class);

									// Same date and same number of types: the dot appears only if
									// some new type string is absent from the old ones. For
									// example, old [A, B] and new [A, C] show it, while new [B, A]
									// does not. A different count always shows it.
									if(oldpnEvent.getDate().equals(pnEvent.getDate())){							
										try {
											if(oldpnEvent.getTypes().size()==pnEvent.getTypes().size()){						
												List<String> oldType = new ArrayList<String>();

												for(int i=0;i<oldpnEvent.getTypes().size();i++){
													String typeString = oldpnEvent.getTypes().get(i).getType();
													if (typeString != null) {
														oldType.add(typeString);
													}
												}
												boolean isShowDrop = false;
												for(String string:newsTypes ){
													if(!oldType.contains(string)){isShowDrop=true;}
												}

												/** 显示小红点*/
												if(isShowDrop){iv_event_reddrop.setVisibility(View.VISIBLE);}												
												else{iv_event_reddrop.setVisibility(View.GONE);}
											}
											else{
												/** 显示小红点 */
												iv_event_reddrop.setVisibility(View.VISIBLE);
												
											}
										} catch (Exception e) {
											// Any failure while comparing, such as a null types
											// list in the stored copy, errs toward showing the
											// dot.
											iv_event_reddrop.setVisibility(View.VISIBLE);
										}


									}
									else
									{

										// A different date counts as new data whenever the new
										// event has at least one type.
										if(pnEvent.getTypes().size()>0){iv_event_reddrop.setVisibility(View.VISIBLE);}
										else{iv_event_reddrop.setVisibility(View.GONE);}
									}
								}
								else
								{
									iv_event_reddrop.setVisibility(View.GONE);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							/**更新数据库*/
							ContentValues cv = new ContentValues();
							// The stored row is overwritten after every comparison, whether or not
							// the dot was shown.
							cv.put("valuecache", pneString);				       
							dbHelper.getReadableDatabase().update("buycache", cv, "keycache = ?",new String[] { BUYFRAGMENT_EVENT_CACHE });
						}
						else
						{
							dbHelper.getReadableDatabase().execSQL("INSERT INTO buycache VALUES (NULL, ?, ?)",new String[] { BUYFRAGMENT_EVENT_CACHE, pneString });
						}
					}	

				} 
				else
				{
					// A null types list removes the stored row. The next SQLite read then finds
					// nothing and sets isExistData to false.
					dbHelper.getReadableDatabase().delete("buycache", "keycache = ?",new String[] { BUYFRAGMENT_EVENT_CACHE });

					event_date_empty.setVisibility(View.VISIBLE);
					lv_events.setVisibility(View.GONE);
					
				}		

			} 
			else
			{
				// Same outcome as the request's onFailure. A previously shown local copy stays
				// visible, otherwise both the list and the empty hint are hidden.
				if(isExistData){
					event_date_empty.setVisibility(View.GONE);
					lv_events.setVisibility(View.VISIBLE);
					showEventFailure();	
				}
				else{
					showEventFailure();
					event_date_empty.setVisibility(View.GONE);
					lv_events.setVisibility(View.GONE);
					
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorinfo != null)cursorinfo.close();
		}
	}
	/**
	 * Formats the date through TimeUtils.dateToStr and appends a suffix chosen by isTod. A value
	 * of 0 selects the first suffix and 1 the second. Any other value leaves the label's text
	 * unchanged. A parse error is printed and also leaves the text unchanged.
	 */
	private void showDate(Integer isTod,String date){		
		try {
			String nxtdate = TimeUtils.dateToStr(date);		
			if(isTod!=null){
				if(isTod==0){
					event_data.setText(nxtdate + "（今日）");
				}
				else if(isTod==1){
					event_data.setText(nxtdate + "（下1个交易日）");
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Hiding cancels any pending toast. Showing resets to the hot news tab and re-renders events
	 * from the memory cache, or fetches them when the cache no longer holds an entry.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden){
			myToast.cancel();
		}
		else{
			// Resetting SELECT_EVENT to 0 means that later event failures are deferred and red-dot
			// comparisons are active again.
			SELECT_EVENT = 0;
			hot_news.setTextColor(getActivity().getResources().getColor(R.color.fce));
			hot_news_line.setVisibility(View.VISIBLE);
			tv_events.setTextColor(getActivity().getResources().getColor(R.color.threefour));
			tv_events_line.setVisibility(View.INVISIBLE);
			framelayout_event.setVisibility(View.GONE);
			framelayout_hot_news.setVisibility(View.VISIBLE);
		
			if(cache.containsKey(BUYFRAGMENT_EVENT_CACHE)){
				PNEvent Event = (PNEvent) cache.get(BUYFRAGMENT_EVENT_CACHE);
				if(Event!=null){
					String date = Event.getDate();
					event_date_line.setVisibility(View.VISIBLE);
					event_data.setVisibility(View.VISIBLE);
					Integer isTod = Event.getIsTod();
					List<PNEType> typs = Event.getTypes();
					List<String> newsTypes = new ArrayList<String>();
					if (date != null) {if(isTod!=null){showDate(isTod,date);}	}
					if (typs != null) 
					{
						if (typs.size() > 0) {
							event_date_empty.setVisibility(View.GONE);
							lv_events.setVisibility(View.VISIBLE);
							for (PNEType type : typs) {
								String typeString = type.getType();
								if (typeString != null) {
									newsTypes.add(typeString);
								}
							}
							evevtAdapter.setDate(date);
							evevtAdapter.setList(typs);
						} 
						else {
							event_date_empty.setVisibility(View.VISIBLE);
							lv_events.setVisibility(View.GONE);
						}	
					}
					else
					{
						event_date_empty.setVisibility(View.VISIBLE);
						lv_events.setVisibility(View.GONE);
					}
				}
			}
			else
			{
				loadPNEventsDatas(Constant.MAIN_ANNNOUCEMENT_AFFAIRS);
			}
	
		}
	}

	/**
	 * Load-more is disabled in initView, so this only ends the footer animation.
	 */
	@Override
	public void onFooterLoad(PullToRefreshView view) {
		mScrollView.onFooterLoadFinish();
	}

	/**
	 * Pull-to-refresh. After a 2000 ms delay on the calling thread's looper, it ends the header
	 * animation and then reloads the banners, the combination name and the first stock page
	 * straight from the network. Events are taken from the memory cache if present, otherwise
	 * fetched.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mScrollView.onHeaderRefreshFinish();
					/**广告图片加载接口*/
			
					loadBannerDatas(Constant.MAIN_RECOMD_BANNER);	
					// Banners and stocks skip the memory cache here, unlike message 17, so a
					// refresh always asks the server.
					initCombinationData();
					/**热门股票接口*/ 
			
					start = 0;
					// Resetting start to 0 restarts paging, so the refreshed list is the first
					// page of count items.
					initStockData(start + "",count + "",false);
					
				
					/**更新事件接口*/
					if(cache.containsKey(BUYFRAGMENT_EVENT_CACHE)){
						// Renders the cached event in the same way as onHiddenChanged. A null
						// types list shows the empty hint.
						PNEvent Event = (PNEvent) cache.get(BUYFRAGMENT_EVENT_CACHE);
						if(Event!=null){
							String date = Event.getDate();
							event_date_line.setVisibility(View.VISIBLE);
							event_data.setVisibility(View.VISIBLE);
							Integer isTod = Event.getIsTod();
							List<PNEType> typs = Event.getTypes();
							List<String> newsTypes = new ArrayList<String>();
							if (date != null) {if(isTod!=null){showDate(isTod,date);}	}
							if (typs != null) 
							{
								if (typs.size() > 0) {
									event_date_empty.setVisibility(View.GONE);
									lv_events.setVisibility(View.VISIBLE);
									for (PNEType type : typs) {
										String typeString = type.getType();
										if (typeString != null) {
											newsTypes.add(typeString);
										}
									}
									evevtAdapter.setDate(date);
									evevtAdapter.setList(typs);
								} 
								else {
									event_date_empty.setVisibility(View.VISIBLE);
									lv_events.setVisibility(View.GONE);
								}	
							}
							else
							{
								event_date_empty.setVisibility(View.VISIBLE);
								lv_events.setVisibility(View.GONE);
							}
						}
					}
					else
					{
						loadPNEventsDatas(Constant.MAIN_ANNNOUCEMENT_AFFAIRS);
					}
			}
		},2000);
	}

	/** 股市事件请求失败*/
	private void showEventFailure(){
		// With the events panel open, the failure toast appears immediately when attached.
		// Otherwise the failure is remembered in isEventFailure and reported when the user opens
		// the events tab.
		if(SELECT_EVENT == 1){
			if (getActivity() != null) {
				myToast.showShort(getResources().getString(R.string.datafail));
			}
		}
		else
		{
			isEventFailure = true;
		}
	}
	
	/**顶部更新成功*/
	public void RefreshTextStart(){
		// Formats the current time as HH:mm:ss for the label, for example 14:05:09. A new
		// SimpleDateFormat is created for each call.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss"); 
	    Date now = new Date(System.currentTimeMillis());
	    String label = sdf.format(now);
	    refresh_title_edittext.setVisibility(View.VISIBLE);
	    refresh_title_edittext.setText("更新成功  "+label);
	    // HIDE_REFRESH_HINT hides the "updated" label after REFRESH_HINT_MILLIS (2000 ms).
	    mHandler.sendEmptyMessageDelayed(HIDE_REFRESH_HINT, REFRESH_HINT_MILLIS);
	}
	
	/**
	 * Requests the official combination list limited to one entry of type "1". Only the first
	 * combination's name is needed for tv_first_cmbname.
	 */
	private void initCombinationData(){
		RequestParams requestParams = new RequestParams();
		requestParams.put("start","0");
		requestParams.put("limit","1");
		requestParams.put("type","1");
		loadCombination(Constant.COMBINATION_OFFICIAL_LIST,requestParams);
	}
	/**
	 * On a 200 response, parses the message as a list of GroupList and writes each name into
	 * tv_first_cmbname. The last name wins, which with limit 1 is the only one. An empty body or
	 * an exception leaves the text as it was.
	 */
	private void loadCombination(String url,final RequestParams requestParams){
		RequstClient.get(url,requestParams, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				if ("".equals(data)) {
				} 
				else {
					try{
						RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class); 
						if (respObj != null&& respObj.getCode().equals("200")) {                  
							String cmbString = JsonTools.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();
							LinkedList<GroupList> list = gson.fromJson(cmbString,new TypeToken<LinkedList<GroupList>>() {}.getType());		
							// A null list throws here, and the surrounding catch absorbs it.
							for(GroupList groupList : list){                                                
								tv_first_cmbname.setText(groupList.getName());
							}					
						} 					                      		                          		
			
					}
					catch(Exception e){}
				}
			}
			@Override
			public void onFailure(String error, String message) {
				
			super.onFailure(error, message);
			}			
			@Override
			public void onFinish() {
					super.onFinish();
			}
		}));
	}

}
