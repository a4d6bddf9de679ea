package com.ralronia.samradar.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ImageLoader;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.javaBean.MessageDetailItem;

/**
 * Binds MessageDetailItem rows. The avatar depends on mtyp ("1" to "7"), and the unread mark
 * depends on the badge count. Rows are recycled, so each branch resets both icon and textIcon.
 */
public class MessageTrackAdapter extends ArrayListAdapter<MessageDetailItem> {

	private Context mContext;
	private LayoutInflater inflater;

	public MessageTrackAdapter(Context context) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_message_listview, null);
			holder = new MessageHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_messages_listview_icon);
			holder.title = (TextView) convertView.findViewById(R.id.item_message_listview_title);
			holder.info = (TextView) convertView.findViewById(R.id.item_message_listview_info);
			holder.time = (TextView) convertView.findViewById(R.id.item_message_listview_time);
			holder.textIcon = (TextView) convertView.findViewById(R.id.item_messages_listview_text_icon);
			holder.red_oval = (TextView) convertView.findViewById(R.id.red_oval);
			holder.iv_red_oval = (ImageView) convertView.findViewById(R.id.iv_red_oval);
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}
		MessageDetailItem info = (MessageDetailItem) getItem(position);

		// Sets a default image first. The mtyp branches below may hide it, replace it, or load a
		// URL into it.
		holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.message_text_zise_bg));
		holder.info.setText(info.getStitl());
		boolean isNotToday = TimeUtils.isNotToday(info.getCrt());
		if(isNotToday){
			holder.time.setText(TimeUtils.getYear(info.getCrt()));
		}else{
			try {
				// Keeps only the first two ":"-separated parts, so "14:05:33" shows as "14:05". A
				// value with no ":" throws inside this try, and the time text is left as it was.
				String[] s = TimeUtils.getHours(info.getCrt()).split(":");		
				holder.time.setText(s[0] + ":" + s[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		
		holder.title.setText(info.getMtitl());
		if ("1".equals(info.getMtyp())) {// 文字信息
			String mtitl = info.getMtitl();
			// Scans for the first single character that Tools.isChinese accepts and shows it as a
			// text avatar in place of the image.
			for (int i = 0; i < mtitl.length(); i++) {
				boolean chinese = Tools.isChinese(mtitl.substring(i, i + 1));
				if (chinese) {
					holder.icon.setVisibility(View.GONE);
					holder.icon.setBackgroundDrawable(null);
					holder.textIcon.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.message_text_zise_bg));
					holder.textIcon.setVisibility(View.VISIBLE);
					holder.textIcon.setText(mtitl.substring(i, i + 1));
					break;
				}
			}
		} else if ("2".equals(info.getMtyp())) {
			// Compares against the literal string "null", not Java null. A Java null URL takes the
			// else branch.
			if ("null".equals(info.getPurl())) {
				holder.textIcon.setVisibility(View.GONE);
				holder.textIcon.setText("");
				holder.textIcon.setBackgroundDrawable(null);
				holder.icon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.own_pic_logout));
			} else {
				holder.textIcon.setVisibility(View.GONE);
				holder.textIcon.setText("");
				holder.textIcon.setBackgroundDrawable(null);
				// Replaces the shared Constant.configImageLoader with a new loader every time a
				// row of this type is bound.
				Constant.configImageLoader = new ImageLoader(mContext);
				holder.icon.setVisibility(View.VISIBLE);
				Constant.configImageLoader.DisplayImage(info.getPurl(), holder.icon);
			}

		} else if ("3".equals(info.getMtyp())) {// 组合消息
			holder.icon.setVisibility(View.GONE);
			holder.icon.setBackgroundDrawable(null);
			holder.textIcon.setVisibility(View.VISIBLE);
			holder.textIcon.setText("");
			holder.textIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.zuhe_chat_icon));
		} else if ("4".equals(info.getMtyp())) {// 策略消息
			holder.icon.setVisibility(View.GONE);
			holder.icon.setBackgroundDrawable(null);
			holder.textIcon.setVisibility(View.VISIBLE);
			holder.textIcon.setText("");
			holder.textIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.celue_chat_icon));
		} else if ("5".equals(info.getMtyp())) {
			holder.textIcon.setVisibility(View.GONE);
			holder.textIcon.setText("");
			holder.textIcon.setBackgroundDrawable(null);
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zhitou_chat_icon));
		} else if ("6".equals(info.getMtyp())) {
			holder.textIcon.setVisibility(View.GONE);
			holder.textIcon.setText("");
			holder.textIcon.setBackgroundDrawable(null);
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.zhitou_chat_icon));
		} else if ("7".equals(info.getMtyp())) {
			String mtitl = info.getMtitl();
			for (int i = 0; i < mtitl.length(); i++) {
				boolean chinese = Tools.isChinese(mtitl.substring(i, i + 1));
				if (chinese) {
					holder.icon.setVisibility(View.GONE);
					holder.icon.setBackgroundDrawable(null);
					holder.textIcon.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.message_text_zise_bg));
					holder.textIcon.setVisibility(View.VISIBLE);
					holder.textIcon.setText(mtitl.substring(i, i + 1));
					break;
				}
			}
		}
		// lp (55dp) places the small dot image and lps (50dp) places the count text. Both use a
		// 5dp top margin.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = Tools.dip2px(mContext, 55);
		lp.topMargin = Tools.dip2px(mContext, 5);
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lps.leftMargin = Tools.dip2px(mContext, 50);
		lps.topMargin = Tools.dip2px(mContext, 5);

		// The badge must be "0" or an integer string, because anything else makes parseInt throw
		// out of getView. "0" hides both marks, 10 or more shows only the dot, and any other value
		// shows the number.
		if ("0".equals(info.getBadge())) {
			holder.red_oval.setText(info.getBadge());
			holder.red_oval.setVisibility(View.GONE);
			holder.iv_red_oval.setVisibility(View.GONE);
			holder.red_oval.setLayoutParams(lps);

		} else if (Integer.parseInt(info.getBadge()) >= 10) {
			holder.iv_red_oval.setVisibility(View.VISIBLE);
			holder.iv_red_oval.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.message_shape_small_red_oval));
			holder.red_oval.setVisibility(View.GONE);
			holder.red_oval.setText("");
			holder.iv_red_oval.setLayoutParams(lp);
		} else {
			holder.red_oval.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.message_shape_big_red_oval));
			holder.red_oval.setVisibility(View.VISIBLE);
			holder.iv_red_oval.setVisibility(View.GONE);
			holder.iv_red_oval.setBackgroundDrawable(null);
			holder.red_oval.setText(info.getBadge());
			holder.red_oval.setLayoutParams(lps);
		}

		return convertView;
	}

	public class MessageHolder {
		public ImageView icon; 		// 消息头像
		public TextView title; 		// 消息名字
		public TextView info;
		public TextView time; 		// 消息时间
		public TextView textIcon;
		public TextView red_oval;
		public ImageView iv_red_oval;
	}
}
