/*
 * Shows one report detail page, picked by the "id", "code" and "stockname" intent extras, and lets
 * a logged-in user collect or uncollect it. onCreate takes the detail from a SystemCache entry or
 * fetches it, and showInfo fills the title, date, tip and description, turning $name(code)$ and
 * #name(code)# markers into tappable links and listing the related securities through
 * ListStockUpAdapter. Every collect request needs a login key: when the stored key equals "app",
 * getLoginPkey first fetches and stores a key, then runs the check, add or delete named by its
 * tag. The click handler and the async callbacks share isClickAdd and the collect button's enabled
 * state, and the callbacks settle both in onFinish.
 */
package com.ralronia.samradar.activity.hotnewsdetail;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.GsonParser;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.LoginActivity;
import com.ralronia.samradar.activity.ReportDetailActivity;
import com.ralronia.samradar.activity.StockCombinationDetailActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RecomdStockDetail;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.Seucs;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.javaBean.information.CollectSuggestStocks.Message.Collect;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The collect button toggles optimistically: its click flips isClickAdd and disables the button,
 * and a later onFinish callback writes back the real outcome and enables it again, so no second
 * request can start while one is running.
 */
public class ReportHotDetail extends Activity implements View.OnClickListener {
	private MyToast myToast;
	private TextView tv_title, tv_pdt, tv_desc, tv_tip, tv_back;
	private MyListView mylistview;
	private ProgressBar pb_progress;
	private LinearLayout layout_share, layout_show, layout_care_collect,layout_relatestock;
	private TextView tv_addcollect,tv_researchtips,tv_researchtitle;
	/**
	 * code is the stock code passed in the intent; it chooses which related security's price is
	 * sent when collecting, and which local cache entries are dropped after a successful
	 * uncollect.
	 */
	private String code;private View view_top,view_bottom;
	private SystemCache systemCache;
	private TextView tv_abbr;// 概念字样
	private TextView tv_stockname;// 股票名称
	StockBean stockBean;
	private ScrollView report_detail_scrollview;// 滚动view
	private boolean isloginuser;
	private String userid;
	private String reporthotCache = "ReportHotDetail";// 缓存id
	private int CacheTime = 300;// 缓存时间是300s
	/**
	 * Each element is a one-entry map from a prefixed name ("$" for a stock, "#" for a
	 * combination) to its code, built by matchStockCombination and read by addClickableParttwo to
	 * place the link spans.
	 */
	private List<Map<String, String>> listmatch = new ArrayList<Map<String, String>>();// #股票组合名称#列表
	String id;
	/**
	 * Counts ACTION_MOVE events during one touch gesture, so a plain tap (no moves) never toggles
	 * the bottom bar.
	 */
	int index = 0;
	/**
	 * Scroll offset at the end of the previous gesture, compared with the current one to tell
	 * scrolling down from scrolling up.
	 */
	private int ScrollY = 0;
	List<Map<String, String>> httpList = new ArrayList<Map<String, String>>();
	Map<String, String> uids = new HashMap<String, String>();
	Map<String, String> ts = new HashMap<String, String>();
	Map<String, String> accessKeys = new HashMap<String, String>();
	String stocksPrice = "";// 股票的当前的价格
	/**
	 * True means the page treats the article as collected, so the next tap sends a delete; the
	 * async callbacks reset it from the server's answer.
	 */
	private boolean isClickAdd = false;// 添加收藏
	private boolean isrefresh = false;
	/**
	 * Set when the user leaves for LoginActivity from the collect prompt; after login, the collect
	 * check then performs the add automatically and clears the flag.
	 */
	private boolean isloginstatusRefresh = false;
	private final String TAG = "ReportHotDetail";
	private MyDatabaseHelper dbHelper;// 数据库帮助类对象
	/**
	 * These three tags tell getLoginPkey which request to run once it has a key; each equals TAG
	 * plus a suffix, which is the form getLoginPkey compares against.
	 */
	private final String CODENEWSCHECK = "ReportHotDetail" + "codenewscheck";
	private final String ADDNEWSCOLLECT = "ReportHotDetail" + "addnewscollect";
	private final String DELETENEWSCOLLECT = "ReportHotDetail" + "deletenewscollect";
	/**
	 * Keeps the price from addCollect so the add can still be sent with it after a detour through
	 * getLoginPkey.
	 */
	private String UPDATE_PRICE = "";
	/**
	 * Prefix of the key for this user's row in the local "buycache" table; userid is appended to
	 * it.
	 */
	private String COLLECTBUYSTOCKSACTIVITY_CACHE = "CollectBuyStocksActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The login state must be read before the intent handling below, because the collect check
		// at the end of onCreate runs only for a logged-in user.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reporthotdetail_layout);
		// 得到数据库帮助类的对象
		dbHelper = new MyDatabaseHelper(this, "mystock.db3", 1);
		initView();
		showUserisLogin();
		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so this activity must be started with extras
		// carrying id, code and stockname.
		id = intent.getExtras().getString("id");
		code = intent.getExtras().getString("code");
		String stockname = intent.getExtras().getString("stockname");
		tv_stockname.setText(stockname);
		// A per-article cache key, e.g. id "42" gives "ReportHotDetail42", so entries for
		// different articles stay apart.
		reporthotCache = reporthotCache + id;// 缓存对应的id
		// A cached detail is shown at once with no request; otherwise the detail is fetched and
		// MyNewsDetailAsyncTask caches it for CacheTime.
		if (systemCache.containsKey(reporthotCache)) {
			RecomdStockDetail recomdStockDetail = (RecomdStockDetail) systemCache.get(reporthotCache);
			showInfo(recomdStockDetail);
		} else {
			RequestParams requestParams = new RequestParams();
			requestParams.put("id", id);
			MyNewsDetailAsyncTask(Constant.RECOMD_STOCK_DETAIL, requestParams);
		}
		// Hides the bottom bar when a drag ends lower than the last gesture and shows it when it
		// ends higher; an equal offset leaves the bar as it is.
		report_detail_scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					index++;
					break;
				default:
					break;
				}
				// 向下滚动时隐藏底部栏，向上滚动时显示
				if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
					index = 0;
					// Example: last gesture ended at 200 and this one at 350, so 350 > 200 and the
					// bar hides; a later gesture ending at 120 shows it again.
					if (v.getScrollY() > ScrollY) {
						layout_show.setVisibility(View.GONE);
					} else if (v.getScrollY() < ScrollY) {
						layout_show.setVisibility(View.VISIBLE);
					}
					ScrollY = v.getScrollY();
				}
				// Returning false leaves the event unconsumed, so the ScrollView still scrolls
				// normally.
				return false;
			}
		});
		// Guests skip the server check; onResume sets their button text to the plain collect
		// label.
		if (isloginuser) {
			showCollectIds();
		}
		PushAgent.getInstance(this).onAppStart();
	}

	private void initView() {
		myToast = new MyToast(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.requestFocus();
		tv_title.setFocusable(true);
		tv_title.setFocusableInTouchMode(true);
		tv_pdt = (TextView) findViewById(R.id.tv_pdt);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		mylistview = (MyListView) findViewById(R.id.mylistview);
		mylistview.setDivider(null);
		pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
		systemCache = new SystemCache();
		tv_abbr = (TextView) findViewById(R.id.tv_abbr);
		tv_stockname = (TextView) findViewById(R.id.tv_stockname);
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		layout_share.setOnClickListener(this);
		layout_show = (LinearLayout) findViewById(R.id.layout_show);
		report_detail_scrollview = (ScrollView) findViewById(R.id.report_detail_scrollview);
		// 关注收藏
		layout_care_collect = (LinearLayout) findViewById(R.id.layout_care_collect);
		layout_care_collect.setOnClickListener(this);
		tv_addcollect = (TextView) findViewById(R.id.tv_addcollect);
		tv_researchtitle=(TextView) findViewById(R.id.tv_researchtitle);
		tv_researchtips=(TextView) findViewById(R.id.tv_researchtips);
		view_top=findViewById(R.id.view_top);
		view_bottom=findViewById(R.id.view_bottom);
		layout_relatestock=(LinearLayout) findViewById(R.id.layout_relatestock);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		//关注收藏
		case R.id.layout_care_collect:
			addorDeleteCollect();
			break;
		case R.id.layout_share:
			// The share link is built from the article id alone, so it works before the detail
			// loads, but sharing is only offered once a title has been displayed.
			String url = "http://m.hotreport.example/recomd/report/" + id;
			String title = tv_title.getText().toString();
			if (!title.isEmpty()) {
				Tools.showShare(title, url, ReportHotDetail.this);
			}
			break;
		default:
			break;
		}

	}
	//关注收藏
	private void addorDeleteCollect() {
		// Guests get a login prompt instead; the collect is retried after login through
		// isloginstatusRefresh and onActivityResult.
		if (isloginuser) {
			loginstatusAddordeletecollect();
		} else {
			// 判断是否登录
			iphoneDialogBuilder idb = new iphoneDialogBuilder(ReportHotDetail.this);
			idb.setTitle("登录提示");
			idb.setMessage("您需要先登录,请点击登录！");
			idb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(ReportHotDetail.this, LoginActivity.class);
					// Request code 0 is the one onActivityResult handles; the flag is set only
					// when the user accepts the prompt, so cancelling leaves no pending collect.
					startActivityForResult(intent, 0);
					isloginstatusRefresh = true;
				}
			});

			idb.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			idb.show();
		}
	}
	//登录状态下添加或取消收藏
	private void loginstatusAddordeletecollect() {
		// isClickAdd true means collected, so this tap uncollects; false means this tap collects
		// with the price found by getStocksPrice.
		if (isClickAdd) {
			deleteCollect();
		} else {
			addCollect(stocksPrice);
		}
		// Flipped before the server answers; the onFinish of the add, delete or key request
		// overwrites it with the real result.
		isClickAdd = !isClickAdd;
		// Stays disabled until an onFinish callback enables it again.
		layout_care_collect.setEnabled(false);// 设置不能再收藏和取消收藏
	}

	private void MyNewsDetailAsyncTask(String url, RequestParams requestParams) {
		// The progress bar is shown in onStart and hidden in onFinish, so it clears on success and
		// on failure alike.
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				pb_progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				// An empty body counts as a failure and only shows the data-failure toast.
				if (!"".equals(data)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
						// Only a "200" code with a message is used; any other code is dropped
						// silently, with no toast.
						if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
							// The message arrives as a generic object, so it is written back to
							// JSON and parsed again to get a typed RecomdStockDetail.
							String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
							RecomdStockDetail recomdStockDetail = JsonTools.jsonStringToObject(jsonString,
									RecomdStockDetail.class);// 解析对象
							if (recomdStockDetail != null) {
								// Cached before display, so reopening the same article within
								// CacheTime seconds skips the request.
								systemCache.put(reporthotCache, recomdStockDetail, CacheTime);
								showInfo(recomdStockDetail);
							}
						}
					} catch (Exception e) {
						// 提示请求数据失败
						myToast.showShort(getResources().getString(R.string.datafail));
					}
				} else {
					// 提示数据请求失败，请求为空
					myToast.showShort(getResources().getString(R.string.datafail));
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				// 提示数据请求失败
				myToast.showShort(getResources().getString(R.string.datafail));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pb_progress.setVisibility(View.GONE);
			}
		}));
	}

	private void showInfo(RecomdStockDetail recomdStockDetail) {
		try {
			// These sections are revealed only once a detail exists; until then the page shows
			// just the stock name from the intent.
			tv_researchtitle.setVisibility(View.VISIBLE);
			tv_researchtips.setVisibility(View.VISIBLE);
			view_top.setVisibility(View.VISIBLE);
			view_bottom.setVisibility(View.VISIBLE);
			layout_relatestock.setVisibility(View.VISIBLE);
			layout_show.setVisibility(View.VISIBLE);
			// 设置对应的值
			tv_title.setText(recomdStockDetail.getName());
			tv_pdt.setText(recomdStockDetail.getPdt());
			// 判断是否包含
			if (recomdStockDetail.getDesc().contains("#&#")) {
				String s = recomdStockDetail.getDesc().replaceAll("#&#", "\n");
				matchStockCombination(s);

			} else {
				matchStockCombination(recomdStockDetail.getDesc());
			}
			// 判断是否包含
			if (recomdStockDetail.getTip().contains("#&#")) {
				String s = recomdStockDetail.getTip().replaceAll("#&#", "\n");
				tv_tip.setText(s);
			} else {
				tv_tip.setText(recomdStockDetail.getTip());
			}
			if (recomdStockDetail.getAbbr() != null) {
				tv_abbr.setText("#" + recomdStockDetail.getAbbr() + "#");
			}
			// secus is also an untyped object, so it is turned into JSON and parsed with a
			// TypeToken to get a List of Seucs for the adapter and the price lookup.
			Object object = recomdStockDetail.getSecus();
			String objectString = JsonTools.objectToJsonString(object);
			Gson gson = new Gson();
			List<Seucs> listsSeucs = gson.fromJson(objectString, new TypeToken<List<Seucs>>() {
			}.getType());
			ListStockUpAdapter listStockUpAdapter = new ListStockUpAdapter(listsSeucs);
			mylistview.setAdapter(listStockUpAdapter);
			// 获取股票的现价
			getStocksPrice(listsSeucs);
		} catch (Exception e) {
		}
	}

	private void matchStockCombination(String title) {
		// 匹配股票
		Pattern pstock = Pattern.compile("\\$(.*?)\\((.*?)\\)\\$");
		// The matcher keeps scanning the original string while title is rebuilt, so each marker is
		// found once. Example: "$Foo(123)$ rose" stores "$Foo" mapped to "123" and leaves "Foo
		// rose".
		Matcher mstock = pstock.matcher(title);
		while (mstock.find()) {
			String name = mstock.group().split("\\(")[0].split("\\$")[1];
			String code = mstock.group().split("\\(")[1].split("\\)")[0];
			Map<String, String> map = new HashMap<String, String>();
			map.put("$" + name, code);
			listmatch.add(map);
			title = title.replace(mstock.group(), name);
		}
		// 匹配股票组合
		Pattern pcombination = Pattern.compile("\\#(.*?)\\((.*?)\\)\\#");
		// The combination pass runs on the text already stripped of stock markers. Example:
		// "#Bar(9)# gains" stores "#Bar" mapped to "9" and leaves "Bar gains".
		Matcher mcombination = pcombination.matcher(title);
		while (mcombination.find()) {
			String name = mcombination.group().split("\\(")[0].split("\\#")[1];
			String code = mcombination.group().split("\\(")[1].split("\\)")[0];
			Map<String, String> map = new HashMap<String, String>();
			map.put("#" + name, code);
			listmatch.add(map);
			title = title.replace(mcombination.group(), name);
		}
		// LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick.
		tv_desc.setMovementMethod(LinkMovementMethod.getInstance());
		tv_desc.setText(addClickableParttwo(title), TextView.BufferType.SPANNABLE);
	}

	/**
	 * Builds the description text and attaches one coloured, non-underlined ClickableSpan per
	 * listmatch entry; the prefix of the key decides whether a tap opens the stock detail or the
	 * combination detail.
	 */
	private SpannableStringBuilder addClickableParttwo(String str) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(str); 
		try {
			if (listmatch.size() > 0) {
				for (int i = 0; i < listmatch.size(); i++) {
					for (Map.Entry<String, String> entry : listmatch.get(i).entrySet()) {
						String name = entry.getKey();
						String va = entry.getValue();
						boolean isstockflag = false;
						// "$Foo".split("\\$") gives ["", "Foo"], so index 1 is the bare name;
						// "#Bar" is split the same way on "#".
						if (name.contains("$")) {
							name = name.split("\\$")[1];
							isstockflag = true;
						} else {
							name = name.split("\\#")[1];
							isstockflag = false;
						}
						// The span's onClick runs later, so the loop values are copied into final
						// locals for the anonymous class.
						final boolean isStock = isstockflag;
						final String finalname = name;
						final String value = va;
						// indexOf finds the first occurrence only; when a name appears several
						// times, only that first place is tappable.
						int start = str.indexOf(name);
						// The span covers the name exactly, e.g. start 0 and "Foo" give the range
						// 0 to 3.
						ssb.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								if (isStock) {
									// Stocks open IndustyDetailActivity with a StockBean built
									// from the code and name, the same extras the security list
									// rows send.
									stockBean = new StockBean(value, finalname, "", "");
									Intent intent = new Intent(ReportHotDetail.this, IndustyDetailActivity.class);
									intent.putExtra("industry_sort", "1");
									intent.putExtra("flag", true);
									intent.putExtra("industry", stockBean);
									startActivity(intent);
								} else {
									// Combinations open StockCombinationDetailActivity with their
									// id and name, an empty useruid and deal "1".
									Intent intent = new Intent(ReportHotDetail.this,
											StockCombinationDetailActivity.class);
									intent.putExtra("combinationId", value);
									intent.putExtra("combinationName", finalname);
									intent.putExtra("useruid", "");
									intent.putExtra("deal", "1");
									startActivity(intent);
								}
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								ds.setColor(ReportHotDetail.this.getResources().getColor(R.color.a7b));
								ds.setUnderlineText(false);// 去掉下划线
							}
						}, start, name.length() + start, 0);
					}
				}
			}
		} catch (Exception e) {

		}
		// Any exception while placing spans is swallowed, so the text is still shown, with
		// whatever spans were set before it.
		return ssb.append("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper opened in onCreate is closed here, so the local collect cache must not be
		// used after destroy.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The login state is read again because the user may have logged in or out on another
		// screen.
		showUserisLogin();
		if (isloginuser) {
			// A logged-in user's collect state is reloaded only when isrefresh is set; otherwise
			// the button keeps its current state.
			if (isrefresh) {
				showCollectIds();
				isrefresh = false;
			}
		} else {
			tv_addcollect.setText(getResources().getString(R.string.buy_collect));
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancelling the toast stops a pending message from staying on screen after the page
		// leaves the foreground.
		if (myToast != null) {
			myToast.cancel();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	// 判断用户是否是手机号或者是uuid的值
	private void showUserisLogin() {
		// A non-empty "isLoginIn" preference marks a logged-in user and becomes userid; otherwise
		// the application's uuid is used and the user counts as a guest.
		MyApplication myApplicationData = (MyApplication) getApplication();
		String uuid = myApplicationData.getUuid();
		SharedPreferences sheare = getSharedPreferences("first_login", Context.MODE_PRIVATE);
		String loginPhoneNumber = sheare.getString("isLoginIn", "");
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isloginuser = true;
		} else {
			userid = uuid;
			isloginuser = false;
		}
	}

	// 获取股票的现行价
	private void getStocksPrice(List<Seucs> listsSeucs) {
		// No early exit, so if several securities share the code the last one's price wins; with
		// no match stocksPrice keeps its value, "" at first.
		for (Seucs seucs : listsSeucs) {
			if (code.equals(seucs.getCode())) {
				stocksPrice = seucs.getPrice();
			}
		}
	}

	// 显示对应的文章是否已经收藏
	private void showCollectIds() {
		// A stored key other than "app" is used directly; "app" means no key yet, so one is
		// fetched first and the check continues under CODENEWSCHECK.
		String loginPkey = Tools.getLoginPKey(this);
		if (!loginPkey.equals("app")) {
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);
			params.put("id", id);
			MyCollectIdsAsyncTask(Constant.NEWS_CHECK, params, loginPkey);
		} else {
			String uid = Tools.getLoginInfoString(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app", CODENEWSCHECK);
		}
	}

	// 文章收藏
	private void addCollect(String price) {
		// Stored before the branch so the getLoginPkey path can still send this price.
		UPDATE_PRICE = price;
		String loginPkey = Tools.getLoginPKey(this);
		if (!loginPkey.equals("app")) {
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);
			params.put("id", id);
			params.put("price", price);
			params.put("opt", "1");
			MyAddCollectAsyncTask(Constant.NEWS_COLLECT, params, loginPkey);
		} else {
			String uid = Tools.getLoginInfoString(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app", ADDNEWSCOLLECT);
		}
	}

	// 取消文章的收藏
	private void deleteCollect() {
		String loginPkey = Tools.getLoginPKey(this);
		if (!loginPkey.equals("app")) {
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);
			params.put("id", id);
			params.put("opt", "-1");
			MyDeleteCollectAsyncTask(Constant.NEWS_COLLECT, params, loginPkey);
		} else {
			String uid = Tools.getLoginInfoString(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app", DELETENEWSCOLLECT);
		}
	}

	// 文章是否已经收藏
	private void MyCollectIdsAsyncTask(String url, RequestParams requestParams, String defaulKey) {
		// The key is set as a request header before the call, and is also sent as the uid
		// parameter.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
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
							// The message is cast straight to Boolean; a message of another type
							// throws and the empty catch leaves the button unchanged.
							Boolean isCollected = (Boolean) respObj.getMessage();
							if (isCollected) {
								// 显示已经收藏
								tv_addcollect.setText(getResources().getString(R.string.cancel_buy_collect));
								isClickAdd = true;
								Drawable drawable = getResources().getDrawable(R.drawable.stock_icon_delete);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								tv_addcollect.setCompoundDrawables(drawable, null, null, null);
							} else {
								isClickAdd = false;
								// After a login begun from the collect prompt, an uncollected
								// article is added at once; loginstatusAddordeletecollect sees
								// isClickAdd false and calls addCollect.
								if (isloginstatusRefresh) {
									loginstatusAddordeletecollect();
									isloginstatusRefresh = false;// 重新设值
								} else {
									// 显示没有收藏
									tv_addcollect.setText(getResources().getString(R.string.buy_collect));
									Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_btn);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									tv_addcollect.setCompoundDrawables(drawable, null, null, null);
								}
							}
						} else if (respObj.getCode().equals("200") && respObj.getMessage() == null) {
							// 显示没有登陆或者没有收藏
							tv_addcollect.setText(getResources().getString(R.string.buy_collect));
							isClickAdd = false;
							Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_btn);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							tv_addcollect.setCompoundDrawables(drawable, null, null, null);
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

	// 文章收藏
	private void MyAddCollectAsyncTask(String url, RequestParams requestParams, String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.post(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			// A field of this handler instance, so each add request starts at false and only a
			// "true" answer changes it.
			private boolean added = false;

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
							// The message is compared as JSON text, so only a boolean true
							// (serialised as "true") counts as success.
							if ("true".equals(jsonString)) {
								added = true;
								myToast.showShort(getResources().getString(R.string.add_success));
								tv_addcollect.setText(getResources().getString(R.string.cancel_buy_collect));
								Drawable drawable = getResources().getDrawable(R.drawable.stock_icon_delete);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								tv_addcollect.setCompoundDrawables(drawable, null, null, null);
							} else {
								myToast.showShort(getResources().getString(R.string.add_fail));
								tv_addcollect.setText(getResources().getString(R.string.buy_collect));
								Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_btn);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								tv_addcollect.setCompoundDrawables(drawable, null, null, null);
							}
						} else if (respObj.getCode().equals("200") && respObj.getMessage() == null) {
							// 显示没有登录或者是没有收藏
							myToast.showShort(getResources().getString(R.string.add_fail));
							tv_addcollect.setText(getResources().getString(R.string.buy_collect));
							Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_btn);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							tv_addcollect.setCompoundDrawables(drawable, null, null, null);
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
				// Replaces the optimistic flip with the real result: collected only if the server
				// said true, otherwise back to not collected.
				isClickAdd = added;
				layout_care_collect.setEnabled(true);// 允许再收藏和取消收藏
			}

		}));
	}

	// 取消收藏
	private void MyDeleteCollectAsyncTask(String url, RequestParams requestParams, String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.post(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			// Per-request flag read in onFinish; it stays false unless the server confirms the
			// delete.
			private boolean deleted = false;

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
							if ("true".equals(jsonString)) {
								deleted = true;
								// 提示取消收藏成功
								myToast.showShort(getResources().getString(R.string.delete_success));
								tv_addcollect.setText(getResources().getString(R.string.buy_collect));
								Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_btn);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								tv_addcollect.setCompoundDrawables(drawable, null, null, null);
								// 集合对象
								List<Collect> collectCache = getCollectCache();
								if (collectCache.size() > 0) {
									Iterator<Collect> iterator = collectCache.iterator();
									while (iterator.hasNext()) {
										Collect cl = iterator.next();
										// Every entry with a matching code is removed through the
										// iterator, so duplicates go too and no
										// ConcurrentModificationException is raised.
										if (cl.code.equals(code)) {
											iterator.remove();
										}
									}
									// 重新保存对象
									String collectJson = JsonTools.objectToJsonString(collectCache);
									updateCollectCache(collectJson);
								} else if (collectCache.size() == 0) {
									// getCollectCache returns an empty list both for a missing row
									// and for a parse failure, so both cases reach this delete.
									String cachecol = COLLECTBUYSTOCKSACTIVITY_CACHE + userid;
									dbHelper.getReadableDatabase().delete("buycache", "keycache = ?",
											new String[] { cachecol });
								}
							} else {
								// 提示取消收藏失败
								myToast.showShort(getResources().getString(R.string.delete_fail));
								tv_addcollect.setText(getResources().getString(R.string.cancel_buy_collect));
								Drawable drawable = getResources().getDrawable(R.drawable.stock_icon_delete);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								tv_addcollect.setCompoundDrawables(drawable, null, null, null);
							}
						} else if (respObj.getCode().equals("200") && respObj.getMessage() == null) {
							// 提示没有登录和或者本地是收藏状态
							myToast.showShort(getResources().getString(R.string.delete_fail));
							tv_addcollect.setText(getResources().getString(R.string.cancel_buy_collect));
							Drawable drawable = getResources().getDrawable(R.drawable.stock_icon_delete);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							tv_addcollect.setCompoundDrawables(drawable, null, null, null);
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
				isClickAdd = !deleted;
				layout_care_collect.setEnabled(true);// 设置允许添加收藏
			}
		}));
	}

	// 获取本地收藏的数据
	private List<Collect> getCollectCache() {
		// The empty list is the result when no row exists or reading fails, so callers never
		// receive null.
		List<Collect> collects = new ArrayList<Collect>();
		Cursor c = null;
		try {
			String cachecol = COLLECTBUYSTOCKSACTIVITY_CACHE + userid;
			c = dbHelper.getReadableDatabase()
					.rawQuery("select * from " + "buycache" + " where keycache = ?", new String[] { cachecol });
			// Only the first matching row is read, and its valuecache JSON is parsed into Collect
			// objects.
			if (c.getCount() > 0) {
				c.moveToFirst();
				String cacheJson = c.getString(c.getColumnIndex("valuecache"));
				collects = GsonParser.getJsonToList(cacheJson, Collect.class);
			}
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}
		return collects;
	}

	// 更新本地缓存的数据
	private void updateCollectCache(String jsonString) {
		Cursor cursorinfo = null;
		try {
			String cachecol = COLLECTBUYSTOCKSACTIVITY_CACHE + userid;
			cursorinfo = dbHelper.getReadableDatabase()
					.rawQuery("select * from " + "buycache" + " where keycache = ?", new String[] { cachecol });
			// Only an existing row is updated; when none exists for this user, nothing is written.
			if (cursorinfo.getCount() > 0) {
				ContentValues cv = new ContentValues();
				// ContentValues中的key值为该行的列名
				cv.put("valuecache", jsonString);
				dbHelper.getReadableDatabase().update("buycache", cv, "keycache = ?", new String[] { cachecol });
			}
		} catch (Exception e) {

		} finally {
			if (cursorinfo != null) {
				cursorinfo.close();
			}
		}
	}

	/**
	 * 获取登录数据信息
	 * 
	 * @param url
	 * @param requestParams
	 * @param defaulKey
	 * @param tag
	 */
	private void getLoginPkey(String url, RequestParams requestParams, String defaulKey, final String tag) {
		// Fetches a login key for uid, stores it with Tools.setLoginPKey, then sends the request
		// named by tag with the new key as header and uid. A key fetch that fails, or a tag that
		// matches nothing, sends no follow-up.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			private boolean dispatched = false;

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
					// The null check on respObj and the constant-first equals avoid a
					// NullPointerException when the body cannot be parsed.
					if (null != respObj && "200".equals(respObj.getCode()) && null != respObj.getMessage()) {
						// 获取完信息后马上调取对应的功能
						Tools.setLoginPKey(ReportHotDetail.this, respObj.getMessage().toString());
						if (respObj.getMessage().toString() != null) {
							// Each branch sends its follow-up request with the new key; only the
							// add and delete branches set dispatched, since the check never
							// disables the button.
							if (tag.equals(TAG + "codenewscheck")) {
								RequestParams params = new RequestParams();
								params.put("uid", Tools.getLoginPKey(ReportHotDetail.this));
								params.put("id", id);
								MyCollectIdsAsyncTask(Constant.NEWS_CHECK, params, respObj.getMessage().toString());
							}
							if (tag.equals(TAG + "addnewscollect")) {
								RequestParams params = new RequestParams();
								params.put("uid", Tools.getLoginPKey(ReportHotDetail.this));
								params.put("id", id);
								params.put("price", UPDATE_PRICE);
								params.put("opt", "1");
								MyAddCollectAsyncTask(Constant.NEWS_COLLECT, params, respObj.getMessage().toString());
								dispatched = true;
							}
							if (tag.equals(TAG + "deletenewscollect")) {
								RequestParams params = new RequestParams();
								params.put("uid", Tools.getLoginPKey(ReportHotDetail.this));
								params.put("id", id);
								params.put("opt", "-1");
								MyDeleteCollectAsyncTask(Constant.NEWS_COLLECT, params, respObj.getMessage().toString());
								dispatched = true;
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
				// When an add or delete could not be sent, the optimistic flip is undone here: a
				// failed delete leaves the article collected (true) and a failed add leaves it
				// uncollected (false). The button is enabled again either way.
				if (!dispatched && (tag.equals(ADDNEWSCOLLECT) || tag.equals(DELETENEWSCOLLECT))) {
					isClickAdd = tag.equals(DELETENEWSCOLLECT);
					layout_care_collect.setEnabled(true);// 允许再收藏和取消收藏
				}
			}
		}));
	}

	/**
	 * 操作完成后返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// The collect check follows only when LoginActivity returns result code 1 and the
			// login started from the collect prompt; it runs before onResume re-reads the login
			// state.
			if (resultCode == 1) {
				if (isloginstatusRefresh) {
					showCollectIds();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Lists the related securities with name, code, price, change ratio and an optional related
	 * report title, and wires row taps to the stock detail and title taps to the report detail.
	 */
	class ListStockUpAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Seucs> listsSeucs;

		public ListStockUpAdapter(List<Seucs> listsSeucs) {
			this.listsSeucs = listsSeucs;
		}

		@Override
		public int getCount() {
			return listsSeucs.size();
		}

		@Override
		public Object getItem(int position) {
			return listsSeucs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and keep their child views in a ViewHolder tag; recycled
			// rows reuse it and skip findViewById.
			if (convertView == null) {
				// 获得布局对象inflater
				mInflater = ReportHotDetail.this.getLayoutInflater();
				// 填充布局
				convertView = mInflater.inflate(R.layout.announcehotlist_item, null);
				// 初始化holder
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
				holder.tv_altitude = (TextView) convertView.findViewById(R.id.tv_altitude);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.view = convertView.findViewById(R.id.view);
				holder.layout_stockdetail = (RelativeLayout) convertView.findViewById(R.id.layout_stockdetail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 数据
			try {
				Seucs seucs = (Seucs) getItem(position);
				if (seucs != null) {
					if (seucs.getName().getSzh() != null) {
						holder.tv_name.setText(seucs.getName().getSzh());
					} else {
						holder.tv_name.setText("");
					}
					if (seucs.getCode() != null) {
						// Only the part before the first "_" is shown, e.g. "ABC_X" shows "ABC"; a
						// code without "_" is shown whole.
						String[] codes = seucs.getCode().split("_");
						holder.tv_code.setText(codes[0]);
					} else {
						holder.tv_code.setText("");
					}
					if (seucs.getPrice() != null) {
						holder.tv_price.setText(seucs.getPrice());
						holder.tv_price.setTextColor(getResources().getColor(R.color.four));
					} else {
						holder.tv_price.setText("--");
						holder.tv_price.setTextColor(getResources().getColor(R.color.aa));
					}
					if (seucs.getRatio() != null) {
						// 记录当前的涨跌幅，按正负设置字体颜色
						double ratio = Double.parseDouble(seucs.getRatio());
						// Zero counts as non-negative and takes the rising colour; a ratio that is
						// not numeric throws, and the catch leaves the rest of the row as it was.
						if (ratio < 0) {
							holder.tv_altitude.setTextColor(getResources().getColor(R.color.eb7));
						} else {
							holder.tv_altitude.setTextColor(getResources().getColor(R.color.eb5));
						}
						holder.tv_altitude.setText(seucs.getRatio() + "%");
					} else {
						holder.tv_altitude.setTextColor(getResources().getColor(R.color.aa));
						holder.tv_altitude.setText("--");
					}
					// 判断titl是否为空
					if (seucs.getTitl() != null) {
						// The title is shown with its date in brackets, e.g. "Title(date)".
						holder.tv_title.setText(seucs.getTitl() + "(" + seucs.getDate() + ")");
					} else {
						holder.tv_title.setText("");
					}
					//判断是否包含Id
					if (seucs.getRid() != null) {
						// Visibility depends only on rid, so a row with rid but no titl shows an
						// empty title line.
						holder.tv_title.setVisibility(View.VISIBLE);// 显示相关研报
						holder.view.setVisibility(View.VISIBLE);
					} else {
						holder.tv_title.setVisibility(View.GONE);// 隐藏相关研报
						holder.view.setVisibility(View.GONE);
					}
					// The listeners capture this row's seucs and are replaced on each bind, so a
					// recycled row never opens its previous item.
					holder.layout_stockdetail.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							stockBean = new StockBean(seucs.getCode(), seucs.getName().getSzh(), "", "");// 股票或者板块的名称
							Intent intent = new Intent(ReportHotDetail.this, IndustyDetailActivity.class);
							intent.putExtra("industry_sort", "1");
							intent.putExtra("flag", true);
							intent.putExtra("industry", stockBean);
							startActivity(intent);
						}
					});
					holder.tv_title.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The title click is checked against rid again, and opens
							// ReportDetailActivity with rid passed as "code".
							if (seucs.getRid() != null) {
								Intent intent = new Intent(ReportHotDetail.this, ReportDetailActivity.class);
								intent.putExtra("code", seucs.getRid());
								startActivity(intent);
							}
						}
					});
				}
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's child views so getView binds recycled rows without looking them up again.
	 */
	public static class ViewHolder {
		TextView tv_name, tv_code, tv_price, tv_altitude, tv_title;
		RelativeLayout layout_stockdetail;
		View view;
	}
}
