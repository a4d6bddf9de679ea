/*
 * Fills research report rows from the inherited list with a coloured rating label, report date,
 * title and up to two author names. Row views are cached in a holder kept as the view's tag. Any
 * exception during binding is printed, and the row is still returned.
 */
package com.ralronia.samradar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.ReportBean;

import java.util.List;

public class NewReportAdapter extends ArrayListAdapter<ReportBean> {

	private Context mContext;
	private LayoutInflater inflater;

	public NewReportAdapter(Context context) {
		super(context);
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Holds the five text views, looked up once when a row is inflated and read back from the tag
	 * when the row is recycled.
	 */
	public class ReportHolder {
		public TextView csfr;

		public TextView reportName;

		public TextView secReportName;

		public TextView time;

		public TextView title;

		public ReportHolder(View v) {
			csfr = (TextView) v.findViewById(R.id.tv_reportnewscsfr);
			reportName = (TextView) v.findViewById(R.id.tv_report_name);
			secReportName =  (TextView) v.findViewById(R.id.tv_report_sec_name);
			time = (TextView) v.findViewById(R.id.tv_reporttime);
			title = (TextView) v.findViewById(R.id.tv_reportnewstitle);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReportHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_listview_new_report,
					null);
			holder = new ReportHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ReportHolder) convertView.getTag();
		}
		try {
			ReportBean info = (ReportBean) getItem(position);
			// The three rating colours are read from resources on every bind.
			int red = mContext.getResources().getColor(R.color.fce);
			int green = mContext.getResources().getColor(R.color.eb7);
			int gray = mContext.getResources().getColor(R.color.ffa);
			// Rating codes "1" to "5" map to labels. Codes 1 and 2 are red, 3 is gray, and 4 and 5
			// are green. Any other code, or a missing one, leaves the label empty.
			holder.csfr.setText("");
			if ("1".equals(info.getCsfr())) {
				holder.csfr.setText("买入");
				holder.csfr.setTextColor(red);
			}
			if ("2".equals(info.getCsfr())) {
				holder.csfr.setText("增持");
				holder.csfr.setTextColor(red);
			}
			if ("3".equals(info.getCsfr())) {
				holder.csfr.setText("中性");
				holder.csfr.setTextColor(gray);
			}
			if ("4".equals(info.getCsfr())) {
				holder.csfr.setText("减持");
				holder.csfr.setTextColor(green);
			}
			if ("5".equals(info.getCsfr())) {
				holder.csfr.setText("卖出");
				holder.csfr.setTextColor(green);
			}
			holder.time.setText(info.getRdt());
			// The title is read through getSzh; if getTitl returns null, the exception jumps to
			// the catch and the author lines below are skipped for this row.
			holder.title.setText(info.getTitl().getSzh());

			List<Name> aut = info.getAuts();
			// With exactly one author the second slot is hidden, and with none both author texts
			// are cleared.
			if (aut != null && aut.size() > 0) {
				if (aut.size() > 1) {
					holder.reportName.setText((info.getAuts().get(0).getSzh()));
					// The second author slot shows only
					// with two or more authors, and any further authors are not shown.
					holder.secReportName.setVisibility(View.VISIBLE);
					holder.secReportName.setText(info.getAuts().get(1).getSzh());
				} else {
					holder.reportName.setText((info.getAuts().get(0).getSzh()));
					holder.secReportName.setVisibility(View.GONE);
				}
			}else{
				holder.reportName.setText("");
				holder.secReportName.setText("");
			}
		} catch (Exception e) {
			// Binding stops at the failing step, so views not yet reached keep what a recycled row
			// showed before.
			e.printStackTrace();
		}
     
		return convertView;
	}
}
