/*
 * Hands out one lazily built converter per entity type, each typed as the raw IJsonEntityProduct,
 * so callers get unchecked generics and must know which entity each getter serves. Every getter
 * follows the same double-checked pattern: it reads a volatile static field without a lock, and
 * only while that field is null does it lock on a converter Class object, test again and
 * construct. Each field is declared after its getter; as a static it starts null regardless of
 * position.
 */
package com.tencent.qrobotmini.model.support.server.json;

public class JsonEntityProductFactory {

    /**
     * The second null test inside the lock stops two threads that both saw null from each building
     * a converter; volatile makes the finished object visible to readers that skip the lock.
     */
    public static IJsonEntityProduct getAlbumProduct() {
        if (mAlbumProduct == null) {
            synchronized (JsonAlbumProduct.class) {
                if (mAlbumProduct == null) {
                    mAlbumProduct = new JsonAlbumProduct();
                }
            }
        }
        return mAlbumProduct;
    }

    private volatile static IJsonEntityProduct mAlbumProduct;

    public static IJsonEntityProduct getAlbumRmdProduct() {
        if (mAlbumRmdProduct == null) {
            synchronized (JsonAlbumRmdProduct.class) {
                if (mAlbumRmdProduct == null) {
                    mAlbumRmdProduct = new JsonAlbumRmdProduct();
                }
            }
        }
        return mAlbumRmdProduct;
    }

    private volatile static IJsonEntityProduct mAlbumRmdProduct;

    /**
     * Each getter locks a converter Class object of its own, so first calls for different entities
     * proceed in parallel; the two songlist column getters are the exception.
     */
    public static IJsonEntityProduct getBabyFavouriteProduct() {
        if (mBabyFavouriteProduct == null) {
            synchronized (JsonBabyFavouriteProduct.class) {
                if (mBabyFavouriteProduct == null) {
                    mBabyFavouriteProduct = new JsonBabyFavouriteProduct();
                }
            }
        }
        return mBabyFavouriteProduct;
    }

    private volatile static IJsonEntityProduct mBabyFavouriteProduct;

    public static IJsonEntityProduct getCategoryProduct() {
        if (mCategoryProduct == null) {
            synchronized (JsonCategoryProduct.class) {
                if (mCategoryProduct == null) {
                    mCategoryProduct = new JsonCategoryProduct();
                }
            }
        }
        return mCategoryProduct;
    }

    private volatile static IJsonEntityProduct mCategoryProduct;

    public static IJsonEntityProduct getGeneralProduct() {
        if (mGeneralProduct == null) {
            synchronized (JsonGeneralProduct.class) {
                if (mGeneralProduct == null) {
                    mGeneralProduct = new JsonGeneralProduct();
                }
            }
        }
        return mGeneralProduct;
    }

    private volatile static IJsonEntityProduct mGeneralProduct;

    public static IJsonEntityProduct getPlayRecentlyProduct() {
        if (mPlayRecentlyProduct == null) {
            synchronized (JsonPlayRecentlyProduct.class) {
                if (mPlayRecentlyProduct == null) {
                    mPlayRecentlyProduct = new JsonPlayRecentlyProduct();
                }
            }
        }
        return mPlayRecentlyProduct;
    }

    private volatile static IJsonEntityProduct mPlayRecentlyProduct;

    public static IJsonEntityProduct getRecomSonglistProduct() {
        if (mRecomSonglistProduct == null) {
            synchronized (JsonRecomSonglistProduct.class) {
                if (mRecomSonglistProduct == null) {
                    mRecomSonglistProduct = new JsonRecomSonglistProduct();
                }
            }
        }
        return mRecomSonglistProduct;
    }

    private volatile static IJsonEntityProduct mRecomSonglistProduct;

    /**
     * Locks on JsonSonglistTrackColumnProduct.class, the same monitor
     * getSonglistTrackColumnProduct uses, so first calls of the two wait on each other; the object
     * built and returned here is still a JsonSonglistColumnProduct.
     */
    public static IJsonEntityProduct getSonglistColumnProduct() {
        if (mSognlistColumnProduct == null) {
            synchronized (JsonSonglistTrackColumnProduct.class) {
                if (mSognlistColumnProduct == null) {
                    mSognlistColumnProduct = new JsonSonglistColumnProduct();
                }
            }
        }
        return mSognlistColumnProduct;
    }

    private volatile static IJsonEntityProduct mSognlistColumnProduct;

    public static IJsonEntityProduct getSonglistTrackColumnProduct() {
        if (mSonglistTrackColumnProduct == null) {
            synchronized (JsonSonglistTrackColumnProduct.class) {
                if (mSonglistTrackColumnProduct == null) {
                    mSonglistTrackColumnProduct = new JsonSonglistTrackColumnProduct();
                }
            }
        }
        return mSonglistTrackColumnProduct;
    }

    private volatile static IJsonEntityProduct mSonglistTrackColumnProduct;

    /**
     * Adding an entity means writing a converter class, a volatile field and a getter in this same
     * shape.
     */
    public static IJsonEntityProduct getTrackProduct() {
        if (mTrackProduct == null) {
            synchronized (JsonTrackProduct.class) {
                if (mTrackProduct == null) {
                    mTrackProduct = new JsonTrackProduct();
                }
            }
        }
        return mTrackProduct;
    }

    /**
     * Stays null until getTrackProduct first runs.
     */
    private volatile static IJsonEntityProduct mTrackProduct;
}
