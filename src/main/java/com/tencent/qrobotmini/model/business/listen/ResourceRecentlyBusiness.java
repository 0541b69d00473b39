/*
 * Recently played rows held in a database table with no server source. Loads return the table
 * contents, or null when empty. Both saving and insterResource append the given list to the table.
 */
package com.tencent.qrobotmini.model.business.listen;

import android.content.Context;

import com.tencent.qrobotmini.model.support.db.DaoProductFactory;
import com.tencent.qrobotmini.model.support.db.greendao.T_Play_Recently;

import java.util.List;

class ResourceRecentlyBusiness extends AbsResourceBusiness<List<T_Play_Recently>> {
    private static final String TAG = "ResourceRecentlyBusiness";

    public ResourceRecentlyBusiness(Context context) {

    }

    @Override
    protected List<T_Play_Recently> getWhereResource(List<String> param) {
        return DaoProductFactory.getPlayRecentlyProduct().getWhereForList(
                param);
    }

    @Override
    protected boolean isResourceNull(List<T_Play_Recently> t) {
        return (t == null || t.isEmpty()) ? true : false;
    }

    @Override
    protected List<T_Play_Recently> getLocalResource() {
        return DaoProductFactory.getPlayRecentlyProduct().getAllList();
    }

    @Override
    protected List<T_Play_Recently> getServerResource() {
        return null;
    }

    @Override
    protected void saveResourceToLocal(List<T_Play_Recently> result) {
        DaoProductFactory.getPlayRecentlyProduct().insterList(result);
    }

    @Override
    public void insterResource(List<T_Play_Recently> reuslt) {
        DaoProductFactory.getPlayRecentlyProduct().insterList(reuslt);
    }
}
