/*
 * Shows one research report, chosen by the "code" intent extra, and links from it to its analysts,
 * the related stock, that stock's industry ranking, and the stocks or portfolios named in its
 * summary. onCreate finds the views, then either takes a ReportDetail from SystemCache under a key
 * built from the code or fetches one over HTTP; both paths end in showResult. showResult fills the
 * screen and sets showFailed when it throws. It also fills listanalysts, relativeCompany,
 * industryCode and industryName, which the click handlers read later, so before a load those
 * handlers find nothing to open or pass null industry values. matchStockCombination and
 * addClickableParttwo turn tagged names in the summary into tappable links.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.RelativeCompany;
import com.ralronia.samradar.javaBean.ReportDetail;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportDetailActivity extends Activity implements View.OnClickListener{
	TextView tv_back;
	LinearLayout layout_selectstoklist;
	String id;
	private TextView tv_reportauthone,tv_reportauthtwo,tv_reportauththree,tv_reportauthfour,tv_reportauthfive;
	
	private LinearLayout layout_ordersort;
	
	ProgressBar pb_reportdetailbar;
	private TextView tv_industrynamedetailshow;
	private TextView tv_reportlevel;
	private TextView tv_stockname;
	private TextView tv_stockcode;
	private TextView tv_stockprice;
	private TextView tv_industrysort;
	private TextView tv_detailnumber,tv_counttotal,tv_nonesort;
	private TextView tv_selectstockaltitude;
	TextView tv_reportshowflag;
	
	private String industryCode,industryName;
	private SystemCache systemCache ;
	private final int cacheTime = 300;
	private final String Reportcache = "ReportDetailActivity";
	/**
	 * Cache key for this report; onCreate appends the report code, so code "123" gives
	 * "ReportDetailActivity123" and each report gets its own cache entry.
	 */
	private  String ReportCacheString = "ReportDetailActivity";
	private LinearLayout layout_share;
	private RelativeCompany relativeCompany;
	/**
	 * One single-entry map per analyst, from analyst id to display name, rebuilt by showResult;
	 * index n backs the n-th author view.
	 */
	private List<Map<String, String>> listanalysts = new ArrayList<Map<String, String>>();
	/**
	 * Set by showResult when filling threw; the network path caches the report only while this is
	 * false, so a partly shown report is not stored.
	 */
	private boolean showFailed;
	/**
	 * Maps each summary tag's name, with its "$" or "#" prefix, to the code found in its
	 * parentheses; filled by matchStockCombination and read by addClickableParttwo.
	 */
	private List<Map<String, String>> listmatch = new ArrayList<Map<String, String>>();
	private Map<String, String> mapanalysts;
	TextView tv_reportitle;
	TextView tv_reportdt;
	TextView tv_reportsum;
	/**
	 * The five author views in slot order, so showResult and the loop over analysts can address
	 * them by index.
	 */
	private TextView[] textViewsdata;
	private MyToast myToast;
	private LinearLayout layout_orshow;
	private LinearLayout layout_showtitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.researchreport_layout);
		initView();
		id=getIntent().getStringExtra("code");
		ReportCacheString = ReportCacheString + id;
		textViewsdata = new TextView[]{tv_reportauthone,tv_reportauthtwo,tv_reportauththree,tv_reportauthfour,tv_reportauthfive};
		tv_reportauthone.setOnClickListener(this);
		tv_reportauthtwo.setOnClickListener(this);
		tv_reportauththree.setOnClickListener(this);
		tv_reportauthfour.setOnClickListener(this);
		tv_reportauthfive.setOnClickListener(this);
		
		// initView has to run before this lookup because it creates systemCache. A cache hit skips
		// the network entirely, and a hit whose value is null shows nothing and fetches nothing.
		if(systemCache.containsKey(ReportCacheString)){
			ReportDetail reportDetail=(ReportDetail)systemCache.get(ReportCacheString);
			if(reportDetail!=null){
				showResult(reportDetail);
			}
		}else{
			RequestParams params = new RequestParams();
			params.put("code", id);
			MyReportDetailAsyncTask("http://m.samplesite.example/portalmobile/report/detail", params);
		}
		PushAgent.getInstance(this).onAppStart();
		
	}
	
	private void initView() {
		myToast = new MyToast(this);
		tv_reportauthone = (TextView)findViewById(R.id.tv_reportauthone);
		tv_reportauthtwo = (TextView)findViewById(R.id.tv_reportauthtwo);
		tv_reportauththree = (TextView)findViewById(R.id.tv_reportauththree);
		tv_reportauthfour = (TextView)findViewById(R.id.tv_reportauthfour);
		tv_reportauthfive = (TextView)findViewById(R.id.tv_reportauthfive);
		
		layout_ordersort = (LinearLayout)findViewById(R.id.layout_ordersort);
		layout_ordersort.setOnClickListener(this);
		
		pb_reportdetailbar = (ProgressBar)findViewById(R.id.pb_reportdetailbar);
		tv_industrynamedetailshow = (TextView)findViewById(R.id.tv_industrynamedetailshow);
		tv_reportlevel = (TextView)findViewById(R.id.tv_reportlevel);
		
		tv_stockname = (TextView)findViewById(R.id.tv_stockname);
		tv_stockcode = (TextView)findViewById(R.id.tv_stockcode);
		tv_stockprice = (TextView)findViewById(R.id.tv_stockprice);
		tv_industrysort = (TextView)findViewById(R.id.tv_industrysort);
		
		tv_detailnumber = (TextView)findViewById(R.id.tv_detailnumber);
		tv_counttotal = (TextView)findViewById(R.id.tv_counttotal);
		tv_nonesort = (TextView)findViewById(R.id.tv_nonesort);
		tv_selectstockaltitude = (TextView)findViewById(R.id.tv_selectstockaltitude);
		tv_reportshowflag = (TextView)findViewById(R.id.tv_reportshowflag);
		
		tv_reportitle = (TextView)findViewById(R.id.tv_reportitle);
		tv_reportdt = (TextView)findViewById(R.id.tv_reportdt);
		tv_reportsum = (TextView)findViewById(R.id.tv_reportsum);
		
		tv_back = (TextView)findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		layout_selectstoklist = (LinearLayout)findViewById(R.id.layout_selectstoklist);
		layout_selectstoklist.setOnClickListener(this);
		// Created here rather than in onCreate, which is why onCreate calls initView before it
		// touches the cache.
		systemCache = new SystemCache();
		layout_share = (LinearLayout)findViewById(R.id.layout_share);
		layout_share.setOnClickListener(this);
		layout_orshow = (LinearLayout)findViewById(R.id.layout_orshow);
		layout_showtitle = (LinearLayout)findViewById(R.id.layout_showtitle);
	} 
	/**
	 * Fires a GET whose handler shows the progress bar on start and hides it on finish whatever
	 * the outcome. Only a response whose code is "200" and whose message is non-null reaches
	 * showResult; an empty body or a parse error shows the data-fail toast, while another code or
	 * a null message shows nothing at all.
	 */
	private void MyReportDetailAsyncTask(String url, RequestParams params) {
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(ReportDetailActivity.this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						pb_reportdetailbar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						if (!"".equals(result)) {
							try {
								RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
								//判断返回的状态信息
								if (respObj.getCode().equals("200")) {
									//判断获取的对象是否有内容
									if (respObj.getMessage() != null ) {
										// The message arrives as a generic object, so it is
										// written back to JSON and read again to get a typed
										// ReportDetail.
										String messagestring = JsonTools.objectToJsonString(respObj.getMessage());
										ReportDetail reportDetail = JsonTools.jsonStringToObject(messagestring, ReportDetail.class);
										if(reportDetail !=null){
											showResult(reportDetail);
											// The report is cached only after it is shown in full, for
											// cacheTime, under this report's key.
											if(!showFailed){
												systemCache.put(ReportCacheString,reportDetail, cacheTime);
											}
										}
									} 
								}
							} catch (Exception e) {
								myToast.showShort( getResources().getString(R.string.datafail));
							}
						} else {
							myToast.showShort( getResources().getString(R.string.datafail));
						}
					}

					@Override
					public void onFailure(String error, String result) {
						super.onFailure(error, result);
						myToast.showShort( getResources().getString(R.string.datafail));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pb_reportdetailbar.setVisibility(View.GONE);
					}
				}));
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.layout_share:
			
			String url = "http://m.samplesite.example/stock/report/"+ id;//分享链接
			String title = tv_reportitle.getText().toString();
			// The title view is only filled by showResult, so sharing does nothing until a report
			// has been shown.
			if(!title.isEmpty()){
				Tools.showShare(title, url, this);
			}
			break;
			
		case R.id.tv_reportauthone:
			// Each author view opens the analyst detail screen for the analyst in its slot,
			// passing the map key as the analyst id; the size guard ignores taps on slots with no
			// analyst, and the single-entry map means one screen is started.
			if(listanalysts.size()>=1){
			Map<String, String> listone = listanalysts.get(0);
				for (String keynew : listone.keySet()) {
					Intent intentone = new Intent(this, AnalystsDetailActivity.class);
					intentone.putExtra("id", keynew);
					startActivity(intentone);
					
				}	
			}
		
			break;
		case R.id.tv_reportauthtwo:
			if(listanalysts.size()>=2){
			Map<String, String> listtwo = listanalysts.get(1);
				for (String keynew : listtwo.keySet()) {
					Intent intentone = new Intent(this, AnalystsDetailActivity.class);
					intentone.putExtra("id", keynew);
					startActivity(intentone);
				}	
			}break;
		case R.id.tv_reportauththree:
			if(listanalysts.size()>=3){
			 Map<String, String> listthree= listanalysts.get(2);
				for (String keynew : listthree.keySet()) {
					Intent intentone = new Intent(this, AnalystsDetailActivity.class);
					intentone.putExtra("id", keynew);
					startActivity(intentone);
				}	
			}break;
		case R.id.tv_reportauthfour:
			if(listanalysts.size()>=4){
			 Map<String, String> listfour= listanalysts.get(3);
				for (String keynew : listfour.keySet()) {
					Intent intentone = new Intent(this, AnalystsDetailActivity.class);
					intentone.putExtra("id", keynew);
					startActivity(intentone);
				}	
			}break;
		case R.id.tv_reportauthfive:
			if(listanalysts.size()>=5){
			Map<String, String> listfive= listanalysts.get(4);
				for (String keynew : listfive.keySet()) {
					Intent intentone = new Intent(this, AnalystsDetailActivity.class);
					intentone.putExtra("id", keynew);
					startActivity(intentone);
				}	
			}break;
		case R.id.layout_selectstoklist:
			// relativeCompany is only set by showResult; the company code and its getSzh name
			// travel as a StockBean together with the industry code and name.
			if(relativeCompany != null){
				Intent intent = new Intent(this, IndustyDetailActivity.class);
				intent.putExtra("industry_code", industryCode);
				intent.putExtra("industry_name", industryName);
				intent.putExtra("industry_sort", "1");
				intent.putExtra("flag", true);
				intent.putExtra("industry", new StockBean(relativeCompany.getCode(), relativeCompany.getName().getSzh(),"",""));
				startActivity(intent);
			}
			break;
		case R.id.layout_ordersort:
			// No guard here, so a tap before a report loads passes null industry code and name.
			Intent intent = new Intent(this, IndustyLookDetailActivity.class);
			intent.putExtra("code", industryCode);
			intent.putExtra("sort", "1");
			intent.putExtra("name", industryName);
			startActivity(intent);
			break;
		}

	}
	private void showResult(ReportDetail reportDetail) {
		// Any exception ends filling at that point with a failure notice. Views set before it keep their
		// values.
		showFailed = false;
		try{

			layout_orshow.setVisibility(View.VISIBLE);
			layout_showtitle.setVisibility(View.VISIBLE);
			
			tv_reportitle.setText(reportDetail.getTitle().getSzh());
			tv_reportdt.setText(reportDetail.getRdt());
			
			if(reportDetail.getBio()!=null){
				// The summary view is only filled when a bio exists; matchStockCombination sets
				// its text itself.
				matchStockCombination(reportDetail.getBio().getSzh());
			}	
			
			//获取研究员
			String researchers = JsonTools.objectToJsonString(reportDetail.getResearchers());
			Gson gson = new Gson();
			// The researchers object is round-tripped through JSON and read as a map from analyst
			// id to Name.
			Map<String, Name> mapresearchers = gson.fromJson(researchers, new TypeToken<Map<String, Name>>() {}.getType());
			// A fresh list, so showing a report again replaces the analysts instead of adding to
			// them.
			listanalysts = new ArrayList<Map<String, String>>();
			int i = 0;
			for (String keynew : mapresearchers.keySet()) {
				
				String jsonmap = JsonTools.objectToJsonString(mapresearchers.get(keynew));
				mapanalysts = new HashMap<String, String>();
				mapanalysts.put(keynew, JsonTools.jsonStringToObject(jsonmap,Name.class).getSzh());
				listanalysts.add(mapanalysts);
				i++;
			}	
			// i counts the analysts, and the loop stops at the smaller of i and five: seven
			// analysts fill all five views, two analysts fill only the first two and leave the
			// others as the layout set them.
			for(int slot = 0;slot<i&&slot<textViewsdata.length;slot++){
				Map<String, String> listone = listanalysts.get(slot);
				for (String keynew : listone.keySet()) {
					textViewsdata[slot].setText(listone.get(keynew));
				}			
			}

			//获取csfr对象
			if(reportDetail.getCsfr().equals("1")){
				tv_reportlevel.setText("买入");
				tv_reportlevel.setBackgroundColor(getResources().getColor(R.color.f24957));
			}
			if(reportDetail.getCsfr().equals("2")){
				tv_reportlevel.setText("增持");
				tv_reportlevel.setBackgroundColor(getResources().getColor(R.color.f24957));
			}
			if(reportDetail.getCsfr().equals("3")){
				tv_reportlevel.setText("中性");
				tv_reportlevel.setBackgroundColor(getResources().getColor(R.color.aa));
			}
			if(reportDetail.getCsfr().equals("4")){
				tv_reportlevel.setText("减持");
				tv_reportlevel.setBackgroundColor(getResources().getColor(R.color.dbf60));
			}
			if(reportDetail.getCsfr().equals("5")){
				tv_reportlevel.setText("卖出");
				tv_reportlevel.setBackgroundColor(getResources().getColor(R.color.dbf60));
			}
			
			//股票相关的
			String relativecompany = JsonTools.objectToJsonString(reportDetail.getRelativeCompany());
			relativeCompany = JsonTools.jsonStringToObject(relativecompany, RelativeCompany.class);
			
			// A company without a code skips the stock row and shows tv_reportshowflag instead.
			if(relativeCompany.getCode()!= null){
				layout_selectstoklist.setVisibility(View.VISIBLE);
				tv_stockname.setText(relativeCompany.getName().getSzh());
				// Keeps the text before the first underscore, e.g. "600000_SH" becomes "600000".
				tv_stockcode.setText(relativeCompany.getCode().split("_")[0]);
				
				if(relativeCompany.getPrice() != null)
				tv_stockprice.setText(relativeCompany.getPrice());
		
				  // Three cases. A non-zero ratio shows "ratio%", coloured b4 when it contains a
				  // minus sign and ddc otherwise, with the price in the same colour; "-1.25" gives
				  // "-1.25%" in b4. A zero or empty ratio with a non-zero price shows the ratio or
				  // nothing followed by "%", so ratio "0" and price "10.5" give "0%" in ddc.
				  // Otherwise both views show "--" in aa. A non-numeric ratio or price makes
				  // parseFloat throw and ends showResult.
				  if(relativeCompany.getRatio()!= null&&!relativeCompany.getRatio().isEmpty()&&Float.parseFloat(relativeCompany.getRatio())!=0){
						tv_selectstockaltitude.setText(relativeCompany.getRatio()+"%");
						if(relativeCompany.getRatio().contains("-")){
							tv_selectstockaltitude.setTextColor(getResources().getColor(R.color.b4));
							tv_stockprice.setTextColor(getResources().getColor(R.color.b4));
						}else{
							tv_selectstockaltitude.setTextColor(getResources().getColor(R.color.ddc));
							tv_stockprice.setTextColor(getResources().getColor(R.color.ddc));
						}
				  }else {
					  if(relativeCompany.getPrice()!= null&&!relativeCompany.getPrice().isEmpty()&&Float.parseFloat(relativeCompany.getPrice())!=0){
						  tv_selectstockaltitude.setText((relativeCompany.getRatio()==null?"":relativeCompany.getRatio())+"%");
							if(relativeCompany.getRatio()!=null&&relativeCompany.getRatio().contains("-")){
								tv_selectstockaltitude.setTextColor(getResources().getColor(R.color.b4));
								tv_stockprice.setTextColor(getResources().getColor(R.color.b4));
							}else{
								tv_selectstockaltitude.setTextColor(getResources().getColor(R.color.ddc));
								tv_stockprice.setTextColor(getResources().getColor(R.color.ddc));
							}
					  }
					  else{
						  tv_stockprice.setText("--");
						  tv_selectstockaltitude.setText("--");
						  tv_selectstockaltitude.setTextColor(getResources().getColor(R.color.aa));
						  tv_stockprice.setTextColor(getResources().getColor(R.color.aa));
					  }
				  }	
			}else{
				tv_reportshowflag.setVisibility(View.VISIBLE);
			}

			//行业相关的
			
			String industry = JsonTools.objectToJsonString(relativeCompany.getIndustry());
		    Map<String, Name> mapindustry = gson.fromJson(industry, new TypeToken<Map<String, Name>>() {}.getType());
		    // If the map holds several entries, the last one in iteration order sets industryCode
		    // and industryName.
		    for(String key:mapindustry.keySet()){
		    	industryCode = key;
		    	String jsonmap = JsonTools.objectToJsonString(mapindustry.get(key));
		    	industryName = JsonTools.jsonStringToObject(jsonmap,Name.class).getSzh();
		    }
			tv_industrynamedetailshow.setText(industryName+ "行业");

			// A positive ranking shows the rank, formatted by Tools.stringIntatily, and the total
			// count; zero or below shows tv_nonesort instead.
			if (relativeCompany.getDto().getRanking() > 0) {
				tv_industrysort.setVisibility(View.VISIBLE);
				layout_ordersort.setVisibility(View.VISIBLE);
				tv_detailnumber.setText(Tools.stringIntatily(relativeCompany.getDto().getRanking() + ""));
				tv_counttotal.setText("(共"+relativeCompany.getDto().getTotal()+"家)");
			} else {
				tv_nonesort.setVisibility(View.VISIBLE);		
			}
		}catch(Exception e){
			showFailed = true;
			myToast.showShort( getResources().getString(R.string.datafail));
		}
	}	
	
	/**
	 * First finds "$name(code)$" stock tags, then "#name(code)#" portfolio tags, records each in
	 * listmatch and replaces the tag with its bare name. The lazy groups stop at the first ")$" or
	 * ")#". For example "buy $Foo(600000)$ now" becomes "buy Foo now" and adds "$Foo" mapped to
	 * "600000". The text is then set as spannable with LinkMovementMethod so the spans react to
	 * taps.
	 */
	private void matchStockCombination(String str) {
		// 判断正则匹配所 有以$  开头以  ($) 结尾的字符串
		Pattern pstock = Pattern.compile("\\$(.*?)\\((.*?)\\)\\$");
		Matcher mstock = pstock.matcher(str);
		while (mstock.find()) {
			// \\( 反斜杠匹配以特殊符号后面的字符串
			String stockname = mstock.group().split("\\(")[0].split("\\$")[1];
			String stockcode = mstock.group().split("\\(")[1].split("\\)")[0];
			Map<String, String> map = new HashMap<String, String>();
			map.put("$"+stockname, stockcode);
			listmatch.add(map);
			// Reassigning str does not affect the matcher, which keeps scanning the original text;
			// replace swaps every copy of an identical tag at once.
			str = str.replace(mstock.group(), stockname);
		}
		
		// 判断正则匹配所 有以#  开头以  (#) 结尾的字符串
		Pattern pcombination= Pattern.compile("\\#(.*?)\\((.*?)\\)\\#");
		// Built on the text left after the stock tags were replaced, so portfolio tags are found
		// in the rewritten summary.
		Matcher mcombination = pcombination.matcher(str);
		while (mcombination.find()) {
			// \\( 反斜杠匹配以特殊符号后面的字符串
			String combinationname = mcombination.group().split("\\(")[0].split("\\#")[1];
			String combinationcode = mcombination.group().split("\\(")[1].split("\\)")[0];
			Map<String, String> map = new HashMap<String, String>();
			map.put("#"+combinationname, combinationcode);
			listmatch.add(map);
			str = str.replace(mcombination.group(), combinationname);
		}
		tv_reportsum.setMovementMethod(LinkMovementMethod.getInstance());
		tv_reportsum.setText(addClickableParttwo(str), TextView.BufferType.SPANNABLE);

	}
	/**
	 * For each listmatch entry, strips the prefix to get the name, finds it in str and spans it
	 * with a click handler. Stock names open IndustyDetailActivity with the current industry
	 * values and a StockBean of code and name, and portfolio names open
	 * StockCombinationDetailActivity with id and name. Any exception stops adding further spans;
	 * spans already set stay.
	 */
	private SpannableStringBuilder addClickableParttwo(String str) {
		SpannableStringBuilder style = new SpannableStringBuilder();
		// 这里直接把字符串append进来了
		style.append(str);
		try {
			if (listmatch.size() > 0) {
				for (int i = 0; i < listmatch.size(); i++) {
					for (Map.Entry<String, String> entry : listmatch.get(i).entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();
						boolean isStock;
						//判断字符串开头是#的为组合   $开头的是股票
						if(key.contains("$")){
							// "$Foo".split("\\$") gives ["", "Foo"], so index 1 is the bare name;
							// "#" keys work the same way.
							key=key.split("\\$")[1];
							isStock =true;
						}else{
							key=key.split("\\#")[1];
							isStock = false;
						}
						final boolean flagstock = isStock;
						final String name = key;
						// Only the first occurrence of the name in the summary gets the link.
						int start = str.indexOf(key);// 起始
						style.setSpan(new ClickableSpan() {// 创建点击文本的监听器
							@Override
							public void onClick(View widget) {
								if(flagstock){
									Intent intent = new Intent(ReportDetailActivity.this, IndustyDetailActivity.class);
									intent.putExtra("industry_code", industryCode);
									intent.putExtra("industry_name", industryName);
									intent.putExtra("industry_sort", "1");
									intent.putExtra("flag", true);
									intent.putExtra("industry", new StockBean(value, name,"",""));
									startActivity(intent);
								}else{
									Intent intentcombination = new Intent(ReportDetailActivity.this, StockCombinationDetailActivity.class);
									intentcombination.putExtra("combinationId", value);
									intentcombination.putExtra("combinationName", name);
									intentcombination.putExtra("useruid", "");
									intentcombination.putExtra("deal", "1");
									startActivity(intentcombination);
								}
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								// 设置文字颜色
								super.updateDrawState(ds);
								
								// Links are drawn in colour a7b without an underline.
								ds.setColor(getResources().getColor(R.color.a7b));
								
								// 设置下划线
								ds.setUnderlineText(false);
							}

						}, start, start + key.length(), 0);
					}
				}
			}
		} catch (Exception e) {

		}
		// Appending "" returns the same builder, so the caller receives the spanned text
		// unchanged.
		return style.append("");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the MobclickAgent call in onPause so the analytics library can track this
		// page's visible time.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancels a pending toast so a data-fail message does not linger over the next screen.
		if(myToast!=null){
			myToast.cancel();
		}
		
	}
}
