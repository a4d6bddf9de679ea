/*
 * Binds a list of GroupList entries to reused list rows. Each row gets a background color from a
 * cycle of four, the formatted return value, the name, the creator, an icon when the entry's id is
 * in stocksIds, and up to five security names in two lines. getView looks up the row's views once
 * through a GroupListHolder kept in the view tag, then rebuilds the name lines from scratch on
 * every bind. setList and setStocksIds replace their data and call notifyDataSetChanged so the
 * list redraws. Any exception during binding is printed, and the row is returned as bound so far.
 */
package com.ralronia.samradar.adapter.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.javaBean.combination.GroupList;
import com.ralronia.samradar.javaBean.combination.Secus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class WeekGroupListViewInfosAdapter extends BaseAdapter {

	private Context mContext;
	protected List<GroupList> mList;
	/**
	 * Ids of entries whose row shows defaultIcon; when this is null or empty, the icon is hidden
	 * on every row.
	 */
	private LinkedList<String> stocksIds = new LinkedList<String>();

	/**
	 * Raw pixel values passed straight to setMargins: 12 px to the right of each name, and 6 px
	 * above the second name line.
	 */
	final int itemMargins = 3 * 4;
	final int lineMargins = 3 * 2;

	public WeekGroupListViewInfosAdapter(Context context) {
		super();
		mContext = context;
	}

	public List<GroupList> getList() {
		return mList;
	}

	public void setList(List<GroupList> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void setStocksIds(LinkedList<String> stocksIds) {
		this.stocksIds = stocksIds;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupListHolder holder = null;
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_group_week_listview_listinfo, null);

			holder = new GroupListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupListHolder) convertView.getTag();
		}
		try {
			GroupList groupList = (GroupList) getItem(position);
			int[] colorid = {
					mContext.getResources().getColor(R.color.c359d3),
					mContext.getResources().getColor(R.color.fce),
					mContext.getResources().getColor(R.color.fcae51),
					mContext.getResources().getColor(R.color.color_four) };

			// size is the number of groups of four, rounded up, so 9 rows give 3. The loop ends up
			// picking the color at index position modulo 4: position 6 matches i = 1 at 4 + 2 and
			// gets colorid[2].
			int size = getCount() / 4;
			if (getCount() % 4 != 0) {
				size += 1;
			}
			for (int i = 0; i < size; i++) {

				if (position == i * 4) {
					holder.combinationBg.setBackgroundColor(colorid[0]);
				} else if (position == i * 4 + 1) {
					holder.combinationBg.setBackgroundColor(colorid[1]);
				} else if (position == i * 4 + 2) {
					holder.combinationBg.setBackgroundColor(colorid[2]);
				} else if (position == i * 4 + 3) {
					holder.combinationBg.setBackgroundColor(colorid[3]);
				}

			}
			holder.avr.setText(Tools.formatNum(groupList.getRtv()));
			String name = groupList.getName();
			if (name != null) {
				holder.title.setText(name);
			} else {
				holder.title.setText("");
			}
			if (stocksIds == null || stocksIds.size() == 0) {
				holder.defaultIcon.setVisibility(View.INVISIBLE);
			} else {
				String idString = groupList.getId();
				// A null id can never match, so the icon stays hidden for it.
				if (idString != null) {
					if (stocksIds.contains(idString)) {
						holder.defaultIcon.setVisibility(View.VISIBLE);
					} else {
						holder.defaultIcon.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.defaultIcon.setVisibility(View.INVISIBLE);
				}
			}

			holder.created.setText("创建者：" + groupList.getUnm());
			List<Secus> secus = groupList.getSecus();

			List<String> stockName = new ArrayList<String>();
			if (null != secus && secus.size() > 0) {
				try {
					Random rand = new Random(position);
					// With five or more entries, the row takes either the first 4 or the first 5
					// names at random (nextInt(2) gives 0 or 1). The draw is seeded with the
					// position, so the same row shows the same count each time it is bound. With
					// four or fewer entries, it takes them all.
					if (secus.size() > 4) {
						int nameCount = rand.nextInt(2);
						nameCount = 4 + nameCount;
						for (int i = 0; i < nameCount; i++) {
							stockName.add(secus.get(i).getName().getSzh());
						}
					} else {
						for (int i = 0; i < secus.size(); i++) {
							stockName.add(secus.get(i).getName().getSzh());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			LayoutInflater inflater = LayoutInflater.from(mContext);
			LayoutParams tvlp = new LayoutParams((int) mContext.getResources()
					.getDimension(R.dimen.item_group_listview_text_width),
					LayoutParams.WRAP_CONTENT);
			tvlp.setMargins(0, 0, itemMargins, 0);

			LinearLayout first = new LinearLayout(mContext);
			LinearLayout.LayoutParams flLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			first.setLayoutParams(flLp);
			first.setOrientation(LinearLayout.HORIZONTAL);
			// A reused row still holds the lines from its last bind, so they are cleared before
			// the two new lines are added.
			holder.groupInfo.removeAllViews();
			holder.groupInfo.addView(first);

			LayoutParams sdLp = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			sdLp.setMargins(0, lineMargins, 0, 0);
			LinearLayout second = new LinearLayout(mContext);
			second.setLayoutParams(sdLp);
			second.setOrientation(LinearLayout.HORIZONTAL);
			holder.groupInfo.addView(second);

			// The first three names fill the first line, and any fourth and fifth go to the
			// second. With five names, i = 0 to 2 go to first and i = 3 and 4 go to second.
			for (int i = 0; i < stockName.size(); i++) {
				String stock = stockName.get(i);
				if (stockName.size() > 3) {
					if (i < 3) {
						addItemView(inflater, first, tvlp, stock);
					} else {
						addItemView(inflater, second, tvlp, stock);
					}
				} else {
					if (i < 3) {
						addItemView(inflater, first, tvlp, stock);
					} else {
						addEmptyItemView(inflater, second, tvlp, "占位符");
					}
				}

			}

			// Gives the last name on the first line plain wrap_content params, which drops its
			// fixed width and its right margin.
			resetTextViewMarginsRight(first);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * 重置第一行最后一个的TextView的外边框
	 * 
	 * @param viewGroup
	 */

	private void resetTextViewMarginsRight(ViewGroup viewGroup) {
		// getChildCount() - 1 is the last child. The cast relies on every child being a TextView,
		// as added by addItemView.
		TextView tempTextView = (TextView) viewGroup.getChildAt(viewGroup
				.getChildCount() - 1);
		tempTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	}

	/**
	 * 填充item为文字的TextView
	 * 
	 * @param parentView
	 * @param params
	 * @param text
	 */
	private void addItemView(LayoutInflater inflater, ViewGroup parentView,
			android.view.ViewGroup.LayoutParams params, String text) {
		TextView tvItem = (TextView) inflater.inflate(
				R.layout.group_list_stocks_text, null);
		// Only the part before the first "-" is shown, so "ABC-DEF" shows "ABC". A text made only
		// of dashes splits into an empty array, and then the whole text is shown.
		String[] adds = text.split("-");
		if (adds.length > 0) {
			tvItem.setText(adds[0]);
		} else {
			tvItem.setText(text);
		}
		parentView.addView(tvItem, params);
	}

	private void addEmptyItemView(LayoutInflater inflater,
			ViewGroup parentView, android.view.ViewGroup.LayoutParams params, String text) {
		TextView tvItem = (TextView) inflater.inflate(
				R.layout.group_list_stocks_text, null);
		tvItem.setText(text);
		// An invisible view still takes up its width in the layout, so the line keeps its spacing
		// while showing nothing.
		tvItem.setVisibility(View.INVISIBLE);
		parentView.addView(tvItem, params);

	}

	public int getWordCount(String s) {
		// Each character outside 0x00–0xff becomes two asterisks, so the length counts it as two:
		// "ab中" gives 4.
		s = s.replaceAll("[^\\x00-\\xff]", "**");
		return s.length();
	}

	/**
	 * Holds a row's child views so that binding avoids repeated lookups; one is built per inflated
	 * row.
	 */
	public class GroupListHolder {
		public RelativeLayout combinationBg;
		public ImageView defaultIcon;
		public TextView title;
		public LinearLayout groupInfo;
		public TextView trackNum;
		public TextView created;
		public TextView avr;

		public GroupListHolder(View view) {
			combinationBg = (RelativeLayout) view
					.findViewById(R.id.combination_layout_bg);
			defaultIcon = (ImageView) view
					.findViewById(R.id.group_stocks_default);
			title = (TextView) view.findViewById(R.id.listinfo_title);
			groupInfo = (LinearLayout) view.findViewById(R.id.listinfos_ll);
			trackNum = (TextView) view.findViewById(R.id.listinfo_track_num);
			created = (TextView) view.findViewById(R.id.listinfo_created);
			avr = (TextView) view.findViewById(R.id.combination_avr);
		}
	}
}
