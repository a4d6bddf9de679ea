package com.ralronia.samradar.adapter.information;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ImageLoader;
import com.ralronia.samradar.activity.AnalystsDetailActivity;
import com.ralronia.samradar.activity.infomation.FriendListActivity;
import com.ralronia.samradar.activity.infomation.SingleOtherMinePageAcivity;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.javaBean.information.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友adapter
 */
public class FriendListAdapter extends  ArrayListAdapter<User>{
    private Context mContext;
    private LayoutInflater mInflater;
    private List<String>friendsUids = new ArrayList<>();
    public FriendListAdapter(Context context) {
        super(context);
        mContext = context;
        // Each construction replaces the shared loader in Constant. getView draws images through
        // that static field, so all lists use the loader of the adapter built last.
        Constant.configImageLoader = new ImageLoader(mContext);
        mInflater = LayoutInflater.from(mContext);
    }

    public List<String> getFriendsUids() {
        return friendsUids;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show up at the next getView.
     */
    public void setFriendsUids(List<String> friendsUids) {
        this.friendsUids = friendsUids;
    }
    /**
     * One value shared by all rows and overwritten on every getView. Clicks read a per-row copy
     * instead.
     */
    private boolean isFriend = false;

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AnalystHolder holder;
        // Rows are recycled, so every view in the holder must be set on each bind or it keeps the
        // previous user's data.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_single_friends_list, null, false);
            holder = new AnalystHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AnalystHolder)convertView.getTag();
        }

        // Only a missing resource is caught, and the row is then returned partly bound. Other
        // exceptions propagate.
        try {
            final User analystInfo = (User) getItem(position);
            mContext
                    .getResources()
                    .getString(
                            R.string.item_optional_analyst_listinfo_precision);
            // The literal text "null" counts as no signature, as it does for the name below.
            if(analystInfo.getSignature() != null && !"null".equals(analystInfo.getSignature())) {
                holder.analystCompany.setText(analystInfo.getSignature());
            }else{
                // For typ 1, each missing count shows as 0. For example, counts 3, null, 2 give
                // "好友3人，自选股0只，组合2个".
                if(analystInfo.getTyp() == 1){
                    Integer ucount = analystInfo.getuCount();
                    Integer ecount = analystInfo.geteCount();
                    Integer cCount = analystInfo.getcCount();

                    if(ucount == null || "null".equals(ucount)){
                        ucount = 0;
                    }
                    if(cCount == null || "null".equals(cCount)){
                        cCount = 0;
                    }
                    if(ecount == null || "null".equals(ecount)){
                        ecount = 0;
                    }
                    holder.analystCompany.setText("好友"+ ucount +"人，自选股"+ecount+"只，组合"+cCount+"个");
                }else  if(analystInfo.getTyp() == 2){
                    holder.analystCompany.setText(analystInfo.getOrg());
                }else{
                    holder.analystCompany.setText("");
                }
            }
            if(analystInfo.getName() != null && !"null".equals(analystInfo.getName())){
                holder.analystName.setText(analystInfo.getName());
            }else {
                holder.analystName.setText("暂无昵称");
            }
                    holder.analystIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    String tmpImageUrl = analystInfo.getPurl();
            Constant.configImageLoader.DisplayImage(
                                    tmpImageUrl, holder.analystIcon
                            );

                    // Set in both branches so a recycled row does not keep the mark of its earlier
                    // user.
                    if (analystInfo.getTyp()==2) {
                        holder.friend_sign.setVisibility(View.VISIBLE);
                    }else{
                        holder.friend_sign.setVisibility(View.GONE);
                    }
            // Friendship is matched on userid, while the typ 1 click opens the page by pkey.
            if (friendsUids.contains(analystInfo.getUserid())) {
                isFriend = true;
            }else{
                isFriend = false;
            }
            // keep this row's friend state for its own click
            final boolean itemIsFriend = isFriend;
            // Replaces any listener left on a recycled row, so a click always acts on this
            // position's user.
            holder.friendsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty id opens nothing, but the refresh flag below is still set.
                    if (analystInfo.getTyp() == 1) {
                        if (analystInfo.getPkey()!=null && !analystInfo.getPkey().equals("")) {
                            Intent intent = new Intent(mContext, SingleOtherMinePageAcivity.class);
                            intent.putExtra("uid", analystInfo.getPkey());
                            intent.putExtra("isFriend", itemIsFriend);//判断是否好友
                            intent.putExtra("key", "FriendListAdapter");
                            mContext.startActivity(intent);
                        }
                    } else  if (analystInfo.getTyp() == 2) {
                        if (analystInfo.getUserid()!=null &&!analystInfo.getUserid().equals("")) {
                            Intent intent = new Intent(mContext, AnalystsDetailActivity.class);
                            intent.putExtra("id", analystInfo.getUserid());
                            mContext.startActivity(intent);
                        }
                    }
                    // Set on every click, whether or not a page was opened.
                    FriendListActivity.isrefresh = true;
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the lookups for item_single_friends_list. An id missing from that layout leaves its
     * field null.
     */
    class AnalystHolder{
        public TextView analystName;
        public TextView analystCompany;
        public ImageView analystIcon;
        public ImageView friend_sign;
        public RelativeLayout friendsItem;
        public AnalystHolder(View v){
            analystCompany = (TextView) v.findViewById(R.id.friend_intro);
            analystIcon = (ImageView)  v.findViewById(R.id.friend_icon);
            analystName= (TextView)  v.findViewById(R.id.friend_name);
            friend_sign = (ImageView) v.findViewById(R.id.friend_sign);
            friendsItem = (RelativeLayout) v.findViewById(R.id.friends_item);
        }
    }

}
