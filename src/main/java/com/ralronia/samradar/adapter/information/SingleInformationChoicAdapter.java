/*
 * Builds each row in code as a horizontal LinearLayout holding a text and a non-clickable
 * CheckBox, and reuses recycled rows by child position. The adapter is its own item-click
 * listener: a tap stores the row index and redraws, and getView checks only the row whose index
 * matches. Subclasses extend onItemClick to persist the choice.
 */
package com.ralronia.samradar.adapter.information;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Single-choice list: each row shows its item's text and a check mark drawn with the given
 * drawable, checked on the selected row only. A tap selects that row; -1 selects none.
 */
public class SingleInformationChoicAdapter<T> extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	protected Context mContext;
	protected List<T> mList;
	private int checkDrawable;
	/**
	 * This is the index of the checked row. -1 checks nothing, and so does any index beyond the
	 * list.
	 */
	private int selectItem = -1;

	public SingleInformationChoicAdapter(Context context, List<T> list, int checkDrawable) {
		this.mContext = context;
		this.mList = list;
		this.checkDrawable = checkDrawable;
	}

	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// 15dp is converted to pixels with the screen density; for example, it is 30px at
			// density 2.0.
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
					mContext.getResources().getDisplayMetrics());
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			TextView text = new TextView(mContext);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			text.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			row.addView(text, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			CheckBox check = new CheckBox(mContext);
			check.setButtonDrawable(checkDrawable);
			// The CheckBox is neither clickable nor focusable, so a tap reaches the ListView's
			// item click, which does the selecting.
			check.setClickable(false);
			check.setFocusable(false);
			row.addView(check);
			convertView = row;
		}
		// A recycled row is always one built above, so child 0 is the text and child 1 the check
		// box.
		LinearLayout row = (LinearLayout) convertView;
		((TextView) row.getChildAt(0)).setText(String.valueOf(mList.get(position)));
		CheckBox check = (CheckBox) row.getChildAt(1);
		check.setChecked(position == selectItem);
		check.setSelected(position == selectItem);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setSelectItem(position);
	}
}
