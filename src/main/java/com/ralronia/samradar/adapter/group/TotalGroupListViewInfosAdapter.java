/*
 * Shows a list of combination models as rows with daily, monthly and total rates, a background
 * picked by total rate, and an add/remove button. Tapping a row opens the combination detail
 * screen. A button click goes to onclickAddBtn, which posts the collect request at once when a
 * saved key exists. Otherwise it first fetches a key through getLoginPkey or getNoLoginPkey, and
 * their success handlers post the same request. MyAddCollectAsyncTask and MyDelCollectAsyncTask
 * then write the new state to the button tag, the button image and, through setStored, the model
 * list. The adapter also sets static flags on OfficialCombinationActivity and CollectCmbFragment.
 */
package com.ralronia.samradar.adapter.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.StockCombinationDetailActivity;
import com.ralronia.samradar.activity.combination.OfficialCombinationActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.fragment.CollectCmbFragment;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.combination.CombinationModel;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * Binds combination rows and toggles their collect state on the server. The button tag holds the
 * current collected flag, so clicks read the tag, and responses write both the tag and the model.
 */
public class TotalGroupListViewInfosAdapter extends BaseAdapter {

    /**
     * Null until setList is called; getCount then returns 0 and getItem returns null. setStored
     * hands this same list to Tools.setStored, so the models in it carry the collected state shown
     * by the rows.
     */
    protected List<CombinationModel> mList;    //列表数据

    private Context mContext;

    private MyToast myToast;

    /**
     * Passed as flagString to getLoginPkey on the logged-in path, where it picks the request sent
     * after the key arrives; compared with equals there.
     */
    private final String ADD_STOCK = "addStock";  //通知服务器添加组合
    private final String DEL_STOCK = "delStock";  //通知服务器删除组合

    private String TAG = "GroupListViewInfosAdapter";
    /**
     * Built from TAG and passed to getNoLoginPkey on the not-logged-in path to pick add or delete
     * after the key arrives; compared with equals, so the value matters, not the field.
     */
    private final String ADD_CMB = TAG + "addcmb";   //插入组合
    private final String DELETE_CMB = TAG + "deletecmb";   //删除组合


    private int ClickTabFlag = 1;

    public void setClickTabFlag(int clickTabFlag) {
        ClickTabFlag = clickTabFlag;
    }

    /**
     * Every response handler shows its message through the one MyToast made in the constructor, so
     * this cancels whatever of them is showing.
     */
    public void cancelToast() {
        if (null != myToast) {
            myToast.cancel();
        }
    }


    /**
     * The toast is created once here and shared by all rows and responses; mList stays null until
     * setList.
     */
    public TotalGroupListViewInfosAdapter(Context context) {
        mContext = context;
        myToast = new MyToast(mContext);
    }


    public List<CombinationModel> getList() {
        return mList;
    }

    /**
     * Keeps the given list reference rather than a copy, so later changes to it by the caller show
     * after the next redraw.
     */
    public void setList(List<CombinationModel> list) {
        this.mList = list;
        notifyDataSetChanged();

    }


    /**
     * Uses the view holder pattern: the holder lives in the row view's tag, while the add button's
     * own tag holds the collected flag, so the two tags never clash.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TotalGroupListHolder holder;
        if (convertView == null) {

            // Inflating with a null parent means the item layout's root layout params are not
            // resolved against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_listview_listinfo, null);
            holder = new TotalGroupListHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (TotalGroupListHolder) convertView.getTag();
        }

        // A final copy so the anonymous click listeners below can capture the holder of this exact
        // row.
        final TotalGroupListHolder holder1 = holder;
        // Any exception during binding is only printed. The rest of the row is then left as the
        // recycled view had it.
        try {
            final CombinationModel groupList = (CombinationModel) getItem(position);//当前数据

            // Three backgrounds, picked below by total rate only.
            Drawable[] colorList = { mContext.getResources().getDrawable(R.drawable.shape_combination_item_bg_color1),
                    mContext.getResources().getDrawable(R.drawable.shape_combination_item_bg_color2),
                    mContext.getResources().getDrawable(R.drawable.shape_combination_item_bg_color3)
            };

            int third = this.getCount() / 3;  //总数的三分之一


            if (this.getCount() % 3 != 0) {
                third++;
            }

            // Thresholds on getAccy: 50 or more takes the first background, above 10 up to below
            // 50 the second, and 10 or less, or null, the third. For example 50 gives the first,
            // 10.5 the second, and 10 the third.
            if (groupList.getAccy() != null && groupList.getAccy() >= 50) {
                holder.rlayout_incomebg.setBackgroundDrawable(colorList[0]);
            } else if (groupList.getAccy() != null && groupList.getAccy() > 10) {
                holder.rlayout_incomebg.setBackgroundDrawable(colorList[1]);
            } else {
                holder.rlayout_incomebg.setBackgroundDrawable(colorList[2]);
            }


            // formatRate turns null into an empty string, so a recycled row never keeps the
            // previous item's rate.
            holder.tv_cmb_daily_income.setText(formatRate(groupList.getRty()));//当天收益
            holder.tv_cmb_month_income.setText(formatRate(groupList.getMthy()));//月收益
            holder.tv_cmb_total_income.setText(formatRate(groupList.getAccy()));//总计收益
            // A null name leaves the text a recycled view already had, unlike the rates above,
            // which are always overwritten.
            final String name = groupList.getName();//名称
            if (null != name) {
                holder.tv_cmb_name.setText(name);
            }

            // The tag is written in both branches, so a recycled button always holds this item's
            // flag before the listener reads it.
            boolean isstored = groupList.isStored();//是否有添加
            if (isstored) {
                holder.ibtn_add.setTag(isstored);//保存有添加标记
                holder.ibtn_add.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_btn_del));//切换背景为删除
            } else {
                holder.ibtn_add.setTag(isstored);//保存没有添加标记
                holder.ibtn_add.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_btn_add));//切换背景为添加
            }

            // getUnm is set without a null check, while the stock name below keeps the old text
            // when null.
            holder.tv_cmb_created.setText(groupList.getUnm());
            if (groupList.getSname() != null) {
                holder.tv_cmb_stockname.setText(groupList.getSname());
            }

            //添加按钮监听器
            holder.ibtn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the tag, which the response handlers update along with the image and
                    // the model. true means the combination is collected, so this click removes
                    // it.
                    boolean stored = (Boolean) holder1.ibtn_add.getTag();//上次添加或取消标记

                    // Login state is read at click time, not at bind time, so a login after the
                    // list was drawn takes effect on the next click.
                    onclickAddBtn(islogin(), stored, groupList.getId(), holder1.ibtn_add); //点击收藏按钮
                }
            });

            //列表监听器
            holder.ll_layout.setOnClickListener(new View.OnClickListener() {

                // Nothing happens when the item has no uid; the id and name extras are only added
                // when non-null.
                @Override
                public void onClick(View v) {
                    final String uid = groupList.getUid();
                    if (uid != null) {
                        final Intent intent = new Intent(mContext, StockCombinationDetailActivity.class);//跳转到股票组合详情
                        final String idString = groupList.getId(); //组合id
                        if (idString != null) {
                            intent.putExtra("combinationId", idString);//组合id
                        }
                        final String name = groupList.getName(); //组合名称
                        if (name != null) {
                            intent.putExtra("combinationName", name); //组合名称
                        }
                        intent.putExtra("useruid", uid); //用户id
                        // Concatenating with an empty string passes deal as its string form,
                        // whatever its type.
                        intent.putExtra("deal", groupList.getDeal() + "");
                        mContext.startActivity(intent);


                        // The static flag on OfficialCombinationActivity is set only after the
                        // detail screen has been started, and only on this row-click path.
                        OfficialCombinationActivity.ISREFRESHSTARTS = true;


                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Called by getView as well as by the list, so it must stay zero when the list is null.
     */
    public int getCount() {//数据总数
        return mList != null ? mList.size() : 0;
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException from List.get; with a null list
     * the null result makes getView throw inside its try block.
     */
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable when the list is replaced or
     * reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends a percent sign to whatever Tools.formatNum returns for the double value.
     */
    private String formatRate(Number rate) {
        return rate == null ? "" : Tools.formatNum(rate.doubleValue()) + "%";
    }

    /**
     * The user counts as logged in whenever the stored login info string is not empty.
     */
    private boolean islogin() {
        return !"".equals(Tools.getLoginInfoString(mContext)) ? true : false;
    }

    /**
     * Four branches: logged in or not, times remove (isStored true) or add. opt "2" removes and opt
     * "1" adds. A stored key of "app" means no real key yet. In that case a key is fetched first,
     * and the fetch handler sends the same collect request with it.
     */
    private void onclickAddBtn(boolean isloginuser, boolean isStored, String cmbid, ImageButton view) {
        // Set on every click before any request is made, whatever the server later answers.
        OfficialCombinationActivity.isupdate = true;

        if (isloginuser) { //登陆了
            if (isStored) {
                final String loginPkey = Tools.getLoginPKey(mContext);
                if (!loginPkey.equals("app")) {

                    // The logged-in path sends the key as the uid parameter as well as the header;
                    // the not-logged-in path below sends only id and opt and relies on the header.
                    RequestParams params = new RequestParams();
                    params.put("uid", loginPkey);
                    params.put("id", cmbid);
                    params.put("opt", "2");
                    MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE, params, loginPkey, view, cmbid);

                } else {
                    // The key fetch is keyed by the login info string, not by the key, since no
                    // real key exists yet.
                    final String uid = Tools.getLoginInfoString(mContext);
                    RequestParams params = new RequestParams();
                    params.put("uid", uid);
                    getLoginPkey(Constant.ACCOUNT_PKEY, params, "app", DEL_STOCK, view, cmbid);
                }

            } else {

                final String loginPkey = Tools.getLoginPKey(mContext);
                if (!loginPkey.equals("app")) {
                    RequestParams params = new RequestParams();
                    params.put("uid", loginPkey);
                    params.put("id", cmbid);
                    params.put("opt", "1");
                    MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE, params, loginPkey, view, cmbid);

                } else {
                    final String uid = Tools.getLoginInfoString(mContext);
                    RequestParams params = new RequestParams();
                    params.put("uid", uid);
                    getLoginPkey(Constant.ACCOUNT_PKEY, params, "app", ADD_STOCK, view, cmbid);
                }
            }

        } else {// 没有登陆login

            if (isStored) {

                // Not-logged-in users use a separate stored key read by Tools.getDisLoginPKey, so
                // the two keys never overwrite each other.
                final String disloginPkey = Tools.getDisLoginPKey(mContext);

                if (!disloginPkey.equals("app")) {

                    RequestParams params = new RequestParams();
                    params.put("id", cmbid);
                    params.put("opt", "2");
                    MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE, params, disloginPkey, view, cmbid);

                } else {
                    getNoLoginPkey(Constant.ACCESS_RECORD, "app", DELETE_CMB, cmbid, view); //获取未登陆状态的pkey
                }

            } else {

                final String disloginPkey = Tools.getDisLoginPKey(mContext);

                if (!disloginPkey.equals("app")) {
                    RequestParams params = new RequestParams();
                    params.put("id", cmbid);
                    params.put("opt", "1");
                    MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE, params, disloginPkey, view, cmbid);

                } else {
                    getNoLoginPkey(Constant.ACCESS_RECORD, "app", ADD_CMB, cmbid, view);
                }
            }

        }

        // Also set unconditionally at the end of every click, before any response is handled.
        CollectCmbFragment.isrefresh = true;
    }

    /**
     * Sets the header to the given key, then posts opt "2". An empty body shows the fail toast.
     * Code "200" with a message whose JSON text is "true" flips the button to add and the model to
     * not stored. Code "200" with any other message shows the fail toast, and any other code shows
     * nothing.
     */
    private void MyDelCollectAsyncTask(String url, RequestParams params,
                                       String defaulKey, final ImageButton view, final String cmbid) {

        Tools.setHeader(defaulKey);

        final String successString = "已取消";
        final String failString = "取消失败";

        RequstClient.post(url, params,
                new LoadCacheResponseLoginouthandler(mContext,
                        new LoadDatahandler() {
                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                if (!"".equals(content)) {
                                    final RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
                                    final String code = respObj.getCode();
                                    if (code.equals("200")) {
                                        // The message is serialized back to JSON text and compared
                                        // with "true", so only a message that serializes to
                                        // exactly that text counts as success.
                                        final boolean result = JsonTools.objectToJsonString(respObj.getMessage()).equals("true") ? true : false;
                                        if (result) {
                                            // Tag, image and model change together, so the next
                                            // click reads false and sends an add.
                                            try {
                                                view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_btn_add));//取消组合显示加号
                                                view.setTag(false);
                                                setStored(cmbid, false);
                                                myToast.showShort(successString);
                                            } catch (Exception e) {
                                                myToast.showShort(mContext.getResources().getString(R.string.datafail));
                                            }
                                        } else {
                                            myToast.showShort(failString);
                                        }
                                    }
                                } else {
                                    myToast.showShort(failString);
                                }
                            }

                            @Override
                            public void onFailure(String error,
                                                  String content) {
                                super.onFailure(error, content);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        }));

    }

    /**
     * Mirror of MyDelCollectAsyncTask with opt "1", but here the message is cast to Boolean, and
     * an empty body shows no toast at all.
     */
    private void MyAddCollectAsyncTask(String url, RequestParams params,
                                       String defaulKey, final ImageButton view, final String cmbid) {
        Tools.setHeader(defaulKey);
        final String successString = "关注成功";
        final String failString = "关注失败";
        RequstClient.post(url, params,
                new LoadCacheResponseLoginouthandler(mContext,
                        new LoadDatahandler() {
                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                if (!"".equals(content)) {
                                    final RespObj respObj = JsonTools.jsonStringToObject(content,
                                            RespObj.class);
                                    final String code = respObj.getCode();
                                    // The cast to Boolean is evaluated only when the code is
                                    // "200", because && stops at a false left side.
                                    if (code.equals("200") && (Boolean) respObj.getMessage()) { //是否添加成功
                                        try {
                                            myToast.showShort(successString);
                                            // Tag set to true so the next click on this button
                                            // sends a remove.
                                            view.setTag(true);
                                            view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_btn_del));//添加组合显示减号
                                            setStored(cmbid, true);
                                        } catch (Exception e) {
                                            myToast.showShort(mContext.getResources().getString(R.string.datafail));
                                        }

                                    } else {
                                        myToast.showShort(failString);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String error,
                                                  String content) {
                                super.onFailure(error, content);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        }));
    }

    /**
     * Saves the new stored state in the model and redraws the rows, so a recycled button shows its
     * own item's state.
     */
    private void setStored(String cmbid, boolean stored) {
        // Redrawing after the model change makes getView rebind every visible row from the models,
        // so no recycled button keeps a stale image or tag.
        Tools.setStored(mList, cmbid, stored);
        notifyDataSetChanged();
    }


    /**
     * GETs a login key for the stored login info. On code "200" with a message, it saves the
     * message as the login key and then sends the collect request chosen by flagString, using that
     * key as uid and header. On any exception the button is left as it was and a data-failure
     * toast is shown.
     */
    private void getLoginPkey(String url, RequestParams params,
                              String defaulKey, final String flagString, final ImageButton view, final String cmbid) {
        // The header for the key fetch is the fixed value "app", which the callers pass in.
        Tools.setHeader(defaulKey);
        RequstClient.get(url, params,
                new LoadCacheResponseLoginouthandler(mContext,
                        new LoadDatahandler() {
                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                try {
                                    RespObj respObj = JsonTools.jsonStringToObject(content,
                                            RespObj.class);
                                    if (null != respObj) {
                                        final String code = respObj.getCode();
                                        // With no message or a code other than "200", nothing is
                                        // saved, no collect request is sent and no toast is shown.
                                        if (code.equals("200") && respObj.getMessage() != null) {
                                            Tools.setLoginPKey(mContext, respObj.getMessage().toString());//保存登陆的pkey
                                            // Only DEL_STOCK and ADD_STOCK lead to a request; any
                                            // other flag just saves the key.
                                            if (flagString.equals(DEL_STOCK)) {
                                                RequestParams params = new RequestParams();
                                                params.put("uid", respObj.getMessage().toString());
                                                params.put("id", cmbid);
                                                params.put("opt", "2");
                                                MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE, params, respObj.getMessage().toString(), view, cmbid);
                                            } else if (flagString.equals(ADD_STOCK)) {

                                                RequestParams params = new RequestParams();
                                                params.put("uid", respObj.getMessage().toString());
                                                params.put("id", cmbid);
                                                params.put("opt", "1");
                                                MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE, params, respObj.getMessage().toString(), view, cmbid);
                                            }

                                        }
                                    }
                                } catch (Exception e) {
                                    myToast.showShort(mContext.getResources().getString(R.string.datafail));
                                }
                            }

                            @Override
                            public void onFailure(String error,
                                                  String content) {
                                super.onFailure(error, content);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        }));
    }


    /**
     * Same flow as getLoginPkey, but with no request parameters, and the key is saved as the
     * not-logged-in key. Exceptions show the same toast here too.
     */
    private void getNoLoginPkey(String url, String defaulKey, final String flagString, final String cmbid, final ImageButton view) {
        // Uses the GET overload without parameters, so the server gets only the "app" header.
        Tools.setHeader(defaulKey);
        RequstClient.get(url,
                new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
                            if (null != respObj) {
                                final String code = respObj.getCode();
                                if (code.equals("200") && respObj.getMessage() != null) {

                                    //保存未登陆的pkey
                                    Tools.setDisLoginPKey(mContext, respObj.getMessage().toString());

                                    // Only ADD_CMB and DELETE_CMB lead to a request; the fetched
                                    // key becomes both the uid parameter and the header, unlike
                                    // the direct not-logged-in path, which sends no uid.
                                    if (flagString.equals(ADD_CMB)) {
                                        RequestParams params = new RequestParams();
                                        params.put("uid", respObj.getMessage().toString());
                                        params.put("id", cmbid);
                                        params.put("opt", "1");
                                        MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE, params, respObj.getMessage().toString(), view, cmbid);

                                    } else if (flagString.equals(DELETE_CMB)) {

                                        RequestParams params = new RequestParams();
                                        params.put("uid", respObj.getMessage().toString());
                                        params.put("id", cmbid);
                                        params.put("opt", "2");
                                        MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE, params, respObj.getMessage().toString(), view, cmbid);

                                    }

                                }
                            }
                        } catch (Exception e) {
                            myToast.showShort(mContext.getResources().getString(R.string.datafail));
                        }
                    }

                    @Override
                    public void onFailure(String error, String content) {
                        super.onFailure(error, content);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }));
    }


    /**
     * 保存所有获取数据的组件的Holder
     */
    public class TotalGroupListHolder {
        /**
         * Fields are filled once per inflated view by the constructor and reused while the view is
         * recycled.
         */
        public TextView tv_cmb_name; //名称
        public TextView tv_cmb_stockname; //股票名称
        public TextView tv_cmb_created; //创建人
        public TextView tv_cmb_daily_income; //当天收益
        public TextView tv_cmb_total_income; //总计收益
        public TextView tv_cmb_month_income; //月收益

        public ImageButton ibtn_add; //增加
        public RelativeLayout rlayout_incomebg; //背景
        public LinearLayout ll_layout; //列表item布局

        /**
         * Each findViewById runs only when a new row view is inflated; getView reads the holder
         * back from the view tag afterwards.
         */
        public TotalGroupListHolder(View v) {
            rlayout_incomebg = (RelativeLayout) v.findViewById(R.id.rlayout_incomebg);
            ibtn_add = (ImageButton) v.findViewById(R.id.ibtn_add);
            tv_cmb_name = (TextView) v.findViewById(R.id.tv_cmb_name); //名称
            tv_cmb_stockname = (TextView) v.findViewById(R.id.tv_cmb_stockname); //股票名称
            tv_cmb_created = (TextView) v.findViewById(R.id.tv_cmb_created); //创建人

            tv_cmb_daily_income = (TextView) v.findViewById(R.id.tv_cmb_daily_income);//当天收益
            tv_cmb_month_income = (TextView) v.findViewById(R.id.tv_cmb_month_income);//月收益
            tv_cmb_total_income = (TextView) v.findViewById(R.id.tv_cmb_total_income);//总计收益
            ll_layout = (LinearLayout) v.findViewById(R.id.ll_layout); //列表item布局

        }
    }


}
