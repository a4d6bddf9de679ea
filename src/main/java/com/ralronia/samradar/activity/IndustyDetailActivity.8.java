package com.ralronia.samradar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.moreinformationlist.IndustryInfoMoreNewsListActivity;
import com.ralronia.samradar.activity.stockdeal.StockDealH5Activity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.javaBean.ClientStockCompanyTradeListBean;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.javaBean.ReportBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.loopj.android.http.RequestParams;
import java.util.LinkedList;

@SuppressLint("JavascriptInterface")
public class IndustyDetailActivity extends Activity implements  View.OnClickListener,OnChartValueSelectedListener{
	private String SECU_CODE;
	LinkedList<HotNews> announceNewslist;
	private boolean fragmentrefresh;
	private View framelayout_announce;
	private View framelayout_news;
	private View framelayout_report;
	String industry_sort;
	private RelativeLayout layout_cepingdetail;
	private RelativeLayout layout_comparetitle;
	private LinearLayout layout_jiankuang;
	LinearLayout layout_morenews;
	private LinearLayout layout_survey;
	ListAnnounceNewsAdapter listAnnounceNewsAdapter;
	LinkedList<HotNews> listDetails;
	ListNewsAdapter listNewsAdapter;
	ListReportNewsAdapter listReportNewsAdapter;
	MyListView lv_announce;
	MyListView lv_detailnews;
	MyListView lv_report;
	private PopupWindow mPopupWindow;
	private Context mcontext;
	private MyApplication myApplicationData;
	private PopupWindow popupWindow;
	private String priceparames;
	LinkedList<ReportBean> reportNewslist;
	private SystemCache systemCache;
	String title;
	private TextView tv_announce;
	private TextView tv_compare_title;
	private TextView tv_industryannounceshowflag;
	private TextView tv_industrydetailshowflag;
	private TextView tv_industryreportshowflag;
	private TextView tv_news;
	private TextView tv_report;
	private TextView tv_survey;
	private TextView tv_zhitoudetailsurvey;
	private TextView tv_zhitoujiankuang;
	boolean isloginuser=false;
	private boolean isselected=false;
	private StringBuilder HotNewsCache;
	private StringBuilder AnnoucneNewsCache;
	private StringBuilder ReportNewsCache;
	private StringBuilder ReportNewsCountCache;
	/**
	 * Which list layout_morenews opens: 0 news, 1 announcements, 2 reports. The survey tab leaves
	 * it unchanged.
	 */
	private int Click_flag ;
	private boolean ispopupshow;
	private String MyDelStockAsyncTask;
	private String MyAddStockAsyncTask;
	private boolean isclickevaluatn;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			 break;
			 
			 case R.id.layout_share:
			 String url="http://m.stockapp.example/stock?secu="+SECU_CODE;
				 // Only the part before the first "_" is shown, so "600000_SH" gives "600000". A
				 // code with no "_" is shown whole. SECU_CODE must be non-null here.
				 String[] code=SECU_CODE.split("_");			
				 String stittle="我正在关注:"+title+"("+code[0]+")";
				 Tools.showShare(stittle, url, this);
			 break;
			 
			 case R.id.tv_industrydetail:
				 Intent evaluatnew=new Intent(IndustyDetailActivity.this,EvaluatnWebViewActivity.class);
					// This link is built the same way for layout_cepingdetail below. Keep the two
					// in step.
					String linkevalunt="http://m.stockapp.example/stock/evaluate?secu="+SECU_CODE+"&from=android";
					evaluatnew.putExtra("link",linkevalunt);
					evaluatnew.putExtra("name",title);
					evaluatnew.putExtra("code",SECU_CODE);
					startActivity(evaluatnew);
				break;
				 
              case R.id.layout_shoupopwind:
				         mPopupWindow.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);					
				 break;
				 
				 
					case R.id.layout_commentscheck:
						Intent intentH5 = new Intent(IndustyDetailActivity.this, StockDealH5Activity.class);
						intentH5.putExtra("h5", "http://m.stockapp.example/stock/comment?secu=" + SECU_CODE);
						startActivity(intentH5);
						break;
              case R.id.tv_compare_title:
            	  // The first tap sets the flag true, which shows the comparison layout with the
            	  // close icon. The next tap hides it again.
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
					 // The empty-list hint is updated only once the list exists. While it is still
					 // null, the hint keeps its current visibility.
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
				                    // Set before any loading, so the "more" button matches this
				                    // tab even while the request is pending.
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
					        		// A cached list for this key is reused and no request is sent.
					        		// Any exception while restoring it is swallowed, so the tab
					        		// keeps whatever adapter it had.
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
									// Only a five-item preview (start 0, limit 5) is fetched here.
									// The full list is reached through layout_morenews.
									requestParams2.put("start", "0");
									requestParams2.put("limit", "5");
									// The news endpoint takes "secu_code", while the announcement
									// and report requests below send the same value as "code".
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
				        		// Same cache-or-fetch rule as the news tab, with its own cache
				        		// key.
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
									        	    // Same cache-or-fetch rule, keyed by
									        	    // ReportNewsCache.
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
									               // The survey tab has no list, so the "more" button
									               // is hidden and Click_flag keeps the previous tab's
									               // value.
									               layout_morenews.setVisibility(View.GONE);
									               // Unlike the list tabs, the survey is loaded on
									               // every tap with no cache check.
									               showFundInfoAsyncTask();
									       	
									                  break;
							
   case R.id.layout_morenews:
	   // Each tab sends different extras: news adds industry_sort, announcements add title,
	   // reports send only the code. Any other Click_flag value starts nothing.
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
// Switches only the visible sub-layout. No data is requested for this sub-tab.
case R.id.tv_zhitoudetailsurvey:
	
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
	            // The overview is reloaded on every tap of this sub-tab.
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
	// ispopupshow records popupWindow's state as toggled by this button, and the next tap uses it
	// to choose between dismiss and show.
	if(ispopupshow)
	{

		popupWindow.dismiss();
		ispopupshow=false;
	}else 
	{

		// The popup is placed 10dp from the left and 50dp from the bottom, converted to pixels for
		// the current density.
		popupWindow.showAtLocation(v,
				Gravity.BOTTOM|Gravity.LEFT, Tools.dip2px(this, 10),
				Tools.dip2px(this, 50));
		ispopupshow=true;
		
	}
	break ;

	
	// Follow toggle. isselected is the current followed state: true sends opt "-1" (remove), false
	// sends opt "1" (add).
	case R.id.layout_care_stocks:
		// Marks the shared application data so the fragment-based list reloads.
		if(fragmentrefresh)
		{
			myApplicationData.setIsfragmentfresh(true);
		}
	
		if(isloginuser)
		{
			if(isselected)
			{
				
				String loginPkey=Tools.getLoginPKey(mcontext);
				// A stored key of "app" makes the code fetch a key first. It passes the follow-up
				// name so the add or remove runs afterwards.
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
					// The key request for a logged-in user is sent with the uid from the saved
					// login info.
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
				// Not logged in: the same add/remove rules apply, using the guest key, fetched
				// from ACCESS_RECORD when it equals "app".
				String disloginPkey=Tools.getDisLoginPKey(mcontext);
				if(disloginPkey.equals("app"))
				{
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
		// when it returns. The next tap therefore always sends the opposite opt.
		Constant.setISrefresh(IndustyDetailActivity.this, true);
		Constant.setWhoRefresh(IndustyDetailActivity.this, Constant.ISWHOREFRESH);
		isselected=!isselected;
		
		break;
	case R.id.bt_closepopuwindow:
		// Only dismisses when showing, so a second tap on the close button does nothing.
		if (mPopupWindow.isShowing()) {
        mPopupWindow.dismiss();
            }
		break;
	// Buy. Requests sent from the three trade buttons differ only in "direct": 1 here, 0 for sale,
	// 2 for cancel.
	case R.id.layout_stockbuy:
		// popupWindow is checked for null here, while layout_stock_transfaction uses it directly.
		if (popupWindow != null && popupWindow.isShowing()) 
		{
			popupWindow.dismiss();
		}
		if (isloginuser) {
			// A saved trade account is read from the "deal_count" preferences as JSON. If it is
			// absent, does not parse, or has no id, the user goes to the deal screen instead.
			SharedPreferences  preferences = getSharedPreferences("deal_count",0);
			String dealcountString = preferences.getString("deal_countdetail", null);
			if (dealcountString != null) {
				ClientStockCompanyTradeListBean clientStockCompany=JsonTools.jsonStringToObject(dealcountString,ClientStockCompanyTradeListBean.class);
				if (clientStockCompany!=null) {
					if (clientStockCompany.getId()!=null) {
						RequestParams requestParams = new RequestParams();
						requestParams.put("id", clientStockCompany.getId());
						requestParams.put("direct", "1");
						requestParams.put("secu", SECU_CODE);
						// With no known price, "0" is sent as the price.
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
			// Trading requires login, so a guest is sent to LoginActivity and no request is made.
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
		SharedPreferences  preferences = getSharedPreferences("deal_count",0);
		String dealcountString = preferences.getString("deal_countdetail", null);
		if (dealcountString != null) {
			ClientStockCompanyTradeListBean clientStockCompany=JsonTools.jsonStringToObject(dealcountString,ClientStockCompanyTradeListBean.class);
			if (clientStockCompany!=null) {
				if (clientStockCompany.getId()!=null) {
					RequestParams requestParams = new RequestParams();
					requestParams.put("id", clientStockCompany.getId());
					// Sale: same flow as buy with direct "0".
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
		SharedPreferences  preferences = getSharedPreferences("deal_count",0);
		String dealcountString = preferences.getString("deal_countdetail", null);
		if (dealcountString != null) {
			ClientStockCompanyTradeListBean clientStockCompany=JsonTools.jsonStringToObject(dealcountString,ClientStockCompanyTradeListBean.class);
			if (clientStockCompany!=null) {
				if (clientStockCompany.getId()!=null) {
					RequestParams requestParams = new RequestParams();
					requestParams.put("id", clientStockCompany.getId());
					// Cancel: same flow as buy with direct "2".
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
	
}
