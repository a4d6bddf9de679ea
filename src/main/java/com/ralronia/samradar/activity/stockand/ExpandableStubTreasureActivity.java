/*
 * Shows two stock-strategy lists in a pinned-header expandable list: a ten-stock group and a
 * finished group, both loaded from a remote service. Every load needs a per-user key kept in
 * preferences. When the stored key is the placeholder "app", getLoginPkey or getNoLoginPkey first
 * fetches and saves a real key, then chains into one of the two list loaders; loadFinishedAfterKey
 * decides which one. The ten-stock loader rebuilds both group headers and slot 0 of childList, the
 * finished loader rebuilds the last slot, and the adapter holds those same list objects rather
 * than copies. The static isrefresh flag is set just before leaving for the login, portfolio or
 * trade-dialog screens, and onResume uses it to reload once on return.
 */
package com.ralronia.samradar.activity.stockand;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.LoginActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.MockstockList;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.RecentlyStocksBean;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.javaBean.followstock.GroupModel;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.CustomDialog;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.ralronia.samradar.widgets.PinnedHeaderExpandableListView;
import com.ralronia.samradar.widgets.StickyLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself is the list's child-click, group-click and pinned-header listener and the
 * sticky layout's touch arbiter, so all of these callbacks read the activity's fields directly.
 */
public class ExpandableStubTreasureActivity extends Activity implements View.OnClickListener,ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener,StickyLayout.OnGiveUpTouchEventListener{
    private PinnedHeaderExpandableListView expandableListView; // 列表
    private MyExpandableListAdapter adapter;
    private MyToast myToast;
    private Context context;
    List<MockstockList> mockstockLists = new ArrayList<MockstockList>();
    private String userid;
    private boolean isFirst = true;
    private boolean isopenfinished = false;
    private boolean isopen = true;
    /**
     * Set by showUserisLogin. It decides which preference key store is read and sent as uid, and
     * whether the portfolio button and the per-row trade action are offered or replaced by a login
     * prompt.
     */
    private boolean isloginuser;
    /**
     * Written only by onWindowFocusChanged and read then cleared by the two key fetchers. True
     * means that once a fresh key arrives, the finished list is requested with st=1 instead of the
     * ten-stock list.
     */
    private boolean loadFinishedAfterKey = false;
    private ImageView follow_icon_open_finished;
    private ImageView follow_icon_open;
    private List<GroupModel> groupList = new ArrayList<GroupModel>();
    private FrameLayout strategy_content;
    private FrameLayout strategy_contentend;
    private RelativeLayout rel_title_layout;
    /**
     * Per-group child rows, handed to the adapter by reference. Once both loads have arrived,
     * index 0 holds tenchildList and the last index holds finishedchildList. Either loader may
     * answer first, so each restores its own slot by identity checks rather than by a fixed
     * position.
     */
    private List<List<Map<String,MockstockList>>> childList = new ArrayList<List<Map<String,MockstockList>>>();
    /**
     * Rows of group 0. Each row is a one-entry map keyed "2", matching the ten-stock header's typ,
     * so getChildView can find the item through the group's typ.
     */
    private List<Map<String,MockstockList>> tenchildList = new ArrayList<Map<String,MockstockList>>();
    /**
     * Rows of group 1. Each row is a one-entry map keyed "1", matching the finished header's typ
     * set in loadStubTreasureDatas.
     */
    private List<Map<String,MockstockList>> finishedchildList = new ArrayList<Map<String,MockstockList>>();
    private MyApplication myApplicationData;
    /**
     * Static, so every instance shares one flag. It is set right after starting another screen
     * from here and consumed by onResume, giving exactly one reload when the user comes back.
     */
    public static boolean isrefresh = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_expandable_stub_treasure);
        context = this;
        myApplicationData = (MyApplication)getApplication();
        // The static flag and the shared lists are reset because a previous instance may have left
        // them populated or set.
        isrefresh = false;
        isFirst = true;
        mockstockLists.clear();
        groupList.clear();
        childList.clear();
        // Must run before loaddatas, because isloginuser decides which stored key is read and
        // which key endpoint is called.
        showUserisLogin();//判断用户是否登录
        initView();
        // The requests are asynchronous, so the list is still empty while the following listeners
        // are attached; rows appear later, when a callback calls notifyDataSetChanged.
        loaddatas();
        expandableListView.expandGroup(0);
        expandableListView.setOnHeaderUpdateListener(this);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Loads the ten-stock list with st=2 straight away when a real key is stored for the current
     * login state. Otherwise it first requests a key and leaves the list load to that request's
     * callback. This method does not touch loadFinishedAfterKey.
     */
    private void loaddatas(){
        if(isloginuser){
            // The placeholder "app" marks that no key has been saved yet for a logged-in user.
            String loginFKeyId = Tools.getLoginPKey(this);
            if(!loginFKeyId.equals("app")){
                RequestParams requestParams = new RequestParams();
                requestParams.put("uid", loginFKeyId);
                requestParams.put("st", 2);
                loadStubTreasureDatas(Constant.MOCKSTOCK_LIST_USERSERVICE, requestParams, loginFKeyId);
            }else{
                // Without a key, the stored login info string is sent as uid to ACCOUNT_PKEY, and
                // that response carries the key.
                String loginInfoStr = Tools.getLoginInfoString(this);
                RequestParams params = new RequestParams();
                params.put("uid", loginInfoStr);
                getLoginPkey(Constant.ACCOUNT_PKEY, params, "app");
            }
        }else{
            // Guests have their own stored key, separate from the login key, with the same "app"
            // placeholder.
            String disloginFKeyId = Tools.getDisLoginPKey(this);
            if(!disloginFKeyId.equals("app")){
                RequestParams requestParams = new RequestParams();
                requestParams.put("uid", disloginFKeyId);
                requestParams.put("st", 2);
                loadStubTreasureDatas(Constant.MOCKSTOCK_LIST_USERSERVICE, requestParams, disloginFKeyId);
            }else{
                // Guests request a key from ACCESS_RECORD with no request parameters.
                getNoLoginPkey(Constant.ACCESS_RECORD, "app");
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only set when this screen started login, the portfolio or the trade dialog, so ordinary
        // resumes do no network work. Login state is read again first because the user may have
        // just logged in.
        if(isrefresh){
            showUserisLogin();
            loaddatas();
            // Cleared after the reload starts, so the next plain resume does not fetch again.
            isrefresh = false;
        }
        MobclickAgent.onResume(this);
    }
    /**
     * 用户登录后重新获取startkey和appkey
     * @param url
     * @param requestParams
     */
    private void getLoginPkey(String url,RequestParams requestParams,String defaulKey){
        // Both callers pass "app", so the request goes out under the placeholder header, since no
        // real key exists yet.
        Tools.setHeader(defaulKey);
        // The flag is copied into a final local and cleared before the request goes out. This
        // response follows the caller's choice, while any later key request starts again from
        // false.
        final boolean loadFinished = loadFinishedAfterKey;
        loadFinishedAfterKey = false;
        RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();

            }
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // Parse errors show the same toast as the list loads.
                try{
                    RespObj respObj = JsonTools.jsonStringToObject(data,
                            RespObj.class);
                    if(respObj != null){
                        // A non-200 code or a null message ends the chain with no list load, and
                        // this method adds no toast of its own for those cases or for onFailure.
                        if(respObj.getCode().equals("200")){
                            if(respObj.getMessage() != null){
                                // The key is saved before the list load, so later calls from
                                // loaddatas or onWindowFocusChanged send it directly instead of
                                // fetching a key again.
                                Tools.setLoginPKey(context, respObj.getMessage().toString());
                                RequestParams requestParams = new RequestParams();
                                requestParams.put("uid", respObj.getMessage().toString());
                                // A lookup started on focus loads the finished list with st=1;
                                // otherwise the ten-stock list is loaded, and that request
                                // carries uid but no st.
                                if(loadFinished){
                                    requestParams.put("st", 1);
                                    loadStubTreasureFinishedDatas(Constant.MOCKSTOCK_LIST_USERSERVICE, requestParams, respObj.getMessage().toString());
                                }else{
                                    loadStubTreasureDatas(Constant.MOCKSTOCK_LIST_USERSERVICE, requestParams, respObj.getMessage().toString());
                                }
                            }
                        }
                    }
                }catch (Exception ex){
                    myToast.showShort(getResources()
                            .getString(
                                    R.string.datafail));
                }
            }
            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
            }
            @Override
            public void onFinish() {
                super.onFinish();

            }
        }));
    }

    /**
     * 未登录用户获取startkey和appkey
     * @param url
     */
    private void getNoLoginPkey(String url,String defaulKey){
        // Same chain as getLoginPkey, but for guests: the request carries no parameters, and the
        // returned key goes to the guest store.
        Tools.setHeader(defaulKey);
        // Captured and cleared before the request for the same reason as in getLoginPkey, so an
        // earlier focus-triggered lookup cannot leak into a later one.
        final boolean loadFinished = loadFinishedAfterKey;
        loadFinishedAfterKey = false;
        RequstClient.get(url, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();

            }
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try{
                    RespObj respObj = JsonTools.jsonStringToObject(data,
                            RespObj.class);
                    if(respObj != null){
                        if(respObj.getCode().equals("200")){
                            if(respObj.getMessage() != null){
                                // Stored as the guest key, so later guest loads skip
                                // ACCESS_RECORD.
                                Tools.setDisLoginPKey(context, respObj.getMessage().toString());
                                RequestParams requestParams = new RequestParams();
                                requestParams.put("uid", respObj.getMessage().toString());
                                // Uses the flag value captured before the request, not the field,
                                // which may already have been reset or set again by then.
                                if(loadFinished){
                                    requestParams.put("st", 1);
                                    loadStubTreasureFinishedDatas(Constant.MOCKSTOCK_LIST_USERSERVICE, requestParams, respObj.getMessage().toString());
                                }else{
                                    loadStubTreasureDatas(Constant.MOCKSTOCK_LIST_USERSERVICE, requestParams, respObj.getMessage().toString());
                                }
                            }
                        }
                    }
                }catch (Exception ex){
                    myToast.showShort(getResources()
                            .getString(
                                    R.string.datafail));
                }
            }
            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        }));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any toast still showing, so it does not stay over the next screen.
        if(myToast != null){
            myToast.cancel();
        }
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化页面元素
     */
    private void initView() {
        // Creates the toast helper and the adapter that every network callback uses, so this must
        // run before loaddatas. The adapter starts with empty lists, so it reports zero groups
        // until the first ten-stock load hands it groupList and childList.
        myToast = new MyToast(this);
        expandableListView = (PinnedHeaderExpandableListView)findViewById(R.id.expandablelist);
        adapter = new MyExpandableListAdapter(this);
        // 设置数据adapter
        expandableListView.setAdapter(adapter);
        rel_title_layout = (RelativeLayout) findViewById(R.id.rel_title_layout);
        TextView tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        TextView tv_stubright = (TextView)findViewById(R.id.tv_stubright);
        tv_stubright.setOnClickListener(this);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            if(isloginuser){
                String loginFKeyId = Tools.getLoginPKey(this);
                if(!loginFKeyId.equals("app")){
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("uid", loginFKeyId);
                    requestParams.put("st", 1);
                    loadStubTreasureFinishedDatas(Constant.MOCKSTOCK_LIST_USERSERVICE, requestParams, loginFKeyId);
                }else{
                    String loginInfoStr = Tools.getLoginInfoString(this);
                    RequestParams params = new RequestParams();
                    params.put("uid", loginInfoStr);
                    // Tells the key callback to load the finished list with st=1 rather than the
                    // ten-stock list.
                    loadFinishedAfterKey = true;
                    getLoginPkey(Constant.ACCOUNT_PKEY, params, "app");
                }
            }else{
                String disloginFKeyId = Tools.getDisLoginPKey(this);
                if(!disloginFKeyId.equals("app")){
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("uid", disloginFKeyId);
                    requestParams.put("st", 1);
                    loadStubTreasureFinishedDatas(Constant.MOCKSTOCK_LIST_USERSERVICE, requestParams, disloginFKeyId);
                }else{
                    // Same redirection for guests, who fetch their key from ACCESS_RECORD.
                    loadFinishedAfterKey = true;
                    getNoLoginPkey(Constant.ACCESS_RECORD, "app");
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button simply finishes; the title button is handled below.
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_stubright:
                // Only logged-in users reach their own portfolio screen. Guests get a login
                // prompt, whose login button also sets isrefresh so this list reloads with the new
                // key after login.
                if(isloginuser){
                    Intent intent = new Intent(this,MyStockAnd.class);
                    startActivity(intent);
                    isrefresh = true;
                }else{
                    iphoneDialogBuilder idb=
                            new iphoneDialogBuilder(this);
                    idb.setTitle("登录提示");
                    idb.setMessage("该功能仅对登录用户开放!");
                    idb.setPositiveButton("登录",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    Intent intent = new Intent(ExpandableStubTreasureActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                    isrefresh = true;
                                }
                            });
                    idb.setNegativeButton("返回",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {

                                }
                            });
                    idb.show();
                }
                break;
        }
    }

    /**
     * 加载10策略最新信号推荐数据
     */
    private void loadStubTreasureDatas(String url,RequestParams params,String defaulKey) {
        // Fetches the ten-stock list and rebuilds both group headers plus row slot 0. The generic
        // message field is turned back into JSON and parsed with Gson as List<MockstockList>, so
        // each element becomes a typed item.
        Tools.setHeader(defaulKey);
        RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();

            }
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // An empty body, or any exception while parsing or building (including a null
                // RespObj or a null code), shows the datafail toast. A non-200 code, a null
                // message or a null parsed list changes nothing.
                if (!"".equals(data)) {
                    try {
                        RespObj respObj = JsonTools.jsonStringToObject(data,
                                RespObj.class);
                        // 获取数据成功
                        if (respObj.getCode().equals("200")) {
                            if (respObj.getMessage() != null) {
                                String message = JsonTools
                                        .objectToJsonString(respObj.getMessage());
                                Gson gson = new Gson();
                                List<MockstockList> lists = gson
                                        .fromJson(
                                                message,
                                                new TypeToken<List<MockstockList>>() {
                                                }.getType());
                                if (lists != null) {
                                    // groupList is cleared because both headers are recreated on
                                    // every load. tenchildList is cleared in place because
                                    // childList and the adapter may still hold this very object.
                                    mockstockLists.clear();
                                    groupList.clear();
										tenchildList.clear();
                                    // Compared by identity. If slot 0 holds the old ten-stock list
                                    // it is dropped before being re-inserted; if the finished list
                                    // arrived first and sits at slot 0, it is kept. For example
                                    // [finished] becomes [ten, finished], and [ten, finished]
                                    // stays [ten, finished].
                                    if(!childList.isEmpty() && childList.get(0) == tenchildList){
                                        childList.remove(0);
                                    }
                                    GroupModel tenModel = new GroupModel();
                                    // typ "2" must match the map key of this group's rows, since
                                    // getChildView looks rows up by the group's typ.
                                    tenModel.setTyp("2");
                                    tenModel.setTitle(getResources().getDrawable(R.drawable.follow_image_title10));
                                    tenModel.setArrow(getResources().getDrawable(R.drawable.follow_icon_close));
                                    tenModel.setHelp(getResources().getDrawable(R.drawable.follow_icon_help));
                                    // The ten-stock header carries no finished badge; passing null
                                    // to setImageDrawable in getGroupView clears that image.
                                    tenModel.setFinishedtag(null);
                                    groupList.add(tenModel);
                                    GroupModel finishedModel = new GroupModel();
                                    // The finished header gets typ "1" and a completed badge. Its
                                    // rows come only from the finished loader, and until they
                                    // arrive getChildrenCount reports 0 for this group.
                                    finishedModel.setTyp("1");
                                    finishedModel.setTitle(getResources().getDrawable(R.drawable.follow_image_title40_grey));
                                    finishedModel.setArrow(getResources().getDrawable(R.drawable.follow_icon_open));
                                    finishedModel.setHelp(getResources().getDrawable(R.drawable.follow_icon_help_grey));
                                    finishedModel.setFinishedtag(getResources().getDrawable(R.drawable.follow_image_compelete));
                                    groupList.add(finishedModel);
                                    for (MockstockList info : lists) {
                                        Map<String,MockstockList> child =new HashMap<String,MockstockList>();
                                        child.put("2",info);
                                        tenchildList.add(child);
                                    }
                                    // Inserted at index 0 rather than appended, so it stays ahead
                                    // of a finished list that may already be present.
                                    childList.add(0, tenchildList);
                                    // The adapter receives the activity's own list objects, so
                                    // later in-place edits by either loader are visible to it
                                    // after notifyDataSetChanged.
                                    adapter.setGroupLists(groupList);
                                    adapter.setChilds(childList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        myToast.showShort(getResources()
                                .getString(
                                        R.string.datafail));
                    }
                } else {
                    myToast.showShort(getResources()
                            .getString(
                                    R.string.datafail));
                }
            }
            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                // A transport failure shows the same datafail toast as a bad body.
                myToast.showShort(getResources()
                        .getString(
                                R.string.datafail));
            }
            @Override
            public void onFinish() {
                super.onFinish();

            }
        }));
    }
    /**
     * 加载已完成策略推荐数据
     */
    private void loadStubTreasureFinishedDatas(String url,RequestParams params,String defaulKey) {
            // Fetches the finished list and rebuilds only the last slot of childList. Headers are
            // left to the ten-stock loader, so while groupList is empty these rows are held but no
            // group is shown.
            Tools.setHeader(defaulKey);
            RequstClient.get(url,params,new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    if (!"".equals(data)) {
                        try {
                            RespObj respObj = JsonTools.jsonStringToObject(data,
                                    RespObj.class);
                            // 获取数据成功
                            if (respObj.getCode().equals("200")) {
                                if (respObj.getMessage() != null) {
                                    String message = JsonTools
                                            .objectToJsonString(respObj.getMessage());
                                    Gson gson = new Gson();
                                    List<MockstockList> lists = gson
                                            .fromJson(
                                                    message,
                                                    new TypeToken<List<MockstockList>>() {
                                                    }.getType());
                                    if (lists != null) {
                                        mockstockLists.clear();
                                        // Cleared in place for the same reason as tenchildList:
                                        // childList and the adapter may still point at this
                                        // object.
                                        finishedchildList.clear();
                                        // Identity check on the last slot: a stale finished list
                                        // is removed, but the ten-stock list is kept even when it
                                        // is the only element. For example [ten] becomes [ten,
                                        // finished], and [ten, finished] stays [ten, finished].
                                        if(!childList.isEmpty() && childList.get(childList.size()-1) == finishedchildList){
                                            childList.remove(childList.size()-1);
                                        }
                                        for (MockstockList info : lists) {
                                            Map<String,MockstockList> child =new HashMap<String,MockstockList>();
                                            // Key "1" matches the finished header's typ, so
                                            // getChildView resolves these rows only under group 1.
                                            child.put("1",info);
                                            finishedchildList.add(child);
                                        }
                                        childList.add(finishedchildList);
                                        adapter.setChilds(childList);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            myToast.showShort(getResources()
                                    .getString(
                                            R.string.datafail));
                        }
                    } else {
                        myToast.showShort(getResources()
                                .getString(
                                        R.string.datafail));
                    }
                }
                @Override
                public void onFailure(String error, String message) {
                    super.onFailure(error, message);
                    // Failure shows the datafail toast; rows from any earlier finished load stay
                    // in place.
                    myToast.showShort(getResources()
                            .getString(
                                    R.string.datafail));
                }
                @Override
                public void onFinish() {
                    super.onFinish();

                }
            }));
        }

    /**
     * 判断用户是否已经登录
     */
    private void showUserisLogin() {
        // A non-empty "isLoginIn" value in the "first_login" preferences marks a logged-in user
        // and becomes userid. Otherwise the application's uuid is used and the user is treated as
        // a guest. userid is later passed to StubDialogActivity.
        String uuid = myApplicationData.getUuid();

        SharedPreferences pre=getSharedPreferences("first_login",MODE_PRIVATE);
        String id=pre.getString("isLoginIn", "");

        if (!"".equals(id)) {
            userid = id;
            isloginuser = true;
        } else {
            userid = uuid;
            isloginuser = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is read from the returned result; the reload after the trade dialog relies on
        // isrefresh in onResume instead.
        super.onActivityResult(requestCode, resultCode, data);

    }
    /**
     * Caches the header row's image views, so a recycled header skips findViewById on rebinding.
     */
    class GroupHolder {
        public ImageView follow_image_title;// 选项图片
        public ImageView follow_icon_help;// 问号图片
        public ImageView follow_image_compelete;// 显示已完成图片
        public ImageView follow_icon_open;// 箭头图片
        public View open;
    }

    /**
     * Caches the child row's text views and the tappable detail area, so recycled rows are rebound
     * without lookups.
     */
    class CildViewHolder {
        public TextView tv_stockName;// 股票名称
        public TextView tv_stockCode;// 股票代码
        public TextView tv_simulation;// 信号跟踪/模拟投资
        public TextView tv_basev;// 初始投资
        public TextView tv_currv;// 当前资金
        public TextView tv_wekr;// 周收益率
        public TextView tv_mthr;// 月收益率
        public TextView tv_nxt;// 下一交易日
        public TextView tv_sugg;// 操作建议
        public TextView tv_income;// 累计收益
        public TextView tv_income_hint;// 累计收益提示
        public TextView tv_stub_number;// 股票序号
        public RelativeLayout mock_stockdetail;
    }
    /**
     * Adapter over the activity's groupList and childList. Position 0 is the ten-stock header and
     * position 1 the finished header, and each row is resolved through its group's typ.
     */
    class MyExpandableListAdapter extends BaseExpandableListAdapter {
        private Context mContext;
        public MyExpandableListAdapter(Context context) {
            mContext = context;
        }

        /**
         * Starts empty, so all counts are 0 before the first load; setGroupLists replaces it with
         * the activity's list object.
         */
        private List<GroupModel> groupLists = new ArrayList<GroupModel>();
        List<List<Map<String,MockstockList>>> childs = new ArrayList<List<Map<String,MockstockList>>>();

        public void setGroupLists(List<GroupModel> groupLists) {
            this.groupLists = groupLists;
        }

        public void setChilds(List<List<Map<String,MockstockList>>> childs) {
            this.childs = childs;
        }

        @Override
        public int getGroupCount() {
            return groupLists.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupLists.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 until a child list is set. A group whose list is not set yet also
            // returns 0.
            if(childs != null){
                if (childs.size() > groupPosition) {
                    return childs.get(groupPosition).size();
                } else {
                    return 0;
                }
            }else{
                return 0;
            }

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Unlike getChildrenCount, this has no bounds check, so callers must stay within the
            // counts it reports.
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, so after a reload the same id can refer to a different
            // stock.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupHolder groupHolder;
            if(convertView == null){
                // Inflated without a parent, so the row layout's own size attributes decide its
                // height.
                convertView =  (LinearLayout)LinearLayout.inflate(getBaseContext(), R.layout.follow_group_layout, null);
                groupHolder = new GroupHolder();
                groupHolder.follow_image_title = (ImageView)convertView.findViewById(R.id.follow_image_title);
                groupHolder.follow_icon_help = (ImageView)convertView.findViewById(R.id.follow_icon_help);
                groupHolder.follow_image_compelete = (ImageView)convertView.findViewById(R.id.follow_image_compelete);
                groupHolder.follow_icon_open = (ImageView)convertView.findViewById(R.id.follow_icon_open);
                convertView.setTag(groupHolder);
            }else{
                groupHolder = (GroupHolder)convertView.getTag();
            }
            GroupModel g = (GroupModel)getGroup(groupPosition);
            groupHolder.follow_image_title.setImageDrawable(g.getTitle());
            groupHolder.follow_icon_help.setImageDrawable(g.getHelp());
            groupHolder.follow_image_compelete.setImageDrawable(g.getFinishedtag());
            // The arrow chosen here is written back into the GroupModel, so updatePinnedHeader can
            // copy the same expanded or collapsed state into the pinned header.
            if(isExpanded){
                groupHolder.follow_icon_open.setImageDrawable(mContext.getResources().getDrawable(R.drawable.follow_icon_close));
                g.setArrow(mContext.getResources().getDrawable(R.drawable.follow_icon_close));
            }else{
                groupHolder.follow_icon_open.setImageDrawable(mContext.getResources().getDrawable(R.drawable.follow_icon_open));
                g.setArrow(mContext.getResources().getDrawable(R.drawable.follow_icon_open));
            }
            // The listener is set again on every bind because a recycled header view may now sit
            // at a different group position. Group 0 explains the ten-stock strategy; group 1
            // explains the forty-stock one.
            groupHolder.follow_icon_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(groupPosition == 0){
                        String bigdatamessage="大数据精选10策略，由历史上预测准确率最高的10只股票组成，每只股票期初分配同等的资金，根据各自的预测信号单独交易。";
                        showAlertDialog(bigdatamessage, "大数据精选10", mContext.getResources().getColor(R.color.fce));
                    }else if(groupPosition == 1){
                        String message="跟我投精选40策略，由历史上预测准确率最高的40只股票组成，每只股票期初分配同等的资金，根据各自的预测信号单独交易。";
                        showAlertDialog(message, "跟我投精选40", mContext.getResources().getColor(R.color.fce));
                    }
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            CildViewHolder holder;
            if(convertView == null){
                convertView =  (LinearLayout)LinearLayout.inflate(getBaseContext(), R.layout.item_stub_treasure_listview, null);
                holder = new CildViewHolder();
                holder.tv_income_hint = (TextView)convertView.findViewById(R.id.tv_income_hint);
                holder.tv_stockName = (TextView)convertView.findViewById(R.id.tv_stub_stockname);
                holder.tv_stockCode = (TextView)convertView.findViewById(R.id.tv_stub_stockcode);
                holder.tv_simulation = (TextView)convertView.findViewById(R.id.tv_simulation_and_investment);
                holder.tv_income = (TextView)convertView.findViewById(R.id.tv_mockincome);
                holder.tv_basev = (TextView)convertView.findViewById(R.id.tv_initial_fund);
                holder.tv_currv = (TextView)convertView.findViewById(R.id.tv_current_fund);
                holder.tv_wekr = (TextView)convertView.findViewById(R.id.tv_week_income);
                holder.tv_mthr = (TextView)convertView.findViewById(R.id.tv_month_income);
                holder.tv_nxt = (TextView)convertView.findViewById(R.id.tv_stub_actiontime);
                holder.tv_sugg = (TextView)convertView.findViewById(R.id.tv_stub_action);
                holder.mock_stockdetail = (RelativeLayout)convertView.findViewById(R.id.mock_stockdetail);
                holder.tv_stub_number = (TextView) convertView.findViewById(R.id.tv_stub_number);
                convertView.setTag(holder);
            }else{
                holder = (CildViewHolder)convertView.getTag();
            }
            // Binding runs inside try/catch: an exception such as an out-of-range row is only
            // printed, and the view is returned showing whatever it held before.
            try{
                Map<String, MockstockList> maps = childs.get(groupPosition).get(childPosition);
                // The row map is looked up by the group's typ, so a row resolves only when its key
                // matches its group ("2" for the ten list, "1" for the finished list). A mismatch
                // yields null, and the view is left unchanged.
                final MockstockList info = maps.get(groupLists.get(groupPosition).getTyp());
                if(info != null){
                    // Each field is written only when present; an absent field keeps the recycled
                    // view's earlier text.
                    if(info.getTick() != null){
                        holder.tv_stockCode.setText("("+info.getTick()+")");
                    }
                    if(info.getName() != null){
                        holder.tv_stockName.setText(info.getName());
                    }
                    if(info.getBasev() != null){
                        Double baesv = info.getBasev();
                        holder.tv_basev.setText(Tools.formatNum(baesv));
                    }
                    if(info.getCurrv() != null){
                        Double currv =info.getCurrv();
                        holder.tv_currv.setText(Tools.formatNum(currv));
                    }
                    if(info.getRev() != null){
                        Double income =info.getRev();
                        // The sign picks the color: R.color.ff6262 when positive, R.color.dbf60
                        // when negative and R.color.four for exactly zero. For example, -0.5
                        // selects dbf60.
                        if(income > 0){
                            holder.tv_income.setTextColor(mContext.getResources().getColor(R.color.ff6262));
                        }else if(income < 0){
                            holder.tv_income.setTextColor(mContext.getResources().getColor(R.color.dbf60));
                        }else{
                            holder.tv_income.setTextColor(mContext.getResources().getColor(R.color.four));
                        }
                        holder.tv_income.setText(Tools.formatNum(income));
                    }
                    if(info.getWekr() != null){
                        Double wekr = info.getWekr();
                        if(wekr > 0){
                            holder.tv_wekr.setTextColor(mContext.getResources().getColor(R.color.ff6262));
                        }else if(wekr < 0){
                            holder.tv_wekr.setTextColor(mContext.getResources().getColor(R.color.dbf60));
                        }else{
                            holder.tv_wekr.setTextColor(mContext.getResources().getColor(R.color.four));
                        }
                        // The weekly rate is a fraction, scaled by 100 through Tools.mul before
                        // formatting. For example, 0.05 becomes 5 and is shown with a "%" suffix.
                        holder.tv_wekr.setText(Tools.formatNum(Tools.mul(wekr, 100))+"%");
                    }
                    if(info.getMthr() != null){
                        Double mthr = info.getMthr();
                        if(mthr > 0){
                            holder.tv_mthr.setTextColor(mContext.getResources().getColor(R.color.ff6262));
                        }else if(mthr<0){
                            holder.tv_mthr.setTextColor(mContext.getResources().getColor(R.color.dbf60));
                        }else{
                            holder.tv_mthr.setTextColor(mContext.getResources().getColor(R.color.four));
                        }
                        // The monthly rate uses the same scaling and color rule as the weekly one.
                        holder.tv_mthr.setText(Tools.formatNum(Tools.mul(mthr, 100))+"%");
                    }
                    if(info.getNxt() != null){
                        String nxt = info.getNxt();
                        String nxtdate = TimeUtils.dateToStr(nxt);
                        holder.tv_nxt.setText(nxtdate);
                    }
                    if(info.getSdt() != null){
                        String sdt = info.getSdt();
                        // Only the text before the first hyphen of sdt is kept for the year label;
                        // a value with no hyphen is used whole.
                        String sdt_year = sdt.split("-")[0];
                        holder.tv_income_hint.setText(sdt_year+"年收益(元)");
                    }
                    if(info.getSugg() != null){
                        // Codes 1 to 4 map to buy at open, stay in cash, keep holding and sell at
                        // open, each with its own color. Any other code leaves the label
                        // untouched.
                        int sugg = info.getSugg();
                        if(sugg == 1){
                            holder.tv_sugg.setText("开盘买入");
                            holder.tv_sugg.setTextColor(mContext.getResources().getColor(R.color.ff6262));
                        }else if(sugg == 2){
                            holder.tv_sugg.setText("空仓等待");
                            holder.tv_sugg.setTextColor(mContext.getResources().getColor(R.color.six_zero));
                        }else if(sugg == 3){
                            holder.tv_sugg.setText("继续持有");
                            holder.tv_sugg.setTextColor(mContext.getResources().getColor(R.color.six_zero));
                        }else if(sugg == 4){
                            holder.tv_sugg.setText("开盘卖出");
                            holder.tv_sugg.setTextColor(mContext.getResources().getColor(R.color.dbf60));
                        }
                    }
                    if(info.getOwn() != null){
                        Integer own = info.getOwn();
                        // own==1 shows the mockstock label on a grey shape. Any other value, or
                        // null, shows the simulation_mockstock label, which the click handler
                        // below treats as the actionable state.
                        if(own == 1){
                            holder.tv_simulation.setText(mContext.getResources().getString(R.string.mockstock));
                            holder.tv_simulation.setBackgroundResource(R.drawable.stub_rectangle_grey_shape);
                        }else{
                            holder.tv_simulation.setText(mContext.getResources().getString(R.string.simulation_mockstock));
                            holder.tv_simulation.setBackgroundResource(R.drawable.stub_rectangle_shape);
                        }
                    }else{
                        holder.tv_simulation.setText(mContext.getResources().getString(R.string.simulation_mockstock));
                        holder.tv_simulation.setBackgroundResource(R.drawable.stub_rectangle_shape);
                    }
                    // The final copy lets the listener read the label at click time. info is
                    // captured as well, so each listener acts on the stock bound in this pass.
                    final CildViewHolder holder1 = holder;
                    holder.tv_simulation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isloginuser){
                                // The decision is made by comparing the displayed label text: only
                                // rows showing simulation_mockstock open StubDialogActivity, and
                                // the rest get the mockstock_clickhint toast.
                                String simulation = holder1.tv_simulation.getText().toString();
                                String simuMockstock = mContext.getResources().getString(R.string.simulation_mockstock);
                                if(simuMockstock.equals(simulation)){
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, StubDialogActivity.class);
                                    intent.putExtra("userid",userid);
                                    intent.putExtra("stockname", info.getName());
                                    intent.putExtra("stockcode", info.getSecu());
                                    intent.putExtra("st", info.getSt());
                                    // Request code 1; isrefresh makes onResume reload the list
                                    // once the dialog screen closes.
                                    startActivityForResult(intent, 1);
                                    isrefresh = true;
                                }else{
                                    myToast.showShort(mContext.getResources().getString(R.string.mockstock_clickhint));
                                }
                            }else{
                                iphoneDialogBuilder idb=
                                        new iphoneDialogBuilder(mContext);
                                idb.setTitle("登录提示");
                                idb.setMessage("该功能仅对登录用户开放!");
                                idb.setPositiveButton("登录",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Intent intent = new Intent(mContext,LoginActivity.class);
                                                startActivity(intent);
                                                // Logging in from a row prompt also triggers a
                                                // reload on return, so rows pick up the logged-in
                                                // user's key.
                                                isrefresh = true;
                                            }
                                        });
                                idb.setNegativeButton("返回",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                            }
                                        });
                                idb.show();
                            }
                        }
                    });
                    holder.mock_stockdetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the stock detail screen by secu and name, then records the
                            // stock with the current time as a recently viewed entry through
                            // Constant.setRecentlyData.
                            StockBean stockBean  = new StockBean(info.getSecu(),info.getName(),"","");
                            Intent intent = new Intent(mContext, IndustyDetailActivity.class);
                            intent.putExtra("industry_sort", "1");
                            intent.putExtra("flag", true);
                            intent.putExtra("industry", stockBean);
                            mContext.startActivity(intent);
                            RecentlyStocksBean infos = new RecentlyStocksBean();
                            infos.setCode(stockBean.getSecu());
                            Name name = new Name();
                            name.setSzh(info.getName());
                            name.setEn("");
                            infos.setName(name);
                            infos.setTime(TimeUtils.getCurrentTimes());
                            Constant.setRecentlyData(mContext, infos);
                        }
                    });
                    // Two-digit position label: positions 0 to 8 get a leading zero ("01" to
                    // "09"), and from position 9 on the number is printed as is ("10").
                    if(childPosition<9){
                        holder.tv_stub_number.setText("0"+(childPosition+1));
                    }else{
                        holder.tv_stub_number.setText((childPosition+1)+"");
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        // Returning false keeps the list's default handling, so tapping a row does nothing beyond
        // its own inner listeners.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {

        // Returning false lets the list expand or collapse the tapped header itself, which then
        // rebinds it through getGroupView with the new arrow.
        return false;
    }

    @Override
    public View getPinnedHeader() {
        // A fresh header is inflated from the same layout as group rows, full width and wrapped
        // height; updatePinnedHeader fills its images.
        View headerView = (ViewGroup)getLayoutInflater().inflate(R.layout.follow_group_layout, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, final int firstVisibleGroupPos) {
        // The groupList check covers the time before the first ten-stock load, when the adapter
        // has no group at any position.
        if(adapter!=null&&groupList!=null&&groupList.size()>0){
            GroupModel firstVisibleGroup = (GroupModel) adapter.getGroup(firstVisibleGroupPos);
            ImageView follow_image_title = (ImageView)headerView.findViewById(R.id.follow_image_title);
            ImageView follow_icon_help = (ImageView)headerView.findViewById(R.id.follow_icon_help);
            ImageView follow_image_compelete = (ImageView)headerView.findViewById(R.id.follow_image_compelete);
            ImageView follow_icon_open = (ImageView)headerView.findViewById(R.id.follow_icon_open);
            follow_image_title.setImageDrawable(firstVisibleGroup.getTitle());
            follow_icon_help.setImageDrawable(firstVisibleGroup.getHelp());
            follow_image_compelete.setImageDrawable(firstVisibleGroup.getFinishedtag());
            // Copies the arrow last recorded by getGroupView, so the pinned header shows the same
            // expanded state as the group it stands for.
            follow_icon_open.setImageDrawable(firstVisibleGroup.getArrow());
            // The listener is replaced on every update and uses the group position passed in, so
            // the help text follows whichever group is pinned.
            follow_icon_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(firstVisibleGroupPos == 0){
                        String bigdatamessage="大数据精选10策略，由历史上预测准确率最高的10只股票组成，每只股票期初分配同等的资金，根据各自的预测信号单独交易。";
                        showAlertDialog(bigdatamessage, "大数据精选10", getResources().getColor(R.color.fce));
                    }else if(firstVisibleGroupPos == 1){
                        String message="跟我投精选40策略，由历史上预测准确率最高的40只股票组成，每只股票期初分配同等的资金，根据各自的预测信号单独交易。";
                        showAlertDialog(message, "跟我投精选40", getResources().getColor(R.color.fce));
                    }
                }
            });
        }
    }
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // Returns true only when the first visible row is position 0 and its top edge is at or
        // below the list's top, that is, when the list is scrolled fully up. It returns false
        // otherwise, including before any row is laid out.
        boolean result = false;
        if (expandableListView.getFirstVisiblePosition() == 0) {
            View view = expandableListView.getChildAt(0);
            if (view != null) {
                int top = view.getTop();
                if (top >= 0)
                    result = true;
            }
        }
        return result;
    }

    /**
     * 显示弹出提示信息对话框
     * @param message
     */
    public void showAlertDialog(String message,String diffcolorMessage,int color) {
        // Both callers pass the strategy name and R.color.fce as the second and third arguments,
        // which go to setDiffcolorMessage together with the message. The single close button
        // dismisses the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setDiffcolorMessage(message,diffcolorMessage,color);
        builder.setTitle("提示");
        builder.setNeutralButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
