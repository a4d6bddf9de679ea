/*
 * Drives phone-number login by SMS code. A send-code click checks the number, starts a 60-second
 * countdown that locks the send button, and runs a GET task asking the server to text a code; if
 * the server rejects the request, the countdown is stopped and the button restored at once. A
 * login click checks the number and a 4-character code, packs phone, uuid, os, code and push token
 * into single-entry maps, and posts them on a background task. On a 200 reply that parses into a
 * user, the phone is saved, the first-run flag is cleared, a client-record request is fired, and
 * HomeActivity replaces this screen. Back, from either the header or the key, returns to
 * GuideActivity.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.HttpGetUtils;
import com.ralronia.samradar.javaBean.LoginSmsverify;
import com.ralronia.samradar.javaBean.LoginVerify;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstLoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Set from the application context in initView; supplies the uuid and os type sent with each
	 * login.
	 */
	private static MyApplication myApplicationData;// 定义全局变量
	private EditText et_phone;
	private Button bt_sendcode;
	private Button bt_login;
	private LinearLayout iv_loginback;
	private EditText et_code;
	private ProgressDialog progressDialog;
	private ProgressDialog progressLoginDialog;
	/**
	 * Holds the "phone" entry and is used by both the send-code and login requests, each of which
	 * passes this same object to its background task.
	 */
	private Map<String, String> map;
	private Map<String, String> uuid;
	private Map<String, String> os;
	private Map<String, String> code;
	/**
	 * Login parameters as an ordered list of single-entry maps (phone, uuid, os, code, token)
	 * rather than one map, rebuilt on every login click.
	 */
	private List<Map<String, String>> listparam;

	private TimeCount time;// 倒计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		initView();
		// Reports app start to the push SDK once per creation of this screen.
		PushAgent.getInstance(this).onAppStart();
	}

	private void initView() {
		myApplicationData = (MyApplication) getApplicationContext();
		// 60000 ms total with 1000 ms ticks, so the send button counts down whole seconds from
		// about 60.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		map = new HashMap<String, String>();
		uuid = new HashMap<String, String>();
		os = new HashMap<String, String>();
		code = new HashMap<String, String>();
		listparam = new ArrayList<Map<String, String>>();
		iv_loginback = (LinearLayout) findViewById(R.id.iv_loginback);
		iv_loginback.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_telephone);
		et_code = (EditText) findViewById(R.id.et_code);
		bt_sendcode = (Button) findViewById(R.id.bt_sendcode);
		bt_sendcode.setOnClickListener(this);
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getText(R.string.alert_message));
		progressDialog.setMessage(getResources().getText(
				R.string.progress_message));
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the user cannot dismiss the spinner while the send-code request is
		// still running.
		progressDialog.setCancelable(false);

		progressLoginDialog = new ProgressDialog(this);
		progressLoginDialog
				.setTitle(getResources().getText(R.string.alert_message));
		progressLoginDialog.setMessage("正在登录,请稍后!");
		progressLoginDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressLoginDialog.setCancelable(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:// 登录事件
			String numberString = et_phone.getText().toString();
			String codeString = et_code.getText().toString();
			// Only the length and the first character are checked: "13800000000" passes, while a
			// 10-character entry or one starting with "2" gets the format toast.
			if (numberString.length() == 11
					&& (numberString.substring(0, 1).equals("1"))) {
				// The code must be exactly 4 characters; anything else stops here with a toast.
				if (codeString.length() == 4) {
					bt_login.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.layout_optional_red_text_selector));
					// map and listparam are cleared so repeated clicks do not stack duplicate
					// entries; the uuid, os and code maps just overwrite their single key.
					map.clear();
					map.put("phone", numberString);
					uuid.put("uuid", myApplicationData.getUuid());
					os.put("os", myApplicationData.getOsType());
					code.put("code", codeString);
					listparam.clear();
					listparam.add(map);
					listparam.add(uuid);
					listparam.add(os);
					listparam.add(code);
					// The push registration id is read at click time and sent as the "token"
					// parameter.
					String device_token = UmengRegistrar
							.getRegistrationId(FirstLoginActivity.this);
					Map<String, String> tokenmap = new HashMap<String, String>();
					tokenmap.put("token", device_token);
					listparam.add(tokenmap);
					// The task casts params[0] to the path and params[1] to the list, so this
					// argument order must be kept.
					new MyLoginAsyncTask()
							.execute(
									"https://m.portal.example/portalmobile/login/verify",
									listparam);
				} else {
					Tools.toastShow(getApplicationContext(), "验证码输入错误，请重试！");
					return;
				}
			} else {
				Tools.toastShow(getApplicationContext(), "电话号码格式输入错误，请重试！");
				return;
			}

			break;
		case R.id.iv_loginback:// 返回按钮
			// Goes to GuideActivity explicitly and finishes, rather than simply popping this
			// activity.
			Intent intent = new Intent(FirstLoginActivity.this,
					GuideActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.bt_sendcode:
			String number = et_phone.getText().toString();
			if (number.length() == 11
					&& (number.substring(0, 1).equals("1"))) {
				// The countdown starts before the request so the button locks at once; the task's
				// failure branch restores it.
				time.start();// 发送短信验证码时间控制
				map.put("phone", number);
				new MyLoginSmsverifyAsyncTask()
						.execute("https://m.portal.example/portalmobile/login/smsverify",
								map);
			} else {
				Tools.toastShow(getApplicationContext(), "电话号码格式输入错误，请重试！");
				return;
			}

			break;
		default:
			break;
		}
	}

	// 友盟统计
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from touching the button of a destroyed activity.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当点击了返回键时.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 点击返回键
			Intent intent = new Intent(FirstLoginActivity.this,
					GuideActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts to the path in params[0] without parameters; started only after a successful login.
	 */
	class MyClientRecordAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			return HttpGetUtils.sendPostMessage(
					FirstLoginActivity.this, path, "utf-8");
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"".equals(result)) {
				try {
					// {"code":"200","message":"OK"}
					RespObj respObj = JsonTools.jsonStringToObject(result,
							RespObj.class);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Shows the login spinner, posts the parameter list, and on success stores the login state and
	 * opens HomeActivity.
	 */
	class MyLoginAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
			progressLoginDialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			List<Map<String, String>> param = (List<Map<String, String>>) params[1];
			return HttpGetUtils.sendPostMessage(
					FirstLoginActivity.this, path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty reply counts as a failed login.
			if (result != null && !"".equals(result)) {
				try {
					RespObj respObj = JsonTools.jsonStringToObject(result,
							RespObj.class);
					if (respObj.getCode().equals("200")) {
						if (respObj.getMessage() != null) {
							// The message field is turned back into JSON text and parsed again as
							// LoginVerify so its fields map onto that type.
							String jsonString = JsonTools
									.objectToJsonString(respObj.getMessage());
							LoginVerify loginVerify = JsonTools.jsonStringToObject(jsonString, 
									LoginVerify.class);
								// When parsing yields null, no toast is shown and only the spinner
								// is dismissed.
								if(loginVerify!=null){
									//保存登录用户信息到sharepreference
									SharedPreferences preferences = FirstLoginActivity.this
											.getSharedPreferences("first_login",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									// "isLoginIn" in the "first_login" file stores the phone
									// number string, not a boolean.
									editor.putString(
											"isLoginIn",
											loginVerify.getPhone());
									// commit writes synchronously, so the value is saved before
									// HomeActivity starts.
									editor.commit();
								    //保存用户登录的标志
									SharedPreferences preferencesfirstin = FirstLoginActivity.this
											.getSharedPreferences("first_pref",
													Context.MODE_PRIVATE);
									SharedPreferences.Editor editorfirstin = preferencesfirstin.edit();
									// Clears the first-run flag in "first_pref" so that a later
									// launch can tell a user has logged in.
									editorfirstin.putBoolean("isUserFirstIn", false);
									editorfirstin.commit();
									new MyClientRecordAsyncTask()
									.execute("http://m.portal.example/portalmobile/client/record");
									Intent intent = new Intent(FirstLoginActivity.this,
											HomeActivity.class);
									FirstLoginActivity.this.startActivity(intent);
									FirstLoginActivity.this.finish();
							}
						} else {
							Tools.toastShow(FirstLoginActivity.this, "登录失败,请重试!");
							bt_login.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.layout_optional_red_text_selector));
						}
					} else {
						Tools.toastShow(FirstLoginActivity.this, "登录失败,请重试!");
						bt_login.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.layout_optional_red_text_selector));
					}
				} catch (Exception e) {
					// Any exception while parsing, including a missing code, ends here with the
					// generic data-failure toast.
					Tools.toastShow(
							FirstLoginActivity.this,
							getResources().getString(R.string.datafail));
				}
			} else {
				Tools.toastShow(FirstLoginActivity.this, "登录失败,请重试!");
				bt_login.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.layout_optional_red_text_selector));
			}
			// Runs on every branch, so the login spinner is always dismissed once the reply is
			// handled.
			progressLoginDialog.dismiss();
		}
	}

	/* 发送验证码异步任务 */
	class MyLoginSmsverifyAsyncTask extends AsyncTask<Object, Void, String> {

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			String path = (String) params[0];
			// The single phone map is wrapped in a new one-element list because sendGetMessage
			// takes a list of maps.
			Map<String, String> map = (Map<String, String>) params[1];
			List<Map<String, String>> param = new ArrayList<Map<String, String>>();
			param.add(map);
			return HttpGetUtils.sendGetMessage(
					FirstLoginActivity.this, path, "utf-8", param);
		}

		@Override
		protected void onPostExecute(String result) {
			// Only an empty string skips parsing; the spinner is dismissed in either case.
			if (!"".equals(result)) {
				try {
					// {"code":"200","message":"OK"}
					LoginSmsverify respObj = JsonTools.jsonStringToObject(result,
							LoginSmsverify.class);
					// Failure means either a code other than "200" or a false message flag.
					if (!respObj.getCode().equals("200") || !respObj.isMessage()) {
						Tools.toastShow(FirstLoginActivity.this, "验证码发送失败,请重试!");
						// cancel stops the ticks, and calling onFinish directly restores the
						// label, clickability and colour without waiting out the 60 seconds.
						time.cancel();
						time.onFinish();
					}
				} catch (Exception e) {
					Tools.toastShow(
							FirstLoginActivity.this,
							getResources().getString(R.string.datafail));
				}
			}
			progressDialog.dismiss();
		}
	}

	// ///倒计时///////////////
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_sendcode.setText("发送验证码");
			bt_sendcode.setClickable(true);
			bt_sendcode.setTextColor(getResources().getColor(R.color.news_bg));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Set on every tick so the button stays locked until onFinish re-enables it.
			bt_sendcode.setClickable(false);
			bt_sendcode
					.setText("重发验证码(" + millisUntilFinished / 1000 + ")");
			bt_sendcode.setTextColor(getResources().getColor(R.color.ninesix));
		}
	}
}
