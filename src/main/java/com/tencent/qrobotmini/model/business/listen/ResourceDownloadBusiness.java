/*
 * Download-status rows held in a database table, with no server or file source. Loads therefore
 * return the table contents, or null when the table is empty. Saving inserts the given list
 * without clearing the table first.
 */
package com.tencent.qrobotmini.model.business.listen;

import android.content.Context;

import com.tencent.qrobotmini.model.support.db.DaoProductFactory;
import com.tencent.qrobotmini.model.support.db.greendao.T_Download_Status;

import java.util.List;

class ResourceDownloadBusiness extends AbsResourceBusiness<List<T_Download_Status>> {

    public ResourceDownloadBusiness(Context context) {

    }

    @Override
    protected List<T_Download_Status> getWhereResource(List<String> param) {
        return DaoProductFactory.getDownloadStatusProduct()
                .getWhereForList(param);
    }

    @Override
    protected boolean isResourceNull(List<T_Download_Status> t) {
        return (t == null || t.isEmpty()) ? true : false;
    }

    @Override
    protected List<T_Download_Status> getLocalResource() {
        return DaoProductFactory.getDownloadStatusProduct().getAllList();
    }

    @Override
    protected List<T_Download_Status> getServerResource() {
        return null;
    }

    @Override
    protected void saveResourceToLocal(List<T_Download_Status> result) {
        DaoProductFactory.getDownloadStatusProduct().insterList(result);
    }
}
