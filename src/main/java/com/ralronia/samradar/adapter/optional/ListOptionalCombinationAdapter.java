/*
 * Lists collected combinations from the list given to setList, which stores the reference and
 * redraws. Each row shows the name, getRty() as a coloured percent badge and getAccv() formatted
 * by Tools.formatNum, with "--" when a value is null. A "我的" tag appears when the item's uid
 * equals the key returned by showUserisLogin. That key comes from the shared preference
 * "first_login" and the application's uuid. getCount and getItem treat an unset list as empty.
 */
package com.ralronia.samradar.adapter.optional;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.javaBean.CombinationCollectObtain;

import java.util.LinkedList;
import java.util.List;

public class ListOptionalCombinationAdapter extends BaseAdapter {

	protected List<CombinationCollectObtain> mList;
	private Context mContext;
	private LinkedList<String> stocksIds = new LinkedList<String>();
	private String userid;

	public ListOptionalCombinationAdapter(Context context) {
		mContext = context;
	}

	public List<CombinationCollectObtain> getList() {
		return mList;
	}

	public void setList(List<CombinationCollectObtain> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void setStocksIds(LinkedList<String> stocksIds) {
		this.stocksIds = stocksIds;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Row views are recycled: the holder is created once per inflated view and kept in its
		// tag.
		GroupListHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_collectcmb, null);
			holder = new GroupListHolder(convertView);

			convertView.setTag(holder);

		} else {
			holder = (GroupListHolder) convertView.getTag();
		}

		// Any exception from a malformed item is printed, and the row is returned with whatever
		// was bound up to that point.
		try {
			CombinationCollectObtain groupList = (CombinationCollectObtain) getItem(position);
			String name = groupList.getName();
			if (name != null) {
				holder.tv_cmbname.setText(name);
			} else {
				holder.tv_cmbname.setText("");
			}

			// Text comes from Double's toString. Rty -1.2 gives "-1.2%" on green, 2.5 gives
			// "+2.5%" on red, and 0.0 counts as non-negative, giving "+0.0%". Null gives "--" on
			// grey.
			Double rty = groupList.getRty();
			if (rty != null) {
				if (rty < 0) {
					holder.tv_cmb_dayincome.setText(rty + "%");
					holder.tv_cmb_dayincome.setBackgroundResource(R.drawable.green_rectangle_shape);
					holder.tv_cmb_dayincome.setTextColor(mContext.getResources().getColor(R.color.white));
				} else {
					holder.tv_cmb_dayincome.setText("+" + rty + "%");
					holder.tv_cmb_dayincome.setBackgroundResource(R.drawable.red_rectangle_shape);
					holder.tv_cmb_dayincome.setTextColor(mContext.getResources().getColor(R.color.white));
				}
			} else {
				holder.tv_cmb_dayincome.setText("--");
				holder.tv_cmb_dayincome.setBackgroundResource(R.drawable.grey_rectangle_shape);
				holder.tv_cmb_dayincome.setTextColor(mContext.getResources().getColor(R.color.white));
			}

			Double accv = groupList.getAccv();
			if (accv != null) {
				holder.tv_cmb_networth.setText(Tools.formatNum(accv) + "");
			} else {
				holder.tv_cmb_networth.setText("--");
			}

			// Getdeal is compared with the literal text "null". When it is not that text, both
			// inner branches show "我的" exactly when the uid matches, so the deal value "0" adds
			// nothing beyond the uid test. A null uid never matches.
			if (!"null".equals(groupList.getDeal())) {
				if ("0".equals(groupList.getDeal()) && showUserisLogin().equals(groupList.getUid())) {
					holder.tv_cmbtag.setVisibility(View.VISIBLE);
					holder.tv_cmbtag.setText("我的");
				} else if (showUserisLogin().equals(groupList.getUid())) {
					holder.tv_cmbtag.setVisibility(View.VISIBLE);
					holder.tv_cmbtag.setText("我的");
				} else {
					holder.tv_cmbtag.setVisibility(View.GONE);
				}
			} else {
				holder.tv_cmbtag.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// Zero before setList has been called, so the list shows no rows instead of failing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable across changes to the list.
		return position;
	}

	public class GroupListHolder {

		public TextView tv_cmbname; // 组合名
		public TextView tv_cmbtag; // 标记作者类型
		public TextView tv_cmb_networth; // 组合净值
		public TextView tv_cmb_dayincome; // 当日盈亏
		public LinearLayout cmb_item_layout; // 组合item

		public GroupListHolder(View v) {
			this.cmb_item_layout = (LinearLayout) v.findViewById(R.id.cmb_item_layout);
			this.tv_cmbname = (TextView) v.findViewById(R.id.tv_cmbname);
			this.tv_cmbtag = (TextView) v.findViewById(R.id.tv_cmbtag);
			this.tv_cmb_networth = (TextView) v.findViewById(R.id.tv_cmb_networth);
			this.tv_cmb_dayincome = (TextView) v.findViewById(R.id.tv_cmb_dayincome);
		}
	}

	/**
	 * Chooses the key by whether "isLoginIn" in the "first_login" preferences is non-empty. If it
	 * is, userid is set to that value and the logged-in key from Tools is returned. Otherwise
	 * userid is set to the application's uuid and the logged-out key is returned. It runs again
	 * for each comparison in getView.
	 */
	private String showUserisLogin() {

		MyApplication myApplicationData = (MyApplication) mContext.getApplicationContext();
		String uuid = myApplicationData.getUuid();
		String loginPhoneNumber = mContext.getSharedPreferences("first_login", Context.MODE_PRIVATE).getString("isLoginIn", "");

		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			return Tools.getLoginPKey(mContext);
		} else {
			userid = uuid;
			return Tools.getDisLoginPKey(mContext);
		}

	}
}
