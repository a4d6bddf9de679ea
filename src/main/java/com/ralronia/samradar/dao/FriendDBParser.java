/*
 * Keeps each user's friends in the friends table of the local SQLite database, adding and deleting
 * rows and listing friend ids. The constructor creates the static dbHelper the static methods use,
 * so an instance must exist first; closeDatabase closes it.
 */
package com.ralronia.samradar.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.javaBean.information.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendDBParser {

    public static MyDatabaseHelper dbHelper;

    public FriendDBParser(Context ctx) {
        dbHelper = new MyDatabaseHelper(ctx, "mystock.db3", 1);
    }

    /**
     * 删除好友
     *
     * @param userid
     * @param fid
     */

    public static void deleteFid(String userid, String fid) {
        // Removes the rows matching both the user and the friend id; no match changes nothing.
        dbHelper.getReadableDatabase().delete("friends", "userid=? and fid=?", new String[]{userid, fid});
    }

    public static void insertData(String userid, UserInfo info) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery("select * from friends where userid = ? and fid=?", new String[]{userid, info.getUid()});
            // Inserts only when no row exists yet for this user and friend, so the pair stays
            // unique.
            if (cursor.getCount() <= 0) {
                // Values are positional: a null first column, then user id, friend uid, name,
                // purl, signature and "1", so their order must match the table's columns.
                dbHelper.getReadableDatabase().execSQL("insert into friends values(null,?,?,?,?,?,?)", new String[]{userid, info.getUid(), info.getName(), info.getPurl(), info.getSignature(), "1"});
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * corver cursor to list string
     *
     * @param cursor
     * @return
     */
    public static List<String> converCursorToString(Cursor cursor) {
        List<String> result = new ArrayList<String>();
        // The cursor starts before the first row, and each row adds its "fid" value.
        while (cursor.moveToNext()) {
            int idx = cursor.getColumnIndex("fid");
            result.add(cursor.getString(idx));
        }
        return result;
    }

    /**
     * get all fid of the user's friends
     *
     * @param uids
     * @return
     */
    public static List<String> showFidsDatas(String uids) {

        List<String> fids = new ArrayList<String>();
        Cursor cursor = null;

        try {
            cursor = dbHelper.getReadableDatabase().rawQuery("select * from friends where userid = ?", new String[]{uids});
            // An empty result or an SQLException gives an empty list.
            if (cursor.getCount() > 0) {
                fids = converCursorToString(cursor);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fids;
    }

    public void closeDatabase() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

}
