/*
 * Converts between T_SonglistTrackColumn objects and rows of T_SONGLISTTRACKCOLUMN for greenDAO's
 * AbstractDao. Apart from the _id key, every column is an Integer (a track id, a songlist id and
 * an index), each bound with bindLong and read with getInt, and each NULL in the database maps to
 * a null field. updateKeyAfterInsert stores the generated key back on the entity.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table T_SONGLISTTRACKCOLUMN. The key column is _id; every other column is named as its field.
 */
public class T_SonglistTrackColumnDao extends AbstractDao<T_SonglistTrackColumn, Long> {

    public static final String TABLENAME = "T_SONGLISTTRACKCOLUMN";

    /**
     * Properties of entity T_SonglistTrackColumn.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id carries the primary-key flag; the three Integer columns are plain values with no
         * constraint declared in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ftrack_id = new Property(1, Integer.class, "Ftrack_id", false, "Ftrack_id");
        public final static Property Fsonglist_id = new Property(2, Integer.class, "Fsonglist_id", false, "Fsonglist_id");
        public final static Property Findex = new Property(3, Integer.class, "Findex", false, "Findex");
    };

    public T_SonglistTrackColumnDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No foreign keys or indexes are created here, so this schema does not tie Ftrack_id or
        // Fsonglist_id to rows of another table.
        db.execSQL("CREATE TABLE " + constraint + "'T_SONGLISTTRACKCOLUMN' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'Ftrack_id' INTEGER," + // 1: Ftrack_id
                "'Fsonglist_id' INTEGER," + // 2: Fsonglist_id
                "'Findex' INTEGER);"); // 3: Findex
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_SONGLISTTRACKCOLUMN'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T_SonglistTrackColumn entity) {
        // The statement may be reused between entities; clearing means each null field below
        // leaves its index as NULL instead of the last bound value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // An unbound id lets SQLite choose the key; a set id is written as given, which a
            // plain insert rejects if that key already exists.
            stmt.bindLong(1, id);
        }

        Integer Ftrack_id = entity.getFtrack_id();
        if (Ftrack_id != null) {
            stmt.bindLong(2, Ftrack_id);
        }

        Integer Fsonglist_id = entity.getFsonglist_id();
        if (Fsonglist_id != null) {
            stmt.bindLong(3, Fsonglist_id);
        }

        Integer Findex = entity.getFindex();
        if (Findex != null) {
            stmt.bindLong(4, Findex);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key alone from cursor column offset, giving null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public T_SonglistTrackColumn readEntity(Cursor cursor, int offset) {
        // Offsets 1 to 3 hold Ftrack_id, Fsonglist_id and Findex; e.g. with offset 2 they come
        // from cursor columns 3, 4 and 5.
        T_SonglistTrackColumn entity = new T_SonglistTrackColumn( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // Ftrack_id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // Fsonglist_id
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // Findex
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T_SonglistTrackColumn entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFtrack_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFsonglist_id(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFindex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(T_SonglistTrackColumn entity, long rowId) {
        // rowId is the value SQLite returned for the insert; it is set on the entity and also
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T_SonglistTrackColumn entity) {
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
