/*
 * Builds each row of a strategy list: a favourite mark shown when the strategy's id is in the list
 * given to setStrategyId, the title and formatted time, an average value over a background colour
 * chosen by position, and the strategy's text entries laid out as tags that wrap onto new
 * horizontal rows. getView measures each entry with a Paint set to the tag layout's text size. It
 * adds the entry to the current row while it fits in the width left from the screen width, and
 * otherwise closes that row with resetTextViewMarginsRight and starts another. Row views are
 * recycled through a StrategyListHolder kept in the view tag.
 */
package com.ralronia.samradar.adapter.group;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.javaBean.StrategyListInfo;

import java.util.LinkedList;
import java.util.List;

public class StrategyListViewInfosAdapter extends ArrayListAdapter<StrategyListInfo>{

	private Context mContext;
	/**
	 * Pixels passed to setMargins as each tag's right margin, and also subtracted from the row's
	 * remaining width after each tag.
	 */
	final int itemMargins = 12;// Item之间的间距
	/**
	 * Top margin in pixels of every row opened by wrapping; the first row gets no margin.
	 */
	final int lineMargins = 14;// 换行的间距
	public static int LAYOUTLOADCOUNT = 0;
	
	/**
	 * Replaced by reference through setStrategyId; a null or empty list hides the mark on every
	 * row.
	 */
	private LinkedList<String> strategyId = new LinkedList<String>();//策略的id，包含在内的策略显示收藏标志

	public StrategyListViewInfosAdapter(Context context) {
		super(context);
		mContext = context;
	}
	/**
	 * Swaps in the new id list without copying it and calls notifyDataSetChanged so visible rows
	 * redraw with updated favourite marks.
	 */
	public void setStrategyId(LinkedList<String> strategyId){
		this.strategyId=strategyId;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StrategyListHolder holder = null;
		// A new row is inflated only when there is no view to recycle; the holder stored as the
		// tag avoids repeated findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_strategy_listview_listinfo, null);
			holder = new StrategyListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (StrategyListHolder) convertView.getTag();
		}
		try {
			StrategyListInfo info=(StrategyListInfo) getItem(position);
			// The mark is visible only when the id list is non-null, non-empty and contains this
			// item's id. Every other case sets INVISIBLE, which keeps its space and resets
			// recycled rows.
			if(strategyId==null||strategyId.size()==0){
				holder.defaultIcon.setVisibility(View.INVISIBLE);
			}else if(strategyId.contains(info.getStrategyId())){
				holder.defaultIcon.setVisibility(View.VISIBLE);
			}else{
				holder.defaultIcon.setVisibility(View.INVISIBLE);
			}
			holder.title.setText(info.getStrategyTitle());
			holder.time.setText(TimeUtils.replace(info.getStrategyTime()));
			final int[] color = new int[] { mContext.getResources().getColor(R.color.c359d3), 
											mContext.getResources().getColor(R.color.fce),
											mContext.getResources().getColor(R.color.fcae51), 
											mContext.getResources().getColor(R.color.color_four), };
			// num is getCount()/4 rounded up, e.g. 10 items give 2 + 1 = 3, so the loop covers
			// positions 0 to 11 and every valid position.
			int num=getCount()/4;
			if(getCount()%4!=0){
				 num = num +1;
			}
			// An average equal to the literal text "null" gets the grey background, no symbol and
			// "--"; any other value goes to Tools.format.
			if(!"null".equals(info.getAvr())){
				// 按位置循环使用四种背景色
				for (int i=0;i<num;i++) {
					// The loop ends up picking color[position % 4]: position 6 matches only i=1
					// (4+2) and gets color[2].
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
			// Usable tag width is the screen width from Tools.getWidth minus the item width
			// dimension and leftcount, which adds the marginleft dimension twice; widths above 670
			// lose a further 30.
			int width = Tools.getWidth(mContext);
			int leftcount =(int)mContext.getResources().getDimension(R.dimen.item_group_listview_listinfo_marginleft)+(int)mContext.getResources().getDimension(R.dimen.item_group_listview_listinfo_marginleft);
			int measurewidth =width-(int)mContext.getResources().getDimension(R.dimen.item_strategy_listview_listinfo_width)-leftcount;
			Log.i("geek", "屏幕的大小measurewidth="+measurewidth);
			if(measurewidth>670){
				measurewidth=measurewidth-30;
			}
			List<String> investmentInfo = info.getStrategyListInfo();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			Paint paint = new Paint();
			// Throwaway tag view, inflated only to read the padding and text size that real tags
			// will have, so measured widths match what is drawn.
			final TextView textView = (TextView) inflater.inflate(R.layout.strategy_list_stocks_text, null);
			int itemPadding = textView.getCompoundPaddingLeft() + textView.getCompoundPaddingRight();
			// One LayoutParams instance with a right margin is shared by every tag added through
			// addItemView.
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, itemMargins, 0);// 左上右下
			float textSize = textView.getTextSize();
			paint.setTextSize(textSize);
			LinearLayout ll = new LinearLayout(mContext);
			ll.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			ll.setOrientation(LinearLayout.HORIZONTAL);
			// Clears the rows of a recycled view before adding a fresh first row, so tags from a
			// previously shown item do not remain.
			holder.groupInfo.removeAllViews();
			holder.groupInfo.addView(ll);
			LinearLayout.LayoutParams linearParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linearParams.setMargins(0, lineMargins, 0, 0);
			int remainWidth = measurewidth;
			if(investmentInfo!=null&&investmentInfo.size()>0){
				for(int i=0;i<investmentInfo.size();i++){
					String text = investmentInfo.get(i);
					float textWidth = paint.measureText(text) + itemPadding;
					// A tag goes on the current row if it is narrower than the width left or the
					// row is still empty, so a tag wider than the whole area still lands on a row
					// by itself.
					if (remainWidth > textWidth || ll.getChildCount() == 0) {
						addItemView(inflater, ll, lp, text);
					}else{
						// Before a new row starts, the full row's last tag loses its right margin.
						resetTextViewMarginsRight(ll);
						ll = new LinearLayout(mContext);
						ll.setLayoutParams(linearParams);
						ll.setOrientation(LinearLayout.HORIZONTAL);
						addItemView(inflater, ll, lp, text);
						holder.groupInfo.addView(ll);
						remainWidth = measurewidth;
					}
					// Subtracts the tag width rounded to the nearest pixel plus itemMargins,
					// clamped at 0. With 300 px and 100 px tags the width left goes 188, then 76;
					// the third tag opens a new row, which is left with 188.
					remainWidth = (int) (remainWidth - textWidth + 0.5f) - itemMargins;
					if (remainWidth < 0) {
						remainWidth = 0;
					}
				}
				// The final row's last tag loses its margin too; this runs only for a non-empty
				// list, when ll is sure to have a child.
				resetTextViewMarginsRight(ll);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Tools.toastShow(mContext, mContext.getResources().getString(R.string.datafail));
		}
		return convertView;
	}
	/**
	 * Gives the group's last child new WRAP_CONTENT params without margins, detaching it from the
	 * shared lp; the group must hold at least one TextView child.
	 */
	private void resetTextViewMarginsRight(ViewGroup viewGroup) {
		TextView tempTextView = (TextView) viewGroup.getChildAt(viewGroup
				.getChildCount() - 1);
		LayoutParams tempLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tempTextView.setLayoutParams(tempLP);
	}

	/**
	 * Inflates a fresh tag TextView with the given text and appends it to the row using lp.
	 */
	private void addItemView(LayoutInflater inflater, ViewGroup viewGroup,
			android.view.ViewGroup.LayoutParams lp, String text) {
		TextView textView = (TextView) inflater.inflate(R.layout.strategy_list_stocks_text, null);
		textView.setText(text);
		viewGroup.addView(textView, lp);
	}
	
	private void setTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);
	}
    
	/**
	 * Returns a length in which every character outside 0x00 to 0xff counts as two, by replacing
	 * each with two asterisks, e.g. "ab" plus one CJK character gives 4.
	 */
	public int getWordCount(String s)
	  {
	    s = s.replaceAll("[^\\x00-\\xff]", "**");
	    return s.length();
	  }
	/**
	 * Caches the row's child views, found by id in the inflated item layout; getView stores one
	 * per row as the view tag.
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
			defaultIcon = (ImageView) view.findViewById(R.id.strategy_stocks_default);
			title = (TextView) view.findViewById(R.id.strategy_listinfo_title);
			groupInfo = (LinearLayout) view.findViewById(R.id.strategy_listinfos_ll);
			trackNum = (TextView) view.findViewById(R.id.strategy_listinfo_track_num);
			time = (TextView) view.findViewById(R.id.strategy_listinfo_time);
			avr= (TextView) view.findViewById(R.id.strategy_avr);
			strategyLayoutBg=(RelativeLayout) view.findViewById(R.id.strategy_layout_bg);
			symbol=(TextView) view.findViewById(R.id.symbol);
		}
	}
}
