/*
 * Binds a list of CombinationModel items to list rows and lets the user collect or uncollect each
 * combination from its row. Each row shows income figures, a background picked from the
 * accumulated yield, and a toggle button whose stored state lives in the button's tag. A button
 * tap goes through onclickAddBtn, which posts a collect (opt 1) or uncollect (opt 2) request
 * directly, or first fetches and saves a key when the cached one is "app". A successful response
 * updates the button, the model through setStored, and the row list. Static flags on
 * OfficialCombinationActivity and CollectCmbFragment are set so those screens can refresh.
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

//收藏的组合
public class OneMonthGroupListViewInfosAdapter extends BaseAdapter{
	
	/**
	 * Flags passed to getLoginPkey for a logged-in user, so its success handler knows whether to
	 * send the collect or the uncollect request once the key arrives.
	 */
	private final String ADD_STOCK="addStock";
	private final String DEL_STOCK="delStock";
	
	private String TAG="GroupListViewInfosAdapter";
	
	/**
	 * Stays null until setList is called; getCount then reports 0, so getView is never asked for a
	 * row.
	 */
	protected List<CombinationModel> mList;
	private Context mContext;
	/**
	 * One toast is shared by every response handler; cancelToast lets the owner dismiss it, e.g.
	 * when leaving the screen.
	 */
	private MyToast myToast;
	
	/**
	 * Flags for getNoLoginPkey, the logged-out path; built from TAG, e.g.
	 * "GroupListViewInfosAdapteraddcmb", and only ever compared with equals inside this class.
	 */
	private final String ADD_CMB = TAG+"addcmb";
	private final String DELETE_CMB = TAG+"deletecmb";
	
	private int ClickTabFlag=1;
	
	public void setClickTabFlag(int ClickTabFlag){
		this.ClickTabFlag = ClickTabFlag;
	}

	public OneMonthGroupListViewInfosAdapter(Context context){
		mContext = context;
		myToast = new MyToast(mContext);
	}
	
	public void cancelToast(){
		if(myToast != null){
			myToast.cancel();
		}
	}
	
	public List<CombinationModel> getList() {
		return mList;
	}

	public void setList(List<CombinationModel> mGroupList) {
		// The adapter keeps the given list reference, and notifyDataSetChanged makes the list view
		// ask for every row again.
		mList = mGroupList;
		notifyDataSetChanged();//通知ViewListView 数据已经改变
	}


	
	/**
	 * 返回需要展现的View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MonthHolder holder = null;
		
		// Rows are recycled: a new row is inflated and its views cached in a MonthHolder only when
		// no old view is offered, otherwise the cached holder is reused.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_listview_listinfo, null);
			holder = new MonthHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (MonthHolder) convertView.getTag();
		}
		
		try {		
			final CombinationModel groupList = (CombinationModel) getItem(position);
			
			// Background follows accumulated yield: above 50 uses color1, 10 up to 50 uses color2,
			// anything lower (including negatives) uses color3; e.g. 60 gives color1, exactly 50
			// gives color2, 9.9 gives color3.
			final Drawable[] colors = new Drawable[3];
			colors[0] = mContext.getResources().getDrawable(R.drawable.shape_combination_item_bg_color1);
			colors[1] = mContext.getResources().getDrawable(R.drawable.shape_combination_item_bg_color2);
			colors[2] = mContext.getResources().getDrawable(R.drawable.shape_combination_item_bg_color3);
			//判断组合的盈亏情况
			if(groupList.getAccy()>50){
				holder.rlayout_incomebg.setBackgroundDrawable(colors[0]);
			}else if(groupList.getAccy()>=10){
				holder.rlayout_incomebg.setBackgroundDrawable(colors[1]);
			}else{
				holder.rlayout_incomebg.setBackgroundDrawable(colors[2]);
			}
			
			holder.tv_cmb_daily_income.setText(Tools.formatNum(groupList.getRty())+"%");
			holder.tv_cmb_month_income.setText(Tools.formatNum(groupList.getMthy())+"%");
			holder.tv_cmb_total_income.setText(Tools.formatNum(groupList.getAccy())+"%");
			
			String name = groupList.getName();
			if(name != null){
				holder.tv_cmb_name.setText(name);
			}
			
			// The stored flag is written into the button's tag because a recycled button may
			// belong to another item; the click listener and the request handlers read and update
			// this tag.
			final boolean isstored = groupList.isStored();
			if(isstored){
				holder.ibtn_add.setTag(isstored);
				holder.ibtn_add.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_btn_del));
			}else if(!isstored){
				holder.ibtn_add.setTag(isstored);
				holder.ibtn_add.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_btn_add));
			}
			
			holder.tv_cmb_created.setText(groupList.getUnm());
			if(groupList.getSname() != null){
				holder.tv_cmb_stockname.setText(groupList.getSname());
			}
			
			// A final copy of the holder is needed so the anonymous listener can reach the button;
			// the listener reads the tag at click time, so a state changed by an earlier request
			// is honoured.
			final MonthHolder holder1 = holder;
			holder.ibtn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean stored = (Boolean) holder1.ibtn_add.getTag();
					onclickAddBtn(islogin(),stored,groupList.getId(),holder1.ibtn_add);
				}
			});
			
			//跳转至组合详情
			holder.ll_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The detail screen is opened only when the combination has a uid; id and name
					// extras are added only when present, and deal is passed as text.
					String uid=groupList.getUid();
					if (uid!=null) {
						Intent intent = new Intent(mContext, StockCombinationDetailActivity.class);
						String idString=groupList.getId();
						if(idString!=null) intent.putExtra("combinationId", idString);
						String name=groupList.getName();
						if (name!=null) intent.putExtra("combinationName",name);
						intent.putExtra("useruid", uid);
						intent.putExtra("deal", groupList.getDeal()+"");
						mContext.startActivity(intent);
						// Tells OfficialCombinationActivity to refresh when the user comes back.
						OfficialCombinationActivity.ISREFRESHSTARTS = true;
					}
				}
			});
			
		} catch (Exception e) {
			// Any failure while binding is only printed, and the partly filled row is still
			// returned.
			e.printStackTrace();
		}
		
		return convertView;
	}
	

	
	/**
	 * 列表项的控件缓存
	 */
	public class MonthHolder{
		public RelativeLayout rlayout_incomebg;
		public ImageButton ibtn_add;
		public TextView tv_cmb_name;
		public TextView tv_cmb_stockname;
		public TextView tv_cmb_created;
		public TextView tv_cmb_daily_income;
		public TextView tv_cmb_month_income;
		public TextView tv_cmb_total_income;
		public LinearLayout ll_layout;
		public MonthHolder(View v){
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

	@Override
	public int getCount() {
		if(mList != null){
			return mList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list; with a list, an out-of-range position throws from
		// List.get.
		return this.mList == null ? null : this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable across list changes.
		return position;
	}
	
	/**
	 * 判断用户是否登陆
	 * @return
	 */
	private boolean islogin(){
		
		// Any login info other than the empty string counts as logged in.
		String loginInfoString = Tools.getLoginInfoString(mContext);
		
		return !"".equals(loginInfoString);
	}
	
	/**
	 * 作用:跟据参数处理加关注的点击事件
	 */
	private void onclickAddBtn(boolean isloginuser,boolean isStored ,String cmbid,ImageButton view) {
		// Chooses one of four paths from login state and stored flag: stored items are uncollected
		// with opt 2, others collected with opt 1. The flags at the start and end are set right
		// away, before any response arrives.
		OfficialCombinationActivity.isupdate=true;
		
		if(isloginuser){
			if(isStored){
				String loginPkey = Tools.getLoginPKey(mContext);
				// A cached key of "app" means no user key yet, so the key is fetched first and the
				// request is sent from getLoginPkey's success handler.
				if (!loginPkey.equals("app")) {
					RequestParams params = new RequestParams();
					params.put("uid", loginPkey);
					params.put("id", cmbid);
					params.put("opt", "2");
					
					MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,params ,loginPkey,view,cmbid);	
				}else {
					// The key request is identified by the login info string as uid.
					String uid = Tools.getLoginInfoString(mContext);
					RequestParams params = new RequestParams();
					params.put("uid", uid);
					
					getLoginPkey(Constant.ACCOUNT_PKEY, params, "app",DEL_STOCK, view,cmbid);
				}
			}else{
				String loginPkey = Tools.getLoginPKey(mContext);
				if (!loginPkey.equals("app")) {
					RequestParams params = new RequestParams();
					params.put("uid", loginPkey);
					params.put("id", cmbid);
					params.put("opt", "1");
					
					MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,params ,loginPkey,view,cmbid);	
				}else {
					String uid = Tools.getLoginInfoString(mContext);
					RequestParams params = new RequestParams();
					params.put("uid", uid);
					
					getLoginPkey(Constant.ACCOUNT_PKEY, params, "app",ADD_STOCK, view,cmbid);
				}
			}
		}else{
			if(isStored){
				String disloginPkey = Tools.getDisLoginPKey(mContext);
				// Logged-out requests carry no uid parameter; the cached key only goes out through
				// setHeader in the request task.
				if (!disloginPkey.equals("app")) {
					RequestParams params = new RequestParams();
					params.put("id", cmbid);
					params.put("opt", "2");
					
					MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,params ,disloginPkey,view,cmbid);	
				}else {
					// Without a cached key a logged-out user first fetches one from ACCESS_RECORD;
					// getNoLoginPkey then sends the request.
					getNoLoginPkey(Constant.ACCESS_RECORD,"app", DELETE_CMB, cmbid, view);
				}
			}else{
				String disloginPkey = Tools.getDisLoginPKey(mContext);
				if(!disloginPkey.equals("app")){
					RequestParams params = new RequestParams();
					params.put("id", cmbid);
					params.put("opt", "1");
					
					MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,params ,disloginPkey,view,cmbid);	
				}else{
					getNoLoginPkey(Constant.ACCESS_RECORD, "app", ADD_CMB, cmbid, view);
				}
			}
		}
		
		// Marks the collected-combinations fragment for reload.
		CollectCmbFragment.isrefresh = true;
	}
	
	/**
	 * 执行取消收藏需要请求网络的异步事务
	 */
	private void MyDelCollectAsyncTask(String url,RequestParams params ,String defaulKey,final ImageButton view,final String cmbid){
		// The header key must be set before posting, since the request is sent with it.
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params,new LoadCacheResponseLoginouthandler(mContext,new LoadDatahandler(){
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Success needs a non-empty body, code "200" and a message that serializes to
				// true; on success the button shows the add icon, its tag and the model become
				// unstored, and "已取消" is shown.
				if (!"".equals(content)) {
					RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);//json解析
					if (respObj.getCode().equals("200")){//判断token是否失效
						boolean message = JsonTools.objectToJsonString(respObj.getMessage()).equals("true");
						if (message) {
							try {
								
								view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_btn_add));
								myToast.showShort("已取消");
								//更新按钮的收藏状态
								view.setTag(false);
								setStored(cmbid, false);
								
							} catch (Exception e) {
								// Drawable or model updates that throw are reported with the
								// datafail string.
								myToast.showShort(mContext.getResources().getString(R.string.datafail));
							}
						}else{
							myToast.showShort("取消失败");
						}
					}
				}else{
					myToast.showShort("取消失败");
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
	 * 执行加入收藏需要请求网络的异步事务
	 */
	private void MyAddCollectAsyncTask(String url,RequestParams params ,String defaulKey,final ImageButton view,final String cmbid){
		// Mirrors MyDelCollectAsyncTask but sends the collect request; the header key is set
		// first.
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params,new LoadCacheResponseLoginouthandler(mContext,new LoadDatahandler(){
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				if (!"".equals(content)) {
					RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);//json解析
					// Success needs code "200" and a message that is Boolean true; the tag, the
					// delete icon and the model are then set to stored.
					if (respObj.getCode().equals("200") && (Boolean) respObj.getMessage()){
						try {
							myToast.showShort("关注成功");
							//更新按钮的收藏状态
							view.setTag(true);
							view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_btn_del));
							setStored(cmbid, true);
						} catch (Exception e) {
							myToast.showShort(mContext.getResources().getString(R.string.datafail));
						}
					}else{
						myToast.showShort("关注失败");
					}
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
	 * Saves the new stored state in the model and redraws the rows, so a recycled button shows its
	 * own item's state.
	 */
	private void setStored(String cmbid, boolean stored){
		Tools.setStored(mList, cmbid, stored);
		notifyDataSetChanged();
	}
	
	/**
	 * 从网络获取PKey
	 * flagString 请求服务器的目的:关注IBtn 点击等...
	 */
	private void getLoginPkey(String url,RequestParams params ,String defaulKey,final String flagString,final ImageButton view,final String cmbid){
		// Fetches a user key with the "app" header, saves it with setLoginPKey, then sends the
		// request named by flagString using that key as uid and header.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, params, new LoadCacheResponseLoginouthandler(mContext,new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Parse or handler errors are swallowed, so a failed key fetch leaves the button
				// and model unchanged.
				try {
					RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
					if (respObj != null) {
						//判断token是否失效
						if (respObj.getCode().equals("200")){//没失效继续执行
							if(respObj.getMessage() != null){
								//处理返回回来的数据
								Tools.setLoginPKey(mContext, respObj.getMessage().toString());
								
								// A flagString other than DEL_STOCK or ADD_STOCK saves the key but
								// sends no request.
								if (flagString.equals(DEL_STOCK)) {//点击按钮事件
									RequestParams params = new RequestParams();
									params.put("uid", respObj.getMessage().toString());
									params.put("id", cmbid);
									params.put("opt", "2");
									
									MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,params ,respObj.getMessage().toString(),view,cmbid);	
								}else if (flagString.equals(ADD_STOCK)) {
									RequestParams params = new RequestParams();
									params.put("uid", respObj.getMessage().toString());
									params.put("id", cmbid);
									params.put("opt", "1");
									
									MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,params ,respObj.getMessage().toString(),view,cmbid);	
								}
							}
						}
					}
				} catch (Exception e) {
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
	 * 非登陆用户获取PKey
	 * @param url
	 * @param pkey
	 */
	private void getNoLoginPkey(String url,String pkey,final String flagString,final String cmbid,final ImageButton view){
		// Same two-step flow as getLoginPkey for a logged-out user, but the key comes from a GET
		// with no parameters and is saved with setDisLoginPKey.
		Tools.setHeader(pkey);

		RequstClient.get(url, new LoadCacheResponseLoginouthandler(mContext,new LoadDatahandler(){
			@Override
			public void onStart() {
				super.onStart();
				
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
					//写缓存
					if (respObj != null) {
						//token是否失效
						if (respObj.getCode().equals("200")){//没失效继续执行
							if(respObj.getMessage() != null){
								Tools.setDisLoginPKey(mContext, respObj.getMessage().toString());
								
								// The new key is sent both as uid and, through setHeader, as the
								// request header; any other flagString only saves the key.
								if(flagString.equals(ADD_CMB)){
									RequestParams params = new RequestParams();
									params.put("uid", respObj.getMessage().toString());
									params.put("id", cmbid);
									params.put("opt", "1");
									
									MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,params ,respObj.getMessage().toString(),view,cmbid);	
								}else if (flagString.equals(DELETE_CMB)) {
									RequestParams params = new RequestParams();
									params.put("uid", respObj.getMessage().toString());
									params.put("id", cmbid);
									params.put("opt", "2");
									
									MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,params ,respObj.getMessage().toString(),view,cmbid);	
								}
							}
						}
					}
				} catch (Exception e) {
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
}
