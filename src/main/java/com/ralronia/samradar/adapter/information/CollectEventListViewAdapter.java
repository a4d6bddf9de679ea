/*
 * Binds each collected event entry to a reused list row. The row shows the title, a count, a bar
 * whose width is proportional to |prob| and styled by its sign, and a caption. An optional stock
 * section shows name, price, ratio and announcement text. Clicking the detail area opens
 * `PNEventDetailActivity` with the event type and raises a static refresh flag. Clicking the
 * delete icon forwards the row's element to the `BackCall`. The announcement opens
 * `AnnounceFileActivity`. The stock area opens the stock detail screen and records the stock as
 * recent through `Constant.setRecentlyData`.
 */
package com.ralronia.samradar.adapter.information;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.AnnounceFileActivity;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.hotnewsdetail.PNEventDetailActivity;
import com.ralronia.samradar.activity.infomation.CollectEventFragment;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.javaBean.CollectPNEvent;
import com.ralronia.samradar.javaBean.EventStock;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.RecentlyStocksBean;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.widgets.BackCall;

/**
 * Rows come from the `CollectPNEvent.Message` elements held by `ArrayListAdapter` and are bound in
 * `getView`.
 */
public class CollectEventListViewAdapter extends ArrayListAdapter<CollectPNEvent.Message> {
    /**
     * When true, rows bound afterwards show the delete icon and hide the percent label; when
     * false, the reverse.
     */
    private boolean isShowEventDeleteTag;
    private Context mContext;

    /**
     * Receives delete clicks as id `R.id.delete_eventcollect` plus the row's element. It must be
     * set before a delete icon is tapped, because the listener calls it directly.
     */
    private BackCall backcall;

    public BackCall getBackcall() {
        return backcall;
    }

    public void setBackcall(BackCall backcall) {
        this.backcall = backcall;
    }

    /**
     * The context is used for inflating, for resources, for dp-to-px conversion and for starting
     * activities.
     */
    public CollectEventListViewAdapter(Context context) {
        super(context);
        mContext = context;
    }


    public boolean isShowEventDeleteTag() {
        return isShowEventDeleteTag;
    }

    public void setShowEventDeleteTag(boolean isShowEventDeleteTag) {
        this.isShowEventDeleteTag = isShowEventDeleteTag;
    }

    /**
     * The holder is filled inline the first time a row is inflated and reused through the tag
     * afterwards. Any exception during binding is logged, and the row is returned with its stock
     * section hidden and that section's text and listeners cleared.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventListHolder holder;
        if (convertView == null) {
            // Every subview is looked up once here and cached in the holder, so recycled rows skip
            // `findViewById`.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collect_event_suggest, null);
            holder = new EventListHolder();
            holder.layout_detail = (RelativeLayout) convertView.findViewById(R.id.layout_detail);
            holder.deleteTag = (ImageView) convertView.findViewById(R.id.delete_eventcollect);
            holder.pb_event_holdingsbar = (RelativeLayout) convertView.findViewById(R.id.pb_event_holdingsbar);
            holder.event_text_background = (TextView) convertView.findViewById(R.id.event_text_background);
            holder.tv_event_titl = (TextView) convertView.findViewById(R.id.tv_collectevent_titl);
            holder.tv_event_num = (TextView) convertView.findViewById(R.id.tv_event_num);
            holder.tv_up_ratio = (TextView) convertView.findViewById(R.id.tv_up_ratio);
            holder.tv_up = (TextView) convertView.findViewById(R.id.tv_up);
            holder.tv_event_stockname = (TextView) convertView.findViewById(R.id.tv_event_stockname);
            holder.tv_event_stockprice = (TextView) convertView.findViewById(R.id.tv_event_stockprice);
            holder.tv_event_stockratio = (TextView) convertView.findViewById(R.id.tv_event_stockratio);
            holder.tv_event_announce = (TextView) convertView.findViewById(R.id.tv_event_announce);
            holder.rl_stock = (RelativeLayout) convertView.findViewById(R.id.rl_stock);
            holder.rl_event_stock = (RelativeLayout) convertView.findViewById(R.id.rl_event_stock);
            holder.ll_collect_event = (LinearLayout) convertView.findViewById(R.id.ll_collect_event);
            convertView.setTag(holder);
        } else {
            holder = (EventListHolder) convertView.getTag();
        }
        try {
           // A null element leaves the row exactly as it was, including the previous element's
           // texts and listeners.
           final CollectPNEvent.Message info = (CollectPNEvent.Message) getItem(position);

            if (info != null) {

                if (info.tname != null) {
                    holder.tv_event_titl.setText(info.tname);
                } else {
                    holder.tv_event_titl.setText("");
                }

                if (info.num != null) {
                    // The count is shown with a fixed suffix, and a null count clears the text so
                    // recycled rows don't keep stale values.
                    holder.tv_event_num.setText(info.num + "家");
                } else {
                    holder.tv_event_num.setText("");
                }


                // The bar scales 138dp by |prob|. With prob 0.375 and 2px per dp, the label is 37%
                // (truncated) and the width is 37.5 / 100 * 276 = 103.5, which becomes 103px. When
                // prob is null, the label, bar and caption are cleared.
                if (info.prob != null) {
                    // The cast truncates toward zero, so 0.999 becomes 99 and never rounds up to
                    // 100.
                    double mul1 = Tools.mul(Math.abs(info.prob), 100);
                    int percent = (int) mul1;
                    holder.tv_up_ratio.setText(percent + "%");
                    ViewGroup.LayoutParams eventParams = holder.event_text_background.getLayoutParams();
                    int event_width = Tools.dip2px(mContext, 138);
                    // Dividing the scaled value by 100 returns to the plain fraction of
                    // `event_width`, which is already in pixels.
                    eventParams.width = (int) (Tools.mul(Math.abs(info.prob), 100) / 100 * event_width);
                    holder.event_text_background.setLayoutParams(eventParams);

                    // The full-width drawable is used only when the truncated percent is exactly
                    // 100. For example, prob 1.0 or -1.0 uses it, while 0.999 gives 99 and uses
                    // the normal shape.
                    double mul = Tools.mul(Math.abs(info.prob), 100);
                    // A prob of exactly zero is not positive, so it takes the negative drawable,
                    // the negative colour and the negative caption.
                    if (info.prob > 0) {
                        holder.tv_up_ratio.setTextColor(mContext.getResources().getColor(R.color.fce));
                        if ((int) mul == 100) {
                            holder.event_text_background.setBackground(mContext.getResources().getDrawable(R.drawable.event_full_fce_rectangle_shape));

                        } else {
                            holder.event_text_background.setBackground(mContext.getResources().getDrawable(R.drawable.event_fce_rectangle_shape));

                        }
                        holder.tv_up.setText("建议增持" + info.days + "天      上涨概率");

                    } else {
                        if ((int) mul == 100) {
                            holder.event_text_background.setBackground(mContext.getResources().getDrawable(R.drawable.event_full_green_rectangle_shape));

                        } else {
                            holder.event_text_background.setBackground(mContext.getResources().getDrawable(R.drawable.event_green_rectangle_shape));

                        }
                        holder.tv_up_ratio.setTextColor(mContext.getResources().getColor(R.color.dbf60));
                        holder.tv_up.setText("不建议持有      下跌概率");
                    }
                } else {
                    holder.tv_up_ratio.setText("");
                    ViewGroup.LayoutParams eventParams = holder.event_text_background.getLayoutParams();
                    eventParams.width = 0;
                    holder.event_text_background.setLayoutParams(eventParams);
                    holder.tv_up.setText("");
                }


                // Captures `info` from this bind and passes only its type to the detail screen.
                holder.layout_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, PNEventDetailActivity.class);
                        intent.putExtra("type", info.type);
                        mContext.startActivity(intent);
                        // This static field is shared by every `CollectEventFragment` instance and
                        // is set after the detail screen is started.
                        CollectEventFragment.iseventRefresh = true;
                    }
                });

                // The row's element is stored on the title view. The delete listener reads it at
                // click time, which gives the element most recently bound to this row.
                holder.tv_event_titl.setTag(getList().get(position));
                if (isShowEventDeleteTag) {
                    holder.deleteTag.setVisibility(View.VISIBLE);
                    // The percent label and the delete icon are toggled in opposite directions, so
                    // only one of them is visible.
                    holder.tv_up_ratio.setVisibility(View.GONE);

                } else {
                    holder.deleteTag.setVisibility(View.GONE);
                    holder.tv_up_ratio.setVisibility(View.VISIBLE);

                }

                holder.deleteTag.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View v) {
                        backcall.deal(R.id.delete_eventcollect, holder.tv_event_titl.getTag());
                    }
                });

                // Captured as final so the announcement and stock listeners below use this bind's
                // stock.
                final EventStock.Message.Stock stock = info.stock;
                if (stock != null) {
                    holder.rl_event_stock.setVisibility(View.VISIBLE);
                    // `stock.name` is dereferenced directly. A null name throws here, and the
                    // catch hides the stock section.
                    holder.tv_event_stockname.setText(stock.name.szh);
                    if (stock.ratio > 0) {
                        holder.tv_event_stockprice.setTextColor(mContext.getResources().getColor(R.color.f24957));
                        holder.tv_event_stockratio.setTextColor(mContext.getResources().getColor(R.color.f24957));
                        holder.tv_event_stockratio.setText("+" + Tools.formatNum(stock.ratio) + "%");
                    } else if (stock.ratio < 0) {
                        holder.tv_event_stockprice.setTextColor(mContext.getResources().getColor(R.color.dbf60));
                        holder.tv_event_stockratio.setTextColor(mContext.getResources().getColor(R.color.dbf60));
                        holder.tv_event_stockratio.setText(Tools.formatNum(stock.ratio) + "%");
                    } else {
                        holder.tv_event_stockprice.setTextColor(mContext.getResources().getColor(R.color.aa));
                        holder.tv_event_stockratio.setTextColor(mContext.getResources().getColor(R.color.aa));
                        // A zero ratio is shown without the "%" suffix, unlike the signed cases.
                        holder.tv_event_stockratio.setText(Tools.formatNum(stock.ratio));
                    }
                    holder.tv_event_stockprice.setText(Tools.formatNum(stock.price));
                    if (stock.title != null) {
                        String str = stock.title;
                        String ret = "";
                        // Only the text after the first full-width colon is shown, so "A：B" shows
                        // "B". A title ending in that colon shows an empty string.
                        if (str.contains("：")) {
                             ret = str.substring(str.indexOf("：") + 1, str.length());//冒号后面的内容
                            holder.tv_event_announce.setText(ret);
                        } else {
                            holder.tv_event_announce.setText(stock.title);
                        }

                    } else {
                        holder.tv_event_announce.setText("");
                    }
                } else {
                    holder.rl_event_stock.setVisibility(View.GONE);

                }
                // Builds a `HotNews` carrying the event date, the stock title and `aurl`, and
                // passes the stock's `szh` name as the screen title.
                holder.tv_event_announce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HotNews hotNews = new HotNews("", "", info.date, stock.title, "", "", "", stock.aurl);
                        Intent accounce = new Intent(mContext, AnnounceFileActivity.class);
                        accounce.putExtra("hotnews", hotNews);
                        accounce.putExtra("title", stock.name.szh);
                        mContext.startActivity(accounce);
                    }
                });
                // The detail screen is started first. Then the stock is saved as a recent entry
                // stamped with `TimeUtils.getCurrentTimes`, with the code read back from the
                // `StockBean` through `getSecu`.
                holder.rl_stock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        StockBean stockBean = new StockBean(stock.code, stock.name.szh, "", "");
                        Intent intent = new Intent(mContext, IndustyDetailActivity.class);
                        intent.putExtra("industry_sort", "1");
                        intent.putExtra("flag", true);
                        intent.putExtra("industry", stockBean);
                        mContext.startActivity(intent);

                        RecentlyStocksBean recentlyStocksBean = new RecentlyStocksBean();
                        recentlyStocksBean.setCode(stockBean.getSecu());
                        // `en` and `szh` are both copied into a new `Name`, so the recent entry
                        // does not share the event's `Name` object.
                        Name name = new Name();
                        name.setEn(stock.name.en);
                        name.setSzh(stock.name.szh);
                        recentlyStocksBean.setName(name);
                        recentlyStocksBean.setTime(TimeUtils.getCurrentTimes());
                        Constant.setRecentlyData(mContext, recentlyStocksBean);

                    }
                });
            }
        } catch (Exception e) {
            // Clears the stock section and its listeners so a failed bind shows none of the
            // previous element's stock data.
            e.printStackTrace();
            holder.rl_event_stock.setVisibility(View.GONE);
            holder.tv_event_announce.setText("");
            holder.tv_event_announce.setOnClickListener(null);
            holder.rl_stock.setOnClickListener(null);
        }
        return convertView;
    }


    /**
     * All fields are filled inline when a row is inflated in `getView`, and recycled rows reach
     * them through the view tag.
     */
    public class EventListHolder {
        public TextView tv_event_num;
        public TextView tv_event_titl, tv_event_stockname, tv_event_stockprice, tv_event_stockratio, tv_event_announce, tv_up_ratio, tv_up;
        public RelativeLayout rl_stock;
        public RelativeLayout rl_event_stock;
        public LinearLayout ll_collect_event;
        public ImageView deleteTag;
        public RelativeLayout pb_event_holdingsbar;

        /**
         * Its width is set in pixels to the probability share of 138dp, or to 0 when prob is null.
         */
        public TextView event_text_background;


        public RelativeLayout layout_detail;

    }


}
