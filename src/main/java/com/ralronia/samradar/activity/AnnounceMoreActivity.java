/*
 * Shows a paged list of announcements that share the type id passed in the "id" extra. All
 * requests reuse one parameter list of three single-entry maps (typ, start, limit), so editing the
 * start and limit maps changes what the next request sends. The first load and each pull-down
 * replace the list and set page to 2. A pull-up or a tap on the footer fetches the next page,
 * appends it and increments page. Tapping a row looks up that security's industry and opens
 * IndustyDetailActivity with the result.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.httpUtils.HttpGetUtils;
import com.ralronia.samradar.javaBean.AnnounceSameTyp;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
 * 同类公告 ==> 更多
 */
public class AnnounceMoreActivity extends Activity implements View.OnClickListener {

	/** PullToRefreshListView */
	private PullToRefreshListView lv_announcemorelist;

	/** ProgressBar */
	private ProgressBar pb_analystsortlist;
	/** listview刷新 */
	ListView actualListView;
	/** 返回按键 */
	ImageView iv_announcemoreback;
	/** 适配器 */
	ListNewsAdapter listNewsAdapter;

	/**
	 * These are the rows the adapter shows. Full loads replace this list, and next-page loads
	 * append to it in place.
	 */
	private LinkedList<AnnounceSameTyp> mListItems;
	/**
	 * Set when a row is tapped and later sent as the "industry" extra. Because it is a shared
	 * field, the most recent tap decides which one is sent.
	 */
	StockBean stockBean;
	/** 请求参数 */
	private Map<String, String> map;
	/** 请求参数 */
	private Map<String, String> start;
	/** 请求参数 */
	private Map<String, String> limit;
	/** 请求参数列表 */
	private List<Map<String, String>> listannounceparam;
	/**
	 * This footer holds the "more" row. It is removed before each next-page request and added back
	 * after a successful append.
	 */
	private View footerView;
	/** 显示本页呆看不到的数据 */
	private RelativeLayout layout_moresort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcemore_layout);
		initView();
		// The incoming id is sent as the "typ" request parameter.
		String id = getIntent().getStringExtra("id");
		map = new HashMap<String, String>();
		map.put("typ", id);
		start = new HashMap<String, String>();
		start.put("start", "1");
		limit = new HashMap<String, String>();
		limit.put("limit", count + "");
		// The list keeps the maps themselves, so a refresh only has to clear and refill start and
		// limit; typ never changes.
		listannounceparam = new ArrayList<Map<String, String>>();
		listannounceparam.add(map);
		listannounceparam.add(start);
		listannounceparam.add(limit);

		actualListView = lv_announcemorelist.getRefreshableView();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(
				com.ralronia.samradar.R.layout.load_morelist, null, false);
		// 显示更多数据
		layout_moresort = (RelativeLayout) footerView
				.findViewById(R.id.layout_moresort);
		layout_moresort.setOnClickListener(this);
		actualListView.addFooterView(footerView);

		// 执行数据请求
		new MyAnnounceValueAsyncTask()
				.execute(
						"http://m.portal.example/portalmobile/announce/sametyp.json",
						listannounceparam);

		// Pull-down reloads from row 1 and replaces the list. Pull-up requests the next page and
		// appends it.
		lv_announcemorelist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				/*
				 * 第一个就是下拉 第二个就是上拉
				 */
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
					// 下拉
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("刷新成功");
					// Once this is true it stays true for the activity's life, so no later full
					// load shows the progress bar. The pull-to-refresh header shows progress
					// instead.
					istouch = true;
					start.clear();
					limit.clear();
					start.put("start", "1");
					limit.put("limit", count + "");
					// 执行数据请求
					new MyAnnounceValueAsyncTask()
							.execute(
									"http://m.portal.example/portalmobile/announce/sametyp.json",
									listannounceparam);
				} else {
					// 上拉
					// 刷新UI
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("刷新成功");
					// The footer comes off while the next page loads and is added back in
					// MyAnnounceUpValueAsyncTask when rows arrive.
					actualListView.removeFooterView(footerView);
					start.clear();
					limit.clear();
					// The field page is the next page to fetch, with 10 rows per page. Right after
					// page 1 loads, page is 2, so start = (2 - 1) * 10 + 1 = 11.
					start.put("start", ((page - 1) * count + 1) + "");
					limit.put("limit", count + "");
					// 执行数据请求
					new MyAnnounceUpValueAsyncTask()
							.execute(
									"http://m.portal.example/portalmobile/announce/sametyp.json",
									listannounceparam);
				}
			}
		});
		// Umeng push SDK start-up call for this activity.
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		iv_announcemoreback = (ImageView) findViewById(R.id.iv_announcemoreback);
		iv_announcemoreback.setOnClickListener(this);
		// PullToRefreshListView
		lv_announcemorelist = (PullToRefreshListView) findViewById(R.id.lv_announcemorelist);
		// 设置刷新模式，BOTH 可以通过下拉头部和上拉底部刷新
		lv_announcemorelist.setMode(PullToRefreshBase.Mode.BOTH);
		pb_analystsortlist = (ProgressBar) findViewById(R.id.pb_analystsortlist);
	}

	@Override
	public void onClick(View v) {
		// Handles the back arrow and the "more" footer row. The footer path builds the same
		// next-page request as a pull-up.
		switch (v.getId()) {
		case R.id.iv_announcemoreback:
			finish();
			break;
		case R.id.layout_moresort:
			actualListView.removeFooterView(footerView);
			start.clear();
			limit.clear();
			// With page at 3 this sends start = (3 - 1) * 10 + 1 = 21 and limit = 10.
			start.put("start", ((page - 1) * count + 1) + "");
			limit.put("limit", count + "");
			// 执行数据请求
			new MyAnnounceUpValueAsyncTask()
					.execute(
							"http://m.portal.example/portalmobile/announce/sametyp.json",
							listannounceparam);
			break;

		default:
			break;
		}

	}

	/**
	 * 列表的适配器
	 */
	class ListNewsAdapter extends BaseAdapter {

		/**
		 * This is the activity's mListItems list itself, not a copy. Appending to mListItems and
		 * calling notifyDataSetChanged therefore shows new rows without a new adapter.
		 */
		private List<AnnounceSameTyp> listAnnounceSameTyps;
		private LayoutInflater mInflater;

		public ListNewsAdapter(List<AnnounceSameTyp> listAnnounces) {
			listAnnounceSameTyps = listAnnounces;
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return listAnnounceSameTyps.size();
		}

		@Override
		public Object getItem(int position) {
			return listAnnounceSameTyps.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the holder stored in the tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.connected_news_detail, null);
				holder = new ViewHolder();
				holder.tv_connectedname = (TextView) convertView
						.findViewById(R.id.tv_connectedname);
				holder.tv_connectedcode = (TextView) convertView
						.findViewById(R.id.tv_connectedcode);
				holder.tv_connectedtitle = (TextView) convertView
						.findViewById(R.id.tv_connectedtitle);
				holder.tv_connectedtime = (TextView) convertView
						.findViewById(R.id.tv_connectedtime);
				holder.layout_connected = (LinearLayout) convertView
						.findViewById(R.id.layout_connetcted);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AnnounceSameTyp announce = (AnnounceSameTyp) getItem(position);
			holder.tv_connectedname.setText(announce.getName());
			// Only the part of secu before the first "_" is shown, so "A_B" appears as "A". A
			// value with no "_" is shown whole.
			String[] secucode = announce.getSecu().split("_");
			holder.tv_connectedcode.setText(secucode[0]);
			holder.tv_connectedtitle.setText(announce.getTitle());
			// 将获取的时间转化成如5天前等表示方式
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date now = new Date(System.currentTimeMillis());
			// The text is cleared first so a recycled row never keeps the previous row's time. It
			// stays empty when dt is null or fails to parse.
			holder.tv_connectedtime.setText("");
			if (announce.getDt() != null) {
				try {
					Date date = sdf.parse(announce.getDt());
					// Integer division truncates, so 47 hours gives day = 1.
					long day = (now.getTime() - date.getTime())
							/ (24 * 60 * 60 * 1000);
					// Under one full day the time is shown in hours, and under one hour as "刚刚".
					if (day == 0) {
						long hour = (now.getTime() - date.getTime())
								/ (60 * 60 * 1000);
						if (hour < 1) {
							holder.tv_connectedtime.setText("刚刚");
						} else {
							holder.tv_connectedtime.setText(hour + "小时前");
						}
					} else if (day >= 30 && day < 365) {
						// From day 360 to 364, day / 30 is 12, so the text drops to 11 months
						// rather than showing 12 before the year form starts at day 365. For
						// example, 362 days shows "11月前".
						if (day / 30 == 12) {
							holder.tv_connectedtime
									.setText((day / 30 - 1) + "月前");
						} else {
							holder.tv_connectedtime.setText((day / 30) + "月前");
						}
					} else if (day >= 365) {
						// For example, 800 days gives 800 / 365 = 2, shown as "2年前".
						holder.tv_connectedtime.setText((day / 365) + "年前");
					} else {
						holder.tv_connectedtime.setText(day + "天前");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// The layout is copied into a final local so the click listener below can change its
			// background.
			final LinearLayout layout = holder.layout_connected;
			holder.layout_connected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					layout.setBackgroundColor(getResources().getColor(
							R.color.white66));
					// Saved in the shared field so MyGetIndustryInfoAsyncTask can attach it to the
					// detail screen when its response arrives.
					stockBean = new StockBean(announce.getSecu(),
							announce.getName(), "", "");
					// This local map is separate from the typ parameter map field. It carries only
					// the secu of the tapped row.
					Map<String, String> map = new HashMap<String, String>();
					map.put("secu", announce.getSecu());
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					list.add(map);
					new MyGetIndustryInfoAsyncTask()
							.execute(
									"http://m.portal.example/portalmobile/company/industry.json",
									list);
				}
			});
			return convertView;
		}

	}

	public static class ViewHolder {
		TextView tv_connectedname;
		TextView tv_connectedcode;
		TextView tv_connectedtitle;
		TextView tv_connectedtime;
		LinearLayout layout_connected;
	}

	/**
	 * 
	 * 异步请求
	 * 
	 * 
	 */
	class MyAnnounceValueAsyncTask extends AsyncTask<Object, Void, String> {
		/**
		 * The progress bar only shows for loads that did not come from a pull gesture.
		 */
		@Override
		protected void onPreExecute() {
			if (!istouch) {
				pb_analystsortlist.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];
			return HttpGetUtils.sendGetMessage(
					AnnounceMoreActivity.this, path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty response and any exception while parsing both end in the datafail toast. A
			// non-200 code or a null message changes nothing.
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result,
							RespObj.class);
					if (respObj.getCode().equals("200")) {
						// message的值不为空
						if (respObj.getMessage() != null) {
							// The message is turned back into JSON text so Gson can read it as a
							// LinkedList. The TypeToken keeps the AnnounceSameTyp element type.
							String jsonString = JsonTools
									.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();
							mListItems = gson.fromJson(
									jsonString,
									new TypeToken<LinkedList<AnnounceSameTyp>>() {
									}.getType());
							if (mListItems != null) {
								listNewsAdapter = new ListNewsAdapter(
										mListItems);
								actualListView.setAdapter(listNewsAdapter);
								// With page at 2 after a fresh load, the next page request starts
								// at row 11.
								page = 2;
							} else {
								Tools.toastShow(
										AnnounceMoreActivity.this,
										getResources().getString(
												R.string.datafail));
							}
						}
					}
				} catch (Exception e) {
					Tools.toastShow(AnnounceMoreActivity.this,
							getResources().getString(R.string.datafail));
				}
			} else {
				Tools.toastShow(AnnounceMoreActivity.this,
						getResources().getString(R.string.datafail));
			}
			if (!istouch) {
				pb_analystsortlist.setVisibility(View.GONE);
			}
			// This runs on every outcome, so the pull-to-refresh indicator always stops.
			lv_announcemorelist.onRefreshComplete();
		}
	}

	/**
	 * 
	 * 异步请求
	 * 
	 * 
	 */
	class MyGetIndustryInfoAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];
			return HttpGetUtils.sendGetMessage(
					AnnounceMoreActivity.this, path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!"".equals(result)) {
					RespObj respObj = JsonTools.jsonStringToObject(result,
							RespObj.class);
					if (respObj.getCode().equals("200")) {
						// message的值不为空
						if (respObj.getMessage() != null) {
							String jsonstring = JsonTools
									.objectToJsonString(respObj.getMessage());
							// The message is read as a map from industry code to Name. One detail
							// screen is started for each key, passing the key as the code and szh
							// as the name.
							Map<String, Name> map = JsonTools.jsonStringToMapObject(jsonstring,
									Name.class);
							for (String key : map.keySet()) {
								String jsonmap = JsonTools
										.objectToJsonString(map.get(key));
								Name name = JsonTools.jsonStringToObject(
										jsonmap, Name.class);
								Intent intent = new Intent(
										AnnounceMoreActivity.this,
										IndustyDetailActivity.class);
								intent.putExtra("industry_code", key);
								intent.putExtra("industry_name",
										name.getSzh());
								intent.putExtra("industry_sort", "1");
								intent.putExtra("flag", true);
								intent.putExtra("industry", stockBean);
								startActivity(intent);
							}
						}
					}
				}
			} catch (Exception e) {
				// Any parse failure here shows the datafail toast. A non-200 code or a null
				// message opens nothing.
				Tools.toastShow(AnnounceMoreActivity.this,
						getResources().getString(R.string.datafail));
			}
		}
	}

	/**
	 * 
	 * 异步请求
	 * 
	 * 
	 */
	class MyAnnounceUpValueAsyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];
			return HttpGetUtils.sendGetMessage(
					AnnounceMoreActivity.this, path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			// Same response checks as the first load. The difference is that the new rows are
			// appended to the existing list instead of replacing it.
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result,
							RespObj.class);
					if (respObj.getCode().equals("200")) {
						// message的值不为空
						if (respObj.getMessage() != null) {
							String jsonString = JsonTools
									.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();
							LinkedList<AnnounceSameTyp> listItems = gson.fromJson(
									jsonString,
									new TypeToken<LinkedList<AnnounceSameTyp>>() {
									}.getType());
							if (listItems != null) {
								// This loop's i is its own index. The page++ after the loop
								// changes the field.
								for (int i = 0; i < listItems.size(); i++) {
									mListItems.addLast(listItems.get(i));
								}
								// The adapter already holds mListItems, so notifying it is enough
								// to show the appended rows.
								listNewsAdapter.notifyDataSetChanged();
								actualListView.addFooterView(footerView);
								// Moving to the next page shifts the next start by count rows. For
								// example, page 2 becomes 3, so the next request starts at row 21.
								page++;
							} else {
								Tools.toastShow(
										AnnounceMoreActivity.this,
										getResources().getString(
												R.string.datafail));
							}
						}
					}
				} catch (Exception e) {
					Tools.toastShow(AnnounceMoreActivity.this,
							getResources().getString(R.string.datafail));
				}
			} else {
				Tools.toastShow(AnnounceMoreActivity.this,
						getResources().getString(R.string.datafail));
			}
			// Stops the pull-up indicator on every outcome, including failures.
			lv_announcemorelist.onRefreshComplete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPause(this);
	}

	/**
	 * Next page to request. It starts at 1 and becomes 2 after each full load.
	 */
	private int page = 1;
	/**
	 * Rows per page, sent as limit and used in the start calculation.
	 */
	private final int count = 10;
	/**
	 * Set by the first pull-down and never reset. It decides whether full loads show
	 * pb_analystsortlist.
	 */
	private boolean istouch = false;
}
