/*
 * Builds a draft stock combination whose rows live in the local SQLite table createcombination.
 * Rows are keyed by user id, combination name and stock code, and each row holds T0, T1 and Tx
 * position shares out of a total of 100 plus a status remark. Every edit writes to the table,
 * reloads the rows into the list and posts SHOW_POSITIONNUM so the handler recomputes the
 * unallocated cash and its bar. Edits come from the wheel popup, the average split, deleting a
 * row, or returning from the add-stock screen. Saving runs a chain: cash checks and dialogs, a
 * trading-calendar request, an optional stock-status request, and a create request that clears the
 * draft and finishes on success.
 */
package com.ralronia.samradar.activity.combination;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.AddStockActivity;
import com.ralronia.samradar.activity.StockCombinationDetailActivity;
import com.ralronia.samradar.adapter.ArrayWheelAdapter;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.MessageListParser;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.Combstatus;
import com.ralronia.samradar.javaBean.CreateComb;
import com.ralronia.samradar.javaBean.Createcombiantaionresultsql;
import com.ralronia.samradar.javaBean.MessageDetailItem;
import com.ralronia.samradar.javaBean.PosSecu;
import com.ralronia.samradar.javaBean.RespObj;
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
 * Draft edits and the save chain share userid, intentname, the row list
 * createcombiantaionresultsqls and nowMoney. All database queries in this class use userid and
 * intentname as their filter.
 */
public class CreateCombinationActivity extends Activity implements	View.OnClickListener {
	 
	 
	
	// 刷新仓位及可用资金显示的消息
	private static final int SHOW_POSITIONNUM = 17;
	private TextView screen_create_combination_title;
	private LinearLayout create_combination_add_stocks;
	private MyListView stocksListView;
	private TextView cash_text_background;
	private TextView cash_text_number;
	private MyApplication myApplicationData;
	private View mpopupWindowView;// 弹出窗口视图
	private PopupWindow popupWindow;// 弹出窗口
	private WheelView wheelnumber;
	private TextView tv_true;
	private TextView tv_cancel;
	private TextView tv_back;
	/**
	 * Positions and cash share this scale, and the adapter appends "%" when showing them. A
	 * combination with nothing allocated therefore has nowMoney equal to 100.
	 */
	private final double TOTALMONEY = 100;
	/**
	 * Row whose position cell was tapped last. The wheel's confirm button reads it to know which
	 * stock to update, so it must be set before the popup is shown.
	 */
	private Createcombiantaionresultsql searchcreatecombinationresult;
	private MyDatabaseHelper dbHelper;
	/**
	 * In-memory copy of this combination's rows. It is replaced by a fresh list on each reload,
	 * and each reload also builds a new adapter around it.
	 */
	private List<Createcombiantaionresultsql> createcombiantaionresultsqls = new ArrayList<Createcombiantaionresultsql>();
	private TextView screen_create_combination_save;
	private TextView tv_average;
	/**
	 * Start time from the "time" extra. The calendar callback compares it with now to decide
	 * whether statuses must be rechecked, and a failed status check resets it to now.
	 */
	private Date intentdate;
	/**
	 * Statuses returned by the status request, read again when the user confirms the mismatch
	 * dialog.
	 */
	private List<Combstatus> listCombstatus = new ArrayList<Combstatus>();
	/**
	 * Payload of the latest create request. The create success handler reads its uid and deal back
	 * when opening the detail screen.
	 */
	private CreateComb createComb = new CreateComb();
	boolean isloginuser=false;
	private String intentname;
	/**
	 * Integer positions offered by the wheel. The wheel's current index is mapped back through
	 * this list when the choice is confirmed.
	 */
	private List<Integer> listIntegers = new ArrayList<Integer>();
	/**
	 * The average button is only shown when at least this many rows exist.
	 */
	private final int AVERAGE_COUNT = 2;
	/**
	 * Unallocated share, recomputed by the handler and clamped at zero. It also caps how high the
	 * wheel range can go.
	 */
	private double nowMoney;
	/**
	 * Gates the save button. onResume sets it, a save click clears it unless nothing is
	 * allocated, and failed responses or choices that end the save set it again.
	 */
	private boolean isClickSaveAgain;
	private MyToast myToast;
	/**
	 * Runs on the main thread, so views can be touched here. It recomputes nowMoney from the table
	 * instead of from the in-memory list.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_POSITIONNUM:
				// Averaging needs at least two rows, so the button is hidden for zero or one.
				if (createcombiantaionresultsqls.size()>=AVERAGE_COUNT) {
					tv_average.setVisibility(View.VISIBLE);
				}else {
					tv_average.setVisibility(View.GONE);
				}
				Cursor cursor = null;
				try {
			  cursor = dbHelper.getReadableDatabase().rawQuery(
					        "select * from createcombination where userid = ? and combinationname = ?", 
					        new String[] {userid,intentname} );
				// Cash is 100 minus what Tools.positionadd returns for the rows. If the query
				// throws, nowMoney keeps its previous value.
				nowMoney  = Tools.sub(TOTALMONEY,Tools.positionadd(cursor));
				} catch (Exception e) {
				}	finally{
					if (cursor!=null) {
						cursor.close();
					}
				}
				// A total above 100 would make cash negative. Clamping keeps both the label and
				// the bar width from going below zero.
				if (nowMoney<0) {
					nowMoney = 0;
				}
				cash_text_number.setText(nowMoney+"");
				// The bar width is the screen width scaled by cash over 100. For example, with a
				// width of 1080 and 25 left, the bar is 1080 × 25 / 100 = 270 pixels.
				cash_text_background
						.setWidth((int) Tools.div(Tools.mul(Tools.getWidth( CreateCombinationActivity.this), nowMoney), TOTALMONEY));
				break;		
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
 
	
	private MessageListParser parser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_create_combination);
		parser =new MessageListParser(CreateCombinationActivity.this);
		Intent intent = getIntent();
		 intentname = intent.getStringExtra("name");
		 // The caller must supply a Date under "time" and a name under "name". Without the extras,
		 // getExtras() or the cast fails before the screen is built.
		 intentdate = (Date) intent.getExtras().get("time");
		initView(); 
		myApplicationData = (MyApplication) this.getApplication();
		uuid = myApplicationData.getUuid();
		// Cleared at start. Within this class, it is set to true only after the server confirms a
		// creation.
		myApplicationData.setIsfinish(false);
		// An empty stored value means no login, and then the device uuid becomes the user key
		// instead.
		SharedPreferences prefs = getSharedPreferences("first_login", MODE_PRIVATE);
		loginPhoneNumber = prefs.getString("isLoginIn", "");
		// A logged-in user is keyed by the stored login value; everyone else is keyed by uuid.
		// The stored rows are then loaded for either.
		if (!"".equals(loginPhoneNumber)) {	
			userid=loginPhoneNumber;
			isloginuser=true;	
		}else {	
			 userid=uuid;
			 isloginuser=false;
		}
			Cursor cursor = null;
			try {
		  cursor = dbHelper.getReadableDatabase().rawQuery(
				        "select * from createcombination where userid = ? and combinationname = ?",
				        new String[] {userid,intentname} );
		  // The list, its adapter and the cash display are all built from this single read.
		  createcombiantaionresultsqls = Tools.converCursorTocreatecombination(cursor);
			stocksListView.setAdapter(new ListStockUpAdapter(createcombiantaionresultsqls));
			Message msg = new Message();
			msg.what = SHOW_POSITIONNUM;
			myHandler.sendMessage(msg);
			} catch (Exception e) {
			} finally{
				if (cursor!=null) {
					cursor.close();
				}
			}
		screen_create_combination_title.setText(intentname);
		initPopupWindow();
		PushAgent.getInstance(this).onAppStart();	
	}

	private void initView() {
		myToast = new MyToast(this);
		// Opens the database file "mystock.db3" at version 1, shared by every query and update
		// below.
		dbHelper = new MyDatabaseHelper(this,
				"mystock.db3", 1);
		create_combination_add_stocks = (LinearLayout) findViewById(R.id.create_combination_add_stocks);
		create_combination_add_stocks.setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		stocksListView = (MyListView) findViewById(R.id.create_combination_stocks);
		stocksListView.setDivider(null); // 去掉分割线
		screen_create_combination_title = (TextView) findViewById(R.id.screen_create_combination_title);
		// The title takes focus at start, so no other view on the screen starts focused.
		screen_create_combination_title.setFocusable(true);  
		screen_create_combination_title.setFocusableInTouchMode(true);
		screen_create_combination_title.requestFocus();
		cash_text_background = (TextView) findViewById(R.id.cash_text_background);
		cash_text_number = (TextView) findViewById(R.id.cash_text_number);
		screen_create_combination_save = (TextView) findViewById(R.id.screen_create_combination_save);
		screen_create_combination_save.setOnClickListener(this);
		tv_average = (TextView) findViewById(R.id.tv_average);
		tv_average.setOnClickListener(this);
	}

	/**
	 * The wheel popup is built once per screen and reused for every row. Its confirm and cancel
	 * buttons route back into onClick.
	 */
	private void initPopupWindow() {
		mpopupWindowView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.changecangwei, null);
		// The popup fills the screen and is focusable. Setting a background drawable lets a touch
		// outside the popup or the back key close it.
		popupWindow = new PopupWindow(mpopupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		wheelnumber = (WheelView) mpopupWindowView.findViewById(R.id.wheelnumber);
		tv_true = (TextView) mpopupWindowView.findViewById(R.id.tv_true);
		tv_cancel = (TextView) mpopupWindowView.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_true.setOnClickListener(this);
	}

	/**
	 * Dispatches on the clicked view's id. The screen buttons, the popup buttons and the average
	 * button all come through here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			popupWindow.dismiss();
			break;
		case R.id.tv_back:
			finish();
			break;
		// The wheel value is the new total for the row. Only Tx is rewritten, as total minus T0
		// minus T1, so T0 and T1 stay as they were.
		case R.id.tv_true:
			popupWindow.dismiss();
			ContentValues values = new ContentValues();
			// With T0 10, T1 5 and 30 picked, Tx is stored as 15. With 8 picked on a normal row,
			// Tx becomes −7, and the status step refuses to create while any Tx is negative.
			values.put(
					"TxPosition",
					Double.valueOf(Tools.sub(
							Tools.sub(listIntegers.get(wheelnumber.getCurrentItem()),
									Double.parseDouble(searchcreatecombinationresult
											.getT0position())),
							Double.parseDouble(searchcreatecombinationresult
									.getT1position()))));
			String whereClause = "userid=? and combinationname=? and stockcode=?";
			String[] whereArgs = { userid,intentname,
					searchcreatecombinationresult.getStockcode() };
			// The row is matched on user, combination name and stock code, so only the tapped
			// stock changes.
			dbHelper.getReadableDatabase().update("createcombination", values,
					whereClause, whereArgs);
			// The table is reread after the update so the list and cash reflect the stored values
			// rather than the edit.
			Cursor cursor = null;
			try {
		  cursor = dbHelper.getReadableDatabase().rawQuery(
				        "select * from createcombination where userid = ? and combinationname = ?", 
				        new String[] {userid,intentname} );
				createcombiantaionresultsqls = Tools.converCursorTocreatecombination(cursor);
				stocksListView.setAdapter(new ListStockUpAdapter(createcombiantaionresultsqls));
				Message msg = new Message();
				msg.what = SHOW_POSITIONNUM;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
			} finally{
				if (cursor!=null) {			
				cursor.close();
				}
			}
			break;
		case R.id.screen_create_combination_save:
			// A save already in progress has cleared the flag. In that case the click is ignored
			// until a response, a dialog choice or onResume sets it again.
			if (!isClickSaveAgain) {
				return;
			}
			// Cash at exactly 100 means nothing is allocated. Either there are no rows yet, or the
			// rows exist but all hold zero.
			if (nowMoney==TOTALMONEY) {
				if (createcombiantaionresultsqls.size() == 0) {	      
					iphoneDialogBuilder idb = new iphoneDialogBuilder(
							CreateCombinationActivity.this);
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
				}else {
					iphoneDialogBuilder idb = new iphoneDialogBuilder(
							CreateCombinationActivity.this);
					idb.setTitle("温馨提示");
					idb.setMessage(getResources().getString(R.string.no_createcombination));
					idb.setNeutralButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
 
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					idb.show();
				}

			}else if (nowMoney < TOTALMONEY && nowMoney >=1) {	
				iphoneDialogBuilder idb = new iphoneDialogBuilder(
						CreateCombinationActivity.this);
				idb.setTitle("温馨提示");
				idb.setMessage(getResources().getString(R.string.nocash_createcombination));
				idb.setPositiveButton("继续调仓",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The flag was cleared when the dialog opened, so choosing to keep
								// adjusting must enable saving again.
								isClickSaveAgain = true;
							}
						});
				idb.setNegativeButton("直接创建",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								 
								// A calendar request is made only when TimeUtils reports a
								// non-weekend work time. Otherwise the user confirms and the
								// combination is created with 0 as the second constructor
								// argument.
								Calendar cal = Calendar.getInstance();
								if (!TimeUtils.isWeekend(cal)
										&& TimeUtils.isWorktime(cal)) {
									String datestring = TimeUtils
											.getCurrentTime();
									RequestParams params = new RequestParams();
									params.put("date", datestring);
									MyDictCalendarAsyncTask(
											"http://m.stockapp.example/portalmobile/main/dict/calendar", params);
								}else {
									iphoneDialogBuilder idb = new iphoneDialogBuilder(
											CreateCombinationActivity.this);
									idb.setTitle("温馨提示");
									idb.setMessage(getResources().getString(R.string.cangweihavasave));
									idb.setNeutralButton(android.R.string.yes,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
														 
														Cursor cursor = null;
														try {
													  cursor = dbHelper.getReadableDatabase().rawQuery(
															        "select * from createcombination where userid = ? and combinationname = ?", 
															        new String[] {userid,intentname} );
														List<PosSecu> posSecus = new ArrayList<PosSecu>();
														posSecus = Tools.createPosSecus(cursor);
														// The second constructor argument is 0 on every path
														// that skips or fails the trading-day check, and 1
														// on the two paths after it succeeds.
														createComb = new CreateComb(userid, 0, intentname, posSecus, 3, userid, userid,"");
														Gson gson = new Gson();
														String jsonobject = gson.toJson(createComb);
														RequestParams params = new RequestParams();
														params.put("comb", jsonobject);
														MyCreateCombAsyncTask(
																"http://m.stockapp.example/portalmobile/combination/create", params);
														} catch (Exception e) {
														} finally{
															if (cursor!=null) {
																cursor.close();
															}
														}			 												
												}
											});
									idb.show();
								}				
							}
						});
				idb.show();
				
			}else {			 
				// Under 1 left, including exactly 0, skips the partial-cash dialog. For example,
				// 0.5 left goes straight to the calendar check or the confirm dialog.
				Calendar cal = Calendar.getInstance();
				if (!TimeUtils.isWeekend(cal) 
						&& TimeUtils.isWorktime(cal)) {
					String datestring = TimeUtils
							.getCurrentTime();
					RequestParams params = new RequestParams();
					params.put("date", datestring);
					MyDictCalendarAsyncTask(
							"http://m.stockapp.example/portalmobile/main/dict/calendar", params);
				}else {
					iphoneDialogBuilder idb = new iphoneDialogBuilder(
							CreateCombinationActivity.this);
					idb.setTitle("温馨提示");
					idb.setMessage(getResources().getString(R.string.cangweihavasave));
					idb.setNeutralButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								 
 
								@Override
								public void onClick(DialogInterface dialog,
										int which) {		
									Cursor cursor = null;
									try {
								  cursor = dbHelper.getReadableDatabase().rawQuery(
										        "select * from createcombination where userid = ? and combinationname = ?", 
										        new String[] {userid,intentname} );
								  List<PosSecu> posSecus = new ArrayList<PosSecu>();
									posSecus = Tools.createPosSecus(cursor);
									createComb = new CreateComb(userid, 0, intentname, posSecus, 3, userid, userid,"");
									Gson gson = new Gson();
									String jsonobject = gson.toJson(createComb);
									RequestParams params = new RequestParams();
									params.put("comb", jsonobject);
									MyCreateCombAsyncTask(
											"http://m.stockapp.example/portalmobile/combination/create", params);
									} catch (Exception e) {
									} finally{
										if (cursor!=null) {
											cursor.close();
										}
									}															 
								}
							});
					idb.show();
				}				
			}
		    // Cleared on every path through this case except the one where nothing is allocated.
		    isClickSaveAgain = nowMoney==TOTALMONEY;
			break;
		// The add screen receives only the name. Rows it adds show up through onRestart when this
		// screen comes back to the front.
		case R.id.create_combination_add_stocks:
			Intent intent = new Intent(CreateCombinationActivity.this,
					AddStockActivity.class);
			intent.putExtra("name", intentname);
			startActivity(intent);
			break;
		// 市值均分按钮
		case R.id.tv_average:
			// count is the number of rows that will share the split. held is the total kept by
			// stop and up rows, which averaging leaves untouched.
			int count = 0;
			double held = 0;
			boolean isaverage = true;
			try {
				for (int i = 0; i < createcombiantaionresultsqls.size(); i++) {
				// Any status other than stop or up, including normal and down, takes part in the
				// split.
				if (!createcombiantaionresultsqls.get(i).getStatusremark().equals("stop")&&!createcombiantaionresultsqls.get(i).getStatusremark().equals("up")) {
					count = count + 1;
				} else {
					// Positions kept by stop and up rows are not shared out.
					held = Tools.add(held, Tools.add(Tools.add(
							Double.parseDouble(createcombiantaionresultsqls.get(i).getT0position()),
							Double.parseDouble(createcombiantaionresultsqls.get(i).getT1position())),
							Double.parseDouble(createcombiantaionresultsqls.get(i).getTXposition())));
				}
				// Any row, of any status, that already holds a nonzero position means the split
				// would overwrite data. In that case the user is asked first.
				if (Double.parseDouble(createcombiantaionresultsqls.get(i)
						.getT0position()) != 0
						|| Double.parseDouble(createcombiantaionresultsqls.get(i)
								.getT1position()) != 0
						|| Double.parseDouble(createcombiantaionresultsqls.get(i)
								.getTXposition()) != 0) {
					isaverage = false;
				}
			}
			// The free share is split evenly and rounded down to two decimals. With three rows and
			// nothing held, each gets 33.33 and 0.01 stays unallocated; with one up row holding 10
			// and three others, each gets 30.
			final double averagenumber = Tools.divdown(
					Tools.sub(TOTALMONEY, held), count, 2);
			if (isaverage) {
				this.averageSpace(averagenumber);
			} else {
				iphoneDialogBuilder idb = new iphoneDialogBuilder(
						CreateCombinationActivity.this);
				idb.setTitle("温馨提示");
				idb.setMessage(getResources().getString(R.string.cancelallcangwei));
				idb.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							           CreateCombinationActivity.this.averageSpace(averagenumber);
							}
						});
				idb.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				idb.show();
			}
			} catch (Exception e) {
			}		
			break;
		}
	}
	
	/**
	 * The stored login value, empty when the user is not logged in.
	 */
	String loginPhoneNumber;
	/**
	 * Key for every row read, written and deleted by this screen. It is also passed to CreateComb.
	 */
	String userid;
	String uuid;
	/**
	 * Posts the draft payload under "comb". Only a "200" code with a non-null message counts as
	 * success. Every other response, empty body, parse error or network failure enables saving
	 * again.
	 */
	private void MyCreateCombAsyncTask(String api, RequestParams params) {
		RequstClient.post(api, params,
				new LoadCacheResponseLoginouthandler(
						CreateCombinationActivity.this,
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								if (!"".equals(content)) {
									try {
										RespObj respObj = JsonTools.jsonStringToObject(
												content, RespObj.class);
										if (respObj.getCode().equals("200")) {
											if (respObj.getMessage()!=null) {
												// On success the message carries the new combination
												// id, which is handed to the detail screen and
												// stored in the notice.
												String combinationId = (String) respObj.getMessage();
												// The draft rows are deleted once the server has the
												// combination, so reopening the same name starts
												// empty.
												dbHelper.getReadableDatabase().delete(
														"createcombination",
														"userid=? and combinationname=?",
														new String[] { userid,intentname });	
												Intent intent = new Intent(
														CreateCombinationActivity.this,
														StockCombinationDetailActivity.class);
												intent.putExtra("combinationId", combinationId);
												intent.putExtra("combinationName", intentname);
												intent.putExtra("useruid", createComb
														.getUid());
												intent.putExtra("deal", createComb.getDeal()+"");
												intent.putExtra("isCreateCombination", true);
												startActivity(intent);
												myApplicationData.setIsfinish(true);
												// Only when the payload's deal is 0 is a local
												// notice about a not-yet-effective combination
												// stored through parser.
												if (createComb.getDeal()==0) {
													MessageDetailItem item = new MessageDetailItem();
													item.setId(combinationId);
													item.setCrt(TimeUtils.getCurrentTimes());
													item.setMtitl("示例小组");
													item.setStitl("组合尚未生效，请在开市期间确认。");
													item.setDetail("您的组合尚未生效，请开市期间确认。");
													item.setMtyp("5");
													item.setJtyp("6");
													item.setCode("null");
													item.setJid(combinationId);
													item.setUid(createComb.getUid());
													parser.showoneCmbCursor(item);
												}											
												// The screen finishes after the detail screen is
												// started, so back navigation skips this draft.
												isClickSaveAgain =false;	
												finish();
											}else {
												isClickSaveAgain= true;
												myToast.showShort("创建组合失败");	
											}
									           								
										}else {
											isClickSaveAgain= true;
										}
										
									} catch (Exception e) {
										isClickSaveAgain= true;
										myToast
										.showShort(getResources().getString(R.string.datafail));
									}
								}else {
									isClickSaveAgain= true;
								}						
							}

							@Override
							public void onFailure(String content, String error) {
								super.onFailure(content, error);
								isClickSaveAgain= true;
							}

							@Override
							public void onFinish() {
								super.onFinish();
								if (isClickSaveAgain) {
									isClickSaveAgain= true;						
								}
							}
						}));
	}

	/**
	 * Asks the calendar endpoint about the current time. A Boolean true leads toward creation with
	 * 1 as the second constructor argument, and false leads to the confirm dialog that creates
	 * with 0.
	 */
	private void MyDictCalendarAsyncTask(String api, RequestParams params) {
		RequstClient.get(api, params,
				new LoadCacheResponseLoginouthandler(
						CreateCombinationActivity.this,
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								try {
								if (!"".equals(content)) {
									RespObj respObj = JsonTools.jsonStringToObject(
											content, RespObj.class);
									if (respObj.getCode().equals("200")) {
										if (respObj.getMessage()!=null) {
											// The message must be a Boolean here, otherwise the
											// cast throws and the outer catch shows the
											// data-failure toast.
											Boolean jsonbBoolea = (Boolean) respObj.getMessage();
										if (jsonbBoolea) {
											Date date =new Date(System.currentTimeMillis());
											try {
												long diff = date.getTime()
														- intentdate.getTime();
												// Elapsed minutes use integer division. With a start
												// time at 9:30:00, a save at 9:41 gives 11 and
												// triggers the status check, while 9:40:59 gives 10
												// and creates directly.
												if (diff / (1000 * 60) > 10) {
													Cursor cursor = null;
													// A second cursor supplies the code parameter
													// instead of the first one, which has already been
													// passed to the row conversion.
													Cursor cursornew = null;
													try {
													cursor = dbHelper.getReadableDatabase().rawQuery(
															        "select * from createcombination where userid = ? and combinationname = ?",
															        new String[] {userid,intentname} );
														createcombiantaionresultsqls = Tools.converCursorTocreatecombination(cursor);	
													  // Tools.CursorTostatusString builds the "code"
													  // parameter from the rows, and the reply is checked
													  // against createcombiantaionresultsqls loaded just
													  // above.
													  cursornew = dbHelper.getReadableDatabase().rawQuery(
															        "select * from createcombination where userid = ? and combinationname = ?", 
															        new String[] {userid,intentname} );
													RequestParams params = new RequestParams();
													params.put("code", Tools.CursorTostatusString(cursornew));
													MyGetStatusAsyncTask(
															"http://m.stockapp.example/portalmobile/company/comb/status", params);
													} catch (Exception e) {
													} finally {
														if (cursor!=null) {
															cursor.close();
														}
														if (cursornew!=null) {
															cursornew.close();
														}
													}
												} else {						
													Cursor cursor = null;
													try {
													cursor = dbHelper.getReadableDatabase().rawQuery(
														        "select * from createcombination where userid = ? and combinationname = ?", 
														        new String[] {userid,intentname} );
													
													List<PosSecu> posSecus = new ArrayList<PosSecu>();
													posSecus = Tools.createPosSecus(cursor);
													createComb = new CreateComb(userid, 1, intentname, posSecus, 3, userid, userid,"");
													Gson gson = new Gson();
													String jsonobject = gson.toJson(createComb);
													RequestParams uploadparams = new RequestParams();
													uploadparams.put("comb", jsonobject);
													MyCreateCombAsyncTask(
															"http://m.stockapp.example/portalmobile/combination/create", uploadparams);
													} catch (Exception e) {
														 
													} finally {
														if (cursor!=null) {
															cursor.close();
														}
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}				 
										} else {
									    // A non-trading result needs user confirmation before
									    // creating with 0 as the second constructor argument.
									    iphoneDialogBuilder idb = new iphoneDialogBuilder(
												CreateCombinationActivity.this);
								        idb.setTitle("温馨提示");
								        idb.setMessage(getResources().getString(R.string.cangweihavasave));
								        idb.setNeutralButton(android.R.string.yes,
						                new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
												Cursor cursor = null;
												try {
											  cursor = dbHelper.getReadableDatabase().rawQuery(
													        "select * from createcombination where userid = ? and combinationname = ?", 
													        new String[] {userid,intentname} );
											  List<PosSecu> posSecus = new ArrayList<PosSecu>();
												posSecus = Tools.createPosSecus(cursor);
												createComb = new CreateComb(userid, 0, intentname, posSecus, 3, userid, userid,"");
												Gson gson = new Gson();
												String jsonobject = gson.toJson(createComb);
												RequestParams uploadparams = new RequestParams();
												uploadparams.put("comb", jsonobject);
												MyCreateCombAsyncTask(
														"http://m.stockapp.example/portalmobile/combination/create", uploadparams);
												} catch (Exception e) {
												} finally{
													if (cursor!=null) {
														cursor.close();
													}
												}										
											}});		  	
								        idb.show();
										}
										}
											
										}
									}
								} catch (Exception e) {
									myToast
									.showShort(getResources().getString(R.string.datafail));
								}								
							}

							@Override
							public void onFailure(String content, String error) {
								super.onFailure(content, error);
								isClickSaveAgain= true;
								myToast
								.showShort(getResources().getString(R.string.datafail));
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						}));
	}

	/**
	 * Fetches current statuses for the draft's stocks and compares them with each row's stored
	 * remark. A row matches when normal pairs with a null stat, up with 1, down with 2, and any
	 * other remark with 0.
	 */
	private void MyGetStatusAsyncTask(String api, RequestParams params) {
		RequstClient.get(api, params,
				new LoadCacheResponseLoginouthandler(
						CreateCombinationActivity.this,
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								try {
								if (!"".equals(content)) {
									RespObj respObj = JsonTools.jsonStringToObject(
											content, RespObj.class);
									if (respObj.getCode().equals("200")) {
										if (respObj.getMessage()!=null) {
											// The message is turned back into JSON so Gson can
											// read it as a typed list of Combstatus.
											String s = JsonTools.objectToJsonString(respObj.getMessage());
											Gson gson = new Gson();
										    listCombstatus = gson.fromJson(s, new TypeToken<List<Combstatus>>() {}.getType());	
										    // The first mismatching code ends the comparison; the
										    // value left after both loops is what gates the create
										    // below.
										    boolean issame = true;
											// An empty or null status list leaves issame true, so
											// only the negative-Tx check can block the create.
											if (listCombstatus!=null&&listCombstatus.size()>0) {
												for(int i = 0;issame&&i<listCombstatus.size();i++){
													for(int j = 0;j<createcombiantaionresultsqls.size();j++){
														
															if (createcombiantaionresultsqls.get(j).getStockcode().equals(listCombstatus.get(i).getCode())) {
																if (createcombiantaionresultsqls.get(j).getStatusremark().equals(NORMAL)) {
																	if (listCombstatus.get(i).getStat()==null) {
																		issame =true;
																	}else {
																		issame =false;
																	}								
																} else if(createcombiantaionresultsqls.get(j).getStatusremark().equals(UP)) {
																	if (Integer.valueOf(1).equals(listCombstatus.get(i).getStat())) {
																		issame =true;
																	}else {
																		issame =false;
																	}			
																} else if(createcombiantaionresultsqls.get(j).getStatusremark().equals(DOWN)) {
																	if (Integer.valueOf(2).equals(listCombstatus.get(i).getStat())) {
																		issame =true;
																	}else {
																		issame =false;
																	}		
																} else if (Integer.valueOf(0).equals(listCombstatus.get(i).getStat())){
																	issame =true;
																}else {
																	issame =false;
																}
																break;													
														}
													}									
												}
											}
											
											// Any negative Tx blocks creation. A wheel choice
											// below T0 plus T1 leaves such a value.
											boolean isless = false;
											for(int i =0;i< createcombiantaionresultsqls.size();i++)
											 {
												if (Double.parseDouble(createcombiantaionresultsqls.get(i).getTXposition())<0) {	
													isless = true;
													break;
												}
										     }
											 // Creation goes ahead only when the statuses still
											 // agree and no row sells more than it holds.
											 if (issame&&!isless) {
												 Cursor cursor = null;
												 try {
											cursor = dbHelper.getReadableDatabase().rawQuery(
												        "select * from createcombination where userid = ? and combinationname = ?", 
												        new String[] {userid,intentname} );
												 List<PosSecu> posSecus = new ArrayList<PosSecu>();
													posSecus = Tools.createPosSecus(cursor);
													createComb = new CreateComb(userid, 1, intentname, posSecus, 3, userid, userid,"");
													String jsonobject = gson.toJson(createComb);
													RequestParams uploadparams = new RequestParams();
													uploadparams.put("comb", jsonobject);
													MyCreateCombAsyncTask(
															"http://m.stockapp.example/portalmobile/combination/create", uploadparams);
												 } catch (Exception e) {
												} finally{
													if (cursor!=null) {
														cursor.close();
													}
												}							
											}else {											 
											      // Resetting the start time means a save within the
											      // next ten minutes skips the status request.
											      intentdate =new Date(System.currentTimeMillis());
											      isClickSaveAgain = true;
											      iphoneDialogBuilder idb = new iphoneDialogBuilder(
													    CreateCombinationActivity.this);
									              idb.setTitle("温馨提示");
									              idb.setMessage(getResources().getString(R.string.time_solong_please_tryit));
									              idb.setNeutralButton(android.R.string.yes,
									                new DialogInterface.OnClickListener() { 
													public void onClick(DialogInterface dialog, int which) {
														// Confirming rewrites each returned code's row: a
														// null stat becomes normal, 0 stop, 1 up, and
														// anything else down.
														if (listCombstatus!=null&&listCombstatus.size()>0) {
															for(int i = 0;i<listCombstatus.size();i++){
																String  statusremark = "";
																// The null test comes first, so the later ==
																// comparisons can unbox stat to int without failing.
																if (listCombstatus.get(i).getStat()==null) {
																	statusremark = "normal";
																}else if (listCombstatus.get(i).getStat()==0) {
																	statusremark = "stop";
																}else if (listCombstatus.get(i).getStat()==1) {
																	statusremark = "up";
																}else {
																	statusremark = "down";
																}
																ContentValues values = new ContentValues();
																// Tx is reset to zero on each returned stock,
																// discarding pending changes and keeping T0 and T1.
																values.put(
																		"TxPosition",
																		"0.0");
																values.put("statusremark", statusremark);
																String whereClause = "userid=? and combinationname=? and stockcode=?";
																String[] whereArgs = { userid,intentname,
																		listCombstatus.get(i).getCode() };
																dbHelper.getReadableDatabase().update("createcombination", values,
																		whereClause, whereArgs);
																Cursor cursor = null;
																try {
															    cursor = dbHelper.getReadableDatabase().rawQuery(
																        "select * from createcombination where userid = ? and combinationname = ?", 
																        new String[] {userid,intentname} );
																createcombiantaionresultsqls = Tools.converCursorTocreatecombination(cursor);
																stocksListView.setAdapter(new ListStockUpAdapter(createcombiantaionresultsqls));
																Message msg = new Message();
																msg.what = SHOW_POSITIONNUM;
																myHandler.sendMessage(msg);
																} catch (Exception e) {
																} finally {
																	if (cursor!=null) {
																		cursor.close();
																	}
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
									myToast
									.showShort(getResources().getString(R.string.datafail));
								}								
							}

							@Override
							public void onFailure(String content, String error) {
								super.onFailure(content, error);
								isClickSaveAgain= true;
								myToast
								.showShort(getResources().getString(R.string.datafail));
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						}));
	}
 
	/**
	 * These match the statusremark strings stored in the table and written back after a status
	 * mismatch.
	 */
	private static final String UP = "up";
	private static final String NORMAL = "normal";
	private static final String DOWN = "down";
	private static final String STOP = "stop";
	 /**
	  * Binds one list row per draft row. Each row has two tap targets: the position cell opens the
	  * wheel, and the rest of the row offers deletion. The adapter keeps the list it was given, so
	  * any reload builds a new adapter.
	  */
	 class ListStockUpAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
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
			// Recycled views reuse the holder, so lookups by id happen only when a row view is
			// first inflated.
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
				holder.tv_combstatus = (TextView) convertView.findViewById(R.id.tv_combstatus);
				holder.create_combination_delete = (ImageView) convertView
						.findViewById(R.id.create_combination_delete);
				holder.layout_itemcreate = (LinearLayout) convertView
						.findViewById(R.id.layout_itemcreate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				final Createcombiantaionresultsql createcombiantaionresultsql = (Createcombiantaionresultsql) getItem(position);
				holder.item_stocks_name.setText(createcombiantaionresultsql
						.getStockname());
				// Only the part before the first "_" is shown, so a code like 600000_SH displays
				// as 600000.
				holder.item_stocks_code.setText(
						createcombiantaionresultsql.getStockcode().split("_")[0]);
				// The shown position is T0 + T1 + Tx, so 10, 5 and 15 show as 30.0%.
				holder.create_combination_cangwei.setText(Tools.add(
						Tools.add(Double.parseDouble(createcombiantaionresultsql
								.getT0position()), Double
								.parseDouble(createcombiantaionresultsql.getT1position())),
						Double.parseDouble((createcombiantaionresultsql
								.getTXposition())))+"%");
				Resources resources = CreateCombinationActivity.this.getResources();	
				// normal rows show no badge, stop gets a grey one, and up gets a red one. Any
				// other remark is shown as down with a green one.
				if (createcombiantaionresultsql.getStatusremark().equals(NORMAL)) {
					holder.tv_combstatus.setText("");
					holder.tv_combstatus.setBackgroundDrawable(null);
				} else if (createcombiantaionresultsql.getStatusremark().equals(STOP)) {
					holder.tv_combstatus.setText(resources.getString(R.string.item_create_combination_listview_sign_stop));
					holder.tv_combstatus.setBackgroundDrawable(resources.getDrawable(R.drawable.found_tab_grey));
				}else if (createcombiantaionresultsql.getStatusremark().equals(UP)) {
					holder.tv_combstatus.setText(resources.getString(R.string.item_create_combination_listview_sign_up));
					holder.tv_combstatus.setBackgroundDrawable(resources.getDrawable(R.drawable.found_tab_red));
				}else {
					holder.tv_combstatus.setText(resources.getString(R.string.item_create_combination_listview_sign_down));
					holder.tv_combstatus.setBackgroundDrawable(resources.getDrawable(R.drawable.found_tab_green));				
				}
				holder.layout_changecangwei
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {			
								// The tapped row is recorded before any checks, so tv_true updates
								// whichever row opened the popup last.
								searchcreatecombinationresult = createcombiantaionresultsql;	
								
								// stop rows cannot be changed at all. up rows with nothing held in
								// T0 or T1 cannot be bought.
								if (createcombiantaionresultsql.getStatusremark().equals(STOP)) {
									iphoneDialogBuilder idb = new iphoneDialogBuilder(CreateCombinationActivity.this);
									idb.setTitle("温馨提示");
									idb.setMessage(getResources().getString(R.string.this_stock_cannot_transaction));
									idb.setNeutralButton(android.R.string.yes,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
												}
											});
									idb.show();	
								}else {
									double T0value = Double.parseDouble(createcombiantaionresultsql.getT0position());
									double T1value = Double.parseDouble(createcombiantaionresultsql.getT1position());
									double Txvalue = Double.parseDouble(createcombiantaionresultsql
											.getTXposition());				
									if (createcombiantaionresultsql.getStatusremark().equals(UP)&&Tools.add(T0value, T1value)==0) {
										iphoneDialogBuilder idb = new iphoneDialogBuilder(CreateCombinationActivity.this);
										idb.setTitle("温馨提示");
										idb.setMessage(getResources().getString(R.string.this_stock_cannot_buy));
										idb.setNeutralButton(android.R.string.yes,
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,
															int which) {
													}
												});
										idb.show();					
									}else {
										// normal rows may go from ceil(T1) up to the current total
										// plus cash. up rows may only shrink to T0+T1, and other
										// rows may only grow from T0+T1.
										int minvalue,maxvalue;
										if (createcombiantaionresultsql.getStatusremark().equals(NORMAL)) {
											minvalue= Tools.ceil(T1value);								
											maxvalue= Tools.floor(Tools.add(Tools.add(Tools.add(T0value, T1value), Txvalue), nowMoney));
										}else if (createcombiantaionresultsql.getStatusremark().equals(UP)) {
											minvalue= Tools.ceil(T1value);
											maxvalue= Tools.floor(Tools.add(T0value, T1value));
										} else {
											minvalue= Tools.ceil(Tools.add(T0value, T1value));
											maxvalue= Tools.floor(Tools.add(Tools.add(Tools.add(T0value, T1value), Txvalue), nowMoney));
										}
										listIntegers = new ArrayList<Integer>();
										int position = 0;
										// The wheel starts at the current total rounded down. For
										// a normal row with T0 10, T1 2.5, Tx 0 and 20.3 cash, the
										// range is 3 to floor(32.8) = 32 and the start is 12, at
										// index 9.
										int value = Tools.floor(Tools.add(Tools.add(T0value, T1value), Txvalue));
										for (int i = minvalue; i <= maxvalue; i++) {
											listIntegers.add(i);
										}
										// If the current total lies outside the range, position
										// stays 0 and the wheel opens at its lowest value.
										for (int i = 0; i < listIntegers.size(); i++) {
											if (value==listIntegers.get(i)) {
												position = i;
												break;
											}
										}
										// An empty range means no allowed value exists, so a
										// message is shown instead of the popup.
										if (maxvalue<minvalue) {
											iphoneDialogBuilder idb = new iphoneDialogBuilder(CreateCombinationActivity.this);
											idb.setTitle("温馨提示");
											idb.setMessage(getResources().getString(R.string.this_stock_cannot_change));
											idb.setNeutralButton(android.R.string.yes,
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,
																int which) {
														}
													});
											idb.show();
										}else {	
											// Tapping while the popup is open closes it, yet the
											// wheel below is still refilled for the tapped row.
											if (!popupWindow.isShowing()) {
												popupWindow.showAtLocation((View) findViewById(R.id.combination_top),
														Gravity.BOTTOM, 0, 0);
											} else {
												popupWindow.dismiss();
											}
											wheelnumber.setAdapter(new ArrayWheelAdapter<Integer>(listIntegers));
											// Four or more values show 7 items, two or three show
											// 5, and fewer show 3.
											if (listIntegers.size()>=4) {
												wheelnumber.setVisibleItems(7);
											} else if(listIntegers.size()==3) {
												wheelnumber.setVisibleItems(5);
											} else if(listIntegers.size()==2) {
												wheelnumber.setVisibleItems(5);
											}else if(listIntegers.size()==1) {
												wheelnumber.setVisibleItems(3);
											}else {
												wheelnumber.setVisibleItems(3);
											}								
											wheelnumber.setCyclic(false);
											wheelnumber.setCurrentItem(position);
										}
									}		
								}
							}
						});
				holder.layout_itemcreate
						.setOnClickListener(new View.OnClickListener() {			
							@Override
							public void onClick(View v) {					
								// Deletion is refused for stop or down rows holding T0 or T1, and
								// for any row with T1 above zero. Otherwise the user confirms and
								// the row is deleted.
								if (createcombiantaionresultsql.getStatusremark().equals(STOP)&&Tools.add(Double.parseDouble(createcombiantaionresultsql
										.getT0position()), Double.parseDouble(createcombiantaionresultsql
												.getT1position()))>0) {
									iphoneDialogBuilder idb = new iphoneDialogBuilder(CreateCombinationActivity.this);
									idb.setTitle("温馨提示");
									idb.setMessage(getResources().getString(R.string.cannot_takethismark));
									idb.setNeutralButton(android.R.string.yes,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
												}
											});
									idb.show();									
								}else if (createcombiantaionresultsql.getStatusremark().equals(DOWN)&&Tools.add(Double.parseDouble(createcombiantaionresultsql
										.getT0position()), Double.parseDouble(createcombiantaionresultsql
												.getT1position()))>0) {							
									iphoneDialogBuilder idb = new iphoneDialogBuilder(CreateCombinationActivity.this);
									idb.setTitle("温馨提示");
									idb.setMessage(getResources().getString(R.string.cannot_takethismark));
									idb.setNeutralButton(android.R.string.yes,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
												}
											});
									idb.show();
								}else if (Double.parseDouble(createcombiantaionresultsql
										.getT1position())>0) {
									iphoneDialogBuilder idb = new iphoneDialogBuilder(CreateCombinationActivity.this);
									idb.setTitle("温馨提示");
									idb.setMessage(getResources().getString(R.string.cannot_takethismark));
									idb.setNeutralButton(android.R.string.yes,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
												}
											});
									idb.show();
								}else {								
								    iphoneDialogBuilder idb = new iphoneDialogBuilder(CreateCombinationActivity.this);
									idb.setTitle("温馨提示");
									idb.setMessage(getResources().getString(R.string.createcombination_delete_stock));
									idb.setPositiveButton(android.R.string.yes,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {	
													// After the delete, the table is reread and the
													// handler recomputes cash, freeing the removed
													// stock's share.
													dbHelper.getReadableDatabase().delete(
															"createcombination",
															"userid=? and combinationname=? and stockcode=?",
															new String[] { userid,intentname,createcombiantaionresultsql.getStockcode() });
													Cursor cursor = null;
													try {
												cursor = dbHelper.getReadableDatabase().rawQuery(
														        "select * from createcombination where userid = ? and combinationname = ?", 
														        new String[] {userid,intentname} );
													createcombiantaionresultsqls = Tools.converCursorTocreatecombination(cursor);
													stocksListView.setAdapter(new ListStockUpAdapter(createcombiantaionresultsqls));
													Message msg = new Message();
													msg.what = SHOW_POSITIONNUM;
													myHandler.sendMessage(msg);			 								
													} catch (Exception e) {
													} finally {
														if (cursor!=null) {
															cursor.close();
														}
													}
												}
											});
									idb.setNegativeButton(android.R.string.no,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int which) {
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
	 * Caches one row's child views in the row view's tag.
	 */
	public static class ViewHolder {
		TextView item_stocks_name;
		TextView item_stocks_code;
		TextView tv_combstatus;
		TextView create_combination_cangwei;
		LinearLayout layout_changecangwei;
		ImageView create_combination_delete;
		LinearLayout layout_itemcreate;
	}
	

	/**
	 * Gives each row that is neither stop nor up the average as T0 and zeroes its T1 and Tx. It
	 * then reloads the list and cash from the table.
	 */
	private void averageSpace(double averagenumber){
		for(int i=0;i<createcombiantaionresultsqls.size();i++){
			if (!createcombiantaionresultsqls.get(i).getStatusremark().equals(STOP)&&!createcombiantaionresultsqls.get(i).getStatusremark().equals(UP)) {
				ContentValues values = new ContentValues();
				values.put("T0Position",Double.valueOf(averagenumber));
				values.put("T1Position",Double.valueOf(0.00));
				values.put("TxPosition",Double.valueOf(0.00));
				String whereClause = "userid=? and combinationname=? and stockcode=?";
				String[] whereArgs = {userid,intentname,  createcombiantaionresultsqls.get(i).getStockcode() };
				dbHelper.getReadableDatabase().update("createcombination",values, whereClause, whereArgs);
			}		
		}	
		Cursor cursor = null;
		try {
	  cursor = dbHelper.getReadableDatabase().rawQuery(
		        "select * from createcombination where userid = ? and combinationname = ?",
		        new String[] {userid,intentname} );
		  createcombiantaionresultsqls = Tools.converCursorTocreatecombination(cursor);
		 stocksListView.setAdapter(new ListStockUpAdapter(createcombiantaionresultsqls));
		 Message msg = new Message();
		 msg.what = SHOW_POSITIONNUM;
		 myHandler.sendMessage(msg);
		} catch (Exception e) {
		} finally{
			if (cursor!=null) {
				cursor.close();
			}
		}		
	} 

	/**
	 * Returning from another screen reloads the rows so stocks added there appear.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Cursor cursor = null;
		try {
	  cursor = dbHelper.getReadableDatabase().rawQuery(
		        "select * from createcombination where userid = ? and combinationname = ?", 
		        new String[] {userid,intentname} );		  
		// The message is only queued here. The handler runs after this method returns, so it sees
		// the list assigned below.
		Message msg = new Message();
		msg.what = SHOW_POSITIONNUM;
		myHandler.sendMessage(msg);
		createcombiantaionresultsqls = Tools.converCursorTocreatecombination(cursor);
		stocksListView.setAdapter(new ListStockUpAdapter(createcombiantaionresultsqls));
		} catch (Exception e) {
			myToast
			.showShort(getResources().getString(R.string.datafail));
		} finally{
			if (cursor!=null) {
				cursor.close();
			}	
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes this screen's database helper and the parser's database when the screen is
		// destroyed.
		if (dbHelper != null) {
			dbHelper.close();
		}
		if (parser!=null) {
			parser.closeDatabase();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to the foreground enables saving again, even if a save had cleared the
		// flag.
		isClickSaveAgain = true;
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The pending toast is cancelled so it does not stay on screen after the user leaves.
		if (myToast!=null) {
			myToast.cancel();
		}
	}



}
