/*
 * Converts between T_Album_Rmd objects and rows of the 4-column T_ALBUM_RMD table. It has the same
 * structure as the other table DAOs: schema helpers, statement binding, cursor reading and key
 * write-back after insert. One column order, _id, Falbum_id, Frmdname and Findex at ordinals 0 to
 * 3, ties Properties, the CREATE TABLE text, bind indexes 1 to 4 and cursor offsets together.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table T_ALBUM_RMD. The key column is _id; every other column is named as its field.
 */
public class T_Album_RmdDao extends AbstractDao<T_Album_Rmd, Long> {

    public static final String TABLENAME = "T_ALBUM_RMD";

    /**
     * Properties of entity T_Album_Rmd.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary key; the others are plain columns with no index or
         * constraint in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Falbum_id = new Property(1, Integer.class, "Falbum_id", false, "Falbum_id");
        public final static Property Frmdname = new Property(2, String.class, "Frmdname", false, "Frmdname");
        public final static Property Findex = new Property(3, Integer.class, "Findex", false, "Findex");
    };

    public T_Album_RmdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Falbum_id is a bare INTEGER with no foreign key, so nothing in SQLite ties it to a
        // T_ALBUM row.
        db.execSQL("CREATE TABLE " + constraint + "'T_ALBUM_RMD' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'Falbum_id' INTEGER," + // 1: Falbum_id
                "'Frmdname' TEXT," + // 2: Frmdname
                "'Findex' INTEGER);"); // 3: Findex
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_ALBUM_RMD'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T_Album_Rmd entity) {
        // Resets all four parameters to NULL so any null field below is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer Falbum_id = entity.getFalbum_id();
        if (Falbum_id != null) {
            stmt.bindLong(2, Falbum_id);
        }

        String Frmdname = entity.getFrmdname();
        if (Frmdname != null) {
            stmt.bindString(3, Frmdname);
        }

        Integer Findex = entity.getFindex();
        if (Findex != null) {
            // Findex, ordinal 3, binds at parameter 4.
            stmt.bindLong(4, Findex);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public T_Album_Rmd readEntity(Cursor cursor, int offset) {
        // Reads offset through offset + 3 in constructor order; with offset 16, Frmdname comes
        // from column 18 and Findex from 19.
        T_Album_Rmd entity = new T_Album_Rmd( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // Falbum_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Frmdname
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // Findex
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T_Album_Rmd entity, int offset) {
        // Overwrites all four fields, including with null, so the object matches the row exactly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFalbum_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFrmdname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFindex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(T_Album_Rmd entity, long rowId) {
        // Stores the row id SQLite gave the insert, so the entity can later be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T_Album_Rmd entity) {
        // A null entity and an unsaved entity both give null.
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
