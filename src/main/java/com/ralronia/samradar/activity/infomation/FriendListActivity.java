/*
 * Shows the logged-in user's friend list fetched from the server, with an empty-state hint and a
 * progress bar while loading. A user counts as logged in when the "isLoginIn" entry in the
 * "first_login" preferences is non-empty; only then is the list requested. showData either posts
 * directly to the follow-list endpoint or, when the stored key is "app", first fetches and stores
 * a key in getLoginPkey and then posts. The static isrefresh flag is set when the "add" button
 * opens AddFriendsActivity, so onResume reloads the list on return.
 */
package com.ralronia.samradar.activity.infomation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.adapter.information.FriendListAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.FriendDBParser;
import com.ralronia.samradar.dao.FriendsParser;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.information.User;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FriendListActivity extends Activity {
	private MySearchTitle title;

	// 用户uuid
	private String uuid;
	// 登录用户帐号
	private String loginPhoneNumber;
	// 判断是否为登陆用户
	private boolean isLoginuser;
	private FriendListAdapter adapter;
	private ProgressBar pb_listfriendbar;
	// 用户id
	private String userid;
	// 用户列表
	private LinkedList<User> userDatas = new LinkedList<User>();
	private ListView lv_friends_list;
	private List<Map<String, String>> friendsLists = new ArrayList<Map<String, String>>();
	// dao
	private FriendsParser parser = new FriendsParser();
	private FriendDBParser dbParser;
	private LinkedList<User> friendsDatas = new LinkedList<User>();
	/**
	 * Static, so it is shared across instances; it is set before opening AddFriendsActivity and
	 * cleared once onResume has acted on it.
	 */
	public static boolean isrefresh = false;
	private TextView empty_friendlist_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_friends_list);
		dbParser=new FriendDBParser(this);
		// Cleared here so a value left by an earlier instance does not trigger a second load in
		// the first onResume after showData below.
		isrefresh = false;
		// 判断用户是否登陆
		showUserisLogin();
		initTitle();
		initView();
		if (isLoginuser) {
			showData();
		}
		PushAgent.getInstance(this).onAppStart();
	}

	private void initTitle() {
		title = (MySearchTitle) findViewById(R.id.screen_friend_list_title);
		title.setRightBtnText("添加");
		title.setSingleTextTtile("好友");
		title.setLeftLayoutListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setRightTextListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent right = new Intent(FriendListActivity.this,
						AddFriendsActivity.class);
				startActivity(right);
				isrefresh = true;
			}
		});
	}

	private void initView() {
		lv_friends_list = (ListView) findViewById(R.id.lv_friends_list);
		lv_friends_list.setDivider(null);
		adapter = new FriendListAdapter(this);
		adapter.setList(userDatas);
		lv_friends_list.setAdapter(adapter);
		empty_friendlist_hint = (TextView) findViewById(R.id.empty_friendlist_hint);
		pb_listfriendbar = (ProgressBar) findViewById(R.id.pb_listfriendbar);
	}

	// 判断用户是否登陆
	private void showUserisLogin() {
		// The uuid comes from the application object; it is used as userid only when no login
		// entry is saved.
		MyApplication myApplicationData = (MyApplication) getApplication();
		uuid = myApplicationData.getUuid();
		SharedPreferences preferences = getSharedPreferences("first_login",
				MODE_PRIVATE);
		loginPhoneNumber = preferences.getString("isLoginIn", "");
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isLoginuser = true;
		} else {
			userid = uuid;
			isLoginuser = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showUserisLogin();
		// Login state is re-read first, so a user who logged in on another screen gets the list
		// loaded on return.
		if (isrefresh) {
			friendsDatas.clear();
			if (isLoginuser) {
				showData();
			}
			isrefresh = false;
		}
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 获取好友列表
	private void showData() {
		// When the key is "app", the list request is deferred until getLoginPkey has obtained and
		// stored a real key.
		String loginPkey = Tools.getLoginPKey(this);
		if (!loginPkey.equals("app")) {

			RequestParams params = new RequestParams();
			params.put("uid", loginPkey);
			// Only offset 0 with a limit of 20 is requested; no later pages are fetched here.
			params.put("start", "0");
			params.put("limit", "20");
			loadFriendListDatas(Constant.ACCOUNT_FOLLOW_LIST, params, loginPkey);
		} else {
			// 1.未登录的，获取pkeky
			String uid = Tools.getLoginInfoString(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app");

		}

	}

	// 下载联系人列表
	private void loadFriendListDatas(String url, RequestParams params,
			String defaulKey) {
		// The progress bar shown in onStart is hidden in onFinish, and results replace the
		// adapter's list.
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
						pb_listfriendbar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							// An empty body leaves the list, the hint and the adapter unchanged.
							if (!"".equals(data)) {

								friendsDatas = FriendsParser
										.showFriendsData(data);
								if (friendsDatas != null) {
									// A non-empty result shows the list and hides the hint; an
									// empty one does the reverse and still hands the empty list to
									// the adapter.
									if (friendsDatas.size() > 0) {
										lv_friends_list.setVisibility(View.VISIBLE);
										empty_friendlist_hint
												.setVisibility(View.GONE);
										adapter.setList(friendsDatas);
									} else if (friendsDatas.size() == 0) {
										empty_friendlist_hint
												.setVisibility(View.VISIBLE);
										lv_friends_list.setVisibility(View.GONE);
										adapter.setList(friendsDatas);
									}

								} else {
									// When parsing yields null, the hint is shown but the adapter
									// keeps whatever rows it had before.
									lv_friends_list.setVisibility(View.GONE);
									empty_friendlist_hint
											.setVisibility(View.VISIBLE);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						pb_listfriendbar.setVisibility(View.GONE);
					}

				}));

	}

	/**
	 * Fetches a login key with a GET, saves it, and uses it as both the "uid" parameter and the
	 * header key for the follow-list request; any exception is silently dropped.
	 */
	private void getLoginPkey(String url, RequestParams requestParams,
			String defaulKey) {

		Tools.setHeader(defaulKey);

		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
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
							if (respObj != null && "200".equals(respObj.getCode())) {
								if (respObj.getMessage() != null) {
									Tools.setLoginPKey(FriendListActivity.this,
											respObj.getMessage().toString());

									if (respObj.getMessage().toString() != null) {

										RequestParams params = new RequestParams();
										params.put("uid", respObj.getMessage()
												.toString());
										params.put("start", "0");
										params.put("limit", "20");
										loadFriendListDatas(
												Constant.ACCOUNT_FOLLOW_LIST,
												params,
												respObj.getMessage().toString());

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
