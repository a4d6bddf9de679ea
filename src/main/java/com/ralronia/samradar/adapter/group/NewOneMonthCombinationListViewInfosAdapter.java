/*
 * Binds a list of combination models to list rows and lets the user add or remove each combination
 * from a collection. getView fills each row with three percentage figures, name, stock name and
 * creator, picks a background from the accumulated figure, and wires two clicks: the row opens a
 * detail screen, and the button goes to onclickAddBtn. That method picks a key (logged-in or
 * not-logged-in). When the key is "app", it first fetches a real key through getLoginPkey or
 * getNoLoginPkey, stores it, and then chains into the same add or delete request. Add and delete
 * both post to one collect service, told apart by opt "1" or "2". On success they update the
 * button's image and tag and then the model through setStored. Static flags on
 * UserCombinationActivity and CollectCmbFragment are raised so those screens know to reload.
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

public class NewOneMonthCombinationListViewInfosAdapter extends BaseAdapter {
    /**
     * Null until setList is called; getCount then returns 0 and getItem returns null. The request
     * callbacks also reach this list through setStored.
     */
    protected List<CombinationModel> mList;
    private Context mContext;
    private MyToast myToast;
    /**
     * Flags telling getLoginPkey which request to chain after it obtains a logged-in key.
     */
    private final String ADD_STOCK = "addStock";
    private final String DEL_STOCK = "delStock";
    private String TAG = "NewOneMonthCombinationListViewInfosAdapter";
    /**
     * Flags for getNoLoginPkey. They are built from TAG, so their text differs from ADD_STOCK and
     * DEL_STOCK even though each pair plays the same role.
     */
    private final String ADD_CMB = TAG + "addcmb";
    private final String DELETE_CMB = TAG + "deletecmb";

    /**
     * One toast instance is created here and reused by every callback, so cancelToast can dismiss
     * whatever is showing.
     */
    public NewOneMonthCombinationListViewInfosAdapter(Context context) {
        this.mContext = context;
        myToast = new MyToast(mContext);
    }

    public List<CombinationModel> getList() {
        return mList;
    }

    public void cancelToast() {
        if (myToast != null) {
            myToast.cancel();
        }
    }

    /**
     * Keeps the given list reference as is, without copying it, and asks the ListView to redraw
     * every row.
     */
    public void setList(List<CombinationModel> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupListHolder holder;
        // Holder pattern: a row's views are looked up once when it is inflated and reused whenever
        // the ListView recycles that row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_listview_listinfo, null);
            holder = new GroupListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupListHolder) convertView.getTag();
        }
        // Any exception while binding, such as a null model from getItem, is printed and the view
        // is returned only partly bound. A recycled row can then still show the previous item's
        // values.
        try {
            final CombinationModel groupList = (CombinationModel) getItem(position);
            final Drawable[] colors = {mContext.getResources().getDrawable(R.drawable.shape_combination_item_bg_color1), mContext.getResources().getDrawable(R.drawable.shape_combination_item_bg_color2),
                    mContext.getResources().getDrawable(R.drawable.shape_combination_item_bg_color3)};
            // Background by the accumulated figure: 60 gives the first shape, 50 or 10 give the
            // second (50 is not above 50), and 9.9 or a negative value gives the third.
            if (groupList.getAccy() > 50) {
                holder.rlayout_incomebg.setBackgroundDrawable(colors[0]);
            } else if (groupList.getAccy() >= 10) {
                holder.rlayout_incomebg.setBackgroundDrawable(colors[1]);
            } else {
                holder.rlayout_incomebg.setBackgroundDrawable(colors[2]);
            }
            // Each figure is formatted by Tools.formatNum and then followed by a percent sign.
            holder.tv_cmb_daily_income.setText(Tools.formatNum(groupList.getRty()) + "%");
            holder.tv_cmb_month_income.setText(Tools.formatNum(groupList.getMthy()) + "%");
            holder.tv_cmb_total_income.setText(Tools.formatNum(groupList.getAccy()) + "%");
            final String name = groupList.getName();
            // Name and stock name are set only when non-null. A recycled row whose model lacks
            // them keeps the earlier text.
            if (name != null) {
                holder.tv_cmb_name.setText(name);
            }
            if (groupList.getSname() != null) {
                holder.tv_cmb_stockname.setText(groupList.getSname());
            }
            // The tag is reset on every bind, so a recycled button starts with its current item's
            // stored state rather than the old row's.
            Boolean isstored = groupList.isStored();
            if (isstored) {
                holder.ibtn_add.setTag(isstored);
                holder.ibtn_add.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_btn_del));
            } else {
                holder.ibtn_add.setTag(isstored);
                holder.ibtn_add.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_btn_add));
            }
            holder.tv_cmb_created.setText(groupList.getUnm());
            // The anonymous listener needs a final variable, and holder itself is assigned in two
            // branches.
            final GroupListHolder holder1 = holder;
            holder.ibtn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the tag, which the request callbacks flip, along with the
                    // model, after a successful add or delete. The next click then does the
                    // opposite without the list being reloaded.
                    boolean stored = (boolean) holder1.ibtn_add.getTag();
                    // Login is checked at click time, so a login or logout after the row was drawn
                    // still picks the right path.
                    onclickAddBtn(islogin(), stored, groupList.getId(), holder1.ibtn_add);
                }
            });
            holder.ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a uid do nothing on tap. Id and name are attached only when
                    // present.
                    String uid = groupList.getUid();
                    if (uid != null) {
                        Intent intent = new Intent(mContext, StockCombinationDetailActivity.class);
                        String idString = groupList.getId();
                        if (idString != null) {
                            intent.putExtra("combinationId", idString);
                        }
                        String name = groupList.getName();
                        if (name != null) {
                            intent.putExtra("combinationName", name);
                        }
                        intent.putExtra("useruid", uid);
                        // The deal value is passed as text through string concatenation.
                        intent.putExtra("deal", groupList.getDeal() + "");
                        mContext.startActivity(intent);
                        // Set after the activity is started, so the combination screen reloads
                        // when it is shown again.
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
        return (mList != null) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list content shifts.
        return position;
    }

    /**
     * Holds the row's child views once they have been looked up, so later binds avoid repeated
     * findViewById calls.
     */
    public class GroupListHolder {
        public TextView tv_cmb_name, tv_cmb_stockname, tv_cmb_created, tv_cmb_daily_income, tv_cmb_month_income, tv_cmb_total_income;
        public RelativeLayout rlayout_incomebg;
        public LinearLayout ll_layout;
        public ImageButton ibtn_add;

        public GroupListHolder(View v) {
            rlayout_incomebg = (RelativeLayout) v.findViewById(R.id.rlayout_incomebg);
            ibtn_add = (ImageButton) v.findViewById(R.id.ibtn_add);
            tv_cmb_name = (TextView) v.findViewById(R.id.tv_cmb_name);
            tv_cmb_stockname = (TextView) v.findViewById(R.id.tv_cmb_stockname);
            tv_cmb_created = (TextView) v.findViewById(R.id.tv_cmb_created);
            tv_cmb_daily_income = (TextView) v.findViewById(R.id.tv_cmb_daily_income);
            tv_cmb_month_income = (TextView) v.findViewById(R.id.tv_cmb_month_income);
            tv_cmb_total_income = (TextView) v.findViewById(R.id.tv_cmb_total_income);
            ll_layout = (LinearLayout) v.findViewById(R.id.ll_layout);
        }
    }

    /**
     * 是否已登录
     */
    private boolean islogin() {
        // Any login string other than the empty string counts as logged in, including null,
        // because "".equals(null) is false.
        return !"".equals(Tools.getLoginInfoString(mContext));
    }

    /**
     * 关注、取消关注
     *
     * @param isloginuser 是否已登录
     * @param isStored    判断之前是否已关注
     * @param cmbid       组合id
     */
    private void onclickAddBtn(boolean isloginuser, boolean isStored, String cmbid, ImageButton view) {
        // Raised before any request is sent, so it is set even if the later request fails.
        UserCombinationActivity.isuserupdate = true;
        if (isloginuser) {
            if (isStored) {
                String pkey = Tools.getLoginPKey(mContext);
                // A key of "app" means no real key is held yet. The logged-in key is fetched
                // first, and the collect request follows from its callback.
                if (!pkey.equals("app")) {
                    RequestParams params = new RequestParams();
                    // Logged-in requests send the key as uid. The not-logged-in branch below sends
                    // only id and opt, and the key goes only to Tools.setHeader.
                    params.put("uid", pkey);
                    params.put("id", cmbid);
                    params.put("opt", "2");
                    MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE, params, pkey, view, cmbid);
                } else {
                    String uid = Tools.getLoginInfoString(mContext);
                    RequestParams params = new RequestParams();
                    params.put("uid", uid);
                    // The key fetch is sent with the login info string as uid and the "app" key.
                    // DEL_STOCK makes its callback chain into the delete request.
                    getLoginPkey(Constant.ACCOUNT_PKEY, params, "app", DEL_STOCK, view, cmbid);
                }
            } else {
                String pkey = Tools.getLoginPKey(mContext);
                if (!pkey.equals("app")) {
                    RequestParams params = new RequestParams();
                    params.put("uid", pkey);
                    params.put("id", cmbid);
                    params.put("opt", "1");
                    MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE, params, pkey, view, cmbid);
                } else {
                    String uid = Tools.getLoginInfoString(mContext);
                    RequestParams params = new RequestParams();
                    params.put("uid", uid);
                    getLoginPkey(Constant.ACCOUNT_PKEY, params, "app", ADD_STOCK, view, cmbid);
                }
            }
        } else {
            if (isStored) {
                String pkey = Tools.getDisLoginPKey(mContext);
                if (!pkey.equals("app")) {
                    RequestParams params = new RequestParams();
                    params.put("id", cmbid);
                    params.put("opt", "2");
                    MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE, params, pkey, view, cmbid);
                } else {
                    // The not-logged-in key fetch uses the access-record endpoint without
                    // parameters, and the flag chooses the follow-up request.
                    getNoLoginPkey(Constant.ACCESS_RECORD, "app", DELETE_CMB, cmbid, view);
                }
            } else {
                String pkey = Tools.getDisLoginPKey(mContext);
                if (!pkey.equals("app")) {
                    RequestParams params = new RequestParams();
                    params.put("id", cmbid);
                    params.put("opt", "1");
                    MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE, params, pkey, view, cmbid);
                } else {
                    getNoLoginPkey(Constant.ACCESS_RECORD, "app", ADD_CMB, cmbid, view);
                }
            }
        }
        // Set immediately, while the asynchronous requests started above are still pending.
        CollectCmbFragment.isrefresh = true;

    }

    /**
     * 取关组合
     */
    private void MyDelCollectAsyncTask(String url, RequestParams params, String pkey, final ImageButton view, final String cmbid) {
        // The key is handed to Tools.setHeader just before the post is queued, so the request goes
        // out under the same key that was chosen for it.
        Tools.setHeader(pkey);
        RequstClient.post(url, params, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // An empty body counts as a failure. A non-200 code falls through both branches
                // and shows no message at all.
                if (!"".equals(data)) {
                    RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
                    if (respObj.getCode().equals("200")) {
                        // The message is turned back into JSON text and compared with "true". A
                        // boolean true passes this test; a quoted string would not.
                        String message = JsonTools.objectToJsonString(respObj.getMessage());
                        if (message.equals("true")) {
                            try {
                                // The clicked button is updated directly, then setStored writes
                                // the model and redraws, so recycled rows read the new state from
                                // the model.
                                view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_btn_add));
                                view.setTag(false);
                                setStored(cmbid, false);
                                myToast.showShort("已取消");
                            } catch (Exception e) {
                                myToast.showShort(mContext.getResources().getString(R.string.datafail));
                            }

                        } else {
                            myToast.showShort("取消失败");
                        }
                    }
                } else {
                    myToast.showShort("取消失败");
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
     * 关注组合
     */
    private void MyAddCollectAsyncTask(String url, RequestParams params, String pkey, final ImageButton view, final String cmbid) {
        Tools.setHeader(pkey);
        RequstClient.post(url, params, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                if (!"".equals(data)) {
                    RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
                    // Success needs code "200" and a message that is a Boolean equal to true.
                    // Unlike delete, an empty body here shows no toast.
                    if (respObj.getCode().equals("200") && (boolean) respObj.getMessage()) {
                        try {
                            myToast.showShort("关注成功");
                            view.setTag(true);
                            view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_btn_del));
                            // Updates the model after the button, for the same reason as on
                            // delete.
                            setStored(cmbid, true);
                        } catch (Exception e) {
                            myToast.showShort(mContext.getResources().getString(R.string.datafail));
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
        notifyDataSetChanged();
    }


    /**
     * 获取登录用户的pkey
     */
    private void getLoginPkey(String url, RequestParams params, String defaulKey, final String flagString, final ImageButton view, final String cmbid) {
        // The key fetch itself goes out under the default "app" key, because no real key exists
        // yet.
        Tools.setHeader(defaulKey);
        RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
                    // Only a non-null parsed object with code "200" and a non-null message is
                    // used. Other replies are dropped without any toast.
                    if (respObj != null && respObj.getCode().equals("200") && respObj.getMessage() != null) {
                        // The returned key is stored with Tools.setLoginPKey, the counterpart of
                        // the getLoginPKey read in onclickAddBtn, and is then used as both uid and
                        // header key for the chained request.
                        Tools.setLoginPKey(mContext, respObj.getMessage().toString());
                        // The flag picks the follow-up request. Any other flag only stores the
                        // key.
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
                } catch (Exception e) {
                    // Parse errors and exceptions from the chained call's setup all end here and
                    // show the generic data-failure message.
                    myToast.showShort(mContext.getResources().getString(R.string.datafail));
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
     * 获取未登录用户的pkey
     */
    private void getNoLoginPkey(String url, String defaulKey, final String flagString, final String cmbid, final ImageButton view) {
        // Same sequence as getLoginPkey but for users who are not logged in: a GET with no
        // parameters under the "app" key.
        Tools.setHeader(defaulKey);
        RequstClient.get(url, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
                    if (respObj != null && respObj.getCode().equals("200") && respObj.getMessage() != null) {
                        // Saved through Tools.setDisLoginPKey, the counterpart of the
                        // getDisLoginPKey read in onclickAddBtn. Unlike the direct not-logged-in
                        // path, the chained request also sends this key as uid.
                        Tools.setDisLoginPKey(mContext, respObj.getMessage().toString());
                        // ADD_CMB chains into the add request with opt "1", and DELETE_CMB into
                        // the delete request with opt "2".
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
                } catch (Exception e) {
                    myToast.showShort(mContext.getResources().getString(R.string.datafail));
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
