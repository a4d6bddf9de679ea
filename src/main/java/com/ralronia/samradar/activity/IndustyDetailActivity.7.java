package com.ralronia.samradar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyCapitalFlowsMainBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.widgets.MyYAxisValueFormatter;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.loopj.android.http.RequestParams;
import java.util.List;

@SuppressLint("JavascriptInterface")
public class IndustyDetailActivity extends Activity implements View.OnClickListener, OnChartValueSelectedListener {

    private String SECU_CODE;
    private CombinedChart detailcombchart;

    private Context mcontext;
    private String MyDelStockAsyncTask;
    private String MyAddStockAsyncTask;
    private String MyCompanyScreenAsyncTask;
    private LinearLayout ll_stockdetail_fundbarhint;

    private void addfundbarchartHint(List<CompanyCapitalFlowsMainBean> companyBusinessProfiles){

        try {
            int length=companyBusinessProfiles.size();
            // An empty list leaves the previous labels in place. Only a non-empty list clears and
            // rebuilds them.
            if (length>0){

                ll_stockdetail_fundbarhint.removeAllViews();

                for (int i=0;i<length;i++){

                    TextView tv_date=new TextView(mcontext);
                    tv_date.setTextColor(mcontext.getResources().getColor(R.color.aa));
                    // setTextSize takes scaled pixels, so the pixel dimension is converted to a
                    // density-independent value first.
                    tv_date.setTextSize(Tools.px2dip(mcontext, mcontext.getResources().getDimensionPixelOffset(R.dimen.too_small_text_size)));
                    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tvParams.gravity=Gravity.CENTER;
                    tv_date.setGravity(Gravity.CENTER);
                    // Equal weights split the row evenly, so five entries each get a fifth of the
                    // width.
                    tvParams.weight=1f;
                    tv_date.setLayoutParams(tvParams);
                    tv_date.setText(TimeUtils.convert2StringdateMM_DD(companyBusinessProfiles.get(i).getDt()));
                    ll_stockdetail_fundbarhint.addView(tv_date);
                }
            }
        } catch (Exception e) {
        }
    }

   private void setCombChartView() {

        XAxis xAxis = detailcombchart.getXAxis();
       xAxis.setDrawGridLines(false);
       xAxis.setAxisLineColor(getResources().getColor(R.color.e4));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
       xAxis.setTextColor(getResources().getColor(R.color.aa));

        YAxis leftAxis = detailcombchart.getAxisLeft();
        // This asks for about five labels but does not force exactly five.
        leftAxis.setLabelCount(5, false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);//设置不显示y坐标轴
        // The left axis range follows the data instead of being forced to include zero.
        leftAxis.setStartAtZero(false);
        leftAxis.setGridColor(getResources().getColor(R.color.e4));
          leftAxis.setGridLineWidth(1f);
        leftAxis.setTextColor(getResources().getColor(R.color.aa));
        leftAxis.setValueFormatter(new MyYAxisValueFormatter());

        YAxis rightAxis = detailcombchart.getAxisRight();
        // The right axis is off, so all values are read against the left axis.
        rightAxis.setEnabled(false);
    }

    private void getLoginPkey(final String url,final RequestParams requestParams,String defaulKey, final String flagString){

        // The header is set before the request so the call carries defaulKey.
        Tools.setHeader(defaulKey);
        RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(this , new LoadDatahandler(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String loginPkey) {
                super.onSuccess(loginPkey);
                try {

                    RespObj tRespObj = JsonTools.jsonStringToObject(loginPkey, RespObj.class);

                    if (tRespObj != null) {

                        // Only code "200" with a non-null message counts as success. Any other
                        // reply stores nothing and sends no follow-up.
                        if (tRespObj.getCode().equals("200") && tRespObj.getMessage() != null) {

                            // The key is saved before dispatch, so it is kept even when no
                            // follow-up request runs.
                            Tools.setLoginPKey(mcontext, tRespObj.getMessage().toString());

                            // flagString picks the follow-up request by matching one of the three
                            // task fields, and the first match wins. If none matches, only the key
                            // is stored.
                            if (flagString.equals(MyDelStockAsyncTask)) {

                                RequestParams requestParams = new RequestParams();
                                // The returned message is sent as uid and also passed on as the
                                // key for the next request.
                                requestParams.put("uid", tRespObj.getMessage().toString());
                                requestParams.put("code", SECU_CODE);
                                // The delete and add branches call the same service and differ
                                // only in opt, -1 here and 1 there.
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
            public void onFailure(String loginPkey, String errorMsg) {
                super.onFailure(loginPkey, errorMsg);

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        }));
    }
}
