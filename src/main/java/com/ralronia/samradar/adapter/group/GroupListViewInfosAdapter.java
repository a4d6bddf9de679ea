/*
 * Binds a list of combination models to rows showing name, stock name, creator, three formatted
 * return rates and a background chosen from the total return, and makes each row's button a
 * follow/unfollow toggle. Tapping a row opens the combination's detail screen when it has a uid.
 * The toggle uses the logged-in or the anonymous key. When that key is "app" it fetches and saves
 * a real key instead. Otherwise it posts to the collect service with opt 1 to add or 2 to remove.
 * A successful reply flips the button's image and Boolean tag, updates the model through setStored
 * and redraws the list.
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

import java.util.LinkedList;
import java.util.List;

public class GroupListViewInfosAdapter extends BaseAdapter {

	/**
	 * Null stands for an empty list: getCount then returns 0 and getItem returns null.
	 */
	protected List<CombinationModel> mList;
	private Context mContext;
	private LinkedList<String> stocksIds = new LinkedList<String>();
	private final String ADD_STOCK = "addStock";
	private final String DEL_STOCK = "delStock";
	private MyToast myToast;
	private String TAG = "GroupListViewInfosAdapter";
	/**
	 * These flags are passed to getNoLoginPkey to mark an add or a delete, as ADD_STOCK and
	 * DEL_STOCK are for getLoginPkey.
	 */
	private final String ADD_CMB = TAG + "addcmb";
	private final String DELETE_CMB = TAG + "deletecmb";

	public GroupListViewInfosAdapter(Context context) {
		mContext = context;
		myToast = new MyToast(mContext);
	}

	/**
	 * The single MyToast is shared by every add and delete callback, so this dismisses whichever
	 * of their messages is showing.
	 */
	public void cancelToast() {
		if (myToast != null) {
			myToast.cancel();
		}
	}

	public List<CombinationModel> getList() {
		return mList;
	}

	/**
	 * 设置列表
	 * 
	 * @param list
	 */
	public void setList(List<CombinationModel> list) {
		// The list is kept by reference, not copied, and the rows redraw at once.
		mList = list;
		this.notifyDataSetChanged();
	}

	public void setStocksIds(LinkedList<String> stocksIds) {
		this.stocksIds = stocksIds;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupListHolder holder = null;
		// A recycled row reuses its holder, so every field below is set on each bind to clear the
		// previous item's text, image and tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_listview_listinfo, null);
			holder = new GroupListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupListHolder) convertView.getTag();
		}

		try {
			final CombinationModel groupList = (CombinationModel) getItem(position);

			Drawable[] colors = new Drawable[] { mContext.getResources().getDrawable(R.drawable.shape_combination_item_bg_color1),
					mContext.getResources().getDrawable(R.drawable.shape_combination_item_bg_color2),
					mContext.getResources().getDrawable(R.drawable.shape_combination_item_bg_color3) };
			int level = getCount() / 3;
			if (getCount() % 3 != 0) {
				level += 1;
			}

			// The total return picks the background. Above 50 uses colors[0], 10 through 50 uses
			// colors[1], and below 10 or null uses colors[2]. For example, 50 gives colors[1] and
			// 9.9 gives colors[2].
			if (groupList.getAccy() != null && groupList.getAccy() > 50) {
				holder.rlayout_incomebg.setBackgroundDrawable(colors[0]);
			} else if (groupList.getAccy() != null && groupList.getAccy() >= 10) {
				holder.rlayout_incomebg.setBackgroundDrawable(colors[1]);
			} else {
				holder.rlayout_incomebg.setBackgroundDrawable(colors[2]);
			}

			// A null return value is shown as empty text, so the rest of this row is still bound.
			holder.tv_cmb_daily_income.setText(formatRate(groupList.getRty()));
			holder.tv_cmb_month_income.setText(formatRate(groupList.getMthy()));
			holder.tv_cmb_total_income.setText(formatRate(groupList.getAccy()));

			String name = groupList.getName();
			// A null name or stock name clears whatever text a recycled row already showed.
			if (name != null) {
				holder.tv_cmb_name.setText(name);
			} else {
				holder.tv_cmb_name.setText("");
			}
			if (groupList.getSname() != null) {
				holder.tv_cmb_stockname.setText(groupList.getSname());
			} else {
				holder.tv_cmb_stockname.setText("");
			}
			// The button's tag holds the stored flag, and the success callbacks flip this tag
			// rather than the captured model. The click handler therefore reads the current state
			// even after a toggle.
			boolean isstored = groupList.isStored();
			if (isstored) {
				holder.ibtn_add.setTag(isstored);
				holder.ibtn_add.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_btn_del));
			} else {
				holder.ibtn_add.setTag(isstored);
				holder.ibtn_add.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_btn_add));
			}
			holder.tv_cmb_created.setText(groupList.getUnm());
			final GroupListHolder holder1 = holder;
			holder.ibtn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is always set above before this listener runs, so the Boolean cast
					// has a value. Login state is checked at click time, so logging in after the
					// row was bound still takes effect.
					boolean stored = (Boolean) holder1.ibtn_add.getTag();
					onclickAddBtn(islogin(), stored, groupList.getId(), holder1.ibtn_add, position);
				}
			});

			holder.ll_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Nothing opens when uid is null. The id and name extras are added only when
					// present, while deal is always sent as a string.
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
						intent.putExtra("deal", groupList.getDeal() + "");
						mContext.startActivity(intent);
						OfficialCombinationActivity.ISREFRESHSTARTS = true;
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
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Looks up the row's views once per inflated layout, so recycled rows skip repeated
	 * findViewById calls.
	 */
	public class GroupListHolder {
		public TextView tv_cmb_name;
		public TextView tv_cmb_stockname;
		public TextView tv_cmb_daily_income;
		public TextView tv_cmb_month_income;
		public TextView tv_cmb_total_income;
		public TextView tv_cmb_created;
		public RelativeLayout rlayout_incomebg;
		public ImageButton ibtn_add;
		public LinearLayout ll_layout;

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
	 * Logged in means the saved login info is non-empty. This picks the key and branch used by
	 * onclickAddBtn.
	 */
	private boolean islogin() {
		return !"".equals(Tools.getLoginInfoString(mContext));
	}

	/**
	 * Formats the value through Tools.formatNum and appends a percent sign. Null returns empty
	 * text, so a missing rate does not stop the row from binding.
	 */
	private String formatRate(Number value) {
		if (value == null) {
			return "";
		}
		return Tools.formatNum(value.doubleValue()) + "%";
	}

	/**
	 * Four branches come from logged-in and stored. Stored sends opt "2" to remove, and not stored
	 * sends opt "1" to add. A key equal to "app" means no real key has been saved, so a key is
	 * fetched and saved instead of sending the collect request. Only a later tap posts. Logged-in
	 * requests also send the key as uid.
	 */
	private void onclickAddBtn(boolean isloginuser, boolean isStored, String cmbid, ImageButton ibtn_add, int position) {
		// This is raised before any reply arrives, so it is set even if the toggle later fails.
		OfficialCombinationActivity.isupdate = true;
		if (isloginuser) {
			if (isStored) {
				String loginPkey = Tools.getLoginPKey(mContext);
				if (!loginPkey.equals("app")) {
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", loginPkey);
					requestParams.put("id", cmbid);
					requestParams.put("opt", "2");
					MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE, requestParams, loginPkey, ibtn_add, position, cmbid);
				} else {
					// With no real login key yet, the login info string is sent as uid to fetch
					// one.
					String uid = Tools.getLoginInfoString(mContext);
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", uid);
					getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app", DEL_STOCK, ibtn_add, cmbid);
				}
			} else {
				String loginPkey = Tools.getLoginPKey(mContext);
				if (!loginPkey.equals("app")) {
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", loginPkey);
					requestParams.put("id", cmbid);
					requestParams.put("opt", "1");
					MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE, requestParams, loginPkey, ibtn_add, position, cmbid);
				} else {
					String uid = Tools.getLoginInfoString(mContext);
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", uid);
					getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app", ADD_STOCK, ibtn_add, cmbid);
				}
			}
		} else {
			if (isStored) {
				String disloginPkey = Tools.getDisLoginPKey(mContext);
				if (!disloginPkey.equals("app")) {
					RequestParams requestParams = new RequestParams();
					requestParams.put("id", cmbid);
					requestParams.put("opt", "2");
					MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE, requestParams, disloginPkey, ibtn_add, position, cmbid);
				} else {
					getNoLoginPkey(Constant.ACCESS_RECORD, "app", DELETE_CMB, cmbid, ibtn_add);
				}
			} else {
				String disloginPkey = Tools.getDisLoginPKey(mContext);
				if (!disloginPkey.equals("app")) {
					RequestParams requestParams = new RequestParams();
					requestParams.put("id", cmbid);
					requestParams.put("opt", "1");
					MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE, requestParams, disloginPkey, ibtn_add, position, cmbid);
				} else {
					getNoLoginPkey(Constant.ACCESS_RECORD, "app", ADD_CMB, cmbid, ibtn_add);
				}
			}
		}
		// Like isupdate, this is set as soon as a request is issued, whatever its result.
		CollectCmbFragment.isrefresh = true;
	}

	/**
	 * Removes the combination from the collection. Success needs non-empty data, code "200" and a
	 * message that re-serializes to the JSON text true, such as Boolean true. The button then
	 * shows the add image, its tag becomes false and the model is updated. A non-200 code shows no
	 * toast; empty data or any other message shows the cancel-failure toast.
	 */
	private void MyDelCollectAsyncTask(String url, RequestParams requestParams, String defaulKey, final ImageButton view, final int position, final String cmbid) {
		Tools.setHeader(defaulKey);
		RequstClient.post(url, requestParams, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				if (!"".equals(data)) {
					RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
					if (respObj.getCode().equals("200")) {
						String respStr = JsonTools.objectToJsonString(respObj.getMessage());
						if (respStr.equals("true")) {
							// If updating the row throws, the generic data-failure string is shown
							// instead of the success toast.
							try {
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
	 * Adds the combination to the collection. On success the tag becomes true, the toast shows,
	 * and then the image switches to the delete icon and the model is updated through setStored.
	 */
	private void MyAddCollectAsyncTask(String url, RequestParams requestParams, String defaulKey, final ImageButton view, final int position, final String cmbid) {
		Tools.setHeader(defaulKey);
		RequstClient.post(url, requestParams, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				if (!"".equals(data)) {
					RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
					// Here only a Boolean true message counts as success; any other message shows
					// the failure toast. Empty data shows no toast.
					if (respObj.getCode().equals("200") && Boolean.TRUE.equals(respObj.getMessage())) {
						try {
							view.setTag(true);
							myToast.showShort("关注成功");
							view.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_btn_del));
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
	 * Fetches a login key for the saved login info and stores the message text on code "200".
	 * Parse errors and non-200 replies are swallowed, leaving the saved key unchanged. The add or
	 * delete itself is not sent here; a later tap can take the direct branch.
	 */
	private void getLoginPkey(String url, RequestParams requestParams, String defaulKey, final String flagString, final ImageButton view, final String cmbid) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					RespObj respObj = null;
					respObj = JsonTools.jsonStringToObject(data, RespObj.class);
					if (respObj != null) {
						if (respObj.getCode().equals("200")) {
							// Only a non-null message is saved, and it is saved in its toString
							// form.
							if (respObj.getMessage() != null) {
								Tools.setLoginPKey(mContext, respObj.getMessage().toString());
							}
						}
					}
				} catch (Exception e) {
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
	 * Works like getLoginPkey but sends no parameters. It stores a successful reply as the
	 * anonymous key through Tools.setDisLoginPKey.
	 */
	private void getNoLoginPkey(String url, String defaulKey, final String flagString, final String cmbid, final ImageButton view) {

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
					RespObj respObj = null;
					respObj = JsonTools.jsonStringToObject(data, RespObj.class);
					if (respObj != null) {
						if (respObj.getCode().equals("200")) {
							if (respObj.getMessage() != null) {
								Tools.setDisLoginPKey(mContext, respObj.getMessage().toString());
							}
						}
					}
				} catch (Exception e) {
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
