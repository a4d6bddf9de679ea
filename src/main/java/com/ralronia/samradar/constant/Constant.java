/*
 * Holds the app's shared configuration: endpoint addresses built by joining one of three base
 * addresses with a path, request parameter names, preference and cache keys, tags, and tuning
 * numbers, plus a number of process-wide mutable fields. Small getter and setter pairs persist
 * flags and strings through Settings, each pair sharing one key constant, with the getter
 * supplying the default used before anything is stored. showTodayorYesterday reads the trade-day
 * flag, preferring a SystemCache entry over the stored setting, and picks a TextView label by time
 * of day. getSetData and setRecentlyData read and write the recently viewed stocks through
 * RecentlyScanDao, the latter capping the list at ten entries.
 */
package com.ralronia.samradar.constant;

import android.content.Context;
import android.widget.TextView;

import com.aug3.sys.cache.SystemCache;
import com.ralronia.samradar.Tools.ImageLoader;
import com.ralronia.samradar.dao.RecentlyScanDao;
import com.ralronia.samradar.dao.Settings;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.RecentlyStocksBean;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Every member is static, so each value is shared across the whole process; any non-final field
 * can be reassigned by any caller and every later reader sees the new value.
 */
public class Constant {

	/**
	 * Base address for portal endpoints; most paths below are appended to it. Because it and the
	 * final fields built from it are compile-time constant expressions, classes that read them
	 * hold the joined text fixed at build time, so changing a base means rebuilding those readers
	 * too.
	 */
	public final static String URL = "https://m.app.example/portalmobile";
	/**
	 * Base for the account, login, follow, collect and mock-trading endpoints further down.
	 */
	public final static String USERSERVICE_URL = "https://m.app.example/userservice";
	/**
	 * Base for the H5 page addresses, the share and download links and COMB_ID.
	 */
	public final static String DEV_H5URL = "https://m.app.example";

	/**
	 * Preference key shared by getMessageCrt and setMessageCrt.
	 */
	public static final String MESSAGE_CRT = "messagecrt";

	/**
	 * Returns the empty string until setMessageCrt has stored something under MESSAGE_CRT.
	 */
	public static String getMessageCrt(Context context) {
		return Settings.getString(context, Constant.MESSAGE_CRT, "");

	}

	/**
	 * Settings takes the value first and the key last, the reverse of the getter's order.
	 */
	public static void setMessageCrt(Context context, String crt) {
		// String.valueOf turns a null crt into the four-letter text "null", so after storing null
		// the getter returns that text rather than the empty default.
		Settings.setString(String.valueOf(crt), context, Constant.MESSAGE_CRT);
	}

	/**
	 * Not final: reassigning it changes the preference name that getISrefresh and setISrefresh
	 * use, and values stored under the old name are no longer read.
	 */
	public static String ISREFRESH = "isrefresh";

	public static boolean getISrefresh(Context context) {
		// Defaults to false when nothing has been stored.
		return Settings.getBoolean(context, ISREFRESH, false);

	}

	public static void setISrefresh(Context context, boolean isrefresh) {
		Settings.setBoolean(isrefresh, context, ISREFRESH);
	}

	/**
	 * Preference key for the first-check flag; final, unlike several neighbouring keys.
	 */
	public static final String FIRSTCHECKEVENT = "eventcheck";

	public static boolean getISFirst(Context context) {
		// Defaults to true, so this reports true on every call until setISFirst(context, false)
		// has been stored.
		return Settings.getBoolean(context, FIRSTCHECKEVENT, true);
	}
	public static void setISFirst(Context context, boolean first) {
		Settings.setBoolean(first, context, FIRSTCHECKEVENT);
	}

	/**
	 * Non-final key, with the same reassignment effect as ISREFRESH.
	 */
	public static String ISSHOWDROP = "isshowreddrop";

	public static boolean getIsShowRedDrop(Context context) {
		return Settings.getBoolean(context, ISSHOWDROP, false);

	}

	public static void setIsShowRedDrop(Context context, boolean isrefresh) {
		Settings.setBoolean(isrefresh, context, ISSHOWDROP);
	}

	/**
	 * The key text and the getter's default are both "all", so before any store getWhoRefresh
	 * returns "all".
	 */
	public static String ISWHOREFRESH = "all";

	public static String getWhoRefresh(Context context) {
		return Settings.getString(context, ISWHOREFRESH, "all");

	}

	public static void setWhoRefresh(Context context, String who) {
		Settings.setString(who, context, ISWHOREFRESH);
	}

	/**
	 * Kept in memory only, not in Settings, so it starts as false again whenever the process
	 * starts.
	 */
	public static boolean ISBUY_BANNER_SHOW = false;

	/**
	 * Preference key for the mock-trading hint; its getter defaults to false.
	 */
	public final static String MOCKHINTTAG = "mockstockhinttag";

	public static void setIsShowMockHint(Context context, boolean isshow) {
		Settings.setBoolean(isshow, context, MOCKHINTTAG);
	}
	public static boolean getIsShowMockHint(Context context) {
		return Settings.getBoolean(context, MOCKHINTTAG, false);

	}

	/**
	 * Serves two roles: the Settings key for the trade-day flag and the SystemCache key looked up
	 * by showTodayorYesterday.
	 */
	public static String ISTRADEDAY = "tradeDay";
	public static boolean getISTradeDay(Context context) {
		return Settings.getBoolean(context, ISTRADEDAY, false);

	}

	public static void setISTradeDay(Context context, boolean istradeday) {
		Settings.setBoolean(istradeday, context, ISTRADEDAY);
	}

	/**
	 * In-memory flag; not persisted, and not read or written by showTodayorYesterday below.
	 */
	public static boolean ISSHOWTRADEDAY = false;
	/**
	 * Sets textView to the today label or the previous-day label, depending on whether today
	 * counts as a trade day and on the current local time.
	 */
	public static void showTodayorYesterday(Context context,TextView textView) {
		SystemCache cache = new SystemCache();
		boolean isshow = false;
		// A SystemCache entry under ISTRADEDAY takes precedence; the stored setting is read only
		// when the cache has no such key.
		if (cache.containsKey(ISTRADEDAY)) {
			isshow = (boolean) cache.get(ISTRADEDAY);
		} else {
			// Falls back to Settings, defaulting to false, so with neither cache entry nor stored
			// value the previous-day label is shown.
			isshow = getISTradeDay(context);
		}

		if (isshow) {
			Date date = new Date(System.currentTimeMillis());
			// Hour comes from the local default time zone, in the range 0 to 23.
			int hours = date.getHours();
			int minutes = date.getMinutes();

			// Today applies from 9:16 onward: 9:16 and 23:59 give the today label, while exactly
			// 9:15, 9:00 and 8:59 give the previous-day label. Any hour from 10 through 23 passes
			// the second clause.
			if ((hours == 9 && minutes > 15) || (hours > 9 && hours < 24)) {
				textView.setText("今日收益率");
			} else {
				textView.setText("前日收益率");
			}
		} else {
			// When today is not a trade day the previous-day label is shown whatever the time.
			textView.setText("前日收益率");
		}
	}

	/**
	 * Builds the recently viewed list as a new LinkedList, in the order the DAO returns it. A
	 * non-empty listCompanyRtdatas goes through the DAO instance query; a null or empty one falls
	 * back to the static stored list.
	 */
	public static LinkedList<RecentlyStocksBean> getSetData(Context context, List<CompanyRtdata> listCompanyRtdatas) {
		LinkedList<RecentlyStocksBean> showStocks = new LinkedList<>();
		RecentlyScanDao dao = new RecentlyScanDao(context);
		// Null and empty input both skip this branch, so callers without realtime data still
		// receive the stored entries.
		if (listCompanyRtdatas != null && listCompanyRtdatas.size() > 0) {
			// The realtime data is handed to the DAO query, and the entries it returns are copied
			// as they come, one by one, to the tail.
			List<RecentlyStocksBean> datas = dao.showRecentlyStocks(listCompanyRtdatas);
			for (RecentlyStocksBean recentlyStocksBean : datas) {
				showStocks.addLast(recentlyStocksBean);
			}
			return showStocks;
		}
		// Static query; it needs no context and returns the same stored list that setRecentlyData
		// inspects.
		List<RecentlyStocksBean> stocks = RecentlyScanDao.showStocks();
		for (RecentlyStocksBean recentlyStocksBean : stocks) {
			showStocks.addLast(recentlyStocksBean);
		}
		return showStocks;
	}

	// 最近浏览最多保留10条，满10条时先删除最后一条再插入
	public static void setRecentlyData(Context context, RecentlyStocksBean recentlyScans) {
		// Uses the size of the stored list to choose the action. At exactly 10 entries it deletes
		// the one at index 9 by its code and then inserts, so the count returns to 10. With fewer
		// than 10 it only inserts, growing the list by one. With more than 10 neither branch runs
		// and the new entry is not stored. The index-9 entry is whichever one showStocks returns
		// last.
		RecentlyScanDao dao = new RecentlyScanDao(context);
		List<RecentlyStocksBean> showStocks = RecentlyScanDao.showStocks();
		if (showStocks.size() == 10) {
			// Deletion happens before insertion so the list never passes ten while being updated.
			dao.deleteOneRecently(showStocks.get(showStocks.size() - 1).getCode());
			dao.insertRecently(recentlyScans);
		} else if (showStocks.size() < 10) {
			dao.insertRecently(recentlyScans);
		}
	}

	/**
	 * Fixed HTML page whose heading reports that the page failed to load, ready for use in place
	 * of content that could not be fetched.
	 */
	public static final String Error_Html = "<html><body><h4>页面加载失败!</h4></body></html>";
	/**
	 * Parameter names for pid and scale.
	 */
	public final static String PID = "pid";
	public final static String SCALE = "scale";
	// 是否可以显示删除编辑按钮的界面
	public static boolean isShowDisEditUI = false;

	// 群投顾
	public static String GROUP_STOCKS_LIST_URL = URL
			+ "/combination/list";
	/**
	 * Final, unlike the group list address just above, which is a plain static field and can be
	 * reassigned.
	 */
	public static final String COMBINATION_BASE = URL
			+ "/combination/base";
	// 群投顾详情
	public static final String COMBINATION_YIELD = URL
			+ "/combination/yield";
	/**
	 * Non-final; a caller may point it elsewhere at run time and every later reader sees that
	 * change.
	 */
	public static String COMBINATION_YIELD_LIST = URL
			+ "/combination/yield/list";
	public static String COMBINATION_LAST_LIST = URL
			+ "/combination/last/list";
	public static final String COMBINATION_HISTORY = URL
			+ "/combination/history";
	public static final String COMBINATION_SECUS = URL
			+ "/combination/secus";
	public static final String SECU_CODE = "secu_code";
	/**
	 * Cache key for combination data, separate from the SharedPreferences names that follow.
	 */
	public static final String COMBINATION_CACHE = "combinationCache";
	/**
	 * Preference name whose text differs from isCombinationIncome only in its first letter; keys
	 * are case-sensitive, so the two name different entries.
	 */
	public static final String SHAREDPREFERENCES_COMBINATION = "combinationIncome";
	public static final String SHAREDPREFERENCES_UPDATE = "first_update";
	public static final String isCombinationIncome = "CombinationIncome";
	public static final String isUpdate = "isUpdate";
	/**
	 * Root folder name for the storage paths built further down; EXPLAIN_SAMRADAR holds the same
	 * text.
	 */
	public static final String SAMRADAR = "samradar";
	/**
	 * Version-check endpoint on the portal base.
	 */
	public static final String UPDATE_VERSION = URL
			+ "/client/version.json";
	/**
	 * Preference file name; the other SHAREDPREFERENCES names nearby are separate file or key
	 * names.
	 */
	public static final String SHAREDPREFERENCES_NAME = "first_pref";
	public static final String SHAREDPREFERENCES_Deal_COUNT = "deal_count";
	public static final String SHAREDPREFERENCES_Deal_COUNTDetail = "deal_countdetail";
	public static final String SHAREDPREFERENCES_LOGIN = "first_login";
	public static final String SHAREDPREFERENCES_NAVIGATE = "SHAREDPREFERENCES_NAVIGATE";
	public static final String SHAREDPREFERENCES_NAVIGATE_STRING = "SHAREDPREFERENCES_NAVIGATE_String";
	public static final String SHAREDPREFERENCES_RefreshRate = "refreshRate";
	public static final String NetRefresh = "newtRefresh";
	public static final String WifiRefresh = "wifiRefresh";
	public static final String isFirstIn = "isUserFirstIn";
	/**
	 * Holds the same text as SHAREDPREFERENCES_SPLASH, so either constant reaches the same stored
	 * entry.
	 */
	public static final String isSplash = "splash_ads";
	public static final String isLogin = "isLoginIn";
	public static final String isLoginUsername = "isLoginInUsername";
	public static final String LoginNumber = "loginnumber";
	public static final String isLoginUserphoto = "isLoginInUserphoto";
	/**
	 * Same text as isSplash.
	 */
	public static final String SHAREDPREFERENCES_SPLASH = "splash_ads";
	/**
	 * Tag for stored app-widget ids.
	 */
	public static final String APPWIDGETIDTAG = "appwidgetidtag";
	// 分享
	public static final String SHARE_SEC = DEV_H5URL + "/stock?secu=";
	// 下载
	public static final String CHINASCOPE_SHARE = DEV_H5URL + "/download";
	// 首页
	public static final String MAIN_CHECK_WORD = URL + "/main/check/word";
	/**
	 * Main-page endpoints: yield, ratio, recommendation, ratio date and calendar.
	 */
	public static final String MAIN_RANGE = URL + "/main/yield";
	public static final String MAIN_RATIO = URL + "/main/ratio";
	public static final String MAIN_RECOMD = URL + "/main/recomd/new";
	public static final String RATIO_DATE = URL + "/main/ratio/date";
	/**
	 * Non-final, like MAIN_RECOMD_BANNER and QINIU_UPLOAD below.
	 */
	public static String MAIN_RECOMD_STOCK = URL + "/main/recomd/stock";
	/**
	 * Endpoint that issues an upload token for the Qiniu storage service.
	 */
	public static String QINIU_UPLOAD = URL + "/main/qiniu/upload/token";
	public static final String DICT_CALENDAR = URL + "/main/dict/calendar";
	// 主题资讯
	public static final String H5_INDEX = DEV_H5URL + "/download/index";
	/**
	 * H5 page rather than a portal endpoint, since it is built on DEV_H5URL.
	 */
	public static final String H5_INDEX_TIME = DEV_H5URL + "/stock/grail";
	/**
	 * News endpoints by company, industry, macro, top and reading, on the portal base.
	 */
	public static final String NEWS_COMPANY = URL + "/news/company";
	public static final String NEWS_INDUSTRY = URL + "/news/industry";
	public static final String NEWS_MACRO = URL + "/news/macro";
	public static final String NEWS_TOP = URL + "/news/top";
	public static final String NEWS_READING = URL + "/news/reading";
	public static final String NEWS_READING_DETAIL = URL + "/news/reading/details";
	public static final String NEWS_HOTSPOT_DETAiL = URL + "/news/hotspot/detail";
	public static final String NEWS_NAVIGATE_INDUSTRY = URL + "/news/navigate/industry";
	public static final String NAVIGATE_INDUSTRY_LIST = URL + "/news/navigate/industry/list";
	public static String MAIN_RECOMD_BANNER = URL + "/main/recomd/banner";
	// 报告详情
	public static final String REPORT_DETAIL = URL + "/report/detail";
	// 用户行为数据打点接口
	public static String CLIENT_LOG = URL + "/client/log";
	// 个股详情
	public static String RECOMD_STOCK_DETAIL = URL
			+ "/main/recomd/stock/detail";
	// 个股详情主题
	public static final String COMPANY_STATUS = URL + "/company/status.json";
	/**
	 * Company endpoints ending in ".json", unlike most paths in this class; COMPANY_RTDATA here is
	 * the realtime data source.
	 */
	public static final String COMPANY_HISTORY = URL + "/company/history.json";
	public static final String COMPANY_RTDATA = URL + "/company/rtdata.json";
	/**
	 * Indicator labels; the three Chinese ones read gross profit, net profit and main revenue.
	 */
	public static final String ROE = "ROE";
	public static final String GROSS_PROFIT = "毛利";
	public static final String NET_INCOME = "净利";
	public static final String MAIN_INCOME = "主营收入";
	public static String MAIN_MESSAGE = URL + "/main/message";

	/**
	 * Spelled "indcators" as in the path itself; the text must match the server path, so it cannot
	 * be corrected here alone.
	 */
	public static String COMPANY_INDCATORS = URL + "/company/indcators";

	public static String COMPANY_EVALUATN = URL + "/company/evaluatn";

	public static final String COMB_STATUS = URL + "/company/comb/status";

	public static String COMPANY_ANNOUNCE = URL + "/company/announce";

	/**
	 * Announcement, report, analysis and news endpoints for a combination's base page.
	 */
	public static String COMBINATION_BASE_ANNOUNCE = URL
			+ "/combination/base/announce";

	public static String COMBINATION_BASE_REPORT = URL
			+ "/combination/base/report";

	/**
	 * Field name spelled "COMAPNY"; callers must use that spelling.
	 */
	public static final String COMAPNY_BUSINESS_PROFILE = URL
			+ "/company/business/profile";

	public static final String COMPANY_TUN = URL + "/company/tun";

	public static final String COMPANY_SUMMARY = URL + "/company/summary";

	public static String COMPANY_REPORT = URL + "/company/report";

	public static String COMBINATION_BASE_ANALY = URL
			+ "/combination/base/analy";

	public static String COMBINATION_BASE_NEWS = URL + "/combination/base/news";

	/**
	 * Capital-flow endpoints: latest and main.
	 */
	public static final String COMPANY_CAPITAL_FLOWS_LATEST = URL
			+ "/company/capital/flows/latest";

	public static final String COMPANY_CAPITAL_FLOWS_MAIN = URL
			+ "/company/capital/flows/main";

	/**
	 * Evaluation endpoints: summary, total view, daily suggestion and event.
	 */
	public static final String COMPANY_EVALUATION_SUMMARY = URL
			+ "/company/evaluation/summary";
	public static final String COMPANY_EVALUATION_TOTALVIEW = URL
			+ "/company/evaluation/totalview";
	public static final String COMPANY_EVALUATION_CSFSUGGDAILY = URL
			+ "/company/evaluation/csfsugg/daily";
	public static final String COMPANY_EVALUATION_EVENT = URL
			+ "/company/evaluation/event";
	/**
	 * Company endpoints for main income, top-ten holders, bonus, IPO detail and list, and ratio
	 * ranking.
	 */
	public static final String COMPANY_INCOME_MAIN = URL + "/company/income/main";

	public static final String COMPANY_HOLDER_TOPTEN = URL + "/company/holder/topten";

	public static final String COMPANY_BONUS = URL + "/company/bonus";

	public static final String COMPANY_IPO_DETAIL = URL + "/company/ipo/detail";

	public static final String COMPANY_IPO_LIST = URL + "/company/ipo/list";

	public static final String COMPANY_RATIO_RANK_SORT = URL + "/company/ratio/rank";

	public static final String COMPANY_EVALUATN_PRICE = URL + "/company/evaluatn/price";// 报告价格;

	public static final String COMPANY_COMMENTSCHECK = URL
			+ "/company/earnings/comments/check";// 评论检查;

	// 行业
	public static final String INDUSTRY_DETAIL = URL + "/industry/detail.json";
	/**
	 * Industry ranking endpoints; RANKING carries no industry prefix in its field name though its
	 * path has one.
	 */
	public static final String RANKING = URL + "/industry/ranking.json";
	public static final String INDUSTRY_TOP = URL + "/industry/top.json";
	public static final String INDUSTRY_RATIO_RANK_SORT = URL
			+ "/industry/ratio/rank";

	// 牛人和牛人推荐
	public static final String RESEARCHER_REPORT = URL
			+ "/researcher/report.json";
	/**
	 * Researcher and announcement endpoints, several ending in ".json".
	 */
	public static final String RESEARCHER_RCMD = URL + "/researcher/rcmd.json";
	public static final String RESEARCHER_BASE = URL + "/researcher/base.json";
	public static final String ANNOUNCE_ANALY = URL + "/announce/analy.json";
	public static final String ANNOUNCE_SAMETYP = URL + "/announce/sametyp.json";
	public static final String ANNOUNCE_FAVO = URL + "/announce/favorable.json";
	public static final String RESERACH_SCREEN = URL + "/researcher/screen";
	public static final String RESEARCHER_ACCURACY_INFO = URL
			+ "/researcher/accuracy/info";
	/**
	 * Adjustment-record endpoint under combination, placed among the researcher ones; non-final.
	 */
	public static String ADJUST_RECORD = URL + "/combination/adjust/record";
	public static final String RESEARCH_UPDATE = URL + "/researcher/update";
	public static final String RESEARCH_RANKLIST = URL + "/researcher/ranklist";
	// 大资金动向
	public static final String FIN_DATA = URL + "/fin/data.json";
	// 风向标
	public static final String FUND_BUY_URL = "http://fund.app.example";
	/**
	 * Fund-ratio endpoint, built on a separate fund host rather than on URL.
	 */
	public static final String FUND_STOCK_FUNDRATIO = FUND_BUY_URL
			+ "/fund/api/stock/fundRatio";
	public static final String ANALYSIS_STATUS = URL + "/fund/analy.json";
	/**
	 * Holds the same text as FUND_BUY_URL.
	 */
	public static final String URL_FUND = "http://fund.app.example";
	public static final String H5_StockIndex = DEV_H5URL + "/stock/index";
	public static final String H5_STOCKSMAP = DEV_H5URL + "/stock/chart";
	public static final String H5_PREDICTION = DEV_H5URL + "/prediction/index";
	public static final String H5_PRICEDISCUSS = DEV_H5URL + "/price/discuss";
	/**
	 * Same path as H5_UserRecord plus "#/", so it opens the page with an empty fragment route.
	 */
	public static final String H5_BUY_INVEST = DEV_H5URL + "/user/record#/";
	public static final String H5_STOCKCOMMENT = DEV_H5URL + "/stock/comment";
	/**
	 * These H5 addresses end with a slash so that an id appended by the caller becomes the last
	 * path segment.
	 */
	public static final String H5_StockReport = DEV_H5URL + "/stock/report/";
	public static final String H5_StockNews = DEV_H5URL + "/stock/news/";
	public static final String H5_UserRecord = DEV_H5URL + "/user/record";
	public static final String H5_UserEvaluate = DEV_H5URL + "/user/evaluate";
	public static final String H5_StockEvaluate = DEV_H5URL + "/stock/evaluate";
	public static final String H5_UserRecomd = DEV_H5URL + "/user/recomd";
	public static final String H5_NewsDetail = DEV_H5URL + "/news/detail/";
	public static final String H5_EVENT = DEV_H5URL + "/recomd/event/";
	public static final String H5_RecomdNews = DEV_H5URL + "/recomd/news/";
	public static final String H5_RecomdReport = DEV_H5URL + "/recomd/report/";
	public static final String H5_RecomdAnnounce = DEV_H5URL + "/recomd/announce/";
	// 获取登录状态
	public static final String LOGIN_STATUS = URL + "/login/status";
	// 登录
	public static final String LOGIN_VERIFY = URL + "/login/verify";
	// 获收藏的内容数量
	public static String LOGIN_COLLECT_COUNT = URL + "/login/collect/count";
	// 策略首页
	public static final String STRATEGY_DETAIL = URL + "/strategy/detail";
	/**
	 * Strategy endpoints; only STRATEGY_DETAIL and STRATEGY_COLLECT are final.
	 */
	public static String STRATEGY_YIELD = URL + "/strategy/yield";
	public static String STRATEGY_OBTAIN = URL + "/strategy/obtain";
	public static String STRATEGY_LIST = URL + "/strategy/list";
	public static final String STRATEGY_COLLECT = URL + "/strategy/collect";
	public static String STRATEGY_COLLECT_YIELD = URL
			+ "/strategy/collect/yield";
	public static String STRATEGY_COLLECT_OBTAIN = URL
			+ "/strategy/collect/obtain";
	/**
	 * Collected-combination yield and obtain endpoints, mirroring the collected-strategy pair
	 * above.
	 */
	public static String COMBINATION_COLLECT_YIELD = URL
			+ "/combination/collect/yield";
	public static String COMBINATION_COLLECT_OBTAIN = URL
			+ "/combination/collect/obtain";
	public static String COLLECT_STOCKS_COMBINATION_URL = URL
			+ "/combination/obtain";
	/**
	 * Field names and paths both spell "annnoucement" with three n's, which must keep matching the
	 * server path.
	 */
	public static String MAIN_ANNNOUCEMENT_AFFAIRS = URL
			+ "/main/annnoucement/affairs";
	public static String MAIN_ANNNOUCEMENT_AFFAIRS_DETAILS = URL
			+ "/main/annnoucement/affairs/details";
	/**
	 * News endpoints with ".json" paths, followed by the non-final hot-stock rank endpoint.
	 */
	public static final String NEWS_STOCK = URL + "/news/stock.json";
	public static final String HOT_NEWS = URL + "/news/hot.json";
	public static final String NEWS_DETAIL = URL + "/news/detail.json";
	public static final String HEADLINES = URL + "/news/headlines.json";
	public static String NEWS_HOT_STOCK_RANK = URL + "/news/hot/stock/rank";
	/**
	 * Company checks and margin balance list; both non-final.
	 */
	public static String COMPANY_SHSC_CHECK = URL + "/company/shsc/check";
	public static String COMPANY_SMT_BALANCE_LIST = URL
			+ "/company/smt/balance/list";

	/**
	 * Index and company query endpoints; search and screen end in ".json".
	 */
	public static final String INDEX_REALTIME = URL + "/index/realtime.json";
	public static final String COMPANY_SCREEN = URL + "/company/screen.json";
	public static final String COMPANY_SEARCH = URL + "/company/search.json";
	public static final String INDEX_REALTIME_INDICATOR = URL
			+ "/index/realtime/indicator";
	/**
	 * Index prediction; non-final, unlike its neighbours.
	 */
	public static String INDEX_PREDICTION = URL + "/index/prediction";
	public static final String INDEX_STOCKS_QUOTES = URL + "/index/stocks/quotes";
	// 风格测试
	public static final String RESEARCH_LONG = "3";
	/**
	 * Style-test codes: short is "1", middle "2", long "3", though declared in the order long,
	 * short, middle.
	 */
	public static final String RESEARCH_SHORT = "1";
	public static final String RESEARCH_MIDDLE = "2";
	// 投资经验
	public static String INVEST_AGE_LIMIT = "投资年限";
	/**
	 * Chinese labels for investment profile items: years investing, experience, risk tolerance and
	 * fund size.
	 */
	public static String INVEST_EXPRE = "投资经验";
	public static String INVEST_PREFERENCE = "风险承受";
	public static String INVEST_FOUND = "资金规模";

	/**
	 * Chinese labels for personal info: sex, age, star sign and job.
	 */
	public static String INFOR_SEX = "性别";
	public static String INFOR_AGE = "年龄";
	public static String INFOR_CONSTELLATION = "星座";
	public static String INFOR_JOB = "职业";

	// 广告
	public static final String CLIENT_ADS = URL + "/client/ads";// 广告

	/**
	 * Tag names for the message total and the four optional lists: stocks, combinations,
	 * strategies and analysts.
	 */
	public static final String TOTAL_MESSAGE = "totalmessage";
	public static final String OPTIONAL_STOCKS_TAG = "stocksTag";
	public static final String OPTIONAL_CMB_TAG = "cmbTag";
	public static final String OPTIONAL_STRATEGY_TAG = "strategyTag";
	public static final String OPTIONAL_ANALYST_TAG = "analystTag";

	/**
	 * Cache keys come in pairs, one for the logged-out case and one prefixed "login", so the two
	 * states are stored under separate keys.
	 */
	public static String CACHE_MESSAGETRACKFRAGMENT_MSG = "messageTrackFragment";
	public static String CACHE_LOGIN_MESSAGETRACKFRAGMENT_MSG = "loginMessageTrackFragment";
	public static String CACHE_COLLECT_STOCKS = "collectStocks";
	public static String CACHE_LOGIN_COLLECT_STOCKS = "loginCollectStocks";
	/**
	 * Preference file and key for the stored device id.
	 */
	public static final String PREFS_FILE = "device_id.xml";
	public static final String PREFS_DEVICE_ID = "device_id";
	/**
	 * Tags for the login public key and its logged-out counterpart.
	 */
	public static final String LOGINPKEYTAG = "sp_loginpkey_tag";
	public static final String DISLOGINPKEYTAG = "sp_disloginpkey_tag";

	/**
	 * Request parameter names, each holding the literal field name sent to the server.
	 */
	public static final String CAT = "cat";
	public static final String DATE = "date";
	public static final String TOKEN = "token";
	public static final String UID = "uid";
	public static final String UNAME = "uname";
	public static final String USER = "user";
	public static final String MID = "mid";
	public static final String PREF = "pref";
	public static final String OPT = "opt";
	public static final String SKIP = "skip";
	public static final String NAME = "name";
	public static final String PWD = "pwd";
	public static final String EXP = "exp";
	public static final String MONEY = "money";
	public static final String ADVICE = "advice";
	public static final String PHONE = "phone";
	public static final String OS = "os";
	public static final String LANG = "lang";
	public static final String PIC = "pic";
	public static final String KEY = "key";
	public static final String UUID = "uuid";
	public static final String NORMAL = "normal";
	public static final String STRATEGY_CACHE = "strategyCache";
	public static final String MONTH = "month";
	/**
	 * Display text for an account name used with combinations; it is Chinese for sample account.
	 */
	public static final String CMB_UNM = "示例账号";
	public static final String CMBID = "cmbid";

	public static final String WEEK = "week";
	public static final String CRT = "crt";
	public static final String PERIOD = "period";
	public static final String TYP = "typ";
	public static final String ID = "id";
	public static final String COMB = "comb";
	/**
	 * String codes for 0, 1 and 2; B10 holds "2", the same text as TWO.
	 */
	public static final String ZERO = "0";
	public static final String ONE = "1";
	public static final String TWO = "2";
	public static final String B10 = "2";
	public static final String DESC = "desc";
	public static final String SECU = "secu";
	public static final String SECUS = "secus";
	public static final String TPID = "tpid";
	public static final String KEYWORD = "keyword";
	public static final String LIMIT = "limit";
	public static final String START = "start";
	/**
	 * Combination share link ending in "?id=", so text appended by the caller becomes the id
	 * value.
	 */
	public static final String COMB_ID = DEV_H5URL + "/comb?id=";
	// 获取推荐主题
	public static final int LIMIT_NUMBER = 10;
	// 获取报告主题
	public static final int LIMIT_REPORT_NUM = 20;
	/**
	 * Mutable message count kept as text, starting at "0".
	 */
	public static String MESSAGE_COUNT = "0";
	/**
	 * Type codes sent as text: 101 to 104 here, and 201 and 202 for researcher and announcement
	 * ids below.
	 */
	public final static String TYP_GET = "101";
	public final static String TYP_PROFIT = "102";
	public final static String TYP_SALE = "103";
	public final static String TYP_ROE = "104";
	// 牛人id
	public final static String TYP_RESEARCHID = "201";
	// 公告pid
	public final static String TYP_ANNOUNCEID = "202";
	// H5页面
	public final static String CODE = "code";
	/**
	 * Parameter names for H5 pages.
	 */
	public final static String PURL = "purl";
	public final static String T = "t";
	public final static String W = "w";
	public final static String PRICE = "price";
	/**
	 * Keys naming the explanation pages: mock trading, combination, app, strategy, announcement
	 * download, privacy and disclaimer.
	 */
	public final static String EXPLAIN_MOCKSTOCK = "followmock";
	public final static String EXPLAIN_COMBINATION = "combination";
	public final static String EXPLAIN_SAMRADAR = "samradar";
	public final static String EXPLAIN_STRATEGY = "strategy";
	public final static String EXPLAIN_ANNOUCE = "annouce_download";
	public final static String EXPLAIN_PRIVATE = "private";
	public final static String EXPLAIN_DISCLAIMER = "disclaimer";
	/**
	 * Parameter name for a list of codes.
	 */
	public final static String CODES = "codes";

	/**
	 * Shared image loader; like any static object field it is null until some caller assigns it,
	 * and once assigned it lives for the rest of the process.
	 */
	public static ImageLoader configImageLoader;
	// 下载图片缓存路径
	public static final String SamRadar_photo = SAMRADAR + "/photo";
	/**
	 * File name for the stored splash image.
	 */
	public static final String SPLASH_PHOTO = "splashads.jpg";
	/**
	 * Relative paths under the SAMRADAR folder: "samradar/imagecache" here and
	 * "samradar/downloadfile" below; the root they sit under is chosen by the code that uses them.
	 */
	public final static String SamRadar_imageCache = SAMRADAR
			+ "/imagecache";
	public final static String SamRadar_downLoadfile = SAMRADAR
			+ "/downloadfile";
	// 缓存时间
	public final static int DEFALUT_CACHETIME = 5 * 60;
	// 小刷新
	public final static int SMALL_CACHETIME = 70;
	// 普通刷新
	public final static int NORMAL_CACHETIME = 3 * 60;
	// 大刷新
	public final static int LONG_CACHETIME = 60 * 60;
	// 刷新间距
	public final static int REFRESH_SPACE_CACHETIME = 5;
	/**
	 * Timing values: 5 * 60 gives 300, 3 * 60 gives 180 and 60 * 60 gives 3600 for the cache times
	 * above, while these spacing and refresh values are plain 3, 30 and 20.
	 */
	public final static int REFRESH_SMALL_SPACE_CACHETIME = 3;
	public final static int REFRESH_CACHETIME = 30;
	public final static int SO_SMALL_CACHETIME = 20;

	// User Service
	// 更新Token接口
	public static String ACCOUNT_UPDATE_TOKEN = USERSERVICE_URL
			+ "/account/update/token";
	// 获取公钥接口
	public static String ACCOUNT_PKEY = USERSERVICE_URL + "/account/pkey";
	/**
	 * Access token and access record endpoints on the user service base.
	 */
	public static String ACCESS_TOKEN = USERSERVICE_URL + "/access/token";
	public static String ACCESS_RECORD = USERSERVICE_URL + "/access/record";
	// 发送验证码接口
	public static String ACCESS_CAPTCAA = USERSERVICE_URL + "/access/captcha";
	// 验证码验证接口
	public static String ACCESS_VERIFY_CAPTCHA = USERSERVICE_URL
			+ "/access/verify/captcha";
	// 用户注册
	public static String ACCESS_REGIST = USERSERVICE_URL + "/access/regist";
	// 密码更新接口
	public static String ACCESS_UPDATE_PASSWORD = USERSERVICE_URL
			+ "/access/update/password";
	// 普通登录接口(邮箱,Mobile,UID)
	public static String ACCESS_LOGIN = USERSERVICE_URL + "/access/login";
	// 第三方登陆接口
	public static String ACCESS_OAUTH_LOGIN = USERSERVICE_URL
			+ "/access/oauth/login";
	// 会员信息
	public static String ACCOUNT_INFO = USERSERVICE_URL + "/account/info";
	// 获取粉丝列表
	public static String ACCOUNT_FOLLOW_LIST = USERSERVICE_URL
			+ "/account/follow/list";
	// 会员搜索
	public static String ACCOUNT_SEARCH = USERSERVICE_URL + "/account/search";
	// 查询是否关注
	public static String ACCOUNT_FOLLOW_CHECK = USERSERVICE_URL
			+ "/account/follow/check";
	// 添加关注
	public static String ACCOUNT_FOLLOW = USERSERVICE_URL + "/account/follow";
	// 取消关注
	public static String ACCOUNT_UNFOLLOW = USERSERVICE_URL
			+ "/account/unfollow";
	// 获取资讯收藏列表
	public static String NEWS_LIST = USERSERVICE_URL + "/news/list";
	// 资讯收藏状态
	public static String NEWS_CHECK = USERSERVICE_URL + "/news/check";
	// 收藏/取消收藏新闻资讯接口
	public static String NEWS_COLLECT = USERSERVICE_URL + "/news/collect";
	// 公告收藏列表
	public static String ANNOUNCEMENT_AFFAIRS_LIST = USERSERVICE_URL
			+ "/announcement/affairs/list";
	// 公告收藏状态
	public static String ANNOUNCEMENT_AFFAIRS_CHECK = USERSERVICE_URL
			+ "/announcement/affairs/check";
	// 创建组合
	public static final String COMBINATION_CREATE = URL + "/combination/create";
	// 创建组合——推荐名字列表
	public static String COMBINATION_CREATE_NAME_LIST = USERSERVICE_URL
			+ "/combination/create/name/list";
	// 更新群投顾用户信息
	public static String COMBINATION_UPDATE_INFO = USERSERVICE_URL
			+ "/combination/update/info";
	// 收藏/取消收藏群投顾
	public static String COMBINATION_COLLECT_SERVICE = USERSERVICE_URL
			+ "/combination/collect";
	/**
	 * Same path as GROUP_STOCKS_LIST_URL but on the user service base, so the two reach different
	 * servers.
	 */
	public static String COMBINATION_LIST_SERVICE = USERSERVICE_URL
			+ "/combination/list";
	// 股票评级
	public static String STOCK_EVALUATE_SERVICE = USERSERVICE_URL
			+ "/stock/evaluate";
	// 推荐股票
	public static String STOCK_RECOMMEND_SERVICE = USERSERVICE_URL
			+ "/stock/recommend";
	// 角色调仓接口
	public static String STOCK_ADJUST_SERVICE = USERSERVICE_URL
			+ "/stock/adjust";
	// 获取会员资讯动态
	public static String ACCOUNT_NEWS_SERVICE = USERSERVICE_URL
			+ "/account/news";
	// 获取角色调仓股票列表（股票昵称、编码等）
	public static String STOCK_LIST_SERVICE = USERSERVICE_URL + "/stock/list";
	/**
	 * Built on the portal base even though its neighbours use the user service.
	 */
	public static String USER_COMPANY_EVALUATN = URL + "/user/company/evaluatn";

	/**
	 * Counts for the four optional lists, starting at 0 in each process; nothing here persists
	 * them.
	 */
	public static int OPTIONAL_STOCKS_NUM = 0;
	public static int OPTIONAL_CMB_NUM = 0;
	public static int OPTIONAL_STRATEGY_NUM = 0;
	public static int OPTIONAL_ANALYST_NUM = 0;

	// 模拟炒股
	public static String MOCKSTOCK_MINE_USERSERVICE = USERSERVICE_URL
			+ "/mockstock/mine";
	/**
	 * Mock-trading endpoints; the follow endpoint's field name starts with a lower-case m.
	 */
	public static String MOCKSTOCK_OVER_USERSERVICE = USERSERVICE_URL
			+ "/mockstock/over";
	public static String MOCKSTOCK_LIST_USERSERVICE = USERSERVICE_URL
			+ "/mockstock/list";
	public static String MOCKSTOCK_REVENUE = USERSERVICE_URL
			+ "/mockstock/revenue";
	public static String mOCKSTOCK_FOLLOW_USERSERVICE = USERSERVICE_URL
			+ "/mockstock/follow";
	/**
	 * Account report, stock update and announcement endpoints on the user service base.
	 */
	public static String ACCOUNT_REPORTS_SERVICE = USERSERVICE_URL
			+ "/account/reports";
	public static String STOCK_UPDATE_SERVICE = USERSERVICE_URL
			+ "/stock/update";
	public static String ACCOUNT_ANNOUNCEMENT_SERVICE = USERSERVICE_URL
			+ "/account/announcement";
	public static String ANNOUNCEMENT_COLLECT_AFFAIRS = USERSERVICE_URL
			+ "/announcement/collect/affairs";
	/**
	 * Account update endpoints: profile fields and avatar.
	 */
	public static String ACCOUNT_UPDATE = USERSERVICE_URL + "/account/update";
	public static String ACCOUNT_UPDATE_AVATAR = USERSERVICE_URL
			+ "/account/update/avatar";
	/**
	 * Same path as COMBINATION_ADJUST further down, but on the user service base.
	 */
	public static String COMBINATION_ADJUST_SERVICE = USERSERVICE_URL
			+ "/combination/adjust";
	/**
	 * Official and user-published combination lists, both on the portal base.
	 */
	public static String COMBINATION_OFFICIAL_LIST = URL
			+ "/combination/official/list";
	public static String COMBINATION_USER_PUBLISH_LIST = URL
			+ "/combination/user/publish/list";
	/**
	 * Click counters start at 0 in each process.
	 */
	public static int CHANGE_ORDER_CLICK = 0;
	public static int SINGLE_CHANGE_ORDER_CLICK = 0;
	public static String MINEFRAGMENTUSER = "mineUserInfo";
	/**
	 * Location fields start as empty strings until a caller fills them.
	 */
	public static String PROVINCE = "";
	public static String CITY = "";
	public static String COUNTRY = "";
	/**
	 * -1 is the starting value for INFOTYPE and CLASSTAG before any caller sets them.
	 */
	public static int INFOTYPE = -1;
	/**
	 * Process-wide flag, false at startup.
	 */
	public static boolean isInit = false;
	public static int CLASSTAG = -1;
	/**
	 * Fragment tags for the mine, buy, collect, industry and information screens.
	 */
	public static final String mineFragmentTag = "mineFragmentTag";
	public static final String buyFragmentTag = "buyFragmentTag";
	public static final String collectFragmentTag = "collectFragmentTag";
	public static final String industryFragmentTag = "industryFragmentTag";
	public static final String informationFragmentTag = "informationFragmentTag";

	/**
	 * Parameter names and operation words; ADD and DEL here are text values, unlike the numeric
	 * TYPE_ADD and TYPE_DEL below.
	 */
	public static final String ACCESSKEY = "accessKey";
	public static final String ADD = "add";
	public static final String DEL = "del";
	public static final String CONTACT = "contact";
	public static final String DIRECT = "direct";
	public static final String DONE = "done";
	public static final String DOWN = "down";
	public static final String UP = "up";
	public static final String FID = "fid";
	public static final String IDS = "ids";
	public static final String RANGE = "range";
	public static final String ST = "st";
	public static final String STOP = "stop";
	public static final String TYPE = "type";
	public static final String YEAR = "year";
	public static final String USERID = "userid";
	public static final String Unionid = "unid";
	public static final String FRIENDS_TAG = "friendsTag";
	public static final String USERINFO_TAG = "userinfoTag";
	/**
	 * Short flags: "ac" for analysts and "sc" for security codes.
	 */
	public static final String analystsflag = "ac";
	public static final String seccodeflag = "sc";
	/**
	 * Detail type codes: 302 for headlines and 301 for hot news.
	 */
	public static final String HEADLINES_DETAIL = "302";
	public static final String HOTNEWS_DETAIL = "301";
	// 排序
	public static final String SORT = "sort";
	public static final String SORTBY = "sortBy";
	public static final String SORTTYPE = "sortType";
	/**
	 * SORT_ASC holds "-1" and SORT_DESC "1"; TYPE_DEL and TYPE_ADD use the same two texts, and
	 * TYPE_MONTH also holds "1".
	 */
	public static final String SORT_ASC = "-1";
	public static final String SORT_DESC = "1";
	public static final String TYPE_ADD = "1";
	public static final String TYPE_DEL = "-1";
	/**
	 * Month type codes "1", "2" and "3".
	 */
	public static final String TYPE_MONTH = "1";
	public static final String TYPE_MONTH2 = "2";
	public static final String TYPE_MONTH3 = "3";
	// 群投顾缓存
	public static final String CMB_OFFICIAL_MONTH_CACHE = "cmbOfficialMonthCache";
	/**
	 * Cache keys for combination lists, one for each pairing of official or user with today, week,
	 * month or total.
	 */
	public static final String CMB_OFFICIAL_TODAY_CACHE = "cmbOfficialTodayCache";
	public static final String CMB_OFFICIAL_TOTAL_CACHE = "cmbOfficialTotalCache";
	public static final String CMB_OFFICIAL_WEEK_CACHE = "cmbOfficialWeekCache";
	public static final String CMB_USER_MONTH_CACHE = "cmbUserMonthCache";
	public static final String CMB_USER_TODAY_CACHE = "cmbUserTodayCache";
	public static final String CMB_USER_TOTAL_CACHE = "cmbUserTotalCache";
	public static final String CMB_USER_WEEK_CACHE = "cmbUserWeekCache";
	/**
	 * Same path as COMBINATION_ADJUST_SERVICE but on the portal base.
	 */
	public static final String COMBINATION_ADJUST = URL + "/combination/adjust";
	/**
	 * Client endpoints for advice, stock companies, and stock-company trade and trade list.
	 */
	public static final String CLIENT_ADVICE = URL + "/client/advice";
	public static final String CLIENT_STOCKCOMPANY = URL + "/client/stockcompany";
	public static final String CLIENT_STOCKCOMPANY_TRADE = URL
			+ "/client/stockcompany/trade";
	public static final String CLIENT_STOCKCOMPANY_TRADEList = URL
			+ "/client/stockcompany/trade/list";
}
