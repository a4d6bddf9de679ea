/*
 * Lets a user with a stored login change the percentage positions of an existing stock combination
 * and publish it again. onCreate fetches the combination by id and replaces its local SQLite rows
 * in the createcombination table. The list, the wheel popup and the cash bar all work from those
 * rows, and handler message 17 recomputes the free cash after each change. Publishing first checks
 * the free cash, the trading hours and the trading-day calendar. If more than ten minutes have
 * passed since the supplied time, it refetches and compares stock statuses before posting. The
 * rows are keyed by userid and intentname, which the callbacks, dialogs and adapter all share.
 */
package com.ralronia.samradar.activity.combination;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.AddStockActivity;
import com.ralronia.samradar.adapter.ArrayWheelAdapter;
import com.ralronia.samradar.constant.MyApplication;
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
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener so the back, add-stock, publish and both popup buttons are all
 * handled by the single onClick below, switched on view id.
 */
public class AdjustPublishCombinationActivity extends Activity implements View.OnClickListener {
	/**
	 * Supplies the device uuid, which becomes userid when no login is stored.
	 */
	private MyApplication myApplicationData;
	/**
	 * Opened on mystock.db3 version 1 in initView and closed in onDestroy. Every statement here
	 * goes to its createcombination table, scoped by userid and combinationname.
	 */
	private MyDatabaseHelper dbHelper;
	/**
	 * loginPhoneNumber is the 'isLoginIn' value from the 'first_login' preferences. When it is
	 * non-empty it becomes userid, otherwise uuid does. userid then keys every local row and is
	 * passed three times inside each CreateComb.
	 */
	String uuid, loginPhoneNumber;
	String userid;
	/**
	 * In-memory copy of the local rows. It is replaced after each database change by reloading
	 * through Tools.converCursorTocreatecombination. The publish check reads its size and the
	 * reset comparison walks it.
	 */
	private List<Createcombiantaionresultsql> createcombiantaionresultsqls = new ArrayList<Createcombiantaionresultsql>();
	boolean isloginuser = false;
	/**
	 * Positions are percentages, so 100 is the whole combination and free cash is 100 minus the
	 * sum of all positions.
	 */
	private final double TOTALMONEY = 100;
	/**
	 * Remaining cash percentage. Only handler message 17 writes it, and never below 0. It is 0.0
	 * until that message first runs. It chooses the publish branch and bounds the upper end of the
	 * wheel for normal and down rows.
	 */
	private double nowMoney;
	/**
	 * Reference time taken from the 'time' extra. The trading-day callback measures the minutes
	 * from it to now and resets through the adjust endpoint when more than ten. A reset that finds
	 * changes moves it to the current time.
	 */
	private Date intentdate;
	/**
	 * Created in initView and cancelled in onPause.
	 */
	private MyToast myToast;
	/**
	 * Guards the publish button against repeated taps. onResume sets it to true, a publish tap
	 * sets it to false unless nothing is allocated, and a failed request or a choice that ends
	 * the publish sets it back to true.
	 */
	private boolean isClickSaveAgain;
	/**
	 * Row whose position area was tapped last. tv_true reads its stock code and its T0 and T1
	 * positions, so the adapter assigns it before deciding whether to open the wheel.
	 */
	private Createcombiantaionresultsql searchcreatecombinationresult = new Createcombiantaionresultsql();

	/** 左上角返回 */
	private TextView tv_back;
	/** 创建组合标题 */
	private TextView screen_create_combination_title;
	/** 创建组合添加成分股 */
	private LinearLayout create_combination_add_stocks;
	/** 当前选中成分股信息列表 */
	private MyListView stocksListView;
	/** 成分股名称等级列表加载圈 */
	private ProgressBar pb_stocknamelist;
	/** 调整仓位弹出框 */
	private PopupWindow popupWindow;
	/** 组合现金背景 */
	private TextView cash_text_background;
	/** 组合现金字符串 */
	private TextView cash_text_number;
	/** 创建组合保存 */
	private TextView screen_create_combination_save;
	// 滚动轮用到......................
	private WheelView wheelnumber;
	/** 滚动轮确定按钮 */
	private TextView tv_true;
	/** 滚动轮取消按钮 */
	private TextView tv_cancel;
	/** 调整仓位弹出框界面总view */
	private View mpopupWindowView;
	/** 发布组合实体 */
	private CreateComb createComb = new CreateComb();
	/** 滚动轮可选仓位集合 */
	private List<Integer> listIntegers = new ArrayList<Integer>();
	/** 调仓或重置传过来的组合标题 */
	private String intentname;
	/**
	 * Combination id from the 'combinationid' extra. It is sent as 'id' to the adjust endpoint and
	 * passed as the last CreateComb argument on every publish.
	 */
	private String intentid;

	/**
	 * Reads the extras, builds the views and picks userid. For a stored login it starts the adjust
	 * request, whose callback sets intentname and fills the local rows. Without a login no request
	 * is made, so intentname is never assigned here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_adjust_combination);
		// 获取Intent携带的值
		Intent intent = getIntent();
		intentid = intent.getStringExtra("combinationid");
		// getExtras() must be non-null and 'time' must hold a Date, or this line throws. The value
		// is later subtracted from the current time to count minutes.
		intentdate = (Date) intent.getExtras().get("time");
		// 页面id
		initView();
		myApplicationData = (MyApplication) getApplication();
		uuid = myApplicationData.getUuid();
		loginPhoneNumber = getSharedPreferences("first_login", MODE_PRIVATE)
				.getString("isLoginIn", "");
		// The adjust request is asynchronous and its callbacks arrive after onCreate returns. So
		// initPopupWindow below has already run before any loaded row can open the wheel.
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isloginuser = true;

			RequestParams requestParmas = new RequestParams();
			requestParmas.put("id", intentid);
			MyCombinationAdjustAsyncTask(
					"http://m.portal.example/portalmobile/combination/adjust",
					requestParmas);
		} else {
			userid = uuid;
			isloginuser = false;
		}

		initPopupWindow();
		
		// 友盟推送统计
		PushAgent.getInstance(this).onAppStart();
	}

	/** 初始化view控件 */
	private void initView() {
		// myToast and dbHelper are created here. onCreate therefore calls this before anything
		// that queries the database or shows a toast.
		myToast = new MyToast(this);
		// 成分股数据库使用
		dbHelper = new MyDatabaseHelper(this, "mystock.db3", 1);
		create_combination_add_stocks = (LinearLayout) findViewById(R.id.create_combination_add_stocks);
		create_combination_add_stocks.setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		stocksListView = (MyListView) findViewById(R.id.create_combination_stocks);
		stocksListView.setDivider(null);
		screen_create_combination_title = (TextView) findViewById(R.id.screen_create_combination_title);
		// The title is made focusable and asks for focus, so it holds the initial focus of the
		// screen.
		screen_create_combination_title.setFocusable(true);
		screen_create_combination_title.setFocusableInTouchMode(true);
		screen_create_combination_title.requestFocus();
		pb_stocknamelist = (ProgressBar) findViewById(R.id.pb_stocknamelist);
		cash_text_background = (TextView) findViewById(R.id.cash_text_background);
		cash_text_number = (TextView) findViewById(R.id.cash_text_number);
		screen_create_combination_save = (TextView) findViewById(R.id.screen_create_combination_save);
		screen_create_combination_save.setOnClickListener(this);
	}

	/** 初始化PopupWindow */
	private void initPopupWindow() {
		// Inflates the full-screen wheel popup once. The adapter later refills the wheel with a
		// range for the tapped row, and tv_true and tv_cancel both dismiss it through onClick.
		mpopupWindowView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.changecangwei, null);
		popupWindow = new PopupWindow(mpopupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A focusable PopupWindow with a background drawable can be dismissed by a touch outside
		// it or by the back key.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		wheelnumber = (WheelView) mpopupWindowView
				.findViewById(R.id.wheelnumber);
		tv_true = (TextView) mpopupWindowView.findViewById(R.id.tv_true);
		tv_cancel = (TextView) mpopupWindowView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_true.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click of this activity and of the popup buttons arrives here, dispatched by view
		// id.
		switch (v.getId()) {
		case R.id.tv_back:
			final iphoneDialogBuilder idbgiveup = new iphoneDialogBuilder(
					AdjustPublishCombinationActivity.this);
			idbgiveup.setTitle("温馨提示");
			idbgiveup.setMessage(getResources().getString(
					R.string.you_will_giveup));
			idbgiveup.setPositiveButton("放弃",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface arg0,
								final int arg1) {
							// Giving up removes every local row of this combination for this user,
							// discarding all unpublished adjustments, and then closes the screen.
							// The other button leaves everything as it is.
							dbHelper.getReadableDatabase().delete(
									"createcombination",
									"userid=? and combinationname=?",
									new String[] { userid, intentname });
							AdjustPublishCombinationActivity.this.finish();
						}
					});
			idbgiveup.setNegativeButton("不放弃",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface arg0,
								final int arg1) {
						}
					});
			idbgiveup.show();
			break;
		// 滚动轮事件
		case R.id.tv_cancel:
			popupWindow.dismiss();
			break;
		// Turns the chosen total position into an extra amount on top of what is held: Tx = chosen
		// - T0 - T1. With T0 10, T1 5 and 30 chosen, Tx is 15. Choosing 8 gives -7, and a negative
		// Tx is what the reset check treats as a reduction.
		case R.id.tv_true:
			popupWindow.dismiss();
			ContentValues values = new ContentValues();
			double value = Tools.sub(
					listIntegers.get(wheelnumber.getCurrentItem()),
					Double.parseDouble(searchcreatecombinationresult
							.getT0position()));
			value = Tools.sub(value, Double
					.parseDouble(searchcreatecombinationresult.getT1position()));
			values.put("TxPosition", value);
			String whereClause = "userid=? and combinationname=? and stockcode=?";
			String[] whereArgs = new String[] { userid, intentname,
					searchcreatecombinationresult.getStockcode() };
			// Only the TxPosition of the tapped stock's row changes. T0 and T1 stay as loaded from
			// the server.
			dbHelper.getReadableDatabase().update("createcombination",
					values, whereClause, whereArgs);
			Cursor cursor = null;
			try {
				cursor = dbHelper
						.getReadableDatabase()
						.rawQuery(
								"select * from createcombination where userid = ? and combinationname = ?",
								new String[] { userid, intentname });
				// Reloads the rows and rebuilds the adapter, then queues message 17 so the cash
				// figure and bar follow the new totals. If the reload throws, no message is sent
				// and the cash is not recomputed.
				createcombiantaionresultsqls = Tools
						.converCursorTocreatecombination(cursor);
				stocksListView
						.setAdapter(new ListStockUpAdapter(
								createcombiantaionresultsqls));
				Message msg = new Message();
				msg.what = 17;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			break;
		// 发布组合
		case R.id.screen_create_combination_save:
			// The flag is cleared below unless nothing is allocated. A second tap is ignored until
			// onResume runs, a request fails or a dialog choice ends the publish.
			if (isClickSaveAgain) {
				// Exactly 100 free means nothing is allocated. With no rows the user is asked to
				// add stocks, otherwise told the combination has no positions. The assignment at
				// the end keeps the flag true, so the next tap is accepted.
				if (nowMoney == TOTALMONEY) {
					if (createcombiantaionresultsqls.size() == 0) {
						iphoneDialogBuilder idb = new iphoneDialogBuilder(
								AdjustPublishCombinationActivity.this);
						idb.setTitle("温馨提示");
						idb.setMessage("请添加成分股");
						idb.setNeutralButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int whichButton) {

									}
								});
						idb.show();
					} else {
						final iphoneDialogBuilder idb = new iphoneDialogBuilder(
								AdjustPublishCombinationActivity.this);
						idb.setTitle("温馨提示");
						idb.setMessage(getResources().getString(
								R.string.no_createcombination));
						idb.setNeutralButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int whichButton) {

									}
								});
						idb.show();
					}
				} else if (nowMoney < TOTALMONEY && nowMoney >= 1) {
					final iphoneDialogBuilder idb = new iphoneDialogBuilder(
							AdjustPublishCombinationActivity.this);
					idb.setTitle("温馨提示");
					idb.setMessage(getResources().getString(
							R.string.nocash_createcombination));
					idb.setPositiveButton("继续调仓",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int whichButton) {
									isClickSaveAgain = true;
								}
							});
					idb.setNegativeButton("直接创建",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int whichButton) {
									// Outside trading hours, yes here deletes the local rows and
									// closes without publishing, and no re-enables publishing.
									// Inside trading hours, the trading-day query decides what
									// follows.
									Calendar calendar = Calendar.getInstance();
									if (TimeUtils.isWeekend(calendar)
											|| !TimeUtils.isWorktime(calendar)) {
										iphoneDialogBuilder idb = new iphoneDialogBuilder(
												AdjustPublishCombinationActivity.this);
										idb.setTitle("温馨提示");
										idb.setMessage(getResources()
												.getString(
														R.string.now_stop_please_tryit));
										idb.setPositiveButton(
												android.R.string.yes,
												new DialogInterface.OnClickListener() {
													public void onClick(
															final DialogInterface dialog,
															final int whichButton) {
														dbHelper.getReadableDatabase()
																.delete("createcombination",
																		"userid=? and combinationname=?",
																		new String[] {
																				userid,
																				intentname });
														finish();
													}
												});

										idb.setNegativeButton(
												android.R.string.no,
												new DialogInterface.OnClickListener() {
													public void onClick(
															final DialogInterface dialog,
															final int whichButton) {
														isClickSaveAgain = true;
													}
												});
										idb.show();

									} else {
										String datestring = TimeUtils
												.getCurrentTime();
										RequestParams requestParmas = new RequestParams();
										requestParmas.put("date", datestring);
										MyDictCalendarAsyncTask(
												"http://m.portal.example/portalmobile/main/dict/calendar",
												requestParmas);
									}
								}
							});
					idb.show();
				} else {
					Calendar calendar = Calendar.getInstance();
					if (TimeUtils.isWeekend(calendar)
							|| !TimeUtils.isWorktime(calendar)) {
						iphoneDialogBuilder idb = new iphoneDialogBuilder(
								AdjustPublishCombinationActivity.this);
						idb.setTitle("温馨提示");
						idb.setMessage(getResources().getString(
								R.string.now_stop_please_tryit));
						idb.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int whichButton) {
										// 查询列数据通过组合名称
										Cursor cursor = null;
										try {
											cursor = dbHelper
													.getReadableDatabase()
													.rawQuery(
															"select * from createcombination where userid = ? and combinationname = ?",
															new String[] {
																	userid,
																	intentname });
											List<PosSecu> posSecu = new ArrayList<PosSecu>();
											// 发布组合
											posSecu = Tools
													.createPosSecus(cursor);
											// Positions come from the local rows through
											// Tools.createPosSecus. The whole CreateComb is sent
											// as JSON in the 'comb' parameter. Any exception while
											// building it is swallowed, leaving the flag as set
											// before.
											createComb = new CreateComb(userid,
													0,
													intentname, posSecu, 3,
													userid, userid, intentid);
											Gson gson = new Gson();
											String jsonobject = gson
													.toJson(createComb);

											RequestParams requestParmas = new RequestParams();
											requestParmas.put("comb", jsonobject);
											MyCreateCombAsyncTask(
													"http://m.portal.example/portalmobile/combination/create",
													requestParmas);
										} catch (Exception e) {
										} finally {
											if (cursor != null) {
												cursor.close();
											}
										}
									}
								});

						idb.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int whichButton) {
										isClickSaveAgain = true;
									}
								});
						idb.show();

					} else {
						String datestring = TimeUtils.getCurrentTime();
						RequestParams requestParmas = new RequestParams();
						requestParmas.put("date", datestring);
						MyDictCalendarAsyncTask("http://m.portal.example/portalmobile/main/dict/calendar",
								requestParmas);
					}
				}
				// Runs right after a dialog is shown or a request is started, before any button
				// press or response. Handlers that later set the flag back to true therefore
				// override it.
				isClickSaveAgain = nowMoney == TOTALMONEY;
			}
			break;

		// The stock picker receives the combination name as 'name'. The list is reloaded in
		// onRestart when the user comes back.
		case R.id.create_combination_add_stocks:
			Intent intent = new Intent(AdjustPublishCombinationActivity.this,
					AddStockActivity.class);
			intent.putExtra("name", intentname);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 调仓异步方式操作
	 * 
	 * @param url
	 *            // 调仓
	 * @param myRequestParams
	 *            //进行调仓
	 */
	private void MyCombinationAdjustAsyncTask(String url,
			RequestParams myRequestParams) {
		// GETs the combination and shows the progress bar between onStart and onFinish. On code
		// 200 with a message, it rebuilds the local rows from the returned stocks. A network
		// failure changes nothing, and an empty stock list leaves the existing rows and the shown
		// list as they were.
		RequstClient.get(
				url,
				myRequestParams,
				new LoadCacheResponseLoginouthandler(
						AdjustPublishCombinationActivity.this,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
								pb_stocknamelist.setVisibility(View.VISIBLE);
							}

							@SuppressWarnings("null")
							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								try {
									if (!"".equals(data)) {
										final RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										if (respObj.getCode().equals("200")
												&& respObj.getMessage() != null) {
											// The message is serialised to JSON and parsed again
											// to turn it into a CombinationAdjust.
											String messageJson = JsonTools
													.objectToJsonString(respObj
															.getMessage());
											final CombinationAdjust combinationAdjust = JsonTools
													.jsonStringToObject(
															messageJson,
															CombinationAdjust.class);
											// intentname is taken from the response here. Every
											// later query, delete and publish for this combination
											// uses it.
											intentname = combinationAdjust
													.getName();
											List<StockStatus> listStockStatus = combinationAdjust
													.getSecus();
											// 假如List不为空
											if (listStockStatus != null
													&& listStockStatus.size() > 0) {
												Cursor cursor = null;
												try {
													// Old rows for this user and name are removed before
													// inserting, so repeated fetches do not leave
													// duplicate rows.
													cursor = dbHelper
															.getReadableDatabase()
															.rawQuery(
																	"select * from createcombination where userid = ? and combinationname = ?",
																	new String[] {
																			userid,
																			intentname });
													if (cursor.getCount() > 0) {
														dbHelper.getReadableDatabase()
																.delete("createcombination",
																		"userid=? and combinationname=?",
																		new String[] {
																				userid,
																				intentname });
													}
												} catch (Exception e) {
												} finally {
													if (cursor != null) {
														cursor.close();
													}
												}

												// Each stock becomes one row: a null id, userid,
												// name, stock name, code, 'done', a status, T0, T1
												// and a Tx of '0.00'. A null stat becomes 'normal'
												// and keeps the server T0 and T1. A stat of 0
												// becomes 'stop' and 1 becomes 'up', both with T0
												// and T1 of 0.0. Any other stat becomes 'down' with
												// the server values. For example, a stock with stat
												// 1 and T0 20 is stored with a total of 0.
												for (int i = 0; i < listStockStatus
														.size(); i++) {
													// 先把股票名称以及仓位插入数据库
													if (listStockStatus.get(i)
															.getStat() == null) {
														// 发布数据库中间暂时用0的默认值来代替
														dbHelper.getReadableDatabase()
																.execSQL(
																		"insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",
																		new String[] {
																				userid,
																				intentname,
																				listStockStatus
																						.get(i)
																						.getName()
																						.getSzh(),
																				listStockStatus
																						.get(i)
																						.getCode(),
																				"done",
																				"normal",
																				listStockStatus
																						.get(i)
																						.getT0()
																						+ "",
																				listStockStatus
																						.get(i)
																						.getT1()
																						+ "",
																				"0.00" });
													} else if (listStockStatus
															.get(i).getStat() == 0) {
														// 发布数据库中间暂时用0的默认值来代替
														dbHelper.getReadableDatabase()
																.execSQL(
																		"insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",
																		new String[] {
																				userid,
																				intentname,
																				listStockStatus
																						.get(i)
																						.getName()
																						.getSzh(),
																				listStockStatus
																						.get(i)
																						.getCode(),
																				"done",
																				"stop",
																				"0.0",
																				"0.0",
																				"0.00" });
													} else if (listStockStatus
															.get(i).getStat() == 1) {
														// 发布数据库中间暂时用0的默认值来代替
														dbHelper.getReadableDatabase()
																.execSQL(
																		"insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",
																		new String[] {
																				userid,
																				intentname,
																				listStockStatus
																						.get(i)
																						.getName()
																						.getSzh(),
																				listStockStatus
																						.get(i)
																						.getCode(),
																				"done",
																				"up",
																				"0.0",
																				"0.0",
																				"0.00" });
													} else {
														// 发布数据库中间暂时用0的默认值来代替
														dbHelper.getReadableDatabase()
																.execSQL(
																		"insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",
																		new String[] {
																				userid,
																				intentname,
																				listStockStatus
																						.get(i)
																						.getName()
																						.getSzh(),
																				listStockStatus
																						.get(i)
																						.getCode(),
																				"done",
																				"down",
																				listStockStatus
																						.get(i)
																						.getT0()
																						+ "",
																				listStockStatus
																						.get(i)
																						.getT1()
																						+ "",
																				"0.00" });
													}
												}
												Cursor cursornew = null;
												try {
													cursornew = dbHelper
															.getReadableDatabase()
															.rawQuery(
																	"select * from createcombination where userid = ? and combinationname = ?",
																	new String[] {
																			userid,
																			intentname });
													// Shows the freshly inserted rows and queues message
													// 17 so the free cash reflects the loaded positions.
													createcombiantaionresultsqls = Tools
															.converCursorTocreatecombination(cursornew);

													stocksListView
															.setAdapter(new ListStockUpAdapter(
																	createcombiantaionresultsqls));
													Message msg = new Message();
													msg.what = 17;
													myHandler.sendMessage(msg);
												} catch (Exception e) {
												} finally {
													if (cursornew != null) {
														cursornew.close();
													}
												}
											}
										}
									}
								} catch (Exception e) {
									// Any parse or database error in the success path that is not
									// caught by an inner cursor block ends in this data-failure
									// toast.
									myToast.showShort(getResources().getString(
											R.string.datafail));
								}
							}

							@Override
							public void onFailure(String error, String content) {
								super.onFailure(error, content);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								pb_stocknamelist.setVisibility(View.GONE);
							}

						}));
	}

	/**
	 * 重置组合异步方式操作
	 * 
	 * @param url
	 *            // 重置组合
	 * @param myRequestParams
	 *            //进行重置
	 */
	private void MyResetCombinationAdjustAsyncTask(String url,
			RequestParams myRequestParams) {
		// Called only when publishing more than ten minutes after intentdate, and it keeps the
		// current intentname. It refetches the combination by id and compares each server stock
		// status with the local row. It then either republishes the local positions with 1 as the
		// second CreateComb argument or, after a dialog, rebuilds the local rows from the fresh
		// data.
		RequstClient.get(
				url,
				myRequestParams,
				new LoadCacheResponseLoginouthandler(
						AdjustPublishCombinationActivity.this,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
								pb_stocknamelist.setVisibility(View.VISIBLE);
							}

							@SuppressWarnings("null")
							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								try {
									if (!"".equals(data)) {
										final RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										if (respObj.getCode().equals("200")
												&& respObj.getMessage() != null) {
											String messageJson = JsonTools
													.objectToJsonString(respObj
															.getMessage());
											final CombinationAdjust combinationAdjust = JsonTools
													.jsonStringToObject(
															messageJson,
															CombinationAdjust.class);
											Cursor cursor = null;
											try {
												cursor = dbHelper
														.getReadableDatabase()
														.rawQuery(
																"select * from createcombination where userid = ? and combinationname = ?",
																new String[] {
																		userid,
																		intentname });
												// Local rows are reloaded first, so the comparison
												// and the negative-Tx check use what is stored now,
												// including the user's Tx changes.
												createcombiantaionresultsqls = Tools
														.converCursorTocreatecombination(cursor);
											} catch (Exception e) {
											} finally {
												if (cursor != null) {
													cursor.close();
												}
											}
											// issame starts true and the first stock found in both
											// lists with a different status ends the comparison.
											// Stocks missing from either side leave it unchanged.
											boolean issame = true;
											boolean isless = false;
											List<StockStatus> listStockStatus = combinationAdjust
													.getSecus();
											if (listStockStatus != null
													&& listStockStatus.size() > 0) {
												// A local row matches when normal pairs with a null
												// stat, up with 1, down with 2, and any other status
												// with 0. For example, a local up row with a null
												// server stat sets issame to false, and the outer
												// loop stops before the next server stock.
												for (int i = 0; issame && i < listStockStatus
														.size(); i++) {
													for (int j = 0; j < createcombiantaionresultsqls
															.size(); j++) {
														if (listStockStatus
																.get(i)
																.getCode()
																.equals(createcombiantaionresultsqls
																		.get(j)
																		.getStockcode())) {
															if (createcombiantaionresultsqls
																	.get(j)
																	.getStatusremark()
																	.equals("normal")) {
																if (listStockStatus
																		.get(i)
																		.getStat() == null) {
																	issame = true;
																} else {
																	issame = false;
																}
															} else if (createcombiantaionresultsqls
																	.get(j)
																	.getStatusremark()
																	.equals("up")) {
																if (Integer.valueOf(1).equals(listStockStatus
																		.get(i)
																		.getStat())) {
																	issame = true;
																} else {
																	issame = false;
																}
															} else if (createcombiantaionresultsqls
																	.get(j)
																	.getStatusremark()
																	.equals("down")) {
																if (Integer.valueOf(2).equals(listStockStatus
																		.get(i)
																		.getStat())) {
																	issame = true;
																} else {
																	issame = false;
																}
															} else {
																if (Integer.valueOf(0).equals(listStockStatus
																		.get(i)
																		.getStat())) {
																	issame = true;
																} else {
																	issame = false;
																}
															}
															// For each server stock, only the first local row
															// with the same code is compared.
															break;
														}
													}
												}
											}
											// isless is set when any local row has a negative Tx,
											// meaning its total was set below the held T0 + T1.
											// With T0 10, T1 5 and Tx -7, the direct republish is
											// skipped and the dialog path is taken.
											for (int i = 0; i < createcombiantaionresultsqls
													.size(); i++) {
												if (Double
														.parseDouble(createcombiantaionresultsqls
																.get(i)
																.getTXposition()) < 0) {
													isless = true;
													break;
												}
											}
											if (issame == true && isless == false) {
												// 组合状态未变化且仓位无负值时，直接重新发布组合
												Cursor cursornew = null;
												try {
													cursornew = dbHelper
															.getReadableDatabase()
															.rawQuery(
																	"select * from createcombination where userid = ? and combinationname = ?",
																	new String[] {
																			userid,
																			intentname });
													List<PosSecu> posSecu = new ArrayList<PosSecu>();
													// 发布组合
													posSecu = Tools
															.createPosSecus(cursornew);
													createComb = new CreateComb(
															userid,
															1,
															intentname,
															posSecu,
															3,
															userid,
															userid,
															intentid);
													Gson gson = new Gson();
													String jsonobject = gson
															.toJson(createComb);
													RequestParams requestParmas = new RequestParams();
													requestParmas.put("comb",
															jsonobject);
													MyCreateCombAsyncTask(
															"http://m.portal.example/portalmobile/combination/create",
															requestParmas);
												} catch (Exception e) {
												} finally {
													if (cursornew != null) {
														cursornew.close();
													}
												}
											} else {
												// Moving intentdate to now lets the next tap within
												// ten minutes publish without another reset. The
												// flag is re-enabled so that tap is accepted.
												intentdate = new Date(
														System.currentTimeMillis());
												isClickSaveAgain = true;
												final iphoneDialogBuilder idb = new iphoneDialogBuilder(
														AdjustPublishCombinationActivity.this);
												idb.setTitle("温馨提示");
												idb.setMessage(getResources()
														.getString(
																R.string.time_solong_please_tryit));
												idb.setNeutralButton(
														android.R.string.yes,
														new DialogInterface.OnClickListener() {
															public void onClick(
																	final DialogInterface dialog,
																	final int whichButton) {
																// Confirming replaces the local rows with the fresh
																// server data, using the same status mapping as the
																// first fetch. This resets every Tx to '0.00' and
																// drops the user's adjustments. An empty stock list
																// leaves the rows untouched.
																List<StockStatus> listStockStatus = combinationAdjust
																		.getSecus();
																// 假如List不为空
																if (listStockStatus != null
																		&& listStockStatus
																				.size() > 0) {
																	Cursor cursor = null;
																	try {
																		cursor = dbHelper
																				.getReadableDatabase()
																				.rawQuery(
																						"select * from createcombination where userid = ? and combinationname = ?",
																						new String[] {
																								userid,
																								intentname });
																		if (cursor
																				.getCount() > 0) {
																			dbHelper.getReadableDatabase()
																					.delete("createcombination",
																							"userid=? and combinationname=?",
																							new String[] {
																									userid,
																									intentname });
																		}
																	} catch (Exception e) {
																	} finally {
																		if (cursor != null) {
																			cursor.close();
																		}
																	}
																	for (int i = 0; i < listStockStatus
																			.size(); i++) {
																		// 先把股票名称以及仓位插入数据库
																		if (listStockStatus
																				.get(i)
																				.getStat() == null) {
																			// 发布数据库中间暂时用0的默认值来代替
																			dbHelper.getReadableDatabase()
																					.execSQL(
																							"insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",
																							new String[] {
																									userid,
																									intentname,
																									listStockStatus
																											.get(i)
																											.getName()
																											.getSzh(),
																									listStockStatus
																											.get(i)
																											.getCode(),
																									"done",
																									"normal",
																									listStockStatus
																											.get(i)
																											.getT0()
																											+ "",
																									listStockStatus
																											.get(i)
																											.getT1()
																											+ "",
																									"0.00" });
																		} else if (listStockStatus
																				.get(i)
																				.getStat() == 0) {
																			dbHelper.getReadableDatabase()
																					.execSQL(
																							"insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",
																							new String[] {
																									userid,
																									intentname,
																									listStockStatus
																											.get(i)
																											.getName()
																											.getSzh(),
																									listStockStatus
																											.get(i)
																											.getCode(),
																									"done",
																									"stop",
																									"0.0",
																									"0.0",
																									"0.00" });
																		} else if (listStockStatus
																				.get(i)
																				.getStat() == 1) {
																			dbHelper.getReadableDatabase()
																					.execSQL(
																							"insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",
																							new String[] {
																									userid,
																									intentname,
																									listStockStatus
																											.get(i)
																											.getName()
																											.getSzh(),
																									listStockStatus
																											.get(i)
																											.getCode(),
																									"done",
																									"up",
																									"0.0",
																									"0.0",
																									"0.00" });
																		} else {
																			dbHelper.getReadableDatabase()
																					.execSQL(
																							"insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",
																							new String[] {
																									userid,
																									intentname,
																									listStockStatus
																											.get(i)
																											.getName()
																											.getSzh(),
																									listStockStatus
																											.get(i)
																											.getCode(),
																									"done",
																									"down",
																									listStockStatus
																											.get(i)
																											.getT0()
																											+ "",
																									listStockStatus
																											.get(i)
																											.getT1()
																											+ "",
																									"0.00" });
																		}
																	}
																	Cursor cursornew = null;
																	try {
																		cursornew = dbHelper
																				.getReadableDatabase()
																				.rawQuery(
																						"select * from createcombination where userid = ? and combinationname = ?",
																						new String[] {
																								userid,
																								intentname });
																		createcombiantaionresultsqls = Tools
																				.converCursorTocreatecombination(cursornew);

																		stocksListView
																				.setAdapter(new ListStockUpAdapter(
																						createcombiantaionresultsqls));
																		Message msg = new Message();
																		msg.what = 17;
																		myHandler.sendMessage(msg);
																	} catch (Exception e) {
																	} finally {
																		if (cursornew != null) {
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
								} catch (Exception e) {
									myToast.showShort(getResources().getString(
											R.string.datafail));
								}
							}

							@Override
							public void onFailure(String error, String content) {
								super.onFailure(error, content);
								isClickSaveAgain = true;
								myToast.showShort(getResources().getString(R.string.datafail));
							}

							@Override
							public void onFinish() {
								super.onFinish();
								pb_stocknamelist.setVisibility(View.GONE);
							}

						}));
	}

	/**
	 * 创建组合保存
	 * 
	 * @param url
	 *            // 创建组合
	 * @param myRequestParams
	 *            //进行创建组合
	 */
	private void MyCreateCombAsyncTask(String url,
			RequestParams myRequestParams) {
		// POSTs the combination. Only code 200 with a non-null message counts as success: the
		// local rows are deleted and the activity finishes. Every other outcome sets
		// isClickSaveAgain back to true, including a non-200 code, a null message, empty data, a
		// parse error or a network failure. A null message and a parse error each show a toast.
		RequstClient.post(
				url,
				myRequestParams,
				new LoadCacheResponseLoginouthandler(
						AdjustPublishCombinationActivity.this,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								if (!"".equals(data)) {
									try {
										RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										if (respObj.getCode().equals("200")) {
											if (respObj.getMessage() != null) {
												String message = (String) respObj
														.getMessage();
												// The local working copy is cleared only after the
												// server accepts the publish, so every failed
												// publish keeps the adjustments for another try.
												dbHelper.getReadableDatabase()
														.delete("createcombination",
																"userid=? and combinationname=?",
																new String[] {
																		userid,
																		intentname });
												isClickSaveAgain = false;
												finish();
											} else {
												isClickSaveAgain = true;
												myToast.showShort("创建组合失败");
											}
										} else {
											isClickSaveAgain = true;
										}
									} catch (Exception e) {
										isClickSaveAgain = true;
										myToast.showShort(getResources()
												.getString(R.string.datafail));
									}
								} else {
									isClickSaveAgain = true;
								}
							}

							@Override
							public void onFailure(String error, String content) {
								super.onFailure(error, content);
								isClickSaveAgain = true;
							}

							@Override
							public void onFinish() {
								super.onFinish();
								if (isClickSaveAgain) {
									isClickSaveAgain = true;
								}
							}

						}));
	}

	/**
	 * 查询交易日
	 * 
	 * @param url
	 *            // 查询交易日
	 * @param myRequestParams
	 *            //进行查询交易日
	 */
	private void MyDictCalendarAsyncTask(String url,
			RequestParams myRequestParams) {
		// GETs whether the given date is a trading day. On false, the user may still publish with
		// 0 as the second CreateComb argument, or re-enable publishing by declining. On true, the
		// minutes since intentdate choose between a reset and a direct publish with 1.
		RequstClient.get(
				url,
				myRequestParams,
				new LoadCacheResponseLoginouthandler(
						AdjustPublishCombinationActivity.this,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								if (!"".equals(data)) {
									try {
										RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										if (respObj.getCode().equals("200")
												&& respObj.getMessage() != null) {
											// The message must be a Boolean. Any other type makes
											// this cast throw, which ends in the data-failure
											// toast below.
											Boolean jsonbBoolea = (Boolean) respObj
													.getMessage();
											// 查询交易日为false
											if (!jsonbBoolea) {
												iphoneDialogBuilder idb = new iphoneDialogBuilder(
														AdjustPublishCombinationActivity.this);
												idb.setTitle("温馨提示");
												idb.setMessage(getResources()
														.getString(
																R.string.now_stop_please_tryit));
												idb.setPositiveButton(
														android.R.string.yes,
														new DialogInterface.OnClickListener() {
															public void onClick(
																	final DialogInterface dialog,
																	final int whichButton) {
																// 查询列数据通过组合名称
																Cursor cursor = null;
																try {
																	cursor = dbHelper
																			.getReadableDatabase()
																			.rawQuery(
																					"select * from createcombination where userid = ? and combinationname = ?",
																					new String[] {
																							userid,
																							intentname });
																	List<PosSecu> posSecu = new ArrayList<PosSecu>();
																	// 发布组合
																	posSecu = Tools
																			.createPosSecus(cursor);
																	// This local CreateComb shadows the field, so on
																	// this path the field keeps its earlier value.
																	CreateComb createComb = new CreateComb(
																			userid,
																			0,
																			intentname,
																			posSecu,
																			3,
																			userid,
																			userid,
																			intentid);
																	Gson gson = new Gson();
																	String jsonobject = gson
																			.toJson(createComb);

																	RequestParams requestParmas = new RequestParams();
																	requestParmas
																			.put("comb",
																					jsonobject);
																	MyCreateCombAsyncTask(
																			"http://m.portal.example/portalmobile/combination/create",
																			requestParmas);
																} catch (Exception e) {
																} finally {
																	if (cursor != null) {
																		cursor.close();
																	}
																}
															}
														});

												idb.setNegativeButton(
														android.R.string.no,
														new DialogInterface.OnClickListener() {
															public void onClick(
																	final DialogInterface dialog,
																	final int whichButton) {
																isClickSaveAgain = true;
															}
														});
												idb.show();

											} else {
												Date nowdate = new Date(
														System.currentTimeMillis());
												// 进行时间比较工作
												try {
													// Whole minutes come from integer division. From
													// 10:00:00 to 10:10:59 gives 10 and publishes
													// directly, while 10:11:00 gives 11 and goes through
													// the reset.
													long minute = (nowdate
															.getTime() - intentdate
															.getTime())
															/ (60 * 1000);
													if (minute > 10) {
														// 重置组合
														RequestParams requestParmas = new RequestParams();
														requestParmas.put("id",
																intentid);
														MyResetCombinationAdjustAsyncTask(
																"http://m.portal.example/portalmobile/combination/adjust",
																requestParmas);
													} else {
														// 查询列数据通过组合名称
														Cursor cursor = null;
														try {
															cursor = dbHelper
																	.getReadableDatabase()
																	.rawQuery(
																			"select * from createcombination where userid = ? and combinationname = ?",
																			new String[] {
																					userid,
																					intentname });
															List<PosSecu> posSecu = new ArrayList<PosSecu>();
															// 发布组合
															posSecu = Tools
																	.createPosSecus(cursor);
															createComb = new CreateComb(
																	userid,
																	1,
																	intentname,
																	posSecu,
																	3,
																	userid,
																	userid,
																	intentid);
															Gson gson = new Gson();
															String jsonobject = gson
																	.toJson(createComb);

															RequestParams requestParmas = new RequestParams();
															requestParmas
																	.put("comb",
																			jsonobject);
															MyCreateCombAsyncTask(
																	"http://m.portal.example/portalmobile/combination/create",
																	requestParmas);
														} catch (Exception e) {
														} finally {
															if (cursor != null) {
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
										myToast.showShort(getResources()
												.getString(R.string.datafail));
									}
								}
							}

							@Override
							public void onFailure(String error, String content) {
								super.onFailure(error, content);
								isClickSaveAgain = true;
								myToast.showShort(getResources().getString(R.string.datafail));
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}

						}));
	}

	// 刷新组合剩余现金显示
	private Handler myHandler = new Handler() {
		// Message 17 is the only one handled. It sums all positions of the local rows with
		// Tools.positionadd, sets nowMoney to 100 minus that sum, clamps it at 0 and sizes the
		// cash bar in proportion. Example: a sum of 70 leaves 30, and a Tools.getWidth of 1080
		// gives a bar of 1080 * 30 / 100 = 324.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17:
				Cursor cursor = null;
				try {
					cursor = dbHelper.getReadableDatabase().rawQuery(
							"select * from createcombination where userid = ? and combinationname = ?",
							new String[] { userid, intentname });
					// If the query throws, nowMoney keeps its previous value and the text and bar
					// are redrawn from it.
					nowMoney = Tools.sub(TOTALMONEY,
							Tools.positionadd(cursor));
				} catch (Exception e) {
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				// A sum above 100, such as 105, would give -5. Clamping shows 0 and a zero-width
				// bar instead.
				if (nowMoney < 0) {
					nowMoney = 0;
				}
				cash_text_number.setText(nowMoney + "");
				cash_text_background
						.setWidth((int) Tools.div(
								Tools.mul(Tools.getWidth(AdjustPublishCombinationActivity.this),
										nowMoney), TOTALMONEY));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** 动态装配成分股Adapter */
	class ListStockUpAdapter extends BaseAdapter {
		/**
		 * Taken from the activity the first time a row view has to be inflated.
		 */
		private LayoutInflater mInflater;
		/**
		 * Holds the list that was passed in, not a copy. Each refresh in this activity builds a
		 * new adapter around the newly loaded list.
		 */
		private List<Createcombiantaionresultsql> listCreatecombiantaionresultsqls;

		public ListStockUpAdapter(
				List<Createcombiantaionresultsql> listCreatecombiantaionresultsqls) {
			this.listCreatecombiantaionresultsqls = listCreatecombiantaionresultsqls;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled through ViewHolder tags, so each call rebinds the text, the
			// badge and both click listeners for the row at this position.
			ViewHolder holder;
			if (convertView == null) {
				mInflater = getLayoutInflater();
				convertView = mInflater.inflate(
						R.layout.item_create_combination_listview_stocks, null);
				holder = new ViewHolder();
				holder.item_stocks_name = (TextView) convertView
						.findViewById(R.id.item_stocks_name);
				holder.item_stocks_code = (TextView) convertView
						.findViewById(R.id.item_stocks_code);
				holder.create_combination_cangwei = (TextView) convertView
						.findViewById(R.id.create_combination_cangwei);
				holder.layout_changecangwei = (LinearLayout) convertView
						.findViewById(R.id.layout_changecangwei);
				holder.tv_combstatus = (TextView) convertView
						.findViewById(R.id.tv_combstatus);
				holder.create_combination_delete = (ImageView) convertView
						.findViewById(R.id.create_combination_delete);
				holder.layout_itemcreate = (LinearLayout) convertView
						.findViewById(R.id.layout_itemcreate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Any error while binding, such as a position string that fails to parse, is
			// swallowed. The view is returned as bound up to that point.
			try {
				final Createcombiantaionresultsql createcombiantaionresultsql = (Createcombiantaionresultsql) getItem(position);
				holder.item_stocks_name.setText(createcombiantaionresultsql
						.getStockname());
				// Only the part before the first underscore is shown, so a code like 'A_B' shows
				// as 'A'.
				holder.item_stocks_code.setText(createcombiantaionresultsql
						.getStockcode().split("_")[0]);
				// The shown position is T0 + T1 + Tx, for example 10 + 5 + 15 for a total of 30.
				holder.create_combination_cangwei
						.setText(Tools.add(
								Tools.add(Double
										.parseDouble(createcombiantaionresultsql
												.getT0position()), Double
										.parseDouble(createcombiantaionresultsql
												.getT1position())), Double
										.parseDouble(createcombiantaionresultsql
												.getTXposition())) + "%");
				// The badge is empty for normal, grey for stop and red for up. It is green for any
				// other status, which the fetch only writes as down.
				if (createcombiantaionresultsql.getStatusremark().equals(
						"normal")) {
					holder.tv_combstatus.setText("");
					holder.tv_combstatus.setBackgroundDrawable(null);
				} else if (createcombiantaionresultsql.getStatusremark()
						.equals("stop")) {
					holder.tv_combstatus
							.setText(getResources()
									.getString(
											R.string.item_create_combination_listview_sign_stop));
					holder.tv_combstatus.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.found_tab_grey));
				} else if (createcombiantaionresultsql.getStatusremark()
						.equals("up")) {
					holder.tv_combstatus
							.setText(getResources()
									.getString(
											R.string.item_create_combination_listview_sign_up));
					holder.tv_combstatus.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.found_tab_red));
				} else {
					holder.tv_combstatus
							.setText(getResources()
									.getString(
											R.string.item_create_combination_listview_sign_down));
					holder.tv_combstatus.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.found_tab_green));
				}
				holder.layout_changecangwei
						.setOnClickListener(new OnClickListener() {
							public void onClick(View arg0) {
								// Recorded before any check, so tv_true always updates the stock
								// whose wheel was opened last.
								searchcreatecombinationresult = createcombiantaionresultsql;
								// 停牌股票不能调整
								if (createcombiantaionresultsql
										.getStatusremark().equals(
												"stop")) {
									iphoneDialogBuilder idb = new iphoneDialogBuilder(
											AdjustPublishCombinationActivity.this);
									idb.setTitle("温馨提示");
									idb.setMessage(getResources().getString(
											R.string.this_stock_cannot_transaction));
									idb.setNeutralButton(
											android.R.string.yes,
											new DialogInterface.OnClickListener() {
												public void onClick(
														final DialogInterface dialog,
														final int whichButton) {

												}
											});
									idb.show();
								} else {
									double T0value = Double
											.parseDouble(createcombiantaionresultsql
													.getT0position());
									double T1value = Double
											.parseDouble(createcombiantaionresultsql
													.getT1position());
									double Txvalue = Double
											.parseDouble(createcombiantaionresultsql
													.getTXposition());
									// Up rows from the fetch are stored with T0 and T1 of 0.0,
									// which is the case this check stops with the cannot-buy
									// message instead of opening the wheel.
									if (createcombiantaionresultsql
											.getStatusremark()
											.equals("up")
											&& Tools.add(T0value, T1value) == 0) {
										iphoneDialogBuilder idb = new iphoneDialogBuilder(
												AdjustPublishCombinationActivity.this);
										idb.setTitle("温馨提示");
										idb.setMessage(getResources()
												.getString(
														R.string.this_stock_cannot_buy));
										idb.setNeutralButton(
												android.R.string.yes,
												new DialogInterface.OnClickListener() {
													public void onClick(
															final DialogInterface dialog,
															final int whichButton) {

													}
												});
										idb.show();
									} else {
										// The wheel range depends on status. Normal runs from
										// Tools.ceil(T1) to Tools.floor(total + cash). Up runs
										// from Tools.ceil(T1) to Tools.floor(T0 + T1), so it
										// cannot grow. Other statuses run from Tools.ceil(T0 + T1)
										// to Tools.floor(total + cash), so the holding cannot
										// shrink. Example: normal with T0 10, T1 5, Tx 0 and 20
										// free gives 5 to 35.
										int begin, end;
										if (createcombiantaionresultsql
												.getStatusremark()
												.equals("normal")) {
											begin = Tools
													.ceil(T1value);
											end = Tools
													.floor(Tools
															.add(Tools
																	.add(
																			Tools.add(
																					T0value,
																					T1value),
																			Txvalue),
																	nowMoney));
										} else if (createcombiantaionresultsql
												.getStatusremark()
												.equals("up")) {
											begin = Tools
													.ceil(T1value);
											end = Tools
													.floor(Tools
															.add(T0value,
																	T1value));
										} else {
											begin = Tools
													.ceil(Tools
															.add(T0value,
																	T1value));
											end = Tools
													.floor(Tools
															.add(Tools
																	.add(
																			Tools.add(
																					T0value,
																					T1value),
																			Txvalue),
																	nowMoney));
										}
										// The wheel starts on Tools.floor(total). With a total of
										// 15 and a range of 5 to 35, that is index 10. If that
										// value is not in the range, index 0 is used.
										int currentIndex = 0;
										int sum = Tools
												.floor(Tools
														.add(Tools
																.add(T0value,
																		T1value),
																Txvalue));
										listIntegers = new ArrayList<Integer>();
										for (int i = begin; i <= end; i++) {
											listIntegers.add(i);
										}
										for (int i = 0; i < listIntegers
												.size(); i++) {
											if (sum == listIntegers.get(i)) {
												currentIndex = i;
												break;
											}
										}
										// When the upper bound falls below the lower one, no value
										// is allowed. The cannot-change message shows instead of
										// the wheel.
										if (end < begin) {
											iphoneDialogBuilder idb = new iphoneDialogBuilder(
													AdjustPublishCombinationActivity.this);
											idb.setTitle("温馨提示");
											idb.setMessage(getResources()
													.getString(
															R.string.this_stock_cannot_change));
											idb.setNeutralButton(
													android.R.string.yes,
													new DialogInterface.OnClickListener() {
														public void onClick(
																final DialogInterface dialog,
																final int whichButton) {

														}
													});

											idb.show();
										} else {
											// A tap while the popup is showing dismisses it, but
											// the wheel below is still refilled for this row.
											if (!popupWindow.isShowing()) {
												popupWindow
														.showAtLocation(
																(View) findViewById(R.id.combination_top),
																Gravity.BOTTOM,
																0, 0);
											} else {
												popupWindow.dismiss();
											}
											wheelnumber
													.setAdapter(new ArrayWheelAdapter<Integer>(
															listIntegers));
											// Four or more values show seven rows, two or three
											// show five, and a single value shows three.
											if (listIntegers.size() >= 4) {
												wheelnumber.setVisibleItems(7);
											} else if (listIntegers.size() == 3) {
												wheelnumber.setVisibleItems(5);
											} else if (listIntegers.size() == 2) {
												wheelnumber.setVisibleItems(5);
											} else if (listIntegers.size() == 1) {
												wheelnumber.setVisibleItems(3);
											} else {
												wheelnumber.setVisibleItems(3);
											}
											// 控制是否无限循环
											wheelnumber.setCyclic(false);
											wheelnumber.setCurrentItem(currentIndex);
										}
									}
								}
							}
						});

				// Removal is refused for a stop or down row with a held T0 + T1 above zero, and
				// for any row with T1 above zero. For example, a normal row with T0 10 and T1 0
				// can be removed, but one with T1 2 cannot.
				holder.layout_itemcreate.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (createcombiantaionresultsql.getStatusremark()
								.equals("stop")
								&& Tools.add(Double
										.parseDouble(createcombiantaionresultsql
												.getT0position()), Double
										.parseDouble(createcombiantaionresultsql
												.getT1position())) > 0) {
							iphoneDialogBuilder idb = new iphoneDialogBuilder(
									AdjustPublishCombinationActivity.this);
							idb.setTitle("温馨提示");
							idb.setMessage(getResources().getString(
									R.string.cannot_takethismark));

							idb.setNeutralButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												final int whichButton) {

										}
									});
							idb.show();
						} else if (createcombiantaionresultsql
								.getStatusremark()
								.equals("down")
								&& Tools
										.add(Double
												.parseDouble(createcombiantaionresultsql
														.getT0position()),
												Double.parseDouble(createcombiantaionresultsql
														.getT1position())) > 0) {
							iphoneDialogBuilder idb = new iphoneDialogBuilder(
									AdjustPublishCombinationActivity.this);
							idb.setTitle("温馨提示");
							idb.setMessage(getResources().getString(
									R.string.cannot_takethismark));

							idb.setNeutralButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												final int whichButton) {

										}
									});
							idb.show();
						} else if (Double
								.parseDouble(createcombiantaionresultsql
										.getT1position()) > 0) {
							iphoneDialogBuilder idb = new iphoneDialogBuilder(
									AdjustPublishCombinationActivity.this);
							idb.setTitle("温馨提示");
							idb.setMessage(getResources().getString(
									R.string.cannot_takethismark));

							idb.setNeutralButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												final int whichButton) {

										}
									});
							idb.show();
						} else {
							iphoneDialogBuilder idb = new iphoneDialogBuilder(
									AdjustPublishCombinationActivity.this);
							idb.setTitle("温馨提示");
							idb.setMessage(getResources().getString(
									R.string.createcombination_delete_stock));
							idb.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												final int whichButton) {
											// 删除按钮
											dbHelper.getReadableDatabase()
													.delete("createcombination",
															"userid=? and combinationname=? and stockcode=?",
															new String[] {
																	userid,
																	intentname,
																	createcombiantaionresultsql
																			.getStockcode() });
											// After the row is deleted by stock code, the list is
											// reloaded and the cash recomputed, so the removed
											// position returns to nowMoney.
											Cursor cursor = null;
											try {
												cursor = dbHelper
														.getReadableDatabase()
														.rawQuery(
																"select * from createcombination where userid = ? and combinationname = ?",
																new String[] {
																		userid,
																		intentname });
												createcombiantaionresultsqls = Tools
														.converCursorTocreatecombination(cursor);
												stocksListView
														.setAdapter(new ListStockUpAdapter(
																createcombiantaionresultsqls));
												Message msg = new Message();
												msg.what = 17;
												myHandler.sendMessage(msg);
											} catch (Exception e) {
											} finally {
												if (cursor != null) {
													cursor.close();
												}
											}
										}
									});

							idb.setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												final int whichButton) {

										}
									});
							idb.show();
						}
					}
				});

			} catch (Exception e) {

			}
			return convertView;
		}

	}

	/**
	 * Caches a row's child views on the recycled row, so getView does not look them up again.
	 */
	public static class ViewHolder {
		TextView item_stocks_name;
		TextView item_stocks_code;
		TextView create_combination_cangwei;
		LinearLayout layout_changecangwei;
		TextView tv_combstatus;
		ImageView create_combination_delete;
		LinearLayout layout_itemcreate;
	}

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Shows the same give-up dialog as the top-left back button. Other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			final iphoneDialogBuilder idbgiveup = new iphoneDialogBuilder(
					AdjustPublishCombinationActivity.this);
			idbgiveup.setTitle("温馨提示");
			idbgiveup.setMessage(getResources().getString(
					R.string.you_will_giveup));
			idbgiveup.setPositiveButton("放弃",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface arg0,
								final int arg1) {
							dbHelper.getReadableDatabase().delete(
									"createcombination",
									"userid=? and combinationname=?",
									new String[] { userid, intentname });
							AdjustPublishCombinationActivity.this.finish();
						}
					});
			idbgiveup.setNegativeButton("否",
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface arg0,
								final int arg1) {
						}
					});
			idbgiveup.show();
			// Returning true consumes the back key, so the key itself never closes the activity.
			// Only the give-up choice in the dialog does.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 返回界面时刷新成分股列表 */
	@Override
	protected void onRestart() {
		// Runs when returning from another screen such as the stock picker, which may have added
		// rows. Message 17 is only queued, so the cash is recomputed after this method returns,
		// from the same stored rows the list is loaded from.
		super.onRestart();
		// 查询列数据通过组合名称
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().rawQuery(
					"select * from createcombination where userid = ? and combinationname = ?",
					new String[] { userid, intentname });

			Message msg = new Message();
			msg.what = 17;
			myHandler.sendMessage(msg);

			createcombiantaionresultsqls = Tools
					.converCursorTocreatecombination(cursor);
			stocksListView.setAdapter(new ListStockUpAdapter(
					createcombiantaionresultsqls));
		} catch (Exception e) {
			myToast.showShort(getResources().getString(R.string.datafail));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database helper opened in initView is closed once the activity is destroyed.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isClickSaveAgain = true;
		// Umeng analytics session timing, paired with the onPause call below.
		MobclickAgent.onResume(AdjustPublishCombinationActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(AdjustPublishCombinationActivity.this);
		// Any toast still showing is cancelled when the activity pauses.
		if (myToast != null) {
			myToast.cancel();
		}
	}
}
