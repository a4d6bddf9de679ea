/*
 * Turns server JSON answers about combinations into lists, and reads saved combination ids from
 * the local SQLite database. The constructor creates the static dbHelper that all instances share,
 * so an instance must exist before showLocalCombinationId is called; closeDatabase closes it.
 * Parse errors are caught and printed, not thrown.
 */
package com.ralronia.samradar.dao;

import android.content.Context;
import android.database.Cursor;

import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.javaBean.CombinationCollectObtain;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CombinationParser {
	/**
	 * Static and shared, so each new instance replaces the helper the static methods use.
	 */
	public static MyDatabaseHelper dbHelper;
	public CombinationParser(Context ctx) {
		dbHelper =new MyDatabaseHelper(ctx, "mystock.db3", 1);
	}
	/***
	 * 外部接口调用此方法实现数据的转换（把json格式转换成我们需要的数据类型）
	 * @param mContext
	 * @param result
	 * @return
	 */
	public static LinkedList<CombinationCollectObtain> showGroupListInfos(Context mContext, String result) {
		
		LinkedList<CombinationCollectObtain> list = new LinkedList<CombinationCollectObtain>();
		// Empty input, a code other than "200", a null message or a parse error all give the empty
		// list.
		if (!"".equals(result)) {
			try {
				RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
				if (respObj.getCode().equals("200") ) {
					if (respObj.getMessage() != null) {
						// 返回报文内容
						String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
						Gson gson = new Gson();
						list= gson.fromJson(jsonString, new TypeToken<LinkedList<CombinationCollectObtain>>() {}.getType());
							
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return list;
	}
	

	public static List<String> showStockName(Context mContext, JSONArray array) {
		List<String> stocksName = new ArrayList<String>();
		if (array.length() > 0) {
			try {
				Random rand = new Random();
				// With more than four entries, nextInt(2) gives 0 or 1, so 4 or 5 names are taken
				// from the front: ten entries give four or five names. Four or fewer entries give
				// all names, and an empty array gives null.
				if (array.length() > 4) {
					int nextInt = rand.nextInt(2);
					int length = 4 + nextInt;
					for (int i = 0; i < length; i++) {
						// Each entry needs a "name" object with an "szh" string; a missing field
						// throws, and the names collected so far are returned.
						JSONObject inobj = array.getJSONObject(i);
						JSONObject obj = inobj.getJSONObject("name");
						String name = obj.getString("szh");
						stocksName.add(name);
					}
					return stocksName;
				} else {
					for (int i = 0; i < array.length(); i++) {
						JSONObject inobj = array.getJSONObject(i);
						JSONObject obj = inobj.getJSONObject("name");
						String name = obj.getString("szh");
						stocksName.add(name);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return null;
		}
		return stocksName;

	}

	/**
	 * Gives the "id" of each message entry only for code "200" with type "SUCCESS" and a non-empty
	 * array; anything else, including empty input or a parse error, gives null.
	 */
	public static LinkedList<String> showStocksId(Context mContext, String result) {
		LinkedList<String> collectId = new LinkedList<String>();
		if (!"".equals(result)) {
			try {
				JSONObject jsonobj = new JSONObject(result);
				String code = jsonobj.getString("code");
				String type = jsonobj.getString("type");
				if ("200".equals(code) && "SUCCESS".equals(type)) {

					JSONArray ja = jsonobj.getJSONArray("message");
					if (ja.length() > 0) {
						for (int i = 0; i < ja.length(); i++) {
							JSONObject inobj = ja.getJSONObject(i);
							String id = inobj.getString("id");
							collectId.add(id);
						}
						return collectId;

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}	/**
	 * 此方法用来获取本地保存的组合id
	 * @param userid 
	 */
	public static LinkedList<String> showLocalCombinationId(String userid) {
		LinkedList<String> listIds = new LinkedList<String>();
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().
					rawQuery("select * from selectcombination where userid = ?",new String[]{userid});
			// On a failed query listIds stays the empty list it was set to.
			listIds = Tools.converCursorToLinkedList(cursor);
		} catch (Exception e) {
			// 查询失败时返回已有结果
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return listIds;
	}

	public void closeDatabase(){
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

}
