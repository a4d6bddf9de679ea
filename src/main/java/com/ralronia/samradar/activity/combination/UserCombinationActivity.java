/*
 * Shows a list of user combinations in three tabs, each with its own pull-to-refresh list,
 * adapter, progress bar, backing list and paging offset. A static tab flag with values 1, 2 and 3
 * picks the active tab, and every request and callback reads it to decide which list, offset and
 * views to touch. A pull-down or tab switch loads from offset 0 and replaces that tab's rows. A
 * pull-up loads the next page at the saved offset and appends it. Opening a row starts the detail
 * screen and marks the list for a one-page reload when this screen resumes, so the user sees fresh
 * values for the page they left.
 */
package com.ralronia.samradar.activity.combination;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.StockCombinationDetailActivity;
import com.ralronia.samradar.adapter.group.NewCombinationListViewInfosAdapter;
import com.ralronia.samradar.adapter.group.NewOneMonthCombinationListViewInfosAdapter;
import com.ralronia.samradar.adapter.group.NewTotalCombinationListViewInfosAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.GroupInfosDao;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.combination.CombinationModel;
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

/**
 * Owns all three tab states and handles the tab header clicks itself. The static flags below
 * outlive any single instance, which is why onCreate resets them before loading anything.
 */
public class UserCombinationActivity extends Activity implements
		View.OnClickListener {

	/**
	 * 新的用户组合
	 */
	private LinkedList<CombinationModel> list;// 组合表数据
	private GroupInfosDao infosDao;
	private ListView actualListView;
	private ListView monthactualListView;
	private ListView totalactualListView;
	private SystemCache cache;
	private MyApplication myApplicationData;
	/**
	 * One adapter per tab. Each receives the whole backing list again after every successful page,
	 * not just the new rows.
	 */
	private NewCombinationListViewInfosAdapter newAdapter;
	private NewOneMonthCombinationListViewInfosAdapter newOneMonthAdapter;
	private NewTotalCombinationListViewInfosAdapter newTotalAdapter;
	/**
	 * Active tab: 1 means today, 2 one month, 3 total. The same value is sent to the server as the
	 * "type" parameter, so it picks both the displayed tab and the ranking requested.
	 */
	private static int NewClickTabFlag = 1;
	/**
	 * Tab keys passed to resetNewOptionalText and reshowNewSetLayout, compared with equals to
	 * choose which header and frame to highlight.
	 */
	private static String NEW_TODAY = "today";
	private static String NEW_ONEMONTH = "onemonth";
	private static String NEW_TOTAL = "total";

	/**
	 * Per-tab flags that the pull-up callbacks clear when a page comes back empty or fails. They
	 * are reset to true in onCreate.
	 */
	public static boolean NEWISCONTINUELOAD = true;
	public static boolean NEWISCONTINUELOADONEMONTH = true;
	public static boolean NEWISCONTINUELOADTOTAL = true;
	/**
	 * Set when a row opens the detail screen. onResume consumes it once to roll back and reload
	 * the current page.
	 */
	public static boolean ISREFRESHSTARTS = false;
	/**
	 * True until the first successful full load of that tab, which then calls setAdapter on the
	 * refresh view once.
	 */
	public static boolean NEWISFIRST = true;
	public static boolean NEWISFIRSTWEEK = true;
	public static boolean NEWISFIRSTONEMONTH = true;
	public static boolean NEWISFIRSTTOTAL = true;
	private Handler handler;

	private MyToast myToast;
	private Context ctx;
	private int count = 0;
	boolean isloginuser = false;
	/**
	 * Backing rows for the today, one-month and total tabs. The item click handlers index into
	 * these, so they must hold exactly what the adapters display.
	 */
	private LinkedList<CombinationModel> newgroupList = new LinkedList<CombinationModel>();
	private LinkedList<CombinationModel> newgroupListOneMonth = new LinkedList<CombinationModel>();
	private LinkedList<CombinationModel> newgroupListTotal = new LinkedList<CombinationModel>();
	private LinearLayout newCombinationLayout;
	private RelativeLayout newtodayIncome;
	private RelativeLayout newoneMonthIncome;
	private RelativeLayout newtotalIncome;

	private FrameLayout newtodayFramlayout;
	private FrameLayout newoneMonthIncomFramlayout;
	private FrameLayout newtotalIncomFramlayout;
	/**
	 * userid is the saved login phone number when one exists, otherwise the application uuid, as
	 * decided in showUserisLogin.
	 */
	String uuid, userid, loginPhoneNumber;
	/**
	 * 上面的头
	 */
	private MySearchTitle user_title;
	/**
	 * 新的初始化Listview
	 */
	private PullToRefreshListView newlistinfos;
	private PullToRefreshListView newOneMonthlistinfos;
	private PullToRefreshListView newTotallistinfos;

	private ProgressBar newpbGroupStockSortList;
	private ProgressBar newOneMonthpbGroupStockSortList;
	private ProgressBar newTotalpbGroupStockSortList;
	/**
	 * Lets only the first full-load request in this instance show a progress bar. Later full loads
	 * hide the bar in onStart instead.
	 */
	private boolean isShowProgressBar = true;

	/**
	 * Per-tab offset of the next page. It grows by limit after each non-empty page and returns to
	 * 0 on pull-down or tab switch. Example: with limit 10, pages at 0 and 10 leave todayStart at
	 * 20.
	 */
	private int todayStart = 0;
	private int monthStart = 0;
	private int totalStart = 0;
	/**
	 * Page size.
	 */
	private int limit = 10;

	/**
	 * Tag strings compared in the key callbacks. Only MyStocksChoiceAsyncTask triggers a follow-up
	 * request.
	 */
	private final String MyCacheStocksChoiceAsyncTask = "MyCacheStocksChoiceAsyncTask";
	private final String MyStocksRefreshChoiceAsyncTask = "MyStocksRefreshChoiceAsyncTask";
	private final String MyStocksChoiceAsyncTask = "MyStocksChoiceAsyncTask";
	private ImageView newtodayIncomeCursor;
	private ImageView newoneMonthIncomeCursor;
	private ImageView newtotalIncomeCursor;
	private TextView newtodayIncomeText;
	private TextView newoneMonthIncomeText;
	private TextView newtotalIncomeText;
	/**
	 * Lifetime passed to SystemCache.put for each tab's last fetched page.
	 */
	private int cacheTime = 70;

	/**
	 * Cleared in onCreate and by updateCombList after a full reload.
	 */
	public static boolean isuserupdate = false;

	/**
	 * The order matters. initsetBoolean clears leftover static state, initView creates the views
	 * the callbacks touch, and showUserisLogin sets isloginuser before the first load, because
	 * initNewData reads it to choose which key to send.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.screen_user_combination);
		ctx = UserCombinationActivity.this;
		handler = new Handler();
		infosDao = new GroupInfosDao(ctx);
		cache = new SystemCache();
		isuserupdate = false;
		initTitle();
		initsetBoolean();
		initView();
		showUserisLogin();
		// 显示刷新图标
		showStarts(isloginuser);
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Sets the header text, hides the right button and makes the left area close the screen.
	 */
	private void initTitle() {
		user_title = (MySearchTitle) findViewById(R.id.user_title);
		user_title.setSingleTextTtile("牛人组合");
		user_title.setShowOrHideRightBtn(false);
		user_title.setLeftLayoutListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	/***
	 * 初始化获取登入key
	 */
	private void getLoginPkey(String Url, RequestParams params,
			final String defaulKey, final String flagString) {
		// Sends defaulKey as the request header to fetch a login key. On a "200" response with a
		// message, it stores the message as the login key. When the tag is
		// MyStocksChoiceAsyncTask, it also requests the combination list with that key as both the
		// "uid" parameter and the header. Parse errors are swallowed, and nothing is done on
		// failure.
		Tools.setHeader(defaulKey);
		RequstClient.get(Url, params,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							RespObj respObj = JsonTools
									.jsonStringToObject(data, RespObj.class);
							if (respObj != null
									&& respObj.getCode().equals("200")
									&& respObj.getMessage() != null) {
								Tools.setLoginPKey(ctx, respObj
										.getMessage().toString());
								if (flagString
										.equals(MyStocksChoiceAsyncTask)) {
									RequestParams params = new RequestParams();
									params.put("uid", respObj.getMessage()
											.toString());
									MyStocksChoiceAsyncTask(
											Constant.COMBINATION_LIST_SERVICE,
											params, respObj.getMessage()
													.toString());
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
	 * Re-reads the login state each time it is called. An empty "isLoginIn" value in the
	 * "first_login" preferences means not logged in.
	 */
	private void showUserisLogin() {
		myApplicationData = ((MyApplication) getApplication());
		uuid = myApplicationData.getUuid();
		// 取出保存的登入账户
		SharedPreferences sharedPreferences = this
				.getSharedPreferences("first_login",
						Context.MODE_PRIVATE); // 私有数据
		loginPhoneNumber = sharedPreferences.getString("isLoginIn", "");

		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isloginuser = true;
		} else {
			userid = uuid;
			isloginuser = false;
		}
	}

	/**
	 * Cancels any toast still shown by this screen or by any of the three adapters, so none stays
	 * on top of the next screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (myToast != null) {
			myToast.cancel();
		}
		if (newAdapter != null) {
			newAdapter.cancelToast();
		}
		if (newOneMonthAdapter != null) {
			newOneMonthAdapter.cancelToast();
		}
		if (newTotalAdapter != null) {
			newTotalAdapter.cancelToast();
		}
	}

	/**
	 * Re-checks login first, since the user may have logged in or out while away, which changes
	 * the key initNewData sends.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showUserisLogin();

		// The flag is cleared before reloading, so one row click causes only one reload.
		if (ISREFRESHSTARTS) {
			ISREFRESHSTARTS = false;
			// 更新一个数据
			updateDateBefore();
			getNewCombinationListData();// 刷新一条数据
		}
		MobclickAgent.onResume(this);
	}

	/**
	 * Runs before the reload in onResume and rolls the current tab back by one page, so
	 * re-fetching that page replaces its rows instead of adding them twice. Example: todayStart =
	 * 30 with 30 rows gives todayStart = 20 and removes indices 29 down to 20. The reload at
	 * offset 20 then appends the fresh page. A last page shorter than `limit` is removed whole.
	 */
	private void updateDateBefore() {
		if (NewClickTabFlag == 1) {
			if (todayStart >= limit) {
				todayStart = todayStart - limit;
				int count = newgroupList.size() - 1;
				for (int i = count; i >= todayStart; i--) {
					newgroupList.remove(i);
				}
			}
		} else if (NewClickTabFlag == 2) {
			if (monthStart >= limit) {
				monthStart = monthStart - limit;
				int count = newgroupListOneMonth.size() - 1;
				for (int i = count; i >= monthStart; i--) {
					newgroupListOneMonth.remove(i);
				}
			}
		} else if (NewClickTabFlag == 3) {
			if (totalStart >= limit) {
				totalStart = totalStart - limit;
				int count = newgroupListTotal.size() - 1;
				for (int i = count; i >= totalStart; i--) {
					newgroupListTotal.remove(i);
				}
			}
		}
	}

	/**
	 * Wires the three tabs the same way: a click handler that opens details, both refresh
	 * directions, over-scroll disabled and the adapter attached to the inner ListView. Then it
	 * binds the tab headers to onClick.
	 */
	private void initView() {
		myToast = new MyToast(this);
		newCombinationLayout = (LinearLayout) findViewById(R.id.newcombination_layout);
		newpbGroupStockSortList = (ProgressBar) findViewById(R.id.new_pb_groupstocks);
		newlistinfos = (PullToRefreshListView) findViewById(R.id.new_listinfos);
		newAdapter = new NewCombinationListViewInfosAdapter(ctx);
		newlistinfos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// Uses position - 1 to reach the backing row, since the refresh view puts its
				// loading header at position 0. Rows with a null uid do not open anything.
				if (newgroupList.get(position - 1).getUid() != null) {
					Intent intent = new Intent(ctx,
							StockCombinationDetailActivity.class);
					String id = newgroupList.get(position - 1).getId();
					if (id != null) {
						intent.putExtra("combinationId", id);
					}
					String combinationName = newgroupList.get(position - 1)
							.getName();
					if (combinationName != null) {
						intent.putExtra("combinationName", combinationName);
					}
					intent.putExtra("useruid", newgroupList.get(position - 1)
							.getUid());
					intent.putExtra("deal",
							"" + newgroupList.get(position - 1).getDeal());
					startActivity(intent);
					// Makes onResume call updateDateBefore and reload the current page after the
					// detail screen returns.
					ISREFRESHSTARTS = true;
				}
			}
		});
		// BOTH enables pull-down for a fresh first page and pull-up for the next page.
		newlistinfos.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = newlistinfos.getRefreshableView();
		// 去掉上拉下拉的越界效果
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		actualListView.setAdapter(newAdapter);

		// Every refresh first makes this the active tab, because the loaders and their callbacks
		// read NewClickTabFlag and not the view that fired.
		newlistinfos.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				NewClickTabFlag = 1;
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
					// 下拉刷新
					Tools.showRefreshView(newlistinfos);
					// Resetting to 0 makes the success callback clear the old rows before
					// appending the first page.
					todayStart = 0;

					initNewData(todayStart + "", limit + "");

				} else {
					// 上拉加载更多
					Tools.showRefreshView(newlistinfos);
					// Uses the current offset unchanged. The callback advances it only when rows
					// arrive, so a failed or empty pull-up retries the same offset next time.
					initNewUpData(todayStart + "", limit + "");

				}
			}
		});

		newOneMonthpbGroupStockSortList = (ProgressBar) findViewById(R.id.new_pb_one_month_incom);
		newOneMonthlistinfos = (PullToRefreshListView) findViewById(R.id.new_one_month_incom_listinfos);
		newOneMonthAdapter = new NewOneMonthCombinationListViewInfosAdapter(ctx);
		// Same as the today handler but over the one-month rows.
		newOneMonthlistinfos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				if (newgroupListOneMonth.get(position - 1).getUid() != null) {
					Intent intent = new Intent(ctx,
							StockCombinationDetailActivity.class);
					String id = newgroupListOneMonth.get(position - 1).getId();
					if (id != null) {
						intent.putExtra("combinationId", id);
					}
					String combinationName = newgroupListOneMonth.get(position - 1)
							.getName();
					if (combinationName != null) {
						intent.putExtra("combinationName", combinationName);
					}
					intent.putExtra("useruid", newgroupListOneMonth
							.get(position - 1).getUid());
					intent.putExtra("deal",
							"" + newgroupListOneMonth.get(position - 1).getDeal());
					startActivity(intent);
					ISREFRESHSTARTS = true;
				}
			}
		});
		newOneMonthlistinfos.setMode(PullToRefreshBase.Mode.BOTH);
		monthactualListView = newOneMonthlistinfos.getRefreshableView();
		// 去掉上拉下拉的越界效果
		monthactualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		monthactualListView.setAdapter(newOneMonthAdapter);

		// One-month refresh. The offset and tab flag used are monthStart and 2.
		newOneMonthlistinfos.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				NewClickTabFlag = 2;
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
					// 下拉刷新
					Tools.showRefreshView(newOneMonthlistinfos);
					monthStart = 0;

					initNewData(monthStart + "", limit + "");

				} else {
					// 上拉加载更多
					Tools.showRefreshView(newOneMonthlistinfos);
					initNewUpData(monthStart + "", limit + "");

				}
			}
		});

		newTotalpbGroupStockSortList = (ProgressBar) findViewById(R.id.new_pb_total_incom);
		newTotallistinfos = (PullToRefreshListView) findViewById(R.id.new_total_incom_listinfos);
		newTotalAdapter = new NewTotalCombinationListViewInfosAdapter(ctx);
		// Same as the today handler but over the total rows.
		newTotallistinfos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				if (newgroupListTotal.get(position - 1).getUid() != null) {
					Intent intent = new Intent(ctx,
							StockCombinationDetailActivity.class);
					String id = newgroupListTotal.get(position - 1).getId();
					if (id != null) {
						intent.putExtra("combinationId", id);
					}
					String combinationName = newgroupListTotal.get(position - 1)
							.getName();
					if (combinationName != null) {
						intent.putExtra("combinationName", combinationName);
					}
					intent.putExtra("useruid", newgroupListTotal.get(position - 1)
							.getUid());
					intent.putExtra("deal",
							"" + newgroupListTotal.get(position - 1).getDeal());

					startActivity(intent);
					ISREFRESHSTARTS = true;
				}
			}
		});

		newTotallistinfos.setMode(PullToRefreshBase.Mode.BOTH);
		totalactualListView = newTotallistinfos.getRefreshableView();
		// 去掉上拉下拉的越界效果
		totalactualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		totalactualListView.setAdapter(newTotalAdapter);

		// Total refresh. The offset and tab flag used are totalStart and 3.
		newTotallistinfos.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				NewClickTabFlag = 3;
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
					// 下拉刷新
					Tools.showRefreshView(newTotallistinfos);
					totalStart = 0;

					initNewData(totalStart + "", limit + "");

				} else {
					// 上拉加载更多
					Tools.showRefreshView(newTotallistinfos);
					initNewUpData(totalStart + "", limit + "");

				}
			}
		});

		newtodayFramlayout = (FrameLayout) findViewById(R.id.new_today_framlayout);
		newoneMonthIncomFramlayout = (FrameLayout) findViewById(R.id.new_one_month_incom_framlayout);
		newtotalIncomFramlayout = (FrameLayout) findViewById(R.id.new_total_incom_framlayout);
		newtodayIncome = (RelativeLayout) findViewById(R.id.new_today_income);
		newoneMonthIncome = (RelativeLayout) findViewById(R.id.new_one_month_income);
		newtotalIncome = (RelativeLayout) findViewById(R.id.new_total_income);
		// All three headers go to this activity's onClick, which switches on the view id.
		newtodayIncome.setOnClickListener(this);
		newoneMonthIncome.setOnClickListener(this);
		newtotalIncome.setOnClickListener(this);
		newtodayIncomeCursor = (ImageView) findViewById(R.id.new_today_income_cursor);
		newoneMonthIncomeCursor = (ImageView) findViewById(R.id.new_one_month_income_cursor);
		newtotalIncomeCursor = (ImageView) findViewById(R.id.new_total_income_cursor);

		newtodayIncomeText = (TextView) findViewById(R.id.new_today_income_text);
		newoneMonthIncomeText = (TextView) findViewById(R.id.new_one_month_income_text);
		newtotalIncomeText = (TextView) findViewById(R.id.new_total_income_text);

	}

	/**
	 * Static fields keep their values from an earlier instance of this screen, so each flag is
	 * restored to its start value here.
	 */
	private void initsetBoolean() {
		NewClickTabFlag = 1;
		ISREFRESHSTARTS = false;
		NEWISCONTINUELOAD = true;
		NEWISCONTINUELOADONEMONTH = true;
		NEWISCONTINUELOADTOTAL = true;
		NEWISFIRST = true;
		NEWISFIRSTWEEK = true;
		NEWISFIRSTONEMONTH = true;
		NEWISFIRSTTOTAL = true;

	}

	/**
	 * Drops every tab's rows and offsets, so the next load of any tab starts at offset 0 and
	 * replaces its content.
	 */
	private void init() {
		todayStart = 0;
		monthStart = 0;
		totalStart = 0;
		count = 0;
		newgroupList.clear();
		newgroupListOneMonth.clear();
		newgroupListTotal.clear();

	}

	/**
	 * Greys all three headers and hides their cursors first, so exactly one header ends up
	 * highlighted. An unknown flag leaves all of them grey.
	 */
	private void resetNewOptionalText(String flag) {

		newtodayIncomeText.setTextColor(getResources().getColor(
				R.color.combination_three_56));
		newoneMonthIncomeText.setTextColor(getResources().getColor(
				R.color.combination_three_56));
		newtotalIncomeText.setTextColor(getResources().getColor(
				R.color.combination_three_56));

		newtodayIncomeCursor.setVisibility(View.INVISIBLE);
		newoneMonthIncomeCursor.setVisibility(View.INVISIBLE);
		newtotalIncomeCursor.setVisibility(View.INVISIBLE);

		if (NEW_TODAY.equals(flag)) {

			newtodayIncomeText.setTextColor(getResources().getColor(
					R.color.fce));
			newtodayIncomeCursor.setVisibility(View.VISIBLE);
		} else if (NEW_ONEMONTH.equals(flag)) {

			newoneMonthIncomeText.setTextColor(getResources().getColor(
					R.color.fce));
			newoneMonthIncomeCursor.setVisibility(View.VISIBLE);
		} else if (NEW_TOTAL.equals(flag)) {

			newtotalIncomeText.setTextColor(getResources()
					.getColor(R.color.fce));
			newtotalIncomeCursor.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置对应的显示
	 * 
	 * @param flag
	 */
	private void reshowNewSetLayout(String flag) {

		// Hides every frame first, so only the chosen tab's list is visible. An unknown flag hides
		// all three.
		newtodayFramlayout.setVisibility(View.GONE);
		newoneMonthIncomFramlayout.setVisibility(View.GONE);
		newtotalIncomFramlayout.setVisibility(View.GONE);
		if (NEW_TODAY.equals(flag)) {
			newtodayFramlayout.setVisibility(View.VISIBLE);
		} else if (NEW_ONEMONTH.equals(flag)) {
			newoneMonthIncomFramlayout.setVisibility(View.VISIBLE);
		} else if (NEW_TOTAL.equals(flag)) {
			newtotalIncomFramlayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A tab click clears all tabs' data and reloads only the chosen one from offset 0. Switching
	 * back to a tab therefore refetches it instead of showing old rows.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_today_income:
			// init runs before the flag changes, so the load started by showStarts sees offset 0
			// for the new tab.
			init();
			NewClickTabFlag = 1;
			resetNewOptionalText(NEW_TODAY);
			reshowNewSetLayout(NEW_TODAY);
			showStarts(isloginuser);
			break;

		case R.id.new_one_month_income:
			init();
			NewClickTabFlag = 2;
			resetNewOptionalText(NEW_ONEMONTH);
			reshowNewSetLayout(NEW_ONEMONTH);
			showStarts(isloginuser);
			break;
		case R.id.new_total_income:
			init();
			NewClickTabFlag = 3;
			resetNewOptionalText(NEW_TOTAL);
			reshowNewSetLayout(NEW_TOTAL);
			showStarts(isloginuser);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the start, limit and type parameters and starts a full load. It uses the stored login
	 * key when isloginuser is true, and the stored non-login key otherwise. When the chosen key
	 * equals "app", no request is sent at all.
	 */
	private void initNewData(String start, String limit) {
		if (isloginuser) {
			String localKey = Tools.getLoginPKey(ctx);
			if (!localKey.equals("app")) {
				RequestParams params = new RequestParams();
				params.put("start", start);
				params.put("limit", limit);
				// Sends the active tab number as the ranking type.
				params.put("type", NewClickTabFlag + "");
				MyNewStocksListAsyncTask(Constant.COMBINATION_USER_PUBLISH_LIST,
						params, localKey);
			}
		} else {
			String localDisloginKey = Tools.getDisLoginPKey(ctx);
			if (!localDisloginKey.equals("app")) {
				RequestParams params = new RequestParams();
				params.put("start", start);
				params.put("limit", limit);
				params.put("type", NewClickTabFlag + "");
				MyNewStocksListAsyncTask(Constant.COMBINATION_USER_PUBLISH_LIST,
						params, localDisloginKey);
			}
		}
	}

	/**
	 * Same parameter and key rules as initNewData, but hands the request to the pull-up loader,
	 * which handles end-of-data.
	 */
	private void initNewUpData(String start, String limit) {
		if (isloginuser) {
			String localKey = Tools.getLoginPKey(ctx);
			if (!localKey.equals("app")) {
				RequestParams params = new RequestParams();
				params.put("start", start);
				params.put("limit", limit);
				params.put("type", NewClickTabFlag + "");
				MyNewStocksListUpAsyncTask(
						Constant.COMBINATION_USER_PUBLISH_LIST, params,
						localKey);
			}
		} else {
			String localDisloginKey = Tools.getDisLoginPKey(ctx);
			if (!localDisloginKey.equals("app")) {
				RequestParams params = new RequestParams();
				params.put("start", start);
				params.put("limit", limit);
				params.put("type", NewClickTabFlag + "");
				MyNewStocksListUpAsyncTask(
						Constant.COMBINATION_USER_PUBLISH_LIST, params,
						localDisloginKey);
			}
		}
	}

	/**
	 * 获取数据方法
	 */
	public void getNewCombinationListData() {
		// Loads at the active tab's current offset. After a tab switch or init that offset is 0,
		// and after updateDateBefore it is one page back.
		if (NewClickTabFlag == 1) {
			initNewData(todayStart + "", limit + "");
		} else if (NewClickTabFlag == 2) {
			initNewData(monthStart + "", limit + "");
		} else if (NewClickTabFlag == 3) {
			initNewData(totalStart + "", limit + "");
		}
	}

	/**
	 * 显示应该出现
	 */
	private void showStarts(boolean isUserlogin) {

		// Delegates to getNewCombinationListData, which reloads the active tab at its current
		// offset.
		getNewCombinationListData();

	}

	/***
	 * 获取组合列表并记录股票ID，之后重新加载当前标签的数据
	 */
	private void MyStocksChoiceAsyncTask(String url, RequestParams params,
			String pkey) {
		// Requests the combination list with pkey as the header, passes the body to
		// GroupInfosDao.showStocksId, and then reloads the active tab. The reload also happens on
		// an empty body and on failure, but not when showStocksId throws, because that exception
		// is swallowed.
		Tools.setHeader(pkey);
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							try {
								GroupInfosDao.showStocksId(ctx, data);
								if (NewClickTabFlag == 1) {
									getNewCombinationListData();
								} else if (NewClickTabFlag == 2) {
									getNewCombinationListData();
								} else if (NewClickTabFlag == 3) {
									getNewCombinationListData();
								}
							} catch (Exception e) {

							}
						} else {
							if (NewClickTabFlag == 1) {
								getNewCombinationListData();
							} else if (NewClickTabFlag == 2) {
								getNewCombinationListData();
							} else if (NewClickTabFlag == 3) {
								getNewCombinationListData();
							}
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						if (NewClickTabFlag == 1) {
							getNewCombinationListData();
						} else if (NewClickTabFlag == 2) {
							getNewCombinationListData();
						} else if (NewClickTabFlag == 3) {
							getNewCombinationListData();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				}));
	}

	private void MyNewStocksListAsyncTask(String Url, RequestParams params,
			String localKey) {
		// Records the tab that started the request. A response that arrives after the user
		// switched tabs is then ignored, instead of being added to the wrong list.
		final int tabFlag = NewClickTabFlag;
		Tools.setHeader(localKey);
		RequstClient.get(Url, params,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
						// Only the first full load in this instance shows the bar. Every later one
						// sets it to GONE here, and onFinish hides it too.
						if (isShowProgressBar) {

							if (NewClickTabFlag == 1) {
								newpbGroupStockSortList.setVisibility(View.VISIBLE);
							} else if (NewClickTabFlag == 2) {
								newOneMonthpbGroupStockSortList
										.setVisibility(View.VISIBLE);
							} else if (NewClickTabFlag == 3) {
								newTotalpbGroupStockSortList
										.setVisibility(View.VISIBLE);
							}

							isShowProgressBar = false;
						} else {
							if (NewClickTabFlag == 1) {
								newpbGroupStockSortList.setVisibility(View.GONE);
							} else if (NewClickTabFlag == 2) {
								newOneMonthpbGroupStockSortList
										.setVisibility(View.GONE);
							} else if (NewClickTabFlag == 3) {
								newTotalpbGroupStockSortList
										.setVisibility(View.GONE);
							}

						}
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// 处理返回的json数据,并通知我的相关数据
						if (!"".equals(data)) {
							try {
								RespObj respObj = JsonTools
										.jsonStringToObject(data, RespObj.class);
								// A non-"200" code, a parse failure or a tab change since the
								// request leaves the lists untouched.
								if (respObj != null
										&& tabFlag == NewClickTabFlag
										&& respObj.getCode().equals("200")) {
									String s = JsonTools
											.objectToJsonString(respObj
													.getMessage());// 将返回的message转换为json字符串

									Gson gson = new Gson();
									// 把json对象解析为集合
									list = gson
											.fromJson(
													s,
													new TypeToken<LinkedList<CombinationModel>>() {
													}.getType()); // 将联网成功后的数据生成为一个对象
									// An empty page changes nothing, so a pull-down that returns
									// no rows keeps the old ones on screen.
									if (list != null && list.size() > 0) {
										if (NewClickTabFlag == 1) {
											// Offset 0 means a fresh first page, so old rows are
											// dropped just before the new ones are appended.
											// Example: after a pull-down, todayStart is 0, ten
											// rows arrive, the list holds exactly those ten, and
											// todayStart becomes 10.
											if (todayStart == 0)
												newgroupList.clear();
										} else if (NewClickTabFlag == 2) {
											if (monthStart == 0)
												newgroupListOneMonth.clear();
										} else if (NewClickTabFlag == 3) {
											if (totalStart == 0)
												newgroupListTotal.clear();
										}
										for (CombinationModel groupInfos : list) {
											if (NewClickTabFlag == 1) {
												newgroupList.addLast(groupInfos);
											} else if (NewClickTabFlag == 2) {
												newgroupListOneMonth
														.addLast(groupInfos);
											} else if (NewClickTabFlag == 3) {
												newgroupListTotal
														.addLast(groupInfos);
											}
										}
										if (NewClickTabFlag == 1) {
											newAdapter.setList(newgroupList);
											// Only the first successful load attaches the adapter
											// to the refresh view. Later loads rely on setList to
											// update the rows shown.
											if (NEWISFIRST) {
												NEWISFIRST = false;
												newlistinfos
														.setAdapter(newAdapter);
											}
											// Stores only this page, not the accumulated list,
											// under the tab's cache key.
											cache.put("cmbUserTodayCache",
													list, cacheTime);
											// Advances by the page size, not by the count
											// received. A page of 7 rows at offset 20 still moves
											// the offset to 30.
											todayStart += limit;
											newlistinfos.invalidate();

										} else if (NewClickTabFlag == 2) {
											newOneMonthAdapter
													.setList(newgroupListOneMonth);
											if (NEWISFIRSTONEMONTH) {
												NEWISFIRSTONEMONTH = false;
												newOneMonthlistinfos
														.setAdapter(newOneMonthAdapter);
											}
											cache.put("cmbUserMonthCache",
													list, cacheTime);
											monthStart += limit;

											newOneMonthlistinfos.invalidate();

										} else if (NewClickTabFlag == 3) {
											newTotalAdapter
													.setList(newgroupListTotal);
											if (NEWISFIRSTTOTAL) {
												NEWISFIRSTTOTAL = false;
												newTotallistinfos
														.setAdapter(newTotalAdapter);
											}
											cache.put("cmbUserTotalCache",
													list, cacheTime);
											totalStart += limit;

											newTotallistinfos.invalidate();

										}
									}
								}
							} catch (Exception e) {

							}
						}

					}

					@Override
					public void onFailure(String error, String message) {
						// Shows the data-failure text. The rows and offset stay as they were.
						super.onFailure(error, message);
						myToast.showShort(getResources().getString(
								R.string.datafail));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Uses the tab active when the request ends. It hides that tab's bar and
						// closes its refresh animation, which must happen for the pull gesture to
						// work again.
						if (NewClickTabFlag == 1) {
							newpbGroupStockSortList.setVisibility(View.GONE);
							newlistinfos.onRefreshComplete();
						} else if (NewClickTabFlag == 2) {
							newOneMonthpbGroupStockSortList
									.setVisibility(View.GONE);
							newOneMonthlistinfos.onRefreshComplete();
						} else if (NewClickTabFlag == 3) {
							newTotalpbGroupStockSortList
									.setVisibility(View.GONE);
							newTotallistinfos.onRefreshComplete();
						}
					}

				}));

	}

	private void MyNewStocksListUpAsyncTask(String Url, RequestParams params,
			String localKey) {
		// Same stale-response guard as the full loader, applied to pull-up pages.
		final int tabFlag = NewClickTabFlag;
		Tools.setHeader(localKey);
		RequstClient.get(Url, params,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// 处理返回的json数据,并通知我的相关数据
						if (!"".equals(data)) {
							try {
								RespObj respObj = JsonTools
										.jsonStringToObject(data, RespObj.class);

								if (respObj != null
										&& tabFlag == NewClickTabFlag
										&& respObj.getCode().equals("200")) {
									String s = JsonTools
											.objectToJsonString(respObj
													.getMessage());// 将返回的message转换为json字符串
									Gson gson = new Gson();
									// 把json对象解析为集合
									list = gson
											.fromJson(
													s,
													new TypeToken<LinkedList<CombinationModel>>() {
													}.getType()); // 将联网成功后的数据生成为一个对象
									// Offset 0 can occur here if a pull-up happens before any page
									// loaded. The list is then cleared first, as in a full load.
									if (list != null && list.size() > 0) {
										if (NewClickTabFlag == 1) {
											if (todayStart == 0)
												newgroupList.clear();
										} else if (NewClickTabFlag == 2) {
											if (monthStart == 0)
												newgroupListOneMonth.clear();
										} else if (NewClickTabFlag == 3) {
											if (totalStart == 0)
												newgroupListTotal.clear();
										}
										for (CombinationModel groupInfos : list) {
											if (NewClickTabFlag == 1) {
												newgroupList.addLast(groupInfos);
											} else if (NewClickTabFlag == 2) {
												newgroupListOneMonth
														.addLast(groupInfos);
											} else if (NewClickTabFlag == 3) {
												newgroupListTotal
														.addLast(groupInfos);
											}
										}
										if (NewClickTabFlag == 1) {
											newAdapter.setList(newgroupList);
											todayStart += limit;
										} else if (NewClickTabFlag == 2) {
											newOneMonthAdapter
													.setList(newgroupListOneMonth);
											monthStart += limit;
										} else if (NewClickTabFlag == 3) {
											newTotalAdapter
													.setList(newgroupListTotal);
											totalStart += limit;
										}

									} else {
										// An empty page marks the tab as having no more data and
										// tells the user this is the last entry. The offset is not
										// advanced.
										if (NewClickTabFlag == 1) {
											NEWISCONTINUELOAD = false;
										} else if (NewClickTabFlag == 2) {
											NEWISCONTINUELOADONEMONTH = false;
										} else if (NewClickTabFlag == 3) {
											NEWISCONTINUELOADTOTAL = false;
										}
										myToast.showShort("已经是最后一条数据");
									}
								}
							} catch (Exception e) {

							}
						} else {

							// An empty response body also marks the tab as exhausted, but shows no
							// toast.
							if (NewClickTabFlag == 1) {
								NEWISCONTINUELOAD = false;
							} else if (NewClickTabFlag == 2) {
								NEWISCONTINUELOADONEMONTH = false;
							} else if (NewClickTabFlag == 3) {
								NEWISCONTINUELOADTOTAL = false;
							}
						}

					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						// A failed pull-up also clears the tab's continue-load flag, with no
						// message shown.
						if (NewClickTabFlag == 1) {
							NEWISCONTINUELOAD = false;
						} else if (NewClickTabFlag == 2) {
							NEWISCONTINUELOADONEMONTH = false;
						} else if (NewClickTabFlag == 3) {
							NEWISCONTINUELOADTOTAL = false;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Closes the pull-up animation on whichever tab is active when the request
						// ends.
						if (NewClickTabFlag == 1) {
							newpbGroupStockSortList.setVisibility(View.GONE);
							newlistinfos.onRefreshComplete();
						} else if (NewClickTabFlag == 2) {
							newOneMonthpbGroupStockSortList
									.setVisibility(View.GONE);
							newOneMonthlistinfos.onRefreshComplete();
						} else if (NewClickTabFlag == 3) {
							newTotalpbGroupStockSortList
									.setVisibility(View.GONE);
							newTotallistinfos.onRefreshComplete();
						}
					}

				}));

	}

	/**
	 * Asks the server whether today is a trading day. It sends no key header of its own.
	 */
	private void MyDictCalendarAsyncTask(String Url, RequestParams params) {
		RequstClient.get(Url, params,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// 处理返回的json数据,判断是否为交易日
						if (!"".equals(data)) {
							try {
								RespObj respObj = JsonTools
										.jsonStringToObject(data, RespObj.class);
								if (respObj.getCode().equals("200")
										&& respObj.getMessage() != null) {
									// Casts the message to Boolean. Any other type throws, and the
									// catch below skips storing it.
									Boolean isTradeDay = (Boolean) respObj
											.getMessage();
									Constant.setISTradeDay(ctx, isTradeDay);
									// Saves the value in Constant and in the cache for 3600.
									cache.put(Constant.ISTRADEDAY, isTradeDay,
											3600L);// 1個小时刷新
								}
							} catch (Exception e) {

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

	/***
	 * 获取登入key
	 */
	private void getNoLoginPkey(String Url, final String defaulKey,
			final String flagString) {
		// Like getLoginPkey but without request parameters, and it stores the result as the
		// non-login key. The follow-up combination request is sent with empty parameters and the
		// new key as its header.
		Tools.setHeader(defaulKey);
		RequstClient.get(Url, new LoadCacheResponseLoginouthandler(this,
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
									.jsonStringToObject(data, RespObj.class);
							if (respObj != null
									&& respObj.getCode().equals("200")
									&& respObj.getMessage() != null) {
								// This is the value initNewData reads through
								// Tools.getDisLoginPKey when no user is logged in.
								Tools.setDisLoginPKey(UserCombinationActivity.this,
										respObj.getMessage().toString());
								if (flagString
										.equals(MyStocksChoiceAsyncTask)) {
									RequestParams params = new RequestParams();

									MyStocksChoiceAsyncTask(
											Constant.COMBINATION_LIST_SERVICE,
											params, respObj.getMessage()
													.toString());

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
	 * Re-reads login, clears every tab and reloads the active one from offset 0, then clears
	 * isuserupdate.
	 */
	private void updateCombList() {
		showUserisLogin();
		init();
		// 显示刷新图标
		showStarts(isloginuser);
		isuserupdate = false;
	}
}
