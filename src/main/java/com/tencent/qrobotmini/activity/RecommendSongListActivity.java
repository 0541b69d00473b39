/*
 * Lists recommended song lists built from OnlineTracksHandler's cached online track lists and lets
 * the user open one or save it as a local song list. Tapping an item opens
 * SingleCustomAlbumActivity with the list name under KEY. The collect button opens a one-button
 * action dialog, and its click runs the save on a background AsyncTask. The save inserts the list
 * through RecommendSongsListHandler, copies the permitted cached tracks into it and updates its
 * count. The UI thread then dismisses the dialog, shows a toast and notifies SonglistColumn.
 */
package com.tencent.qrobotmini.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.qr.client.OnlineCoverTrack;
import com.qr.client.OnlineMusic;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.SonglistEntity;
import com.tencent.qrobotmini.data.db.SonglistColumn;
import com.tencent.qrobotmini.handler.OnlineTracksHandler;
import com.tencent.qrobotmini.handler.RecommendSongsListHandler;
import com.tencent.qrobotmini.view.interfaces.IRecommendSongListView;
import com.tencent.qrobotmini.view.views.RecommendSongListView;
import com.tencent.qrobotmini.widget.CustomActionDialog;

import java.util.List;

public class RecommendSongListActivity extends TitleBarActivity {

    public static final String KEY = "recom_list";

    private static final String TAG = "RecommendSongListActivity";

    private IRecommendSongListView mRecommendAlbumsView;

    /**
     * View entities from the cache, indexed by the same positions the view reports. It stays null
     * when onCreate found no cache.
     */
    private List<IRecommendSongListView.RecommendSonglistViewEntity> mViewEntitys;

    private RecommendSongsListHandler mRecommendSonglistHandler;

    private OnlineTracksHandler mOnlineTrackHandler;

    private CustomActionDialog mActionMenu;

    private IRecommendSongListView.OnItemClickListener mItemClickListener = new IRecommendSongListView.OnItemClickListener() {

        @Override
        public void onItemClick(IRecommendSongListView.RecommendSonglistViewEntity entity, int position) {

            Intent i = new Intent(RecommendSongListActivity.this,SingleCustomAlbumActivity.class);
            // Only the song list name is passed, under KEY.
            i.putExtra(KEY, entity.songlistName);
            startActivity(i);

        }
    };

    private IRecommendSongListView.OnCollectItemClickListener mCollectClickListener = new IRecommendSongListView.OnCollectItemClickListener() {

        @Override
        public void onSelectClick(int position) {

            // Any dialog still showing from an earlier tap is dismissed before a new one replaces
            // it in mActionMenu.
            if (mActionMenu != null && mActionMenu.isShowing()) {
                mActionMenu.dismiss();
            }
            int collectValId = R.string.recommend_albums_collect;
            int collectIconId = R.drawable.fun_collect;
            mActionMenu = null;
            mActionMenu = new CustomActionDialog(RecommendSongListActivity.this);
            // The entity is resolved by position now, and the returned listener keeps that entity
            // for the save.
            mActionMenu.addButton(collectValId, collectIconId,getCollectItemListener(mViewEntitys.get(position)));
            mActionMenu.show();
        }

        private android.view.View.OnClickListener getCollectItemListener(
                final IRecommendSongListView.RecommendSonglistViewEntity entity) {

            return new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The database work runs off the UI thread in doInBackground. onPostExecute
                    // then runs on the UI thread, where the dialog and toast can be touched.
                    new AsyncTask<Void, Void, Void>(){

                        @Override
                        protected Void doInBackground(Void... params) {

                            saveSonglist();
                            return null;
                        }
                        protected void onPostExecute(Void result){
                            setSaveSonglistForView();
                        }

                    }.execute();
                }

                private void setSaveSonglistForView() {
                    // The dismiss, toast and notification run even when saveSonglist returned
                    // early or caught an exception, since onPostExecute follows whenever
                    // doInBackground finishes.
                    if(mActionMenu.isShowing()){
                        mActionMenu.dismiss();
                    }
                    toastMsg("收藏了"+entity.songlistName+"歌单");
                    SonglistColumn.getInstance().notifyCallMsg(1);
                }

                private void saveSonglist() {
                    // The list row is inserted first and then read back by name to get the id used
                    // for the track links.
                    mRecommendSonglistHandler.insterSonglist(entity.songlistName);
                    SonglistEntity songlist =  mRecommendSonglistHandler.getSonglist(entity.songlistName);

                    OnlineCoverTrack.OnlineTrackList track = mOnlineTrackHandler.getCacheOnlineTrack(entity.songlistName);
                    // Without cached tracks or a stored list, nothing more is saved, and the list
                    // row inserted above stays.
                    if(track == null || songlist == null)
                        return;

                    try{
                        List<OnlineMusic> musics = track.getMusic();
                        int inserted = 0;
                        for(OnlineMusic music : musics){
                            AlbumEntity album = BaseApplication.getInstance()
                                    .getNameForAlbum(music.getAlbum());
                            // Tracks whose album is unknown or whose level is above
                            // BaseApplication.sLevel are skipped. For example, with sLevel 2, a
                            // track whose album has level 3 is left out.
                            if(album == null || album.level > BaseApplication.sLevel)
                                continue;
                            // A track id that is not a valid integer throws here. The catch below
                            // then ends the loop, and updateSonglist is not reached, so the stored
                            // count is not updated.
                            int trackId = Integer.parseInt(music.getTrackid());
                            mRecommendSonglistHandler.insterSongToSonglist(trackId, songlist.id);
                            inserted++;
                        }

                        // Counts only the inserted tracks. 10 tracks with 2
                        // skipped stores 8.
                        songlist.count = inserted;
                        mRecommendSonglistHandler.updateSonglist(songlist);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            };
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecommendAlbumsView = new RecommendSongListView(this);
        mRecommendSonglistHandler  = RecommendSongsListHandler.getInstance();
        mOnlineTrackHandler  = OnlineTracksHandler.getInstance();
        setContentView((View)mRecommendAlbumsView);
        setShowPlayBar();
        setupLeftView(true,getString(R.string.recommend_albums_title));
        mRecommendAlbumsView.addCollectClickListener(mCollectClickListener);
        mRecommendAlbumsView.addItemClickListener(mItemClickListener);
        // With no cache, the view is given no entries.
        List<OnlineCoverTrack.OnlineTrackList> caches = mOnlineTrackHandler.getCacheList();
        if(caches != null){
            mViewEntitys = mOnlineTrackHandler.getViewEntitys(caches);
            mRecommendAlbumsView.setRecommendAlbumsResource(mViewEntitys);
        }
    }

    private void toastMsg(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

}
