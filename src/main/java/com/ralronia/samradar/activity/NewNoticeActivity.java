/*
 * Shows a paged list of announcements for the stock code or combination id passed in the intent,
 * in a pull-to-refresh list. initData and initupData build the same request (code or id, start,
 * limit) and differ only in the handler they use. MyNewAnnounceAsyncTask serves the first load and
 * pull-down refresh, and MyNewAnnounceUpAsyncTask serves pull-up paging. Both append results to
 * showNewAnnounceDatas, which the adapter displays, and advance the shared offset noticeStart by
 * count after each non-empty page.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.adapter.NewAnnounceAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.AnnounceBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.LinkedList;

public class NewNoticeActivity extends Activity{
	private ListView actualListView;
	private MyToast myToast;
	private PullToRefreshListView listview;
	private LinkedList<AnnounceBean> showNewAnnounceDatas = new LinkedList<AnnounceBean>();
	/**
	 * The page size sent as limit, and also the step by which noticeStart advances.
	 */
	public int count=20;
	private Handler handler;
	private String stockCode;
	private int STOCKS_PAGE=1;
	/**
	 * These flags are static, so they outlive a single screen; onCreate resets both for each new
	 * instance. ISCONTINUELOAD is cleared when a pull-up finds no more data.
	 */
	public static boolean ISCONTINUELOAD = true;
	private static boolean IS_REFRESH = false;
	/**
	 * Holds only the most recently parsed page; each response replaces it.
	 */
	private LinkedList<AnnounceBean> list = new LinkedList<AnnounceBean>();
	private NewAnnounceAdapter adapter;
	private ProgressBar pb_announcelist;
	private boolean isCombination = false;//是否是组合
	public static boolean ISFIRST = true;
	/**
	 * Offset of the next page; 0 means the next non-empty response clears the list first. With
	 * count 20, the first load asks for start 0 and leaves 20, a pull-up asks for start 20 and
	 * leaves 40, and a pull-down asks for start 0 again.
	 */
	private int noticeStart = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_new_notice);

		handler=new Handler();
		stockCode = getIntent().getStringExtra("code");
		isCombination = getIntent().getBooleanExtra("isCombination", false);
		ISFIRST = true;
		ISCONTINUELOAD = true;
		initTitle();
		initView();
		showNewAnnounceDatas.clear();
		noticeStart = 0;
		initData(noticeStart+"", count+"");
		 //友盟推送
	    PushAgent.getInstance(this).onAppStart();
	}
	
	private void initData(String start,String pageSize){
		// Combinations are queried by id at COMBINATION_BASE_ANNOUNCE and single stocks by code at
		// COMPANY_ANNOUNCE; start and limit are the same for both.
		if(isCombination){
			RequestParams params = new RequestParams();
			params.put("id", stockCode);
			params.put("start", start);
			params.put("limit", pageSize);
			MyNewAnnounceAsyncTask(Constant.COMBINATION_BASE_ANNOUNCE, params);
		}else{
			RequestParams params = new RequestParams();
			params.put("code", stockCode);
			params.put("start", start);
			params.put("limit", pageSize);
			MyNewAnnounceAsyncTask(Constant.COMPANY_ANNOUNCE, params);
		}
	}
	/**
	 * Sends the same request as initData but routes it to the pull-up handler, which reports the
	 * end of data and does not show the progress bar.
	 */
	private void initupData(String start,String pageSize){
		if(isCombination){
			RequestParams params = new RequestParams();
			params.put("id", stockCode);
			params.put("start", start);
			params.put("limit", pageSize);
			MyNewAnnounceUpAsyncTask(Constant.COMBINATION_BASE_ANNOUNCE, params);
		}else{
			RequestParams params = new RequestParams();
			params.put("code", stockCode);
			params.put("start", start);
			params.put("limit", pageSize);
			MyNewAnnounceUpAsyncTask(Constant.COMPANY_ANNOUNCE, params);
		}
	}

	private void initTitle() {
		MySearchTitle title=(MySearchTitle)findViewById(R.id.screen_new_notice_title);
		title.setLeftLayoutImg(R.drawable.navigation_bar_icon_back);
		title.setSingleTextTtile("公告");
		title.setShowOrHideRightBtn(false);

		title.setLeftLayoutListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initView() {
		myToast = new MyToast(this);
		listview = (PullToRefreshListView) findViewById(R.id.stocks_new_notice_listview);
		// BOTH enables pull-down at the top and pull-up at the bottom; onRefresh tells them apart
		// by whether the header loading layout is showing.
		listview.setMode(PullToRefreshBase.Mode.BOTH);

		actualListView=listview.getRefreshableView();
		adapter = new NewAnnounceAdapter(this);
		adapter.setList(showNewAnnounceDatas);
		actualListView.setDivider(null);
		listview.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		listview.setAdapter(adapter);
		pb_announcelist = (ProgressBar) findViewById(R.id.pb_announcelist);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
	    	
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
					if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
						Tools.showRefreshView(listview);
						// Resetting the offset before the request makes the handler clear the old
						// items instead of appending duplicates.
						noticeStart = 0;
						initData(noticeStart+"",count+"");
				     } else {
				    	 Tools.showRefreshView(listview);
				    	 initupData(noticeStart+"", count+"");
				    }
			
			}
		});
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Any toast from this screen is cancelled when it leaves the foreground.
		if(myToast!=null){
			myToast.cancel();
		}
	}


	/**
	 * 最新的异步刷新公告数据
	 * @param url
	 * @param params
	 */
	private void MyNewAnnounceAsyncTask(String url,RequestParams params){
		RequstClient.get(url,params ,new LoadCacheResponseLoginouthandler(this,new LoadDatahandler(){

			@Override
			public void onStart() {
				super.onStart();
				pb_announcelist.setVisibility(View.VISIBLE);
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// An empty body, or any exception while parsing (for example a missing code, which
				// throws on equals), shows the data-failure toast. A code other than "200" or a
				// null message is silently ignored.
				if(!"".equals(content)){
					try {
						RespObj respObj=JsonTools.jsonStringToObject(content, RespObj.class);
						if(respObj.getMessage()!=null&&respObj.getCode().equals("200")){
							String message=JsonTools.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();
							list = gson.fromJson(message,new TypeToken<LinkedList<AnnounceBean>>() {}.getType());
							if(list!=null&&list.size()>0){
								// Clearing happens only once a non-empty page arrives, so an empty
								// refresh result keeps the old items on screen.
								if(noticeStart == 0){ //需要清空以前的 数据
									showNewAnnounceDatas.clear();
								}
								for(AnnounceBean info:list){
									showNewAnnounceDatas.addLast(info);
								}
								adapter.setList(showNewAnnounceDatas);
								// ISFIRST makes the adapter be attached again only after the first
								// successful load of this screen.
								if(ISFIRST){
									ISFIRST = false;
									listview.setAdapter(adapter);
								}
								noticeStart = noticeStart + count;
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
			public void onFailure(String error, String content) {
				super.onFailure(error,content);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Hides the progress bar and ends the pull animation once the request finishes.
				pb_announcelist.setVisibility(View.GONE);
				 // 下拉刷新完成时调用此方法  
				listview.onRefreshComplete();
			}
			
		}));
	}
	/**
	 * 上拉加载异步读取新的数据
	 * @param url
	 * @param params
	 */
	private void MyNewAnnounceUpAsyncTask(String url,RequestParams params){
		RequstClient.get(url,params ,new LoadCacheResponseLoginouthandler(this,new LoadDatahandler(){

			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if(!"".equals(content)){
					try {
						RespObj respObj=JsonTools.jsonStringToObject(content, RespObj.class);
						if(respObj.getMessage()!=null&&respObj.getCode().equals("200")){
							String message=JsonTools.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();
							list = gson.fromJson(message,new TypeToken<LinkedList<AnnounceBean>>() {}.getType());
							// An empty or missing page marks the end of the list: ISCONTINUELOAD
							// is cleared and the user is told there is no more data. noticeStart
							// stays where it is, so the next pull-up asks for the same offset
							// again.
							if(list!=null&&list.size()>0){
								if(noticeStart == 0){ //需要清空以前的 数据
									showNewAnnounceDatas.clear();
								}
								for(AnnounceBean info:list){
									showNewAnnounceDatas.addLast(info);
								}
								adapter.setList(showNewAnnounceDatas);
								noticeStart = noticeStart + count;
							}else{
								ISCONTINUELOAD = false;
								myToast.showShort("已经是最后一条数据");
							}
		        		}
					} catch (Exception e) {
						myToast.showShort(getResources().getString(R.string.datafail));
					}
				}else{
					// Unlike the first-load handler, an empty body here also stops further
					// loading.
					ISCONTINUELOAD = false;
					myToast.showShort(getResources().getString(R.string.datafail));
				}
			}
			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error,content);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				pb_announcelist.setVisibility(View.GONE);
				 // 下拉刷新完成时调用此方法  
				listview.onRefreshComplete();
			}
			
		}));
	}
}
