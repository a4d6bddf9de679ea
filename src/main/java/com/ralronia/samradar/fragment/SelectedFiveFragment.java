/*
 * Shows a pull-to-refresh list of news items requested with one "opt" value, using an in-memory
 * SystemCache and an SQLite table as two cache layers. onCreateView reads opt, initView builds the
 * shared cache key, views, database helper and refresh listener, and showData then either renders
 * the memory copy or starts a request. The request handler first renders any stored database row,
 * then on a "200" reply caches the JSON in memory, renders it and writes it back to the table.
 * showTodayNews parses the JSON into NewsTop items for the inner adapter, which binds each row and
 * opens NewsActivity on tap.
 */
package com.ralronia.samradar.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.NewsActivity;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.NewsTop;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SelectedFiveFragment extends Fragment {
    // 存放列表数据
    private List<NewsTop> todayHotNewslist = new ArrayList<NewsTop>();
    // 列表适配器
    private ListTodayNewsAdapter listTodayNewsAdapter;
    // 刷新列表
    private PullToRefreshListView lv_today_information;
    // 实际的ListView
    private ListView actualListView;
    // 缓存
    private SystemCache systemCache;
    /**
     * Key shared by the memory cache and the keycache column of the database table; set in
     * initView, so it is null until then.
     */
    private String TodayNewsCache;
    private MyToast myToast;
    private String opt;
    // 等待进度条
    private ProgressBar pb_todayInfo;
    private MyApplication myApplication;
    /**
     * Passed as the expiry argument of systemCache.put, so a memory hit in showData lasts only
     * that long before the network is asked again.
     */
    private final int CacheTime = 300;
    /**
     * Compared in onResume with the name the application reports as selected, so only the visible
     * tab reloads.
     */
    private final String fragmentName = "SelectedFiveFragment";
    /**
     * 页面重新启动的标识
     */
    private boolean isPause = false;

    /**
     * The given Bundle becomes the arguments, and it must hold "opt", since both the request
     * parameter and the cache key are built from it.
     */
    static SelectedFiveFragment newInstance(Bundle savedInstanceState) {
        SelectedFiveFragment selectedFiveFragment = new SelectedFiveFragment();
        selectedFiveFragment.setArguments(savedInstanceState);
        return selectedFiveFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.hotnewsfragment_layout, container, false);
        // Each instance reads opt from the arguments its newInstance call set. A null Bundle fails
        // here.
        opt = getArguments().getString("opt");
        // initView must run first: showData reads systemCache and TodayNewsCache, which initView
        // sets.
        initView(view);
        showData();
        return view;
    }

    // 初始化数据
    private void initView(View view) {
        myApplication = (MyApplication) getActivity().getApplication();
        // The key includes opt, so each opt value has its own memory and database cache entry.
        TodayNewsCache = "SelectedFiveFragment" + "TodayNewsCache" + opt;
        myToast = new MyToast(getActivity());
        //缓存
        systemCache = new SystemCache();
        // Reused if already set; the same database file backs every instance that opens it.
        if (dbHelper == null)
            dbHelper = new MyDatabaseHelper(getActivity(), "mystock.db3", 1);

        pb_todayInfo = (ProgressBar) view.findViewById(R.id.pb_todayInfo);
        lv_today_information = (PullToRefreshListView) view.findViewById(R.id.lv_today_information);
        // Only the top pull is enabled, so refreshes always come through the header branch below.
        lv_today_information.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        actualListView = lv_today_information.getRefreshableView();
        actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        Tools.showRefreshView(lv_today_information);
        lv_today_information.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A manual refresh skips the memory cache and always goes to the network.
                if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
                    Tools.showRefreshView(lv_today_information);
                    RequestParams params = new RequestParams(); // 参数
                    params.put("opt", opt);
                    MyTodayNewsAsyncTask("http://m.newsportal.example/portalmobile/news/navigate/industry", params);
                }
            }
        });
    }

    // 显示数据
    private void showData() {
        // A memory hit renders at once with no request; a miss fetches, and the fetch still shows
        // the database copy first.
        if (systemCache.containsKey(TodayNewsCache)) {
            String jsonstring = (String) systemCache.get(TodayNewsCache);
            showTodayNews(jsonstring);
        } else {
            RequestParams params = new RequestParams(); // 参数
            params.put("opt", opt);
            MyTodayNewsAsyncTask("http://m.newsportal.example/portalmobile/news/navigate/industry", params);
        }
    }

    /**
     * Created lazily in initView and closed in onDestroy.
     */
    MyDatabaseHelper dbHelper;

    // 异步加载数据
    private void MyTodayNewsAsyncTask(String URL, RequestParams params) {
        RequstClient.get(URL, params, new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
            //开始
            @Override
            public void onStart() {
                super.onStart();
                // 有本地缓存时先显示缓存,否则显示进度条
                Cursor c = null;
                try {
                    // Reads the stored copy before the network answers, so the list is filled and
                    // the progress bar hidden when a row exists. Each matching row is rendered in
                    // turn, so with duplicate keys the last row wins; any error is ignored and the
                    // cursor is closed in finally.
                    c = dbHelper.getReadableDatabase().rawQuery("select * from informationfragmentcache where keycache = ?", new String[]{TodayNewsCache});
                    if (c.getCount() != 0) {
                        pb_todayInfo.setVisibility(View.GONE);
                    } else {
                        pb_todayInfo.setVisibility(View.VISIBLE);
                    }
                    while (c.moveToNext()) {
                        String string = c.getString(c.getColumnIndex("valuecache"));
                        showTodayNews(string);
                    }
                } catch (Exception e) {
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }

            // 成功返回数据时
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // An empty body shows the failure toast; a code other than "200" or a null message
                // does nothing, leaving the cached list on screen.
                if (!"".equals(content)) {
                    try {
                        RespObj entity = JsonTools.jsonStringToObject(content, RespObj.class);
                        if (entity.getCode().equals("200")) {
                            if (entity.getMessage() != null) {
                                String jsonString = JsonTools.objectToJsonString(entity.getMessage());
                                // Stored in memory before rendering, so a later showData within
                                // the expiry uses this copy without a request.
                                systemCache.put(TodayNewsCache, jsonString,
                                        CacheTime);
                                showTodayNews(jsonString);

                                // 写入本地数据库缓存
                                Cursor cursorinfo = null;
                                try {
                                    // Acts as an upsert: an existing row for the key has only
                                    // valuecache replaced, otherwise a new row is inserted with
                                    // NULL first, then key, then value. Database errors are
                                    // swallowed so the list already shown stays.
                                    cursorinfo = dbHelper.getReadableDatabase().rawQuery("select * from informationfragmentcache where keycache = ?", new String[]{TodayNewsCache});
                                    if(cursorinfo.getCount() > 0){
                                        ContentValues cv = new ContentValues();
                                        cv.put("valuecache",jsonString);
                                        dbHelper.getReadableDatabase().update("informationfragmentcache", cv, "keycache = ?", new String[]{TodayNewsCache});
                                    }else{
                                        dbHelper.getReadableDatabase().execSQL("INSERT INTO informationfragmentcache VALUES (NULL, ?, ?)",new String[]{TodayNewsCache,jsonString});
                                    }
                                }catch (Exception e){}
                                finally {
                                    if (cursorinfo != null) {
                                        cursorinfo.close();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse or render failures land here; getActivity is checked because the
                        // reply can arrive after the fragment is detached.
                        if (getActivity() != null)
                            myToast.showShort(getActivity().getResources().getString(R.string.datafail));
                    }
                } else {
                    if (getActivity() != null)
                        myToast.showShort(getActivity().getResources().getString(R.string.datafail));
                }
            }

            // 返回数据失败时
            @Override
            public void onFailure(String content, String responseString) {
                super.onFailure(content, responseString);
                if (getActivity() != null)
                    myToast.showShort(getActivity().getResources().getString(R.string.datafail));
            }

            // 完成后调用
            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the progress bar and ends the refresh animation started in initView or
                // onRefresh, whether the request succeeded or not.
                pb_todayInfo.setVisibility(View.GONE);
                lv_today_information.onRefreshComplete();
            }
        }));
    }

    // 加载今日要闻数据
    private void showTodayNews(String jsonString) {
        // Replaces the list field and builds a new adapter each time rather than notifying the old
        // one. A null parse result keeps the previous adapter; a parse exception goes to the
        // caller, which in onStart and onSuccess is caught.
        Gson gson = new Gson();
        todayHotNewslist = gson.fromJson(jsonString,new TypeToken<List<NewsTop>>() {
        }.getType());
        if (todayHotNewslist != null) {
            listTodayNewsAdapter = new ListTodayNewsAdapter(todayHotNewslist);
            actualListView.setAdapter(listTodayNewsAdapter);
        }
    }

    /**
     * Cancels any toast still showing so it does not linger over another screen.
     */
    public void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
        isPause = true;
    }

    public void onResume() {
        super.onResume();
        if (!isPause) {
            if (myApplication.getInformationFragmentSelected() != null && myApplication.getInformationFragmentSelected().equals(fragmentName)) {
                showData();
            }
        }
        isPause = !isPause;
    }

    public void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    // 今日要闻adapter
    class ListTodayNewsAdapter extends BaseAdapter {
        private List<NewsTop> listdata;
        /**
         * Taken from the activity when the adapter is built, so the adapter has to be created
         * while the fragment is attached.
         */
        private LayoutInflater mInflater = getActivity()
                .getLayoutInflater();

        public ListTodayNewsAdapter(List<NewsTop> listdata) {
            this.listdata = listdata;
        }

        @Override
        public int getCount() {
            return listdata.size();
        }

        @Override
        public Object getItem(int position) {
            return listdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses a recycled row and its holder; only new rows are inflated and looked up.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_today_information, null);
                viewHolder = new ViewHolder();
                viewHolder.item_texttitle = (TextView) convertView.findViewById(R.id.item_texttitle);
                viewHolder.item_time = (TextView) convertView.findViewById(R.id.item_time);
                viewHolder.item_stock = (TextView) convertView.findViewById(R.id.item_stock);
                viewHolder.item_newsinstitution = (TextView) convertView.findViewById(R.id.item_newsinstitution);
                viewHolder.layout_todaynews = (LinearLayout) convertView.findViewById(R.id.layout_todaynews);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                final NewsTop hotNews = (NewsTop) getItem(position);
                viewHolder.item_texttitle.setText(hotNews.getTitle()); // 标题
                String cname = hotNews.getCname();
                // Null fields are cleared to empty text so a recycled row never shows a previous
                // item's stock or agency.
                if (cname != null) {
                    viewHolder.item_stock.setText(cname); // 股票
                } else {
                    viewHolder.item_stock.setText(""); // 股票
                }
                String auth = hotNews.getAuth();
                if (auth != null) {
                    viewHolder.item_newsinstitution.setText(auth); // 新闻机构
                } else {
                    viewHolder.item_newsinstitution.setText(""); // 新闻机构
                }
                // 点击进入新闻详情查看
                viewHolder.layout_todaynews
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The listener captures this row's item, so taps open the news id
                                // bound at this position with type "301".
                                Intent intentNews = new Intent(getActivity(),
                                        NewsActivity.class);
                                intentNews.putExtra("id", hotNews.getId());
                                intentNews.putExtra("typ", "301");
                                startActivity(intentNews);
                            }
                        });
                
                long dt = hotNews.getDt(); // 时间显示:判断是否今天
                // Compares the calendar-date strings of dt and now: an item from earlier today
                // shows through convert2Stringtimehour, one from yesterday through convert2String.
                if (TimeUtils.convert2Stringdate(dt).equals(TimeUtils.convert2Stringdate(TimeUtils.curTimeMillis()))) {
                    viewHolder.item_time.setText(TimeUtils.convert2Stringtimehour(dt)); // 时间
                } else {
                    viewHolder.item_time.setText(TimeUtils.convert2String(dt)); // 时间
                }
            } catch (Exception e) {
                // A binding error shows the toast and still returns the row, possibly partly
                // filled.
                if (getActivity() != null)
                    myToast.showShort(getActivity().getResources().getString(R.string.datafail));
            }
            return convertView;
        }
    }

    /**
     * Holds the five view lookups for a row; stored as the row's tag so getView finds them again
     * without searching.
     */
    public static class ViewHolder {
        private TextView item_texttitle;
        private TextView item_stock;
        private TextView item_time;
        private TextView item_newsinstitution;
        private LinearLayout layout_todaynews;
    }
}
