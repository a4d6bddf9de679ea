/*
 * Sends user feedback in two steps. A tap on send first GETs the untrimmed feedback text to a
 * word-check endpoint. If the check's message is false, the trimmed text and contact are POSTed
 * with a seconds timestamp and an MD5 access key built from a local key, that timestamp and the
 * application's uuid. A "true" reply clears both fields and shows a thanks toast, and other
 * replies show a failure toast. Only the second request starts from the first one's success
 * callback, so feedback is never posted without a passing check.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.constant.ParamsProperties;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 用户反馈的
 */
public class UserBackActivity extends Activity implements View.OnClickListener {
	private Button bt_sendback;

	private TextView tv_back;

	private EditText et_content, et_contact;

	private MyToast myToast;

	/**
	 * Read from MyApplication each time feedback is posted, just before the access key is built.
	 */
	String uuid;

	private MyApplication myApplicationData;


	/**
	 * 程序入口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userback_layout);
		initView();
		PushAgent.getInstance(this).onAppStart();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		myToast = new MyToast(this);
		bt_sendback = (Button) findViewById(R.id.bt_sendback);
		bt_sendback.setOnClickListener(this);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
		et_contact = (EditText) findViewById(R.id.et_contact);
	}

	/**
	 *点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.bt_sendback:
			// Text that is empty or only whitespace shows a toast and sends nothing.
			if (et_content.getText().toString() != null
					&& !et_content.getText().toString().trim().equals("")) {
				RequestParams requestParams = new RequestParams();
				// The untrimmed text is checked here, while the post below sends the trimmed text.
				requestParams.put("w", et_content.getText().toString());
				MyCheckWordAsyncTask("http://m.stockportal.example/portalmobile/main/check/word", requestParams);
			} else {
				myToast.showShort("反馈的内容不能为空！");
			}
			break;
		}
	}
	
	   /**
     * 过滤关键词
     */
    private void MyCheckWordAsyncTask(String url,RequestParams params) {
        RequstClient.get(url, params,
                new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        try {
							if (!"".equals(data)) {
								RespObj respObj=JsonTools.jsonStringToObject(data, RespObj.class);
								if(respObj.getCode().equals("200")&&respObj.getMessage()!=null)
								{
									// The check message is read as a Boolean. true means the text
									// was flagged: a dialog is shown and nothing is posted. A
									// message of another type throws into the catch below, which
									// shows an error toast.
									if((Boolean) respObj.getMessage())
									{
										iphoneDialogBuilder idb = new iphoneDialogBuilder(UserBackActivity.this);
							            idb.setTitle("温馨提示");
							            idb.setMessage("非常抱歉,您的词过于敏感,请核对后再创建！");
							            idb.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							                public void onClick(DialogInterface dialog, int which) {
							                    
							                }
							            });
							            idb.show();
									}else
									{
											 // Seconds since the epoch. The same string is sent as
											 // "t" and used inside the access key.
											 Long tsLong = System.currentTimeMillis() / 1000;
									            String local_key = ParamsProperties.getLocalKey();
									            myApplicationData = (MyApplication) getApplication();
									            uuid = myApplicationData.getUuid();
									            RequestParams requestParams = new RequestParams();
									            requestParams.put("advice", et_content.getText().toString().trim());
									            requestParams.put("contact", et_contact.getText().toString().trim());
									            requestParams.put("t", tsLong.toString());
									            // The key is the MD5 of the local key, timestamp and
									            // uuid joined by commas. With key K, t 1000 and uuid
									            // U, it hashes "K,1000,U".
									            requestParams.put("accessKey", Tools.getMD5Value(local_key+","+tsLong.toString()+","
									                    + uuid));
									            MyUserBackAsyncTask("http://m.stockportal.example/portalmobile/client/advice", requestParams);
									}
								}
							}
                        } catch (Exception e) {
							myToast.showShort(getResources().getString(
									R.string.datafail));
						}
                    }

                    @Override
                    public void onFailure(String error, String message) {
                        // Adds nothing to the base handler here, so a failed check shows no toast
                        // of its own.
                        super.onFailure(error, message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }));
    }
	/**
	 * 用户反馈的解析操作
	 */
	private void MyUserBackAsyncTask(String url, RequestParams params) {
		RequstClient.post(url, params,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							if (!"".equals(data)) {
								RespObj respObj=JsonTools.jsonStringToObject(data, RespObj.class);
								if(respObj.getCode().equals("200"))
								{
									if(respObj.getMessage()!=null)
									{
										String json=JsonTools.objectToJsonString(respObj.getMessage());
										// Only a message that re-serialises to exactly "true"
										// counts as success. Any other non-null message shows
										// nothing and leaves the fields filled.
										if(json.equals("true")){
											et_contact.setText("");
											et_content.setText("");
											myToast.showShort("提交成功,感谢您的反馈!");
										}
									}else{
										// A 200 reply with a null message, a non-200 code and an
										// empty body all show the same failure toast.
										myToast.showShort("提交反馈失败,请重试!");
									}
								}else{
									myToast.showShort("提交反馈失败,请重试!");
								}
								
								
							} else {
								myToast.showShort("提交反馈失败,请重试!");
							}
						} catch (Exception e) {
							myToast.showShort(getResources().getString(
									R.string.datafail));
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
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (myToast != null) {
			myToast.cancel();
		}
	}

	/**
	 * 获取程序版本号
	 */
	private String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo;
		// Returns "" when the package lookup fails.
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
}
