/*
 * Shows one news-reading item in one of two modes: a native detail view filled from a JSON detail
 * fetched by id, or a WebView that loads a given http/https address. onCreate, onNewIntent and
 * onResume all choose the mode the same way. onResume only does so when a push click carries
 * custom content. onCreate and onNewIntent prefer a surl extra over an id, while onResume checks
 * the push "id" key before "surl". In id mode, showIdInformation checks a cache entry keyed by the
 * id before requesting the detail, and showMessage renders the title, time, body text with
 * clickable stock and combination names, and a list of related stocks whose rows open a detail
 * screen. Back first steps through WebView history. When isPushInfo is set and the application's
 * ifopenapp flag is false, it starts HomeActivity before finishing.
 */
package com.ralronia.samradar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyTun;
import com.ralronia.samradar.javaBean.NewsLiveReadingDetail;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.JustifyTextView;
import com.ralronia.samradar.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class NewsLiveActivity extends Activity implements OnClickListener {
	private String id;
	private MyToast myToast;
	TextView tv_newsselectstockshowflag;
	private SystemCache systemCache;
	private LinearLayout layout_share, layout_showor;
	/**
	 * Lifetime argument for every cached detail: 60 * 5 = 300, in whatever unit SystemCache.put
	 * takes.
	 */
	private final int CacheTime = 60 * 5;
	private TextView tv_headtitle, tv_newsauth;
	private MyApplication myApplicationData;
	TextView tv_title, tv_dt;
	ProgressBar pb_newssumdetailbar, pb_newslivedetail;
	JustifyTextView tv_sum;
	TextView tv_back;
    private View view;
	private final String newsActivity = "NewsLiveActivity";
	/**
	 * Cache key for the current detail. showIdInformation rebuilds it with the id appended, so id
	 * "42" gives "NewsLiveActivitynewsCache42". The success handler writes under whatever key is
	 * current when the response arrives.
	 */
	private StringBuilder newsCache = new StringBuilder(newsActivity)
			.append("newsCache");
	ListView lv_newslist;
	ListNewsAdapter listNewsAdapter;
	/**
	 * 个股
	 */
	CompanyTun companyTun;

	/**
	 * Holds one single-entry map per tag found in the body. The key is the "$" or "#" prefix plus
	 * the name, and the value is the code. matchStockCombination rebuilds it, and
	 * addClickableParttwo reads it.
	 */
	private List<Map<String, String>> listmatch = new ArrayList<Map<String, String>>();
	/**
	 * surl is the web-mode address. surltitle is filled from the page title and is the web-mode
	 * share title. surlshareurl comes from the detail's surl and is the share link in id mode.
	 */
	private String surl, surltitle, surlshareurl;
	/**
	 * isPushInfo turns true only in onResume, when a push click has custom content. Together with
	 * ifopenapp it decides whether leaving this screen also opens HomeActivity.
	 */
	private boolean ifopenapp, isPushInfo = false;

	private WebView newlivewebview;
	private LinearLayout layout_infomationdetail, layout_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newslivedetail_layout);
		// initView must run first because both show methods and the share toggle use the views it
		// binds.
		initView();
		myApplicationData = (MyApplication) getApplication();
		ifopenapp = myApplicationData.isIfopenapp();
		tv_headtitle.setText("智投读解");
		Intent intent = getIntent();
		surl = intent.getStringExtra("surl");
		if (surl != null) {
			showSurlInformation(surl);
			layout_share.setVisibility(View.VISIBLE);
		} else {
			id = intent.getStringExtra("id");
			if (id != null) {
				showIdInformation(id);
			}
		}

		// Runs on every creation, whichever mode was chosen.
		PushAgent.getInstance(NewsLiveActivity.this).onAppStart();

	}

	private void initView() {
		tv_headtitle = (TextView) findViewById(R.id.tv_headtitle);
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		layout_share.setOnClickListener(this);
		tv_newsauth = (TextView) findViewById(R.id.tv_newsauth);
		tv_newsauth.setVisibility(View.GONE);

		myToast = new MyToast(this);
		pb_newssumdetailbar = (ProgressBar) findViewById(R.id.pb_newssumdetailbar);
		tv_newsselectstockshowflag = (TextView) findViewById(R.id.tv_newsselectstockshowflag);
		tv_title = (TextView) findViewById(R.id.tv_newstitle);
		tv_dt = (TextView) findViewById(R.id.tv_newsdt);
		tv_sum = (JustifyTextView) findViewById(R.id.tv_newssum);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_back.setFocusable(true);
		tv_back.setFocusableInTouchMode(true);
		tv_back.requestFocus();
		lv_newslist = (ListView) findViewById(R.id.lv_newslist);
		systemCache = new SystemCache();
		layout_showor = (LinearLayout) findViewById(R.id.layout_showor);
		view = findViewById(R.id.view);
		
		pb_newslivedetail = (ProgressBar) findViewById(R.id.pb_newslivedetail);
		newlivewebview = (WebView) findViewById(R.id.newlivewebview);
		// JavaScript and zoom apply to every page the web mode loads, including links followed
		// inside it.
		newlivewebview.getSettings().setJavaScriptEnabled(true);
		newlivewebview.getSettings().setSupportZoom(true);
		newlivewebview.getSettings().setBuiltInZoomControls(true);
		layout_infomationdetail = (LinearLayout) findViewById(R.id.layout_infomationdetail);
		layout_webview = (LinearLayout) findViewById(R.id.layout_webview);

	}

	/**
	 * Issues a GET through RequstClient. onStart shows the detail progress bar and onFinish hides
	 * it, so it disappears on success and on failure.
	 */
	private void MyNewsDetailAsyncTask(String urlstring, RequestParams params) {
		LoadCacheResponseLoginouthandler loadCacheResponseLoginouthandler = new LoadCacheResponseLoginouthandler(
				NewsLiveActivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
						pb_newssumdetailbar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(final String data) {
						super.onSuccess(data);
						// An empty body or any parsing exception only shows the datafail toast.
						// The views keep whatever they showed before.
						if (!"".equals(data)) {
							try {
								RespObj obj = JsonTools.jsonStringToObject(data,
										RespObj.class);
								// Only code "200" with a non-null message is rendered. The message
								// object is serialized back to JSON so that showMessage and the
								// cache both work on the same string form.
								if (obj.getCode().equals("200")
										&& obj.getMessage() != null) {
									String message = JsonTools
											.objectToJsonString(obj.getMessage());
									showMessage(message);
									// Caching happens after rendering, so a cache hit later goes
									// through the same showMessage path.
									systemCache.put(newsCache.toString(),
											message, CacheTime);
								}
							} catch (Exception e) {
								myToast.showShort(getResources().getString(
										R.string.datafail));
							}
						} else {
							myToast.showShort(getResources().getString(
									R.string.datafail));
						}
					}

					@Override
					public void onFailure(final String str, String error) {
						super.onFailure(str, error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pb_newssumdetailbar.setVisibility(View.GONE);
					}
				});
		RequstClient.get(urlstring, params, loadCacheResponseLoginouthandler);
	}

	/**
	 * Parses a cached or fresh detail string and fills the native view. Any exception, such as a
	 * null content or title, jumps to the datafail toast and leaves the views partly filled. The
	 * share button is shown only when the detail carries a surl.
	 */
	private void showMessage(String message) {
		try {
			NewsLiveReadingDetail readingDetail = JsonTools
					.jsonStringToObject(message, NewsLiveReadingDetail.class);
			if (readingDetail.getSurl() != null) {
				surlshareurl = readingDetail.getSurl();
				layout_share.setVisibility(View.VISIBLE);
			} else {
				layout_share.setVisibility(View.GONE);
			}
			if (readingDetail != null) {
				layout_showor.setVisibility(View.VISIBLE);
			}
			view.setVisibility(View.VISIBLE);
			tv_title.setText(readingDetail.getTitle());
			long dt = readingDetail.getDt();
			// Compares the formatted calendar dates of dt and now. An item from today shows only
			// the hour form, and older items show the full form.
			if(TimeUtils.convert2Stringdate(dt).equals(TimeUtils.convert2Stringdate(TimeUtils.curTimeMillis()))){
				tv_dt.setText(TimeUtils.convert2Stringtimehour(dt));
			}else{
				tv_dt.setText(TimeUtils.convert2String(dt));
			}
			
			// "#&#" separates paragraphs. A leading marker is dropped, three tabs are prefixed,
			// and every remaining marker becomes a newline plus three tabs. For example,
			// "#&#A#&#B" becomes "A#&#B" and then "\t\t\tA\n\t\t\tB".
			if (readingDetail.getContent().contains("#&#")) {
				String sumtitle = readingDetail.getContent();
				if (sumtitle.startsWith("#&#")) {
					sumtitle = sumtitle.substring(3);
				}
				sumtitle = ("\t\t\t" + sumtitle).replaceAll("#&#", "\n\t\t\t");
				matchStockCombination(sumtitle);
			} else {
				matchStockCombination(readingDetail.getContent());
			}
			// The stocks are serialized to JSON and re-read by Gson as CompanyTun objects. The "no
			// stocks" flag is hidden only when this yields a non-empty list. A null value, empty
			// JSON or an empty list all show it.
			if (readingDetail.getStocks() != null) {
				String stringobject = JsonTools.objectToJsonString(readingDetail
						.getStocks());
				if (stringobject != null && !"".equals(stringobject)) {
					Gson gson = new Gson();
					List<CompanyTun> stockBeans = gson.fromJson(stringobject,
							new TypeToken<List<CompanyTun>>() {
							}.getType());
					if (stockBeans != null) {
						if (stockBeans.size() == 0) {
							tv_newsselectstockshowflag.setVisibility(View.VISIBLE);
						} else {
							tv_newsselectstockshowflag.setVisibility(View.GONE);
						}
						listNewsAdapter = new ListNewsAdapter(stockBeans);
						lv_newslist.setAdapter(listNewsAdapter);
						// Sizes the ListView to the summed height of its rows, so every row is
						// laid out at once instead of scrolling inside its own bounds.
						setListViewHeightBaseonChildren(lv_newslist);
					} else {
						tv_newsselectstockshowflag.setVisibility(View.VISIBLE);
					}
				} else {
					tv_newsselectstockshowflag.setVisibility(View.VISIBLE);
				}
			} else {
				tv_newsselectstockshowflag.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			myToast.showShort(getResources().getString(R.string.datafail));
		}
	}

	// Replaces $name(code)$ stock tags and #name(code)# combination tags with
	// their names and remembers them so the names can be made clickable.
	@SuppressLint("ClickableViewAccessibility")
	private void matchStockCombination(String title) {
		listmatch.clear();
		// Non-greedy groups match each "$name(code)$" separately. The Matcher keeps scanning the
		// original string while title is rewritten, and String.replace removes every copy of the
		// same tag at once.
		Pattern pstock = Pattern.compile("\\$(.*?)\\((.*?)\\)\\$");
		Matcher mstock = pstock.matcher(title);
		while (mstock.find()) {
			// For the group "$ABC(123)$", splitting on "(" gives "$ABC" and "123)$". The name
			// comes from splitting "$ABC" on "$" and taking index 1, which is "ABC". The code is
			// what comes before ")", which is "123". This assumes the name holds no parenthesis.
			String name = mstock.group().split("\\(")[0].split("\\$")[1];
			String code = mstock.group().split("\\(")[1].split("\\)")[0];
			Map<String, String> map = new HashMap<String, String>();
			map.put("$" + name, code);
			listmatch.add(map);
			title = title.replace(mstock.group(), name);
		}
		// Combination tags are matched only after the stock tags are reduced to plain names, using
		// the same split rules with "#".
		Pattern pcombination = Pattern.compile("\\#(.*?)\\((.*?)\\)\\#");
		Matcher mcombination = pcombination.matcher(title);
		while (mcombination.find()) {
			String name = mcombination.group().split("\\(")[0].split("\\#")[1];
			String code = mcombination.group().split("\\(")[1].split("\\)")[0];
			Map<String, String> map = new HashMap<String, String>();
			map.put("#" + name, code);
			listmatch.add(map);
			title = title.replace(mcombination.group(), name);
		}
		// Without LinkMovementMethod, the ClickableSpans set below would not receive touches.
		tv_sum.setMovementMethod(LinkMovementMethod.getInstance());
		tv_sum.setText(addClickableParttwo(title + "\n"), BufferType.SPANNABLE);
	}

	/**
	 * Builds the body text and sets one clickable span per remembered tag, covering the first
	 * occurrence of its name in str. If a name is missing from str, indexOf gives -1 and setSpan
	 * throws. The empty catch then stops the loop, and the text returns with the spans set so far.
	 */
	private SpannableStringBuilder addClickableParttwo(String str) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(str);
		try {
			if (listmatch.size() > 0) {
				for (int i = 0; i < listmatch.size(); i++) {
					Set<Entry<String, String>> set = listmatch.get(i).entrySet();
					for (Iterator<Entry<String, String>> iterator = set
							.iterator(); iterator.hasNext();) {
						Entry<String, String> entry = iterator.next();
						String name = entry.getKey();
						final String value = entry.getValue();
						final boolean isStock;
						// The key's prefix decides the target. "$" opens IndustyDetailActivity
						// with a StockBean of code and name. "#" opens
						// StockCombinationDetailActivity with the combination id and name.
						if (name.contains("$")) {
							name = name.split("\\$")[1];
							isStock = true;
						} else {
							name = name.split("\\#")[1];
							isStock = false;
						}
						final String finalname = name;
						int start = str.indexOf(name);
						ssb.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								if (isStock) {
									StockBean stockbean = new StockBean(value,
											finalname, "", "");
									Intent intent = new Intent(
											NewsLiveActivity.this,
											IndustyDetailActivity.class);
									intent.putExtra("industry_sort", "1");
									intent.putExtra("flag", true);
									intent.putExtra("industry", stockbean);
									NewsLiveActivity.this
											.startActivity(intent);
								} else {
									Intent intent = new Intent(
											NewsLiveActivity.this,
											StockCombinationDetailActivity.class);
									intent.putExtra("combinationId", value);
									intent.putExtra("combinationName",
											finalname);
									intent.putExtra("useruid", "");
									intent.putExtra("deal", "1");
									NewsLiveActivity.this
											.startActivity(intent);
								}
							}

							// Draws linked names in color a7b without the default underline.
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								ds.setColor(getResources().getColor(
										R.color.a7b));
								ds.setUnderlineText(false);
							}
						}, start, start + name.length(), 0);
					}
				}
			}
		} catch (Exception e) {
		}
		return ssb.append("");
	}

	/**
	 * Calls measure(0, 0), which asks each row for its unconstrained size. The total is the row
	 * heights plus a divider between each pair. For example, three rows of 100 with a divider of 2
	 * give 300 + 2 * 2 = 304.
	 */
	private void setListViewHeightBaseonChildren(ListView listView) {
		if (listView == null)
			return;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ listView.getDividerHeight()
				* (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// Uses the same rule as the Back key: a push-opened screen with ifopenapp false goes
			// to HomeActivity, and the screen finishes in every case.
			if (!ifopenapp&&isPushInfo) {
				Intent intent = new Intent(NewsLiveActivity.this,
						HomeActivity.class);
				startActivity(intent);
			}

			finish();
			break;

		case R.id.layout_share:
			// Web mode shares nothing until onReceivedTitle has stored a non-empty page title. Id
			// mode uses the displayed title and the detail's surl, and shares only when both are
			// present.
			if (surl != null) {
				String url = surl;
				String title = surltitle;
				if (title != null && !title.isEmpty()) {
					Tools.showShare(title, url, NewsLiveActivity.this);
				}
			} else {
				String url = surlshareurl;
				String title = tv_title.getText().toString();
				if (!title.isEmpty() && url != null) {
					Tools.showShare(title, url, NewsLiveActivity.this);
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
	
		// A non-null click result with custom content turns this screen into push mode and reloads
		// it from the JSON. An "id" key wins over "surl". Malformed JSON is ignored, but
		// isPushInfo stays true.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String customContent = click.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				isPushInfo=true;
				try {
					JSONObject obj = new JSONObject(customContent);
					if(!obj.isNull("id")){
					String value = obj.getString("id");
					
					if (value != null) {
						id=value;
						showIdInformation(id);
					}}
					else if(!obj.isNull("surl")){
						String value = obj.getString("surl");
						if (value != null) {
							layout_share.setVisibility(View.VISIBLE);
							surl=value;
							showSurlInformation(surl);
						}else{
							layout_share.setVisibility(View.GONE);
						}
					}
					
				} catch (Exception e) {
				}
			} 

		}	

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume, just as onActivityStoped pairs with onActivityStarted
		// in onResume.
		MobclickAgent.onPause(this);
		if (myToast != null) {
			// Cancels any toast still showing so it does not outlive the screen.
			myToast.cancel();
		}
		XGPushManager.onActivityStoped(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back navigates WebView history while there is any. In id mode the WebView never loads,
		// so canGoBack stays false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && newlivewebview.canGoBack()) {
			newlivewebview.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!ifopenapp&&isPushInfo) {
				Intent intent = new Intent(NewsLiveActivity.this,
						HomeActivity.class);
				startActivity(intent);
			} 
			finish();
		}
		// Returns false even after finish, so the default Back handling also receives the key.
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so intentnew and intent are the same
		// object here. If neither extra is present, the current content stays on screen.
		setIntent(intent);
		Intent intentnew = getIntent();
		surl = intent.getStringExtra("surl");
		if (surl != null) {
			showSurlInformation(surl);
			layout_share.setVisibility(View.VISIBLE);
		} else {
			id = intentnew.getStringExtra("id");
			if (id != null) {
				showIdInformation(id);
			}

		}

	}

	/**
	 * Binds related stocks to select_stock_list_item rows and reuses row views through a
	 * ViewHolder kept in the view tag.
	 */
	class ListNewsAdapter extends BaseAdapter {
		private LayoutInflater mInflater = getLayoutInflater();

		List<CompanyTun> listStockBeans = new ArrayList<CompanyTun>();

		public ListNewsAdapter(List<CompanyTun> listStockBeans) {
			this.listStockBeans = listStockBeans;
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
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.select_stock_list_item,
						null);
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

			try {
				// companyTun is a field shared by all rows, so the click handler reads its row
				// again by position before using it.
				companyTun = (CompanyTun) getItem(position);
				holder.tv_name.setText(companyTun.getName().getSzh());
				// Only the part before the first underscore is shown, so "ABC_XY" displays "ABC".
				// The click handler still passes the full code.
				String[] string = companyTun.getCode().split("_");
				holder.tv_code.setText(string[0]);
				// The sign of the ratio colors both the change and the price. Negative uses b4,
				// zero uses aa, positive uses ddc. A null ratio shows "--" in aa.
				if (companyTun.getRatio() != null) {
					holder.tv_altitude.setText(companyTun.getRatio() + "%");
					if (companyTun.getRatio() < 0) {
						holder.tv_altitude.setTextColor(getResources()
								.getColor(R.color.b4));
						holder.tv_price.setTextColor(getResources().getColor(
								R.color.b4));
					} else if (companyTun.getRatio() == 0) {
						holder.tv_altitude.setTextColor(getResources()
								.getColor(R.color.aa));
						holder.tv_price.setTextColor(getResources().getColor(
								R.color.aa));
					} else {
						holder.tv_altitude.setTextColor(getResources()
								.getColor(R.color.ddc));
						holder.tv_price.setTextColor(getResources().getColor(
								R.color.ddc));
					}
				} else {
					holder.tv_altitude.setText("--");
					holder.tv_altitude.setTextColor(getResources().getColor(
							R.color.aa));
				}

				// A null price shows "--" and forces aa, which overrides the ratio color set
				// above.
				if (companyTun.getPrice() != null) {
					holder.tv_price.setText(companyTun.getPrice() + "");
				} else {
					holder.tv_price.setText("--");
					holder.tv_price.setTextColor(getResources().getColor(
							R.color.aa));
				}

				holder.layout_selectstoklist
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								companyTun = (CompanyTun) getItem(position);
								Intent intent = new Intent(
										NewsLiveActivity.this,
										IndustyDetailActivity.class);
								intent.putExtra("industry_sort", "1");
								intent.putExtra("flag", true);
								// String concatenation turns a null price or ratio into the text
								// "null" in the StockBean.
								intent.putExtra(
										"industry",
										new StockBean(companyTun.getCode(),
												companyTun.getName()
														.getSzh(), companyTun
														.getPrice() + "",
												companyTun.getRatio() + ""));

								startActivity(intent);
							}
						});
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	public static class ViewHolder {
		TextView tv_altitude;
		TextView tv_name;
		TextView tv_price;
		TextView tv_code;

		LinearLayout layout_selectstoklist;
	}

	/**
	 * Hides both containers, so each show method starts from a state where only its own container
	 * will be visible.
	 */
	private void showViewInvisible() {
		layout_infomationdetail.setVisibility(View.GONE);
		layout_webview.setVisibility(View.GONE);
	}

	private void showIdInformation(String id) {
		showViewInvisible();
		layout_infomationdetail.setVisibility(View.VISIBLE);
		// The key is rebuilt before the cache check, so a request started here is cached under
		// this id when it succeeds.
		newsCache = new StringBuilder(newsActivity).append("newsCache").append(id);
		RequestParams params = new RequestParams();
		params.put("id", id);
		// A cache hit renders without a request. A key that is present but holds null shows
		// nothing and makes no request.
		if (systemCache.containsKey(newsCache.toString())) {
			String message = (String) systemCache.get(newsCache.toString());
			if (message != null) {
				showMessage(message);
			}
		} else {
			MyNewsDetailAsyncTask("http://m.newsportal.example/portalmobile/news/reading/details",
					params);
		}

	}

	private void showSurlInformation(String surl) {
		showViewInvisible();
		layout_webview.setVisibility(View.VISIBLE);
		try {
			// A non-http/https address shows the datafail toast and leaves the empty web container
			// visible.
			if (!isWebUrl(surl)) {
				myToast.showShort(getResources().getString(R.string.datafail));
				return;
			}
			newlivewebview.setVisibility(View.VISIBLE);
			pb_newslivedetail.setVisibility(View.VISIBLE);
			newlivewebview.loadUrl(surl);
			newlivewebview.setWebViewClient(new HelloWebViewClient());
			newlivewebview.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					pb_newslivedetail.setProgress(newProgress);
					pb_newslivedetail.postInvalidate();
					// The progress bar hides once progress reaches 100.
					if (newProgress == 100) {
						pb_newslivedetail.setVisibility(View.GONE);
					}
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					// Stores the page title, which the share button needs in web mode.
					surltitle = title;
				}
			});
		} catch (Exception e) {
			myToast.showShort(getResources().getString(R.string.datafail));
		}
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme)
				|| "https".equalsIgnoreCase(scheme);
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returning true means the WebView never handles the link itself. http/https
			// links are reloaded in this view, and any other scheme is dropped.
			if (isWebUrl(url)) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Replaces the failed page with a small inline HTML message.
			view.loadData("<html><body><h4>页面加载失败!</h4></body></html>",
					"text/html;charset=UTF-8", null);
		}

	}
}
