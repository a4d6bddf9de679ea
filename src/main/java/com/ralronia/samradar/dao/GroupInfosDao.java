/*
 * Parses combination list answers into CombinationModel lists and a list of ids, and reads a
 * user's saved combination ids from the selectcombination table. The constructor creates the
 * static dbHelper the static query uses, so an instance must exist first; closeDatabase closes it.
 * Errors are caught and printed, not thrown.
 */
package com.ralronia.samradar.dao;

import android.content.Context;
import android.database.Cursor;

import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.combination.CombinationModel;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfosDao {
	public static MyDatabaseHelper dbHelper;
	public GroupInfosDao(Context ctx) {
		dbHelper =new MyDatabaseHelper(ctx, "mystock.db3", 1);
	}
	/**
	 * The combinations in the message of a combination list answer; empty for another code or a
	 * parse error.
	 */
	public static LinkedList<CombinationModel> showGroupListInfos(Context mContext, String result) {
		LinkedList<CombinationModel> list = new LinkedList<CombinationModel>();
		try {
			// Input is not checked for empty here; a parse failure is caught and gives the empty
			// list.
			RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
			// The message is written back to JSON so Gson can build the typed list from the
			// TypeToken.
			if (respObj.getCode().equals("200") && respObj.getMessage() != null) {
				list = new Gson().fromJson(JsonTools.objectToJsonString(respObj.getMessage()),
						new TypeToken<LinkedList<CombinationModel>>() {}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static LinkedList<String> showStocksId(Context mContext, String result) {
		LinkedList<String> collectId = new LinkedList<String>();
		if (!"".equals(result)) {
			try {
				JSONObject jsonobj = new JSONObject(result);
				String code = jsonobj.getString("code");
				String type = jsonobj.getString("type");
				// Ids are gathered only for code "200" with type "SUCCESS" and a non-empty message
				// array; anything else gives null.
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
	}

	/**
	 * 此方法用来获取本地保存的组合id
	 * @param userid 
	 */
	public static LinkedList<String> showLocalCombinationId(String userid) {
		LinkedList<String> listIds = new LinkedList<String>();
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().
					rawQuery("select * from selectcombination where userid = ?",new String[]{userid});
			// On a failed query the empty list set above is returned.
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
