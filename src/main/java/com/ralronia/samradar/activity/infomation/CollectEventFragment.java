/*
 * Shows the signed-in user's collected affairs (announcements) as a list and lets the user delete
 * entries. Each request needs a login key: when a key is already stored, the list or delete
 * request goes out at once. Otherwise getLoginPkey fetches and stores a key first, then uses the
 * tag it was given to continue with the list load or the delete. List responses replace
 * showEventCollects and refresh the adapter and the empty hint. A delete goes through the adapter
 * callback, a confirm dialog and a POST, and removes the entry locally only when the server
 * answers code "200" with message true.
 */
package com.ralronia.samradar.activity.infomation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.GsonParser;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.adapter.information.CollectEventListViewAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CollectPNEvent;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyListView;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.ralronia.samradar.widgets.BackCall;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告模块：事务收藏列表
 *
 */
public class CollectEventFragment extends Fragment {

	private MyListView lv_events; // 声明 事务收藏控件

	/**
	 * Static, so it is shared by every instance; onResume reloads the list once when it is set and
	 * then clears it.
	 */
	public static boolean iseventRefresh = false;

	private ProgressBar pb_eventcollectlist;
	private TextView event_date_empty;

	private boolean isloginuser; // 用户是否登录;

	private String userid; // 用户id;
	private CollectEventListViewAdapter evevtAdapter; // 事务收藏列表Adapter
	List<CollectPNEvent.Message> showEventCollects = new ArrayList<CollectPNEvent.Message>(); // 收藏列表数据

	/**
	 * Starts as an empty Message, so getLoginPkey's capture of this field is never null even
	 * before any delete tap.
	 */
	private CollectPNEvent.Message  deleteEventCollect = new CollectPNEvent.Message();  //事务记录

	private MyToast myToast;

	/**
	 * Only the first list request shows the progress bar; later reloads update silently, though
	 * onFinish still hides the bar.
	 */
	private boolean isFirstLoadEvent = true; // 是否第一次加载事务

	// 日志输出标志
	private final String TAG = "CollectEventFragment";

	/**
	 * 接口标志: 事务（公告）收藏列表
	 */
	private final String AFFAIRS_COLLECT = TAG + "affairscollectlist";

	/**
	 * Built from TAG like AFFAIRS_COLLECT; getLoginPkey compares its tag argument with these two
	 * strings to decide what to request once the key arrives.
	 */
	private final String DELETEAFFAIRSCOLLECT  =  TAG + "deleteaffairscollect"; // 移除事务

	private String UPDATE_ID  = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.collect_event_fragment,
				container, false); // 收藏列表界面

		// 判断用户登陆信息
		showUserisLogin();

		initView(view);
		return view;
	}

	@Override
	public void onResume() {

		super.onResume();
		// The flag is cleared after the reload starts, so a later resume without a new request
		// does not fetch again.
		if (iseventRefresh) {
			// 刷新事务收藏
			loadEventDatas();
			iseventRefresh = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// ---解决吐司排队现象---
		if (myToast != null) {
			myToast.cancel();
		}
		// ---解决吐司排队现象---
	}

	private void initView(View v) {
		myToast = new MyToast(getActivity());

		pb_eventcollectlist = (ProgressBar) v
				.findViewById(R.id.pb_eventcollectlist);

		lv_events = (MyListView) v.findViewById(R.id.collect_lv_event);
		lv_events.setDivider(null);
		// 创建ListViewAdapter
		evevtAdapter = new CollectEventListViewAdapter(getActivity());
		// The adapter reports row actions such as the delete tap through this callback, handled in
		// CollectBall.deal.
		evevtAdapter.setBackcall(new CollectBall());
		lv_events.setAdapter(evevtAdapter);

		event_date_empty = (TextView) v
				.findViewById(R.id.event_collect_empty);

	}

	/**
	 * 加载事务收藏列表数据
	 */
	public void loadEventDatas() {

		// 获取登录用户信息
		String loginPkey = Tools.getLoginPKey(getActivity());
		// A stored key of "app" is treated as having no key yet; that branch asks the server for
		// one using the saved login info, and the list is loaded from getLoginPkey.
		if (!loginPkey.equals("app")) {
			// 如果用过帐号登录过（有手机登录过记录）;
			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);
			// 请求公告列表数据
			loadEventCollectDatas(Constant.ANNOUNCEMENT_AFFAIRS_LIST, params,
					loginPkey);
		}else {
			//走用户登录流程 获取PKey
			String uid = Tools.getLoginInfoString(getActivity());
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			// The header is set to "app" for the key lookup, and the AFFAIRS_COLLECT tag makes the
			// success handler load the list with the new key.
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,"app",AFFAIRS_COLLECT);
		}
	}

	// 显示用户是否登录数据
	private void showUserisLogin() {
		MyApplication myApplicationData = (MyApplication) getActivity()
				.getApplication();
		String uuid = myApplicationData.getUuid();

		// 获取手机号码登录账号id
		SharedPreferences share = getActivity().getSharedPreferences(
				"first_login", Context.MODE_PRIVATE);// 创建一个SharePreferences用来获取用户是否为第一次登陆的辨认依据
		// An empty value means no phone login is recorded, so the user is a guest identified by
		// the application's uuid.
		String loginPhoneNumber = share.getString("isLoginIn", "");
		if (!"".equals(loginPhoneNumber)) {
			// 设置登录成功的用户id
			userid = loginPhoneNumber;
			isloginuser = true;

		} else {
			// 设置当前用户为游客
			userid = uuid;
			isloginuser = false;

		}
	}

	/**
	 * 是否编辑事务收藏数据
	 * 
	 * @param isEdit
	 */
	public void editEventData(boolean isEdit) {
		// Only toggles the delete markers in the adapter; the list data is unchanged, and
		// notifyDataSetChanged redraws the rows.
		evevtAdapter.setShowEventDeleteTag(isEdit);
		evevtAdapter.notifyDataSetChanged();
	}

	/**
	 * 请求事务（公告）收藏列表
	 * 
	 * @param params
	 */
	private void loadEventCollectDatas(String url, RequestParams params, String defaulKey) {

		// Sets the key passed in before the request; it is the same value sent as uid.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(getActivity(),
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
								if (isFirstLoadEvent) {
									pb_eventcollectlist.setVisibility(View.VISIBLE); // 显示加载框
									isFirstLoadEvent = false;
								}
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);

								showPNEventCollectDatas(data);

							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);

								// The response can arrive after the fragment is detached, when
								// getActivity returns null and resources cannot be read.
								if (getActivity() != null) {
									myToast.showShort(getActivity().getResources().getString(R.string.datafail));
								}

							}

							@Override
							public void onFinish() {
								super.onFinish();
								// Runs after success or failure, so the bar is hidden whichever
								// way the request ends.
								pb_eventcollectlist.setVisibility(View.GONE); // 取消显示加载框
							}
						}));
	}

	/**
	 * 移除事务收藏
	 */
	private void loadDeleteEventDatas(String url, RequestParams params, String defaulKey,
			final CollectPNEvent.Message removedCollect) {

		Tools.setHeader(defaulKey);
		RequstClient.post(url, params,
				new LoadCacheResponseLoginouthandler(getActivity(),
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();

							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								// Null or empty bodies are ignored with no message.
								if (data != null && !"".equals(data)) {
									try {
										RespObj respObj = JsonTools.jsonStringToObject(
												data, RespObj.class);
										if (respObj != null) {
											// A null code throws inside the try and is caught
											// below, so nothing is shown for it.
											if (respObj.getCode().equals("200")) {
												// The message must be a Boolean; any other type
												// throws ClassCastException, which is caught and
												// printed without a toast.
												boolean isSuccess = (Boolean) respObj.getMessage();
												if (isSuccess){
													myToast.showShort("删除成功");
													// Removes the entry captured when this request was sent,
													// matched by List.remove's equals rule. The adapter
													// is then handed the shortened list.
													showEventCollects.remove(removedCollect);
													evevtAdapter.setList(showEventCollects);
													showEventEmptyHint(showEventCollects);
												} else {
													myToast.showShort("删除失败");
												}
											} else {
												myToast.showShort("删除失败");
											}
										}
									} catch (Exception e) {
										// 解析异常
										e.printStackTrace();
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
	 * A null list and an empty list are handled the same way: the list view is hidden and the
	 * empty text is shown.
	 */
	private void showEventEmptyHint(List<CollectPNEvent.Message> showEventCollects) {
		if (showEventCollects != null) {

			if (showEventCollects.size() == 0) {
				// 设置为空时显示
				lv_events.setVisibility(View.GONE);
				event_date_empty.setVisibility(View.VISIBLE);
			} else {
				// 设置为非空时显示
				lv_events.setVisibility(View.VISIBLE);
				event_date_empty.setVisibility(View.GONE);
			}
		} else {
			lv_events.setVisibility(View.GONE);
			event_date_empty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 请求事务（公告）收藏列表 ,根据返回码，判断解析数据
	 */
	private void showPNEventCollectDatas(String jsonString){
		if (jsonString != null && !"".equals(jsonString)) {
			RespObj respObj = JsonTools.jsonStringToObject(jsonString,RespObj.class);
			if (respObj != null) {
				try {
					// Responses with any code other than "200" leave the current list and views as
					// they were.
					if (respObj.getCode().equals("200")) {
						// A null message is read as no collections: the local list is cleared and
						// the empty hint shown.
						if (respObj.getMessage() == null) {
							showEventCollects.clear();
							showEventEmptyHint(showEventCollects);
						}else {
							CollectPNEvent collectPNEvent =  GsonParser.getJsonToBean(jsonString, CollectPNEvent.class);
							// The body is parsed again as a CollectPNEvent, and its message list
							// replaces the field's reference instead of being copied into it.
							showEventCollects = collectPNEvent.message;
							if (showEventCollects != null
									&& showEventCollects.size() > 0) {
								// The adapter is only handed a list with entries; for an empty or
								// null result the hint hides the list view instead.
								evevtAdapter.setList(showEventCollects);
							}
							showEventEmptyHint(showEventCollects);
						}
					}
				} catch (Exception e) {
					// 解析异常
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 获取用户登录后的 PKEY 值
	 * @param url
	 * @param requestParams
	 * @param defaulKey
	 * @param tag
	 */
	private void getLoginPkey(String url, RequestParams requestParams, String defaulKey, final String tag){
		// Captured now, so the delete request that follows the key lookup removes the entry chosen
		// for this dialog, even if deleteEventCollect is replaced first.
		final CollectPNEvent.Message removedCollect = deleteEventCollect;
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(getActivity(),
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();

							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);

								try {

									RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
									if (respObj != null && "200".equals(respObj.getCode())) {
										if (respObj.getMessage() != null) {
											// Storing the key means the next loadEventDatas or
											// delete sees a value other than "app" and takes the
											// direct path.
											Tools.setLoginPKey(getActivity(), respObj.getMessage().toString());

											if (respObj.getMessage().toString() != null) {

												// Example: a lookup with tag AFFAIRS_COLLECT whose
												// response message is "k1" stores "k1" and then
												// requests the list with uid and header both "k1".
												if (tag.equals(AFFAIRS_COLLECT)) {
													//请求公告列表数据
													RequestParams params = new RequestParams();
													params.put("uid", respObj.getMessage().toString());
													loadEventCollectDatas(Constant.ANNOUNCEMENT_AFFAIRS_LIST, params,respObj.getMessage().toString());
												}

												if (tag.equals(DELETEAFFAIRSCOLLECT)){  // 移除事务收藏
													RequestParams params = new RequestParams();
													params.put("uid", respObj.getMessage().toString());
													// Uses the entry confirmed when the key was asked
													// for, as the direct path in the dialog does, so the
													// request is identical whichever path is taken.
													params.put("type", removedCollect.type);
													// The same opt value of -1 is sent by the direct
													// path in the dialog.
													params.put("opt", -1);
													loadDeleteEventDatas(Constant.ANNOUNCEMENT_COLLECT_AFFAIRS, params, respObj.getMessage().toString(), removedCollect);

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

	/**
	 * 后台修改事务收藏列表回调
	 */
	public class CollectBall extends BackCall {

		@Override
		public void deal(int which, Object... obj) {
			// 删除收藏的事务；
			switch (which) {
				
			// obj[0] is expected to be the Message of the tapped row; any other type throws
			// ClassCastException here.
			case R.id.delete_eventcollect:
				CollectPNEvent.Message message = (CollectPNEvent.Message) obj[0];
				// Kept in a field because the dialog button, the key lookup and the removal
				// request all read it after deal returns. A second delete tap before the response
				// arrives replaces it.
				deleteEventCollect = message;

				iphoneDialogBuilder eventidb = new iphoneDialogBuilder(getActivity());
				eventidb.setTitle("删除");
				// The dialog names the entry by its tname before anything is sent.
				eventidb.setMessage("确定要删除" + deleteEventCollect.tname + "吗？");
				eventidb.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								String loginPkey = Tools.getLoginPKey(getActivity());
								// Same key rule as loadEventDatas: a stored key sends the POST at
								// once, and "app" first fetches a key with the
								// DELETEAFFAIRSCOLLECT tag.
								if (!loginPkey.equals("app")) {
									// 如果用帐号登录过（有手机登录过记录）;
									RequestParams params = new RequestParams();
									params.put("uid", loginPkey);
									params.put("type", deleteEventCollect.type);
									params.put("opt", -1);
									loadDeleteEventDatas(Constant.ANNOUNCEMENT_COLLECT_AFFAIRS, params, loginPkey, deleteEventCollect);
								}else {
									//走用户登录流程 获取PKey
									String uid = Tools.getLoginInfoString(getActivity());
									RequestParams requestParams = new RequestParams();
									requestParams.put("uid", uid);
									getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,"app",DELETEAFFAIRSCOLLECT);
								}

							}
						});
				eventidb.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which names the button; the row is the one asked about
								which = showEventCollects.indexOf(deleteEventCollect);
								// The adapter's item at that index is taken out and put back at
								// the same position, so the order stays the same and only the
								// redraw below takes effect.
								CollectPNEvent.Message item = (CollectPNEvent.Message) evevtAdapter.getItem(which);

								showEventCollects.remove(item);
								showEventCollects.add(which, item);

								// Redraws the rows so the cancelled delete leaves the list as it
								// was shown before the tap.
								evevtAdapter.notifyDataSetChanged();
							}
						});
				eventidb.show();

				break;

			default:
				break;
			}
		}
	}

}
