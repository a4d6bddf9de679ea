/*
 * Serializes the msgBeans list into one JSON string. Each bean becomes an object of twelve fields,
 * these objects are gathered into an array, and the array is wrapped with a status code and type.
 * The text of that wrapper is stored in jsonString and logged. msgBeans must be set before
 * changeArrayDateToJson runs.
 */
package com.ralronia.samradar.Tools;

import android.util.Log;

import com.ralronia.samradar.javaBean.MessageBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息数据转换成Json
 */
public class FileJsonUtil {

	/** 数组转json */
	private JSONArray jsonArray;
	/** 转换后的json字符串 */
	private String jsonString;
	/** 对象转json */
	private JSONObject object;

	/** 获取的数据 */
	private List<MessageBean> msgBeans;
	/** 保存对象 */
	private JSONObject msgObject;
	/** 数组转字符串 */
	private String jsonString2;

	/**
	 * 将数组转换成json
	 */
	private void changeArrayDateToJson() {
		this.jsonArray = null;
		this.object = null;

		jsonArray = new JSONArray();
		object = new JSONObject();
		// The put into the array comes after all twelve field puts, so a JSONException on one bean
		// leaves that bean out without stopping the loop.
		for (int i = 0; i < msgBeans.size(); i++) {
			msgObject = new JSONObject();
			try {
				msgObject.put("id", msgBeans.get(i).getId());
				msgObject.put("crt", msgBeans.get(i).getCrt());
				msgObject.put("mtyp", msgBeans.get(i).getMtyp());
				msgObject.put("jtyp", msgBeans.get(i).getJtyp());
				msgObject.put("jid", msgBeans.get(i).getJid());
				msgObject.put("mtitl", msgBeans.get(i).getMtitl());
				msgObject.put("stitl", msgBeans.get(i).getStitl());
				msgObject.put("detail", msgBeans.get(i).getDetail());
				msgObject.put("secu", msgBeans.get(i).getSecu());
				msgObject.put("name", msgBeans.get(i).getName());
				msgObject.put("uid", msgBeans.get(i).getUid());
				msgObject.put("purl", msgBeans.get(i).getPurl());
				this.jsonArray.put(msgObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			// The wrapper holds the keys userDate, code "200" and type "SUCCESS". An empty
			// msgBeans list still produces this wrapper, with an empty array.
			object.put("userDate", jsonArray);

			object.put("code", "200");
			object.put("type", "SUCCESS");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonString = null;
		jsonString = object.toString(); // 将对象转换成json字符串
		Log.i("hck", "转换成json字符串: " + jsonString);

	}

}
