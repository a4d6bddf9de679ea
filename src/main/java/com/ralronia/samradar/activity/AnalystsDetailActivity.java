/*
 * Shows one analyst's detail screen. It covers the analyst's base profile, prediction accuracy for
 * the week, month or year tab (types "1", "2", "3"), the first four research reports, and a follow
 * control for logged-in users. onCreate appends the "id" extra to per-section cache keys. For each
 * section it then either renders the SystemCache entry or fetches the data through RequstClient,
 * whose success callbacks render the result and cache it for later visits and tab switches. Follow
 * requests need a login key from Tools. When the stored key is "app", getLoginPkey first fetches a
 * key and then replays the check, follow or unfollow request named by its tag.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ImageLoader;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.AccuracyInfo;
import com.ralronia.samradar.javaBean.AnalysisInfo;
import com.ralronia.samradar.javaBean.ResearchReport;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.RoundProgressBar;
import com.ralronia.samradar.widgets.RectangleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered in initView as the click listener for the back view, the three period tabs, the sort
 * row, the more-reports row and both follow controls, so onClick dispatches all of them by view
 * id.
 */
public class AnalystsDetailActivity extends Activity implements OnClickListener{
	MyToast mytoast;
	TextView tv_none;
	TextView tv_testsort;
	TextView tv_testwei;
	//-----排名
	LinearLayout layout_analystssort;
	TextView tv_accuracysort;
	//-----研究报告
	TextView tv_detailanalystsname;
	ProgressBar pb_analystsdetailbar;
	ProgressBar pb_analystsbar;
	TextView tv_analystsdetailname;
	TextView tv_analystsdetailnumber;
	TextView tv_analystsdetaildept;
	RectangleImageView civ_analystshead;
	ListView lv_analystslist;
	private RoundProgressBar cv_analysts;
	TextView tv_back;
	/**
	 * Analyst id from the launching Intent. It is sent as "id", "code" or "fid" depending on the
	 * endpoint, and is the suffix of every cache key.
	 */
	String id;
	ImageLoader imageLoader;
	//-----切换
	TextView bt_week;
	TextView bt_month;
	TextView bt_year;
	//-----预测结果
	TextView tv_analystsresultnumber;
	TextView tv_analystsnumberpositive;
	TextView tv_positvivepercent;
	TextView tv_negativepercent;
	//-----切换类型
	private String TYPE = "1";
	// 跳转
	private int SKIP = 0;
	/**
	 * Holds the period label, or the "too few reports" text that showAccuracyInfo writes when the
	 * rank is 0.
	 */
	TextView tv_testshort;
	//文件Helper（基础数据）
	private MyDatabaseHelper dbHelper;
	/**
	 * Tapping this row opens the full report list, but only when listReports is non-empty.
	 */
	LinearLayout layout_moreresearch;
	//listView适配器
	ListNewsAdapter listNewsAdapter;
	StockBean stockBean;
	private ImageView iv_industrydetail;
	/**
	 * Current follow state. Only the check, follow and unfollow responses set it, and both follow
	 * controls read it to choose between unfollowing and following.
	 */
	private boolean isFriend;
	private Button bt_add_friends;
	String userid;
	String uuid;
	private MyApplication myApplicationData;
	private SystemCache systemCache;
	String loginPhoneNumber;
	/**
	 * True when the "first_login" preferences hold a non-empty "isLoginIn" value. It gates the
	 * follow-status query in onCreate and onResume, and both follow controls in onClick.
	 */
	boolean isloginuser=false;
	private RelativeLayout research_layout;//研报layout
	private FrameLayout analyst_prediction_layout;//预测准确率FrameLayout
	private LinearLayout ll_addordelete_friend,analysts_report_layout,layout_predict;
    private RelativeLayout analyst_head_layout;//分析师头部信息
    private FrameLayout framelayout_cv;
   //--------Cache数据---------------------
	private final String ANALYSTSDETAIL="AnalystsDetailActivity";
	/**
	 * Each key becomes prefix + section name + analyst id once onCreate appends the id. For
	 * example, id "A1" gives "AnalystsDetailActivityreportCacheA1".
	 */
	private StringBuilder ResearchBaseCache=new StringBuilder(ANALYSTSDETAIL).append("researchBaseCache");
	private StringBuilder ReportCache=new StringBuilder(ANALYSTSDETAIL).append("reportCache");
	private StringBuilder RankCache=new StringBuilder(ANALYSTSDETAIL).append("rankCache");
	/**
	 * The period keys are built from RankCache's text rather than sharing its builder. Appending
	 * the id to one of them therefore leaves RankCache and the other two unchanged. With id "A1"
	 * the week key ends as "AnalystsDetailActivityrankCacheweekA1".
	 */
	private StringBuilder WeekRankCache=new StringBuilder(RankCache.toString()).append("week");
	private StringBuilder MonthRankCache=new StringBuilder(RankCache.toString()).append("month");
	private StringBuilder YearRankCache=new StringBuilder(RankCache.toString()).append("year");
	/**
	 * Lifetime argument passed with every SystemCache.put on this screen. The base, report and all
	 * three period entries share it.
	 */
	private int CacheTime=300;
	/**
	 * Latest report list, replaced wholesale by each report response. The more-reports click
	 * checks it for at least one entry before opening the full list.
	 */
	private List<ResearchReport> listReports = new ArrayList<ResearchReport>();
	/**
	 * Set when the sort screen or a report body is opened. onResume then re-queries the follow
	 * state on return and clears it.
	 */
	private boolean isrefresh=false;
	/**
	 * Follow type saved by showAddData, so that getLoginPkey can resend the follow request with
	 * the same type after it fetches a key.
	 */
	private String UPDATE_TYPE="";
	private final String TAG=ANALYSTSDETAIL;
	/**
	 * These three tags tell getLoginPkey which request to resend once a fresh key has been stored.
	 */
	private final String FRIENDCHECK=ANALYSTSDETAIL+"friendcheck";
	private final String ADDFRIEND=ANALYSTSDETAIL+"addfriend";
	private final String DELETEFRIEND=ANALYSTSDETAIL+"deletefriend";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up every view in it.
		setContentView(R.layout.analysts_detail);
		// Must run before the cache checks below, which use the bound views, the image loader and
		// the systemCache that initView creates.
		initView();
		// A missing extra yields null here, and StringBuilder.append then adds the text "null" to
		// every key.
		id = getIntent().getStringExtra("id");
		//初始化CacheKey
		ResearchBaseCache=ResearchBaseCache.append(id);
		ReportCache=ReportCache.append(id);
		WeekRankCache=WeekRankCache.append(id);
		MonthRankCache=MonthRankCache.append(id);
		YearRankCache=YearRankCache.append(id);
		myApplicationData = (MyApplication) getApplication();
		uuid = myApplicationData.getUuid();
		
		
		// A non-empty stored value marks a logged-in user and becomes userid. Otherwise the device
		// uuid is used and the follow row is hidden further down.
		SharedPreferences customerInfo = getSharedPreferences("first_login",
				Activity.MODE_PRIVATE);
		loginPhoneNumber = customerInfo.getString("isLoginIn", "");

		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isloginuser = true;
		} else {
			userid = uuid;
			isloginuser = false;
		}
	
		//研报基础数据
		if(systemCache.containsKey(ResearchBaseCache.toString())){
			try{
			AnalysisInfo analysisInfo=(AnalysisInfo) systemCache.get(ResearchBaseCache.toString());
			tv_detailanalystsname.setText(analysisInfo.getName());
			tv_analystsdetailname.setText(analysisInfo.getName());
			tv_analystsdetailnumber.setText(analysisInfo.getCertn());
			tv_analystsdetaildept.setText(analysisInfo.getOrg());
			imageLoader.DisplayImage(analysisInfo.getPht(), civ_analystshead);
			//分析师基础信息显示
			analyst_head_layout.setVisibility(View.VISIBLE);
			}catch (Exception e) {
			}
		}else{
			RequestParams params = new RequestParams();
			params.put("id",id);
			loadResercherValueDatas("http://m.radarportal.example/portalmobile/researcher/base.json", params);//分析师基础数据
		}
		// Only the week key is checked here because TYPE starts as "1", the week tab. The month
		// and year data load when their tabs are clicked. A cached null hides both prediction
		// areas.
		if(systemCache.containsKey(WeekRankCache.toString())){
			try{
			AccuracyInfo accuracyInfo=(AccuracyInfo) systemCache.get(WeekRankCache.toString());
			if(accuracyInfo != null){
				showAccuracyInfo(accuracyInfo);
			}else{
				analyst_prediction_layout.setVisibility(View.GONE);
				layout_predict.setVisibility(View.GONE);
			}
			}catch (Exception e) {}
		}else{
			RequestParams params = new RequestParams();
			params.put("code", id);
			params.put("type", "1");
			loadResearchRankDatas("http://m.radarportal.example/portalmobile/researcher/accuracy/info", params,"1");
		}
		// The cast from the cache is unchecked. A cached list is rendered at once, and the
		// ListView is stretched so that every row is laid out.
		if(systemCache.containsKey(ReportCache.toString())){
			try{
			analysts_report_layout.setVisibility(View.VISIBLE);
			research_layout.setVisibility(View.VISIBLE);
			listReports=(List<ResearchReport>) systemCache.get(ReportCache.toString());
			
			listNewsAdapter=new ListNewsAdapter(listReports);
			lv_analystslist.setAdapter(listNewsAdapter);
			setListViewHeightBaseonChildren(lv_analystslist);
			}catch (Exception e) {}
		}else{
			// Requests only the first page: start 0, limit 4. The more-reports screen shows the
			// rest.
			RequestParams params = new RequestParams();
			params.put("start", "0");
			params.put("limit", "4");
			params.put("id", id);
			loadResearchReportValueDatas("http://m.radarportal.example/portalmobile/researcher/report.json", params);//分析师研究报告数据
		}
		// Guests never query follow status, so the follow row stays hidden for them.
		if(isloginuser){//判断是否登录状态
			showData(id);
		}else{
			ll_addordelete_friend.setVisibility(View.GONE);
		}
		PushAgent.getInstance(AnalystsDetailActivity.this).onAppStart();
	}
	
	/**
	 * Asks whether the current user follows analyst fid, always with type "2". If the stored key
	 * is anything other than "app", the check goes out directly. If it is "app", a key is fetched
	 * first and getLoginPkey resends the check under the FRIENDCHECK tag.
	 */
	private void showData(String fid) {
		String loginPkey = Tools.getLoginPKey(this);
		if(!loginPkey.equals("app")){
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);// 登录返回的key
			params.put("fid", fid);
			params.put("type", "2");
			loadCheckIsFriendsDatas(Constant.ACCOUNT_FOLLOW_CHECK, params,loginPkey);
		}else{
			String uid = Tools.getLoginInfoString(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);// id
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,"app",fid,FRIENDCHECK);
		}
	}

	/**
	 * Follow request with the same key handling as showData. The type is stored in UPDATE_TYPE
	 * before anything is sent, so that a replay after a key fetch uses it. onClick always passes
	 * "2".
	 */
	private void showAddData(String fid,String type) {
		UPDATE_TYPE = type;
		String loginPkey = Tools.getLoginPKey(this);
		if(!loginPkey.equals("app")){
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);// 登录返回的key
			params.put("fid",  fid);
			params.put("type", type);
			loadAddFriendDatas(Constant.ACCOUNT_FOLLOW, params,loginPkey);
		}else{
			String uid = Tools.getLoginInfoString(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);// id
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,"app",fid,ADDFRIEND);
		}
	}
	/**
	 * Unfollow counterpart of showAddData. It always sends type "2" and is replayed under the
	 * DELETEFRIEND tag when a key must be fetched first.
	 */
	private void showDeleteData(String fid) {
		String loginPkey = Tools.getLoginPKey(this);
		if(!loginPkey.equals("app")){
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);// 登录返回的key
			params.put("fid", fid);
			params.put("type", "2");
			loadDeleteFriendDatas(Constant.ACCOUNT_UNFOLLOW, params,loginPkey);
		}else{
			String uid = Tools.getLoginInfoString(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);// id
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,"app",fid,DELETEFRIEND);
		}
	}

	/**
	 * Binds every view and click listener, and creates the toast, database helper, image loader
	 * and cache that the later methods use without null checks.
	 */
	private void initView() {
		//初始化MyToast
		mytoast=new MyToast(this);
		tv_none=(TextView) findViewById(R.id.tv_none);
		tv_testsort=(TextView) findViewById(R.id.tv_testsort);
		tv_testwei=(TextView) findViewById(R.id.tv_testwei);
		tv_testshort=(TextView) findViewById(R.id.tv_testshort);
		//文件初始化
		dbHelper = new MyDatabaseHelper(this.getApplicationContext(),
				"mystock.db3", 1);
		layout_analystssort=(LinearLayout) findViewById(R.id.layout_analystssort);
		layout_analystssort.setOnClickListener(this);
		tv_accuracysort=(TextView) findViewById(R.id.tv_accuracysort);
        imageLoader=new ImageLoader(getApplicationContext());
        layout_moreresearch=(LinearLayout) findViewById(R.id.layout_moreresearch);
        layout_moreresearch.setOnClickListener(this);
		pb_analystsdetailbar=(ProgressBar) findViewById(R.id.pb_analystsdetailbar);
		pb_analystsbar=(ProgressBar) findViewById(R.id.pb_analystsbar);
		tv_detailanalystsname=(TextView)findViewById(R.id.tv_detailanalystsname);
		tv_analystsdetailname=(TextView) findViewById(R.id.tv_analystsdetailname);
		tv_analystsdetailnumber=(TextView) findViewById(R.id.tv_analystsdetailnumber);
		tv_analystsdetaildept=(TextView) findViewById(R.id.tv_analystsdetaildept);
		tv_analystsresultnumber=(TextView) findViewById(R.id.tv_analystsresultnumber);
		tv_analystsnumberpositive=(TextView) findViewById(R.id.tv_analystsnumberpositive);
		tv_positvivepercent=(TextView) findViewById(R.id.tv_positvivepercent);
		tv_negativepercent=(TextView) findViewById(R.id.tv_negativepercent);
		civ_analystshead=(RectangleImageView) findViewById(R.id.civ_analystshead);
		lv_analystslist=(ListView)findViewById(R.id.lv_analystslist);
		// A null divider makes getDividerHeight return 0. The divider term in
		// setListViewHeightBaseonChildren then adds nothing.
		lv_analystslist.setDivider(null);
		tv_back=(TextView)findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		cv_analysts=(RoundProgressBar) findViewById(R.id.cv_analysts);
		// The ring width is given in dip and converted to pixels, so the ring keeps the same
		// physical thickness on every screen density.
		cv_analysts.setRoundWidth(Tools.dip2px(this,19));
		cv_analysts.setCricleProgressColor(this.getResources().getColor(R.color.fce4));
		bt_week=(TextView) findViewById(R.id.bt_week);
		bt_week.setOnClickListener(this);
		bt_month=(TextView) findViewById(R.id.bt_month);
		bt_month.setOnClickListener(this);
		bt_year=(TextView) findViewById(R.id.bt_year);
		bt_year.setOnClickListener(this);
		iv_industrydetail = (ImageView) findViewById(R.id.iv_industrydetail);
		iv_industrydetail.setOnClickListener(this);
 
		//---------焦点问题------------
		civ_analystshead.requestFocus();
		civ_analystshead.setFocusable(true);
		civ_analystshead.setFocusableInTouchMode(true);
		//---------SystemCache-------------
		systemCache=new SystemCache();
		ll_addordelete_friend = (LinearLayout) findViewById(R.id.ll_addordelete_friend);
		analysts_report_layout = (LinearLayout) findViewById(R.id.analysts_report_layout);
		research_layout = (RelativeLayout) findViewById(R.id.research_layout);
		analyst_prediction_layout=(FrameLayout) findViewById(R.id.analyst_prediction_layout);
		layout_predict = (LinearLayout) findViewById(R.id.layout_predict);
		analyst_head_layout=(RelativeLayout) findViewById(R.id.analyst_head_layout);
		framelayout_cv =(FrameLayout) findViewById(R.id.framelayout_cv);
		bt_add_friends = (Button) findViewById(R.id.bt_add_friends);
		bt_add_friends.setOnClickListener(this);
	}
	/**
	 * Fetches the analyst's base profile. On a "200" response with a message, the message is
	 * parsed as AnalysisInfo, cached, and shown, with a single space for any null name,
	 * certificate number or organisation. An empty body or a non-200 code does nothing. Parse
	 * exceptions and network failures show the data-failure toast.
	 */
	private void loadResercherValueDatas(String url,RequestParams params){
		RequstClient.get(url,params,
				new LoadCacheResponseLoginouthandler(AnalystsDetailActivity.this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess( String str) {
						super.onSuccess(str);
						try{
							if(str!=null && !"".equals(str)){
								RespObj respObj=JsonTools.jsonStringToObject(str, RespObj.class);
							if(respObj.getCode().equals("200") && respObj.getMessage() != null){
								// The message comes back as a generic object. It is serialised to
								// JSON text again so that it can be parsed into the target bean.
								String message=JsonTools.objectToJsonString(respObj.getMessage());
							AnalysisInfo analysisInfo=JsonTools.jsonStringToObject(message, AnalysisInfo.class);
							if(analysisInfo != null){
							//分析师基础信息显示
							analyst_head_layout.setVisibility(View.VISIBLE);
							//Cache处理(分析师基础信息)
							systemCache.put(ResearchBaseCache.toString(), analysisInfo, CacheTime);
							//分析师姓名
							if(analysisInfo.getName()!=null){
							tv_detailanalystsname.setText(analysisInfo.getName());
							tv_analystsdetailname.setText(analysisInfo.getName());
							}else{
								//分析师姓名
								tv_detailanalystsname.setText(" ");
								tv_analystsdetailname.setText(" ");
							}
								//分析师号码
							if(analysisInfo.getCertn()!=null){
							tv_analystsdetailnumber.setText(analysisInfo.getCertn());
							}else{
								tv_analystsdetailnumber.setText(" ");
							}
								//分析师所属机构
							if(analysisInfo.getOrg()!=null){
							tv_analystsdetaildept.setText(analysisInfo.getOrg());
							}else{
								tv_analystsdetaildept.setText(" ");
							}
							// Loads the photo from the profile's image URL into the rectangular
							// head view through ImageLoader.
							imageLoader.DisplayImage(analysisInfo.getPht(), civ_analystshead);
							}else{
								// A null parse result leaves the text fields unset and shows the
								// default portrait instead.
								civ_analystshead.setImageDrawable(getResources().getDrawable(R.drawable.own_pic_logout));
							}
							}
							}
						}catch (Exception e) {
							mytoast.showShort(getResources().getString(R.string.datafail));						}
					}
					@Override
					public void onFailure(String arg0, String arg1) {
						super.onFailure(arg0, arg1);
						mytoast.showShort(getResources().getString(R.string.datafail));
					}
					@Override
					public void onFinish() {
						super.onFinish();
					}
				}));
	}
	/**
	 * Fetches accuracy for one period. Type picks the cache key for the result: "1" is week, "2"
	 * is month and any other value is year. pb_analystsbar is visible from onStart until onFinish,
	 * whatever the outcome.
	 */
	private void loadResearchRankDatas(String url,RequestParams params,final String Type){
		RequstClient.get(url,params,
				new LoadCacheResponseLoginouthandler(AnalystsDetailActivity.this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						pb_analystsbar.setVisibility(View.VISIBLE);
					}
					@Override
					public void onSuccess( String str) {
						super.onSuccess(str);
						// An empty body is ignored without a toast and nothing is cached.
						if(!"".equals(str)){
							try{
								RespObj respObj=JsonTools.jsonStringToObject(str, RespObj.class);
								if(respObj.getCode().equals("200") && respObj.getMessage() != null){
									String message=JsonTools.objectToJsonString(respObj.getMessage());
								    AccuracyInfo accuracyInfo=JsonTools.jsonStringToObject(message, AccuracyInfo.class);
								    if(accuracyInfo != null){
								    	showAccuracyInfo(accuracyInfo);
								    	// The entry is cached only after it has been rendered. A
								    	// null bean is never cached, so the next tab click
								    	// requests it again.
								    	if(Type.equals("1")){
							    			systemCache.put(WeekRankCache.toString(), accuracyInfo, CacheTime);
							    		}else if(Type.equals("2")){
							    			systemCache.put(MonthRankCache.toString(), accuracyInfo, CacheTime);
							    		}else{
							    			systemCache.put(YearRankCache.toString(), accuracyInfo, CacheTime);
							    		}
									}else{
										analyst_prediction_layout.setVisibility(View.GONE);
										layout_predict.setVisibility(View.GONE);
									}
								}
							}catch(Exception e){
								mytoast.showShort(getResources().getString(R.string.datafail));
							}
						}
					}
					@Override
					public void onFailure(String arg0, String arg1) {
						super.onFailure(arg0, arg1);
						mytoast.showShort(getResources().getString(R.string.datafail));
					}
					@Override
					public void onFinish() {
						super.onFinish();
						pb_analystsbar.setVisibility(View.GONE);
					}
				}));
	}
	/**
	 * Fetches the first reports. The parsed list replaces listReports and is cached. A fresh
	 * adapter is then attached and the ListView is resized. A null list shows the failure toast
	 * and leaves the previous rows in place.
	 */
	private void loadResearchReportValueDatas(String url,RequestParams params){
		RequstClient.get(url,params,
				new LoadCacheResponseLoginouthandler(AnalystsDetailActivity.this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						pb_analystsdetailbar.setVisibility(View.VISIBLE);
					}
					@Override
					public void onSuccess(String str) {
						super.onSuccess(str);
						if(!"".equals(str)){
						try{
							RespObj respObj=JsonTools.jsonStringToObject(str, RespObj.class);
							if(respObj.getCode().equals("200") && respObj.getMessage() != null){
								String message=JsonTools.objectToJsonString(respObj.getMessage());
								Gson gson = new Gson();
								// A TypeToken is needed because Gson cannot learn the element type
								// of a generic List from a plain Class.
								listReports = gson.fromJson(
										message,new TypeToken<List<ResearchReport>>() {
										}.getType());
						if(listReports != null){
							//研究报告显示
							analysts_report_layout.setVisibility(View.VISIBLE);
							research_layout.setVisibility(View.VISIBLE);
							//Cache处理
							systemCache.put(ReportCache.toString(), listReports, CacheTime);
							listNewsAdapter=new ListNewsAdapter(listReports);
							lv_analystslist.setAdapter(listNewsAdapter);
							//自适应listView高度
							setListViewHeightBaseonChildren(lv_analystslist);
						}else{
							mytoast.showShort(getResources().getString(R.string.datafail));
						}
						}
						}catch(Exception e){
							mytoast.showShort(getResources().getString(R.string.datafail));
						}
					}
				}
					@Override
					public void onFailure(String arg0, String arg1) {
						super.onFailure(arg0, arg1);
						mytoast.showShort(getResources().getString(R.string.datafail));
					}
					@Override
					public void onFinish() {
						super.onFinish();
						pb_analystsdetailbar.setVisibility(View.GONE);
					}
				}));
	}
	
	/**
	 * Fixes the ListView height to the sum of its row heights plus the dividers, so that all rows
	 * are laid out at once. Each row is inflated through the adapter and measured with unspecified
	 * specs (measure(0,0)). For example, four rows of 120 px with a 0 divider give 480 px. A null
	 * list or a null adapter leaves the height unchanged.
	 */
	private void setListViewHeightBaseonChildren(ListView lv_analystslist2) {
		if (lv_analystslist2 == null) {
			return;
		}
		// 获取listview的adapter
		ListAdapter listAdapter = lv_analystslist2.getAdapter(); 
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, lv_analystslist2); 
			// 计算子项View 的宽高
			listItem.measure(0, 0); 
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight(); 
		}
		
		ViewGroup.LayoutParams params = lv_analystslist2.getLayoutParams();
		params.height = totalHeight+ (lv_analystslist2.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		lv_analystslist2.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back://返回
			finish();
			break;
		// Both follow controls run the same toggle, and guests get no response. The button only
		// changes when the server reply arrives in the add or delete callbacks.
		case R.id.iv_industrydetail://关注分析师
			if(isloginuser){
				if(isFriend){//如果是关注状态，删除
					showDeleteData(id);
				}else{//如果没关注，添加
					showAddData(id,"2");
				}
			}
			break;
		case R.id.bt_add_friends://关注分析师
			if(isloginuser){
			if(isFriend){//如果是关注状态，删除
				showDeleteData(id);
			}else{//如果没关注，添加
				showAddData(id,"2");
			}
			}
			break;
		// Each period tab relabels the heading and highlights itself. It then shows the cached
		// accuracy or fetches it, and records TYPE so that the sort screen opens on the same
		// period.
		case R.id.bt_week://一周
			tv_testshort.setText("一周准确率");
			resetBackground();
			bt_week.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_select));
			bt_month.setBackgroundColor(getResources().getColor(R.color.white));
			bt_year.setBackgroundColor(getResources().getColor(R.color.white));
			// A cached entry is reused for the cache lifetime. Otherwise a type "1" request fills
			// this key.
			if(systemCache.containsKey(WeekRankCache.toString())){
				AccuracyInfo accuracyInfo=(AccuracyInfo) systemCache.get(WeekRankCache.toString());
				showAccuracyInfo(accuracyInfo);
			}else{
			RequestParams params = new RequestParams();
			params.put("code", id);
			params.put("type", "1");
			loadResearchRankDatas("http://m.radarportal.example/portalmobile/researcher/accuracy/info", params,"1");
			}
			TYPE = "1";
			break;
		case R.id.bt_month://一个月
			tv_testshort.setText("一月准确率");
			resetBackground();
			bt_month.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_select));
			bt_year.setBackgroundColor(getResources().getColor(R.color.white));
			bt_week.setBackgroundColor(getResources().getColor(R.color.white));
			if(systemCache.containsKey(MonthRankCache.toString())){
				AccuracyInfo accuracyInfo=(AccuracyInfo) systemCache.get(MonthRankCache.toString());
				showAccuracyInfo(accuracyInfo);
			}else{
			RequestParams params = new RequestParams();
			params.put("code", id);
			params.put("type", "2");
			loadResearchRankDatas("http://m.radarportal.example/portalmobile/researcher/accuracy/info", params,"2");
			}
			TYPE = "2";
			break;
		// The year tab sends type "3", which loadResearchRankDatas stores under the year key.
		case R.id.bt_year://季度
			tv_testshort.setText("季度准确率");
			resetBackground();
			bt_year.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_select));
			bt_week.setBackgroundColor(getResources().getColor(R.color.white));
			bt_month.setBackgroundColor(getResources().getColor(R.color.white));
			if(systemCache.containsKey(YearRankCache.toString())){
				AccuracyInfo accuracyInfo=(AccuracyInfo) systemCache.get(YearRankCache.toString());
				showAccuracyInfo(accuracyInfo);	
			}else{
			RequestParams params = new RequestParams();
			params.put("code", id);
			params.put("type", "3");
			loadResearchRankDatas("http://m.radarportal.example/portalmobile/researcher/accuracy/info", params,"3");
			}
			TYPE = "3";
			break;
		// The sort screen receives the period TYPE, SKIP (the zero-based rank, for example 4 for
		// rank 5) and the analyst id. Setting isrefresh makes onResume recheck follow status on
		// return.
		case R.id.layout_analystssort://跳转排行榜
			Intent intentSort=new Intent(this,AnalystsSortActivity.class);
			intentSort.putExtra("type", TYPE);
			intentSort.putExtra("skip", SKIP);
			intentSort.putExtra("id", id);
			startActivity(intentSort);
			isrefresh=true;
			break;
		case R.id.layout_moreresearch:
			// The check uses the first page loaded on this screen. With no reports, a toast
			// replaces the navigation.
			if(listReports != null && listReports.size()>0){
			Intent intentmore=new Intent(this,ResearchMoreActivity.class);
			intentmore.putExtra("id", id);
			startActivity(intentmore);
			}else{
				mytoast.showShort("暂无更多研报");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Callers then give the chosen tab the selected drawable and paint the other two white.
	 */
	private void resetBackground(){
		
		bt_week.setBackgroundColor(getResources().getColor(R.color.black66));
		bt_month.setBackgroundColor(getResources().getColor(R.color.black66));
		bt_year.setBackgroundColor(getResources().getColor(R.color.black66));
	}
	
	//---------数据源---------------------------
	//ViewHold
		public static class ViewHolder {
			/**
			 * Row views are looked up once per inflated row and kept as that row's tag, so
			 * recycled rows skip findViewById.
			 */
			TextView tv_detainlnewsname;
			TextView tv_detainlnewscode;
			TextView tv_detainlnewstitle;
			TextView tv_detainlnewstime;
			TextView tv_detainlnewscsfr;
			LinearLayout layout_detailnews;
			LinearLayout layout_reportdetail;
		}
	
	/**
	 * Renders each ResearchReport as a row with stock name, code, title, date and rating. The
	 * adapter keeps the list it was built with, so a later reassignment of the activity's
	 * listReports does not affect an adapter that already exists.
	 */
	class ListNewsAdapter extends BaseAdapter {
		private List<ResearchReport> listReports;
		private LayoutInflater mInflater;
		public ListNewsAdapter(List<ResearchReport> listNews) {
			this.listReports = listNews;
			mInflater = getLayoutInflater();

		}
		@Override
		public int getCount() {
			// How many items are in the data set represented by this Adapter.
			// 在此适配器中所代表的数据集合的条目数
			return listReports.size();
		}
		@Override
		public Object getItem(int position) {
			// Get the data item associated with the specified position in the
			// data set.
			// 获取数据集合中与指定索引对应的数据项
			return listReports.get(position);
		}
		/**
		 * The position doubles as the row id. The ids are therefore not stable when the list
		 * changes.
		 */
		@Override
		public long getItemId(int position) {
			// Get the row id associated with the specified position in the list.
			// 取在列表中与指定索引对应的行id
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView如果为空，则使用LayoutInflater
			// 去加载布局，如果不为空，则直接对convertView进行重用
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view. Otherwise the holder is
			// taken from its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.analysts_detailnews, null);
				holder = new ViewHolder();
				holder.tv_detainlnewsname=(TextView) convertView.findViewById(R.id.tv_detainlnewsname);
				holder.tv_detainlnewscode=(TextView) convertView.findViewById(R.id.tv_detainlnewscode);
				//研报标题
				holder.tv_detainlnewstitle=(TextView) convertView.findViewById(R.id.tv_detainlnewstitle);
				holder.tv_detainlnewstime=(TextView) convertView.findViewById(R.id.tv_detainlnewstime);
				holder.tv_detainlnewscsfr=(TextView) convertView.findViewById(R.id.tv_detainlnewscsfr);
				holder.layout_detailnews=(LinearLayout) convertView.findViewById(R.id.layout_detailnews);
				holder.layout_reportdetail=(LinearLayout) convertView.findViewById(R.id.layout_reportdetail);
				convertView.setTag(holder);
			} else {
				// Get holder back...much faster than inflate
				// 比充气更快
				holder = (ViewHolder) convertView.getTag();
			}
			// Any exception while filling the row, such as a missing name or title, is printed,
			// and the view is returned with whatever it already held.
			try{
			final ResearchReport researchReport = (ResearchReport)getItem(position);
			holder.tv_detainlnewsname.setText(researchReport.getName().getSzh());
			
			// Only the part before the first underscore is shown as the code. For example,
			// "600000_SH" displays as "600000".
			String[] secucode=researchReport.getSecu().split("_");
			holder.tv_detainlnewscode.setText(secucode[0]);
			//研报标题
			holder.tv_detainlnewstitle.setText(researchReport.getTitl().getSzh());
			holder.tv_detainlnewstime.setText(researchReport.getRdt());
			int colorsz=AnalystsDetailActivity.this.getResources().getColor(R.color.fce);
			int coloris=AnalystsDetailActivity.this.getResources().getColor(R.color.eb7);
			int colorf=AnalystsDetailActivity.this.getResources().getColor(R.color.ffa);
			
			// Ratings "1" to "5" each get their own label. "1" and "2" share colour fce, "3" uses
			// ffa, and "4" and "5" use eb7. Any other value matches no branch and sets nothing.
			if(researchReport.getCsfr().equals("1")){
				holder.tv_detainlnewscsfr.setText("买入");
				holder.tv_detainlnewscsfr.setTextColor(colorsz);
			}
			if(researchReport.getCsfr().equals("2")){
				holder.tv_detainlnewscsfr.setText("增持");
				holder.tv_detainlnewscsfr.setTextColor(colorsz);
			}
			if(researchReport.getCsfr().equals("3")){
				holder.tv_detainlnewscsfr.setText("中性");
				holder.tv_detainlnewscsfr.setTextColor(colorf);
			}
			if(researchReport.getCsfr().equals("4")){
				holder.tv_detainlnewscsfr.setText("减持");
				holder.tv_detainlnewscsfr.setTextColor(coloris);
			}
			if(researchReport.getCsfr().equals("5")){
				holder.tv_detainlnewscsfr.setText("卖出");
				holder.tv_detainlnewscsfr.setTextColor(coloris);
			}
			final LinearLayout layout=holder.layout_detailnews;
			// Tapping the stock part opens IndustyDetailActivity with a StockBean built from the
			// report's security code and name, plus the extras industry_sort "1" and flag true.
			holder.layout_detailnews.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					layout.setBackgroundColor(getResources().getColor(R.color.white66));
					stockBean=new StockBean(researchReport.getSecu(), researchReport.getName().getSzh(), "", "");
					Intent intent=new Intent(AnalystsDetailActivity.this,IndustyDetailActivity.class);
					intent.putExtra("industry_sort", "1");
					intent.putExtra("flag", true);
					intent.putExtra("industry", stockBean);
					startActivity(intent);
				}
			});
			final LinearLayout layoutnew=holder.layout_reportdetail;
			holder.layout_reportdetail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The report body opens only when bio is present. Otherwise a toast says the
					// body is not available, and isrefresh stays unchanged.
					if(researchReport.getBio()!=null){
					layoutnew.setBackgroundColor(getResources().getColor(R.color.white66));
					Intent intent=new Intent(AnalystsDetailActivity.this,ReportDetailActivity.class);
					intent.putExtra("code", researchReport.getBio());
					startActivity(intent);
					isrefresh=true;
					}else{
						mytoast.showShort("暂未收录该研报正文");
					}
				}
			});
			}catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	
	//---------生命周期------------------------
	@Override
	public void onResume() {
		super.onResume();
		// Re-checks follow status only after returning from a screen that set isrefresh, then
		// clears the flag so a plain resume sends no request.
		if(isrefresh){
			if(isloginuser){
				showData(id);
			}else{
				ll_addordelete_friend.setVisibility(View.GONE);
			}
			isrefresh=false;
		}
		// The analytics agent's onResume is paired with its onPause below, so the time spent on
		// this screen is measured.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper that initView opened.
		if(dbHelper!=null){
			dbHelper.close();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Cancels any pending toast so that it does not outlive the visible screen.
		if(mytoast!=null){
			mytoast.cancel();
		}
		MobclickAgent.onPause(this);
	}

	/**
	 * Installs defaulKey through Tools.setHeader, then GETs the follow status. A "200" response
	 * with a message shows the follow row and sets isFriend from "true" or "false". Any other
	 * message keeps the previous isFriend. Failures are silent and leave the row as it was.
	 */
	private void loadCheckIsFriendsDatas(String url, RequestParams params,final String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.get((url), params, new LoadCacheResponseLoginouthandler(AnalystsDetailActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String str) {
				super.onSuccess(str);
				try {
					if(!"".equals(str)){
						RespObj respObj = JsonTools.jsonStringToObject(str, RespObj.class);
						if(respObj.getCode().equals("200")&&respObj.getMessage()!=null){
							String message=JsonTools.objectToJsonString(respObj.getMessage());
							ll_addordelete_friend.setVisibility(View.VISIBLE);
							if("true".equals(message)){
								isFriend = true;
							}else if("false".equals(message)){
								isFriend = false;
							}
							if(isFriend){
								bt_add_friends.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_deal_grey));
								bt_add_friends.setText("已关注");
							}else{
								bt_add_friends.setBackgroundDrawable(getResources().getDrawable(R.drawable.likeit_zuhe_btn));
								bt_add_friends.setText("关注分析师");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}
	/**
	 * POSTs a follow request under defaulKey. The reply "true" means the user now follows the
	 * analyst. The button switches to the grey followed style or back to the follow style. A
	 * network failure shows the data-failure toast.
	 */
	private void loadAddFriendDatas(String url, RequestParams params,final String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.post((url), params, new LoadCacheResponseLoginouthandler(AnalystsDetailActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String str) {
				super.onSuccess(str);
				try {
					if(!"".equals(str)){
						RespObj respObj = JsonTools.jsonStringToObject(str, RespObj.class);
						if(respObj.getCode().equals("200")&&respObj.getMessage()!=null){
							String message=JsonTools.objectToJsonString(respObj.getMessage());
							if("true".equals(message)){
								isFriend = true;
							}else if("false".equals(message)){
								isFriend = false;
							}
							if(isFriend){
								bt_add_friends.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_deal_grey));
								bt_add_friends.setText("已关注");
							}else{
								bt_add_friends.setBackgroundDrawable(getResources().getDrawable(R.drawable.likeit_zuhe_btn));
								bt_add_friends.setText("关注分析师");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String arg0, String arg1) {
				super.onFailure(arg0, arg1);
				mytoast.showShort(getResources().getString(R.string.datafail));
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}
	/**
	 * POSTs an unfollow request. Here "true" confirms the unfollow and clears isFriend, while
	 * "false" means the user still follows, so the button keeps the followed style.
	 */
	private void loadDeleteFriendDatas(String url, RequestParams params,final String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.post((url), params, new LoadCacheResponseLoginouthandler(AnalystsDetailActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String str) {
				super.onSuccess(str);
				try {
					if(!"".equals(str)){
						RespObj respObj = JsonTools.jsonStringToObject(str, RespObj.class);
						if(respObj.getCode().equals("200")&&respObj.getMessage()!=null){
							String message=JsonTools.objectToJsonString(respObj.getMessage());
							if("true".equals(message)){
								isFriend = false;
							}else if("false".equals(message)){
								isFriend = true;
							}
							if(isFriend){
								bt_add_friends.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_deal_grey));
								bt_add_friends.setText("已关注");
							}else{
								bt_add_friends.setBackgroundDrawable(getResources().getDrawable(R.drawable.likeit_zuhe_btn));
								bt_add_friends.setText("关注分析师");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String arg0, String arg1) {
				super.onFailure(arg0, arg1);
				mytoast.showShort(getResources().getString(R.string.datafail));
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}
	/**
	 * Fills the prediction section from one AccuracyInfo. A null accuracy hides the prediction
	 * areas and the ring. A null rank makes the sort row invisible. Null counts show the labels
	 * without numbers. Any exception is ignored.
	 */
	private void showAccuracyInfo(AccuracyInfo accuracyInfo) {
		try{
	    //是否显示预测排名的父LinearLayout
	    if(accuracyInfo.getAccy()==null){
	    	analyst_prediction_layout.setVisibility(View.GONE);
			layout_predict.setVisibility(View.GONE);
	    }else{
	    	analyst_prediction_layout.setVisibility(View.VISIBLE);
			layout_predict.setVisibility(View.VISIBLE);
	    }
    //排名
	if(accuracyInfo.getRanking()!=null){
		layout_analystssort.setVisibility(View.VISIBLE);
	    // A rank of 0 shows the too-few-reports text and hides the rank views. A rank n above 0
	    // sets SKIP to n-1, for example 1 becomes 0. A negative rank sets SKIP to 0.
	    int rank=accuracyInfo.getRanking();
	    if(rank == 0){
	    	tv_testshort.setText("发布研报过少,");
	    	tv_none.setVisibility(View.VISIBLE);
	    	SKIP = 0;
	    	tv_testsort.setVisibility(View.GONE);
	    	tv_testwei.setVisibility(View.GONE);
	    	tv_accuracysort.setVisibility(View.GONE);
	    }else{
	    	tv_accuracysort.setVisibility(View.VISIBLE);
	    	tv_accuracysort.setText(rank+"");
	    	if(rank > 0){
	    		SKIP = rank -1;
	    	}else{
	    		SKIP = 0;
	    	}
	    	tv_testsort.setVisibility(View.VISIBLE);
	    	tv_testwei.setVisibility(View.VISIBLE);
	    	tv_none.setVisibility(View.GONE);
	    }
	}else{
		
		layout_analystssort.setVisibility(View.INVISIBLE);
		
	}
	//圆形曲线图
	 
	  if(accuracyInfo.getAccy()!=null){
		  framelayout_cv.setVisibility(View.VISIBLE);
		  Double accy=accuracyInfo.getAccy();
		  // intValue truncates, so 67.8 becomes 67. When the value is 0, the text shows 0% and
		  // the ring is cleared.
		  int positvivepercent=accy.intValue();
	    if(positvivepercent != 0){
	    tv_analystsnumberpositive.setText(positvivepercent+"%");
	    cv_analysts.setProgress(positvivepercent);
	    }else{
	    	tv_analystsnumberpositive.setText("0%");
	    	cv_analysts.setProgress(0);
	    }
	  }else{
		  framelayout_cv.setVisibility(View.INVISIBLE);
	  }
	//正确数
	if(accuracyInfo.getAcc()!=null){
		// The counts follow four tab characters. For example, an acc of 12 shows the label, the
		// tabs, then "12" and the unit.
		tv_positvivepercent.setText("预测准确"+"\t\t\t\t"+accuracyInfo.getAcc()+"篇");
	}else{
		tv_positvivepercent.setText("预测准确");	
	}
	//错误数
	if(accuracyInfo.getInacc()!=null){
		tv_negativepercent.setText("预测错误"+"\t\t\t\t"+accuracyInfo.getInacc()+"篇");
	}else{
		tv_negativepercent.setText("预测错误");
	}
	
	}catch (Exception e) {
	}
}

	/**
	 * Fetches a login key for the uid in requestParams, with defaulKey installed as the header.
	 * The response message is stored as the new key through Tools.setLoginPKey, and then the
	 * request named by tag is resent with that key. Non-200 replies, exceptions and failures are
	 * silent, and nothing is resent.
	 */
	private void getLoginPkey(String url, RequestParams requestParams,final String defaulKey, final String fid,final String tag) {
		Tools.setHeader(defaulKey);
		RequstClient.get((url), requestParams, new LoadCacheResponseLoginouthandler(AnalystsDetailActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String str) {
				super.onSuccess(str);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(str, RespObj.class);
					if (respObj.getCode().equals("200") && respObj != null && respObj.getMessage() != null ) {
						Tools.setLoginPKey(AnalystsDetailActivity.this, respObj.getMessage().toString());
						if(tag.equals(FRIENDCHECK)){
							if(Tools.getLoginPKey(AnalystsDetailActivity.this)!=null){
								RequestParams params = new RequestParams();
								params.put("uid",Tools.getLoginPKey(AnalystsDetailActivity.this));// 登录返回的key
								params.put("fid", fid);
								params.put("type", "2");
								loadCheckIsFriendsDatas(Constant.ACCOUNT_FOLLOW_CHECK, params,Tools.getLoginPKey(AnalystsDetailActivity.this));
							}
						}
						if(tag.equals(ADDFRIEND)){
							RequestParams params = new RequestParams();
							params.put("uid", Tools.getLoginPKey(AnalystsDetailActivity.this));// 登录返回的key
							params.put("fid", fid);
							// UPDATE_TYPE carries the type that showAddData received, because this
							// callback has no other way to get it.
							params.put("type", UPDATE_TYPE);
							loadAddFriendDatas(Constant.ACCOUNT_FOLLOW, params,Tools.getLoginPKey(AnalystsDetailActivity.this));
						}
						if(tag.equals(DELETEFRIEND)){
							RequestParams params = new RequestParams();
							params.put("uid", Tools.getLoginPKey(AnalystsDetailActivity.this));// 登录返回的key
							params.put("fid", fid);
							params.put("type", "2");
							// The unfollow replay always uses type "2", matching showDeleteData's
							// direct path.
							loadDeleteFriendDatas(Constant.ACCOUNT_UNFOLLOW, params,Tools.getLoginPKey(AnalystsDetailActivity.this));
						}
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onFailure(String arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}
}
