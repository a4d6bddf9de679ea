/*
 * The same single-choice list as the mobile refresh-rate adapter, but a tap stores the position
 * under Constant.WifiRefresh. This works because the parent's onItemClick writes to whatever key
 * getPreferenceKey returns.
 */
package com.ralronia.samradar.adapter;

import android.content.Context;

import com.ralronia.samradar.constant.Constant;

import java.util.List;

/**
 * The refresh rate on Wi-Fi, stored under Constant.WifiRefresh.
 */
public class WifiSingleRefreshRateChoicAdapter<T> extends SingleRefreshRateChoicAdapter<T> {

	public WifiSingleRefreshRateChoicAdapter(Context context, List<T> list, int checkDrawable) {
		super(context, list, checkDrawable);
	}

	@Override
	protected String getPreferenceKey() {
		return Constant.WifiRefresh;
	}
}
