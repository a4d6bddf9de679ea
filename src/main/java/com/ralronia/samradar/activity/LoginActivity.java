/*
 * Signs a user in with a phone number and password, or through WeChat or Sina Weibo authorization,
 * then stores the returned user id and session key and closes with result 1. Each login request
 * needs a header key. The key for logged-in users is used when a uid is stored, otherwise the key
 * for logged-out users. When the chosen key is the literal "app", the activity first fetches a
 * fresh key, saves it, and resumes the same kind of login, named by the NORMAL_LOGIN or PLAT_LOGIN
 * tag. Third-party results arrive through PlatformActionListener callbacks and pass through
 * UIHandler to handleMessage, which builds the platform request.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.login.ForgetPsdActivity;
import com.ralronia.samradar.activity.login.RegisterActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.fragment.CollectCmbFragment;
import com.ralronia.samradar.httpUtils.HttpHeadParams;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.UidPkey;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;

/**
 * Acts as its own click listener, ShareSDK action listener and UIHandler callback, so all three
 * entry points read and write the same fields below.
 */
public class LoginActivity extends Activity implements Handler.Callback,
		PlatformActionListener, View.OnClickListener {
	private EditText et_phone, et_password;
	private Button bt_login;
	private MySearchTitle mySearchTitle;
	private TextView tv_weixinlogin, tv_weibologin, screen_forget_psd;
	private Button bt_register;
	private MyToast myToast;
	private String TAG = "LoginActivity";
	/**
	 * Platform of the pending third-party login, set in handleMessage and read again by
	 * getLoginPkey and getNoLoginPkey when a key had to be fetched first, since those requests
	 * carry only a login tag.
	 */
	Platform plat;
	/**
	 * Trimmed password from the last login tap, kept so a login resumed after a key fetch can hash
	 * the same input with Tools.getMD5Value.
	 */
	String codeString;
	private ProgressDialog progressLoginDialog;
	/**
	 * Message codes sent through UIHandler; handleMessage acts only on MSG_LOGIN, MSG_AUTH_CANCEL
	 * and MSG_AUTH_ERROR, while MSG_USERID_FOUND and MSG_AUTH_COMPLETE reach its default branch.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	private static MyApplication myApplicationData;
	/**
	 * Masked phone number such as 138****5678, saved as the display name after a successful phone
	 * login.
	 */
	String name;
	/**
	 * Trimmed phone number from the last login tap; it is sent as the mobile header and saved to
	 * preferences after success.
	 */
	String numberString = "";

	/**
	 * Tags handed to the key-fetch methods so their success handler knows which login to resume.
	 */
	private final String NORMAL_LOGIN = "normal_login";
	private final String PLAT_LOGIN = "plat_login";

	/**
	 * Header key used when no uid is stored; loaded in onCreate and replaced by getNoLoginPkey.
	 */
	private String disloginPkey = "";

	/**
	 * Header key used when a uid is stored; loaded in onCreate and replaced by getLoginPkey.
	 */
	private String loginPkey = "";

	/**
	 * False while an external authorization screen is open, so the first onResume after it keeps
	 * the progress dialog showing and only resets the flag.
	 */
	private boolean isDismiss = true;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_login);
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		// Both keys are read once here; the click and message handlers choose between them on
		// every attempt.
		disloginPkey = Tools.getDisLoginPKey(this);
		loginPkey = Tools.getLoginPKey(this);

		try {
			ComponentName callingActivity = getCallingActivity();
			if (null != callingActivity) {
				String className = callingActivity.getClassName();
				if (className.equals("com.ralronia.samradar.activity.HomeActivity")) {
					int classTag = Constant.CLASSTAG;
				}
			}
		} catch (Exception e) {
		}
		initView();
		PushAgent.getInstance(this).onAppStart();

	}

	/**
	 * Binds views and listeners and builds the non-cancelable progress dialog that the login
	 * requests show and dismiss.
	 */
	private void initView() {
		myToast = new MyToast(this);
		// Held statically so the response handlers can record the user id on the application
		// object.
		myApplicationData = (MyApplication) getApplicationContext();
		mySearchTitle = (MySearchTitle) findViewById(R.id.screen_login_title);
		// The left title button closes the screen without setting a result.
		mySearchTitle
				.setLeftLayoutListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();

					}

				});
		mySearchTitle.setShowOrHideRightBtn(false);
		mySearchTitle.setSingleTextTtile(R.string.login);
		// 手机号
		et_phone = (EditText) findViewById(R.id.screen_et_telephone);
		// Icons get explicit 20dp bounds because setCompoundDrawables draws a drawable only within
		// the bounds already set on it.
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.login_icon_user);
		drawable.setBounds(0, 0, Tools.dip2px(this, 20),
				Tools.dip2px(this, 20));

		et_phone.setCompoundDrawables(drawable, null, null, null);
		et_password = (EditText) findViewById(R.id.screen_et_code);
		Drawable drawablepsd = this.getResources().getDrawable(
				R.drawable.login_icon_code);
		drawablepsd.setBounds(0, 0, Tools.dip2px(this, 20),
				Tools.dip2px(this, 20));
		et_password.setCompoundDrawables(drawablepsd, null, null, null);
		bt_login = (Button) findViewById(R.id.screen_login);
		bt_login.setOnClickListener(this);
		progressLoginDialog = new ProgressDialog(this);
		progressLoginDialog.setTitle(getResources()
				.getText(R.string.alert_message));
		progressLoginDialog.setMessage("正在登录,请稍候!");
		progressLoginDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so only the request callbacks or the auth cancel and error messages
		// close it.
		progressLoginDialog.setCancelable(false);
		tv_weixinlogin = (TextView) findViewById(R.id.tv_weixinlogin);
		tv_weibologin = (TextView) findViewById(R.id.tv_weibologin);
		tv_weixinlogin.setOnClickListener(this);
		tv_weibologin.setOnClickListener(this);
		screen_forget_psd = (TextView) findViewById(R.id.screen_forget_psd);
		screen_forget_psd.setOnClickListener(this);
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(this);
	}

	/**
	 * Posts the phone and hashed password with defaulKey as the header key. The dialog is shown in
	 * onStart and dismissed in onFinish, so it covers this request whether it succeeds or fails.
	 */
	private void MyLoginAsyncTask(String url, RequestParams params,
			String defaulKey, final String name) {
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
								progressLoginDialog.show();
							}

							@Override
							public void onSuccess(String messString) {
								super.onSuccess(messString);
								// An empty response body is treated as a failed login.
								if (!"".equals(messString)) {
									try {
										RespObj respObj = JsonTools
												.jsonStringToObject(messString,
														RespObj.class);
										// Only code "200" counts as success; the message object is
										// serialized back to JSON so it can be parsed as UidPkey.
										if (respObj.getCode().equals("200")) {
											if (respObj.getMessage() != null) {

												String messageString = JsonTools
														.objectToJsonString(respObj
																.getMessage());

												UidPkey uidPkey = JsonTools
														.jsonStringToObject(
																messageString,
																UidPkey.class);
												if (uidPkey != null
														&& uidPkey.getPkey() != null) {
													// A pkey of "1" or "2" is a status rather than a
													// key: the dialogs report that the user does not
													// exist or that the password is wrong. Any other
													// value is stored as the logged-in key.
													if (uidPkey.getPkey()
															.equals("1")) {
														final iphoneDialogBuilder idb = new iphoneDialogBuilder(
																LoginActivity.this);
														idb.setTitle("请注册新用户！");
														idb.setMessage("用户不存在,请注册新用户！");
														idb.setNeutralButton(
																android.R.string.yes,
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			final DialogInterface dialog,
																			final int which) {

																	}
																});
														idb.show();
													} else if (uidPkey
															.getPkey().equals(
																	"2")) {
														final iphoneDialogBuilder idb = new iphoneDialogBuilder(
																LoginActivity.this);
														idb.setTitle("输入密码");
														idb.setMessage("密码输入错误,请重试!");
														idb.setNeutralButton(
																android.R.string.yes,
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			final DialogInterface dialog,
																			final int which) {

																	}
																});
														idb.show();
													} else {
														// The new key goes both to storage and to the shared
														// HttpHeadParams, so later requests in this process
														// send it too.
														Tools.setLoginPKey(
																LoginActivity.this,
																uidPkey.getPkey());
														HttpHeadParams
																.getInstance()
																.setPkey(
																		uidPkey.getPkey());
														// 保存到本地
														if (uidPkey.getUid() != null) {
															final String uid = uidPkey
																	.getUid();
															// The first_login preferences keep uid, masked name
															// and phone; commit writes them synchronously before
															// the activity finishes.
															SharedPreferences preferences = getSharedPreferences(
																	"first_login",
																	Context.MODE_PRIVATE);
															SharedPreferences.Editor editor = preferences
																	.edit();// 获取编辑器
															editor.putString(
																	"isLoginIn",
																	uid);

															myApplicationData
																	.setUserid(uid);

															editor.putString(
																	"isLoginInUsername",
																	name);
															editor.putString(
																	"loginnumber",
																	numberString);
															HttpHeadParams
																	.getInstance()
																	.setUserid(
																			uid);
															HttpHeadParams
																	.getInstance()
																	.setMobile(
																			numberString);

															editor.commit();
															// 登录成功更新
															setResult(1);
															finish();

															Constant.setISrefresh(
																	LoginActivity.this,
																	true);
															Constant.setWhoRefresh(
																	LoginActivity.this,
																	Constant.ISWHOREFRESH);
															CollectCmbFragment.isrefresh = true;
														}
													}

												}

											} else {
												myToast.showShort("登录失败,请重试!");
											}

										} else {
											myToast.showShort("登录失败,请重试!");
										}
									} catch (Exception e) {
										// Any parsing error lands here, including a response with
										// no code, and shows the data-failure text.
										myToast.showShort(getResources()
												.getString(R.string.datafail));
									}
								} else {
									myToast.showShort("登录失败,请重试!");
								}

							}

							@Override
							public void onFailure(String error, String content) {
								super.onFailure(error, content);
								myToast.showShort("登录失败,请重试!");
							}

							@Override
							public void onFinish() {
								super.onFinish();
								progressLoginDialog.dismiss();
							}
						}));
	}

	/**
	 * Fetches a fresh logged-in key for the stored uid using header "app", saves it to storage and
	 * to loginPkey, then resumes the login named by loginString with the new key as its header. It
	 * never shows the progress dialog itself; it dismisses it on failure and otherwise leaves the
	 * follow-up request to close it.
	 */
	private void getLoginPkey(String url, RequestParams params,
			String defaulKey, final String loginString) {
		Tools.setHeader(defaulKey);

		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String messString) {
								super.onSuccess(messString);
								try {
									RespObj respObj = JsonTools
											.jsonStringToObject(messString,
													RespObj.class);
									if (respObj != null) {
										if (respObj.getCode().equals("200")) {
											if (respObj.getMessage() != null) {
												Tools.setLoginPKey(
														LoginActivity.this,
														respObj.getMessage()
																.toString());
												loginPkey = respObj
														.getMessage()
														.toString();
												if (loginString
														.equals(NORMAL_LOGIN)) {
													// The password is hashed from codeString captured at
													// the tap, so the resumed request sends the same
													// credentials the user entered.
													RequestParams params = new RequestParams();
													params.put("phone",
															numberString);
													params.put(
															"pwd",
															Tools.getMD5Value(codeString));
													MyLoginAsyncTask(
															Constant.ACCESS_LOGIN,
															params,
															respObj.getMessage()
																	.toString(),
															LoginActivity.this.name);
												} else if (loginString
														.equals(PLAT_LOGIN)) {
													// plat is the field set in handleMessage just before
													// this fetch was started.
													RequestParams params = new RequestParams();
													params.put(
															"tpid",
															plat.getDb()
																	.getUserId());
													params.put(
															"name",
															plat.getDb()
																	.getUserName());
													// opt is "1" when the platform name is Wechat and
													// "2" for any other platform, which here can only be
													// Sina Weibo.
													if (plat.getName().equals(
															"Wechat")) {
														params.put("opt", "1");// 1:微信,
																				// 2:微博
													} else {
														params.put("opt", "2");
													}
													params.put("purl", plat
															.getDb()
															.getUserIcon());
													params.put("unid", plat
															.getDb().get(
																	"unionid"));

													MyLoginTposRegistAsyncTask(
															Constant.ACCESS_OAUTH_LOGIN,
															params,
															respObj.getMessage()
																	.toString());
												}

											}

										}
									}
								} catch (Exception e) {
									progressLoginDialog.dismiss();
									myToast.showShort("登录失败,请重试!");
								}
							}

							@Override
							public void onFailure(String error, String content) {
								super.onFailure(error, content);
								progressLoginDialog.dismiss();
								myToast.showShort("登录失败,请重试!");
							}

							@Override
							public void onFinish() {
								super.onFinish();

							}
						}));

	}

	/**
	 * Same flow as getLoginPkey for users without a stored uid: requests ACCESS_RECORD with no
	 * parameters, stores the result in storage and in disloginPkey, and resumes the tagged login.
	 */
	private void getNoLoginPkey(String url, String defaulKey,
			final String loginString) {
		Tools.setHeader(defaulKey);

		RequstClient.get(url, new LoadCacheResponseLoginouthandler(
				LoginActivity.this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String messString) {
						super.onSuccess(messString);
						try {
							RespObj respObj = JsonTools.jsonStringToObject(
									messString, RespObj.class);
							if (respObj != null) {
								if (respObj.getCode().equals("200")) {
									if (respObj.getMessage() != null) {
										Tools.setDisLoginPKey(
												LoginActivity.this, respObj
														.getMessage()
														.toString());

										disloginPkey = respObj.getMessage()
												.toString();
										// The new key is passed straight to the resumed request
										// instead of waiting for the field to be read again.
										if (loginString.equals(NORMAL_LOGIN)) {
											RequestParams params = new RequestParams();
											params.put("phone", numberString);
											params.put("pwd",
													Tools.getMD5Value(codeString));
											MyLoginAsyncTask(
													Constant.ACCESS_LOGIN,
													params, respObj
															.getMessage()
															.toString(), LoginActivity.this.name);
										} else if (loginString
												.equals(PLAT_LOGIN)) {
											RequestParams params = new RequestParams();
											params.put("tpid", plat.getDb()
													.getUserId());
											params.put("name", plat.getDb()
													.getUserName());
											if (plat.getName().equals("Wechat")) {
												params.put("opt", "1");// 1:微信,
																		// 2:微博
											} else {
												params.put("opt", "2");
											}
											params.put("purl", plat.getDb()
													.getUserIcon());
											params.put("unid", plat.getDb()
													.get("unionid"));

											MyLoginTposRegistAsyncTask(
													Constant.ACCESS_OAUTH_LOGIN,
													params, respObj
															.getMessage()
															.toString());
										}
									}
								}
							}
						} catch (Exception e) {
							progressLoginDialog.dismiss();
							myToast.showShort("登录失败,请重试!");
						}
					}

					@Override
					public void onFailure(String error, String content) {
						super.onFailure(error, content);
						progressLoginDialog.dismiss();
						myToast.showShort("登录失败,请重试!");
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				}));

	}

	/**
	 * Validates the phone form before logging in, or opens password recovery, registration or a
	 * third-party authorization.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_login:
			numberString = et_phone.getText().toString().trim();
			codeString = et_password.getText().toString().trim();
			// The phone check looks only at length and first character: 11 characters starting
			// with "1".
			if ("".equals(numberString)) {
				myToast.showShort("请输入您的手机号码！");
			} else if (numberString.length() != 11
					|| !numberString.substring(0, 1).equals("1")) {
				myToast.showShort("手机号或密码输入错误，请重新输入！");
			} else {
				if ("".equals(codeString)) {
					myToast.showShort("请输入您的密码！");
				} else {
					// The password must be 6 to 14 characters after trimming; a 5-character or
					// 15-character entry gets the same message as a bad phone number.
					if (codeString.length() <= 14
							&& codeString.trim().length() >= 6) {
						// Keeps the first three and last four digits: 13812345678 becomes
						// 138****5678.
						name = numberString.substring(0, 3) + "****"
								+ numberString.substring(7, 11);
						// A non-empty stored uid selects the logged-in key, otherwise the
						// logged-out key; a key equal to "app" is fetched first, and the login
						// resumes from that fetch's callback.
						if (!"".equals(Tools.getLoginInfoString(this))) {
							if (!loginPkey.equals("app")) {
								RequestParams params = new RequestParams();
								params.put("phone", numberString);
								params.put("pwd", Tools.getMD5Value(codeString));
								MyLoginAsyncTask(Constant.ACCESS_LOGIN, params,
										loginPkey, name);
							} else {
								String uid = Tools.getLoginInfoString(this);
								RequestParams params = new RequestParams();
								params.put("uid", uid);
								getLoginPkey(Constant.ACCOUNT_PKEY, params,
										"app", NORMAL_LOGIN);
							}

						} else {
							if (!disloginPkey.equals("app")) {
								RequestParams params = new RequestParams();
								params.put("phone", numberString);
								params.put("pwd", Tools.getMD5Value(codeString));
								MyLoginAsyncTask(Constant.ACCESS_LOGIN, params,
										disloginPkey, name);
							} else {
								getNoLoginPkey(Constant.ACCESS_RECORD, "app",
										NORMAL_LOGIN);
							}

						}

					} else {
						myToast.showShort("手机号或密码输入错误，请重新输入！");
					}
				}
			}
			break;
		case R.id.screen_forget_psd:
			Intent intent = new Intent(this, ForgetPsdActivity.class);
			intent.putExtra("key", TAG);
			startActivity(intent);

			break;
		case R.id.tv_weixinlogin:
			// The dialog is shown before authorization and stays up through the external screen
			// because authorize clears isDismiss.
			progressLoginDialog.show();

			authorize(new Wechat(this));
			break;
		case R.id.tv_weibologin:
			progressLoginDialog.show();

			authorize(new SinaWeibo(this));

			break;
		case R.id.bt_register:
			// Registration opens as a separate screen; this activity stays open underneath.
			Intent intentregister = new Intent(this, RegisterActivity.class);
			startActivity(intentregister);

			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) // 按下返回键时关闭页面
		{
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Example: tapping WeChat sets isDismiss to false; returning from the WeChat screen
		// resumes with the dialog kept and the flag reset, and any later resume dismisses it.
		if (isDismiss) {
			progressLoginDialog.dismiss();
		} else {
			isDismiss = true;
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (myToast != null) {
			// Cancels the current toast so it does not stay on screen after this activity is
			// paused.
			myToast.cancel();
		}
	}

	// 第三方授权登录
	private void authorize(Platform plat) {
		// Removes the stored account, then either uses a valid session's user id directly or
		// requests the user's info with SSO enabled, which reports back through onComplete,
		// onCancel or onError.
		plat.removeAccount(true);
		isDismiss = false;
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);

	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only the user-info action that showUser starts is reported; isDismiss is reset for any
		// cancel so the next resume closes the dialog.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
		isDismiss = true;
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// login is called directly, but the request itself is built later in handleMessage.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		// Errors on other actions are only logged, and the dialog stays up.
		t.printStackTrace();
	}

	/**
	 * Wraps the platform in a MSG_LOGIN message so handleMessage reads it back from msg.obj.
	 */
	private void login(Platform plat) {

		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case MSG_LOGIN: {
			try {
				// The platform is stored for any resumed request, and its user name and icon are
				// saved before the login request runs, whatever its outcome.
				plat = (Platform) msg.obj;
				// 保存到本地
				SharedPreferences preferences = getSharedPreferences(
						"first_login", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
				editor.putString("isLoginInUsername", plat.getDb().getUserName());
				editor.putString("isLoginInUserphoto", plat.getDb().getUserIcon());
				editor.commit();
				// Key choice mirrors the phone login: a stored uid picks the logged-in key, and
				// the literal "app" triggers a key fetch tagged PLAT_LOGIN.
				if (!"".equals(Tools.getLoginInfoString(this))) {
					if (!loginPkey.equals("app")) {
						RequestParams params1 = new RequestParams();
						params1.put("tpid", plat.getDb().getUserId());
						params1.put("name", plat.getDb().getUserName());
						if (plat.getName().equals("Wechat")) {
							params1.put("opt", "1");// 1:微信, 2:微博
						} else {
							params1.put("opt", "2");
						}
						params1.put("purl", plat.getDb().getUserIcon());
						params1.put("unid", plat.getDb().get("unionid"));

						MyLoginTposRegistAsyncTask(Constant.ACCESS_OAUTH_LOGIN,
								params1, loginPkey);
					} else {

						String uid = Tools.getLoginInfoString(this);
						RequestParams params = new RequestParams();
						params.put("uid", uid);
						getLoginPkey(Constant.ACCOUNT_PKEY, params, "app",
								PLAT_LOGIN);

					}

				} else {
					if (!disloginPkey.equals("app")) {
						RequestParams params1 = new RequestParams();
						params1.put("tpid", plat.getDb().getUserId());
						params1.put("name", plat.getDb().getUserName());
						if (plat.getName().equals("Wechat")) {
							params1.put("opt", "1");// 1:微信, 2:微博
						} else {
							params1.put("opt", "2");
						}
						params1.put("purl", plat.getDb().getUserIcon());
						params1.put("unid", plat.getDb().get("unionid"));
						MyLoginTposRegistAsyncTask(Constant.ACCESS_OAUTH_LOGIN,
								params1, disloginPkey);
					} else {
						getNoLoginPkey(Constant.ACCESS_RECORD, "app",
								PLAT_LOGIN);

					}

				}
			} catch (Exception e) {

			}
		}
			break;
		case MSG_AUTH_CANCEL:
			// A cancelled authorization closes the dialog without a message.
			progressLoginDialog.dismiss();
			break;
		case MSG_AUTH_ERROR:
			progressLoginDialog.dismiss();
			myToast.showShort("第三方登录失败,请重试!");
			break;
		default:
			break;
		}
		return false;
	}

	/** 第三方账号登录 */
	private void MyLoginTposRegistAsyncTask(String url, RequestParams params,
			String defaulKey) {
		// Posts the platform profile with defaulKey as the header key. Success needs a uid that is
		// neither null nor the text "null"; the key and uid are then stored as in the phone login.
		// onStart does not show the dialog, which was shown at the platform tap, and onFinish
		// dismisses it.
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();

							}

							@Override
							public void onSuccess(String messString) {
								super.onSuccess(messString);
								if (!"".equals(messString)) {
									try {
										RespObj respObj = JsonTools
												.jsonStringToObject(messString,
														RespObj.class);
										if (respObj.getCode().equals("200")) {
											if (respObj.getMessage() != null) {

												String messageString = JsonTools
														.objectToJsonString(respObj
																.getMessage());

												UidPkey uidPkey = JsonTools
														.jsonStringToObject(
																messageString,
																UidPkey.class);
												// The text "null" is rejected along with a missing
												// uid, so a serialized null does not become the
												// saved user id.
												if (uidPkey.getUid() != null
														&& !uidPkey.getUid()
																.equals("null")) {

													Tools.setLoginPKey(
															LoginActivity.this,
															uidPkey.getPkey());
													HttpHeadParams.getInstance()
															.setPkey(
																	uidPkey.getPkey());
													//保存到本地
													if (uidPkey.getUid() != null) {
														final String uid = uidPkey
																.getUid();
														SharedPreferences preferences = getSharedPreferences(
																"first_login",
																Context.MODE_PRIVATE);
														SharedPreferences.Editor editor = preferences
																.edit();// 获取编辑器
														editor.putString(
																"isLoginIn", uid);

														myApplicationData
																.setUserid(uid);
														HttpHeadParams
																.getInstance()
																.setUserid(uid);
														// The mobile header is set to empty because a
														// platform login supplies no phone number, replacing
														// any earlier value.
														HttpHeadParams
																.getInstance()
																.setMobile("");

														editor.commit();
														// 登录成功更新
														setResult(1);
														finish();

														Constant.setISrefresh(
																LoginActivity.this,
																true);
														Constant.setWhoRefresh(
																LoginActivity.this,
																Constant.ISWHOREFRESH);
														CollectCmbFragment.isrefresh = true;
													}
												} else {
													myToast.showShort("第三方登录失败,请重试!");
												}
											} else {
												myToast.showShort("第三方登录失败,请重试!");
											}
										} else {
											myToast.showShort("第三方登录失败,请重试!");
										}
									} catch (Exception e) {
										// Parsing errors, including a response with no code, show
										// the data-failure text instead of the platform-login
										// message.
										myToast.showShort(getResources()
												.getString(R.string.datafail));
									}
								} else {
									myToast.showShort("第三方登录失败,请重试!");
								}
							}

							@Override
							public void onFailure(String error, String content) {
								super.onFailure(error, content);
								myToast.showShort("第三方登录失败,请重试!");
							}

							@Override
							public void onFinish() {
								super.onFinish();
								progressLoginDialog.dismiss();

							}
						}));
	}
}
