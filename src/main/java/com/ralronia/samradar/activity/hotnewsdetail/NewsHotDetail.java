/*
 * Shows one recommended-stock news item. The detail comes from an in-memory cache keyed by the
 * news id, or is fetched from the server and then cached. It is rendered as a title, date and tip,
 * a description whose $name(code)$ and #name(code)# tokens become clickable links, and a list of
 * related securities. A collect button toggles whether the item is in the user's collection:
 * isClickAdd holds the believed state and is flipped before the request, the failure paths roll it
 * back, and the button stays disabled until the add or delete finishes. When the stored account
 * key is the default "app", requests first fetch a key through getLoginPkey, which then replays
 * the pending check, add or delete chosen by a tag. Deleting also prunes the stock from a
 * collection list cached as JSON in a local SQLite table.
 */
package com.ralronia.samradar.activity.hotnewsdetail;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.GsonParser;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.LoginActivity;
import com.ralronia.samradar.activity.StockCombinationDetailActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RecomdStockDetail;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.Seucs;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.javaBean.information.CollectSuggestStocks;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles the back, share and collect clicks itself, and every network callback below works on
 * this instance's views and flags.
 */
public class NewsHotDetail extends Activity implements View.OnClickListener{
	
	private TextView tv_back;
	private TextView tv_title,tv_pdt,tv_desc,tv_tip;
	private MyListView mylistview;
	private ProgressBar pb_progress;
	private SystemCache systemCache;
	private MyToast myToast;
	private TextView tv_stockname;
	private LinearLayout layout_share;
	private LinearLayout layout_show;
	private ScrollView newshot_detail_scrollview;
	private LinearLayout layout_care_collect;
	private TextView tv_addcollect;
	private TextView tv_newstitle;
	private TextView tv_newstips;
	private View view_top,view_bottom;
	private LinearLayout layout_relatedstock;
	
	private final String cachePrefix = "NewsHotDetail";
	String id;
	/**
	 * Starts as the prefix and gets the news id appended in onCreate, so each item has its own
	 * cache entry; id 42 gives NewsHotDetail42.
	 */
	private String newsCache = cachePrefix;
	/**缓存过期时间**/
	private int CacheTime = 300;
	/**
	 * Holds one single-entry map per token found in the description, keyed by marker plus name
	 * (such as "$Alpha" or "#Beta") with the code as value; addClickableParttwo reads it to place
	 * spans. It is appended to here and not cleared.
	 */
	private List<Map<String,String>> listmatch = new ArrayList<Map<String,String>>();
	StockBean stockBean;
	/**
	 * Counts ACTION_MOVE events since the last ACTION_UP, so a plain tap with no moves doesn't
	 * change the toolbar visibility.
	 */
	int index = 0;
	/**
	 * Scroll offset recorded at the end of the previous drag; the next drag's offset is compared
	 * with it to tell down from up.
	 */
	private int ScrollY = 0;
	private String code;
	List<Map<String, String>> httpList = new ArrayList<Map<String, String>>();
	Map<String, String> uids = new HashMap<String, String>();
	Map<String, String> ts = new HashMap<String, String>();
	Map<String, String> accessKeys = new HashMap<String, String>();
	/**
	 * Price of the securities-list entry whose code equals the intent's code, set by
	 * getStocksPrice; stays empty if none matches, and is sent as the price when adding to the
	 * collection.
	 */
	String stocksPrice = "";
	/**
	 * True when the item is believed to be collected, so a click deletes; false means a click
	 * adds. It is flipped before the request returns and restored by the failure paths.
	 */
	private boolean isClickAdd = false;
	// 定义上次登录的用户自定义标识
	private String userid;
	// 声明本地存储的数据类
	private MyDatabaseHelper dbHelper;
	/**
	 * Set by showUserisLogin from the saved login value; the collection is only checked or changed
	 * for a logged-in user.
	 */
	private boolean isloginuser;
	private boolean isrefresh = false;
	/**
	 * Set when the user leaves for the login screen from the collect dialog, so the next
	 * collection check performs the add the user asked for.
	 */
	private boolean isloginstatusRefresh = false;
	private final String TAG = "NewsHotDetail";
	/**
	 * 网络请求标识符
	 */
	private final String CODENEWSCHECK = TAG + "codenewscheck";
	/**
	 * These tags, with CODENEWSCHECK above, tell getLoginPkey which request to replay once the
	 * account key arrives; restoreCollectState acts only on the add and delete tags.
	 */
	private final String ADDNEWSCOLLECT = TAG + "addnewscollect";
	private final String DELETENEWSCOLLECT = TAG + "deletenewscollect";
	/**
	 * 存储在添加时要上传的价格
	 */
	private String UPDATE_PRICE = "";
	/**
	 * 收藏股票缓存数据的标识
	 */
	private String COLLECTBUYSTOCKSACTIVITY_CACHE = "CollectBuyStocksActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newshotdetail_layout);
		// Opens the local database holding the cached collection list; it is closed in onDestroy.
		dbHelper = new MyDatabaseHelper(this, "mystock.db3", 1);
		initView();
		//获取当前登录用户的uid或上次登录的账户的uid
		showUserisLogin();
		Intent intent = getIntent();
		// The extras must carry id, code and stockname. The id names the news item on the server
		// and in the cache key, and code picks this page's stock out of the securities list.
		id = intent.getExtras().getString("id");
		code = intent.getExtras().getString("code");
		String stockname = intent.getExtras().getString("stockname");
		tv_stockname.setText(stockname);
		// Must run after id is read so the cache key belongs to this item.
		newsCache += id;
		// A cache hit renders at once with no request; otherwise the detail is fetched and cached
		// by the success callback of MyNewsDetailAsyncTask.
		if(systemCache.containsKey(newsCache)){
			RecomdStockDetail recomdStockDetail = (RecomdStockDetail) systemCache.get(newsCache);
			showInfo(recomdStockDetail);
		}
		else{
			RequestParams listparams = new RequestParams();
			listparams.put("id", id);
			MyNewsDetailAsyncTask(Constant.RECOMD_STOCK_DETAIL, listparams);
		}
		/**
		 * 监控用户滑动距离,设置隐藏显示layout_show
		 */
		newshot_detail_scrollview.setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event) {
		        	switch(event.getAction())
		            {

		                case MotionEvent.ACTION_MOVE:
		                	   index++;
		                	   break;
		                default:
		                    break;
		            }

		            // At the end of a drag, compare with the offset from the previous drag:
		            // scrolled further down hides layout_show, scrolled back up shows it, equal
		            // leaves it. From 0 to 300 hides it, and a later drag to 120 shows it again.
		            if(event.getAction() == MotionEvent.ACTION_UP)
		            {
		                if(index > 0)
		                {
		                    index = 0;
		                   //向上滑动
		                    if (v.getScrollY() > ScrollY) {
		                    	layout_show.setVisibility(View.GONE);
							}
		                   //向下滑动
		                    else if (v.getScrollY() < ScrollY) {
		                    	layout_show.setVisibility(View.VISIBLE);
							}
		                    ScrollY = v.getScrollY();
		                } 
		            }

		           // Returning false leaves the event unconsumed so the ScrollView still scrolls.
		           return false;
		        }
		    });
		// The collect state is only queried for a logged-in user; a logged-out user keeps the
		// default label.
		if(isloginuser){
			showCollectIds();
		}
		PushAgent.getInstance(this).onAppStart();
	}

	private void initView() {
		myToast = new MyToast(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_title.requestFocus();
		tv_title.setFocusable(true);
		tv_title.setFocusableInTouchMode(true);
		tv_pdt = (TextView) findViewById(R.id.tv_pdt);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		mylistview = (MyListView) findViewById(R.id.mylistview);
		mylistview.setDivider(null);
		pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
		systemCache = new SystemCache();
		tv_stockname = (TextView) findViewById(R.id.tv_stockname);
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		layout_share.setOnClickListener(this);
		layout_show = (LinearLayout) findViewById(R.id.layout_show);
		newshot_detail_scrollview = (ScrollView) findViewById(R.id.newshot_detail_scrollview);
		layout_care_collect = (LinearLayout) findViewById(R.id.layout_care_collect);
		layout_care_collect.setOnClickListener(this);
		tv_addcollect = (TextView) findViewById(R.id.tv_addcollect);
		tv_newstitle = (TextView) findViewById(R.id.tv_newstitle);
		tv_newstips = (TextView) findViewById(R.id.tv_newstips);
		view_top = findViewById(R.id.view_top);
		view_bottom = findViewById(R.id.view_bottom);
		layout_relatedstock = (LinearLayout) findViewById(R.id.layout_relatedstock);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();break;
		case R.id.layout_care_collect:
			  /**
			   * 用户点击收藏
			   */
			  addorDeleteCollect();
			break;
		case R.id.layout_share:
			// The share link is built from the news id. Sharing is skipped while the title is
			// still empty, that is before showInfo has filled it.
			String url="http://m.stocknews.example/recomd/news/" + id;
			String title=tv_title.getText().toString();
			if(!title.isEmpty())
			Tools.showShare(title,url,this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 收藏操作，判断是添加还是删除
	 */
	private void addorDeleteCollect() {
		if(isloginuser){
			loginstatusAddordeletecollect();
		}else{
			// A logged-out user gets a confirm dialog; choosing yes opens the login screen with
			// request code 0, which onActivityResult watches.
			iphoneDialogBuilder idb = new iphoneDialogBuilder(this);
			idb.setTitle("登录提示");
			idb.setMessage("您需要先登录,请点击登录！");
			idb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(NewsHotDetail.this, LoginActivity.class);
					startActivityForResult(intent, 0);
					// Marks an add as pending so the collection check after login performs it.
					isloginstatusRefresh = true;
				}
			});
			idb.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			idb.show();
		}
	}

	/**
	 * 已经是登录状态，此时判断是添加还是删除
	 */
	private void loginstatusAddordeletecollect() {
		// Deletes when collected, adds otherwise. With isClickAdd false, the click sends an add
		// with stocksPrice and leaves isClickAdd true.
		if(isClickAdd){
			deleteCollect();
		 }
		 else{
			 addCollect(stocksPrice);
	      }
		//防止快速点击
		isClickAdd = !isClickAdd;
		// Locks the button against repeated taps; it is re-enabled in onFinish of the add or
		// delete request, or by restoreCollectState when no request could be sent.
		layout_care_collect.setEnabled(false);
	}

	
	/**
	 * 异步处理数据
	 * @param url
	 * @param params
	 */
	private void MyNewsDetailAsyncTask(String url,RequestParams params) {
		RequstClient.get(url, params,
						new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
								// The progress bar stays visible from start to finish of the
								// detail request.
								pb_progress.setVisibility(View.VISIBLE);
							}

							@Override
							public void onFinish() {
								super.onFinish();
								pb_progress.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								// An empty body, a parse error and a failed request each show the
								// data-failure toast, while a parsed reply whose code isn't 200
								// shows nothing.
								if(!"".equals(data)){
									try {
										RespObj respObj = JsonTools.jsonStringToObject(data,RespObj.class);
										if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
											// The untyped message is serialized back to JSON and
											// parsed again to get a typed RecomdStockDetail.
											String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
											RecomdStockDetail recomdStockDetail = JsonTools.jsonStringToObject(jsonString, RecomdStockDetail.class);

											/**缓存数据并显示**/
											if (recomdStockDetail != null) {
												// Cached before display, so reopening the same item
												// within CacheTime skips the request.
												systemCache.put(newsCache,recomdStockDetail, CacheTime);
												showInfo(recomdStockDetail);
											}
										}
									} catch (Exception e) {
										myToast.showShort(getResources()
												.getString(R.string.datafail));
									}
								}else{
									myToast.showShort(getResources()
											.getString(R.string.datafail));
								}
								
							}
							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
								myToast.showShort(getResources()
										.getString(R.string.datafail));
							}
						}));
	}

	
	/**
	 * @param recomdStockDetail
	 * 显示详情页消息内容
	 */
	private void showInfo(RecomdStockDetail recomdStockDetail) {
		// Everything runs inside one try with an empty catch: an exception at any step, such as a
		// null description or tip, silently skips the remaining steps.
		try {
			layout_show.setVisibility(View.VISIBLE);
			tv_newstitle.setVisibility(View.VISIBLE);
			tv_newstips.setVisibility(View.VISIBLE);
			view_top.setVisibility(View.VISIBLE);
			view_bottom.setVisibility(View.VISIBLE);
			layout_relatedstock.setVisibility(View.VISIBLE);
			tv_title.setText(recomdStockDetail.getName());
			tv_pdt.setText(recomdStockDetail.getPdt());
			//对#&#替换为\n
			if(recomdStockDetail.getDesc().contains("#&#")){
				// Each #&# becomes a line break before matching, so those '#' characters can't
				// pair up as combination delimiters.
				String s = recomdStockDetail.getDesc().replaceAll("#&#", "\n");
				//调用匹配函数
				matchStockCombination(s);
			}else{
				//调用匹配函数
				matchStockCombination(recomdStockDetail.getDesc());
			}
			
			// The tip gets the same #&# to line-break conversion but no link matching.
			if(recomdStockDetail.getTip().contains("#&#")){
				String s = recomdStockDetail.getTip().replaceAll("#&#", "\n");
				tv_tip.setText(s);
			}else{
				tv_tip.setText(recomdStockDetail.getTip());
			}
			
			// The securities arrive as an untyped object; a JSON round trip with a TypeToken turns
			// them into a List of Seucs for the adapter and the price lookup.
			Object object = recomdStockDetail.getSecus();
			String objectString = JsonTools.objectToJsonString(object);
			Gson gson = new Gson();
			List<Seucs> listsSeucs = gson.fromJson(objectString, new TypeToken<List<Seucs>>() {
			}.getType());
			ListStockUpAdapter listStockUpAdapter = new ListStockUpAdapter(listsSeucs);
			mylistview.setAdapter(listStockUpAdapter);
			
			//获取股票的价格
			getStocksPrice(listsSeucs);
		} catch (Exception e) {}
	}
	
	/**
	 * 处理字符串：匹配股票与概念组合
	 */
	private void matchStockCombination(String str){
		// Matches $name(code)$ lazily, so $A(1)$ and $B(2)$ in one text are two matches. For "Buy
		// $Alpha(A1)$ now", name is the text before the first '(' with the $ dropped, "Alpha", and
		// code is the text between the first '(' and the next ')', "A1".
		String strRegex_stock = "\\$(.*?)\\((.*?)\\)\\$";
		/**
		 * finds a match in the given string
		 */
		Pattern p = Pattern.compile(strRegex_stock);
		//find a match for the given string
		Matcher m = p.matcher(str);
		//if can find continuously find
		while (m.find()) {
			/**
			 * $...$的名称
			 */
			String name = m.group().split("\\(")[0].split("\\$")[1];
			/**
			 * $...$的代码
			 */
			String code = m.group().split("\\(")[1].split("\\)")[0];
			// Records {"$Alpha": "A1"}; the $ in the key later tells addClickableParttwo that this
			// is a stock.
			Map<String, String> map = new HashMap<String, String>();
			map.put("$" + name, code);
			// The matcher keeps scanning the string it was created on; reassigning str below only
			// changes the text handed to the spans, and replace swaps every copy of the same
			// token.
			listmatch.add(map);
			/**
			 * 替换原字符串
			 */
			str = str.replace(m.group(), name);
		}
		
		/**
		 * 同理查找概念组合
		 */
		String strRegex_combinetion = "\\#(.*?)\\((.*?)\\)\\#";
		// Runs on the text already stripped of stock tokens. "#Beta(B2)#" is stored as {"#Beta":
		// "B2"} and shown as "Beta", so "Buy $Alpha(A1)$ and #Beta(B2)#" ends as "Buy Alpha and
		// Beta".
		Pattern pcombinetion = Pattern.compile(strRegex_combinetion);
		Matcher mcombinetion = pcombinetion.matcher(str);
		while (mcombinetion.find()) {
			String name = mcombinetion.group().split("\\(")[0].split("\\#")[1];
			String code = mcombinetion.group().split("\\(")[1].split("\\)")[0];
			Map<String, String> map = new HashMap<String, String>();
			map.put("#" + name, code);
			listmatch.add(map);
			str = str.replace(mcombinetion.group(), name);
		}
		
		//使tv_desc可以相应点击事件
		tv_desc.setMovementMethod(LinkMovementMethod.getInstance());
		// The spans are placed on the cleaned text; the LinkMovementMethod set just above is what
		// routes taps on them to ClickableSpan.onClick.
		tv_desc.setText(addClickableParttwo(str),TextView.BufferType.SPANNABLE);
	}
	/**
	 * @param str
	 * @return
	 * 概念组合与股票部分添加响应的点击事件
	 */
	private SpannableStringBuilder addClickableParttwo(final String str) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(str);
		 try {
			    if(listmatch.size() > 0){
			    	for (int i = 0; i < listmatch.size(); i++) {
			    		for (final Map.Entry<String, String> entry : listmatch.get(i).entrySet()) {
			    			final String name = entry.getKey();
			    			final String value = entry.getValue();
			    			boolean istockflag;
			    			// A key containing $ is a stock and anything else a combination; the
			    			// marker is then stripped to get the displayed name.
			    			if(name.contains("$")){
			    				istockflag = true;
		    				}else{
		    					istockflag = false;
		    				}
			    			final boolean isStock = istockflag;
			    			final String finalname;
			    			if(isStock){
			    				finalname = name.split("\\$")[1];
			    			}else{
			    				finalname = name.split("\\#")[1];
			    			}
			    			// The span covers the first occurrence of the name in the cleaned
			    			// text, so "Alpha" in "Buy Alpha now" spans 4 to 9 and a later repeat
			    			// stays plain. If the name is absent, indexOf gives -1, setSpan
			    			// throws, and the catch ends span placement for the remaining entries.
			    			int start = str.indexOf(finalname);
			    			ssb.setSpan(new ClickableSpan() {
								@Override
								public void onClick(View widget) {
									if(isStock){
										// A stock tap opens the detail screen with a StockBean
										// built from the code and name.
										stockBean = new StockBean(value, finalname, "", "");
										Intent intent = new Intent(NewsHotDetail.this,IndustyDetailActivity.class);
										intent.putExtra("industry_sort","1");
										intent.putExtra("flag", true);
										intent.putExtra("industry", stockBean);
										startActivity(intent);
									}else{
										// A combination tap opens the combination screen with its
										// code as the id.
										Intent intent = new Intent(NewsHotDetail.this,StockCombinationDetailActivity.class);
										intent.putExtra("combinationId", value);
										intent.putExtra("combinationName", finalname);
										intent.putExtra("useruid", "");
										intent.putExtra("deal", "1");
										startActivity(intent);
									}
								}

								@Override
								public void updateDrawState(TextPaint ds) {
									super.updateDrawState(ds);
									/**
									 * 取消下划线
									 */
									ds.setColor(NewsHotDetail.this.getResources().getColor(R.color.a7b));
									ds.setUnderlineText(false);
								}
		                    }, start, start+finalname.length(), 0);
		    		}
		    	}
		    }
		 } catch (Exception e) {}
		// Appending an empty string returns the same builder with its spans.
		return ssb.append("");
	}
	
	/**
	 * Binds each related security to an announcehotlist_item row, reusing row views through
	 * ViewHolder.
	 */
	class ListStockUpAdapter extends BaseAdapter{
		private List<Seucs> listsSeucs;
		private LayoutInflater mInflater;
		public ListStockUpAdapter(List<Seucs> listsSeucs) {
			this.listsSeucs = listsSeucs;
		}

		@Override
		public int getCount() {
			return listsSeucs.size();
		}

		@Override
		public Object getItem(int position) {
			return listsSeucs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				mInflater = getLayoutInflater();
				convertView = mInflater.inflate(R.layout.announcehotlist_item,null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
				holder.tv_altitude = (TextView) convertView.findViewById(R.id.tv_altitude);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.view = convertView.findViewById(R.id.view);
				holder.layout_stockdetail = (RelativeLayout) convertView.findViewById(R.id.layout_stockdetail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				final Seucs seucs = (Seucs) getItem(position);
				if (seucs != null) {
					if(seucs.getName().getSzh() != null){
						holder.tv_name.setText(seucs.getName().getSzh());
					}else{
						holder.tv_name.setText("");
					}
					
					if (seucs.getCode() != null) {
						// Only the part before the first underscore is shown, so A1_SH shows A1.
						String[] codes = seucs.getCode().split("_");
						holder.tv_code.setText(codes[0]);
					} else {
						holder.tv_code.setText("");
					}
					
					if (seucs.getPrice() != null) {
						holder.tv_price.setText(seucs.getPrice());
						holder.tv_price.setTextColor(getResources().getColor(R.color.four));
					} else {
						holder.tv_price.setText("--");
						holder.tv_price.setTextColor(getResources().getColor(R.color.aa));
					}

					if (seucs.getRatio() != null) {
						// A negative ratio gets the eb7 colour, and zero or positive the eb5
						// colour; "-1.25" shows "-1.25%". A ratio that isn't a number throws, and
						// the catch stops binding the row.
						if(Double.parseDouble(seucs.getRatio()) < 0){
							holder.tv_altitude.setTextColor(getResources().getColor(R.color.eb7));
						}else{
							holder.tv_altitude.setTextColor(getResources().getColor(R.color.eb5));
						}
						holder.tv_altitude.setText(seucs.getRatio()+ "%");
					} else {
						holder.tv_altitude.setText("--");
						holder.tv_altitude.setTextColor(getResources().getColor(R.color.aa));
					}

					if (seucs.getTitl() != null) {
						holder.tv_title.setText(seucs.getTitl());
					} else {
						holder.tv_title.setText("");
					}

					// The title line and its separator are shown only when the entry has an rid.
					if (seucs.getRid() != null) {
						holder.tv_title.setVisibility(View.VISIBLE);
						holder.view.setVisibility(View.VISIBLE);
					} else {
						holder.tv_title.setVisibility(View.GONE);
						holder.view.setVisibility(View.GONE);
					}
					
					// Tapping a row opens the stock detail with the full code, suffix included.
					holder.layout_stockdetail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							stockBean = new StockBean(seucs.getCode(), seucs.getName().getSzh(), "", "");
							Intent intent = new Intent(NewsHotDetail.this,IndustyDetailActivity.class);
							intent.putExtra("industry_sort","1");
							intent.putExtra("flag", true);
							intent.putExtra("industry", stockBean);
							startActivity(intent);
						}
					});
					
					holder.tv_title.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							seucs.getRid();
						}
					});

				}
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's views so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		TextView tv_name;
		TextView tv_code;
		TextView tv_altitude;
		TextView tv_price;
		TextView tv_title;
		View view;
		RelativeLayout layout_stockdetail;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 获取当前登录用户的uid或上次登录的账户的uid
		showUserisLogin();
		// Login state is re-read each time the page returns to the front; a logged-out user sees
		// the default collect label.
		if(isloginuser){
			if (isrefresh) {
				showCollectIds();
				isrefresh = false;
			}
		}else{
			tv_addcollect.setText(getResources().getString(R.string.buy_collect));
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancels a pending toast so it doesn't show over another screen.
		if (myToast != null) {
			myToast.cancel();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * 显示登录用户的个人标识
	 */
	private void showUserisLogin() {
		// 获取当前登录用户的uid或上次登录的账户的uid
		MyApplication myApplicationData = (MyApplication) getApplication();
		// The app-wide uuid is the fallback identity when nobody is logged in.
		String uuid = myApplicationData.getUuid();
		SharedPreferences sharedPreferences = getSharedPreferences(
				"first_login", Activity.MODE_PRIVATE);
		// 获得上一次登录的uid
		String loginPhoneNumber = sharedPreferences.getString("isLoginIn", "");
		// A non-empty saved login value means logged in and becomes userid, which also keys the
		// local collection cache; an empty value falls back to the uuid.
		if(!"".equals(loginPhoneNumber)){
			userid = loginPhoneNumber;
			isloginuser = true;
		}else{
			userid = uuid;
			isloginuser = false;
		}
	}
	
	/**
	 * @param listsSeucs
	 * 获取股票的价格
	 */
	private void getStocksPrice(List<Seucs> listsSeucs){
		for (Seucs seucs : listsSeucs) {
			// Every entry whose full code equals the page's code overwrites stocksPrice, so the
			// last match wins; the match includes any suffix, so A1_SH doesn't equal A1.
			if(code.equals(seucs.getCode())){
				stocksPrice = seucs.getPrice();
			}
		}
	}
	
	
	/**
	 * 判断收藏的状态
	 */
	private void showCollectIds(){
		String loginPkey = Tools.getLoginPKey(NewsHotDetail.this);
		// A stored key of "app" means there is no account key yet: it is fetched first by
		// getLoginPkey, which then replays the check under CODENEWSCHECK.
		if(!loginPkey.equals("app")){
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);
			params.put("id", id);
			MyCollectIdsAsyncTask(Constant.NEWS_CHECK, params,loginPkey);
		}else{
			String uid = Tools.getLoginInfoString(NewsHotDetail.this);
		    RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app",CODENEWSCHECK);
		}
		
	}
	
	/**
	 * 添加某条收藏
	 */
	private void addCollect(String price){
		// Kept because the add replayed by getLoginPkey gets no price argument and reads this
		// field instead.
		UPDATE_PRICE = price;
		String loginPkey = Tools.getLoginPKey(NewsHotDetail.this);
		if(!loginPkey.equals("app")){
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);
			params.put("id", id);
			params.put("price", price);
			// Add and delete both post to NEWS_COLLECT and differ by opt, 1 here and -1 in
			// deleteCollect, and by the price sent only here.
			params.put("opt", "1");
			MyAddCollectAsyncTask(Constant.NEWS_COLLECT, params,loginPkey);
		}else{
			String uid = Tools.getLoginInfoString(NewsHotDetail.this);
		    RequestParams requestParams = new RequestParams();
		    requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app",ADDNEWSCOLLECT);
		}
		
	}
	
	/**
	 * 删除某条收藏
	 */
	private void deleteCollect(){
		String loginPkey = Tools.getLoginPKey(NewsHotDetail.this);
		// Same key check as addCollect; without an account key, the delete is replayed under
		// DELETENEWSCOLLECT once the key arrives.
		if(!loginPkey.equals("app")){
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);
			params.put("id", id);
			params.put("opt", "-1");
			MyDeleteCollectAsyncTask(Constant.NEWS_COLLECT, params,loginPkey);
		}else{
			String uid = Tools.getLoginInfoString(NewsHotDetail.this);
		    RequestParams requestParams = new RequestParams();
		    requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app",DELETENEWSCOLLECT);
		}
		
	}
	
	
	/**
	 * @param url
	 * @param requestParams
	 * @param defaulKey
	 */
	private void MyCollectIdsAsyncTask(String url,RequestParams requestParams,String defaulKey) {
		Tools.setHeader(defaulKey);
		// Sets label, icon and isClickAdd from the server's answer; a failed request leaves them
		// as they are.
		RequstClient.get(url, requestParams,  new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				if ("".equals(data)){
					return;
				}
				try {
					RespObj respObj = JsonTools.jsonStringToObject(data,RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						// The message is cast to Boolean; any other type throws, and the catch
						// leaves the state untouched.
						Boolean isCollected = (Boolean) respObj.getMessage();
						if(isCollected){
							tv_addcollect.setText(getResources().getString(R.string.cancel_buy_collect));
							isClickAdd = true;
							Drawable drawable= getResources().getDrawable(R.drawable.stock_icon_delete);
					        /// 这一步必须要做,否则不会显示.
					        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					        tv_addcollect.setCompoundDrawables(drawable,null,null,null);
						}else{
							isClickAdd = false;
							// Not collected and an add is pending from the login round trip, so
							// perform it now in place of showing the add label; with isClickAdd
							// just set false, the call adds and flips it to true.
							if(isloginstatusRefresh){
								loginstatusAddordeletecollect();
								isloginstatusRefresh = false;
							}else{
								tv_addcollect.setText(getResources().getString(R.string.buy_collect));
						        Drawable drawable= getResources().getDrawable(R.drawable.collect_icon_btn);
						        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						        tv_addcollect.setCompoundDrawables(drawable,null,null,null);
							}
						}
					}else if (respObj.getCode().equals("200") && respObj.getMessage() == null) {
						tv_addcollect.setText(getResources().getString(R.string.buy_collect));
						isClickAdd = false;
						Drawable drawable= getResources().getDrawable(R.drawable.collect_icon_btn);
				        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				        tv_addcollect.setCompoundDrawables(drawable,null,null,null);
					}
				} catch (Exception e) {}
			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			}
		}));
	}
	
	
	/**
	 * @param url
	 * @param requestParams
	 * @param defaulKey
	 */
	private void MyAddCollectAsyncTask(String url,RequestParams requestParams,String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.post(url, requestParams, new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Re-enables the button when the add request finishes, success or not, ending the
				// lock set by loginstatusAddordeletecollect.
				layout_care_collect.setEnabled(true);
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				if ("".equals(data)){
					return;
				}
				try {
					RespObj respObj = JsonTools.jsonStringToObject(data,RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
						// Only a message whose JSON form is exactly true counts as success;
						// anything else shows add_fail and rolls isClickAdd back to false.
						if ("true".equals(jsonString)) {
							myToast.showShort(getResources().getString(R.string.add_success));
							tv_addcollect.setText(getResources().getString(R.string.cancel_buy_collect));
							Drawable drawable= getResources().getDrawable(R.drawable.stock_icon_delete);
					        /// 这一步必须要做,否则不会显示.
					        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					        tv_addcollect.setCompoundDrawables(drawable,null,null,null);
						} else {
							myToast.showShort(getResources().getString(R.string.add_fail));
							isClickAdd = false;
							tv_addcollect.setText(getResources().getString(R.string.buy_collect));
					        Drawable drawable= getResources().getDrawable(R.drawable.collect_icon_btn);
					        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					        tv_addcollect.setCompoundDrawables(drawable,null,null,null);
						}
					}else if (respObj.getCode().equals("200") && respObj.getMessage() == null) {
						myToast.showShort(getResources().getString(R.string.add_fail));
						isClickAdd = false;
						tv_addcollect.setText(getResources().getString(R.string.buy_collect));
				        Drawable drawable= getResources().getDrawable(R.drawable.collect_icon_btn);
				        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				        tv_addcollect.setCompoundDrawables(drawable,null,null,null);
					}
				} catch (Exception e) {}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				// The label wasn't changed before the request, so only the flag is rolled back.
				isClickAdd = false;
				myToast.showShort(getResources().getString(R.string.add_fail));
			}
		}));
	}
	
	/**
	 * @param url
	 * @param requestParams
	 * @param defaulKey
	 */
	private void MyDeleteCollectAsyncTask(String url,RequestParams requestParams,String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.post(url, requestParams, new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Re-enables the button when the delete request finishes, whatever its outcome.
				layout_care_collect.setEnabled(true);
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				if ("".equals(data)){
					return;
				}
				try {
					RespObj respObj = JsonTools.jsonStringToObject(data,RespObj.class);
					if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
						if ("true".equals(jsonString)) {
							myToast.showShort(getResources().getString(R.string.delete_success));
							tv_addcollect.setText(getResources().getString(R.string.buy_collect));
					        Drawable drawable= getResources().getDrawable(R.drawable.collect_icon_btn);
					        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					        tv_addcollect.setCompoundDrawables(drawable,null,null,null);
					    	// Keeps the locally cached collection list in step by dropping every
					    	// entry whose code equals the page's code; a cache of [A1, B2] with
					    	// code A1 is written back as [B2].
					    	List<CollectSuggestStocks.Message.Collect> collectCache = getCollectCache();
					    	//在list中删除该条数据
					    	if(collectCache.size() > 0){
					    		Iterator<CollectSuggestStocks.Message.Collect> iterator = collectCache.iterator();
					    		while (iterator.hasNext()) {
					    	    	if(iterator.next().code.equals(code)){
					    	    		iterator.remove();
					    	    	}
					    		}
					    		/**
								 * 更新本地缓存
								 */
					    		String collectJson = JsonTools.objectToJsonString(collectCache);
								// The size was checked before removal, so a list emptied here is
								// written back as an empty list and the row is kept.
								updateCollectCache(collectJson);
					    	}else if(collectCache.size() == 0){
					    		// An empty list, meaning no cached row or one that couldn't be
					    		// read, deletes this user's cache row.
					    		dbHelper.getReadableDatabase().delete("buycache","keycache = ?",new String[] { COLLECTBUYSTOCKSACTIVITY_CACHE + userid });
					    	}
						} else {
							myToast.showShort(getResources().getString(R.string.delete_fail));
							isClickAdd = true;
							tv_addcollect.setText(getResources().getString(R.string.cancel_buy_collect));
							Drawable drawable= getResources().getDrawable(R.drawable.stock_icon_delete);
					        /// 这一步必须要做,否则不会显示.
					        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					        tv_addcollect.setCompoundDrawables(drawable,null,null,null);
						}
					}else if (respObj.getCode().equals("200") && respObj.getMessage() == null) {
						myToast.showShort(getResources().getString(R.string.delete_fail));
						isClickAdd = true;
						tv_addcollect.setText(getResources().getString(R.string.cancel_buy_collect));
				        Drawable drawable= getResources().getDrawable(R.drawable.stock_icon_delete);
				        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				        tv_addcollect.setCompoundDrawables(drawable,null,null,null);
					}
				} catch (Exception e) {}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				// Delete failed, so the item is still collected and isClickAdd goes back to true.
				isClickAdd = true;
				myToast.showShort(getResources().getString(R.string.delete_fail));
			}
		}));
	}
	
	
	/**
	 * 获取本地存储的收藏数据
	 */
	private List<CollectSuggestStocks.Message.Collect> getCollectCache() {
		// Returns an empty list when the user has no cached row or its JSON can't be read; the
		// cursor is closed in the finally block either way.
		List<CollectSuggestStocks.Message.Collect> collects = new ArrayList<CollectSuggestStocks.Message.Collect>();
		Cursor c = null;
		try {
			c = dbHelper.getReadableDatabase().rawQuery("select * from buycache where keycache = ?",new String[] { COLLECTBUYSTOCKSACTIVITY_CACHE + userid});
			if (c.getCount() > 0) {
				c.moveToFirst();
				// Only the first row for the key is read.
				String cacheJson = c.getString(c.getColumnIndex("valuecache"));
				collects = GsonParser.getJsonToList(cacheJson, CollectSuggestStocks.Message.Collect.class);
			} 
		} catch (Exception e) {}
		finally{
			
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return collects;
	}
	
	
	/**
	 * 更新类别数据
	 * @param jsonString
	 */
	private void updateCollectCache(String jsonString) {
		Cursor cursorinfo = null;
		try {
			cursorinfo = dbHelper.getReadableDatabase().rawQuery("select * from buycache where keycache = ?",new String[] { COLLECTBUYSTOCKSACTIVITY_CACHE + userid});
			// Only an existing row is updated; with no row, nothing is written.
			if (cursorinfo.getCount() > 0) {
				ContentValues cv = new ContentValues();
				cv.put("valuecache", jsonString);
				dbHelper.getReadableDatabase().update("buycache", cv, "keycache = ?",new String[] { COLLECTBUYSTOCKSACTIVITY_CACHE + userid});
			}
		} catch (Exception e) {
		}finally{
			if (cursorinfo != null) {
				cursorinfo.close();
				cursorinfo = null;
			}
		}
	}
	
	
	/**
	 * @param url
	 * @param requestParams
	 * @param defaulKey
	 */
	private void getLoginPkey(String url,RequestParams requestParams,String defaulKey,final String tag) {
		// Fetches the account key for the saved uid using the default key "app", stores it, then
		// replays the request named by tag with the new key; any failure goes to
		// restoreCollectState.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,  new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
		
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(data,RespObj.class);
					if (respObj != null && "200".equals(respObj.getCode()) && respObj.getMessage() != null) {
						// Stored first, so later calls find a key other than "app" and skip this
						// fetch; the add and delete replays read it back as their uid.
						Tools.setLoginPKey(NewsHotDetail.this, respObj.getMessage().toString());
						if(respObj.getMessage().toString() != null){
							if(tag.equals(CODENEWSCHECK)){
								RequestParams params = new RequestParams();
								params.put("uid", respObj.getMessage().toString());
								params.put("id", id);
								MyCollectIdsAsyncTask(Constant.NEWS_CHECK, params,respObj.getMessage().toString());
							}
							if(tag.equals(ADDNEWSCOLLECT)){
								RequestParams params = new RequestParams();
								params.put("uid", Tools.getLoginPKey(NewsHotDetail.this));
								params.put("id", id);
								params.put("price", UPDATE_PRICE);
								params.put("opt", "1");
								MyAddCollectAsyncTask(Constant.NEWS_COLLECT, params,respObj.getMessage().toString());
							}
							if(tag.equals(DELETENEWSCOLLECT)){
								RequestParams params = new RequestParams();
								params.put("uid", Tools.getLoginPKey(NewsHotDetail.this));
								params.put("id", id);
								params.put("opt", "-1");
								MyDeleteCollectAsyncTask(Constant.NEWS_COLLECT, params,respObj.getMessage().toString());
							}
						}
					} else {
						// A reply without code 200 and a message means no add or delete was sent,
						// so the collect toggle is undone.
						restoreCollectState(tag);
					}
				} catch (Exception e) {
					restoreCollectState(tag);
				}
			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				restoreCollectState(tag);
			}
		}));
	}

	/**
	 * 未能发出添加或删除请求时，恢复收藏状态并重新启用按钮
	 */
	private void restoreCollectState(String tag) {
		// Only add and delete flipped isClickAdd and disabled the button, so a failed check needs
		// no undo. A failed add leaves isClickAdd false, and a failed delete leaves it true.
		if (tag.equals(ADDNEWSCOLLECT) || tag.equals(DELETENEWSCOLLECT)) {
			isClickAdd = tag.equals(DELETENEWSCOLLECT);
			layout_care_collect.setEnabled(true);
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 0:
				// Code 0 is the login screen started from the collect dialog; a result of 1 with
				// an add pending triggers the check, and its callback then performs the add.
				if(resultCode == 1 && isloginstatusRefresh){
					showCollectIds();
				}
				break;
		}
	}
}
