/*
 * Shows one security's detail screen: quote, ranking, evaluation charts, fund flows, company
 * profile and news tabs, all for the code read from the launching intent. Each GET response is a
 * RespObj envelope. On code "200" its message is re-serialised and parsed into a bean, which a
 * show or set method renders; if rendering throws, that section is hidden. Most sections first
 * check systemCache under a key made of a prefix plus SECU_CODE and fetch only on a miss. A worker
 * thread posts message 21 to myHandler to reload the quote, and the favourites button keeps the
 * server list and the local sortselectstock table in step.
 */
package com.ralronia.samradar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.javaBean.ReportBean;
import com.ralronia.samradar.javaBean.SearchValue;
import com.ralronia.samradar.view.MarginTradingLineChar;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyEvaluationCsfsuggDailyBean;
import com.ralronia.samradar.javaBean.CompanyEvaluationSummaryBean;
import com.ralronia.samradar.javaBean.CompanyEvaluatnPriceBean;
import com.ralronia.samradar.javaBean.CompanyIncomeMainBean;
import com.ralronia.samradar.javaBean.CompanyShscCheckBean;
import com.ralronia.samradar.javaBean.CompanyTotalView;
import com.ralronia.samradar.javaBean.IndustryDetail;
import com.ralronia.samradar.javaBean.Ranking;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.umeng.message.PushAgent;
import android.graphics.Color;
import android.graphics.Paint;
import com.ralronia.samradar.javaBean.CompanySummaryBean;
import com.ralronia.samradar.javaBean.TitleAndDescBean;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.ralronia.samradar.Tools.CompanyCapitalFlowsMainASC;
import com.ralronia.samradar.javaBean.CompanyBonusBean;
import com.ralronia.samradar.javaBean.CompanyCapitalFlowsMainBean;
import com.ralronia.samradar.javaBean.CompanyDescDetailBean;
import com.ralronia.samradar.javaBean.CompanyHolderToptenBean;
import com.ralronia.samradar.javaBean.FundStockRatioBean;
import java.text.DecimalFormat;
import java.util.Collections;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import com.ralronia.samradar.javaBean.CompanyCapitalFlowsLatestBean;
import com.ralronia.samradar.widgets.MyValueFormatter;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import com.ralronia.samradar.widgets.MyMarkerView;
import com.github.mikephil.charting.animation.Easing;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import android.view.Gravity;
import com.ralronia.samradar.widgets.MyYAxisValueFormatter;
import com.ralronia.samradar.activity.moreinformationlist.IndustryInfoMoreNewsListActivity;
import com.ralronia.samradar.activity.stockdeal.StockDealH5Activity;
import com.ralronia.samradar.javaBean.ClientStockCompanyTradeListBean;
import android.content.ContentValues;
import android.database.Cursor;
import com.ralronia.samradar.activity.stockdeal.StockDealActivity;
import com.ralronia.samradar.javaBean.CompanyStatusData;
import com.ralronia.samradar.javaBean.LoginSmsverify;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import cn.sharesdk.framework.ShareSDK;
import com.ralronia.samradar.javaBean.Indcators;
import com.umeng.analytics.MobclickAgent;
import android.widget.BaseAdapter;
import com.ralronia.samradar.Tools.ComparatorAscLongDateDetail;
import com.ralronia.samradar.javaBean.CompanyBalanceLongList;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Implements View.OnClickListener for every tappable view, including the buttons inside both popup
 * windows. It also implements OnChartValueSelectedListener for the combined evaluation chart, but
 * both of those callbacks are empty.
 */
@SuppressLint("JavascriptInterface") public class IndustyDetailActivity
    extends Activity
    implements View.OnClickListener, OnChartValueSelectedListener
{
    
    /**
     * Prefix of every cache key below. Each key appends a section name here and, in onCreate, the
     * security code, so entries for different stocks stay apart within systemCache.
     */
    private final String INDUSTRYDETAILACTIVITY = "IndustryDetailActivity";
    TextView tv_back;
    TextView stocks_total_market_valuetitle;
    TextView stocks_pe_ratiotitle;
    TextView stocks_net_assettitle;
    TextView stocks_trade_numtitle;
    MyListView lv_detailnews, lv_report, lv_announce;
    TextView tv_todayvaluetitle, tv_historyvaluetitle, tv_maxvaluetitle, tv_minvaluetitle;
    PullToRefreshScrollView refreshscrollView;
    ScrollView scrollView;
    private PieChart fundpiechart;
    private HorizontalBarChart dailychart;
    private HorizontalBarChart weekchart;
    private BarChart fundbarchart;
    private CombinedChart detailcombchart;
    private MarginTradingLineChar margintrade_linechar;
    /**
     * Quote fields filled by MyStockValueAsyncTask on each refresh. They show "--" when the status
     * record has no change value, or when price, change and ratio are all zero.
     */
    TextView tv_detailprice, tv_detailpercent, tv_todayvalue, tv_historyvalue, tv_maxvalue,
        tv_minvalue;
    LinkedList<HotNews> listDetails;// 新闻
    LinkedList<HotNews> announceNewslist;
    // 研报
    LinkedList<ReportBean> reportNewslist;
    /**
     * Adapters are rebuilt whenever a list is loaded from cache or network; the lists are never
     * updated in place through notifyDataSetChanged.
     */
    ListNewsAdapter listNewsAdapter;
    ListAnnounceNewsAdapter listAnnounceNewsAdapter;
    ListReportNewsAdapter listReportNewsAdapter;
    List<SearchValue> listSearchValues;
    /**
     * companyRtdatas holds the user's server favourites as parsed by MyCompanyScreenAsyncTask. It
     * is scanned for SECU_CODE to set isselected and the add/remove button text.
     */
    List<CompanyRtdata> companyRtdatas;
    /**
     * title is the display name taken from the intent's bean. It is shown in the header and reused
     * in the share text, the evaluation page extras, the JavaScript bridge and the announcement
     * list.
     */
    String industry_code, title;
    /**
     * industry_sort comes from the intent and is only passed on to the news screens and the
     * more-news list.
     */
    String industry_sort;
    List<Integer> listclickdata = new ArrayList<Integer>();
    
    /**
     * isloginuser is true when the "first_login" preferences hold a non-empty "isLoginIn". It
     * selects the logged-in or anonymous key path for favourites, and whether the trade buttons
     * may proceed or open LoginActivity.
     */
    boolean analysisflag = false, isloginuser = false;
    private String lineFlag = "";
    /**
     * Whether SECU_CODE is in the favourites. It is set from the server list, flipped as soon as
     * the favourites button sends its request, and flipped back when that request fails or the
     * server does not confirm the change.
     */
    private boolean isselected = false;
    /**
     * Receives the width reported through MyViewSize.
     */
    int viewWidth = 0;
    /**
     * Created in initView, so initView must run before the cache lookups in onCreate or they would
     * hit a null reference.
     */
    private SystemCache systemCache;
    /**
     * Cache keys are StringBuilders so onCreate can append SECU_CODE to each one in place;
     * toString() of the finished builder is the real key. For a code X, the hot-news key is the
     * prefix, then "hostNewsCache", then X.
     */
    private StringBuilder HotNewsCache = new StringBuilder(INDUSTRYDETAILACTIVITY)
        .append("hostNewsCache");
    private StringBuilder AnnoucneNewsCache = new StringBuilder(INDUSTRYDETAILACTIVITY)
        .append("AnnounceNewsCache");
    private StringBuilder ReportNewsCache = new StringBuilder(INDUSTRYDETAILACTIVITY)
        .append("ReportNewsCache");
    private StringBuilder ReportNewsCountCache = new StringBuilder(INDUSTRYDETAILACTIVITY)
        .append("ReportNewsCountCache");
    private StringBuilder CommentCheckCache = new StringBuilder(INDUSTRYDETAILACTIVITY).append("commentcheckCache");
    /**
     * Set to the activity before initView runs, because initView already converts dp sizes through
     * Tools.dip2px with this context.
     */
    private Context mcontext;
    private TextView tv_industrydetail;// 行业明细
    private TextView tv_news, tv_announce, tv_report, tv_industrydetailshowflag,
        tv_industryannounceshowflag, tv_industryreportshowflag, tv_zhitoudetailsurvey;// 新闻
    private View framelayout_news, framelayout_announce, framelayout_report;
    private RelativeLayout layout_head;
    private RelativeLayout relativelayout;
    private View view_show;
    private RelativeLayout layout_commentscheck;
    final int[] COLORDATE = { R.color.first, R.color.second, R.color.third, R.color.fourth,
                             R.color.fifth, R.color.sixth, R.color.seventh, R.color.eighth,
                             R.color.nineth };
    private WebView stock_webview;
    private String SECU_CODE;
    private Typeface tf;
    /**
     * Lifetime passed to systemCache for the news lists, the comment check, the shsc check and the
     * balance list; the other sections pass 180 instead.
     */
    private final int CacheTime = 60 * 5;
    /**
     * Refresh interval in seconds, held as a string and looked up in mapRefresh by the user's rate
     * setting. Null means no periodic worker is started and each refresh is a single reload.
     */
    private String sleepTime;
    /**
     * Last price string from the status response. Trade requests send it as "price", or "0" if no
     * status has arrived yet.
     */
    private String priceparames;
    private Button bt_closepopuwindow;
    private ProgressBar progressBar;
    /**
     * Counts ACTION_MOVE events since the last ACTION_UP, so a plain tap without movement does not
     * toggle the header layouts.
     */
    int index = 0;
    private MyApplication myApplicationData;
    String loginPhoneNumber;
    /**
     * userid is the phone number when logged in and uuid otherwise. It keys the rows of the local
     * sortselectstock table used by the add and remove handlers.
     */
    String userid;
    private RelativeLayout layout_cepingdetail;
    private RelativeLayout layout_ceping;
    private LinearLayout layout_show;
    private ProgressBar pb_announce;
    private ProgressBar pb_report;
    private LinearLayout layout_rongshow;
    private LinearLayout layout_tongshow;
    LinearLayout layout_morenews;
    private RelativeLayout layout_comparetitle;
    private TextView tv_compare_title;
    private LinearLayout layout_showflag;
    private LinearLayout layout_cepingshowlinetitle;
    private RelativeLayout layout_tradeflag;
    private LinearLayout layout_share;
    private LinearLayout ll_stockdetail_fundbarhint;
    private LinearLayout layout_shoupopwind;
    String uuid;
    /**
     * popupWindow is the small buy, sell and cancel menu built in initmPopupWindowView.
     * mPopupWindow below is the full-screen popup holding margintrade_linechar.
     */
    private PopupWindow popupWindow;
    /**
     * Scroll offset recorded at the last counted ACTION_UP. The next one is compared with it to
     * tell a downward scroll from an upward one.
     */
    private int ScrollY = 0;
    /**
     * Selected news tab: 0 hot news, 1 announcements, 2 reports. The survey tab leaves it
     * unchanged, and layout_morenews forwards it to IndustryInfoMoreNewsListActivity.
     */
    private int Click_flag = 0;
    /**
     * True while popupWindow is showing. The dismiss listener clears it, so a dismissal by an
     * outside tap still leaves the next button tap opening the menu.
     */
    private boolean ispopupshow = false;
    private LinearLayout layout_gegushiijian;
    private LinearLayout layout_geguquanmao;
    private LinearLayout layout_jiankuang;
    private TextView textRong;
    private TextView textTong;
    private TextView netAsset;
    private TextView totalMarketValue;
    private TextView peRatio;
    private TextView tradeNum;
    private TextView tradeprice;
    private TextView traderatio;
    private TextView tradeflag;
    private TextView tradealtitude;
    private TextView stocksName;
    private TextView stocksCode;
    private TextView stocksPriceRatio;
    private TextView tv_pubPrice;
    private TextView tv_ranking;
    private TextView tv_valuecha;
    private TextView tv_totalrank;
    private TextView tv_countgeguquanmao;

    private PopupWindow mPopupWindow;
    
    private TextView tv_fundshowtitle;
    
    private LinearLayout layout_fundstockratio;
    private LinearLayout layout_companysummary;
    private LinearLayout layout_stock_transfaction;
    private LinearLayout layout_yewufenbuview;
    private LinearLayout layout_companyholdertoper;
    
    private TextView tv_companysummaryname;
    private TextView tv_companysummaryipodate;
    private TextView tv_companydesc;
    private TextView tv_companypubamt;
    private TextView tv_companypubArea;
    private LinearLayout layout_survey;
    private TextView tv_survey;
    private MyListView lv_sharecapital;
    private MyListView lv_jijinchigu;
    private LinearLayout layout_companyincomemain;
    private TextView tv_toptenshowtitle;
    private MyListView lv_tenpopularshare;
    private LinearLayout layout_companybonus;
    private MyListView lv_fenhongpeisong;
    private TextView tv_xiangpingpicture;
    private RelativeLayout layout_companycaptiallatest;
    private LinearLayout layout_companycaptialmain;
    private TextView tv_companyshareupt;
    private LinearLayout layout_companyevaluationtotalevent;
    private TextView tv_totaleventscore;
    private TextView tv_companyevaluationcompanysuggest;
    private LinearLayout layout_thinginfo;
    private LinearLayout layout_ifnewstock;
    private LinearLayout layout_geguquanmaoview;
    private LinearLayout layout_geguquanmaoshow;
    private MyListView lv_zuyingzucheng;
    private TextView tv_zhitoujiankuang;
    private TextView tv_zhujieshow;
    
    /**
     * These flags are static, so their values are shared by every instance of this activity.
     * onCreate resets only ISANNOUNCE.
     */
    public static boolean ISHIDE = false;
    public static boolean ISREPORTHIDE = false;
    public static boolean ISANNOUNCE = false;
    // message 21 reloads the stock status
    private Handler myHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The Handler is built while the activity is constructed on the main thread, so it
            // posts to the main looper. The refresh thread's message therefore starts the status
            // request on the main thread, and the callbacks update views there too. Other what
            // values fall through and are ignored.
            switch(msg.what)
            {
                case 21:
                    // Only secu_code is sent. The response fills the quote header,
                    // layout_ifnewstock, the trading flag and the header colours.
                    RequestParams requestParams4 = new RequestParams();
                    requestParams4.put("secu_code", SECU_CODE);
                    MyStockValueAsyncTask("http://m.portal.example/portalmobile/company/status.json",
                        requestParams4);
                    break;
            }
        }
        
    };
    /**
     * Volatile so the worker sees at once when onPause, onDestroy or a pull refresh clears or
     * replaces it. A thread whose reference no longer matches leaves its loop.
     */
    private volatile Thread refreshThread;
    String industry_name;
    private MyToast myToast;
    /**
     * Tags handed to getLoginPkey and getNoLoginPkey as flagString, to pick which request to
     * resume once a key arrives. They carry the same names as the methods they resume, and
     * matching is by string equality.
     */
    private String MyDelStockAsyncTask = "MyDelStockAsyncTask";
    private String MyAddStockAsyncTask = "MyAddStockAsyncTask";
    private String MyCompanyScreenAsyncTask = "MyCompanyScreenAsyncTask";
    private TextView tv_addstock;
    private LinearLayout btCareStocks;
    /**
     * Replaced in onCreate by the application's map from refresh-rate setting positions to
     * interval strings.
     */
    private Map<Integer,String > mapRefresh = new HashMap<Integer, String>();
    /**
     * Checked by the refresh loop. It is set by onPause, onDestroy, pull refresh, the no-network
     * branch and the loop itself outside trading hours, and cleared before each new start.
     */
    private boolean stopThread = false;
    /**
     * Section caches follow the same prefix-plus-code scheme. companyBalanceListCache stores the
     * raw JSON string, not a parsed list, and showCompanyBalanceList parses it on each use.
     */
    private StringBuilder companyShscCheckCache = new StringBuilder(INDUSTRYDETAILACTIVITY).append("companyShscCheck");
    private StringBuilder companyBalanceListCache = new StringBuilder(INDUSTRYDETAILACTIVITY).append("companybalancelist");
    private StringBuilder CompanySummaryCache = new StringBuilder(INDUSTRYDETAILACTIVITY).append("CompanySummaryCache");
    private StringBuilder CompanyHolderToperCache = new StringBuilder(INDUSTRYDETAILACTIVITY).append("CompanyHolderToptenCache");
    private StringBuilder FundStockRatioCache = new StringBuilder(INDUSTRYDETAILACTIVITY).append("FundStockFundRatioCache");
    private StringBuilder CompanyIncomeMainCache = new StringBuilder(INDUSTRYDETAILACTIVITY).append("CompanyIncomeMainCache");
    private StringBuilder CompanyBonusCache = new StringBuilder(INDUSTRYDETAILACTIVITY).append("CompanyBonusCache");
    private StringBuilder CompanyCapitalFlowsLatestCache = new StringBuilder(INDUSTRYDETAILACTIVITY).append("CompanyCapitalFlowsLatestCache");
    private StringBuilder CompanyCapitalFlowsMainCache = new StringBuilder(INDUSTRYDETAILACTIVITY).append("CompanyCapitalFlowsMainCache");
    private StringBuilder CompanyEvaluationTotalViewCache = new StringBuilder(INDUSTRYDETAILACTIVITY).append("CompanyEvaluationTotalViewCache");
    private StringBuilder CompanyEvaluationTotalEventCache = new StringBuilder(INDUSTRYDETAILACTIVITY).append("CompanyEvaluationTotalEventCache");
    private StringBuilder CompanyEvaluationCSfDailyCache = new StringBuilder(INDUSTRYDETAILACTIVITY).append("CompanyEvaluationCSfDailyCache");
    /**
     * Toggled by tv_compare_title to open and close layout_comparetitle and swap its arrow icon.
     */
    private boolean isclickevaluatn = false;
    /**
     * Opened in initView on "mystock.db3" version 1 and closed in onDestroy. It holds the local
     * copy of the favourites as a comma-terminated code string per user.
     */
    MyDatabaseHelper dbHelper;
    /**
     * Flag values for MyCompanyIncomeMainAsyncTask. The call sites pass the same literals:
     * "yewulocation" for the chip row, and any other value for the income table.
     */
    private final String INCOMEMAIN = "incomemain";
    private final String YEWULOCATION = "yewulocation";
    /**
     * Read from the intent. When true, a favourites tap sets the application's isfragmentfresh
     * flag; the request itself is unaffected.
     */
    private boolean fragmentrefresh;
    // Reloads all data every sleepTime seconds during trading hours;
    // outside them it reloads once and stops.
    private Runnable refreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The reference check lets a replaced or cleared thread exit after its current pass,
            // even when stopThread has already been reset to false for a newer thread.
            while (!stopThread && refreshThread == Thread.currentThread())
            {
                try
                {
                    Calendar calendar = Calendar.getInstance();
                    // Inside the hours accepted by the two TimeUtils checks, the quote is reloaded
                    // on every pass. Outside them it is reloaded once and polling stops after the
                    // following sleep.
                    if (!TimeUtils.isWeekend(calendar) && TimeUtils.isWorktime(calendar))
                    {
                        if (!stopThread)
                        {
                            AsyncTaskAll();
                        }
                        
                    }
                    else
                    {
                        // Only the current thread sets stopThread, so an old thread finishing its
                        // pass cannot stop a newer one started by pull refresh or onRestart.
                        AsyncTaskAll();
                        if (refreshThread == Thread.currentThread())
                        {
                            stopThread = true;
                        }
                    }
                    
                    // sleepTime is in seconds, so a value of "5" sleeps 5000 ms. An interrupt
                    // during the sleep, or an unparsable value, lands in the catch below.
                    Thread.sleep(Integer.parseInt(sleepTime) * 1000);
                    
                }
                catch (Exception e)
                {
                    // Same rule as above: on an exception only the current thread stops polling,
                    // and a replaced thread simply leaves through the loop condition.
                    if (refreshThread == Thread.currentThread())
                    {
                        stopThread = true;
                    }
                }
                
            }
        }
        
    };//停止线程标志

    /**
     * Registered with the chart page under the name "myStockObj". Its one annotated method is the
     * only native entry point the page can call.
     */
    class MyObject {

        /**
         * The annotation makes the method callable from page script. It opens
         * StockDataDeatilActivity for the given url, passing the header's name, code, price and
         * ratio texts as they currently read.
         */
        @JavascriptInterface
        public void showDataDeatil(String url){
            Intent intent = new Intent(IndustyDetailActivity.this, StockDataDeatilActivity.class);
            // The name extra joins title with the bracketed code text. The price and ratio extras
            // are CharSequences read straight from the views, so they may still be "--".
            intent.putExtra("name", title+stocksCode.getText());
            intent.putExtra("price", tv_detailprice.getText());
            intent.putExtra("altitude", stocksPriceRatio.getText());
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }
    /**
     * Order matters. Views and systemCache must exist before the code is read; the keys must carry
     * the code before any lookup; and the application state must be read before RealTimeRefresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.industry_detail);
        mcontext = this;
        lineFlag="净利";
        ISANNOUNCE=false;
        // initView creates the views, charts, typeface, database helper and systemCache that every
        // later step relies on.
        initView();
        // Builds popupWindow, which the layout_stock_transfaction button shows and hides later.
        initmPopupWindowView();
        Intent intent = getIntent();
        // The "flag" extra tells which bean the "industry" extra holds. True means a StockBean
        // with a plain name; otherwise it is an IndustryDetail whose name is an object read
        // through getSzh.
        if(intent.getBooleanExtra("flag", false)){
            StockBean stockBean=(StockBean) intent.getSerializableExtra("industry");
            SECU_CODE=stockBean.getSecu();
            title=stockBean.getName();
        }else{
            IndustryDetail industryDetail = (IndustryDetail) intent.getSerializableExtra("industry");
            SECU_CODE=industryDetail.getSecu();
            title=industryDetail.getName().getSzh();
        }
        // Each append changes the builder in place, so the assignment keeps the same object. All
        // lookups and puts below use these finished keys.
        HotNewsCache = HotNewsCache.append(SECU_CODE);
        AnnoucneNewsCache = AnnoucneNewsCache.append(SECU_CODE);
        ReportNewsCache = ReportNewsCache.append(SECU_CODE);
        ReportNewsCountCache = ReportNewsCountCache.append(SECU_CODE);
        CommentCheckCache = CommentCheckCache.append(SECU_CODE);
        companyShscCheckCache = companyShscCheckCache.append(SECU_CODE);
        companyBalanceListCache = companyBalanceListCache.append(SECU_CODE);
        CompanySummaryCache = CompanySummaryCache.append(SECU_CODE);
        CompanyHolderToperCache = CompanyHolderToperCache.append(SECU_CODE);
        FundStockRatioCache=FundStockRatioCache.append(SECU_CODE);
        CompanyIncomeMainCache=CompanyIncomeMainCache.append(SECU_CODE);
        CompanyBonusCache=CompanyBonusCache.append(SECU_CODE);
        CompanyCapitalFlowsLatestCache=CompanyCapitalFlowsLatestCache.append(SECU_CODE);
        CompanyCapitalFlowsMainCache=CompanyCapitalFlowsMainCache.append(SECU_CODE);
        CompanyEvaluationTotalViewCache=CompanyEvaluationTotalViewCache.append(SECU_CODE);
        CompanyEvaluationTotalEventCache=CompanyEvaluationTotalEventCache.append(SECU_CODE);
        CompanyEvaluationCSfDailyCache=CompanyEvaluationCSfDailyCache.append(SECU_CODE);
        stocksName.setText(title);
        // Only the part before the first underscore is shown, in brackets. The full SECU_CODE is
        // still what every request sends.
        stocksCode.setText("("+SECU_CODE.split( "_")[0]+")");
        industry_sort=intent.getStringExtra("industry_sort");
        fragmentrefresh=intent.getBooleanExtra("fragmentrefresh", false);
        // Clears the application's fragment-refresh flag on entry; a favourites tap may set it
        // again before the user leaves.
        myApplicationData=(MyApplication) getApplication();
        myApplicationData.setIsfragmentfresh(false);
        uuid=myApplicationData.getUuid();
        // Must be read before RealTimeRefresh, which looks up the polling interval in this map.
        mapRefresh=myApplicationData.getMapRefresh();
        SharedPreferences sharedPreferences = getSharedPreferences("first_login", Context.MODE_PRIVATE);
        loginPhoneNumber = sharedPreferences.getString("isLoginIn", "");
        // A non-empty "isLoginIn" means logged in: that value becomes userid and the favourites
        // are read with the login key. Otherwise uuid becomes userid and the anonymous key is
        // used.
        if (!"".equals(loginPhoneNumber)) {
            userid=loginPhoneNumber;
            isloginuser=true;
            showStockList();

        }else{
            userid=uuid;
            isloginuser=false;
            showLocalStockList();
        }

        // Cleared before RealTimeRefresh so a new worker can enter its loop.
        stopThread=false;

        RealTimeRefresh();

        // Shared by most of the section requests below; each one sends only the code.
        RequestParams params = new RequestParams();
        params.put("code", SECU_CODE);
        MyIndcatorsAsyncTask(Constant.COMPANY_INDCATORS, params);
        // The check is containsKey followed by get. A hit whose value is null shows nothing and
        // fetches nothing until the entry expires.
        if (systemCache.containsKey(companyShscCheckCache.toString())) {
            CompanyShscCheckBean companyShscCheckBean = (CompanyShscCheckBean) systemCache
                    .get(companyShscCheckCache.toString());
            if (companyShscCheckBean != null) {
                showCompanyShscCheckInfo(companyShscCheckBean);
            }
        }else{
            CompanyShscCheckAsyncTask(Constant.COMPANY_SHSC_CHECK, params);
        }
        if (systemCache.containsKey(companyBalanceListCache.toString())) {

            // The cached value is the JSON text itself, which showCompanyBalanceList parses again.
            String jsonString=(String)systemCache.get(companyBalanceListCache.toString());
            if (jsonString != null) {
                showCompanyBalanceList(jsonString);
            }
        }else {
            CompanySmtBalanceList(Constant.COMPANY_SMT_BALANCE_LIST, params);
        }
        // 请求热点新闻
        if (systemCache.containsKey(HotNewsCache.toString())) {
            // A failing cast or adapter setup is swallowed, and the list stays as it was.
            try {
                listDetails = (LinkedList<HotNews>) systemCache
                        .get(HotNewsCache.toString());
                listNewsAdapter = new ListNewsAdapter(listDetails);
                lv_detailnews.setAdapter(listNewsAdapter);
                layout_morenews.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        } else {
            // Requests the first page of five hot news items for this code.
            RequestParams requestParams = new RequestParams();
            requestParams.put("start", "0");
            requestParams.put("limit", "5");
            requestParams.put("secu_code", SECU_CODE);
            MyHotNewsValueAsyncTask("http://m.portal.example/portalmobile/news/hot.json",
                    requestParams);
        }
        lv_detailnews.setDivider(null);
        // 滑动结束后根据滑动方向切换顶部布局的显示
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only moves are counted here; the direction check waits for ACTION_UP.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                }

                // A counted ACTION_UP compares the offset with the previous one. Scrolling down
                // hides layout_show and layout_tradeflag and shows layout_showflag; scrolling up
                // does the reverse; an unchanged offset leaves all three as they are.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && index > 0) {

                    index = 0;
                    if (v.getScrollY() > ScrollY) {
                        layout_show.setVisibility(View.GONE);
                        layout_showflag.setVisibility(View.VISIBLE);
                        layout_tradeflag.setVisibility(View.GONE);
                    } else if (v.getScrollY() < ScrollY) {
                        layout_show.setVisibility(View.VISIBLE);
                        layout_showflag.setVisibility(View.GONE);
                        layout_tradeflag.setVisibility(View.VISIBLE);

                    }
                    ScrollY = v.getScrollY();
                }
                // Returning false lets the scroll view still handle the event, so scrolling itself
                // is not affected.
                return false;
            }
        });
        String series = myApplicationData.getSeries();
        // Any series value other than "off", null included, shows the chart page.
        if(!"off".equals(series)){
            stock_webview.setVisibility(View.VISIBLE);
            String code=SECU_CODE.split("_")[0];
            // The interface is added before loadUrl, so the first page load can already reach
            // myStockObj.
            stock_webview.addJavascriptInterface(new MyObject(), "myStockObj");
            stock_webview.loadUrl("http://m.portal.example/stock/chart?secu="+code);
            // The client claims every navigation. Links under the portal host are loaded into the
            // same view, and all other links are dropped.
            stock_webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != null && url.startsWith("http://m.portal.example/")) {
                        view.loadUrl(url);
                    }
                    // Returning true for every URL means the WebView never follows a link by
                    // itself.
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Any load error hides the chart view.
                    stock_webview.setVisibility(View.GONE);
                }

            });
        }else{
            stock_webview.setVisibility(View.GONE);
        }
        RequestParams requestParams=new RequestParams();
        requestParams.put("secu_code",SECU_CODE);
        // The ranking is not cached; it is fetched on every create.
        MyRankAsyncTask("http://m.portal.example/portalmobile/industry/ranking.json", requestParams);
        // The income cache is shared with the profile tab, which renders the same list as a table
        // rather than chips.
        if (systemCache.containsKey(CompanyIncomeMainCache.toString())) {
            List<CompanyIncomeMainBean> companyIncomeMainBean = (List<CompanyIncomeMainBean>) systemCache
                    .get(CompanyIncomeMainCache.toString());

            if (companyIncomeMainBean != null) {
                setTextViewYeWuInfos(companyIncomeMainBean,layout_yewufenbuview);
            }
        }else {
            // The "yewulocation" flag makes the response render as chips in layout_yewufenbuview.
            MyCompanyIncomeMainAsyncTask("http://m.portal.example/portalmobile/company/income/main", params,"yewulocation");
        }
        // The price comparison and the evaluation summary are always fetched; neither is cached.
        MyCompanyEvaluatnPriceAsyncTask("http://m.portal.example/portalmobile/company/evaluatn/price", params);
        MyCompanyEvaluationSummaryAsyncTask("http://m.portal.example/portalmobile/company/evaluation/summary", params);
        // The daily suggestion chart is drawn from cache when present; otherwise it is fetched and
        // cached for 180.
        if (systemCache.containsKey(CompanyEvaluationCSfDailyCache.toString())) {
            List<CompanyEvaluationCsfsuggDailyBean> dailyList = (List<CompanyEvaluationCsfsuggDailyBean>) systemCache
                    .get(CompanyEvaluationCSfDailyCache.toString());
            if (dailyList != null) {
                showCompanyEvaluationCSfDaily(dailyList);
            }
        }else {
            MyCompanyEvaluatonCsfsuggDailyAsyncTask("http://m.portal.example/portalmobile/company/evaluation/csfsugg/daily", params);
        }
        // The overall evaluation and the hot-event sections both store CompanyTotalView beans, but
        // under separate keys and drawn into different layouts.
        if (systemCache.containsKey(CompanyEvaluationTotalViewCache.toString())) {
            CompanyTotalView companyTotalView = (CompanyTotalView) systemCache
                    .get(CompanyEvaluationTotalViewCache.toString());
            if (companyTotalView != null) {
                showCompanyEvaluationView(companyTotalView);
            }
        }else {
            MyCompanyEvaluationTotalViewAsyncTask("http://m.portal.example/portalmobile/company/evaluation/totalview", params);
        }
        if (systemCache.containsKey(CompanyEvaluationTotalEventCache.toString())) {
            CompanyTotalView companyTotalView = (CompanyTotalView) systemCache
                    .get(CompanyEvaluationTotalEventCache.toString());
            if (companyTotalView != null) {
                showCompanyTotalEventInfo(companyTotalView);
            }
        }else {
            MyCompanyEvaluationeventAsyncTask("http://m.portal.example/portalmobile/company/evaluation/event", params);
        }
        // Reports the app start to the push agent.
        PushAgent.getInstance(this).onAppStart();

    }


    /**
     * 实时刷新数据，添加任务集
     */
    private void RealTimeRefresh(){
        // Picks the polling interval by network type from the "refreshRate" preferences. Wi-Fi
        // reads "wifiRefresh" with default position 1; mobile reads "newtRefresh" with default
        // position 0.
        if(mcontext!=null){
            if(Tools.isWifiConnected(mcontext)){
                int position=mcontext.getSharedPreferences("refreshRate", Context.MODE_PRIVATE).getInt("wifiRefresh", 1);
                // Example: on Wi-Fi with no saved setting, sleepTime is mapRefresh.get(1). A
                // missing entry gives null, and then only one reload is made.
                sleepTime=mapRefresh.get(position);
                if(sleepTime!=null){
                    // Only one worker is ever started here. If one is already running, this call
                    // just adds a single reload.
                    if(refreshThread==null){
                        refreshThread=new Thread(refreshRunnable);
                        refreshThread.start();
                    }else{
                        AsyncTaskAll();
                    }

                }else{
                    AsyncTaskAll();
                }

            }else if(Tools.isMobileConnected(mcontext)){
                int position=mcontext.getSharedPreferences("refreshRate", Context.MODE_PRIVATE).getInt("newtRefresh", 0);

                sleepTime=mapRefresh.get(position);

                if(sleepTime!=null){
                    if(refreshThread==null){
                        refreshThread=new Thread(refreshRunnable);
                        refreshThread.start();
                    }else{
                        AsyncTaskAll();
                    }
                }else{
                    AsyncTaskAll();
                }
            }else{
                // With no network, polling stops. If a worker was running it is interrupted and no
                // reload is made; otherwise one reload is still attempted.
                stopThread=true;
                if(refreshThread!=null){//线程不为空时
                    refreshThread.interrupt();
                    refreshThread=null;
                }else{
                    AsyncTaskAll();
                }

            }


        }else{
            // Without a context, one reload is made and no worker starts.
            AsyncTaskAll();
        }

    }
    /**
     * 执行异步任务，调用任务集
     */
    private void AsyncTaskAll(){
        // Posting to myHandler lets the worker trigger a reload while the request itself starts on
        // the main thread.
        Message msg=new Message();
        msg.what=21;
        myHandler.sendMessage(msg);

    }
    /*行业里面的排名*/
    private void MyRankAsyncTask(String url, RequestParams params){
        // The callback is a LoadDatahandler wrapped in LoadCacheResponseLoginouthandler; only
        // onSuccess does any work here.
        RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
                if (!"".equals(jsonString)) {
                    try{
                        // The envelope's message is untyped, so it is written back to JSON and
                        // parsed again as the target bean. The same round trip recurs in every
                        // handler below.
                        RespObj respObj = JsonTools.jsonStringToObject(
                                jsonString, RespObj.class);
                        // The message is checked before the code, so an envelope without a message
                        // is skipped. Any parse or view error is swallowed and the old text stays.
                        if (respObj.getMessage()!=null&&respObj.getCode().equals("200")) {
                            Ranking ranking=
                                    JsonTools.jsonStringToObject
                                            (JsonTools.objectToJsonString(respObj.getMessage())
                                                    , Ranking.class);
                            if(ranking!=null){
                                // Shows the position and, beside it, "/" followed by the total;
                                // for example 12 and /45.
                                tv_ranking.setText(ranking.getRanking()+"");
                                tv_totalrank.setText("/"+ranking.getTotal());

                            }
                        }
                    }catch(Exception e){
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
    /**
     * 公司估值价格
     * @param url
     * @param params
     */
    private void MyCompanyEvaluatnPriceAsyncTask(String url,RequestParams params){
        RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(this,new LoadDatahandler(){
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
                if (!"".equals(jsonString)) {
                    RespObj respObj = JsonTools.jsonStringToObject(
                            jsonString, RespObj.class);
                    // Both comparison charts are filled from this one bean; see setDailyData.
                    if (respObj.getCode().equals("200") && respObj.getMessage()!=null) {
                        try {
                            String messageJson=JsonTools.objectToJsonString(respObj.getMessage());
                            CompanyEvaluatnPriceBean companyEvaluatnPriceBean =
                                    JsonTools.jsonStringToObject(messageJson,
                                            CompanyEvaluatnPriceBean.class);
                            setDailyData(companyEvaluatnPriceBean);
                        } catch (Exception e) {
                        }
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
    private void MyCompanyEvaluationSummaryAsyncTask(String url,RequestParams params){
        RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(this,new LoadDatahandler(){
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onSuccess(String jsonString) {
                super.onSuccess(jsonString);
                if (!"".equals(jsonString)) {
                    RespObj respObj = JsonTools.jsonStringToObject(
                            jsonString, RespObj.class);
                    if (respObj.getCode().equals("200") && respObj.getMessage()!=null) {
                        try {
                            String messageJson=JsonTools.objectToJsonString(respObj.getMessage());
                            CompanyEvaluationSummaryBean companyEvaluationSummaryBean =
                                    JsonTools.jsonStringToObject(messageJson,
                                            CompanyEvaluationSummaryBean.class);
                            // The summary sets the suggestion label and the colour shared by that
                            // label and the bar beside it.
                            showCompanyEvaluationSummary(companyEvaluationSummaryBean);
                        } catch (Exception e) {
                        }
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

	/**
	 * Maps the suggestion codes "1" to "5" to a label and a colour resource. Any other code keeps
	 * the aa colour and leaves the previous label text. A null bean or null code throws, and the
	 * section is hidden.
	 */
	private void showCompanyEvaluationSummary(
			CompanyEvaluationSummaryBean companyEvaluationSummaryBean) {
		try {

			// The section is made visible first and hidden again if anything below throws.
			layout_ceping.setVisibility(View.VISIBLE);

			String suggest = companyEvaluationSummaryBean.getSugg();
			int color = getResources().getColor(R.color.aa);
			if (suggest.equals("1")) {
				tv_companyevaluationcompanysuggest.setText("极力买入");
				color = getResources().getColor(R.color.f24957);
			} else if (suggest.equals("2")) {
				tv_companyevaluationcompanysuggest.setText("买入");
				color = getResources().getColor(R.color.ff7c5d);
			} else if (suggest.equals("3")) {
				tv_companyevaluationcompanysuggest.setText("观望");
				color = getResources().getColor(R.color.dbff);
			} else if (suggest.equals("4")) {
				tv_companyevaluationcompanysuggest.setText("卖出");
				color = getResources().getColor(R.color.s48e692);
			} else if (suggest.equals("5")) {
				tv_companyevaluationcompanysuggest.setText("极力卖出");
				color = getResources().getColor(R.color.dbf60);
			}
			// The same colour goes to the label text and to the background of tv_xiangpingpicture.
			tv_companyevaluationcompanysuggest.setTextColor(color);
			tv_xiangpingpicture.setBackgroundColor(color);

		} catch (Exception e) {
			layout_ceping.setVisibility(View.GONE);
		}

	}

	private void MyCompanySummaryAsyncTask(String url, RequestParams myParams) {
		RequstClient.get(url, myParams, new LoadCacheResponseLoginouthandler(
				IndustyDetailActivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@SuppressWarnings("unused")
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);

						// An empty body is ignored, leaving the summary section as it was.
						if ("".equals(data)) {
							return;
						} else {
							RespObj respObj = JsonTools.jsonStringToObject(
									data, RespObj.class);
							if (respObj.getCode().equals("200")) {

								String jsonString = "";
								if (respObj.getMessage() != null) {
									try {
										jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());

										CompanySummaryBean companySummaryBean = JsonTools
												.jsonStringToObject(jsonString,
														CompanySummaryBean.class);
										// The bean is shown before it is cached with a lifetime of
										// 180, so a cache hit later draws the same data.
										if (companySummaryBean != null) {
											showCompanySummary(companySummaryBean);
											systemCache
													.put(CompanySummaryCache
															.toString(),
															companySummaryBean,
															180L);
										}

									} catch (Exception e) {

									}

								}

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

	/**
	 * 公司概要
	 * 
	 * @param companySummaryBean
	 */
	private void showCompanySummary(
			CompanySummaryBean companySummaryBean) {
		// Each field is written only when present, so a missing field keeps whatever text the view
		// already had.
		try {
			if (companySummaryBean != null) {
				layout_companysummary.setVisibility(View.VISIBLE);
				String name = companySummaryBean.getName();
				if (name != null) {
					tv_companysummaryname.setText(name);
				}
				Long ipoDate = companySummaryBean.getIpoDate();
				if (ipoDate != null) {
					tv_companysummaryipodate.setText(TimeUtils
							.convert2Stringdate(ipoDate));
				}
				Double pubPrice = companySummaryBean.getPubPrice();
				if (pubPrice != null) {
					tv_pubPrice.setText(pubPrice + "元");
				}
				Integer pubAmt = companySummaryBean.getPubAmt();
				if (pubAmt != null) {
					// Counts of at least 100,000,000 are shown in units of 10^8 with 亿股, smaller
					// ones in units of 10^4 with 万股. So 250,000,000 gives 2.5亿股 and 35,000 gives
					// 3.5万股.
					if (pubAmt >= 100000000) {
						double pubAmtvalue = Tools.div(pubAmt, 1E08);
						tv_companypubamt.setText(pubAmtvalue + "亿股");
					} else {
						double pubAmtvalue = Tools.div(pubAmt, 10000.0);
						tv_companypubamt.setText(pubAmtvalue + "万股");
					}

				}
				String pubArea = companySummaryBean.getPubArea();
				if (pubArea != null) {
					tv_companypubArea.setText(pubArea);
				}
				String desc = companySummaryBean.getDesc();
				if (desc != null) {
					tv_companydesc.setText(desc);
				}
				Long shareUpt = companySummaryBean.getShareUpt();
				if (shareUpt != null) {
					tv_companyshareupt.setText(TimeUtils
							.convert2Stringdate(shareUpt));
				}

				// Table rows are added only for fields that are present, in the order total
				// shares, circulating A shares, holders and average holding.
				List<TitleAndDescBean> listTitleAndDescBeans = new ArrayList<TitleAndDescBean>();
				Long totalShare = companySummaryBean.getTotalShare();
				if (totalShare != null) {
					String descstring;
					if (totalShare >= 100000000) {
						double totalSharevalue = Tools.div(totalShare, 1E08);
						descstring = totalSharevalue + "亿股";
					} else {
						double totalSharevalue = Tools.div(totalShare, 10000.0);
						descstring = totalSharevalue + "万股";
					}
					listTitleAndDescBeans
							.add(new TitleAndDescBean("总股本", descstring));
				}

				Long capiShare = companySummaryBean.getCapiShare();
				if (capiShare != null) {
					String descstring;
					if (capiShare >= 100000000) {
						double capiSharevalue = Tools.div(capiShare, 1E08);
						descstring = capiSharevalue + "亿股";
					} else {
						double capiSharevalue = Tools.div(capiShare, 10000.0);
						descstring = capiSharevalue + "万股";
					}
					listTitleAndDescBeans
							.add(new TitleAndDescBean("流通A股", descstring));
				}
				Long shareHOlders = companySummaryBean.getShareHolders();
				if (shareHOlders != null) {

					StringBuilder descstring = new StringBuilder(
							shareHOlders.toString());
					descstring.append("户");
					Long shareHoldersChg = companySummaryBean
							.getShareHoldersChg();
					// A zero or absent change adds nothing. Otherwise the sign picks 增 or 减 and
					// the absolute value follows, so 52000 holders with a change of -300 read
					// 52000户(减300).
					if (shareHoldersChg != null && shareHoldersChg != 0) {
						if (shareHoldersChg > 0) {
							descstring.append("(增");
						} else {
							descstring.append("(减");
						}
						shareHoldersChg = Math.abs(shareHoldersChg);
						descstring.append(shareHoldersChg);
						descstring.append(")");
					}

					listTitleAndDescBeans.add(new TitleAndDescBean("股东人数",
							descstring.toString()));
				}
				Double avgShare = companySummaryBean.getAvgShare();
				if (avgShare != null) {

					String descstring = avgShare + "股";
					listTitleAndDescBeans.add(new TitleAndDescBean("人均持股",
							descstring));
				}

				// A fresh adapter replaces the previous table on every call.
				lv_sharecapital.setAdapter(new ListsharecapitalAdapter(
						listTitleAndDescBeans));
			}

		} catch (Exception e) {
			// Any failure hides the whole summary section, including fields already written.
			layout_companysummary.setVisibility(View.GONE);

		}

	}

	/**
	 * 个股综合评价进入个股评价每日走势图
	 * 
	 * @param url
	 * @param myParams
	 */
	private void MyCompanyEvaluatonCsfsuggDailyAsyncTask(String url,
			RequestParams myParams) {
		// Unlike most sections, this list is cached before it is drawn, so even a list that fails
		// to draw is served from cache next time.
		RequstClient.get(url,myParams, new LoadCacheResponseLoginouthandler(
				IndustyDetailActivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@SuppressWarnings("unused")
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);

						if ("".equals(data)) {
							return;
						} else {
							RespObj respObj = JsonTools.jsonStringToObject(
									data, RespObj.class);
							if (respObj.getCode().equals("200")) {
								String jsonString = "";
								if (respObj.getMessage() != null) {
									try {
										jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());
										// Gson with a TypeToken is needed to get a typed List out
										// of the re-serialised message.
										Gson gson = new Gson();
										List<CompanyEvaluationCsfsuggDailyBean> dailyList = gson
												.fromJson(
														jsonString,
														new TypeToken<List<CompanyEvaluationCsfsuggDailyBean>>() {
														}.getType());
										if (dailyList != null) {
											systemCache
													.put(CompanyEvaluationCSfDailyCache
															.toString(),
															dailyList,
															180L);

											showCompanyEvaluationCSfDaily(dailyList);
										}

									} catch (Exception e) {
									}

								}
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

	/**
	 * 使用组合表格显示综合评分的每日走势图
	 * 
	 * @param list
	 */

	@SuppressWarnings("deprecation")
	private void showCompanyEvaluationCSfDaily(
			List<CompanyEvaluationCsfsuggDailyBean> list) {
		// Draws one candle per day and, above them, a row of bubbles coloured by each day's
		// suggestion. Any exception hides the chart and its title row.
		try {

			detailcombchart.setVisibility(View.VISIBLE);
			layout_cepingshowlinetitle.setVisibility(View.VISIBLE);
			// Axis styling is applied on every draw, before the data is replaced.
			setCombChartView();
			detailcombchart.resetTracking();

			int size = list.size();
			ArrayList<String> xVals = new ArrayList<String>();
			List<Integer> combcolors = new ArrayList<Integer>();
			List<Double> highests = new ArrayList<Double>();
			// The labels, highs and colours are built in the same pass, one entry per day, so
			// their indices line up with the candle indices.
			for (int i = 0; i < size; i++) {
				try {
					// The day's date string becomes the x label through TimeUtils.dateToformats.
					String dateToformat = TimeUtils.dateToformats(list.get(i)
							.getDt());
					xVals.add(dateToformat);
					highests.add(list.get(i).getUpPrice());
					// A suggestion outside "1" to "5" adds the default colour aa, so each bubble
					// keeps its own day's colour.
					String sugg = list.get(i).getSugg();
					if ("1".equals(sugg)) {

						combcolors
								.add(Integer.valueOf(getResources().getColor(
										R.color.f24957)));
					} else if ("2".equals(sugg)) {
						combcolors
								.add(Integer.valueOf(getResources().getColor(
										R.color.ff7c5d)));
					} else if ("3".equals(sugg)) {
						combcolors
								.add(Integer.valueOf(getResources().getColor(
										R.color.dbff)));
					} else if ("4".equals(sugg)) {
						combcolors.add(Integer.valueOf(getResources().getColor(
								R.color.s48e692)));
					} else if ("5".equals(sugg)) {
						combcolors.add(Integer.valueOf(getResources().getColor(
								R.color.dbf60)));

					} else {
						combcolors.add(Integer.valueOf(getResources().getColor(
								R.color.aa)));
					}

				} catch (Exception e) {
					// An error for one day is printed and the loop moves on to the next day.
					e.printStackTrace();
				}

			}

			// 蜡烛图数据集
			ArrayList<CandleEntry> yVals1 = new ArrayList<CandleEntry>();
			// Each entry is (index, high, low, open, close). A null price fails when unboxed, and
			// the whole chart is hidden.
			for (int i = 0; i < size; i++) {
				Double high = list.get(i).getUpPrice();
				Double low = list.get(i).getLowPrice();
				Double open = list.get(i).getOpenPrice();
				Double close = list.get(i).getClosePrice();
				yVals1.add(new CandleEntry(i, high.floatValue(), low
						.floatValue(), open.floatValue(), close.floatValue()));

			}
			// 数据集
			CandleDataSet set1 = new CandleDataSet(yVals1, "");
			set1.setAxisDependency(YAxis.AxisDependency.LEFT);
			// The base colour is transparent. Candles take the increasing (f24957) or decreasing
			// (dbf60) colour with filled bodies, and their shadows use the candle's own colour.
			set1.setColor(Color.TRANSPARENT);
			set1.setIncreasingColor(getResources().getColor(R.color.f24957));
			set1.setIncreasingPaintStyle(Paint.Style.FILL);
			set1.setDecreasingColor(getResources().getColor(R.color.dbf60));
			set1.setDecreasingPaintStyle(Paint.Style.FILL);

			set1.setShadowColorSameAsCandle(true);
			set1.setShadowWidth(0.7f);

			set1.setDrawValues(false);
			// 组合图数据集：所有气泡画在最高价的高度
			ArrayList<BubbleEntry> combyVals1 = new ArrayList<BubbleEntry>();
			// An empty list fails here on get(0), and the chart is hidden.
			Double hightest = highests.get(0);
			for (int i = 1; i < size; i++) {
				if (highests.get(i) > hightest) {
					hightest = highests.get(i);
				}
			}
			// Every bubble sits at the highest high. For highs of 10.2, 10.8 and 10.5, all three
			// bubbles are drawn at 10.8, forming a strip along the top of the candles.
			float val = hightest.floatValue();
			for (int i = 0; i < size; i++) {

				// The arguments are the x index, the y value and a bubble size of 6.
				combyVals1.add(new BubbleEntry(i, val, 6f));
			}

			BubbleDataSet combset = new BubbleDataSet(combyVals1, "");

			// setColors with one colour per entry gives each bubble its own day's colour, in index
			// order.
			combset.setColors(combcolors);
			combset.setDrawValues(false);
			// Bubbles cannot be highlighted, so taps select only candles and the marker view shows
			// candle values.
			combset.setHighlightEnabled(false);

			ArrayList<BubbleDataSet> dataSets = new ArrayList<BubbleDataSet>();

			dataSets.add(combset);
			// Both data sets share xVals, so each bubble sits over its day's candle.
			BubbleData combdata = new BubbleData(xVals, dataSets);
			CandleData candledata = new CandleData(xVals, set1);
			CombinedData data = new CombinedData(xVals);
			data.setData(candledata);
			data.setData(combdata);
			detailcombchart.setData(data);

			// The legend is turned off here even though initView enables it.
			detailcombchart.getLegend().setEnabled(false);

			detailcombchart.invalidate();

		} catch (Exception e) {
			detailcombchart.setVisibility(View.GONE);
			layout_cepingshowlinetitle.setVisibility(View.GONE);

		}

	}

	/**
	 * 个股全貌
	 * 
	 * @param url
	 * @param myParams
	 */
	private void MyCompanyEvaluationTotalViewAsyncTask(String url,
			RequestParams myParams) {
		// Fetches the overall evaluation; on success it is cached for 180 and drawn by
		// showCompanyEvaluationView.
		RequstClient.get(url,myParams, new LoadCacheResponseLoginouthandler(
				IndustyDetailActivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@SuppressWarnings("unused")
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);

						if ("".equals(data)) {
							return;
						} else {
							RespObj respObj = JsonTools.jsonStringToObject(
									data, RespObj.class);
							if (respObj.getCode().equals("200")) {
								String jsonString = "";
								if (respObj.getMessage() != null) {
									try {
										jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());

										CompanyTotalView companyTotalView = JsonTools
												.jsonStringToObject(jsonString,
														CompanyTotalView.class);
										if (companyTotalView != null) {
											systemCache
													.put(CompanyEvaluationTotalViewCache
															.toString(),
															companyTotalView,
															180L);
											
											showCompanyEvaluationView(companyTotalView);
										}

									} catch (Exception e) {
									}
								}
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

	/**
	 * Shows the overall score and the tag chips. Tags come from the bean's tag field,
	 * re-serialised and parsed as a list of strings.
	 */
	private void showCompanyEvaluationView(CompanyTotalView companyTotalView) {
		try {
			Double score = companyTotalView.getScore();
			// (int) of NaN is 0, so this check keeps a NaN score from showing as 0. A null or NaN
			// score leaves the score row hidden.
			if (score != null && !score.isNaN()) {
				layout_geguquanmaoshow.setVisibility(View.VISIBLE);
				// The cast truncates toward zero, so 87.9 shows 87.
				int scoreview = (int) score.doubleValue();
				tv_countgeguquanmao.setText(scoreview + "");
				layout_geguquanmao.setVisibility(View.VISIBLE);
			}
			String tagString = JsonTools.objectToJsonString(companyTotalView
					.getTag());
			Gson gson = new Gson();
			List<String> tagList = gson.fromJson(tagString,
					new TypeToken<List<String>>() {
					}.getType());
			// With tags present, the section is shown even without a score. A tag parse failure
			// hides the whole section.
			if (tagList != null) {
				setTextViewInfos(tagList, layout_geguquanmaoview);
				if (layout_geguquanmao.getVisibility() == View.GONE) {
					layout_geguquanmao.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {
			layout_geguquanmao.setVisibility(View.GONE);
		}

	}

	/**
	 * 热点事件综合评分情况
	 * 
	 * @param url
	 * @param myParams
	 */
	private void MyCompanyEvaluationeventAsyncTask(String url,
			RequestParams myParams) {
		RequstClient.get(url,myParams, new LoadCacheResponseLoginouthandler(
				IndustyDetailActivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@SuppressWarnings("unused")
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if ("".equals(data)) {
							return;
						} else {
							RespObj respObj = JsonTools.jsonStringToObject(
									data, RespObj.class);
							if (respObj.getCode().equals("200")) {
								String jsonString = "";
								if (respObj.getMessage() != null) {
									try {
										jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());

										CompanyTotalView companyTotalView = JsonTools
												.jsonStringToObject(jsonString,
														CompanyTotalView.class);

										if (companyTotalView != null) {

											showCompanyTotalEventInfo(companyTotalView);
											systemCache
													.put(CompanyEvaluationTotalEventCache
															.toString(),
															companyTotalView,
															180L);

										}

									} catch (Exception e) {
									
									}

								}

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

	/**
	 * 热点事件
	 * 
	 * @param companyTotalView
	 */
	private void showCompanyTotalEventInfo(CompanyTotalView companyTotalView) {
		// Same pattern for the hot-event score: the score is truncated to an int, and the tags
		// become chips in layout_thinginfo.
		try {
			Double score = companyTotalView.getScore();
			if (score != null && !score.isNaN()) {
				layout_companyevaluationtotalevent.setVisibility(View.VISIBLE);

				int scoreview = (int) score.doubleValue();
				tv_totaleventscore.setText(scoreview + "");
				layout_gegushiijian.setVisibility(View.VISIBLE);
			}
			String tagString = JsonTools.objectToJsonString(companyTotalView
					.getTag());
			Gson gson = new Gson();
			List<String> tagList = gson.fromJson(tagString,
					new TypeToken<List<String>>() {
					}.getType());
			if (tagList != null) {
				setTextViewInfos(tagList, layout_thinginfo);
				if (layout_gegushiijian.getVisibility() == View.GONE) {
					layout_gegushiijian.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {
			layout_gegushiijian.setVisibility(View.GONE);
		}

	}
	/*
	 * 公司主营业务
	 */
	private void setTextViewYeWuInfos(List<CompanyIncomeMainBean> companyBusinessProfiles,LinearLayout layout){
		// Lays the business segments out as wrapping rows of clickable chips inside layout. Each
		// chip reads the name, two spaces, then the share as a whole percent. Any error stops the
		// layout at the point reached.
		try{
			// The usable row width is the screen width less 20dp on each side.
			int screenWidth = Tools.getWidth(IndustyDetailActivity.this);
			int leftcount = Tools.dip2px(mcontext, 20) * 2;
			int measurewidth = screenWidth - leftcount;
			LayoutInflater inflater = LayoutInflater.from(IndustyDetailActivity.this);
			Paint paint = new Paint();
			// A sample item is inflated only to read its text size and compound padding, so chips
			// can be measured before they exist.
			TextView textView = (TextView) inflater.inflate(R.layout.industry_detailyewufenbuitem, null);
			int itemPadding = textView.getCompoundPaddingLeft() + textView.getCompoundPaddingRight() ;
			LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams( 
			        LinearLayout.LayoutParams.WRAP_CONTENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every chip gets a 10dp right margin; the last chip of each row loses it in
			// resetTextViewMarginsRight.
			tvParams.setMargins(0, 0, Tools.dip2px(mcontext, 10), 0);
			paint.setTextSize(textView.getTextSize());
			LinearLayout child = new LinearLayout(this);
			child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			child.setOrientation(LinearLayout.HORIZONTAL);
			// Old rows are removed first, so calling this again replaces the chips instead of
			// adding to them.
			layout.removeAllViews();
			layout.addView(child);
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        // Rows after the first get a 10dp top margin; the first row uses plain params.
	        params.setMargins(0, Tools.dip2px(mcontext, 10), 0, 0);
			 int remainWidth = measurewidth;
			if (companyBusinessProfiles != null && companyBusinessProfiles.size()>0) {
				for (int i = 0; i < companyBusinessProfiles.size(); i++) {
					StringBuilder stringBuilder = new StringBuilder(companyBusinessProfiles.get(i).getSzh());
					stringBuilder.append("  ");
					// The ratio is scaled by 100 and rounded to whole units, so 0.45 reads 45%.
					double ratio =Tools.mul(companyBusinessProfiles.get(i).getRatio(), 100.0);
					stringBuilder.append((int) Tools.round(ratio, 0));
					stringBuilder.append("%");
					String showString = stringBuilder.toString();
					String text = showString;
					float textWidth = paint.measureText(text);
			        float itemWidth = textWidth +itemPadding;
					 // A chip that fits in the remaining width joins the current row. Otherwise
					 // the row is closed and a new one starts at full width. A chip wider than a
					 // whole row still gets a row of its own.
					 if (remainWidth > itemWidth){
						 addItemView(inflater, child, tvParams, text, R.layout.industry_detailyewufenbuitem,companyBusinessProfiles.get(i).getCode(),companyBusinessProfiles.get(i).getSzh()); 
					 } else {
						resetTextViewMarginsRight(child);
						 child = new LinearLayout(this);
						 child.setLayoutParams(params);
						 child.setOrientation(LinearLayout.HORIZONTAL);
						 addItemView(inflater, child, tvParams, text, R.layout.industry_detailyewufenbuitem,companyBusinessProfiles.get(i).getCode(),companyBusinessProfiles.get(i).getSzh()); 
						 layout.addView(child);
						 remainWidth = measurewidth;
					}
					 // Each placed chip uses up its width plus 1dp plus its 10dp margin. Example
					 // at density 3 on a 1080px screen: the usable width is 960, and a 300px chip
					 // leaves 960 - 303 - 30 = 627.
					 remainWidth -= itemWidth + Tools.dip2px(mcontext, 1);
					remainWidth -=Tools.dip2px(mcontext, 10);
					 // Clamped at zero, so the next chip always starts a new row.
					 if (remainWidth < 0) {
						remainWidth = 0;
					}
				}
				// The final row also drops its last chip's margin.
				resetTextViewMarginsRight(child);
			}
		} catch (Exception e) {
		}
	}
	/*
	 * 投资亮点信息
	 */
	private void setTextViewInfos(List<String> listStrings,LinearLayout layout){
		// The same wrapping layout for plain tag chips, with 30dp side margins and no click
		// action. This method has no try block; its callers catch its exceptions.
		int screenWidth = Tools.getWidth(IndustyDetailActivity.this);
		int leftcount = Tools.dip2px(mcontext, 30) * 2;
		int measurewidth = screenWidth - leftcount;
		List<String> investmentInfo = listStrings;
		LayoutInflater inflater = LayoutInflater.from(IndustyDetailActivity.this);
		Paint paint = new Paint();
		TextView textView = (TextView) inflater.inflate(R.layout.industry_detailthinginfoitem, null);
		int itemPadding = textView.getCompoundPaddingLeft() + textView.getCompoundPaddingRight() ;
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams( 
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.setMargins(0, 0, Tools.dip2px(mcontext, 10), 0);
		paint.setTextSize(textView.getTextSize());
		LinearLayout child = new LinearLayout(this);
		child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		child.setOrientation(LinearLayout.HORIZONTAL);
		layout.removeAllViews();
		layout.addView(child);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, Tools.dip2px(mcontext, 10), 0, 0);
		 int remainWidth = measurewidth;
		if (investmentInfo != null && investmentInfo.size()>0) {
			for (int i = 0; i < investmentInfo.size(); i++) {
				String text = investmentInfo.get(i);
				float textWidth = paint.measureText(text);
		        float itemWidth = textWidth +itemPadding;
				 if (remainWidth > itemWidth){
					 addItemView(inflater, child, tvParams, text, R.layout.industry_detailthinginfoitem); 
				 } else {
					resetTextViewMarginsRight(child);
					 child = new LinearLayout(this);
					 child.setLayoutParams(params);
					 child.setOrientation(LinearLayout.HORIZONTAL);
					 addItemView(inflater, child, tvParams, text, R.layout.industry_detailthinginfoitem); 
					 layout.addView(child);
					 remainWidth = measurewidth;
				}
				 remainWidth -= itemWidth + Tools.dip2px(mcontext, 1);
				remainWidth -=Tools.dip2px(mcontext, 10);
				 if (remainWidth < 0) {
					remainWidth = 0;
				}
			}
			resetTextViewMarginsRight(child);
		}
	}
	/**
	 * Gives the row's last chip plain WRAP_CONTENT params, dropping its 10dp right margin so the
	 * row ends flush.
	 */
	private void resetTextViewMarginsRight(ViewGroup viewGroup) {
		// an empty row has no last item to reset
		if (viewGroup.getChildCount() == 0) {
			return;
		}
	    final TextView tempTextView = (TextView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);
	    tempTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	            LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	/**
	 * Inflates one chip from the layout id and adds it to the row with the shared params.
	 */
	private void addItemView(LayoutInflater inflater, ViewGroup viewGroup, ViewGroup.LayoutParams params, String text, int id) {
		final TextView tvItem = (TextView) inflater.inflate(id, null);
		tvItem.setText(text);
		viewGroup.addView(tvItem, params);
	}
	/**
	 * Clickable variant. A non-null code opens IndustyLookDetailActivity with sort "1", the code
	 * and the segment name without the percent; a null code does nothing.
	 */
	private void addItemView( LayoutInflater inflater, ViewGroup viewGroup, ViewGroup.LayoutParams params, String text, int id,
			final String code,final	String textnew ) {
		final TextView tvItem = (TextView) inflater.inflate(id, null);
		tvItem.setText(text);
		tvItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (code!= null) {
					Intent localintent = new Intent(mcontext, IndustyLookDetailActivity.class);
					localintent.putExtra("sort", "1");
					localintent.putExtra("code", code);
					localintent.putExtra("name", textnew);
					startActivity(localintent);
				}
			}
		});
		viewGroup.addView(tvItem, params);
	}
	/*
	 * 基金持股信息
	 */
	private void MyFundStockRatioAsyncTask(String url, RequestParams params) {
		// Fetched from a separate fund host. The result is cached for 180 and drawn by
		// showFundStockRatio.
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(IndustyDetailActivity.this,new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							RespObj obj = JsonTools.jsonStringToObject(data,RespObj.class);
							if (obj.getCode().equals("200") && obj.getMessage() != null) {
								try {
									String jsonString =JsonTools.objectToJsonString(obj.getMessage());
									CompanyDescDetailBean companyDescDetailBean = JsonTools.jsonStringToObject(jsonString,CompanyDescDetailBean.class);
									if (companyDescDetailBean != null) {
										systemCache.put(FundStockRatioCache.toString(),companyDescDetailBean,180L);
										showFundStockRatio(companyDescDetailBean);
									}
								} catch (Exception e) {
								}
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
					}
				}));
	}
	/*
	 * 显示基金持股信息
	 */
	private void showFundStockRatio(CompanyDescDetailBean companyDescDetailBean){
		// The fund rows are converted to CompanyHolderToptenBean so the top-ten adapter can draw
		// them. The section is shown only when there is at least one row; an empty list leaves its
		// visibility unchanged.
		try {
			String desc = companyDescDetailBean.getDesc();
			tv_fundshowtitle.setText(desc);
			String detailstring = JsonTools.objectToJsonString(companyDescDetailBean.getDetail());
			Gson gson = new Gson();
			List<FundStockRatioBean> fundStockRatioBeans = gson.fromJson(detailstring,new TypeToken<List<FundStockRatioBean>>() {}.getType());
			if (fundStockRatioBeans != null) {
				int sizecount = fundStockRatioBeans.size();
				if (sizecount > 0) {
					List<CompanyHolderToptenBean> listCompanyHolder = new ArrayList<CompanyHolderToptenBean>();
					for (int i = 0; i < sizecount; i++) {
						FundStockRatioBean fundStockRatio = fundStockRatioBeans.get(i);
						CompanyHolderToptenBean companyHolderten = new CompanyHolderToptenBean(fundStockRatio.getName(),fundStockRatio.getRatio(),fundStockRatio.getChange());
						listCompanyHolder.add(companyHolderten);
						// The adapter is set on every pass; the last one set holds the full list.
						lv_jijinchigu.setAdapter(new ListsharecapitalTenAdapter(listCompanyHolder));
					}
					layout_fundstockratio.setVisibility(View.VISIBLE);
				}
			}
		}catch (Exception e) {
			layout_fundstockratio.setVisibility(View.GONE);
		}
	}
	/*
	 * 股东排名前十
	 */
	private void MyCompanyHolderTopTenAsyncTask(String url, RequestParams params) {
		RequstClient.get(url, params,new LoadCacheResponseLoginouthandler(IndustyDetailActivity.this,new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							RespObj obj = JsonTools.jsonStringToObject(data,RespObj.class);
							if (obj.getCode().equals("200") && obj.getMessage() != null) {
								try {
									String jsonString =JsonTools.objectToJsonString(obj.getMessage());
									CompanyDescDetailBean companyDescDetailBean = JsonTools.jsonStringToObject(jsonString,CompanyDescDetailBean.class);
									if (companyDescDetailBean != null) {
										systemCache.put(CompanyHolderToperCache.toString(),companyDescDetailBean,180L);
										showCompanyHolderToptenInfo(companyDescDetailBean);
									}
								} catch (Exception e) {
								}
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
					}
				}));
	}
	/*
	 * 显示股东排名前十信息
	 */
	private void showCompanyHolderToptenInfo(CompanyDescDetailBean companyDescDetailBean){
		// The title is always set and the section shown, even when the detail list is empty. Only
		// a parse or view error hides it.
		try {
			String desc = companyDescDetailBean.getDesc();
			tv_toptenshowtitle.setText(desc);
			String detailstring = JsonTools.objectToJsonString(companyDescDetailBean.getDetail());
			Gson gson = new Gson();
			List<CompanyHolderToptenBean> companyHolderToptenBeans = gson.fromJson(detailstring,new TypeToken<List<CompanyHolderToptenBean>>() {}.getType());
			if (companyHolderToptenBeans != null && companyHolderToptenBeans.size()>0) {
				lv_tenpopularshare.setAdapter(new ListsharecapitalTenAdapter(companyHolderToptenBeans));
			}
			layout_companyholdertoper.setVisibility(View.VISIBLE);
		}catch (Exception e) {
			layout_companyholdertoper.setVisibility(View.GONE);
		}
	}
	/*
	 * 主营业务构成
	 * 营业分部
	 */
	private void MyCompanyIncomeMainAsyncTask(String url, RequestParams params,final String  flagString) {
		// Both renderings share one cache entry, so whichever tab fetches first serves the other.
		// An empty list is cached too, because only null is rejected.
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(IndustyDetailActivity.this,new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							RespObj obj = JsonTools.jsonStringToObject(data,RespObj.class);
							if (obj.getCode().equals("200") && obj.getMessage() != null) {
								try {
									String jsonString =JsonTools.objectToJsonString(obj.getMessage());
									Gson gson = new Gson();
									List<CompanyIncomeMainBean> companyBusinessProfiles = gson.fromJson(jsonString,new TypeToken<List<CompanyIncomeMainBean>>() {}.getType());
									if (companyBusinessProfiles != null ){
										systemCache.put(CompanyIncomeMainCache.toString(),companyBusinessProfiles,180L);
										// Only the exact flag "yewulocation" selects the chip row;
										// "incomemain" or anything else selects the table.
										if (flagString.equals("yewulocation")) {
											setTextViewYeWuInfos(companyBusinessProfiles,layout_yewufenbuview); 
										}else{
											showCompanyIncomeMainInfo(companyBusinessProfiles);
										}
									}
								} catch (Exception e) {
								}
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
					}
				}));
	}
	
	/*
	 * 显示主营业务构成信息
	 */
	private void showCompanyIncomeMainInfo(List<CompanyIncomeMainBean> companyBusinessProfiles){
		// Lists each segment with its money in units of 10^4, formatted with grouping and two
		// decimals, so 12,345,678 gives 1,234.57. An empty list leaves the section as it was.
		try {
			int sizecount = companyBusinessProfiles.size();
			if (sizecount > 0) {
				layout_companyincomemain.setVisibility(View.VISIBLE);
				List<TitleAndDescBean> listTitleAndDescBeans = new ArrayList<TitleAndDescBean>();
				for (int i = 0; i < sizecount; i++) {
					CompanyIncomeMainBean companyIncomeMainBean = companyBusinessProfiles.get(i);
					double money = Tools.div(companyIncomeMainBean.getMoney().doubleValue(),10000.0);
					listTitleAndDescBeans.add(new TitleAndDescBean(companyIncomeMainBean.getSzh(),new DecimalFormat(",##0.00").format(money)));
				}
				lv_zuyingzucheng.setAdapter(new ListsharecapitalAdapter(listTitleAndDescBeans));
			}
		} catch (Exception e) {
			layout_companyincomemain.setVisibility(View.GONE);
		}
	}
	/*
	 * 分红派送信息
	 */
	private void MyCompanyBonusAsyncTask(String url, RequestParams params) {
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(IndustyDetailActivity.this,new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							RespObj obj = JsonTools.jsonStringToObject(data,RespObj.class);
							if (obj.getCode().equals("200") && obj.getMessage() != null) {
								try {
									String jsonString =JsonTools.objectToJsonString(obj.getMessage());
									if (jsonString != null) {
										CompanyBonusBean companyBonusBean = JsonTools.jsonStringToObject(jsonString,CompanyBonusBean.class);
										if (companyBonusBean != null) {
											systemCache.put(CompanyBonusCache.toString(),companyBonusBean,180L);
											showCompanyBoundsInfo(companyBonusBean);
										}
									}
								} catch (Exception e) {
								}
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
					}
				}));
	}
	/*
	 * 显示分红派送信息
	 */
	private void showCompanyBoundsInfo(CompanyBonusBean companyBonusBean){
		// The single bonus record is wrapped in a one-item list for the adapter.
		try {
			List<CompanyBonusBean> listBonusBeans = new ArrayList<CompanyBonusBean>(); 
			listBonusBeans.add(companyBonusBean);
			layout_companybonus.setVisibility(View.VISIBLE);
			lv_fenhongpeisong.setAdapter(new ListShareOutAdapter(listBonusBeans));
		} catch (Exception e) {
			layout_companybonus.setVisibility(View.GONE);
		}
	}
	/*
	 * 近期资金流向信息
	 */
	private void MyCompanyCapitalFlowsMainAsyncTask(String url, RequestParams params) {
		// The list is sorted with CompanyCapitalFlowsMainASC before the null check. A null list
		// makes the sort throw, and the handler does nothing.
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(IndustyDetailActivity.this,new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							RespObj obj = JsonTools.jsonStringToObject(data,RespObj.class);
							if (obj.getCode().equals("200") && obj.getMessage() != null) {
								try {
									String jsonString =JsonTools.objectToJsonString(obj.getMessage());
									Gson gson = new Gson();
									List<CompanyCapitalFlowsMainBean> companyCapitalFlowsMainBeans = gson.fromJson(jsonString,new TypeToken<List<CompanyCapitalFlowsMainBean>>() {}.getType());
									CompanyCapitalFlowsMainASC companyCapitalFlowsMainASC = new CompanyCapitalFlowsMainASC();
									Collections.sort(companyCapitalFlowsMainBeans,companyCapitalFlowsMainASC); 
									if (companyCapitalFlowsMainBeans != null && companyCapitalFlowsMainBeans.size()>0) {
										// The sorted list is what gets cached, so cache hits draw
										// the bars in the same order.
										systemCache.put(CompanyCapitalFlowsMainCache.toString(),companyCapitalFlowsMainBeans,180L);
										setFundBarData(companyCapitalFlowsMainBeans);
									}
								} catch (Exception e) {
								}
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
			}
		}));
	}

  
  /**
   * 获取当日资金流向数据
   * @param url
   * @param requestParams
   */
  private void MyCompanyCapitalFlowsLatestAsyncTask(String url,RequestParams requestParams){
	 
	  RequstClient.get(url,requestParams,
       new LoadCacheResponseLoginouthandler(IndustyDetailActivity.this,new LoadDatahandler() {

        @Override
        public void onStart() {
          super.onStart();

        }

        @Override
        public void onFinish() {
          super.onFinish();

        }

        @Override
        public void onSuccess(String res) {
          super.onSuccess(res);
          // The day's flow bean is cached for 180 before the pie is drawn.
          if (!"".equals(res)) {
          	RespObj respObj = JsonTools
					.jsonStringToObject(res, RespObj.class);
			if (respObj.getCode().equals("200")&&respObj.getMessage()!=null) {
        	 try{
        		 String json = JsonTools.objectToJsonString(respObj.getMessage());
        		 CompanyCapitalFlowsLatestBean companyCapitalFlowsLatestBean = JsonTools
 						  					 .jsonStringToObject(json, CompanyCapitalFlowsLatestBean.class);
  		    		 if(companyCapitalFlowsLatestBean!=null){
  		    			systemCache.put(CompanyCapitalFlowsLatestCache.toString(), companyCapitalFlowsLatestBean,180L);
  		    			setCapitalFlowsLatestData(companyCapitalFlowsLatestBean);
  		    		 }
        	 }catch (Exception e) {
			}
        	  
			}
          }

        }

        @Override
        public void onFailure(String error, String err) {
          super.onFailure(error, err);
      
        }

      }));
	  
  }
  /**
   * 设置个股资金流向图表的数据
   * @param companyCapitalFlowsMainBeans
   */
  private void setFundBarData(List<CompanyCapitalFlowsMainBean> companyCapitalFlowsMainBeans) {
	  // Draws one bar per day in units of 10^4, coloured f24957 when zero or positive and dbf60
	  // when negative. Any error hides the section.
	  try{
	    	layout_companycaptialmain.setVisibility(View.VISIBLE);
	    	   // Starts at Double.MIN_VALUE, the smallest positive double, so an all-zero series
	    	   // still gives a positive axis maximum.
	    	   Double max =Double.MIN_VALUE;
	    	   for (int i = 0; i < companyCapitalFlowsMainBeans.size(); i++) {
				     Double val =Tools.div(companyCapitalFlowsMainBeans.get(i).getVal().doubleValue(), 10000.0);
				     if(max<Math.abs(val)){
				    	 max=Math.abs(val);
				    }
				}
	   // The axis top is 1.5 times the largest magnitude. Values of -3,000,000 and 1,200,000
	   // become -300 and 120, so the top is 450.
	   max=Tools.mul(max, 1.5);
	   setFundBarChartView(max.floatValue());

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();
        int sizecompany=companyCapitalFlowsMainBeans.size();
        List<Integer> colors = new ArrayList<Integer>();
        for (int i = 0;
        		i < sizecompany;
        		i++) {
          CompanyCapitalFlowsMainBean companyCapitalFlowsMainBean=companyCapitalFlowsMainBeans.get(i);
          // The x labels are month-day strings, but setFundBarChartView hides them;
          // addfundbarchartHint draws the dates underneath instead.
          String datesting=TimeUtils.convert2StringdateMM_DD(companyCapitalFlowsMainBean.getDt());
          xVals.add(datesting);
          Double fundvalue=Tools.div(companyCapitalFlowsMainBean.getVal().doubleValue(), 10000.0);
          float value=fundvalue.floatValue();
          // This BarEntry constructor takes the value first and the x index second.
          yVals1.add(new BarEntry(value, i));
          if(value>=0){
        	  colors.add(getResources().getColor(R.color.f24957));
          }else{
        	  colors.add(getResources().getColor(R.color.dbf60));
          }
        }
        addfundbarchartHint(companyCapitalFlowsMainBeans);
        BarDataSet set = new BarDataSet(yVals1, "资金流入");
        set.setColors(colors);
        
        set.setDrawValues(true);
        // 40 percent of each slot is left as space between flow bars.
        set.setBarSpacePercent(40f);
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set);
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(8f);
        data.setValueTypeface(tf);
        fundbarchart.setData(data);
        fundbarchart.invalidate();
	  }catch(Exception ex){
		  layout_companycaptialmain.setVisibility(View.GONE);
	  }
    
  }
  /**
   * 设置当日资金流入图形数据
   * @param companyCapitalFlowsLatestBean
   */
  private void setCapitalFlowsLatestData(
		  CompanyCapitalFlowsLatestBean companyCapitalFlowsLatestBean) {
	  // Builds a pie of up to four parts, labelled 主力流入, 散户流入, 主力流出 and 散户流出. Each is scaled by
	  // 100 and skipped when null or zero.
	  try{
		  
		  layout_companycaptiallatest.setVisibility(View.VISIBLE);
	      ArrayList<Entry> yVals1 = new ArrayList<Entry>();
	      ArrayList<Integer> colors = new ArrayList<Integer>();
	      ArrayList<String> xVals = new ArrayList<String>();
	      int i=0;
			if (companyCapitalFlowsLatestBean.getMin() != null&&companyCapitalFlowsLatestBean.getMin().doubleValue()!=0) {
				// The index is raised before use, so the first included slice has index 1. Labels
				// and colours are added alongside each entry, so the three lists stay parallel.
				i=i+1;
				yVals1.add(new Entry((float) Tools.mul(companyCapitalFlowsLatestBean.getMin().floatValue(), 100D), i));
				colors.add(getResources().getColor(R.color.f24957));
				xVals.add("主力流入");
			}
			if (companyCapitalFlowsLatestBean.getRin() != null&&companyCapitalFlowsLatestBean.getRin().doubleValue()!=0) {
				i=i+1;
				yVals1.add(new Entry((float) Tools.mul(companyCapitalFlowsLatestBean.getRin().floatValue(), 100D), i));
				colors.add(getResources().getColor(R.color.ff7c5d));
				xVals.add("散户流入");
			}
			if (companyCapitalFlowsLatestBean.getMout() != null&&companyCapitalFlowsLatestBean.getMout().doubleValue()!=0) {
				i=i+1;
				yVals1.add(new Entry((float) Tools.mul(companyCapitalFlowsLatestBean.getMout().floatValue(), 100D), i));
				colors.add(getResources().getColor(R.color.dbf60));
				xVals.add("主力流出");
			}
			if (companyCapitalFlowsLatestBean.getRout() != null&&companyCapitalFlowsLatestBean.getRout().doubleValue()!=0) {
				i=i+1;
				yVals1.add(new Entry((float) Tools.mul(companyCapitalFlowsLatestBean.getRout().floatValue(), 100D), i));
				colors.add(getResources().getColor(R.color.s48e692));
				xVals.add("散户流出");
			}

	      PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
	      dataSet.setSliceSpace(2f);
	      dataSet.setSelectionShift(12f);
	      dataSet.setColors(colors);
	      dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
	      PieData data = new PieData(xVals, dataSet);
	      // initView turns on percent values, so slices show their share of the total. Inputs of
	      // 0.3, 0.2 and 0.4 display as about 33.3, 22.2 and 44.4 percent.
	      data.setValueFormatter(new PercentFormatter());
	      data.setValueTextSize(10f);
	      data.setValueTextColor(getResources().getColor(R.color.white));
	      data.setValueTypeface(tf);
	      fundpiechart.setData(data);
	      // Clears any highlight left over from the previous data.
	      fundpiechart.highlightValues(null);
	     
	      fundpiechart.invalidate();
	  }catch(Exception ex){
		  layout_companycaptiallatest.setVisibility(View.GONE);
		 
	  }
      
    }

  /**
   * Fills the daily and weekly comparison charts from one bean. Each has its own try block, so a
   * failure in one leaves the other drawn.
   */
  private void setDailyData(CompanyEvaluatnPriceBean companyEvaluatnPriceBean){
    showDailydetailData(companyEvaluatnPriceBean);
    showWeeklydetailData(companyEvaluatnPriceBean);
  }
  /**
   * 显示日涨幅度信息
   * @param companyEvaluatnPriceBean
   */
  private void showDailydetailData(CompanyEvaluatnPriceBean companyEvaluatnPriceBean) {
	 // Compares the industry, relative and stock daily changes as three horizontal bars at indices
	 // 0, 1 and 2.
	 try{
		 Double rate =companyEvaluatnPriceBean.getRate();  
		 Double prate =companyEvaluatnPriceBean.getPrate();
		 Double irate =companyEvaluatnPriceBean.getIrate();
		 //设置柱状图坐标最大值
		  Double dayliymax=Double.MIN_VALUE;
		  // The axis maximum is 2.5 times the largest magnitude, so rates of 2.0, -0.5 and 1.2
		  // give 5.0. A null rate fails when unboxed, and the chart keeps its old data.
		  if(dayliymax<Math.abs(rate)){
			  dayliymax=Math.abs(rate);
		  }
		  if(dayliymax<Math.abs(prate)){
			  dayliymax=Math.abs(prate);
		  }
		  if(dayliymax<Math.abs(irate)){
			  dayliymax=Math.abs(irate) ;
		  }
		  dayliymax=Tools.mul(dayliymax, 2.5);
		  setDailyChartView(dayliymax.floatValue()); 
		  ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		  ArrayList<String> xVals = new ArrayList<String>();
		  // The x labels are the value strings, though setDailyChartView hides them.
		  xVals.add(irate.toString());
		  xVals.add(prate.toString());
		  xVals.add(rate.toString());
		  // Converted through the string form, so the Double becomes a float entry value.
		  yVals1.add(new BarEntry(Float.parseFloat(irate.toString()), 0));//行业涨幅
		  yVals1.add(new BarEntry(Float.parseFloat(prate.toString()), 1));//相对涨幅
		  yVals1.add(new BarEntry(Float.parseFloat(rate.toString()), 2));//个股涨幅
		  
		  BarDataSet set = new BarDataSet(yVals1, "daily");
		  set.setDrawValues(true);
		  set.setValueTextColor(getResources().getColor(R.color.ff8067));
		  // MyValueFormatter formats the value text drawn at each bar, in colour ff8067.
		  set.setValueFormatter(new MyValueFormatter());
		  
		  // 80 percent of each slot is spacing, which keeps the three bars thin.
		  set.setBarSpacePercent(80f);
		  set.setColor(getResources().getColor(R.color.ff8067));
		  ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		  dataSets.add(set);
		  BarData data = new BarData(xVals, dataSets);
		  data.setValueTextSize(10f);
		  data.setValueTypeface(tf);
		  dailychart.setData(data);
		  dailychart.invalidate();

		
		 
	 }catch(Exception ex){
		 
	 }
	 
  }
 

  /**
   * 显示周涨幅度信息
   * @param companyEvaluatnPriceBean
   */
  private void showWeeklydetailData(
		  CompanyEvaluatnPriceBean companyEvaluatnPriceBean) {
	  // Same as the daily chart but with the weekly rates, the same 2.5 factor, and colour
	  // s70d1fd.
	  try{
			 Double wrate =companyEvaluatnPriceBean.getWrate();  
			 Double pwrate =companyEvaluatnPriceBean.getPwrate();
			 Double iwrate =companyEvaluatnPriceBean.getIwrate();
			 
			  Double weekmax=Double.MIN_VALUE;
			  if(weekmax<Math.abs(wrate)){
				  weekmax=Math.abs(wrate);
			  }
			  if(weekmax<Math.abs(pwrate)){
				  weekmax=Math.abs(pwrate);
			  }
			  if(weekmax<Math.abs(iwrate)){
				  weekmax=Math.abs(iwrate) ;
			  }
			 weekmax=Tools.mul(weekmax, 2.5);
			 setWeekChartView(weekmax.floatValue());
			  ArrayList<BarEntry> yValsRight = new ArrayList<BarEntry>();       
			  ArrayList<String> xValsRight = new ArrayList<String>();
			  xValsRight.add(iwrate.toString());
			  xValsRight.add(pwrate.toString());
			  xValsRight.add(wrate.toString());
			  yValsRight.add(new BarEntry(Float.parseFloat(iwrate.toString()), 0));//行业涨幅
			  yValsRight.add(new BarEntry(Float.parseFloat(pwrate.toString()), 1));//相对涨幅
			  yValsRight.add(new BarEntry(Float.parseFloat(wrate.toString()), 2));//个股涨幅

			  BarDataSet setRight = new BarDataSet(yValsRight, "week");
			  setRight.setDrawValues(true);
			  setRight.setValueTextColor(getResources().getColor(R.color.s70d1fd));
			  setRight.setBarSpacePercent(80f);
			  setRight.setValueFormatter(new MyValueFormatter());
			  setRight.setColor(getResources().getColor(R.color.s70d1fd));
			  ArrayList<BarDataSet> dataSetsRight = new ArrayList<BarDataSet>();
			  dataSetsRight.add(setRight);
			  BarData dataRight = new BarData(xValsRight, dataSetsRight);
			  dataRight.setValueTextSize(10f);
			  dataRight.setValueTypeface(tf);
			  weekchart.setData(dataRight);
			  weekchart.invalidate();
			 
		 }catch(Exception ex){
			 
		 }
  }
  /**
   * 查询最新点评信息
   * @param url
   * @param secu_code
   */
  private void CheckStockComment(String url,String secu_code){
	  // The raw response text is cached for CacheTime after it is shown, and onResume reuses it
	  // before asking again.
	  RequestParams params=new RequestParams();
	  params.put("code",secu_code);
	  RequstClient.get(url, params,
              new LoadCacheResponseLoginouthandler(IndustyDetailActivity.this,new LoadDatahandler() {

                @Override
                public void onStart() {
                  super.onStart();
                }

                @Override
                public void onFinish() {
                  super.onFinish();
                }

                @Override
                public void onSuccess(String data) {
                  super.onSuccess(data);
                  // Only a non-empty body is shown and cached; failures leave the comments entry
                  // as it was.
                  if (data != null && !"".equals(data)) {
                    showDetailDatas(data);
                    systemCache.put(CommentCheckCache.toString(), data,CacheTime);// 进入缓存
                  }
                }

                @Override
                public void onFailure(String error, String err) {
                  super.onFailure(error, err);

                }

              }));
  }
  private void showDetailDatas(String jsonString) {
    // The message is expected to be a Boolean: true shows the all-comments entry and false hides
    // it. Any other type throws, and the exception is only printed.
    if (jsonString != null && !"".equals(jsonString)) {
      try {
        RespObj respObj = JsonTools.jsonStringToObject(jsonString, RespObj.class);
        if (respObj != null && respObj.getCode().equals("200")) {
          boolean isSuccess=(Boolean) respObj.getMessage();
          if(isSuccess){
        	  layout_commentscheck.setVisibility(View.VISIBLE);
          }else{
        	  layout_commentscheck.setVisibility(View.GONE);  
          }
        } 

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 设置日报图表的属性
   */
  private void setDailyChartView(float max) {
    // Hides labels, grid and axis lines, and gives both y axes the same maximum from the caller. A
    // grey d2d2db limit line at zero on the left axis marks the baseline.
    XAxis xl = dailychart.getXAxis();
    xl.setDrawLabels(false);
    xl.setDrawGridLines(false);
    xl.setDrawAxisLine(false);
    xl.setTypeface(tf);
    xl.setPosition(XAxis.XAxisPosition.BOTTOM);

    YAxis yright = dailychart.getAxisRight();
    yright.setTypeface(tf);
    yright.setDrawAxisLine(false);
    yright.setDrawGridLines(false);
    yright.setDrawLabels(false);
    // Only the maximum is set; the minimum is left for the chart to compute from the data.
    yright.setAxisMaxValue(max);

    YAxis yleft = dailychart.getAxisLeft();
    yleft.setTypeface(tf);
    yleft.setDrawAxisLine(false);
    yleft.setDrawGridLines(false);
    yleft.setDrawLabels(false);
    yleft.setAxisMaxValue(max);
    LimitLine linezero=new LimitLine(0f);
    linezero.setLineColor(getResources().getColor(R.color.d2d2db));
    linezero.setLineWidth(1f);
    linezero.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

    yleft.addLimitLine(linezero);
  }
  /**
   * 设置资金流向图表的属性
   */
  private void setFundBarChartView(float max) {
    // Same styling as the daily chart, applied to the flow bars, with zero label spacing on the x
    // axis.
    XAxis fundxl = fundbarchart.getXAxis();
    fundxl.setDrawLabels(false);
    fundxl.setTextColor(getResources().getColor(R.color.aa));
    fundxl.setDrawGridLines(false);
    fundxl.setDrawAxisLine(false);
    fundxl.setTypeface(tf);
    fundxl.setPosition(XAxis.XAxisPosition.BOTTOM);
    fundxl.setSpaceBetweenLabels(0);

    YAxis fundyright = fundbarchart.getAxisRight();
    fundyright.setTypeface(tf);
    fundyright.setDrawAxisLine(false);
    fundyright.setDrawGridLines(false);
    fundyright.setDrawLabels(false);
    fundyright.setAxisMaxValue(max);

    YAxis fundyleft = fundbarchart.getAxisLeft();
    fundyleft.setTypeface(tf);
    fundyleft.setDrawAxisLine(false);
    fundyleft.setDrawGridLines(false);
    fundyleft.setDrawLabels(false);
    fundyleft.setAxisMaxValue(max);

    LimitLine fundlinezero=new LimitLine(0f);
    fundlinezero.setLineColor(getResources().getColor(R.color.d2d2db));
    fundlinezero.setLineWidth(1f);
    fundlinezero.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

    fundyleft.addLimitLine(fundlinezero);
  }
  /**
   * 设置周报图表的属性
   */
  private void setWeekChartView(float max) {
    // Same styling for the weekly comparison chart.
    XAxis weekxl = weekchart.getXAxis();
    weekxl.setDrawLabels(false);
    weekxl.setDrawGridLines(false);
    weekxl.setDrawAxisLine(false);
    weekxl.setTypeface(tf);
    weekxl.setPosition(XAxis.XAxisPosition.BOTTOM);

    YAxis weekyright = weekchart.getAxisRight();
    weekyright.setTypeface(tf);
    weekyright.setDrawAxisLine(false);
    weekyright.setDrawGridLines(false);
    weekyright.setDrawLabels(false);
    weekyright.setAxisMaxValue(max);

    YAxis weekyleft = weekchart.getAxisLeft();
    weekyleft.setTypeface(tf);
    weekyleft.setDrawAxisLine(false);
    weekyleft.setDrawGridLines(false);
    weekyleft.setDrawLabels(false);
    weekyleft.setAxisMaxValue(max);
    LimitLine weeklinezero=new LimitLine(0f);
    weeklinezero.setLineColor(getResources().getColor(R.color.d2d2db));
    weeklinezero.setLineWidth(1f);
    weeklinezero.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

    weekyleft.addLimitLine(weeklinezero);
  }
  
  /**
   * Centre text of the flow pie: the first four characters are enlarged 1.2 times and bold, the
   * rest are 0.8 times size, and all are grey. The string has 18 characters, so the normal-style
   * span covers indices 4 to 13.
   */
  private SpannableString generateCenterSpannableText() {
	      
	      SpannableString s = new SpannableString("资金流向\ncapital flows");
	      s.setSpan(new RelativeSizeSpan(1.2f), 0, 4, 0);
	      s.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
	      s.setSpan(new StyleSpan(Typeface.NORMAL), 4, s.length()-5, 0);
	      s.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s.length(), 0);
	      s.setSpan(new RelativeSizeSpan(0.8f), 4, s.length(), 0);
	      return s;
	  }

    private void initView() {

        // Finds the views and configures the charts once; nothing here loads data.
        tv_ranking = (TextView) findViewById(R.id.tv_ranking);
        tv_totalrank = (TextView) findViewById(R.id.tv_totalrank);


        /** 注解和板块的布局 */
        layout_yewufenbuview = (LinearLayout) findViewById(R.id.layout_yewufenbuview);
        dailychart = (HorizontalBarChart) findViewById(R.id.dailychart);
        weekchart = (HorizontalBarChart) findViewById(R.id.weekchart);
        // 初始化dailychart
        dailychart.setTouchEnabled(false);// 设置是否可以触摸
        // Both horizontal bar charts ignore touch, draw values above the bars and animate their
        // bars over 2500 ms.
        dailychart.setDrawBarShadow(false);
        dailychart.setDrawValueAboveBar(true);
        dailychart.setDescription("");// 数据描述
        dailychart.setDrawGridBackground(false);
        dailychart.getLegend().setEnabled(false);

        // Loaded before any data is set, because the chart data setters apply tf.
        tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        // 设置动画效果
        dailychart.animateY(2500);

        // 初始化weekchart
        weekchart.setTouchEnabled(false);// 设置是否可以触摸
        weekchart.setDrawBarShadow(false);
        weekchart.setDrawValueAboveBar(true);
        weekchart.setDescription("");// 数据描述
        weekchart.setDrawGridBackground(false);

        weekchart.getLegend().setEnabled(false);

        // 设置动画效果
        weekchart.animateY(2500);


        // 个股权茅--图标
        fundpiechart = (PieChart) findViewById(R.id.fundpiechart);
        // Percent values are on, so pie slices show shares of the total. Tapping, rotation, slice
        // text and the legend are off.
        fundpiechart.setUsePercentValues(true);
        fundpiechart.setDescription("");
        fundpiechart.setExtraOffsets(5, 10, 5, 5);
        fundpiechart.setDragDecelerationFrictionCoef(0.95f);
        fundpiechart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(),
                "OpenSans-Light.ttf"));
        fundpiechart.setCenterText(generateCenterSpannableText());
        fundpiechart.setDrawHoleEnabled(true);
        fundpiechart.setHoleColorTransparent(true);
        fundpiechart.setTransparentCircleColor(Color.WHITE);
        fundpiechart.setTransparentCircleAlpha(110);
        fundpiechart.setHoleRadius(58f);
        fundpiechart.setTransparentCircleRadius(61f);
        fundpiechart.setDrawCenterText(true);
        fundpiechart.setRotationAngle(0);
        fundpiechart.setRotationEnabled(false);
        fundpiechart.setHighlightPerTapEnabled(false);
        fundpiechart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        fundpiechart.setDrawSliceText(false);
        fundpiechart.getLegend().setEnabled(false);

        // 个股权茅--柱状图
        fundbarchart = (BarChart) findViewById(R.id.fundbarchart);
        fundbarchart.setDescription("");
        // The flow bar chart is display only: touch, drag, scale and pinch zoom are all off.
        fundbarchart.setTouchEnabled(false);
        fundbarchart.setDragEnabled(false);
        fundbarchart.setDrawValueAboveBar(true);
        fundbarchart.setScaleEnabled(false);
        fundbarchart.setPinchZoom(false);
        fundbarchart.setDrawBarShadow(false);
        fundbarchart.setDrawGridBackground(false);
        fundbarchart.setBackgroundColor(Color.WHITE);
        fundbarchart.animateY(2500);
        fundbarchart.getLegend().setEnabled(false);

        // 个股权茅
        layout_geguquanmaoview = (LinearLayout) findViewById(R.id.layout_geguquanmaoview);
        lv_sharecapital = (MyListView) findViewById(R.id.lv_sharecapital);
        // Dividers are removed from all the inner lists.
        lv_sharecapital.setDivider(null);
        lv_tenpopularshare = (MyListView) findViewById(R.id.lv_tenpopularshare);
        lv_tenpopularshare.setDivider(null);
        lv_jijinchigu = (MyListView) findViewById(R.id.lv_jijinchigu);
        lv_jijinchigu.setDivider(null);
        lv_zuyingzucheng = (MyListView) findViewById(R.id.lv_zuyingzucheng);
        lv_zuyingzucheng.setDivider(null);
        lv_fenhongpeisong = (MyListView) findViewById(R.id.lv_fenhongpeisong);
        lv_fenhongpeisong.setDivider(null);
        layout_cepingdetail = (RelativeLayout) findViewById(R.id.layout_cepingdetail);
        layout_cepingdetail.setOnClickListener(this);

        layout_jiankuang = (LinearLayout) findViewById(R.id.layout_jiankuang);
        tv_todayvaluetitle = (TextView) findViewById(R.id.tv_todayvaluetitle);
        // The quote titles are set in code rather than in the layout.
        tv_todayvaluetitle.setText("今开");
        tv_historyvaluetitle = (TextView) findViewById(R.id.tv_historyvaluetitle);
        tv_historyvaluetitle.setText("昨收");
        stocks_trade_numtitle = (TextView) findViewById(R.id.stocks_trade_numtitle);
        stocks_trade_numtitle.setText("成交量");
        stocks_net_assettitle = (TextView) findViewById(R.id.stocks_net_assettitle);
        stocks_net_assettitle.setText("换手率");
        tv_maxvaluetitle = (TextView) findViewById(R.id.tv_maxvaluetitle);
        tv_maxvaluetitle.setText("最高");
        tv_minvaluetitle = (TextView) findViewById(R.id.tv_minvaluetitle);
        tv_minvaluetitle.setText("最低");
        stocks_pe_ratiotitle = (TextView) findViewById(R.id.stocks_pe_ratiotitle);
        stocks_pe_ratiotitle.setText("市盈率");
        stocks_total_market_valuetitle = (TextView) findViewById(R.id.stocks_total_market_valuetitle);
        stocks_total_market_valuetitle.setText("总市值");

        layout_shoupopwind = (LinearLayout) findViewById(R.id.layout_shoupopwind);
        layout_shoupopwind.setOnClickListener(this);

        layout_tradeflag = (RelativeLayout) findViewById(R.id.layout_tradeflag);
        myToast = new MyToast(this);

        layout_share = (LinearLayout) findViewById(R.id.layout_share);
        layout_share.setOnClickListener(this);

        tv_industrydetailshowflag = (TextView) findViewById(R.id.tv_industrydetailshowflag);
        tv_industryannounceshowflag = (TextView) findViewById(R.id.tv_industryannounceshowflag);
        tv_industryreportshowflag = (TextView) findViewById(R.id.tv_industryreportshowflag);

        // Local favourites database used by the add and remove handlers.
        dbHelper = new MyDatabaseHelper(getApplicationContext(), "mystock.db3", 1);

        tv_industrydetail = (TextView) findViewById(R.id.tv_industrydetail);
        tv_industrydetail.setOnClickListener(this);
        // 动态刷新
        tv_detailprice = (TextView) findViewById(R.id.tv_detailprice);
        tv_detailpercent = (TextView) findViewById(R.id.tv_detailpercent);
        tv_maxvalue = (TextView) findViewById(R.id.tv_maxvalue);
        tv_minvalue = (TextView) findViewById(R.id.tv_minvalue);
        tv_historyvalue = (TextView) findViewById(R.id.tv_historyvalue);
        tv_todayvalue = (TextView) findViewById(R.id.tv_todayvalue);
        // 点评全部
        layout_commentscheck = (RelativeLayout) findViewById(R.id.layout_commentscheck);
        layout_commentscheck.setOnClickListener(this);
        // 下拉刷新
        refreshscrollView = (PullToRefreshScrollView) findViewById(R.id.industry_detail_scrollview);
        scrollView = refreshscrollView.getRefreshableView();
        refreshscrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        Tools.showScrollRefreshView(refreshscrollView);
        refreshscrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
                    // stopThread is set before the interrupt and cleared only after the reference
                    // is dropped. The old thread exits through the reference check, while the new
                    // one may loop.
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
        // 新闻
        lv_detailnews = (MyListView) findViewById(R.id.lv_detailnews);
        lv_detailnews.setDivider(null);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pb_detailbar);
        layout_morenews = (LinearLayout) findViewById(R.id.layout_morenews);
        layout_morenews.setOnClickListener(this);
        // 价格文本获取焦点
        tv_detailprice.requestFocus();
        tv_detailprice.setFocusable(true);
        tv_detailprice.setFocusableInTouchMode(true);

        tradeNum = (TextView) findViewById(R.id.stocks_trade_num);
        peRatio = (TextView) findViewById(R.id.stocks_pe_ratio);
        netAsset = (TextView) findViewById(R.id.stocks_net_asset);
        totalMarketValue = (TextView) findViewById(R.id.stocks_total_market_value);
        stocksPriceRatio = (TextView) findViewById(R.id.detail_stocks_price_ratio);
        // 股票名称和代码
        stocksName = (TextView) findViewById(R.id.detail_stocks_name);
        stocksCode = (TextView) findViewById(R.id.detail_stocks_code);
        // 自选按钮
        btCareStocks = (LinearLayout) findViewById(R.id.layout_care_stocks);
        btCareStocks.setOnClickListener(this);

        // Created here, so onCreate's cache checks depend on initView having run first.
        systemCache = new SystemCache();

        layout_ifnewstock = (LinearLayout) findViewById(R.id.layout_ifnewstock);

        layout_show = (LinearLayout) findViewById(R.id.layout_show);
        tv_news = (TextView) findViewById(R.id.tv_news);
        tv_news.setOnClickListener(this);
        tv_announce = (TextView) findViewById(R.id.tv_announce);
        tv_announce.setOnClickListener(this);
        tv_report = (TextView) findViewById(R.id.tv_report);
        tv_report.setOnClickListener(this);

        framelayout_news = findViewById(R.id.framelayout_news);
        framelayout_announce = findViewById(R.id.framelayout_announce);
        framelayout_report = findViewById(R.id.framelayout_report);

        lv_announce = (MyListView) findViewById(R.id.lv_announce);
        lv_report = (MyListView) findViewById(R.id.lv_report);

        lv_announce.setDivider(null);
        lv_report.setDivider(null);

        tv_addstock = (TextView) findViewById(R.id.tv_addstock);

        relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);
        layout_head = (RelativeLayout) findViewById(R.id.layout_head);
        tradeflag = (TextView) findViewById(R.id.tradeflag);
        tradeprice = (TextView) findViewById(R.id.tradeprice);
        tradealtitude = (TextView) findViewById(R.id.tradealtitude);
        traderatio = (TextView) findViewById(R.id.traderatio);

        layout_showflag = (LinearLayout) findViewById(R.id.layout_showflag);
        stock_webview = (WebView) findViewById(R.id.stock_webview);
        WebSettings settings = stock_webview.getSettings();
        // Scripts are enabled for the chart page and its interface. LOAD_NO_CACHE makes every load
        // go to the network.
        stock_webview.getSettings().setJavaScriptEnabled(true);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        pb_announce = (ProgressBar) findViewById(R.id.pb_announce);
        pb_report = (ProgressBar) findViewById(R.id.pb_report);
        tv_survey = (TextView) findViewById(R.id.tv_survey);
        tv_survey.setOnClickListener(this);

        layout_survey = (LinearLayout) findViewById(R.id.layout_survey);

        Drawable d = getResources().getDrawable(R.drawable.icon_goto_setting);
        d.setBounds(0, 0, Tools.dip2px(mcontext, 7), Tools.dip2px(mcontext, 7));


        layout_stock_transfaction = (LinearLayout) findViewById(R.id.layout_stock_transfaction);
        layout_stock_transfaction.setOnClickListener(this);
        // The 通 and 融 labels use the platform ids text1 and text2 in this layout.
        textTong = (TextView) findViewById(android.R.id.text1);// 通
        textRong = (TextView) findViewById(android.R.id.text2);// 融

        View popupwindowView = getLayoutInflater().inflate(R.layout.industrytr_popuwindow, null);
        // A full-screen, focusable popup for margintrade_linechar. Its views are looked up in the
        // popup's own layout, not in the activity.
        mPopupWindow = new PopupWindow(popupwindowView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(this.getResources(),
                (Bitmap) null));
        // 关闭按钮
        bt_closepopuwindow = (Button) popupwindowView.findViewById(R.id.bt_closepopuwindow);
        layout_tongshow = (LinearLayout) popupwindowView.findViewById(R.id.layout_tongshow);
        layout_rongshow = (LinearLayout) popupwindowView.findViewById(R.id.layout_rongshow);

        tv_valuecha = (TextView) popupwindowView.findViewById(R.id.tv_valuecha);
        view_show = popupwindowView.findViewById(R.id.view_show);

        bt_closepopuwindow.setOnClickListener(this);
        margintrade_linechar = (MarginTradingLineChar) popupwindowView
                .findViewById(R.id.margintrade_linechar);
        tv_zhujieshow = (TextView) popupwindowView.findViewById(R.id.tv_zhujieshow);
        // 触摸弹窗内容即关闭弹窗
        popupwindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPopupWindow.dismiss();
                return false;
            }
        });
        tv_zhitoudetailsurvey = (TextView) findViewById(R.id.tv_zhitoudetailsurvey);
        tv_zhitoudetailsurvey.setOnClickListener(this);
        tv_zhitoujiankuang = (TextView) findViewById(R.id.tv_zhitoujiankuang);
        tv_zhitoujiankuang.setOnClickListener(this);
        tv_companysummaryname = (TextView) findViewById(R.id.tv_companysummaryname);
        tv_companysummaryipodate = (TextView) findViewById(R.id.tv_companysummaryipodate);
        tv_pubPrice = (TextView) findViewById(R.id.tv_pubPrice);
        tv_companypubamt = (TextView) findViewById(R.id.tv_companypubamt);
        tv_companypubArea = (TextView) findViewById(R.id.tv_companypubArea);
        tv_companydesc = (TextView) findViewById(R.id.tv_companydesc);
        tv_companyshareupt = (TextView) findViewById(R.id.tv_companyshareupt);
        layout_companysummary = (LinearLayout) findViewById(R.id.layout_companysummary);
        layout_companyholdertoper = (LinearLayout) findViewById(R.id.layout_companyholdertoper);
        layout_fundstockratio = (LinearLayout) findViewById(R.id.layout_fundstockratio);
        layout_companyincomemain = (LinearLayout) findViewById(R.id.layout_companyincomemain);
        layout_companybonus = (LinearLayout) findViewById(R.id.layout_companybonus);
        layout_companycaptiallatest = (RelativeLayout) findViewById(R.id.layout_companycaptiallatest);
        layout_companycaptialmain = (LinearLayout) findViewById(R.id.layout_companycaptialmain);
        layout_comparetitle = (RelativeLayout) findViewById(R.id.layout_comparetitle);
        tv_compare_title = (TextView) findViewById(R.id.tv_compare_title);
        tv_compare_title.setOnClickListener(this);

        tv_companyevaluationcompanysuggest = (TextView) findViewById(R.id.tv_companyevaluationcompanysuggest);
        tv_xiangpingpicture = (TextView) findViewById(R.id.tv_xiangpingpicture);

        // The combined chart accepts touch so the marker view can show values, but drag, scale and
        // pinch are off.
        detailcombchart = (CombinedChart) findViewById(R.id.detailcombchart);
        detailcombchart.setDescription("");
        detailcombchart.setOnChartValueSelectedListener(this);
        detailcombchart.setMaxVisibleValueCount(60);
        detailcombchart.setTouchEnabled(true);
        detailcombchart.setDragEnabled(false);
        detailcombchart.setScaleEnabled(false);
        detailcombchart.setPinchZoom(false);
        detailcombchart.setDrawGridBackground(false);
        detailcombchart.setBackgroundColor(Color.WHITE);
        detailcombchart.getLegend().setEnabled(true);
        detailcombchart.setDrawBorders(true);
        detailcombchart.setBorderColor(getResources().getColor(R.color.e4));
        detailcombchart.setBorderWidth(1f);

        // MyMarkerView, with custom_marker_view, is shown for selected values of the combined
        // chart.
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view, detailcombchart);
        detailcombchart.setMarkerView(mv);
        tv_countgeguquanmao = (TextView) findViewById(R.id.tv_countgeguquanmao);
        tv_totaleventscore = (TextView) findViewById(R.id.tv_totaleventscore);
        layout_geguquanmao = (LinearLayout) findViewById(R.id.layout_geguquanmao);
        layout_gegushiijian = (LinearLayout) findViewById(R.id.layout_gegushiijian);
        layout_geguquanmaoshow = (LinearLayout) findViewById(R.id.layout_geguquanmaoshow);
        layout_companyevaluationtotalevent = (LinearLayout) findViewById(R.id.layout_companyevaluationtotalevent);

        layout_ceping = (RelativeLayout) findViewById(R.id.layout_ceping);
        layout_cepingshowlinetitle = (LinearLayout) findViewById(R.id.layout_cepingshowlinetitle);
        tv_toptenshowtitle = (TextView) findViewById(R.id.tv_toptenshowtitle);
        tv_fundshowtitle = (TextView) findViewById(R.id.tv_fundshowtitle);

        layout_thinginfo = (LinearLayout) findViewById(R.id.layout_thinginfo);
        ll_stockdetail_fundbarhint = (LinearLayout) findViewById(R.id.ll_stockdetail_fundbarhint);
    }

    /**
     * Writes one evenly weighted date label per day under the flow bars, replacing the earlier
     * labels. An empty list leaves the old labels in place.
     */
    private void addfundbarchartHint(List<CompanyCapitalFlowsMainBean> companyCapitalFlowsMainBeans){

        try {
            int length=companyCapitalFlowsMainBeans.size();
            if (length>0){

                ll_stockdetail_fundbarhint.removeAllViews();

                for (int i=0;i<length;i++){

                    TextView tv_date=new TextView(mcontext);
                    tv_date.setTextColor(mcontext.getResources().getColor(R.color.aa));
                    // setTextSize takes scaled pixels, so the pixel dimension is first converted
                    // back with Tools.px2dip.
                    tv_date.setTextSize(Tools.px2dip(mcontext, mcontext.getResources().getDimensionPixelOffset(R.dimen.too_small_text_size)));
                    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tvParams.gravity=Gravity.CENTER;
                    tv_date.setGravity(Gravity.CENTER);
                    // Equal weights spread the labels across the row in step with the evenly
                    // spaced bars.
                    tvParams.weight=1f;
                    tv_date.setLayoutParams(tvParams);
                    tv_date.setText(TimeUtils.convert2StringdateMM_DD(companyCapitalFlowsMainBeans.get(i).getDt()));
                    ll_stockdetail_fundbarhint.addView(tv_date);
                }
            }
        } catch (Exception e) {
        }
    }

   /**
    * The left axis shows five unforced labels through MyYAxisValueFormatter and does not start at
    * zero, so the candles fill the height. The right axis is off.
    */
   private void setCombChartView() {

        XAxis xAxis = detailcombchart.getXAxis();
       xAxis.setDrawGridLines(false);
       xAxis.setAxisLineColor(getResources().getColor(R.color.e4));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
       xAxis.setTextColor(getResources().getColor(R.color.aa));

        YAxis leftAxis = detailcombchart.getAxisLeft();
        leftAxis.setLabelCount(5, false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);//设置不显示y坐标轴
        leftAxis.setStartAtZero(false);
        leftAxis.setGridColor(getResources().getColor(R.color.e4));
          leftAxis.setGridLineWidth(1f);
        leftAxis.setTextColor(getResources().getColor(R.color.aa));
        leftAxis.setValueFormatter(new MyYAxisValueFormatter());

        YAxis rightAxis = detailcombchart.getAxisRight();
        rightAxis.setEnabled(false);
    }

    /**
     * Fetches a login key for uid, with defaulKey as the header, and stores it through
     * Tools.setLoginPKey. It then resumes the action named by flagString, using that key as both
     * uid and header.
     */
    private void getLoginPkey(final String url,final RequestParams requestParams,String defaulKey, final String flagString){

        Tools.setHeader(defaulKey);
        RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(this , new LoadDatahandler(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {

                    RespObj tRespObj = JsonTools.jsonStringToObject(content, RespObj.class);

                    if (tRespObj != null) {

                        if (tRespObj.getCode().equals("200") && tRespObj.getMessage() != null) {

                            // Stored so that later taps skip this step, because the stored key is
                            // then no longer "app".
                            Tools.setLoginPKey(mcontext, tRespObj.getMessage().toString());

                            if (flagString.equals(MyDelStockAsyncTask)) {

                                RequestParams requestParams = new RequestParams();
                                requestParams.put("uid", tRespObj.getMessage().toString());
                                requestParams.put("code", SECU_CODE);
                                requestParams.put("opt", "-1");
                                MyDelStockAsyncTask(Constant.STOCK_UPDATE_SERVICE, requestParams, tRespObj.getMessage().toString());
                            }else if (flagString.equals(MyAddStockAsyncTask)) {

                                RequestParams requestParams = new RequestParams();
                                requestParams.put("uid", tRespObj.getMessage().toString());
                                requestParams.put("code", SECU_CODE);
                                requestParams.put("opt", "1");
                                MyAddStockAsyncTask(Constant.STOCK_UPDATE_SERVICE, requestParams, tRespObj.getMessage().toString());

                            }else if (flagString.equals(MyCompanyScreenAsyncTask)){

                                RequestParams requestParams = new RequestParams();
                                requestParams.put("uid", tRespObj.getMessage().toString());
                                MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE, requestParams, tRespObj.getMessage().toString());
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

	@Override
	public void onClick(View v) {
		// Single dispatch for all views on the screen and in both popups, keyed by view id.
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			 break;
			 
			 case R.id.layout_share:
			 // The share text is "我正在关注:" followed by title and the bracketed short code; the link
			 // carries the full SECU_CODE.
			 String url="http://m.stockapp.example/stock?secu="+SECU_CODE;
				 String[] code=SECU_CODE.split("_");			
				 String stittle="我正在关注:"+title+"("+code[0]+")";
				 Tools.showShare(stittle, url, this);
			 break;
			 
			 case R.id.tv_industrydetail:
				 // Opens EvaluatnWebViewActivity for this code; layout_cepingdetail below opens
				 // the same page with the same extras.
				 Intent evaluatnew=new Intent(IndustyDetailActivity.this,EvaluatnWebViewActivity.class);
					String linkevalunt="http://m.stockapp.example/stock/evaluate?secu="+SECU_CODE+"&from=android";
					evaluatnew.putExtra("link",linkevalunt);
					evaluatnew.putExtra("name",title);
					evaluatnew.putExtra("code",SECU_CODE);
					startActivity(evaluatnew);
				break;
				 
              case R.id.layout_shoupopwind:
				         // Shows the balance-chart popup, vertically centred over the window.
				         mPopupWindow.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);					
				 break;
				 
				 
					case R.id.layout_commentscheck:
						Intent intentH5 = new Intent(IndustyDetailActivity.this, StockDealH5Activity.class);
						intentH5.putExtra("h5", "http://m.stockapp.example/stock/comment?secu=" + SECU_CODE);
						startActivity(intentH5);
						break;
              case R.id.tv_compare_title:
            	  // Each tap flips the state, swaps the arrow icon and shows or hides the
            	  // comparison layout.
            	  isclickevaluatn=!isclickevaluatn;
            	  if(isclickevaluatn)
            	  {
            		  tv_compare_title.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.stock_iconversion_close), null);  
            		  layout_comparetitle.setVisibility(View.VISIBLE);
            		  
            	  }else
            	  {
            		  tv_compare_title.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.stock_iconversion_open), null); 
            		  layout_comparetitle.setVisibility(View.GONE);
            	  }
                       
            	  break;
				 case R.id.tv_news:
					 // The empty hint follows the last loaded list; if no list has been loaded
					 // yet, it is left alone.
					 if(listDetails!=null)
					      {
						 if(listDetails.size()>0)
						      {
							      tv_industrydetailshowflag.setVisibility(View.GONE);
						      }else
						      {
						    	  tv_industrydetailshowflag.setVisibility(View.VISIBLE);
						      }
					      }
				                    // Each tab tap sets Click_flag, highlights its own label with
				                    // the cursor drawable, shows its frame and hides the others.
				                    Click_flag=0;
				                    tv_news.setTextColor(getResources().getColor(R.color.fce));
					                tv_announce.setTextColor(getResources().getColor(R.color.threefour));
					                tv_report.setTextColor(getResources().getColor(R.color.threefour));
					                tv_survey.setTextColor(getResources().getColor(R.color.threefour));
					                tv_news.setCompoundDrawablesWithIntrinsicBounds(null, null,null, getResources().getDrawable(R.drawable.cursor));  
					                tv_announce.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);  
					                tv_report.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);  
					                tv_survey.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);  
					                framelayout_news.setVisibility(View.VISIBLE);
					        		framelayout_announce.setVisibility(View.GONE);
					        		framelayout_report.setVisibility(View.GONE);
					        		layout_survey.setVisibility(View.GONE);	
					        		// Cached news is shown without a request; otherwise the first
					        		// five items are fetched again.
					        		if( systemCache.containsKey(HotNewsCache.toString()))
						            {
					        			try {
					        			listDetails = (LinkedList<HotNews>) systemCache.get(HotNewsCache.toString());
					        			listNewsAdapter = new ListNewsAdapter(listDetails);
										lv_detailnews.setAdapter(listNewsAdapter);
										layout_morenews.setVisibility(View.VISIBLE);
										} catch (Exception e) {

										}
						             }else
								{
									//发送请求需要的信息
									RequestParams requestParams2 = new RequestParams();
									requestParams2.put("start", "0");
									requestParams2.put("limit", "5");
									requestParams2.put("secu_code", SECU_CODE);	
									MyHotNewsValueAsyncTask("http://m.stockapp.example/portalmobile/news/hot.json", requestParams2);
								}
					 		
					                 break;

				 case R.id.tv_announce:
					 if(announceNewslist!=null)
				      {
					 if(announceNewslist.size()>0)
					      {
						      tv_industryannounceshowflag.setVisibility(View.GONE);
					      }else
					      {
					    	  tv_industryannounceshowflag.setVisibility(View.VISIBLE);
					      }
				      }
							Click_flag=1;
							tv_announce.setTextColor(getResources().getColor(R.color.fce));
							tv_news.setTextColor(getResources().getColor(R.color.threefour));
							tv_report.setTextColor(getResources().getColor(R.color.threefour));
							tv_survey.setTextColor(getResources().getColor(R.color.threefour));
							tv_announce.setCompoundDrawablesWithIntrinsicBounds(null, null,null, getResources().getDrawable(R.drawable.cursor));  
							tv_news.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);  
							tv_report.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);  
							tv_survey.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);  
							framelayout_news.setVisibility(View.GONE);
			                framelayout_announce.setVisibility(View.VISIBLE);
				        	    framelayout_report.setVisibility(View.GONE);
				        	    layout_survey.setVisibility(View.GONE);
				        		// Announcements follow the same cache-or-fetch rule, with their
				        		// own key and the "code" parameter.
				        		if( systemCache.containsKey(AnnoucneNewsCache.toString()))
					            {
				        			try {
				        				announceNewslist = (LinkedList<HotNews>) systemCache.get(AnnoucneNewsCache.toString());
				        			listAnnounceNewsAdapter = new ListAnnounceNewsAdapter(announceNewslist);
										lv_announce.setAdapter(listAnnounceNewsAdapter);
										layout_morenews.setVisibility(View.VISIBLE);
									} catch (Exception e) {

									}
					             }else
								{
									// 开启异步任务，加载数据
									RequestParams requestParams = new RequestParams();
									requestParams.put("start", "0");
									requestParams.put("limit", "5");
									requestParams.put("code", SECU_CODE);
									MyAnnounceNewsValueAsyncTask(Constant.COMPANY_ANNOUNCE,requestParams);
								}
				
						                 break;
										 
						 case R.id.tv_report:
							 if(reportNewslist!=null)
						      {
							 if(reportNewslist.size()>0)
							      {
								      tv_industryreportshowflag.setVisibility(View.GONE);
							      }else
							      {
							    	  tv_industryreportshowflag.setVisibility(View.VISIBLE);
							      }
						      }
									Click_flag=2;   
									tv_report.setTextColor(getResources().getColor(R.color.fce));
									tv_news.setTextColor(getResources().getColor(R.color.threefour));
									tv_announce.setTextColor(getResources().getColor(R.color.threefour));
									tv_survey.setTextColor(getResources().getColor(R.color.threefour));
									tv_report.setCompoundDrawablesWithIntrinsicBounds(null, null, null,getResources().getDrawable(R.drawable.cursor) );  
									tv_news.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);  
									tv_announce.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);  
									tv_survey.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
									  framelayout_news.setVisibility(View.GONE);
										framelayout_announce.setVisibility(View.GONE);
									        	    framelayout_report.setVisibility(View.VISIBLE);
									        	    layout_survey.setVisibility(View.GONE);
									        	    // Reports follow the same cache-or-fetch rule, with
									        	    // their own key.
									        	    if( systemCache.containsKey(ReportNewsCache.toString()))
										            {
									        	    	try {
									        	    		reportNewslist=(LinkedList<ReportBean>) systemCache.get(ReportNewsCache.toString());
									        	    	    listReportNewsAdapter= new ListReportNewsAdapter(reportNewslist);
									        	    		lv_report.setAdapter(listReportNewsAdapter);
															layout_morenews.setVisibility(View.VISIBLE);
															systemCache.containsKey(ReportNewsCountCache.toString());											            
														} catch (Exception e) {

														}
									        	    	
									             }else
											{
												//发送的内容  及地址
												RequestParams requestParams1 = new RequestParams();
												requestParams1.put("start", "0");
												requestParams1.put("limit", "5");
												requestParams1.put("code", SECU_CODE);
												MyReportNewsValueAsyncTask(Constant.COMPANY_REPORT,requestParams1);
												
											}
							
									                 break;
									
								case R.id.tv_survey:
									
									// The survey tab hides the more-news link and loads the
									// fund-flow charts. Click_flag keeps the previous tab, so the
									// link would still open that tab's list.
									tv_announce.setTextColor(getResources().getColor(R.color.threefour));
									               tv_news.setTextColor(getResources().getColor(R.color.threefour));
									               tv_report.setTextColor(getResources().getColor(R.color.threefour));
									               tv_survey.setTextColor(getResources().getColor(R.color.fce));
									               tv_announce.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);  
									               tv_news.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);  
									               tv_report.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);  
									               tv_survey.setCompoundDrawablesWithIntrinsicBounds(null, null,null, getResources().getDrawable(R.drawable.cursor));
									               framelayout_news.setVisibility(View.GONE);
									               framelayout_announce.setVisibility(View.GONE);
									               framelayout_report.setVisibility(View.GONE);
									               layout_survey.setVisibility(View.VISIBLE);
									               layout_morenews.setVisibility(View.GONE);
									               showFundInfoAsyncTask();
									       	
									                  break;
							
   case R.id.layout_morenews:
	   // The more-news list always gets the code and Click_flag. Hot news also passes
	   // industry_sort, and announcements pass title.
	   if(Click_flag==0)
       {
	   Intent intentmore=new Intent(mcontext,IndustryInfoMoreNewsListActivity.class);
	   intentmore.putExtra("secu_code",SECU_CODE);
	   intentmore.putExtra("industry_sort",industry_sort);
	   intentmore.putExtra("Click_flag",Click_flag);
	   startActivity(intentmore);
       }else if(Click_flag==1)
       {
	   Intent intentmore=new Intent(mcontext,IndustryInfoMoreNewsListActivity.class);
	   intentmore.putExtra("secu_code",SECU_CODE);
	   intentmore.putExtra("title",title);
	   intentmore.putExtra("Click_flag",Click_flag);
	   startActivity(intentmore);
       }else if(Click_flag==2)
       {
	   Intent intentmore=new Intent(mcontext,IndustryInfoMoreNewsListActivity.class);
	   intentmore.putExtra("secu_code",SECU_CODE);
	   intentmore.putExtra("Click_flag",Click_flag);
	   startActivity(intentmore);
       }
	break;
case R.id.tv_zhitoudetailsurvey:
	
	// Switches the two sub-tabs. The survey side shows layout_cepingdetail; the profile side,
	// below, shows layout_jiankuang and loads its sections.
	tv_zhitoudetailsurvey.setTextColor(getResources().getColor(R.color.fce));
	            tv_zhitoujiankuang.setTextColor(getResources().getColor(R.color.threefour));
	            tv_zhitoudetailsurvey.setCompoundDrawablesWithIntrinsicBounds(null, null, null,getResources().getDrawable(R.drawable.indexfirstcursor) );  
	            tv_zhitoujiankuang.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null); 
	            layout_jiankuang.setVisibility(View.GONE);
	            layout_cepingdetail.setVisibility(View.VISIBLE);
	            break;
	            
	            
case R.id.tv_zhitoujiankuang:
	
	tv_zhitoudetailsurvey.setTextColor(getResources().getColor(R.color.threefour));
	            tv_zhitoujiankuang.setTextColor(getResources().getColor(R.color.fce));
	            tv_zhitoujiankuang.setCompoundDrawablesWithIntrinsicBounds(null, null,null, getResources().getDrawable(R.drawable.cursor));
	            tv_zhitoudetailsurvey.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null); 
	            layout_jiankuang.setVisibility(View.VISIBLE);
	            layout_cepingdetail.setVisibility(View.GONE);
	            showJianKuangInfoAsyncTask();
	   
	            break;
	            
	    
	   case R.id.layout_cepingdetail:

		   Intent evaluatnewdetail=new Intent(IndustyDetailActivity.this,EvaluatnWebViewActivity.class);
			String linkevaluntdetail="http://m.stockapp.example/stock/evaluate?secu="+SECU_CODE+"&from=android";
			evaluatnewdetail.putExtra("link",linkevaluntdetail);
			evaluatnewdetail.putExtra("name",title);
			evaluatnewdetail.putExtra("code",SECU_CODE);
			startActivity(evaluatnewdetail);
		break;
case R.id.layout_stock_transfaction:
	// ispopupshow records whether popupWindow is showing, and the next tap uses it to choose
	// between dismiss and show.
	if(ispopupshow)
	{

		popupWindow.dismiss();
		ispopupshow=false;
	}else 
	{

		// Shown at the bottom-left of the window, offset 10dp across and 50dp up.
		popupWindow.showAtLocation(v,
				Gravity.BOTTOM|Gravity.LEFT, Tools.dip2px(this, 10),
				Tools.dip2px(this, 50));
		ispopupshow=true;
		
	}
	break ;

	
	case R.id.layout_care_stocks:
		// fragmentrefresh only signals the application; it does not change what is sent.
		if(fragmentrefresh)
		{
			myApplicationData.setIsfragmentfresh(true);
		}
	
		// There are four paths, by login state and isselected. A stored key sends the add ("1") or
		// remove ("-1") at once. A key of "app" means none is stored, so a key is fetched first
		// and the same action runs in its callback.
		if(isloginuser)
		{
			if(isselected)
			{
				
				String loginPkey=Tools.getLoginPKey(mcontext);
				if(!loginPkey.equals("app"))
				{
					//发送请求需要的信息
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", loginPkey);
					requestParams.put("code", SECU_CODE);
					requestParams.put("opt", "-1");
					
					MyDelStockAsyncTask(Constant.STOCK_UPDATE_SERVICE,requestParams,loginPkey);
					
				}else
				{
					// Logged-in users get their key from the account service by the saved uid.
					String uid=Tools.getLoginInfoString(this);
					//发送请求需要的信息
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", uid);
					getLoginPkey(Constant.ACCOUNT_PKEY,requestParams,"app",MyDelStockAsyncTask);
					
				}
				
			}else
			{
		
				String loginPkey=Tools.getLoginPKey(mcontext);
				if(!loginPkey.equals("app"))
				{
					//发送请求需要的信息
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", loginPkey);
					requestParams.put("code", SECU_CODE);
					requestParams.put("opt", "1");
					MyAddStockAsyncTask(Constant.STOCK_UPDATE_SERVICE,requestParams,loginPkey);
				
				}else
				{
					String uid=Tools.getLoginInfoString(this);
					//发送请求需要的信息
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", uid);
					getLoginPkey(Constant.ACCOUNT_PKEY,requestParams,"app",MyAddStockAsyncTask);
				
				}
			}
		}else
		{
			if(isselected)
			{
				String disloginPkey=Tools.getDisLoginPKey(mcontext);
				if(disloginPkey.equals("app"))
				{
					// Anonymous users fetch a key from the access-record service, which needs no
					// uid.
					getNoLoginPkey(Constant.ACCESS_RECORD,"app",MyDelStockAsyncTask);
					
				}
				else
				{
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", disloginPkey);
					requestParams.put("code", SECU_CODE);
					requestParams.put("opt", "-1");
					MyDelStockAsyncTask(Constant.STOCK_UPDATE_SERVICE,requestParams,disloginPkey);
					
				}
				
			}else
			{
				String disloginPkey=Tools.getDisLoginPKey(mcontext);
				if(disloginPkey.equals("app"))
				{
					getNoLoginPkey(Constant.ACCESS_RECORD,"app",MyAddStockAsyncTask);
					
				}
				else
				{
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", disloginPkey);
					requestParams.put("code", SECU_CODE);
					requestParams.put("opt", "1");
					MyAddStockAsyncTask(Constant.STOCK_UPDATE_SERVICE,requestParams,disloginPkey);
					
				}
			}
		}
		
		// Refresh flags are set and isselected is flipped as soon as the request is started, not
		// when it returns. A request that fails flips it back.
		Constant.setISrefresh(IndustyDetailActivity.this, true);
		Constant.setWhoRefresh(IndustyDetailActivity.this, Constant.ISWHOREFRESH);
		isselected=!isselected;
		
		break;
	case R.id.bt_closepopuwindow:
		if (mPopupWindow.isShowing()) {
        mPopupWindow.dismiss();
            }
		break;
	case R.id.layout_stockbuy:
		// Each trade button closes the menu first.
		if (popupWindow != null && popupWindow.isShowing()) 
		{
			popupWindow.dismiss();
		}
		// Logged-in users with a saved account id, read from the "deal_count" preferences, get an
		// H5 trade page: direct "1" here, "0" for sale and "2" for cancel. Missing data goes to
		// StockDealActivity, and anonymous users go to LoginActivity.
		if (isloginuser) {
			SharedPreferences  preferences = getSharedPreferences("deal_count",Context.MODE_PRIVATE);
			String dealcountString = preferences.getString("deal_countdetail", null);
			if (dealcountString != null) {
				ClientStockCompanyTradeListBean clientStockCompany=JsonTools.jsonStringToObject(dealcountString,ClientStockCompanyTradeListBean.class);
				if (clientStockCompany!=null) {
					if (clientStockCompany.getId()!=null) {
						RequestParams requestParams = new RequestParams();
						requestParams.put("id", clientStockCompany.getId());
						requestParams.put("direct", "1");
						requestParams.put("secu", SECU_CODE);
						// Sends the last known price, or "0" before any quote has arrived.
						if (priceparames!=null) {
							requestParams.put("price",priceparames);
						}else {
							requestParams.put("price", "0");
						}
						showStockCompanyTrade(requestParams);
					}else {
						intentintoStockDealActivity();
					}
				}else {
					intentintoStockDealActivity();
				}
			}else {
				intentintoStockDealActivity();
			}
		}else {
			Intent intentfriend = new Intent(IndustyDetailActivity.this,
					LoginActivity.class);
			startActivity(intentfriend);
		}
		break;
case R.id.layout_stocksale:
	if (popupWindow != null && popupWindow.isShowing()) 
	{
		popupWindow.dismiss();
	}
	if (isloginuser) {
		SharedPreferences  preferences = getSharedPreferences("deal_count",Context.MODE_PRIVATE);
		String dealcountString = preferences.getString("deal_countdetail", null);
		if (dealcountString != null) {
			ClientStockCompanyTradeListBean clientStockCompany=JsonTools.jsonStringToObject(dealcountString,ClientStockCompanyTradeListBean.class);
			if (clientStockCompany!=null) {
				if (clientStockCompany.getId()!=null) {
					RequestParams requestParams = new RequestParams();
					requestParams.put("id", clientStockCompany.getId());
					requestParams.put("direct", "0");
					requestParams.put("secu", SECU_CODE);
					if (priceparames!=null) {
						requestParams.put("price",priceparames);
					}else {
						requestParams.put("price", "0");
					}
					showStockCompanyTrade(requestParams);
				}else {
					intentintoStockDealActivity();
				}
			}else {
				intentintoStockDealActivity();
			}
		}else {
			intentintoStockDealActivity();
		}		
	}else {
		Intent intentfriend = new Intent(IndustyDetailActivity.this,
				LoginActivity.class);
		startActivity(intentfriend);
	}
	break;
case R.id.layout_stockcancel:
	if (popupWindow != null && popupWindow.isShowing()) 
	{
		popupWindow.dismiss();
	}
	if (isloginuser) {
		SharedPreferences  preferences = getSharedPreferences("deal_count",Context.MODE_PRIVATE);
		String dealcountString = preferences.getString("deal_countdetail", null);
		if (dealcountString != null) {
			ClientStockCompanyTradeListBean clientStockCompany=JsonTools.jsonStringToObject(dealcountString,ClientStockCompanyTradeListBean.class);
			if (clientStockCompany!=null) {
				if (clientStockCompany.getId()!=null) {
					RequestParams requestParams = new RequestParams();
					requestParams.put("id", clientStockCompany.getId());
					requestParams.put("direct", "2");
					requestParams.put("secu", SECU_CODE);
					if (priceparames!=null) {
						requestParams.put("price",priceparames);
					}else {
						requestParams.put("price", "0");
					}
					showStockCompanyTrade(requestParams);
				}else {
					intentintoStockDealActivity();
				}
			}else {
				intentintoStockDealActivity();
			}
		}else {
			intentintoStockDealActivity();
		}
	}else {
		Intent intentfriend = new Intent(IndustyDetailActivity.this,
				LoginActivity.class);
		startActivity(intentfriend);
	}
	break;
		}

	}


	/**
	 * Draws today's flow pie and the recent flow bars from cache, fetching whichever is missing.
	 */
	private void showFundInfoAsyncTask(){
		RequestParams requestParams = new RequestParams();
		requestParams.put("code",SECU_CODE);

		if (systemCache.containsKey(CompanyCapitalFlowsLatestCache.toString())) {
			CompanyCapitalFlowsLatestBean companyCapitalFlowsLatestBean = (CompanyCapitalFlowsLatestBean) systemCache.get(CompanyCapitalFlowsLatestCache.toString());
			if(companyCapitalFlowsLatestBean != null){
				setCapitalFlowsLatestData(companyCapitalFlowsLatestBean);
			}
		}else{
			MyCompanyCapitalFlowsLatestAsyncTask("http://m.portal.example/portalmobile/company/capital/flows/latest",requestParams);
		}

		if (systemCache.containsKey(CompanyCapitalFlowsMainCache.toString())) {
			List<CompanyCapitalFlowsMainBean> companyCapitalFlowsMainBeans = (List<CompanyCapitalFlowsMainBean>) systemCache.get(CompanyCapitalFlowsMainCache.toString());
			if(companyCapitalFlowsMainBeans != null && companyCapitalFlowsMainBeans.size() > 0){
				setFundBarData(companyCapitalFlowsMainBeans);
			}
		}else{
			MyCompanyCapitalFlowsMainAsyncTask("http://m.portal.example/portalmobile/company/capital/flows/main",requestParams);
		}

	}




	/**
	 * 公司简况
	 */
	private void showJianKuangInfoAsyncTask(){
		// Fills the five profile sections from cache or network: summary, top holders, fund
		// holdings, the income table and bonus.
		RequestParams requestParams = new RequestParams();
		requestParams.put("code",SECU_CODE);

		if (systemCache.containsKey(CompanySummaryCache.toString())) {
			CompanySummaryBean companySummaryBean = (CompanySummaryBean) systemCache.get(CompanySummaryCache.toString());
			// A cached null passes straight through; showCompanySummary checks for it.
			showCompanySummary(companySummaryBean);
		}else{
			MyCompanySummaryAsyncTask("http://m.portal.example/portalmobile/company/summary",requestParams);
		}


		if (systemCache.containsKey(CompanyHolderToperCache.toString())) {
			CompanyDescDetailBean companyDescDetailBean = (CompanyDescDetailBean) systemCache.get(CompanyHolderToperCache.toString());
			if(companyDescDetailBean != null){
				showCompanyHolderToptenInfo(companyDescDetailBean);
			}
		}else{
			MyCompanyHolderTopTenAsyncTask("http://m.portal.example/portalmobile/company/holder/topten",requestParams);
		}

		if (systemCache.containsKey(FundStockRatioCache.toString())) {
			CompanyDescDetailBean companyDescDetailBean = (CompanyDescDetailBean) systemCache.get(FundStockRatioCache.toString());
			if(companyDescDetailBean != null){
				showFundStockRatio(companyDescDetailBean);
			}
		}else{
			MyFundStockRatioAsyncTask("http://fund.portal.example/fund/api/stock/fundRatio",requestParams);
		}

		if (systemCache.containsKey(CompanyIncomeMainCache.toString())) {
			List<CompanyIncomeMainBean> companyBusinessProfiles = (List<CompanyIncomeMainBean>) systemCache.get(CompanyIncomeMainCache.toString());
			if(companyBusinessProfiles != null){
				showCompanyIncomeMainInfo(companyBusinessProfiles);
			}

		}else{
			// The "incomemain" flag renders the shared income list as a table.
			MyCompanyIncomeMainAsyncTask("http://m.portal.example/portalmobile/company/income/main",requestParams,"incomemain");
		}


		if (systemCache.containsKey(CompanyBonusCache.toString())) {
			CompanyBonusBean companyBonusBean = (CompanyBonusBean) systemCache.get(CompanyBonusCache.toString());
			if(companyBonusBean != null){
				showCompanyBoundsInfo(companyBonusBean);
			}
		}else{
			MyCompanyBonusAsyncTask("http://m.portal.example/portalmobile/company/bonus",requestParams);
		}

	}

	/**
	 * 跳转到股票交易界面
	 */

	private void intentintoStockDealActivity(){
		// Fallback for every trade path that lacks an account id, a page or a successful response;
		// it passes finishActivity as true.
		Intent intent=new Intent(mcontext, StockDealActivity.class);
		intent.putExtra("finishActivity", true);
		startActivity(intent);
	}


	private void showStockCompanyTrade(RequestParams requestParams){
		// Sends id, direct, secu and price to the trade service.
		MyStockCompanyTradeValueAsyncTask("http://m.portal.example/portalmobile/client/stockcompany/trade",requestParams);
	}


	private void MyStockCompanyTradeValueAsyncTask(String url, RequestParams params) {

		// A "200" response carries the H5 page string, which is opened in StockDealH5Activity. An
		// empty body, any other code, an exception or a network failure all fall back to
		// StockDealActivity.
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(mcontext, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!"".equals(content)){
					try{
						RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
						if(respObj.getCode().equals("200") && respObj.getMessage() != null){
							// The message must be a String; any other type throws and falls back
							// to StockDealActivity.
							String h5 = (String)respObj.getMessage();

							Intent intentlogin = new Intent(mcontext,StockDealH5Activity.class);
							intentlogin.putExtra("h5",h5);
							startActivity(intentlogin);

						}else{
							intentintoStockDealActivity();
						}

					}catch (Exception e){
						intentintoStockDealActivity();
					}
				}else{
					intentintoStockDealActivity();
				}
			}

			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				intentintoStockDealActivity();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));

	}








	//---------初始化股票交易弹窗------------------------------

	public void initmPopupWindowView() {

		// 获取自定义布局文件的视图
		View customView = getLayoutInflater().inflate(R.layout.stock_transfaction_popu, null, false);
		// 创建PopupWindow实例,100,130(dp)分别是宽度和高度
		popupWindow = new PopupWindow(customView, Tools.dip2px(this,100.0F),  Tools.dip2px(this,130.0F));
		// Touchable and focusable, so its three buttons receive taps.
		popupWindow.setTouchable(true);
		// 这边是监听的. 意思是点击屏幕其他位置也会让pop消失.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		// Clearing ispopupshow here keeps the flag right when the menu is dismissed by an outside
		// tap or the back key rather than by the trade button.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ispopupshow = false;
			}
		});

		// All three buttons route to onClick through their ids.
		LinearLayout layout_stockbuy = (LinearLayout) customView.findViewById(R.id.layout_stockbuy);
		layout_stockbuy.setOnClickListener(IndustyDetailActivity.this);

		LinearLayout layout_stocksale = (LinearLayout) customView.findViewById(R.id.layout_stocksale);
		layout_stocksale.setOnClickListener(IndustyDetailActivity.this);

		LinearLayout layout_stockcancel = (LinearLayout) customView.findViewById(R.id.layout_stockcancel);
		layout_stockcancel.setOnClickListener(IndustyDetailActivity.this);

	}




	private void MyDelStockAsyncTask(String url, RequestParams params,String defaulKey) {

		// defaulKey becomes the request header before the POST.
		Tools.setHeader(defaulKey);

		RequstClient.post(url, params, new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!"".equals(content)){
					try{
						RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
						if(respObj.getCode().equals("200")){
							// The message is re-serialised, so a Boolean true appears as the text
							// "true".
							String message = JsonTools.objectToJsonString(respObj.getMessage());
							if(message.equals("true")){
								String secodestring = "";
								Cursor cursor = null;
								try {
									// Reads the user's favourites row. If several rows exist,
									// column 2 of the last one is used.
									cursor = dbHelper.getReadableDatabase().rawQuery("select * from sortselectstock where userid = ?", new String[]{userid});
									if (cursor.getCount() > 0) {
										while (cursor.moveToNext()) {
											secodestring = cursor.getString(2);
										}
										// The code is removed together with its trailing comma, so
										// "A,B," minus A leaves "B,". An empty result deletes the
										// row. Database errors are ignored, and the button still
										// updates.
										if(secodestring.contains(SECU_CODE)){
											String newString = SECU_CODE + ",";
											secodestring = secodestring.replaceAll(newString,"");

											if(secodestring != null && !secodestring.isEmpty()){
												ContentValues values = new ContentValues();
												values.put("secodestring", secodestring);
												String whereClause = "userid=?";
												String[] whereArgs = {userid};
												dbHelper.getReadableDatabase().update("sortselectstock", values, whereClause, whereArgs);
											}else{
												dbHelper.getReadableDatabase().delete("sortselectstock", "userid=?", new String[]{userid});
											}
										}

									}
								}catch (Exception e) {
									// 本地数据库出错时忽略，界面照常更新
								}finally{
									if (cursor != null) {
										cursor.close();
									}
								}

								tv_addstock.setText("加入自选");
								tv_addstock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stock_icon_add), null, null, null);
								myToast.showShort("已取消");
							}else{
								// A "200" reply without true undoes the flip made by the click;
								// the expression is a plain negation.
								isselected = !isselected ? true:false;
							}
						}

					}catch (Exception e){
						myToast.showShort(getResources().getString(R.string.datafail));
					}
				}else{
					myToast.showShort("删除股票失败");
				}
			}

			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				// A network failure undoes the flip made by the click and shows the failure toast.
				isselected = !isselected;
				myToast.showShort("删除股票失败");
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));

	}

	private void MyCompanyScreenAsyncTask(String url, RequestParams params,String defaulKey) {

		Tools.setHeader(defaulKey);

		// Reads the user's server favourites and sets the button text and isselected to match.
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!"".equals(content)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
						if(respObj.getCode().equals("200") && respObj.getMessage() != null){
							String message = JsonTools.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();
							companyRtdatas = gson.fromJson(message, new TypeToken<List<CompanyRtdata>>() {
							}.getType());

							listSearchValues = new ArrayList<SearchValue>();
							if (companyRtdatas != null && companyRtdatas.size() > 0) {
								for (int i = 0; i < companyRtdatas.size(); i++) {
									// A match sets the remove state and returns at once. Each
									// non-matching entry resets to the add state, so only that
									// early return keeps the remove state; an empty list or
									// another code also gives the add state.
									if (SECU_CODE.equals(companyRtdatas.get(i).getCode())) {
										tv_addstock.setText("取消自选");
										tv_addstock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stock_icon_delete), null, null, null);
										isselected = true;
										return;

									} else {
										tv_addstock.setText("加入自选");
										tv_addstock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stock_icon_add), null, null, null);
										isselected = false;
									}

								}
							}else{
								tv_addstock.setText("加入自选");
								tv_addstock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stock_icon_add), null, null, null);
								isselected = false;
							}
						}else{
							tv_addstock.setText("加入自选");
							tv_addstock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.stock_icon_add), null, null, null);
							isselected = false;
						}
					}catch (Exception e){
						myToast.showShort(getResources().getString(R.string.datafail));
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
			}
		}));

	}

	/**
	 * 获取个股状态信息
	 */
	private void MyStockValueAsyncTask(String url, RequestParams mParams) {


		// Reads the first status record and fills the quote header: layout_ifnewstock, trading
		// flag, colours and prices. Any exception is swallowed, and the header keeps its old
		// values.
		RequstClient.get(url, mParams, new LoadCacheResponseLoginouthandler(
				mcontext, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(String Json) {
				super.onSuccess(Json);
				if (!"".equals(Json)) {
					try {
						RespObj obj = JsonTools.jsonStringToObject(Json,
								RespObj.class);
						if (obj.getCode().equals("200")) {

							if (obj.getMessage() != null) {
								Object object = obj.getMessage();
								String result = JsonTools
										.objectToJsonString(object);
								Gson gson = new Gson();
								List<CompanyStatusData> company = gson
										.fromJson(
												result,
												new TypeToken<List<CompanyStatusData>>() {
												}.getType());

								if (company != null) {
									if (company.size() != 0) {

										// lsdt is parsed as yyyy-MM-dd, and layout_ifnewstock
										// shows when it is no more than 7 whole days ago, so three
										// days shows it and eight hides it. A parse failure leaves
										// ThenDate null, and the outer catch ends the update.
										String datestring = company.get(0)
												.getLsdt();

										if (datestring != null) {
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy-MM-dd");
											Date curDate = new Date(
													System.currentTimeMillis());
											// 获取当前时间

											Date ThenDate = null;
											try {
												ThenDate = sdf
														.parse(datestring);
											} catch (ParseException e) {
												e.printStackTrace();
											}

											long longdiff = curDate.getTime()
													- ThenDate.getTime();
											// Integer division by 86,400,000 ms counts whole days.
											long diff = longdiff
													/ (1000 * 60 * 60 * 24);
											if (diff <= 7) {
												layout_ifnewstock
														.setVisibility(View.VISIBLE);
											} else {
												layout_ifnewstock
														.setVisibility(View.GONE);
											}
										} else {
											// No lsdt value hides layout_ifnewstock.
											layout_ifnewstock
													.setVisibility(View.GONE);
										}

										// Kept for the trade buttons' price parameter.
										priceparames = company.get(0).getPrice();
										// tradt true with a zero or missing price shows 停牌 on an
										// aa background. True with a price shows 交易中, false shows
										// 休市, and null leaves the flag untouched.
										if (company.get(0).getTradt() != null) {
											if (company.get(0).getTradt()) {
												if (company.get(0).getPrice() != null) {
													if (Double.parseDouble(company
															.get(0).getPrice()) == 0) {
														tradeflag
																.setText("停牌");
														relativelayout
																.setBackgroundColor(getResources()
																		.getColor(
																				R.color.aa));
														layout_head
																.setBackgroundColor(getResources()
																		.getColor(
																				R.color.aa));
													} else {
														tradeflag
																.setText("交易中");
													}
												} else {
													tradeflag.setText("停牌");
													relativelayout
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.aa));
													layout_head
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.aa));
												}
											} else {
												tradeflag.setText("休市");
											}
										}
										if (company.get(0).getChg() != null) {

											// Price, change and ratio all zero are treated as no
											// trade: the quote fields show "--", while the
											// previous close is shown unformatted.
											if (Double.parseDouble(company
													.get(0).getPrice()) == 0
													&& Double.parseDouble(company
															.get(0).getChg()) == 0
													&& Double.parseDouble(company
															.get(0).getRatio()) == 0) {
												tv_detailprice.setText("--");
												tv_detailpercent.setText("--");
												stocksPriceRatio
														.setText("--");
												tv_maxvalue.setText("--");
												tv_minvalue.setText("--");
												tv_historyvalue
														.setText(company
																.get(0)
																.getClosePri()
																+ "");
												tv_todayvalue.setText("--");

												tradeprice.setText("--");
												tradealtitude.setText("--");
												traderatio.setText("--");
											} else {
												// A minus sign in the change picks dbf60 for the
												// header, the scroll view and the labels; a positive
												// change picks f24957. A change of exactly zero
												// keeps the current colours.
												if (company.get(0).getChg()
														.contains("-")) {
													relativelayout
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.dbf60));
													layout_head
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.dbf60));
													tv_industrydetail
															.setTextColor(getResources()
																	.getColor(
																			R.color.dbf60));
													refreshscrollView
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.dbf60));

													textTong.setTextColor(getResources()
															.getColor(
																	R.color.dbf60));
													textRong.setTextColor(getResources()
															.getColor(
																	R.color.dbf60));

												} else if (Double
														.parseDouble(company
																.get(0)
																.getChg()) > 0) {
													relativelayout
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.f24957));
													layout_head
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.f24957));
													tv_industrydetail
															.setTextColor(getResources()
																	.getColor(
																			R.color.f24957));
													refreshscrollView
															.setBackgroundColor(getResources()
																	.getColor(
																			R.color.f24957));

													textTong.setTextColor(getResources()
															.getColor(
																	R.color.f24957));
													textRong.setTextColor(getResources()
															.getColor(
																	R.color.f24957));

												}
												// Values pass through Tools.formatNum, and the ratio
												// gets a percent sign.
												tv_detailprice.setText(Tools
														.formatNum(Double
																.parseDouble(company
																		.get(0)
																		.getPrice())));
												tv_detailpercent.setText(Tools
														.formatNum(Double
																.parseDouble(company
																		.get(0)
																		.getChg())));
												stocksPriceRatio.setText(Tools
														.formatNum(Double
																.parseDouble(company
																		.get(0)
																		.getRatio()))
														+ "%");
												tv_maxvalue
														.setText(Tools
																.formatNum(Double
																		.parseDouble(company
																				.get(0)
																				.getMaxPri())));
												tv_minvalue
														.setText(Tools
																.formatNum(Double
																		.parseDouble(company
																				.get(0)
																				.getMinPri())));
												tv_historyvalue
														.setText(Tools
																.formatNum(Double
																		.parseDouble(company
																				.get(0)
																				.getClosePri())));
												tv_todayvalue
														.setText(Tools
																.formatNum(Double
																		.parseDouble(company
																				.get(0)
																				.getOpenPri())));

												tradeprice.setText(Tools
														.formatNum(Double
																.parseDouble(company
																		.get(0)
																		.getPrice())));
												tradealtitude
														.setText(Tools
																.formatNum(Double
																		.parseDouble(company
																				.get(0)
																				.getChg())));
												traderatio.setText(Tools
														.formatNum(Double
																.parseDouble(company
																		.get(0)
																		.getRatio()))
														+ "%");
											}
										} else {
											// No change value means no quote, so every field shows
											// "--".
											tv_detailprice.setText("--");
											tv_detailpercent.setText("--");
											stocksPriceRatio.setText("--");
											tv_maxvalue.setText("--");
											tv_minvalue.setText("--");
											tv_historyvalue.setText("--");
											tv_todayvalue.setText("--");
											tradeprice.setText("--");
											tradealtitude.setText("--");
											traderatio.setText("--");
										}
									}
								}

							}
						}
					} catch (Exception e) {

					}
				} else {
					myToast.showShort(getResources()
							.getString(R.string.datafail));
				}
			}

			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				myToast.showShort(getResources()
						.getString(R.string.datafail));
			}

			@Override
			public void onFinish() {
				super.onFinish();

				// Ends the pull-to-refresh spinner after success and failure alike.
				refreshscrollView.onRefreshComplete();
			}
		}));
	}

	/**
	 * 添加自选股
	 */
	private void MyAddStockAsyncTask(String url, RequestParams mParams,
			String sessionid) {
		// sessionid becomes the request header before the POST.
		Tools.setHeader(sessionid);
		RequstClient.post(url, mParams, new LoadCacheResponseLoginouthandler(
				IndustyDetailActivity.this, new LoadDatahandler() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(String Json) {
				super.onSuccess(Json);
				if (!"".equals(Json)) {
					try {
						LoginSmsverify obj = JsonTools.jsonStringToObject(
								Json, LoginSmsverify.class);
						// Success needs code "200" and a true message; otherwise the click's flip
						// is undone.
						if (obj.getCode().equals("200") && obj.isMessage()) {
							tv_addstock.setText("取消自选");
							tv_addstock
									.setCompoundDrawablesWithIntrinsicBounds(
											getResources()
													.getDrawable(
															R.drawable.stock_icon_delete),
											null, null, null);
							myToast.showShort("加入成功");
							String stockcodes = "";
							Cursor cursor = null;
							try {
								cursor = dbHelper
										.getReadableDatabase()
										.rawQuery(
												"select * from sortselectstock where userid = ?",
												new String[] { userid });
								// With no row yet, one is inserted holding "CODE,", which already
								// contains the code, so no update follows. With a row, the code is
								// put in front, so "B," becomes "A,B,". Database errors are
								// ignored.
								if (cursor.getCount() > 0) {
									while (cursor.moveToNext()) {
										stockcodes = cursor.getString(2);
									}
								} else {

									stockcodes = SECU_CODE + ",";
									dbHelper.getReadableDatabase().execSQL(
											"insert into sortselectstock values(null,?,?)",
											new String[] { userid,
													stockcodes });
								}

								if (!stockcodes.contains(SECU_CODE)) {

									stockcodes = SECU_CODE + "," + stockcodes;
									ContentValues cValues = new ContentValues();
									cValues.put("secodestring", stockcodes);
									String whereClause = "userid=?";
									String[] whereArgs = { userid };
									dbHelper.getReadableDatabase()
											.update("sortselectstock",
													cValues, whereClause,
													whereArgs);
								}
							} catch (Exception e) {
							} finally {
								if (cursor != null) {
									cursor.close();
								}

							}
						} else {
							isselected = !isselected;
						}
					} catch (Exception e) {
						myToast.showShort(getResources()
								.getString(R.string.datafail));
					}
				}
			}

			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				// A network failure undoes the flip made by the click.
				isselected = !isselected;
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}
		}));

	}

	/**
	 * 获取相关新闻，热门
	 *
	 */
	private void MyHotNewsValueAsyncTask(String url, RequestParams mParams) {

		RequstClient.get(url, mParams, new LoadCacheResponseLoginouthandler(
				IndustyDetailActivity.this, new LoadDatahandler() {
			// The spinner is shown on start and hidden on finish. A non-"200" reply, an empty body
			// or a failure shows the empty hint and hides the more-news link.
			@Override
			public void onStart() {
				super.onStart();
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String Json) {
				super.onSuccess(Json);
				if (!"".equals(Json)) {
					try {
						RespObj obj = JsonTools.jsonStringToObject(Json,
								RespObj.class);
						if (obj.getMessage() != null
								&& obj.getCode().equals("200")) {

							Object object = obj.getMessage();
							String result = JsonTools
									.objectToJsonString(object);
							showHotNews(result);

						} else {
							layout_morenews.setVisibility(View.GONE);
							tv_industrydetailshowflag
									.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {

						layout_morenews.setVisibility(View.GONE);
					}
				} else {
					tv_industrydetailshowflag.setVisibility(View.VISIBLE);
					layout_morenews.setVisibility(View.GONE);

				}

			}

			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				tv_industrydetailshowflag.setVisibility(View.VISIBLE);
				layout_morenews.setVisibility(View.GONE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				progressBar.setVisibility(View.GONE);

			}
		}));

	}

	/**
	 * The same flow for announcements, using pb_announce and the announcement hint.
	 */
	private void MyAnnounceNewsValueAsyncTask(String url, RequestParams mParams) {

		RequstClient.get(url, mParams, new LoadCacheResponseLoginouthandler(
				IndustyDetailActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				pb_announce.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String Json) {
				super.onSuccess(Json);
				if (!"".equals(Json)) {
					try {
						RespObj obj = JsonTools.jsonStringToObject(Json,
								RespObj.class);
						if (obj.getMessage() != null
								&& obj.getCode().equals("200")) {

							Object object = obj.getMessage();
							String result = JsonTools
									.objectToJsonString(object);
							showAnnounceNews(result);

						} else {
							tv_industryannounceshowflag
									.setVisibility(View.VISIBLE);
							layout_morenews.setVisibility(View.GONE);

						}
					} catch (Exception e) {
						tv_industryannounceshowflag
								.setVisibility(View.VISIBLE);
						layout_morenews.setVisibility(View.GONE);
					}
				} else {
					tv_industryannounceshowflag.setVisibility(View.VISIBLE);
					layout_morenews.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				tv_industryannounceshowflag.setVisibility(View.VISIBLE);
				layout_morenews.setVisibility(View.GONE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pb_announce.setVisibility(View.GONE);
			}
		}));

	}

	/**
	 * The same flow for research reports, using pb_report and the report hint.
	 */
	private void MyReportNewsValueAsyncTask(String url, RequestParams mParams) {

		RequstClient.get(url, mParams, new LoadCacheResponseLoginouthandler(
				IndustyDetailActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				pb_report.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String Json) {
				super.onSuccess(Json);
				if (!"".equals(Json)) {
					try {
						RespObj obj = JsonTools.jsonStringToObject(Json,
								RespObj.class);
						if (obj.getMessage() != null
								&& obj.getCode().equals("200")) {

							Object object = obj.getMessage();
							String result = JsonTools
									.objectToJsonString(object);
							showReportNews(result);

						} else {
							tv_industryreportshowflag
									.setVisibility(View.VISIBLE);
							layout_morenews.setVisibility(View.GONE);

						}
					} catch (Exception e) {
						tv_industryreportshowflag
								.setVisibility(View.VISIBLE);
						layout_morenews.setVisibility(View.GONE);
					}
				} else {
					tv_industryreportshowflag.setVisibility(View.VISIBLE);
					layout_morenews.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(String error, String msg) {
				super.onFailure(error, msg);
				tv_industryreportshowflag.setVisibility(View.VISIBLE);
				layout_morenews.setVisibility(View.GONE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pb_report.setVisibility(View.GONE);
			}
		}));

	}
	
	/**
	 * Fills volume, P/E, turnover and market value. Each missing field shows "--"; a missing bean,
	 * another code or an exception sets all four to "--".
	 */
	private void MyIndcatorsAsyncTask(String url,RequestParams params){
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if(!"".equals(t)){
							try {
								RespObj bean = JsonTools.jsonStringToObject(t, RespObj.class);
								if(bean.getMessage() != null && bean.getCode().equals("200")){
									Indcators indcatorsbean = JsonTools.jsonStringToObject(JsonTools.objectToJsonString(bean.getMessage()), Indcators.class);
									if(indcatorsbean != null){
										if(indcatorsbean.getVolume() != null){
											if(indcatorsbean.getVolume() >= 0){
												// Volume is multiplied by 100 and shown in 万 below
												// 10^8, otherwise in 亿. So 350,000 gives 35,000,000,
												// about 3500万, and 2,000,000 gives 200,000,000,
												// about 2亿. A negative volume leaves the text
												// unchanged.
												if(indcatorsbean.getVolume() * 100 < 100000000){
													double result = indcatorsbean.getVolume() * 100/ 10000D;
													tradeNum.setText(String.valueOf(Tools.formatNum(result)) + "万");
												}else{
													double result = indcatorsbean.getVolume() * 100/ 100000000D;
													tradeNum.setText(String.valueOf(Tools.formatNum(result)) + "亿");
												}
											}
										}else{
											tradeNum.setText("--");
										}
										if(indcatorsbean.getPe() != null){
											// A negative P/E shows "--".
											if(indcatorsbean.getPe() >= 0){
												peRatio.setText(String.valueOf(Tools.formatNum(indcatorsbean.getPe().doubleValue())));
											}else{
												peRatio.setText("--");
											}
										}else{
											peRatio.setText("--");
										}
										if(indcatorsbean.getTun() != null){
											// Turnover gets a percent sign with no scaling.
											netAsset.setText(String.valueOf(Tools.formatNum(indcatorsbean.getTun().doubleValue()))+"%");
										}else{
											netAsset.setText("--");
										}
										if(indcatorsbean.getMktCap() != null){
											if(indcatorsbean.getMktCap() >= 0){
												// Market value is shown in units of 10^8, so
												// 12,300,000,000 reads as about 123亿; a negative
												// value shows "--".
												double result = indcatorsbean.getMktCap()/ 100000000D;
												totalMarketValue.setText(String.valueOf(Tools.formatNum(result))+"亿");
											}else{
												totalMarketValue.setText("--");
											}
										}else{
											totalMarketValue.setText("--");
										}
									}else{
										tradeNum.setText("--");
										peRatio.setText("--");
										netAsset.setText("--");
										totalMarketValue.setText("--");
									}
									
								}else{
									tradeNum.setText("--");
									peRatio.setText("--");
									netAsset.setText("--");
									totalMarketValue.setText("--");
								}
							} catch (Exception e) {
								tradeNum.setText("--");
								peRatio.setText("--");
								netAsset.setText("--");
								totalMarketValue.setText("--");
							}
						}else{
							myToast.showShort(getResources().getString(R.string.datafail));
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
					}
					
					@Override
					public void onFailure(String t, String strMsg) {
						super.onFailure(t, strMsg);
						myToast.showShort(getResources().getString(R.string.datafail));
					}
				}));
	}
	/**
	 * 检查公司是否为沪港通、融资融券标的
	 * @param Url
	 * @param params
	 */
	private void CompanyShscCheckAsyncTask(String Url,RequestParams params){
		// Caches the flags for CacheTime, then shows or hides the 通 and 融 markers.
		RequstClient.get(Url, params,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if(!"".equals(t)){
							try {
								RespObj bean = JsonTools.jsonStringToObject(t, RespObj.class);
								Object object = bean.getMessage();
								String code = bean.getCode();
								if(object != null && code.equals("200")){
									CompanyShscCheckBean companyShscCheckBean = JsonTools.jsonStringToObject(JsonTools.objectToJsonString(object), CompanyShscCheckBean.class);
									if(companyShscCheckBean != null){
										systemCache.put(companyShscCheckCache.toString(), companyShscCheckBean, CacheTime);
										showCompanyShscCheckInfo(companyShscCheckBean);
									}
								}
							} catch (Exception e) {
							}
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
					}
					@Override
					public void onFailure(String t, String strMsg) {
						super.onFailure(t, strMsg);
					}
				}));
	}
	
	/**
	 * 查询公司融资融券余额列表
	 * @param Url
	 * @param params
	 */
	private void CompanySmtBalanceList(String Url,RequestParams params){
		// Caches the message as JSON text, not as a list, so cache hits and fresh replies go
		// through the same parser.
		RequstClient.get(Url, params,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						if(!"".equals(t)){
							try {
								RespObj bean = JsonTools.jsonStringToObject(t, RespObj.class);
								Object object = bean.getMessage();
								String code = bean.getCode();
								if(object != null && code.equals("200")){
									String companyBalanceList = JsonTools.objectToJsonString(object);
									if(companyBalanceList != null){
										systemCache.put(companyBalanceListCache.toString(), companyBalanceList, CacheTime);
										showCompanyBalanceList(companyBalanceList);
									}
								}
							} catch (Exception e) {
							}
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
					}
					@Override
					public void onFailure(String t, String strMsg) {
						super.onFailure(t, strMsg);
					}
				}));
	}
	
	/**
	 * 初始化热点、公告、研报数据
	 * 
	 * @param jsonString
	 *            返回具体值
	 */
	private void showHotNews(String jsonString) {
		// Only a non-empty list is cached and shown. An empty or null list shows the empty hint
		// and is not cached, so the next tab tap fetches again.
		Gson gson = new Gson();
		listDetails = gson.fromJson(jsonString, new TypeToken<LinkedList<HotNews>>() {
		}.getType());
		if (listDetails != null && listDetails.size() != 0) {
			systemCache.put(HotNewsCache.toString(), listDetails, CacheTime);
			listNewsAdapter = new ListNewsAdapter(listDetails);
			lv_detailnews.setAdapter(listNewsAdapter);
			tv_industrydetailshowflag.setVisibility(View.GONE);
			layout_morenews.setVisibility(View.VISIBLE);

		} else {
			tv_industrydetailshowflag.setVisibility(View.VISIBLE);
			layout_morenews.setVisibility(View.GONE);
		}
	}

	/**
	 * The same rule for announcements.
	 */
	private void showAnnounceNews(String jsonString) {
		Gson gson = new Gson();
		announceNewslist = gson.fromJson(jsonString, new TypeToken<LinkedList<HotNews>>() {
		}.getType());
		if (announceNewslist != null && announceNewslist.size() != 0) {
			systemCache.put(AnnoucneNewsCache.toString(), announceNewslist, CacheTime);
			listAnnounceNewsAdapter = new ListAnnounceNewsAdapter(announceNewslist);
			lv_announce.setAdapter(listAnnounceNewsAdapter);
			tv_industryannounceshowflag.setVisibility(View.GONE);
			layout_morenews.setVisibility(View.VISIBLE);

		} else {
			tv_industryannounceshowflag.setVisibility(View.VISIBLE);
			layout_morenews.setVisibility(View.GONE);
		}
	}

	/**
	 * The same rule for reports.
	 */
	private void showReportNews(String jsonString) {
		Gson gson = new Gson();
		reportNewslist = gson.fromJson(jsonString, new TypeToken<LinkedList<ReportBean>>() {
		}.getType());
		if (reportNewslist != null && reportNewslist.size() != 0) {
			systemCache.put(ReportNewsCache.toString(), reportNewslist, CacheTime);
			listReportNewsAdapter = new ListReportNewsAdapter(reportNewslist);
			lv_report.setAdapter(listReportNewsAdapter);
			tv_industryreportshowflag.setVisibility(View.GONE);
			layout_morenews.setVisibility(View.VISIBLE);

		} else {
			tv_industryreportshowflag.setVisibility(View.VISIBLE);
			layout_morenews.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestart() {
		// onPause stopped polling, so it is restarted here. Login state is read again because it
		// may have changed while another screen was in front, and the favourites are refreshed for
		// that user.
		super.onRestart();
		// Reset so that the next trade-button tap shows the menu.
		ispopupshow = false;
		stopThread = false;
		RealTimeRefresh();
		SharedPreferences pref = getSharedPreferences("first_login", Context.MODE_PRIVATE);
		loginPhoneNumber = pref.getString("isLoginIn", "");
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isloginuser = true;
			showStockList();
		} else {
			userid = uuid;
			isloginuser = false;
			showLocalStockList();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops sharing, the refresh worker and the local database.
		ShareSDK.stopSDK(this);
		super.onDestroy();
		stopThread = true;
		if (refreshThread != null) {
			refreshThread.interrupt();
			refreshThread = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * 友盟开始统计
	 */
	@Override
	public void onResume() {
		// Shows the all-comments entry from cached data or asks the server. Polling is not started
		// here; only onCreate, onRestart and pull-to-refresh start it.
		super.onResume();
		MobclickAgent.onResume(this);
		if (systemCache.containsKey(CommentCheckCache.toString())) {
			String str = (String) systemCache.get(CommentCheckCache.toString());
			showDetailDatas(str);
		} else {
			CheckStockComment("http://m.stockapp.example/portalmobile/company/earnings/comments/check", SECU_CODE);
		}
	}

	@Override
	public void onPause() {
		// Stops polling whenever the screen leaves the foreground, and cancels any showing toast.
		super.onPause();
		MobclickAgent.onPause(this);
		stopThread = true;
		if (refreshThread != null) {
			refreshThread.interrupt();
			refreshThread = null;
		}
		if (myToast != null) {
			myToast.cancel();
		}
	}

	private void showStockList() {
		// A stored login key other than "app" reads the favourites directly. "app" means no key is
		// stored, so one is fetched first for the saved uid.
		String loginPkey = Tools.getLoginPKey(mcontext);
		if (!loginPkey.equals("app")) {
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);
			MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE, params, loginPkey);
		} else {
			final String uid = Tools.getLoginInfoString(IndustyDetailActivity.this);
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, params, "app", MyCompanyScreenAsyncTask);
		}
	}

	
	private void getNoLoginPkey(final String url, String defaulKey, final String flagString) {
		// The header is set from defaulKey before the request is sent.
		Tools.setHeader(defaulKey);
		// Fetches an anonymous key with no parameters and stores it through Tools.setDisLoginPKey.
		// It then resumes the action named by flagString with that key.
		RequstClient.get(url, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					final RespObj respObj = JsonTools.jsonStringToObject(t, RespObj.class);
					if (respObj != null) {
						if (respObj.getCode().equals("200")) {
							if (respObj.getMessage() != null) {
								Tools.setDisLoginPKey(IndustyDetailActivity.this, respObj.getMessage().toString());
								if (flagString.equals(MyDelStockAsyncTask)) {
									RequestParams delstockrequstparams = new RequestParams();
									delstockrequstparams.put("uid", respObj.getMessage().toString());
									delstockrequstparams.put("code", SECU_CODE);
									delstockrequstparams.put("opt", "-1");
									MyDelStockAsyncTask(Constant.STOCK_UPDATE_SERVICE, delstockrequstparams, respObj
											.getMessage().toString());
								} else if (flagString.equals(MyAddStockAsyncTask)) {
									RequestParams addstockrequstparams = new RequestParams();
									addstockrequstparams.put("uid", respObj.getMessage().toString());
									addstockrequstparams.put("code", SECU_CODE);
									addstockrequstparams.put("opt", "1");
									MyAddStockAsyncTask(Constant.STOCK_UPDATE_SERVICE, addstockrequstparams, respObj
											.getMessage().toString());
								} else if (flagString.equals(MyCompanyScreenAsyncTask)) {
									RequestParams screenparam = new RequestParams();
									screenparam.put("uid", respObj.getMessage().toString());
									MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE, screenparam, respObj
											.getMessage().toString());
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(String t, String strMsg) {
				super.onFailure(t, strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}
	/**
	 * 展示公司是否为沪港通、融资融券标的
	 * @param companyShscCheckBean
	 */
	private void showCompanyShscCheckInfo(CompanyShscCheckBean companyShscCheckBean) {
		
		// shsc true shows the 通 marker, its popup section and divider, and the popup trigger; smt
		// true does the same for 融. False or null hides the marker and its section, but the
		// trigger is only ever shown here, never hidden.
		Boolean shsc = companyShscCheckBean.getShsc();
		Boolean smt = companyShscCheckBean.getSmt();
		if(shsc != null){
			if(shsc){
				textTong.setVisibility(View.VISIBLE);
				layout_shoupopwind.setVisibility(View.VISIBLE);
				layout_tongshow.setVisibility(View.VISIBLE);
				view_show.setVisibility(View.VISIBLE);
			}else{
				textTong.setVisibility(View.GONE);
				layout_tongshow.setVisibility(View.GONE);
				view_show.setVisibility(View.GONE);
			}
		}else{
			textTong.setVisibility(View.GONE);
			layout_tongshow.setVisibility(View.GONE);
			view_show.setVisibility(View.GONE);
		}
		if(smt != null){
			if(smt){
				textRong.setVisibility(View.VISIBLE);
				layout_shoupopwind.setVisibility(View.VISIBLE);
				layout_rongshow.setVisibility(View.VISIBLE);
			}else{
				textRong.setVisibility(View.GONE);
				layout_rongshow.setVisibility(View.GONE);
			}
		}else{
			textRong.setVisibility(View.GONE);
			layout_rongshow.setVisibility(View.GONE);
		}
	}

	// 显示融资融券差额曲线
	private void showCompanyBalanceList(String result) {
		// Parses the balance series, sorts it by ascending date when it arrives newest first, and
		// feeds margintrade_linechar in the popup.
		try {
			Gson gson = new Gson();
			List<CompanyBalanceLongList> listBalances = gson.fromJson(result,
					new TypeToken<List<CompanyBalanceLongList>>() {
					}.getType());
			if (listBalances != null) {
				if (listBalances.size() > 0) {
					int length = listBalances.size();
					CompanyBalanceLongList firstcompanyBalanceLongList = listBalances
							.get(0);
					CompanyBalanceLongList lastcompanyBalanceLongList = listBalances
							.get(length - 1);
					// 日期是降序排列，需要转化
					if (firstcompanyBalanceLongList.getDate() > lastcompanyBalanceLongList
							.getDate()) {
						Collections.sort(listBalances,
								new ComparatorAscLongDateDetail());
					}
					// Re-read after sorting, so first and last are the oldest and the newest
					// entries.
					firstcompanyBalanceLongList = listBalances.get(0);
					lastcompanyBalanceLongList = listBalances.get(length - 1);
					String lastDate = TimeUtils
					.convert2Stringdatenoyear(lastcompanyBalanceLongList
							.getDate());
					// The caption is the newest date, the label and the newest balance in 亿.
					StringBuilder descsb = new StringBuilder(lastDate);
					descsb.append("融资融券差额： ").append(lastcompanyBalanceLongList.getBal())
							.append("亿");
					//显示融资融券差额
					tv_valuecha.setVisibility(View.VISIBLE);
					tv_valuecha.setText(descsb.toString());
					// 获取Y轴的最大值和最小值
					double maxvalue = 0.0, minvalue = firstcompanyBalanceLongList
							.getBal();
					// Max starts at 0 and min at the first balance. For 5.2, 4.8 and 5.6 the range
					// is 4.8 to 5.6, and an all-negative series still tops out at 0.
					for (int i = 0; i < length; i++) {
						CompanyBalanceLongList companyBalanceLongList = listBalances
								.get(i);
						double value = companyBalanceLongList.getBal();
						if (maxvalue < value) {
							maxvalue = value;
						}
						if (minvalue > value) {
							minvalue = value;
						}
					}
					//显示注解说明
					tv_zhujieshow.setVisibility(View.VISIBLE);
					//显示曲线
					margintrade_linechar.setVisibility(View.VISIBLE);
					// 融资融券
					margintrade_linechar.setAxisMarginLeft(Tools.dip2px(
							mcontext, 50.0F));
					// The left margin is 50dp for the y labels and the bottom margin 15dp for the
					// two date labels.
					margintrade_linechar.setAxisMarginRight(0.0F);
					margintrade_linechar.setAxisMarginTop(0.0F);
					margintrade_linechar.setAxisMarginBottom(Tools.dip2px(
							mcontext, 15.0F));
					margintrade_linechar.setMinValue(minvalue);
					margintrade_linechar.setMaxValue(maxvalue);
					margintrade_linechar.setLatitudeFontSize(Tools.sp2px(
							mcontext, 9.0F));
					margintrade_linechar.setlatitudeFontSizeMargine(Tools
							.dip2px(mcontext, 8.0F));

					// X轴显示内容
					String firstxdate = TimeUtils
							.convert2StringdateMM_DD(firstcompanyBalanceLongList
									.getDate());
					String endxdate = TimeUtils
							.convert2StringdateMM_DD(lastcompanyBalanceLongList
									.getDate());

					// Only the first and last dates are labelled on the x axis.
					margintrade_linechar.setFirstxtitle(firstxdate);
					margintrade_linechar.setLastxtitle(endxdate);
					margintrade_linechar.setLineData(listBalances);
					margintrade_linechar.setLinecolor(getResources().getColor(
							R.color.feafb));
					margintrade_linechar.setLinesize(Tools.sp2px(mcontext, 1.0F));
					margintrade_linechar.refresh();
				}
			}
		} catch (Exception e) {
		}
	}

	// 显示本地自选股列表
		private void showLocalStockList() {
			// Anonymous counterpart of showStockList: a stored anonymous key reads the list
			// directly, otherwise one is fetched first.
			String pKey = Tools.getDisLoginPKey(mcontext);
			if (!pKey.equals("app")) {
				RequestParams params = new RequestParams();
				params.put("uid",pKey);
				MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE, params,
						pKey);
			}else{
				// 未登录时统一传入app
				getNoLoginPkey(Constant.ACCESS_RECORD, "app",
						MyCompanyScreenAsyncTask);
			}
		}

	/**
	 * Selections on the combined chart need no handling here; the marker view shows them.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
	}

	@Override
	public void onNothingSelected() {
	}

	/**
	 * Hot news rows show the title and the time without the year. A tap opens NewsActivity with
	 * the item id, industry_sort and typ "301".
	 */
	class ListNewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();
		private List<HotNews> listdata;

		public ListNewsAdapter(List<HotNews> listdata) {
			this.listdata = listdata;
		}

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through ViewHolder tags.
			if (view == null) {
				view = mInflater.inflate(R.layout.industry_detailnews, null);
				holder = new ViewHolder();
				holder.tv_detail_newstitle_item = (TextView) view
						.findViewById(R.id.tv_detail_newstitle_item);
				holder.tv_detail_newstime_item = (TextView) view
						.findViewById(R.id.tv_detail_newstime_item);
				holder.detailnews_layout = (LinearLayout) view
						.findViewById(R.id.detailnews_layout);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				final HotNews hotNews = (HotNews) getItem(pos);
				holder.tv_detail_newstitle_item.setText(hotNews.getTitle());
				// dt is parsed as "yyyy-MM-dd HH:mm" and shown as "MM-dd HH:mm". A parse failure
				// shows a toast, and the row keeps its title but gets no new click action.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				java.util.Date date = sdf.parse(hotNews.getDt());
				SimpleDateFormat sdfnew = new SimpleDateFormat(
						"MM-dd HH:mm");
				holder.tv_detail_newstime_item.setText(sdfnew.format(date));
				holder.detailnews_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intentNews = new Intent(
								IndustyDetailActivity.this,
								NewsActivity.class);
						intentNews.putExtra("id", hotNews.getId());
						intentNews.putExtra("industry_sort", industry_sort);
						intentNews.putExtra("typ", "301");
						startActivity(intentNews);
					}
				});
			} catch (Exception e) {
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			return view;
		}
	}

	/**
	 * Announcement rows show the raw date. A tap opens AnnounceFileActivity with the whole item
	 * when it has a file URL, and shows a toast otherwise.
	 */
	class ListAnnounceNewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();
		private List<HotNews> listdata;

		public ListAnnounceNewsAdapter(List<HotNews> listdata) {
			this.listdata = listdata;
		}

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.industry_detailnews, null);
				holder = new ViewHolder();
				holder.tv_detail_newstitle_item = (TextView) view
						.findViewById(R.id.tv_detail_newstitle_item);
				holder.tv_detail_newstime_item = (TextView) view
						.findViewById(R.id.tv_detail_newstime_item);
				holder.detailnews_layout = (LinearLayout) view
						.findViewById(R.id.detailnews_layout);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				final HotNews hotNews = (HotNews) getItem(pos);
				holder.tv_detail_newstitle_item.setText(hotNews.getTitl());
				holder.tv_detail_newstime_item.setText(hotNews.getDt());
				holder.detailnews_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (hotNews.getAurl() != null) {
							// 公告详情加载公告文件
							Intent intentReport = new Intent(
									IndustyDetailActivity.this,
									AnnounceFileActivity.class);
							intentReport.putExtra("hotnews", hotNews);
							intentReport.putExtra("title", title);
							startActivity(intentReport);
						}else{
							myToast.showShort("该公告暂无公告详情文件");
						}
					}
				});
			} catch (Exception e) {
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			return view;
		}
	}

	/**
	 * Report rows show the title's getSzh text and the report date. A tap opens
	 * ReportDetailActivity with getBio as "code".
	 */
	class ListReportNewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();
		private List<ReportBean> listdata;

		public ListReportNewsAdapter(List<ReportBean> listdata) {
			this.listdata = listdata;
		}

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.industry_detailnews, null);
				holder = new ViewHolder();
				holder.tv_detail_newstitle_item = (TextView) view
						.findViewById(R.id.tv_detail_newstitle_item);
				holder.tv_detail_newstime_item = (TextView) view
						.findViewById(R.id.tv_detail_newstime_item);
				holder.detailnews_layout = (LinearLayout) view
						.findViewById(R.id.detailnews_layout);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				final ReportBean reportBean = (ReportBean) getItem(pos);
				holder.tv_detail_newstitle_item.setText(reportBean.getTitl()
						.getSzh());
				holder.tv_detail_newstime_item.setText(reportBean.getRdt());
				holder.detailnews_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 研报详情
						Intent intentReport = new Intent(
								IndustyDetailActivity.this,
								ReportDetailActivity.class);
						intentReport.putExtra("code", reportBean.getBio());
						startActivity(intentReport);
					}
				});
			} catch (Exception e) {
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			return view;
		}
	}

	// 分红配股
	class ListShareOutAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();
		private List<CompanyBonusBean> listBonusBeans;

		public ListShareOutAdapter(List<CompanyBonusBean> listBonusBeans) {
			this.listBonusBeans = listBonusBeans;
		}

		@Override
		public int getCount() {
			return listBonusBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return listBonusBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(
						R.layout.industry_detailshareoutitem, null);
				holder = new ViewHolder();
				holder.tv_bonusy = (TextView) view.findViewById(R.id.tv_bonusy);
				holder.tv_bonusplan = (TextView) view
						.findViewById(R.id.tv_bonusplan);
				holder.tv_bonusdate = (TextView) view
						.findViewById(R.id.tv_bonusdate);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				CompanyBonusBean companyBonusBean = listBonusBeans.get(pos);
				String plan = companyBonusBean.getPlan();
				if (plan != null) {
					holder.tv_bonusplan.setText(plan);
				}
				Long y = companyBonusBean.getY();
				if (y != null) {
					Calendar calendar = Calendar.getInstance();
					// y is epoch milliseconds; only its calendar year is shown.
					calendar.setTimeInMillis(y);
					holder.tv_bonusy.setText(calendar.get(Calendar.YEAR) + "");
				}
				Long date = companyBonusBean.getDate();
				if (date != null) {
					holder.tv_bonusdate.setText(TimeUtils
							.convert2Stringdate(date.longValue()));
				}
			} catch (Exception e) {
			}
			return view;
		}
	}

	// 股本结构
	class ListsharecapitalAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();
		private List<TitleAndDescBean> listTitleAndDescBeans;

		public ListsharecapitalAdapter(
				List<TitleAndDescBean> listTitleAndDescBeans) {
			this.listTitleAndDescBeans = listTitleAndDescBeans;
		}

		@Override
		public int getCount() {
			return listTitleAndDescBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return listTitleAndDescBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(
						R.layout.industry_detailsharecapitalnews, null);
				holder = new ViewHolder();
				holder.tv_titlecompany = (TextView) view
						.findViewById(R.id.tv_titlecompany);
				holder.tv_desccompany = (TextView) view
						.findViewById(R.id.tv_desccompany);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				TitleAndDescBean titleAndDescBean = listTitleAndDescBeans
						.get(pos);
				holder.tv_titlecompany.setText(titleAndDescBean.getTitle());
				holder.tv_desccompany.setText(titleAndDescBean.getDesc());
			} catch (Exception e) {
			}
			return view;
		}
	}

	// 十大股东
	class ListsharecapitalTenAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();
		private List<CompanyHolderToptenBean> listCompanyHolders;

		public ListsharecapitalTenAdapter(
				List<CompanyHolderToptenBean> listCompanyHolders) {
			this.listCompanyHolders = listCompanyHolders;
		}

		@Override
		public int getCount() {
			return listCompanyHolders.size();
		}

		@Override
		public Object getItem(int position) {
			return listCompanyHolders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(
						R.layout.industry_detailsharecapitaltennews, null);
				holder = new ViewHolder();
				holder.tv_companytoptenname = (TextView) view
						.findViewById(R.id.tv_companytoptenname);
				holder.tv_companytoptenratio = (TextView) view
						.findViewById(R.id.tv_companytoptenratio);
				holder.tv_companytoptenchange = (TextView) view
						.findViewById(R.id.tv_companytoptenchange);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				CompanyHolderToptenBean companyHolderToptenBean = listCompanyHolders
						.get(pos);
				String name = companyHolderToptenBean.getName();
				if (name != null) {
					holder.tv_companytoptenname.setText(name);
				}
				Double ratio = companyHolderToptenBean.getRatio();
				if (ratio != null) {
					String ratioString = Tools.format(ratio.doubleValue()) + "%";
					holder.tv_companytoptenratio.setText(ratioString);
				}
				String change = companyHolderToptenBean.getChange();
				if (change != null) {
					holder.tv_companytoptenchange.setText(change);
				}
			} catch (Exception e) {
			}
			return view;
		}
	}

	/**
	 * Size callback for Tools.OnGetViewSize that stores the reported width.
	 */
	class MyViewSize implements Tools.OnGetViewSize {
		@Override
		public void getSize(int height, int width) {
			viewWidth = width;
		}
	}

	/**
	 * One holder type shared by all the adapters; each fills only the fields its own row layout
	 * has.
	 */
	public static class ViewHolder {
		LinearLayout detailnews_layout;
		LinearLayout layout_analysts;
		TextView tv_bonusdate;
		TextView tv_bonusplan;
		TextView tv_bonusy;
		TextView tv_companytoptenchange;
		TextView tv_companytoptenname;
		TextView tv_companytoptenratio;
		TextView tv_desccompany;
		TextView tv_detail_newstime_item;
		TextView tv_detail_newstitle_item;
		TextView tv_month;
		TextView tv_negative;
		TextView tv_positive;
		TextView tv_titlecompany;
	}
    
}
