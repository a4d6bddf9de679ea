package com.ralronia.samradar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyEvaluationCsfsuggDailyBean;
import com.ralronia.samradar.javaBean.CompanyEvaluationSummaryBean;
import com.ralronia.samradar.javaBean.CompanyEvaluatnPriceBean;
import com.ralronia.samradar.javaBean.CompanyIncomeMainBean;
import com.ralronia.samradar.javaBean.CompanyShscCheckBean;
import com.ralronia.samradar.javaBean.CompanyTotalView;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.javaBean.IndustryDetail;
import com.ralronia.samradar.javaBean.Ranking;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class IndustyDetailActivity extends Activity implements View.OnClickListener, OnChartValueSelectedListener {
    public static boolean ISANNOUNCE = false;
    private String SECU_CODE;
    private boolean fragmentrefresh;
    String industry_sort;
    private Context mcontext;//上下文
    private MyApplication myApplicationData;
    LinearLayout layout_morenews;
    private LinearLayout layout_show;
    private LinearLayout layout_showflag;
    private RelativeLayout layout_tradeflag;
    private LinearLayout layout_yewufenbuview;
    LinkedList<HotNews> listDetails;
    ListNewsAdapter listNewsAdapter;
    MyListView lv_detailnews;
    private Thread refreshThread;
    ScrollView scrollView;
    private String sleepTime;
    private WebView stock_webview;
    private TextView stocksCode;
    private TextView stocksName;
    private SystemCache systemCache;
    String title;
    private String lineFlag = "";
    private StringBuilder HotNewsCache;  //热点新闻缓存key
    private StringBuilder AnnoucneNewsCache; //最新公告缓存key
    private StringBuilder ReportNewsCache;//最新研报缓存key
    private StringBuilder ReportNewsCountCache;
    private StringBuilder CommentCheckCache;
    int index;
    private int ScrollY;
    private Handler myHandler;
    private StringBuilder companyShscCheckCache;
    private StringBuilder companyBalanceListCache;

    private Map<Integer, String> mapRefresh;

    private StringBuilder CompanySummaryCache;
    private StringBuilder CompanyHolderToperCache;
    private StringBuilder FundStockRatioCache;
    private StringBuilder CompanyIncomeMainCache;
    private StringBuilder CompanyBonusCache;
    private StringBuilder CompanyCapitalFlowsLatestCache;
    private StringBuilder CompanyCapitalFlowsMainCache;
    private StringBuilder CompanyEvaluationTotalViewCache;
    private StringBuilder CompanyEvaluationTotalEventCache;
    private StringBuilder CompanyEvaluationCSfDailyCache;
    private Runnable refreshRunnable;
    boolean isloginuser=false;
    String userid;
    String loginPhoneNumber;
    String uuid;
    private TextView tv_ranking;
    private TextView tv_totalrank;

    private boolean stopThread;//停止线程标志

    class MyObject {

        @JavascriptInterface
        public void showDataDeatil(String url){
            Intent intent = new Intent(IndustyDetailActivity.this, StockDataDeatilActivity.class);
            intent.putExtra("name", title+stocksCode.getText());
            intent.putExtra("price", tv_detailprice.getText());
            intent.putExtra("altitude", stocksPriceRatio.getText());
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.industry_detail);
        mcontext = this;
        lineFlag="净利";
        ISANNOUNCE=false;
        initView();
        initmPopupWindowView();
        Intent intent = getIntent();
        if(intent.getBooleanExtra("flag", false)){
            StockBean stockBean=(StockBean) intent.getSerializableExtra("industry");
            SECU_CODE=stockBean.getSecu();
            title=stockBean.getName();
        }else{
            IndustryDetail industryDetail = (IndustryDetail) intent.getSerializableExtra("industry");
            SECU_CODE=industryDetail.getSecu();
            title=industryDetail.getName().getSzh();
        }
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
        stocksCode.setText("("+SECU_CODE.split( "_")[0]+")");
        industry_sort=intent.getStringExtra("industry_sort");
        fragmentrefresh=intent.getBooleanExtra("fragmentrefresh", false);
        myApplicationData=(MyApplication) getApplication();
        myApplicationData.setIsfragmentfresh(false);
        uuid=myApplicationData.getUuid();
        mapRefresh=myApplicationData.getMapRefresh();
        SharedPreferences sharedPreferences = getSharedPreferences("first_login", Context.MODE_PRIVATE);
        loginPhoneNumber = sharedPreferences.getString("isLoginIn", "");
        if (!"".equals(loginPhoneNumber)) {
            userid=loginPhoneNumber;
            isloginuser=true;
            showStockList();

        }else{
            userid=uuid;
            isloginuser=false;
            showLocalStockList();
        }

        stopThread=false;

        RealTimeRefresh();

        RequestParams params = new RequestParams();
        params.put("code", SECU_CODE);
        MyIndcatorsAsyncTask(Constant.COMPANY_INDCATORS, params);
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

            String jsonString=(String)systemCache.get(companyBalanceListCache.toString());
            if (jsonString != null) {
                showCompanyBalanceList(jsonString);
            }
        }else {
            CompanySmtBalanceList(Constant.COMPANY_SMT_BALANCE_LIST, params);
        }
        // 请求热点新闻
        if (systemCache.containsKey(HotNewsCache.toString())) {
            try {
                listDetails = (LinkedList<HotNews>) systemCache
                        .get(HotNewsCache.toString());
                listNewsAdapter = new ListNewsAdapter(listDetails);
                lv_detailnews.setAdapter(listNewsAdapter);
                layout_morenews.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        } else {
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

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                }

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
                return false;
            }
        });
        String series = myApplicationData.getSeries();
        if(!"off".equals(series)){
            stock_webview.setVisibility(View.VISIBLE);
            String code=SECU_CODE.split("_")[0];
            stock_webview.addJavascriptInterface(new MyObject(), "myStockObj");
            stock_webview.loadUrl("http://m.portal.example/stock/chart?secu="+code);
            stock_webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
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
                    stock_webview.setVisibility(View.GONE);
                }

            });
        }else{
            stock_webview.setVisibility(View.GONE);
        }
        RequestParams requestParams=new RequestParams();
        requestParams.put("secu_code",SECU_CODE);
        MyRankAsyncTask("http://m.portal.example/portalmobile/industry/ranking.json", requestParams);
        if (systemCache.containsKey(CompanyIncomeMainCache.toString())) {
            List<CompanyIncomeMainBean> companyIncomeMainBean = (List<CompanyIncomeMainBean>) systemCache
                    .get(CompanyIncomeMainCache.toString());

            if (companyIncomeMainBean != null) {
                setTextViewYeWuInfos(companyIncomeMainBean,layout_yewufenbuview);
            }
        }else {
            MyCompanyIncomeMainAsyncTask("http://m.portal.example/portalmobile/company/income/main", params,"yewulocation");
        }
        MyCompanyEvaluatnPriceAsyncTask("http://m.portal.example/portalmobile/company/evaluatn/price", params);
        MyCompanyEvaluationSummaryAsyncTask("http://m.portal.example/portalmobile/company/evaluation/summary", params);
        if (systemCache.containsKey(CompanyEvaluationCSfDailyCache.toString())) {
            List<CompanyEvaluationCsfsuggDailyBean> FundStockRatioBean = (List<CompanyEvaluationCsfsuggDailyBean>) systemCache
                    .get(CompanyEvaluationCSfDailyCache.toString());
            if (FundStockRatioBean != null) {
                showCompanyEvaluationCSfDaily(FundStockRatioBean);
            }
        }else {
            MyCompanyEvaluatonCsfsuggDailyAsyncTask("http://m.portal.example/portalmobile/company/evaluation/csfsugg/daily", params);
        }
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
        PushAgent.getInstance(this).onAppStart();

    }


    /**
     * 实时刷新数据，添加任务集
     */
    private void RealTimeRefresh(){
        if(mcontext!=null){
            if(Tools.isWifiConnected(mcontext)){
                int position=mcontext.getSharedPreferences("refreshRate", Context.MODE_PRIVATE).getInt("wifiRefresh", 1);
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
                stopThread=true;
                if(refreshThread!=null){//线程不为空时
                    refreshThread.interrupt();
                    refreshThread=null;
                }else{
                    AsyncTaskAll();
                }

            }


        }else{
            AsyncTaskAll();
        }

    }
    /**
     * 执行异步任务，调用任务集
     */
    private void AsyncTaskAll(){
        Message msg=new Message();
        msg.what=21;
        myHandler.sendMessage(msg);

    }
    /*行业里面的排名*/
    private void MyRankAsyncTask(String url, RequestParams params){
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
                        RespObj respObj = JsonTools.jsonStringToObject(
                                jsonString, RespObj.class);
                        if (respObj.getMessage()!=null&&respObj.getCode().equals("200")) {
                            Ranking ranking=
                                    JsonTools.jsonStringToObject
                                            (JsonTools.objectToJsonString(respObj.getMessage())
                                                    , Ranking.class);
                            if(ranking!=null){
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
                    if (respObj.getCode().equals("200") && respObj.getMessage()!=null) {
                        try {
                            String jsonString1=JsonTools.objectToJsonString(respObj.getMessage());
                            CompanyEvaluatnPriceBean companyEvaluatnPriceBean =
                                    JsonTools.jsonStringToObject(jsonString1,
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
                            String jsonString1=JsonTools.objectToJsonString(respObj.getMessage());
                            CompanyEvaluationSummaryBean companyEvaluatnPriceBean =
                                    JsonTools.jsonStringToObject(jsonString1,
                                            CompanyEvaluationSummaryBean.class);
                            showCompanyEvaluationSummary(companyEvaluatnPriceBean);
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

    
}
