/*
 * Runs the account registration screen: it checks the phone, password and SMS code fields, asks
 * the server to send a verification code, and posts the registration. Every request carries a
 * token header. The stored login key is used when a uid is saved locally, and the stored
 * not-logged-in key is used otherwise. When the chosen key is still the placeholder "app", a real
 * key is fetched and saved first, and then the pending action resumes, chosen by a tag. A
 * successful registration saves the returned key and uid and posts message 17, which swaps the
 * form for a hint panel with a finish button. TimeCount locks the send-code button for sixty
 * seconds after each request.
 */
package com.ralronia.samradar.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.UidPkey;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks on the send-code and register buttons itself, so both buttons register this
 * activity as their listener in initView.
 */
public class RegisterActivity extends Activity implements OnClickListener {
	/* 
	 * ===================================
	 * 变量
	 * ===================================
	 */
	String number;
	// title信息栏
	private MySearchTitle title;

	// 注册
	private EditText registerPhone, registerPsd, registerCode;
	private Button registerSendCode, registerBtn;
	/**
	 * These are snapshots of the form taken at the register click; the token-fetch callbacks read
	 * them later, so they must be assigned before getLoginPkey or getNoLoginPkey is called.
	 */
	private String numberString, psdString, codeString;
	private List<Map<String, String>> listParams;
	private LinearLayout registerLayout, registerHintLayout;
	/**
	 * Created once in initView and reused, so each send-code click restarts the same 60-second
	 * countdown.
	 */
	private TimeCount time;

	// 进度框
	private ProgressDialog progressLoginDialog;

	// Toast提示
	private MyToast myToast;

	// 常量
	private final String SENDCODE = "SendCode";
	/**
	 * SENDCODE and REGISTCODE are the tags passed through a token fetch so its success callback
	 * knows whether to send the SMS request or the registration.
	 */
	private final String REGISTCODE = "RegistCode";

	/* 
	 * ===================================
	 * 线程信息处理
	 * ===================================
	 */

	private Handler myHandler = new Handler() {
		// Only what == 17 is acted on; the Handler is built in a field initializer on the main
		// thread, so these view changes run on the UI thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 17:
				registerLayout.setVisibility(View.GONE);
				registerHintLayout.setVisibility(View.VISIBLE);
				// 显示右边按钮
				title.setShowOrHideRightBtn(true);
				title.setRightBtnText(R.string.finish);
				// Once registration has succeeded, the right title button closes the screen, the
				// same as the back arrow.
				title.setRightTextListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						finish();
					}
				});
				break;
			}
			super.handleMessage(msg);
		};
	};
	// 不带用户信息，登录后的令牌
	private String disloginPkey = "";
	// 登录后的令牌
	private String loginPkey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_resgister);
		// 获得标示没有用户信息登录后的返回值
		disloginPkey = Tools.getDisLoginPKey(this);
		// 当有用户信息返回的pkey后台返回的令牌
		loginPkey = Tools.getLoginPKey(this);
		initTitle();
		initView();
		/* 
		 * ===================================
		 * 集成友盟集成推送
		 * ===================================
		 */

		PushAgent.getInstance(this).onAppStart();
	}

	/*
	 * ===================================
	 * 初始化标题
	 * ===================================
	 */
	private void initTitle() {
		title = (MySearchTitle) findViewById(R.id.screen_register_title);
		// 隐藏右边按钮
		title.setShowOrHideRightBtn(false);
		// 显示标题
		title.setSingleTextTtile("注册账号");
		// 返回键
		title.setLeftLayoutListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/*
	 * ===================================
	 * 初始化界面
	 * ===================================
	 */

	private void initView() {
		myToast = new MyToast(this);
		listParams = new ArrayList<Map<String, String>>();
		// Counts down 60000 ms in 1000 ms steps, so the button label shows the whole seconds left
		// until onFinish re-enables it.
		time = new TimeCount(60000L, 1000L);
		registerLayout = (LinearLayout) findViewById(R.id.screen_register_layout);
		registerHintLayout = (LinearLayout) findViewById(R.id.screen_register_hint_layout);
		registerPhone = (EditText) findViewById(R.id.screen_register_phone);
		registerPsd = (EditText) findViewById(R.id.screen_register_psd);
		registerCode = (EditText) findViewById(R.id.screen_register_code);
		registerSendCode = (Button) findViewById(R.id.register_bt_sendcode);
		registerSendCode.setOnClickListener(this);
		registerBtn = (Button) findViewById(R.id.bt_register);
		registerBtn.setOnClickListener(this);
		// 注册屏幕
		progressLoginDialog = new ProgressDialog(this);
		progressLoginDialog.setTitle(getResources().getText(R.string.alert_message));
		progressLoginDialog.setMessage("正在注册,请稍候!");
		progressLoginDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the user cannot dismiss it mid-request; only MyRegisterAsyncTask's
		// onFinish hides it.
		progressLoginDialog.setCancelable(false);
		registerLayout = (LinearLayout) findViewById(R.id.screen_register_layout);
		registerHintLayout = (LinearLayout) findViewById(R.id.screen_register_hint_layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_register:
			listParams.clear();
			numberString = registerPhone.getText().toString().trim();
			psdString = registerPsd.getText().toString().trim();
			codeString = registerCode.getText().toString().trim();
			// Checks run in order (phone, password, code), and only the first failing field gets a
			// toast.
			if ("".equals(numberString)) {
				myToast.showShort("请输入您的手机号码！");
			} else if (numberString.length() == 11 && numberString.substring(0, 1).equals("1")) {// 匹配电话号码的11位
				if ("".equals(psdString)) {
					myToast.showShort("请输入您的密码！");
				} else {

					// The trimmed password must be 6 to 14 characters long, so a 5-character or
					// 15-character entry is rejected.
					if (psdString.length() >= 6 && psdString.length() <= 14) {
						// The code must be exactly 4 characters after trimming; an empty field
						// also fails here.
						if (codeString.length() != 4) {
							myToast.showShort("验证码输入错误，请重新输入！");
						} else {
							// A non-empty saved uid selects the logged-in key path; otherwise the
							// not-logged-in key is used.
							if (!"".equals(Tools.getLoginInfoString(this)))
							// 判断是否已保存用户信息
							{
								// "app" means no server-issued key has been stored yet, so the
								// else branch fetches one before registering.
								if (!loginPkey.equals("app"))
								// 判断本地保存的登录令牌pkey是否不为app
								{
									RequestParams requestParams = new RequestParams();
									// 参数电话号码
									requestParams.put("phone", numberString);
									// 登录密码进行MD5加密
									requestParams.put("pwd", Tools.getMD5Value(psdString));
									requestParams.put("code", codeString);
									// The password is sent only as its MD5 value, never as plain
									// text.
									MyRegisterAsyncTask(Constant.ACCESS_REGIST, requestParams, loginPkey);
								} else {
									// 获得保存的用户信息uid
									String uid = Tools.getLoginInfoString(this);
									RequestParams requestParams = new RequestParams();
									// The key fetch for a saved user sends the uid so the server
									// can issue that user's key.
									requestParams.put("uid", uid);
									// 获得令牌pkey
									getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app", REGISTCODE);
								}

							} else {
								if (!disloginPkey.equals("app")) {
									RequestParams requestParams = new RequestParams();
									// 用户名参数电话号码
									requestParams.put("phone", numberString);
									// 登录密码进行MD5加密
									requestParams.put("pwd", Tools.getMD5Value(psdString));
									requestParams.put("code", codeString);
									// Same request as the logged-in branch, but the header carries
									// the not-logged-in key.
									MyRegisterAsyncTask(Constant.ACCESS_REGIST, requestParams, disloginPkey);
								} else {
									// 获得pkey
									getNoLoginPkey(Constant.ACCESS_RECORD, "app", REGISTCODE);

								}
							}

						}
					} else {
						myToast.showShort("密码不符合要求，请重新输入！");
					}
				}
			} else {
				myToast.showShort("手机号不符合要求，请重新输入！");
			}
			break;
		/*
		 * ===================================
		 * 注册的验证码
		 * ===================================
		 */
		case R.id.register_bt_sendcode:
			// Kept in a field because the token-fetch callbacks read it to send the SMS request
			// after they finish.
			number = registerPhone.getText().toString().trim();
			if ("".equals(number)) {
				myToast.showShort("请输入您的手机号码！");
			} else if (number.length() == 11 && number.substring(0, 1).equals("1")) {
				// The countdown starts before any request is made, so the button is locked even if
				// the key fetch or SMS request later fails.
				time.start();
				if (!"".equals(Tools.getLoginInfoString(this)))
				// 判断是否已保存用户信息
				{
					if (!loginPkey.equals("app"))
					// 判断本地保存的登录令牌pkey是否不为app
					{
						RequestParams requestParams = new RequestParams();
						requestParams.put("phone", number);
						MyLoginSmsverifyAsyncTask(Constant.ACCESS_CAPTCAA, requestParams, loginPkey);
					} else {
						// 获得保存的用户信息uid
						String uid = Tools.getLoginInfoString(this);
						RequestParams requestParams = new RequestParams();
						requestParams.put("uid", uid);
						// 获得令牌pkey
						getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app", SENDCODE);
					}

				} else {
					if (!disloginPkey.equals("app")) {
						RequestParams requestParams = new RequestParams();
						requestParams.put("phone", number);
						// 未登录前有返回的pkey
						MyLoginSmsverifyAsyncTask(Constant.ACCESS_CAPTCAA, requestParams, disloginPkey);
					} else {
						// 获得pkey
						getNoLoginPkey(Constant.ACCESS_RECORD, "app", SENDCODE);

					}
				}

			} else {
				myToast.showShort("手机号不符合要求，请重新输入！");
			}
			break;
		default:
			break;

		}

	}

	/*
	 * ===================================
	 * 当没有登录获得的令牌为app时，在未登录的情况下获得后台返回的令牌，在本地保存。
	 * ===================================
	 */
	private void getNoLoginPkey(String url, String defaulKey, final String tag) {
		// The placeholder key is set as the header so the server accepts the key request itself.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
					// Only a parsed response with code "200" and a non-null message counts as
					// success; in that case the message is the new key.
					if (respObj != null && respObj.getCode().equals("200")) {
						if (respObj.getMessage() != null) {
							// The key is saved both persistently and in the field, so later clicks
							// skip this fetch and use the key directly.
							Tools.setDisLoginPKey(RegisterActivity.this, respObj.getMessage().toString());
							disloginPkey = respObj.getMessage().toString();
							// Resumes the action that triggered the fetch, using the new key as
							// the header.
							if (tag.equals(SENDCODE)) {
								// 如果是验证码还得发验证码
								RequestParams requestParams = new RequestParams();
								requestParams.put("phone", number);
								// 验证码的传值
								MyLoginSmsverifyAsyncTask(Constant.ACCESS_CAPTCAA, requestParams, respObj
										.getMessage().toString());
							} else if (tag.equals(REGISTCODE)) {
								RequestParams requestParams = new RequestParams();
								// 参数电话号码
								requestParams.put("phone", numberString);
								// 登录密码进行MD5加密
								requestParams.put("pwd", Tools.getMD5Value(psdString));
								requestParams.put("code", codeString);
								MyRegisterAsyncTask(Constant.ACCESS_REGIST, requestParams, respObj.getMessage()
										.toString());
							}
						}
					}
				} catch (Exception e) {
					// Any parse or lookup failure, including a null code, ends in the generic
					// data-failure toast.
					myToast.showShort(getResources().getString(R.string.datafail));
				}
			}

			// Failures get no message of their own here and only reach the shared handler's
			// default behaviour.
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			}

			public void onFinish() {
				super.onFinish();
			};
		}));

	}

	/*
	 * ===================================
	 * 当登录后获得的令牌为app时，在登录的前提下获得后台返回的令牌，在本地保存。
	 * ===================================
	 */
	private void getLoginPkey(String url, RequestParams requestParams, String defaulKey, final String tag) {
		Tools.setHeader(defaulKey);
		// Mirrors getNoLoginPkey, but it sends the uid and writes the result to the login key
		// rather than the not-logged-in key.
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
					if (respObj != null && respObj.getCode().equals("200")) {
						if (respObj.getMessage() != null) {
							// 在本地储存后台返回的pkey令牌
							Tools.setLoginPKey(RegisterActivity.this, respObj.getMessage().toString());
							// Updating the field as well as storage keeps this activity's key
							// choice in step with what was saved.
							loginPkey = respObj.getMessage().toString();

							if (tag.equals(SENDCODE)) {
								// 如果是验证码还得发验证码
								RequestParams requestParams = new RequestParams();
								requestParams.put("phone", number);
								// 验证码的传值
								MyLoginSmsverifyAsyncTask(Constant.ACCESS_CAPTCAA, requestParams, respObj
										.getMessage().toString());
							} else if (tag.equals(REGISTCODE)) {
								RequestParams requestParams = new RequestParams();
								// 参数电话号码
								requestParams.put("phone", numberString);
								// 登录密码进行MD5加密
								requestParams.put("pwd", Tools.getMD5Value(psdString));
								requestParams.put("code", codeString);
								MyRegisterAsyncTask(Constant.ACCESS_REGIST, requestParams, respObj.getMessage()
										.toString());
							}
						}

					}
				} catch (Exception e) {
					myToast.showShort(getResources().getString(R.string.datafail));
				}

			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			}

			public void onFinish() {
				super.onFinish();
			};
		}));
	}

	/*
	 * ===================================
	 * 短信验证码
	 * ===================================
	 */
	private void MyLoginSmsverifyAsyncTask(String url, RequestParams requestParams, String defaulKey) {
		// The SMS response is not inspected; the user sees only the countdown and whatever the
		// shared handler does.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			}

			public void onFinish() {
				super.onFinish();
			};
		}));

	}

	/*
	 * ===================================
	 * 注册
	 * ===================================
	 */
	private void MyRegisterAsyncTask(String url, RequestParams requestParams, String defaulKey) {
		Tools.setHeader(defaulKey);
		// Registration uses POST; onStart shows the blocking dialog and onFinish dismisses it on
		// both success and failure.
		RequstClient.post(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
				progressLoginDialog.show();
			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				// An empty body is treated as a failed registration without trying to parse it.
				if (!"".equals(data)) {
					try {

						RespObj respObj = JsonTools.jsonStringToObject(data,
								RespObj.class);
						// If parsing returns null, this call throws, and the catch below shows the
						// data-failure toast.
						if (respObj.getCode().equals("200")) {
							if (respObj.getMessage() != null) {
								// 格式化为JSON
								String jsonString = JsonTools
										.objectToJsonString(respObj
												.getMessage());
								// The message is serialized back to JSON and parsed again to read
								// it as a UidPkey.
								UidPkey uidPkey = JsonTools.jsonStringToObject(
										jsonString, UidPkey.class);
								if (uidPkey.getPkey() != null) {
									// A pkey of "1", "2" or "3" is a server error code (user
									// exists, code mismatch, failure); any other value is taken as
									// the new login key.
									if (uidPkey.getPkey().equals("1")) {
										myToast.showShort("用户已存在,请重新注册新的用户!");
									} else if (uidPkey.getPkey().equals("2")) {
										myToast.showShort("验证码不匹配,请重试!");
									} else if (uidPkey.getPkey().equals("3")) {
										myToast.showShort("注册失败");
									} else {
										// 注册成功后用户信息保存到本地
										Tools.setLoginPKey(
												RegisterActivity.this,
												uidPkey.getPkey());
										// The uid is saved only when present, so a success without
										// a uid leaves the earlier saved uid unchanged.
										if (uidPkey.getUid() != null) {
											Tools.setLoginInfoString(
													RegisterActivity.this,
													uidPkey.getUid());
										}

										// The layout swap goes through the handler instead of
										// changing the views directly in this callback.
										Message msg = new Message();
										msg.what = 17;
										myHandler.sendMessage(msg);

									}
								}
							} else {
								myToast.showShort("注册失败,请重试!");
							}
						} else {
							myToast.showShort("注册失败,请重试!");
						}
					} catch (Exception e) {
						myToast.showShort(getResources().getString(R.string.datafail));
					}

				} else {
					myToast.showShort("注册失败,请重试!");
				}

			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				// Network or server failures all show the same retry toast.
				myToast.showShort("注册失败,请重试!");
			}

			public void onFinish() {
				super.onFinish();
				progressLoginDialog.dismiss();
			};
		}));

	}

	/**
	 * 定时器
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * The total length and the tick interval are passed straight to CountDownTimer.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()// 计时完毕时触发
		{
			// Restores the button text, the clickable state and the white colour once the 60
			// seconds run out.
			registerSendCode.setText("发送验证码");// 恢复获取验证码按钮文字
			registerSendCode.setClickable(true); // 按钮恢复可点击
			registerSendCode.setTextColor(getResources().getColor(R.color.white));

		}

		@Override
		public void onTick(long millisUntilFinished)// 计时过程显示
		{
			// Runs on every tick, so the button stays unclickable for the whole countdown.
			registerSendCode.setClickable(false);
			// Integer division drops the fraction, so for example 42500 ms left shows "(42)".
			registerSendCode.setText("重发验证码(" + millisUntilFinished / 1000 + ")");// 计时时间显示
			registerSendCode.setTextColor(getResources().getColor(R.color.black99));

		}
	}

	/*
	 * ===================================
	 * 父类方法
	 * ===================================
	 */
	@Override
	public void onResume() {
		// Reports the resume to the Umeng statistics agent so it can track this screen.
		super.onResume();

		/* 友盟统计分析 */
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		/* 友盟统计分析 */
		MobclickAgent.onPause(this);

		// 取消当前的Toast提示
		if (myToast != null) {
			// Cancels any toast still showing so it does not remain on screen after this activity
			// is paused.
			myToast.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks do not touch the button after the activity is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
}
