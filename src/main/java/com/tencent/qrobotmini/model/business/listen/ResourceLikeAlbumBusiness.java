/*
 * Favourite album rows held in a database table with no server source. Loads return the table
 * contents, or null when empty. Unlike the base class, this one supports direct insert and
 * per-item delete through the write methods.
 */
package com.tencent.qrobotmini.model.business.listen;

import android.content.Context;

import com.tencent.qrobotmini.model.support.db.DaoProductFactory;
import com.tencent.qrobotmini.model.support.db.greendao.T_Baby_Favourite;

import java.util.List;

class ResourceLikeAlbumBusiness extends AbsResourceBusiness<List<T_Baby_Favourite>> {

    public ResourceLikeAlbumBusiness(Context context) {

    }

    @Override
    protected List<T_Baby_Favourite> getWhereResource(List<String> param) {
        return DaoProductFactory.getBabyFavouriteProduct().getWhereForList(
                param);
    }

    @Override
    protected boolean isResourceNull(List<T_Baby_Favourite> t) {
        return (t == null || t.isEmpty()) ? true : false;
    }

    @Override
    protected List<T_Baby_Favourite> getLocalResource() {
        return DaoProductFactory.getBabyFavouriteProduct().getAllList();
    }

    @Override
    protected List<T_Baby_Favourite> getServerResource() {
        return null;
    }

    @Override
    protected void saveResourceToLocal(List<T_Baby_Favourite> result) {
        if (!isResourceNull(result)) {
            DaoProductFactory.getBabyFavouriteProduct().insterList(result);
        }
    }

    @Override
    public void insterResource(List<T_Baby_Favourite> reuslt) {
        DaoProductFactory.getBabyFavouriteProduct().insterList(reuslt);
    }

    @Override
    public void deleteResource(List<T_Baby_Favourite> result) {
        for (T_Baby_Favourite babyFavourite : result) {
            DaoProductFactory.getBabyFavouriteProduct().delete(babyFavourite);
        }
    }
}
