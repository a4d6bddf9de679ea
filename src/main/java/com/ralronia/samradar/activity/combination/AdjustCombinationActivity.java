/*
 * Edits a draft of an existing stock combination. It downloads the combination's holdings and
 * stores them as rows in the local createcombination table, keyed by user id and combination name.
 * The user can then change each holding's percentage with a wheel popup or remove a holding before
 * submitting the result. Every edit writes to the table first, then rebuilds the list adapter from
 * a fresh query and posts message 17 so the handler recomputes the unallocated cash out of 100.
 * Saving runs through a trading-calendar request, then either a direct create or, more than 10
 * minutes after the holdings were loaded, a refetch that compares statuses first. The
 * isClickSaveAgain flag gates the save button across these asynchronous steps, and giving up,
 * accepting a closed-market prompt or a successful create deletes the draft rows.
 */
package com.ralronia.samradar.activity.combination;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
 * Handles every click on the screen through one onClick switch; the adapter, dialog and request
 * callbacks below read and write the same fields, so nowMoney, userid and intentname are shared by
 * all of them.
 */
public class AdjustCombinationActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Tapping it starts AddStockActivity with the combination name; onRestart re-reads the table
	 * when this screen comes back.
	 */
	private LinearLayout create_combination_add_stocks;// 添加成分股

	private TextView tv_back;

	/**
	 * Gets a new ListStockUpAdapter after each change instead of a change notification.
	 */
	private MyListView stocksListView; // 组合成分股
	private TextView screen_create_combination_title; // 标题

	/**
	 * Shown only while an adjust download, first load or refetch, is in flight.
	 */
	private ProgressBar pb_stocknamelist;

	/**
	 * Width is set by message 17 to the screen width scaled by nowMoney out of 100.
	 */
	private TextView cash_text_background;// 现金

	private TextView cash_text_number;// 现金

	private TextView screen_create_combination_save;// 创建

	/**
	 * In-memory copy of this user's rows for the current combination name, replaced by a fresh
	 * query after every table write; the save check and the status comparison read it.
	 */
	private List<Createcombiantaionresultsql> createcombiantaionresultsqls = new ArrayList<Createcombiantaionresultsql>();

	private MyApplication myApplicationData; // 全局数据
	/**
	 * Becomes userid when no login phone number is stored.
	 */
	private String uuid; // 设备号
	/**
	 * Opens mystock.db3, whose createcombination table holds the draft; closed in onDestroy.
	 */
	private MyDatabaseHelper dbHelper;

	private View mpopupWindowView;// 弹出框视图
	private PopupWindow popupWindow;// 弹出框
	/**
	 * Records which branch of onCreate picked userid.
	 */
	boolean isloginuser = false;

	private WheelView wheelnumber; // 滚轮
	private TextView tv_true;// 确定
	private TextView tv_cancel;// 取消
	/**
	 * Percentage not yet allocated: 100 minus the sum of stored positions, clamped at 0. Only
	 * message 17 updates it; the save button and the wheel maximum read it.
	 */
	private double nowMoney;// 剩余资金
	/**
	 * Set only from the first adjust response; with userid it selects this draft's rows in every
	 * query, insert and delete.
	 */
	private String intentname;// 组合名称
	/**
	 * Sent as the id when fetching adjust data and carried into the create request.
	 */
	private String intentid;// 打开发现组合传递的id
	/**
	 * Start of the 10 minute window checked on save; comes from the intent and is reset to now
	 * when a refetch finds changes.
	 */
	private Date intentdate;
	/**
	 * Save only acts while this is true. A save press clears it unless nothing is allocated.
	 * onResume, a failed request or a choice that ends the save sets it back.
	 */
	private boolean isClickSaveAgain;// 防止连续点击创建
	/**
	 * The whole portfolio in percent; every position is a share of it.
	 */
	private final double TOTALMONEY = 100;
	/**
	 * Row whose wheel was opened last; the wheel confirm button writes TxPosition for its stock
	 * code.
	 */
	private Createcombiantaionresultsql searchcreatecombinationresult = new Createcombiantaionresultsql();
	// 用户id
	String userid;

	private MyToast myToast;
	/**
	 * Request body for the create call, rebuilt before each submission.
	 */
	private CreateComb createComb = new CreateComb();

	String loginPhoneNumber;

	/**
	 * From the adjust response; passed to CreateComb only when non-null.
	 */
	private String desc;

	/**
	 * Wheel entries, one whole percent each; the confirm button reads the entry at the wheel's
	 * current index.
	 */
	private List<Integer> listIntegers = new ArrayList<Integer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_adjust_combination);
		Intent intent = getIntent();
		intentid = intent.getStringExtra("combinationid");
		// Expects the intent's extras to hold a Date under time.
		intentdate = (Date) intent.getExtras().get("time");
		// Creates dbHelper and the views that the request callbacks below write to.
		initView();
		// 获取uuid 和 登陆的手机号
		myApplicationData = ((MyApplication) getApplication());
		this.uuid = myApplicationData.getUuid();
		SharedPreferences appPreference = getSharedPreferences("first_login",
				Context.MODE_PRIVATE); // 登陆过的信息
		// An empty string means no stored login.
		loginPhoneNumber = appPreference.getString("isLoginIn", "");
		// Only a logged-in user triggers the adjust download here; otherwise userid falls back to
		// the device uuid, nothing is loaded and intentname stays null.
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isloginuser = true;
			RequestParams paramsNew = new RequestParams();
			paramsNew.put("id", intentid);
			MyCombinationAdjustAsyncTask("http://m.portal.example/portalmobile/combination/adjust", paramsNew);
		} else {
			userid = uuid;
			isloginuser = false;
		}
		// Builds the wheel popup once; each position tap reuses it with a new adapter.
		initPopupWindow();
		PushAgent.getInstance(this).onAppStart();
		
	}

	/**
	 * Created on the main thread, so message 17 runs on the main looper after the sending callback
	 * returns.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Recomputes cash from the table rather than from the in-memory list, so it reflects
			// the latest write whatever the sender did first. Example: positions summing to 65
			// give nowMoney 35, and with a width of 1080 from Tools.getWidth the bar becomes 1080
			// × 35 / 100 = 378 pixels.
			case 17:
				Cursor cursor = null;
				try {
					cursor = dbHelper.getReadableDatabase()
							.rawQuery(
									"select * from createcombination where userid = ? and combinationname = ?",
									new String[] { userid, intentname });
					if (cursor != null) {
						nowMoney = Tools.sub(TOTALMONEY,Tools.positionadd(cursor));
						// Keeps an over-allocated total from showing a negative cash amount.
						if (nowMoney < 0) {
							nowMoney = 0;
						}
						cash_text_number.setText(nowMoney + "");
						// The int cast drops any fraction of a pixel.
						cash_text_background.setWidth((int) Tools
								.div(Tools.mul(Tools.getWidth(AdjustCombinationActivity.this),
										nowMoney), TOTALMONEY));
					}
				} catch (Exception e) {

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 初始化view
	 */
	private void initView() {
		myToast = new MyToast(this);
		dbHelper = new MyDatabaseHelper(this, "mystock.db3", 1);
		create_combination_add_stocks = (LinearLayout) findViewById(R.id.create_combination_add_stocks);
		create_combination_add_stocks.setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		stocksListView = (MyListView) findViewById(R.id.create_combination_stocks);
		stocksListView.setDivider(null);
		screen_create_combination_title = (TextView) findViewById(R.id.screen_create_combination_title);
		screen_create_combination_title.setFocusable(true);
		screen_create_combination_title.setFocusableInTouchMode(true);
		screen_create_combination_title.requestFocus();
		pb_stocknamelist = (ProgressBar) findViewById(R.id.pb_stocknamelist);
		cash_text_background = (TextView) findViewById(R.id.cash_text_background);
		cash_text_number = (TextView) findViewById(R.id.cash_text_number);
		screen_create_combination_save = (TextView) findViewById(R.id.screen_create_combination_save);
		screen_create_combination_save.setOnClickListener(this);
	}

	/**
	 * 初始化弹出框
	 */
	private void initPopupWindow() {
		mpopupWindowView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.changecangwei, null);
		popupWindow = new PopupWindow(mpopupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true); // 获取焦点，否则无法点击
		// Setting a background drawable is what lets a PopupWindow close on outside touches or the
		// back key on older Android versions.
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
		switch (v.getId()) {

		// Same give-up prompt as the hardware back key; confirming deletes this draft's rows
		// before finishing.
		case R.id.tv_back:
			iphoneDialogBuilder idbgiveup = new iphoneDialogBuilder(this);
			idbgiveup.setTitle("温馨提示");
			idbgiveup
					.setMessage(getResources().getString(R.string.you_will_giveup));
			idbgiveup.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dbHelper.getReadableDatabase().delete(
									"createcombination",
									"userid=? and combinationname=?",
									new String[] { userid, intentname });
							finish();
						}
					});
			idbgiveup.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			idbgiveup.show();
			break;
		case R.id.tv_cancel:
			popupWindow.dismiss();
			break;
		// Turns the wheel's chosen total into the pending change. Example: with T0 10 and T1 5,
		// choosing 30 stores 30 − 10 − 5 = 15, while choosing 12 stores −3, a negative value that
		// later sends the save down the reload path.
		case R.id.tv_true:
			popupWindow.dismiss();
			ContentValues values = new ContentValues();
			values.put(
					"TxPosition",
					Tools.sub(Tools.sub(listIntegers.get(wheelnumber.getCurrentItem()), Double
							.parseDouble(searchcreatecombinationresult
									.getT0position())), Double
							.parseDouble(searchcreatecombinationresult
									.getT1position())));
			String whereClause = "userid=? and combinationname=? and stockcode=?";
			String[] whereArgs = { userid, intentname,
					searchcreatecombinationresult.getStockcode() };
			// Only this stock's row changes; its code comes from the row the wheel was opened for.
			dbHelper.getReadableDatabase().update("createcombination", values,
					whereClause, whereArgs);
			Cursor cursor = null;
			try {
				cursor = dbHelper
						.getReadableDatabase()
						.rawQuery(
								"select * from createcombination where userid = ? and combinationname = ?",
								new String[] { userid, intentname });
				// Re-read after the update so the list shows the new total; message 17 then
				// refreshes the cash.
				createcombiantaionresultsqls = Tools
						.converCursorTocreatecombination(cursor);

				stocksListView.setAdapter(new ListStockUpAdapter(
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
		case R.id.screen_create_combination_save:
			// While false, presses are ignored, which blocks a second submission while calendar,
			// refetch or create requests are running.
			if (isClickSaveAgain) {
				// Nothing allocated: show a notice and submit nothing. An empty draft is asked to
				// add stocks; a draft whose positions add up to nothing gets no_createcombination.
				if (nowMoney == TOTALMONEY) {
					if (createcombiantaionresultsqls.size() == 0) {
						iphoneDialogBuilder idb = new iphoneDialogBuilder(this);
						idb.setTitle("温馨提示");
						idb.setMessage("请添加成分股");
						idb.setNeutralButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						idb.show();
					} else {
						iphoneDialogBuilder idb = new iphoneDialogBuilder(this);
						idb.setTitle("温馨提示");
						idb.setMessage(getResources().getString(
								R.string.no_createcombination));
						idb.setNeutralButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						idb.show();
					}
				} else if (nowMoney < TOTALMONEY && nowMoney >= 1) {
					// With at least 1 but under 100 percent unallocated, the user may keep
					// adjusting, which re-enables save, or submit anyway through the same
					// trading-time checks as a fully allocated draft.
					iphoneDialogBuilder idb = new iphoneDialogBuilder(this);
					idb.setTitle("温馨提示");
					idb.setMessage(getResources().getString(
							R.string.nocash_createcombination));
					idb.setPositiveButton("继续调仓",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// show() returns at once, so this runs after the reassignment
									// at the end of the save branch and re-enables save.
									isClickSaveAgain = true;
								}
							});
					idb.setNegativeButton("直接创建",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Local clock check first. On a weekend or outside TimeUtils
									// work hours, the user can give up, which deletes the rows and
									// finishes, or stay, which re-enables save.
									Calendar calendar = Calendar.getInstance();
									if (TimeUtils.isWeekend(calendar)
											|| !TimeUtils.isWorktime(calendar)) {
										iphoneDialogBuilder idb = new iphoneDialogBuilder(
												AdjustCombinationActivity.this);
										idb.setTitle("温馨提示");
										idb.setMessage(getResources().getString(
												R.string.now_stop_please_tryit));
										idb.setPositiveButton(
												android.R.string.yes,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dbHelper.getReadableDatabase().delete(
																"createcombination","userid=? and combinationname=?",
																new String[] {userid,intentname});
														finish();
													}
												});
										idb.setNegativeButton(
												android.R.string.no,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														isClickSaveAgain = true;
													}
												});
										idb.show();
									} else {
										// Inside local trading hours, the server calendar makes
										// the final call for the current date.
										String datestring = TimeUtils.getCurrentTime();
										RequestParams paramsTime = new RequestParams();
										paramsTime.put("date", datestring);
										MyDictCalendarAsyncTask(
												"http://m.portal.example/portalmobile/main/dict/calendar",paramsTime);
									}
								}
							});
					idb.show();
				} else {
					// Less than 1 percent left, including the clamped 0: no prompt, straight to
					// the trading-time checks.
					Calendar calendar = Calendar.getInstance();
					if (TimeUtils.isWeekend(calendar)
							|| !TimeUtils.isWorktime(calendar)) {
						iphoneDialogBuilder idb = new iphoneDialogBuilder(this);
						idb.setTitle("温馨提示");
						idb.setMessage(getResources().getString(
								R.string.now_stop_please_tryit));
						idb.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dbHelper.getReadableDatabase().delete(
												"createcombination",
												"userid=? and combinationname=?",
												new String[] { userid,
														intentname });
										finish();
									}
								});
						idb.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										isClickSaveAgain = true;
									}
								});
						idb.show();
					} else {
						String datestring = TimeUtils.getCurrentTime();
						RequestParams paramsTime = new RequestParams();
						paramsTime.put("date", datestring);
						MyDictCalendarAsyncTask("http://m.portal.example/portalmobile/main/dict/calendar", paramsTime);
					}
				}
				// Cleared on every branch except the one where nothing is allocated.
				isClickSaveAgain = nowMoney == TOTALMONEY;
			}
			break;
		case R.id.create_combination_add_stocks:
			// onRestart re-reads the table when this screen returns, and onResume re-enables save.
			Intent intent = new Intent(this, AddStockActivity.class);
			intent.putExtra("name", intentname);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取调仓数据
	 * 
	 * @param url
	 * @param params
	 */
	private void MyCombinationAdjustAsyncTask(String url, RequestParams params) {
		// Download the combination's holdings. On success the stored rows for the returned name
		// are replaced and the list and cash are rebuilt; the progress bar covers the request.
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				AdjustCombinationActivity.this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						pb_stocknamelist.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String resultArg) {
						super.onSuccess(resultArg);
						try {
							if (!"".equals(resultArg)) {
								// Two-stage parse: the envelope's message object is written back
								// to JSON and parsed again as CombinationAdjust.
								RespObj respObj = JsonTools
										.jsonStringToObject(resultArg,
												RespObj.class);
								// Any other code or a null message only shows the datafail toast
								// and leaves the table untouched.
								if (respObj.getCode().equals("200")
										&& respObj.getMessage() != null) {
									String jsonString = JsonTools
											.objectToJsonString(respObj
													.getMessage());
									CombinationAdjust combinationAdjust = JsonTools
											.jsonStringToObject(jsonString,
													CombinationAdjust.class);
									// This name becomes the key for every later query, insert and
									// delete.
									intentname = combinationAdjust.getName();
									desc = combinationAdjust.getDesc();
									List<StockStatus> listStockStatus = combinationAdjust.getSecus();
									// An empty or missing security list leaves the table and the
									// list as they were.
									if (listStockStatus != null&& listStockStatus.size() > 0) {
										Cursor cursor = null;
										try {
											cursor = dbHelper
													.getReadableDatabase()
													.rawQuery("select * from createcombination where userid = ? and combinationname = ?",new String[] {userid, intentname });
											// Clear old rows for this name so the inserts below
											// replace the draft instead of adding to it.
											if (cursor.getCount() > 0) {
												dbHelper.getReadableDatabase().delete("createcombination","userid=? and combinationname=?",new String[] { userid,intentname });
											}
										} catch (Exception e) {

										} finally {
											if (cursor != null) {
												cursor.close();
											}
										}
										// One row per security. Values in order: null id, userid,
										// name, display name, code, done, status remark, T0 and T1
										// as strings, and 0.00 as the pending change.
										for (int i = 0; i < listStockStatus.size(); i++) {
											// Stat maps to the remark: null gives normal, 0 stop,
											// 1 up, any other value down. Null is tested first
											// because the later == comparisons unbox the stat.
											if (listStockStatus.get(i).getStat() == null) {
												dbHelper.getReadableDatabase().execSQL("insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",new String[] {userid,intentname,listStockStatus.get(i).getName().getSzh(),listStockStatus.get(i).getCode(),"done","normal",listStockStatus.get(i).getT0()+"",listStockStatus.get(i).getT1()+"","0.00"});
											} else if (listStockStatus.get(i).getStat() == 0) {
												dbHelper.getReadableDatabase().execSQL("insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",new String[] {userid,intentname,listStockStatus.get(i).getName().getSzh(),listStockStatus.get(i).getCode(),"done","stop",listStockStatus.get(i).getT0()+"",listStockStatus.get(i).getT1()+"","0.00"});
											} else if (listStockStatus.get(i).getStat() == 1) {
												dbHelper.getReadableDatabase().execSQL("insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",new String[] {userid,intentname,listStockStatus.get(i).getName().getSzh(),listStockStatus.get(i).getCode(),"done","up",listStockStatus.get(i).getT0()+"",listStockStatus.get(i).getT1()+"","0.00"});
											} else {
												dbHelper.getReadableDatabase().execSQL("insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",new String[] {userid,intentname,listStockStatus.get(i).getName().getSzh(),listStockStatus.get(i).getCode(),"done","down",listStockStatus.get(i).getT0()+"",listStockStatus.get(i).getT1()+"","0.00"});
											}
										}
										// Rebuild the list from the table and post 17 so the cash
										// matches the downloaded holdings.
										Cursor cursornew = null;
										try {
											cursornew = dbHelper
													.getReadableDatabase()
													.rawQuery("select * from createcombination where userid = ? and combinationname = ?",new String[] {userid,intentname });

											createcombiantaionresultsqls = Tools.converCursorTocreatecombination(cursornew);
											stocksListView.setAdapter(new ListStockUpAdapter(createcombiantaionresultsqls));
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
								} else {
									myToast.showShort(getResources().getString(
											R.string.datafail));
								}
							}
						} catch (Exception e) {
							// Any parse or database exception shows datafail; rows already
							// inserted stay in the table.
							myToast.showShort(getResources().getString(
									R.string.datafail));
						}
					}

					@Override
					public void onFailure(String error, String content) {
						// A failed download keeps the current rows and shows no toast here.
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Hides the progress bar on any completion, success or failure.
						pb_stocknamelist.setVisibility(View.GONE);
					}
				}));
	}

	/**
	 * 重新获取调仓数据
	 * 
	 * @param url
	 * @param params
	 */
	private void MyResetCombinationAdjustAsyncTask(String url,
			RequestParams params) {
		// Reached only when save comes more than 10 minutes after intentdate; downloads again and
		// either submits the local draft or replaces it with the server's holdings.
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				AdjustCombinationActivity.this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						pb_stocknamelist.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String resultArg) {
						super.onSuccess(resultArg);
						try {
							if (!"".equals(resultArg)) {
								RespObj respObj = JsonTools
										.jsonStringToObject(resultArg,
												RespObj.class);
								if (respObj.getCode().equals("200")
										&& respObj.getMessage() != null) {
									String jsonString = JsonTools
											.objectToJsonString(respObj
													.getMessage());
									// Final so the dialog callback below can reinstall these
									// holdings.
									final CombinationAdjust combinationAdjust = JsonTools
											.jsonStringToObject(jsonString,
													CombinationAdjust.class);
									// Load the local rows into the list used by the comparison.
									Cursor cursorNow = null;
									try {
										cursorNow = dbHelper
												.getReadableDatabase()
												.rawQuery("select * from createcombination where userid = ? and combinationname = ?",new String[] {userid, intentname });
										createcombiantaionresultsqls = Tools.converCursorTocreatecombination(cursorNow);
									} catch (Exception e) {

									} finally {
										if (cursorNow != null) {
											cursorNow.close();
										}
									}
									boolean issame = true;
									List<StockStatus> listStockStatus = combinationAdjust.getSecus();
									// Pairs counted as unchanged: normal with a null stat, up with
									// 1, down with 2, and any other remark, that is stop, with 0.
									// Example: a stored up row whose security now reports 2 sets
									// issame to false and ends the loop.
									if (listStockStatus != null
											&& listStockStatus.size() > 0) {
										// Securities are matched to rows by stock code. The first
										// mismatch ends the comparison. Securities with no stored
										// row leave issame unchanged.
										for (int i = 0; issame && i < listStockStatus.size(); i++) {
											for (int j = 0; j < createcombiantaionresultsqls.size(); j++) {
												if (listStockStatus
														.get(i)
														.getCode()
														.equals(createcombiantaionresultsqls
																.get(j)
																.getStockcode())) {
													if (createcombiantaionresultsqls.get(j).getStatusremark().equals("normal")) {
														if (listStockStatus.get(i).getStat() == null) {
															issame = true;
														} else {
															issame = false;
														}
													} else if (createcombiantaionresultsqls.get(j).getStatusremark().equals("up")) {
														if (Integer.valueOf(1).equals(listStockStatus.get(i).getStat())) {
															issame = true;
														} else {
															issame = false;
														}
													} else if (createcombiantaionresultsqls.get(j).getStatusremark().equals("down")) {
														if (Integer.valueOf(2).equals(listStockStatus.get(i).getStat())) {
															issame = true;
														} else {
															issame = false;
														}
													} else {
														if (Integer.valueOf(0).equals(listStockStatus.get(i).getStat())) {
															issame = true;
														} else {
															issame = false;
														}
													}
													// Stops scanning rows at the first one whose code
													// matches.
													break;
												}
											}
										}
									}
									// A negative TXposition means the chosen total is below T0 +
									// T1; any such row forces the reload path even when all
									// statuses match.
									boolean isless = false;
									for (int j = 0; j < createcombiantaionresultsqls.size(); j++) {
										if (Double
												.parseDouble(createcombiantaionresultsqls
														.get(j).getTXposition()) < 0) {
											isless = true;
											break;
										}
									}
									// Submit only when the statuses match and no position was
									// lowered.
									if (issame&&!isless) {
										// 状态未变 直接创建
										Cursor cursornew = null;
										// createPosSecus builds the entries from the same rows; if
										// the query throws, the empty list is sent.
										List<PosSecu> secus = new ArrayList<PosSecu>();
										try {
											cursornew = dbHelper
													.getReadableDatabase()
													.rawQuery("select * from createcombination where userid = ? and combinationname = ?",new String[] {userid, intentname });
											secus = Tools.createPosSecus(cursornew);
										} catch (Exception e) {

										} finally {
											if (cursornew != null) {
												cursornew.close();
											}
										}
										// The desc argument is passed only when the response
										// carried a description.
										if (desc != null) {
											createComb = new CreateComb(
													userid,1,intentname,secus,3,userid,userid,intentid,desc);
										} else {
											createComb = new CreateComb(
													userid,1,intentname,secus,3,userid,userid,intentid);
										}
										Gson gson = new Gson();
										String jsonobject = gson
												.toJson(createComb);
										RequestParams paramscreateComb = new RequestParams();
										// The body is one form field, comb, holding the JSON of
										// createComb.
										paramscreateComb.put("comb", jsonobject);
										// 发起创建组合数据请求
										MyCreateCombAsyncTask(
												"http://m.portal.example/portalmobile/combination/create",
												paramscreateComb);

									} else {// 状态有变化，重新载入
										// Restarts the 10 minute window, so a save soon after
										// reloading skips another refetch; save is re-enabled
										// before the user confirms.
										intentdate = new Date(
												System.currentTimeMillis());
										isClickSaveAgain = true;
										iphoneDialogBuilder idb = new iphoneDialogBuilder(
												AdjustCombinationActivity.this);
										idb.setTitle("温馨提示");
										idb.setMessage(getResources().getString(
												R.string.time_solong_please_tryit));
										// Pressing OK discards local edits: the rows are deleted
										// and reinserted from this response with the pending
										// change reset to 0.00, then the list and cash are
										// refreshed.
										idb.setNeutralButton(
												android.R.string.yes,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														List<StockStatus> listStockStatus = combinationAdjust.getSecus();
														if (listStockStatus != null
																&& listStockStatus
																		.size() > 0) {
															Cursor cursor = null;
															try {
																cursor = dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?",new String[] { userid,intentname });
																if (cursor.getCount() > 0) {
																	dbHelper.getReadableDatabase().delete("createcombination","userid=? and combinationname=?",new String[] { userid, intentname });
																}
															} catch (Exception e) {

															} finally {
																if (cursor != null) {
																	cursor
																			.close();
																}
															}
															for (int i = 0; i < listStockStatus
																	.size(); i++) {
																if (listStockStatus.get(i).getStat() == null) {
																	dbHelper.getReadableDatabase().execSQL("insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",new String[] { userid,intentname,listStockStatus.get(i).getName().getSzh(),listStockStatus.get(i).getCode(),"done","normal",listStockStatus.get(i).getT0()+"",listStockStatus.get(i).getT1()+"","0.00"});
																} else if (listStockStatus.get(i).getStat() == 0) {
																	dbHelper.getReadableDatabase().execSQL("insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",new String[] { userid,intentname,listStockStatus.get(i).getName().getSzh(),listStockStatus.get(i).getCode(),"done","stop",listStockStatus.get(i).getT0()+"",listStockStatus.get(i).getT1()+"","0.00"});
																} else if (listStockStatus.get(i).getStat() == 1) {
																	dbHelper.getReadableDatabase().execSQL("insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",new String[] { userid,intentname,listStockStatus.get(i).getName().getSzh(),listStockStatus.get(i).getCode(),"done","up",listStockStatus.get(i).getT0()+"",listStockStatus.get(i).getT1()+"","0.00"});
																} else {
																	dbHelper.getReadableDatabase().execSQL("insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",new String[] { userid,intentname,listStockStatus.get(i).getName().getSzh(),listStockStatus.get(i).getCode(),"done","down",listStockStatus.get(i).getT0()+"",listStockStatus.get(i).getT1()+"","0.00"});
																}
															}
															Cursor cursornew = null;
															try {
																cursornew = dbHelper
																		.getReadableDatabase()
																		.rawQuery("select * from createcombination where userid = ? and combinationname = ?",new String[] { userid,intentname });
																createcombiantaionresultsqls = Tools.converCursorTocreatecombination(cursornew);
																stocksListView.setAdapter(new ListStockUpAdapter(createcombiantaionresultsqls));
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
						// A failed refetch re-enables save and shows datafail.
						isClickSaveAgain = true;
						myToast.showShort(getResources().getString(R.string.datafail));
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Hides the progress bar on any completion.
						pb_stocknamelist.setVisibility(View.GONE);

					}
				}));
	}

	/**
	 * 请求创建组合数据
	 * 
	 * @param url
	 * @param params
	 */
	private void MyCreateCombAsyncTask(String url, RequestParams params) {
		// POST the draft. A code of 200 with a message deletes the draft and finishes; every other
		// outcome, including failures and exceptions, sets isClickSaveAgain back to true.
		RequstClient.post(url, params, new LoadCacheResponseLoginouthandler(
				AdjustCombinationActivity.this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String resultArg) {
						super.onSuccess(resultArg);
						if (!"".equals(resultArg)) {
							try {
								RespObj respObj = JsonTools
										.jsonStringToObject(resultArg,
												RespObj.class);
								// The message is only cast to String and not examined further; a
								// non-string message goes to the catch block.
								if (respObj.getCode().equals("200")) // 创建组合成功
								{
									if (respObj.getMessage() != null) {
										String message = (String) respObj.getMessage();
										// Draft rows are removed only after the server accepts the
										// combination.
										dbHelper.getReadableDatabase().delete(
												"createcombination",
												"userid=? and combinationname=?",
												new String[] { userid,intentname});
										// Keeps save disabled while the activity finishes.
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
								myToast.showShort(getResources().getString(
										R.string.datafail));
								isClickSaveAgain = true;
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
	 * 检测是否处于交易时间包括休息日与交易时间
	 * 
	 * @param url
	 * @param params
	 */
	private void MyDictCalendarAsyncTask(String url, RequestParams params) {
		// Sends the current date string; the response message is read as a Boolean, where true
		// continues the save and false shows the closed-market prompt.
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				AdjustCombinationActivity.this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String resultArg) {
						super.onSuccess(resultArg);
						try {
							if (!"".equals(resultArg)) {
								RespObj respObj = JsonTools
										.jsonStringToObject(resultArg,
												RespObj.class);
								if (respObj.getCode().equals("200")&& respObj.getMessage() != null) {
									// A message that is not a Boolean throws here and ends in the
									// outer catch with datafail.
									Boolean jsonbBoolea = (Boolean) respObj.getMessage();
									if (jsonbBoolea) {
										Date datenow = new Date(System.currentTimeMillis());
										try {
											// Whole minutes since intentdate, truncated by integer
											// division. Example: loaded at 10:00:00 and saved at
											// 10:10:59 gives 659000 ms, so 10 minutes and a direct
											// create; at 10:11:00 it gives 11 and a refetch.
											long diff = datenow.getTime()- intentdate.getTime();
											long minute = diff / (1000 * 60);
											if (minute > 10) {
												// 尝试重新获取调仓数据
												RequestParams paramsNew = new RequestParams();
												paramsNew.put("id", intentid);
												MyResetCombinationAdjustAsyncTask("http://m.portal.example/portalmobile/combination/adjust",paramsNew);
											} else {
												// Within the window, the stored draft is submitted
												// without re-checking server statuses.
												List<PosSecu> secus = new ArrayList<PosSecu>();
												Cursor cursornew = null;
												try {
													cursornew = dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?",new String[] { userid,intentname });
													secus = Tools.createPosSecus(cursornew);
												} catch (Exception e) {

												} finally {
													if (cursornew != null) {
														cursornew.close();
													}
												}
												if (desc != null) {
													createComb = new CreateComb(userid,1,intentname,secus,3,userid,userid,intentid,desc);
												} else {
													createComb = new CreateComb(userid,1,intentname,secus,3,userid,userid,intentid);
												}
												Gson gson = new Gson();
												String jsonobject = gson.toJson(createComb);
												RequestParams paramscreateComb = new RequestParams();
												paramscreateComb.put("comb",jsonobject);
												// 发起创建组合数据请求
												MyCreateCombAsyncTask("http://m.portal.example/portalmobile/combination/create",paramscreateComb);

											}
										} catch (Exception e) {
											// Exceptions here are only printed: no toast appears
											// and isClickSaveAgain keeps its value.
											e.printStackTrace();
										}
									} else {
										// Server says trading is closed: the same give-up or stay
										// choice as the local time check.
										iphoneDialogBuilder idb = new iphoneDialogBuilder(
												AdjustCombinationActivity.this);
										idb.setTitle("温馨提示");
										idb.setMessage(getResources().getString(
												R.string.now_stop_please_tryit));
										idb.setPositiveButton(
												android.R.string.yes,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dbHelper.getReadableDatabase().delete("createcombination","userid=? and combinationname=?",new String[] { userid, intentname });
														finish();
													}
												});
										idb.setNegativeButton(
												android.R.string.no,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														isClickSaveAgain = true;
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
						// Failure re-enables save and shows datafail.
						isClickSaveAgain = true;
						myToast.showShort(getResources().getString(R.string.datafail));

					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}));
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and shows the give-up prompt instead of leaving; the rows are
		// deleted only if the user picks the positive button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			iphoneDialogBuilder idbgiveup = new iphoneDialogBuilder(this);
			idbgiveup.setTitle("温馨提示");
			idbgiveup
					.setMessage(getResources().getString(R.string.you_will_giveup));
			idbgiveup.setPositiveButton("放弃",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dbHelper.getReadableDatabase().delete(
									"createcombination",
									"userid=? and combinationname=?",
									new String[] { userid, intentname });
							finish();
						}
					});
			idbgiveup.setNegativeButton("否",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			idbgiveup.show();
			return true;
		}
		// Other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 当前Activity重启时，从数据库中查询数据
	 */
	@Override
	protected void onRestart() {
		// Coming back to this screen re-reads the draft so the list and cash match the table as it
		// is now.
		super.onRestart();
		Cursor cursor = null;
		try {
			cursor = dbHelper
					.getReadableDatabase()
					.rawQuery(
							"select * from createcombination where userid = ? and combinationname = ?",
							new String[] { userid, intentname });
			// An empty result leaves the current list and cash as they were.
			if (cursor.getCount() > 0) {
				// Posting before the adapter is rebuilt is harmless: the handler runs later and
				// queries the table itself.
				Message msg = new Message();
				msg.what = 17;
				myHandler.sendMessage(msg);
				createcombiantaionresultsqls = Tools
						.converCursorTocreatecombination(cursor);
				stocksListView.setAdapter(new ListStockUpAdapter(
						createcombiantaionresultsqls));
			}
		} catch (Exception e) {
			myToast.showShort(getResources().getString(
					R.string.datafail));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			dbHelper.close(); // 释放数据库资源
		}
	}

	// 成分股
	class ListStockUpAdapter extends BaseAdapter {
		/**
		 * Fetched from the activity when the first row view is inflated.
		 */
		private LayoutInflater mInflater;
		private List<Createcombiantaionresultsql> listCreatecombiantaionresultsqls = new ArrayList<Createcombiantaionresultsql>();

		/**
		 * Keeps the list it is given rather than a copy; a new adapter is built after every
		 * change.
		 */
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

		/**
		 * Reuses row views through ViewHolder; every bind attaches fresh click listeners so they
		 * act on this position's row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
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
			// Any exception while binding, for example a position string that does not parse, is
			// swallowed; the row stays as bound so far and the view is still returned.
			try {
				final Createcombiantaionresultsql createcombiantaionresultsql = (Createcombiantaionresultsql) getItem(position);
				holder.item_stocks_name.setText(createcombiantaionresultsql
						.getStockname());
				// Shows only the part before the first underscore: A_B shows as A, and a code
				// without an underscore shows whole.
				holder.item_stocks_code.setText(createcombiantaionresultsql
						.getStockcode().split("_")[0]);
				// The displayed holding is T0 + T1 + the pending change. Example: 10, 5 and −3
				// show a total of 12.
				holder.create_combination_cangwei.setText(Tools.add(Tools.add(
						Double.parseDouble(createcombiantaionresultsql.getT0position()),
						Double.parseDouble(createcombiantaionresultsql.getT1position())),
						Double.parseDouble(createcombiantaionresultsql.getTXposition()))
						+ "%");
				// Badge: none for normal, grey for stop, red for up, and green with the down label
				// for any other remark.
				if (createcombiantaionresultsql.getStatusremark().equals(
						"normal")) {
					holder.tv_combstatus.setText("");
					holder.tv_combstatus.setBackgroundDrawable(null);
				} else if (createcombiantaionresultsql.getStatusremark().equals(
						"stop")) {
					holder.tv_combstatus
							.setText(getResources()
									.getString(
											R.string.item_create_combination_listview_sign_stop));
					holder.tv_combstatus.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.found_tab_grey));

				} else if (createcombiantaionresultsql.getStatusremark().equals(
						"up")) {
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
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Saved before any check so the wheel confirm updates this stock.
								searchcreatecombinationresult = createcombiantaionresultsql;
								// Rows marked stop cannot be adjusted at all.
								if (createcombiantaionresultsql.getStatusremark().equals("stop")) {
									iphoneDialogBuilder idb = new iphoneDialogBuilder(AdjustCombinationActivity.this);
									idb.setTitle("温馨提示");
									idb.setMessage(getResources().getString(R.string.this_stock_cannot_transaction));
									idb.setNeutralButton(android.R.string.yes,new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,int which) {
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
									// An up row with nothing in T0 + T1 is refused without opening
									// the wheel.
									if (createcombiantaionresultsql
											.getStatusremark().equals("up")
											&& Tools.add(T0value,T1value) == 0) { //买入时
										iphoneDialogBuilder idb = new iphoneDialogBuilder(AdjustCombinationActivity.this);
										idb.setTitle("温馨提示");
										idb.setMessage(getResources().getString(R.string.this_stock_cannot_buy));
										idb.setNeutralButton(android.R.string.yes,new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog,int which) {
															}
														});
										idb.show();
										return;// 跳出点击事件
									}
									// Bounds in whole percent, the lower one rounded up and the
									// upper one rounded down. Normal runs from T1 to the current
									// total plus free cash; up runs from T1 to T0 + T1; the
									// remaining remark runs from T0 + T1 to the current total plus
									// cash. Example for normal: T0 10, T1 5, change 0 and cash 35
									// give 5 to 50.
									int min;
									int max;
									if (createcombiantaionresultsql.getStatusremark().equals("normal")) {
										// 向上取整
										min = Tools.ceil(T1value);
										max = Tools.floor(Tools.add(Tools.add(Tools.add(T0value, T1value), Txvalue),nowMoney));
									} else if (createcombiantaionresultsql.getStatusremark().equals("up")) {
										min = Tools.ceil(T1value);
										max = Tools.floor(Tools.add(T0value, T1value));
									} else {
										min = Tools.ceil(Tools.add(T0value, T1value));
										max = Tools.floor(Tools.add(Tools.add(Tools.add(T0value, T1value), Txvalue),nowMoney));
									}
									// A fresh list each time; the confirm button reads this one.
									listIntegers = new ArrayList<Integer>();
									int j = 0;
									// Current total rounded down, used to preselect the wheel. In
									// the example above, value 15 in a list starting at 5 gives
									// index 10.
									int value = Tools.floor(Tools.add(Tools.add(T0value, T1value),Txvalue));
									for (int i = min; i <= max; i++) {
										listIntegers.add(i);
									}
									// If the current total lies outside the range, j stays 0 and
									// the wheel starts at the minimum.
									for (int i = 0; i < listIntegers.size(); i++) {
										if (value == listIntegers.get(i)) {
											j = i;
											break;
										}
									}
									// With an empty range, listIntegers is left empty, but the
									// popup is not shown, so the confirm button cannot read it.
									if (max < min) {
										iphoneDialogBuilder idb = new iphoneDialogBuilder(
												AdjustCombinationActivity.this);
										idb.setTitle("温馨提示");
										idb.setMessage(getResources().getString(
												R.string.this_stock_cannot_change));
										idb.setNeutralButton(
												android.R.string.yes,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												});
										idb.show();
										return;
									}
									// Tapping while the popup is open closes it; the wheel adapter
									// is still replaced.
									if (!popupWindow.isShowing()) {
										popupWindow.showAtLocation(
												(View) findViewById(R.id.combination_top),
												Gravity.BOTTOM, 0, 0);
									} else {
										popupWindow.dismiss();
									}
									wheelnumber
											.setAdapter(new ArrayWheelAdapter<Integer>(
													listIntegers));
									// Seven visible entries for four or more values, five for two
									// or three, and three otherwise.
									if (listIntegers.size() >= 4) {
										wheelnumber.setVisibleItems(7);
									} else if (listIntegers.size() == 3) {
										wheelnumber.setVisibleItems(5);
									} else if (listIntegers.size() == 2) {
										wheelnumber.setVisibleItems(5);
									} else if (listIntegers.size() == 1) {
										wheelnumber.setVisibleItems(3);
									} else if (listIntegers.size() == 0) {
										wheelnumber.setVisibleItems(3);
									} else {
										wheelnumber.setVisibleItems(3);
									}
									wheelnumber.setCyclic(false);
									wheelnumber.setCurrentItem(j);
								}

							}
						});
				// A row tap offers removal. It is refused for stop or down rows with T0 + T1 above
				// 0, or for any row with T1 above 0. Example: a normal row with T0 10 and T1 0
				// passes every test and can be removed.
				holder.layout_itemcreate.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (createcombiantaionresultsql.getStatusremark().equals("stop")&& Tools.add(Double.parseDouble(createcombiantaionresultsql.getT0position()),Double.parseDouble(createcombiantaionresultsql.getT1position())) > 0) {
									iphoneDialogBuilder idb = new iphoneDialogBuilder(AdjustCombinationActivity.this);
									idb.setTitle("温馨提示");
									idb.setMessage(getResources().getString(R.string.cannot_takethismark));
									idb.setNeutralButton(android.R.string.yes,new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,int which) {}});
									idb.show();
								} else if(createcombiantaionresultsql.getStatusremark().equals("down")&& Tools.add(Double.parseDouble(createcombiantaionresultsql.getT0position()),Double.parseDouble(createcombiantaionresultsql.getT1position())) > 0) {
									iphoneDialogBuilder idb = new iphoneDialogBuilder(AdjustCombinationActivity.this);
									idb.setTitle("温馨提示");
									idb.setMessage(getResources().getString(R.string.cannot_takethismark));
									idb.setNeutralButton(android.R.string.yes,new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog,int which) {}});
									idb.show();
								} else if (Double.parseDouble(createcombiantaionresultsql.getT1position()) > 0) {
									// 无法移除
									iphoneDialogBuilder idb = new iphoneDialogBuilder(AdjustCombinationActivity.this);
									idb.setTitle("温馨提示");
									idb.setMessage(getResources().getString(R.string.cannot_takethismark));
									idb.setNeutralButton(android.R.string.yes,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int which) {
												}
											});
									idb.show();

								} else {
									// 可以移除

									iphoneDialogBuilder idb = new iphoneDialogBuilder(AdjustCombinationActivity.this);
									idb.setTitle("温馨提示");
									idb.setMessage(getResources().getString(R.string.createcombination_delete_stock));
									idb.setPositiveButton(android.R.string.yes,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int which) {
													// Deletes only this stock's row, then rebuilds the
													// list and refreshes the cash.
													dbHelper.getReadableDatabase().delete("createcombination","userid=? and combinationname=? and stockcode=?",new String[] { userid,intentname,createcombiantaionresultsql.getStockcode() });// 删除

													// 查询新数据库数据
													Cursor cursornew = null;
													try {
														cursornew = dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?",new String[] { userid,intentname});
														createcombiantaionresultsqls = Tools.converCursorTocreatecombination(cursornew);
														stocksListView.setAdapter(new ListStockUpAdapter(createcombiantaionresultsqls));
														Message msg = new Message();
														msg.what = 17;
														myHandler.sendMessage(msg);
													} catch (Exception e) {

													} finally {
														if (cursornew != null) { // 释放资源
															cursornew.close();
														}
													}
												}
											});
									idb.setNegativeButton(android.R.string.no,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int which) {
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
	 * Holds a row's subviews in the convertView tag so recycled rows skip findViewById.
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

	@Override
	public void onResume() {
		super.onResume();
		// Every resume re-enables save, including after returning from AddStockActivity.
		isClickSaveAgain = true;
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancels any pending toast so it does not stay on screen after this screen leaves.
		if (myToast != null) {
			myToast.cancel();
		}
	}

}
