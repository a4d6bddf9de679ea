/*
 * Binds each CompanyRtdata in an editable stock list to an inflated row that shows the part of the
 * code before the first underscore and the getSzh() value of the name. Each bind stores the row's
 * item as the tag of the code view. The top and delete icon listeners read that tag when tapped
 * and pass it, with the icon's id, to the BackCall given through setCall. setCall must be called
 * before any icon is tapped, because the listeners use call directly.
 */
package com.ralronia.samradar.adapter.optional;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.widgets.BackCall;

import java.util.List;

public class EditOptionalStockAdapter extends ArrayListAdapter<CompanyRtdata> {
	private BackCall call;
	private Context mContext;
	private LayoutInflater mInflater;

	public EditOptionalStockAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setCall(BackCall call) {
		this.call = call;
	}

	@Override
	public List<CompanyRtdata> getList() {
		return super.getList();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the holder cached in the recycled view's tag, so findViewById runs only when a
		// row is first inflated.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_edit_optional_stocks_listinfo, null, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			CompanyRtdata stockInfos = (CompanyRtdata) getItem(position);
			// Kept inside its own try so that a missing code still lets the name and listeners
			// below be bound.
			try {
				// For example, "600000_SH" shows "600000", while a code with no underscore is
				// shown whole.
				String[] stringcode = stockInfos.getCode().split("_");
				holder.stockCode.setText(stringcode[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.stockName.setText(stockInfos.getName().getSzh());
			// The tag is reset on every bind, so a recycled row reports its current item rather
			// than the one it showed before.
			holder.stockCode.setTag(getList().get(position));

			// The anonymous listeners need a final reference, and they read the tag at click time
			// rather than at bind time.
			final ViewHolder holder1 = holder;
			holder.stockTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					call.deal(R.id.stock_top_tag, holder1.stockCode.getTag());
				}
			});

			holder.deleteTag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					call.deal(R.id.iv_deletesign, holder1.stockCode.getTag());
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Holds the row's child views, looked up once per inflated row.
	 */
	class ViewHolder {

		public LinearLayout stockLayout;
		public TextView stockName;
		public TextView stockCode;
		public LinearLayout layout_selectstokdrag;
		public ImageView deleteTag;
		public ImageView stockTop;

		public ViewHolder(View v) {
			this.stockLayout = (LinearLayout) v.findViewById(R.id.edit_optional_stockdetail_layout);
			this.stockName = (TextView) v.findViewById(R.id.optional_stockname);
			this.stockCode = (TextView) v.findViewById(R.id.optional_stockcode);
			this.layout_selectstokdrag = (LinearLayout) v.findViewById(R.id.layout_selectstokdrag);
			this.deleteTag = (ImageView) v.findViewById(R.id.iv_deletesign);
			this.stockTop = (ImageView) v.findViewById(R.id.stock_top_tag);

		}

	}
}
