/*
 * Shows a screen where the user picks a quote refresh frequency, once for mobile data and once for
 * WiFi. Both lists are filled from the same string-array resource, and each is bound to its own
 * adapter, which also handles its item clicks. On every resume the highlighted row of each list is
 * reset from the "refreshRate" shared preferences, under separate keys with separate defaults.
 */
package com.ralronia.samradar.activity.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.adapter.SingleRefreshRateChoicAdapter;
import com.ralronia.samradar.adapter.WifiSingleRefreshRateChoicAdapter;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class RefreshRateActivity extends Activity {
	private SingleRefreshRateChoicAdapter<String> dataAdapter;
private WifiSingleRefreshRateChoicAdapter<String> wifiAdapter;
	private String[] dataRefreshDatas;
private String[] wifiRefreshDatas;
	protected List<String> mdataList;
	protected List<String> mwifiList;

	private ListView lv_datarate_choice;
	private ListView lv_wifirate_choice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.industry_refresh_rate_choice); 
		// initDatas must run before initView, because initView reads both arrays and would throw a
		// NullPointerException on a null array.
		initDatas();
		initTitle(); 
		initView(); 
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * 初始化头布局
	 */
	private void initTitle() {
		MySearchTitle refresh_title = (MySearchTitle) findViewById(R.id.refresh_title);
		refresh_title.setSingleTextTtile("行情刷新频率");
		refresh_title.setShowOrHideRightBtn(false);
		refresh_title.setLeftLayoutListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		lv_datarate_choice = (ListView) findViewById(R.id.lv_datarate_choice); 
		lv_wifirate_choice = (ListView)findViewById(R.id.lv_wifirate_choice);
		lv_datarate_choice.setDivider(null);
		lv_wifirate_choice.setDivider(null);
		mdataList = new ArrayList<String>(); 
		// Copies each resource string into a mutable list that the adapter takes as its backing
		// data.
		for (int i = 0; i < dataRefreshDatas.length; i++) {
			String dataSub = dataRefreshDatas[i].toString();
			mdataList.add(dataSub);
		}
		
		mwifiList = new ArrayList<String>(); 
		for (int i = 0; i < wifiRefreshDatas.length; i++) {
			String wifiSub = wifiRefreshDatas[i].toString();
			mwifiList.add(wifiSub);
		}
		
		dataAdapter = new SingleRefreshRateChoicAdapter<String>(this, mdataList,R.drawable.selector_checkbox2);
		
		wifiAdapter = new WifiSingleRefreshRateChoicAdapter<String>(this, mwifiList,R.drawable.selector_checkbox2);
		lv_datarate_choice.setAdapter(dataAdapter);
		// The adapter is also the click listener, so a tap changes the selection inside the
		// adapter rather than in this activity.
		lv_datarate_choice.setOnItemClickListener(dataAdapter);
		
		lv_wifirate_choice.setAdapter(wifiAdapter);
		lv_wifirate_choice.setOnItemClickListener(wifiAdapter);
	}

	private void initDatas() {
		// Both fields load the same array, so the mobile and WiFi lists always offer identical
		// options in the same order.
		dataRefreshDatas = getResources().getStringArray(R.array.refreshrate);
		wifiRefreshDatas = getResources().getStringArray(R.array.refreshrate);
		
	}

	/**
	 * get selected mobile item
	 * @return
	 */
	public int getDataSelectItem() {
		// Valid only after onCreate has built the adapter; before that, dataAdapter is null and
		// this throws.
		return dataAdapter.getSelectItem();
	}

	/**
	 * get selected WiFi item
	 * @return
	 */
	public int getWifiSelectItem() { 
		return wifiAdapter.getSelectItem();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume always follows onCreate, so both adapters exist here; re-reading on each resume
		// restores the stored choice when the user returns to the screen.
		refreshDataSelectItem();
		refreshWifiSelectItem();
		MobclickAgent.onResume(this);
	}

	/**
	 * refresh mobile selecte item when first enter and resum app *
	 */
	private void refreshDataSelectItem() {
		SharedPreferences preferences = getSharedPreferences("refreshRate",MODE_PRIVATE);
		// With no stored value, the mobile list selects position 0, its first entry.
		int position = preferences.getInt("newtRefresh", 0);
		dataAdapter.setSelectItem(position); 
	}
	

	/**
	 * refresh WiFi selecte item when first enter and resum app *
	 */
	private void refreshWifiSelectItem() {

		SharedPreferences preferences = getSharedPreferences("refreshRate",MODE_PRIVATE);
		// The WiFi default is 1, so on a first visit the second entry is selected, unlike the
		// mobile list.
		int position = preferences.getInt("wifiRefresh", 1);
		wifiAdapter.setSelectItem(position); 

	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
