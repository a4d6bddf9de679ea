package com.ralronia.samradar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ralronia.samradar.adapter.information.SingleInformationChoicAdapter;
import com.ralronia.samradar.constant.Constant;

import java.util.List;

/**
 * The refresh rate on a mobile network: a tap selects the row and stores its position under
 * Constant.NetRefresh, which the refreshing screens read.
 */
public class SingleRefreshRateChoicAdapter<T> extends SingleInformationChoicAdapter<T> {

	public SingleRefreshRateChoicAdapter(Context context, List<T> list, int checkDrawable) {
		super(context, list, checkDrawable);
	}

	protected String getPreferenceKey() {
		return Constant.NetRefresh;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		mContext.getSharedPreferences(Constant.SHAREDPREFERENCES_RefreshRate, Context.MODE_PRIVATE)
				.edit().putInt(getPreferenceKey(), position).commit();
	}
}
