/*
 * Shows the detail page for one recommended announcement: it loads the record by the id passed in
 * the Intent, renders its text with tappable stock and portfolio names, and lists the related
 * securities with their price and change. The detail is fetched over HTTP and kept in SystemCache
 * under a key built from the id, so reopening the same id within the cache window skips the
 * request. A collect button adds or removes the item from the user's collection for logged-in
 * users; guests are sent to the login screen, and the pending action resumes when the login result
 * returns. Collect requests need a per-user key; when only the default key "app" is stored, a key
 * request runs first and then replays the original request, chosen by a tag string. The button is
 * flipped optimistically and disabled until the server answers, then re-enabled or rolled back.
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
import com.ralronia.samradar.activity.AnnounceFileActivity;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.LoginActivity;
import com.ralronia.samradar.activity.StockCombinationDetailActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.javaBean.RecomdStockDetail;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.Seucs;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.javaBean.information.CollectSuggestStocks.Message.Collect;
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

public class AnnounceHotDetail extends Activity implements View.OnClickListener{
	
	private MyToast myToast;
	private ProgressBar pb_progress;
	private final String cachePrefix = "AnnounceHotDetail";
	private TextView tv_back,tv_title,tv_pdt,tv_desc,tv_tip;
	private MyListView mylistview;
	private SystemCache systemCache;
	String id;
	StockBean stockBean;
	private TextView tv_abbr,tv_stockname;
	private LinearLayout layout_share;
	private String AnnouncehotdetailCache = "AnnounceHotDetail";
	/**
	 * Lifetime passed to SystemCache.put for the detail record; 5 * 60 evaluates to 300, in
	 * whatever unit SystemCache uses.
	 */
	private int CacheTime = 5 * 60;
	/**
	 * Links found in the description. Each map holds one entry from a prefixed name ("$" for a
	 * stock, "#" for a portfolio) to its id. Filled by matchStockCombination and read by
	 * addClickableParttwo. Entries are appended and never cleared here.
	 */
	private List<Map<String,String>> listmatch = new ArrayList<Map<String,String>>();
	private ScrollView ScrollView_detail_hotnews;
	private LinearLayout layout_show;
	/**
	 * Count of ACTION_MOVE events since the last finger lift. The touch listener uses it to tell a
	 * drag apart from a plain tap.
	 */
	int index = 0;
	/**
	 * Scroll offset recorded at the previous finger lift. The next lift compares against it to
	 * decide the scroll direction.
	 */
	private int ScrollY = 0;
	private TextView tv_addcollect;
	private LinearLayout layout_care_collect;
	List<Map<String, String>> httpList = new ArrayList<Map<String, String>>();
	Map<String, String> uids = new HashMap<String, String>();
	Map<String, String> ts = new HashMap<String, String>();
	Map<String, String> accessKeys = new HashMap<String, String>();
	String stocksPrice = "";
	/**
	 * True when the item is shown as collected, so the next click deletes instead of adds. It is
	 * flipped before the server answers and restored when a request fails.
	 */
	private boolean isClickAdd = false;
	private String userid;
	private boolean isloginuser;
	private MyDatabaseHelper dbHelper;
	private String code;
	/**
	 * Only ever reset to false in the code shown; onResume re-queries the collect state only while
	 * it is true.
	 */
	private boolean isrefresh = false;
	/**
	 * Set when a guest taps collect and is sent to log in. After login it makes the collect-state
	 * check go on to perform the add automatically.
	 */
	private boolean isloginstatusRefresh = false;
	private final String TAG = "AnnounceHotDetail";
	/**
	 * Tags passed to getLoginPkey. They pick which request is replayed once a personal key
	 * arrives, and which rollback restoreCollectState applies.
	 */
	private final String CODENEWSCHECK = TAG+"codenewscheck";
	private final String ADDNEWSCOLLECT = TAG+"addnewscollect";
	private final String DELETENEWSCOLLECT = TAG+"deletenewscollect";
	private TextView tv_announcetitle,tv_announcetips;
	private View view_top,view_bottom;
	private LinearLayout layout_relatestock;
	/**
	 * Price saved by addCollect so a deferred add, replayed after a key fetch, still sends it.
	 */
	private String UPDATE_PRICE = "";
	/**
	 * Prefix of the buycache row key; userid is appended to it, so each user has a separate cached
	 * collection row.
	 */
	private String COLLECTBUYSTOCKSACTIVITY_CACHE = "CollectBuyStocksActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcehotdetail_layout);
		dbHelper = new MyDatabaseHelper(this, "mystock.db3", 1);
		// initView must run before any other step because every later step uses the views and
		// systemCache it creates. showUserisLogin sets isloginuser, which is checked further down
		// in this method.
		initView();
		showUserisLogin();
		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so callers must always supply the "id", "code" and
		// "stockname" extras.
		id = intent.getExtras().getString("id");
		code = intent.getExtras().getString("code");
		String stockname = intent.getExtras().getString("stockname");
		tv_stockname.setText(stockname);
		//组装缓存的键值
		AnnouncehotdetailCache = AnnouncehotdetailCache + id;
		if (systemCache.containsKey(AnnouncehotdetailCache)) {
			RecomdStockDetail recomdStockDetail = (RecomdStockDetail)systemCache.get(AnnouncehotdetailCache);
			showInfo(recomdStockDetail);
		}else{
			RequestParams requestParams = new RequestParams();
			requestParams.put("id", id);
			MyNewsDetailAsyncTask(Constant.RECOMD_STOCK_DETAIL,requestParams);
		}
		// Hides the bar in layout_show while the user scrolls down and shows it again on scrolling
		// up. The direction is judged only at finger lift, and only if at least one move happened,
		// so taps are ignored.
		ScrollView_detail_hotnews.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
	            case MotionEvent.ACTION_MOVE:
	            	//计算Move的次数  
	                index++;
	                break;
				}
	            //当手指离开的时候  
	            if(event.getAction() == MotionEvent.ACTION_UP){  
	                if(index>0){  
	                    index = 0;  
	                    int newY = v.getScrollY();
	                    // Example: ScrollY was 0 and the view is now at 300, so the content moved
	                    // up and the bar is hidden. A later lift at 120 is below 300, so the bar
	                    // is shown again. An equal offset leaves the bar as it is.
	                    if (newY > ScrollY) {
	                    	layout_show.setVisibility(View.GONE);
						}else if(newY < ScrollY){
							layout_show.setVisibility(View.VISIBLE);
						}
	                    ScrollY = newY;
	                }  
	            } 
				// Returning false leaves the event unconsumed, so the ScrollView still performs
				// its normal scrolling.
				return false;
			}
		});
		// Guests skip the collect-state check; their button keeps its default add label.
		if (isloginuser) {
			showCollectIds();
		}
		
		// 友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	/**
	 *控件的初始化
	 */
	private void initView() {
		myToast = new MyToast(this);
		tv_back = (TextView)findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.requestFocus();
		tv_title.setFocusable(true);
		tv_title.setFocusableInTouchMode(true);
		tv_pdt = (TextView)findViewById(R.id.tv_pdt);
		tv_desc = (TextView)findViewById(R.id.tv_desc);
		tv_tip = (TextView)findViewById(R.id.tv_tip);
		mylistview = (MyListView)findViewById(R.id.mylistview);
		mylistview.setDivider(null);
		pb_progress = (ProgressBar)findViewById(R.id.pb_progress);
		systemCache = new SystemCache();
		tv_abbr = (TextView)findViewById(R.id.tv_abbr);
		tv_stockname = (TextView)findViewById(R.id.tv_stockname);
		layout_share = (LinearLayout)findViewById(R.id.layout_share);
		layout_share.setOnClickListener(this);
		layout_show = (LinearLayout)findViewById(R.id.layout_show);
		ScrollView_detail_hotnews = (ScrollView)findViewById(R.id.announce_detail_scrollview);
		layout_care_collect = (LinearLayout)findViewById(R.id.layout_care_collect);
		layout_care_collect.setOnClickListener(this);
		tv_addcollect = (TextView)findViewById(R.id.tv_addcollect);
		tv_announcetitle = (TextView)findViewById(R.id.tv_announcetitle);
		tv_announcetips = (TextView)findViewById(R.id.tv_announcetips);
		view_top = findViewById(R.id.view_top);
		layout_relatestock = (LinearLayout)findViewById(R.id.layout_relatestock);
		view_bottom = findViewById(R.id.view_bottom);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.layout_care_collect://添加与取消收藏
			addorDeleteCollect();
			break;
		case R.id.layout_share:
			// The share link is built from the announcement id. Sharing only starts once the
			// detail has loaded and filled a non-empty title.
			String url = "http://m.stockapp.example/recomd/announce/"+id;
			String titlestring = tv_title.getText().toString();
			if (!titlestring.isEmpty()) {
				Tools.showShare(titlestring, url, AnnounceHotDetail.this);
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Entry point for the collect button. A guest gets a login dialog. Confirming starts
	 * LoginActivity with request code 0 and sets isloginstatusRefresh, so onActivityResult can
	 * resume the action.
	 */
	private void addorDeleteCollect() {
		if (isloginuser) {
			loginstatusAddordeletecollect();
		}else{
			iphoneDialogBuilder idb = new iphoneDialogBuilder(AnnounceHotDetail.this);
			idb.setTitle("登录提示");
			idb.setMessage("您需要先登录,请点击登录！");
			idb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				
	    		@Override
				public void onClick(DialogInterface dialog, int which) {
	    			Intent intent = new Intent(AnnounceHotDetail.this,LoginActivity.class);
	    			startActivityForResult(intent, 0);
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
	 * 登录状态下添加与删除股票
	 */
	private void loginstatusAddordeletecollect() {
		// isClickAdd is read before it is flipped: true means the item is currently collected, so
		// this click deletes it. Disabling the button blocks double taps until the request's
		// onFinish, or restoreCollectState, enables it again.
		if (isClickAdd) {
			deleteCollect();
		}else{
			addCollect(stocksPrice);
		}
		isClickAdd = !isClickAdd;
		layout_care_collect.setEnabled(false);
	}
	
	/**获取精彩的推荐详情的异步网络请求*/
	private void MyNewsDetailAsyncTask(String url, RequestParams p) {
		RequstClient.get(url, p, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {

			public void onStart() {
				super.onStart();
				pb_progress.setVisibility(View.VISIBLE);
			}

			public void onSuccess(String result) {
				super.onSuccess(result);
				if (!"".equals(result)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
						if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
							String json = JsonTools.objectToJsonString(respObj.getMessage());
							RecomdStockDetail recomdStockDetail = JsonTools.jsonStringToObject(json, RecomdStockDetail.class);
							if (recomdStockDetail != null) {
								systemCache.put(AnnouncehotdetailCache, recomdStockDetail, CacheTime);
								showInfo(recomdStockDetail);
							}
						}
					} catch (Exception e) {
						myToast.showShort(getResources().getString(R.string.datafail));
					}
				} else {
					myToast.showShort(getResources().getString(R.string.datafail));
				}
			}

			public void onFailure(String error, String content) {
				super.onFailure(error, content);
				myToast.showShort(getResources().getString(R.string.datafail));
			}

			public void onFinish() {
				super.onFinish();
				pb_progress.setVisibility(View.GONE);
			}
		}));
	}
	
	/**
	 * Makes the detail sections visible and fills them. The desc and tip texts use "#&#" as a
	 * line-break marker, which is turned into newlines. The desc then goes through link parsing.
	 * The securities list arrives as an untyped object and is converted to List<Seucs> through a
	 * JSON round trip. Any exception stops filling silently, so some views can stay at their old
	 * contents.
	 */
	private void showInfo(RecomdStockDetail recomdStockDetail) {
		try {
			tv_announcetitle.setVisibility(View.VISIBLE);
			tv_announcetips.setVisibility(View.VISIBLE);
			view_top.setVisibility(View.VISIBLE);
			layout_relatestock.setVisibility(View.VISIBLE);
			view_bottom.setVisibility(View.VISIBLE);
			layout_show.setVisibility(View.VISIBLE);
			tv_title.setText(recomdStockDetail.getName());
			tv_pdt.setText(recomdStockDetail.getPdt());
			if (recomdStockDetail.getDesc().contains("#&#")) {
				String descall = recomdStockDetail.getDesc().replaceAll("#&#", "\n");
				matchStockCombination(descall);
			}else{
				matchStockCombination(recomdStockDetail.getDesc());
			}
			if (recomdStockDetail.getTip().contains("#&#")) {
				String tipall = recomdStockDetail.getTip().replaceAll("#&#","\n");
				tv_tip.setText(tipall);
			}else{
				tv_tip.setText(recomdStockDetail.getTip());
			}
			if(recomdStockDetail.getAbbr() != null) tv_abbr.setText("#" + recomdStockDetail.getAbbr() + "#");
			Object object = recomdStockDetail.getSecus();
			String json = JsonTools.objectToJsonString(object);
			Gson gson = new Gson();
			List<Seucs> listSeucs = gson.fromJson(json, new TypeToken<List<Seucs>>() {}.getType());
			ListStockUpAdapter listStockUpAdapter = new ListStockUpAdapter(listSeucs);
			mylistview.setAdapter(listStockUpAdapter);
			// Must run after the list is parsed: it picks out this page's own price, which a later
			// addCollect sends to the server.
			getStocksPrice(listSeucs);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 匹配字符串并去掉字符串中的符号
	 */
	private void matchStockCombination(String desc) {
		
		// The non-greedy groups stop at the first ")" followed by the closing marker, so two
		// tokens in one line are matched separately.
		String REGEX_STRING_STOCK = "\\$(.*?)\\((.*?)\\)\\$";
		String REGEX_STRING_COMBINATION = "\\#(.*?)\\((.*?)\\)\\#";
		Pattern StockPattern;
        Matcher StockMatcher;
        StockPattern = Pattern.compile(REGEX_STRING_STOCK);
        StockMatcher = StockPattern.matcher(desc);
		// The matcher scans the original string while desc is rebuilt, so replacing text does not
		// shift later matches. String.replace also removes any repeats of the same token in one
		// pass.
		while(StockMatcher.find()){
			// Trace for "$Alpha(600000_SH)$": splitting on "(" gives "$Alpha" and "600000_SH)$".
			// Splitting "$Alpha" on "$" gives "" and "Alpha", so index 1 is the name. Splitting
			// the second part on ")" leaves "600000_SH" as the id. The name is what lies before
			// the first "(" in the token.
			String[] group = StockMatcher.group().split("\\(");
			String stocks = group[0];
			String[] codes = stocks.split("\\$");
			String stockname = codes[1];
			String[] stockcode = StockMatcher.group().split("\\(");
			String[] stocklast = stockcode[1].split("\\)");
			String uid = stocklast[0];
			Map<String, String> map = new HashMap<String, String>();
			// The "$" prefix on the key is how addClickableParttwo later tells a stock link from a
			// portfolio link.
			map.put("$"+stockname, uid);
			listmatch.add(map);
			desc = desc.replace(StockMatcher.group(), stockname);
		}
		Pattern sPattern;
        Matcher sMatcher;
        // Portfolio tokens are searched in the text after stock tokens were removed, so a "#...#"
        // token inside a stock token cannot be matched.
        sPattern = Pattern.compile(REGEX_STRING_COMBINATION);
        sMatcher = sPattern.matcher(desc);
        
        while(sMatcher.find()){
        	String[] group = sMatcher.group().split("\\(");
			String stocks = group[0];
			String[] codes = stocks.split("\\#");
			String stockname = codes[1];
			String[] stockcode = sMatcher.group().split("\\(");
			String[] stocklast = stockcode[1].split("\\)");
			String uid = stocklast[0];
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("#"+stockname, uid);
			listmatch.add(maps);
			desc = desc.replace(sMatcher.group(), stockname);
        }
        // LinkMovementMethod is required for ClickableSpan taps to reach onClick; without it the
        // names render coloured but do nothing.
        tv_desc.setMovementMethod(LinkMovementMethod.getInstance());
		tv_desc.setText(addClickableParttwo(desc), TextView.BufferType.SPANNABLE);
	}
	
	/**
	 * 给字符串中给定的片段添加点击事件
	 */
	private SpannableStringBuilder addClickableParttwo(String str) {
		SpannableStringBuilder spanableInfo = new SpannableStringBuilder();
		spanableInfo.append(str);
		try {
			if (listmatch.size() > 0) {
				for (int i = 0; i < listmatch.size(); i++) {
					for (Map.Entry<String, String> entry : listmatch.get(i).entrySet()) {
						String key = entry.getKey();
						final String value = entry.getValue();
						String finalname = "";
						final boolean isStock;
						// Keys were written with a "$" or "#" prefix, so splitting on the prefix
						// gives an empty string at index 0 and the name at index 1.
						if (key.contains("$")) {
							isStock = true;
							finalname = key.split("\\$")[1];
						}else{
							isStock = false;
							finalname = key.split("\\#")[1];
						}
						final String finalname2 = finalname;
						// indexOf finds only the first occurrence, so a name that appears twice is
						// clickable only once.
						int start = str.indexOf(finalname2);
						// value and finalname2 are final copies so each span's click handler keeps
						// its own id and name after the loop moves on.
						spanableInfo.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								if (isStock) {
									stockBean = new StockBean(value, finalname2, "", "");
									Intent intent = new Intent(AnnounceHotDetail.this,IndustyDetailActivity.class);
									intent.putExtra("industry_sort", "1");
									intent.putExtra("flag", true);
									intent.putExtra("industry", stockBean);
									startActivity(intent);
								}else{
									Intent intent = new Intent(AnnounceHotDetail.this,StockCombinationDetailActivity.class);
									intent.putExtra("combinationId", value);
									intent.putExtra("combinationName", finalname2);
									intent.putExtra("useruid", "");
									intent.putExtra("deal", "1");
									startActivity(intent);
								}
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								// Link colour comes from R.color.a7b, and the default underline is
								// turned off.
								ds.setColor(getResources().getColor(R.color.a7b));
								ds.setUnderlineText(false);  
							}
						}, start, start + finalname2.length(), 0);
					}
				}
			}
		} catch (Exception e) {
		}
		// append("") returns the same builder, so this is just the built spannable text.
		return spanableInfo.append("");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper opened in onCreate, which was used for the local collection cache.
		if(dbHelper != null) dbHelper.close();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Login state is read again on every resume, because the user may have logged in or out on
		// another screen.
		showUserisLogin();
		if (isloginuser) {
			if (isrefresh) {
				showCollectIds();
				isrefresh = false;
			}
		}else{
			// Resets the button to the add label for guests, since no collect state is fetched for
			// them.
			tv_addcollect.setText(getResources().getString(R.string.buy_collect));
		}
		// 友盟统计
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
		// Cancels any toast still showing so it does not linger over the next screen.
		if (myToast != null) {
			myToast.cancel();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * 判断用户是否登录
	 */
	private void showUserisLogin() {
		MyApplication myapp = (MyApplication) getApplication();
		String uuid = myapp.getUuid();
		SharedPreferences preferences = getSharedPreferences("first_login", MODE_PRIVATE);
		String phonenumber = preferences.getString("isLoginIn", "");
		if (!"".equals(phonenumber)) {
			userid = phonenumber;
			isloginuser = true;
		}else{
			userid = uuid;
			isloginuser = false;
		}
	}
	
	/**
	 * Binds each related security to a row: name, code, price, change ratio, and an optional
	 * announcement title. Tapping the row opens the stock detail screen; tapping the title opens
	 * the announcement file when a rid exists.
	 */
	class ListStockUpAdapter extends BaseAdapter{

		private List<Seucs> listSeucs;
		private LayoutInflater mInflater;

		public ListStockUpAdapter(List<Seucs> listSeucs) {
			this.listSeucs = listSeucs;
		}
		
		@Override
		public int getCount() {
			return listSeucs.size();
		}

		@Override
		public Object getItem(int position) {
			return listSeucs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
            // Rows are recycled: a new view is inflated only when none is passed in, and its child
            // views are cached in a ViewHolder tag. Every field is then reset below, so recycled
            // rows do not show old values.
            if (convertView == null) {
            	mInflater = getLayoutInflater();
	            convertView = mInflater.inflate(R.layout.announcehotlist_item, null);
	            holder = new ViewHolder();
	            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
	            holder.tv_code = (TextView)convertView.findViewById(R.id.tv_code);
	            holder.tv_altitude = (TextView)convertView.findViewById(R.id.tv_altitude);
	            holder.tv_price = (TextView)convertView.findViewById(R.id.tv_price);
	            holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
	            holder.view = convertView.findViewById(R.id.view);
	            holder.layout_stockdetail = (RelativeLayout)convertView.findViewById(R.id.layout_stockdetail);
	            convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
            	final Seucs seucs = (Seucs)getItem(position);
            	if (seucs != null) {
            		if (seucs.getName().getSzh() != null) {
            			holder.tv_name.setText(seucs.getName().getSzh());
					}else{
						holder.tv_name.setText("");
					}
            		if (seucs.getCode() != null) {
						// Only the part before the first "_" is shown; a code "600000_SH" displays
						// as "600000".
						String[] code = seucs.getCode().split("_");
						holder.tv_code.setText(code[0]);
					}else{
						holder.tv_code.setText("");
					}
					if (seucs.getPrice() != null) {
						holder.tv_price.setText(seucs.getPrice());
						holder.tv_price.setTextColor(getResources().getColor(R.color.four));
					}else{
						holder.tv_price.setText("--");
						holder.tv_price.setTextColor(getResources().getColor(R.color.aa));
					}
					if (seucs.getRatio() != null) {
						// The ratio is parsed only to choose a colour: "-1.25" is negative and
						// gets eb7, while "0" or "2.1" gets eb5. The raw string is shown with "%"
						// appended.
						double altitude = Double.parseDouble(seucs.getRatio());
						if (altitude < 0) {
							holder.tv_altitude.setTextColor(getResources().getColor(R.color.eb7));
						}else{
							holder.tv_altitude.setTextColor(getResources().getColor(R.color.eb5));
						}
						holder.tv_altitude.setText(seucs.getRatio()+"%");
					}else{
						holder.tv_altitude.setTextColor(getResources().getColor(R.color.aa));
						holder.tv_altitude.setText("--");
					}
					if (seucs.getTitl() != null) {
						holder.tv_title.setText(seucs.getTitl());
					}else{
						holder.tv_title.setText("");
					}
					// The title line and its divider are shown only when the security has a rid,
					// which is the id the title click needs to open the file.
					if (seucs.getRid() != null) {
						holder.tv_title.setVisibility(View.VISIBLE);
						holder.view.setVisibility(View.VISIBLE);
					}else{
						holder.tv_title.setVisibility(View.GONE);
						holder.view.setVisibility(View.GONE);
					}
					holder.layout_stockdetail.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							stockBean = new StockBean(seucs.getCode(), seucs.getName().getSzh(), "", "");
							Intent intent = new Intent(AnnounceHotDetail.this,IndustyDetailActivity.class);
							intent.putExtra("industry_sort", "1");
							intent.putExtra("flag", true);
							intent.putExtra("industry", stockBean);
							startActivity(intent);
						}
					});
					holder.tv_title.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (seucs.getRid() != null) {
								// The click builds a HotNews carrying only the date, title and
								// rid; all other fields are left empty.
								HotNews hotNews = new HotNews("", "", seucs.getDate(), seucs.getTitl(), "", "", "", seucs.getRid());
								Intent intent = new Intent(AnnounceHotDetail.this,AnnounceFileActivity.class);
								intent.putExtra("hotnews", hotNews);
								intent.putExtra("title", seucs.getName().getSzh());
								startActivity(intent);
							}else{
								myToast.showShort("该公告暂无公告详情文件");
							}
						}
					});
					
            	}
            } catch (Exception e) {
			}
			return convertView;
		}
	}
	
	public static class ViewHolder {
		TextView tv_name,tv_code,tv_price,tv_altitude,tv_title;
		RelativeLayout layout_stockdetail;
		View view;
	}
	
	/**
	 * Sets stocksPrice to the price of the security whose code equals this page's code. If several
	 * match, the last one wins; if none match, the previous value stays.
	 */
	private void getStocksPrice(List<Seucs> listSeucs) {
		for (Seucs seucs : listSeucs) {
			if(code.equals(seucs.getCode())) stocksPrice = seucs.getPrice();
		}
	}
	
	/**
	 * 显示该股票是否被用户收藏
	 */
	private void showCollectIds() {
		// The stored key "app" means no personal key has been fetched yet. In that case the check
		// is sent through getLoginPkey and replayed under the CODENEWSCHECK tag.
		String key = Tools.getLoginPKey(AnnounceHotDetail.this);
		if (!key.equals("app")) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", key);
			requestParams.put("id", id);
			MyCollectIdsAsyncTask(Constant.NEWS_CHECK, requestParams, key);
		}else{
			String loginInfoString = Tools.getLoginInfoString(AnnounceHotDetail.this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", loginInfoString);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app", CODENEWSCHECK);
		}
	}
	
	/**
	 * 添加收藏的股票
	 */
	private void addCollect(String price) {
		// Saved before branching, so the deferred add replayed by getLoginPkey sends the same
		// price.
		UPDATE_PRICE = price;
		String key = Tools.getLoginPKey(AnnounceHotDetail.this);
		if (!key.equals("app")) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", key);
			requestParams.put("id", id);
			requestParams.put("price", price);
			requestParams.put("opt", "1");
			MyAddCollectAsyncTask(Constant.NEWS_COLLECT, requestParams, key);
		}else{
			String loginInfoString = Tools.getLoginInfoString(AnnounceHotDetail.this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", loginInfoString);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app", ADDNEWSCOLLECT);
		}
	}
	
	/**
	 * 删除收藏的股票
	 */
	private void deleteCollect() {
		String key = Tools.getLoginPKey(AnnounceHotDetail.this);
		if (!key.equals("app")) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", key);
			requestParams.put("id", id);
			// opt "-1" asks the same NEWS_COLLECT endpoint to remove the item; addCollect sends
			// "1" to add it.
			requestParams.put("opt", "-1");
			MyDeleteCollectAsyncTask(Constant.NEWS_COLLECT, requestParams, key);
		}else{
			String loginInfoString = Tools.getLoginInfoString(AnnounceHotDetail.this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", loginInfoString);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app", DELETENEWSCOLLECT);
		}
	}

	/**
	 * 显示用户是否收藏该股票
	 */
	private void MyCollectIdsAsyncTask(String Url, RequestParams requestParams, String key) {
		// The key goes into the request header before the request is sent; each request method
		// sets it first.
		Tools.setHeader(key);
		RequstClient.get(Url, requestParams, new LoadCacheResponseLoginouthandler(AnnounceHotDetail.this, new LoadDatahandler() {

			public void onStart() {
				super.onStart();
			}

			public void onSuccess(String result) {
				super.onSuccess(result);
				if (!"".equals(result)) {
					RespObj respObj;
					try {
						respObj = JsonTools.jsonStringToObject(result, RespObj.class);
						if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
							// The message must be a Boolean here; any other type makes the cast
							// throw, and the catch leaves the button unchanged.
							Boolean flag = (Boolean)respObj.getMessage();
							if(flag){
								tv_addcollect.setText(getResources().getString(R.string.cancel_buy_collect));
								isClickAdd = true;
								Drawable drawable = getResources().getDrawable(R.drawable.stock_icon_delete);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								tv_addcollect.setCompoundDrawables(drawable, null, null, null);
							}else{
								isClickAdd = false;
								if (isloginstatusRefresh) {
									loginstatusAddordeletecollect();
									isloginstatusRefresh = false;
								}else{
									tv_addcollect.setText(getResources().getString(R.string.buy_collect));
									Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_btn);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									tv_addcollect.setCompoundDrawables(drawable, null, null, null);
								}
							}
						}else if(respObj.getCode().equals("200") && respObj.getMessage() == null){
							tv_addcollect.setText(getResources().getString(R.string.buy_collect));
							isClickAdd = false;
							Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_btn);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							tv_addcollect.setCompoundDrawables(drawable, null, null, null);
						}
					} catch (Exception e) {
					}
				}
			}

			public void onFailure(String error, String content) {
				super.onFailure(error, content);
			}

			public void onFinish() {
				super.onFinish();
			}
		}));
	}
	
	/**
	 * 添加一只自选股
	 */
	private void MyAddCollectAsyncTask(String Url, RequestParams requestParams, String key) {
		Tools.setHeader(key);
		RequstClient.post(Url, requestParams, new LoadCacheResponseLoginouthandler(AnnounceHotDetail.this, new LoadDatahandler() {

			public void onStart() {
				super.onStart();
			}

			public void onSuccess(String result) {
				super.onSuccess(result);
				if (!"".equals(result)) {
					RespObj respObj;
					try {
						respObj = JsonTools.jsonStringToObject(result, RespObj.class);
						if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
							String json = JsonTools.objectToJsonString(respObj.getMessage());
							// The message is serialized back to JSON, so a Boolean true becomes
							// the text "true". A string "true" would serialize with quotes and
							// fail this check.
							if("true".equals(json)){
								myToast.showShort(getResources().getString(R.string.add_success));
								tv_addcollect.setText(getResources().getString(R.string.cancel_buy_collect));
								Drawable drawable = getResources().getDrawable(R.drawable.stock_icon_delete);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								tv_addcollect.setCompoundDrawables(drawable, null, null, null);
							}else{
								myToast.showShort(getResources().getString(R.string.add_fail));
								isClickAdd = false;
								tv_addcollect.setText(getResources().getString(R.string.buy_collect));
								Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_btn);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								tv_addcollect.setCompoundDrawables(drawable, null, null, null);
							}
						}else if(respObj.getCode().equals("200") && respObj.getMessage() == null){
							myToast.showShort(getResources().getString(R.string.add_fail));
							isClickAdd = false;
							tv_addcollect.setText(getResources().getString(R.string.buy_collect));
							Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_btn);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							tv_addcollect.setCompoundDrawables(drawable, null, null, null);
						}
					} catch (Exception e) {
					}
				}
			}

			public void onFailure(String error, String content) {
				super.onFailure(error, content);
				isClickAdd = false;
				myToast.showShort(getResources().getString(R.string.add_fail));
			}

			public void onFinish() {
				super.onFinish();
				layout_care_collect.setEnabled(true);
			}
		}));
	}
	
	/**
	 * 删除一只自选股
	 */
	private void MyDeleteCollectAsyncTask(String Url, RequestParams requestParams, String key) {
		Tools.setHeader(key);
		RequstClient.post(Url, requestParams, new LoadCacheResponseLoginouthandler(AnnounceHotDetail.this, new LoadDatahandler() {

			public void onStart() {
				super.onStart();
			}

			public void onSuccess(String result) {
				super.onSuccess(result);
				if (!"".equals(result)) {
					RespObj respObj;
					try {
						respObj = JsonTools.jsonStringToObject(result, RespObj.class);
						if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
							String json = JsonTools.objectToJsonString(respObj.getMessage());
							if("true".equals(json)){
								myToast.showShort(getResources().getString(R.string.delete_success));
								tv_addcollect.setText(getResources().getString(R.string.buy_collect));
								Drawable drawable = getResources().getDrawable(R.drawable.collect_icon_btn);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								tv_addcollect.setCompoundDrawables(drawable, null, null, null);
								// The cached list is filtered by this page's code and written
								// back. If no row exists, getCollectCache returns an empty list,
								// so the row delete below removes nothing.
								List<Collect> listcollect = getCollectCache();
								Collect collect = new Collect();
								if (listcollect.size() > 0) {
									// 用迭代器删除，避免遍历时修改列表
									Iterator<Collect> iterator = listcollect.iterator();
									while (iterator.hasNext()) {
										collect = iterator.next();
										if (collect.code.equals(code)) {
											iterator.remove();
										}
									}
									String jsonString = JsonTools.objectToJsonString(listcollect);
									updateCollectCache(jsonString);
								}else if(listcollect.size() == 0){
									dbHelper.getReadableDatabase().delete("buycache", "keycache = ?", new String[]{COLLECTBUYSTOCKSACTIVITY_CACHE+userid});
								}
								
							}else{
								myToast.showShort(getResources().getString(R.string.delete_fail));
								isClickAdd = true;
								tv_addcollect.setText(getResources().getString(R.string.cancel_buy_collect));
								Drawable drawable = getResources().getDrawable(R.drawable.stock_icon_delete);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								tv_addcollect.setCompoundDrawables(drawable, null, null, null);
							}
						}else if(respObj.getCode().equals("200") && respObj.getMessage() == null){
							myToast.showShort(getResources().getString(R.string.delete_fail));
							isClickAdd = true;
							tv_addcollect.setText(getResources().getString(R.string.cancel_buy_collect));
							Drawable drawable = getResources().getDrawable(R.drawable.stock_icon_delete);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							tv_addcollect.setCompoundDrawables(drawable, null, null, null);
						}
					} catch (Exception e) {
					}
				}
			}

			public void onFailure(String error, String content) {
				super.onFailure(error, content);
				isClickAdd = true;
				myToast.showShort(getResources().getString(R.string.delete_fail));
			}

			public void onFinish() {
				super.onFinish();
				layout_care_collect.setEnabled(true);
			}
		}));
	}
	
	/**
	 * Reads the cached collection JSON from the buycache row for this user and parses it into
	 * Collect objects. A missing row or any error gives an empty list, and the cursor is closed in
	 * every case.
	 */
	private List<Collect> getCollectCache() {
		Cursor cursor = null;
		List<Collect> listcollect = new ArrayList<Collect>();
		try {
			cursor = dbHelper.getReadableDatabase().rawQuery("select * from buycache where keycache = ?", new String[] { COLLECTBUYSTOCKSACTIVITY_CACHE + userid}); 
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String value = cursor.getString(cursor.getColumnIndex("valuecache"));
				listcollect = GsonParser.getJsonToList(value, Collect.class);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return listcollect;
	}
	
	/**
	 * Overwrites valuecache only when the user's row already exists; when it does not, nothing is
	 * written.
	 */
	private void updateCollectCache(String value) {
		Cursor cursorinfo = null;
		try {
			cursorinfo = dbHelper.getReadableDatabase().rawQuery("select * from buycache where keycache = ?", new String[] { COLLECTBUYSTOCKSACTIVITY_CACHE+userid });
			if (cursorinfo.getCount() > 0) {
				ContentValues cv = new ContentValues();
				cv.put("valuecache", value);
				dbHelper.getReadableDatabase().update("buycache", cv, "keycache = ?",new String[] { COLLECTBUYSTOCKSACTIVITY_CACHE+userid });
			}
		} catch (Exception e) {
		} finally {
			if (cursorinfo != null) {
				cursorinfo.close();
				cursorinfo = null;
			}
		}
	}
	
	/**
	 * 尚无Pkey时，先获取用户的Pkey
	 */
	private void getLoginPkey(String url, RequestParams p, String defaulKey, final String tag) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, p, new LoadCacheResponseLoginouthandler(AnnounceHotDetail.this, new LoadDatahandler() {

			public void onStart() {
				super.onStart();
			}

			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
					if(respObj != null && "200".equals(respObj.getCode()) && respObj.getMessage() != null){
						Tools.setLoginPKey(AnnounceHotDetail.this, respObj.getMessage().toString());
						if (respObj.getMessage().toString() != null) {
							if (tag.equals(CODENEWSCHECK)) {
								RequestParams requestParams = new RequestParams();
								requestParams.put("uid", respObj.getMessage().toString());
								requestParams.put("id", id);
								MyCollectIdsAsyncTask(Constant.NEWS_CHECK, requestParams, respObj.getMessage().toString());
							}
							if (tag.equals(ADDNEWSCOLLECT)) {
								RequestParams requestParams = new RequestParams();
								requestParams.put("uid", respObj.getMessage().toString());
								requestParams.put("id", id);
								requestParams.put("price", UPDATE_PRICE);
								requestParams.put("opt", "1");
								MyAddCollectAsyncTask(Constant.NEWS_COLLECT, requestParams, respObj.getMessage().toString());
							}
							if (tag.equals(DELETENEWSCOLLECT)) {
								RequestParams requestParams = new RequestParams();
								requestParams.put("uid", respObj.getMessage().toString());
								requestParams.put("id", id);
								requestParams.put("opt", "-1");
								MyDeleteCollectAsyncTask(Constant.NEWS_COLLECT, requestParams, respObj.getMessage().toString());
							}
						}
					}else{
						restoreCollectState(tag);
					}
				} catch (Exception e) {
					myToast.showShort(getResources().getString(R.string.datafail));
					restoreCollectState(tag);
				}
			}

			public void onFailure(String error, String content) {
				super.onFailure(error, content);
				restoreCollectState(tag);
			}

			public void onFinish() {
				super.onFinish();
			}
		}));
	}

	/**
	 * 未能发出添加或删除请求时，恢复收藏状态并重新启用按钮
	 */
	private void restoreCollectState(String tag) {
		if (tag.equals(ADDNEWSCOLLECT)) {
			isClickAdd = false;
		} else if (tag.equals(DELETENEWSCOLLECT)) {
			isClickAdd = true;
		} else {
			return;
		}
		layout_care_collect.setEnabled(true);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 根据上面发送过去的请求码来区分
		switch (requestCode) {
		// Request code 0 is the one used when the login dialog started LoginActivity. Only result
		// code 1 with a pending collect action re-runs the check, which then completes the add.
		case 0:
			// 根据下面发送过来的结果码来区分
			switch (resultCode) {
			case 1:
				if (isloginstatusRefresh) {
					showCollectIds();
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
