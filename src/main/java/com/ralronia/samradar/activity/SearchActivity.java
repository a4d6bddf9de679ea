/*
 * Drives a stock search screen: typed text is sent to a remote search service, and each hit or
 * recently viewed stock can be added to or removed from the user's own stock list. The own-stock
 * list is fetched into listSearchValues, and both adapters read it to decide each row's add/delete
 * label. Add, delete and list requests need a key. When the stored key is still "app", a key
 * request runs first, and its callback dispatches the real call by a string tag. Add and delete
 * replies also update a comma-separated code string in the local sortselectstock table. Several
 * callbacks share the Value, userid and selectString fields.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.RecentlyScanDao;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.RecentlyStocksBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.SearchValue;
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

/**
 * The activity itself handles the cancel button. Text, touch and row events go to the separate
 * listener fields and adapter closures declared below.
 */
public class SearchActivity extends Activity implements OnClickListener {
	SearchValue searchValue;
	private EditText et_search;
	private TextView tv_cancel;
	private ListView lv_search;
	ListAdapter listAdapter;
	private LinearLayout layout_show, recently_ll;
	private TextView tv_scan;
	private View scanline_top, scanline_bottom;
	/**
	 * Codes in the current user's own-stock list as last returned by the list service. The list
	 * object is replaced on every successful list reply, and both adapters compare each row's code
	 * against it.
	 */
	List<SearchValue> listSearchValues = new ArrayList<SearchValue>();
	List<CompanyRtdata> companyRtdatas;
	TextView tv_showflag;
	View view_up, view_bottom;// 上下横线
	/**
	 * Local database opened as "mystock.db3" version 1. Its sortselectstock table keeps one
	 * comma-separated code string per userid, in column index 2.
	 */
	MyDatabaseHelper dbHelper;
	ProgressBar pb_searchdetailbar;
	/**
	 * userid is the login phone number for a logged-in user, or the application uuid for a guest.
	 * It keys local database rows and is stored in each SearchValue.
	 */
	String userid, loginPhoneNumber;
	boolean isloginuser = false;
	/**
	 * Set to "recently" when a recently viewed row opens the detail screen, so that onRestart
	 * reloads the lists. onRestart then clears it back to "".
	 */
	String refreshrecently = "";
	/**
	 * Item of the most recent add/delete click. Key-fetch and add/delete callbacks read it when
	 * the server replies, not when the click happened, so a second click before a reply changes
	 * which code they use.
	 */
	SearchValue Value;
	/**
	 * These three tag strings match the method names. getLoginPkey and getNoLoginPkey compare
	 * against them to decide which request to run once a key arrives.
	 */
	private String MyDelStockAsyncTask = "MyDelStockAsyncTask";
	private String MyAddStockAsyncTask = "MyAddStockAsyncTask";
	private String MyCompanyScreenAsyncTask = "MyCompanyScreenAsyncTask";
	/**
	 * Also reused by onRestart and by the restart branch of MyCompanyScreenAsyncTask to repeat the
	 * last search.
	 */
	String selectString;// 用于记录输入框中string
	/**
	 * Set by onRestart and not reset anywhere here, so after the first restart every list reply
	 * also repeats the keyword search.
	 */
	private boolean isReStart = false;
	SearchValue searchValuenew;
	private MyToast myToast;
	private RecentlyScanDao recentlyParser;
	private MyApplication myApplicationData;
	/** 获取uuid */
	String uuid;
	private ListView searchhotlistview;
	StockBean stockBean;
	/**
	 * Localized button labels for the not-yet-added and already-added states, loaded once in
	 * onCreate.
	 */
	String ADDSTOCK, DELESTOCK;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		// Creates the dao before RecentlyScanDao.showStocks is called below. That method is
		// static, so the dao presumably relies on this construction.
		recentlyParser = new RecentlyScanDao(this);
		mContext = this;
		// initView must run first, because the steps below change the visibility of tv_scan, the
		// scan lines and searchhotlistview.
		initView();
		ADDSTOCK = getResources().getString(R.string.addstock);
		DELESTOCK = getResources().getString(R.string.deletestock);
		myApplicationData = (MyApplication) getApplication();
		uuid = myApplicationData.getUuid();
		// An empty "isLoginIn" value in the "first_login" preferences means no user is logged in,
		// and this screen then works as a guest.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"first_login", MODE_PRIVATE);
		loginPhoneNumber = sharedPreferences.getString("isLoginIn", "");
		List<RecentlyStocksBean> listinfos = RecentlyScanDao.showStocks();
		// The "recently viewed" header and its two divider lines are shown only when at least one
		// recent stock exists.
		if (listinfos != null && listinfos.size() > 0) {
			tv_scan.setVisibility(View.VISIBLE);
			scanline_bottom.setVisibility(View.VISIBLE);
			scanline_top.setVisibility(View.VISIBLE);
		} else {
			tv_scan.setVisibility(View.GONE);
			scanline_bottom.setVisibility(View.GONE);
			scanline_top.setVisibility(View.GONE);
		}
		// scanAdapter is assigned before the own-stock list is requested below, because the list
		// reply calls scanAdapter.notifyDataSetChanged.
		scanAdapter = new RecentlyScanAdapter(listinfos);
		searchhotlistview.setAdapter(scanAdapter);
		// The logged-in path fetches the list with the account key. The guest path uses the guest
		// key and the uuid as userid.
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isloginuser = true;
			showStockList();
		} else {
			userid = uuid;
			isloginuser = false;
			showLocalStockList();
		}
		PushAgent.getInstance(this).onAppStart();

	}

	/**
	 * Fetches the user's own-stock list by GET and rebuilds listSearchValues from it. Each element
	 * becomes SearchValue(userid, code, name.szh), so with two returned companies the list holds
	 * two entries. defaulKey goes to Tools.setHeader before the request is sent.
	 */
	private void MyCompanyScreenAsyncTask(String url, RequestParams params,
			final String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							// An empty body returns without a toast, so listSearchValues keeps its
							// previous contents.
							if ("".equals(content)) {
								return;
							}
							RespObj respObj = JsonTools
									.jsonStringToObject(content, RespObj.class);
							if (respObj.getCode().equals("200")
									&& respObj.getMessage() != null) {
								// The message is serialized back to JSON so that Gson can read it
								// as a typed List<CompanyRtdata>. A plain cast of the untyped
								// message would not give that.
								String json = JsonTools
										.objectToJsonString(respObj
												.getMessage());
								Gson gson = new Gson();
								companyRtdatas = gson.fromJson(
										json,
										new TypeToken<List<CompanyRtdata>>() {
										}.getType());
								// The old list is dropped even when the reply holds no companies.
								// In that case listSearchValues stays empty and no adapter is
								// notified.
								listSearchValues = new ArrayList<SearchValue>();
								if (companyRtdatas != null
										&& companyRtdatas.size() > 0) {
									for (int i = 0; i < companyRtdatas.size(); i++) {
										listSearchValues
												.add(new SearchValue(
														userid,
														companyRtdatas.get(i)
																.getCode(),
														companyRtdatas.get(i)
																.getName()
																.getSzh()));
									}
									// Only the recently viewed adapter is refreshed here. The
									// search adapter picks up the new list the next time it binds
									// rows.
									scanAdapter.notifyDataSetChanged();
								}

							}

						} catch (Exception e) {
							// Any parse failure, including a null RespObj or a company without a
							// name, ends here with the generic data-failure toast.
							myToast.showShort(getResources().getString(
									R.string.datafail));
						}
					}

					@Override
					public void onFailure(String content, String url) {
						super.onFailure(content, url);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// After a restart, the last query is searched again once the list has
						// finished loading, so the search rows are built against the fresh
						// own-stock list.
						if (isReStart) {
							RequestParams map = new RequestParams();
							map.put("key", selectString);
							map.put("limit", "10");
							map.put("lang", "szh");
							MySearchInfoAsyncTask(
									"http://m.quotes.example/portalmobile/company/search.json",
									map);
						}
					}

				}));

	}

	Map<String, String> mapkey;
	Map<String, String> maplang;
	Map<String, String> maplimit;
	List<Map<String, String>> listMaps;
	private RecentlyScanAdapter scanAdapter;

	private void initView() {
		// The toast object is shared by every callback for error messages, and onPause cancels it.
		myToast = new MyToast(this);// 创建一个Toast提示消息的对象
		searchhotlistview = (ListView) findViewById(R.id.searchhotlistview);
		searchhotlistview.setDivider(null);
		tv_scan = (TextView) findViewById(R.id.tv_searchscan);
		recently_ll = (LinearLayout) findViewById(R.id.recently_ll);
		// Opens the helper here, and onDestroy closes it again.
		dbHelper = new MyDatabaseHelper(getApplicationContext(), "mystock.db3",
				1);
		tv_showflag = (TextView) findViewById(R.id.tv_showflag);
		view_up = findViewById(R.id.view_up);
		view_bottom = findViewById(R.id.view_bottom);
		pb_searchdetailbar = (ProgressBar) findViewById(R.id.pb_searchdetailbar);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		lv_search = (ListView) findViewById(R.id.lv_search);
		lv_search.setDivider(null);
		lv_search.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The text watcher starts searches as the user types, and the touch listener clears the
		// field when its right-hand icon is tapped.
		et_search.addTextChangedListener(textWatcher);
		et_search.setOnTouchListener(txSearch_OnTouch);
		mapkey = new HashMap<String, String>();
		maplimit = new HashMap<String, String>();
		maplang = new HashMap<String, String>();
		listMaps = new ArrayList<Map<String, String>>();
		layout_show = (LinearLayout) findViewById(R.id.layout_show);
		scanline_top = findViewById(R.id.scanline_top);
		scanline_bottom = findViewById(R.id.scanline_bottom);

	}

	/**
	 * Requests an account key for a logged-in user. On a "200" reply with a message, it stores the
	 * key with Tools.setLoginPKey and runs the request named by flagString, using the key as uid.
	 * The delete and add branches read Value, so a click must have set it first.
	 */
	private void getLoginPkey(String url, RequestParams params,
			final String defaulKey, final String flagString) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							RespObj respObj = JsonTools
									.jsonStringToObject(content, RespObj.class);
							// A null parse result shows the failure toast and stops here. The code
							// check below would otherwise throw.
							if (respObj == null) {
								myToast.showShort(getResources().getString(
										R.string.datafail));
								return;
							}
							if (respObj.getCode().equals("200")
									&& respObj.getMessage() != null) {
								Tools.setLoginPKey(mContext,
										respObj.getMessage().toString());
								// The tag selects the follow-up call. Delete sends opt "-1", add
								// sends opt "1", and the list call sends only the uid.
								if (flagString
										.equals(MyDelStockAsyncTask)) {
									RequestParams params = new RequestParams();
									params.put("uid", respObj.getMessage()
											.toString());
									params.put("code", Value.getCode());
									params.put("opt", "-1");
									MyDelStockAsyncTask(
											Constant.STOCK_UPDATE_SERVICE,
											params, respObj.getMessage()
													.toString());
								} else if (flagString
										.equals(MyAddStockAsyncTask)) {
									RequestParams params = new RequestParams();
									params.put("uid", respObj.getMessage()
											.toString());
									params.put("code", Value.getCode());
									params.put("opt", "1");
									MyAddStockAsyncTask(
											Constant.STOCK_UPDATE_SERVICE,
											params, respObj.getMessage()
													.toString());
								} else if (flagString.equals(MyCompanyScreenAsyncTask)) {
									RequestParams params = new RequestParams();
									params.put("uid",respObj.getMessage().toString());
									MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE,params,respObj.getMessage().toString());
								}
							}

						} catch (Exception e) {
							myToast.showShort(getResources().getString(
									R.string.datafail));
						}
					}

					@Override
					public void onFailure(String content, String url) {
						super.onFailure(content, url);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}));
	}

	/**
	 * Sends a delete request by POST. When the server answers "200" and the message serializes to
	 * "true", it removes Value's code from the local comma-separated string of userid. An empty
	 * reply shows a delete-failed toast.
	 */
	private void MyDelStockAsyncTask(String url, RequestParams params,
			final String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params, new LoadCacheResponseLoginouthandler(
				this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (!"".equals(content)) {
							RespObj respObj = JsonTools
									.jsonStringToObject(content, RespObj.class);
							if (respObj != null && respObj.getCode().equals("200")) {
								// The message is compared through its JSON form, so only a boolean
								// true or a JSON "true" string leads to the local update.
								if (JsonTools.objectToJsonString(
										respObj.getMessage()).equals("true")) {
									Cursor cursornew = null;
									try {
										cursornew = dbHelper
												.getReadableDatabase()
												.rawQuery(
														"select * from sortselectstock where userid = ?",
														new String[] { userid });
										if (cursornew.getCount() > 0) {
											String secodestring = "";
											// If several rows exist for userid, only the last
											// row's string is kept.
											while (cursornew.moveToNext()) {
												secodestring = cursornew
														.getString(2);
											}
											// A comma is prefixed so that the first code also
											// matches as ",code,". With "A,B,C," and code B, the
											// test is ",A,B,C," contains ",B,", which is true.
											if (("," + secodestring).contains("," + Value
													.getCode() + ",")) {
												String secode = Value
														.getCode() + ",";
												// ",A,B,C,".replace(",B,", ",") gives ",A,C,", and
												// substring(1) drops the added comma, leaving
												// "A,C,".
												secodestring = ("," + secodestring)
														.replace("," + secode, ",").substring(1);
												// Removing the last code leaves "" (",A," becomes
												// "," and then ""), so the row is deleted instead of
												// being stored empty.
												if (secodestring != null
														&& !secodestring.equals("")) {
													ContentValues values = new ContentValues();
													values.put("secodestring",
															secodestring);
													String whereClause = "userid=?";
													String[] whereArgs = { userid };
													dbHelper.getReadableDatabase()
															.update("sortselectstock",
																	values,
																	whereClause,
																	whereArgs);
												} else {
													dbHelper.getReadableDatabase()
															.delete("sortselectstock",
																	"userid=?",
																	new String[] { userid });
												}
											}
										}
									} catch (Exception e) {
										myToast.showShort(getResources()
												.getString(R.string.datafail));
									} finally {
										// The cursor is closed in finally, so it is released even
										// when the lookup or the update throws.
										if (cursornew != null) {
											cursornew.close();
										}
									}
								}
							}
						} else {
							// The toast text says the stock deletion failed. It is shown only for
							// an empty body.
							myToast.showShort("删除股票失败");
						}
					}

					@Override
					public void onFailure(String content, String url) {
						super.onFailure(content, url);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				}));
	}

	/**
	 * Sends an add request by POST. When the reply has code "200" and a Boolean true message, it
	 * puts Value's code at the front of userid's local code string, or inserts a new row when the
	 * user has none.
	 */
	private void MyAddStockAsyncTask(String url, RequestParams params,
			final String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params, new LoadCacheResponseLoginouthandler(
				this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (!"".equals(content)) {
							Cursor cursor = null;
							try {
								RespObj respObj = JsonTools
										.jsonStringToObject(content,
												RespObj.class);
								// The message is cast to Boolean. Any other type throws
								// ClassCastException, which falls through to the failure toast.
								if (respObj.getCode().equals("200")
										&& (Boolean) respObj.getMessage()) {

									cursor = dbHelper
											.getReadableDatabase()
											.rawQuery(
													"select * from sortselectstock where userid = ?",
													new String[] { userid });
									if (cursor.getCount() > 0) {
										String secodestring = "";
										while (cursor.moveToNext()) {
											secodestring = cursor.getString(2);
										}
										// The same comma-prefixed check as in delete keeps a code
										// from being stored twice.
										if (!("," + secodestring).contains("," + Value
												.getCode() + ",")) {
											// Adding "A" to "B,C," gives "A,B,C,". Every code
											// keeps a trailing comma, and the delete logic depends
											// on that.
											secodestring = Value.getCode()
													+ "," + secodestring;
											ContentValues cv = new ContentValues();
											cv.put("secodestring",
													secodestring);
											dbHelper.getReadableDatabase()
													.update("sortselectstock",
															cv, "userid = ?",
															new String[] { userid });
										}
									} else {
										// A first code is stored as "A," in a new row whose id is
										// null.
										String secodestring = Value.getCode()
												+ ",";
										dbHelper.getReadableDatabase()
												.execSQL(
														"insert into sortselectstock values(null,?,?)",
														new String[] { userid,
																secodestring });

									}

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

					}

					@Override
					public void onFailure(String content, String url) {
						super.onFailure(content, url);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				}));
	}

	/**
	 * 此方法说明：按关键字搜索股票并显示结果
	 * 
	 * @param url
	 * @param params
	 */
	private void MySearchInfoAsyncTask(String url, RequestParams params) {
		// Runs the keyword search by GET and replaces the results list with a new ListAdapter. The
		// progress bar is shown in onStart and hidden in onFinish, whatever the outcome.
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(
				this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						pb_searchdetailbar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							if (!"".equals(content)) {
								RespObj respObj = JsonTools
										.jsonStringToObject(content,
												RespObj.class);
								if (respObj.getCode().equals("200")) {
									if (respObj.getMessage() != null) {
										String json = JsonTools
												.objectToJsonString(respObj
														.getMessage());
										// The message is read as a list of maps. Each map is keyed
										// by stock code, and each value is turned into a Name.
										List<Map> listMaps = JsonTools
												.jsonStringToList(json,
														Map.class);
										List<SearchValue> listValues = new ArrayList<SearchValue>();
										for (int i = 0; i < listMaps.size(); i++) {
											String string = JsonTools
													.objectToJsonString(listMaps
															.get(i));
											Map<String, Name> map = JsonTools
													.jsonStringToMapObject(
															string, Name.class);
											// Each entry becomes one row: {"X_Y": {...szh...}}
											// gives SearchValue(userid, "X_Y", szh). One map can
											// therefore yield several rows.
											for (String key : map.keySet()) {
												String jsonmap = JsonTools
														.objectToJsonString(map
																.get(key));
												Name name = JsonTools
														.jsonStringToObject(
																jsonmap,
																Name.class);
												SearchValue searchValue = new SearchValue(
														userid, key, name.getSzh());
												listValues.add(searchValue);
											}
										}
										// A new adapter is created on every reply instead of
										// updating the old one.
										listAdapter = new ListAdapter(
												listValues);
										lv_search.setAdapter(listAdapter);
										// The empty-result label and its lines appear only when
										// the service returns zero maps.
										if (listMaps.size() == 0) {
											tv_showflag
													.setVisibility(View.VISIBLE);
											view_up.setVisibility(View.VISIBLE);
											view_bottom
													.setVisibility(View.VISIBLE);
										} else {
											tv_showflag.setVisibility(View.GONE);
											view_up.setVisibility(View.GONE);
											view_bottom
											.setVisibility(View.GONE);
										}
									}
								} else {
									// A non-"200" code clears the results with an empty adapter. A
									// "200" reply with a null message leaves the previous results
									// as they are.
									List<SearchValue> listValues = new ArrayList<SearchValue>();
									listAdapter = new ListAdapter(
											listValues);
									lv_search.setAdapter(listAdapter);

								}
							}
						} catch (Exception e) {
							myToast.showShort(getResources().getString(
									R.string.datafail));
						}
					}

					@Override
					public void onFailure(String content, String url) {
						super.onFailure(content, url);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pb_searchdetailbar.setVisibility(View.GONE);
					}

				}));
	}

	/**
	 * Binds search hits. Each row shows the name and the part of the code before "_", plus an
	 * add/delete button whose state comes from listSearchValues.
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();
		private List<SearchValue> listValues;

		public ListAdapter(List<SearchValue> listValues) {
			this.listValues = listValues;
		}

		@Override
		public int getCount() {
			return listValues.size();
		}

		@Override
		public Object getItem(int position) {
			return listValues.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Rows are inflated once and then reused through the ViewHolder tag. Every field is
			// therefore reset below, so a reused row keeps nothing from its old item.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_listitem, null);
				holder = new ViewHolder();
				holder.tv_searchname = (TextView) convertView
						.findViewById(R.id.tv_searchname);
				holder.tv_searchcode = (TextView) convertView
						.findViewById(R.id.tv_searchcode);
				holder.layout_add = (LinearLayout) convertView
						.findViewById(R.id.layout_add);
				holder.tv_addstock = (TextView) convertView
						.findViewById(R.id.tv_addstock);
				holder.layout_item = (LinearLayout) convertView
						.findViewById(R.id.layout_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				final SearchValue searchValue = (SearchValue) getItem(position);
				searchValuenew = searchValue;
				holder.tv_searchname.setText(searchValue.getName());
				// For "X_Y", only "X" is shown. A code without "_" is shown whole.
				String[] secucode = searchValue.getCode().split("_");
				holder.tv_searchcode.setText(secucode[0]);
				// A new map is created on each bind and holds only this position. It records
				// whether the row's stock is currently in the user's list, and the click closure
				// below toggles it.
				final Map<Integer, Boolean> mapselect = new HashMap<Integer, Boolean>();
				mapselect.put(position, false);
				holder.tv_addstock
						.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.found_btn_add));
				holder.tv_addstock.setText(ADDSTOCK);
				// The row starts as "add". On the first code match it switches to "delete" and the
				// loop stops, so the label reflects membership anywhere in listSearchValues.
				for (int i = 0; i < listSearchValues.size(); i++) {
					if (listSearchValues.get(i).getCode()
							.equals(searchValue.getCode())) {
						holder.tv_addstock
								.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.found_btn_added));
						holder.tv_addstock.setText(DELESTOCK);
						mapselect.put(position, true);
						break;
					} else {
						mapselect.put(position, false);
						holder.tv_addstock
								.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.found_btn_add));
						holder.tv_addstock.setText(ADDSTOCK);
					}

				}
				final TextView tv_add = holder.tv_addstock;
				holder.layout_add.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// Value is set before any request, because the add/delete methods and the
						// key callbacks read it later.
						Value = (SearchValue) getItem(position);
						// The toggle is applied first. After it, false means the stock was in the
						// list and must be deleted, and true means it must be added.
						mapselect.put(position, !mapselect.get(position));
						if (isloginuser) {
							if (!mapselect.get(position)) {
								String defalutKey = Tools
										.getLoginPKey(mContext);
								// A stored key of "app" means no account key has been fetched yet.
								// In that case the key is requested with the login uid, and
								// getLoginPkey then sends the delete.
								if (!defalutKey.equals("app")) {
									RequestParams params = new RequestParams();
									params.put("uid", defalutKey);
									params.put("code", Value.getCode());
									params.put("opt", "-1");
									MyDelStockAsyncTask(
											Constant.STOCK_UPDATE_SERVICE,
											params, defalutKey);
								} else {
									String uid = Tools
											.getLoginInfoString(mContext);
									RequestParams params = new RequestParams();
									params.put("uid", uid);
									getLoginPkey(Constant.ACCOUNT_PKEY, params, "app",MyDelStockAsyncTask);
								}
								// The label changes right away, without waiting for the server. A
								// failed request leaves the button showing the new state.
								tv_add.setText(ADDSTOCK);
								tv_add.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.found_btn_add));
							} else {
								String defalutKey = Tools
										.getLoginPKey(mContext);
								if (!defalutKey.equals("app")) {
									RequestParams params = new RequestParams();
									params.put("uid", defalutKey);
									params.put("code", Value.getCode());
									params.put("opt", "1");
									MyAddStockAsyncTask(
											Constant.STOCK_UPDATE_SERVICE,
											params, defalutKey);
								} else {
									String uid = Tools
											.getLoginInfoString(mContext);
									RequestParams params = new RequestParams();
									params.put("uid", uid);
									getLoginPkey(Constant.ACCOUNT_PKEY, params, "app",MyAddStockAsyncTask);
								}
								tv_add.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.found_btn_added));
								tv_add.setText(DELESTOCK);
							}
						} else {
							// Guests use the guest key from getDisLoginPKey. When that is still
							// "app", a guest key is fetched from ACCESS_RECORD, with no uid
							// parameter.
							if (!mapselect.get(position)) {
								String defalutKey = Tools
										.getDisLoginPKey(mContext);
								if (!defalutKey.equals("app")) {
									RequestParams params = new RequestParams();
									params.put("uid", defalutKey);
									params.put("code", Value.getCode());
									params.put("opt", "-1");
									MyDelStockAsyncTask(
											Constant.STOCK_UPDATE_SERVICE,
											params, defalutKey);
								} else {
									getNoLoginPkey(Constant.ACCESS_RECORD, "app",MyDelStockAsyncTask);
								}
								tv_add.setText(ADDSTOCK);
								tv_add.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.found_btn_add));

							} else {
								String defalutKey = Tools
										.getDisLoginPKey(mContext);
								if (!defalutKey.equals("app")) {
									RequestParams params = new RequestParams();
									params.put("uid", defalutKey);
									params.put("code", Value.getCode());
									params.put("opt", "1");
									MyAddStockAsyncTask(
											Constant.STOCK_UPDATE_SERVICE,
											params, defalutKey);
								} else {
									getNoLoginPkey(Constant.ACCESS_RECORD,
											"app", MyAddStockAsyncTask);
								}
								tv_add.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.found_btn_added));
								tv_add.setText(DELESTOCK);
							}
						}
					}
				});
				// Opens the detail screen for the tapped hit and records it as recently viewed
				// with the current time. It does not set refreshrecently, so onRestart takes the
				// recent-list branch only after a recent row was opened.
				holder.layout_item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						stockBean = new StockBean(searchValue.getCode(),
								searchValue.getName(), "", "");
						Name name = new Name("", searchValue.getName());
						Intent intent = new Intent(SearchActivity.this,
								IndustyDetailActivity.class);
						intent.putExtra("industry_sort", "1");
						intent.putExtra("flag", true);
						intent.putExtra("industry", stockBean);
						startActivity(intent);
						RecentlyStocksBean info = new RecentlyStocksBean();
						info.setCode(stockBean.getSecu());
						info.setName(name);
						info.setTime(TimeUtils.getCurrentTimes());
						Constant.setRecentlyData(SearchActivity.this, info);

					}
				});

			} catch (Exception e) {
				myToast.showShort(getResources().getString(R.string.datafail));
			}
			return convertView;
		}

	}

	/**
	 * Static holder shared by both adapters. Both inflate search_listitem, so the view ids match.
	 */
	public static class ViewHolder {
		TextView tv_searchname;
		TextView tv_searchcode;
		LinearLayout layout_add;
		TextView tv_addstock;
		LinearLayout layout_item;
	}

	// 自定义textWatcher 监听输入框的变化
	private TextWatcher textWatcher = new TextWatcher() {
		private boolean isnull = true;// 标记，避免反复的刷新界面

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any text change, clearing included, hides the recently viewed section and shows the
			// search results list.
			recently_ll.setVisibility(View.GONE);
			searchhotlistview.setVisibility(View.GONE);
			lv_search.setVisibility(View.VISIBLE);
			// Inputs of two or more characters always search. Before each search the own-stock
			// list is refetched, so add/delete labels match the server.
			if (s.toString().length() > 1) {
				if (!"".equals(loginPhoneNumber)) {
					userid = loginPhoneNumber;
					isloginuser = true;
					showStockList();
				} else {
					userid = uuid;
					isloginuser = false;
					showLocalStockList();
				}
				// The query is saved for searches repeated after a restart.
				selectString = s.toString();
				RequestParams map = new RequestParams();
				map.put("key", s.toString());
				map.put("limit", "10");
				map.put("lang", "szh");
				MySearchInfoAsyncTask(
						"http://m.quotes.example/portalmobile/company/search.json",
						map);
			} else {
				// With fewer than two characters, the search runs only when Tools.isNum rejects
				// the text. A single non-digit character therefore still searches.
				if (!Tools.isNum(s.toString())) {// 输入框只有一个数字时不查询相关个股
					if (!"".equals(loginPhoneNumber)) {
						userid = loginPhoneNumber;
						isloginuser = true;
						showStockList();
					} else {
						userid = uuid;
						isloginuser = false;
						showLocalStockList();
					}
					selectString = s.toString();
					RequestParams map = new RequestParams();
					map.put("key", s.toString());
					map.put("limit", "10");
					map.put("lang", "szh");
					MySearchInfoAsyncTask(
							"http://m.quotes.example/portalmobile/company/search.json",
							map);
				}

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The isnull flag remembers whether the field was empty, so the icons are replaced
			// only when the field changes between empty and non-empty.
			if (TextUtils.isEmpty(s)) {
				if (!isnull) {
					// 如果输入框已经没有内容了，则隐藏显示查询结果的布局
					et_search.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.icon_search),
							null, null, null);
					isnull = true;
					// Clearing the field hides the result area, the empty-result label and its
					// lines.
					layout_show.setVisibility(View.GONE);
					tv_showflag.setVisibility(View.GONE);
					view_up.setVisibility(View.GONE);
					view_bottom.setVisibility(View.GONE);
				}
			} else {
				// 如果原来输入框是空的，后来有输入字符进来时，把输入框后面的叉号显示出来;isnull只是用来记录之前的状态，有则将其设为false,没有输入则为true;作用在于避免反复为输入框设置右部的叉号
				if (isnull) {
					// The clear icon is added as the right-hand drawable, and the touch listener
					// below reacts to taps on it.
					et_search
							.setCompoundDrawablesWithIntrinsicBounds(
									getResources().getDrawable(
											R.drawable.icon_search),
									null,
									getResources().getDrawable(
											R.drawable.icon_cancel_input), null);
					isnull = false;
					layout_show.setVisibility(View.GONE);
				}
			}

		}
	};

	/**
	 * @Description: 输入框右部的图标点击时，清除输入框的内容
	 */
	private OnTouchListener txSearch_OnTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				int curX = (int) event.getX();
				// A release within 20 dp of the right edge counts as a tap on the clear icon, but
				// only while the field has text.
				if (curX > v.getWidth() - Tools.dip2px(getApplication(), 20.0F)
						&& !TextUtils.isEmpty(et_search.getText())) {
					// Setting "" fires the text watcher, which hides the result views.
					et_search.setText("");
					int inType = et_search.getInputType(); // backup the input
															// type
					et_search.setInputType(InputType.TYPE_NULL); // disable soft
																	// input
					et_search.onTouchEvent(event); // call native handler
					// The saved input type is restored, so typing works normally after the
					// keyboard-free touch.
					et_search.setInputType(inType);
					return true;// consume touch event
				}
				break;
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive()) {// 隐藏虚拟键盘
				// Toggling with these flags hides a visible soft keyboard before the screen
				// closes.
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database helper that initView opened.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed here, and it finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 捕获back按键事件
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session is paired here with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// From here on, every own-stock list reply also repeats the keyword search (see
		// MyCompanyScreenAsyncTask onFinish).
		isReStart = true;
		// When a query exists, refreshing the list is enough, because the list reply's onFinish
		// searches selectString again.
		if (selectString != null) {
			if (isloginuser) {
				showStockList();
			} else {
				showLocalStockList();
			}
		} else if ("recently".equals(refreshrecently)) {
			// Only the guest path reloads the recently viewed rows from RecentlyScanDao. The
			// logged-in path refreshes just the own-stock list.
			if (isloginuser) {
				showStockList();
			} else {
				showLocalStockList();
				List<RecentlyStocksBean> listinfos = RecentlyScanDao
						.showStocks();
				if (listinfos != null && listinfos.size() > 0) {
					tv_scan.setVisibility(View.VISIBLE);
					scanline_bottom.setVisibility(View.VISIBLE);
					scanline_top.setVisibility(View.VISIBLE);
				} else {
					tv_scan.setVisibility(View.GONE);
					scanline_bottom.setVisibility(View.GONE);
					scanline_top.setVisibility(View.GONE);
				}
				scanAdapter = new RecentlyScanAdapter(
						listinfos);
				searchhotlistview.setAdapter(scanAdapter);
			}
			// In this branch selectString is null, and the search request is built with that null
			// key.
			RequestParams map = new RequestParams();
			map.put("key", selectString);
			map.put("limit", "10");
			map.put("lang", "szh");
			MySearchInfoAsyncTask(
					"http://m.quotes.example/portalmobile/company/search.json",
					map);
			// The marker is cleared so the next restart does not take this branch again without a
			// new recent-row tap.
			refreshrecently = "";
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancels any visible toast so it does not stay on screen after leaving.
		if (myToast != null) {
			myToast.cancel();
		}
	}

	/**
	 * 此方法说明：获取自选股列表
	 */
	private void showStockList() {
		// Fetches the logged-in user's own-stock list. A stored key other than "app" is sent
		// directly as uid. Otherwise a key is fetched first, tagged so that getLoginPkey then
		// requests the list.
		final String defaultkey = Tools.getLoginPKey(mContext);
		if (!defaultkey.equals("app")) {
			RequestParams params = new RequestParams();
			params.put("uid", defaultkey);
			MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE, params,defaultkey);
		} else {
			String uid = Tools.getLoginInfoString(this);
			RequestParams params = new RequestParams();
			params.put("uid", uid);
			// The uid for the key request comes from Tools.getLoginInfoString, not from the phone
			// number in userid.
			getLoginPkey(Constant.ACCOUNT_PKEY, params, "app",MyCompanyScreenAsyncTask);

		}
	}

	/**
	 * The guest version of getLoginPkey. It takes no request parameters, stores the returned key
	 * with Tools.setDisLoginPKey and dispatches by flagString in the same way. Add and delete
	 * again read Value.
	 */
	private void getNoLoginPkey(String url, final String defaulKey,
			final String flagString) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, new LoadCacheResponseLoginouthandler(this,
				new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							RespObj respObj = JsonTools
									.jsonStringToObject(content, RespObj.class);
							// A null parse result stops with the failure toast before the code
							// check.
							if (respObj == null) {
								myToast.showShort(getResources().getString(
										R.string.datafail));
								return;
							}
							if (respObj.getCode().equals("200")
									&& respObj.getMessage() != null) {
								Tools.setDisLoginPKey(SearchActivity.this,
										respObj.getMessage().toString());
								if (flagString
										.equals(MyDelStockAsyncTask)) {
									RequestParams params = new RequestParams();
									params.put("uid", respObj.getMessage()
											.toString());
									params.put("code", Value.getCode());
									params.put("opt", "-1");
									MyDelStockAsyncTask(
											Constant.STOCK_UPDATE_SERVICE,
											params, respObj.getMessage()
													.toString());
								} else if (flagString
										.equals(MyAddStockAsyncTask)) {
									RequestParams params = new RequestParams();
									params.put("uid", respObj.getMessage()
											.toString());
									params.put("code", Value.getCode());
									params.put("opt", "1");
									MyAddStockAsyncTask(
											Constant.STOCK_UPDATE_SERVICE,
											params, respObj.getMessage()
													.toString());
								} else if (flagString.equals(MyCompanyScreenAsyncTask)) {
									RequestParams params = new RequestParams();
									params.put("uid",respObj.getMessage().toString());
									MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE,params,respObj.getMessage().toString());
								}
							}

						} catch (Exception e) {
							myToast.showShort(getResources().getString(
									R.string.datafail));
						}
					}

					@Override
					public void onFailure(String content, String url) {
						super.onFailure(content, url);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				}));
	}

	/**
	 * Fetches the guest's own-stock list. The request has no parameters, and the guest key reaches
	 * the server only through Tools.setHeader. When the key is still "app", a guest key is fetched
	 * first.
	 */
	private void showLocalStockList() {
		String disLoginPKey = Tools.getDisLoginPKey(mContext);
		if (!disLoginPKey.equals("app")) {
			RequestParams params = new RequestParams();
			MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE, params,disLoginPKey);
		} else {
			getNoLoginPkey(Constant.ACCESS_RECORD, "app",
					MyCompanyScreenAsyncTask);
		}
	}

	/**
	 * Binds recently viewed stocks with the same row layout and the same add/delete toggling as
	 * ListAdapter. Opening a row also marks the screen for a reload on restart.
	 */
	class RecentlyScanAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<RecentlyStocksBean> listRecentlyStocks;

		public RecentlyScanAdapter(List<RecentlyStocksBean> listRecentlyStocks) {
			this.listRecentlyStocks = listRecentlyStocks;

		}

		@Override
		public int getCount() {
			return listRecentlyStocks.size();
		}

		@Override
		public Object getItem(int position) {
			return listRecentlyStocks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				// The inflater is fetched only when a row is first inflated. Reused rows do not
				// need it.
				mInflater = getLayoutInflater();
				convertView = mInflater.inflate(R.layout.search_listitem, null);
				holder = new ViewHolder();
				holder.tv_searchname = (TextView) convertView
						.findViewById(R.id.tv_searchname);
				holder.tv_searchcode = (TextView) convertView
						.findViewById(R.id.tv_searchcode);
				holder.layout_add = (LinearLayout) convertView
						.findViewById(R.id.layout_add);
				holder.tv_addstock = (TextView) convertView
						.findViewById(R.id.tv_addstock);
				holder.layout_item = (LinearLayout) convertView
						.findViewById(R.id.layout_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Map<Integer, Boolean> mapisclick = new HashMap<Integer, Boolean>();
			try {
				final RecentlyStocksBean recentlyStock = (RecentlyStocksBean) getItem(position);
				String name = recentlyStock.getName().getSzh();
				holder.tv_searchname.setText(name);
				String[] codetpye = recentlyStock.getCode().split("_");
				holder.tv_searchcode.setText(codetpye[0]);
				mapisclick.put(position, false);
				final Map<Integer, Boolean> mapselect = new HashMap<Integer, Boolean>();
				mapselect.put(position, false);
				// An empty or null own-stock list shows every recent row as "add".
				if (listSearchValues != null && listSearchValues.size() > 0) {
					for (int i = 0; i < listSearchValues.size(); i++) {
						if (listSearchValues.get(i).getCode()
								.equals(recentlyStock.getCode())) {
							holder.tv_addstock
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.found_btn_added));
							holder.tv_addstock.setText(DELESTOCK);
							mapselect.put(position, true);
							break;
						} else {
							mapselect.put(position, false);
							holder.tv_addstock
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.found_btn_add));
							holder.tv_addstock.setText(ADDSTOCK);
						}
					}
				} else {
					mapselect.put(position, false);
					holder.tv_addstock
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.found_btn_add));
					holder.tv_addstock.setText(ADDSTOCK);
				}
				final TextView tv_add = holder.tv_addstock; // 加入自选股
				holder.layout_add.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						// Recent rows have no SearchValue, so one is built from the item with the
						// current userid for the request callbacks.
						RecentlyStocksBean recentlyStock = (RecentlyStocksBean) getItem(position);
						Value = new SearchValue(userid, recentlyStock.getCode(), recentlyStock.getName().getSzh());
						mapselect.put(position, !mapselect.get(position));
						if (isloginuser) {
							if (!mapselect.get(position)) {
								String defalutKey = Tools
										.getLoginPKey(mContext);
								if (!defalutKey.equals("app")) {
									RequestParams params = new RequestParams();
									params.put("uid", defalutKey);
									params.put("code", Value.getCode());
									params.put("opt", "-1");
									MyDelStockAsyncTask(
											Constant.STOCK_UPDATE_SERVICE,
											params, defalutKey);
								} else {
									String uid = Tools
											.getLoginInfoString(mContext);
									RequestParams params = new RequestParams();
									params.put("uid", uid);
									getLoginPkey(Constant.ACCOUNT_PKEY, params, "app",MyDelStockAsyncTask);
								}
								tv_add.setText(ADDSTOCK);
								tv_add.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.found_btn_add));
							}

							else {
								String defalutKey = Tools
										.getLoginPKey(mContext);
								if (!defalutKey.equals("app")) {
									RequestParams params = new RequestParams();
									params.put("uid", defalutKey);
									params.put("code", Value.getCode());
									params.put("opt", "1");
									MyAddStockAsyncTask(
											Constant.STOCK_UPDATE_SERVICE,
											params, defalutKey);
								} else {
									String uid = Tools
											.getLoginInfoString(mContext);
									RequestParams params = new RequestParams();
									params.put("uid", uid);
									getLoginPkey(Constant.ACCOUNT_PKEY, params, "app",MyAddStockAsyncTask);
								}
								tv_add.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.found_btn_added));
								tv_add.setText(DELESTOCK);
							}
						} else {
							if (!mapselect.get(position)) {
								String defalutKey = Tools
										.getDisLoginPKey(mContext);
								if (!defalutKey.equals("app")) {
									RequestParams params = new RequestParams();
									params.put("uid", defalutKey);
									params.put("code", Value.getCode());
									params.put("opt", "-1");
									MyDelStockAsyncTask(
											Constant.STOCK_UPDATE_SERVICE,
											params, defalutKey);
								} else {
									getNoLoginPkey(Constant.ACCESS_RECORD, "app",MyDelStockAsyncTask);
								}
								tv_add.setText(ADDSTOCK);
								tv_add.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.found_btn_add));
							} else {
								String defalutKey = Tools
										.getDisLoginPKey(mContext);
								if (!defalutKey.equals("app")) {
									RequestParams params = new RequestParams();
									params.put("uid", defalutKey);
									params.put("code", Value.getCode());
									params.put("opt", "1");
									MyAddStockAsyncTask(
											Constant.STOCK_UPDATE_SERVICE,
											params, defalutKey);
								} else {
									getNoLoginPkey(Constant.ACCESS_RECORD,"app", MyAddStockAsyncTask);
								}
								tv_add.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.found_btn_added));
								tv_add.setText(DELESTOCK);
							}
						}
					}
				});
				holder.layout_item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String secode = recentlyStock.getCode();
						String stockname = recentlyStock.getName().getSzh();
						stockBean = new StockBean(secode, stockname, "", "");
						Name name = new Name("", recentlyStock.getName()
								.getSzh());
						Intent intent = new Intent(SearchActivity.this,
								IndustyDetailActivity.class);
						intent.putExtra("industry_sort", "1");
						intent.putExtra("flag", true);
						intent.putExtra("industry", stockBean);
						startActivity(intent);
						// Marks the screen so that onRestart reloads the lists after the detail
						// screen closes.
						refreshrecently = "recently";
						RecentlyStocksBean info = new RecentlyStocksBean();
						info.setCode(stockBean.getSecu());
						info.setName(name);
						info.setTime(TimeUtils.getCurrentTimes());
						Constant.setRecentlyData(SearchActivity.this, info);

					}
				});

			} catch (Exception e) {

			}
			// An item with a null name or code lands in the empty catch above. The row is then
			// returned partly bound, and no toast is shown.
			return convertView;
		}

	}

}
