/*
 * Hands out one shared IResourceSupport instance per resource kind, each created lazily on first
 * request. Every getter uses double-checked locking. A first null test without a lock serves the
 * fast path. A second test inside a block synchronized on a business class object makes sure two
 * threads racing on the first call create just one instance. The volatile fields make a fully
 * built instance visible to other threads once assigned. The Context given on the first call is
 * the one passed to the constructor; contexts passed later are ignored because the cached instance
 * is returned.
 */
package com.tencent.qrobotmini.model.business.listen;

import android.content.Context;

import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Baby_Favourite;
import com.tencent.qrobotmini.model.support.db.greendao.T_Download_Status;
import com.tencent.qrobotmini.model.support.db.greendao.T_Play_Recently;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistColumn;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistTrackColumn;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.model.support.server.http.IRequestAlbumPushService.RequestAlbumPushServiceEntity;
import com.tencent.qrobotmini.model.support.server.http.IRequestPlayRankService.RequestPlayRankEntity;
import com.tencent.qrobotmini.model.support.server.http.IRequestSonglistPushService.RequestSonglistPushEntity;

import java.util.List;

public class ResourceSupportFactory {

    /**
     * Cached singletons, one per getter; volatile so the unlocked null test in each getter sees
     * either null or a completely constructed object.
     */
    private static volatile IResourceSupport<List<T_Track>> mTrackLoadSupport;
    private static volatile IResourceSupport<List<T_Album>> mAlbumLoadSupport;
    private static volatile IResourceSupport<RequestAlbumPushServiceEntity> mAlbumPushSupport;
    private static volatile IResourceSupport<RequestPlayRankEntity> mPlayRankSupport;
    private static volatile IResourceSupport<RequestSonglistPushEntity> mSonglistPushSupport;
    private static volatile IResourceSupport<List<T_SonglistColumn>> mSonglistColumnSupport;
    private static volatile IResourceSupport<List<T_SonglistTrackColumn>> mSonglistTrackColumnSupport;
    private static volatile IResourceSupport<List<T_Baby_Favourite>> mLikeAlbumSupport;
    private static volatile IResourceSupport<List<T_Play_Recently>> mPlayRecentlySupport;
    private static volatile IResourceSupport<List<T_Download_Status>> mDownloadSupport;

    public static IResourceSupport<List<T_Track>> getTrackResourceSupport(Context context) {
        if (mTrackLoadSupport == null) {
            // Locks on the class being built; the second null test below catches the case where
            // another thread created the instance while this one waited for the lock.
            synchronized (ResourceTrackBusiness.class) {
                if (mTrackLoadSupport == null) {
                    mTrackLoadSupport = new ResourceTrackBusiness(context);
                }
            }
        }
        // Returns the cached instance whatever Context is passed, so calling with context B after
        // a first call with context A still returns the object built with A.
        return mTrackLoadSupport;
    }

    public static IResourceSupport<List<T_Album>> getAlbumResourceSupport(Context context) {
        if (mAlbumLoadSupport == null) {
            // This is the same lock object used by getAlbumPushResourceSupport, so the first
            // creations of the album and album-push supports are serialised against each other;
            // the instance built here is a ResourceAlbumBusiness.
            synchronized (ResourceAlbumPushBusiness.class) {
                if (mAlbumLoadSupport == null) {
                    mAlbumLoadSupport = new ResourceAlbumBusiness(context);
                }
            }
        }
        return mAlbumLoadSupport;
    }

    public static IResourceSupport<RequestAlbumPushServiceEntity> getAlbumPushResourceSupport(Context context) {
        if (mAlbumPushSupport == null) {
            synchronized (ResourceAlbumPushBusiness.class) {
                if (mAlbumPushSupport == null) {
                    mAlbumPushSupport = new ResourceAlbumPushBusiness(context);
                }
            }
        }
        return mAlbumPushSupport;
    }

    public static IResourceSupport<RequestPlayRankEntity> getPlayRankResourceSupport(Context context) {
        if (mPlayRankSupport == null) {
            synchronized (ResourcePlayRankBusiness.class) {
                if (mPlayRankSupport == null) {
                    mPlayRankSupport = new ResourcePlayRankBusiness(context);
                }
            }
        }
        return mPlayRankSupport;
    }

    /**
     * Like the album-push and play-rank getters, this returns a support over a single server
     * entity rather than a list.
     */
    public static IResourceSupport<RequestSonglistPushEntity> getSonglistPushResourceSupport(Context context) {
        if (mSonglistPushSupport == null) {
            synchronized (ResourceSonglistPushBusiness.class) {
                if (mSonglistPushSupport == null) {
                    mSonglistPushSupport = new ResourceSonglistPushBusiness(context);
                }
            }
        }
        return mSonglistPushSupport;
    }

    public static IResourceSupport<List<T_SonglistColumn>> getSonglistColumnSupport(Context context) {
        if (mSonglistColumnSupport == null) {
            synchronized (ResourceSonglistColumnBusiness.class) {
                if (mSonglistColumnSupport == null) {
                    mSonglistColumnSupport = new ResourceSonglistColumnBusiness(context);
                }
            }
        }
        return mSonglistColumnSupport;
    }

    /**
     * Despite the name, this returns the song-list track column business, not the song-list column
     * one from the getter above.
     */
    public static IResourceSupport<List<T_SonglistTrackColumn>> getSonglistColumnTrackSupport(Context context) {
        if (mSonglistTrackColumnSupport == null) {
            synchronized (ResourceSonglistTrackColumnBusines.class) {
                if (mSonglistTrackColumnSupport == null) {
                    mSonglistTrackColumnSupport = new ResourceSonglistTrackColumnBusines(context);
                }
            }
        }
        return mSonglistTrackColumnSupport;
    }

    public static IResourceSupport<List<T_Baby_Favourite>> getLikeAlbumSupport(Context context) {
        if (mLikeAlbumSupport == null) {
            synchronized (ResourceLikeAlbumBusiness.class) {
                if (mLikeAlbumSupport == null) {
                    mLikeAlbumSupport = new ResourceLikeAlbumBusiness(context);
                }
            }
        }
        return mLikeAlbumSupport;
    }

    public static IResourceSupport<List<T_Play_Recently>> getPlayRecentlySupport(Context context) {
        if (mPlayRecentlySupport == null) {
            synchronized (ResourceRecentlyBusiness.class) {
                if (mPlayRecentlySupport == null) {
                    mPlayRecentlySupport = new ResourceRecentlyBusiness(context);
                }
            }
        }
        return mPlayRecentlySupport;
    }

    public static IResourceSupport<List<T_Download_Status>> getDownloadSupport(Context context) {
        if (mDownloadSupport == null) {
            synchronized (ResourceDownloadBusiness.class) {
                if (mDownloadSupport == null) {
                    mDownloadSupport = new ResourceDownloadBusiness(context);
                }
            }
        }
        return mDownloadSupport;
    }
}
