/*
 * Shows two stock discussion-heat rankings, one hourly and one weekly. Each ranking sits in its
 * own pull-to-refresh list inside a frame, and the two tab images switch between the frames. Rows
 * come page by page from one ranking URL: "cat" picks the list ("1" hourly, "2" weekly) and
 * "skip"/"limit" pick the page. loadHotRankingData serves first loads and pull-down refreshes, and
 * loadUpHotRankingData serves pull-up paging; both append into the activity's two LinkedLists,
 * which the adapters hold by reference and draw with a shared row layout and ViewHolder.
 * SELECTED_TYPE is shared state: tab clicks and pull-down handlers set it, and each request copies
 * it when it is sent. First pages are also put in a SystemCache under one key per list, which
 * onCreate and the tab clicks check before going to the network.
 */
package com.ralronia.samradar.activity.ranklist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.javaBean.ranking.HotRankingModel;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 类描述：热议排行榜列表
 */
public class HotRankingListActivity extends Activity implements View.OnClickListener {
    /**
     * Both wrappers are set to Mode.BOTH in initView, so pulling down reloads from the first page
     * and pulling up asks for the next one.
     */
    private PullToRefreshListView lv_hourhotranking;
    private PullToRefreshListView lv_weekhotranking;
    /**
     * Created once in initView; each receives its backing LinkedList by reference through
     * setHotDatas.
     */
    private ListNewsAdapter houradapter;
    private ListWeekNewsAdapter weekAdapter;
    /**
     * onClick swaps these two images between their selected and unselected drawables to mark the
     * active tab.
     */
    private ImageView tv_type_hour,tv_type_week;
    /**
     * Also decides which list a response is written to. The onSuccess callbacks below use the value
     * it had when the request was sent; the other callbacks read it when the response arrives.
     */
    private int SELECTED_TYPE = 0;// 0-小时榜，1-周榜
    /**
     * Backing rows for the hourly list, appended one page at a time with addLast. The hourly
     * adapter reads this same object, so clearing or appending here changes what it shows after
     * the next notifyDataSetChanged.
     */
    private LinkedList<HotRankingModel> listHotDatas = new LinkedList<HotRankingModel>();
    /**
     * Weekly counterpart of listHotDatas, filled only by the cat=2 paths.
     */
    private LinkedList<HotRankingModel> listWeekHotDatas = new LinkedList<HotRankingModel>();
    private Handler handler;
    private MyToast myToast;
    /**
     * The inner ListViews returned by getRefreshableView; they carry the adapters and get
     * setSelection(0) when a tab is refilled from the cache.
     */
    private ListView actualListView,weekactualListView;
    /**
     * Passed as the third argument of every cache.put, next to the list being stored.
     */
    private int cacheTime = 300;//缓存超时时间
    private SystemCache cache;//缓存
    /**
     * One cache key per list. Only loadHotRankingData writes them, and every shown call to it asks
     * for skip=0, so each entry holds a single first page, not the whole scrolled list.
     */
    private final String HOT_RANKING_HOURCAHCE = "hotRankingListActivity_hotrankinghour";
    private final String HOT_RANKING_WEEKCACHE = "hotRankingListActivity_hotrankingweek";
    /**
     * One-shot flags for the centre progress bars: the first loadHotRankingData start for a tab
     * shows its bar and clears the flag, and later starts hide the bar instead.
     */
    private boolean isfristClickHour = true;
    private boolean isFirstClickWeek = true;
    /***
     * 记住下次该获取那个条数数据
     */
    private int hourStart = 0;
    /**
     * Weekly paging offset, kept the same way as hourStart.
     */
    private int weekStart = 0;
    /**
     * Sent as "limit" and also used as the step both offsets grow by after each non-empty page,
     * e.g. 0 → 20 → 40.
     */
    private int limit = 20;
    /**
     * Centre progress bars, one per tab; each loadHotRankingData finish hides the one for the tab
     * selected at that moment.
     */
    private ProgressBar pb_hotrankhour, pb_hotrankweek;
    /**
     * Frames holding each tab's list; onClick keeps exactly one of them VISIBLE.
     */
    private FrameLayout rank_hour,rank_week;
    /**
     * Public statics, so they keep their values across instances within the process; init resets
     * all four on each onCreate. The CONTINUELOAD pair goes true on pull-down and false when a
     * pull-up page comes back empty. The FIRST pair lets the first successful first-page load
     * re-attach the adapter, and any pull on that tab clears it.
     */
    public static boolean ISCONTINUELOAD = true;
    public static boolean ISFIRST = true;
    public static boolean ISWEEKCONTINUELOAD = true;
    public static boolean ISWEEKFIRST = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_ranking_layout);
        handler = new Handler();
        // Both lists start empty before the cache check or a request can fill them.
        listHotDatas.clear();
        listWeekHotDatas.clear();
        cache = new SystemCache();
        // init must run first so the offsets start at 0; the cache branch below adds limit to
        // hourStart, and a leftover offset would skew the next pull-up.
        init();
        // initView must come before the cache check, because the cached branch calls
        // houradapter.setHotDatas and the adapter is only created in initView.
        initView();
        // Only the hourly tab loads at start; the weekly list stays empty until its tab is
        // clicked. A cached non-empty page is copied in and hourStart becomes 0 + 20 = 20, so the
        // first pull-up asks for skip=20. A cached but empty list sends no request and leaves the
        // screen empty.
        if (cache.containsKey(HOT_RANKING_HOURCAHCE)){
            LinkedList<HotRankingModel> cacheList = (LinkedList<HotRankingModel>) cache.get(HOT_RANKING_HOURCAHCE);
            if (cacheList != null && cacheList.size()>0){
                listHotDatas.clear();
                for (HotRankingModel hotInfo : cacheList)
                    listHotDatas.addLast(hotInfo);
                houradapter.setHotDatas(listHotDatas);
                hourStart =hourStart+limit;
            }
        }else{ // 先去缓存数据，无缓存去网上拉取
            // No cache entry: fetch the first hourly page (cat=1, skip=0, limit=20). SELECTED_TYPE
            // is still 0 from init, so the response is written to the hourly list.
            RequestParams params = new RequestParams();
            params.put("cat", "1");
            params.put("skip", hourStart + "");
            params.put("limit", limit + "");
            loadHotRankingData(Constant.NEWS_HOT_STOCK_RANK, params);
        }
        // Reports the app start to the push SDK each time this screen is created.
        PushAgent.getInstance(this).onAppStart();
    }
    // 初始什数据
    private void init() {
        // Resets the paging offsets, the tab selection and every flag, including the statics that
        // would otherwise carry over from an earlier instance.
        hourStart = 0;
        weekStart = 0;
        SELECTED_TYPE = 0;
        isfristClickHour = true;
        isFirstClickWeek = true;
        ISCONTINUELOAD = true;
        ISFIRST = true;
        ISWEEKCONTINUELOAD = true;
        ISWEEKFIRST = true;
    }
    
    // 初始化控件
    private void initView() {
        // The toast helper is created here and cancelled in onPause.
        myToast = new MyToast(this);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        lv_hourhotranking = (PullToRefreshListView) findViewById(R.id.lv_hourhotranking);
        lv_weekhotranking = (PullToRefreshListView) findViewById(R.id.lv_weekhotranking);
        houradapter = new ListNewsAdapter(this);
        weekAdapter = new ListWeekNewsAdapter(this);
        tv_type_hour = (ImageView) findViewById(R.id.tv_type_hour);
        tv_type_week = (ImageView) findViewById(R.id.tv_type_week);
        tv_type_hour.setOnClickListener(this);
        tv_type_week.setOnClickListener(this);
        
        pb_hotrankhour = (ProgressBar) findViewById(R.id.pb_hotrankhour);
        pb_hotrankweek = (ProgressBar) findViewById(R.id.pb_hotrankweek);
        rank_hour = (FrameLayout) findViewById(R.id.rank_hour);
        rank_week = (FrameLayout) findViewById(R.id.rank_week);
        /**----------------------------小时榜 start----------------------------**/
        lv_hourhotranking.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = lv_hourhotranking.getRefreshableView();
        // Dividers and the overscroll glow are turned off on the inner ListView, which takes the
        // adapter directly.
        actualListView.setDivider(null);
        actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);//取消滑动列表到最底部时的阴影
        actualListView.setAdapter(houradapter);
        lv_hourhotranking.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down sets SELECTED_TYPE to 0 and hourStart to 0 before the request. The
                // request then records type 0, and its success handler sees offset 0 and clears
                // listHotDatas before adding the fresh first page. Continued loading is also
                // re-enabled here.
                if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {// 下拉刷新
                    ISCONTINUELOAD = true;
                    Tools.showRefreshView( lv_hourhotranking);	// 刷新头上下箭头动画
                    ISFIRST = false;
                    SELECTED_TYPE = 0;
                    hourStart = 0;
                    RequestParams params = new RequestParams();
                    params.put("cat", "1");
                    params.put("skip", hourStart + "");
                    params.put("limit", limit + "");
                    loadHotRankingData(Constant.NEWS_HOT_STOCK_RANK, params);
                } else {
                    // Pull-up asks for the next page at the current offset without clearing
                    // anything, e.g. skip=40 after two full pages.
                    Tools.showRefreshView( lv_hourhotranking);	// 刷新尾上下箭头动画
                    ISFIRST = false;
                    RequestParams params = new RequestParams();
                    params.put("cat", "1");
                    params.put("skip",hourStart + "");
                    params.put("limit", limit + "");
                    // Unlike pull-down this does not set SELECTED_TYPE, so the response goes to
                    // whichever tab it names when the request is sent.
                    loadUpHotRankingData(Constant.NEWS_HOT_STOCK_RANK, params);
                }
            }
        });
        /**----------------------------小时榜 end----------------------------**/
        /**----------------------------获取一周热议榜 start----------------------------**/
        lv_weekhotranking.setMode(PullToRefreshBase.Mode.BOTH);
        // The weekly list is set up the same way as the hourly one, with its own adapter and
        // listener.
        weekactualListView = lv_weekhotranking.getRefreshableView();
        weekactualListView.setDivider(null);
        weekactualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);//取消滑动列表到最底部时的阴影
        weekactualListView.setAdapter(weekAdapter);
        lv_weekhotranking.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Mirrors the hourly pull-down with cat=2, SELECTED_TYPE=1 and weekStart reset to
                // 0.
                if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {// 下拉刷新
                    ISWEEKCONTINUELOAD = true;
                    Tools.showRefreshView( lv_weekhotranking);	// 刷新头上下箭头动画
                    ISWEEKFIRST = false;
                    SELECTED_TYPE = 1;
                    weekStart = 0;
                    RequestParams params = new RequestParams();
                    params.put("cat", "2");
                    params.put("skip", weekStart + "");
                    params.put("limit", limit + "");
                    loadHotRankingData(Constant.NEWS_HOT_STOCK_RANK, params);
                } else {
                    // Weekly pull-up asks for cat=2 at the current weekStart.
                    Tools.showRefreshView( lv_weekhotranking);	// 刷新尾上下箭头动画
                    ISWEEKFIRST = false;
                    RequestParams params = new RequestParams();
                    params.put("cat", "2");
                    params.put("skip",weekStart + "");
                    params.put("limit", limit + "");
                    // SELECTED_TYPE is not set here; the response goes to whichever tab it names
                    // when the request is sent.
                    loadUpHotRankingData(Constant.NEWS_HOT_STOCK_RANK, params);
                }
            }
        });
        /**----------------------------获取一周热议榜 end----------------------------**/
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session resume, paired with the pause call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any toast still on screen is cancelled before the analytics pause call.
        myToast.cancel();
        MobclickAgent.onPause(this);
    }
    
    /**
     * 热议榜数据
     */
    private void loadHotRankingData(String url, RequestParams params) {
        // This copy picks the target list, cache key and offset in onSuccess, so a tab click while
        // the request is in flight does not redirect the rows.
        final int requestType = SELECTED_TYPE;
        RequstClient.get(url, params,new LoadCacheResponseLoginouthandler(HotRankingListActivity.this, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Only the first start for a tab shows the centre bar. For example, the first
                // hourly load shows pb_hotrankhour, while a later hourly pull-down hides it and
                // leaves the pull animation as the only indicator.
                if (SELECTED_TYPE == 0) {
                    if (isfristClickHour) {
                        pb_hotrankhour.setVisibility(View.VISIBLE);
                        isfristClickHour = false;
                    } else {
                        pb_hotrankhour.setVisibility(View.GONE);
                    }
                }else if (SELECTED_TYPE == 1) {
                	if (isFirstClickWeek) {
                		pb_hotrankweek.setVisibility(View.VISIBLE);
                		isFirstClickWeek = false;
                	} else {
                		pb_hotrankweek.setVisibility(View.GONE);
                	}
                }
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    // An empty body ends handling with no toast and no change to lists or offsets.
                    if ("".equals(data)) {
                        return;
                    }
                    // Anything thrown from here on, such as a malformed body or a missing code,
                    // lands in the catch below and shows the generic failure text.
                    RespObj outputInfo = JsonTools.jsonStringToObject(data, RespObj.class);
                    // Only code "200" with a non-null message is used; any other code is dropped
                    // without a toast.
                    if (outputInfo.getCode().equals("200") && outputInfo.getMessage() != null) {
                        // The message is turned back into JSON and parsed with a Gson TypeToken,
                        // which keeps the LinkedList<HotRankingModel> element type that a plain
                        // class literal would lose.
                        String feedStr = JsonTools.objectToJsonString(outputInfo.getMessage());
                        Gson gson = new Gson();
                        LinkedList<HotRankingModel> list = gson.fromJson(feedStr,
                                new TypeToken<LinkedList<HotRankingModel>>() {
                                }.getType());
                        // An empty page changes nothing on this path: no cache write, no offset
                        // change and no toast, unlike the load-more path.
                        if (list != null && list.size() > 0) {
                            if (requestType == 0){
                                // The cache entry is replaced with just this page. Offset 0 means
                                // a first page, so old rows are cleared. Trace: pull-down with
                                // hourStart 0 and 20 rows → list cleared, 20 rows added, hourStart
                                // 20.
                                cache.put(HOT_RANKING_HOURCAHCE, list, cacheTime);
                                if (hourStart == 0) {
                                    listHotDatas.clear();
                                }
                                for (HotRankingModel hotInfo : list)
                                    listHotDatas.addLast(hotInfo);
                                houradapter.setHotDatas(listHotDatas);
                                // The adapter is re-attached only on the first successful hourly
                                // load of this instance; a pull clears ISFIRST beforehand, so
                                // refreshes only notify.
                                if (ISFIRST){
                                    actualListView.setAdapter(houradapter);
                                    ISFIRST = false;
                                }
                                // The offset moves by limit, not by the rows received, so a 7-row
                                // page still moves 20 → 40.
                                hourStart = hourStart + limit;
                            }else if (requestType == 1){
                                // Weekly branch, the same as the hourly one but with the weekly
                                // cache key, list, adapter and offset.
                                cache.put(HOT_RANKING_WEEKCACHE, list, cacheTime);
                                if (weekStart == 0) {
                                    listWeekHotDatas.clear();
                                }
                                for (HotRankingModel hotInfo : list)
                                    listWeekHotDatas.addLast(hotInfo);
                                weekAdapter.setHotDatas(listWeekHotDatas);
                                if (ISWEEKFIRST){
                                    weekactualListView.setAdapter(weekAdapter);
                                    ISWEEKFIRST = false;
                                }
                                weekStart = weekStart + limit;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse or store errors show the same data-failure text as a network failure.
                    myToast.showShort(getResources().getString(R.string.datafail));
                }
            }

            @Override
            public void onFailure(String error, String content) {
                super.onFailure(error, content);
                myToast.showShort(getResources().getString(R.string.datafail));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the centre bar and ends the pull animation for one tab; the two branches
                // cover both values SELECTED_TYPE takes in this class.
                if (SELECTED_TYPE == 0){
                    pb_hotrankhour.setVisibility(View.GONE);
                    lv_hourhotranking.onRefreshComplete();
                }else if (SELECTED_TYPE == 1){
                    pb_hotrankweek.setVisibility(View.GONE);
                    lv_weekhotranking.onRefreshComplete();
                }
            }

        }));

    }

    /**
     * 热议榜加载更多数据
     */
    private void loadUpHotRankingData(String url, RequestParams params) {
        // Copied at send time for the same reason as in loadHotRankingData.
        final int requestType = SELECTED_TYPE;
        RequstClient.get(url, params,new LoadCacheResponseLoginouthandler(HotRankingListActivity.this, new LoadDatahandler() {
            @Override
            public void onStart() {
                // No progress bar on this path; the pull footer's animation is the only indicator.
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    if ("".equals(data)) {
                        return;
                    }
                    RespObj outputInfo = JsonTools.jsonStringToObject(data, RespObj.class);
                    // Same envelope check as the first-page loader; pages fetched here are never
                    // cached.
                    if (outputInfo.getCode().equals("200") && outputInfo.getMessage() != null) {
                        String feedStr = JsonTools.objectToJsonString(outputInfo.getMessage());
                        Gson gson = new Gson();
                        LinkedList<HotRankingModel> list = gson.fromJson(feedStr,
                                new TypeToken<LinkedList<HotRankingModel>>() {
                                }.getType());
                        if (list != null && list.size() > 0) {
                            if (requestType == 0){
                                // Offset 0 here means nothing was loaded yet, e.g. a pull-up on an
                                // empty list, so the list is cleared before the rows are added.
                                if (hourStart == 0) {
                                    listHotDatas.clear();
                                }
                                for (HotRankingModel hotInfo : list)
                                    listHotDatas.addLast(hotInfo);
                                houradapter.setHotDatas(listHotDatas);
                            }else if (requestType == 1){
                                if (weekStart == 0) {
                                    listWeekHotDatas.clear();
                                }
                                for (HotRankingModel weekInfo : list)
                                    listWeekHotDatas.addLast(weekInfo);
                                weekAdapter.setHotDatas(listWeekHotDatas);
                            }
                            // Offsets grow only for a non-empty page, by limit, e.g. skip=20 with
                            // 20 rows gives 40.
                            if (requestType == 0) {
                                hourStart = hourStart + limit;
                            }else if (requestType == 1){
                                weekStart = weekStart + limit;
                            }
                            
                        } else {
                            // An empty page marks that tab's list as finished and shows the
                            // last-data toast. The offset stays the same, so another pull-up asks
                            // for the same skip again.
                            if (requestType == 0) {
                                ISCONTINUELOAD = false;
                            }else if (requestType == 1){
                                ISWEEKCONTINUELOAD = false;
                            }
                            myToast.showShort("已经是最后一条数据");
                        }
                    }
                } catch (Exception e) {
                    myToast.showShort(getResources().getString(R.string.datafail));
                }
            }

            @Override
            public void onFailure(String error, String content) {
                super.onFailure(error, content);
                myToast.showShort(getResources().getString(R.string.datafail));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only ends the pull animation of the tab selected now; there is no centre bar on
                // this path.
                if (SELECTED_TYPE == 0){
                    lv_hourhotranking.onRefreshComplete();
                }else if (SELECTED_TYPE == 1){
                    lv_weekhotranking.onRefreshComplete();
                }
            }

        }));

    }

    // 点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_back:
            // The back text closes this screen.
            finish();

            break;
        case R.id.tv_type_hour:
            // The tab state and frame visibility are switched before the rows are reloaded.
            SELECTED_TYPE = 0;
            tv_type_hour.setImageDrawable(getResources().getDrawable(R.drawable.top_24h_tab_selected));
            tv_type_week.setImageDrawable(getResources().getDrawable(R.drawable.top_aweek_tab_unselected));
            rank_hour.setVisibility(View.VISIBLE);
            rank_week.setVisibility(View.GONE);
            // With a cached non-empty page, the list is replaced by that page, scrolled to the
            // top, and hourStart is set to its size. For example, 20 cached rows make the next
            // pull-up ask for skip=20, and rows paged in earlier are no longer shown.
            if (cache.containsKey(HOT_RANKING_HOURCAHCE)){
                LinkedList<HotRankingModel> caChelist = (LinkedList<HotRankingModel>) cache.get(HOT_RANKING_HOURCAHCE);
                if (caChelist != null && caChelist.size()>0){
                    listHotDatas.clear();
                    for (HotRankingModel hotInfo : caChelist)
                        listHotDatas.addLast(hotInfo);
                    houradapter.setHotDatas(listHotDatas);
                    actualListView.setSelection(0);
                    hourStart = listHotDatas.size();
                }
            }else {
                // No cache entry: reset the offset and fetch the first page. SELECTED_TYPE is
                // already 0, so the rows land in the hourly list.
                hourStart = 0;
                RequestParams params = new RequestParams();
                params.put("cat", "1");
                params.put("skip", hourStart+"");
                params.put("limit", limit);
                loadHotRankingData(Constant.NEWS_HOT_STOCK_RANK, params);
            }
            
            break;
        case R.id.tv_type_week:
            // Weekly tab, the mirror of the hourly case with cat=2.
            SELECTED_TYPE = 1;
            tv_type_week.setImageDrawable(getResources().getDrawable(R.drawable.top_aweek_tab_selected));
            tv_type_hour.setImageDrawable(getResources().getDrawable(R.drawable.top_24h_tab_unselected));
            rank_week.setVisibility(View.VISIBLE);
            rank_hour.setVisibility(View.GONE);
            // With a cached weekly page, the list is refilled from it and weekStart is set to its
            // size, as on the hourly tab.
            if (cache.containsKey(HOT_RANKING_WEEKCACHE)){
                LinkedList<HotRankingModel> weekcache = (LinkedList<HotRankingModel>) cache.get(HOT_RANKING_WEEKCACHE);
                if (weekcache != null && weekcache.size()>0){
                    listWeekHotDatas.clear();
                    for (HotRankingModel hotWeekInfo : weekcache)
                        listWeekHotDatas.addLast(hotWeekInfo);
                    weekAdapter.setHotDatas(listWeekHotDatas);
                    weekactualListView.setSelection(0);
                    weekStart = listWeekHotDatas.size();
                }
            }else {
                weekStart = 0;
                RequestParams param = new RequestParams();
                param.put("cat", "2");
                param.put("skip", weekStart+ "");
                param.put("limit", limit);
                loadHotRankingData(Constant.NEWS_HOT_STOCK_RANK, param);
            }
            
            break;

        default:
            break;
        }
    }

    // 热议列表适配器
    class ListNewsAdapter extends BaseAdapter {
        /**
         * The context supplies the colours and starts the detail screen on row click.
         */
        private Context mContext;
        /**
         * Stays empty until setHotDatas runs, so getCount is 0 and the list draws no rows.
         */
        private List<HotRankingModel> hotDatas = new ArrayList<HotRankingModel>();
        /**
         * The inner, non-static class uses the enclosing activity's inflater, resources and
         * startActivity.
         */
        private LayoutInflater mInflater = getLayoutInflater();

        public ListNewsAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Keeps the caller's list object itself. Because the activity passes listHotDatas, rows it
         * appends later show up after the next notify.
         */
        public void setHotDatas(List<HotRankingModel> hotDatas) {
            this.hotDatas = hotDatas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return hotDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return hotDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // ViewHolder pattern: a row's views are looked up once when it is inflated and kept in
            // its tag; recycled rows reuse them.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_hot_ranking_hourlist, null);
                holder = new ViewHolder();
                holder.tv_hotranking_sort = (TextView) convertView.findViewById(R.id.tv_hotranking_sort);
                holder.tv_stocksname = (TextView) convertView.findViewById(R.id.tv_stocksname);
                holder.tv_stockscode = (TextView) convertView.findViewById(R.id.tv_stockscode);
                holder.tv_hotranking = (TextView) convertView.findViewById(R.id.tv_hotranking);
                holder.tv_stockratio = (TextView) convertView.findViewById(R.id.tv_stockratio);
                holder.hot_ranking_item = (RelativeLayout) convertView.findViewById(R.id.hot_ranking_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                final HotRankingModel info = (HotRankingModel) getItem(position);
                // Heat is shown only when present. Trend picks the right-side arrow: 1 shows up,
                // -1 shows down, and any other value clears it. Bounds are set first because
                // setCompoundDrawables draws nothing without them.
                if (info.getHeat() != null){
                    Integer hot = info.getHeat();
                    if (info.getTrend() != null){
                        Integer up = info.getTrend();
                        if (up == 1){
                            Drawable mDrawable1 = getResources().getDrawable(R.drawable.hot_icon_up);
                            mDrawable1.setBounds(0, 0, mDrawable1.getMinimumWidth(), mDrawable1.getMinimumHeight());
                            holder.tv_hotranking.setCompoundDrawables(null, null, mDrawable1, null);//左,上,右,底
                        }else if(up == -1) {
                            Drawable mDrawable2 = getResources().getDrawable(R.drawable.hot_icon_down);
                            mDrawable2.setBounds(0, 0, mDrawable2.getMinimumWidth(), mDrawable2.getMinimumHeight());
                            holder.tv_hotranking.setCompoundDrawables(null, null, mDrawable2, null);//左,上,右,底
                        }else{
                            holder.tv_hotranking.setCompoundDrawables(null, null, null, null);//左,上,右,底
                        }
                    }
                    holder.tv_hotranking.setText(hot+"");
                }
                
                // The first three positions colour the rank and heat with their own colours, and
                // every later row shares one colour.
                if (position == 0){
                    holder.tv_hotranking_sort.setTextColor(mContext.getResources().getColor(R.color.fa3949));
                    holder.tv_hotranking.setTextColor(mContext.getResources().getColor(R.color.fa3949));
                }else if (position == 1){
                    holder.tv_hotranking_sort.setTextColor(mContext.getResources().getColor(R.color.ff6e4b));
                    holder.tv_hotranking.setTextColor(mContext.getResources().getColor(R.color.ff6e4b));
                }else if (position == 2){
                    holder.tv_hotranking_sort.setTextColor(mContext.getResources().getColor(R.color.ffa943));
                    holder.tv_hotranking.setTextColor(mContext.getResources().getColor(R.color.ffa943));
                }else {
                	holder.tv_hotranking_sort.setTextColor(mContext.getResources().getColor(R.color.afafaf));
                	holder.tv_hotranking.setTextColor(mContext.getResources().getColor(R.color.afafaf));
                }
                // The rank shown is position+1, so the order comes from the server's row order.
                holder.tv_hotranking_sort.setText(position+1+"");
                if (info.getTick() != null){
                    String tick = info.getTick();
                    holder.tv_stockscode.setText(tick);
                }
                if (info.getName() != null){
                    String szh = info.getName().getSzh();
                    holder.tv_stocksname.setText(szh);
                }
                // The ratio is coloured by its sign; zero shows a fixed "0.00%" instead of going
                // through formatNum.
                if (info.getRatio() != null){
                    Double ratio = info.getRatio();
                    if (ratio > 0){
                        holder.tv_stockratio.setTextColor(mContext.getResources().getColor(R.color.f24957));
                        holder.tv_stockratio.setText(Tools.formatNum(ratio) + "%");
                    }else if (ratio < 0){
                        holder.tv_stockratio.setTextColor(mContext.getResources().getColor(R.color.dbf60));
                        holder.tv_stockratio.setText(Tools.formatNum(ratio) + "%");
                    }else{
                        holder.tv_stockratio.setTextColor(mContext.getResources().getColor(R.color.aa));
                        holder.tv_stockratio.setText("0.00%");
                    }
                }
                
                // The listener is rebuilt on each bind so the row it captures matches this
                // position. It opens the detail screen with a StockBean of code, name, an empty
                // third field and the ratio as text.
                holder.hot_ranking_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StockBean myStockBean = new StockBean(info.getCode(), info.getName().getSzh(),"",info.getRatio()+"");
                        Intent i = new Intent(mContext, IndustyDetailActivity.class);
                        i.putExtra("industry_sort", "1");//1个股，2行业
                        i.putExtra("flag", true);//true 为hot_ranking页面跳转 false 否则由行业详情跳转过来的
                        i.putExtra("industry", myStockBean);
                        startActivity(i);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }
    
    // 热议列表适配器
    class ListWeekNewsAdapter extends BaseAdapter {
        /**
         * Fed listWeekHotDatas through setHotDatas; it uses the same row layout, ViewHolder and
         * binding rules as ListNewsAdapter.
         */
        private Context mContext;
        private List<HotRankingModel> hotWeekDatas = new ArrayList<HotRankingModel>();
        private LayoutInflater mInflater = getLayoutInflater();

        public ListWeekNewsAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Keeps a reference to the weekly backing list and redraws.
         */
        public void setHotDatas(List<HotRankingModel> hotDatas) {
            this.hotWeekDatas = hotDatas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return hotWeekDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return hotWeekDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                // Week rows inflate the same item layout as the hourly ones.
                convertView = mInflater.inflate(R.layout.item_hot_ranking_hourlist, null);
                holder = new ViewHolder();
                holder.tv_hotranking_sort = (TextView) convertView.findViewById(R.id.tv_hotranking_sort);
                holder.tv_stocksname = (TextView) convertView.findViewById(R.id.tv_stocksname);
                holder.tv_stockscode = (TextView) convertView.findViewById(R.id.tv_stockscode);
                holder.tv_hotranking = (TextView) convertView.findViewById(R.id.tv_hotranking);
                holder.tv_stockratio = (TextView) convertView.findViewById(R.id.tv_stockratio);
                holder.hot_ranking_item = (RelativeLayout) convertView.findViewById(R.id.hot_ranking_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                final HotRankingModel info = (HotRankingModel) getItem(position);
                // Same heat and trend-arrow rules as the hourly adapter.
                if (info.getHeat() != null){
                    Integer hot = info.getHeat();
                    if (info.getTrend() != null){
                        Integer up = info.getTrend();
                        if (up == 1){
                            Drawable mDrawable1 = getResources().getDrawable(R.drawable.hot_icon_up);
                            mDrawable1.setBounds(0, 0, mDrawable1.getMinimumWidth(), mDrawable1.getMinimumHeight());
                            holder.tv_hotranking.setCompoundDrawables(null, null, mDrawable1, null);//左,上,右,底
                        }else if(up == -1) {
                            Drawable mDrawable2 = getResources().getDrawable(R.drawable.hot_icon_down);
                            mDrawable2.setBounds(0, 0, mDrawable2.getMinimumWidth(), mDrawable2.getMinimumHeight());
                            holder.tv_hotranking.setCompoundDrawables(null, null, mDrawable2, null);//左,上,右,底
                        }else{
                            holder.tv_hotranking.setCompoundDrawables(null, null, null, null);//左,上,右,底
                        }
                    }
                    holder.tv_hotranking.setText(hot+"");
                }
                
                // Top-three colouring as in the hourly adapter, here counted within the weekly
                // list.
                if (position == 0){
                    holder.tv_hotranking_sort.setTextColor(mContext.getResources().getColor(R.color.fa3949));
                    holder.tv_hotranking.setTextColor(mContext.getResources().getColor(R.color.fa3949));
                }else if (position == 1){
                    holder.tv_hotranking_sort.setTextColor(mContext.getResources().getColor(R.color.ff6e4b));
                    holder.tv_hotranking.setTextColor(mContext.getResources().getColor(R.color.ff6e4b));
                }else if (position == 2){
                    holder.tv_hotranking_sort.setTextColor(mContext.getResources().getColor(R.color.ffa943));
                    holder.tv_hotranking.setTextColor(mContext.getResources().getColor(R.color.ffa943));
                }else {
                	holder.tv_hotranking_sort.setTextColor(mContext.getResources().getColor(R.color.afafaf));
                	holder.tv_hotranking.setTextColor(mContext.getResources().getColor(R.color.afafaf));
                }
                holder.tv_hotranking_sort.setText(position+1+"");
                if (info.getTick() != null){
                    String tick = info.getTick();
                    holder.tv_stockscode.setText(tick);
                }
                if (info.getName() != null){
                    String szh = info.getName().getSzh();
                    holder.tv_stocksname.setText(szh);
                }
                // Same sign-based ratio colouring; zero shows "0.00%".
                if (info.getRatio() != null){
                    Double ratio = info.getRatio();
                    if (ratio > 0){
                        holder.tv_stockratio.setTextColor(mContext.getResources().getColor(R.color.f24957));
                        holder.tv_stockratio.setText(Tools.formatNum(ratio) + "%");
                    }else if (ratio < 0){
                        holder.tv_stockratio.setTextColor(mContext.getResources().getColor(R.color.dbf60));
                        holder.tv_stockratio.setText(Tools.formatNum(ratio) + "%");
                    }else{
                        holder.tv_stockratio.setTextColor(mContext.getResources().getColor(R.color.aa));
                        holder.tv_stockratio.setText("0.00%");
                    }
                }
                
                // Week rows open the same detail screen with the same extras as hourly rows.
                holder.hot_ranking_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StockBean myStockBean = new StockBean(info.getCode(), info.getName().getSzh(),"",info.getRatio()+"");
                        Intent i = new Intent(mContext, IndustyDetailActivity.class);
                        i.putExtra("industry_sort", "1");//1个股，2行业
                        i.putExtra("flag", true);//true 为hot_ranking页面跳转 false 否则由行业详情跳转过来的
                        i.putExtra("industry", myStockBean);
                        startActivity(i);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }
    
    /**
     * Holds one row's views; both adapters store it in the row tag and read it back for recycled
     * rows.
     */
    public static class ViewHolder {
        TextView tv_hotranking_sort;//热点排名
        TextView tv_stocksname;//股票名称
        TextView tv_stockscode;//股票代码
        TextView tv_hotranking;//热议指数
        TextView tv_stockratio;//股票涨跌幅度
        RelativeLayout hot_ranking_item;
    }
}
