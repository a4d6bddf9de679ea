/*
 * Exercises the app's start-up path under Robolectric against a stub server reached through
 * Robo.server(). The splash fetches an ad and a pkey, and after a 3 s timer opens the guide on a
 * first run or home later. splash() builds the splash and polls until the new ads request, the
 * pkey and the ad image are all in; after3s() advances the main looper and reads the intent the
 * splash started; home() clears the first-run flag and builds home from that intent. Each test
 * reads request counts before acting, so its waits pass only on calls it caused.
 */
package com.ralronia.samradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Robo;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.splashads.SplashAdsDetail;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.httpUtils.HttpHeadParams;
import com.ralronia.samradar.stubserver.Accounts;
import com.ralronia.samradar.stubserver.ClientApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** J01 to J04: the start, the first-run guide, the splash ad and its tap, and home. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/** Starts the splash and waits for its ad, its pkey and its tables. */
	static SplashActivity splash() {
		Robo.server();
		// The ads count is read before the activity is built, so the wait below passes only on a
		// request this splash made.
		int ads = Robo.count("/portalmobile/client/ads");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// All three must hold: either stored pkey has left its "app" value, a new ads request was
		// served, and iv_ids has a drawable.
		Robo.until(() -> (!"app".equals(Tools.getDisLoginPKey(splash)) || !"app".equals(Tools.getLoginPKey(splash)))
				&& Robo.count("/portalmobile/client/ads") > ads
				&& ((android.widget.ImageView) splash.findViewById(R.id.iv_ids)).getDrawable() != null);
		return splash;
	}

	/** The screen the splash opens once its 3 s have passed. */
	static Intent after3s(Activity splash) {
		// Idling the main looper for 3 s fires the splash's delayed start; the next started intent
		// is then read, which is null if nothing started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Home as the splash opens it on a later start. */
	static ActivityController<HomeActivity> home() {
		Context app = RuntimeEnvironment.getApplication();
		// commit writes at once, so the splash built next reads isFirstIn as false and goes to
		// home rather than the guide.
		app.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(Constant.isFirstIn, false).commit();
		// Home is built from the splash's own intent, so it gets whatever the splash passes along.
		return Robolectric.buildActivity(HomeActivity.class, after3s(splash())).setup();
	}

	@Test
	public void j01_start() {
		SplashActivity splash = splash();
		// The pkey the splash got belongs to no account; the stub's owner lookup gives "" for it.
		assertEquals("", Robo.server().accounts.owner(Tools.getDisLoginPKey(splash)));
		assertNotNull(HttpHeadParams.getInstance().getToken());
		Cursor c = new MyDatabaseHelper(splash, "mystock.db3", 1).getReadableDatabase().rawQuery(
				"select name from sqlite_master where type = 'table' and name in ('message', 'recently', 'friends', 'selectanalysts', 'industryfragmentcache', 'buycache', 'minecache')", null);
		// Seven names are listed, so a count of 7 means each table was created on start.
		assertEquals(7, c.getCount());
		c.close();
		// On a first run isFirstIn is not yet false, so the splash opens the guide.
		assertEquals(GuideActivity.class.getName(), after3s(splash).getComponent().getClassName());

		splash.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(Constant.isFirstIn, false).commit();
		assertEquals(HomeActivity.class.getName(), after3s(splash()).getComponent().getClassName());
	}

	@Test
	public void j02_firstRunGuideLeadsHomeOnce() {
		Intent toGuide = after3s(splash());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
		// Clicking bt_guidehome starts home; the next splash also goes home, so the guide marked
		// the first run as done.
		guide.findViewById(R.id.bt_guidehome).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), after3s(splash()).getComponent().getClassName());
	}

	@Test
	public void j03_splashAdTap() {
		SplashActivity splash = splash();
		// Tapping the ad starts SplashAdsDetail, whose WebView then loads the ad's link.
		splash.findViewById(R.id.iv_ids).performClick();
		Intent toAd = shadowOf(splash).getNextStartedActivity();
		assertEquals(SplashAdsDetail.class.getName(), toAd.getComponent().getClassName());
		SplashAdsDetail ad = Robolectric.buildActivity(SplashAdsDetail.class, toAd).setup().get();
		WebView page = (WebView) ad.findViewById(R.id.webview);
		assertEquals("https://m.app.example/activity/newyear", shadowOf(page).getLastLoadedUrl());
		// the splash's timer was stopped: nothing else opens
		assertEquals(null, after3s(splash));
	}

	@Test
	public void j04_home() {
		Accounts.User user = Robo.login(RuntimeEnvironment.getApplication(), "13900000004");
		// a message the backend sends this user after the app's start, so home shows it as unread
		ClientApi.Message sent = SystemJobsTest.serverMessage("m04",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000)), "1", "系统消息", "欢迎回来", "");
		// Setting uid ties the message to the logged-in user before it is posted to the stub.
		sent.uid = user.uid;
		Robo.server().client.post(sent);
		// These counts are read before home() so the wait passes only on requests from this home.
		int version = Robo.count("/portalmobile/client/version.json");
		int stocks = Robo.count("/userservice/stock/list");
		ActivityController<HomeActivity> controller = home();
		HomeActivity home = controller.get();
		// The wait also needs the unread red dot and an alert dialog, which here is the update
		// dialog.
		Robo.until(() -> Robo.count("/portalmobile/client/version.json") > version
				&& Robo.count("/userservice/stock/list") > stocks
				&& home.findViewById(R.id.tv_message_reddrop).getVisibility() == View.VISIBLE
				&& ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新", shadowOf(update).getTitle().toString());
		// reduce keeps the last update/token request, and get fails if none was sent; its token
		// must equal the one HttpHeadParams holds.
		assertEquals(HttpHeadParams.getInstance().getToken(), Robo.server().requests().stream()
				.filter(r -> r.path.equals("/userservice/account/update/token")).reduce((a, b) -> b).get().param("token"));
		// The stock list request carries the user's uid in its userid header.
		assertEquals(user.uid, Robo.server().last("/userservice/stock/list").header("userid"));

		// Back opens an exit dialog instead of closing home; its negative button dismisses it and
		// home keeps running.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(exit).getTitle().toString());
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(home.isFinishing());

		int status = Robo.count("/portalmobile/login/status");
		controller.pause().resume();
		// Pausing and resuming makes home ask for login status again; Robo.served gets the count
		// taken before, and the check below needs a newer request.
		Robo.served("/portalmobile/login/status", status);
		assertTrue(Robo.count("/portalmobile/login/status") > status);
	}
}
