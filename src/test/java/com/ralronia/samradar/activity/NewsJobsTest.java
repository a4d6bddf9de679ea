/*
 * Drives the app's news and research screens under Robolectric against a stub server, with one
 * test per job or edge case. Each test builds an activity from an intent shaped like the one a
 * calling screen would send, waits through the Robo helper for rows or text to appear, then taps
 * views. It then checks the intent the screen starts or the state the stub server holds. The
 * @Before method runs the splash before every test, so each one begins after the guest's key is
 * stored, and some tests then log a user in. The private helpers at the end read list rows past
 * header adapters, take the next started intent, and answer popups and dialogs.
 */
package com.ralronia.samradar.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ralronia.samradar.R;
import com.ralronia.samradar.Robo;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.combination.OfficialCombinationActivity;
import com.ralronia.samradar.activity.hotnewsdetail.AnnounceHotDetail;
import com.ralronia.samradar.activity.hotnewsdetail.NewsHotDetail;
import com.ralronia.samradar.activity.hotnewsdetail.PNEventDetailActivity;
import com.ralronia.samradar.activity.hotnewsdetail.ReportHotDetail;
import com.ralronia.samradar.activity.infomation.CollectBuyStocksActivity;
import com.ralronia.samradar.activity.newsfragment.NewsLiveMoreActivity;
import com.ralronia.samradar.javaBean.HotNews;
import com.ralronia.samradar.javaBean.StockBean;
import com.ralronia.samradar.stubserver.Accounts;
import com.ralronia.samradar.stubserver.NewsApi;
import com.ralronia.samradar.stubserver.Seed;
import com.ralronia.samradar.stubserver.WatchApi;
import com.ralronia.samradar.widgets.flashview.FlashView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The news and research jobs J28 to J37: information tab, articles, readings, reports, announcements, analysts, details, Buy tab, saved items. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	/**
	 * Prefix for portal-service request paths. Tests join it to paths both to count requests with
	 * Robo.count and to read the last request's parameters.
	 */
	private static final String P = "/portalmobile";
	/**
	 * Prefix for user-service request paths, used the same way. send() also builds its collect
	 * requests from it.
	 */
	private static final String U = "/userservice";

	/** The app's start: the splash makes the app's tables and fetches the guest's pkey. */
	@Before
	public void start() {
		Robo.server();
		// setup() runs the splash through create, start and resume, so its table setup and key
		// request begin here rather than on a later call.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// No test body runs until the key read by Tools.getDisLoginPKey has changed from the value
		// checked here, so every test starts after the splash has stored the fetched key.
		Robo.until(() -> !"app".equals(Tools.getDisLoginPKey(splash)));
	}

	@Test
	public void j28_informationTab() {
		// Each test builds its own HomeActivity, and setup() resumes it, so the home fragments
		// exist before the information tab is tapped.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ViewPager pager = informationTab(home);
		// the hot page: the three newest readings and the three newest top news
		View readings = page(pager, 0).findViewById(R.id.mylistviewnewslive);
		// rows() counts 0 while a list has no adapter, so the wait can start before the hot page
		// has bound either list and ends only when both hold three rows.
		View top = page(pager, 0).findViewById(R.id.mylistviewhotnews);
		Robo.until(() -> rows(readings) == 3 && rows(top) == 3);
		assertTrue(Robo.texts(row(readings, 2)).contains("银行股高股息逻辑再梳理"));
		assertTrue(Robo.texts(row(top, 0)).containsAll(Arrays.asList("云岭酒业一季度营收增长18%", "云岭酒业", "财经日报")));
		// Row 1 of the top news is the second newest, hence id n2. next() takes that intent off
		// the queue, so the next tap's intent is the one read after it.
		row(top, 1).findViewById(R.id.layout_todaynews).performClick();
		assertEquals("n2", next(home).getStringExtra("id"));
		page(pager, 0).findViewById(R.id.tv_newslivemore).performClick();
		assertEquals(NewsLiveMoreActivity.class.getName(), next(home).getComponent().getClassName());

		// the watchlist's page without a watchlist, then the company news page
		pager.setCurrentItem(1);
		// An empty page has no row count to wait on, so Robo.settle(200) is called before its
		// empty-text view is checked.
		Robo.settle(200);
		assertEquals(View.VISIBLE, page(pager, 1).findViewById(R.id.tv_newsnull).getVisibility());
		pager.setCurrentItem(2);
		View company = page(pager, 2).findViewById(R.id.lv_today_information);
		// The company news page loads seven rows, and row 6 is the last of them.
		Robo.until(() -> rows(company) == 7);
		assertTrue(Robo.texts(row(company, 6)).contains("星河汽车四月交付量同比增长"));

		// choosing a label adds its page, with the news of the label's industry
		home.findViewById(R.id.layout_addfragment).performClick();
		// The label chooser is a popup window, not a dialog, so popup() reads it from the
		// application's shadow.
		GridView labels = (GridView) popup().findViewById(R.id.gv_label);
		// The grid fills after the popup opens, hence the wait for both its adapter and all six
		// labels.
		Robo.until(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == 6);
		// getView(2, ...) builds the cell at grid place 2 with its listener bound. Clicking that
		// cell's label marks it chosen before confirm.
		View food = labels.getAdapter().getView(2, null, labels).findViewById(R.id.tv_label);
		assertEquals("食品饮料", ((TextView) food).getText().toString());
		food.performClick();
		popup().findViewById(R.id.tv_confirm).performClick();
		// Three fixed pages plus one chosen label make 4 pages, and the new page sits at index 3.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("食品饮料", pager.getAdapter().getPageTitle(3).toString());
		pager.setCurrentItem(3);
		View label = page(pager, 3).findViewById(R.id.lv_today_information);
		Robo.until(() -> rows(label) == 2);
		assertTrue(Robo.texts(row(label, 1)).contains("白酒行业库存周期见底"));
		// The request for 食品饮料, at grid place 2, carries opt 3. In
		// j28_replacedLabelShowsItsOwnNews, 银行 at place 0 carries opt 1.
		assertEquals("3", Robo.server().last(P + "/news/navigate/industry").param("opt"));
	}

	/** The hot page loads on its create and again on its first resume; a pull from its end brings the top news after the first three. */
	@Test
	public void j28_moreTopNews() {
		// the first visit: no top news kept from an earlier one
		new SystemCache().remove("HotSpotNewsFragmentHotNewsStringCache");
		// With the kept top news removed just above, the page must fetch from the server. The
		// baseline is taken before building, so the totals passed to Robo.served are tops + 1
		// after loading and tops + 2 after the pull.
		int tops = Robo.count(P + "/news/top");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ViewPager pager = informationTab(home);
		View top = page(pager, 0).findViewById(R.id.mylistviewhotnews);
		Robo.served(P + "/news/top", tops + 1);
		Robo.until(() -> rows(top) == 3);
		// The pull asks for top news after the three shown, so start is 3. The list grows from 3
		// to 7 rows, and row 3 is the first of the four added.
		pullUp((PullToRefreshScrollView) page(pager, 0).findViewById(R.id.pull_refreshscrollview));
		Robo.served(P + "/news/top", tops + 2);
		assertEquals("3", Robo.server().last(P + "/news/top").param("start"));
		assertEquals(7, rows(top));
		assertTrue(Robo.texts(row(top, 3)).contains("新锐软件中标政务云项目"));
	}

	/** A user's watchlist page: the news, announcements and reports of the stocks watched. */
	@Test
	public void j28_watchlistPage() {
		// The login precedes building the home screen, so the watchlist page sees a logged-in user
		// instead of the guest.
		Accounts.User u = Robo.login(RuntimeEnvironment.getApplication(), "13800001628");
		// The stock is added on the server before HomeActivity is built, so the page's stock-list
		// request already returns 600101_SH_EQ.
		Robo.server().watch.watchlist(u.uid).add("600101_SH_EQ");
		// Baseline of stock-list requests, passed to Robo.served once the home screen exists.
		int lists = Robo.count(U + "/stock/list");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Robo.served(U + "/stock/list", lists);
		ViewPager pager = informationTab(home);
		pager.setCurrentItem(1);
		View news = page(pager, 1).findViewById(R.id.lv_newsfragment);
		Robo.until(() -> rows(news) == 3);
		assertTrue(Robo.texts(row(news, 0)).containsAll(Arrays.asList("青禾银行发布年度分红方案", "青禾银行", "证券时报网")));
		// The announcement header's tap brings up the announcement list, which loads one row for
		// the watched stock.
		page(pager, 1).findViewById(R.id.el_announce).performClick();
		View announcements = page(pager, 1).findViewById(R.id.lv_announcefragment);
		Robo.until(() -> rows(announcements) == 1);
		assertTrue(Robo.texts(row(announcements, 0)).containsAll(Arrays.asList("青禾银行：2023年度利润分配方案公告", "2024-05-05", "青禾银行", "正面")));
		page(pager, 1).findViewById(R.id.el_report).performClick();
		View reports = page(pager, 1).findViewById(R.id.lv_reportfragment);
		Robo.until(() -> rows(reports) == 5);
		assertTrue(Robo.texts(row(reports, 0)).containsAll(Arrays.asList("青禾银行：行业景气回升", "2024-05-06", "买入")));
		// The report row starts the report screen with the report id R2 under "code", the same
		// extra j32_report passes to ReportDetailActivity.
		row(reports, 0).findViewById(R.id.layout_collectinfo).performClick();
		assertEquals("R2", next(home).getStringExtra("code"));
	}

	/** At most five labels can be chosen. */
	@Test
	public void j28_fiveLabelsAtMost() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ViewPager pager = informationTab(home);
		home.findViewById(R.id.layout_addfragment).performClick();
		GridView labels = (GridView) popup().findViewById(R.id.gv_label);
		Robo.until(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == 6);
		// Six taps on six different labels. The first five are kept, and the sixth is refused with
		// the toast checked below.
		for (int i = 0; i < 6; i++) {
			labels.getAdapter().getView(i, null, labels).findViewById(R.id.tv_label).performClick();
		}
		assertEquals("最多只能添加5个标签", ShadowToast.getTextOfLatestToast());
		popup().findViewById(R.id.tv_confirm).performClick();
		// Three fixed pages plus five labels make 8. Pages 3 to 7 follow grid places 0 to 4, so
		// page 6 is place 3 and page 7 is place 4.
		assertEquals(8, pager.getAdapter().getCount());
		assertEquals("医药生物", pager.getAdapter().getPageTitle(6).toString());
		assertEquals("电子", pager.getAdapter().getPageTitle(7).toString());
	}

	/** A label put in another's place shows its own industry's news, not the list kept for the one before. */
	@Test
	public void j28_replacedLabelShowsItsOwnNews() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ViewPager pager = informationTab(home);
		// Choosing place 2 adds 食品饮料 as page 3, and its two rows are loaded before the label is
		// replaced.
		tapLabels(home, 2);
		pager.setCurrentItem(3);
		View food = page(pager, 3).findViewById(R.id.lv_today_information);
		Robo.until(() -> rows(food) == 2);
		// 食品饮料 out, 银行 in: the fourth page is now the bank's
		tapLabels(home, 2, 0);
		assertEquals("银行", pager.getAdapter().getPageTitle(3).toString());
		pager.setCurrentItem(3);
		View bank = page(pager, 3).findViewById(R.id.lv_today_information);
		Robo.until(() -> rows(bank) == 3);
		// opt 1 on the latest industry request shows the page asked for place 0's industry, not
		// for the food label's.
		assertEquals("1", Robo.server().last(P + "/news/navigate/industry").param("opt"));
		assertTrue(Robo.texts(row(bank, 0)).contains("青禾银行发布年度分红方案"));
	}

	@Test
	public void j29_article() {
		// as the hot news list opens it
		Intent in = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class).putExtra("id", "n1").putExtra("typ", "302");
		// The extras match what the hot news list sends: the article id and its typ value.
		NewsActivity a = Robolectric.buildActivity(NewsActivity.class, in).setup().get();
		TextView title = (TextView) a.findViewById(R.id.tv_newstitle);
		Robo.until(() -> "云岭酒业一季度营收增长18%".equals(title.getText().toString()));
		assertEquals("财经日报", ((TextView) a.findViewById(R.id.tv_newsauth)).getText().toString());
		View stocks = a.findViewById(R.id.lv_newslist);
		// The stocks named in the article are listed with their quotes, and the price and change
		// texts appear as the server's values are formatted.
		Robo.until(() -> rows(stocks) == 2);
		assertTrue(Robo.texts(row(stocks, 0)).containsAll(Arrays.asList("云岭酒业", "600105", "152.60", "1.80%")));
		assertTrue(Robo.texts(row(stocks, 1)).containsAll(Arrays.asList("瑞丰食品", "42.18", "-1.95%")));

		// the text's stock and combination names are links
		TextView sum = (TextView) a.findViewById(R.id.tv_newssum);
		assertTrue(sum.getText().toString().contains("云岭酒业发布一季报"));
		assertTrue(!sum.getText().toString().contains("$"));
		// link() finds the span over the name, and calling onClick directly skips touch handling.
		// The stock link starts IndustyDetailActivity with a StockBean under "industry".
		link(sum, "瑞丰食品").onClick(sum);
		Intent stock = next(a);
		assertEquals(IndustyDetailActivity.class.getName(), stock.getComponent().getClassName());
		assertEquals("600106_SH_EQ", ((StockBean) stock.getSerializableExtra("industry")).getSecu());
		link(sum, "稳健蓝筹").onClick(sum);
		Intent combination = next(a);
		assertEquals(StockCombinationDetailActivity.class.getName(), combination.getComponent().getClassName());
		assertEquals("9001", combination.getStringExtra("combinationId"));

		// layout_news starts NewsDetailActivity with the article's url. Building that activity
		// from the same intent shows its WebView loading that url.
		a.findViewById(R.id.layout_news).performClick();
		Intent page = next(a);
		assertEquals(NewsDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://m.app.example/news/detail/n1", page.getStringExtra("url"));
		Activity original = Robolectric.buildActivity(NewsDetailActivity.class, page).setup().get();
		assertEquals("https://m.app.example/news/detail/n1", shadowOf((WebView) original.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void j30_readings() {
		// The readings screen needs no extras. Its list loads four rows, newest first.
		NewsLiveMoreActivity m = Robolectric.buildActivity(NewsLiveMoreActivity.class).setup().get();
		View list = m.findViewById(R.id.lv_today_information);
		Robo.until(() -> rows(list) == 4);
		assertTrue(Robo.texts(row(list, 0)).contains("读懂一季报：消费龙头的韧性"));

		// a reading shown natively: its text and the stocks it names
		row(list, 0).findViewById(R.id.layout_todaynews).performClick();
		// Row 0 is a reading with an id. NewsLiveActivity built from its intent shows title, text
		// and named stocks natively.
		Intent nativeOne = next(m);
		assertEquals("l1", nativeOne.getStringExtra("id"));
		NewsLiveActivity n = Robolectric.buildActivity(NewsLiveActivity.class, nativeOne).setup().get();
		TextView title = (TextView) n.findViewById(R.id.tv_newstitle);
		Robo.until(() -> "读懂一季报：消费龙头的韧性".equals(title.getText().toString()));
		View stocks = n.findViewById(R.id.lv_newslist);
		Robo.until(() -> rows(stocks) == 2);
		assertTrue(Robo.texts(row(stocks, 1)).contains("瑞丰食品"));
		assertTrue(((TextView) n.findViewById(R.id.tv_newssum)).getText().toString().contains("现金流充裕"));

		// a reading that is a web page
		row(list, 1).findViewById(R.id.layout_todaynews).performClick();
		// Row 1 carries a url under "surl" instead of an id. NewsLiveActivity built from that
		// intent loads the url into its WebView.
		Intent web = next(m);
		assertEquals("https://m.app.example/reading/l2.html", web.getStringExtra("surl"));
		NewsLiveActivity w = Robolectric.buildActivity(NewsLiveActivity.class, web).setup().get();
		assertEquals("https://m.app.example/reading/l2.html", shadowOf((WebView) w.findViewById(R.id.newlivewebview)).getLastLoadedUrl());
	}

	@Test
	public void j31_headlines() {
		HeadLinesMoreActivity h = Robolectric.buildActivity(HeadLinesMoreActivity.class).setup().get();
		View list = h.findViewById(R.id.lv_headlinemorelist);
		// The first page of headlines holds 10 rows. The more button adds four, for 14, and row 13
		// opens NewsActivity with id n14.
		Robo.until(() -> rows(list) == 10);
		assertTrue(Robo.texts(row(list, 0)).containsAll(Arrays.asList("云岭酒业", "云岭酒业一季度营收增长18%", "财经日报")));
		h.findViewById(R.id.layout_moresort).performClick();
		Robo.until(() -> rows(list) == 14);
		assertTrue(Robo.texts(row(list, 13)).contains("星河汽车四月交付量同比增长"));
		row(list, 13).findViewById(R.id.layout_newslinemore).performClick();
		Intent news = next(h);
		assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("n14", news.getStringExtra("id"));
	}

	@Test
	public void j32_report() {
		// as an analyst's report row opens it: the report's id as "code"
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity.class).putExtra("code", "R39");
		// The report screen reads only the id under "code" and fetches the rest itself.
		ReportDetailActivity a = Robolectric.buildActivity(ReportDetailActivity.class, in).setup().get();
		TextView title = (TextView) a.findViewById(R.id.tv_reportitle);
		Robo.until(() -> "北辰生物：订单饱满，成长确定".equals(title.getText().toString()));
		// Texts are collected from the whole decor view, so the check does not depend on which
		// view holds each field. If it fails, the list itself is the assertion message.
		List<String> shown = Robo.texts(a.getWindow().getDecorView());
		// rating, authors, the company with its quote, its place by score within its industry
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("2023-05-22", "买入", "王若溪", "孙嘉怡", "赵明哲", "北辰生物", "300103",
				"58.10", "1.54%", "医药生物行业", "2", "(共2家)")));
		assertEquals("北辰生物订单饱满，成长确定。\n我们维持对公司的跟踪，详见正文分析。", ((TextView) a.findViewById(R.id.tv_reportsum)).getText().toString());
		// The third author's name starts the analyst screen with id r5, the id j34_analyst opens
		// with.
		a.findViewById(R.id.tv_reportauththree).performClick();
		Intent analyst = next(a);
		assertEquals(AnalystsDetailActivity.class.getName(), analyst.getComponent().getClassName());
		assertEquals("r5", analyst.getStringExtra("id"));
		// The industry-rank row starts a screen with the industry code pharma under "code".
		a.findViewById(R.id.layout_ordersort).performClick();
		assertEquals("pharma", next(a).getStringExtra("code"));
	}

	@Test
	public void j33_announcementFile() throws Exception {
		// the event detail's stock row opens the announcement it rests on
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PNEventDetailActivity.class).putExtra("type", "E2");
		// Event E2's stock list has two rows. Row 1's description leads to the announcement behind
		// it.
		PNEventDetailActivity e = Robolectric.buildActivity(PNEventDetailActivity.class, in).setup().get();
		View stocks = e.findViewById(R.id.myeventlistview);
		Robo.until(() -> rows(stocks) == 2);
		row(stocks, 1).findViewById(R.id.event_detail_desc).performClick();
		// The file screen is built from the intent the event row started, so it gets the
		// announcement the event screen passed on.
		AnnounceFileActivity f = Robolectric.buildActivity(AnnounceFileActivity.class, next(e)).setup().get();
		assertEquals("2023年度权益分派实施公告", ((TextView) f.findViewById(R.id.tv_title)).getText().toString());
		// a viewer for PDF files is installed
		IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
		// The viewer is registered with the shadow package manager under a filter for ACTION_VIEW
		// of application/pdf, so the screen finds an app to open the file. j33_noPdfViewer leaves
		// it out.
		pdf.addCategory(Intent.CATEGORY_DEFAULT);
		pdf.addDataType("application/pdf");
		ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.View");
		shadowOf(f.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(f.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
		TextView click = (TextView) f.findViewById(R.id.tv_click);
		// Baseline of requests for a8.pdf. After the tap, exactly one more must have been made.
		int before = Robo.count(P + "/announce/file/a8.pdf");
		click.performClick();
		// The button's text turns to the open-file label once the download has finished.
		Robo.until(() -> "打开该pdf文件".equals(click.getText().toString()));
		assertEquals(before + 1, Robo.count(P + "/announce/file/a8.pdf"));
		Intent view = next(f);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The started intent points at the downloaded file on the device. Its name and bytes must
		// equal the seeded a8.pdf the server holds.
		File file = new File(view.getData().getPath());
		assertEquals("a8.pdf", file.getName());
		assertArrayEquals(Seed.bytes("files/a8.pdf"), Files.readAllBytes(file.toPath()));

		// the same type of announcement, ten at a time
		in = new Intent(RuntimeEnvironment.getApplication(), AnnounceMoreActivity.class).putExtra("id", "2");
		// Announcements of type "2" come ten at a time. The first page shows 10 rows, and the more
		// button adds the one left.
		AnnounceMoreActivity m = Robolectric.buildActivity(AnnounceMoreActivity.class, in).setup().get();
		View list = m.findViewById(R.id.lv_announcemorelist);
		Robo.until(() -> rows(list) == 10);
		assertTrue(Robo.texts(row(list, 0)).contains("明川科技：2024年半年度业绩预增公告"));
		m.findViewById(R.id.layout_moresort).performClick();
		Robo.until(() -> rows(list) == 11);
		assertTrue(Robo.texts(row(list, 10)).contains("锦程物流：2024年半年度业绩预告"));
	}

	/** Without a PDF viewer the app says so instead of opening the file. */
	@Test
	public void j33_noPdfViewer() {
		// The intent is built by hand, with no viewer registered for PDF files, unlike
		// j33_announcementFile.
		Intent in = announcementFile("a5.pdf");
		AnnounceFileActivity f = Robolectric.buildActivity(AnnounceFileActivity.class, in).setup().get();
		TextView click = (TextView) f.findViewById(R.id.tv_click);
		click.performClick();
		Robo.until(() -> "打开该pdf文件".equals(click.getText().toString()));
		// After the download, the screen shows a dialog saying no PDF tool is installed, and it
		// starts no activity.
		assertTrue(Robo.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您手机中未安装打开pdf文件的工具"));
		assertEquals(null, shadowOf(f).getNextStartedActivity());
	}

	/** A download that fails (the file is missing on the server) puts the button back and leaves no file: the screen opened again offers the download. */
	@Test
	public void j33_failedDownload() {
		Intent in = announcementFile("a99.pdf");
		AnnounceFileActivity f = Robolectric.buildActivity(AnnounceFileActivity.class, in).setup().get();
		TextView click = (TextView) f.findViewById(R.id.tv_click);
		// Baseline of requests for the missing a99.pdf, passed to Robo.served after the tap.
		int before = Robo.count(P + "/announce/file/a99.pdf");
		click.performClick();
		Robo.served(P + "/announce/file/a99.pdf", before);
		Robo.until(() -> "下载该pdf文件".equals(click.getText().toString()));
		// A second screen built from the same intent offers the download again. That shows the
		// failed download kept no file under the name.
		AnnounceFileActivity again = Robolectric.buildActivity(AnnounceFileActivity.class, in).setup().get();
		assertEquals("下载该pdf文件", ((TextView) again.findViewById(R.id.tv_click)).getText().toString());
	}

	@Test
	public void j34_analyst() {
		// as the report screen opens its author
		Intent in = new Intent(RuntimeEnvironment.getApplication(), AnalystsDetailActivity.class).putExtra("id", "r5");
		// Opened with id r5, as the report screen's third author opens it.
		AnalystsDetailActivity a = Robolectric.buildActivity(AnalystsDetailActivity.class, in).setup().get();
		TextView name = (TextView) a.findViewById(R.id.tv_analystsdetailname);
		TextView accuracy = (TextView) a.findViewById(R.id.tv_analystsnumberpositive);
		TextView rank = (TextView) a.findViewById(R.id.tv_accuracysort);
		Robo.until(() -> "赵明哲".equals(name.getText().toString()));
		assertEquals("青禾证券研究所", ((TextView) a.findViewById(R.id.tv_analystsdetaildept)).getText().toString());
		// the week, month and quarter: calls right since the report, and the place among analysts
		String[][] periods = { { "0", "40%", "2" }, { "" + R.id.bt_month, "60%", "3" }, { "" + R.id.bt_year, "54%", "2" } };
		// Each entry is {button id as a string, accuracy, rank}. "0" stands for no tap, since the
		// week is shown first, and resource ids are never 0, so it cannot match a real id.
		for (String[] p : periods) {
			if (!"0".equals(p[0])) {
				a.findViewById(Integer.parseInt(p[0])).performClick();
			}
			// p is a new variable on each pass, so the lambda can capture it. The wait needs both
			// texts for the period just chosen.
			Robo.until(() -> p[1].equals(accuracy.getText().toString()) && p[2].equals(rank.getText().toString()));
		}
		View reports = a.findViewById(R.id.lv_analystslist);
		// The analyst's report list shows four rows, each with the stock's name and code, the
		// title and the rating.
		Robo.until(() -> rows(reports) == 4);
		assertTrue(Robo.texts(row(reports, 0)).containsAll(Arrays.asList("青禾银行", "600101", "青禾银行：行业景气回升", "买入")));

		// the ranking opens at the analyst's own place for the period shown
		a.findViewById(R.id.layout_analystssort).performClick();
		// The ranking row starts AnalystsSortActivity for the period shown after the loop's last
		// tap, with type 3. Building it from that intent lists five rows, with the analyst at
		// place 2 first.
		Intent sort = next(a);
		assertEquals("3", sort.getStringExtra("type"));
		AnalystsSortActivity s = Robolectric.buildActivity(AnalystsSortActivity.class, sort).setup().get();
		View ranked = s.findViewById(R.id.lv_analystsortlist);
		Robo.until(() -> rows(ranked) == 5);
		List<String> top = Robo.texts(row(ranked, 0));
		assertTrue(top.toString(), top.containsAll(Arrays.asList("2", "赵明哲", "青禾证券研究所", "54.50%")));

		// all his reports
		a.findViewById(R.id.layout_moreresearch).performClick();
		// The more-research entry starts ResearchMoreActivity, which lists all 14 of the analyst's
		// reports.
		ResearchMoreActivity more = Robolectric.buildActivity(ResearchMoreActivity.class, next(a)).setup().get();
		View all = more.findViewById(R.id.lv_researchmorelist);
		Robo.until(() -> rows(all) == 14);
	}

	/** The ranking opened at the analyst's place (second, so skip 1): more asks for the rows after the twenty first asked for. */
	@Test
	public void j34_rankingMore() {
		// skip 1 puts the analyst, at place 2, first. The first request covers twenty rows, so the
		// more request starts at 1 + 20 = 21.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), AnalystsSortActivity.class).putExtra("type", "3").putExtra("skip", 1).putExtra("id", "r5");
		AnalystsSortActivity s = Robolectric.buildActivity(AnalystsSortActivity.class, in).setup().get();
		View ranked = s.findViewById(R.id.lv_analystsortlist);
		Robo.until(() -> rows(ranked) == 5);
		// Baseline of ranking requests, taken once the first page is shown, so the count covers
		// only the more request.
		int pages = Robo.count(P + "/researcher/ranklist");
		s.findViewById(R.id.layout_moresort).performClick();
		Robo.served(P + "/researcher/ranklist", pages);
		assertEquals("21", Robo.server().last(P + "/researcher/ranklist").param("skip"));
		assertEquals(5, rows(ranked));
	}

	/** A logged-in user follows the analyst, then unfollows him. */
	@Test
	public void j34_followAndUnfollow() {
		Accounts.User u = Robo.login(RuntimeEnvironment.getApplication(), "13800001634");
		// Baseline of follow-check requests. The check made on opening is passed to Robo.served
		// before the follow button is tapped.
		int checks = Robo.count("/userservice/account/follow/check");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), AnalystsDetailActivity.class).putExtra("id", "r5");
		AnalystsDetailActivity a = Robolectric.buildActivity(AnalystsDetailActivity.class, in).setup().get();
		Robo.served("/userservice/account/follow/check", checks);
		a.findViewById(R.id.bt_add_friends).performClick();
		Robo.until(() -> Robo.server().news.follows(u.uid).contains("r5"));
		int unfollows = Robo.count("/userservice/account/unfollow");
		// The settle after the follow lets the screen finish its follow work before the button is
		// tapped again to unfollow.
		Robo.settle(200);
		a.findViewById(R.id.bt_add_friends).performClick();
		Robo.served("/userservice/account/unfollow", unfollows);
		assertFalse(Robo.server().news.follows(u.uid).contains("r5"));
	}

	/** With too few calls in the period the analyst has no place in the ranking. */
	@Test
	public void j34_tooFewCalls() {
		// Analyst r1 has too few calls in the period, so the no-rank text shows and the rank view
		// is gone.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), AnalystsDetailActivity.class).putExtra("id", "r1");
		AnalystsDetailActivity a = Robolectric.buildActivity(AnalystsDetailActivity.class, in).setup().get();
		Robo.until(() -> a.findViewById(R.id.tv_none).getVisibility() == View.VISIBLE);
		assertEquals("发布研报过少,", ((TextView) a.findViewById(R.id.tv_testshort)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.tv_accuracysort).getVisibility());
	}

	@Test
	public void j35_detailsCollect() {
		Accounts.User u = Robo.login(RuntimeEnvironment.getApplication(), "13800001635");
		NewsApi news = Robo.server().news;
		// the three kinds of recommendation: an announcement, a report, a news item
		Object[][] kinds = { { AnnounceHotDetail.class, "s1", "000101_SZ_EQ", "明川科技：2024年半年度业绩预增公告" },
				{ ReportHotDetail.class, "s2", "600101_SH_EQ", "青禾银行：行业景气回升" },
				{ NewsHotDetail.class, "s3", "300101_SZ_EQ", "新锐软件中标政务云项目" } };
		// Each entry is {activity class, recommendation id, stock code, expected title}, and the
		// id must show up in the server's collected news.
		for (Object[] k : kinds) {
			// The cast from Object is unchecked; all three classes are activities.
			@SuppressWarnings("unchecked")
			Class<Activity> c = (Class<Activity>) k[0];
			String id = (String) k[1];
			Intent in = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("id", id).putExtra("code", (String) k[2]).putExtra("stockname", "");
			// Baseline of collect-check requests, taken per kind before that screen is built.
			int checks = Robo.count(U + "/news/check");
			Activity a = Robolectric.buildActivity(c, in).setup().get();
			TextView title = (TextView) a.findViewById(R.id.tv_title);
			TextView label = (TextView) a.findViewById(R.id.tv_addcollect);
			Robo.until(() -> k[3].equals(title.getText().toString()));
			// The label is checked only once the collect check has been served, so "收藏" reflects
			// the server's answer for an uncollected item.
			Robo.served(U + "/news/check", checks);
			assertEquals("收藏", label.getText().toString());
			a.findViewById(R.id.layout_care_collect).performClick();
			// The wait needs both the server's stored list and the label, so neither one alone can
			// pass it.
			Robo.until(() -> news.collectedNews(u.uid).contains(id) && "取消收藏".equals(label.getText().toString()));
			// The second tap waits for the control to be enabled again, so the uncollect tap is
			// not dropped while the control is disabled.
			Robo.until(() -> a.findViewById(R.id.layout_care_collect).isEnabled());
			a.findViewById(R.id.layout_care_collect).performClick();
			Robo.until(() -> !news.collectedNews(u.uid).contains(id) && "收藏".equals(label.getText().toString()));
		}

		// an event
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PNEventDetailActivity.class).putExtra("type", "E1");
		// Event E1 has four stocks and the title 业绩预增. Collecting it goes to the server's event
		// list, not its news list.
		PNEventDetailActivity e = Robolectric.buildActivity(PNEventDetailActivity.class, in).setup().get();
		View stocks = e.findViewById(R.id.myeventlistview);
		Robo.until(() -> rows(stocks) == 4);
		assertEquals("业绩预增", ((TextView) e.findViewById(R.id.tv_title)).getText().toString());
		// As with the news kinds, each tap on the event's control waits for the control to be
		// enabled first.
		Robo.until(() -> e.findViewById(R.id.layout_care_collect).isEnabled());
		e.findViewById(R.id.layout_care_collect).performClick();
		Robo.until(() -> news.collectedEvents(u.uid).contains("E1"));
		Robo.until(() -> e.findViewById(R.id.layout_care_collect).isEnabled());
		e.findViewById(R.id.layout_care_collect).performClick();
		Robo.until(() -> !news.collectedEvents(u.uid).contains("E1"));
	}

	/** As a guest, collecting asks to log in first. */
	@Test
	public void j35_guestAskedToLogIn() {
		// No login in this test, so the screens see only the guest's key from the splash.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), NewsHotDetail.class).putExtra("id", "s3").putExtra("code", "300101_SZ_EQ").putExtra("stockname", "新锐软件");
		NewsHotDetail a = Robolectric.buildActivity(NewsHotDetail.class, in).setup().get();
		a.findViewById(R.id.layout_care_collect).performClick();
		// A guest's tap on collect shows the login prompt on both the news detail and the event
		// detail.
		assertTrue(Robo.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您需要先登录,请点击登录！"));
		in = new Intent(RuntimeEnvironment.getApplication(), PNEventDetailActivity.class).putExtra("type", "E2");
		PNEventDetailActivity e = Robolectric.buildActivity(PNEventDetailActivity.class, in).setup().get();
		e.findViewById(R.id.layout_care_collect).performClick();
		assertTrue(Robo.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您需要先登录,请点击登录！"));
	}

	@Test
	public void j36_buyTab() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The Buy tab's list is on the home screen without a tab tap, and it loads five
		// recommendations.
		View suggest = home.findViewById(R.id.fragment_lv_suggest);
		Robo.until(() -> rows(suggest) == 5);
		// newest recommendation first, with its stock's quote
		List<String> first = Robo.texts(row(suggest, 0));
		// The change text carries a plus sign here, unlike the article's stock list.
		assertTrue(first.toString(), first.containsAll(Arrays.asList("云岭酒业", "152.60", "+1.80%", "云岭酒业一季度营收增长18%", "业绩增长")));
		row(suggest, 0).findViewById(R.id.layout_detail).performClick();
		Intent detail = next(home);
		assertEquals(NewsHotDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("s5", detail.getStringExtra("id"));

		// the banner: three pictures; the first opens its page
		FlashView flash = (FlashView) home.findViewById(R.id.cycleview_main);
		Robo.until(() -> flash.getVisibility() == View.VISIBLE);
		// The FlashView's first child is its pager, and it holds three banner pictures.
		ViewPager pages = (ViewPager) flash.getChildAt(0);
		assertEquals(3, pages.getAdapter().getCount());
		pages.getChildAt(0).performClick();
		Intent web = next(home);
		assertEquals(InvestCpqWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("https://m.app.example/activity/spring", web.getStringExtra("link"));
		// the second, a combination's: looked up by the combination area, then opened
		pages.getChildAt(1).performClick();
		// The combination banner starts its screen only after a lookup. peekNextStartedActivity
		// waits without taking the intent, leaving it for next().
		Robo.until(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent combination = next(home);
		assertEquals(StockCombinationDetailActivity.class.getName(), combination.getComponent().getClassName());
		assertEquals("9001", combination.getStringExtra("combinationId"));
		assertEquals("稳健蓝筹", combination.getStringExtra("combinationName"));

		// today's events
		home.findViewById(R.id.layout_event).performClick();
		// The event list is filled after the events section is tapped, and it loads three events
		// for the day.
		View events = home.findViewById(R.id.fragment_lv_event);
		Robo.until(() -> rows(events) == 3);
		// The date label marks the day as today.
		assertEquals("5月6日（今日）", ((TextView) home.findViewById(R.id.event_date)).getText().toString());
		List<String> e = Robo.texts(row(events, 0));
		assertTrue(e.toString(), e.containsAll(Arrays.asList("业绩预增", "4家", "72%", "明川科技")));
		row(events, 0).findViewById(R.id.layout_detail).performClick();
		Intent event = next(home);
		assertEquals(PNEventDetailActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("E1", event.getStringExtra("type"));
		// a second home shows them from the cache; an event's announcement still carries their date
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A second home screen lists the same events from the cache. An event's announcement still
		// carries the events' date, 2024-05-06.
		again.findViewById(R.id.layout_event).performClick();
		View cached = again.findViewById(R.id.fragment_lv_event);
		Robo.until(() -> rows(cached) == 3);
		row(cached, 0).findViewById(R.id.tv_event_announce).performClick();
		assertEquals("2024-05-06", ((HotNews) next(again).getSerializableExtra("hotnews")).getDt());

		// the official combinations: the best of today by the combination area, and their entry
		TextView best = (TextView) home.findViewById(R.id.tv_first_cmbname);
		// The best official combination of the day is named on the home screen, and
		// hotcombinationlayout opens OfficialCombinationActivity.
		Robo.until(() -> "科技成长".equals(best.getText().toString()));
		home.findViewById(R.id.hotcombinationlayout).performClick();
		assertEquals(OfficialCombinationActivity.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void j37_savedItems() throws Exception {
		// Logged in first, so Tools.getLoginPKey below returns this user's key.
		Accounts.User u = Robo.login(RuntimeEnvironment.getApplication(), "13800001637");
		NewsApi news = Robo.server().news;
		// what the user collected earlier on the detail screens
		String key = Tools.getLoginPKey(RuntimeEnvironment.getApplication());
		// opt=1 collects. The price is the one the item was collected at, and the saved list shows
		// the change from it.
		send(U + "/news/collect?uid=" + key + "&id=s1&price=40.00&opt=1");
		send(U + "/news/collect?uid=" + key + "&id=s3&price=66.30&opt=1");
		send(U + "/announcement/collect/affairs?uid=" + key + "&type=E1&opt=1");
		send(U + "/announcement/collect/affairs?uid=" + key + "&type=E3&opt=1");

		// The saved screen fetches both lists for the logged-in user, and its first page shows
		// only the news items.
		CollectBuyStocksActivity a = Robolectric.buildActivity(CollectBuyStocksActivity.class).setup().get();
		View saved = a.findViewById(R.id.lv_collect_buystocks);
		Robo.until(() -> rows(saved) == 2);
		// last collected first; the change since the price collected at
		assertTrue(Robo.texts(row(saved, 0)).contains("新锐软件"));
		// s3 was sent after s1, so 新锐软件 is row 0 and 明川科技, collected at 40.00, is row 1.
		List<String> older = Robo.texts(row(saved, 1));
		assertTrue(older.toString(), older.containsAll(Arrays.asList("明川科技", "40.00", "+21.65%")));

		// tv_right switches to edit mode. Its text becomes 完成 and each row shows its delete
		// control.
		a.findViewById(R.id.tv_right).performClick();
		assertEquals("完成", ((TextView) a.findViewById(R.id.tv_right)).getText().toString());
		// Row 0 is 新锐软件 (s3). Confirming its deletion leaves only s1 on the server.
		View gone = row(saved, 0);
		assertEquals(View.VISIBLE, gone.findViewById(R.id.delete_collect).getVisibility());
		gone.findViewById(R.id.delete_collect).performClick();
		confirm("确定要删除新锐软件吗？");
		Robo.until(() -> rows(saved) == 1);
		assertEquals(Arrays.asList("s1"), news.collectedNews(u.uid));

		// swiped to the events (a tap on the tab loads them twice)
		((ViewPager) a.findViewById(R.id.collect_viewPager)).setCurrentItem(1);
		// The pager is moved with setCurrentItem rather than a tab tap, avoiding the double load a
		// tap causes.
		View events = a.findViewById(R.id.collect_lv_event);
		Robo.until(() -> rows(events) == 2);
		// E3 was collected after E1, so 业绩预减 is row 0. Deleting it leaves E1.
		assertTrue(Robo.texts(row(events, 0)).contains("业绩预减"));
		// Edit mode is entered again on the events page before its row's delete control is tapped.
		a.findViewById(R.id.tv_right).performClick();
		row(events, 0).findViewById(R.id.delete_eventcollect).performClick();
		confirm("确定要删除业绩预减吗？");
		Robo.until(() -> rows(events) == 1);
		assertEquals(Arrays.asList("E1"), news.collectedEvents(u.uid));
	}

	/** Declining the confirmation keeps the saved item. */
	@Test
	public void j37_declineKeepsItem() throws Exception {
		Accounts.User u = Robo.login(RuntimeEnvironment.getApplication(), "13800001638");
		String key = Tools.getLoginPKey(RuntimeEnvironment.getApplication());
		// One news item and one event are collected, so each list shows a single row.
		send(U + "/news/collect?uid=" + key + "&id=s2&price=8.00&opt=1");
		send(U + "/announcement/collect/affairs?uid=" + key + "&type=E2&opt=1");
		CollectBuyStocksActivity a = Robolectric.buildActivity(CollectBuyStocksActivity.class).setup().get();
		View saved = a.findViewById(R.id.lv_collect_buystocks);
		Robo.until(() -> rows(saved) == 1);
		// Edit mode must be on before the row's delete control is tapped.
		a.findViewById(R.id.tv_right).performClick();
		row(saved, 0).findViewById(R.id.delete_collect).performClick();
		decline();
		// decline() has idled the main looper, so the count reflects anything the neutral button
		// posted, and the row is still there.
		assertEquals(1, rows(saved));
		((ViewPager) a.findViewById(R.id.collect_viewPager)).setCurrentItem(1);
		// The event list is checked the same way, and the server keeps both items.
		View events = a.findViewById(R.id.collect_lv_event);
		Robo.until(() -> rows(events) == 1);
		a.findViewById(R.id.tv_right).performClick();
		row(events, 0).findViewById(R.id.delete_eventcollect).performClick();
		decline();
		assertEquals(1, rows(events));
		assertEquals(Arrays.asList("s2"), Robo.server().news.collectedNews(u.uid));
		assertEquals(Arrays.asList("E2"), Robo.server().news.collectedEvents(u.uid));
	}

	/** The rows of a list (a pull-to-refresh list's own list), without its header and footer rows. */
	private static ListAdapter data(View list) {
		// A pull-to-refresh list wraps a ListView, so its inner list holds the adapter.
		if (list instanceof PullToRefreshListView) {
			list = ((PullToRefreshListView) list).getRefreshableView();
		}
		ListAdapter a = ((ListView) list).getAdapter();
		// Unwrapping a HeaderViewListAdapter leaves only the data rows, so header and footer rows
		// never enter counts or positions.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row i of a list as its adapter binds it (listeners set). */
	private static View row(View list, int i) {
		// A null convertView makes the adapter build a new row with listeners bound, rather than
		// reuse one; the list itself is passed as parent.
		return data(list).getView(i, null, (ViewGroup) list);
	}

	private static int rows(View list) {
		// An adapter not yet set counts as 0 rows, so waits can begin before a fragment binds its
		// list.
		return data(list) == null ? 0 : data(list).getCount();
	}

	private static Intent next(Activity a) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
		// next one started. The assertion fails when nothing was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertTrue("a screen was started", i != null);
		return i;
	}

	/** Opens the information tab of the home screen: its pages. */
	private static ViewPager informationTab(HomeActivity home) {
		// The tab's tap creates the information pages, so the pager is looked up only after it has
		// appeared.
		home.findViewById(R.id.tv_information).performClick();
		Robo.until(() -> home.findViewById(R.id.viewPager) != null);
		return (ViewPager) home.findViewById(R.id.viewPager);
	}

	/** A finger's pull up from the end of a pull-to-refresh scroll view, as for more rows. */
	private static void pullUp(PullToRefreshScrollView v) {
		// The inner scroll view is scrolled to its content's height, its end, so the drag counts
		// as a pull from the end rather than from the top.
		v.getRefreshableView().scrollTo(0, v.getRefreshableView().getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		// The gesture starts at the view's centre, taken at time t.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		// Forty moves, 5 ms and 15 px apart, bring the finger up to y - 600 at t + 200, where it
		// is lifted.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 40; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 5, MotionEvent.ACTION_MOVE, x, y - k * 15, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0));
	}

	/** What the latest popup window shows. */
	private static View popup() {
		// Popup windows are tracked on the application's shadow, so the latest one's content view
		// is read from there.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The announcement-file screen for 新锐软件's announcement, whose PDF the server holds under the given name. */
	private static Intent announcementFile(String pdf) {
		// The last argument is the file's url under the portal's announce/file path, the path the
		// download tests count requests on.
		HotNews a = new HotNews("", "", "2024-05-05", "新锐软件：关于中标政务云项目的公告", "", "", "", "https://m.app.example/portalmobile/announce/file/" + pdf);
		return new Intent(RuntimeEnvironment.getApplication(), AnnounceFileActivity.class).putExtra("hotnews", a).putExtra("title", "新锐软件");
	}

	/** Opens the label popup, taps the labels at the given places and confirms. */
	private static void tapLabels(HomeActivity home, int... places) {
		home.findViewById(R.id.layout_addfragment).performClick();
		GridView labels = (GridView) popup().findViewById(R.id.gv_label);
		Robo.until(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == 6);
		// Each place is tapped once in the order given. Tapping a chosen label again takes it out,
		// as j28_replacedLabelShowsItsOwnNews relies on.
		for (int i : places) {
			labels.getAdapter().getView(i, null, labels).findViewById(R.id.tv_label).performClick();
		}
		popup().findViewById(R.id.tv_confirm).performClick();
	}

	/** The view of page i of the information tab. */
	private static View page(ViewPager pager, int i) {
		// The page is the view of the fragment getItem(i) returns. That view stays null until the
		// fragment's view is created.
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** Answers no in the latest dialog (its builder puts no on the third button). */
	private static void decline() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Idling the main looper runs work posted by the button, so checks after decline() see its
		// outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The link over the first occurrence of name in a text. */
	private static ClickableSpan link(TextView v, String name) {
		Spanned t = (Spanned) v.getText();
		// Returns the first span, in getSpans order, whose covered text equals name exactly.
		for (ClickableSpan c : t.getSpans(0, t.length(), ClickableSpan.class)) {
			if (t.subSequence(t.getSpanStart(c), t.getSpanEnd(c)).toString().equals(name)) {
				return c;
			}
		}
		// With no match, the error quotes the whole text so the missing link can be seen.
		throw new AssertionError("no link " + name + " in " + t);
	}

	/** Sends a request to the server as the app did on an earlier screen. */
	private static void send(String pathAndQuery) throws Exception {
		// The request goes to the stub server by its base url, outside the app, as a POST.
		HttpURLConnection c = (HttpURLConnection) new URL(Robo.server().base() + pathAndQuery).openConnection();
		c.setRequestMethod("POST");
		// A non-200 response fails the test before any screen relies on the collected item.
		assertEquals(200, c.getResponseCode());
		// Closing the stream ends the exchange with the server.
		c.getInputStream().close();
	}

	/** Answers yes in the confirmation dialog showing message. */
	private static void confirm(String message) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The message is checked before the button is pressed, so a dialog for the wrong item
		// fails instead of being confirmed.
		assertTrue(Robo.texts(d.getWindow().getDecorView()).contains(message));
		// The positive button confirms the deletion; the caller then waits for the list to lose
		// the row.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
