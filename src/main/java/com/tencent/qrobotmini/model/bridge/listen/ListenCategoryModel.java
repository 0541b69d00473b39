/*
 * Loads the albums of one category and then all tracks belonging to those albums, and fans both
 * results out to every waiting observer. A load call registers its observer and starts an async
 * album query built from SQL where-clauses. The album listener stores the albums, notifies every
 * observer and starts a read of all tracks. The track listener keeps the tracks whose album ID
 * matches a stored album and notifies every observer, then clears the observer set. The stored
 * albums and the observer set are shared between both listeners, so an observer that registers
 * before the track step finishes receives both results. The select methods are plain linear
 * searches over lists the caller passes in.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import android.content.Context;

import com.tencent.qrobotmini.model.business.listen.IResourceGetBusiness;
import com.tencent.qrobotmini.model.business.listen.IResourceSupport;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class ListenCategoryModel implements IListenCategoryModel {
    private static final String TAG = "ListenAllSongModel";
    private Context mContext;
    /**
     * Set by the album step and read by the track step; the track step needs it set first.
     */
    private List<T_Album> mLoadResourceAsAlbums;
    /**
     * A HashSet, so an observer registered twice is notified only once per result.
     */
    private Set<OnLoadCategoryObserver> mCategoryObservers;
    private IResourceSupport<List<T_Album>> mAlbumSupport;
    private IResourceSupport<List<T_Track>> mTrackSupport;

    public ListenCategoryModel() {
        mContext = ApplicationContextManager.getInstance().getApplicationContext();
        mCategoryObservers = new HashSet<OnLoadCategoryObserver>();
        mAlbumSupport = ResourceSupportFactory.getAlbumResourceSupport(mContext);
        mTrackSupport = ResourceSupportFactory.getTrackResourceSupport(mContext);
    }

    // 转义单引号，使分类名只能作为SQL字符串字面量
    private static String escapeSqlLiteral(String value) {
        // Doubles each single quote so the value stays inside the quoted literal. For example,
        // O'Neil becomes O''Neil. String.valueOf turns a null name into the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public void loadCategoryForTracks(int level, String categoryName, OnLoadCategoryObserver observer) {
        mCategoryObservers.add(observer);
        ArrayList<String> list = new ArrayList<String>();
        // Both clauses go to the album support as one list.
        list.add("Fsinger_all = '" + escapeSqlLiteral(categoryName) + "'");
        // Bounds Fmovie by one above the level: level 2 gives "Fmovie <= 3".
        list.add("Fmovie <= " + (level + 1));
        mAlbumSupport.getAsyncLocalWhereResourceAsData(list, mLoadCategoryListener);
 
    }

    /**
     * Same as the overload above but with no Fmovie bound, so it matches every album of the
     * category.
     */
    @Override
    public void loadCategoryForTracks(String categoryName, OnLoadCategoryObserver observer) {
        mCategoryObservers.add(observer);
        ArrayList<String> list = new ArrayList<String>();
        list.add("Fsinger_all = '" + escapeSqlLiteral(categoryName) + "'");
        mAlbumSupport.getAsyncLocalWhereResourceAsData(list, mLoadCategoryListener);
    }

    private IResourceGetBusiness.IResourcedGetListener<List<T_Album>> mLoadCategoryListener = new IResourceGetBusiness.IResourcedGetListener<List<T_Album>>() {
        @Override
        public synchronized void onGetSucc(List<T_Album> datas) {
            // Locks both the listener and the list, so two success callbacks on this listener
            // cannot run at the same time.
            synchronized (datas) {
                // 设置专辑显示
                mLoadResourceAsAlbums = datas;

                Iterator<OnLoadCategoryObserver> iterator = mCategoryObservers.iterator();
                while (iterator.hasNext()) {
                    OnLoadCategoryObserver categoryObserver = iterator.next();

                    categoryObserver.onLoadFinishAsAlbum(datas);
                }

                // The track read starts only after the albums are stored, so the track listener
                // finds mLoadResourceAsAlbums set.
                mTrackSupport.getAsyncLocalAllResourceData(mLoadAllTracksListener);
            }
        }
 
        @Override
        public void onGetFail(Exception e, String errorStr) {
            if (e != null) {
                e.printStackTrace();
            }
        }

    };

    private IResourceGetBusiness.IResourcedGetListener<List<T_Track>> mLoadAllTracksListener = new IResourceGetBusiness.IResourcedGetListener<List<T_Track>>() {

        @Override
        public synchronized void onGetSucc(List<T_Track> datas) {
            List<T_Track> tempTracks = new ArrayList<T_Track>();

            // Tracks are grouped album by album, in the order the album query returned them.
            Iterator<T_Album> iterator = mLoadResourceAsAlbums.iterator();
            while (iterator.hasNext()) {
                T_Album album = iterator.next();
                List<T_Track> realTracks = getAlbumIdForTracks(album.getFalbum_id(), datas);
                tempTracks.addAll(realTracks);
            }

            Iterator<OnLoadCategoryObserver> observerIterator = mCategoryObservers.iterator();
            while (observerIterator.hasNext()) {
                OnLoadCategoryObserver categoryObserver = observerIterator.next();
                categoryObserver.onLoadFinishAsTracks(tempTracks);
            }
 
            // Clearing here ends the round; later observers wait for the next album load.
            mCategoryObservers.clear();
        }

        // The Integer album ID is unboxed for the comparison, so IDs are compared by value.
        private synchronized List<T_Track> getAlbumIdForTracks(Integer AlbumId, List<T_Track> datas) {
            List<T_Track> realTracks = new ArrayList<T_Track>();

            for(T_Track track : datas){
                int trackAlbum = track.getFalbum_id();
                if (trackAlbum == AlbumId) {
                    realTracks.add(track);
                }
            }
 
            return realTracks;
        }

        @Override
        public void onGetFail(Exception e, String errorStr) {
            if (e != null) {
                e.printStackTrace();
            }
        }

    };

    @Override
    public ArrayList<Integer> convertTracksToTrackIds(List<T_Track> tracks) {
        ArrayList<Integer> mTrackIds = new ArrayList<Integer>();
        // tracks must not be null; the loop dereferences it.
        for (T_Track track : tracks) {
            mTrackIds.add(track.getFtrack_id());
        }
        return mTrackIds;
    }

	/**
	 * Returns every track of the album in the input order, or an empty list.
	 */
	@Override
	public List<T_Track> selectAlbumIdToTracks(List<T_Track> tracks, int albumId) {
		List<T_Track> trackResult = new ArrayList<T_Track>();
		int trackId;
	    for (T_Track track : tracks) {
	        trackId = track.getFalbum_id();
	        if (trackId == albumId) {
	        	trackResult.add(track);
	        }
	    }
		return trackResult;
	}

	/**
	 * Returns the first album with the ID, or null if none matches.
	 */
	@Override
	public T_Album selectAlbumIdToAlbum(List<T_Album> albums, int albumId) {
		T_Album albumResult = null;
		int ablumID;
	    for (T_Album album : albums) {
	    	ablumID = album.getFalbum_id();
	        if (ablumID == albumId) {
	        	albumResult = album;
	        	break;
	        }
	    }
		return albumResult;
	}

	/**
	 * Returns the first track with the ID, or null if none matches.
	 */
	@Override
	public T_Track selectTrackIdToTrack(List<T_Track> tracks, int trackId) {
		T_Track trackResult = null;
		int id;
	    for (T_Track track : tracks) {
	    	id = track.getFtrack_id();
	        if (id == trackId) {
	        	trackResult = track;
	        	break;
	        }
	    }
		return trackResult;
	}

}
