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

/**
 * This screen handles its own view clicks and chart value selection. The annotation only silences
 * the lint check; it changes nothing at run time.
 */
@SuppressLint("JavascriptInterface") public class IndustyDetailActivity
    extends Activity
    implements View.OnClickListener, OnChartValueSelectedListener
{
    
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
    TextView tv_detailprice, tv_detailpercent, tv_todayvalue, tv_historyvalue, tv_maxvalue,
        tv_minvalue;
    LinkedList<HotNews> listDetails;// 新闻
    LinkedList<HotNews> announceNewslist;
    // 研报
    LinkedList<ReportBean> reportNewslist;
    ListNewsAdapter listNewsAdapter;
    ListAnnounceNewsAdapter listAnnounceNewsAdapter;
    ListReportNewsAdapter listReportNewsAdapter;
    List<SearchValue> listSearchValues;
    List<CompanyRtdata> companyRtdatas;
    String industry_code, title;
    String industry_sort;
    /**
     * This list is created up front, unlike the lists above, which stay null until they are
     * assigned.
     */
    List<Integer> listclickdata = new ArrayList<Integer>();
    
    boolean analysisflag = false, isloginuser = false;
    /**
     * This field starts as an empty string rather than null.
     */
    private String lineFlag = "";
    private boolean isselected = false;
    int viewWidth = 0;
    private SystemCache systemCache;
    /**
     * Each cache key is the INDUSTRYDETAILACTIVITY text followed by a suffix, for example
     * "IndustryDetailActivityhostNewsCache". Keys stay distinct only while the suffixes differ.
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
    private Context mcontext;
    private TextView tv_industrydetail;// 行业明细
    private TextView tv_news, tv_announce, tv_report, tv_industrydetailshowflag,
        tv_industryannounceshowflag, tv_industryreportshowflag, tv_zhitoudetailsurvey;// 新闻
    private View framelayout_news, framelayout_announce, framelayout_report;
    private RelativeLayout layout_head;
    private RelativeLayout relativelayout;
    private View view_show;
    private RelativeLayout layout_commentscheck;
    /**
     * The array holds nine color resource ids, in this order.
     */
    final int[] COLORDATE = { R.color.first, R.color.second, R.color.third, R.color.fourth,
                             R.color.fifth, R.color.sixth, R.color.seventh, R.color.eighth,
                             R.color.nineth };
    private WebView stock_webview;
    private String SECU_CODE;
    private Typeface tf;
    /**
     * The value is 60 * 5 = 300.
     */
    private final int CacheTime = 60 * 5;
    private String sleepTime;
    private String priceparames;
    private Button bt_closepopuwindow;
    private ProgressBar progressBar;
    int index = 0;
    private MyApplication myApplicationData;
    String loginPhoneNumber;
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
    private PopupWindow popupWindow;
    private int ScrollY = 0;
    private int Click_flag = 0;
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
     * These flags are static, so every instance of this activity shares them, and they keep their
     * values after an instance is gone.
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
            // Only what == 21 is handled; every other message is dropped silently.
            switch(msg.what)
            {
                case 21:
                    RequestParams requestParams4 = new RequestParams();
                    // SECU_CODE is read when the message is handled, not when it is sent, so the
                    // latest code is the one requested.
                    requestParams4.put("secu_code", SECU_CODE);
                    MyStockValueAsyncTask("http://m.portal.example/portalmobile/company/status.json",
                        requestParams4);
                    break;
            }
        }
        
    };
    private Thread refreshThread;
    String industry_name;
    private MyToast myToast;
    private String MyDelStockAsyncTask = "MyDelStockAsyncTask";
    private String MyAddStockAsyncTask = "MyAddStockAsyncTask";
    private String MyCompanyScreenAsyncTask = "MyCompanyScreenAsyncTask";
    private TextView tv_addstock;
    private LinearLayout btCareStocks;
    /**
     * The map starts empty and is keyed by Integer.
     */
    private Map<Integer,String > mapRefresh = new HashMap<Integer, String>();
    private boolean stopThread = false;
    /**
     * These keys follow the same rule as the ones above: the shared prefix plus a distinct suffix.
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
    private boolean isclickevaluatn = false;
    MyDatabaseHelper dbHelper;
    private final String INCOMEMAIN = "incomemain";
    private final String YEWULOCATION = "yewulocation";
    private boolean fragmentrefresh;
    // Reloads all data every sleepTime seconds during trading hours;
    // outside them it reloads once and stops.
    private Runnable refreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // stopThread is only ever set to true in the code shown, so once the loop exits, the
            // thread does not resume.
            while (!stopThread)
            {
                try
                {
                    Calendar calendar = Calendar.getInstance();
                    if (!TimeUtils.isWeekend(calendar) && TimeUtils.isWorktime(calendar))
                    {
                        // The flag is tested again here so a stop that was set after the while
                        // test skips this reload.
                        if (!stopThread)
                        {
                            AsyncTaskAll();
                        }
                        
                    }
                    else
                    {
                        // Outside trading hours the data is loaded once and the loop is told to
                        // stop. It still sleeps one full interval before the while test sees the
                        // flag.
                        AsyncTaskAll();
                        stopThread = true;
                    }
                    
                    // sleepTime is a whole number of seconds held as text; for example, "30" waits
                    // 30000 ms. If it is null or not numeric, parseInt throws, the catch below
                    // sets stopThread, and polling ends for good. The sleep comes after the
                    // reload, so the first reload runs as soon as the thread starts.
                    Thread.sleep(Integer.parseInt(sleepTime) * 1000);
                    
                }
                catch (Exception e)
                {
                    // Any failure ends the loop rather than retrying, including an interrupt
                    // during the sleep, so a thread stopped this way never reloads again.
                    stopThread = true;
                }
                
            }
        }
        
    };
    
}
