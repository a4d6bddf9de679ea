package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ImageLoader;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.combination.AdjustCombinationActivity;
import com.ralronia.samradar.activity.combination.AdjustPublishCombinationActivity;
import com.ralronia.samradar.activity.combination.UpdateCombinationNameActivity;
import com.ralronia.samradar.activity.combination.WarehouseRecordAcitivity;
import com.ralronia.samradar.activity.infomation.SingleOtherMinePageAcivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.entity.LineEntity;
import com.ralronia.samradar.entity.OHLCEntity;
import com.ralronia.samradar.fragment.CollectCmbFragment;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.AnalysisP;
import com.ralronia.samradar.javaBean.AnalysisPositive;
import com.ralronia.samradar.javaBean.CombinationAdjust;
import com.ralronia.samradar.javaBean.CombinationBase;
import com.ralronia.samradar.javaBean.CombinationHistory;
import com.ralronia.samradar.javaBean.CombinationObtain;
import com.ralronia.samradar.javaBean.CombinationSecus;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.CreateComb;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.javaBean.PosSecu;
import com.ralronia.samradar.javaBean.RecentlyStocksBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.SearchValue;
import com.ralronia.samradar.javaBean.Seucs;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.javaBean.StockStatus;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.FillCircleView;
import com.ralronia.samradar.view.LineRatioChart;
import com.ralronia.samradar.view.MoreCircleView;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StockCombinationDetailActivity extends Activity implements View.OnClickListener
{

	/**
	 * Custom title bar. For visitors its right image button is the follow toggle, handled by the
	 * listener set in initTitle; for owners with a non-zero deal its right text reads as edit and
	 * opens the rename flow through a second listener.
	 */
	private MySearchTitle title;
	MyListView lv_detailstock;
	Button bt_care;
	ProgressBar pb_detailbarshow;
	TextView tv_count;
	ProgressBar pb_combinationhistorybar;
	/**
	 * Follow toggle state, flipped before each follow request and flipped back by every failure
	 * path in the follow callbacks. true means "not followed": the base response sets it to false
	 * when isStored() is true, a tap that turns it true sends the removal (opt 2), and a tap that
	 * turns it false sends the add (opt 1).
	 */
	boolean isClick = true;
	LineRatioChart horizon_lineratiochart;
	TextView tv_cumre;
	TextView tv_crt;
	TextView tv_retv;
	TextView tv_wekre;
	TextView tv_mthre;
	MoreCircleView morecircleview;
	/**
	 * Six dot colours for the legend, indexed by row in ListStockNameAdapter. The holdings
	 * callback produces at most six labels, either up to five holdings or four holdings plus an
	 * "other" entry, followed by at most one cash entry, so each row index stays inside this
	 * array.
	 */
	final int COLORDATE[] =
	{ R.color.first, R.color.second, R.color.third, R.color.fourth,
			R.color.fifth, R.color.sixth };
	/**
	 * Legend labels in the form name(percent%), built by the holdings callback and also handed to
	 * the circle view. The callback only appends to this list, so onRestart clears it before the
	 * holdings are fetched again.
	 */
	List<String> liststockname = new ArrayList<String>();
	private ProgressBar progressBar;
	TextView tv_retvflag;
	TextView tv_wekreflag;
	TextView tv_mthreflag;
	private MyListView lv_detailnews;
	private TextView tv_industrydetailshowflag;
	private LinearLayout layout_morenews;
	Map<String, String> startmap;
	Map<String, String> limitmap;
	StockBean stockBean;
	/**
	 * Number of holdings shown while the list is folded; the fold handler appends or removes the
	 * entries from this index onward.
	 */
	final int EACHITEM = 5;
	/**
	 * Backing list of ListStockAdapter. It holds the first five holdings while folded and every
	 * holding while unfolded; the adapter keeps this same object, so a change followed by
	 * notifyDataSetChanged redraws the list without a new adapter.
	 */
	LinkedList<Seucs> linkedList = new LinkedList<Seucs>();
	/**
	 * Full holdings list from the last holdings response. The fold handler copies entries from it
	 * into linkedList, and removes them again by equals.
	 */
	List<Seucs> listSeucs = new ArrayList<Seucs>();
	private LinearLayout layout_adjust;
	private LinearLayout layout_hide;
	private CombinationBase combinfo;
	private LinearLayout istakeEffectHint;
	private TextView publishCombination;
	private LinearLayout layout_share;
	private TextView tv_today_income;
	private TextView host_instr;
	private TextView host_name;
	private ImageView iv_fold;
	private LinearLayout layout_fold;
	/**
	 * Size callback passed to Tools.getViewSize by the analysis adapter; it writes the reported
	 * width into viewWidth.
	 */
	private MyViewSize myviewSize;
	private TextView tv_announcement;
	private TextView tv_researchreport;
	/**
	 * true while the announcement tab is selected, false for research reports. The analysis
	 * adapter reads it both while binding rows and when a row is tapped, so it must be set before
	 * the adapter is built.
	 */
	public boolean ISANNOUNCE;
	/**
	 * Set by the analysis adapter on the announcement tab when the positive and negative counts of
	 * every row add up to zero; a row tap then shows a no-data dialog instead of opening the
	 * announcement list.
	 */
	public boolean ISHIDE;
	/**
	 * Same as ISHIDE but computed on the research report tab and read by the report branch of the
	 * row tap.
	 */
	public boolean ISREPORTHIDE;
	private MyListView lv_analysisdetail;
	ProgressBar pb_analystsbar;
	/**
	 * Set by getUseridInfo. It chooses between the logged-in key path (getLoginPKey, getLoginPkey)
	 * and the device key path (getDisLoginPKey, getNoLoginPkey) in each request this class starts.
	 */
	boolean isloginuser = false;
	ListAnalysisAdapter listAnalysisAdapter;
	private ListNewsAdapter listNewsAdapter;
	private LinearLayout layout_record;
	private MyApplication myApplicationData;
	/**
	 * Device identifier from MyApplication. getUseridInfo uses it as userid when nobody is logged
	 * in, so it must be read before that method runs.
	 */
	String uuid;
	private SharedPreferences sharedPreferences;
	/**
	 * Current user's id: the stored login value when logged in, otherwise uuid. onCreate and
	 * judgeCombination compare it with userUid to decide whether the viewer owns this combination.
	 */
	String userid;
	/**
	 * Owner id from the intent extra "useruid"; compared with userid and with the stored
	 * "loginnumber" preference.
	 */
	private String userUid;
	/**
	 * Intent extra parsed with Double.parseDouble. Zero selects the layout with the take-effect
	 * hint and publish button, and any other number selects the owner's edit layout; a non-numeric
	 * value makes parseDouble throw NumberFormatException.
	 */
	private String deal;
	private boolean isCreateCombination;
	String loginPhoneNumber;
	boolean flag = true;
	private Context context;
	/**
	 * Codes of the user's saved stocks. ListStockAdapter compares each holding's code against it
	 * to choose between the add and remove labels. It is filled by the saved-stock response or by
	 * the handler's local database read.
	 */
	List<SearchValue> listSearchValues = new ArrayList<SearchValue>();
	/**
	 * Collected combinations of the current user; the callback only scans it for an entry whose id
	 * equals cmbid.
	 */
	List<CombinationObtain> listCombinationObtains = new ArrayList<CombinationObtain>();
	List<CompanyRtdata> companyRtdatas;
	/**
	 * true when publishing is blocked. It is set locally outside working hours or on weekends, and
	 * from the calendar reply on a non-trading day; a publish tap then shows a dialog instead of
	 * requesting the adjust data.
	 */
	private boolean istop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stockcombination_layout);
		context = StockCombinationDetailActivity.this;
		ISANNOUNCE = false;
		ISHIDE = false;
		ISREPORTHIDE = false;
		// initTitle and initView must run before any request starts, because every callback writes
		// to the views, dbHelper and systemCache that they create.
		initTitle();
		initView();
		// Labels for the add/remove stock button, read once here and reused by every
		// ListStockAdapter row.
		ADDSTOCK = getResources().getString(R.string.addstock);
		DELESTOCK = getResources().getString(R.string.deletestock);
		Intent intent = getIntent();
		// getIntent().getExtras() is null when the caller passed no extras, so the activity must
		// be started with a bundle that holds at least the combination id and owner id.
		cmbid = intent.getExtras().getString("combinationId");
		cmbname = intent.getExtras().getString("combinationName");
		userUid = intent.getExtras().getString("useruid");
		deal = intent.getExtras().getString("deal");
		isCreateCombination = intent.getExtras().getBoolean(
				"isCreateCombination", false);
		// Set by the screen that has just created the combination; on entry a dialog offers to
		// share it, and the negative button only closes the dialog.
		if (isCreateCombination)
		{
			iphoneDialogBuilder idb = new iphoneDialogBuilder(
					StockCombinationDetailActivity.this);
			idb.setTitle("温馨提示");
			idb.setMessage("你的组合真棒,不想秀给你的朋友看看吗?");
			idb.setPositiveButton("给大家看看", new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int which)
				{
					String stittle = "我刚建了一个股票组合,你也来试试吧!";
					String url = "http://m.combo-portal.example/comb?id=" + cmbid;
					// Share text plus a link built from cmbid, handed to Tools.showShare.
					Tools.showShare(stittle, url,
							StockCombinationDetailActivity.this);
				}
			});
			idb.setNegativeButton("算了", new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int which)
				{

				}
			});
			idb.show();
		}
		// Each cache key is the fixed prefix built at field initialisation followed by cmbid, so
		// two combinations never share cached news, analysis or chart data. The StringBuilders are
		// changed in place, so this must happen once per instance and before any cache lookup
		// below.
		hotedNewsCache = hotedNewsCache.append(cmbid);
		AnnounceCache = AnnounceCache.append(cmbid);
		ResearchCache = ResearchCache.append(cmbid);
		historyXtitleCache = historyXtitleCache.append(cmbid);
		historyMinValueCache = historyMinValueCache.append(cmbid);
		historyMaxValueCache = historyMaxValueCache.append(cmbid);
		historyLineDataCache = historyLineDataCache.append(cmbid);
		// The share-prompt preference key is also per combination: "CombinationIncome" followed by
		// the id.
		CombinationSharepreference = CombinationSharepreference + cmbid;
		// uuid is read before getUseridInfo because that method falls back to it when no login is
		// stored.
		myApplicationData = (MyApplication) getApplication();
		uuid = myApplicationData.getUuid();
		sharedPreferences = getSharedPreferences("first_login", MODE_PRIVATE);
		getUseridInfo();
		// Starts the calendar request that picks the today or previous-day return label; it runs
		// for owners and visitors alike.
		judgeTime();
		// Owner case: the intent's owner id equals the current user id. A null userUid goes to the
		// else branch.
		if (userUid != null && userUid.equals(userid))
		{
			if (deal != null)
			{
				// With a zero deal the owner sees only the hint panel with the publish button; the
				// right title button, share, hide, record and adjust controls and the divider view
				// are all hidden.
				if (Double.parseDouble(deal) == 0)
				{
					title.setShowOrHideRightBtn(false);
					layout_share.setVisibility(View.GONE);
					layout_hide.setVisibility(View.GONE);
					istakeEffectHint.setVisibility(View.VISIBLE);
					layout_record.setVisibility(View.GONE);
					layout_adjust.setVisibility(View.GONE);
					view.setVisibility(View.GONE);
					Calendar calendar = Calendar.getInstance();
					// Outside working hours or on a weekend the publish button is greyed and istop
					// is set without asking the server; otherwise the calendar reply decides, see
					// MyResetDictCalendarAsyncTask.
					if (TimeUtils.isWeekend(calendar)
							|| !TimeUtils.isWorktime(calendar))
					{
						publishCombination
								.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.zuhe_btn_grey));

						istop = true;
					}
					else
					{
						String datestring = TimeUtils.getCurrentTime();
						RequestParams requestParams = new RequestParams();
						requestParams.put("date", datestring);
						MyResetDictCalendarAsyncTask(
								"http://m.combo-portal.example/portalmobile/main/dict/calendar",
								requestParams);
					}
				}
				else
				{
					// Marks the viewer as owner of a combination with a non-zero deal, which makes
					// the base response compare the cumulative return with the stored baseline in
					// combination_profit.
					isUserCreateCombination = true;
					title.setShowOrHideRightBtn(true);
					title.setRightBtnText("修改");
					layout_share.setVisibility(View.VISIBLE);
					layout_hide.setVisibility(View.VISIBLE);
					istakeEffectHint.setVisibility(View.GONE);
					layout_record.setVisibility(View.VISIBLE);
					layout_adjust.setVisibility(View.VISIBLE);
					view.setVisibility(View.VISIBLE);
				}
			}
		}
		else
		{
			// Second ownership check, against the stored "loginnumber" preference, which defaults
			// to the literal "null" when it was never written.
			String loginnumber = sharedPreferences.getString("loginnumber",
					"null");
			if (userUid.equals(loginnumber))
			{
				// An empty owner id is treated like a visitor even when it matches the stored
				// value.
				if (userUid.equals(""))
				{
					title.setRightBtnImg(R.drawable.navigation_bar_icon_collection);
					istakeEffectHint.setVisibility(View.GONE);
					layout_record.setVisibility(View.VISIBLE);
					layout_adjust.setVisibility(View.GONE);
					view.setVisibility(View.GONE);
					layout_share.setVisibility(View.VISIBLE);
					layout_hide.setVisibility(View.VISIBLE);
				}
				else
				{
					if (deal != null)
					{
						if (Double.parseDouble(deal) == 0)
						{
							title.setShowOrHideRightBtn(false);
							layout_share.setVisibility(View.GONE);
							layout_hide.setVisibility(View.GONE);
							istakeEffectHint.setVisibility(View.VISIBLE);
							layout_record.setVisibility(View.GONE);
							layout_adjust.setVisibility(View.GONE);
							view.setVisibility(View.GONE);
							Calendar calendar = Calendar.getInstance();
							if (TimeUtils.isWeekend(calendar)
									|| !TimeUtils.isWorktime(calendar))
							{
								publishCombination
										.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.zuhe_btn_grey));

								istop = true;
							}
							else
							{
								String datestring = TimeUtils.getCurrentTime();
								RequestParams requestParams = new RequestParams();
								requestParams.put("date", datestring);
								MyResetDictCalendarAsyncTask(
										"http://m.combo-portal.example/portalmobile/main/dict/calendar",
										requestParams);
							}
						}
						else
						{
							isUserCreateCombination = true;
							title.setShowOrHideRightBtn(true);
							title.setRightBtnText("修改");
							layout_share.setVisibility(View.VISIBLE);
							layout_hide.setVisibility(View.VISIBLE);
							istakeEffectHint.setVisibility(View.GONE);
							layout_record.setVisibility(View.VISIBLE);
							layout_adjust.setVisibility(View.VISIBLE);
							view.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			else
			{
				// Visitor layout: the right button shows the follow icon, share, hide and record
				// are available, and adjusting and the divider are hidden.
				title.setRightBtnImg(R.drawable.navigation_bar_icon_collection);
				istakeEffectHint.setVisibility(View.GONE);
				layout_record.setVisibility(View.VISIBLE);
				layout_adjust.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
				layout_share.setVisibility(View.VISIBLE);
				layout_hide.setVisibility(View.VISIBLE);
			}

		}
		// Logged-in viewers load both their collected combinations and their saved stocks. When no
		// real key is stored yet (the value is "app"), getLoginPkey fetches one first and then
		// runs the flagged request.
		if (isloginuser)
		{
			String loginPkey = Tools.getLoginPKey(context);
			if (!loginPkey.equals("app"))
			{
				RequestParams requestParams = new RequestParams();
				requestParams.put("uid", loginPkey);
				MyCombinationObtionAsyncTask(Constant.COMBINATION_LIST_SERVICE,
						requestParams, loginPkey);
				MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE,
						requestParams, loginPkey);
			}
			else
			{
				String uid = Tools.getLoginInfoString(this);
				RequestParams requestParams = new RequestParams();
				requestParams.put("uid", uid);
				// Two separate key requests are sent with the same parameters; each one, on
				// success, stores the key and runs its own follow-up: the collected combination
				// list for the first, the saved-stock list for the second.
				getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,
						"app", "combination_list");
				getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,
						"app", MyCompanyScreenAsyncTask);
			}
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", userid);
		}
		else
		{
			// Visitors load the device's saved stocks first, and that callback goes on to load the
			// holdings; the collected combinations are then loaded with the device key.
			showLocalStockList();
			String disloginPkey = Tools.getDisLoginPKey(context);
			if (!disloginPkey.equals("app"))
			{
				RequestParams requestParams = new RequestParams();
				MyCombinationObtionAsyncTask(Constant.COMBINATION_LIST_SERVICE,
						requestParams, disloginPkey);
			}
			else
			{
				getNoLoginPkey(Constant.ACCESS_RECORD, "app",
						"combination_list");
			}

		}

		// The header request never uses the cache; onRestart sends it again so returning to the
		// screen refreshes the figures.
		RequestParams requestParamsbase = new RequestParams();
		requestParamsbase.put("id", cmbid);
		MyCombinationBaseValueAsyncTask("http://m.combo-portal.example/portalmobile/combination/base", requestParamsbase);
		// The chart is drawn from cache when the x-title key is present; the history callback
		// writes the other three keys at the same time, so they are read without their own checks.
		// Any failed lookup or cast is swallowed and leaves the chart as it is.
		if (systemCache.containsKey(historyXtitleCache.toString()))
		{
			try
			{
				List<String> xtitle = (List<String>) systemCache
						.get(historyXtitleCache.toString());
				// Stored as an int by the history callback, so it comes back boxed as Integer.
				int minvalue = (Integer) systemCache.get(historyMinValueCache
						.toString());
				int maxvalue = (Integer) systemCache.get(historyMaxValueCache
						.toString());
				List<LineEntity> listLineEntities = (List<LineEntity>) systemCache
						.get(historyLineDataCache.toString());
				horizon_lineratiochart.setAxisXTitles(xtitle);
				horizon_lineratiochart.setMinValue(minvalue);
				horizon_lineratiochart.setMaxValue(maxvalue);
				horizon_lineratiochart.setLineData(listLineEntities);
				horizon_lineratiochart.setIspaint(false);
				horizon_lineratiochart.refresh();
			} catch (Exception e)
			{
			}
		}
		else
		{
			MyCombinationHistoryValueAsyncTask("http://m.combo-portal.example/portalmobile/combination/history",
					requestParamsbase);
		}
		// Research reports (type "2") are the default analysis tab; announcements are loaded only
		// when their tab is tapped.
		if (systemCache.containsKey(ResearchCache.toString()))
		{
			try
			{
				List<AnalysisP> list = (List<AnalysisP>) systemCache
						.get(ResearchCache.toString());
				listAnalysisAdapter = new ListAnalysisAdapter(list);
				lv_analysisdetail.setAdapter(listAnalysisAdapter);
			} catch (Exception e)
			{
			}
		}
		else
		{
			RequestParams requestParams = new RequestParams();
			requestParams.put("id", cmbid);
			requestParams.put("type", "2");
			MyAnalysisValueAsyncTask(Constant.COMBINATION_BASE_ANALY, requestParams,
					"2");
		}

		// Only the first four news items are requested (start 0, limit 4); the more-news link
		// opens the full list in NewsMoreActivity.
		if (systemCache.containsKey(hotedNewsCache.toString()))
		{
			try
			{
				List<HotNews> listdata = (List<HotNews>) systemCache
						.get(hotedNewsCache.toString());
				listNewsAdapter = new ListNewsAdapter(listdata);
				lv_detailnews.setAdapter(listNewsAdapter);
				layout_morenews.setVisibility(View.VISIBLE);
			} catch (Exception e)
			{
			}
		}
		else
		{
			RequestParams requestParams = new RequestParams();
			requestParams.put("id", cmbid);
			requestParams.put("start", "0");
			requestParams.put("limit", "4");
			MyHotNewsValueAsyncTask(Constant.COMBINATION_BASE_NEWS, requestParams);
		}
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Folds and unfolds the holdings list on the main thread, with layout_fold's click as the only
	 * sender. Message 17 reloads the saved stock codes from the local database, so the add/remove
	 * labels match, and then appends the holdings from index EACHITEM onward; message 18 removes
	 * those same holdings again.
	 */
	private Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 17:
				if (isloginuser)
				{
					Cursor cursor = null;
					try
					{
						cursor = dbHelper
								.getReadableDatabase()
								.rawQuery(
										"select * from sortselectstock where userid = ?",
										new String[]
										{ userid });
						// Only the last matching row's third column is kept. It is a
						// comma-separated code list such as "A,B,"; split drops trailing empty
						// strings, so that gives two codes, while an empty string gives one empty
						// code.
						String s = "";
						if (cursor.getCount() > 0)
						{
							while (cursor.moveToNext())
							{
								s = cursor.getString(2);
							}
						}
						String[] stringdata = s.split(",");
						listSearchValues.clear();
						for (int i = 0; i < stringdata.length; i++)
						{
							SearchValue searchValue = new SearchValue(userid,
									stringdata[i], "");
							listSearchValues.add(searchValue);
						}
					} catch (Exception e)
					{
					} finally
					{
						if (cursor != null)
						{
							cursor.close();
						}
					}
				}
				else
				{
					Cursor cursor = null;
					try
					{
						cursor = dbHelper
								.getReadableDatabase()
								.rawQuery(
										"select * from selectstock where userid = ?",
										new String[]
										{ userid });
						// Visitors' saved stocks come from the selectstock table through
						// Tools.converCursorToList; this replaces the list object rather than
						// clearing it.
						listSearchValues = Tools.converCursorToList(cursor);
					} catch (Exception e)
					{
					} finally
					{
						if (cursor != null)
						{
							cursor.close();
						}
					}
				}
				// While folded linkedList holds indexes 0 to 4, so this appends index 5 onward;
				// with eight holdings it adds indexes 5, 6 and 7.
				for (int i = EACHITEM; i < listSeucs.size(); i++)
				{
					linkedList.addLast(listSeucs.get(i));

				}
				listStockAdapter.notifyDataSetChanged();
				break;
			case 18:
				// Runs only when more than five rows are shown. Removal is by equals against the
				// same Seucs objects from listSeucs, so the first five rows stay.
				if (linkedList.size() > EACHITEM)
				{
					for (int i = EACHITEM; i < listSeucs.size(); i++)
					{
						linkedList.remove(listSeucs.get(i));
					}
					listStockAdapter.notifyDataSetChanged();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Flag strings handed to the key fetchers, so their success callbacks know which request to
	 * resume once the key arrives.
	 */
	private String MyAddStockAsyncTask = "MyAddStockAsyncTask";
	private String MyCompanyScreenAsyncTask = "MyCompanyScreenAsyncTask";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity at once; returning false leaves the key event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return false;
	}

	private void initTitle()
	{
		title = (MySearchTitle) findViewById(R.id.combination_detail_title);
		// Shown from the start; the owner branches in onCreate and the collected-list callback
		// hide it or turn it into the edit button.
		title.setShowOrHideRightBtn(true);
		title.setSingleTextTtile("");
		title.setLeftLayoutListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				StockCombinationDetailActivity.this.finish();
			}
		});
		title.setRightListener(new View.OnClickListener()
		{

			public void onClick(View arg0)
			{
				// Marks the collected-combination screen for reloading before the result of the
				// request is known.
				CollectCmbFragment.isrefresh = true;
				// Flip first, then send the request that matches the new state; the follow
				// callbacks flip it back on failure.
				isClick = !isClick;
				if (isloginuser)
				{
					if (isClick)
					{
						String loginPkey = Tools.getLoginPKey(context);
						if (!loginPkey.equals("app"))
						{
							RequestParams requestParams = new RequestParams();
							requestParams.put("uid", loginPkey);
							requestParams.put("id", cmbid);
							requestParams.put("opt", "2");
							MyDelCollectAsyncTask(
									Constant.COMBINATION_COLLECT_SERVICE,
									requestParams, loginPkey);
						}
						else
						{
							String uid = Tools.getLoginInfoString(context);
							RequestParams requestParams = new RequestParams();
							requestParams.put("uid", uid);
							getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,
									"app", "delStock");
						}
					}
					else
					{
						String loginPkey = Tools.getLoginPKey(context);
						if (!loginPkey.equals("app"))
						{
							RequestParams requestParams = new RequestParams();
							requestParams.put("uid", loginPkey);
							requestParams.put("id", cmbid);
							requestParams.put("opt", "1");
							MyAddCollectAsyncTask(
									Constant.COMBINATION_COLLECT_SERVICE,
									requestParams, loginPkey);
						}
						else
						{
							String uid = Tools.getLoginInfoString(context);
							RequestParams requestParams = new RequestParams();
							requestParams.put("uid", uid);
							getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,
									"app", "addStock");
						}
					}

				}
				else
				{
					if (isClick)
					{
						String disloginPkey = Tools.getDisLoginPKey(context);
						if (!disloginPkey.equals("app"))
						{
							RequestParams requestParams = new RequestParams();
							requestParams.put("uid", disloginPkey);
							requestParams.put("id", cmbid);
							requestParams.put("opt", "2");
							MyDelCollectAsyncTask(
									Constant.COMBINATION_COLLECT_SERVICE,
									requestParams, disloginPkey);
						}
						else
						{
							getNoLoginPkey(Constant.ACCESS_RECORD,
									"app", DELETE_CMB);
						}

					}
					else
					{
						String disloginPkey = Tools.getDisLoginPKey(context);
						if (!disloginPkey.equals("app"))
						{
							RequestParams requestParams = new RequestParams();
							requestParams.put("uid", disloginPkey);
							requestParams.put("id", cmbid);
							requestParams.put("opt", "1");
							MyAddCollectAsyncTask(
									Constant.COMBINATION_COLLECT_SERVICE,
									requestParams, disloginPkey);
						}
						else
						{
							getNoLoginPkey(Constant.ACCESS_RECORD,
									"app", ADD_CMB);
						}
					}
				}

			}
		});
		// Owner's edit button. During working hours on a weekday the calendar reply decides;
		// otherwise the rename screen opens at once with isRest true.
		title.setRightTextListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// false makes MyDictCalendarAsyncTask open the rename screen instead of the adjust
				// screen.
				isRest = false;
				Calendar calendar = Calendar.getInstance();
				if (!TimeUtils.isWeekend(calendar)
						&& TimeUtils.isWorktime(calendar))
				{
					String datestring = TimeUtils.getCurrentTime();
					RequestParams requestParams = new RequestParams();
					requestParams.put("date", datestring);
					MyDictCalendarAsyncTask("http://m.combo-portal.example/portalmobile/main/dict/calendar", requestParams);
				}
				else
				{
					// The description from the base response travels with the name, so the rename
					// screen can show both.
					Intent intent = new Intent(StockCombinationDetailActivity.this,
							UpdateCombinationNameActivity.class);
					intent.putExtra("combinationId", cmbid);
					intent.putExtra("combinationName", cmbname);
					intent.putExtra("isRest", true);
					intent.putExtra("userid", userid);
					intent.putExtra("cmbdesc", cmbdesc);
					startActivity(intent);
				}

			}
		});
		title.requestFocus();
		title.setFocusable(true);
		title.setFocusableInTouchMode(true);
	}

	String cmbid;
	String cmbname;
	ListStockAdapter listStockAdapter;
	private ImageView host_icon;
	private View view;
	private String TAG = "StockCombinationDetailActivity";
	/**
	 * Flags for the device-key path of follow and unfollow, made distinct by the TAG prefix.
	 */
	final private String ADD_CMB = TAG + "addcmb";
	final private String DELETE_CMB = TAG + "deletecmb";
	String ADDSTOCK;
	String DELESTOCK;
	Seucs Value;
	String cmbdesc;
	private Seucs lastseucs;
	private MyToast myToast;

	private void initView()
	{
		myToast = new MyToast(this);
		lv_analysisdetail = (MyListView) findViewById(R.id.lv_analysisdetail);
		lv_analysisdetail.setDivider(null);
		pb_analystsbar = (ProgressBar) findViewById(R.id.pb_analystsbar);
		view = findViewById(R.id.view);
		tv_cumre = (TextView) findViewById(R.id.tv_cumre);
		tv_crt = (TextView) findViewById(R.id.tv_crt);
		tv_retv = (TextView) findViewById(R.id.tv_retv);
		tv_retvflag = (TextView) findViewById(R.id.tv_retvflag);
		tv_wekre = (TextView) findViewById(R.id.tv_wekre);
		tv_wekreflag = (TextView) findViewById(R.id.tv_wekreflag);
		tv_mthre = (TextView) findViewById(R.id.tv_mthre);
		tv_mthreflag = (TextView) findViewById(R.id.tv_mthreflag);
		lv_detailstock = (MyListView) findViewById(R.id.lv_detailstock);
		lv_detailstock.setDivider(null);
		lv_stockname = (MyListView) findViewById(R.id.lv_stockname);
		lv_stockname.setDivider(null);
		bt_care = (Button) findViewById(R.id.bt_care);
		bt_care.setOnClickListener(this);
		pb_detailbarshow = (ProgressBar) findViewById(R.id.pb_detailbarshow);
		pb_combinationhistorybar = (ProgressBar) findViewById(R.id.pb_combinationhistorybar);
		horizon_lineratiochart = (LineRatioChart) findViewById(R.id.horizon_lineratiochart);
		morecircleview = (MoreCircleView) findViewById(R.id.morecircleview);
		tv_count = (TextView) findViewById(R.id.tv_count);
		// Local database mystock.db3 at version 1; it holds the saved-stock tables and
		// combination_profit and is closed in onDestroy.
		dbHelper = new MyDatabaseHelper(getApplicationContext(), "mystock.db3",
				1);
		layout_adjust = (LinearLayout) findViewById(R.id.layout_adjust);
		layout_adjust.setOnClickListener(this);
		istakeEffectHint = (LinearLayout) findViewById(R.id.istake_effect_hint);
		publishCombination = (TextView) findViewById(R.id.publish_combination);
		publishCombination.setOnClickListener(this);
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		layout_share.setOnClickListener(this);
		tv_today_income = (TextView) findViewById(R.id.tv_today_income);
		host_instr = (TextView) findViewById(R.id.host_instr);
		host_name = (TextView) findViewById(R.id.host_name);
		host_icon = (ImageView) findViewById(R.id.host_icon);
		host_icon.setOnClickListener(this);
		layout_fold = (LinearLayout) findViewById(R.id.layout_fold);
		layout_fold.setOnClickListener(this);
		iv_fold = (ImageView) findViewById(R.id.iv_fold);
		myviewSize = new MyViewSize();
		tv_announcement = (TextView) findViewById(R.id.tv_announcement);
		tv_researchreport = (TextView) findViewById(R.id.tv_researchreport);
		tv_announcement.setOnClickListener(this);
		tv_researchreport.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.pb_detailbar);
		lv_detailnews = (MyListView) findViewById(R.id.lv_detailnews);
		lv_detailnews.setDivider(null);
		tv_industrydetailshowflag = (TextView) findViewById(R.id.tv_industrydetailshowflag);
		layout_morenews = (LinearLayout) findViewById(R.id.layout_morenews);
		layout_morenews.setOnClickListener(this);
		startmap = new HashMap<String, String>();
		limitmap = new HashMap<String, String>();
		layout_hide = (LinearLayout) findViewById(R.id.layout_hide);
		// A new SystemCache for this activity instance; every cache lookup and put in this class
		// goes through it.
		systemCache = new SystemCache();
		layout_record = (LinearLayout) findViewById(R.id.layout_record);
		layout_record.setOnClickListener(this);
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The share text uses the current name, which the base response may already have replaced
		// with the server's name.
		case R.id.layout_share:
			String stittle = "我正在关注股票组合:" + cmbname;
			String url = "http://m.combo-portal.example/comb?id=" + cmbid;
			Tools.showShare(stittle, url, StockCombinationDetailActivity.this);
			break;
		case R.id.layout_morenews:
			Intent intentmore = new Intent(this, NewsMoreActivity.class);
			intentmore.putExtra("secu_code", cmbid);
			intentmore.putExtra("iscombination", true);
			startActivity(intentmore);
			break;
		// Publishing first checks istop; when allowed it fetches the adjust data, whose callback
		// decides between opening the publish screen and creating the combination directly.
		case R.id.publish_combination:
			if (istop)
			{
				iphoneDialogBuilder idb = new iphoneDialogBuilder(
						StockCombinationDetailActivity.this);
				idb.setTitle("温馨提示");
				idb.setMessage(getResources().getString(
						R.string.now_xiushi_pleasetryit));
				idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
					{

					}
				});
				idb.show();
			}
			else
			{
				RequestParams requestParams = new RequestParams();
				requestParams.put("id", cmbid);
				MyCombinationAdjustAsyncTask("http://m.combo-portal.example/portalmobile/combination/adjust",
						requestParams);
			}
			break;
		// Same toggle as the title's right button. Both use isClick, so a tap on either keeps the
		// other in step.
		case R.id.bt_care:
			isClick = !isClick;
			if (isloginuser)
			{
				if (isClick)
				{
					String loginPkey = Tools.getLoginPKey(context);
					if (!loginPkey.equals("app"))
					{
						RequestParams requestParams = new RequestParams();
						requestParams.put("uid", loginPkey);
						requestParams.put("id", cmbid);
						requestParams.put("opt", "2");
						MyDelCollectAsyncTask(
								Constant.COMBINATION_COLLECT_SERVICE,
								requestParams, loginPkey);
					}
					else
					{
						String uid = Tools.getLoginInfoString(context);
						RequestParams requestParams = new RequestParams();
						requestParams.put("uid", uid);
						getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,
								"app", "delStock");
					}
				}
				else
				{
					String loginPkey = Tools.getLoginPKey(context);
					if (!loginPkey.equals("app"))
					{
						RequestParams requestParams = new RequestParams();
						requestParams.put("uid", loginPkey);
						requestParams.put("id", cmbid);
						requestParams.put("opt", "1");
						MyAddCollectAsyncTask(
								Constant.COMBINATION_COLLECT_SERVICE,
								requestParams, loginPkey);
					}
					else
					{
						String uid = Tools.getLoginInfoString(context);
						RequestParams requestParams = new RequestParams();
						requestParams.put("uid", uid);
						getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,
								"app", "addStock");
					}
				}
			}
			else
			{
				if (isClick)
				{
					String disloginPkey = Tools.getDisLoginPKey(context);
					if (!disloginPkey.equals("app"))
					{
						RequestParams requestParams = new RequestParams();
						requestParams.put("id", cmbid);
						requestParams.put("opt", "2");
						MyDelCollectAsyncTask(
								Constant.COMBINATION_COLLECT_SERVICE,
								requestParams, disloginPkey);
					}
					else
					{
						getNoLoginPkey(Constant.ACCESS_RECORD, "app",
								DELETE_CMB);
					}
				}
				else
				{
					String disloginPkey = Tools.getDisLoginPKey(context);
					if (!disloginPkey.equals("app"))
					{
						RequestParams requestParams = new RequestParams();
						requestParams.put("id", cmbid);
						requestParams.put("opt", "1");
						MyAddCollectAsyncTask(
								Constant.COMBINATION_COLLECT_SERVICE,
								requestParams, disloginPkey);
					}
					else
					{
						getNoLoginPkey(Constant.ACCESS_RECORD, "app",
								ADD_CMB);
					}
				}
			}
			CollectCmbFragment.isrefresh = true;
			break;
		// Opening another user's page needs the base response (combinfo) and a non-null pkey. The
		// fixed official-account name and the viewer's own id are excluded, and visitors get a
		// dialog that leads to the login screen.
		case R.id.host_icon:
			if (combinfo != null)
            {
                String uid = combinfo.getUid();
                String unm = combinfo.getUnm();
                String pkey = combinfo.getPkey();
                // A string comparison with the fixed official-account name; that account never
                // opens a personal page.
                if (!"智投官方".equals(unm))
                {// 官方账号不能进入个人主页
                    if (isloginuser)
                    {
                        if (!userid.equals(uid))
                        {// 判断是不是当前登录的用户 是当前的登录的用户的话 就不进入个人主页
                            if (pkey != null)
                            {
                                Intent single = new Intent(this,
                                        SingleOtherMinePageAcivity.class);
                                single.putExtra("uid", pkey);
                                single.putExtra("key", "StockCombinationDetailActivity");
                                startActivity(single);

                            }
                        }
                    }
                    else
                    {
                        iphoneDialogBuilder idb = new iphoneDialogBuilder(
                                StockCombinationDetailActivity.this);
                        idb.setTitle("温馨提示");
                        idb.setMessage("请先登录智投账号");
                        idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {

                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent login = new Intent(StockCombinationDetailActivity.this, LoginActivity.class);
                                startActivity(login);
                            }
                        });
                        idb.show();
                    }
                }
            }
			break;
		// Opens the position record screen for this combination.
		case R.id.layout_record:
			Intent intent1 = new Intent(this, WarehouseRecordAcitivity.class);
			intent1.putExtra("id", cmbid);
			startActivity(intent1);
			break;
		case R.id.layout_adjust:
			// true makes the calendar reply open the adjust screen on a trading day. Outside
			// working hours or on weekends the request is refused locally with a dialog and no
			// request is sent.
			isRest = true;
			Calendar calendar = Calendar.getInstance();
			if (TimeUtils.isWeekend(calendar) || !TimeUtils.isWorktime(calendar))
			{
				iphoneDialogBuilder idb = new iphoneDialogBuilder(
						StockCombinationDetailActivity.this);
				idb.setTitle("温馨提示");
				idb.setMessage(getResources().getString(
						R.string.now_stop_please_tryit));
				idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
					{

					}
				});
				idb.show();
			}
			else
			{
				String datestring = TimeUtils.getCurrentTime();
				RequestParams requestParams = new RequestParams();
				requestParams.put("date", datestring);
				MyDictCalendarAsyncTask("http://m.combo-portal.example/portalmobile/main/dict/calendar", requestParams);
			}
			break;
		case R.id.layout_fold:
			// isfold starts false, so the first tap sets it true, shows the fold icon and sends 17
			// to expand the list; the size check skips expanding when every holding is already
			// visible.
			isfold = !isfold;
			if (isfold)
			{
				iv_fold.setImageResource(R.drawable.market_icon_fold);
				if (linkedList.size() != listSeucs.size())
				{
					Message msg = new Message();
					msg.what = 17;
					myHandler.sendMessage(msg);
				}
			}
			else
			{
				iv_fold.setImageResource(R.drawable.market_icon_unfold);
				Message msg = new Message();
				msg.what = 18;
				myHandler.sendMessage(msg);
			}
			break;
		case R.id.tv_researchreport:
			// Set before the adapter is built, because the adapter's getView reads it to choose
			// which hide flag to compute.
			ISANNOUNCE = false;
			resetanalysistextcolor();
			tv_researchreport
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_select));
			if (systemCache.containsKey(ResearchCache.toString()))
			{
				List<AnalysisP> list = (List<AnalysisP>) systemCache
						.get(ResearchCache.toString());
				listAnalysisAdapter = new ListAnalysisAdapter(list);
				lv_analysisdetail.setAdapter(listAnalysisAdapter);
			}
			else
			{
				RequestParams requestParams = new RequestParams();
				requestParams.put("id", cmbid);
				requestParams.put("type", "2");
				MyAnalysisValueAsyncTask(Constant.COMBINATION_BASE_ANALY,
						requestParams, "2");
			}
			break;
		case R.id.tv_announcement:
			// Announcements use type "1"; they share the analysis list and adapter with the report
			// tab but use their own cache key.
			ISANNOUNCE = true;
			resetanalysistextcolor();
			tv_announcement
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_select));
			if (systemCache.containsKey(AnnounceCache.toString()))
			{
				List<AnalysisP> list = (List<AnalysisP>) systemCache
						.get(AnnounceCache.toString());
				listAnalysisAdapter = new ListAnalysisAdapter(list);
				lv_analysisdetail.setAdapter(listAnalysisAdapter);
			}
			else
			{
				RequestParams requestParams = new RequestParams();
				requestParams.put("id", cmbid);
				requestParams.put("type", "1");
				MyAnalysisValueAsyncTask(Constant.COMBINATION_BASE_ANALY,
						requestParams, "1");
			}
			break;
		}
	}

	/**
	 * Fetches the logged-in user's key for the given account uid, stores it with
	 * Tools.setLoginPKey and resumes the request named by flagString with that key as uid and
	 * header. A parse error, a null reply or a non-200 code ends here, and the pending action is
	 * not sent.
	 */
	private void getLoginPkey(String url, RequestParams requestParams,
			String defaulKey, final String flagString)
	{
		// The default key is set as the header of this key request itself.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(context,
						new LoadDatahandler()
						{
							@Override
							public void onStart()
							{
								super.onStart();
							}

							@Override
							public void onSuccess(String data)
							{
								super.onSuccess(data);
								try
								{
									RespObj respObj = JsonTools
											.jsonStringToObject(data,
													RespObj.class);
									if (respObj != null)
									{
										if (respObj.getCode().equals("200"))
										{
											if (respObj.getMessage() != null)
											{
												// The key is stored before dispatching, so later
												// calls find it and skip this extra request.
												Tools.setLoginPKey(context,
														respObj.getMessage()
																.toString());
												// "delStock" sends the follow removal (opt 2) for
												// cmbid and "addStock" the follow add (opt 1); the
												// flip of isClick has already happened in the tap
												// handler.
												if (flagString
														.equals("delStock"))
												{
													RequestParams requestParams = new RequestParams();
													requestParams
															.put("uid",
																	respObj.getMessage()
																			.toString());
													requestParams.put("id",
															cmbid);
													requestParams.put("opt",
															"2");
													MyDelCollectAsyncTask(
															Constant.COMBINATION_COLLECT_SERVICE,
															requestParams,
															respObj.getMessage()
																	.toString());
												}
												else if (flagString
														.equals("addStock"))
												{
													RequestParams requestParams = new RequestParams();
													requestParams
															.put("uid",
																	respObj.getMessage()
																			.toString());
													requestParams.put("id",
															cmbid);
													requestParams.put("opt",
															"1");
													MyAddCollectAsyncTask(
															Constant.COMBINATION_COLLECT_SERVICE,
															requestParams,
															respObj.getMessage()
																	.toString());
												}
												else if (flagString
														.equals("combination_list"))
												{
													RequestParams requestParams = new RequestParams();
													MyCombinationObtionAsyncTask(
															Constant.COMBINATION_LIST_SERVICE,
															requestParams,
															respObj.getMessage()
																	.toString());
												}
												else if (flagString
														.equals(MyAddStockAsyncTask))
												{
													// Adds lastseucs, the holding whose add button was
													// tapped last, to the saved stocks.
													RequestParams requestParams = new RequestParams();
													requestParams
															.put("uid",
																	respObj.getMessage()
																			.toString());
													requestParams.put("code",
															lastseucs.getCode());
													requestParams.put("opt",
															"1");
													MyAddStockAsyncTask(
															Constant.STOCK_UPDATE_SERVICE,
															requestParams,
															respObj.getMessage()
																	.toString());
												}
												else if (flagString
														.equals(MyCompanyScreenAsyncTask))
												{
													RequestParams requestParams = new RequestParams();
													requestParams
															.put("uid",
																	respObj.getMessage()
																			.toString());
													MyCompanyScreenAsyncTask(
															Constant.STOCK_LIST_SERVICE,
															requestParams,
															respObj.getMessage()
																	.toString());
												}
											}
										}
									}

								} catch (Exception e)
								{
								}
							}

							@Override
							public void onFailure(String error, String message)
							{
								super.onFailure(error, message);
							}

							@Override
							public void onFinish()
							{
								super.onFinish();
							}
						}));
	}

	/**
	 * Loads the first news items into lv_detailnews and caches a non-empty list for CacheTime. An
	 * empty list, an empty body or a failed request shows the no-data label, and a parse error
	 * shows a toast.
	 */
	private void MyHotNewsValueAsyncTask(String url, RequestParams requestParams)
	{
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(
						StockCombinationDetailActivity.this, new LoadDatahandler()
						{

							@Override
							public void onStart()
							{
								super.onStart();
								progressBar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onSuccess(String data)
							{
								super.onSuccess(data);
								// An empty body counts as no news.
								if (!"".equals(data))
								{
									try
									{
										RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										if (respObj.getMessage() != null)
										{
											if (respObj.getCode().equals("200"))
											{
												String jsonString = JsonTools
														.objectToJsonString(respObj
																.getMessage());
												Gson gson = new Gson();
												List<HotNews> listDetails = gson
														.fromJson(jsonString,
																new TypeToken<List<HotNews>>()
																{
																}.getType());
												// Only a non-empty list is cached and shown with the
												// more-news link; an empty list shows the no-data
												// label instead.
												if (listDetails != null
														&& listDetails.size() != 0)
												{
													systemCache
															.put(hotedNewsCache
																	.toString(),
																	listDetails,
																	CacheTime);
													listNewsAdapter = new ListNewsAdapter(
															listDetails);
													lv_detailnews
															.setAdapter(listNewsAdapter);
													layout_morenews
															.setVisibility(View.VISIBLE);
												}
												else
												{
													tv_industrydetailshowflag
															.setVisibility(View.VISIBLE);
												}
											}
										}
									} catch (Exception e)
									{
										myToast.showShort(
												getResources().getString(R.string.datafail));
									}
								}
								else
								{
									tv_industrydetailshowflag
											.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onFailure(String error, String message)
							{
								super.onFailure(error, message);
								tv_industrydetailshowflag.setVisibility(View.VISIBLE);
							}

							@Override
							public void onFinish()
							{
								super.onFinish();
								progressBar.setVisibility(View.GONE);
							}
						}));
	}

	private SystemCache systemCache;
	private final String STOCKCOMBINATION = "StockCombinationDetailActivity";
	/**
	 * Cache key prefixes; onCreate appends cmbid to each. historyCache is the shared stem of the
	 * four chart keys, which differ only in their suffix.
	 */
	private StringBuilder hotedNewsCache = new StringBuilder(STOCKCOMBINATION)
			.append("hostednewsCache");
	private StringBuilder AnnounceCache = new StringBuilder(STOCKCOMBINATION)
			.append("announceCache");
	private StringBuilder ResearchCache = new StringBuilder(STOCKCOMBINATION)
			.append("researchCache");
	private StringBuilder historyCache = new StringBuilder(STOCKCOMBINATION)
			.append("historyCache");
	private StringBuilder historyXtitleCache = new StringBuilder(historyCache
			.toString()).append("xtitle");
	private StringBuilder historyMinValueCache = new StringBuilder(historyCache
			.toString()).append("MinValue");
	private StringBuilder historyMaxValueCache = new StringBuilder(historyCache
			.toString()).append("MaxValue");
	private StringBuilder historyLineDataCache = new StringBuilder(historyCache
			.toString()).append("LineData");

	/**
	 * Loads monthly positive and negative counts. Type "1" stores a non-empty result under the
	 * announcement key and anything else under the report key; an empty result or a non-200 reply
	 * binds an empty adapter, so the list clears.
	 */
	private void MyAnalysisValueAsyncTask(String url,
			RequestParams requestParams, final String Type)
	{
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler()
						{

							@Override
							public void onStart()
							{
								super.onStart();
								pb_analystsbar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onSuccess(String data)
							{
								super.onSuccess(data);
								if (!"".equals(data))
								{
									try
									{
										AnalysisPositive respObj = JsonTools
												.jsonStringToObject(data,
														AnalysisPositive.class);
										if (respObj.getMessage() != null
												&& respObj.getCode().equals("200"))
										{
											List<AnalysisP> list = respObj
													.getMessage();
											if (list != null
													&& list.size() != 0)
											{

												// The same method serves both tabs; this check is
												// the only place where the tab decides the cache
												// key.
												if (Type.equals("1"))
												{
													systemCache
															.put(AnnounceCache
																	.toString(),
																	list,
																	CacheTime);
												}
												else
												{
													systemCache
															.put(ResearchCache
																	.toString(),
																	list,
																	CacheTime);
												}
												listAnalysisAdapter = new ListAnalysisAdapter(
														list);
												lv_analysisdetail
														.setAdapter(listAnalysisAdapter);
											}
											else
											{
												List<AnalysisP> list1 = new ArrayList<AnalysisP>();
												listAnalysisAdapter = new ListAnalysisAdapter(
														list1);
												lv_analysisdetail
														.setAdapter(listAnalysisAdapter);
											}
										}
										else
										{
											List<AnalysisP> list = new ArrayList<AnalysisP>();
											listAnalysisAdapter = new ListAnalysisAdapter(
													list);
											lv_analysisdetail
													.setAdapter(listAnalysisAdapter);
										}
									} catch (Exception e)
									{
										myToast.showShort(
												getResources().getString(R.string.datafail));
									}
								}
								else
								{
									myToast.showShort(
											getResources().getString(R.string.datafail));
								}
							}

							@Override
							public void onFailure(String error, String message)
							{
								super.onFailure(error, message);
								myToast.showShort(
										getResources().getString(R.string.datafail));
							}

							@Override
							public void onFinish()
							{
								super.onFinish();
								pb_analystsbar.setVisibility(View.GONE);
							}
						}));
	}

	/**
	 * Reads each position's status and weights before publishing. Any status of 0 or 1 sends the
	 * user to the publish-adjust screen; otherwise the positions are rebuilt as PosSecu entries
	 * and posted to the create endpoint.
	 */
	private void MyCombinationAdjustAsyncTask(String url,
			RequestParams requestParams)
	{
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler()
						{

							@Override
							public void onStart()
							{
								super.onStart();
							}

							@Override
							public void onSuccess(String data)
							{
								super.onSuccess(data);
								if (!"".equals(data))
								{
									try
									{
										RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										if (respObj.getCode().equals("200"))
										{
											if (respObj.getMessage() != null)
											{
												String jsonString = JsonTools
														.objectToJsonString(respObj
																.getMessage());
												CombinationAdjust combinationAdjust = JsonTools
														.jsonStringToObject(
																jsonString,
																CombinationAdjust.class);
												List<StockStatus> listStockStatus = combinationAdjust
														.getSecus();
												// false until some position has status 0 or 1; a
												// null status or any other value leaves it false and
												// the scan continues.
												boolean isexception = false;
												List<PosSecu> secus = new ArrayList<PosSecu>();
												if (listStockStatus != null
														&& listStockStatus
																.size() > 0)
												{
													for (int i = 0; i < listStockStatus
															.size(); i++)
													{
														// The loop breaks on the first status of 0 or 1
														// before that entry's PosSecu is added, so secus is
														// only complete when the flag stays false, which is
														// the only case that sends it.
														if (listStockStatus
																.get(i)
																.getStat() == null)
														{
															isexception = false;
														}
														else
														{
															if (listStockStatus
																	.get(i)
																	.getStat() == 0)
															{
																isexception = true;
																break;
															}
															else if (listStockStatus
																	.get(i)
																	.getStat() == 1)
															{
																isexception = true;
																break;
															}
															else
															{
																isexception = false;
															}

														}
														// The weight of each position combines t0 and t1,
														// each passed through Tools.div with 100 and then
														// through Tools.add, together with the position's
														// code.
														PosSecu posSecu = new PosSecu(
																Tools.add(
																		Tools.div(
																				listStockStatus
																						.get(i).getT0(),
																				100),
																		Tools.div(
																				listStockStatus
																						.get(i).getT1(),
																				100)),
																listStockStatus
																		.get(i)
																		.getCode());
														secus.add(posSecu);
													}
												}
												// The publish-adjust screen receives the combination
												// id and the current time as a Date extra.
												if (isexception)
												{
													Date now = new Date(
															System.currentTimeMillis());
													Intent intent = new Intent(
															StockCombinationDetailActivity.this,
															AdjustPublishCombinationActivity.class);
													intent.putExtra(
															"combinationid",
															cmbid);
													intent.putExtra("time",
															now);
													startActivity(intent);
												}
												else
												{
													// The whole combination is serialised with Gson and
													// posted as the "comb" form field.
													CreateComb createComb = new CreateComb(
															userid, 1, cmbname,
															secus, 3, userid,
															userid, cmbid);
													String jsonobject = new Gson()
															.toJson(createComb);
													RequestParams requestParams = new RequestParams();
													requestParams.put("comb",
															jsonobject);
													MyCreateCombAsyncTask(
															"http://m.combo-portal.example/portalmobile/combination/create",
															requestParams);
												}
											}
										}
									} catch (Exception e)
									{
										myToast.showShort(
												getResources().getString(R.string.datafail));
									}
								}
							}

							@Override
							public void onFailure(String error, String message)
							{
								super.onFailure(error, message);
							}

							@Override
							public void onFinish()
							{
								super.onFinish();
							}
						}));
	}

	/**
	 * On a 200 reply with a message, a dialog confirms success and its button finishes this
	 * activity; a 200 reply without a message shows a failure toast.
	 */
	private void MyCreateCombAsyncTask(String url, RequestParams requestParams)
	{
		RequstClient.post(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler()
						{

							@Override
							public void onStart()
							{
								super.onStart();
							}

							@Override
							public void onSuccess(String data)
							{
								super.onSuccess(data);
								if (!"".equals(data))
								{
									try
									{
										RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										if (respObj.getCode().equals("200"))
										{
											if (respObj.getMessage() != null)
											{
												// The dialog is the only way this screen closes
												// after publishing; finishing happens in its button.
												iphoneDialogBuilder idb = new iphoneDialogBuilder(
														StockCombinationDetailActivity.this);
												idb.setTitle("温馨提示");
												idb.setMessage(getResources()
														.getString(
																R.string.combination_has_success));
												idb.setNeutralButton(
														android.R.string.yes,
														new DialogInterface.OnClickListener()
														{

															public void onClick(
																	DialogInterface dialog,
																	int which)
															{
																StockCombinationDetailActivity.this
																		.finish();
															}
														});
												idb.show();
											}
											else
											{
												myToast.showShort("创建组合失败");
											}
										}
									} catch (Exception e)
									{
										myToast.showShort(
												getResources().getString(R.string.datafail));
									}
								}
							}

							@Override
							public void onFailure(String error, String message)
							{
								super.onFailure(error, message);
							}

							@Override
							public void onFinish()
							{
								super.onFinish();
							}
						}));
	}

	/**
	 * Fills the header from the base endpoint: title, stored state, cumulative, daily, weekly and
	 * monthly returns, creation date, description, owner name and avatar. For an owner it also
	 * tracks the cumulative return in combination_profit, to offer a share prompt after a gain of
	 * ten points or more.
	 */
	private void MyCombinationBaseValueAsyncTask(String url,
			RequestParams requestParams)
	{
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler()
						{

							@Override
							public void onStart()
							{
								super.onStart();
								pb_detailbarshow.setVisibility(View.VISIBLE);
							}

							@Override
							public void onSuccess(String data)
							{
								super.onSuccess(data);
								if (!"".equals(data))
								{
									RespObj respObj = JsonTools
											.jsonStringToObject(data,
													RespObj.class);
									if (respObj.getCode().equals("200"))
									{
										if (respObj.getMessage() != null)
										{
											String jsonString = JsonTools
													.objectToJsonString(respObj
															.getMessage());
											try
											{
												final CombinationBase combinationBase = JsonTools
														.jsonStringToObject(
																jsonString,
																CombinationBase.class);
												// combinfo is read later by the avatar tap; until
												// this reply arrives, that tap does nothing.
												combinfo = combinationBase;
												if (combinationBase != null)
												{
													// cmbname is replaced by the server's name, so share
													// text and the rename screen use it.
													cmbname = combinationBase
															.getName();
													title.setSingleTextTtile(combinationBase
															.getName());
													// Already stored: show the cancel icon, hide the
													// follow button and set isClick false, so the next
													// tap on the title button sends the removal.
													if (combinationBase
															.isStored())
													{
														title.setRightBtnImg(R.drawable.navigation_bar_icon_collection_cancel);
														bt_care
																.setVisibility(View.GONE);
														isClick = false;
													}
													if (combinationBase
															.getCumre() != null)
													{
														tv_cumre.setText(combinationBase
																.getCumre()
																.toString());
														tv_retvflag.setText("%");
														// Only an owner with a non-zero deal takes part in
														// the profit prompt.
														if (isUserCreateCombination)
														{
															Cursor cursor = null;
															try
															{
																cursor = dbHelper
																		.getReadableDatabase()
																		.rawQuery(
																				"select * from combination_profit where cmbid = ?",
																				new String[]
																				{ cmbid });
																if (cursor
																		.getCount() > 0)
																{
																	while (cursor
																			.moveToNext())
																	{
																		// Column 2 of combination_profit holds the last
																		// recorded cumulative return as text.
																		Double olderProfit = Double
																				.parseDouble(cursor
																						.getString(2));
																		if (combinationBase
																				.getCumre() > olderProfit)
																		{
																			// Gain since the baseline, truncated to an int and
																			// then to whole tens: baseline 12.5 and current 37.9
																			// give 25.4, then 25, then 2, so the prompt says
																			// 20%. A gain under 10 gives 0, and then neither the
																			// prompt nor the baseline update happens.
																			int subresult = (int) Tools.sub(combinationBase.getCumre(), olderProfit);
																			int divresult = subresult / 10;
																			if (divresult > 0)
																			{
																				SharedPreferences preferences = StockCombinationDetailActivity.this
																						.getSharedPreferences(
																								"combinationIncome",
																								Context.MODE_PRIVATE);
																				// The preference defaults to true, so the prompt
																				// appears each time a ten-point step is reached,
																				// until the user presses either button; both store
																				// false under this combination's key.
																				if (preferences
																						.getBoolean(
																								CombinationSharepreference,
																								true))
																				{
																					iphoneDialogBuilder idb = new iphoneDialogBuilder(
																							StockCombinationDetailActivity.this);
																					idb.setTitle("温馨提示");
																					// Copied into a final local so the share text in the
																					// listener can use it; it equals the tens step, for
																					// example 20.
																					final int totalresult = divresult * 10;
																					String message = new StringBuilder(
																							"太棒了!你的组合竟然获得了")
																							.append(totalresult)
																							.append("%")
																							.append("以上的收益,快让朋友们围观一下!")
																							.toString();
																					idb.setMessage(message);
																					idb.setPositiveButton(
																							"给大家看看",
																							new DialogInterface.OnClickListener()
																							{

																								public void onClick(
																										DialogInterface dialog,
																										int which)
																								{
																									String stittle = "我的股票组合收益超过"
																											+ totalresult
																											+ "%想挑战一下吗?";
																									String url = "http://m.combo-portal.example/comb?id="
																											+ cmbid;
																									Tools.showShare(
																											stittle,
																											url,
																											StockCombinationDetailActivity.this);
																									SharedPreferences preferences = StockCombinationDetailActivity.this
																											.getSharedPreferences(
																													"combinationIncome",
																													Context.MODE_PRIVATE);
																									SharedPreferences.Editor editor = preferences
																											.edit();
																									editor.putBoolean(
																											CombinationSharepreference,
																											false);
																									editor.commit();
																								}
																							});
																					idb.setNegativeButton(
																							"算了",
																							new DialogInterface.OnClickListener()
																							{

																								public void onClick(
																										DialogInterface dialog,
																										int which)
																								{
																									SharedPreferences preferences = StockCombinationDetailActivity.this
																											.getSharedPreferences(
																													"combinationIncome",
																													Context.MODE_PRIVATE);
																									SharedPreferences.Editor editor = preferences
																											.edit();
																									editor.putBoolean(
																											CombinationSharepreference,
																											false);
																									editor.commit();
																								}
																							});
																					idb.show();
																				}
																				// The baseline moves to the current return only
																				// after a ten-point step, so smaller gains keep
																				// adding up against the old value until they reach
																				// ten.
																				ContentValues values = new ContentValues();
																				values.put(
																						"profit",
																						combinationBase
																								.getCumre()
																								.toString());
																				String whereClause = "cmbid=?";
																				String[] whereArgs =
																				{ cmbid };
																				dbHelper.getReadableDatabase()
																						.update("combination_profit",
																								values,
																								whereClause,
																								whereArgs);
																			}
																		}
																	}
																}
																else
																{
																	// First visit by the owner: store the current return
																	// as the baseline, with null in the first column.
																	dbHelper.getReadableDatabase()
																			.execSQL(
																					"insert into combination_profit values(null,?,?)",
																					new String[]
																					{
																							cmbid,
																							combinationBase
																									.getCumre()
																									.toString() });
																}
															} catch (Exception e)
															{

															}
															finally
															{
																if (cursor != null)
																{
																	cursor.close();
																}
															}
														}
													}
													else
													{
														tv_cumre.setText("--");
													}
													// The creation time arrives as yyyy-MM-dd HH:mm:ss
													// and is shown as yyyy.MM.dd; a parse failure only
													// prints the stack trace and leaves the text as it
													// was.
													SimpleDateFormat sdf = new SimpleDateFormat(
															"yyyy-MM-dd HH:mm:ss");
													try
													{
														Date date = sdf
																.parse(combinationBase
																		.getCrt());
														SimpleDateFormat formatter = new SimpleDateFormat(
																"yyyy" + "."
																		+ "MM"
																		+ "."
																		+ "dd");
														tv_crt.setText(formatter
																.format(date));
													} catch (ParseException e)
													{
														e.printStackTrace();
													}
													if (combinationBase
															.getRetv() != null)
													{
														tv_retv.setText(combinationBase
																.getRetv()
																.toString()
																+ "%");
													}
													else
													{
														tv_retv.setText("--");
													}
													if (combinationBase
															.getWekre() != null)
													{
														tv_wekre.setText(combinationBase
																.getWekre()
																.toString());
														tv_wekreflag
																.setText("%");
													}
													else
													{
														tv_wekre.setText("--");
													}
													if (combinationBase
															.getMthre() != null)
													{
														tv_mthre.setText(combinationBase
																.getMthre()
																.toString());
														tv_mthreflag
																.setText("%");
													}
													else
													{
														tv_mthre.setText("--");
													}
													// cmbdesc is passed to the rename screen; null means
													// there is no description, and the fixed hint text
													// is shown instead.
													if (combinationBase
															.getDesc() != null
															&& !combinationBase
																	.getDesc()
																	.equals(""))
													{
														host_instr
																.setText(combinationBase
																		.getDesc());
														cmbdesc = combinationBase
																.getDesc();
													}
													else
													{
														host_instr
																.setText("该主理人暂时没有给出任何建议");
														cmbdesc = null;
													}
													if (combinationBase
															.getUnm() != null)
													{
														host_name
																.setText(combinationBase
																		.getUnm());
													}
													if (combinationBase
															.getPurl() != null)
													{
														// Creates a new ImageLoader in the shared Constant
														// field on every reply with an avatar URL and loads
														// the avatar into host_icon.
														Constant.configImageLoader = new ImageLoader(
																StockCombinationDetailActivity.this);
														Constant.configImageLoader
																.DisplayImage(
																		combinationBase
																				.getPurl(),
																		host_icon);
													}
												}
											} catch (Exception e)
											{
												myToast.showShort(
														getResources().getString(R.string.datafail));
											}
										}
									}
								}
								else
								{
									myToast.showShort(
											getResources().getString(R.string.datafail));
								}
							}

							@Override
							public void onFailure(String error, String message)
							{
								super.onFailure(error, message);
								myToast.showShort(
										getResources().getString(R.string.datafail));
							}

							@Override
							public void onFinish()
							{
								super.onFinish();
								pb_detailbarshow.setVisibility(View.GONE);
							}
						}));
	}

	/**
	 * Builds the return-history chart with two lines per date, the combination (cmt) and the index
	 * (idx). The y limits are widened and rounded to tens, and the titles, limits and line data
	 * are then cached so onCreate can redraw without a request.
	 */
	private void MyCombinationHistoryValueAsyncTask(String url,
			RequestParams requestParams)
	{
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler()
						{

							@Override
							public void onStart()
							{
								super.onStart();
								pb_combinationhistorybar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onSuccess(String data)
							{
								super.onSuccess(data);
								if (!"".equals(data))
								{
									RespObj respObj = JsonTools
											.jsonStringToObject(data,
													RespObj.class);
									if (respObj.getCode().equals("200"))
									{
										if (respObj.getMessage() != null)
										{
											try
											{
												String jsonString = JsonTools
														.objectToJsonString(respObj
																.getMessage());
												Gson gson = new Gson();
												List<CombinationHistory> listRatio = gson
														.fromJson(jsonString,
																new TypeToken<List<CombinationHistory>>()
																{
																}.getType());
												if (listRatio != null)
												{
													List<String> xtitle = new ArrayList<String>();
													// Both limits start at 0 and max can only rise and
													// min only fall, so the axis range always includes
													// zero.
													double minratio = 0;
													double maxratio = 0;
													List<LineEntity> listLineEntities = new ArrayList<LineEntity>();
													List<OHLCEntity> equOhlcEntities = new ArrayList<OHLCEntity>();
													List<OHLCEntity> idxOhlcEntities = new ArrayList<OHLCEntity>();
													for (int i = 0; i < listRatio
															.size(); i++)
													{
														// For each date only the larger of the two values
														// can raise max and only the smaller can lower min.
														if (listRatio.get(i)
																.getCmt() > listRatio
																.get(i).getIdx())
														{
															if (maxratio < listRatio
																	.get(i)
																	.getCmt())
															{
																maxratio = listRatio
																		.get(i)
																		.getCmt();
															}
															if (minratio > listRatio
																	.get(i)
																	.getIdx())
															{
																minratio = listRatio
																		.get(i)
																		.getIdx();
															}

														}
														else
														{
															if (maxratio < listRatio
																	.get(i)
																	.getIdx())
															{
																maxratio = listRatio
																		.get(i)
																		.getIdx();
															}
															if (minratio > listRatio
																	.get(i)
																	.getCmt())
															{
																minratio = listRatio
																		.get(i)
																		.getCmt();
															}
														}
														// Axis titles are read in list order. Title i is the
														// date of element i, matching the data points
														// appended below.
														xtitle.add(listRatio
																.get(i)
																.getDate());
														// Each value is paired with its date; the index and
														// combination points go into separate lists that
														// become the two lines.
														OHLCEntity equEntity = new OHLCEntity(
																listRatio
																		.get(i)
																		.getCmt(),
																listRatio
																		.get(i)
																		.getDate());
														OHLCEntity idxEntity = new OHLCEntity(
																listRatio
																		.get(i)
																		.getIdx(),
																listRatio
																		.get(i)
																		.getDate());
														equOhlcEntities
																.add(equEntity);
														idxOhlcEntities
																.add(idxEntity);
													}
													// Pads each limit by 1 away from zero and then
													// truncates to an int: a max of 23.4 becomes 24.4,
													// then 24; a min of -7.2 becomes -8.2, then -8; zero
													// stays zero.
													if (maxratio > 0)
													{
														maxratio = (float) (1.0 + maxratio);
													}
													else if (maxratio == 0)
													{
														maxratio = 0;
													}
													else
													{
														maxratio = (float) (maxratio - 1.0);
													}
													if (minratio > 0)
													{
														minratio = (float) (1.0 + minratio);
													}
													else if (minratio == 0)
													{
														minratio = 0;
													}
													else
													{
														minratio = (float) (minratio - 1.0);
													}
													// The int cast truncates toward zero, which is why
													// the padding above came first: 24.4 gives 24 and
													// -8.2 gives -8.
													int maxvalue = (int) maxratio;
													int minvalue = (int) minratio;
													// Rounds outward to a multiple of ten. For 24, 24 %
													// 10 is 4, so 24 + 6 = 30. For -8 Java's remainder
													// is -8, so -8 - (-8 + 10) = -10; for -16 it is -6,
													// so -16 - 4 = -20.
													if (maxvalue % 10 != 0)
													{
														if (maxvalue > 0)
														{
															maxvalue += 10
																	- maxvalue
																	% 10;
														}
														else
														{
															maxvalue -= maxvalue
																	% 10 + 10;
														}
													}
													if (minvalue % 10 != 0)
													{
														if (minvalue > 0)
														{
															minvalue += 10
																	- minvalue
																	% 10;
														}
														else
														{
															minvalue -= minvalue
																	% 10 + 10;
														}
													}
													horizon_lineratiochart
															.setAxisXTitles(xtitle);
													horizon_lineratiochart
															.setMinValue(minvalue);
													horizon_lineratiochart
															.setMaxValue(maxvalue);
													// The index line is added first and the combination
													// line second, each with its own colour, and the
													// chart receives them in that order.
													listLineEntities.add(new LineEntity(
															idxOhlcEntities,
															"",
															getResources()
																	.getColor(
																			R.color.fce4)));
													listLineEntities.add(new LineEntity(
															equOhlcEntities,
															"",
															getResources()
																	.getColor(
																			R.color.fce)));
													horizon_lineratiochart
															.setLineData(listLineEntities);
													horizon_lineratiochart
															.setIspaint(false);
													horizon_lineratiochart
															.refresh();
													// All four chart values are stored with CacheTime
													// under the per-combination keys. onCreate checks
													// only the x-title key before reading all four, so
													// these puts belong together.
													systemCache
															.put(historyXtitleCache
																	.toString(),
																	xtitle,
																	CacheTime);
													systemCache
															.put(historyMinValueCache
																	.toString(),
																	minvalue,
																	CacheTime);
													systemCache
															.put(historyMaxValueCache
																	.toString(),
																	maxvalue,
																	CacheTime);
													systemCache
															.put(historyLineDataCache
																	.toString(),
																	listLineEntities,
																	CacheTime);
												}
											} catch (Exception e)
											{
												myToast.showShort(
														getResources().getString(R.string.datafail));
											}
										}
									}
								}
								else
								{
									myToast.showShort(
											getResources().getString(R.string.datafail));
								}
							}

							@Override
							public void onFailure(String error, String message)
							{
								super.onFailure(error, message);
							}

							@Override
							public void onFinish()
							{
								super.onFinish();
								pb_combinationhistorybar.setVisibility(View.GONE);
							}
						}));
	}

	/**
	 * Builds the holdings list and the legend labels. Cash is the response ratio; the rest starts
	 * at 100 minus cash, and the first four holdings' positions are subtracted so that an "other"
	 * label covers the remainder when there are more than five.
	 */
	private void MyCombinationSecusValueAsyncTask(String url,
			RequestParams requestParams)
	{
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler()
						{

							@Override
							public void onStart()
							{
								super.onStart();
							}

							@Override
							public void onSuccess(String data)
							{
								super.onSuccess(data);
								if (!"".equals(data))
								{
									RespObj respObj = JsonTools
											.jsonStringToObject(data,
													RespObj.class);
									if (respObj.getCode().equals("200"))
									{
										if (respObj.getMessage() != null)
										{
											try
											{
												String jsonString = JsonTools
														.objectToJsonString(respObj
																.getMessage());
												CombinationSecus combinationSecus = JsonTools
														.jsonStringToObject(
																jsonString,
																CombinationSecus.class);
												if (combinationSecus != null)
												{

													// listSeucs is replaced by the server's list; the
													// fold handler indexes into this same list.
													listSeucs = combinationSecus
															.getSeucs();
													// BigDecimal from strings keeps the sums exact: cash
													// 10 and four holdings of 30, 20, 15 and 10 leave
													// exactly 15.0 for the "other" label.
													BigDecimal remainRatio = new BigDecimal(
															Double.toString(100));
													if (Double
															.parseDouble(combinationSecus
																	.getRatio()) != 0)
													{
														remainRatio = remainRatio
																.subtract(new BigDecimal(
																		combinationSecus
																				.getRatio()));
													}
													// Cleared before rebuilding, so a repeated load
													// after onRestart does not duplicate rows;
													// liststockname is cleared in onRestart instead.
													linkedList.clear();
													if (listSeucs != null)
													{
														// More than five holdings: rows 0 to 3 get their own
														// labels, index 4 gets the "other" label with the
														// remainder and becomes the fifth visible row, and
														// the loop stops. With exactly five holdings the
														// else branch lists all five by name.
														if (listSeucs.size() > EACHITEM)
														{
															for (int i = 0; i < listSeucs
																	.size(); i++)
															{
																// The remainder here has had cash and the positions
																// of indexes 0 to 3 taken off, so it covers index 4
																// and every later holding.
																if (i >= 4)
																{
																	liststockname
																			.add("其他("
																					+ remainRatio
																							.doubleValue()
																					+ "%)");
																	linkedList
																			.add(listSeucs
																					.get(i));
																	break;
																}
																liststockname
																		.add(listSeucs
																				.get(i)
																				.getName()
																				.getSzh()
																				+ "("
																				+ listSeucs
																						.get(i)
																						.getPosin()
																				+ "%)");
																BigDecimal posinDecimal = new BigDecimal(
																		listSeucs
																				.get(i)
																				.getPosin());
																remainRatio = remainRatio
																		.subtract(posinDecimal);
																linkedList
																		.add(listSeucs
																				.get(i));
															}
															listStockAdapter = new ListStockAdapter(
																	linkedList);
															lv_detailstock
																	.setAdapter(listStockAdapter);
														}
														else
														{
															// At most five holdings: each gets its own label and
															// its own row, and no "other" entry is made.
															for (int i = 0; i < listSeucs
																	.size(); i++)
															{
																liststockname
																		.add(listSeucs
																				.get(i)
																				.getName()
																				.getSzh()
																				+ "("
																				+ listSeucs
																						.get(i)
																						.getPosin()
																				+ "%)");
																linkedList
																		.add(listSeucs
																				.get(i));
																listStockAdapter = new ListStockAdapter(
																		linkedList);
																lv_detailstock
																		.setAdapter(listStockAdapter);
															}
														}
														// The cash label comes last and only when cash is
														// non-zero, so it takes the last colour index.
														if (Double
																.parseDouble(combinationSecus
																		.getRatio()) != 0)
														{
															liststockname
																	.add("现金("
																			+ combinationSecus
																					.getRatio()
																			+ "%)");
														}
														lv_stockname.setAdapter(new ListStockNameAdapter(
																liststockname));
														// tv_count shows the invested share, 100 minus cash;
														// cash 12.5 gives 87.5.
														BigDecimal bcash = new BigDecimal(
																combinationSecus
																		.getRatio());
														BigDecimal total = new BigDecimal(
																Double.toString(100));
														tv_count.setText(""
																+ (total
																		.subtract(bcash))
																		.doubleValue());
														morecircleview
																.setListstockname(liststockname);
														morecircleview
																.refesh();
													}
												}
											} catch (Exception e)
											{
												myToast.showShort(
														getResources().getString(R.string.datafail));
											}
										}
									}
								}
								else
								{
									myToast.showShort(
											getResources().getString(R.string.datafail));
								}
							}

							@Override
							public void onFailure(String error, String message)
							{
								super.onFailure(error, message);
								myToast.showShort(
										getResources().getString(R.string.datafail));
							}

							@Override
							public void onFinish()
							{
								super.onFinish();
							}
						}));
	}

	/**
	 * Loads the user's collected combinations. If cmbid is among them, bt_care is left as it is
	 * and only the title's edit button is set for owners; if it is missing, the reply is empty or
	 * not 200, or the request fails, judgeCombination decides whether bt_care shows.
	 */
	private void MyCombinationObtionAsyncTask(String url,
			RequestParams requestParams, String defaulKey)
	{
		// The key is set as the request header before sending; every keyed request in this class
		// does the same.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler()
						{
							@Override
							public void onStart()
							{
								super.onStart();
							}

							@Override
							public void onSuccess(String data)
							{
								super.onSuccess(data);
								// Stays true unless cmbid is found, so any other outcome ends in
								// judgeCombination.
								boolean isshowcombinationbutton = true;
								if (!"".equals(data))
								{
									RespObj respObj = JsonTools
											.jsonStringToObject(data,
													RespObj.class);
									if (respObj.getCode().equals("200"))
									{
										if (respObj.getMessage() != null)
										{
											try
											{
												String jsonString = JsonTools
														.objectToJsonString(respObj
																.getMessage());
												Gson gson = new Gson();
												listCombinationObtains = gson
														.fromJson(jsonString,
																new TypeToken<List<CombinationObtain>>()
																{
																}.getType());
												if (listCombinationObtains != null
														&& listCombinationObtains
																.size() > 0)
												{
													for (int i = 0; i < listCombinationObtains
															.size(); i++)
													{
														// 列表中有当前组合时 不再判断是否显示关注按钮
														if (listCombinationObtains
																.get(i).getId()
																.equals(cmbid))
														{
															// Found: skip judgeCombination. The owner checks
															// repeat those in onCreate: a zero deal hides the
															// right button, any other deal shows it as the edit
															// text.
															isshowcombinationbutton = false;
															if (userUid != null
																	&& userUid.equals(userid))
															{
																if (deal != null)
																{
																	if (Double
																			.parseDouble(deal) == 0)
																	{
																		title.setShowOrHideRightBtn(false);

																		break;
																	}
																	else
																	{
																		title.setShowOrHideRightBtn(true);
																		title.setRightBtnText("修改");
																	}
																}
															}
															else
															{
																// Read fresh from the preferences here rather than
																// from the sharedPreferences field; the key and
																// default are the same as in onCreate.
																String loginnumber = getSharedPreferences(
																		"first_login",
																		Context.MODE_PRIVATE)
																		.getString(
																				"loginnumber",
																				"null");
																if (userUid.equals(loginnumber))
																{
																	if (!userUid.equals(""))
																	{
																		if (deal != null)
																		{
																			if (Double
																					.parseDouble(deal) == 0)
																			{
																				title.setShowOrHideRightBtn(false);

																				break;
																			}
																			else
																			{
																				title.setShowOrHideRightBtn(true);
																				title.setRightBtnText("修改");
																			}
																		}
																	}
																}
															}
															break;
														}
													}
												}
											} catch (Exception e)
											{
												myToast.showShort(
														getResources().getString(R.string.datafail));
											}
										}
									}
								}
								if (isshowcombinationbutton)
								{
									judgeCombination();
								}
							}

							@Override
							public void onFailure(String error, String message)
							{
								super.onFailure(error, message);
								judgeCombination();
							}

							@Override
							public void onFinish()
							{
								super.onFinish();

							}
						}));
	}

	/**
	 * Sets istop and the publish button's look from the server's trading-day flag: true enables
	 * publishing with the blue background, false blocks it with the grey one.
	 */
	private void MyResetDictCalendarAsyncTask(String url,
			RequestParams requestParams)
	{
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler()
						{
							@Override
							public void onStart()
							{
								super.onStart();
							}

							@Override
							public void onSuccess(String data)
							{
								super.onSuccess(data);
								if (!"".equals(data))
								{
									try
									{
										RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										if (respObj.getCode().equals("200"))
										{
											if (respObj.getMessage() != null)
											{
												Boolean jsonbBoolea = (Boolean) respObj
														.getMessage();
												// The message is cast straight to Boolean; any other
												// type throws and lands in the toast below.
												if (jsonbBoolea)
												{
													publishCombination.setBackgroundDrawable(getResources()
															.getDrawable(R.drawable.detail_combination_text_blue_bg));
													istop = false;
												}
												else
												{
													istop = true;
													publishCombination
															.setBackgroundDrawable(getResources()
																	.getDrawable(R.drawable.zuhe_btn_grey));
												}
											}
										}
									} catch (Exception e)
									{
										myToast.showShort(
												getResources().getString(R.string.datafail));
									}
								}
							}

							@Override
							public void onFailure(String error, String message)
							{
								super.onFailure(error, message);
							}

							@Override
							public void onFinish()
							{
								super.onFinish();
							}
						}));
	}

	/**
	 * Tells MyDictCalendarAsyncTask which action asked: true for adjust, false for rename. It is
	 * set right before each request, so the reply follows the most recent tap.
	 */
	private boolean isRest = false;

	/**
	 * On a trading day, adjust opens AdjustCombinationActivity with the current time and rename
	 * opens UpdateCombinationNameActivity with isRest false. On a non-trading day adjust shows a
	 * dialog, while rename still opens with isRest true.
	 */
	private void MyDictCalendarAsyncTask(String url,
			RequestParams requestParams)
	{
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler()
						{
							@Override
							public void onStart()
							{
								super.onStart();
							}

							@Override
							public void onSuccess(String data)
							{
								super.onSuccess(data);
								if (!"".equals(data))
								{
									try
									{
										RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										if (respObj.getCode().equals("200"))
										{
											if (respObj.getMessage() != null)
											{
												Boolean jsonbBoolea = (Boolean) respObj
														.getMessage();
												if (jsonbBoolea)
												{
													// Adjusting needs a trading day; the Date extra
													// carries the moment of the reply.
													if (isRest)
													{
														Date now = new Date(
																System.currentTimeMillis());
														Intent intent = new Intent(
																StockCombinationDetailActivity.this,
																AdjustCombinationActivity.class);
														intent.putExtra(
																"combinationid",
																cmbid);
														intent.putExtra("time",
																now);
														startActivity(intent);
													}
													else
													{
														Intent intent = new Intent(
																StockCombinationDetailActivity.this,
																UpdateCombinationNameActivity.class);
														intent.putExtra(
																"combinationId",
																cmbid);
														intent.putExtra(
																"combinationName",
																cmbname);
														intent.putExtra(
																"isRest",
																false);
														intent.putExtra("userid",
																userid);
														intent.putExtra(
																"cmbdesc",
																cmbdesc);
														startActivity(intent);
													}
												}
												else
												{
													if (isRest)
													{
														iphoneDialogBuilder idb = new iphoneDialogBuilder(
																StockCombinationDetailActivity.this);
														idb.setTitle("温馨提示");
														idb.setMessage(getResources()
																.getString(
																		R.string.now_stop_please_tryit));
														idb.setNeutralButton(
																android.R.string.yes,
																new DialogInterface.OnClickListener()
																{

																	public void onClick(
																			DialogInterface dialog,
																			int which)
																	{

																	}
																});
														idb.show();
													}
													else
													{
														Intent intent = new Intent(
																StockCombinationDetailActivity.this,
																UpdateCombinationNameActivity.class);
														intent.putExtra(
																"combinationId",
																cmbid);
														intent.putExtra(
																"combinationName",
																cmbname);
														intent.putExtra(
																"isRest", true);
														intent.putExtra("userid",
																userid);
														intent.putExtra(
																"cmbdesc",
																cmbdesc);
														startActivity(intent);
													}
												}
											}
										}
									} catch (Exception e)
									{
										myToast.showShort(
												getResources().getString(R.string.datafail));
									}
								}
							}

							@Override
							public void onFailure(String error, String message)
							{
								super.onFailure(error, message);
							}

							@Override
							public void onFinish()
							{
								super.onFinish();
							}
						}));
	}

	/**
	 * Loads the user's saved stocks into listSearchValues and then requests the holdings, so
	 * holding rows can be marked as already added. A failed request still goes on to the holdings;
	 * a reply with a non-200 code or a null message does not.
	 */
	private void MyCompanyScreenAsyncTask(String url,
			RequestParams requestParams, String defaulKey)
	{
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler()
						{
							@Override
							public void onStart()
							{
								super.onStart();
							}

							@Override
							public void onSuccess(String data)
							{
								super.onSuccess(data);
								if (!"".equals(data))
								{
									RespObj respObj = JsonTools
											.jsonStringToObject(data,
													RespObj.class);
									if (respObj.getCode().equals("200"))
									{
										if (respObj.getMessage() != null)
										{
											try
											{
												String jsonString = JsonTools
														.objectToJsonString(respObj
																.getMessage());
												Gson gson = new Gson();
												companyRtdatas = gson
														.fromJson(jsonString,
																new TypeToken<List<CompanyRtdata>>()
																{
																}.getType());
												// Cleared even when the reply has no entries, so a
												// user with no saved stocks ends with an empty list.
												listSearchValues.clear();
												if (companyRtdatas != null
														&& companyRtdatas.size() > 0)
												{
													for (int i = 0; i < companyRtdatas
															.size(); i++)
													{
														listSearchValues
																.add(new SearchValue(
																		userid,
																		companyRtdatas
																				.get(i)
																				.getCode(),
																		companyRtdatas
																				.get(i)
																				.getName()
																				.getSzh()));
													}
												}
												// The holdings request starts here, after
												// listSearchValues is filled, so the first bind of
												// each row sees the saved codes.
												RequestParams requestParamsbase = new RequestParams();
												requestParamsbase.put("id",
														cmbid);
												MyCombinationSecusValueAsyncTask(
														"http://m.combo-portal.example/portalmobile/combination/secus",
														requestParamsbase);
											} catch (Exception e)
											{
												myToast.showShort(
														getResources().getString(R.string.datafail));
											}
										}
									}
								}
							}

							@Override
							public void onFailure(String error, String message)
							{
								super.onFailure(error, message);
								// Even without the saved-stock list the holdings are loaded; every
								// row then starts unmarked.
								RequestParams requestParamsbase = new RequestParams();
								requestParamsbase.put("id", cmbid);
								MyCombinationSecusValueAsyncTask(
										"http://m.combo-portal.example/portalmobile/combination/secus",
										requestParamsbase);
							}

							@Override
							public void onFinish()
							{
								super.onFinish();
							}
						}));
	}

	/**
	 * Unfollow request. The reply message is turned back into JSON text and compared with "true";
	 * on success the icon and button switch to the follow look, otherwise a toast is shown and
	 * isClick is flipped back.
	 */
	private void MyDelCollectAsyncTask(String url,
			RequestParams requestParams, String defaulKey)
	{
		Tools.setHeader(defaulKey);
		RequstClient.post(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler()
						{
							@Override
							public void onStart()
							{
								super.onStart();
							}

							@Override
							public void onSuccess(String data)
							{
								super.onSuccess(data);
								if (!"".equals(data))
								{
									RespObj respObj = JsonTools
											.jsonStringToObject(data,
													RespObj.class);
									if (respObj.getCode().equals("200"))
									{
										String jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());
										// A message of boolean true serialises to the text "true",
										// which this string comparison accepts.
										if (jsonString.equals("true"))
										{
											try
											{
												title.setRightBtnImg(R.drawable.navigation_bar_icon_collection);
												bt_care.setBackgroundDrawable(getResources().getDrawable(R.drawable.likeit_zuhe_btn));
												bt_care.setText("关注组合");
												myToast.showShort("已取消");
												
											} catch (Exception e)
											{
												myToast.showShort(
														getResources().getString(R.string.datafail));
												isClick = !isClick;
											}
										}
										else
										{
											myToast.showShort("取消失败");
											isClick = !isClick;
										}
									}
									else
									{
										myToast.showShort("取消失败");
										isClick = !isClick;
									}
								}
								else
								{
									myToast.showShort("取消失败");
									isClick = !isClick;
								}
							}

							@Override
							public void onFailure(String error, String message)
							{
								super.onFailure(error, message);
								isClick = !isClick;
							}

							@Override
							public void onFinish()
							{
								super.onFinish();
							}
						}));
	}

	/**
	 * Adds one holding to the user's saved stocks on the server. On a true reply it puts that code
	 * at the front of the local comma-separated list in sortselectstock and sets the refresh flags
	 * for the stocks screen.
	 */
	private void MyAddStockAsyncTask(String url, RequestParams requestParams, String defaulKey)
	{
		Tools.setHeader(defaulKey);
		RequstClient.post(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler()
		{
			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onSuccess(String data)
			{
				super.onSuccess(data);
				if (!"".equals(data))
				{
					RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
					if (respObj.getCode().equals("200"))
					{
						// The message is unboxed straight to boolean; a null or non-Boolean
						// message throws out of this callback.
						boolean dat = (Boolean) respObj.getMessage();
						if (dat)
						{
							Cursor cursor = null;
							try
							{
								cursor = dbHelper
										.getReadableDatabase()
										.rawQuery("select * from sortselectstock where userid = ?",
												new String[]
												{ userid });
								if (cursor.getCount() > 0)
								{
									String s = "";
									while (cursor.moveToNext())
									{
										s = cursor.getString(2);
									}
									// The check is a substring test on the joined list, so the
									// code is added only when its text does not already appear;
									// with list "B,C," and code A the row becomes "A,B,C,".
									if (!s.contains(Value.getCode()))
									{
										s = Value.getCode() + "," + s;
										ContentValues values = new ContentValues();
										values.put("secodestring", s);
										String whereClause = "userid=?";
										String[] whereArgs = { userid };
										// 修改条件
										dbHelper.getReadableDatabase().update("sortselectstock", values, whereClause,
												whereArgs);
									}
								}
								else
								{
									// No row yet for this user: insert one that holds just this
									// code followed by a comma, the same trailing-comma form the
									// handler splits.
									dbHelper.getReadableDatabase().execSQL("insert into sortselectstock values(null,?,?)",
											new String[]
											{ userid, Value.getCode() + "," });
								}
								// Both flags are stored through Constant, so the screen that
								// checks "stocksTag" reloads its list.
								Constant.setISrefresh(StockCombinationDetailActivity.this, true);
								Constant.setWhoRefresh(StockCombinationDetailActivity.this, "stocksTag");
							} catch (Exception e)
							{
								myToast.showShort(getResources().getString(R.string.datafail));
							} finally
							{
								if (cursor != null)
								{
									cursor.close();
								}
							}
						}
					}
				}
			}

			@Override
			public void onFailure(String error, String message)
			{
				super.onFailure(error, message);
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
			}
		}));
	}

	/**
	 * Follow request; success needs code 200 and a true message, after which the icon and button
	 * switch to the followed look. Any other reply, an empty body or a failed request flips
	 * isClick back.
	 */
	private void MyAddCollectAsyncTask(String url,
			RequestParams requestParams, String defaulKey)
	{
		Tools.setHeader(defaulKey);
		RequstClient.post(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler()
						{
							@Override
							public void onStart()
							{
								super.onStart();
							}

							@Override
							public void onSuccess(String data)
							{
								super.onSuccess(data);
								if (!"".equals(data))
								{
									RespObj respObj = JsonTools
											.jsonStringToObject(data,
													RespObj.class);
									// The message is cast to Boolean inside the condition; a
									// message of another type throws out of this callback before
									// isClick is restored.
									if (respObj.getCode().equals("200")
											&& (Boolean) respObj.getMessage())
									{
										try
										{
											title.setRightBtnImg(R.drawable.navigation_bar_icon_collection_cancel);
											myToast.showShort("已关注");
											bt_care.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_deal_grey));
											bt_care.setText("已关注");
											
										} catch (Exception e)
										{
											myToast.showShort(
													getResources().getString(R.string.datafail));
											isClick = !isClick;
										}
									}
									else
									{
										myToast.showShort("关注失败");
										isClick = !isClick;
									}
								}
								else
								{
									isClick = !isClick;
								}
							}

							@Override
							public void onFailure(String error, String message)
							{
								super.onFailure(error, message);
								isClick = !isClick;
							}

							@Override
							public void onFinish()
							{
								super.onFinish();
							}
						}));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Login state is read again on every resume, so a login made on another screen changes
		// userid and the key path used next.
		getUseridInfo();
		MobclickAgent.onResume(this);
	}

	/**
	 * Preference key stem for the profit prompt; onCreate appends cmbid.
	 */
	private String CombinationSharepreference = "CombinationIncome";
	/**
	 * Set only in onCreate's owner branches with a non-zero deal; read by the base callback.
	 */
	private boolean isUserCreateCombination = false;
	/**
	 * Lifetime passed to every SystemCache.put in this class.
	 */
	private int CacheTime = 300;
	/**
	 * Created in initView and closed in onDestroy.
	 */
	MyDatabaseHelper dbHelper;

	protected void onDestroy()
	{
		super.onDestroy();
		// Releases ShareSDK and the database helper that initView opened.
		ShareSDK.stopSDK(this);
		if (dbHelper != null)
		{
			dbHelper.close();
		}

	}

	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancels a toast still on screen, so it does not stay up after leaving.
		if (myToast != null)
		{
			myToast.cancel();
		}
	}

	/**
	 * On return, reloads the saved stocks (which reloads the holdings) and the header; chart, news
	 * and analysis keep what they show.
	 */
	protected void onRestart()
	{
		super.onRestart();
		// The holdings callback appends to liststockname without clearing it, so it is emptied
		// here first.
		liststockname.clear();
		if (isloginuser)
		{
			String loginPkey = Tools.getLoginPKey(context);
			if (!loginPkey.equals("app"))
			{
				RequestParams requestParams = new RequestParams();
				requestParams.put("uid", loginPkey);
				MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE, requestParams,
						loginPkey);
			}
			else
			{
				String uid = Tools.getLoginInfoString(this);
				RequestParams requestParams = new RequestParams();
				requestParams.put("uid", uid);
				getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app",
						MyCompanyScreenAsyncTask);
			}
		}
		else
		{
			showLocalStockList();
			String disloginPkey = Tools.getDisLoginPKey(context);
			if (!disloginPkey.equals("app"))
			{
				RequestParams requestParams = new RequestParams();
				MyCombinationObtionAsyncTask(Constant.COMBINATION_LIST_SERVICE,
						requestParams, disloginPkey);
			}
			else
			{
				getNoLoginPkey(Constant.ACCESS_RECORD, "app",
						"combination_list");
			}
		}
		RequestParams requestParamsbase = new RequestParams();
		requestParamsbase.put("id", cmbid);
		MyCombinationBaseValueAsyncTask("http://m.combo-portal.example/portalmobile/combination/base", requestParamsbase);

	}

	/**
	 * 判断时间段
	 */
	private void judgeTime()
	{
		// The calendar reply chooses the daily return label; see MyNewDictCalendarAsyncTask.
		String datestring = TimeUtils.getCurrentTime();
		RequestParams requestParams = new RequestParams();
		requestParams.put("date", datestring);
		MyNewDictCalendarAsyncTask("http://m.combo-portal.example/portalmobile/main/dict/calendar", requestParams);
	}

	/**
	 * Sets tv_today_income from the server's trading-day flag and the local clock; parse errors
	 * and failures leave the label unchanged.
	 */
	private void MyNewDictCalendarAsyncTask(String url,
			RequestParams requestParams)
	{
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler()
						{
							@Override
							public void onStart()
							{
								super.onStart();
							}

							@Override
							public void onSuccess(String data)
							{
								super.onSuccess(data);
								try
								{
									if (!"".equals(data))
									{
										RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										if (respObj.getCode().equals("200"))
										{
											if (respObj.getMessage() != null)
											{
												Boolean jsonbBoolea = (Boolean) respObj
														.getMessage();
												if (jsonbBoolea)
												{
													Date now = new Date(
															System.currentTimeMillis());
													try
													{
														// 开盘时间
														int hours = now.getHours();
														int minutes = now.getMinutes();
														// On a trading day after 9:15, for example 9:16 or
														// 14:00, the label reads as today's return; at 9:15
														// or earlier, for example 9:10, it reads as the
														// previous day's. hours is at most 23, so the second
														// test covers 10:00 to the end of the day.
														if ((hours == 9 && minutes > 15)
																|| (hours > 9 && hours < 24))
														{
															tv_today_income
																	.setText("今日收益率");
														}
														else
														{
															tv_today_income
																	.setText("前日收益率");
														}
													} catch (Exception e)
													{
														e.printStackTrace();
													}
												}
												else
												{
													// A non-trading day shows the previous-day label
													// whatever the time.
													tv_today_income.setText("前日收益率");
												}
											}
										}
									}
								} catch (Exception e)
								{

								}
							}

							@Override
							public void onFailure(String error, String message)
							{
								super.onFailure(error, message);
							}

							@Override
							public void onFinish()
							{
								super.onFinish();
							}
						}));
	}

	private void resetanalysistextcolor()
	{
		// Clears both tab backgrounds; the tapped tab then sets its own selected background.
		tv_researchreport.setBackgroundDrawable(null);
		tv_announcement.setBackgroundDrawable(null);
	}

	private void getUseridInfo()
	{
		// A non-empty "isLoginIn" value means logged in and becomes userid; otherwise the device
		// uuid is used.
		loginPhoneNumber = sharedPreferences.getString("isLoginIn", "");
		if (!"".equals(loginPhoneNumber))
		{
			userid = loginPhoneNumber;// 登录就拿登录账号 没登录选用设备号
			isloginuser = true;
		}
		else
		{
			userid = uuid;// 登录就拿登录账号 没登录选用设备号
			isloginuser = false;
		}
	}

	/**
	 * Fetches a device key without login, stores it with Tools.setDisLoginPKey and resumes the
	 * request named by flagString: add stock, saved-stock list, follow or unfollow. Parse errors
	 * and non-200 replies end silently.
	 */
	private void getNoLoginPkey(String url, String defaulKey, final String flagString)
	{
		Tools.setHeader(defaulKey);
		RequstClient.get(url, new LoadCacheResponseLoginouthandler(this,
				new LoadDatahandler()
				{
					@Override
					public void onStart()
					{
						super.onStart();
					}

					@Override
					public void onSuccess(String data)
					{
						super.onSuccess(data);
						try
						{
							RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
							if (respObj != null)
							{
								if (respObj.getCode().equals("200"))
								{
									if (respObj.getMessage() != null)
									{
										// Stored before dispatching, so later requests find the
										// key and go straight to the service.
										Tools.setDisLoginPKey(context, respObj.getMessage()
												.toString());
										if (flagString.equals(MyAddStockAsyncTask))
										{
											RequestParams requestParams = new RequestParams();
											requestParams.put("uid", respObj.getMessage()
													.toString());
											// Value is the Seucs whose add button was tapped last
											// in ListStockAdapter.
											requestParams.put("code", Value.getCode());
											requestParams.put("opt", "1");
											MyAddStockAsyncTask(Constant.STOCK_UPDATE_SERVICE,
													requestParams, respObj.getMessage()
															.toString());
										}
										else if (flagString.equals(MyCompanyScreenAsyncTask))
										{
											RequestParams requestParams = new RequestParams();
											requestParams.put("uid", respObj.getMessage()
													.toString());
											MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE,
													requestParams, respObj.getMessage()
															.toString());
										}
										else if (flagString.equals(ADD_CMB))
										{
											RequestParams requestParams = new RequestParams();
											requestParams.put("uid", respObj.getMessage().toString());
											requestParams.put("id", cmbid);
											requestParams.put("opt", "1");
											MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,
													requestParams, respObj.getMessage().toString());
										}
										else if (flagString.equals(DELETE_CMB))
										{
											RequestParams requestParams = new RequestParams();
											requestParams.put("uid", respObj.getMessage().toString());
											requestParams.put("id", cmbid);
											requestParams.put("opt", "2");
											MyDelCollectAsyncTask(
													Constant.COMBINATION_COLLECT_SERVICE,
													requestParams, respObj.getMessage()
															.toString());
										}
									}
								}
							}
						} catch (Exception e)
						{
						}
					}

					@Override
					public void onFailure(String error, String message)
					{
						super.onFailure(error, message);
					}

					@Override
					public void onFinish()
					{
						super.onFinish();
					}
				}));
	}

	/**
	 * 显示本地的列表
	 */
	private void showLocalStockList()
	{
		// Uses the stored device key if there is one; otherwise fetches one, and that callback
		// then loads the saved stocks and, through them, the holdings.
		String disLoginPkey = Tools.getDisLoginPKey(this);
		if (!disLoginPkey.equals("app"))
		{
			RequestParams requestParams = new RequestParams();
			MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE, requestParams, disLoginPkey);
		}
		else
		{
			getNoLoginPkey(Constant.ACCESS_RECORD, "app", MyCompanyScreenAsyncTask);
		}
	}

	/**
	 * 判断是不是显示关注按钮
	 */
	private void judgeCombination()
	{
		// Owner by id: no follow button. A null userUid goes to the else branch.
		if (userUid != null && userUid.equals(userid))
		{
			bt_care.setVisibility(View.GONE);
		}
		else
		{
			// Otherwise the button shows unless userUid equals the stored "loginnumber" and is
			// non-empty.
			String loginnumber = sharedPreferences.getString("loginnumber", "null");
			if (!userUid.equals(loginnumber))
			{
				bt_care.setVisibility(View.VISIBLE);
			}
			else if (userUid.equals(""))
			{
				bt_care.setVisibility(View.VISIBLE);
			}
			else
			{
				bt_care.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fold state of the holdings list; false means only the first five rows are shown.
	 */
	boolean isfold = false;
	/**
	 * Width written by MyViewSize from Tools.getViewSize.
	 */
	int viewWidth = 0;

	/**
	 * Binds monthly positive and negative counts as a split bar whose two parts are sized from the
	 * positive share; tapping a row opens the announcement or report list for the combination.
	 */
	class ListAnalysisAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public ListAnalysisAdapter(List<AnalysisP> list)
		{
			this.list = list;
			mInflater = getLayoutInflater();
		}

		List<AnalysisP> list;

		public int getCount()
		{
			return list.size();
		}

		public Object getItem(int position)
		{
			return list.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.analysts_detailpositivite, null);
				holder = new ViewHolder();
				holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
				holder.tv_positive = (TextView) convertView.findViewById(R.id.tv_positive);
				holder.tv_negative = (TextView) convertView.findViewById(R.id.tv_negative);
				holder.layout_analysts = (LinearLayout) convertView
						.findViewById(R.id.layout_analysts);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			try
			{
				holder.layout_analysts
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.industy_detail_grey_scale_shape));
				AnalysisP analysisP = (AnalysisP) getItem(position);
				String[] monthString = analysisP.getMonth().split("-");
				holder.tv_month.setText(monthString[0] + "\n" + monthString[1]);
				int positive = analysisP.getPositive();
				int negative = analysisP.getNegative();
				// Positive share truncated to a whole percent: 3 positive and 1 negative give 75.
				// With both zero, 0.0 / 0 is NaN, and casting NaN to int gives 0, which the
				// percent == 0 branch handles.
				final int percent = (int) ((1.0 * positive / (positive + negative)) * 100);
				final int npercent = 100 - percent;
				// Both layouts are measured with unspecified specs before Tools.getViewSize
				// reports a size to myviewSize.
				int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				holder.layout_analysts.measure(width, height);
				holder.layout.measure(width, height);
				int screenWidth = Tools.getWidth(StockCombinationDetailActivity.this);
				Tools.getViewSize(holder.layout_analysts, myviewSize);
				// Bar width is the screen width minus 115 dp as converted by Tools.dip2px.
				int measurewidth = screenWidth
						- Tools.dip2px(StockCombinationDetailActivity.this, 115);
				// Recomputed over the whole list for every row bound: if the counts on the current
				// tab add up to zero, row taps show a no-data dialog.
				if (ISANNOUNCE)
				{
					int total = 0;
					for (int i = 0; i < list.size(); i++)
					{
						AnalysisP p = list.get(i);
						int count = p.getNegative() + p.getPositive();
						total += count;
					}
					if (total > 0)
					{
						ISHIDE = false;
					}
					else
					{
						ISHIDE = true;
					}

				}
				else
				{
					int reportTotal = 0;
					for (int i = 0; i < list.size(); i++)
					{
						AnalysisP p = list.get(i);
						int count = p.getNegative() + p.getPositive();
						reportTotal += count;
					}
					if (reportTotal > 0)
					{
						ISREPORTHIDE = false;
					}
					else
					{
						ISREPORTHIDE = true;
					}

				}
				// At 100% or 0% only one coloured part is drawn at full width; at 0% with no
				// counts at all, the negative part is shown without a background, as an empty bar.
				if (percent == 100)
				{
					holder.tv_negative.setVisibility(View.GONE);
					holder.tv_positive.setVisibility(View.VISIBLE);
					holder.tv_positive.setWidth(measurewidth);
					holder.tv_positive
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.industy_detail_fce4_color_shape));
				}
				else if (percent == 0)
				{
					// Both zero reaches here through the NaN cast above; positive zero with some
					// negatives is a full negative bar.
					if (positive == 0 && negative == 0)
					{
						holder.tv_negative.setVisibility(View.VISIBLE);
						holder.tv_negative.setBackgroundDrawable(null);
						holder.tv_positive.setVisibility(View.GONE);
						holder.tv_negative.setWidth(measurewidth);
					}
					else
					{
						holder.tv_negative.setVisibility(View.VISIBLE);
						holder.tv_negative.setWidth(measurewidth);
						holder.tv_negative
								.setBackgroundDrawable(getResources().getDrawable(R.drawable.industy_detail_ade_color_shape));
						holder.tv_positive.setVisibility(View.GONE);
					}
				}
				else if (percent == 50)
				{
					holder.tv_negative.setVisibility(View.VISIBLE);
					holder.tv_positive.setVisibility(View.VISIBLE);
					holder.tv_positive.setWidth(measurewidth / 2);
					holder.tv_negative.setWidth(measurewidth / 2);
					holder.tv_negative
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.industy_detail_ade_color_scale_shape));
					holder.tv_positive
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.industy_detail_fce4_color_scale_shape));
				}
				else
				{
					holder.tv_negative.setVisibility(View.VISIBLE);
					holder.tv_positive.setVisibility(View.VISIBLE);
					// Integer division happens before the multiply: width 605 at 75% gives 605 /
					// 100 = 6 and 6 * 75 = 450 for the positive part, and 605 - 450 = 155 for the
					// negative part, so the two parts always add up to the full width.
					holder.tv_positive.setWidth(measurewidth / 100 * percent);
					holder.tv_negative.setWidth(measurewidth - measurewidth / 100 * percent);
					holder.tv_negative
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.industy_detail_ade_color_scale_shape));
					holder.tv_positive
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.industy_detail_fce4_color_scale_shape));
				}
				holder.tv_positive.setText(positive + "份");
				holder.tv_negative.setText(negative + "份");
				holder.layout.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if (percent != 0 || npercent != 0)
						{
							// The tab selected at tap time decides which list opens; both screens
							// get cmbid as "code" and isCombination true.
							if (ISANNOUNCE)
							{
								if (ISHIDE)
								{
									iphoneDialogBuilder idb = new iphoneDialogBuilder(
											StockCombinationDetailActivity.this);
									idb.setTitle("温馨提示");
									idb.setMessage("未找到相关公告数据");
									idb.setNeutralButton(android.R.string.yes,
											new DialogInterface.OnClickListener()
											{

												public void onClick(DialogInterface dialog,
														int which)
												{

												}
											});
									idb.show();
								}
								else
								{
									Intent announce = new Intent(
											StockCombinationDetailActivity.this,
											NewNoticeActivity.class);
									announce.putExtra("code", cmbid);
									announce.putExtra("isCombination", true);
									startActivity(announce);
								}
							}
							else
							{
								if (ISREPORTHIDE)
								{
									iphoneDialogBuilder idb = new iphoneDialogBuilder(
											StockCombinationDetailActivity.this);
									idb.setTitle("温馨提示");
									idb.setMessage("未找到相关研报数据");
									idb.setNeutralButton(android.R.string.yes,
											new DialogInterface.OnClickListener()
											{

												public void onClick(DialogInterface dialog,
														int which)
												{

												}
											});
									idb.show();
								}
								else
								{
									Intent report = new Intent(
											StockCombinationDetailActivity.this,
											NewReportActivity.class);
									report.putExtra("code", cmbid);
									report.putExtra("isCombination", true);
									startActivity(report);
								}
							}
						}
					}
				});
			} catch (Exception e)
			{
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			return convertView;
		}
	}

	/**
	 * Receives the size reported by Tools.getViewSize; only the width is kept.
	 */
	class MyViewSize implements Tools.OnGetViewSize
	{
		@Override
		public void getSize(int height, int width)
		{
			viewWidth = width;
		}
	}

	/**
	 * Binds news rows; tapping a row tints its background and opens NewsActivity with the news id
	 * and type "301".
	 */
	class ListNewsAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater = getLayoutInflater();
		private List<HotNews> listdata;

		public ListNewsAdapter(List<HotNews> listdata)
		{
			this.listdata = listdata;
		}
		public int getCount()
		{
			return listdata.size();
		}

		public Object getItem(int position)
		{
			return listdata.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				// Rows reuse the recycled view and its holder; only the news fields of the shared
				// holder are set.
				convertView = mInflater.inflate(R.layout.industry_detailnews, null);
				holder = new ViewHolder();
				holder.tv_detail_newstitle_item = (TextView) convertView
						.findViewById(R.id.tv_detail_newstitle_item);
				holder.tv_detail_newstime_item = (TextView) convertView
						.findViewById(R.id.tv_detail_newstime_item);
				holder.detailnews_layout = (LinearLayout) convertView
						.findViewById(R.id.detailnews_layout);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			try
			{
				final HotNews hotNews = (HotNews) getItem(position);
				String title = hotNews.getTitle();
				if (title != null)
				{
					holder.tv_detail_newstitle_item.setText(title);
				}
				// dt arrives as yyyy-MM-dd HH:mm and is shown as yyyy-MM-dd; on a parse failure
				// the date text is left as it was.
				if (hotNews.getDt() != null)
				{
					try
					{
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						Date date = sdf.parse(hotNews.getDt());
						SimpleDateFormat sdfnew = new SimpleDateFormat("yyyy-MM-dd");
						holder.tv_detail_newstime_item.setText(sdfnew.format(date));
					} catch (ParseException e)
					{
						e.printStackTrace();
					}
				}
				final LinearLayout layout = holder.detailnews_layout;
				holder.detailnews_layout.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0)
					{
						// The tint is applied before opening the news, so the row looks visited on
						// return.
						layout.setBackgroundColor(getResources()
								.getColor(R.color.white66));
						Intent intentNews = new Intent(
								StockCombinationDetailActivity.this,
								NewsActivity.class);
						intentNews.putExtra("id", hotNews.getId());
						intentNews.putExtra("typ", "301");
						startActivity(intentNews);
					}
				});
			} catch (Exception e)
			{
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			return convertView;
		}

	}

	/**
	 * Binds holding rows with name, code, change ratio, price, position and an add button. Tapping
	 * the row opens the stock detail and records the stock as recently viewed.
	 */
	class ListStockAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater = getLayoutInflater();
		private List<Seucs> listSeucs;

		public ListStockAdapter(List<Seucs> listSeucs)
		{
			this.listSeucs = listSeucs;
		}

		@Override
		public int getCount()
		{
			return listSeucs.size();
		}

		@Override
		public Object getItem(int position)
		{
			return listSeucs.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.stock_detailnews, null);
				holder = new ViewHolder();
				holder.tv_stockname = (TextView) convertView.findViewById(R.id.tv_stockname);
				holder.tv_stockcode = (TextView) convertView.findViewById(R.id.tv_stockcode);
				holder.tv_stockratio = (TextView) convertView.findViewById(R.id.tv_stockratio);
				holder.tv_addstock = (TextView) convertView.findViewById(R.id.tv_addstock);
				holder.stockdetail_layout = (LinearLayout) convertView
						.findViewById(R.id.stockdetail_layout);
				holder.layout_add = (LinearLayout) convertView.findViewById(R.id.layout_add);
				holder.tv_stockposin = (TextView) convertView.findViewById(R.id.tv_stockposin);
				holder.tv_stockprice = (TextView) convertView.findViewById(R.id.tv_stockprice);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			try
			{
				final Seucs seucs = (Seucs) getItem(position);
				holder.tv_stockname.setText(seucs.getName().getSzh());
				// Shows the code up to its first underscore; the full code is still used for
				// requests and comparisons.
				holder.tv_stockcode.setText(seucs.getCode().split("_")[0]);
				// The ratio's sign picks the colour of both ratio and price, and zero keeps the
				// current colour. A null ratio shows "--" for both.
				if (seucs.getRatio() != null)
				{
					if (Double.parseDouble(seucs.getRatio()) > 0)
					{
						holder.tv_stockratio
								.setTextColor(getResources().getColor(R.color.eb5));
						holder.tv_stockprice
								.setTextColor(getResources().getColor(R.color.eb5));
					}
					else if (Double.parseDouble(seucs.getRatio()) < 0)
					{
						holder.tv_stockratio
								.setTextColor(getResources().getColor(R.color.ade));
						holder.tv_stockprice
								.setTextColor(getResources().getColor(R.color.ade));
					}
					holder.tv_stockratio.setText("("
							+ Tools.formatNum(Double.parseDouble(seucs.getRatio())) + "%)");
					holder.tv_stockprice.setText(seucs.getPrice());
				}
				else
				{
					holder.tv_stockratio.setText("--");
					holder.tv_stockprice.setText("--");
				}
				if (seucs.getPosin() != null)
				{
					holder.tv_stockposin.setText(seucs.getPosin() + "%");
				}
				else
				{
					holder.tv_stockposin.setText("--");
				}
				// A one-entry map per row, captured by the click listener, that remembers whether
				// this holding is already among the saved stocks.
				final Map<Integer, Boolean> mapselect = new HashMap<Integer, Boolean>();
				mapselect.put(position, false);
				// Stops at the first saved code equal to this holding's code and shows the remove
				// label; non-matching entries show the add label. When listSearchValues is empty
				// the loop does not run and the map stays false.
				for (int i = 0; i < listSearchValues.size(); i++)
				{
					if (listSearchValues.get(i).getCode().equals(seucs.getCode()))
					{
						holder.tv_addstock
								.setBackgroundDrawable(getResources().getDrawable(R.drawable.found_btn_added));
						holder.tv_addstock.setText(DELESTOCK);
						mapselect.put(position, true);
						break;
					}
					else
					{
						mapselect.put(position, false);
						holder.tv_addstock
								.setBackgroundDrawable(getResources().getDrawable(R.drawable.found_btn_add));
						holder.tv_addstock.setText(ADDSTOCK);
					}
				}

				final TextView tv_add = holder.tv_addstock;
				holder.layout_add.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// Both fields point at this holding, so whichever key path resumes the add
						// request can read its code.
						Value = (Seucs) getItem(position);
						lastseucs = (Seucs) getItem(position);
						// Toggles the remembered state. Only a change to true sends the add
						// request and shows the remove label; a tap on a holding already marked as
						// added only flips the state to false, without a request.
						mapselect.put(position, !mapselect.get(position));
						if (isloginuser)
						{
							if (mapselect.get(position))
							{
								String loginPkey = Tools.getLoginPKey(context);
								if (!loginPkey.equals("app"))
								{
									RequestParams requestParams = new RequestParams();
									requestParams.put("uid", loginPkey);
									requestParams.put("code", seucs.getCode());
									requestParams.put("opt", "1");
									MyAddStockAsyncTask(Constant.STOCK_UPDATE_SERVICE,
											requestParams, loginPkey);
								}
								else
								{
									String uid = Tools.getLoginInfoString(context);
									RequestParams requestParams = new RequestParams();
									requestParams.put("uid", uid);
									getLoginPkey(Constant.ACCOUNT_PKEY,
											requestParams, "app",
											MyAddStockAsyncTask);
								}
								tv_add.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.found_btn_added));
								tv_add.setText(DELESTOCK);
							}
						}
						else
						{
							if (mapselect.get(position))
							{
								String disloginPkey = Tools.getDisLoginPKey(context);
								if (!disloginPkey.equals("app"))
								{
									RequestParams requestParams = new RequestParams();
									requestParams.put("uid", disloginPkey);
									requestParams.put("code", seucs.getCode());
									requestParams.put("opt", "1");
									MyAddStockAsyncTask(Constant.STOCK_UPDATE_SERVICE,
											requestParams, disloginPkey);
								}
								else
								{
									getNoLoginPkey(Constant.ACCESS_RECORD, "app",
											MyAddStockAsyncTask);
								}
								tv_add.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.found_btn_added));
								tv_add.setText(DELESTOCK);

							}
						}
					}
				});

				// Builds a StockBean from the holding's code and name and opens the stock detail
				// with sort "1" and flag true.
				holder.stockdetail_layout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// 点击记录股票

						stockBean = new StockBean(seucs.getCode(), seucs.getName()
								.getSzh(), "", "");
						Intent intent = new Intent(StockCombinationDetailActivity.this,
								IndustyDetailActivity.class);
						intent.putExtra("industry_sort", "1");
						intent.putExtra("flag", true);
						intent.putExtra("industry", stockBean);
						startActivity(intent);
						// Records the tapped stock with the current time through
						// Constant.setRecentlyData.
						RecentlyStocksBean info = new RecentlyStocksBean();
						info.setCode(stockBean.getSecu());
						info.setName(seucs.getName());
						info.setTime(TimeUtils.getCurrentTimes());
						Constant.setRecentlyData(StockCombinationDetailActivity.this, info);

					}
				});
			} catch (Exception e)
			{

			}
			return convertView;
		}
	}

	MyListView lv_stockname;
	/**
	 * Binds the legend: each "name(pct%)" label is split into a name and a whole-number percent,
	 * and the dot colour is picked by row from COLORDATE.
	 */
	class ListStockNameAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater = getLayoutInflater();
		private List<String> stringdate;

		public ListStockNameAdapter(List<String> stringdate)
		{
			this.stringdate = stringdate;
		}

		public int getCount()
		{
			return stringdate.size();
		}

		public Object getItem(int position)
		{
			return stringdate.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.stocknamedetail, null);
				holder = new ViewHolder();
				holder.tv_stocknamedetail = (TextView) convertView
						.findViewById(R.id.tv_stocknamedetail);
				holder.fillcircleview = (FillCircleView) convertView
						.findViewById(R.id.fillcircleview);
				holder.tv_stocknameratio = (TextView) convertView
						.findViewById(R.id.tv_stocknameratio);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			try
			{
				String str = (String) getItem(position);
				// Splits at "(" for the name, then cuts the rest at ")" and "%": "name(15.0%)"
				// gives "name" and 15.0.
				String[] stringdata = str.split("\\(");
				holder.tv_stocknamedetail.setText(stringdata[0]);
				// The percentage text is parsed as a double and truncated to an int for display,
				// so 12.5 shows as 12%.
				String[] splitpercent = stringdata[1].split("\\)")[0].split("%");
				holder.tv_stocknameratio.setText((int) (Double.parseDouble(splitpercent[0]))
						+ "%");
				// The row index picks the colour, so the colours follow label order: holdings
				// first, then "other", then cash.
				holder.fillcircleview.setOvalcolor(getResources().getColor(
						COLORDATE[position]));
				holder.fillcircleview.refesh();
			} catch (Exception e)
			{
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			return convertView;
		}
	}

	/**
	 * Shared holder for all four adapters; each adapter fills and reads only its own fields.
	 */
	public static class ViewHolder
	{
		TextView tv_stockname;
		TextView tv_stockcode;
		TextView tv_stockratio;
		LinearLayout stockdetail_layout;
		TextView tv_addstock;
		LinearLayout layout_add;
		TextView tv_stockposin;
		TextView tv_stockprice;
		TextView tv_detail_newstitle_item;
		TextView tv_detail_newstime_item;
		LinearLayout detailnews_layout;
		TextView tv_stocknamedetail;
		TextView tv_stocknameratio;
		FillCircleView fillcircleview;

		TextView tv_month;
		TextView tv_positive;
		TextView tv_negative;
		LinearLayout layout_analysts;
		LinearLayout layout;

	}
}
