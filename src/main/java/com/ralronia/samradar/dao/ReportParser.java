/*
 * Turns a JSON response text into a list of report beans. showData parses the envelope and reads
 * each entry of message into a ReportBean, but only when code is "200" and type is "SUCCESS". It
 * uses showStockName for each entry's auts array of en/szh name pairs. A JSON error stops parsing
 * and returns the beans added so far, which is an empty list when the envelope itself fails to
 * parse.
 */
package com.ralronia.samradar.dao;

import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.ReportBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportParser {
    public LinkedList<ReportBean> showData(String result) {
        LinkedList<ReportBean> list = new LinkedList<ReportBean>();
        JSONObject jsonobj = null;
        try {
            jsonobj = new JSONObject(result);
            String code = jsonobj.getString("code");
            String type = jsonobj.getString("type");
            // Both fields are compared as strings, so a numeric code 200 in the JSON still matches
            // after getString converts it.
            if ("200".equals(code) && "SUCCESS".equals(type)) {
                JSONArray ja = jsonobj.getJSONArray("message");
                for (int i = 0; i < ja.length(); i++) {
                    ReportBean bean = new ReportBean();
                    JSONObject object = ja.getJSONObject(i);
                    bean.setAuts(showStockName(object.getJSONArray("auts")));
                    bean.setBio(object.getString("bio"));
                    bean.setCsfr(object.getString("csfr"));
                    bean.setRdt(object.getString("rdt"));
                    Name name = new Name();
                    name.setEn(object.getJSONObject("titl").getString("en"));
                    name.setSzh(object.getJSONObject("titl").getString("szh"));
                    bean.setTitl(name);
                    bean.setTyp(object.getString("typ"));
                    list.add(bean);
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public List<Name> showStockName(JSONArray ja){
        List<Name> names = new ArrayList<Name>();
        // An empty auts array gives null rather than an empty list; if an entry is malformed, the
        // names read before it are kept.
        if (ja.length()>0){
            try {
                for (int i =0 ;  i< ja.length(); i++){
                    Name name = new Name();
                    name.setEn(ja.getJSONObject(i).getString("en"));
                    name.setSzh(ja.getJSONObject(i).getString("szh"));
                    names.add(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            names = null;
        }

        return names;
    }
}
