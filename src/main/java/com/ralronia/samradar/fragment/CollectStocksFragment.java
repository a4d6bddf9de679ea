/*
 * Shows the user's followed stocks in a fragment, with a score line and one recommended stock
 * above the list, for both logged-in and anonymous users. Every server call needs a key first:
 * when the stored key equals "app", getLoginPkey or getNoLoginPkey fetches a key and then
 * re-issues the original call, chosen by a string tag. A fetched list lands in companyRtdatas,
 * which is also kept in an in-memory SystemCache and as JSON in the collectfrgcache table, while
 * the user's ordering is stored as a comma-joined code string in sortselectstock. During trading
 * hours a Timer re-fetches the list through myHandler. Edit mode swaps in a drag-sort list whose
 * reorder, move-to-top and delete actions write back to the database, and leaving edit mode
 * uploads the order to the server.
 */
package com.ralronia.samradar.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ComparatorAscRatioSelectStock;
import com.ralronia.samradar.Tools.ComparatorAscTunSelectStock;
import com.ralronia.samradar.Tools.ComparatorDescRatioSelectStock;
import com.ralronia.samradar.Tools.ComparatorDescTunSelectStock;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.LoginActivity;
import com.ralronia.samradar.activity.SearchActivity;
import com.ralronia.samradar.activity.infomation.CollectCpqWebView;
import com.ralronia.samradar.activity.infomation.GuessPreActivity;
import com.ralronia.samradar.activity.infomation.NickNameInfoActivity;
import com.ralronia.samradar.adapter.optional.EditOptionalStockAdapter;
import com.ralronia.samradar.adapter.optional.ListOptionalStockAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.CombinationParser;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.CompanyTun;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.SearchValue;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.javaBean.information.UserInfo;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.ralronia.samradar.widgets.BackCall;
import com.ralronia.samradar.widgets.PullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens for its own clicks and for pull-to-refresh header and footer events; the adapters report
 * row actions through EditBackCall instead.
 */
public class CollectStocksFragment extends Fragment implements
		View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterLoadListener {

	private ProgressBar pbSelectStock;
	private FrameLayout ctStocksFramlayout;
	private PullToRefreshView pullToRefreshScrollView;
	private ScrollView  mscrollView;
	private LinearLayout layoutSelectStock;
	private LinearLayout layoutEditstock;

	private Context mContext = null;
	private LinearLayout layout_selectstock;
	private LinearLayout empty_stocks;
	private UserInfo userInfo;

	private TextView  stocksRatio;
	private TextView  stocksPrice;
	private TextView  stocksName;
	private TextView  guess_stocks_ratio;
	private TextView  guess_stocks_name;
	private TextView  zixuangu_grade;
	/**
	 * Static, so every instance shares it. -1 means the list is shown in server order; a header
	 * click sets it to 1, and after that each data refresh re-applies the sort chosen by
	 * Constant.CHANGE_ORDER_CLICK. onCreateView, onResume and leaving edit mode reset it to -1.
	 */
	public static int  stockSort = -1;

	private MyListView lvSelectStocks;
	private DragSortListView editSelectstocklist;
	private ListOptionalStockAdapter  listStocksAdapter;
	private EditOptionalStockAdapter  editStocksAdapter;

	/**
	 * These five settings are read only by buildController. They make a drag start on touch-down
	 * and allow reordering, while swipe/click removal stays off, so deletes go only through the
	 * confirm dialog.
	 */
	public int dragStartMode = DragSortController.ON_DOWN;
	public boolean removeEnabled = false;
	public int removeMode = DragSortController.FLING_REMOVE;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;
	
	private MyToast myToast;
	private MyApplication myApplicationData;
	/**
	 * The master list. Both adapters receive this instance in initView, so in-place changes such
	 * as clear plus addLast stay visible to them. Code paths that assign a new list from a cache
	 * or from Gson call setList again afterwards.
	 */
	LinkedList<CompanyRtdata> companyRtdatas = new LinkedList<CompanyRtdata>();
	/**
	 * A copy of the master list that the sort methods reorder in place. EditBackCall falls back to
	 * it when a sorted list no longer matches the master list in size.
	 */
	List<CompanyRtdata> transCompanyRtdatas = new ArrayList<CompanyRtdata>();
	List<String> searchvalue = new ArrayList<String>();
	List<SearchValue> listSearchValues ;
	/**
	 * Each sort uses a pair of collections: the LinkedList receives entries with usable values in
	 * comparator order, and the ArrayList holds the rest until they are appended at the end.
	 */
	LinkedList<CompanyRtdata> companyRtdatasSort = new LinkedList<CompanyRtdata>();
	List<CompanyRtdata> sortsList = new ArrayList<CompanyRtdata>();
	LinkedList<CompanyRtdata> tunCompanyRtdatasSort = new LinkedList<CompanyRtdata>();
	List<CompanyRtdata> tunSortsList = new ArrayList<CompanyRtdata>();
	LinkedList<CompanyRtdata> scoreCompanyRtdatasSort = new LinkedList<CompanyRtdata>();
	List<CompanyRtdata> scoreSortsList = new ArrayList<CompanyRtdata>();

	private SharedPreferences sharedPreferences;
	private RelativeLayout edit_stock_hint_layout;
	private LinearLayout stocktitle_hint_layout;
	private StockBean  myStockBean;
	private CompanyRtdata deletecompanyRtdata;
	private CombinationParser  comPaser;
	private MyDatabaseHelper  dbHelper;
	private String userid;
	
	private SystemCache cache;
	/**
	 * Expiry values passed to SystemCache.put. The long-lived list key gets cacheTime, and the
	 * refresh key read by showStocksData(true) gets the shorter space_cacheTime.
	 */
	private int cacheTime = 20;
	private int space_cacheTime = 5;

	private CollectFragment fragmentByTag;
	private boolean  isLoginuser;
	private boolean  isEditModel = false;//true 是编辑模式：false 是正常模式 
	/**
	 * Direction flags for the header-click sort: true means ascending. They are flipped on each
	 * click and reused when a refresh re-applies the sort.
	 */
	private boolean  altitudeflag = false;
	private boolean  tunaltitudeflag = false;
	private boolean  scorealtitudeflag = false;

	private final String  TAG="CollectStocksFragment";
	/**
	 * Tags passed to getLoginPkey or getNoLoginPkey. Once a key has been fetched, the matching tag
	 * decides which request is sent again with that key.
	 */
	private final String  loadUserInfoData = "loadUserInfoData";
	private final String  loadCollectStockCPQDatas = "loadCollectStockCPQDatas";
	private final String  loadGuessCPQDatas = "loadGuessCPQDatas";
	private final String  loadUploadSortStockData = "loadUploadSortStockData";
	private final String  loadDelStockData = "loadDelStockData";
	
	private final String  LocalUploadSortStockData = "CollectStocksFragmentloadUploadSortStockData";
	/**
	 * Tag that sends getNoLoginPkey on to loadCompanyScreenDatas after an anonymous key has been
	 * fetched.
	 */
	private final String  LocalStocks = "CollectStocksFragmentlocalstocks";
	
	/**
	 * The adapter item at position from is removed from the master list and reinserted at to,
	 * unless another entry with the same code is still present after the removal. The edit adapter
	 * is then refreshed and the new order is saved to sortselectstock. Example: [A,B,C] with a
	 * drop from 0 to 2 gives [B,C,A].
	 */
	private DragSortListView.DropListener  onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			 List<String> codes = new ArrayList<String>();
			 CompanyRtdata item = (CompanyRtdata) editStocksAdapter.getItem(from);
			 codes.clear();
			 companyRtdatas.remove(item);
			 for(CompanyRtdata infos : companyRtdatas){
				 codes.add(infos.getCode());
			 }
			 if(!codes.contains(item.getCode())){
				 companyRtdatas.add(to, item);
			 }
			 editStocksAdapter.setList(companyRtdatas);
			 editStocksAdapter.notifyDataSetChanged();
			 updateDBStocks(companyRtdatas);
		}
	};
	
	/**
	 * Auto-refresh timer. sleepTime holds the period in seconds as a string taken from mapRefresh,
	 * and count is incremented on every tick.
	 */
	private Timer  flushTimer;
	private String sleepTime;
	
	private Thread flushUiThread;
	
	private int count = 0;
	private String prefix = "我在自动更新ui  ";
	
	/**
	 * Order matters here. initClassInfo must run before mapRefresh is read and before
	 * showUserisLogin, which needs sharedPreferences. initView must run before the show* calls
	 * touch any views. User info for a logged-in user is requested 2 s later, and the call is
	 * skipped if the fragment has been detached by then.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_collect_stocks,
				container, false);
		mContext=getActivity();
		stockSort = -1;
		Constant.setISrefresh(getActivity(), false);
		fragmentByTag =(CollectFragment) getActivity().getSupportFragmentManager().findFragmentByTag("collectFragmentTag");
		initClassInfo();
		mapRefresh = myApplicationData.getMapRefresh();
		showUserisLogin();
		companyRtdatas.clear();
		disLoginPkey = Tools.getDisLoginPKey(mContext);
		
		loginPkey = Tools.getLoginPKey(mContext);

		initView(rootView);
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isLoginuser && getActivity() != null){
					setSingleUserinfo();
				};
			}
		}, 2000);

		showCollectStockUI();
		showCollectStocksData();
		showGuessData();
		showCPQData(); 
		return rootView;
	}

	/**
	 * Sort lists are always cleared. A reload runs only when another screen has set the refresh
	 * flag and the who-refresh tag is Constant.ISWHOREFRESH or "stocksTag". The flag is then
	 * cleared, so the next resume does not reload again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initclear();
		showUserisLogin();
		if(Constant.getISrefresh(getActivity())){
			showStockNavText(false);
			stockSort = -1;
			String whoRefresh = Constant.getWhoRefresh(getActivity());
			isrefreshPre = true;
				if(isLoginuser){
					setSingleUserinfo();
					if(Constant.ISWHOREFRESH.equals(whoRefresh)){
							loadRefresh();
					}else if("stocksTag".equals(whoRefresh)){
							loadRefresh();
					}
				}else{
					if(Constant.ISWHOREFRESH.equals(whoRefresh)){
						loadRefresh();
					}else if("stocksTag".equals(whoRefresh)){
						loadRefresh();
					}
				}
			Constant.setISrefresh(getActivity(), false);
		}

	}

	/**
	 * In trading hours refreshStart schedules the timer, whose first tick fetches at once (delay
	 * 0). Outside trading hours the list is fetched a single time. Score and recommendation are
	 * reloaded in both cases.
	 */
	private void loadRefresh() {
		Calendar calendar = Calendar.getInstance();
		if(!TimeUtils.isWeekend(calendar) && TimeUtils.isWorktime(calendar)){ 
			refreshStart();
		}else{
			refreshStock();
		}
		refreshCPQ();
		refreshGuess();
	}
	
	public void refreshCPQ(){
		showCPQData();
	}
	
	public void refreshGuess(){
		 showGuessData();
	}
	
	public void refreshStock(){
		if(isLoginuser){
			showLoginOptionalStocksData();
		}else{
			showLocalOptionalStocksData();
		}
	}


	/**
	 * Empties every sort buffer, so a stale sorted list cannot be shown after returning to this
	 * screen.
	 */
	public void initclear() {
			sortsList.clear();
			companyRtdatasSort.clear();
			tunSortsList.clear();
			tunCompanyRtdatasSort.clear();
			scoreSortsList.clear();
			scoreCompanyRtdatasSort.clear();
	}

	private void initView(View v) {
		myToast = new MyToast(mContext);
		ctStocksFramlayout = (FrameLayout)v.findViewById(R.id.collect_stocks_framlayout);
		layout_selectstock = (LinearLayout)v.findViewById(R.id.layout_selectstock);
		empty_stocks = (LinearLayout)v.findViewById(R.id.layout_stock_empty);
		layoutSelectStock = (LinearLayout)v.findViewById(R.id.collect_stocks_layout);
		layoutEditstock = (LinearLayout)v.findViewById(R.id.collect_editstocks_layout);

		// The view list and the edit list share the same companyRtdatas instance, and both use
		// EditBackCall for row actions.
		lvSelectStocks = (MyListView)v.findViewById(R.id.lv_selectstocklist);
		lvSelectStocks.setDivider(null);
		listStocksAdapter = new ListOptionalStockAdapter(getActivity());
		listStocksAdapter.setList(companyRtdatas);
		lvSelectStocks.setAdapter(listStocksAdapter);
		listStocksAdapter.setCall(new EditBackCall());

		editSelectstocklist = (DragSortListView)v.findViewById(R.id.edit_selectstocklist);
		editSelectstocklist.setDivider(null);
		editSelectstocklist.setDropListener(onDrop);
		// The controller is both the drag configuration and the touch listener, so drag handling
		// depends on it being set as the list's OnTouchListener.
		DragSortController mController = buildController(editSelectstocklist);
		editSelectstocklist.setOnTouchListener(mController);

		editStocksAdapter = new EditOptionalStockAdapter(getActivity());
		editStocksAdapter.setList(companyRtdatas);
		editSelectstocklist.setAdapter(editStocksAdapter);
		editStocksAdapter.setCall(new EditBackCall());

		TextView add_stocks = (TextView)v.findViewById(R.id.add_stocks);
		add_stocks.setOnClickListener(this);
		v.findViewById(R.id.empty_collect_search).setOnClickListener(this);

		stocksRatio = (TextView)v.findViewById(R.id.stocks_ratio);
		stocksRatio.setOnClickListener(this);
		stocksPrice = (TextView)v.findViewById(R.id.stocks_price);
		stocksName = (TextView)v.findViewById(R.id.stocks_name);

		RelativeLayout layout_guess = (RelativeLayout)v.findViewById(R.id.layout_guess);
		layout_guess.setOnClickListener(this);
		RelativeLayout layout_collect = (RelativeLayout)v.findViewById(R.id.layout_collect);
		layout_collect.setOnClickListener(this);
		zixuangu_grade = (TextView)v.findViewById(R.id.zixuangu_grade);
		guess_stocks_name = (TextView)v.findViewById(R.id.guess_stocks_name);
		guess_stocks_ratio = (TextView)v.findViewById(R.id.guess_stocks_ratio);

		pbSelectStock = (ProgressBar)v.findViewById(R.id.pb_selectstock);

		edit_stock_hint_layout=(RelativeLayout)v.findViewById(R.id.edit_stock_hint_layout);
		stocktitle_hint_layout=(LinearLayout)v.findViewById(R.id.stocktitle_hint_layout);
		
		pullToRefreshScrollView = (PullToRefreshView)v.findViewById(R.id.pull_stockrefreshscrollview);
		pullToRefreshScrollView.setLoadMoreEnable(false);
		pullToRefreshScrollView.setOnHeaderRefreshListener(this);
		pullToRefreshScrollView.setOnFooterLoadListener(this);

		pullToRefreshScrollView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_large));
		pullToRefreshScrollView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_large));
		
		
	}

	/**
	 * Opens local database mystock.db3 (version 1), which holds the sortselectstock and
	 * collectfrgcache tables used below.
	 */
	private void initClassInfo() {
		myApplicationData = (MyApplication)getActivity().getApplication();
		sharedPreferences = getActivity().getSharedPreferences("first_login",Context.MODE_PRIVATE);
		dbHelper = new MyDatabaseHelper(getActivity(), "mystock.db3", 1);
		comPaser = new CombinationParser(getActivity());
		cache = new SystemCache();
}

	/**
	 * Starts in normal mode: the list layout is visible and the drag-sort edit layout is hidden.
	 */
	private void showCollectStockUI(){
		ctStocksFramlayout.setVisibility(View.VISIBLE);
		layoutSelectStock.setVisibility(View.VISIBLE);
		layoutEditstock.setVisibility(View.GONE);
	}

	/**
	 * Receives row actions from both adapters, dispatched on the clicked view id. obj[0] carries
	 * the CompanyRtdata of the row when a row action needs one.
	 */
	public class EditBackCall extends BackCall {
		private String stocksRatioName;
		private LinearLayout change_item_layout;
		@Override
		public void deal(int which, Object... obj) {
			switch (which) {
			// Switches the third column between the ratio sort and the tun sort. The break inside
			// each inner branch is needed: without it, the header text just set would immediately
			// satisfy the second test and switch back. A cached sorted list is used only if its
			// size still equals the master list's size; otherwise the unsorted working copy is
			// shown. Example: header "↓涨跌幅" with CHANGE_ORDER_CLICK 0 becomes 1 and header "换手率".
			case R.id.change_item:
				stocksRatioName = stocksRatio.getText().toString();
				if (stocksRatioName.contains("涨跌幅")) {
					if(Constant.CHANGE_ORDER_CLICK == 0){
						Constant.CHANGE_ORDER_CLICK = 1;
						if(stocksRatioText.contains("换手率")){
							stocksRatio.setText(stocksRatioText);
						}else{
							stocksRatio.setText("换手率");
						}
						if(tunCompanyRtdatasSort.size() == companyRtdatas.size()){
							listStocksAdapter.setList(tunCompanyRtdatasSort);
						}else{
							listStocksAdapter.setList(transCompanyRtdatas);
						}
						break;
					}
				}
				if (stocksRatioName.contains("换手率") ){
					if(Constant.CHANGE_ORDER_CLICK == 1){
						Constant.CHANGE_ORDER_CLICK = 0;
						if(stocksRatioText.contains("涨跌幅")){
							stocksRatio.setText(stocksRatioText);
						}else{
							stocksRatio.setText("涨跌幅");
						}
						if(companyRtdatasSort.size() == companyRtdatas.size()){
							listStocksAdapter.setList(companyRtdatasSort);
						}else{
							listStocksAdapter.setList(transCompanyRtdatas);
						}
						break;  
					}
					
				}
				
				break;
			// Move-to-top in edit mode. The row is removed and reinserted at index 0, unless
			// another entry with the same code remains. The new order is then written to
			// sortselectstock.
			case R.id.stock_top_tag:
				 List<String> codes = new ArrayList<String>();
				 CompanyRtdata stockInfos = (CompanyRtdata) obj[0];
				 codes.clear();
				 companyRtdatas.remove(stockInfos);
				 for(CompanyRtdata infos : companyRtdatas){
					 codes.add(infos.getCode());
				 }
				 if(!codes.contains(stockInfos.getCode())){
						 companyRtdatas.add(0, stockInfos);
				 }
				 editStocksAdapter.setList(companyRtdatas);
				 editStocksAdapter.notifyDataSetChanged();
				 updateDBStocks(companyRtdatas);
				break;
			// Deletion asks for confirmation first. The chosen row is kept in deletecompanyRtdata,
			// because getLoginPkey reads that field when a key has to be fetched before the delete
			// request.
			case R.id.iv_deletesign:
				 deletecompanyRtdata = (CompanyRtdata) obj[0];
				 iphoneDialogBuilder idb = new iphoneDialogBuilder(getActivity()); 
					idb.setTitle("删除");
					idb.setMessage("确定要删除"+deletecompanyRtdata.getName().getSzh()+"吗？");
					idb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						  // Sends the delete request with opt -1 using the current key. When the
						  // key is still "app", a key is fetched first and loadDelStockData
						  // follows under the tag.
						  if(isLoginuser){
							   String loginPKey = Tools.getLoginPKey(mContext);
							   if(!loginPKey.equals("app")){
								   RequestParams  requestParams = new RequestParams();
								   requestParams.put("uid", loginPKey);
								   requestParams.put("code", deletecompanyRtdata.getCode());
								   requestParams.put("opt", "-1");
								   loadDelStockData(Constant.STOCK_UPDATE_SERVICE,requestParams, loginPKey,deletecompanyRtdata);
							   }else{
								   String loginData = Tools.getLoginInfoString(mContext);
								   RequestParams  requestParamsNopkey = new RequestParams();
								   requestParamsNopkey.put("uid", loginData);
								   getLoginPkey(Constant.ACCOUNT_PKEY,requestParamsNopkey, "app", loadDelStockData);
							   }	
							}else{
								String disLoginPKey = Tools.getDisLoginPKey(mContext);
								if(!disLoginPKey.equals("app")){
									RequestParams  requestParams = new RequestParams();
									requestParams.put("uid", disLoginPKey);
									requestParams.put("code", deletecompanyRtdata.getCode());
									requestParams.put("opt", "-1");
									loadDelStockData(Constant.STOCK_UPDATE_SERVICE,requestParams, disLoginPKey,deletecompanyRtdata);
								}else{
									getNoLoginPkey(Constant.ACCESS_RECORD, "app",loadDelStockData);
								}
							}
						}
					});
					idb.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						   // Cancel removes the row and reinserts it at the same index, which
						   // leaves the order unchanged, then redraws the edit list.
						   CompanyRtdata item = deletecompanyRtdata;
						   int position = companyRtdatas.indexOf(item);
						   if(position >= 0){
							   companyRtdatas.remove(item);
							   companyRtdatas.add(position, item);
						   }
						   editStocksAdapter.notifyDataSetChanged();
					}
				});
				idb.show();
				break;
				
			// Opens the detail screen for the tapped stock and flags "stocksTag", so onResume
			// reloads the list on return.
			case R.id.optional_stockdetail_layout:

					CompanyRtdata comRtdatas = (CompanyRtdata) obj[0];
					myStockBean = new StockBean(comRtdatas.getCode(),comRtdatas.getName().getSzh(),comRtdatas.getPrice(),comRtdatas.getRatio());
					Intent intent = new Intent(getActivity(),IndustyDetailActivity.class);
					intent.putExtra("industry_sort","1");
					intent.putExtra("flag",true);
					intent.putExtra("industry",myStockBean);
					startActivity(intent);
					listStocksAdapter.notifyDataSetChanged();
					Constant.setISrefresh(getActivity(), true);
					Constant.setWhoRefresh(getActivity(), "stocksTag");
					Constant.CLASSTAG = 0;
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Asks the server for one recommended stock. Logged-in users send uid explicitly; anonymous
	 * users send only limit, and the key travels in the header set by Tools.setHeader.
	 */
	public  void showGuessData(){
		if(isLoginuser){
			String loginPKey = Tools.getLoginPKey(mContext);
			if(!loginPKey.equals("app")){
				RequestParams  requestParams = new RequestParams();
				requestParams.put("uid", loginPKey);
				requestParams.put("limit", "1");
				loadGuessCPQDatas(Constant.STOCK_RECOMMEND_SERVICE, requestParams,loginPKey );
			}else{
				String loginData = Tools.getLoginInfoString(mContext);
				RequestParams  requestParamsNopkey = new RequestParams();
				requestParamsNopkey.put("uid", loginData);
				getLoginPkey(Constant.ACCOUNT_PKEY,requestParamsNopkey, "app", loadGuessCPQDatas);
			}
		}else{
			String disLoginPKey = Tools.getDisLoginPKey(mContext);
			if(!disLoginPKey.equals("app")){
				RequestParams  requestParams = new RequestParams();
				requestParams.put("limit", "1");
				loadGuessCPQDatas(Constant.STOCK_RECOMMEND_SERVICE, requestParams, disLoginPKey);
			}else{
				getNoLoginPkey(Constant.ACCESS_RECORD, "app",loadGuessCPQDatas);
			}
		}
	}

	/**
	 * Asks for the score shown in zixuangu_grade. Routing is the same as in showGuessData: a
	 * direct request when a key exists, otherwise a key is fetched and the request follows under
	 * the tag.
	 */
	public  void showCPQData(){
		if(isLoginuser){
			String loginPKey = Tools.getLoginPKey(mContext);
			if(!loginPKey.equals("app")){
				RequestParams  requestParams = new RequestParams();
				requestParams.put("uid", loginPKey);
				loadCollectStockCPQDatas(Constant.STOCK_EVALUATE_SERVICE, requestParams,loginPKey);
			}else{
				String loginData = Tools.getLoginInfoString(mContext);
				RequestParams  requestParamsNopkey = new RequestParams();
				requestParamsNopkey.put("uid", loginData);
				getLoginPkey(Constant.ACCOUNT_PKEY,requestParamsNopkey, "app", loadCollectStockCPQDatas);
			}
		}else{
			String disLoginPKey = Tools.getDisLoginPKey(mContext);
			if(!disLoginPKey.equals("app")){
				RequestParams  requestParams = new RequestParams();
				loadCollectStockCPQDatas(Constant.STOCK_EVALUATE_SERVICE, requestParams, disLoginPKey);
			}else{
				getNoLoginPkey(Constant.ACCESS_RECORD, "app",loadCollectStockCPQDatas);
			}
		}
	}

	/**
	 * Last header label chosen by a sort. EditBackCall reuses it so the arrow survives a column
	 * switch. Being static, it is shared by all instances.
	 */
	private static String  stocksRatioText = "";

	/**
	 * Fetches an anonymous key from httppath and stores it both in preferences and in
	 * disLoginPkey. Then, for the score or recommendation tags, it repeats the request with the
	 * codes saved in sortselectstock; for LocalStocks it reloads the list. Other tags only store
	 * the key. Any parse error is swallowed, so nothing follows.
	 */
	private void getNoLoginPkey(String httppath,final String defaultdata,final String  methodtag) {
		Tools.setHeader(defaultdata);
			RequstClient.get(httppath,new LoadCacheResponseLoginouthandler(mContext,new LoadDatahandler(){
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					try {
						RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
						if(respObj != null){
							if(respObj.getCode().equals("200")){
								if(respObj.getMessage() != null){
									disLoginPkey = respObj.getMessage().toString();
									Tools.setDisLoginPKey(mContext, respObj.getMessage().toString());
									if(methodtag.equals(loadCollectStockCPQDatas)){
										String codes = "";
										RequestParams  requestParams = new RequestParams();
										codes = getDbSortStocks();
										requestParams.put("uid", respObj.getMessage().toString());
										requestParams.put("codes", codes );
										loadCollectStockCPQDatas(Constant.STOCK_EVALUATE_SERVICE, requestParams, respObj.getMessage().toString());
									}else if(methodtag.equals(loadGuessCPQDatas)){
										String codes = "";
										RequestParams  requestParams = new RequestParams();
										codes = getDbSortStocks();
										requestParams.put("uid", respObj.getMessage().toString());
										requestParams.put("codes", codes);
										requestParams.put("limit", "1");
										loadGuessCPQDatas(Constant.STOCK_RECOMMEND_SERVICE, requestParams,respObj.getMessage().toString() );
									}else if(methodtag.equals(LocalStocks)){
										RequestParams  requestParams = new RequestParams();
										loadCompanyScreenDatas(Constant.STOCK_LIST_SERVICE,requestParams, respObj.getMessage().toString());
									}
								}
							}
						}
					} catch (Exception e) {
					}
				}
		
				@Override
				public void onFailure(String response, String cacheResponse) {
					super.onFailure(response, cacheResponse);
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
				}
			}));
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		Intent collect;
		int id = v.getId();
		switch (id) {
		case R.id.add_stocks:
			 intent = new Intent(getActivity(),SearchActivity.class);
			 startActivity(intent);
			 Constant.setISrefresh(getActivity(), true);
			 Constant.setWhoRefresh(getActivity(), "stocksTag");
			break;

		case R.id.empty_collect_search:
			 Intent emsearch = new Intent(getActivity(),SearchActivity.class);
			 startActivity(emsearch);
			 Constant.setISrefresh(getActivity(), true);
			 Constant.setWhoRefresh(getActivity(), "stocksTag");
			break;
		// stockSort is set before the empty check, so it stays 1 even when there is nothing to
		// sort. Each click flips the direction for the active column: the first click on a fresh
		// flag gives true, so the sort is ascending.
		case R.id.stocks_ratio:
			stockSort = 1;
			if(companyRtdatas == null || companyRtdatas.size() <= 0){return;}
			 if(Constant.CHANGE_ORDER_CLICK == 0){
     			 altitudeflag = !altitudeflag ? true : false;
				 setSortRatio(altitudeflag);
			 }else if(Constant.CHANGE_ORDER_CLICK == 1){
   			     tunaltitudeflag = !tunaltitudeflag ? true : false;
				 setSortTun(tunaltitudeflag);
			 } 
			break;
		// Logged-in users with a real nickname open the evaluation web page built from userid. A
		// null name, or the literal string "null", prompts for a nickname. Nothing happens while
		// userInfo has not yet been loaded. Anonymous users are asked to log in.
		case R.id.layout_collect:
			if (isLoginuser) {
				
				if (userInfo != null) {
					if (userInfo.getName() != null
							&& !"null".equals(userInfo.getName())) {

						String url = "http://m.app.example/user/evaluate?uid=" + userid;
						collect = new Intent(getActivity(),
								CollectCpqWebView.class);
						collect.putExtra("link", url + "&from=android");
						collect.putExtra("key", "collect");
						startActivity(collect);
					} else {
						iphoneDialogBuilder idb = new iphoneDialogBuilder(
								getActivity());
						idb.setTitle("用户登录提示");
						idb.setMessage("请填写昵称");
						idb.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												getActivity(),
												NickNameInfoActivity.class);
										Bundle mBundle = new Bundle();
										mBundle.putSerializable("userinfo",
												userInfo);
										mBundle.putString(
												"key",
												"MineFragment");
										intent.putExtras(mBundle);
										startActivity(intent);
										Constant.setISrefresh(getActivity(),true);
										Constant.setWhoRefresh(getActivity(), "stocksTag");
									}
								});
						idb.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						idb.show();

					}
				}
			} else { // 如果没有登录用户
				iphoneDialogBuilder idb = new iphoneDialogBuilder(getActivity());
				idb.setTitle("用户登录提示");
				idb.setMessage("请先登录智投账号并填写昵称");
				idb.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
							    startActivity(intent);
							    Constant.setISrefresh(getActivity(), true);
							    Constant.setWhoRefresh(getActivity(), "stocksTag");
							    CollectCmbFragment.isrefresh = true;
							}
						});
				idb.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				idb.show();

			}
			break;
			// The recommendation page needs a login. Anonymous users get a dialog leading to
			// LoginActivity, and CollectCmbFragment is marked for refresh on return.
			case R.id.layout_guess:
				 if (isLoginuser) {
					 String url ="http://m.app.example/user/recomd?uid=" + userid
							+ "&secus=&from=android";
					 collect = new Intent(getActivity(),
							 GuessPreActivity.class);
					 collect.putExtra("link", url);
					 collect.putExtra("key", "guess");
					 startActivity(collect);
				 } else {
					 iphoneDialogBuilder idb = new iphoneDialogBuilder(getActivity());
						idb.setTitle("用户登录提示");
						idb.setMessage("请先登录智投账号");
						idb.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(getActivity(),
												LoginActivity.class);
										startActivity(intent);
										Constant.setISrefresh(getActivity(), true);
										Constant.setWhoRefresh(getActivity(), "stocksTag");
										CollectCmbFragment.isrefresh = true;
									}
								});
						idb.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						idb.show();
				 }
				break;
		default:
			break;
		}

	}


	/**
	 * A non-empty "isLoginIn" preference means logged in, and its value becomes userid. Otherwise
	 * the application uuid is used. userid keys every database row and cache entry below.
	 */
	private void showUserisLogin() {
		String uuid = myApplicationData.getUuid();
		String loginPhoneNumber = sharedPreferences.getString("isLoginIn", "");
		  if (!"".equals(loginPhoneNumber)) {
			  userid = loginPhoneNumber;
			  isLoginuser = true;
		  } else {
			  userid = uuid;
			  isLoginuser = false;
		  }
	}
	
	
	/**
	 * In normal mode the header labels are restored and the column mode goes back to ratio
	 * (CHANGE_ORDER_CLICK 0). Exceptions are swallowed.
	 */
	public void showStockNavText(boolean isEditModel){
		try{
			if(isEditModel){
				stocktitle_hint_layout.setVisibility(View.GONE);
				edit_stock_hint_layout.setVisibility(View.VISIBLE);
			}else{
				stocktitle_hint_layout.setVisibility(View.VISIBLE);
				edit_stock_hint_layout.setVisibility(View.GONE);
				stocksPrice.setText("最新价");  
				stocksName.setText("名称代码");
				stocksRatio.setText("涨跌幅");
				Constant.CHANGE_ORDER_CLICK = 0;
				stocksRatioText = "涨跌幅";
			}
		}catch(Exception e){
		}

	}
	
	/**
	 *查询sql数据库中的自选股代码
	 */
	private String getDbSortStocks() {
		// userid is refreshed first so the query targets the current user. Column 2 of the last
		// matching row is returned, or "" when no row exists. The value is a comma-terminated code
		// list such as "A,B,".
		showUserisLogin();
		String secodestring = "";
		Cursor c = null;
		try {
			c = dbHelper.getReadableDatabase().rawQuery("select * from sortselectstock where userid = ?",new String[]{ userid });
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					secodestring = c.getString(2);
				}
			}
		} catch (Exception e) {
		}finally{
			if(c != null){
				c.close();
			}
		}

		return secodestring;
	}
	
	private String  disLoginPkey = "";
	private String  loginPkey = "";
	
	/**
	 * 更新排序好的自选股数据
	 */
	private void updateDBStocks(LinkedList<CompanyRtdata> companyRtdatas) {
		
		/*如果数据库存在修改，如果不存在新建*/
		Cursor c = null;
		// Existence is checked with a query first, because the table is keyed by userid but
		// written without a unique constraint here. Example: codes A and B produce "A,B,"; an
		// empty list stores "". An existing row is updated; otherwise a row with a null first
		// column is inserted. Errors are swallowed.
		try {
			c = dbHelper.getReadableDatabase().rawQuery("select * from sortselectstock where userid = ?",new String[]{ userid });
			if (c.getCount()>0) {
				String  secodestring = "";
				if(companyRtdatas.size()> 0){
					for(int i = 0;i<companyRtdatas.size();i++){
						secodestring = secodestring + companyRtdatas.get(i).getCode()+",";
					}
				}
				ContentValues  values = new ContentValues();//创建更新数据内容
				values.put("secodestring", secodestring);
				String  whereClause = "userid=?";//WHERE 子句
				String [] whereArgs = { userid };//WHERE 中占位符？实际参数值
				dbHelper.getReadableDatabase().update("sortselectstock",values, whereClause, whereArgs);
			} else{
			    //不存放在数据库中，则新建一条记录
				String  secodestring = "";
				if(companyRtdatas.size()> 0){
					for(int i = 0;i<companyRtdatas.size();i++){
						secodestring = secodestring + companyRtdatas.get(i).getCode()+",";
					}
				}
				dbHelper.getReadableDatabase().execSQL("insert into sortselectstock values(null,?,?)",new String[] { userid, secodestring });
			}
		} catch (Exception e) {
		}finally{
			if(c != null){
				c.close();
			}
		}
	
	}
	
	/**
	 * The working copy is refilled from the new data, then the empty view or the list is shown.
	 * With stockSort -1 the list is shown as given; otherwise the user's current column sort and
	 * direction are re-applied to the fresh data.
	 */
	private void setCollectStockUI(List<CompanyRtdata> companyRtdatas){
		transCompanyRtdatas.clear();
		for(CompanyRtdata info : companyRtdatas){
			transCompanyRtdatas.add(info);
		}
			if (companyRtdatas != null){
					if(companyRtdatas.size()==0){
						layout_selectstock.setVisibility(View.GONE);
						empty_stocks.setVisibility(View.VISIBLE);
					}else if(companyRtdatas.size()>0){
						empty_stocks.setVisibility(View.GONE);
						layout_selectstock.setVisibility(View.VISIBLE);
						  if(stockSort == -1){
							  listStocksAdapter.setList(companyRtdatas);
        		          }else if(Constant.CHANGE_ORDER_CLICK == 0){
		    				   setSortRatio(altitudeflag);
        		          }else if(Constant.CHANGE_ORDER_CLICK == 1){
        		        	   setSortTun(tunaltitudeflag);
        		          }
					}
			} else {
				empty_stocks.setVisibility(View.VISIBLE);
				layout_selectstock.setVisibility(View.GONE);
			}

	}
	
	
	/**
	 * Same as setCollectStockUI, but the unsorted case shows the master field rather than the
	 * argument, and the resulting order is persisted to sortselectstock, also when the list is
	 * empty.
	 */
	private void setCompanyCollectStockUI(LinkedList<CompanyRtdata> companyRtdatas){
		transCompanyRtdatas.clear();
		for(CompanyRtdata info : companyRtdatas){
			transCompanyRtdatas.add(info);
		}		
		if (companyRtdatas != null) {
			if (companyRtdatas.size() == 0) {
				layout_selectstock.setVisibility(View.GONE);
				empty_stocks.setVisibility(View.VISIBLE);
			} else {
				empty_stocks.setVisibility(View.GONE);
				layout_selectstock.setVisibility(View.VISIBLE);
				if (stockSort == -1) {
					listStocksAdapter.setList(this.companyRtdatas);
				} else if (Constant.CHANGE_ORDER_CLICK == 0) {
					setSortRatio(altitudeflag);
				} else if (Constant.CHANGE_ORDER_CLICK == 1) {
					setSortTun(tunaltitudeflag);
				}
			}
			updateDBStocks(companyRtdatas);
		}
	}
	
	/********************** 请求网络数据 ********************************/
					/*
					 * 显示自选股数据
					 */
		private void showCollectStocksData() {
			// A non-empty in-memory cache entry is shown without any request. Otherwise, in
			// trading hours the timer is started (first tick fetches at once); outside them one
			// fetch is made. The same logic applies for both login states, each with its own cache
			// key.
			if (isLoginuser) {
				if(cache.containsKey(Constant.CACHE_LOGIN_COLLECT_STOCKS + userid)){
					companyRtdatas = (LinkedList<CompanyRtdata>) cache.get(Constant.CACHE_LOGIN_COLLECT_STOCKS + userid);
					if(companyRtdatas != null && companyRtdatas.size() > 0){
						transCompanyRtdatas.clear();
						for(CompanyRtdata info : companyRtdatas){
							transCompanyRtdatas.add(info);
						}
						layout_selectstock.setVisibility(View.VISIBLE);
						empty_stocks.setVisibility(View.GONE);
						listStocksAdapter.setList(companyRtdatas);
					}else{
						Calendar calendar = Calendar.getInstance();
						if(!TimeUtils.isWeekend(calendar) && TimeUtils.isWorktime(calendar)){ //开市时间
							 refreshStart();
						}else{                                                                //休市时间
							 showStocksData(false);
						}
					}
					
				}else{
					Calendar calendar = Calendar.getInstance();
					if(!TimeUtils.isWeekend(calendar) && TimeUtils.isWorktime(calendar)){
						refreshStart();
					}else{
						 showStocksData(false);
					}
				}
			} else { // 如果没有登录用户，加载自选股信息！
				if(cache.containsKey(Constant.CACHE_COLLECT_STOCKS + userid)){
					companyRtdatas = (LinkedList<CompanyRtdata>) cache.get(Constant.CACHE_COLLECT_STOCKS + userid);
					if(companyRtdatas != null && companyRtdatas.size() > 0){
						transCompanyRtdatas.clear();
						for(CompanyRtdata info : companyRtdatas){
							transCompanyRtdatas.add(info);
						}
						
						empty_stocks.setVisibility(View.GONE);
						layout_selectstock.setVisibility(View.VISIBLE);
						   listStocksAdapter.setList(companyRtdatas);
					}else{
						Calendar calendar = Calendar.getInstance();
						if(!TimeUtils.isWeekend(calendar) && TimeUtils.isWorktime(calendar)){ //开市时间
						     refreshStart();
						}else{                                                                //休市时间
							 showStocksData(false);
						}
					}
					
				}else{
					Calendar calendar = Calendar.getInstance();
					if(!TimeUtils.isWeekend(calendar) && TimeUtils.isWorktime(calendar)){
						refreshStart();
					}else{
						 showStocksData(false);
					}
				}
			}
		}

		/**
		 * true (a user-triggered refresh) first tries the short-lived refresh cache and re-applies
		 * any active sort. false, as used by the timer, always goes to the server.
		 */
		public   void showStocksData(boolean isRefreshClick) {
			if(isRefreshClick){
				if (isLoginuser) {
					if(cache.containsKey(COLLECTSTOCKFRAGMENT_LOGIN_REFRESH_CACHE + userid)){
						companyRtdatas = (LinkedList<CompanyRtdata>) cache.get(COLLECTSTOCKFRAGMENT_LOGIN_REFRESH_CACHE + userid);
						if(companyRtdatas != null && companyRtdatas.size() > 0){
							transCompanyRtdatas.clear();
							for(CompanyRtdata info : companyRtdatas){
								transCompanyRtdatas.add(info);
							}
							layout_selectstock.setVisibility(View.VISIBLE);
							empty_stocks.setVisibility(View.GONE);
	        		          if(stockSort == -1){
	        		        	  listStocksAdapter.setList(companyRtdatas);
	        		          }else if(Constant.CHANGE_ORDER_CLICK == 0){
			    				   setSortRatio(altitudeflag);
	        		          }else if(Constant.CHANGE_ORDER_CLICK == 1){
	        		        	   setSortTun(tunaltitudeflag);
	        		          }
						}else{
							showLoginOptionalStocksData();
						}
					}else{
						showLoginOptionalStocksData();
					}
				} else { // 如果没有登录用户，加载自选股信息！
					if(cache.containsKey(COLLECTSTOCKFRAGMENT_LOCAL_REFRESH_CACHE + userid)){
						companyRtdatas = (LinkedList<CompanyRtdata>) cache.get(COLLECTSTOCKFRAGMENT_LOCAL_REFRESH_CACHE + userid);
						if(companyRtdatas != null && companyRtdatas.size() > 0){
							transCompanyRtdatas.clear();
							for(CompanyRtdata info : companyRtdatas){
								transCompanyRtdatas.add(info);
							}
							empty_stocks.setVisibility(View.GONE);
							layout_selectstock.setVisibility(View.VISIBLE);
	        		          if(stockSort == -1){
	        		        	  listStocksAdapter.setList(companyRtdatas);
	        		          }else if(Constant.CHANGE_ORDER_CLICK == 0){
			    				   setSortRatio(altitudeflag);
	        		          }else if(Constant.CHANGE_ORDER_CLICK == 1){
	        		        	   setSortTun(tunaltitudeflag);
	        		          }
						}else{
							showLocalOptionalStocksData();
						}
					}else{
						showLocalOptionalStocksData();
					}
				}
			}else{
			if (isLoginuser) {
				showLoginOptionalStocksData();
			} else { // 如果没有登录用户，加载自选股信息！
				showLocalOptionalStocksData();
			}
		 }
		}




		// 统一获取当前用户的自选股的代码,请求服务器的数据
	
		private void showLoginOptionalStocksData() {
			// Requests the list with the stored login key. If that key is still "app", it is
			// fetched first from the login info and the list request follows under the tag.
			// Exceptions are swallowed.
			try {
			    String loginPkey = Tools.getLoginPKey(mContext);
				if(!loginPkey.equals("app")){
					   RequestParams  requestParams = new RequestParams();
					   loadCompanyScreenDatas(Constant.STOCK_LIST_SERVICE,requestParams, loginPkey);
				
				}else{
					String uid = Tools.getLoginInfoString(mContext);
					RequestParams  requestParamsNopkey = new RequestParams();
					requestParamsNopkey.put("uid", uid);
					getLoginPkey(Constant.ACCOUNT_PKEY,requestParamsNopkey, "app", loadCompanyScreenDatas);
					
				}
				
			} catch (Exception e) {
			}
		}

		// 统一获取非登录用户的自选股的代码,请求服务器的数据
		private void showLocalOptionalStocksData() {
			 // Anonymous counterpart: requests the list with the anonymous key, or fetches one
			 // first under the LocalStocks tag.
			 String disLoginPKey = Tools.getDisLoginPKey(getActivity());
			 if(!disLoginPKey.equals("app")){
				   RequestParams  requestParams = new RequestParams();
				   loadCompanyScreenDatas(Constant.STOCK_LIST_SERVICE,requestParams, disLoginPKey);
			 }else{
				getNoLoginPkey(Constant.ACCESS_RECORD,"app", LocalStocks);
			 }
		}

		private  boolean  isrefreshPre = false;
		/**
		 * Stops the timer so no refresh ticks reach a paused fragment, and hides any toast still
		 * showing.
		 */
		@Override
		public void onPause() {
			super.onPause();
			stopFlushUi();
			if(myToast != null){
				myToast.cancel();
			}
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
			stopFlushUi();
		}
		
		
	/**
	 * Key prefixes for the short-lived cache read by showStocksData(true). userid is appended to
	 * each.
	 */
	private  String COLLECTSTOCKFRAGMENT_LOGIN_REFRESH_CACHE = "refresh_stock_cachefragment";
	private  String COLLECTSTOCKFRAGMENT_LOCAL_REFRESH_CACHE = "refresh_stock_localcache_fragment";
	
		/**
		 * Maps a refresh-rate preference index to a period in seconds, as a string. Filled from
		 * the application in onCreateView.
		 */
		private  Map<Integer, String> mapRefresh = new HashMap<Integer, String>();
		/**
		 * First run is immediate, then every sleepTime seconds (for example "5" gives 5000 ms). A
		 * non-numeric value makes parseInt throw. Each tick hops to the UI thread and posts
		 * message 22, which calls showStocksData(false).
		 */
		public void startFlushUI() {
			flushTimer = new Timer();
			flushTimer.schedule(new TimerTask() {  
					@Override  
					public void run() { 
							getActivity().runOnUiThread(new Runnable() {  
							@Override  
							public void run() {  
								Message msg  = new Message();
								msg.what = 22;
								myHandler.sendMessage(msg);
							}  
					  });
					count++;	
				}
		   },0,Integer.parseInt(sleepTime)*1000);  
		}
		
		/**
		 * Handles the timer's message 22 and also runs the delayed user-info request posted in
		 * onCreateView.
		 */
		private Handler myHandler = new Handler() {

			// 重写消息处理函数
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 22://自动刷新更新数据
					showStocksData(false);
					break;
			}
			super.handleMessage(msg);
			}
		};
		

		
		
		/**
		 * A cancelled Timer cannot be scheduled again, which is why startFlushUI builds a new one
		 * each time.
		 */
		public void stopFlushUi() {
			if(flushTimer !=  null){
			   flushTimer.cancel();
			}
		}
	
		
	private String   loadCompanyScreenDatas = "loadCompanyScreenDatas"; 

	/*
	 * 读取数据库中缓存的自选股列表
	 */
	private List<CompanyRtdata> getcachetableData() {
		// Reads the JSON list stored under the login or anonymous key in collectfrgcache. Returns
		// an empty list when no row exists or when reading fails before Gson assigns a value.
		List<CompanyRtdata> cacheDatas = new ArrayList<CompanyRtdata>();
		Cursor c=null;
		try{
		if(isLoginuser){
			c= dbHelper.getReadableDatabase().rawQuery("select * from collectfrgcache where keycache = ?", new String[]{ Constant.CACHE_LOGIN_COLLECT_STOCKS+userid});
			}else{
				c= dbHelper.getReadableDatabase().rawQuery("select * from collectfrgcache where keycache = ?", new String[]{ Constant.CACHE_COLLECT_STOCKS+userid});
			}
		if(c.getCount()>0){
			c.moveToFirst();
			String cacheJson = c.getString(c.getColumnIndex("valuecache"));
			Gson gson = new Gson();
			cacheDatas = gson.fromJson(cacheJson, new TypeToken<List<CompanyRtdata>>() {}.getType());
		}
		}catch(Exception e){
		}finally{
			if(c != null){
				c.close();
			}
		}
		         return cacheDatas;
	}
		
	
   
	/**
	 * Shows the list saved in the database while a network request is under way. No
	 * sortselectstock row for this user means no stocks, so the list is cleared and the empty view
	 * shown. A sort row without a cached JSON row also shows the empty view.
	 */
	private void showLocalSQLDatas() {
		Cursor  c = null;
	    Cursor  sortStock = null;
		if(fragmentByTag != null){
			fragmentByTag.titleLayout.RightRefreshStart();
		}
		try {
		    if(companyRtdatas!=null){
    			 sortStock = dbHelper.getReadableDatabase().rawQuery("select * from sortselectstock where userid = ?",new String[]{ userid });
    			 if(sortStock.getCount()<=0){
    					companyRtdatas.clear();
    					setCollectStockUI(companyRtdatas);
    					return;
    			 }
    			 if(isLoginuser){
    				 c= dbHelper.getReadableDatabase().rawQuery("select * from collectfrgcache where keycache = ?", new String[]{ Constant.CACHE_LOGIN_COLLECT_STOCKS+userid});
    			 }else{
    				 c= dbHelper.getReadableDatabase().rawQuery("select * from collectfrgcache where keycache = ?", new String[]{ Constant.CACHE_COLLECT_STOCKS+userid});
    			 }
    			 if(c.getCount()>0){
    				    c.moveToFirst();
    				 	/*加载本地数据库数据*/
    					String cacheJson = c.getString(c.getColumnIndex("valuecache"));
    			    	Gson gson = new Gson();
    			    	companyRtdatas = gson.fromJson(cacheJson, new TypeToken<LinkedList<CompanyRtdata>>() {}.getType());
    					setCollectStockUI(companyRtdatas);
    				 return;
    			 }else{
    				 layout_selectstock.setVisibility(View.GONE);
    				 empty_stocks.setVisibility(View.VISIBLE);
    			 }
		    }
		} catch (Exception e) {
		}finally{
			if(c != null){
				c.close();
			}
			if(sortStock != null){
				sortStock.close();
			}
		}
	}
	
	/**
	 * onStart paints the database copy at once. onSuccess then replaces it with server data.
	 * onFinish stops the title bar spinner whatever the outcome.
	 */
	private void loadCompanyScreenDatas(String httppath,RequestParams requestParams,final String defaultdata) {
		Tools.setHeader(defaultdata);
		RequstClient.get(httppath,requestParams, new LoadCacheResponseLoginouthandler(mContext,new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
				if(fragmentByTag != null){
					fragmentByTag.titleLayout.RightRefreshStart();
				}
				 showLocalSQLDatas();
			}
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				showCompanyScreenDatas(result);
			}
	
			@Override
			public void onFailure(String response, String cacheResponse) {
				super.onFailure(response,cacheResponse);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if(fragmentByTag != null){
					fragmentByTag.titleLayout.RightRefreshStop(); 
				}
			}
		}));
	}
	
	/**
	 * An empty result string does nothing. A 200 with a message refills the master list in place,
	 * stores it under both cache keys, updates the UI and then upserts the raw JSON into
	 * collectfrgcache. A 200 without a message, or any other code, deletes the cached JSON row and
	 * shows the empty view. Parse errors show a toast.
	 */
	private void showCompanyScreenDatas(String result) {
		
		Cursor cursorinfo = null;
		if(!"".equals(result)){
			 try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					String  jsonString ;
					if(respObj.getCode().equals("200")){
						if(respObj.getMessage() != null){
							  if(fragmentByTag != null){
								 fragmentByTag.titleLayout.RefreshTextStart();
							  }
					    	     jsonString = JsonTools.objectToJsonString(respObj.getMessage());
					    		 Gson gson = new Gson();
					    		 List<CompanyRtdata> datas = gson.fromJson(jsonString, new TypeToken<List<CompanyRtdata>>() {}.getType());
					    		 // Clearing and refilling keeps the same list instance, so the
					    		 // adapters that already hold it stay in step.
					    		 companyRtdatas.clear();
								 for(CompanyRtdata  companyRtdata : datas ){
									 companyRtdatas.addLast(companyRtdata);
								 }
							     if(isLoginuser){
									  cache.put(Constant.CACHE_LOGIN_COLLECT_STOCKS+userid, companyRtdatas,cacheTime);
									  cache.put(COLLECTSTOCKFRAGMENT_LOGIN_REFRESH_CACHE+userid, companyRtdatas,space_cacheTime);
								 }else{
									 cache.put(Constant.CACHE_COLLECT_STOCKS+userid, companyRtdatas,cacheTime);	
									 cache.put(COLLECTSTOCKFRAGMENT_LOCAL_REFRESH_CACHE+userid, companyRtdatas,space_cacheTime);
								 }
							 setCompanyCollectStockUI(companyRtdatas);
						}else{
							if(isLoginuser){
								dbHelper.getReadableDatabase().delete("collectfrgcache","keycache=?", new String[]{Constant.CACHE_LOGIN_COLLECT_STOCKS+userid});
											
							}else{
								dbHelper.getReadableDatabase().delete("collectfrgcache","keycache=?", new String[]{Constant.CACHE_COLLECT_STOCKS+userid});
							}
							empty_stocks.setVisibility(View.VISIBLE);
							layout_selectstock.setVisibility(View.GONE);
							return;
						
						}
					}else{
						if(isLoginuser){
							dbHelper.getReadableDatabase().delete("collectfrgcache","keycache=?", new String[]{Constant.CACHE_LOGIN_COLLECT_STOCKS+userid});
										
						}else{
							dbHelper.getReadableDatabase().delete("collectfrgcache","keycache=?", new String[]{Constant.CACHE_COLLECT_STOCKS+userid});
						}
						empty_stocks.setVisibility(View.VISIBLE);
						layout_selectstock.setVisibility(View.GONE);
						return;
					}
					
					/*向数据库中缓存自选股列表数据*/
					try{
						if(isLoginuser){
							cursorinfo = dbHelper.getReadableDatabase().rawQuery("select * from collectfrgcache where keycache = ?", new String[]{ Constant.CACHE_LOGIN_COLLECT_STOCKS+userid});
							}else{
							cursorinfo = dbHelper.getReadableDatabase().rawQuery("select * from collectfrgcache where keycache = ?", new String[]{ Constant.CACHE_COLLECT_STOCKS+userid});
							}
							
							if (cursorinfo.getCount() > 0){
								ContentValues  values = new ContentValues();//创建更新数据内容
								values.put("valuecache",jsonString);
								if(isLoginuser){
									dbHelper.getReadableDatabase().update("collectfrgcache",values, "keycache = ?",new String[] {Constant.CACHE_LOGIN_COLLECT_STOCKS+userid});
								}else{
									dbHelper.getReadableDatabase().update("collectfrgcache",values, "keycache = ?",new String[] {Constant.CACHE_COLLECT_STOCKS+userid});
								}
							}else{
								if(isLoginuser){
									dbHelper.getReadableDatabase().execSQL ("INSERT INTO collectfrgcache VALUES (NULL, ?, ?)",new String[] { Constant.CACHE_LOGIN_COLLECT_STOCKS+userid, jsonString });
								}else{
									dbHelper.getReadableDatabase().execSQL ("INSERT INTO collectfrgcache VALUES (NULL, ?, ?)",new String[] { Constant.CACHE_COLLECT_STOCKS+userid, jsonString });
								}
							}
					}catch(Exception e){
					}
				} catch (Exception e) {
					if(getActivity() != null){
						myToast.showShort(getActivity().getResources().getString(R.string.datafail));
					}
				}finally{
					if(cursorinfo != null){
					    cursorinfo.close();
					}
				}
		}
		
	}
	
	/*
	 * 请求自选股cpq数据
	 */
	private void loadCollectStockCPQDatas(String httppath,RequestParams requestParams,final String defaultdata) {
		// On a 200 with a message, the message is turned back into JSON text and shown as the
		// score. Empty results and parse errors leave the old text in place.
		Tools.setHeader(defaultdata);
		RequstClient.get(httppath,requestParams, new LoadCacheResponseLoginouthandler(mContext,new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
					if(!"".equals(result)){
						try {
							RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
							if(respObj.getCode().equals("200")){
								if(respObj.getMessage() != null){
									String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
									zixuangu_grade.setText(jsonString+"");
									
								}
							}
						} catch (Exception e) {
						}
				    }
			}
	
			@Override
			public void onFailure(String response, String cacheResponse) {
				super.onFailure(response, cacheResponse);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}
	
	
	/*
	 * 请求用户推荐股
	 */
	private void loadGuessCPQDatas(String httppath,RequestParams requestParams,final String defaultdata) {
		// Hands any result to showGuessServerDatas; failures change nothing on screen.
		Tools.setHeader(defaultdata);
		RequstClient.get(httppath,requestParams, new LoadCacheResponseLoginouthandler(mContext,new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				showGuessServerDatas(result);
			}

			@Override
			public void onFailure(String response, String cacheResponse) {
				super.onFailure(response, cacheResponse);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}

	/*
	 * 显示推荐股数据
	 */
	private void showGuessServerDatas(String result) {
		// Each entry overwrites the name and ratio views, so the last entry wins; the request asks
		// for one. The sign is read from the formatted string: "-1.2" shows as "-1.2%" in the
		// dbf60 colour, "2.5" as "+2.5%" in ff6262.
		try {
		if(!"".equals(result)){
				RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
				if(respObj.getCode().equals("200")){
					if(respObj.getMessage() != null){
						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
						Gson gson = new Gson();
						LinkedList<CompanyTun> data = gson.fromJson(jsonString, new TypeToken<LinkedList<CompanyTun>>() {}.getType());
						if(data != null){
							for(CompanyTun guess : data){
								guess_stocks_name.setText(guess.getName().getSzh());
								String ratio = Tools.formatNum(guess.getRatio());
								if(ratio.contains("-")){
										guess_stocks_ratio.setText(ratio+"%");
										guess_stocks_ratio.setTextColor(getActivity().getResources().getColor(R.color.dbf60));
								}else{
									    guess_stocks_ratio.setText("+"+ratio+"%");
									    guess_stocks_ratio.setTextColor(getActivity().getResources().getColor(R.color.ff6262));
								}
			                 }
	                    }
	                }
				}
	
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Posts the saved code order. A "true" reply needs no further action, and only a parse error
	 * shows a toast.
	 */
	private void loadUploadSortStockData(String httppath,RequestParams requestParams,final String defaultdata) {
		Tools.setHeader(defaultdata);
		RequstClient.post(httppath,requestParams, new LoadCacheResponseLoginouthandler(mContext,new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
					if(!"".equals(result)){
						try {
							RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
							if(respObj.getCode().equals("200")){
								if(respObj.getMessage() != null){
									String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
									if("true".equals(jsonString)){
										
									}
								}
							}
						} catch (Exception e) {
							if(getActivity() != null){
								myToast.showShort(getActivity().getResources().getString(R.string.datafail));
							}
						}
				    }
			}
	
			@Override
			public void onFailure(String response, String cacheResponse) {
				super.onFailure(response, cacheResponse);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}

	
	/**
	 * The row is copied into a final local so the callback removes the stock this request was for.
	 */
	private void loadDelStockData(String httppath,RequestParams requestParams,final String defaultdata,CompanyRtdata stocksinfos) {
		final CompanyRtdata stocksinfo = stocksinfos;
		Tools.setHeader(defaultdata);
		RequstClient.post(httppath,requestParams, new LoadCacheResponseLoginouthandler(mContext,new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				showDeleteStock(result, stocksinfo);
			}

			@Override
			public void onFailure(String response, String cacheResponse) {
				super.onFailure(response,cacheResponse);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}
	
   /**
    * On a "true" reply the stock is removed from the master list, the working copy and every sort
    * list. Its first matching code is removed from the database JSON cache, which is rewritten
    * only if the row exists. The edit list is refreshed and the order saved. When the list becomes
    * empty, the sort row and the login cache row are deleted. Any 200 reply also stores the list
    * under the login cache key.
    */
   private void showDeleteStock(String result,CompanyRtdata stocksinfos) {
		try {
				if(!"".equals(result)){
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if(respObj.getCode().equals("200")){
						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
						if(jsonString.equals("true")){
							deletecompanyRtdata = stocksinfos;
							companyRtdatas.remove(deletecompanyRtdata);
								if(tunCompanyRtdatasSort!=null&&tunCompanyRtdatasSort.size()>0){
									tunCompanyRtdatasSort.remove(deletecompanyRtdata);
								}
								if(scoreCompanyRtdatasSort!=null&&scoreCompanyRtdatasSort.size()>0){
									scoreCompanyRtdatasSort.remove(deletecompanyRtdata);
								}
								 if(transCompanyRtdatas != null && transCompanyRtdatas.size() > 0){
								   transCompanyRtdatas.remove(deletecompanyRtdata);
								 }
							if(companyRtdatasSort!=null&&companyRtdatasSort.size()>0){
								  companyRtdatasSort.remove(deletecompanyRtdata);
							}
							List<CompanyRtdata> getcachetableData = getcachetableData();
							if(getcachetableData != null ){
								for(int j = 0; j < getcachetableData.size(); j++){
									if(getcachetableData.get(j).getCode().equals(deletecompanyRtdata.getCode())){
										getcachetableData.remove(j);
										break;
									}
								}
								Cursor cursorinfo = null;
								/*向数据库中缓存自选股列表数据*/
								try{
									if(isLoginuser){
										cursorinfo = dbHelper.getReadableDatabase().rawQuery("select * from collectfrgcache where keycache = ?", new String[]{ Constant.CACHE_LOGIN_COLLECT_STOCKS+userid});
										}else{
										cursorinfo = dbHelper.getReadableDatabase().rawQuery("select * from collectfrgcache where keycache = ?", new String[]{ Constant.CACHE_COLLECT_STOCKS+userid});
										}
										
										if (cursorinfo.getCount() > 0){
											ContentValues  values = new ContentValues();//创建更新数据内容
											values.put("valuecache", JsonTools.objectToJsonString(getcachetableData));
											if(isLoginuser){
												dbHelper.getReadableDatabase().update("collectfrgcache",values, "keycache = ?",new String[] {Constant.CACHE_LOGIN_COLLECT_STOCKS+userid});
											}else{
												dbHelper.getReadableDatabase().update("collectfrgcache",values, "keycache = ?",new String[] {Constant.CACHE_COLLECT_STOCKS+userid});
											}
										}
								}catch(Exception e){
								} finally{
									if(cursorinfo!= null){
										cursorinfo.close();
									}
								}
								
								
							}
							
							  editStocksAdapter.setList(companyRtdatas);
							  editStocksAdapter.notifyDataSetChanged();
							  updateDBStocks(companyRtdatas);
							if(companyRtdatas.size() == 0){
								   dbHelper.getReadableDatabase().delete("sortselectstock", "userid=?", new String[]{userid});
								   dbHelper.getReadableDatabase().delete("collectfrgcache","keycache = ?", new String[]{Constant.CACHE_LOGIN_COLLECT_STOCKS+userid});
							}
						}
						cache.put(Constant.CACHE_LOGIN_COLLECT_STOCKS+userid, companyRtdatas,cacheTime);
					}
				}
		} catch (Exception e) {
				if(getActivity() != null){
					myToast.showShort(getActivity().getResources().getString(R.string.datafail));
				}
		}
	}
   
	
	
	
	
	/********************** 公共方法 ********************************/
	public DragSortController buildController( DragSortListView dslv) {

		// Drag starts on the view with id drag_handle. click_remove is registered, but removal
		// stays governed by removeEnabled.
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setClickRemoveId(R.id.click_remove);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);

		return controller;
	}
	
	
	/*
	 * 切换编辑模式与正常模式
	 */
	public   void showIsEditUI(boolean isEdit, boolean isCurrentPage) {
		// Entering edit mode disables pull refresh, stops the timer and shows the drag list over
		// the same master list. Leaving it resets the sort, restarts the timer if this page is
		// showing, rewrites the cached JSON in the current order and uploads that order to the
		// server. The JSON is rewritten only when a non-empty cache row already exists.
		showUserisLogin();
		if(isEdit){
			//编辑模式
			Constant.isShowDisEditUI = true;
			pullToRefreshScrollView.setPullRefreshEnable(false);
			pullToRefreshScrollView.setLoadMoreEnable(false);
			stopFlushUi();
			showStockNavText(isEdit);
			layoutEditstock.setVisibility(View.VISIBLE);
			pullToRefreshScrollView.setVisibility(View.GONE);
			layoutSelectStock.setVisibility(View.GONE);
			empty_stocks.setVisibility(View.GONE);
			layout_selectstock.setVisibility(View.VISIBLE);
			editStocksAdapter.setList(companyRtdatas);
		}else{
			//取消编辑模式
			Constant.isShowDisEditUI = false;
			pullToRefreshScrollView.setPullRefreshEnable(true);
			pullToRefreshScrollView.setLoadMoreEnable(false);
			if(isCurrentPage){
				refreshStart();
			}
			stockSort = -1;
			showStockNavText(isEdit);
			layoutEditstock.setVisibility(View.GONE);
			pullToRefreshScrollView.setVisibility(View.VISIBLE);
			layoutSelectStock.setVisibility(View.VISIBLE);
			if(companyRtdatas!= null && companyRtdatas.size() >0){
				empty_stocks.setVisibility(View.GONE);
				layout_selectstock.setVisibility(View.VISIBLE);
				listStocksAdapter.setList(companyRtdatas);
				showCPQData();
				showGuessData();
				List<CompanyRtdata>  getcachetableData = getcachetableData();
				/*向数据库中缓存自选股列表数据*/
				if(getcachetableData != null && getcachetableData.size() >0){
					Cursor cursorinfo = null;
					try{
						if(isLoginuser){
							cursorinfo = dbHelper.getReadableDatabase().rawQuery("select * from collectfrgcache where keycache = ?", new String[]{ Constant.CACHE_LOGIN_COLLECT_STOCKS+userid});
							}else{
							cursorinfo = dbHelper.getReadableDatabase().rawQuery("select * from collectfrgcache where keycache = ?", new String[]{ Constant.CACHE_COLLECT_STOCKS+userid});
						}
						
						if (cursorinfo.getCount() > 0){
							ContentValues  values = new ContentValues();//创建更新数据内容
							getcachetableData.clear();
							for(CompanyRtdata  companyRtdata : companyRtdatas){
								getcachetableData.add(companyRtdata);
							}
							values.put("valuecache",JsonTools.objectToJsonString(getcachetableData));
							if(isLoginuser){
								dbHelper.getReadableDatabase().update("collectfrgcache",values, "keycache = ?",new String[] {Constant.CACHE_LOGIN_COLLECT_STOCKS+userid});
							}else{
								dbHelper.getReadableDatabase().update("collectfrgcache",values, "keycache = ?",new String[] {Constant.CACHE_COLLECT_STOCKS+userid});
							}
						}
					} catch (Exception e) {
					}finally{
						if(cursorinfo != null){
							cursorinfo.close();
						}
					}
				}
			}else{
				// No stocks: an off-screen page tries to reload, while the visible page just shows
				// the empty view.
				if(!isCurrentPage){
					showStockNavText(false);
					stockSort = -1;
					Calendar calendar = Calendar.getInstance();
					if(!TimeUtils.isWeekend(calendar) && TimeUtils.isWorktime(calendar)){ 
						refreshStart();
					}else{                                                                
						 showStocksData(false);
					}
				}else{
					empty_stocks.setVisibility(View.VISIBLE);
					layout_selectstock.setVisibility(View.GONE);
				}
				
			}
			if(isLoginuser){
				    updateSortStoks();
			}else{
				   updateLocalSortStocks();
			}
		}
	}

	/**
	 * Skipped entirely when there is no login info. Uses the loginPkey field, set in onCreateView
	 * and updated by getLoginPkey. When that field is "app", a key is fetched first and the upload
	 * follows under the tag.
	 */
	private void updateSortStoks() {
		String uid = Tools.getLoginInfoString(mContext);
		if(!"".equals(uid)){
			if(!loginPkey.equals("app")){
				String codes = "";
				codes = getDbSortStocks();
				RequestParams  requestParams = new RequestParams();
				requestParams.put("uid", loginPkey);
				requestParams.put("codes", codes);
				loadUploadSortStockData(Constant.STOCK_ADJUST_SERVICE, requestParams, loginPkey);
			}else{
				String loginData = Tools.getLoginInfoString(mContext);
				RequestParams  requestParamsNopkey = new RequestParams();
				requestParamsNopkey.put("uid", loginData);
				getLoginPkey(Constant.ACCOUNT_PKEY,requestParamsNopkey, "app", loadUploadSortStockData);
			}
		}
	}
   
	/**
	 * Uses the disLoginPkey field, set in onCreateView and updated by getNoLoginPkey.
	 */
	private void updateLocalSortStocks() {
			if(!disLoginPkey.equals("app")){
				String codes = "";
				codes = getDbSortStocks();
				RequestParams  requestParams = new RequestParams();
				requestParams.put("uid",disLoginPkey);
				requestParams.put("codes",codes );
				loadUploadSortStockData(Constant.STOCK_ADJUST_SERVICE, requestParams, disLoginPkey);
			}else{
				getNoLoginPkey(Constant.ACCESS_RECORD, "app",LocalUploadSortStockData);
			}
	}

	/**
	 * The period is taken from the preference index for the current network: wifi defaults to
	 * index 1, mobile to index 0. The timer starts only when mapRefresh has that index and it is
	 * trading time. With no connection the timer is stopped.
	 */
	public void refreshStart(){

		if(Tools.isWifiConnected(getActivity())){
			int wifiRefresh_postion = getActivity().getSharedPreferences("refreshRate",getActivity().MODE_PRIVATE).getInt("wifiRefresh", 1);
			sleepTime = 	mapRefresh.get(wifiRefresh_postion);
			if(sleepTime!=null){
				Calendar calendar = Calendar.getInstance();
				if(!TimeUtils.isWeekend(calendar) && TimeUtils.isWorktime(calendar)){
					 startFlushUI();
				}
			}
		}else if(Tools.isMobileConnected(getActivity())){
			int newtRefresh_postion = getActivity().getSharedPreferences("refreshRate",getActivity().MODE_PRIVATE).getInt("newtRefresh", 0);
			sleepTime = 	mapRefresh.get(newtRefresh_postion);

			if(sleepTime!=null){
			   Calendar calendar = Calendar.getInstance();
			   if(!TimeUtils.isWeekend(calendar) && TimeUtils.isWorktime(calendar)){
					 startFlushUI();
			  }
			}
				
		}else{
		 stopFlushUi();
		}

	}

	
	
	/*
	 * 按照涨跌幅排序
	 */
	private void setSortRatio(boolean altitudeflag) {
		// The tun buffers are cleared so EditBackCall's size check cannot pick a stale tun list.
		// Entries with a null ratio or a price that parses to 0 are held back and appended at the
		// end in comparator order. Example: A (price 10), B (price 0), C (price 5) in ascending
		// ratio order puts B last wherever the comparator placed it. The result becomes the new
		// working copy.
		scoreSortsList.clear();
		scoreCompanyRtdatasSort.clear();
		
		tunSortsList.clear();
		tunCompanyRtdatasSort.clear();
		
		if(altitudeflag){//升序
			sortsList.clear();
			companyRtdatasSort.clear();
				stocksRatio.setText("↑涨跌幅");
				stocksRatioText = "↑涨跌幅";
				Collections.sort(transCompanyRtdatas, new ComparatorAscRatioSelectStock());
					for (CompanyRtdata info : transCompanyRtdatas) {
							if (info.getRatio() != null&& Double.parseDouble(info.getPrice()) != 0) {
								    companyRtdatasSort.add(info);
							} else {
								    sortsList.add(info);
							}
					}
					for (CompanyRtdata info : sortsList) {
						   companyRtdatasSort.addLast(info);
					}
					transCompanyRtdatas.clear();
					for(CompanyRtdata infos : companyRtdatasSort){
						transCompanyRtdatas.add(infos);
					}
					listStocksAdapter.setList(companyRtdatasSort);
		}else{
			sortsList.clear();
			companyRtdatasSort.clear();
				stocksRatio.setText("↓涨跌幅");
				stocksRatioText = "↓涨跌幅";
				Collections.sort(transCompanyRtdatas, new ComparatorDescRatioSelectStock());
					for (CompanyRtdata info : transCompanyRtdatas) {
							if (info.getRatio() != null&& Double.parseDouble(info.getPrice()) != 0) {
								    companyRtdatasSort.add(info);
							} else {
								    sortsList.add(info);
							}
					}
					for (CompanyRtdata info : sortsList) {
						   companyRtdatasSort.addLast(info);
					}
						transCompanyRtdatas.clear();
						for(CompanyRtdata infos : companyRtdatasSort){
							transCompanyRtdatas.add(infos);
						}
			listStocksAdapter.setList(companyRtdatasSort);
		}
	}

	
	
	/*
	 * 按照换手率排序
	 */
	private void setSortTun(boolean tunaltitudeflag) {
		// Mirror of setSortRatio for tun: entries with a null or zero tun go to the end, and the
		// ratio buffers are cleared so only one sorted list stays current.
		sortsList.clear();
		companyRtdatasSort.clear();
		
		scoreSortsList.clear();
		scoreCompanyRtdatasSort.clear();

	
		//升序
			if(tunaltitudeflag){
				tunSortsList.clear();
				tunCompanyRtdatasSort.clear();
					stocksRatio.setText("↑换手率");
					stocksRatioText = "↑换手率";
					Collections.sort(transCompanyRtdatas, new ComparatorAscTunSelectStock());
						for (CompanyRtdata info : transCompanyRtdatas) {
							   if (info.getTun() != null && info.getTun() != 0) {
					                  tunCompanyRtdatasSort.add(info);
							   } else {
					                  tunSortsList.add(info);
							   }
						}
							for (CompanyRtdata info : tunSortsList) {
								  tunCompanyRtdatasSort.addLast(info);
							}
								transCompanyRtdatas.clear();
								for(CompanyRtdata infos : tunCompanyRtdatasSort){
									transCompanyRtdatas.add(infos);
								}	
				listStocksAdapter.setList(tunCompanyRtdatasSort);
			}else{
				tunSortsList.clear();
				tunCompanyRtdatasSort.clear();
					stocksRatio.setText("↓换手率");
					stocksRatioText = "↓换手率";
					Collections.sort(transCompanyRtdatas, new ComparatorDescTunSelectStock());
				for (CompanyRtdata info : transCompanyRtdatas) {
				   if (info.getTun()!= null && info.getTun()!= 0) {
		                  tunCompanyRtdatasSort.add(info);
				   } else {
		                  tunSortsList.add(info);
				   }
				}
				for (CompanyRtdata info : tunSortsList) {
					  tunCompanyRtdatasSort.addLast(info);
				}
						transCompanyRtdatas.clear();
						for(CompanyRtdata infos : tunCompanyRtdatasSort){
							transCompanyRtdatas.add(infos);
						}	
				listStocksAdapter.setList(tunCompanyRtdatasSort);
			}
	}


	/**
	 * Load-more is disabled, so a footer pull just ends the animation.
	 */
	@Override
	public void onFooterLoad(PullToRefreshView view) {
		pullToRefreshScrollView.onFooterLoadFinish();
	}


	/**
	 * The header animation ends at once. The list, the score and the recommendation are then
	 * requested again, directly from the server.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pullToRefreshScrollView.setLoadMoreEnable(false);
		pullToRefreshScrollView.onHeaderRefreshFinish();
        if (isLoginuser) {
			showLoginOptionalStocksData();
		} else { 
			showLocalOptionalStocksData();
		}
        showCPQData();
        showGuessData();
	}

	
	
	
	/**
	 * Requests the account info with the login key, or fetches the key first when it is still
	 * "app". The reply fills userInfo.
	 */
	public void  setSingleUserinfo(){
			if(!Tools.getLoginPKey(getActivity()).equals("app")){
				RequestParams  params = new RequestParams();
				params.put("uid", Tools.getLoginPKey(getActivity()));
				loadUserInfoData(Constant.ACCOUNT_INFO,params, Tools.getLoginPKey(getActivity()));
			}else{
				String uid = Tools.getLoginInfoString(getActivity());
				RequestParams  requestParamsNopkey = new RequestParams();
				requestParamsNopkey.put("uid", uid);
				getLoginPkey(Constant.ACCOUNT_PKEY,requestParamsNopkey, "app", loadUserInfoData);
			}
	}

	/**
	 * Stores the parsed account info in userInfo, whose nickname decides what layout_collect
	 * opens. Errors leave userInfo unchanged.
	 */
	private void loadUserInfoData(String httppath,RequestParams  params,final String defaultdata) {
		Tools.setHeader(defaultdata);
		RequstClient.get(httppath,params, new LoadCacheResponseLoginouthandler(mContext,new LoadDatahandler(){
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						if(!"".equals(result)){
							try {
								RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
								if(respObj.getCode().equals("200")){
									if(respObj.getMessage() != null){
										String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
										userInfo = JsonTools.jsonStringToObject(jsonString,UserInfo.class);
									}
								}
							} catch (Exception e) {
							}
					    }
					}
			
					@Override
					public void onFailure(String response, String cacheResponse) {
						super.onFailure(response,cacheResponse);
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
					}
		}));
		
	}


	/**
	 * Fetches a login key, stores it in preferences and in loginPkey, then re-issues the request
	 * named by type. Score and recommendation requests are sent with empty codes. A delete uses
	 * deletecompanyRtdata as it stands when the reply arrives. An unmatched type only stores the
	 * key.
	 */
	private void getLoginPkey(String httppath, RequestParams requestParams,
			final String defaultdata, final String type) {
		Tools.setHeader(defaultdata);
		RequstClient.get(httppath, requestParams,new LoadCacheResponseLoginouthandler(getActivity(),
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);
								RespObj respObj = JsonTools.jsonStringToObject(result,RespObj.class);
								if (respObj != null) {
									if (respObj.getCode().equals("200")) {
										if (respObj.getMessage() != null) {
											Tools.setLoginPKey(getActivity(), respObj.getMessage().toString());
											loginPkey = respObj.getMessage().toString();
											/*请求数据*/
											if (type.equals(loadUserInfoData)) {
												RequestParams  params = new RequestParams();
												params.put("uid", respObj.getMessage().toString());
												loadUserInfoData(Constant.ACCOUNT_INFO,params, respObj.getMessage().toString());
											} else if (type
													.equals(loadCollectStockCPQDatas)) {
												RequestParams  requestParams = new RequestParams();
												requestParams.put("uid", respObj.getMessage().toString());
												requestParams.put("codes", "");
												loadCollectStockCPQDatas(Constant.STOCK_EVALUATE_SERVICE, requestParams,respObj.getMessage().toString());
										    } else if (type.equals(loadGuessCPQDatas)) {
												RequestParams  requestParams = new RequestParams();
												requestParams.put("uid", respObj.getMessage().toString());
												requestParams.put("codes", "");
												requestParams.put("limit", "1");
												loadGuessCPQDatas(Constant.STOCK_RECOMMEND_SERVICE, requestParams,respObj.getMessage().toString());
										     }else if (type.equals(loadUploadSortStockData)) {
										    	String codes = "";
										    	codes = getDbSortStocks();
												RequestParams  requestParams = new RequestParams();
												requestParams.put("uid", respObj.getMessage().toString());
												requestParams.put("codes", codes);
												loadUploadSortStockData(Constant.STOCK_ADJUST_SERVICE, requestParams,respObj.getMessage().toString());
											} else if (type.equals(loadDelStockData)) {
												RequestParams  requestParams = new RequestParams();
												requestParams.put("uid", respObj.getMessage().toString());
												requestParams.put("code", deletecompanyRtdata.getCode());
												requestParams.put("opt", "-1");
												loadDelStockData(Constant.STOCK_UPDATE_SERVICE,requestParams, respObj.getMessage().toString(),deletecompanyRtdata);
											} 
											else if (type.equals(loadCompanyScreenDatas)) {
												RequestParams  requestParams = new RequestParams();
												loadCompanyScreenDatas(Constant.STOCK_LIST_SERVICE,requestParams, respObj.getMessage().toString());
											}
										}
									}
								}
							}

							@Override
							public void onFailure(String response,String cacheResponse) {
								super.onFailure(response, cacheResponse);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						}));
	}
	
	
	

}
