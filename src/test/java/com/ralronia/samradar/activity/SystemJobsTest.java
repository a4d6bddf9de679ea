/*
 * Runs the settings, feedback, update, message, push, connectivity and web-page flows under
 * Robolectric against the stub server, which most tests start with Robo.server() or a login first.
 * Tests build an activity, follow the intents it starts into the next screen and check several
 * outcomes: loaded web addresses, toasts, dialogs, preferences, rows in the app's mystock.db3
 * message table and the requests the server recorded. The message tests share three helpers.
 * serverMessage builds a server-side message, deliver posts it to one user and waits until home
 * has stored it, and rows counts table rows for a query.
 */
package com.ralronia.samradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Robo;
import com.ralronia.samradar.Tools.ImageLoader;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.indexdetail.StockIndexDetailActicity;
import com.ralronia.samradar.activity.infomation.CollectCpqWebView;
import com.ralronia.samradar.activity.infomation.MessageActivity;
import com.ralronia.samradar.activity.message.MessageDetailActivity;
import com.ralronia.samradar.activity.ranklist.FundBuyWebView;
import com.ralronia.samradar.activity.setting.RefreshRateActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.javaBean.MessageDetailItem;
import com.ralronia.samradar.service.ConnectionChangeReceiver;
import com.ralronia.samradar.service.MessageReceiver;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.stubserver.Accounts;
import com.ralronia.samradar.stubserver.ClientApi;
import com.ralronia.samradar.view.iphoneDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.ZipFile;

/** The settings, feedback, update, message, push and web-page jobs (J45 to J51). */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {

	/** J45: each explain row opens its page on its address; share hands the download page to the platform; the image cache is emptied. */
	@Test
	public void j45_settingsExplainShareAndClearCache() {
		// Starts the server before any screen is built. External storage is marked mounted because
		// the image cache folder checked below lives there.
		Robo.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		int[] rows = { R.id.about_samradar, R.id.samradar_combination, R.id.samradar_strategy, R.id.samradar_disclaimer,
				R.id.samradar_private_protection };
		String[] flags = { Constant.EXPLAIN_SAMRADAR, Constant.EXPLAIN_COMBINATION, Constant.EXPLAIN_STRATEGY,
				Constant.EXPLAIN_DISCLAIMER, Constant.EXPLAIN_PRIVATE };
		// rows[i] and flags[i] go together; each explain page must load DEV_H5URL plus /explain/
		// plus its flag.
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			Activity page = Robolectric.buildActivity(ExpalinWebViewActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
			assertEquals(Constant.DEV_H5URL + "/explain/" + flags[i], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		}

		settings.findViewById(R.id.samradar_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The share dialog's first item hands the download address and the title to Platform,
		// where lastShare keeps them.
		assertEquals("http://m.radarapp.example/download", Platform.lastShare.getUrl());
		assertEquals("智投，投资A股，赚钱就是这么简单！", Platform.lastShare.getTitle());

		// Loads one image through ImageLoader so the cache folder holds a file for the clear to
		// remove.
		new ImageLoader(settings).DisplayImage("http://img.app.example/files/splash.png", new ImageView(settings));
		File cache = new File(Environment.getExternalStorageDirectory(), Constant.SamRadar_imageCache);
		Robo.until(() -> cache.list() != null && cache.list().length > 0);
		settings.findViewById(R.id.samradar_clearcache).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so any work queued by the confirm click has run before the folder
		// is listed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, cache.list().length);
	}

	/** J46: the mobile and Wi-Fi rates chosen are stored, and an index page on a mobile network polls at the mobile rate. */
	@Test
	public void j46_refreshRatesSavedAndUsed() {
		Robo.server();
		Activity rates = Robolectric.buildActivity(RefreshRateActivity.class).setup().get();
		ListView mobile = (ListView) rates.findViewById(R.id.lv_datarate_choice);
		ListView wifi = (ListView) rates.findViewById(R.id.lv_wifirate_choice);
		// Positions 1 and 3 are what the preferences store, as list indexes rather than seconds.
		mobile.performItemClick(null, 1, 1); // 5秒
		wifi.performItemClick(null, 3, 3); // 30秒
		android.content.SharedPreferences prefs = rates.getSharedPreferences(Constant.SHAREDPREFERENCES_RefreshRate, Context.MODE_PRIVATE);
		assertEquals(1, prefs.getInt(Constant.NetRefresh, -1));
		assertEquals(3, prefs.getInt(Constant.WifiRefresh, -1));

		// The index page polls only in trading hours: a zone where it is now 10:xx on a weekday.
		TimeZone zone = TimeZone.getDefault();
		// Swaps the default zone for one where it is trading time, and restores it in finally
		// whatever the outcome.
		TimeZone.setDefault(Robo.tradingZone());
		try {
			Intent intent = new Intent().putExtra("code", "000001_SH_IX").putExtra("name", "上证指数");
			ActivityController<StockIndexDetailActicity> page = Robolectric.buildActivity(StockIndexDetailActicity.class, intent).setup();
			String path = "/portalmobile/index/realtime/indicator";
			int first = Robo.count(path);
			// The first wait sees one poll after the page opened. The gap to the next poll must
			// fall between 4 and 9 seconds, around the 5-second mobile choice and well under the
			// 30-second Wi-Fi one.
			Robo.until(() -> Robo.count(path) > first);
			long polled = System.currentTimeMillis();
			Robo.until(() -> Robo.count(path) > first + 1);
			long waited = System.currentTimeMillis() - polled;
			assertTrue("polled after " + waited + " ms", waited > 4000 && waited < 9000);
			// Moves the page through pause, stop and destroy before the zone is restored.
			page.pause().stop().destroy();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** J47: feedback that passes the word check is posted, stored by the server, and the form is cleared with thanks. */
	@Test
	public void j47_feedbackSent() {
		Robo.server();
		Activity back = Robolectric.buildActivity(UserBackActivity.class).setup().get();
		EditText content = (EditText) back.findViewById(R.id.et_content);
		EditText contact = (EditText) back.findViewById(R.id.et_contact);
		content.setText("希望行情页加上分时图 ");
		contact.setText("13800001111");
		back.findViewById(R.id.bt_sendback).performClick();
		Robo.until(() -> "提交成功,感谢您的反馈!".equals(ShadowToast.getTextOfLatestToast()));

		// The word check gets the text as typed, trailing space included, while the stored advice
		// is trimmed.
		assertEquals("希望行情页加上分时图 ", Robo.server().last("/portalmobile/main/check/word").param("w"));
		List<ClientApi.Advice> stored = Robo.server().client.advices;
		// The last stored advice is the one just sent, since the server appends to the list.
		ClientApi.Advice advice = stored.get(stored.size() - 1);
		assertEquals("希望行情页加上分时图", advice.advice);
		assertEquals("13800001111", advice.contact);
		// Both fields are emptied after the success toast.
		assertEquals("", content.getText().toString());
		assertEquals("", contact.getText().toString());
	}

	/** J47: a text with a blocked word is refused after main/check/word; an empty one is stopped by the app before any request. */
	@Test
	public void j47_feedbackRefusedWhenBlockedOrEmpty() {
		Robo.server();
		Activity back = Robolectric.buildActivity(UserBackActivity.class).setup().get();
		EditText content = (EditText) back.findViewById(R.id.et_content);
		int checks = Robo.count("/portalmobile/main/check/word");
		int advices = Robo.count("/portalmobile/client/advice");

		// Spaces only: the app shows the empty-content toast and sends no word check, so it trims
		// before checking.
		content.setText("   ");
		back.findViewById(R.id.bt_sendback).performClick();
		assertEquals("反馈的内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(checks, Robo.count("/portalmobile/main/check/word"));

		content.setText("群里有内幕消息吗");
		back.findViewById(R.id.bt_sendback).performClick();
		// The blocked text gets its refusal in an iphoneDialog, and no advice request follows.
		Robo.until(() -> ShadowDialog.getLatestDialog() instanceof iphoneDialog);
		assertEquals("非常抱歉,您的词过于敏感,请核对后再创建！", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals(advices, Robo.count("/portalmobile/client/advice"));
	}

	/** J48: the home screen finds the newer version, downloads its APK into the app's folder and asks to install it. */
	@Test
	public void j48_updateDownloadedAndInstalled() throws Exception {
		Robo.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Home shows the update dialog by itself once it has found the newer version; its message
		// lists the release notes.
		Robo.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("1.新增行业看板\n2.自选股支持拖动排序\n3.修复已知问题", shadowOf(notice).getMessage().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// A one-element array lets the lambda store the started intent, since lambdas capture only
		// effectively final locals.
		Intent[] started = new Intent[1];
		Robo.until(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
		Intent install = started[0];
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data path points at the downloaded APK under the external storage
		// folder.
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "samradar/downloadfile/SamRadar.apk"), apk);
		// Opening the file as a zip and finding an entry shows the whole archive was written.
		try (ZipFile zip = new ZipFile(apk)) {
			assertNotNull(zip.getEntry("assets/version.txt"));
		}
		// The update is also flagged in first_update preferences.
		assertTrue(home.getSharedPreferences("first_update", Context.MODE_PRIVATE).getBoolean("isUpdate", false));

		// the settings screen's "new!" label does what its 版本更新 row does
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		TextView label = (TextView) settings.findViewById(R.id.text_update);
		// The label reads new! once the settings screen knows of the update, and clicking it
		// starts an install of the same file.
		Robo.until(() -> "new!".equals(label.getText().toString()));
		label.performClick();
		Robo.until(() -> (started[0] = shadowOf(settings).getNextStartedActivity()) != null);
		assertEquals(apk, new File(started[0].getData().getPath()));
	}

	/** J49: the message table's conversations are listed; one opens its detail and is marked read; one is swiped away. */
	@Test
	public void j49_messagesListedOpenedAndSwipedAway() {
		// the first start writes the welcome; the backend then sends three messages, which home stores
		StartJobsTest.splash();
		// Timestamp in the server's yyyy-MM-dd HH:mm:ss form, so the messages count as current.
		String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		ClientApi client = Robo.server().client;
		// m1 and m2 share code 600101_SH_EQ and form one conversation, and m3 forms another. With
		// the welcome from splash that makes three conversations and four unread.
		client.post(serverMessage("m1", now, "3", "青禾银行", "青禾银行今日除息", "600101_SH_EQ"));
		client.post(serverMessage("m2", now, "3", "青禾银行", "青禾银行发布年报", "600101_SH_EQ"));
		client.post(serverMessage("m3", now, "1", "明川科技", "明川科技业绩预告", "000101_SZ_EQ"));
		HomeActivity home = StartJobsTest.home().get();
		Activity host = home;
		// Counts the three rows by id in the app's table, with the home activity as context.
		Robo.until(() -> rows("select * from message where messageid in ('m1', 'm2', 'm3')", home) == 3);

		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
		MessageActivity list = controller.get();
		DragSortListView rows = (DragSortListView) list.findViewById(R.id.fragment_message_listview_listinfo);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("4", Constant.MESSAGE_COUNT); // the welcome and three unread

		// Finds the position of the 600101_SH_EQ conversation; it stays -1 if that conversation is
		// absent.
		int bank = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if ("600101_SH_EQ".equals(((MessageDetailItem) rows.getAdapter().getItem(i)).getCode())) {
				bank = i;
			}
		}
		rows.performItemClick(null, bank, bank);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("600101_SH_EQ", open.getStringExtra("code"));
		Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
		ListView talk = (ListView) detail.findViewById(R.id.lv_messagedetail);
		assertEquals(2, talk.getAdapter().getCount());
		// Opening the conversation marks both of its messages read in the table.
		assertEquals(2, rows("select * from message where secu = '600101_SH_EQ' and isread = '1'", host));

		// Removing the row directly stands in for the fling gesture that would remove it.
		rows.removeItem(bank); // what a fling of the row does
		// The remove animation reposts itself at the current time, so the clock is moved on frame by frame.
		for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof iphoneDialog); i++) {
			// The loop is bounded at 200 frames of 16 ms, about 3.2 seconds of clock, and stops
			// early once the confirm dialog shows.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the confirm and an idle looper, two conversations remain and the table holds no
		// rows for that code.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals(0, rows("select * from message where secu = '600101_SH_EQ'", host));
	}

	/** J49: a signed-in user's conversation lists its own messages only, not the shared ones of other conversations. */
	@Test
	public void j49_userConversationListsOnlyItsMessages() {
		// The login returns the user, whose uid the message is addressed to.
		Accounts.User user = Robo.login(RuntimeEnvironment.getApplication(), "13900004901");
		StartJobsTest.splash(); // writes the welcome, a shared ("chinascope") message of its own conversation
		String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		ClientApi.Message mine = serverMessage("m4901", now, "3", "嘉禾保险", "嘉禾保险发布年报", "600102_SH_EQ");
		deliver(user, mine);

		MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.fragment_message_listview_listinfo);
		int k = 0;
		while (!"600102_SH_EQ".equals(((MessageDetailItem) rows.getAdapter().getItem(k)).getCode())) {
			k++;
		}
		rows.performItemClick(null, k, k);
		Intent open = shadowOf(list).getNextStartedActivity();
		// The started intent carries the user's uid under uids.
		assertEquals(user.uid, open.getStringExtra("uids"));
		Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
		ListView talk = (ListView) detail.findViewById(R.id.lv_messagedetail);
		// Only the user's own message is listed, not the welcome with the shared uid.
		assertEquals(1, talk.getAdapter().getCount());
		assertEquals("m4901", ((MessageDetailItem) talk.getAdapter().getItem(0)).getId());
	}

	/** J49: a hot-stock ranking (type 6) whose first entry has only two colons is shown as it is written. */
	@Test
	public void j49_rankingMessageShown() {
		Accounts.User user = Robo.login(RuntimeEnvironment.getApplication(), "13900004902");
		StartJobsTest.splash();
		String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		ClientApi.Message rank = serverMessage("m4902", now, "6", "热股榜", "今日热股", "hotrank");
		// Five ranked entries, each with its bracketed secu after the name and code.
		rank.detail = "今日热股：第1名：青禾银行(600101)[600101_SH_EQ]第2名：嘉禾保险(600102)[600102_SH_EQ]"
				+ "第3名：海川证券(600103)[600103_SH_EQ]第4名：远帆电力(600104)[600104_SH_EQ]第5名：云岭酒业(600105)[600105_SH_EQ]";
		deliver(user, rank);

		Intent open = new Intent().putExtra("title", "热股榜").putExtra("code", "hotrank").putExtra("mtyp", "6").putExtra("uids", user.uid);
		Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
		ListView talk = (ListView) detail.findViewById(R.id.lv_messagedetail);
		int k = 0;
		while (!"m4902".equals(((MessageDetailItem) talk.getAdapter().getItem(k)).getId())) {
			k++;
		}
		View row = talk.getAdapter().getView(k, null, talk);
		// The first view shows the heading and first entry up to the code in parentheses, with the
		// bracketed secu left out; the fifth entry goes to its own view.
		assertEquals("今日热股：第1名：青禾银行(600101)", ((TextView) row.findViewById(R.id.message_detail_content)).getText().toString());
		assertEquals("第5名：云岭酒业(600105)", ((TextView) row.findViewById(R.id.fivemessage_detail_content)).getText().toString());
	}

	/** J50: a push becomes a notification whose tap opens the news page; boot starts the push receiver. */
	@Test
	public void j50_pushNotifiesAndOpensTheNewsPage() throws Exception {
		Robo.server();
		Application app = RuntimeEnvironment.getApplication();
		// The push is sent to this package with title, content and custom_content JSON; its id is
		// what the news page later requests.
		app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
				.putExtra("title", "智投快讯").putExtra("content", "青禾银行今日除息")
				.putExtra("custom_content", "{\"pid\":1,\"id\":\"n3001\"}"));
		// Idles the looper so the receiver has posted its notification before the manager is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("智投快讯", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("青禾银行今日除息", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

		// The saved intent inside the notification's PendingIntent is what a tap would start.
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(NewsLiveActivity.class.getName(), tap.getComponent().getClassName());
		int before = Robo.count("/portalmobile/news/reading/details");
		// Building the news page from that intent must request the news details with id n3001.
		Robolectric.buildActivity(NewsLiveActivity.class, tap).setup();
		Robo.until(() -> Robo.count("/portalmobile/news/reading/details") > before);
		assertEquals("n3001", Robo.server().last("/portalmobile/news/reading/details").param("id"));

		// A boot broadcast must start MessageReceiver as a service.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MessageReceiver.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** J50: connectivity lost shows the offline toast; back online a guest's pkey is fetched and kept. */
	@Test
	public void j50_connectivityLostAndBack() {
		Robo.server();
		Application app = RuntimeEnvironment.getApplication();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Registered here by hand so the broadcasts below reach it.
		app.registerReceiver(new ConnectionChangeReceiver(), filter);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored after the loss.
		NetworkInfo mobile = cm.getActiveNetworkInfo();

		// A null active network counts as offline and brings up the disconnect toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络断开连接", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(mobile);
		int before = Robo.count("/userservice/access/record");
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		// Waits until the stored pkey is no longer "app", then checks one new access record
		// request was made for it.
		Robo.until(() -> !"app".equals(Tools.getDisLoginPKey(app)));
		assertEquals(before + 1, Robo.count("/userservice/access/record"));
		// The server owner of the new pkey is the empty string, so it belongs to no account.
		assertEquals("", Robo.server().accounts.owner(Tools.getDisLoginPKey(app)));
	}

	/** J51: the web pages load the addresses their callers build. */
	@Test
	public void j51_webPagesLoadTheBuiltAddresses() {
		Robo.server();
		// The uuid the evaluation address must carry.
		String uuid = ((MyApplication) RuntimeEnvironment.getApplication()).getUuid();
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.bt_guidetest).performClick();
		Activity invest = Robolectric.buildActivity(InvestCpqWebView.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		WebView web = (WebView) invest.findViewById(R.id.webview);
		assertEquals("http://m.invest-app.example/user/record?uid=" + uuid, shadowOf(web).getLastLoadedUrl());
		// Key 1: when the evaluation reaches the download page, the guide counts as done and home opens.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://m.invest-app.example/download/index", null);
		// Reaching the download page clears isUserFirstIn and starts HomeActivity.
		assertFalse(invest.getSharedPreferences("first_pref", 0).getBoolean("isUserFirstIn", true));
		assertEquals(HomeActivity.class.getName(), shadowOf(invest).getNextStartedActivity().getComponent().getClassName());

		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.buy_fund_layout).performClick();
		Intent fundIntent = shadowOf(home).getNextStartedActivity();
		Activity fund = Robolectric.buildActivity(FundBuyWebView.class, fundIntent).setup().get();
		WebView fundWeb = (WebView) fund.findViewById(R.id.jijin_webview);
		Robo.until(() -> shadowOf(fundWeb).getLastLoadedUrl() != null);
		String pkey = Tools.getDisLoginPKey(fund);
		// The token is requested with the device's pkey as uid.
		assertEquals(pkey, Robo.server().last("/userservice/access/token").param("uid"));
		String loaded = shadowOf(fundWeb).getLastLoadedUrl();
		// The fund address carries the pkey, an empty userid, a token of 32 lowercase hex
		// characters and from=android.
		assertTrue(loaded, loaded.matches("https://fund\\.stockportal\\.example\\?uid=" + pkey + "&userid=&tok=[0-9a-f]{32}&from=android"));

		// the watchlist's evaluation card builds this link; the page shares it without its query's tail
		String link = "http://m.app.example/user/evaluate?uid=10001&from=android";
		Activity collect = Robolectric.buildActivity(CollectCpqWebView.class, new Intent().putExtra("link", link).putExtra("key", "collect")).setup().get();
		assertEquals(link, shadowOf((WebView) collect.findViewById(R.id.webview)).getLastLoadedUrl());
		collect.findViewById(R.id.layout_search_title_right_btn).performClick();
		// The share dialog's second item shares the link with &from=android removed.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("http://m.app.example/user/evaluate?uid=10001", Platform.lastShare.getUrl());

		// a stock's evaluation page, from the stock detail's evaluation entry
		Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), IndustyDetailActivity.class).putExtra("industry_sort", "1")
				.putExtra("flag", true).putExtra("industry", new StockBean("600101_SH_EQ", "青禾银行", "", ""));
		IndustyDetailActivity detail = Robolectric.buildActivity(IndustyDetailActivity.class, toDetail).setup().get();
		detail.findViewById(R.id.tv_industrydetail).performClick();
		// The detail's evaluation entry starts a page that loads the stock's evaluation address
		// with its secu.
		Activity evaluation = Robolectric.buildActivity(EvaluatnWebViewActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("http://m.stockapp.example/stock/evaluate?secu=600101_SH_EQ&from=android",
				shadowOf((WebView) evaluation.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** The server sends the user this message; home fetches it and stores it in the message table. */
	private static void deliver(Accounts.User user, ClientApi.Message m) {
		// Addresses the message to the user, posts it, opens home and waits until exactly one row
		// with this id is in the table.
		m.uid = user.uid;
		Robo.server().client.post(m);
		HomeActivity home = StartJobsTest.home().get();
		Robo.until(() -> rows("select * from message where messageid = ?", home, m.id) == 1);
	}

	/**
	 * Builds a server message whose detail repeats the short title and whose uid is the shared
	 * value; tests override fields as needed, and the j-fields and purl stay empty.
	 */
	static ClientApi.Message serverMessage(String id, String crt, String mtyp, String mtitl, String stitl, String code) {
		ClientApi.Message m = new ClientApi.Message();
		m.id = id;
		m.crt = crt;
		m.mtyp = mtyp;
		m.jtyp = "";
		m.jid = "";
		m.mtitl = mtitl;
		m.stitl = stitl;
		m.detail = stitl;
		m.code = code;
		m.uid = "chinascope";
		m.purl = "";
		return m;
	}


	private static int rows(String sql, Context context, String... args) {
		// Opens a new helper on mystock.db3 version 1 for each call; args fill the query's ?
		// placeholders.
		android.database.Cursor c = new MyDatabaseHelper(context, "mystock.db3", 1).getReadableDatabase().rawQuery(sql, args);
		int n = c.getCount();
		// The cursor is closed once counted, so repeated waits do not leave cursors open.
		c.close();
		return n;
	}
}
