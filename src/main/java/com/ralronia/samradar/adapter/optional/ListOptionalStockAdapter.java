/*
 * Binds a list of CompanyRtdata quotes to reusable list rows that show a code, a name, a price and
 * a change cell. getView inflates a row or reuses a recycled one through a ViewHolder kept in the
 * view's tag, then fills it from the item at that position. What the change cell shows depends on
 * the shared static Constant.CHANGE_ORDER_CLICK: 0 shows the ratio and 1 shows the formatted
 * getTun value. Taps on the row and on its change area go to the BackCall given to setCall, with
 * the bound item as argument. Any exception while binding is caught and printed, and the row is
 * returned partly filled.
 */
package com.ralronia.samradar.adapter.optional;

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

public class ListOptionalStockAdapter extends ArrayListAdapter<CompanyRtdata> {

	private Context mContext;
	private BackCall call;
	private LayoutInflater mInflater;
	/**
	 * When true, every getView call makes the change area clickable and also fires call.deal with
	 * change_item for the row being bound.
	 */
	private boolean isClicked;

	public ListOptionalStockAdapter(Context context) {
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
		// A null convertView means there is no row to recycle, so one ViewHolder is created per
		// inflated view and stored in its tag; later binds skip findViewById.
		if (convertView == null) {
			// 填充布局
			convertView = mInflater.inflate(
					R.layout.item_optional_stocks_listinfo, null, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}
		try {

			CompanyRtdata stockInfos = (CompanyRtdata) getItem(position);
			// Only the part before the first "_" is shown, so "600000_SH" shows "600000"; a code
			// without "_" is shown whole.
			String[] stringcode=stockInfos.getCode().split("_");
			holder.stockCode.setText(stringcode[0]);
			holder.stockName.setText(stockInfos.getName().getSzh());
			holder.stockPrice.setText(stockInfos.getPrice());
			holder.stockPrice.setGravity(Gravity.RIGHT | Gravity.CENTER);
			// Mode 0 sets the raw ratio and mode 1 the formatted getTun value; when the ratio is
			// non-null, the block below sets the text again.
			if (Constant.CHANGE_ORDER_CLICK == 0) {
				holder.suggestContent.setVisibility(View.GONE);
				holder.stockRatio.setText(stockInfos.getRatio());
				
			} else if (Constant.CHANGE_ORDER_CLICK == 1) {
				holder.suggestContent.setVisibility(View.GONE);
				holder.stockRatio.setText(Tools.formatNum(stockInfos.getTun())+"");
			}
			// A non-null ratio is coloured by its sign unless the price counts as zero. In mode 0,
			// "1.5" becomes "+1.5%" on red and "-0.8" becomes "-0.8%" on green. A null ratio shows
			// "--" for both price and change.
			if (stockInfos.getRatio() != null) {
				// A non-numeric price is shown as "--" too, so the rest of the row is still bound.
				if (Tools.isZeroPrice(stockInfos.getPrice())) {
					holder.stockPrice.setText("--");
					holder.stockPrice.setGravity(Gravity.CENTER);
					holder.stockRatio.setText("--");
					holder.stockRatio.setBackgroundResource(R.drawable.grey_rectangle_shape);
					holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.white));
				}else {
					if (Constant.CHANGE_ORDER_CLICK == 0) {
						holder.stockRatio.setText(stockInfos.getRatio() + "%");
						holder.suggestContent.setVisibility(View.GONE);
						// The check is on the text, so a "-" anywhere in the ratio counts as a
						// fall.
						if (stockInfos.getRatio().contains("-")) {
							holder.stockRatio
							.setBackgroundResource(R.drawable.green_rectangle_shape);
							holder.stockRatio.setTextColor(mContext.getResources().getColor(
									R.color.white));
						} else {
							holder.stockRatio.setText("+"+stockInfos.getRatio() + "%");
							holder.stockRatio.setBackgroundResource(R.drawable.red_rectangle_shape);
							holder.stockRatio.setTextColor(mContext.getResources().getColor(
									R.color.white));
						}
					} else if (Constant.CHANGE_ORDER_CLICK == 1) {
						holder.stockRatio.setText(Tools.formatNum(stockInfos.getTun())+"" + "%");
						holder.suggestContent.setVisibility(View.GONE);
						// In mode 1 the colour still follows the sign of the ratio, while the text
						// is the formatted getTun value with "%".
						if (stockInfos.getRatio().contains("-")) {
							holder.stockRatio
							.setBackgroundResource(R.drawable.green_rectangle_shape);
							holder.stockRatio.setTextColor(mContext.getResources().getColor(
									R.color.white));
						} else {
							holder.stockRatio.setText(Tools.formatNum(stockInfos.getTun())+"" + "%");
							holder.stockRatio.setBackgroundResource(R.drawable.red_rectangle_shape);
							holder.stockRatio.setTextColor(mContext.getResources().getColor(
									R.color.white));
						}
					}
				}
				
			}else{
				// The transparent background and the aa colour are replaced a few steps later by
				// the grey shape and white text, so the final look matches the zero-price case.
				holder.stockRatio.setBackgroundResource(R.color.transparent);
				holder.stockRatio.setTextColor(mContext.getResources().getColor(
						R.color.aa));
				holder.stockPrice.setText("--");
				holder.stockPrice.setGravity(Gravity.CENTER);
				holder.stockRatio.setText("--");
				holder.stockRatio.setBackgroundResource(R.drawable.grey_rectangle_shape);
				holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.white));
			}
			
			// The item is kept on the code view so the click listeners read the item the row is
			// bound to now; both listeners are replaced on each bind.
			holder.stockCode.setTag(getList().get(position));

			holder.stockLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shows pressed feedback on the inner layout before passing the item on with
					// the detail layout's id.
					holder.stocks_item_layout.setPressed(true);
					call.deal(R.id.optional_stockdetail_layout,
							holder.stockCode.getTag());

				}
			});
			// This runs during binding, not on a tap, so deal fires once for each row bound while
			// the flag is set.
			if (isClicked() == true) {
				holder.changeItemLayout.setClickable(true);
				call.deal(R.id.change_item, holder.stockCode.getTag());
			}
			holder.changeItemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					call.deal(R.id.change_item, holder.stockCode.getTag());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Paints both the suggestion text and the change cell with the suggest_keep colour.
	 */
	private void setSuggestColor(CompanyRtdata stockInfos, ViewHolder holder) {

		holder.suggestContent.setTextColor(mContext.getResources().getColor(R.color.suggest_keep));
		holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.suggest_keep));
	}

	/**
	 * Holds the row's views, looked up once when the row is inflated.
	 */
	class ViewHolder {
		public TextView stockName;
		public TextView stockCode;
		public TextView stockPrice;
		public TextView stockRatio;
		public LinearLayout stockLayout;
		public LinearLayout stocks_item_layout;
		public LinearLayout changeItemLayout;
		public TextView suggestContent;

		public ViewHolder(View v) {
			stockLayout = (LinearLayout) v
					.findViewById(R.id.optional_stockdetail_layout);
			stockName = (TextView) v.findViewById(R.id.optional_stockname);
			stockCode = (TextView) v.findViewById(R.id.optional_stockcode);
			stockPrice = (TextView) v.findViewById(R.id.optional_stockprice);
			stockRatio = (TextView) v.findViewById(R.id.optional_stockratio);
			changeItemLayout = (LinearLayout) v
					.findViewById(R.id.change_item);
			suggestContent = (TextView) v
					.findViewById(R.id.suggest_content);
			stocks_item_layout = (LinearLayout) v
					.findViewById(R.id.stocks_item_layout);
		}
	}

}
