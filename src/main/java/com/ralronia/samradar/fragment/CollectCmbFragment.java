/*
 * Shows the user's collected combinations in a pull-to-refresh list and, in edit mode, in a
 * drag-sort list; both adapters are fed from the one working list field. Loading follows the login
 * flag that showUserisLogin reads from shared preferences, and every list, delete and sort request
 * sends a stored key through Tools.setHeader. When that key reads "app", a key request runs first,
 * and its callback resumes the list load, delete or sort upload named by a flag string. Non-empty
 * loaded lists go into a SystemCache keyed by mode and user id, which showCombinationData(true)
 * checks before going to the network. Reorders, move-to-top and deletes change the list in place,
 * and the new order is posted when isEditCmb(false) ends edit mode; the static isrefresh flag, set
 * when another activity is opened, makes onResume reload once.
 */
package com.ralronia.samradar.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.LoginActivity;
import com.ralronia.samradar.activity.StockCombinationDetailActivity;
import com.ralronia.samradar.activity.combination.CreateCombinationNameActivity;
import com.ralronia.samradar.activity.combination.UserCombinationActivity;
import com.ralronia.samradar.adapter.group.EditCmbAdapter;
import com.ralronia.samradar.adapter.optional.ListOptionalCombinationAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.CombinationParser;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CombinationCollectObtain;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.ralronia.samradar.widgets.BackCall;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener itself, so the add, create and more buttons all route through
 * onClick by view id.
 */
public class CollectCmbFragment extends Fragment implements View.OnClickListener{

	private Context mContext;
	private MyApplication myApplicationData;
	private SharedPreferences sharedPreferences;
	private ProgressBar pbSelectCombination;
	private ListOptionalCombinationAdapter listCombinationAdapter;
	private MyListView lvCollectCmb;
	/**
	 * Working list of combinations. Both adapters are pointed at it, and each load, cache read or
	 * delete replaces or changes it and then calls setList again so the adapters follow the
	 * current object.
	 */
	List<CombinationCollectObtain> listCombinationObtains = new ArrayList<CombinationCollectObtain>();
	private MyDatabaseHelper dbHelper;
	private FrameLayout ctCmbFramlayout;
	private FrameLayout layout_cmb;
	private CombinationParser comPaser;
	private MyToast myToast;//自定义
	private String userid;//获取用户ID
	private boolean isLoginuser;//用户是否登录
	private SystemCache cache;
	/**
	 * Lifetime argument passed with each cache.put of a loaded list.
	 */
	private int cacheTime = 5;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private ScrollView mscrollView;// 下拉刷新ScrollView
	private RelativeLayout empty_combination,edit_cmb_hint_layout;
	/**
	 * Set before a pull or resume reload so the next list request's onStart keeps the centre
	 * progress bar hidden; that onStart clears it again.
	 */
	private boolean ispullRefresh = false;
	/**
	 * Static, so all instances share it; set when this fragment opens another activity and checked
	 * in onResume to reload once on return.
	 */
	public static boolean isrefresh = false;
	/**
	 * Cache key prefixes; userid is appended, so logged-in and guest lists, and lists of different
	 * users, are kept in separate entries.
	 */
	private String COLLECTCMBFRAGMENT_REFRESH_CACHE_LOGIN = "login_cmb_refresh_cache";
	private String COLLECTCMBFRAGMENT_REFRESH_CACHE_LOCAL = "local_cmb_refresh_cache";
	private DragSortListView edit_collectcmb;
	private EditCmbAdapter editCmbAdapter;
	private LinearLayout collect_cmb_title,cmb_choice,layout_editcmb;
	/**
	 * Except dragEnabled, which buildController does not read, these are copied into the
	 * controller once in initView; changing them later does not reconfigure it.
	 */
	public int dragStartMode = 0;
	public boolean removeEnabled = false;
	public int removeMode = 1;
	public boolean sortEnabled = true;
	public boolean dragEnabled = true;
	private View view_cmb_line;
	/**
	 * Combination whose delete is pending. The confirm buttons set it, the key callbacks read its
	 * id to resume the delete, and showdeleteData removes it from the list.
	 */
	private CombinationCollectObtain deleteCmb = new CombinationCollectObtain();
	private String TAG = "CollectCmbFragment";
	/**
	 * Flag strings handed to the key requests so their success callbacks know whether to resume a
	 * delete, a sort upload or a list load; loadLoginCmbObtionDatas below is this string field,
	 * not the method of the same name.
	 */
	private String DELETECMB = TAG + "deleteCmb";
	private String UPLOADCMB = TAG + "uploadcombination";
	private final String loadLoginCmbObtionDatas = TAG + "loadLoginCmbObtionDatas";
	/**
	 * Parent fragment found by tag; it can be null, so its title refresh indicator is touched only
	 * after a null check.
	 */
	private CollectFragment fragmentByTag;
    /**
     * Builds the touch controller for the edit list: drags start from each row's drag_handle view,
     * click_remove is registered as the remove view, and removal stays off because removeEnabled
     * is false.
     */
    public DragSortController buildController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setClickRemoveId(R.id.click_remove);
		controller.setRemoveEnabled(removeEnabled);
		controller.setSortEnabled(sortEnabled);
		controller.setDragInitMode(dragStartMode);
		controller.setRemoveMode(removeMode);
		return controller;
	}
	/**
	 * Order matters here: initClassInfo sets mContext, the application and the preferences that
	 * showUserisLogin and initView's toast need, and initView must create the views before
	 * showCombinationData starts a request whose callbacks use them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_collect_combination,
				container, false);
		// The cast expects the fragment under this tag to be a CollectFragment; when no fragment
		// has the tag the field stays null.
		fragmentByTag = (CollectFragment) getActivity().getSupportFragmentManager().findFragmentByTag("collectFragmentTag");
		// Cleared so a value left by another instance does not cause a second load in onResume
		// right after this first load.
		isrefresh = false;
		initClassInfo();
		showUserisLogin();
		initView(rootView);
		showCombinationData();

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels any toast still showing so a message from this screen does not stay up after it
		// is left.
		if (myToast != null) 
			myToast.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login state is read again on every resume because the user may have logged in or out in
		// another activity.
		showUserisLogin();
		if (isrefresh) {
			// Marks this as a pull-style reload so the centre progress bar stays hidden; isrefresh
			// is then cleared so only one reload happens per return.
			ispullRefresh = true;
			showCombinationData();
			isrefresh = false;
		}
	}

	private void initView(View v) {
		myToast = new MyToast(mContext);

		ctCmbFramlayout = (FrameLayout) v
				.findViewById(R.id.collect_combination_framlayout);
		layout_cmb = (FrameLayout) v.findViewById(R.id.framelayout_cmb);
		empty_combination = (RelativeLayout) v.findViewById(R.id.layout_combination_empty);
		lvCollectCmb = (MyListView) v.findViewById(R.id.lv_selectcombinationlist);
		lvCollectCmb.setDivider(null);
		// The normal list adapter gets the same list object that the edit adapter receives further
		// down.
		listCombinationAdapter = new ListOptionalCombinationAdapter(getActivity());
		listCombinationAdapter.setList(listCombinationObtains);
		lvCollectCmb.setAdapter(listCombinationAdapter);
		ImageView add_combination = (ImageView) v.findViewById(R.id.add_combination);
		add_combination.setOnClickListener(this);
		LinearLayout optionalCreateCombination = (LinearLayout) v.findViewById(R.id.optional_create_combination);
		optionalCreateCombination.setOnClickListener(this);
		LinearLayout more_combination = (LinearLayout) v.findViewById(R.id.more_combination);
		more_combination.setOnClickListener(this);

		pbSelectCombination = (ProgressBar) v.findViewById(R.id.pb_selectcombination);
		lvCollectCmb.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1,
					int position, long arg3) {
				showUserisLogin();
				// The tapped row's combination supplies the extras. When the logged-in user's key
				// equals the combination's uid, the stored login value userid is sent as useruid;
				// otherwise, and for guests, the combination's uid is sent.
				CombinationCollectObtain combinationObtain = (CombinationCollectObtain) listCombinationAdapter.getItem(position);
				Intent intent = new Intent(getActivity(),StockCombinationDetailActivity.class);
				intent.putExtra("combinationId", combinationObtain.getId());
				intent.putExtra("combinationName", combinationObtain.getName());
				if (isLoginuser) {
					if (Tools.getLoginPKey(getActivity()).equals(combinationObtain.getUid()))
						intent.putExtra("useruid", userid);
					else 
						intent.putExtra("useruid", combinationObtain.getUid());
				} else {
					intent.putExtra("useruid", combinationObtain.getUid());
				}
				intent.putExtra("deal", combinationObtain.getDeal());
				startActivity(intent);
				// Asks onResume to reload the list when this fragment is shown again.
				isrefresh = true;
			}
		});
		pullToRefreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.pull_cmbrefreshscrollview);
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);//只能下拉刷新
		Tools.showScrollRefreshView(pullToRefreshScrollView);
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull reload: the flag keeps the centre progress bar hidden while the pull header
				// shows progress.
				ispullRefresh = true;
				Tools.showScrollRefreshView(pullToRefreshScrollView);
				showCombinationData();
			}
		});
		mscrollView = pullToRefreshScrollView.getRefreshableView();
		
		layout_editcmb = (LinearLayout) v.findViewById(R.id.layout_editcmb);
		view_cmb_line = v.findViewById(R.id.view_cmb_line);
		collect_cmb_title = (LinearLayout) v.findViewById(R.id.collect_cmb_title);
		cmb_choice = (LinearLayout) v.findViewById(R.id.cmb_choice);
		edit_collectcmb = (DragSortListView) v.findViewById(R.id.edit_collectcmb);
		edit_collectcmb.setDivider(null);
		// The drop listener reorders the working list, and the controller is installed as the
		// touch listener so drags are handled by it.
		edit_collectcmb.setDropListener(onDrop);
		DragSortController mController =buildController(edit_collectcmb);
		edit_collectcmb.setOnTouchListener(mController);
		editCmbAdapter = new EditCmbAdapter(getActivity());
		// Same list object as the normal adapter, so edits made here reach the normal list when
		// setCmbEditData(false) refreshes it.
		editCmbAdapter.setList(listCombinationObtains);
		edit_collectcmb.setAdapter(editCmbAdapter);
		// Row buttons in the edit list report back through EditBackCall.deal with the tapped view
		// id and the row's combination.
		editCmbAdapter.setCall(new EditBackCall());
		edit_cmb_hint_layout = (RelativeLayout) v.findViewById(R.id.edit_cmb_hint_layout);
	}
	private void initClassInfo() {
		mContext = getActivity();
		myApplicationData = (MyApplication) getActivity().getApplication();
		// Preferences file whose isLoginIn entry holds the login value that showUserisLogin reads.
		sharedPreferences = getActivity().getSharedPreferences(
				"first_login", Context.MODE_PRIVATE);
		dbHelper = new MyDatabaseHelper(getActivity(),
				"mystock.db3", 1);
		comPaser = new CombinationParser(getActivity());
		// List cache filled by showLoginServerDatas and read by showCombinationData(true).
		cache = new SystemCache();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// add_combination and more_combination both open UserCombinationActivity and ask for a
		// reload on return.
		case R.id.add_combination:
			Intent cmb = new Intent(getActivity(),UserCombinationActivity.class);
			startActivity(cmb);
			isrefresh = true;
			break;
		case R.id.optional_create_combination:
			// Creating needs a login. A guest gets a dialog whose yes button opens LoginActivity
			// and sets the Constant refresh flag with the "stocksTag" target; isrefresh is set in
			// both branches.
			if (isLoginuser) {
				Intent createCombName = new Intent(getActivity(),CreateCombinationNameActivity.class);
				startActivity(createCombName);
			} else {
				iphoneDialogBuilder idb = new iphoneDialogBuilder(getActivity());
				idb.setTitle("用户登录提示");
				idb.setMessage("用户登录才能创建组合,请点击登录！");
				idb.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(getActivity(),LoginActivity.class);
								startActivity(intent);
								Constant.setISrefresh(getActivity(), true);
								Constant.setWhoRefresh(getActivity(),
										"stocksTag");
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
			isrefresh = true;
			break;
		case R.id.more_combination:
			Intent inte = new Intent(getActivity(),UserCombinationActivity.class);
			startActivity(inte);
			isrefresh = true;
			break;
		default:
			break;
		}
	}
	/**
	 * A non-empty isLoginIn value means logged in and becomes userid; otherwise userid falls back
	 * to the application's uuid. userid then feeds the cache keys and the detail intent.
	 */
	private void showUserisLogin() {
		String uuid = myApplicationData.getUuid();
		String loginPhoneNumber = sharedPreferences.getString(
				"isLoginIn", "");
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isLoginuser = true;
		} else {
			userid = uuid;
			isLoginuser = false;
		}
	}
	/**
	 * With isRefreshClick, a non-empty cached list for the current mode and userid is shown
	 * directly with no request and no progress indicators; a missing, null or empty entry falls
	 * through to the network load. Without it this is the same as showCombinationData().
	 */
	public void showCombinationData(boolean isRefreshClick) {
		if (isRefreshClick) {
			if (isLoginuser) {
				if (cache.containsKey(COLLECTCMBFRAGMENT_REFRESH_CACHE_LOGIN + userid)) {
					listCombinationObtains = (List<CombinationCollectObtain>) cache.get(COLLECTCMBFRAGMENT_REFRESH_CACHE_LOGIN + userid);
					if (listCombinationObtains != null && listCombinationObtains.size() > 0) {
						editCmbAdapter.setList(listCombinationObtains);
						pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);//只能下拉刷新
						empty_combination.setVisibility(View.GONE);
						layout_cmb.setVisibility(View.VISIBLE);
						collect_cmb_title.setVisibility(View.VISIBLE);
						listCombinationAdapter.setList(listCombinationObtains);
					} else {
						showLoginCombinationData();	
					}
				} else {
					showLoginCombinationData();	
				}
			} else {
				if (cache.containsKey(COLLECTCMBFRAGMENT_REFRESH_CACHE_LOCAL + userid)) {
					listCombinationObtains = (List<CombinationCollectObtain>) cache.get(COLLECTCMBFRAGMENT_REFRESH_CACHE_LOCAL + userid);
					if (listCombinationObtains != null && listCombinationObtains.size() > 0) {
						editCmbAdapter.setList(listCombinationObtains);
						pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);//只能下拉刷新
						empty_combination.setVisibility(View.GONE);
						layout_cmb.setVisibility(View.VISIBLE);
						collect_cmb_title.setVisibility(View.VISIBLE);
						listCombinationAdapter.setList(listCombinationObtains);
					} else {
						showLocalOptionalCombinationData();
					}
				} else {
					showLocalOptionalCombinationData();
				}
			}
		} else {
			showCombinationData();	
		}
	}
	/**
	 * Picks the network load by the login flag, so showUserisLogin must have run first for the
	 * flag to match the current user.
	 */
	public void showCombinationData() {
		if (isLoginuser) {
			showLoginCombinationData();			
		} else {
			showLocalOptionalCombinationData();
		}
	}
	/**
	 * 展示登录用户组合数据
	 */
	private void showLoginCombinationData() {
		// A stored login key other than "app" lets the list request go out at once, with the key
		// as both uid and header. With "app", a key is first fetched from ACCOUNT_PKEY using the
		// login info, and the loadLoginCmbObtionDatas flag makes that callback run the list
		// request.
		String loginPkey = Tools.getLoginPKey(getActivity());
		if (!loginPkey.equals("app")) {
			RequestParams params = new RequestParams();
			params.put("uid", Tools.getLoginPKey(getActivity()));
			loadLoginCmbObtionDatas(Constant.COMBINATION_LIST_SERVICE, params,loginPkey);
			
		} else {
			String uid = Tools.getLoginInfoString(getActivity());
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY,requestParams, "app", loadLoginCmbObtionDatas);
		}
	}
	/**
	 * 获取登录PKEY
	 * 
	 * @param url
	 * @param requestParams
	 * @param defaulKey
	 * @param flagString
	 */
	private void getLoginPkey(String url, RequestParams requestParams,String defaulKey,final String flagString) {
		// The key request itself carries defaulKey as header. On a "200" reply with a message, the
		// message is saved as the login key and used as uid and header for the follow-up chosen by
		// flagString; other codes do nothing visible, while a null or unparsable body shows the
		// datafail toast.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,new LoadCacheResponseLoginouthandler(getActivity(),
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								try {
									RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
									if (respObj != null) {
										String code = respObj.getCode();
										if (code.equals("200")) {
											if (respObj.getMessage() != null) {
												Tools.setLoginPKey(
														getActivity(), respObj.getMessage().toString());
												if (flagString
														.equals(loadLoginCmbObtionDatas)) {
													RequestParams params = new RequestParams();
													params.put("uid",
															respObj.getMessage().toString());
													loadLoginCmbObtionDatas(
															Constant.COMBINATION_LIST_SERVICE,
															params, respObj
																	.getMessage()
																	.toString());
												} else if (flagString
														.equals(UPLOADCMB)) {
													RequestParams params = new RequestParams();
													params.put("uid",
															respObj.getMessage().toString());
													// The resumed sort upload sends the current list
													// order as the ids string.
													params.put("ids", getCmbIds());
													loadUploadSortCombinationData(
															Constant.COMBINATION_ADJUST_SERVICE,
															params, respObj
																	.getMessage()
																	.toString());

												} else if (flagString
														.equals(DELETECMB)) {
													// The resumed delete uses the deleteCmb field, which
													// the confirm button set before asking for a key.
													RequestParams requestParams = new RequestParams();
													requestParams
															.put("uid",
																	respObj.getMessage()
																			.toString());
													requestParams.put("id",
															deleteCmb.getId());
													requestParams
															.put("opt",
																	"2");
													MyDelCollectAsyncTask(
															Constant.COMBINATION_COLLECT_SERVICE,
															requestParams,
															respObj.getMessage()
																	.toString());

												}
											}
										}
									} else if (getActivity() != null) 
										myToast.showShort(getActivity().getResources().getString(R.string.datafail));
								} catch (Exception e) {
									if (getActivity() != null) 
										myToast.showShort(getActivity().getResources().getString(R.string.datafail));

								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Without a stored key no list request follows, so the pull ends here.
								if (getActivity() != null && "app".equals(Tools.getLoginPKey(getActivity())))
									pullToRefreshScrollView.onRefreshComplete();
							}

						}));
	}
	/**
	 * 展示本地组合数据
	 */
	private void showLocalOptionalCombinationData() {
		Cursor cursorcombination = null;
		// Any exception while starting the request is caught and ignored, leaving the current list
		// on screen.
		try {
			// Guests use the stored non-login key; unlike the login path, the list request carries
			// no uid parameter, only the key header. With "app", the key is fetched from
			// ACCESS_RECORD and getNoLoginPkey resumes the list load.
			String disloginPkey = Tools.getDisLoginPKey(getActivity());
			if (!disloginPkey.equals("app")) {
				RequestParams params = new RequestParams();
				loadLoginCmbObtionDatas(Constant.COMBINATION_LIST_SERVICE, params,disloginPkey);
				
			} else {
		
				getNoLoginPkey(Constant.ACCESS_RECORD, "app", loadLoginCmbObtionDatas);
			}
		} catch (Exception e) {
		} finally {
			if (cursorcombination != null) {
				cursorcombination.close();
			}
		}
	}
	/**
	 * Shared list loader for both modes: the caller supplies the params (uid or none) and the key
	 * for the header. onStart starts the loading indicators, onFinish stops the pull header, the
	 * parent title spinner and the progress bar, and onSuccess hands the body to
	 * showLoginServerDatas.
	 */
	private void loadLoginCmbObtionDatas(String url, RequestParams requestParams,String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.get(
				url,
				requestParams,
				new LoadCacheResponseLoginouthandler(
						mContext, new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
								if (fragmentByTag != null) fragmentByTag.titleLayout.RightRefreshStart();
								// ispullRefresh is used up here: a pull or resume reload keeps the
								// centre bar hidden and resets the flag, and any other load shows
								// the bar.
								if (ispullRefresh) {
									pbSelectCombination.setVisibility(View.GONE);
									ispullRefresh = false;
								} else {
									pbSelectCombination.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								showLoginServerDatas(data);
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								if (getActivity() != null) 
									myToast.showShort(getActivity().getResources().getString(R.string.datafail));
							}

							@Override
							public void onFinish() {
								super.onFinish();
								pullToRefreshScrollView.onRefreshComplete();
								if (fragmentByTag != null) fragmentByTag.titleLayout.RightRefreshStop();
								pbSelectCombination.setVisibility(View.GONE);
							}

						}));
	}
	/**
	 * An empty body, a null parse result or an empty list all switch to the empty view and disable
	 * pulling; a non-empty list is cached under the mode's prefix plus userid and shown. A parse
	 * exception only shows the datafail toast and leaves the views unchanged.
	 */
	private void showLoginServerDatas(String result) {
		if (!"".equals(result)) {
			try {
				if (fragmentByTag != null) fragmentByTag.titleLayout.RefreshTextStart();
				// The parsed list replaces the working list. The edit adapter gets it whenever it
				// is non-null, but the normal adapter only when it is non-empty.
				listCombinationObtains = CombinationParser.showGroupListInfos(getActivity(),result);
				if (listCombinationObtains != null) {
					editCmbAdapter.setList(listCombinationObtains);
					if (listCombinationObtains.size() == 0) {
						pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁止下拉刷新
						empty_combination.setVisibility(View.VISIBLE);
						collect_cmb_title.setVisibility(View.GONE);
						layout_cmb.setVisibility(View.GONE);
					} else {
						pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);//只能下拉刷新
						if (isLoginuser) {
							cache.put(COLLECTCMBFRAGMENT_REFRESH_CACHE_LOGIN
									+ userid, listCombinationObtains,
									cacheTime);
						} else {
							cache.put(COLLECTCMBFRAGMENT_REFRESH_CACHE_LOCAL
									+ userid, listCombinationObtains,
									cacheTime);
						}
						collect_cmb_title.setVisibility(View.VISIBLE);
						empty_combination.setVisibility(View.GONE);
						layout_cmb.setVisibility(View.VISIBLE);
						listCombinationAdapter.setList(listCombinationObtains);
					}
				} else {
					pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁止下拉刷新
					empty_combination.setVisibility(View.VISIBLE);
					collect_cmb_title.setVisibility(View.GONE);
					layout_cmb.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				if (getActivity() != null) 
					myToast.showShort(getActivity().getResources().getString(R.string.datafail));
			}
		} else {
			pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁止下拉刷新
			empty_combination.setVisibility(View.VISIBLE);
			collect_cmb_title.setVisibility(View.GONE);
			layout_cmb.setVisibility(View.GONE);
		}	
	}
	/**
	 * Handles taps reported by the edit adapter: which is the tapped view id and obj[0] is that
	 * row's combination.
	 */
	public class EditBackCall extends BackCall {
		@Override
		public void deal(int which, Object... obj) {
			switch (which) {
			case R.id.iv_cmb_deletesign:
				final CombinationCollectObtain deleteCmb = (CombinationCollectObtain) obj[0];
				final iphoneDialogBuilder idb = new iphoneDialogBuilder(getActivity());
				if (isLoginuser) {
					String loginPkey = Tools.getLoginPKey(mContext);
					// A combination whose uid equals the user's own login key is treated as
					// created by the user, so only a notice saying it cannot be deleted is shown
					// and nothing is sent.
					if (deleteCmb.getUid().equals(loginPkey)) {
						idb.setTitle("温馨提示");
						idb.setMessage("该组合是您本人建立的，不可删除");
						idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
					} else {
						idb.setTitle("删除");
						idb.setMessage("确定要删除" + deleteCmb.getName() + "吗？");
						idb.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The chosen item is saved in the outer field before any
										// request, because a key fetch that runs first resumes the
										// delete from that field.
										CollectCmbFragment.this.deleteCmb = deleteCmb;
										String loginPkey = Tools.getLoginPKey(mContext);
										if (!loginPkey.equals("app")) {
											RequestParams requestParams = new RequestParams();
											requestParams.put("uid", loginPkey);
											requestParams.put("id",deleteCmb.getId());
											requestParams.put("opt","2");
											MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,requestParams,loginPkey);
										} else {
											String uid = Tools.getLoginInfoString(mContext);
											RequestParams requestParams = new RequestParams();
											requestParams.put("uid", uid);
											getLoginPkey(Constant.ACCOUNT_PKEY,requestParams, "app", DELETECMB);
										}
									}
								});
						idb.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// which is the dialog button id, so the list position comes from the chosen item
										int position = listCombinationObtains.indexOf(deleteCmb);
										// If the item is still in the list, the row at that index
										// is taken out and put back at the same index, so the
										// order stays as it was, and the adapter is told to
										// redraw.
										if (position >= 0) {
											CombinationCollectObtain item = (CombinationCollectObtain) editCmbAdapter.getItem(position);  
											listCombinationObtains.remove(item);  
										    listCombinationObtains.add(position, item);  
										}
									    editCmbAdapter.notifyDataSetChanged(); 
									}
								});
					}
				} else {
					// Guest branch: the same own-combination check against the non-login key, and
					// the delete request sends only id and opt, without a uid.
					String disloginPkey = Tools.getDisLoginPKey(mContext);
					if (deleteCmb.getUid().equals(disloginPkey)) {
						idb.setTitle("温馨提示");
						idb.setMessage("该组合是您本人建立的，不可删除");
						idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
					} else {
						idb.setTitle("删除");
						idb.setMessage("确定要删除" + deleteCmb.getName() + "吗？");
						idb.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										CollectCmbFragment.this.deleteCmb = deleteCmb;
										String disloginPkey = Tools.getDisLoginPKey(mContext);
										if (!disloginPkey.equals("app")) {
											RequestParams requestParams = new RequestParams();
											requestParams.put("id",deleteCmb.getId());
											requestParams.put("opt","2");
											MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,requestParams,disloginPkey);
										} else {
											getNoLoginPkey(Constant.ACCESS_RECORD, "app", DELETECMB);
										}
									}
								});
						idb.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// which is the dialog button id, so the list position comes from the chosen item
										int position = listCombinationObtains.indexOf(deleteCmb);
										if (position >= 0) {
											CombinationCollectObtain item = (CombinationCollectObtain) editCmbAdapter.getItem(position);  
											listCombinationObtains.remove(item);  
										    listCombinationObtains.add(position, item);  
										}
									    editCmbAdapter.notifyDataSetChanged(); 
									}
								});
					}
				}
				idb.show();

				break;
			// Moves the tapped combination to the top: it is removed, the remaining ids are
			// collected, and it is inserted at index 0 only if no remaining item has the same id.
			// For example, [A,B,C] with C tapped gives [C,A,B]; the new order is posted when edit
			// mode ends.
			case R.id.iv_cmb_top_tag:
				List<String> codes = new ArrayList<String>();
				CombinationCollectObtain cmbInfos = (CombinationCollectObtain) obj[0];
				codes.clear();
				listCombinationObtains.remove(cmbInfos);
				for (CombinationCollectObtain infos : listCombinationObtains) {
					codes.add(infos.getId());
				}
				if (!codes.contains(cmbInfos.getId())) {
					listCombinationObtains.add(0, cmbInfos);
				}
				editCmbAdapter.setList(listCombinationObtains);
				break;
			}
		}
	}
	/**
	 * Switches edit mode. The layout switch runs first because leaving edit mode makes the title
	 * and list visible, and setCmbEditData then hides them again if the list has become empty.
	 */
	public void isEditCmb(boolean isEdit) {
		showorHideLayout(isEdit);
		setCmbEditData(isEdit);
	}
	/**
	 * Entering edit mode hands the current list to the drag list. Leaving it refreshes the normal
	 * list, shows the empty view if every item was deleted, and posts the final order.
	 */
	private void setCmbEditData(boolean isEdit) {
		if (isEdit) {
			editCmbAdapter.setList(listCombinationObtains);
		} else {
			listCombinationAdapter.setList(listCombinationObtains);
			if (listCombinationObtains.size() == 0) {
				pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);// 禁止下拉刷新
				empty_combination.setVisibility(View.VISIBLE);
				collect_cmb_title.setVisibility(View.GONE);
				layout_cmb.setVisibility(View.GONE);
			}
			uploadCmbData();
		}
		
	}
	/**
	 * Posts the order with the login key or the guest key, following the login flag.
	 */
	private void uploadCmbData() {
		if (isLoginuser) {
			updateSortCmb();
		} else {
			updateLocalSortCmb();
		}
	}
	/**
	 * true shows the edit layout and hint and hides the normal list, title and choice bar; false
	 * does the reverse and makes the list area visible again.
	 */
	private void showorHideLayout(boolean ishide) {
		if (ishide) {
			empty_combination.setVisibility(View.GONE);
			pullToRefreshScrollView.setVisibility(View.GONE);
			view_cmb_line.setVisibility(View.GONE);
			collect_cmb_title.setVisibility(View.GONE);
			cmb_choice.setVisibility(View.GONE);
			edit_cmb_hint_layout.setVisibility(View.VISIBLE);
			layout_editcmb.setVisibility(View.VISIBLE);
		} else {
			edit_cmb_hint_layout.setVisibility(View.GONE);
			layout_editcmb.setVisibility(View.GONE);
			pullToRefreshScrollView.setVisibility(View.VISIBLE);
			layout_cmb.setVisibility(View.VISIBLE);
			lvCollectCmb.setVisibility(View.VISIBLE);
			view_cmb_line.setVisibility(View.VISIBLE);
			collect_cmb_title.setVisibility(View.VISIBLE);
			cmb_choice.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Moves the dragged item from index from to index to in the working list; for example,
	 * [A,B,C,D] with drop(0,2) becomes [B,C,A,D]. As with move-to-top, the item is put back only
	 * if no remaining item shares its id, and only the local list changes until edit mode ends.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			List<String> codes = new ArrayList<String>();
			CombinationCollectObtain cmbInfos = (CombinationCollectObtain) editCmbAdapter.getItem(from);  
		    codes.clear();  
		    listCombinationObtains.remove(cmbInfos);  
		    for (CombinationCollectObtain infos : listCombinationObtains) {
						codes.add(infos.getId());
			}
		    if (!codes.contains(cmbInfos.getId())) {
		    	listCombinationObtains.add(to, cmbInfos);  	
			}
		    editCmbAdapter.setList(listCombinationObtains);
		}
	};
	
	/**
	 * Guest counterpart of getLoginPkey: it requests a key from the url with no parameters and
	 * defaulKey as header, stores a "200" message as the non-login key, and resumes the flagged
	 * action with that key.
	 */
	private void getNoLoginPkey(String url, String defaulKey,final String flagString) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url,new LoadCacheResponseLoginouthandler(mContext,new LoadDatahandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
					if (respObj != null) {
						String code = respObj.getCode();
						if (code.equals("200")) {
							if (respObj.getMessage() != null) {
								Tools.setDisLoginPKey(mContext, respObj.getMessage().toString());
								if (flagString.equals(DELETECMB)) {
									RequestParams requestParams = new RequestParams();
									// The resumed delete reads the deleteCmb field and sends no
									// uid, matching the direct guest delete.
									requestParams.put("id",deleteCmb.getId());
									requestParams.put("opt","2");
									MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,requestParams,respObj.getMessage().toString());
								} else if (flagString.equals(UPLOADCMB)) {
									RequestParams params = new RequestParams();
									params.put("uid",respObj.getMessage().toString());
									params.put("ids", getCmbIds());
									loadUploadSortCombinationData(Constant.COMBINATION_ADJUST_SERVICE,params, respObj.getMessage().toString());
				
								} else if (flagString.equals(loadLoginCmbObtionDatas)) {
									RequestParams params = new RequestParams();
									// The resumed list load uses empty parameters; the new key
									// goes only into the header.
									loadLoginCmbObtionDatas(Constant.COMBINATION_LIST_SERVICE, params,respObj.getMessage().toString());
									
								}
							}
						}
					} else if (getActivity() != null) 
						myToast.showShort(getActivity().getResources().getString(R.string.datafail));
				} catch (Exception e) {
					if (getActivity() != null) 
						myToast.showShort(getActivity().getResources().getString(R.string.datafail));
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
	 * Posts a delete with the params built by the caller. The deleteCmb value at call time is
	 * captured in target and written back before showdeleteData, so the success handler removes
	 * the combination this request was for even if another confirm changed the field in the
	 * meantime.
	 */
	private void MyDelCollectAsyncTask(String url,final RequestParams params,String defaulKey) {
		final CombinationCollectObtain target = deleteCmb;
		Tools.setHeader(defaulKey);
		RequstClient.post(url,params,new LoadCacheResponseLoginouthandler(getActivity(),new LoadDatahandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				deleteCmb = target;
				showdeleteData(result);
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
	 * The combination is removed only when the body parses, the code is "200" and the message
	 * serialises to the JSON text true; any other reply leaves the list unchanged. Only the edit
	 * adapter is refreshed here, and the normal list picks up the change when edit mode ends.
	 */
	private void showdeleteData(String jsonString) {
		if (!"".equals(jsonString)) {
		RespObj respObj = JsonTools.jsonStringToObject(jsonString, RespObj.class);
		if (respObj == null) return;
		String code = respObj.getCode();
		if (code.equals("200")) {
			String messageJson = JsonTools.objectToJsonString(respObj.getMessage());
			if ("true".equals(messageJson)) {
				listCombinationObtains.remove(deleteCmb);
				editCmbAdapter.setList(listCombinationObtains);
			} 
		}
		} 
	}
	/**
	 * Posts the order only when login info is stored. With the key "app", the key is fetched first
	 * and the UPLOADCMB flag resumes the upload.
	 */
	private void updateSortCmb() {
		String loginPkey = Tools.getLoginPKey(mContext);
		if (!"".equals(Tools.getLoginInfoString(mContext))) {
			if (!loginPkey.equals("app")) {
				RequestParams params = new RequestParams();
				params.put("uid", loginPkey);
				params.put("ids", getCmbIds());
				loadUploadSortCombinationData(Constant.COMBINATION_ADJUST_SERVICE,params, loginPkey);
			} else {
				String uid = Tools.getLoginInfoString(mContext);
				RequestParams requestParams = new RequestParams();
				requestParams.put("uid", uid);
				getLoginPkey(Constant.ACCOUNT_PKEY,requestParams, "app", UPLOADCMB);
			}	
		}
	}
	/**
	 * Guest upload: the non-login key serves as both uid and header, or is fetched from
	 * ACCESS_RECORD first when it reads "app".
	 */
	private void updateLocalSortCmb() {
		String disloginPkey = Tools.getDisLoginPKey(mContext);
		if (!disloginPkey.equals("app")) {
			RequestParams params = new RequestParams();
			params.put("uid", disloginPkey);
			params.put("ids", getCmbIds());
			loadUploadSortCombinationData(Constant.COMBINATION_ADJUST_SERVICE,params, disloginPkey);

		} else {
			getNoLoginPkey(Constant.ACCESS_RECORD, "app", UPLOADCMB);
		}
	}
	/**
	 * Joins the ids in list order, each followed by a comma; for example, ids 11 and 12 give
	 * "11,12,".
	 */
	private String getCmbIds() {
		String cmbIds = "";
		for (CombinationCollectObtain combinationCollectObtain : listCombinationObtains) {
			cmbIds += combinationCollectObtain.getId() + ",";
		}
		return cmbIds;
	}
	/**
	 * The reply counts as accepted only with code "200" and a message that serialises to true.
	 * Anything else, including a null parse result that throws on getCode, shows the datafail
	 * toast, and an empty body is ignored.
	 */
	private void loadUploadSortCombinationData(String url,RequestParams params,String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params, new LoadCacheResponseLoginouthandler(mContext,new LoadDatahandler() {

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
							boolean accepted = false;
							if (respObj.getCode().equals("200")) {
								if (respObj.getMessage() != null) {
									String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
									accepted = "true".equals(jsonString);
								}
							}
							if (!accepted && getActivity() != null) 
								myToast.showShort(getActivity().getResources().getString(R.string.datafail));
					} catch (Exception e) {
						if (getActivity() != null) 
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
			}

		}));
	}

}
