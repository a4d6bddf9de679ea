/*
 * Opens a helper for the local "mystock.db3" database, but the message query returns a new empty
 * list without reading anything.
 */
package com.ralronia.samradar.dao;

import android.content.Context;

import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.javaBean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息具体的内容解析
 */
public class MessageDetailParser {

	/**
	 * Static, so each new instance replaces the helper for the whole class.
	 */
	public static MyDatabaseHelper dbHelper = null;

	public MessageDetailParser(Context context) {
		dbHelper = new MyDatabaseHelper(context, "mystock.db3", 1);
	}

	public List<MessageBean> showMessageDetailInfos() {
		return new ArrayList<MessageBean>();
	}

}
