package com.ralronia.samradar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.stubserver.Accounts;
import com.ralronia.samradar.stubserver.StubServer;

import com.ralronia.samradar.Tools.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** Test support: the stub server, the paused main looper, and what a screen shows. */
public final class Robo {

	private Robo() {
	}

	/** The stub server of this process; samradar.server points the app at it. */
	public static StubServer server() {
		try {
			return StubServer.shared();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Idles the main looper until done holds; answers come on real threads (loopj, AsyncTask), so real time passes. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Idles the main looper while ms of real time pass. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles until the server has answered a request to path (counted from before). */
	public static void served(String path, int before) {
		until(() -> count(path) > before);
		settle(100);
	}

	/** How many requests to path the server has had. */
	public static int count(String path) {
		int n = 0;
		for (com.ralronia.samradar.stubserver.Req r : server().requests()) {
			if (r.path.equals(path)) {
				n++;
			}
		}
		return n;
	}

	/** The texts of the shown TextViews under a view, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Registers phone on the server if new, and stores its login in the app as LoginActivity does. */
	public static Accounts.User login(Context context, String phone) {
		Accounts accounts = server().accounts;
		Accounts.User u = accounts.byPhone(phone);
		if (u == null) {
			u = accounts.register(phone, Tools.getMD5Value("secret1"));
		}
		Tools.setLoginPKey(context, accounts.issue(u.uid));
		context.getSharedPreferences("first_login", Context.MODE_PRIVATE).edit()
				.putString("isLoginIn", u.uid).putString("loginnumber", phone).commit();
		return u;
	}

	/** A time zone in which it is now a weekday between 10:00 and 11:00, trading hours by TimeUtils. */
	public static TimeZone tradingZone() {
		long now = System.currentTimeMillis();
		long day = 24L * 3600 * 1000;
		long toTen = 10 * 3600 * 1000L + 60000 - now % day;
		for (int d = -3; d <= 3; d++) {
			TimeZone zone = new SimpleTimeZone((int) (toTen + d * day), "trading");
			Calendar c = Calendar.getInstance(zone);
			if (!TimeUtils.isWeekend(c) && TimeUtils.isWorktime(c)) {
				return zone;
			}
		}
		throw new IllegalStateException("no trading zone");
	}
}
