/*
 * Binds stock quotes into reusable list rows showing the code before its first underscore, the
 * name, the price and one value cell. That cell follows the shared static
 * Constant.SINGLE_CHANGE_ORDER_CLICK: 0 shows the change ratio, 1 the formatted getTun value and 2
 * the getPe score with a "分" suffix. Taps on a row body or its change_item area go to the BackCall
 * from setCall with that row's CompanyRtdata. setCall therefore has to run before rows are tapped,
 * or bound while the clicked flag is on.
 */
package com.ralronia.samradar.adapter.information;

import android.content.Context;
import android.view.Gravity;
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

import java.util.List;

public class GuessStockAdapter extends ArrayListAdapter<CompanyRtdata> {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * When true, every bind makes change_item clickable and reports the row to the callback at
	 * once, without waiting for a tap.
	 */
	private boolean isClicked;
	/**
	 * Receiver of all row taps as deal(viewId, item); set it through setCall before the list can
	 * be tapped.
	 */
	private BackCall call;

	public GuessStockAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setCall(BackCall call) {
		this.call = call;
	}

	public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	@Override
	public List<CompanyRtdata> getList() {
		return super.getList();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the list has none to recycle; its ViewHolder rides in the
		// view's tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_optional_stocks_listinfo,
					null, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any failure while binding is printed, and the row is returned as far as it got.
		try {
			CompanyRtdata stockInfos = (CompanyRtdata) getItem(position);
			// 这里需要特别的处理，需要把股票的市场以及代码分离开来
			String[] stringcode = stockInfos.getCode().split("_");
			// Only the part before the first underscore is shown, so "ABC_X" displays as "ABC"; a
			// code without an underscore is shown whole.
			holder.stockCode.setText(stringcode[0]);
			holder.stockName.setText(stockInfos.getName().getSzh());
			holder.stockPrice.setText(stockInfos.getPrice());
			holder.stockPrice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			// Provisional value per mode; for modes 0 to 2 the ratio and price checks below
			// overwrite it and reset background and text colour, which a recycled row still
			// carrying an old badge needs.
			if (Constant.SINGLE_CHANGE_ORDER_CLICK == 0) {
				holder.suggestContent.setVisibility(View.GONE);
				holder.stockRatio.setText(stockInfos.getRatio());
			} else if (Constant.SINGLE_CHANGE_ORDER_CLICK == 1) {
				holder.suggestContent.setVisibility(View.GONE);
				holder.stockRatio
						.setText(Tools.formatNum(stockInfos.getTun()) + "");
			} else if (Constant.SINGLE_CHANGE_ORDER_CLICK == 2) {
				holder.suggestContent.setVisibility(View.GONE);
				if (stockInfos.getPe() != null) {
					holder.stockRatio.setText(stockInfos.getPe() + "分");
				} else {
					holder.stockRatio.setText("0分");
				}
				setSuggestColor(stockInfos, holder);
			}
			if (stockInfos.getRatio() != null) {
				// A null or non-numeric price is treated as 0. A price of 0 is shown as a
				// centred "--".
				if (Tools.isZeroPrice(stockInfos.getPrice())) {
					holder.stockPrice.setText("--");
					holder.stockPrice.setGravity(Gravity.CENTER);
					// In score mode a zero price changes only the price cell; the score stays
					// visible on a transparent background.
					if (Constant.SINGLE_CHANGE_ORDER_CLICK == 2) {
						holder.stockRatio.setBackgroundResource(R.color.transparent);
						if (stockInfos.getPe() != null) {
							holder.stockRatio.setText(stockInfos.getPe() + "分");
						} else {
							holder.stockRatio.setText("0分");
						}
						holder.suggestContent.setVisibility(View.GONE);
						setSuggestColor(stockInfos, holder);
					} else {
						holder.stockRatio.setText("--");
						holder.stockRatio
								.setBackgroundResource(R.drawable.grey_rectangle_shape);
						holder.stockRatio.setTextColor(mContext.getResources()
								.getColor(R.color.white));
					}
				} else {
					// The ratio's sign picks the badge: text containing "-" gets green and is
					// shown as is, anything else gets a "+" prefix and red, so "1.25" shows
					// "+1.25%" and "-0.8" shows "-0.8%".
					if (Constant.SINGLE_CHANGE_ORDER_CLICK == 0) {
						holder.stockRatio.setText(stockInfos.getRatio() + "%");
						holder.suggestContent.setVisibility(View.GONE);
						if (stockInfos.getRatio().contains("-")) {
							holder.stockRatio
									.setBackgroundResource(R.drawable.green_rectangle_shape);
							holder.stockRatio.setTextColor(mContext.getResources()
									.getColor(R.color.white));
						} else {
							holder.stockRatio
									.setText("+" + stockInfos.getRatio() + "%");
							holder.stockRatio
									.setBackgroundResource(R.drawable.red_rectangle_shape);
							holder.stockRatio.setTextColor(mContext.getResources()
									.getColor(R.color.white));
						}
					} else if (Constant.SINGLE_CHANGE_ORDER_CLICK == 1) {
						// Mode 1 shows the formatted getTun value with a "%" suffix, but the green
						// or red badge still follows the sign of the ratio, not of that value.
						holder.stockRatio
								.setText(Tools.formatNum(stockInfos.getTun()) + "%");
						holder.suggestContent.setVisibility(View.GONE);
						if (stockInfos.getRatio().contains("-")) {
							holder.stockRatio
									.setBackgroundResource(R.drawable.green_rectangle_shape);
							holder.stockRatio.setTextColor(mContext.getResources()
									.getColor(R.color.white));
						} else {
							holder.stockRatio
									.setText(Tools.formatNum(stockInfos.getTun())
											+ "%");
							holder.stockRatio
									.setBackgroundResource(R.drawable.red_rectangle_shape);
							holder.stockRatio.setTextColor(mContext.getResources()
									.getColor(R.color.white));
						}
					} else if (Constant.SINGLE_CHANGE_ORDER_CLICK == 2) {
						holder.stockRatio
								.setBackgroundResource(R.color.transparent);
						if (stockInfos.getPe() != null) {
							holder.stockRatio.setText(stockInfos.getPe() + "分");
						} else {
							holder.stockRatio.setText("0分");
						}
						holder.suggestContent.setVisibility(View.GONE);
						setSuggestColor(stockInfos, holder);
					}
				}
			} else {
				// With no ratio the row is treated as unquoted: the price becomes a centred "--",
				// every mode but 2 shows a grey "--" badge, and mode 2 keeps the score.
				holder.stockRatio.setBackgroundResource(R.color.transparent);
				holder.stockRatio.setTextColor(mContext.getResources().getColor(
						R.color.aa));
				holder.stockPrice.setText("--");
				holder.stockPrice.setGravity(Gravity.CENTER);
				if (Constant.SINGLE_CHANGE_ORDER_CLICK == 2) {
					if (stockInfos.getPe() != null) {
						holder.stockRatio.setText(stockInfos.getPe() + "分");
					} else {
						holder.stockRatio.setText("0分");
					}
					holder.suggestContent.setVisibility(View.GONE);
					setSuggestColor(stockInfos, holder);
				} else {
					holder.stockRatio.setText("--");
					holder.stockRatio
							.setBackgroundResource(R.drawable.grey_rectangle_shape);
					holder.stockRatio.setTextColor(mContext.getResources().getColor(
							R.color.white));
				}
			}
			// The item is stored on the code view so the listeners read it at tap time; a recycled
			// holder reports the item it was last bound to.
			holder.stockCode.setTag(getList().get(position));
			holder.stockLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					call.deal(R.id.optional_stockdetail_layout,
							holder.stockCode.getTag());
				}
			});
			// With the flag on, binding alone sends change_item for each row drawn, so the
			// callback fires once per visible row and again on every rebind.
			if (isClicked()) {
				holder.changeItemLayout.setClickable(true);
				call.deal(R.id.change_item, holder.stockCode.getTag());
			}
			holder.changeItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					call.deal(R.id.change_item, holder.stockCode.getTag());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Paints both the hidden suggestion text and the value cell in the suggest_keep colour,
	 * overriding any white left on a recycled row.
	 */
	private void setSuggestColor(CompanyRtdata stockInfos, ViewHolder holder) {
			holder.suggestContent.setTextColor(mContext.getResources().getColor(
					R.color.suggest_keep));
			holder.stockRatio.setTextColor(mContext.getResources().getColor(
					R.color.suggest_keep));

	}

	class ViewHolder {
		public LinearLayout stockLayout;
		public TextView stockName;
		public TextView stockCode;
		public TextView stockPrice;
		public TextView stockRatio;
		public LinearLayout changeItemLayout;
		public TextView suggestContent;

		public ViewHolder(View v) {
			stockLayout = (LinearLayout) v
					.findViewById(R.id.optional_stockdetail_layout);
			stockName = (TextView) v.findViewById(R.id.optional_stockname);
			stockCode = (TextView) v.findViewById(R.id.optional_stockcode);
			stockPrice = (TextView) v.findViewById(R.id.optional_stockprice);
			stockRatio = (TextView) v.findViewById(R.id.optional_stockratio);
			changeItemLayout = (LinearLayout) v.findViewById(R.id.change_item);
			suggestContent = (TextView) v.findViewById(R.id.suggest_content);
		}
	}
}
