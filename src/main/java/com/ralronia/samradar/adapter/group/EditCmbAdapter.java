/*
 * Turns a list of CombinationCollectObtain items into editable rows that show each item's name and
 * pass taps on the top and delete icons to a BackCall. The row's item is kept as the name view's
 * tag. It is handed to call.deal together with the tapped icon's id, so the host decides what each
 * action does. setCall must supply the callback before either icon can be tapped, since both click
 * handlers call it directly.
 */
package com.ralronia.samradar.adapter.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.javaBean.CombinationCollectObtain;
import com.ralronia.samradar.widgets.BackCall;

import java.util.List;

public class EditCmbAdapter extends ArrayListAdapter<CombinationCollectObtain> {

	private Context mContext;
	private LayoutInflater mInflater;

	public EditCmbAdapter(Context context) {
		super(context);
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	private BackCall call;

	public void setCall(BackCall call) {
		this.call = call;
	}

	@Override
	public List<CombinationCollectObtain> getList() {
		return super.getList();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout and caches its views in a holder stored as the view's tag.
		// A recycled row reuses that holder, so every binding below must be redone on each call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_editcmb_layout, null, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is only printed. The row keeps whatever it showed before,
		// and the view is still returned.
		try {

			CombinationCollectObtain infos = (CombinationCollectObtain) getItem(position);
			holder.tv_cmb_name.setText(infos.getName());
			// The item is stored on the name view and read back at click time. A recycled row's
			// listeners therefore report the item the row currently shows, not the one it was
			// first bound to.
			holder.tv_cmb_name.setTag(getList().get(position));
			final ViewHolder holder1 = holder;
			holder.iv_cmb_top_tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					call.deal(R.id.iv_cmb_top_tag, holder1.tv_cmb_name.getTag());
				}
			});

			holder.deleteTag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					call.deal(R.id.iv_cmb_deletesign, holder1.tv_cmb_name.getTag());
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		public LinearLayout edit_collect_cmb_layout;
		public TextView tv_cmb_name;
		public LinearLayout layout_cmbdrag;
		public ImageView deleteTag;
		public ImageView iv_cmb_top_tag;

		public ViewHolder(View v) {
			edit_collect_cmb_layout = (LinearLayout) v.findViewById(R.id.edit_collect_cmb_layout);
			tv_cmb_name = (TextView) v.findViewById(R.id.tv_cmb_name);
			layout_cmbdrag = (LinearLayout) v.findViewById(R.id.layout_cmbdrag);
			deleteTag = (ImageView) v.findViewById(R.id.iv_cmb_deletesign);
			iv_cmb_top_tag = (ImageView) v.findViewById(R.id.iv_cmb_top_tag);
		}
	}

}
