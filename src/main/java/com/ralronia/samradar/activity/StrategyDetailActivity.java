/*
 * Shows one strategy's detail screen: a header with name, cumulative return, creation date and
 * factor tags, then recommendation cards, each a nested list of stocks with an add or remove
 * button. A logged-in user is identified by the phone number stored in preferences, and follow and
 * stock changes go to the server through AsyncTasks whose handlers then update the local
 * sortselectstock row. A guest is identified by the application uuid, and changes go straight to
 * the SQLite tables selectstrategy, selectstock and sortselectstock. listSearchValues holds the
 * saved stock codes that choose each row's label. The detail request shows two cards first, and
 * bt_more appends the rest.
 */
package com.ralronia.samradar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.HttpGetUtils;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.PlanBean;
import com.ralronia.samradar.javaBean.PlansBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.SearchValue;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.javaBean.StragegyDetailBean;
import com.ralronia.samradar.javaBean.StrategyObtain;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on the back area, bt_care, bt_more and iv_strategy. Clicks on stock rows use
 * anonymous listeners inside NestedAdapter instead.
 */
public class StrategyDetailActivity extends Activity implements
		OnClickListener {

	private MyApplication myApplicationData;
	private ImageView iv_strategy;
	/**
	 * Plan whose row was tapped most recently. Only the row click listeners write it. The stock
	 * add and delete tasks read their own copy taken at construction, so this field must be set
	 * before such a task is created.
	 */
	PlanBean Value;

	MyListView lv_detailstrategy;
	StockBean stockBean;
	ProgressBar pb_detailbarshow;
	ImageView iv_strategytailback;
	/**
	 * Query parameters for the detail request, holding the strategy id under the key "id".
	 * onRestart reuses it unchanged.
	 */
	Map<String, String> idmap;
	TextView tv_detailstrategyname, tv_cumre, tv_crt;
	/**
	 * Follow state in inverted form: true while the strategy is not followed, false once it is.
	 * onCreate, the collect task handlers and the guest branch of onClick keep it in step with
	 * bt_care's label and iv_strategy's selection.
	 */
	boolean isClick = true;
	Map<Integer, Boolean> mapselect;
	LinearLayout strategy_listinfos_ll, layout_nested;
	Button bt_care, bt_more;
	MyDatabaseHelper dbHelper;
	/**
	 * Set once in onCreate. It decides whether follow and stock changes are sent to the server or
	 * only written to the local database.
	 */
	boolean isloginuser = false;
	List<StrategyObtain> listStrategyObtains = new ArrayList<StrategyObtain>();
	/**
	 * Cards currently shown: the first two plans after the first load, then all of them after
	 * bt_more. ListStockAdapter holds this same list object, so appending to it and notifying the
	 * adapter shows new cards.
	 */
	LinkedList<PlansBean> linkedPlansBeans = new LinkedList<PlansBean>();
	/**
	 * Every plan from the last detail response. bt_more copies from it, starting at index 2.
	 */
	List<PlansBean> listtotalPlansBeans = new ArrayList<PlansBean>();
	/**
	 * ADDSTOCK and DELESTOCK are the two row button labels read from resources. userid is the
	 * login phone number or, for a guest, the application uuid, and it keys every table query and
	 * request.
	 */
	String strategyId, strategyName, uuid, ADDSTOCK, DELESTOCK, loginPhoneNumber, userid;
	ListStockAdapter listStockAdapter;
	List<CompanyRtdata> companyRtdatas = new ArrayList<CompanyRtdata>();
	/**
	 * Codes of the stocks the user has saved. A row shows DELESTOCK when its plan code equals one
	 * of these codes. The list is rebuilt from the server list, from selectstock, or from the
	 * comma string in sortselectstock, depending on the path taken.
	 */
	List<SearchValue> listSearchValues = new ArrayList<SearchValue>();
	/**
	 * Result of the duplicate check in the guest add branch of the row listeners: true when the
	 * tapped code was not found in selectstock.
	 */
	boolean flag = true;
	/**
	 * True only on the first detail load. onRestart sets it false so a reload keeps the cards
	 * already in linkedPlansBeans, instead of adding the first two again, and leaves bt_more as it
	 * is.
	 */
	boolean isback = true;
	View view_top, view_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strategydetail_layout);
		// initView must run first. It creates dbHelper and finds bt_care and iv_strategy, and the
		// guest branch below uses all three.
		initView();
		ADDSTOCK = getResources().getString(R.string.addstock);
		DELESTOCK = getResources().getString(R.string.deletestock);
		idmap = new HashMap<String, String>();
		Intent intent = getIntent();
		// Both extras come from the launching Intent, so getExtras() must be non-null. strategyId
		// then keys the detail request and every follow query on this screen.
		strategyId = intent.getExtras().getString("strategyId");
		strategyName = intent.getExtras().getString("strategyName");

		idmap.put("id", strategyId);
		
		myApplicationData = (MyApplication) getApplication();
		uuid = myApplicationData.getUuid();
		// An empty stored value means nobody is logged in. Any other value is used as the user id.
		loginPhoneNumber = getSharedPreferences("first_login",
				Context.MODE_PRIVATE).getString("isLoginIn", "");
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isloginuser = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userid);
			// Two independent requests start here. One learns whether this strategy is already
			// followed. The other loads the saved stocks into listSearchValues and seeds
			// sortselectstock.
			new MyStrategyObtionAsyncTask().execute(Constant.STRATEGY_OBTAIN,
					map);
			new MyCompanyScreenAsyncTask()
					.execute(
							"http://m.radarapp.example/portalmobile/company/screen.json",
							map);
		} else {
			userid = uuid;
			isloginuser = false;
			// Guest path: saved stocks come from selectstock, and the follow state comes from
			// selectstrategy rows that match both userid and strategyId.
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
					"select * from selectstock where userid = ?",
					new String[] { userid });
			listSearchValues = Tools.converCursorToList(cursor);
			cursor.close();

			Cursor cursorcombination = dbHelper
					.getReadableDatabase()
					.rawQuery(
							"select * from selectstrategy where userid =? and strategyid=?",
							new String[] { userid, strategyId });
			// A matching row means the strategy is followed. The controls switch to the followed
			// look, bt_care is hidden so iv_strategy remains the toggle, and isClick becomes
			// false.
			if (cursorcombination.getCount() > 0) {
				iv_strategy.setSelected(true);
				bt_care.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_deal_grey));
				bt_care.setText("已关注");
				bt_care.setVisibility(View.GONE);
				isClick = false;
			}
			cursorcombination.close();
		}
		// Runs for both kinds of user. Its handler fills the header and tags and creates the first
		// cards.
		new MyStrategyAsyncTask()
				.execute(
						"http://m.radarapp.example/portalmobile/strategy/detail",
						idmap);
		PushAgent.getInstance(this).onAppStart();
	}

	private void initView() {
		// Dividers are removed so cards sit directly under one another.
		lv_detailstrategy = (MyListView) findViewById(R.id.lv_detailstrategy);
		lv_detailstrategy.setDivider(null);
		pb_detailbarshow = (ProgressBar) findViewById(R.id.pb_detailbarshow);
		iv_strategytailback = (ImageView) findViewById(R.id.iv_strategytailback);
		findViewById(R.id.layout_back).setOnClickListener(this);
		tv_detailstrategyname = (TextView) findViewById(R.id.tv_detailstrategyname);
		tv_cumre = (TextView) findViewById(R.id.tv_cumre);
		tv_crt = (TextView) findViewById(R.id.tv_crt);
		tv_detailstrategyname.requestFocus();
		tv_detailstrategyname.setFocusable(true);
		tv_detailstrategyname.setFocusableInTouchMode(true);
		bt_care = (Button) findViewById(R.id.bt_care);
		bt_care.setOnClickListener(this);
		// Opens the local database file mystock.db3 at schema version 1. onDestroy closes it
		// again.
		dbHelper = new MyDatabaseHelper(getApplicationContext(), "mystock.db3",
				1);
		bt_more = (Button) findViewById(R.id.bt_more);
		bt_more.setOnClickListener(this);
		mapselect = new HashMap<Integer, Boolean>();
		view_top = findViewById(R.id.view_top);
		view_bottom = findViewById(R.id.view_bottom);
		strategy_listinfos_ll = (LinearLayout) findViewById(R.id.strategy_listinfos_ll);
		iv_strategy = (ImageView) findViewById(R.id.iv_strategy);
		iv_strategy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Local flag, separate from the field of the same name. It stays true unless the guest
		// duplicate check finds this strategy among the followed ones.
		boolean flag = true;
		switch (v.getId()) {
		case R.id.bt_care:
			// isClick is flipped first so the branches below read the requested action. After the
			// flip, true means the user is unfollowing and false means following.
			isClick = !isClick;
			if (isloginuser) {
				if (isClick) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", userid);
					Map<String, String> secumap = new HashMap<String, String>();
					secumap.put("id", strategyId);
					Map<String, String> typemap = new HashMap<String, String>();
					// type "2" goes with MyDelCollectAsyncTask, whose success handler shows the
					// unfollowed state; "1" goes with MyAddCollectAsyncTask. userid, id and type
					// are sent as three single-entry maps.
					typemap.put("type", "2");
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					list.add(map);
					list.add(secumap);
					list.add(typemap);
					new MyDelCollectAsyncTask()
							.execute(
									"http://m.radarapp.example/portalmobile/strategy/collect",
									list);
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", userid);
					Map<String, String> secumap = new HashMap<String, String>();
					secumap.put("id", strategyId);
					Map<String, String> typemap = new HashMap<String, String>();
					typemap.put("type", "1");
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					list.add(map);
					list.add(secumap);
					list.add(typemap);
					new MyAddCollectAsyncTask()
							.execute(
									"http://m.radarapp.example/portalmobile/strategy/collect",
									list);
				}
				// The result handlers set isClick once the server confirms.
				isClick = !isClick;
			} else {
				// Guest unfollow deletes the selectstrategy row for this user and strategy. The
				// controls and isClick change back only when a row was actually removed.
				if (isClick) {
					int row = dbHelper.getReadableDatabase().delete(
							"selectstrategy", "userid=? and strategyid=?",
							new String[] { userid, strategyId });
					if (row > 0) {
						iv_strategy.setSelected(false);
						bt_care.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.likeit_zuhe_btn));
						bt_care.setText("关注策略");
						isClick = true;
						Tools.toastShow(this, "已取消");
					}
				} else {
					// Guest follow reads every strategy this user follows. It inserts a row of
					// userid, strategyId and name, with a null first column, only if strategyId is
					// not already among them, so repeated taps do not add duplicates.
					Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
							"select * from selectstrategy where userid = ?",
							new String[] { userid });
					listStrategyObtains = Tools
							.converCursorToStrategyObtainList(cursor);
					for (int i = 0; i < listStrategyObtains.size(); i++) {
						if (strategyId.equals(listStrategyObtains.get(i).getId())) {
							flag = false;
							break;
						}
					}

					if (flag) {
						dbHelper.getReadableDatabase().execSQL(
								"insert into selectstrategy values(null,?,?,?)",
								new String[] { userid, strategyId, strategyName });
						iv_strategy.setSelected(true);
						bt_care.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.btn_deal_grey));
						bt_care.setText("已关注");
						Tools.toastShow(this, "已关注");
						isClick = false;
					}
				}
			}

			break;
		case R.id.bt_more:
			// The button and its two dividers are hidden for good, because every remaining card is
			// appended below.
			bt_more.setVisibility(View.GONE);
			view_top.setVisibility(View.GONE);
			view_bottom.setVisibility(View.GONE);
			// Saved codes are reloaded before the new cards are bound, so their labels match the
			// latest state.
			if (isloginuser) {
				Cursor cursornew = dbHelper.getReadableDatabase().rawQuery(
						"select * from sortselectstock where userid = ?",
						new String[] { userid });
				String s = "";
				// When several rows exist, the loop keeps column 2 of the last one. That column
				// holds codes joined with trailing commas: "a,b," splits into two codes, while an
				// empty string gives one empty code.
				if (cursornew.getCount() > 0) {
					while (cursornew.moveToNext()) {
						s = cursornew.getString(2);
					}
				}
				cursornew.close();
				String[] stringdata = s.split(",");
				listSearchValues.clear();
				for (int i = 0; i < stringdata.length; i++) {
					SearchValue searchValue = new SearchValue(userid,
							stringdata[i], "");
					listSearchValues.add(searchValue);
				}
			} else {
				Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
						"select * from selectstock where userid = ?",
						new String[] { userid });
				listSearchValues = Tools.converCursorToList(cursor);
				cursor.close();
			}
			// Starts at 2 because the first detail load placed indexes 0 and 1 in
			// linkedPlansBeans. With 5 plans, for example, indexes 2, 3 and 4 are appended.
			for (int i = 2; i < listtotalPlansBeans.size(); i++) {
				linkedPlansBeans.addLast(listtotalPlansBeans.get(i));
			}
			listStockAdapter.notifyDataSetChanged();
			break;
		case R.id.layout_back:
			finish();
			break;
		// Runs the same steps as bt_care. The image is the follow control that stays visible after
		// bt_care has been hidden.
		case R.id.iv_strategy:
			isClick = !isClick;
			if (isloginuser) {
				if (isClick) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", userid);
					Map<String, String> secumap = new HashMap<String, String>();
					secumap.put("id", strategyId);
					Map<String, String> typemap = new HashMap<String, String>();
					typemap.put("type", "2");
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					list.add(map);
					list.add(secumap);
					list.add(typemap);
					new MyDelCollectAsyncTask()
							.execute(
									"http://m.radarapp.example/portalmobile/strategy/collect",
									list);
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", userid);
					Map<String, String> secumap = new HashMap<String, String>();
					secumap.put("id", strategyId);
					Map<String, String> typemap = new HashMap<String, String>();
					typemap.put("type", "1");
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					list.add(map);
					list.add(secumap);
					list.add(typemap);
					new MyAddCollectAsyncTask()
							.execute(
									"http://m.radarapp.example/portalmobile/strategy/collect",
									list);
				}
				isClick = !isClick;
			} else {
				if (isClick) {
					int row = dbHelper.getReadableDatabase().delete(
							"selectstrategy", "userid=? and strategyid=?",
							new String[] { userid, strategyId });
					if (row > 0) {
						iv_strategy.setSelected(false);
						bt_care.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.likeit_zuhe_btn));
						bt_care.setText("关注策略");
						isClick = true;
						Tools.toastShow(this, "已取消");
					}
				} else {
					Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
							"select * from selectstrategy where userid = ?",
							new String[] { userid });
					listStrategyObtains = Tools
							.converCursorToStrategyObtainList(cursor);
					for (int i = 0; i < listStrategyObtains.size(); i++) {
						if (strategyId.equals(listStrategyObtains.get(i).getId())) {
							flag = false;
							break;
						}
					}

					if (flag) {
						dbHelper.getReadableDatabase().execSQL(
								"insert into selectstrategy values(null,?,?,?)",
								new String[] { userid, strategyId, strategyName });
						iv_strategy.setSelected(true);
						bt_care.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.btn_deal_grey));
						bt_care.setText("已关注");
						Tools.toastShow(this, "已关注");
						isClick = false;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return from another screen, saved stocks are reloaded so row labels reflect changes
		// made there.
		if (isloginuser) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userid);
			new MyCompanyScreenAsyncTask()
					.execute(
							"http://m.radarapp.example/portalmobile/company/screen.json",
							map);
		} else {
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
					"select * from selectstock where userid = ?",
					new String[] { userid });
			listSearchValues = Tools.converCursorToList(cursor);
		}
		// Clearing isback before the reload makes its handler rebuild the adapter over the
		// existing linkedPlansBeans without adding cards or showing bt_more.
		isback = false;
		new MyStrategyAsyncTask()
				.execute(
						"http://m.radarapp.example/portalmobile/strategy/detail",
						idmap);
	}

	/**
	 * itemMargins is the right margin after each tag and the extra width taken off after each one.
	 * lineMargins is the top margin of every wrapped tag line after the first.
	 */
	final int itemMargins = 12;
	final int lineMargins = 14;
	final int COUNT_TEST = 10;
	final int EACH_SIZE = 2;

	/**
	 * 将文字按可用宽度逐行排布到父容器中
	 * 
	 * @param listStrings
	 *            用于展示的文字
	 * @param layout
	 *            父容器
	 */
	private void setStrategyInfos(List<String> listStrings,
			LinearLayout layout) {
		// 获取屏幕宽度
		final int screenWidth = Tools.getWidth(this);
		// Twice the listinfo left margin dimension is reserved, so measurewidth is the screen
		// width less that amount.
		int leftcount = (int) getResources().getDimension(
				R.dimen.item_group_listview_listinfo_marginleft)
				+ (int) getResources().getDimension(
						R.dimen.item_group_listview_listinfo_marginleft);
		// 内容最大宽度
		int measurewidth = screenWidth - leftcount;

		// 模块内容
		List<String> investmentInfo = listStrings;

		// 实例化一个行容器
		LinearLayout lineLayout = null;

		final LayoutInflater inflater = LayoutInflater.from(this);
		// 每个textView的Padding值
		int itemPadding = 0;

		Paint paint = new Paint();
		// A throwaway inflated tag supplies the horizontal compound padding and the text size.
		// paint.measureText plus itemPadding then predicts each tag's width before it is added.
		TextView textView = (TextView) inflater.inflate(
				R.layout.strategy_list_stocks_text, null);
		itemPadding = textView.getCompoundPaddingLeft()
				+ textView.getCompoundPaddingRight();

		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvParams.setMargins(0, 0, itemMargins, 0);

		paint.setTextSize(textView.getTextSize());

		// 行容器只需要横向线性容器
		lineLayout = new LinearLayout(this);
		lineLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		lineLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Old lines are removed first, because recycled stock rows call this again with their own
		// tags.
		layout.removeAllViews();
		// The first line is added with no top margin; only later lines get params with
		// lineMargins.
		layout.addView(lineLayout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, lineMargins, 0, 0);
		int remainWidth = measurewidth;
		if (investmentInfo.size() <= 0 || investmentInfo == null) {
			return;
		} else {
			for (int i = 0; i < investmentInfo.size(); i++) {
				String text = investmentInfo.get(i);

				float itemWidth = itemPadding + paint.measureText(text);
				// Worked example with measurewidth 300 and three tags 100 wide: 300 > 100 places
				// the first, leaving 300 - 100 - 12 = 188. 188 > 100 places the second, leaving
				// 76. 76 is not > 100, so the third opens a new line, and remainWidth restarts at
				// 300 and drops to 188.
				if (remainWidth > itemWidth) {
					addItemView(inflater, lineLayout, tvParams, text);
				} else {
					// Before a line is left behind, its last tag loses its right margin, so no gap
					// is kept at the end of a line.
					resetTextViewMarginsRight(lineLayout);
					lineLayout = new LinearLayout(this);
					lineLayout.setLayoutParams(params);
					lineLayout.setOrientation(LinearLayout.HORIZONTAL);
					addItemView(inflater, lineLayout, tvParams, text);
					layout.addView(lineLayout);
					remainWidth = measurewidth;
				}
				// Adding 0.5 before the int cast rounds to the nearest pixel. Clamping at 0 keeps
				// a nearly full line from going negative.
				remainWidth = (int) (remainWidth - itemWidth + 0.5f)
						- itemMargins;
				if (remainWidth < 0) {
					remainWidth = 0;
				}
			}

			// 重置最后一行的右外边距
			resetTextViewMarginsRight(lineLayout);
		}
	}

	/**
	 * 移除添加的textview的右外边距
	 * 
	 * @param lineLayout
	 */
	private void resetTextViewMarginsRight(ViewGroup lineLayout) {
		// Only the last child is changed, which is the tag placed most recently on that line. Its
		// new params are plain WRAP_CONTENT with no margins.
		final TextView textView = (TextView) lineLayout
				.getChildAt(lineLayout.getChildCount() - 1);
		textView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private void addItemView(LayoutInflater inflater, ViewGroup lineLayout,
			ViewGroup.LayoutParams params, String text) {
		// Each tag is a fresh inflation added with the shared tvParams, so every tag on a line
		// starts with the same right margin.
		TextView tvItem = (TextView) inflater.inflate(
				R.layout.strategy_list_stocks_text, null);
		tvItem.setText(text);
		lineLayout.addView(tvItem, params);
	}

	/**
	 * Builds one recommendation card: a date header and a nested MyListView of the plan's stocks,
	 * backed by a NestedAdapter. The constructor builds the whole view, and getView hands it back.
	 */
	class NestedListview {
		private View myview;
		private Context mycontext;
		private PlansBean plansBean;
		private MyListView mylistview;
		private NestedAdapter adapter;
		private TextView tv_date, tv_name;
		private LinearLayout layout_none;

		public NestedListview(Context context, PlansBean listData) {
			mycontext = context;
			plansBean = listData;
			// With no plan list, no adapter is created, and InitView hides the card contents
			// instead of binding one.
			if (listData.getPlan() != null) {
				adapter = new NestedAdapter(context, listData.getPlan());
			}
			InitView();
		}

		@SuppressLint("SimpleDateFormat")
		private void InitView() {
			try {
				myview = LayoutInflater.from(mycontext).inflate(
						R.layout.nestedlistviewlayout, null);
				mylistview = (MyListView) myview.findViewById(R.id.list_item);
				// layout_nested is the activity's field, so every card built overwrites it, and it
				// ends up pointing at the most recently built card.
				layout_nested = (LinearLayout) myview
						.findViewById(R.id.layout_nested);
				tv_date = (TextView) myview.findViewById(R.id.tv_date);
				tv_name = (TextView) myview.findViewById(R.id.tv_name);
				layout_none = (LinearLayout) myview
						.findViewById(R.id.layout_none);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date now = new Date(System.currentTimeMillis());

				if (plansBean.getDate() != null) {
					try {
						Date date = sdf.parse(plansBean.getDate());
						// Counts whole days between now and local midnight of the plan date by
						// integer division of milliseconds by 86,400,000. Any time on the same day
						// gives 0, and any time on the next day gives 1.
						long day = (now.getTime() - date.getTime())
								/ (24 * 60 * 60 * 1000);
						// The yyyy-MM-dd string is split on '-', and its month and day parts are
						// shown as written, leading zeros included.
						String[] strings = plansBean.getDate().split("-");
						tv_date.setText(strings[1] + "月" + strings[2] + "日");
						if (day == 0) {
							tv_name.setText("今日推荐");
						} else if (day == 1) {
							tv_name.setText("昨日推荐");
						} else {
							tv_name.setText("推荐股票");
						}
					} catch (Exception e) {
					}
				}
				// Cards with a plan list show the header and the stock list. Cards without one
				// hide the header, the list and layout_none alike.
				if (plansBean.getPlan() != null) {
					layout_none.setVisibility(View.GONE);
					mylistview.setDivider(null);
					mylistview.setAdapter(adapter);
					tv_date.setVisibility(View.VISIBLE);
					tv_name.setVisibility(View.VISIBLE);
					layout_nested.setVisibility(View.VISIBLE);
				} else {
					tv_date.setVisibility(View.GONE);
					tv_name.setVisibility(View.GONE);
					layout_none.setVisibility(View.GONE);
					layout_nested.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Tools.toastShow(getApplicationContext(), getResources().getString(R.string.datafail));
			}
		}

		public View getView() {
			return myview;
		}
	}

	/**
	 * Binds one card's stocks into rows, each with an ar band, name, code, tags, sell advice and
	 * an add or remove control. Taps write to selectstock and sortselectstock for guests, or post
	 * to the update endpoint for logged-in users.
	 */
	class NestedAdapter extends BaseAdapter {
		List<PlanBean> mylist;
		Context mycontext;
		// Kept per card, since rows of different cards share positions.
		Map<Integer, Boolean> mapselect = new HashMap<Integer, Boolean>();

		public NestedAdapter(Context context, List<PlanBean> list) {
			mycontext = context;
			mylist = list;
		}

		@Override
		public int getCount() {
			return mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return mylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh;
			// Holder pattern: views are found once per inflated row and reused through the tag on
			// later calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(mycontext).inflate(
						R.layout.strategystock_detailnews, null);
				vh = new ViewHolder();
				vh.tv_ar = (TextView) convertView.findViewById(R.id.tv_ar);
				vh.tv_stockname = (TextView) convertView
						.findViewById(R.id.tv_stockname);
				vh.tv_stockcode = (TextView) convertView
						.findViewById(R.id.tv_stockcode);
				vh.tv_acname = (TextView) convertView
						.findViewById(R.id.tv_acname);

				vh.bt_addstock = (Button) convertView
						.findViewById(R.id.bt_addstock);
				vh.tv_d = (TextView) convertView.findViewById(R.id.tv_d);
				vh.layout_shouyi = (LinearLayout) convertView
						.findViewById(R.id.layout_shouyi);
				vh.stockdetail_layout = (LinearLayout) convertView
						.findViewById(R.id.stockdetail_layout);
				vh.layout_add = (LinearLayout) convertView
						.findViewById(R.id.layout_add);
				vh.strategy_listinfos_ll = (LinearLayout) convertView
						.findViewById(R.id.strategy_listinfos_ll);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			try {
				final PlanBean planBean = mylist.get(position);
				if (planBean.getAr() != null) {
					// Colour bands for ar: above 2.0, strictly between 0 and 2.0, and everything
					// else, which includes 0 and exactly 2.0.
					if (planBean.getAr() > 2.0) {
						vh.layout_shouyi.setBackgroundColor(getResources()
								.getColor(R.color.c359d3));
					} else if (planBean.getAr() > 0 && planBean.getAr() < 2.0) {
						vh.layout_shouyi.setBackgroundColor(getResources()
								.getColor(R.color.fce));
					} else {
						vh.layout_shouyi.setBackgroundColor(getResources()
								.getColor(R.color.fcae51));
					}
					vh.tv_ar.setText(planBean.getAr() + "");
				} else {
					vh.tv_ar.setText("--");
				}
				if (planBean.getCpname() != null) {
					vh.tv_stockname.setText(planBean.getCpname().getSzh());
				} else {
					vh.tv_stockname.setText("--");
				}
				// Only the part of the code before the first underscore is shown, so a code
				// "123_ab" appears as "[123]".
				vh.tv_stockcode.setText("["
						+ planBean.getCode().split("_")[0] + "]");
				if (planBean.getAcname() != null) {
					// Only the text after the first full-width colon is shown: "x：y" shows "y".
					// Without that colon the whole name is shown.
					String acname = planBean.getAcname();
					String isjudge = "：";
					if (acname.contains(isjudge)) {
						String acnameStr = acname.substring(
								acname.indexOf("：") + 1, acname.length());
						vh.tv_acname.setText(acnameStr);
					} else {
						vh.tv_acname.setText(planBean.getAcname());
					}
				}
				if (planBean.getTag() != null) {
					List<String> listString = new ArrayList<String>();
					for (int i = 0; i < planBean.getTag().size(); i++) {
						listString.add(planBean.getTag().get(i));
					}
					// Tags flow into this row's own container, which setStrategyInfos clears
					// first, so a recycled row never keeps old tags.
					setStrategyInfos(listString, vh.strategy_listinfos_ll);
				}
				if (planBean.getD() != null) {
					vh.tv_d.setText("建议" + planBean.getD() + "天后卖出");
				}
				// Tapping the stock area stores a StockBean for it in the activity field stockBean
				// and asks the industry endpoint about its code. MyGetIndustryInfoAsyncTask then
				// passes that bean to the industry screen.
				vh.stockdetail_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						stockBean = new StockBean(planBean.getCode(),
								planBean.getCpname() != null ? planBean.getCpname().getSzh() : "", "", "");
						Map<String, String> map = new HashMap<String, String>();
						map.put("secu", planBean.getCode());
						List<Map<String, String>> list = new ArrayList<Map<String, String>>();
						list.add(map);
						new MyGetIndustryInfoAsyncTask()
								.execute(
										"http://m.radarapp.example/portalmobile/company/industry.json",
										list);
					}
				});
				// State starts false. The first saved code equal to this plan code sets it true
				// with DELESTOCK; every non-matching entry met before that sets ADDSTOCK.
				mapselect.put(position, false);
				for (int i = 0; i < listSearchValues.size(); i++) {
					if (listSearchValues.get(i).getCode()
							.equals(planBean.getCode())) {
						vh.bt_addstock.setText(DELESTOCK);
						mapselect.put(position, true);
						break;
					} else {
						mapselect.put(position, false);
						vh.bt_addstock.setText(ADDSTOCK);
					}
				}
				// Captured so the listeners below can relabel this row's button after the tap.
				final Button bt_addstock = vh.bt_addstock;
				vh.layout_add.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Value is a single shared field that tells the add or delete task which
						// plan was tapped. Each task copies it when created, so a later tap does
						// not change an earlier request.
						Value = (PlanBean) getItem(position);
						// Toggling first makes the map hold the requested action: true means add
						// and false means remove.
						mapselect.put(position, !mapselect.get(position));
						// For logged-in users the label changes at once while the request runs.
						// The task handlers update sortselectstock and listSearchValues only when
						// the server replies true.
						if (isloginuser) {
							if (!mapselect.get(position)) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("userid", userid);
								Map<String, String> secumap = new HashMap<String, String>();
								secumap.put("secu", planBean.getCode());
								Map<String, String> typemap = new HashMap<String, String>();
								typemap.put("type", "del");
								List<Map<String, String>> list = new ArrayList<Map<String, String>>();
								list.add(map);
								list.add(secumap);
								list.add(typemap);
								new MyDelStockAsyncTask()
										.execute(
												"http://m.radarapp.example/portalmobile/company/update.json",
												list);
								bt_addstock.setText(ADDSTOCK);
							} else {
								Map<String, String> map = new HashMap<String, String>();
								map.put("userid", userid);
								Map<String, String> secumap = new HashMap<String, String>();
								secumap.put("secu", planBean.getCode());
								Map<String, String> typemap = new HashMap<String, String>();
								typemap.put("type", "add");
								List<Map<String, String>> list = new ArrayList<Map<String, String>>();
								list.add(map);
								list.add(secumap);
								list.add(typemap);
								new MyAddStockAsyncTask()
										.execute(
												"http://m.radarapp.example/portalmobile/company/update.json",
												list);
								bt_addstock.setText(DELESTOCK);
							}
						} else {
							// Guest add: selectstock is reread so the duplicate check below sees
							// the latest rows.
							if (mapselect.get(position)) {
								Cursor cursor = dbHelper.getReadableDatabase()
										.rawQuery(
												"select * from selectstock where userid = ?",
												new String[] { userid });
								listSearchValues = Tools
										.converCursorToList(cursor);
								cursor.close();
								flag = true;
								for (int i = 0; i < listSearchValues.size(); i++) {
									if (planBean.getCode().equals(
											listSearchValues.get(i).getCode())) {
										flag = false;
										break;
									}
								}
								// A new code is inserted into selectstock with its company name.
								// Then, if a sort row exists and lacks the code, code plus comma
								// is appended: "a," becomes "a,b,". With no sort row, none is
								// created here.
								if (flag) {
									dbHelper.getReadableDatabase()
											.execSQL(
													"insert into selectstock values(null,?,?,?)",
													new String[] {
															userid,
															planBean.getCode(),
															planBean.getCpname()
																	.getSzh() });
									Cursor cursornew = dbHelper
											.getReadableDatabase()
											.rawQuery(
													"select * from sortselectstock where userid = ?",
													new String[] { userid });
									if (cursornew.getCount() > 0) {
										String s = "";
										while (cursornew.moveToNext()) {
											s = cursornew.getString(2);
										}
										if (!(s.contains(planBean.getCode()))) {
											dbHelper.getReadableDatabase()
													.delete("sortselectstock",
															"userid=?",
															new String[] { userid });
											s = s + planBean.getCode() + ",";
											dbHelper.getReadableDatabase()
													.execSQL(
															"insert into sortselectstock values(null,?,?)",
															new String[] {
																	userid, s });
										}
									}
									Tools.toastShow(StrategyDetailActivity.this, "已添加");
									bt_addstock.setText(DELESTOCK);
									// listSearchValues is rebuilt from selectstock, and the cards
									// are notified so every row's label is recomputed.
									Cursor cursorrefresh = dbHelper
											.getReadableDatabase()
											.rawQuery(
													"select * from selectstock where userid = ?",
													new String[] { userid });
									listSearchValues = Tools
											.converCursorToList(cursorrefresh);
									cursorrefresh.close();
									cursornew.close();
									listStockAdapter.notifyDataSetChanged();
								}
							} else {
								// Guest removal deletes by userid and secode. The label changes
								// only when a row was deleted.
								int row = dbHelper.getReadableDatabase()
										.delete("selectstock",
												"userid=? and secode=?",
												new String[] {
														userid,
														planBean.getCode() });
								if (row > 0) {
									bt_addstock.setText(ADDSTOCK);
								}
								Cursor cursornew = dbHelper.getReadableDatabase()
										.rawQuery(
												"select * from sortselectstock where userid = ?",
												new String[] { userid });
								if (cursornew.getCount() > 0) {
									String s = "";
									while (cursornew.moveToNext()) {
										s = cursornew.getString(2);
									}
									if (s.contains(planBean.getCode())) {
										dbHelper.getReadableDatabase().delete(
												"sortselectstock", "userid=?",
												new String[] { userid });
										// The sort row is replaced by one with the code and its
										// comma cut out; replaceAll reads secode as a regular
										// expression. "a,b,c," without "b," gives "a,c,". An empty
										// result deletes the row again.
										String secode = planBean.getCode() + ",";
										dbHelper.getReadableDatabase().execSQL(
												"insert into sortselectstock values(null,?,?)",
												new String[] { userid,
														s.replaceAll(secode, "") });
										if ("".equals(s.replaceAll(secode, ""))
												|| s.replaceAll(secode, "") == null) {
											dbHelper.getReadableDatabase()
													.delete("sortselectstock",
															"userid=?",
															new String[] { userid });
										}
									}
								}
								cursornew.close();
								Tools.toastShow(StrategyDetailActivity.this, "已取消");
								Cursor cursor = dbHelper.getReadableDatabase()
										.rawQuery(
												"select * from selectstock where userid = ?",
												new String[] { userid });
								listSearchValues = Tools
										.converCursorToList(cursor);
								cursor.close();
								listStockAdapter.notifyDataSetChanged();
							}
						}
					}
				});

				// Runs the same logic as the layout_add listener, so the button and its
				// surrounding area behave alike.
				vh.bt_addstock.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Value = (PlanBean) getItem(position);
						mapselect.put(position, !mapselect.get(position));
						if (isloginuser) {
							if (!mapselect.get(position)) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("userid", userid);
								Map<String, String> secumap = new HashMap<String, String>();
								secumap.put("secu", planBean.getCode());
								Map<String, String> typemap = new HashMap<String, String>();
								typemap.put("type", "del");
								List<Map<String, String>> list = new ArrayList<Map<String, String>>();
								list.add(map);
								list.add(secumap);
								list.add(typemap);
								new MyDelStockAsyncTask()
										.execute(
												"http://m.radarapp.example/portalmobile/company/update.json",
												list);
								bt_addstock.setText(ADDSTOCK);
							} else {
								Map<String, String> map = new HashMap<String, String>();
								map.put("userid", userid);
								Map<String, String> secumap = new HashMap<String, String>();
								secumap.put("secu", planBean.getCode());
								Map<String, String> typemap = new HashMap<String, String>();
								typemap.put("type", "add");
								List<Map<String, String>> list = new ArrayList<Map<String, String>>();
								list.add(map);
								list.add(secumap);
								list.add(typemap);
								new MyAddStockAsyncTask()
										.execute(
												"http://m.radarapp.example/portalmobile/company/update.json",
												list);
								bt_addstock.setText(DELESTOCK);
							}
						} else {
							if (mapselect.get(position)) {
								Cursor cursor = dbHelper.getReadableDatabase()
										.rawQuery(
												"select * from selectstock where userid = ?",
												new String[] { userid });
								listSearchValues = Tools
										.converCursorToList(cursor);
								cursor.close();
								flag = true;
								for (int i = 0; i < listSearchValues.size(); i++) {
									if (planBean.getCode().equals(
											listSearchValues.get(i).getCode())) {
										flag = false;
										break;
									}
								}
								if (flag) {
									dbHelper.getReadableDatabase()
											.execSQL(
													"insert into selectstock values(null,?,?,?)",
													new String[] {
															userid,
															planBean.getCode(),
															planBean.getCpname()
																	.getSzh() });
									Cursor cursornew = dbHelper.getReadableDatabase()
											.rawQuery(
													"select * from sortselectstock where userid = ?",
													new String[] { userid });
									if (cursornew.getCount() > 0) {
										String s = "";
										while (cursornew.moveToNext()) {
											s = cursornew.getString(2);
										}
										if (!(s.contains(planBean.getCode()))) {
											dbHelper.getReadableDatabase()
													.delete("sortselectstock",
															"userid=?",
															new String[] { userid });
											s = s + planBean.getCode() + ",";
											dbHelper.getReadableDatabase()
													.execSQL(
															"insert into sortselectstock values(null,?,?)",
															new String[] {
																	userid, s });
										}
									}
									Tools.toastShow(StrategyDetailActivity.this, "已添加");
									bt_addstock.setText(DELESTOCK);
									Cursor cursorrefresh = dbHelper
											.getReadableDatabase()
											.rawQuery(
													"select * from selectstock where userid = ?",
													new String[] { userid });
									listSearchValues = Tools
											.converCursorToList(cursorrefresh);
									cursorrefresh.close();
									cursornew.close();
									listStockAdapter.notifyDataSetChanged();
								}
							} else {
								int row = dbHelper.getReadableDatabase()
										.delete("selectstock",
												"userid=? and secode=?",
												new String[] {
														userid,
														planBean.getCode() });
								if (row > 0) {
									bt_addstock.setText(ADDSTOCK);
								}
								Cursor cursornew = dbHelper.getReadableDatabase()
										.rawQuery(
												"select * from sortselectstock where userid = ?",
												new String[] { userid });
								if (cursornew.getCount() > 0) {
									String s = "";
									while (cursornew.moveToNext()) {
										s = cursornew.getString(2);
									}
									if (s.contains(planBean.getCode())) {
										dbHelper.getReadableDatabase().delete(
												"sortselectstock", "userid=?",
												new String[] { userid });
										String secode = planBean.getCode() + ",";
										dbHelper.getReadableDatabase().execSQL(
												"insert into sortselectstock values(null,?,?)",
												new String[] { userid,
														s.replaceAll(secode, "") });
										if ("".equals(s.replaceAll(secode, ""))
												|| s.replaceAll(secode, "") == null) {
											dbHelper.getReadableDatabase()
													.delete("sortselectstock",
															"userid=?",
															new String[] { userid });
										}
									}
								}
								cursornew.close();
								Tools.toastShow(StrategyDetailActivity.this, "已取消");
								Cursor cursorrefresh = dbHelper
										.getReadableDatabase()
										.rawQuery(
												"select * from selectstock where userid = ?",
												new String[] { userid });
								listSearchValues = Tools
										.converCursorToList(cursorrefresh);
								cursorrefresh.close();
								listStockAdapter.notifyDataSetChanged();
							}
						}
					}
				});
			} catch (Exception e) {
				Tools.toastShow(getApplicationContext(), getResources().getString(R.string.datafail));
			}
			return convertView;
		}
	}

	/**
	 * Views of one stock row, found once per inflated row and stored as that row's tag.
	 */
	public static class ViewHolder {
		TextView tv_stockname, tv_stockcode, tv_acname, tv_ar, tv_d;
		Button bt_addstock;
		LinearLayout layout_shouyi, layout_add, stockdetail_layout,
				strategy_listinfos_ll;
	}

	/**
	 * Adapts the card list. The list passed in is held by reference, so the activity's appends
	 * show up after notifyDataSetChanged.
	 */
	class ListStockAdapter extends BaseAdapter {

		private LayoutInflater mInflater = getLayoutInflater();
		private List<PlansBean> listPlansBeans;

		public ListStockAdapter(List<PlansBean> listPlansBeans) {
			this.listPlansBeans = listPlansBeans;
		}

		@Override
		public int getCount() {
			return listPlansBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return listPlansBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				if (convertView == null) {
					// Each call builds a new card from the plan at this position, whether or not a
					// recycled view was passed in. The tag is set only on the first path.
					NestedListview v = new NestedListview(
							getApplicationContext(), listPlansBeans.get(position));
					convertView = v.getView();
					convertView.setTag(v.getView());
				} else {
					NestedListview v = new NestedListview(
							getApplicationContext(), listPlansBeans.get(position));
					convertView = v.getView();
				}
			} catch (Exception e) {
				Tools.toastShow(getApplicationContext(), getResources().getString(R.string.datafail));
			}
			return convertView;
		}
	}

	/**
	 * Loads the strategy detail with idmap as its only parameter map and fills the header, tags
	 * and cards. The progress bar is shown for the length of the request.
	 */
	class MyStrategyAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
			pb_detailbarshow.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			Map map = (Map) params[1];
			// 用来封装数据
			List<Map<String, String>> param = new ArrayList<Map<String, String>>();
			param.add(map);
			return HttpGetUtils.sendGetMessage(
					StrategyDetailActivity.this, path, "utf-8", param);
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			// An empty string counts as a failed request and shows a toast. A non-200 code leaves
			// the screen as it was.
			if (!"".equals(result)) {
				RespObj respObj = JsonTools.jsonStringToObject(result,
						RespObj.class);
				if (respObj.getCode().equals("200")) {
					if (respObj.getMessage() != null) {
						// The generic message is serialized back to JSON and parsed again, which
						// turns it into a typed StragegyDetailBean.
						String jsonString = JsonTools.objectToJsonString(respObj
								.getMessage());
						try {
							StragegyDetailBean stragegyDetailBean = JsonTools
									.jsonStringToObject(jsonString,
											StragegyDetailBean.class);
							if (stragegyDetailBean != null) {
								tv_detailstrategyname.setText(stragegyDetailBean
										.getName());
								if (stragegyDetailBean.getAvr() != null) {
									tv_cumre.setText(stragegyDetailBean.getAvr()
											+ "%");
								} else {
									tv_cumre.setText("--");
								}
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								try {
									// crt is parsed as yyyy-MM-dd and shown as yyyy.MM.dd. A parse
									// failure leaves tv_crt unchanged.
									Date date = sdf
											.parse(stragegyDetailBean.getCrt());
									SimpleDateFormat formatter = new SimpleDateFormat(
											"yyyy.MM.dd");
									tv_crt.setText(formatter.format(date));
								} catch (ParseException e) {
									e.printStackTrace();
								}
								if (stragegyDetailBean.getFactor() != null) {
									List<String> listStrings = stragegyDetailBean
											.getFactor();
									List<String> item = new ArrayList<String>();
									for (int i = 0; i < listStrings.size(); i++) {
										item.add(listStrings.get(i));
										// The break comes after the add, so at most 11 factors,
										// indexes 0 to 10, reach setStrategyInfos.
										if (i > 9) {
											break;
										}
									}
									setStrategyInfos(item,
											strategy_listinfos_ll);
								}
								if (stragegyDetailBean.getPlans() != null) {
									listtotalPlansBeans = stragegyDetailBean
											.getPlans();
									for (int i = 0; i < listtotalPlansBeans
											.size(); i++) {
										// On the first load only indexes 0 and 1 go into
										// linkedPlansBeans. With isback false, nothing is added.
										if (isback) {
											PlansBean plansBean = listtotalPlansBeans
													.get(i);
											linkedPlansBeans.add(plansBean);
											if (i == 1) {
												break;
											}
										}
									}
									if (isback) {
										// bt_more and its dividers appear only when there are
										// three or more plans, since two are already shown.
										if (listtotalPlansBeans.size() > 2) {
											bt_more.setVisibility(View.VISIBLE);
											view_top.setVisibility(View.VISIBLE);
											view_bottom
													.setVisibility(View.VISIBLE);
										}
									}
									// A new adapter over linkedPlansBeans is set on every
									// successful load, including reloads from onRestart.
									listStockAdapter = new ListStockAdapter(
											linkedPlansBeans);
									lv_detailstrategy.setAdapter(listStockAdapter);
								}
							}
						} catch (Exception e) {
							Tools.toastShow(getApplicationContext(), getResources().getString(R.string.datafail));
						}
					}

				}
			} else {
				Tools.toastShow(StrategyDetailActivity.this, getResources().getString(R.string.datafail));
			}
			pb_detailbarshow.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks for the industry of the tapped stock. The message is a map from industry code to a
	 * Name.
	 */
	class MyGetIndustryInfoAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List) params[1];
			return HttpGetUtils.sendGetMessage(
					StrategyDetailActivity.this, path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				RespObj respObj = JsonTools.jsonStringToObject(result,
						RespObj.class);
				if (respObj.getCode().equals("200")) {
					if (respObj.getMessage() != null) {
						try {
							String jsonstring = JsonTools
									.objectToJsonString(respObj.getMessage());
							Map<String, Name> map = JsonTools.jsonStringToMapObject(jsonstring,
									Name.class);
							// One IndustyDetailActivity is started per key. Each gets the industry
							// code and name, sort "1", flag true, and the tapped stockBean.
							for (String string : map.keySet()) {
								String jsonmap = JsonTools
										.objectToJsonString(map.get(string));
								Name name = JsonTools.jsonStringToObject(jsonmap,
										Name.class);
								Intent intent = new Intent(
										StrategyDetailActivity.this,
										IndustyDetailActivity.class);
								intent.putExtra("industry_code", string);
								intent.putExtra("industry_name", name.getSzh());
								intent.putExtra("industry_sort", "1");
								intent.putExtra("flag", true);
								intent.putExtra("industry", stockBean);
								startActivity(intent);
							}
						} catch (Exception e) {
							Tools.toastShow(getApplicationContext(), getResources().getString(R.string.datafail));
						}
					}
				}
			}
		}
	}

	/**
	 * Fetches the logged-in user's followed strategies. If strategyId is among them, the follow
	 * controls switch to the followed look, bt_care is hidden and isClick becomes false.
	 */
	class MyStrategyObtionAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			Map map = (Map) params[1];
			List<Map<String, String>> param = new ArrayList<Map<String, String>>();
			param.add(map);
			return HttpGetUtils.sendGetMessage(
					StrategyDetailActivity.this, path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				RespObj respObj = JsonTools.jsonStringToObject(result,
						RespObj.class);
				if (respObj.getCode().equals("200")) {
					if (respObj.getMessage() != null) {
						try {
							String jsonString = JsonTools
									.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();
							// The message is parsed as a list of StrategyObtain through a Gson
							// TypeToken, which keeps the element type.
							listStrategyObtains = gson
									.fromJson(
											jsonString,
											new TypeToken<List<StrategyObtain>>() {
											}.getType());
							if (listStrategyObtains != null
									&& listStrategyObtains.size() > 0) {
								for (int i = 0; i < listStrategyObtains.size(); i++) {
									if (listStrategyObtains.get(i).getId()
											.equals(strategyId)) {
										iv_strategy.setSelected(true);
										bt_care.setBackgroundDrawable(getResources()
												.getDrawable(
														R.drawable.btn_deal_grey));
										bt_care.setText("已关注");
										bt_care.setVisibility(View.GONE);
										isClick = false;
										break;
									}
								}
							}
						} catch (Exception e) {
							Tools.toastShow(getApplicationContext(), getResources().getString(R.string.datafail));
						}
					}
				}
			}
		}
	}

	/**
	 * Posts a follow request for this strategy. Its handler is what finally sets isClick after the
	 * flips in onClick.
	 */
	class MyAddCollectAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List) params[1];
			return HttpGetUtils.sendPostMessage(
					StrategyDetailActivity.this, path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				RespObj respObj = JsonTools.jsonStringToObject(result,
						RespObj.class);
				if (respObj.getCode().equals("200")) {
					// The message is cast to Boolean. Only a true reply shows the followed state
					// and sets isClick false; false leaves everything as it was before the tap.
					if ((Boolean) respObj.getMessage()) {
						try {
							iv_strategy.setSelected(true);
							Tools.toastShow(StrategyDetailActivity.this, "已添加");
							bt_care.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_deal_grey));
							bt_care.setText("已关注");
							isClick = false;
						} catch (Exception e) {
							Tools.toastShow(getApplicationContext(), getResources().getString(R.string.datafail));
						}
					}
				}
			}
		}
	}

	/**
	 * Posts an unfollow request. A true reply restores the follow label and selection and sets
	 * isClick true.
	 */
	class MyDelCollectAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List) params[1];
			return HttpGetUtils.sendPostMessage(
					StrategyDetailActivity.this, path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				RespObj respObj = JsonTools.jsonStringToObject(result,
						RespObj.class);
				if (respObj.getCode().equals("200")) {
					// Success is detected when the message serializes to the text "true". An empty
					// response shows a delete failure toast instead.
					if (JsonTools
							.objectToJsonString(respObj.getMessage()).equals(
									"true")) {
						try {
							iv_strategy.setSelected(false);
							bt_care.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.likeit_zuhe_btn));
							bt_care.setText("关注策略");
							isClick = true;
							Tools.toastShow(StrategyDetailActivity.this, "已取消");
						} catch (Exception e) {
							Tools.toastShow(getApplicationContext(), getResources().getString(R.string.datafail));
						}
					}
				}
			} else {
				Tools.toastShow(getApplicationContext(), "删除策略失败");
			}
		}
	}

	/**
	 * Loads the logged-in user's saved stocks. It replaces listSearchValues with their codes and
	 * names and writes them as a comma string, such as "a,b,", to sortselectstock only when the
	 * user has no row there yet; an existing string is left untouched.
	 */
	class MyCompanyScreenAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			Map map = (Map) params[1];
			List<Map<String, String>> param = new ArrayList<Map<String, String>>();
			param.add(map);
			return HttpGetUtils.sendGetMessage(
					StrategyDetailActivity.this, path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				RespObj respObj = JsonTools.jsonStringToObject(result,
						RespObj.class);
				if (respObj.getCode().equals("200")) {
					if (respObj.getMessage() != null) {
						try {
							String jsonString = JsonTools
									.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();
							companyRtdatas = gson.fromJson(jsonString,
									new TypeToken<List<CompanyRtdata>>() {
									}.getType());
							// Cleared before refilling, so a null or empty server list leaves no
							// saved codes and an empty string s.
							listSearchValues.clear();
							String s = "";
							if (companyRtdatas != null
									&& companyRtdatas.size() > 0) {
								for (int i = 0; i < companyRtdatas.size(); i++) {
									s += companyRtdatas.get(i).getCode() + ",";
									SearchValue searchValue = new SearchValue(
											userid, companyRtdatas.get(i)
													.getCode(), companyRtdatas
													.get(i).getName().getSzh());
									listSearchValues.add(searchValue);
								}
							}
							Cursor cursor = dbHelper.getReadableDatabase()
									.rawQuery(
											"select * from sortselectstock where userid = ?",
											new String[] { userid });
							if (cursor.getCount() <= 0) {
								dbHelper.getReadableDatabase()
										.execSQL(
												"insert into sortselectstock values(null,?,?)",
												new String[] { userid, s });
							}
							cursor.close();
						} catch (Exception e) {
							Tools.toastShow(getApplicationContext(), getResources().getString(R.string.datafail));
						}
					}
				}
			}
		}
	}

	/**
	 * Posts an add request for the plan copied into Value. On a true reply it records the code in
	 * the sort string, rebuilds listSearchValues from sortselectstock, and refreshes the cards.
	 */
	class MyAddStockAsyncTask extends AsyncTask<Object, Void, String> {
		// The plan tapped when this task was created.
		PlanBean Value = StrategyDetailActivity.this.Value;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List) params[1];
			return HttpGetUtils.sendPostMessage(
					StrategyDetailActivity.this, path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				RespObj respObj = JsonTools.jsonStringToObject(result,
						RespObj.class);
				if (respObj.getCode().equals("200")) {
					boolean booleanValue = (Boolean) respObj.getMessage();
					try {
						if (booleanValue) {
							Cursor cursor = dbHelper
									.getReadableDatabase()
									.rawQuery(
											"select * from sortselectstock where userid = ?",
											new String[] { userid });
							if (cursor.getCount() > 0) {
								String s = "";
								while (cursor.moveToNext()) {
									s = cursor.getString(2);
								}
								// The code is appended only once. A sort string that already
								// contains it is left as it is.
								if (!(s.contains(Value.getCode()))) {
									dbHelper.getReadableDatabase().delete(
											"sortselectstock", "userid=?",
											new String[] { userid });
									s = s + Value.getCode() + ",";
									dbHelper.getReadableDatabase().execSQL(
											"insert into sortselectstock values(null,?,?)",
											new String[] { userid, s });
								}
							} else {
								// With no sort row yet, one is created that holds just the code
								// and a comma.
								dbHelper.getReadableDatabase()
										.execSQL(
												"insert into sortselectstock values(null,?,?)",
												new String[] { userid,
														Value.getCode() + "," });
							}
							cursor.close();
							Tools.toastShow(StrategyDetailActivity.this, "已添加");
							Cursor cursorrefresh = dbHelper
									.getReadableDatabase()
									.rawQuery(
											"select * from sortselectstock where userid = ?",
											new String[] { userid });
							// Each stored string is split on commas into codes with empty names.
							// Only the codes matter, because the row labels compare codes.
							List<String> srefresh = Tools
									.converCursorToString(cursorrefresh);
							cursorrefresh.close();
							listSearchValues.clear();
							for (int i = 0; i < srefresh.size(); i++) {
								String[] sdata = srefresh.get(i).split(",");
								for (int j = 0; j < sdata.length; j++) {
									SearchValue searchValue = new SearchValue(
											userid, sdata[j], "");
									listSearchValues.add(searchValue);
								}
							}
							listStockAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						Tools.toastShow(getApplicationContext(), getResources().getString(R.string.datafail));
					}
				}
			}
		}
	}

	/**
	 * Posts a remove request for the plan copied into Value. On a true reply it cuts the code out
	 * of the sort string, rebuilds listSearchValues from it, and refreshes the cards.
	 */
	class MyDelStockAsyncTask extends AsyncTask<Object, Void, String> {
		// The plan tapped when this task was created.
		PlanBean Value = StrategyDetailActivity.this.Value;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List) params[1];
			return HttpGetUtils.sendPostMessage(
					StrategyDetailActivity.this, path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				RespObj respObj = JsonTools.jsonStringToObject(result,
						RespObj.class);
				if (respObj.getCode().equals("200")) {
					if (JsonTools
							.objectToJsonString(respObj.getMessage()).equals(
									"true")) {
						try {
							Cursor cursornew = dbHelper.getReadableDatabase()
									.rawQuery(
											"select * from sortselectstock where userid = ?",
											new String[] { userid });
							if (cursornew.getCount() > 0) {
								String s = "";
								while (cursornew.moveToNext()) {
									s = cursornew.getString(2);
								}
								// The row is replaced with the code and its comma removed. If
								// nothing remains, the row is deleted, so a later add creates it
								// afresh.
								if (s.contains(Value.getCode())) {
									dbHelper.getReadableDatabase().delete(
											"sortselectstock", "userid=?",
											new String[] { userid });
									String secode = Value.getCode() + ",";
									dbHelper.getReadableDatabase().execSQL(
											"insert into sortselectstock values(null,?,?)",
											new String[] { userid,
													s.replaceAll(secode, "") });
									if ("".equals(s.replaceAll(secode, ""))
											|| s.replaceAll(secode, "") == null) {
										dbHelper.getReadableDatabase().delete(
												"sortselectstock", "userid=?",
												new String[] { userid });
									}
								}
							}
							cursornew.close();
							Tools.toastShow(StrategyDetailActivity.this, "已取消");
							Cursor cursorrefresh = dbHelper
									.getReadableDatabase()
									.rawQuery(
											"select * from sortselectstock where userid = ?",
											new String[] { userid });
							// Rebuilt the same way as after an add, so labels follow the stored
							// string, not the button tapped.
							List<String> srefresh = Tools
									.converCursorToString(cursorrefresh);
							cursorrefresh.close();
							listSearchValues.clear();
							for (int i = 0; i < srefresh.size(); i++) {
								String[] sdata = srefresh.get(i).split(",");
								for (int j = 0; j < sdata.length; j++) {
									SearchValue searchValue = new SearchValue(
											userid, sdata[j], "");
									listSearchValues.add(searchValue);
								}
							}
							listStockAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							Tools.toastShow(getApplicationContext(), getResources().getString(R.string.datafail));
						}
					}
				}
			} else {
				Tools.toastShow(getApplicationContext(), "删除股票失败");
			}
		}
	}
}
