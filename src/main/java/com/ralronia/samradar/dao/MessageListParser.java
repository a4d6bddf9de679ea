/*
 * Keeps pushed messages in a local SQLite table named message, opened through a static helper on
 * the file "mystock.db3". showMessageListInfos(String) turns a JSON server reply into
 * MessageDetailItem objects. showCursor then stores each one that passes a time check against the
 * welcome row and is not stored yet. The query methods read rows back by mtyp, secu and uid,
 * either as plain lists or grouped per secu with a badge count. A fixed welcome row with messageid
 * "123abcde" is created by showoneCursor or showupdateoneCursor, and its messagecrt is the cutoff
 * that showCursor uses. Many methods catch their exceptions and return an empty list, null or
 * false.
 */
package com.ralronia.samradar.dao;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;

import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.javaBean.MessageBean;
import com.ralronia.samradar.javaBean.MessageDetailItem;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageListParser {
	/**
	 * Shared by every instance and replaced by each constructor call, so closeDatabase closes
	 * whichever helper was built last.
	 */
	public static MyDatabaseHelper dbHelper;
	private Context mContext;
	private String uuid;
	/**
	 * Set by showUserisLogin to the stored login id, or to the application uuid when no id is
	 * stored.
	 */
	private String userid;
	public MessageListParser(Context con) {
		super();
		// Opens version 1 of the "mystock.db3" database; the helper decides when the file is
		// created or upgraded.
		dbHelper = new MyDatabaseHelper(con, "mystock.db3", 1);
		mContext = con;
		// Must run after mContext is set because it reads it; it casts the context to Activity, so
		// a non-Activity context fails here with a ClassCastException.
		showUserisLogin();
	}

	public List<MessageBean> showMessageListInfos(){
		List<MessageBean> messageBeans = new ArrayList<MessageBean>();
		for(int i =0;i<10;i++){
			new MessageBean();
		}
		
		return messageBeans;
	}

	/**
	 * Returns null for an empty string, for a code other than "200", for a type other than
	 * "SUCCESS", for a RespObj without a message, for an empty array, and for any parse failure (a
	 * null input also ends in the catch). Otherwise it returns one item per array element, in
	 * array order.
	 */
	public List<MessageDetailItem> showMessageListInfos(String mesinfo) {
		List<MessageDetailItem> messages = new ArrayList<MessageDetailItem>();
		try {
			if("".equals(mesinfo)){
				return null;
			} else {
				JSONObject jsonobj = new JSONObject(mesinfo);
				String code = jsonobj.getString("code");
				String type = jsonobj.getString("type");
				if("200".equals(code)&& "SUCCESS".equals(type)){
					// The RespObj is only used to check that a message is present; the items
					// themselves are read from jsonobj below.
					RespObj respObj = JsonTools.jsonStringToObject(mesinfo,
							RespObj.class);
					if (respObj.getMessage() != null) {
						// 返回某用户所有消息列表
						JSONArray ja = jsonobj.getJSONArray("message");
						if(ja!=null && ja.length()>0){
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								MessageDetailItem info = new MessageDetailItem();
								// Every key must be present in every element. One missing key
								// throws, and the whole call returns null, so the items already
								// parsed are dropped.
								info.setId(jo.getString("id"));
								info.setCrt(jo.getString("crt"));
								info.setMtyp(jo.getString("mtyp"));
								info.setJtyp(jo.getString("jtyp"));
								info.setJid(jo.getString("jid"));
								info.setMtitl(jo.getString("mtitl"));
								info.setStitl(jo.getString("stitl"));
								info.setDetail(jo.getString("detail"));
								info.setCode(jo.getString("code"));
								info.setUid(jo.getString("uid"));
								info.setPurl(jo.getString("purl"));
								messages.add(info);
							}
							return messages;
						} else {
							return null;
						}					
					} else {
						return null;
					}

				} else {
					return null;
				}

			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Nothing happens for a null or empty list. The cutoff is read once, before the loop, from the
	 * welcome row.
	 */
	public void showCursor(List<MessageDetailItem> messages,String userid){
		try {
			if(null == messages || messages == null || messages.size() <= 0){
			} else {
				String crt = showoneCrtCursor();
				Cursor cursor =null;
				for (MessageDetailItem message : messages) {
					// Only messages whose comparison with the cutoff is zero or positive go on to
					// the lookup and insert.
					int compare = TimeUtils.comparetoData(message.getCrt(),crt);
					if (compare >= 0) {
						int i = 0;
						try{
							// Looks up the row by messageid so that running the same list twice
							// adds nothing. If a list holds the same id twice, the first one is
							// inserted and the second finds it.
							cursor = dbHelper.getReadableDatabase().rawQuery("select * from message where messageid = ?", new String[]{message.getId()});
							i = cursor.getCount();
							if(i > 0){
							} else {
								// Inserts with no column list, so the values must follow the
								// table's column order. The null lets SQLite assign the row id,
								// then id, crt, mtyp, jtyp, jid, mtitl, stitl, detail, code, uid
								// and purl follow, with a trailing "0".
								dbHelper.getReadableDatabase().execSQL(
										"insert into message values(null,?,?,?,?,?,?,?,?,?,?,?,?)",
										new String[] { message.getId(), message.getCrt(), message.getMtyp(),
												message.getJtyp(),message.getJid(),message.getMtitl(), message.getStitl(), message.getDetail(),message.getCode(),message.getUid(),message.getPurl(),"0"});
							}
						} catch (Exception e){

						} finally {  
							// The same cursor variable is reused on each pass, so it is closed
							// here on every pass, not once after the loop.
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				}
			}		
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the welcome row only if no row has its id. The row gets the current time, mtyp and jtyp
	 * "5", the text "null" as code and the given userid as uid, so repeated calls leave a single
	 * row.
	 */
	public void showoneCursor(String userid) {

		Cursor cursor = null;
		int i = 0;
		try {
			cursor = dbHelper.getReadableDatabase().rawQuery("select * from message where messageid = ?", new String[]{"123abcde"});
			i = cursor.getCount();
			if(i > 0){

			} else {
				dbHelper.getReadableDatabase().execSQL(
						"insert into message values(null,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { "123abcde", TimeUtils.getCurrentTimes(), "5",
								"5","","智投团队", "你好，欢迎使用智投！", "欢迎使用智投！如果你想了解每天的潜力牛股，建议来看看我们的大数据投资策略，一定会有收获。","null",userid,"","0"});
			}
		} catch (SQLException e) {

		} finally {  
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns true only when the welcome row exists. Any failure in the query counts as absent and
	 * returns false.
	 */
	public boolean queryOneWelcome() {
		Cursor cursor = null;
		int count;
		try {
			cursor = dbHelper.getReadableDatabase().rawQuery(
					"select * from message where messageid = ?", new String[]{"123abcde"});
			count = cursor.getCount();
			if (count > 0) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}	

	/**
	 * If the welcome row exists, it is moved to the shared uid and secu is set to the text "null".
	 * Otherwise the welcome row is inserted under its id, which showoneCrtCursor reads.
	 */
	public void showupdateoneCursor(String userid) {

		Cursor cursor = null;
		try{
			cursor = dbHelper.getReadableDatabase().rawQuery("select * from message where messageid = ?", new String[]{"123abcde"});
			if(cursor.getCount() > 0){
				ContentValues values = new ContentValues();
				values.put("uid", "chinascope");
				values.put("secu", "null");
				dbHelper.getReadableDatabase().update("message", values, "messageid = ?", new String[]{"123abcde"});
			} else {
				Cursor localcursor = null;
				try {
					// This lookup matches messageid against the shared uid text, not the welcome
					// id. The insert below runs only when no row has that messageid.
					localcursor = dbHelper.getReadableDatabase().rawQuery("select * from message where messageid = ?", new String[]{"chinascope"});
					int i = localcursor.getCount();
					if(i > 0){
					} else {
						dbHelper.getReadableDatabase().execSQL(
								"insert into message values(null,?,?,?,?,?,?,?,?,?,?,?,?)",
								new String[] { "123abcde", TimeUtils.getCurrentTimes(), "5",
										"5","", "智投团队", "你好，欢迎使用智投！", "欢迎使用智投！如果你想了解每天的潜力牛股，建议来看看我们的大数据投资策略，一定会有收获。","null",userid,"","0"});
					}
				} catch (Exception e){

				} finally {  
					if (localcursor != null) {
						localcursor.close();
					}
				}			
			}
		}catch (SQLException e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns the messagecrt of the welcome row. If several rows share the id, the last one read
	 * wins, and "" is returned when there is none or the query fails.
	 */
	public String showoneCrtCursor() {
		String crt = "";
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().rawQuery("select * from message where messageid = ?", new String[]{"123abcde"});
			while(cursor.moveToNext()){  
				crt = cursor.getString(cursor.getColumnIndex("messagecrt"));  
			}
		} catch (SQLException e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return crt;
	}

	/**
	 * Rows of one mtyp and secu, newest first. If the query or the conversion throws, the empty
	 * list made above is returned.
	 */
	public List<MessageDetailItem> showStocks(String stocktype,String code) {
		Cursor cursor = null;
		List<MessageDetailItem> stocksinfo = new ArrayList<MessageDetailItem>();

		try {
			cursor = dbHelper.getReadableDatabase().rawQuery("select * from message where mtyp = ? and secu = ? order by messagecrt desc", new String[]{ stocktype, code });
			stocksinfo = converCursorTomessage(cursor);	
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return stocksinfo;
	}

	/**
	 * Same as above but for every secu of the given mtyp.
	 */
	public List<MessageDetailItem> showStocks(String stocktype) {
		Cursor cursor = null;
		List<MessageDetailItem> stocksinfo = new ArrayList<MessageDetailItem>();

		try {
			cursor = dbHelper.getReadableDatabase().rawQuery("select * from message where mtyp = ? order by messagecrt desc", new String[] { stocktype });
			stocksinfo = converCursorTomessage(cursor);	
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return stocksinfo;
	}

	/**
	 * Oldest first, so a chat-style view can read the list from the top down.
	 */
	public List<MessageDetailItem> showStocksAsc(String stocktype, String code ) {
		Cursor cursor = null;
		List<MessageDetailItem> stocksinfo = new ArrayList<MessageDetailItem>();

		try {
			cursor = dbHelper.getReadableDatabase().rawQuery("select * from message where mtyp = ? and secu = ? order by messagecrt asc", new String[] { stocktype, code });
			stocksinfo = converCursorTomessage(cursor);	
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return stocksinfo;
	}

	/**
	 * All rows for a secu, whatever their mtyp, oldest first.
	 */
	public List<MessageDetailItem> showStocksAsc(String code) {
		Cursor cursor = null;
		List<MessageDetailItem> stocksinfo = new ArrayList<MessageDetailItem>();

		try {
			cursor = dbHelper.getReadableDatabase().rawQuery("select * from message where secu = ? order by messagecrt asc", new String[] { code });
			stocksinfo = converCursorTomessage(cursor);	
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return stocksinfo;
	}

	/**
	 * For the shared uid only its own rows are read; for any other uid the shared rows are added
	 * too. For example, uids "u1" gives rows whose uid is "u1" or the shared value.
	 */
	public List<MessageDetailItem> showStocksUidsAsc(String code,String uids) {
		Cursor cursor = null;
		List<MessageDetailItem> stocksinfo = new ArrayList<MessageDetailItem>();

		try {
			if("chinascope".equals(uids)){
				cursor = dbHelper.getReadableDatabase().rawQuery("select * from message where secu = ? and uid = ?order by messagecrt asc", new String[] { code,uids });
				stocksinfo = converCursorTomessage(cursor);
			} else {
				cursor = dbHelper.getReadableDatabase().rawQuery("select * from message where secu = ? and (uid = ? or uid = ?) order by messagecrt asc", new String[] { code,uids ,"chinascope"});
				stocksinfo = converCursorTomessage(cursor);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return stocksinfo;
	}

	/**
	 * Groups rows by secu, giving one item per secu, and badge counts the rows in that group whose
	 * isread equals statu. For example, a secu with three rows, two of them isread "0", gets badge
	 * "2" when statu is "0". SQLite takes the other columns from one row of each group, and the
	 * groups are then sorted newest first.
	 */
	public List<MessageDetailItem> showStocksMsg(Context context,String statu,String userid) {
		Cursor cursor = null;
		List<MessageDetailItem> stocksinfo = new ArrayList<MessageDetailItem>();
		try {
			if("chinascope".equals(userid)){
				cursor = dbHelper.getReadableDatabase()
						.rawQuery("select *,sum(case when isread = ? then 1 else 0 end) as badge from (select * from message where uid=? order by messagecrt asc) group by secu order by messagecrt desc",new String[] {  statu,userid  });
				while (cursor.moveToNext()) {
					MessageDetailItem info = new MessageDetailItem();
					info.setId(cursor.getString(cursor.getColumnIndex("messageid")));
					info.setBadge(cursor.getString(cursor.getColumnIndex("badge")));
					info.setCode(cursor.getString(cursor.getColumnIndex("secu")));
					info.setCrt(cursor.getString(cursor.getColumnIndex("messagecrt")));
					info.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
					info.setJid(cursor.getString(cursor.getColumnIndex("jid")));
					info.setJtyp(cursor.getString(cursor.getColumnIndex("jtyp")));
					info.setMtyp(cursor.getString(cursor.getColumnIndex("mtyp")));
					info.setMtitl(cursor.getString(cursor.getColumnIndex("mtitl")));
					info.setPurl(cursor.getString(cursor.getColumnIndex("purl")));
					info.setStitl(cursor.getString(cursor.getColumnIndex("stitl")));
					info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					stocksinfo.add(info);	
				}
			} else {
				// Same grouping, but over the user's rows plus the shared-uid rows.
				cursor = dbHelper.getReadableDatabase().rawQuery("select *,sum(case when isread = ? then 1 else 0 end) as badge from (select * from message where uid=? or uid = ? order by messagecrt asc) group by secu order by messagecrt desc",new String[] {  statu,userid,"chinascope"});
				while (cursor.moveToNext()) {
					MessageDetailItem info = new MessageDetailItem();
					info.setId(cursor.getString(cursor.getColumnIndex("messageid")));
					info.setBadge(cursor.getString(cursor.getColumnIndex("badge")));
					info.setCode(cursor.getString(cursor.getColumnIndex("secu")));
					info.setCrt(cursor.getString(cursor.getColumnIndex("messagecrt")));
					info.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
					info.setJid(cursor.getString(cursor.getColumnIndex("jid")));
					info.setJtyp(cursor.getString(cursor.getColumnIndex("jtyp")));
					info.setMtyp(cursor.getString(cursor.getColumnIndex("mtyp")));
					info.setMtitl(cursor.getString(cursor.getColumnIndex("mtitl")));
					info.setPurl(cursor.getString(cursor.getColumnIndex("purl")));
					info.setStitl(cursor.getString(cursor.getColumnIndex("stitl")));
					info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
					stocksinfo.add(info);	
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return stocksinfo;
	}
	
	/**
	 * Groups every row by secu with no uid filter. badge counts only the rows that match both
	 * statu and mtyp, yet each group still holds rows of all mtyp values, so a secu whose rows all
	 * have another mtyp is listed with badge "0".
	 */
	public List<MessageDetailItem> showLocalStocksMsg(Context context,String statu,String mtyp) {
		Cursor cursor = null;
		List<MessageDetailItem> stocksinfo = new ArrayList<MessageDetailItem>();
		try {
			cursor = dbHelper.getReadableDatabase().rawQuery("select *,sum(case when isread = ? "
					+ "and mtyp = ?then 1 else 0 end) as badge from (select * from message order by messagecrt asc) group by secu order by messagecrt desc",new String[] { statu,mtyp});
			while (cursor.moveToNext()) {
				MessageDetailItem info = new MessageDetailItem();
				info.setId(cursor.getString(cursor.getColumnIndex("messageid")));
				info.setBadge(cursor.getString(cursor.getColumnIndex("badge")));
				info.setCode(cursor.getString(cursor.getColumnIndex("secu")));
				info.setCrt(cursor.getString(cursor.getColumnIndex("messagecrt")));
				info.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
				info.setJid(cursor.getString(cursor.getColumnIndex("jid")));
				info.setJtyp(cursor.getString(cursor.getColumnIndex("jtyp")));
				info.setMtyp(cursor.getString(cursor.getColumnIndex("mtyp")));
				info.setMtitl(cursor.getString(cursor.getColumnIndex("mtitl")));
				info.setPurl(cursor.getString(cursor.getColumnIndex("purl")));
				info.setStitl(cursor.getString(cursor.getColumnIndex("stitl")));
				info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				stocksinfo.add(info);	
			}
		} catch (Exception e) {
		}finally {

			if (cursor != null) {
				cursor.close();
			}
		}
		return stocksinfo;
	}


	/**
	 * Neither delete catches exceptions, so a database error reaches the caller.
	 */
	public void deleteMtyp(String mtyp,String secu) {
		dbHelper.getReadableDatabase().delete("message","mtyp=? and secu=?", new String[] {mtyp,secu});	
	}

	public void deleteMtyp(String mtyp) {
		dbHelper.getReadableDatabase().delete("message","mtyp=?", new String[] {mtyp});	
	}

	/**
	 * Marks every row of the secu with isread "1", which lowers the badge that the grouped queries
	 * report for a statu of "0".
	 */
	public void update(String code) {
		ContentValues values = new ContentValues();
		values.put("isread", "1");
		dbHelper.getReadableDatabase().update("message", values, "secu = ?", new String[] { code });
	}

	/**
	 * Reads columns by position, not by name, and passes null as the last constructor argument.
	 * The cursor is left open, so the caller closes it.
	 */
	public static List<MessageDetailItem> converCursorTomessage(Cursor cursor) {
		List<MessageDetailItem> result = new ArrayList<>();
		// column 0 is the row id; the rest follow the insert order
		while (cursor.moveToNext()) {
			result.add(new MessageDetailItem(cursor.getString(1),
					cursor.getString(2), cursor.getString(3),
					cursor.getString(4),cursor.getString(5), cursor.getString(6),
					cursor.getString(7), cursor.getString(8),cursor.getString(9), cursor.getString(10),cursor.getString(11),null));
		}
		return result;
	}

	/**
	 * Closes only the static helper. Other instances share it, so their later queries use a closed
	 * helper.
	 */
	public void closeDatabase() {  
		if (dbHelper != null) {  
			dbHelper.close();  
		}  
	}

	private void showUserisLogin(){	
		MyApplication myApplicationData = (MyApplication) ((Activity)mContext).getApplication();
		uuid = myApplicationData.getUuid();
		SharedPreferences spf=mContext.getSharedPreferences("first_login",Context.MODE_PRIVATE);
		// getString returns "" when no login id has been saved, and the fallback below then uses
		// the application uuid.
		String uid =spf.getString("isLoginIn", ""); //取出用户id
		if("".equals(uid)||uid==""||uid == null){
			userid = uuid;
		} else {
			userid = uid;
		}
	}
	
	/**
	 * Inserts the item only when its id is not stored yet. purl is stored as "", not as the item's
	 * own value, and the trailing value is "0" as in the other inserts.
	 */
	public void showoneCmbCursor(MessageDetailItem item) {
		Cursor cursor = null;
		try{
			cursor = dbHelper.getReadableDatabase().rawQuery("select * from message where messageid = ?", new String[]{item.getId()});
			int i = cursor.getCount();
			if (i <= 0) {
				dbHelper.getReadableDatabase().execSQL(
						"insert into message values(null,?,?,?,?,?,?,?,?,?,?,?,?)",
						new String[] { item.getId(), item.getCrt(), item.getMtyp(),
								item.getJtyp(),item.getJid(),item.getMtitl(), item.getStitl(), 
								item.getDetail(),item.getCode(),item.getUid(),"","0"});
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {  
            if (cursor != null) {  
                cursor.close();  
            }  
        } 
	}

}
