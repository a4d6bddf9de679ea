/*
 * Binds recommended-stock items from the inherited list into rows showing price change, name,
 * headline, discovery time and up to two tags, and attaches two click targets to each row. The
 * detail area opens an announcement, report or news detail screen chosen by the item's type and
 * sets BuyFragment.isrefresh. The stock area opens IndustyDetailActivity and records the stock
 * through Constant.setRecentlyData. Price, date and tag binding each sit in their own try block so
 * a bad value there leaves the rest of the row bound, and an outer catch covers everything else.
 */
package com.ralronia.samradar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.hotnewsdetail.AnnounceHotDetail;
import com.ralronia.samradar.activity.hotnewsdetail.NewsHotDetail;
import com.ralronia.samradar.activity.hotnewsdetail.ReportHotDetail;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.fragment.BuyFragment;
import com.ralronia.samradar.javaBean.RecentlyStocksBean;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.javaBean.buy.RecondStock;

import java.math.BigDecimal;
import java.util.List;

public class SuggestStocksListViewAdapter extends ArrayListAdapter<RecondStock> {

	private Context mContext;
	protected List<RecondStock> mList;
	/**
	 * Reassigned on each stock-area click from whichever row was tapped, so it is shared by all
	 * rows and holds the last clicked stock.
	 */
	private StockBean stockBean;

	public SuggestStocksListViewAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Holds every view of one row, looked up once when the row is inflated and reused when it is
	 * recycled.
	 */
	public class SuggestListHolder {
		public TextView avr;
		public TextView name;
		public TextView titl;
		public TextView time;
		public ImageView up;
		public RelativeLayout layout_detail;
		public RelativeLayout layout_detail_stocks;
		public TextView item_suggest_tag;
		public TextView item_suggest_tag_research;
		public TextView item_suggest_stockprice;

		public SuggestListHolder(View v) {
			avr = (TextView) v.findViewById(R.id.item_suggest_stockratio);
			name = (TextView) v.findViewById(R.id.item_suggest_stockname);
			titl = (TextView) v.findViewById(R.id.item_suggest_stockaccounce);
			time = (TextView) v.findViewById(R.id.item_suggest_stocktime);
			up = (ImageView) v.findViewById(R.id.item_suggest_down_or_up);
			layout_detail = (RelativeLayout) v.findViewById(R.id.layout_detail);
			layout_detail_stocks = (RelativeLayout) v
					.findViewById(R.id.layout_detailstocks);
			item_suggest_tag = (TextView) v
					.findViewById(R.id.item_suggest_tag);
			item_suggest_tag_research = (TextView) v.findViewById(R.id.item_suggest_tag_research);
			item_suggest_stockprice = (TextView) v
					.findViewById(R.id.item_suggest_stockprice);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuggestListHolder holder;
		// Recycled rows skip inflation and lookups by reading back the holder that is tagged here.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fragment_buy_stocks_suggest, null);
			holder = new SuggestListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SuggestListHolder) convertView.getTag();
		}

		try {
			// Declared final so both click listeners capture the item for this position; they are
			// replaced on every bind.
			final RecondStock info = (RecondStock) getItem(position);
			String stockRatio = info.getRatio();
			String stockprice = info.getPrice();
			// A null ratio shows "--" for both ratio and price. The price is parsed only when a
			// ratio exists. A null or non-numeric price or ratio throws into the catch below, which
			// shows "--" for both so the rest of the row is still bound.
			try {
			if (stockRatio != null) {
				// The sign of the parsed ratio picks colour and arrow. A ratio of 1.5 gets a plus
				// sign, red text and the red arrow, -0.8 gets no added sign, green text and the
				// green arrow, and 0 or 0.00 shows gray with the arrow hidden.
				BigDecimal bigratio = new BigDecimal(stockRatio);
				BigDecimal bigprice = new BigDecimal(stockprice);
				Double price = bigprice.doubleValue();
				Double ratio = bigratio.doubleValue();

				if (ratio > 0.00) {
					// Making the arrow visible again is needed because a recycled row may have
					// hidden it in the zero or no-price case.
					holder.up.setVisibility(View.VISIBLE);
					holder.avr.setTextColor(mContext.getResources().getColor(
							R.color.ff6262));
					holder.avr.setText("+" + Tools.formatNum(ratio) + "%");
					holder.up.setImageResource(R.drawable.icon_redarrow);
					holder.item_suggest_stockprice.setText(Tools
							.formatNum(price));
					holder.item_suggest_stockprice
							.setTextColor(mContext.getResources().getColor(
									R.color.ff6262));
				} else if (ratio < 0.00) {
					holder.up.setVisibility(View.VISIBLE);
					holder.avr.setTextColor(mContext.getResources().getColor(
							R.color.dbf60));
					holder.avr.setText(Tools.formatNum(ratio) + "%");
					holder.up.setImageResource(R.drawable.icon_greenarrow);
					holder.item_suggest_stockprice.setText(Tools
							.formatNum(price));
					holder.item_suggest_stockprice
							.setTextColor(mContext.getResources().getColor(
									R.color.dbf60));
				} else {
					holder.up.setVisibility(View.GONE);
					holder.avr.setTextColor(mContext.getResources().getColor(
							R.color.aa));
					holder.avr.setText(Tools.formatNum(ratio) + "%");
					holder.item_suggest_stockprice.setText(Tools
							.formatNum(price));
					holder.item_suggest_stockprice
							.setTextColor(mContext.getResources().getColor(
									R.color.aa));
				}
			} else {
				showNoPrice(holder);
			}
			} catch (Exception e) {
				e.printStackTrace();
				showNoPrice(holder);
			}
			// A null name shows empty text instead of a stale name from a recycled row.
			if (info.getName() != null) {
				holder.name.setText(info.getName().getSzh());
			} else {
				holder.name.setText("");
			}

			if (info.getTitl() != null) {
				holder.titl.setText(info.getTitl());
			} else {
				holder.titl.setText("");
			}

			// This catch keeps a bad date from stopping the rest of the bind. The time view is then
			// cleared.
			try {
				String date = TimeUtils.formatYearMonthDayTime(info.getPdt());
				// Only the second and third parts of the formatted date, split on hyphens, are
				// shown after the label; fewer than three parts throws into the catch below.
				String [] times = date.split("-");
				holder.time.setText("发现时间: " + times[1] + "-"
						+ times[2]);
			} catch (Exception e) {
				e.printStackTrace();
				holder.time.setText("");
			}

			holder.layout_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A null type does nothing, and a type other than 1, 2 or 3 starts no screen
					// but still sets the refresh flag.
					if (info.getType() != null) {
						if (info.getType() == 1) { // Announce
							Intent intent = new Intent(mContext,
									AnnounceHotDetail.class);
							// Each detail screen receives the same three extras: item id, stock
							// code and stock name, with an empty name when the item has none.
							intent.putExtra("id", info.getId());
							intent.putExtra("code", info.getCode());
							intent.putExtra("stockname", info.getName() != null ? info.getName().getSzh() : "");
							mContext.startActivity(intent);
						} else if (info.getType() == 2) { // Report
							Intent intent = new Intent(mContext,
									ReportHotDetail.class);
							intent.putExtra("id", info.getId());
							intent.putExtra("code", info.getCode());
							intent.putExtra("stockname", info.getName() != null ? info.getName().getSzh() : "");
							mContext.startActivity(intent);

						} else if (info.getType() == 3) {
							Intent intent = new Intent(mContext,
									NewsHotDetail.class);
							intent.putExtra("id", info.getId());
							intent.putExtra("code", info.getCode());
							intent.putExtra("stockname", info.getName() != null ? info.getName().getSzh() : "");
							mContext.startActivity(intent);
						}
						// Set after a tap on any item whose type is not null; the flag is a static
						// field on BuyFragment.
						BuyFragment.isrefresh = true;
					}
				}
			});
			try {
				// With two or more tags, the first goes in item_suggest_tag, the second goes in
				// the research slot, and any later ones are ignored. With one tag it goes in the
				// research slot and the first slot is hidden, and with none both are hidden.
				// INVISIBLE keeps each slot's space in the layout.
				List<String> tags = info.getTags();
				if (tags != null && tags.size() > 0) {
					if (tags.size() > 1) {
						if (tags.get(0) != null) {
							String suggest_tag = tags.get(0);
							holder.item_suggest_tag.setVisibility(View.VISIBLE);
							holder.item_suggest_tag.setText(suggest_tag + "");
							holder.item_suggest_tag
									.setBackgroundResource(R.drawable.brown_rectangle_shape);
						} else {
							holder.item_suggest_tag.setVisibility(View.INVISIBLE);
						}

						if (tags.get(1) != null) {
							String suggest_tag_research = tags.get(1);
							holder.item_suggest_tag_research
									.setVisibility(View.VISIBLE);
							holder.item_suggest_tag_research
									.setText(suggest_tag_research + "");
							holder.item_suggest_tag_research
									.setBackgroundResource(R.drawable.brown_rectangle_shape);
						} else {
							holder.item_suggest_tag_research
									.setVisibility(View.INVISIBLE);
						}
					} else if (tags.size() == 1) {
						if (tags.get(0) != null) {
							String suggest_tag_research = tags.get(0);
							holder.item_suggest_tag.setVisibility(View.INVISIBLE);
							holder.item_suggest_tag_research
									.setVisibility(View.VISIBLE);
							holder.item_suggest_tag_research
									.setText(suggest_tag_research + "");
							holder.item_suggest_tag_research
									.setBackgroundResource(R.drawable.brown_rectangle_shape);
						} else {
							holder.item_suggest_tag.setVisibility(View.INVISIBLE);
							holder.item_suggest_tag_research
									.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					holder.item_suggest_tag.setVisibility(View.INVISIBLE);
					holder.item_suggest_tag_research
							.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.layout_detail_stocks
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The name falls back to an empty string, and the other two StockBean
							// fields are passed empty.
							stockBean = new StockBean(info.getCode(), info
									.getName() != null ? info.getName().getSzh() : "", "", "");
							Intent intent = new Intent(mContext,
									IndustyDetailActivity.class);
							// IndustyDetailActivity receives these two extras plus the StockBean
							// under the industry key.
							intent.putExtra("industry_sort", "1");
							intent.putExtra("flag", true);
							intent.putExtra("industry", stockBean);
							mContext.startActivity(intent);

							// Remember this stock in the recently viewed list
							RecentlyStocksBean infos = new RecentlyStocksBean();
							// The code comes from stockBean, which took it from the item just
							// above, and the timestamp is the time of the tap.
							infos.setCode(stockBean.getSecu());
							infos.setName(info.getName());
							infos.setTime(TimeUtils.getCurrentTimes());
							// The recently viewed list stores the name, so an item without one is
							// not recorded.
							if (info.getName() != null) {
								Constant.setRecentlyData(mContext, infos);
							}
						}
					});
     
		} catch(Exception e) {
			// A failure outside the inner try blocks stops binding at that step, and the row is
			// returned with whatever its views already held.
			e.printStackTrace();
		}
		return convertView;
	}

	/** Shows "--" for ratio and price, without the arrow. */
	private void showNoPrice(SuggestListHolder holder) {
		// Both colours are reset to gray and the arrow hidden, so a recycled row that last showed
		// a red or green value is fully cleared.
		holder.up.setVisibility(View.GONE);
		holder.avr.setTextColor(mContext.getResources().getColor(
				R.color.aa));
		holder.avr.setText("--");
		holder.item_suggest_stockprice.setText("--");
		holder.item_suggest_stockprice.setTextColor(mContext
				.getResources().getColor(R.color.aa));
	}
}
