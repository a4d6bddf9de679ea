/*
 * Lets a user name a new combination and then opens CreateCombinationActivity with that name and a
 * creation time. On start it picks the user id: the saved login phone number when one exists,
 * otherwise the app uuid. Logged-in users also fetch their existing combination names, first
 * requesting a login key when the stored one is "app". On Next, the typed name goes to a remote
 * sensitive-word check, and the reply handler compares it against the fetched names before moving
 * on. Abandoning through the back arrow or the Back key deletes the local "createcombination" rows
 * for this user and name.
 */
package com.ralronia.samradar.activity.combination;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 创建组合
 * 
 */
public class CreateCombinationNameActivity extends Activity implements
		View.OnClickListener {
	private Context context;
	private MyApplication myApplicationData;
	private MyToast myToast;
	/**
	 * 返回键
	 */
	private TextView tv_back;
	// 下一步,编辑内容
	private TextView createCombNameNext;
	private EditText createCombNameEdittext;
	/**
	 * Local SQLite helper over "mystock.db3", created in initView and closed in onDestroy.
	 */
	private MyDatabaseHelper dbHelper;
	/**
	 * Updated only when Next is pressed; the abandon dialogs delete rows matching this value, so
	 * before any Next they match only an empty name.
	 */
	private String combName = "";// 组合名称
	private boolean isExistCombName = false;// 判断此组合名称在数据库里是否存在,默认不存在
	/**
	 * Holds the phone number for logged-in users and the uuid for guests; it is the userid key for
	 * local deletes.
	 */
	String userid;// 手机用户编号(判断账号登录)
	String uuid;
	String loginPhoneNumber;// 登录的手机号码
	/**
	 * Checked again in onRestart so the name list is refetched only for logged-in users.
	 */
	boolean isloginuser = false;// 判断是否是登陆用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_create_combination_name);
		// initView runs before context is assigned, but none of its work reads that field.
		initView();
		context = this;
		myApplicationData = (MyApplication) getApplication();
		uuid = myApplicationData.getUuid();
		SharedPreferences sharedPre = getSharedPreferences("first_login",
				MODE_PRIVATE);
		loginPhoneNumber = sharedPre.getString("isLoginIn", "");
		// An empty saved value means nobody is logged in.
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isloginuser = true;
			String headerString = Tools.getLoginPKey(this);
			// When the stored key equals "app", getLoginPkey obtains a real key first and then
			// chains into the name-list fetch itself.
			if (!headerString.equals("app")) {
				RequestParams params = new RequestParams();
				params.put("uid", headerString);
				MyCombinationNameListAsyncTask(Constant.COMBINATION_CREATE_NAME_LIST,
						params, headerString);
			} else {
				String str = Tools.getLoginInfoString(this);
				RequestParams params = new RequestParams();
				params.put("uid", str);
				getLoginPkey(Constant.ACCOUNT_PKEY, params, "app");
			}
		} else {
			userid = uuid;
			isloginuser = false;
		}
		// Sends the push library's app-start notice for this activity.
		PushAgent.getInstance(this).onAppStart();

	}

	private void getLoginPkey(String turl, RequestParams params,
			String defaulKey) {
		// Sends the request with the default header value; only a 200 reply with a non-null
		// message stores the new key and starts the name-list fetch.
		Tools.setHeader(defaulKey);

		RequstClient.get(turl, params,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					@Override
					public void onStart() {

						super.onStart();
					}

					@Override
					public void onSuccess(String content) {

						super.onSuccess(content);
						// Parse errors and a null message are swallowed here, so no name list is
						// loaded and no toast appears.
						try {
							RespObj re = JsonTools.jsonStringToObject(content,
									RespObj.class);
							if (re != null && re.getCode().equals("200")) {
								if (re.getMessage() != null) {
									Tools.setLoginPKey(context, re
											.getMessage().toString());
									RequestParams params = new RequestParams();
									params.put("uid", re.getMessage()
											.toString());
									MyCombinationNameListAsyncTask(
											Constant.COMBINATION_CREATE_NAME_LIST,
											params, re.getMessage().toString());

								}
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(String content, String error_msg) {

						super.onFailure(content, error_msg);

					}

					@Override
					public void onFinish() {

						super.onFinish();
					}
				}));
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		myToast = new MyToast(this);
		// Version 1 of the local database file; the same helper serves both abandon dialogs.
		dbHelper = new MyDatabaseHelper(this, "mystock.db3", 1);
		createCombNameNext = (TextView) findViewById(R.id.screen_create_combination_name_next);
		tv_back = (TextView) findViewById(R.id.tv_back);
		createCombNameEdittext = (EditText) findViewById(R.id.create_combination_name);
		createCombNameEdittext.addTextChangedListener(textWatcher);
		createCombNameNext.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back arrow and hardware Back show the same confirm dialog and do the same delete.
		case R.id.tv_back:
			iphoneDialogBuilder idb = new iphoneDialogBuilder(this);
			idb.setTitle("温馨提示");
			idb.setMessage(getResources().getString(
					R.string.screen_create_combination_name_dialog_cancel));
			idb.setPositiveButton("放弃",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The delete matches userid and the last name taken on Next; the
							// negative button only closes the dialog.
							dbHelper.getReadableDatabase().delete(
									"createcombination",
									"userid=? and combinationname=?",
									new String[] { userid, combName });

							finish();
						}
					});
			idb.setNegativeButton("不放弃",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			idb.show();
			break;
		case R.id.screen_create_combination_name_next:// 添加下一步
			combName = createCombNameEdittext.getText().toString().trim();
			// Length is counted after trimming, so a 10-character name passes and an 11-character
			// name only shows the hint dialog.
			if (combName.length() > 10) {
				iphoneDialogBuilder idb2 = new iphoneDialogBuilder(this);
				idb2.setTitle("温馨提示");
				idb2.setMessage(getResources().getString(
						R.string.screen_create_combination_name_edithint));
				idb2.setNeutralButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				idb2.show();
				return;
			}
			// Both checks test the same trimmed text, so any whitespace-only input gets the
			// first-hint dialog instead of a request.
			if ((combName.length() != 0)
					&& (createCombNameEdittext.getText().toString().trim()
							.length() != 0)) {
				RequestParams params = new RequestParams();
				params.put("w", combName);
				// The rest of the Next flow continues in the reply handler of this check.
				MyCheckWordAsyncTask("http://m.portal.example/portalmobile/main/check/word", params);

			} else {
				iphoneDialogBuilder idb2 = new iphoneDialogBuilder(this);
				idb2.setTitle("温馨提示");
				idb2.setMessage(getResources().getString(
						R.string.screen_create_combination_name_first_hint));
				idb2.setNeutralButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				idb2.show();
			}
			break;
		}

	}

	/**
	 * Back returns true and asks for confirmation instead of closing directly. Other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当键为 「返回键」 的时候
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			iphoneDialogBuilder idb = new iphoneDialogBuilder(this);
			idb.setTitle("温馨提示");
			idb.setMessage(getResources().getString(
					R.string.screen_create_combination_name_dialog_cancel));
			idb.setPositiveButton("放弃",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dbHelper.getReadableDatabase().delete(
									"createcombination",
									"userid=? and combinationname=?",
									new String[] { userid, combName });

							finish();
						}
					});
			idb.setNegativeButton("不放弃",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			idb.show();
			// Returning true consumes Back, so the activity stays open until the dialog's positive
			// button is tapped.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only onTextChanged does work: it resets the text to black after a duplicate-name warning
	 * turned it red.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		private boolean isnull = true;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			createCombNameEdittext.setTextColor(getResources().getColor(
					R.color.black));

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
	 * Filled only by a successful name-list reply; until then, and for guests who never fetch it,
	 * the duplicate check finds no match.
	 */
	List<String> nameList = new ArrayList<String>();// 组合名
	boolean issame = false;

	/**
	 * 获取已有的组合名称
	 */
	private void MyCombinationNameListAsyncTask(String url, RequestParams params,
			String defaulKey) {
		// Sets the request header to the key the list is fetched for.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					@Override
					public void onStart() {

						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// An empty body is ignored; a null parse result or a non-200 code skips
						// the update, and a thrown parse error shows the data-failure toast.
						if (!"".equals(content)) {
							try {
								RespObj re = JsonTools.jsonStringToObject(
										content, RespObj.class);
								if (re.getCode().equals("200")) {
									if (re.getMessage() != null) {
										String str = JsonTools
												.objectToJsonString(re
														.getMessage());
										Gson gson = new Gson();
										// The message is serialized back to JSON so Gson can
										// rebuild it as a List<String>.
										nameList = gson.fromJson(str,
												new TypeToken<List<String>>() {
												}.getType());
									}
								}
							} catch (Exception e) {
								myToast.showShort(getResources().getString(
										R.string.datafail));
							}
						}
					}

					@Override
					public void onFailure(String content, String error_msg) {
						super.onFailure(content, error_msg);

					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}));
	}

	/**
	 * Creation time sent to the next screen; kept across returns so a retried Next reuses it.
	 */
	Date now = null;
	/**
	 * Set in onRestart when the user comes back without finishing.
	 */
	boolean isback = false;

	/**
	 * 关键字
	 */
	private void MyCheckWordAsyncTask(String url, RequestParams params) {
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
					@Override
					public void onStart() {

						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						if (!"".equals(content)) {
							try {
								RespObj re = JsonTools.jsonStringToObject(
										content, RespObj.class);
								if (re.getCode().equals("200")) {
									if (re.getMessage() != null) {
										// A true message means the word is rejected; a message
										// that is not a Boolean throws and shows the data-failure
										// toast.
										if ((Boolean) re.getMessage()) {
											iphoneDialogBuilder idb2 = new iphoneDialogBuilder(
													CreateCombinationNameActivity.this);
											idb2.setTitle("温馨提示");
											idb2.setMessage("非常抱歉,您的词过于敏感,请核对后再创建！");
											idb2.setNeutralButton(
													android.R.string.yes,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Clears the rejected name once the user confirms.
															createCombNameEdittext
																	.setText("");
														}
													});
											idb2.show();

										} else {
											// Reset before each comparison so a result from an
											// earlier name does not carry over.
											issame = false;
											if (nameList != null && nameList.size() > 0) {
												for (int i = 0; i < nameList
														.size(); i++) {
													// Exact, case-sensitive match against the trimmed
													// name; for example "Tech" does not match "tech".
													if (combName
															.equals(nameList
																	.get(i))) {
														issame = true;
														break;
													}
												}
											}
											// A duplicate turns the text red and shows the exists
											// dialog; its button turns the text back to black.
											if (issame) {
												createCombNameEdittext
														.setTextColor(getResources()
																.getColor(
																		R.color.red));
												iphoneDialogBuilder idb = new iphoneDialogBuilder(
														CreateCombinationNameActivity.this);
												idb.setTitle("温馨提示");
												idb.setMessage(getResources()
														.getString(
																R.string.screen_create_combination_name_next_exist));
												idb.setNeutralButton(
														android.R.string.yes,
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																createCombNameEdittext.setTextColor(getResources().getColor(
																				R.color.black));

															}
														});
												idb.show();
											} else {
												// Only reached for a word that passed the check and
												// is not in nameList.
												Intent intent = new Intent();
												intent.setClass(
														CreateCombinationNameActivity.this,
														CreateCombinationActivity.class);
												intent.putExtra("name",
														combName);

												// After a return, the time from the first Next is
												// reused. If no Next completed before, a new time
												// is taken here.
												if (!isback || now == null) {
													now = new Date(
															System.currentTimeMillis());
												}
												// Date is Serializable, so it travels as a
												// serializable extra.
												intent.putExtra("time", now);
												startActivity(intent);
											}
										}
									}
								}
							} catch (Exception e) {
								myToast.showShort(getResources().getString(
										R.string.datafail));
							}
						}
					}

					@Override
					public void onFailure(String content, String error_msg) {
						super.onFailure(content, error_msg);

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
		// Guards against initView never having run.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// The application-wide finish flag lets a later screen close this one when the user comes
		// back to it.
		if (myApplicationData.isIsfinish()) {
			finish();
		} else {
			// Marks a return so the next successful Next reuses the earlier creation time.
			isback = true;
			// Refreshes the name list with the same key logic as onCreate, in case names changed
			// on the screens that followed.
			if (isloginuser) {
				String headerString = Tools.getLoginPKey(this);
				if (!headerString.equals("app")) {
					RequestParams params = new RequestParams();
					params.put("uid", headerString);
					MyCombinationNameListAsyncTask(
							Constant.COMBINATION_CREATE_NAME_LIST, params,
							headerString);
				} else {
					String str = Tools.getLoginInfoString(this);
					RequestParams params = new RequestParams();
					params.put("uid", str);
					getLoginPkey(Constant.ACCOUNT_PKEY, params, "app");
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent's resume and pause calls are paired with this activity's lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancels any toast still showing so it does not linger after leaving the screen.
		if (myToast != null) {
			myToast.cancel();
		}
	}
}
