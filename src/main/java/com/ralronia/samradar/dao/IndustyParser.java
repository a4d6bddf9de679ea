/*
 * Turns a JSON response string into one Evaluatn. When the envelope's code is "200" and its type
 * is "SUCCESS", the scores and the two strings under "message" are copied into the object.
 * Otherwise, or on a parse error, the returned Evaluatn holds only the fields set so far.
 */
package com.ralronia.samradar.dao;

import com.ralronia.samradar.javaBean.Evaluatn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示解析行业数据
 */
public class IndustyParser {

	public Evaluatn showData(String result) {
		Evaluatn info = new Evaluatn();
		try {
			JSONObject jsonobj = new JSONObject(result);
			String code = jsonobj.getString("code");
			String type = jsonobj.getString("type");

			if ("200".equals(code) && "SUCCESS".equals(type)) {
				JSONObject ja = jsonobj.getJSONObject("message");
				info.setDynsc(ja.getDouble("dynsc"));
				info.setGrosc(ja.getDouble("grosc"));
				info.setIndsc(ja.getDouble("indsc"));
				info.setProfsc(ja.getDouble("profsc"));
				info.setRank(ja.getDouble("rank"));
				info.setSecu(ja.getString("secu"));
				info.setStitl(ja.getString("stitl"));
				info.setTotal(ja.getDouble("total"));
				info.setValsc(ja.getDouble("valsc"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

}
