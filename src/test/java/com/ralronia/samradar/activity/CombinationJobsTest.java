package com.ralronia.samradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Robo;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.activity.combination.AdjustCombinationActivity;
import com.ralronia.samradar.activity.combination.WarehouseRecordAcitivity;
import com.ralronia.samradar.activity.stockand.ExpandableStubTreasureActivity;
import com.ralronia.samradar.activity.stockand.MyStockAnd;
import com.ralronia.samradar.activity.stockand.MyStockAndDetail;
import com.ralronia.samradar.activity.stockand.StubDialogActivity;
import com.ralronia.samradar.activity.stockand.StubTreasureActivity;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.stubserver.Accounts;
import com.ralronia.samradar.stubserver.Market;
import com.ralronia.samradar.stubserver.StubServer;
import com.ralronia.samradar.view.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** J38 to J44: combinations, strategies and mock following, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CombinationJobsTest {

	private static final TimeZone ZONE = TimeZone.getDefault();
	private StubServer server;
	private Context ctx;

	@Before
	public void setUp() {
		server = Robo.server();
		System.setProperty("samradar.server", server.base());
		ctx = RuntimeEnvironment.getApplication();
		// the tables SplashActivity makes at the app's start
		MyDatabaseHelper helper = new MyDatabaseHelper(ctx, "mystock.db3", 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("create table if not exists createcombination(_id integer primary key autoincrement,userid,combinationname,stockname,stockcode,remark,statusremark,T0Position,T1Position,TxPosition)");
		db.execSQL("create table if not exists combination_profit(_id integer primary key autoincrement,cmbid,profit)");
		db.execSQL("create table if not exists sortselectstock(_id integer primary key autoincrement,userid,secodestring)");
		db.execSQL("create table if not exists selectstrategy(_id integer primary key autoincrement,userid,strategyid,strategyname)");
		helper.close();
	}

	@After
	public void restoreClock() {
		TimeZone.setDefault(ZONE);
	}

	@Test
	public void j40_adjust() {
		clock(true);
		Accounts.User u = Robo.login(ctx, "13900000040");
		String id = comb(u.uid, "调仓组合", 1, "600101_SH_EQ", 0.4, "000101_SZ_EQ", 0.3, "600104_SH_EQ", 0.2);
		int before = Robo.count("/portalmobile/combination/adjust");
		AdjustCombinationActivity a = Robolectric.buildActivity(AdjustCombinationActivity.class,
				new Intent(ctx, AdjustCombinationActivity.class).putExtra("combinationid", id).putExtra("time", new Date()))
				.setup().get();
		Robo.served("/portalmobile/combination/adjust", before);
		ListView rows = a.findViewById(R.id.create_combination_stocks);
		assertEquals(3, rows.getAdapter().getCount());
		// 青禾银行 down to 20 per cent on the wheel (its range starts at 0: nothing was bought today)
		row(rows, 0).findViewById(R.id.layout_changecangwei).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) popup.getContentView().findViewById(R.id.wheelnumber)).setCurrentItem(20);
		popup.getContentView().findViewById(R.id.tv_true).performClick();
		assertTrue(Robo.texts(row(rows, 0)).contains("20.0%"));
		before = Robo.count("/portalmobile/combination/create");
		a.findViewById(R.id.screen_create_combination_save).performClick();
		// cash is left over: the app asks, and "直接创建" goes on
		assertEquals(ctx.getString(R.string.nocash_createcombination), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		button("直接创建").performClick();
		Robo.served("/portalmobile/combination/create", before);
		Robo.until(a::isFinishing);
		Map<String, Object> held = server.combinations.combination(id);
		assertEquals("20.00", ((Map<?, ?>) ((List<?>) held.get("secus")).get(0)).get("posin"));

		before = Robo.count("/portalmobile/combination/adjust/record");
		WarehouseRecordAcitivity record = Robolectric.buildActivity(WarehouseRecordAcitivity.class,
				new Intent(ctx, WarehouseRecordAcitivity.class).putExtra("id", id)).setup().get();
		Robo.served("/portalmobile/combination/adjust/record", before);
		ExpandableListView groups = record.findViewById(R.id.record_explist);
		assertEquals(1, groups.getExpandableListAdapter().getGroupCount());
		groups.expandGroup(0);
		View change = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
		List<String> shown = Robo.texts(change);
		assertEquals("青禾银行", shown.get(0));
		assertEquals("20.00%", shown.get(shown.size() - 1));
	}

	@Test
	public void j40_adjustOutsideTradingHoursIsRefused() {
		clock(false);
		Accounts.User u = Robo.login(ctx, "13900000041");
		String id = comb(u.uid, "休市组合", 1, "600101_SH_EQ", 0.5, "600104_SH_EQ", 0.5);
		int before = Robo.count("/portalmobile/combination/adjust");
		AdjustCombinationActivity a = Robolectric.buildActivity(AdjustCombinationActivity.class,
				new Intent(ctx, AdjustCombinationActivity.class).putExtra("combinationid", id).putExtra("time", new Date()))
				.setup().get();
		Robo.served("/portalmobile/combination/adjust", before);
		before = Robo.count("/portalmobile/combination/create");
		a.findViewById(R.id.screen_create_combination_save).performClick();
		assertEquals(ctx.getString(R.string.now_stop_please_tryit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Robo.settle(300);
		assertEquals(before, Robo.count("/portalmobile/combination/create"));
	}

	@Test
	public void j44_mockFollow() {
		Accounts.User u = Robo.login(ctx, "13900000044");
		int before = Robo.count("/userservice/mockstock/list");
		ExpandableStubTreasureActivity list = Robolectric.buildActivity(ExpandableStubTreasureActivity.class).setup().get();
		Robo.served("/userservice/mockstock/list", before);
		ExpandableListView groups = list.findViewById(R.id.expandablelist);
		View signal = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
		assertTrue(Robo.texts(signal).contains("远帆电力"));
		signal.findViewById(R.id.tv_simulation_and_investment).performClick();
		StubDialogActivity dialog = Robolectric.buildActivity(StubDialogActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		GridView amounts = dialog.findViewById(R.id.gv_stub);
		shadowOf(amounts).populateItems();
		amounts.performItemClick(amounts.getChildAt(2), 2, 2);
		before = Robo.count("/userservice/mockstock/follow");
		dialog.findViewById(R.id.tv_start_expr).performClick();
		Robo.served("/userservice/mockstock/follow", before);
		assertEquals("200000", server.last("/userservice/mockstock/follow").param("money"));
		assertTrue(dialog.isFinishing());

		// the position: 20万 at the last close, worth what the price says now
		Market.Stock st = server.market.get("600104_SH_EQ");
		String earned = Tools.formatNum(Market.round(200000 * (st.price / st.close - 1)));
		before = Robo.count("/userservice/mockstock/mine");
		MyStockAnd mine = Robolectric.buildActivity(MyStockAnd.class, shadowOf(dialog).getNextStartedActivity()).setup().get();
		Robo.served("/userservice/mockstock/mine", before);
		assertEquals(earned, ((TextView) mine.findViewById(R.id.tv_totalearning)).getText().toString());
		ListView positions = mine.findViewById(R.id.mylistview);
		assertEquals(1, positions.getAdapter().getCount());
		assertTrue(Robo.texts(row(positions, 0)).contains(earned));

		// its revenue day by day: opened at 200000.0, now worth more or less
		row(positions, 0).findViewById(R.id.layout_total).performClick();
		before = Robo.count("/userservice/mockstock/revenue");
		MyStockAndDetail detail = Robolectric.buildActivity(MyStockAndDetail.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		Robo.served("/userservice/mockstock/revenue", before);
		ListView days = detail.findViewById(R.id.mylistview);
		assertEquals(2, days.getAdapter().getCount());
		assertTrue(Robo.texts(row(days, 1)).contains("200000.0"));

		// ended: the list is empty again
		row(positions, 0).findViewById(R.id.tv_canceladd).performClick();
		before = Robo.count("/userservice/mockstock/mine");
		button("是").performClick();
		Robo.served("/userservice/mockstock/mine", before);
		assertEquals(0, positions.getAdapter().getCount());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_nonestock).getVisibility());
	}

	@Test
	public void j44_followingTwiceIsRefused() {
		Robo.login(ctx, "13900000045");
		int before = Robo.count("/userservice/mockstock/list");
		StubTreasureActivity list = Robolectric.buildActivity(StubTreasureActivity.class).setup().get();
		Robo.served("/userservice/mockstock/list", before);
		View signal = row(list.findViewById(R.id.lv_stub), 1);
		assertTrue(Robo.texts(signal).contains("恒远通信"));
		for (int i = 0; i < 2; i++) {
			signal.findViewById(R.id.tv_simulation_and_investment).performClick();
			StubDialogActivity dialog = Robolectric.buildActivity(StubDialogActivity.class,
					shadowOf(list).getNextStartedActivity()).setup().get();
			before = Robo.count("/userservice/mockstock/follow");
			dialog.findViewById(R.id.tv_start_expr).performClick();
			Robo.served("/userservice/mockstock/follow", before);
			assertEquals("1", server.last("/userservice/mockstock/follow").param("st"));
			assertEquals(i == 0, dialog.isFinishing());
		}
		assertEquals("模拟跟投失败", ShadowToast.getTextOfLatestToast());
	}

	// --- helpers ---

	/** Sets the phone's clock: to a trading day at 10:00 (the market open), or to a Sunday evening (closed). */
	private void clock(boolean open) {
		long now = System.currentTimeMillis();
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.setTimeInMillis(now);
		utc.set(Calendar.HOUR_OF_DAY, open ? 10 : 20);
		utc.set(Calendar.MINUTE, 0);
		for (int d = 0; d < 14; d++, utc.add(Calendar.DATE, 1)) {
			TimeZone.setDefault(new SimpleTimeZone((int) (utc.getTimeInMillis() - now), "GMT"));
			Calendar local = Calendar.getInstance();
			boolean trading = !TimeUtils.isWeekend(local) && TimeUtils.isWorktime(local) && server.combinations.tradingDay(local);
			if (open ? trading : local.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				return;
			}
		}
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
		return body.replaceAll(".*\"message\":\"([0-9]+)\".*", "$1");
	}

	private String post(String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.base() + path).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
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

	/** A row of a list as it is shown. */
	private static View row(ListView list, int i) {
		shadowOf(list).populateItems();
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** The button of the latest dialog that reads text. */
	private static Button button(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			Button b = d.getButton(which);
			if (b != null && text.equals(String.valueOf(b.getText()))) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
