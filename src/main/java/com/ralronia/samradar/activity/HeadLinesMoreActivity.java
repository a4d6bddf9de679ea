/*
 * Shows a paged list of news headlines fetched as JSON over HTTP GET, with pull-to-refresh at both
 * ends and a tap-to-load footer. The first load and each pull down run MyHeadLinesValueAsyncTask,
 * which replaces the list and adapter and sets page to 2. A pull up or a footer tap runs
 * MyHeadLinesUpValueAsyncTask, which appends the next count items and advances page. Both tasks
 * read one shared parameter list, whose two maps are rewritten in place before each request, and
 * tapping a row opens NewsActivity for that headline.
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
import com.ralronia.samradar.javaBean.NewsHeadlines;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HeadLinesMoreActivity extends Activity implements View.OnClickListener {

	ImageView iv_headlinemoreback;

	ProgressBar pb_headlinemorebar;

	ListView actualListView;

	private PullToRefreshListView lv_headlinemorelist;

	private RelativeLayout layout_moresort;

	/**
	 * Holds the "start" key, the 1-based offset of the first item to request. This same map object
	 * sits in listhostnewsparam, so clearing and refilling it changes what the next request sends.
	 */
	private Map<String, String> start;

	/**
	 * Holds the "limit" key, set to count before every request and shared with listhostnewsparam
	 * in the same way as start.
	 */
	private Map<String, String> limit;

	private List<Map<String, String>> listhostnewsparam;

	/**
	 * Null until the first successful load. The adapter wraps this same list object, so appended
	 * items appear after notifyDataSetChanged.
	 */
	private LinkedList<NewsHeadlines> mListItems;

	ListNewsAdapter listNewsAdapter;

	private final int count = 10;

	/**
	 * Number of the next page to fetch on a pull up or footer tap. The full load sets it to 2, and
	 * each append that parses to a non-null list adds 1.
	 */
	private int page = 1;

	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.headlinemore_layout);
		initView();

		start = new HashMap<String, String>();
		start.put("start", "1");

		limit = new HashMap<String, String>();
		limit.put("limit", count + "");

		listhostnewsparam = new ArrayList<Map<String, String>>();
		listhostnewsparam.add(start);
		listhostnewsparam.add(limit);
		// The footer is attached to the inner ListView. It is removed before each append request
		// and added back when that request finishes, so it stays the last row.
		actualListView = lv_headlinemorelist.getRefreshableView();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater
				.inflate(R.layout.load_morelist, null, false);
		layout_moresort = (RelativeLayout) footerView
				.findViewById(R.id.layout_moresort);
		layout_moresort.setOnClickListener(this);
		actualListView.addFooterView(footerView);

		new MyHeadLinesValueAsyncTask().execute("http://m.mobileportal.example/portalmobile/news/headlines.json",
				listhostnewsparam);

		lv_headlinemorelist
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The current mode is the end being pulled, and only a pull from the top shows the
				// header loading layout, so this tells a pull down from a pull up.
				if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("刷新成功");

					// Resetting start to 1 fetches the first page again, and the full-load task
					// then replaces the list instead of appending to it.
					start.clear();
					limit.clear();
					start.put("start", "1");
					limit.put("limit", count + "");

					new MyHeadLinesValueAsyncTask()
							.execute("http://m.mobileportal.example/portalmobile/news/headlines.json",
									listhostnewsparam);
				} else {

					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("刷新成功");
					actualListView.removeFooterView(footerView);
					start.clear();
					limit.clear();
					// Offset of the page numbered page, e.g. page = 3 with count 10 gives start 21.
					start.put(
							"start",
							String.valueOf((page -1) * count
											+ 1));
					limit.put("limit", count + "");
					new MyHeadLinesUpValueAsyncTask().execute(
							"http://m.mobileportal.example/portalmobile/news/headlines.json", listhostnewsparam);
				}
			}
		});
		PushAgent.getInstance(this).onAppStart();
	}

	private void initView() {
		pb_headlinemorebar = (ProgressBar) findViewById(R.id.pb_headlinemorebar);
		iv_headlinemoreback = (ImageView) findViewById(R.id.iv_headlinemoreback);
		iv_headlinemoreback.setOnClickListener(this);
		lv_headlinemorelist = (PullToRefreshListView) findViewById(R.id.lv_headlinemorelist);
		lv_headlinemorelist.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_headlinemoreback:
			finish();
			break;
		// This sends the same request as a pull up. After the first load page is 2, so start is 11.
		case R.id.layout_moresort:
			// Ignores the tap while a request shows the progress bar, and before the first load
			// has produced a list to append to.
			if (pb_headlinemorebar.getVisibility() == View.VISIBLE || mListItems == null) {
				break;
			}
			actualListView.removeFooterView(footerView);
			start.clear();
			limit.clear();
			start.put("start",
					String.valueOf((page - 1) * count + 1));
			limit.put("limit", count + "");
			new MyHeadLinesUpValueAsyncTask().execute(
					"http://m.mobileportal.example/portalmobile/news/headlines.json", listhostnewsparam);
			break;
		default:
			break;
		}
	}

	/**
	 * Appends one page. On a "200" response with a non-null message, the message is turned back
	 * into JSON and parsed by Gson into NewsHeadlines added to the end of mListItems. Any
	 * exception shows the datafail toast instead. On every outcome, including an empty response
	 * that skips parsing, it hides the progress bar, ends the refresh animation and re-adds the
	 * footer.
	 */
	class MyHeadLinesUpValueAsyncTask extends
			AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
			pb_headlinemorebar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			// params holds the URL and then the shared parameter list, in the order the execute
			// calls pass them.
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];
			return HttpGetUtils.sendGetMessage(
					HeadLinesMoreActivity.this, path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result,
							RespObj.class);
					if (respObj.getCode().equals("200")) {
						if (respObj.getMessage() != null) {
							String jsonString = JsonTools
									.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();
							LinkedList<NewsHeadlines> listItems = gson.fromJson(
									jsonString,
									new TypeToken<LinkedList<NewsHeadlines>>() {
									}.getType());
							if (listItems != null) {
								// This loop's i is local. The page++ after the loop advances the page
								// counter field.
								for (int i = 0; i < listItems.size(); i++) {
									mListItems.addLast(listItems.get(i));
								}
								// page advances only after a successful append, so a failed or
								// message-less response retries the same offset next time.
								listNewsAdapter.notifyDataSetChanged();
								page++;
							}
						}
					}
				} catch (Exception e) {
					Tools.toastShow(
							HeadLinesMoreActivity.this,
							HeadLinesMoreActivity.this.getResources()
									.getString(R.string.datafail));
				}
			}
			pb_headlinemorebar.setVisibility(View.GONE);
			lv_headlinemorelist.onRefreshComplete();
			actualListView.addFooterView(footerView);
		}
	}

	/**
	 * Full load: parses the response the same way as the append task, but assigns the result to
	 * mListItems, builds a new adapter on it and sets page to 2. Unlike the append task it leaves
	 * the footer alone, since a pull down never removes it.
	 */
	class MyHeadLinesValueAsyncTask extends

	AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
			pb_headlinemorebar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];
			return HttpGetUtils.sendGetMessage(
					HeadLinesMoreActivity.this, path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result,
							RespObj.class);
					if (respObj.getCode().equals("200")) {
						if (respObj.getMessage() != null) {
							String jsonString = JsonTools
									.objectToJsonString(respObj.getMessage());
							Gson gson = new Gson();
							// Replaces the list object, so the new adapter and later appends both
							// use this new list.
							mListItems = gson.fromJson(jsonString,
									new TypeToken<LinkedList<NewsHeadlines>>() {
									}.getType());
							if (mListItems != null) {
								listNewsAdapter = new ListNewsAdapter(
										mListItems);
								actualListView.setAdapter(listNewsAdapter);
								page = 2;
							}
						}
					}
				} catch (Exception e) {
					Tools.toastShow(
							HeadLinesMoreActivity.this,
							HeadLinesMoreActivity.this.getResources()
									.getString(R.string.datafail));
				}
			}
			pb_headlinemorebar.setVisibility(View.GONE);
			lv_headlinemorelist.onRefreshComplete();
		}
	}

	class ListNewsAdapter extends BaseAdapter {

		private LayoutInflater mInflater = getLayoutInflater();

		private List<NewsHeadlines> listDetails;

		public ListNewsAdapter(List<NewsHeadlines> listDetails) {
			this.listDetails = listDetails;
		}

		@Override
		public int getCount() {
			return listDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return listDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates the layout and caches its views in a ViewHolder tag, and a
			// recycled row reuses them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.market_newslistviewitem, null);
				holder.tv_headlinesname = (TextView) convertView
						.findViewById(R.id.tv_headlinename);
				holder.tv_headlinestitle = (TextView) convertView
						.findViewById(R.id.tv_headlinestitle);
				holder.tv_headlinessource = (TextView) convertView
						.findViewById(R.id.tv_headlinessource);
				holder.layout_newslinemore = (LinearLayout) convertView
						.findViewById(R.id.layout_newslinemore);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A click sets this layout to a plain color, so the drawable is reapplied on every
			// bind to clear that state from a recycled row.
			holder.layout_newslinemore.setBackgroundDrawable(HeadLinesMoreActivity.this
					.getResources().getDrawable(R.drawable.homepage_bg_news));
			final NewsHeadlines newsHeadlines = (NewsHeadlines) getItem(position);
			holder.tv_headlinesname.setText(newsHeadlines.getCpyname());
			holder.tv_headlinestitle.setText(newsHeadlines.getTitl());
			holder.tv_headlinessource.setText(newsHeadlines.getSource());
			final LinearLayout layout = holder.layout_newslinemore;
			// The listener is set again on every bind, so it captures the headline now at this
			// position rather than the one a recycled row showed before.
			holder.layout_newslinemore
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							layout.setBackgroundColor(HeadLinesMoreActivity.this.getResources().getColor(R.color.white66));
							Intent intentNews = new Intent(
									HeadLinesMoreActivity.this,
									NewsActivity.class);
							intentNews.putExtra("id", newsHeadlines.getId());
							// The detail screen receives the headline id and a fixed "typ" of
							// "302".
							intentNews.putExtra("typ", "302");
							startActivity(intentNews);
						}
					});
			return convertView;
		}
	}

	public static class ViewHolder {
		private TextView tv_headlinesname;
		private TextView tv_headlinestitle;
		private TextView tv_headlinessource;
		private LinearLayout layout_newslinemore;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause below for the analytics session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
