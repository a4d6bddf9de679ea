/*
 * Binds a list of stock combinations to rows in a list view. Each row is tinted by its position,
 * shows the return value, name and creator, and shows an icon when the combination's id is in the
 * stocksIds list and its uid differs from the logged-in user. Up to five stock names are laid out
 * in two horizontal lines inside the groupInfo container. setList and setStocksIds both refresh
 * the list, and getView reads the two fields on every bind. Rows are recycled through
 * GroupListHolder, so every bind resets each view it touches.
 */
package com.ralronia.samradar.adapter.group;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class NewWeekCombinationListViewInfosAdapter extends
        BaseAdapter {
    protected List<GroupList> mList;
    private Context mContext;
    /**
     * Ids of the combinations that can show the icon; it starts as an empty list, so no icon shows
     * until setStocksIds supplies ids.
     */
    private LinkedList<String> stocksIds = new LinkedList<>();
    /**
     * Right margin in pixels between stock name cells, since setMargins takes raw pixels.
     */
    final int itemMargins = 12;
    /**
     * Top margin in pixels that separates the lower line of names from the upper one.
     */
    final int lineMargins = 6;

    public NewWeekCombinationListViewInfosAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public List<GroupList> getList() {
        return mList;
    }

    public void setList(List<GroupList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * 刷新自选股的id
     */
    public void setStocksIds(LinkedList<String> stocksIds) {
        this.stocksIds = stocksIds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than an exception.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is the position itself, so it does not follow a data item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated once and its holder stored as the tag; a recycled row reuses that
        // holder and skips the view lookups.
        GroupListHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_newgroup_week_listview_listinfo, null);
            viewHolder = new GroupListHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupListHolder) convertView.getTag();
        }

        // Any exception while binding is printed and the view is still returned, so a recycled row
        // can keep values from its earlier item.
        try {

            GroupList groupList = (GroupList) getItem(position);
            // The four tints cycle in this order down the list.
            int[] colors = {mContext.getResources().getColor(R.color.c359d3),
                    mContext.getResources().getColor(R.color.fce),
                    mContext.getResources().getColor(R.color.fcae51),
                    mContext.getResources().getColor(R.color.color_four),};
            // sectionNum is the count divided by four and rounded up, and the loop finds the block
            // holding the position. This gives color index position % 4; for example, position 6
            // matches i = 1 and offset 2, so it gets colors[2].
            int sectionNum = getCount() / 4;
            if (getCount() % 4 != 0) {
                sectionNum++;
            }
            for (int i = 0; i < sectionNum; i++) {
                if (position == i * 4) {
                    viewHolder.combinationBg.setBackgroundColor(colors[0]);
                } else if (position == i * 4 + 1) {
                    viewHolder.combinationBg.setBackgroundColor(colors[1]);
                } else if (position == i * 4 + 2) {
                    viewHolder.combinationBg.setBackgroundColor(colors[2]);
                } else if (position == i * 4 + 3) {
                    viewHolder.combinationBg.setBackgroundColor(colors[3]);
                }
            }
            // The return value is formatted by Tools.formatNum.
            viewHolder.avr.setText(Tools.formatNum(groupList.getRtv().doubleValue()));

            String itemTitle = groupList.getName();
            // The title is cleared when the name is null, so a recycled row does not keep the old
            // title.
            if (itemTitle != null) {
                viewHolder.title.setText(itemTitle);
            } else {
                viewHolder.title.setText("");
            }
            //判断是否是自选股组合UI
            if (stocksIds != null && stocksIds.size() != 0) {
                // The icon is hidden first and shown only when every check below passes.
                viewHolder.defaultIcon.setVisibility(View.INVISIBLE);
                String id = groupList.getId(); //组合id
                if (id != null) {
                    if (stocksIds.contains(id)) {  //判断组合id和自选股一致
                        if (groupList.getUid() != null) {
                            // The icon is shown only when the combination is among stocksIds and
                            // was created by someone other than the logged-in user. A null id or
                            // null uid hides the icon.
                            if (groupList.getUid().equals(Tools.getLoginInfoString(mContext))) {
                                viewHolder.defaultIcon.setVisibility(View.INVISIBLE);
                            } else {
                                viewHolder.defaultIcon.setVisibility(View.VISIBLE);
                            }

                        }

                    } else {
                        viewHolder.defaultIcon.setVisibility(View.INVISIBLE);
                    }
                }

            } else {
                viewHolder.defaultIcon.setVisibility(View.INVISIBLE);
            }

            // The creator line is hidden when the creator name is null.
            if (groupList.getUnm() != null) {  //组合创建者
                viewHolder.newcreated.setVisibility(View.VISIBLE);
                if (Tools.isChinese(groupList.getUnm())) { //中文名
                    // TextView filters also act on setText, so the cap covers the whole string
                    // including the four-character prefix. A name that Tools.isChinese accepts can
                    // therefore show at most four of its own characters.
                    viewHolder.newcreated.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(
                                    8)
                    });
                    // A name that Tools.isNum accepts is shown with an extra label before it, in
                    // both branches.
                    if (Tools.isNum(groupList.getUnm())) {
                        viewHolder.newcreated.setText("创建者：用户" + groupList.getUnm());
                    } else {
                        viewHolder.newcreated.setText("创建者：" + groupList.getUnm());
                    }
                } else {  //英文名
                    // Other names are capped at 16 characters in total, which leaves twelve for
                    // the name after the prefix.
                    viewHolder.newcreated.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(
                                    16)
                    });

                    if (Tools.isNum(groupList.getUnm())) {
                        viewHolder.newcreated.setText("创建者：用户" + groupList.getUnm());
                    } else {
                        viewHolder.newcreated.setText("创建者：" + groupList.getUnm());
                    }
                }
            } else {
                viewHolder.newcreated.setVisibility(View.INVISIBLE);
            }

            // 股票名称动态添加
            List<Secus> stocks = groupList.getSecus();
            List<String> stocksName = new ArrayList<>();
            if (stocks != null && stocks.size() > 0) {
                // This inner catch lets a stock with a missing name stop only the name collection.
                // Names gathered before the failure are still shown and the row keeps binding.
                try {
                    Random rand = new Random(position);
                    if (stocks.size() > 4) {
                        // nextInt(2) yields 0 or 1, so a list of more than four stocks shows four
                        // or five names. The draw is seeded with the position, so a row shows the
                        // same names each time it is drawn. A size of at least five keeps
                        // index 4 in range.
                        int extraCount = rand.nextInt(2);
                        for (int i = 0; i < (4 + extraCount); i++) {
                            stocksName.add(stocks.get(i).getName().getSzh());
                        }
                    } else {
                        for (int i = 0; i < stocks.size(); i++) {
                            stocksName.add(stocks.get(i).getName().getSzh());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }



            // 数据添加
            LayoutInflater inflater = LayoutInflater.from(mContext);
            LinearLayout.LayoutParams itemTextViewParams = new LinearLayout.LayoutParams(
                    (int) mContext.getResources().getDimension(R.dimen.item_group_listview_text_width),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            itemTextViewParams.setMargins(0, 0, itemMargins, 0);
            // 上行
            LinearLayout upLineLinearLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams upLineLinearLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            upLineLinearLayout.setLayoutParams(upLineLinearLayoutParams);
            upLineLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // A recycled row still holds the previous item's lines of names, so the container is
            // cleared before the two new lines are added.
            viewHolder.groupInfo.removeAllViews();
            viewHolder.groupInfo.addView(upLineLinearLayout);
            // 下行
            LinearLayout.LayoutParams downLineLinearLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the lower line gets a top margin, which spaces it below the upper line.
            downLineLinearLayoutParams.setMargins(0, lineMargins, 0, 0);
            LinearLayout downLineLinearLayout = new LinearLayout(mContext);
            downLineLinearLayout.setLayoutParams(downLineLinearLayoutParams);
            downLineLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            viewHolder.groupInfo.addView(downLineLinearLayout);

            // When there are more than three names, the first three go on the upper line and the
            // rest go on the lower line. For example, five names give three above and two below,
            // while three or fewer all stay on the upper line.
            for (int i = 0; i < stocksName.size(); i++) {
                String stock = stocksName.get(i);
                if (stocksName.size() > 3) {  //3个为界限
                    if (i < 3) {   //上行显示3个名称
                        addItemView(inflater, upLineLinearLayout,
                                itemTextViewParams, stock);
                    } else {  //下行显示名称
                        addItemView(inflater, downLineLinearLayout,
                                itemTextViewParams, stock);
                    }
                } else {  //如果组合里股票不超过3个
                    if (i < 3) {
                        addItemView(inflater, upLineLinearLayout,
                                itemTextViewParams, stock);
                    } else {
                        addEmptyItemView(inflater, downLineLinearLayout,
                                itemTextViewParams, "占位符");
                    }
                }
            }

            // Only the upper line is passed here, so its last cell loses the right margin while
            // cells on the lower line keep theirs.
            resetTextViewMarginsRight(upLineLinearLayout);
            return convertView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 添加股票名称（股票名称显示，没有代码，用分割处理）
     */
    private void addItemView(LayoutInflater inflater,
                             ViewGroup descriptionLinearLayout,
                             ViewGroup.LayoutParams desLayoutParams, String description) {
        // Each cell is inflated from the same text layout and gets the shared fixed-width
        // parameters, so names line up in columns.
        TextView descTextView = (TextView) inflater.inflate(
                R.layout.group_list_stocks_text, null);
        // Only the text before the first hyphen is shown; for example, "ABC-123" is shown as
        // "ABC". The full text is used when the split yields no pieces.
        String[] des = description.split("-");
        if (des.length > 0) {
            descTextView.setText(des[0]);
        } else {
            descTextView.setText(description);
        }
        descriptionLinearLayout.addView(descTextView, desLayoutParams);
    }

    /**
     * 添加股票名称---隐藏显示
     */
    private void addEmptyItemView(LayoutInflater inflater,
                                  ViewGroup descriptionLinearLayout,
                                  ViewGroup.LayoutParams desLayoutParams, String description) {
        // The cell takes its width in the line but stays invisible, so the cells around it keep
        // their column positions.
        TextView descTextView = (TextView) inflater.inflate(
                R.layout.group_list_stocks_text, null);
        descTextView.setText(description);
        descTextView.setVisibility(View.INVISIBLE);
        descriptionLinearLayout.addView(descTextView, desLayoutParams);
    }


    /**
     * 重置最右边textView的Margins为0
     */
    private void resetTextViewMarginsRight(ViewGroup descriptionLinearLayout) {
        // The last child's parameters are replaced with wrap-content in both directions. This
        // drops both the fixed width and the right margin, so the line ends flush.
        TextView tempTextView = (TextView) descriptionLinearLayout
                .getChildAt(descriptionLinearLayout.getChildCount() - 1);
        ViewGroup.LayoutParams tempParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tempTextView.setLayoutParams(tempParams);
    }

    public int getWordCount(String s) {
        // Each character above 0xFF is replaced by two asterisks before counting, so such a
        // character counts as two. For example, "A中" gives 3.
        s = s.replaceAll("[^\\x00-\\xff]", "**");
        return s.length();
    }

    /**
     * Holds the child views of one inflated row. They are looked up once in the constructor and
     * reused on every bind of that row.
     */
    public class GroupListHolder {
        public RelativeLayout combinationBg;
        public TextView title; //组合名称
        public ImageView defaultIcon; //默认图标
        public TextView trackNum; //跟踪人数
        public TextView newcreated; //创建者
        public LinearLayout groupInfo; //股票名称
        public TextView avr; //涨幅

        public GroupListHolder(View v) {
            combinationBg = (RelativeLayout) v.findViewById(R.id.combination_layout_bg);
            defaultIcon = (ImageView) v
                    .findViewById(R.id.group_stocks_default);
            title = (TextView) v
                    .findViewById(R.id.listinfo_title);
            groupInfo = (LinearLayout) v.findViewById(R.id.listinfos_ll);
            trackNum = (TextView) v.findViewById(R.id.listinfo_track_num);
            newcreated = (TextView) v.findViewById(R.id.listinfo_new_created);
            avr = (TextView) v.findViewById(R.id.combination_avr);
        }

    }
}
