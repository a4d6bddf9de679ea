/*
 * Fills rows of a collected-stock list from CompanyRtdata: code before the first underscore, name,
 * price, and a value cell that reads the shared static Constant.SINGLE_CHANGE_ORDER_CLICK at bind
 * time. The cell shows the signed ratio for 0, the formatted getTun value for 1 and the getPe
 * score with "分" for 2. Row taps and change_item taps are forwarded as deal(viewId, item) to the
 * BackCall from setCall, which has to be set first. A change to the mode constant shows only once
 * rows are rebound.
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

public class SingleListCollectStockAdapter extends ArrayListAdapter<CompanyRtdata> {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Turning this on makes each bind report change_item for its row without a tap and mark that
	 * area clickable.
	 */
	private boolean isClicked;
	private BackCall call;

	public SingleListCollectStockAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void setCall(BackCall call){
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
		// Recycled rows keep their ViewHolder in the tag, so only fresh rows are inflated and
		// searched.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_optional_stocks_listinfo,
					null, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any binding failure is printed, and the partly bound row is still returned.
		try {
			CompanyRtdata stockInfos = (CompanyRtdata)getItem(position);
			// 这里需要特别的处理，需要把股票的市场以及代码分离开来
			String[] stringcode = stockInfos.getCode().split("_");
			// A code like "XYZ_M" shows as "XYZ"; with no underscore the whole code appears.
			holder.stockCode.setText(stringcode[0]);
			holder.stockName.setText(stockInfos.getName().getSzh());
			holder.stockPrice.setText(stockInfos.getPrice());
			holder.stockPrice.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			// Provisional value per mode; the ratio and price checks that follow decide the final
			// text and, for modes 0 to 2, reset the badge and colour that a reused row would
			// otherwise keep.
			if (Constant.SINGLE_CHANGE_ORDER_CLICK == 0) {
				holder.suggestContent.setVisibility(View.GONE);
				holder.stockRatio.setText(stockInfos.getRatio());
			} else if (Constant.SINGLE_CHANGE_ORDER_CLICK == 1) {
				holder.suggestContent.setVisibility(View.GONE);
				holder.stockRatio.setText(Tools.formatNum(stockInfos.getTun())+"");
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
				// A null, non-numeric or zero price is shown as a centred "--".
				if (Tools.isZeroPrice(stockInfos.getPrice())) {
					holder.stockPrice.setText("--");
					holder.stockPrice.setGravity(Gravity.CENTER);
					// Score mode keeps showing the score on a zero price, with the badge cleared
					// to transparent.
					if (Constant.SINGLE_CHANGE_ORDER_CLICK == 2) {
						holder.stockRatio.setBackgroundResource(R.color.transparent);
						if (stockInfos.getPe() != null) {
							holder.stockRatio.setText(stockInfos.getPe() + "分");
						} else {
							holder.stockRatio.setText("0分");
						}
						holder.suggestContent.setVisibility(View.GONE);
						setSuggestColor(stockInfos, holder);
					}else {
						holder.stockRatio.setText("--");
						holder.stockRatio.setBackgroundResource(R.drawable.grey_rectangle_shape);
						holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.white));
					}
				} else {
					// Ratio mode colours by sign: one containing "-" stays as is on green,
					// otherwise a "+" is prefixed on red, so "0.5" becomes "+0.5%".
					if (Constant.SINGLE_CHANGE_ORDER_CLICK == 0) {
						holder.stockRatio.setText(stockInfos.getRatio()+"%");
						holder.suggestContent.setVisibility(View.GONE);
						if (stockInfos.getRatio().contains("-")) {
							holder.stockRatio.setBackgroundResource(R.drawable.green_rectangle_shape);
							holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.white));
						}else {
							holder.stockRatio.setText("+" + stockInfos.getRatio()+"%");
							holder.stockRatio.setBackgroundResource(R.drawable.red_rectangle_shape);
							holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					} else if(Constant.SINGLE_CHANGE_ORDER_CLICK == 1){
						// Here the text is the formatted getTun value plus "%", while green or red
						// still depends on whether the ratio, not that value, contains "-".
						holder.stockRatio.setText(Tools.formatNum(stockInfos.getTun())+"%");
						holder.suggestContent.setVisibility(View.GONE);
						if (stockInfos.getRatio().contains("-")) {
							holder.stockRatio.setBackgroundResource(R.drawable.green_rectangle_shape);
							holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.white));
						}else {
							holder.stockRatio.setText(Tools.formatNum(stockInfos.getTun())+"%");
							holder.stockRatio.setBackgroundResource(R.drawable.red_rectangle_shape);
							holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.white));
						}
					}else if (Constant.SINGLE_CHANGE_ORDER_CLICK == 2) {
						holder.stockRatio.setBackgroundResource(R.color.transparent);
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
				// No ratio means no quote: the price turns into a centred "--"; modes other than 2
				// also show a grey "--" badge, while mode 2 still shows the score.
				holder.stockRatio.setBackgroundResource(R.color.transparent);
				holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.aa));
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
				}else{
					holder.stockRatio.setText("--");
					holder.stockRatio.setBackgroundResource(R.drawable.grey_rectangle_shape);
					holder.stockRatio.setTextColor(mContext.getResources().getColor(R.color.white));
				}
			}

			// Listeners read the item back from this tag when tapped, so after recycling they
			// report the item currently bound to the holder.
			holder.stockCode.setTag(getList().get(position));

			
			holder.stockLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					call.deal(R.id.optional_stockdetail_layout, holder.stockCode.getTag());
				}				
			});
			
			// Binding with the flag on calls the callback for each drawn row, and again each time
			// a row is rebound.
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
	 * Sets the suggest_keep colour on the hidden suggestion text and on the value cell, replacing
	 * any white from a recycled badge.
	 */
	private void setSuggestColor(CompanyRtdata stockInfos, ViewHolder holder) {
		holder.suggestContent.setTextColor(mContext.getResources().getColor(
				R.color.suggest_keep));
		holder.stockRatio.setTextColor(mContext.getResources().getColor(
				R.color.suggest_keep));
	}

	/**
	 * Child views of one inflated row, looked up once; an id missing from the layout leaves its
	 * field null.
	 */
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
