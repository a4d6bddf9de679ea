/*
 * Shows another user's profile page with header info (photo, nickname, sex, signature), a button
 * to add or remove that user as a friend, and three tabs for their friends, collected stocks and
 * combinations. onCreate reads the login state, takes the viewed user's id from the intent extra
 * "uid" into uid and UPDATE_FID, then requests the profile and the friend list. Each request sends
 * a login pkey as a header; when the stored pkey is "app", getLoginPkey first fetches a real pkey
 * and then replays the intended request, picked by a tag string. Tab results are kept in
 * SystemCache under per-user keys, and each response handler ignores its data if CHECKEDSUB no
 * longer selects its tab.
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
import com.ralronia.samradar.adapter.information.OtherFriendListAdapter;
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

public class SingleOtherMinePageAcivity extends Activity implements
		View.OnClickListener {
	/**
	 * Application object; showUserisLogin reads its uuid, which becomes userid when nobody is
	 * logged in.
	 */
	private MyApplication myApplicationData;
	/**
	 * In-memory cache for tab results, keyed by one of the SINGLEOTHERMINEPAGE_*_CACHE prefixes
	 * plus uid, each entry stored with cacheTime.
	 */
	private SystemCache cache;
	/**
	 * uid is the viewed user's id from the intent extra "uid"; it feeds the stock request and
	 * every cache key.
	 */
	private String uid, key;
	String uuid;
	/**
	 * Selected tab: 0 friends, 1 stocks, 2 combinations. Static, so all instances share it;
	 * onCreate resets it to 0, and the response handlers compare against it to drop late results
	 * for a tab no longer shown.
	 */
	private static int CHECKEDSUB = 0;
	/**
	 * Set to true before this page starts another screen; onResume reloads the profile and friend
	 * list once and then clears it.
	 */
	public static boolean isrefresh = false;
	private ScrollView myScrollView;
	private RelativeLayout mSingleMineLayout, layout_single_heeader;
	private TextView single_mine_left;
	private ImageView single_mine_right;
	private LinearLayout lvSelectStocks;
	private TextView stocksRatio;
	/**
	 * Header label text for the stock list. The order toggle uses it only when it contains the
	 * label being switched to, otherwise it writes the literal label.
	 */
	private static String stocksRatioText = "";
	private SingleListCollectStockAdapter listStocksAdapter;
	private TextView collect_friend_text;
	private ImageView friendcursor;
	private TextView collect_stock_text;
	private ImageView stockscursor;
	private TextView collect_cmb_text;
	private ImageView cmbcursor;
	private FrameLayout framlayout_combination, framelayout_collect_stocks,
			framlayout_friend;
	private RelativeLayout collect_friend_ll;
	private RelativeLayout collect_stock_ll;
	private RelativeLayout collect_cmb_ll;
	private MyListView lv_collect_stocks;
	private CircleImageView single_mine_photo;
	private TextView single_nickname, single_intro;
	private ImageView single_sex;
	private TextView tv_add_friend;
	private ImageView iv_add_friend;
	private LinearLayout ll_addordelete_friend;
	private MyListView lv_combination;
	private boolean isFriend;
	private TextView empty_stocks_hint, empty_cmb_hint, empty_friend_hint;
	private LinearLayout follow_cmb_title, layout_follow_cmb, single_hint;
	private MyToast myToast;
	private MyListView lv_friend;
	private OtherFriendListAdapter adapter;
	List<SearchValue> listSearchValues;
	Map<String, String> secusmap;
	/**
	 * Stock rows in server order, handed to listStocksAdapter in initView and refilled from the
	 * network or the cache.
	 */
	LinkedList<CompanyRtdata> companyRtdatas = new LinkedList<CompanyRtdata>();
	/**
	 * Copy of companyRtdatas; the order toggle shows it when a sorted list does not match
	 * companyRtdatas in size.
	 */
	List<CompanyRtdata> transCompanyRtdatas = new ArrayList<CompanyRtdata>();
	/**
	 * Separate copy stored in the cache, so later edits to companyRtdatas do not touch the cached
	 * list.
	 */
	List<CompanyRtdata> cacheotherCompanyRtdatas = new ArrayList<CompanyRtdata>();
	/**
	 * Sorted variants used by the order toggle. A list is shown only when its size equals
	 * companyRtdatas, and init clears all but companyRtdatasSort on each tab switch.
	 */
	LinkedList<CompanyRtdata> companyRtdatasSort = new LinkedList<CompanyRtdata>();
	List<CompanyRtdata> sortsList = new ArrayList<CompanyRtdata>();
	LinkedList<CompanyRtdata> tunCompanyRtdatasSort = new LinkedList<CompanyRtdata>();
	List<CompanyRtdata> tunSortsList = new ArrayList<CompanyRtdata>();
	LinkedList<CompanyRtdata> scoreCompanyRtdatasSort = new LinkedList<CompanyRtdata>();
	List<CompanyRtdata> scoreSortsList = new ArrayList<CompanyRtdata>();

	/**
	 * Local identity of the viewer: the stored login value when logged in, otherwise the app uuid;
	 * used for the local friend table and passed to the friend adapter.
	 */
	String userid;
	String loginPhoneNumber;
	/**
	 * Chooses between server-side friend actions and the local FriendDBParser table, and gates the
	 * stock and combination requests.
	 */
	boolean isLoginuser = false;

	boolean isexits = false;
	private StockBean myStockBean;
	List<String> searchvalue = new ArrayList<String>();
	private MyDatabaseHelper dbHelper;
	private FriendDBParser dbParser;
	private CombinationParser comPaser;
	/**
	 * Sent as the "type" parameter of the friend check and unfollow requests; add requests send
	 * UPDATE_TYPE instead.
	 */
	private String type = "1";
	private List<Map<String, String>> friendsLists = new ArrayList<Map<String, String>>();
	private FriendsParser parser = new FriendsParser();
	/**
	 * Friends shown in the friends tab; it is replaced with the parsed or cached list on each
	 * load.
	 */
	private LinkedList<User> friendsDatas = new LinkedList<User>();
	private ListOptionalCombinationAdapter listCombinationAdapter;
	/**
	 * Runs the delayed friend reload from onResume; onDestroy removes its pending callbacks.
	 */
	private Handler handler = new Handler();
	List<CombinationCollectObtain> listCombinationObtains = new ArrayList<CombinationCollectObtain>();
	private String TAG = "SingleOtherMinePageAcivity";
	/**
	 * Cache key prefixes; uid is appended so each viewed user gets separate entries.
	 */
	private final String SINGLEOTHERMINEPAGE_FRIENDS_CACHE = TAG
			+ "other_friend_cache";
	private final String SINGLEOTHERMINEPAGE_CMB_CACHE = TAG
			+ "other_cmb_cache";
	private final String SINGLEOTHERMINEPAGE_STOCKS_CACHE = TAG
			+ "other_stocks_cache";
	/**
	 * Lifetime value passed with every cache.put.
	 */
	private int cacheTime = 70;
	/**
	 * The first visit to the stocks or combinations tab always goes to the network; later visits
	 * try the cache first.
	 */
	private boolean isFirstClickStock = true;
	private boolean isFirstClickCmb = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound in initView before setSubColor and initData touch them. showUserisLogin
		// must run before initData, which branches on isLoginuser, and initData sets UPDATE_FID,
		// which setSingleUserinfo and showData send.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_single_other_page);
		// Instance fields are reset explicitly here, together with the static state that a
		// previous instance of this page may have left behind.
		isrefresh = false;
		isFirstClickStock = true;
		isFirstClickCmb = true;
		cache = new SystemCache();
		dbHelper = new MyDatabaseHelper(SingleOtherMinePageAcivity.this,
				"mystock.db3", 1);
		dbParser = new FriendDBParser(this);
		comPaser = new CombinationParser(this);
		// Static toggle state starts at 0, which EditBackCall pairs with the first header label.
		Constant.SINGLE_CHANGE_ORDER_CLICK = 0;
		CHECKEDSUB = 0;
		friendsLists.clear();
		friendsDatas.clear();
		listCombinationObtains.clear();
		// loginPkey is read before showData runs, because showData decides between a direct
		// request and a pkey fetch from it.
		disloginPkey = Tools.getDisLoginPKey(SingleOtherMinePageAcivity.this);
		loginPkey = Tools.getLoginPKey(SingleOtherMinePageAcivity.this);
		initView();
		init();
		setSubColor(CHECKEDSUB);
		showUserisLogin();
		initData();
		setSingleUserinfo();
		showData();
		PushAgent.getInstance(SingleOtherMinePageAcivity.this).onAppStart();
	}

	/**
	 * Requests the viewed user's profile for UPDATE_FID, passing that same id as the header key;
	 * loadUserInfoData fills the header views from the response.
	 */
	private void setSingleUserinfo() {
		RequestParams params = new RequestParams();
		params.put("uid", UPDATE_FID);
		loadUserInfoData(Constant.ACCOUNT_INFO, params, UPDATE_FID);

	}

	@Override
	public void onPause() {
		// The toast is cancelled so it does not stay on screen after leaving;
		// MobclickAgent.onPause pairs with the onResume call below.
		super.onPause();
		if (myToast != null) {
			myToast.cancel();
		}
		MobclickAgent.onPause(this);
	}

	/**
	 * Uses a locally stored photo named from uid under samradar/photo on external storage when the
	 * file exists. If decoding returns null the current image stays. Without the file it loads
	 * purl through a new ImageLoader, which is also stored in the shared
	 * Constant.configImageLoader.
	 */
	private void showUserInfo(UserInfo userInfo) {
		File file = new File(new File(Environment.getExternalStorageDirectory(),
				"samradar/photo"), "userid" + uid + ".jpg");
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(
						bitmap);
				if (softBitmap != null && softBitmap.get() != null) {
					Drawable drawable;
					drawable = new BitmapDrawable(softBitmap.get());
					single_mine_photo.setImageDrawable(drawable);
				}
			}
		} else {
			String photourl = userInfo.getPurl();
			if (photourl != null) {
				Constant.configImageLoader = new ImageLoader(
						SingleOtherMinePageAcivity.this);
				Constant.configImageLoader.DisplayImage(photourl,
						single_mine_photo);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The right header button is hidden on every resume, so its click branch stays unreachable
		// while this page is shown.
		single_mine_right.setVisibility(View.INVISIBLE);
		// Profile reload runs at once; the friend list reload waits 2000 ms on handler. The flag
		// is cleared so one return triggers only one reload.
		if (isrefresh) {
			setSingleUserinfo();

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showData();
				}
			}, 2000);
			isrefresh = false;
		}
		MobclickAgent.onResume(this);
	}

	/**
	 * Decides login state from the "isLoginIn" entry of the "first_login" preferences. A non-empty
	 * value, for example a stored phone number, becomes userid with isLoginuser true; an empty
	 * value falls back to the app uuid.
	 */
	private void showUserisLogin() {
		myApplicationData = (MyApplication) getApplication();
		uuid = myApplicationData.getUuid();
		SharedPreferences sp = getSharedPreferences("first_login",
				MODE_PRIVATE);
		String loginPhoneNumber = sp.getString("isLoginIn", "");
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isLoginuser = true;
		} else {
			userid = uuid;
			isLoginuser = false;

		}
	}

	/**
	 * Clears the stock list and most sorted lists before each tab switch, so stale rows from an
	 * earlier load are not mixed with new ones.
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

	/**
	 * When logged in, friendship is asked from the server through showData(uid). Otherwise it is
	 * decided locally: if uid is among the fids stored for userid, the button shows the delete
	 * label and icon.
	 */
	private void initData() {
		uid = getIntent().getStringExtra("uid");
		key = getIntent().getStringExtra("key");
		UPDATE_FID = uid;
		if (isLoginuser) {
			showData(uid);
		} else {
			List<String> fidsDatas = FriendDBParser.showFidsDatas(userid);
			if (fidsDatas.contains(uid)) {
				isFriend = true;
			} else {
				isFriend = false;
			}
			if (isFriend) {
				tv_add_friend.setText("删除好友");
				iv_add_friend.setImageResource(R.drawable.icon_delete_friend);
			} else {
				tv_add_friend.setText("加好友");
				iv_add_friend.setImageResource(R.drawable.icon_add_friend);
			}
		}
	}

	/**
	 * Binds views and connects each list to its adapter with the matching field list. The stock
	 * adapter reports row events through EditBackCall.
	 */
	private void initView() {
		myToast = new MyToast(SingleOtherMinePageAcivity.this);
		myScrollView = (ScrollView) this.findViewById(R.id.single_scrollview);
		mSingleMineLayout = (RelativeLayout) this
				.findViewById(R.id.single_minepage_header);
		single_mine_left = (TextView) this.findViewById(R.id.single_mine_left);
		single_mine_left.setOnClickListener(this);
		single_mine_right = (ImageView) this
				.findViewById(R.id.single_mine_right);
		single_mine_right.setOnClickListener(this);
		framlayout_friend = (FrameLayout) this
				.findViewById(R.id.framlayout_friend);
		framlayout_combination = (FrameLayout) this
				.findViewById(R.id.framlayout_combination);
		framelayout_collect_stocks = (FrameLayout) this
				.findViewById(R.id.framelayout_collect_stocks);
		lv_collect_stocks = (MyListView) this
				.findViewById(R.id.lv_collect_stocks);
		lv_combination = (MyListView) this.findViewById(R.id.lv_combination);
		lv_friend = (MyListView) this.findViewById(R.id.lv_friend);
		lv_friend.setDivider(null);
		lv_collect_stocks.setDivider(null);
		lv_combination.setDivider(null);
		stocksRatio = (TextView) this.findViewById(R.id.single_stocks_ratio);
		stocksRatio.setOnClickListener(this);
		lvSelectStocks = (LinearLayout) this
				.findViewById(R.id.single_collect_stock_ll);
		listStocksAdapter = new SingleListCollectStockAdapter(
				SingleOtherMinePageAcivity.this);
		listStocksAdapter.setList(companyRtdatas);
		lv_collect_stocks.setAdapter(listStocksAdapter);
		listStocksAdapter.setCall(new EditBackCall());
		collect_friend_ll = (RelativeLayout) this
				.findViewById(R.id.collect_friend_ll);
		collect_friend_ll.setOnClickListener(this);
		collect_stock_ll = (RelativeLayout) this
				.findViewById(R.id.collect_stock_ll);
		collect_stock_ll.setOnClickListener(this);
		collect_cmb_ll = (RelativeLayout) this
				.findViewById(R.id.collect_cmb_ll);
		collect_cmb_ll.setOnClickListener(this);
		collect_friend_text = (TextView) this
				.findViewById(R.id.collect_friend_text);
		friendcursor = (ImageView) this.findViewById(R.id.friendcursor);
		collect_stock_text = (TextView) this
				.findViewById(R.id.collect_stock_text);
		stockscursor = (ImageView) this.findViewById(R.id.stockscursor);
		collect_cmb_text = (TextView) this
				.findViewById(R.id.collect_cmb_text);
		cmbcursor = (ImageView) this.findViewById(R.id.cmbcursor);
		single_mine_photo = (CircleImageView) this
				.findViewById(R.id.single_mine_photo);
		single_nickname = (TextView) this.findViewById(R.id.single_nickname);
		single_intro = (TextView) this.findViewById(R.id.single_intro);
		single_sex = (ImageView) this.findViewById(R.id.single_sex);
		ll_addordelete_friend = (LinearLayout) this
				.findViewById(R.id.ll_addordelete_friend);
		ll_addordelete_friend.setOnClickListener(this);
		iv_add_friend = (ImageView) this.findViewById(R.id.iv_add_friend);
		tv_add_friend = (TextView) this.findViewById(R.id.tv_add_friends);
		layout_single_heeader = (RelativeLayout) this
				.findViewById(R.id.layout_single_heeader);
		adapter = new OtherFriendListAdapter(SingleOtherMinePageAcivity.this);
		adapter.setList(friendsDatas);
		lv_friend.setAdapter(adapter);
		listCombinationAdapter = new ListOptionalCombinationAdapter(
				SingleOtherMinePageAcivity.this);
		listCombinationAdapter.setList(listCombinationObtains);
		lv_combination.setAdapter(listCombinationAdapter);
		single_hint = (LinearLayout) this.findViewById(R.id.single_hint);
		// A position equal to the list size (a row past the data items) opens nothing. Any click
		// still marks this page for refresh with the "cmbTag" tag.
		lv_combination.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1,
					int position, long arg3) {
				// Login state is read again because it may have changed since onCreate.
				showUserisLogin();
				if (position != listCombinationObtains.size()) {
					CombinationCollectObtain combinationObtain = (CombinationCollectObtain) listCombinationAdapter
							.getItem(position);
					Intent intent = new Intent(SingleOtherMinePageAcivity.this,
							StockCombinationDetailActivity.class);
					intent.putExtra("combinationId", combinationObtain.getId());
					intent.putExtra("combinationName",
							combinationObtain.getName());
					// When the logged-in pkey equals the combination's owner uid, the detail
					// screen gets userid, the local identity; in every other case it gets the
					// owner's uid.
					if (isLoginuser) {
						if (Tools.getLoginPKey(SingleOtherMinePageAcivity.this)
								.equals(combinationObtain.getUid())) {
							intent.putExtra("useruid", userid);
						} else {
							intent.putExtra("useruid", combinationObtain.getUid());
						}
					} else {
						intent.putExtra("useruid", combinationObtain.getUid());
					}
					intent.putExtra("deal", combinationObtain.getDeal());
					startActivity(intent);
				}
				isrefresh = true;
				Constant.setWhoRefresh(SingleOtherMinePageAcivity.this,
						"cmbTag");
			}
		});
		empty_cmb_hint = (TextView) this.findViewById(R.id.empty_cmb_hint);
		empty_stocks_hint = (TextView) this
				.findViewById(R.id.empty_stocks_hint);
		empty_friend_hint = (TextView) this
				.findViewById(R.id.empty_friend_hint);
		pb_friendbar = (ProgressBar) this.findViewById(R.id.pb_friendbar);
		layout_follow_cmb = (LinearLayout) this
				.findViewById(R.id.layout_follow_cmb);
		follow_cmb_title = (LinearLayout) this
				.findViewById(R.id.follow_cmb_title);
	}

	/**
	 * Asks the server whether the viewer follows fid. A stored pkey of "app" means there is no
	 * real pkey yet, so getLoginPkey fetches one with the FRIENDCHECK tag and then sends the same
	 * check.
	 */
	private void showData(String fid) {
		UPDATE_FID = fid;
		String loginPkey = Tools
				.getLoginPKey(SingleOtherMinePageAcivity.this);
		if (!loginPkey.equals("app")) {
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);
			params.put("fid", fid);
			params.put("type", type);
			loadCheckIsFriendData(Constant.ACCOUNT_FOLLOW_CHECK, params,
					loginPkey);
		} else {
			String uid = Tools.getLoginInfoString(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,
					"app", FRIENDCHECK);
		}

	}

	/**
	 * Same pkey handling as showData(fid), for a follow request. UPDATE_TYPE is recorded so a
	 * replay after the pkey fetch sends the same type.
	 */
	private void showAddData(String fid, String type) {
		UPDATE_FID = fid;
		UPDATE_TYPE = type;
		String loginPkey = Tools
				.getLoginPKey(SingleOtherMinePageAcivity.this);
		if (!loginPkey.equals("app")) {
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);
			params.put("fid", fid);
			params.put("type", type);
			loadAddFriendDatas(Constant.ACCOUNT_FOLLOW, params, loginPkey);
		} else {
			String uid = Tools.getLoginInfoString(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,
					"app", ADDFRIEND);
		}

	}

	/**
	 * Same pkey handling for an unfollow request; the replay uses the type field and UPDATE_FID.
	 */
	private void showDeleteData(String fid) {
		UPDATE_FID = fid;
		String loginPkey = Tools
				.getLoginPKey(SingleOtherMinePageAcivity.this);
		if (!loginPkey.equals("app")) {
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);
			params.put("fid", fid);
			params.put("type", type);
			loadDeleteFriendDatas(Constant.ACCOUNT_UNFOLLOW, params, loginPkey);
		} else {
			String uid = Tools.getLoginInfoString(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,
					"app", DELETEFRIEND);
		}

	}

	/**
	 * The parameter hides the static field of the same name. All three tabs are first reset to
	 * color two25 with their cursors hidden, then only the selected one gets color fce and its
	 * cursor. A value outside 0 to 2 leaves every tab unselected.
	 */
	private void setSubColor(int CHECKEDSUB) {
		single_mine_left.setFocusable(true);
		single_mine_left.setFocusableInTouchMode(true);
		single_mine_left.requestFocus();
		collect_friend_text
				.setTextColor(getResources().getColor(R.color.two25));
		collect_stock_text
				.setTextColor(getResources().getColor(R.color.two25));
		collect_cmb_text.setTextColor(getResources().getColor(R.color.two25));
		friendcursor.setVisibility(View.GONE);
		stockscursor.setVisibility(View.GONE);
		cmbcursor.setVisibility(View.GONE);

		if (CHECKEDSUB == 0) {
			collect_friend_text
					.setTextColor(getResources().getColor(R.color.fce));
			friendcursor.setVisibility(View.VISIBLE);
		} else if (CHECKEDSUB == 1) {
			collect_stock_text
					.setTextColor(getResources().getColor(R.color.fce));
			stockscursor.setVisibility(View.VISIBLE);
		} else if (CHECKEDSUB == 2) {
			collect_cmb_text.setTextColor(getResources().getColor(R.color.fce));
			cmbcursor.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only logged-in viewers load combinations; otherwise the tab keeps whatever it showed before.
	 */
	private void showCombinationData() {
		if (isLoginuser) {
			showLoginOptionalCombinationData();
		}
	}

	/**
	 * Lists the combinations of UPDATE_FID, sending the viewer's pkey as header.
	 */
	private void showLoginOptionalCombinationData() {
		RequestParams params = new RequestParams();
		params.put("uid", UPDATE_FID);
		loadCmbData(Constant.COMBINATION_LIST_SERVICE, params,
				Tools.getLoginPKey(SingleOtherMinePageAcivity.this));
	}

	/**
	 * Receives row events from SingleListCollectStockAdapter, with the view id as which and the
	 * row data in obj.
	 */
	public class EditBackCall extends BackCall {
		private String stocksRatioName;
		private LinearLayout change_item_layout;

		@Override
		public void deal(int which, Object... obj) {
			switch (which) {

			// Builds a StockBean from the tapped row's code, name, price and ratio and opens the
			// industry detail screen with it, then marks this page for refresh with the
			// "stocksTag" tag.
			case R.id.optional_stockdetail_layout:
				CompanyRtdata comRtdatas = (CompanyRtdata) obj[0];
				myStockBean = new StockBean(comRtdatas.getCode(),
						comRtdatas.getName().getSzh(), comRtdatas.getPrice(),
						comRtdatas.getRatio());
				Intent intent = new Intent(SingleOtherMinePageAcivity.this,
						IndustyDetailActivity.class);
				intent.putExtra("industry_sort", "1");
				intent.putExtra("flag", true);
				intent.putExtra("industry", myStockBean);
				startActivity(intent);
				listStocksAdapter.notifyDataSetChanged();
				isrefresh = true;
				Constant.setWhoRefresh(SingleOtherMinePageAcivity.this,
						"stocksTag");
				break;
			// Toggles the header label and SINGLE_CHANGE_ORDER_CLICK between 0 and 1. It acts only
			// when label and flag agree; a mismatch does nothing. A sorted list is shown only if
			// its size equals companyRtdatas. For example, with 5 stocks loaded and
			// tunCompanyRtdatasSort just cleared by init, its size 0 differs from 5, so
			// transCompanyRtdatas, the server-order copy, is shown.
			case R.id.change_item:
				stocksRatioName = stocksRatio.getText().toString();
				if (stocksRatioName.contains("涨跌幅")
						&& Constant.SINGLE_CHANGE_ORDER_CLICK == 0) {
					Constant.SINGLE_CHANGE_ORDER_CLICK = 1;
					if (stocksRatioText.contains("换手率")) {
						stocksRatio.setText(stocksRatioText);
					} else {
						stocksRatio.setText("换手率");
					}
					if (tunCompanyRtdatasSort.size() == companyRtdatas.size()) {
						listStocksAdapter.setList(tunCompanyRtdatasSort);
					} else {
						listStocksAdapter.setList(transCompanyRtdatas);
					}

				} else {
					if (stocksRatioName.contains("换手率")
							&& Constant.SINGLE_CHANGE_ORDER_CLICK == 1) {
						Constant.SINGLE_CHANGE_ORDER_CLICK = 0;
						if (stocksRatioText.contains("涨跌幅")) {
							stocksRatio.setText(stocksRatioText);
						} else {
							stocksRatio.setText("涨跌幅");
						}
						if (companyRtdatasSort.size() == companyRtdatas.size()) {
							listStocksAdapter.setList(companyRtdatasSort);
						} else {
							listStocksAdapter.setList(transCompanyRtdatas);
						}

					}
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Logged-in viewers change friendship on the server, and the response updates the button.
		// Otherwise the local friend table for userid is changed at once and the button is redrawn
		// here.
		case R.id.ll_addordelete_friend:
			if (isLoginuser) {
				if (isFriend) {
					showDeleteData(uid);
				} else {
					showAddData(uid, "1");
				}
			} else {
				if (isFriend) {
					FriendDBParser.deleteFid(userid, uid);
					isFriend = false;
					if (isFriend) {
						tv_add_friend.setText("删除好友");
						iv_add_friend
								.setImageResource(R.drawable.icon_delete_friend);
					} else {
						tv_add_friend.setText("加好友");
						iv_add_friend
								.setImageResource(R.drawable.icon_add_friend);
					}
				} else {
					// Stores userInfo, the profile last loaded by loadUserInfoData.
					FriendDBParser.insertData(userid, userInfo);
					isFriend = true;
					if (isFriend) {
						tv_add_friend.setText("删除好友");
						iv_add_friend
								.setImageResource(R.drawable.icon_delete_friend);
					} else {
						tv_add_friend.setText("加好友");
						iv_add_friend
								.setImageResource(R.drawable.icon_add_friend);
					}
				}

			}
			break;
		// The friends tab uses the cached list for uid when present. Otherwise showData()
		// refetches, which happens after cache expiry or when the last load was empty, since empty
		// lists are never cached.
		case R.id.collect_friend_ll:
			init();
			CHECKEDSUB = 0;
			framelayout_collect_stocks.setVisibility(View.GONE);
			framlayout_combination.setVisibility(View.GONE);
			framlayout_friend.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			setSubColor(CHECKEDSUB);
			if (cache.containsKey(SINGLEOTHERMINEPAGE_FRIENDS_CACHE + uid)) {
				// friendsDatas now points at the cached list object itself.
				friendsDatas = (LinkedList<User>) cache
						.get(SINGLEOTHERMINEPAGE_FRIENDS_CACHE + uid);
				empty_friend_hint.setVisibility(View.GONE);
				adapter.setList(friendsDatas);
			} else {
				showData();
			}
			break;

		case R.id.collect_stock_ll:
			init();
			CHECKEDSUB = 1;
			framlayout_friend.setVisibility(View.GONE);
			framlayout_combination.setVisibility(View.GONE);
			framelayout_collect_stocks.setVisibility(View.VISIBLE);
			listStocksAdapter.notifyDataSetChanged();
			setSubColor(CHECKEDSUB);
			// The first visit always fetches. Later visits copy the cached list into
			// companyRtdatas, which init just cleared. A cached but empty list or a missing entry
			// falls back to the network.
			if (isFirstClickStock) {
				isFirstClickStock = false;
				showStocksData();
			} else {
				if (cache.containsKey(SINGLEOTHERMINEPAGE_STOCKS_CACHE + uid)) {
					cacheotherCompanyRtdatas = (List<CompanyRtdata>) cache
							.get(SINGLEOTHERMINEPAGE_STOCKS_CACHE + uid);
					int cachesize = cacheotherCompanyRtdatas.size();
					for (int i = 0; i < cachesize; i++) {
						companyRtdatas.add(cacheotherCompanyRtdatas.get(i));
					}
					if (companyRtdatas.size() == 0) {
						showStocksData();
						return;
					}
					transCompanyRtdatas.clear();
					for (CompanyRtdata info : companyRtdatas) {
						transCompanyRtdatas.add(info);
					}
					empty_stocks_hint.setVisibility(View.GONE);
					single_hint.setVisibility(View.VISIBLE);
					lvSelectStocks.setVisibility(View.VISIBLE);
					listStocksAdapter.setList(companyRtdatas);
					Tools.getTotalHeightofListView(lv_collect_stocks);
				} else {
					showStocksData();
				}
			}
			break;

		case R.id.collect_cmb_ll:
			init();
			CHECKEDSUB = 2;
			framlayout_friend.setVisibility(View.GONE);
			framelayout_collect_stocks.setVisibility(View.GONE);
			framlayout_combination.setVisibility(View.VISIBLE);
			listCombinationAdapter.notifyDataSetChanged();
			setSubColor(CHECKEDSUB);
			// Same pattern as the stocks tab: fetch on the first visit, then use the cached list,
			// and refetch when it is missing or empty.
			if (isFirstClickCmb) {
				isFirstClickCmb = false;
				showCombinationData();
			} else {
				if (cache.containsKey(SINGLEOTHERMINEPAGE_CMB_CACHE + uid)) {
					List<CombinationCollectObtain> datas = (List<CombinationCollectObtain>) cache
							.get(SINGLEOTHERMINEPAGE_CMB_CACHE + uid);
					if (datas.size() > 0) {
						layout_follow_cmb.setVisibility(View.VISIBLE);
						follow_cmb_title.setVisibility(View.VISIBLE);
						lv_combination.setVisibility(View.VISIBLE);
						empty_cmb_hint.setVisibility(View.GONE);
						listCombinationAdapter.setList(datas);
					} else {
						showCombinationData();
					}
				} else {
					showCombinationData();
				}
			}
			break;
		// Tells SingleMinePageAcivity to refresh by setting its static isrefresh and its updateTag
		// to "refresh", then closes this page.
		case R.id.single_mine_left:
			SingleMinePageAcivity.isrefresh = true;
			SingleMinePageAcivity.updateTag = "refresh";
			finish();
			break;
		case R.id.single_mine_right:
			// Opens InfoActivity only once a profile has loaded; isrefresh is set either way.
			if (userInfo != null) {
				Intent intentsingle = new Intent(SingleOtherMinePageAcivity.this,
						InfoActivity.class);
				intentsingle.putExtra("userinfo", userInfo);
				startActivity(intentsingle);
			}
			isrefresh = true;
			break;
		case R.id.single_mine_photo:
			if (userInfo != null) {
				Intent intent = new Intent(SingleOtherMinePageAcivity.this,
						InfoActivity.class);
				intent.putExtra("userinfo", userInfo);
				startActivity(intent);
			}
			isrefresh = true;
			break;
		}
	}

	/**
	 * Stock lists are only requested for logged-in viewers.
	 */
	private void showStocksData() {
		if (isLoginuser) {
			showLoginOptionalStocksData();
		}
	}

	private void showLoginOptionalStocksData() {
		// Requests the stock list of uid; any exception while building or sending the request is
		// swallowed.
		try {
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			loadCompanyScreenData(Constant.STOCK_LIST_SERVICE, params);
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the first page of the viewed user's friends (start 0, limit 20). It uses the loginPkey
	 * field set in onCreate or by getLoginPkey, and if that is still "app" it fetches a pkey with
	 * the FRIENDLIST tag first.
	 */
	private void showData() {
		if (!loginPkey.equals("app")) {
			RequestParams params = new RequestParams();
			params.put("uid", UPDATE_FID);
			params.put("start", "0");
			params.put("limit", "20");
			loadFriendListDatas(Constant.ACCOUNT_FOLLOW_LIST, params, loginPkey);
		} else {
			String uid = Tools.getLoginInfoString(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,
					"app", FRIENDLIST);
		}

	}

	/**
	 * GET request whose successful body goes to showCompanyScreenDatas; failures only run the base
	 * handler.
	 */
	private void loadCompanyScreenData(String url, RequestParams params) {
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				SingleOtherMinePageAcivity.this, new LoadDatahandler() {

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
	 * Handles the stock list only while tab 1 is selected. A 200 response with a null message or
	 * an empty parsed list shows the empty hint. Otherwise it refills companyRtdatas, caches a
	 * copy, updates the list UI and then saves the message JSON in the collectfrgcache table.
	 */
	private void showCompanyScreenDatas(String result) {
		Cursor cursorinfo = null;
		try {
			if (!"".equals(result)) {
				if (CHECKEDSUB == 1) {
					RespObj respObj = JsonTools.jsonStringToObject(result,
							RespObj.class);
					if (respObj.getCode().equals("200")) {
						if (respObj.getMessage() == null) {
							empty_stocks_hint.setVisibility(View.VISIBLE);
							lvSelectStocks.setVisibility(View.GONE);
							return;
						}
						// The message object is turned back into JSON so Gson can read it as a
						// typed List<CompanyRtdata>.
						String jsonString = JsonTools.objectToJsonString(respObj
								.getMessage());
						Gson gson = new Gson();
						List<CompanyRtdata> datas = gson.fromJson(jsonString,
								new TypeToken<List<CompanyRtdata>>() {
								}.getType());
						if (datas == null || datas.size() <= 0) {
							empty_stocks_hint.setVisibility(View.VISIBLE);
							lvSelectStocks.setVisibility(View.GONE);
							return;
						}
						companyRtdatas.clear();
						for (CompanyRtdata companyRtdata : datas) {
							companyRtdatas.addLast(companyRtdata);
						}
						// A separate copy goes into the cache so that init clearing companyRtdatas
						// on a tab switch does not empty the cached entry.
						if (companyRtdatas != null && companyRtdatas.size() > 0) {
							cacheotherCompanyRtdatas.clear();
							for (CompanyRtdata info : companyRtdatas) {
								cacheotherCompanyRtdatas.add(info);
							}
							cache.put(SINGLEOTHERMINEPAGE_STOCKS_CACHE + uid,
									cacheotherCompanyRtdatas, cacheTime);
						}
						setCompanyCollectStockUI(companyRtdatas);
						// store the raw stock list in the local cache table
						try {
							if (isLoginuser) {
								// The row key is uid with the login-specific prefix or the guest
								// prefix, chosen by isLoginuser.
								cursorinfo = dbHelper
										.getReadableDatabase()
										.rawQuery(
												"select * from collectfrgcache where keycache = ?",
												new String[] { Constant.CACHE_LOGIN_COLLECT_STOCKS
														+ uid });
							} else {
								cursorinfo = dbHelper
										.getReadableDatabase()
										.rawQuery(
												"select * from collectfrgcache where keycache = ?",
												new String[] { Constant.CACHE_COLLECT_STOCKS
														+ uid });
							}
							// An existing row for the key gets its valuecache replaced; otherwise
							// a new row is inserted with NULL in the first column and the key and
							// JSON in the other two.
							if (cursorinfo.getCount() > 0) {
								ContentValues cv = new ContentValues();
								cv.put("valuecache", jsonString);
								if (isLoginuser) {
									dbHelper.getReadableDatabase().update(
											"collectfrgcache",
											cv,
											"keycache = ?",
											new String[] { Constant.CACHE_LOGIN_COLLECT_STOCKS
													+ uid });
								} else {
									dbHelper.getReadableDatabase().update(
											"collectfrgcache",
											cv,
											"keycache = ?",
											new String[] { Constant.CACHE_COLLECT_STOCKS
													+ uid });
								}
							} else {
								if (isLoginuser) {
									dbHelper.getReadableDatabase().execSQL(
											"INSERT INTO "
													+ "collectfrgcache"
													+ " VALUES (NULL, ?, ?)",
											new String[] {
													Constant.CACHE_LOGIN_COLLECT_STOCKS
															+ uid, jsonString });
								} else {
									dbHelper.getReadableDatabase().execSQL(
											"INSERT INTO "
													+ "collectfrgcache"
													+ " VALUES (NULL, ?, ?)",
											new String[] {
													Constant.CACHE_COLLECT_STOCKS
															+ uid, jsonString });
								}
							}
						} catch (Exception e) {
						}
						try {
							if (respObj.getMessage() == null && isexits) {
								empty_stocks_hint.setVisibility(View.VISIBLE);
								lvSelectStocks.setVisibility(View.GONE);
							}
							if (respObj.getMessage() == null) {
								empty_stocks_hint.setVisibility(View.VISIBLE);
								lvSelectStocks.setVisibility(View.GONE);
							}
						} catch (Exception e) {
						}
					}

				}
			}
		} catch (Exception e) {
		} finally {
			// The lookup cursor is closed on every exit path, including the early returns above.
			if (cursorinfo != null) {
				cursorinfo.close();
			}
		}
	}

	/**
	 * Copies datas into transCompanyRtdatas for the order toggle. An empty list hides the whole
	 * stocks frame and shows the hint; otherwise the adapter gets companyRtdatas and
	 * Tools.getTotalHeightofListView runs on the list after the new rows are set.
	 */
	private void setCompanyCollectStockUI(List<CompanyRtdata> datas) {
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
				listStocksAdapter.setList(companyRtdatas);
				Tools.getTotalHeightofListView(lv_collect_stocks);
			}
			// save the comma-separated stock codes as this user's sort order
			Cursor cursor = null;
			try {
				cursor = dbHelper.getReadableDatabase().rawQuery(
						"select * from sortselectstock where userid = ?",
						new String[] { uid });
				if (cursor.getCount() > 0) {
					// For stocks with codes A and B this builds "A,B,", with a trailing comma
					// after each code.
					String secodestring = "";
					for (int i = 0; i < datas.size(); i++) {
						secodestring = secodestring + datas.get(i).getCode() + ",";
					}
					ContentValues cvSecode = new ContentValues();
					cvSecode.put("secodestring", secodestring);
					String whereClause = "userid=?";
					String[] whereArgs = { uid };
					dbHelper.getReadableDatabase().update("sortselectstock",
							cvSecode, whereClause, whereArgs);

				} else {
					String secodestring = "";
					for (int i = 0; i < datas.size(); i++) {
						secodestring = secodestring + datas.get(i).getCode() + ",";
					}
					// No row yet for uid, so one is inserted with a NULL first column, then uid
					// and the code string.
					dbHelper.getReadableDatabase().execSQL(
							"insert into sortselectstock values(null,?,?)",
							new String[] { uid, secodestring });
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
	}

	/**
	 * Last profile loaded for the viewed user; null until loadUserInfoData succeeds. Read by the
	 * InfoActivity launches and the local friend insert.
	 */
	private UserInfo userInfo;

	/**
	 * Sets defaulKey as header and GETs the profile. On a 200 response with a message, the message
	 * is re-serialized and parsed as UserInfo, then each header view is filled, with a fallback
	 * when a field is missing.
	 */
	private void loadUserInfoData(String url, RequestParams params,
			String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				SingleOtherMinePageAcivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							if (!"".equals(data)) {
								RespObj respObj = JsonTools.jsonStringToObject(data,
										RespObj.class);
								if (respObj.getCode().equals("200")) {
									if (respObj.getMessage() == null) {
										return;
									} else {
										String jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());
										userInfo = JsonTools.jsonStringToObject(
												jsonString, UserInfo.class);
										// A null purl shows the default own_pic_logout image
										// instead of loading a photo.
										if (userInfo.getPurl() != null) {
											showUserInfo(userInfo);
										} else {
											single_mine_photo
													.setImageDrawable(getResources()
															.getDrawable(
																	R.drawable.own_pic_logout));
										}
										// The literal string "null" counts as a missing name, the
										// same as Java null.
										if (userInfo.getName() != null
												&& !("null").equals(userInfo
														.getName())) {
											single_nickname.setText(userInfo
													.getName());
										} else {
											single_nickname.setText("暂无昵称");
										}
										// Sex "1" shows the male icon and "2" the female icon.
										// Null or "3" hides the icon, and any other value leaves
										// its visibility unchanged.
										if (userInfo.getSex() == null) {
											single_sex.setVisibility(View.GONE);
										} else {
											if ("1".equals(userInfo.getSex())) {
												single_sex
														.setVisibility(View.VISIBLE);
												single_sex
														.setImageResource(R.drawable.male);
											} else if ("2".equals(userInfo
													.getSex())) {
												single_sex
														.setVisibility(View.VISIBLE);
												single_sex
														.setImageResource(R.drawable.female);
											} else if ("3".equals(userInfo
													.getSex())) {
												single_sex
														.setVisibility(View.GONE);
											}
										}
										// The signature falls back to placeholder text when it is
										// null, the literal "null" or empty.
										if (userInfo.getSignature() != null
												&& !("null").equals(userInfo
														.getSignature())
												&& !("").equals(userInfo
														.getSignature())) {
											single_intro.setText(userInfo
													.getSignature());
										} else {
											single_intro
													.setText("暂无签名");
										}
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

	/**
	 * fid of the most recent friend or profile request; getLoginPkey reads it when replaying a
	 * request after fetching a pkey.
	 */
	private String UPDATE_FID = "";
	/**
	 * Type of the most recent add request, replayed with ADDFRIEND.
	 */
	private String UPDATE_TYPE = "";
	/**
	 * Tags that getLoginPkey compares to choose which request to replay.
	 */
	private final String USERINFO = TAG + "userinfo";
	private final String FRIENDLIST = TAG + "friendlist";
	private final String FRIENDCHECK = TAG + "friendcheck";
	private final String ADDFRIEND = TAG + "addfriend";
	private final String DELETEFRIEND = TAG + "deletefriend";
	private final String CMBLIST = TAG + "combinationlist";
	/**
	 * Shown while the friend list request runs and hidden when it finishes.
	 */
	private ProgressBar pb_friendbar;
	/**
	 * Pkey sent as header by showData(); "" until onCreate reads it, and overwritten when
	 * getLoginPkey fetches a new one.
	 */
	private String loginPkey = "";
	private String disloginPkey = "";

	/**
	 * The response message is re-serialized to JSON and compared with the literals "true" and
	 * "false". Any other text keeps the previous isFriend, and the button is redrawn from it
	 * either way.
	 */
	private void loadCheckIsFriendData(String url, RequestParams params,
			String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				SingleOtherMinePageAcivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							if (!"".equals(data)) {
								RespObj respObj = JsonTools.jsonStringToObject(data,
										RespObj.class);
								if (respObj.getCode().equals("200")) {
									if (respObj.getMessage() == null) {
										return;
									} else {
										String jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());
										if ("true".equals(jsonString)) {
											isFriend = true;
										} else {
											if ("false".equals(jsonString)) {
												isFriend = false;
											}
										}
										if (isFriend) {
											tv_add_friend.setText("删除好友");
											iv_add_friend
													.setImageResource(R.drawable.icon_delete_friend);
										} else {
											tv_add_friend.setText("加好友");
											iv_add_friend
													.setImageResource(R.drawable.icon_add_friend);
										}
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
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}));

	}

	/**
	 * POSTs a follow request. As in the check, "true" means the viewer now follows the user and
	 * "false" means not; other text keeps the current state.
	 */
	private void loadAddFriendDatas(String url, RequestParams params,
			String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params, new LoadCacheResponseLoginouthandler(
				SingleOtherMinePageAcivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							if (!"".equals(data)) {
								RespObj respObj = JsonTools.jsonStringToObject(data,
										RespObj.class);
								if (respObj.getCode().equals("200")) {
									if (respObj.getMessage() == null) {
										return;
									} else {
										String jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());
										if ("true".equals(jsonString)) {
											isFriend = true;
										} else {
											if ("false".equals(jsonString)) {
												isFriend = false;
											}
										}
										if (isFriend) {
											tv_add_friend.setText("删除好友");
											iv_add_friend
													.setImageResource(R.drawable.icon_delete_friend);
										} else {
											tv_add_friend.setText("加好友");
											iv_add_friend
													.setImageResource(R.drawable.icon_add_friend);
										}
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
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}));

	}

	/**
	 * POSTs an unfollow request. The mapping is inverted: "true" means the removal succeeded, so
	 * isFriend becomes false, and "false" keeps it true.
	 */
	private void loadDeleteFriendDatas(String url, RequestParams params,
			String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params, new LoadCacheResponseLoginouthandler(
				SingleOtherMinePageAcivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							if (!"".equals(data)) {
								RespObj respObj = JsonTools.jsonStringToObject(data,
										RespObj.class);
								if (respObj.getCode().equals("200")) {
									if (respObj.getMessage() == null) {
										return;
									} else {
										String jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());
										if ("true".equals(jsonString)) {
											isFriend = false;
										} else {
											if ("false".equals(jsonString)) {
												isFriend = true;
											}
										}
										if (isFriend) {
											tv_add_friend.setText("删除好友");
											iv_add_friend
													.setImageResource(R.drawable.icon_delete_friend);
										} else {
											tv_add_friend.setText("加好友");
											iv_add_friend
													.setImageResource(R.drawable.icon_add_friend);
										}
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
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}));
	}

	/**
	 * POSTs the friend list request and shows the progress bar until it finishes. Results are used
	 * only while tab 0 is selected. A non-empty list is shown and cached; an empty list shows the
	 * hint and is not cached; a null parse only refreshes the adapter. A failure shows the
	 * datafail toast.
	 */
	private void loadFriendListDatas(String url, RequestParams params,
			String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params, new LoadCacheResponseLoginouthandler(
				SingleOtherMinePageAcivity.this, new LoadDatahandler() {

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
								if (CHECKEDSUB == 0) {
									friendsDatas = FriendsParser
											.showFriendsData(data);
									if (friendsDatas != null) {
										if (friendsDatas.size() > 0) {
											empty_friend_hint
													.setVisibility(View.GONE);
											adapter.setList(friendsDatas);
											cache.put(
													SINGLEOTHERMINEPAGE_FRIENDS_CACHE
															+ uid,
													friendsDatas, cacheTime);
										} else {
											if (friendsDatas.size() == 0) {
												adapter.setList(friendsDatas);
												empty_friend_hint
														.setVisibility(View.VISIBLE);
											}
										}
									} else {
										adapter.notifyDataSetChanged();
									}
									// The adapter receives the viewer's userid after each parsed
									// response on this tab.
									adapter.setUserid(userid);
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
	 * GETs the combination list with defaulKey as header and passes the body to showCmbData.
	 */
	private void loadCmbData(String url, RequestParams params, String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				SingleOtherMinePageAcivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						showCmbData(data);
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
	 * Used only while tab 2 is selected. It needs code 200 and a non-null message, and parses the
	 * whole response with CombinationParser. A non-empty result is shown and cached; an empty,
	 * null or rejected result hides the section and shows the empty hint.
	 */
	private void showCmbData(String result) {
		try {
			if (!"".equals(result)) {
				if (CHECKEDSUB == 2) {
					RespObj respObj = JsonTools.jsonStringToObject(result,
							RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						// Replacing the field also changes the list whose size the item click
						// listener compares against.
						listCombinationObtains = CombinationParser
								.showGroupListInfos(
										SingleOtherMinePageAcivity.this,
										result);
						if (listCombinationObtains != null) {
							if (listCombinationObtains.size() == 0) {
								layout_follow_cmb.setVisibility(View.GONE);
								follow_cmb_title
										.setVisibility(View.GONE);
								lv_combination.setVisibility(View.GONE);
								empty_cmb_hint.setVisibility(View.VISIBLE);
							} else {
								layout_follow_cmb.setVisibility(View.VISIBLE);
								follow_cmb_title
										.setVisibility(View.VISIBLE);
								lv_combination.setVisibility(View.VISIBLE);
								empty_cmb_hint.setVisibility(View.GONE);
								listCombinationAdapter
										.setList(listCombinationObtains);
								cache.put(SINGLEOTHERMINEPAGE_CMB_CACHE
										+ uid, listCombinationObtains,
										cacheTime);
							}
						} else {
							empty_cmb_hint.setVisibility(View.VISIBLE);
							lv_combination.setVisibility(View.GONE);
							layout_follow_cmb.setVisibility(View.GONE);
							follow_cmb_title.setVisibility(View.GONE);
						}
					} else {
						layout_follow_cmb.setVisibility(View.GONE);
						follow_cmb_title.setVisibility(View.GONE);
						lv_combination.setVisibility(View.GONE);
						empty_cmb_hint.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending delayed showData from onResume so it cannot run after the page is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		// Both dbParser's database and dbHelper are closed here.
		if (dbHelper != null && dbParser != null) {
			dbParser.closeDatabase();
			dbHelper.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here; other keys go to the default handling. Back
		// marks SingleMinePageAcivity for refresh before finishing, the same as the header's left
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SingleMinePageAcivity.isrefresh = true;
			SingleMinePageAcivity.updateTag = "refresh";
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the "app" header to fetch a real pkey. On a 200 response with a message, the pkey is
	 * saved through Tools.setLoginPKey and in loginPkey, so later calls skip this step. The
	 * request named by tag is then replayed with the new pkey as header and UPDATE_FID as the
	 * target. Any exception is swallowed, so nothing is replayed when the fetch fails.
	 */
	private void getLoginPkey(String url, RequestParams requestParams,
			String defaulKey, final String tag) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(
						SingleOtherMinePageAcivity.this, new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								try {
									RespObj respObj = JsonTools.jsonStringToObject(
											data, RespObj.class);

									if (respObj != null && "200".equals(respObj.getCode())) {
										if (respObj.getMessage() == null) {
											return;
										} else {
											Tools.setLoginPKey(
													SingleOtherMinePageAcivity.this,
													respObj.getMessage().toString());
											loginPkey = respObj.getMessage()
													.toString();
										}
										if (Tools.getLoginPKey(SingleOtherMinePageAcivity.this) != null) {
											// The friend list replay sends UPDATE_FID as "uid".
											// The check, add and delete replays send the new pkey
											// as "uid" and UPDATE_FID as "fid".
											if (tag.equals(FRIENDLIST)) {
												RequestParams params = new RequestParams();
												params.put("uid", UPDATE_FID);
												params.put("start", "0");
												params.put("limit", "20");
												loadFriendListDatas(
														Constant.ACCOUNT_FOLLOW_LIST,
														params, respObj.getMessage()
																.toString());
											} else if (tag
													.equals(FRIENDCHECK)) {
												RequestParams params = new RequestParams();
												params.put("uid", respObj
														.getMessage().toString());
												params.put("fid", UPDATE_FID);
												params.put("type", type);
												loadCheckIsFriendData(
														Constant.ACCOUNT_FOLLOW_CHECK,
														params, respObj.getMessage()
																.toString());
											} else if (tag.equals(ADDFRIEND)) {
												RequestParams params = new RequestParams();
												params.put("uid", respObj
														.getMessage().toString());
												params.put("fid", UPDATE_FID);
												// The add replay sends UPDATE_TYPE saved by
												// showAddData; the check and delete replays send the
												// type field.
												params.put("type",
														UPDATE_TYPE);
												loadAddFriendDatas(
														Constant.ACCOUNT_FOLLOW,
														params, respObj.getMessage()
																.toString());
											} else if (tag
													.equals(DELETEFRIEND)) {
												RequestParams params = new RequestParams();
												params.put("uid", respObj
														.getMessage().toString());
												params.put("fid", UPDATE_FID);
												params.put("type", type);
												loadDeleteFriendDatas(
														Constant.ACCOUNT_UNFOLLOW,
														params, respObj.getMessage()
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
