package com.ralronia.samradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Robo;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.activity.message.MessageDetailActivity;
import com.ralronia.samradar.activity.newstock.NewStockDetailActivity;
import com.ralronia.samradar.activity.splashads.SplashAdsDetail;
import com.ralronia.samradar.activity.stockdeal.StockDealH5Activity;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.dao.MessageListParser;
import com.ralronia.samradar.fragment.IndustryLookFragment;
import com.ralronia.samradar.javaBean.ClientAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The screens the app opens but the first commit did not hold (issue 7), each opened with the extras its
 * callers give.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** J02: the guide's "立即体验" marks the first run as seen, so the next start goes home, and opens home. */
	@Test
	public void guideMarksTheFirstRunSeenAndGoesHome() {
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.bt_guidehome).performClick();

		assertFalse(guide.getSharedPreferences(Constant.SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE)
				.getBoolean(Constant.isFirstIn, true));
		assertEquals("com.ralronia.samradar.activity.HomeActivity", shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	/** J03: the splash ad's page shows the ad's href and goes back to the guide on a first run. */
	@Test
	public void splashAdPageShowsTheHrefAndReturnsToTheGuide() {
		Class<SplashAdsDetail> screen = SplashAdsDetail.class;
		ClientAds ads = new ClientAds();
		ads.setSrc("http://m.portal.example/files/splash.png");
		ads.setHref("https://m.app.example/recomd/event/7");
		Intent intent = new Intent().putExtra("href", ads);
		Activity page = Robolectric.buildActivity(screen, intent).setup().get();

		assertEquals(ads.getHref(), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		page.findViewById(R.id.return_left_layout).performClick();
		assertEquals("com.ralronia.samradar.activity.GuideActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	/** J45: an explain page loads the H5 address of its flag under its title. */
	@Test
	public void explainPageLoadsTheAddressOfItsFlag() {
		Intent intent = new Intent().putExtra("explainFlag", Constant.EXPLAIN_PRIVATE);
		Activity page = Robolectric.buildActivity(ExpalinWebViewActivity.class, intent).setup().get();

		assertEquals(Constant.DEV_H5URL + "/explain/private", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("隐私保护", title(page));
	}

	/** J21: the evaluation page of a stock loads its link under the stock's name and code. */
	@Test
	public void evaluationPageLoadsTheLinkUnderTheStock() {
		String link = "http://m.stockapp.example/stock/evaluate?secu=600101_SH_EQ&from=android";
		Intent intent = new Intent().putExtra("link", link).putExtra("name", "青禾银行").putExtra("code", "600101_SH_EQ");
		Activity page = Robolectric.buildActivity(EvaluatnWebViewActivity.class, intent).setup().get();

		assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("青禾银行(600101)", title(page));
	}

	/** J23: the chart's data page shows the name, price and change it was given and loads the page's url. */
	@Test
	public void stockDataDetailShowsTheQuoteAndItsPage() {
		String url = "http://m.portal.example/stock/chart/data?secu=600101_SH_EQ";
		Intent intent = new Intent().putExtra("name", "青禾银行(600101)").putExtra("price", (CharSequence) "8.52")
				.putExtra("altitude", "+1.43%").putExtra("url", url);
		Activity page = Robolectric.buildActivity(StockDataDeatilActivity.class, intent).setup().get();

		assertEquals("青禾银行(600101)", title(page));
		assertEquals("8.52", text(page, R.id.tv_dataprice));
		assertEquals("+1.43%", text(page, R.id.tv_dataaltitude));
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** J26: a broker's H5 page loads under the broker's name. */
	@Test
	public void stockDealH5PageLoadsTheBrokersPage() {
		String h5 = "http://broker.example/open?from=samradar";
		Intent intent = new Intent().putExtra("h5", h5).putExtra("name", "海川证券");
		Activity page = Robolectric.buildActivity(StockDealH5Activity.class, intent).setup().get();

		assertEquals(h5, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("海川证券", title(page));
	}

	/** J29: an article's original opens at its url. */
	@Test
	public void newsDetailLoadsTheOriginalUrl() {
		String url = "http://news.example/2017/07/12/article.html";
		Activity page = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("url", url)).setup().get();

		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** J49: a message conversation shows its stored messages; the team's one can lead to the buy tab (result 2). */
	@Test
	public void messageDetailShowsTheConversationAndLeadsToTheBuyTab() {
		Class<MessageDetailActivity> screen = MessageDetailActivity.class;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new MyDatabaseHelper(host, "mystock.db3", 1).getWritableDatabase().execSQL(
				"create table message(_id integer primary key autoincrement,messageid,messagecrt,mtyp,jtyp,jid,mtitl,stitl,detail,secu,uid,purl,isread)");
		new MessageListParser(host).showupdateoneCursor("chinascope");

		Intent intent = new Intent().putExtra("title", "智投团队").putExtra("code", "null").putExtra("mtyp", "5")
				.putExtra("uids", "chinascope");
		Activity page = Robolectric.buildActivity(screen, intent).setup().get();

		assertEquals("智投团队", title(page));
		ListView list = (ListView) page.findViewById(R.id.lv_messagedetail);
		assertEquals(1, list.getAdapter().getCount());
		List<String> shown = Robo.texts(list.getAdapter().getView(0, null, list));
		assertTrue(shown.toString(), shown.contains("欢迎使用智投！如果你想了解每天的潜力牛股，建议来看看我们的大数据投资策略，一定会有收获。"));
		page.findViewById(R.id.tv_messagegobuy).performClick();
		assertEquals(2, shadowOf(page).getResultCode());
		assertTrue(page.isFinishing());
	}

	/** J24: a new issue's detail shows what company/ipo/detail answers for its code. */
	@Test
	public void newStockDetailShowsTheIssue() {
		Robo.server();
		Intent intent = new Intent().putExtra("stockname", "康衡医疗").putExtra("stockcode", "002891_SZ");
		final Activity page = Robolectric.buildActivity(NewStockDetailActivity.class, intent).setup().get();
		Robo.until(() -> text(page, R.id.tv_newstockcode).length() > 0);

		assertEquals("康衡医疗", text(page, R.id.tv_headtitle));
		assertEquals("002891", text(page, R.id.tv_newstockcode));
		assertEquals("8.52元", text(page, R.id.tv_newstockprice));
		assertEquals("1万股", text(page, R.id.tv_newstockcount));
	}

	/** J25: the industry tab ranks the industries both ways from industry/ratio/rank and keeps the answer in its table. */
	@Test
	public void industryTabRanksTheIndustriesAndCachesThem() throws Exception {
		Class<IndustryLookFragment> tabClass = IndustryLookFragment.class;
		Robo.server();
		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		new MyDatabaseHelper(home, "mystock.db3", 1).getWritableDatabase().execSQL(
				"create table industryfragmentcache(_id integer primary key autoincrement,keycache,valuecache)");
		Fragment tab = tabClass.newInstance();
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "industryFragmentTag").commit();
		home.getSupportFragmentManager().executePendingTransactions();
		final ListView up = (ListView) home.findViewById(R.id.lv_industryup);
		final ListView down = (ListView) home.findViewById(R.id.lv_industrydown);
		Robo.until(() -> up.getAdapter() != null && down.getAdapter() != null);

		assertEquals(10, up.getAdapter().getCount());
		assertEquals("[有色金属, +9.98%, 金石有色]", Robo.texts(up.getAdapter().getView(0, null, up)).toString());
		assertEquals("[传媒, -4.02%, 松柏传媒]", Robo.texts(down.getAdapter().getView(0, null, down)).toString());
		Cursor c = new MyDatabaseHelper(home, "mystock.db3", 1).getReadableDatabase()
				.rawQuery("select keycache from industryfragmentcache", null);
		assertEquals(2, c.getCount());
		c.close();
	}

	private static String title(Activity page) {
		return text(page, R.id.layout_search_title_edittext);
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
