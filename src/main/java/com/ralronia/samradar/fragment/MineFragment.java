/*
 * Builds the account page: it decides from shared preferences whether a user is logged in, then
 * fills the profile header (name, signature, masked phone, sex icon, avatar). Profile data comes
 * from an in-memory SystemCache first, then from the SQLite table minecache, and finally from a
 * server request whose result is written back to both stores. The avatar comes from a JPEG on
 * external storage, or from an ImageLoader, and a background thread downloads it again when the
 * data is fresh. The static isrefresh flag is set when a click opens login or account screens, so
 * onResume reloads the header once on return. onResume and onHiddenChanged also refresh the
 * message red dot and the settings update dot.
 */
package com.ralronia.samradar.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.ImageLoader;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.LoginActivity;
import com.ralronia.samradar.activity.SettingsActivity;
import com.ralronia.samradar.activity.infomation.CollectBuyStocksActivity;
import com.ralronia.samradar.activity.infomation.FriendListActivity;
import com.ralronia.samradar.activity.infomation.MessageActivity;
import com.ralronia.samradar.activity.infomation.SingleMinePageAcivity;
import com.ralronia.samradar.activity.stockdeal.StockDealActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.MessageListParser;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.MessageDetailItem;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.information.UserInfo;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;

public class MineFragment extends Fragment implements View.OnClickListener {
	private MySearchTitle titleLayout;
	private RelativeLayout info_layout;
	private ImageView iv_head;
	private TextView tv_setting;
	private MyApplication myApplicationData;
	private String uuid;
	private String userid;
	private boolean isLoginuser;
	private SharedPreferences sharedPreferences;
	/**
	 * Static, so all instances share it. It is set true when a click may change login or profile
	 * state, and cleared after onResume reloads the header.
	 */
	public static boolean isrefresh = false;
	private LinearLayout login_layout, dislogin_layout;
	private UserInfo userInfo = new UserInfo();
	private TextView tv_usernickname;
	private TextView tv_userphone;
	private TextView tv_userintro;
	private MyDatabaseHelper dbHelper;
	/**
	 * Prefix joined with userid to key both the SystemCache entry and the minecache row; for
	 * userid 42 the key is minefragment_userinfo_cache42.
	 */
	private static String MINEFRAGMENT_USERINFO_CACHE = "minefragment_userinfo_cache";
	private SystemCache cache;
	/**
	 * Passed as the lifetime argument of cache.put when server data is stored; its unit is set by
	 * SystemCache.
	 */
	private final int cacheTime = 30;
	/**
	 * When true, showUserPhoto does not start a background download. Cache hits and
	 * showLocalUserInfo set it true, and fresh server data sets it false.
	 */
	private boolean isCachePhoto = false;
	private RelativeLayout tv_user_setting,huabao_trade;
	private Context mContext;
	private ImageView iv_setting_drop;
	private ImageView iv_message_drop;//是否显示红点
	private MessageListParser msgparser;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		// initClassInfo must run before showUserisLogin, which reads myApplicationData and
		// sharedPreferences. initView must run before the login branch below, which touches the
		// views.
		initClassInfo();
		showUserisLogin();
		// The view has just been built from current state, so the flag is cleared and the first
		// onResume does not reload the header again.
		isrefresh=false;
		msgparser=new MessageListParser(getActivity());
		initTitle(view);
		initView(view);
		// Exceptions such as a null service version are swallowed, and the dot then keeps its
		// layout default. Otherwise the dot shows whenever the server's version string differs
		// from the installed versionName.
		try {
			if(myApplicationData.getServiceVersion().equals(getVersionName())){
				iv_setting_drop.setVisibility(View.GONE);
			}else{
				iv_setting_drop.setVisibility(View.VISIBLE);
				 
			}
		} catch (Exception e) {
		}
		if (isLoginuser) {
			login_layout.setVisibility(View.VISIBLE);
			dislogin_layout.setVisibility(View.GONE);
			// A memory cache hit skips the network. A miss goes to setSingleUserinfo, which shows
			// the SQL copy on request start and then the server data.
			if (cache.containsKey(MINEFRAGMENT_USERINFO_CACHE + userid)) {
				userInfo = (UserInfo) cache.get(MINEFRAGMENT_USERINFO_CACHE
						+ userid);

				showUserInfos(userInfo);
				// With a photo URL, isCachePhoto is set to true, so showUserPhoto shows the local
				// file or URL and skips the background download.
				if (userInfo.getPurl() != null) {
					isCachePhoto = true;
					showUserPhoto(userInfo);
				} else {
					iv_head.setImageDrawable(getResources().getDrawable(
							R.drawable.own_pic_logout));
				}
			} else {//获取Sql中的值
				setSingleUserinfo();
			}
		} else {
			setDisLoginUserInfo();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 显示用户是否已经登录
		showUserisLogin();
		// The header is reloaded only when a click set isrefresh; otherwise the views are left as
		// they are.
		if (isrefresh) {
			if (isLoginuser) {
				login_layout.setVisibility(View.VISIBLE);
				dislogin_layout.setVisibility(View.GONE);
				setSingleUserinfo();
			} else {
				setDisLoginUserInfo();
			}
			isrefresh = false;
		}
		// getMessageData must run first, because it stores the red-dot state that
		// Constant.getIsShowRedDrop reads back on the next line.
		getMessageData();
		if(Constant.getIsShowRedDrop(getActivity())){
			iv_message_drop.setVisibility(View.VISIBLE);	
		}else{
			iv_message_drop.setVisibility(View.GONE);
		}
	}

	/**
	 * title的初始化
	 */
	private void initTitle(View v) {
		titleLayout = (MySearchTitle) v.findViewById(R.id.fragment_mine_title);
		titleLayout.setSingleTextTtile("我的");
		titleLayout.setShowOrHideLeftBtn(false);
		titleLayout.setShowOrHideRightBtn(false);
	}

	/**
	 * 初始化
	 * 
	 * @param v
	 */
	private void initView(View v) {
		//首行布局
		info_layout = (RelativeLayout) v.findViewById(R.id.info_layout);
		info_layout.setOnClickListener(this);
		iv_head = (ImageView) v.findViewById(R.id.iv_head);
		login_layout = (LinearLayout) v.findViewById(R.id.login_layout);
		dislogin_layout = (LinearLayout) v.findViewById(R.id.dislogin_layout);
		tv_usernickname = (TextView) v.findViewById(R.id.tv_usernickname);
		tv_userphone = (TextView) v.findViewById(R.id.tv_userphone);
		tv_userintro = (TextView) v.findViewById(R.id.tv_userintro);
		//划过:
		huabao_trade= (RelativeLayout) v.findViewById(R.id.huabao_trade);
		huabao_trade.setOnClickListener(this);
		//收藏:
		RelativeLayout tv_collect = (RelativeLayout) v.findViewById(R.id.tv_collect);
		tv_collect.setOnClickListener(this);
		//消息:
		RelativeLayout tv_message = (RelativeLayout) v.findViewById(R.id.tv_user_messages);
		tv_message.setOnClickListener(this);
		RelativeLayout rel_userfriends=(RelativeLayout)v.findViewById(R.id.rel_userfriends);
		rel_userfriends.setOnClickListener(this);
		iv_message_drop=(ImageView)v.findViewById(R.id.iv_message_drop);
		//设置:
		tv_user_setting = (RelativeLayout) v.findViewById(R.id.tv_user_setting);
		tv_user_setting.setOnClickListener(this);
		iv_setting_drop = (ImageView) v.findViewById(R.id.iv_setting_drop);
	}

	/**
	 * 点击初始化
	 */
	@Override
	public void onClick(View v) {
		// Targets that need a login open LoginActivity when logged out and set isrefresh, so the
		// header reloads on return.
		switch (v.getId()) {
		case R.id.info_layout:// 点击登录按钮进入登录界面pager_item_mine_account
		    if(isLoginuser){
		    	Intent intent = new Intent(getActivity(), SingleMinePageAcivity.class);
				intent.putExtra("uid", userid);
				intent.putExtra("key", "MineFragment");
				startActivity(intent);
		    }else{
			    Intent intent = new Intent(getActivity(), LoginActivity.class);
			    startActivity(intent);
		    }
		    isrefresh = true;
			break;
		case R.id.rel_userfriends:// 好友:
			if(isLoginuser){
			   Intent intentfriend = new Intent(getActivity(), FriendListActivity.class);
			   startActivity(intentfriend);
			   // The return skips the isrefresh assignment below, so coming back from the friend
			   // list does not reload the header.
			   return;
		    }else{
			   Intent intentfriend = new Intent(getActivity(), LoginActivity.class);
			   startActivity(intentfriend);
		    }
			 isrefresh = true;
			break;
		case R.id.tv_user_messages://消息:
			// Messages open whether or not the user is logged in.
			Intent message = new Intent(getActivity(), MessageActivity.class);
			startActivity(message);
			break;
		case R.id.tv_collect:// 收藏
			if(isLoginuser){
				 Intent collect = new Intent(getActivity(),
                 CollectBuyStocksActivity.class);
                 startActivity(collect);
                 isrefresh = true;
			}else{
				// Logged-out users get a confirmation dialog here instead of a direct jump to
				// login; only the positive button starts LoginActivity and sets isrefresh.
				iphoneDialogBuilder idb=new iphoneDialogBuilder(getActivity());
				idb.setTitle("登录提示");
				idb.setMessage("您需要先登录,请点击登录！");
				idb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					    Intent intent = new Intent(getActivity(), LoginActivity.class);
		                startActivity(intent);
		                isrefresh = true;
						
					}
				});
				idb.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				idb.show();
				
			}
			break;
		case R.id.tv_user_setting:// 设置:
			Intent intent = new Intent(getActivity(), SettingsActivity.class);
			startActivity(intent);
			break;
		case R.id.huabao_trade://划过交易 
			if(isLoginuser){
				Intent intent2 = new Intent(getActivity(), StockDealActivity.class);
				startActivity(intent2);
			  }else{
			    Intent intentfriend = new Intent(getActivity(), LoginActivity.class);
			    startActivity(intentfriend);
			    isrefresh = true;
			  }
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化
	 */
	private void initClassInfo() {
		// Uses getActivity, so the fragment must be attached; onCreateView calls this before
		// anything else reads these fields.
		myApplicationData = (MyApplication) (getActivity().getApplication());
	    sharedPreferences = getActivity().getSharedPreferences("first_login",
				Context.MODE_PRIVATE);
        //初始化Sql表:
		dbHelper = new MyDatabaseHelper(getActivity(),
				"mystock.db3",
				1);
		cache = new SystemCache();
	}

	/**
	 * 显示用户
	 */
	private void showUserisLogin() {
		// A non-empty isLoginIn value in the first_login preferences means logged in, and that
		// value becomes userid. A missing key reads as "" and userid falls back to the application
		// uuid.
		uuid = myApplicationData.getUuid();
		String loginPhoneNumber = sharedPreferences.getString(
				"isLoginIn", "");

		if (!"".equals(loginPhoneNumber)) {// 已经登录

			userid = loginPhoneNumber;
			isLoginuser = true;
		} else {// 未登录

			userid = uuid;
			isLoginuser = false;
		}

	}

	/**
	 * 显示个人数据
	 */
	private void setSingleUserinfo() {
		
            // A stored pkey of "app" means no account key is held yet. getLoginPkey then fetches
            // one using the login info string and chains into loadMyUserInfosdatas. Otherwise
            // account info is fetched directly with the pkey as uid and header.
            String loginPkey=Tools.getLoginPKey(getActivity());
            if(!loginPkey.equals("app")){
		        RequestParams params = new RequestParams();
			    params.put("uid", loginPkey);
			    loadMyUserInfosdatas(Constant.ACCOUNT_INFO, params,loginPkey);	
            }else{
        		final String uid=Tools.getLoginInfoString(getActivity());
        		RequestParams requestParams=new RequestParams();
        		requestParams.put("uid", uid);
        		getLoginPkey(Constant.ACCOUNT_PKEY, requestParams, "app");
        		 
            }
	}

	/**
	 * 登录界面的数据设置
	 * 
	 * @param defaulKey
	 */
	private void loadMyUserInfosdatas(String url, RequestParams params,String defaulKey) {
		// The header must be set before the request, because RequstClient.get sends the key given
		// here.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, params,
				new LoadCacheResponseLoginouthandler(getActivity(),
						new LoadDatahandler() {
							@Override
							public void onStart() {
								super.onStart();				
								// Local SQL data and the saved photo are shown as soon as the
								// request starts, so the header is filled while waiting; onSuccess
								// then overwrites them. On failure the local data stays.
								showLocalUserInfo();
							}

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								//显示网络的用户信息:
								showServiceUserInfo(data);
							}

							@Override
							public void onFailure(String error, String message) {
								super.onFailure(error, message);

							}

							@Override
							public void onFinish() {
								super.onFinish();

							}
						}));
	}

	private void showServiceUserInfo(String result) {

		// An empty body is ignored. Any exception from parsing, such as a null code, is swallowed,
		// and the cursor is closed in finally.
		if (!"".equals(result)) {
			Cursor cursorinfo = null;
			try {
				RespObj respObj = JsonTools.jsonStringToObject(
						result, RespObj.class);

				// Only code "200" with a message is used. The message object is turned back into
				// JSON and parsed as UserInfo, and that JSON string is what gets stored in SQL.
				if (respObj.getCode().equals("200")&& respObj.getMessage()!=null) {//获取用户信息数据正常
						String jsonString = JsonTools.objectToJsonString(respObj
								.getMessage());
						userInfo = JsonTools.jsonStringToObject(
								jsonString, UserInfo.class);

						if (userInfo != null) {
							// Order: memory cache, then the views, then the photo, then the SQL
							// row.
							cache.put(MINEFRAGMENT_USERINFO_CACHE + userid,
									userInfo, cacheTime);
							showUserInfos(userInfo);

							if (userInfo.getPurl() != null) {
								// Cleared so showUserPhoto downloads purl again and refreshes the
								// local file.
								isCachePhoto = false;
								showUserPhoto(userInfo);

							} else {
								iv_head.setImageDrawable(getResources()
										.getDrawable(R.drawable.own_pic_logout));
							}
							//存入到相应的Sql表中:
							cursorinfo = dbHelper
									.getReadableDatabase()
									.rawQuery(
											"select * from minecache where keycache = ?",
											new String[] { MINEFRAGMENT_USERINFO_CACHE
													+ userid });
							// Update the row if the key exists, otherwise insert one. This keeps
							// at most one row per key as long as only this code writes it.
							if (cursorinfo.getCount() > 0) {//执行更新:
								ContentValues cv = new ContentValues();
								cv.put("valuecache", jsonString);
								dbHelper.getReadableDatabase().update(
										"minecache",
										cv,
										"keycache = ?",
										new String[] { MINEFRAGMENT_USERINFO_CACHE
												+ userid });
							} else {
								// NULL fills the first column, followed by the key and the JSON,
								// so the table must have exactly these three columns in this
								// order.
								dbHelper.getReadableDatabase().execSQL(
										"INSERT INTO minecache VALUES (NULL, ?, ?)",
										new String[] {
												MINEFRAGMENT_USERINFO_CACHE
														+ userid, jsonString });
							}
						} else {
							// The placeholder is set only while the fragment is attached, because
							// getResources needs an activity.
							if (getActivity() != null) {
								iv_head.setImageDrawable(getResources()
										.getDrawable(R.drawable.own_pic_logout));
							}
						}
					} 
			} catch (Exception e) {
                   
			} finally {
				if (cursorinfo != null) {
					cursorinfo.close();
				}

			}
		}
	}

	/**
	 * 显示本地数据收藏以及显示图片:
	 */
	private void showLocalUserInfo() {
		Cursor c = null;
		try {
			// Same path that the download in showUserPhoto writes; userid 42 gives
			// samradar/photo/userid42.jpg on external storage.
			File file = new File(new File(Environment.getExternalStorageDirectory(),
					"samradar/photo"), "userid" + userid + ".jpg");
			if (file.exists()) {

				// Decoded at full size here, unlike showUserPhoto, which scales to 140 by 140
				// through Tools.convertToBitmap.
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					SoftReference<Bitmap> softbitmap = new SoftReference<Bitmap>(
							bitmap);
					if (softbitmap != null && softbitmap.get() != null) {
						Drawable drawable = new BitmapDrawable(softbitmap.get());
						iv_head.setImageDrawable(drawable);
					}
				}
			}

			// userInfo starts as a new UserInfo, so this passes unless an earlier parse left it
			// null.
			if (userInfo != null) {
				c = dbHelper.getReadableDatabase().rawQuery(
						"select * from minecache where keycache = ?",
						new String[] { MINEFRAGMENT_USERINFO_CACHE + userid });
				// With no stored row, the views keep what they showed before.
				if (c.getCount() > 0) {
					c.moveToFirst();
					String cacheJson = c.getString(c.getColumnIndex("valuecache"));
					userInfo = JsonTools.jsonStringToObject(cacheJson,
							UserInfo.class);
					if (userInfo != null) {
						showUserInfos(userInfo);
						if (userInfo.getPurl() != null) {
							// Marks the photo as cached so a later showUserPhoto does not start a
							// download.
							isCachePhoto = true;

						} else {
							iv_head.setImageDrawable(getResources()
									.getDrawable(R.drawable.own_pic_logout));
						}
					} else {
						iv_head.setImageDrawable(getResources().getDrawable(
								R.drawable.own_pic_logout));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 显示用户信息
	 * 
	 * @param userInfo
	 */
	private void showUserInfos(UserInfo userInfo) {

		String name = userInfo.getName();
		// Both a null name and the literal text "null" show the placeholder nickname.
		if (name != null && !"null".equals(name)) {
			tv_usernickname.setText(name);
		} else {
			tv_usernickname.setText("暂无昵称");
		}
		Drawable drawable;
		String signature = userInfo.getSignature();
		// Both branches attach the same front and behind icons; only the text differs. An empty
		// signature also counts as missing.
		if (signature != null && !"null".equals(signature)
				&& !"".equals(userInfo.getSignature())) {
			drawable = getActivity().getResources().getDrawable(
					R.drawable.mine_icon_front3x);
			Drawable right = getActivity().getResources().getDrawable(
					R.drawable.mine_icon_behind3x);
			// setCompoundDrawables draws with the drawables' own bounds, so bounds are set to the
			// intrinsic minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			right.setBounds(0, 0, right.getMinimumWidth(),
					right.getMinimumHeight());
			tv_userintro.setCompoundDrawables(drawable, null, right, null);
			tv_userintro.setText(signature);
		} else {
			drawable = getActivity().getResources().getDrawable(
					R.drawable.mine_icon_front3x);
			Drawable right = getActivity().getResources().getDrawable(
					R.drawable.mine_icon_behind3x);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			right.setBounds(0, 0, right.getMinimumWidth(),
					right.getMinimumHeight());
			tv_userintro.setCompoundDrawables(drawable, null, right, null);
			tv_userintro.setText("暂无签名");
		}
		String phone = userInfo.getPhone();
		String showPhone = null;
		if (phone != null && !"null".equals(phone)) {
			// A phone shorter than 7 characters is shown as it is. Example: 12345678901 shows as
			// 123****8901.
			showPhone = phone.length() >= 7 ? phone.substring(0, 3) + "****"
					+ phone.substring(7, phone.length()) : phone;
			// The phone icon is attached only when a phone exists; otherwise the text becomes a
			// single space and any earlier icon stays.
			drawable = getActivity().getResources().getDrawable(
					R.drawable.mine_icon_phonenumber3x);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_userphone.setCompoundDrawables(drawable, null, null, null);
			tv_userphone.setText(showPhone);
		} else {
			tv_userphone.setText(" ");
		}
		String sex = userInfo.getSex();
		// "1" shows the male icon and "2" the female icon; "3" or any other value removes the
		// icon.
		if ("1".equals(sex)) {
			drawable = getActivity().getResources().getDrawable(R.drawable.male);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_usernickname.setCompoundDrawables(null, null, drawable, null);
		} else if ("2".equals(sex)) {
			drawable = getActivity().getResources().getDrawable(
					R.drawable.female);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_usernickname.setCompoundDrawables(null, null, drawable, null);
		} else if ("3".equals(sex)) {
			tv_usernickname.setCompoundDrawables(null, null, null, null);
		} else {
			tv_usernickname.setCompoundDrawables(null, null, null, null);
		}
		
		Integer type = userInfo.getType();
		// The phone row shows only when type is exactly 0; null or any other value hides it.
		if (type == null) {
			tv_userphone.setVisibility(View.GONE);
		} else if (type != 0) {
			tv_userphone.setVisibility(View.GONE);
		} else {
			tv_userphone.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示个人图标
	 * 
	 * @param userInfo
	 */
	private void showUserPhoto(UserInfo userInfo) {

		try {
			final String photourl = userInfo.getPurl();
			// Lookup order: local file scaled to 140 by 140, then network display through
			// ImageLoader, then the placeholder when there is no URL.
			final File file = new File(new File(Environment.getExternalStorageDirectory(),
					"samradar/photo"), "userid" + userid + ".jpg");
			if (file.exists()) {
				Bitmap bitmap = Tools.convertToBitmap(file.getPath(), 140, 140);
				if (bitmap != null) {
					SoftReference<Bitmap> softbitmap = new SoftReference<Bitmap>(
							bitmap);
					if (softbitmap != null && softbitmap.get() != null) {
						Drawable drawable = new BitmapDrawable(softbitmap.get());
						if (drawable != null) {
							iv_head.setImageDrawable(drawable);
						}
					}
				}
			} else {
				if (photourl != null) {
					// 显示用户头像:APP缓存机制
	                Constant.configImageLoader = new ImageLoader(getActivity());
				    Constant.configImageLoader.DisplayImage(photourl, iv_head);
				} else {
					iv_head.setImageDrawable(getResources().getDrawable(
							R.drawable.own_pic_logout));
				}
			}

			// The thread writes the downloaded image to the same file, so the next call uses the
			// local branch. A failed download, giving a null bitmap, deletes the existing file so
			// the old picture is not shown again.
			if (!isCachePhoto) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = null;
						try {
							// 图片地址
							bitmap = Tools.getBitmap(photourl);

						} catch (Exception e) {
						}
						if (bitmap != null) {
							SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(
									bitmap);
							if (softBitmap != null && softBitmap.get() != null) {
								Tools.WriteImaToSdcard(getActivity(),
										softBitmap.get(), "samradar/photo",
										"userid" + userid + ".jpg");

							}
						} else {
							if (file.exists()) {
								file.delete();
							}
						}
					}
				}).start();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * 未登录时的信息 的初始化
	 */
	private void setDisLoginUserInfo() {
		// The logged-in panel is hidden and the placeholder avatar is set; the text fields keep
		// their old contents.
		login_layout.setVisibility(View.GONE);
		dislogin_layout.setVisibility(View.VISIBLE);
		iv_head.setImageDrawable(getResources().getDrawable(
				R.drawable.own_pic_logout));
	}
	
     private void getMessageData(){
   	  String uids=null;
   	  // A logged-in user's messages are looked up by userid, and a logged-out user's by a fixed
   	  // default uid.
   	  if(isLoginuser){
   		  uids=userid;
   	  }else{
   		  uids="chinascope";//默认是chinascope
   	  }
   	  // "0" is passed through to MessageListParser.showStocksMsg unchanged.
   	  List<MessageDetailItem> showStocks = msgparser.showStocksMsg(getActivity(),"0",uids);
   	  int count=0;
   	  if(showStocks!=null){
   		  if(showStocks.size()>0){
   		        for(int i=0;i<showStocks.size();i++){
   		        	MessageDetailItem messageDetailItem=showStocks.get(i);
   		        	String badge=messageDetailItem.getBadge();
   		        	// Badges are summed, and the flag is rewritten on each item, so the value left
   		        	// stored reflects the total. Example: badges "0","2","0" give counts 0, 2, 2,
   		        	// and the flag ends true. A null or empty list stores false.
   		        	count+=Integer.parseInt(badge);
   		        	if(count>0){
   		        		Constant.setIsShowRedDrop(getActivity(), true);
   		        	}else{
   		        		Constant.setIsShowRedDrop(getActivity(), false);
   		        	}
   		        }
   		 }else{
   	         Constant.setIsShowRedDrop(getActivity(), false);
   		 }
   	
   	  }else{
   		  Constant.setIsShowRedDrop(getActivity(), false);
   	  }
     }
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	// Runs when the fragment is shown again. It repeats the version-dot check and header
    	// loading from onCreateView, but does not touch isrefresh or the message dot.
    	if(!hidden){
    		
    	try {
			if (myApplicationData.getServiceVersion().equals(getVersionName())) {
				iv_setting_drop.setVisibility(View.GONE);
			} else {
				iv_setting_drop.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
    	// 显示用户是否已经登录
  		showUserisLogin();
  		if (isLoginuser) {
  			login_layout.setVisibility(View.VISIBLE);
  			dislogin_layout.setVisibility(View.GONE);
  			if (cache.containsKey(MINEFRAGMENT_USERINFO_CACHE + userid)) {
  				userInfo = (UserInfo) cache.get(MINEFRAGMENT_USERINFO_CACHE
  						+ userid);

  				showUserInfos(userInfo);
  				if (userInfo.getPurl() != null) {
  					isCachePhoto = true;
  					showUserPhoto(userInfo);
  				} else {
  					iv_head.setImageDrawable(getResources().getDrawable(
  							R.drawable.own_pic_logout));
  				}
  			} else {
  				setSingleUserinfo();
  			}
  		} else {
  			setDisLoginUserInfo();
  		}
  		
      	
    	}
    }
    
    
    private String getVersionName()  
    {  
        // Returns the installed versionName, "" if the package lookup fails, or null on any other
        // exception. In the callers, equals(null) is false, so a null result shows the settings
        // dot.
        String versionName = null;
		try {
			// 获取PackageManager的实例  
			PackageManager packageManager = getActivity().getPackageManager(); 
			versionName = "";
			try {
				// 按当前包名获取包信息，从中读取版本名
				PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(),0); 
				versionName = packInfo.versionName; 
			} catch (PackageManager.NameNotFoundException e) { 
			  e.printStackTrace(); 
			} 
		} catch (Exception e) {
			versionName = null;
		}
     
        return versionName;
    }  
    /**
	 * 获取登录用户的保存的pkey不能为用手机号或者昵称登录
	 * 
	 * @param defaulKey
	 */
	private void getLoginPkey(String url, RequestParams requestParams,String defaulKey) {
		// The header is the literal "app" for this request; the account key it returns is then
		// used for the second request.
		Tools.setHeader(defaulKey);
		RequstClient.get(url, requestParams,new LoadCacheResponseLoginouthandler(getActivity(),
				new LoadDatahandler() {
					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							RespObj respObj = JsonTools
									.jsonStringToObject(data, RespObj.class);

							if (respObj != null) {
								// The returned message is saved as the login pkey, read back, and
								// used as both the uid and the header for ACCOUNT_INFO. No local
								// data is shown on this path until that second request starts, and
								// errors are swallowed.
								if (respObj.getCode().equals("200")
										&& respObj.getMessage() != null) {// 获取用户信息数据正常
									// 设置一个本地数据:
									Tools.setLoginPKey(getActivity(),
											respObj.getMessage().toString());
									String loginPKey = Tools.getLoginPKey(getActivity());
									if (loginPKey != null) {
										RequestParams params = new RequestParams();
										params.put("uid", Tools.getLoginPKey(getActivity()));
										loadMyUserInfosdatas(Constant.ACCOUNT_INFO, params,respObj.getMessage().toString());
									}
								}
							}

						} catch (Exception e) {
						}

					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);

					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				}));
	}
	 
}
