/*
 * Shows a paged ranking of industries by price change, as gainers when the SORT extra is "-1" or
 * missing and as losers otherwise. onCreate sets the headings and requests the first page.
 * MyIndustryUpAsyncTask replaces the list and adapter, and MyIndustryRankListUpValueAsyncTask
 * appends a further page to that same list. Both move the shared skip offset forward by LIMIT
 * after a page arrives, and a pull-down resets it to 0. More rows load from the footer row or by
 * pulling up; the footer is removed while a page loads and added back when the request finishes.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.Top;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.LinkedList;
import java.util.List;

public class IndustrySortActivity extends Activity implements View.OnClickListener{

	private TextView tv_back;//返回
	private TextView tv_titlename;//标题名称（行业涨幅/跌幅）
	private MyToast myToast;//Toast的包装类

	//排名列表
	private PullToRefreshListView lv_industrysortlist;
	private ProgressBar pb_industrysortlist;//进度条
	private ListView actualListView; 
	private ListindustrylookAdapter listindustrylookAdapter;
	/**
	 * Built by the first-page request and extended in place by load-more requests; the adapter
	 * holds this same list, so notifyDataSetChanged shows the appended rows.
	 */
	private LinkedList<Top> listTops;
	//分页相关（加载更多）
	private View footerView;//列表脚
	private RelativeLayout layout_moresort;//加载更多
	
	private final int LIMIT = 20;//每页加载的条数
	/**
	 * Offset of the next page: 0 at start, 20 after the first page, 40 after one more, and reset
	 * to 0 by a pull-down.
	 */
	private int skip = 0;//从哪个item开始
	private String sort;//用于排序，-1降序+1升序
	/**
	 * Set only by a pull-down and not cleared, so after the first pull the centre progress bar
	 * stays hidden at request start and the pull header serves as the indicator.
	 */
	private boolean isfresh = false;//判断是否下拉刷新
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.industry_sortlayout);
		//初始化控件
		initView();
		//获取从上一页面传递过来的数据（-1从大到小降序；1从小到大升序）
		Intent intent = getIntent();
		// Any value other than "-1" gives the losers headings below.
		sort = intent.getExtras().getString("SORT");
		if (sort == null) {
			sort = "-1";
		}
		if (sort.equals("-1")) {
			tv_titlename.setText("行业涨幅榜");
			tv_sortaltitude.setText("涨幅");
			tv_sortstock.setText("领涨股");
		}
		else{
			tv_titlename.setText("行业跌幅榜");
			tv_sortaltitude.setText("跌幅");
			tv_sortstock.setText("领跌股");
		}
		//排行列表
		RequestParams rp = new RequestParams();
		rp.put("sort", sort);
		rp.put("skip", ""+skip);
		rp.put("limit", ""+LIMIT);
		MyIndustryUpAsyncTask("http://m.stockapp.example/portalmobile/industry/ratio/rank", rp);//获取排行
		//排行的listview设置
		actualListView = lv_industrysortlist.getRefreshableView();
		//列表脚设置
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer is added here, before the request callback sets the adapter; on older Android
		// versions ListView takes footers only before setAdapter.
		footerView =mInflater.inflate(R.layout.load_morelist, null, false);
		layout_moresort = (RelativeLayout) footerView.findViewById(R.id.layout_moresort);
		layout_moresort.setOnClickListener(this);
		actualListView.addFooterView(footerView);
		//显示出刷新视图,头部刷新
		actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		Tools.showRefreshView(lv_industrysortlist);
		lv_industrysortlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {												
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pull direction picks the action: pulling down reloads from offset 0 and
				// replaces the list, pulling up fetches the next page at the current skip and
				// appends it.
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
					isfresh = true;
					Tools.showRefreshView(lv_industrysortlist);
					skip = 0;
					RequestParams rp = new RequestParams();
					rp.put("sort", sort);
					rp.put("skip", ""+skip);
					rp.put("limit", ""+LIMIT);
					MyIndustryUpAsyncTask("http://m.stockapp.example/portalmobile/industry/ratio/rank", rp);
				}else{
					Tools.showRefreshView(lv_industrysortlist);
					// The footer is taken out while the page loads so its load-more row cannot be
					// tapped again; the append request's onFinish adds it back.
					actualListView.removeFooterView(footerView);
					RequestParams rp = new RequestParams();
					rp.put("sort", sort);
					rp.put("skip", ""+skip);
					rp.put("limit", ""+LIMIT);
					MyIndustryRankListUpValueAsyncTask("http://m.stockapp.example/portalmobile/industry/ratio/rank", rp);
				}
			}
		});	
		
		

		// 友盟推送
		PushAgent.getInstance(this).onAppStart();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		myToast = new MyToast(IndustrySortActivity.this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		//排行列表
		lv_industrysortlist = (PullToRefreshListView) findViewById(R.id.lv_industrysortlist);
		// BOTH enables pull-down refresh and pull-up loading on the same list.
		lv_industrysortlist.setMode(PullToRefreshBase.Mode.BOTH);//设置为全部都可以刷新
		pb_industrysortlist = (ProgressBar) findViewById(R.id.pb_industrysortlist);
		tv_sortaltitude = (TextView) findViewById(R.id.tv_sortaltitude);
		tv_sortstock = (TextView) findViewById(R.id.tv_sortstock);
		
	}
	
	/**
	 *获取行业涨幅/跌幅信息
	 * 
	 */
	private void MyIndustryUpAsyncTask(String path,RequestParams rp) {
		// Requests one page and, when the code is "200" and a message is present, decodes the
		// message as a list of Top and installs a new adapter, replacing whatever rows were shown.
		RequstClient.get(path,rp, new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (!isfresh) {
					pb_industrysortlist.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!"".equals(content)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
						if (respObj.getCode().equals("200")) {//返回码为200
							if (respObj.getMessage() != null) {
								String messagejson = JsonTools.objectToJsonString(respObj.getMessage());
								Gson gson = new  Gson();
								listTops = gson.fromJson(messagejson, 
										new TypeToken<LinkedList<Top>>(){}.getType());
								if (listTops !=null) {
									listindustrylookAdapter = new ListindustrylookAdapter(listTops);
									actualListView.setAdapter(listindustrylookAdapter);
								}
								// Advanced whenever a message was present, even if the decoded
								// list came back null.
								skip = skip + LIMIT;
							}
						}
					} catch (Exception e) {
						// Parse errors and a missing code end here and show the generic
						// data-failure toast.
						myToast.showShort(getResources().getString(R.string.datafail));
					}
				}else
				{
					if (IndustrySortActivity.this == null) {
						return;
					}
					myToast.showShort(getResources().getString(R.string.datafail));				
				}
				
			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			
			@Override
			public void onFinish() {
				// Runs after success or failure, hiding both the centre progress bar and the pull
				// header.
				super.onFinish();
				pb_industrysortlist.setVisibility(View.GONE);
				lv_industrysortlist.onRefreshComplete();
			}
		}));
	}
	/**
	 * 行业涨幅排行榜列表的适配器
	 * 
	 */
	class ListindustrylookAdapter extends BaseAdapter{
		private List<Top> listTops;
		private LayoutInflater mInflater;
		public ListindustrylookAdapter(List<Top> listTops) {
			this.listTops = listTops;
		}
		@Override
		public int getCount() {
			return listTops.size();
		}

		@Override
		public Object getItem(int position) {
			return listTops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and then reused; the ViewHolder kept in the view's tag avoids
			// repeated findViewById calls.
			if (convertView == null) { 
				mInflater = IndustrySortActivity.this.getLayoutInflater();
				convertView = mInflater.inflate(R.layout.industry_look_list_item, null);
				holder = new ViewHolder();

				holder.tv_industryname = (TextView) convertView.findViewById(R.id.tv_industryname);//行业名称 
				holder.tv_industrychange = (TextView) convertView.findViewById(R.id.tv_industrychange);//行业行情
				holder.tv_industrycount = (TextView) convertView.findViewById(R.id.tv_industrycount);//领涨股
				
				holder.layout_industry = (LinearLayout) convertView.findViewById(R.id.layout_industry);//整体布局
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				final Top top = (Top) getItem(position);
				holder.tv_industryname.setText(top.getName() != null ? top.getName().getSzh() : "--");//行业名称
				// A negative change uses color eb7 with no sign prefix; zero or positive uses eb5
				// with a "+" prefix, so a change of 0 is shown with "+" before the formatted
				// number and "%".
				if (top.getChange() != null) {
					if (top.getChange() < 0) {//跌
						holder.tv_industrychange.setTextColor(IndustrySortActivity.this.getResources().getColor(R.color.eb7));
						holder.tv_industrychange.setText(Tools.formatNum(top.getChange()) + "%");
					}
					else {//涨
						holder.tv_industrychange.setTextColor(IndustrySortActivity.this.getResources().getColor(R.color.eb5));
						holder.tv_industrychange.setText("+"+Tools.formatNum(top.getChange()) + "%");
					}
				}else {
					holder.tv_industrychange.setText("--");
				}
				holder.tv_industrycount.setText(top.getSname() != null ? top.getSname().getSzh() : "--");
				//点击每一个行业名称，进入行业的详情页面
				holder.layout_industry.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String code = top.getCode();
						String name = top.getName() != null ? top.getName().getSzh() : "";
						Intent intent = new Intent(IndustrySortActivity.this, IndustyLookDetailActivity.class);
						// Passes the opposite sort to the detail screen: "-1" becomes "1" and "1"
						// becomes "-1".
						int tempSort = -Integer.parseInt(sort);
						intent.putExtra("code",code);
						intent.putExtra("sort", ""+tempSort);
						intent.putExtra("name", name);
						startActivity(intent);
					}
				});
			} catch (Exception e) {
				
			}
			return convertView;
		}
		
	}
	private TextView tv_sortaltitude;//涨幅或跌幅
	private TextView tv_sortstock;//领涨或领跌

	/**
	 *加载更多行业涨幅排行信息
	 */
	private void MyIndustryRankListUpValueAsyncTask(String path,RequestParams rp) {
		// Fetches the page at the current skip and appends its items to listTops, relying on the
		// list and adapter created by the first-page request.
		RequstClient.get(path,rp, new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					if (!"".equals(content)) {
						RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
						if (respObj.getCode().equals("200")) {//返回码为200
							if (respObj.getMessage() != null) {
								String messagejson = JsonTools.objectToJsonString(respObj.getMessage());
								Gson gson = new  Gson();
								LinkedList<Top> listItems = gson.fromJson(messagejson, 
										new TypeToken<LinkedList<Top>>(){}.getType());
								if (listItems !=null) {
									for (int i = 0; i < listItems.size(); i++) {
										listTops.addLast(listItems.get(i));
									}
									listindustrylookAdapter.notifyDataSetChanged();
								}
								// As in the first-page request, skip grows by LIMIT only when the
								// response carried a message.
								skip = skip + LIMIT;
							}
						}
					}
				} catch (Exception e) {
					myToast.showShort(getResources().getString(R.string.datafail));
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Re-adds the footer removed before the request started, on success and on failure
				// alike.
				lv_industrysortlist.onRefreshComplete();
				actualListView.addFooterView(footerView);
			}
		}));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			//返回
			finish();
			break;
		case R.id.layout_moresort:
			//加载更多
			actualListView.removeFooterView(footerView);
			RequestParams rp = new RequestParams();
			rp.put("sort", sort);
			rp.put("skip", ""+skip);
			rp.put("limit", ""+LIMIT);
			MyIndustryRankListUpValueAsyncTask("http://m.stockapp.example/portalmobile/industry/ratio/rank",rp);
			break;
		default:
			break;
		}
	}
	
	// 静态类，用于优化listView
	public static class ViewHolder {
		TextView tv_industryname;//行业名称
		TextView tv_industrychange;//行业行情
		TextView tv_industrycount;//领涨股
		
		LinearLayout layout_industry;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		//关闭Toast显示
		if (myToast != null) {
			// Cancels any visible toast so it does not stay on screen after the user leaves.
			myToast.cancel();
		}
	}
}
