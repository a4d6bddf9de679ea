/*
 * Shows two server-loaded lists of mock stock positions, an ongoing list and a finished list, in
 * collapsible sections, and lets each row open a simulate dialog or a stock detail screen. Each
 * list request first needs a per-user key, a login key or an anonymous one read through Tools.
 * When that key is still "app", a key request runs first and its callback loads the list. The
 * ongoing list loads in onCreate, and again in onResume when the static isrefresh flag is set. The
 * finished list loads on every window-focus gain, and loadFinishedAfterKey tells a key callback
 * which list to load.
 */
package com.ralronia.samradar.activity.stockand;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.LoginActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.MockstockList;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.RecentlyStocksBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.CustomDialog;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class StubTreasureActivity extends Activity implements OnClickListener{

	/**
	 * Cancelled in onPause so a pending message does not stay on screen after the page is hidden.
	 */
	private MyToast myToast;
	private RelativeLayout rel_title_layout;

	/**
	 * Login id when one is stored, else the application's anonymous uuid; set by showUserisLogin
	 * and sent as the "userid" extra to StubDialogActivity.
	 */
	private String userid;
	/**
	 * Chooses the login or anonymous key path in every load, and gates the simulate and "my
	 * investments" actions.
	 */
	private boolean isloginuser;
	private Context context;
	private MyApplication myApplicationData;

	/**
	 * One progress bar serves both lists; each loader's onFinish hides it.
	 */
	private ProgressBar pb_mockstockbar;
	/**
	 * Created lazily on the first non-empty ongoing result, so lv_stub has no adapter until then.
	 */
	private StubTewasureAdapter adapter;
	/**
	 * Created in initView before any load, so finished results can always be handed to it.
	 */
	private StubTewasureFinishedAdapter finishedAdapter;

	/**
	 * Reassigned by both loaders' success handlers, so it holds whichever list was parsed last;
	 * each adapter keeps its own reference.
	 */
	List<MockstockList> mockstockLists = new ArrayList<MockstockList>();
	private MyListView lv_stub,lv_stubend;
	/**
	 * Static, so it survives across instances; onCreate resets it. Set to true before starting the
	 * login or MyStockAnd screen so that the next onResume reloads the ongoing list and then
	 * clears it.
	 */
	public static boolean isrefresh=false;

	/**
	 * isShowpbar false hides the spinner for exactly one ongoing load, because that load's onStart
	 * sets it back to true. isFirst is true until an adapter is attached to lv_stub.
	 * isopenfinished is false, so the finished section starts collapsed.
	 */
	private boolean isShowpbar=true,isFirst=true,isopenfinished=false;
	/**
	 * Section containers that the two header rows show or hide.
	 */
	private FrameLayout strategy_content,strategy_contentend;

	/**
	 * Header arrows, swapped between the open and close drawables as each section toggles.
	 */
	private ImageView follow_icon_open,follow_icon_open_finished;
	/**
	 * The ongoing section starts expanded, so the first tap on its header collapses it.
	 */
	private boolean isopen=true;
	/** Set when a focus load must first fetch a key: the key's callback then loads the finished list. */
	private boolean loadFinishedAfterKey=false;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_stub_treasure);
		context=this;
		myApplicationData=(MyApplication)getApplication();
		// The static flags may carry a value from an earlier instance, so every flag and the
		// shared list are reset before any load starts.
		isrefresh=false;
		isShowpbar=true;
		isFirst=true;
		mockstockLists.clear();
		// Login status must be known before the branch below. initView must run before any load,
		// because the load callbacks touch the progress bar, lv_stub and the finished adapter.
		showUserisLogin();
		initView();
		// A key equal to "app" is treated as "no key stored yet". The key request then stores a
		// key and loads the ongoing list itself, because loadFinishedAfterKey is false at this
		// point.
		if(isloginuser){//登录用户
			String uid=Tools.getLoginPKey(this);
			if(!uid.equals("app")){
				RequestParams params=new RequestParams();
				params.put("uid", uid);
				params.put("typ", "2");//1,完结2进行中
				loadStubTreasureDatas(Constant.MOCKSTOCK_LIST_USERSERVICE,params,uid);
			}else{
				// When no login key exists yet, the stored login info is sent as the uid to obtain
				// one.
				String userId = Tools.getLoginInfoString(this);
				// 给服务器发送请求要在http请求中携带用户登录信息
				RequestParams paramsuid = new RequestParams();
				paramsuid.put("uid", userId);
				getLoginPkey(Constant.ACCOUNT_PKEY, paramsuid,"app");
			}
		}else{//未登录用户
			String disuid=Tools.getDisLoginPKey(this);
			if(!disuid.equals("app")){
				RequestParams params=new RequestParams();
				params.put("uid", disuid);
				params.put("typ", "2");//1,完结2进行中
				loadStubTreasureDatas(Constant.MOCKSTOCK_LIST_USERSERVICE,params,disuid);
			}else{
				// The anonymous key request takes no parameters; on success getNoLoginPkey stores
				// the key and continues with the ongoing list.
				getNoLoginPkey(Constant.ACCESS_RECORD,"app");
			}
		}
		// Reports the app start to the push agent on each creation of this screen.
		PushAgent.getInstance(this).onAppStart();			
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads only when another screen asked for it. Login status is read again first, because
		// the user may have logged in on the screen that just closed.
		if(isrefresh){
			showUserisLogin();
			// The reload runs without the spinner; the ongoing loader's onStart re-arms the flag.
			isShowpbar=false;
			if(isloginuser){//登录用户
				String uid=Tools.getLoginPKey(this);
				if(!uid.equals("app")){
					RequestParams params=new RequestParams();
					params.put("uid", uid);
					params.put("typ", "2");//1,完结2进行中
					loadStubTreasureDatas(Constant.MOCKSTOCK_LIST_USERSERVICE,params,uid);
				}else{
					String userId = Tools.getLoginInfoString(this);
					// 给服务器发送请求要在http请求中携带用户登录信息
					RequestParams paramsuid = new RequestParams();
					paramsuid.put("uid", userId);
					getLoginPkey(Constant.ACCOUNT_PKEY, paramsuid,"app");
				}
			}else{//未登录用户
				String disuid=Tools.getDisLoginPKey(this);
				if(!disuid.equals("app")){
					RequestParams params=new RequestParams();
					params.put("uid", disuid);
					params.put("typ", "2");//1,完结2进行中
					loadStubTreasureDatas(Constant.MOCKSTOCK_LIST_USERSERVICE,params,disuid);
				}else{
					getNoLoginPkey(Constant.ACCESS_RECORD,"app");
				}
			}
			// Cleared after the requests are queued, so later resumes without a new request do not
			// reload.
			isrefresh=false;
		}
		// Pairs with MobclickAgent.onPause for session tracking.
		MobclickAgent.onResume(this);
	}

	/**
	 * 获取登录pkey
	 */
	private void getLoginPkey(String url ,RequestParams requestParams,String defaulKey){
		// The default key goes into the header because no real key exists yet.
		Tools.setHeader(defaulKey);
		// The flag is copied and cleared synchronously, before the request starts. Only the fetch
		// started right after onWindowFocusChanged set the flag sees true; all later fetches
		// default to the ongoing list.
		final boolean loadFinished=loadFinishedAfterKey;
		loadFinishedAfterKey=false;
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(StubTreasureActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					// Only a "200" code with a non-null message stores a key. The message text
					// becomes both the stored key and the uid for the list request: the finished
					// list when a focus load asked for the key, else the ongoing list. Any
					// exception is swallowed, so a failed fetch leaves the key at "app".
					RespObj respObj=JsonTools.jsonStringToObject(data, RespObj.class);
					if(respObj!=null){
						if(respObj.getCode().equals("200") && respObj.getMessage()!=null){
							Tools.setLoginPKey(context, respObj.getMessage().toString());
							//获取到pkey之后，继续加载数据
							RequestParams params=new RequestParams();
							params.put("uid", respObj.getMessage().toString());
							if(loadFinished){
								params.put("typ", "1");//1,完结2进行中
								loadStubTreasureFinishedDatas(Constant.MOCKSTOCK_LIST_USERSERVICE,params,respObj.getMessage().toString());
							}else{
								params.put("typ", "2");//1,完结2进行中
								loadStubTreasureDatas(Constant.MOCKSTOCK_LIST_USERSERVICE,params,respObj.getMessage().toString());
							}
						}
					}
				} catch (Exception e) {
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
	 * 获取未登录pkey
	 */
	private void getNoLoginPkey(String url,String defaulKey){
		// Same flow as getLoginPkey, but the key is stored with setDisLoginPKey and the request
		// carries no parameters.
		Tools.setHeader(defaulKey);
		final boolean loadFinished=loadFinishedAfterKey;
		loadFinishedAfterKey=false;
		RequstClient.get(url, new LoadCacheResponseLoginouthandler(StubTreasureActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					RespObj respObj=JsonTools.jsonStringToObject(data, RespObj.class);
					if(respObj!=null){
						// As in getLoginPkey, only a "200" code with a message stores a key and
						// triggers the list load. A null code or a parse failure throws, and the
						// empty catch swallows it, so the stored key stays unchanged.
						if(respObj.getCode().equals("200") && respObj.getMessage()!=null){
							Tools.setDisLoginPKey(context, respObj.getMessage().toString());
							//获取到pkey之后，继续加载数据
							RequestParams params=new RequestParams();
							params.put("uid", respObj.getMessage().toString());
							if(loadFinished){
								params.put("typ", "1");//1,完结2进行中
								loadStubTreasureFinishedDatas(Constant.MOCKSTOCK_LIST_USERSERVICE,params,respObj.getMessage().toString());
							}else{
								params.put("typ", "2");//1,完结2进行中
								loadStubTreasureDatas(Constant.MOCKSTOCK_LIST_USERSERVICE,params,respObj.getMessage().toString());
							}
						}
					}
				} catch (Exception e) {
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
	 * 页面不展示时调用
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if (myToast != null)
		{
			myToast.cancel();
		}
		MobclickAgent.onPause(this);	
	}
	/**
	 * 初始化页面
	 */
	private void initView(){
		// The toast must exist before any load callback can report a failure.
		myToast = new MyToast(this);
		rel_title_layout = (RelativeLayout) findViewById(R.id.rel_title_layout);
		// Gives initial focus to the title bar rather than a list row.
		rel_title_layout.requestFocus();
		rel_title_layout.setFocusable(true);
		rel_title_layout.setFocusableInTouchMode(true);
		TextView tv_back=(TextView)this.findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		TextView tv_stubright=(TextView)this.findViewById(R.id.tv_stubright);
		tv_stubright.setOnClickListener(this);
		lv_stub=(MyListView)this.findViewById(R.id.lv_stub);
		pb_mockstockbar=(ProgressBar)this.findViewById(R.id.pb_mockstockbar);

		RelativeLayout follow_ll=(RelativeLayout)this.findViewById(R.id.follow_ll);
		follow_ll.setOnClickListener(this);
		RelativeLayout follow_title40_greyll=(RelativeLayout)this.findViewById(R.id.follow_title40_greyll);
		follow_title40_greyll.setOnClickListener(this);
		
		follow_icon_open=(ImageView)this.findViewById(R.id.follow_icon_open);
		follow_icon_open_finished=(ImageView)this.findViewById(R.id.follow_icon_open_finished);
		ImageButton follow_icon_help_grey=(ImageButton)this.findViewById(R.id.follow_icon_help_grey);
		follow_icon_help_grey.setOnClickListener(this);
		ImageButton follow_icon_help=(ImageButton)this.findViewById(R.id.follow_icon_help);
		follow_icon_help.setOnClickListener(this);
		
		lv_stubend=(MyListView)this.findViewById(R.id.lv_stubend);
		strategy_contentend=(FrameLayout)this.findViewById(R.id.strategy_contentend);
		strategy_content=(FrameLayout)this.findViewById(R.id.strategy_content);

		// The finished list gets its adapter immediately. The ongoing list's adapter is built in
		// loadStubTreasureDatas only once data arrives.
		finishedAdapter=new StubTewasureFinishedAdapter(context);
		lv_stubend.setAdapter(finishedAdapter);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Fires on every focus gain, such as returning from a dialog or another screen, so the
		// finished list is requested again each time.
		super.onWindowFocusChanged(hasFocus);
		//窗口获得焦点时加载已完结的列表
		if (hasFocus==true) {

			if(isloginuser){//登录用户
				String uid=Tools.getLoginPKey(this);
				if(!uid.equals("app")){
					RequestParams params=new RequestParams();
					params.put("uid", uid);
					params.put("typ", "1");//1,完结2进行中
					loadStubTreasureFinishedDatas(Constant.MOCKSTOCK_LIST_USERSERVICE,params,uid);
				}else{
					String userId = Tools.getLoginInfoString(this);
					// 给服务器发送请求要在http请求中携带用户登录信息
					RequestParams paramsuid = new RequestParams();
					paramsuid.put("uid", userId);
					// Set immediately before the key fetch, which reads and clears it, so the
					// fetched key loads the finished list rather than the ongoing one.
					loadFinishedAfterKey=true;
					getLoginPkey(Constant.ACCOUNT_PKEY, paramsuid,"app");
				}
			}else{//未登录用户
					String disuid=Tools.getDisLoginPKey(this);
					if(!disuid.equals("app")){
						RequestParams params=new RequestParams();
						params.put("uid", disuid);
						params.put("typ", "1");//1,完结2进行中
						loadStubTreasureFinishedDatas(Constant.MOCKSTOCK_LIST_USERSERVICE,params,disuid);
					}else{
						// Same hand-off for anonymous users: the anonymous key callback then loads
						// the finished list.
						loadFinishedAfterKey=true;
						getNoLoginPkey(Constant.ACCESS_RECORD,"app");
					}
			}

		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.follow_ll:
			// Flips and applies the state. From the initial true, the first tap sets false, shows
			// the close icon and hides the ongoing section.
			isopen=!isopen;
			if(isopen){
				follow_icon_open.setImageDrawable(getResources().getDrawable(R.drawable.follow_icon_open));
				strategy_content.setVisibility(View.VISIBLE);
			}else{
				follow_icon_open.setImageDrawable(getResources().getDrawable(R.drawable.follow_icon_close));
				strategy_content.setVisibility(View.GONE);
			}
			
			break;
		case R.id.follow_icon_help:
			// The dialog shows the message, with the given title text as the part drawn in the fce
			// color.
			String bigdatamessage="大数据精选10策略，由历史上预测准确率最高的10只股票组成，每只股票期初分配同等的资金，根据各自的预测信号单独交易。";
			showAlertDialog(bigdatamessage, "大数据精选10", getResources().getColor(R.color.fce));	
			break;
		case R.id.tv_stubright://我的模拟投资
			if(isloginuser){//登录用户
				Intent intent2=new Intent(this,MyStockAnd.class);
				startActivity(intent2);
				// Set after starting the screen so that returning here reloads the ongoing list.
				isrefresh=true;
			}else{
				iphoneDialogBuilder idb = new iphoneDialogBuilder(StubTreasureActivity.this);
				idb.setTitle("登录提示");
				idb.setMessage("该功能仅对登录用户开放!");
				idb.setPositiveButton("登录", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(StubTreasureActivity.this,LoginActivity.class);
						startActivity(intent);
						// Set so that returning from login reloads with the new status and key.
						isrefresh=true;
					}
				});
				idb.setNegativeButton("返回", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				idb.show();
			}
			break;
		// Both ids share this case. The help icon opens its dialog, and the header row toggles the
		// finished section. Each branch breaks, so neither reaches default.
		case R.id.follow_title40_greyll:
		case R.id.follow_icon_help_grey:
			if(v.getId()==R.id.follow_icon_help_grey){
				String message="跟我投精选40策略，由历史上预测准确率最高的40只股票组成，每只股票期初分配同等的资金，根据各自的预测信号单独交易。";
				showAlertDialog(message, "跟我投精选40", getResources().getColor(R.color.fce));	
				break;
			}else{
				// isopenfinished starts false, so the first tap expands the finished section and
				// shows the open icon.
				isopenfinished=!isopenfinished;
				if(isopenfinished){
					follow_icon_open_finished.setImageDrawable(getResources().getDrawable(R.drawable.follow_icon_open));
					strategy_contentend.setVisibility(View.VISIBLE);
				}else{
					follow_icon_open_finished.setImageDrawable(getResources().getDrawable(R.drawable.follow_icon_close));
					strategy_contentend.setVisibility(View.GONE);
				}
				break;
			}
		default:
			break;
		}

	}

	/**
	 * 进行中的列表
	 * @param url
	 * @param requestParams
	 * @param defaulKey
	 */
	private void loadStubTreasureDatas(String url, RequestParams requestParams, String defaulKey) {
		// The uid in the parameters and the header key are the same value, passed in as defaulKey.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(StubTreasureActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Shows the spinner unless onResume suppressed it. In that case the spinner is
				// hidden and the flag re-armed, so the next load shows it again.
				if(isShowpbar){
					pb_mockstockbar.setVisibility(View.VISIBLE);
				}else{
					pb_mockstockbar.setVisibility(View.GONE);
					isShowpbar=true;
				}
				
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				// An empty body shows the failure toast. A non-"200" code or a null message is
				// ignored silently, and an empty list leaves the rows already shown.
				if(!"".equals(data)){
					try {
						RespObj respObj=JsonTools.jsonStringToObject(data, RespObj.class);
						if (respObj.getCode().equals("200")) {
							if (respObj.getMessage() != null) {
								// The message arrives as a generic object, so it is serialised
								// back to JSON and parsed with a TypeToken to get a typed List of
								// MockstockList.
								String  jsonString= JsonTools.objectToJsonString(respObj.getMessage());
							    Gson gson = new Gson();      
							    mockstockLists = gson.fromJson(jsonString, new TypeToken<List<MockstockList>>(){}.getType());
								if (mockstockLists != null && mockstockLists.size() >0) {
									// The first non-empty result builds and attaches the adapter.
									// Later results only swap its list, which calls
									// notifyDataSetChanged.
									if(isFirst){
										isFirst=false;
										adapter = new StubTewasureAdapter(StubTreasureActivity.this);
										adapter.setMockstockLists(mockstockLists);
										lv_stub.setAdapter(adapter);
									}else{
										adapter.setMockstockLists(mockstockLists);
									}
								}
							}
						}
					} catch (Exception e) {
						// Any failure while reading the response, including a null code, shows the
						// generic failure toast.
						myToast.showShort(getResources().getString(R.string.datafail));
					}
				}else{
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
				// Runs after success or failure, so the spinner never stays visible.
				pb_mockstockbar.setVisibility(View.GONE);
			}
		}));
	}

	/**
	 * 已完结的列表
	 * @param url
	 * @param requestParams
	 * @param defaulKey
	 */
	private void loadStubTreasureFinishedDatas(String url, RequestParams requestParams, String defaulKey) {
		// Unlike the ongoing loader, onStart shows no spinner, but onFinish still hides the shared
		// bar.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(StubTreasureActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				if(!"".equals(data)){
					try {
						RespObj respObj=JsonTools.jsonStringToObject(data, RespObj.class);
						if (respObj.getCode().equals("200")) {
							if (respObj.getMessage() != null) {
								String  jsonString= JsonTools.objectToJsonString(respObj.getMessage());
							    Gson gson = new Gson();      
							    mockstockLists = gson.fromJson(jsonString, new TypeToken<List<MockstockList>>(){}.getType());
								// Only a non-empty result replaces the finished rows; an empty
								// list keeps what is already shown.
								if (mockstockLists != null && mockstockLists.size() >0) {
										finishedAdapter.setMockstockLists(mockstockLists);
								}
							}
						}
					} catch (Exception e) {
						myToast.showShort(getResources().getString(R.string.datafail));
					}
				}else{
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
				pb_mockstockbar.setVisibility(View.GONE);
			}
		}));
	}

	/**
	 * A non-empty "isLoginIn" value in the "first_login" preferences means logged in, and that
	 * value becomes userid. Otherwise the application's anonymous uuid is used and isloginuser is
	 * false.
	 */
	private void showUserisLogin(){
		//是否登录，若没有登录，则为匿名用户；若登录，则为登录成功后的用户
		String anounymity_id=myApplicationData.getUuid();
		SharedPreferences sp=getSharedPreferences("first_login", Context.MODE_PRIVATE);
		String loginuserid=sp.getString("isLoginIn", "");
		if(!"".equals(loginuserid)){
			userid=loginuserid;
			isloginuser=true;
		}else{
			userid=anounymity_id;
			isloginuser=false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// StubDialogActivity is started with request code 1, but this override only defers to the
		// superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Row view cache shared by both adapters; it is stored in the row's tag so a recycled row
	 * skips the findViewById calls.
	 */
	class ViewHolder {
		public TextView tv_income_hint,tv_stockName,tv_stockCode,tv_simulation,tv_income,tv_basev,tv_currv,tv_wekr,tv_mthr,tv_nxt,tv_sugg,tv_stub_number;
		/** 跳到单票详情页 */
		public RelativeLayout mock_stockdetail;
	}

	/**
	 * Binds ongoing-list rows. Each row shows name, code, initial and current funds, income,
	 * weekly and monthly rates, next action time and date, suggestion, its position number, and
	 * two click targets.
	 */
	public class StubTewasureAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		/**
		 * Starts empty, so getCount returns 0 before the first set. setMockstockLists is only
		 * called with non-empty lists, so this never becomes null.
		 */
		List<MockstockList> mockstockLists = new ArrayList<MockstockList>();

		public StubTewasureAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Keeps the caller's list as given, without copying, and asks the ListView to redraw.
		 */
		public void setMockstockLists(List<MockstockList> mockstockLists) {
			this.mockstockLists = mockstockLists;
			notifyDataSetChanged();
		}



		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates only when no recycled row is supplied; a recycled row brings its ViewHolder
			// from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_stub_treasure_listview, null);
				holder=new ViewHolder();
				/** 收益期限 */
				holder.tv_income_hint = (TextView) convertView.findViewById(R.id.tv_income_hint);
				holder.tv_stockName = (TextView) convertView.findViewById(R.id.tv_stub_stockname);
				holder.tv_stockCode = (TextView) convertView.findViewById(R.id.tv_stub_stockcode);
				holder.tv_simulation = (TextView) convertView.findViewById(R.id.tv_simulation_and_investment);
				holder.tv_income = (TextView) convertView.findViewById(R.id.tv_mockincome);
				holder.tv_basev = (TextView) convertView.findViewById(R.id.tv_initial_fund);
				holder.tv_currv = (TextView) convertView.findViewById(R.id.tv_current_fund);
				holder.tv_wekr = (TextView) convertView.findViewById(R.id.tv_week_income);
				holder.tv_mthr = (TextView) convertView.findViewById(R.id.tv_month_income);
				holder.tv_nxt = (TextView) convertView.findViewById(R.id.tv_stub_actiontime);
				holder.tv_sugg = (TextView) convertView.findViewById(R.id.tv_stub_action);
				holder.mock_stockdetail = (RelativeLayout) convertView.findViewById(R.id.mock_stockdetail);
				holder.tv_stub_number=(TextView)convertView.findViewById(R.id.tv_stub_number);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// Any exception while binding is printed and the row is still returned, possibly only
			// partly filled.
			try {
				final MockstockList info = (MockstockList)getItem(position);
				if(info!=null){
					if(info.getTick()!=null){
						// The code is shown in parentheses after the name.
						holder.tv_stockCode.setText("("+info.getTick()+")");
					}
					if(info.getName()!=null){
						holder.tv_stockName.setText(info.getName());
					}
					if(info.getBasev()!=null){
						Double baesv=info.getBasev();
						holder.tv_basev.setText(Tools.formatNum(baesv));
					}
					if (info.getCurrv() != null) {
						Double currv = info.getCurrv();
						holder.tv_currv.setText(Tools.formatNum(currv));
					}
					if (info.getRev() != null) {
						Double income=info.getRev();
						// Colour follows the sign: positive uses ff6262, negative uses dbf60, and
						// exactly zero uses four. The same rule applies to the weekly and monthly
						// rates.
						if(income>0){
							holder.tv_income.setTextColor(mContext.getResources().getColor(R.color.ff6262));
						}else if(income<0){
							holder.tv_income.setTextColor(mContext.getResources().getColor(R.color.dbf60));
						}else{
							holder.tv_income.setTextColor(mContext.getResources().getColor(R.color.four));
						}
						holder.tv_income.setText(Tools.formatNum(income));
					}
					if(info.getWekr() !=null){
						Double wekr=info.getWekr();
						if(wekr>0){
							holder.tv_wekr.setTextColor(mContext.getResources().getColor(R.color.ff6262));
						}else if(wekr<0){
							holder.tv_wekr.setTextColor(mContext.getResources().getColor(R.color.dbf60));
						}else{
							holder.tv_wekr.setTextColor(mContext.getResources().getColor(R.color.four));
						}

						// The rate is passed with 100 to Tools.mul and formatted, then "%" is
						// appended.
						holder.tv_wekr.setText(Tools.formatNum(Tools.mul(wekr,100))+"%");
					}
					if (info.getMthr() != null) {
						Double mthr = info.getMthr();
						if(mthr>0){
							holder.tv_mthr.setTextColor(mContext.getResources().getColor(R.color.ff6262));
						}else if(mthr<0){
							holder.tv_mthr.setTextColor(mContext.getResources().getColor(R.color.dbf60));
						}else{
							holder.tv_mthr.setTextColor(mContext.getResources().getColor(R.color.four));
						}

						holder.tv_mthr.setText(Tools.formatNum(Tools.mul(mthr,100))+"%");
					}
					if (info.getNxt() != null) {
						String nxt = info.getNxt();
						// The raw value is converted by TimeUtils.dateToStr before display.
						String nxtdate=TimeUtils.dateToStr(nxt);
						holder.tv_nxt.setText(nxtdate);
					}
					if (info.getSdt() != null) {
						String sdt = info.getSdt();
						// The hint uses the text before the first "-" of sdt, followed by the
						// income suffix. A value with no "-" is used whole.
						String sdt_year=sdt.split("-")[0];
						holder.tv_income_hint.setText(sdt_year+"年收益(元)");
					}
					if (info.getSugg() != null) {
						// Codes 1 to 4 map to buy, wait, hold and sell labels. Any other code
						// leaves the label as it was, and a null suggestion skips this block.
						int sugg = info.getSugg();
						if(sugg==1){
							holder.tv_sugg.setText("开盘买入");
							holder.tv_sugg.setTextColor(mContext.getResources().getColor(R.color.ff6262));	
						}else if(sugg==2){
							holder.tv_sugg.setText("空仓等待");
							holder.tv_sugg.setTextColor(mContext.getResources().getColor(R.color.six_zero));		
						}else if(sugg==3){
							holder.tv_sugg.setText("继续持有");
							holder.tv_sugg.setTextColor(mContext.getResources().getColor(R.color.six_zero));
						}else if(sugg==4){
							holder.tv_sugg.setText("开盘卖出");
							holder.tv_sugg.setTextColor(mContext.getResources().getColor(R.color.dbf60));
						}
					}
					if (info.getOwn() != null) {
						Integer own = info.getOwn();
						// own equal to 1 shows the grey "mockstock" label. Any other value, or
						// null, shows the simulate label. The click handler below decides what to
						// do by comparing this text.
						if(own==1){
							holder.tv_simulation.setText(mContext.getResources().getString(R.string.mockstock));
							holder.tv_simulation.setBackgroundResource(R.drawable.stub_rectangle_grey_shape);
						} else{
							holder.tv_simulation.setText(mContext.getResources().getString(R.string.simulation_mockstock));
							holder.tv_simulation.setBackgroundResource(R.drawable.stub_rectangle_shape);
						}
					} else {
						holder.tv_simulation.setText(mContext.getResources().getString(R.string.simulation_mockstock));
						holder.tv_simulation.setBackgroundResource(R.drawable.stub_rectangle_shape);
					}

					final ViewHolder holder1=holder;
					holder.tv_simulation.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// For a logged-in user, only a row showing the simulate label opens
							// StubDialogActivity with userid, name, secu and st. A row with the
							// grey label shows a hint toast instead.
							if(isloginuser){
							String simulation=holder1.tv_simulation.getText().toString();
							String simuMockstock=mContext.getResources().getString(R.string.simulation_mockstock);
							if(simuMockstock.equals(simulation)){
								Intent intent=new Intent();
								intent.setClass(mContext,StubDialogActivity.class);
								intent.putExtra("userid", userid);
								intent.putExtra("stockname", info.getName());
								intent.putExtra("stockcode", info.getSecu());
								intent.putExtra("st", info.getSt());
								startActivityForResult(intent,1);
							}else{
								myToast.showShort(mContext.getResources().getString(R.string.mockstock_clickhint));
							}
							}else{
								// Guests get a login prompt; choosing login opens LoginActivity
								// and sets isrefresh, so this page reloads on return.
								iphoneDialogBuilder idb = new iphoneDialogBuilder(mContext);
								idb.setTitle("登录提示");
								idb.setMessage("该功能仅对登录用户开放!");
								idb.setPositiveButton("登录", new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(mContext,LoginActivity.class);
										startActivity(intent);
										isrefresh=true;
									}
								});
								idb.setNegativeButton("返回", new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								});
								idb.show();
							}
						}
					});
					holder.mock_stockdetail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the stock detail screen with a StockBean built from secu and
							// name. It then records the stock in the recent list, with an empty
							// English name and the current time.
							StockBean stockBean = new StockBean(info.getSecu(),info.getName(), "", "");
							Intent intent = new Intent(mContext,IndustyDetailActivity.class);
							intent.putExtra("industry_sort", "1");
							intent.putExtra("flag", true);
							intent.putExtra("industry", stockBean);
							mContext.startActivity(intent);

							RecentlyStocksBean infos = new RecentlyStocksBean();
							infos.setCode(stockBean.getSecu());
							Name name = new Name();name.setSzh(info.getName());name.setEn("");
							infos.setName(name);
							infos.setTime(TimeUtils.getCurrentTimes());
							Constant.setRecentlyData(mContext, infos);
						}
					});
					// Numbers are one-based and zero-padded below ten: position 0 shows "01",
					// position 8 shows "09", and position 9 shows "10".
					if(position<9){
						holder.tv_stub_number.setText("0"+(position+1));
					}else{
						holder.tv_stub_number.setText((position+1)+"");
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}


		@Override
		public int getCount() {
			// Backed by the list last passed to setMockstockLists, or the initial empty list.
			return  mockstockLists.size();
		}

		@Override
		public Object getItem(int position) {
			// getView casts this back to MockstockList; position is always within getCount.
			return mockstockLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	
	/**
	 * Binds finished-list rows with the same layout and rules as the ongoing adapter. The
	 * differences: a missing next time shows "--", and an unknown suggestion code shows "--" in
	 * the aa colour.
	 */
	public class StubTewasureFinishedAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		/**
		 * Starts empty, so the list shows no rows until the first non-empty finished result
		 * arrives.
		 */
		List<MockstockList> mockstockLists = new ArrayList<MockstockList>();

		public StubTewasureFinishedAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Stores the caller's list without copying and triggers a redraw.
		 */
		public void setMockstockLists(List<MockstockList> mockstockLists) {
			this.mockstockLists = mockstockLists;
			notifyDataSetChanged();
		}



		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_stub_treasure_listview, null);
				holder=new ViewHolder();
				/** 收益期限 */
				holder.tv_income_hint = (TextView) convertView.findViewById(R.id.tv_income_hint);
				holder.tv_stockName = (TextView) convertView.findViewById(R.id.tv_stub_stockname);
				holder.tv_stockCode = (TextView) convertView.findViewById(R.id.tv_stub_stockcode);
				holder.tv_simulation = (TextView) convertView.findViewById(R.id.tv_simulation_and_investment);
				holder.tv_income = (TextView) convertView.findViewById(R.id.tv_mockincome);
				holder.tv_basev = (TextView) convertView.findViewById(R.id.tv_initial_fund);
				holder.tv_currv = (TextView) convertView.findViewById(R.id.tv_current_fund);
				holder.tv_wekr = (TextView) convertView.findViewById(R.id.tv_week_income);
				holder.tv_mthr = (TextView) convertView.findViewById(R.id.tv_month_income);
				holder.tv_nxt = (TextView) convertView.findViewById(R.id.tv_stub_actiontime);
				holder.tv_sugg = (TextView) convertView.findViewById(R.id.tv_stub_action);
				holder.mock_stockdetail = (RelativeLayout) convertView.findViewById(R.id.mock_stockdetail);
				holder.tv_stub_number=(TextView)convertView.findViewById(R.id.tv_stub_number);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// As in the ongoing adapter, a binding exception is printed and the partly filled row
			// is still returned.
			try {
				final MockstockList info = (MockstockList)getItem(position);
				if(info!=null){
					if(info.getTick()!=null){
						holder.tv_stockCode.setText("("+info.getTick()+")");
					}
					if(info.getName()!=null){
						holder.tv_stockName.setText(info.getName());
					}
					if(info.getBasev()!=null){
						Double baesv=info.getBasev();
						holder.tv_basev.setText(Tools.formatNum(baesv));
					}
					if(info.getCurrv()!=null){
						Double currv=info.getCurrv();
						holder.tv_currv.setText(Tools.formatNum(currv));
					}
					if(info.getRev()!=null){
						Double income=info.getRev();
						if(income>0){
							holder.tv_income.setTextColor(mContext.getResources().getColor(R.color.ff6262));
						}else if(income<0){
							holder.tv_income.setTextColor(mContext.getResources().getColor(R.color.dbf60));
						}else{
							holder.tv_income.setTextColor(mContext.getResources().getColor(R.color.four));
						}

						holder.tv_income.setText(Tools.formatNum(income));
					}
					if(info.getWekr() !=null){
						Double wekr=info.getWekr();
						if(wekr>0){
							holder.tv_wekr.setTextColor(mContext.getResources().getColor(R.color.ff6262));
						}else if(wekr<0){
							holder.tv_wekr.setTextColor(mContext.getResources().getColor(R.color.dbf60));
						}else{
							holder.tv_wekr.setTextColor(mContext.getResources().getColor(R.color.four));
						}

						holder.tv_wekr.setText(Tools.formatNum(Tools.mul(wekr,100))+"%");
					}
					if(info.getMthr() != null){
						Double mthr=info.getMthr();
						if(mthr>0){
							holder.tv_mthr.setTextColor(mContext.getResources().getColor(R.color.ff6262));
						}else if(mthr<0){
							holder.tv_mthr.setTextColor(mContext.getResources().getColor(R.color.dbf60));
						}else{
							holder.tv_mthr.setTextColor(mContext.getResources().getColor(R.color.four));
						}

						holder.tv_mthr.setText(Tools.formatNum(Tools.mul(mthr,100))+"%");
					}
					if(info.getNxt()!= null){
						String nxt = info.getNxt();
						String nxtdate=TimeUtils.dateToStr(nxt);
						holder.tv_nxt.setText(nxtdate);
					}else{
						// A null next-action time is shown as "--" instead of leaving earlier text
						// in the field.
						holder.tv_nxt.setText("--");
					}
					if (info.getSdt() != null) {
						String sdt = info.getSdt();
						String sdt_year=sdt.split("-")[0];
						holder.tv_income_hint.setText(sdt_year+"年收益(元)");
					}
					if (info.getSugg() != null) {
						int sugg = info.getSugg();
						if(sugg==1){
							holder.tv_sugg.setText("开盘买入");
							holder.tv_sugg.setTextColor(mContext.getResources().getColor(R.color.ff6262));	
						}else if(sugg==2){
							holder.tv_sugg.setText("空仓等待");
							holder.tv_sugg.setTextColor(mContext.getResources().getColor(R.color.six_zero));		
						}else if(sugg==3){
							holder.tv_sugg.setText("继续持有");
							holder.tv_sugg.setTextColor(mContext.getResources().getColor(R.color.six_zero));
						}else if(sugg==4){
							holder.tv_sugg.setText("开盘卖出");
							holder.tv_sugg.setTextColor(mContext.getResources().getColor(R.color.dbf60));
						}else{
							// Codes outside 1 to 4 show "--" in the aa colour, so no earlier label
							// remains. A null suggestion still skips this block.
							holder.tv_sugg.setText("--");
							holder.tv_sugg.setTextColor(mContext.getResources().getColor(R.color.aa));
						}
					}
					if (info.getOwn() != null) {
						Integer own = info.getOwn();
						if(own==1){
							holder.tv_simulation.setText(mContext.getResources().getString(R.string.mockstock));
							holder.tv_simulation.setBackgroundResource(R.drawable.stub_rectangle_grey_shape);
						} else{
							holder.tv_simulation.setText(mContext.getResources().getString(R.string.simulation_mockstock));
							holder.tv_simulation.setBackgroundResource(R.drawable.stub_rectangle_shape);
						}
					} else {
						holder.tv_simulation.setText(mContext.getResources().getString(R.string.simulation_mockstock));
						holder.tv_simulation.setBackgroundResource(R.drawable.stub_rectangle_shape);
					}

					final ViewHolder holder1=holder;
					holder.tv_simulation.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Same gating as the ongoing list: logged-in users simulate only from
							// rows showing the simulate label, and guests get the login prompt.
							if(isloginuser){
							String simulation=holder1.tv_simulation.getText().toString();
							String simuMockstock=mContext.getResources().getString(R.string.simulation_mockstock);
							if(simuMockstock.equals(simulation)){
								Intent intent=new Intent();
								intent.setClass(mContext,StubDialogActivity.class);
								intent.putExtra("userid", userid);
								intent.putExtra("stockname", info.getName());
								intent.putExtra("stockcode", info.getSecu());
								intent.putExtra("st", info.getSt());
								startActivityForResult(intent,1);
							}else{
								myToast.showShort(mContext.getResources().getString(R.string.mockstock_clickhint));
							}
							}else{
								iphoneDialogBuilder idb = new iphoneDialogBuilder(mContext);
								idb.setTitle("登录提示");
								idb.setMessage("该功能仅对登录用户开放!");
								idb.setPositiveButton("登录", new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(mContext,LoginActivity.class);
										startActivity(intent);
										isrefresh=true;
									}
								});
								idb.setNegativeButton("返回", new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								});
								idb.show();
							}
						}
					});
					holder.mock_stockdetail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Same detail navigation and recent-list recording as the ongoing
							// rows.
							StockBean stockBean = new StockBean(info.getSecu(), info.getName(), "", "");
							Intent intent = new Intent(mContext,IndustyDetailActivity.class);
							intent.putExtra("industry_sort", "1");
							intent.putExtra("flag", true);
							intent.putExtra("industry", stockBean);
							mContext.startActivity(intent);

							RecentlyStocksBean infos = new RecentlyStocksBean();
							infos.setCode(stockBean.getSecu());
							Name name = new Name();name.setSzh(info.getName());name.setEn("");
							infos.setName(name);
							infos.setTime(TimeUtils.getCurrentTimes());
							Constant.setRecentlyData(mContext, infos);
						}
					});
					// Same zero-padded, one-based numbering: position 0 shows "01" and position 9
					// shows "10".
					if(position<9){
						holder.tv_stub_number.setText("0"+(position+1));
					}else{
						holder.tv_stub_number.setText((position+1)+"");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}


		@Override
		public int getCount() {
			return  mockstockLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mockstockLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	
	 /**
	  * Builds a CustomDialog titled "提示" with a single close button that dismisses it. message is
	  * the body, and diffcolorMessage is the part drawn in the given colour.
	  */
	 public void showAlertDialog(String message,String diffcolorMessage,int color){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setDiffcolorMessage(message, diffcolorMessage,color);
        builder.setTitle("提示");
        builder.setNeutralButton("关闭", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        builder.create().show();
	}

}
