package com.ralronia.samradar.Tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.dao.Settings;
import com.ralronia.samradar.httpUtils.HttpHeadParams;
import com.ralronia.samradar.httpUtils.ServerSetting;
import com.ralronia.samradar.javaBean.CombinationCollectObtain;
import com.ralronia.samradar.javaBean.combination.CombinationModel;
import com.ralronia.samradar.javaBean.CombinationObtain;
import com.ralronia.samradar.javaBean.Createcombiantaionresultsql;
import com.ralronia.samradar.javaBean.PosSecu;
import com.ralronia.samradar.javaBean.SearchValue;
import com.ralronia.samradar.javaBean.StrategyCollectObtain;
import com.ralronia.samradar.javaBean.StrategyObtain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Shared helpers: the stored login and pkeys, request headers, number formatting and exact
 * arithmetic, unit conversion, network state, pull-to-refresh labels, the local SQLite rows,
 * sharing and images.
 */
public class Tools {

	/** The pkey value stored before the server has handed one out. */
	private static final String DEFAULT_PKEY = "app";
	/** Digits kept by div. */
	private static final int DIV_SCALE = 10;

	public static int screenW = Resources.getSystem().getDisplayMetrics().widthPixels;

	/**
	 * Fills the request headers with the device values and the stored login, and with pkey as the
	 * key the next requests are signed with.
	 */
	public static void setHeader(String pkey) {
		HttpHeadParams head = HttpHeadParams.getInstance();
		MyApplication app = MyApplication.getInstance();
		if (app != null) {
			head.setUuid(app.getUuid());
			head.setVersion(app.getVersion());
			head.setOs(app.getOsType());
			head.setLat(app.getLat());
			head.setLon(app.getLon());
			head.setAddr(app.getAddr());
			head.setMobile(app.getMobile());
			head.setUserid(getLoginInfoString(app));
		}
		head.setPkey(pkey);
	}

	public static String getLoginPKey(Context context) {
		return Settings.getString(context, Constant.LOGINPKEYTAG, DEFAULT_PKEY);
	}

	public static void setLoginPKey(Context context, String pkey) {
		Settings.setString(pkey, context, Constant.LOGINPKEYTAG);
	}

	public static String getDisLoginPKey(Context context) {
		return Settings.getString(context, Constant.DISLOGINPKEYTAG, DEFAULT_PKEY);
	}

	public static void setDisLoginPKey(Context context, String pkey) {
		Settings.setString(pkey, context, Constant.DISLOGINPKEYTAG);
	}

	/**
	 * The uid of the logged-in user, "" when nobody is logged in.
	 */
	public static String getLoginInfoString(Context context) {
		return Settings.getLoginStringInfo(context, Constant.isLogin, "");
	}

	public static void setLoginInfoString(Context context, String uid) {
		Settings.setLoginStringInfo(context, Constant.isLogin, uid);
	}

	public static void toastShow(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Two decimals, half up: 3.456 gives "3.46", -0.5 gives "-0.50".
	 */
	public static String formatNum(double number) {
		if (Double.isNaN(number) || Double.isInfinite(number)) {
			return String.valueOf(number);
		}
		return new BigDecimal(Double.toString(number)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static String format(double number) {
		return formatNum(number);
	}

	public static String format(String number) {
		return formatNum(Double.parseDouble(number));
	}

	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/**
	 * v1 / v2 to DIV_SCALE decimals, half up.
	 */
	public static double div(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), DIV_SCALE,
				RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * v1 / v2 cut down to scale decimals, so that the parts never add up to more than v1: 100 / 3
	 * to 2 decimals gives 33.33.
	 */
	public static double divdown(double v1, double v2, int scale) {
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale,
				RoundingMode.DOWN).doubleValue();
	}

	public static double round(double v, int scale) {
		return new BigDecimal(Double.toString(v)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	public static int floor(double v) {
		return new BigDecimal(Double.toString(v)).setScale(0, RoundingMode.FLOOR).intValue();
	}

	public static int ceil(double v) {
		return new BigDecimal(Double.toString(v)).setScale(0, RoundingMode.CEILING).intValue();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * The screen width in pixels.
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The MD5 digest of the UTF-8 bytes of text, as 32 lowercase hex digits.
	 */
	public static String getMD5Value(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * True when every character is a digit (also for "").
	 */
	public static boolean isNum(String str) {
		return str.matches("[0-9]*");
	}

	/**
	 * Saves a follow or unfollow in the model of each listed combination with that id.
	 */
	public static void setStored(List<CombinationModel> list, String cmbid, boolean stored) {
		for (CombinationModel model : list) {
			if (cmbid != null && cmbid.equals(model.getId())) {
				model.setStored(stored);
			}
		}
	}

	/**
	 * True when the price is zero, missing or not a number, so it is shown as "--".
	 */
	public static boolean isZeroPrice(String price) {
		try {
			return Double.parseDouble(price) == 0;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * True when the text holds a Chinese character.
	 */
	public static boolean isChinese(String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c >= '\u4e00' && c <= '\u9fa5') {
				return true;
			}
		}
		return false;
	}

	public static boolean isNetWorkConnected(Context context) {
		NetworkInfo info = connectivity(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = connectivity(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = connectivity(context).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return info != null && info.isConnected();
	}

	private static ConnectivityManager connectivity(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * The labels of a list that refreshes on a pull down and loads more on a pull up, with the
	 * time of this refresh.
	 */
	public static void showRefreshView(PullToRefreshBase<?> refreshView) {
		ILoadingLayout start = refreshView.getLoadingLayoutProxy(true, false);
		start.setPullLabel("下拉刷新");
		start.setRefreshingLabel("正在刷新...");
		start.setReleaseLabel("松开刷新");
		ILoadingLayout end = refreshView.getLoadingLayoutProxy(false, true);
		end.setPullLabel("上拉加载更多");
		end.setRefreshingLabel("正在加载...");
		end.setReleaseLabel("松开加载更多");
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdated());
	}

	/**
	 * The labels of a page that only refreshes on a pull down.
	 */
	public static void showScrollRefreshView(PullToRefreshBase<?> refreshView) {
		ILoadingLayout start = refreshView.getLoadingLayoutProxy(true, false);
		start.setPullLabel("下拉刷新");
		start.setRefreshingLabel("正在刷新...");
		start.setReleaseLabel("松开刷新");
		start.setLastUpdatedLabel(lastUpdated());
	}

	private static String lastUpdated() {
		return "最后更新: " + DateFormat.format("HH:mm:ss", System.currentTimeMillis());
	}

	/**
	 * Sets the height of a list inside a scrolling page to the height of all its rows, so that it
	 * shows them all.
	 */
	public static void getTotalHeightofListView(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * Rows of selectstock (userid, secode, name).
	 */
	public static List<SearchValue> converCursorToList(Cursor cursor) {
		List<SearchValue> list = new ArrayList<SearchValue>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			list.add(new SearchValue(cursor.getString(cursor.getColumnIndex("userid")),
					cursor.getString(cursor.getColumnIndex("secode")), cursor.getString(cursor.getColumnIndex("name"))));
		}
		return list;
	}

	/**
	 * The third column of each row: the analyst code of selectanalysts, the code string of
	 * sortselectstock.
	 */
	public static List<String> converCursorToString(Cursor cursor) {
		List<String> list = new ArrayList<String>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			list.add(cursor.getString(2));
		}
		return list;
	}

	/**
	 * The ids kept in selectcombination (cmbid) or selectstrategy (strategyid), in row order.
	 */
	public static LinkedList<String> converCursorToLinkedList(Cursor cursor) {
		LinkedList<String> list = new LinkedList<String>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			list.add(cursor.getString(2));
		}
		return list;
	}

	/**
	 * Rows of selectcombination (userid, cmbid, cmbname).
	 */
	public static List<CombinationObtain> converCursorToObtainList(Cursor cursor) {
		List<CombinationObtain> list = new ArrayList<CombinationObtain>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			CombinationObtain obtain = new CombinationObtain();
			obtain.setId(cursor.getString(cursor.getColumnIndex("cmbid")));
			obtain.setName(cursor.getString(cursor.getColumnIndex("cmbname")));
			list.add(obtain);
		}
		return list;
	}

	public static List<CombinationCollectObtain> converCursorToCollectObtainList(Cursor cursor) {
		List<CombinationCollectObtain> list = new ArrayList<CombinationCollectObtain>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			CombinationCollectObtain obtain = new CombinationCollectObtain();
			obtain.setId(cursor.getString(cursor.getColumnIndex("cmbid")));
			obtain.setName(cursor.getString(cursor.getColumnIndex("cmbname")));
			list.add(obtain);
		}
		return list;
	}

	/**
	 * Rows of selectstrategy (userid, strategyid, strategyname).
	 */
	public static List<StrategyObtain> converCursorToStrategyObtainList(Cursor cursor) {
		List<StrategyObtain> list = new ArrayList<StrategyObtain>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			StrategyObtain obtain = new StrategyObtain();
			obtain.setId(cursor.getString(cursor.getColumnIndex("strategyid")));
			obtain.setName(cursor.getString(cursor.getColumnIndex("strategyname")));
			list.add(obtain);
		}
		return list;
	}

	public static List<StrategyCollectObtain> converCursorToStrategyCollectObtainList(Cursor cursor) {
		List<StrategyCollectObtain> list = new ArrayList<StrategyCollectObtain>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			StrategyCollectObtain obtain = new StrategyCollectObtain();
			obtain.setId(cursor.getString(cursor.getColumnIndex("strategyid")));
			obtain.setName(cursor.getString(cursor.getColumnIndex("strategyname")));
			list.add(obtain);
		}
		return list;
	}

	/**
	 * Rows of createcombination: a stock of the combination being edited with its positions in
	 * percent (T0 bought today, T1 held, Tx the pending change).
	 */
	public static List<Createcombiantaionresultsql> converCursorTocreatecombination(Cursor cursor) {
		List<Createcombiantaionresultsql> list = new ArrayList<Createcombiantaionresultsql>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			Createcombiantaionresultsql row = new Createcombiantaionresultsql();
			row.setStockname(cursor.getString(cursor.getColumnIndex("stockname")));
			row.setStockcode(cursor.getString(cursor.getColumnIndex("stockcode")));
			row.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			row.setStatusremark(cursor.getString(cursor.getColumnIndex("statusremark")));
			row.setT0position(cursor.getString(cursor.getColumnIndex("T0Position")));
			row.setT1position(cursor.getString(cursor.getColumnIndex("T1Position")));
			row.setTXposition(cursor.getString(cursor.getColumnIndex("TxPosition")));
			list.add(row);
		}
		return list;
	}

	/**
	 * The stock codes of createcombination rows joined by commas, for company/comb/status.
	 */
	public static String CursorTostatusString(Cursor cursor) {
		StringBuilder codes = new StringBuilder();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			if (codes.length() > 0) {
				codes.append(",");
			}
			codes.append(cursor.getString(cursor.getColumnIndex("stockcode")));
		}
		return codes.toString();
	}

	/**
	 * Each createcombination row as a stock with its weight: (T0 + T1 + Tx) / 100.
	 */
	public static List<PosSecu> createPosSecus(Cursor cursor) {
		List<PosSecu> list = new ArrayList<PosSecu>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			list.add(new PosSecu(div(rowPosition(cursor), 100), cursor.getString(cursor.getColumnIndex("stockcode"))));
		}
		return list;
	}

	/**
	 * The sum of T0 + T1 + Tx over the createcombination rows, in percent.
	 */
	public static double positionadd(Cursor cursor) {
		double total = 0;
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			total = add(total, rowPosition(cursor));
		}
		return total;
	}

	private static double rowPosition(Cursor cursor) {
		return add(add(cursor.getDouble(cursor.getColumnIndex("T0Position")),
				cursor.getDouble(cursor.getColumnIndex("T1Position"))),
				cursor.getDouble(cursor.getColumnIndex("TxPosition")));
	}

	/**
	 * The text in italics.
	 */
	public static CharSequence stringIntatily(String text) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * Shows text with the first occurrence of part in color.
	 */
	public static void colorTextView(TextView textView, String text, String part, int color) {
		SpannableString span = new SpannableString(text);
		int start = text.indexOf(part);
		if (start >= 0) {
			span.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(span);
	}

	/**
	 * Lets the user pick WeChat or Weibo and shares the title and link there.
	 */
	public static void showShare(String title, String url, Context context) {
		ShareSDK.initSDK(context);
		final Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(title + " " + url);
		params.setUrl(url);
		final Platform[] platforms = { new Wechat(context), new SinaWeibo(context) };
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(new String[] { "微信", "新浪微博" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						platforms[which].share(params);
					}
				}).show();
	}

	/**
	 * Downloads an image; null when it cannot be had. Not on the main thread.
	 */
	public static Bitmap getBitmap(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(ServerSetting.url(imageUrl)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static Bitmap convertToBitmap(File file) {
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * Decodes an image file scaled down to about width x height.
	 */
	public static Bitmap convertToBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Saves bitmap as a JPEG named fileName in dir on the external storage (nothing when there is
	 * none).
	 */
	public static void WriteImaToSdcard(Context context, Bitmap bitmap, String dir, String fileName) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Answers the size of view once it has been laid out.
	 */
	public static void getViewSize(final View view, final OnGetViewSize onGetViewSize) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				onGetViewSize.getSize(view.getHeight(), view.getWidth());
			}
		});
	}

	public interface OnGetViewSize {
		void getSize(int height, int width);
	}
}
