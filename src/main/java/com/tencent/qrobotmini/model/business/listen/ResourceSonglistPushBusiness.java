/*
 * Caches the song-list push result from the server as JSON in a shared-preferences file named by
 * TAG. getServerResource asks the song-list push service for a fresh entity. saveResourceToLocal
 * serialises that entity with SimpleGsonTool under KEY, and getLocalResource reads the string back
 * and parses it. Only a null entity counts as missing. Lookup by track ids is not supported here
 * and returns null.
 */
package com.tencent.qrobotmini.model.business.listen;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.support.server.http.IRequestSonglistPushService.RequestSonglistPushEntity;
import com.tencent.qrobotmini.model.support.server.http.RequestServiceFactory;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;
import com.tencent.qrobotmini.model.support.sharedpreference.ISharedPreferencesTool;
import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;

import java.util.List;

class ResourceSonglistPushBusiness extends AbsResourceBusiness<RequestSonglistPushEntity> {

    private static final String TAG = "ResourceSonglistPushLoadModel";
    /**
     * Preferences key under which the entity's JSON is stored.
     */
    private static final String KEY = "songlist_list_value";

    public ResourceSonglistPushBusiness(Context context) {
    }

    @Override
    protected RequestSonglistPushEntity getWhereResource(List<String> trackId) {
        return null;
    }

    @Override
    protected boolean isResourceNull(RequestSonglistPushEntity data) {
        return (data == null);
    }

    @Override
    protected RequestSonglistPushEntity getLocalResource() {
        RequestSonglistPushEntity entity = null;

        ISharedPreferencesTool sharedPreferenceTool = SharedPreferencesManager.getSharedPreferenceTool(TAG);
        // An absent key yields the empty-string default, which leaves entity null instead of
        // handing an empty string to the parser.
        String json = sharedPreferenceTool.get(KEY, "");
        if (!TextUtils.isEmpty(json)) {
            entity = SimpleGsonTool.getEntity(json, RequestSonglistPushEntity.class);
        }

        return entity;
    }

    @Override
    protected RequestSonglistPushEntity getServerResource() {
        RequestSonglistPushEntity entity = RequestServiceFactory.getSonglistPushService(getContext()).getSonglistPushResult();
        return entity;
    }

    @Override
    protected void saveResourceToLocal(RequestSonglistPushEntity entity) {
        if (entity == null) {
            Log.w(TAG, "error >>> data is null!");
            return;
        }

        ISharedPreferencesTool sharedPreferenceTool = SharedPreferencesManager.getSharedPreferenceTool(TAG);
        // Wipes the whole preferences file before writing, so the latest entity is the only entry
        // kept.
        sharedPreferenceTool.clearCurrentFile();
        sharedPreferenceTool.put(KEY, SimpleGsonTool.getJson(entity));
    }

}
