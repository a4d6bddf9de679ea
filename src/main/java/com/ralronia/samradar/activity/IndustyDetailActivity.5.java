package com.ralronia.samradar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyCapitalFlowsLatestBean;
import com.ralronia.samradar.javaBean.CompanyCapitalFlowsMainBean;
import com.ralronia.samradar.javaBean.CompanyEvaluatnPriceBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.widgets.MyValueFormatter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.List;

/**
 * Industry detail screen with a comment-check container, a pie chart of the day's fund flow, a bar
 * chart of per-stock fund flow, and daily and weekly bar charts of rate changes.
 */
@SuppressLint("JavascriptInterface")
public class IndustyDetailActivity extends Activity implements View.OnClickListener,OnChartValueSelectedListener {

  private SystemCache systemCache; // 缓存
  private RelativeLayout layout_commentscheck; // 最新评论容器
  private LinearLayout layout_companycaptialmain;//个股资金流数据容器
  private RelativeLayout layout_companycaptiallatest;//当日资金流数据容器
  private PieChart fundpiechart;//当日行业资金流图表
  private BarChart fundbarchart;//个股资金流数据图表
  private HorizontalBarChart dailychart,weekchart;//周和日个股资金数据图表
  private Typeface tf;//字体
  private StringBuilder CommentCheckCache,CompanyCapitalFlowsLatestCache;

  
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
          if (res != "") {
          	RespObj respObj = JsonTools
					.jsonStringToObject(res, RespObj.class);
			if (respObj.getCode().equals("200")&&respObj.getMessage()!=null) {
        	 try{
        		 // The message arrives as a generic object, so it is written back to JSON and
        		 // parsed again to get the typed bean.
        		 String json = JsonTools.objectToJsonString(respObj.getMessage());
        		 CompanyCapitalFlowsLatestBean companyEvaluatnPriceBean = JsonTools
 						  					 .jsonStringToObject(json, CompanyCapitalFlowsLatestBean.class);
  		    		 if(companyEvaluatnPriceBean!=null){
  		    			// Cached only after the body parses to a non-null bean, so failed, empty
  		    			// or non-200 replies never overwrite the cache; 180 is passed as its
  		    			// lifetime.
  		    			systemCache.put(CompanyCapitalFlowsLatestCache.toString(), companyEvaluatnPriceBean,180L);
  		    			setCapitalFlowsLatestData(companyEvaluatnPriceBean);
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
   * @param companyBusinessProfiles
   */
  private void setFundBarData(List<CompanyCapitalFlowsMainBean> companyBusinessProfiles) {
	  try{
	    	layout_companycaptialmain.setVisibility(View.VISIBLE);
	    	   Double max =Double.MIN_VALUE;
	    	   for (int i = 0; i < companyBusinessProfiles.size(); i++) {
				     // Values are divided by 10000 before display, e.g. 1234567 becomes 123.4567.
				     // The loop keeps the largest absolute value.
				     Double val =Tools.div(companyBusinessProfiles.get(i).getVal().doubleValue(), 10000.0);
				     if(max<Math.abs(val)){
				    	 max=Math.abs(val);
				    }
				}
	   // e.g. a largest absolute value of 200 becomes 300.
	   max=Tools.mul(max, 1.5);
	   setFundBarChartView(max.floatValue());

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();
        int sizecompany=companyBusinessProfiles.size();
        List<Integer> colors = new ArrayList<Integer>();
        // The x-index is the list position, so the date label at position i labels the bar at
        // position i.
        for (int i = 0;
        		i < sizecompany;
        		i++) {
          CompanyCapitalFlowsMainBean companyCapitalFlowsMainBean=companyBusinessProfiles.get(i);
          String datesting=TimeUtils.convert2StringdateMM_DD(companyCapitalFlowsMainBean.getDt());
          xVals.add(datesting);
          Double fundvalue=Tools.div(companyCapitalFlowsMainBean.getVal().doubleValue(), 10000.0);
          float value=fundvalue.floatValue();
          yVals1.add(new BarEntry(value, i));
          // Zero counts as an inflow and gets the inflow color.
          if(value>=0){
        	  colors.add(getResources().getColor(R.color.f24957));
          }else{
        	  colors.add(getResources().getColor(R.color.dbf60));
          }
        }
        addfundbarchartHint(companyBusinessProfiles);
        BarDataSet set = new BarDataSet(yVals1, "资金流入");
        set.setColors(colors);
        
        set.setDrawValues(true);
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
   * @param companyEvaluatnPriceBean
   */
  private void setCapitalFlowsLatestData(
		  CompanyCapitalFlowsLatestBean companyEvaluatnPriceBean) {
	  // Any failure, such as a null bean, hides the daily fund-flow container instead of leaving a
	  // partly built chart.
	  try{
		  
		  layout_companycaptiallatest.setVisibility(View.VISIBLE);
	      ArrayList<Entry> yVals1 = new ArrayList<Entry>();
	      ArrayList<Integer> colors = new ArrayList<Integer>();
	      ArrayList<String> xVals = new ArrayList<String>();
	      int i=0;
			// Null or zero parts are skipped, so the pie has one to four slices. Each accepted
			// part adds one entry, one color and one label, keeping the three lists the same
			// length and order.
			if (companyEvaluatnPriceBean.getMin() != null&&companyEvaluatnPriceBean.getMin().doubleValue()!=0) {
				i=i+1;
				// Scaled by 100 for the percent formatter, e.g. 0.35 becomes 35.
				yVals1.add(new Entry((float) Tools.mul(companyEvaluatnPriceBean.getMin().floatValue(), 100D), i));
				colors.add(getResources().getColor(R.color.f24957));
				xVals.add("主力流入");
			}
			if (companyEvaluatnPriceBean.getRin() != null&&companyEvaluatnPriceBean.getRin().doubleValue()!=0) {
				i=i+1;
				yVals1.add(new Entry((float) Tools.mul(companyEvaluatnPriceBean.getRin().floatValue(), 100D), i));
				colors.add(getResources().getColor(R.color.ff7c5d));
				xVals.add("散户流入");
			}
			if (companyEvaluatnPriceBean.getMout() != null&&companyEvaluatnPriceBean.getMout().doubleValue()!=0) {
				i=i+1;
				yVals1.add(new Entry((float) Tools.mul(companyEvaluatnPriceBean.getMout().floatValue(), 100D), i));
				colors.add(getResources().getColor(R.color.dbf60));
				xVals.add("主力流出");
			}
			if (companyEvaluatnPriceBean.getRout() != null&&companyEvaluatnPriceBean.getRout().doubleValue()!=0) {
				i=i+1;
				yVals1.add(new Entry((float) Tools.mul(companyEvaluatnPriceBean.getRout().floatValue(), 100D), i));
				colors.add(getResources().getColor(R.color.s48e692));
				xVals.add("散户流出");
			}

	      PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
	      dataSet.setSliceSpace(2f);
	      dataSet.setSelectionShift(12f);
	      dataSet.setColors(colors);
	      dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
	      PieData data = new PieData(xVals, dataSet);
	      data.setValueFormatter(new PercentFormatter());
	      data.setValueTextSize(10f);
	      data.setValueTextColor(getResources().getColor(R.color.white));
	      data.setValueTypeface(tf);
	      fundpiechart.setData(data);
	      // Clears any highlight left from earlier data, because the slices may have changed.
	      fundpiechart.highlightValues(null);
	     
	      fundpiechart.invalidate();
	  }catch(Exception ex){
		  layout_companycaptiallatest.setVisibility(View.GONE);
		 
	  }
      
    }

  /**
   * The daily and weekly charts each catch their own errors, so a failure in one does not stop the
   * other.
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
	 try{
		 Double rate =companyEvaluatnPriceBean.getRate();  
		 Double prate =companyEvaluatnPriceBean.getPrate();
		 Double irate =companyEvaluatnPriceBean.getIrate();
		 //设置柱状图坐标最大值
		  Double dayliymax=Double.MIN_VALUE;
		  // A null rate throws on unboxing here, and the catch then leaves the daily chart
		  // unchanged.
		  if(dayliymax<Math.abs(rate)){
			  dayliymax=Math.abs(rate);
		  }
		  if(dayliymax<Math.abs(prate)){
			  dayliymax=Math.abs(prate);
		  }
		  if(dayliymax<Math.abs(irate)){
			  dayliymax=Math.abs(irate) ;
		  }
		  // Headroom for the bars and their value labels, e.g. rates 1.2, -3.0 and 0.5 give 3.0 x
		  // 2.5 = 7.5.
		  dayliymax=Tools.mul(dayliymax, 2.5);
		  setDailyChartView(dayliymax.floatValue()); 
		  ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		  ArrayList<String> xVals = new ArrayList<String>();
		  // Labels and entries share the order industry, relative, stock, matching x-indices 0, 1
		  // and 2.
		  xVals.add(irate.toString());
		  xVals.add(prate.toString());
		  xVals.add(rate.toString());
		  yVals1.add(new BarEntry(Float.parseFloat(irate.toString()), 0));//行业涨幅
		  yVals1.add(new BarEntry(Float.parseFloat(prate.toString()), 1));//相对涨幅
		  yVals1.add(new BarEntry(Float.parseFloat(rate.toString()), 2));//个股涨幅
		  
		  BarDataSet set = new BarDataSet(yVals1, "daily");
		  set.setDrawValues(true);
		  set.setValueTextColor(getResources().getColor(R.color.ff8067));
		  set.setValueFormatter(new MyValueFormatter());
		  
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
			 // Same headroom as the daily chart, e.g. weekly rates 2.0, -4.0 and 1.0 give 4.0 x
			 // 2.5 = 10.0.
			 weekmax=Tools.mul(weekmax, 2.5);
			 setWeekChartView(weekmax.floatValue());
			  ArrayList<BarEntry> yValsRight = new ArrayList<BarEntry>();       
			  ArrayList<String> xValsRight = new ArrayList<String>();
			  xValsRight.add(iwrate.toString().toString());
			  xValsRight.add(pwrate.toString().toString());
			  xValsRight.add(wrate.toString().toString());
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
	  // The security code is sent as the "code" parameter.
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
                  if (data != null && data != "") {
                    showDetailDatas(data);
                    // The raw reply is cached after it is shown, even when its code is not 200, so
                    // a later cache read must parse and check it again. 300 is passed as its
                    // lifetime.
                    systemCache.put(CommentCheckCache.toString(), data,300L);// 进入缓存
                  }
                }

                @Override
                public void onFailure(String error, String err) {
                  super.onFailure(error, err);

                }

              }));
  }
  private void showDetailDatas(String jsonString) {
    // Both null and empty input are ignored. Parse errors are printed and the container keeps its
    // current visibility.
    if (jsonString != null && jsonString != "") {
      try {
        RespObj respObj = JsonTools.jsonStringToObject(jsonString, RespObj.class);
        if (respObj != null && respObj.getCode().equals("200")) {
          // The message must be a Boolean here. Any other type throws, the exception is caught
          // below, and the comment container keeps its current visibility.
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
    XAxis xl = dailychart.getXAxis();
    xl.setDrawLabels(false);
    xl.setDrawGridLines(false);
    xl.setDrawAxisLine(false);
    xl.setTypeface(tf);
    xl.setPosition(XAxis.XAxisPosition.BOTTOM);

    YAxis yl = dailychart.getAxisRight();
    yl.setTypeface(tf);
    yl.setDrawAxisLine(false);
    yl.setDrawGridLines(false);
    yl.setDrawLabels(false);
    // Both y axes get the same maximum so the bars are scaled the same on either side. Only the
    // maximum is set here.
    yl.setAxisMaxValue(max);

    YAxis yright = dailychart.getAxisLeft();
    yright.setTypeface(tf);
    yright.setDrawAxisLine(false);
    yright.setDrawGridLines(false);
    yright.setDrawLabels(false);
    yright.setAxisMaxValue(max);
    // Zero line drawn on the left axis to separate positive bars from negative bars.
    LimitLine linezero=new LimitLine(0f);
    linezero.setLineColor(getResources().getColor(R.color.d2d2db));
    linezero.setLineWidth(1f);
    linezero.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

    yright.addLimitLine(linezero);
  }
  /**
   * 设置资金流向图表的属性
   */
  private void setFundBarChartView(float max) {
    XAxis fundxl = fundbarchart.getXAxis();
    fundxl.setDrawLabels(false);
    fundxl.setTextColor(getResources().getColor(R.color.aa));
    fundxl.setDrawGridLines(false);
    fundxl.setDrawAxisLine(false);
    fundxl.setTypeface(tf);
    fundxl.setPosition(XAxis.XAxisPosition.BOTTOM);
    fundxl.setSpaceBetweenLabels(0);

    YAxis fundyl = fundbarchart.getAxisRight();
    fundyl.setTypeface(tf);
    fundyl.setDrawAxisLine(false);
    fundyl.setDrawGridLines(false);
    fundyl.setDrawLabels(false);

    YAxis fundyright = fundbarchart.getAxisLeft();
    fundyright.setTypeface(tf);
    fundyright.setDrawAxisLine(false);
    fundyright.setDrawGridLines(false);
    fundyright.setDrawLabels(false);

    // Same zero line as the daily and weekly charts.
    LimitLine fundlinezero=new LimitLine(0f);
    fundlinezero.setLineColor(getResources().getColor(R.color.d2d2db));
    fundlinezero.setLineWidth(1f);
    fundlinezero.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

    fundyright.addLimitLine(fundlinezero);
  }
  /**
   * 设置周报图表的属性
   */
  private void setWeekChartView(float max) {
    XAxis weekxl = weekchart.getXAxis();
    weekxl.setDrawLabels(false);
    weekxl.setDrawGridLines(false);
    weekxl.setDrawAxisLine(false);
    weekxl.setTypeface(tf);
    weekxl.setPosition(XAxis.XAxisPosition.BOTTOM);

    YAxis weekyl = weekchart.getAxisRight();
    weekyl.setTypeface(tf);
    weekyl.setDrawAxisLine(false);
    weekyl.setDrawGridLines(false);
    weekyl.setDrawLabels(false);
    weekyl.setAxisMaxValue(max);

    YAxis weekyright = weekchart.getAxisLeft();
    weekyright.setTypeface(tf);
    weekyright.setDrawAxisLine(false);
    weekyright.setDrawGridLines(false);
    weekyright.setDrawLabels(false);
    weekyright.setAxisMaxValue(max);
    LimitLine weeklinezero=new LimitLine(0f);
    weeklinezero.setLineColor(getResources().getColor(R.color.d2d2db));
    weeklinezero.setLineWidth(1f);
    weeklinezero.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

    weekyright.addLimitLine(weeklinezero);
  }
  
  private SpannableString generateCenterSpannableText() {
	      
	      SpannableString s = new SpannableString("资金流向\ncapital flows");
	      s.setSpan(new RelativeSizeSpan(1.2f), 0, 4, 0);
	      s.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
	      // Span offsets depend on the text. The first 4 characters are the Chinese title, shown
	      // bold at 1.2x size. The normal-style span stops 5 characters before the end, and the
	      // 0.8x size span covers everything after the title. Changing the text means changing
	      // these offsets too.
	      s.setSpan(new StyleSpan(Typeface.NORMAL), 4, s.length()-5, 0);
	      s.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s.length(), 0);
	      s.setSpan(new RelativeSizeSpan(0.8f), 4, s.length(), 0);
	      return s;
	  }
  
}
