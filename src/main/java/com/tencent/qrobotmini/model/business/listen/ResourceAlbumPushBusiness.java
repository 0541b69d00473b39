/*
 * Album push entity stored as a JSON string under one key in a preferences file obtained with TAG.
 * It is fetched from an HTTP service whose exceptions reach the base class's catch. There is no
 * database behind it: where-queries return null, and any non-null entity counts as present.
 */
package com.tencent.qrobotmini.model.business.listen;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.support.server.http.IRequestAlbumPushService;
import com.tencent.qrobotmini.model.support.server.http.RequestServiceFactory;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;
import com.tencent.qrobotmini.model.support.sharedpreference.ISharedPreferencesTool;
import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;

import java.util.List;

class ResourceAlbumPushBusiness extends AbsResourceBusiness<IRequestAlbumPushService.RequestAlbumPushServiceEntity> {
    private static final String TAG = "AlbumPushService";
    /**
     * Only key written to this class's preferences file.
     */
    private static final String KEY = "album_push_value";

    public ResourceAlbumPushBusiness(Context context) {

    }

    @Override
    protected IRequestAlbumPushService.RequestAlbumPushServiceEntity getWhereResource(List<String> param) {
        return null;
    }

    @Override
    protected boolean isResourceNull(IRequestAlbumPushService.RequestAlbumPushServiceEntity t) {
        return (t == null) ? true : false;
    }

    @Override
    protected IRequestAlbumPushService.RequestAlbumPushServiceEntity getLocalResource() {
        ISharedPreferencesTool shared = SharedPreferencesManager.getSharedPreferenceTool(TAG);
        String json = shared.get(KEY, "");
        if (!TextUtils.isEmpty(json)) {
            IRequestAlbumPushService.RequestAlbumPushServiceEntity entity = SimpleGsonTool.getEntity(json, IRequestAlbumPushService.RequestAlbumPushServiceEntity.class);
            return entity;
        } else {
            return null;
        }
    }

    @Override
    protected IRequestAlbumPushService.RequestAlbumPushServiceEntity getServerResource() {
        IRequestAlbumPushService service = RequestServiceFactory.getAlbumPushService(getContext());
        IRequestAlbumPushService.RequestAlbumPushServiceEntity entity = service.getPushAlbumResult();
        return entity;
    }

    @Override
    protected void saveResourceToLocal(IRequestAlbumPushService.RequestAlbumPushServiceEntity result) {
        if (result == null) {
            Log.w(TAG, "current resource is null");
            return;
        }
        ISharedPreferencesTool shared = SharedPreferencesManager.getSharedPreferenceTool(TAG);
        shared.clearCurrentFile();
        String json = SimpleGsonTool.getJson(result);
        shared.put(KEY, json);
    }
}
