/*
 * Binds each collected-stock entry to a reused list row. The row shows the price change ratio and
 * current price coloured by sign, the name, the title, a month-day found time, the `pre` value and
 * an accumulated rate coloured by sign. Row subviews are cached in a `SuggestListHolder` stored in
 * the view tag. Clicks on the delete icon hand the row's entry to the `BackCall` set through
 * `setBackcall`. Clicks on the detail area open a detail screen chosen by the entry's type, and
 * clicks on the name open the stock detail screen. `setShowDeleteTag` changes delete-icon
 * visibility only for rows bound after the call.
 */
package com.ralronia.samradar.adapter.information;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.hotnewsdetail.AnnounceHotDetail;
import com.ralronia.samradar.activity.hotnewsdetail.NewsHotDetail;
import com.ralronia.samradar.activity.hotnewsdetail.ReportHotDetail;
import com.ralronia.samradar.activity.infomation.CollectHotNewsFragment;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.javaBean.information.CollectSuggestStocks;
import com.ralronia.samradar.widgets.BackCall;

import java.math.BigDecimal;
import java.util.List;

/**
 * Every row is bound in `getView` from the elements of `CollectSuggestStocks.Message.Collect` held
 * by `ArrayListAdapter`.
 */
public class CollectBuyStocksListViewAdapter extends ArrayListAdapter<CollectSuggestStocks.Message.Collect> {
    protected List<CollectSuggestStocks.Message.Collect> mList;
    /**
     * Rebuilt on each name click; it holds the stock last passed to the stock detail screen.
     */
    private StockBean stockBean;
    /**
     * Read per row inside `getView`, so a change shows only once rows are bound again.
     */
    private boolean isShowDeleteTag;
    private Context mContext;

    /**
     * Receives delete clicks as id `R.id.delete_collect` plus the row's entry. It must be set
     * before any delete icon is tapped, because the listener calls it directly.
     */
    private BackCall backcall;

    public BackCall getBackcall() {
        return backcall;
    }

    public void setBackcall(BackCall backcall) {
        this.backcall = backcall;
    }

    /**
     * The context is kept for inflating rows, reading colour resources and starting activities.
     */
    public CollectBuyStocksListViewAdapter(Context context) {
        super(context);
        mContext = context;
    }


    public boolean isShowDeleteTag() {
        return isShowDeleteTag;
    }

    public void setShowDeleteTag(boolean isShowDeleteTag) {
        this.isShowDeleteTag = isShowDeleteTag;
    }

    /**
     * A row inflated here gets a new holder in its tag, and a recycled row reuses the holder from
     * its tag. Each field is rewritten on every call. The exception is the time view: if time
     * formatting fails, it keeps the text from the row's previous entry.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestListHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collect_buy_stocks_suggest, null);
            holder = new SuggestListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SuggestListHolder) convertView.getTag();
        }
        // Any exception while binding is printed, and the row is returned with whatever was bound
        // before the failure.
        try {
            final CollectSuggestStocks.Message.Collect info = (CollectSuggestStocks.Message.Collect) getItem(position);
            // When ratio is null, this block is skipped and avr, up and stockprice are cleared
            // instead.
            if (info.ratio != null) {
                // `info.price` goes through `BigDecimal` to a `Double` so that `Tools.formatNum`
                // formats it the same way as the ratio.
                BigDecimal bigprice = new BigDecimal(info.price);
                Double price = bigprice.doubleValue();
                // The sign of the ratio picks the arrow, the colour and the prefix. Ratio 1.5
                // gives "+", then `Tools.formatNum(1.5)`, then "%". A negative ratio relies on its
                // own minus sign.
                if (info.ratio > 0) {
                    holder.up.setVisibility(View.VISIBLE);
                    holder.avr.setTextColor(mContext.getResources().getColor(R.color.ff6262));
                    String ratio = "+" + Tools.formatNum(info.ratio) + "%";
                    holder.avr.setText(ratio);
                    holder.up.setImageResource(R.drawable.icon_redarrow);
                    holder.stockprice.setText(Tools.formatNum(price));
                    holder.stockprice.setTextColor(mContext.getResources().getColor(R.color.ff6262));
                } else if (info.ratio < 0) {
                    holder.up.setVisibility(View.VISIBLE);
                    holder.avr.setTextColor(mContext.getResources().getColor(R.color.dbf60));
                    holder.avr.setText(Tools.formatNum(info.ratio) + "%");
                    holder.up.setImageResource(R.drawable.icon_greenarrow);
                    holder.stockprice.setText(Tools.formatNum(price));
                    holder.stockprice.setTextColor(mContext.getResources().getColor(R.color.dbf60));
                } else {
                    // At a ratio of exactly zero the arrow is hidden and the neutral `aa` colour
                    // is used for both texts.
                    holder.up.setVisibility(View.GONE);
                    holder.avr.setTextColor(mContext.getResources().getColor(R.color.aa));
                    holder.avr.setText(Tools.formatNum(info.ratio) + "%");
                    holder.stockprice.setText(Tools.formatNum(price));
                    holder.stockprice.setTextColor(mContext.getResources().getColor(R.color.aa));
                }
            } else {
                holder.up.setVisibility(View.GONE);
                holder.avr.setText(" ");
                holder.stockprice.setText(" ");
            }

            // Blank-space text is written whenever the name object or its `szh` is null, so a
            // recycled row never keeps an older name.
            if (info.name != null) {
                if (info.name.szh != null) {
                    holder.name.setText(info.name.szh);
                } else {
                    holder.name.setText(" ");
                }
            } else {
                holder.name.setText(" ");
            }

            if (info.titl != null) {
                holder.titl.setText(info.titl);

            } else {
                holder.titl.setText(" ");
            }


           try{
            // Expects at least three dash-separated parts and shows the second and third after the
            // label. Fewer parts throw an index exception, which this inner catch logs so the rest
            // of the row still binds.
            String[] split = TimeUtils.formatYearMonthDayTime(info.pdt).split("-");
            holder.time.setText("发现时间: " +split[1] + "-" + split[2]);
           }catch (Exception e){
            e.printStackTrace();
           }

            // `pre` is formatted with no null check. `acrate` gets a "+" prefix when positive, and
            // "--" in the neutral colour when null.
            holder.price.setText(Tools.formatNum(info.pre));
            if (info.acrate != null) {
                if (info.acrate > 0) {
                    holder.ratio.setText("+" + Tools.formatNum(info.acrate) + "%");
                    holder.ratio.setTextColor(mContext.getResources().getColor(R.color.f24957));
                } else if (info.acrate < 0) {
                    holder.ratio.setText(Tools.formatNum(info.acrate) + "%");
                    holder.ratio.setTextColor(mContext.getResources().getColor(R.color.eb7));
                } else {
                    holder.ratio.setText(Tools.formatNum(info.acrate) + "%");
                    holder.ratio.setTextColor(mContext.getResources().getColor(R.color.aa));

                }
            } else {
                holder.ratio.setText("--");
                holder.ratio.setTextColor(mContext.getResources().getColor(R.color.aa));

            }


            // The row's entry is stored on the name view. The delete listener reads it back at
            // click time, so the click reports the entry this row was bound to most recently.
            holder.name.setTag(getList().get(position));
            if (isShowDeleteTag) {
                holder.deleteTag.setVisibility(View.VISIBLE);

            } else {
                holder.deleteTag.setVisibility(View.GONE);

            }

            // Each bind replaces the previous listener. The entry comes from the name view's tag
            // rather than a captured variable.
            holder.deleteTag.setOnClickListener(new View.OnClickListener() {


                public void onClick(View v) {
                    backcall.deal(R.id.delete_collect, holder.name.getTag());

                }
            });


            // This listener captures `info` from this bind, so a recycled row opens the entry it
            // currently shows.
            holder.layout_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types 1, 2 and 3 open the announcement, report and news detail screens. Any
                    // other non-null type opens nothing but still raises the refresh flag. A null
                    // name sends no stock name.
                    if (info.type!= null) {
                        if (info.type == 1) {
                            Intent intent = new Intent(mContext, AnnounceHotDetail.class);
                            intent.putExtra("id", info.id);
                            intent.putExtra("code", info.code);
                            intent.putExtra("stockname", info.name != null ? info.name.szh : null);
                            mContext.startActivity(intent);
                        } else if (info.type == 2) {
                            Intent intent = new Intent(mContext, ReportHotDetail.class);
                            intent.putExtra("id", info.id);
                            intent.putExtra("code", info.code);
                            intent.putExtra("stockname", info.name != null ? info.name.szh : null);
                            mContext.startActivity(intent);
                        } else if (info.type == 3) {
                            Intent intent = new Intent(mContext, NewsHotDetail.class);
                            intent.putExtra("id", info.id);
                            intent.putExtra("code", info.code);
                            intent.putExtra("stockname", info.name != null ? info.name.szh : null);
                            mContext.startActivity(intent);
                        }
                        // Raised for any non-null type, including types that open no screen. It is
                        // a static field, so it is shared by every `CollectHotNewsFragment`
                        // instance.
                        CollectHotNewsFragment.isrefresh=true;
                    }

                }
            });


            // Opens the stock detail screen with a `StockBean` built from the code and `szh` name,
            // which may be null. The extras are sort "1" and flag true.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stockBean = new StockBean(info.code, info.name != null ? info.name.szh : null, "", "");
                    Intent intent = new Intent(mContext, IndustyDetailActivity.class);
                    intent.putExtra("industry_sort", "1");
                    intent.putExtra("flag", true);
                    intent.putExtra("industry", stockBean);
                    mContext.startActivity(intent);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Lookups run once per inflated row. Recycled rows reach these fields through the view tag.
     */
    public class SuggestListHolder {
        public TextView avr, name, titl, time, price, ratio, stockprice;
        public ImageView up;
        public ImageView deleteTag;
        public LinearLayout layout_detail;

        public SuggestListHolder(View v) {
            // `avr` shows the change ratio, `stockprice` the current price, `price` the `pre`
            // value and `ratio` the `acrate` value.
            avr = (TextView) v.findViewById(R.id.item_suggest_stockratio);
            name = (TextView) v.findViewById(R.id.item_suggest_stockname);
            titl = (TextView) v.findViewById(R.id.item_suggest_stockaccounce);
            time = (TextView) v.findViewById(R.id.item_suggest_stocktime);
            up = (ImageView) v.findViewById(R.id.item_suggest_down_or_up);
            layout_detail = (LinearLayout) v.findViewById(R.id.layout_detail);
            price = (TextView) v.findViewById(R.id.collect_price);
            ratio = (TextView) v.findViewById(R.id.collect_ratio);
            deleteTag = (ImageView) v.findViewById(R.id.delete_collect);
            stockprice = (TextView) v.findViewById(R.id.item_suggest_stockprice);
        }
    }


}
