/*
 * Converts between T_Category objects and rows of the 4-column T_CATEGORY table, whose columns
 * _id, Fparent_id, Fcategory_name and Findex sit at ordinals 0 to 3. The schema text, Properties,
 * bind indexes 1 to 4 and cursor offsets offset to offset + 3 must keep that one order, since each
 * method addresses columns only by position.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table T_CATEGORY. The key column is _id; every other column is named as its field.
 */
public class T_CategoryDao extends AbstractDao<T_Category, Long> {

    public static final String TABLENAME = "T_CATEGORY";

    /**
     * Properties of entity T_Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Fparent_id is a plain nullable integer; nothing here checks that it names an existing
         * _id.
         */
        public final static Property Fparent_id = new Property(1, Integer.class, "Fparent_id", false, "Fparent_id");
        public final static Property Fcategory_name = new Property(2, String.class, "Fcategory_name", false, "Fcategory_name");
        public final static Property Findex = new Property(3, Integer.class, "Findex", false, "Findex");
    };

    public T_CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No index beyond the rowid key, so queries filtering by Fparent_id scan the table.
        db.execSQL("CREATE TABLE " + constraint + "'T_CATEGORY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'Fparent_id' INTEGER," + // 1: Fparent_id
                "'Fcategory_name' TEXT," + // 2: Fcategory_name
                "'Findex' INTEGER);"); // 3: Findex
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, DROP throws if T_CATEGORY is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_CATEGORY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T_Category entity) {
        // Starting from all NULL parameters keeps skipped fields NULL rather than holding values
        // from an earlier bind.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer Fparent_id = entity.getFparent_id();
        if (Fparent_id != null) {
            stmt.bindLong(2, Fparent_id);
        }

        String Fcategory_name = entity.getFcategory_name();
        if (Fcategory_name != null) {
            // Strings are bound as text; a null name leaves parameter 3 NULL.
            stmt.bindString(3, Fcategory_name);
        }

        Integer Findex = entity.getFindex();
        if (Findex != null) {
            stmt.bindLong(4, Findex);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key alone, without building an entity; null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public T_Category readEntity(Cursor cursor, int offset) {
        // Reads offset through offset + 3; with offset 4, Fparent_id is column 5 and Findex column
        // 7.
        T_Category entity = new T_Category( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // Fparent_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Fcategory_name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // Findex
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T_Category entity, int offset) {
        // Refills an existing object field by field so it can be reloaded in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFparent_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFcategory_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFindex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(T_Category entity, long rowId) {
        // rowId equals _id because _id is the rowid alias; setting it makes the entity addressable
        // by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T_Category entity) {
        if (entity != null) {
            // Returns whatever id the entity holds, null before insert.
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
