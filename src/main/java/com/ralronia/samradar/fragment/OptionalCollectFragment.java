/*
 * Shows four saved lists (stocks, investment strategies, combinations and researchers) in one
 * fragment, with header counters and tab rows that switch between them. When a phone number is
 * stored under "isLoginIn" in the "first_login" preferences, each list is fetched from the server
 * by that user id. Otherwise the list is built from local SQLite tables keyed by the application's
 * uuid. Inner AsyncTasks do the requests and then fill the adapters, counters, empty hints and
 * progress bars on the UI thread. The stock order is cached in the sortselectstock table as one
 * comma-joined code string per user, and that row is rewritten after every server load, drag or
 * delete. onCreateView must read the login state and open the database before any load starts, and
 * onResume repeats the loads each time the fragment returns.
 */
package com.ralronia.samradar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ComparatorAscNameSelectStock;
import com.ralronia.samradar.Tools.ComparatorAscPriceSelectStock;
import com.ralronia.samradar.Tools.ComparatorAscRatioSelectStock;
import com.ralronia.samradar.Tools.ComparatorDescNameSelectStock;
import com.ralronia.samradar.Tools.ComparatorDescPriceSelectStock;
import com.ralronia.samradar.Tools.ComparatorDescRatioSelectStock;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.AnalystsDetailActivity;
import com.ralronia.samradar.activity.AnalystsSortActivity;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.LoginActivity;
import com.ralronia.samradar.activity.SearchActivity;
import com.ralronia.samradar.activity.SettingsActivity;
import com.ralronia.samradar.activity.StockCombinationDetailActivity;
import com.ralronia.samradar.activity.StrategyDetailActivity;
import com.ralronia.samradar.activity.combination.CreateCombinationNameActivity;
import com.ralronia.samradar.adapter.optional.ListOptionalAnalystAdapter;
import com.ralronia.samradar.adapter.optional.ListOptionalCombinationAdapter;
import com.ralronia.samradar.adapter.optional.ListOptionalStockAdapter;
import com.ralronia.samradar.adapter.optional.ListOptionalStrategyAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.CombinationParser;
import com.ralronia.samradar.dao.StrategyCollectInfosParser;
import com.ralronia.samradar.httpUtils.HttpGetUtils;
import com.ralronia.samradar.javaBean.CombinationCollectObtain;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.OptionalResearcher;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.SearchValue;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.javaBean.StrategyCollectObtain;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 个股自选Fragment
 * 
 */
public class OptionalCollectFragment extends Fragment implements View.OnClickListener{

	private ImageView cursor;
	private ImageView stockcursor;
	private ImageView strategycursor;
	private ImageView combinationcursor;
	private ImageView analystcursor;
	/**
	 * Receives focus after a non-empty stock list is drawn and at the end of every onResume, which
	 * moves focus off the list rows.
	 */
	private ImageView imgbg;
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	/**
	 * Number of the tab now shown: 1 stocks, 2 strategies, 3 combinations, 4 researchers. Only the
	 * four showOptional*Data methods change it, and onCreateView resets it to 1.
	 */
	private int LIST_TYPE = 1;
	/**
	 * Tab that was shown before the latest switch. Each showOptional*Data method copies LIST_TYPE
	 * here before it overwrites LIST_TYPE, so switching from strategies to researchers leaves
	 * LIST_TYPE 4 and LAST_PAGE_CLICK 2.
	 */
	private int LAST_PAGE_CLICK = 1;


	/**
	 * The stock list accepts both drag reordering (onDrop) and swipe removal (onRemove). Both
	 * listeners edit companyRtdatas in place and then rewrite the cached order row.
	 */
	private DragSortListView lvSelectStocks;

	/**
	 * The researcher list registers only a remove listener, so its rows can be swiped out but not
	 * reordered.
	 */
	private DragSortListView lvSelectAnalystsList;
	private ListView lvSelectCombinationList;
	private ListView lvSelectStrategyList;

	/**
	 * Hint/link shown above the stock list in every load result. Clicking it opens SearchActivity,
	 * the same screen the row after the last stock opens.
	 */
	private TextView tvSelectStockShowFlag;
	/**
	 * Clicking this hint switches the host to the investment strategy screen; it stays visible in
	 * every strategy load outcome.
	 */
	private TextView tvSelectStrategyHowFlag;
	/**
	 * Clicking this hint switches the host to the combination screen, the same action as the row
	 * after the last combination.
	 */
	private TextView tvSelectCombinationHowFlag;
	/**
	 * Clicking this hint opens researcher sorting with the same extras as the row after the last
	 * researcher.
	 */
	private TextView tvSelectAnalystsFlag;
	private TextView optionalCombinationText;
	/**
	 * Each *Number view is a tab counter. The load tasks set it to the list size, or to "0" on an
	 * empty, null or failed result.
	 */
	private TextView optionalCombinationNumber;
	private TextView optionalStocksText;
	private TextView optionalStocksNumber;
	private TextView optionalStrategyText;
	private TextView optionalStrategyNumber;
	private TextView optionalAnalystText;
	private TextView optionalAnalystNumber;
	/**
	 * Clicking this starts combination creation when the user is signed in; otherwise it shows a
	 * login prompt dialog.
	 */
	private TextView optionalCreateCombination;
	//右侧表头
	private TextView stocksRatio;
	private TextView stocksPrice;
	private TextView stocksName;
	//更多自选股登录提示文字
	private TextView rightNowLogin;
	/**
	 * Shown together with rightNowLogin only while no user is signed in; onResume hides it after
	 * login.
	 */
	private TextView rightNowLoginHint;

	private LinearLayout layoutSelectStock;
	private LinearLayout layoutSelectStrategy;
	private LinearLayout layoutSelectCombination;
	private LinearLayout layoutAnalysts;
	/**
	 * Visible only while the stock counter is above zero; the load and delete paths hide it
	 * whenever the count becomes "0".
	 */
	private LinearLayout stockHintLayout;

	/**
	 * Only one of these four containers is visible at a time, chosen by the showOptional*Data
	 * method of the active tab.
	 */
	private FrameLayout replace_layout;
	private FrameLayout replace_analyst_layout;
	private FrameLayout replace_strategy_layout;
	private FrameLayout replace_combination_layout;

	private ListOptionalStockAdapter listStocksAdapter;
	private ListOptionalAnalystAdapter listAnalystsAdapter;
	private ListOptionalCombinationAdapter listCombinationAdapter;
	private ListOptionalStrategyAdapter listStrategyAdapter;

	private ProgressBar pbSelectStock;
	private ProgressBar pbSelectAnalysts;
	private ProgressBar pbSelectCombination;
	private ProgressBar pbSelectStrategy;

	private RelativeLayout optionalStocksLL;
	private RelativeLayout optionalStrategyLL;
	private RelativeLayout optionalCombinationLL;
	private RelativeLayout optionalAnalystLL;

	/**
	 * Stock tapped most recently. The item click handler builds it before it starts
	 * MyGetIndustryInfoAsyncTask, and that task passes it on as the "industry" extra.
	 */
	private StockBean myStockBean;

	/**
	 * Keys passed to resetOptionalText and reshowSetLayout. The strategy and combination values
	 * are the same strings that resetTabText compares as literals.
	 */
	private String STOCKS = "stocks"; // 自选股
	private String STRATEGY = "strategy"; // 投资策略
	private String COMBINATION = "combination"; // 米兰组合
	private String ANALYST = "analyst"; // 研究员

	private MyApplication myApplicationData;
	/**
	 * Both parsers turn the raw reply string of strategy and combination requests into typed
	 * lists. Their databases are closed in onDestroy.
	 */
	private StrategyCollectInfosParser paser;
	private CombinationParser comPaser;
	private MySearchTitle titleLayout;

	private ImageView user_icon;

	/**
	 * Identity used in every request and as the key of every local table row. It is the stored
	 * phone number when signed in and the application uuid otherwise, set by showUserisLogin and
	 * again by initData.
	 */
	String userid;
	private MyDatabaseHelper dbHelper;
	String uuid;
	String loginPhoneNumber;
	/**
	 * Rows of the local selectstock table. They are read only when no cached order row exists for
	 * a user who is not signed in.
	 */
	List<SearchValue> listSearchValues;

	/**
	 * Stock codes received as a JSON list in the "value" argument. An entry is removed when the
	 * user taps that stock, and the adapter is then told the data changed.
	 */
	private List<String> secsendflag;
	/**
	 * Researcher codes handled like secsendflag: a code is removed when its researcher row is
	 * opened.
	 */
	private List<String> anasendflag;

	//判断中间是否 切换
	final String[] REFREST = {"Stock","Strategy","Combination","Analysts"};
	/**
	 * REFREST names the tabs in the same order as LIST_TYPE, so REFREST[LIST_TYPE - 1] is the
	 * active tab. onResume reads currentTab to decide which list to reload.
	 */
	private String currentTab = REFREST[0];

	/**
	 * The call order matters here. showUserisLogin sets myApplicationData, uuid and userid, which
	 * initData and every loader read. initView binds the views that all later steps touch, and
	 * initSQLite opens dbHelper before initData queries it. The three final calls start background
	 * loads: the full researcher list, plus counter-only loads for strategies and combinations, so
	 * those tab counters fill in before the user opens them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.optional_collect_fragment, container, false);
		paser = new StrategyCollectInfosParser(getActivity());
		comPaser = new CombinationParser(getActivity());
		LIST_TYPE = 1;
		showUserisLogin();
		initTitle(view);
		initView(view);
		initSQLite();
		resetOptionalText(STOCKS);
		initData();
		setViewOnClick();
		reSetStockSortText(ALL);
		showAnalystData();
		showPreStrategyData();
		showPreCombinationData();
		return view;
	}

	/**
	 * Sets the title bar text and icons. The left button opens SettingsActivity and the right
	 * button opens SearchActivity.
	 */
	private void initTitle(View v) {
		titleLayout = (MySearchTitle) v.findViewById(R.id.fragment_optional_title);
		titleLayout.setSingleTextTtile("自选");
		titleLayout.setLeftBtnImg(R.drawable.navigation_bar_icon_setting);
		titleLayout.setRightBtnImg(R.drawable.navigation_bar_icon_search);
		titleLayout.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SettingsActivity.class);
				startActivity(intent);
			}
		});
		titleLayout.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentsearch = new Intent(getActivity(), SearchActivity.class);
				startActivity(intentsearch);
			}
		});
	}

	/**
	 * Wires row taps for all four lists. In each list, a position equal to the backing list's size
	 * is handled as the row after the last item and triggers an add or browse action instead of
	 * opening an item.
	 */
	private void setViewOnClick() {
		lvSelectStocks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
									int position, long arg3) {
				// Example: with three stocks, positions 0 to 2 open stock details, and position 3
				// opens SearchActivity to add another stock.
				if (position == companyRtdatas.size()) {
					Intent intent = new Intent(getActivity(),
							SearchActivity.class);
					startActivity(intent);
				} else {
					CompanyRtdata companyRtdata = (CompanyRtdata) listStocksAdapter
							.getItem(position);
					// The StockBean captures code, Chinese name, price and ratio before the
					// request starts, so the task's onPostExecute can hand it to the detail
					// screen.
					myStockBean = new StockBean(companyRtdata.getCode(), companyRtdata.getName()
							.getSzh(), companyRtdata.getPrice(), companyRtdata.getRatio());
					// The industry request carries one parameter, "secu", holding the tapped
					// stock's code.
					Map<String, String> map = new HashMap<String, String>();
					map.put("secu", companyRtdata.getCode());
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					list.add(map);
					new MyGetIndustryInfoAsyncTask().execute(
							"http://m.chinascopefinancial.com.cn/portalmobile/company/industry.json",
							list);
					// The tapped code is dropped from secsendflag and the list is redrawn while
					// the industry request is still running.
					secsendflag.remove(companyRtdata.getCode());
					listStocksAdapter.notifyDataSetChanged();

				}
			}
		});
		lvSelectAnalystsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// The row after the last researcher opens AnalystsSortActivity with type "2", skip
				// 0 and id "0", the same extras the tvSelectAnalystsFlag click sends.
				if(position == analystsRtdatas.size()){
					Intent intentSort = new Intent(getActivity(), AnalystsSortActivity.class);
					intentSort.putExtra("type", "2");
					intentSort.putExtra("skip", 0);
					intentSort.putExtra("id", "0");
					startActivity(intentSort);
				}else{
					Intent intent = new Intent(getActivity(), AnalystsDetailActivity.class);
					OptionalResearcher optionalResearcher = (OptionalResearcher) listAnalystsAdapter
							.getItem(position);
					intent.putExtra("id", optionalResearcher.getCode());
					startActivity(intent);
					// Opening a researcher removes its code from anasendflag, then redraws the
					// list.
					anasendflag.remove(optionalResearcher.getCode());
					listAnalystsAdapter.notifyDataSetChanged();
				}
			}
		});
		lvSelectCombinationList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter, View arg1,
											int position, long arg3) {
						// The row after the last combination first marks the host's combination
						// tab as selected and then replaces the host's id_viewpager container with
						// GroupStocksFragment.
						if(position == listCombinationObtains.size()){
							resetTabText(COMBINATION);
							OptionalCollectFragment.this.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.id_viewpager, new GroupStocksFragment()).commit();
						}else{
							// The detail screen receives the combination's id, name, owner uid and
							// deal value as extras.
							CombinationCollectObtain combinationObtain = (CombinationCollectObtain) listCombinationAdapter
									.getItem(position);
							Intent intent = new Intent(getActivity(),
									StockCombinationDetailActivity.class);
							intent.putExtra("combinationId",
									combinationObtain.getId());
							intent.putExtra("combinationName",
									combinationObtain.getName());
							intent.putExtra("useruid",
									combinationObtain.getUid());
							intent.putExtra("deal", combinationObtain.getDeal());
							startActivity(intent);
						}

					}
				});
		lvSelectStrategyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Log.i("geek", "自选股的点击位置position=" + position + ";;;;listStrategyObtains.size()=" + listStrategyObtains.size());
				// The row after the last strategy highlights the host's strategy tab and swaps
				// InvestmentStrategyFragment into id_viewpager.
				if (position == listStrategyObtains.size()) {
					resetTabText(STRATEGY);
					OptionalCollectFragment.this
							.getActivity()
							.getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.id_viewpager, new InvestmentStrategyFragment()).commit();
				} else {

					StrategyCollectObtain strategyObtain = (StrategyCollectObtain) listStrategyAdapter
							.getItem(position);
					Intent intent = new Intent(getActivity(),
							StrategyDetailActivity.class);
					intent.putExtra("strategyId", strategyObtain.getId());
					intent.putExtra("strategyName", strategyObtain.getName());
					startActivity(intent);
				}
			}
		});
	}


	/**
	 * Closes any helper left from an earlier call before opening a new one on "mystock.db3",
	 * version 1. onDestroy closes the final one.
	 */
	private void initSQLite() {
		if (dbHelper != null) {
			dbHelper.close();
		}
		dbHelper = new MyDatabaseHelper(getActivity(), "mystock.db3", 1);
	}

	/**
	 * Binds every view field and registers this fragment as click listener. secsendflag and
	 * anasendflag start as empty lists here, before initData may replace secsendflag from the
	 * arguments.
	 */
	private void initView(View view) {

		secsendflag = new ArrayList<String>();
		anasendflag = new ArrayList<String>();

		optionalAnalystNumber = (TextView) view.findViewById(R.id.optional_analyst_number);
		optionalAnalystText = (TextView) view.findViewById(R.id.optional_analyst_text);
		optionalCombinationNumber = (TextView) view.findViewById(R.id.optional_combination_number);
		optionalCombinationText = (TextView) view.findViewById(R.id.optional_combination_text);
		optionalStocksNumber = (TextView) view.findViewById(R.id.optional_stocks_number);
		optionalStocksText = (TextView) view.findViewById(R.id.optional_stocks_text);
		optionalStrategyNumber = (TextView) view.findViewById(R.id.optional_strategy_number);
		optionalStrategyText = (TextView) view.findViewById(R.id.optional_strategy_text);

		// Tapping one of these four header blocks switches tabs through onClick.
		optionalStocksLL = (RelativeLayout) view.findViewById(R.id.optional_stocks_ll);
		optionalStrategyLL = (RelativeLayout) view.findViewById(R.id.optional_strategy_ll);
		optionalCombinationLL = (RelativeLayout) view.findViewById(R.id.optional_combination_ll);
		optionalAnalystLL = (RelativeLayout) view.findViewById(R.id.optional_analyst_ll);

		optionalStocksLL.setOnClickListener(this);
		optionalStrategyLL.setOnClickListener(this);
		optionalCombinationLL.setOnClickListener(this);
		optionalAnalystLL.setOnClickListener(this);

		layoutSelectStock = (LinearLayout) view.findViewById(R.id.layout_selectstock);
		layoutSelectStrategy = (LinearLayout) view.findViewById(R.id.layout_selectstrategy);
		layoutSelectCombination = (LinearLayout) view.findViewById(R.id.layout_selectcombination);
		layoutAnalysts = (LinearLayout) view.findViewById(R.id.layout_analysts);

		// The drop and remove listeners are field initializers, so they already exist when
		// initView runs.
		lvSelectStocks =  (DragSortListView) view.findViewById(R.id.lv_selectstocklist);
		lvSelectStocks.setDivider(null);
		lvSelectStocks.setDropListener(onDrop);
		lvSelectStocks.setRemoveListener(onRemove);

		lvSelectAnalystsList = (DragSortListView) view.findViewById(R.id.lv_selectanalystslist);
		lvSelectAnalystsList.setRemoveListener(onAnalystsRemove);


		lvSelectCombinationList = (ListView) view.findViewById(R.id.lv_selectcombinationlist);
		lvSelectStrategyList = (ListView) view.findViewById(R.id.lv_selectstrategylist);

		tvSelectStockShowFlag = (TextView) view.findViewById(R.id.tv_selectstockshowflag);
		tvSelectStockShowFlag.setOnClickListener(this);
		tvSelectAnalystsFlag = (TextView) view.findViewById(R.id.tv_selectanalystsflag);
		tvSelectAnalystsFlag.setOnClickListener(this);
		tvSelectCombinationHowFlag = (TextView) view.findViewById(R.id.tv_selectcombinationhowflag);
		tvSelectCombinationHowFlag.setOnClickListener(this);
		tvSelectStrategyHowFlag = (TextView) view.findViewById(R.id.tv_selectstrategyhowflag);
		tvSelectStrategyHowFlag.setOnClickListener(this);
		optionalCreateCombination = (TextView) view.findViewById(R.id.optional_create_combination);
		optionalCreateCombination.setOnClickListener(this);
		pbSelectStock = (ProgressBar) view.findViewById(R.id.pb_selectstock);
		pbSelectAnalysts = (ProgressBar) view.findViewById(R.id.pb_selectanalysts);
		pbSelectStrategy = (ProgressBar) view.findViewById(R.id.pb_selectstrategy);
		pbSelectCombination = (ProgressBar) view.findViewById(R.id.pb_selectcombination);

		stocksRatio = (TextView) view.findViewById(R.id.stocks_ratio);
		stocksRatio.setOnClickListener(this);
		stocksPrice = (TextView) view.findViewById(R.id.stocks_price);
		stocksPrice.setOnClickListener(this);
		stocksName = (TextView) view.findViewById(R.id.stocks_name);
		stocksName.setOnClickListener(this);
		rightNowLogin = (TextView) view.findViewById(R.id.right_now_login);
		rightNowLoginHint = (TextView) view.findViewById(R.id.right_now_login_hint);

		stockcursor = (ImageView) view.findViewById(R.id.stockcursor);
		strategycursor = (ImageView) view.findViewById(R.id.strategycursor);
		combinationcursor = (ImageView) view.findViewById(R.id.combinationcursor);
		analystcursor = (ImageView) view.findViewById(R.id.analystcursor);

		imgbg = (ImageView) view.findViewById(R.id.imgbg);

		stockHintLayout  = (LinearLayout) view.findViewById(R.id.stock_hint_layout);

		user_icon = (ImageView) view.findViewById(R.id.user_icon);

		// The four replace_* containers are toggled by the showOptional*Data methods so that only
		// the active tab's container is visible.
		replace_layout = (FrameLayout) view.findViewById(R.id.replace_layout);
		replace_analyst_layout= (FrameLayout) view.findViewById(R.id.replace_analyst_layout);
		replace_strategy_layout= (FrameLayout) view.findViewById(R.id.replace_strategy_layout);
		replace_combination_layout= (FrameLayout) view.findViewById(R.id.replace_combination_layout);

	}

	/**
	 * 初始化动画
	 */
	private void InitImageView(View v) {
		cursor = (ImageView) v.findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.own_square_selected).getWidth();// 获取图片宽度
		offset = (Tools.screenW / 4 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置

	}

	/**
	 * 开始动画，把光标从上次选中的选项卡移到当前选项卡
	 */
	private void addAnimation() {
		int one = (offset * 2 + bmpW);                       // 移动一位的偏移量
		int two = (offset * 2 + bmpW) + (offset * 2 + bmpW);// 移动两位的偏移量
		int three = (offset * 2 + bmpW) + (offset * 2 + bmpW) + (offset * 2 + bmpW);

		Log.i("geek", "动画图片的宽=" + bmpW + ";;偏移的宽=" + offset + ";;;;宽1=" + one + ";;;;宽2=" + two + ";;;;宽3=" + three);

		try {
			Animation animation = null;
			if (LIST_TYPE == 1) {
				if (LAST_PAGE_CLICK == 2) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (LAST_PAGE_CLICK == 3) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (LAST_PAGE_CLICK == 4) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
			} else if (LIST_TYPE == 2) {
				if (LAST_PAGE_CLICK == 1) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (LAST_PAGE_CLICK == 3) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (LAST_PAGE_CLICK == 4) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}

			} else if (LIST_TYPE == 3) {
				if (LAST_PAGE_CLICK == 1) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (LAST_PAGE_CLICK == 2) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (LAST_PAGE_CLICK == 4) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}

			} else if (LIST_TYPE == 4) {
				if (LAST_PAGE_CLICK == 1) {
					animation = new TranslateAnimation(offset, three, 0, 0);
				} else if (LAST_PAGE_CLICK == 2) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (LAST_PAGE_CLICK == 3) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}

			}
			animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
			animation.setDuration(100);// 动画持续时间，单位为1/1000s
			cursor.startAnimation(animation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles taps on the header tabs, sort headers, hint links, login views and the
	 * create-combination button. The tab cases first reset the tab state and then reload that
	 * tab's list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.optional_create_combination:
				// Creating a combination needs a signed-in user. Otherwise a dialog offers
				// LoginActivity, and its cancel button does nothing.
				if(isLoginuser){
					Intent createCombName = new Intent(getActivity(), CreateCombinationNameActivity.class);
					startActivity(createCombName);
				}else{
					iphoneDialogBuilder idb = new iphoneDialogBuilder(getActivity());
					idb.setTitle("用户登录提示");
					idb.setMessage("用户登录才能创建组合,请点击登录！");
					idb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						}
					});
					idb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					idb.show();
				}
				break;
			case R.id.tv_selectanalystsflag:
				Intent intentSort = new Intent(getActivity(), AnalystsSortActivity.class);
				intentSort.putExtra("type", "2");
				intentSort.putExtra("skip", 0);
				intentSort.putExtra("id", "0");
				startActivity(intentSort);
				break;
			case R.id.tv_selectcombinationhowflag:
				resetTabText(COMBINATION);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.id_viewpager, new GroupStocksFragment()).commit();
				break;
			// Each sort header flips its own flag and sorts companyRtdatas in place. The flags
			// start false, so the first tap on "name" sets nameflag to true, shows "↑自选" and sorts
			// ascending; the second tap sorts descending. reSetStockSortText first clears the
			// arrows on the other two headers.
			case R.id.stocks_name:
				reSetStockSortText(OPTIONAL);
				// With a null or empty list, the other headers are reset but this header's flag
				// and text stay unchanged.
				if (companyRtdatas != null && companyRtdatas.size() > 0) {
					nameflag = !nameflag ? true : false;
					if (nameflag) {
						stocksName.setText("↑自选");
						Collections.sort(companyRtdatas, new ComparatorAscNameSelectStock());
						// A new adapter is built around the sorted list, and the list height is
						// recomputed by Tools.getTotalHeightofListView, as every path that changes
						// the stock list does.
						listStocksAdapter = new ListOptionalStockAdapter(getActivity());
						listStocksAdapter.setList(companyRtdatas);
						lvSelectStocks.setAdapter(listStocksAdapter);
						Tools.getTotalHeightofListView(lvSelectStocks);
					} else {
						stocksName.setText("↓自选");
						Collections.sort(companyRtdatas, new ComparatorDescNameSelectStock());
						listStocksAdapter = new ListOptionalStockAdapter(getActivity());
						listStocksAdapter.setList(companyRtdatas);
						lvSelectStocks.setAdapter(listStocksAdapter);
						Tools.getTotalHeightofListView(lvSelectStocks);
					}
				}
				break;
			case R.id.stocks_price:
				reSetStockSortText(PRICE);
				if (companyRtdatas != null && companyRtdatas.size() > 0) {
					// priceflag is independent of the other two flags, so a column keeps its last
					// direction when the user sorts by another column and comes back.
					priceflag = !priceflag ? true : false;
					if (priceflag) {
						stocksPrice.setText("↑股价");
						Collections.sort(companyRtdatas, new ComparatorAscPriceSelectStock());
						listStocksAdapter = new ListOptionalStockAdapter(getActivity());
						listStocksAdapter.setList(companyRtdatas);
						lvSelectStocks.setAdapter(listStocksAdapter);
						Tools.getTotalHeightofListView(lvSelectStocks);
					} else {
						stocksPrice.setText("↓股价");
						Collections.sort(companyRtdatas, new ComparatorDescPriceSelectStock());
						listStocksAdapter = new ListOptionalStockAdapter(getActivity());
						listStocksAdapter.setList(companyRtdatas);
						lvSelectStocks.setAdapter(listStocksAdapter);
						Tools.getTotalHeightofListView(lvSelectStocks);
					}
				}
				break;
			case R.id.stocks_ratio:
				reSetStockSortText(RATIO);
				if (companyRtdatas != null && companyRtdatas.size() > 0) {
					altitudeflag = !altitudeflag ? true : false;
					if (altitudeflag) {
						stocksRatio.setText("↑涨跌幅");
						Collections.sort(companyRtdatas, new ComparatorAscRatioSelectStock());
						listStocksAdapter = new ListOptionalStockAdapter(getActivity());
						listStocksAdapter.setList(companyRtdatas);
						lvSelectStocks.setAdapter(listStocksAdapter);
						Tools.getTotalHeightofListView(lvSelectStocks);
					} else {
						stocksRatio.setText("↓涨跌幅");
						Collections.sort(companyRtdatas, new ComparatorDescRatioSelectStock());
						listStocksAdapter = new ListOptionalStockAdapter(getActivity());
						listStocksAdapter.setList(companyRtdatas);
						lvSelectStocks.setAdapter(listStocksAdapter);
						Tools.getTotalHeightofListView(lvSelectStocks);
					}
				}
				break;
			case R.id.tv_selectstockshowflag:
				Intent intent1 = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent1);
				break;
			case R.id.tv_selectstrategyhowflag:
				resetTabText(STRATEGY);
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.id_viewpager, new InvestmentStrategyFragment()).commit();
				break;

			case R.id.user_icon:
				Intent logins = new Intent(getActivity(), LoginActivity.class);
				startActivity(logins);
				break;
			case R.id.right_now_login:
				Intent login = new Intent(getActivity(), LoginActivity.class);
				startActivity(login);
				break;
			// Each tab case calls showOptional*Data first, which updates the tab state, visibility
			// and colours and clears the other tabs' lists. It then calls show*Data to start a
			// fresh load for the chosen tab.
			case R.id.optional_stocks_ll:
			{
				showOptionalStocksData();
				showStocksData();

			}
			break;
			case R.id.optional_strategy_ll:
			{
				showOptionalStrategyData();
				showStrategyData();
			}
			break;
			case R.id.optional_combination_ll:
			{
				showOptionalCombinationData();
				showCombinationData();
			}
			break;
			case R.id.optional_analyst_ll:
			{
				showOptionalAnalystData();
				showAnalystData();
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Makes the stock tab active: shows its container, cursor and panel, and hides those of the
	 * other three tabs.
	 */
	private void showOptionalStocksData() {
		replace_layout.setVisibility(View.VISIBLE);
		replace_analyst_layout.setVisibility(View.GONE);
		replace_combination_layout.setVisibility(View.GONE);
		replace_strategy_layout.setVisibility(View.GONE);

		// Empties the in-memory lists of the three other tabs. They are loaded again when their
		// own tab is chosen, because every tab case calls its show*Data right after this.
		analystsRtdatas.clear();
		listCombinationObtains.clear();
		listStrategyObtains.clear();
		currentTab = REFREST[0];
		// The previous tab must be saved before LIST_TYPE is overwritten, otherwise
		// LAST_PAGE_CLICK would always equal the new tab.
		LAST_PAGE_CLICK = LIST_TYPE;
		LIST_TYPE = 1;
		stockcursor.setVisibility(View.VISIBLE);
		strategycursor.setVisibility(View.INVISIBLE);
		combinationcursor.setVisibility(View.INVISIBLE);
		analystcursor.setVisibility(View.INVISIBLE);
		resetOptionalText(STOCKS);
		reshowSetLayout(STOCKS);
	}

	private void showOptionalStrategyData() {
		replace_layout.setVisibility(View.GONE);
		replace_analyst_layout.setVisibility(View.GONE);
		replace_combination_layout.setVisibility(View.GONE);
		replace_strategy_layout.setVisibility(View.VISIBLE);

		// The strategy tab clears the stock, researcher and combination lists but keeps
		// listStrategyObtains, which showStrategyData replaces next.
		companyRtdatas.clear();
		analystsRtdatas.clear();
		listCombinationObtains.clear();
		currentTab = REFREST[1];
		LAST_PAGE_CLICK = LIST_TYPE;
		LIST_TYPE = 2;
		stockcursor.setVisibility(View.INVISIBLE);
		strategycursor.setVisibility(View.VISIBLE);
		combinationcursor.setVisibility(View.INVISIBLE);
		analystcursor.setVisibility(View.INVISIBLE);
		resetOptionalText(STRATEGY);
		reshowSetLayout(STRATEGY);
	}

	private void showOptionalCombinationData() {
		replace_layout.setVisibility(View.GONE);
		replace_analyst_layout.setVisibility(View.GONE);
		replace_combination_layout.setVisibility(View.VISIBLE);
		replace_strategy_layout.setVisibility(View.GONE);

		companyRtdatas.clear();
		analystsRtdatas.clear();
		listStrategyObtains.clear();
		// currentTab follows the same REFREST order, so a later onResume reloads combinations
		// while this tab is shown.
		currentTab = REFREST[2];
		LAST_PAGE_CLICK = LIST_TYPE;
		LIST_TYPE = 3;
		stockcursor.setVisibility(View.INVISIBLE);
		strategycursor.setVisibility(View.INVISIBLE);
		combinationcursor.setVisibility(View.VISIBLE);
		analystcursor.setVisibility(View.INVISIBLE);
		resetOptionalText(COMBINATION);
		reshowSetLayout(COMBINATION);
	}

	private void showOptionalAnalystData() {
		replace_combination_layout.setVisibility(View.GONE);
		replace_strategy_layout.setVisibility(View.GONE);
		replace_layout.setVisibility(View.GONE);
		replace_analyst_layout.setVisibility(View.VISIBLE);

		// The researcher tab keeps analystsRtdatas and clears the other three lists.
		companyRtdatas.clear();
		listCombinationObtains.clear();
		listStrategyObtains.clear();
		currentTab = REFREST[3];
		LAST_PAGE_CLICK = LIST_TYPE;
		LIST_TYPE = 4;
		stockcursor.setVisibility(View.INVISIBLE);
		strategycursor.setVisibility(View.INVISIBLE);
		combinationcursor.setVisibility(View.INVISIBLE);
		analystcursor.setVisibility(View.VISIBLE);
		resetOptionalText(ANALYST);
		reshowSetLayout(ANALYST);
	}

	/**
	 * Colours the chosen tab's counter and label with R.color.fce. The other three counters get
	 * group_listinfo_title and their labels get group_listinfos. A key matching none of the four
	 * constants changes nothing.
	 */
	private void resetOptionalText(String clickStr) {
		if(STOCKS.equals(clickStr)){
			optionalStocksNumber.setTextColor(getActivity().getResources().getColor(R.color.fce));
			optionalStocksText.setTextColor(getActivity().getResources().getColor(R.color.fce));
			optionalStrategyNumber.setTextColor(getActivity().getResources().getColor(R.color.group_listinfo_title));
			optionalStrategyText.setTextColor(getActivity().getResources().getColor(R.color.group_listinfos));
			optionalCombinationNumber.setTextColor(getActivity().getResources().getColor(R.color.group_listinfo_title));
			optionalCombinationText.setTextColor(getActivity().getResources().getColor(R.color.group_listinfos));
			optionalAnalystNumber.setTextColor(getActivity().getResources().getColor(R.color.group_listinfo_title));
			optionalAnalystText.setTextColor(getActivity().getResources().getColor(R.color.group_listinfos));
		} else if(STRATEGY.equals(clickStr)) {
			optionalStrategyNumber.setTextColor(getActivity().getResources().getColor(R.color.fce));
			optionalStrategyText.setTextColor(getActivity().getResources().getColor(R.color.fce));
			optionalStocksNumber.setTextColor(getActivity().getResources().getColor(R.color.group_listinfo_title));
			optionalStocksText.setTextColor(getActivity().getResources().getColor(R.color.group_listinfos));
			optionalCombinationNumber.setTextColor(getActivity().getResources().getColor(R.color.group_listinfo_title));
			optionalCombinationText.setTextColor(getActivity().getResources().getColor(R.color.group_listinfos));
			optionalAnalystNumber.setTextColor(getActivity().getResources().getColor(R.color.group_listinfo_title));
			optionalAnalystText.setTextColor(getActivity().getResources().getColor(R.color.group_listinfos));
		} else if(COMBINATION.equals(clickStr)) {
			optionalCombinationNumber.setTextColor(getActivity().getResources().getColor(R.color.fce));
			optionalCombinationText.setTextColor(getActivity().getResources().getColor(R.color.fce));
			optionalStocksNumber.setTextColor(getActivity().getResources().getColor(R.color.group_listinfo_title));
			optionalStocksText.setTextColor(getActivity().getResources().getColor(R.color.group_listinfos));
			optionalStrategyNumber.setTextColor(getActivity().getResources().getColor(R.color.group_listinfo_title));
			optionalStrategyText.setTextColor(getActivity().getResources().getColor(R.color.group_listinfos));
			optionalAnalystNumber.setTextColor(getActivity().getResources().getColor(R.color.group_listinfo_title));
			optionalAnalystText.setTextColor(getActivity().getResources().getColor(R.color.group_listinfos));
		} else if(ANALYST.equals(clickStr)) {
			optionalAnalystNumber.setTextColor(getActivity().getResources().getColor(R.color.fce));
			optionalAnalystText.setTextColor(getActivity().getResources().getColor(R.color.fce));
			optionalStocksNumber.setTextColor(getActivity().getResources().getColor(R.color.group_listinfo_title));
			optionalStocksText.setTextColor(getActivity().getResources().getColor(R.color.group_listinfos));
			optionalStrategyNumber.setTextColor(getActivity().getResources().getColor(R.color.group_listinfo_title));
			optionalStrategyText.setTextColor(getActivity().getResources().getColor(R.color.group_listinfos));
			optionalCombinationNumber.setTextColor(getActivity().getResources().getColor(R.color.group_listinfo_title));
			optionalCombinationText.setTextColor(getActivity().getResources().getColor(R.color.group_listinfos));
		}
	}

	/**
	 * Shows the panel of the chosen tab. The other three are made INVISIBLE rather than GONE, so
	 * they keep their layout space.
	 */
	private void reshowSetLayout(String str) {
		if (STOCKS.equals(str)) {
			layoutSelectStock.setVisibility(View.VISIBLE);
			layoutSelectStrategy.setVisibility(View.INVISIBLE);
			layoutSelectCombination.setVisibility(View.INVISIBLE);
			layoutAnalysts.setVisibility(View.INVISIBLE);

		} else if (STRATEGY.equals(str)) {
			layoutSelectStrategy.setVisibility(View.VISIBLE);
			layoutSelectStock.setVisibility(View.INVISIBLE);
			layoutSelectCombination.setVisibility(View.INVISIBLE);
			layoutAnalysts.setVisibility(View.INVISIBLE);
		} else if (COMBINATION.equals(str)) {
			layoutSelectCombination.setVisibility(View.VISIBLE);
			layoutSelectStock.setVisibility(View.INVISIBLE);
			layoutSelectStrategy.setVisibility(View.INVISIBLE);
			layoutAnalysts.setVisibility(View.INVISIBLE);
		} else if (ANALYST.equals(str)) {
			layoutAnalysts.setVisibility(View.VISIBLE);
			layoutSelectStock.setVisibility(View.INVISIBLE);
			layoutSelectStrategy.setVisibility(View.INVISIBLE);
			layoutSelectCombination.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 当前用户的Uid 以及电话号码
	 */
	private void showUserisLogin() {
		// A non-empty "isLoginIn" preference value counts as signed in, and that value becomes the
		// userid. An empty value falls back to the application uuid, and isLoginuser is then
		// false.
		myApplicationData = (MyApplication) getActivity().getApplication();
		uuid = myApplicationData.getUuid();
		loginPhoneNumber = getActivity().getSharedPreferences("first_login",
				Context.MODE_PRIVATE).getString("isLoginIn", "");
		if(!"".equals(loginPhoneNumber)){
			userid = loginPhoneNumber;
			isLoginuser = true;
		}else{
			userid = uuid;
			isLoginuser = false;
		}

	}
	/**
	 * 初始化数据
	 */
	Map<String,String> secusmap;
	/**
	 * Creates a fresh secusmap, then loads the stock list for the current identity. Fragment
	 * arguments may carry a "key" and "value" pair: "sc" reloads stocks after a stock change, "ac"
	 * does nothing, and any other key also loads nothing. A non-null bundle must contain "key",
	 * because key.equals is called on it directly.
	 */
	private void initData() {
		secusmap = new HashMap<String,String>();
		Bundle bundle = getArguments();
		if(bundle != null){
			// Any arguments set the application's rest flag. onResume skips its per-tab refresh
			// while that flag is true.
			myApplicationData.setRest(true);
			String key = bundle.getString("key");
			String value = bundle.getString("value");
			if(key.equals("ac")){
			}else if(key.equals("sc")){
				currentTab = REFREST[0];
				if(!"".equals(loginPhoneNumber)){
					// Only a signed-in user's secsendflag is replaced by the code list parsed from
					// "value". A user who is not signed in keeps the empty list made in initView.
					secsendflag = JsonTools.jsonStringToList(value,String.class);
					isLoginuser = true;
					userid = loginPhoneNumber;
					showLoginOptionalStocksData();
				}else{
					isLoginuser = false;
					userid = uuid;
					showLocalOptionalStocksData();
				}
			}
		}else {
			currentTab = REFREST[0];
			if(!"".equals(loginPhoneNumber)){
				isLoginuser = true;
				userid = loginPhoneNumber;
				showLoginOptionalStocksData();
			}else{
				isLoginuser = false;
				userid = uuid;
				showLocalOptionalStocksData();
			}
		}
	}

	/**
	 * Re-reads the login state, because the user may have signed in or out on another screen. It
	 * then reloads the stocks through initData and the other three lists, and sets up the login
	 * area to match. In the signed-out branch the user icon and the login text become login links.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		showUserisLogin();
		if(isLoginuser){
			user_icon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.userlogin_icon));
			initData();
			showStrategyData();
			showCombinationData();
			showAnalystData();
			rightNowLogin.setVisibility(View.VISIBLE);
			rightNowLoginHint.setVisibility(View.GONE);
			rightNowLogin.setBackground(null);
			// Masks a signed-in phone number for display. For example "13812345678" becomes "138"
			// + "****" + "5678". The stored value needs at least 11 characters, or substring
			// throws.
			String name = loginPhoneNumber.substring(0, 3) + "****" +loginPhoneNumber.substring(7, 11);
			rightNowLogin.setText(name);
			rightNowLogin.setTextColor(getActivity().getResources().getColor(R.color.white));
			rightNowLogin.setTextSize(16);
		}else{
			user_icon.setOnClickListener(this);
			user_icon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.own_pic_logout));
			initData();
			showStrategyData();
			showCombinationData();
			showAnalystData();
			rightNowLogin.setVisibility(View.VISIBLE);
			rightNowLoginHint.setVisibility(View.VISIBLE);
			rightNowLogin.setText("立即登录");
			rightNowLogin.setTextSize(14);
			rightNowLogin.setTextColor(getActivity().getResources().getColor(R.color.login_color));
			rightNowLogin.setBackground(getActivity().getResources().getDrawable(R.drawable.own_btn_login));
			rightNowLogin.setOnClickListener(this);
		}

		// When the rest flag is false, the sort headers are reset to plain text and the tab named
		// by currentTab is loaded again, even though the loads above already ran for every tab.
		if (!myApplicationData.isRest()) {
			reSetStockSortText(ALL);
			if(currentTab.equals(REFREST[0])){
				showStocksData();
			}else if(currentTab.equals(REFREST[3])){
				showAnalystData();
			}else if(currentTab.equals(REFREST[2])){
				showCombinationData();
			}else if(currentTab.equals(REFREST[1])){
				showStrategyData();
			}
		}
		imgbg.setFocusable(true);
		imgbg.requestFocus();
		imgbg.setFocusableInTouchMode(true);
	}

	/**
	 * Clears the sort arrows on the headers other than the one named. For example PRICE resets the
	 * name and ratio headers and leaves the price header to its click handler, while ALL resets
	 * all three headers.
	 */
	private void reSetStockSortText(String str){
		if (OPTIONAL.equals(str)) {
			stocksPrice.setText("股价");
			stocksRatio.setText("涨幅榜");
		} else if (PRICE.equals(str)) {
			stocksName.setText("自选");
			stocksRatio.setText("涨幅榜");
		} else if (RATIO.equals(str)) {
			stocksName.setText("自选");
			stocksPrice.setText("股价");
		}else if (ALL.equals(str)) {
			stocksPrice.setText("股价");
			stocksName.setText("自选");
			stocksRatio.setText("涨幅榜");
		}
	}

	/**
	 * Updates the host activity's bottom tabs before the container swap. It selects and colours
	 * the combination or strategy tab, then deselects and greys the own-list tab. The host layout
	 * must contain every id looked up here, or the calls on the null views throw.
	 */
	private void resetTabText(String choiceFlag) {

		if ("combination".equals(choiceFlag)) {
			getActivity().findViewById(R.id.stockcombination_layout).setSelected(true);
			ImageView iv_stockcombination = (ImageView) getActivity().findViewById(R.id.iv_stockcombination);
			TextView tv_stockcombination = (TextView) getActivity().findViewById(R.id.tv_stockcombination);

			iv_stockcombination.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.label_icon_zuhe_selected));
			tv_stockcombination.setTextColor(getActivity().getResources().getColor(R.color.fce));

		} else if ("strategy".equals(choiceFlag)) {
			ImageView iv_stockstrategy = (ImageView) getActivity().findViewById(R.id.iv_stockstrategy);
			TextView tv_stockstrategy = (TextView) getActivity().findViewById(R.id.tv_stockstrategy);
			iv_stockstrategy.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.label_icon_celue_selected));
			tv_stockstrategy.setTextColor(getActivity().getResources().getColor(R.color.fce));
			getActivity().findViewById(R.id.stockstrategy_layout).setSelected(true);

		}
		getActivity().findViewById(R.id.select_layout).setSelected(false);

		TextView tv_select = (TextView) getActivity().findViewById(R.id.tv_select);
		ImageView iv_select = (ImageView) getActivity().findViewById(R.id.iv_select);

		tv_select.setTextColor(getActivity().getResources().getColor(R.color.six));
		iv_select.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.label_icon_own_unselected));

	}

	/**
	 * 显示登录自选股
	 */
	private void showLoginOptionalStocksData() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userid);
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from sortselectstock where userid = ?", new String[]{userid});
			String string = "";
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// Column 2 is the code string, matching the insert layout (null id, userid,
					// codes). If several rows exist, the loop leaves the last row's value.
					string = cursor.getString(2);
				}
				// secusmap is one shared map. It is cleared so that it carries only the "secus"
				// key when MyStockInfoAsyncTask reads it.
				secusmap.clear();
				secusmap.put("secus", string);
				new MyStockInfoAsyncTask()
						.execute("http://m.chinascopefinancial.com.cn/portalmobile/company/rtdata.json",
								secusmap);
			}else {
				new MyCompanyScreenAsyncTask()
						.execute(
								"http://m.chinascopefinancial.com.cn/portalmobile/company/screen.json",
								map);

			}
			cursor.close();
		}catch (Exception e){

		}
	}

	/**
	 * 显示本地自选股
	 */
	private void showLocalOptionalStocksData() {
		try {

			Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from sortselectstock where userid = ?", new String[]{userid});
			String string = "";
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					string = cursor.getString(2);

				}
				secusmap.clear();
				secusmap.put("secus", string);
				new MyStockInfoAsyncTask()
						.execute("http://m.chinascopefinancial.com.cn/portalmobile/company/rtdata.json",
								secusmap);


			}else {
				try {
					// With no cached order, the codes come from selectstock rows for this user, in
					// the order returned by the query.
					Cursor cursornew = dbHelper.getReadableDatabase().rawQuery("select * from selectstock where userid = ?", new String[]{userid});
					listSearchValues = Tools.converCursorToList(cursornew);
					cursornew.close();
					if (listSearchValues.size() != 0) {
						tvSelectStockShowFlag.setVisibility(View.VISIBLE);
						lvSelectStocks.setVisibility(View.VISIBLE);
						String str = "";
						for (int i = 0; i < listSearchValues.size(); i++) {
							// Each code is followed by a comma, so the codes "600000" and "000001"
							// give "600000,000001,". The same trailing-comma format is written by
							// every other path that caches the order.
							str += listSearchValues.get(i).getCode() + ",";

						}
						// Inserting the cache row here means the next load for this user takes the
						// first branch and keeps any later reordering.
						dbHelper.getReadableDatabase().execSQL(
								"insert into sortselectstock values(null,?,?)",
								new String[]{userid, str});
						secusmap.put("secus", str);
						new MyStockInfoAsyncTask()
								.execute("http://m.chinascopefinancial.com.cn/portalmobile/company/rtdata.json",
										secusmap);

					} else {
						// With no saved stocks, only the hint stays visible and the counter reads
						// "0".
						tvSelectStockShowFlag.setVisibility(View.VISIBLE);
						lvSelectStocks.setVisibility(View.GONE);
						optionalStocksNumber.setText("0");
						stockHintLayout.setVisibility(View.GONE);
						Log.i("companyRtdatas", "showLocalOptionalStocksData；cursornew；companyRtdatas.size()=" + companyRtdatas.size());
					}
				}catch (Exception e){
					if (getActivity() != null) {
						Tools.toastShow(getActivity(), getActivity().getResources().getString(R.string.datafail));
					}
				}

			}
			cursor.close();

		}catch (Exception e){
			if (getActivity() != null) {
				Tools.toastShow(getActivity(), getActivity().getResources().getString(R.string.datafail));
			}
		}
	}

	/**
	 * 显示登录自选投资策略
	 */
	private void showLoginOptionalStrategyData() {
		// A signed-in user's strategies are listed by the server from the userid alone.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		new MyStrategyObtionAsyncTask().execute(
				Constant.STRATEGY_COLLECT_OBTAIN, map);
	}

	/**
	 * 显示本地自选投资策略
	 */
	private void showLocalOptionalStrategyData() {
		// Reads the saved strategy rows into listStrategyObtains, then asks the server for their
		// current data. The ids keep a trailing comma, so ids 12 and 15 are sent as "12,15,". With
		// no rows, ids is an empty string.
		try {
			Cursor cursorstrategy = dbHelper.getReadableDatabase().rawQuery("select * from selectstrategy where userid =?", new String[]{userid});
			listStrategyObtains = Tools.converCursorToStrategyCollectObtainList(cursorstrategy);
			cursorstrategy.close();
			String ids = "";
			for (int i = 0; i < listStrategyObtains.size(); i++) {
				ids += (listStrategyObtains.get(i).getId() + ",");
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("ids", ids);
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			list.add(map);
			new MyLocalStrategyScreenAsyncTask().execute(
					Constant.STRATEGY_COLLECT_YIELD, list);
		}catch (Exception e){

		}
	}

	/**
	 * 显示登录自选米兰组合
	 */
	private void showLoginOptionalCombinationData() {
		// A signed-in user's combinations come from the server by userid; the reply is parsed in
		// MyCombinationObtionAsyncTask.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		new MyCombinationObtionAsyncTask().execute(
				Constant.COMBINATION_COLLECT_OBTAIN, map);

	}

	/**
	 * 显示本地自选米兰组合
	 */
	private void showLocalOptionalCombinationData() {
		// Works like the local strategy load: the saved combination rows fill
		// listCombinationObtains, and their ids joined with a trailing comma are sent as "ids".
		try {
			Cursor cursorcombination = dbHelper.getReadableDatabase().rawQuery("select * from selectcombination where userid =?", new String[]{userid});
			listCombinationObtains = Tools.converCursorToCollectObtainList(cursorcombination);
			cursorcombination.close();
			String ids = "";
			for (int i = 0; i < listCombinationObtains.size(); i++) {
				ids += (listCombinationObtains.get(i).getId() + ",");
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("ids", ids);
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			list.add(map);
			new MyLocalCombinationScreenAsyncTask().execute(
					Constant.COMBINATION_COLLECT_YIELD, list);
		}catch (Exception e){

		}

	}

	/**
	 * 显示登录自选研究员
	 */
	private void showLoginOptionalAnalystData() {
		// Sends two parameters, userid and the researcher type held in the type field, to the
		// screen endpoint. The reply fills the full list in MyResearchScreenAsyncTask.
		List<Map<String, String>> listresearcherscreen = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		Map<String, String> typeMap = new HashMap<String, String>();
		typeMap.put("type", type);
		listresearcherscreen.add(map);
		listresearcherscreen.add(typeMap);
		new MyResearchScreenAsyncTask()
				.execute("http://m.chinascopefinancial.com.cn/portalmobile/researcher/screen",
						listresearcherscreen);
	}

	/**
	 * 显示本地自选研究员
	 */
	List<String> searchvalue = new ArrayList<String>();
	/**
	 * Joins the saved researcher codes without a trailing comma, so "a1" and "b2" give "a1,b2". No
	 * rows give an empty "codes" value. The type parameter goes with the codes, as in the
	 * signed-in request.
	 */
	private void showLocalOptionalAnalystData() {
		try{
			String str = "";
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from selectanalysts where userid = ?", new String[]{userid});
			searchvalue = Tools.converCursorToString(cursor);
			cursor.close();
			for (int i = 0; i < searchvalue.size(); i++) {
				if (i == searchvalue.size() - 1) {
					str += searchvalue.get(i);
				} else {

					str += (searchvalue.get(i) + ",");
				}
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("codes", str);
			Map<String, String> typemap = new HashMap<String, String>();
			typemap.put("type", type);
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			list.add(map);
			list.add(typemap);
			new MyLocalResearchScreenAsyncTask()
					.execute("http://m.chinascopefinancial.com.cn/portalmobile/researcher/baseInfo",
							list);

		}catch (Exception e){

		}
	}

	/**
	 * Backing list for the stock tab. The load tasks replace it with each new Gson result and
	 * build a new adapter around it. Sorting, dropping and removing edit it in place, and a tab
	 * switch clears it.
	 */
	List<CompanyRtdata> companyRtdatas = new ArrayList<CompanyRtdata>();
	/**
	 * 显示投资股票数据
	 */
	private void showStocksData() {
		// Chooses the server or local stock loader from isLoginuser, which showUserisLogin or
		// initData must have set first.
		if (isLoginuser) {
			showLoginOptionalStocksData();
		} else {
			showLocalOptionalStocksData();
		}
	}

	/**
	 * 显示投资策略数据
	 */
	private void showStrategyData() {
		if (isLoginuser) {
			showLoginOptionalStrategyData();
		} else {
			showLocalOptionalStrategyData();
		}
	}

	/**
	 * 显示米兰组合
	 */
	private void showCombinationData() {
		if (isLoginuser) {
			showLoginOptionalCombinationData();
		} else {
			showLocalOptionalCombinationData();
		}
	}

	/**
	 * 显示研究员
	 */
	private void showAnalystData() {
		if (isLoginuser) {
			showLoginOptionalAnalystData();
		} else {
			showLocalOptionalAnalystData();
		}
	}

	/**
	 * 显示投资策略数据
	 */
	private void showPreStrategyData() {
		// The Pre* loaders run once from onCreateView. Their tasks only set the counter and never
		// touch the strategy or combination list views.
		if (isLoginuser) {
			showPreLoginOptionalStrategyData();
		} else {
			showPreLocalOptionalStrategyData();
		}
	}

	/**
	 * 显示预加载本地自选投资策略
	 */
	private void showPreLocalOptionalStrategyData() {
		try {
			Cursor cursorstrategy = dbHelper.getReadableDatabase().rawQuery("select * from selectstrategy where userid =?", new String[]{userid});
			listStrategyObtains = Tools.converCursorToStrategyCollectObtainList(cursorstrategy);
			cursorstrategy.close();
			String ids = "";
			for (int i = 0; i < listStrategyObtains.size(); i++) {
				ids += (listStrategyObtains.get(i).getId() + ",");
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("ids", ids);
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			list.add(map);
			new MyPreLocalStrategyScreenAsyncTask().execute(
					Constant.STRATEGY_COLLECT_YIELD, list);
		}catch (Exception e){

		}
	}

	/**
	 * 显示预加载登录自选投资策略
	 */
	private void showPreLoginOptionalStrategyData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		new MyPreStrategyObtionAsyncTask().execute(
				Constant.STRATEGY_COLLECT_OBTAIN, map);
	}

	/**
	 * 显示米兰组合
	 */
	private void showPreCombinationData() {
		if (isLoginuser) {
			showPreLoginOptionalCombinationData();
		} else {
			showPreLocalOptionalCombinationData();
		}
	}
	/**
	 * 显示预加载登录自选米兰组合
	 */
	private void showPreLoginOptionalCombinationData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		new MyPreCombinationObtionAsyncTask().execute(
				Constant.COMBINATION_COLLECT_OBTAIN, map);

	}

	/**
	 * 显示预加载本地自选米兰组合
	 */
	private void showPreLocalOptionalCombinationData() {
		try {
			Cursor cursorcombination = dbHelper.getReadableDatabase().rawQuery("select * from selectcombination where userid =?", new String[]{userid});
			listCombinationObtains = Tools.converCursorToCollectObtainList(cursorcombination);
			cursorcombination.close();
			String ids = "";
			for (int i = 0; i < listCombinationObtains.size(); i++) {
				ids += (listCombinationObtains.get(i).getId() + ",");
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("ids", ids);
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			list.add(map);
			new MyPreLocalCombinationScreenAsyncTask().execute(
					Constant.COMBINATION_COLLECT_YIELD, list);
		}catch (Exception e){

		}

	}

	/**
	 * 显示研究员
	 */
	private void showPreAnalystData() {
		if (isLoginuser) {
			showPreLoginOptionalAnalystData();
		} else {
			showPreLocalOptionalAnalystData();
		}
	}

	/**
	 * 显示预加载登录自选研究员
	 */
	private void showPreLoginOptionalAnalystData() {
		List<Map<String, String>> listresearcherscreen = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		Map<String, String> typeMap = new HashMap<String, String>();
		typeMap.put("type", type);
		listresearcherscreen.add(map);
		listresearcherscreen.add(typeMap);
		new MyPreResearchScreenAsyncTask()
				.execute("http://m.chinascopefinancial.com.cn/portalmobile/researcher/screen",
						listresearcherscreen);
	}

	/**
	 * 显示预加载本地自选研究员
	 */
	private void showPreLocalOptionalAnalystData() {
		try {
			String str = "";
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from selectanalysts where userid = ?", new String[]{userid});
			searchvalue = Tools.converCursorToString(cursor);
			cursor.close();
			for (int i = 0; i < searchvalue.size(); i++) {
				if (i == searchvalue.size() - 1) {
					str += searchvalue.get(i);
				} else {

					str += (searchvalue.get(i) + ",");
				}
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("codes", str);
			Map<String, String> typemap = new HashMap<String, String>();
			typemap.put("type", type);
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			list.add(map);
			list.add(typemap);
			new MyPreResearchScreenAsyncTask()
					.execute("http://m.chinascopefinancial.com.cn/portalmobile/researcher/baseInfo",
							list);

		}catch (Exception e){

		}
	}

	/**
	 * 活动销毁时
	 */
	@Override
	public void onDestroy() {
		// Releases the SQLite helper and both parsers' databases. Nothing here cancels load tasks
		// still running.
		super.onDestroy();
		if (dbHelper != null) {
			dbHelper.close();
		}
		if (comPaser != null) {
			comPaser.closeDatabase();
		}
		if (paser != null) {
			paser.closeDatabase();
		}
	}

	/**
	 * 获取登录自选研究员List
	 */
	List<OptionalResearcher> analystsRtdatas = new ArrayList<OptionalResearcher>();
	/**
	 * Starts false and is recomputed by showUserisLogin and initData. All branching between server
	 * and local storage reads it.
	 */
	boolean isLoginuser = false;
	/**
	 * Set to true when a signed-in stock delete is sent. MyCompanyScreenAsyncTask reads it when a
	 * reply arrives without a message.
	 */
	boolean isexits = false;
	/**
	 * Loads the signed-in user's researchers. params[0] is the URL and params[1] the list of
	 * parameter maps; the GET reply string is handled on the UI thread.
	 */
	class MyResearchScreenAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
			pbSelectAnalysts.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];


			// 发送请求
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty reply string leaves the list and counter as they were; only the progress
			// bar is hidden at the end.
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					// A reply counts as a success only when its code is "200" and its message is
					// non-null. Any other reply shows the empty hint and a counter of "0".
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						// The message object is serialized back to JSON and read again through
						// Gson's TypeToken, which yields a typed List of OptionalResearcher.
						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
						Gson gson = new Gson();

						analystsRtdatas = gson.fromJson(jsonString, new TypeToken<List<OptionalResearcher>>() {
						}.getType());
						if (analystsRtdatas != null) {
							// An empty result still gets an adapter, so later swipe and tap
							// handlers find one, but the list view is hidden and the counter reads
							// "0".
							if(analystsRtdatas.size() == 0){
								tvSelectAnalystsFlag.setVisibility(View.VISIBLE);
								lvSelectAnalystsList.setVisibility(View.GONE);
								optionalAnalystNumber.setText("0");
								listAnalystsAdapter = new ListOptionalAnalystAdapter(getActivity());
								listAnalystsAdapter.setList(analystsRtdatas);
								lvSelectAnalystsList.setAdapter(listAnalystsAdapter);
								Tools.getTotalHeightofListView(lvSelectAnalystsList);
							}else {
								tvSelectAnalystsFlag.setVisibility(View.VISIBLE);
								lvSelectAnalystsList.setVisibility(View.VISIBLE);
								listAnalystsAdapter = new ListOptionalAnalystAdapter(getActivity());
								listAnalystsAdapter.setList(analystsRtdatas);
								lvSelectAnalystsList.setAdapter(listAnalystsAdapter);
								optionalAnalystNumber.setText(analystsRtdatas.size()+"");
								Tools.getTotalHeightofListView(lvSelectAnalystsList);
							}

						} else {
							tvSelectAnalystsFlag.setVisibility(View.VISIBLE);
							lvSelectAnalystsList.setVisibility(View.GONE);
							optionalAnalystNumber.setText("0");
						}
					} else {
						tvSelectAnalystsFlag.setVisibility(View.VISIBLE);
						lvSelectAnalystsList.setVisibility(View.GONE);
						optionalAnalystNumber.setText("0");
					}
				} catch (Exception e) {
					// A malformed reply, or a failure anywhere in the success branch, shows the
					// data-failure toast only while the fragment is still attached.
					if (getActivity() != null) {
						Tools.toastShow(getActivity(), getActivity().getResources().getString(R.string.datafail));
					}
				}
			}
			pbSelectAnalysts.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取本地自选研究员List
	 */
	class MyLocalResearchScreenAsyncTask extends AsyncTask<Object, Void, String> {
		/**
		 * Same reply handling as MyResearchScreenAsyncTask. Only the request differs: it looks up
		 * the codes saved locally instead of the user's server list.
		 */
		@Override
		protected void onPreExecute() {
			pbSelectAnalysts.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];


			// 发送请求
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
						Gson gson = new Gson();

						analystsRtdatas = gson.fromJson(jsonString, new TypeToken<List<OptionalResearcher>>() {
						}.getType());
						if (analystsRtdatas != null) {
							if(analystsRtdatas.size() == 0){
								tvSelectAnalystsFlag.setVisibility(View.VISIBLE);
								lvSelectAnalystsList.setVisibility(View.GONE);
								optionalAnalystNumber.setText("0");
								listAnalystsAdapter = new ListOptionalAnalystAdapter(getActivity());
								listAnalystsAdapter.setList(analystsRtdatas);
								lvSelectAnalystsList.setAdapter(listAnalystsAdapter);
								Tools.getTotalHeightofListView(lvSelectAnalystsList);
							}else {
								tvSelectAnalystsFlag.setVisibility(View.VISIBLE);
								lvSelectAnalystsList.setVisibility(View.VISIBLE);
								listAnalystsAdapter = new ListOptionalAnalystAdapter(getActivity());
								listAnalystsAdapter.setList(analystsRtdatas);
								lvSelectAnalystsList.setAdapter(listAnalystsAdapter);
								optionalAnalystNumber.setText(analystsRtdatas.size() + "");
								Tools.getTotalHeightofListView(lvSelectAnalystsList);
							}

						} else {
							tvSelectAnalystsFlag.setVisibility(View.VISIBLE);
							lvSelectAnalystsList.setVisibility(View.GONE);
							optionalAnalystNumber.setText("0");
						}
					} else {
						tvSelectAnalystsFlag.setVisibility(View.VISIBLE);
						lvSelectAnalystsList.setVisibility(View.GONE);
						optionalAnalystNumber.setText("0");
					}
				} catch (Exception e) {
					if (getActivity() != null) {
						Tools.toastShow(
								getActivity(),
								getActivity().getResources().getString(R.string.datafail));
					}
				}
			}
			pbSelectAnalysts.setVisibility(View.GONE);
		}
	}

	/**
	 * 预加载登录自选研究员数量
	 */
	class MyPreResearchScreenAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
			pbSelectAnalysts.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];


			// 发送请求
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
						Gson gson = new Gson();

						analystsRtdatas = gson.fromJson(jsonString, new TypeToken<List<OptionalResearcher>>() {
						}.getType());
						if (analystsRtdatas != null) {
							optionalAnalystNumber.setText(analystsRtdatas.size()+"");
						} else {
							optionalAnalystNumber.setText("0");
						}
					} else {
						optionalAnalystNumber.setText("0");
					}
				} catch (Exception e) {
				}
			}else{
				optionalAnalystNumber.setText("0");
			}
			pbSelectAnalysts.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取本地自选投资策略List
	 */
	class MyLocalStrategyScreenAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
			pbSelectStrategy.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];


			// 发送请求
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						try {


							// Replaces the list read from the database with the parsed server
							// result; a parse failure keeps the database list.
							listStrategyObtains = paser.showStrategyListInfos(getActivity(), result);
							if (listStrategyObtains != null) {
							if (listStrategyObtains.size() == 0) {
								tvSelectStrategyHowFlag.setVisibility(View.VISIBLE);
							} else {
								tvSelectStrategyHowFlag.setVisibility(View.VISIBLE);
							}
							lvSelectStrategyList.setVisibility(View.VISIBLE);
							listStrategyAdapter = new ListOptionalStrategyAdapter(getActivity());
							listStrategyAdapter.setList(listStrategyObtains);
							lvSelectStrategyList.setAdapter(listStrategyAdapter);
							Tools.getTotalHeightofListView(lvSelectStrategyList);
						} else {
							tvSelectStrategyHowFlag.setVisibility(View.VISIBLE);
						}
						} catch (Exception e) {
							if (getActivity() != null) {
								Tools.toastShow(
										getActivity(),
										getActivity().getResources().getString(R.string.datafail));
							}
						}

					} else {
						tvSelectStrategyHowFlag.setVisibility(View.VISIBLE);
						lvSelectStrategyList.setVisibility(View.GONE);
					}
					// The counter is set after both branches. If the server answers with a code
					// other than "200", the counter shows the size of the list read from the
					// database. For example, 3 saved rows give "3".
					if (listStrategyObtains != null) {
						optionalStrategyNumber.setText(listStrategyObtains.size()+"");
					} else {
						optionalStrategyNumber.setText("0");
					}

				} catch (Exception e) {
					if (getActivity() != null) {
						Tools.toastShow(
								getActivity(),
								getActivity().getResources().getString(R.string.datafail));
					}
				}
			}
			pbSelectStrategy.setVisibility(View.GONE);
		}
	}


	/**
	 * 预加载本地自选投资策略数量
	 */
	class MyPreLocalStrategyScreenAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
			pbSelectStrategy.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];


			// 发送请求
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						try {


							listStrategyObtains = paser.showStrategyListInfos(getActivity(), result);
							if (listStrategyObtains != null) {
								optionalStrategyNumber.setText(listStrategyObtains.size()+"");
							} else {
								optionalStrategyNumber.setText("0");
							}
						} catch (Exception e) {
							if (getActivity() != null) {
								Tools.toastShow(
										getActivity(),
										getActivity().getResources().getString(R.string.datafail));
							}
						}

					} else {
						optionalStrategyNumber.setText("0");
					}

				} catch (Exception e) {
					if (getActivity() != null) {
						Tools.toastShow(
								getActivity(),
								getActivity().getResources().getString(R.string.datafail));
					}
				}
			}else{
				optionalStrategyNumber.setText("0");
			}
			pbSelectStrategy.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取登录自选投资策略List
	 */
	class MyStrategyObtionAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
			pbSelectStrategy.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			Map map = (Map<String, String>) params[1];
			List<Map<String, String>> param = new ArrayList<Map<String, String>>();
			param.add(map);


			// 发送请求
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						try {
							listStrategyObtains = paser.showStrategyListInfos(getActivity(), result);
							if (listStrategyObtains != null) {
							// An empty or null parsed list hides the strategy list and sets the
							// counter to "0". A non-empty list gets a new adapter and a recomputed
							// list height.
							if (listStrategyObtains.size() == 0) {
								tvSelectStrategyHowFlag.setVisibility(View.VISIBLE);
								lvSelectStrategyList.setVisibility(View.GONE);
								optionalStrategyNumber.setText("0");
							} else {
								tvSelectStrategyHowFlag.setVisibility(View.VISIBLE);
								lvSelectStrategyList.setVisibility(View.VISIBLE);
								listStrategyAdapter = new ListOptionalStrategyAdapter(getActivity());
								listStrategyAdapter.setList(listStrategyObtains);
								lvSelectStrategyList.setAdapter(listStrategyAdapter);
								optionalStrategyNumber.setText(listStrategyObtains.size() + "");
								Tools.getTotalHeightofListView(lvSelectStrategyList);
							}
						} else {
							tvSelectStrategyHowFlag.setVisibility(View.VISIBLE);
							lvSelectStrategyList.setVisibility(View.GONE);
							optionalStrategyNumber.setText("0");
						}
						} catch (Exception e) {
							if (getActivity() != null) {
								Tools.toastShow(
										getActivity(),
										getActivity().getResources().getString(R.string.datafail));
							}
						}

					} else {
						tvSelectStrategyHowFlag.setVisibility(View.VISIBLE);
						lvSelectStrategyList.setVisibility(View.GONE);
						optionalStrategyNumber.setText("0");
					}
				} catch (Exception e) {
					if (getActivity() != null) {
						Tools.toastShow(
								getActivity(),
								getActivity().getResources().getString(R.string.datafail));
					}
				}
			}
			pbSelectStrategy.setVisibility(View.GONE);
		}
	}

	/**
	 * 预加载登录自选投资策略数量
	 */
	class MyPreStrategyObtionAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
			pbSelectStrategy.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			Map map = (Map<String, String>) params[1];
			List<Map<String, String>> param = new ArrayList<Map<String, String>>();
			param.add(map);


			// 发送请求
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						try {
							listStrategyObtains = paser.showStrategyListInfos(getActivity(), result);
							if (listStrategyObtains != null) {
								optionalStrategyNumber.setText(listStrategyObtains.size()+"");
							} else {
								optionalStrategyNumber.setText("0");
							}
						} catch (Exception e) {
							if (getActivity() != null) {
								Tools.toastShow(
										getActivity(),
										getActivity().getResources().getString(R.string.datafail));
							}
						}

					} else {
						optionalStrategyNumber.setText("0");
					}
				} catch (Exception e) {
					if (getActivity() != null) {
						Tools.toastShow(
								getActivity(),
								getActivity().getResources().getString(R.string.datafail));
					}
				}
			}else {
				optionalStrategyNumber.setText("0");
			}
			pbSelectStrategy.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取登录自选米兰组合List
	 */

	List<CombinationCollectObtain> listCombinationObtains = new ArrayList<CombinationCollectObtain>();
	/**
	 * Loads a signed-in user's combinations. comPaser parses the whole reply, and an empty or null
	 * result hides the list and sets the counter to "0".
	 */
	class MyCombinationObtionAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
			pbSelectCombination.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			Map map = (Map<String, String>) params[1];
			List<Map<String, String>> param = new ArrayList<Map<String, String>>();
			param.add(map);


			// 发送请求
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						try {
							listCombinationObtains = comPaser.showGroupListInfos(getActivity(), result);
							if (listCombinationObtains != null) {
							if (listCombinationObtains.size() == 0) {
								tvSelectCombinationHowFlag.setVisibility(View.VISIBLE);
								lvSelectCombinationList.setVisibility(View.GONE);
								optionalCombinationNumber.setText("0");
							} else {
								tvSelectCombinationHowFlag.setVisibility(View.VISIBLE);
								lvSelectCombinationList.setVisibility(View.VISIBLE);
								listCombinationAdapter = new ListOptionalCombinationAdapter(getActivity());
								listCombinationAdapter.setList(listCombinationObtains);
								lvSelectCombinationList.setAdapter(listCombinationAdapter);
								optionalCombinationNumber.setText(listCombinationObtains.size() + "");
								Tools.getTotalHeightofListView(lvSelectCombinationList);
							}
						} else {
							tvSelectCombinationHowFlag.setVisibility(View.VISIBLE);
							lvSelectCombinationList.setVisibility(View.GONE);
							optionalCombinationNumber.setText("0");
						}
						} catch (Exception e) {
							if (getActivity() != null) {
								Tools.toastShow( getActivity(), getActivity().getResources().getString(R.string.datafail));
							}
						}
					} else {
						tvSelectCombinationHowFlag.setVisibility(View.VISIBLE);
						lvSelectCombinationList.setVisibility(View.GONE);
						optionalCombinationNumber.setText("0");
					}
				} catch (Exception e) {
					if (getActivity() != null) {
						Tools.toastShow(
								getActivity(),
								getActivity().getResources().getString(R.string.datafail));
					}
				}
			}
			pbSelectCombination.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取本地自选米兰组合List
	 */
	class MyLocalCombinationScreenAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
			pbSelectCombination.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];


			// 发送请求
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						try {
							listCombinationObtains = comPaser.showGroupListInfos(getActivity(), result);
							if (listCombinationObtains != null) {
								if (listCombinationObtains.size() == 0) {
									tvSelectCombinationHowFlag.setVisibility(View.VISIBLE);
								} else {
									tvSelectCombinationHowFlag.setVisibility(View.VISIBLE);
								}
								lvSelectCombinationList.setVisibility(View.VISIBLE);
								listCombinationAdapter = new ListOptionalCombinationAdapter(getActivity());
								listCombinationAdapter.setList(listCombinationObtains);
								lvSelectCombinationList.setAdapter(listCombinationAdapter);
								Tools.getTotalHeightofListView(lvSelectCombinationList);
							} else {
								tvSelectCombinationHowFlag.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							if (getActivity() != null) {
								Tools.toastShow(
										getActivity(),
										getActivity().getResources().getString(R.string.datafail));
							}
						}

					} else {
						tvSelectCombinationHowFlag.setVisibility(View.VISIBLE);
						lvSelectCombinationList.setVisibility(View.GONE);
					}

					// As with local strategies, the counter falls back to the size of the list
					// read from the database when the server answers with another code.
					if (listCombinationObtains != null) {
						optionalCombinationNumber.setText(listCombinationObtains.size()+"");
					} else {
						optionalCombinationNumber.setText("0");
					}

				} catch (Exception e) {
					if (getActivity() != null) {
						Tools.toastShow(
								getActivity(),
								getActivity().getResources().getString(R.string.datafail));
					}
				}
			}
			pbSelectCombination.setVisibility(View.GONE);
		}
	}

	/**
	 * 预加载登录自选米兰组合数量
	 */
	class MyPreCombinationObtionAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
			pbSelectCombination.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			Map map = (Map<String, String>) params[1];
			List<Map<String, String>> param = new ArrayList<Map<String, String>>();
			param.add(map);


			// 发送请求
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						try {
							listCombinationObtains = comPaser.showGroupListInfos(getActivity(), result);
							if (listCombinationObtains != null) {
								optionalCombinationNumber.setText(listCombinationObtains.size()+"");
							} else {
								optionalCombinationNumber.setText("0");
							}
						} catch (Exception e) {
							if (getActivity() != null) {
								Tools.toastShow(
										getActivity(),
										getActivity().getResources().getString(R.string.datafail));
							}
						}
					} else {
						optionalCombinationNumber.setText("0");
					}
				} catch (Exception e) {
					if (getActivity() != null) {
						Tools.toastShow(
								getActivity(),
								getActivity().getResources().getString(R.string.datafail));
					}
				}
			}else {
				optionalCombinationNumber.setText("0");
			}
			pbSelectCombination.setVisibility(View.GONE);
		}
	}

	/**
	 * 预加载本地自选米兰组合数量
	 */
	class MyPreLocalCombinationScreenAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
			pbSelectCombination.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];


			// 发送请求
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						try {

							listCombinationObtains = comPaser.showGroupListInfos(getActivity(), result);
							if (listCombinationObtains != null) {
								optionalCombinationNumber.setText(listCombinationObtains.size()+"");
							}else{
								optionalCombinationNumber.setText("0");
							}
						} catch (Exception e) {
							if (getActivity() != null) {
								Tools.toastShow(
										getActivity(),
										getActivity().getResources().getString(R.string.datafail));
							}
						}

					} else {
						optionalCombinationNumber.setText("0");
					}
				} catch (Exception e) {
					if (getActivity() != null) {
						Tools.toastShow(
								getActivity(),
								getActivity().getResources().getString(R.string.datafail));
					}
				}
			}else {
				optionalCombinationNumber.setText("0");
			}
			pbSelectCombination.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取登录自选股List
	 */
	class MyCompanyScreenAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
			pbSelectStock.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			Map map = (Map<String, String>) params[1];
			List<Map<String, String>> param = new ArrayList<Map<String, String>>();
			param.add(map);


			// 发送请求
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		/**
		 * Handles the signed-in screen reply used when no cached order exists. It shows the
		 * server's stock list and then stores that order as the user's sortselectstock row.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200")) {
						if (respObj.getMessage() != null) {
							String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();

							companyRtdatas = gson.fromJson(jsonString, new TypeToken<List<CompanyRtdata>>() {
							}.getType());
							// A null Gson result skips both the UI update and the cache write.
							if (companyRtdatas != null) {

								if (companyRtdatas.size() == 0) {
									tvSelectStockShowFlag.setVisibility(View.VISIBLE);
									lvSelectStocks.setVisibility(View.GONE);
									optionalStocksNumber.setText("0");
									stockHintLayout.setVisibility(View.GONE);
								} else {
									tvSelectStockShowFlag.setVisibility(View.VISIBLE);
									lvSelectStocks.setVisibility(View.VISIBLE);
									listStocksAdapter = new ListOptionalStockAdapter(getActivity());
									listStocksAdapter.setList(companyRtdatas);
									lvSelectStocks.setAdapter(listStocksAdapter);
									optionalStocksNumber.setText(companyRtdatas.size() + "");
									stockHintLayout.setVisibility(View.VISIBLE);

									Tools.getTotalHeightofListView(lvSelectStocks);
									imgbg.setFocusable(true);
									imgbg.requestFocus();
									imgbg.setFocusableInTouchMode(true);
								}

								// Removes any previous order row for this user before inserting
								// the new one, so each user keeps one row. Even an empty result
								// writes a row with an empty code string.
								Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from sortselectstock where userid = ?", new String[]{userid});
								if (cursor.getCount() > 0) {
									dbHelper.getReadableDatabase().delete("sortselectstock", "userid=?", new String[]{userid});
								}
								cursor.close();
								String string = "";

								// Codes are joined in the server's order with a trailing comma.
								// For example, codes "A" and "B" become "A,B,".
								for (int i = 0; i < companyRtdatas.size(); i++) {
									string += companyRtdatas.get(i).getCode() + ",";
								}

								dbHelper.getReadableDatabase().execSQL(
										"insert into sortselectstock values(null,?,?)",
										new String[]{userid, string});
							}

						} else {
							optionalStocksNumber.setText("0");
							stockHintLayout.setVisibility(View.GONE);
						}
						if (respObj.getMessage() == null && isexits) {
							tvSelectStockShowFlag.setVisibility(View.VISIBLE);
							lvSelectStocks.setVisibility(View.GONE);
						}

						// A "200" reply without a message means the user has no stocks, so only
						// the hint stays visible. The check just above does the same when isexits
						// is true.
						if (respObj.getMessage() == null) {
							tvSelectStockShowFlag.setVisibility(View.VISIBLE);
							lvSelectStocks.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					if (getActivity() != null) {
						Tools.toastShow(
								getActivity(),
								getActivity().getResources().getString(R.string.datafail));
					}
				}

			}
			pbSelectStock.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取自选股实时行情List
	 */
	class MyStockInfoAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
			pbSelectStock.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			Map map = (Map<String, String>) params[1];
			List<Map<String, String>> param = new ArrayList<Map<String, String>>();
			param.add(map);


			// 发送请求
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		/**
		 * Shows live quotes for the cached code string. The server's result replaces
		 * companyRtdatas and gets a new adapter, and the focus moves to imgbg so the list does not
		 * take it.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
						Gson gson = new Gson();

						companyRtdatas = gson.fromJson(jsonString, new TypeToken<List<CompanyRtdata>>() {
						}.getType());
						if (companyRtdatas != null) {
							if (companyRtdatas.size() == 0) {
								tvSelectStockShowFlag.setVisibility(View.VISIBLE);
								lvSelectStocks.setVisibility(View.GONE);
							} else if (companyRtdatas.size() > 0) {
								lvSelectStocks.setVisibility(View.VISIBLE);
								tvSelectStockShowFlag.setVisibility(View.VISIBLE);
								listStocksAdapter = new ListOptionalStockAdapter(getActivity());
								listStocksAdapter.setList(companyRtdatas);
								lvSelectStocks.setAdapter(listStocksAdapter);
								Tools.getTotalHeightofListView(lvSelectStocks);
								imgbg.setFocusable(true);
								imgbg.requestFocus();
								imgbg.setFocusableInTouchMode(true);
							}
						} else {
							tvSelectStockShowFlag.setVisibility(View.VISIBLE);
							lvSelectStocks.setVisibility(View.GONE);
						}
					}

					// This runs for any parsed reply. After a code other than "200",
					// companyRtdatas still holds the earlier list, so the counter and hint reflect
					// that earlier list.
					if (companyRtdatas != null) {
						optionalStocksNumber.setText(companyRtdatas.size()+"");
						stockHintLayout.setVisibility(View.VISIBLE);
					} else {
						optionalStocksNumber.setText("0");
						stockHintLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					if (getActivity() != null) {
						Tools.toastShow(
								getActivity(),
								getActivity().getResources().getString(R.string.datafail));
					}
				}
			}
			pbSelectStock.setVisibility(View.GONE);
		}
	}
	/**
	 * Looks up the industry of the tapped stock and opens IndustyDetailActivity. The StockBean it
	 * passes on was set by the item click before this task started.
	 */
	class MyGetIndustryInfoAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];


			// 发送请求
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						String jsonstring = JsonTools.objectToJsonString(respObj
								.getMessage());
						// The message is read as a map from industry code to Name. One detail
						// screen is started per entry, so a reply with two industries opens two
						// screens.
						Map<String, Name> map = new LinkedHashMap<String, Name>();
						map = JsonTools.jsonStringToMapObject(jsonstring, Name.class);
						for (String key : map.keySet()) {
							String jsonmap = JsonTools.objectToJsonString(map.get(key));
							Name name = JsonTools.jsonStringToObject(jsonmap, Name.class);

							Log.i("geek", key + "跳转到详情的参数industry_name=" + name.getSzh());
							Intent intent = new Intent(getActivity(), IndustyDetailActivity.class);

							intent.putExtra("industry_code", key);
							intent.putExtra("industry_name", name.getSzh());
							intent.putExtra("industry_sort", "1");
							intent.putExtra("flag", true);
							intent.putExtra("industry", myStockBean);
							startActivity(intent);
						}
					}

				} catch (Exception e) {
					if (getActivity() != null) {
						Tools.toastShow(
								getActivity(),
								getActivity().getResources().getString(R.string.datafail));
					}
				}
			}
		}
	}

	/**
	 * 移除研究员
	 */
	OptionalResearcher deleteAnalystsRtdata;
	/**
	 * Sends the researcher removal as a POST. deleteAnalystsRtdata must be set before execute,
	 * because onPostExecute removes that object from analystsRtdatas.
	 */
	class MyDelAnalystsAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String,String>> param = (List<Map<String,String>>) params[1];


			// 发送请求
			return HttpGetUtils.sendPostMessage(getActivity(),path,"utf-8",param);
		}
		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200")) {
						String string = JsonTools.objectToJsonString(respObj.getMessage());
						// Removal counts as done only when the message serializes to "true". After
						// any other parsed reply, the list stays unchanged but the counter is
						// still refreshed from the list size.
						if (string.equals("true")) {
							analystsRtdatas.remove(deleteAnalystsRtdata);
							listAnalystsAdapter.notifyDataSetChanged();
							Tools.getTotalHeightofListView(lvSelectAnalystsList);
							if (analystsRtdatas.size() == 0) {
								// The success toast appears only once the last researcher is gone;
								// an empty reply string shows the failure toast.
								Tools.toastShow(getActivity(), "删除成功");
							}
						}
					}

					optionalAnalystNumber.setText(analystsRtdatas.size()+"");
				} catch (Exception e) {
					if (getActivity() != null) {
						Tools.toastShow(getActivity(), getActivity().getResources().getString(R.string.datafail));
					}
				}

			}else {
				if (getActivity() != null) {
					Tools.toastShow(getActivity(), "删除失败");
				}
			}

		}
	}

	/**
	 * 移除股票
	 */
	CompanyRtdata deletecompanyRtdata;
	/**
	 * Sends a signed-in stock removal as a POST and, on success, keeps the local order cache in
	 * step with the list.
	 */
	class MyDelStockAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String,String>> param = (List<Map<String,String>>) params[1];


			// 发送请求
			return HttpGetUtils.sendPostMessage(getActivity(),path,"utf-8",param);
		}
		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200")) {
						String string = JsonTools.objectToJsonString(respObj.getMessage());
						if (string.equals("true")) {
							// The confirmed stock is removed from the list and the cache row is
							// rewritten from what remains. For example, removing "B" from "A,B,C,"
							// stores "A,C,".
							companyRtdatas.remove(deletecompanyRtdata);

						Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from sortselectstock where userid = ?", new String[]{userid});
						if (cursor.getCount() > 0) {
							dbHelper.getReadableDatabase().delete("sortselectstock", "userid=?", new String[]{userid});
						}
						cursor.close();
						String str = "";
						if (companyRtdatas.size() > 0) {
							for (int i = 0; i < companyRtdatas.size(); i++) {
								str += companyRtdatas.get(i).getCode() + ",";
							}
						}
						dbHelper.getReadableDatabase().execSQL(
								"insert into sortselectstock values(null,?,?)",
								new String[]{userid, str});
							listStocksAdapter.notifyDataSetChanged();
							Tools.getTotalHeightofListView(lvSelectStocks);
							// When the list becomes empty, the rewritten row is deleted, so the
							// next load goes back to the screen request and ignores the cache.
							if (companyRtdatas.size() == 0) {
								dbHelper.getReadableDatabase().delete("sortselectstock", "userid=?", new String[]{userid});
							}
						}
						Log.i("companyRtdatas", "MyDelStockAsyncTask删除companyRtdatas.size()=" + companyRtdatas.size());
						// The hint layout follows the counter text, visible for any value other
						// than "0".
						optionalStocksNumber.setText(companyRtdatas.size() + "");
						if("0".equals(optionalStocksNumber.getText().toString())){
							stockHintLayout.setVisibility(View.GONE);
						}else {
							stockHintLayout.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					if (getActivity() != null) {
						Tools.toastShow(getActivity(), getActivity().getResources().getString(R.string.datafail));
					}
				}

			}

		}
	}

	/**
	 * 自选股拖动实现
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		// Moves the dragged stock and saves the new order. For example, [A,B,C] with drop(0,2)
		// first becomes [B,C] and then [B,C,A], so "B,C,A," is cached. remove(item) matches the
		// adapter's item against companyRtdatas, so both must hold the same stock objects.
		@Override
		public void drop(int from, int to) {
			CompanyRtdata item = (CompanyRtdata) listStocksAdapter.getItem(from);
			companyRtdatas.remove(item);
			companyRtdatas.add(to, item);
			listStocksAdapter.notifyDataSetChanged();

			// The old row is deleted and one new row inserted, which keeps one cached order per
			// user.
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from sortselectstock where userid = ?", new String[]{userid});
			if (cursor.getCount() > 0) {
				dbHelper.getReadableDatabase().delete("sortselectstock", "userid=?", new String[]{userid});
			}
			cursor.close();
			String str = "";
			if (companyRtdatas.size() > 0) {
				for (int i = 0; i < companyRtdatas.size(); i++) {
					str += companyRtdatas.get(i).getCode() + ",";

				}
			}
			dbHelper.getReadableDatabase().execSQL(
					"insert into sortselectstock values(null,?,?)",
					new String[]{userid, str});

		}
	};
	/**
	 * Asks for confirmation before a swiped stock is deleted. The target is kept in
	 * deletecompanyRtdata so that MyDelStockAsyncTask can remove the same object later.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(final int which) {
			deletecompanyRtdata = new CompanyRtdata();
			// The redraw comes before getItem, so the row the list view hid during the swipe is
			// drawn again while the dialog is open.
			listStocksAdapter.notifyDataSetChanged();
			final CompanyRtdata companyRtdata = (CompanyRtdata) listStocksAdapter.getItem(which);
			deletecompanyRtdata = companyRtdata;

			iphoneDialogBuilder idb = new iphoneDialogBuilder(getActivity());

			idb.setTitle("删除");
			idb.setMessage("确定删除？");
			idb.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							// Inside this handler, which is the dialog button, not the row. The
							// row index is used only by the negative button, whose parameter is
							// named whichButton so the outer which stays visible.
							if (isLoginuser) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("userid", userid);
								Map<String, String> secumap = new HashMap<String, String>();
								secumap.put("secu", companyRtdata.getCode());
								Map<String, String> typemap = new HashMap<String, String>();
								typemap.put("type", "del");
								List<Map<String, String>> list = new ArrayList<Map<String, String>>();
								list.add(map);
								list.add(secumap);
								list.add(typemap);
								// The signed-in delete goes to the update endpoint with userid,
								// the stock code and type "del"; the list changes only when the
								// reply arrives.
								isexits = true;
								new MyDelStockAsyncTask()
										.execute(
												"http://m.chinascopefinancial.com.cn/portalmobile/company/update.json",
												list);
							}else{
								// The signed-out delete removes the stock's selectstock row, then
								// updates the list, the cached order and the empty state at once,
								// without a server call.
								int i = dbHelper.getReadableDatabase().delete("selectstock", "userid=? and secode=?", new String[]{userid, companyRtdata.getCode()});
								if (i >= 0) {
									companyRtdatas.remove(deletecompanyRtdata);

									Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from sortselectstock where userid = ?", new String[]{userid});
									if (cursor.getCount() > 0) {
										dbHelper.getReadableDatabase().delete("sortselectstock", "userid=?", new String[]{userid});
									}
									cursor.close();
									String str = "";
									if (companyRtdatas.size() > 0) {
										for (int i1 = 0; i1 < companyRtdatas.size(); i1++) {
											str += companyRtdatas.get(i1).getCode() + ",";
										}
									}
									dbHelper.getReadableDatabase().execSQL(
											"insert into sortselectstock values(null,?,?)",
											new String[]{userid, str});
									listStocksAdapter.notifyDataSetChanged();
									Tools.getTotalHeightofListView(lvSelectStocks);
									// Deleting the last stock removes the order row, so the next
									// local load rebuilds it from selectstock.
									if (companyRtdatas.size() == 0) {
										dbHelper.getReadableDatabase().delete("sortselectstock", "userid=?", new String[]{userid});
										tvSelectStockShowFlag.setVisibility(View.VISIBLE);
										lvSelectStocks.setVisibility(View.GONE);
									}
								}
								Log.i("companyRtdatas", "滑动删除companyRtdatas.size()=" + companyRtdatas.size());
								optionalStocksNumber.setText(companyRtdatas.size() + "");
								if("0".equals(optionalStocksNumber.getText().toString())){
									stockHintLayout.setVisibility(View.GONE);
								}else {
									stockHintLayout.setVisibility(View.VISIBLE);
								}
							}

						}
					});
			idb.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int whichButton) {
							// 取消时把条目放回原位置
							CompanyRtdata item = (CompanyRtdata) listStocksAdapter.getItem(which);
							// Cancelling removes the item and adds it back at its original index,
							// so the order stays as it was and the redraw shows the swiped row
							// again.
							companyRtdatas.remove(item);
							companyRtdatas.add(which, item);
							listStocksAdapter.notifyDataSetChanged();

						}
					});
			idb.show();
		}
	};

	/**
	 * 研究员滑动删除
	 */
	private DragSortListView.RemoveListener onAnalystsRemove = new DragSortListView.RemoveListener() {
		// Researcher counterpart of onRemove. The signed-in path sends code and type "-1" to the
		// update endpoint, and the signed-out path deletes the selectanalysts row and updates the
		// list at once.
		@Override
		public void remove(final int which) {
			deleteAnalystsRtdata = new OptionalResearcher();
			listAnalystsAdapter.notifyDataSetChanged();
			final OptionalResearcher optionalResearcher = (OptionalResearcher) listAnalystsAdapter.getItem(which);
			deleteAnalystsRtdata = optionalResearcher;

			iphoneDialogBuilder idb = new iphoneDialogBuilder(getActivity());

			idb.setTitle("删除");
			idb.setMessage("确定删除？");
			idb.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							if (isLoginuser) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("userid", userid);
								Map<String, String> codemap = new HashMap<String, String>();
								codemap.put("code", optionalResearcher.getCode());
								Map<String, String> typemap = new HashMap<String, String>();
								typemap.put("type", "-1");
								List<Map<String, String>> list = new ArrayList<Map<String, String>>();
								list.add(map);
								list.add(codemap);
								list.add(typemap);
								new MyDelAnalystsAsyncTask()
										.execute(
												"http://m.chinascopefinancial.com.cn/portalmobile/researcher/update",
												list);
							}else{
								// After the local row is deleted, the researcher is removed from
								// the list, and if none remain the list view is hidden.
								int i = dbHelper.getReadableDatabase().delete("selectanalysts", "userid=? and analystscode=?", new String[]{userid, optionalResearcher.getCode()});
								if (i >= 0) {
									analystsRtdatas.remove(deleteAnalystsRtdata);
									listAnalystsAdapter.notifyDataSetChanged();
									Tools.getTotalHeightofListView(lvSelectAnalystsList);
									if (analystsRtdatas.size() == 0) {

										tvSelectAnalystsFlag.setVisibility(View.VISIBLE);
										lvSelectAnalystsList.setVisibility(View.GONE);
									}
									Tools.toastShow(getActivity(), "删除成功");
								}
								optionalAnalystNumber.setText(analystsRtdatas.size() + "");
							}
						}
					});
			idb.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int whichButton) {
							// 取消时把条目放回原位置
							OptionalResearcher optionalResearcher = (OptionalResearcher) listAnalystsAdapter.getItem(which);
							// Cancelling puts the researcher back at index which, so the list
							// keeps its order.
							analystsRtdatas.remove(optionalResearcher);
							analystsRtdatas.add(which, optionalResearcher);
							listAnalystsAdapter.notifyDataSetChanged();

						}
					});
			idb.show();
		}
	};

	/**
	 * Backing list for the strategy tab. Local loads fill it from the database first and then
	 * replace it with the parsed server result.
	 */
	List<StrategyCollectObtain> listStrategyObtains = new ArrayList<StrategyCollectObtain>();

	List<String> strategyvalue = new ArrayList<String>();
	/**
	 * Sent as the "type" parameter in every researcher request.
	 */
	private String type = "1";
	List<String> combinationvalue = new ArrayList<String>();

	//自选股排序
	private boolean altitudeflag = false;
	/**
	 * One direction flag per sort header (altitudeflag for the ratio column). false means the next
	 * tap sorts ascending.
	 */
	private boolean nameflag = false;
	private boolean priceflag = false;

	/**
	 * Keys for reSetStockSortText: OPTIONAL, PRICE and RATIO name the header being sorted, and ALL
	 * resets every header.
	 */
	private String OPTIONAL = "optional";
	private String PRICE = "price";
	private String RATIO = "ratio";
	private String ALL = "all";
}
