/*
 * Shows the signed-in user's own profile header and three tabs: followed users (0), collected
 * stocks (1) and combinations (2). Each tab and the header load through an HTTP request keyed by
 * loginPkey. When that key is still "app", getLoginPkey first fetches a real key, and a string tag
 * sends its success to the right loader. Each response is applied only while CHECKEDSUB still
 * names its tab. Lists are cached in SystemCache under a prefix plus userid, and the stock list
 * and profile are also written to SQLite tables. Static isrefresh/updateTag flags, set before
 * another screen opens, let onResume reload just the affected section.
 */
package com.ralronia.samradar.activity.infomation;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ImageLoader;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.StockCombinationDetailActivity;
import com.ralronia.samradar.adapter.information.FriendSingleListAdapter;
import com.ralronia.samradar.adapter.information.SingleListCollectStockAdapter;
import com.ralronia.samradar.adapter.optional.ListOptionalCombinationAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.CombinationParser;
import com.ralronia.samradar.dao.FriendDBParser;
import com.ralronia.samradar.dao.FriendsParser;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CombinationCollectObtain;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.SearchValue;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.javaBean.information.User;
import com.ralronia.samradar.javaBean.information.UserInfo;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.CircleImageView;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.widgets.BackCall;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 我的单个页面
 * 
 * @功能：显示用户信息、好友列表
 */
public class SingleMinePageAcivity extends Activity implements View.OnClickListener {
	/**
	 * Index of the visible tab: 0 friends, 1 stocks, 2 combinations. Response handlers compare
	 * against it and drop results for a tab that is not showing. It is static, so onCreate resets
	 * it to 0.
	 */
	private static int CHECKEDSUB = 0;
	/**
	 * Set true just before this screen starts another activity (or from outside, since it is
	 * public static); onResume does one reload and then clears it.
	 */
	public static boolean isrefresh = false;
	/**
	 * Selects what onResume reloads by comparison with the four tags below. Its starting text
	 * equals friendTag's, so an untouched value takes the friends branch.
	 */
	public static String updateTag = "friendTag";
	public static String stockTag = "stockTag";
	public static String cmbTag = "cmbTag";
	public static String friendTag = "friendTag";
	public static String userinfoTag = "userinfoTag";
	private MyApplication myApplicationData;
	private FriendsParser parser = new FriendsParser();
	public static boolean ismine = false;
	/**
	 * List the friend adapter shows. Responses and cache hits replace the reference, and the new
	 * list is handed to the adapter again through setList.
	 */
	private LinkedList<User> friendsDatas = new LinkedList<User>();
	private FriendSingleListAdapter adapter;
	private CircleImageView single_mine_photo;
	private SystemCache cache;
	/**
	 * Key prefixes for SystemCache; userid is appended so each account gets its own entry, e.g.
	 * "friend_cache" + userid.
	 */
	private static String SINGLEMINEPAGE_FRIENDS_CACHE = "friend_cache";
	private static String SINGLEMINEPAGE_CMB_CACHE = "cmb_cache";
	private static String SINGLEMINEPAGE_STOCKS_CACHE = "singlestocks_cache";
	private CombinationParser comPaser;
	private UserInfo userInfo = new UserInfo();
	private TextView single_nickname, single_intro;
	private ImageView single_sex;
	private ListOptionalCombinationAdapter listCombinationAdapter;
	List<CombinationCollectObtain> listCombinationObtains = new ArrayList<CombinationCollectObtain>();
	/**
	 * Lifetime passed to every SystemCache.put on this page; the unit is whatever SystemCache
	 * uses.
	 */
	private int cacheTime = 70;// 缓存时间
	/**
	 * The first visit to the stock or combination tab always goes to the network; later visits try
	 * the cache first.
	 */
	private boolean isFirstClickStock = true;
	private boolean isFirstClickCmb = true;
	private boolean isFriend;
	private LinearLayout single_hint;
	private RelativeLayout collect_friend_ll, collect_stock_ll,
			collect_cmb_ll, mSingleMineLayout;
	private TextView collect_friend_text, collect_stock_text,
			collect_cmb_text, empty_cmb_hint, empty_stocks_hint,single_mine_left;
	private TextView empty_friend_hint;
	private String type = "1";
	private ProgressBar pb_friendbar;
	private LinearLayout layout_follow_cmb, follow_cmb_title;
	private ScrollView myScrollView;
	Map<String, String> secusmap;
	private ImageView friendcursor, stockscursor, cmbcursor;
	private RelativeLayout layout_single_heeader;
	private ImageView single_mine_right;
	/**
	 * Compared with the "key" intent extra; a match shows the edit button and the taller header
	 * background in initData.
	 */
	private String MINEFRAGMENT = "MineFragment";
	/**
	 * uid comes from the intent and names the local avatar file; key picks the header style.
	 */
	private String uid, key;
	private FrameLayout framelayout_collect_stocks;
	private MyToast myToast;
	private FrameLayout framlayout_combination, framlayout_friend;
	/**
	 * Runs the delayed user-info reload from onResume; onDestroy removes its pending callbacks.
	 */
	private Handler handler = new Handler();

	// sort
	private MyDatabaseHelper dbHelper;
	private FriendDBParser dbParser;
	private LinearLayout lvSelectStocks;
	/**
	 * Stock list the stock adapter shows by default, filled from the server response or copied out
	 * of the cache.
	 */
	LinkedList<CompanyRtdata> companyRtdatas = new LinkedList<CompanyRtdata>();
	/**
	 * Unsorted copy of the current stock list, shown by the sort toggle whenever a sorted list's
	 * size differs from companyRtdatas.
	 */
	List<CompanyRtdata> transCompanyRtdatas = new ArrayList<CompanyRtdata>();
	List<CompanyRtdata> cacheCompanyRtdatas = new ArrayList<CompanyRtdata>();
	/**
	 * Price-change order list; the toggle uses it only when its size equals companyRtdatas.size().
	 */
	LinkedList<CompanyRtdata> companyRtdatasSort = new LinkedList<CompanyRtdata>();// 涨跌幅排序
	List<CompanyRtdata> sortsList = new ArrayList<CompanyRtdata>();
	LinkedList<CompanyRtdata> tunCompanyRtdatasSort = new LinkedList<CompanyRtdata>();// 换手率排序
	List<CompanyRtdata> tunSortsList = new ArrayList<CompanyRtdata>();
	LinkedList<CompanyRtdata> scoreCompanyRtdatasSort = new LinkedList<CompanyRtdata>();// 综合评分排序
	List<CompanyRtdata> scoreSortsList = new ArrayList<CompanyRtdata>();
	/**
	 * Label the sort toggle reuses when it already contains the target word; otherwise the plain
	 * word is shown.
	 */
	private static String stocksRatioText = "";
	private TextView stocksRatio;
	List<SearchValue> listSearchValues;
	/**
	 * Set by showUserisLogin; stock and combination loads and onResume reloads only run when it is
	 * true.
	 */
	boolean isLoginuser = false;
	boolean isexits = false;
	List<String> searchvalue = new ArrayList<String>();
	String loginPhoneNumber;
	private MyListView lv_friend;
	private MyListView lv_combination;
	private MyListView lv_collect_stocks;
	private SingleListCollectStockAdapter listStocksAdapter;
	/**
	 * userid is the stored login phone number when present, else the application uuid; it is
	 * appended to every cache and SQLite key on this page.
	 */
	String userid, uuid;

	private StockBean myStockBean;

	

	/**
	 * Views are bound first because setSubColor and initData touch them, and loginPkey is read
	 * before setSingleUserinfo and showData branch on it. showUserisLogin runs before the loads so
	 * userid is set before any response builds a cache key.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_single_mine_page);
		// Static state survives earlier instances, so the refresh flag, tab index and sort state
		// are reset here.
		isrefresh = false;
		Constant.setWhoRefresh(SingleMinePageAcivity.this, "friendsTag");
		// 0 means price-change order is active; EditBackCall flips this between 0 and 1.
		Constant.SINGLE_CHANGE_ORDER_CLICK = 0;
		// Opens the local "mystock.db3" database at version 1; it holds the collectfrgcache,
		// sortselectstock and minecache tables used below.
		dbHelper = new MyDatabaseHelper(this, "mystock.db3", 1);
		dbParser = new FriendDBParser(this);
		comPaser = new CombinationParser(this);
		cache = new SystemCache();
		ismine = false;
		isFirstClickStock = true;
		isFirstClickCmb = true;
		CHECKEDSUB = 0;
		friendsDatas.clear();
		listCombinationObtains.clear();
		// "app" means no real login key is stored yet, so the loaders fetch one before their own
		// request.
		loginPkey = Tools.getLoginPKey(this);
		initView();
		setSubColor(CHECKEDSUB);
		init();
		// 判断是否登陆
		showUserisLogin();
		initData();
		setSingleUserinfo();
		showData();
		//umeng友盟
		PushAgent.getInstance(this).onAppStart();

	}

	/**
	 * Empties the working and sorted stock lists before switching tabs; companyRtdatasSort and
	 * cacheCompanyRtdatas keep their contents.
	 */
	private void init() {
		companyRtdatas.clear();
		transCompanyRtdatas.clear();
		sortsList.clear();
		tunCompanyRtdatasSort.clear();
		tunSortsList.clear();
		scoreCompanyRtdatasSort.clear();
		scoreSortsList.clear();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Cancels any visible toast so it does not stay on screen after the page is left.
		if (myToast != null)
			myToast.cancel();
		MobclickAgent.onPause(this);
	}

	/**
	 * With the "app" key, a key fetch runs first with the USERINFO tag, and its success calls
	 * loadUserInfoDatas with the new key; otherwise the profile is requested directly.
	 */
	private void setSingleUserinfo() {
		if (loginPkey.equals("app")) {// 自动获取登陆码
			String uid = Tools.getLoginInfoString(SingleMinePageAcivity.this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, loginPkey,
					USERINFO);
		} else {
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);
			loadUserInfoDatas(Constant.ACCOUNT_INFO, params, loginPkey);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when a flag was set. For example, tapping a combination sets updateTag to
		// cmbTag, so on return only the combination list is refetched.
		if (isrefresh) {
			Constant.getWhoRefresh(this);
			// Guests get no reload, but the flag is still cleared below.
			if (isLoginuser) {
				if (cmbTag.equals(updateTag)) {//组合
					showCombinationData();
				} else if (stockTag.equals(updateTag)) {//优选股票
					showStocksData();
				} else if (friendTag.equals(updateTag)) {//关注
					showData();
				} else if (userinfoTag.equals(updateTag)) {//信息
					setSingleUserinfo();
				} else {
					showData();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setSingleUserinfo();
						}
					}, 1000);
				}
			}
			isrefresh = false;
		}
		MobclickAgent.onResume(this);
	}

	/**
	 * Callback given to the stock adapter; which is the clicked view id and obj carries the row
	 * data.
	 */
	public class EditBackCall extends BackCall {
		private LinearLayout change_item_layout;
		private String stocksRatioName;
		@Override
		public void deal(int which, Object... obj) {
			switch (which) {
			case R.id.optional_stockdetail_layout:// 优选个股详情
				// obj[0] must be the tapped row's CompanyRtdata; its code, Chinese name, price and
				// ratio make up the StockBean sent to the detail screen.
				CompanyRtdata comRtdatas = ((CompanyRtdata) obj[0]);
				myStockBean = new StockBean(comRtdatas.getCode(), comRtdatas
						.getName().getSzh(), comRtdatas.getPrice(), comRtdatas
						.getRatio());
				Intent intent = new Intent(SingleMinePageAcivity.this,
						IndustyDetailActivity.class);
				intent.putExtra("industry_sort", "1");
				intent.putExtra("flag", true);
				intent.putExtra("industry", myStockBean);
				startActivity(intent);
				listStocksAdapter.notifyDataSetChanged();
				// Marks the stock tab for reload when the detail screen returns.
				isrefresh = true;
				updateTag = stockTag;
				break;
			case R.id.change_item:// 切换涨跌幅/换手率排序
				// A switch needs both the header label and SINGLE_CHANGE_ORDER_CLICK to agree on
				// the current order. If they disagree, the click changes nothing.
				stocksRatioName = stocksRatio.getText().toString();
				if (stocksRatioName.contains("涨跌幅")
						&& Constant.SINGLE_CHANGE_ORDER_CLICK == 0) {// 换手率(单个动态页面)
					Constant.SINGLE_CHANGE_ORDER_CLICK = 1;
					if (stocksRatioText.contains("换手率")) {
						stocksRatio.setText(stocksRatioText);
					} else {
						stocksRatio.setText("换手率");
					}
					// With 10 stocks and a 10-row turnover list, the sorted list is shown; with
					// any other size the unsorted copy is used.
					if (tunCompanyRtdatasSort.size() == companyRtdatas.size()) {
						listStocksAdapter.setList(tunCompanyRtdatasSort);
					} else {
						listStocksAdapter.setList(transCompanyRtdatas);
					}
				} else if (stocksRatioName.contains("换手率")
						&& Constant.SINGLE_CHANGE_ORDER_CLICK == 1) {// 涨跌幅(单个动态页面)
					Constant.SINGLE_CHANGE_ORDER_CLICK = 0;
					if (stocksRatioText.contains("涨跌幅")) {
						stocksRatio.setText(stocksRatioText);
					} else {
						stocksRatio.setText("涨跌幅");
					}
					// Same size check for the price-change list when switching back.
					if (companyRtdatasSort.size() == companyRtdatas.size()) {
						listStocksAdapter.setList(companyRtdatasSort);
					} else {
						listStocksAdapter.setList(transCompanyRtdatas);
					}
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * A non-empty "isLoginIn" value in the "first_login" preferences marks a logged-in user whose
	 * id is that value; otherwise the app uuid stands in. The local loginPhoneNumber leaves the
	 * field of the same name unchanged.
	 */
	private void showUserisLogin() {
		myApplicationData = (MyApplication) this.getApplication();
		uuid = myApplicationData.getUuid();

		SharedPreferences prefs = getSharedPreferences("first_login", MODE_PRIVATE);
		String loginPhoneNumber = prefs.getString("isLoginIn", "");
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isLoginuser = true;
		} else {
			userid = uuid;
			isLoginuser = false;
		}
	}

	private void initData() {
		// Both extras may be absent; equals is called on the constant, so a null key simply skips
		// the header change.
		uid = getIntent().getStringExtra("uid");
		key = getIntent().getStringExtra("key");
		if (MINEFRAGMENT.equals(key)) {// 我的简版页面
			single_mine_right.setVisibility(View.VISIBLE);
			// The header height comes from R.dimen.friend_header. The cast requires the header's
			// parent to be a LinearLayout.
			int height = getResources().getDimensionPixelOffset(
					R.dimen.friend_header);
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layout_single_heeader
					.getLayoutParams();
			linearParams.height = height;
			layout_single_heeader.setLayoutParams(linearParams);
			layout_single_heeader
					.setBackgroundResource(R.drawable.homepage_pic_bg_under);
		}
	}

	/**
	 * Adapters are bound to the field lists here; later code either changes those lists or passes
	 * new ones through setList.
	 */
	private void initView() {
		myToast = new MyToast(this);
		myScrollView = (ScrollView) findViewById(R.id.single_scrollview);
		mSingleMineLayout = (RelativeLayout) findViewById(R.id.single_minepage_header);
		single_mine_left = (TextView) findViewById(R.id.single_mine_left);
		single_mine_left.setOnClickListener(this);
		single_mine_right = (ImageView) findViewById(R.id.single_mine_right);
		single_mine_right.setOnClickListener(this);
		framlayout_friend = (FrameLayout) findViewById(R.id.framlayout_friend);
		framlayout_combination = (FrameLayout) findViewById(R.id.framlayout_combination);
		framelayout_collect_stocks = (FrameLayout) findViewById(R.id.framelayout_collect_stocks);
		lv_collect_stocks = (MyListView) findViewById(R.id.lv_collect_stocks);
		lv_collect_stocks.setDivider(null);
		lv_combination = (MyListView) findViewById(R.id.lv_combination);
		lv_friend = (MyListView) findViewById(R.id.lv_friend);
		lv_friend.setDivider(null);
		// stock
		stocksRatio = (TextView) findViewById(R.id.single_stocks_ratio);
		stocksRatio.setOnClickListener(this);
		lvSelectStocks = (LinearLayout) findViewById(R.id.single_collect_stock_ll);
		// The stock adapter starts on companyRtdatas, and its row clicks come back through
		// EditBackCall.
		listStocksAdapter = new SingleListCollectStockAdapter(this);
		listStocksAdapter.setList(companyRtdatas);
		lv_collect_stocks.setAdapter(listStocksAdapter);
		listStocksAdapter.setCall(new EditBackCall());
		// item change
		collect_friend_ll = (RelativeLayout) findViewById(R.id.collect_friend_ll);
		collect_friend_ll.setOnClickListener(this);
		collect_stock_ll = (RelativeLayout) findViewById(R.id.collect_stock_ll);
		collect_stock_ll.setOnClickListener(this);
		collect_cmb_ll = (RelativeLayout) findViewById(R.id.collect_cmb_ll);
		collect_cmb_ll.setOnClickListener(this);
		collect_friend_text = (TextView) findViewById(R.id.collect_friend_text);
		friendcursor = (ImageView) findViewById(R.id.friendcursor);
		collect_stock_text = (TextView) findViewById(R.id.collect_stock_text);
		stockscursor = (ImageView) findViewById(R.id.stockscursor);
		collect_cmb_text = (TextView) findViewById(R.id.collect_cmb_text);
		cmbcursor = (ImageView) findViewById(R.id.cmbcursor);
		single_mine_photo = (CircleImageView) findViewById(R.id.single_mine_photo);
		single_mine_photo.setOnClickListener(this);
		single_nickname = (TextView) findViewById(R.id.single_nickname);
		single_intro = (TextView) findViewById(R.id.single_intro);
		single_sex = (ImageView) findViewById(R.id.single_sex);
		layout_single_heeader = (RelativeLayout) findViewById(R.id.layout_single_heeader);
		adapter = new FriendSingleListAdapter(SingleMinePageAcivity.this);
		adapter.setList(friendsDatas);
		lv_friend.setAdapter(adapter);
		listCombinationAdapter = new ListOptionalCombinationAdapter(
				SingleMinePageAcivity.this);
		listCombinationAdapter.setList(listCombinationObtains);
		lv_combination.setAdapter(listCombinationAdapter);
		single_hint = (LinearLayout) findViewById(R.id.single_hint);
		// Opens a combination's detail screen.
		lv_combination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1,
					int position, long arg3) {
				// Login state is read again so isLoginuser and userid are current at tap time.
				showUserisLogin();
				// A position equal to the item count opens nothing, but the reload flags below are
				// still set.
				if (position != listCombinationObtains.size()) {
					CombinationCollectObtain combinationObtain = (CombinationCollectObtain) listCombinationAdapter
							.getItem(position);
					Intent intent = new Intent(SingleMinePageAcivity.this,
							StockCombinationDetailActivity.class);
					intent.putExtra("combinationId",
							combinationObtain.getId());
					intent.putExtra("combinationName",
							combinationObtain.getName());
					// When the logged-in user owns the combination (login key equals its uid),
					// userid is passed as useruid; otherwise the owner's uid is sent.
					if (isLoginuser) {
						if (Tools.getLoginPKey(
								SingleMinePageAcivity.this).equals(
								combinationObtain.getUid()))
							intent.putExtra("useruid", userid);
						else
							intent.putExtra("useruid",
									combinationObtain.getUid());
					} else
						intent.putExtra("useruid",
								combinationObtain.getUid());
					intent.putExtra("deal", combinationObtain.getDeal());
					startActivity(intent);
				}
				isrefresh = true;
				updateTag = cmbTag;
			}

		});
		empty_cmb_hint = (TextView) findViewById(R.id.empty_cmb_hint);
		empty_stocks_hint = (TextView) findViewById(R.id.empty_stocks_hint);
		empty_friend_hint = (TextView) findViewById(R.id.empty_friend_hint);
		pb_friendbar = (ProgressBar) findViewById(R.id.pb_friendbar);
		layout_follow_cmb = (LinearLayout) findViewById(R.id.layout_myfollow_cmb);
		follow_cmb_title = (LinearLayout) findViewById(R.id.follow_cmb_title);
	}

	/**
	 * 设置选中标签的颜色和光标
	 */
	private void setSubColor(int CHECKEDSUB) {
		// The parameter shadows the static field. All three tabs are first greyed with cursors
		// hidden, then only the chosen one is highlighted; a value outside 0 to 2 leaves none
		// highlighted.
		single_mine_left.setFocusable(true);
		single_mine_left.setFocusableInTouchMode(true);
		single_mine_left.requestFocus();
		collect_friend_text.setTextColor(this.getResources().getColor(
				R.color.two25));
		collect_stock_text.setTextColor(this.getResources().getColor(
				R.color.two25));
		collect_cmb_text.setTextColor(this.getResources().getColor(
				R.color.two25));
		friendcursor.setVisibility(View.GONE);
		stockscursor.setVisibility(View.GONE);
		cmbcursor.setVisibility(View.GONE);
		if (CHECKEDSUB == 0) {
			collect_friend_text.setTextColor(this.getResources().getColor(
					R.color.fce));
			friendcursor.setVisibility(View.VISIBLE);
		} else if (CHECKEDSUB == 1) {
			collect_stock_text.setTextColor(this.getResources().getColor(
					R.color.fce));
			stockscursor.setVisibility(View.VISIBLE);
		} else if (CHECKEDSUB == 2) {
			collect_cmb_text.setTextColor(this.getResources().getColor(
					R.color.fce));
			cmbcursor.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only runs for a logged-in user whose stored login info is non-empty. It reads a fresh key
	 * instead of the loginPkey field. With "app", the fetch tag equals the loadLoginCmbObtionDatas
	 * constant that getLoginPkey matches.
	 */
	private void showCombinationData() {
		// 生成listCombinationObtains
		if (isLoginuser) {
			if (!"".equals(Tools.getLoginInfoString(SingleMinePageAcivity.this))) {
				String loginPkey = Tools.getLoginPKey(this);
				if (loginPkey.equals("app")) {// 自动获取登陆码
					String uid = Tools
							.getLoginInfoString(SingleMinePageAcivity.this);
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", uid);
					getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,
							loginPkey, "loadLoginCmbObtionDatas");
				} else {
					RequestParams params = new RequestParams();
					params.put("uid", loginPkey);
					loadLoginCmbObtionDatas(Constant.COMBINATION_LIST_SERVICE,
							params, loginPkey);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect_friend_ll:// 好友列表
			// Clearing the stock lists here keeps old stock rows from showing when the stock tab
			// is opened again.
			init();
			CHECKEDSUB = 0;
			framelayout_collect_stocks.setVisibility(View.GONE);
			framlayout_combination.setVisibility(View.GONE);
			framlayout_friend.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			setSubColor(CHECKEDSUB);
			// A cache hit shows the cached friends without a request; a miss falls back to
			// showData.
			if (cache.containsKey(SINGLEMINEPAGE_FRIENDS_CACHE + userid)) {
				friendsDatas = (LinkedList<User>) cache
						.get(SINGLEMINEPAGE_FRIENDS_CACHE + userid);
				empty_friend_hint.setVisibility(View.GONE);
				adapter.setList(friendsDatas);
			} else {
				showData();
			}
			break;
		case R.id.collect_stock_ll:// 优选个股列表
			// Emptied before refilling from the cache, so cached rows are not appended twice.
			companyRtdatas.clear();
			CHECKEDSUB = 1;
			framlayout_friend.setVisibility(View.GONE);
			framlayout_combination.setVisibility(View.GONE);
			framelayout_collect_stocks.setVisibility(View.VISIBLE);
			listStocksAdapter.notifyDataSetChanged();
			setSubColor(CHECKEDSUB);
			if (isFirstClickStock) {
				isFirstClickStock = false;
				// 标记是第一次点击
				showStocksData();// 执行网络请求并缓存数据
			} else {
				if (cache.containsKey(SINGLEMINEPAGE_STOCKS_CACHE + userid)) {
					// Cache entries are stored as lists of CompanyRtdata by
					// showCompanyScreenDatas, which is why this cast holds.
					cacheCompanyRtdatas = (List<CompanyRtdata>) cache
							.get(SINGLEMINEPAGE_STOCKS_CACHE + userid);
					int cachesize = cacheCompanyRtdatas.size();
					for (int i = 0; i < cachesize; i++) {
						companyRtdatas.add(cacheCompanyRtdatas.get(i));
					}
					// An empty cached list counts as a miss and triggers a fetch.
					if (companyRtdatas.size() == 0) {
						showStocksData();
					} else {
						// Rebuilds the unsorted fallback copy so the sort toggle has a list
						// matching what is shown.
						transCompanyRtdatas.clear();
						for (CompanyRtdata info : companyRtdatas) {
							transCompanyRtdatas.add(info);
						}
						empty_stocks_hint.setVisibility(View.GONE);
						single_hint.setVisibility(View.VISIBLE);
						lvSelectStocks.setVisibility(View.VISIBLE);
						listStocksAdapter.setList(companyRtdatas);
						Tools.getTotalHeightofListView(lv_collect_stocks);
					}
				} else {
					showStocksData();
				}
			}
			break;
		case R.id.collect_cmb_ll:// 组合列表
			init();
			CHECKEDSUB = 2;
			framlayout_friend.setVisibility(View.GONE);
			framelayout_collect_stocks.setVisibility(View.GONE);
			framlayout_combination.setVisibility(View.VISIBLE);
			setSubColor(CHECKEDSUB);
			if (isFirstClickCmb) {
				isFirstClickCmb = false;
				// 标记是第一次点击
				showCombinationData();// 执行网络请求并缓存数据
			} else {
				// The combination cache is only written for non-empty results, but an empty entry
				// still falls back to a fetch.
				if (cache.containsKey(SINGLEMINEPAGE_CMB_CACHE + userid)) {
					listCombinationObtains = (List<CombinationCollectObtain>) cache
							.get(SINGLEMINEPAGE_CMB_CACHE + userid);
					if (listCombinationObtains.size() > 0) {
						layout_follow_cmb.setVisibility(View.VISIBLE);
						follow_cmb_title.setVisibility(View.VISIBLE);
						lv_combination.setVisibility(View.VISIBLE);
						empty_cmb_hint.setVisibility(View.GONE);
						listCombinationAdapter.setList(listCombinationObtains);
					} else {
						showCombinationData();
					}
				} else {
					showCombinationData();
				}
			}
			break;
		case R.id.single_mine_left://返回
			// Tells the other profile page to reload when it is shown again.
			SingleOtherMinePageAcivity.isrefresh = true;
			this.finish();
			break;
		case R.id.single_mine_right://修改信息
			// userInfo starts as an empty object, so the edit screen opens even before any profile
			// has loaded.
			if (userInfo != null) {
				Intent intentsingle = new Intent(SingleMinePageAcivity.this,
						InfoActivity.class);
				intentsingle.putExtra("userinfo", userInfo);
				startActivity(intentsingle);
			}
			// On return, onResume reloads only the profile header.
			isrefresh = true;
			updateTag = userinfoTag;
			break;
		case R.id.single_mine_photo:// 跳转到修改个人资料
			if (userInfo != null) {
				Intent intent = new Intent(SingleMinePageAcivity.this,
						InfoActivity.class);
				intent.putExtra("userinfo", userInfo);
				startActivity(intent);
			}
			isrefresh = true;
			updateTag = userinfoTag;
			break;
		default:
			break;
		}
	}

	/**
	 * Guests get no stock request, so the tab keeps its current state.
	 */
	private void showStocksData() {
		if (isLoginuser) {
			showLoginOptionalStocksData();
		}
	}

	/**
	 * 显示登录状态下优选个股列表
	 */
	private void showLoginOptionalStocksData() {
		// Any exception while starting the request is ignored and the list stays as it is.
		try {
			String loginPkey = Tools.getLoginPKey(this);
			if (loginPkey.equals("app")) {
				// 自动获取登陆码
				String uid = Tools
						.getLoginInfoString(SingleMinePageAcivity.this);
				RequestParams requestParams = new RequestParams();
				requestParams.put("uid", uid);
				getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, loginPkey,
						STOCKLIST);
			} else {
				RequestParams params = new RequestParams();
				params.put("uid", loginPkey);
				loadCompanyScreenDatas(Constant.STOCK_LIST_SERVICE, params,
						loginPkey);
			}
		} catch (Exception e) {

		}

	}

	private void showData() {
		// Uses the loginPkey field read in onCreate and updated by getLoginPkey, so only the first
		// load after a missing key goes through the key fetch.
		if (loginPkey.equals("app")) {
			String uid = Tools.getLoginInfoString(SingleMinePageAcivity.this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, loginPkey,
					FRIENDLIST);
		} else {
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);
			// Requests the first page: 20 follows starting at offset 0.
			params.put("start", "0");//起始条数
			params.put("limit", "20");//每页限制
			loadFriendListDatas(Constant.ACCOUNT_FOLLOW_LIST, params, loginPkey);
		}
	}

	/**
	 * The header is set with the key before the GET; success goes to showCompanyScreenDatas and
	 * failure shows nothing.
	 */
	private void loadCompanyScreenDatas(String url, RequestParams params,
			String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						showCompanyScreenDatas(data);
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
	 * 
	 * 优选个股列表加载
	 * 
	 * @param result
	 */
	private void showCompanyScreenDatas(String result) {
		// Parses the stock list, caches it in memory and SQLite, then updates the UI. Any
		// exception is swallowed, and the cursor is always closed.
		Cursor cursorinfo = null;
		if (!"".equals(result)) {
			try {
				// A response that arrives after the user left the stock tab is dropped without
				// caching.
				if (CHECKEDSUB == 1) {
					RespObj respObj = JsonTools.jsonStringToObject(result,
							RespObj.class);
					if (respObj.getCode().equals("200")) {
						if (respObj.getMessage() != null) {
							// The message object is turned back into JSON so Gson can parse it as
							// a typed list; the same string is stored in SQLite.
							String jsonString = JsonTools
									.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();
							List<CompanyRtdata> datas = gson.fromJson(
									jsonString,
									new TypeToken<List<CompanyRtdata>>() {
									}.getType());
							if (datas != null && datas.size() > 0) {
								companyRtdatas.clear();
								for (CompanyRtdata companyRtdata : datas) {
									companyRtdatas.addLast(companyRtdata);
								}
								if (companyRtdatas != null
										&& companyRtdatas.size() > 0) {
									// Kept as a separate list object from companyRtdatas, so
									// clearing companyRtdatas in onClick does not empty this copy.
									cacheCompanyRtdatas.clear();
									for (CompanyRtdata info : companyRtdatas) {
										cacheCompanyRtdatas.add(info);
									}
									// 个股列表需要sql缓存
									cache.put(SINGLEMINEPAGE_STOCKS_CACHE + userid,
											cacheCompanyRtdatas, cacheTime);
									try {
										// Upserts the raw JSON under CACHE_LOGIN_COLLECT_STOCKS +
										// userid: an existing row is updated, otherwise a row is
										// inserted with its first column passed as NULL.
										cursorinfo = dbHelper
												.getReadableDatabase()
												.rawQuery(
														"select * from collectfrgcache where keycache = ?",
														new String[] { Constant.CACHE_LOGIN_COLLECT_STOCKS
																+ userid });
										if (cursorinfo.getCount() > 0) {
											ContentValues cv = new ContentValues();
											cv.put("valuecache", jsonString);
											dbHelper.getReadableDatabase().update(
													"collectfrgcache", cv,
													"keycache = ?",
													new String[] { Constant.CACHE_LOGIN_COLLECT_STOCKS
															+ userid });
										} else {
											dbHelper.getReadableDatabase().execSQL(
													"INSERT INTO collectfrgcache "
															+ "VALUES (NULL, ?, ?)",
													new String[] {
															Constant.CACHE_LOGIN_COLLECT_STOCKS
																	+ userid,
															jsonString });
										}
									} catch (Exception ex) {
									}
								}
								setCompanyCollectStockUI(companyRtdatas);
							} else {
								// An empty list shows the hint; the SQLite row is left as it was.
								empty_stocks_hint.setVisibility(View.VISIBLE);
								lvSelectStocks.setVisibility(View.GONE);
							}
						} else {
							// A null message removes the stored copy for this user before showing
							// the empty hint.
							dbHelper.getReadableDatabase()
									.delete("collectfrgcache", "keycache=?",
											new String[] { Constant.CACHE_LOGIN_COLLECT_STOCKS
													+ userid });
							empty_stocks_hint.setVisibility(View.VISIBLE);
							lvSelectStocks.setVisibility(View.GONE);
						}
					}
				}
			} catch (Exception ex) {
			} finally {
				if (cursorinfo != null)
					cursorinfo.close();
			}
		} else {
			// An empty response string is also shown as no stocks.
			empty_stocks_hint.setVisibility(View.VISIBLE);
			lvSelectStocks.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置登录状态下股票列表信息
	 * 
	 * @param datas
	 */
	private void setCompanyCollectStockUI(List<CompanyRtdata> datas) {
		// Rebuilds the unsorted copy from the given list before the UI is updated.
		transCompanyRtdatas.clear();
		for (CompanyRtdata info : datas) {
			transCompanyRtdatas.add(info);
		}
		if (datas != null) {
			if (datas.size() == 0) {
				empty_stocks_hint.setVisibility(View.VISIBLE);
				lvSelectStocks.setVisibility(View.GONE);
				single_hint.setVisibility(View.GONE);
				framelayout_collect_stocks.setVisibility(View.GONE);
			} else {
				empty_stocks_hint.setVisibility(View.GONE);
				single_hint.setVisibility(View.VISIBLE);
				framelayout_collect_stocks.setVisibility(View.VISIBLE);
				lvSelectStocks.setVisibility(View.VISIBLE);
				// Sets companyRtdatas on the adapter; that is the same list as datas when called
				// from showCompanyScreenDatas.
				listStocksAdapter.setList(companyRtdatas);
				Tools.getTotalHeightofListView(lv_collect_stocks);
			}
			Cursor cursor = null;
			try {
				// 开启数据排序
				cursor = dbHelper
						.getReadableDatabase()
						.rawQuery(
								"select * from sortselectstock where userid = ?",
								new String[] { userid });
				// sortselectstock keeps one row per userid with all codes joined by trailing
				// commas. For example, codes X and Y give "X,Y,"; the row is updated if present
				// and inserted otherwise.
				if (cursor.getCount() > 0) {// 更新已保存的排序股票代码
					String secodestring = "";
					for (int i = 0; i < datas.size(); i++) {
						secodestring += datas.get(i).getCode() + ",";
					}
					ContentValues values = new ContentValues();
					values.put("secodestring", secodestring);
					String whereClause = "userid=?";
					String[] whereArgs = { userid };
					dbHelper.getReadableDatabase().update("sortselectstock",
							values, whereClause, whereArgs);
				} else {// 第一次，没有插入，则插入所有股票代码
					// 插入数据
					String secodestring = "";
					for (int i = 0; i < datas.size(); i++) {
						secodestring += datas.get(i).getCode() + ",";
					}
					// The first column is passed as NULL, followed by userid and the code string.
					dbHelper.getReadableDatabase().execSQL(
							"insert into sortselectstock "
									+ "values(null,?,?)",
							new String[] { userid, secodestring });

				}
			} catch (Exception ex) {
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Tags for getLoginPkey that pick the loader to run once a key arrives; each is prefixed with
	 * the class name.
	 */
	private String className = "SingleMinePageAcivity";
	private final String USERINFO = className + "userinfo";
	private final String FRIENDLIST = className + "friendlist";
	private final String CMBLIST = className + "combinationList";
	private final String STOCKLIST = className + "stockList";

	/**
	 * 从服务器加载用户信息
	 * 
	 * @param url
	 * @param params
	 * @param defaulKey
	 */
	private void loadUserInfoDatas(String url, RequestParams params,
			String defaulKey) {
		// onStart fills the header from the local avatar file and the SQLite copy before the
		// response arrives; success then overwrites it with server data, and failure shows a
		// toast.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLocalSQLData();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						showServiceUserinfoDatas(data);
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						myToast.showShort(getResources().getString(
								R.string.datafail));
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}));
	}

	/**
	 * 显示本地SQLITE个人信息数据
	 */
	private void showLocalSQLData() {
		// The avatar file is samradar/photo/userid<uid>.jpg on external storage, with uid taken
		// from the intent. A missing or undecodable file leaves the current image.
		Cursor c = null;
		try {
			// 本地头像
			File file = new File(new File(Environment
					.getExternalStorageDirectory(), "samradar/photo"),
					"userid" + uid + ".jpg");
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					SoftReference<Bitmap> softbitmap = new SoftReference<Bitmap>(
							bitmap);
					if (softbitmap != null && softbitmap.get() != null) {
						Drawable drawable = new BitmapDrawable(
								softbitmap.get());
						single_mine_photo.setImageDrawable(drawable);
					}
				}
			}
			// userInfo is replaced by the parsed cached JSON. If that parse yields null, the edit
			// taps in onClick open nothing until a server response arrives.
			if (userInfo != null) {
				c = dbHelper.getReadableDatabase().rawQuery(
						"select * from minecache where keycache = ?",
						new String[] { "minefragment_userinfo_cache" + userid });
				if (c.getCount() > 0) {
					c.moveToFirst();
					String cacheJson = c.getString(c
							.getColumnIndex("valuecache"));
					userInfo = JsonTools.jsonStringToObject(cacheJson,
							UserInfo.class);
					if (userInfo != null) {
						// The literal string "null" counts as no name, same as a real null.
						if (userInfo.getName() != null
								&& !"null".equals(userInfo.getName()))
							single_nickname.setText(userInfo.getName());
						else
							single_nickname.setText("暂无昵称");
						// Sex codes: "1" shows the male icon, "2" the female icon, and "3" or null
						// hides it; any other value leaves the icon as it was.
						if (userInfo.getSex() == null) {
							single_sex.setVisibility(View.GONE);
						} else if ("1".equals(userInfo.getSex())) {
							single_sex.setVisibility(View.VISIBLE);
							single_sex.setImageResource(R.drawable.male);
						} else if ("2".equals(userInfo.getSex())) {
							single_sex.setVisibility(View.VISIBLE);
							single_sex.setImageResource(R.drawable.female);
						} else if ("3".equals(userInfo.getSex())) {
							single_sex.setVisibility(View.GONE);
						}
						// Null, the string "null" and an empty string all fall back to the
						// placeholder signature.
						if (userInfo.getSignature() != null
								&& !"null".equals(userInfo.getSignature())
								&& !"".equals(userInfo.getSignature()))
							single_intro.setText(userInfo.getSignature());
						else
							single_intro.setText("暂无签名");
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * 显示服务器返回的用户信息在界面中
	 * 
	 * @param data
	 */
	private void showServiceUserinfoDatas(String data) {
		// Parses the server profile, refreshes the SQLite copy and redraws the header; all
		// exceptions are swallowed.
		try {
			if (!"".equals(data)) {
				RespObj respObj = JsonTools.jsonStringToObject(data,
						RespObj.class);
				if (respObj.getCode().equals("200")) {
					if (respObj.getMessage() != null) {
						String jsonString = JsonTools
								.objectToJsonString(respObj.getMessage());
						UserInfo parsedInfo = JsonTools.jsonStringToObject(
								jsonString, UserInfo.class);
						// If the message does not parse, the previous userInfo and header stay in
						// place.
						if (parsedInfo == null)
							return;
						userInfo = parsedInfo;
						if (userInfo != null) {
							Cursor cursorinfo = null;
							try {
								cursorinfo = dbHelper
										.getReadableDatabase()
										.rawQuery(
												"select * from minecache where keycache = ?",
												new String[] { "minefragment_userinfo_cache"
														+ userid });
								// Only an existing minecache row for this user is updated; if none
								// exists, nothing is written here.
								if (cursorinfo.getCount() > 0) {
									ContentValues cv = new ContentValues();
									cv.put("valuecache", jsonString);
									dbHelper.getReadableDatabase().update(
											"minecache", cv, "keycache = ?",
											new String[] { "minefragment_userinfo_cache"
													+ userid });
								}
							} catch (Exception ex) {
							} finally {
								if (cursorinfo != null)
									cursorinfo.close();
							}
						}
						// 头像
						if (userInfo.getPurl() != null) {
							// A new ImageLoader replaces the shared Constant.configImageLoader on
							// every profile load before the avatar URL is displayed.
							Constant.configImageLoader = new ImageLoader(
									SingleMinePageAcivity.this);
							Constant.configImageLoader.DisplayImage(
									userInfo.getPurl(), single_mine_photo);
						} else {
							// A null picture URL shows the default avatar.
							single_mine_photo.setImageDrawable(getResources()
									.getDrawable(R.drawable.own_pic_logout));
						}
						// 昵称
						if (userInfo.getName() != null
								&& !"null".equals(userInfo.getName()))
							single_nickname.setText(userInfo.getName());
						else
							single_nickname.setText("暂无昵称");
						// 性别
						if (userInfo.getSex() == null) {
							single_sex.setVisibility(View.GONE);
						} else if ("1".equals(userInfo.getSex())) {
							single_sex.setVisibility(View.VISIBLE);
							single_sex.setImageResource(R.drawable.male);
						} else if ("2".equals(userInfo.getSex())) {
							single_sex.setVisibility(View.VISIBLE);
							single_sex.setImageResource(R.drawable.female);
						} else if ("3".equals(userInfo.getSex())) {
							single_sex.setVisibility(View.GONE);
						}
						// 签名
						if (userInfo.getSignature() != null
								&& !"null".equals(userInfo.getSignature())
								&& !"".equals(userInfo.getSignature()))
							single_intro.setText(userInfo.getSignature());
						else
							single_intro.setText("暂无签名");
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 从服务器加载好友列表信息
	 * 
	 * @param url
	 * @param params
	 * @param defaulKey
	 */
	private void loadFriendListDatas(String url, RequestParams params,
			String defaulKey) {
		// Posts the follow-list request; the progress bar shows from onStart until onFinish,
		// whether the request succeeds or fails.
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params, new LoadCacheResponseLoginouthandler(
				this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						pb_friendbar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							if (!"".equals(data)) {
								// Friends arriving after a switch to another tab are dropped.
								if (CHECKEDSUB == 0) {
									friendsDatas = FriendsParser
											.showFriendsData(data);
									// Only a non-empty list is cached. An empty one shows the hint
									// without caching, so the next visit to the friends tab
									// fetches again.
									if (friendsDatas != null) {
										if (friendsDatas.size() > 0) {
											empty_friend_hint
													.setVisibility(View.GONE);
											adapter.setList(friendsDatas);
											// 缓存好友数据
											cache.put(SINGLEMINEPAGE_FRIENDS_CACHE
													+ userid, friendsDatas,
													cacheTime);
										} else if (friendsDatas.size() == 0) {
											adapter.setList(friendsDatas);
											empty_friend_hint
													.setVisibility(View.VISIBLE);
										}
									} else {
										// With a null parse result, friendsDatas is null and the
										// adapter is only redrawn with its previous list.
										adapter.notifyDataSetChanged();
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						myToast.showShort(getResources().getString(
								R.string.datafail));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pb_friendbar.setVisibility(View.GONE);
					}
				}));
	}

	/**
	 * 从服务器加载优选组合列表信息
	 * 
	 * @param url
	 * @param requestParams
	 * @param defaulKey
	 */
	private void loadLoginCmbObtionDatas(String url,
			RequestParams requestParams, String defaulKey) {
		// Loads the combination list; success goes to showLoginServerDatas and failure shows
		// nothing.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								showLoginServerDatas(data);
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
	 * 显示服务器登陆之后返回的数据在界面中
	 */
	private void showLoginServerDatas(String result) {
		// Runs only while the combination tab is showing. CombinationParser parses the whole
		// response, not just the message field.
		try {
			if (!"".equals(result)) {
				if (CHECKEDSUB == 2) {
					RespObj respObj = JsonTools.jsonStringToObject(result,
							RespObj.class);
					if (respObj.getCode().equals("200")
							&& respObj.getMessage() != null) {
						// The field is replaced by the parsed list; a later cache hit in onClick
						// may replace it again.
						listCombinationObtains = CombinationParser
								.showGroupListInfos(
										SingleMinePageAcivity.this, result);
						if (listCombinationObtains != null) {
							if (listCombinationObtains.size() == 0) {
								layout_follow_cmb.setVisibility(View.GONE);
								follow_cmb_title.setVisibility(View.GONE);
								lv_combination.setVisibility(View.GONE);
								empty_cmb_hint.setVisibility(View.VISIBLE);
							} else {
								empty_cmb_hint.setVisibility(View.GONE);
								layout_follow_cmb.setVisibility(View.VISIBLE);
								follow_cmb_title.setVisibility(View.VISIBLE);
								lv_combination.setVisibility(View.VISIBLE);
								listCombinationAdapter
										.setList(listCombinationObtains);
								// 缓存优选组合数据
								cache.put(SINGLEMINEPAGE_CMB_CACHE + userid,
										listCombinationObtains, cacheTime);
							}
						} else {
							// 暂无优选组合
							empty_cmb_hint.setVisibility(View.VISIBLE);
							lv_combination.setVisibility(View.GONE);
							layout_follow_cmb.setVisibility(View.GONE);
							follow_cmb_title.setVisibility(View.GONE);
						}
					} else {
						// A non-200 code or a null message is shown as an empty list.
						lv_combination.setVisibility(View.GONE);
						layout_follow_cmb.setVisibility(View.GONE);
						follow_cmb_title.setVisibility(View.GONE);
						empty_cmb_hint.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the delayed profile reload so it cannot run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		// FriendDBParser's database and the helper's database are closed here.
		if (dbHelper != null && dbParser != null) {
			dbParser.closeDatabase();
			dbHelper.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here; other keys go to the default Activity handling. Back
		// finishes the page and flags the other page for reload.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back works like the on-screen back button: the other profile page is flagged for
			// reload and this page finishes.
			SingleOtherMinePageAcivity.isrefresh = true;
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Its value equals the tag showCombinationData passes, so getLoginPkey can route that case to
	 * loadLoginCmbObtionDatas.
	 */
	private final String loadLoginCmbObtionDatas = "loadLoginCmbObtionDatas";
	/**
	 * Empty until onCreate reads the stored key; getLoginPkey overwrites it, so later loads in
	 * this instance skip the key fetch.
	 */
	private String loginPkey = "";

	/**
	 * 获取用户登陆码
	 */
	private void getLoginPkey(String url, RequestParams requestParams,
			String defaulKey, final String tag) {
		// The request header carries the current key (typically "app"). A 200 response with a
		// message stores the new key in preferences and in loginPkey, then the tag picks the
		// follow-up loader called with that key. An unknown tag only stores the key; failures and
		// parse errors are silent.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								try {
									RespObj respObj = JsonTools
											.jsonStringToObject(data,
													RespObj.class);
									if (respObj != null && "200".equals(respObj.getCode())) {
										if (respObj.getMessage() != null) {
											Tools.setLoginPKey(
													SingleMinePageAcivity.this,
													respObj.getMessage()
															.toString());
											loginPkey = respObj.getMessage()
													.toString();
											// Each branch rebuilds the same parameters the direct
											// path would use, with the fresh key as uid.
											if (tag.equals(USERINFO)) {// 自动获取登陆码
												RequestParams params = new RequestParams();
												params.put("uid", respObj
														.getMessage()
														.toString());
												loadUserInfoDatas(
														Constant.ACCOUNT_INFO,
														params, respObj
																.getMessage()
																.toString());
											} else if (tag.equals(FRIENDLIST)) {
												RequestParams params = new RequestParams();
												params.put("uid", respObj
														.getMessage()
														.toString());
												// Same paging as showData: first 20 follows starting
												// at offset 0.
												params.put("start", "0");
												params.put("limit", "20");
												loadFriendListDatas(
														Constant.ACCOUNT_FOLLOW_LIST,
														params, respObj
																.getMessage()
																.toString());
											} else if (tag
													.equals(loadLoginCmbObtionDatas)) {
												RequestParams params = new RequestParams();
												params.put("uid", respObj
														.getMessage()
														.toString());
												loadLoginCmbObtionDatas(
														Constant.COMBINATION_LIST_SERVICE,
														params,
														respObj.getMessage()
																.toString());
											} else if (tag.equals(STOCKLIST)) {
												RequestParams params = new RequestParams();
												params.put("uid", respObj
														.getMessage()
														.toString());
												// Stock list follow-up; its result is still dropped
												// unless the stock tab is showing when it arrives.
												loadCompanyScreenDatas(
														Constant.STOCK_LIST_SERVICE,
														params, respObj
																.getMessage()
																.toString());
											}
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

}
