/*
 * Shows a ranked list of analysts with their accuracy for one of three periods, fetched page by
 * page from a fixed URL with type, skip and limit parameters. onCreate loads the page at the skip
 * offset passed in the intent. Pulling down prepends earlier pages tracked by DownSkip and
 * isshort, while pulling up or tapping the footer appends later pages tracked by UpSkip or, after
 * a period change, by count. Picking a period in the popup clears isclick and reloads from row
 * zero. The adapter holds the activity's own list, so in-place edits followed by
 * notifyDataSetChanged update the screen.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.ResearcherRankList;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 分析师准确率排行榜
 */
public class AnalystsSortActivity extends Activity implements View.OnClickListener {

	/**
	 * Single endpoint for every page request; the three loaders differ only in where they put the
	 * returned rows.
	 */
	private static final String RESEARCHERRANKLISTURL = "http://m.rankservice.example/portalmobile/researcher/ranklist";

	private LinearLayout layout_analystssort;
	private TextView tv_back;
	private ListView actualListView;
	private PullToRefreshListView lv_analystsortlist;
	private ProgressBar pb_analystsortlist;
	private TextView tv_analystsprediction;
	private TextView tv_long;
	private TextView tv_middle;
	private TextView tv_short;
	private PopupWindow popupWindow;
	/**
	 * Period code sent as the type parameter: "1" is labelled a week, "2" a month, and any other
	 * value is labelled and highlighted as a quarter.
	 */
	private String type;
	private LinearLayout layout_analyst_sort;
	private LinkedList<ResearcherRankList> researcherRankList;
	private ListRankAdapter listRankAdapter;
	private View footerView;
	private RelativeLayout layout_moresort;
	/**
	 * Row offset the screen was opened at, taken from the intent extra and defaulting to 0.
	 */
	private int skip;
	private final int LIMIT = 20;
	/**
	 * Next append offset used once isclick is false. loadResearchRankListDatas resets it to LIMIT,
	 * so after a period switch the first append asks for skip 20 and the next for skip 40.
	 */
	private int count = LIMIT;
	private MyToast mytoast;
	/**
	 * True until the user picks a period in the popup. It selects whether paging uses the
	 * UpSkip/DownSkip window around the entry offset or restarts from row zero with count.
	 */
	private boolean isclick = true;
	private boolean isselected = false;
	private View mpopupWindowView;
	private MyApplication myApplicationData;
	String uuid;
	String loginPhoneNumber;
	boolean isloginuser = false;
	String userid;
	/**
	 * Offset of the next page below the loaded rows while isclick holds.
	 */
	private int UpSkip;
	/**
	 * Offset of the next page above the loaded rows; once isshort is set it instead holds how many
	 * rows remain above, and is sent as the limit.
	 */
	private int DownSkip;
	/**
	 * Set once fewer than LIMIT rows remain above the window, switching pull-down to a skip-0
	 * request sized by DownSkip.
	 */
	private boolean isshort = false;
	private String id;
	private MyDatabaseHelper dbHelper;
	private List<String> friendsCodes = new ArrayList<String>();
	private boolean isrefresh = false;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analysts_sortlayout);

		initView();
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		id = intent.getStringExtra("id");

		// getStringExtra gives null when no type extra was passed, so callers must supply it
		// before this equals call.
		if (type.equals("1")) {
			tv_analystsprediction.setText("准确率(一周)");
		} else if (type.equals("2")) {
			tv_analystsprediction.setText("准确率(一月)");
		} else {
			tv_analystsprediction.setText("准确率(季度)");
		}

		isrefresh = false;
		
		myApplicationData = (MyApplication) getApplication();
		uuid = myApplicationData.getUuid();

		// 判断是否是登录用户
		loginPhoneNumber = getSharedPreferences("first_login", Context.MODE_PRIVATE).getString(
				"isLoginIn", "");
		// A phone number stored under isLoginIn marks a logged-in user and becomes the user id;
		// otherwise the application's uuid is used.
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isloginuser = true;
		} else {
			userid = uuid;
			isloginuser = false;
		}

		skip = intent.getIntExtra("skip", 0);
		// The first downward page starts LIMIT rows past the entry offset. For example, skip 30 gives
		// UpSkip 50. It grows by another LIMIT after each append while isclick holds.
		UpSkip = skip + LIMIT;
		// 判断skip是否小于LIMIT判断下拉
		if (skip < LIMIT) {
			// Example: skip 10 makes DownSkip 10, so the first pull-down asks for skip 0, limit
			// 10, which is rows 0 to 9.
			isshort = true;
			DownSkip = skip;
		} else {
			// Example: skip 50 gives DownSkip 30, so the first pull-down fetches rows 30 to 49,
			// directly above the entry page.
			DownSkip = skip - LIMIT;
		}

		// Initial page request; the list and adapter are created only when this response arrives.
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("skip", skip + "");
		params.put("limit", LIMIT + "");
		loadResearchRankListDatas(RESEARCHERRANKLISTURL, params);

		// 初始化弹出框
		initPopupWindow();

		// The footer is attached to the inner ListView, not the pull-to-refresh wrapper. The
		// load-more paths remove it during a request, and loadResearchRankListUpValue adds it back
		// when that request finishes.
		actualListView = lv_analystsortlist.getRefreshableView();
		LayoutInflater inflaterfootview = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflaterfootview.inflate(R.layout.load_morelist,
				null, false);
		layout_moresort = (RelativeLayout) footerView
				.findViewById(R.id.layout_moresort);
		layout_moresort.setOnClickListener(this);
		actualListView.addFooterView(footerView);

		Tools.showRefreshView(lv_analystsortlist);

		lv_analystsortlist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A showing header loading layout means a pull-down; the else branch
						// handles a pull-up from the bottom.
						if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
							Tools.showRefreshView(lv_analystsortlist);
							if (isclick) {
								// Clamps the offset so a request never carries a negative skip.
								if (DownSkip < 0) {
									DownSkip = 0;
								}
								RequestParams params = new RequestParams();
								params.put("type", type);
								// After this short request DownSkip becomes 0, so any further
								// pull-down sends skip 0 with limit 0.
								if (isshort == true) {
									params.put("skip", "0");
									params.put("limit", DownSkip + "");
									DownSkip = 0;
								} else {
									params.put("skip", DownSkip + "");
									params.put("limit", LIMIT + "");
								}
								loadResearchRankListDownValue(
										RESEARCHERRANKLISTURL, params);
							} else {
								// After a period change the window is dropped, and pull-down
								// replaces the whole list with rows 0 to 19 through a full reload.
								RequestParams params = new RequestParams();
								params.put("type", type);
								params.put("skip", "0");
								params.put("limit", LIMIT + "");
								loadResearchRankListDatas(
										RESEARCHERRANKLISTURL, params);
							}
						} else {
							Tools.showRefreshView(lv_analystsortlist);
							// The footer is removed before the append so it can be re-added after
							// the new rows when the request finishes.
							actualListView.removeFooterView(footerView);

							if (isclick) {
								RequestParams params = new RequestParams();
								params.put("type", type);
								params.put("skip", UpSkip + "");
								params.put("limit", LIMIT + "");
								loadResearchRankListUpValue(
										RESEARCHERRANKLISTURL, params);
							} else {
								RequestParams params = new RequestParams();
								params.put("type", type);
								params.put("skip", count + "");
								params.put("limit", LIMIT + "");
								loadResearchRankListUpValue(
										RESEARCHERRANKLISTURL, params);
							}
						}
					}
				});

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(AnalystsSortActivity.this,
						AnalystsDetailActivity.class);
				// position includes a header row ahead of the data, so one is subtracted to index
				// the adapter. The analyst's code goes to the detail screen as id.
				intent.putExtra("id",
						((ResearcherRankList) listRankAdapter
								.getItem(position - 1)).getCode());
				startActivity(intent);
				isrefresh = true;

			}
		});

		PushAgent.getInstance(this).onAppStart();
	}

	private void initView() {
		mytoast = new MyToast(this);

		dbHelper = new MyDatabaseHelper(getApplicationContext(), "mystock.db3",
				1);

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		layout_analystssort = (LinearLayout) findViewById(R.id.layout_analystssortnew);
		layout_analystssort.setOnClickListener(this);
		lv_analystsortlist = (PullToRefreshListView) findViewById(R.id.lv_analystsortlist);
		// BOTH enables pull-down and pull-up, the two branches of the refresh listener set in
		// onCreate.
		lv_analystsortlist.setMode(PullToRefreshBase.Mode.BOTH);
		pb_analystsortlist = (ProgressBar) findViewById(R.id.pb_analystsortlist);

		tv_analystsprediction = (TextView) findViewById(R.id.tv_analystsprediction);
		layout_analyst_sort = (LinearLayout) findViewById(R.id.layout_analyst_sort);

	}

	private void initPopupWindow() {
		initPopupWindowView();

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Popup width is a fraction of the screen width. On a 1080-pixel display, 1080 / 3.5 is
		// 308.57, truncated to 308.
		int width = wm.getDefaultDisplay().getWidth();
		double diwidth = width / 3.5;
		popupWindow = new PopupWindow(mpopupWindowView, (int) diwidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 让popupwindow获取焦点
		popupWindow.setFocusable(true);
		// popupwindow点击外部取消显示
		popupWindow.setOutsideTouchable(true);
		// An empty BitmapDrawable gives the popup a background, which older Android releases need
		// before outside taps dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.update();
	}

	private void initPopupWindowView() {
		// The three period options use this activity as their listener, and their clicks are
		// handled in onClick.
		mpopupWindowView = LayoutInflater.from(this).inflate(
				R.layout.popupwindowmenu, null);
		tv_short = (TextView) mpopupWindowView.findViewById(R.id.tv_short);
		tv_short.setOnClickListener(this);
		tv_middle = (TextView) mpopupWindowView.findViewById(R.id.tv_middle);
		tv_middle.setOnClickListener(this);
		tv_long = (TextView) mpopupWindowView.findViewById(R.id.tv_long);
		tv_long.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			AnalystsSortActivity.this.finish();
			break;

		case R.id.layout_analystssortnew:
			// Tapping the header toggles the popup. Every option is then reset to the plain
			// colors, and only the one matching the current type is highlighted.
			if (!popupWindow.isShowing()) {
				popupWindow.showAsDropDown(layout_analystssort, 0, 25);
			} else {
				popupWindow.dismiss();
			}
			resetBackText();
			if (type.equals("1")) {
				tv_short.setBackgroundDrawable(getResources().getDrawable(
						R.color.news_bgcc));
				tv_short.setTextColor(getResources().getColor(R.color.white));
			} else if (type.equals("2")) {
				tv_middle.setBackgroundDrawable(getResources().getDrawable(
						R.color.news_bgcc));
				tv_middle.setTextColor(getResources().getColor(R.color.white));
			} else {
				tv_long.setBackgroundDrawable(getResources().getDrawable(
						R.color.news_bgcc));
				tv_long.setTextColor(getResources().getColor(R.color.white));
			}
			break;

		case R.id.layout_moresort:
			// Uses the same offsets as a pull-up: UpSkip while isclick holds, otherwise count.
			actualListView.removeFooterView(footerView);
			if (isclick) {
				RequestParams paramsmore = new RequestParams();
				paramsmore.put("type", type);
				paramsmore.put("skip", UpSkip + "");
				paramsmore.put("limit", LIMIT + "");
				loadResearchRankListUpValue(RESEARCHERRANKLISTURL,
						paramsmore);
			} else {
				RequestParams paramsmore = new RequestParams();
				paramsmore.put("type", type);
				paramsmore.put("skip", count + "");
				paramsmore.put("limit", LIMIT + "");
				loadResearchRankListUpValue(RESEARCHERRANKLISTURL,
						paramsmore);
			}
			break;

		case R.id.tv_short:
			popupWindow.dismiss();
			// Without a connection the popup just closes, and type, label and list stay unchanged.
			if (checkIsConInternet()) {
				// Leaves the entry window: later pages use count, and pull-down reloads from row
				// zero.
				isclick = false;
				tv_analystsprediction.setText("准确率(一周)");
				type = "1";
				RequestParams params = new RequestParams();
				params.put("type", type);
				params.put("skip", "0");
				params.put("limit", LIMIT + "");
				loadResearchRankListDatas(RESEARCHERRANKLISTURL,
						params);
			}
			break;

		case R.id.tv_middle:
			popupWindow.dismiss();
			if (checkIsConInternet()) {
				isclick = false;
				tv_analystsprediction.setText("准确率(一月)");
				type = "2";
				RequestParams middleparams = new RequestParams();
				middleparams.put("type", type);
				middleparams.put("skip", "0");
				middleparams.put("limit", LIMIT + "");
				loadResearchRankListDatas(RESEARCHERRANKLISTURL,
						middleparams);
			}
			break;

		case R.id.tv_long:
			popupWindow.dismiss();
			if (checkIsConInternet()) {
				isclick = false;
				tv_analystsprediction.setText("准确率(季度)");
				type = "3";
				RequestParams longparams = new RequestParams();
				longparams.put("type", type);
				longparams.put("skip", "0");
				longparams.put("limit", LIMIT + "");
				loadResearchRankListDatas(RESEARCHERRANKLISTURL,
						longparams);
			}
			break;

		}
	}

	// 分析师排名列表数据加载
	private void loadResearchRankListDatas(String url, RequestParams params) {
		// Full reload. It replaces researcherRankList and builds a new adapter around it, so the
		// prepend and append loaders edit the list this adapter shows. Those loaders depend on one
		// successful run of this method first.
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
								// Only the full reload shows the progress bar; the incremental
								// loaders rely on the pull-to-refresh indicator.
								pb_analystsortlist.setVisibility(View.VISIBLE);
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								// An empty body is ignored, and a code other than "200" or a null
								// message also leaves the list untouched.
								if (!"".equals(data)) {
									try {
										RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										if (respObj.getCode().equals("200")) {
											if (respObj.getMessage() != null) {
												// The message object is serialized back to JSON so
												// Gson can read it as a typed LinkedList. The
												// TypeToken subclass keeps the element type that
												// generics would otherwise lose.
												String jsonString = JsonTools
														.objectToJsonString(respObj
																.getMessage());
												Gson gson = new Gson();
												researcherRankList = gson
														.fromJson(
																jsonString,
																new TypeToken<LinkedList<ResearcherRankList>>() {
																}.getType());

												if (researcherRankList != null) {
													layout_analyst_sort
															.setVisibility(View.VISIBLE);
													listRankAdapter = new ListRankAdapter(
															researcherRankList);
													actualListView
															.setAdapter(listRankAdapter);
													// Resets the append offset to just past this first
													// page.
													count = LIMIT;
												}
											}
										}
									} catch (Exception e) {
										// Any parse or mapping exception ends up here as the
										// data-failure toast.
										mytoast.showShort(getResources()
												.getString(R.string.datafail));
									}
								}

							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								mytoast.showShort(getResources().getString(
										R.string.datafail));
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Hides the progress bar and ends the refresh animation started by
								// a pull gesture.
								pb_analystsortlist.setVisibility(View.GONE);
								lv_analystsortlist.onRefreshComplete();
							}

						}));

	}

	// 分析师排名列表数据下拉数据加载
	private void loadResearchRankListDownValue(String url, RequestParams params) {
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(this,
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
												String jsonString = JsonTools
														.objectToJsonString(respObj
																.getMessage());
												Gson gson = new Gson();
												LinkedList<ResearcherRankList> listItems = gson
														.fromJson(
																jsonString,
																new TypeToken<LinkedList<ResearcherRankList>>() {
																}.getType());

												if (listItems != null) {
													// Walks the page backwards with addFirst so it lands
													// above the existing rows in server order. A page of
													// a, b, c is added as c, then b, then a, giving a,
													// b, c followed by the old rows.
													for (int i = listItems
															.size() - 1; i >= 0; i--) {
														researcherRankList
																.addFirst(listItems
																		.get(i));
													}
													listRankAdapter
															.notifyDataSetChanged();
													// Once the window reaches the top, short mode takes
													// over. Otherwise the offset steps back 20. For
													// example, 30 becomes 10, then 10 switches to short
													// mode and fetches rows 0 to 9.
													if (DownSkip < LIMIT) {
														isshort = true;
													} else {
														DownSkip -= LIMIT;
													}
												}
											}
										}

									} catch (Exception e) {
										mytoast.showShort(getResources()
												.getString(R.string.datafail));
									}
								}

							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								mytoast.showShort(getResources().getString(
										R.string.datafail));
							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Leaves the footer alone, since pull-down never removes it.
								lv_analystsortlist.onRefreshComplete();
							}

						}));

	}

	// 分析师排名列表数据上拉数据加载
	private void loadResearchRankListUpValue(String url, RequestParams params) {
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(this,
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
												String jsonString = JsonTools
														.objectToJsonString(respObj
																.getMessage());
												Gson gson = new Gson();
												LinkedList<ResearcherRankList> listItems = gson
														.fromJson(
																jsonString,
																new TypeToken<LinkedList<ResearcherRankList>>() {
																}.getType());

												if (listItems != null) {
													// Appends in server order after the rows already
													// shown.
													for (int i = 0; i < listItems
															.size(); i++) {
														researcherRankList
																.addLast(listItems
																		.get(i));
													}
													listRankAdapter
															.notifyDataSetChanged();
													// Advances whichever offset produced this request,
													// so the next pull-up continues after these rows. A
													// failed, non-200 or null response leaves it
													// unchanged, so the same page is asked for again.
													if (isclick) {
														UpSkip = UpSkip + LIMIT;
													} else {
														count += LIMIT;
													}
												}

											}
										}
									} catch (Exception e) {
										mytoast.showShort(getResources()
												.getString(R.string.datafail));
									}
								}

							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								mytoast.showShort(getResources().getString(
										R.string.datafail));
							}

							@Override
							public void onFinish() {
								super.onFinish();
								lv_analystsortlist.onRefreshComplete();
								// Re-adds the footer removed before the request, placing it after
								// the appended rows.
								actualListView.addFooterView(footerView);
							}

						}));

	}

	/**
	 * Binds rows of the list passed in and keeps that reference, so changes to the activity's
	 * researcherRankList appear after notifyDataSetChanged.
	 */
	class ListRankAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<ResearcherRankList> researcherRankList;

		public ListRankAdapter(List<ResearcherRankList> researcherRankList) {
			this.mInflater = AnalystsSortActivity.this.getLayoutInflater();
			this.researcherRankList = researcherRankList;
		}

		@Override
		public int getCount() {
			return researcherRankList.size();
		}

		@Override
		public Object getItem(int position) {
			return researcherRankList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs once
			// per inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.analysts_sort_list_item,
						null);
				holder = new ViewHolder();
				holder.tv_analystssortrank = (TextView) convertView
						.findViewById(R.id.tv_analyst_accuracy_sort);
				holder.tv_analystssortname = (TextView) convertView
						.findViewById(R.id.tv_analyst_name);
				holder.tv_analystssortcompname = (TextView) convertView
						.findViewById(R.id.tv_analyst_compname);
				holder.tv_analystssortaccuracy = (TextView) convertView
						.findViewById(R.id.tv_analyst_accuracy_rate);
				holder.layout_analystssort = (LinearLayout) convertView
						.findViewById(R.id.layout_analystssort);
				holder.iv_analyst_headiv = (ImageView) convertView
						.findViewById(R.id.iv_analyst_headiv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 每一项的业务逻辑
			try {
				ResearcherRankList researcherRankList = (ResearcherRankList) getItem(position);
				holder.tv_analystssortrank
						.setText(researcherRankList.getRank());
				// Missing names are set to a blank rather than skipped, so a recycled row never
				// keeps a previous analyst's text.
				if (researcherRankList.getName() != null) {
					holder.tv_analystssortname.setText(researcherRankList
							.getName().getSzh());
				} else {
					holder.tv_analystssortname.setText(" ");
				}

				if (researcherRankList.getCertName() != null) {
					holder.tv_analystssortcompname.setText(researcherRankList
							.getCertName().getSzh());
				} else {
					holder.tv_analystssortcompname.setText(" ");
				}

				// Without a photo URL the default picture is set explicitly, again replacing
				// whatever a recycled row showed.
				if (researcherRankList.getPurl() != null) {
					ImageLoader.getInstance().displayImage(
							researcherRankList.getPurl(),
							holder.iv_analyst_headiv);
				} else {
					holder.iv_analyst_headiv.setImageDrawable(getResources()
							.getDrawable(R.drawable.own_pic_logout));
				}

				// The ratio is scaled to a percentage with BigDecimal. A value of 0.8532 times
				// 100.0 gives 85.32, which Tools.formatNum formats before the percent sign is
				// appended.
				BigDecimal b1 = new BigDecimal(researcherRankList.getV());
				BigDecimal b2 = new BigDecimal(Double.toString(100));
				holder.tv_analystssortaccuracy.setText((Tools
						.formatNum(b1.multiply(b2).doubleValue()))
						+ "%");
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	/**
	 * Holds the six views looked up once per inflated row.
	 */
	public static class ViewHolder {
		TextView tv_analystssortrank;
		TextView tv_analystssortname;
		TextView tv_analystssortcompname;
		TextView tv_analystssortaccuracy;
		LinearLayout layout_analystssort;
		ImageView iv_analyst_headiv;
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper created in initView.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics session covers this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mytoast != null){
			mytoast.cancel();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Restores all three period options to the unselected colors before onClick highlights the
	 * current one.
	 */
	private void resetBackText() {
		tv_short.setBackgroundDrawable(getResources().getDrawable(
				R.color.whitecc));
		tv_short.setTextColor(getResources().getColor(R.color.b49));

		tv_middle.setBackgroundDrawable(getResources().getDrawable(
				R.color.whitecc));
		tv_middle.setTextColor(getResources().getColor(R.color.b49));

		tv_long.setBackgroundDrawable(getResources()
				.getDrawable(R.color.whitecc));
		tv_long.setTextColor(getResources().getColor(R.color.b49));
	}

	private boolean checkIsConInternet() {
		return Tools.isNetWorkConnected(AnalystsSortActivity.this);
	}

}
