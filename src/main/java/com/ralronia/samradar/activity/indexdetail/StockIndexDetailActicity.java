/*
 * Shows the detail screen for one market index: a realtime indicator block, a list of constituent
 * stocks with three sort tabs, and an optional embedded web page. showData reads the code and name
 * from the launching Intent and strips every non-digit from the code. It then starts the indicator
 * refresh and loads the list for the selected tab. Every indicator fetch runs as message 21 on
 * myHandler, posted either directly or from refreshRunnable on a background thread that sleeps for
 * the interval chosen for the current network type. stopThread and refreshThread together decide
 * when that loop ends, and onPause, onDestroy and pull-to-refresh stop it. Each tab's list is
 * stored in systemCache under its own key and read back while the key is present; initView must
 * run before showData because showData needs the views and the cache that initView creates.
 */
package com.ralronia.samradar.activity.indexdetail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.StockDataDeatilActivity;
import com.ralronia.samradar.baseActivity.BaseActivity;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.IndexRealtimeIndicator;
import com.ralronia.samradar.javaBean.IndexStocksQuotes;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.myatotextview.AutofitTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Activity that ties together the header values, the three list tabs and the embedded page; as the
 * View.OnClickListener it routes the back button, the share row and the tab headers through
 * onClick.
 */
public class StockIndexDetailActicity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout layout_head;
	private WebView stock_webview;
	private LinearLayout layout_share;
	/**
	 * Created in initView; holds one constituent list per tab, under the keys built by the three
	 * StringBuilder fields.
	 */
	private SystemCache systemCache;
	private TextView tv_stockup, tv_stockdown, tv_tunes, tv_back;
	private TextView tv_todayvalue, tv_historyvalue, stocks_trade_num,
			stocks_net_asset, tv_maxvalue, tv_minvalue, stocks_pe_ratio,
			stocks_total_market_value;
	private TextView tv_todayvaluetitle, tv_historyvaluetitle,
			stocks_trade_numtitle, stocks_net_assettitle, tv_maxvaluetitle,
			tv_minvaluetitle, stocks_pe_ratiotitle,
			stocks_total_market_valuetitle;
	private MyListView lv_stockindex;
	private TextView detail_stocks_name, detail_stocks_code;
	private AutofitTextView tv_detailprice;

	private TextView tradealtitude, traderatio, tv_detailpercent,
			detail_stocks_price_ratio, tradeprice, tradeflag;

	PullToRefreshScrollView refreshscrollView;
	ScrollView scrollView;
	private View viewline;
	/**
	 * Refresh interval in seconds, as text taken from mapRefresh; refreshRunnable parses it and
	 * multiplies by 1000, so "5" means a 5000 ms sleep between fetches.
	 */
	private String sleepTime;
	/**
	 * Replaced in showData by the application's map from a preference position to interval text; a
	 * position with no entry gives a null sleepTime, which means a single fetch and no loop.
	 */
	private Map<Integer, String> mapRefresh = new HashMap<Integer, String>();
	private MyApplication myApplicationData;
	/**
	 * Shared by the UI thread and the refresh thread: set to true to make refreshRunnable leave
	 * its loop, and reset to false before a restart.
	 */
	private boolean stopThread = false;
	/**
	 * The one refresh thread allowed to run, or null; refreshRunnable compares itself with this
	 * field, so a thread that has been replaced or cleared exits.
	 */
	private volatile Thread refreshThread;
	private Context mcontext;
	private LinearLayout layout_showflag;
	private RelativeLayout relativelayout;
	/**
	 * Scroll offset stored when the last drag ended; the next drag is compared with it to decide
	 * whether the content moved down or up.
	 */
	private int ScrollY = 0;
	private String nameString, codeString;
	/**
	 * Host of the page that showData loads. The JavaScript bridge reads it from a WebView-owned
	 * thread rather than the UI thread, hence volatile.
	 */
	private volatile String webPageHost;
	/**
	 * Host of the most recent page start reported by the WebViewClient, or null when that URL was
	 * null.
	 */
	private volatile String loadedPageHost;

	/**
	 * Counts ACTION_MOVE events since the last finger-up, so a plain tap with no movement does not
	 * toggle the header views.
	 */
	int index = 0;
	/**
	 * Bound to the thread that constructs the activity, the main thread, so a message 21 posted
	 * from the refresh thread still issues the request, and later updates the views, on the UI
	 * thread.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			// refreshes the realtime index indicator
			case 21:
				// Parameters are rebuilt for every message so that the current codeString is sent.
				RequestParams params = new RequestParams();
				params.put("code", codeString);
				MyStockValueAsyncTask(
						"http://m.indexquotes.example/portalmobile/index/realtime/indicator",
						params);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Selected tab: STOCK_UP (0), STOCK_DOWN (1) or STOCK_HUANSHOULI (2). Starting at 0 makes the
	 * first tab the one loaded in showData, and the adapter also reads this field to choose row
	 * colors.
	 */
	private int CLICK_FLAG = 0;
	private int STOCK_UP = 0;
	private int STOCK_DOWN = 1;
	private int STOCK_HUANSHOULI = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stockindex_detail);
		mcontext = this;

		// Order matters: showData writes to the views and reads systemCache, and both are created
		// in initView.
		initView();
		showData();

		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only ACTION_MOVE is counted; down and up fall through to the check below.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					index++;
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}

				// When a drag ends, the offset is compared with the last one. For example, a
				// stored ScrollY of 0 and an offset of 300 means the content scrolled down, so
				// tradeflag hides and layout_showflag shows; a smaller offset reverses this, and
				// an equal one changes nothing except the stored value.
				if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
					index = 0;
					if (v.getScrollY() > ScrollY) {
						tradeflag.setVisibility(View.GONE);
						layout_showflag.setVisibility(View.VISIBLE);

					} else if (v.getScrollY() < ScrollY) {
						tradeflag.setVisibility(View.VISIBLE);
						layout_showflag.setVisibility(View.GONE);
					}
					ScrollY = v.getScrollY();
				}

				// Returning false leaves the event to the ScrollView, so scrolling itself still
				// works.
				return false;
			}
		});

	}

	/**
	 * Reads the launching Intent and starts the refresh, the list and the web view; onNewIntent
	 * calls it again with the new Intent.
	 */
	private void showData() {
		// Cleared first so that a refresh thread started below is allowed to loop.
		stopThread = false;
		myApplicationData = (MyApplication) this.getApplication();

		mapRefresh = myApplicationData.getMapRefresh();

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();

		// Precondition: the extras must exist and carry "code"; a null code fails at the matcher
		// call below.
		codeString = bundle.getString("code");
		nameString = bundle.getString("name");

		detail_stocks_name.setText(nameString);

		// Removes every non-digit, so "SH000001" becomes "000001"; the digits-only code is then
		// used in requests, cache keys, the page URL and the share text.
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);

		codeString = p.matcher(codeString).replaceAll("").trim();

		detail_stocks_code.setText("(" + codeString + ")");
		// Appending the code makes each tab's cache key specific to this index, for example
		// "StockIndexDetailActicityStockup000001".
		stockupBuilder.append(codeString);
		stockdownBuilder.append(codeString);
		stocktunBuilder.append(codeString);
		// The indicator refresh starts first, then the list for the current tab loads from the
		// cache or the network.
		RealTimeRefresh();
		showIndexStocksQuotes(CLICK_FLAG);
		String series = myApplicationData.getIndex();
		// Any value other than "off", null included, shows the web view and its divider.
		if (!"off".equals(series)) {
			stock_webview.setVisibility(View.VISIBLE);
			viewline.setVisibility(View.VISIBLE);
			// Publishes MyObject to the page's script as myStockObj, so the page can call
			// showDataDeatil.
			stock_webview.addJavascriptInterface(new MyObject(), "myStockObj");
			String pageUrl = "http://m.indexquotes.example/stock/grail?secu="
					+ codeString;
			// The expected host is recorded before loading; the bridge compares the current page's
			// host against it.
			webPageHost = Uri.parse(pageUrl).getHost();
			stock_webview.loadUrl(pageUrl);
			stock_webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					// Updated at each page start, so the bridge knows the host of the page now
					// shown.
					loadedPageHost = url != null ? Uri.parse(url).getHost()
							: null;
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// Any load error hides the web view; the divider line stays visible.
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					stock_webview.setVisibility(View.GONE);
				}
			});
		} else {
			stock_webview.setVisibility(View.GONE);
			viewline.setVisibility(View.GONE);
		}

	}

	/**
	 * Flag picks the tab. If its cache key is present, the cached list is bound at once; otherwise
	 * a request goes out with sortBy 1 and sortType -1 for tab 0, sortBy 1 and sortType 1 for tab
	 * 1, or sortBy 2 with no sortType for tab 2, and the response handler fills both the cache and
	 * the list.
	 */
	private void showIndexStocksQuotes(int Flag) {

		if (Flag == STOCK_UP) {
			// The unchecked cast holds because MyStockQuotesAsyncTask stores only
			// List<IndexStocksQuotes> values under these keys.
			if (systemCache.containsKey(stockupBuilder.toString())) {
				List<IndexStocksQuotes> listStockInfos = (List<IndexStocksQuotes>) systemCache
						.get(stockupBuilder.toString());
				lv_stockindex.setAdapter(new ListStockAdapter(listStockInfos));
				lv_stockindex.setVisibility(View.VISIBLE);
			} else {
				RequestParams params = new RequestParams();
				params.put("code", codeString);
				params.put("sortBy", 1 + "");
				params.put("sortType", -1 + "");
				MyStockQuotesAsyncTask(
						"http://m.indexquotes.example/portalmobile/index/stocks/quotes",
						params);
			}
		} else if (Flag == STOCK_DOWN) {
			if (systemCache.containsKey(stockdownBuilder.toString())) {
				List<IndexStocksQuotes> listStockInfos = (List<IndexStocksQuotes>) systemCache
						.get(stockdownBuilder.toString());
				lv_stockindex.setAdapter(new ListStockAdapter(listStockInfos));
				lv_stockindex.setVisibility(View.VISIBLE);
			} else {
				RequestParams params = new RequestParams();
				params.put("code", codeString);
				params.put("sortBy", 1 + "");
				params.put("sortType", 1 + "");
				MyStockQuotesAsyncTask(
						"http://m.indexquotes.example/portalmobile/index/stocks/quotes",
						params);
			}
		} else {
			if (systemCache.containsKey(stocktunBuilder.toString())) {
				List<IndexStocksQuotes> listStockInfos = (List<IndexStocksQuotes>) systemCache
						.get(stocktunBuilder.toString());
				lv_stockindex.setAdapter(new ListStockAdapter(listStockInfos));
				lv_stockindex.setVisibility(View.VISIBLE);
			} else {
				RequestParams params = new RequestParams();
				params.put("code", codeString);
				params.put("sortBy", 2 + "");
				MyStockQuotesAsyncTask(
						"http://m.indexquotes.example/portalmobile/index/stocks/quotes",
						params);
			}
		}

	}

	/**
	 * Posts message 21 instead of calling MyStockValueAsyncTask directly, so the request and its
	 * view updates run on the handler's thread, even when the caller is the refresh thread.
	 */
	private void AsyncTaskAll() {
		Message msg = new Message();
		msg.what = 21;
		myHandler.sendMessage(msg);
	}

	/**
	 * Chooses between a periodic and a one-off refresh. Wi-Fi reads position "wifiRefresh"
	 * (default 1), mobile reads "newtRefresh" (default 0), and the position is mapped to interval
	 * text. With an interval and no thread, a loop starts and fetches at once; with a thread
	 * already running, one extra fetch is made; with no interval, one fetch is made. With no
	 * network the loop is stopped, and a fetch is attempted only if no thread was running. A null
	 * context gives a single fetch.
	 */
	private void RealTimeRefresh() {
		// wifi网络
		if (mcontext != null) {
			if (Tools.isWifiConnected(mcontext)) {
				SharedPreferences sharedPreferences = mcontext
						.getSharedPreferences("refreshRate", Context.MODE_PRIVATE);
				int position = sharedPreferences.getInt("wifiRefresh", 1);
				sleepTime = mapRefresh.get(position);
				if (sleepTime != null) {
					// Only one refresh thread is kept; a running one keeps its own schedule.
					if (refreshThread == null) {
						refreshThread = new Thread(refreshRunnable);
						refreshThread.start();
					} else {
						AsyncTaskAll();
					}
				} else {
					AsyncTaskAll();
				}

			} else if (Tools.isMobileConnected(mcontext)) {
				// 移动网络
				SharedPreferences sharedPreferences = mcontext
						.getSharedPreferences("refreshRate", Context.MODE_PRIVATE);
				int position = sharedPreferences.getInt("newtRefresh", 0);
				sleepTime = mapRefresh.get(position);
				if (sleepTime != null) {
					if (refreshThread == null) {
						refreshThread = new Thread(refreshRunnable);
						refreshThread.start();
					} else {
						AsyncTaskAll();
					}
				} else {
					AsyncTaskAll();
				}
			} else {
				// 没有网络
				stopThread = true;
				if (refreshThread != null) {
					refreshThread.interrupt();
					refreshThread = null;
				} else
					AsyncTaskAll();
			}
		} else {
			AsyncTaskAll();
		}

	}

	/**
	 * Looks up every view, sets the static labels, creates the cache and installs the
	 * pull-to-refresh listener; it must run before showData.
	 */
	private void initView() {
		viewline = findViewById(R.id.viewline);

		stock_webview = (WebView) findViewById(R.id.stock_webview);

		WebSettings webSettings = stock_webview.getSettings();
		// JavaScript must be on for the page to reach the bridge, and LOAD_NO_CACHE makes each
		// load go to the network.
		stock_webview.getSettings().setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		layout_share.setOnClickListener(this);
		// Must exist before showData calls showIndexStocksQuotes, which reads it.
		systemCache = new SystemCache();

		tv_stockup = (TextView) findViewById(R.id.tv_stockup);
		tv_stockup.setOnClickListener(this);
		tv_stockdown = (TextView) findViewById(R.id.tv_stockdown);
		tv_stockdown.setOnClickListener(this);
		tv_tunes = (TextView) findViewById(R.id.tv_tunes);
		tv_tunes.setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		// Fixed label texts for the eight value cells; MyStockValueAsyncTask fills the matching
		// value views.
		tv_todayvaluetitle = (TextView) findViewById(R.id.tv_todayvaluetitle);
		tv_todayvaluetitle.setText("今开");
		tv_historyvaluetitle = (TextView) findViewById(R.id.tv_historyvaluetitle);
		tv_historyvaluetitle.setText("昨收");
		stocks_trade_numtitle = (TextView) findViewById(R.id.stocks_trade_numtitle);
		stocks_trade_numtitle.setText("涨家数");
		stocks_net_assettitle = (TextView) findViewById(R.id.stocks_net_assettitle);
		stocks_net_assettitle.setText("跌家数");
		tv_maxvaluetitle = (TextView) findViewById(R.id.tv_maxvaluetitle);
		tv_maxvaluetitle.setText("最高");
		tv_minvaluetitle = (TextView) findViewById(R.id.tv_minvaluetitle);
		tv_minvaluetitle.setText("最低");
		stocks_pe_ratiotitle = (TextView) findViewById(R.id.stocks_pe_ratiotitle);
		stocks_pe_ratiotitle.setText("平家数");
		stocks_total_market_valuetitle = (TextView) findViewById(R.id.stocks_total_market_valuetitle);
		stocks_total_market_valuetitle.setText("成交量");
		lv_stockindex = (MyListView) findViewById(R.id.lv_stockindex);
		lv_stockindex.setDivider(null);
		detail_stocks_name = (TextView) findViewById(R.id.detail_stocks_name);
		detail_stocks_code = (TextView) findViewById(R.id.detail_stocks_code);
		tv_detailprice = (AutofitTextView) findViewById(R.id.tv_detailprice);
		tv_detailpercent = (TextView) findViewById(R.id.tv_detailpercent);
		detail_stocks_price_ratio = (TextView) findViewById(R.id.detail_stocks_price_ratio);

		relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);
		relativelayout.setFocusable(true);
		relativelayout.setFocusableInTouchMode(true);
		relativelayout.requestFocus();

		layout_head = (RelativeLayout) findViewById(R.id.layout_head);
		tv_todayvalue = (TextView) findViewById(R.id.tv_todayvalue);
		tv_historyvalue = (TextView) findViewById(R.id.tv_historyvalue);
		stocks_trade_num = (TextView) findViewById(R.id.stocks_trade_num);
		stocks_net_asset = (TextView) findViewById(R.id.stocks_net_asset);
		tv_maxvalue = (TextView) findViewById(R.id.tv_maxvalue);
		tv_minvalue = (TextView) findViewById(R.id.tv_minvalue);
		stocks_pe_ratio = (TextView) findViewById(R.id.stocks_pe_ratio);
		stocks_total_market_value = (TextView) findViewById(R.id.stocks_total_market_value);

		tradeprice = (TextView) findViewById(R.id.tradeprice);
		tradealtitude = (TextView) findViewById(R.id.tradealtitude);
		traderatio = (TextView) findViewById(R.id.traderatio);
		tradeflag = (TextView) findViewById(R.id.tradeflag);
		layout_showflag = (LinearLayout) findViewById(R.id.layout_showflag);

		refreshscrollView = (PullToRefreshScrollView) findViewById(R.id.industry_detail_scrollview);
		scrollView = refreshscrollView.getRefreshableView();
		// Only a pull from the top triggers a refresh.
		refreshscrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		Tools.showScrollRefreshView(refreshscrollView);
		refreshscrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Restart sequence: stop and clear the current thread, then reset
						// stopThread before RealTimeRefresh so a fresh thread can start and fetch
						// at once. onRefreshComplete in the indicator response ends the pull
						// animation.
						if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
							stopThread = true;
							if (refreshThread != null) {
								refreshThread.interrupt();
								refreshThread = null;
							}
							Tools.showScrollRefreshView(refreshscrollView);
							stopThread = false;
							RealTimeRefresh();
						}
					}
				});
	}

	/**
	 * Cache keys for the three tabs; showData appends the index code to each one.
	 */
	private StringBuilder stockupBuilder = new StringBuilder(
			"StockIndexDetailActicity").append("Stockup");
	private StringBuilder stockdownBuilder = new StringBuilder(
			"StockIndexDetailActicity").append("Stockdown");
	private StringBuilder stocktunBuilder = new StringBuilder(
			"StockIndexDetailActicity").append("Stocktun");

	/**
	 * Fetches the constituent list for the tab that is selected when the call is made, stores it
	 * in systemCache under that tab's key, and binds it to the list if that tab is still selected.
	 */
	private void MyStockQuotesAsyncTask(String url, RequestParams params) {
		// The tab is captured when the request goes out. If the user switches tabs before the
		// reply arrives, the reply is still cached under the requested tab's key but is not shown,
		// so a late reply cannot replace the list of the newly chosen tab.
		final int requestFlag = CLICK_FLAG;

		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				mcontext, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						// An empty body is ignored. Code "200" with a non-null message is
						// required; the message is serialized back to JSON and parsed by Gson as a
						// list. Any exception along the way is swallowed and leaves the list as it
						// was.
						try {
							if (!"".equals(content)) {

								RespObj respobj = JsonTools.jsonStringToObject(
										content, RespObj.class);
								// 数据获取成功
								if (respobj.getCode().equals("200")
										&& respobj.getMessage() != null) {
									String message = JsonTools
											.objectToJsonString(respobj
													.getMessage());
									if (message != null) {

										Gson gson = new Gson();
										List<IndexStocksQuotes> listStockInfos = gson
												.fromJson(
														message,
														new TypeToken<ArrayList<IndexStocksQuotes>>() {
														}.getType());

										// 3 * 60L passes 180 as the lifetime argument for each
										// cached list.
										if (listStockInfos != null) {
											if (requestFlag == STOCK_UP)
												systemCache
														.put(stockupBuilder
																.toString(),
																listStockInfos,
																3 * 60L);
											else if (requestFlag == STOCK_DOWN)
												systemCache
														.put(stockdownBuilder
																.toString(),
																listStockInfos,
																3 * 60L);
											else
												systemCache
														.put(stocktunBuilder
																.toString(),
																listStockInfos,
																3 * 60L);
											if (requestFlag == CLICK_FLAG) {
												lv_stockindex
														.setAdapter(new ListStockAdapter(
																listStockInfos));
												lv_stockindex
														.setVisibility(View.VISIBLE);
											}
										} else
											lv_stockindex
													.setVisibility(View.GONE);
									}
								}

							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(String error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				}));

	}

	/**
	 * Fetches the realtime indicator and fills the header, the value cells and the row revealed by
	 * scrolling, using "--" wherever a value is missing.
	 */
	private void MyStockValueAsyncTask(String url, RequestParams params) {

		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				mcontext, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// The pull animation is ended here, and again in onFinish.
						refreshscrollView.onRefreshComplete();
						try {
							if (!"".equals(content)) {
								RespObj respobj = JsonTools.jsonStringToObject(
										content, RespObj.class);
								// 数据获取成功
								if (respobj.getCode().equals("200")
										&& respobj.getMessage() != null) {
									String message = JsonTools
											.objectToJsonString(respobj
													.getMessage());
									IndexRealtimeIndicator indexRealtimeIndicator = JsonTools
											.jsonStringToObject(message,
													IndexRealtimeIndicator.class);
									if (indexRealtimeIndicator != null) {
										// tradeflag shows the state text, or is blank when the
										// state is null.
										if (indexRealtimeIndicator.getState() != null)
											tradeflag.setText(indexRealtimeIndicator
													.getState());
										else
											tradeflag.setText("");

										// A null chg sends the whole block to "--" in the else
										// branch below. A non-null chg with price, chg and ratio
										// all equal to 0.0 is also treated as having no quote, and
										// every cell shows "--".
										if (indexRealtimeIndicator.getChg() != null) {
											if (indexRealtimeIndicator
													.getPrice().doubleValue() == 0.0
													&& indexRealtimeIndicator
															.getChg().doubleValue() == 0.0
													&& indexRealtimeIndicator
															.getRatio().doubleValue() == 0.0) {
												tv_detailprice.setText("--");
												tv_detailpercent
														.setText("--");
												detail_stocks_price_ratio
														.setText("--");
												tv_todayvalue.setText("--");
												tv_historyvalue.setText("--");
												stocks_trade_num
														.setText("--");
												stocks_net_asset
														.setText("--");
												tv_maxvalue.setText("--");
												tv_minvalue.setText("--");
												stocks_pe_ratio.setText("--");
												stocks_total_market_value
														.setText("--");
												tradeprice.setText("--");
												tradealtitude.setText("--");
												traderatio.setText("--");
											} else {
												// The three containers take their background from
												// the sign of chg: negative uses dbf60, positive
												// uses f24957, and zero keeps whatever color was set
												// before.
												if (indexRealtimeIndicator
														.getChg() < 0) {
													relativelayout
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.dbf60));
													layout_head.setBackgroundColor(getResources()
															.getColor(
																	R.color.dbf60));
													refreshscrollView.setBackgroundColor(getResources()
															.getColor(
																	R.color.dbf60));
												} else if (indexRealtimeIndicator
														.getChg() > 0) {
													relativelayout
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.f24957));
													layout_head.setBackgroundColor(getResources()
															.getColor(
																	R.color.f24957));
													refreshscrollView.setBackgroundColor(getResources()
															.getColor(
																	R.color.f24957));
												}

												// The header price goes through Tools.formatNum,
												// while tradeprice, tradealtitude and traderatio
												// show the raw toString text.
												tv_detailprice
														.setText(Tools
																.formatNum(Double
																		.parseDouble(indexRealtimeIndicator
																				.getPrice()
																				.toString())));

												tradeprice
														.setText(indexRealtimeIndicator
																.getPrice()
																.toString());
												tv_detailpercent
														.setText(indexRealtimeIndicator
																.getChg()
																.toString());
												tradealtitude
														.setText(indexRealtimeIndicator
																.getChg()
																.toString());

												// The ratio gets "%" appended, so 1.25 becomes
												// "1.25%".
												detail_stocks_price_ratio
														.setText(indexRealtimeIndicator
																.getRatio()
																.toString()
																+ "%");
												traderatio
														.setText(indexRealtimeIndicator
																.getRatio()
																.toString()
																+ "%");

												// Each optional field falls back to "--" when null.
												if (indexRealtimeIndicator
														.getOpen() != null)
													tv_todayvalue
															.setText(Tools
																	.formatNum(indexRealtimeIndicator
																			.getOpen()
																			.doubleValue()));
												else
													tv_todayvalue
															.setText("--");
												if (indexRealtimeIndicator
														.getClose() != null)
													tv_historyvalue
															.setText(Tools
																	.formatNum(indexRealtimeIndicator
																			.getClose()
																			.doubleValue()));
												else
													tv_historyvalue
															.setText("--");
												if (indexRealtimeIndicator
														.getAdv() != null)
													stocks_trade_num
															.setText(indexRealtimeIndicator
																	.getAdv()
																	.toString());
												else
													stocks_trade_num
															.setText("--");
												if (indexRealtimeIndicator
														.getDec() != null)
													stocks_net_asset
															.setText(indexRealtimeIndicator
																	.getDec()
																	.toString());
												else
													stocks_net_asset
															.setText("--");

												if (indexRealtimeIndicator
														.getMax() != null) {
													tv_maxvalue
															.setText(Tools
																	.formatNum(Double
																			.parseDouble(indexRealtimeIndicator
																					.getMax()
																					.toString())));
												} else
													tv_maxvalue
															.setText("--");
												if (indexRealtimeIndicator
														.getMin() != null)
													tv_minvalue
															.setText(Tools
																	.formatNum(Double
																			.parseDouble(indexRealtimeIndicator
																					.getMin()
																					.toString())));
												else
													tv_minvalue
															.setText("--");
												if (indexRealtimeIndicator
														.getFlat() != null)
													stocks_pe_ratio
															.setText(indexRealtimeIndicator
																	.getFlat()
																	.toString());
												else
													stocks_pe_ratio
															.setText("--");
												// A null or negative volume shows "--". Below
												// 1,000,000 it is divided by 10,000 and suffixed
												// with 万, so 500000 gives formatNum(50.0) + "万".
												// Otherwise it is divided by 100,000,000 and
												// suffixed with 亿, so 250000000 gives formatNum(2.5)
												// + "亿".
												if (indexRealtimeIndicator
														.getVolume() != null) {
													if (indexRealtimeIndicator
															.getVolume() >= 0.0) {
														if (indexRealtimeIndicator
																.getVolume() < 1000000) {
															double volumeWan = indexRealtimeIndicator
																	.getVolume() / 10000.0;
															stocks_total_market_value
																	.setText(Tools
																			.formatNum(volumeWan)
																			+ "万");
														} else {

															double volumeYi = indexRealtimeIndicator
																	.getVolume() / 100000000.0;
															stocks_total_market_value
																	.setText(Tools
																			.formatNum(volumeYi)
																			+ "亿");
														}

													} else
														stocks_total_market_value
																.setText("--");
												} else
													stocks_total_market_value
															.setText("--");
											}
										} else {
											tv_detailprice.setText("--");
											tv_detailpercent.setText("--");
											detail_stocks_price_ratio
													.setText("--");
											tv_todayvalue.setText("--");
											tv_historyvalue.setText("--");
											stocks_trade_num.setText("--");
											stocks_net_asset.setText("--");
											tv_maxvalue.setText("--");
											tv_minvalue.setText("--");
											stocks_pe_ratio.setText("--");
											stocks_total_market_value
													.setText("--");
											tradeprice.setText("--");
											tradealtitude.setText("--");
											traderatio.setText("--");
										}
									}
								} else {
									// A code other than "200", or a null message, blanks every
									// cell to "--"; the background colors are left unchanged.
									tv_detailprice.setText("--");
									tv_detailpercent.setText("--");
									detail_stocks_price_ratio.setText("--");
									tv_todayvalue.setText("--");
									tv_historyvalue.setText("--");
									stocks_trade_num.setText("--");
									stocks_net_asset.setText("--");
									tv_maxvalue.setText("--");
									tv_minvalue.setText("--");
									stocks_pe_ratio.setText("--");
									stocks_total_market_value.setText("--");
									tradeprice.setText("--");
									tradealtitude.setText("--");
									traderatio.setText("--");

								}

							}

						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(String error, String content) {
						// A failure leaves the previous values on screen; onFinish still ends the
						// pull animation.
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						refreshscrollView.onRefreshComplete();
					}
				}));

	}

	/**
	 * Back closes the screen, share builds a title and URL from the name and the digits-only code,
	 * and each tab header switches CLICK_FLAG and reloads the list.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		case R.id.layout_share:
			String url = "http://m.indexquotes.example/stock?secu=" + codeString;
			String stittle = "我正在关注:" + nameString + "(" + codeString + ")";
			Tools.showShare(stittle, url, StockIndexDetailActicity.this);
			break;
		case R.id.tv_stockup:
			// Each tab stores its flag, resets all three headers, highlights the chosen one with
			// color fce and the cursor drawable underneath, then loads the list from the cache or
			// the network.
			CLICK_FLAG = STOCK_UP;
			resetBackGroundColor();
			tv_stockup.setTextColor(getResources().getColor(R.color.fce));
			tv_stockup.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, getResources().getDrawable(R.drawable.indexfirstcursor));
			showIndexStocksQuotes(CLICK_FLAG);

			break;
		case R.id.tv_stockdown:
			CLICK_FLAG = STOCK_DOWN;
			resetBackGroundColor();
			tv_stockdown.setTextColor(getResources().getColor(R.color.fce));
			tv_stockdown.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, getResources().getDrawable(R.drawable.indexfirstcursor));
			showIndexStocksQuotes(CLICK_FLAG);
			break;
		case R.id.tv_tunes:
			CLICK_FLAG = STOCK_HUANSHOULI;
			resetBackGroundColor();
			tv_tunes.setTextColor(getResources().getColor(R.color.fce));
			tv_tunes.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					getResources().getDrawable(R.drawable.indexfirstcursor));
			showIndexStocksQuotes(CLICK_FLAG);
			break;

		default:
			break;

		}
	}

	/**
	 * Puts every tab header back to color threefour and removes its bottom drawable before the
	 * chosen tab is highlighted.
	 */
	private void resetBackGroundColor() {
		tv_stockup.setTextColor(getResources().getColor(R.color.threefour));
		tv_stockdown.setTextColor(getResources().getColor(R.color.threefour));
		tv_tunes.setTextColor(getResources().getColor(R.color.threefour));
		tv_stockup.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		tv_stockdown.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		tv_tunes.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	 * Refresh loop run by refreshThread: it fetches, sleeps for sleepTime seconds, and repeats
	 * while allowed.
	 */
	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			// The identity check means a thread that onPause, onDestroy, the pull refresh or the
			// no-network path has cleared exits at its next check, even if a newer start has
			// already reset stopThread.
			while (!stopThread && Thread.currentThread() == refreshThread) {
				try {

					Calendar calendar = Calendar.getInstance();

					// On a weekday within working hours TimeUtils allows a fetch each cycle;
					// otherwise one fetch is made and stopThread is set, so the loop ends after
					// this sleep.
					if (!TimeUtils.isWeekend(calendar)
							&& TimeUtils.isWorktime(calendar)) {

						if (!stopThread)
							AsyncTaskAll();
					} else {
						AsyncTaskAll();
						stopThread = true;
					}
					// sleepTime is in seconds, so "3" sleeps 3000 ms; null or non-numeric text
					// throws and is handled below.
					Thread.sleep(Integer.parseInt(sleepTime) * 1000);
				} catch (Exception e) {
					// Only the current thread sets stopThread, so a stale thread that was
					// interrupted cannot stop one started after it; the stale thread still leaves
					// through the identity check.
					if (Thread.currentThread() == refreshThread)
						stopThread = true;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Stops the loop and clears the thread so nothing posts to the handler after the activity
		// is gone.
		stopThread = true;
		if (refreshThread != null) {
			refreshThread.interrupt();
			refreshThread = null;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Resumes the refresh that onPause stopped, choosing the interval again for the current
		// network.
		stopThread = false;
		RealTimeRefresh();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The refresh loop stops whenever the screen leaves the foreground; onRestart starts it
		// again.
		stopThread = true;
		if (refreshThread != null) {
			refreshThread.interrupt();
			refreshThread = null;
		}
	}

	/**
	 * Binds the constituent list: name, tick, price and rate per row, with colors set by the sign
	 * of the rate and by the selected tab.
	 */
	class ListStockAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<IndexStocksQuotes> listStockInfos;

		public ListStockAdapter(List<IndexStocksQuotes> listStockInfos) {
			this.listStockInfos = listStockInfos;
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			// The list must be non-null; both the cached and the freshly parsed lists passed in
			// are.
			return listStockInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return listStockInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate the layout and keep their views in a ViewHolder tag, so recycled
			// rows skip the lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.stockindex_list_item, null);
				holder = new ViewHolder();
				holder.tv_stockname = (TextView) convertView
						.findViewById(R.id.tv_stockname);
				holder.tv_stockcode = (TextView) convertView
						.findViewById(R.id.tv_stockcode);
				holder.tv_stockprice = (TextView) convertView
						.findViewById(R.id.tv_stockprice);
				holder.tv_stockratio = (TextView) convertView
						.findViewById(R.id.tv_stockratio);
				holder.layout_stock = (LinearLayout) convertView
						.findViewById(R.id.layout_stock);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// Any exception while binding is swallowed, and the row is returned partly filled.
			try {
				final IndexStocksQuotes indexStocksQuotes = listStockInfos
						.get(position);
				holder.tv_stockname.setText(indexStocksQuotes.getName());
				holder.tv_stockcode.setText(indexStocksQuotes.getTick());

				// A rate of zero or more uses f24957, a negative rate uses dbf60, and a null rate
				// uses aa with "--" as the text.
				Double rate = indexStocksQuotes.getRate();
				int color = getResources().getColor(R.color.aa);
				if (rate != null) {
					if (rate >= 0)
						color = getResources().getColor(R.color.f24957);
					else
						color = getResources().getColor(R.color.dbf60);

					holder.tv_stockratio.setText(indexStocksQuotes.getRate()
							.toString() + "%");
				} else {
					color = getResources().getColor(R.color.aa);
					holder.tv_stockratio.setText("--");
				}
				// On the third tab, price and ratio are drawn in black whatever the rate.
				if (CLICK_FLAG == STOCK_HUANSHOULI)
					color = getResources().getColor(R.color.black);

				holder.tv_stockprice.setTextColor(color);
				holder.tv_stockratio.setTextColor(color);

				Double Price = indexStocksQuotes.getPrice();
				if (Price != null)
					holder.tv_stockprice.setText(Price.toString());
				else
					holder.tv_stockprice.setText("--");

				// The listener is set again on every bind, so a recycled row opens the stock it
				// now shows.
				holder.layout_stock.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The target screen receives a StockBean holding the row's code and name
						// with two empty strings, plus industry_sort "1" and flag true.
						StockBean stockBean = new StockBean(indexStocksQuotes
								.getCode(), indexStocksQuotes.getName(), "", "");

						Intent intent = new Intent(mcontext,
								IndustyDetailActivity.class);
						intent.putExtra("industry_sort", "1");
						intent.putExtra("flag", true);
						intent.putExtra("industry", stockBean);
						startActivity(intent);
					}
				});

			} catch (Exception e) {
			}
			return convertView;
		}

	}

	/**
	 * Holds the looked-up views of one list row, stored as the row view's tag.
	 */
	public static class ViewHolder {
		TextView tv_stockname;
		TextView tv_stockcode;
		TextView tv_stockprice;
		TextView tv_stockratio;

		LinearLayout layout_stock;
	}

	/**
	 * Bridge object that the page's script reaches as myStockObj.
	 */
	class MyObject {

		@JavascriptInterface
		public void showDataDeatil(String url) {
			// The volatile field is read once into a local variable. The call is ignored when
			// showData has loaded no page, or when the host of the current page differs, ignoring
			// case, from the one showData loaded, for example after the view navigated to another
			// host.
			String expectedHost = webPageHost;
			if (expectedHost == null
					|| !expectedHost.equalsIgnoreCase(loadedPageHost)) {
				return;
			}
			Intent intent = new Intent(StockIndexDetailActicity.this,
					StockDataDeatilActivity.class);
			// The detail screen receives the name followed by the "(code)" text, the header price
			// text, the ratio text such as "1.25%", and the URL passed by the page.
			intent.putExtra("name", nameString
					+ detail_stocks_code.getText().toString());
			intent.putExtra("price", tv_detailprice.getText().toString());
			intent.putExtra("altitude", detail_stocks_price_ratio.getText()
					.toString());
			intent.putExtra("url", url);
			startActivity(intent);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent is needed because showData reads getIntent(); the whole setup then runs again
		// for the new code.
		setIntent(intent);
		showData();
	}

}
