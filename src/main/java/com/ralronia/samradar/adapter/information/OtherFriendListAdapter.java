/*
 * Binds user entries into reusable friend-list rows and turns a tap into navigation. Each row
 * shows a signature, or failing that a count summary for type 1 users and the organisation for
 * type 2, plus a name, an avatar drawn through the shared static Constant.configImageLoader and a
 * badge shown only for type 2. A type 1 tap opens the own-profile page when the entry's user id
 * equals the one from setUserid, else the other-user page, both keyed by getPkey; a type 2 tap
 * opens the analyst page keyed by getUserid.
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
import com.ralronia.samradar.activity.infomation.FriendListActivity;
import com.ralronia.samradar.activity.infomation.SingleMinePageAcivity;
import com.ralronia.samradar.activity.infomation.SingleOtherMinePageAcivity;
import com.ralronia.samradar.adapter.ArrayListAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.javaBean.information.User;

import java.util.ArrayList;
import java.util.List;

public class OtherFriendListAdapter extends ArrayListAdapter<User> {

	private String userid;
	
	/**
	 * Replaced wholesale by setFriendsUids, so the caller's list is the one kept and read.
	 */
	private List<String> friendsUids = new ArrayList<String>();
	private boolean isFriend = false;
	
	private Context mContext;
	private LayoutInflater mInflater;

	public OtherFriendListAdapter(Context context) {
		super(context);
		mContext = context;
		// Every construction replaces the shared static loader with one built on this adapter's
		// context, so other code reading Constant.configImageLoader afterwards gets this instance.
		Constant.configImageLoader = new ImageLoader(mContext);
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Must be set before taps; while it is null, equals never matches, so every type 1 row opens
	 * the other-user page.
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	public List<String> getFriendsUids() {
		return friendsUids;
	}

	public void setFriendsUids(List<String> friendsUids) {
		this.friendsUids = friendsUids;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_single_friends_list, null,
					false);
			holder = new FriendHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (FriendHolder) convertView.getTag();
		}
		try {
			final User friendInfo = (User) getItem(position);
			
			// The literal text "null" counts as no signature, the same as a null reference.
			if (friendInfo.getSignature() != null && !"null".equals(friendInfo.getSignature())) {
				holder.friendIntro.setText(friendInfo.getSignature());
			} else {
				if (friendInfo.getTyp() == 1) {
					// Missing counts are shown as 0, so uCount 3, eCount null and cCount 2 read
					// "好友3人，自选股0只，组合2个".
					Integer ucount = friendInfo.getuCount();
					Integer ecount = friendInfo.geteCount();
					Integer cCount = friendInfo.getcCount();
					if (ucount == null || "null".equals(ucount)) {
						ucount = 0;
					}
					if (cCount == null || "null".equals(cCount)) {
						cCount = 0;
					}
					if (ecount == null || "null".equals(ecount)) {
						ecount = 0;
					}
					holder.friendIntro.setText("好友" + ucount + "人，自选股" + ecount + "只，组合" + cCount + "个");
				} else if (friendInfo.getTyp() == 2){
					holder.friendIntro.setText(friendInfo.getOrg());
				}
			}
			
			if (friendInfo.getName() != null && !"null".equals(friendInfo.getName())) {				
				holder.friendName.setText(friendInfo.getName());
			} else {
				holder.friendName.setText("暂无昵称");
			}
			holder.friendIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
			Constant.configImageLoader.DisplayImage(friendInfo.getPurl(), holder.friendIcon);
			
			
			if (friendInfo.getTyp() == 2) {
				holder.friend_sign.setVisibility(View.VISIBLE);
			} else {
				holder.friend_sign.setVisibility(View.GONE);
			}
			
			if (friendsUids.contains(friendInfo.getUserid())) {
				isFriend = true;
			} else {
				isFriend = false;
			}
			
			holder.friendsItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (friendInfo.getTyp() == 1) {
						// 开启个人信息界面
						if (friendInfo.getUserid().equals(userid)) {
							// An empty or null pkey makes a type 1 tap open nothing; the refresh
							// flags below are still set.
							if(friendInfo.getPkey() != null && !friendInfo.getPkey().equals("")){
								Intent single = new Intent(mContext,SingleMinePageAcivity.class);
								single.putExtra("uid",friendInfo.getPkey());
								single.putExtra("key","MineFragment");
								mContext.startActivity(single);
							}
						} else {
							if(friendInfo.getPkey() != null && !friendInfo.getPkey().equals("")){
								Intent intent = new Intent(mContext,SingleOtherMinePageAcivity.class);
								intent.putExtra("uid",friendInfo.getPkey());
								intent.putExtra("key","OtherFriendListAdapter");
								mContext.startActivity(intent);
							}
						}
					} else if (friendInfo.getTyp() == 2) {
						if (friendInfo.getUserid() != null && !friendInfo.getUserid().equals("")) {
							Intent intent = new Intent(mContext, AnalystsDetailActivity.class);
							intent.putExtra("id", friendInfo.getUserid());
							mContext.startActivity(intent);
						}
					}
					// Both static refresh flags are raised after every tap on the row, whether or
					// not a page was started.
					FriendListActivity.isrefresh = true;
					
					SingleMinePageAcivity.isrefresh = true;
				}
			});
		} catch (Resources.NotFoundException e) {
			// Only a missing resource is caught and printed; any other exception from binding
			// reaches the caller.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the five child views of one friend row, found once at inflation time.
	 */
	class FriendHolder {
		public TextView friendIntro;
		public ImageView friendIcon;
		public TextView friendName;
		public ImageView friend_sign;
		public RelativeLayout friendsItem;
		public FriendHolder(View v) {
			friendIntro = (TextView) v.findViewById(R.id.friend_intro);
			friendIcon = (ImageView) v.findViewById(R.id.friend_icon);
			friendName = (TextView) v.findViewById(R.id.friend_name);
			friend_sign = (ImageView) v.findViewById(R.id.friend_sign);
			friendsItem = (RelativeLayout) v.findViewById(R.id.friends_item);
		}
	}
	
}
