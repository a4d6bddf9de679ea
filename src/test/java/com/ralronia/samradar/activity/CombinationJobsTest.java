/*
 * Drives the app's combination, strategy and mock-following screens under Robolectric against a
 * local stub server, and checks both what each screen shows and what it sends. Each test logs a
 * user in where needed, builds activities from the intents the app itself starts or would start,
 * waits with Robo.until for asynchronous replies, then compares screen text with the stub's stored
 * state or its recorded requests. setUp runs the splash screen first so the app's SQLite tables
 * exist before any screen reads them. clock shifts the default time zone so trading-hours checks
 * see an open or a closed market, and restoreClock undoes that after every test.
 */
package com.ralronia.samradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Robo;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import cn.sharesdk.framework.Platform;
import com.aug3.sys.cache.SystemCache;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralronia.samradar.activity.combination.AdjustCombinationActivity;
import com.ralronia.samradar.activity.combination.CreateCombinationActivity;
import com.ralronia.samradar.activity.combination.CreateCombinationNameActivity;
import com.ralronia.samradar.activity.combination.UpdateCombinationNameActivity;
import com.ralronia.samradar.activity.combination.OfficialCombinationActivity;
import com.ralronia.samradar.activity.combination.UserCombinationActivity;
import com.ralronia.samradar.activity.combination.WarehouseRecordAcitivity;
import com.ralronia.samradar.activity.stockand.ExpandableStubTreasureActivity;
import com.ralronia.samradar.entity.LineEntity;
import com.ralronia.samradar.entity.OHLCEntity;
import com.ralronia.samradar.activity.stockand.MyStockAnd;
import com.ralronia.samradar.activity.stockand.MyStockAndDetail;
import com.ralronia.samradar.activity.stockand.StubDialogActivity;
import com.ralronia.samradar.activity.stockand.StubTreasureActivity;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.javaBean.combination.CombinationModel;
import com.ralronia.samradar.stubserver.Accounts;
import com.ralronia.samradar.stubserver.Market;
import com.ralronia.samradar.stubserver.Req;
import com.ralronia.samradar.stubserver.StubServer;
import com.ralronia.samradar.stubserver.WatchApi;
import com.ralronia.samradar.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.Function;

/** J38 to J44: combinations, strategies and mock following, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CombinationJobsTest {

	/**
	 * Captured once at class load, before any test's clock call replaces the default zone, so
	 * restoreClock always has the real zone to put back.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	/**
	 * Tests read the stub's stored combinations, watch lists and last requests to check what the
	 * app sent, and get and post below talk to its base URL.
	 */
	private StubServer server;
	private Context ctx;

	@Before
	public void setUp() {
		server = Robo.server();
		ctx = RuntimeEnvironment.getApplication();
		// the app's start: the splash makes the app's tables
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The tables may appear only after the splash's setup returns, so the test waits until
		// sqlite_master lists combination_profit. Without this wait a screen's first query could
		// hit a missing table.
		MyDatabaseHelper helper = new MyDatabaseHelper(ctx, "mystock.db3", 1);
		Robo.until(() -> DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "sqlite_master", "name=?",
				new String[] { "combination_profit" }) > 0);
		// Closed here; each test that reads the database opens its own helper on the same file
		// name and version.
		helper.close();
	}

	@After
	public void restoreClock() {
		// clock replaces the JVM-wide default zone, so it must be restored or later tests would
		// see a shifted time of day.
		TimeZone.setDefault(ZONE);
	}

	@Test
	public void j38_create() {
		// The save below is accepted only during trading hours;
		// j40_adjustOutsideTradingHoursIsRefused shows that a closed clock blocks it.
		clock(true);
		Robo.login(ctx, "13900000038");
		// Request count before the name screen opens. The wait below then sees the list of taken
		// names being fetched, so the duplicate-name check has its data before Next is pressed.
		int names = Robo.count("/userservice/combination/create/name/list");
		CreateCombinationNameActivity name = Robolectric.buildActivity(CreateCombinationNameActivity.class).setup().get();
		Robo.until(() -> Robo.count("/userservice/combination/create/name/list") > names);
		((EditText) name.findViewById(R.id.create_combination_name)).setText("三股组合");
		name.findViewById(R.id.screen_create_combination_name_next).performClick();
		// Next starts the create screen, and its intent is consumed with getNextStartedActivity so
		// the built activity receives the same extras the app passed.
		Robo.until(() -> shadowOf(name).peekNextStartedActivity() != null);
		ActivityController<CreateCombinationActivity> making = Robolectric.buildActivity(CreateCombinationActivity.class,
				shadowOf(name).getNextStartedActivity()).setup();
		CreateCombinationActivity create = making.get();
		// three stocks picked by search in AddStockActivity
		create.findViewById(R.id.create_combination_add_stocks).performClick();
		// The create screen is paused and stopped while the search screen is in front, as on a
		// device, so its restart later makes it re-read the picked stocks.
		AddStockActivity add = Robolectric.buildActivity(AddStockActivity.class, shadowOf(create).getNextStartedActivity()).setup().get();
		making.pause().stop();
		ListView hits = add.findViewById(R.id.searchlistview);
		MyDatabaseHelper db = new MyDatabaseHelper(ctx, "mystock.db3", 1);
		String[] picks = { "青禾银行", "远帆电力", "云岭酒业" };
		for (int i = 0; i < picks.length; i++) {
			// Each search replaces the results adapter. Waiting for a different, non-null adapter
			// makes sure the tapped row belongs to the new query and not to the previous one.
			ListAdapter old = hits.getAdapter();
			((EditText) add.findViewById(R.id.et_search)).setText(picks[i]);
			Robo.until(() -> hits.getAdapter() != old && hits.getAdapter() != null);
			row(hits, 0).findViewById(R.id.layout_click).performClick();
			// Expected row count after the i-th pick, for example 1, 2 and 3 for i = 0, 1 and 2.
			// It is a fresh local per pass so the lambda can capture it.
			long n = i + 1;
			// the row is kept once the stock's trading status has come (company/comb/status)
			Robo.until(() -> DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "createcombination", "combinationname=?",
					new String[] { "三股组合" }) == n);
		}
		db.close();
		add.findViewById(R.id.tv_finish).performClick();
		// Returning from the search screen through restart, start and resume makes the create
		// screen reload its list, which must then hold all three stocks.
		making.restart().start().resume();
		ListView rows = create.findViewById(R.id.create_combination_stocks);
		Robo.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		// weights 40, 30 and 20 on the wheel; 10 stays cash
		int[] weights = { 40, 30, 20 };
		// Each row's weight control opens a popup wheel. The newest popup is taken from the
		// application shadow, its wheel set and confirmed, and the main looper idled so the cash
		// figure is updated before the next row.
		for (int i = 0; i < 3; i++) {
			row(rows, i).findViewById(R.id.layout_changecangwei).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			((WheelView) popup.getContentView().findViewById(R.id.wheelnumber)).setCurrentItem(weights[i]);
			popup.getContentView().findViewById(R.id.tv_true).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Cash is whatever the weights leave of 100: 100 - 40 - 30 - 20 = 10, shown as 10.0.
		assertEquals("10.0", text(create, R.id.cash_text_number));
		create.findViewById(R.id.screen_create_combination_save).performClick();
		// Leftover cash makes the app ask before saving, and the 直接创建 button goes on with the
		// save.
		button("直接创建").performClick();
		Robo.until(() -> shadowOf(create).peekNextStartedActivity() != null);
		Intent detail = shadowOf(create).getNextStartedActivity();
		assertEquals(StockCombinationDetailActivity.class.getName(), detail.getComponent().getClassName());
		String id = detail.getStringExtra("combinationId");
		String posted = server.last("/portalmobile/combination/create").param("comb");
		// Weights are posted as fractions: the 40 set on the first row goes out as pos 0.4, next
		// to that stock's code.
		assertTrue(posted.contains("\"pos\":0.4,\"secu\":\"600101_SH_EQ\""));
		// The stub's copy of the new combination, looked up by the id the app handed to the detail
		// screen.
		Map<String, Object> held = server.combinations.combination(id);
		assertEquals("三股组合", held.get("name"));
		assertEquals(3, ((List<?>) held.get("secus")).size());
		// then its detail
		StockCombinationDetailActivity shown = Robolectric.buildActivity(StockCombinationDetailActivity.class, detail).setup().get();
		// host_name fills in once the detail data has loaded, so the return is compared only after
		// that.
		Robo.until(() -> !"".equals(text(shown, R.id.host_name)));
		// The cumulative return on screen must match the stub's accy exactly as String.valueOf
		// writes it.
		assertEquals(String.valueOf(held.get("accy")), text(shown, R.id.tv_cumre));
	}

	@Test
	public void j38_createWithoutStocksIsRefused() {
		Robo.login(ctx, "13900000138");
		// Baseline count of create requests. An unchanged count after settling shows that the
		// refusal happened on the phone and nothing was posted.
		int before = Robo.count("/portalmobile/combination/create");
		CreateCombinationActivity create = Robolectric.buildActivity(CreateCombinationActivity.class,
				new Intent(ctx, CreateCombinationActivity.class).putExtra("name", "空组合").putExtra("time", new Date())).setup().get();
		// Idling lets the screen finish loading its empty stock list before save is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		create.findViewById(R.id.screen_create_combination_save).performClick();
		assertEquals("请添加成分股", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Gives any stray background request a chance to reach the stub, so the equal count below
		// means something.
		Robo.settle(200);
		assertEquals(before, Robo.count("/portalmobile/combination/create"));
	}

	@Test
	public void j38_twoStocksTappedAtOnce() {
		Robo.login(ctx, "13900000238");
		AddStockActivity add = Robolectric.buildActivity(AddStockActivity.class,
				new Intent(ctx, AddStockActivity.class).putExtra("name", "双股组合")).setup().get();
		ListView hits = add.findViewById(R.id.searchlistview);
		((EditText) add.findViewById(R.id.et_search)).setText("北辰");
		// The search term matches exactly two stocks, and both rows are tapped one right after the
		// other.
		Robo.until(() -> hits.getAdapter() != null && hits.getAdapter().getCount() == 2);
		// both added before the first trading status has come
		row(hits, 0).findViewById(R.id.layout_click).performClick();
		// This second tap comes before the first stock's trading status has returned, so the two
		// pending additions overlap.
		row(hits, 1).findViewById(R.id.layout_click).performClick();
		MyDatabaseHelper db = new MyDatabaseHelper(ctx, "mystock.db3", 1);
		String[] name = { "双股组合" };
		// Two rows in total and one row per code rule out a lost addition as well as a doubled
		// one.
		Robo.until(() -> DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "createcombination", "combinationname=?", name) == 2);
		assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "createcombination",
				"combinationname=? and stockcode=?", new String[] { "双股组合", "000102_SZ_EQ" }));
		assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "createcombination",
				"combinationname=? and stockcode=?", new String[] { "双股组合", "300103_SZ_EQ" }));
		db.close();
	}

	@Test
	public void j39_detail() {
		Accounts.User u = Robo.login(ctx, "13900000039");
		// Published (deal 1) and owned by another user. The weights sum to 0.35 + 0.3 + 0.25 =
		// 0.9, so 10 per cent stays cash.
		String id = comb("39000", "消费电力", 1, "600101_SH_EQ", 0.35, "600104_SH_EQ", 0.3, "600105_SH_EQ", 0.25);
		Map<String, Object> held = server.combinations.combination(id);
		StockCombinationDetailActivity a = Robolectric.buildActivity(StockCombinationDetailActivity.class,
				new Intent(ctx, StockCombinationDetailActivity.class).putExtra("combinationId", id)
						.putExtra("combinationName", "消费电力").putExtra("useruid", "39000").putExtra("deal", "1")).setup().get();
		ListView holdings = a.findViewById(R.id.lv_detailstock);
		ListView analysis = a.findViewById(R.id.lv_analysisdetail);
		ListView news = a.findViewById(R.id.lv_detailnews);
		// Key under which the detail screen caches its chart lines. Its presence shows the history
		// reply has been handled.
		String lines = "StockCombinationDetailActivityhistoryCacheLineData" + id;
		SystemCache cache = new SystemCache();
		Robo.until(() -> holdings.getAdapter() != null && analysis.getAdapter() != null && news.getAdapter() != null
				&& cache.containsKey(lines) && !"".equals(text(a, R.id.host_name)));
		// returns as computed from the holdings and the prices
		assertEquals(String.valueOf(held.get("accy")), text(a, R.id.tv_cumre));
		assertEquals(held.get("rty") + "%", text(a, R.id.tv_retv));
		// holdings, cash 10 per cent at the start
		assertEquals(3, holdings.getAdapter().getCount());
		assertEquals("青禾银行", Robo.texts(row(holdings, 0)).get(0));
		// The invested share shown is 100 minus the stub's cash percentage. BigDecimal keeps the
		// subtraction exact: cash "10" gives 90, and doubleValue with String.valueOf gives "90.0".
		assertEquals(String.valueOf(new BigDecimal("100").subtract(new BigDecimal((String) held.get("cash"))).doubleValue()), text(a, R.id.tv_count));
		// the chart: the index line, then the combination's, ending at its total return
		@SuppressWarnings("unchecked")
		List<LineEntity> chart = (List<LineEntity>) cache.get(lines);
		// Index 0 holds the index line and index 1 the combination's line. The last close of that
		// line must equal accy within 0.001.
		List<OHLCEntity> line = chart.get(1).getLineData();
		assertEquals((Double) held.get("accy"), line.get(line.size() - 1).getClose(), 0.001);
		// research: six months of good and bad reports about the holdings
		assertEquals(6, analysis.getAdapter().getCount());
		// news about the holdings, newest first
		assertEquals("青禾银行发布普惠金融新举措", Robo.texts(row(news, 0)).get(0));
		// announcements tab
		ListAdapter research = analysis.getAdapter();
		a.findViewById(R.id.tv_announcement).performClick();
		Robo.until(() -> analysis.getAdapter() != research);
		// The announcements tab asks the analysis endpoint with type 1.
		assertEquals("1", server.last("/portalmobile/combination/base/analy").param("type"));
		// and the announcements themselves, newest first
		row(analysis, 0).findViewById(R.id.layout).performClick();
		// Tapping an announcement row starts the notice screen, which is built from the intent the
		// detail screen started.
		NewNoticeActivity notices = Robolectric.buildActivity(NewNoticeActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		PullToRefreshListView notes = notices.findViewById(R.id.stocks_new_notice_listview);
		// The pull-to-refresh list's adapter counts header and footer views too, so it must exceed
		// them before a real row exists. The first real row sits right after the headers.
		Robo.until(() -> notes.getRefreshableView().getAdapter().getCount() > notes.getRefreshableView().getHeaderViewsCount() + notes.getRefreshableView().getFooterViewsCount());
		assertTrue(Robo.texts(row(notes.getRefreshableView(), notes.getRefreshableView().getHeaderViewsCount())).contains("青禾银行2026年第三季度报告"));
		// share
		a.findViewById(R.id.layout_share).performClick();
		assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Choosing the first share target sends the share. Platform.lastShare records it, and its
		// URL must end with this combination's id.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(Platform.lastShare.getUrl().endsWith("id=" + id));
		// collected: the visitor's collection holds it
		View collect = a.findViewById(R.id.bt_care);
		assertEquals(View.VISIBLE, collect.getVisibility());
		collect.performClick();
		// The button text changes only when the collect call has answered; after that the stub's
		// collection for the user must contain the id.
		Robo.until(() -> "已关注".equals(text(a, R.id.bt_care)));
		assertTrue(server.watch.collected(u.uid).contains(id));
	}

	@Test
	public void j39_publish() {
		clock(true);
		Accounts.User u = Robo.login(ctx, "13900000139");
		// Owned by the logged-in user and not yet published (deal 0), so the publish controls are
		// shown.
		String id = comb(u.uid, "待发布组合", 0, "600101_SH_EQ", 0.5, "000101_SZ_EQ", 0.5);
		StockCombinationDetailActivity a = Robolectric.buildActivity(StockCombinationDetailActivity.class,
				new Intent(ctx, StockCombinationDetailActivity.class).putExtra("combinationId", id)
						.putExtra("combinationName", "待发布组合").putExtra("useruid", u.uid).putExtra("deal", "0")).setup().get();
		// not yet in effect: the keeper is asked to publish it
		assertEquals(View.VISIBLE, a.findViewById(R.id.istake_effect_hint).getVisibility());
		Robo.until(() -> !"".equals(text(a, R.id.host_name)));
		a.findViewById(R.id.publish_combination).performClick();
		// The success dialog appears only after the publish call answers, and after that the
		// stub's deal flag reads 1.
		Robo.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ctx.getString(R.string.combination_has_success).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals(1, server.combinations.combination(id).get("deal"));
	}

	@Test
	public void j39_historyChart() {
		// No combination is created and no user logs in here, so this id is one the stub already
		// serves. Only the chart data the detail screen caches is checked.
		String id = "9102";
		int asked = Robo.count("/portalmobile/combination/history");
		Robolectric.buildActivity(StockCombinationDetailActivity.class,
				new Intent(ctx, StockCombinationDetailActivity.class).putExtra("combinationId", id)
						.putExtra("combinationName", "新能源先锋").putExtra("useruid", "801").putExtra("deal", "1")).setup();
		Robo.served("/portalmobile/combination/history", asked);
		SystemCache cache = new SystemCache();
		String history = "StockCombinationDetailActivityhistoryCache";
		// Both keys are needed: the line data and the x titles are cached under separate keys,
		// each suffixed with the id.
		Robo.until(() -> cache.containsKey(history + "LineData" + id) && cache.containsKey(history + "xtitle" + id));
		// a month of points, oldest first, and the x titles under them in the same order
		@SuppressWarnings("unchecked")
		List<OHLCEntity> points = ((List<LineEntity>) cache.get(history + "LineData" + id)).get(1).getLineData();
		List<String> dates = new ArrayList<String>();
		for (OHLCEntity p : points) {
			dates.add(p.getDate());
		}
		// The first date string must compare lower than the last. At least two points are
		// required, or the order check would prove nothing.
		assertTrue(dates.size() > 1 && dates.get(0).compareTo(dates.get(dates.size() - 1)) < 0);
		// The x titles must equal the points' dates element by element, in the same order.
		assertEquals(dates, cache.get(history + "xtitle" + id));
	}

	@Test
	public void j40_adjust() {
		clock(true);
		Accounts.User u = Robo.login(ctx, "13900000040");
		// The weights 0.4, 0.3 and 0.2 leave 10 per cent cash. Lowering the first holding to 20
		// leaves 30, which triggers the cash prompt below.
		String id = comb(u.uid, "调仓组合", 1, "600101_SH_EQ", 0.4, "000101_SZ_EQ", 0.3, "600104_SH_EQ", 0.2);
		AdjustCombinationActivity a = Robolectric.buildActivity(AdjustCombinationActivity.class,
				new Intent(ctx, AdjustCombinationActivity.class).putExtra("combinationid", id).putExtra("time", new Date()))
				.setup().get();
		ListView rows = a.findViewById(R.id.create_combination_stocks);
		Robo.until(() -> rows.getAdapter() != null);
		assertEquals(3, rows.getAdapter().getCount());
		// 青禾银行 down to 20 per cent on the wheel (its range starts at 0: nothing was bought today)
		row(rows, 0).findViewById(R.id.layout_changecangwei).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) popup.getContentView().findViewById(R.id.wheelnumber)).setCurrentItem(20);
		popup.getContentView().findViewById(R.id.tv_true).performClick();
		// The row label changes as soon as the popup is confirmed, before anything is saved.
		assertTrue(Robo.texts(row(rows, 0)).contains("20.0%"));
		a.findViewById(R.id.screen_create_combination_save).performClick();
		// cash is left over: the app asks, and "直接创建" goes on
		assertEquals(ctx.getString(R.string.nocash_createcombination), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		button("直接创建").performClick();
		// The screen finishes once the adjustment has been accepted, and only then is the stub's
		// copy read.
		Robo.until(a::isFinishing);
		Map<String, Object> held = server.combinations.combination(id);
		// The stub stores the first holding's new weight as a two-decimal string, so 20 on the
		// wheel becomes "20.00".
		assertEquals("20.00", ((Map<?, ?>) ((List<?>) held.get("secus")).get(0)).get("posin"));

		// The record screen lists past adjustments. This single adjustment gives one group, whose
		// first child names the stock and ends with its new weight.
		WarehouseRecordAcitivity record = Robolectric.buildActivity(WarehouseRecordAcitivity.class,
				new Intent(ctx, WarehouseRecordAcitivity.class).putExtra("id", id)).setup().get();
		ExpandableListView groups = record.findViewById(R.id.record_explist);
		Robo.until(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
		assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
		groups.expandGroup(0);
		// getChildView without a convertView builds the row straight from the adapter, so the
		// check does not depend on the expanded list being laid out.
		View change = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
		List<String> shown = Robo.texts(change);
		assertEquals("青禾银行", shown.get(0));
		assertEquals("20.00%", shown.get(shown.size() - 1));
	}

	@Test
	public void j40_adjustOutsideTradingHoursIsRefused() {
		// A closed clock: the nearest Sunday evening.
		clock(false);
		Accounts.User u = Robo.login(ctx, "13900000140");
		String id = comb(u.uid, "休市组合", 1, "600101_SH_EQ", 0.5, "600104_SH_EQ", 0.5);
		AdjustCombinationActivity a = Robolectric.buildActivity(AdjustCombinationActivity.class,
				new Intent(ctx, AdjustCombinationActivity.class).putExtra("combinationid", id).putExtra("time", new Date()))
				.setup().get();
		Robo.until(() -> ((ListView) a.findViewById(R.id.create_combination_stocks)).getAdapter() != null);
		int before = Robo.count("/portalmobile/combination/create");
		a.findViewById(R.id.screen_create_combination_save).performClick();
		// Refused on the phone with the market-closed message, before any request is sent.
		assertEquals(ctx.getString(R.string.now_stop_please_tryit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// After a pause for any stray request, the create count must still equal the baseline.
		Robo.settle(300);
		assertEquals(before, Robo.count("/portalmobile/combination/create"));
	}

	@Test
	public void j41_rename() {
		Accounts.User u = Robo.login(ctx, "13900000041");
		String id = comb(u.uid, "旧名组合", 1, "600101_SH_EQ", 0.5, "600104_SH_EQ", 0.5);
		// rename opens the screen with the old name and waits until its stock list has loaded.
		UpdateCombinationNameActivity a = rename(u, id, "旧名组合");
		((EditText) a.findViewById(R.id.et_combination_name)).setText("稳中求进");
		((EditText) a.findViewById(R.id.et_host_suggest)).setText("长期持有银行与电力");
		a.findViewById(R.id.screen_create_combination_save).performClick();
		Robo.until(a::isFinishing);
		assertEquals("稳中求进", server.combinations.combination(id).get("name"));
		// The description is not part of the stored map checked above, so it is read back from the
		// raw reply of the base endpoint.
		assertTrue(get("/portalmobile/combination/base?id=" + id).contains("长期持有银行与电力"));
	}

	@Test
	public void j41_takenNameOrBlockedWordIsRefused() {
		Accounts.User u = Robo.login(ctx, "13900000141");
		// Two combinations of the same user. Renaming the second to the first's name must be
		// caught.
		comb(u.uid, "第一组合", 1, "600101_SH_EQ", 0.5);
		String id = comb(u.uid, "第二组合", 1, "600104_SH_EQ", 0.5);
		int names = Robo.count("/userservice/combination/create/name/list");
		UpdateCombinationNameActivity a = rename(u, id, "第二组合");
		// the names taken: asked for at the start
		Robo.until(() -> Robo.count("/userservice/combination/create/name/list") > names);
		// Settling lets the reply with the taken names be applied before a name is typed.
		Robo.settle(300);
		((EditText) a.findViewById(R.id.et_combination_name)).setText("第一组合");
		a.findViewById(R.id.screen_create_combination_save).performClick();
		// The duplicate-name refusal is shown at once, without a round trip, so it is asserted
		// without waiting.
		assertEquals("不能创建相同名字的组合！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((EditText) a.findViewById(R.id.et_combination_name)).setText("违禁词");
		a.findViewById(R.id.screen_create_combination_save).performClick();
		// This refusal depends on the server's reply, so it is waited for. The stored name stays
		// as it was.
		Robo.until(() -> "非常抱歉,您的词过于敏感,请核对后再创建！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals("第二组合", server.combinations.combination(id).get("name"));
		// corrected, it is saved
		((EditText) a.findViewById(R.id.et_combination_name)).setText("第三组合");
		a.findViewById(R.id.screen_create_combination_save).performClick();
		// A valid name is saved, and the screen finishes only after that.
		Robo.until(a::isFinishing);
		assertEquals("第三组合", server.combinations.combination(id).get("name"));
	}

	@Test
	public void j42_rankings() {
		// published user combinations enough for a second page of the users' ranking
		for (int i = 0; i < 9; i++) {
			// Nine published combinations under distinct uids, on the market's first nine stocks,
			// with weights rising by 0.05 from 0.5.
			comb("420" + i, "排行组合" + i, 1, server.market.stocks.get(i).code, 0.5 + i * 0.05);
		}
		String official = "/portalmobile/combination/official/list";
		OfficialCombinationActivity offi = Robolectric.buildActivity(OfficialCombinationActivity.class).setup().get();
		Robo.until(() -> items(offi.findViewById(R.id.listinfos)).size() > 0);
		// The official list's first tab holds four combinations ranked by rty.
		assertRanked(offi, R.id.listinfos, CombinationModel::getRty, 4);
		// Pairs of tab button and list id. Tab t sends type t + 2 to the official list, so the
		// month tab sends 2 and the total tab sends 3.
		int[][] tabs = { { R.id.one_month_income, R.id.one_month_incom_listinfos }, { R.id.total_income, R.id.total_incom_listinfos } };
		for (int t = 0; t < 2; t++) {
			PullToRefreshListView tab = offi.findViewById(tabs[t][1]);
			offi.findViewById(tabs[t][0]).performClick();
			Robo.until(() -> items(tab).size() > 0);
			assertEquals(String.valueOf(t + 2), server.last(official).param("type"));
			// The month tab is ranked by mthy and the total tab by accy, each with four rows.
			assertRanked(offi, tabs[t][1], t == 0 ? CombinationModel::getMthy : CombinationModel::getAccy, 4);
		}

		String users = "/portalmobile/combination/user/publish/list";
		UserCombinationActivity user = Robolectric.buildActivity(UserCombinationActivity.class).setup().get();
		Robo.until(() -> items(user.findViewById(R.id.new_listinfos)).size() > 0);
		PullToRefreshListView total = user.findViewById(R.id.new_total_incom_listinfos);
		user.findViewById(R.id.new_total_income).performClick();
		Robo.until(() -> items(total).size() > 0);
		// The first page of the users' total tab holds ten rows.
		assertRanked(user, R.id.new_total_incom_listinfos, CombinationModel::getAccy, 10);
		// pulled up: the next page is appended
		pullUp(total);
		Robo.until(() -> items(total).size() > 10);
		// The second page is requested with start 10, the number of rows already held.
		assertEquals("10", server.last(users).param("start"));
		// After the append, the whole list, old and new rows, must still be in descending order.
		assertRanked(user, R.id.new_total_incom_listinfos, CombinationModel::getAccy, items(total).size());
	}

	@Test
	public void j42_followKeptWhenTheRowIsBoundAgain() {
		Robo.login(ctx, "13900000442");
		String follow = "/userservice/combination/collect";
		UserCombinationActivity user = Robolectric.buildActivity(UserCombinationActivity.class).setup().get();
		PullToRefreshListView month = user.findViewById(R.id.new_one_month_incom_listinfos);
		user.findViewById(R.id.new_one_month_income).performClick();
		Robo.until(() -> items(month).size() > 0);
		ListView list = month.getRefreshableView();
		// The first data row follows the list's header views, so its position equals the header
		// count.
		int at = list.getHeaderViewsCount();
		View button = row(list, at).findViewById(R.id.ibtn_add);
		button.performClick();
		// The button's tag becomes TRUE when the follow call has answered, and that call sends opt
		// 1.
		Robo.until(() -> Boolean.TRUE.equals(button.getTag()));
		assertEquals("1", server.last(follow).param("opt"));
		// scrolled away and back: the row is bound again, and a tap now unfollows
		View again = list.getAdapter().getView(at, row(list, at), list).findViewById(R.id.ibtn_add);
		int before = Robo.count(follow);
		again.performClick();
		Robo.until(() -> Robo.count(follow) == before + 1);
		assertEquals("2", server.last(follow).param("opt"));
	}

	@Test
	public void j42_backFromDetailKeepsRows() {
		// the users' ranking ends in a short page: 5 past a multiple of 10
		String users = "/portalmobile/combination/user/publish/list";
		// Counts the occurrences of "unm": in the raw type-1 reply: split with limit -1 keeps
		// trailing pieces, so pieces minus one equals matches. Combinations are then added until
		// the count is 5 past a multiple of ten, for example 12 becomes 15 after three more.
		int n = get(users + "?type=1").split("\"unm\":", -1).length - 1;
		for (; n % 10 != 5; n++) {
			comb("421" + n, "回看组合" + n, 1, "600105_SH_EQ", 0.5);
		}
		// A final copy of the target count, for the lambdas below.
		final int rows = n;
		ActivityController<UserCombinationActivity> screen = Robolectric.buildActivity(UserCombinationActivity.class).setup();
		PullToRefreshListView today = screen.get().findViewById(R.id.new_listinfos);
		Robo.until(() -> items(today).size() > 0);
		// Pulls up page after page until every row is loaded, waiting each time for the list to
		// grow past its previous size.
		while (items(today).size() < rows) {
			int shown = items(today).size();
			// every row laid out, so the end is in view
			shadowOf(today.getRefreshableView()).populateItems();
			pullUp(today);
			Robo.until(() -> items(today).size() > shown);
		}
		// a row's detail, then back: the page is fetched again and the rows stay as they were
		ListView list = today.getRefreshableView();
		// A row tap must start the detail screen, and the next started intent is checked for its
		// target.
		list.performItemClick(row(list, 1), 1, 0);
		assertEquals(StockCombinationDetailActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
		int before = Robo.count(users);
		// Returning from the detail goes through the whole lifecycle back to resume. It must fetch
		// the page again and end with the same row count, with no rows lost or doubled across the
		// short last page.
		screen.pause().stop().restart().start().resume();
		Robo.until(() -> Robo.count(users) > before && items(today).size() == rows);
	}

	@Test
	public void j43_strategy() {
		clock(true);
		Accounts.User u = Robo.login(ctx, "13900000043");
		StrategyDetailActivity a = Robolectric.buildActivity(StrategyDetailActivity.class,
				new Intent(ctx, StrategyDetailActivity.class).putExtra("strategyId", "703").putExtra("strategyName", "医药科技精选"))
				.setup().get();
		ListView plans = a.findViewById(R.id.lv_detailstrategy);
		Robo.until(() -> plans.getAdapter() != null);
		assertEquals("医药科技精选", text(a, R.id.tv_detailstrategyname));
		// its average return, as the strategy's picks made it
		String avr = get("/portalmobile/strategy/yield?ids=703").replaceAll(".*\"avr\":([-0-9.]+).*", "$1");
		assertEquals(avr + "%", text(a, R.id.tv_cumre));
		// today's and yesterday's picks, then the rest on "more"
		assertEquals(2, plans.getAdapter().getCount());
		assertTrue(Robo.texts(row(plans, 0)).contains("今日推荐"));
		a.findViewById(R.id.bt_more).performClick();
		// More expands the plan list from two rows to five.
		assertEquals(5, plans.getAdapter().getCount());
		// today's first pick goes into the watchlist
		View pick = row(row(plans, 0).findViewById(R.id.list_item), 0);
		// The code is shown in square brackets. After stripping them, the stub's watchlist entry
		// must start with the bare code followed by an underscore.
		String code = ((TextView) pick.findViewById(R.id.tv_stockcode)).getText().toString().replaceAll("[\\[\\]]", "");
		pick.findViewById(R.id.layout_add).performClick();
		// The button text switches at once, before the server has answered, so the watchlist
		// itself is waited for.
		assertEquals(ctx.getString(R.string.deletestock), ((TextView) pick.findViewById(R.id.bt_addstock)).getText().toString());
		List<String> watched = server.watch.watchlist(u.uid);
		Robo.until(() -> !watched.isEmpty());
		assertTrue(watched.get(0).startsWith(code + "_"));

		// followed, then unfollowed
		a.findViewById(R.id.bt_care).performClick();
		Robo.until(() -> "已关注".equals(text(a, R.id.bt_care)));
		assertTrue(get("/portalmobile/strategy/obtain?userid=" + u.uid).contains("\"703\""));
		// iv_strategy unfollows. After that the user's followed strategies no longer contain the
		// quoted id 703.
		a.findViewById(R.id.iv_strategy).performClick();
		Robo.until(() -> "关注策略".equals(text(a, R.id.bt_care)));
		assertTrue(!get("/portalmobile/strategy/obtain?userid=" + u.uid).contains("\"703\""));
	}

	@Test
	public void j44_mockFollow() {
		Robo.login(ctx, "13900000044");
		ActivityController<ExpandableStubTreasureActivity> screen = Robolectric.buildActivity(ExpandableStubTreasureActivity.class).setup();
		ExpandableStubTreasureActivity list = screen.get();
		ExpandableListView groups = list.findViewById(R.id.expandablelist);
		Robo.until(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
		// Builds the first signal row of the first group straight from the adapter.
		View signal = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
		assertTrue(Robo.texts(signal).contains("远帆电力"));
		signal.findViewById(R.id.tv_simulation_and_investment).performClick();
		StubDialogActivity dialog = Robolectric.buildActivity(StubDialogActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		GridView amounts = dialog.findViewById(R.id.gv_stub);
		shadowOf(amounts).populateItems();
		// The third amount cell, at position 2, is picked, and the follow then posts 200000 as the
		// money.
		amounts.performItemClick(amounts.getChildAt(2), 2, 2);
		dialog.findViewById(R.id.tv_start_expr).performClick();
		Robo.until(dialog::isFinishing);
		assertEquals("200000", server.last("/userservice/mockstock/follow").param("money"));
		// back on the list: the finished list answers before the ten-stock one, and each keeps its group
		ExpandableListAdapter shown = groups.getExpandableListAdapter();
		// A one-element array serves as a counter the anonymous observer can change.
		int[] replies = { 0 };
		shown.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				replies[0]++;
			}
		});
		// Window focus brings the first data change and pause plus resume the second. After both,
		// group 0's first child must still show the same stock, so neither reply has put rows into
		// the other group.
		screen.windowFocusChanged(true);
		Robo.until(() -> replies[0] == 1);
		screen.pause().resume();
		Robo.until(() -> replies[0] == 2);
		assertTrue(Robo.texts(shown.getChildView(0, 0, false, null, groups)).contains("远帆电力"));

		// the position: 20万 at the last close, worth what the price says now
		Market.Stock st = server.market.get("600104_SH_EQ");
		// Expected earning is 200000 × (price / close − 1), rounded by Market.round and formatted
		// by Tools.formatNum. For example, price 10.5 on a close of 10 gives 10000.
		String earned = Tools.formatNum(Market.round(200000 * (st.price / st.close - 1)));
		// After a follow the dialog starts the holdings screen, which is built from that intent.
		MyStockAnd mine = Robolectric.buildActivity(MyStockAnd.class, shadowOf(dialog).getNextStartedActivity()).setup().get();
		ListView positions = mine.findViewById(R.id.mylistview);
		Robo.until(() -> positions.getAdapter() != null);
		assertEquals(earned, ((TextView) mine.findViewById(R.id.tv_totalearning)).getText().toString());
		assertEquals(1, positions.getAdapter().getCount());
		assertTrue(Robo.texts(row(positions, 0)).contains(earned));

		// its revenue day by day: opened at 200000.0, now worth more or less
		row(positions, 0).findViewById(R.id.layout_total).performClick();
		MyStockAndDetail detail = Robolectric.buildActivity(MyStockAndDetail.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		ListView days = detail.findViewById(R.id.mylistview);
		Robo.until(() -> days.getAdapter() != null);
		// Two rows of daily revenue, and the second row shows the opening value 200000.0.
		assertEquals(2, days.getAdapter().getCount());
		assertTrue(Robo.texts(row(days, 1)).contains("200000.0"));

		// ended: the list is empty again
		row(positions, 0).findViewById(R.id.tv_canceladd).performClick();
		// Confirms the end in the dialog with 是.
		button("是").performClick();
		// Once the end is confirmed the list empties and the empty-list hint becomes visible.
		Robo.until(() -> positions.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_nonestock).getVisibility());
	}

	@Test
	public void j44_followingTwiceIsRefused() {
		Robo.login(ctx, "13900000045");
		StubTreasureActivity list = Robolectric.buildActivity(StubTreasureActivity.class).setup().get();
		ListView signals = list.findViewById(R.id.lv_stub);
		Robo.until(() -> signals.getAdapter() != null);
		// The second signal row is used for both attempts.
		View signal = row(signals, 1);
		assertTrue(Robo.texts(signal).contains("恒远通信"));
		for (int i = 0; i < 2; i++) {
			signal.findViewById(R.id.tv_simulation_and_investment).performClick();
			StubDialogActivity dialog = Robolectric.buildActivity(StubDialogActivity.class,
					shadowOf(list).getNextStartedActivity()).setup().get();
			int before = Robo.count("/userservice/mockstock/follow");
			dialog.findViewById(R.id.tv_start_expr).performClick();
			// Either the dialog closes, meaning the follow was accepted, or a toast appears,
			// meaning it was refused. The first attempt must close it and the second must not, yet
			// each sends exactly one follow request with st 1.
			Robo.until(() -> dialog.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
			assertEquals(before + 1, Robo.count("/userservice/mockstock/follow"));
			assertEquals("1", server.last("/userservice/mockstock/follow").param("st"));
			assertEquals(i == 0, dialog.isFinishing());
		}
		// The refusal of the second follow is reported with this toast text.
		assertEquals("模拟跟投失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j44_finishedGroupOpenedBeforeItsList() {
		Robo.login(ctx, "13900000244");
		ExpandableStubTreasureActivity list = Robolectric.buildActivity(ExpandableStubTreasureActivity.class).setup().get();
		ExpandableListView groups = list.findViewById(R.id.expandablelist);
		// the ten-stock list is in; the finished one is asked for only on window focus
		Robo.until(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
		// Expanding the finished group before window focus must show zero children.
		groups.expandGroup(1);
		assertEquals(0, groups.getExpandableListAdapter().getChildrenCount(1));
	}

	@Test
	public void j44_firstStartAsksForFinishedList() {
		Robo.login(ctx, "13900000344");
		// each screen names the finished list by its own parameter
		assertEquals(1, finishedListsAsked(ExpandableStubTreasureActivity.class, "st"));
		assertEquals(1, finishedListsAsked(StubTreasureActivity.class, "typ"));
	}

	// --- helpers ---

	/** Opens the screen before any key is fetched, gives its window the focus and counts the finished lists it asks for. */
	private int finishedListsAsked(Class<? extends Activity> type, String param) {
		// no key fetched yet: each load looks one up first
		Tools.setLoginPKey(ctx, "app");
		// Requests recorded so far serve as a starting index, so only the ones this screen makes
		// are counted.
		String lists = "/userservice/mockstock/list";
		int seen = server.requests().size();
		int before = Robo.count(lists);
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
		// on a phone the window has focus before that lookup answers; the stub has answered
		// within setup(), so the key is put back as it was
		Tools.setLoginPKey(ctx, "app");
		screen.windowFocusChanged(true);
		// Two list requests are expected, the ten-stock list and the finished one. The finished
		// list is the one whose named parameter is "1".
		Robo.until(() -> Robo.count(lists) == before + 2);
		List<Req> asked = server.requests();
		int finished = 0;
		for (Req r : asked.subList(seen, asked.size())) {
			if (r.path.equals(lists) && "1".equals(r.param(param))) {
				finished++;
			}
		}
		return finished;
	}

	/**
	 * Opens the rename screen as the app does, with isRest true and an empty description, and
	 * waits for its stock list so the screen is loaded before any typing.
	 */
	private UpdateCombinationNameActivity rename(Accounts.User u, String id, String name) {
		UpdateCombinationNameActivity a = Robolectric.buildActivity(UpdateCombinationNameActivity.class,
				new Intent(ctx, UpdateCombinationNameActivity.class).putExtra("combinationId", id).putExtra("combinationName", name)
						.putExtra("isRest", true).putExtra("userid", u.uid).putExtra("cmbdesc", "")).setup().get();
		ListView rows = a.findViewById(R.id.setting_combination_stocks);
		Robo.until(() -> rows.getAdapter() != null);
		return a;
	}

	/** Sets the phone's clock: to a trading day at 10:00 (the market open), or to a Sunday evening (closed). */
	private void clock(boolean open) {
		// Walks forward from today, up to 14 days, to 10:00 or 20:00 UTC wall time. Each pass sets
		// the default zone to the offset that makes the phone's local clock read that wall time
		// now. For example, at 15:00 UTC the target 10:00 gives an offset of −5 h.
		long now = System.currentTimeMillis();
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.setTimeInMillis(now);
		utc.set(Calendar.HOUR_OF_DAY, open ? 10 : 20);
		utc.set(Calendar.MINUTE, 0);
		// Each pass tests one day and then moves to the next. The offset stays within an int: 14
		// days and 20 hours is about 1.28 billion ms, below 2^31.
		for (int d = 0; d < 14; d++, utc.add(Calendar.DATE, 1)) {
			TimeZone.setDefault(new SimpleTimeZone((int) (utc.getTimeInMillis() - now), "GMT"));
			Calendar local = Calendar.getInstance();
			boolean trading = !TimeUtils.isWeekend(local) && TimeUtils.isWorktime(local) && server.combinations.tradingDay(local);
			// An open clock needs a weekday inside working hours that the stub also counts as a
			// trading day; a closed clock needs any Sunday.
			if (open ? trading : local.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				return;
			}
		}
		// Reached only if no day in the next fortnight qualifies.
		throw new IllegalStateException("no such day");
	}

	/** A combination made for a test, posted as the app posts it; its id. */
	private String comb(String uid, String name, int deal, Object... codesAndWeights) {
		StringBuilder secus = new StringBuilder();
		for (int i = 0; i < codesAndWeights.length; i += 2) {
			secus.append(i == 0 ? "" : ",").append("{\"pos\":").append(codesAndWeights[i + 1]).append(",\"secu\":\"")
					.append(codesAndWeights[i]).append("\"}");
		}
		String json = "{\"uid\":\"" + uid + "\",\"deal\":" + deal + ",\"name\":\"" + name + "\",\"secus\":[" + secus
				+ "],\"typ\":3,\"id\":\"\"}";
		String body = post("/portalmobile/combination/create", "comb=" + encode(json));
		// The new id is the string of digits in the reply's message field; the regex keeps only
		// those digits.
		return body.replaceAll(".*\"message\":\"([0-9]+)\".*", "$1");
	}

	private String get(String path) {
		try (Scanner in = new Scanner(new URL(server.base() + path).openStream(), "UTF-8")) {
			// The \A delimiter makes next() return the whole stream as one token. A failure,
			// including an empty body, surfaces as IllegalStateException.
			return in.useDelimiter("\\A").next();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String post(String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.base() + path).openConnection();
			// With output enabled, HttpURLConnection sends a POST carrying the form body.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
			// Reading the response after the body has been written sends the request, and the
			// whole reply comes back as one token.
			try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
				return in.useDelimiter("\\A").next();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The combinations a ranking list holds; they are n, ranked by the value the tab names, and the first shows it. */
	private static void assertRanked(android.app.Activity a, int listId, Function<CombinationModel, Double> value, int n) {
		PullToRefreshListView list = a.findViewById(listId);
		List<CombinationModel> items = items(list);
		assertEquals(n, items.size());
		// Each value must be at least the next one, so the list runs in descending order with ties
		// allowed.
		for (int i = 1; i < n; i++) {
			assertTrue(value.apply(items.get(i - 1)) >= value.apply(items.get(i)));
		}
		ListView rows = list.getRefreshableView();
		// The first data row sits after the header views and must show the top value, formatted
		// and followed by %.
		assertTrue(Robo.texts(row(rows, rows.getHeaderViewsCount())).contains(Tools.formatNum(value.apply(items.get(0))) + "%"));
	}

	/** A finger pulls the list up from its end, as for the next page (the events as the list's parent sees them while its rows take the touch). */
	private static void pullUp(PullToRefreshListView list) {
		// A down event at y 400, ten moves of 40 px each up to y 0 over 100 ms, then an up event.
		// A move goes to onTouchEvent only once the list intercepts it, as a parent does after
		// taking over a gesture.
		long t = SystemClock.uptimeMillis();
		float x = 100, y = 400;
		list.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			MotionEvent move = MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0);
			if (!list.onInterceptTouchEvent(move)) {
				continue;
			}
			list.onTouchEvent(move);
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 0, 0));
	}

	private static List<CombinationModel> items(PullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		// The header wrapper is unwrapped so headers and footers are not counted and getItem
		// returns the models themselves.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<CombinationModel> out = new ArrayList<CombinationModel>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add((CombinationModel) adapter.getItem(i));
		}
		return out;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A row of a list as it is shown. */
	private static View row(ListView list, int i) {
		// populateItems lays out the rows so getChildAt works. The child index is the adapter
		// position minus the first visible position.
		shadowOf(list).populateItems();
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** The button of the latest dialog that reads text. */
	private static Button button(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		// Tries the positive, negative and neutral buttons in turn and returns the first whose
		// text matches.
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			Button b = d.getButton(which);
			if (b != null && text.equals(String.valueOf(b.getText()))) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
