/*
 * Reads locally stored albums and tracks to build reward data for levels 1 to 10, and counts the
 * tracks unlocked up to a given level. Each load method runs an AsyncTask: doInBackground queries
 * the album and track supports, and onPostExecute hands the results to the observer. The full load
 * fills the shared mResources list and mAlbumCountMap under a lock on mResources. Both loads count
 * one album's tracks through getResourceAlbumIdAsTrackCount.
 */
package com.tencent.qrobotmini.model.bridge.grow;

import android.content.Context;

import com.tencent.qrobotmini.model.business.listen.IResourceSupport;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.asynctask.AsyncTask;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GrowAllRewardModel implements IGrowAllRewardModel {

    private static final String              TAG         = "GrowAllRewardModel";
    private IResourceSupport<List<T_Album>>  mAlbumSupport;
    private IResourceSupport<List<T_Track>> mTrackSupport;
    /**
     * A flat list that mixes Integer level markers with the T_Album rows of each level. It is
     * rebuilt on every loadGrowAllRewardData call and is guarded, together with mAlbumCountMap, by
     * synchronizing on this list.
     */
    private List<Object>                     mResources  = new ArrayList<Object>();
    /**
     * Maps each album id to the number of local tracks with that album id, filled alongside
     * mResources.
     */
    private Map<Integer, Integer>            mAlbumCountMap = new HashMap<Integer, Integer>();

    public GrowAllRewardModel(Context context) {
        mAlbumSupport = ResourceSupportFactory.getAlbumResourceSupport(context);
        mTrackSupport = ResourceSupportFactory.getTrackResourceSupport(context);
    }

    @Override
    public void loadGrowAllRewardData(final OnLoadGrowAllRewardResourceObserver observer) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void ... params) {
                // Holding the lock for the whole rebuild keeps an overlapping load, or the copy
                // taken in onPostExecute, from seeing a half-cleared list or map.
                synchronized (mResources) {
                    mResources.clear();
                    mAlbumCountMap.clear();

                    // Each level number goes in before its albums. With albums A and B at level 1
                    // and none at level 2, the list starts 1, A, B, 2, 3, so a level without
                    // albums still leaves its marker.
                    for (int index = 1; index <= 10; index++) {
                        mResources.add(index);
                        List<T_Album> levelForAlbum = getLevelForAlbum(index);
                        if (levelForAlbum != null && !levelForAlbum.isEmpty()) {
                            mResources.addAll(levelForAlbum);
                            for (T_Album entity : levelForAlbum) {
                                final int albumId = entity.getFalbum_id();
                                // An album id seen twice just overwrites its entry with the same
                                // count.
                                mAlbumCountMap.put(albumId,
                                        getResourceAlbumIdAsTrackCount(albumId));
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (observer != null) {
                    synchronized (mResources) {
                        // The observer gets copies, so a later load that clears the shared fields
                        // does not change what it already holds.
                        observer.onLoadFinish(new ArrayList<Object>(mResources),
                                new HashMap<Integer, Integer>(mAlbumCountMap));
                    }
                }
            }

            private List<T_Album> getLevelForAlbum(int level) {
                List<String> whereString = new ArrayList<String>();
                // Selects the albums whose Fmovie column equals the level.
                whereString.add("Fmovie = " + String.valueOf(level));
                List<T_Album> levelResources = mAlbumSupport.getLocalWhereResourceData(whereString);
                return levelResources;
            }
        }.execute();
    }

    @Override
    public void loadGrowAllRewardTraskCount(final int level, final OnLoadGrowAllRewardTraskCountObserver observer) {
        new AsyncTask<Void, Void, Void>() {

            private int mTrackCount;
            private int mObtainCount;

            @Override
            protected Void doInBackground(Void ... params) {
                // This first value counts all local tracks, not only those of obtained albums.
                mTrackCount = getResourceTrackAsCount();
                mObtainCount = getResourceTrackAsObtainCount(level);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (observer != null) {
                    observer.onLoadFinish(mTrackCount, mObtainCount);
                }
            }

            private int getResourceTrackAsCount() {
                List<T_Track> localTracks = mTrackSupport.getLocalAllResourceData();
                return (localTracks == null || localTracks.isEmpty()) ? 0 : localTracks.size();
            }

            public int getResourceTrackAsObtainCount(int level) {
                List<T_Album> levelResources = mAlbumSupport.getLocalAllResourceData();
                int count = 0;
                if (levelResources == null) {
                    return count;
                }
                for (T_Album entity : levelResources) {
                    // Albums at or below the level count as obtained. For level 3 and albums at
                    // levels 1, 3 and 5 holding 4, 2 and 6 tracks, the result is 4 + 2 = 6.
                    if (entity.getFmovie() <= level) {
                        count += getResourceAlbumIdAsTrackCount(entity.getFalbum_id());
                    }
                }
                return count;
            }

        }.execute(new Void[0]);
    }

    /**
     * Counts the tracks whose Falbum_id matches; a null or empty result counts as 0.
     */
    private int getResourceAlbumIdAsTrackCount(int albumId) {
        List<String> whereString = new ArrayList<String>();
        whereString.add("Falbum_id = " + String.valueOf(albumId));
        List<T_Track> tracks = mTrackSupport.getLocalWhereResourceData(whereString);
        return (tracks == null || tracks.isEmpty()) ? 0 : tracks.size();
    }

}
