/*
 * Binds User items from the inherited list into item_single_friends_list rows, filling intro,
 * name, avatar and a badge by each user's typ, and gives each row a click that opens a profile
 * page. getView reuses rows through a FriendHolder kept in the view tag, reads the user with
 * getItem(position), then marks the row as a friend when friendsUids, set through setFriendsUids,
 * contains its userid. Typ 1 clicks open SingleOtherMinePageAcivity by pkey; typ 2 clicks open
 * AnalystsDetailActivity by userid. Every click then sets SingleMinePageAcivity.isrefresh and
 * points its updateTag at friendTag.
 */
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
import com.ralronia.samradar.activity.infomation.SingleMinePageAcivity;
import com.ralronia.samradar.activity.infomation.SingleOtherMinePageAcivity;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.javaBean.information.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友adapter
 */
public class FriendSingleListAdapter extends  ArrayListAdapter<User>{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Userids counted as friends; until setFriendsUids runs it stays empty, so every row is bound
     * as a non-friend.
     */
    private List<String>friendsUids = new ArrayList<>();
    public FriendSingleListAdapter(Context context) {
        super(context);
        mContext = context;
        // Each construction puts a new loader into the static field, so every row draws avatars
        // through whichever loader was assigned last.
        Constant.configImageLoader = new ImageLoader(mContext);
        mInflater = LayoutInflater.from(mContext);
    }

    public List<String> getFriendsUids() {
        return friendsUids;
    }

    /**
     * Stores the caller's list reference, so later changes to that list affect the next getView.
     */
    public void setFriendsUids(List<String> friendsUids) {
        this.friendsUids = friendsUids;
    }
    /**
     * Holds only the result for the row bound last; clicks read the per-row copy instead.
     */
    private boolean isFriend = false;
    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FriendHolder holder;
        // A new row is inflated and its holder stored as the tag; a reused row gets that holder
        // back, so each widget below is set again for the current user.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_single_friends_list, null, false);
            holder = new FriendHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FriendHolder)convertView.getTag();
        }

        try {
            final User friendInfo = (User) getItem(position);
            // The text "null" counts as no signature, the same as a null reference.
            if(friendInfo.getSignature() != null && !"null".equals(friendInfo.getSignature())) {
                holder.friendIntro.setText(friendInfo.getSignature());
            }else{
                // With no signature, typ 1 shows counts and typ 2 the org; other typs set no intro
                // here.
                if(friendInfo.getTyp() == 1){
                    Integer ucount = friendInfo.getuCount();
                    Integer ecount = friendInfo.geteCount();
                    Integer cCount = friendInfo.getcCount();

                    if(ucount == null || "null".equals(ucount)){
                        ucount = 0;
                    }
                    if(cCount == null || "null".equals(cCount)){
                        cCount = 0;
                    }
                    if(ecount == null || "null".equals(ecount)){
                        ecount = 0;
                    }
                    // For example uCount 4, a null eCount and cCount 1 give "好友4人，自选股0只，组合1个".
                    holder.friendIntro.setText("好友"+ ucount +"人，自选股"+ecount+"只，组合"+cCount+"个");
                }else  if(friendInfo.getTyp() == 2){
                    holder.friendIntro.setText(friendInfo.getOrg());
                }
            }
            // The null check runs first, so equals is never called on a null name; both cases fall
            // back to a fixed placeholder.
            if(friendInfo.getName() != null && !friendInfo.getName().equals("null")){
                holder.friendName.setText(friendInfo.getName());
            }else {
                holder.friendName.setText("暂无昵称");
            }
                    holder.friendIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Constant.configImageLoader.DisplayImage(
                                    friendInfo.getPurl(), holder.friendIcon
                            );

                    // Only typ 2 shows the badge; hiding it otherwise also clears it on reused
                    // rows.
                    if (friendInfo.getTyp()==2) {
                        holder.friend_sign.setVisibility(View.VISIBLE);
                    }else{
                        holder.friend_sign.setVisibility(View.GONE);
                    }
            // The check uses userid while typ 1 clicks pass pkey, so the flag depends on
            // friendsUids holding userids.
            if (friendsUids.contains(friendInfo.getUserid())) {
                isFriend = true;
            }else{
                isFriend = false;
            }
            // keep this row's friend state for its own click
            final boolean itemIsFriend = isFriend;
            holder.friendsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (friendInfo.getTyp() == 1) {
                        // A null or empty pkey starts no activity; the flags below are still set.
                        if (friendInfo.getPkey()!=null && !friendInfo.getPkey().equals("")) {
                            Intent intent = new Intent(mContext, SingleOtherMinePageAcivity.class);
                            intent.putExtra("uid", friendInfo.getPkey());
                            intent.putExtra("isFriend", itemIsFriend);//判断是否好友
                            intent.putExtra("key", "FriendSingleListAdapter");
                            mContext.startActivity(intent);
                        }
                    } else  if (friendInfo.getTyp() == 2) {
                        // Likewise a typ 2 row with a null or empty userid starts nothing.
                        if (friendInfo.getUserid()!=null &&!friendInfo.getUserid().equals("")) {
                            Intent intent = new Intent(mContext, AnalystsDetailActivity.class);
                            intent.putExtra("id", friendInfo.getUserid());
                            mContext.startActivity(intent);
                        }
                    }
                    // Both static fields are set on every click, whether or not an activity
                    // started, and updateTag is set to friendTag for SingleMinePageAcivity to
                    // read.
                    SingleMinePageAcivity.isrefresh = true;
                    SingleMinePageAcivity.updateTag = SingleMinePageAcivity.friendTag;
                }
            });
        } catch (Resources.NotFoundException e) {
            // Only Resources.NotFoundException is caught; the row is returned even if binding
            // stopped partway.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Finds the row's five views once per inflated row, so reused rows skip findViewById.
     */
    class FriendHolder{
        public TextView friendName;
        public TextView friendIntro;
        public ImageView friendIcon;
        public ImageView friend_sign;
        public RelativeLayout friendsItem;
        public FriendHolder(View v){
            friendIntro = (TextView) v.findViewById(R.id.friend_intro);
            friendIcon = (ImageView)  v.findViewById(R.id.friend_icon);
            friendName= (TextView)  v.findViewById(R.id.friend_name);
            friend_sign = (ImageView) v.findViewById(R.id.friend_sign);
            friendsItem = (RelativeLayout) v.findViewById(R.id.friends_item);
        }
    }

}
