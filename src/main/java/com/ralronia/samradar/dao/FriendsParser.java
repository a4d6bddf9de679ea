/*
 * Reads a friend-list answer into one list of User, with users first and researchers after, and
 * can pull out their user ids. Empty input, a code other than "200", a missing message or a parse
 * error give an empty list.
 */
package com.ralronia.samradar.dao;

import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.javaBean.information.FriendModel;
import com.ralronia.samradar.javaBean.information.User;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FriendsParser {

    public static LinkedList<User> showFriendsData(String result) {

        // Never null, so callers can iterate the result directly.
        LinkedList<User> friendsDatas = new LinkedList<>();

        try {
            if (!"".equals(result)) {
                RespObj respObj = JsonTools.jsonStringToObject(result, RespObj.class);
                if (respObj.getCode().equals("200")) {
                    if (respObj.getMessage() != null) {
                        // 返回报文内容
                        String jsonString = JsonTools.objectToJsonString(respObj.getMessage());
                        Gson gson = new Gson();
                        // 获得个人及个体数据
                        FriendModel model = gson.fromJson(jsonString, FriendModel.class);
                        if (model != null) {
                            if (model.getUser() != null) {
                                List<User> user = model.getUser();
                                if (user.size() > 0) {
                                    // Two users and three researchers give five entries in that
                                    // order.
                                    for (User userinfo : user) {
                                        friendsDatas.add(userinfo);
                                    }
                                }
                            }
                            if (model.getResearcher() != null) {
                                List<User> researcher = model.getResearcher();
                                if (researcher.size() > 0) {
                                    for (User user : researcher) {
                                        friendsDatas.add(user);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return friendsDatas;
    }	/**
     * 此函数解析过来的list<User>数据，并且把好友的id提取出来
     *
     * @param userDatas
     */
    public static List<String> showFriendsUids(LinkedList<User> userDatas) {
        // One id per User, in list order; duplicates are kept.
        List<String> uids = new ArrayList<>();
        for (User info : userDatas) {
            uids.add(info.getUserid());
        }
        return uids;
    }

}
