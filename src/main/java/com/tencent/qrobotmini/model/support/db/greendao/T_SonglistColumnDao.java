/*
 * Converts between T_SonglistColumn objects and rows of T_SONGLISTCOLUMN for greenDAO's
 * AbstractDao, which calls bindValues when writing and the readEntity pair or readKey when reading
 * a cursor. Each row holds a name, an integer count and a Date kept as epoch milliseconds.
 * updateKeyAfterInsert copies the generated _id onto the object after an insert.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table T_SONGLISTCOLUMN. The key column is _id; every other column is named as its field.
 */
public class T_SonglistColumnDao extends AbstractDao<T_SonglistColumn, Long> {

    /**
     * Same name as the literal in createTable and dropTable; changing one without the others
     * points the DAO at a different table.
     */
    public static final String TABLENAME = "T_SONGLISTCOLUMN";

    /**
     * Properties of entity T_SonglistColumn.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Fsonglist_name = new Property(1, String.class, "Fsonglist_name", false, "Fsonglist_name");
        public final static Property Fcount = new Property(2, Integer.class, "Fcount", false, "Fcount");
        public final static Property Ftime = new Property(3, java.util.Date.class, "Ftime", false, "Ftime");
    };

    public T_SonglistColumnDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Ftime is declared INTEGER because the Date is stored as a long of milliseconds, not as
        // text.
        db.execSQL("CREATE TABLE " + constraint + "'T_SONGLISTCOLUMN' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'Fsonglist_name' TEXT," + // 1: Fsonglist_name
                "'Fcount' INTEGER," + // 2: Fcount
                "'Ftime' INTEGER);"); // 3: Ftime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails with an SQL error rather than being
        // ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_SONGLISTCOLUMN'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T_SonglistColumn entity) {
        // Clearing first turns every index left unbound below into NULL, so a null field never
        // inherits a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String Fsonglist_name = entity.getFsonglist_name();
        if (Fsonglist_name != null) {
            stmt.bindString(2, Fsonglist_name);
        }

        Integer Fcount = entity.getFcount();
        if (Fcount != null) {
            // Fcount is an Integer; bindLong widens it, and readEntity narrows it back with
            // getInt.
            stmt.bindLong(3, Fcount);
        }

        java.util.Date Ftime = entity.getFtime();
        if (Ftime != null) {
            // For example, a Date of 2000 ms since the epoch is stored as 2000.
            stmt.bindLong(4, Ftime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public T_SonglistColumn readEntity(Cursor cursor, int offset) {
        // With offset 0, column 0 is the id and column 3 the Ftime milliseconds; a NULL Ftime
        // gives a null Date instead of the epoch.
        T_SonglistColumn entity = new T_SonglistColumn( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Fsonglist_name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // Fcount
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // Ftime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T_SonglistColumn entity, int offset) {
        // Overwrites all four fields of the given object in place, in the same column order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFsonglist_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFcount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFtime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
    }

    @Override
    protected Long updateKeyAfterInsert(T_SonglistColumn entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T_SonglistColumn entity) {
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
