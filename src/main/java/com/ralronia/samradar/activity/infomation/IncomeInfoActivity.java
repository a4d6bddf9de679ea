/*
 * Lets the user edit the annual income in a UserInfo passed through the intent and save it to the
 * server. onCreate must call initDatas first, because initTitle and initView read infos. Saving
 * goes through updataInfos: with a stored login pkey it posts the user JSON at once, otherwise
 * getLoginPkey fetches and stores a key and then posts. The title's back button, the Back key and
 * a successful save each start InfoActivity with infos and finish this screen.
 */
package com.ralronia.samradar.activity.infomation;

import android.app.Activity;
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
import com.ralronia.samradar.widgets.MySearchTitle;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeInfoActivity extends Activity {
	private EditText et_income;
	private MySearchTitle info_title;
	private UserInfo infos;
	private MyToast myToast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_income);
		
		// Must run first: the title's save listener and initView both read infos.
		initDatas();
		initTitle();
		initView();
		PushAgent.getInstance(this).onAppStart();
	}

	private void initTitle() {
		info_title = (MySearchTitle) findViewById(R.id.income_title);
		info_title.setSingleTextTtile("年收入");
		info_title.setShowOrHideRightBtn(false);
		info_title.setLeftLayoutListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Going back starts a fresh InfoActivity carrying infos instead of only finishing.
				Intent intent = new Intent(IncomeInfoActivity.this, InfoActivity.class);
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
				// The field text is sent as typed; empty text saves an empty income.
				updataInfos(infos.getUid(), et_income.getText().toString());
			}
		});
	}
	private void initDatas() {
		infos = (UserInfo) getIntent().getSerializableExtra("userinfo");
		
	}
	private void initView() {
		myToast = new MyToast(this);
		
		et_income = (EditText) findViewById(R.id.et_income);
		
		// The field is prefilled only when an income is present.
		if(infos.getIncome() != null) {
			et_income.setText(infos.getIncome());
		}
	}
	
	
	private void updataInfos(String uid, String income) {
		// infos is changed before the request, so it carries the new value back to InfoActivity
		// even if the save fails.
		infos.setIncome(income);
		// "app" marks that no login pkey is stored.
		if(!Tools.getLoginPKey(this).equals("app")) {
			String userStr = "";
			try {
				// pkey, uid and income travel as one JSON string in the "user" form field; if
				// building it fails, an empty string is sent.
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("pkey", infos.getPkey());
				jsonObj.put("uid", infos.getUid());
				jsonObj.put("income", infos.getIncome());
				userStr = jsonObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			RequestParams params = new RequestParams();
			params.put("user", userStr);
			// The update is a POST with the stored login pkey as header key.
			loadChoiceIncomeUpdateDatas(Constant. ACCOUNT_UPDATE, params, Tools.getLoginPKey(this));
		} else {
			String loginUid = Tools.getLoginInfoString(this);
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
		if(myToast != null) {
			myToast.cancel();
		}
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	private void loadChoiceIncomeUpdateDatas(String urlPath, RequestParams params, String KEY) {
		Tools.setHeader(KEY);
		RequstClient.post(urlPath, params, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if(!"".equals(content)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
						if(respObj.getCode().equals("200")) {
							if(respObj.getMessage() != null) {
								String text = JsonTools.objectToJsonString(respObj.getMessage());
								// The message is serialized back to JSON, so a boolean true
								// becomes "true"; any other value gives no feedback.
								if("true".equals(text)) {
									
									Intent intent = new Intent(IncomeInfoActivity.this, InfoActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putSerializable("userinfo", infos);
									intent.putExtras(mBundle);
									startActivity(intent);
									overridePendingTransition(R.anim.return_new_dync_in_from_right,
							                R.anim.new_dync_out_to_left);
									finish();
								} else if("false".equals(text)) {
									// Only an explicit "false" shows the failure toast.
									myToast.showShort("修改失败");
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}
	
	@Override
	public  boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back is handled the same way as the title's back button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
					Intent intent = new Intent(this, InfoActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("userinfo", infos);
					intent.putExtras(mBundle);
					startActivity(intent);
					overridePendingTransition(R.anim.return_new_dync_in_from_right,
			                R.anim.new_dync_out_to_left);
					finish();
		 }
		// Returns false for every key, including Back after the screen has already finished.
		return false;
	};
	
	/**
	 * A non-null message is stored as the login pkey only when the code is "200". The
	 * update is then resent with that key in the header, while the body still carries
	 * infos.getPkey().
	 */
	private void getLoginPkey(String urlPath, RequestParams params, String KEY) {
		Tools.setHeader(KEY);
		RequstClient.get(urlPath, params, new LoadCacheResponseLoginouthandler(IncomeInfoActivity.this, new LoadDatahandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(content, RespObj.class);
					// "200".equals keeps a null code from throwing.
					if(respObj != null && "200".equals(respObj.getCode()) && respObj.getMessage() != null) {
						Tools.setLoginPKey(IncomeInfoActivity.this, respObj.getMessage().toString());
						
						String userStr = "";
						try {
							JSONObject jsonObj = new JSONObject();
							jsonObj.put("pkey", infos.getPkey());
							jsonObj.put("uid", infos.getUid());
							jsonObj.put("income", infos.getIncome());
							userStr = jsonObj.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						RequestParams params = new RequestParams();
						params.put("user", userStr);
						// The header key is read back from storage, so it is the key just saved.
						loadChoiceIncomeUpdateDatas(Constant. ACCOUNT_UPDATE, params, Tools.getLoginPKey(IncomeInfoActivity.this));
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any error in parsing or resending shows the failure toast here, unlike the
					// save callback, which only prints the trace.
					myToast.showShort("修改失败");
				}
			}
			
			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		}));
	}
}
