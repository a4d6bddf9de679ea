/*
 * Feeds a list view with combination rows and lets each row toggle whether its combination is
 * collected, through network requests. getView binds a CombinationModel to a recycled row holder,
 * colours the income block by total yield, and wires two click listeners: the row body opens the
 * detail screen and the button calls onclickAddBtn. That method picks one of four paths from the
 * login state and the stored flag kept in the button's tag. Each path either posts straight to the
 * collect service or first fetches a key with getLoginPkey or getNoLoginPkey, whose callbacks then
 * call MyAddCollectAsyncTask or MyDelCollectAsyncTask. Those callbacks flip the button's tag and
 * icon and write the new state back into mList through setStored, which redraws the list.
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
import com.ralronia.samradar.activity.combination.UserCombinationActivity;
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

public class NewTotalCombinationListViewInfosAdapter extends BaseAdapter {
    /**
     * Flags passed to getLoginPkey on the logged-in path; its callback compares against them to
     * choose removal (DEL_STOCK) or addition (ADD_STOCK).
     */
    private final String ADD_STOCK = "addStock";
    private final String DEL_STOCK = "delStock";
    private String TAG = "NewTotalCombinationListViewInfosAdapter";
    /**
     * Flags for the not-logged-in path, built by appending to TAG, so ADD_CMB is
     * "NewTotalCombinationListViewInfosAdapteraddcmb"; getNoLoginPkey compares against these two.
     */
    private final String ADD_CMB = TAG + "addcmb";
    private final String DELETE_CMB = TAG + "deletecmb";
    /**
     * Backing rows, which may be null and then read as an empty list; setStored updates these
     * models so later redraws show the new collect state.
     */
    protected List<CombinationModel> mList;
    private Context mContext;
    /**
     * One toast instance, created in the constructor and reused by every request callback and by
     * cancelToast.
     */
    private MyToast myToast;

    public List<CombinationModel> getList() {
        return mList;
    }

    /**
     * Lets the owner dismiss a message raised by the request callbacks, which report through this
     * shared toast whenever their responses arrive.
     */
    public void cancelToast() {
        if (myToast != null) {
            myToast.cancel();
        }
    }

    /**
     * Keeps the given list itself rather than a copy, so the caller's later changes show on the
     * next redraw; notifyDataSetChanged makes the list view rebind its rows now.
     */
    public void setList(List<CombinationModel> List) {
        this.mList = List;
        notifyDataSetChanged();
    }

    public NewTotalCombinationListViewInfosAdapter(Context context) {
        mContext = context;
        // The toast is built from the same context that getView uses to inflate rows and load
        // drawables.
        myToast = new MyToast(mContext);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupListHolder holder;
        // Rows are recycled: a view is inflated only when convertView is null, and its holder is
        // stored as the tag so reused views skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_group_listview_listinfo, null);
            holder = new GroupListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupListHolder) convertView.getTag();
        }
        // Any exception while binding is printed and the row is returned as it stands, so one bad
        // model does not stop the list from drawing.
        try {
            final CombinationModel groupList = (CombinationModel) getItem(position);
            final Drawable[] colors = {
                    mContext.getResources().getDrawable(
                            R.drawable.shape_combination_item_bg_color1),
                    mContext.getResources().getDrawable(
                            R.drawable.shape_combination_item_bg_color2),
                    mContext.getResources().getDrawable(
                            R.drawable.shape_combination_item_bg_color3)};

            // Background by total yield: above 50 uses color1, 10 up to 50 uses color2, below 10
            // uses color3. For example, accy 50 is not above 50 and gets color2, while 9.5 gets
            // color3.
            if (groupList.getAccy() > 50) {
                holder.rlayout_incomebg.setBackgroundDrawable(colors[0]);
            } else if (groupList.getAccy() >= 10) {
                holder.rlayout_incomebg.setBackgroundDrawable(colors[1]);
            } else {
                holder.rlayout_incomebg.setBackgroundDrawable(colors[2]);
            }

            // Each yield goes through Tools.formatNum and gets a percent sign; the three views
            // show getRty, getMthy and getAccy in that order.
            holder.tv_cmb_daily_income.setText(Tools.formatNum(groupList
                    .getRty()) + "%");
            holder.tv_cmb_month_income.setText(Tools.formatNum(groupList
                    .getMthy()) + "%");
            holder.tv_cmb_total_income.setText(Tools.formatNum(groupList
                    .getAccy()) + "%");

            final String name = groupList.getName();
            if (name != null) {
                holder.tv_cmb_name.setText(name);
            }
            if (groupList.getSname() != null) {
                holder.tv_cmb_stockname.setText(groupList.getSname());
            }

            // The stored flag is written into the button's tag as well as choosing its icon:
            // zuhe_btn_del when stored, zuhe_btn_add when not.
            boolean isstored = groupList.isStored();

            if (isstored) {
                holder.ibtn_add.setTag(isstored);
                holder.ibtn_add.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.zuhe_btn_del));
            } else {
                holder.ibtn_add.setTag(isstored);
                holder.ibtn_add.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.zuhe_btn_add));
            }
            holder.tv_cmb_created.setText(groupList.getUnm());
            GroupListHolder clickHolder = holder;
            holder.ibtn_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flag is read from the tag at click time rather than taken from the
                    // captured isstored, because the request callbacks rewrite the tag after a
                    // successful toggle; a second click on the same button then sends the opposite
                    // operation.
                    boolean stored = (Boolean) clickHolder.ibtn_add.getTag();
                    onclickAddBtn(islogin(), stored, groupList.getId(),
                            clickHolder.ibtn_add);
                }
            });

            // Tapping the row body opens the detail screen only when the model has a uid; with a
            // null uid the tap does nothing.
            holder.ll_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String uid = groupList.getUid();
                    if (uid != null) {
                        Intent intent = new Intent(mContext,
                                StockCombinationDetailActivity.class);
                        String idString = groupList.getId();

                        // The id and name extras are added only when non-null, while the uid extra
                        // is added on every launch and deal becomes a String by concatenating an
                        // empty string.
                        if (idString != null) {
                            intent.putExtra("combinationId", idString);
                        }
                        String name = groupList.getName();
                        if (name != null) {
                            intent.putExtra("combinationName", name);
                        }
                        intent.putExtra("useruid", uid);
                        intent.putExtra("deal", groupList.getDeal() + "");
                        mContext.startActivity(intent);
                        // Raises the static ISREFRESHSTARTS flag on UserCombinationActivity after
                        // the launch; this adapter sets it only here and never clears it.
                        UserCombinationActivity.ISREFRESHSTARTS = true;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, and getItem returns null for it.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so an id does not follow a model when the list is
        // replaced or reordered.
        return position;
    }

    /**
     * Holds a row's child views, looked up once when the row is inflated and reused on every
     * rebind of that view.
     */
    public class GroupListHolder {
        public GroupListHolder(View v) {
            rlayout_incomebg = (RelativeLayout) v
                    .findViewById(R.id.rlayout_incomebg);
            ibtn_add = (ImageButton) v.findViewById(R.id.ibtn_add);
            tv_cmb_name = (TextView) v.findViewById(R.id.tv_cmb_name);
            tv_cmb_stockname = (TextView) v.findViewById(R.id.tv_cmb_stockname);
            tv_cmb_created = (TextView) v.findViewById(R.id.tv_cmb_created);

            tv_cmb_daily_income = (TextView) v
                    .findViewById(R.id.tv_cmb_daily_income);
            tv_cmb_month_income = (TextView) v
                    .findViewById(R.id.tv_cmb_month_income);
            tv_cmb_total_income = (TextView) v
                    .findViewById(R.id.tv_cmb_total_income);

            ll_layout = (LinearLayout) v.findViewById(R.id.ll_layout);
        }

        public RelativeLayout rlayout_incomebg;
        public ImageButton ibtn_add;
        public TextView tv_cmb_name;
        public TextView tv_cmb_stockname;
        public TextView tv_cmb_created;
        public TextView tv_cmb_daily_income;
        public TextView tv_cmb_month_income;
        public TextView tv_cmb_total_income;
        public LinearLayout ll_layout;

    }

    /**
     * Any login info other than the empty string counts as logged in; the result decides whether
     * the login key or the not-login key drives the collect request.
     */
    private boolean islogin() {
        if (!"".equals(Tools.getLoginInfoString(mContext))) {
            return true;
        }
        return false;
    }

    // 1.区分是否登录用户非登录用户
    // 2.区分点击状态是收藏态还是取消态
    private void onclickAddBtn(boolean isloginuser, final boolean isStored,
                               final String cmbid, final ImageButton view) {
        // Raised before any request is sent, so the flag is set even when the request later fails.
        UserCombinationActivity.isuserupdate = true;
        if (isloginuser) {
            if (isStored) {
                // 取消收藏
                String loginPkey = Tools.getLoginPKey(mContext);
                // When the cached login key is the literal "app", a key is fetched first with the
                // user's login info as uid; getLoginPkey caches what it gets, so a later click
                // takes the direct branch with that key.
                if (loginPkey.equals("app")) {
                    String uid = Tools.getLoginInfoString(mContext);
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("uid", uid);
                    getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app",
                            DEL_STOCK, view, cmbid);
                } else {
                    // Direct removal: the cached key serves as both the header key and the uid,
                    // with opt "2" here and opt "1" in the add branch below, matching the delete
                    // and add tasks they call.
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("uid", loginPkey);
                    requestParams.put("id", cmbid);
                    requestParams.put("opt", "2");
                    MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,
                            requestParams, loginPkey, view, cmbid);
                }
            } else {
                String loginPkey = Tools.getLoginPKey(mContext);
                if (loginPkey.equals("app")) {
                    String uid = Tools.getLoginInfoString(mContext);
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("uid", uid);
                    getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app",
                            ADD_STOCK, view, cmbid);
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("uid", loginPkey);
                    requestParams.put("id", cmbid);
                    requestParams.put("opt", "1");
                    MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,
                            requestParams, loginPkey, view, cmbid);
                }
            }

        } else {
            if (isStored) {
                String disloginPkey = Tools.getDisLoginPKey(mContext);
                if (disloginPkey.equals("app")) {
                    // getNoLoginPkey sends no parameters; its callback caches the fetched key and,
                    // unlike the direct branch below, also sends that key as uid.
                    getNoLoginPkey(Constant.ACCESS_RECORD, "app", DELETE_CMB,
                            cmbid, view);
                } else {
                    // Without a login the direct request carries only id and opt; the not-login
                    // key reaches the server only as the header key set inside the collect task.
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("id", cmbid);
                    requestParams.put("opt", "2");
                    MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,
                            requestParams, disloginPkey, view, cmbid);
                }
            } else {
                String disloginPkey = Tools.getDisLoginPKey(mContext);
                if (disloginPkey.equals("app")) {
                    getNoLoginPkey(Constant.ACCESS_RECORD, "app", ADD_CMB,
                            cmbid, view);
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("id", cmbid);
                    requestParams.put("opt", "1");
                    MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,
                            requestParams, disloginPkey, view, cmbid);
                }
            }

        }

        // Raised as soon as the requests are started rather than when they finish, since every
        // request here reports back through a callback.
        CollectCmbFragment.isrefresh = true;
    }

    /**
     * 异步请求删除收藏数据
     */

    private void MyDelCollectAsyncTask(String url, RequestParams requestParams,
                                       final String defaulKey, final ImageButton view,
                                       final String cmbid) {
        // The header is set before posting so that this request goes out with the given key.
        Tools.setHeader(defaulKey);
        RequstClient.post(url, requestParams,
                new LoadCacheResponseLoginouthandler(mContext,
                        new LoadDatahandler() {

                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onSuccess(String data) {
                                super.onSuccess(data);
                                // An empty body shows the cancel-failure toast; a parsed code
                                // other than "200" shows nothing at all.
                                if (!"".equals(data)) {
                                    RespObj respObj = JsonTools
                                            .jsonStringToObject(data,
                                                    RespObj.class);
                                    if (respObj.getCode().equals("200")) {
                                        // Success needs the message, turned back into JSON text by
                                        // JsonTools, to equal true; any other message shows the
                                        // cancel-failure toast.
                                        if (JsonTools
                                                .objectToJsonString(
                                                        respObj.getMessage())
                                                .equals("true")) {
                                            try {
                                                // The button gets the add icon and a false tag, so
                                                // its next click adds again, and setStored writes
                                                // false into the model so a redraw keeps that state.
                                                // An exception during this update shows the datafail
                                                // string instead of the cancel toast.
                                                view.setImageDrawable(mContext
                                                        .getResources()
                                                        .getDrawable(
                                                                R.drawable.zuhe_btn_add));
                                                view.setTag(false);
                                                setStored(cmbid, false);
                                                myToast.showShort("已取消");
                                            } catch (Exception e) {
                                                myToast.showShort(mContext
                                                        .getResources()
                                                        .getString(
                                                                R.string.datafail));
                                            }
                                        } else {
                                            myToast.showShort("取消失败");
                                        }
                                    }
                                } else {
                                    myToast.showShort("取消失败");
                                }

                            }

                            // These overrides only call the LoadDatahandler versions; no failure
                            // toast is raised here.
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
     * 异步请求添加收藏数据
     */

    private void MyAddCollectAsyncTask(String url, RequestParams requestParams,
                                       final String defaulKey, final ImageButton view,
                                       final String cmbid) {
        Tools.setHeader(defaulKey);
        RequstClient.post(url, requestParams,
                new LoadCacheResponseLoginouthandler(mContext,
                        new LoadDatahandler() {

                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onSuccess(String data) {
                                super.onSuccess(data);
                                // An empty body is ignored without a toast; otherwise the code
                                // must be "200" and the message must be Boolean true, and any
                                // other result shows the follow-failure toast.
                                if (!"".equals(data)) {
                                    RespObj respObj = JsonTools
                                            .jsonStringToObject(data,
                                                    RespObj.class);
                                    if (respObj.getCode().equals("200")
                                            && (Boolean) respObj.getMessage()) {
                                        try {
                                            // The success toast is shown before the button is
                                            // updated, so it still appears if the update throws,
                                            // and the datafail message then follows it.
                                            myToast.showShort("关注成功");
                                            // A true tag and the delete icon make the next click
                                            // on this button take the removal path, and setStored
                                            // keeps the model in step for redraws.
                                            view.setTag(true);
                                            view.setImageDrawable(mContext
                                                    .getResources()
                                                    .getDrawable(
                                                            R.drawable.zuhe_btn_del));
                                            setStored(cmbid, true);
                                        } catch (Exception e) {
                                            myToast.showShort(mContext
                                                    .getResources()
                                                    .getString(
                                                            R.string.datafail));
                                        }
                                    } else {
                                        myToast.showShort("关注失败");
                                    }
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
     * Saves the new stored state in the model and redraws the rows, so a recycled button shows its
     * own item's state.
     */
    private void setStored(String cmbid, boolean stored) {
        Tools.setStored(mList, cmbid, stored);
        // Redrawing after the model change makes every bound row re-read isStored, replacing
        // whatever tag and icon a recycled button was given directly.
        notifyDataSetChanged();
    }

    /**
     * 异步请求Login Pkey
     */

    private void getLoginPkey(String url, RequestParams requestParams,
                              final String defaulKey, final String flagString, final ImageButton view,
                              final String cmbid) {
        // Called with "app" as the header key, so the key request itself goes out under that value
        // before any real key is known.
        Tools.setHeader(defaulKey);
        RequstClient.get(url, requestParams,
                new LoadCacheResponseLoginouthandler(mContext,
                        new LoadDatahandler() {

                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onSuccess(String data) {

                                super.onSuccess(data);
                                // A null or unparsable response falls to the null check or to the
                                // catch below, and in neither case is a collect request sent.
                                try {
                                    RespObj respObj = JsonTools
                                            .jsonStringToObject(data,
                                                    RespObj.class);

                                    if (respObj != null
                                            && respObj.getCode().equals("200")
                                            && respObj.getMessage() != null) {
                                        // The fetched key is cached before the follow-up request,
                                        // so later clicks skip the extra round trip. If the code
                                        // is not "200" or the message is null, nothing is cached
                                        // and no collect request is sent. Exceptions show the
                                        // data failure message.
                                        Tools.setLoginPKey(mContext,
                                                respObj.getMessage().toString());
                                        // The flag picks the follow-up: DEL_STOCK posts opt "2"
                                        // through MyDelCollectAsyncTask, ADD_STOCK posts opt "1"
                                        // through MyAddCollectAsyncTask, and any other flag only
                                        // caches the key. The fetched key serves as both uid and
                                        // header key.
                                        if (flagString.equals(DEL_STOCK)) {
                                            RequestParams requestParams = new RequestParams();
                                            requestParams.put("uid", respObj
                                                    .getMessage().toString());
                                            requestParams.put("id", cmbid);
                                            requestParams.put("opt", "2");
                                            MyDelCollectAsyncTask(
                                                    Constant.COMBINATION_COLLECT_SERVICE,
                                                    requestParams, respObj
                                                            .getMessage()
                                                            .toString(), view, cmbid);
                                        } else if (flagString.equals(ADD_STOCK)) {
                                            RequestParams requestParams = new RequestParams();
                                            requestParams.put("uid", respObj
                                                    .getMessage().toString());
                                            requestParams.put("id", cmbid);
                                            requestParams.put("opt", "1");
                                            MyAddCollectAsyncTask(
                                                    Constant.COMBINATION_COLLECT_SERVICE,
                                                    requestParams, respObj
                                                            .getMessage()
                                                            .toString(), view, cmbid);
                                        }
                                    }

                                } catch (Exception e) {
                                    myToast.showShort(mContext.getResources()
                                            .getString(R.string.datafail));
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
     * 异步请求未登录 Pkey
     */

    private void getNoLoginPkey(String url, final String defaulKey,
                                final String flagString, final String cmbid, final ImageButton view) {
        // As in getLoginPkey, "app" is set as the header before the GET, and this key request
        // carries no parameters.
        Tools.setHeader(defaulKey);
        RequstClient.get(url, new LoadCacheResponseLoginouthandler(mContext,
                new LoadDatahandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String data) {

                        super.onSuccess(data);
                        try {
                            RespObj respObj = JsonTools.jsonStringToObject(
                                    data, RespObj.class);

                            if (respObj != null
                                    && respObj.getCode().equals("200")
                                    && respObj.getMessage() != null) {
                                // The fetched key is cached as the not-login key, so later clicks
                                // while logged out skip this fetch; a code other than "200" or a
                                // null message caches nothing and sends no collect request.
                                Tools.setDisLoginPKey(mContext,
                                        respObj.getMessage().toString());
                                // ADD_CMB maps to opt "1" and DELETE_CMB to opt "2"; the fetched
                                // key goes out as uid and as the header key, and any other flag
                                // only caches the key.
                                if (flagString.equals(ADD_CMB)) {
                                    RequestParams requestParams = new RequestParams();
                                    requestParams.put("uid", respObj
                                            .getMessage().toString());
                                    requestParams.put("id", cmbid);
                                    requestParams.put("opt", "1");
                                    MyAddCollectAsyncTask(
                                            Constant.COMBINATION_COLLECT_SERVICE,
                                            requestParams, respObj.getMessage()
                                                    .toString(), view, cmbid);
                                } else if (flagString.equals(DELETE_CMB)) {
                                    RequestParams requestParams = new RequestParams();
                                    requestParams.put("uid", respObj
                                            .getMessage().toString());
                                    requestParams.put("id", cmbid);
                                    requestParams.put("opt", "2");
                                    MyDelCollectAsyncTask(
                                            Constant.COMBINATION_COLLECT_SERVICE,
                                            requestParams, respObj.getMessage()
                                                    .toString(), view, cmbid);
                                }
                            }

                        } catch (Exception e) {
                            // A parse or request-building exception shows the datafail string, and
                            // the button and model stay unchanged.
                            myToast.showShort(mContext.getResources()
                                    .getString(R.string.datafail));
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

}
