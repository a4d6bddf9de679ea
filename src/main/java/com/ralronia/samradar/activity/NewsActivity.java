/*
 * Shows one news item: its title, author, date and a summary whose embedded stock and portfolio
 * markers become tappable links, plus a list of related stocks. onCreate reads the item id and
 * type from the Intent, then fills each part from SystemCache when its key is present and
 * otherwise fetches it over HTTP and caches the parsed result. The summary goes through
 * matchStockCombination, which records each marker in listmatch, and then addClickableParttwo,
 * which turns those records into spans. The stock list feeds ListNewsAdapter, and the ListView is
 * then resized to fit every row. initView must run first, because it creates the cache and binds
 * the views that both paths use.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.HotNewsDetail;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.JustifyTextView;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsActivity extends Activity implements View.OnClickListener {
	TextView tv_title, tv_auth, tv_dt, tv_back, tv_newsselectstockshowflag;
	JustifyTextView tv_sum;
	ListView lv_newslist;
	/**
	 * Each entry is a one-entry map from a name prefixed with "$" (stock) or "#" (portfolio) to
	 * its code. matchStockCombination fills it and addClickableParttwo reads it to place the link
	 * spans.
	 */
	List<Map<String, String>> listmatch = new ArrayList<Map<String, String>>();
	RelativeLayout layout_news;
	// 消息id
	String id, industry_sort;
	// 消息类型
	String deatil_type;
	String url;
	private LinearLayout layout_showor;
	private View view;
	ProgressBar pb_newssumdetailbar, pb_newsdetailbar;
	
	// 缓存类
	SystemCache systemCache;
	// 过期时间
	private final int CacheTime = 300;

	private final String newsActivity = "NewsActivity";

	// 新闻详情缓存名
	private StringBuilder newsCache = new StringBuilder(newsActivity).append("newsCache");
	// 采泛新闻对应的股票列表缓存名
	private StringBuilder stockListCache = new StringBuilder(newsActivity).append("stockListCache");
	// 股票列表
	ListNewsAdapter listNewsAdapter;
	// listview适配器中的股票信息
	StockBean stockBean;
	private LinearLayout layout_share;
	private MyToast myToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_layout);
		initView();
		Intent intent = this.getIntent();
		id = intent.getStringExtra("id");
		industry_sort = intent.getStringExtra("industry_sort");
		deatil_type = intent.getStringExtra("typ");
		// StringBuilder.append mutates and returns the same builder, so the assignment is only
		// cosmetic. A missing extra appends the text "null".
		newsCache = newsCache.append(id);
		stockListCache = stockListCache.append(id);
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", id);
		requestParams.put("typ", deatil_type);
		/**
		 * 加载某条新闻具体内容
		 */
		if (systemCache.containsKey(newsCache.toString())) {
			HotNewsDetail hotNewsDetail = (HotNewsDetail) systemCache
					.get(newsCache.toString());
			if (hotNewsDetail != null) {
				try {
					// The three containers are shown only once a detail is available.
					layout_showor.setVisibility(View.VISIBLE);
					layout_news.setVisibility(View.VISIBLE);
					view.setVisibility(View.VISIBLE);
					tv_title.setText(hotNewsDetail.getT());
					tv_auth.setText(hotNewsDetail.getAuth());
					if (hotNewsDetail.getDt() != null) {
						tv_dt.setText(hotNewsDetail.getDt());
					}
					String sumtitle;
					// "#&#" separates paragraphs. A leading marker is dropped, then every
					// paragraph is indented with three tabs, e.g. "#&#a#&#b" becomes
					// "\t\t\ta\n\t\t\tb". Replacing the markers first keeps them from being
					// mistaken for "#name(code)#" portfolio tags later.
					if (hotNewsDetail.getSum().contains("#&#")) {
						sumtitle = hotNewsDetail.getSum();
						if (sumtitle.startsWith("#&#")) {
							sumtitle = sumtitle.substring(3);
						}
						sumtitle = "\t\t\t" + sumtitle;
						sumtitle = sumtitle.replaceAll("#&#", "\n\t\t\t");
						matchStockCombination(sumtitle);
					} else {
						matchStockCombination(hotNewsDetail.getSum());
					}
					url = hotNewsDetail.getUrl();
				} catch (Exception e) {
					MyNewsDetailAsyncTask("http://m.newsapp.example/portalmobile/news/detail.json", requestParams);
				}
			}

		} else {
			MyNewsDetailAsyncTask("http://m.newsapp.example/portalmobile/news/detail.json", requestParams);
		}

		/**
		 * 加载相关股票信息
		 */
		if (systemCache.containsKey(stockListCache.toString())) {
			try {
				List<StockBean> stockBeans = (List<StockBean>) systemCache
						.get(stockListCache.toString());
				// An empty cached list still shows the "no related stocks" flag, because an empty
				// result is cached too.
				if (stockBeans.size() == 0) {
					tv_newsselectstockshowflag.setVisibility(View.VISIBLE);
				}
				listNewsAdapter = new ListNewsAdapter(stockBeans);
				lv_newslist.setAdapter(listNewsAdapter);
				setListViewHeightBaseonChildren(lv_newslist);
			} catch (Exception e) {
			}

		} else {
			MyNewsStockAsyncTask("http://m.newsapp.example/portalmobile/news/stock.json", requestParams);
		}
		PushAgent.getInstance(this).onAppStart();
	}

	private void initView() {
		myToast = new MyToast(this);
		pb_newssumdetailbar = (ProgressBar) findViewById(R.id.pb_newssumdetailbar);
		pb_newsdetailbar = (ProgressBar) findViewById(R.id.pb_newsdetailbar);
		tv_newsselectstockshowflag = (TextView) findViewById(R.id.tv_newsselectstockshowflag);
		tv_title = (TextView) findViewById(R.id.tv_newstitle);
		tv_auth = (TextView) findViewById(R.id.tv_newsauth);
		tv_dt = (TextView) findViewById(R.id.tv_newsdt);
		tv_sum = (JustifyTextView) findViewById(R.id.tv_newssum);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_back.setFocusable(true);
		tv_back.setFocusableInTouchMode(true);
		tv_back.requestFocus();
		lv_newslist = (ListView) findViewById(R.id.lv_newslist);
		layout_news = (RelativeLayout) findViewById(R.id.layout_news);
		layout_news.setOnClickListener(this);
		// The cache is created here, so onCreate must call initView before its cache lookups.
		systemCache = new SystemCache();
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		layout_share.setOnClickListener(this);
		layout_showor = (LinearLayout) findViewById(R.id.layout_showor);
		view = findViewById(R.id.view);
	}

	/**
	 * 加载消息具体内容
	 * 
	 * @param urlstring
	 * @param requestParams
	 */

	private void MyNewsDetailAsyncTask(String urlstring,
			RequestParams requestParams) {

		// The detail progress bar is shown in onStart and hidden in onFinish, so it brackets the
		// request whatever the outcome.
		RequstClient.get(
				urlstring,
				requestParams,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
						pb_newssumdetailbar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							RespObj respObj;
							try {
								respObj = JsonTools.jsonStringToObject(data,
										RespObj.class);
								// Only a "200" code with a non-null message is used. getMessage()
								// is round-tripped through JsonTools into a typed HotNewsDetail.
								if (respObj.getCode().equals("200")) {
									if (respObj.getMessage() != null) {
										String jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());
										HotNewsDetail hotNewsDetail = JsonTools
												.jsonStringToObject(jsonString,
														HotNewsDetail.class);
										// Only a non-null parse result is cached, so a later open
										// falls back to the network instead of reading a null
										// entry.
										if (hotNewsDetail != null) {
											systemCache.put(newsCache.toString(),
													hotNewsDetail, CacheTime);
										}

										layout_showor.setVisibility(View.VISIBLE);
										layout_news.setVisibility(View.VISIBLE);
										view.setVisibility(View.VISIBLE);
										tv_title.setText(hotNewsDetail.getT());
										tv_auth.setText(hotNewsDetail.getAuth());
										if (hotNewsDetail.getDt() != null) {
											tv_dt.setText(hotNewsDetail.getDt());
										}
										// Uses the same paragraph formatting as the cached path in
										// onCreate.
										String sumtitle;
										if (hotNewsDetail.getSum().contains(
												"#&#")) {
											sumtitle = hotNewsDetail.getSum();
											if (sumtitle.startsWith("#&#")) {
												sumtitle = sumtitle
														.substring(3);
											}
											sumtitle = "\t\t\t" + sumtitle;
											sumtitle = sumtitle.replaceAll(
													"#&#", "\n\t\t\t");
											matchStockCombination(sumtitle);
										} else {
											matchStockCombination(hotNewsDetail
													.getSum());
										}
										url = hotNewsDetail.getUrl();
									} 
								} 

							} catch (Exception e) {
								// Parse errors and, through the else branch, empty bodies both
								// show the datafail toast.
								myToast.showShort(getResources().getString(R.string.datafail));
							}

						}else{
							myToast.showShort(getResources().getString(R.string.datafail));
						}

					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
					}

					public void onFinish() {
						super.onFinish();
						pb_newssumdetailbar.setVisibility(View.GONE);
					};
				}));
	}

	/**
	 * 匹配文中的组合或股票
	 * 
	 * @param str
	 */
	private void matchStockCombination(String str) {
		// Stock tags look like "$Name(code)$". For "$Abc(123)$" the splits give name "Abc" and
		// code "123", listmatch gets {"$Abc": "123"}, and the tag is replaced by "Abc" in the
		// text.
		Pattern pstock = Pattern.compile("\\$(.*?)\\((.*?)\\)\\$");
		Matcher mstock = pstock.matcher(str);
		while (mstock.find()) {
			String search = mstock.group();
			String name = search.split("\\(")[0].split("\\$")[1];
			String code = search.split("\\(")[1].split("\\)")[0];
			Map<String, String> map = new HashMap<String, String>();
			map.put("$" + name, code);
			listmatch.add(map);
			// replace swaps every copy of the tag, while the matcher keeps scanning the original
			// string, so repeated tags add repeated listmatch entries.
			str = str.replace(mstock.group(), name);
		}

		// Portfolio tags look like "#Name(code)#" and are handled the same way against the already
		// stripped text, keyed with a "#" prefix.
		Pattern pcombination = Pattern.compile("\\#(.*?)\\((.*?)\\)\\#");
		Matcher mcombination = pcombination.matcher(str);
		while (mcombination.find()) {
			String search = mcombination.group();
			String name = search.split("\\(")[0].split("\\#")[1];
			String code = search.split("\\(")[1].split("\\)")[0];
			Map<String, String> map = new HashMap<String, String>();
			map.put("#" + name, code);
			listmatch.add(map);
			str = str.replace(mcombination.group(), name);
		}
		// LinkMovementMethod is required for the ClickableSpans to receive taps. The trailing
		// newline keeps the last line clear of the view's bottom edge.
		tv_sum.setMovementMethod(LinkMovementMethod.getInstance());
		tv_sum.setText(
				addClickableParttwo(str + "\n"), TextView.BufferType.SPANNABLE);
	}

	private SpannableStringBuilder addClickableParttwo(final String str) {

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(str);
		try {
			if (listmatch.size() > 0) {
				// For each recorded tag, the first occurrence of its name in the text gets a span.
				// If the name also appears earlier in the text, that earlier occurrence is the one
				// linked.
				for (int i = 0; i < listmatch.size(); i++) {// 找到链接内容的
					Map<String, String> map = listmatch.get(i);
					for (Map.Entry<String, String> entry : map.entrySet()) {
						boolean isStock;
						String name = entry.getKey();
						final String finalname;
						final String value = entry.getValue();
						// The key prefix picks the target: "$" opens the stock detail screen,
						// anything else opens the portfolio detail screen.
						if (name.contains("$")) {
							isStock = true;
							name = name.split("\\$")[1];
							finalname = name;
						} else {
							isStock = false;
							name = name.split("\\#")[1];
							finalname = name;
						}

						// indexOf returns -1 when the name is absent. setSpan then throws, and the
						// outer catch stops adding spans, so the text keeps the spans set so far.
						int start = str.indexOf(name);
						ssb.setSpan(new ClickableSpan() {// 设置点击事件

									@Override
									public void onClick(View widget) {
										// Stock links build a StockBean from just the code and
										// name and open it with industry_sort "1" and flag true,
										// the same extras the list rows send.
										if (isStock) {
											stockBean = new StockBean(value,
													finalname, "", "");
											final Intent intent = new Intent(
													NewsActivity.this,
													IndustyDetailActivity.class);
											intent.putExtra("industry_sort",
													"1");
											intent.putExtra("flag", true);
											intent.putExtra("industry",
													stockBean);
											startActivity(intent);
										} else {
											Intent intent = new Intent(
													NewsActivity.this,
													StockCombinationDetailActivity.class);
											intent.putExtra("combinationId",
													value);
											intent.putExtra("combinationName",
													finalname);
											intent.putExtra("useruid", "");
											intent.putExtra("deal", "1");
											startActivity(intent);
										}
									}

									@Override
									public void updateDrawState(TextPaint ds) {
										super.updateDrawState(ds);
										// Link text is drawn in the a7b color.
										ds.setColor(getResources().getColor(
												R.color.a7b));
										ds.setUnderlineText(false); // 去掉下划线
									}

								}, start, start + name.length(), 0);
					}
				}
			}

		} catch (Exception e) {
		}
		// Appending the empty string returns the same builder, spans included.
		return ssb.append("");
	}

	/**
	 * 加载相关股票信息
	 * 
	 * @param url
	 * @param requestParams
	 */
	private void MyNewsStockAsyncTask(String url, RequestParams requestParams) {
		// The stock-list progress bar is shown in onStart and hidden in onFinish.
		RequstClient.get(
				url,
				requestParams,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
						pb_newsdetailbar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							RespObj respObj;
							try {
								respObj = JsonTools.jsonStringToObject(data,
										RespObj.class);
								if (respObj.getCode().equals("200")) {
									if (respObj.getMessage() != null) {
										String jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());
										Gson gson = new Gson();
										// A TypeToken is needed because the element type of
										// List<StockBean> is erased at runtime, and Gson would
										// otherwise not produce StockBean elements.
										List<StockBean> stockBeans = gson
												.fromJson(
														jsonString,
														new TypeToken<List<StockBean>>() {
														}.getType());
										// The list is cached even when empty, so the cached path
										// in onCreate can show the same empty flag.
										systemCache.put(
												stockListCache.toString(),
												stockBeans, CacheTime);
										if (stockBeans.size() == 0) {
											tv_newsselectstockshowflag
													.setVisibility(View.VISIBLE);
										}
										listNewsAdapter = new ListNewsAdapter(
												stockBeans);
										lv_newslist
												.setAdapter(listNewsAdapter);
										setListViewHeightBaseonChildren(lv_newslist);

									}
								} else {
									// A non-200 code is treated as having no related stocks.
									tv_newsselectstockshowflag
											.setVisibility(View.VISIBLE);
								}

							} catch (Exception e) {
								myToast.showShort(getResources().getString(R.string.datafail));
							}
						}else{
							myToast.showShort(getResources().getString(R.string.datafail));
							tv_newsselectstockshowflag.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						// Network failure both toasts and shows the empty flag, so the list area
						// never stays blank without explanation.
						myToast.showShort(getResources().getString(R.string.datafail));
						tv_newsselectstockshowflag.setVisibility(View.VISIBLE);
					}

					public void onFinish() {
						super.onFinish();
						pb_newsdetailbar.setVisibility(View.GONE);
					};

				}));

	}

	/**
	 * 查询相关股票列表适配器
	 */
	class ListNewsAdapter extends BaseAdapter {
		private List<StockBean> listStockBeans;
		private LayoutInflater mInflater;

		/**
		 * Keeps the caller's list reference, so getCount and getItem read that list directly.
		 */
		public ListNewsAdapter(List<StockBean> stockBeans) {
			mInflater = getLayoutInflater();
			this.listStockBeans = stockBeans;
		}

		@Override
		public int getCount() {
			return listStockBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return listStockBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then recycled, with their child views kept in a
			// ViewHolder tag to avoid repeated findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.select_stock_list_item, null);
				holder = new ViewHolder();
				holder.tv_altitude = (TextView) convertView
						.findViewById(R.id.tv_selectstockaltitude);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_stockname);
				holder.tv_code = (TextView) convertView
						.findViewById(R.id.tv_stockcode);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_stockprice);
				holder.layout_selectstoklist = (LinearLayout) convertView
						.findViewById(R.id.layout_selectstoklist);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			stockBean = (StockBean) getItem(position);
			holder.tv_name.setText(stockBean.getName());
			// Only the part of the security code before the first "_" is shown, e.g. "ABC_X" shows
			// "ABC".
			String[] string = stockBean.getSecu().split("_");
			holder.tv_code.setText(string[0]);

			// A ratio containing "-" colors both ratio and price b4. Any other non-empty ratio
			// uses ddc. A null ratio shows "--" in aa.
			if (stockBean.getRatio() != null
					&& !stockBean.getRatio().isEmpty()) {
				holder.tv_altitude.setText(stockBean.getRatio() + "%");
				if (stockBean.getRatio().contains("-")) {
					holder.tv_altitude.setTextColor(getResources().getColor(
							R.color.b4));
					holder.tv_price.setTextColor(getResources().getColor(
							R.color.b4));
				} else {
					holder.tv_altitude.setTextColor(getResources().getColor(
							R.color.ddc));
					holder.tv_price.setTextColor(getResources().getColor(
							R.color.ddc));
				}

			}
			if (stockBean.getRatio() == null) {
				holder.tv_altitude.setText("--");
				holder.tv_altitude.setTextColor(getResources().getColor(
						R.color.aa));
				holder.tv_price.setTextColor(getResources()
						.getColor(R.color.aa));
			}
			
			// Price text is set on every bind, "--" when null, so a recycled row never keeps the
			// previous stock's price.
			if (stockBean.getPrice() == null) {
				holder.tv_price.setText("--");
			}
			if (stockBean.getPrice() != null) {
				holder.tv_price.setText(stockBean.getPrice());
			}
			// When price and ratio both parse as zero the row shows "--" in the aa color, the
			// same as missing data.
			if (stockBean.getPrice() != null
					&& stockBean.getRatio() != null
					&& isZero(stockBean.getRatio())
					&& isZero(stockBean.getPrice())) {
				holder.tv_price.setText("--");
				holder.tv_altitude.setText("--");
				holder.tv_altitude.setTextColor(getResources().getColor(
						R.color.aa));
				holder.tv_price.setTextColor(getResources().getColor(R.color.aa));
			}

			// The listener is reattached on every bind and captures this row's position, so
			// recycled views open the right stock.
			holder.layout_selectstoklist
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							stockBean = (StockBean) getItem(position);
							final Intent intent = new Intent(NewsActivity.this,
									IndustyDetailActivity.class);
							intent.putExtra("industry_sort", "1");
							intent.putExtra("flag", true);
							intent.putExtra("industry", stockBean);
							startActivity(intent);
						}
					});
			return convertView;

		}

		/**
		 * Catches only NumberFormatException, e.g. "0.00" gives true and "abc" gives false.
		 * Double.parseDouble throws NullPointerException on null, so callers must check for null
		 * first, as getView does.
		 */
		private boolean isZero(String s) {
			try {
				return Double.parseDouble(s) == 0.0;
			} catch (NumberFormatException e) {
				return false;
			}
		}

	}

	/**
	 * Static nested class, so holders keep no reference to the activity.
	 */
	public static class ViewHolder {
		TextView tv_altitude;
		TextView tv_name;
		TextView tv_price;
		TextView tv_code;
		LinearLayout layout_selectstoklist;
	}

	/**
	 * Sizes the ListView to show every row at once, presumably because it sits inside a scrolling
	 * layout. Each row is built and measured with unspecified specs (0, 0), and the divider height
	 * is added between rows. For example, three rows of 100 px with a 2 px divider give 300 + 2 *
	 * 2 = 304.
	 */
	private void setListViewHeightBaseonChildren(ListView listView) {

		if (listView == null) {
			return;
		}

		// 获取ListView对应的Adapter

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;

		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目

			// Fresh views are created through getView with no recycled view, so measurement does
			// not disturb rows already on screen.
			View listItem = listAdapter.getView(i, null, listView);

			listItem.measure(0, 0); // 计算子项View 的宽高

			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// Math.max keeps the divider count at zero for an empty adapter instead of subtracting one
		// divider.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

		// listView.getDividerHeight()获取子项间分隔符占用的高度

		// params.height最后得到整个ListView完整显示需要的高度

		listView.setLayoutParams(params);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			NewsActivity.this.finish();
			break;
		// Sharing is skipped while the title is still empty, which is the case until a detail has
		// been shown.
		case R.id.layout_share:
			String shareUrl = "http://m.newsapp.example/stock/news/" + id;
			String title = tv_title.getText().toString();
			if (!title.isEmpty()) {
				Tools.showShare(title, shareUrl, NewsActivity.this);
			}
			break;
		// Opens the full article using the url taken from the loaded detail. Before a detail
		// loads, url is still null.
		case R.id.layout_news:
			Intent it = new Intent(NewsActivity.this,
					NewsDetailActivity.class);
			it.putExtra("url", url);
			startActivity(it);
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
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancels any pending toast so it does not linger over the next screen.
		if(myToast != null){
			myToast.cancel();
		}
	}
}
