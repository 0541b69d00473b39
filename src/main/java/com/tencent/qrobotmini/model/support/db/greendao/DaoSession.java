/*
 * Holds one greenDAO DAO for each of the eleven entity tables, all bound to one database handle.
 * The constructor copies each table's config from the map and gives the copy its own identity
 * cache of the requested type. It then builds the DAO on that copy and registers the DAO against
 * its entity class. That registration lets class-keyed calls on the base session, such as
 * insert(entity) or queryBuilder(T_Track.class), find the right DAO. clear() empties every cache,
 * so later loads read rows afresh.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per table, cloned so that the identity caches set up here belong to this session
     * and not to the shared map.
     */
    private final DaoConfig t_AlbumDaoConfig;
    private final DaoConfig t_Album_RmdDaoConfig;
    private final DaoConfig t_Baby_FavouriteDaoConfig;
    private final DaoConfig t_CategoryDaoConfig;
    private final DaoConfig t_GeneralDaoConfig;
    private final DaoConfig t_Play_RecentlyDaoConfig;
    private final DaoConfig t_SonglistColumnDaoConfig;
    private final DaoConfig t_SonglistTrackColumnDaoConfig;
    private final DaoConfig t_TrackDaoConfig;
    private final DaoConfig t_Recom_SonglistDaoConfig;
    private final DaoConfig t_Download_StatusDaoConfig;

    /**
     * DAOs built on the cloned configs above, each holding a reference back to this session.
     */
    private final T_AlbumDao t_AlbumDao;
    private final T_Album_RmdDao t_Album_RmdDao;
    private final T_Baby_FavouriteDao t_Baby_FavouriteDao;
    private final T_CategoryDao t_CategoryDao;
    private final T_GeneralDao t_GeneralDao;
    private final T_Play_RecentlyDao t_Play_RecentlyDao;
    private final T_SonglistColumnDao t_SonglistColumnDao;
    private final T_SonglistTrackColumnDao t_SonglistTrackColumnDao;
    private final T_TrackDao t_TrackDao;
    private final T_Recom_SonglistDao t_Recom_SonglistDao;
    private final T_Download_StatusDao t_Download_StatusDao;

    /**
     * db is the open database that all DAOs share, and type applies to every table alike.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each table's DAO class must be a key in daoConfigMap: a missing key gives null, and
        // clone() then throws NullPointerException.
        t_AlbumDaoConfig = daoConfigMap.get(T_AlbumDao.class).clone();
        // The scope type decides whether this session caches the entities it loads by key, in
        // which case two loads of one row can return the same object.
        t_AlbumDaoConfig.initIdentityScope(type);

        t_Album_RmdDaoConfig = daoConfigMap.get(T_Album_RmdDao.class).clone();
        t_Album_RmdDaoConfig.initIdentityScope(type);

        t_Baby_FavouriteDaoConfig = daoConfigMap.get(T_Baby_FavouriteDao.class).clone();
        t_Baby_FavouriteDaoConfig.initIdentityScope(type);

        t_CategoryDaoConfig = daoConfigMap.get(T_CategoryDao.class).clone();
        t_CategoryDaoConfig.initIdentityScope(type);

        t_GeneralDaoConfig = daoConfigMap.get(T_GeneralDao.class).clone();
        t_GeneralDaoConfig.initIdentityScope(type);

        t_Play_RecentlyDaoConfig = daoConfigMap.get(T_Play_RecentlyDao.class).clone();
        t_Play_RecentlyDaoConfig.initIdentityScope(type);

        t_SonglistColumnDaoConfig = daoConfigMap.get(T_SonglistColumnDao.class).clone();
        t_SonglistColumnDaoConfig.initIdentityScope(type);

        t_SonglistTrackColumnDaoConfig = daoConfigMap.get(T_SonglistTrackColumnDao.class).clone();
        t_SonglistTrackColumnDaoConfig.initIdentityScope(type);

        t_TrackDaoConfig = daoConfigMap.get(T_TrackDao.class).clone();
        t_TrackDaoConfig.initIdentityScope(type);

        t_Recom_SonglistDaoConfig = daoConfigMap.get(T_Recom_SonglistDao.class).clone();
        t_Recom_SonglistDaoConfig.initIdentityScope(type);

        t_Download_StatusDaoConfig = daoConfigMap.get(T_Download_StatusDao.class).clone();
        t_Download_StatusDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is ready, because each DAO takes its config in
        // its constructor.
        t_AlbumDao = new T_AlbumDao(t_AlbumDaoConfig, this);
        t_Album_RmdDao = new T_Album_RmdDao(t_Album_RmdDaoConfig, this);
        t_Baby_FavouriteDao = new T_Baby_FavouriteDao(t_Baby_FavouriteDaoConfig, this);
        t_CategoryDao = new T_CategoryDao(t_CategoryDaoConfig, this);
        t_GeneralDao = new T_GeneralDao(t_GeneralDaoConfig, this);
        t_Play_RecentlyDao = new T_Play_RecentlyDao(t_Play_RecentlyDaoConfig, this);
        t_SonglistColumnDao = new T_SonglistColumnDao(t_SonglistColumnDaoConfig, this);
        t_SonglistTrackColumnDao = new T_SonglistTrackColumnDao(t_SonglistTrackColumnDaoConfig, this);
        t_TrackDao = new T_TrackDao(t_TrackDaoConfig, this);
        t_Recom_SonglistDao = new T_Recom_SonglistDao(t_Recom_SonglistDaoConfig, this);
        t_Download_StatusDao = new T_Download_StatusDao(t_Download_StatusDaoConfig, this);

        // Maps each entity class to its DAO: an entity class left out here cannot be used with the
        // class-keyed calls.
        registerDao(T_Album.class, t_AlbumDao);
        registerDao(T_Album_Rmd.class, t_Album_RmdDao);
        registerDao(T_Baby_Favourite.class, t_Baby_FavouriteDao);
        registerDao(T_Category.class, t_CategoryDao);
        registerDao(T_General.class, t_GeneralDao);
        registerDao(T_Play_Recently.class, t_Play_RecentlyDao);
        registerDao(T_SonglistColumn.class, t_SonglistColumnDao);
        registerDao(T_SonglistTrackColumn.class, t_SonglistTrackColumnDao);
        registerDao(T_Track.class, t_TrackDao);
        registerDao(T_Recom_Songlist.class, t_Recom_SonglistDao);
        registerDao(T_Download_Status.class, t_Download_StatusDao);
    }
    
    /**
     * Drops the cached entities for every table without touching the database, so an object
     * fetched earlier may differ from the next load of the same row.
     */
    public void clear() {
        t_AlbumDaoConfig.getIdentityScope().clear();
        t_Album_RmdDaoConfig.getIdentityScope().clear();
        t_Baby_FavouriteDaoConfig.getIdentityScope().clear();
        t_CategoryDaoConfig.getIdentityScope().clear();
        t_GeneralDaoConfig.getIdentityScope().clear();
        t_Play_RecentlyDaoConfig.getIdentityScope().clear();
        t_SonglistColumnDaoConfig.getIdentityScope().clear();
        t_SonglistTrackColumnDaoConfig.getIdentityScope().clear();
        t_TrackDaoConfig.getIdentityScope().clear();
        t_Recom_SonglistDaoConfig.getIdentityScope().clear();
        t_Download_StatusDaoConfig.getIdentityScope().clear();
    }

    /**
     * Typed getters for callers that need one table's own DAO methods instead of the class-keyed
     * calls.
     */
    public T_AlbumDao getT_AlbumDao() {
        return t_AlbumDao;
    }

    public T_Album_RmdDao getT_Album_RmdDao() {
        return t_Album_RmdDao;
    }

    public T_Baby_FavouriteDao getT_Baby_FavouriteDao() {
        return t_Baby_FavouriteDao;
    }

    public T_CategoryDao getT_CategoryDao() {
        return t_CategoryDao;
    }

    public T_GeneralDao getT_GeneralDao() {
        return t_GeneralDao;
    }

    public T_Play_RecentlyDao getT_Play_RecentlyDao() {
        return t_Play_RecentlyDao;
    }

    public T_SonglistColumnDao getT_SonglistColumnDao() {
        return t_SonglistColumnDao;
    }

    public T_SonglistTrackColumnDao getT_SonglistTrackColumnDao() {
        return t_SonglistTrackColumnDao;
    }

    public T_TrackDao getT_TrackDao() {
        return t_TrackDao;
    }

    public T_Recom_SonglistDao getT_Recom_SonglistDao() {
        return t_Recom_SonglistDao;
    }

    public T_Download_StatusDao getT_Download_StatusDao() {
        return t_Download_StatusDao;
    }

}
