/*
 * Converts between T_Baby_Favourite objects and rows of the 3-column T_BABY_FAVOURITE table. Its
 * columns _id, Ftrack_id and Findex sit at ordinals 0 to 2, bind indexes 1 to 3 and cursor offsets
 * offset to offset + 2. Schema helpers, statement binding, cursor reading and key write-back after
 * insert all follow that order.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table T_BABY_FAVOURITE. The key column is _id; every other column is named as its field.
 */
public class T_Baby_FavouriteDao extends AbstractDao<T_Baby_Favourite, Long> {

    public static final String TABLENAME = "T_BABY_FAVOURITE";

    /**
     * Properties of entity T_Baby_Favourite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only key; Ftrack_id and Findex carry no UNIQUE constraint, so the table accepts
         * duplicate rows for one track id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ftrack_id = new Property(1, Integer.class, "Ftrack_id", false, "Ftrack_id");
        public final static Property Findex = new Property(2, Integer.class, "Findex", false, "Findex");
    };

    public T_Baby_FavouriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // false makes CREATE throw when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'T_BABY_FAVOURITE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'Ftrack_id' INTEGER," + // 1: Ftrack_id
                "'Findex' INTEGER);"); // 2: Findex
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_BABY_FAVOURITE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T_Baby_Favourite entity) {
        // Every parameter starts as NULL, so a favourite with no Findex is stored with Findex
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer Ftrack_id = entity.getFtrack_id();
        if (Ftrack_id != null) {
            // int widens to long for bindLong and comes back via getInt at offset + 1.
            stmt.bindLong(2, Ftrack_id);
        }

        Integer Findex = entity.getFindex();
        if (Findex != null) {
            stmt.bindLong(3, Findex);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public T_Baby_Favourite readEntity(Cursor cursor, int offset) {
        // Reads offset through offset + 2 in constructor order; for offset 0, Ftrack_id is column
        // 1 and Findex column 2.
        T_Baby_Favourite entity = new T_Baby_Favourite( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // Ftrack_id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // Findex
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T_Baby_Favourite entity, int offset) {
        // Overwrites all three fields so the object reflects the row, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFtrack_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFindex(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(T_Baby_Favourite entity, long rowId) {
        // Copies the assigned row id into the entity; without this a freshly inserted entity would
        // keep a null key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T_Baby_Favourite entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets keys be written back into entities after insert.
        return true;
    }

}
