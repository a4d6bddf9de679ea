/*
 * Shows one company's paged list of news, announcements or research reports, chosen by the
 * Click_flag extra of the launching intent. onCreate reads the extras and fires the first request,
 * and the pull-to-refresh list then triggers reloads (pull down) or next pages (pull up). Each
 * request goes through RequstClient with a handler that unwraps a RespObj and passes its message
 * JSON to a show* method. That method either replaces the list and its adapter or appends to the
 * list the current adapter already holds. The field start is shared state: it is the offset sent
 * with every request.
 */
package com.ralronia.samradar.activity.moreinformationlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.AnnounceFileActivity;
import com.ralronia.samradar.activity.NewsActivity;
import com.ralronia.samradar.activity.ReportDetailActivity;
import com.ralronia.samradar.baseActivity.BaseActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.javaBean.ReportBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class IndustryInfoMoreNewsListActivity extends BaseActivity implements
		View.OnClickListener{

	private TextView tv_headtitle;
	/**
	 * Refresh mode is set to BOTH in initView, so this view fires both pull-down reloads and
	 * pull-up page loads.
	 */
	private PullToRefreshListView lv_today_information;
	private ProgressBar pb_todayInfo;
	private MyToast myToast;
	private ListView actualListView;
	/**
	 * Backing list for ListNewsAdapter; the adapter keeps this same reference, so items appended
	 * here show after notifyDataSetChanged.
	 */
	LinkedList<HotNews> listDetails;
	LinkedList<HotNews> announceNewslist;
	LinkedList<ReportBean> reportNewslist;
	ListNewsAdapter listNewsAdapter;
	ListAnnounceNewsAdapter listAnnounceNewsAdapter;
	ListReportNewsAdapter listReportNewsAdapter;
	private Context myContext;//上下文对象
	/**
	 * Offset of the next page sent as the "start" parameter; reset to 0 on a pull-down reload and
	 * set to the list size after each load that adds rows.
	 */
	private int start = 0;
	private final int count=20;
	/**
	 * When true, the next news result is appended to listDetails instead of replacing it, and the
	 * progress bar stays hidden.
	 */
	private boolean isnewsrefer=false;//是否是新闻滚动
	private boolean isannouncerefer=false;//是否是公告滚动
	private boolean isreportrefer=false;//是否是研报滚动
	private TextView tv_finish;//标题栏返回按钮
	private String secu_code;
	String industry_sort;
	/**
	 * Selects the list type: 0 news, 1 announcements, 2 research reports; any other value loads
	 * nothing.
	 */
	int Click_flag;
	String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newslivemorefragment_layout);
		Intent intent=getIntent();
		myContext=this;
		// getExtras() returns null when the intent carries no extras, so the launching intent must
		// supply them.
		secu_code=intent.getExtras().getString("secu_code");
		industry_sort=intent.getExtras().getString("industry_sort");
		Click_flag=intent.getExtras().getInt("Click_flag");
		title=intent.getExtras().getString("title");
		initView();
		// Resetting the offset before the first request makes it fetch the first page.
		start=0;
		if(Click_flag==0)
		{
			tv_headtitle.setText("新闻");
			showData();
		}
		if(Click_flag==1){
			tv_headtitle.setText("公告");
			showAnnounceData();
		}
		if(Click_flag==2){
			tv_headtitle.setText("研报");
			showReportData();
		}
	}
	private void initView()
	{
		tv_finish=(TextView)findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
		tv_headtitle=(TextView)findViewById(R.id.tv_headtitle);
		// Placeholder title; onCreate overwrites it according to Click_flag.
		tv_headtitle.setText("新闻");
		myToast = new MyToast(this);
		pb_todayInfo = (ProgressBar) findViewById(R.id.pb_todayInfo);
		lv_today_information=(PullToRefreshListView)findViewById(R.id.lv_today_information);		
		lv_today_information.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView=lv_today_information.getRefreshableView();	
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Tools.showRefreshView(lv_today_information);
		lv_today_information.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header (pull-down) refresh reloads from offset 0 and clears every append flag,
				// so the result replaces the current list.
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
					Tools.showRefreshView(lv_today_information);
					isnewsrefer=false;//下拉
					isannouncerefer=false;
					isreportrefer=false;
					start=0;
					if(Click_flag==0)
					{
						showData();						
					}
					else if(Click_flag==1){
						showAnnounceData();
					} 
					else if(Click_flag==2){
						showReportData();
					}
				} else {
					isnewsrefer=true;
					isannouncerefer=true;
					isreportrefer=true;
					Tools.showRefreshView(lv_today_information);
					if(Click_flag==0)
					{
						showData();						
					}
					else if(Click_flag==1){
						showAnnounceData();
					} 
					else if(Click_flag==2){
						showReportData();
					}
				}
			}
		});
	}
	
	private void showData() 
	{
		RequestParams requestParams = new RequestParams();
		// The offset is sent as text; for example after a first page of 20 rows this is "20".
		requestParams.put("start", start + "");
		requestParams.put("limit", "20");
		// The news request names the company key "secu_code", while the announcement and report
		// requests send the same value as "code".
		requestParams.put("secu_code", secu_code);
		MyHotNewsValueAsyncTask("http://m.newsportal.example/portalmobile/news/hot.json",requestParams);
	}
	
	private void showAnnounceData() 
	{
		RequestParams requestParams = new RequestParams();
		requestParams.put("start", start + "");
		requestParams.put("limit", "20");
		requestParams.put("code", secu_code);
		MyAnnounceNewsValueAsyncTask(Constant.COMPANY_ANNOUNCE,requestParams);
	}
	
	private void showReportData() 
	{
		RequestParams requestParams = new RequestParams();
		requestParams.put("start", start + "");
		requestParams.put("limit", "20");
		requestParams.put("code", secu_code);
		MyReportNewsValueAsyncTask(Constant.COMPANY_REPORT,requestParams);
	}
	
	/**
	 * Issues the report request; its handler parses the response and passes it to showReportNews,
	 * then always stops the progress bar and the refresh animation in onFinish.
	 */
	private void MyReportNewsValueAsyncTask(String url,RequestParams requestParams) {
		RequstClient.get(
				url, requestParams,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					public void onStart() {
						super.onStart();
						// The full-screen progress bar is shown only for a first load or pull-down
						// reload; a pull-up load relies on the list's own footer indicator.
						if(isreportrefer==false)
						{
							pb_todayInfo.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// An empty body is ignored; nothing is shown and the list keeps its rows.
						if(!"".equals(data))
						{
							try {
								RespObj obj = JsonTools.jsonStringToObject(data,
										RespObj.class);
								// Only a response with code "200" and a non-null message is used;
								// the message object is re-serialised to JSON so Gson can read it
								// as a typed list.
								if (obj.getMessage() != null&&obj.getCode().equals("200")) {
									String json = JsonTools.objectToJsonString(obj.getMessage());
									showReportNews(json);
								}
							} catch (Exception e) {
								myToast.showShort(getResources().getString(
										R.string.datafail));
							}
						}
					}
					
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
					}
					
					@Override
					public void onFinish() {
						// Runs after success or failure, so the list's refresh state is always
						// completed and a later pull can start again.
						super.onFinish();
						pb_todayInfo.setVisibility(View.GONE);
						lv_today_information.onRefreshComplete();
					}
				}));
	}
	
	/**
	 * Issues the announcement request; same flow as the report request, ending in
	 * showAnnounceNews.
	 */
	private void MyAnnounceNewsValueAsyncTask(String url,RequestParams requestParams) {
		RequstClient.get(
				url, requestParams,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					public void onStart() {
						super.onStart();
						if(isannouncerefer==false)
						{
							pb_todayInfo.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if(!"".equals(data))
						{
							try {
								RespObj obj = JsonTools.jsonStringToObject(data,
										RespObj.class);
								if (obj.getMessage() != null&&obj.getCode().equals("200")) {
									String json = JsonTools.objectToJsonString(obj.getMessage());
									showAnnounceNews(json);
								}
							} catch (Exception e) {
								myToast.showShort(getResources().getString(
										R.string.datafail));
							}
						}
					}
					
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						pb_todayInfo.setVisibility(View.GONE);
						lv_today_information.onRefreshComplete();
					}
				}));
	}
	
	/**
	 * Issues the news request; same flow as the report request, ending in showHotNews.
	 */
	private void MyHotNewsValueAsyncTask(String url,RequestParams requestParams) {
		RequstClient.get(
				url, requestParams,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					public void onStart() {
						super.onStart();
						if(isnewsrefer==false)
						{
							pb_todayInfo.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if(!"".equals(data))
						{
							try {
								RespObj obj = JsonTools.jsonStringToObject(data,
										RespObj.class);
								if (obj.getMessage() != null&&obj.getCode().equals("200")) {
									String json = JsonTools.objectToJsonString(obj.getMessage());
									showHotNews(json);
								}
							} catch (Exception e) {
								myToast.showShort(getResources().getString(
										R.string.datafail));
							}
						}
					}
					
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						pb_todayInfo.setVisibility(View.GONE);
						lv_today_information.onRefreshComplete();
					}
				}));
	}
	/**
	 * Turns a JSON array into HotNews rows and either appends or replaces, depending on
	 * isnewsrefer and whether an adapter already exists.
	 */
	private void showHotNews(String json) {
		Gson gson = new Gson();
		// Append needs the list and adapter from an earlier load; if the first load returned
		// nothing they are null and even a pull-up takes the replace branch.
		if (isnewsrefer && listDetails != null && listNewsAdapter != null)
		{
			LinkedList<HotNews> listItems= gson.fromJson(json,new TypeToken<LinkedList<HotNews>>(){}.getType());
			if (listItems != null)
			{
				for (int i = 0; i < listItems.size(); i++) 
				{
					listDetails.addLast(listItems.get(i));
				}
				listNewsAdapter.notifyDataSetChanged();
				// Moves the offset to the new total; for example 20 rows plus a page of 15 gives
				// start = 35. An empty page leaves start unchanged.
				start = listDetails.size();
			}
		}
		else{
			// Replace branch: a new adapter is built around the parsed list. On a null or empty
			// result the current adapter and start are left as they were.
			listDetails = gson.fromJson(json,new TypeToken<LinkedList<HotNews>>(){}.getType());
			if (listDetails == null || listDetails.size() == 0) {
			}
			else
			{
				listNewsAdapter = new ListNewsAdapter(listDetails);
					actualListView.setAdapter(listNewsAdapter);
				start = listDetails.size();
			}
		}
	}
	/**
	 * Same append-or-replace logic as showHotNews, for announcements held as HotNews rows.
	 */
	private void showAnnounceNews(String json) {
		Gson gson = new Gson();
		if (isannouncerefer && announceNewslist != null && listAnnounceNewsAdapter != null) 
		{
			LinkedList<HotNews> listItems= gson.fromJson(json,
					new TypeToken<LinkedList<HotNews>>(){}.getType());
			if (listItems != null) 
			{
				for (int i = 0; i < listItems.size(); i++) 
				{
					announceNewslist.addLast(listItems.get(i));
				}
				listAnnounceNewsAdapter.notifyDataSetChanged();
				start = announceNewslist.size();
			}
		}
		else
		{
			announceNewslist = gson.fromJson(json,new TypeToken<LinkedList<HotNews>>(){}.getType());
			if (announceNewslist == null || announceNewslist.size() == 0) {
			}
			else
			{
				listAnnounceNewsAdapter = new ListAnnounceNewsAdapter(announceNewslist);
					actualListView.setAdapter(listAnnounceNewsAdapter);
				start = announceNewslist.size();
			}
		}
	}
	/**
	 * Same append-or-replace logic as showHotNews, for ReportBean rows.
	 */
	private void showReportNews(String json) {
		Gson gson = new Gson();
		if (isreportrefer && reportNewslist != null && listReportNewsAdapter != null) 
		{
			LinkedList<ReportBean> listItems= gson.fromJson(json,
					new TypeToken<LinkedList<ReportBean>>(){}.getType());
			if (listItems != null) 
			{
				for (int i = 0; i < listItems.size(); i++) 
				{
					reportNewslist.addLast(listItems.get(i));
				}
				listReportNewsAdapter.notifyDataSetChanged();
				start = reportNewslist.size();
			}
		}
		else
		{
			reportNewslist = gson.fromJson(json,new TypeToken<LinkedList<ReportBean>>(){}.getType());
			if (reportNewslist == null || reportNewslist.size() == 0) {
			}
			else
			{
				listReportNewsAdapter = new ListReportNewsAdapter(reportNewslist);
					actualListView.setAdapter(listReportNewsAdapter);
				start = reportNewslist.size();
			}
		}
	}
	
	/**
	 * Binds announcement rows; a tap opens the announcement file only when the item has a value
	 * for getAurl.
	 */
	class ListAnnounceNewsAdapter extends BaseAdapter
	{
		/**
		 * Taken from the enclosing activity when the adapter is built, so it inflates with the
		 * activity's context.
		 */
		private LayoutInflater mInflater = getLayoutInflater();
		private List<HotNews> listdata;
		public ListAnnounceNewsAdapter(List<HotNews> listdata) {
			this.listdata = listdata;
		}
		public int getCount() {
			return listdata.size();
		}
		public Object getItem(int position) {
			return listdata.get(position);
		}
		public long getItemId(int position) {
			// Positions double as ids, so ids shift whenever the list is replaced.
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard row recycling: a row is inflated once and its looked-up views are cached in
			// a ViewHolder tag for reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.industry_detailnews,null);
				holder = new ViewHolder();
				
				holder.tv_detail_newstitle_item=(TextView)convertView.findViewById(R.id.tv_detail_newstitle_item);
				holder.tv_detail_newstime_item=(TextView)convertView.findViewById(R.id.tv_detail_newstime_item);
				holder.detailnews_layout=(LinearLayout)convertView.findViewById(R.id.detailnews_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				final HotNews hotNews=(HotNews)getItem(position);
				// The announcement title comes from getTitl, unlike the news adapter, which uses
				// getTitle.
				holder.tv_detail_newstitle_item.setText(hotNews.getTitl());
				holder.tv_detail_newstime_item.setText(hotNews.getDt());
				holder.detailnews_layout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						if(hotNews.getAurl() != null)
						{
							Intent newsdetail=new Intent(myContext,AnnounceFileActivity.class);
							// Passes the whole HotNews item plus the page title given to this
							// activity.
							newsdetail.putExtra("hotnews", hotNews);
							newsdetail.putExtra("title", title);
							startActivity(newsdetail);
						}
						else
						{
							myToast.showShort("该公告暂无公告详情文件");
						}
					}
				});
			} catch (Exception e) {
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			return convertView;
		}
	}
	
	/**
	 * Shared by all three adapters because they inflate the same row layout with the same view
	 * ids.
	 */
	public static class ViewHolder {
		TextView tv_detail_newstitle_item;
		TextView tv_detail_newstime_item;
		LinearLayout detailnews_layout;
	}
	
	class ListReportNewsAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater = getLayoutInflater();
		private List<ReportBean> listdata;
		public ListReportNewsAdapter(List<ReportBean> listdata) {
			this.listdata = listdata;
		}
		public int getCount() {
			return listdata.size();
		}
		public Object getItem(int position) {
			return listdata.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.industry_detailnews,null);
				holder = new ViewHolder();
				
				holder.tv_detail_newstitle_item=(TextView)convertView.findViewById(R.id.tv_detail_newstitle_item);
				holder.tv_detail_newstime_item=(TextView)convertView.findViewById(R.id.tv_detail_newstime_item);
				holder.detailnews_layout=(LinearLayout)convertView.findViewById(R.id.detailnews_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				final ReportBean reportBean=(ReportBean)getItem(position);
				// A null getTitl() throws here and is reported through the catch below.
				holder.tv_detail_newstitle_item.setText(reportBean.getTitl().getSzh());
				holder.tv_detail_newstime_item.setText(reportBean.getRdt());
				holder.detailnews_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(myContext,ReportDetailActivity.class);
						// The detail page receives only the value of getBio under the key "code".
						intent.putExtra("code", reportBean.getBio());
						startActivity(intent);
					}
				});
			} catch (Exception e) {
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			return convertView;
		}
	}
	
	/**
	 * Binds news rows; a tap opens NewsActivity with the item id and the industry_sort extra
	 * received by this activity.
	 */
	class ListNewsAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater = getLayoutInflater();
		private List<HotNews> listdata;
		public ListNewsAdapter(List<HotNews> listdata) {
			this.listdata = listdata;
		}
		public int getCount() {
			return listdata.size();
		}
		public Object getItem(int position) {
			return listdata.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.industry_detailnews,null);
				holder = new ViewHolder();
				
				holder.tv_detail_newstitle_item=(TextView)convertView.findViewById(R.id.tv_detail_newstitle_item);
				holder.tv_detail_newstime_item=(TextView)convertView.findViewById(R.id.tv_detail_newstime_item);
				holder.detailnews_layout=(LinearLayout)convertView.findViewById(R.id.detailnews_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				final HotNews hotNews=(HotNews)getItem(position);
				holder.tv_detail_newstitle_item.setText(hotNews.getTitle());
				holder.tv_detail_newstime_item.setText(hotNews.getDt());
				holder.detailnews_layout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Intent intentNews = new Intent(myContext,
								NewsActivity.class);
						intentNews.putExtra("id", hotNews.getId());
						intentNews.putExtra("industry_sort", industry_sort);
						// Fixed type value passed through unchanged to the detail page.
						intentNews.putExtra("typ", "301");
						startActivity(intentNews);
					}
				});
				// Drops the year: "yyyy-MM-dd HH:mm" is shown as "MM-dd HH:mm". A time in another
				// format throws to the catch below. The title, the unshortened time and the click
				// listener are then already set.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date date = sdf.parse(hotNews.getDt());
				SimpleDateFormat sdfnew = new SimpleDateFormat("MM-dd HH:mm");
				holder.tv_detail_newstime_item.setText(sdfnew.format(date));
			} catch (Exception e) {
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			return convertView;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (myToast != null) {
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
	}
	/**
	 * Only the title-bar back button is handled; it closes the page.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish:
			finish();
			break;
		default:
			break;
		}
	}
}
