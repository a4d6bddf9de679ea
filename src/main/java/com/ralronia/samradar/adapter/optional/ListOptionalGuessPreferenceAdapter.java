/*
 * Fills a guess-preference stock list with code prefix, name, price and a value column. The
 * content of that column is chosen by the global Constant.CHANGE_ORDER_CLICK: 0 shows the ratio as
 * a percent, 1 shows getTun() as a percent, and 2 shows the score coloured by band. A null ratio
 * or a zero price turns the price and value column into grey "--". Taps on the row layout and on
 * the change-item layout are forwarded to the BackCall set through setCall, with the row's item
 * taken from the code view's tag. While isGuessClicked is true, getView itself reports each bound
 * row to the callback.
 */
package com.ralronia.samradar.adapter.optional;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.widgets.BackCall;

import java.util.ArrayList;
import java.util.List;

public class ListOptionalGuessPreferenceAdapter extends ArrayListAdapter<CompanyRtdata> {
	private BackCall call;
	private Context mContext;

	private LayoutInflater mInflater;

	private List<CompanyRtdata> listStocks = new ArrayList<CompanyRtdata>();

	/**
	 * Public, and also exposed through isGuessClicked and setGuessClicked; getView reads it
	 * through the getter on every bind.
	 */
	public boolean isGuessClicked;

	public ListOptionalGuessPreferenceAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setCall(BackCall call) {
		this.call = call;
	}

	public boolean isGuessClicked() {
		return isGuessClicked;
	}

	public void setGuessClicked(boolean isGuessClicked) {
		this.isGuessClicked = isGuessClicked;
	}

	@Override
	public List<CompanyRtdata> getList() {
		return super.getList();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder is created once per inflated row and reused from the tag when a row is
		// recycled.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_optional_guess_preference_listinfo, null, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			CompanyRtdata stockInfos = (CompanyRtdata) getItem(position);
			// For example, "000001_SZ" shows "000001". Unlike the edit adapter, a null code here
			// aborts the whole bind through the outer catch.
			String[] stringcode = stockInfos.getCode().split("_");
			holder.stockCode.setText(stringcode[0]);
			holder.stockName.setText(stockInfos.getName().getSzh());
			holder.stockPrice.setText(stockInfos.getPrice());

			if (stockInfos.getRatio() != null) {
				// The sign is judged by text alone: "-2.31" is coloured b4, and "1.05" or "0.00"
				// is coloured ddc.
				if (stockInfos.getRatio().contains("-")) {
					holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.b4));
				} else {
					holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.ddc));
				}

				// A price of exactly 0, or one that is not a number, shows "--" for both price and
				// ratio in grey.
				if (Tools.isZeroPrice(stockInfos.getPrice())) {
					holder.stockPrice.setText("--");
					holder.stockRatio.setText("--");
					holder.suggestContent.setVisibility(View.GONE);
					holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.aa));
				} else {
					/**
					 * 此处需要判断是哪个类型数据
					 */

					if (Constant.CHANGE_ORDER_CLICK == 0) {
						holder.stockRatio.setText(stockInfos.getRatio() + "%");
						holder.suggestContent.setVisibility(View.GONE);
					} else if (Constant.CHANGE_ORDER_CLICK == 1) {
						holder.stockRatio.setText(stockInfos.getTun() + "%");
						holder.suggestContent.setVisibility(View.GONE);
					} else if (Constant.CHANGE_ORDER_CLICK == 2) {
						holder.stockRatio.setText("" + stockInfos.getScore());

						// The suggestion view is hidden first, so the bands below visibly change
						// only the colour of the value column.
						holder.suggestContent.setVisibility(View.GONE);

						// Bands: a score of 45 reads as reduce, 50 through 70 (for example 60) as
						// watch, and above 70 (for example 85) as add.
						if (stockInfos.getScore() < 50) {
							holder.suggestContent.setText("建议减持");
							holder.suggestContent.setTextColor(mContext.getResources().getColor(R.color.suggest_reducing));
							holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.suggest_reducing));

						} else if (stockInfos.getScore() <= 70) {
							holder.suggestContent.setText("建议观望");
							holder.suggestContent.setTextColor(mContext.getResources().getColor(R.color.suggest_keep));
							holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.suggest_keep));
						} else if (stockInfos.getScore() > 70) {
							holder.suggestContent.setText("建议增持");
							holder.suggestContent.setTextColor(mContext.getResources().getColor(R.color.suggest_add));
							holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.suggest_add));
						}
					}
				}
			} else {
				holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.aa));
				holder.stockRatio.setText("--");
				holder.stockPrice.setText("--");
				holder.suggestContent.setVisibility(View.GONE);
			}
			// Set on each bind, so the listeners and the call below pass the item now in this row.
			holder.stockCode.setTag(getList().get(position));

			final ViewHolder holder1 = holder;
			holder.stockLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					call.deal(R.id.optional_stockdetail_layout, holder1.stockCode.getTag());
				}
			});

			// This runs during binding, not on a tap, so the callback is invoked again every time
			// a row is bound while the flag is set, including rebinds caused by scrolling.
			if (isGuessClicked() == true) {
				holder.changeItemLayout.setClickable(true);
				call.deal(R.id.guess_change_item, holder.stockCode.getTag());
			}

			holder.changeItemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					call.deal(R.id.guess_change_item, holder1.stockCode.getTag());
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Caches the row's child views, looked up once per inflated row.
	 */
	class ViewHolder {

		public LinearLayout stockLayout;
		public TextView stockName;
		public TextView stockCode;
		public TextView stockPrice;
		public TextView stockRatio;
		public LinearLayout changeItemLayout;// 切换股票的layout
		public TextView suggestContent;

		public ViewHolder(View v) {
			this.stockLayout = (LinearLayout) v.findViewById(R.id.guess_optional_stockdetail_layout);
			this.stockName = (TextView) v.findViewById(R.id.guess_optional_stockname);
			this.stockCode = (TextView) v.findViewById(R.id.guess_optional_stockcode);
			this.stockPrice = (TextView) v.findViewById(R.id.guess_optional_stockprice);
			this.stockRatio = (TextView) v.findViewById(R.id.guess_optional_stockratio);
			this.changeItemLayout = (LinearLayout) v.findViewById(R.id.guess_change_item);
			this.suggestContent = (TextView) v.findViewById(R.id.guess_suggest_content);
		}

	}
}
