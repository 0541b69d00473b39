/*
 * Converts between T_Play_Recently objects and rows of T_PLAY_RECENTLY for greenDAO's AbstractDao,
 * which calls bindValues to write, readEntity or readKey to read, and updateKeyAfterInsert once a
 * row gets its id. Besides the key, the row holds two integers and one Date, and the Date is
 * stored as an INTEGER count of milliseconds.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table T_PLAY_RECENTLY. The key column is _id; every other column is named as its field.
 */
public class T_Play_RecentlyDao extends AbstractDao<T_Play_Recently, Long> {

    public static final String TABLENAME = "T_PLAY_RECENTLY";

    /**
     * Properties of entity T_Play_Recently.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ftrack_id = new Property(1, Integer.class, "Ftrack_id", false, "Ftrack_id");
        /**
         * Declared as java.util.Date but created as an INTEGER column, since bindValues and
         * readEntity convert it to and from epoch milliseconds.
         */
        public final static Property Fplayed_time = new Property(2, java.util.Date.class, "Fplayed_time", false, "Fplayed_time");
        public final static Property Fconsume_time = new Property(3, Integer.class, "Fconsume_time", false, "Fconsume_time");
    };

    public T_Play_RecentlyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Field order here fixes the column positions that every bind index and cursor offset
        // below depends on.
        db.execSQL("CREATE TABLE " + constraint + "'T_PLAY_RECENTLY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'Ftrack_id' INTEGER," + // 1: Ftrack_id
                "'Fplayed_time' INTEGER," + // 2: Fplayed_time
                "'Fconsume_time' INTEGER);"); // 3: Fconsume_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_PLAY_RECENTLY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T_Play_Recently entity) {
        stmt.clearBindings();

        // A null id stays unbound, so SQLite treats index 1 as NULL and assigns the next row id
        // for the INTEGER PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer Ftrack_id = entity.getFtrack_id();
        if (Ftrack_id != null) {
            stmt.bindLong(2, Ftrack_id);
        }

        java.util.Date Fplayed_time = entity.getFplayed_time();
        if (Fplayed_time != null) {
            // Example: a Date 1500 ms past the epoch binds 1500, and readEntity turns 1500 back
            // into an equal Date via new Date(1500).
            stmt.bindLong(3, Fplayed_time.getTime());
        }

        Integer Fconsume_time = entity.getFconsume_time();
        if (Fconsume_time != null) {
            // The Integer is unboxed and widened to long, as SQLiteStatement binds integers only
            // as long.
            stmt.bindLong(4, Fconsume_time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public T_Play_Recently readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so with offset 4 the id comes from cursor column 4
        // and Fconsume_time from column 7; each NULL column becomes a null field instead of 0.
        T_Play_Recently entity = new T_Play_Recently( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // Ftrack_id
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // Fplayed_time
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // Fconsume_time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T_Play_Recently entity, int offset) {
        // Refills an existing object from the same columns, overwriting every field, including
        // with null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFtrack_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFplayed_time(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setFconsume_time(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(T_Play_Recently entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T_Play_Recently entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
