/*
 * Shows the detail page of one event, chosen by the "type" extra. The event JSON is fetched with a
 * GET, or taken from a SystemCache entry keyed by the class name plus type, then parsed into an
 * EventStock and written into the header views and into the related-stock list drawn by the inner
 * ListEventAdapter. The collect button keeps a local flag, isClickAdd, which is flipped before
 * each add or delete POST and reset from the server reply or on failure; the button stays disabled
 * in between. When the stored login key equals "app", a fresh key is fetched first, and the
 * pending check, add or delete, named by a tag string, is replayed with it. A logged-out tap opens
 * the login screen, and on return with result 1 the collect state is re-checked; if the event is
 * not yet collected, it is added at once.
 */
package com.ralronia.samradar.activity.hotnewsdetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.GsonParser;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.AnnounceFileActivity;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.LoginActivity;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.EventStock;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.RecentlyStocksBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks for back, share and collect; its views are found once in initView, which
 * onCreate calls before any view field is used.
 */
public class PNEventDetailActivity extends Activity implements
		View.OnClickListener {

	private MyListView myeventlistview;

	// listviewadapter
	private ListEventAdapter adapter;
	/**
	 * Counts ACTION_MOVE events of the current gesture so a plain tap, with no move, does not
	 * toggle the bottom bar; reset to 0 on each handled ACTION_UP.
	 */
	int index = 0;
	private TextView follow_date;
	private LinearLayout layout_share;
	private LinearLayout layout_show;
	private LinearLayout layout_care_collect;
	private TextView tv_addcollect;
	private TextView tv_title;
	private TextView tv_eventtitle;
	private TextView tv_desc;
	private TextView tv_keepdays;
	private TextView tv_up_ratio;
	private RelativeLayout pb_event_holdingsbar;
	private TextView event_text_background;
	private TextView tv_up;
	private ProgressBar pb_eventdetail;
	private ScrollView event_detail_scrollview;
	private TextView event_ac;
	private String titleshare;
	private MyToast myToast;
    private String date;
    private View view_top;
    private View view_bottom;

	// 上一次滑动的距离
	private int ScrollY = 0;

	List<EventStock> showEventDatas = new ArrayList<EventStock>();
	private String userid;
	/**
	 * Set by showUserisLogin from the saved login preference; true when a non-empty login string
	 * is stored.
	 */
	private boolean isloginuser;
	/**
	 * Read and written only under PNEVENTDETAILACTIVITY_CACHE, after type has been appended to
	 * that key in onCreate.
	 */
	SystemCache cache;
	
	/**
	 * Event id from the intent extra; sent as the type parameter of every request and appended to
	 * both the cache key and the share URL.
	 */
	private String type;
	
	/**
	 * Flipped in loginstatusAddordeletecollect before the reply arrives, so while a request runs
	 * it holds the expected state, not the server's.
	 */
	private boolean isClickAdd = false;//是否已收藏该事件
	/**
	 * When true, onResume re-checks collect state and reloads the detail from the network,
	 * bypassing the cache.
	 */
	private boolean isrefresh = false;
	/**
	 * Set when the login dialog launches LoginActivity; it makes the next not-collected check
	 * reply add the event straight away, and is cleared once that happens.
	 */
	private boolean isloginstatusRefresh = false;
	
	/**
	 * Cache key prefix; onCreate appends type, e.g. type "123" gives "PNEventDetailActivity123".
	 */
	private String  PNEVENTDETAILACTIVITY_CACHE = "PNEventDetailActivity";
	/**
	 * Expiry passed with every cache.put of a parsed event.
	 */
	private int cacheTime = 5*60;//缓存5分钟
	private final String TAG = "PNEventDetailActivity";
	/**
	 * These tags tell getLoginPkey which request to replay after a fresh key arrives;
	 * restoreCollectAfterKeyFailure reacts only to the add and delete tags.
	 */
	private final String AFFAIRS_CHECK = TAG+"affairscheck";
	private final String ADD_AFFARIS = TAG+"addaffaris";
	private final String DELETE_AFFARIS = TAG+"deleteaffaris";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pn_event_detail);
		// May be null if the extra is absent; string concatenation then makes the cache key end in
		// "null".
		type = getIntent().getStringExtra("type");
		cache = new SystemCache();
		// Login state must be known before the collect-status branch below runs.
		showUserisLogin();
		initView();
		// Hides the bottom bar layout_show after a drag that ends further down and shows it after
		// one that ends further up, e.g. with last ScrollY 0 a drag ending at 300 hides it, and a
		// later drag ending at 120 shows it again.
		event_detail_scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					index++;
					break;
				case MotionEvent.ACTION_DOWN:
					break;
				}
				// Only an ACTION_UP that followed at least one move is treated as a scroll
				// gesture.
				if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
					index = 0;
					// ScrollY为即时的高度
					if (v.getScrollY() > ScrollY) {
						layout_show.setVisibility(View.GONE);
					} else if (v.getScrollY() < ScrollY) {
						layout_show.setVisibility(View.VISIBLE);
					}
					// Stored after the comparison so the next gesture is measured against where
					// this one ended.
					ScrollY = v.getScrollY();
				}
				// Returning false leaves the event to the ScrollView, so it still scrolls.
				return false;
			}
		});
		// Starts enabled; loginstatusAddordeletecollect disables it until its request ends.
		layout_care_collect.setEnabled(true);
		// Must run before the cache lookup below so that each event has its own key.
		PNEVENTDETAILACTIVITY_CACHE += type;
		//获取是否收藏该事件
		if(isloginuser){
			showCheckAffaris();
		}else{
			// Logged-out users cannot have collected the event, so the add label and icon are
			// shown without a request.
			tv_addcollect
			.setText(getResources().getString(R.string.buy_collect));
			Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_btn);
			// setCompoundDrawables draws nothing unless the drawable has bounds, hence setBounds
			// with its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
			tv_addcollect.setCompoundDrawables(drawable, null, null, null);
		}
		// A cached EventStock is rendered directly with no request; otherwise the detail is
		// fetched and then cached by showDetailDatas.
		if(cache.containsKey(PNEVENTDETAILACTIVITY_CACHE)){
			EventStock event = (EventStock) cache.get(PNEVENTDETAILACTIVITY_CACHE);
			showDetailToUI(event);
		}else{
			loadEventDetailDatas(Constant.MAIN_ANNNOUCEMENT_AFFAIRS_DETAILS,type);
		}
		
		PushAgent.getInstance(this).onAppStart();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Login state is re-read on every resume, so a login made in another screen is seen here.
		showUserisLogin();
		// Repeats the onCreate collect-state logic and always reloads from the network, without
		// consulting the cache.
		if(isrefresh){
			//获取是否收藏该事件
			if(isloginuser){
				showCheckAffaris();
			}else{
				tv_addcollect
				.setText(getResources().getString(R.string.buy_collect));
				Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_btn);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
				tv_addcollect.setCompoundDrawables(drawable, null, null, null);
			}
			loadEventDetailDatas(Constant.MAIN_ANNNOUCEMENT_AFFAIRS_DETAILS,type);
		}
		// Paired with MobclickAgent.onPause in onPause for the Umeng session analytics.
		MobclickAgent.onResume(this); 

	}
	
	/**
	 * Asks the server whether this event is collected by the current user. A stored key of "app"
	 * counts as no usable key: a new key is requested and the check is replayed from getLoginPkey
	 * under the AFFAIRS_CHECK tag.
	 */
	private void showCheckAffaris(){
		String uid = Tools.getLoginPKey(this);
		if(!uid.equals("app")){
			//登陆
			RequestParams checkparams = new RequestParams();
			checkparams.put("uid", uid );
			checkparams.put("type",type );
			loadCheckEventDatas(Constant.ANNOUNCEMENT_AFFAIRS_CHECK,checkparams,uid);
		}else{
			//重新获取PKEY
			String loginuid =Tools.getLoginInfoString(this);
			RequestParams updatePkeyparams = new RequestParams();
			// The login info string, not the key, is sent as uid when asking for a new key.
			updatePkeyparams.put("uid", loginuid );
			getLoginPkey(Constant.ACCOUNT_PKEY, updatePkeyparams,"app",AFFAIRS_CHECK);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels a pending toast so it does not stay on screen over the next activity.
		if (myToast != null) {
			myToast.cancel();
		}
		MobclickAgent.onPause(this); 
	}


	/**
	 * Also creates the toast and attaches the adapter, which stays empty until showDetailToUI
	 * gives it a list.
	 */
	private void initView() {
		myToast = new MyToast(PNEventDetailActivity.this);
		myeventlistview = (MyListView) findViewById(R.id.myeventlistview);
		myeventlistview.setDivider(null);
		TextView tv_enevtname = (TextView) findViewById(R.id.tv_enevtname);
		tv_enevtname.requestFocus();
		tv_enevtname.setFocusable(true);
		tv_enevtname.setFocusableInTouchMode(true);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		
		adapter = new ListEventAdapter(PNEventDetailActivity.this);
		// 设置adapter
		myeventlistview.setAdapter(adapter);
		// share
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		layout_share.setOnClickListener(this);
		layout_show = (LinearLayout) findViewById(R.id.layout_show);
		event_detail_scrollview = (ScrollView) findViewById(R.id.event_detail_scrollview);
		layout_care_collect = (LinearLayout) findViewById(R.id.layout_care_collect);
		layout_care_collect.setOnClickListener(this);
		tv_addcollect = (TextView) findViewById(R.id.tv_addcollect);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_eventtitle = (TextView) findViewById(R.id.tv_eventtitle);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_keepdays = (TextView) findViewById(R.id.tv_keepdays);
		pb_event_holdingsbar = (RelativeLayout) findViewById(R.id.pb_event_holdingsbar);
		tv_up_ratio = (TextView) findViewById(R.id.tv_up_ratio);
		event_text_background = (TextView) findViewById(R.id.event_text_background);
		tv_up = (TextView) findViewById(R.id.tv_up);
		follow_date = (TextView) findViewById(R.id.follow_date);
		pb_eventdetail = (ProgressBar) findViewById(R.id.pb_eventdetail);
		event_ac = (TextView) findViewById(R.id.event_ac);
		view_top = findViewById(R.id.view_top);
		view_bottom = findViewById(R.id.view_bottom);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.layout_care_collect:
			addorDeleteCollect();
			break;

		// Shares the event page URL built from type. The title from the loaded detail is
		// preferred; otherwise the header text is quoted and suffixed, and nothing is shared while
		// the header is still empty. The catch repeats that fallback if sharing with the title
		// throws.
		case R.id.layout_share:
            String url = "http://m.samplehost.example/recomd/event/" + type;
            String name = tv_title.getText().toString();
            try {
                if (titleshare != null) {
                    Tools.showShare(titleshare, url, PNEventDetailActivity.this);
                } else {
                    if (!name.isEmpty()) {
                        name = "\"" + name + "\"";
                        Tools.showShare(name + "概念股", url, this);
                    }

                }
            }catch (Exception e){
                if (!name.isEmpty()) {
                    name = "\"" + name + "\"";
                    Tools.showShare(name + "概念股", url, this);
                }
            }
			break;
		default:
			break;
		}
	}
	
	private void addorDeleteCollect(){
		// Logged-in users toggle directly; others get a confirm dialog whose positive button opens
		// LoginActivity with request code 0 and arms isloginstatusRefresh, so the collect happens
		// after login.
		if(isloginuser){
			//登陆
			loginstatusAddordeletecollect();
		}else{
			//没有登陆
			iphoneDialogBuilder idb = new iphoneDialogBuilder(
					PNEventDetailActivity.this);
			idb.setTitle("登录提示");
			idb.setMessage("您需要先登录,请点击登录！");

			idb.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(PNEventDetailActivity.this,
									LoginActivity.class);
							startActivityForResult(intent,
									0);
							// Checked in onActivityResult and in the check reply to finish the
							// collect the user asked for.
							isloginstatusRefresh = true;
						}
					});
			idb.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			idb.show();
		}
	}
	
	//登陆状态下点击收藏按钮
	private void loginstatusAddordeletecollect(){
		// Sends a delete (opt -1) when the event is marked collected and an add (opt 1) otherwise,
		// either directly with the stored key or through getLoginPkey with the matching tag when
		// the key is "app".
		String uid = Tools.getLoginPKey(this);
		if(isClickAdd){
			//已收藏
			if(!uid.equals("app")){
				//登陆
				RequestParams deleteparams = new RequestParams();
				deleteparams.put("uid", uid );
				deleteparams.put("type",type );
				deleteparams.put("opt",-1);
				loadAddEventDatas(Constant.ANNOUNCEMENT_COLLECT_AFFAIRS,deleteparams,-1,uid);
			}else{
				//重新获取PKEY
				String loginuid =Tools.getLoginInfoString(this);
				RequestParams updatePkeyparams = new RequestParams();
				updatePkeyparams.put("uid", loginuid );
				getLoginPkey(Constant.ACCOUNT_PKEY, updatePkeyparams,"app",DELETE_AFFARIS);
			}
		}else{
			//未收藏
			if(!uid.equals("app")){
				//登陆
				RequestParams addparams = new RequestParams();
				addparams.put("uid", uid );
				addparams.put("type",type );
				addparams.put("opt",1);
				loadAddEventDatas(Constant.ANNOUNCEMENT_COLLECT_AFFAIRS,addparams,1,uid);
			}else{
				//重新获取PKEY
				String loginuid =Tools.getLoginInfoString(this);
				RequestParams updatePkeyparams = new RequestParams();
				updatePkeyparams.put("uid", loginuid );
				getLoginPkey(Constant.ACCOUNT_PKEY, updatePkeyparams,"app",ADD_AFFARIS);
			}
		}
		// Flipped before the reply so the flag reflects the intended state; loadAddEventDatas and
		// restoreCollectAfterKeyFailure set it back when the change did not happen.
		isClickAdd = isClickAdd?false:true;
		// Disabled so a second tap cannot start another request; re-enabled in loadAddEventDatas
		// onFinish or in restoreCollectAfterKeyFailure.
		layout_care_collect.setEnabled(false);
	}
	
	/****
	 * 加载事件详情
	 */
	private void loadEventDetailDatas(String url,String type) {
		// GETs the event detail with type as parameter. The progress bar is shown in onStart and
		// hidden in onFinish, while parsing, display and caching happen in showDetailDatas.
		RequestParams params = new RequestParams();
		params.put("type",type);
		RequstClient.get(url, params,new LoadCacheResponseLoginouthandler(PNEventDetailActivity.this,new LoadDatahandler() {

			@Override
			public void onStart() {
				super.onStart();
				pb_eventdetail.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				showDetailDatas(result);
			}

			@Override
			public void onFailure(String result, String exception) {
				super.onFailure(result, exception);
				// Only a toast is shown; the screen keeps whatever it showed before.
				myToast.showShort(getResources().getString(R.string.datafail));
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pb_eventdetail.setVisibility(View.GONE);
			}

		}));
	}

	/***
	 * 添加收藏或取消收藏事件
	 * @param url
	 * @param params
	 * @param opt
	 * @param uid
	 */
	private void loadAddEventDatas(String url,RequestParams params,int opt,String uid) {
		// The key is set as request header before the POST; opt tells the reply handler which
		// change was asked for, -1 for removal and 1 for addition.
		Tools.setHeader(uid);
		RequstClient.post(url, params,new LoadCacheResponseLoginouthandler(PNEventDetailActivity.this,new LoadDatahandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// A reply that is empty or not code 200 changes no label and leaves isClickAdd as
				// it was flipped before the request.
				if(null!=result&&!"".equals(result)){
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if(null!=respObj&&respObj.getCode().equals("200")){
						// The message of this reply is read as a Boolean telling whether the
						// change was applied.
						boolean isSuccess = (Boolean)respObj.getMessage();
						if(isSuccess){
							// Applied: the label now offers the opposite action, e.g. after a
							// successful add (opt 1) it offers cancel with the delete icon.
							if(opt==-1){
								myToast.showShort("删除成功");
								tv_addcollect
								.setText(getResources().getString(R.string.buy_collect));
								Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_btn);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
								tv_addcollect.setCompoundDrawables(drawable, null, null, null);
							}else{
								myToast.showShort("添加成功");
								tv_addcollect
								.setText(getResources().getString(R.string.cancel_buy_collect));
								Drawable drawable = getResources().getDrawable(R.drawable.stock_icon_delete);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
								tv_addcollect.setCompoundDrawables(drawable, null, null, null);
							}
						}else{
							// Not applied: the flag returns to the pre-tap state, which is
							// collected for a failed delete and not collected for a failed add,
							// and the label is set to match.
							isClickAdd = opt==-1;
							if(opt==-1){
								myToast.showShort("删除失败");
								tv_addcollect
								.setText(getResources().getString(R.string.cancel_buy_collect));
								Drawable drawable = getResources().getDrawable(R.drawable.stock_icon_delete);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
								tv_addcollect.setCompoundDrawables(drawable, null, null, null);
							}else{
								myToast.showShort("添加失败");
								tv_addcollect
								.setText(getResources().getString(R.string.buy_collect));
								Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_btn);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
								tv_addcollect.setCompoundDrawables(drawable, null, null, null);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(String result, String exception) {
				super.onFailure(result, exception);
				// A network failure restores the pre-tap flag the same way but leaves the label
				// untouched.
				isClickAdd = opt==-1;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Re-enables the button at the end of the POST.
				layout_care_collect.setEnabled(true);
			}

		}));
	}
	
	/*****
	 * 判断事件是否被收藏
	 * @param url
	 * @param params
	 * @param uid
	 */
	private void loadCheckEventDatas(String url,RequestParams params,String uid) {
		// GETs whether this event is collected, with the key sent as header.
		Tools.setHeader(uid);
		RequstClient.get(url, params,new LoadCacheResponseLoginouthandler(PNEventDetailActivity.this,new LoadDatahandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if(null!=result&&!"".equals(result)){
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if(null!=respObj&&respObj.getCode().equals("200")){
						boolean isSuccess = (Boolean)respObj.getMessage();
						// True means collected: the flag is set and the label offers cancel.
						if(isSuccess){
							isClickAdd = true;
							tv_addcollect
							.setText(getResources().getString(R.string.cancel_buy_collect));
							Drawable drawable = getResources().getDrawable(R.drawable.stock_icon_delete);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
							tv_addcollect.setCompoundDrawables(drawable, null, null, null);
						}else{
							isClickAdd = false;
							//判断是否是登录后需要直接收藏
							if(isloginstatusRefresh){
								loginstatusAddordeletecollect();
								isloginstatusRefresh = false;
							}else{
								tv_addcollect
								.setText(getResources().getString(R.string.buy_collect));
								Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_btn);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
								tv_addcollect.setCompoundDrawables(drawable, null, null, null);
							}
						}
					}

				}
			}

			@Override
			public void onFailure(String result, String exception) {
				super.onFailure(result, exception);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		}));
	}
	
	/***
	 * 解析事件详情并缓存
	 * @param result
	 */
	private void showDetailDatas(String result){
		// Only a non-empty reply whose RespObj code is "200" is used, and the same JSON is then
		// parsed again as an EventStock; any exception is printed and leaves the screen as it was.
		if (null != result && !"".equals(result)) {
			try {
				RespObj resobj = JsonTools.jsonStringToObject(result, RespObj.class);
				if (null != resobj && resobj.getCode().equals("200")) {
					EventStock eventstock = GsonParser.getJsonToBean(
							result,EventStock.class);
					// Rendered before the null test because showDetailToUI ignores null itself;
					// only a non-null event is cached.
					showDetailToUI(eventstock);
					if(eventstock!=null){
						cache.put(PNEVENTDETAILACTIVITY_CACHE, eventstock, cacheTime);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies one EventStock into the views and is called both for a fresh reply and for a cached
	 * entry. A null event leaves everything unchanged, and a missing resource is caught and
	 * printed.
	 */
	private void showDetailToUI(EventStock eventstock){
		   try {
			      if(eventstock!=null){
			    	  
				      // Kept for the share button, which prefers it over the header text.
				      titleshare = eventstock.message.title;
				      event_detail_scrollview.setVisibility(View.VISIBLE);
				      // Stored in the field so adapter row clicks can pass it to the announcement
				      // screen.
				      date = eventstock.message.date;
				      Integer  days = eventstock.message.days;
				      Double  prob= eventstock.message.prob;
				      String state = eventstock.message.state;
				      String tname = eventstock.message.tname;
				      List<EventStock.Message.Stock> stocks = eventstock.message.stocks;
				      // A null or empty stock list leaves the adapter's previous list in place.
				      if(stocks!=null&&stocks.size()>0){
				    	  adapter.setList(stocks);
				      }
				      
				      //state
				      if(state!=null){
				    	  // The prefix "[事件说明]" has six characters, so the span from 0 to 6
				    	  // colours exactly the prefix red and the state text keeps its default
				    	  // colour.
				    	  String stateedit = "[事件说明]"+state;
						Tools.colorTextView(tv_desc, stateedit, "[事件说明]",
								 getResources().getColor(R.color.fce));
						SpannableStringBuilder style=new SpannableStringBuilder(stateedit);  
						style.setSpan(new ForegroundColorSpan(Color.RED),0,6,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);   //设置指定位置颜色  
				    	  tv_desc.setText(style);
				      }else{
				    	  tv_desc.setText(" ");
				      }
				      
				      //title
			          if(tname!=null){
			        	  tv_title.setText(tname);
			          }else{
			        	  tv_title.setText("");
			          }
			          
				      //days
			          if(days!=null){
			        	  // Holding days appear only when days is present and prob is positive; a
			        	  // zero or negative prob, or no days, shows the do-not-hold text instead.
			        	  if(prob>0){
			        		     event_ac.setVisibility(View.VISIBLE);
			        		     tv_keepdays.setVisibility(View.VISIBLE);
			        	         tv_keepdays.setText(days+"天");
			        	  }else{
			        		     event_ac.setVisibility(View.VISIBLE);
			        		     tv_keepdays.setVisibility(View.GONE);
			        		     event_ac.setText("不建议持有");
			        	  }
			          }else{
			        	     event_ac.setVisibility(View.VISIBLE);
			        	     tv_keepdays.setVisibility(View.GONE);
			        	     event_ac.setText("不建议持有");
			        	     
			          }
			          
			          //date
			          if(date!=null){
			        	  // The separators are shown and the date is formatted by
			        	  // TimeUtils.dateToStr; a ParseException is printed and leaves
			        	  // follow_date with its old text.
			        	  view_bottom.setVisibility(View.VISIBLE);
				          view_top.setVisibility(View.VISIBLE);
				    	  try {
				    		   String dateToStr = TimeUtils.dateToStr(date);
				    		   follow_date.setText(dateToStr+" "+"关注个股:");
							  } catch (ParseException e) {
								e.printStackTrace();
							  } 
			    	  }else{
			    		  view_bottom.setVisibility(View.GONE);
			    		  view_top.setVisibility(View.GONE);
			    		  follow_date.setText(" ");
			    	  }
			    	  
			    	//prob
			    	  if(prob!=null){
			    	      // The product of |prob| and 100 is truncated to an int for the label;
			    	      // the sign is dropped here and shown instead by colour and by the up or
			    	      // down caption.
			    	      int probs =(int) Tools.mul(Math.abs(prob), 100);
			    	      tv_up_ratio.setText(probs+"%");
						  ViewGroup.LayoutParams params = event_text_background.getLayoutParams();
						  // The bar width is a 136dp track scaled by that product over 100, e.g. a
						  // product of 35 gives 35% of 136dp in pixels.
						  int eventwidth = Tools.dip2px(PNEventDetailActivity.this,136);
						  params.width = (int) (eventwidth * (Tools
								.mul(Math.abs(prob), 100)/100));
						  event_text_background.setLayoutParams(params);
						  double  probDouble = Tools.mul(Math.abs(prob), 100);
						  pb_event_holdingsbar.setVisibility(View.VISIBLE);
						  // A positive prob gets the fce colour and the rise caption; zero or
						  // negative gets the dbf60 green shapes and the fall caption.
						  if(prob>0){
							  // The cast truncates, so only a product of at least 100 gets the
							  // full shape; 99.9 still gets the partial one.
							  if((int)probDouble==100){
								  event_text_background.setBackgroundDrawable(getResources()
										  .getDrawable(
												  R.drawable.event_full_fce_rectangle_shape));
							  }else{
								  event_text_background.setBackgroundDrawable(getResources()
										  .getDrawable(
												  R.drawable.event_fce_rectangle_shape));  
							  }
			    				 tv_up_ratio.setTextColor(getResources().getColor(R.color.fce));
			    				 tv_up.setText("上涨概率");
			    	       }else{
			    	    	 if((int)probDouble==100){
			    	    		 event_text_background.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.event_full_green_rectangle_shape));
			    	    	 }else{
			    	    		 event_text_background.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.event_green_rectangle_shape));
			    	    	 }

			    				 tv_up_ratio.setTextColor(getResources().getColor(R.color.dbf60));
			    				 tv_up.setText("下跌概率");
			    			}
			    	  }else{
			    		  // Without prob the whole bar is hidden.
			    		  pb_event_holdingsbar.setVisibility(View.GONE);
			    	  }
			    	  
			    	   // Made visible again after each render, whatever the scroll listener last
			    	   // did.
			    	   layout_show.setVisibility(View.VISIBLE);
			      }
			      
			   } catch (Resources.NotFoundException e) {
				   e.printStackTrace();
			   }
	
	}

	/**
	 * A non-empty "isLoginIn" string in the "first_login" preferences marks a logged-in user and
	 * becomes userid; otherwise userid falls back to the application's uuid.
	 */
	private void showUserisLogin() {
		MyApplication myApplicationData = (MyApplication) PNEventDetailActivity.this
				.getApplication();
		String uuid = myApplicationData.getUuid();
		SharedPreferences preferences = PNEventDetailActivity.this
				.getSharedPreferences("first_login", Context.MODE_PRIVATE);
		String loginPhoneNumber = preferences.getString("isLoginIn", "");
		if (loginPhoneNumber != null && !loginPhoneNumber.isEmpty()) {
			userid = loginPhoneNumber;
			isloginuser = true;
		} else {
			userid = uuid;
			isloginuser = false;
		}
	}

	
	/**
	 * Requests a new key, sending uid ("app" at each call site here) as the header. On code 200
	 * with a message, the key is saved with Tools.setLoginPKey and the request named by tag is
	 * replayed with it; any other reply, an exception or a network failure calls
	 * restoreCollectAfterKeyFailure instead.
	 */
	private void getLoginPkey(String url,RequestParams params,String uid,final String tag) {

		Tools.setHeader(uid);
		RequstClient.get(url, params,new LoadCacheResponseLoginouthandler(PNEventDetailActivity.this,new LoadDatahandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if(respObj!=null&&"200".equals(respObj.getCode())&&respObj.getMessage()!=null){
						Tools.setLoginPKey(PNEventDetailActivity.this, respObj.getMessage().toString());
						if(respObj.getMessage().toString()!=null){
							
							// The three tags are distinct strings, so only one request is replayed
							// with the new key.
							if(tag.equals(AFFAIRS_CHECK)){
								//获取是否收藏该事件
								RequestParams checkparams = new RequestParams();
								checkparams.put("uid",respObj.getMessage().toString() );
								checkparams.put("type",type );
								loadCheckEventDatas(Constant.ANNOUNCEMENT_AFFAIRS_CHECK,checkparams,respObj.getMessage().toString());
							}
							
							if(tag.equals(ADD_AFFARIS)){
								//添加收藏事件
								RequestParams addparams = new RequestParams();
								addparams.put("uid", respObj.getMessage().toString() );
								addparams.put("type",type );
								addparams.put("opt",1);
								loadAddEventDatas(Constant.ANNOUNCEMENT_COLLECT_AFFAIRS,addparams,1,respObj.getMessage().toString());
							}
							
							if(tag.equals(DELETE_AFFARIS)){
								//删除收藏事件
								RequestParams deleteparams = new RequestParams();
								deleteparams.put("uid", respObj.getMessage().toString());
								deleteparams.put("type",type );
								deleteparams.put("opt",-1);
								loadAddEventDatas(Constant.ANNOUNCEMENT_COLLECT_AFFAIRS,deleteparams,-1,respObj.getMessage().toString());
							}
						}
					}else{
						restoreCollectAfterKeyFailure(tag);
					}
				} catch (Exception e) {
					restoreCollectAfterKeyFailure(tag);
				}
			}

			@Override
			public void onFailure(String result, String exception) {
				super.onFailure(result, exception);
				restoreCollectAfterKeyFailure(tag);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		}));
	}
	
	/**
	 * Undoes what loginstatusAddordeletecollect did before asking for a key. For the delete tag
	 * the event was collected, so the flag returns to true; for the add tag it returns to false,
	 * and in both cases the button is enabled. The check tag flipped nothing, so it is ignored.
	 */
	private void restoreCollectAfterKeyFailure(String tag) {
		if (tag.equals(ADD_AFFARIS) || tag.equals(DELETE_AFFARIS)) {
			isClickAdd = tag.equals(DELETE_AFFARIS);
			layout_care_collect.setEnabled(true);
		}
	}

/********
 * 相关事件适配器
 **********/
 class ListEventAdapter extends ArrayListAdapter<EventStock.Message.Stock> {
	/**
	 * Taken from the activity each time a new row is inflated.
	 */
	private LayoutInflater mInflater;
	Context mContext;

	/**
	 * Inner, non-static class, so getView can use the activity's getLayoutInflater and its date
	 * field.
	 */
	public ListEventAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView with the ViewHolder stored in its tag, so findViewById runs only when
		// a new row is inflated.
		ViewHolder holder;
		if (null == convertView) {
			mInflater = getLayoutInflater();
			convertView = mInflater.inflate(
					R.layout.item_listview_event_detail,null);
			holder = new ViewHolder();
			holder.event_detail_layout = (RelativeLayout) convertView
					.findViewById(R.id.event_detail_layout);
			holder.event_detail_desc = (TextView) convertView
					.findViewById(R.id.event_detail_desc);
			holder.tv_event_number = (TextView) convertView
					.findViewById(R.id.tv_event_number);
			holder.event_detail_name = (TextView) convertView
					.findViewById(R.id.event_detail_name);
			holder.event_detail_price = (TextView) convertView
					.findViewById(R.id.event_detail_price);
			holder.event_detail_ratio = (TextView) convertView
					.findViewById(R.id.event_detail_ratio);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding a row is printed, and the row is returned as bound so far.
		try {
			final EventStock.Message.Stock info = (EventStock.Message.Stock) getItem(position);
			if (null != info) {
				//表示事件名
				if(info.title!=null){
					String title = info.title;
					// Only the text after the first full-width colon is shown, e.g. "ABC：XYZ"
					// becomes "XYZ".
					if(title.contains("：")){
				       holder.event_detail_desc.setText(title.substring(title.indexOf("：")+1,title.length()));
					}else{
					   holder.event_detail_desc.setText(info.title);
					}
				}else{
					holder.event_detail_desc.setText("");
				}
				
				//简称
				if(info.name.szh!=null){
				   holder.event_detail_name.setText(info.name.szh);
				}else{
				   holder.event_detail_name.setText("");
				}
				
				//price
				if(info.price!=null){
				   holder.event_detail_price.setText(info.price+"");
				}else{
				   holder.event_detail_price.setText("");
				}
				
				//ratio
				if(info.ratio!=null){
				   // Positive ratios get the fce colour and a "+" sign, e.g. 2.5 shows "+2.5%";
				   // negative ones already carry their minus and use dbf60, and zero uses aa.
				   if(info.ratio>0){
				     holder.event_detail_ratio.setTextColor(mContext.getResources()
						.getColor(R.color.fce));
				    holder.event_detail_ratio.setText("+"+info.ratio+"%");
				   }else if(info.ratio<0){
					 holder.event_detail_ratio.setTextColor(mContext.getResources()
						    .getColor(R.color.dbf60));
					 holder.event_detail_ratio.setText(info.ratio+"%");
				   }
				   else{
				    holder.event_detail_ratio.setTextColor(mContext.getResources()
					    .getColor(R.color.aa));
				    holder.event_detail_ratio.setText(info.ratio+"%");
				  }
				}else{
				   holder.event_detail_ratio.setText(" ");
				}
				
				//序号
				String number = ""+(position+1);
				holder.tv_event_number.setText(number);
				
				// 点击进入个股详情
				holder.event_detail_layout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Opens the stock's detail, then records the stock with the
								// current time as a recently viewed entry through
								// Constant.setRecentlyData.
								StockBean stockbean = new StockBean(info.code,
										info.name.szh, "","");
								Intent intent = new Intent(mContext,
										IndustyDetailActivity.class);
								intent.putExtra("industry_sort", "1");
								intent.putExtra("flag", true);
								intent.putExtra("industry", stockbean);
								mContext.startActivity(intent);
								RecentlyStocksBean stockinfo = new RecentlyStocksBean();
								stockinfo.setCode(stockbean.getSecu());
								Name name = new Name();
								name.setEn(info.name.en);
								name.setSzh(info.name.szh);
								stockinfo.setName(name);
								stockinfo.setTime(TimeUtils.getCurrentTimes());
								Constant.setRecentlyData(mContext, stockinfo);
							}
						});
				
				// 点击进入公告详情
				holder.event_detail_desc.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Builds a HotNews from the activity's event date and the row's title and
						// aurl for the announcement screen, with the stock's short name as the
						// screen title.
						HotNews hotnews = new HotNews("","",date, info.title, "", "","",info.aurl);
						Intent accounce = new Intent(mContext, AnnounceFileActivity.class);
						accounce.putExtra("hotnews", hotnews);
						accounce.putExtra("title", info.name.szh);
						mContext.startActivity(accounce);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
 }

/**
 * Caches a row's child views and is stored as the row view's tag.
 */
public static class ViewHolder {
  public RelativeLayout event_detail_layout;
  public TextView event_detail_name;
  public TextView event_detail_desc;
  public TextView event_detail_price;
  public TextView event_detail_ratio;
  public TextView tv_event_number;
  
}

	/**
	 * Re-checks collect state only on return from the login launched by the collect dialog
	 * (request 0) with result 1 while the flag is still armed; the check reply then adds the event
	 * if it is not yet collected.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == 1 && isloginstatusRefresh) {
			showCheckAffaris();
		}

	}

}
