/*
 * Keeps a local SQLite table named recently that stores a stock code, two name fields (en, szh)
 * and a crt time for each entry, as a viewing history. Every method works through one static
 * MyDatabaseHelper, and each new instance replaces it, so the static showStocks reads through
 * whichever helper the last constructor made. insertRecently checks for an existing code and
 * updates that row instead of adding another. Reads return beans sorted by crt descending through
 * converCursorToRecently. showRecentlyStocks removes history rows whose codes appear in a given
 * list, then reads the table again.
 */
package com.ralronia.samradar.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ralronia.samradar.Tools.MyDatabaseHelper;
import com.ralronia.samradar.Tools.TimeUtils;
import com.ralronia.samradar.javaBean.CompanyRtdata;
import com.ralronia.samradar.javaBean.Name;
import com.ralronia.samradar.javaBean.RecentlyStocksBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 操作数据库的类
 */
public class RecentlyScanDao {

    private Context mContext;
    /**
     * Shared by all instances; the constructor closes any existing helper before replacing it,
     * which also affects other instances because they use this same field.
     */
    public static MyDatabaseHelper dbHelper;

    public RecentlyScanDao(Context context) {
        mContext = context;
        /**
         * 创数据库
         */
        if (dbHelper != null) {
            dbHelper.close();
        }
        // Opens mystock.db3 at schema version 1; the helper closed just above is dropped, so the
        // field never keeps pointing at it.
        dbHelper = new MyDatabaseHelper(mContext, "mystock.db3", 1);
    }

    /**
     * Adds each bean as a new row stamped with TimeUtils.getCurrentTimes(), without the
     * duplicate-code check that insertRecently does; a null or empty list does nothing.
     */
    public void showCursor(LinkedList<RecentlyStocksBean> information) {
        try {
            if (information != null && information != null && information.size() > 0) {
                for (RecentlyStocksBean infos : information) {
                    Cursor cursorCount = null;
                    try {
                        cursorCount = dbHelper.getReadableDatabase().rawQuery("select * from recently", null);
                        // The row count is read again for each bean, so with 10 rows one more bean
                        // is still added (10 <= 10), and later beans are skipped once the table
                        // holds 11; exceptions here are dropped and the loop moves on to the next
                        // bean.
                        if (cursorCount.getCount() <= 10) {
                            dbHelper.getReadableDatabase().execSQL("insert into recently values(null,?,?,?,?)", new String[]{infos.getCode(), infos.getName().getEn(), infos.getName().getSzh(), TimeUtils.getCurrentTimes()});
                        }
                    } catch (Exception e) {
                    }finally {
                        if (cursorCount != null){
                            cursorCount.close();
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 实现增操作
     */
    public void insertRecently(RecentlyStocksBean information) {
        Cursor cursorCount = null;
        try {
            //查询数据库中是否已有该股票
            cursorCount = dbHelper.getReadableDatabase().rawQuery("select * from recently where stocksid=?", new String[]{information.getCode()});
            // Any row with this stocksid counts as a match, so viewing the same code again
            // refreshes its stored time and stocksname rather than adding a second row.
            if (cursorCount.getCount() > 0) {
                //当插入相同id的股票时则更新时间
                update(information);
            } else {
                //否则则直接插入
                dbHelper.getReadableDatabase().execSQL("insert into recently values(null,?,?,?,?)", new String[]{information.getCode(), information.getName().getEn(), information.getName().getSzh(), information.getTime()});
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }finally {
            if (cursorCount != null){
                cursorCount.close();
            }
        }
    }

    /**
     * 更新数据库
     */
    public void update(RecentlyStocksBean information) {
        ContentValues updatedValues = new ContentValues();
        try {
            // Only stocksid, stocksname and crt are written, so the stored stocksen keeps its old
            // value; every row with this code is updated.
            updatedValues.put("stocksid", information.getCode());
            updatedValues.put("stocksname", information.getName().getSzh());
            updatedValues.put("crt", information.getTime());
            dbHelper.getReadableDatabase().update("recently", updatedValues, "stocksid=?", new String[]{information.getCode()});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @return :返回保存的股票信息
     */
    public static List<RecentlyStocksBean> showStocks() {
        Cursor cursor = null;
        List<RecentlyStocksBean> stocksBeenList = new ArrayList<RecentlyStocksBean>();
        try {
            // Rows come back newest first by crt descending; if the query throws, the empty list
            // created above is returned.
            cursor = dbHelper.getReadableDatabase().rawQuery("select * from recently order by crt desc", null);
            stocksBeenList = converCursorToRecently(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return stocksBeenList;
    }

    /**
     * 查询数据库中数据表中所有的信息
     */
    public List<RecentlyStocksBean> showRecentlyStocks(List<CompanyRtdata> listCompanyRtdatas) {
        Cursor cursor = null;
        List<RecentlyStocksBean> recentlyStocksBeanList = new ArrayList<RecentlyStocksBean>();
        try {
            cursor = dbHelper.getReadableDatabase().rawQuery("select * from recently order by crt desc", null);
            recentlyStocksBeanList = converCursorToRecently(cursor);
            /**
             * 获取到收藏股票中存在在历史股票中的股票,并且删除出
             */
            List<String> recentlyCodes = new ArrayList<String>();
            // Codes are collected first so that each given company can be checked against the
            // history by code alone.
            for (RecentlyStocksBean infos : recentlyStocksBeanList) {
                recentlyCodes.add(infos.getCode());
            }
            //如果包含有交集的股票id则删除历史股票中的股票
            if (listCompanyRtdatas != null && listCompanyRtdatas != null && listCompanyRtdatas.size() > 0) {
                for (CompanyRtdata infos : listCompanyRtdatas) {
                    // A code that appears twice in the given list is deleted the first time; the
                    // second delete matches no rows.
                    if (recentlyCodes.contains(infos.getCode())) {
                        deleteOneRecently(infos.getCode());
                    }
                }
            }
            // Reads the table again so the returned list leaves out the rows just deleted; the
            // first read served only to collect codes.
            recentlyStocksBeanList = showStocks();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        /**
         * 返回历史股票中剩余的股票
         */
        return recentlyStocksBeanList;
    }

    /**
     * 将数据库中的数据装换为历元股票对象
     */
    public static List<RecentlyStocksBean> converCursorToRecently(Cursor cursor) {
        List<RecentlyStocksBean> beenList = new ArrayList<RecentlyStocksBean>();
        // A fresh cursor sits before its first row, so moveToNext visits every row, and an empty
        // result gives an empty list; the cursor is left open for the caller to close.
        while (cursor.moveToNext()) {
            RecentlyStocksBean infos = new RecentlyStocksBean();
            infos.setCode(cursor.getString(cursor.getColumnIndex("stocksid")));
            Name name = new Name();
            name.setEn(cursor.getString(cursor.getColumnIndex("stocksen")));
            name.setSzh(cursor.getString(cursor.getColumnIndex("stocksname")));
            infos.setName(name);
            infos.setTime(cursor.getString(cursor.getColumnIndex("crt")));
            beenList.add(infos);
        }
        return beenList;
    }

    /**
     * 执行删操作
     */
    public void deleteRecently(LinkedList<RecentlyStocksBean> information) {
        // Issues one delete per bean, matching by code; a null list throws NullPointerException
        // from the for-each loop.
        for (RecentlyStocksBean infos : information) {
            dbHelper.getReadableDatabase().delete("recently", "stocksid=?", new String[]{infos.getCode()});
        }
    }

    /**
     * 删除一条数据
     */
    public void deleteOneRecently(String stocksId) {
        dbHelper.getReadableDatabase().delete("recently", "stocksid=?", new String[]{stocksId});
    }

    /**
     * 清除所以数据
     */
    public void deleteRecentlyAll() {
        // A null where-clause removes every row in recently.
        dbHelper.getReadableDatabase().delete("recently", null, null);
    }

    public void closeDatabase() {
        // Closes the static helper shared by every instance, not just the one belonging to this
        // object.
        if (null != dbHelper) {
            dbHelper.close();
        }
    }
}
