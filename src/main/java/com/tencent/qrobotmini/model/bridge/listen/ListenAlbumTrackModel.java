/*
 * For one album id, issues two asynchronous local queries with the same condition, one for the
 * album's tracks and one for the album record. Each result goes to the same observer through its
 * own callback, so the caller gets onLoadFinishAsTracks and onLoadFinishAsAlbum separately, in no
 * order that this code fixes. The observer is held weakly, and results are dropped once it has
 * been collected. Converting ids back to tracks runs one blocking local query per id.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import android.content.Context;

import com.tencent.qrobotmini.model.business.listen.IResourceGetBusiness;
import com.tencent.qrobotmini.model.business.listen.IResourceSupport;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 用于看专辑的代理类,将用于判断是看专辑，还是看歌曲
 *
 */

class ListenAlbumTrackModel implements IListenAlbumTrackModel {

    private IResourceSupport<List<T_Track>> mTrackSupport;
    private IResourceSupport<List<T_Album>> mAlbumSupport;

    /**
     * Weak, so a pending query does not keep the observer alive. It is replaced on each load, so
     * an earlier pending result goes to the newest observer.
     */
    private WeakReference<OnLoadAlbumTrackObserver> mLoadResourceObserverCache;

    //加载专辑ID
    private int mLoadAlbumId;

    //查询条件，专辑和歌曲查询共用
    private ArrayList<String> mParamAsList;

    /**
     * Passes the track list through unchanged, including a null or empty result.
     */
    private IResourceGetBusiness.IResourcedGetListener<List<T_Track>> mLoadWhereForTracksListener = new IResourceGetBusiness.IResourcedGetListener<List<T_Track>>() {
        @Override
        public void onGetSucc(List<T_Track> data) {
            // get() returns null once the observer has been collected, and the result is then
            // dropped.
            OnLoadAlbumTrackObserver loadResourceObserver = mLoadResourceObserverCache.get();
            if (loadResourceObserver != null) {
                loadResourceObserver.onLoadFinishAsTracks(data);
            }
        }

        @Override
        public void onGetFail(Exception ex, String msg) {
            // Failures only print the stack trace; the observer gets no callback.
            if(null != ex){
                ex.printStackTrace();
            }
        }
    };

    private IResourceGetBusiness.IResourcedGetListener<List<T_Album>> mLoadWhereForAlbumsListener = new IResourceGetBusiness.IResourcedGetListener<List<T_Album>>() {
        @Override
        public void onGetSucc(List<T_Album> data) {
            OnLoadAlbumTrackObserver loadResourceObserver = mLoadResourceObserverCache.get();
            if (loadResourceObserver != null) {
                // Null or empty data is reported as a null album; when several rows match, only
                // the first is used.
                if(null != data && !data.isEmpty()){
                    loadResourceObserver.onLoadFinishAsAlbum(data.get(0));
                }else{
                    loadResourceObserver.onLoadFinishAsAlbum(null);
                }

            }
        }

        @Override
        public void onGetFail(Exception ex, String msg) {
            if(null != ex){
                ex.printStackTrace();
            }
        }
    };

    public ListenAlbumTrackModel(){
        Context context = ApplicationContextManager.getInstance().getApplicationContext();
        mTrackSupport = ResourceSupportFactory.getTrackResourceSupport(context);
        mAlbumSupport = ResourceSupportFactory.getAlbumResourceSupport(context);

        mParamAsList = new ArrayList<>();
    }

    @Override
    public void loadAlbumTrackObserver(int albumId, OnLoadAlbumTrackObserver observer) {
        mLoadAlbumId = albumId;
        mLoadResourceObserverCache = new WeakReference<>(observer);
        // Both queries below receive this same list; for example, albumId 7 gives the single
        // condition "Falbum_id = 7".
        mParamAsList.clear();
        mParamAsList.add("Falbum_id = " + String.valueOf(albumId));
        // Tracks are requested before the album, but both queries are asynchronous, so the order
        // they complete in is left to the resource support.
        mTrackSupport.getAsyncLocalWhereResourceAsData(mParamAsList, mLoadWhereForTracksListener);
        mAlbumSupport.getAsyncLocalWhereResourceAsData(mParamAsList, mLoadWhereForAlbumsListener);
    }

    @Override
    public ArrayList<Integer> convertForTrackIds(List<T_Track> tracks) {
        ArrayList<Integer> trackIds = new ArrayList<>();
        for(T_Track track : tracks){
            trackIds.add(track.getFtrack_id());
        }
        return trackIds;
    }

    @Override
    public ArrayList<T_Track> converForTrack(List<Integer> trackIds) {
        List<String> whereList = new ArrayList<>();
        ArrayList<T_Track> tracks = new ArrayList<>();
        for(Integer trackId : trackIds){
            whereList.add("Ftrack_id = " + trackId);
            List<T_Track> tTracks = mTrackSupport.getLocalWhereResourceData(whereList);
            if(null != tTracks && !tTracks.isEmpty()){
                tracks.addAll(tTracks);
            }
            // Without this clear, the next query would carry both the old and the new id
            // conditions.
            whereList.clear();
        }
        return tracks;
    }

    @Override
    public ArrayList<T_Track> converForTrack(int[] trackIds) {
        List<String> whereList = new ArrayList<>();
        ArrayList<T_Track> tracks = new ArrayList<>();
        for(Integer trackId : trackIds){
            whereList.add("Ftrack_id = " + trackId);
            List<T_Track> tTracks = mTrackSupport.getLocalWhereResourceData(whereList);
            if(null != tTracks && !tTracks.isEmpty()){
                tracks.addAll(tTracks);
            }
            whereList.clear();
        }
        return tracks;
    }
}
