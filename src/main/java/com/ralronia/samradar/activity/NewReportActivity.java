/*
 * Shows a paged list of research reports for the code passed in the intent, fetched either by
 * stock code or, when the "isCombination" extra is set, by combination id from a different
 * endpoint. The first page loads in onCreate; pulling down resets the offset to 0 and reloads, and
 * pulling up requests the next page from the current offset. Both request paths share reportStart
 * and showNewReportDatas: a non-empty page is appended to showNewReportDatas, a response at offset
 * 0 replaces it, and each non-empty page advances reportStart by count. Tapping a row opens the
 * report body by its bio value, or shows a toast when the report has none.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.adapter.NewReportAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.dao.ReportParser;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.ReportBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.LinkedList;

/**
 * 研报列表页
 */

public class NewReportActivity extends Activity {

    private static boolean IS_REFRESH = false;
    /**
     * Static, so it outlives this instance; onCreate sets it back to true, and a pull-up that
     * returns an empty page sets it to false.
     */
    public static boolean ISCONTINUELOAD = true;
    /**
     * Static and set back to true in onCreate, so the adapter is attached to the pull-to-refresh
     * view again only on the first non-empty initial-load response of each instance.
     */
    public static boolean ISFIRST = true;
    private ListView actualListView;
    private PullToRefreshListView listview;
    private Handler handler;
    private NewReportAdapter adapter;
    private MyToast myToast;
    private String stockCode;
    private ProgressBar pb_reportlist;
    private LinkedList<ReportBean> showNewReportDatas = new LinkedList<ReportBean>();
    private ReportParser parser = new ReportParser();
    /**
     * Page size, sent as the "limit" parameter and added to reportStart after each non-empty page.
     */
    public int count = 20;
    private int STOCKS_PAGE = 1;
    /**
     * Holds only the most recently parsed page; the accumulated rows are in showNewReportDatas.
     */
    private LinkedList<ReportBean> list = new LinkedList<ReportBean>();
    /**
     * Picks both the endpoint and the parameter name, "id" for a combination and "code" otherwise.
     */
    private boolean isCombination = false;
    /**
     * Offset sent as "start". For example, the first page of 20 moves it from 0 to 20, so a
     * pull-up then asks for start=20, and a pull-down sets it back to 0.
     */
    private int reportStart = 0;//研报开始加载数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_new_report);
        handler = new Handler();
        stockCode = getIntent().getStringExtra("code");
        isCombination = getIntent().getBooleanExtra("isCombination", false);
        // The static flags would otherwise keep the values left by an earlier instance of this
        // screen.
        ISFIRST = true;
        ISCONTINUELOAD = true;
        initTitle();
        initView();
        init();
        // Starting at 0 makes the first successful response clear the list before filling it.
        reportStart = 0;
        initData(reportStart + "", count + "");
        PushAgent.getInstance(this).onAppStart();
    }

    private void init() {
        showNewReportDatas.clear();
    }

    //初始化数据
    private void initData(String reportStart, String rep_count) {
        // Both branches send the same start and limit and differ only in the key for stockCode and
        // the URL.
        if (isCombination) {
            RequestParams params = new RequestParams();
            params.put("id", stockCode);
            params.put("start", reportStart);
            params.put("limit", rep_count);
            MyNewReportAsyncTask(Constant.COMBINATION_BASE_REPORT, params);
        } else {
            RequestParams params = new RequestParams();
            params.put("code", stockCode);
            params.put("start", reportStart);
            params.put("limit", rep_count);
            MyNewReportAsyncTask(Constant.COMPANY_REPORT, params);
        }
    }

    //UP初始化数据
    private void initupData(String reportStart, String rep_count) {
        // Builds the same parameters as initData but sends them through the load-more handler,
        // which reports an empty page as the end of the data.
        if (isCombination) {
            RequestParams params = new RequestParams();
            params.put("id", stockCode);
            params.put("start", reportStart);
            params.put("limit", rep_count);
            MyNewReportUpAsyncTask(Constant.COMBINATION_BASE_REPORT, params);
        } else {
            RequestParams params = new RequestParams();
            params.put("code", stockCode);
            params.put("start", reportStart);
            params.put("limit", rep_count);
            MyNewReportUpAsyncTask(Constant.COMPANY_REPORT, params);
        }
    }

    private void initTitle() {
        MySearchTitle title = (MySearchTitle) findViewById(R.id.screen_new_report_title);
        title.setLeftLayoutImg(R.drawable.navigation_bar_icon_back);
        title.setSingleTextTtile("研报");
        title.setShowOrHideRightBtn(false);
        title.setLeftLayoutListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void initView() {
        myToast = new MyToast(this);
        listview = (PullToRefreshListView) findViewById(R.id.stocks_new_report_listview);
        // BOTH enables pull-down and pull-up, which onRefresh tells apart through the current mode.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        pb_reportlist = (ProgressBar) findViewById(R.id.pb_reportlist);
        adapter = new NewReportAdapter(this);
        adapter.setList(showNewReportDatas);
        actualListView = listview.getRefreshableView();
        actualListView.setDivider(null);
        actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        actualListView.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The click position counts the pull-to-refresh header row placed before the data,
                // so one is subtracted to index the adapter.
                ReportBean bean = (ReportBean) adapter.getItem(position - 1);
                // The literal string "null" and the empty string both count as a report without a
                // body, so no detail screen is opened.
                if (!("null".equals(bean.getBio())) && !("".equals(bean.getBio()))) {
                    Intent intent = new Intent(NewReportActivity.this, ReportDetailActivity.class);
                    intent.putExtra("code", bean.getBio());
                    startActivity(intent);
                } else {
                    myToast.showShort("暂未收录该研报正文");
                }
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A mode that shows the header loading layout means the user pulled down, which
                // restarts from offset 0; otherwise the pull was from the bottom.
                if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
                    Tools.showRefreshView(listview);
                    reportStart = 0;
                    initData(reportStart + "", count + "");
                } else {
                    Tools.showRefreshView(listview);
                    // Uses the offset left by the last non-empty page, so a pull-up after an empty
                    // page asks for the same offset again.
                    initupData(reportStart + "", count + "");
                }
            }
        });
    }


    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Cancels any toast still showing so it does not stay on screen after the activity leaves
        // the foreground.
        if (myToast != null) {
            myToast.cancel();
        }
    }

    /**
     * 获取研报列表
     */
    private void MyNewReportAsyncTask(String url, RequestParams params) {
        // The progress bar is shown in onStart and hidden in onFinish, and onFinish also ends the
        // pull-to-refresh animation.
        RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(NewReportActivity.this, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                pb_reportlist.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!"".equals(content)) {
                    try {
                        RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
                        // Rows are used only when the message is present and the code is "200";
                        // any other reply changes nothing and shows no toast. A reply without a
                        // code throws here, and the catch shows the failure toast.
                        if(respObj.getMessage() != null && respObj.getCode().equals("200")){
                            list = parser.showData(content);
                            if (list != null && list.size() > 0) {
                                // At offset 0 the rows are replaced; at a higher offset the new
                                // page is appended after the rows already shown.
                                if(reportStart == 0){
                                    showNewReportDatas.clear();
                                }
                                for (ReportBean info : list) {
                                    showNewReportDatas.addLast(info);
                                }
                                adapter.setList(showNewReportDatas);
                                if (ISFIRST) {
                                    ISFIRST = false;
                                    // Re-attaches the adapter through the pull-to-refresh view
                                    // once per instance, after the first non-empty page has
                                    // arrived.
                                    listview.setAdapter(adapter);
                                }
                                // Runs only for a non-empty page, so an empty reply leaves the
                                // offset unchanged.
                                reportStart += count;
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors and unexpected response shapes all end in the same generic
                        // failure toast.
                        myToast.showShort(getResources().getString(R.string.datafail));
                    }
                } else {
                    myToast.showShort(getResources().getString(R.string.datafail));
                }
            }

            @Override
            public void onFailure(String error, String content) {
                super.onFailure(error, content);
                myToast.showShort(getResources().getString(R.string.datafail));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pb_reportlist.setVisibility(View.GONE);
                listview.onRefreshComplete();
            }

        }));
    }

    /**
     * 加载更多研报列表
     */
    private void MyNewReportUpAsyncTask(String url, RequestParams params) {
        // This path never shows the progress bar in onStart, but onFinish still hides it and ends
        // the refresh animation.
        RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(NewReportActivity.this, new LoadDatahandler() {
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
                        if(respObj.getMessage() != null && respObj.getCode().equals("200")) {
                            list = parser.showData(content);
                            if (list != null && list.size() > 0) {
                                // reportStart is still 0 when no earlier page succeeded, so this
                                // first page replaces the rows instead of adding to them.
                                if(reportStart == 0){
                                    showNewReportDatas.clear();
                                }
                                for (ReportBean info : list) {
                                    showNewReportDatas.addLast(info);
                                }
                                adapter.setList(showNewReportDatas);
                                reportStart += count;
                            } else {
                                // An empty page shows the end-of-data toast and leaves reportStart
                                // as it is.
                                ISCONTINUELOAD = false;
                                myToast.showShort("已经是最后一条数据");
                            }
                        }
                    } catch (Exception e) {
                        myToast.showShort(getResources().getString(R.string.datafail));
                    }
                } else {
                    myToast.showShort(getResources().getString(R.string.datafail));
                }
            }

            @Override
            public void onFailure(String error, String content) {
                super.onFailure(error, content);
                myToast.showShort(getResources().getString(R.string.datafail));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                pb_reportlist.setVisibility(View.GONE);
                // Runs after both success and failure, so the pull-up indicator never stays stuck.
                listview.onRefreshComplete();
            }

        }));
    }

}
