/*
 * Looks up one album by id through the album resource support, which runs a local WHERE query
 * asynchronously. The first matching row, or null when none match, goes to the caller's observer.
 * The observer and the condition list are instance fields reused across calls, so a second call
 * made before the first result arrives replaces the observer that result is delivered to.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import android.content.Context;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.business.listen.IResourceGetBusiness;
import com.tencent.qrobotmini.model.business.listen.IResourceSupport;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 加载专辑详情
 *
 */

class ListenAlbumInfoModel implements IListenAlbumInfoModel {

    private static final String TAG = "ListenAlbumInfoModel";

    private OnLoadAlbumInfoObserver mLoadAlbumInfoObserver;
    private IResourceSupport<List<T_Album>> mAlbumSupport;
    /**
     * Shared by every call; it reads the observer field at callback time instead of capturing one.
     */
    private IResourceGetBusiness.IResourcedGetListener<List<T_Album>> mWhereForAlbumListener
            = new IResourceGetBusiness.IResourcedGetListener<List<T_Album>>() {

        @Override
        public void onGetSucc(List<T_Album> data) {
            // A result that arrives while no observer is set is logged and dropped.
            if(null == mLoadAlbumInfoObserver){
                Log.w(TAG, "current load observer can not be null.");
                return;
            }

            // Null or empty data still triggers a callback, with null; when several rows match,
            // only the first is passed on.
            if(null == data || data.isEmpty()){
                mLoadAlbumInfoObserver.onLoadFinish(null);
            }else{
                mLoadAlbumInfoObserver.onLoadFinish(data.get(0));
            }
        }

        @Override
        public void onGetFail(Exception ex, String msg) {
            // A failure only prints the stack trace; the observer is not called, so a caller
            // waiting on onLoadFinish receives nothing.
            if(null != ex)
                ex.printStackTrace();
        }
    };

    private List<String> mParams;
    private Context mContext;
    public ListenAlbumInfoModel(){
        mContext = ApplicationContextManager.getInstance().getApplicationContext();
        mParams = new ArrayList<>();
        mAlbumSupport = ResourceSupportFactory.getAlbumResourceSupport(mContext);
    }

    @Override
    public void loadResourceAsAlbumInfo(OnLoadAlbumInfoObserver observer, int albumId) {
        mLoadAlbumInfoObserver = observer;
        // Cleared first so the list holds exactly one condition; for example, albumId 12 gives
        // "Falbum_id = 12".
        mParams.clear();
        mParams.add("Falbum_id = " + String.valueOf(albumId));
        mAlbumSupport.getAsyncLocalWhereResourceAsData(mParams, mWhereForAlbumListener);
    }
}
