/*
 * Lets a user type a new password twice, checks it on the device, and then posts its MD5 hash with
 * the phone number from the starting intent to the password-update endpoint. On a confirm click,
 * the code picks a header key. It uses the stored login key when login info exists, or the stored
 * non-login key otherwise. If that key equals "app", it first fetches a fresh key with
 * getLoginPkey or getNoLoginPkey, stores it, and then calls MyUpdatePasswordAsyncTask with it. A
 * confirmed update posts message 17 to myHandler, which swaps the form for a success panel and
 * turns the title's right button into a finish button.
 */
package com.ralronia.samradar.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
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
 * 设置密码界面
 * 
 */

public class SettingPasswordActivity extends Activity implements OnClickListener{
	 
	private List<Map<String, String>> listparam;
	  /** 更新密码空间 */
	private LinearLayout setpsd_layout,succeed_setpsd_hint;
	/** 输入密码空间 */
	private EditText et_telephone,et_code;
	/** 设置密码按钮 */
	private Button bt_check_msg;
	/** 带进度的对话框 */
    private ProgressDialog progressLoginDialog;
	private MyToast myToast;
	private MyApplication myApplicationData;
	private MySearchTitle title;
	private TextView tvRelogin;
	/**
	 * Filled from the "numberstring" extra and sent as the "phone" parameter of every update
	 * request.
	 */
	private String numberString = "";
	/**
	 * Set on each confirm click and read again by the key-fetch callbacks, so a delayed update
	 * still hashes the password entered at that click.
	 */
	private String nowPassword;
	/**
	 * The "key" extra. "InfoActivity" hides the relogin text and "LoginActivity" shows it; any
	 * other value, or null, leaves its visibility as the layout set it.
	 */
	private String key;
    
    /**
     * Created with the no-argument constructor on the thread building the activity, so the success
     * callback's UI changes run on that thread's looper.
     */
    private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//更新密码成功
			case 17:
				setpsd_layout.setVisibility(View.GONE);
				succeed_setpsd_hint.setVisibility(View.VISIBLE);
				// Putting the literal first keeps a null key from throwing.
				if ("InfoActivity".equals(key)) {
					tvRelogin.setVisibility(View.GONE);
				}else if ("LoginActivity".equals(key)) {
					tvRelogin.setVisibility(View.VISIBLE);
				}
				title.setShowOrHideRightBtn(true);
				title.setRightBtnText(R.string.finish);
				
				title.setRightTextListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;
				default:
					break;
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * Both keys are read from Tools in onCreate. The value "app" makes a click fetch a real key
	 * first; a fetched key replaces "app" here and in storage, so later clicks skip the fetch.
	 */
	private String disloginPkey = "";
	private String loginPkey = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_succeed_setpsd);
		myApplicationData = (MyApplication) getApplication();
		// Reset so the flag turns true only after a confirmed update on this screen.
		myApplicationData.setIsdeletepassword(false);
		Intent intent = getIntent();
	    Bundle bundle = intent.getExtras();
	    // getExtras() must not be null here; starting this screen without extras throws a
	    // NullPointerException.
	    numberString = bundle.getString("numberstring");
	    key = intent.getStringExtra("key");
	    disloginPkey = Tools.getDisLoginPKey(this);
		loginPkey = Tools.getLoginPKey(this);
		initTitle();
		initView();
		PushAgent.getInstance(this).onAppStart();
	}
	
	private void initTitle() {
		title = (MySearchTitle) findViewById(R.id.screen_setpsd_title);
		title.setShowOrHideRightBtn(false);
		title.setSingleTextTtile("设置密码");
		title.setLeftLayoutListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initView() {
		myToast=new MyToast(this);
		setpsd_layout = (LinearLayout) findViewById(R.id.setpsd_layout);
		succeed_setpsd_hint = (LinearLayout) findViewById(R.id.succeed_setpsd_hint);
		et_telephone = (EditText) findViewById(R.id.et_telephone);
		et_code = (EditText) findViewById(R.id.et_code);
		bt_check_msg=(Button) findViewById(R.id.bt_check_msg);
		bt_check_msg.setOnClickListener(this);
        listparam = new ArrayList<Map<String, String>>();
        //初始化异步操作对话框
  		progressLoginDialog = new ProgressDialog(this);
  		progressLoginDialog.setTitle(getResources().getText(R.string.alert_message)); 
  		progressLoginDialog.setMessage("正在提交,请稍候!"); 
  		progressLoginDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
  		// Not cancelable, so only onFinish of the update request closes it.
  		progressLoginDialog.setCancelable(false);
         
 		tvRelogin = (TextView) findViewById(R.id.relogin);
	}
	
	public void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
	}
	
	
	
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
		 // Cancels a pending toast so it does not keep showing after the screen leaves the
		 // foreground.
		 if(myToast!=null)
		 myToast.cancel();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//确认按钮
		case R.id.bt_check_msg:
			listparam.clear();
			// The first entry comes from et_telephone and the confirmation from et_code; both are
			// trimmed before checking.
			String prePassword = et_telephone.getText().toString().trim();
			nowPassword = et_code.getText().toString().trim();
			if ("".equals(prePassword)) {
				myToast.showShort("请输入您的密码！");
				return;
			}else if("".equals(nowPassword)){
				myToast.showShort("请再次输入新密码！");
				return;
			}else if(prePassword.length()<6||prePassword.length()>14||nowPassword.length()<6||nowPassword.length()>14){
				myToast.showShort("密码格式不正确，请重新输入！");
				return;
			}else if(!prePassword.equals(nowPassword)){
				myToast.showShort("两次密码输入不一致，请重新输入");
				return;
			}
			else {
				// A non-empty login info string counts as logged in; the same string is sent as
				// "uid" when a login key must be fetched.
				if (!"".equals(Tools.getLoginInfoString(this))) {
					if (!loginPkey.equals("app")) {//已登录且loginKey存在时直接提交修改
						RequestParams requestParams = new RequestParams();
						requestParams.put("phone", numberString);
						// Only the MD5 hash of the password is sent, never the plain text.
						requestParams.put("pwd", Tools.getMD5Value(nowPassword));
						MyUpdatePasswordAsyncTask(Constant.ACCESS_UPDATE_PASSWORD, requestParams, loginPkey);
					}else {//登录状态loginKey不存在
						String uid = Tools.getLoginInfoString(this);
						RequestParams requestParams = new RequestParams();
						requestParams.put("uid", uid);
						getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app");
					}
				}else {
					
					if (!disloginPkey.equals("app")) {//disLoginKey存在时直接提交修改
						RequestParams requestParams = new RequestParams();
						requestParams.put("phone", numberString);
						requestParams.put("pwd", Tools.getMD5Value(nowPassword));
						MyUpdatePasswordAsyncTask(Constant.ACCESS_UPDATE_PASSWORD, requestParams, disloginPkey);
					}else {//disLoginKey不存在时
						getNoLoginPkey(Constant.ACCESS_RECORD, "app");
					}
					
				}
				
			}
			
			break;

		default:
			break;
		}
		
	}
              
		
		
   /**
    * 带用户key款   获取登录key
    * @param url
    * @param requestParams
    * @param defaulKey
    */
   private void getLoginPkey(String url, RequestParams requestParams,
		   String defaulKey) {
		// The header key is set just before each request, so the key fetch goes out with "app" and
		// the update goes out with the key it was handed.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(SettingPasswordActivity.this,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
							}

							public void onSuccess(String data) {
								super.onSuccess(data);
								try {
									RespObj respObj = JsonTools.jsonStringToObject(data, RespObj.class);
									// Only code "200" with a non-null message continues, and the
									// message text becomes the new login key. Any other reply, and
									// any onFailure, ends with no feedback to the user. A null
									// code throws inside the try and shows the datafail toast.
									if (respObj != null && respObj.getCode().equals("200") && respObj.getMessage() != null) {
										Tools.setLoginPKey(SettingPasswordActivity.this, respObj.getMessage().toString());
										loginPkey = respObj.getMessage().toString();
										RequestParams requestParams = new RequestParams();
										requestParams.put("phone", numberString);
										requestParams.put("pwd", Tools.getMD5Value(nowPassword));
										MyUpdatePasswordAsyncTask(Constant.ACCESS_UPDATE_PASSWORD, requestParams, respObj.getMessage().toString());
									}
								} catch (Exception e) {
									// Covers JSON parse errors and null fields alike with one
									// generic toast.
									myToast.showShort(getResources().getString(R.string.datafail));
								}
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);
							}

							public void onFinish() {
								super.onFinish();

							}
						})

		);

	}
	   /**
	    * 获取无登录key
	    * @param url （ACCESS_RECORD）
	    * @param defaulKey
	    */
	   private void getNoLoginPkey(String url,String defaulKey) {
			Tools.setHeader(defaulKey);
			// Unlike getLoginPkey, this request sends no parameters; it only needs the "app"
			// header.
			RequstClient.get(url, new LoadCacheResponseLoginouthandler(SettingPasswordActivity.this,
					new LoadDatahandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						public void onSuccess(String data) {
							super.onSuccess(data);
							try {
								RespObj respObj = JsonTools.jsonStringToObject(
										data, RespObj.class);
								// Same rule as the login-key path: code "200" plus a non-null
								// message, whose text is stored as the non-login key and then used
								// for the update.
								if (respObj != null
										&& respObj.getCode()
												.equals("200")
										&& respObj.getMessage() != null) {
									Tools.setDisLoginPKey(SettingPasswordActivity.this, respObj.getMessage().toString());
									disloginPkey = respObj.getMessage().toString();
									RequestParams requestParams = new RequestParams();
									requestParams.put("phone", numberString);
									requestParams.put("pwd", Tools.getMD5Value(nowPassword));
									MyUpdatePasswordAsyncTask(Constant.ACCESS_UPDATE_PASSWORD, requestParams, respObj.getMessage().toString());
								}
							} catch (Exception e) {
								myToast.showShort(getResources().getString(R.string.datafail));
							}
						}

						public void onFailure(String error,
								String message) {
							super.onFailure(error, message);
						}

						public void onFinish() {
							super.onFinish();

						}
					})

			);

		}
	
	// 异步提交新密码
	private void MyUpdatePasswordAsyncTask(String url, RequestParams requestParams,String defaulKey) {
		
		Tools.setHeader(defaulKey);
		// 请求服务端数据
		RequstClient.post(url, requestParams,
				new LoadCacheResponseLoginouthandler(SettingPasswordActivity.this,
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();
								// Shown on start and dismissed in onFinish, so the dialog closes
								// after success or failure alike.
								progressLoginDialog.show();
							}

							public void onSuccess(String data) {
								super.onSuccess(data);
								// Success needs a non-empty body, code "200", and message text
								// exactly "true". Every other branch shows the same retry toast,
								// and a parse error shows the datafail string.
								if (!"".equals(data)) {
									try {
										RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										if (respObj.getCode().equals("200")) {
											if (respObj.getMessage() != null) {
												if (respObj.getMessage().toString().equals("true")) {
													// The flag is set before the message is posted, so
													// it is already true when the success panel appears.
													myApplicationData.setIsdeletepassword(true);
													// 向Handler发送消息,更新UI
													Message msg = new Message();
													// Must match case 17 in myHandler, or the success
													// panel never shows.
													msg.what = 17;
													myHandler.sendMessage(msg);
												}else {
													myToast.showShort("提交失败,请重试!");
												}
											}else {
												myToast.showShort("提交失败,请重试!");
												
											}
											

										} else {
											myToast.showShort("提交失败,请重试!");
											
										}
									} catch (Exception e) {
										myToast.showShort(getResources()
												.getString(R.string.datafail));
									}
								} else {
									myToast.showShort("提交失败,请重试!");
									
								}
							}

							public void onFailure(String error,
									String message) {
								super.onFailure(error, message);
								// A network or server failure shows the same retry toast as a
								// rejected reply, so the user cannot tell them apart.
								myToast.showShort("提交失败,请重试!");
								
							}

							public void onFinish() {
								super.onFinish();
								progressLoginDialog.dismiss();

							}
						})

		);
	}

}
