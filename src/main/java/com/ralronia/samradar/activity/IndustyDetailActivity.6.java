package com.ralronia.samradar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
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
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.view.MarginTradingLineChar;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.widgets.MyMarkerView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * Silences lint's JavascriptInterface check for this class, which turns on JavaScript in
 * stock_webview.
 */
@SuppressLint("JavascriptInterface")
public class IndustyDetailActivity extends Activity implements View.OnClickListener,
        OnChartValueSelectedListener {
    TextView tv_back;// 头
    private TextView tv_industrydetail;
    private SystemCache systemCache;
    TextView tv_detailprice, tv_detailpercent, tv_maxvalue, tv_minvalue, tv_historyvalue,
            tv_todayvalue;

    // 股票详情信息
    private TextView tradeNum, peRatio, netAsset, totalMarketValue, stocksPriceRatio;
    // 股票名称和代码和自选按钮
    private TextView stocksName, stocksCode;
    private LinearLayout btCareStocks;

    private RelativeLayout layout_commentscheck, layout_head;// 点评全部
    private LinearLayout layout_showflag, layout_shoupopwind;
    private RelativeLayout layout_tradeflag;// 交易提示
    private PopupWindow mPopupWindow;
    private Button bt_closepopuwindow;
    private MyToast myToast;
    private LinearLayout layout_share;// 分享

    /** 交易提示信息 */
    private TextView tradeflag, tradeprice, tradealtitude, traderatio;// 交易

    private LinearLayout layout_stock_transfaction;// 资金进出切换layout
    private TextView textTong, textRong;// 切换datanum
    private LinearLayout layout_tongshow, layout_rongshow;// 资金操作layout

    private MarginTradingLineChar margintrade_linechar;

    private View view_show;
    private TextView tv_zhujieshow, tv_valuecha;// 注解：

    /** 新闻、公告、研报切换 */
    private TextView tv_announce, tv_news, tv_report;
    private View framelayout_news, framelayout_report, framelayout_announce;
    MyListView lv_announce, lv_report;

    private LinearLayout layout_show, layout_ifnewstock;

    /** 新闻信息 */
    private ProgressBar progressBar, pb_announce, pb_report;// 新闻加载
    MyListView lv_detailnews;
    LinearLayout layout_morenews;

    TextView tv_maxvaluetitle, tv_minvaluetitle, tv_historyvaluetitle, tv_todayvaluetitle;

    TextView stocks_trade_numtitle, stocks_net_assettitle, stocks_pe_ratiotitle,
            stocks_total_market_valuetitle;

    private TextView tv_addstock;
    private RelativeLayout relativelayout;

    private LinearLayout layout_jiankuang;
    private WebView stock_webview;
    PullToRefreshScrollView refreshscrollView;
    ScrollView scrollView;

    private TextView tv_survey;
    private LinearLayout layout_survey;
    private TextView tv_zhitoudetailsurvey, tv_zhitoujiankuang;

    // 综合评级
    private RelativeLayout layout_cepingdetail;
    private LinearLayout layout_cepingshowlinetitle;
    private TextView tv_toptenshowtitle, tv_fundshowtitle;
    private RelativeLayout layout_ceping;
    private LinearLayout ll_stockdetail_fundbarhint;

    // 行业分布和显示flag
    private LinearLayout layout_yewufenbuview, layout_fundstockratio;
    private HorizontalBarChart dailychart, weekchart;
    private PieChart fundpiechart;
    private BarChart fundbarchart;

    // 个股权茅--总排名和总分和排名和动态图
    private RelativeLayout layout_comparetitle;
    private TextView tv_totalrank, tv_ranking;
    private TextView tv_compare_title, tv_companyevaluationcompanysuggest, tv_xiangpingpicture;
    private CombinedChart detailcombchart;

    // 个股权茅
    private LinearLayout layout_geguquanmao, layout_gegushiijian;
    private LinearLayout layout_geguquanmaoshow, layout_geguquanmaoview, layout_thinginfo;
    private LinearLayout layout_companyevaluationtotalevent;

    private TextView tv_countgeguquanmao, tv_totaleventscore;

    private LinearLayout layout_companysummary, layout_companyholdertoper,
            layout_companyincomemain, layout_companybonus;
    private TextView tv_companysummaryname, tv_companysummaryipodate, tv_pubPrice,
            tv_companypubamt, tv_companypubArea, tv_companydesc, tv_companyshareupt;

    private RelativeLayout layout_companycaptiallatest;
    private LinearLayout layout_companycaptialmain;

    private TextView tv_industrydetailshowflag, tv_industryreportshowflag,
            tv_industryannounceshowflag;
    private MyListView lv_fenhongpeisong, lv_zuyingzucheng, lv_jijinchigu, lv_sharecapital,
            lv_tenpopularshare;
    private Typeface tf;
    private Context mcontext;

    /**
     * Worker for live price updates; it is interrupted and set to null on every pull-to-refresh
     * before a new one is started.
     */
    private Thread refreshThread;
    /**
     * Raised by onRefresh to tell the running refreshThread to finish, then lowered again before
     * the next RealTimeRefresh.
     */
    private boolean stopThread;
    MyDatabaseHelper dbHelper;

    /**
     * Looks up every view and sets up the charts, WebView, list views and the popup for fund
     * flows. It must run after the content view is set; otherwise findViewById returns null and
     * the first setter throws. mcontext is read during setup, so it must be assigned first.
     */
    private void initView() {

        tv_ranking = (TextView) findViewById(R.id.tv_ranking);
        tv_totalrank = (TextView) findViewById(R.id.tv_totalrank);


        /** 注解和板块的布局 */
        layout_yewufenbuview = (LinearLayout) findViewById(R.id.layout_yewufenbuview);
        dailychart = (HorizontalBarChart) findViewById(R.id.dailychart);
        weekchart = (HorizontalBarChart) findViewById(R.id.weekchart);
        // 初始化dailychart
        dailychart.setTouchEnabled(false);// 设置是否可以触摸
        dailychart.setDrawBarShadow(false);
        dailychart.setDrawValueAboveBar(true);
        dailychart.setDescription("");// 数据描述
        dailychart.setDrawGridBackground(false);
        dailychart.getLegend().setEnabled(false);

        // createFromAsset throws a RuntimeException if the font file is not in assets, which stops
        // initView halfway.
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
        // Slices are labelled as shares of the total; for values 30 and 10 the labels read 75% and
        // 25%.
        fundpiechart.setUsePercentValues(true);
        fundpiechart.setDescription("");
        fundpiechart.setExtraOffsets(5, 10, 5, 5);
        fundpiechart.setDragDecelerationFrictionCoef(0.95f);
        // Same rule as above: OpenSans-Light.ttf must be present in assets.
        fundpiechart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(),
                "OpenSans-Light.ttf"));
        fundpiechart.setCenterText(generateCenterSpannableText());
        fundpiechart.setDrawHoleEnabled(true);
        fundpiechart.setHoleColorTransparent(true);
        fundpiechart.setTransparentCircleColor(Color.WHITE);
        fundpiechart.setTransparentCircleAlpha(110);
        // Radii are percentages of the pie radius. The hole takes 58% and the translucent ring
        // reaches 61%, leaving a 3% band drawn in white at alpha 110 of 255, about 43% opaque.
        fundpiechart.setHoleRadius(58f);
        fundpiechart.setTransparentCircleRadius(61f);
        fundpiechart.setDrawCenterText(true);
        // Angle 0 starts the first slice at the three o'clock position. With rotation disabled
        // below, this stays fixed.
        fundpiechart.setRotationAngle(0);
        fundpiechart.setRotationEnabled(false);
        fundpiechart.setHighlightPerTapEnabled(false);
        // Pie, bar and horizontal bar animations start here during setup, so they run when the
        // screen is first built rather than when data arrives.
        fundpiechart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        fundpiechart.setDrawSliceText(false);
        fundpiechart.getLegend().setEnabled(false);

        // 个股权茅--柱状图
        fundbarchart = (BarChart) findViewById(R.id.fundbarchart);
        fundbarchart.setDescription("");
        // Touch, drag and scale are all off; the chart is display only.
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
        // The list views share one rule: no divider lines between rows; the item layouts draw any
        // separators themselves.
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
        // Every clickable view here routes to this activity's onClick, so new click targets need a
        // matching case there.
        layout_cepingdetail.setOnClickListener(this);

        layout_jiankuang = (LinearLayout) findViewById(R.id.layout_jiankuang);
        tv_todayvaluetitle = (TextView) findViewById(R.id.tv_todayvaluetitle);
        // Titles are set in code, replacing whatever text the layout declares for these fields.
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

        // Built on the application context, so the helper does not keep a reference to this
        // activity.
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
        // The inner ScrollView is kept so the page can be scrolled directly, apart from the
        // pull-to-refresh wrapper.
        scrollView = refreshscrollView.getRefreshableView();
        refreshscrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        Tools.showScrollRefreshView(refreshscrollView);
        refreshscrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Only pull-down mode is set, so the header check confirms the refresh came from
                // the top before restarting the live refresh.
                if (refreshView.isHeaderShown()) {
                    // The stop flag is raised before interrupting, so the running refresh loop
                    // sees both signals; it is cleared again only after the old thread reference
                    // is dropped, just before RealTimeRefresh starts the next cycle.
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
        stock_webview.getSettings().setJavaScriptEnabled(true);

        // The WebView always fetches from the network and never serves cached pages, so each load
        // shows current content.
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
        // Uses the framework ids text1 and text2, so the activity layout must declare the two
        // toggle labels with exactly these ids.
        textTong = (TextView) findViewById(android.R.id.text1);// 通
        textRong = (TextView) findViewById(android.R.id.text2);// 融

        View popupwindowView = getLayoutInflater().inflate(R.layout.industrytr_popuwindow, null);
        // Full-screen and focusable, so the popup takes key events while it is shown. Outside
        // touches are turned off at the next lines, and since the popup covers the whole screen,
        // it is closed only through its own views.
        mPopupWindow = new PopupWindow(popupwindowView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        // PopupWindow only answers the back key when it has a background drawable. An empty
        // BitmapDrawable gives it one without drawing anything.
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

        detailcombchart = (CombinedChart) findViewById(R.id.detailcombchart);
        detailcombchart.setDescription("");
        detailcombchart.setOnChartValueSelectedListener(this);
        // Value labels are drawn only while fewer than 60 entries are visible; denser data shows
        // bars and lines without numbers.
        detailcombchart.setMaxVisibleValueCount(60);
        // Touch stays on so taps can highlight values for onValueSelected and the marker view.
        // Dragging, scaling and pinch zoom are off, so the chart itself never moves.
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

        // The marker is bound to detailcombchart and pops up over the highlighted entry.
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

  }
