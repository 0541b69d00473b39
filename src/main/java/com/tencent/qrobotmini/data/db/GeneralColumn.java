package com.tencent.qrobotmini.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qrobotmini.utils.LogUtility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Key/value store whose values are Java-serialized objects kept as BLOBs.
 */
public class GeneralColumn extends BaseTable {
    public final static String TAG = "GeneralColumn";

    public static final String TABLE_NAME = "t_general";

    /** ------------------------row value definition---------------------------------------- */
    public static final String COL_KEY = "key";

    public static final String COL_VALUE = "strvalue";

    /**
     * Single-row query returning the three home-screen counts as named columns.
     */
    private static final String SQL_QUERY_COUNT = "select " +
                                                  "(select count(*) from "+SonglistColumn.TABLE_NAME+") as songlist_count," +
                                                  "(select count(*) from t_baby_favourite) as favorite_count," +
                                                  "(select count(*) from "+PlayRecentColumn.TABLE_NAME+") as recent_count";
    /** ---------------------------------------------------------------------------------- */

    public static GeneralColumn getInstance() {
        if (instance == null) {
            instance = new GeneralColumn();
        }
        return instance;
    }

    private static GeneralColumn instance;

    private static Map<String, String> mColumnMap;


    private GeneralColumn() {
        if (mColumnMap == null) {
            mColumnMap = new HashMap<String, String>();
            mColumnMap.put(COL_KEY, "TEXT");
            mColumnMap.put(COL_VALUE, "BLOB");
        }
    }


    /*****************************************************************************************
     * Abstract Methods Implement
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected Map<String, String> getTableMap() {
        return mColumnMap;
    }

    /**
     * get table [t_general] row value by unique key [key]
     * @param key unique key you want to get
     * @return a byte[] of one row with the unique key
     */
    public byte[] getRowValue(String key) {
        // COL_KEY has no UNIQUE constraint, so newRow can add duplicates; only the first matching
        // row is read. Returns null when no row matches.
        byte[] res = null;
        String[] whereArgs = new String[1];
        if (key != null && !key.equals("")) {
            whereArgs[0] = key;
        }

        Cursor itemCursor = mdbHelper.query(TABLE_NAME, null, COL_KEY
                + "=?", whereArgs);

        if (!itemCursor.moveToFirst()) {
            itemCursor.close();

        } else {
            // Raw serialized bytes; deserializing them is up to the caller.
            res = itemCursor.getBlob(itemCursor.getColumnIndex(COL_VALUE));
            itemCursor.close();
        }
        return res;
    }

    /**
     * update one row value in table [t_general]
     * @param key unique key
     * @param value new value
     * @return update count, 0 if the value could not be serialized
     */
    public int updateRowValue(String key, Serializable value) {
        // Only rewrites an existing row and never inserts one, so a missing key also returns 0.
        byte[] valbyte = getSerializeBytes(value);
        if ( valbyte == null )
            return 0;

        ContentValues cv = new ContentValues();
        cv.put(COL_VALUE, valbyte);
        String selection = new String(COL_KEY + "=?");
        return mdbHelper.update(TABLE_NAME, cv,
                selection, new String[]{
                        key
                });
    }

    /**
     * deletes rows in table [t_general]
     *
     * @return number of rows deleted
     */
    public int clearGeneralData() {
        return mdbHelper.delete(TABLE_NAME, null, null);
    }

    /**
     * inserts a new row into table [t_general]
     * @param key the key you want to insert
     * @param value new value you want to insert
     */
    public void newRow(String key, Serializable value) {
        // A null value is skipped with a warning, and a value that fails to serialize is skipped
        // silently; no row is written in either case.
        if (value == null) {
            LogUtility.w(TAG, "save null object into database");
            return;
        }
        byte[] valbyte = getSerializeBytes(value);
        if (valbyte != null) {
            ContentValues cv = new ContentValues();
            cv.put(COL_KEY, key);
            cv.put(COL_VALUE, valbyte);
            mdbHelper.insert(TABLE_NAME, cv);
        }
    }

    /**
     * @param value the object you want to serialize
     * @return byte[] of object
     */
    private byte[] getSerializeBytes(Serializable value) {
        ByteArrayOutputStream baops = new ByteArrayOutputStream();
        ObjectOutputStream oops = null;
        try {
            oops = new ObjectOutputStream(baops);
            oops.writeObject(value);
            // Closing flushes the stream's buffered block data into baops; reading the bytes
            // before this could cut off the end.
            oops.close();
        } catch (IOException e) {
            LogUtility.e(TAG, "IOException:" + e.getMessage());
            return null;
        }

        return baops.toByteArray();
    }

    /**
     * Slots: 0 songlists, 1 favourites, 2 recent plays, 3 always 0. All four stay 0 if the query
     * returns no row.
     */
    public int[] queryHomeCount() {
        int[] count = new int[4];
        final String sql = SQL_QUERY_COUNT;
        Cursor c = null;
        try {
            c = mdbHelper.rawQuery(sql, null);
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    count[0] = c.getInt(c.getColumnIndex("songlist_count"));
                    count[1] = c.getInt(c.getColumnIndex("favorite_count"));
                    count[2] = c.getInt(c.getColumnIndex("recent_count"));
                }
                count[3] = 0;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }
}
