package com.garbelia.minixmpp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作模板: runs one statement per call on the manager's database.
 */
public class SQLiteTemplate {

    private final DBManager mManager;

    /**
     * @param isTransaction kept for the callers' signature; every call commits on its own.
     */
    public static SQLiteTemplate getInstance(DBManager manager, boolean isTransaction) {
        return new SQLiteTemplate(manager);
    }

    private SQLiteTemplate(DBManager manager) {
        mManager = manager;
    }

    /**
     * Maps the cursor's current row.
     */
    public interface RowMapper<T> {
        T mapRow(Cursor cursor, int index);
    }

    /**
     * The message table: _id, packet_id, content, msg_from, msg_nick, msg_type, msg_time,
     * msg_state.
     */
    public void createUserTable(String table) {
        db().execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " packet_id TEXT, content TEXT, msg_from TEXT, msg_nick TEXT, msg_type INTEGER,"
                + " msg_time TEXT, msg_state INTEGER)");
    }

    public <T> List<T> queryForList(RowMapper<T> mapper, String sql, String[] args) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = db().rawQuery(sql, args);
        try {
            int index = 0;
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor, index++));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The same query as queryForList; the rows' _id is read by the mapper.
     */
    public <T> List<T> getPrimaryID(RowMapper<T> mapper, String sql, String[] args) {
        return queryForList(mapper, sql, args);
    }

    public int deleteById(String table, String id) {
        return db().delete(table, "_id = ?", new String[] {id});
    }

    /**
     * Returns the new row's _id, or -1 on failure.
     */
    public long insert(String table, ContentValues values) {
        return db().insert(table, null, values);
    }

    public int updateById(String table, String id, ContentValues values) {
        return db().update(table, values, "_id = ?", new String[] {id});
    }

    /**
     * Rows of the table matching the where clause (null for all).
     */
    public int getCount(String table, String where) {
        return (int) DatabaseUtils.queryNumEntries(db(), table, where);
    }

    private SQLiteDatabase db() {
        return mManager.openDatabase();
    }
}
