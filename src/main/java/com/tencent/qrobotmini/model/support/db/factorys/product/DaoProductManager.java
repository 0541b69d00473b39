/*
 * Maps a greendao entity class to a DAO product for that entity, built lazily and shared across
 * the process. getProductObject matches the class by name and calls the matching getter. The
 * getter builds the product once with double-checked locking and keeps it in a static volatile
 * field. Each product is an inner subclass of AbsDaoProduct that only supplies its entity class.
 * The session given when a product is first built stays bound to it for every later call.
 */
package com.tencent.qrobotmini.model.support.db.factorys.product;

import android.text.TextUtils;

import com.tencent.qrobotmini.model.support.db.factorys.session.IDaoSession;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album_Rmd;
import com.tencent.qrobotmini.model.support.db.greendao.T_Baby_Favourite;
import com.tencent.qrobotmini.model.support.db.greendao.T_Category;
import com.tencent.qrobotmini.model.support.db.greendao.T_Download_Status;
import com.tencent.qrobotmini.model.support.db.greendao.T_General;
import com.tencent.qrobotmini.model.support.db.greendao.T_Play_Recently;
import com.tencent.qrobotmini.model.support.db.greendao.T_Recom_Songlist;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistColumn;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistTrackColumn;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

/**
 * 自定义产品对象工厂
 * 
 * 
 */
public class DaoProductManager {

    public static final String TAG = "DaoProductManager";
    private static final String DB_NAME = "my_db.db";
    /**
     * One cached product per entity. The fields are static, so every manager instance shares them,
     * and volatile, so a thread passing the unlocked null check sees a fully built product.
     */
    private static volatile AlbumDaoProduct mAlbumDaoProduct;
    private static volatile AlbumRmdDaoProduct mAlbumRmdDaoProduct;
    private static volatile BabyFavouriteDaoProduct mBabyFavouriteDaoProduct;
    private static volatile CategoryDaoProduct mCategoryDaoProduct;
    private static volatile GeneralDaoProduct mGeneralDaoProduct;
    private static volatile PlayRecentlyDaoProduct mPlayRecentlyDaoProduct;
    private static volatile RecomSonglistDaoProduct mRecomSonglistDaoProduct;
    private static volatile SonglistColumnDaoProduct mSonglistColumnDaoProduct;
    private static volatile SonglistTrackColumnDaoProduct mSonglistTrackColumnDaoProduct;
    private static volatile TrackDaoProduct mTrackDaoProduct;
    private static volatile DownloadStatusDaoProduct mDownloadStatusDaoProduct;

    /**
     * Compares class names with TextUtils.equals rather than class identity. A class outside the
     * eleven branches returns null. For T_Track.class the chain reaches getTrackProductObject and
     * returns the shared TrackDaoProduct.
     */
    @SuppressWarnings("rawtypes")
    public <T> IBaseDaoProduct getProductObject(Class<T> modelClass, IDaoSession daoSession) {
        IBaseDaoProduct localProduct = null;
        if (TextUtils.equals(modelClass.getName(), T_Album.class.getName())) {
            localProduct = getAlbumProductObject(daoSession);
        } else if (TextUtils.equals(modelClass.getName(), T_Album_Rmd.class.getName())) {
            localProduct = getAlbumRmdProductObject(daoSession);
        } else if (TextUtils.equals(modelClass.getName(), T_Baby_Favourite.class.getName())) {
            localProduct = getBabyFavouriteProductObject(daoSession);
        } else if (TextUtils.equals(modelClass.getName(), T_Category.class.getName())) {
            localProduct = getCategoryProductObject(daoSession);
        } else if (TextUtils.equals(modelClass.getName(), T_General.class.getName())) {
            localProduct = getGeneralProductObject(daoSession);
        } else if (TextUtils.equals(modelClass.getName(), T_Play_Recently.class.getName())) {
            localProduct = getPlayRecentlyProductObject(daoSession);
        } else if (TextUtils.equals(modelClass.getName(), T_Recom_Songlist.class.getName())) {
            localProduct = getRecomSonglistProductObject(daoSession);
        } else if (TextUtils.equals(modelClass.getName(), T_SonglistColumn.class.getName())) {
            localProduct = getSonglistColumnProductObject(daoSession);
        } else if (TextUtils.equals(modelClass.getName(), T_SonglistTrackColumn.class.getName())) {
            localProduct = getSonglistTrackProductObject(daoSession);
        } else if (TextUtils.equals(modelClass.getName(), T_Track.class.getName())) {
            localProduct = getTrackProductObject(daoSession);
        } else if (TextUtils.equals(modelClass.getName(), T_Download_Status.class.getName())) {
            localProduct = getDownloadProductObject(daoSession);
        }
        return localProduct;
    }

    /**
     * Double-checked creation. The unlocked read skips the lock once the product exists, and the
     * second check inside the lock stops two racing threads from both constructing one. daoSession
     * is ignored after the first build.
     */
    private IBaseDaoProduct getDownloadProductObject(IDaoSession daoSession) {
        if (mDownloadStatusDaoProduct == null) {
            synchronized (DownloadStatusDaoProduct.class) {
                if (mDownloadStatusDaoProduct == null) {
                    mDownloadStatusDaoProduct = new DownloadStatusDaoProduct(daoSession);
                }
            }
        }
        return mDownloadStatusDaoProduct;
    }

    /**
     * Non-static inner class, so it is created through the enclosing manager. Its getCurrentClass
     * gives AbsDaoProduct the entity for getAllList, getIdForEntity, deleteAll and
     * getWhereForList.
     */
    class DownloadStatusDaoProduct extends AbsDaoProduct<T_Download_Status> {

        public DownloadStatusDaoProduct(IDaoSession session) {
            super(session);
        }

        @Override
        protected Class<T_Download_Status> getCurrentClass() {
            return T_Download_Status.class;
        }

    }

    /**
     * Locks on RecomSonglistDaoProduct.class, the same monitor as getRecomSonglistProductObject,
     * so building these two products is serialized together. The null checks still guard only
     * mTrackDaoProduct.
     */
    private IBaseDaoProduct getTrackProductObject(IDaoSession daoSession) {
        if (mTrackDaoProduct == null) {
            synchronized (RecomSonglistDaoProduct.class) {
                if (mTrackDaoProduct == null) {
                    mTrackDaoProduct = new TrackDaoProduct(daoSession);
                }
            }
        }
        return mTrackDaoProduct;
    }

    /**
     * Binds the shared operations to T_Track; reached from DaoProductFactory.getTrackProduct.
     */
    class TrackDaoProduct extends AbsDaoProduct<T_Track> {

        public TrackDaoProduct(IDaoSession session) {
            super(session);
        }

        @Override
        protected Class<T_Track> getCurrentClass() {
            return T_Track.class;
        }
    }

    /**
     * Fills mSonglistTrackColumnDaoProduct, the product for T_SonglistTrackColumn, with the same
     * double-checked steps and a lock on its own class.
     */
    private IBaseDaoProduct getSonglistTrackProductObject(IDaoSession daoSession) {
        if (mSonglistTrackColumnDaoProduct == null) {
            synchronized (SonglistTrackColumnDaoProduct.class) {
                if (mSonglistTrackColumnDaoProduct == null) {
                    mSonglistTrackColumnDaoProduct = new SonglistTrackColumnDaoProduct(daoSession);
                }
            }
        }
        return mSonglistTrackColumnDaoProduct;
    }

    /**
     * Binds the shared operations to T_SonglistTrackColumn.
     */
    class SonglistTrackColumnDaoProduct extends AbsDaoProduct<T_SonglistTrackColumn> {

        public SonglistTrackColumnDaoProduct(IDaoSession session) {
            super(session);
        }

        @Override
        protected Class<T_SonglistTrackColumn> getCurrentClass() {
            return T_SonglistTrackColumn.class;
        }
    }

    /**
     * Same double-checked creation, locked on SonglistColumnDaoProduct.class; the first caller's
     * session is kept.
     */
    private IBaseDaoProduct getSonglistColumnProductObject(IDaoSession daoSession) {
        if (mSonglistColumnDaoProduct == null) {
            synchronized (SonglistColumnDaoProduct.class) {
                if (mSonglistColumnDaoProduct == null) {
                    mSonglistColumnDaoProduct = new SonglistColumnDaoProduct(daoSession);
                }
            }
        }
        return mSonglistColumnDaoProduct;
    }

    /**
     * Binds the shared operations to T_SonglistColumn.
     */
    class SonglistColumnDaoProduct extends AbsDaoProduct<T_SonglistColumn> {

        public SonglistColumnDaoProduct(IDaoSession session) {
            super(session);
        }

        @Override
        protected Class<T_SonglistColumn> getCurrentClass() {
            return T_SonglistColumn.class;
        }
    }

    /**
     * Its monitor is also taken by getTrackProductObject, so a thread building either product can
     * briefly hold up the other.
     */
    private IBaseDaoProduct getRecomSonglistProductObject(IDaoSession daoSession) {
        if (mRecomSonglistDaoProduct == null) {
            synchronized (RecomSonglistDaoProduct.class) {
                if (mRecomSonglistDaoProduct == null) {
                    mRecomSonglistDaoProduct = new RecomSonglistDaoProduct(daoSession);
                }
            }
        }
        return mRecomSonglistDaoProduct;
    }

    /**
     * Binds the shared operations to T_Recom_Songlist.
     */
    class RecomSonglistDaoProduct extends AbsDaoProduct<T_Recom_Songlist> {

        public RecomSonglistDaoProduct(IDaoSession session) {
            super(session);
        }

        @Override
        protected Class<T_Recom_Songlist> getCurrentClass() {
            return T_Recom_Songlist.class;
        }
    }

    /**
     * Same double-checked creation, locked on PlayRecentlyDaoProduct.class.
     */
    private IBaseDaoProduct getPlayRecentlyProductObject(IDaoSession daoSession) {
        if (mPlayRecentlyDaoProduct == null) {
            synchronized (PlayRecentlyDaoProduct.class) {
                if (mPlayRecentlyDaoProduct == null) {
                    mPlayRecentlyDaoProduct = new PlayRecentlyDaoProduct(daoSession);
                }
            }
        }
        return mPlayRecentlyDaoProduct;
    }

    /**
     * Binds the shared operations to T_Play_Recently.
     */
    class PlayRecentlyDaoProduct extends AbsDaoProduct<T_Play_Recently> {

        public PlayRecentlyDaoProduct(IDaoSession session) {
            super(session);
        }

        @Override
        protected Class<T_Play_Recently> getCurrentClass() {
            return T_Play_Recently.class;
        }
    }

    /**
     * Public, unlike the getters above, so callers can skip getProductObject; they still get the
     * one shared AlbumDaoProduct and the first session given.
     */
    public IBaseDaoProduct getAlbumProductObject(IDaoSession daoSession) {
        if (mAlbumDaoProduct == null) {
            synchronized (AlbumDaoProduct.class) {
                if (mAlbumDaoProduct == null) {
                    mAlbumDaoProduct = new AlbumDaoProduct(daoSession);
                }
            }
        }
        return mAlbumDaoProduct;
    }

    /**
     * Binds the shared operations to T_Album.
     */
    class AlbumDaoProduct extends AbsDaoProduct<T_Album> {

        public AlbumDaoProduct(IDaoSession session) {
            super(session);
        }

        @Override
        protected Class<T_Album> getCurrentClass() {
            return T_Album.class;
        }
    }

    /**
     * Public double-checked creation for the T_Album_Rmd product, locked on its own class.
     */
    public IBaseDaoProduct getAlbumRmdProductObject(IDaoSession daoSession) {
        if (mAlbumRmdDaoProduct == null) {
            synchronized (AlbumRmdDaoProduct.class) {
                if (mAlbumRmdDaoProduct == null) {
                    mAlbumRmdDaoProduct = new AlbumRmdDaoProduct(daoSession);
                }
            }
        }
        return mAlbumRmdDaoProduct;
    }

    /**
     * Binds the shared operations to T_Album_Rmd.
     */
    class AlbumRmdDaoProduct extends AbsDaoProduct<T_Album_Rmd> {

        public AlbumRmdDaoProduct(IDaoSession session) {
            super(session);
        }

        @Override
        protected Class<T_Album_Rmd> getCurrentClass() {
            return T_Album_Rmd.class;
        }
    }

    /**
     * Public double-checked creation for the T_Baby_Favourite product; a session passed after the
     * first build is ignored.
     */
    public IBaseDaoProduct getBabyFavouriteProductObject(IDaoSession daoSession) {
        if (mBabyFavouriteDaoProduct == null) {
            synchronized (BabyFavouriteDaoProduct.class) {
                if (mBabyFavouriteDaoProduct == null) {
                    mBabyFavouriteDaoProduct = new BabyFavouriteDaoProduct(daoSession);
                }
            }
        }
        return mBabyFavouriteDaoProduct;
    }

    /**
     * Binds the shared operations to T_Baby_Favourite.
     */
    class BabyFavouriteDaoProduct extends AbsDaoProduct<T_Baby_Favourite> {

        public BabyFavouriteDaoProduct(IDaoSession session) {
            super(session);
        }

        @Override
        protected Class<T_Baby_Favourite> getCurrentClass() {
            return T_Baby_Favourite.class;
        }
    }

    /**
     * Public double-checked creation for the T_Category product, locked on
     * CategoryDaoProduct.class.
     */
    public IBaseDaoProduct getCategoryProductObject(IDaoSession daoSession) {
        if (mCategoryDaoProduct == null) {
            synchronized (CategoryDaoProduct.class) {
                if (mCategoryDaoProduct == null) {
                    mCategoryDaoProduct = new CategoryDaoProduct(daoSession);
                }
            }
        }
        return mCategoryDaoProduct;
    }

    /**
     * Binds the shared operations to T_Category.
     */
    class CategoryDaoProduct extends AbsDaoProduct<T_Category> {

        public CategoryDaoProduct(IDaoSession session) {
            super(session);
        }

        @Override
        protected Class<T_Category> getCurrentClass() {
            return T_Category.class;
        }
    }

    /**
     * Public double-checked creation for the T_General product; it is reached through
     * getProductObject or called directly.
     */
    public IBaseDaoProduct getGeneralProductObject(IDaoSession daoSession) {
        if (mGeneralDaoProduct == null) {
            synchronized (GeneralDaoProduct.class) {
                if (mGeneralDaoProduct == null) {
                    mGeneralDaoProduct = new GeneralDaoProduct(daoSession);
                }
            }
        }
        return mGeneralDaoProduct;
    }

    /**
     * Binds the shared operations to T_General.
     */
    class GeneralDaoProduct extends AbsDaoProduct<T_General> {

        public GeneralDaoProduct(IDaoSession session) {
            super(session);
        }

        @Override
        protected Class<T_General> getCurrentClass() {
            return T_General.class;
        }
    }
}
