/*
 * Drives the stock and market screens end to end under Robolectric against the stub server's seed
 * stocks. Each test builds an activity from an Intent, clicks views or fakes a finger pull, and
 * then checks several things: the text in views, the adapter rows, the intents the screen starts
 * and the requests the server recorded. The private helpers at the end are shared by every test.
 * They read a screen's list through any pull-to-refresh wrapper and past its header and footer
 * rows, check a sort order, count the seed rows a list is expected to show and synthesise touch
 * drags. The @Before hook points the app at the server before anything is built, and tests that
 * move a seed price put it back in a finally block.
 */
package com.ralronia.samradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.github.mikephil.charting.charts.Chart;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Robo;
import com.ralronia.samradar.activity.indexdetail.StockIndexDetailActicity;
import com.ralronia.samradar.activity.moreinformationlist.IndustryInfoMoreNewsListActivity;
import com.ralronia.samradar.activity.newstock.NewStockDetailActivity;
import com.ralronia.samradar.activity.newstock.NewStockListActivity;
import com.ralronia.samradar.activity.ranklist.HotRankingListActivity;
import com.ralronia.samradar.activity.stockdeal.StockDealActivity;
import com.ralronia.samradar.activity.stockdeal.StockDealH5Activity;
import com.ralronia.samradar.entity.LineEntity;
import com.ralronia.samradar.entity.OHLCEntity;
import com.ralronia.samradar.javaBean.ClientStockCompanyTradeListBean;
import com.ralronia.samradar.javaBean.CompanyIpoListBean;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.CompanyTun;
import com.ralronia.samradar.javaBean.IndexStocksQuotes;
import com.ralronia.samradar.javaBean.IndustryDetail;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.javaBean.Top;
import com.ralronia.samradar.javaBean.ranking.HotRankingModel;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.stubserver.Market;
import com.ralronia.samradar.stubserver.Seed;
import com.ralronia.samradar.view.LineRatioChart;
import com.ralronia.samradar.view.WheelView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.sharesdk.framework.Platform;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** The stock and market jobs J21 to J27 against the stub server's seed stocks. */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest {

	/**
	 * The Robolectric application, used as the Context for intents, shared preferences and logins
	 * throughout the tests.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test, so each screen a test builds already reads the stub server's base
	 * address from this system property; Robo.server() is the same object the tests later query
	 * for request counts and parameters.
	 */
	@Before
	public void server() {
		System.setProperty("samradar.server", Robo.server().base());
	}

	/**
	 * J21: a logged-in user opens 云岭酒业 from a ranking, a guest opens 瑞丰食品 from its industry: quote and its
	 * refresh, the sections, the news, announcement and report tabs, funds and profile, the watchlist, trading, share.
	 */
	@Test
	public void j21_stockDetail() {
		// Logs in before the first detail screen is built, so its watchlist and trade actions take
		// the logged-in path; the second screen further down ends its buy on LoginActivity
		// instead.
		Robo.login(app, "13900002101");
		// A StockBean makes detail() put flag true; the second screen passes an IndustryDetail, so
		// flag is false there.
		IndustyDetailActivity a = detail(new StockBean("600105_SH_EQ", "云岭酒业", "", ""));
		// The quote fields, ranks and news list are tested in one condition, so the wait covers
		// the whole first load. The news count is derived from the seed file for this code rather
		// than fixed, so the test follows the seed data.
		Robo.until(() -> "152.60".equals(text(a, R.id.tv_detailprice)) && "1916.66亿".equals(text(a, R.id.stocks_total_market_value))
				&& "92".equals(text(a, R.id.tv_countgeguquanmao)) && "/2".equals(text(a, R.id.tv_totalrank))
				&& rows(a, R.id.lv_detailnews) == seedCount("news.json", "articles", "600105_SH_EQ"));
		assertEquals("1.80%", text(a, R.id.detail_stocks_price_ratio));
		assertEquals("交易中", text(a, R.id.tradeflag));
		assertEquals("1", text(a, R.id.tv_ranking));
		assertEquals("极力买入", text(a, R.id.tv_companyevaluationcompanysuggest));

		// Reaches into the server's live market object to move the quote; the seed price is kept
		// so the finally block restores it even when an assertion fails.
		Market.Stock st = Robo.server().market.get("600105");
		double price = st.price;
		try {
			// The seed quote of 152.60 shown as 1.80% gives a previous close of about 152.60 /
			// 1.018 = 149.90; 155.00 / 149.90 is about 1.034, which is why 3.40% is expected after
			// the refresh.
			st.price = 155.0;
			// A downward drag from the middle of the scroll view, which is what makes the detail
			// request its quote again.
			pull(a.findViewById(R.id.industry_detail_scrollview), false);
			Robo.until(() -> "155.00".equals(text(a, R.id.tv_detailprice)));
			assertEquals("3.40%", text(a, R.id.detail_stocks_price_ratio));
		} finally {
			st.price = price;
		}

		// Each tab click is followed by a wait on that tab's own list, with the expected size
		// again counted from the seed file for the same code.
		a.findViewById(R.id.tv_announce).performClick();
		Robo.until(() -> rows(a, R.id.lv_announce) == seedCount("announcements.json", "announcements", "600105_SH_EQ"));
		a.findViewById(R.id.tv_report).performClick();
		Robo.until(() -> rows(a, R.id.lv_report) == seedCount("reports.json", "reports", "600105_SH_EQ"));
		a.findViewById(R.id.tv_survey).performClick();
		// The fund tab counts as loaded once the pie chart holds data and the bar legend has five
		// child views.
		Robo.until(() -> ((Chart<?>) a.findViewById(R.id.fundpiechart)).getData() != null
				&& ((ViewGroup) a.findViewById(R.id.ll_stockdetail_fundbarhint)).getChildCount() == 5);
		a.findViewById(R.id.tv_zhitoujiankuang).performClick();
		Robo.until(() -> "云岭酒业股份有限公司".equals(text(a, R.id.tv_companysummaryname)) && rows(a, R.id.lv_tenpopularshare) == 4
				&& rows(a, R.id.lv_jijinchigu) == 3 && rows(a, R.id.lv_zuyingzucheng) == 3 && rows(a, R.id.lv_fenhongpeisong) == 1);

		// The count is taken first so the check after the second click needs exactly two new
		// update requests, whatever earlier tests sent.
		int updates = Robo.count("/userservice/stock/update");
		a.findViewById(R.id.layout_care_stocks).performClick();
		Robo.until(() -> "取消自选".equals(text(a, R.id.tv_addstock)));
		// The opt parameter of the last update is 1 after adding to the watchlist and -1 after
		// removing.
		assertEquals("1", Robo.server().last("/userservice/stock/update").param("opt"));
		a.findViewById(R.id.layout_care_stocks).performClick();
		Robo.until(() -> Robo.count("/userservice/stock/update") == updates + 2 && "加入自选".equals(text(a, R.id.tv_addstock)));
		assertEquals("-1", Robo.server().last("/userservice/stock/update").param("opt"));

		// Buy and sell are each picked from the popup that the trade button opens; for the
		// logged-in user both start StockDealActivity with finishActivity true.
		for (int order : new int[] { R.id.layout_stockbuy, R.id.layout_stocksale }) {
			a.findViewById(R.id.layout_stock_transfaction).performClick();
			// getLatestPopupWindow returns the popup shown by the click just above, so the click
			// must come first.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(order).performClick();
			Intent deal = shadowOf(a).getNextStartedActivity();
			assertEquals(StockDealActivity.class.getName(), deal.getComponent().getClassName());
			assertTrue(deal.getBooleanExtra("finishActivity", false));
		}

		a.findViewById(R.id.layout_share).performClick();
		// The share dialog's first item hands its content to Platform, whose lastShare keeps it so
		// the title built from name and code can be checked.
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(share).clickOnItem(0);
		assertEquals("我正在关注:云岭酒业(600105)", Platform.lastShare.getTitle());

		// Clears the first_login preferences before the second screen; with that cleared, its buy
		// further down opens LoginActivity rather than the dealing screen.
		app.getSharedPreferences("first_login", Context.MODE_PRIVATE).edit().clear().commit();
		IndustryDetail d = new IndustryDetail();
		d.setSecu("600106_SH_EQ");
		d.setName(new Name("Ruifeng Foods", "瑞丰食品"));
		IndustyDetailActivity b = detail(d);
		// The seed's second stock shows a fall of 1.95% and ranking 2.
		Robo.until(() -> "-1.95%".equals(text(b, R.id.detail_stocks_price_ratio)) && "2".equals(text(b, R.id.tv_ranking)));
		b.findViewById(R.id.layout_care_stocks).performClick();
		Robo.until(() -> "取消自选".equals(text(b, R.id.tv_addstock)));
		b.findViewById(R.id.layout_stock_transfaction).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_stockbuy).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * J22: the stock's more news, announcements and reports, as the detail's "more" opens them and as their own
	 * screens list them; the first page holds the seed's rows, the next one asked for is past them.
	 */
	@Test
	public void j22_stockLists() {
		// Seed counts and paths share one index order: 0 news, 1 announcements, 2 reports. The
		// same index is passed as Click_flag and reused for the three screens below.
		String code = "000102_SZ_EQ";
		int[] seed = { seedCount("news.json", "articles", code), seedCount("announcements.json", "announcements", code),
				seedCount("reports.json", "reports", code) };
		String[] paths = { "/portalmobile/news/hot.json", "/portalmobile/company/announce", "/portalmobile/company/report" };
		// Click_flag chooses which of the three lists the more-screen loads.
		for (int flag = 0; flag < 3; flag++) {
			Intent i = new Intent(app, IndustryInfoMoreNewsListActivity.class);
			i.putExtra("secu_code", code);
			i.putExtra("Click_flag", flag);
			Activity a = Robolectric.buildActivity(IndustryInfoMoreNewsListActivity.class, i).setup().get();
			int n = seed[flag];
			Robo.until(() -> listRows(a, R.id.lv_today_information) == n);
			// The count is read before the pull so that Robo.served can be given it as the
			// baseline for a new request to this path.
			int before = Robo.count(paths[flag]);
			pull(a.findViewById(R.id.lv_today_information), true);
			Robo.served(paths[flag], before);
			// The more-screen asks from start equal to the rows it already shows: with n seed rows
			// it asks from n, so the next page lies past the seed.
			assertEquals(String.valueOf(n), Robo.server().last(paths[flag]).param("start"));
			// The page past the seed adds nothing, so the list still holds exactly n data rows.
			assertEquals(n, listRows(a, R.id.lv_today_information));
		}

		// Each row holds the screen class, the extra it reads the stock code from and the id of
		// its list.
		Object[][] screens = { { NewsMoreActivity.class, "secu_code", R.id.lv_newsmorelist },
				{ NewNoticeActivity.class, "code", R.id.stocks_new_notice_listview },
				{ NewReportActivity.class, "code", R.id.stocks_new_report_listview } };
		for (int k = 0; k < 3; k++) {
			@SuppressWarnings("unchecked")
			Activity a = screen((Class<Activity>) screens[k][0], new Intent().putExtra((String) screens[k][1], code));
			int id = (Integer) screens[k][2], n = seed[k];
			Robo.until(() -> listRows(a, id) == n);
			int before = Robo.count(paths[k]);
			pull(a.findViewById(id), true);
			Robo.served(paths[k], before);
			// Unlike the more-screen, these screens ask from start 20 whatever the seed holds. An
			// empty reply then produces the toast saying there is no more data.
			assertEquals("20", Robo.server().last(paths[k]).param("start"));
			assertEquals("已经是最后一条数据", ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * J23: the composite index with its quote, refreshed on a pull, its members by rise, fall and turnover, and the
	 * data page its chart opens (only from the page it loaded).
	 */
	@Test
	public void j23_indexDetail() throws Exception {
		// Members are the seed stocks whose code starts with 6; adv counts those among them with a
		// positive ratio, which the screen is expected to show in stocks_trade_num.
		Market m = Robo.server().market;
		Market.Stock idx = m.get("000001_SH_IX");
		List<Market.Stock> members = new ArrayList<Market.Stock>();
		int adv = 0;
		for (Market.Stock st : m.stocks) {
			if (st.code.startsWith("6")) {
				members.add(st);
				adv += st.ratio() > 0 ? 1 : 0;
			}
		}
		Intent i = new Intent(app, StockIndexDetailActicity.class).putExtra("code", idx.code).putExtra("name", idx.szh);
		StockIndexDetailActicity a = Robolectric.buildActivity(StockIndexDetailActicity.class, i).setup().get();
		// Sorted by ratio, largest first, so the first member is the top riser expected at the
		// head of the default list; after the fall tab the last member is expected first.
		members.sort(Comparator.comparingDouble(Market.Stock::ratio).reversed());
		Robo.until(() -> "3215.42".equals(text(a, R.id.tv_detailprice)) && rows(a, R.id.lv_stockindex) == members.size());
		assertEquals(String.valueOf(adv), text(a, R.id.stocks_trade_num));
		assertEquals(members.get(0).szh, firstName(a));

		double price = idx.price;
		try {
			// A moved index price must appear after a pull; the seed price is restored in the
			// finally block.
			idx.price = 3230.0;
			pull(a.findViewById(R.id.industry_detail_scrollview), false);
			Robo.until(() -> "3230.00".equals(text(a, R.id.tv_detailprice)));
		} finally {
			idx.price = price;
		}

		a.findViewById(R.id.tv_stockdown).performClick();
		Robo.until(() -> members.get(members.size() - 1).szh.equals(firstName(a)));
		// Re-sorted by tun, largest first, for the tun tab; the lambda's parameter type is written
		// out because chaining reversed() leaves nothing to infer it from.
		members.sort(Comparator.comparingDouble((Market.Stock st) -> st.tun).reversed());
		a.findViewById(R.id.tv_tunes).performClick();
		Robo.until(() -> members.get(0).szh.equals(firstName(a)));

		WebView web = a.findViewById(R.id.stock_webview);
		String page = shadowOf(web).getLastLoadedUrl();
		// Fetches the object the page registered as myStockObj and calls its method by reflection,
		// with setAccessible so its access level does not matter.
		Object js = shadowOf(web).getJavascriptInterface("myStockObj");
		Method show = js.getClass().getDeclaredMethod("showDataDeatil", String.class);
		show.setAccessible(true);
		// While a different page is the one started, the bridge call must start nothing. Once the
		// page the screen loaded starts again, the same call opens the data page.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/x", null);
		show.invoke(js, "http://m.indexquotes.example/stock/data?secu=000001");
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
		show.invoke(js, "http://m.indexquotes.example/stock/data?secu=000001");
		Intent data = shadowOf(a).getNextStartedActivity();
		StockDataDeatilActivity d = Robolectric.buildActivity(StockDataDeatilActivity.class, data).setup().get();
		// The data page must show the index title with its code, plus the same price and change
		// the index screen shows.
		assertTrue(Robo.texts(d.getWindow().getDecorView()).containsAll(
				Arrays.asList("上证指数(000001)", text(a, R.id.tv_detailprice), text(a, R.id.detail_stocks_price_ratio))));
		assertEquals("http://m.indexquotes.example/stock/data?secu=000001", shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/**
	 * Name of the index list's first adapter item; this list is read as a plain ListView with no
	 * header offset.
	 */
	private static String firstName(Activity a) {
		return ((IndexStocksQuotes) ((ListView) a.findViewById(R.id.lv_stockindex)).getAdapter().getItem(0)).getName();
	}

	/** J24: the stocks by rise, by fall (one page, then the next) and by turnover, each row opening its stock. */
	@Test
	public void j24_stockRankings() {
		// SORT -1 gives the rising list, checked largest ratio first below; SORT 1 gives the
		// falling list, checked smallest first.
		Activity up = screen(StockSortActivity.class, new Intent().putExtra("SORT", "-1"));
		Robo.until(() -> listRows(up, R.id.lv_stocksortlist) == 20);
		// The more button requests the next page with skip 20, after which the list holds every
		// seed stock.
		up.findViewById(R.id.layout_moresort).performClick();
		Robo.until(() -> listRows(up, R.id.lv_stocksortlist) == Robo.server().market.stocks.size());
		assertEquals("20", Robo.server().last("/portalmobile/company/ratio/rank").param("skip"));
		assertOrdered(values(up, R.id.lv_stocksortlist, r -> Double.parseDouble(((CompanyRtdata) r).getRatio())), true);
		Activity down = screen(StockSortActivity.class, new Intent().putExtra("SORT", "1"));
		Robo.until(() -> listRows(down, R.id.lv_stocksortlist) == 20);
		assertOrdered(values(down, R.id.lv_stocksortlist, r -> Double.parseDouble(((CompanyRtdata) r).getRatio())), false);
		Activity tun = screen(StockTunActivity.class, new Intent().putExtra("SORT", "-1"));
		Robo.until(() -> listRows(tun, R.id.lv_stocksortlist) == 20);
		List<Double> tuns = values(tun, R.id.lv_stocksortlist, r -> ((CompanyTun) r).getTun());
		assertOrdered(tuns, true);
		// item and row skip the header rows, so index 0 is the first data row. Clicking its
		// layout_stock starts the detail with flag true and the row's code as secu.
		CompanyTun first = (CompanyTun) item(tun, R.id.lv_stocksortlist, 0);
		row(tun, R.id.lv_stocksortlist, 0).findViewById(R.id.layout_stock).performClick();
		Intent open = shadowOf(tun).getNextStartedActivity();
		assertEquals(first.getCode(), ((StockBean) open.getSerializableExtra("industry")).getSecu());
		assertTrue(open.getBooleanExtra("flag", false));
	}

	/** J24: the industries by mean change to one industry's stocks, sorted by change, name and price, to a stock. */
	@Test
	public void j24_industryRankings() {
		Activity a = screen(IndustrySortActivity.class, new Intent().putExtra("SORT", "-1"));
		Robo.until(() -> listRows(a, R.id.lv_industrysortlist) > 0);
		assertOrdered(values(a, R.id.lv_industrysortlist, r -> ((Top) r).getChange()), true);
		int k = 0;
		// Looks for the computer industry's row, since the next screen's row count is checked
		// against that industry in the seed market.
		while (!"computer".equals(((Top) item(a, R.id.lv_industrysortlist, k)).getCode())) {
			k++;
		}
		row(a, R.id.lv_industrysortlist, k).findViewById(R.id.layout_industry).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// The ranking opened with SORT -1 passes sort 1 to the industry screen, whose stocks then
		// arrive largest ratio first.
		assertEquals("1", i.getStringExtra("sort"));
		IndustyLookDetailActivity d = Robolectric.buildActivity(IndustyLookDetailActivity.class, i).setup().get();
		Robo.until(() -> rows(d, R.id.lv_industylookdetaillist) == Robo.server().market.industry("computer").size());
		assertOrdered(values(d, R.id.lv_industylookdetaillist, r -> ((IndustryDetail) r).getRatio()), true);
		// The ratio header turns the list to ascending ratio. The first price click sorts price
		// ascending and the second one descending.
		d.findViewById(R.id.layout_altitudeicon).performClick();
		assertOrdered(values(d, R.id.lv_industylookdetaillist, r -> ((IndustryDetail) r).getRatio()), false);
		d.findViewById(R.id.layout_priceicon).performClick();
		assertOrdered(values(d, R.id.lv_industylookdetaillist, r -> ((IndustryDetail) r).getPrice()), false);
		d.findViewById(R.id.layout_priceicon).performClick();
		assertOrdered(values(d, R.id.lv_industylookdetaillist, r -> ((IndustryDetail) r).getPrice()), true);
		ListView l = d.findViewById(R.id.lv_industylookdetaillist);
		IndustryDetail top = (IndustryDetail) l.getAdapter().getItem(0);
		// The item click goes straight to adapter position 0, and the started intent must carry
		// that item's secu.
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		Intent open = shadowOf(d).getNextStartedActivity();
		assertEquals(top.getSecu(), ((IndustryDetail) open.getSerializableExtra("industry")).getSecu());
	}

	/** J24: the hot stocks of the day and of the week, by heat, each opening its stock. */
	@Test
	public void j24_hotRanking() {
		Activity a = screen(HotRankingListActivity.class, new Intent());
		Robo.until(() -> listRows(a, R.id.lv_hourhotranking) == 20);
		// heat is widened to double because values collects Doubles.
		assertOrdered(values(a, R.id.lv_hourhotranking, r -> (double) ((HotRankingModel) r).getHeat()), true);
		a.findViewById(R.id.tv_type_week).performClick();
		Robo.until(() -> listRows(a, R.id.lv_weekhotranking) == 20);
		// The last ranking request carries cat 2 once the week tab is chosen.
		assertEquals("2", Robo.server().last("/portalmobile/news/hot/stock/rank").param("cat"));
		assertOrdered(values(a, R.id.lv_weekhotranking, r -> (double) ((HotRankingModel) r).getHeat()), true);
		HotRankingModel first = (HotRankingModel) item(a, R.id.lv_weekhotranking, 0);
		row(a, R.id.lv_weekhotranking, 0).findViewById(R.id.hot_ranking_item).performClick();
		assertEquals(first.getCode(), ((StockBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("industry")).getSecu());
	}

	/** J24: the week tab chosen while the hour ranking is still on its way; each ranking lands in its own list. */
	@Test
	public void j24_hotRankingWeekChosenBeforeHourArrives() {
		// Removes both cached rankings so each list can only be filled from a server reply.
		SystemCache cache = new SystemCache(); // as on a fresh start: neither ranking cached
		cache.remove("hotRankingListActivity_hotrankinghour");
		cache.remove("hotRankingListActivity_hotrankingweek");
		// Only create() has run, so the week tab is clicked before start and resume, while the
		// hour reply is still unhandled.
		ActivityController<HotRankingListActivity> c = Robolectric.buildActivity(HotRankingListActivity.class,
				new Intent(app, HotRankingListActivity.class)).create();
		c.get().findViewById(R.id.tv_type_week).performClick(); // the hour reply is not handled yet
		HotRankingListActivity a = c.start().postCreate(null).resume().visible().get();
		// Waiting on the sum, 40, and then checking each list separately catches a reply put in
		// the wrong list, which would show as 40 and 0.
		Robo.until(() -> listRows(a, R.id.lv_weekhotranking) + listRows(a, R.id.lv_hourhotranking) == 40);
		assertEquals(20, listRows(a, R.id.lv_weekhotranking));
		assertEquals(20, listRows(a, R.id.lv_hourhotranking));
	}

	/** J24: the new issues, latest subscription first, to one issue's detail. */
	@Test
	public void j24_newStocks() {
		Activity a = screen(NewStockListActivity.class, new Intent());
		Robo.until(() -> listRows(a, R.id.lv_today_information) == 3);
		// The new issues must come ordered by ballot, largest first.
		assertOrdered(values(a, R.id.lv_today_information, r -> (double) ((CompanyIpoListBean) r).getBallot()), true);
		row(a, R.id.lv_today_information, 0).findViewById(R.id.layout_item).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("远航新材", i.getStringExtra("stockname"));
		Activity d = Robolectric.buildActivity(NewStockDetailActivity.class, i).setup().get();
		Robo.until(() -> "300702".equals(text(d, R.id.tv_newstockcode)));
		assertEquals("21.07元", text(d, R.id.tv_newstockprice));
	}

	/** J25: Home's third tab ranks the industries both ways, opens one industry and the whole rankings. */
	@Test
	public void j25_industryTab() {
		HomeActivity home = StartJobsTest.home().get();
		home.findViewById(R.id.tv_industry).performClick();
		Robo.until(() -> listRows(home, R.id.lv_industryup) == 10 && listRows(home, R.id.lv_industrydown) == 10);
		// Reads the app's cache table directly; after both industry lists load it holds two rows.
		android.database.Cursor cached = new com.ralronia.samradar.Tools.MyDatabaseHelper(home, "mystock.db3", 1)
				.getReadableDatabase().rawQuery("select keycache from industryfragmentcache", null);
		assertEquals(2, cached.getCount());
		cached.close();
		List<Double> up = values(home, R.id.lv_industryup, r -> ((Top) r).getChange());
		List<Double> down = values(home, R.id.lv_industrydown, r -> ((Top) r).getChange());
		assertOrdered(up, true);
		assertOrdered(down, false);
		// The top riser's change must exceed the worst faller's.
		assertTrue(up.get(0) > down.get(0));
		ListView l = list(home, R.id.lv_industrydown);
		Top worst = (Top) l.getAdapter().getItem(0);
		// Opening an industry from the falling list passes its code with sort -1, while the more
		// button passes SORT -1 to the ranking screen.
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(worst.getCode(), i.getStringExtra("code"));
		assertEquals("-1", i.getStringExtra("sort"));
		home.findViewById(R.id.layout_industryupmore).performClick();
		i = shadowOf(home).getNextStartedActivity();
		assertEquals(IndustrySortActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("-1", i.getStringExtra("SORT"));
	}

	/**
	 * J26: the brokers to open an account with; the broker chosen on the wheel is saved, its trading page opens,
	 * and the stock detail's buy then goes to that broker's page for the stock.
	 */
	@Test
	public void j26_brokerAndTrade() {
		Robo.login(app, "13900002601");
		// Counted first, so served can confirm that building the screen sent its own broker list
		// request.
		int lists = Robo.count("/portalmobile/client/stockcompany/trade/list");
		StockDealActivity a = screen(StockDealActivity.class, new Intent());
		Robo.served("/portalmobile/client/stockcompany/trade/list", lists);
		Robo.until(() -> rows(a, R.id.lv_exchange) == 3);
		View first = row(a, R.id.lv_exchange, 0), second = row(a, R.id.lv_exchange, 1);
		// Only the first broker row shows the recommend image.
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_recommendphoto).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.iv_recommendphoto).getVisibility());
		second.findViewById(R.id.tv_open).performClick();
		assertEquals("https://open.dongyue-sec.example/account", shadowOf(a).getNextStartedActivity().getStringExtra("h5"));

		a.findViewById(R.id.tv_selectbroker).performClick();
		View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) wheel.findViewById(R.id.wheelnumber)).setCurrentItem(1);
		wheel.findViewById(R.id.tv_true).performClick();
		String saved = app.getSharedPreferences("deal_count", 0).getString("deal_countdetail", null);
		assertEquals("b2", JsonTools.jsonStringToObject(saved, ClientStockCompanyTradeListBean.class).getId());
		// The saved broker's image must be drawn in iv_selectphoto before its trading login is
		// used.
		Robo.until(() -> ((ImageView) a.findViewById(R.id.iv_selectphoto)).getDrawable() != null);
		a.findViewById(R.id.tv_tradelogin).performClick();
		Intent h5 = shadowOf(a).getNextStartedActivity();
		assertEquals(StockDealH5Activity.class.getName(), h5.getComponent().getClassName());
		assertEquals("https://trade.dongyue-sec.example/h5", h5.getStringExtra("h5"));
		Activity page = Robolectric.buildActivity(StockDealH5Activity.class, h5).setup().get();
		assertEquals("https://trade.dongyue-sec.example/h5", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// Opened after the broker was saved, so this detail's trade goes to that broker's page.
		IndustyDetailActivity d = detail(new StockBean("600101_SH_EQ", "青禾银行", "", ""));
		Robo.until(() -> "8.52".equals(text(d, R.id.tv_detailprice)));
		d.findViewById(R.id.layout_stock_transfaction).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_stocksale).performClick();
		// Waits until the sell item has started something, since the address is only built once
		// the detail's quote is known.
		Robo.until(() -> shadowOf(d).peekNextStartedActivity() != null);
		// The broker's h5 address gains the secu, direct=0 for the sell item and the detail's
		// shown price of 8.52.
		assertEquals("https://trade.dongyue-sec.example/h5?secu=600101_SH_EQ&direct=0&price=8.52",
				shadowOf(d).getNextStartedActivity().getStringExtra("h5"));
	}

	/** J27: the landscape chart shows three months first, then one and six; its lines end at the seed's returns. */
	@Test
	public void j27_yieldChart() {
		HorizontalScreenActivity a = Robolectric.buildActivity(HorizontalScreenActivity.class).setup().get();
		LineRatioChart chart = a.findViewById(R.id.horizon_lineratiochart);
		// Each pair holds a button id and the point count expected on the index line. Id 0 means
		// the three-month view shown on open, so nothing is clicked; the counts are 66, 22 and
		// 132.
		int[][] periods = { { 0, 66 }, { R.id.iv_onemonth, 22 }, { R.id.iv_sixmonth, 132 } };
		for (int[] p : periods) {
			if (p[0] != 0) {
				a.findViewById(p[0]).performClick();
			}
			Robo.until(() -> lastIndexPoints(chart) == p[1]);
			List<Double> h = Robo.server().market.indexes.get(0).history(p[1]);
			List<OHLCEntity> index = line(chart, 0);
			// The index line's last point is the period return in percent, round((h[n-1] / h[0] -
			// 1) * 100). For example, history from 3000 to 3150 gives 5.00, and the first point is
			// always 0.
			assertEquals(Market.round((h.get(p[1] - 1) / h.get(0) - 1) * 100), index.get(p[1] - 1).getClose(), 0.001);
			assertEquals(0, index.get(0).getClose(), 0.001);
			// The chart's private axisXTitles is read by reflection; its first title must match
			// the first point's date.
			List<String> titles = ReflectionHelpers.getField(chart, "axisXTitles");
			assertEquals(index.get(0).getDate(), titles.get(0)); // each date is drawn under its own point
		}
	}

	/**
	 * Builds the stock detail screen with industry_sort fixed at 1. flag says whether the extra is
	 * a StockBean, and the object goes in as Serializable under industry.
	 */
	private IndustyDetailActivity detail(Object stock) {
		Intent i = new Intent(app, IndustyDetailActivity.class);
		i.putExtra("industry_sort", "1");
		i.putExtra("flag", stock instanceof StockBean);
		i.putExtra("industry", (java.io.Serializable) stock);
		return Robolectric.buildActivity(IndustyDetailActivity.class, i).setup().get();
	}

	/**
	 * setClass fills in the component, so callers may pass a bare Intent holding only extras.
	 */
	private <T extends Activity> T screen(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i.setClass(app, c)).setup().get();
	}

	/** The list view of a screen, a pull-to-refresh one or a plain one. */
	private static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		// A PullToRefreshListView wraps its list, so the inner ListView is returned in that case;
		// any other view is cast directly.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The k-th data row's item, past the list's headers. */
	private static Object item(Activity a, int id, int k) {
		ListView l = list(a, id);
		// Offsets k by the header count, so k 0 is the first data item.
		return l.getAdapter().getItem(l.getHeaderViewsCount() + k);
	}

	/** The k-th data row as the list's adapter draws it. */
	private static View row(Activity a, int id, int k) {
		ListView l = list(a, id);
		// A fresh row view from the adapter, not the one on screen, so clicks on it run the
		// adapter's own listeners.
		return l.getAdapter().getView(l.getHeaderViewsCount() + k, null, l);
	}

	/**
	 * Applies f to each data item, skipping headers at the start and footers at the end; f casts
	 * the item to the screen's bean.
	 */
	private static List<Double> values(Activity a, int id, java.util.function.Function<Object, Double> f) {
		ListView l = list(a, id);
		List<Double> out = new ArrayList<Double>();
		for (int k = l.getHeaderViewsCount(); k < l.getAdapter().getCount() - l.getFooterViewsCount(); k++) {
			out.add(f.apply(l.getAdapter().getItem(k)));
		}
		return out;
	}

	/**
	 * Needs at least two values, so an empty or one-row list cannot pass. desc true means
	 * non-increasing with ties allowed, and the failure message lists every value.
	 */
	private static void assertOrdered(List<Double> values, boolean desc) {
		assertTrue(values.size() > 1);
		for (int k = 1; k < values.size(); k++) {
			assertTrue(values + "", desc ? values.get(k - 1) >= values.get(k) : values.get(k - 1) <= values.get(k));
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The data rows of a list (its headers and footers left out). */
	private static int listRows(Activity a, int id) {
		ListView l = list(a, id);
		// Gives -1 while no adapter is set, so a wait for 0 rows cannot pass before the list is
		// filled.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/**
	 * The raw adapter count with no wrapper or header handling, for lists without either.
	 */
	private static int rows(Activity a, int id) {
		ListView l = a.findViewById(id);
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount();
	}

	/** How many rows of a seed file's list name the stock (in "code" or in the "stocks" list). */
	private static int seedCount(String file, String list, String code) {
		int n = 0;
		// Matches on each row's JSON text. A row counts if its code field equals this code, or if
		// it has a stocks array and the quoted code appears anywhere in it. Because && binds
		// tighter than ||, the second test is the pair taken together.
		for (JsonElement e : Seed.json(file).getAsJsonObject().getAsJsonArray(list)) {
			String row = e.toString();
			n += row.contains("\"code\":\"" + code + "\"") || row.contains("\"stocks\":[") && row.contains("\"" + code + "\"") ? 1 : 0;
		}
		return n;
	}

	/** A finger's pull on a pull-to-refresh view: down from the top, or up from the end of its list. */
	private static void pull(View v, boolean fromEnd) {
		// Pulling from the end first scrolls the inner list far past its last row and lets it
		// settle, so the drag starts at the bottom.
		if (fromEnd && v instanceof PullToRefreshListView) {
			ListView l = ((PullToRefreshListView) v).getRefreshableView();
			l.scrollListBy(100000);
			Robo.settle(100);
		}
		long t = SystemClock.uptimeMillis();
		// dir is -1 for an upward drag. Ten moves of 60 pixels, 10 ms apart, take the finger 600
		// pixels from the centre, and it is released at 200 ms.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f, dir = fromEnd ? -1 : 1;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 10; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x, y + dir * k * 60, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dir * 600, 0));
	}

	private static int lastIndexPoints(LineRatioChart chart) {
		List<LineEntity> lines = ReflectionHelpers.getField(chart, "lineData");
		return lines == null ? 0 : lines.get(0).getLineData().size();
	}

	private static List<OHLCEntity> line(LineRatioChart chart, int i) {
		List<LineEntity> lines = ReflectionHelpers.getField(chart, "lineData");
		// The points of the chart's i-th line, read from its private lineData field.
		return lines.get(i).getLineData();
	}
}
