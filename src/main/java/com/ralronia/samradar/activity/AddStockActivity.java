/*
 * Lets a user pick stocks for one named combination and stores the picks as rows of the local
 * createcombination table. The combination name arrives in the "name" intent extra. On create, a
 * logged-in user's existing rows are loaded into createcombiantaionresultsqls, and the user's
 * stock list and recently viewed stocks are fetched; typing in the search box swaps those lists
 * for live search results. Tapping a row's button either starts a status request whose reply
 * inserts a row marked "add", or deletes or confirms rows. Finish marks every row of the
 * combination "done", while leaving through Back and choosing to discard deletes only rows still
 * marked "add".
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.Combstatus;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.Createcombiantaionresultsql;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.RecentlyStocksBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AddStockActivity extends Activity implements OnClickListener {
	TextView tv_back;
	EditText et_search;
	MyListView myselflistview;
	MyListView searchlistview;
	TextView tv_titlename;
	private ListStockUpAdapter listStockUpAdapter;
	private ProgressBar pb_stocknamelist;
	private View viewtop;
	private View viewbottom;
	private TextView tv_show;
	private TextView tv_finish;
	private Context context;
	private MyToast myToast;
	/**
	 * Opened in initView on "mystock.db3" and closed in onDestroy; every read and write of
	 * createcombination in this screen goes through it.
	 */
	private MyDatabaseHelper dbHelper;
	/**
	 * Combination name from the launching intent; together with userid it scopes every query,
	 * insert, update and delete on createcombination.
	 */
	private String intentname;

	String loginPhoneNumber;
	String uuid;
	/**
	 * The phone number saved under "isLoginIn" when someone is logged in, otherwise the
	 * application's uuid, so a guest's rows are keyed by uuid.
	 */
	String userid;
	/**
	 * Set in onCreate; only when true does a tap in ListStockUpAdapter record the stock as
	 * recently viewed.
	 */
	boolean isloginuser = false;
	private MyApplication myApplicationData;
	/**
	 * The user's stock list from the server; afterTextChanged reads its size to decide whether to
	 * show the list section again when the search box is emptied.
	 */
	private List<CompanyRtdata> listCompanyRtdatas = new ArrayList<CompanyRtdata>();
	/**
	 * Local copy of this combination's rows. It decides which rows show as added, gives the count
	 * checked against COUNT, and is reloaded from the database after each insert or delete.
	 */
	private List<Createcombiantaionresultsql> createcombiantaionresultsqls = new ArrayList<Createcombiantaionresultsql>();
	private List<Combstatus> listCombstatus = new ArrayList<Combstatus>();
	/**
	 * Stock waiting for its status reply. A row tap sets it right before MyGetStatusAsyncTask,
	 * which copies it at call time so the insert uses the stock that started that request.
	 */
	private CompanyRtdata selectCompanyRtdata = new CompanyRtdata();
	/**
	 * Adding is allowed while the loaded row count is at most 19: with 19 rows a 20th can still be
	 * added, and with 20 rows the limit dialog appears instead.
	 */
	private final int COUNT = 19;
	private MyListView hotlistview;
	private TextView tv_scan;
	/**
	 * Incremented by each search request; a reply is applied only if its own number is still the
	 * latest.
	 */
	private int searchSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addstock_layout);
		context = this;
		// initView must run before the login branch, because that branch uses dbHelper and
		// showStockList updates views.
		initView();
		intentname = getIntent().getStringExtra("name");

		myApplicationData = ((MyApplication) getApplication());
		uuid = myApplicationData.getUuid();
		SharedPreferences first_login = getSharedPreferences("first_login", Activity.MODE_PRIVATE);
		// 取出
		loginPhoneNumber = first_login.getString("isLoginIn", "");
		// An empty "isLoginIn" value means no logged-in user.
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			Cursor cursor = null;
			try {
				// Rows from earlier sessions and from this one are both loaded, so stocks already
				// in the combination start out marked as added; on an exception the list keeps its
				// empty initial value.
				cursor = dbHelper.getReadableDatabase()
						.rawQuery("select * from createcombination where userid = ? and combinationname = ?", new String[] { userid, intentname });
				createcombiantaionresultsqls = Tools.converCursorTocreatecombination(cursor);
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			isloginuser = true;
			// Only logged-in users fetch their stock list and recent stocks; guests start with
			// just the search box.
			showStockList();
		} else {
			userid = uuid;
			isloginuser = false;
		}
		PushAgent.getInstance(this).onAppStart();
	}

	private void initView() {
		myToast = new MyToast(this);
		dbHelper = new MyDatabaseHelper(this, "mystock.db3", 1);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(textWatcher);
		et_search.setOnTouchListener(txSearch_OnTouch);
		myselflistview = (MyListView) findViewById(R.id.myselflistview);
		myselflistview.setDivider(null);
		searchlistview = (MyListView) findViewById(R.id.searchlistview);
		searchlistview.setDivider(null);
		tv_titlename = (TextView) findViewById(R.id.tv_titlename);
		tv_titlename.setFocusable(true);
		tv_titlename.setFocusableInTouchMode(true);
		// Giving the title focus keeps the search box from holding focus when the screen opens.
		tv_titlename.requestFocus();

		pb_stocknamelist = (ProgressBar) findViewById(R.id.pb_stocknamelist);
		viewtop = findViewById(R.id.view_top);
		viewbottom = findViewById(R.id.view_bottom);

		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);

		hotlistview = (MyListView) findViewById(R.id.hotlistview);
		hotlistview.setDivider(null);
		tv_scan = (TextView) findViewById(R.id.tv_scan);
	}

	/**
	 * Passed to getLoginPkey as a flag; when it matches there, the stock list request is sent once
	 * the key arrives.
	 */
	private String MyCompanyScreenAsyncTask = "MyCompanyScreenAsyncTask";

	/**
	 * Sends the stock list request with defaulKey set as the header, then fills myselflistview and
	 * hotlistview from the reply. The progress bar is shown in onStart and hidden in onFinish.
	 * Empty-string replies are ignored, and any exception while parsing or binding is swallowed.
	 */
	private void MyCompanyScreenAsyncTask(String url, RequestParams params, String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				pb_stocknamelist.setVisibility(View.VISIBLE);
			};

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					if (!"".equals(content)) {
						RespObj strJosnObj = JsonTools.jsonStringToObject(content, RespObj.class);
						// On code "200" with a message, the message is reserialized and read as a
						// list of CompanyRtdata; the list section and its label show only when
						// that list has items.
						if (strJosnObj.getCode().equals("200") && strJosnObj.getMessage() != null) {
							String STOCKLIST = JsonTools.objectToJsonString(strJosnObj.getMessage());
							Gson gson = new Gson();
							listCompanyRtdatas = gson.fromJson(STOCKLIST, new TypeToken<List<CompanyRtdata>>() {
							}.getType());
							if (listCompanyRtdatas != null && listCompanyRtdatas.size() > 0) {
								viewbottom.setVisibility(View.VISIBLE);
								tv_show.setVisibility(View.VISIBLE);
								listStockUpAdapter = new ListStockUpAdapter(listCompanyRtdatas);
								myselflistview.setAdapter(listStockUpAdapter);
							} else {
								viewbottom.setVisibility(View.GONE);
								tv_show.setVisibility(View.GONE);
							}
							// The recently viewed list comes from Constant.getSetData, given the
							// stock list; its label shows only when the result is non-null and has
							// items.
							LinkedList<RecentlyStocksBean> listinfos = Constant.getSetData(AddStockActivity.this, listCompanyRtdatas);
							if (listinfos != null && listinfos.size() > 0) {
								tv_scan.setVisibility(View.VISIBLE);
							} else {
								tv_scan.setVisibility(View.GONE);
							}
							RecentlyScanAdapter scanAdapter = new RecentlyScanAdapter(listinfos);
							hotlistview.setAdapter(scanAdapter);
						} else {
							// With any other code the recent list is still built, from whatever
							// listCompanyRtdatas held before this reply.
							LinkedList<RecentlyStocksBean> listinfos = Constant.getSetData(AddStockActivity.this, listCompanyRtdatas);
							if (listinfos != null && listinfos.size() > 0) {
								tv_scan.setVisibility(View.VISIBLE);
							} else {
								tv_scan.setVisibility(View.GONE);
							}
							RecentlyScanAdapter scanAdapter = new RecentlyScanAdapter(listinfos);
							hotlistview.setAdapter(scanAdapter);
						}
					}
				} catch (Exception e) {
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
			};

		}));
	}

	/**
	 * Watches the search box: every text change sends a search, and afterTextChanged swaps between
	 * the search results and the default lists.
	 */
	private android.text.TextWatcher textWatcher = new android.text.TextWatcher() {
		// True while the box is empty; the swap code runs only when emptiness changes, not on
		// every keystroke.
		private boolean isnull = true;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each change, including clearing to empty, sends a request with the whole current
			// text as key and a limit of 10.
			RequestParams params = new RequestParams();
			params.put("key", s.toString());
			params.put("limit", "10");
			params.put("lang", "szh");
			MySearchInfoAsyncTask("http://m.stockapi.example/portalmobile/company/search.json", params);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s)) {// 如果搜索框里的内容为空,则右边的X去掉
				if (!isnull) {
					et_search.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_search), null, null, null);// 去掉删除图标
					isnull = true;
					viewtop.setVisibility(View.VISIBLE);
					// The list section comes back only if the stock list has items, matching what
					// MyCompanyScreenAsyncTask set.
					if (listCompanyRtdatas != null && listCompanyRtdatas.size() > 0) {
						viewbottom.setVisibility(View.VISIBLE);
						tv_show.setVisibility(View.VISIBLE);
					} else {
						viewbottom.setVisibility(View.GONE);
						tv_show.setVisibility(View.GONE);
					}
					searchlistview.setVisibility(View.GONE);
					myselflistview.setVisibility(View.VISIBLE);
					// Rebinding refreshes the added marks from createcombiantaionresultsqls, which
					// may have changed while search results were shown.
					if (listStockUpAdapter != null) {
						listStockUpAdapter.notifyDataSetChanged();
					}
				}
			} else {
				if (isnull) {
					// Showing the cancel icon on the right gives txSearch_OnTouch a visible target
					// for clearing.
					et_search.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_search), null, getResources().getDrawable(R.drawable.icon_cancel_input), null);
					isnull = false;
					viewtop.setVisibility(View.GONE);
					viewbottom.setVisibility(View.GONE);
					tv_show.setVisibility(View.GONE);
					searchlistview.setVisibility(View.VISIBLE);
					myselflistview.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Sends one search and shows its reply in searchlistview. The seq captured here against
	 * searchSeq drops stale replies: typing "a" then "ab" sends seq 1 and 2, and a late reply for
	 * seq 1 finds searchSeq at 2 and is not shown.
	 */
	private void MySearchInfoAsyncTask(String url, RequestParams params) {
		final int seq = ++searchSeq;
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				pb_stocknamelist.setVisibility(View.VISIBLE);
			};

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					if (!"".equals(content)) {
						RespObj strJosnObj = JsonTools.jsonStringToObject(content, RespObj.class);
						if (strJosnObj.getCode().equals("200") && strJosnObj.getMessage() != null) {
							String LIST = JsonTools.objectToJsonString(strJosnObj.getMessage());
							// The message is a list of maps. Each map key becomes a CompanyRtdata
							// code with its Name value, and the other fields are blank or null, so
							// one map with two keys yields two rows.
							List<Map> listmap = JsonTools.jsonStringToList(LIST, Map.class);
							List<CompanyRtdata> listdata = new ArrayList<CompanyRtdata>();
							for (int i = 0; i < listmap.size(); i++) {
								String jsonmapstr = JsonTools.objectToJsonString(listmap.get(i));
								Map<String, Name> maplist = JsonTools.jsonStringToMapObject(jsonmapstr, Name.class);
								for (String key : maplist.keySet()) {
									String jsonmap = JsonTools.objectToJsonString(maplist.get(key));
									Name first = JsonTools.jsonStringToObject(jsonmap, Name.class);
									CompanyRtdata searchValue = new CompanyRtdata(key, first, "", "", null, null);
									listdata.add(searchValue);
								}
							}
							// An empty result leaves the previous adapter in place.
							if (seq == searchSeq && listdata != null && listdata.size() > 0) {
								searchlistview.setAdapter(new ListStockUpAdapter(listdata));
							}
						}
					}
				} catch (Exception e) {
					// Any parse failure shows the data failure toast.
					myToast.showShort(getResources().getString(R.string.datafail));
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
			};
		}));
	}

	/**
	 * A touch released near the right edge clears the box when it has text, standing in for a tap
	 * on the cancel icon.
	 */
	private View.OnTouchListener txSearch_OnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean flag = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				int curX = (int) event.getX();
				// 这里的20是代表Drawable右边的边缘距离
				if (curX > v.getWidth() - Tools.dip2px(AddStockActivity.this.getApplication(), 20.0F) && !TextUtils.isEmpty(et_search.getText())) {
					et_search.setText("");
					// 下面这段代码是在删除输入框内容后，将光标移动到最左侧
					int cacheInputType = et_search.getInputType();// 备份输入框
					et_search.setInputType(InputType.TYPE_NULL);// 设为不可输入任何字符
					et_search.onTouchEvent(event);// 将事件传给输入框，因为可能会触发键盘弹出事件
					et_search.setInputType(cacheInputType);// 恢复输入法
					// Returning true consumes the release, so it is not handled again as an
					// ordinary tap.
					flag = true;
				}
				break;
			}
			return flag;
		}
	};

	/**
	 * Both buttons leave the screen. Back asks first: "放弃" deletes the rows still marked "add",
	 * undoing this session's additions, and "不放弃" only closes the dialog. Finish marks every row
	 * of the combination "done", so a later discard keeps them.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			iphoneDialogBuilder idb = new iphoneDialogBuilder(this);
			idb.setTitle("温馨提示");
			idb.setMessage(getResources().getString(R.string.screen_create_combination_stock_dialog_cancel));
			idb.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dbHelper.getReadableDatabase().delete("createcombination", "userid=? and combinationname=? and remark=?", new String[] { userid, intentname, "add" });
					finish();
				}
			});

			idb.setNegativeButton("不放弃", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			idb.show();
			break;
		case R.id.tv_finish:
			ContentValues contentValues = new ContentValues();
			contentValues.put("remark", "done");
			String whereClause = "userid=? and combinationname=?";
			String[] whereArgs = new String[] { userid, intentname };
			dbHelper.getReadableDatabase().update("createcombination", contentValues, whereClause, whereArgs);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Shows the same discard dialog as the back button, so the hardware Back key cannot leave
		// without that choice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			iphoneDialogBuilder idb = new iphoneDialogBuilder(this);
			idb.setTitle("温馨提示");
			idb.setMessage(getResources().getString(R.string.screen_create_combination_stock_dialog_cancel));
			idb.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dbHelper.getReadableDatabase().delete("createcombination", "userid=? and combinationname=? and remark=?", new String[] { userid, intentname, "add" });
					finish();
				}
			});

			idb.setNegativeButton("不放弃", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			idb.show();
			// Back opens the discard dialog instead of closing the screen. Other keys get the
			// default handling.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shared by both adapters; each row layout provides the same four view ids.
	 */
	public static class ViewHolder {
		TextView tv_stockname;
		TextView tv_stockcode;
		TextView tv_stockratio;
		LinearLayout layout_click;
	}

	/**
	 * Binds CompanyRtdata rows for both the user's stock list and search results. Each row shows
	 * whether its code is in createcombiantaionresultsqls and toggles it on tap.
	 */
	class ListStockUpAdapter extends BaseAdapter {
		private List<CompanyRtdata> listCompanyRtdatas;
		private LayoutInflater mInflater;

		public ListStockUpAdapter(List<CompanyRtdata> listCompanyRtdatas) {
			this.listCompanyRtdatas = listCompanyRtdatas;
		}

		@Override
		public int getCount() {
			return listCompanyRtdatas.size();
		}

		@Override
		public Object getItem(int position) {
			return listCompanyRtdatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				mInflater = getLayoutInflater();
				convertView = mInflater.inflate(R.layout.addstocklist_item, null);
				holder = new ViewHolder();
				holder.tv_stockname = (TextView) convertView.findViewById(R.id.tv_stockname);
				holder.tv_stockcode = (TextView) convertView.findViewById(R.id.tv_stockcode);
				holder.tv_stockratio = (TextView) convertView.findViewById(R.id.tv_stockratio);
				holder.layout_click = (LinearLayout) convertView.findViewById(R.id.layout_click);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both maps are created anew for each getView call and hold only this position, so
			// they act as two flags owned by the click listener below. mapselect tracks whether
			// the row shows as added; mapisclick tracks whether it may be removed directly because
			// its row is marked "add".
			final Map<Integer, Boolean> mapselect = new HashMap<Integer, Boolean>();
			final Map<Integer, Boolean> mapisclick = new HashMap<Integer, Boolean>();
			try {
				final CompanyRtdata companyRtdata = (CompanyRtdata) getItem(position);
				holder.tv_stockname.setText(companyRtdata.getName().getSzh());
				// Only the part before the first underscore is shown; a code without one is shown
				// whole.
				holder.tv_stockcode.setText(companyRtdata.getCode().split("_")[0]);
				mapisclick.put(position, false);
				mapselect.put(position, false);
				// The first matching row decides. A match marked "done" shows as added but cannot
				// be removed directly.
				for (int i = 0; i < createcombiantaionresultsqls.size(); i++) {
					if (companyRtdata.getCode().equals(createcombiantaionresultsqls.get(i).getStockcode())) {
						mapselect.put(position, true);
						if (createcombiantaionresultsqls.get(i).getRemark().equals("add")) {
							mapisclick.put(position, true);
						}
						break;
					}
				}
				if (mapselect.get(position)) {
					holder.tv_stockratio.setBackgroundDrawable(getResources().getDrawable(R.drawable.found_btn_added));
					holder.tv_stockratio.setText("");
				} else {
					holder.tv_stockratio.setBackgroundDrawable(getResources().getDrawable(R.drawable.found_btn_add));
					holder.tv_stockratio.setText("添加");
				}
				final TextView textView = holder.tv_stockratio;
				holder.layout_click.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The flag is toggled first, so true now means a request to add and false
						// a request to remove.
						mapselect.put(position, !mapselect.get(position));
						if (mapselect.get(position)) {
							if (createcombiantaionresultsqls.size() <= COUNT) {
								Cursor cursor = null;
								try {
									cursor = dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ? and stockcode=?", new String[] { userid, intentname, companyRtdata.getCode() });
									// Only a stock with no row yet starts the status request. The
									// row itself is inserted later by MyGetStatusAsyncTask, but
									// the button turns to added right away.
									if (cursor.getCount() == 0) {
										selectCompanyRtdata = companyRtdata;
										RequestParams params = new RequestParams();
										params.put("code", companyRtdata.getCode());
										MyGetStatusAsyncTask("http://m.stockapi.example/portalmobile/company/comb/status", params);
										mapisclick.put(position, true);
										textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.found_btn_added));
										textView.setText("");
									}
									// For logged-in users the tapped stock is saved as recently
									// viewed with the current time, whether or not it was already
									// in the combination.
									if (isloginuser) {
										RecentlyStocksBean info = new RecentlyStocksBean();
										info.setCode(companyRtdata.getCode());
										info.setName(companyRtdata.getName());
										info.setTime(TimeUtils.getCurrentTimes());
										Constant.setRecentlyData(AddStockActivity.this, info);
									}
								} catch (Exception e) {

								} finally {
									if (cursor != null) {
										cursor.close();
									}
								}
							} else {
								// Over the limit, the flag is reset so the row stays not added,
								// and a dialog is shown.
								mapselect.put(position, false);
								iphoneDialogBuilder idb = new iphoneDialogBuilder(AddStockActivity.this);
								idb.setTitle("温馨提示");
								idb.setMessage(getResources().getString(R.string.cannot_over_twenty));
								idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								});
								idb.show();
							}
						} else {
							// A row marked "add" is deleted at once, and the local list is
							// reloaded so counts and marks stay current.
							if (mapisclick.get(position)) {
								textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.found_btn_add));
								textView.setText("添加");
								dbHelper.getReadableDatabase().delete("createcombination", "userid=? and combinationname=? and stockcode=?", new String[] { userid, intentname, companyRtdata.getCode() });
								Cursor cursor = null;
								try {
									cursor = dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?", new String[] { userid, intentname });
									createcombiantaionresultsqls = Tools.converCursorTocreatecombination(cursor);
								} catch (Exception e) {

								} finally {
									if (cursor != null) {
										cursor.close();
									}
								}
							} else {
								// A row already marked "done" is not deleted here; confirming the
								// dialog marks all rows "done" and closes the screen.
								iphoneDialogBuilder idb = new iphoneDialogBuilder(AddStockActivity.this);
								idb.setTitle("温馨提示");
								idb.setMessage(getResources().getString(R.string.screen_create_combination_stock_delete));
								idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										ContentValues contentValues = new ContentValues();
										contentValues.put("remark", "done");
										String whereClause = "userid=? and combinationname=?";
										String[] whereArgs = new String[] { userid, intentname };
										dbHelper.getReadableDatabase().update("createcombination", contentValues, whereClause, whereArgs);
										finish();
									}
								});
								idb.show();
							}
						}
					}
				});

			} catch (Exception e) {
			}
			return convertView;
		}
	}

	/**
	 * Fetches the status of one stock and inserts it into the combination. The value in target is
	 * copied from selectCompanyRtdata when the request is sent. It is put back before the insert,
	 * so a later tap that changed the field does not change which stock this reply stores.
	 */
	private void MyGetStatusAsyncTask(String url, RequestParams params) {
		final CompanyRtdata target = selectCompanyRtdata;
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			};

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					if (!"".equals(content)) {
						RespObj strJosnObj = JsonTools.jsonStringToObject(content, RespObj.class);
						// Non-200 codes, empty content or a null message end here without an
						// insert; parse errors show the data failure toast first.
						if (strJosnObj.getCode().equals("200") && strJosnObj.getMessage() != null) {
							String STATUSLIST = JsonTools.objectToJsonString(strJosnObj.getMessage());
							Gson gson = new Gson();
							listCombstatus = gson.fromJson(STATUSLIST, new TypeToken<List<Combstatus>>() {
							}.getType());
						} else {
							return;
						}
					} else {
						return;
					}
				} catch (Exception e) {
					myToast.showShort(getResources().getString(R.string.datafail));
					return;
				}
				Cursor cursor = null;
				try {
					selectCompanyRtdata = target;
					cursor = dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ? and stockcode=?", new String[] { userid, intentname, selectCompanyRtdata.getCode() });
					// Checks again for an existing row, since the same stock may have been stored
					// after this request was sent.
					if (cursor.getCount() == 0) {
						// The stat of the first status entry sets the stored state: null gives
						// "normal", 0 "stop", 1 "up", and anything else "down". Each row starts
						// with remark "add" and three "0.00" values. An empty status list inserts
						// nothing.
						if (listCombstatus != null && listCombstatus.size() > 0) {
							if (listCombstatus.get(0).getStat() == null) {
								dbHelper.getReadableDatabase().execSQL(
										"insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",
										new String[] { userid, intentname, selectCompanyRtdata.getName().getSzh(), selectCompanyRtdata.getCode(), "add", "normal", "0.00", "0.00", "0.00" });
							} else {
								if (listCombstatus.get(0).getStat() == 0) {
									dbHelper.getReadableDatabase().execSQL(
											"insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",
											new String[] { userid, intentname, selectCompanyRtdata.getName().getSzh(), selectCompanyRtdata.getCode(), "add", "stop", "0.00", "0.00", "0.00" });
								} else if (listCombstatus.get(0).getStat() == 1) {
									dbHelper.getReadableDatabase().execSQL(
											"insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",
											new String[] { userid, intentname, selectCompanyRtdata.getName().getSzh(), selectCompanyRtdata.getCode(), "add", "up", "0.00", "0.00", "0.00" });
								} else {
									dbHelper.getReadableDatabase().execSQL(
											"insert into createcombination values(null,?,?,?,?,?,?,?,?,?)",
											new String[] { userid, intentname, selectCompanyRtdata.getName().getSzh(), selectCompanyRtdata.getCode(), "add", "down", "0.00", "0.00", "0.00" });
								}
							}
							Cursor cursor01 = null;
							try {
								// Reloading after the insert lets the limit check and the added
								// marks count the new row.
								cursor01 = dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?", new String[] { userid, intentname });
								createcombiantaionresultsqls = Tools.converCursorTocreatecombination(cursor01);
							} catch (Exception e) {

							} finally {
								if (cursor01 != null) {
									cursor01.close();
								}
							}
						}
					}
				} catch (Exception e) {

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			};

			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			};
		}));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			// Closes the helper opened in initView, after which no query in this screen may run.
			dbHelper.close();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Track Activity
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPause(this);
		if (myToast != null) {
			myToast.cancel();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * A stored login key other than "app" is used directly as uid and header. "app" means no key
	 * yet, so one is first requested with the saved login info, and the stock list request follows
	 * in getLoginPkey's reply.
	 */
	private void showStockList() {
		String LoginPkey = Tools.getLoginPKey(context);
		if (!LoginPkey.equals("app")) {
			RequestParams params = new RequestParams();
			params.put("uid", LoginPkey);
			MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE, params, LoginPkey);
		} else {
			String uid = Tools.getLoginInfoString(AddStockActivity.this);
			RequestParams params_login = new RequestParams();
			params_login.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, params_login, "app", MyCompanyScreenAsyncTask);
		}
	}

	/**
	 * Requests a login key with defaultkey as header. On code "200" with a message, the message
	 * text is saved through Tools.setLoginPKey. When flagString matches MyCompanyScreenAsyncTask,
	 * the key is then used as uid and header for the stock list request. Failures and exceptions
	 * leave the list unloaded.
	 */
	private void getLoginPkey(String url, RequestParams params, String defaultkey, final String flagString) {
		Tools.setHeader(defaultkey);
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(AddStockActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			};

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					RespObj strJsonObj = JsonTools.jsonStringToObject(content, RespObj.class);
					if (strJsonObj != null && strJsonObj.getCode().equals("200") && strJsonObj.getMessage() != null) {
						Tools.setLoginPKey(context, strJsonObj.getMessage().toString());
						if (flagString.equals(MyCompanyScreenAsyncTask)) {
							RequestParams params = new RequestParams();
							params.put("uid", strJsonObj.getMessage().toString());
							MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE, params, strJsonObj.getMessage().toString());
						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(String statusCode, String content) {
				super.onFailure(statusCode, content);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			};
		}));
	}

	/**
	 * Binds recently viewed stocks in hotlistview with the same add and remove rules as
	 * ListStockUpAdapter, except that a tap does not record the stock as recently viewed again.
	 */
	class RecentlyScanAdapter extends BaseAdapter {
		private List<RecentlyStocksBean> listRecentlyStocks;
		private LayoutInflater mInflater;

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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				mInflater = getLayoutInflater();
				convertView = mInflater.inflate(R.layout.item_recently_scan_stocks, null);
				holder = new ViewHolder();
				holder.tv_stockname = (TextView) convertView.findViewById(R.id.tv_stockname);
				holder.tv_stockcode = (TextView) convertView.findViewById(R.id.tv_stockcode);
				holder.tv_stockratio = (TextView) convertView.findViewById(R.id.tv_stockratio);
				holder.layout_click = (LinearLayout) convertView.findViewById(R.id.layout_click);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Map<Integer, Boolean> mapselect = new HashMap<Integer, Boolean>();
			final Map<Integer, Boolean> mapisclick = new HashMap<Integer, Boolean>();
			try {
				final RecentlyStocksBean recentlyStock = (RecentlyStocksBean) getItem(position);
				holder.tv_stockname.setText(recentlyStock.getName().getSzh());
				holder.tv_stockcode.setText(recentlyStock.getCode().split("_")[0]);
				mapisclick.put(position, false);
				mapselect.put(position, false);
				for (int i = 0; i < createcombiantaionresultsqls.size(); i++) {
					if (recentlyStock.getCode().equals(createcombiantaionresultsqls.get(i).getStockcode())) {
						mapselect.put(position, true);
						if (createcombiantaionresultsqls.get(i).getRemark().equals("add")) {
							mapisclick.put(position, true);
						}
						break;
					}
				}
				if (mapselect.get(position)) {
					holder.tv_stockratio.setBackgroundDrawable(getResources().getDrawable(R.drawable.found_btn_added));
					holder.tv_stockratio.setText("");
				} else {
					holder.tv_stockratio.setBackgroundDrawable(getResources().getDrawable(R.drawable.found_btn_add));
					holder.tv_stockratio.setText("添加");
				}
				final TextView textView = holder.tv_stockratio;
				holder.layout_click.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mapselect.put(position, !mapselect.get(position));
						if (mapselect.get(position)) {
							if (createcombiantaionresultsqls.size() <= COUNT) {
								Cursor cursor = null;
								try {
									cursor = dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ? and stockcode=?", new String[] { userid, intentname, recentlyStock.getCode() });
									if (cursor.getCount() == 0) {
										// Recent items carry only a code and a name, so a fresh
										// CompanyRtdata is built with those two; they are the only
										// fields MyGetStatusAsyncTask reads.
										selectCompanyRtdata = new CompanyRtdata();
										selectCompanyRtdata.setCode(recentlyStock.getCode());
										selectCompanyRtdata.setName(recentlyStock.getName());
										RequestParams params = new RequestParams();
										params.put("code", recentlyStock.getCode());
										MyGetStatusAsyncTask("http://m.stockapi.example/portalmobile/company/comb/status", params);
										mapisclick.put(position, true);
										textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.found_btn_added));
										textView.setText("");
									}
								} catch (Exception e) {

								} finally {
									if (cursor != null) {
										cursor.close();
									}
								}
							} else {
								mapselect.put(position, false);
								iphoneDialogBuilder idb = new iphoneDialogBuilder(AddStockActivity.this);
								idb.setTitle("温馨提示");
								idb.setMessage(getResources().getString(R.string.cannot_over_twenty));
								idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								});
								idb.show();
							}
						} else {
							if (mapisclick.get(position)) {
								textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.found_btn_add));
								textView.setText("添加");
								dbHelper.getReadableDatabase().delete("createcombination", "userid=? and combinationname=? and stockcode=?", new String[] { userid, intentname, recentlyStock.getCode() });
								Cursor cursor = null;
								try {
									cursor = dbHelper.getReadableDatabase().rawQuery("select * from createcombination where userid = ? and combinationname = ?", new String[] { userid, intentname });
									createcombiantaionresultsqls = Tools.converCursorTocreatecombination(cursor);
								} catch (Exception e) {

								} finally {
									if (cursor != null) {
										cursor.close();
									}
								}
							} else {
								iphoneDialogBuilder idb = new iphoneDialogBuilder(AddStockActivity.this);
								idb.setTitle("温馨提示");
								idb.setMessage(getResources().getString(R.string.screen_create_combination_stock_delete));
								idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										ContentValues contentValues = new ContentValues();
										contentValues.put("remark", "done");
										String whereClause = "userid=? and combinationname=?";
										String[] whereArgs = new String[] { userid, intentname };
										dbHelper.getReadableDatabase().update("createcombination", contentValues, whereClause, whereArgs);
										finish();
									}
								});
								idb.show();
							}
						}
					}
				});

			} catch (Exception e) {
			}
			return convertView;
		}
	}
}
