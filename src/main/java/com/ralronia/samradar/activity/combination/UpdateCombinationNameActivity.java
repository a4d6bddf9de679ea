/*
 * Lets a user rename an existing stock combination, edit its description and, while the market is
 * open, change its stock positions. On start it reads the combination from the launching intent
 * and loads the user's other combination names for a duplicate check. It downloads the current
 * holdings into a local SQLite table keyed by user id and combination name, and the list, the
 * position wheel, the delete action and the cash bar all read and write that table. Saving runs a
 * chain of asynchronous requests: sensitive-word check, optional cash prompts, a trading-calendar
 * query, a possible holdings re-fetch, then either an info-only update or a full position post.
 * The isClickSavedagain flag blocks the save button while that chain is running and reopens it on
 * each failure.
 */
package com.ralronia.samradar.activity.combination;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.AddStockActivity;
import com.ralronia.samradar.adapter.ArrayWheelAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CombinationAdjust;
import com.ralronia.samradar.javaBean.CreateComb;
import com.ralronia.samradar.javaBean.Createcombiantaionresultsql;
import com.ralronia.samradar.javaBean.PosSecu;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockStatus;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.WheelView;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One onClick method handles the back button, the add-stock row, the two popup buttons and the
 * save button, choosing the action by view id; the list rows use their own listeners inside
 * ListStockUpAdapter.
 */
public class UpdateCombinationNameActivity  extends Activity implements OnClickListener {
	private TextView tv_back,screen_create_combination_save;
	private EditText combinationName,hostSuggest;
	/**
	 * Holds the user's other combination names from the server, with the current name removed so
	 * that keeping the old name passes the duplicate check. It stays empty until the name-list
	 * request succeeds, so any name passes that check before then.
	 */
	private List<String> nameList=new ArrayList<String>();//全局去除当前名字变量
	/**
	 * cmbName and hostContent are read from the two inputs when save is pressed, and every later
	 * step in the save chain sends these captured values, not the live text.
	 */
	private String cmbid,userid,cmbName,originalCmbName,hostContent,cmbdesc;
	private MyListView stocksListView;
	private MyDatabaseHelper dbHelper;
	/**
	 * Unallocated percentage: TOTALMONEY minus the summed positions of this combination's rows. It
	 * is recomputed only by handler message 17 and is never below 0. The position wheel uses it as
	 * the room left to buy, and the save flow uses it to decide whether to warn about idle cash.
	 */
	private double nowMoney;
	/**
	 * The current rows of the local table for this combination. It is replaced with a fresh read
	 * after every insert, update or delete, and each reload builds a new ListStockUpAdapter around
	 * it.
	 */
	private List<Createcombiantaionresultsql> createcombiantaionresultsqls=new ArrayList<Createcombiantaionresultsql>();
	/**
	 * Taken from the intent with a default of true, so position editing and stock adding stay
	 * blocked unless the caller explicitly passes false.
	 */
	private boolean isrest;//是否是休市时间
	/**
	 * Positions are percentages of this whole: cash is 100 minus the positions, and the cash bar
	 * width is screen width times cash divided by 100.
	 */
	private final double TOTALMONEY=100.0;
	private Context context;
	private ScrollView scrollview;
	private LinearLayout layout_click;
	/**
	 * The row whose position wheel is open. The row listener sets it before any of its checks, and
	 * the tv_true branch writes the chosen value back to this row's stock code.
	 */
	private Createcombiantaionresultsql searchcreatecombinationresult=new Createcombiantaionresultsql();
	//仓位调整界面设置
	private PopupWindow popupWindow;
	private TextView tv_cancel,tv_true,cash_text_number,cash_text_background;
	private View mpopupWindowView;
	private WheelView wheelnumber;
	/**
	 * Whole-number position choices from min to max for the open row. The wheel index picked by
	 * the user is mapped back to a value through this list.
	 */
	private List<Integer> listIntegers=new ArrayList<Integer>();
	private MyToast myToast;
	/**
	 * The rows as first loaded from the server. At save time it is compared with
	 * createcombiantaionresultsqls to decide whether the user changed any positions.
	 */
	private List<Createcombiantaionresultsql> firstcreatecombiantaionresultsqls=new ArrayList<Createcombiantaionresultsql>();
	private CreateComb createComb=new CreateComb();
	private ProgressBar pb_stocknamelist;
	/**
	 * Same text as the tag literals that getLoginPkey compares to choose its follow-up request.
	 */
	private final String NAME_LIST="nameList";
	private final String INFO_UPDATE="infoUpdate";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_update_combination_name);
		context=this;
		Intent intent=getIntent();
		// getExtras() must not be null here. The caller has to supply the combinationId,
		// combinationName, isRest, userid and cmbdesc extras, and a missing bundle ends onCreate
		// with an exception.
		cmbid=intent.getExtras().getString("combinationId");
		originalCmbName=intent.getExtras().getString("combinationName");
		isrest=intent.getExtras().getBoolean("isRest", true);
		userid=intent.getExtras().getString("userid");
		cmbdesc=intent.getExtras().getString("cmbdesc");
        // Runs after the extras are read because initView puts originalCmbName and cmbdesc into
        // the two input fields.
        initView();

		// Empty login info means nobody is signed in. In that case no name list is requested and
		// nameList stays empty, so the duplicate-name check never matches.
		if (!"".equals(Tools.getLoginInfoString(UpdateCombinationNameActivity.this))) {
			String uid = Tools.getLoginPKey(UpdateCombinationNameActivity.this);
			// A stored key equal to "app" is the default header value. In that case the real key
			// is fetched first with the nameList tag, and getLoginPkey then requests the names
			// with it.
			if (!uid.equals("app")) {
				RequestParams requestParams = new RequestParams();
				requestParams.put("uid", uid);
				MyCombinationNameListAsyncTask(Constant.COMBINATION_CREATE_NAME_LIST,  requestParams, uid);
			}else{
			String memberid = Tools.getLoginInfoString(UpdateCombinationNameActivity.this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", memberid);
				getLoginPkey(Constant.ACCOUNT_PKEY,  requestParams, "app","nameList");
			}
		}
		//请求组合仓位
		RequestParams params=new RequestParams();
		params.put("id", cmbid);
		MyCombinationAdjustAsyncTask("http://m.app-host.example/portalmobile/combination/adjust",params);
		
       // Starts the freshness window that MyDictCalendarAsyncTask measures: once more than 10
       // minutes have passed since this time, holdings are fetched again before positions are
       // posted.
       if (!isrest) {
		intentdate=new Date(System.currentTimeMillis());
		}
		// The popup and its wheel are built once here, and every row's position edit reuses them.
		initPopupWindow();
		//开启接受推送
		 PushAgent mPushAgent = PushAgent.getInstance(this);
		 mPushAgent.onAppStart();
	}

	/***
	 *
	 * @param currentuserurl
	 *            http请求
	 * @param params
	 *            http参数
	 * @param defaulKey
	 *            游客登陆pkey
	 * @param differentString
	 * 			     nameList：拿到pkey后加载组合名字，infoUpdate：拿到pkey后修改组合信息
	 */
	private void getLoginPkey(String currentuserurl,
							  RequestParams params, String defaulKey, final String differentString) {
		// The request header carries the key passed in, which is "app" on both call paths, because
		// the real key is what this call obtains.
		Tools.setHeader(defaulKey);
		RequstClient
				.get(currentuserurl,  params,
						new LoadCacheResponseLoginouthandler(
								UpdateCombinationNameActivity.this,
								new LoadDatahandler() {
									@SuppressLint("NewApi")
									@Override
									public void onStart() {
										super.onStart();
									}

									@Override
									public void onSuccess(String content) {
										super.onSuccess(content);
										try {

											// Only a non-null response with code "200" and a
											// non-null message counts. Any other reply, and any
											// exception, is ignored silently, and no follow-up
											// request is made.
											RespObj respobj = JsonTools
													.jsonStringToObject(
															content,
															RespObj.class);
											if (respobj != null) {
												if (respobj.getCode()
														.equals("200")) {
													if (respobj.getMessage() != null) {
														// The returned key is stored before the follow-up
														// request, so later saves read it through
														// Tools.getLoginPKey and go straight to their
														// request.
														Tools.setLoginPKey(
																context,
																respobj.getMessage()
																		.toString());
														if(differentString.equals("nameList")){
														//拿到全局的pcky后请求组合名字
														RequestParams requestParams = new RequestParams();
														requestParams.put("uid", respobj.getMessage().toString());
														MyCombinationNameListAsyncTask(
																Constant.COMBINATION_CREATE_NAME_LIST,
																requestParams,
																respobj.getMessage().toString());
														}else if(differentString.equals("infoUpdate")){
															RequestParams requestParams = new RequestParams();
															requestParams.put("uid", respobj.getMessage().toString());
															requestParams.put("id", cmbid);
															requestParams.put("name", cmbName);
															requestParams.put("desc", hostContent);
															MyUpdateCombinationAsyncTask(
																	Constant.COMBINATION_UPDATE_INFO,
																	requestParams,
																	respobj.getMessage().toString());
														}
													}
												}
											}
										} catch (Exception e) {

										}
									}

									@Override
									public void onFailure(String error,
											String msg) {
										super.onFailure(error, msg);
										// A failed key request reopens the save button so that the
										// user can try again.
										isClickSavedagain=true;
									}

									@Override
									public void onFinish() {
										super.onFinish();
									}
								}));
		
	}
	
	/**
	 * Looks up the screen's views and attaches the listeners. Both inputs share textWatcher, which
	 * turns the text black again after a validation dialog has turned it red.
	 */
	private void initView() {
		tv_back=(TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		screen_create_combination_save=(TextView) findViewById(R.id.screen_create_combination_save);
		screen_create_combination_save.setOnClickListener(this);
		myToast=new MyToast(this);
		// Opens the local database file that holds the createcombination table; every list, cash
		// and wheel calculation on this screen reads from it.
		dbHelper=new MyDatabaseHelper(this, "mystock.db3", 1);
		pb_stocknamelist=(ProgressBar) findViewById(R.id.pb_stocknamelistcombination);
		combinationName=(EditText) findViewById(R.id.et_combination_name);
		combinationName.addTextChangedListener(textWatcher);
		hostSuggest=(EditText) findViewById(R.id.et_host_suggest);
		hostSuggest.addTextChangedListener(textWatcher);
		// The description is filled only when the caller supplied one; the name field is always
		// filled from originalCmbName further down.
		if (cmbdesc!=null) {
			hostSuggest.setText(cmbdesc);
		}
		cash_text_background=(TextView) findViewById(R.id.cash_text_background);
		cash_text_number=(TextView) findViewById(R.id.cash_text_number);
		stocksListView=(MyListView) findViewById(R.id.setting_combination_stocks);
		stocksListView.setDivider(null);//有默认分割线，设置空方法，去出
		combinationName.setText(originalCmbName);//设置名称
		layout_click=(LinearLayout) findViewById(R.id.layout_click);
		layout_click.setOnClickListener(this);
		//优化键盘显示问题
		scrollview=(ScrollView) findViewById(R.id.scrollview);
		// A drag on the scroll view hides the soft keyboard. Returning false leaves the touch
		// unconsumed, so the view still scrolls.
		scrollview.setOnTouchListener(new OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction()==MotionEvent.ACTION_MOVE) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
	}
	
	
	
	//仓位调整界面
	private void initPopupWindow() {
		// The popup fills the screen and is focusable, so it takes input until it is dismissed.
		mpopupWindowView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.changecangwei, null);
		popupWindow = new PopupWindow(mpopupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// popupWindow销毁弹出框外面的界面
		popupWindow.setFocusable(true);
		// On older platform versions a PopupWindow with no background does not close on back or on
		// an outside touch; the empty BitmapDrawable supplies one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());//没有这个不行
		wheelnumber=(WheelView) mpopupWindowView.findViewById(R.id.wheelnumber);
		tv_true=(TextView) mpopupWindowView.findViewById(R.id.tv_true);
		tv_cancel=(TextView) mpopupWindowView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_true.setOnClickListener(this);
	}
	

	/**
	 * Downloads the user's combination names with the given key in the header and stores them in
	 * nameList for the duplicate-name check at save time.
	 */
	private void MyCombinationNameListAsyncTask(String currentuserurl,
			RequestParams params, String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient
				.get(currentuserurl,  params,
						new LoadCacheResponseLoginouthandler(
								UpdateCombinationNameActivity.this,
								new LoadDatahandler() {

									@SuppressLint("NewApi")
									@Override
									public void onStart() {
										super.onStart();
									}

									@Override
									public void onSuccess(String content) {
										super.onSuccess(content);
										// An empty body is skipped without changing nameList. A
										// non-200 code is also ignored, and only a parse failure
										// shows the data-failure toast.
										if (!"".equals(content)) {
										try {
											RespObj respobj = JsonTools
													.jsonStringToObject(content,
															RespObj.class);
											if (respobj.getCode().equals("200")) {
												if (respobj.getMessage() != null) {
													nameList.clear();
													String datalist = JsonTools
															.objectToJsonString(respobj
																	.getMessage());
													Gson gson=new Gson();
													// The message is turned back into JSON and parsed as
													// a list of strings, which replaces the list object
													// held in nameList.
													nameList=gson.fromJson(datalist, new TypeToken<List<String>>() {}.getType());
													// Removing the original name lets the user save
													// without renaming. For example, with the names A, B
													// and C where the original is B, nameList becomes A
													// and C, so B passes and only A or C are rejected.
													nameList.remove(originalCmbName);
												}
											}
										} catch (Exception e) {
											myToast.showShort(getResources().getString(R.string.datafail));
										}
										}
									}

									@Override
									public void onFailure(String error,
											String msg) {
										super.onFailure(error, msg);
									}

									@Override
									public void onFinish() {
										super.onFinish();
									}
								}));

	}
	

	/**
	 * 检查文字敏感异步
	 * 
	 * @param currentuserurl
	 *            http 请求
	 * @param params
	 *            http参数
	 */
	private void MyCheckWordAsyncTask(String currentuserurl,
			RequestParams params) {
		// The "w" value holds the name and the description joined by a comma. A true message means
		// the words were rejected, so the dialog opens and saving is enabled again; any other
		// message moves the save on.
		RequstClient
				.get(currentuserurl,  params,
						new LoadCacheResponseLoginouthandler(
								UpdateCombinationNameActivity.this,
								new LoadDatahandler() {

									@SuppressLint("NewApi")
									@Override
									public void onStart() {
										super.onStart();
									}

									@Override
									public void onSuccess(String content) {
										super.onSuccess(content);
										if (!"".equals(content)) {
										try {
											final RespObj respobj = JsonTools
													.jsonStringToObject(content,
															RespObj.class);
											if (respobj.getCode().equals("200")) {
												if (respobj.getMessage() != null) {
										            // A message that is not a Boolean throws here, and
										            // the catch below shows the data-failure toast and
										            // reopens the save button.
										            Boolean jsonb=(Boolean) respobj.getMessage();
										            if (jsonb) {
										            	isClickSavedagain=true;
										            	final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
										            	idb.setTitle("温馨提示");
										            	idb.setMessage("非常抱歉,您的词过于敏感,请核对后再创建！");
										            	idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																DialogInterface dialog, int which) {
															
															}
														});
										            	idb.show();
											            }else {
														// Positions count as unchanged only when each list
														// contains every element of the other; the order of
														// the rows is ignored.
														if (firstcreatecombiantaionresultsqls.containsAll(createcombiantaionresultsqls) && createcombiantaionresultsqls.containsAll(firstcreatecombiantaionresultsqls)) {
														isChangePostion=false;//说明没有更改仓位，不需要提示
														}else{		
														isChangePostion=true;//说明更改了仓位,需要提示
														}
								     					if (isChangePostion) {
														// Exactly 100 means the positions add up to zero.
														// With no rows the user is asked to add stocks,
														// otherwise the no-holdings message is shown; both
														// leave saving enabled and send nothing.
														if (nowMoney==TOTALMONEY) {//没有成分股，都点卖出
														isClickSavedagain=true;
								     					if (createcombiantaionresultsqls.size()==0) {
														final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
														idb.setTitle("温馨提示");
														idb.setMessage("请添加成分股");
														idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog, int which) {
														}
														});
														idb.show();		
														}else {
														final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
														idb.setTitle("温馨提示");
														idb.setMessage(getResources().getString(R.string.no_createcombination));
														idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog, int which) {

															}
														});
														idb.show();
														}
												}else if (nowMoney<TOTALMONEY&&nowMoney>=1.0) {
														final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
														idb.setTitle("温馨提示");
														isClickSavedagain=true;
														idb.setMessage(getResources().getString(R.string.nocash_createcombination));
														idb.setPositiveButton("继续调仓",new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog, int which) {

															}
														});

														idb.setNegativeButton("直接创建", new DialogInterface.OnClickListener() {

															@SuppressLint("NewApi")
															@Override
															public void onClick(
																	DialogInterface dialog, int which) {
																// Saving is closed again because the chosen button
																// starts another request.
																isClickSavedagain=false;
																Calendar cal = Calendar.getInstance();
															// The check uses the device clock. In weekday
															// working hours the server trading calendar is asked
															// next; outside those hours only the name and
															// description are sent, and the changed positions
															// are not posted.
															if (!TimeUtils.isWeekend(cal) && TimeUtils.isWorktime(cal)) {
																String datestring=TimeUtils.getCurrentTime();
																RequestParams params = new RequestParams();
																params.put("date", datestring);
																MyDictCalendarAsyncTask("http://m.app-host.example/portalmobile/main/dict/calendar",  params);
															}else {
																if (!"".equals(Tools.getLoginInfoString(context))) {
																	String uid=Tools.getLoginPKey(context);
																	if (!uid.equals("app")) {
																		RequestParams params=new RequestParams();
																		params.put("uid", uid);
																		params.put("id", cmbid);
																		params.put("name", cmbName);
																		params.put("desc", hostContent);
																		MyUpdateCombinationAsyncTask(
																				Constant.COMBINATION_UPDATE_INFO,
																				params,
																				uid);

																}else{
																		String memberid = Tools.getLoginInfoString(context);
																		RequestParams requestParams = new RequestParams();
																		requestParams.put("uid", memberid);
																		getLoginPkey(Constant.ACCOUNT_PKEY,  requestParams, "app","infoUpdate");
																	}
																}
															}

															}
														});
														idb.show();

												}else {
													Calendar cal = Calendar.getInstance();
													if (!TimeUtils.isWeekend(cal) && TimeUtils.isWorktime(cal)) {
														String datestring=TimeUtils.getCurrentTime();
														RequestParams params = new RequestParams();
														params.put("date", datestring);
														MyDictCalendarAsyncTask("http://m.app-host.example/portalmobile/main/dict/calendar",  params);
													}else {
														if (!"".equals(Tools.getLoginInfoString(context))) {
															String uid=Tools.getLoginPKey(context);
															if (!uid.equals("app")) {
																RequestParams params=new RequestParams();
																params.put("uid", uid);
																params.put("id", cmbid);
																params.put("name", cmbName);
																params.put("desc", hostContent);
																MyUpdateCombinationAsyncTask(
																		Constant.COMBINATION_UPDATE_INFO,
																		params,
																		uid);

														}else{
																String memberid = Tools.getLoginInfoString(context);
																RequestParams requestParams = new RequestParams();
																requestParams.put("uid", memberid);
																getLoginPkey(Constant.ACCOUNT_PKEY,  requestParams, "app","infoUpdate");
															}
														}
													}
												}
								     					}else {//没有调仓，直接修改组合信息
								     					if (!"".equals(Tools.getLoginInfoString(context))) {
															String uid=Tools.getLoginPKey(context);
															if (!uid.equals("app")) {
																RequestParams params=new RequestParams();
																params.put("uid", uid);
																params.put("id", cmbid);
																params.put("name", cmbName);
																params.put("desc", hostContent);
																MyUpdateCombinationAsyncTask(
																		Constant.COMBINATION_UPDATE_INFO,
																		params,
																		uid);
													}else{

												String memberid = Tools.getLoginInfoString(context);
												RequestParams requestParams = new RequestParams();
												requestParams.put("uid", memberid);
												getLoginPkey(Constant.ACCOUNT_PKEY,  requestParams, "app","infoUpdate");
													}
								     		}
								     	}
													}
												}
											}
										} catch (Exception e) {
											// Exceptions from parsing, from the Boolean cast or
											// from building a dialog all end here, and saving
											// becomes possible again.
											isClickSavedagain=true;
											myToast.showShort(getResources().getString(R.string.datafail));
										}
										}
									}

									@Override
									public void onFailure(String error,
											String msg) {
										super.onFailure(error, msg);
										isClickSavedagain=true;
									}

									@Override
									public void onFinish() {
										super.onFinish();
									}
								}));

	}
	/**
	 * Downloads the combination's current holdings. The progress bar shows from onStart until
	 * onFinish, whether the request succeeds or fails.
	 */
	private void MyCombinationAdjustAsyncTask(
			String currentmainuserurl,
			RequestParams params) {
		RequstClient.get(currentmainuserurl,
				 params,
				 new LoadCacheResponseLoginouthandler(
						 UpdateCombinationNameActivity.this, new LoadDatahandler(){

					 @SuppressLint("NewApi")
					@Override
					 public void onStart() {
						 super.onStart();
						 pb_stocknamelist.setVisibility(View.VISIBLE);
					 }

					 @Override
					 public void onSuccess(String content) {
						 super.onSuccess(content);

						 try {
							 if(!"".equals(content)){
								 RespObj respobj=JsonTools.jsonStringToObject(content, RespObj.class);
								 if (respobj.getCode().equals("200")&&respobj.getMessage()!=null) {
										 String datalist=JsonTools.objectToJsonString(respobj.getMessage());
										 CombinationAdjust combinationAdjust=JsonTools.jsonStringToObject(datalist, CombinationAdjust.class);
										      // The name from the server becomes the key for every
										      // local row, for AddStockActivity and for later
										      // reloads. It is not the edited name in the text
										      // field.
										      intentname=combinationAdjust.getName();
										      List<StockStatus> liststocks = combinationAdjust.getSecus();
										      // The table is rewritten only when the server lists
										      // at least one stock. With no stocks the old rows,
										      // the list and the cash label stay as they were, and
										      // message 17 is not sent.
										      if (liststocks !=null&&liststocks.size()>0) {//组合里两只股票都没有，就是资金总数
										    	  Cursor cursor = null;
										    	  try {
										    		  // Rows left from an earlier visit to this
										    		  // combination are deleted first, so the inserts
										    		  // below do not duplicate stocks.
										    		  cursor=dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?", new String[]{userid,intentname});
										    		  if(cursor.getCount() > 0){
										    		      dbHelper.getReadableDatabase().delete("createcombination", "userid=? and combinationname=?",new String[]{userid,intentname});
												     }
									    	     } catch(Exception e){
	  								    	     }finally {
	  								    	     if(cursor != null){
	  								    	     cursor.close();
										    		    }
												   }
									     // Each stock becomes one row with user, combination,
									     // display name, code, "done", status, T0, T1 and a
									     // pending change of 0.00. A null stat gives "normal", 0
									     // gives "stop", 1 gives "up" and any other value gives
									     // "down".
									     for(int i=0;i<liststocks.size();i++){//个数一直在变
										   if (liststocks.get(i).getStat()==null) {
											   dbHelper.getReadableDatabase().execSQL("insert into createcombination values(null,?,?,?,?,?,?,?,?,?)", new String[]{userid,intentname,liststocks.get(i).getName().getSzh(),liststocks.get(i).getCode(),"done","normal",liststocks.get(i).getT0()+"",liststocks.get(i).getT1()+"","0.00"});	
										}else if(liststocks.get(i).getStat()==0){
																  dbHelper.getReadableDatabase().execSQL("insert into createcombination values(null,?,?,?,?,?,?,?,?,?)", new String[]{userid,intentname,liststocks.get(i).getName().getSzh(),liststocks.get(i).getCode(),"done","stop",liststocks.get(i).getT0()+"",liststocks.get(i).getT1()+"","0.00"});		
																}else if (liststocks.get(i).getStat()==1) {
																  dbHelper.getReadableDatabase().execSQL("insert into createcombination values(null,?,?,?,?,?,?,?,?,?)", new String[]{userid,intentname,liststocks.get(i).getName().getSzh(),liststocks.get(i).getCode(),"done","up",liststocks.get(i).getT0()+"",liststocks.get(i).getT1()+"","0.00"});										
															}else {
																  dbHelper.getReadableDatabase().execSQL("insert into createcombination values(null,?,?,?,?,?,?,?,?,?)", new String[]{userid,intentname,liststocks.get(i).getName().getSzh(),liststocks.get(i).getCode(),"done","down",liststocks.get(i).getT0()+"",liststocks.get(i).getT1()+"","0.00"});				
															}//有不同的状态
											            }
									     Cursor cursornew = null;
									     try {
									    	 // The table is read back rather than built from the
									    	 // server list, so the rows hold the same values and
									    	 // status text that later reloads will see.
									    	 cursornew=dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?", new String[]{userid,intentname});
										     createcombiantaionresultsqls=Tools.converCursorTocreatecombination(cursornew);
										     stocksListView.setAdapter(new ListStockUpAdapter(createcombiantaionresultsqls));
										     //把刚开始的数据存下来，不是上次的数据
										     firstcreatecombiantaionresultsqls=createcombiantaionresultsqls;
										     // Message 17 makes the handler recompute cash from
										     // the rows just written and redraw the cash label and
										     // bar.
										     Message msg = new Message();
										     msg.what = 17;
										     myHandler.sendMessage(msg);
										   } catch(Exception e){
									         }finally {
									    	  if(cursornew != null){
									    	  cursornew.close();
											    }
									        }
										      }
										    }else {
										    	myToast.showShort(getResources().getString(R.string.datafail));
											}
								 }
							 }catch (Exception e) {
								 myToast.showShort(getResources().getString(R.string.datafail));
							 }
					 }

					 @Override
					 public void onFailure(String error, String msg) {
						 super.onFailure(error, msg);
					 }

					 @Override
					 public void onFinish() {
						 super.onFinish();
						 pb_stocknamelist.setVisibility(View.GONE);
					 }
				 }));
	}

	/**
	 * Set on open when the market is open, and reset whenever a refreshed check finds changes;
	 * MyDictCalendarAsyncTask compares the current time against it.
	 */
	private Date intentdate;
	private String intentname;
	/**
	 * Set during the save chain: true when the current rows differ from the first-load snapshot.
	 */
	private boolean isChangePostion=false;
	@Override
	public void onResume() {
		super.onResume();
		// Every return to the foreground reopens the save button, including the first showing
		// after onCreate, because the flag starts as false.
		isClickSavedagain=true;
		//友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		 // A pending toast is cancelled so it does not stay on screen after the user has left.
		 if(myToast!=null){
			 myToast.cancel();
		 }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper that the whole screen shares; queries after this point are not
		// expected.
		if(dbHelper != null){
		dbHelper.close();
		}
	}
	/**
	 * Message 17 rereads the table and sets the cash label and the width of the cash bar. All the
	 * list-changing paths send it after writing to the table.
	 */
	private Handler myHandler =new Handler() {
   	 public void handleMessage(android.os.Message msg) {
   		 switch (msg.what) {

   			 case 17://获取当前组合数额
			Cursor cursor = null;
			try{
			cursor=dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?", new String[]{userid,intentname});
		    // nowMoney is TOTALMONEY minus what Tools.positionadd returns for this combination's
		    // rows. If the query throws, the previous value stays in place.
		    nowMoney=Tools.sub(TOTALMONEY, Tools.positionadd(cursor));
			 } catch(Exception e){
              
	    	         }finally {
	    	         if(cursor != null){
	            	 cursor.close();
			        }
	    	 }
					// A negative result becomes 0, so the label never shows a negative number and
					// the bar width never goes below zero.
					if (nowMoney<0) {
						nowMoney=0.0;
					}
	   					  cash_text_number.setText(nowMoney+"");
	   				 	// Bar width is screen width times cash over 100. For example, a 1080-pixel
	   				 	// screen with 25 cash gives 1080 × 25 / 100 = 270 pixels.
	   				 	cash_text_background.setWidth((int)Tools.div(Tools.mul(Tools.getWidth(UpdateCombinationNameActivity.this), nowMoney), TOTALMONEY));
	   			   
					 break;
   	             }
   		 super.handleMessage(msg);
   	 	}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.layout_click:
			// When the market is open, AddStockActivity is started with the server name. Whatever
			// it writes to the table is picked up in onRestart.
			if (isrest) {
			     final iphoneDialogBuilder idb=new iphoneDialogBuilder(this);
		            	idb.setTitle("温馨提示");
		            	idb.setMessage("目前为休市时间，请在开市的时候调仓.");
		            	idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								
							}
						});
		            	idb.show();
			}else {
			Intent intent=new Intent(this, AddStockActivity.class);
			intent.putExtra("name", intentname);
			startActivity(intent);
			}
			break;
		case R.id.tv_cancel:
			popupWindow.dismiss();
			break;
		case R.id.tv_true:
			popupWindow.dismiss();
			ContentValues values=new ContentValues();
			// The wheel gives the total position wanted, and the pending change is stored as that
			// total minus T0 minus T1. For example, with T0 10 and T1 5, picking 20 stores 5 and
			// picking 12 stores -3, so T0 + T1 + Tx always equals the pick.
			values.put("TxPosition", Tools.sub(Tools.sub((listIntegers.get(wheelnumber.getCurrentItem())),Double.parseDouble(searchcreatecombinationresult.getT0position())), Double.parseDouble(searchcreatecombinationresult.getT1position())));
			String whereClause="userid=? and combinationname=? and stockcode=?";
			String[] whereArgs={userid,intentname,searchcreatecombinationresult.getStockcode()};
			// Only the row for this stock in this combination is updated. The list and the cash
			// are then rebuilt from the table.
			dbHelper.getReadableDatabase().update("createcombination", values, whereClause, whereArgs);
			Cursor cursor = null;
			try {
			cursor=dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?", new String[]{userid,intentname});
			createcombiantaionresultsqls=Tools.converCursorTocreatecombination(cursor);
			stocksListView.setAdapter(new ListStockUpAdapter(createcombiantaionresultsqls));
			Message msg = new Message();
			msg.what = 17;
			myHandler.sendMessage(msg);
			 } catch(Exception e){
           
	    	         }finally {
	    	         if(cursor != null){
	            	 cursor.close();
			        }
	    	 }
			break;
		case R.id.screen_create_combination_save:
			//判断组合名称和主理人建议是否超过对应字数
			if (isClickSavedagain) {
				cmbName=combinationName.getText().toString().trim();
			hostContent=hostSuggest.getText().toString().trim();
				// Both values are trimmed, so a name made only of spaces counts as empty, and
				// lengths are counted after trimming.
				if (TextUtils.isEmpty(cmbName)) {
					final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
					idb.setTitle("温馨提示");
					idb.setMessage("组合名称不能为空");
					idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog, int which) {
							
						
						}
					});
					idb.show();		
				}else if(cmbName.length()>10){
					final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
					idb.setTitle("温馨提示");
					idb.setMessage("组合名称不能多于10个字哦！");
					idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialog, int which) {
							// Turning the text red marks the field at fault; textWatcher turns it
							// black again on the next edit.
							combinationName.setTextColor(getResources().getColor(R.color.red));
							
						}
					});
					idb.show();
				}else if(hostContent.length()>60){
					final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
					idb.setTitle("温馨提示");
					idb.setMessage("主理人建议不能多于60个字哦！");
					idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialog, int which) {
							hostSuggest.setTextColor(getResources().getColor(R.color.red));
							
						}
					});
					idb.show();
						
					}else if(nameList.contains(cmbName)){
					final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
					idb.setTitle("温馨提示");
					idb.setMessage("不能创建相同名字的组合！");
					idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialog, int which) {
							combinationName.setTextColor(getResources().getColor(R.color.red));
						}
					});
					idb.show();
				}else{
					RequestParams params=new RequestParams();
					params.put("w", cmbName+","+hostContent);
					MyCheckWordAsyncTask("http://m.app-host.example/portalmobile/main/check/word",params);
					// Saving stays closed until the word check, or a later step in the chain,
					// fails or shows a prompt that reopens it.
					isClickSavedagain=false;
				}
			}
			break;

		default:
			break;
		}
	}
	//界面跳转回来时发生变化
	@Override
	protected void onRestart() {
		// Called when returning from AddStockActivity. The table is reread, and the list and cash
		// are refreshed only when rows exist, so an empty result leaves the old list on screen.
		super.onRestart();
		Cursor cursor = null;
		try {
			cursor=dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?", new String[]{userid,intentname});
			if (cursor.getCount()>0) {
				// The handler reads the table itself, so sending the message before the list is
				// replaced still gives the correct cash.
				Message msg = new Message();
				msg.what = 17;
				myHandler.sendMessage(msg);
				createcombiantaionresultsqls=Tools.converCursorTocreatecombination(cursor);
			stocksListView.setAdapter(new ListStockUpAdapter(createcombiantaionresultsqls));
			}
		} catch (Exception e) {
			myToast.showShort(getResources().getString(R.string.datafail));
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
	}
	/**
	 * Starts false and is set to true in onResume. It is turned off when a save request starts and
	 * turned back on by failures and by dialogs that end the chain.
	 */
	private boolean isClickSavedagain;
	/***
	 * 修改组合
	 * 
	 * @param currentmodifyurl
	 *            http 请求
	 * @param params
	 *            http参数
	 * @param uid
	 *            pkey
	 */
	private void MyUpdateCombinationAsyncTask(String currentmodifyurl,
			RequestParams params, String uid) {
		// The key goes into the request header, and the same key is also sent as the uid parameter
		// by every caller.
		Tools.setHeader(uid);
		RequstClient.post(currentmodifyurl,  params,
				new LoadCacheResponseLoginouthandler(
						UpdateCombinationNameActivity.this,
						new LoadDatahandler() {

							@SuppressLint("NewApi")
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								if (!"".equals(content)) {
								try {
									RespObj respobj = JsonTools
											.jsonStringToObject(content,
													RespObj.class);
									if (respobj.getCode().equals("200")) {
										if (respobj.getMessage() != null) {
											// Only a message whose text is exactly "true" counts
											// as success, and then the screen closes. Any other
											// code, message, empty body or exception reopens
											// saving.
											if (respobj.getMessage().toString()
													.equals("true")) {
												isClickSavedagain=false;
												finish();
											} else {
												isClickSavedagain=true;
											}
										} else {
											isClickSavedagain=true;
										}
									} else {
										isClickSavedagain=true;
									}
								} catch (Exception e) {
									isClickSavedagain=true;
								}
								
								}else {
									isClickSavedagain=true;
								}
							}

							@Override
							public void onFailure(String error, String msg) {
								super.onFailure(error, msg);
								isClickSavedagain=true;
							}

							@Override
							public void onFinish() {
								super.onFinish();
								if (isClickSavedagain) {
									isClickSavedagain=true;
								}
							}
						}));
	}
	
	/***
	 * 适配器
	 * 
	 */
		 class ListStockUpAdapter extends BaseAdapter {
			/**
			 * The adapter holds the list it was created with. Each data change creates a new
			 * adapter instead of changing this list and notifying.
			 */
			private List<Createcombiantaionresultsql> listCreatecombiantaionresultsqls;
			private  LayoutInflater mInflater;
			
		 	public ListStockUpAdapter(List<Createcombiantaionresultsql> listStocks) {
		 		this.listCreatecombiantaionresultsqls=listStocks;
			}

			@Override
			public int getCount() {
				return listCreatecombiantaionresultsqls.size();
			}

			@Override
			public Object getItem(int position) {
				return listCreatecombiantaionresultsqls.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@SuppressLint("DefaultLocale")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder=null;
				// A recycled row view brings its ViewHolder in its tag, so the child views are
				// looked up only when a row is first inflated.
				if (convertView==null) {
					mInflater = getLayoutInflater();
					convertView=mInflater.inflate(R.layout.item_create_combination_listview_stocks, null);
					holder=new ViewHolder();
					holder.item_stocks_name=(TextView) convertView.findViewById(R.id.item_stocks_name);
					holder.item_stocks_code=(TextView) convertView.findViewById(R.id.item_stocks_code);
					holder.create_combination_cangwei=(TextView) convertView.findViewById(R.id.create_combination_cangwei);
					holder.layout_changecangwei=(LinearLayout) convertView.findViewById(R.id.layout_changecangwei);
					holder.tv_combstatus=(TextView) convertView.findViewById(R.id.tv_combstatus);
					holder.create_combination_delete=(ImageView) convertView.findViewById(R.id.create_combination_delete);
					holder.layout_itemcreate=(LinearLayout) convertView.findViewById(R.id.layout_itemcreate);
					convertView.setTag(holder);
				}else {
					holder=(ViewHolder) convertView.getTag();
				}
				try {
				final Createcombiantaionresultsql createcombiantaionresultsql=(Createcombiantaionresultsql) getItem(position);
				 holder.item_stocks_name.setText(createcombiantaionresultsql.getStockname());
				 // Only the part of the stored code before the first underscore is shown; for
				 // example "abc_x" is shown as "abc".
				 holder.item_stocks_code.setText(createcombiantaionresultsql.getStockcode().split("_")[0]);
				 // The shown position is T0 + T1 + Tx, so a row with 10, 5 and -3 shows 12.0%.
				 holder.create_combination_cangwei.setText(Tools.add(Tools.add(Double.parseDouble(createcombiantaionresultsql.getT0position()), Double.parseDouble(createcombiantaionresultsql.getT1position())), Double.parseDouble(createcombiantaionresultsql.getTXposition()))+"%");
				 // The badge follows the status text: nothing for normal, grey for stop, red for
				 // up, and green for down or any other text.
				 if (createcombiantaionresultsql.getStatusremark().equals("normal")) {
					 holder.tv_combstatus.setText("");
					 holder.tv_combstatus.setBackgroundDrawable(null);
				 }else if(createcombiantaionresultsql.getStatusremark().equals("stop")){
					 holder.tv_combstatus.setText(getResources().getString(R.string.item_create_combination_listview_sign_stop));
					 holder.tv_combstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.found_tab_grey));
				 }else if (createcombiantaionresultsql.getStatusremark().equals("up")) {
					 holder.tv_combstatus.setText(getResources().getString(R.string.item_create_combination_listview_sign_up));
					 holder.tv_combstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.found_tab_red));
				}else {
					 holder.tv_combstatus.setText(getResources().getString(R.string.item_create_combination_listview_sign_down));
					 holder.tv_combstatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.found_tab_green));
				}
				// Opens the position wheel for this row. It is blocked when the market is closed,
				// when the stock is stopped, and when a stock marked up holds nothing.
				holder.layout_changecangwei.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (isrest==true) {
							final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
					    	idb.setTitle("温馨提示");
					    	idb.setMessage("目前为休市时间，请在开市的时候调仓.");
					    	idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
								
								}
							});
					    	idb.show();
						} else {
							// The row is remembered before the checks below, so if the wheel
							// opens, the tv_true branch updates this stock.
							searchcreatecombinationresult=createcombiantaionresultsql;
							if (createcombiantaionresultsql.getStatusremark().equals("stop")) {//停牌股票不能调仓
								final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
						    	idb.setTitle("温馨提示");
						    	idb.setMessage(getResources().getString(R.string.this_stock_cannot_transaction));
						    	idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									
									}
								});
						    	idb.show();
							}else{
								double T0value=Double.parseDouble(createcombiantaionresultsql.getT0position());//底仓 是个非负数
								double T1value=Double.parseDouble(createcombiantaionresultsql.getT1position());//T1仓 是非负数
								double Txvalue=Double.parseDouble(createcombiantaionresultsql.getTXposition());//正负都有可能
								
								//这里边的调仓位数也要注意，一个是不跌破底仓，一个是不买入超过100
								
								//如果涨停时T0底仓，T1仓都为零，就弹出对话框
		       					if (createcombiantaionresultsql.getStatusremark().equals("up")&&Tools.add(T0value, T1value)==0) {
		       						final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
						            idb.setTitle("温馨提示");
						            idb.setMessage(getResources().getString(R.string.this_stock_cannot_buy));
						            idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						            	@Override
						            	public void onClick(DialogInterface dialog, int which) {
	                                          }
	                                  });
	                              idb.show();
								}else {
								int min;
								int max ;
								// Wheel range by status. Normal: from ceil(T1) to floor(total +
								// cash). Up: from ceil(T1) to floor(T0 + T1), so the position can
								// only fall. Down or other: from ceil(T0 + T1) to floor(total +
								// cash), so it can only rise. For example, a normal row with T0
								// 10, T1 5, Tx 0 and cash 20 gets 5 to 35.
								if (createcombiantaionresultsql.getStatusremark().equals("normal")) {
								          	 min=Tools.ceil(T1value);//可以减仓交易次日底仓
								        	 max=Tools.floor(Tools.add(Tools.add(Tools.add(T0value, T1value), Txvalue), nowMoney));//balance是可加仓数
								         }else if (createcombiantaionresultsql.getStatusremark().equals("up")) {
								        	 min=Tools.ceil(T1value);
								        	 max=Tools.floor(Tools.add(T0value, T1value));
								         }else {
								        	 min= Tools.ceil(Tools.add(T0value,T1value));
								        	 max=Tools.floor(Tools.add(Tools.add(Tools.add(T0value, T1value), Txvalue), nowMoney));//balance是可加仓数
								}
									listIntegers=new ArrayList<Integer>();
									int position=0;
									// The current total, floored, selects the wheel's starting
									// item. If it falls outside the range, the wheel starts at the
									// first item.
									int value=Tools.floor(Tools.add(Tools.add(T0value, T1value), Txvalue));
									//从最小的开始加，直到变成想要的数字
								    for (int i = min; i <= max ; i++) {
								    	listIntegers.add(i);
									}
								    for (int i = 0; i < listIntegers.size(); i++) {
										if (value==listIntegers.get(i)) {
											 position=i;
											break;
										}
									}
								    // An empty range means no whole-number choice exists, for
								    // example min 6 and max 5, so only a dialog is shown and the
								    // popup stays closed.
								    if (max < min) {//无法调整仓位时
										final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
								    	idb.setTitle("温馨提示");
								    	idb.setMessage(getResources().getString(R.string.this_stock_cannot_change));
								    	idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog, int which) {
									
											}
								    	});
								    	idb.show();
									}else{
										// A tap while the popup is open closes it, but the wheel
										// is still given the new adapter below.
										if (!popupWindow.isShowing()) {
										popupWindow.showAtLocation((View) findViewById(R.id.combination_top), Gravity.BOTTOM, 0,0);
										}else {
											popupWindow.dismiss();
										}
								    wheelnumber.setAdapter(new ArrayWheelAdapter<Integer>(listIntegers));
									// Visible rows: 7 for four or more choices, 5 for two or
									// three, 3 for one.
									if (listIntegers.size()>=4) {
										wheelnumber.setVisibleItems(7);
									}else if (listIntegers.size()==3) {
										wheelnumber.setVisibleItems(5);	
									}else if (listIntegers.size()==2) {
										wheelnumber.setVisibleItems(5);
									}else if (listIntegers.size()==1) {
										wheelnumber.setVisibleItems(3);
									}else {
										wheelnumber.setVisibleItems(3);
								    }//调整显示的个数
										wheelnumber.setCyclic(false);//禁止了循环滚轮， 这个开启了就是可以无限循环下去
										// setCurrentItem comes after setAdapter because the index
										// refers to the new list.
										wheelnumber.setCurrentItem(position);
									}
							    }
							}
						}
					   }
					});
				// Deleting a row is refused while the market is closed, for stop or down stocks
				// that still hold T0 + T1 above zero, and for any stock with T1 above zero.
				// Otherwise a confirmation deletes the row and refreshes the list and cash.
				holder.layout_itemcreate.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						if (isrest) {
						    final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
				            idb.setTitle("温馨提示");
				            idb.setMessage("目前为休市时间，请在开市的时候调仓.");
				            idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

						}
				       });
				            	idb.show();
				           } else {
							if (createcombiantaionresultsql.getStatusremark().equals("stop")&&(Tools.add(Double.parseDouble(createcombiantaionresultsql.getT0position()), Double.parseDouble(createcombiantaionresultsql.getT1position()))>0)) {
								//停牌股票没有底仓才可以删除
								final  iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
				            	idb.setTitle("温馨提示");
				            	idb.setMessage(getResources().getString(R.string.cannot_takethismark));
				            	idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								});
				            	idb.show();
							}else if (createcombiantaionresultsql.getStatusremark().equals("down")&&(Tools.add(Double.parseDouble(createcombiantaionresultsql.getT0position()), Double.parseDouble(createcombiantaionresultsql.getT1position()))>0)) {
						    	final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
						    	idb.setTitle("温馨提示");
						    	idb.setMessage(getResources().getString(R.string.cannot_takethismark));
						    	idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								});
						    	idb.show();
							}else if (Double.parseDouble(createcombiantaionresultsql.getT1position())>0) {
								final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
						    	idb.setTitle("温馨提示");
						    	idb.setMessage(getResources().getString(R.string.cannot_takethismark));
						    	idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								});
						    	idb.show();
							}else {
						    	final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
						    	idb.setTitle("温馨提示");
						    	idb.setMessage(getResources().getString(R.string.createcombination_delete_stock));
						    	idb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {   
											Cursor cursor = null;
									    	 try {
											// Deletes by user, combination and full stock code,
											// then reads the table again so the list and the cash
											// match what remains.
											dbHelper.getReadableDatabase().delete("createcombination",  "userid=? and combinationname=? and stockcode=?",new String[]{userid,intentname,createcombiantaionresultsql.getStockcode()});
									    	cursor=dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?", new String[]{userid,intentname});
								            createcombiantaionresultsqls=Tools.converCursorTocreatecombination(cursor);
									        stocksListView.setAdapter(new ListStockUpAdapter(createcombiantaionresultsqls));
									        Message msg = new Message();
									        msg.what = 17;
									        myHandler.sendMessage(msg);
									    	 } catch(Exception e){
									    	         }finally {
									    	         if(cursor != null){
									    	         cursor.close();
									    	         }
									    	 } }
								});
						    	idb.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								});
						    	idb.show();
							}
						   }
						}
					});
				} catch (Exception e) {

				}
				// The same view is returned whether it was inflated here or recycled.
				return convertView;
			}
		}
		/**
		 * Fetches the holdings again after the freshness window has expired, and compares each
		 * stock's status with the local rows before posting.
		 */
		private void MyResetCombinationAdjustAsyncTask(String currentmainuserurl,RequestParams params) {
				RequstClient.get(currentmainuserurl,  params,new LoadCacheResponseLoginouthandler(UpdateCombinationNameActivity.this, 
						new LoadDatahandler(){

							@SuppressLint("NewApi")
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);

								try {
									if(!"".equals(content)){
										RespObj respobj=JsonTools.jsonStringToObject(content, RespObj.class);
										if (respobj.getCode().equals("200")) {
											if (respobj.getMessage()!=null) {
												  String datalist=JsonTools.objectToJsonString(respobj.getMessage());
											        final CombinationAdjust combinationAdjust=JsonTools.jsonStringToObject(datalist, CombinationAdjust.class);
											        Cursor cursor = null;
												       try {

														cursor=dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?", new String[]{userid,intentname});
												       createcombiantaionresultsqls=Tools.converCursorTocreatecombination(cursor);
											       } catch(Exception e){
											    	         }finally {
											    	         if(cursor != null){
											    	         cursor.close();
											    	         }
											    	 }
											        List<StockStatus> listStocks= combinationAdjust.getSecus();
											        boolean issame=true;//两个值表示怎么都一样
											         if (listStocks!=null&&listStocks.size()>0) {
											   	          // Each server stock is matched by code to the first
											   	          // local row with that code, then statuses are
											   	          // compared: normal with null, up with 1, down with
											   	          // 2, any other local status with 0. The loop stops
											   	          // at the first mismatch; stocks with no local match
											   	          // leave the result unchanged.
											   	          for (int i = 0; issame && i <listStocks.size(); i++) {
											   	        	  for (int j = 0; j < createcombiantaionresultsqls.size(); j++) {
											   	        	  if (listStocks.get(i).getCode().equals(createcombiantaionresultsqls.get(j).getStockcode())) {
											   	        		 if (createcombiantaionresultsqls.get(j).getStatusremark().equals("normal")) {
											   	        			 if (listStocks.get(i).getStat()==null) {
											   	        				 issame=true;//动态刷新过程中各个状态保证一致，否则就课调用刷新接口刷新了
																	}else {
																		 issame=false;
																	}
															}else if (createcombiantaionresultsqls.get(j).getStatusremark().equals("up")) {
																if (listStocks.get(i).getStat()!=null&&listStocks.get(i).getStat()==1) {
																	issame=true;//动态刷新过程中各个状态保证一致，否则就课调用刷新接口刷新了
																}else {
																		issame=false;
																		}
															}else if (createcombiantaionresultsqls.get(j).getStatusremark().equals("down")) {
																if (listStocks.get(i).getStat()!=null&&listStocks.get(i).getStat()==2) {
																	      issame=true;//动态刷新过程中各个状态保证一致，否则就课调用刷新接口刷新了
																		}else {
																			 issame=false;
																		     }
															}else {
																if (listStocks.get(i).getStat()!=null&&listStocks.get(i).getStat()==0) {
																	        issame=true;//动态刷新过程中各个状态保证一致，否则就课调用刷新接口刷新了
																		}else {
																		     issame=false;
																	}
																	}
											   	        		 break;
																   
															 }
											   	        	  
											   	          }
											   	       }
											         }
											        // True when any row holds a negative pending change,
											        // which means the user reduced at least one
											        // position.
											        boolean isless=false;
											   	  	 for (int i = 0; i < createcombiantaionresultsqls.size(); i++) {
										   	        	  if (Double.parseDouble(createcombiantaionresultsqls.get(i).getTXposition()) <0) {
										   	        		  isless=true;
										   	        		  break;
										   	        	  }	   	        		  
										   	          }
											   	  	 // Positions are posted only when all statuses still
											   	  	 // agree and nothing was reduced. Otherwise the
											   	  	 // window restarts, saving reopens and a dialog is
											   	  	 // shown; confirming it reloads the table from the
											   	  	 // new server data, which throws away the pending
											   	  	 // changes.
											   	  	 if (issame&&!isless) {//要是都是一样，动态信息要是没有跌破底仓
												        Cursor cursornew = null;
												        try {
												        	cursornew=dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?", new String[]{userid,intentname});
													        List<PosSecu> listPosSecus=new ArrayList<PosSecu>();
												        	// The rows are read again and turned into the
												        	// position list that is serialised with Gson into
												        	// the single "comb" parameter.
												        	listPosSecus=Tools.createPosSecus(cursornew);
					       									createComb  = new CreateComb(userid, 1, cmbName, listPosSecus, 3,userid,userid , cmbid, hostContent);
												    	    Gson gson = new Gson();
												    	    String jsoncreateComb = gson.toJson(createComb);
												    	    RequestParams params=new RequestParams();
												    	    params.put("comb", jsoncreateComb);
												    	    MyCreateCombAsyncTask("http://m.app-host.example/portalmobile/combination/create",  params);
												         } catch(Exception e){
												    	         }finally {
												    	         if(cursornew != null){
												    	         cursornew.close();
												    	         }
												         }
													}else {
														//如果与上次的有变化，需要提醒用户行情变化后再创建
														/**
														 * 当时间够10分钟才可以点击确认查询
														 */
														intentdate=new Date(System.currentTimeMillis());
														isClickSavedagain=true;
														final iphoneDialogBuilder idb=new iphoneDialogBuilder(UpdateCombinationNameActivity.this);
														idb.setTitle("温馨提示");
														idb.setMessage(getResources().getString(R.string.time_solong_please_tryit));
														idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog, int which) {
																// The dialog listener reads the fetched data again,
																// and it rewrites the table only when the server
																// listed stocks, in the same way as the first load.
																List<StockStatus> listStocks= combinationAdjust.getSecus();

																if (listStocks !=null&&listStocks.size()>0) {//组合里两只股票都没有，就是资金总数
																	Cursor cursor = null;
																	try {
																		cursor=dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?", new String[]{userid,intentname});
																		if(cursor.getCount() > 0){
																			dbHelper.getReadableDatabase().delete("createcombination", "userid=? and combinationname=?",new String[]{userid,intentname});
																		}
																	} catch(Exception e){

																	}finally {
																		if(cursor != null){
																			cursor.close();
																		}
																	}
																	for(int i=0;i<listStocks.size();i++){//个数一直在变
																		if (listStocks.get(i).getStat()==null) {
																			dbHelper.getReadableDatabase().execSQL("insert into createcombination values(null,?,?,?,?,?,?,?,?,?)", new String[]{userid,intentname,listStocks.get(i).getName().getSzh(),listStocks.get(i).getCode(),"done","normal",listStocks.get(i).getT0()+"",listStocks.get(i).getT1()+"","0.00"});	
																		}else if(listStocks.get(i).getStat()==0){
																			dbHelper.getReadableDatabase().execSQL("insert into createcombination values(null,?,?,?,?,?,?,?,?,?)", new String[]{userid,intentname,listStocks.get(i).getName().getSzh(),listStocks.get(i).getCode(),"done","stop",listStocks.get(i).getT0()+"",listStocks.get(i).getT1()+"","0.00"});		
																		}else if (listStocks.get(i).getStat()==1) {
																			dbHelper.getReadableDatabase().execSQL("insert into createcombination values(null,?,?,?,?,?,?,?,?,?)", new String[]{userid,intentname,listStocks.get(i).getName().getSzh(),listStocks.get(i).getCode(),"done","up",listStocks.get(i).getT0()+"",listStocks.get(i).getT1()+"","0.00"});										
																		}else {
																			dbHelper.getReadableDatabase().execSQL("insert into createcombination values(null,?,?,?,?,?,?,?,?,?)", new String[]{userid,intentname,listStocks.get(i).getName().getSzh(),listStocks.get(i).getCode(),"done","down",listStocks.get(i).getT0()+"",listStocks.get(i).getT1()+"","0.00"});				
																		}//有不同的状态
																	}
																	Cursor cursornew = null;
																	try {
																		cursornew=dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?", new String[]{userid,intentname});
																		createcombiantaionresultsqls=Tools.converCursorTocreatecombination(cursornew);
																		stocksListView.setAdapter(new ListStockUpAdapter(createcombiantaionresultsqls));
																		Message msg = new Message();
																		msg.what = 17;
																		myHandler.sendMessage(msg);
																	} catch(Exception e){
																	}finally {
																		if(cursornew != null){
																			cursornew.close();
																		}
																	}
																}
															}
														});
														idb.show();
													}
											        }
										}
									}
								} catch (Exception e) {
									myToast.showShort(getResources().getString(R.string.datafail));
								}
							}

							@Override
							public void onFailure(String error, String msg) {

		                          super.onFailure(error, msg);
								isClickSavedagain=true;
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						}));
			}
/**
 * 拿到动态信息继续查询是否休市
 */
private	void MyDictCalendarAsyncTask(String currentuserurl,RequestParams params) {
	// Takes the info-only path when the message is false. Otherwise it either posts positions
	// directly or, when more than 10 minutes have passed since intentdate, fetches holdings again
	// first.
	RequstClient
			.get(currentuserurl,  params,
					new LoadCacheResponseLoginouthandler(
							UpdateCombinationNameActivity.this,
							new LoadDatahandler() {

								@SuppressLint("NewApi")
								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									if (!"".equals(content)) {
									try {
										RespObj respobj = JsonTools
												.jsonStringToObject(content,
														RespObj.class);
										if (respobj.getCode().equals("200")) {
											if (respobj.getMessage() != null) {
												Boolean jsonb=(Boolean) respobj.getMessage();
												if (jsonb==false) {
													if (!"".equals(Tools.getLoginInfoString(context))) {
														String uid=Tools.getLoginPKey(context);
														if (!uid.equals("app")) {
															RequestParams params=new RequestParams();
															params.put("uid", uid);
															params.put("id", cmbid);
															params.put("name", cmbName);
															params.put("desc", hostContent);
															MyUpdateCombinationAsyncTask(
																	Constant.COMBINATION_UPDATE_INFO,
																	params,
																	uid);
															// Returning here keeps the request from also taking
															// the posting path below.
															return;
												}else{
														String memberid = Tools.getLoginInfoString(context);
														RequestParams requestParams = new RequestParams();
														requestParams.put("uid", memberid);
														getLoginPkey(Constant.ACCOUNT_PKEY,  requestParams, "app","infoUpdate");
													}
													}
											    	return;	
												}//不是休市时间，继续创建	
												Date date=new Date(System.currentTimeMillis());
												try {
												long timeMillis = date.getTime()-intentdate.getTime(); 
												// Whole minutes are compared. For example, 11
												// minutes 5 seconds gives 11, which starts a
												// re-fetch, while 10 minutes 59 seconds gives 10 and
												// posts directly.
												if (timeMillis /(1000 * 60) > 10) {//时间差大于10分钟，重新查询动态信息，否则直接创建
													RequestParams requestParams=new RequestParams();
													requestParams.put("id",cmbid);
													//请求之前的组合查询当前动态信息
													MyResetCombinationAdjustAsyncTask("http://m.app-host.example/portalmobile/combination/adjust",requestParams);
												}else{
											    // The rows as they are now, including the pending
											    // changes, are turned into the posted combination;
											    // no re-fetch happens inside the window.
											    Cursor cursor = null;
											    try {
												cursor=dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?", new String[]{userid,intentname});
												List<PosSecu> listPosSecus=new ArrayList<PosSecu>();
												 listPosSecus=Tools.createPosSecus(cursor);

												createComb= new CreateComb(userid, 1, cmbName, listPosSecus, 3,userid,userid , cmbid, hostContent);
												Gson gson = new Gson();
												String jsoncreateComb = gson.toJson(createComb);
												RequestParams params=new RequestParams();
												params.put("comb", jsoncreateComb);
												MyCreateCombAsyncTask("http://m.app-host.example/portalmobile/combination/create",  params);
											    	 }catch (Exception e) {
											    }finally{
											    	if(cursor!=null){
											    		cursor.close();
											}
										  }
											}
												} catch (Exception e) {
													e.printStackTrace();
												}

									
										   }
									     }
									} catch (Exception e) {
										
								   	myToast.showShort(getResources().getString(R.string.datafail));
									}
									}
								}

								@Override
								public void onFailure(String error,
										String msg) {
									super.onFailure(error, msg);
									isClickSavedagain=true;
								}

								@Override
								public void onFinish() {
									super.onFinish();
								}
							}));

}
/***
 * 提交修改后的组合
 * 
 * @param currentmodifyurl
 *            http 请求
 * @param params
 *            http参数
 */
	private void MyCreateCombAsyncTask(String currentmodifyurl,RequestParams params) {
		// Posts the whole combination. On code 200 with a message, the local rows for this
		// combination are deleted and the screen closes; a null message shows a failure toast.
		RequstClient.post(currentmodifyurl,  params,
				new LoadCacheResponseLoginouthandler(
						UpdateCombinationNameActivity.this,
						new LoadDatahandler() {

							@SuppressLint("NewApi")
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								if (!"".equals(content)) {
								try {
									RespObj respobj = JsonTools
											.jsonStringToObject(content,
													RespObj.class);
									if (respobj.getCode().equals("200")) {
										if (respobj.getMessage() != null) {
											String createcombresult = (String) respobj
													.getMessage();
										    // Deleting before finish means the next visit reloads
										    // everything from the server instead of reusing these
										    // rows.
										    dbHelper.getReadableDatabase().delete("createcombination",  "userid=? and combinationname=?",new String[]{userid,intentname});
											finish();
										}else {
											myToast.showShort("创建组合失败");
										}
									} 
								} catch (Exception e) {
									myToast.showShort(getResources().getString(R.string.datafail));
									
								}
								}
							}

							@Override
							public void onFailure(String error, String msg) {
								super.onFailure(error, msg);
								// A network failure reopens saving so that the post can be tried
								// again.
								isClickSavedagain=true;
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						}));
	}
	/**
	 * 监听输入框变化
	 */
	private TextWatcher textWatcher=new TextWatcher() {
																	private boolean   isnull=true;
																	@Override
																	public void onTextChanged(CharSequence s,
																			int start, int before, int count) {
																		combinationName.setTextColor(getResources().getColor(R.color.black));
																		hostSuggest.setTextColor(getResources().getColor(R.color.black));

																		}

																	@Override
																	public void beforeTextChanged(CharSequence s,
																			int start, int count, int after) {
																		
																	}

																	@Override
																	public void afterTextChanged(Editable s) {
																		
																	}
																};

		/**
		 * Caches the row's child views in the row's tag, so getView does not look them up again
		 * when a view is reused.
		 */
		public static class ViewHolder{
		TextView item_stocks_name,item_stocks_code,tv_combstatus,create_combination_cangwei;
		ImageView  create_combination_delete;
		LinearLayout layout_changecangwei,layout_itemcreate;
	}
}
