/*
 * A first-run screen with three buttons, each of which starts the next screen and finishes this
 * one so that Back does not return here. Only the home button writes isFirstIn false to the
 * SHAREDPREFERENCES_NAME preferences before opening HomeActivity. The login and evaluation paths
 * leave that flag to the screens they open. Umeng analytics is told of each resume and pause.
 */
package com.ralronia.samradar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralronia.samradar.R;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 首次启动引导页: 登录(FirstLoginActivity)、投资测评(InvestCpqWebView, key "1")或直接进入首页.
 * 登录和测评完成后各自记下已看过引导; 直接进入首页时在这里记下.
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	private Button bt_guidelogin;
	private Button bt_guidetest;
	private Button bt_guidehome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		bt_guidelogin = (Button) findViewById(R.id.bt_guidelogin);
		bt_guidelogin.setOnClickListener(this);
		bt_guidetest = (Button) findViewById(R.id.bt_guidetest);
		bt_guidetest.setOnClickListener(this);
		bt_guidehome = (Button) findViewById(R.id.bt_guidehome);
		bt_guidehome.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_guidelogin:
			startActivity(new Intent(GuideActivity.this, FirstLoginActivity.class));
			finish();
			break;
		case R.id.bt_guidetest:
			// 测评页读完后会打开下载页, InvestCpqWebView 在那里记下已看过引导并进入首页
			String loginPhoneNumber = getSharedPreferences(Constant.SHAREDPREFERENCES_LOGIN,
					Context.MODE_PRIVATE).getString(Constant.isLogin, "");
			// The evaluation link carries the stored login value as its uid when that value is
			// non-empty, and the application's uuid otherwise.
			String userid = !"".equals(loginPhoneNumber) ? loginPhoneNumber
					: ((MyApplication) getApplication()).getUuid();
			Intent intent = new Intent(GuideActivity.this, InvestCpqWebView.class);
			intent.putExtra("link", "http://m.invest-app.example/user/record?uid=" + userid);
			intent.putExtra("key", "1");
			startActivity(intent);
			finish();
			break;
		case R.id.bt_guidehome:
			SharedPreferences preferences = getSharedPreferences(Constant.SHAREDPREFERENCES_NAME,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(Constant.isFirstIn, false);
			// commit writes synchronously, so the flag is stored before HomeActivity starts and
			// this activity finishes.
			editor.commit();
			startActivity(new Intent(GuideActivity.this, HomeActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume here and onPause below are paired for this activity, so the
		// analytics session covers the time the screen is shown.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
