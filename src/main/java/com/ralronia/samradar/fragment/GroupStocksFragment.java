/*
 * Shows two paged lists of stock combinations in switchable tabs, one from the yield-list URL and
 * one from the latest-list URL, and marks the combinations the user follows. onCreateView resets
 * the shared static flags and page counters and reads the login state. showStarts then loads the
 * followed ids, from the server when logged in or from the local database otherwise, before
 * requesting the first page of the visible tab. Background HTTP GET tasks fetch each page,
 * GroupInfosDao parses it, and the rows are appended to the tab's list and adapter. CLICK_PAGE
 * decides which tab the loads, refreshes and star updates act on.
 */
package com.ralronia.samradar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.ExpalinWebViewActivity;
import com.ralronia.samradar.activity.LoginActivity;
import com.ralronia.samradar.activity.StockCombinationDetailActivity;
import com.ralronia.samradar.activity.combination.CreateCombinationNameActivity;
import com.ralronia.samradar.adapter.group.GroupListViewInfosAdapter;
import com.ralronia.samradar.adapter.group.NewCombinationListViewInfosAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.GroupInfosDao;
import com.ralronia.samradar.httpUtils.HttpGetUtils;
import com.ralronia.samradar.javaBean.combination.CombinationModel;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.ralronia.samradar.widgets.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Both lists register this fragment as their pull listener, so onRefresh and onLoadMore rely on
 * CLICK_PAGE to know which list fired.
 */
public class GroupStocksFragment extends Fragment implements XListView.IXListViewListener {
	private XListView new_listinfos;
	private GroupListViewInfosAdapter adapter;
	private NewCombinationListViewInfosAdapter newAdapter;
	private Context ctx;
	private MyApplication myApplicationData;
	private ProgressBar pbGroupStockSortList;
	/**
	 * Query for the latest request, rebuilt on each call and shared by both tabs: a list of
	 * single-entry maps, start first and limit second.
	 */
	private List<Map<String, String>> groupStocksLists;
	private Map<String, String> start;
	private Map<String, String> limit;
	/**
	 * Rows of the yield tab, accumulated page after page; item clicks index into it.
	 */
	private LinkedList<CombinationModel> groupList = new LinkedList<CombinationModel>();
	/**
	 * Rows of the newest tab, filled the same way as groupList.
	 */
	private LinkedList<CombinationModel> newgroupList = new LinkedList<CombinationModel>();
	private MySearchTitle titleLayout;
	private FrameLayout combinationLayout;
	private FrameLayout newCombinationLayout;
	private XListView listinfos;
	// 分页
	private int STOCKS_PAGE = 1;
	/**
	 * Page counter of the newest tab, while STOCKS_PAGE serves the yield tab; both start at 1 and
	 * grow only in onLoadMore.
	 */
	private int NEW_STOCKS_PAGE = 1;
	/**
	 * Subtracted from the first page's start; init sets it to 0 and nothing here changes it.
	 */
	private int count = 0;
	/**
	 * Static, so shared by all instances; cleared when a yield response is empty or has no rows,
	 * which turns later load-more into a "last data" toast.
	 */
	public static boolean ISCONTINUELOAD = true;
	public static boolean NEWISCONTINUELOAD = true;

	/**
	 * When true, a response replaces the tab's list instead of being appended to it.
	 */
	private static boolean IS_REFRESH = false;
	/**
	 * Set when a detail screen is opened, so the next onResume refreshes the star marks once.
	 */
	public static boolean ISREFRESHSTARTS = false;
	private GroupInfosDao infosDao;
	/**
	 * True until the first load-more of the yield tab; while true, a response installs the adapter
	 * on the list.
	 */
	public static boolean ISFIRST = true;
	public static boolean NEWISFIRST = true;
	private Handler handler;
	/**
	 * Most recently parsed page, written by both list tasks.
	 */
	private LinkedList<CombinationModel> list;
	String loginPhoneNumber;
	/**
	 * Set by showUserisLogin: true when a stored login phone number exists.
	 */
	boolean isloginuser = false;
	/**
	 * The login phone number when logged in, otherwise the application uuid; keys both server and
	 * local followed-id lookups.
	 */
	String userid;
	String uuid;
	// 当前点击哪个栏目
	public static int CLICK_PAGE = 0;
	private ProgressBar newpbGroupStockSortList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.screen_group_listview_listinfo, container, false);
		ctx = getActivity();
		handler = new Handler();
		infosDao = new GroupInfosDao(ctx);
		// The static flags outlive the fragment, so each new view starts again on the yield tab
		// with loading enabled.
		ISCONTINUELOAD = true;
		ISREFRESHSTARTS = false;
		ISFIRST = true;
		NEWISCONTINUELOAD = true;
		NEWISFIRST = true;
		CLICK_PAGE = 0;
		// Order matters: the views, adapters and login state must exist before showStarts begins
		// loading.
		initTitle(rootView);
		initView(rootView);
		init();
		showUserisLogin();
		// 显示是否加星(默认是没有加星的)判断是否是登录状态（登录状态获取登录用户信息）
		showStarts(isloginuser);
		return rootView;
	}

	private void initTitle(View v) {
		titleLayout = (MySearchTitle) v
				.findViewById(R.id.fragment_conbination_title);
		// 显示切换的文字图片
		titleLayout.setTextLayout(R.drawable.zuhe_switch_list_selected,
				R.drawable.zuhenew_switch_list_unselected);
		titleLayout.setLeftBtnImg(R.drawable.navigation_bar_icon_help);
		titleLayout.setRightBtnImg(R.drawable.navigation_bar_icon_add);
		titleLayout.setLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 点击进入帮助页面
				Intent intentExplain = new Intent(getActivity(),
						ExpalinWebViewActivity.class);
				intentExplain.putExtra("explainFlag", "combination");
				startActivity(intentExplain);

			}
		});
		// Creating a combination needs a login; a guest gets a dialog whose confirm opens the
		// login screen and whose cancel just dismisses it.
		titleLayout.setRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isloginuser) {
					Intent createCombName = new Intent(getActivity(),
							CreateCombinationNameActivity.class);
					startActivity(createCombName);
				} else {
					iphoneDialogBuilder idb = new iphoneDialogBuilder(
							getActivity());
					idb.setTitle("用户登录提示");
					idb.setMessage("用户登录才能创建组合,请点击登录！");
					idb.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(getActivity(),
											LoginActivity.class);
									startActivity(intent);
								}
							});
					idb.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					idb.show();
				}
			}
		});

		// Switching tabs only swaps the images and visibility; a tab's data is loaded on its first
		// visit, while its list is still empty, and kept afterwards.
		titleLayout.setCenterLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				titleLayout.setTextLayout(
						R.drawable.zuhe_switch_list_selected,
						R.drawable.zuhenew_switch_list_unselected);
				combinationLayout.setVisibility(View.VISIBLE);
				newCombinationLayout.setVisibility(View.GONE);
				CLICK_PAGE = 0;
				if (groupList.isEmpty()) {
					showStarts(isloginuser);
				}
			}
		});

		titleLayout.setCenterRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				titleLayout.setTextLayout(
						R.drawable.zuhe_switch_list_unselected,
						R.drawable.zuhenew_switch_list_selected);
				combinationLayout.setVisibility(View.GONE);
				newCombinationLayout.setVisibility(View.VISIBLE);
				CLICK_PAGE = 1;
				if (newgroupList.isEmpty()) {
					showStarts(isloginuser);
				}
			}
		});
	}

	/**
	 * Resets both page counters and empties both lists; called once from onCreateView before any
	 * load.
	 */
	private void init() {
		STOCKS_PAGE = 1;
		count = 0;
		groupList.clear();
		NEW_STOCKS_PAGE = 1;
		newgroupList.clear();
	}

	/**
	 * Wraps start and limit, e.g. start=5 and limit=10, and starts the yield request, whose result
	 * MyStocksListAsyncTask handles.
	 */
	private void initData(String star, String li) {
		start = new HashMap<String, String>();
		start.put("start", star);
		limit = new HashMap<String, String>();
		limit.put("limit", li);
		groupStocksLists = new ArrayList<Map<String, String>>();
		groupStocksLists.add(start);
		groupStocksLists.add(limit);
		new MyStocksListAsyncTask().execute(
				Constant.COMBINATION_YIELD_LIST, groupStocksLists);
	}

	/**
	 * Same as initData but sends the latest-list request to MyNewStocksListAsyncTask.
	 */
	private void initNewData(String star, String li) {
		start = new HashMap<String, String>();
		start.put("start", star);
		limit = new HashMap<String, String>();
		limit.put("limit", li);
		groupStocksLists = new ArrayList<Map<String, String>>();
		groupStocksLists.add(start);
		groupStocksLists.add(limit);
		new MyNewStocksListAsyncTask().execute(
				Constant.COMBINATION_LAST_LIST, groupStocksLists);
	}


	@SuppressLint("CutPasteId")
	private void initView(View v) {
		combinationLayout = (FrameLayout) v
				.findViewById(R.id.combination_layout);
		newCombinationLayout = (FrameLayout) v
				.findViewById(R.id.newcombination_layout);
		newpbGroupStockSortList = (ProgressBar) v
				.findViewById(R.id.new_pb_groupstocks);
		new_listinfos = (XListView) v.findViewById(R.id.new_listinfos);
		new_listinfos.setPullLoadEnable(true);
		new_listinfos.setXListViewListener(this);
		newAdapter = new NewCombinationListViewInfosAdapter(getActivity());
		new_listinfos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ctx,
						StockCombinationDetailActivity.class);
				// The click position is one ahead of the list index, so position - 1 picks the
				// combination whose id, name, owner uid and deal go to the detail screen.
				intent.putExtra("combinationId", newgroupList.get(position - 1)
						.getId());
				intent.putExtra("combinationName", newgroupList
						.get(position - 1).getName());
				intent.putExtra("useruid", newgroupList.get(position - 1)
						.getUid());
				intent.putExtra("deal", newgroupList.get(position - 1)
						.getDeal());
				startActivity(intent);
				// The followed ids may change on the detail screen, so the stars are refreshed
				// when this fragment resumes.
				ISREFRESHSTARTS = true;

			}
		});

		pbGroupStockSortList = (ProgressBar) v
				.findViewById(R.id.pb_groupstocks);
		listinfos = (XListView) v.findViewById(R.id.listinfos);
		listinfos.setPullLoadEnable(true);
		listinfos.setXListViewListener(this);
		adapter = new GroupListViewInfosAdapter(ctx);
		listinfos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ctx,
						StockCombinationDetailActivity.class);
				// Same mapping as the newest list: position - 1 indexes groupList.
				intent.putExtra("combinationId",
						groupList.get(position - 1).getId());
				intent.putExtra("combinationName",
						groupList.get(position - 1).getName());
				intent.putExtra("useruid", groupList.get(position - 1).getUid());
				intent.putExtra("deal", groupList.get(position - 1).getDeal());
				startActivity(intent);
				ISREFRESHSTARTS = true;
			}
		});
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh requests no data; after 500 ms it only closes the active tab's refresh
		// header and updates its time.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				onLoad();
			}
		}, 500);

	}

	@Override
	public void onLoadMore() {
		// After 500 ms, either advances the active tab's page and requests it, or, once that tab
		// has reached its end, hides the footer and tells the user no more data exists.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (CLICK_PAGE == 0) {
					if (ISCONTINUELOAD) {
						// Clearing ISFIRST stops the response from installing the adapter again,
						// so the new rows are simply appended.
						ISFIRST = false;
						STOCKS_PAGE++;
						getCombinationListData();
					} else {
						listinfos.hideFooter();
						Tools.toastShow(ctx, "已经是最后一条数据");
					}
				} else if (CLICK_PAGE == 1) {
					if (NEWISCONTINUELOAD) {
						NEWISFIRST = false;
						NEW_STOCKS_PAGE++;
						getNewCombinationListData();
					} else {
						new_listinfos.hideFooter();
						Tools.toastShow(ctx, "已经是最后一条数据");
					}
				}

				// Runs whether or not a request was started, so the footer spinner stops right
				// away rather than when the response arrives.
				onLoad();
			}
		}, 500);

	}

	private void onLoad() {

		// Stops both indicators of the active tab and stamps the second element of
		// TimeUtils.getDateAndTime() as its refresh time.
		if (CLICK_PAGE == 0) {
			listinfos.stopRefresh();
			listinfos.stopLoadMore();
			listinfos.setRefreshTime(TimeUtils.getDateAndTime()[1]);
		} else if (CLICK_PAGE == 1) {
			new_listinfos.stopRefresh();
			new_listinfos.stopLoadMore();
			new_listinfos.setRefreshTime(TimeUtils.getDateAndTime()[1]);
		}
	}

	/**
	 * A non-empty isLoginIn value in the first_login preferences means logged in and becomes the
	 * userid; otherwise the application uuid is used.
	 */
	private void showUserisLogin() {
		myApplicationData = (MyApplication) getActivity().getApplication();
		uuid = myApplicationData.getUuid();
		// 取得sharedpreferences中的用户
		SharedPreferences loginData = getActivity().getSharedPreferences(
				"first_login", Context.MODE_PRIVATE);
		loginPhoneNumber = loginData.getString("isLoginIn", "");
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isloginuser = true;
		} else {
			userid = uuid;
			isloginuser = false;
		}
	}

	/**
	 * Logged-in users get followed ids from the server, and the list request waits in
	 * MyStocksChoiceAsyncTask until they arrive; guests read them locally and the list is
	 * requested at once. Only the active tab's adapter receives the ids.
	 */
	private void showStarts(boolean isloginuser) {
		if (isloginuser) {
			List<Map<String, String>> collectIds = new ArrayList<Map<String, String>>();
			Map<String, String> userids = new HashMap<String, String>();
			userids.put("userid", userid);
			collectIds.add(userids);
			new MyStocksChoiceAsyncTask().execute(
					Constant.COLLECT_STOCKS_COMBINATION_URL, collectIds);
		} else {
			// 返回的是本地关注的组合
			LinkedList<String> showStocksId = GroupInfosDao
					.showLocalCombinationId(userid);
			if (CLICK_PAGE == 0) {
				adapter.setStocksIds(showStocksId);
				getCombinationListData();
			} else if (CLICK_PAGE == 1) {
				newAdapter.setStocksIds(showStocksId);
				getNewCombinationListData();
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login state is re-read on each resume, so a login made on another screen changes the
		// source of the star marks.
		showUserisLogin();
		if (ISREFRESHSTARTS) {
			showRefreshStarts(isloginuser);
		}
	}

	/**
	 * Refreshes only the star marks of the active tab, not its rows; for guests the ids are set
	 * before the notify below, for logged-in users the notify runs at once and
	 * MyStocksRefreshChoiceAsyncTask sets the ids later.
	 */
	private void showRefreshStarts(boolean isloginuser) {
		if (isloginuser) {
			List<Map<String, String>> collectIds = new ArrayList<Map<String, String>>();
			Map<String, String> userids = new HashMap<String, String>();
			userids.put("userid", userid);
			collectIds.add(userids);
			new MyStocksRefreshChoiceAsyncTask().execute(
					Constant.COLLECT_STOCKS_COMBINATION_URL, collectIds);
		} else {
			// 返回的是本地关注的组合
			LinkedList<String> showStocksId = GroupInfosDao
					.showLocalCombinationId(userid);

			if (CLICK_PAGE == 0) {
				adapter.setStocksIds(showStocksId);
			} else if (CLICK_PAGE == 1) {
				newAdapter.setStocksIds(showStocksId);
			}
		}
		if (CLICK_PAGE == 0) {
			adapter.notifyDataSetChanged();
		} else if (CLICK_PAGE == 1) {
			newAdapter.notifyDataSetChanged();
		}

		// Cleared so later resumes skip this until another detail screen is opened.
		ISREFRESHSTARTS = false;
	}


	/**
	 * Page 1 asks for 5 rows from 0 - count, later pages for 10 rows from (page - 1) * 10 - 5.
	 * With count 0 this gives start 0 limit 5, then start 5 limit 10, then start 15 limit 10, so
	 * pages follow on without gaps or overlap.
	 */
	public void getCombinationListData() {
		if (STOCKS_PAGE == 1) {
			initData(((STOCKS_PAGE - 1) * 10 - count) + "", "5");
		} else {
			initData(((STOCKS_PAGE - 1) * 10 - 5) + "", "10");
		}
	}

	/**
	 * Same paging rule as getCombinationListData, driven by NEW_STOCKS_PAGE and sharing count.
	 */
	public void getNewCombinationListData() {
		if (NEW_STOCKS_PAGE == 1) {
			initNewData(((NEW_STOCKS_PAGE - 1) * 10 - count) + "", "5");
		} else {
			initNewData(((NEW_STOCKS_PAGE - 1) * 10 - 5) + "", "10");
		}
	}

	// 请求网络获取最新组合列表
	class MyNewStocksListAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
			newpbGroupStockSortList.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			// params[0] is the URL and params[1] the start and limit maps built by initNewData.
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];
			return HttpGetUtils.sendGetMessage(ctx, path,
					"utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("geek", "组合的服务器的数据=" + result);
			// An empty response counts as a failure and turns off load-more for this tab.
			if (!"".equals(result)) {
				try {
					new_listinfos.showFooter();
					// A parse error falls into the catch below, which only shows a toast and
					// leaves the list unchanged.
					list = GroupInfosDao.showGroupListInfos(ctx, result);
					if (list != null && list.size() > 0) {
						if (IS_REFRESH) {
							if (newgroupList.size() > 0) {
								newgroupList.clear();
							}
						}
						if (IS_REFRESH) {
							newgroupList = list;
						} else {
							for (CombinationModel info : list) {
								newgroupList.addLast(info);
							}
						}
						newAdapter.setList(newgroupList);
						// Only the first page installs the adapter; fewer than 5 rows there, the
						// first page's limit, means no more data, so the footer is hidden.
						if (NEWISFIRST) {
							new_listinfos.setAdapter(newAdapter);
							if (list.size() < 5) {
								new_listinfos.hideFooter();
							}
						}
						new_listinfos.invalidate();
					} else {
						// A null or empty page marks the end of the data.
						NEWISCONTINUELOAD = false;
						new_listinfos.hideFooter();
						Tools.toastShow(ctx, "已经是最后一条数据");
					}
				} catch (Exception e) {
					if ((getActivity() != null)) {
						Tools.toastShow(getActivity(), getActivity()
								.getResources().getString(R.string.datafail));
					}
				}
			} else {
				NEWISCONTINUELOAD = false;
				if (ctx != null) {
					Tools.toastShow(ctx,
							ctx.getResources().getString(R.string.datafail));
				}
			}
			// Reached on every path, so the progress bar is hidden after success and failure
			// alike.
			newpbGroupStockSortList.setVisibility(View.GONE);
		}
	}

	// 星星显示
	// 请求网络获取收藏的组合
	class MyStocksChoiceAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
			// The yield tab's progress bar is used even when the newest tab is active.
			pbGroupStockSortList.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];
			return HttpGetUtils.sendGetMessage(ctx, path,
					"utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("geek", "组合的服务器的星星的数据=" + result);
			// The active tab's list is requested in every outcome; after an empty response or a
			// parse error it just loads without star ids.
			if (!"".equals(result)) {
				try {
					LinkedList<String> showStocksId = GroupInfosDao
							.showStocksId(ctx, result);
					if (CLICK_PAGE == 0) {
						adapter.setStocksIds(showStocksId);
						getCombinationListData();
					} else if (CLICK_PAGE == 1) {
						newAdapter.setStocksIds(showStocksId);
						getNewCombinationListData();
					}
				} catch (Exception e) {

					if ((getActivity() != null)) {
						Tools.toastShow(getActivity(), getActivity()
								.getResources().getString(R.string.datafail));
					}
					if (CLICK_PAGE == 0) {
						getCombinationListData();
					} else if (CLICK_PAGE == 1) {
						getNewCombinationListData();
					}
				}
			} else {
				if (CLICK_PAGE == 0) {
					getCombinationListData();
				} else if (CLICK_PAGE == 1) {
					getNewCombinationListData();
				}

			}
			pbGroupStockSortList.setVisibility(View.GONE);
		}
	}

	// 请求网络获取组合收益列表
	class MyStocksListAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
			pbGroupStockSortList.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];
			return HttpGetUtils.sendGetMessage(ctx, path,
					"utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("geek", "组合的服务器的数据=" + result);
			if (!"".equals(result)) {
				try {
					listinfos.showFooter();
					// Same flow as MyNewStocksListAsyncTask, applied to the yield tab, groupList,
					// ISFIRST and ISCONTINUELOAD.
					list = GroupInfosDao.showGroupListInfos(ctx, result);
					if (list != null && list.size() > 0) {
						if (IS_REFRESH) {
							if (groupList.size() > 0) {
								groupList.clear();
							}
						}
						if (IS_REFRESH) {
							groupList = list;
						} else {
							for (CombinationModel info : list) {
								groupList.addLast(info);
							}
						}
						adapter.setList(groupList);
						// As in the newest tab: the adapter is installed only on the first page,
						// and fewer than 5 rows hides the footer.
						if (ISFIRST) {
							listinfos.setAdapter(adapter);
							if (list.size() < 5) {
								listinfos.hideFooter();
							}
						}
						listinfos.invalidate();
					} else {
						ISCONTINUELOAD = false;
						listinfos.hideFooter();
						Tools.toastShow(ctx, "已经是最后一条数据");
					}
				} catch (Exception e) {
					if ((getActivity() != null)) {
						Tools.toastShow(getActivity(), getActivity()
								.getResources().getString(R.string.datafail));
					}
				}
			} else {
				// An empty response stops load-more for the yield tab.
				ISCONTINUELOAD = false;
				if (ctx != null) {
					Tools.toastShow(ctx,
							ctx.getResources().getString(R.string.datafail));
				}
			}
			pbGroupStockSortList.setVisibility(View.GONE);
		}
	}

	// 请求网络刷新收藏的组合
	class MyStocksRefreshChoiceAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
			pbGroupStockSortList.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];
			return HttpGetUtils.sendGetMessage(ctx, path,
					"utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			// Unlike MyStocksChoiceAsyncTask, this loads no rows; an empty response leaves the
			// previous ids in place.
			if (!"".equals(result)) {
				try {
					LinkedList<String> showStocksId = GroupInfosDao
							.showStocksId(ctx, result);
					if (CLICK_PAGE == 0) {
						adapter.setStocksIds(showStocksId);
					} else if (CLICK_PAGE == 1) {
						newAdapter.setStocksIds(showStocksId);
					}
				} catch (Exception e) {

					if (ctx != null) {
						Tools.toastShow(ctx,
								ctx.getResources().getString(R.string.datafail));
					}
				}
			}
			pbGroupStockSortList.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before onCreateView created the dao.
		if (infosDao != null) {
			infosDao.closeDatabase();
		}
	}

}
