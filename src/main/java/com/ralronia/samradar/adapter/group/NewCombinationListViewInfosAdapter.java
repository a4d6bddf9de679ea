/*
 * Binds a list of CombinationModel rows to a ListView and lets each row's button toggle whether
 * that item is stored on the server. getView fills a recycled row through a GroupListHolder kept
 * in the view's tag, picks its background from getAccy, and wires the button and row clicks. A
 * button click goes through onclickAddBtn, which takes one of four paths depending on login state
 * and the current stored state. When the saved key is still "app", it first fetches a key with
 * getLoginPkey or getNoLoginPkey, whose success handler then sends the collect request itself.
 * MyAddCollectAsyncTask and MyDelCollectAsyncTask post to the collect service and, on success,
 * flip the button's icon and Boolean tag and update mList through setStored.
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

import java.util.LinkedList;
import java.util.List;

public class NewCombinationListViewInfosAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, load drawables and strings, read and save keys through Tools, and
	 * start the detail activity.
	 */
	private Context mContext;

	/**
	 * Created once in the constructor and shared by every row and every request callback.
	 */
	private MyToast myToast;

	/**
	 * Stays null until setList is called; getCount then reports 0, so no row is bound.
	 */
	protected List<CombinationModel> mList;

	private LinkedList<String> stocksIds = new LinkedList<String>();

	public static String TODAY_HINT = "";

	final int itemMargins = 12;

	final int lineMargins = 6;

	/**
	 * Flags passed to getLoginPkey on the logged-in path; they decide whether the request sent
	 * after the key arrives is a delete (opt 2) or an add (opt 1).
	 */
	private final String ADD_STOCK = "addStock";
	private final String DEL_STOCK = "delStock";

	private String TAG = "NewCombinationListViewInfosAdapter";

	/**
	 * Flags for getNoLoginPkey on the logged-out path; the TAG prefix keeps them distinct from
	 * ADD_STOCK and DEL_STOCK.
	 */
	private final String ADD_CMB = TAG + "addcmb";
	private final String DELETE_CMB = TAG + "deletecmb";

	public NewCombinationListViewInfosAdapter(Context context) {
		super();
		mContext = context;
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

	public void setStocksIds(LinkedList<String> stocksIds) {
		this.stocksIds = stocksIds;
	}

	/**
	 * The adapter keeps the given list itself, and setStored later passes that same list to
	 * Tools.setStored; notifyDataSetChanged makes the ListView rebind its visible rows.
	 */
	public void setList(List<CombinationModel> list) {
		mList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled view is reused as is, and only a new one is inflated; its holder goes into
		// the tag so findViewById runs once per inflated view, not on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_group_listview_listinfo, null);

			convertView.setTag(new GroupListHolder(convertView));
		}

		GroupListHolder holder = (GroupListHolder) convertView.getTag();

		try {

			final CombinationModel groupList = (CombinationModel) getItem(position);

			// All three backgrounds are loaded on every bind; which one is used depends only on
			// getAccy.
			Drawable[] colors = {
					mContext.getResources().getDrawable(
							R.drawable.shape_combination_item_bg_color1),
					mContext.getResources().getDrawable(
							R.drawable.shape_combination_item_bg_color2),
					mContext.getResources().getDrawable(
							R.drawable.shape_combination_item_bg_color3) };

			// The 50 threshold is strict and the 10 threshold inclusive: getAccy 75 gives
			// colors[0], 50 and 10 give colors[1], and 9.5 or any negative value gives colors[2].
			if (groupList.getAccy() > 50) {
				holder.rlayout_incomebg.setBackgroundDrawable(colors[0]);
			} else if (groupList.getAccy() >= 10) {
				holder.rlayout_incomebg.setBackgroundDrawable(colors[1]);
			} else {
				holder.rlayout_incomebg.setBackgroundDrawable(colors[2]);
			}

			// Each figure goes through Tools.formatNum and gets a percent sign; the third is the
			// same getAccy that chose the background.
			holder.tv_cmb_daily_income.setText(Tools.formatNum(groupList
					.getRty()) + "%");

			holder.tv_cmb_month_income.setText(Tools.formatNum(groupList
					.getMthy()) + "%");

			holder.tv_cmb_total_income.setText(Tools.formatNum(groupList
					.getAccy()) + "%");

			String name = groupList.getName();

			// A null name or getSname leaves that TextView unchanged instead of clearing it.
			if (name != null) {
				holder.tv_cmb_name.setText(name);
			}

			if (groupList.getSname() != null) {
				holder.tv_cmb_stockname.setText(groupList.getSname());
			}

			boolean isstored = groupList.isStored();

			// The Boolean tag is the button's working stored state: the click listener reads it
			// and the collect callbacks overwrite it. The del icon marks a stored item and the add
			// icon an unstored one.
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

			// A final copy, so the anonymous listener captures the holder bound in this call.
			final GroupListHolder boundHolder = holder;

			// 添加点击事件处理
			holder.ibtn_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Read from the tag, not from groupList.isStored(), so a second click after a
					// successful toggle acts on the new state.
					boolean stored = (Boolean) boundHolder.ibtn_add.getTag();

					// Login state is checked at click time, not at bind time.
					onclickAddBtn(islogin(), stored, groupList.getId(),
							boundHolder.ibtn_add);

				}
			});

			// Opens the detail screen only when the item has a uid; a row without one ignores
			// taps.
			holder.ll_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String uid = groupList.getUid();

					if (uid != null) {

						Intent intent = new Intent(mContext,
								StockCombinationDetailActivity.class);

						String idString = groupList.getId();

						if (idString != null) {
							intent.putExtra("combinationId", idString);
						}
						String name = groupList.getName();

						if (name != null) {
							intent.putExtra("combinationName", name);
						}
						intent.putExtra("useruid", uid);

						// Whatever getDeal returns is passed as its string form through
						// concatenation.
						intent.putExtra("deal",
								"" + groupList.getDeal());

						mContext.startActivity(intent);
						UserCombinationActivity.ISREFRESHSTARTS = true;
					}

				}
			});

		} catch (Exception e) {

			// Any exception while binding is printed, and the partly bound view is still returned,
			// so one item cannot stop the list from drawing.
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
		// With a null list this returns null; with a list, an index outside it throws as List.get
		// does.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change when the list is replaced or reordered.
		return position;
	}

	/**
	 * Caches the child views of one inflated row; built once per view and kept in its tag.
	 */
	public class GroupListHolder {

		public RelativeLayout rlayout_incomebg;
		public ImageButton ibtn_add;
		public TextView tv_cmb_name;
		public TextView tv_cmb_stockname;
		public TextView tv_cmb_created;
		public TextView tv_cmb_daily_income;
		public TextView tv_cmb_month_income;
		public TextView tv_cmb_total_income;
		public LinearLayout ll_layout;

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
	}

	/*
	 * 1 判断是否登陆
	 */

	private boolean islogin() {

		// Counts as logged in only when Tools returns a non-null, non-empty login info string.
		String loginInfoString = Tools.getLoginInfoString(mContext);

		if (loginInfoString != null && !"".equals(loginInfoString)) {
			return true;
		} else {
			return false;
		}

	}

	// 2 是否已经关注
	// 3 没有关注的时候 关注
	// 4 已经关注的时候 取消关注

	private void onclickAddBtn(boolean islogin, boolean isStored, String id,
			final ImageButton view) {

		// Set on every click, before any request and whatever its result;
		// CollectCmbFragment.isrefresh is set the same way at the end.
		UserCombinationActivity.isuserupdate = true;

		if (islogin) {// 登陆

			if (isStored) {// 取消关注

				String loginPkey = Tools.getLoginPKey(mContext);

				// A key equal to "app" means no user key is stored yet; any other value is used
				// directly.
				if (!loginPkey.equals("app")) {// 已获得用户唯一标示符
					// Logged-in requests send the key as uid along with the item id; opt 2 removes
					// the item and opt 1 adds it.
					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", loginPkey);
					requestParams.put("id", id);
					requestParams.put("opt", "2");

					MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,
							requestParams, loginPkey, view, id);

				} else {// 没有获得用户唯一标示符
					// With no key, the login info string is sent as uid to fetch one; getLoginPkey
					// then saves the key and sends the delete itself.
					String loginInfoString = Tools.getLoginInfoString(mContext);

					RequestParams requestParams = new RequestParams();
					requestParams.put("uid", loginInfoString);

					getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app",
							DEL_STOCK, view, id);

				}

			} else {// 关注
				String loginPkey = Tools.getLoginPKey(mContext);
				if (!loginPkey.equals("app")) {// 已获得用户唯一标示符

					RequestParams requestParams = new RequestParams();

					requestParams.put("uid", loginPkey);
					requestParams.put("id", id);
					requestParams.put("opt", "1");

					MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,
							requestParams, loginPkey, view, id);
				} else {// 没有获得用户唯一标示符
					String loginInfoString = Tools.getLoginInfoString(mContext);

					RequestParams requestParams = new RequestParams();

					requestParams.put("uid", loginInfoString);

					getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app",
							ADD_STOCK, view, id);

				}

			}

		} else {// 没有登陆

			if (isStored) {// 取消关注

				String disloginPkey = Tools.getDisLoginPKey(mContext);

				if (!disloginPkey.equals("app")) {// 已获得用户唯一标示符
					// Logged-out requests with a known key send only id and opt; the key travels
					// in the header set by the task, not as a uid parameter.
					RequestParams requestParams = new RequestParams();
					requestParams.put("id", id);
					requestParams.put("opt", "2");
					MyDelCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,
							requestParams, disloginPkey, view, id);
				} else {// 没有获得用户唯一标示符

					// Fetches a logged-out key with no parameters; getNoLoginPkey then saves it
					// and sends the delete.
					getNoLoginPkey(Constant.ACCESS_RECORD, "app", DELETE_CMB, id, view);

				}

			} else {// 关注
				String disloginPkey = Tools.getDisLoginPKey(mContext);
				if (!disloginPkey.equals("app")) {// 已获得用户唯一标示符
					RequestParams requestParams = new RequestParams();
					requestParams.put("id", id);
					requestParams.put("opt", "1");
					MyAddCollectAsyncTask(Constant.COMBINATION_COLLECT_SERVICE,
							requestParams, disloginPkey, view, id);

				} else {// 没有获得用户唯一标示符
					getNoLoginPkey(Constant.ACCESS_RECORD, "app", ADD_CMB, id, view);

				}

			}

		}

		CollectCmbFragment.isrefresh = true;

	}

	private void MyDelCollectAsyncTask(String url,
			RequestParams requestParams, String defaulKey,
			final ImageButton view, final String cmbid) {

		// The header is set before post so this request carries the given key; both the direct
		// paths and the fetched-key paths rely on this.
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

								// An empty body shows a failure message; a reply with any code
								// other than 200 ends with no message and no change to the button.
								if (!"".equals(data)) {

									RespObj respObj = JsonTools
											.jsonStringToObject(data,
													RespObj.class);

									if (respObj.getCode().equals(
											"200")) {

										// The message object is turned back into JSON text, which
										// must be exactly true; any other text shows a failure
										// message.
										String jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());

										if (jsonString.equals("true")) {

											try {
												// Icon, tag and model change together, so both the
												// next click and the next redraw see the item as not
												// stored.
												view.setImageDrawable(mContext
														.getResources()
														.getDrawable(
																R.drawable.zuhe_btn_add));
												view.setTag(false);
												setStored(cmbid, false);
												myToast.showShort("已取消");

											} catch (Exception e) {
												// If updating the button throws, the generic
												// data-failure string is shown instead.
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

							// A failed request only reaches the base handler; the button keeps its
							// icon and tag, so it can be clicked again.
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

	private void MyAddCollectAsyncTask(String url,
			RequestParams requestParams, String defaulKey,
			final ImageButton view, final String cmbid) {

		// The add task mirrors the delete task, but on success it sets the tag to true and shows
		// the del icon.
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

								// Unlike the delete task, an empty body here is dropped without
								// any message.
								if (!"".equals(data)) {
									RespObj respObj = JsonTools
											.jsonStringToObject(data,
													RespObj.class);
									// The && stops before the cast unless the code is 200, so
									// success needs code 200 and a Boolean true message; code 200
									// with false, or any other code, shows the add failure
									// message.
									if (respObj.getCode().equals(
											"200")
											&& (Boolean) respObj
													.getMessage()) {

										try {

											myToast.showShort("关注成功");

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
		notifyDataSetChanged();
	}

	private void getLoginPkey(String url, RequestParams requestParams,
			String defaulKey, final String flagString, final ImageButton view,
			final String cmbid) {

		// While the real key is fetched, the header carries the placeholder key the caller passes
		// in.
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

								try {
									RespObj respObj = JsonTools
											.jsonStringToObject(data,
													RespObj.class);

									// Only a 200 reply with a non-null message goes further; any
									// other reply or exception is dropped silently, and the button
									// stays as it was.
									if (respObj != null) {
										if (respObj.getCode()
												.equals("200")) {

											if (respObj.getMessage() != null) {

												// The key is saved first, so later clicks skip the
												// fetch and take the direct path.
												Tools.setLoginPKey(
														mContext,
														respObj
																.getMessage()
																.toString());

												// The flag picks the follow-up request: DEL_STOCK
												// sends opt 2 through the delete task and ADD_STOCK
												// sends opt 1 through the add task; any other flag
												// only saves the key.
												if (flagString
														.equals(DEL_STOCK)) {

													RequestParams requestParams = new RequestParams();
													requestParams
															.put("uid",
																	respObj
																			.getMessage()
																			.toString());
													requestParams.put("id",
															cmbid);
													requestParams.put("opt",
															"2");

													// The fetched key is used both as the uid parameter
													// and as the header of the collect request.
													MyDelCollectAsyncTask(
															Constant.COMBINATION_COLLECT_SERVICE,
															requestParams,
															respObj
																	.getMessage()
																	.toString(),
															view,
															cmbid);

												} else if (flagString
														.equals(ADD_STOCK)) {

													RequestParams requestParams = new RequestParams();
													requestParams
															.put("uid",
																	respObj
																			.getMessage()
																			.toString());
													requestParams.put("id",
															cmbid);
													requestParams.put("opt",
															"1");

													MyAddCollectAsyncTask(
															Constant.COMBINATION_COLLECT_SERVICE,
															requestParams,
															respObj
																	.getMessage()
																	.toString(),
															view,
															cmbid);

												}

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

	private void getNoLoginPkey(String url, String defaulKey, final String flagString,
			final String cmbid, final ImageButton view) {
		// Follows the same flow as getLoginPkey, but the GET carries no parameters and the key is
		// saved with setDisLoginPKey.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, new LoadCacheResponseLoginouthandler(
				mContext, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);

						try {
							RespObj respObj = JsonTools
									.jsonStringToObject(data, RespObj.class);

							if (respObj != null) {
								if (respObj.getCode().equals(
										"200")) {

									if (respObj.getMessage() != null) {

										Tools.setDisLoginPKey(
												mContext,
												respObj
														.getMessage()
														.toString());

										// ADD_CMB leads to opt 1 and DELETE_CMB to opt 2; unlike
										// the direct logged-out path, this request also puts the
										// new key in uid.
										if (flagString
												.equals(ADD_CMB)) {

											RequestParams requestParams = new RequestParams();
											requestParams
													.put("uid",
															respObj
																	.getMessage()
																	.toString());
											requestParams.put("id",
													cmbid);
											requestParams.put(
													"opt", "1");

											MyAddCollectAsyncTask(
													Constant.COMBINATION_COLLECT_SERVICE,
													requestParams,
													respObj
															.getMessage()
															.toString(),
													view,
													cmbid);

										} else if (flagString
												.equals(DELETE_CMB)) {

											RequestParams requestParams = new RequestParams();
											requestParams
													.put("uid",
															respObj
																	.getMessage()
																	.toString());
											requestParams.put("id",
													cmbid);
											requestParams.put(
													"opt", "2");

											MyDelCollectAsyncTask(
													Constant.COMBINATION_COLLECT_SERVICE,
													requestParams,
													respObj
															.getMessage()
															.toString(),
													view,
													cmbid);

										}

									}

								}
							}
						} catch (Exception e) {
						}

					}

					// A failed fetch ends here with no message and saves no key.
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
