/*
 * Loads the music track list from three sources: the local DAO table, the track service response
 * parsed as JSON, and a bundled asset file. Server JSON and asset JSON are both parsed by the same
 * track entity product from JsonEntityProductFactory. Saving replaces the whole table.
 * isUpdateResource returns true for any pair of old and new lists.
 */
package com.tencent.qrobotmini.model.business.listen;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.support.asset.ReadAssetFile;
import com.tencent.qrobotmini.model.support.db.DaoProductFactory;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.model.support.server.http.IRequestTrackService;
import com.tencent.qrobotmini.model.support.server.http.RequestServiceFactory;
import com.tencent.qrobotmini.model.support.server.http.StreamUtils;
import com.tencent.qrobotmini.model.support.server.json.JsonEntityProductFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

class ResourceTrackBusiness extends AbsResourceBusiness<List<T_Track>> {

    private static final String TAG = "ResourceTrackBusiness";

    private static final String ASSET_FILE_NAME = "qrmini_music_track_conf";

    public ResourceTrackBusiness(Context context) {
    }

    @Override
    protected List<T_Track> getWhereResource(List<String> tracksId) {
        List<T_Track> tracks = DaoProductFactory.getTrackProduct().getWhereForList(tracksId);
        return tracks;
    }

    @Override
    protected boolean isResourceNull(List<T_Track> tracks) {
        return tracks == null || tracks.isEmpty();
    }

    @Override
    protected List<T_Track> getLocalResource() {
        List<T_Track> tracks = DaoProductFactory.getTrackProduct().getAllList();
        return tracks;
    }

    @Override
    protected List<T_Track> getServerResource() {
        String json = "";
        // Any failure while requesting or reading the body is logged and leaves json empty, so the
        // method falls through to an empty list instead of throwing.
        try {
            IRequestTrackService request = RequestServiceFactory.getTraskService(getContext());
            Response response = request.getTrackResult();
            InputStream inputStream = response.getBody().in();
            json = StreamUtils.getInputStreamToString(inputStream);
        } catch (Exception e) {
            Log.w(TAG, android.util.Log.getStackTraceString(e));
        }
        // A failed request gives an empty ArrayList, not null, and isResourceNull reports that as
        // missing just like null.
        List<T_Track> tracks = TextUtils.isEmpty(json) ? new ArrayList<T_Track>() : JsonEntityProductFactory.getTrackProduct().getEntityList(json);
        return tracks;
    }

    @Override
    protected List<T_Track> getFileResource() {
        ReadAssetFile readAssetFile = new ReadAssetFile(getContext());
        String json = readAssetFile.readString(ASSET_FILE_NAME);
        // An empty asset string yields null rather than an empty list.
        if (!TextUtils.isEmpty(json)) {
            return JsonEntityProductFactory.getTrackProduct().getEntityList(json);
        }
        return null;
    }

    @Override
    protected void saveResourceToLocal(List<T_Track> resource) {
        // Delete-then-insert makes the table hold exactly the new list, so any track absent from
        // it is dropped.
        DaoProductFactory.getTrackProduct().deleteAll();
        DaoProductFactory.getTrackProduct().insterList(resource);
    }

    @Override
    protected boolean isUpdateResource(List<T_Track> oldResouurce, List<T_Track> newResource) {
        // 判断是否更新本地资源
        return true;
    }

}
