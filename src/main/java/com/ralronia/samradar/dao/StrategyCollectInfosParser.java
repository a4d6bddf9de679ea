/*
 * Parses server JSON about saved strategies into StrategyCollectObtain objects or id lists, and
 * reads saved ids from the local table "selectstrategy". Each parser needs a non-empty response
 * whose code is "200" and type is "SUCCESS", then reads its "message" array. It returns null on
 * empty, unsuccessful or failing input, and shows a toast with the datafail string when an
 * exception is caught. The static methods use one static database helper that only the constructor
 * sets.
 */
package com.ralronia.samradar.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.javaBean.StrategyCollectObtain;
import com.ralronia.samradar.javaBean.StrategyListInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyCollectInfosParser {

	/**
	 * Shared by all instances; each constructor call replaces it, and closeDatabase closes
	 * whichever helper was set last.
	 */
	public static MyDatabaseHelper dbHelper = null;

	public StrategyCollectInfosParser(Context context) {
		dbHelper = new MyDatabaseHelper(context, "mystock.db3", 1);
	}

	// 生成示例策略列表数据
	public List<StrategyListInfo> showStrategyListInfos() {
		// Fixed sample data, not parsed; index 3 gives title "高新股追涨组合3" and track number "13".
		List<StrategyListInfo> lists = new ArrayList<StrategyListInfo>();

		for (int i = 0; i < 6; i++) {
			StrategyListInfo info = new StrategyListInfo();
			info.setStrategyTime("2014.11.1" + i);
			info.setStrategyTitle("高新股追涨组合" + i);
			info.setStrategyTrackNum("1" + i);
			lists.add(info);
		}
		return lists;
	}

	// 解析服务器发来的JSON数据显示策略列表
	public static LinkedList<StrategyCollectObtain> showStrategyListInfos(
			Context mContext, String result) {
		LinkedList<StrategyCollectObtain> lists = new LinkedList<StrategyCollectObtain>();
		try {
			if (!"".equals(result)) {
				JSONObject jsonobj = new JSONObject(result);
				String code = jsonobj.getString("code");
				String type = jsonobj.getString("type");
				if ("200".equals(code) && "SUCCESS".equals(type)) {
					JSONArray ja = jsonobj.getJSONArray("message");
					if (ja == null) {
						return null;
					}
					// Only a non-empty array yields a list; an empty "message" array returns null,
					// so callers cannot tell it from a failed request.
					if (ja.length() > 0 && ja != null) {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							StrategyCollectObtain info = new StrategyCollectObtain();
							info.setId(jo.getString("id"));
							// showStockName catches its own errors, so a bad factor element yields
							// a partial name list here instead of aborting the whole parse.
							info.setFactors(showStockName(mContext, jo.getJSONArray("factor")));
							info.setCrt(jo.getString("crt"));
							info.setAvr(jo.getString("avr"));
							info.setName(jo.getString("name"));
							lists.add(info);
						}
						return lists;
					} 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Tools.toastShow(mContext,
					mContext.getResources().getString(R.string.datafail));
		}
		return null;
	}
	
	
	// 解析JSONArray显示股票名称列表
		public static List<String> showStockName(Context mContext, JSONArray array) {
			List<String> stocksName = new ArrayList<String>();
			// An empty array returns null rather than an empty list, so factors may be null for a
			// strategy with no "factor" items.
			if (array.length() > 0) {
				try {
					for (int i = 0; i < array.length(); i++) {
						String stockName = array.getString(i);
						stocksName.add(stockName);
					}
					return stocksName;
				} catch (Exception e) {
					e.printStackTrace();
					Tools.toastShow(mContext,
							mContext.getResources()
									.getString(R.string.datafail));
				}
			} else {
				return null;
			}
			return stocksName;

		}
		
	
	// 解析IDs显示我的收藏中的 策略ID LinkedList
	public static LinkedList<String> showStocksId(Context mContext,
			String result) {
		LinkedList<String> collectId = new LinkedList<String>();
		// Same envelope checks as the list parser, but only each entry's "id" is kept, in array
		// order, with duplicates left in.
		boolean iskong = "".equals(result);
		try {
			if (!iskong) {
				JSONObject jsonobj = new JSONObject(result);
				String code = jsonobj.getString("code");
				String type = jsonobj.getString("type");

				if ("200".equals(code) && "SUCCESS".equals(type)) {
					JSONArray ja = jsonobj.getJSONArray("message");
					if (ja.length() > 0) {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							String id = jo.getString("id");
							collectId.add(id);
						}
						return collectId;
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Tools.toastShow(mContext,
					mContext.getResources().getString(R.string.datafail));
		}
		return null;

	}

	// 策略收藏表 显示本地保存的ID列表
	public static LinkedList<String> showLocalStrategyIds(String userid) {
		LinkedList<String> lists = new LinkedList<String>();
		// Needs a constructed instance, since dbHelper is null until then; the userid is bound as
		// a query argument and the cursor goes to Tools to build the list.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from selectstrategy where userid = ?",
				new String[] { userid });
		lists = Tools.converCursorToLinkedList(cursor);
		return lists;
	}
	
	// 解析获取单个策略的详细信息
		public static StrategyCollectObtain showStrategyBean(Context mContext,
				String result) {
			StrategyCollectObtain info = new StrategyCollectObtain();
			try {
				if (!"".equals(result)) {
					JSONObject jsonobj = new JSONObject(result);
					String code = jsonobj.getString("code");
					String type = jsonobj.getString("type");
					if ("200".equals(code) && "SUCCESS".equals(type)) {
						JSONArray ja = jsonobj.getJSONArray("message");
						if (ja == null) {
							return null;
						}
						if (ja.length() > 0 && ja != null) {
							// Every element writes into the same object, so with several entries
							// the returned bean holds the fields of the last one.
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								info.setId(jo.getString("id"));
								info.setFactors(showStockName(mContext, jo.getJSONArray("factor")));
								info.setCrt(jo.getString("crt"));
								info.setAvr(jo.getString("avr"));
								info.setName(jo.getString("name"));
							}
							return info;
						} 
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tools.toastShow(mContext,
						mContext.getResources().getString(R.string.datafail));
			}
			return null;
		}

	public void closeDatabase() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
}
