/*
 * Robolectric tests of the account screens that run against the process's shared stub server. Each
 * test seeds or edits accounts directly in the server's Accounts, then types into and clicks the
 * real activities. Because answers arrive on real threads, each test waits with Robo.until or
 * Robo.served before checking what the screens show and what the server recorded. Screens that one
 * activity opens are built from the Intent the app recorded, so the extras reach them as they
 * would on a device. The tests that create accounts each use a different phone number, since the
 * server's state lasts for the whole process.
 */
package com.ralronia.samradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Robo;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.infomation.AddFriendsActivity;
import com.ralronia.samradar.activity.infomation.CityLocalInfoActivity;
import com.ralronia.samradar.activity.infomation.CountryLocalInfoActivity;
import com.ralronia.samradar.activity.infomation.FriendListActivity;
import com.ralronia.samradar.activity.infomation.IncomeInfoActivity;
import com.ralronia.samradar.activity.infomation.InfoActivity;
import com.ralronia.samradar.activity.infomation.LocalInfoActivity;
import com.ralronia.samradar.activity.infomation.NickNameInfoActivity;
import com.ralronia.samradar.activity.infomation.SexInfoActivity;
import com.ralronia.samradar.activity.infomation.SignatureInfoActivity;
import com.ralronia.samradar.activity.infomation.SingleMinePageAcivity;
import com.ralronia.samradar.activity.infomation.SingleOtherMinePageAcivity;
import com.ralronia.samradar.activity.login.ForgetPsdActivity;
import com.ralronia.samradar.activity.login.RegisterActivity;
import com.ralronia.samradar.activity.login.SettingPasswordActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.FriendDBParser;
import com.ralronia.samradar.dao.RecentlyScanDao;
import com.ralronia.samradar.fragment.MineFragment;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.RecentlyStocksBean;
import com.ralronia.samradar.stubserver.Accounts;
import com.ralronia.samradar.stubserver.Req;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The account jobs J05 to J16: register, log in, passwords, profile, pages, friends, the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * The server's account store, read and written directly to arrange users and to check what the
	 * app changed.
	 */
	private final Accounts accounts = Robo.server().accounts;

	/**
	 * setText fires the field's TextWatchers, so each call counts as a single text change; j15's
	 * search count relies on this.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the save text of a screen's title bar. */
	private static void save(Activity a, int titleId) {
		// The lookup is scoped to the given title bar so that its tv_right is the one clicked.
		a.findViewById(titleId).findViewById(R.id.tv_right).performClick();
	}

	/** The next screen a screen started, checked by class, built from the Intent the app made. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// The wait covers screens that only start the next one after a server answer. peek leaves
		// the Intent queued and get consumes it, so the next call to this helper sees the
		// following start.
		Robo.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** The profile hub as the own page opens it: its edit button hands account/info's profile to InfoActivity. */
	private static InfoActivity hub(Accounts.User u) {
		// The extras match how the Mine tab opens the own page, as j16 checks.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SingleMinePageAcivity.class)
				.putExtra("uid", u.uid).putExtra("key", "MineFragment");
		SingleMinePageAcivity page = Robolectric.buildActivity(SingleMinePageAcivity.class, start).setup().get();
		// The nickname fills in once the profile answer has arrived; clicking edit earlier would
		// pass InfoActivity an empty profile.
		Robo.until(() -> text(page, R.id.single_nickname).length() > 0);
		page.findViewById(R.id.single_mine_right).performClick();
		return next(page, InfoActivity.class);
	}

	/** The row views a list shows after layout. */
	private static View row(ListView list, int position) {
		// A ListView has no row children until it is measured and laid out. The width is exactly
		// 480 and the height at most 4000, so the rows asked for here are created.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, list.getMeasuredHeight());
		// Children are indexed from the first visible row; after a layout from the top that row is
		// 0, so position 1 gives child 1. A row that wasn't laid out gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The app's start: SplashActivity makes the SQLite tables the screens read (recently, friends, minecache...). */
	private static void started() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The helper opens the same database name and version as the app, so it can watch the
		// app's tables appear.
		MyDatabaseHelper db = new MyDatabaseHelper(RuntimeEnvironment.getApplication(), "mystock.db3", 1);
		Robo.until(() -> {
			// Table creation finishes off the test thread, so the helper polls sqlite_master for
			// minecache; try-with-resources closes the cursor on every poll.
			try (Cursor c = db.getReadableDatabase().rawQuery("select name from sqlite_master where name = ?", new String[] { "minecache" })) {
				return c.getCount() > 0;
			}
		});
	}

	private static void logIn(LoginActivity a, String phone, String pwd) {
		type(a, R.id.screen_et_telephone, phone);
		type(a, R.id.screen_et_code, pwd);
		a.findViewById(R.id.screen_login).performClick();
	}

	private static String dialogMessage() {
		// the answer's dialog, not the progress dialog shown while the request is out
		Robo.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// The message of the answer dialog waited for above.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Looks up a user the stub server already holds; null if no user has that phone.
	 */
	private Accounts.User seed(String phone) {
		return accounts.byPhone(phone);
	}

	/** The texts a list shows, row by row, after layout. */
	private static String shownRows(ListView list) {
		// Lays the list out first, because Robo.texts reads only the row views that exist.
		row(list, 0);
		return String.join(" | ", Robo.texts(list));
	}

	private static SingleOtherMinePageAcivity otherPage(Accounts.User other) {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SingleOtherMinePageAcivity.class)
				.putExtra("uid", other.uid).putExtra("isFriend", false).putExtra("key", "FriendSearchListAdapter");
		SingleOtherMinePageAcivity a = Robolectric.buildActivity(SingleOtherMinePageAcivity.class, start).setup().get();
		// The page fills in after the server answers, so the helper waits until the shown nickname
		// equals the user's name.
		Robo.until(() -> other.info.get("name").equals(text(a, R.id.single_nickname)));
		return a;
	}

	@Test
	public void j05_register() {
		String phone = "13800000051";
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.screen_register_phone, phone);
		a.findViewById(R.id.register_bt_sendcode).performClick();
		// The send-code click goes to the server, which records the code it issued for the phone.
		Robo.until(() -> accounts.captcha(phone) != null);
		String code = accounts.captcha(phone);
		type(a, R.id.screen_register_psd, "abc12345");
		// A code that surely differs from the real one: "1111" when the real one is "0000", and
		// "0000" otherwise.
		type(a, R.id.screen_register_code, code.equals("0000") ? "1111" : "0000");
		a.findViewById(R.id.bt_register).performClick();
		Robo.until(() -> "验证码不匹配,请重试!".equals(ShadowToast.getTextOfLatestToast()));

		type(a, R.id.screen_register_code, code);
		a.findViewById(R.id.bt_register).performClick();
		// The hint layout becoming visible marks a successful registration.
		Robo.until(() -> a.findViewById(R.id.screen_register_hint_layout).getVisibility() == View.VISIBLE);
		Accounts.User u = accounts.byPhone(phone);
		assertNotNull(u);
		// The server keeps the MD5 of the password, not the password itself.
		assertEquals(Tools.getMD5Value("abc12345"), u.pwd);
		assertEquals(u.uid, Tools.getLoginInfoString(a));
		// The key stored in the app must map back to the new user on the server.
		assertEquals(u.uid, accounts.owner(Tools.getLoginPKey(a)));

		// A second registration of the same phone, with a new password, must be refused and leave
		// the first password in place.
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(again, R.id.screen_register_phone, phone);
		type(again, R.id.screen_register_psd, "other123");
		type(again, R.id.screen_register_code, code);
		again.findViewById(R.id.bt_register).performClick();
		Robo.until(() -> "用户已存在,请重新注册新的用户!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Tools.getMD5Value("abc12345"), u.pwd);
	}

	@Test
	public void j06_loginWithPassword() {
		String phone = "13800000061";
		// Registered straight on the server with the MD5 hash, in the same form the app sends.
		Accounts.User u = accounts.register(phone, Tools.getMD5Value("rightpw1"));
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// This phone was never registered.
		logIn(a, "13800000069", "rightpw1");
		assertEquals("用户不存在,请注册新用户！", dialogMessage());
		// Dismissing the dialog stops the next dialogMessage from returning this stale one.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		logIn(a, phone, "wrongpw1");
		assertEquals("密码输入错误,请重试!", dialogMessage());
		// A wrong password leaves the login screen open.
		assertFalse(a.isFinishing());

		logIn(a, phone, "rightpw1");
		Robo.until(a::isFinishing);
		// A successful login finishes the screen with result code 1.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals(u.uid, a.getSharedPreferences("first_login", 0).getString("isLoginIn", ""));
		assertEquals(phone, a.getSharedPreferences("first_login", 0).getString("loginnumber", ""));
		assertEquals(u.uid, accounts.owner(Tools.getLoginPKey(a)));
		// the password's hash goes in the request's body, not in its address
		assertEquals("POST", Robo.server().last("/userservice/access/login").method);
	}

	@Test
	public void j07_loginWithWechat() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The stub server answers this WeChat login with its own test user.
		a.findViewById(R.id.tv_weixinlogin).performClick();
		Robo.until(a::isFinishing);
		String uid = a.getSharedPreferences("first_login", 0).getString("isLoginIn", "");
		Accounts.User u = accounts.byId(uid);
		assertEquals("微信测试用户", u.info.get("name"));
		assertEquals(1, u.info.get("type"));
		// The request names its login kind by the opt parameter.
		assertEquals("1", Robo.server().last("/userservice/access/oauth/login").param("opt"));
		assertEquals(uid, accounts.owner(Tools.getLoginPKey(a)));
	}

	@Test
	public void j08_forgottenPassword() {
		String phone = "13800000081";
		Accounts.User u = accounts.register(phone, Tools.getMD5Value("oldpass1"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.screen_forget_psd).performClick();
		// The forget link opens the reset flow.
		ForgetPsdActivity f = next(login, ForgetPsdActivity.class);
		type(f, R.id.forget_et_telephone, phone);
		f.findViewById(R.id.forget_bt_sendcode).performClick();
		Robo.until(() -> accounts.captcha(phone) != null);
		type(f, R.id.forget_et_code, accounts.captcha(phone));
		f.findViewById(R.id.forget_bt_check_msg).performClick();
		SettingPasswordActivity s = next(f, SettingPasswordActivity.class);
		// The phone reaches the password screen as the numberstring extra.
		assertEquals(phone, s.getIntent().getStringExtra("numberstring"));
		type(s, R.id.et_telephone, "newpass1");
		type(s, R.id.et_code, "newpass2");
		// Counted so the test can prove that no update request is sent for the mismatched pair.
		int updates = Robo.count("/userservice/access/update/password");
		s.findViewById(R.id.bt_check_msg).performClick();
		assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		// Gives any stray request time to reach the server before the count is compared.
		Robo.settle(100);
		assertEquals(updates, Robo.count("/userservice/access/update/password"));
		type(s, R.id.et_code, "newpass1");
		s.findViewById(R.id.bt_check_msg).performClick();
		// On success the screen shows both the success hint and the re-login entry.
		Robo.until(() -> s.findViewById(R.id.succeed_setpsd_hint).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, s.findViewById(R.id.relogin).getVisibility());
		assertEquals(Tools.getMD5Value("newpass1"), u.pwd);

		// A fresh login screen proves that the new password works.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, phone, "newpass1");
		Robo.until(login::isFinishing);
		assertEquals(u.uid, login.getSharedPreferences("first_login", 0).getString("isLoginIn", ""));
	}

	@Test
	public void j09_smsLogin() {
		String phone = "13800000091";
		FirstLoginActivity a = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
		type(a, R.id.et_telephone, phone);
		a.findViewById(R.id.bt_sendcode).performClick();
		Robo.until(() -> accounts.captcha(phone) != null);
		type(a, R.id.et_code, accounts.captcha(phone));
		// Counted so the test can wait for the record request this login sends.
		int before = Robo.count("/portalmobile/client/record");
		a.findViewById(R.id.bt_login).performClick();
		Robo.until(a::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Here isLoginIn holds the phone itself, not a server uid.
		assertEquals(phone, a.getSharedPreferences("first_login", 0).getString("isLoginIn", ""));
		assertFalse(a.getSharedPreferences("first_pref", 0).getBoolean(Constant.isFirstIn, true));
		assertNotNull(accounts.byPhone(phone));
		Robo.served("/portalmobile/client/record", before);
		// The record request carries the app's uuid as a header.
		assertEquals(((MyApplication) a.getApplication()).getUuid(), Robo.server().last("/portalmobile/client/record").header("uuid"));
	}

	@Test
	public void j10_logout() {
		Robo.login(RuntimeEnvironment.getApplication(), "13800000101");
		// SplashActivity makes the tables RecentlyScanDao reads and clears.
		started();
		RecentlyStocksBean seen = new RecentlyStocksBean();
		seen.setCode("600101_SH_EQ");
		seen.setName(new Name("Qinghe Bank", "青禾银行"));
		seen.setTime("2026-12-01 10:00:00");
		new RecentlyScanDao(RuntimeEnvironment.getApplication()).insertRecently(seen);
		// One recently viewed stock is stored, so the logout can be seen to clear it.
		assertEquals(1, RecentlyScanDao.showStocks().size());

		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.samradar_loginout).getVisibility());
		a.findViewById(R.id.samradar_loginout).performClick();
		assertEquals("确定注销账号?", dialogMessage());
		// Confirms the logout dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Robo.until(a::isFinishing);
		// The default "x" tells an emptied value apart from a removed one.
		assertEquals("", a.getSharedPreferences("first_login", 0).getString("isLoginIn", "x"));
		assertEquals("", Tools.getLoginInfoString(a));
		// After logout the stored key falls back to "app".
		assertEquals("app", Tools.getLoginPKey(a));
		assertEquals(0, RecentlyScanDao.showStocks().size());
		// The flag set on logout is what the Mine tab reads to decide whether to refresh.
		assertTrue(MineFragment.isrefresh);
	}

	@Test
	public void j11_profileAndAvatar() {
		Accounts.User u = Robo.login(RuntimeEnvironment.getApplication(), "13800000111");
		// Profile fields are set on the server before the hub opens, so the hub shows them.
		u.info.put("name", "头像测试");
		u.info.put("sex", "1");
		u.info.put("period", 3);
		InfoActivity a = hub(u);
		assertEquals("头像测试", text(a, R.id.tv_nickname));
		// The hub masks the whole number after its first three digits.
		assertEquals("138********", text(a, R.id.tv_phonenubmer));
		assertEquals("男", text(a, R.id.tv_sex));
		assertEquals("3~5年", text(a, R.id.tv_period));
		assertEquals("未设置", text(a, R.id.tv_signature));

		// A baseline, so that only this test's uploads are counted.
		int uploadsBefore = Robo.server().account.uploads.size();
		// two photos one after the other: each is uploaded to the server under its own key, and the
		// avatar update names that key
		for (int color : new int[] { Color.BLUE, Color.RED }) {
			Bitmap picked = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
			picked.eraseColor(color);
			String key = pickPhoto(a, picked);
			// The upload key is the uid, an underscore, then digits.
			assertTrue(key.matches(u.uid + "_\\d+"));
			// The wait ends only when the avatar update names this round's key, so the second
			// round doesn't pass on the first round's request.
			Robo.until(() -> {
				Req update = Robo.server().last("/userservice/account/update/avatar");
				return update != null && key.equals(update.param("key"));
			});
			// The head image shows the very Bitmap that was delivered from the crop.
			Robo.until(() -> ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_head)).getDrawable()).getBitmap() == picked);
			// The stored avatar address ends with the upload key.
			assertTrue(u.info.get("purl").toString().endsWith("/" + key));
			assertNotNull(Robo.server().account.uploads.get(key));
			// the key names the second, so the next photo comes in another second
			long second = System.currentTimeMillis() / 1000;
			Robo.until(() -> System.currentTimeMillis() / 1000 > second);
		}
		// One new upload for each of the two photos.
		assertEquals(2, Robo.server().account.uploads.size() - uploadsBefore);
	}

	/** Picks a photo from the album, crops it to picked, and returns the key the upload token was asked for. */
	private static String pickPhoto(InfoActivity a, Bitmap picked) {
		// The avatar row opens a popup, and its album entry starts a pick.
		a.findViewById(R.id.info_layout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_photo).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns a fixed media address as the picked image.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// After a pick the app asks for the image to be cropped.
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Counted before the crop result is delivered, because delivering it makes the app request
		// an upload token.
		int before = Robo.count("/portalmobile/main/qiniu/upload/token");
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		Robo.served("/portalmobile/main/qiniu/upload/token", before);
		return Robo.server().last("/portalmobile/main/qiniu/upload/token").param("key");
	}

	@Test
	public void j12_profileFields() {
		Accounts.User u = Robo.login(RuntimeEnvironment.getApplication(), "13800000121");
		InfoActivity hub = hub(u);

		// nickname: a blocked word is refused, a plain one saved and shown back
		hub.findViewById(R.id.nickname_layout).performClick();
		NickNameInfoActivity nick = next(hub, NickNameInfoActivity.class);
		// A word the server refuses as too sensitive.
		type(nick, R.id.et_nickname, "内幕消息王");
		save(nick, R.id.info_title);
		Robo.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("非常抱歉,您的词过于敏感,请核对后再创建！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The refused name never reached the account.
		assertNull(u.info.get("name"));
		type(nick, R.id.et_nickname, "稳健小王");
		save(nick, R.id.info_title);
		// Saving starts a new InfoActivity, which shows the saved value.
		hub = next(nick, InfoActivity.class);
		assertEquals("稳健小王", text(hub, R.id.tv_nickname));
		assertEquals("稳健小王", u.info.get("name"));

		hub.findViewById(R.id.signature_layout).performClick();
		SignatureInfoActivity sig = next(hub, SignatureInfoActivity.class);
		type(sig, R.id.et_signature, "长期持有好公司");
		save(sig, R.id.info_title);
		hub = next(sig, InfoActivity.class);
		assertEquals("长期持有好公司", text(hub, R.id.tv_signature));

		// the investment period left with no row picked stays unset
		hub.findViewById(R.id.layout_investage).performClick();
		SexInfoActivity none = next(hub, SexInfoActivity.class);
		// Backing out with no row picked must leave the period unset.
		none.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		hub = next(none, InfoActivity.class);
		assertNull(u.info.get("period"));

		// the list choices: the second row of each R.array list
		int[] rows = { R.id.layout_sex, R.id.age, R.id.sign, R.id.job, R.id.layout_investage, R.id.layout_investrisk, R.id.layout_investscale };
		// The values expected are those of the second row of each list.
		int[] shown = { R.id.tv_sex, R.id.tv_age, R.id.tv_sign, R.id.tv_job, R.id.tv_period, R.id.tv_rc, R.id.tv_scale };
		String[] expected = { "女", "26~40岁", hub.getResources().getStringArray(R.array.constellation)[1],
				hub.getResources().getStringArray(R.array.profession)[1], "1~3年", "损失-10%", "5~10万" };
		for (int i = 0; i < rows.length; i++) {
			hub.findViewById(rows[i]).performClick();
			SexInfoActivity choice = next(hub, SexInfoActivity.class);
			ListView list = (ListView) choice.findViewById(R.id.lv_information_choice);
			// Row 1 with id 1, the same pair the list itself would pass for a tap on that row.
			list.performItemClick(row(list, 1), 1, 1);
			choice.findViewById(R.id.info_title).findViewById(R.id.return_left_layout).performClick();
			hub = next(choice, InfoActivity.class);
			assertEquals(expected[i], text(hub, shown[i]));
		}
		// Sex is stored as a string and scale as a number, each taken from the second row.
		assertEquals("2", u.info.get("sex"));
		assertEquals(2, u.info.get("scale"));

		hub.findViewById(R.id.income_layout).performClick();
		IncomeInfoActivity income = next(hub, IncomeInfoActivity.class);
		// Income is free text and is saved as typed.
		type(income, R.id.et_income, "20万");
		save(income, R.id.income_title);
		hub = next(income, InfoActivity.class);
		assertEquals("20万", text(hub, R.id.tv_income));

		// region: province, city, district; the hub stays open and shows the choice on its return
		ActivityController<InfoActivity> hubc = Robolectric.buildActivity(InfoActivity.class, hub.getIntent()).setup();
		hubc.get().findViewById(R.id.local_layout).performClick();
		LocalInfoActivity local = next(hubc.get(), LocalInfoActivity.class);
		// Row 4 of the province list, clicked through its inner layout.
		row((ListView) local.findViewById(R.id.lv_province), 4).findViewById(R.id.province_layout).performClick();
		// Peeked before next() consumes it, so the city's result can be delivered to the local
		// screen later.
		Intent toCity = shadowOf(local).peekNextStartedActivityForResult().intent;
		CityLocalInfoActivity city = next(local, CityLocalInfoActivity.class);
		row((ListView) city.findViewById(R.id.lv_city), 1).findViewById(R.id.province_layout).performClick();
		Intent toCountry = shadowOf(city).peekNextStartedActivityForResult().intent;
		CountryLocalInfoActivity country = next(city, CountryLocalInfoActivity.class);
		row((ListView) country.findViewById(R.id.lv_country), 1).findViewById(R.id.province_layout).performClick();
		// Choosing a district finishes the country screen.
		Robo.until(country::isFinishing);
		// Each region screen was built on its own, so each result is passed back up the chain by
		// hand: country to city, then city to local.
		shadowOf(city).receiveResult(toCountry, shadowOf(country).getResultCode(), null);
		shadowOf(local).receiveResult(toCity, shadowOf(city).getResultCode(), null);
		assertTrue(local.isFinishing());
		// Pausing and resuming makes the hub show the region just saved.
		hubc.pause().resume();
		assertEquals("河北省 唐山市 路北区", text(hubc.get(), R.id.tv_local));
		assertEquals("唐山市", u.info.get("city"));
		assertEquals("路北区", u.info.get("country"));

		// region: the current location's row offers the device's place and saves it as it is
		hubc.get().findViewById(R.id.local_layout).performClick();
		local = next(hubc.get(), LocalInfoActivity.class);
		// The current-location row shows the place the test location client reports.
		assertEquals("浙江省 杭州市 西湖区", text(local, R.id.location));
		local.findViewById(R.id.location).performClick();
		Robo.until(local::isFinishing);
		hubc.pause().resume();
		assertEquals("浙江省 杭州市 西湖区", text(hubc.get(), R.id.tv_local));
		assertEquals("西湖区", u.info.get("country"));
		Req update = Robo.server().last("/userservice/account/update");
		// The update carries the location client's latitude and longitude as headers.
		assertEquals(String.valueOf(LocationClient.LATITUDE), update.header("lat"));
		assertEquals(String.valueOf(LocationClient.LONGITUDE), update.header("lon"));
	}

	@Test
	public void j13_ownPage() {
		Accounts.User u = Robo.login(RuntimeEnvironment.getApplication(), "13800000131");
		u.info.put("name", "页面主人");
		u.info.put("signature", "慢慢变富");
		u.info.put("sex", "2");
		// The own page lists these two seeded users as friends.
		accounts.follows(u.uid).add(seed("13900000001").uid);
		accounts.follows(u.uid).add(seed("13900000003").uid);
		String pkey = Tools.getLoginPKey(RuntimeEnvironment.getApplication());
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SingleMinePageAcivity.class)
				.putExtra("uid", u.uid).putExtra("key", "MineFragment");
		SingleMinePageAcivity a = Robolectric.buildActivity(SingleMinePageAcivity.class, start).setup().get();
		Robo.until(() -> "页面主人".equals(text(a, R.id.single_nickname)));
		assertEquals("慢慢变富", text(a, R.id.single_intro));
		assertEquals(View.VISIBLE, a.findViewById(R.id.single_sex).getVisibility());
		ListView friends = (ListView) a.findViewById(R.id.lv_friend);
		Robo.until(() -> friends.getAdapter().getCount() == 2);
		// Each row shows the friend's name and then their signature, or counts where there is
		// none.
		assertEquals("价值老周 | 只买看得懂的公司 | 稳健的老陈 | 好友0人，自选股0只，组合0个", shownRows(friends));

		int stocks = Robo.count("/userservice/stock/list");
		a.findViewById(R.id.collect_stock_ll).performClick();
		Robo.served("/userservice/stock/list", stocks);
		// The stock list is asked for with the login key as its uid parameter, not the account
		// uid.
		assertEquals(pkey, Robo.server().last("/userservice/stock/list").param("uid"));
		int cmbs = Robo.count("/userservice/combination/list");
		a.findViewById(R.id.collect_cmb_ll).performClick();
		Robo.served("/userservice/combination/list", cmbs);
		assertEquals(pkey, Robo.server().last("/userservice/combination/list").param("uid"));

		a.findViewById(R.id.single_mine_right).performClick();
		assertEquals(InfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** On a 2x screen the own page's header is friend_header in pixels, not doubled again. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void j13_ownPageHeaderOnADenseScreen() {
		Accounts.User u = Robo.login(RuntimeEnvironment.getApplication(), "13800000132");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SingleMinePageAcivity.class)
				.putExtra("uid", u.uid).putExtra("key", "MineFragment");
		SingleMinePageAcivity a = Robolectric.buildActivity(SingleMinePageAcivity.class, start).setup().get();
		// On this 2x screen the dimension resolves to 200 px, and the header height must use that
		// value unchanged.
		assertEquals(200, a.getResources().getDimensionPixelOffset(R.dimen.friend_header));
		assertEquals(200, a.findViewById(R.id.layout_single_heeader).getLayoutParams().height);
	}

	@Test
	public void j14_otherUsersPage() {
		Accounts.User me = Robo.login(RuntimeEnvironment.getApplication(), "13800000141");
		Accounts.User other = seed("13900000001");
		// Counted so the test can wait for the follow check this page sends.
		int checks = Robo.count("/userservice/account/follow/check");
		SingleOtherMinePageAcivity a = otherPage(other);
		assertEquals("只买看得懂的公司", text(a, R.id.single_intro));
		ListView friends = (ListView) a.findViewById(R.id.lv_friend);
		Robo.until(() -> friends.getAdapter().getCount() == 2);
		assertTrue(shownRows(friends).startsWith("趋势小林 | 顺势而为 | 稳健的老陈"));
		// The button's label reflects the follow check only after that answer arrives.
		Robo.served("/userservice/account/follow/check", checks);
		assertEquals("加好友", text(a, R.id.tv_add_friends));

		// Each click toggles the follow on the server, and the label then flips.
		a.findViewById(R.id.ll_addordelete_friend).performClick();
		Robo.until(() -> "删除好友".equals(text(a, R.id.tv_add_friends)));
		assertTrue(accounts.follows(me.uid).contains(other.uid));
		a.findViewById(R.id.ll_addordelete_friend).performClick();
		Robo.until(() -> "加好友".equals(text(a, R.id.tv_add_friends)));
		assertFalse(accounts.follows(me.uid).contains(other.uid));
	}

	@Test
	public void j14_otherUsersPageAsGuest() {
		// No login here; SplashActivity makes the friends table that a guest's follows go into.
		started();
		Accounts.User other = seed("13900000002");
		SingleOtherMinePageAcivity a = otherPage(other);
		String uuid = ((MyApplication) a.getApplication()).getUuid();
		assertEquals("加好友", text(a, R.id.tv_add_friends));
		// As a guest the label flips at once, and the friend is stored locally under the app's
		// uuid, not on the server.
		a.findViewById(R.id.ll_addordelete_friend).performClick();
		assertEquals("删除好友", text(a, R.id.tv_add_friends));
		assertEquals(Collections.singletonList(other.uid), FriendDBParser.showFidsDatas(uuid));
		a.findViewById(R.id.ll_addordelete_friend).performClick();
		assertEquals("加好友", text(a, R.id.tv_add_friends));
		assertTrue(FriendDBParser.showFidsDatas(uuid).isEmpty());
	}

	@Test
	public void j15_friendsAndSearch() {
		Accounts.User me = Robo.login(RuntimeEnvironment.getApplication(), "13800000151");
		// The list should then show exactly this one friend.
		accounts.follows(me.uid).add(seed("13900000002").uid);
		FriendListActivity list = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		ListView friends = (ListView) list.findViewById(R.id.lv_friends_list);
		Robo.until(() -> friends.getAdapter().getCount() == 1);
		assertEquals("趋势小林 | 顺势而为", shownRows(friends));

		// The title bar's right text opens the friend search.
		save(list, R.id.screen_friend_list_title);
		Intent toAdd = shadowOf(list).getNextStartedActivity();
		assertEquals(AddFriendsActivity.class.getName(), toAdd.getComponent().getClassName());
		AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class, toAdd).setup().pause().resume().get();
		ListView found = (ListView) add.findViewById(R.id.lv_search_friends);
		int searches = Robo.count("/userservice/account/search");
		type(add, R.id.et_search_friends, "老");
		// Both seeded users with 老 in their names match.
		Robo.until(() -> found.getAdapter().getCount() == 2);
		assertEquals("价值老周 | 只买看得懂的公司 | 稳健的老陈 | 好友0人，自选股0只，组合0个", shownRows(found));
		assertEquals("老", Robo.server().last("/userservice/account/search").param("keyword"));

		// Tapping the second result opens that user's page with their uid.
		row(found, 1).findViewById(R.id.friends_item).performClick();
		Intent page = shadowOf(add).getNextStartedActivity();
		assertEquals(SingleOtherMinePageAcivity.class.getName(), page.getComponent().getClassName());
		assertEquals(seed("13900000003").uid, page.getStringExtra("uid"));

		// a keyword nobody matches empties the list; one search per keystroke
		type(add, R.id.et_search_friends, "无此人");
		Robo.until(() -> found.getAdapter().getCount() == 0);
		// Two typed keywords mean two searches.
		assertEquals(searches + 2, Robo.count("/userservice/account/search"));
	}

	@Test
	public void j16_mineTab() {
		Accounts.User me = Robo.login(RuntimeEnvironment.getApplication(), "13800000161");
		// Set on the server before the Mine tab loads.
		me.info.put("name", "我的名字");
		me.info.put("signature", "看长做短");
		started();
		int messages = Robo.count("/portalmobile/main/message");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// HomeActivity requests messages on start, and the dot checked below depends on that
		// answer.
		Robo.served("/portalmobile/main/message", messages);
		home.findViewById(R.id.myself_layout).performClick();
		// The Mine fragment is added only after its tab is clicked.
		Robo.until(() -> home.getSupportFragmentManager().findFragmentByTag("mineFragmentTag") != null);
		View mine = home.getSupportFragmentManager().findFragmentByTag("mineFragmentTag").getView();
		Robo.until(() -> "我的名字".equals(((TextView) mine.findViewById(R.id.tv_usernickname)).getText().toString()));
		assertEquals("看长做短", ((TextView) mine.findViewById(R.id.tv_userintro)).getText().toString());
		// The Mine tab masks the middle four digits of the phone.
		assertEquals("138****0161", ((TextView) mine.findViewById(R.id.tv_userphone)).getText().toString());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_message_drop).getVisibility());

		// Each entry of the Mine tab starts its own screen: the own page, the friend list and the
		// settings.
		mine.findViewById(R.id.info_layout).performClick();
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(SingleMinePageAcivity.class.getName(), page.getComponent().getClassName());
		assertEquals(me.uid, page.getStringExtra("uid"));
		mine.findViewById(R.id.rel_userfriends).performClick();
		assertEquals(FriendListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		mine.findViewById(R.id.tv_user_setting).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
