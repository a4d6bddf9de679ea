/*
 * Shows a paged list of research reports for the id passed in the launching Intent, loaded from a
 * JSON endpoint with start and limit offsets. onCreate loads the first page, pulling down reloads
 * from offset 0, and pulling up asks for the next page at researchStart. Both request callbacks
 * parse the reply into ResearchReport items, append them to mListItems (clearing it first when the
 * offset is 0), pass the list to the adapter, and advance researchStart by count only when the
 * page is non-empty. The adapter draws each report, maps its csfr rating code to a label and
 * colour, and starts other screens when a row is tapped.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.ResearchReport;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ResearchMoreActivity extends Activity implements OnClickListener{
	TextView tv_back;
	/**
	 * Backing list for both request callbacks. The adapter copies it at construction, but after
	 * the first setListReports call the adapter holds this same instance, so later appends go
	 * straight into what it displays.
	 */
	private LinkedList<ResearchReport> mListItems = new LinkedList<ResearchReport>();
	private PullToRefreshListView lv_researchmorelist;
	StockBean stockBean;
	private ListView actualListView;
	private ProgressBar pb_analystsortlist;
	private String id;
	ListReportAdapter listReportAdapter;
	private MyToast myToast ;
	/**
	 * Page size. The offset advances by this amount per page.
	 */
	private final int count=20;
	/**
	 * Offset of the next page to request. It is reset to 0 in onCreate and on pull-down, and grows
	 * by count after each non-empty page: 0, then 20, then 40.
	 */
	private int researchStart=0;
	/**
	 * Static, so every instance of this screen shares it. onCreate sets it to true, and the
	 * pull-up callback sets it to false when a page comes back empty.
	 */
	public static boolean ISCONTINUELOAD=true;
	public static boolean ISFIRST =true;//是否第一次进入该界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.researchmore_layout);
		initView();	
		// Both statics are reset on each creation because they are static and would otherwise keep
		// values from an earlier instance. initView has to run before initData, since the
		// callbacks use the progress bar, list view and adapter.
		ISFIRST =true;
		ISCONTINUELOAD=true;
		id=this.getIntent().getStringExtra("id");
		researchStart=0;
		initData(researchStart+"",count+"");
		PushAgent.getInstance(this).onAppStart();
	}
	
	/**
	 * Pull-up "load more" request. Unlike the first-load path, it does not show the progress bar
	 * on start, and an empty page produces a "last item" toast and clears ISCONTINUELOAD.
	 */
	private void MyResearchReportUpValueAsyncTask(String path, RequestParams maprequestParams){

		RequstClient.get(path, maprequestParams,
				new LoadCacheResponseLoginouthandler(ResearchMoreActivity.this,new LoadDatahandler() {
			
			public void onStart() {
				super.onStart();
			}

			@SuppressWarnings("unchecked")
			public void onSuccess(String response) {
				super.onSuccess(response);
				// An empty reply shows the data-failure toast. Any exception thrown while parsing
				// a non-empty reply is caught and shows the same toast.
				if(!"".equals(response)){	
					try {
						RespObj respObj = JsonTools.jsonStringToObject(response, RespObj.class);
						// The list is read only when the code is "200" and the message is
						// non-null. Any other code is ignored without a toast.
						if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
							// The message is written back out as a JSON string so that Gson can
							// read it as a typed LinkedList through the TypeToken.
							String json = JsonTools.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();	
							LinkedList<ResearchReport> listResearchReport = gson.fromJson(json,
									new TypeToken<LinkedList<ResearchReport>>() {
									}.getType());
							if(listResearchReport !=null &&listResearchReport.size()>0){
								// At offset 0 the old items are cleared, so a refresh replaces the
								// list instead of appending to it. The clear happens only when the
								// new page has items, so an empty reply leaves the old list in
								// place.
								if(researchStart==0){		
									mListItems.clear();
								}
								for (ResearchReport info : listResearchReport) {
									mListItems.addLast(info);
								}				
								listReportAdapter.setListReports(mListItems);
								// The offset moves only after a non-empty page. From start 0, the
								// next pull-up requests start=20.
								researchStart =researchStart+count;
							}else{
								ISCONTINUELOAD=false;
								myToast.showShort("已经是最后一条数据");
							}
						}
					} catch (Exception e) {
						myToast.showShort(getResources().getString(R.string.datafail));
					}
				}else{
					myToast.showShort(getResources().getString(R.string.datafail));
				}
			}					
			public void onFailure(String content, String error) {
				super.onFailure(content, error);
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			
			// onFinish runs after either success or failure. It hides the progress bar and ends
			// the pull-to-refresh animation, without which the header or footer spinner would keep
			// showing.
			public void onFinish() {
				super.onFinish();
				pb_analystsortlist.setVisibility(View.GONE);
				lv_researchmorelist.onRefreshComplete();
			}
		}));	
	}
	
	/**
	 * First-load and pull-down request. It shows the progress bar when the request starts, and
	 * onFinish hides it again.
	 */
	private void MyResearchReportValueAsyncTask(String path, RequestParams maprequestParams){

		RequstClient.get(path, maprequestParams,
				new LoadCacheResponseLoginouthandler(ResearchMoreActivity.this,new LoadDatahandler() {
					
			public void onStart() {
				super.onStart();
				pb_analystsortlist.setVisibility(View.VISIBLE);
			}
			@SuppressWarnings("unchecked")
			public void onSuccess(String response) {
				super.onSuccess(response);
				if(!"".equals(response)){	
					try {
						RespObj respObj = JsonTools.jsonStringToObject(response, RespObj.class);
						if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
							String json = JsonTools.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();	
							LinkedList<ResearchReport> listResearchReport = gson.fromJson(json,
									new TypeToken<LinkedList<ResearchReport>>() {
									}.getType());
							// On this path an empty page leaves both the list and the offset
							// unchanged and shows no message.
							if(listResearchReport !=null &&listResearchReport.size()>0){
								if(researchStart==0){		
									mListItems.clear();
								}
								for (ResearchReport info : listResearchReport) {
									mListItems.addLast(info);
								}				
								listReportAdapter.setListReports(mListItems);
								// While ISFIRST is true, the adapter is also set on the
								// pull-to-refresh view, in addition to the inner ListView set in
								// initView.
								if(ISFIRST==true){
									lv_researchmorelist.setAdapter(listReportAdapter);
								}
								lv_researchmorelist.invalidate();
								researchStart =researchStart+count;
							}
						}
					} catch (Exception e) {
						myToast.showShort(getResources().getString(R.string.datafail));
					}
				}else{
					myToast.showShort(getResources().getString(R.string.datafail));
				}
			}		
			public void onFailure(String content, String error) {
				super.onFailure(content, error);
				myToast.showShort(getResources().getString(R.string.datafail));
			}		
			public void onFinish() {
				super.onFinish();		
				pb_analystsortlist.setVisibility(View.GONE);
				lv_researchmorelist.onRefreshComplete();
			}
		}));	
	}
	
	/**
	 * Builds the views and the adapter, and wires the back button and the refresh listener.
	 * onCreate calls it before any request is sent.
	 */
	private void initView() {
		myToast= new MyToast(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		lv_researchmorelist = (PullToRefreshListView) findViewById(R.id.lv_researchmorelist);
		pb_analystsortlist = (ProgressBar) findViewById(R.id.pb_analystsortlist);
		// BOTH allows pulling from the top and from the bottom. onRefresh tells the two apart by
		// which loading layout is showing.
		lv_researchmorelist.setMode(Mode.BOTH);
		listReportAdapter = new ListReportAdapter(mListItems);
		actualListView = lv_researchmorelist.getRefreshableView();
		actualListView.setDivider(null);
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		actualListView.setAdapter(listReportAdapter);
		lv_researchmorelist.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header pull resets the offset to 0 and reloads through initData. A footer pull
				// asks for the page at the current offset through initupData.
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
					Tools.showRefreshView(lv_researchmorelist);
					researchStart=0;
					initData(researchStart+"",count+"");
				} else {
					Tools.showRefreshView(lv_researchmorelist);
					initupData(researchStart+"",count+"");
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancelling the toast on pause stops a pending message from staying on screen after the
		// user leaves.
		if(myToast!=null)myToast.cancel();
	}
	/**
	 * Sends id, start and limit as request parameters, all as strings; the first load sends "0"
	 * and "20". The reply is handled by the first-load callback.
	 */
	private void initData(String start,String limit) {
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		requestParams.put("start", start);
		requestParams.put("limit", limit);	
		MyResearchReportValueAsyncTask("http://m.portal.example/portalmobile/researcher/report.json",requestParams);		
	}
	/**
	 * Sends the same parameters to the same endpoint, but hands the reply to the pull-up callback.
	 */
	private void initupData(String start,String limit) {
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		requestParams.put("start", start);
		requestParams.put("limit", limit);	
		MyResearchReportUpValueAsyncTask("http://m.portal.example/portalmobile/researcher/report.json",requestParams);		
	}
	class ListReportAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<ResearchReport> listReports = new ArrayList<ResearchReport>();

		/**
		 * The constructor copies the given entries into its own list. setListReports later
		 * replaces that list with the caller's instance.
		 */
		public ListReportAdapter(List<ResearchReport> listReports_) {
			if (listReports_ != null) {
				listReports.addAll(listReports_);
			}
			mInflater = getLayoutInflater();
		}

		/**
		 * notifyDataSetChanged makes the list view ask for its count and rows again, so new items
		 * appear.
		 */
		public void setListReports(List<ResearchReport> listReports_) {
			this.listReports = listReports_;
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return listReports.size();
		}
		@Override
		public Object getItem(int position) {
			return listReports.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new row is inflated and its child views are looked up only when there is no
			// recycled view. Otherwise the cached ViewHolder is read back from the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.analysts_detailnews,
						null);
				holder = new ViewHolder();
				holder.tv_detainlnewsname = (TextView) convertView
						.findViewById(R.id.tv_detainlnewsname);
				holder.tv_detainlnewscode= (TextView) convertView
						.findViewById(R.id.tv_detainlnewscode);
				holder.tv_detainlnewstitle = (TextView) convertView
						.findViewById(R.id.tv_detainlnewstitle);
				holder.tv_detainlnewstime = (TextView) convertView
						.findViewById(R.id.tv_detainlnewstime);
				holder.tv_detainlnewscsfr=(TextView) convertView
						.findViewById(R.id.tv_detainlnewscsfr);
				holder.layout_detailnews = (LinearLayout) convertView
						.findViewById(R.id.layout_detailnews);//个股组
				holder.layout_reportdetail = (LinearLayout) convertView
						.findViewById(R.id.layout_reportdetail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ResearchReport researchReport = (ResearchReport) getItem(position);
			holder.tv_detainlnewsname.setText(researchReport.getName().getSzh());
			// Only the part before the first underscore is shown as the code: "abc_x" shows "abc",
			// and a value with no underscore is shown whole.
			String[] stockcode = researchReport.getSecu().split("_");
			holder.tv_detainlnewscode.setText(stockcode[0]);
			holder.tv_detainlnewstitle.setText(researchReport.getTitl().getSzh());
			holder.tv_detainlnewstime.setText(researchReport.getRdt());	
			// Rows are recycled, so the rating label is cleared before the checks below; otherwise
			// a reused row could keep the previous report's label. Codes 1 and 2 use red, 3 uses
			// grey, and 4 and 5 use green.
			int red = getResources().getColor(R.color.fce);
			int green = getResources().getColor(R.color.eb7);
			int grey= getResources().getColor(R.color.ffa);
			// Codes "1" to "5" map to a label and a colour. Any other value leaves the label empty.
			holder.tv_detainlnewscsfr.setText("");
			if(researchReport.getCsfr().equals("1")){
				holder.tv_detainlnewscsfr.setText("买入");
				holder.tv_detainlnewscsfr.setTextColor(red);
			}
			if(researchReport.getCsfr().equals("2")){
				holder.tv_detainlnewscsfr.setText("增持");
				holder.tv_detainlnewscsfr.setTextColor(red);
			}
			if(researchReport.getCsfr().equals("3")){
				holder.tv_detainlnewscsfr.setText("中性");
				holder.tv_detainlnewscsfr.setTextColor(grey);
			}
			if(researchReport.getCsfr().equals("4")){
				holder.tv_detainlnewscsfr.setText("减持");
				holder.tv_detainlnewscsfr.setTextColor(green);
			}
			if(researchReport.getCsfr().equals("5")){
				holder.tv_detainlnewscsfr.setText("卖出");
				holder.tv_detainlnewscsfr.setTextColor(green);
			}
			// These final copies let the listeners reach this row's views. The listeners are set
			// again on every bind, so a recycled row always acts on its current report.
			final LinearLayout layout =holder.layout_detailnews;
			holder.layout_detailnews.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Highlights the row and builds a StockBean from the full secu value and the
					// name. It then opens IndustyDetailActivity with industry_sort "1", flag true
					// and the bean.
					layout.setBackgroundColor(getResources().getColor(R.color.white66));	
					stockBean=new StockBean(researchReport.getSecu(),
							researchReport.getName().getSzh(), "", "");
					Intent intent=new Intent(ResearchMoreActivity.this,IndustyDetailActivity.class);
					intent.putExtra("industry_sort", "1");
					intent.putExtra("flag", true);
					intent.putExtra("industry", stockBean);
					startActivity(intent);
				}
			});
			final LinearLayout layoutnew =holder.layout_reportdetail;
			holder.layout_reportdetail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// ReportDetailActivity opens only when the report has a bio value, which is
					// passed as "code". Otherwise a toast says the report body is not available.
					if(researchReport.getBio()!=null){
						layoutnew.setBackgroundColor(getResources().getColor(R.color.white66));	
						Intent intent=new Intent(ResearchMoreActivity.this,ReportDetailActivity.class);
						intent.putExtra("code", researchReport.getBio());
						startActivity(intent);
					}else{
						myToast.showShort("暂未收录该研报正文");
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the child views of one inflated row, so getView does not repeat findViewById each
	 * time the row is reused.
	 */
	public static class ViewHolder {
		TextView tv_detainlnewsname;
		TextView tv_detainlnewscode;
		TextView tv_detainlnewstitle;
		TextView tv_detainlnewstime;
		TextView tv_detainlnewscsfr;
		LinearLayout layout_detailnews;
		LinearLayout layout_reportdetail;

	}
}
