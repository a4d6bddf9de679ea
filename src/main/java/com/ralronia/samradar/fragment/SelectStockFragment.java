/*
 * Shows a user's saved stocks, followed analysts, collected combinations and collected strategies
 * as four tabs of draggable lists, kept in step with the server and a local SQLite database. The
 * user is the logged-in phone number from preferences or, for a guest, the application's uuid.
 * Logged-in lists come from the server by userid, while guests keep ids in local tables and fetch
 * only the details. onCreateView, tab clicks and onResume choose a loader, and each AsyncTask
 * parses a RespObj with code "200", replaces a shared list field and binds a new adapter. Stock
 * order persists as one comma-joined code string per user.
 */
package com.ralronia.samradar.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ComparatorAscNameSelectStock;
import com.ralronia.samradar.Tools.ComparatorAscPriceSelectStock;
import com.ralronia.samradar.Tools.ComparatorAscRatioSelectStock;
import com.ralronia.samradar.Tools.ComparatorDescNameSelectStock;
import com.ralronia.samradar.Tools.ComparatorDescPriceSelectStock;
import com.ralronia.samradar.Tools.ComparatorDescRatioSelectStock;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.AnalystsDetailActivity;
import com.ralronia.samradar.activity.AnalystsSortActivity;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.SearchActivity;
import com.ralronia.samradar.activity.StockCombinationDetailActivity;
import com.ralronia.samradar.activity.StrategyDetailActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.HttpGetUtils;
import com.ralronia.samradar.javaBean.CombinationObtain;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.ResearcherRankList;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.SearchValue;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.javaBean.StrategyObtain;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobeta.android.dslv.DragSortListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A single onClick on the fragment serves every clickable view, the popup options included, so a
 * new clickable view needs its own case in that switch.
 */
public class SelectStockFragment extends Fragment implements View.OnClickListener {

	// mystock listview
	DragSortListView lv_selectstocklist;
	
	/**
	 * Stock list adapter, replaced on every load and every sort. The drag and remove listeners
	 * read rows through it, so it must wrap the same list object as companyRtdatas for their edits
	 * to show after notifyDataSetChanged.
	 */
	ListStockAdapter listStockAdapter;
	// 点击自选股的显示信息背景显示设置
	private List<String> secsendflag;
	
	/**
	 * Set on a stock row click just before MyGetIndustryInfoAsyncTask starts, and read by that
	 * task when it opens the industry screen, so the task always sends the stock clicked last.
	 */
	StockBean myStockBean;
	// 点击分析师的展示信息背景设置
	private List<String> anasendflag;

	// 根据名字排序
	private boolean nameflag = false;
	
	/**
	 * Sort direction toggles, one per header: name, price and change ratio. Each starts false and
	 * flips on every click, so the first click sorts ascending with the up icon and the second
	 * sorts descending.
	 */
	private boolean priceflag = false;
	
	/**
	 * The three flags are independent, so switching to another column keeps each column's own last
	 * direction.
	 */
	private boolean altitudeflag = false;
	/**
	 * Opened in onCreateView on mystock.db3 and closed in onDestroy. It holds the guest tables
	 * selectstock, selectanalysts, selectcombination and selectstrategy, plus the sortselectstock
	 * order row that both kinds of user rely on.
	 */
	MyDatabaseHelper dbHelper;
	
	/**
	 * Holds either the logged-in phone number or the guest uuid. Every local query filters on it
	 * and every server call sends it as userid, so rows of different users stay apart.
	 */
	String userid;

	/**
	 * Holds the single key secus, mapped to the comma-joined stock codes passed to
	 * MyStockInfoAsyncTask. Each put replaces that one key, so the map can be reused between
	 * loads.
	 */
	Map<String, String> secusmap;
	/**
	 * The stock row waiting for a delete confirmation. Only one pending stock delete is tracked at
	 * a time.
	 */
	CompanyRtdata deletecompanyRtdata;
	/**
	 * Application-wide state. Its uuid identifies guests, and its rest flag decides whether
	 * onResume reloads the current tab.
	 */
	private MyApplication myApplicationData;

	String uuid;
	/**
	 * In every loader and remove listener, this flag chooses between the server path keyed by
	 * userid and the local-table path.
	 */
	boolean isLoginuser = false;
	/**
	 * Read from preferences; an empty string means nobody is logged in.
	 */
	String loginPhoneNumber;
	/**
	 * Guest stock rows from selectstock. They are read only when no sortselectstock row exists
	 * yet, to seed that row.
	 */
	List<SearchValue> listSearchValues;

	/**
	 * Guest analyst codes from selectanalysts, joined with commas and no trailing comma before
	 * being sent as codes.
	 */
	List<String> searchvalue = new ArrayList<String>();

	TextView tv_selectstockshowflag;
	private LinearLayout layout_selectstockname, layout_selectstockprice, layout_selectstockaltitude;

	private ImageView iv_selectstock, iv_analystslist, iv_selectstockname, iv_selectstockprice, iv_selectstockaltitude,
			iv_combinationlist, iv_strategylist;

	/**
	 * Inflates the layout, wires the four lists and fixes the user identity. It then starts the
	 * first load for the tab chosen by the arguments: key "ac" opens analysts, while key "sc" or
	 * no arguments opens stocks. Item click listeners are attached last, and each treats a
	 * position equal to its data size as its footer.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.select_stock_fragment, container, false);
		// Inflated without a parent because it is only ever attached as the stock list's footer.
		View footerView = inflater.inflate(R.layout.add_hint_footerview, null);

		// initView must run first, since initPopupWindow and everything below use the views it
		// looks up.
		initView(rootView);

		initPopupWindow();
		// type starts as "1", so the header first shows the short-horizon label. "2" means middle
		// and any other value long, matching the popup options handled in onClick.
		if (type.equals("1")) {
			tv_analystsprediction.setText("预测准确率(短线)");
		} else if (type.equals("2")) {
			tv_analystsprediction.setText("预测准确率(中线)");
		} else {
			tv_analystsprediction.setText("预测准确率(长线)");
		}

		// 数据库
		dbHelper = new MyDatabaseHelper(getActivity(), "mystock.db3", 1);
		// Created before any loader runs, since the stock branches below put codes into it.
		secusmap = new HashMap<String, String>();
		
		//自选页面
		lv_selectstocklist = (DragSortListView) rootView.findViewById(R.id.lv_selectstocklist);
		// Only the stock list gets a drop listener, so stock order is the only order that can be
		// changed by dragging. All four lists get swipe removal with a confirm dialog.
		lv_selectstocklist.setDropListener(onDrop);
		lv_selectstocklist.setRemoveListener(onRemove);
		// Each list gets its own footer inflated from one layout. Footer clicks are told apart only
		// by each list's own size check in its item click handler.
		lv_selectstocklist.addFooterView(footerView);
		
		//名家跟踪
		lv_selectanalystslist = (DragSortListView) rootView.findViewById(R.id.lv_selectanalystslist);
		lv_selectanalystslist.setRemoveListener(onAnalystsRemove);
		lv_selectanalystslist.addFooterView(inflater.inflate(R.layout.add_hint_footerview, null));
		
		//组合收藏
		lv_selectcombinationlist = (DragSortListView) rootView.findViewById(R.id.lv_selectcombinationlist);
		lv_selectcombinationlist.setRemoveListener(onCombinationRemove);
		lv_selectcombinationlist.addFooterView(inflater.inflate(R.layout.add_hint_footerview, null));
		
		//策略收藏
		lv_selectstrategylist = (DragSortListView) rootView.findViewById(R.id.lv_selectstrategylist);
		lv_selectstrategylist.setRemoveListener(onStrategyRemove);
		lv_selectstrategylist.addFooterView(inflater.inflate(R.layout.add_hint_footerview, null));
		
		pb_selectstock = (ProgressBar) rootView.findViewById(R.id.pb_selectstock);
		// The uuid comes from the application object and serves as userid when nobody is logged
		// in.
		myApplicationData = (MyApplication) getActivity().getApplication();
		uuid = myApplicationData.getUuid();

		// Preferences file first_login, key isLoginIn, empty by default. The value read here
		// decides between the logged-in and guest paths, and it is read only here.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("first_login", Context.MODE_PRIVATE);
		loginPhoneNumber = sharedPreferences.getString("isLoginIn", "");

		// The arguments carry key, which picks the starting tab, and value, a JSON list of codes
		// to highlight.
		Bundle bundle = getArguments();

		// 接收里面的数据判断从哪个界面跳转过来的
		if (bundle != null) {
			// With rest set, onResume skips its own reload, so the load started below is the only
			// one for this start.
			myApplicationData.setRest(true);
			String key = bundle.getString("key");
			String value = bundle.getString("value");

			// Analyst tab. A guest's codes come from the local table and go to the baseInfo
			// endpoint. A logged-in user's list comes from the screen endpoint, and the codes in
			// value are highlighted.
			if (key.equals("ac")) {
				currentTab = REFREST[3];
				iv_selectstock.setSelected(false);
				iv_analystslist.setSelected(true);
				layout_selectstock.setVisibility(View.GONE);
				layout_analysts.setVisibility(View.VISIBLE);

				if ("".equals(loginPhoneNumber)) {
					isLoginuser = false;
					userid = uuid;

					String s = "";
					// 获取数据库中的内容，并转成字符串
					Cursor cursor = dbHelper.getReadableDatabase()
							.rawQuery("select * from selectanalysts where userid = ?", new String[] { userid });
					searchvalue = Tools.converCursorToString(cursor);
					cursor.close();

					// 拼接code码传给服务器
					for (int i = 0; i < searchvalue.size(); i++) {
						// Joins the codes without a trailing comma: codes a, b and c give "a,b,c",
						// and an empty table gives an empty codes value.
						if (i == (searchvalue.size() - 1)) {
							s += searchvalue.get(i);
						} else {
							s += searchvalue.get(i) + ",";
						}
					}
					// Parameters go as a list of one-entry maps, here codes and then type, which
					// sendGetMessage receives as its parameter list.
					Map<String, String> map = new HashMap<String, String>();
					map.put("codes", s);
					Map<String, String> typemap = new HashMap<String, String>();
					typemap.put("type", type);
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					list.add(map);
					list.add(typemap);
					new MyLocalResearchScreenAsyncTask().execute("http://m.quotes.example/portalmobile/researcher/baseInfo", list);
				} else {
					isLoginuser = true;
					userid = loginPhoneNumber;
					// value is parsed as a JSON list of analyst codes. ListAnalystsAdapter paints
					// rows with these codes in colour c3 until each row is clicked.
					anasendflag = JsonTools.jsonStringToList(value, String.class);

					List<Map<String, String>> listresearcherscreen = new ArrayList<Map<String, String>>();
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", userid);
					Map<String, String> typeMap = new HashMap<String, String>();
					typeMap.put("type", type);
					listresearcherscreen.add(map);
					listresearcherscreen.add(typeMap);
					new MyResearchScreenAsyncTask().execute("http://m.quotes.example/portalmobile/researcher/screen", listresearcherscreen);
				}
			}
			// Stock tab. value holds stock codes to highlight, but only the logged-in branch reads
			// it, so a guest sees no highlight.
			if (key.equals("sc")) {
				currentTab = REFREST[0];
				iv_analystslist.setSelected(false);
				iv_selectstock.setSelected(true);

				layout_selectstock.setVisibility(View.VISIBLE);
				layout_analysts.setVisibility(View.GONE);
				if (!"".equals(loginPhoneNumber)) {
					secsendflag = JsonTools.jsonStringToList(value, String.class);
					isLoginuser = true;
					userid = loginPhoneNumber;

					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", userid);

					// Column 2 is the codes string, after the id and userid columns written by the
					// insert of values(null,?,?). If several rows exist, the loop keeps the last
					// row's value.
					Cursor cursor = dbHelper.getReadableDatabase()
							.rawQuery("select * from sortselectstock where userid = ?", new String[] { userid });
					if (cursor.getCount() > 0) {
						String s = "";
						while (cursor.moveToNext()) {
							s = cursor.getString(2);
						}
						secusmap.clear();
						secusmap.put("secus", s);
						// A saved order exists, so live data is fetched for exactly those codes in
						// that string; for example, "c1,c2," is sent as secus.
						new MyStockInfoAsyncTask().execute("http://m.quotes.example/portalmobile/company/rtdata.json", secusmap);
					} else {
						// No saved order, so the server is asked for the user's stocks.
						// MyCompanyScreenAsyncTask then writes the order row, so later loads take
						// the branch above.
						new MyCompanyScreenAsyncTask().execute("http://m.quotes.example/portalmobile/company/screen.json", map);
					}
					cursor.close();
				} else {
					isLoginuser = false;
					userid = uuid;

					Cursor cursor = dbHelper.getReadableDatabase()
							.rawQuery("select * from sortselectstock where userid = ?", new String[] { userid });
					if (cursor.getCount() > 0) {
						String s = "";
						while (cursor.moveToNext()) {
							s = cursor.getString(2);
						}
						secusmap.clear();
						secusmap.put("secus", s);
						new MyStockInfoAsyncTask().execute("http://m.quotes.example/portalmobile/company/rtdata.json", secusmap);
					} else {
						// A guest with no order row yet gets one seeded from the selectstock
						// table.
						Cursor cursornew = dbHelper.getReadableDatabase()
								.rawQuery("select * from selectstock where userid = ?", new String[] { userid });
						listSearchValues = Tools.converCursorToList(cursornew);
						cursornew.close();

						if (listSearchValues.size() != 0) {
							// Each code gets a trailing comma, so codes a and b give "a,b,". Drop
							// and delete write the same form, so every order row looks alike.
							String param = "";
							for (int i = 0; i < listSearchValues.size(); i++) {
								param += listSearchValues.get(i).getCode() + ",";
							}

							// Inserting the order row now means the next guest load reads it
							// instead of selectstock.
							dbHelper.getReadableDatabase().execSQL("insert into sortselectstock values(null,?,?)",
									new String[] { userid, param });
							secusmap.put("secus", param);
							new MyStockInfoAsyncTask().execute("http://m.quotes.example/portalmobile/company/rtdata.json", secusmap);
						} else {
							// 为0时，则调出首页数据添加界面
							tv_selectstockshowflag.setVisibility(View.VISIBLE);
						}
					}
					cursor.close();
				}
			}
		} else {
			// No arguments: the stock tab opens with the same loading as key sc, but with nothing
			// highlighted.
			currentTab = REFREST[0];
			if (!"".equals(loginPhoneNumber)) {
				isLoginuser = true;
				userid = loginPhoneNumber;

				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", userid);

				Cursor cursor = dbHelper.getReadableDatabase()
						.rawQuery("select * from sortselectstock where userid = ?", new String[] { userid });
				if (cursor.getCount() > 0) {
					String s = "";
					while (cursor.moveToNext()) {
						s = cursor.getString(2);
					}
					secusmap.clear();
					secusmap.put("secus", s);
					new MyStockInfoAsyncTask().execute("http://m.quotes.example/portalmobile/company/rtdata.json", secusmap);
				} else {
					new MyCompanyScreenAsyncTask().execute("http://m.quotes.example/portalmobile/company/screen.json", map);
				}
				cursor.close();
			} else {
				isLoginuser = false;
				userid = uuid;

				Cursor cursor = dbHelper.getReadableDatabase()
						.rawQuery("select * from sortselectstock where userid = ?", new String[] { userid });
				if (cursor.getCount() > 0) {
					String s = "";
					while (cursor.moveToNext()) {
						s = cursor.getString(2);
					}
					secusmap.clear();
					secusmap.put("secus", s);
					new MyStockInfoAsyncTask().execute("http://m.quotes.example/portalmobile/company/rtdata.json", secusmap);
				} else {
					Cursor cursornew = dbHelper.getReadableDatabase()
							.rawQuery("select * from selectstock where userid = ?", new String[] { userid });
					listSearchValues = Tools.converCursorToList(cursornew);
					cursornew.close();

					if (listSearchValues.size() != 0) {
						String param = "";
						for (int i = 0; i < listSearchValues.size(); i++) {
							param += listSearchValues.get(i).getCode() + ",";
						}

						dbHelper.getReadableDatabase().execSQL("insert into sortselectstock values(null,?,?)",
								new String[] { userid, param });
						secusmap.put("secus", param);
						new MyStockInfoAsyncTask().execute("http://m.quotes.example/portalmobile/company/rtdata.json", secusmap);
					} else {
						// 为0时，则调出首页数据添加界面
						tv_selectstockshowflag.setVisibility(View.VISIBLE);
					}
				}
				cursor.close();
			}
		}

		// Dividers are removed from all four lists. Row spacing comes from the one-dip bottom
		// margin each adapter sets on its columns.
		lv_selectanalystslist.setDivider(null);
		lv_selectstocklist.setDivider(null);
		lv_selectcombinationlist.setDivider(null);
		lv_selectstrategylist.setDivider(null);
		//自选股的item点击
		lv_selectstocklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// Every list has its own footer view added after the data, so a click at position
				// == data size is the footer. getItem must not be called for it, or get(position)
				// would go past the end.
				if (position == companyRtdatas.size()) {
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					startActivity(intent);
				} else {
					// A row click fetches the stock's industry first. The industry task opens the
					// detail screen, so if that request fails only a toast appears.
					CompanyRtdata companyRtdata = (CompanyRtdata) listStockAdapter.getItem(position);
					// Captured into a field because the industry task reads it later, when it
					// starts the activity.
					myStockBean = new StockBean(companyRtdata.getCode(), companyRtdata.getName().getSzh(),
							companyRtdata.getPrice(), companyRtdata.getRatio());
					// 获取股票所属行业
					Map<String, String> map = new HashMap<String, String>();
					map.put("secu", companyRtdata.getCode());
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					list.add(map);
					new MyGetIndustryInfoAsyncTask().execute("http://m.quotes.example/portalmobile/company/industry.json", list);
					// Clearing the clicked code from the highlight list and notifying removes its
					// c3 background on the next bind.
					secsendflag.remove(companyRtdata.getCode());
					listStockAdapter.notifyDataSetChanged();

				}
			}
		});
		//名家跟踪的item点击 
		lv_selectanalystslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The footer opens the analyst ranking with the same extras as the empty-list hint
				// in onClick.
				if (position == analystsRtdatas.size()) {
					Intent intentSort = new Intent(getActivity(), AnalystsSortActivity.class);
					intentSort.putExtra("type", "2");
					intentSort.putExtra("skip", 0);
					intentSort.putExtra("id", "0");
					startActivity(intentSort);
				} else {
					Intent intent = new Intent(getActivity(), AnalystsDetailActivity.class);
					ResearcherRankList researcherRankList = (ResearcherRankList) listAnalystsAdapter.getItem(position);
					intent.putExtra("id", researcherRankList.getCode());
					startActivity(intent);
					// Removing the code ends its highlight, as for stocks.
					anasendflag.remove(researcherRankList.getCode());
					listAnalystsAdapter.notifyDataSetChanged();
				}
			}
		});
		//组合收藏
		lv_selectcombinationlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
				// The footer first marks the matching bottom tab through resetTabText, then swaps
				// this fragment in id_viewpager for the combination fragment.
				if (position == listCombinationObtains.size()) {
					resetTabText("combination");
					getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.id_viewpager, new GroupStocksFragment()).commit();
				} else {
					CombinationObtain combinationObtain = (CombinationObtain) listCombinationAdapter.getItem(position);
					Intent intent = new Intent(getActivity(), StockCombinationDetailActivity.class);
					intent.putExtra("combinationId", combinationObtain.getId());
					intent.putExtra("combinationName", combinationObtain.getName());
					startActivity(intent);
				}
			}
		});
		//策略收藏
		lv_selectstrategylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("geek", "自选股的点击位置position="+position+";;;;listStrategyObtains.size()="+listStrategyObtains.size());
				// The strategy footer does the same with the strategy fragment.
				if (position == listStrategyObtains.size()) {
					resetTabText("strategy");
					getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.id_viewpager, new InvestmentStrategyFragment()).commit();
				} else {
					StrategyObtain strategyObtain = (StrategyObtain) listStrategyAdapter.getItem(position);
					Intent intent = new Intent(getActivity(), StrategyDetailActivity.class);
					intent.putExtra("strategyId", strategyObtain.getId());
					intent.putExtra("strategyName", strategyObtain.getName());
					startActivity(intent);
				}
			}
		});
		

		return rootView;
	}

	// 名家跟踪
	private LinearLayout layout_predict, layout_analysts, layout_selectstock, layout_selectcombination,
			layout_selectstrategy;

	private View mpopupWindowView;

	private TextView tv_analystsprediction, tv_short, tv_middle, tv_long, tv_selectanalystsflag;

	List<ResearcherRankList> analystsRtdatas = new ArrayList<ResearcherRankList>();

	ListAnalystsAdapter listAnalystsAdapter;

	private ProgressBar pb_selectanalysts;
	

	private PopupWindow popupWindow;
	private String type = "1";

	DragSortListView lv_selectanalystslist,lv_selectcombinationlist,lv_selectstrategylist;// 关注的分析师

	ResearcherRankList deleteAnalystsRtdata;// 用于删除分析师的时候使用

	TextView tv_selectcombinationhowflag,tv_selectstrategyhowflag;// 组合、策略列表为空时显示的提示
	
	//组合收藏
	List<String> combinationvalue = new ArrayList<String>();
	List<CombinationObtain> listCombinationObtains = new ArrayList<CombinationObtain>();
	ListCombinationAdapter listCombinationAdapter;
	private ProgressBar pb_selectcombination;
	/**
	 * Tab keys: index 0 stock, 1 combination, 2 strategy, 3 analysts. currentTab holds the current
	 * one, and onResume uses it to pick what to reload.
	 */
	final String[] REFREST = { "Stock", "Combination", "Strategy", "Analysts" };
	private String currentTab = REFREST[0];

	//策略收藏
	List<String> strategyvalue = new ArrayList<String>();
	List<StrategyObtain> listStrategyObtains = new ArrayList<StrategyObtain>();
	ListStrategyAdapter listStrategyAdapter;
	private ProgressBar pb_selectstrategy;
	
	// dragsortlistview drop
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// The item is read before any change, since removing first would shift the positions.
			CompanyRtdata item = (CompanyRtdata) listStockAdapter.getItem(from);

			// 把选中的值取出来，然后从集合中删除，最后添加到选中的位置。
			// 这样就实现了集合中对象的交换效果；
			// 拿到了要删除和插入的项的数值,在数组中执行插入的操作
			companyRtdatas.remove(item);
			// remove(Object) drops the first element equal to item, and add(to, item) puts it at
			// the target. The adapter wraps this same list, so notify redraws the new order.
			companyRtdatas.add(to, item);
			listStockAdapter.notifyDataSetChanged();

			Cursor cursor = dbHelper.getReadableDatabase()
					.rawQuery("select * from sortselectstock where userid = ?", new String[] { userid });
			// Existing order rows are deleted so that the insert below leaves exactly one row for
			// the user, the row every loader reads.
			if (cursor.getCount() > 0) {
				dbHelper.getReadableDatabase().delete("sortselectstock", "userid=?", new String[] { userid });
			}
			cursor.close();

			// 拼接code码存入排序表
			String string = "";
			if (companyRtdatas.size() > 0) {
				for (int i = 0; i < companyRtdatas.size(); i++) {
					string += companyRtdatas.get(i).getCode() + ",";
				}
			}
			// An empty list writes an empty codes string here.
			dbHelper.getReadableDatabase().execSQL("insert into sortselectstock values(null,?,?)",
					new String[] { userid, string });
		}
	};

	// dragsortlistview remove
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			deletecompanyRtdata = new CompanyRtdata();
			listStockAdapter.notifyDataSetChanged();

			CompanyRtdata companyRtdata = (CompanyRtdata) listStockAdapter.getItem(which);
			deletecompanyRtdata = companyRtdata;
			
			iphoneDialogBuilder idb= new iphoneDialogBuilder(getActivity());
			idb.setTitle("删除");
            idb.setMessage("确定删除？");
            idb.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	// The logged-in path sends userid, secu and type del. The row leaves the list
                	// only when MyDelStockAsyncTask gets a true message back, and isexits is set
                	// for the company screen task.
                	if (isLoginuser) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userid", userid);
						Map<String, String> secumap = new HashMap<String, String>();
						secumap.put("secu", companyRtdata.getCode());
						Map<String, String> typemap = new HashMap<String, String>();
						typemap.put("type", "del");
						List<Map<String, String>> list = new ArrayList<Map<String, String>>();
						list.add(map);
						list.add(secumap);
						list.add(typemap);
						isexits = true;
						new MyDelStockAsyncTask().execute("http://m.quotes.example/portalmobile/company/update.json", list);
					} else {
						// The guest path deletes the selectstock row by userid and code. delete
						// returns how many rows it removed, and that count is never negative, so
						// the list update below runs whether or not a row matched.
						int row = dbHelper.getReadableDatabase().delete("selectstock", "userid=? and secode=?",
								new String[] { userid, companyRtdata.getCode() });
						if (row >= 0) {
							// Removed by object, so the row recorded at swipe time is the one that
							// leaves the list.
							companyRtdatas.remove(deletecompanyRtdata);
							// 拼接code码存入排序表
							Cursor cursor = dbHelper.getReadableDatabase()
									.rawQuery("select * from sortselectstock where userid = ?", new String[] { userid });
							// The order row is rewritten from the remaining codes, the same way
							// drop does it.
							if (cursor.getCount() > 0) {
								dbHelper.getReadableDatabase().delete("sortselectstock", "userid=?", new String[] { userid });
							}
							cursor.close();

							String string = "";
							if (companyRtdatas.size() > 0) {
								for (int i = 0; i < companyRtdatas.size(); i++) {
									string += companyRtdatas.get(i).getCode() + ",";
								}
							}
							dbHelper.getReadableDatabase().execSQL("insert into sortselectstock values(null,?,?)",
									new String[] { userid, string });
							listStockAdapter.notifyDataSetChanged();
							// When the last stock goes, the empty order row just written is
							// deleted too. The next load then falls back to selectstock and,
							// finding nothing, shows the add hint.
							if (companyRtdatas.size() == 0) {
								dbHelper.getReadableDatabase().delete("sortselectstock", "userid=?", new String[] { userid });
							}
						}
					}
                }
            });
            // The cancel handler names its button argument whichButton, so which here is still the
            // removed row's position from remove(). The confirm handler's own which parameter
            // hides that position, but the confirm path never uses it.
            idb.setNegativeButton("取消", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                	CompanyRtdata item = (CompanyRtdata) listStockAdapter.getItem(which);
                    // 把选中的值取出来，然后从集合中删除，最后添加到选中的位置。
                    // 这样就实现了集合中对象的交换效果；
                    // 拿到了要删除和插入的项的数值,在数组中执行插入的操作
                    companyRtdatas.remove(item);
                    // Example: [A, B, C] with which 1 — removing B gives [A, C], add(1, B) gives
                    // [A, B, C] again, and notify redraws the row the swipe hid.
                    companyRtdatas.add(which, item);
                    listStockAdapter.notifyDataSetChanged();
                }
            });
            idb.show();
        }
	};

	// dragsortlistview remove
	private DragSortListView.RemoveListener onAnalystsRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			deleteAnalystsRtdata = new ResearcherRankList();
			listAnalystsAdapter.notifyDataSetChanged();
			ResearcherRankList researcherRankList = (ResearcherRankList) listAnalystsAdapter.getItem(which);
			deleteAnalystsRtdata = researcherRankList;
			
			iphoneDialogBuilder idb= new iphoneDialogBuilder(getActivity());
			idb.setTitle("删除");
            idb.setMessage("确定删除？");
            idb.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	if (isLoginuser) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userid", userid);
						Map<String, String> codemap = new HashMap<String, String>();
						codemap.put("code", researcherRankList.getCode());
						Map<String, String> typemap = new HashMap<String, String>();
						typemap.put("type", "-1");
						List<Map<String, String>> list = new ArrayList<Map<String, String>>();
						list.add(map);
						list.add(codemap);
						list.add(typemap);
						new MyDelAnalystsAsyncTask().execute("http://m.quotes.example/portalmobile/researcher/update", list);
					} else {
						int row = dbHelper.getReadableDatabase().delete("selectanalysts", "userid=? and analystscode=?",
								new String[] { userid, researcherRankList.getCode() });
						if (row >= 0) {
							analystsRtdatas.remove(deleteAnalystsRtdata);
							listAnalystsAdapter.notifyDataSetChanged();
							// The success toast appears only when the list becomes empty.
							if (analystsRtdatas.size() == 0) {
								Tools.toastShow(getActivity(), "删除成功");
							}
						}
					}
                }
            });
            idb.setNegativeButton("取消", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                	ResearcherRankList researcherRankList = (ResearcherRankList) listAnalystsAdapter.getItem(which);
					// 把选中的值取出来，然后从集合中删除，最后添加到选中的位置。
					// 这样就实现了集合中对象的交换效果；
					// 拿到了要删除和插入的项的数值,在数组中执行插入的操作
					analystsRtdatas.remove(researcherRankList);
					analystsRtdatas.add(which, researcherRankList);
					listAnalystsAdapter.notifyDataSetChanged();
                }
            });
            idb.show();

		}
	};
	
	// dragsortlistview remove
	private DragSortListView.RemoveListener onCombinationRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			deleteCombinationObtain = new CombinationObtain();
			listCombinationAdapter.notifyDataSetChanged();
			CombinationObtain combinationObtain = (CombinationObtain) listCombinationAdapter.getItem(which);
			deleteCombinationObtain = combinationObtain;
			
			iphoneDialogBuilder idb= new iphoneDialogBuilder(getActivity());
			idb.setTitle("删除");
            idb.setMessage("确定删除？");
            idb.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	if (isLoginuser) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userid", userid);
						Map<String, String> cmbidmap = new HashMap<String, String>();
						cmbidmap.put("cmbid", deleteCombinationObtain.getId());
						Map<String, String> typemap = new HashMap<String, String>();
						typemap.put("type", "2");
						List<Map<String, String>> list = new ArrayList<Map<String, String>>();
						list.add(map);
						list.add(cmbidmap);
						list.add(typemap);
						new MyDelCollectAsyncTask().execute("http://m.quotes.example/portalmobile/combination/collect", list);
					} else {
						int row = dbHelper.getReadableDatabase().delete("selectcombination", "userid=? and cmbid=?",
								new String[] { userid, deleteCombinationObtain.getId() });
						if (row >= 0) {
							listCombinationObtains.remove(deleteCombinationObtain);
							listCombinationAdapter.notifyDataSetChanged();
							if (listCombinationObtains.size() == 0) {
								Tools.toastShow(getActivity(), "删除成功");
							}
						}
					}
                }
            });
            idb.setNegativeButton("取消", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                	CombinationObtain combinationObtain = (CombinationObtain) listCombinationAdapter.getItem(which);
					// 把选中的值取出来，然后从集合中删除，最后添加到选中的位置。
					// 这样就实现了集合中对象的交换效果；
					// 拿到了要删除和插入的项的数值,在数组中执行插入的操作
					listCombinationObtains.remove(combinationObtain);
					listCombinationObtains.add(which, combinationObtain);
					listCombinationAdapter.notifyDataSetChanged();
                }
            });
            idb.show();

		}
	};
	
	// dragsortlistview remove
	private DragSortListView.RemoveListener onStrategyRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			deleteStrategyObtain = new StrategyObtain();
			listStrategyAdapter.notifyDataSetChanged();
			StrategyObtain strategyObtain = (StrategyObtain) listStrategyAdapter.getItem(which);
			deleteStrategyObtain = strategyObtain;
			
			iphoneDialogBuilder idb= new iphoneDialogBuilder(getActivity());
			idb.setTitle("删除");
            idb.setMessage("确定删除？");
            idb.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	if (isLoginuser) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("userid", userid);
						Map<String, String> idmap = new HashMap<String, String>();
						idmap.put("id", deleteStrategyObtain.getId());
						Map<String, String> typemap = new HashMap<String, String>();
						typemap.put("type", "2");
						List<Map<String, String>> list = new ArrayList<Map<String, String>>();
						list.add(map);
						list.add(idmap);
						list.add(typemap);
						new MyDelCollectStrategyAsyncTask().execute("http://m.quotes.example/portalmobile/strategy/collect", list);
					} else {
						int row = dbHelper.getReadableDatabase().delete("selectstrategy", "userid=? and strategyid=?",
								new String[] { userid, deleteStrategyObtain.getId() });
						if (row >= 0) {
							listStrategyObtains.remove(deleteStrategyObtain);
							listStrategyAdapter.notifyDataSetChanged();
							if (listStrategyObtains.size() == 0) {
								Tools.toastShow(getActivity(), "删除成功");
							}
						}
					}
                }
            });
            idb.setNegativeButton("取消", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                	StrategyObtain strategyObtain = (StrategyObtain) listStrategyAdapter.getItem(which);
					// 把选中的值取出来，然后从集合中删除，最后添加到选中的位置。
					// 这样就实现了集合中对象的交换效果；
					// 拿到了要删除和插入的项的数值,在数组中执行插入的操作
					listStrategyObtains.remove(strategyObtain);
					listStrategyObtains.add(which, strategyObtain);
					listStrategyAdapter.notifyDataSetChanged();
                }
            });
            idb.show();

		}
	};

	/**
	 * Looks up the views and registers this fragment as their click listener. Both highlight lists
	 * start empty, so adapters and row clicks can iterate over them and remove from them before
	 * any arguments replace them.
	 */
	private void initView(View rootView) {

		secsendflag = new ArrayList<String>();
		anasendflag = new ArrayList<String>();

		pb_selectanalysts = (ProgressBar) rootView.findViewById(R.id.pb_selectanalysts);
		tv_selectanalystsflag = (TextView) rootView.findViewById(R.id.tv_selectanalystsflag);
		tv_selectanalystsflag.setOnClickListener(this);
		tv_analystsprediction = (TextView) rootView.findViewById(R.id.tv_analystsprediction);

		tv_selectstockshowflag = (TextView) rootView.findViewById(R.id.tv_selectstockshowflag);
		tv_selectstockshowflag.setOnClickListener(this);
		layout_selectstockname = (LinearLayout) rootView.findViewById(R.id.layout_selectstockname);
		layout_selectstockname.setOnClickListener(this);
		iv_selectstockname = (ImageView) rootView.findViewById(R.id.iv_selectstockname);
		layout_selectstockprice = (LinearLayout) rootView.findViewById(R.id.layout_selectstockprice);
		layout_selectstockprice.setOnClickListener(this);
		iv_selectstockprice = (ImageView) rootView.findViewById(R.id.iv_selectstockprice);
		layout_selectstockaltitude = (LinearLayout) rootView.findViewById(R.id.layout_selectstockaltitude);
		layout_selectstockaltitude.setOnClickListener(this);
		iv_selectstockaltitude = (ImageView) rootView.findViewById(R.id.iv_selectstockaltitude);
		iv_selectstock = (ImageView) rootView.findViewById(R.id.iv_selectstock);
		// The stock tab icon starts selected, matching the default currentTab.
		iv_selectstock.setSelected(true);
		iv_analystslist = (ImageView) rootView.findViewById(R.id.iv_analystslist);

		iv_selectstock.setOnClickListener(this);
		iv_analystslist.setOnClickListener(this);
		
		iv_combinationlist = (ImageView) rootView.findViewById(R.id.iv_combinationlist);
		iv_combinationlist.setOnClickListener(this);
		
		iv_strategylist = (ImageView) rootView.findViewById(R.id.iv_strategylist);
		iv_strategylist.setOnClickListener(this);
		
		// 自选股
		layout_selectstock = (LinearLayout) rootView.findViewById(R.id.layout_selectstock);
		// 名家跟踪的
		layout_analysts = (LinearLayout) rootView.findViewById(R.id.layout_analysts);
		layout_predict = (LinearLayout) rootView.findViewById(R.id.layout_predict);
		layout_selectcombination = (LinearLayout) rootView.findViewById(R.id.layout_selectcombination);
		// Tapping the prediction header opens the horizon popup.
		layout_predict.setOnClickListener(this);
		//策略收藏
		layout_selectstrategy = (LinearLayout) rootView.findViewById(R.id.layout_selectstrategy);
		
		pb_selectcombination = (ProgressBar) rootView.findViewById(R.id.pb_selectcombination);
		tv_selectcombinationhowflag = (TextView) rootView.findViewById(R.id.tv_selectcombinationhowflag);
		tv_selectcombinationhowflag.setOnClickListener(this);
		
		tv_selectstrategyhowflag = (TextView) rootView.findViewById(R.id.tv_selectstrategyhowflag);
		tv_selectstrategyhowflag.setOnClickListener(this);
		
		pb_selectstrategy = (ProgressBar) rootView.findViewById(R.id.pb_selectstrategy);

	}

	// 名家跟踪
	private void initPopupWindow() {
		// Builds the horizon popup once. Its width is the screen width divided by 2.34, so a 1080
		// px screen gives (int) 461.5 = 461 px. It is focusable and outside-touchable with a
		// background, so a tap outside closes it.
		initPopupWindowView();
		// 从windowManager中获取自带的方法获取设备屏幕的宽度并且设置popupmenu的宽度
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		popupWindow = new PopupWindow(mpopupWindowView, (int) (width / 2.34), LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();

	}

	/**
	 * The three options share onClick; their cases set type to 1, 2 or 3 and reload the analysts.
	 */
	private void initPopupWindowView() {
		mpopupWindowView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindowmenu, null);

		tv_short = (TextView) mpopupWindowView.findViewById(R.id.tv_short);
		tv_short.setOnClickListener(this);
		tv_middle = (TextView) mpopupWindowView.findViewById(R.id.tv_middle);
		tv_middle.setOnClickListener(this);
		tv_long = (TextView) mpopupWindowView.findViewById(R.id.tv_long);
		tv_long.setOnClickListener(this);

	}

	/**
	 * Handles all clicks: the horizon popup, empty-list hints, tab switches and column sorts. Tab
	 * switches set currentTab, then load from the server for logged-in users and from local tables
	 * for guests.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles the popup below the header. It then repaints the options so that only the one
		// matching type has the highlighted background and white text.
		case R.id.layout_predict:
			if (!popupWindow.isShowing()) {
				// The horizontal offset is the header's layout-params width, and the popup height
				// is wrap content.
				popupWindow.showAsDropDown(layout_predict, layout_predict.getLayoutParams().width, 0);
			} else {
				popupWindow.dismiss();
			}

			resetBackText();
			if (type.equals("1")) {
				tv_short.setBackgroundDrawable(getResources().getDrawable(R.color.news_bgcc));
				tv_short.setTextColor(getResources().getColor(R.color.white));
			} else if (type.equals("2")) {
				tv_middle.setBackgroundDrawable(getResources().getDrawable(R.color.news_bgcc));
				tv_middle.setTextColor(getResources().getColor(R.color.white));
			} else {
				tv_long.setBackgroundDrawable(getResources().getDrawable(R.color.news_bgcc));
				tv_long.setTextColor(getResources().getColor(R.color.white));
			}

			break;

		// The empty-analysts hint opens the ranking screen.
		case R.id.tv_selectanalystsflag:
			Intent intentSort = new Intent(getActivity(), AnalystsSortActivity.class);
			intentSort.putExtra("type", "2");
			intentSort.putExtra("skip", 0);
			intentSort.putExtra("id", "0");
			startActivity(intentSort);
			break;

		case R.id.tv_selectcombinationhowflag:
			resetTabText("combination");
			getActivity().getSupportFragmentManager().beginTransaction()
			.replace(R.id.id_viewpager, new GroupStocksFragment()).commit();
			break;
		
		case R.id.tv_selectstockshowflag:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
			
		case R.id.tv_selectstrategyhowflag:
			resetTabText("strategy");
			getActivity().getSupportFragmentManager().beginTransaction()
			.replace(R.id.id_viewpager, new InvestmentStrategyFragment()).commit();
			break;

		// Each option closes the popup, sets the label and type, and reloads the analysts for that
		// horizon: logged-in users from the screen endpoint by userid, guests from the baseInfo
		// endpoint with their local codes.
		case R.id.tv_short:
			popupWindow.dismiss();
			tv_analystsprediction.setText("预测准确率(短线)");
			type = "1";
			if (isLoginuser) {
				List<Map<String, String>> listresearcherscreen = new ArrayList<Map<String, String>>();
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", userid);
				Map<String, String> typeMap = new HashMap<String, String>();
				typeMap.put("type", type);
				listresearcherscreen.add(map);
				listresearcherscreen.add(typeMap);
				new MyResearchScreenAsyncTask().execute("http://m.quotes.example/portalmobile/researcher/screen", listresearcherscreen);
			} else {
				String s = "";
				// 获取数据库中的内容，并转成字符串
				Cursor cursor = dbHelper.getReadableDatabase()
						.rawQuery("select * from selectanalysts where userid = ?", new String[] { userid });
				searchvalue = Tools.converCursorToString(cursor);
				cursor.close();

				// 拼接code码传给服务器
				for (int i = 0; i < searchvalue.size(); i++) {
					if (i == (searchvalue.size() - 1)) {
						s += searchvalue.get(i);
					} else {
						s += searchvalue.get(i) + ",";
					}
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("codes", s);
				Map<String, String> typemap = new HashMap<String, String>();
				typemap.put("type", type);
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				list.add(map);
				list.add(typemap);
				new MyLocalResearchScreenAsyncTask().execute("http://m.quotes.example/portalmobile/researcher/baseInfo", list);
			}

			break;
		// Same as the short option, with type 2.
		case R.id.tv_middle:
			popupWindow.dismiss();
			tv_analystsprediction.setText("预测准确率(中线)");
			type = "2";
			if (isLoginuser) {
				List<Map<String, String>> listresearcherscreen = new ArrayList<Map<String, String>>();
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", userid);
				Map<String, String> typeMap = new HashMap<String, String>();
				typeMap.put("type", type);
				listresearcherscreen.add(map);
				listresearcherscreen.add(typeMap);
				new MyResearchScreenAsyncTask().execute("http://m.quotes.example/portalmobile/researcher/screen", listresearcherscreen);
			} else {
				String s = "";
				// 获取数据库中的内容，并转成字符串
				Cursor cursor = dbHelper.getReadableDatabase()
						.rawQuery("select * from selectanalysts where userid = ?", new String[] { userid });
				searchvalue = Tools.converCursorToString(cursor);
				cursor.close();

				// 拼接code码传给服务器
				for (int i = 0; i < searchvalue.size(); i++) {
					if (i == (searchvalue.size() - 1)) {
						s += searchvalue.get(i);
					} else {
						s += searchvalue.get(i) + ",";
					}
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("codes", s);
				Map<String, String> typemap = new HashMap<String, String>();
				typemap.put("type", type);
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				list.add(map);
				list.add(typemap);
				new MyLocalResearchScreenAsyncTask().execute("http://m.quotes.example/portalmobile/researcher/baseInfo", list);
			}

			break;
		// Same again, with type 3.
		case R.id.tv_long:
			popupWindow.dismiss();
			tv_analystsprediction.setText("预测准确率(长线)");
			type = "3";

			if (isLoginuser) {
				List<Map<String, String>> listresearcherscreen = new ArrayList<Map<String, String>>();
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", userid);
				Map<String, String> typeMap = new HashMap<String, String>();
				typeMap.put("type", type);
				listresearcherscreen.add(map);
				listresearcherscreen.add(typeMap);
				new MyResearchScreenAsyncTask().execute("http://m.quotes.example/portalmobile/researcher/screen", listresearcherscreen);
			} else {
				String s = "";
				// 获取数据库中的内容，并转成字符串
				Cursor cursor = dbHelper.getReadableDatabase()
						.rawQuery("select * from selectanalysts where userid = ?", new String[] { userid });
				searchvalue = Tools.converCursorToString(cursor);
				cursor.close();

				// 拼接code码传给服务器
				for (int i = 0; i < searchvalue.size(); i++) {
					if (i == (searchvalue.size() - 1)) {
						s += searchvalue.get(i);
					} else {
						s += searchvalue.get(i) + ",";
					}
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("codes", s);
				Map<String, String> typemap = new HashMap<String, String>();
				typemap.put("type", type);
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				list.add(map);
				list.add(typemap);
				new MyLocalResearchScreenAsyncTask().execute("http://m.quotes.example/portalmobile/researcher/baseInfo", list);
			}

			break;

		// Stock tab: shows only its own layout, deselects the other three icons and reloads with
		// the same rules as onCreateView.
		case R.id.iv_selectstock:

			currentTab = REFREST[0];
			iv_analystslist.setSelected(false);
			iv_selectstock.setSelected(true);
			

			layout_selectstock.setVisibility(View.VISIBLE);
			layout_analysts.setVisibility(View.GONE);
			iv_combinationlist.setSelected(false);
			layout_selectcombination.setVisibility(View.GONE);
			iv_strategylist.setSelected(false);
			layout_selectstrategy.setVisibility(View.GONE);
			
			if (isLoginuser) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", userid);

				Cursor cursor = dbHelper.getReadableDatabase()
						.rawQuery("select * from sortselectstock where userid = ?", new String[] { userid });

				if (cursor.getCount() > 0) {
					String s = "";
					while (cursor.moveToNext()) {
						s = cursor.getString(2);
					}
					secusmap.clear();
					secusmap.put("secus", s);
					new MyStockInfoAsyncTask().execute("http://m.quotes.example/portalmobile/company/rtdata.json", secusmap);
				} else {
					new MyCompanyScreenAsyncTask().execute("http://m.quotes.example/portalmobile/company/screen.json", map);
				}
				cursor.close();
			} else {

				Cursor cursor = dbHelper.getReadableDatabase()
						.rawQuery("select * from sortselectstock where userid = ?", new String[] { userid });

				if (cursor.getCount() > 0) {
					String s = "";
					while (cursor.moveToNext()) {
						s = cursor.getString(2);
					}
					secusmap.clear();
					secusmap.put("secus", s);
					new MyStockInfoAsyncTask().execute("http://m.quotes.example/portalmobile/company/rtdata.json", secusmap);
				} else {
					Cursor cursornew = dbHelper.getReadableDatabase()
							.rawQuery("select * from selectstock where userid = ?", new String[] { userid });
					listSearchValues = Tools.converCursorToList(cursornew);
					cursornew.close();

					if (listSearchValues.size() == 0) {
						// 为0时，则调出首页数据添加界面
						tv_selectstockshowflag.setVisibility(View.VISIBLE);
					} else {
						String param = "";
						for (int i = 0; i < listSearchValues.size(); i++) {
							param += listSearchValues.get(i).getCode() + ",";
						}

						dbHelper.getReadableDatabase().execSQL("insert into sortselectstock values(null,?,?)",
								new String[] { userid, param });
						secusmap.put("secus", param);
						new MyStockInfoAsyncTask().execute("http://m.quotes.example/portalmobile/company/rtdata.json", secusmap);
					}
				}
				cursor.close();
			}

			break;

		// Combination tab. Logged-in users fetch their collection by userid. Guests read ids from
		// selectcombination, join them with trailing commas (ids 7 and 9 give "7,9,") and request
		// those combinations' yields.
		case R.id.iv_combinationlist:

			currentTab = REFREST[1];
			iv_analystslist.setSelected(false);
			iv_selectstock.setSelected(false);
			layout_selectstock.setVisibility(View.GONE);
			layout_analysts.setVisibility(View.GONE);
			iv_combinationlist.setSelected(true);
			layout_selectcombination.setVisibility(View.VISIBLE);
			iv_strategylist.setSelected(false);
			layout_selectstrategy.setVisibility(View.GONE);
			
			if (isLoginuser) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", userid);
				new MyCombinationObtionAsyncTask().execute(Constant.COLLECT_STOCKS_COMBINATION_URL, map);
			}else {
				Cursor cursorcombination = dbHelper.getReadableDatabase()
						.rawQuery("select * from selectcombination where userid =?", new String[] { userid });
				// This list is replaced when the yield task parses its reply; until then the
				// adapter still wraps the previous list.
				listCombinationObtains = Tools.converCursorToObtainList(cursorcombination);
				cursorcombination.close();

				String s = "";
				for (int i = 0; i < listCombinationObtains.size(); i++) {
					s += listCombinationObtains.get(i).getId() + ",";
				}

				Map<String, String> map = new HashMap<String, String>();
				map.put("ids", s);
				// 策略组合列表yield
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				list.add(map);
				new MyLocalCombinationScreenAsyncTask().execute("http://m.quotes.example/portalmobile/combination/yield", list);
			}

			break;
		// The strategy tab mirrors the combination tab, using selectstrategy and the strategy
		// constants.
		case R.id.iv_strategylist:
			
			currentTab = REFREST[2];
			iv_analystslist.setSelected(false);
			iv_selectstock.setSelected(false);
			layout_selectstock.setVisibility(View.GONE);
			layout_analysts.setVisibility(View.GONE);
			iv_combinationlist.setSelected(false);
			layout_selectcombination.setVisibility(View.GONE);
			iv_strategylist.setSelected(true);
			layout_selectstrategy.setVisibility(View.VISIBLE);
			
			if (isLoginuser) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", userid);
				new MyStrategyObtionAsyncTask().execute(Constant.STRATEGY_OBTAIN, map);
			}else {
				Cursor cursorstrategy = dbHelper.getReadableDatabase()
						.rawQuery("select * from selectstrategy where userid =?", new String[] { userid });
				listStrategyObtains = Tools.converCursorToStrategyObtainList(cursorstrategy);
				cursorstrategy.close();

				String s = "";
				for (int i = 0; i < listStrategyObtains.size(); i++) {
					s += listStrategyObtains.get(i).getId() + ",";
				}

				Map<String, String> map = new HashMap<String, String>();
				map.put("ids", s);
				// 策略组合列表yield
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				list.add(map);
				new MyLocalStrategyScreenAsyncTask().execute(Constant.STRATEGY_YIELD, list);
			}
			
			break;
		// The analyst tab reloads with the current type, so the chosen horizon is kept across tab
		// switches.
		case R.id.iv_analystslist:

			currentTab = REFREST[3];
			iv_selectstock.setSelected(false);
			iv_analystslist.setSelected(true);
			layout_selectstock.setVisibility(View.GONE);
			layout_analysts.setVisibility(View.VISIBLE);
			iv_combinationlist.setSelected(false);
			layout_selectcombination.setVisibility(View.GONE);
			iv_strategylist.setSelected(false);
			layout_selectstrategy.setVisibility(View.GONE);
			if (isLoginuser) {

				List<Map<String, String>> listresearcherscreen = new ArrayList<Map<String, String>>();
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", userid);
				Map<String, String> typeMap = new HashMap<String, String>();
				typeMap.put("type", type);
				listresearcherscreen.add(map);
				listresearcherscreen.add(typeMap);
				new MyResearchScreenAsyncTask().execute("http://m.quotes.example/portalmobile/researcher/screen", listresearcherscreen);
			} else {
				// 获取数据库中的内容，并转成字符串
				String s = "";
				Cursor cursor = dbHelper.getReadableDatabase()
						.rawQuery("select * from selectanalysts where userid = ?", new String[] { userid });
				searchvalue = Tools.converCursorToString(cursor);
				cursor.close();

				// 拼接code码传给服务器
				for (int i = 0; i < searchvalue.size(); i++) {
					if (i == (searchvalue.size() - 1)) {
						s += searchvalue.get(i);
					} else {
						s += searchvalue.get(i) + ",";
					}
				}

				Map<String, String> map = new HashMap<String, String>();
				map.put("codes", s);
				Map<String, String> typemap = new HashMap<String, String>();
				typemap.put("type", type);
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				list.add(map);
				list.add(typemap);
				new MyLocalResearchScreenAsyncTask().execute("http://m.quotes.example/portalmobile/researcher/baseInfo", list);
			}

			break;

		// 自选股名称排序
		case R.id.layout_selectstockname:
			// On an empty list the sort is skipped, and the flag and icon stay as they were.
			if (null != companyRtdatas && companyRtdatas.size() > 0) {
				nameflag = !nameflag;
				if (nameflag) {
					iv_selectstockname.setImageResource(R.drawable.icon_sort_up);
					Collections.sort(companyRtdatas, new ComparatorAscNameSelectStock());
					listStockAdapter = new ListStockAdapter(companyRtdatas);
					lv_selectstocklist.setAdapter(listStockAdapter);
					
				} else {
					iv_selectstockname.setImageResource(R.drawable.icon_sort_down);
					Collections.sort(companyRtdatas, new ComparatorDescNameSelectStock());
					listStockAdapter = new ListStockAdapter(companyRtdatas);
					lv_selectstocklist.setAdapter(listStockAdapter);

				}
			}
			break;

		// 自选股价格排序
		case R.id.layout_selectstockprice:
			if (null != companyRtdatas && companyRtdatas.size() > 0) {
				priceflag = !priceflag;
				if (priceflag) {
					iv_selectstockprice.setImageResource(R.drawable.icon_sort_up);
					Collections.sort(companyRtdatas, new ComparatorAscPriceSelectStock());
					listStockAdapter = new ListStockAdapter(companyRtdatas);
					lv_selectstocklist.setAdapter(listStockAdapter);
				} else {
					iv_selectstockprice.setImageResource(R.drawable.icon_sort_down);
					Collections.sort(companyRtdatas, new ComparatorDescPriceSelectStock());
					listStockAdapter = new ListStockAdapter(companyRtdatas);
					lv_selectstocklist.setAdapter(listStockAdapter);

				}
			}
			break;
		// 自选股涨跌幅排序
		case R.id.layout_selectstockaltitude:
			if (null != companyRtdatas && companyRtdatas.size() > 0) {
				altitudeflag = !altitudeflag;
				if (altitudeflag) {
					iv_selectstockaltitude.setImageResource(R.drawable.icon_sort_up);
					Collections.sort(companyRtdatas, new ComparatorAscRatioSelectStock());
					listStockAdapter = new ListStockAdapter(companyRtdatas);
					lv_selectstocklist.setAdapter(listStockAdapter);
				} else {
					iv_selectstockaltitude.setImageResource(R.drawable.icon_sort_down);
					Collections.sort(companyRtdatas, new ComparatorDescRatioSelectStock());
					listStockAdapter = new ListStockAdapter(companyRtdatas);
					lv_selectstocklist.setAdapter(listStockAdapter);

				}
			}
			break;

		default:
			break;
		}

	}
	//自选股
	ProgressBar pb_selectstock;
	/**
	 * Shared by the stock adapter, drag, delete and row-click code. Each stock load replaces it
	 * with the parsed list and builds a new adapter on that list.
	 */
	List<CompanyRtdata> companyRtdatas = new ArrayList<CompanyRtdata>();
	/**
	 * Set when a logged-in stock delete is sent; MyCompanyScreenAsyncTask reads it only together
	 * with a null message.
	 */
	boolean isexits = false;

	// dp2px
	private int dp2px(int dp) {
		// Converts dip to pixels using the display density and truncates: dp2px(1) gives 3 at
		// density 3.0 and 1 at density 1.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only while the application's rest flag is false; onCreateView sets it when
		// arguments arrived. Only the tab named by currentTab is reloaded, using the same rules as
		// its tab click.
		if (!myApplicationData.isRest()) {
			if (currentTab.equals(REFREST[3])) {
				if (!isLoginuser) {
					String s = "";
					// 获取数据库中的内容，并转成字符串
					Cursor cursor = dbHelper.getReadableDatabase()
							.rawQuery("select * from selectanalysts where userid = ?", new String[] { userid });
					searchvalue = Tools.converCursorToString(cursor);
					cursor.close();

					// 拼接code码传给服务器
					for (int i = 0; i < searchvalue.size(); i++) {
						if (i == (searchvalue.size() - 1)) {
							s += searchvalue.get(i);
						} else {
							s += searchvalue.get(i) + ",";
						}
					}

					Map<String, String> map = new HashMap<String, String>();
					map.put("codes", s);
					Map<String, String> typemap = new HashMap<String, String>();
					typemap.put("type", type);
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					list.add(map);
					list.add(typemap);
					new MyLocalResearchScreenAsyncTask().execute("http://m.quotes.example/portalmobile/researcher/baseInfo", list);
				} else {
					List<Map<String, String>> listresearcherscreen = new ArrayList<Map<String, String>>();
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", userid);
					Map<String, String> typeMap = new HashMap<String, String>();
					typeMap.put("type", type);
					listresearcherscreen.add(map);
					listresearcherscreen.add(typeMap);
					new MyResearchScreenAsyncTask().execute("http://m.quotes.example/portalmobile/researcher/screen", listresearcherscreen);
				}
			} else if (currentTab.equals(REFREST[0])) {
				if (isLoginuser) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", userid);
					Cursor cursor = dbHelper.getReadableDatabase()
							.rawQuery("select * from sortselectstock where userid = ?", new String[] { userid });

					if (cursor.getCount() > 0) {
						String s = "";
						while (cursor.moveToNext()) {
							s = cursor.getString(2);
						}
						secusmap.clear();
						secusmap.put("secus", s);
						new MyStockInfoAsyncTask().execute("http://m.quotes.example/portalmobile/company/rtdata.json", secusmap);
					} else {
						new MyCompanyScreenAsyncTask().execute("http://m.quotes.example/portalmobile/company/screen.json", map);
					}
					cursor.close();
				} else {
					Cursor cursor = dbHelper.getReadableDatabase()
							.rawQuery("select * from sortselectstock where userid = ?", new String[] { userid });

					if (cursor.getCount() > 0) {
						String s = "";
						while (cursor.moveToNext()) {
							s = cursor.getString(2);
						}
						secusmap.clear();
						secusmap.put("secus", s);
						new MyStockInfoAsyncTask().execute("http://m.quotes.example/portalmobile/company/rtdata.json", secusmap);
					} else {
						Cursor cursornew = dbHelper.getReadableDatabase()
								.rawQuery("select * from selectstock where userid = ?", new String[] { userid });
						listSearchValues = Tools.converCursorToList(cursornew);
						cursornew.close();

						// The guest stock reload also sets the list's visibility, hiding the list
						// when there is nothing to show.
						if (listSearchValues.size() == 0) {
							// 为0时，则调出首页数据添加界面
							tv_selectstockshowflag.setVisibility(View.VISIBLE);
							lv_selectstocklist.setVisibility(View.GONE);
						} else {
							lv_selectstocklist.setVisibility(View.VISIBLE);
							String param = "";
							for (int i = 0; i < listSearchValues.size(); i++) {
								param += listSearchValues.get(i).getCode() + ",";
							}

							dbHelper.getReadableDatabase().execSQL("insert into sortselectstock values(null,?,?)",
									new String[] { userid, param });
							secusmap.put("secus", param);
							new MyStockInfoAsyncTask().execute("http://m.quotes.example/portalmobile/company/rtdata.json", secusmap);
						}
					}
					cursor.close();

				}
			}else if (currentTab.equals(REFREST[1])) {
				// The combination branch repeats the tab-click loading, guests first.
				if (!isLoginuser) {
					Cursor cursorcombination = dbHelper.getReadableDatabase()
							.rawQuery("select * from selectcombination where userid =?", new String[] { userid });

					listCombinationObtains = Tools.converCursorToObtainList(cursorcombination);
					cursorcombination.close();

					String s = "";
					for (int i = 0; i < listCombinationObtains.size(); i++) {
						s += listCombinationObtains.get(i).getId() + ",";
					}

					Map<String, String> map = new HashMap<String, String>();
					map.put("ids", s);
					// 策略组合列表yield
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					list.add(map);
					new MyLocalCombinationScreenAsyncTask().execute("http://m.quotes.example/portalmobile/combination/yield", list);
				}else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", userid);
					new MyCombinationObtionAsyncTask().execute(Constant.COLLECT_STOCKS_COMBINATION_URL, map);
				}
				
			}else if (currentTab.equals(REFREST[2])) {
				if (!isLoginuser) {
					Cursor cursorstrategy = dbHelper.getReadableDatabase()
							.rawQuery("select * from selectstrategy where userid =?", new String[] { userid });

					listStrategyObtains = Tools.converCursorToStrategyObtainList(cursorstrategy);
					cursorstrategy.close();

					String s = "";
					for (int i = 0; i < listStrategyObtains.size(); i++) {
						s += listStrategyObtains.get(i).getId() + ",";
					}

					Map<String, String> map = new HashMap<String, String>();
					map.put("ids", s);
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					list.add(map);
					new MyLocalStrategyScreenAsyncTask().execute(Constant.STRATEGY_YIELD, list);
				}else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", userid);
					new MyStrategyObtionAsyncTask().execute(Constant.STRATEGY_OBTAIN, map);
				}
			}
		}
	}

	
	// listview适配器Analysts_Sort_List_Item
	class ListAnalystsAdapter extends BaseAdapter {

		/**
		 * Wraps the list given at construction. Loaders build a new adapter whenever they replace
		 * analystsRtdatas.
		 */
		private LayoutInflater mInflater;
		private List<ResearcherRankList> researcherRankList;

		// 构造函数
		public ListAnalystsAdapter(List<ResearcherRankList> researcherRankList) {
			this.researcherRankList = researcherRankList;
		}

		public int getCount() {
			return researcherRankList.size();
		}

		/**
		 * Positions are data indexes only; the click handlers catch the footer position before
		 * calling this.
		 */
		public Object getItem(int position) {
			return researcherRankList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Rows are recycled: a row is inflated and its views cached in a ViewHolder tag once,
			// and later binds read the tag.
			if (convertView == null) {
				mInflater = getLayoutInflater(null);
				convertView = mInflater.inflate(R.layout.selectanalysts_sort_list_item, null);
				holder = new ViewHolder();

				holder.tv_analystssortname = (TextView) convertView.findViewById(R.id.tv_analystssortname);
				holder.tv_analystssortstockname = (TextView) convertView.findViewById(R.id.tv_analystssortstockname);
				holder.tv_analystssortstockaltitude = (TextView) convertView
						.findViewById(R.id.tv_analystssortstockaltitude);

				holder.layout_analystsname = (LinearLayout) convertView.findViewById(R.id.layout_analystsname);
				holder.layout_analystscode = (LinearLayout) convertView.findViewById(R.id.layout_analystscode);

				holder.layout_analystsaltitude = (LinearLayout) convertView.findViewById(R.id.layout_analystsaltitude);
				holder.layout_analystssort = (LinearLayout) convertView.findViewById(R.id.layout_analystssort);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 获取设备屏幕的宽度并设置各列的宽度
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			// Column widths come from the screen width: name and certificate columns get width /
			// 3.5 and the value column width / 2.3. On a 1080 px screen that is 308 and 469 px,
			// each with a one-dip bottom margin.
			int width = wm.getDefaultDisplay().getWidth();
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (width / 3.5), LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, dp2px(1));
			holder.layout_analystsname.setLayoutParams(lp);
			holder.layout_analystscode.setLayoutParams(lp);
			
			LinearLayout.LayoutParams lpnew = new LinearLayout.LayoutParams((int) (width / 2.3), LinearLayout.LayoutParams.MATCH_PARENT);
			lpnew.setMargins(0, 0, 0, dp2px(1));
			holder.layout_analystsaltitude.setLayoutParams(lpnew);
			
			ResearcherRankList researcherRankList = (ResearcherRankList) getItem(position);

			// The selector background is reset on every bind before the highlight check, because a
			// recycled row may still carry c3 from another analyst.
			holder.layout_analystssort.setBackgroundDrawable(
					getResources().getDrawable(R.drawable.listviewitemback_selector));

			if (null != anasendflag && anasendflag.size() > 0) {
				for (int i = 0; i < anasendflag.size(); i++) {
					if (anasendflag.get(i).equals(researcherRankList.getCode())) {
						holder.layout_analystssort.setBackgroundColor(getResources().getColor(R.color.c3));
					}
				}
			}

			if (researcherRankList.getName() != null) {
				holder.tv_analystssortname.setText(researcherRankList.getName().getSzh());
			}

			if (researcherRankList.getCertName() != null) {
				holder.tv_analystssortstockname.setText(researcherRankList.getCertName().getSzh());
			}

			// The value is multiplied by 100 through BigDecimal and shown as a percent: 0.25
			// becomes 25.00, then 25.0 as a double, displayed as "25.0%".
			BigDecimal b1 = new BigDecimal(researcherRankList.getV());
			BigDecimal b2 = new BigDecimal(Double.toString(100));
			holder.tv_analystssortstockaltitude.setText(b1.multiply(b2).doubleValue() + "%");

			return convertView;
		}

	}

	// listview适配器
	class ListCombinationAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * Same recycling and list-sharing rules as the analyst adapter, applied to combination
		 * rows.
		 */
		private List<CombinationObtain> combinationObtains;

		// 构造函数
		public ListCombinationAdapter(List<CombinationObtain> combinationObtains) {
			this.combinationObtains = combinationObtains;
		}

		public int getCount() {
			return combinationObtains.size();
		}

		public Object getItem(int position) {
			return combinationObtains.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				mInflater = getLayoutInflater(null);
				convertView = mInflater.inflate(R.layout.select_combination_item, null);
				holder = new ViewHolder();

				holder.tv_combinationname = (TextView) convertView.findViewById(R.id.tv_combinationname);

				holder.tv_selectcombinationaltitude = (TextView) convertView
						.findViewById(R.id.tv_selectcombinationaltitude);

				holder.layout_selectcombinationlist = (LinearLayout) convertView
						.findViewById(R.id.layout_selectcombinationlist);

				holder.layout_selectcombinationname = (LinearLayout) convertView
						.findViewById(R.id.layout_selectcombinationname);
				
				holder.layout_selectcombinationaltitude = (LinearLayout) convertView
						.findViewById(R.id.layout_selectcombinationaltitude);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 获取设备屏幕的宽度并设置各列的宽度
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			
			// The name and return columns each take half the screen width, 540 px on a 1080 px
			// screen.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 2, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, dp2px(1));
			holder.layout_selectcombinationname.setLayoutParams(lp);
			holder.layout_selectcombinationaltitude.setLayoutParams(lp);
			
			// Any failure while binding shows the data-failure toast and still returns the row.
			try {
				CombinationObtain combinationObtain = (CombinationObtain) getItem(position);

				holder.layout_selectcombinationlist.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.listviewitemback_selector));

				if (combinationObtain.getName() != null) {
					holder.tv_combinationname.setText(combinationObtain.getName());
				}

				// A negative return gets colour b4 and zero or more gets ddc, so -1.5 shows
				// "-1.5%" on b4. A missing return gets colour aa and "--".
				if (combinationObtain.getRtv() != null) {
					if (combinationObtain.getRtv() < 0.0)
						holder.layout_selectcombinationaltitude
								.setBackgroundColor(getResources().getColor(R.color.b4));
					else
						holder.layout_selectcombinationaltitude
								.setBackgroundColor(getResources().getColor(R.color.ddc));
					holder.tv_selectcombinationaltitude.setText(combinationObtain.getRtv() + "%");
				} else {
					holder.layout_selectcombinationaltitude
							.setBackgroundColor(getResources().getColor(R.color.aa));
					holder.tv_selectcombinationaltitude.setText("--");
				}
			} catch (Exception e) {
				Tools.toastShow(getActivity(), getResources().getString(R.string.datafail));
			}
		

			return convertView;
		}

	}
	
	
	// listview适配器
	class ListStrategyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<StrategyObtain> strategyObtains;

		// 构造函数
		public ListStrategyAdapter(List<StrategyObtain> strategyObtains) {
			this.strategyObtains = strategyObtains;
		}

		public int getCount() {
			return strategyObtains.size();
		}

		public Object getItem(int position) {
			return strategyObtains.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				mInflater = getLayoutInflater(null);
				convertView = mInflater.inflate(R.layout.select_strategy_item, null);
				holder = new ViewHolder();

				holder.tv_strategyname = (TextView) convertView.findViewById(R.id.tv_strategyname);

				holder.tv_selectstrategyaltitude = (TextView) convertView
						.findViewById(R.id.tv_selectstrategyaltitude);

				holder.layout_selectstrategylist = (LinearLayout) convertView
						.findViewById(R.id.layout_selectstrategylist);

				holder.layout_selectstrategy_name = (LinearLayout) convertView
						.findViewById(R.id.layout_selectstrategy_name);

				holder.layout_selectstrategyaltitude = (LinearLayout) convertView
						.findViewById(R.id.layout_selectstrategyaltitude);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 获取设备屏幕的宽度并设置各列的宽度
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			
			// Same half-and-half column split as the combination rows.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 2, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, dp2px(1));
			holder.layout_selectstrategy_name.setLayoutParams(lp);
			holder.layout_selectstrategyaltitude.setLayoutParams(lp);
			
			try {
				StrategyObtain strategyObtain = (StrategyObtain) getItem(position);

				holder.layout_selectstrategylist.setBackgroundDrawable(
						getResources().getDrawable(R.drawable.listviewitemback_selector));

				if (strategyObtain.getName() != null) {
					holder.tv_strategyname.setText(strategyObtain.getName());
				}

				// The average follows the same colour rule: negative b4, otherwise ddc, and a
				// missing value shows "--" on aa.
				if (strategyObtain.getAvr() != null) {
					if (strategyObtain.getAvr() < 0.0)
						holder.layout_selectstrategyaltitude
								.setBackgroundColor(getResources().getColor(R.color.b4));
					else
						holder.layout_selectstrategyaltitude
								.setBackgroundColor(getResources().getColor(R.color.ddc));
					holder.tv_selectstrategyaltitude.setText(strategyObtain.getAvr() + "%");
				} else {
					holder.layout_selectstrategyaltitude
							.setBackgroundColor(getResources().getColor(R.color.aa));
					holder.tv_selectstrategyaltitude.setText("--");
				}
			} catch (Exception e) {
				Tools.toastShow(getActivity(), getResources().getString(R.string.datafail));
			}
		

			return convertView;
		}

	}

	// 自选股适配器
	class ListStockAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Wraps the list given at construction, the same object as the fragment's companyRtdatas
		 * at that moment.
		 */
		private List<CompanyRtdata> companyRtdatas;

		// 构造函数
		public ListStockAdapter(List<CompanyRtdata> companyRtdatas) {
			this.companyRtdatas = companyRtdatas;
		}

		public int getCount() {
			return companyRtdatas.size();
		}

		public Object getItem(int position) {
			return companyRtdatas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				mInflater = getLayoutInflater(null);
				convertView = mInflater.inflate(R.layout.select_stock_draglist_item, null);
				holder = new ViewHolder();

				holder.tv_selectstockaltitude = (TextView) convertView.findViewById(R.id.tv_selectstockaltitude);
				holder.tv_stockname = (TextView) convertView.findViewById(R.id.tv_stockname);
				holder.tv_stockcode = (TextView) convertView.findViewById(R.id.tv_stockcode);
				holder.tv_stockprice = (TextView) convertView.findViewById(R.id.tv_stockprice);

				holder.layout_selectstoklist = (LinearLayout) convertView.findViewById(R.id.layout_selectstoklist);
				holder.layout_selectstokname = (LinearLayout) convertView.findViewById(R.id.layout_selectstokname);

				holder.layout_selectstokprice = (LinearLayout) convertView.findViewById(R.id.layout_selectstokprice);
				holder.layout_selectstokdrag = (LinearLayout) convertView.findViewById(R.id.layout_selectstokdrag);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 获取设备屏幕的宽度并设置各列的宽度
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();

			// The name, price and drag-handle columns each take a third of the screen width, 360
			// px on a 1080 px screen.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 3, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, dp2px(1));
			holder.layout_selectstokname.setLayoutParams(lp);
			holder.layout_selectstokprice.setLayoutParams(lp);
			holder.layout_selectstokdrag.setLayoutParams(lp);

			CompanyRtdata companyRtdata = (CompanyRtdata) getItem(position);

			holder.tv_stockname.setText(companyRtdata.getName().getSzh());
			// Only the part before the first underscore is shown, so "abc_X" displays "abc". The
			// full code stays the key for highlights and requests.
			String[] stringcode = companyRtdata.getCode().split("_");
			holder.tv_stockcode.setText(stringcode[0]);
			holder.tv_stockprice.setText(companyRtdata.getPrice());

			
			holder.layout_selectstoklist.setBackgroundDrawable(getResources().getDrawable(R.drawable.listviewitemback_selector));
			
			// The selector background above is reset first, so only codes still in secsendflag get
			// c3.
			if (null != secsendflag && secsendflag.size() > 0) {
				for (int i = 0; i < secsendflag.size(); i++) {
					if (secsendflag.get(i).equals(companyRtdata.getCode())) {
						holder.layout_selectstoklist.setBackgroundColor(getResources().getColor(R.color.c3));
					}
				}
			}

			// The colour follows the sign in the ratio text: any minus sign gives b4, otherwise
			// ddc.
			if (null != companyRtdata.getRatio()) {
				if (companyRtdata.getRatio().contains("-")) {
					holder.tv_selectstockaltitude.setBackgroundColor(getResources().getColor(R.color.b4));
				} else {
					holder.tv_selectstockaltitude.setBackgroundColor(getResources().getColor(R.color.ddc));
				}
				
				// A price that parses to zero shows "--" for both price and ratio on colour aa,
				// overriding the colour chosen above.
				if (Double.parseDouble(companyRtdata.getPrice())==0) {
					holder.tv_stockprice.setText("--");
					holder.tv_selectstockaltitude.setText("--");
					holder.tv_selectstockaltitude.setBackgroundColor(getResources().getColor(R.color.aa));
				}else {
					holder.tv_selectstockaltitude.setText(companyRtdata.getRatio() + "%");
				}
				
			} else {
				// With no ratio at all, both ratio and price show "--".
				holder.tv_selectstockaltitude.setBackgroundColor(getResources().getColor(R.color.aa));
				holder.tv_selectstockaltitude.setText("--");
				holder.tv_stockprice.setText("--");
			}

			return convertView;
		}

	}

	
	// 各列表项共用的ViewHolder
	public static class ViewHolder {

		/**
		 * One holder type serves all four row layouts. Each adapter fills and reads only the
		 * fields of its own layout, and each list recycles only its own rows.
		 */
		TextView tv_selectstockaltitude,
		tv_stockname,
		tv_stockcode,
		tv_stockprice;

		LinearLayout layout_selectstoklist, layout_selectstokname, layout_selectstokprice, layout_selectstokdrag,
		layout_selectstrategy_name, layout_selectstrategyaltitude, layout_selectstrategylist,
		layout_selectcombinationname, layout_selectcombinationlist, layout_selectcombinationaltitude,
		layout_analystssort, layout_analystsname, layout_analystscode,
		layout_analystsaltitude;
		
		TextView tv_selectstrategyaltitude,
		tv_strategyname,
		tv_selectcombinationaltitude,
		tv_combinationname,
		tv_analystssortname,

		tv_analystssortstockname,

		tv_analystssortstockaltitude;

	}

	
	/**
	 * Gives all three horizon options the plain whitecc background and b49 text, before onClick
	 * highlights the current one.
	 */
	private void resetBackText() {
		tv_short.setBackgroundDrawable(getResources().getDrawable(R.color.whitecc));
		tv_short.setTextColor(getResources().getColor(R.color.b49));
		tv_middle.setBackgroundDrawable(getResources().getDrawable(R.color.whitecc));
		tv_middle.setTextColor(getResources().getColor(R.color.b49));
		tv_long.setBackgroundDrawable(getResources().getDrawable(R.color.whitecc));
		tv_long.setTextColor(getResources().getColor(R.color.b49));
	}

	// 切换底部标签的选中状态
	private void resetTabText(String choiceFlag) {
		// Updates the hosting activity's bottom bar by view id, so that activity's layout must
		// contain these ids. The chosen tab is selected with its selected icon and news_bg text,
		// and the select tab is always deselected with its plain icon and text colour six.
		if ("combination".equals(choiceFlag)) {
			getActivity().findViewById(R.id.stockcombination_layout).setSelected(true);
			ImageView iv_stockcombination = (ImageView) getActivity().findViewById(R.id.iv_stockcombination);
			TextView tv_stockcombination = (TextView) getActivity().findViewById(R.id.tv_stockcombination);
			iv_stockcombination.setImageDrawable(getActivity().getResources()
					.getDrawable(R.drawable.tapbar_zuhe_selected));
			tv_stockcombination.setTextColor(getActivity().getResources().getColor(R.color.news_bg));
		} else if ("strategy".equals(choiceFlag)) {
			ImageView iv_stockstrategy = (ImageView) getActivity().findViewById(R.id.iv_stockstrategy);
			TextView tv_stockstrategy = (TextView) getActivity().findViewById(R.id.tv_stockstrategy);
			iv_stockstrategy.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.tapbar_celue_selected));
			tv_stockstrategy.setTextColor(getActivity().getResources().getColor(R.color.news_bg));
			getActivity().findViewById(R.id.stockstrategy_layout).setSelected(true);
		}
		getActivity().findViewById(R.id.select_layout).setSelected(false);
		TextView tv_select = (TextView) getActivity().findViewById(R.id.tv_select);
		ImageView iv_select = (ImageView) getActivity().findViewById(R.id.iv_select);
		tv_select.setTextColor(getActivity().getResources().getColor(R.color.six));
		iv_select.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.tapbar_collect));
	}

	// 名家跟踪
	class MyLocalResearchScreenAsyncTask extends AsyncTask<Object, Void, String> {
		/**
		 * Guest analyst load; the spinner shows while the baseInfo request runs.
		 */
		@Override
		protected void onPreExecute() {
			pb_selectanalysts.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object[] params) {
			// params[0] is the path and params[1] the list of parameter maps built by the caller;
			// the GET uses utf-8.
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {

			// An empty reply skips parsing and leaves the list as it was; the spinner is still
			// hidden.
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						// The message is serialised back to JSON and parsed by Gson as a list that
						// replaces analystsRtdatas. The old adapter still wraps the old list, so a
						// new adapter is built.
						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
						Gson gson = new Gson();
						analystsRtdatas = gson.fromJson(jsonString,
								new TypeToken<List<ResearcherRankList>>() {
						}.getType());
						if (null != analystsRtdatas) {

							// An empty list shows the hint but keeps the list visible, so its
							// footer still appears. A non-200 code or a null message hides the
							// list instead.
							if (analystsRtdatas.size() == 0) {
								tv_selectanalystsflag.setVisibility(View.VISIBLE);
							} else {
								tv_selectanalystsflag.setVisibility(View.GONE);
							}
							lv_selectanalystslist.setVisibility(View.VISIBLE);
							listAnalystsAdapter = new ListAnalystsAdapter(analystsRtdatas);
							lv_selectanalystslist.setAdapter(listAnalystsAdapter);
						} else {
							tv_selectanalystsflag.setVisibility(View.VISIBLE);
						}
					} else {
						tv_selectanalystsflag.setVisibility(View.VISIBLE);
						lv_selectanalystslist.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					Tools.toastShow(getActivity(),
							getActivity().getResources().getString(R.string.datafail));
				}

			}
			pb_selectanalysts.setVisibility(View.GONE);

		}
	}
	
	// 组合收藏
		class MyLocalCombinationScreenAsyncTask extends AsyncTask<Object, Void, String> {
			/**
			 * Guest combination load, with the same reply handling as the analyst task, applied to
			 * listCombinationObtains and its hint.
			 */
			@Override
			protected void onPreExecute() {
				pb_selectcombination.setVisibility(View.VISIBLE);
			}
			
			@Override
			protected String doInBackground(Object[] params) {
				String path = (String) params[0];
				List<Map<String, String>> param = (List<Map<String, String>>) params[1];
				return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
			}
			
			@Override
			protected void onPostExecute(String result) {
				
				if (!"".equals(result)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
						if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
							// The inner try reports parsing failures with the same toast as the
							// outer one.
							try {
								String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
								Gson gson = new Gson();
								listCombinationObtains = gson.fromJson(jsonString, new TypeToken<List<CombinationObtain>>() {}.getType());
								if (listCombinationObtains != null) {
									if (listCombinationObtains.size() == 0) {
										tv_selectcombinationhowflag.setVisibility(View.VISIBLE);
									}else {
										tv_selectcombinationhowflag.setVisibility(View.GONE);
									}
									lv_selectcombinationlist.setVisibility(View.VISIBLE);
									listCombinationAdapter = new ListCombinationAdapter(listCombinationObtains);
									lv_selectcombinationlist.setAdapter(listCombinationAdapter);
								}else {
									tv_selectcombinationhowflag.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								Tools.toastShow(getActivity(), getResources().getString(R.string.datafail));
							}
							
						} else {
							tv_selectcombinationhowflag.setVisibility(View.VISIBLE);
							lv_selectcombinationlist.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						Tools.toastShow(getActivity(),
								getActivity().getResources().getString(R.string.datafail));
					}
					
				}
				pb_selectcombination.setVisibility(View.GONE);
				
			}
		}
		
		// 策略跟踪
		class MyLocalStrategyScreenAsyncTask extends AsyncTask<Object, Void, String> {
			/**
			 * Guest strategy load with the same handling, applied to listStrategyObtains.
			 */
			@Override
			protected void onPreExecute() {
				pb_selectstrategy.setVisibility(View.VISIBLE);
			}
			
			@Override
			protected String doInBackground(Object[] params) {
				String path = (String) params[0];
				List<Map<String, String>> param = (List<Map<String, String>>) params[1];
				return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
			}
			
			@Override
			protected void onPostExecute(String result) {
				
				if (!"".equals(result)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
						if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
							try {
								String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
								Gson gson = new Gson();
								listStrategyObtains = gson.fromJson(jsonString, new TypeToken<List<StrategyObtain>>() {}.getType());
								if (listStrategyObtains != null) {
									if (listStrategyObtains.size() == 0) {
										tv_selectstrategyhowflag.setVisibility(View.VISIBLE);
									}else {
										tv_selectstrategyhowflag.setVisibility(View.GONE);
									}
									lv_selectstrategylist.setVisibility(View.VISIBLE);
									listStrategyAdapter = new ListStrategyAdapter(listStrategyObtains);
									lv_selectstrategylist.setAdapter(listStrategyAdapter);
								}else {
									tv_selectstrategyhowflag.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								Tools.toastShow(getActivity(), getResources().getString(R.string.datafail));
							}
							
						} else {
							tv_selectstrategyhowflag.setVisibility(View.VISIBLE);
							lv_selectstrategylist.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						Tools.toastShow(getActivity(),
								getActivity().getResources().getString(R.string.datafail));
					}
					
				}
				pb_selectstrategy.setVisibility(View.GONE);
				
			}
		}

	// 名家跟踪
	class MyResearchScreenAsyncTask extends AsyncTask<Object, Void, String> {
		/**
		 * Logged-in analyst load from the screen endpoint; its reply handling matches the guest
		 * task.
		 */
		@Override
		protected void onPreExecute() {
			pb_selectanalysts.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object[] params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {

			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
						Gson gson = new Gson();
						analystsRtdatas = gson.fromJson(jsonString,
								new TypeToken<List<ResearcherRankList>>() {
						}.getType());
						if (null != analystsRtdatas) {

							if (analystsRtdatas.size() == 0) {
								tv_selectanalystsflag.setVisibility(View.VISIBLE);
							} else {
								tv_selectanalystsflag.setVisibility(View.GONE);
							}
							lv_selectanalystslist.setVisibility(View.VISIBLE);
							listAnalystsAdapter = new ListAnalystsAdapter(analystsRtdatas);
							lv_selectanalystslist.setAdapter(listAnalystsAdapter);

						} else {
							tv_selectanalystsflag.setVisibility(View.VISIBLE);
						}
					} else {
						tv_selectanalystsflag.setVisibility(View.VISIBLE);
						lv_selectanalystslist.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					Tools.toastShow(getActivity(),
							getActivity().getResources().getString(R.string.datafail));
				}

			}
			pb_selectanalysts.setVisibility(View.GONE);

		}
	}
	
	
	// 取消收藏组合
			class MyDelCollectAsyncTask extends AsyncTask<Object, Void, String> {
				/**
				 * Posts the combination removal; no spinner is shown.
				 */
				@Override
				protected void onPreExecute() {

				}

				@Override
				protected String doInBackground(Object[] params) {
					String path = (String) params[0];
					List<Map<String, String>> param = (List<Map<String, String>>) params[1];
					// The delete tasks use POST, while the loaders use GET.
					return HttpGetUtils.sendPostMessage(getActivity(), path, "utf-8", param);
				}

				@Override
				protected void onPostExecute(String result) {
					if (!"".equals(result)) {
						try {
							RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
							if (respObj.getCode().equals("200")) {
								String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
								// Only a message that serialises to exactly true removes
								// deleteCombinationObtain. Any other 200 reply leaves the list
								// unchanged and shows nothing.
								if (jsonString.equals("true")) {
									try {
										listCombinationObtains.remove(deleteCombinationObtain);
										listCombinationAdapter.notifyDataSetChanged();
										if (listCombinationObtains.size() == 0) {
											Tools.toastShow(getActivity(), "删除成功");
										}
									} catch (Exception e) {
										Tools.toastShow(getActivity(), getResources().getString(R.string.datafail));
									}
									
								}

							}
						} catch (Exception e) {
							Tools.toastShow(getActivity(),
									getActivity().getResources().getString(R.string.datafail));
						}

					} else {
						// An empty reply shows the combination failure toast.
						Tools.toastShow(getActivity(), "删除组合失败");
					}
				}
			}
			
			// 取消收藏策略
			class MyDelCollectStrategyAsyncTask extends AsyncTask<Object, Void, String> {
				/**
				 * Posts the strategy removal and handles the reply the same way, using
				 * deleteStrategyObtain.
				 */
				@Override
				protected void onPreExecute() {

				}

				@Override
				protected String doInBackground(Object[] params) {
					String path = (String) params[0];
					List<Map<String, String>> param = (List<Map<String, String>>) params[1];
					return HttpGetUtils.sendPostMessage(getActivity(), path, "utf-8", param);
				}

				@Override
				protected void onPostExecute(String result) {
					if (!"".equals(result)) {
						try {
							RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
							if (respObj.getCode().equals("200")) {
								String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
								if (jsonString.equals("true")) {
									try {
										listStrategyObtains.remove(deleteStrategyObtain);
										listStrategyAdapter.notifyDataSetChanged();
										if (listStrategyObtains.size() == 0) {
											Tools.toastShow(getActivity(), "删除成功");
										}
									} catch (Exception e) {
										Tools.toastShow(getActivity(), getResources().getString(R.string.datafail));
									}
									
								}

							}
						} catch (Exception e) {
							Tools.toastShow(getActivity(),
									getActivity().getResources().getString(R.string.datafail));
						}
						
					} else {
						Tools.toastShow(getActivity(), "删除策略失败");
					}
				}
			}

	// 取消关注分析师
	class MyDelAnalystsAsyncTask extends AsyncTask<Object, Void, String> {
		/**
		 * Posts the analyst unfollow; a true message removes deleteAnalystsRtdata from the shared
		 * list.
		 */
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Object[] params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];
			return HttpGetUtils.sendPostMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200")) {
						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
						if (jsonString.equals("true")) {
							analystsRtdatas.remove(deleteAnalystsRtdata);
							listAnalystsAdapter.notifyDataSetChanged();
							if (analystsRtdatas.size() == 0) {
								Tools.toastShow(getActivity(), "删除成功");
							}
						}

					}
				} catch (Exception e) {
					Tools.toastShow(getActivity(),
							getActivity().getResources().getString(R.string.datafail));
				}

			} else {
				Tools.toastShow(getActivity(), "删除失败");
			}
		}
	}

	/**
	 * Loads a logged-in user's stocks when no order row exists: GET with userid, parse into
	 * companyRtdatas and bind a new adapter. It then writes the codes as the user's single order
	 * row, so later loads go through MyStockInfoAsyncTask.
	 */
	class MyCompanyScreenAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
			pb_selectstock.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object[] params) {
			String path = (String) params[0];
			// Wraps the one map in a list, the parameter form sendGetMessage takes.
			Map map = (Map) params[1];
			List<Map<String, String>> param = new ArrayList<Map<String, String>>();
			param.add(map);
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {

			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);

					if (respObj.getCode().equals("200")) {
						if (respObj.getMessage() != null) {
							String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();
							companyRtdatas = gson.fromJson(jsonString, new TypeToken<List<CompanyRtdata>>() {
							}.getType());
							if (null != companyRtdatas) {
								if (companyRtdatas.size() == 0) {
									tv_selectstockshowflag.setVisibility(View.VISIBLE);
								} else {
									tv_selectstockshowflag.setVisibility(View.GONE);
								}
								// The list is made visible here, since an earlier null-message
								// reply may have hidden it.
								listStockAdapter = new ListStockAdapter(companyRtdatas);
								lv_selectstocklist.setVisibility(View.VISIBLE);
								lv_selectstocklist.setAdapter(listStockAdapter);
								
								// 拼接code码存入排序表
								Cursor cursor = dbHelper.getReadableDatabase()
										.rawQuery("select * from sortselectstock where userid = ?", new String[] { userid });
								if (cursor.getCount() > 0) {
									dbHelper.getReadableDatabase().delete("sortselectstock", "userid=?",
											new String[] { userid });
								}
								cursor.close();

								String string = "";
								// Codes are joined in server order with trailing commas, so a and
								// b give "a,b,".
								for (int i = 0; i < companyRtdatas.size(); i++) {
									string += companyRtdatas.get(i).getCode() + ",";
								}
								dbHelper.getReadableDatabase().execSQL("insert into sortselectstock values(null,?,?)",
										new String[] { userid, string });
							}

						}
						if (respObj.getMessage() == null && isexits) {
							tv_selectstockshowflag.setVisibility(View.VISIBLE);
							lv_selectstocklist.setVisibility(View.GONE);
						}
						// A 200 reply with no message shows the add hint and hides the list,
						// whatever isexits holds.
						if (respObj.getMessage() == null) {
							tv_selectstockshowflag.setVisibility(View.VISIBLE);
							lv_selectstocklist.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					Tools.toastShow(getActivity(),
							getActivity().getResources().getString(R.string.datafail));
				}
			}
			pb_selectstock.setVisibility(View.GONE);

		}
	}

	/**
	 * Posts a logged-in stock delete. On a true message it removes deletecompanyRtdata and
	 * rewrites the order row exactly as the guest path in onRemove does, deleting that row when
	 * the list becomes empty.
	 */
	class MyDelStockAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Object[] params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];
			return HttpGetUtils.sendPostMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {

			// The whole handler sits in one try, so a parse or database error shows the
			// data-failure toast, while an empty reply does nothing at all.
			try {
				if (!"".equals(result)) {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200")) {
						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
						if (jsonString.equals("true")) {
							companyRtdatas.remove(deletecompanyRtdata);
							// 拼接code码存入排序表
							Cursor cursor = dbHelper.getReadableDatabase()
									.rawQuery("select * from sortselectstock where userid = ?", new String[] { userid });
							if (cursor.getCount() > 0) {
								dbHelper.getReadableDatabase().delete("sortselectstock", "userid=?",
										new String[] { userid });
							}
							cursor.close();

							String string = "";
							if (companyRtdatas.size() > 0) {
								for (int i = 0; i < companyRtdatas.size(); i++) {
									string += companyRtdatas.get(i).getCode() + ",";
								}
							}

							dbHelper.getReadableDatabase().execSQL("insert into sortselectstock values(null,?,?)",
									new String[] { userid, string });
							listStockAdapter.notifyDataSetChanged();
							if (companyRtdatas.size() == 0) {
								dbHelper.getReadableDatabase().delete("sortselectstock", "userid=?",
										new String[] { userid });
							}
						}
					}
				}
			} catch (Exception e) {
				Tools.toastShow(getActivity(),
						getActivity().getResources().getString(R.string.datafail));
			}

		}
	}
	
	//策略收藏列表
		class MyStrategyObtionAsyncTask extends AsyncTask<Object, Void, String> {
			/**
			 * Logged-in strategy load by userid. On an empty list it hides the list and builds no
			 * adapter.
			 */
			@Override
			protected void onPreExecute() {
				pb_selectstrategy.setVisibility(View.VISIBLE);
			}

			@Override
			protected String doInBackground(Object[] params) {
				String path = (String) params[0];
				Map map = (Map) params[1];
				List<Map<String, String>> param = new ArrayList<Map<String, String>>();
				param.add(map);
				return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
			}

			@Override
			protected void onPostExecute(String result) {
				if (!"".equals(result)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
						if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
							try {
								String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
								Gson gson = new Gson();
								listStrategyObtains = gson.fromJson(jsonString, new TypeToken<List<StrategyObtain>>() {
								}.getType());

								if (null != listStrategyObtains) {
									if (listStrategyObtains.size() == 0) {
										tv_selectstrategyhowflag.setVisibility(View.VISIBLE);
										lv_selectstrategylist.setVisibility(View.GONE);
									} else {
										tv_selectstrategyhowflag.setVisibility(View.GONE);
										lv_selectstrategylist.setVisibility(View.VISIBLE);
										listStrategyAdapter = new ListStrategyAdapter(listStrategyObtains);
										lv_selectstrategylist.setAdapter(listStrategyAdapter);
									}
								}else {
									tv_selectstrategyhowflag.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								Tools.toastShow(getActivity(), getResources().getString(R.string.datafail));
							}
						}else {
							tv_selectstrategyhowflag.setVisibility(View.VISIBLE);
							lv_selectstrategylist.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						Tools.toastShow(getActivity(),
								getActivity().getResources().getString(R.string.datafail));
					}

				}
				pb_selectstrategy.setVisibility(View.GONE);

			}
		}
	
			//组合与策略的全局变量
			CombinationObtain deleteCombinationObtain;// 用于删除组合的时候使用
			/**
			 * The strategy row awaiting a confirmed delete, set in onStrategyRemove and read by
			 * the confirm handler and by MyDelCollectStrategyAsyncTask, as deleteCombinationObtain
			 * is for combinations.
			 */
			StrategyObtain deleteStrategyObtain;//策略
			//组合收藏列表
			class MyCombinationObtionAsyncTask extends AsyncTask<Object, Void, String> {
				/**
				 * Logged-in combination load. It binds any non-null list, empty included, and
				 * never changes the empty hint.
				 */
				@Override
				protected void onPreExecute() {
					pb_selectcombination.setVisibility(View.VISIBLE);
					
				}
				
				@Override
				protected String doInBackground(Object[] params) {
					String path = (String) params[0];
					Map map = (Map) params[1];
					List<Map<String, String>> param = new ArrayList<Map<String, String>>();
					param.add(map);
					return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
				}
				
				@Override
				protected void onPostExecute(String result) {
					if (!"".equals(result)) {
						try {
							RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
							if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
								try {
									String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
									Gson gson = new Gson();
									listCombinationObtains = gson.fromJson(jsonString, new TypeToken<List<CombinationObtain>>() {}.getType());
									if (null != listCombinationObtains) {
										lv_selectcombinationlist.setVisibility(View.VISIBLE);
										listCombinationAdapter = new ListCombinationAdapter(listCombinationObtains);
										lv_selectcombinationlist.setAdapter(listCombinationAdapter);
									}
								} catch (Exception e) {
									Tools.toastShow(getActivity(), getResources().getString(R.string.datafail));
								}
								
							}	else {
								lv_selectcombinationlist.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							Tools.toastShow(getActivity(),
									getActivity().getResources().getString(R.string.datafail));
						}

					
					}
					pb_selectcombination.setVisibility(View.GONE);
					
				}
			}

			// 自选股实时数据
			class MyStockInfoAsyncTask extends AsyncTask<Object, Void, String> {
				/**
				 * Fetches live data for the codes in secus, in the order of the saved string.
				 */
				@Override
				protected void onPreExecute() {
					pb_selectstock.setVisibility(View.VISIBLE);
				}

				@Override
				protected String doInBackground(Object[] params) {
					String path = (String) params[0];
					// This local secusmap hides the field of the same name; it is the map the
					// caller passed, which is that field.
					Map secusmap = (Map) params[1];
					List<Map<String, String>> param = new ArrayList<Map<String, String>>();
					param.add(secusmap);
					return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
				}

				@Override
				protected void onPostExecute(String result) {
					if (!"".equals(result)) {
						try {
							RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
							if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
								String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
								Gson gson = new Gson();
								companyRtdatas = gson.fromJson(jsonString, new TypeToken<List<CompanyRtdata>>() {
								}.getType());

								if (null != companyRtdatas) {
									if (companyRtdatas.size() == 0) {
										tv_selectstockshowflag.setVisibility(View.VISIBLE);
									} else {
										tv_selectstockshowflag.setVisibility(View.GONE);
									}
									// A new adapter is bound only for a non-empty list. After an
									// empty reply the hint shows and the adapter stays bound to
									// the previous list, while companyRtdatas holds the empty one.
									if (companyRtdatas.size() > 0) {
										listStockAdapter = new ListStockAdapter(companyRtdatas);
										lv_selectstocklist.setAdapter(listStockAdapter);
									}
									
								}
							}

						} catch (Exception e) {
							Tools.toastShow(getActivity(),
									getActivity().getResources().getString(R.string.datafail));
						}
					}
					pb_selectstock.setVisibility(View.GONE);

				}
			}

	/**
	 * Looks up the clicked stock's industry and opens IndustyDetailActivity for it.
	 */
	class MyGetIndustryInfoAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Object[] params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];
			return HttpGetUtils.sendGetMessage(getActivity(), path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				if (!"".equals(result)) {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if (respObj.getCode().equals("200")) {
						if (null != respObj.getMessage()) {
							String jsonstring = JsonTools.objectToJsonString(respObj.getMessage());
							// The message is parsed as a map from industry code to Name; the
							// LinkedHashMap made first is replaced by the parsed map.
							Map<String, Name> map = new LinkedHashMap<String, Name>();
							map = JsonTools.jsonStringToMapObject(jsonstring, Name.class);
							Iterator iter = map.keySet().iterator();
							// One detail screen is started per entry, each with the code, the
							// Name's szh text, sort "1", flag true and the clicked StockBean. An
							// empty map opens nothing.
							while (iter.hasNext()) {
								Object key = iter.next();
								String jsonmap = JsonTools.objectToJsonString(map.get(key));
								Name name = JsonTools.jsonStringToObject(jsonmap, Name.class);
								Intent intent = new Intent(getActivity(), IndustyDetailActivity.class);
								intent.putExtra("industry_code", (String) key);
								intent.putExtra("industry_name", name.getSzh());
								intent.putExtra("industry_sort", "1");
								intent.putExtra("flag", true);
								intent.putExtra("industry", myStockBean);
								startActivity(intent);
							}
						}
					}
				}
			} catch (Exception e) {
				Tools.toastShow(getActivity(),
						getActivity().getResources().getString(R.string.datafail));
			}

		}
	}
}
