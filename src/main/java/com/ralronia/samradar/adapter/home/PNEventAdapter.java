/*
 * Builds one row per PNEType. A row shows the type name and a count, plus the up or down
 * probability as a percent with a proportional bar and an animated progress bar. When a stock is
 * present, it also shows that stock's price, change and announcement title. Each getView call
 * inflates a new row and looks up its views directly instead of reusing convertView. Taps on the
 * detail area, the announcement and the stock open other activities, and the stock tap also
 * records a recently viewed entry. Any exception is printed, and the partly bound row is returned.
 */
package com.ralronia.samradar.adapter.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.AnnounceFileActivity;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.hotnewsdetail.PNEventDetailActivity;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.javaBean.EventStock;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.PNEType;
import com.ralronia.samradar.javaBean.RecentlyStocksBean;
import com.ralronia.samradar.javaBean.StockBean;

/**
 * 事件异动
 * 
 */
public class PNEventAdapter extends ArrayListAdapter<PNEType> {

	private Context mContext;
	int pb_event = 0;
	/**
	 * Read only when an announcement is tapped, not when the row is bound, so a later setDate also
	 * reaches rows already shown.
	 */
	private String date;

	public PNEventAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_pn_event_listview, null);
	    RelativeLayout layout_detail = (RelativeLayout) view.findViewById(R.id.layout_detail);
	    TextView event_text_background = (TextView) view.findViewById(R.id.event_text_background);
	    TextView tv_event_titl = (TextView) view.findViewById(R.id.tv_event_titl);
	    TextView tv_event_num = (TextView) view.findViewById(R.id.tv_event_num);
	    TextView tv_up_ratio = (TextView) view.findViewById(R.id.tv_up_ratio);
	    TextView tv_up = (TextView) view.findViewById(R.id.tv_up);
	    ProgressBar progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
	    TextView tv_event_stockname = (TextView) view.findViewById(R.id.tv_event_stockname);
	    TextView tv_event_stockprice = (TextView) view.findViewById(R.id.tv_event_stockprice);
	    TextView tv_event_stockratio = (TextView) view.findViewById(R.id.tv_event_stockratio);
	    TextView tv_event_announce = (TextView) view.findViewById(R.id.tv_event_announce);
	    RelativeLayout rl_stock = (RelativeLayout) view.findViewById(R.id.rl_stock);
	    RelativeLayout rl_event_stock = (RelativeLayout) view.findViewById(R.id.rl_event_stock);
		
		try {

			// getItem comes from ArrayListAdapter. A null item leaves the inflated row unbound and
			// without listeners.
			final PNEType info = (PNEType) getItem(position);
			if (info != null) {

				String tname = info.getTname();
				if (tname != null) {
					tv_event_titl.setText(tname);
				} else {
					tv_event_titl.setText("");
				}
				Integer num = info.getNum();
				if (num != null) {
					tv_event_num.setText(num + "家");
				} else {
					tv_event_num.setText("");
				}

				// The sign of prob picks up or down styling, and its absolute value is the
				// probability. For prob = -0.4567, mul gives 45.67, the text shows "45%" after
				// truncation, and the green styling is used.
				Double prob = info.getProb();
				if (prob != null) {
					double mul = Tools.mul(Math.abs(prob), 100);
					int probs = (int) mul;
					tv_up_ratio.setText(probs + "%");

					ViewGroup.LayoutParams eventParams = event_text_background.getLayoutParams();
					int eventwidth = Tools.dip2px(mContext, 234);

					// The bar width is that share of 234 dp converted to pixels. At 45.67 it is
					// 0.4567 of that width, truncated to int.
					eventParams.width = (int) (Tools.mul(Math.abs(prob), 100) / 100 * eventwidth);

					event_text_background.setLayoutParams(eventParams);

					double probDouble = Tools.mul(Math.abs(prob), 100);
					if (prob > 0) {
						// Only values that truncate to exactly 100 use the full-width shape; 99.9
						// still uses the normal shape.
						if ((int) probDouble == 100) {
							event_text_background.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.event_full_fce_rectangle_shape));
						} else {
							event_text_background.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.event_fce_rectangle_shape));
						}

						progress_bar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_color));
						tv_up_ratio.setTextColor(mContext.getResources().getColor(R.color.fce));
						tv_up.setText("建议增持" + info.getDays() + "天      上涨概率");
					} else {
						// A prob of exactly zero also lands in this branch and gets the down
						// styling and text.
						if ((int) probDouble == 100) {
							event_text_background.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.event_full_green_rectangle_shape));
						} else {
							event_text_background.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.event_green_rectangle_shape));
						}
						progress_bar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progressbar_green_color));
						tv_up_ratio.setTextColor(mContext.getResources().getColor(R.color.dbf60));
						tv_up.setText("不建议持有      下跌概率");
					}

					// Animates the bar's progress property to the truncated percent over one
					// second. The bar's drawable was chosen by sign above.
					ObjectAnimator animation = ObjectAnimator.ofInt(progress_bar, "progress", probs);
					animation.setDuration(1000);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					animation.start();
					
				}
				
				layout_detail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, PNEventDetailActivity.class);
						// The detail page receives only the event type.
						intent.putExtra("type", info.getType());
						mContext.startActivity(intent);

					}
				});
				
				final EventStock.Message.Stock stock = info.getStock();
				if (stock != null) {
					rl_event_stock.setVisibility(View.VISIBLE);
					
					tv_event_stockname.setText(stock.name.szh);
					// 价格 红涨绿跌
					if (stock.ratio > 0) {
						tv_event_stockprice.setTextColor(mContext.getResources().getColor(R.color.f24957));
						tv_event_stockratio.setTextColor(mContext.getResources().getColor(R.color.f24957));
						tv_event_stockratio.setText("+" + Tools.formatNum(stock.ratio) + "%");
					} else if (stock.ratio < 0) {
						tv_event_stockprice.setTextColor(mContext.getResources().getColor(R.color.dbf60));
						tv_event_stockratio.setTextColor(mContext.getResources().getColor(R.color.dbf60));
						tv_event_stockratio.setText(Tools.formatNum(stock.ratio) + "%");
					} else {
						// A zero change uses the neutral color and shows no percent sign.
						tv_event_stockprice.setTextColor(mContext.getResources().getColor(R.color.aa));
						tv_event_stockratio.setTextColor(mContext.getResources().getColor(R.color.aa));
						tv_event_stockratio.setText(Tools.formatNum(stock.ratio));
					}

					tv_event_stockprice.setText(Tools.formatNum(stock.price));

					if (stock.title != null) {
						String title = stock.title;
						// Shows the text after the first full-width colon, so "X：Y" shows "Y". A
						// title without that colon is shown whole.
						if (title.contains("：")) {
							tv_event_announce.setText(title.substring(title.indexOf("：") + 1, title.length()));
						} else {
							tv_event_announce.setText(stock.title);
						}
					} else {
						tv_event_announce.setText("");
					}
				} else {
					rl_event_stock.setVisibility(View.GONE);

				}
				
				// The listener reads date and stock when tapped. It passes date, stock.title and
				// stock.aurl into a HotNews with empty strings in the other fields, and uses the
				// stock name as the page title.
				tv_event_announce.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HotNews hotNews = new HotNews("", "", date, stock.title, "", "", "", stock.aurl);
						Intent accounce = new Intent(mContext, AnnounceFileActivity.class);
						accounce.putExtra("hotnews", hotNews);
						accounce.putExtra("title", stock.name.szh);
						mContext.startActivity(accounce);
					}
				});

				rl_stock.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The stock page is started first. The recently viewed entry is saved
						// afterwards, with its code from stockBean.getSecu(), names copied from
						// stock.name, and the current time.
						StockBean stockBean = new StockBean(stock.code, stock.name.szh, "", "");

						Intent intent = new Intent(mContext,IndustyDetailActivity.class);
						intent.putExtra("industry_sort", "1");
						intent.putExtra("flag", true);
						intent.putExtra("industry", stockBean);
						mContext.startActivity(intent);
						// 保存最近浏览数据
						RecentlyStocksBean infos = new RecentlyStocksBean();
						infos.setCode(stockBean.getSecu());
						Name name = new Name();
						name.setEn(stock.name.en);
						name.setSzh(stock.name.szh);
						infos.setName(name);
						infos.setTime(TimeUtils.getCurrentTimes());
						Constant.setRecentlyData(mContext, infos);
					}
				});
				

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	class PnEventHolder {
		public RelativeLayout layout_detail;
		public RelativeLayout pb_event_holdingsbar;
		public TextView event_text_background;
		public TextView tv_event_titl;
		public TextView tv_event_num;
		public TextView tv_up_ratio;
		public TextView tv_up;
		public ProgressBar progress_bar;
	}

}
