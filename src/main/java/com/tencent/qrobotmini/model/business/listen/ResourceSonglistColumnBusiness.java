/*
 * Serves song-list column rows from the local greenDAO store through the resource hooks of
 * AbsResourceBusiness. Reads go either by a list of ids or over the whole table. Writes (insert,
 * update, delete) go to the same DAO product, which is fetched again from DaoProductFactory on
 * each call. A null or empty list counts as no resource, so every write method logs a warning and
 * returns without touching the store. There is no server source: getServerResource yields null.
 */
package com.tencent.qrobotmini.model.business.listen;

import android.content.Context;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.support.db.DaoProductFactory;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistColumn;

import java.util.List;

class ResourceSonglistColumnBusiness extends AbsResourceBusiness<List<T_SonglistColumn>> {

    private static final String TAG = "ResourceSonglistBusiness";

    public ResourceSonglistColumnBusiness(Context context) {
    }

    @Override
    protected List<T_SonglistColumn> getWhereResource(List<String> tracksId) {
        List<T_SonglistColumn> tracks = DaoProductFactory.getSonglistColumnProduct().getWhereForList(tracksId);
        return tracks;
    }

    @Override
    protected boolean isResourceNull(List<T_SonglistColumn> tracks) {
        return tracks == null || tracks.isEmpty();
    }

    @Override
    protected List<T_SonglistColumn> getLocalResource() {
        List<T_SonglistColumn> tracks = DaoProductFactory.getSonglistColumnProduct().getAllList();
        return tracks;
    }

    @Override
    protected List<T_SonglistColumn> getServerResource() {
        return null;
    }

    @Override
    protected void saveResourceToLocal(List<T_SonglistColumn> tracks) {
        if (isResourceNull(tracks)) {
            Log.w(TAG, "save songlist column data can't is empty!");
            return;
        }
        DaoProductFactory.getSonglistColumnProduct().insterList(tracks);
    }

    @Override
    public void insterResource(List<T_SonglistColumn> songlistColumn) {
        if (isResourceNull(songlistColumn)) {
            Log.w(TAG, "insert songlist column data can't is empty!");
            return;
        }
        DaoProductFactory.getSonglistColumnProduct().insterList(songlistColumn);
    }

    @Override
    public void updateResource(List<T_SonglistColumn> songlistColumn) {
        if (isResourceNull(songlistColumn)) {
            Log.w(TAG, "update songlist column data can't is empty!");
            return;
        }
        DaoProductFactory.getSonglistColumnProduct().updateList(songlistColumn);
    }

    @Override
    public void deleteResource(List<T_SonglistColumn> songlistColumn) {
        if (isResourceNull(songlistColumn)) {
            Log.w(TAG, "delete songlist column data can't is empty!");
            return;
        }
        // Each item gets its own DAO delete call, so a list of three columns issues three separate
        // deletes.
        for(T_SonglistColumn item : songlistColumn) {
            DaoProductFactory.getSonglistColumnProduct().delete(item);
        }
    }
}
