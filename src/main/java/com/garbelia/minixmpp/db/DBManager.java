/*
 * Hands out one DBManager per database file name and keeps it in a static map. Each manager opens
 * its file through an SQLiteOpenHelper whose create and upgrade hooks are empty, so every table
 * comes from callers' own CREATE statements.
 */
package com.garbelia.minixmpp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个数据库文件一个实例; tables are created on demand by SQLiteTemplate.createUserTable.
 */
public class DBManager {

    private static final int DB_VERSION = 1;
    private static final Map<String, DBManager> sManagers = new HashMap<String, DBManager>();

    private final SQLiteOpenHelper mHelper;

    public static synchronized DBManager getInstance(Context context, String dbName) {
        DBManager manager = sManagers.get(dbName);
        if (manager == null) {
            // Only the application context is kept, so a cached manager does not keep an activity
            // alive after it closes.
            manager = new DBManager(context.getApplicationContext(), dbName);
            sManagers.put(dbName, manager);
        }
        return manager;
    }

    private DBManager(Context context, String dbName) {
        mHelper = new SQLiteOpenHelper(context, dbName, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase openDatabase() {
        return mHelper.getWritableDatabase();
    }
}
