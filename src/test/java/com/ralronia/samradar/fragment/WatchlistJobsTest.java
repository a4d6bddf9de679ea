/*
 * Checks, under Robolectric against the stub server, the search screen, the home screen's
 * watchlist tab, the guessed-stocks screen and collected combinations. Each test logs a user in or
 * stays a guest, seeds server state through WatchApi, and walks from splash to home with start().
 * It then clicks real views and reads the results back from adapters, the stub server, the app's
 * database or RecentlyScanDao. Before an action that makes a request, it takes Robo.count of that
 * path, and it waits on Robo.served afterwards, so assertions never read a list before its request
 * has been answered.
 */
package com.ralronia.samradar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Robo;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.HomeActivity;
import com.ralronia.samradar.activity.IndustyDetailActivity;
import com.ralronia.samradar.activity.SplashActivity;
import com.ralronia.samradar.activity.SearchActivity;
import com.ralronia.samradar.activity.combination.CreateCombinationNameActivity;
import com.ralronia.samradar.activity.combination.UserCombinationActivity;
import com.ralronia.samradar.activity.infomation.CollectCpqWebView;
import com.ralronia.samradar.activity.infomation.GuessPreActivity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.RecentlyScanDao;
import com.ralronia.samradar.javaBean.CombinationCollectObtain;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.RecentlyStocksBean;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.stubserver.Accounts;
import com.ralronia.samradar.stubserver.Req;
import com.ralronia.samradar.stubserver.WatchApi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs J17 to J20: search, the watchlist tab, guessed stocks, collected combinations. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistJobsTest {

	/**
	 * Request paths the tests count and wait on: UPDATE follows adding or deleting a stock, ADJUST
	 * saving a new stock order, LIST each watchlist load, and COLLECT and CMB_ADJUST the same for
	 * combinations.
	 */
	private static final String SEARCH = "/portalmobile/company/search.json";
	private static final String UPDATE = "/userservice/stock/update";
	private static final String LIST = "/userservice/stock/list";
	private static final String ADJUST = "/userservice/stock/adjust";
	private static final String COLLECT = "/userservice/combination/collect";
	private static final String CMB_ADJUST = "/userservice/combination/adjust";

	/**
	 * Holds every home controller start() built, in build order; being an instance field, it
	 * begins empty in each test.
	 */
	private final List<ActivityController<HomeActivity>> homes = new ArrayList<ActivityController<HomeActivity>>();

	/** Closes the home screens, so that no watchlist timer of this test runs on into the next one. */
	@After
	public void closeHomes() {
		for (ActivityController<HomeActivity> home : homes) {
			// Takes each home down from the resumed state setup() left it in, in the order Android
			// would.
			home.pause().stop().destroy();
		}
	}

	/** The start: splash (the app's tables, a second run so no guide) on to the home screen. */
	private HomeActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		// Written with commit() before the splash is built, so the flag is already stored when the
		// splash sets up.
		app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isUserFirstIn", false).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash does not start the next screen at once, so the looper is advanced a second at
		// a time; peek leaves the Intent queued for the line below.
		Robo.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Built from the splash's own Intent so its extras carry over, and recorded before
		// returning so closeHomes still closes it if a later assertion fails.
		homes.add(Robolectric.buildActivity(HomeActivity.class, home).setup());
		return homes.get(homes.size() - 1).get();
	}

	/** The watchlist tab of the home screen. */
	private static CollectFragment watchlistTab(HomeActivity home) {
		// Robo.settle gives the tab switch time to finish before the fragment is looked up by its
		// tag.
		home.findViewById(R.id.tv_select).performClick();
		Robo.settle(100);
		return (CollectFragment) home.getSupportFragmentManager().findFragmentByTag("collectFragmentTag");
	}

	/** The screen an activity started last, built from the Intent it started it with. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Removes the Intent from the activity's queue, so each started screen can be taken only
		// once.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static WatchApi watch() {
		return Robo.server().watch;
	}

	/** The search screen as the empty watchlist tab opens it. */
	private SearchActivity searchScreen() {
		HomeActivity home = start();
		// The empty-state search button is used, so a caller must not seed the watchlist first;
		// j17 logs in with no codes for this reason.
		watchlistTab(home).collectStocksFragment.getView().findViewById(R.id.empty_collect_search).performClick();
		return next(home, SearchActivity.class);
	}

	/** Types into the search box and waits for the results. */
	private static ListView search(SearchActivity a, String key) {
		// The count taken before typing lets served wait for this search's request, not an earlier
		// one, before the list is read.
		int before = Robo.count(SEARCH);
		((EditText) a.findViewById(R.id.et_search)).setText(key);
		Robo.served(SEARCH, before);
		return (ListView) a.findViewById(R.id.lv_search);
	}

	/** The row the list shows at a position, bound by the screen's own adapter. */
	private static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// A null convertView makes the adapter bind a fresh row from its current data; the row is
		// not attached to the list, but its click listeners are the adapter's own.
		return adapter.getView(position, null, list);
	}

	/** The codes a list adapter holds, in the order it shows them. */
	private static List<String> codes(ListAdapter adapter) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Casts every item, so it fits only adapters of CompanyRtdata, such as the watchlist
			// and guessed lists.
			out.add(((CompanyRtdata) adapter.getItem(i)).getCode());
		}
		return out;
	}

	/** Saves the mobile refresh rate at index 1 (5 s): in trading hours the tab loads by its timer. */
	private static void refreshEvery5s() {
		RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SHAREDPREFERENCES_RefreshRate, Context.MODE_PRIVATE)
				.edit().putInt("newtRefresh", 1).commit();
	}

	/** A logged-in user whose watchlist on the server holds these codes. */
	private static Accounts.User userWith(String phone, String... codes) {
		// Login comes first because the server keys the list by uid; codes go straight onto the
		// server list, and their order is the order the app will load.
		Accounts.User u = Robo.login(RuntimeEnvironment.getApplication(), phone);
		watch().watchlist(u.uid).addAll(Arrays.asList(codes));
		refreshEvery5s();
		return u;
	}

	/** How many times a user's watchlist was asked for. */
	private static int listLoads(String uid) {
		int n = 0;
		for (Req r : Robo.server().requests()) {
			// Matching on the userid header as well as the path ignores loads for any other user
			// or guest in the same request log.
			if (r.path.equals(LIST) && uid.equals(r.header("userid"))) {
				n++;
			}
		}
		return n;
	}

	private static void click(View row, int id, String path) {
		// Same count-then-wait pattern as search, for whatever path the click sends.
		int before = Robo.count(path);
		row.findViewById(id).performClick();
		Robo.served(path, before);
	}

	@Test
	public void j17_search() {
		Accounts.User u = Robo.login(RuntimeEnvironment.getApplication(), "13800000017");
		SearchActivity a = searchScreen();

		ListView results = search(a, "600");
		assertEquals(10, results.getAdapter().getCount());
		// A result row shows name, code and an add label.
		assertEquals(Arrays.asList("青禾银行", "600101", "+自选"), Robo.texts(row(results, 0)));

		View first = row(results, 0);
		// Adding row 0 (600101) then row 2 (600103) puts the newer one first; a second click on
		// the same row view removes 600101 again.
		click(first, R.id.layout_add, UPDATE);
		click(row(results, 2), R.id.layout_add, UPDATE);
		assertEquals(Arrays.asList("600103_SH_EQ", "600101_SH_EQ"), watch().watchlist(u.uid));
		click(first, R.id.layout_add, UPDATE);
		assertEquals(Arrays.asList("600103_SH_EQ"), watch().watchlist(u.uid));

		results = search(a, "证券");
		assertEquals(1, results.getAdapter().getCount());
		// Opening a result also records it, newest first, in the recent list read below.
		row(results, 0).findViewById(R.id.layout_item).performClick();
		Intent opened = shadowOf(a).getNextStartedActivity();
		assertEquals(IndustyDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("600103_SH_EQ", ((StockBean) opened.getSerializableExtra("industry")).getSecu());
		List<RecentlyStocksBean> recent = RecentlyScanDao.showStocks();
		assertEquals("600103_SH_EQ", recent.get(0).getCode());
	}

	@Test
	public void aGuestsWatchlistLivesInTheAppsTablesAndOnTheServerByDevice() {
		refreshEvery5s();
		SearchActivity a = searchScreen();
		ListView results = search(a, "600");
		click(row(results, 0), R.id.layout_add, UPDATE);
		click(row(results, 1), R.id.layout_add, UPDATE);
		// With no login, the server keys the list as guest plus the app's uuid, and the local
		// table keeps a row under that uuid.
		String uuid = ((MyApplication) a.getApplication()).getUuid();
		Cursor c = new MyDatabaseHelper(a, "mystock.db3", 1).getReadableDatabase()
				.rawQuery("select secodestring from sortselectstock where userid = ?", new String[] { uuid });
		assertTrue(c.moveToFirst());
		// Codes joined with a trailing comma, newest first: row 1 (600102) was added after row 0.
		assertEquals("600102_SH_EQ,600101_SH_EQ,", c.getString(0));
		assertEquals(Arrays.asList("600102_SH_EQ", "600101_SH_EQ"), watch().watchlist("guest:" + uuid));

		// A second home screen is built here; closeHomes closes both.
		ListView list = (ListView) watchlistTab(start()).collectStocksFragment.getView().findViewById(R.id.lv_selectstocklist);
		Robo.until(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("600102_SH_EQ", "600101_SH_EQ"), codes(list.getAdapter()));
	}

	@Test
	public void recentListKeepsTheLastTenOpened() {
		SearchActivity a = searchScreen();
		// Every SH result is opened, then every SZ result; the list keeps ten and still holds
		// 300104, an SZ code opened late.
		for (String key : new String[] { "SH", "SZ" }) {
			ListView results = search(a, key);
			for (int i = 0; i < results.getAdapter().getCount(); i++) {
				row(results, i).findViewById(R.id.layout_item).performClick();
				// Draining each Intent keeps the queue from growing across clicks.
				shadowOf(a).getNextStartedActivity();
			}
		}
		List<String> recent = new ArrayList<String>();
		for (RecentlyStocksBean b : RecentlyScanDao.showStocks()) {
			recent.add(b.getCode());
		}
		assertEquals(10, recent.size());
		assertTrue(recent.contains("300104_SZ_EQ"));
	}

	@Test
	public void j18_watchlistTab() {
		Accounts.User u = userWith("13800000018", "600101_SH_EQ", "600102_SH_EQ", "600103_SH_EQ", "600104_SH_EQ");
		HomeActivity home = start();
		CollectFragment tab = watchlistTab(home);
		CollectStocksFragment stocks = tab.collectStocksFragment;
		View v = stocks.getView();
		ListView list = (ListView) v.findViewById(R.id.lv_selectstocklist);
		Robo.until(() -> list.getAdapter().getCount() == 4);
		// A watchlist row shows name, code, price and change.
		assertEquals(Arrays.asList("青禾银行", "600101", "8.52", "+1.43%"), Robo.texts(row(list, 0)));

		TextView header = (TextView) v.findViewById(R.id.stocks_ratio);
		// The first click sorts ascending by change and marks the header; the second reverses the
		// order.
		header.performClick();
		assertEquals("↑涨跌幅", header.getText().toString());
		assertEquals(Arrays.asList("600102_SH_EQ", "600104_SH_EQ", "600101_SH_EQ", "600103_SH_EQ"), codes(list.getAdapter()));
		header.performClick();
		assertEquals(Arrays.asList("600103_SH_EQ", "600101_SH_EQ", "600104_SH_EQ", "600102_SH_EQ"), codes(list.getAdapter()));
		// Tapping a row's change cell switches the column to the other figure, shown without an
		// arrow until the header is clicked again.
		row(list, 0).findViewById(R.id.change_item).performClick();
		assertEquals("换手率", header.getText().toString());
		header.performClick();
		assertEquals("↑换手率", header.getText().toString());
		assertEquals(Arrays.asList("600101_SH_EQ", "600104_SH_EQ", "600102_SH_EQ", "600103_SH_EQ"), codes(list.getAdapter()));

		TextView grade = (TextView) v.findViewById(R.id.zixuangu_grade);
		// Grade and guessed stock load apart, so each is waited for on its own.
		Robo.until(() -> grade.getText().toString().equals("59.5"));
		TextView guess = (TextView) v.findViewById(R.id.guess_stocks_name);
		Robo.until(() -> guess.getText().toString().equals("东岳化工"));
		assertEquals("-3.59%", ((TextView) v.findViewById(R.id.guess_stocks_ratio)).getText().toString());

		TextView edit = (TextView) tab.titleLayout.findViewById(R.id.tv_return);
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		ListView editList = (ListView) v.findViewById(R.id.edit_selectstocklist);
		row(editList, 0).findViewById(R.id.iv_deletesign).performClick();
		// iphoneDialogBuilder puts its negative button (no) in the neutral slot
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Idling lets the dismissed dialog's work run; the negative choice leaves all four codes.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("600101_SH_EQ", "600102_SH_EQ", "600103_SH_EQ", "600104_SH_EQ"), codes(editList.getAdapter()));
		int before = Robo.count(UPDATE);
		// Deleting row 1 (600102) with the positive button sends UPDATE; server and edit list both
		// drop it.
		row(editList, 1).findViewById(R.id.iv_deletesign).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Robo.served(UPDATE, before);
		assertEquals(Arrays.asList("600101_SH_EQ", "600103_SH_EQ", "600104_SH_EQ"), watch().watchlist(u.uid));
		assertEquals(Arrays.asList("600101_SH_EQ", "600103_SH_EQ", "600104_SH_EQ"), codes(editList.getAdapter()));
		// Topping row 2 (600104) shows in the normal list only once edit mode ends; the ADJUST
		// count is taken after the tap, and finishing must send ADJUST.
		row(editList, 2).findViewById(R.id.stock_top_tag).performClick();
		before = Robo.count(ADJUST);
		edit.performClick();
		assertEquals(Arrays.asList("600104_SH_EQ", "600101_SH_EQ", "600103_SH_EQ"), codes(list.getAdapter()));
		Robo.served(ADJUST, before);
		assertEquals(Arrays.asList("600104_SH_EQ", "600101_SH_EQ", "600103_SH_EQ"), watch().watchlist(u.uid));
		// The grade is recomputed for the new three-stock list.
		Robo.until(() -> grade.getText().toString().equals("61.7"));

		v.findViewById(R.id.layout_guess).performClick();
		assertEquals(GuessPreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theEvaluateCardOpensTheEvaluationPageOfAUserWithANickname() {
		Accounts.User u = userWith("13800000022", "600101_SH_EQ");
		// The nickname is set on the server before start, so the account info request answers with
		// it.
		u.info.put("name", "小周");
		HomeActivity home = start();
		View v = watchlistTab(home).collectStocksFragment.getView();
		int infos = Robo.count("/userservice/account/info");
		// Two seconds of looper time let the info request go out and be served before the card is
		// tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Robo.served("/userservice/account/info", infos);
		v.findViewById(R.id.layout_collect).performClick();
		Intent card = shadowOf(home).getNextStartedActivity();
		assertEquals(CollectCpqWebView.class.getName(), card.getComponent().getClassName());
		// The card's link carries the user's uid and the android source.
		assertEquals("http://m.app.example/user/evaluate?uid=" + u.uid + "&from=android", card.getStringExtra("link"));
	}

	/** In trading hours the tab reloads at the saved rate. */
	@Test
	public void inTradingHoursTheTabReloadsAtTheSavedRate() {
		// The default zone is saved and restored in finally, so the zone Robo supplies for trading
		// hours does not leak into other tests.
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(Robo.tradingZone());
			Accounts.User u = userWith("13800000021", "600101_SH_EQ");
			ListView list = (ListView) watchlistTab(start()).collectStocksFragment.getView().findViewById(R.id.lv_selectstocklist);
			Robo.until(() -> list.getAdapter().getCount() == 1);
			// Baseline after the first load: three seconds, below the saved five, must bring no
			// reload, and the next one must arrive within ten seconds of t.
			int loads = listLoads(u.uid);
			long t = System.currentTimeMillis();
			Robo.settle(3000);
			assertEquals(loads, listLoads(u.uid));
			Robo.until(() -> listLoads(u.uid) > loads);
			assertTrue(System.currentTimeMillis() - t < 10000);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void j19_guessedStocks() {
		// The guessed screen shows six codes in the server's order, not the two watched ones.
		userWith("13800000019", "600110_SH_EQ", "300101_SZ_EQ");
		HomeActivity home = start();
		View v = watchlistTab(home).collectStocksFragment.getView();
		v.findViewById(R.id.layout_guess).performClick();
		GuessPreActivity guess = next(home, GuessPreActivity.class);
		ListView list = (ListView) guess.findViewById(R.id.lv_collect_stocks);
		Robo.until(() -> list.getAdapter().getCount() == 6);
		assertEquals(Arrays.asList("600105_SH_EQ", "000102_SZ_EQ", "600109_SH_EQ", "000106_SZ_EQ", "600104_SH_EQ", "000101_SZ_EQ"),
				codes(list.getAdapter()));
		// Row 0 shows name, code, price and change.
		assertEquals(Arrays.asList("云岭酒业", "600105", "152.60", "+1.80%"), Robo.texts(row(list, 0)));

		row(list, 0).findViewById(R.id.optional_stockdetail_layout).performClick();
		Intent detail = shadowOf(guess).getNextStartedActivity();
		assertEquals(IndustyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("600105_SH_EQ", ((StockBean) detail.getSerializableExtra("industry")).getSecu());
	}

	@Test
	public void j20_collectedCombinations() {
		// No stock codes; three combination ids are collected straight on the server.
		Accounts.User u = userWith("13800000020");
		watch().collected(u.uid).addAll(Arrays.asList("9001", "9101", "9102"));
		HomeActivity home = start();
		CollectFragment tab = watchlistTab(home);
		// The middle title switches to the combinations page; its adapter is null until loaded,
		// hence the null check in the wait.
		tab.titleLayout.findViewById(R.id.layout_middletext_title_middle).performClick();
		View v = tab.collectCmbFragment.getView();
		ListView list = (ListView) v.findViewById(R.id.lv_selectcombinationlist);
		Robo.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		Map<String, Object> first = watch().record("9001");
		double rty = ((Number) first.get("rty")).doubleValue();
		// Expected row built from the server record: accv through Tools.formatNum, rty with a plus
		// sign when not negative, e.g. 12.5 becomes +12.5% and -3.0 stays -3.0%.
		assertEquals(Arrays.asList("稳健蓝筹", Tools.formatNum(((Number) first.get("accv")).doubleValue()), (rty < 0 ? "" : "+") + rty + "%"),
				Robo.texts(row(list, 0)));

		TextView edit = (TextView) tab.titleLayout.findViewById(R.id.tv_return);
		edit.performClick();
		ListView editList = (ListView) v.findViewById(R.id.edit_collectcmb);
		// The indices work only if topping moves 9102 to the front of the edit list at once: row 1
		// is then 9001, which the delete removes, leaving 9101, 9102 until finishing sends the new
		// order.
		row(editList, 2).findViewById(R.id.iv_cmb_top_tag).performClick();
		int before = Robo.count(COLLECT);
		row(editList, 1).findViewById(R.id.iv_cmb_deletesign).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Robo.served(COLLECT, before);
		assertEquals(Arrays.asList("9101", "9102"), watch().collected(u.uid));
		before = Robo.count(CMB_ADJUST);
		edit.performClick();
		Robo.served(CMB_ADJUST, before);
		assertEquals(Arrays.asList("9102", "9101"), watch().collected(u.uid));
		// The normal list follows the server's new order.
		assertEquals(Arrays.asList("新能源先锋", "老周的消费组合"), Arrays.asList(
				((CombinationCollectObtain) list.getAdapter().getItem(0)).getName(),
				((CombinationCollectObtain) list.getAdapter().getItem(1)).getName()));

		// Both buttons only start their screens; each Intent is taken and checked by class.
		v.findViewById(R.id.more_combination).performClick();
		assertEquals(UserCombinationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		v.findViewById(R.id.optional_create_combination).performClick();
		assertEquals(CreateCombinationNameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
