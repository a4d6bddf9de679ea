package com.ralronia.samradar.activity.infomation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.R;
import com.ralronia.samradar.activity.LoginActivity;
import com.ralronia.samradar.activity.message.MessageDetailActivity;
import com.ralronia.samradar.adapter.message.MessageTrackAdapter;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.MessageListParser;
import com.ralronia.samradar.fragment.BuyFragment;
import com.ralronia.samradar.javaBean.MessageDetailItem;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.mobeta.android.dslv.DragSortListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists message tracks from the local MessageListParser store. The sum of their badges drives the
 * red dot and Constant.MESSAGE_COUNT. Swiping a row away asks for confirmation before it is
 * deleted.
 */
public class MessageActivity extends FragmentActivity implements
		OnClickListener {

	private MySearchTitle titleLayout;
	private Context ctx;
	/** UI控件 **/
	private DragSortListView mListView;
	private View mHeader;

	public static boolean isFirst = true;
	private DisplayMetrics dm;

	private MessageTrackAdapter listAdapter;

	private ProgressBar pb_message;

	private List<MessageDetailItem> showMessageLists = new LinkedList<MessageDetailItem>();
	private List<MessageDetailItem> list; // 解析数据的List
	private SystemCache cache; // 缓存对象
	private TextView msgLogin;

	private MessageListParser parser;

	private LinearLayout msg_login_layout;

	/** 判断是否已经登陆 **/
	boolean isLoginuser = false;

	public boolean isrefresh = false;

	public boolean isgologin = false;
	public int count = 0;

	MessageDetailItem deleteMessageItemData;

	private String uids;

	private MyApplication myApplicationData;
	String uuid;

	String userid;
	String loginPhoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_message_listview);

		ctx = this;
		parser = new MessageListParser(ctx);

		dm = new DisplayMetrics();
		cache = new SystemCache();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		list = new ArrayList<MessageDetailItem>();

		// Sets userid and isLoginuser, which the branch below needs.
		showUserisLogin();

		initTitle();
		initView();

		showMessageLists.clear();
		isrefresh = false;
		if (isLoginuser) {
			uids = userid;
			msg_login_layout.setVisibility(View.GONE);
			msgLogin.setVisibility(View.GONE);
		} else {
			// Without a login, messages are loaded under this fixed id rather than the device
			// uuid. Both branches hide the login prompt.
			uids = "chinascope";
			msg_login_layout.setVisibility(View.GONE);
			msgLogin.setVisibility(View.GONE);
		}
		showMessageLists = parser.showStocksMsg(ctx, "0", uids);

		// count is reset, then each badge is added. A badge that is not an integer throws here,
		// and onCreate has no try. With an empty list setReadOval is never called, so the previous
		// red-dot state and MESSAGE_COUNT stay as they were.
		count = 0;
		for (int i = 0; i < showMessageLists.size(); i++) {
			String badge = showMessageLists.get(i).getBadge();
			count += Integer.parseInt(badge);
			setReadOval(count);
		}
		// 显示数据到UI
		listAdapter.setList(showMessageLists);
		listAdapter.notifyDataSetChanged();

		PushAgent.getInstance(this).onAppStart();
	}

	private void initTitle() {
		titleLayout = (MySearchTitle) findViewById(R.id.fragment_message_title);
		titleLayout.setSingleTextTtile("消息");
		titleLayout.setShowOrHideRightBtn(false);
		titleLayout.setLeftLayoutListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {

		mListView = (DragSortListView) findViewById(R.id.fragment_message_listview_listinfo);

		// 设置删除监听
		mListView.setRemoveListener(onMessageRemove);
		mHeader = getLayoutInflater().inflate(R.layout.layout_message_header,
				null);
		listAdapter = new MessageTrackAdapter(ctx);
		mListView.setAdapter(listAdapter);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ctx, MessageDetailActivity.class);
				intent.putExtra("title", showMessageLists.get(position)
						.getMtitl());
				intent.putExtra("code", showMessageLists.get(position)
						.getCode());
				intent.putExtra("mtyp", showMessageLists.get(position)
						.getMtyp());

				intent.putExtra("uids", uids);
				startActivityForResult(intent, 1);

				// 点击更新已读
				parser.update(showMessageLists.get(position).getCode());

				isrefresh = true;
			}
		});

		msgLogin = (TextView) findViewById(R.id.msg_login);
		msgLogin.setOnClickListener(this);
		msg_login_layout = (LinearLayout) findViewById(R.id.msg_login_layout);

		pb_message = (ProgressBar) findViewById(R.id.pb_message);

	}

	private void initData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			showUserisLogin();

			// 判断用户是否已经刷新了
			if (isrefresh) {
				showMessageLists.clear();

				if (isLoginuser) {
					uids = userid;
					msg_login_layout.setVisibility(View.GONE);
					msgLogin.setVisibility(View.GONE);
				} else {
					uids = "chinascope";
					msg_login_layout.setVisibility(View.GONE);
					msgLogin.setVisibility(View.GONE);
				}
				
				showMessageLists = parser.showStocksMsg(ctx, "0", uids);
				count = 0;
				for (int i = 0; i < showMessageLists.size(); i++) {
					String badge = showMessageLists.get(i).getBadge();
					count += Integer.parseInt(badge);
					setReadOval(count);
				}
				// 显示数据到UI
				listAdapter.setList(showMessageLists);
				listAdapter.notifyDataSetChanged();
				isrefresh = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobclickAgent.onResume(this);

	}

	/** 判断用户是否是已经登陆用户 **/
	private void showUserisLogin() {
		myApplicationData = ((MyApplication) this.getApplication());

		uuid = myApplicationData.getUuid();

		SharedPreferences preferences = getSharedPreferences("first_login",
				MODE_PRIVATE);
		loginPhoneNumber = preferences.getString("isLoginIn", "");

		// A phone number stored under "isLoginIn" counts as logged in and becomes userid.
		// Otherwise userid is the application's uuid.
		if (!"".equals(loginPhoneNumber)) {
			userid = loginPhoneNumber;
			isLoginuser = true;
		} else {
			userid = uuid;
			isLoginuser = false;
		}

	}

	private DragSortListView.RemoveListener onMessageRemove = new DragSortListView.RemoveListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void remove(int which) {

			deleteMessageItemData = new MessageDetailItem();

			listAdapter.notifyDataSetChanged();
			// The row has already been dragged out. The item is looked up by its adapter position
			// and kept for the dialog callbacks.
			MessageDetailItem messageItem = (MessageDetailItem) listAdapter
					.getItem(which);

			deleteMessageItemData = messageItem;
			iphoneDialogBuilder idb = new iphoneDialogBuilder(ctx);
			idb.setTitle("删除");
			idb.setMessage("确定删除？");
			idb.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removes by object equality, then deletes from the store by mtyp and
							// code.
							showMessageLists.remove(deleteMessageItemData);
							listAdapter.notifyDataSetChanged();
							parser.deleteMtyp(deleteMessageItemData.getMtyp(),
									deleteMessageItemData.getCode());

							// Drops count by one regardless of that item's badge, and never below
							// zero.
							if (count > 0) {
								count--;
								setReadOval(count);
							}
						}
					});

			idb.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removes and re-inserts the item at index which, so it stays in the
							// list.
							MessageDetailItem messageItem = (MessageDetailItem) listAdapter
									.getItem(which);
							showMessageLists.remove(messageItem);
							showMessageLists.add(which, messageItem);
							listAdapter.notifyDataSetChanged();
						}
					});
			idb.show();

		}
	};

	/*** 设置小圆点 ***/
	private void setReadOval(int count) {
		// The red dot is set only when a context exists. MESSAGE_COUNT is always updated: count 3
		// gives "3".
		if (ctx != null) {
			if (count > 0) {
				Constant.setIsShowRedDrop(ctx, true);
			} else {
				Constant.setIsShowRedDrop(ctx, false);
			}
		}
		Constant.MESSAGE_COUNT = String.valueOf(count);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The parser's database is closed here. No method of this activity uses the parser after
		// this point.
		if (parser != null) {
			parser.closeDatabase();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_login:
			Intent intent = new Intent(ctx, LoginActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 2 from the detail screen swaps BuyFragment into id_viewpager and then closes this
		// screen.
		if (requestCode == 1 && resultCode == 2) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.id_viewpager, new BuyFragment()).commit();
			finish();
		}
	}

	/**
	 * Appends to the current list and adds to count without resetting it, so calling it twice
	 * counts the same badges twice.
	 */
	private void showUIData(List<MessageDetailItem> showStocks) {
		for (MessageDetailItem info : showStocks) {
			showMessageLists.add(info);
			count += Integer.parseInt(info.getBadge());
			setReadOval(count);
		}
		listAdapter.setList(showMessageLists);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * The parameter hides the field. The adapter gets the passed list, while the field and the
	 * item-click lookups keep the old one.
	 */
	private void showCacheUIData(List<MessageDetailItem> showMessageLists) {

		for (int i = 0; i < showMessageLists.size(); i++) {
			String badge = showMessageLists.get(i).getBadge();
			count += Integer.parseInt(badge);
			setReadOval(count);
		}
		listAdapter.setList(showMessageLists);
		listAdapter.notifyDataSetChanged();
	}
}
