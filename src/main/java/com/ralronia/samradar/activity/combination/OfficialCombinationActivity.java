/*
 * Shows three paged lists of combinations, for today, one month and total income, and switches
 * between them with tab clicks. Each tab has its own pull-to-refresh list, adapter, spinner, row
 * list and start offset, and the static ClickTabFlag picks which set each request and callback
 * works on. Loading starts in showStarts: it picks the login or non-login key, fetches a key first
 * when the stored one is "app", and then requests the first page. Pull-down restarts at offset 0
 * and pull-up appends the next page of ten. Tapping a row in the total list opens its detail
 * screen and sets a static flag, so the next resume rolls back and reloads that tab's last page.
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
import com.ralronia.samradar.adapter.group.GroupListViewInfosAdapter;
import com.ralronia.samradar.adapter.group.OneMonthGroupListViewInfosAdapter;
import com.ralronia.samradar.adapter.group.TotalGroupListViewInfosAdapter;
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
 * 官方组合列表
 * 
 */
public class OfficialCombinationActivity extends Activity implements
		View.OnClickListener {

	/**
	 * 当前点击tab值
	 * */
	private static int ClickTabFlag = 1;

	/**
	 * 标记
	 */
	private static String TODAY = "today";
	/**
	 * The three tab tags are compared in resetOptionalText and reshowSetLayout to choose which
	 * label, cursor and frame to show.
	 */
	private static String ONEMONTH = "onemonth";
	private static String TOTAL = "total";

	/**
	 * 是否继续请求标识
	 */
	public static boolean ISCONTINUELOAD = true;
	/**
	 * Per-tab end-of-list flags for today, one month and total. A load-more request that comes
	 * back empty or blank sets its tab's flag to false, and initsetBoolean sets all of them back
	 * to true in onCreate.
	 */
	public static boolean ISCONTINUELOADONEMONTH = true;
	public static boolean ISCONTINUELOADTOTAL = true;

	/**
	 * 刷新标识
	 * */
	private static boolean IS_REFRESH = false;

	/**
	 * 刷新标识
	 */
	public static boolean ISREFRESHSTARTS = false;

	/**
	 * 是第一次初始化view标识
	 * */
	public static boolean ISFIRST = true;
	/**
	 * A tab's flag is cleared by the first-page response that first attaches that tab's adapter to
	 * its pull-to-refresh list, so later pages only swap the adapter's list. initsetBoolean resets
	 * the flags to true in onCreate.
	 */
	public static boolean ISFIRSTONEMONTH = true;
	public static boolean ISFIRSTTOTAL = true;

	/**
	 * 上下文
	 */
	private Context ctx;

	/**
	 * 实现刷新View
	 * */
	private PullToRefreshListView listinfos;
	/**
	 * The today tab's views: the pull-to-refresh wrapper, its adapter over groupList, the inner
	 * ListView used for scrolling and the spinner shown during first-page loads.
	 */
	private GroupListViewInfosAdapter adapter;
	private ListView actualListView;
	private ProgressBar pbGroupStockSortList;

	/**
	 * The one-month tab's views mirror the today fields; the month adapter also receives the tab
	 * number through setClickTabFlag.
	 */
	private PullToRefreshListView oneMonthlistinfos;
	private OneMonthGroupListViewInfosAdapter oneMonthAdapter;
	private ListView monthactualListView;
	private ProgressBar oneMonthpbGroupStockSortList;
	/**
	 * The total tab's views; only this list has an item click listener, and that listener opens
	 * the detail screen.
	 */
	private PullToRefreshListView totallistinfos;
	private TotalGroupListViewInfosAdapter totalAdapter;
	private ListView totalactualListView;
	private ProgressBar totalpbGroupStockSortList;

	/**
	 * Shows the data-failure and last-page toasts; onPause cancels it together with the adapters'
	 * toasts.
	 */
	private MyToast myToast;

	/**
	 * Handler
	 */
	private Handler handler;

	/**
	 * 控制listview总条数
	 */
	private int count = 0;

	/**
	 * 设备uuid
	 * */
	String uuid;
	/**
	 * 登录手机号
	 * */
	String loginPhoneNumber;

	/**
	 * Holds the phone number when the user is logged in, otherwise the device uuid;
	 * showUserisLogin sets it.
	 */
	String userid;

	/**
	 * 用户是否登陆过标志位
	 * */
	boolean isloginuser = false;

	/**
	 * 全局应用数据
	 * 
	 */
	private MyApplication myApplicationData;

	/**
	 * list：处理请求解析数据
	 */
	private LinkedList<CombinationModel> list;

	/**
	 * 解析json数据list
	 */
	private LinkedList<CombinationModel> groupList = new LinkedList<CombinationModel>();

	/**
	 * Rows gathered for the one-month and total tabs. Each successful page is appended, and the
	 * list is cleared when its offset is 0 or by init.
	 */
	private LinkedList<CombinationModel> groupListOneMonth = new LinkedList<CombinationModel>();

	private LinkedList<CombinationModel> groupListTotal = new LinkedList<CombinationModel>();

	/**
	 * 与数据库操作
	 */
	private GroupInfosDao infosDao;

	/**
	 * 是否显示进度条标记
	 */
	private boolean isShowProgressBar = true;

	/**
	 * tab标签布局
	 */
	private RelativeLayout todayIncome;
	/**
	 * Tab headers; initView routes their clicks to onClick.
	 */
	private RelativeLayout oneMonthIncome;
	private RelativeLayout totalIncome;

	/**
	 * 图片显示标记
	 */
	private ImageView todayIncomeCursor;
	private ImageView oneMonthIncomeCursor;
	private ImageView totalIncomeCursor;

	/**
	 * 变换view标题
	 */
	private MySearchTitle official_title;

	/**
	 * 变换文本显示
	 */
	private TextView todayIncomeText;
	/**
	 * weekIncomeText and weekIncomeFramlayout are reset and hidden along with the others, but no
	 * tab tag selects them, so they stay unhighlighted and hidden.
	 */
	private TextView weekIncomeText;
	private TextView oneMonthIncomeText;
	private TextView totalIncomeText;

	/**
	 * 变换view布局
	 * */
	private FrameLayout todayFramlayout;
	private FrameLayout weekIncomeFramlayout;
	private FrameLayout oneMonthIncomFramlayout;
	private FrameLayout totalIncomFramlayout;

	/**
	 * 控制请求展示数据量
	 */
	private int todayStart = 0;
	/**
	 * The start offset each tab will request next. It moves up by limit after every non-empty
	 * page, goes back to 0 on pull-down and in init, and goes down by limit in updateDateBefore.
	 */
	private int monthStart = 0;
	private int totalStart = 0;
	/**
	 * Page size, sent as the limit parameter and used as the step for all three offsets.
	 */
	private int limit = 10;

	/**
	 * 缓存
	 */
	private SystemCache cache;

	/**
	 * 获取MyStocksChoiceAsyncTask的pkey方法
	 * */
	private final String MyStocksChoiceAsyncTask = "MyStocksChoiceAsyncTask";

	/**
	 * 缓存数据请求时间
	 * */
	private int cacheTime = 70;

	/**
	 * 组合布局
	 * */
	private LinearLayout combinationLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_official_combination);
		ctx = this;
		handler = new Handler();
		infosDao = new GroupInfosDao(ctx);
		cache = new SystemCache();
		// isupdate is static, so it is cleared here to drop any value left by an earlier instance
		// of this screen.
		isupdate = false;
		initTitle();
		// The order matters. Static flags are reset before any request, views exist before a load
		// can touch them, and showUserisLogin must set isloginuser before showStarts picks a key
		// from it.
		initsetBoolean();
		initView();
		init();
		showUserisLogin();
		showStarts(isloginuser);

		// 消息推送单例
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 标题初始化
	 * */
	private void initTitle() {
		official_title = (MySearchTitle) findViewById(R.id.official_title);
		official_title.setSingleTextTtile("热门板块");
		official_title.setShowOrHideRightBtn(false);
		// The left title button closes this screen.
		official_title.setLeftLayoutListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取登录用户的pkey
	 * */
	private void getLoginPkey(final String url, RequestParams params,
			final String defaulKey, final String flagString) {
		// defaulKey is passed to Tools.setHeader before the GET. showStarts passes "app" here, the
		// same value that marks a stored key as unusable.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String message) {
								super.onSuccess(message);
								// Parse errors and null fields end in the empty catch below, which
								// leaves the stored key unchanged and requests no list.
								try {
									RespObj respObj = JsonTools
											.jsonStringToObject(message,
													RespObj.class);
									// On code "200" with a message, the message becomes the stored
									// login key. The list load follows only when flagString is the
									// MyStocksChoiceAsyncTask marker, so the first page is
									// requested right after the key arrives.
									if (respObj != null
											&& respObj.getCode().equals("200")) {
										if (respObj.getMessage() != null) {
											Tools.setLoginPKey(ctx, respObj
													.getMessage().toString());
											if (flagString
													.equals(MyStocksChoiceAsyncTask)) {
												getCombinationListData();
											}
										}
									}
								} catch (Exception e) {
								}
							}

							@Override
							public void onFailure(String error, String msg) {
								super.onFailure(error, msg);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						}));
	}

	/**
	 * 是否需要更新列表
	 * */
	public static boolean isupdate = false;

	@Override
	public void onResume() {
		super.onResume();
		// Login state is read again on every resume, so a login made on another screen changes
		// which key the next request uses. The lists reload only when ISREFRESHSTARTS is set.
		showUserisLogin();
		// Cleared here, so only the first resume after a detail screen rolls back and reloads the
		// current tab's last page.
		if (ISREFRESHSTARTS) {
			ISREFRESHSTARTS = false;
			updateDateBefore();
			getCombinationListData();
		}

		MobclickAgent.onResume(this);
	}

	/**
	 * 回退最后一页数据以便重新加载
	 * */
	private void updateDateBefore() {
		/*
		 * 今日数据刷新
		 * */
		if (ClickTabFlag == 1) {
			// Example: after two pages todayStart is 20, and groupList holds 17 rows if the second
			// page returned 7. The offset becomes 10 and indices 16 down to 10 are removed,
			// leaving 10 rows, so the reload asks for start 10 and appends. With only one page
			// loaded the offset drops to 0, the list is emptied and the reload starts over.
			if (todayStart >= limit) {
				todayStart = todayStart - limit;
				int lastnum = groupList.size() - 1;
				// Removes every row held beyond the rolled-back offset, so the whole last page
				// goes even when it held fewer than limit rows.
				for (int i = lastnum; i >= todayStart; i--) {
					groupList.remove(i);
				}
			}
		} else if (ClickTabFlag == 2) {
			/*
			 * 月收益数据刷新
			 * */
			if (monthStart >= limit) {
				// The same rollback applies to the one-month list and its offset; with an offset
				// below limit nothing is removed.
				monthStart = monthStart - limit;
				int lastnum = groupListOneMonth.size() - 1;
				for (int i = lastnum; i >= monthStart; i--) {
					groupListOneMonth.remove(i);
				}
			}
		} else if (ClickTabFlag == 3) {
			/*
			 * 总收益数据刷新
			 * */
			if (totalStart >= limit) {
				// The same rollback applies to the total list and its offset.
				totalStart = totalStart - limit;
				int lastnum = groupListTotal.size() - 1;
				for (int i = lastnum; i >= totalStart; i--) {
					groupListTotal.remove(i);
				}
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancels pending toasts from this screen and from each of the three adapters when the
		// screen leaves the foreground.
		if (myToast != null) {
			myToast.cancel();
		}
		if (adapter != null) {
			adapter.cancelToast();
		}
		if (oneMonthAdapter != null) {
			oneMonthAdapter.cancelToast();
		}

		if (totalAdapter != null) {
			totalAdapter.cancelToast();
		}
	}

	/**
	 * 判断用户是否登陆过
	 * */
	private void showUserisLogin() {
		myApplicationData = (MyApplication) getApplication();
		uuid = myApplicationData.getUuid();
		// A non-empty "isLoginIn" entry in the "first_login" preferences counts as logged in and
		// becomes userid. An empty or absent entry (the default is "") falls back to the uuid from
		// MyApplication.
		SharedPreferences settings = getSharedPreferences("first_login",
				Activity.MODE_PRIVATE);
		loginPhoneNumber = settings.getString("isLoginIn", "");
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isloginuser = true;
		} else {
			userid = uuid;
			isloginuser = false;
		}
	}

	/**
	 * 视图初始化
	 */
	private void initView() {
		myToast = new MyToast(this);
		combinationLayout = (LinearLayout) findViewById(R.id.combination_layout);

		pbGroupStockSortList = (ProgressBar) findViewById(R.id.pb_groupstocks);
		listinfos = (PullToRefreshListView) findViewById(R.id.listinfos);
		// Mode BOTH enables pull-down and pull-up; the listener tells them apart by whether the
		// current mode shows the header layout.
		listinfos.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new GroupListViewInfosAdapter(ctx);
		actualListView = listinfos.getRefreshableView();
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		actualListView.setAdapter(adapter);
		listinfos
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The static tab is set before requesting because initData and initupData
						// read ClickTabFlag for the type parameter, and the response handlers use
						// it to choose which list to fill.
						ClickTabFlag = 1;
						if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
							Tools.showRefreshView(listinfos);
							// Pull-down restarts at offset 0, so the response clears groupList
							// before appending. Pull-up sends the current offset and appends to
							// what is shown.
							todayStart = 0;
							initData(todayStart + "", limit + "");
						} else {
							Tools.showRefreshView(listinfos);
							initupData(todayStart + "", limit + "");
						}
					}
				});
		oneMonthpbGroupStockSortList = (ProgressBar) findViewById(R.id.pb_one_month_incom);
		oneMonthlistinfos = (PullToRefreshListView) findViewById(R.id.one_month_incom_listinfos);
		oneMonthlistinfos.setMode(PullToRefreshBase.Mode.BOTH);
		oneMonthAdapter = new OneMonthGroupListViewInfosAdapter(ctx);
		monthactualListView = oneMonthlistinfos.getRefreshableView();
		monthactualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		monthactualListView.setAdapter(oneMonthAdapter);
		oneMonthlistinfos
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						ClickTabFlag = 2;
						// The month adapter is given the tab number on every refresh and on every
						// tab click.
						oneMonthAdapter.setClickTabFlag(ClickTabFlag);
						if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
							Tools.showRefreshView(oneMonthlistinfos);
							monthStart = 0;
							initData(monthStart + "", limit + "");
						} else {
							Tools.showRefreshView(oneMonthlistinfos);
							initupData(monthStart + "", limit + "");
						}
					}
				});

		totalpbGroupStockSortList = (ProgressBar) findViewById(R.id.pb_total_incom);
		totallistinfos = (PullToRefreshListView) findViewById(R.id.total_incom_listinfos);
		totallistinfos.setMode(PullToRefreshBase.Mode.BOTH);
		totalAdapter = new TotalGroupListViewInfosAdapter(ctx);
		totalactualListView = totallistinfos.getRefreshableView();
		totalactualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		totalactualListView.setAdapter(totalAdapter);
		totallistinfos
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position - 1 maps the clicked row to groupListTotal, treating position 0
						// as a row ahead of the data. Rows whose uid is null open nothing.
						if (groupListTotal.get(position - 1).getUid() != null) {
							Intent intent = new Intent(ctx,
									StockCombinationDetailActivity.class);
							String id1 = groupListTotal.get(position - 1)
									.getId();
							if (id1 != null) {
								intent.putExtra("combinationId", id1);
							}
							String name = groupListTotal.get(position - 1)
									.getName();
							if (name != null) {
								intent.putExtra("combinationName", name);
							}
							intent.putExtra(
									"useruid",
									groupListTotal.get(position - 1).getUid());
							// deal is joined with an empty string so it is sent as a String extra.
							intent.putExtra(
									"deal",
									groupListTotal.get(position - 1).getDeal()
											+ "");
							startActivity(intent);
							// Set after the detail screen is started, so the next onResume rolls
							// back and reloads the current tab's last page.
							ISREFRESHSTARTS = true;
						}
					}
				});
		totallistinfos
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						ClickTabFlag = 3;
						totalAdapter.setClickTabFlag(ClickTabFlag);
						if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
							Tools.showRefreshView(totallistinfos);
							totalStart = 0;
							initData(totalStart + "", limit + "");
						} else {
							Tools.showRefreshView(totallistinfos);
							initupData(totalStart + "", limit + "");
						}
					}
				});

		// Tab frames, cursors and labels used by reshowSetLayout and resetOptionalText.
		todayFramlayout = (FrameLayout) findViewById(R.id.today_framlayout);
		weekIncomeFramlayout = (FrameLayout) findViewById(R.id.week_income_framlayout);
		oneMonthIncomFramlayout = (FrameLayout) findViewById(R.id.one_month_incom_framlayout);
		totalIncomFramlayout = (FrameLayout) findViewById(R.id.total_incom_framlayout);

		todayIncome = (RelativeLayout) findViewById(R.id.today_income);
		oneMonthIncome = (RelativeLayout) findViewById(R.id.one_month_income);
		totalIncome = (RelativeLayout) findViewById(R.id.total_income);
		todayIncome.setOnClickListener(this);
		oneMonthIncome.setOnClickListener(this);
		totalIncome.setOnClickListener(this);
		todayIncomeCursor = (ImageView) findViewById(R.id.today_income_cursor);
		oneMonthIncomeCursor = (ImageView) findViewById(R.id.one_month_income_cursor);
		totalIncomeCursor = (ImageView) findViewById(R.id.total_income_cursor);
		todayIncomeText = (TextView) findViewById(R.id.today_income_text);
		weekIncomeText = (TextView) findViewById(R.id.week_income_text);
		oneMonthIncomeText = (TextView) findViewById(R.id.one_month_income_text);
		totalIncomeText = (TextView) findViewById(R.id.total_income_text);
	}

	/**
	 * 变量初始化
	 * */
	private void initsetBoolean() {
		// ClickTabFlag is static, so every instance shares it; it holds 1 for today, 2 for one
		// month and 3 for total. All these statics are reset here so a new screen does not inherit
		// an earlier one's tab, first-attach or end-of-list state.
		ClickTabFlag = 1;
		ISCONTINUELOAD = true;
		ISCONTINUELOADONEMONTH = true;
		ISCONTINUELOADTOTAL = true;
		ISREFRESHSTARTS = false;
		ISFIRST = true;
		ISFIRSTONEMONTH = true;
		ISFIRSTTOTAL = true;
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Resets all three offsets and clears all three row lists, not just the current tab's, so
		// a tab switch reloads the chosen tab from its first page.
		todayStart = 0;
		monthStart = 0;
		totalStart = 0;
		count = 0;
		groupList.clear();
		groupListOneMonth.clear();
		groupListTotal.clear();
	}

	/**
	 * 重置标签的文字颜色
	 */
	private void resetOptionalText(String str) {
		// 重置所有textview的颜色
		todayIncomeText
				.setTextColor(getResources().getColor(R.color.combination_three_56));
		weekIncomeText.setTextColor(getResources().getColor(
				R.color.combination_three_56));
		oneMonthIncomeText.setTextColor(getResources().getColor(
				R.color.combination_three_56));
		totalIncomeText.setTextColor(getResources().getColor(
				R.color.combination_three_56));

		// 重置所有textview的显示标记图片
		todayIncomeCursor.setVisibility(View.INVISIBLE);
		oneMonthIncomeCursor.setVisibility(View.INVISIBLE);
		totalIncomeCursor.setVisibility(View.INVISIBLE);

		// 动态设置每一个item的文字颜色和下标标记线
		if (TODAY.equals(str)) {
			todayIncomeText.setTextColor(getResources().getColor(R.color.fce));
			todayIncomeCursor.setVisibility(View.VISIBLE);
		} else if (ONEMONTH.equals(str)) {
			oneMonthIncomeText.setTextColor(getResources().getColor(R.color.fce));
			oneMonthIncomeCursor.setVisibility(View.VISIBLE);
		} else if (TOTAL.equals(str)) {
			totalIncomeText.setTextColor(getResources().getColor(R.color.fce));
			totalIncomeCursor.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重新设置布局
	 */
	private void reshowSetLayout(String str) {
		// 重置所有viewlayout布局
		todayFramlayout.setVisibility(View.GONE);
		weekIncomeFramlayout.setVisibility(View.GONE);
		oneMonthIncomFramlayout.setVisibility(View.GONE);
		totalIncomFramlayout.setVisibility(View.GONE);

		// 动态选择点击item显示布局
		if (TODAY.equals(str)) {
			todayFramlayout.setVisibility(View.VISIBLE);
		} else if (ONEMONTH.equals(str)) {
			oneMonthIncomFramlayout.setVisibility(View.VISIBLE);
		} else if (TOTAL.equals(str)) {
			totalIncomFramlayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.today_income:
			// init runs before ClickTabFlag changes. showStarts then loads page 0 of the new tab,
			// and the list scrolls back to its top.
			init();
			ClickTabFlag = 1;
			resetOptionalText(TODAY);
			reshowSetLayout(TODAY);
			showStarts(isloginuser);
			actualListView.setSelection(0);
			break;
		case R.id.one_month_income:
			init();
			ClickTabFlag = 2;
			oneMonthAdapter.setClickTabFlag(ClickTabFlag);
			resetOptionalText(ONEMONTH);
			reshowSetLayout(ONEMONTH);
			showStarts(isloginuser);
			monthactualListView.setSelection(0);
			break;
		case R.id.total_income:
			init();
			ClickTabFlag = 3;
			totalAdapter.setClickTabFlag(ClickTabFlag);
			resetOptionalText(TOTAL);
			reshowSetLayout(TOTAL);
			showStarts(isloginuser);
			totalactualListView.setSelection(0);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取热门组合首次数据
	 * */
	private void initData(String start, String limit) {
		if (isloginuser) {
			String pkey = Tools.getLoginPKey(ctx);
			// A stored key equal to "app" means no usable key yet; in that case no request is sent
			// and nothing loads.
			if (!pkey.equals("app")) {
				RequestParams params = new RequestParams();
				params.put("start", start);
				params.put("limit", limit);
				// type carries the tab number, so one URL returns today, one-month or total data.
				params.put("type", ClickTabFlag + "");
				MyStocksListAsyncTask(Constant.COMBINATION_OFFICIAL_LIST,
						params, pkey);
			}
		} else {
			String disloginPkey = Tools.getDisLoginPKey(ctx);
			if (!disloginPkey.equals("app")) {
				RequestParams params = new RequestParams();
				params.put("start", start);
				params.put("limit", limit);
				params.put("type", ClickTabFlag + "");
				MyStocksListAsyncTask(Constant.COMBINATION_OFFICIAL_LIST,
						params, disloginPkey);
			}

		}
	}

	/**
	 * 获取热门组合加载更多的数据
	 * */
	private void initupData(String start, String limit) {
		// Uses the same key choice and parameters as initData, but the response goes to the
		// load-more handler, which treats an empty page as the end of the list.
		if (isloginuser) {
			String pkey = Tools.getLoginPKey(ctx);
			if (!pkey.equals("app")) {
				RequestParams params = new RequestParams();
				params.put("start", start);
				params.put("limit", limit);
				params.put("type", ClickTabFlag + "");
				MyStocksListUpAsyncTask(Constant.COMBINATION_OFFICIAL_LIST,
						params, pkey);
			}
		} else {
			String disloginPkey = Tools.getDisLoginPKey(ctx);
			if (!disloginPkey.equals("app")) {
				RequestParams params = new RequestParams();
				params.put("start", start);
				params.put("limit", limit);
				params.put("type", ClickTabFlag + "");
				MyStocksListUpAsyncTask(Constant.COMBINATION_OFFICIAL_LIST,
						params, disloginPkey);
			}
		}
	}

	/**
	 * 获取热门组合列表数据
	 */
	public void getCombinationListData() {
		// Requests from the current tab's stored offset: 0 after init or a rollback to the first
		// page, otherwise the next page or the rolled-back one.
		if (ClickTabFlag == 1) {
			initData(todayStart + "", limit + "");
		} else if (ClickTabFlag == 2) {
			initData(monthStart + "", limit + "");
		} else if (ClickTabFlag == 3) {
			initData(totalStart + "", limit + "");
		}
	}

	/**
	 * 获取是否为交易日
	 * */
	private void MyDictCalendarAsyncTask(String url, RequestParams params) {
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				this, new LoadDatahandler() {
					public void onStart() {
						super.onStart();
					}

					public void onSuccess(String message) {
						super.onSuccess(message);
						// An empty body is ignored. On code "200" the message is cast to Boolean,
						// stored through Constant.setISTradeDay and also cached under
						// Constant.ISTRADEDAY with a lifetime of 60 * 60L. A null respObj or a
						// non-Boolean message throws, and the catch swallows it.
						if (!"".equals(message)) {
							try {
								RespObj respObj = JsonTools
										.jsonStringToObject(message,
												RespObj.class);
								if (respObj.getCode().equals("200")) {
									if (respObj.getMessage() != null) {
										Boolean jsonbBoolea = (Boolean) respObj
												.getMessage();
										Constant.setISTradeDay(ctx,
												jsonbBoolea);
										cache.put(Constant.ISTRADEDAY,
												jsonbBoolea, 60 * 60L);
									}
								}
							} catch (Exception e) {
							}
						}

					}

					public void onFailure(String error, String msg) {
						super.onFailure(error, msg);
					}

					public void onFinish() {
						super.onFinish();
					}
				}));
	}

	/**
	 * 请求列表首页数据
	 * */
	private void MyStocksListAsyncTask(String url, RequestParams params,
			String defaulKey) {
		Tools.setHeader(defaulKey);
		// The tab is captured when the request is made, and onSuccess drops the response if
		// ClickTabFlag no longer matches it. onStart and onFinish read ClickTabFlag at call time
		// instead.
		final int requestTab = ClickTabFlag;
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
								// isShowProgressBar starts true, so the current tab's spinner
								// shows while the first page loads.
								if (isShowProgressBar) {
									if (ClickTabFlag == 1) {
										pbGroupStockSortList
												.setVisibility(View.VISIBLE);
									} else if (ClickTabFlag == 2) {
										oneMonthpbGroupStockSortList
												.setVisibility(View.VISIBLE);
									} else if (ClickTabFlag == 3) {
										totalpbGroupStockSortList
												.setVisibility(View.VISIBLE);
									}
									isShowProgressBar = true;
								} else {
									if (ClickTabFlag == 1) {
										pbGroupStockSortList
												.setVisibility(View.GONE);
									} else if (ClickTabFlag == 2) {
										oneMonthpbGroupStockSortList
												.setVisibility(View.GONE);
									} else if (ClickTabFlag == 3) {
										totalpbGroupStockSortList
												.setVisibility(View.GONE);
									}
								}
							}

							@Override
							public void onSuccess(String message) {
								super.onSuccess(message);
								if (!"".equals(message)) {
									try {
										RespObj respObj = JsonTools
												.jsonStringToObject(message,
														RespObj.class);
										if (respObj != null
												&& respObj.getCode().equals(
														"200")) {
											// The message object is turned back into JSON and
											// parsed with Gson into a LinkedList of
											// CombinationModel, which is kept in the list field.
											String json = JsonTools
													.objectToJsonString(respObj
															.getMessage());
											Gson gson = new Gson();
											list = gson
													.fromJson(
															json,
															new TypeToken<LinkedList<CombinationModel>>() {
															}.getType());
											// An empty or missing page returns before anything is
											// cleared or the offset moves, so the rows already
											// shown stay.
											if (list == null
													|| list.size() <= 0) {
												return;
											}
											if (requestTab != ClickTabFlag) {
												return;
											}
											// 先清除之前的数据
											if (ClickTabFlag == 1) {
												// An offset of 0 means a first page after pull-down,
												// a tab switch or a rollback, so old rows are
												// dropped before the new ones are appended.
												if (todayStart == 0) {
													groupList.clear();
												}
											} else if (ClickTabFlag == 2) {
												if (monthStart == 0) {
													groupListOneMonth.clear();
												}
											} else if (ClickTabFlag == 3) {
												if (totalStart == 0) {
													groupListTotal.clear();
												}
											}
											for (CombinationModel info : list) {
												if (ClickTabFlag == 1) {
													groupList.addLast(info);
												} else if (ClickTabFlag == 2) {
													groupListOneMonth
															.addLast(info);
												} else if (ClickTabFlag == 3) {
													groupListTotal
															.addLast(info);
												}
											}
											// 添加完解析后的数据后刷新适配器
											if (ClickTabFlag == 1) {
												adapter.setList(groupList);
												if (ISFIRST) {
													ISFIRST = false;
													listinfos
															.setAdapter(adapter);
												}
												// The today tab caches every page it receives for
												// cacheTime. The month and total tabs below cache
												// only in the response that first attaches their
												// adapter.
												cache.put(
														"cmbOfficialTodayCache",
														list, cacheTime);
												listinfos.invalidate();
												// The offset moves up by limit whatever the page
												// size: a page of 7 rows at offset 0 still moves
												// todayStart to 10.
												todayStart = todayStart + limit;
											} else if (ClickTabFlag == 2) {
												oneMonthAdapter
														.setList(groupListOneMonth);
												if (ISFIRSTONEMONTH) {
													ISFIRSTONEMONTH = false;
													oneMonthlistinfos
															.setAdapter(oneMonthAdapter);
													cache.put(
															"cmbOfficialMonthCache",
															list, cacheTime);
												}
												oneMonthlistinfos.invalidate();
												monthStart = monthStart + limit;
											} else if (ClickTabFlag == 3) {
												totalAdapter
														.setList(groupListTotal);
												if (ISFIRSTTOTAL) {
													ISFIRSTTOTAL = false;
													totallistinfos
															.setAdapter(totalAdapter);
													cache.put(
															"cmbOfficialTotalCache",
															list, cacheTime);
												}
												totallistinfos.invalidate();
												totalStart = totalStart + limit;
											}
										}
									} catch (Exception e) {
									}
								} else {
									// A blank body shows the data-failure toast and leaves the
									// offset and rows unchanged.
									if (ctx != null) {
										myToast.showShort(ctx.getResources()
												.getString(R.string.datafail));
									}
								}
							}

							@Override
							public void onFailure(String error, String msg) {
								super.onFailure(error, msg);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Hides the spinner and ends the refresh animation of whichever
								// tab is current when the request finishes.
								if (ClickTabFlag == 1) {
									pbGroupStockSortList
											.setVisibility(View.GONE);
									listinfos.onRefreshComplete();
								} else if (ClickTabFlag == 2) {
									oneMonthpbGroupStockSortList
											.setVisibility(View.GONE);
									oneMonthlistinfos.onRefreshComplete();
								} else if (ClickTabFlag == 3) {
									totalpbGroupStockSortList
											.setVisibility(View.GONE);
									totallistinfos.onRefreshComplete();
								}
							}
						}));
	}

	/**
	 * 加载更多方法
	 * */
	private void MyStocksListUpAsyncTask(String url, RequestParams params,
			String defaulKey) {
		Tools.setHeader(defaulKey);
		// The captured tab is checked in onSuccess before any list changes, so a late load-more
		// response is dropped once the tab has changed.
		final int requestTab = ClickTabFlag;
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String message) {
								super.onSuccess(message);
								if (!"".equals(message)) {
									try {
										RespObj respObj = JsonTools
												.jsonStringToObject(message,
														RespObj.class);
										if (respObj != null
												&& respObj.getCode().equals(
														"200")) {
											String json = JsonTools
													.objectToJsonString(respObj
															.getMessage());
											Gson gson = new Gson();
											LinkedList<CombinationModel> inflist = gson
													.fromJson(
															json,
															new TypeToken<LinkedList<CombinationModel>>() {
															}.getType());
											if (requestTab != ClickTabFlag) {
												return;
											}
											// An empty page marks the current tab as fully loaded
											// and shows the last-item toast; the offset stays
											// where it was.
											if (inflist == null
													|| inflist.size() <= 0) {
												if (ClickTabFlag == 1) {
													ISCONTINUELOAD = false;
												} else if (ClickTabFlag == 2) {
													ISCONTINUELOADONEMONTH = false;
												} else if (ClickTabFlag == 3) {
													ISCONTINUELOADTOTAL = false;
												}
												myToast.showShort("已经是最后一条数据");
												return;
											}
											// 先清除之前的数据
											if (ClickTabFlag == 1) {
												// Load-more usually runs with a non-zero offset, so
												// this clear matters only when the offset is still
												// 0, such as a pull-up before any first page
												// arrived.
												if (todayStart == 0) {
													groupList.clear();
												}
											} else if (ClickTabFlag == 2) {
												if (monthStart == 0) {
													groupListOneMonth.clear();
												}
											} else if (ClickTabFlag == 3) {
												if (totalStart == 0) {
													groupListTotal.clear();
												}
											}
											for (CombinationModel infos : inflist) {
												if (ClickTabFlag == 1) {
													groupList.addLast(infos);
												} else if (ClickTabFlag == 2) {
													groupListOneMonth
															.addLast(infos);
												} else if (ClickTabFlag == 3) {
													groupListTotal
															.addLast(infos);
												}
											}
											// 添加完解析后的数据后刷新适配器
											if (ClickTabFlag == 1) {
												adapter.setList(groupList);
												// Each appended page moves the offset up by limit:
												// from 10, one more page moves todayStart to 20, and
												// the next pull-up asks for start 20.
												todayStart = todayStart + limit;
											} else if (ClickTabFlag == 2) {
												oneMonthAdapter
														.setList(groupListOneMonth);
												monthStart = monthStart + limit;
											} else if (ClickTabFlag == 3) {
												totalAdapter
														.setList(groupListTotal);
												totalStart = totalStart + limit;
											}
										}
									} catch (Exception e) {
									}
								} else {
									// A blank body also marks the current tab's paging as ended
									// and shows the failure toast.
									if (ClickTabFlag == 1) {
										ISCONTINUELOAD = false;
									} else if (ClickTabFlag == 2) {
										ISCONTINUELOADONEMONTH = false;
									} else if (ClickTabFlag == 3) {
										ISCONTINUELOADTOTAL = false;
									}
									if (ctx != null) {
										myToast.showShort(ctx.getResources()
												.getString(R.string.datafail));
									}
								}
							}

							@Override
							public void onFailure(String error, String msg) {
								super.onFailure(error, msg);
								// Unlike the first-page handler, a request failure here shows the
								// failure toast.
								if (ctx != null) {
									myToast.showShort(ctx.getResources()
											.getString(R.string.datafail));
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Only the refresh animation is ended; this handler does not touch
								// the spinners.
								if (ClickTabFlag == 1) {
									listinfos.onRefreshComplete();
								} else if (ClickTabFlag == 2) {
									oneMonthlistinfos.onRefreshComplete();
								} else if (ClickTabFlag == 3) {
									totallistinfos.onRefreshComplete();
								}
							}
						}));
	}

	/**
	 * 根据登录状态获取pkey并请求数据
	 * */
	private void showStarts(boolean isloginuser) {
		// With a usable stored key the list loads at once. Otherwise a key is fetched first with
		// the MyStocksChoiceAsyncTask marker, so the key callback then calls
		// getCombinationListData.
		if (isloginuser) {// 有登陆进入
			String pkey = Tools.getLoginPKey(this);
			if (!pkey.equals("app")) {
				getCombinationListData();
			} else {
				// The logged-in key request sends the stored login info as uid, with "app" as the
				// header key.
				String uid = Tools.getLoginInfoString(this);
				RequestParams params = new RequestParams();
				params.put("uid", uid);
				getLoginPkey(Constant.ACCOUNT_PKEY, params, "app",
						MyStocksChoiceAsyncTask);
			}
		} else {// 无登陆进入
			String disloginPkey = Tools.getDisLoginPKey(this);
			if (!disloginPkey.equals("app")) {
				getCombinationListData();
			} else {
				getNoLoginPkey(Constant.ACCESS_RECORD, "app",
						MyStocksChoiceAsyncTask);
			}
		}
	}

	/**
	 * 获取未登录用户的pkey
	 * */
	private void getNoLoginPkey(final String url, final String defaulKey,
			final String flagString) {
		// Follows the flow of getLoginPkey, but without query parameters. On code "200" the
		// message is stored as the non-login key and, for the marker flag, the list load follows;
		// failures leave the key as it was and load nothing.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, new LoadCacheResponseLoginouthandler(this,
				new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String message) {
						super.onSuccess(message);
						try {
							RespObj respObj = JsonTools.jsonStringToObject(
									message, RespObj.class);
							if (respObj != null
									&& respObj.getCode().equals("200")) {
								if (respObj.getMessage() != null) {
									Tools.setDisLoginPKey(
											OfficialCombinationActivity.this,
											respObj.getMessage().toString());
									if (flagString
											.equals(MyStocksChoiceAsyncTask)) {
										getCombinationListData();
									}
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(String error, String msg) {
						super.onFailure(error, msg);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}));
	}

	/**
	 * 重新加载组合列表
	 * */
	private void updateCombList() {
		// 用户是否登陆过标志位
		showUserisLogin();
		// Reads login state again, clears all tabs, reloads the current tab from offset 0 with the
		// matching key, then clears the static isupdate flag.
		init();
		showStarts(isloginuser);
		isupdate = false;
	}

}
