/*
 * Converts between T_General objects and rows of the T_GENERAL SQLite table for greenDAO's
 * AbstractDao, which drives the overrides below. bindValues fills a statement from an entity,
 * readEntity and readKey rebuild an entity or its key from a cursor row, and updateKeyAfterInsert
 * copies the new row id onto the object. Column order is shared by the Properties ordinals, the
 * bind indexes (ordinal plus one) and the cursor offsets, so those three must change together with
 * createTable.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table T_GENERAL. The key column is _id; every other column is named as its field.
 */
public class T_GeneralDao extends AbstractDao<T_General, Long> {

    /**
     * Must equal the table name spelled out in createTable and dropTable.
     */
    public static final String TABLENAME = "T_GENERAL";

    /**
     * Properties of entity T_General.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; only Id
         * is flagged as the key, and each ordinal is that column's position in the cursor reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "key");
        public final static Property Strvalue = new Property(2, String.class, "strvalue", false, "strvalue");
    };

    public T_GeneralDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, a second call on an existing table does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'T_GENERAL' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'key' TEXT," + // 1: key
                "'strvalue' TEXT);"); // 2: strvalue
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_GENERAL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T_General entity) {
        // Clearing first matters if the statement is reused: a null field skips its bind, so
        // without the clear the previous entity's value would stay at that index instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }

        String strvalue = entity.getStrvalue();
        if (strvalue != null) {
            stmt.bindString(3, strvalue);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public T_General readEntity(Cursor cursor, int offset) {
        T_General entity = new T_General( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // strvalue
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T_General entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStrvalue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(T_General entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T_General entity) {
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
