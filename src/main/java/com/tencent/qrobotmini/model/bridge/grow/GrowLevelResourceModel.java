/*
 * Loads level information as JSON from the server and lists the albums of the level after a given
 * one, each with its local track count. The info load fetches the JSON, caches it in shared flags
 * and parses it with Gson, falling back to the cached copy when the request fails. The next-level
 * load queries albums by their Fmovie column, then counts each album's tracks by Falbum_id. Each
 * load runs in its own AsyncTask and reports through the observer in onPostExecute.
 */
package com.tencent.qrobotmini.model.bridge.grow;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.business.listen.IResourceSupport;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.asynctask.AsyncTask;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.model.support.server.http.IRequestLevelInfoService;
import com.tencent.qrobotmini.model.support.server.http.RequestServiceFactory;
import com.tencent.qrobotmini.model.support.server.http.StreamUtils;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseBean;
import com.tencent.qrobotmini.model.support.server.http.response_bean.ResponseLevelInfoBean;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedInfoConstant;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

class GrowLevelResourceModel implements IGrowLevelResourceModel {
    private static final String              TAG        = GrowLevelResourceModel.class.getSimpleName();
    private IRequestLevelInfoService         mRequestLevelInfoService;
    private IResourceSupport<List<T_Album>>  mAlbumSupport;
    private IResourceSupport<List<T_Track>> mTrackSupport;
    private Context                          mContext;
    private static final int defual_level = 5;
    public GrowLevelResourceModel(Context context) {
        // Keeping the application context rather than the caller's avoids holding a shorter-lived
        // context such as an Activity alive.
        mContext = context.getApplicationContext();
        mAlbumSupport = ResourceSupportFactory.getAlbumResourceSupport(mContext);
        mTrackSupport = ResourceSupportFactory.getTrackResourceSupport(mContext);
    }

    @Override
    public void loadGrowInfoData(final OnLoadGrowInfoObserver observer) {
        new AsyncTask<Void, Void, ResponseLevelInfoBean>() {
            @Override
            protected ResponseLevelInfoBean doInBackground(Void... params) {
                String json = getServerGrowJson();
                // The anonymous TypeToken subclass keeps the generic
                // ResponseBean<ResponseLevelInfoBean> type at runtime, which Gson needs to fill
                // the nested data field.
                final Type type = new TypeToken<ResponseBean<ResponseLevelInfoBean>>() {
                }.getType();
                ResponseBean<ResponseLevelInfoBean> levelInfoBean = SimpleGsonTool.getEntity(json, type);
                // The observer receives null when parsing yields no bean.
                return levelInfoBean != null ? levelInfoBean.data : null;
            }

            @Override
            protected void onPostExecute(ResponseLevelInfoBean growInfoBean) {
                if (observer != null) {
                    observer.onLoadFinish(growInfoBean);
                }
            }

            private String getServerGrowJson() {
                String json = null;
                try {
                    // The service is fetched again on every call and stored in the field.
                    mRequestLevelInfoService = RequestServiceFactory.getLevelInfoService(mContext);
                    Response response = mRequestLevelInfoService.getLevelInfo();
                    json = StreamUtils.getInputStreamToString(response.getBody().in());
                    // The cache is written only after the body has been read, so a failed request
                    // never overwrites the last good JSON.
                    saveLocalGrowJson(json);
                } catch (Exception e) {
                    // Any exception, from the request or from reading the body, falls back to the
                    // cached JSON. This can be null if nothing was ever saved.
                    json = getLocalGrowJson();
                }
                return json;
            }

            private String getLocalGrowJson() {
                return SharedFlagManage.getSharedFlagManage().getStringFlag(SharedInfoConstant.GROW_JSON_FLAG);
            }
            private void saveLocalGrowJson(String json) {
                SharedFlagManage.getSharedFlagManage().saveFlag(SharedInfoConstant.GROW_JSON_FLAG, json);
            }
        }.execute();
    }

    @Override
    public void loadNextLevelAlbumData(final int level, final OnLoadNextLevelAlbumObserver observer) {
        new AsyncTask<Void, Void, Void>() {

            // Parallel to mLoadCounts: the count at index i belongs to the album at index i.
            private List<T_Album> mLoadAlbums;
            private List<Integer> mLoadCounts;

            @Override
            protected Void doInBackground(Void... params) {
                mLoadAlbums = getGrowNextLevelAsObtainAlbums(level);
                mLoadCounts = new ArrayList<Integer>();
                // When the album query returns null, the observer gets null albums and an empty
                // count list.
                if (mLoadAlbums != null) {
                    for (T_Album entity : mLoadAlbums) {
                        mLoadCounts.add(getGrowAsNextObtainAlbumSongCount(entity.getFalbum_id()));
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void resutl) {
                if (observer != null) {
                    observer.onLoadFinish(mLoadAlbums, mLoadCounts);
                }
            }

            private List<T_Album> getGrowNextLevelAsObtainAlbums(int level) {
                // For level 2 this queries albums whose Fmovie equals 3.
                int nextLevel = level + 1;
                List<String> whereString = new ArrayList<String>();
                whereString.add("Fmovie = " + String.valueOf(nextLevel));
                List<T_Album> nextLevleAlbums = mAlbumSupport.getLocalWhereResourceData(whereString);
                return nextLevleAlbums;
            }

            private int getGrowAsNextObtainAlbumSongCount(int albumId) {
                List<String> whereString = new ArrayList<String>();
                whereString.add("Falbum_id = " + String.valueOf(albumId));
                List<T_Track> obtainTrackCount = mTrackSupport.getLocalWhereResourceData(whereString);
                // A null query result counts as 0 tracks.
                return obtainTrackCount == null ? 0 : obtainTrackCount.size();
            }
        }.execute();
    }
}
