/*
 * Shows three paged lists tied to the user's saved stocks (news, announcements and research
 * reports), each in a pull-to-refresh list behind a tab. A full load first paints the copy stored
 * in the informationfragmentcache table during onStart, then replaces it with the server reply,
 * and keeps a non-empty reply both in SystemCache and in that table under a key built from the
 * stored stock value. When the stored pkey is "app", getLoginPkey or getNoLoginPkey fetches one
 * and replays the request named by a flag string. Pull-down restarts a list at offset 0; pull-up
 * continues from the list's current size.
 */
package com.ralronia.samradar.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.AnnounceFileActivity;
import com.ralronia.samradar.activity.NewsActivity;
import com.ralronia.samradar.activity.ReportDetailActivity;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.AnnounceBean;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.javaBean.ReportBean;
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

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for the three tab headers. The three lists share one pattern: an
 * offset field, a working LinkedList, an adapter, a memory cache key and a first-load flag for the
 * big progress bar.
 */
public class OptionalNewsFragment extends Fragment implements OnClickListener {
	
	/*-------------所有的声明---------------*/
	//是否添加删除自选股设置为true
	public static boolean isAddorDelete = false;
	//Tag
	private final String fragmentName = "OptionalNewsFragment";
	//自定义每次更新缓存的时间300秒(5分钟)
	private final int CacheTime = 300;
	/**
	 * Index of the active tab: 0 for news, 1 for announcements, 2 for reports. Tab clicks and each
	 * list's refresh listener set it, and onResume puts it back to 0 when it reloads.
	 */
	private int SELECT_TYPE = 0;
	private TextView tv_news, tv_announce, tv_report, tv_newsnull,
			tv_announcenull, tv_reportnull;//新闻，公告，研究三个title和三个空提示
	private ImageView newscursor, announcecursor, reportcursor;//标题下方的选中指示标
	//三个fragment
	private FrameLayout fragment_news, fragment_announce, fragment_report;
	/**
	 * initView puts each list in Mode.BOTH, so a single refresh listener per list handles both
	 * pull-down (restart at page 0) and pull-up (next page).
	 */
	private PullToRefreshListView lv_newsfragment, lv_announcefragment, lv_reportfragment;//listview
	private ProgressBar pb_newsfragment, pb_announcefragment, pb_reportfragment;//进度条
	//用户id
	String userid;

	/**
	 * Created once per fragment instance in initObjec and closed in onDestroy. It serves the
	 * sortselectstock table, which holds saved stocks per user id, and the
	 * informationfragmentcache table, which stores list JSON by cache key.
	 */
	MyDatabaseHelper dbHelper;//数据库
	private Context mcontext;
	private SharedPreferences sharedPreferences;//用户信息
	private MyApplication myApplicationData;
	String loginPhoneNumber;//登陆的用户
	private ListView actualListView, announceActualListView,
			reportActualListView;//三个下拉刷新控件中实际的listview
	private ListCollectNewsAdapter listCollectNewsAdapter;//collect新闻显示listview适配
	/**
	 * Chosen by initLoginInfo from the stored login value. It selects the pkey store (getLoginPKey
	 * or getDisLoginPKey), whether requests carry a uid parameter, and whether isexitstock or
	 * noLoginSelectStock gates a load.
	 */
	boolean isloginuser = false;//是否登陆，如果不登陆就是用uuid，如果登陆就用登陆后的id
	String uuid;//唯一标示
	private MyToast myToast;//自定义Toast
	
	private ListAnnounceNewsAdapter newAnnounceAdapter;//公告适配器
	private ListReportNewsAdapter newReportAdapter;//研究报告适配器
	private SystemCache systemCache;//Cache
	/**
	 * Base names are set in initObjec. showData and refreshstock set each to its base name plus the
	 * stored stock value, so each stock set has its own memory and database entry.
	 */
	private String CollectNewsCache,AnnounceNewsCache,ReportNewsCache;//每一个fragment的缓存key 
	
	/**
	 * Used only on logged-in paths. showData and refreshstock set it to whether the last
	 * sortselectstock row for this user has a non-empty stock value; logged-out paths test
	 * noLoginSelectStock instead.
	 */
	private boolean isexitstock = false;//是否存在自选股，如果不存在就显示自选股不存在提示
	
	/*-----------collect新闻变量-----------*/
	private boolean isfirstCollect = true;//是否第一次进入
	/**
	 * Offset sent as the start parameter. Example: after a first page of 20 items it is 20, so the
	 * next pull-up asks for start=20 and limit=20, and if 20 more arrive it becomes 40.
	 */
	private int collectstart = 0;//新闻开始index
	/**
	 * Page size sent as the limit parameter by every list request in this fragment.
	 */
	private final int count = 20;//分页数量
	/**
	 * Replaced by each full load and by a memory cache hit, and appended to by pull-up pages;
	 * collectstart is kept equal to its size after each of these.
	 */
	private LinkedList<HotNews> collectHotNewslist = new LinkedList<HotNews>();//新闻
	/*-----------公告变量-----------*/	
	private boolean isfirstannounce = true;//是否第一次进入
	/**
	 * Same role as collectstart for announcements: 0 for a pull-down, the size of AnnounceBeans
	 * after each load or cache hit.
	 */
	private int announcestart = 0;//公告开始index
	private LinkedList<AnnounceBean> AnnounceBeans = new LinkedList<AnnounceBean>();//公告
	/*-----------研究报告变量-----------*/	
	private boolean isfirstreport = true;//是否第一次进入
	/**
	 * Same role as collectstart for reports, kept equal to the size of reprotBeans after each
	 * load.
	 */
	private int reportstart = 0;//研究报告开始index
	private LinkedList<ReportBean> reprotBeans  =  new LinkedList<ReportBean>();//研究报告


	StockBean stockBean;
	/**
	 * Set to true by onPause and by the reload branch of onResume. That branch runs only while it
	 * is false.
	 */
	public boolean isPause = false;//是否暂停
	/**
	 * Logged-out stock value read by showData. Null means no sortselectstock row for this user,
	 * and the logged-out loaders and pull-up handlers then send no request.
	 */
	private String noLoginSelectStock;//用户自选股
	/*--------下拉刷新、上滑分页-----------*/
	//公告下拉刷新
	private String MyAnnounceNewsAsyncTask  = "MyAnnounceNewsAsyncTask";
	//公告上滑分页
	private String MyAnnounceNewsUpAsyncTask  =  "MyAnnounceNewsUpAsyncTask";
	//研究报告下拉刷新
	private String MyReportNewsAsyncTask="MyReportNewsAsyncTask";
	//研究报告上滑分页
	private String MyReportNewsUpAsyncTask="MyReportNewsUpAsyncTask";
	//新闻下拉刷新
	private String loadNewsData="loadNewsData";
	//新闻上滑分页
	private String loadNewsUpData="loadNewsUpData";
	
	//如果用户离开自选股，哪怕5分钟内进入，还是更新最新数据
	private boolean isClearCacheData = false;//是否清空Cache数据，如果是，在网络请求的时候清空数据
	
	
	private String TAG="OptionalNewsFragment";
	//未登陆时获取pkey之后继续请求的标识，Up代表上拉分页
	private String LocalCollectNews = TAG+"localcollectnews";
	/**
	 * These flags name the request getNoLoginPkey replays once a logged-out pkey arrives. Their
	 * TAG prefix keeps them distinct from the getLoginPkey flags above, which matters because both
	 * methods compare flags by content.
	 */
	private String LocalCollectUpNews = TAG+"localcollectupnews";
	private String LocalAnnounce = TAG+"localAnnounce";
	private String LocalAnnounceUp = TAG+"localAnnounceup";
	private String LocalReport = TAG+"localReport";
	private String LocalReportUp = TAG+"localReportup";
	/*----------------------------------*/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout holds the three tab headers, the three pull-to-refresh lists with their
		// progress bars, and one empty-hint text per list.
		View view = inflater.inflate(
				R.layout.optionalnewsfragment_layout, container, false);
		mcontext = this.getActivity();
		// The order matters: initObjec creates dbHelper before anything queries it, initLoginInfo
		// sets userid before showData looks it up, and showData builds the cache keys before
		// showinitNewsData checks the memory cache with them.
		initObjec();//各种变量、对象的初始化
		initLoginInfo();//获取登陆用户相关信息
		initView(view);//整个view的初始化，包括listview
		showData();//查询数据库，判断用户是否存在自选股，并更新缓存key
		showinitNewsData();//如果fragment销毁之后，会立刻重新显示，这个时候就会显示缓存
		return view;
	}

	//各种变量、对象的初始化
	private void initObjec() {
		// The "first_login" preferences hold the "isLoginIn" value that initLoginInfo reads.
		sharedPreferences = getActivity().getSharedPreferences("first_login", Activity.MODE_PRIVATE);
		// The null check keeps one helper per fragment instance, even if onCreateView runs again
		// after the view is destroyed.
		if (dbHelper == null){
			dbHelper  = new MyDatabaseHelper(getActivity(), "mystock.db3", 1);
		}
		myApplicationData = (MyApplication) getActivity().getApplication();//数据缓存
		myToast = new MyToast(getActivity());
		// A new SystemCache is built on each call. The three key fields are reset to their base
		// names here and get the stock suffix only when showData finds a row.
		systemCache = new SystemCache();
		//每个fragment一个缓存key，这样确保清空数据时候清空准确
		CollectNewsCache = "OptionalNewsFragmentCollectNewsCache";
		AnnounceNewsCache = "OptionalNewsFragmentAnnounceNewsCache";
		ReportNewsCache   = "OptionalNewsFragmentReportNewsCache";
	}
	
	/**
	 * Picks the id used for every sortselectstock lookup. A non-empty "isLoginIn" value becomes
	 * userid and marks the user as logged in; an empty one falls back to the application's uuid.
	 * It runs again in each onResume, so a login state changed while the fragment was away is
	 * picked up.
	 */
	private void initLoginInfo(){
		uuid = myApplicationData.getUuid();
		loginPhoneNumber = sharedPreferences.getString("isLoginIn","");
		if (!"".equals(loginPhoneNumber)){
			userid = loginPhoneNumber;
			isloginuser = true;
		} else {
			userid = uuid;
			isloginuser = false;
		}
	}

	//回到页面时恢复到新闻模式并重新加载数据
	@Override
	public void onResume() {
		// isClearCacheData starts false on each resume, so clearCache does nothing unless the
		// reload below arms it.
		super.onResume();
		initLoginInfo();
		isClearCacheData = false;//一进入不清空
		//如果从自选股进入其他的fragment就不更新代码
		if (!isPause && myApplicationData.getInformationFragmentSelected()!=null && myApplicationData.getInformationFragmentSelected().equals("OptionalNewsFragment")) {
			SELECT_TYPE = 0;//新闻首先初始化
			//如果这个页面出现了异常，所以这个方法可以把这个fragment恢复同，重新回到新闻模式，并且初始化数据，不需要判断缓存
			initTitleColor();
			hideTabLayouts();
			hideEmptyHint();
			tv_news.setTextColor(getActivity().getResources().getColor(R.color.nav_color));
	        newscursor.setVisibility(View.VISIBLE);
	        fragment_news.setVisibility(View.VISIBLE);
	        // showData runs again here so that a change to the saved stocks since the last visit
	        // yields a new cache key before the reload.
	        showData();
	        isClearCacheData = true;//Resume之后,点击tv的不会清空数据，但是点之前会清空数据
	        // This overload ignores the memory cache and always requests page 0. Because
	        // isClearCacheData is now true, a result that finds no stocks also clears the
	        // announcement and report caches through clearCache.
	        loadNewsData();
	        // The branch is entered only while isPause is false, so this sets it to true. A later
	        // onResume reloads again only if isPause is set back to false first.
	        isPause = isPause == false ? true : false;
		}

	}
	
	//fragment生命周期的监视Pause
	@Override
	public void onPause() {
		// Cancels any visible toast so it does not outlive the page. Setting isPause means the
		// reload branch of onResume stays off until isPause is cleared.
		super.onPause();
		if (myToast!=null){
			myToast.cancel();//界面onPause就暂停提示
		}
		isPause = true;
	}

	/**
	 * Binds the tab headers to onClick, then builds the three lists. Each gets Mode.BOTH, no
	 * overscroll effect, an adapter and a refresh listener that uses the current mode to choose
	 * pull-down or pull-up.
	 */
	private void initView(View v) {
		RelativeLayout el_news = (RelativeLayout) v.findViewById(R.id.el_news);		
		el_news.setOnClickListener(this);
		RelativeLayout el_announce = (RelativeLayout) v
				.findViewById(R.id.el_announce);
		el_announce.setOnClickListener(this);
		RelativeLayout el_report = (RelativeLayout) v
				.findViewById(R.id.el_report);
		el_report.setOnClickListener(this);

		// title
		tv_news = (TextView) v.findViewById(R.id.tv_fragment_news);
		tv_announce = (TextView) v.findViewById(R.id.tv_fragment_announce);
		tv_report = (TextView) v.findViewById(R.id.tv_fragment_report);
		newscursor = (ImageView) v.findViewById(R.id.newscursor);
		announcecursor = (ImageView) v.findViewById(R.id.announcecursor);
		reportcursor = (ImageView) v.findViewById(R.id.reportcursor);
		tv_newsnull = (TextView) v.findViewById(R.id.tv_newsnull);
		tv_announcenull = (TextView) v.findViewById(R.id.tv_announcenull);
		tv_reportnull = (TextView) v.findViewById(R.id.tv_reportnull);

		// 三个fragment 和listview
		fragment_news = (FrameLayout) v.findViewById(R.id.fragment_news);
		fragment_announce = (FrameLayout) v.findViewById(R.id.fragment_announce);
		fragment_report   = (FrameLayout) v.findViewById(R.id.fragment_report);
		lv_newsfragment = (PullToRefreshListView) v
				.findViewById(R.id.lv_newsfragment);
		pb_newsfragment = (ProgressBar) v.findViewById(R.id.pb_newsfragment);
		lv_newsfragment.setMode(Mode.BOTH);//上下两个方向都可以刷新
		actualListView = lv_newsfragment.getRefreshableView();
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER); //不显示弹性效果
		// Only a pull-down shows the header loading layout, so that branch reloads page 0 and the
		// else branch loads the next page.
		lv_newsfragment.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				SELECT_TYPE = 0;
				 if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
	                    Tools.showRefreshView(lv_newsfragment);
	                    // Paging restarts before any request is built, so the start parameter is 0
	                    // and a successful reply replaces the whole list.
	                    collectstart = 0;
	                    //数据请求模式，如果登陆就用登陆，如果没有登陆，就用uuid，如果有自选股就有数据显示，要不然没数据
	                    if (isloginuser){
	                    	//刷新自选股状态和缓存key
	                    	refreshstock();
	                    	// refreshstock has just re-read the saved stocks, so a stock set
	                    	// changed since showData gets its own cache key before this load.
	                    	if(isexitstock){
	                    		//已有pkey就直接请求，否则先获取pkey
	                    		String login = Tools.getLoginPKey(mcontext);
	                    		// getLoginPKey yields "app" when no login pkey is stored. Any
	                    		// other value is sent both as the uid parameter and as the request
	                    		// header.
	                    		if(!login.equals("app")){
	                    			//normal
	                    			RequestParams requestParams = new RequestParams();
	                    			requestParams.put("uid", login);
	                    			requestParams.put("start",collectstart+"");
	                    			requestParams.put("limit",count+"");
	                    			loadNewsData(Constant.ACCOUNT_NEWS_SERVICE,requestParams,login);
	                    		}else {
	                    			//如果服务器返回为空，再次请求一次
        							String uid = Tools.getLoginInfoString(mcontext);
        							// With no pkey, the login info string is sent as uid to
        							// ACCOUNT_PKEY. getLoginPkey stores the returned key and
        							// replays the news load from the current collectstart.
        							RequestParams requestParams = new RequestParams();
        							requestParams.put("uid", uid);
        							getLoginPkey(Constant.ACCOUNT_PKEY,requestParams,"app",loadNewsData);
        						}
	                    		// The hint is hidden as soon as a request is started, before any
	                    		// reply arrives.
	                    		tv_newsnull.setVisibility(View.GONE);
	                    	} else {
	                    		tv_newsnull.setText(getResources().getString(R.string.zt_newsfragmentnull));
	                    		tv_newsnull.setVisibility(View.VISIBLE);
	                    		// Only the news memory entry is dropped here; the stored table row
	                    		// for that key stays.
	                    		systemCache.remove(CollectNewsCache);
	                    	}
	                    } else {//如果没有登陆，哪怕登陆过，本次没登陆，都去本地查询数据库获取user id
	                    	// Logged-out users are checked against sortselectstock directly
	                    	// instead of through noLoginSelectStock, so a row added since showData
	                    	// is seen on this pull-down even though the cache keys are not
	                    	// rebuilt.
	                    	SQLiteDatabase db = null;
	                    	Cursor cursor = null;
	                    	try {
	                    		 db = dbHelper.getReadableDatabase();
	             				 cursor = db.rawQuery("select * from sortselectstock where userid = ?",
     	 							new String[] { userid });
	             				 // Any row for this userid counts as having stocks, even one whose
	             				 // stock value is empty.
	             				 if (cursor.getCount() == 0){
	             					 //如果用户没有设置自选股
	             					 tv_newsnull.setText(getResources().getString(R.string.zt_newsfragmentnull));
	                     			 tv_newsnull.setVisibility(View.VISIBLE);
	             				 } else {
     	 							//如果用户有设置自选股
	             					String data  = Tools.getDisLoginPKey(mcontext);
	        	                	// The logged-out pkey comes from a separate store. Unlike the
	        	                	// logged-in path, no uid parameter is added, so the key is
	        	                	// sent only as the header that loadNewsData sets.
	        	                	if (!data.equals("app")) {
	        	                		RequestParams requestParams = new RequestParams();
	        							requestParams.put("start",collectstart+"");
	        							requestParams.put("limit",count+"");
	        							loadNewsData(Constant.ACCOUNT_NEWS_SERVICE,requestParams,data);                	
	        	                	} else {
    	                				// getNoLoginPkey stores the new key and replays
    	                				// loadNewsData under the LocalCollectNews flag.
    	                				getNoLoginPkey(Constant.ACCESS_RECORD,"app",LocalCollectNews);
    	                			}
	             		        tv_newsnull.setVisibility(View.GONE);                      		 
    	 						}
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							// Only the cursor is closed; the database stays open through dbHelper
							// until onDestroy.
							if (cursor!=null){
								cursor.close();
							}
						}
	                    	                    
	                    }
	                } else {
	                    Tools.showRefreshView(lv_newsfragment);
	                    // Pull-up continues from the size of the list held in memory, but only
	                    // while the memory cache still has this key. Otherwise collectstart keeps
	                    // the value left by the last load.
	                    if (systemCache.containsKey(CollectNewsCache)) {
	                        collectstart = collectHotNewslist.size();
	                    }
	                    //数据请求模式，如果登陆就用登陆，如果没有登陆，就用uuid
	                    //加登陆判断
	                    if (isloginuser){
	                    	String data  = Tools.getLoginPKey(mcontext);
		                	if (!data.equals("app")) {
		                		RequestParams requestParams = new RequestParams();
		                		requestParams.put("start",collectstart+"");
								requestParams.put("limit",count+"");
								requestParams.put("uid",data);
		                		// Logged-in page requests carry the pkey as uid; the logged-out
		                		// ones below send no uid.
		                		loadNewsUpData(Constant.ACCOUNT_NEWS_SERVICE,requestParams,data);                       		 
		                	} else {
		                		//如果服务器返回为空，再次请求一次
								String uid = Tools.getLoginInfoString(mcontext);
								RequestParams requestParams = new RequestParams();
								requestParams.put("uid", uid);
								// On success getLoginPkey rebuilds the page request from
								// collectstart, so the offset chosen above is reused.
								getLoginPkey(Constant.ACCOUNT_PKEY,requestParams,"app",loadNewsUpData);
		                	}
	                    } else {//如果没有登陆，哪怕登陆过，本次没登陆，都去本地查询数据库获取user id
	                    	// Null means the last showData found no sortselectstock row, and then
	                    	// no page request is sent.
	                    	if(noLoginSelectStock!=null){
	                    		String data  = Tools.getDisLoginPKey(mcontext);
	        	                	if (!data.equals("app")) {
	        	                		RequestParams requestParams = new RequestParams();
	        							requestParams.put("start",collectstart+"");
	        							requestParams.put("limit",count+"");
	        							loadNewsUpData(Constant.ACCOUNT_NEWS_SERVICE,requestParams,data);                              		 
	        	                	} else {
    	                				getNoLoginPkey(Constant.ACCESS_RECORD,"app",LocalCollectUpNews);
    	                			}
	                   	}
	                    }
	                }
			}
		});
		// The adapter starts empty; showinitNewsData or the first load fills it.
		listCollectNewsAdapter = new ListCollectNewsAdapter(this.getActivity());
		actualListView.setAdapter(listCollectNewsAdapter);

		//公告
		lv_announcefragment = (PullToRefreshListView) v.findViewById(R.id.lv_announcefragment);
		pb_announcefragment = (ProgressBar) v.findViewById(R.id.pb_announcefragment);
		lv_announcefragment.setMode(Mode.BOTH);//下拉刷新方向两边都可以
		announceActualListView = lv_announcefragment.getRefreshableView();
		announceActualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);//不显示弹性效果
		lv_announcefragment.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Same flow as the news listener, using announcestart, AnnounceBeans, the
				// announcement service and the announcement flags.
				SELECT_TYPE = 1;
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
					Tools.showRefreshView(lv_announcefragment);
					announcestart = 0;	
                //数据请求模式，如果登陆就用登陆，如果没有登陆，就用uuid
					if (isloginuser){
	                	//刷新自选股状态和缓存key
	                	refreshstock();
	                	// Logged-in pull-down loads only when the refreshed stock value is
	                	// non-empty; otherwise it shows the hint and drops the announcement memory
	                	// entry.
	                	if(isexitstock){
	                		//已有pkey就直接请求，否则先获取pkey
	                		 String data  = Tools.getLoginPKey(mcontext);
		                	 if (!data.equals("app")) {
		                		 RequestParams requestParams = new RequestParams();
		    					 requestParams.put("start",announcestart+"");
		    					 requestParams.put("limit",count+"");
		    					 requestParams.put("uid",data);
		    					 MyAnnounceNewsAsyncTask(Constant.ACCOUNT_ANNOUNCEMENT_SERVICE,requestParams,data);               		 
		                	 } else {
		                		//如果服务器返回为空，再次请求一次
								String uid = Tools.getLoginInfoString(mcontext);
								RequestParams requestParams = new RequestParams();
								requestParams.put("uid", uid);
								getLoginPkey(Constant.ACCOUNT_PKEY,requestParams,"app",MyAnnounceNewsAsyncTask);
			                }
		                	tv_announcenull.setVisibility(View.GONE);
	                	} else {
		                	tv_announcenull.setText(getResources().getString(R.string.zt_Announcefragmentnull));
		                	tv_announcenull.setVisibility(View.VISIBLE);
		                	systemCache.remove(AnnounceNewsCache);
		                }
	                } else {//如果没有登陆，哪怕登陆过，本次没登陆，都去本地查询数据库获取user id
	                	SQLiteDatabase db = null;
	                	Cursor cursor = null;
	                	try {
	                		 db = dbHelper.getReadableDatabase();
	         				 cursor = db.rawQuery("select * from sortselectstock where userid = ?",
 	 							new String[] { userid });
	         				 // As with news, any sortselectstock row for this userid counts, even
	         				 // one with an empty stock value.
	         				 if (cursor.getCount() == 0){
	         					 //如果用户没有设置自选股
	         					 tv_announcenull.setText(getResources().getString(R.string.zt_Announcefragmentnull));
		                         tv_announcenull.setVisibility(View.VISIBLE);
	         				 } else {
 	 							//如果用户有设置自选股
	         					String data  = Tools.getDisLoginPKey(mcontext);
    	                	if (!data.equals("app")) {
    	                		RequestParams requestParams = new RequestParams();
    	                		requestParams.put("start",announcestart+"");
       					    requestParams.put("limit",count+"");
    	                		MyAnnounceNewsAsyncTask(Constant.ACCOUNT_ANNOUNCEMENT_SERVICE,requestParams,data);         		 
    	                	} else {
    	                		// getNoLoginPkey replays MyAnnounceNewsAsyncTask under the
    	                		// LocalAnnounce flag once a key is stored.
    	                		getNoLoginPkey(Constant.ACCESS_RECORD,"app",LocalAnnounce);
		                	}
 						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if (cursor!=null){
							cursor.close();
						}
					}
	            }
			} else {
				Tools.showRefreshView(lv_announcefragment);
					// The offset follows AnnounceBeans only while the memory entry for the current
					// key exists.
					if (systemCache.containsKey(AnnounceNewsCache)) {
						announcestart = AnnounceBeans.size();
					}
					//数据请求模式，如果登陆就用登陆，如果没有登陆，就用uuid
	                if (isloginuser){
	                	String data  = Tools.getLoginPKey(mcontext);
	                	if (!data.equals("app")) {
	                		RequestParams requestParams = new RequestParams();
	                		requestParams.put("start",announcestart+"");
      					    requestParams.put("limit",count+"");
      					    requestParams.put("uid",data);
	                		MyAnnounceNewsUpAsyncTask(Constant.ACCOUNT_ANNOUNCEMENT_SERVICE,requestParams,data);              		 
	                	} else{
	                		//如果服务器返回为空，再次请求一次
							String uid = Tools.getLoginInfoString(mcontext);
							RequestParams requestParams = new RequestParams();
							requestParams.put("uid", uid);
							getLoginPkey(Constant.ACCOUNT_PKEY,requestParams,"app",MyAnnounceNewsUpAsyncTask);
	                	}
	                } else {//如果没有登陆，哪怕登陆过，本次没登陆，都去本地查询数据库获取user id
	                	// Without a saved stock row, a logged-out pull-up sends no request.
	                	if(noLoginSelectStock!=null){
	                		String data  = Tools.getDisLoginPKey(mcontext);
	                		if (!data.equals("app")) {
	                			RequestParams requestParams = new RequestParams();
	                			requestParams.put("start",announcestart+"");
	                			requestParams.put("limit",count+"");
	                			MyAnnounceNewsUpAsyncTask(Constant.ACCOUNT_ANNOUNCEMENT_SERVICE,requestParams,data);   
	                			} else {
	                        		getNoLoginPkey(Constant.ACCESS_RECORD,"app",LocalAnnounceUp);
	                			}
	                	}
	                	
	                }
				}
			}
		});
		// Built after the list is configured; showinitAnnounceData fills it when the tab is first
		// opened.
		newAnnounceAdapter = new ListAnnounceNewsAdapter(this.getActivity());
		announceActualListView.setAdapter(newAnnounceAdapter);	
		
		//研究报告
		lv_reportfragment = (PullToRefreshListView) v.findViewById(R.id.lv_reportfragment);
		pb_reportfragment = (ProgressBar) v.findViewById(R.id.pb_reportfragment);
		lv_reportfragment.setMode(Mode.BOTH);
		reportActualListView = lv_reportfragment.getRefreshableView();
		reportActualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lv_reportfragment.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Report counterpart of the two listeners above, using reportstart, reprotBeans,
				// the reports service and the report flags.
				SELECT_TYPE = 2;
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
					Tools.showRefreshView(lv_reportfragment);
					reportstart = 0;
				//数据请求模式，如果登陆就用登陆，如果没有登陆，就用uuid
					if (isloginuser){
	                	//刷新自选股状态和缓存key
	                	refreshstock();
	                	if(isexitstock){
	                		//已有pkey就直接请求，否则先获取pkey
		                	String data  = Tools.getLoginPKey(mcontext);
		                	if (!data.equals("app")) {
		                		RequestParams requestParams = new RequestParams();
		                		requestParams.put("start",reportstart+"");
								requestParams.put("limit",count+"");
		                		requestParams.put("uid",data);
		                		MyReportNewsAsyncTask(Constant.ACCOUNT_REPORTS_SERVICE,requestParams,data);            		 
		                	} else{
		                		//如果服务器返回为空，再次请求一次
								String uid = Tools.getLoginInfoString(mcontext);
								RequestParams requestParams = new RequestParams();
								requestParams.put("uid", uid);
								getLoginPkey(Constant.ACCOUNT_PKEY,requestParams,"app",MyReportNewsAsyncTask);
		                	}
		                	tv_reportnull.setVisibility(View.GONE);
	                	} else {
	                		tv_reportnull.setText(getResources().getString(R.string.zt_reportfragmentnull));
		                	tv_reportnull.setVisibility(View.VISIBLE);
		                	// Only the report memory entry is dropped; the stored table row stays.
		                	systemCache.remove(ReportNewsCache);
	                	}
	                } else {//如果没有登陆，哪怕登陆过，本次没登陆，都去本地查询数据库获取user id
	                	SQLiteDatabase db = null;
	                	Cursor cursor = null;
	                	try {
	                		 db = dbHelper.getReadableDatabase();
	         				 cursor = db.rawQuery("select * from sortselectstock where userid = ?",
 	 							new String[] { userid });
	         				 // Any row for this userid counts as having stocks, even one with an
	         				 // empty stock value.
	         				 if (cursor.getCount() == 0){
	         					 //如果用户没有设置自选股
	         					 tv_reportnull.setText(getResources().getString(R.string.zt_reportfragmentnull));
	         					 tv_reportnull.setVisibility(View.VISIBLE);
	         				 } else {
 	 							//如果用户有设置自选股
	         					String data  = Tools.getDisLoginPKey(mcontext);
	        	                	if (!data.equals("app")) {
	        	                		RequestParams requestParams = new RequestParams();
	        	                		requestParams.put("start",reportstart+"");
										requestParams.put("limit",count+"");
	        	                		MyReportNewsAsyncTask(Constant.ACCOUNT_REPORTS_SERVICE,requestParams,data);         		 
	        	                	} else {
	        	                		getNoLoginPkey(Constant.ACCESS_RECORD,"app",LocalReport);
	                				}
	 						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if (cursor!=null){
							cursor.close();
						}
					}
	            }
				}	else {
					Tools.showRefreshView(lv_reportfragment);
					if (systemCache.containsKey(ReportNewsCache)) {
						// The offset follows reprotBeans only while the report memory entry for
						// the current key exists.
						reportstart = reprotBeans.size();
					}
					//数据请求模式，如果登陆就用登陆，如果没有登陆，就用uuid
	                if (isloginuser){
	                	String data  = Tools.getLoginPKey(mcontext);
	                	if (!data.equals("app")) {
	                		RequestParams requestParams = new RequestParams();
	                		requestParams.put("start",reportstart+"");
							requestParams.put("limit",count+"");
	                		requestParams.put("uid",data);
	                		MyReportNewsUpAsyncTask(Constant.ACCOUNT_REPORTS_SERVICE,requestParams,data);                              		 
	                	} else{
	                		//如果服务器返回为空，再次请求一次
							String uid = Tools.getLoginInfoString(mcontext);
							RequestParams requestParams = new RequestParams();
							requestParams.put("uid", uid);
							getLoginPkey(Constant.ACCOUNT_PKEY,requestParams,"app",MyReportNewsUpAsyncTask);
	                	}
	                } else {//如果没有登陆，哪怕登陆过，本次没登陆，都去本地查询数据库获取user id
	                	if(noLoginSelectStock!=null){
	                		String data  = Tools.getDisLoginPKey(mcontext);
	                		if (!data.equals("app")) {
	                			RequestParams requestParams = new RequestParams();
	                			requestParams.put("start",reportstart+"");
	        					requestParams.put("limit",count+"");
	                			MyReportNewsUpAsyncTask(Constant.ACCOUNT_REPORTS_SERVICE,requestParams,data);        		 
	                		} else{
	                			// getNoLoginPkey replays MyReportNewsUpAsyncTask under the
	                			// LocalReportUp flag.
	                			getNoLoginPkey(Constant.ACCESS_RECORD,"app",LocalReportUp);
	                    	}
	                	}
	                	
	                }
				}
			}
		});
		newReportAdapter = new ListReportNewsAdapter(this.getActivity());
		reportActualListView.setAdapter(newReportAdapter);	
	}
	
	//获取登陆用户的pkey，成功后按flagString继续请求对应数据
	private void getLoginPkey(final String url,final RequestParams requestParams,String defaulKey, final String flagString) {
		// Fetches the login pkey, stores it with Tools.setLoginPKey and then replays the request
		// named by flagString. The request's parameters are rebuilt from the current start index
		// and page size. Callers pass "app" as defaulKey because no pkey is stored yet. The flags
		// are compared with the string fields that share the load methods' names, so those values
		// must stay distinct. An unknown flag only stores the key. Non-200 replies, null messages
		// and parse errors are dropped without a toast but end the pull animation; otherwise
		// only the replayed request's onFinish calls onRefreshComplete.
		Tools.setHeader(defaulKey);
		// Tools.setHeader runs before the GET, so the pkey request itself carries defaulKey as its
		// header.
		RequstClient.get(url,requestParams,
				new LoadCacheResponseLoginouthandler(mcontext, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
							// A reply counts only with code "200" and a non-null message; the
							// message's string form becomes the stored pkey and the uid of the
							// replayed request.
							if (respObj!=null&&respObj.getCode().equals("200")&&respObj.getMessage()!=null){
								Tools.setLoginPKey(mcontext, respObj.getMessage().toString());
								if (flagString.equals(MyAnnounceNewsAsyncTask)){
									RequestParams requestParams = new RequestParams();
									requestParams.put("start",announcestart+"");
   					    			requestParams.put("limit",count+"");
   					    			requestParams.put("uid",respObj.getMessage().toString());
									MyAnnounceNewsAsyncTask(Constant.ACCOUNT_ANNOUNCEMENT_SERVICE,requestParams,respObj.getMessage().toString());
								} else if (flagString.equals(MyAnnounceNewsUpAsyncTask)){
									RequestParams requestParams = new RequestParams();
									requestParams.put("start",announcestart+"");
   					    			requestParams.put("limit",count+"");
   					    			requestParams.put("uid",respObj.getMessage().toString());
									MyAnnounceNewsUpAsyncTask(Constant.ACCOUNT_ANNOUNCEMENT_SERVICE,requestParams,respObj.getMessage().toString());
								} else if (flagString.equals(MyReportNewsAsyncTask)){
									RequestParams requestParams = new RequestParams();
									requestParams.put("start",reportstart+"");
									requestParams.put("limit",count+"");
									requestParams.put("uid",respObj.getMessage().toString());
									MyReportNewsAsyncTask(Constant.ACCOUNT_REPORTS_SERVICE,requestParams,respObj.getMessage().toString());
								} else if (flagString.equals(MyReportNewsUpAsyncTask)){
									RequestParams requestParams = new RequestParams();
									requestParams.put("start",reportstart+"");
									requestParams.put("limit",count+"");
									requestParams.put("uid",respObj.getMessage().toString());
									MyReportNewsUpAsyncTask(Constant.ACCOUNT_REPORTS_SERVICE,requestParams,respObj.getMessage().toString());
								} else if (flagString.equals(loadNewsData)){
									// The news replay passes the new key both as the uid parameter
									// and, through loadNewsData, as the header.
									RequestParams requestParams = new RequestParams();
									requestParams.put("uid", respObj.getMessage().toString());
									requestParams.put("start",collectstart+"");
									requestParams.put("limit",count+"");
									loadNewsData(Constant.ACCOUNT_NEWS_SERVICE,requestParams,respObj.getMessage().toString());
								} else if (flagString.equals(loadNewsUpData)){
									RequestParams requestParams = new RequestParams();
									requestParams.put("start",collectstart+"");
									requestParams.put("limit",count+"");
									requestParams.put("uid",respObj.getMessage().toString());
									loadNewsUpData(Constant.ACCOUNT_NEWS_SERVICE,requestParams,respObj.getMessage().toString());
								}
							} else {
								completeRefresh(flagString);
							}
						} catch (Exception e) {
							// Parse errors and a null code both end the pull animation the same
							// way as a rejected reply.
							completeRefresh(flagString);
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						// A network failure ends the pull animation for the list the flag belongs
						// to and shows no toast.
						completeRefresh(flagString);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}));
	}

	//结束flagString对应列表的下拉动画
	private void completeRefresh(String flagString) {
		// Any flag that is neither a news nor an announcement flag, including an unknown one, ends
		// the report list's refresh.
		if (flagString.equals(loadNewsData) || flagString.equals(loadNewsUpData)) {
			lv_newsfragment.onRefreshComplete();
		} else if (flagString.equals(MyAnnounceNewsAsyncTask) || flagString.equals(MyAnnounceNewsUpAsyncTask)) {
			lv_announcefragment.onRefreshComplete();
		} else {
			lv_reportfragment.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		// Each case dims all titles, hides all tabs and empty hints, highlights the chosen tab,
		// then shows that list's memory copy when its key is cached or loads page 0 otherwise.
		switch (v.getId()) {
		case R.id.el_news:
			SELECT_TYPE = 0;
			initTitleColor();
			hideTabLayouts();
			hideEmptyHint();
			tv_news.setTextColor(getActivity().getResources().getColor(
					R.color.nav_color));
			newscursor.setVisibility(View.VISIBLE);
			fragment_news.setVisibility(View.VISIBLE);
			// Unlike onResume, a tab click prefers the memory cache and does not run showData, so
			// the cache key stays as last computed.
			showinitNewsData();
			break;
		case R.id.el_announce:
			SELECT_TYPE = 1;
			initTitleColor();
			hideTabLayouts();
			hideEmptyHint();
			tv_announce.setTextColor(getActivity().getResources().getColor(
					R.color.nav_color));
			announcecursor.setVisibility(View.VISIBLE);
			fragment_announce.setVisibility(View.VISIBLE);
			// First visit to the announcement tab loads page 0; later visits within the cache
			// lifetime reuse the memory copy.
			showinitAnnounceData();
			break;
		case R.id.el_report:
			SELECT_TYPE = 2;
			initTitleColor();
			hideTabLayouts();
			hideEmptyHint();
			tv_report.setTextColor(getActivity().getResources().getColor(
					R.color.nav_color));
			reportcursor.setVisibility(View.VISIBLE);
			fragment_report.setVisibility(View.VISIBLE);
			showinitReportData();
			break;
		default:
			break;
		}
	}

	/**
	 * Resets all three titles to the unselected color and hides all three cursors; every caller
	 * then highlights one tab.
	 */
	private void initTitleColor() {
		tv_news.setTextColor(getActivity().getResources().getColor(R.color.aa));
		newscursor.setVisibility(View.INVISIBLE);
		tv_announce.setTextColor(getActivity().getResources()
				.getColor(R.color.aa));
		announcecursor.setVisibility(View.INVISIBLE);
		tv_report.setTextColor(getActivity().getResources().getColor(R.color.aa));
		reportcursor.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides all three list containers so that exactly one is visible after the caller shows its
	 * own.
	 */
	private void hideTabLayouts() {
		fragment_news.setVisibility(View.GONE);
		fragment_announce.setVisibility(View.GONE);
		fragment_report.setVisibility(View.GONE);
		
	}

	/**
	 * Hides all three empty hints; the loaders show the one that applies.
	 */
	private void hideEmptyHint() {
		tv_newsnull.setVisibility(View.GONE);
		tv_announcenull.setVisibility(View.GONE);
		tv_reportnull.setVisibility(View.GONE);
	}
	
	/**
	 * Reads the user's saved stocks from column 2 of the last matching row of sortselectstock. It
	 * sets the three cache keys to their base names plus that value, so each stock set gets its own
	 * memory and database entries. When logged in, isexitstock is true only for a non-empty value.
	 * When not logged in, noLoginSelectStock holds the value, which may be empty but is still
	 * non-null. It is null when the user has no row, and then the keys fall back to their base names.
	 */
	private void showData(){
		if (isloginuser){
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getReadableDatabase();
				cursor = db.rawQuery("select * from sortselectstock where userid = ?",
									new String[] { userid });
				// The loop keeps overwriting data, so with several rows the value from the final
				// row read decides the flag and the keys.
				if (cursor.getCount() > 0){
					String data = "";
					while(cursor.moveToNext()){
						data = cursor.getString(2);
					}
					if(!data.equals("")){
						isexitstock = true;
					} else {
						isexitstock = false;
					}
					// The suffix ties the cache to the stock set. Example: a stored value "X"
					// gives the key "OptionalNewsFragmentCollectNewsCacheX", so changing the saved
					// stocks switches to fresh memory and table entries.
					CollectNewsCache = "OptionalNewsFragmentCollectNewsCache"+data;
					AnnounceNewsCache = "OptionalNewsFragmentAnnounceNewsCache"+data;
					ReportNewsCache   = "OptionalNewsFragmentReportNewsCache"+data;
				
				} else {
					// In the logged-in case with no row, the keys are not reset and keep whatever
					// suffix they last had.
					isexitstock = false;
				}
			} catch (Exception e) {
			}finally{
				if (cursor!=null){
					cursor.close();
				}
			}
		
		} else {
			Cursor cursor = null;
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getReadableDatabase();
				cursor = db.rawQuery("select * from sortselectstock where userid = ?",
										new String[] { userid });
				if (cursor.getCount() > 0){
					String data = "";
					while(cursor.moveToNext()){
						data = cursor.getString(2);
					}
					// An empty value is still stored, so logged-out loaders treat a row with an
					// empty value as having stocks.
					noLoginSelectStock = data;
					CollectNewsCache = "OptionalNewsFragmentCollectNewsCache"+data;
					AnnounceNewsCache = "OptionalNewsFragmentAnnounceNewsCache"+data;
					ReportNewsCache   = "OptionalNewsFragmentReportNewsCache"+data;					
				} else {
					// Clearing the value and the suffixes makes logged-out loaders show the empty
					// hint instead of requesting.
					noLoginSelectStock = null;
					CollectNewsCache = "OptionalNewsFragmentCollectNewsCache";
					AnnounceNewsCache = "OptionalNewsFragmentAnnounceNewsCache";
					ReportNewsCache   = "OptionalNewsFragmentReportNewsCache";
				}
			} catch (Exception e) {
			}finally{
				// 关闭游标，释放资源
				if (cursor!=null){
					cursor.close();				
				}
			}
		}
	}
	
	
	//第一次进入新闻模式
	private void showinitNewsData(){
        // A memory hit skips the network: the cached list becomes the working list, the next
        // pull-up starts after its last item, and isfirstCollect is cleared so a later load does
        // not show the large progress bar.
        if (systemCache.containsKey(CollectNewsCache)) {
            isfirstCollect = false;
            collectHotNewslist = (LinkedList<HotNews>) systemCache.get(CollectNewsCache);
            listCollectNewsAdapter.setList(collectHotNewslist);
            collectstart = collectHotNewslist.size();
        } else {
            loadNewsData();
        }
	}
	
	//执行对应新闻加载数据操作
	private void loadNewsData(){
		// Always a full reload from offset 0; pull-up uses loadNewsUpData instead.
		collectstart = 0;
		if(isloginuser){
			if(isexitstock){
				String login = Tools.getLoginPKey(mcontext);
				// "app" means no login pkey is stored yet, so the pkey is fetched first and the
				// load replayed.
				if(!login.equals("app")){
					//normal	
					RequestParams requestParams = new RequestParams();
					requestParams.put("start",collectstart+"");
					requestParams.put("limit",count+"");
					requestParams.put("uid",login);
					loadNewsData(Constant.ACCOUNT_NEWS_SERVICE,requestParams,login);
				}else {	
					String uid = Tools.getLoginInfoString(mcontext);
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", uid);
					getLoginPkey(Constant.ACCOUNT_PKEY,requestParams,"app",loadNewsData);
				}
				tv_newsnull.setVisibility(View.GONE);
			} else {
				tv_newsnull.setVisibility(View.VISIBLE);
				tv_newsnull.setText(getResources().getString(R.string.zt_newsfragmentnull));
				// A logged-in user with no stocks loses the news memory entry here; clearCache
				// then also drops the other two lists' entries and all three table rows, but only
				// when isClearCacheData is set.
				systemCache.remove(CollectNewsCache);
				clearCache();
			}
		} else {
	    	if(noLoginSelectStock!=null){
	    		String data  = Tools.getDisLoginPKey(mcontext);
                if (!data.equals("app")) {
                	RequestParams requestParams = new RequestParams();
					requestParams.put("start",collectstart+"");
					requestParams.put("limit",count+"");
					loadNewsData(Constant.ACCOUNT_NEWS_SERVICE,requestParams,data);                		 
                } else {
                	getNoLoginPkey(Constant.ACCESS_RECORD,"app",LocalCollectNews);
                }
	    	}
	    	 else{
				tv_newsnull.setVisibility(View.VISIBLE);
				tv_newsnull.setText(getResources().getString(R.string.zt_newsfragmentnull));
			}
	    }
	}
	
	//当没有自选股的时候清空缓存和数据库
	private void clearCache(){
		// Acts only after onResume has armed isClearCacheData. It removes the announcement and
		// report memory entries for the current keys and deletes all three table rows; callers
		// remove the news memory entry themselves.
		if (isClearCacheData){
			if (systemCache.containsKey(AnnounceNewsCache)){
				systemCache.remove(AnnounceNewsCache);
			}
			if (systemCache.containsKey(ReportNewsCache)){
				systemCache.remove(ReportNewsCache);
			}
			deleteSQLiteCache("all");
		}
	}

	//公告一进入就显示
	private void showinitAnnounceData() {
		 // A memory hit reuses the cached announcements, clears the first-load flag and sets the
		 // next pull-up offset to the list size.
		 if (systemCache.containsKey(AnnounceNewsCache)) {
	            isfirstannounce = false;
	            AnnounceBeans = (LinkedList<AnnounceBean>)systemCache.get(AnnounceNewsCache);
	            newAnnounceAdapter.setList(AnnounceBeans);
	            announcestart = AnnounceBeans.size();
	        } else {
	            loadannounceData();
	        }
	}
	
	/**
	 * Mirrors loadNewsData for announcements, except that a logged-in user without stocks only
	 * sees the hint and no cache is cleared.
	 */
	private void loadannounceData(){
		announcestart = 0;
		if(isloginuser){
			if(isexitstock){
				String login = Tools.getLoginPKey(mcontext);
				if(!login.equals("app")){
						//normal
						RequestParams requestParams = new RequestParams();
						requestParams.put("start",announcestart+"");
    					requestParams.put("limit",count+"");
						requestParams.put("uid",login);
						MyAnnounceNewsAsyncTask(Constant.ACCOUNT_ANNOUNCEMENT_SERVICE,requestParams,login);
					}	else {	
							String uid = Tools.getLoginInfoString(mcontext);
							RequestParams requestParams = new RequestParams();
							requestParams.put("uid", uid);
							getLoginPkey(Constant.ACCOUNT_PKEY,requestParams,"app",MyAnnounceNewsAsyncTask);
						}
				tv_announcenull.setVisibility(View.GONE);
			} else {
				tv_announcenull.setText(getResources().getString(R.string.zt_Announcefragmentnull));
				tv_announcenull.setVisibility(View.VISIBLE);
			}
		} else {
	    	if(noLoginSelectStock!=null){
	    		String data  = Tools.getDisLoginPKey(mcontext);
                if (!data.equals("app")) {
                	RequestParams requestParams = new RequestParams();
					requestParams.put("start",announcestart+"");
				    requestParams.put("limit",count+"");
                	MyAnnounceNewsAsyncTask(Constant.ACCOUNT_ANNOUNCEMENT_SERVICE,requestParams,data);         		 
                } else {
                	getNoLoginPkey(Constant.ACCESS_RECORD,"app",LocalAnnounce);
                	}
	    	 }
	    	 else{
					tv_announcenull.setText(getResources().getString(R.string.zt_Announcefragmentnull));
					tv_announcenull.setVisibility(View.VISIBLE);
				}
	    }
		
		
	}
	
	 //报告一进入就显示
	private void showinitReportData(){
		// Same memory-first rule as the news and announcement tabs, for reports.
		if (systemCache.containsKey(ReportNewsCache)) {
            isfirstreport = false;
            reprotBeans = (LinkedList<ReportBean>) systemCache.get(ReportNewsCache);
            newReportAdapter.setList(reprotBeans);
            reportstart = reprotBeans.size();
        } else {
            loadreportdata();
        }
	}
	
	/**
	 * Mirrors loadannounceData for reports, resetting reportstart to 0 before building the
	 * request.
	 */
	private void loadreportdata(){
		reportstart = 0;
		if(isloginuser){
			if(isexitstock){
				String login = Tools.getLoginPKey(mcontext);
				if(!login.equals("app")){
						//normal
						RequestParams requestParams = new RequestParams();
						requestParams.put("start",reportstart+"");
						requestParams.put("limit",count+"");
						requestParams.put("uid",login);
						MyReportNewsAsyncTask(Constant.ACCOUNT_REPORTS_SERVICE,requestParams,login);
					}	else {	
							String uid = Tools.getLoginInfoString(mcontext);
							RequestParams requestParams = new RequestParams();
							requestParams.put("uid", uid);
							getLoginPkey(Constant.ACCOUNT_PKEY,requestParams,"app",MyReportNewsAsyncTask);
						}
				tv_reportnull.setVisibility(View.GONE);
			} else {
				tv_reportnull.setText(getResources().getString(R.string.zt_reportfragmentnull));
				tv_reportnull.setVisibility(View.VISIBLE);
			}
		} else {
	    	if(noLoginSelectStock!=null){
	    		String data  = Tools.getDisLoginPKey(mcontext);
                if (!data.equals("app")) {
                	RequestParams requestParams = new RequestParams();
					requestParams.put("start",reportstart+"");
					requestParams.put("limit",count+"");
                	MyReportNewsAsyncTask(Constant.ACCOUNT_REPORTS_SERVICE,requestParams,data);         		 
                } else {
                	getNoLoginPkey(Constant.ACCESS_RECORD,"app",LocalReport);
            	}
	    	 }
	    	 else{
					tv_reportnull.setText(getResources().getString(R.string.zt_reportfragmentnull));
					tv_reportnull.setVisibility(View.VISIBLE);
				}
	    }
	}
	
	/*-----------------------下拉刷新————————————————————————*/
	//研究报告下拉刷新  report
	private void MyReportNewsAsyncTask(String url,RequestParams requestParams,String defaulKey) {
		// Sets the pkey header, then requests a report page. onStart paints the stored table copy,
		// onSuccess replaces it with the reply, and onFinish always hides the progress bar and
		// ends the pull animation.
		Tools.setHeader(defaulKey);
		RequstClient.get(url,requestParams,
				new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The large progress bar appears only for the first report load of this
						// fragment instance; later loads rely on the pull header.
						if (isfirstreport) {
							isfirstreport = false;
							pb_reportfragment.setVisibility(View.VISIBLE);
						} else {
							pb_reportfragment.setVisibility(View.GONE);
						}
						//显示本地最新数据
						SQLiteDatabase db = null;
						Cursor c = null;
						try {
							// Shows the stored copy for the current key while the request is in
							// flight, so the list is filled even if the network fails.
							// showReportNews keeps one row per key by updating before it inserts.
							db = dbHelper.getReadableDatabase();
							c = db.rawQuery("select * from informationfragmentcache where keycache = ?",
											new String[] { ReportNewsCache});
							while (c.moveToNext()) {	
								Gson gson = new Gson();
                                String valuename = c.getString(c.getColumnIndex("valuecache"));
                                List<ReportBean> reprotBeanslist  =  gson.fromJson(valuename,
                                                new TypeToken<List<ReportBean>>() {
                                                }.getType());
                                if (reprotBeanslist!=null) {
                                	newReportAdapter.setList(reprotBeanslist);
                                	tv_reportnull.setVisibility(View.GONE);
                                	 // An empty stored list shows the no-data hint; a null parse
                                	 // shows it too.
                                	 if (reprotBeanslist.size() == 0) {
                                		   tv_reportnull.setVisibility(View.VISIBLE);
                                		   tv_reportnull.setText(getResources().getString(R.string.zt_reportfragment));
                                    }
                                } else {
                                	tv_reportnull.setVisibility(View.VISIBLE);
                                	tv_reportnull.setText(getResources().getString(R.string.zt_reportfragment));
                                }
                            }
						} catch (Exception e) {
						}finally{
							//关闭游标，释放资源
							if (c!=null){
								c.close();
							}
						}
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// An empty body and a parse error both end in the failure toast.
						// getActivity is checked because the reply can arrive after the fragment
						// is detached, when there are no resources to read.
						if (!"".equals(data)) {
							try {
								RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
                                // A non-200 code or a null message shows the hint and drops the
                                // memory entry, while the stored copy painted in onStart stays in
                                // the adapter.
                                if (respObj.getCode().equals("200")&&respObj.getMessage()!=null){
                                    // The message is serialized back to JSON so showReportNews can
                                    // parse it into ReportBean objects with Gson.
                                    String jsonString = JsonTools.objectToJsonString(respObj.getMessage());                	
	                                showReportNews(jsonString);                		
                                }	else {                               	
                                	tv_reportnull.setVisibility(View.VISIBLE);
	            					tv_reportnull.setText(getResources().getString(R.string.zt_reportfragment));
	            					systemCache.remove(ReportNewsCache);
                                }
							} catch (Exception e) {
								if (getActivity() != null){
									myToast.showShort(getActivity().getResources().getString(R.string.datafail));
								}
							}				
						} else {
							if (getActivity() != null){
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						 }	
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						if (getActivity() != null){
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success or failure, so the progress bar and the pull header
						// are always cleared.
						pb_reportfragment.setVisibility(View.GONE);
						lv_reportfragment.onRefreshComplete();
					}
				}));
	}
	
	/**
	 * Same as the three-argument form, but Tools.setHeader is not called, so the request goes out
	 * with the header set last, and a non-200 reply keeps the memory entry.
	 */
	private void MyReportNewsAsyncTask(String url,RequestParams requestParams) {
		RequstClient.get(url,requestParams,
				new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (isfirstreport) {
							isfirstreport = false;
							pb_reportfragment.setVisibility(View.VISIBLE);
						} else {
							pb_reportfragment.setVisibility(View.GONE);
						}
						//显示本地最新数据
						SQLiteDatabase db = null;
						Cursor c = null;
						try {
							db = dbHelper.getReadableDatabase();
							c = db.rawQuery("select * from informationfragmentcache where keycache = ?",
											new String[] { ReportNewsCache});
							while (c.moveToNext()) {	
								Gson gson = new Gson();
                                String valuename = c.getString(c.getColumnIndex("valuecache"));
                                List<ReportBean> reprotBeanslist  =  gson.fromJson(valuename,
                                                new TypeToken<List<ReportBean>>() {
                                                }.getType());
                                if (reprotBeanslist!=null) {
                                	newReportAdapter.setList(reprotBeanslist);
                                	tv_reportnull.setVisibility(View.GONE);
                                	if (reprotBeanslist.size() == 0) {
                                		tv_reportnull.setVisibility(View.VISIBLE);
                                		tv_reportnull.setText(getResources().getString(R.string.zt_reportfragment));
                                	}
                                } else {
                                	tv_reportnull.setVisibility(View.VISIBLE);
                                    tv_reportnull.setText(getResources().getString(R.string.zt_reportfragment));
                                }
                            }
						} catch (Exception e) {
						}finally{
							// 关闭游标，释放资源
							if (c!=null){
								c.close();
							}
						}
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							try {
								RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
								if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
									String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
									showReportNews(jsonString);
	                		} else {
	                			tv_reportnull.setVisibility(View.VISIBLE);
	            				tv_reportnull.setText(getResources().getString(R.string.zt_reportfragment));
		                	}
						} catch (Exception e) {
							if (getActivity() != null){
								myToast.showShort(getActivity().getResources().getString(R.string.datafail));
							}
						}				
					} else {
						if (getActivity() != null){
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						}
					}
				}
				@Override
				public void onFailure(String error, String message) {
					super.onFailure(error, message);
					if (getActivity() != null){
						myToast.showShort(getActivity().getResources().getString(R.string.datafail));
					}
				}
				@Override
				public void onFinish() {
					super.onFinish();
					pb_reportfragment.setVisibility(View.GONE);
					lv_reportfragment.onRefreshComplete();
				}
			}));
	}

	//研究报告上拉分页 report上拉刷新
	private void MyReportNewsUpAsyncTask(String url,RequestParams requestParams,String defaulKey) {
		// Next-page request for reports. No stored copy is painted, and a successful reply is
		// appended to the list instead of replacing it.
		Tools.setHeader(defaulKey);
		RequstClient.get(url,requestParams,
				new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							try {
								RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
								if (respObj.getCode().equals("200")&& respObj.getMessage() != null) {
                                String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
                                showReportUpNews(jsonString);
		                 	}	else {                               	
		                	 	// A rejected page shows the hint only when nothing is loaded yet,
		                	 	// so a failed page after earlier ones leaves them on screen.
		                	 	if (reprotBeans == null || reprotBeans.size() <= 0) {
		                	 		tv_reportnull.setVisibility(View.VISIBLE);
		                	 		tv_reportnull.setText(getResources().getString(R.string.zt_reportfragment));
		                	 	}
                                }
							} catch (Exception e) {
								if (getActivity() != null){
									myToast.showShort(getActivity().getResources().getString(R.string.datafail));
								}
							}		
						} else {
							if (getActivity() != null){
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						  }	
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						if (getActivity() != null){
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pb_reportfragment.setVisibility(View.GONE);
						lv_reportfragment.onRefreshComplete();
					}
				}));
	}
	
	/**
	 * Header-less twin of the method above with the same reply handling.
	 */
	private void MyReportNewsUpAsyncTask(String url,RequestParams requestParams) {
		RequstClient.get(url,requestParams,
				new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							try {
								RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
                                if (respObj.getCode().equals("200")&& respObj.getMessage() != null) {
                                  	String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
                                    showReportUpNews(jsonString);
		                        }	else {                               	
		                	 	if (reprotBeans == null || reprotBeans.size() <= 0) {
		                	 		tv_reportnull.setVisibility(View.VISIBLE);
		                	 		tv_reportnull.setText(getResources().getString(R.string.zt_reportfragment));
		                	 	 }
                                }
							} catch (Exception e) {
								if (getActivity() != null){
									myToast.showShort(getActivity().getResources().getString(R.string.datafail));
								}
							}		
						} else {
							if (getActivity() != null){
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						  }	
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						if (getActivity() != null){
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pb_reportfragment.setVisibility(View.GONE);
						lv_reportfragment.onRefreshComplete();
					}
				}));
	}
	/**
	 * Replaces the report list with the parsed reply. Example: 20 items give reportstart 20, a
	 * memory entry kept for CacheTime and an updated or inserted table row; 0 items show the hint
	 * and drop the memory entry, leaving any table row.
	 */
	private void showReportNews(String jsonString){
		Gson gson = new Gson();
		// Parsed as a LinkedList so later pages can be appended with addLast in showReportUpNews.
		reprotBeans = gson.fromJson(jsonString,new TypeToken<LinkedList<ReportBean>>() {
			}.getType());
		if (reprotBeans!=null) {
			newReportAdapter.setList(reprotBeans);
			reportstart = reprotBeans.size();
			tv_reportnull.setVisibility(View.GONE);
			if (reprotBeans.size() == 0) {
    		 tv_reportnull.setVisibility(View.VISIBLE);
    		 tv_reportnull.setText(getResources().getString(R.string.zt_reportfragment));
    		 systemCache.remove(ReportNewsCache);
    	} else {
    		systemCache.put(ReportNewsCache,reprotBeans,CacheTime);
    		//缓存到本地数据库，本地缓存查询和插入数据库
        	Cursor cursorinfo = null;
			try {
				cursorinfo = dbHelper.getReadableDatabase().rawQuery(
				"select * from informationfragmentcache where keycache = ?",
				new String[] { ReportNewsCache});
				// Update-or-insert keeps a single informationfragmentcache row per key, which is
				// the row the onStart paint reads back.
				if (cursorinfo.getCount() > 0){
					ContentValues cv = new ContentValues();
                    cv.put("valuecache", JsonTools.objectToJsonString(reprotBeans));
                    dbHelper.getReadableDatabase().update("informationfragmentcache",cv,"keycache = ?",new String[]{ReportNewsCache});
				} else {
					dbHelper.getReadableDatabase()
                    .execSQL("INSERT INTO informationfragmentcache VALUES (NULL, ?, ?)",
                    new String[]{ReportNewsCache,JsonTools.objectToJsonString(reprotBeans)});
				 }						
			} catch (Exception e) {
			}finally{
				// 关闭游标，释放资源
				if (cursorinfo!=null){
					// Storage errors are ignored above; the memory entry and the shown list are
					// already in place when the cursor closes.
					cursorinfo.close();
				}
			}
    	  }
     } else {
    	 // A null parse result shows the hint and drops the memory entry.
    	 tv_reportnull.setVisibility(View.VISIBLE);
		 tv_reportnull.setText(getResources().getString(R.string.zt_reportfragment));
		 systemCache.remove(ReportNewsCache);
     }
	}

	/**
	 * Appends the parsed page to reprotBeans and resets reportstart to the new size. Example: 20
	 * loaded plus 15 parsed gives 35. reportstart is set even when parsing yields null, in which
	 * case it stays at the old size.
	 */
	private void showReportUpNews(String jsonString){
		Gson gson = new Gson();
		LinkedList<ReportBean>  listItems = gson.fromJson(jsonString,new TypeToken<LinkedList<ReportBean>>() {
		}.getType());
		if (listItems != null) {
			//遍历之后，用addLast(headinedName)方法插入集合，也可以用addFirst
			for(int i=0;i<listItems.size();i++){
				// Items keep the server's order, after those already shown.
				reprotBeans.addLast(listItems.get(i));
	     	}
			//这个时候reprotBeans已经是原始加载的数据+还有查询到的数据，这样集合总是对的
			newReportAdapter.setList(reprotBeans);
		}	
		reportstart = reprotBeans.size();
	}

	/*--------------------------------研究报告上拉刷新下拉分页结束---------------------------*/
	
	/*-------------------------------公告上拉刷新下拉分页开始--------------------------------*/
	private void MyAnnounceNewsAsyncTask(String url,RequestParams requestParams,String defaulKey) {
		// Announcement counterpart of MyReportNewsAsyncTask. Its onStart paint hides the hint for
		// any non-null stored list but, unlike reports, does not show the hint for an empty one.
		Tools.setHeader(defaulKey);
		RequstClient.get(url,requestParams,
				new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The large progress bar shows only on the first announcement load of this
						// fragment instance.
						if (isfirstannounce) {
							isfirstannounce = false;
							pb_announcefragment.setVisibility(View.VISIBLE);
						} else {
							pb_announcefragment.setVisibility(View.GONE);
						}
						//显示本地最新数据
						SQLiteDatabase db = null;
						Cursor c = null;
						try {
							db = dbHelper.getReadableDatabase();
							c = db.rawQuery("select * from informationfragmentcache where keycache = ?",
											new String[] { AnnounceNewsCache});
							while (c.moveToNext()) {
								Gson gson = new Gson();
                                String valuename = c.getString(c.getColumnIndex("valuecache"));
                                List<AnnounceBean> announceBeanslist  =  gson.fromJson(valuename,
                                                new TypeToken<List<AnnounceBean>>() {
                                                }.getType());
                                if (announceBeanslist!=null) {
                                	newAnnounceAdapter.setList(announceBeanslist);
                                	tv_announcenull.setVisibility(View.GONE);
                                }
                            }
						} catch (Exception e) {
						}finally{
							// 关闭游标，释放资源
							if (c!=null){
								c.close();
							}
						}
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							try {
								RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
                                // A non-200 code or null message shows the announcement hint and
                                // drops its memory entry.
                                if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
                                	String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
                                	showAnnounceNews(jsonString);
		                        } else {
		                				tv_announcenull.setVisibility(View.VISIBLE);
		                				tv_announcenull.setText(getResources().getString(R.string.zt_Announcefragment));
		                				systemCache.remove(AnnounceNewsCache);
		                			}
							} catch (Exception e) {
								if (getActivity() != null){
									myToast.showShort(getActivity().getResources().getString(R.string.datafail));
								}
							}
						} else {
							if (getActivity() != null){
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						 }	
						}
					}
					
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						if (getActivity() != null){
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pb_announcefragment.setVisibility(View.GONE);
						lv_announcefragment.onRefreshComplete();
					}
				}));
	}
	
	/**
	 * Header-less twin of the announcement loader; on a rejected reply it shows the hint but keeps
	 * the memory entry.
	 */
	private void MyAnnounceNewsAsyncTask(String url,RequestParams requestParams) {
		RequstClient.get(url,requestParams,
				new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (isfirstannounce) {
							isfirstannounce = false;
							pb_announcefragment.setVisibility(View.VISIBLE);
						} else {
							pb_announcefragment.setVisibility(View.GONE);
						}
						//显示本地最新数据
						SQLiteDatabase db = null;
						Cursor c = null;
						try {
							db = dbHelper.getReadableDatabase();
							c = db.rawQuery("select * from informationfragmentcache where keycache = ?",
											new String[] { AnnounceNewsCache});
							while (c.moveToNext()) {
								Gson gson = new Gson();
                                String valuename = c.getString(c.getColumnIndex("valuecache"));
                                List<AnnounceBean> announceBeanslist  =  gson.fromJson(valuename,
                                                new TypeToken<List<AnnounceBean>>() {
                                                }.getType());
                                if (announceBeanslist!=null) {
                                	newAnnounceAdapter.setList(announceBeanslist);
                                	tv_announcenull.setVisibility(View.GONE);
                                }
                            }
						} catch (Exception e) {
						}finally{
							// 关闭游标，释放资源
							if (c!=null){
								c.close();
							}
						}
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							try {
								RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
                                if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
                                	String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
                                	showAnnounceNews(jsonString);
		                        } else {
		                				tv_announcenull.setVisibility(View.VISIBLE);
		                				tv_announcenull.setText(getResources().getString(R.string.zt_Announcefragment));
		                			}
							} catch (Exception e) {
								if (getActivity() != null){
									myToast.showShort(getActivity().getResources().getString(R.string.datafail));
								}
							}
						} else {
							if (getActivity() != null){
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						  }	
						}
					}
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						if (getActivity() != null){
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pb_announcefragment.setVisibility(View.GONE);
						lv_announcefragment.onRefreshComplete();
					}
				}));
	}

	/**
	 * Next page of announcements; the reply is appended through showAnnounceUpNews and no stored
	 * copy is painted.
	 */
	private void MyAnnounceNewsUpAsyncTask(String url,RequestParams requestParams,String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url,requestParams,
								new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
									@Override
									public void onStart() {
										super.onStart();
									}

									@Override
									public void onSuccess(String data) {
										super.onSuccess(data);
										if (!"".equals(data)) {
											try {
												RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
                                                if (respObj.getCode().equals("200")&& respObj.getMessage() != null) {
                                                   String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
                                                   showAnnounceUpNews(jsonString);
		                                        } else {
		                                        	// A rejected page shows the hint only when no
		                                        	// announcements are loaded yet.
		                                        	if (AnnounceBeans == null || AnnounceBeans.size() <= 0) {
		                                        		tv_announcenull.setVisibility(View.VISIBLE);
		                                        		tv_announcenull.setText(getResources()
		                                        								.getString(R.string.zt_Announcefragment));
	                                        		}
		                				
		                			
		                				}
											} catch (Exception e) {
												if (getActivity() != null){
													myToast.showShort(getActivity().getResources().getString(R.string.datafail));
												}
											}		
										} else {
										if (getActivity() != null){
										myToast.showShort(getActivity().getResources().getString(R.string.datafail));
									  }	
									}
									}

									@Override
									public void onFailure(String error, String message) {
										super.onFailure(error, message);
										if (getActivity() != null){
											myToast.showShort(getActivity().getResources().getString(R.string.datafail));
										}
									}

									@Override
									public void onFinish() {
										super.onFinish();
										pb_announcefragment.setVisibility(View.GONE);
										lv_announcefragment.onRefreshComplete();
									}
								}));
	}
	
	/**
	 * Header-less twin of the announcement page loader with the same reply handling.
	 */
	private void MyAnnounceNewsUpAsyncTask(String url,RequestParams requestParams) {
		RequstClient.get(url,requestParams,
				new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							try {
								RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
                                if (respObj.getCode().equals("200")&& respObj.getMessage() != null) {
                                  	String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
                                    showAnnounceUpNews(jsonString);
		                        } else {
		                        	if (AnnounceBeans == null || AnnounceBeans.size() <= 0) {
		                        		tv_announcenull.setVisibility(View.VISIBLE);
		                        		tv_announcenull.setText(getResources()
		                        									.getString(R.string.zt_Announcefragment));
	                        			}
	                			}
							} catch (Exception e) {
								if (getActivity() != null){
									myToast.showShort(getActivity().getResources().getString(R.string.datafail));
								}
							}		
						} else {
							if (getActivity() != null){
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						  }	
						}
					}
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						if (getActivity() != null){
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pb_announcefragment.setVisibility(View.GONE);
						lv_announcefragment.onRefreshComplete();
					}
				}));
	}
	/**
	 * Replaces AnnounceBeans with the parsed reply and sets the next offset to its size. A
	 * non-empty list is cached in memory for CacheTime and stored in the table; an empty or null
	 * one shows the hint and drops the memory entry.
	 */
	private void showAnnounceNews(String jsonString){
		Gson gson = new Gson();
		AnnounceBeans = gson.fromJson(jsonString,new TypeToken<LinkedList<AnnounceBean>>() {
		}.getType());
		if (AnnounceBeans!=null) {
			newAnnounceAdapter.setList(AnnounceBeans);
			announcestart =  AnnounceBeans.size();
			tv_announcenull.setVisibility(View.GONE);
			if (AnnounceBeans.size() == 0) {
               tv_announcenull.setVisibility(View.VISIBLE);
                tv_announcenull.setText(getResources().getString(R.string.zt_Announcefragment));
                systemCache.remove(AnnounceNewsCache);
            } else {
            	systemCache.put(AnnounceNewsCache,AnnounceBeans,CacheTime);
            	//缓存到本地数据库，本地缓存查询和插入数据库
            	Cursor cursorinfo = null;
    			try {
    				cursorinfo = dbHelper.getReadableDatabase().rawQuery(
    				"select * from informationfragmentcache where keycache = ?",
    				new String[] { AnnounceNewsCache});
    				// Update-or-insert keeps one table row per announcement key, the row the
    				// onStart paint reads.
    				if (cursorinfo.getCount() > 0){
    					ContentValues cv = new ContentValues();
                        cv.put("valuecache", JsonTools.objectToJsonString(AnnounceBeans));
                        dbHelper.getReadableDatabase().update("informationfragmentcache",cv,"keycache = ?",new String[]{AnnounceNewsCache});
    				} else {
    					dbHelper.getReadableDatabase()
                        .execSQL("INSERT INTO informationfragmentcache VALUES (NULL, ?, ?)",
                        new String[]{AnnounceNewsCache,JsonTools.objectToJsonString(AnnounceBeans)});
    				 }						
    			} catch (Exception e) {
    			}finally{
    				// 关闭游标，释放资源
    				if (cursorinfo!=null){
    					cursorinfo.close();
    				}
    			}
        	  }
        } else {
        	tv_announcenull.setVisibility(View.VISIBLE);
    		tv_announcenull.setText(getResources().getString(R.string.zt_Announcefragment));
    		systemCache.remove(AnnounceNewsCache);
        }
	}

	/**
	 * Parses a page as a List and appends each item to AnnounceBeans, then resets announcestart to
	 * the new size. AnnounceBeans starts as an empty LinkedList, so a pull-up before any full load
	 * simply adds to it.
	 */
	private void showAnnounceUpNews(String jsonString){
		Gson gson = new Gson();
		List<AnnounceBean>  listItems = gson.fromJson(jsonString,new TypeToken<List<AnnounceBean>>() {
		}.getType());
		if (listItems != null) {
			//遍历之后，用addLast(headinedName)方法插入集合，也可以用addFirst
			for(int i=0;i<listItems.size();i++){							
				 AnnounceBeans.addLast(listItems.get(i));
	     	}
			//这个时候AnnounceBeans已经是原始加载的数据+还有查询到的数据，这样集合总是对的
			newAnnounceAdapter.setList(AnnounceBeans);
		}
		announcestart = AnnounceBeans.size();
	}

	
	/*-------------------------------公告上拉刷新下拉分页结束--------------------------------*/
	
	/*-------------------------------collect新闻上拉分页下拉刷新开始--------------------------*/
	private void loadNewsData(String url,RequestParams requestParams,String defaulKey) {
		// News full load. Compared with the report loader, onStart paints a stored copy only when
		// it is non-empty, a rejected reply also runs clearCache, and onFailure shows no toast.
		Tools.setHeader(defaulKey);
		RequstClient.get(url,requestParams,
				new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
						// The large progress bar shows only on the first news load of this
						// fragment instance.
						if (isfirstCollect) {
							isfirstCollect = false;
							pb_newsfragment.setVisibility(View.VISIBLE);
						} else {
							pb_newsfragment.setVisibility(View.GONE);
						}
						//显示本地最新数据
						SQLiteDatabase db = null;
						Cursor c = null;
						try {
							db = dbHelper.getReadableDatabase();
							c = db.rawQuery("select * from informationfragmentcache where keycache = ?",
											new String[] { CollectNewsCache});
							while (c.moveToNext()) {
								
								Gson gson = new Gson();
                                String valuename = c.getString(c.getColumnIndex("valuecache"));
                                List<HotNews> HotNewslist  =  gson.fromJson(valuename,
                                                new TypeToken<List<HotNews>>() {
                                                }.getType());
                                // An empty stored list is not painted, so the current list and
                                // hint stay as they are.
                                if (HotNewslist!=null&&HotNewslist.size()>0) {
                                	listCollectNewsAdapter.setList(HotNewslist);
                                	tv_newsnull.setVisibility(View.GONE);
                                }
                            }
						} catch (Exception e) {
						}finally{
							// 关闭游标，释放资源
							if (c!=null){
								c.close();
							}
						}
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							try {
								RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
                                // A rejected reply shows the no-stock hint and drops the news
                                // memory entry; clearCache also drops the other lists' data when
                                // isClearCacheData is set.
                                if (respObj.getCode().equals("200")&&respObj.getMessage()!=null){
                                    String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
                                    showNewsDataToUI(jsonString);
                                } else {
                                	tv_newsnull.setVisibility(View.VISIBLE);
                                	tv_newsnull.setText(getResources().getString(R.string.zt_newsfragmentnull));
                    				systemCache.remove(CollectNewsCache);
                    				clearCache();
                                }
							} catch (Exception e) {
								if (getActivity() != null){
									myToast.showShort(getActivity().getResources().getString(R.string.datafail));
								}
							}
						} else {
							if (getActivity() != null){
							myToast.showShort(getActivity().getResources().getString(R.string.datafail));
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
						// Runs after success or failure, so the progress bar and pull header are
						// always cleared.
						pb_newsfragment.setVisibility(View.GONE);
						lv_newsfragment.onRefreshComplete();
					}
				}));
	}
	
	/**
	 * Replaces the news list with the parsed reply. Example: 20 items give collectstart 20, a
	 * memory entry and a stored row; 0 items show the zt_newsfragment hint and run clearCache; a
	 * null result shows the zt_newsfragmentnull hint and runs clearCache.
	 */
	private void showNewsDataToUI(String jsonString){
		Gson gson = new Gson();
		// Parsed as a LinkedList so showNewsUpDataToUI can append later pages with addLast.
		collectHotNewslist = gson.fromJson(jsonString,new TypeToken<LinkedList<HotNews>>() {
		}.getType());
		if (collectHotNewslist!=null) {
			listCollectNewsAdapter.setList(collectHotNewslist);
			collectstart = collectHotNewslist.size();
    		tv_newsnull.setVisibility(View.GONE);
    		//data >0,close Hint
    		if (collectHotNewslist.size() == 0) {
    				tv_newsnull.setVisibility(View.VISIBLE);
    				tv_newsnull.setText(getResources().getString(R.string.zt_newsfragment));
    				systemCache.remove(CollectNewsCache);
    				clearCache();
    		} else {
    			systemCache.put(CollectNewsCache,collectHotNewslist,CacheTime);
    			//缓存到本地数据库，本地缓存查询和插入数据库
    			Cursor cursorinfo = null;
    			try {
    				cursorinfo = dbHelper.getReadableDatabase().rawQuery(
    								"select * from informationfragmentcache where keycache = ?",
    									new String[] {CollectNewsCache});
    				// Update-or-insert keeps one table row per news key, the row the onStart paint
    				// reads back.
    				if (cursorinfo.getCount() > 0){
    					ContentValues cv = new ContentValues();
                        cv.put("valuecache", JsonTools.objectToJsonString(collectHotNewslist));
                        dbHelper.getReadableDatabase().update("informationfragmentcache",cv,"keycache = ?",new String[]{CollectNewsCache});
    				} else {
    					dbHelper.getReadableDatabase()
                        .execSQL("INSERT INTO informationfragmentcache VALUES (NULL, ?, ?)",
                        new String[]{CollectNewsCache,JsonTools.objectToJsonString(collectHotNewslist)});
    				 }						
    			} catch (Exception e) {
    			}finally{
    				// 关闭游标，释放资源
    				if (cursorinfo!=null){
    					cursorinfo.close();
    				}
    			}
    		}
        } else {
        	// A null parse is handled like a reply with no stocks: hint, memory entry removed and
        	// clearCache.
        	tv_newsnull.setVisibility(View.VISIBLE);
    		tv_newsnull.setText(getResources().getString(R.string.zt_newsfragmentnull));
    		systemCache.remove(CollectNewsCache);
    		clearCache();
        }
    }
	
	
	/**
	 * Pull-up page for news. Rejected replies are ignored without a hint, failures show no toast,
	 * and onFinish only ends the pull animation because no progress bar is shown.
	 */
	private void loadNewsUpData(String url,RequestParams requestParams,String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url,requestParams,
							new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
									@Override
									public void onStart() {
										super.onStart();
									}
									@Override
									public void onSuccess(String data) {
										super.onSuccess(data);
										if (!"".equals(data)) {
											try {
												RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
                                                if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
                                                    String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
                                                    showNewsUpDataToUI(jsonString);
                                                }
											} catch (Exception e) {
												if (getActivity() != null){
													myToast.showShort(getActivity().getResources().getString(R.string.datafail));
												}
											}		
										} else {
										if (getActivity() != null){
										myToast.showShort(getActivity().getResources().getString(R.string.datafail));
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
										lv_newsfragment.onRefreshComplete();
									}
								}));
	}

	/**
	 * Header-less twin of the news page loader with the same reply handling.
	 */
	private void loadNewsUpData(String url,RequestParams params) {
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							try {
								RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
                                if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
                                    String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
                                    showNewsUpDataToUI(jsonString);
                                }
							} catch (Exception e) {
								if (getActivity() != null){
									myToast.showShort(getActivity().getResources().getString(R.string.datafail));
								}
							}		
						} else {
							if (getActivity() != null){
						    	myToast.showShort(getActivity().getResources().getString(R.string.datafail));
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
						lv_newsfragment.onRefreshComplete();
					}
				}));

	}

	/**
	 * Appends the parsed page to collectHotNewslist and refreshes the adapter. Example: 20 loaded
	 * plus 20 parsed gives 40, which becomes the next start.
	 */
	private void showNewsUpDataToUI(String jsonString){
		Gson gson = new Gson();
		 LinkedList<HotNews> listItems  = gson.fromJson(jsonString,new TypeToken<LinkedList<HotNews>>() {
		}.getType());
		if (listItems!=null) {
			//遍历之后，用addLast(headinedName)方法插入集合，也可以用addFirst
			for(int i=0;i<listItems.size();i++){
				collectHotNewslist.addLast(listItems.get(i));
			}
			//这个时候HotNewslist已经是原始加载的数据+还有查询到的数据，这样集合总是对的
			listCollectNewsAdapter.setList(collectHotNewslist);		
		}
			// Set even when parsing yields null, in which case the offset stays at the old size.
			collectstart = collectHotNewslist.size();//上拉分页的下次start
	}
	
	
	/*-------------------------------collect新闻上拉分页下拉刷新结束----------------------------*/
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in initObjec; the fragment's views may still hold adapters, but
		// no further queries should run after this.
		if (dbHelper!=null){
			dbHelper.close();
		}
	}
	
	//刷新自选股的key
	private void refreshstock(){
		//更新最新的cache key,保证用户在自选股新增之后与之前缓存不一样
		Cursor cursor = null;
		// Same query and rule as the logged-in branch of showData. Each logged-in pull-down runs
		// it so the key tracks the latest stock set; the keys stay unchanged when no row exists.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("select * from sortselectstock where userid = ?",
								new String[] { userid });
			if (cursor.getCount() > 0){
				String data = "";
				while(cursor.moveToNext()){
					data = cursor.getString(2);
				}
				if(!data.equals("")){
					isexitstock = true;
				} else {
					isexitstock = false;
				}
				CollectNewsCache = "OptionalNewsFragmentCollectNewsCache"+data;
				AnnounceNewsCache = "OptionalNewsFragmentAnnounceNewsCache"+data;
				ReportNewsCache   = "OptionalNewsFragmentReportNewsCache"+data;
			
			} else {
				isexitstock = false;
			}
		} catch (Exception e) {
		}finally{
			// 关闭游标，释放资源
			if (cursor!=null){
				cursor.close();
			}
		}
	}
	
	/**
	 * Deletes stored rows by the current keys. A tag equal to one key deletes that row, "all"
	 * deletes the rows for all three keys, and any other tag deletes nothing. Keys are compared
	 * first, so "all" is reached only when no key equals it.
	 */
	private void deleteSQLiteCache(String tag){
		if (tag.equals(AnnounceNewsCache)){
			dbHelper.getReadableDatabase().delete("informationfragmentcache","keycache=?",
            									new String[]{AnnounceNewsCache});
		} else if (tag.equals(CollectNewsCache)){
			dbHelper.getReadableDatabase().delete("informationfragmentcache","keycache=?",
					new String[]{CollectNewsCache});
			} else if (tag.equals(ReportNewsCache)){
				dbHelper.getReadableDatabase().delete("informationfragmentcache","keycache=?",
						new String[]{ReportNewsCache});
				} else if (tag.equals("all")){
					dbHelper.getReadableDatabase().delete("informationfragmentcache","keycache=?",
							new String[]{CollectNewsCache});
					dbHelper.getReadableDatabase().delete("informationfragmentcache","keycache=?",
							new String[]{ReportNewsCache});
					dbHelper.getReadableDatabase().delete("informationfragmentcache","keycache=?",
							new String[]{AnnounceNewsCache});
				}
		

	}
	
	/**
	 * Logged-out counterpart of getLoginPkey. It sends no parameters, stores the key with
	 * setDisLoginPKey and replays the request named by a Local flag; replayed requests carry the
	 * key only as a header. Rejected replies, parse errors and failures end silently here, without
	 * calling onRefreshComplete.
	 */
	private void getNoLoginPkey(String url,String defaulKey, final String flagString) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url,new LoadCacheResponseLoginouthandler(mcontext, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
							// A reply counts only with code "200" and a non-null message; an
							// unknown flag just stores the key.
							if (respObj!=null&&respObj.getCode().equals("200")&&respObj.getMessage()!=null){
								Tools.setDisLoginPKey(mcontext, respObj.getMessage().toString());
								if (flagString.equals(LocalCollectNews)){
									RequestParams requestParams = new RequestParams();
									requestParams.put("start",collectstart+"");
									requestParams.put("limit",count+"");
									loadNewsData(Constant.ACCOUNT_NEWS_SERVICE,requestParams,respObj.getMessage().toString());
								} else if (flagString.equals(LocalCollectUpNews)){
									RequestParams requestParams = new RequestParams();
									requestParams.put("start",collectstart+"");
									requestParams.put("limit",count+"");
									loadNewsUpData(Constant.ACCOUNT_NEWS_SERVICE,requestParams,respObj.getMessage().toString());
								} else if (flagString.equals(LocalAnnounce)){
									RequestParams requestParams = new RequestParams();
									requestParams.put("start",announcestart+"");
									requestParams.put("limit",count+"");
									MyAnnounceNewsAsyncTask(Constant.ACCOUNT_ANNOUNCEMENT_SERVICE,requestParams,respObj.getMessage().toString());
								} else if (flagString.equals(LocalAnnounceUp)){
									RequestParams requestParams = new RequestParams();
									requestParams.put("start",announcestart+"");
									requestParams.put("limit",count+"");
									MyAnnounceNewsUpAsyncTask(Constant.ACCOUNT_ANNOUNCEMENT_SERVICE,requestParams,respObj.getMessage().toString());
								} else if (flagString.equals(LocalReport)){
									RequestParams requestParams = new RequestParams();
									requestParams.put("start",reportstart+"");
									requestParams.put("limit",count+"");
									MyReportNewsAsyncTask(Constant.ACCOUNT_REPORTS_SERVICE,requestParams,respObj.getMessage().toString());
								} else if (flagString.equals(LocalReportUp)){
									RequestParams requestParams = new RequestParams();
									requestParams.put("start",reportstart+"");
									requestParams.put("limit",count+"");
									MyReportNewsUpAsyncTask(Constant.ACCOUNT_REPORTS_SERVICE,requestParams,respObj.getMessage().toString());
								}
							}
						} catch (Exception e) {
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
	

	/**
	 * News rows. A recycled row is reused through its ViewHolder tag, then title, company, author
	 * and time are filled, and a tap opens NewsActivity with the item's id.
	 */
	class ListCollectNewsAdapter extends ArrayListAdapter<HotNews> {
		private LayoutInflater mInflater;

		public ListCollectNewsAdapter(Context context) {
			super(context);
			mInflater = LayoutInflater.from(context);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflating only when no recycled row is offered, and keeping the child views in the
			// tag, avoids repeated findViewById calls while scrolling.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_today_information,null);
				holder = new ViewHolder();
				holder.item_texttitle = (TextView) convertView.findViewById(R.id.item_texttitle);
				holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
				holder.item_stock = (TextView) convertView.findViewById(R.id.item_stock);
				holder.item_newsinstitution = (TextView) convertView.findViewById(R.id.item_newsinstitution);
				holder.layout_todaynews = (LinearLayout) convertView.findViewById(R.id.layout_todaynews);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
					final HotNews hotNews = (HotNews) getItem(position);
					holder.item_texttitle.setText(hotNews.getTitle());
					String cname = hotNews.getComp();
					// Null company or author is shown as empty text, so a recycled row does not
					// keep the previous item's text.
					if (cname!=null){
						holder.item_stock.setText(cname);
					} else {
						holder.item_stock.setText("");
					}
					String auth = hotNews.getAuth();
					if (auth!=null){
						holder.item_newsinstitution.setText(auth);
					} else {
						holder.item_newsinstitution.setText("");
					}
					holder.layout_todaynews
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// The item is captured as final so the listener opens the row
									// that was bound, even after the row is recycled for another
									// position.
									Intent intentNews = new Intent(OptionalNewsFragment.this.getActivity(),NewsActivity.class);
									intentNews.putExtra("id", hotNews.getId());
									intentNews.putExtra("typ", "301");
									startActivity(intentNews);
								}
							});
					String dt = hotNews.getDt();
					if(dt!=null){
						long dtlong = TimeUtils.convert2longnormal(dt);
						// Items dated today show only the hour form; older ones show the full
						// form. Both come from TimeUtils applied to the parsed millisecond value.
						if(TimeUtils.convert2Stringdate(dtlong).equals(TimeUtils.convert2Stringdate(TimeUtils.curTimeMillis()))){
							holder.item_time.setText(TimeUtils.convert2Stringtimehour(dtlong));
						} else {
							holder.item_time.setText(TimeUtils.convert2String(dtlong));
						}
					} else {
						holder.item_time.setText("");
					}
			} catch (Exception e) {
				if (getActivity() != null){
					myToast.showShort(getResources().getString(R.string.datafail));
				}
			}
			return convertView;
		}

	}

	/**
	 * Shared by all three adapters: the news layout uses the first five fields, and the
	 * announcement and report layouts use the other five.
	 */
	public static class ViewHolder {
		private TextView item_texttitle;
		private TextView item_stock;
		private TextView item_time;
		private TextView item_newsinstitution;
		private LinearLayout layout_todaynews;
		private  TextView item_stocks;
		private  LinearLayout layout_collectinfo;
		private TextView item_collect_texttitle,item_collect_time;
		private TextView tv_reportlevel;
	}

	class ListAnnounceNewsAdapter extends ArrayListAdapter<AnnounceBean> {
		/**
		 * Taken from getActivity() when the adapter is built, so the adapter has to be created
		 * while the fragment is attached, as initView does.
		 */
		private LayoutInflater mInflater = getActivity().getLayoutInflater();
		public ListAnnounceNewsAdapter(Context context) {
			super(context);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_collect_information,null);
				holder = new ViewHolder();
				holder.item_collect_texttitle = (TextView) convertView.findViewById(R.id.item_collect_texttitle);
				holder.item_collect_time  = (TextView) convertView.findViewById(R.id.item_collect_time);
				holder.item_stocks = (TextView) convertView.findViewById(R.id.item_stocks);
				holder.layout_collectinfo = (LinearLayout) convertView.findViewById(R.id.layout_collectinfo);
				holder.tv_reportlevel = (TextView) convertView.findViewById(R.id.tv_reportlevel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
					final AnnounceBean announceBean  = (AnnounceBean) getItem(position);				
					holder.item_collect_texttitle.setText(announceBean.getTitl());
					// Parsing and formatting with the same pattern keeps only the year-month-day
					// part; any trailing time text is dropped, and a value that does not start
					// with that pattern throws into the catch.
					SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
					holder.item_collect_time.setText(sdf.format(sdf.parse(announceBean.getDt())));
					
					
					String jsonString=null;
					String stockname = null;
					// The stock field is turned into a map through a JSON round trip. Every value
					// is written in turn, so the row shows the value visited last, which is also
					// the title passed on tap.
					if(announceBean.getStock()!= null){
						jsonString = JsonTools.objectToJsonString(announceBean.getStock());
						Map<String, String> map = new LinkedHashMap<String, String>();
						map = JsonTools.jsonStringToMapObject(jsonString, String.class);
						Iterator entries = map.keySet().iterator();
						while (entries.hasNext()) {
							String key = (String) entries.next();
							 stockname = map.get(key);
							 holder.item_stocks.setText(stockname);
						}
					}
					final String finalname = stockname;
					// Type 0 hides the label, 1 and 2 show it with a fixed text and color each,
					// and a null type hides it.
					if ((announceBean.getType()!=null)){
						if ((announceBean.getType().intValue()==0)){
		            		holder.tv_reportlevel.setVisibility(View.GONE);
		            	}
					   if ((announceBean.getType().intValue()==1)){
		            		holder.tv_reportlevel.setVisibility(View.VISIBLE);
		            		holder.tv_reportlevel.setText("正面");
		            		holder.tv_reportlevel.setBackgroundColor(getResources().getColor(R.color.f24957));
		            	}
					   if ((announceBean.getType().intValue()==2)){
		            		holder.tv_reportlevel.setVisibility(View.VISIBLE);
		            		holder.tv_reportlevel.setText("负面");
		            		holder.tv_reportlevel.setBackgroundColor(getResources().getColor(R.color.eb7));
		            	}
					} else {
						holder.tv_reportlevel.setVisibility(View.GONE);
					}
			
					 holder.layout_collectinfo.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
						 Intent intent =  new Intent(getActivity(),AnnounceFileActivity.class);
						 // AnnounceFileActivity receives a HotNews built from the announcement's
						 // date, title and getAurl value, with the other fields empty.
						 intent.putExtra("hotnews", new HotNews("","",announceBean.getDt(),announceBean.getTitl(),"","","",announceBean.getAurl()));
						 intent.putExtra("title",finalname);				
						 startActivity(intent);
						}
					});
			} catch (Exception e) {
				if (getActivity() != null){
					myToast.showShort(getResources().getString(R.string.datafail));
				}
			}
			return convertView;
		}

	}


	/**
	 * Report rows use the same layout as announcements; the label shows a rating from csfr, and a
	 * tap opens ReportDetailActivity.
	 */
	class ListReportNewsAdapter extends ArrayListAdapter<ReportBean> {
		private LayoutInflater mInflater = getActivity().getLayoutInflater();
		public ListReportNewsAdapter(Context context) {
			super(context);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_collect_information,null);
				holder = new ViewHolder();
				holder.item_collect_texttitle = (TextView) convertView.findViewById(R.id.item_collect_texttitle);
				holder.item_collect_time  = (TextView) convertView.findViewById(R.id.item_collect_time);
				holder.item_stocks = (TextView) convertView.findViewById(R.id.item_stocks);
				holder.layout_collectinfo = (LinearLayout) convertView.findViewById(R.id.layout_collectinfo);
				holder.tv_reportlevel = (TextView) convertView.findViewById(R.id.tv_reportlevel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				final ReportBean reportBean  =  (ReportBean) getItem(position);					
				// Title and stock name come from getSzh on nested objects; a null nested object
				// throws and ends in the catch below.
				holder.item_collect_texttitle.setText(reportBean.getTitl().getSzh());
				SimpleDateFormat sdf  =  new SimpleDateFormat("yyyy-MM-dd");
				holder.item_collect_time.setText(sdf.format(sdf.parse(reportBean.getRdt())));
				holder.item_stocks.setText(reportBean.getName().getSzh());
				// csfr values "1" to "5" each set a label text and one of three colors. The checks
				// are separate ifs on exact strings, so at most one of them matches.
				if (reportBean.getCsfr().equals("1")){
					holder.tv_reportlevel.setText("买入");
					holder.tv_reportlevel.setBackgroundColor(getResources().getColor(R.color.f24957));
				}
				if (reportBean.getCsfr().equals("2")){
					holder.tv_reportlevel.setText("增持"); 
					holder.tv_reportlevel.setBackgroundColor(getResources().getColor(R.color.f24957));
				}
				if (reportBean.getCsfr().equals("3")){
					holder.tv_reportlevel.setText("中性");
					holder.tv_reportlevel.setBackgroundColor(getResources().getColor(R.color.aa));
				}
				if (reportBean.getCsfr().equals("4")){
					holder.tv_reportlevel.setText("减持");
					holder.tv_reportlevel.setBackgroundColor(getResources().getColor(R.color.dbf60));
				}
				if (reportBean.getCsfr().equals("5")){
					holder.tv_reportlevel.setText("卖出");
					holder.tv_reportlevel.setBackgroundColor(getResources().getColor(R.color.dbf60));
				}
			    holder.layout_collectinfo.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
						 
						 Intent intent =  new Intent(getActivity(),ReportDetailActivity.class);
						 // Only the getBio value is passed on, under the "code" extra.
						 intent.putExtra("code", reportBean.getBio());
						 startActivity(intent);
						}
					});
			} catch (Exception e) {
				// Any binding error, such as a date that does not parse, leaves the row partly
				// filled and shows the failure toast.
				if (getActivity() != null){
					myToast.showShort(getResources().getString(R.string.datafail));
				}
			}
			return convertView;
		}

	}

	
}
