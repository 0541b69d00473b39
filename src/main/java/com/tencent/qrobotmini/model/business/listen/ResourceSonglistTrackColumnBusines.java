/*
 * Serves song-list track column rows from a DAO product that is obtained once in the constructor
 * and kept in mSonglistTrackColumn. Reads go by id list or over the whole table.
 * saveResourceToLocal and insterResource both route through saveResource, which skips a null or
 * empty list with a warning before inserting. getServerResource returns null, so there is no
 * server source.
 */
package com.tencent.qrobotmini.model.business.listen;

import android.content.Context;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.support.db.DaoProductFactory;
import com.tencent.qrobotmini.model.support.db.factorys.product.IBaseDaoProduct;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistTrackColumn;

import java.util.List;

class ResourceSonglistTrackColumnBusines extends AbsResourceBusiness<List<T_SonglistTrackColumn>> {

    private static final String TAG = "ResourceSonglistTrackColumnBusines";

    /**
     * DAO product held for the object's lifetime; every read and write below goes through it.
     */
    private IBaseDaoProduct<T_SonglistTrackColumn> mSonglistTrackColumn;

    public ResourceSonglistTrackColumnBusines(Context context) {
        mSonglistTrackColumn = DaoProductFactory.getSonglistTrackColumnProduct();
    }

    @Override
    protected List<T_SonglistTrackColumn> getWhereResource(List<String> tracksId) {
        List<T_SonglistTrackColumn> tracks = mSonglistTrackColumn.getWhereForList(tracksId);
        return tracks;
    }

    @Override
    protected boolean isResourceNull(List<T_SonglistTrackColumn> tracks) {
        return tracks == null || tracks.isEmpty();
    }

    @Override
    protected List<T_SonglistTrackColumn> getLocalResource() {
        List<T_SonglistTrackColumn> tracks = mSonglistTrackColumn.getAllList();
        return tracks;
    }

    @Override
    protected List<T_SonglistTrackColumn> getServerResource() {
        return null;
    }

    @Override
    protected void saveResourceToLocal(List<T_SonglistTrackColumn> track) {
        saveResource(track);
    }

    @Override
    public void insterResource(List<T_SonglistTrackColumn> resource) {
        saveResource(resource);
    }

    /**
     * Shared insert path; an empty list is rejected here, so the DAO's insterList never receives
     * one.
     */
    private void saveResource(List<T_SonglistTrackColumn> track) {
        if (isResourceNull(track)) {
            Log.w(TAG, "save data can not be null.");
            return;
        }
        mSonglistTrackColumn.insterList(track);
    }

}
