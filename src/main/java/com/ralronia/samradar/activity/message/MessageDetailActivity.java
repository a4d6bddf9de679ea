/*
 * Lists the messages of one conversation, reads them once from the local database through
 * MessageListParser when the screen is created, and scrolls to the newest at the bottom. The go-to
 * button is shown only for mtyp "5". Tapping it ends the screen with result code 2 for the caller
 * to act on. The parser stays open for the screen's lifetime, and its database is closed in
 * onDestroy.
 */
package com.ralronia.samradar.activity.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.adapter.message.MessageDetailAdapter;
import com.ralronia.samradar.dao.MessageListParser;
import com.ralronia.samradar.javaBean.MessageDetailItem;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 消息详情: 一个消息会话(extra "code", 即消息的secu)里的全部消息, 从本地message表按时间先后读出
 * (extra "uids": 登录用户的id, 未登录为"chinascope"). 智投团队的消息(mtyp "5")可以去智投页,
 * 这时返回结果码2, 由消息列表切换到智投.
 */
public class MessageDetailActivity extends Activity implements View.OnClickListener {

	private MySearchTitle titleLayout;
	private ListView lv_messagedetail;
	private TextView tv_messagegobuy;
	private MessageDetailAdapter detailAdapter;
	private MessageListParser parser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail_layout);
		String title = getIntent().getStringExtra("title");
		String code = getIntent().getStringExtra("code");
		String mtyp = getIntent().getStringExtra("mtyp");
		String uids = getIntent().getStringExtra("uids");

		titleLayout = (MySearchTitle) findViewById(R.id.message_detail_title);
		titleLayout.setSingleTextTtile(title);
		titleLayout.setShowOrHideRightBtn(false);
		titleLayout.setLeftLayoutListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_messagegobuy = (TextView) findViewById(R.id.tv_messagegobuy);
		tv_messagegobuy.setOnClickListener(this);
		// Any other mtyp, including a missing extra (null), hides the button; "5".equals needs no
		// null check.
		tv_messagegobuy.setVisibility("5".equals(mtyp) ? View.VISIBLE : View.GONE);

		lv_messagedetail = (ListView) findViewById(R.id.lv_messagedetail);
		detailAdapter = new MessageDetailAdapter(this);
		lv_messagedetail.setAdapter(detailAdapter);

		parser = new MessageListParser(this);
		// Rows come back oldest first, so the last index is the newest; the adapter keeps the
		// returned list as its data.
		List<MessageDetailItem> messages = parser.showStocksUidsAsc(code, uids);
		detailAdapter.setList(messages);
		// 最新的消息在最下面
		lv_messagedetail.setSelection(messages.size() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_messagegobuy:
			// Code 2 is the signal for the message list to switch to 智投; no other data is
			// returned.
			setResult(2);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The parser is only assigned in onCreate; the check covers a destroy before that point.
		if (parser != null) {
			parser.closeDatabase();
		}
	}
}
