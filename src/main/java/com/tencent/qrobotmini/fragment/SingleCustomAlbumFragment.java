/*
 * Shows the tracks of one songlist: either a stored songlist entity read from the songlist-track
 * table, or, when only a name is set, an online songlist taken from the OnlineTracksHandler cache.
 * An entity, when present, decides the track source and the auto-download preference key, ahead of
 * the name. The row menu acts on mDropdownItem, the track the menu was opened for, and offers
 * favourite, remove-from-songlist and download. Removal runs on the worker job, lowers the
 * entity's count and saves it, then removes the row and shows a toast on the UI thread.
 */
package com.tencent.qrobotmini.fragment;

import android.text.TextUtils;
import android.view.View;

import com.qr.client.OnlineMusic;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.SonglistEntity;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.SonglistColumn;
import com.tencent.qrobotmini.data.db.SonglistTrackColumn;
import com.tencent.qrobotmini.handler.OnlineTracksHandler;
import com.tencent.qrobotmini.utils.JumpHelper;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SingleCustomAlbumFragment extends CategoryListFragment{

    /**
     * When non-null, decides both the track source and the preference key, and mSonglistName is
     * then ignored.
     */
    private SonglistEntity mEntitiy;
    private String mSonglistName;

    public void setSonglist(SonglistEntity entitiy){
        this.mEntitiy = entitiy;
    }

    public void setSonglistName(String songlistName){
        this.mSonglistName = songlistName;
    }

    @Override
    protected void onClickAutoDownload() {
        // The auto-download flag is keyed by songlist name. Without an entity, mSonglistName is
        // used; with neither set, the click is not stored.
        if(mEntitiy != null) {
            SharePrefUtils.save(mEntitiy.name, mIsAutoDownload);
        }else if(!TextUtils.isEmpty(mSonglistName)){
            SharePrefUtils.save(mSonglistName, mIsAutoDownload);
        }
    }

    /**
     * Picks the key in the same order as onClickAutoDownload, so a saved flag is found again; with
     * neither an entity nor a name it reports false.
     */
    @Override
    protected boolean isAutoDownload() {
        if(null != mEntitiy) {
            return SharePrefUtils.autoDownloadCustomAlbum(mEntitiy.name);
        }else if(!TextUtils.isEmpty(mSonglistName)){
            return SharePrefUtils.autoDownloadCustomAlbum(mSonglistName);
        }else{
            return false;
        }
    }

    @Override
    protected void onCreateMenu() {
        mMenu.addButton(R.string.fun_add_to_favourite, R.drawable.fun_like, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertToFavorite();
                mMenu.dismiss();
            }
        });

        // With no entity (a name-only songlist), removeTrackToCustomAlbums returns at once, so
        // this button only dismisses the menu.
        mMenu.addButton(R.string.fun_del_from_custom_albums, R.drawable.fun_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeTrackToCustomAlbums(mEntitiy);
                mMenu.dismiss();
            }
        });

        // 下载
        mMenu.addButton(R.string.fun_download, R.drawable.fun_download, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mMenu.dismiss();
                JumpHelper.startDownload(mActivity, mDropdownItem);
            }
        });
    }

    /**
     * A negative delete result counts as failure: the count, the table and the list stay as they
     * are, but notifyCallMsg still gets the result. On success the count drops by the rows
     * deleted, e.g. count 10 with one row deleted becomes 9, and it is saved before the UI
     * changes.
     */
    private void removeTrackToCustomAlbums(final SonglistEntity entity) {
        if (entity == null) {
            return;
        }

        mWorkerJob.submit(
                new WorkerJob.Job<Integer>() {

                    @Override
                    public Integer run() {
                        int result = SonglistTrackColumn.getInstance().delete(mDropdownItem.trackId, entity.id, true);
                        if (result >= 0) {
                            synchronized (this) {
                                entity.count -= result;
                            }
                            SonglistColumn.getInstance().update(entity);
                        }
                        return result;
                    }
                },
                new WorkerJob.WorkerListener<Integer>() {

                    @Override
                    public void onWorkerDone(Integer result) {

                        SonglistColumn.getInstance().notifyCallMsg(result);
                        if (result >= 0) {
                            // The list removal and the toast are posted to the UI thread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Removes by the same mDropdownItem reference whose trackId
                                    // was deleted.
                                    getDataList().remove(mDropdownItem);
                                    notifyDataDirty();
                                    ToastUtil.getInstance().showToast(getString(R.string.already_del_from_songlist_pattern));
                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected List<TrackEntity> loadData() {

        // Entity first (database query by id), then name (cached online tracks), otherwise an
        // empty list, so callers never get null.
        return mEntitiy != null ? SonglistTrackColumn.getInstance().queryTracks(mEntitiy
                .id) : !TextUtils.isEmpty(mSonglistName) ? getTrackEntitys() : new ArrayList<TrackEntity>();
    }

    /**
     * Maps each cached OnlineMusic to a local TrackEntity through its numeric track id, dropping
     * ids with no entity, e.g. three cached songs with one unknown id give two tracks. A
     * non-numeric id makes Integer.parseInt throw NumberFormatException.
     */
    private List<TrackEntity> getTrackEntitys() {
        List<TrackEntity> tracks = new ArrayList<TrackEntity>();
        OnlineTracksHandler handler = OnlineTracksHandler.getInstance();
        List<OnlineMusic> list = handler.getCacheOnlineTrack(mSonglistName).getMusic();
        if(list != null) {
            for (OnlineMusic onlineMusic : list) {
                int trackid = Integer.parseInt(onlineMusic.getTrackid());
                TrackEntity entity = handler.getTrackEntity(trackid);
                if (entity != null)
                    tracks.add(entity);
            }
        }
        return tracks;
    }

}
