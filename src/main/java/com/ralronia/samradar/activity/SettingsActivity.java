/*
 * Runs the settings screen, where each row sends its click to one onClick handler that opens other
 * screens, shares a download link, clears the image cache or logs the user out. onCreate binds the
 * views and then asks the server for version info. The reply sets updateInfo, versionName and
 * isupdate, and only after that can a click on the version row or label start UpdateManager. Each
 * onResume reads the "isLoginIn" value from the "first_login" preferences and shows the logout row
 * only when that value is non-empty. Logout clears the stored login data and the shared
 * HttpHeadParams values, deletes recent scans and flags two fragments to refresh.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.Tools.UpdateManager;
import com.ralronia.samradar.activity.setting.RefreshRateActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.RecentlyScanDao;
import com.ralronia.samradar.fragment.CollectCmbFragment;
import com.ralronia.samradar.fragment.MineFragment;
import com.ralronia.samradar.httpUtils.HttpHeadParams;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.UpdateInfo;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;

/**
 * 设置
 */
public class SettingsActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the "isLoginIn" preference value that showUserisLogin reads; an empty string means
	 * nobody is logged in, and the logout case checks this before it opens its dialog.
	 */
	String loginPhoneNumber;
	String uuid;
	/**
	 * Recomputed on every onResume, so it follows a login or logout made on another screen.
	 */
	boolean isLoginuser = false;
	/**
	 * Set to the login value when there is one, and to the application uuid otherwise.
	 */
	String userid;
	boolean isexits = false;
	/**
	 * Filled only by a successful version response; updateVersion passes it to UpdateManager.
	 */
	private UpdateInfo updateInfo;
	private MyApplication myApplicationData;
	private RelativeLayout aboutSamradar;
	private RelativeLayout samradarCombination;
	private RelativeLayout samradarStrategy;
	private RelativeLayout samradarVersion;
	private RelativeLayout samradarOpinion;// 意见反馈
	private RelativeLayout samradarShare;// 分享智投
	private RelativeLayout samradarDisclaimer;// 免责声明
	private RelativeLayout samradarPrivateProtection;// 隐私保护
	private RelativeLayout samradarLoginout;// 注销
	private RelativeLayout samradarVersionIntroduce;// 版本介绍
	private RelativeLayout samradar_clearcache;// 清除缓存
	/**
	 * Assigned in the version callback, so it stays null until that reply arrives.
	 */
	private String versionName;
	private TextView tv_version;
	private TextView textUpdate;
	/**
	 * True only when the server version string differs from the installed versionName; onClick
	 * starts an update only while it is true.
	 */
	public boolean isupdate = false;
	/**
	 * Created only during logout; onDestroy closes it when it is non-null.
	 */
	private RecentlyScanDao dao;
	private MyToast myToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_setting_infos);
		
		// Views must be bound before the request is sent, because its callback writes to
		// textUpdate and calls myToast.
		initView();//初始化视图
		
		RequestParams requestParams = new RequestParams();
		requestParams.put("typ", "101");
		MyVersionInfoAsyncTask("http://m.radarapp.example/portalmobile/client/version.json", requestParams);
		
		//开启友盟的推送服务
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * Finds every row and attaches this activity as the listener; text_update gets a listener only
	 * later, from the version callback.
	 */
	private void initView() {
		myToast = new MyToast(this);
		final TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		//关于智投
		aboutSamradar = (RelativeLayout) findViewById(R.id.about_samradar);
		//严选组合
		samradarCombination = (RelativeLayout) findViewById(R.id.samradar_combination);
		//入门攻略
		samradarStrategy = (RelativeLayout) findViewById(R.id.samradar_strategy);
		//意见反馈
		samradarOpinion = (RelativeLayout) findViewById(R.id.samradar_opinion);
		//分享智投
		samradarShare = (RelativeLayout) findViewById(R.id.samradar_share);
		//版本更新
		samradarVersion = (RelativeLayout) findViewById(R.id.samradar_version);
		samradarVersionIntroduce = (RelativeLayout) findViewById(R.id.samradar_version_introduce);
		//免责声明
		samradarDisclaimer = (RelativeLayout) findViewById(R.id.samradar_disclaimer);
		//隐私保护
		samradarPrivateProtection = (RelativeLayout) findViewById(R.id.samradar_private_protection);
		//登出
		samradarLoginout = (RelativeLayout) findViewById(R.id.samradar_loginout);
		samradar_clearcache = (RelativeLayout) findViewById(R.id.samradar_clearcache);
		//显示版本是否最新
		textUpdate = (TextView) findViewById(R.id.text_update);
		//所有点击监听都在onclick中实现
		aboutSamradar.setOnClickListener(this);
		samradarCombination.setOnClickListener(this);
		samradarStrategy.setOnClickListener(this);
		samradarOpinion.setOnClickListener(this);
		samradarShare.setOnClickListener(this);
		samradarVersion.setOnClickListener(this);
		//版本介绍
		samradarVersionIntroduce.setOnClickListener(this);
		samradarDisclaimer.setOnClickListener(this);
		samradarPrivateProtection.setOnClickListener(this);
		samradarLoginout.setOnClickListener(this);

		tv_version = (TextView) findViewById(R.id.tv_version);
		// Shows the installed versionName, or an empty label if the package lookup fails.
		tv_version.setText(getVersionName());

		//清除缓存
		samradar_clearcache.setOnClickListener(this);

		RelativeLayout refresh_layout = (RelativeLayout) findViewById(R.id.refresh_layout);
		refresh_layout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showUserisLogin();//显示用户的登录状态
		// Hiding the row together with both divider lines keeps the layout free of stray
		// separators when nobody is logged in.
		if (isLoginuser) {//已经登陆，有注销按钮
			samradarLoginout.setVisibility(View.VISIBLE);
			findViewById(R.id.loginout_line).setVisibility(View.VISIBLE);
			findViewById(R.id.loginout_line_two).setVisibility(View.VISIBLE);
		} else {//没有登陆，没有注销按钮
			samradarLoginout.setVisibility(View.GONE);
			findViewById(R.id.loginout_line).setVisibility(View.GONE);
			findViewById(R.id.loginout_line_two).setVisibility(View.GONE);
		}
		MobclickAgent.onResume(this);
	}

	// 所有监听实现
	@Override
	public void onClick(View v) {
		// Dispatches by view id; five rows open the same web view activity and differ only in the
		// "explainFlag" extra they pass.
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		// 关于智投

		case R.id.about_samradar:
			Intent intentSamradar = new Intent(SettingsActivity.this,
					ExpalinWebViewActivity.class);
			intentSamradar.putExtra("explainFlag", "samradar");
			startActivity(intentSamradar);
			break;
		// 严选组合
		case R.id.samradar_combination:
			Intent combExplain = new Intent(SettingsActivity.this,
					ExpalinWebViewActivity.class);
			combExplain.putExtra("explainFlag", "combination");
			startActivity(combExplain);
			break;
		// 入门攻略
		case R.id.samradar_strategy:

			Intent intentExplain = new Intent(SettingsActivity.this,
					ExpalinWebViewActivity.class);
			intentExplain.putExtra("explainFlag", "strategy");
			startActivity(intentExplain);
			break;
		//改变刷新频率
		case R.id.refresh_layout:
			Intent rate = new Intent(this, RefreshRateActivity.class);
			startActivity(rate);
			break;

		// 意见反馈
		case R.id.samradar_opinion:
			Intent opintent = new Intent(this, UserBackActivity.class);
			startActivity(opintent);
			break;
		// 分享智投
		case R.id.samradar_share:
			String url = "http://m.radarapp.example/download";
			String stittle = "智投，投资A股，赚钱就是这么简单！";
			Tools.showShare(stittle, url, SettingsActivity.this);
			break;
		// text_update falls through to the version row, so both go to the same isupdate check and
		// do nothing while no newer version is known.
		case R.id.text_update:
		case R.id.samradar_version:
			if (isupdate) {
				updateVersion();
			}
			break;
		// 免责声明
		case R.id.samradar_disclaimer:
			Intent intent1 = new Intent(SettingsActivity.this,
					ExpalinWebViewActivity.class);
			intent1.putExtra("explainFlag", "disclaimer");
			startActivity(intent1);
			break;
		// 隐私保护
		case R.id.samradar_private_protection:
			Intent intentpolicy = new Intent(SettingsActivity.this,
					ExpalinWebViewActivity.class);
			intentpolicy.putExtra("explainFlag", "private");
			startActivity(intentpolicy);
			break;
		// 清除缓存
		case R.id.samradar_clearcache:
			iphoneDialogBuilder idb = new iphoneDialogBuilder(
					SettingsActivity.this);
			idb.setTitle("温馨提示");
			idb.setMessage(getResources().getString(R.string.clearimagecache));
			idb.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletes only the direct children of the image cache folder on
							// external storage; the result of each delete is ignored, and a
							// missing or empty folder is skipped.
							File cacheDir = new File(
									Environment.getExternalStorageDirectory(),
									"samradar/imagecache");
							if (cacheDir.exists()) {
								File[] files = cacheDir.listFiles();
								if (files != null && files.length > 0) {
									for (File file : files) {
										file.delete();
									}
								}
							}

						}
					});

			idb.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			idb.show();
			break;
		case R.id.samradar_loginout:
			// Shows the confirmation dialog only for a non-empty login value; onResume already
			// hides this row in that case.
			if (!"".equals(loginPhoneNumber)) {
				final iphoneDialogBuilder idb1 = new iphoneDialogBuilder(
						SettingsActivity.this);
				idb1.setTitle("注销");
				idb1.setMessage("确定注销账号?");
				idb1.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Blanks the four login keys in "first_login", clears the userid
								// and mobile values in the shared header singleton and resets the
								// login pkey to "app".
								final SharedPreferences preferences = getSharedPreferences(
										"first_login", MODE_PRIVATE);
								final SharedPreferences.Editor editor = preferences
										.edit();
								editor.putString("isLoginIn", "");
								editor.putString("isLoginInUsername", "");
								editor.putString("isLoginInUserphoto", "");
								editor.putString("loginnumber", "");
								HttpHeadParams.getInstance().setUserid("");
								HttpHeadParams.getInstance().setMobile("");
					            Tools.setLoginPKey(SettingsActivity.this, "app");
								// If a key stored from an earlier request differs from "app", that
								// key becomes the header pkey at once; otherwise getNoLoginPkey
								// fetches one in the background and stores it for later.
								if(!Tools.getDisLoginPKey(SettingsActivity.this).equals("app")){
									HttpHeadParams
									.getInstance()
									.setPkey(Tools.getDisLoginPKey(SettingsActivity.this));
								}else{
									getNoLoginPkey(Constant.ACCESS_RECORD, "app");
								}
								// commit writes the blank login values synchronously, so the next
								// onResume that reads them sees the user as logged out.
								editor.commit();
								// Keeps the DAO in the field so onDestroy can close its database.
								dao = new RecentlyScanDao(SettingsActivity.this);
								dao.deleteRecentlyAll();
								Constant.setISrefresh(SettingsActivity.this, true);
								Constant.setWhoRefresh(SettingsActivity.this,
										Constant.ISWHOREFRESH);
								
								//刷新我的界面和自选组合
								MineFragment.isrefresh = true;
								CollectCmbFragment.isrefresh = true;
								finish();
							}
						});

				idb1.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				idb1.show();

			}
			break;

		}

	}
	/**
	 * 获取下发标识
	 * @param url
	 * @param defaulKey
	 */
	private void getNoLoginPkey(String url, String defaulKey) {
		// Sets the request header from defaulKey first, so the request carries that key.
		Tools.setHeader(defaulKey);
		
		RequstClient.get(url,  new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
			}
			
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					RespObj respObj = JsonTools.jsonStringToObject(data,
							RespObj.class);
					// The message is stored as the new key only when the code is "200" and the
					// message is non-null; parse errors are swallowed, and the header itself is
					// not changed here.
					if (respObj != null && respObj.getCode().equals("200")) {
						if (respObj.getMessage() != null) {
							Tools.setDisLoginPKey(SettingsActivity.this, respObj
									.getMessage().toString());
						}
					}
				} catch (Exception e) {

				}
			}
				}));
	

	}
	/**
	 * 显示用户的登录状态
	 */
	private void showUserisLogin() {
		// Reads the uuid from the application object and the login value from the "first_login"
		// preferences, then sets userid and isLoginuser from them.
		myApplicationData = ((MyApplication) this.getApplication());
		uuid = myApplicationData.getUuid();
		SharedPreferences preferences1 = getSharedPreferences(
				"first_login", MODE_PRIVATE);
		loginPhoneNumber = preferences1.getString("isLoginIn", "");
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isLoginuser = true;
		} else {
			userid = uuid;
			isLoginuser = false;
		}
	}

	/**
	 * Sends the request and handles the reply in onSuccess; an empty body is ignored.
	 */
	private void MyVersionInfoAsyncTask(String url, RequestParams requestParams) {
		RequstClient.get(url, requestParams,new LoadCacheResponseLoginouthandler(this,new LoadDatahandler() {
			
			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);

			}

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				if (!"".equals(data)) {
					try {
						RespObj respObj = JsonTools.jsonStringToObject(
								data, RespObj.class);

						if (respObj.getCode().equals("200")
								&& respObj.getMessage() != null) {
							// The message object is turned back into JSON text and parsed as
							// UpdateInfo, since the generic response holds it untyped.
							String jsonstring = JsonTools
									.objectToJsonString(respObj.getMessage());
							updateInfo = JsonTools.jsonStringToObject(
									jsonstring, UpdateInfo.class);
							String version = updateInfo.getVersion();
							versionName = getVersionName();
							// The check is plain string inequality, not an ordering: a server
							// "2.0.9" against an installed "2.1.0" still sets isupdate to true.
							if (!version.equals(versionName)) {
								isupdate = true;
								textUpdate.setEnabled(true);
								textUpdate.setText("new!");
								textUpdate.setTextColor(getResources().getColor(
										R.color.fce));
								// Makes the label clickable only in the update case; the else
								// branch removes the listener and disables the label.
								textUpdate.setOnClickListener(SettingsActivity.this);
							} else {
								isupdate = false;
								textUpdate.setEnabled(false);
								textUpdate.setText("已是最新版本");
								textUpdate.setTextColor(getResources().getColor(
										R.color.six_3));
								textUpdate.setOnClickListener(null);
							}

						}
					} catch (Exception e) {
						// A null code, a missing version or a malformed body all throw here and
						// end in the data-failure toast.
						myToast.showShort(getResources().getString(
								R.string.datafail));
					}
				}
			}
				}));
	}

	/**
	 * Returns the installed versionName, or an empty string when the lookup throws.
	 */
	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
    @Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (myToast != null) {
			myToast.cancel();
		}
	}
	/**
	 * Looks up the versionCode under a fixed package name and returns 0 when that package is not
	 * found.
	 */
	public int getAppVersion() {
		PackageManager manager = this.getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo apkInfo = manager.getPackageInfo(
					"com.ralronia.samradar", PackageManager.GET_META_DATA);

			versionCode = apkInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Hands the parsed update info and the current version name to UpdateManager, then records
	 * "isUpdate" as true in the "first_update" preferences.
	 */
	private void updateVersion() {
		UpdateManager manager = new UpdateManager(this, updateInfo, versionName);

		manager.downloadSetting();
		SharedPreferences preferences = getSharedPreferences("first_update",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isUpdate", true);
		editor.commit();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dao!=null){
			dao.closeDatabase();
		}
	}
}
