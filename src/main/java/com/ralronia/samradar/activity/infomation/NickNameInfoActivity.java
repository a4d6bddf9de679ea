/*
 * Lets the user edit their nickname, starting from a UserInfo passed in the intent. Saving first
 * sends the text to a sensitive-word check and then submits the update to the account service.
 * Saving runs as a chain of asynchronous callbacks: loadCheckWordData, then updataInfos, then
 * optionally getLoginPkey to obtain a login key, then loadChoiceUpdate. pendingNickName carries
 * the typed name across these callbacks. The intent extra "key" names the caller, so on success or
 * back navigation the screen either just finishes (MineFragment) or reopens InfoActivity with the
 * UserInfo.
 */
package com.ralronia.samradar.activity.infomation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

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

public class NickNameInfoActivity extends Activity{
	
	private EditText et_nickName;
	private MyToast myToast;// Toast提示
	private MySearchTitle info_title;// 标题栏
	/**
	 * User record received from the caller; initView dereferences it during onCreate, so the
	 * "userinfo" extra must be present. Its name changes only after the server confirms the
	 * update.
	 */
	private UserInfo infos;
	/**
	 * Names the calling screen; only the values "InfoActivity" and "MineFragment" are acted on by
	 * the title's back button and by the save success path.
	 */
	private String key;
	/**
	 * Nickname captured when save is tapped and read later by the asynchronous callbacks instead
	 * of the edit field, so typing during a request does not change what is submitted.
	 */
	private String pendingNickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nicknameinfo_detail);
		// initDatas must run first because initTitle's listeners and initView read infos and key.
		initDatas();
		initTitle();
		initView();
		PushAgent.getInstance(this).onAppStart();
	}
	
	/**
	 * 初始化标题布局
	 */
	private void initTitle() {
		info_title = (MySearchTitle) findViewById(R.id.info_title);
		info_title.setSingleTextTtile("昵称");
		info_title.setShowOrHideRightBtn(false);
		info_title.setLeftLayoutListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With any other key value, including a missing one, tapping the title's back area
				// does nothing.
				if ("InfoActivity".equals(key)) {
					Intent intent = new Intent(NickNameInfoActivity.this, InfoActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("userinfo", infos);
					intent.putExtras(mBundle);
					startActivity(intent);
					overridePendingTransition(R.anim.return_new_dync_in_from_right,
							R.anim.new_dync_out_to_left);
					finish();
				}else if ("MineFragment".equals(key)) {
					finish();
				}
			}
		});
		info_title.setRightBtnText("保存");
		info_title.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// Only an exactly empty string is rejected; a name made of spaces passes on to the
            	// word check.
            	if ("".equals(et_nickName.getText().toString())) {
            		myToast.showShort("昵称不能为空！");
				}else{
					pendingNickName = et_nickName.getText().toString();
					RequestParams params = new RequestParams();
	            	params.put("w", pendingNickName);
	        		loadCheckWordData("http://m.company.example/portalmobile/main/check/word",params);
				}
            }
        });
	}
	
	/**
	 * 初始化数据
	 */
	private void initDatas() {
		infos = (UserInfo)getIntent().getSerializableExtra("userinfo");
		key = getIntent().getStringExtra("key");
	}
	
	/**
	 * 获取服务器敏感词判断
	 * @param url
	 * @param params
	 */
	private void loadCheckWordData(final String url, RequestParams params) {
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(NickNameInfoActivity.this,
						new LoadDatahandler() {
							
							@Override
							public void onStart() {
								super.onStart();
							}
							
							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								// An empty response body is ignored without any feedback to the
								// user.
								if (!"".equals(data)) {
									try {
										RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
										if (respObj.getCode().equals("200")) {
											if (respObj.getMessage() != null) {
												// A true message means the word was flagged, so the
												// user is warned and the field is cleared when the
												// dialog is dismissed; false proceeds to the update.
												// A non-200 code or a null message does nothing.
												if ((boolean)respObj.getMessage()) {
													iphoneDialogBuilder idb = new iphoneDialogBuilder(
									                		NickNameInfoActivity.this);
									                idb.setTitle("温馨提示");
									                idb.setMessage("非常抱歉,您的词过于敏感,请核对后再创建！");
									                idb.setNeutralButton(
									                        android.R.string.yes,
									                        new DialogInterface.OnClickListener() {
									                            public void onClick(
									                                    DialogInterface dialog,
									                                    int which) {
									                            	et_nickName.setText("");
									                            }
									                        });
									                idb.show();
												}else{
													updataInfos(infos.getUid(), pendingNickName);
												}
											}
										}
									} catch (Exception e) {
										// Parse failures, including a message that cannot be cast
										// to boolean, show the generic data-failure toast.
										myToast.showShort(getResources().getString(R.string.datafail));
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
				})
		);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		myToast = new MyToast(this);
		et_nickName = (EditText) findViewById(R.id.et_nickname);
		// A null name leaves the field with whatever text the layout gives it.
		if (infos.getName() != null) {
			et_nickName.setText(infos.getName());
		}
	}
	
	private void updataInfos(final String uid,final String nickName){
		// The in-memory user takes the new name only once the server accepts the update.
		// A stored login key of "app" means there is no usable key yet, so one is fetched first
		// (getLoginPkey) and the update follows from its callback.
		if (!Tools.getLoginPKey(this).equals("app")) {
			String userStr = "";
			try {
				JSONObject jsonObj = new JSONObject();
				// pkey and uid come from the stored UserInfo; only the name is taken from the
				// argument.
				jsonObj.put("pkey", infos.getPkey());
				jsonObj.put("uid", infos.getUid());
				jsonObj.put("name", nickName);
				userStr = jsonObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.put("user", userStr);
			loadChoiceUpdate(Constant.ACCOUNT_UPDATE, params, Tools.getLoginPKey(this));
		} else {
			String loginUid = Tools.getLoginInfoString(NickNameInfoActivity.this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", loginUid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Any visible toast is cancelled so it does not stay on screen after the activity leaves
	    // the foreground.
	    if (myToast != null) {
	    	myToast.cancel();
		}
	    MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	};

	/**
	 * 修改基本信息，发送网络请求
	 * 
	 * @param url
	 * @param params
	 */
	private void loadChoiceUpdate(final String url,
			RequestParams params, String defaulKey) {
		// The header is set before posting so the request carries defaulKey; both callers pass the
		// stored login key.
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params, new LoadCacheResponseLoginouthandler(
				NickNameInfoActivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						if (!"".equals(data)) {
							try {
								RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
								if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
									String jsonString = JsonTools
											.objectToJsonString(respObj
													.getMessage());
									// The message is re-serialized to JSON, so a Boolean true
									// becomes the string "true"; any value other than true or
									// false is ignored silently.
									if ("true".equals(jsonString)) {
										// The name is applied to infos only at this point, so the
										// UserInfo handed back to InfoActivity already carries the
										// new name.
										infos.setName(pendingNickName);
										if ("InfoActivity".equals(key)) {
											Intent intent = new Intent(NickNameInfoActivity.this, InfoActivity.class);
											Bundle mBundle = new Bundle();
											mBundle.putSerializable("userinfo", infos);
											intent.putExtras(mBundle);
											startActivity(intent);
											overridePendingTransition(R.anim.return_new_dync_in_from_right,
													R.anim.new_dync_out_to_left);
											finish();
										}else if ("MineFragment".equals(key)) {
											finish();
										}
									}else if ("false".equals(jsonString)) {
										myToast.showShort("修改失败");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								myToast.showShort(getResources().getString(R.string.datafail));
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
		// The back key returns to the caller named by "key", reopening InfoActivity otherwise.
		if (KeyEvent.KEYCODE_BACK == keyCode && "MineFragment".equals(key)) {
			finish();
		} else if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent = new Intent(NickNameInfoActivity.this, InfoActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("userinfo", infos);
			intent.putExtras(mBundle);
			startActivity(intent);
			overridePendingTransition(R.anim.return_new_dync_in_from_right,
					R.anim.new_dync_out_to_left);
			finish();
		}
		// false is returned for every key code, including back after finish has already been
		// called.
		return false;
	}
	
	/**
	 * 获取登录pkey后提交修改
	 * 
	 * @param url
	 * @param requestParams
	 * @param defaulKey
	 */
	private void getLoginPkey(final String url,
			final RequestParams requestParams, String defaulKey) {
		// The request goes out with the placeholder key "app" as header, because no usable login
		// key exists yet.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(
						NickNameInfoActivity.this, new LoadDatahandler() {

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
									if (respObj != null && "200".equals(respObj.getCode())
											&& respObj.getMessage() != null) {
										// The returned key is saved first and then read back for
										// the update's header, so later saves take the direct
										// branch in updataInfos and skip this fetch.
										Tools.setLoginPKey(NickNameInfoActivity.this,
												respObj.getMessage().toString());
										String userStr = "";
										try {
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("pkey", infos.getPkey());
											jsonObj.put("uid", infos.getUid());
											// The name comes from the pendingNickName field
											// because this callback receives no name parameter.
											jsonObj.put("name", pendingNickName);
											userStr = jsonObj.toString();
										} catch (JSONException e) {
											e.printStackTrace();
										}
										RequestParams params = new RequestParams();
										params.put("user", userStr);
										loadChoiceUpdate(Constant.ACCOUNT_UPDATE, params,
												Tools.getLoginPKey(NickNameInfoActivity.this));
									}
								} catch (Exception e) {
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
