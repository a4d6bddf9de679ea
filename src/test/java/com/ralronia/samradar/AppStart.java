package com.ralronia.samradar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.ralronia.samradar.activity.GuideActivity;
import com.ralronia.samradar.activity.HomeActivity;
import com.ralronia.samradar.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start in Robolectric, its host here, with the stub server up: the splash, the guide of a first
 * run, then home, printing what the screen shows for home and each of its five tabs. Not a test: README's
 * start command runs it (mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		System.out.println("stub server: " + Robo.server().base());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		quiet();
		show("启动页 SplashActivity", splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
			GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
			show("引导页 GuideActivity", guide);
			guide.findViewById(R.id.bt_guidehome).performClick();
			next = shadowOf(guide).getNextStartedActivity();
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		quiet();
		System.out.println("==== 首页 HomeActivity, tab bar: " + String.join(" | ", Robo.texts(home.findViewById(R.id.tv_buy).getParent() instanceof android.view.View
				? (android.view.View) home.findViewById(R.id.tv_buy).getParent() : home.findViewById(R.id.tv_buy))));
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("  dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage());
		}
		showTab(home, "buyFragmentTag", "首页 · 智投");
		int[] tabs = { R.id.tv_select, R.id.tv_industry, R.id.tv_information, R.id.myself_layout };
		String[] tags = { "collectFragmentTag", "industryFragmentTag", "informationFragmentTag", "mineFragmentTag" };
		String[] names = { "自选", "看行业", "资讯", "我的" };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			quiet();
			showTab(home, tags[i], "首页 · " + names[i]);
		}
	}

	/** Idles the main looper until the app's requests have been answered: none new for a second (20 s at most). */
	private static void quiet() {
		long end = System.currentTimeMillis() + 20000;
		int seen = -1;
		while (System.currentTimeMillis() < end && seen != Robo.server().requests().size()) {
			seen = Robo.server().requests().size();
			Robo.settle(1000);
		}
	}

	private static void show(String title, Activity screen) {
		System.out.println("==== " + title);
		System.out.println(String.join(" | ", Robo.texts(screen.getWindow().getDecorView())));
	}

	private static void showTab(HomeActivity home, String tag, String title) {
		Fragment tab = home.getSupportFragmentManager().findFragmentByTag(tag);
		System.out.println("==== " + title);
		System.out.println(String.join(" | ", Robo.texts(tab.getView())));
	}
}
