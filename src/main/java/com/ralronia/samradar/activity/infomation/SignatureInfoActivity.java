/*
 * Lets the user edit their profile signature. The UserInfo passed in as "userinfo" fills the text
 * field, and a counter shows the current length. On Save, empty text is saved at once, while other
 * text first goes to a word-check service and is saved only if the service does not flag it.
 * Saving goes through updataInfos. If the stored login key is "app", a real key is fetched and
 * stored first; then the user JSON is posted to the account update URL. A successful save, the
 * title's back button and the back key all return to InfoActivity, carrying the same infos object
 * that updataInfos changed.
 */
package com.ralronia.samradar.activity.infomation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.information.UserInfo;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：编辑用户的个性签名
 */
public class SignatureInfoActivity extends Activity implements View.OnClickListener {
	private MyToast myToast;
	private EditText et_signature;
	private TextView tv_change;
	private MySearchTitle info_title;
	/**
	 * Set once in initDatas and read by initView and every save path, so it must be filled before
	 * those run.
	 */
	private UserInfo infos;
	/**
	 * Holds the text as it was when the word check was sent; the save after a passed check uses
	 * this, not the field's current contents.
	 */
	private String checkSignature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signatureinfo_detail);
		// initDatas must come before initView, which reads infos.getSignature().
		initDatas();
		initTitle();
		initView();
		PushAgent.getInstance(this).onAppStart();
	}

	private void initTitle() {
		info_title = (MySearchTitle) findViewById(R.id.info_title);
		info_title.setSingleTextTtile("个性签名");
		info_title.setShowOrHideRightBtn(false);

		// Goes back to InfoActivity and hands over infos, so that screen gets this object rather
		// than re-reading the intent.
		info_title.setLeftLayoutListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignatureInfoActivity.this,
						InfoActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("userinfo", infos);
				intent.putExtras(mBundle);
				startActivity(intent);
				overridePendingTransition(R.anim.return_new_dync_in_from_right,
						R.anim.new_dync_out_to_left);
				finish();
			}
		});
		info_title.setRightBtnText("保存");
		info_title.setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Empty text skips the word check and is saved straight away; non-empty text is
				// saved later from showCheckWordResult, and only if the check passes.
				if ("".equals(et_signature.getText().toString())) {
					updataInfos(infos.getUid(), et_signature.getText()
							.toString());
				} else {
					checkSignature = et_signature.getText().toString();
					RequestParams params = new RequestParams();
					// The text to check is sent as the query parameter "w".
					params.put("w", checkSignature);
					loadCheckWordDatas(
							"http://m.app-server.example/portalmobile/main/check/word",
							params);
				}
			}
		});
	}

	private void initDatas() {
		infos = (UserInfo) getIntent().getSerializableExtra("userinfo");
	}

	/**
	 * 获取服务端的检查的内容
	 * 
	 * @param url
	 * @param params
	 */
	private void loadCheckWordDatas(String url, RequestParams params) {
		// Only onSuccess adds behaviour; the other callbacks just defer to the wrapping handler.
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						showCheckWordResult(data);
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
	 * 显示敏感词检查的结果
	 * 
	 * @param result
	 */
	private void showCheckWordResult(String result) {
		// An empty reply is ignored. Otherwise the code must be "200" and the message non-null,
		// and the message is cast to Boolean. For example, {code "200", message true} means the
		// word was flagged: a dialog is shown, and its button clears the field. A parse or cast
		// error ends in the datafail toast.
		if (!"".equals(result)) {
			try {
				RespObj respObj = JsonTools.jsonStringToObject(result,
						RespObj.class);
				if (respObj.getCode().equals("200")) {
					if (respObj.getMessage() != null) {
						if ((Boolean) respObj.getMessage()) {
							iphoneDialogBuilder idb = new iphoneDialogBuilder(
									SignatureInfoActivity.this);
							idb.setTitle("温馨提示");
							idb.setMessage("非常抱歉,您的词过于敏感,请核对后再创建！");
							idb.setNeutralButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											et_signature.setText("");
										}
									});
							idb.show();
						} else {
							// false means the word check passed, so the save proceeds with the
							// text that was checked.
							updataInfos(infos.getUid(), checkSignature);
						}
					}
				}
			} catch (Exception e) {
				myToast.showShort(getResources().getString(R.string.datafail));
			}
		}
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Created here, after onCreate, which is why onPause checks it for null before cancelling.
		myToast = new MyToast(this);
		et_signature = (EditText) findViewById(R.id.et_signature);
		tv_change = (TextView) findViewById(R.id.tv_change);
		// The watcher is added before the saved signature is set, so the counter already shows its
		// length on open.
		et_signature.addTextChangedListener(mWatcher);
		if(infos.getSignature()!=null){
			et_signature.setText(infos.getSignature());
		}
	}

	/**
	 * 字数的改变
	 */
	TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows the length of the whole text, not the size of this edit; typing into "hello"
			// to make "hello!" shows "6".
			tv_change.setText(s.length() + "");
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
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so the analytics session covers only the
		// time this screen is visible.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (myToast != null) {
			// Hides any pending toast when the screen leaves the foreground.
			myToast.cancel();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 修改个性签名
	 * 
	 * @param uid
	 * @param signature
	 */
	private void updataInfos(String uid, String signature) {
		// The new value is written into infos first, because both branches below build the request
		// JSON from infos.
		infos.setSignature(signature);
		// Any stored key other than "app" is used as-is for the update; "app" means a proper key
		// has to be fetched first.
		if (!Tools.getLoginPKey(SignatureInfoActivity.this).equals("app")) {
			JSONObject jsonObj;
			String userStr = "";
			try {
				jsonObj = new JSONObject();
				// The update sends one "user" parameter holding a JSON object with pkey, uid and
				// signature.
				jsonObj.put("pkey", infos.getPkey());
				jsonObj.put("uid", infos.getUid());
				jsonObj.put("signature", infos.getSignature());
				userStr = jsonObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.put("user", userStr);
			loadChoiceUpdateDatas(Constant.ACCOUNT_UPDATE, params,
					Tools.getLoginPKey(SignatureInfoActivity.this));
		} else {
			// The stored login uid identifies the account whose key is requested.
			String loginUid = Tools.getLoginInfoString(SignatureInfoActivity.this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", loginUid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app");
		}
	}

	/**
	 * 请求网络数据
	 * 
	 * @param url
	 * @param params
	 * @param defaulKey
	 */
	private void loadChoiceUpdateDatas(String url, RequestParams params,
			String defaulKey) {
		// The header key is set before the request is issued, so the post goes out under it.
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							try {
								RespObj respObj = JsonTools
										.jsonStringToObject(data, RespObj.class);
								if (respObj.getCode().equals("200")) {
									if (respObj.getMessage() != null) {
										// The message is turned back into JSON text, so a boolean
										// true becomes "true". Only "true" and "false" lead to an
										// action; any other value does nothing.
										String jsonString = JsonTools
												.objectToJsonString(respObj
														.getMessage());
										if ("true".equals(jsonString)) {
											// After a successful save, it returns the same way as
											// the back button, carrying the updated infos.
											Intent intent = new Intent(SignatureInfoActivity.this,
													InfoActivity.class);
											Bundle mBundle = new Bundle();
											mBundle.putSerializable(
													"userinfo",
													infos);
											intent.putExtras(mBundle);
											startActivity(intent);
											overridePendingTransition(
													R.anim.return_new_dync_in_from_right,
													R.anim.new_dync_out_to_left);
											finish();
										} else if ("false".equals(jsonString)) {
											myToast.showShort("修改失败");
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								// A parse failure is reported to the user the same way as a
								// refused update.
								myToast.showShort("修改失败");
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same return to InfoActivity as the title's left button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(SignatureInfoActivity.this,
					InfoActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("userinfo", infos);
			intent.putExtras(mBundle);
			startActivity(intent);
			overridePendingTransition(R.anim.return_new_dync_in_from_right,
					R.anim.new_dync_out_to_left);
			finish();
		}
		return false;
	}

	/**
	 * 得到帐号的Pkey并且保存
	 * 
	 * @param url
	 * @param requestParams
	 * @param defaulKey
	 */
	private void getLoginPkey(String url, RequestParams requestParams,
			String defaulKey) {
		// The key fetch itself is sent under "app".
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
							RespObj respObj = JsonTools.jsonStringToObject(data,
									RespObj.class);
							// The reply's message is stored as the new login key. The save then
							// goes ahead with the same JSON as the direct branch. Later saves take
							// the direct branch as long as the stored value is not "app".
							if (respObj != null && "200".equals(respObj.getCode())) {
								if (respObj.getMessage() != null) {
									Tools.setLoginPKey(
											SignatureInfoActivity.this, respObj
													.getMessage().toString());

									JSONObject jsonObj;
									String userStr = "";
									try {
										jsonObj = new JSONObject();
										jsonObj.put("pkey", infos.getPkey());
										jsonObj.put("uid", infos.getUid());
										jsonObj.put("signature",
												infos.getSignature());
										userStr = jsonObj.toString();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									RequestParams params = new RequestParams();
									params.put("user", userStr);
									// The key is read back from storage, so the update uses the
									// value that was just saved.
									loadChoiceUpdateDatas(
											Constant.ACCOUNT_UPDATE, params,
											Tools.getLoginPKey(SignatureInfoActivity.this));
								}
							}
						} catch (Exception e) {
							// Any error while parsing or saving here ends in the datafail toast,
							// and no update is sent.
							myToast.showShort(getResources().getString(R.string.datafail));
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
