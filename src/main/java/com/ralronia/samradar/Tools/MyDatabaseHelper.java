/*
 * Opens an SQLite database through SQLiteOpenHelper and creates one table, selectstock, when the
 * database file is first created.
 */
package com.ralronia.samradar.Tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The userid, secode and name columns have no declared type, so SQLite stores their values as
     * given.
     */
    final String CREATE_TABLE_SQL =
            "create table selectstock(_id integer primary key autoincrement,userid,secode,name)";

    public MyDatabaseHelper(Context context, String name,int version)
    {
        // A null cursor factory makes queries use the default cursor.
        super(context, name, null, version);
    }
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // 第一次使用数据库时自动建表
        db.execSQL(CREATE_TABLE_SQL);
    }
    /**
     * Raising the version passed to the constructor calls this method, which changes no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion)
    {
    }
}
