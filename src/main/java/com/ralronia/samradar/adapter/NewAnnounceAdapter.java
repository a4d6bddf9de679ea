/*
 * Turns announcement items from the inherited list into rows showing title and date, caching each
 * row's views in a holder stored as the view's tag. Tapping a row opens AnnounceFileActivity with
 * the item repacked as a HotNews extra when the item has a file URL, and otherwise shows a toast.
 */
package com.ralronia.samradar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.activity.AnnounceFileActivity;
import com.ralronia.samradar.javaBean.AnnounceBean;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.view.MyToast;

public class NewAnnounceAdapter extends ArrayListAdapter<AnnounceBean>{

	private Context mContext;
	private LayoutInflater inflater;
	private MyToast myToast;

	public NewAnnounceAdapter(Context context) {
		super(context);
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		// One toast helper is created here and serves every row's click listener.
		myToast = new MyToast(mContext);
	}

	public class AnnounceHolder {
		public TextView title;

		public TextView time;

		public LinearLayout detailnews_layout;

		public AnnounceHolder(View v) {
			title = (TextView) v.findViewById(R.id.item_new_announce_title);
			time = (TextView) v.findViewById(R.id.item_new_announce_time);
			detailnews_layout = (LinearLayout) v
					.findViewById(R.id.detailnews_layout);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnnounceHolder holder;
		// A null convertView means no row is being recycled, so a new one is inflated and its
		// holder tagged; recycled rows reuse the tagged holder instead of calling findViewById
		// again.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_new_announce_layout, null);
			holder = new AnnounceHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AnnounceHolder) convertView.getTag();
		}
		try {
			final AnnounceBean info = (AnnounceBean) getItem(position);

			holder.title.setText(info.getTitl());
			holder.time.setText(info.getDt());
			// The listener is set on every bind, so a recycled row never keeps the previous item's
			// click target.
			holder.detailnews_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(info.getAurl() != null){
						HotNews news = new HotNews("", "", info.getDt(), info.getTitl(), "", "", "", info.getAurl());
						Intent intent = new Intent(mContext,AnnounceFileActivity.class);
						intent.putExtra("hotnews", news);
						// Only the text before the first full-width colon goes into the title
						// extra, so a title like A：B：C sends A; without that colon no title extra
						// is added.
						if(info.getTitl().contains("：")){
							String [] titlParts = info.getTitl().split("：");
							String titl = titlParts[0];
							intent.putExtra("title", titl);
						}
					
						mContext.startActivity(intent);
					}else{
						myToast.showShort("该公告暂无公告详情文件");
					}
				}
			});
		} catch (Exception e) {
			// On a failure while binding, the row is still returned, and its views keep whatever
			// text they held before.
			e.printStackTrace();
		}
     
		return convertView;
	}
}
