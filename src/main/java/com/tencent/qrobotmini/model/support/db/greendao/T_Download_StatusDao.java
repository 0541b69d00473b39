/*
 * Converts between T_Download_Status objects and rows of the 10-column T_DOWNLOAD_STATUS table for
 * greenDAO. createTable and dropTable manage the schema, and bindValues fills insert and update
 * statements. readKey and both readEntity methods rebuild a key or entity from a cursor row, and
 * updateKeyAfterInsert copies the new row id into the entity. One column order is shared by
 * Properties, the schema text, bind indexes 1 to 10 and cursor offsets: _id, then name, status,
 * progress, total_length, current_length, down_url, error_code, error_message and file_path at
 * ordinals 0 to 9.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table T_DOWNLOAD_STATUS. The key column is _id; every other column is named as its field.
 */
public class T_Download_StatusDao extends AbstractDao<T_Download_Status, Long> {

    public static final String TABLENAME = "T_DOWNLOAD_STATUS";

    /**
     * Properties of entity T_Download_Status.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Property names differ from column names only in case: Name maps field name to column
         * 'name'.
         */
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Status = new Property(2, Integer.class, "status", false, "status");
        public final static Property Progress = new Property(3, Integer.class, "progress", false, "progress");
        /**
         * Long properties, so the two lengths keep 64-bit values end to end.
         */
        public final static Property Total_length = new Property(4, Long.class, "total_length", false, "total_length");
        public final static Property Current_length = new Property(5, Long.class, "current_length", false, "current_length");
        public final static Property Down_url = new Property(6, String.class, "down_url", false, "down_url");
        public final static Property Error_code = new Property(7, Integer.class, "error_code", false, "error_code");
        public final static Property Error_message = new Property(8, String.class, "error_message", false, "error_message");
        public final static Property File_path = new Property(9, String.class, "file_path", false, "file_path");
    };

    public T_Download_StatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column is NOT NULL or UNIQUE, so several rows may share one name and any field may be
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'T_DOWNLOAD_STATUS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'name' TEXT," + // 1: name
                "'status' INTEGER," + // 2: status
                "'progress' INTEGER," + // 3: progress
                "'total_length' INTEGER," + // 4: total_length
                "'current_length' INTEGER," + // 5: current_length
                "'down_url' TEXT," + // 6: down_url
                "'error_code' INTEGER," + // 7: error_code
                "'error_message' TEXT," + // 8: error_message
                "'file_path' TEXT);"); // 9: file_path
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true tolerates a missing table, as DevOpenHelper needs when wiping.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_DOWNLOAD_STATUS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T_Download_Status entity) {
        // Every parameter starts NULL, so any null field below, such as an absent error_message,
        // is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL and SQLite picks the rowid; a set id targets that
            // row.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // status and progress are Integer fields widened to long for bindLong.
            stmt.bindLong(3, status);
        }

        Integer progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(4, progress);
        }

        Long total_length = entity.getTotal_length();
        if (total_length != null) {
            // total_length and current_length are already Long, so they bind without widening.
            stmt.bindLong(5, total_length);
        }

        Long current_length = entity.getCurrent_length();
        if (current_length != null) {
            stmt.bindLong(6, current_length);
        }

        String down_url = entity.getDown_url();
        if (down_url != null) {
            stmt.bindString(7, down_url);
        }

        Integer error_code = entity.getError_code();
        if (error_code != null) {
            stmt.bindLong(8, error_code);
        }

        String error_message = entity.getError_message();
        if (error_message != null) {
            stmt.bindString(9, error_message);
        }

        String file_path = entity.getFile_path();
        if (file_path != null) {
            // Parameter 10 matches ordinal 9, the last column.
            stmt.bindString(10, file_path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public T_Download_Status readEntity(Cursor cursor, int offset) {
        // Reads offset through offset + 9 in constructor order; with offset 3, status comes from
        // column 5, total_length from 7 and file_path from 12. getLong is used for the two lengths
        // and getInt for the three Integer fields, matching their bind calls.
        T_Download_Status entity = new T_Download_Status( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // progress
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // total_length
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // current_length
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // down_url
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // error_code
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // error_message
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // file_path
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T_Download_Status entity, int offset) {
        // Overwrites all ten fields, nulls included, so an object reloaded after a status or
        // progress change carries nothing stale.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setProgress(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTotal_length(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCurrent_length(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDown_url(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setError_code(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setError_message(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFile_path(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(T_Download_Status entity, long rowId) {
        // rowId equals _id because _id is the rowid alias; storing it lets later updates of status
        // and progress address the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T_Download_Status entity) {
        // Entities never inserted have null ids and so give a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets greenDAO write keys back into entities after insert.
        return true;
    }

}
