/*
 * Ties the eleven table DAOs into one greenDAO schema at version 1. A caller opens the database
 * through an OpenHelper subclass, which creates every table on first open. It then wraps the
 * SQLiteDatabase in a DaoMaster, whose constructor registers each DAO class, and asks newSession
 * for sessions that share those registered configs.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.isux.tonytony.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given to SQLiteOpenHelper; raising it makes Android call onUpgrade on an existing database
     * file, which in DevOpenHelper deletes every stored row.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false each CREATE TABLE throws if its table already exists; onCreate
        // can pass false because it runs only on a freshly created database.
        T_AlbumDao.createTable(db, ifNotExists);
        T_Album_RmdDao.createTable(db, ifNotExists);
        T_Baby_FavouriteDao.createTable(db, ifNotExists);
        T_CategoryDao.createTable(db, ifNotExists);
        T_GeneralDao.createTable(db, ifNotExists);
        T_Play_RecentlyDao.createTable(db, ifNotExists);
        T_SonglistColumnDao.createTable(db, ifNotExists);
        T_SonglistTrackColumnDao.createTable(db, ifNotExists);
        T_TrackDao.createTable(db, ifNotExists);
        T_Recom_SonglistDao.createTable(db, ifNotExists);
        T_Download_StatusDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        T_AlbumDao.dropTable(db, ifExists);
        T_Album_RmdDao.dropTable(db, ifExists);
        T_Baby_FavouriteDao.dropTable(db, ifExists);
        T_CategoryDao.dropTable(db, ifExists);
        T_GeneralDao.dropTable(db, ifExists);
        T_Play_RecentlyDao.dropTable(db, ifExists);
        T_SonglistColumnDao.dropTable(db, ifExists);
        T_SonglistTrackColumnDao.dropTable(db, ifExists);
        T_TrackDao.dropTable(db, ifExists);
        T_Recom_SonglistDao.dropTable(db, ifExists);
        T_Download_StatusDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because it supplies onCreate but leaves onUpgrade, which SQLiteOpenHelper requires,
     * to a subclass.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true so a table missing from the old schema does not stop the wipe;
            // onCreate then rebuilds all eleven tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * registerDaoClass adds one DaoConfig per DAO class to daoConfigMap, and both newSession
     * variants hand that map to each session, so a table left out here reaches no session.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(T_AlbumDao.class);
        registerDaoClass(T_Album_RmdDao.class);
        registerDaoClass(T_Baby_FavouriteDao.class);
        registerDaoClass(T_CategoryDao.class);
        registerDaoClass(T_GeneralDao.class);
        registerDaoClass(T_Play_RecentlyDao.class);
        registerDaoClass(T_SonglistColumnDao.class);
        registerDaoClass(T_SonglistTrackColumnDao.class);
        registerDaoClass(T_TrackDao.class);
        registerDaoClass(T_Recom_SonglistDao.class);
        registerDaoClass(T_Download_StatusDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key inside this session, so loading the same row
        // twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Same as above with a caller-chosen scope, such as IdentityScopeType.None for no caching.
        return new DaoSession(db, type, daoConfigMap);
    }

}
