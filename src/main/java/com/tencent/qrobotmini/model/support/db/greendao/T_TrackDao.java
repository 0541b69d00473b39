/*
 * Converts between T_Track objects and rows of the sixteen-column T_TRACK table for greenDAO's
 * AbstractDao, which calls bindValues to write an entity and readEntity or readKey to read a
 * cursor row. Every column after the _id key is a nullable Integer or String, bound with bindLong
 * or bindString and read back with getInt or getString. A column's Property ordinal, its bind
 * index (ordinal plus one) and its cursor offset (offset plus ordinal) must stay in step across
 * Properties, createTable, bindValues and both readEntity methods.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table T_TRACK. The key column is _id; every other column is named as its field.
 */
public class T_TrackDao extends AbstractDao<T_Track, Long> {

    /**
     * Kept identical to the name inside createTable and dropTable.
     */
    public static final String TABLENAME = "T_TRACK";

    /**
     * Properties of entity T_Track.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run 0 to 15 in the same order as the columns in createTable; e.g. Fword_author
         * is ordinal 15, bound at index 16 and read from offset + 15.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ftrack_id = new Property(1, Integer.class, "Ftrack_id", false, "Ftrack_id");
        public final static Property Ftrack_name = new Property(2, String.class, "Ftrack_name", false, "Ftrack_name");
        public final static Property Falbum_id = new Property(3, Integer.class, "Falbum_id", false, "Falbum_id");
        public final static Property Fsize = new Property(4, Integer.class, "Fsize", false, "Fsize");
        public final static Property Fduration = new Property(5, Integer.class, "Fduration", false, "Fduration");
        public final static Property Fsinger_name = new Property(6, String.class, "Fsinger_name", false, "Fsinger_name");
        public final static Property Findex = new Property(7, Integer.class, "Findex", false, "Findex");
        public final static Property Ftrack_mid = new Property(8, String.class, "Ftrack_mid", false, "Ftrack_mid");
        public final static Property Fmedia_mid = new Property(9, String.class, "Fmedia_mid", false, "Fmedia_mid");
        public final static Property Flyric = new Property(10, Integer.class, "Flyric", false, "Flyric");
        public final static Property Ftrack_dowloaded_state = new Property(11, Integer.class, "Ftrack_dowloaded_state", false, "Ftrack_dowloaded_state");
        /**
         * This time value is an Integer, not a Date, so unlike the Date columns of the other
         * tables it is stored and read as a plain number with no millisecond conversion.
         */
        public final static Property Ftrack_dowloaded_time = new Property(12, Integer.class, "Ftrack_dowloaded_time", false, "Ftrack_dowloaded_time");
        public final static Property Ftrack_dowloaded_path = new Property(13, String.class, "Ftrack_dowloaded_path", false, "Ftrack_dowloaded_path");
        public final static Property Fmusic_author = new Property(14, String.class, "Fmusic_author", false, "Fmusic_author");
        public final static Property Fword_author = new Property(15, String.class, "Fword_author", false, "Fword_author");
    };

    public T_TrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Adding a column here means appending it to Properties, bindValues, the constructor call
        // and the in-place readEntity at the same position, or reads shift to the wrong columns.
        db.execSQL("CREATE TABLE " + constraint + "'T_TRACK' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'Ftrack_id' INTEGER," + // 1: Ftrack_id
                "'Ftrack_name' TEXT," + // 2: Ftrack_name
                "'Falbum_id' INTEGER," + // 3: Falbum_id
                "'Fsize' INTEGER," + // 4: Fsize
                "'Fduration' INTEGER," + // 5: Fduration
                "'Fsinger_name' TEXT," + // 6: Fsinger_name
                "'Findex' INTEGER," + // 7: Findex
                "'Ftrack_mid' TEXT," + // 8: Ftrack_mid
                "'Fmedia_mid' TEXT," + // 9: Fmedia_mid
                "'Flyric' INTEGER," + // 10: Flyric
                "'Ftrack_dowloaded_state' INTEGER," + // 11: Ftrack_dowloaded_state
                "'Ftrack_dowloaded_time' INTEGER," + // 12: Ftrack_dowloaded_time
                "'Ftrack_dowloaded_path' TEXT," + // 13: Ftrack_dowloaded_path
                "'Fmusic_author' TEXT," + // 14: Fmusic_author
                "'Fword_author' TEXT);"); // 15: Fword_author
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table with all its rows; ifExists true makes it a no-op when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'T_TRACK'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T_Track entity) {
        // Clearing is what makes a null field end up NULL: bindValues skips it, and without the
        // clear an index would keep whatever the reused statement held before.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so SQLite picks the row id; updateKeyAfterInsert then copies
            // it back.
            stmt.bindLong(1, id);
        }

        Integer Ftrack_id = entity.getFtrack_id();
        if (Ftrack_id != null) {
            // Integer fields are unboxed and widened to long for bindLong; the null check skips
            // the bind instead of throwing on unboxing.
            stmt.bindLong(2, Ftrack_id);
        }

        String Ftrack_name = entity.getFtrack_name();
        if (Ftrack_name != null) {
            // Strings go through bindString; the null check is needed because bindString rejects
            // null.
            stmt.bindString(3, Ftrack_name);
        }

        Integer Falbum_id = entity.getFalbum_id();
        if (Falbum_id != null) {
            stmt.bindLong(4, Falbum_id);
        }

        Integer Fsize = entity.getFsize();
        if (Fsize != null) {
            stmt.bindLong(5, Fsize);
        }

        Integer Fduration = entity.getFduration();
        if (Fduration != null) {
            stmt.bindLong(6, Fduration);
        }

        String Fsinger_name = entity.getFsinger_name();
        if (Fsinger_name != null) {
            stmt.bindString(7, Fsinger_name);
        }

        Integer Findex = entity.getFindex();
        if (Findex != null) {
            stmt.bindLong(8, Findex);
        }

        String Ftrack_mid = entity.getFtrack_mid();
        if (Ftrack_mid != null) {
            stmt.bindString(9, Ftrack_mid);
        }

        String Fmedia_mid = entity.getFmedia_mid();
        if (Fmedia_mid != null) {
            stmt.bindString(10, Fmedia_mid);
        }

        Integer Flyric = entity.getFlyric();
        if (Flyric != null) {
            stmt.bindLong(11, Flyric);
        }

        Integer Ftrack_dowloaded_state = entity.getFtrack_dowloaded_state();
        if (Ftrack_dowloaded_state != null) {
            stmt.bindLong(12, Ftrack_dowloaded_state);
        }

        Integer Ftrack_dowloaded_time = entity.getFtrack_dowloaded_time();
        if (Ftrack_dowloaded_time != null) {
            // Bound as the raw Integer with no Date conversion, so whatever number the entity
            // holds is stored unchanged.
            stmt.bindLong(13, Ftrack_dowloaded_time);
        }

        String Ftrack_dowloaded_path = entity.getFtrack_dowloaded_path();
        if (Ftrack_dowloaded_path != null) {
            // The path is kept verbatim as text; nothing here checks that it exists.
            stmt.bindString(14, Ftrack_dowloaded_path);
        }

        String Fmusic_author = entity.getFmusic_author();
        if (Fmusic_author != null) {
            stmt.bindString(15, Fmusic_author);
        }

        String Fword_author = entity.getFword_author();
        if (Fword_author != null) {
            // 16 is the last of the table's sixteen columns; bind indexes are 1-based, one more
            // than the cursor offset used for the same column.
            stmt.bindString(16, Fword_author);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id value at offset; a NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public T_Track readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; e.g. with offset 3, Ftrack_name comes from cursor column
        // 5 and Fword_author from column 18.
        T_Track entity = new T_Track( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // Ftrack_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Ftrack_name
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // Falbum_id
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // Fsize
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // Fduration
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Fsinger_name
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // Findex
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Ftrack_mid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Fmedia_mid
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // Flyric
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // Ftrack_dowloaded_state
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // Ftrack_dowloaded_time
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // Ftrack_dowloaded_path
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // Fmusic_author
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // Fword_author
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, T_Track entity, int offset) {
        // Refills a given object instead of allocating one; it must list the same sixteen columns
        // in the same order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFtrack_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFtrack_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFalbum_id(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setFsize(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setFduration(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setFsinger_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFindex(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setFtrack_mid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFmedia_mid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFlyric(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setFtrack_dowloaded_state(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setFtrack_dowloaded_time(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setFtrack_dowloaded_path(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFmusic_author(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFword_author(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected Long updateKeyAfterInsert(T_Track entity, long rowId) {
        // Runs after an insert with the id SQLite assigned, so the entity now carries the key that
        // getKey returns.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(T_Track entity) {
        // A null entity, or one whose id was never set, yields a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Always true, consistent with the setters that the in-place readEntity uses.
        return true;
    }

}
