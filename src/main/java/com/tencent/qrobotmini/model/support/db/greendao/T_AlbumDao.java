/*
 * Converts between T_Album objects and rows of the 16-column T_ALBUM table for greenDAO.
 * createTable and dropTable manage the schema, and bindValues fills an insert or update statement
 * from an entity. readKey and the two readEntity methods rebuild a key or entity from a cursor
 * row, and updateKeyAfterInsert copies the new row id into the entity. All of them depend on one
 * column order, ordinal 0 for _id through 15 for Fcompany_name, shared by Properties, the CREATE
 * TABLE text, the bind indexes and the cursor offsets.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table T_ALBUM. The key column is _id; every other column is named as its field.
 */
public class T_AlbumDao extends AbstractDao<T_Album, Long> {

    /**
     * Must match the quoted name in createTable and dropTable; the three are not derived from one
     * another.
     */
    public static final String TABLENAME = "T_ALBUM";

    /**
     * Properties of entity T_Album.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; Id is
         * the only key, and each ordinal must equal the column's position in createTable and the
         * cursor offset readEntity uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Falbum_id = new Property(1, Integer.class, "Falbum_id", false, "Falbum_id");
        public final static Property Falbum_name = new Property(2, String.class, "Falbum_name", false, "Falbum_name");
        public final static Property Fphoto1 = new Property(3, Integer.class, "Fphoto1", false, "Fphoto1");
        public final static Property Fphoto2 = new Property(4, Integer.class, "Fphoto2", false, "Fphoto2");
        public final static Property Fphoto3 = new Property(5, Integer.class, "Fphoto3", false, "Fphoto3");
        public final static Property Fphoto_name = new Property(6, String.class, "Fphoto_name", false, "Fphoto_name");
        public final static Property Flanguage = new Property(7, Integer.class, "Flanguage", false, "Flanguage");
        public final static Property Falbum_desc = new Property(8, String.class, "Falbum_desc", false, "Falbum_desc");
        public final static Property Fsinger_all = new Property(9, String.class, "Fsinger_all", false, "Fsinger_all");
        public final static Property Fother_name = new Property(10, String.class, "Fother_name", false, "Fother_name");
        public final static Property Fpublic_time = new Property(11, String.class, "Fpublic_time", false, "Fpublic_time");
        public final static Property Falbum_mid = new Property(12, String.class, "Falbum_mid", false, "Falbum_mid");
        public final static Property Fmovie = new Property(13, Integer.class, "Fmovie", false, "Fmovie");
        public final static Property Fupc = new Property(14, String.class, "Fupc", false, "Fupc");
        public final static Property Fcompany_name = new Property(15, String.class, "Fcompany_name", false, "Fcompany_name");
    };

    public T_AlbumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // false gives a plain CREATE that throws when T_ALBUM exists; true turns that case into a
        // no-op.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // '_id' INTEGER PRIMARY KEY makes _id SQLite's rowid, so inserting with _id NULL gets a
        // fresh id.
        db.execSQL("CREATE TABLE " + constraint + "'T_ALBUM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'Falbum_id' INTEGER," + // 1: Falbum_id
                "'Falbum_name' TEXT," + // 2: Falbum_name
                "'Fphoto1' INTEGER," + // 3: Fphoto1
                "'Fphoto2' INTEGER," + // 4: Fphoto2
                "'Fphoto3' INTEGER," + // 5: Fphoto3
                "'Fphoto_name' TEXT," + // 6: Fphoto_name
                "'Flanguage' INTEGER," + // 7: Flanguage
                "'Falbum_desc' TEXT," + // 8: Falbum_desc
                "'Fsinger_all' TEXT," + // 9: Fsinger_all
                "'Fother_name' TEXT," + // 10: Fother_name
                "'Fpublic_time' TEXT," + // 11: Fpublic_time
                "'Falbum_mid' TEXT," + // 12: Falbum_mid
                "'Fmovie' INTEGER," + // 13: Fmovie
                "'Fupc' TEXT," + // 14: Fupc
                "'Fcompany_name' TEXT);"); // 15: Fcompany_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is absent throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_ALBUM'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T_Album entity) {
        // clearBindings resets every parameter to NULL first, so a field skipped below is written
        // as NULL and no value from an earlier bind of this statement leaks into the row.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL so SQLite assigns the rowid; a set id writes that
        // exact key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer Falbum_id = entity.getFalbum_id();
        // Integer fields go through bindLong; widening int to long loses nothing, and the column
        // is read back with getInt.
        if (Falbum_id != null) {
            stmt.bindLong(2, Falbum_id);
        }

        String Falbum_name = entity.getFalbum_name();
        if (Falbum_name != null) {
            // Parameter index is always ordinal plus one: Falbum_name has ordinal 2 and binds at
            // 3.
            stmt.bindString(3, Falbum_name);
        }

        Integer Fphoto1 = entity.getFphoto1();
        if (Fphoto1 != null) {
            stmt.bindLong(4, Fphoto1);
        }

        Integer Fphoto2 = entity.getFphoto2();
        if (Fphoto2 != null) {
            stmt.bindLong(5, Fphoto2);
        }

        Integer Fphoto3 = entity.getFphoto3();
        if (Fphoto3 != null) {
            stmt.bindLong(6, Fphoto3);
        }

        String Fphoto_name = entity.getFphoto_name();
        if (Fphoto_name != null) {
            stmt.bindString(7, Fphoto_name);
        }

        Integer Flanguage = entity.getFlanguage();
        if (Flanguage != null) {
            stmt.bindLong(8, Flanguage);
        }

        String Falbum_desc = entity.getFalbum_desc();
        if (Falbum_desc != null) {
            stmt.bindString(9, Falbum_desc);
        }

        String Fsinger_all = entity.getFsinger_all();
        if (Fsinger_all != null) {
            stmt.bindString(10, Fsinger_all);
        }

        String Fother_name = entity.getFother_name();
        if (Fother_name != null) {
            stmt.bindString(11, Fother_name);
        }

        String Fpublic_time = entity.getFpublic_time();
        if (Fpublic_time != null) {
            stmt.bindString(12, Fpublic_time);
        }

        String Falbum_mid = entity.getFalbum_mid();
        if (Falbum_mid != null) {
            stmt.bindString(13, Falbum_mid);
        }

        Integer Fmovie = entity.getFmovie();
        if (Fmovie != null) {
            stmt.bindLong(14, Fmovie);
        }

        String Fupc = entity.getFupc();
        if (Fupc != null) {
            stmt.bindString(15, Fupc);
        }

        String Fcompany_name = entity.getFcompany_name();
        if (Fcompany_name != null) {
            // Last parameter, 16, matches ordinal 15; a new column needs the next index here, a
            // new Property, a new column in createTable and a new offset in both readEntity
            // methods.
            stmt.bindString(16, Fcompany_name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; the key sits at offset + 0, and
        // a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public T_Album readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 15 in ordinal order, which is also the
        // constructor's argument order; with offset 4, Falbum_name comes from cursor column 6 and
        // Fcompany_name from 19. Each isNull check keeps a NULL column null instead of whatever
        // getInt or getString would make of it.
        T_Album entity = new T_Album( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // Falbum_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Falbum_name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // Fphoto1
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // Fphoto2
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // Fphoto3
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Fphoto_name
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // Flanguage
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Falbum_desc
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Fsinger_all
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // Fother_name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Fpublic_time
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // Falbum_mid
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // Fmovie
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // Fupc
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // Fcompany_name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T_Album entity, int offset) {
        // Sets every field, nulls included, so nothing from the entity's previous state survives
        // and the same object can be reloaded in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFalbum_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFalbum_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFphoto1(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setFphoto2(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setFphoto3(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setFphoto_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFlanguage(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setFalbum_desc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFsinger_all(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFother_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFpublic_time(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFalbum_mid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFmovie(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setFupc(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFcompany_name(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected Long updateKeyAfterInsert(T_Album entity, long rowId) {
        // rowId is the row id SQLite reports for the insert, equal to _id here because _id is the
        // rowid alias; writing it back lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T_Album entity) {
        // An entity never inserted has a null id, so it also yields null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true tells greenDAO the entity's fields may be set, so keys can be written back after
        // inserts.
        return true;
    }

}
