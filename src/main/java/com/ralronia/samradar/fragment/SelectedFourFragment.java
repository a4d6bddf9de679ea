/*
 * Shows a pull-to-refresh list of news items for one "opt" value, with two caches in front of the
 * network. onCreateView reads opt from the arguments, initView builds the cache key, the database
 * helper and the refresh listener, and showData either renders the in-memory SystemCache entry or
 * calls MyTodayNewsAsyncTask. That request's onStart first renders any row stored in the
 * informationfragmentcache table. On a "200" reply, onSuccess keeps the message JSON in
 * SystemCache and upserts it into that table. showTodayNews parses the JSON into NewsTop items and
 * installs a new ListTodayNewsAdapter, whose rows open NewsActivity when tapped.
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

public class SelectedFourFragment extends Fragment {
    private ListView actualListView;
    private PullToRefreshListView lv_today_information;

    private ProgressBar pb_todayInfo;
    /**
     * application
     */
    private MyApplication myApplication;
    private MyToast myToast;

    /**
     * 新闻缓存
     */
    private SystemCache systemCache;
    private String TodayNewsCache;
    private ListTodayNewsAdapter listTodayNewsAdapter;
    /**
     * showTodayNews replaces this list on every call, with null if Gson yields null; each adapter
     * keeps its own reference to the list it was built with.
     */
    private List<NewsTop> todayHotNewslist = new ArrayList<>();
    /**
     * Passed as the expiry argument of systemCache.put for each fresh response; its unit is
     * whatever SystemCache defines.
     */
    private final int CacheTime = 300;
    /**
     * Used as the prefix of the cache key, and compared in onResume with the fragment name that
     * MyApplication reports as selected.
     */
    private final String fragmentName = "SelectedFourFragment";
    /**
     * Created at most once per fragment instance in initView and closed in onDestroy.
     */
    MyDatabaseHelper dbHelper;

    static SelectedFourFragment newInstance(Bundle b) {
        SelectedFourFragment selectedFourFragment = new SelectedFourFragment();
        // The Bundle is set as this instance's arguments, so each instance reads its own Bundle,
        // including after restore.
        selectedFourFragment.setArguments(b);
        return selectedFourFragment;
    }

    /**
     * 是否暂停
     */
    private boolean isPause = false;
    private String opt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hotnewsfragment_layout, container, false);
        // newInstance must have run before the view is created; otherwise the arguments are null
        // and this line throws.
        opt = getArguments().getString("opt");
        initView(view);
        showData();
        return view;
    }

    private void initView(View view) {
        myApplication = ((MyApplication) getActivity().getApplication());
        // The key is "SelectedFourFragmentTodayNewsCache" plus opt. The same key is used for the
        // in-memory SystemCache entry and for the keycache column of informationfragmentcache.
        TodayNewsCache = fragmentName + "TodayNewsCache" + opt;
        myToast = new MyToast(getActivity());
        /**
         * 初始化系统缓存
         */
        systemCache = new SystemCache();
        // The null check lets a recreated view reuse the helper that this fragment instance
        // already opened.
        if (dbHelper == null) {
            dbHelper = new MyDatabaseHelper(getActivity(), "mystock.db3", 1);
        }

        pb_todayInfo = (ProgressBar) view.findViewById(R.id.pb_todayInfo);

        lv_today_information = (PullToRefreshListView) view.findViewById(R.id.lv_today_information);
        // Only the pull-down header triggers a refresh; there is no load-more footer.
        lv_today_information.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        actualListView = lv_today_information.getRefreshableView();
        //设置当边缘被拉动时，禁用 "过度拖动的效果"
        actualListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //显示刷新view
        Tools.showRefreshView(lv_today_information);
        lv_today_information.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A manual refresh skips the SystemCache check in showData and always goes to the
                // network with the same opt parameter.
                if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
                    Tools.showRefreshView(lv_today_information);
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("opt", opt);
                    MyTodayNewsAsyncTask("http://m.newsportal.example/portalmobile/news/navigate/industry", requestParams);
                }
            }
        });
    }

    private void showData() {
        //判断是否有缓存
        if (systemCache.containsKey(TodayNewsCache)) {
            String jsonstring = (String) systemCache.get(TodayNewsCache);
            showTodayNews(jsonstring);
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("opt", opt);
            MyTodayNewsAsyncTask("http://m.newsportal.example/portalmobile/news/navigate/industry", requestParams);
        }
    }

    /**
     * Sends a GET and handles the response through the wrapped LoadDatahandler. onStart shows
     * stored data, onSuccess refreshes both caches and the list, onFailure only shows a toast, and
     * onFinish hides the progress bar and ends the refresh animation.
     */
    private void MyTodayNewsAsyncTask(String url, RequestParams requestParams) {
        RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(getActivity(), new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
                /**
                 * 首先找缓存
                 */
                Cursor c = null;
                try {
                    final String SELECT_SQL = "select * from informationfragmentcache where keycache = ?";
                    c = dbHelper.getReadableDatabase().rawQuery(SELECT_SQL, new String[]{TodayNewsCache});
                    // If a stored row exists, the list is filled from disk at once and the spinner
                    // stays hidden; otherwise the spinner shows until onFinish.
                    if (c.getCount() != 0) {
                        pb_todayInfo.setVisibility(View.GONE);
                    } else {
                        pb_todayInfo.setVisibility(View.VISIBLE);
                    }
                    // Each matching row is rendered in turn, so if the key had several rows, the
                    // last one's adapter would remain.
                    while (c.moveToNext()) {
                        String valuename = c.getString(c.getColumnIndex("valuecache"));
                        showTodayNews(valuename);
                    }
                } catch (Exception e) {

                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // An empty body shows the datafail toast; anything else is parsed as a RespObj
                // envelope.
                if (!"".equals(data)) {
                    try {
                        RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
                        // The code is compared as the string "200"; other codes leave the current
                        // list and caches untouched. A null code throws into the catch below and
                        // shows the toast.
                        if (respObj.getCode().equals("200")) {
                            if (respObj.getMessage() != null) {
                                // The message is serialized back to a JSON string, so one form
                                // serves the memory cache, the database row and showTodayNews,
                                // which parses it as a list of NewsTop.
                                String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
                                systemCache.put(TodayNewsCache, jsonString, CacheTime);
                                showTodayNews(jsonString);
                                /**
                                 * 先查询出来是否有缓存，如果有数据更新，如果没有数据就添加
                                 */
                                Cursor cursorinfo = null;
                                // Update-or-insert keyed on TodayNewsCache: an existing row gets
                                // its valuecache replaced, otherwise a new row is inserted. The
                                // insert names no columns, so it relies on the table order being
                                // an id (NULL, so SQLite assigns it), then key, then value.
                                try {
                                    final String SELECT_SQL = "select * from informationfragmentcache where keycache = ?";
                                    cursorinfo = dbHelper.getReadableDatabase().rawQuery(SELECT_SQL, new String[]{TodayNewsCache});
                                    if (cursorinfo.getCount() > 0) {
                                        ContentValues cv = new ContentValues();
                                        cv.put("valuecache", jsonString);
                                        dbHelper.getReadableDatabase().update("informationfragmentcache", cv, "keycache = ?", new String[]{TodayNewsCache});
                                    } else {
                                        dbHelper.getReadableDatabase().execSQL(
                                                "INSERT INTO informationfragmentcache VALUES (NULL, ?, ?)"
                                                , new String[]{TodayNewsCache, jsonString});
                                    }
                                } catch (Exception e) {

                                } finally {
                                    if (cursorinfo != null) {
                                        cursorinfo.close();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The callback can arrive after the fragment is detached, when
                        // getActivity() is null, so the toast is only shown while attached.
                        if (getActivity() != null) {
                            myToast.showShort(getActivity().getResources().getString(R.string.datafail));
                        }
                    }
                } else {
                    if (getActivity() != null) {
                        myToast.showShort(getActivity().getResources().getString(R.string.datafail));
                    }
                }
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                if (getActivity() != null) {
                    myToast.showShort(getActivity().getResources().getString(R.string.datafail));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after either outcome of a request that reached this handler, resetting both
                // the initial spinner and the pull-to-refresh header.
                pb_todayInfo.setVisibility(View.GONE);
                lv_today_information.onRefreshComplete();
            }
        }));
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type List<NewsTop> for Gson at runtime. A
     * new adapter is set on every call instead of updating the old one. A null parse result leaves
     * the current adapter in place, and malformed JSON throws to the caller.
     */
    private void showTodayNews(String jsonString) {
        Gson gson = new Gson();
        todayHotNewslist = gson.fromJson(jsonString, new TypeToken<List<NewsTop>>() {
        }.getType());
        if (todayHotNewslist != null) {
            listTodayNewsAdapter = new ListTodayNewsAdapter(todayHotNewslist);
            actualListView.setAdapter(listTodayNewsAdapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // myToast is only set in initView, so the check covers a pause before the view was built;
        // cancelling keeps a pending toast from showing over another screen.
        if (myToast != null) {
            myToast.cancel();
        }
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        //未暂停且当前选中该fragment时才刷新数据
        if (!isPause && myApplication.getInformationFragmentSelected() != null && myApplication.getInformationFragmentSelected().equals(fragmentName)) {
            showData();
        }
        isPause = !isPause;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dbHelper is null if no view was ever created, so there is nothing to close.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Binds the NewsTop list it was given. Item ids are just positions, so they do not stay stable
     * across reloads.
     */
    class ListTodayNewsAdapter extends BaseAdapter {
        private List<NewsTop> listdata;
        /**
         * convertview == null initialize the View
         */
        private LayoutInflater mInflater;

        public ListTodayNewsAdapter(List<NewsTop> listdata) {
            mInflater = getActivity().getLayoutInflater();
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
            ViewHolder holder;
            // A new row view is inflated only when none is recycled; its child views are cached in
            // a ViewHolder stored as the tag, so later binds skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_today_information, null);
                holder = new ViewHolder();
                holder.item_texttitle = (TextView) convertView.findViewById(R.id.item_texttitle);
                holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
                holder.item_stock = (TextView) convertView.findViewById(R.id.item_stock);
                holder.item_newsinstitution = (TextView) convertView.findViewById(R.id.item_newsinstitution);
                holder.layout_todaynews = (LinearLayout) convertView.findViewById(R.id.layout_todaynews);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // If binding a row fails, a datafail toast is shown and the partly filled view is
            // still returned.
            try {
                final NewsTop hotNews = (NewsTop) getItem(position);
                holder.item_texttitle.setText(hotNews.getTitle());
                String cname = hotNews.getCname();
                // Null company and source fields are set to "" so that a recycled row does not
                // keep the previous item's text.
                if (cname != null) {
                    holder.item_stock.setText(cname);
                } else {
                    holder.item_stock.setText("");
                }
                String auth = hotNews.getAuth();
                if (auth != null) {
                    holder.item_newsinstitution.setText(auth);
                } else {
                    holder.item_newsinstitution.setText("");
                }
                // The listener is replaced on every bind and captures this position's item, so a
                // recycled row opens the news id it currently shows.
                holder.layout_todaynews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intentNews = new Intent(getActivity(), NewsActivity.class);
                        intentNews.putExtra("id", hotNews.getId());
                        intentNews.putExtra("typ", "301");
                        startActivity(intentNews);
                    }
                });
                long dt = hotNews.getDt();
                // dt is formatted by the same function as TimeUtils.curTimeMillis(), so both are
                // in the same unit. When both map to the same date string, only the time-of-day
                // form is shown; otherwise the full form is used.
                if (TimeUtils.convert2Stringdate(dt).equals(TimeUtils.convert2Stringdate(TimeUtils.curTimeMillis()))) {
                    holder.item_time.setText(TimeUtils.convert2Stringtimehour(dt));
                } else {
                    holder.item_time.setText(TimeUtils.convert2String(dt));
                }
            } catch (Exception e) {
                if (getActivity() != null) {
                    myToast.showShort(getActivity().getResources().getString(R.string.datafail));
                }
            }
            return convertView;
        }
    }

    /**
     * The private fields are read and written directly by the adapter, which Java allows because
     * both are nested in the same top-level class.
     */
    public static class ViewHolder {
        private TextView item_texttitle;
        private TextView item_time;
        private TextView item_stock, item_newsinstitution;
        private LinearLayout layout_todaynews;
    }
}
