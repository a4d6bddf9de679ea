/*
 * Hosts the app's main screen, a bottom tab bar that swaps five fragments in one container, and
 * drives a chain of network calls through mHandler. onCreate posts messages 16 to 19 and onResume
 * posts 20; the handler builds the message parser, reads the login state, checks the server
 * version, refreshes the request keys and token, fetches the saved stock list and fetches new
 * messages. Most server replies are parsed as RespObj, and only code "200" with a non-null message
 * is acted on. Shared state lives in the pkey fields, in userid and isLoginuser (set by
 * showUserisLogin), in the MyApplication object, in SharedPreferences and in the local
 * sortselectstock table. The message fetch reads the parser field, which only the handler's case
 * 16 assigns.
 */
package com.ralronia.samradar.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ComparatorAscMessageCrt;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.Tools.UpdateManager;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.MessageListParser;
import com.ralronia.samradar.fragment.BuyFragment;
import com.ralronia.samradar.fragment.CollectFragment;
import com.ralronia.samradar.fragment.IndustryLookFragment;
import com.ralronia.samradar.fragment.InformationViewPagerFragment;
import com.ralronia.samradar.fragment.MineFragment;
import com.ralronia.samradar.httpUtils.HttpHeadParams;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.MessageDetailItem;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.UpdateInfo;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.service.ConnectionChangeReceiver;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the click listener for all five tab views, so onClick picks the tab by view id.
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {
	private TextView tv_select;
	private TextView tv_industry;
	private TextView tv_buy;
	private RelativeLayout myself_layout;
	private TextView tv_myself;
	private TextView tv_information;
	private int screenWidth;
	/**
	 * Created lazily on the first click of the stock tab, then reused on later clicks.
	 */
	public CollectFragment collectFragment;
	private int currentIndex;
	/**
	 * Registered for connectivity changes in onCreate and unregistered in onDestroy, so the two
	 * calls must stay paired.
	 */
	ConnectionChangeReceiver connectionChangeReceiver = new ConnectionChangeReceiver();
	private MyApplication myApplicationData;
	/**
	 * Opens the local database that holds one sortselectstock row per user id; it is closed in
	 * onDestroy.
	 */
	MyDatabaseHelper dbHelper;
	/**
	 * Set by showUserisLogin: true when a login string is stored in the "first_login" preferences,
	 * and userid is then that string, otherwise the application's uuid.
	 */
	private boolean isLoginuser;
	private String loginPhoneNumber;
	private String userid;
	BuyFragment buyFragment;
	IndustryLookFragment industryLookFragment;
	InformationViewPagerFragment informationViewPagerFragment;
	MineFragment mineFragment;
	/**
	 * The fragment now shown in the container. switchContent hides it before showing the next one,
	 * so it must never be null once onCreate has run.
	 */
	private Fragment mContent;
	private MessageListParser parser;
	/**
	 * The last message list parsed from the server. It is sorted through a copy, so its own order
	 * is left as parsed.
	 */
	private List<MessageDetailItem> list;
	private TextView tv_message_reddrop;
	private Context context;
	private String uids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_layout);
		this.context = this;
		// Each screen instance opens "mystock.db3" at schema version 1.
		dbHelper = new MyDatabaseHelper(this, "mystock.db3", 1);
		myApplicationData = (MyApplication) getApplication();
		// The worker thread does no work of its own. It only queues messages, and the handler then
		// runs them on the main thread, where views and fragments may be touched.
		new Thread(new Runnable() {

			public void run() {
				Message msg = new Message();
				msg.what = 16;
				HomeActivity.this.mHandler.sendMessage(msg);
				// This flag is set before message 17 is queued, so case 17 sees it true and
				// fetches the stock list on every app start.
				myApplicationData.setIsupdatestocks(true);
				myApplicationData.setIfopenapp(true);
				Message msgappkey = new Message();
				msgappkey.what = 17;
				HomeActivity.this.mHandler.sendMessage(msgappkey);
				Message msgupdate = new Message();
				msgupdate.what = 18;
				HomeActivity.this.mHandler.sendMessage(msgupdate);
			}
		}).start();
		// The views must exist before the first fragment is added, because initView marks the buy
		// tab as selected to match it.
		initView();
		buyFragment = new BuyFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.id_viewpager, buyFragment, "buyFragmentTag");
		// switchContent hides mContent, so the first fragment is recorded here before any tab
		// click can happen.
		mContent = buyFragment;
		transaction.commit();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// The filter listens for the connectivity-change broadcast action.
		registerReceiver(connectionChangeReceiver, filter);
		// Message 19 is queued from the main thread itself, so it may run before or after the
		// worker thread's messages.
		Message msgtoken = new Message();
		msgtoken.what = 19;
		HomeActivity.this.mHandler.sendMessage(msgtoken);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * Flag strings passed to getLoginPkey to choose the follow-up call after a login key arrives;
	 * they are compared with equals against these fields.
	 */
	private String accountUpdateToken = "accountUpdateToken";
	private String MyCompanyScreenAsyncTask = "MyCompanyScreenAsyncTask";
	/**
	 * Grows with every non-empty stock-list response. The comma-joined code string saved to the
	 * database is built from this whole list, not only from the newest response.
	 */
	LinkedList<CompanyRtdata> companyRtDatas = new LinkedList<CompanyRtdata>();
	/**
	 * Request keys for logged-out and logged-in use. They are reloaded from Tools in cases 17 and
	 * 19 and replaced when the server returns a key. The literal "app" sends the flow to a key
	 * request instead of straight to the keyed call.
	 */
	private String disloginkey = "";
	private String loginPkey = "";
	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so it is
	 * bound to the main looper and every case below runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// Creates the message parser that MyMessagesAsyncTask later reads.
			case 16:
				HomeActivity.this.parser = new MessageListParser(context);
				break;
			// Refreshes both keys and the login state first, because showStockList reads loginPkey
			// and needs isLoginuser to be current.
			case 17:
				disloginkey = Tools.getDisLoginPKey(context);
				loginPkey = Tools.getLoginPKey(context);
				showUserisLogin();
				if (myApplicationData.isIsupdatestocks() && isLoginuser) {
					showStockList();
				}
				break;
			// The version check runs only while "isUpdate" in "first_update" is false. The
			// back-key exit path writes false, so the next launch checks again.
			case 18:
				SharedPreferences sharedUpdate = getSharedPreferences("first_update", Context.MODE_PRIVATE);
				boolean isUpdate = sharedUpdate.getBoolean("isUpdate", false);
				if (!isUpdate) {
					RequestParams requestParams=new RequestParams();
					requestParams.put("typ", "101");
					MyVersionInfoAsyncTask("https://m.portal.example/portalmobile/client/version.json", requestParams);
				}
				break;
			// Chooses among four paths. Example: a logged-in user whose stored key is "app" first
			// requests a login key for the stored uid, and getLoginPkey then sends the token
			// update signed with the new key.
			case 19:
				disloginkey = Tools.getDisLoginPKey(context);
				loginPkey = Tools.getLoginPKey(context);
				if (!"".equals(Tools.getLoginInfoString(context))) {
					if (!loginPkey.equals("app")) {
						// The token update is skipped when no push token is held yet.
						if (HttpHeadParams.getInstance().getToken() != null) {
							RequestParams requestParams=new RequestParams();
							requestParams.put("token", HttpHeadParams.getInstance().getToken());
							accountUpdateToken(Constant.ACCOUNT_UPDATE_TOKEN, requestParams, loginPkey);
						}
					} else {
						String uid = Tools.getLoginInfoString(context);
						RequestParams requestParams=new RequestParams();
						requestParams.put("uid", uid);
						getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app", accountUpdateToken);
					}
				} else {
					// A logged-out user with a real key updates the token at once. With the "app"
					// key, a logged-out key is fetched first, and its success handler sends the
					// update.
					if (!disloginkey.equals("app")) {
						if (HttpHeadParams.getInstance().getToken() != null) {
							RequestParams requestParams=new RequestParams();
							requestParams.put("token", HttpHeadParams.getInstance().getToken());
							accountUpdateToken(Constant.ACCOUNT_UPDATE_TOKEN, requestParams, disloginkey);
						}
					} else {
						getNoLoginPkey(Constant.ACCESS_RECORD, "app");
					}
				}
				break;
			// Runs on every resume. It fetches new messages for the login id, or for a fixed
			// literal uid when no one is logged in.
			case 20:
				showUserisLogin();
				if (isLoginuser) {
					uids = userid;
				} else {
					uids = "chinascope";
				}
				initAsyncData(uids);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends a parameterless GET under the "app" header. On a "200" reply, it stores the returned
	 * message as the logged-out key, both in Tools and in the field, and then, if a push token
	 * exists, posts the token update under that key. A failed parse is dropped silently.
	 */
	private void getNoLoginPkey(String url, String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			public void onStart() {
				super.onStart();
			}

			public void onSuccess(String message) {
				super.onSuccess(message);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(message, RespObj.class);
					if (respObj != null && respObj.getCode().equals("200")) {
						if (respObj.getMessage() != null) {
							Tools.setDisLoginPKey(HomeActivity.this, respObj.getMessage().toString());
							disloginkey = respObj.getMessage().toString();
							if (HttpHeadParams.getInstance().getToken() != null) {
								RequestParams requestParams=new RequestParams();
								requestParams.put("token", HttpHeadParams.getInstance().getToken());
								accountUpdateToken(Constant.ACCOUNT_UPDATE_TOKEN, requestParams, respObj.getMessage().toString());
							}
						}
					}
				} catch (Exception e) {

				}
			}

			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			}

			public void onFinish() {
				super.onFinish();
			}

		}));
	}

	/**
	 * Same pattern as getNoLoginPkey, but it stores a login key, and flagString decides what
	 * follows: the token update, or the stock-list fetch with the new key as both uid and header.
	 */
	private void getLoginPkey(String url, RequestParams requestParams, String defaulKey, final String flagString) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			public void onStart() {
				super.onStart();
			}

			public void onSuccess(String message) {
				super.onSuccess(message);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(message, RespObj.class);
					if (respObj != null && respObj.getCode().equals("200")) {
						if (respObj.getMessage() != null) {
							Tools.setLoginPKey(HomeActivity.this, respObj.getMessage().toString());
							loginPkey = respObj.getMessage().toString();
							if (flagString.equals(accountUpdateToken)) {
								if (HttpHeadParams.getInstance().getToken() != null) {
									RequestParams requestParams=new RequestParams();
									requestParams.put("token", HttpHeadParams.getInstance().getToken());
									accountUpdateToken(Constant.ACCOUNT_UPDATE_TOKEN, requestParams, respObj.getMessage().toString());
								}
							} else if (flagString.equals(MyCompanyScreenAsyncTask)) {
								RequestParams requestParams=new RequestParams();
								requestParams.put("uid", respObj.getMessage().toString());
								MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE, requestParams,
										respObj.getMessage().toString());
							}
						}
					}
				} catch (Exception e) {

				}

			}

			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			}

			public void onFinish() {
				super.onFinish();
			}

		}));
	}

	/**
	 * Posts the push token under the given key. All callbacks only call super, so the reply is not
	 * used by this class.
	 */
	private void accountUpdateToken(String url, RequestParams requestParams, String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.post(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			public void onStart() {
				super.onStart();
			}

			public void onSuccess(String message) {
				super.onSuccess(message);
			}

			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			}

			public void onFinish() {
				super.onFinish();
			}

		}));
	}

	/**
	 * The "isLoginIn" preference decides login. Example: a stored value makes userid that value
	 * and sends it as the header user id. An empty value makes userid the uuid, while the header
	 * user id becomes "" and the application's user id becomes null. The mobile header is set from
	 * "loginnumber" in both cases.
	 */
	private void showUserisLogin() {
		SharedPreferences sharedPreferencesLogin = getSharedPreferences("first_login", Context.MODE_PRIVATE);
		String uuid = myApplicationData.getUuid();
		loginPhoneNumber = sharedPreferencesLogin.getString("isLoginIn",
				"");
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isLoginuser = true;
			myApplicationData.setUserid(loginPhoneNumber);
			HttpHeadParams.getInstance().setUserid(userid);
		} else {
			userid = uuid;
			isLoginuser = false;
			myApplicationData.setUserid(null);
			HttpHeadParams.getInstance().setUserid("");
		}
		HttpHeadParams.getInstance().setMobile(sharedPreferencesLogin.getString("loginnumber",""));
	}

	/**
	 * Fetches version info and hands it to UpdateManager.checkUpdate, which compares it with the
	 * installed version, then stores series, index and the server version in the application
	 * object. An empty body, a non-200 code, a null message, an exception or a failure sets series
	 * and index to "off" and leaves the server version unchanged.
	 */
	private void MyVersionInfoAsyncTask(String url, RequestParams requestParams) {
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			public void onStart() {
				super.onStart();
			}

			public void onSuccess(String message) {
				super.onSuccess(message);
				if (!"".equals(message)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(message, RespObj.class);
						if (respObj.getCode().equals("200")) {
							if (respObj.getMessage() != null) {
								// The message arrives as a generic object, so it is turned back
								// into JSON text and parsed again as UpdateInfo.
								String jsonstring = JsonTools.objectToJsonString(respObj.getMessage());
								UpdateInfo updateInfo = JsonTools.jsonStringToObject(jsonstring, UpdateInfo.class);
								UpdateManager updateManager = new UpdateManager(HomeActivity.this, updateInfo,
										myApplicationData.getVersion());
								updateManager.checkUpdate();
								myApplicationData.setSeries(updateInfo.getSeries());
								myApplicationData.setIndex(updateInfo.getIndex());
								myApplicationData.setServiceVersion(updateInfo.getVersion());
							} else {
								myApplicationData.setSeries("off");
								myApplicationData.setIndex("off");
							}
						} else {
							myApplicationData.setSeries("off");
							myApplicationData.setIndex("off");
						}

					} catch (Exception e) {
						myApplicationData.setSeries("off");
						myApplicationData.setIndex("off");
					}
				} else {
					myApplicationData.setSeries("off");
					myApplicationData.setIndex("off");
				}

			}

			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				myApplicationData.setSeries("off");
				myApplicationData.setIndex("off");
			}

			public void onFinish() {
				super.onFinish();
			}

		}));
	}

	/**
	 * Binds the tab views and their listeners, then clears every tab before highlighting the buy
	 * tab, the one whose fragment onCreate adds.
	 */
	private void initView() {
		tv_select = (TextView) findViewById(R.id.tv_select);
		tv_industry = (TextView) findViewById(R.id.tv_industry);
		tv_select.setOnClickListener(this);
		tv_industry.setOnClickListener(this);

		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);
		myself_layout = (RelativeLayout) findViewById(R.id.myself_layout);
		myself_layout.setOnClickListener(this);
		tv_myself = (TextView) findViewById(R.id.tv_myself);
		tv_information = (TextView) findViewById(R.id.tv_information);
		tv_information.setOnClickListener(this);
		tv_message_reddrop = (TextView) findViewById(R.id.tv_message_reddrop);
		resetTextView();
		tv_buy.setTextColor(getResources().getColor(R.color.fce));
		Drawable drawablepsd = getResources().getDrawable(
				R.drawable.label_icon_zhitou_selected);
		// setCompoundDrawables draws with the bounds already on the drawable, so each icon is
		// sized to 22dp square first.
		drawablepsd.setBounds(0, 0, Tools.dip2px(this, 22),
				Tools.dip2px(this, 22));
		// 设置图片显示在TextView的那个位置
		tv_buy.setCompoundDrawables(null, drawablepsd, null, null);
	}

	/**
	 * 捕捉返回键，弹出退出确认对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key opens the exit dialog. Confirming resets the version-check flag,
		// reports the status with the device's push registration id, and then ends the whole
		// process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			iphoneDialogBuilder idb = new iphoneDialogBuilder(HomeActivity.this);
			idb.setTitle("退出");
			idb.setMessage("您确定退出吗？");
			idb.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							SharedPreferences sharedUpdate = getSharedPreferences(
									"first_update",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor=sharedUpdate.edit();
							editor.putBoolean("isUpdate", false);
							editor.commit();
							String device_token = UmengRegistrar
									.getRegistrationId(HomeActivity.this);
							
							RequestParams loginParams=new RequestParams();
							loginParams.put("token", device_token);
							// The status request is started just before finish and System.exit.
							MyLoginStatusAsyncTask("http://m.portal.example/portalmobile/login/status", loginParams);
							HomeActivity.this.finish();
							System.exit(0);
						}
					});
			idb.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			idb.show();
		}
		return false;
	}

	/**
	 * Sends a GET with the push token. Its callbacks only call super, so the reply is ignored. It
	 * is used on exit and on every pause.
	 */
	private void MyLoginStatusAsyncTask(String url, RequestParams requestParams) {
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(HomeActivity.this, new LoadDatahandler() {
			public void onStart() {
				super.onStart();
			}

			public void onSuccess(String message) {
				super.onSuccess(message);
			}

			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			}

			public void onFinish() {
				super.onFinish();
			}
		}));
	}

	/**
	 * Unregisters the connectivity receiver before super.onDestroy and closes the database helper
	 * afterwards.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(connectionChangeReceiver);
		super.onDestroy();
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * Every tab follows the same steps: reset all tabs to unselected, color the clicked tab, set
	 * its selected icon at 22dp, create its fragment on first use and switch to it under a fixed
	 * tag.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select:
			// Only the stock tab sets the rest flag; onPause clears it again.
			myApplicationData.setRest(true);
			this.resetTextView();

			// 设置按钮文字颜色
			tv_select.setTextColor(getResources().getColor(R.color.fce));

			// 设置按钮上方的图片为按下的图片
			Drawable drawablestock = getResources()
					.getDrawable(R.drawable.label_icon_stock_selected);
			drawablestock.setBounds(0, 0, Tools.dip2px(this, 22),
					Tools.dip2px(this, 22));
			// 设置图片显示在TextView的那个位置
			tv_select.setCompoundDrawables(null, drawablestock, null, null);
			if (collectFragment == null) {
				collectFragment = new CollectFragment();
			}

			switchContent(collectFragment, "collectFragmentTag");
			break;

		case R.id.tv_buy:

			this.resetTextView();

			// 设置按钮文字颜色
			tv_buy.setTextColor(getResources().getColor(R.color.fce));

			// 设置按钮上方的图片为按下的图片
			Drawable drawablepsd = getResources().getDrawable(
					R.drawable.label_icon_zhitou_selected);
			drawablepsd.setBounds(0, 0, Tools.dip2px(this, 22),
					Tools.dip2px(this, 22));
			// 设置图片显示在TextView的那个位置
			tv_buy.setCompoundDrawables(null, drawablepsd, null, null);
			// 切换到对应的Fragment
			if (buyFragment == null) {
				buyFragment = new BuyFragment();
			}

			switchContent(buyFragment, "buyFragmentTag");
			break;
		case R.id.tv_industry:

			this.resetTextView();
			tv_industry.setTextColor(getResources().getColor(R.color.fce));

			Drawable drawableindustry = getResources().getDrawable(
					R.drawable.label_icon_celue_selected);
			drawableindustry.setBounds(0, 0, Tools.dip2px(this, 22),
					Tools.dip2px(this, 22));
			// 设置图片显示在TextView的那个位置
			tv_industry.setCompoundDrawables(null, drawableindustry, null, null);
			// 切换到对应的Fragment
			if (industryLookFragment == null) {
				industryLookFragment = new IndustryLookFragment();
			}
			switchContent(industryLookFragment, "industryFragmentTag");
			break;
		case R.id.tv_information:

			this.resetTextView();
			tv_information.setTextColor(getResources().getColor(R.color.fce));

			Drawable drawableinformation = getResources().getDrawable(
					R.drawable.label_icon_news_selected);
			drawableinformation.setBounds(0, 0, Tools.dip2px(this, 22),
					Tools.dip2px(this, 22));
			// 设置图片显示在TextView的那个位置
			tv_information.setCompoundDrawables(null, drawableinformation,
					null, null);
			if (informationViewPagerFragment == null) {
				informationViewPagerFragment = new InformationViewPagerFragment();
			}
			switchContent(informationViewPagerFragment,
					"informationFragmentTag");
			break;
		case R.id.myself_layout:

			this.resetTextView();
			tv_myself.setTextColor(getResources().getColor(R.color.fce));

			Drawable drawableown = getResources().getDrawable(
					R.drawable.label_icon_own_selected);
			drawableown.setBounds(0, 0, Tools.dip2px(this, 22),
					Tools.dip2px(this, 22));
			// 设置图片显示在TextView的那个位置
			tv_myself.setCompoundDrawables(null, drawableown, null, null);
			// 切换到对应的Fragment
			if (mineFragment == null) {
				mineFragment = new MineFragment();
			}
			switchContent(mineFragment, "mineFragmentTag");
			break;
		default:
			break;
		}
	}

	/**
	 * Sets all five tabs to the unselected color and icon, so onClick only has to highlight one
	 * tab afterwards.
	 */
	protected void resetTextView() {

		tv_select.setTextColor(getResources().getColor(R.color.six));
		tv_industry.setTextColor(getResources().getColor(R.color.six));
		tv_myself.setTextColor(getResources().getColor(R.color.six));

		Drawable drawableown = getResources().getDrawable(
				R.drawable.label_icon_own_unselected);
		drawableown.setBounds(0, 0, Tools.dip2px(this, 22),
				Tools.dip2px(this, 22));
		tv_myself.setCompoundDrawables(null, drawableown, null, null);
		tv_information.setTextColor(getResources().getColor(R.color.six));
		tv_buy.setTextColor(getResources().getColor(R.color.six));

		Drawable drawablepsd = getResources().getDrawable(
				R.drawable.label_icon_zhitou_unselected);
		drawablepsd.setBounds(0, 0, Tools.dip2px(this, 22),
				Tools.dip2px(this, 22));
		// 设置图片显示在TextView的那个位置
		tv_buy.setCompoundDrawables(null, drawablepsd, null, null);
		Drawable drawableinformation = getResources().getDrawable(
				R.drawable.label_icon_news_unselected);
		drawableinformation.setBounds(0, 0, Tools.dip2px(this, 22),
				Tools.dip2px(this, 22));
		// 设置图片显示在TextView的那个位置
		tv_information
				.setCompoundDrawables(null, drawableinformation, null, null);

		Drawable drawablestock = getResources().getDrawable(
				R.drawable.label_icon_stock_unselected);
		drawablestock.setBounds(0, 0, Tools.dip2px(this, 22),
				Tools.dip2px(this, 22));
		// 设置图片显示在TextView的那个位置
		tv_select.setCompoundDrawables(null, drawablestock, null, null);
		Drawable drawableindustry = getResources().getDrawable(
				R.drawable.label_icon_celue_unselected);
		drawableindustry.setBounds(0, 0, Tools.dip2px(this, 22),
				Tools.dip2px(this, 22));
		// 设置图片显示在TextView的那个位置
		tv_industry.setCompoundDrawables(null, drawableindustry, null, null);
	}

	/**
	 * Overridden without calling super, so no fragment state is written to the bundle, and a
	 * recreated screen starts again from onCreate with a fresh BuyFragment.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	public static String JUMPGOTO = "0";

	/**
	 * Queues message 20 on every resume, so new messages and the red dot refresh each time the
	 * screen returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Message msgappkey = new Message();
		msgappkey.what = 20;
		HomeActivity.this.mHandler.sendMessage(msgappkey);
		MobclickAgent.onResume(this);

	}

	/**
	 * Clears the rest flag and reports the login status with the push registration id whenever the
	 * screen leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		String device_token = UmengRegistrar.getRegistrationId(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", device_token);
		myApplicationData.setRest(false);
		RequestParams loginParams=new RequestParams();
		loginParams.put("token", device_token);
		MyLoginStatusAsyncTask("http://m.portal.example/portalmobile/login/status", loginParams);
	}

	/**
	 * Sends the user id with the stored crt value, which MyMessagesAsyncTask moves forward after
	 * each non-empty fetch.
	 */
	private void initAsyncData(final String uids) {
		RequestParams requestParams=new RequestParams();
		requestParams.put("uid", uids);
		requestParams.put("crt", Constant.getMessageCrt(this));
		MyMessagesAsyncTask(Constant.MAIN_MESSAGE,requestParams,uids);
	}

	/**
	 * Fetches the user's stock list. A non-empty list appends its items to companyRtDatas and
	 * saves all codes in one string, updating the user's row if one exists and inserting one
	 * otherwise. An empty list deletes the user's row. Example: codes A and B give "A,B," with a
	 * trailing comma.
	 */
	private void MyCompanyScreenAsyncTask(String url, RequestParams requestParams, String defaulKey) {
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			public void onStart() {
				super.onStart();
			}

			public void onSuccess(final String message) {
				super.onSuccess(message);
				if (!"".equals(message)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(message, RespObj.class);
						if (respObj.getCode().equals("200")) {
							if (respObj.getMessage() != null) {
								String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
								Gson gson = new Gson();
								List<CompanyRtdata> datas = gson.fromJson(jsonString, new TypeToken<List<CompanyRtdata>>() {
								}.getType());
								if (datas != null && datas.size() > 0) {
									Cursor cursor=null;
									try {
										// Checks whether a row already exists for this user, to
										// choose between update and insert.
										cursor = HomeActivity.this.dbHelper.getReadableDatabase().rawQuery(
												"select * from sortselectstock where userid = ?", new String[] { userid });
										if (cursor.getCount() > 0) {
											String secodestring = "";
											for (CompanyRtdata companyRtdata : datas) {
												HomeActivity.this.companyRtDatas.addLast(companyRtdata);
											}
											if (HomeActivity.this.companyRtDatas.size() > 0) {
												for (int i = 0; i < HomeActivity.this.companyRtDatas.size(); i++) {
													secodestring += HomeActivity.this.companyRtDatas.get(i).getCode() + ",";
												}
											}
											ContentValues values = new ContentValues();
											values.put("secodestring", secodestring);
											String whereClause = "userid=?";
											String[] whereArgs = { userid };
											HomeActivity.this.dbHelper.getReadableDatabase().update("sortselectstock", values,
													whereClause, whereArgs);
										} else {
											String secodestring = "";
											for (CompanyRtdata companyRtdata : datas) {
												HomeActivity.this.companyRtDatas.addLast(companyRtdata);
											}
											if (HomeActivity.this.companyRtDatas.size() > 0) {
												for (int i = 0; i < HomeActivity.this.companyRtDatas.size(); i++) {
													secodestring += HomeActivity.this.companyRtDatas.get(i).getCode() + ",";
												}
											}
											// The null fills the table's first column, followed by
											// the user id and the code string.
											HomeActivity.this.dbHelper.getReadableDatabase().execSQL(
													"insert into sortselectstock values(null,?,?)", new String[] { userid, secodestring });
										}
									} catch (Exception e) {
									}finally{
										if (cursor!=null) {
											cursor.close();
										}
									}
									// Cleared only after a non-empty list, so a later case 17 does
									// not fetch the list again in this app session.
									myApplicationData.setIsupdatestocks(false);
								} else {
									HomeActivity.this.dbHelper.getReadableDatabase().delete("sortselectstock",
											"userid=?", new String[] { userid });
								}
							}
						}
					} catch (Exception e) {
					}
				}
			}

			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			}

			public void onFinish() {
				super.onFinish();
			}

		}));

	}

	/**
	 * Parses new messages. If any arrive, it saves the crt of the comparator's last element as the
	 * new watermark and stores the list for uids through the parser. It then reads the stored
	 * stock messages and sets the red dot and the saved red-dot flag.
	 */
	private void MyMessagesAsyncTask(String url, RequestParams requestParams, final String uids) {
		RequstClient.get(url, requestParams, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
			public void onStart() {
				super.onStart();
			}

			public void onSuccess(String message) {
				super.onSuccess(message);
				if (!"".equals(message)) {
					try {
						HomeActivity.this.list = HomeActivity.this.parser.showMessageListInfos(message);
						if (HomeActivity.this.list != null && HomeActivity.this.list.size() > 0) {
							if (HomeActivity.this.list != null) {
								try {
									// The copy is sorted, so the parser's list keeps its original
									// order when it is passed to showCursor.
									List<MessageDetailItem> sortlist = new ArrayList<MessageDetailItem>();
									for (MessageDetailItem messageDetailItem : HomeActivity.this.list) {
										sortlist.add(messageDetailItem);
									}
									Collections.sort(sortlist, new ComparatorAscMessageCrt());
									Constant.setMessageCrt(HomeActivity.this, sortlist.get(sortlist.size() - 1).getCrt());
								} catch (Exception e) {
									e.printStackTrace();
								}
								HomeActivity.this.parser.showCursor(HomeActivity.this.list,uids);
							}
							// Badges are summed item by item, and visibility is set on each step.
							// Example: badges "0" then "2" first leave the dot to the version
							// test, then show it when the sum reaches 2.
							List<MessageDetailItem> showStocks = HomeActivity.this.parser.showStocksMsg(HomeActivity.this, "0",uids);
							int count = 0;
							if (showStocks != null && showStocks.size() > 0) {
								for (int i = 0; i < showStocks.size(); i++) {
									String badge = showStocks.get(i).getBadge();
									count = count + Integer.parseInt(badge);
									if (count > 0) {
										tv_message_reddrop.setVisibility(View.VISIBLE);
										Constant.setIsShowRedDrop(HomeActivity.this, true);
									} else {
										try {
											// With no unread badges, the dot still shows when the
											// server version differs from the installed one. If
											// the comparison throws, the dot is hidden.
											if (myApplicationData.getServiceVersion().equals(myApplicationData.getVersion())) {
												tv_message_reddrop.setVisibility(View.GONE);
											} else {
												tv_message_reddrop.setVisibility(View.VISIBLE);
											}
										} catch (Exception e) {
											tv_message_reddrop.setVisibility(View.GONE);
										}
										Constant.setIsShowRedDrop(HomeActivity.this, false);
									}
								}
							} else {
								try {
									if (myApplicationData.getServiceVersion().equals(myApplicationData.getVersion())) {
										tv_message_reddrop.setVisibility(View.GONE);
									} else {
										tv_message_reddrop.setVisibility(View.VISIBLE);
									}
								} catch (Exception e) {
									tv_message_reddrop.setVisibility(View.GONE);
								}
								Constant.setIsShowRedDrop(HomeActivity.this, false);
							}
						} else {
							// The same badge logic runs when the parsed list is null or empty, so
							// stored unread messages still drive the dot.
							List<MessageDetailItem> showStocks = HomeActivity.this.parser.showStocksMsg(HomeActivity.this, "0",uids);
							int count = 0;
							if (showStocks != null && showStocks.size() > 0) {
								for (int i = 0; i < showStocks.size(); i++) {
									String badge = showStocks.get(i).getBadge();
									count = count + Integer.parseInt(badge);
									if (count > 0) {
										tv_message_reddrop.setVisibility(View.VISIBLE);
										Constant.setIsShowRedDrop(HomeActivity.this, true);
									} else {
										try {
											if (myApplicationData.getServiceVersion().equals(myApplicationData.getVersion())) {
												tv_message_reddrop.setVisibility(View.GONE);
											} else {
												tv_message_reddrop.setVisibility(View.VISIBLE);
											}
										} catch (Exception e) {
											tv_message_reddrop.setVisibility(View.GONE);
										}
										Constant.setIsShowRedDrop(HomeActivity.this, false);
									}
								}
							} else {
								try {
									if (myApplicationData.getServiceVersion().equals(myApplicationData.getVersion())) {
										tv_message_reddrop.setVisibility(View.GONE);
									} else {
										tv_message_reddrop.setVisibility(View.VISIBLE);
									}
								} catch (Exception e) {
									tv_message_reddrop.setVisibility(View.GONE);
								}
								Constant.setIsShowRedDrop(HomeActivity.this, false);
							}
						}
					} catch (Exception e) {
					}
				} else {
					// An empty response body skips parsing, but the stored messages are still
					// counted.
					List<MessageDetailItem> showStocks = HomeActivity.this.parser.showStocksMsg(HomeActivity.this, "0",uids);
					int count = 0;
					if (showStocks != null && showStocks.size() > 0) {
						for (int i = 0; i < showStocks.size(); i++) {
							String badge = showStocks.get(i).getBadge();
							count = count + Integer.parseInt(badge);
							if (count > 0) {
								tv_message_reddrop.setVisibility(View.VISIBLE);
								Constant.setIsShowRedDrop(HomeActivity.this, true);
							} else {
								try {
									if (myApplicationData.getServiceVersion().equals(myApplicationData.getVersion())) {
										tv_message_reddrop.setVisibility(View.GONE);
									} else {
										tv_message_reddrop.setVisibility(View.VISIBLE);
									}
								} catch (Exception e) {
									tv_message_reddrop.setVisibility(View.GONE);
								}
								Constant.setIsShowRedDrop(HomeActivity.this, false);
							}
						}
					} else {
						try {
							if (myApplicationData.getServiceVersion().equals(myApplicationData.getVersion())) {
								tv_message_reddrop.setVisibility(View.GONE);
							} else {
								tv_message_reddrop.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							tv_message_reddrop.setVisibility(View.GONE);
						}
						Constant.setIsShowRedDrop(HomeActivity.this, false);
					}
				}
			}

			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			}

			public void onFinish() {
				super.onFinish();
			}

		}));

	}

	/** 切换Fragment */
	private void switchContent(Fragment to, String tag) {
		// Hiding the old fragment instead of replacing it keeps each tab's fragment and its view
		// state alive. Adding happens only once per fragment, under its tag.
		if (mContent != to) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(mContent).add(R.id.id_viewpager, to, tag).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			mContent = to;
		}
	}

	public static int COMB_OR_STRATEGY = 0;

	class Menu {
		
		public Menu(int unselectedid, int selectedid, String detail) {
			this.unselectedid = unselectedid;
			this.selectedid = selectedid;
			this.detail = detail;
		}

		public int getUnselectedid() {
			return unselectedid;
		}

		public void setUnselectedid(int unselectedid) {
			this.unselectedid = unselectedid;
		}

		public int getSelectedid() {
			return selectedid;
		}

		public void setSelectedid(int selectedid) {
			this.selectedid = selectedid;
		}

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		private int unselectedid;
		private int selectedid;
		private String detail;

	}
	/**
	 * Returns the installed versionName, "" when the package is not found, or null on any other
	 * exception.
	 */
	private String getVersionName() {
		String s;
		try {
			// ---get the package info---
			PackageManager pm = getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
				s = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				s = "";
			}

		} catch (Exception e) {
			s = null;
		}

		return s;
	}

	/**
	 * A real login key is used directly as the uid and the header. With "app", a login key is
	 * requested first, and the MyCompanyScreenAsyncTask flag makes getLoginPkey fetch the list
	 * once the key arrives.
	 */
	private void showStockList() {
		if (!loginPkey.equals("app")) {
			RequestParams requestParams=new RequestParams();
			requestParams.put("uid", loginPkey);
			MyCompanyScreenAsyncTask(Constant.STOCK_LIST_SERVICE, requestParams,
					loginPkey);
		} else {
			String uid = Tools.getLoginInfoString(HomeActivity.this);
			RequestParams requestParams=new RequestParams();
			requestParams.put("uid", uid);
			getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app",MyCompanyScreenAsyncTask);
		}
	}


	/**
	 * Replaces the stored intent, so later getIntent calls return the newest intent rather than
	 * the one that first created the screen.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	
	
}
