/*
 * Shows a paged list of investment strategies fetched over HTTP, with star marks on the strategies
 * the user has collected. On view creation it resets the shared static load flags and builds the
 * title and the list. It then picks a user id: the stored login phone number, or else the app
 * uuid. Star ids are loaded next, from the server for a logged-in user and locally otherwise, and
 * the first page is requested only after that. MyStrategyListAsyncTask appends each returned page
 * to strategyListInfos, which the adapter shows, and pulling up advances STRATEGY_PAGE until an
 * empty page clears ISCONTINUELOAD. Opening a detail screen sets ISREFRESHSTARTS so that onResume
 * reloads the star ids.
 */
package com.ralronia.samradar.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.ExpalinWebViewActivity;
import com.ralronia.samradar.activity.StrategyDetailActivity;
import com.ralronia.samradar.adapter.group.StrategyListViewInfosAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.MessageListParser;
import com.ralronia.samradar.dao.StrategyInfosParser;
import com.ralronia.samradar.httpUtils.HttpGetUtils;
import com.ralronia.samradar.javaBean.StrategyListInfo;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.ralronia.samradar.widgets.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class InvestmentStrategyFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * When true, a returned page replaces strategyListInfos instead of being appended to it.
	 */
	private static boolean IS_REFRESH = false;
	/**
	 * Static, so it is shared by every instance of the fragment and is readable from other
	 * classes; it is cleared when a page comes back empty or the request returns an empty string,
	 * and set back to true in onCreateView.
	 */
	public static boolean ISCONTINUELOAD = true;// 是否继续加载，默认继续加载
	/**
	 * Set by an item click just after the detail screen is started; onResume reloads star ids only
	 * while it is true.
	 */
	public static boolean ISREFRESHSTARTS = false;
	/**
	 * Stays true until the first load-more; while it is true, a returned page also attaches the
	 * adapter to the list.
	 */
	public static boolean ISFIRST = true;

	private MySearchTitle titleLayout;
	private Context ctx;
	private Handler handler;
	/**
	 * 1-based page number; getStrategyListData turns it into the start and limit request values.
	 */
	private int STRATEGY_PAGE = 1;
	private ProgressBar pbStrategy;
	private boolean isTouch = false;
	private XListView listView;
	/**
	 * Holds only the most recently parsed page; its entries are then copied into
	 * strategyListInfos.
	 */
	private LinkedList<StrategyListInfo> list;
	/**
	 * All strategies loaded so far, in display order; item clicks index into it and the adapter is
	 * given it.
	 */
	private LinkedList<StrategyListInfo> strategyListInfos = new LinkedList<StrategyListInfo>();
	private StrategyListViewInfosAdapter adapter;
	private List<Map<String, String>> strategyLists;
	private Map<String, String> start;
	private Map<String, String> limit;

	/**
	 * Subtracted from the first page's start offset; init resets it to 0, so the first request
	 * starts at 0.
	 */
	private int count = 0;

	private StrategyInfosParser parser;
	
	private MyApplication myApplicationData;
	private String uuid;
	/**
	 * The login phone number when one is stored, otherwise the app uuid; set by showUserisLogin
	 * and used as the key for star ids.
	 */
	String userid;
	String loginPhoneNumber;
	boolean isloginuser=false;
	
	MessageListParser msgParser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView =inflater.inflate(R.layout.screen_strategy_listview_listinfo, container, false);
		ctx = getActivity();
		handler = new Handler();
		parser = new StrategyInfosParser(ctx);
		//初始化状态还原
		ISCONTINUELOAD = true;// 是否继续加载，默认继续加载
		ISREFRESHSTARTS = false;
		ISFIRST = true;
		
		// The order matters: initView creates the adapter that showStarts fills, and init resets
		// page and count before showStarts can request the first page.
		initTitle(rootView);
		initView(rootView);
		init();

		// showUserisLogin must run before showStarts and showoneCursor, because it sets userid and
		// isloginuser.
		showUserisLogin();
		showStarts(isloginuser);
		
		msgParser=new MessageListParser(ctx);
		msgParser.showoneCursor(userid);
		
		return rootView;
	}
	
	private void initTitle(View v) {
		titleLayout = (MySearchTitle) v.findViewById(R.id.fragment_strategy_title);
		titleLayout.setSingleTextTtile("看策略");
		titleLayout.setShowOrHideRightBtn(false);
		
		titleLayout.setLeftBtnImg(R.drawable.navigation_bar_icon_help);
		titleLayout.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentExplain = new Intent(getActivity(),ExpalinWebViewActivity.class);
				intentExplain.putExtra("explainFlag", "strategy");
				startActivity(intentExplain);
			}
		});
	}

	private void initView(View v) {
		pbStrategy = (ProgressBar) v.findViewById(R.id.pb_strategystocks);
		listView = (XListView) v.findViewById(R.id.strategy_listinfos);
		// Enables pull-up loading, which calls onLoadMore; this fragment is the listener for both
		// refresh and load-more.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new StrategyListViewInfosAdapter(ctx);

		// xListView上的item监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ctx, StrategyDetailActivity.class);
				// The clicked position is one greater than the index in strategyListInfos, so
				// position 1 opens the first strategy.
				intent.putExtra("strategyId", strategyListInfos.get(position - 1).getStrategyId());
				intent.putExtra("strategyName", strategyListInfos.get(position - 1).getStrategyTitle());
				startActivity(intent);
				ISREFRESHSTARTS=true;
			}
		});
	}

	private void init() {
		STRATEGY_PAGE = 1;
		count = 0;
		strategyListInfos.clear();
	}

	private void initData(String startNum,String limitNum) {
		// Sends start and limit as two single-entry maps, in that order, together with the list
		// URL to a new MyStrategyListAsyncTask; doInBackground reads the URL from params[0] and
		// the map list from params[1].
		start=new HashMap<String, String>();
		start.put("start", startNum);
		limit=new HashMap<String, String>();
		limit.put("limit", limitNum);
		strategyLists=new ArrayList<Map<String,String>>();
		strategyLists.add(start);
		strategyLists.add(limit);
		new MyStrategyListAsyncTask().execute(Constant.STRATEGY_LIST, strategyLists);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh only stops the refresh indicator and updates the refresh time after 500
		// ms; no new request is made.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 500);

	}

	@Override
	public void onLoadMore() {
		// After a 500 ms delay, the next page is requested if loading is still allowed; onLoad
		// runs right after the request starts, not when its data arrives.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ISCONTINUELOAD) {// 数据有值，才可以加载啊,否则不加载
					// Clearing ISFIRST keeps later pages from setting the adapter again.
					ISFIRST=false;
					STRATEGY_PAGE++;
					getStrategyListData();
				} else {// 数据无值,则不加载
					listView.hideFooter();
					Tools.toastShow(ctx, "已经是最后一条数据");
				}
				onLoad();
			}
		}, 500);

	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Shows the second element of TimeUtils.getDateAndTime() as the last refresh time.
		listView.setRefreshTime(TimeUtils.getDateAndTime()[1]);
	}

	//判断用户是否已登录
		private void showUserisLogin(){
			// A non-empty phone number stored under isLoginIn in the first_login preferences
			// counts as logged in; otherwise the app uuid identifies the user.
			myApplicationData = (MyApplication) getActivity().getApplication();
			uuid = myApplicationData.getUuid();
			SharedPreferences sharedPreferences = getActivity().getSharedPreferences("first_login",
					Context.MODE_PRIVATE);// 指定操作的文件名称 私有
			loginPhoneNumber = sharedPreferences.getString("isLoginIn", "");
			
			if(!"".equals(loginPhoneNumber)){
				userid = loginPhoneNumber;
				isloginuser = true;
			}else{
				userid = uuid;
				isloginuser = false;
			}
		}
		
		private void showStarts(boolean isLogin ){
			// A logged-in user's star ids come from the server, and the first page is requested
			// only after that reply; a guest's ids are read locally and the page is requested at
			// once.
			if(isLogin){
				//获得星星数据
				List<Map<String, String>> collectIds=new ArrayList<Map<String, String>>();
				Map<String, String> userids=new HashMap<String, String>();
				userids.put("userid", userid);
				collectIds.add(userids);
				new MyStrategyCollectAsyncTask().execute(Constant.STRATEGY_OBTAIN, collectIds);
			}else{
				LinkedList<String> strategyIds = StrategyInfosParser.showLocalStrategyIds(userid);
				adapter.setStrategyId(strategyIds);
				//获得策略列表数据
				getStrategyListData();
			}
		}
		
		// 获得策略的列表数据，第一页取5条，之后每页取10条
		public void getStrategyListData(){
			// Worked example: page 1 asks for start 0, limit 5 (count is 0); page 2 for start 5,
			// limit 10; page 3 for start 15, limit 10. The pages therefore cover items 0-4, 5-14
			// and 15-24 without gaps.
			if (STRATEGY_PAGE == 1) {
				initData(String.valueOf((STRATEGY_PAGE - 1) * 10 - count), "5");
			} else {
				initData(String.valueOf((STRATEGY_PAGE - 1) * 10 - 5), "10");
			}
		}
		
		//刷新策略收藏
		private void showRefreshStarts(boolean isLogin){
			// Reloads only the star ids, not the strategy list itself.
			if(isLogin){
				//获得星星数据
				List<Map<String, String>> collectIds=new ArrayList<Map<String, String>>();
				Map<String, String> userids=new HashMap<String, String>();
				userids.put("userid", userid);
				collectIds.add(userids);
				new MyStrategyRefreshChoiceAsyncTask().execute(Constant.STRATEGY_OBTAIN, collectIds);
			}else{
				LinkedList<String> strategyIds = StrategyInfosParser.showLocalStrategyIds(userid);
				adapter.setStrategyId(strategyIds);
			}
			adapter.notifyDataSetChanged();
			// Clearing the flag means star ids reload once per return from the detail screen. For
			// logged-in users the new ids arrive later, in MyStrategyRefreshChoiceAsyncTask.
			ISREFRESHSTARTS=false;
		}

		@Override
		public void onResume() {
			super.onResume();
			// 策略页为了刷新自选星点击
			if(ISREFRESHSTARTS){
				 showRefreshStarts(isloginuser );
			}
		}
		
		// 刷新策略的星星
		class MyStrategyRefreshChoiceAsyncTask extends AsyncTask<Object, Void, String> {

			@Override
			protected void onPreExecute() {
				// Unlike the list task, this always shows the progress bar and hides it in
				// onPostExecute, whether or not parsing succeeded.
				pbStrategy.setVisibility(View.VISIBLE);
			}

			/**
			 * 后台代码
			 */
			@Override
			protected String doInBackground(Object... params) {
				String path = (String) params[0];// 获取请求参数并赋值给相应参数
				List<Map<String, String>> param = (List<Map<String, String>>) params[1];
				return HttpGetUtils.sendGetMessage(ctx, path, "utf-8", param);// 传输获取到的数据集
			}

			@Override
			protected void onPostExecute(String result) {
				// An empty result is skipped without a message; a parse failure shows the
				// data-fail toast only while the fragment is still attached to an activity.
				if (!"".equals(result)) {
					try {
						LinkedList<String> strategyIds = StrategyInfosParser.showStocksId(ctx, result);
						adapter.setStrategyId(strategyIds);
					} catch (Exception e) {
						if (getActivity() != null) {
							Tools.toastShow(getActivity(), getActivity().getResources().getString(R.string.datafail));
						}
					}
				}
				pbStrategy.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Fetches the server's star ids at startup. Every outcome (empty reply, parse failure or
		 * success) ends by requesting the first strategy page, so the list loads even without star
		 * ids.
		 */
		class MyStrategyCollectAsyncTask extends AsyncTask<Object, Void, String> {

			@Override
			protected void onPreExecute() {
			}

			/**
			 * 后台代码
			 */
			@Override
			protected String doInBackground(Object... params) {
				String path = (String) params[0];// 获取请求参数并赋值给相应参数
				List<Map<String, String>> param = (List<Map<String, String>>) params[1];
				return HttpGetUtils.sendGetMessage(ctx, path, "utf-8", param);// 传输获取到的数据集
			}

			@Override
			protected void onPostExecute(String result) {
				Log.i("geek", "投资策略的服务器的星星的数据=" + result);
				if (!"".equals(result)) {
					try {
						LinkedList<String> strategyIds = StrategyInfosParser.showStocksId(ctx, result);
						adapter.setStrategyId(strategyIds);
						getStrategyListData();
					} catch (Exception e) {
						if (getActivity() != null) {
							Tools.toastShow(getActivity(), getActivity().getResources().getString(R.string.datafail));
						}
						getStrategyListData();
					}
				}else{
					getStrategyListData();
				}
			}
		}

		// 策略的列表数据，页面一
		class MyStrategyListAsyncTask extends AsyncTask<Object, Void, String> {

			@Override
			protected void onPreExecute() {
				// The progress bar is shown and hidden only while isTouch is false.
				if (!isTouch) {
					pbStrategy.setVisibility(View.VISIBLE);
				}
			}

			/**
			 * 后台代码
			 */
			@Override
			protected String doInBackground(Object... params) {
				String path = (String) params[0];// 获取请求参数并赋值给相应参数
				List<Map<String, String>> param = (List<Map<String, String>>) params[1];
				return HttpGetUtils.sendGetMessage(ctx, path, "utf-8", param);// 传输获取到的数据集
			}

			@Override
			protected void onPostExecute(String result) {
				Log.i("geek", "投资策略的服务器的数据=" + result);
				// An empty result is treated as failure: loading stops and the data-fail toast
				// appears.
				if (!"".equals(result)) {
					try {
						listView.showFooter();
						list = StrategyInfosParser.showStrategyListInfos(ctx, result);
						// A null or empty page marks the end of the data; after that, load-more
						// calls only hide the footer and show a toast.
						if(list!=null&&list.size()>0){
							if (IS_REFRESH && strategyListInfos.size() > 0) {// 若刷新，则清空原有数据，重新加载数据
								strategyListInfos.clear();
							}
							if(IS_REFRESH){
								strategyListInfos=list;
							}else{
								for (StrategyListInfo info : list) {
									strategyListInfos.addLast(info);
								}
							}
							adapter.setList(strategyListInfos);// list不断续加数据
							// The adapter is attached only on the first load. A first page with
							// fewer than 5 items, the first-page limit, means there is nothing
							// more, so the footer is hidden.
							if(ISFIRST){//点击第一次刷新或进入时，listview加adapter
								listView.setAdapter(adapter);
								if(list.size()<5){
									listView.hideFooter();
								}
							}
							listView.invalidate();
							
						}else{
							ISCONTINUELOAD=false;
							listView.hideFooter();
							Tools.toastShow(ctx, "已经是最后一条数据");
						}
					} catch (Exception e) {
						if (getActivity() != null) {
							Tools.toastShow(getActivity(), getActivity().getResources().getString(R.string.datafail));
						}
					}
				} else {
					ISCONTINUELOAD = false;
					if (getActivity() != null) {
						Tools.toastShow(getActivity(), getActivity().getResources().getString(R.string.datafail));
					}
				}
				if (!isTouch) {
					pbStrategy.setVisibility(View.GONE);
				}
			}
		}
		
		@Override
		public void onDestroy() {
		  super.onDestroy();
		  
		  // Closes the databases of both parsers; each is checked for null first.
		  if(parser!=null) parser.closeDatabase();
		  if (msgParser != null) {
			  msgParser.closeDatabase();
		  }
		}
		
}
