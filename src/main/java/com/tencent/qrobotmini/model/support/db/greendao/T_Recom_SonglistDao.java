/*
 * Converts between T_Recom_Songlist objects and rows of T_RECOM_SONGLIST for greenDAO's
 * AbstractDao. bindValues writes an entity into a statement, the readEntity pair and readKey read
 * a cursor row, and updateKeyAfterInsert hands back the row id. Apart from the key and one Date
 * stored as milliseconds, all columns are TEXT, including the JSON track list and count_size.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table T_RECOM_SONGLIST. The key column is _id; every other column is named as its field.
 */
public class T_Recom_SonglistDao extends AbstractDao<T_Recom_Songlist, Long> {

    public static final String TABLENAME = "T_RECOM_SONGLIST";

    /**
     * Properties of entity T_Recom_Songlist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uploadtime = new Property(1, java.util.Date.class, "uploadtime", false, "uploadtime");
        /**
         * Each ordinal here equals the bind index minus one and the cursor offset for the same
         * column; e.g. songlistName is ordinal 2, bind index 3, read from offset + 2.
         */
        public final static Property SonglistName = new Property(2, String.class, "songlistName", false, "songlistName");
        public final static Property Songlist_tracklist_json = new Property(3, String.class, "songlist_tracklist_json", false, "songlist_tracklist_json");
        /**
         * A String, not a number, so any count stored here is bound with bindString and read back
         * as text.
         */
        public final static Property Count_size = new Property(4, String.class, "count_size", false, "count_size");
    };

    public T_Recom_SonglistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'T_RECOM_SONGLIST' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'uploadtime' INTEGER," + // 1: uploadtime
                "'songlistName' TEXT," + // 2: songlistName
                "'songlist_tracklist_json' TEXT," + // 3: songlist_tracklist_json
                "'count_size' TEXT);"); // 4: count_size
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_RECOM_SONGLIST'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T_Recom_Songlist entity) {
        // Needed because nulls are handled by skipping their bind; clearing first makes each
        // skipped index NULL rather than a value left from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        java.util.Date uploadtime = entity.getUploadtime();
        if (uploadtime != null) {
            // Stored as getTime() milliseconds; readEntity rebuilds the Date from the same long.
            stmt.bindLong(2, uploadtime.getTime());
        }

        String songlistName = entity.getSonglistName();
        if (songlistName != null) {
            stmt.bindString(3, songlistName);
        }

        String songlist_tracklist_json = entity.getSonglist_tracklist_json();
        if (songlist_tracklist_json != null) {
            // The JSON is stored as one opaque string; nothing here parses or checks it.
            stmt.bindString(4, songlist_tracklist_json);
        }

        String count_size = entity.getCount_size();
        if (count_size != null) {
            stmt.bindString(5, count_size);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL there gives null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public T_Recom_Songlist readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order, so a new column needs a matching argument and
        // cursor offset here in the same position.
        T_Recom_Songlist entity = new T_Recom_Songlist( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // uploadtime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // songlistName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // songlist_tracklist_json
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // count_size
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T_Recom_Songlist entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUploadtime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setSonglistName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSonglist_tracklist_json(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCount_size(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(T_Recom_Songlist entity, long rowId) {
        // Writes the id SQLite assigned back onto the object, so getKey returns it for later
        // updates and deletes by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T_Recom_Songlist entity) {
        // A null entity, or one whose id was never set, gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Always true, matching the setters that the in-place readEntity uses to refill an
        // existing object.
        return true;
    }

}
