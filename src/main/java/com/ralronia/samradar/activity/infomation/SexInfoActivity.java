/*
 * Shows a single-choice list for one user-profile field and saves the picked value to the server
 * when the user leaves. The "key" intent extra chooses which of seven string-array resources fills
 * the list, and the "userinfo" extra supplies the UserInfo to read and update. onResume marks the
 * stored value, and the back key or the title's left button runs updataInfos. That method writes
 * the choice into UserInfo and posts it as JSON. If the saved login key is "app", it first fetches
 * a new key and posts once that arrives. On a "true" reply, the screen reopens InfoActivity with
 * the updated UserInfo and finishes.
 */
package com.ralronia.samradar.activity.infomation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.adapter.information.SingleInformationChoicAdapter;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SexInfoActivity extends Activity implements View.OnClickListener{

	/**
	 * Title text and field selector, read from the "key" extra; every later branch compares it
	 * with the Constant field keys.
	 */
	public String titleStr;
	private SingleInformationChoicAdapter adapter;
	private ListView lvInformationChoice;
	private MySearchTitle title;
	private MySearchTitle info_title;
	/**
	 * Profile passed in by the caller; it is changed in place on save and then handed on to
	 * InfoActivity.
	 */
	private UserInfo infos;
	private MyToast myToast;
	protected List<String> mList;
	
	private String[] sexDatas;
	private String[] ageDatas;
	private String[] constellationDatas;
	private String[] professionDatas;
	private String[] investAgeLimits;
	private String[] investPreferences;
	private String[] investFounds;
	
	/**
	 * Array actually shown in the list; it points to one of the seven arrays above, as chosen in
	 * initDatas.
	 */
	private String[] inforDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sexinfo_detail);
		// initDatas must run first, because initTitle needs titleStr and initView needs
		// inforDatas.
		initDatas();
		initTitle(titleStr);
		initView();
		PushAgent.getInstance(this).onAppStart();
	}

	private void initTitle(String titleStr) {
		title = (MySearchTitle) findViewById(R.id.info_title);
		title.setSingleTextTtile(titleStr);
		title.setShowOrHideRightBtn(false);
		title.setLeftLayoutListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving by the title button saves instead of finishing at once; finish happens
				// only after the server confirms.
				updataInfos(infos.getUid());
			}
		});
		
	}

	private void initView() {
		myToast = new MyToast(this);
		lvInformationChoice = (ListView) findViewById(R.id.lv_information_choice);
		lvInformationChoice.setDivider(null);
		mList = new ArrayList<String>();
		// Copies the chosen resource array into the adapter's list, one row per entry in resource
		// order.
		for (int i = 0; i < inforDatas.length; i++) {
			String inforSub = inforDatas[i].toString();
			mList.add(inforSub);
		}
		adapter = new SingleInformationChoicAdapter<String>(this, mList,
				R.drawable.selector_checkbox2);
		lvInformationChoice.setAdapter(adapter);
		// The adapter is also the click listener, so it tracks the selected row itself;
		// getSelectItem reads it back.
		lvInformationChoice.setOnItemClickListener(adapter);
	}

	private void initDatas() {
		infos = (UserInfo) this.getIntent().getSerializableExtra("userinfo");
		titleStr = this.getIntent().getStringExtra("key");
		sexDatas = this.getResources().getStringArray(R.array.sex);
		ageDatas = this.getResources().getStringArray(R.array.age);
		constellationDatas = this.getResources().getStringArray(R.array.constellation);
		professionDatas = this.getResources().getStringArray(R.array.profession);
		investAgeLimits = this.getResources().getStringArray(R.array.invest_age_limit);
		investPreferences = this.getResources().getStringArray(R.array.invest_preference);
		investFounds = this.getResources().getStringArray(R.array.invest_found);
		// Only one branch can match; the arrays not chosen are still kept, because showSelect and
		// showSelectJob read constellationDatas and professionDatas directly.
		if(Constant.INFOR_SEX.equals(titleStr)){//性别
			inforDatas = sexDatas;
		}else if(Constant.INFOR_AGE.equals(titleStr)){//年龄
			inforDatas = ageDatas;
		}else if(Constant.INFOR_CONSTELLATION.equals(titleStr)){//星座
			inforDatas = constellationDatas;
		}else if(Constant.INFOR_JOB.equals(titleStr)){//职业
			inforDatas = professionDatas;
		}else if(Constant.INVEST_AGE_LIMIT.equals(titleStr)){
			inforDatas = investAgeLimits;
		}else if(Constant.INVEST_PREFERENCE.equals(titleStr)){
			inforDatas = investPreferences;
		}else if(Constant.INVEST_FOUND.equals(titleStr)){
			inforDatas = investFounds;
		}
	}
	
	//返回选中的序号
	public int getSelectItem(){
		// Row index from the adapter; this class uses -1 to mean nothing is selected.
		return adapter.getSelectItem();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate has built the adapter, so the row that matches the current profile
		// value is marked each time the screen comes back.
		refreshSelectItem();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (myToast != null) {
			// Hides any pending failure toast so it does not outlive the screen.
			myToast.cancel();
		}
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * 刷新选中Item
	 */
	private void refreshSelectItem(){
		// Sex, age, period, rc and scale are stored 1-based, so the row index is the stored value
		// minus one, e.g. stored "2" selects row 1. Sign and job are stored as the display text
		// and are looked up by string.
		if(Constant.INFOR_SEX.equals(titleStr)){
			// The literal "null" is checked because a save with no choice writes getSex() + "",
			// which turns a null into the text "null".
			if (infos.getSex() == null || "null".equals(infos.getSex())) {
				adapter.setSelectItem(-1);
			} else {
				adapter.setSelectItem(showSelectSex(infos.getSex())-1);
			}
		}else if(Constant.INFOR_AGE.equals(titleStr)){
			if (infos.getAge() == null || "null".equals(infos.getAge())) {
				adapter.setSelectItem(-1);
			} else {
				adapter.setSelectItem(showSelectAge(infos.getAge())-1);
			}
		}else if(Constant.INFOR_CONSTELLATION.equals(titleStr)){
			if (infos.getSign() == null) {
				adapter.setSelectItem(-1);
			} else {
				adapter.setSelectItem(showSelect(infos.getSign()));
			}
		}else if(Constant.INFOR_JOB.equals(titleStr)){
			if (infos.getJob() == null) {
				adapter.setSelectItem(-1);
			} else {
				adapter.setSelectItem(showSelectJob(infos.getJob()));
			}
		}else if(Constant.INVEST_AGE_LIMIT.equals(titleStr)){
			if (infos.getPeriod() == null) {
				adapter.setSelectItem(-1);
			} else {
				// period is an Integer here and is used directly, without parsing.
				adapter.setSelectItem(infos.getPeriod()-1);
			}
		}else if(Constant.INVEST_PREFERENCE.equals(titleStr)){
			if (infos.getRc() == null) {
				adapter.setSelectItem(-1);
			} else {
				adapter.setSelectItem(infos.getRc()-1);
			}
		}else if(Constant.INVEST_FOUND.equals(titleStr)){
			if (infos.getScale() == null) {
				adapter.setSelectItem(-1);
			} else {
				adapter.setSelectItem(infos.getScale()-1);
			}
		}
	}
	
	/**
	 * 根据选中的Item更新用户信息
	 * 
	 * @param uid
	 */
	private void updataInfos(String uid) {
		// Any login key other than "app" is used as-is. With "app", a user-specific key is fetched
		// first, and the same JSON is built in getLoginPkey's success handler.
		if (!Tools.getLoginPKey(this).equals("app")) {// 如果不是app pkey
			String userStr = "";
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("pkey", infos.getPkey());
				jsonObj.put("uid", infos.getUid());
				if(Constant.INFOR_SEX.equals(titleStr)){
					// With no row selected, the old value is kept and sent again, so a field that
					// was never set is sent as "null".
					if (getSelectItem() != -1) {
						infos.setSex((getSelectItem()+1) + "");
					}
					jsonObj.put("sex", infos.getSex() + "");
				}else if(Constant.INFOR_AGE.equals(titleStr)){
					if (getSelectItem() != -1) {
						infos.setAge((getSelectItem()+1) + "");
					}
					jsonObj.put("age", infos.getAge() + "");
				}else if(Constant.INFOR_CONSTELLATION.equals(titleStr)){
					// Unlike the numeric fields, a missing choice clears sign to null, and
					// org.json's put with a null value leaves "sign" out of the JSON.
					infos.setSign(showSelect(getSelectItem()));
					jsonObj.put("sign", infos.getSign());
				}else if(Constant.INFOR_JOB.equals(titleStr)){
					infos.setJob(showSelectJob(getSelectItem()));
					jsonObj.put("job", infos.getJob());
				}else if(Constant.INVEST_AGE_LIMIT.equals(titleStr)){
					if (getSelectItem() != -1) {
						infos.setPeriod((getSelectItem()+1));
					}
					jsonObj.put("period", infos.getPeriod() + "");
				}else if(Constant.INVEST_PREFERENCE.equals(titleStr)){
					if (getSelectItem() != -1) {
						infos.setRc((getSelectItem()+1));
					}
					jsonObj.put("rc", infos.getRc() + "");
				}else if(Constant.INVEST_FOUND.equals(titleStr)){
					if (getSelectItem() != -1) {
						infos.setScale((getSelectItem()+1));
					}
					jsonObj.put("scale", infos.getScale() + "");
				}
				// If a JSONException is thrown, userStr stays "" and the request below is still
				// sent with an empty user parameter.
				userStr = jsonObj.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.put("user", userStr);
			// The current login key becomes the request header through loadUpdateSexData.
			loadUpdateSexData(Constant.ACCOUNT_UPDATE, params,
					Tools.getLoginPKey(this));
		} else {
			String loginUid = Tools.getLoginInfoString(this);
			RequestParams requestParams = new RequestParams();
			requestParams.put("uid", loginUid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams,
					"app");
		}

	}

	/**
	 * 根据PKEY更新用户信息
	 * 
	 * @param url
	 * @param params
	 */
	private void loadUpdateSexData(String url, RequestParams params,
			String defaulKey) {
		// Sets the shared request header before posting, so the server sees the key passed in,
		// either the stored one or the newly fetched one.
		Tools.setHeader(defaulKey);
		RequstClient.post(url, params,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								// An empty body is ignored: no toast and no navigation.
								if (!"".equals(data)) {
									try {
										RespObj respObj = JsonTools
												.jsonStringToObject(data,
														RespObj.class);
										if (respObj.getCode().equals("200")
												&& respObj.getMessage() != null) {
											// The message is serialized back to JSON text, so a
											// boolean true becomes "true" and anything else falls
											// through to no action.
											String jsonString = JsonTools
													.objectToJsonString(respObj
															.getMessage());
											if ("true".equals(jsonString)) {
												// Success passes the updated UserInfo forward to
												// InfoActivity and closes this screen; this is the
												// only place this class calls finish.
												Intent intent = new Intent(
														SexInfoActivity.this,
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
											} else if ("false"
													.equals(jsonString)) {
												myToast.showShort("修改失败");
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										// Any parse error or a missing code also shows the failure
										// toast.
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
	
	/**
	 * Throws NumberFormatException on non-numeric input, since nothing catches it here.
	 */
	private int showSelectAge(String age){
		return Integer.parseInt(age);
	}
	
	private int showSelectSex(String sex){
		// -1 is returned when sex is not a number.
		int _sex = -1;
		try{
			_sex = Integer.parseInt(sex);
		}catch(Exception e){
			
		}
		return _sex;
	}
	
	private int showSelect(String sign){
		int select = -1;
		// The loop does not stop at a match, so if a sign appears twice the last index wins; no
		// match gives -1.
		for(int i = 0; i < constellationDatas.length; i++){
			if(constellationDatas[i].equals(sign)){
				select = i;
			}
		}
		return select;
	}
	
	private String showSelect(int select){
		// Turns a row index back into the constellation text; -1 gives null.
		return (select == -1 ? null : constellationDatas[select]);
	}
	
	private String showSelectJob(int select){
		return (select == -1 ? null : professionDatas[select]);
	}
	
	/**
	 * Same reverse lookup as showSelect(String), over professionDatas.
	 */
	private int showSelectJob(String job){
		int select = -1;
		for(int i = 0; i < professionDatas.length; i++){
			if(professionDatas[i].equals(job)){
				select = i;
			}
		}
		return select;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean done = false;
		// Back is consumed so the activity does not close before the save completes. Other keys
		// return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			updataInfos(infos.getUid());
			done =  true;
		}
		return done;
	}

	private void getLoginPkey(String url, RequestParams requestParams,
			String defaulKey) {
		// The fixed "app" key is the header for this lookup request.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,
				new LoadCacheResponseLoginouthandler(this,
						new LoadDatahandler() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								RespObj respObj;
								try {
									respObj = JsonTools.jsonStringToObject(data,
											RespObj.class);
									// Null, non-200 or message-less replies do nothing: no save
									// and no toast.
									if (respObj != null && "200".equals(respObj.getCode())
											&& respObj.getMessage() != null) {
										// Stores the returned key so that later saves skip this
										// lookup; the body's "pkey" field is still taken from
										// infos.
										Tools.setLoginPKey(SexInfoActivity.this,
												respObj.getMessage().toString());
										String userStr = "";
										try {
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("pkey", infos.getPkey());
											jsonObj.put("uid", infos.getUid());
											// Builds the same per-field JSON as updataInfos,
											// including the 1-based conversion and the null
											// handling for sign and job.
											if(Constant.INFOR_SEX.equals(titleStr)){
												if (getSelectItem() != -1) {
													infos.setSex((getSelectItem()+1) + "");
												}
												jsonObj.put("sex", infos.getSex() + "");
											}else if(Constant.INFOR_AGE.equals(titleStr)){
												if (getSelectItem() != -1) {
													infos.setAge((getSelectItem()+1) + "");
												}
												jsonObj.put("age", infos.getAge() + "");
											}else if(Constant.INFOR_CONSTELLATION.equals(titleStr)){
												infos.setSign(showSelect(getSelectItem()));
												jsonObj.put("sign", infos.getSign());
											}else if(Constant.INFOR_JOB.equals(titleStr)){
												infos.setJob(showSelectJob(getSelectItem()));
												jsonObj.put("job", infos.getJob());
											}else if(Constant.INVEST_AGE_LIMIT.equals(titleStr)){
												if (getSelectItem() != -1) {
													infos.setPeriod((getSelectItem()+1));
												}
												jsonObj.put("period", infos.getPeriod() + "");
											}else if(Constant.INVEST_PREFERENCE.equals(titleStr)){
												if (getSelectItem() != -1) {
													infos.setRc((getSelectItem()+1));
												}
												jsonObj.put("rc", infos.getRc() + "");
											}else if(Constant.INVEST_FOUND.equals(titleStr)){
												if (getSelectItem() != -1) {
													infos.setScale((getSelectItem()+1));
												}
												jsonObj.put("scale", infos.getScale() + "");
											}
											userStr = jsonObj.toString();
										} catch (JSONException e) {
											e.printStackTrace();
										}
										RequestParams params = new RequestParams();
										params.put("user", userStr);
										// Posts the update with the key just stored.
										loadUpdateSexData(Constant.ACCOUNT_UPDATE,
												params,
												Tools.getLoginPKey(SexInfoActivity.this));
									}
								} catch (Exception e) {
									myToast.showShort("修改失败");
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
