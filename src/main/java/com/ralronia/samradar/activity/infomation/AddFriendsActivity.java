/*
 * Runs a live friend search as the user types. A TextWatcher is added in onResume and removed in
 * onPause; on every text change it calls showData with start 0 and limit 6. showData bumps
 * searchSeq. It then either posts the search using the stored login pkey or, when that pkey is
 * "app", first fetches a pkey for the stored uid and posts the search from that callback. Each
 * request captures searchSeq when it is sent, and a reply is applied only if the number still
 * matches. Accepted results are parsed by FriendsParser and handed to the adapter.
 */
package com.ralronia.samradar.activity.infomation;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.adapter.information.FriendSearchListAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.dao.FriendsParser;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.information.User;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.LinkedList;

public class AddFriendsActivity extends Activity implements View.OnClickListener {
	private FriendSearchListAdapter adapter;
	/**
	 * 控件
	 */
	private EditText et_search_friends;
	private TextView tv_cancel_friends;
	private TextView tv_showflag_friends;
	private ListView lv_search_friends;
	/**
	 * Shared with the adapter at first; each accepted search result replaces this reference and is
	 * passed to the adapter again.
	 */
	private LinkedList<User> friendsDatas = new LinkedList<User>();// 搜索结果
	/**
	 * 已登录的用户id
	 */
	private String userid;
	private FriendsParser parser = new FriendsParser();
	/**
	 * Incremented once per showData call. Example: typing "a" then "ab" sends seq 1 and seq 2. A
	 * late reply to seq 1 arrives when searchSeq is 2 and is dropped.
	 */
	private int searchSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_add_friends);
		friendsDatas.clear();
		showUserisLogin();
		initView();
		PushAgent.getInstance(this).onAppStart();
	}

	private void initView() {
		et_search_friends = (EditText) findViewById(R.id.et_search_friends);
		tv_cancel_friends = (TextView) findViewById(R.id.tv_cancel_friends);
		tv_cancel_friends.setOnClickListener(this);
		tv_showflag_friends = (TextView) findViewById(R.id.tv_showflag_friends);
		tv_showflag_friends.setOnClickListener(this);
		lv_search_friends = (ListView) findViewById(R.id.lv_search_friends);
		lv_search_friends.setDivider(null);
		adapter = new FriendSearchListAdapter(this);
		adapter.setList(friendsDatas);
		lv_search_friends.setAdapter(adapter);

	}

	/**
	 * 显示数据
	 */
	private void showData(String starts, String limits, String keyword) {

		searchSeq++;
		String loginPkey = Tools.getLoginPKey(AddFriendsActivity.this);
		// When the stored pkey equals "app", no search can be sent yet; getLoginPkey fetches a
		// pkey first and sends the search itself.
		if (!loginPkey.equals("app")) {
			RequestParams params = new RequestParams();
			params.put("keyword", keyword);
			params.put("type", "0");
			params.put("start", starts);
			params.put("limit", limits);
			params.put("uid", loginPkey);
			loadSearchFriendListDatas(Constant.ACCOUNT_SEARCH, params,
					loginPkey);
		} else {
			String uid = Tools.getLoginInfoString(AddFriendsActivity.this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app", starts,
					limits, keyword);
		}
	}

	public void onPause() {
		super.onPause();
		et_search_friends.removeTextChangedListener(mWatcher);
		MobclickAgent.onPause(this);
	}

	private void showUserisLogin() {
		SharedPreferences shared = getSharedPreferences("first_login", MODE_PRIVATE);
		String loginPhoneNumber = shared.getString("isLoginIn", "");
		// userid is set only when the "isLoginIn" preference is non-empty; otherwise it stays
		// null.
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Added on each resume and removed again in onPause.
		et_search_friends.addTextChangedListener(mWatcher);
		MobclickAgent.onResume(this);
	}

	TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every edit triggers a request for the first 6 matches, including an edit that
			// empties the box.
			showData("0", "6", s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 搜索好友的接口
	 */

	private void loadSearchFriendListDatas(String url, RequestParams params,
			String defaulKey) {
		// The header is set from the given key before the request is posted.
		Tools.setHeader(defaulKey);
		final int seq = searchSeq;
		RequstClient.post(url, params, new LoadCacheResponseLoginouthandler(
				AddFriendsActivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							// Replies to superseded keystrokes and empty bodies are ignored, so
							// older results never overwrite newer ones.
							if (seq == searchSeq && !"".equals(data)) {
								// An empty result is shown too, so the previous results are
								// cleared.
								friendsDatas = parser.showFriendsData(data);
								adapter.setList(friendsDatas);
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
					}

				}));
	}

	@Override
	public void onClick(View v) {
		// Only the cancel view finishes the screen. A click on tv_showflag_friends falls to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.tv_cancel_friends:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 根据userid获取 LoginPKey
	 * 
	 * @param url
	 * @param requestParams
	 */
	private void getLoginPkey(String url, RequestParams requestParams,
			String defaulKey, String starts, String limits, String keyword) {
		Tools.setHeader(defaulKey);
		// Captured so the follow-up search is skipped if the user typed again while the pkey was
		// being fetched.
		final int seq = searchSeq;
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(
				AddFriendsActivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							RespObj respObj = JsonTools.jsonStringToObject(data,
									RespObj.class);
							if (respObj != null) {
								// Only code "200" with a non-null message goes on. Any other reply
								// or exception is dropped silently, and the list stays unchanged.
								if (respObj.getCode().equals("200")) {
									if (respObj.getMessage() != null) {
										// The fetched pkey is stored even when the reply is stale,
										// so later keystrokes can take the direct search path in
										// showData.
										Tools.setLoginPKey(
												AddFriendsActivity.this,
												respObj.getMessage().toString());
										if (respObj.getMessage().toString() != null
												&& seq == searchSeq) {
											RequestParams params = new RequestParams();
											params.put("keyword", keyword);
											params.put("type", "0");
											params.put("start", starts);
											params.put("limit", limits);
											params.put("uid", respObj
													.getMessage().toString());
											// The fetched pkey is used as both the uid parameter
											// and the header key for the search.
											loadSearchFriendListDatas(
													Constant.ACCOUNT_SEARCH,
													params, respObj.getMessage()
															.toString());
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

}
