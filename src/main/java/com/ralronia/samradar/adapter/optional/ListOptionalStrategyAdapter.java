/*
 * Builds each row of a collected-strategy list: the strategy name, an average value over a
 * background colour picked by position, and the strategy's factor strings laid out as tags that
 * wrap across horizontal rows. getView sizes each factor with a Paint using the tag layout's text
 * size and appends it to the current row while it fits in a width derived from the screen width.
 * Otherwise it closes that row through resetTextViewMarginsRight and opens a new one. Rows are
 * recycled, with their child views cached in a StrategyListHolder stored in the view tag.
 */
package com.ralronia.samradar.adapter.optional;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.javaBean.StrategyCollectObtain;

import java.util.LinkedList;
import java.util.List;

public class ListOptionalStrategyAdapter extends ArrayListAdapter<StrategyCollectObtain>{

	private Context mContext;
	/**
	 * Used both as each tag's right margin in pixels and as extra width used up per tag when
	 * tracking the space left on a row.
	 */
	final int itemMargins = 12;// Item之间的间距
	/**
	 * Applied as the top margin of every row opened by wrapping, never to the first row.
	 */
	final int lineMargins = 14;// 换行的间距
	public static int LAYOUTLOADCOUNT = 0;
	
	private LinkedList<String> strategyId = new LinkedList<String>();//策略的id

	public ListOptionalStrategyAdapter(Context context) {
		super(context);
		mContext = context;
	}
	/**
	 * Replaces the id list by reference and calls notifyDataSetChanged so the list rebinds its
	 * visible rows.
	 */
	public void setStrategyId(LinkedList<String> strategyId){
		this.strategyId=strategyId;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StrategyListHolder holder = null;
		// A row is inflated from item_optional_strategy_listinfo only when there is no view to
		// recycle.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_optional_strategy_listinfo, null);
			holder = new StrategyListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (StrategyListHolder) convertView.getTag();
		}
		try {
			StrategyCollectObtain info=(StrategyCollectObtain) getItem(position);
			holder.title.setText(info.getName());
			final int[] color = new int[] { mContext.getResources().getColor(R.color.c359d3), 
											mContext.getResources().getColor(R.color.fce),
											mContext.getResources().getColor(R.color.fcae51), 
											mContext.getResources().getColor(R.color.color_four), };
			// Rounds getCount()/4 up, e.g. 7 items give num 2, enough groups of four to cover
			// every valid position.
			int num=getCount()/4;
			if(getCount()%4!=0){
				 num = num +1;
			}
			// Only the literal string "null" selects the grey branch; other values, including an
			// actual null, go to the colour cycle and Tools.format.
			if(!"null".equals(info.getAvr())){
				// 按位置循环使用四种背景色
				for (int i=0;i<num;i++) {
					// Effectively color[position % 4], e.g. position 5 matches i=1 as 4+1 and gets
					// color[1].
					if(position==((i*4)+0)){
						holder.strategyLayoutBg.setBackgroundColor(color[0]);
					}else if(position==((i*4)+1)){
						holder.strategyLayoutBg.setBackgroundColor(color[1]);
					}else if(position==((i*4)+2)){
						holder.strategyLayoutBg.setBackgroundColor(color[2]);
					}else if(position==((i*4)+3)){
						holder.strategyLayoutBg.setBackgroundColor(color[3]);
					}
				}
				holder.symbol.setVisibility(View.VISIBLE);
				holder.avr.setText(Tools.format(info.getAvr()));
			}else{
				holder.strategyLayoutBg.setBackgroundColor(mContext.getResources().getColor(R.color.b4b4b4));
				holder.symbol.setVisibility(View.GONE);
				holder.avr.setText("--");
			}
			// Available width is the screen width minus the item width dimension and the
			// marginleft dimension counted twice; above 670 it shrinks by 30 more, so 700 becomes
			// 670.
			int width = Tools.getWidth(mContext);
			int leftcount =(int)mContext.getResources().getDimension(R.dimen.item_group_listview_listinfo_marginleft)+(int)mContext.getResources().getDimension(R.dimen.item_group_listview_listinfo_marginleft);
			int measurewidth =width-(int)mContext.getResources().getDimension(R.dimen.item_strategy_listview_listinfo_width)-leftcount;
			if(measurewidth>670){
				measurewidth=measurewidth-30;
			}
			List<String> investmentInfo = info.getFactors();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			Paint paint = new Paint();
			// Inflated only as a measuring template, so padding and text size match the tags that
			// addItemView creates.
			final TextView textView = (TextView) inflater.inflate(R.layout.strategy_list_stocks_text, null);
			int itemPadding = textView.getCompoundPaddingLeft() + textView.getCompoundPaddingRight();
			// Shared by every tag added in this call; resetTextViewMarginsRight swaps it out on
			// each row's last tag.
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, itemMargins, 0);// 左上右下
			float textSize = textView.getTextSize();
			paint.setTextSize(textSize);
			LinearLayout ll = new LinearLayout(mContext);
			ll.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			ll.setOrientation(LinearLayout.HORIZONTAL);
			// Removes rows left from a recycled view before the first new row is attached.
			holder.groupInfo.removeAllViews();
			holder.groupInfo.addView(ll);
			LinearLayout.LayoutParams linearParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linearParams.setMargins(0, lineMargins, 0, 0);
			int remainWidth = measurewidth;
			if(investmentInfo!=null&&investmentInfo.size()>0){
				for(int i=0;i<investmentInfo.size();i++){
					String text = investmentInfo.get(i);
					float textWidth = paint.measureText(text) + itemPadding;
					// An empty row always accepts the tag, so an over-wide factor gets its own
					// row; otherwise the tag needs strictly more room than its measured width.
					if (remainWidth > textWidth || ll.getChildCount() == 0) {
						addItemView(inflater, ll, lp, text);
					}else{
						resetTextViewMarginsRight(ll);
						ll = new LinearLayout(mContext);
						ll.setLayoutParams(linearParams);
						ll.setOrientation(LinearLayout.HORIZONTAL);
						addItemView(inflater, ll, lp, text);
						holder.groupInfo.addView(ll);
						remainWidth = measurewidth;
					}
					// Width left drops by the tag width rounded to the nearest pixel plus
					// itemMargins, never below 0; a wrapped row starts from the full width minus
					// its first tag.
					remainWidth = (int) (remainWidth - textWidth + 0.5f) - itemMargins;
					if (remainWidth < 0) {
						remainWidth = 0;
					}
				}
				resetTextViewMarginsRight(ll);
				// The default icon is only ever set VISIBLE, and only after a non-empty factor
				// list has been laid out; no branch in getView hides it.
				holder.defaultIcon.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Tools.toastShow(mContext, mContext.getResources().getString(R.string.datafail));
		}
		return convertView;
	}
	/**
	 * Gives the row's last child fresh WRAP_CONTENT params with no margins so the row ends without
	 * a trailing gap; the row must hold at least one TextView.
	 */
	private void resetTextViewMarginsRight(ViewGroup viewGroup) {
		TextView tempTextView = (TextView) viewGroup.getChildAt(viewGroup
				.getChildCount() - 1);
		LayoutParams tempLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tempTextView.setLayoutParams(tempLP);
	}

	private void addItemView(LayoutInflater inflater, ViewGroup viewGroup,
			android.view.ViewGroup.LayoutParams lp, String text) {
		TextView textView = (TextView) inflater.inflate(R.layout.strategy_list_stocks_text, null);
		textView.setText(text);
		viewGroup.addView(textView, lp);
	}

	/**
	 * Counts each character outside 0x00 to 0xff as two, by replacing it with two asterisks before
	 * taking the length.
	 */
	public int getWordCount(String s)
	  {
	    s = s.replaceAll("[^\\x00-\\xff]", "**");
	    return s.length();
	  }
	/**
	 * Caches the row's child views, resolved through the optional_ ids of the item layout when the
	 * row is inflated.
	 */
	public class StrategyListHolder {
		public ImageView defaultIcon;
		public TextView title;
		public LinearLayout groupInfo;
		public TextView trackNum;
		public TextView time;
		public TextView avr;
		public RelativeLayout strategyLayoutBg;
		public TextView symbol;
		public StrategyListHolder(View view) {
			defaultIcon = (ImageView) view.findViewById(R.id.optional_strategy_stocks_default);
			title = (TextView) view.findViewById(R.id.optional_strategy_listinfo_title);
			groupInfo = (LinearLayout) view.findViewById(R.id.optional_strategy_listinfos_ll);
			trackNum = (TextView) view.findViewById(R.id.optional_strategy_listinfo_track_num);
			time = (TextView) view.findViewById(R.id.optional_strategy_listinfo_time);
			avr= (TextView) view.findViewById(R.id.optional_strategy_avr);
			strategyLayoutBg=(RelativeLayout) view.findViewById(R.id.optional_strategy_layout_bg);
			symbol=(TextView) view.findViewById(R.id.optional_symbol);
		}
	}
}
