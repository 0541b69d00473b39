/*
 * Play-rank entity stored as a JSON string under one key in a preferences file obtained with TAG.
 * The server fetch requests the first page of 50 entries for a fixed category string.
 * Where-queries are unsupported and return null, and any non-null entity counts as present.
 */
package com.tencent.qrobotmini.model.business.listen;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.support.server.http.IRequestPlayRankService;
import com.tencent.qrobotmini.model.support.server.http.RequestServiceFactory;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;
import com.tencent.qrobotmini.model.support.sharedpreference.ISharedPreferencesTool;
import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;

import java.util.List;

class ResourcePlayRankBusiness extends AbsResourceBusiness<IRequestPlayRankService.RequestPlayRankEntity> {
    private static final String TAG = "PlayRankResourceLoadModel";
    /**
     * Only key this class reads and writes in its preferences file.
     */
    private static final String KEY = "play_pank_value";

    public ResourcePlayRankBusiness(Context context) {

    }

    @Override
    protected IRequestPlayRankService.RequestPlayRankEntity getWhereResource(List<String> param) {
        return null;
    }

    @Override
    protected boolean isResourceNull(IRequestPlayRankService.RequestPlayRankEntity t) {
        return (t == null) ? true : false;
    }

    @Override
    protected IRequestPlayRankService.RequestPlayRankEntity getLocalResource() {
        ISharedPreferencesTool shared = SharedPreferencesManager.getSharedPreferenceTool(TAG);
        String json = shared.get(KEY, "");
        if (!TextUtils.isEmpty(json)) {
            IRequestPlayRankService.RequestPlayRankEntity entity = SimpleGsonTool
                    .getEntity(json, IRequestPlayRankService.RequestPlayRankEntity.class);
            return entity;
        }
        return null;
    }

    @Override
    protected IRequestPlayRankService.RequestPlayRankEntity getServerResource() {

        IRequestPlayRankService service = RequestServiceFactory.getPlayRankService(getContext());
        int nIndex = 0;
        int count = 50;
        IRequestPlayRankService.RequestPlayRankEntity entity = service.getPlayRankResult("\u603b\u7c7b", 0, nIndex, count);
        return entity;
    }

    @Override
    protected void saveResourceToLocal(IRequestPlayRankService.RequestPlayRankEntity result) {
        if (result == null) {
            Log.w(TAG, "current play rank resource is null!");
            return;
        }
        ISharedPreferencesTool shared = SharedPreferencesManager.getSharedPreferenceTool(TAG);

        String json = SimpleGsonTool.getJson(result);
        if (!TextUtils.isEmpty(json)) {
            shared.put(KEY, json);
        }
    }
}
