/*
 * Static entry point for the per-entity DAO products. Each getter asks one shared
 * DaoProductManager for the product of its greendao entity class and passes the session currently
 * returned by DaoSessionFactory. The manager builds one product per type and keeps it, so the
 * session only matters on the first request for that type. Later calls get the same object
 * whatever session is current then. The manager returns a raw IBaseDaoProduct, so each typed
 * return here is an unchecked conversion.
 */
package com.tencent.qrobotmini.model.support.db;

import com.tencent.qrobotmini.model.support.db.factorys.product.DaoProductManager;
import com.tencent.qrobotmini.model.support.db.factorys.product.IBaseDaoProduct;
import com.tencent.qrobotmini.model.support.db.factorys.session.DaoSessionFactory;
import com.tencent.qrobotmini.model.support.db.factorys.session.IDaoSession;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album_Rmd;
import com.tencent.qrobotmini.model.support.db.greendao.T_Baby_Favourite;
import com.tencent.qrobotmini.model.support.db.greendao.T_Category;
import com.tencent.qrobotmini.model.support.db.greendao.T_Download_Status;
import com.tencent.qrobotmini.model.support.db.greendao.T_Play_Recently;
import com.tencent.qrobotmini.model.support.db.greendao.T_Recom_Songlist;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistColumn;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistTrackColumn;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

/**
 * 数据库 DAO 工厂
 *
 * 采用 greendao
 */
public class DaoProductFactory {

    /**
     * Created once in the static initializer, before any getter can run; the products it hands out
     * live in its static fields, so this instance only routes requests.
     */
    private static DaoProductManager mProductManager;

    static {
        mProductManager = new DaoProductManager();
    }

    /**
     * Correct only while the manager's branch for T_Album yields a product of T_Album; the
     * raw-to-typed return is not checked at run time, and a mismatch would fail later at the
     * caller.
     */
    public static IBaseDaoProduct<T_Album> getAlbumProduct() {
        return mProductManager.getProductObject(T_Album.class, getCurrentSession());
    }

    public static IBaseDaoProduct<T_SonglistColumn> getSonglistColumnProduct() {
        return mProductManager.getProductObject(T_SonglistColumn.class, getCurrentSession());
    }

    public static IBaseDaoProduct<T_SonglistTrackColumn> getSonglistTrackColumnProduct() {
        return mProductManager.getProductObject(T_SonglistTrackColumn.class, getCurrentSession());
    }

    public static IBaseDaoProduct<T_Album_Rmd> getAlbumRmdProduct() {
        return mProductManager.getProductObject(T_Album_Rmd.class, getCurrentSession());
    }

    public static IBaseDaoProduct<T_Baby_Favourite> getBabyFavouriteProduct() {
        return mProductManager.getProductObject(T_Baby_Favourite.class, getCurrentSession());
    }

    public static IBaseDaoProduct<T_Category> getCategoryProduct() {
        return mProductManager.getProductObject(T_Category.class, getCurrentSession());
    }

    public static IBaseDaoProduct<T_Play_Recently> getPlayRecentlyProduct() {
        return mProductManager.getProductObject(T_Play_Recently.class, getCurrentSession());
    }

    public static IBaseDaoProduct<T_Recom_Songlist> getRecomSonglistProduct() {
        return mProductManager.getProductObject(T_Recom_Songlist.class, getCurrentSession());
    }

    public static IBaseDaoProduct<T_Track> getTrackProduct() {
        return mProductManager.getProductObject(T_Track.class, getCurrentSession());
    }

    /**
     * Resolves through the T_Download_Status branch of getProductObject, the last branch in its
     * chain.
     */
    public static IBaseDaoProduct<T_Download_Status> getDownloadStatusProduct() {
        return mProductManager.getProductObject(T_Download_Status.class, getCurrentSession());
    }

    /**
     * Looks up the session implementation under the key "GrennDao" on every getter call, although
     * the manager only uses it when it first creates a product.
     */
    private static IDaoSession getCurrentSession() {
        return DaoSessionFactory.getImplOf(IDaoSession.class, "GrennDao");
    }
}
