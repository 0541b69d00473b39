/*
 * Shows one album's tracks. onCreate reads the album id from the launching intent, binds the title
 * bar, header and list views, and registers battery and player observers. onStart then asks the
 * album-track model to load both the tracks and the album for that id. The two results arrive in
 * separate callbacks, and only when both are held are they wrapped in an AlbumSongsListConverter
 * that feeds the header and the list. Header and row clicks read the same stored track list to
 * play, download, favour, like or copy the album into a songlist, and onDestroy removes every
 * observer added in onCreate.
 */
package com.tencent.qrobotmini.module.listen.controller.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenAlbumTrackModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenLikeModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenSonglistModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteDownloadModel;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistColumn;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistTrackColumn;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.module.listen.model.handler.DownloadHandler;
import com.tencent.qrobotmini.module.listen.view.view.IListenAlbumSongData;
import com.tencent.qrobotmini.module.listen.view.view.IListenAlbumSongsListHeaderView;
import com.tencent.qrobotmini.module.listen.view.view.IListenAlbumSongsListView;

import java.util.ArrayList;
import java.util.List;

public class ListenAlbumSongsActivity extends Activity {

    private static final String TAG = "ListenAlbumSongsActivity";

    /**
     * Intent extra key for the album id; it is read with getIntExtra, so the caller must store it
     * as an int.
     */
    public static final String ALBUM_ID_KEY = "album_Id";

    /**
     * Sentinel for "no album passed". onStart loads only when the id is greater than this, so 0
     * and positive ids load and any negative id leaves the screen empty.
     */
    private static final int DEF_ALBUM_ID = -1;

    private int mCurrentAlbumId = DEF_ALBUM_ID;

    private IRemoteDownloadModel mRemoteDownModel;

    private IBaseTitleBarView mTitleBar;

    private IListenAlbumSongsListView mAlbumSongsList;

    private IListenAlbumSongsListHeaderView mAlbumSongsHeader;

    /**
     * This and mLoadAsAlbum are filled by two separate load callbacks and stay null until theirs
     * fires; the click handlers that check them for null do nothing before loading finishes.
     */
    private List<T_Track> mLoadAsTracks;

    private T_Album mLoadAsAlbum;

    private IListenAlbumTrackModel mAlbumTrackModel;

    private AlbumSongsListConverter mDataConverter;

    /**
     * Passed to loadAlbumTrackObserver in onStart; each callback stores its half and then tries to
     * publish both halves together.
     */
    private IListenAlbumTrackModel.OnLoadAlbumTrackObserver mLoadAlbumTrackObserver = new IListenAlbumTrackModel.OnLoadAlbumTrackObserver() {
        @Override
        public void onLoadFinishAsTracks(List<T_Track> trackData) {
            mLoadAsTracks = trackData;
            showAlbumHeaderViewData();
        }

        @Override
        public void onLoadFinishAsAlbum(T_Album albumData) {
            mLoadAsAlbum = albumData;
            showAlbumHeaderViewData();
        }

        // The first callback to arrive does nothing here because the other field is still null;
        // the second builds the converter. Since onStart reloads on every start, later callbacks
        // overwrite the fields and rebuild a new converter for both views.
        private void showAlbumHeaderViewData() {
            if ((mLoadAsTracks != null) && (mLoadAsAlbum != null)) {
                mDataConverter = new AlbumSongsListConverter(mLoadAsAlbum, mLoadAsTracks);
                mAlbumSongsHeader.setAlbumSongsListHeaderData(mDataConverter);
                mAlbumSongsList.setAlbumSongListData(mDataConverter);
            }
        }
    };

    /**
     * Pushes each new battery level from the remote into the title bar icon; it is registered in
     * onCreate after the current level is shown.
     */
    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver() {
        @Override
        public void onBattery(int batteryLeve) {
            mTitleBar.setIconBattery(batteryLeve);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_album_songs);
        if (getIntent() != null) {
            // A missing extra falls back to DEF_ALBUM_ID, which later suppresses loading.
            mCurrentAlbumId = getIntent().getIntExtra(ALBUM_ID_KEY, DEF_ALBUM_ID);
        }
        mAlbumTrackModel = ListenDataFactory.getImplOf(IListenAlbumTrackModel.class);
        mRemoteDownModel = RemoteControlFactory.getImplOf(IRemoteDownloadModel.class);
        mTitleBar = (IBaseTitleBarView) findViewById(R.id.album_songs_list_bar);
        mAlbumSongsList = (IListenAlbumSongsListView) findViewById(R.id.album_songs_list_view);
        mAlbumSongsHeader = (IListenAlbumSongsListHeaderView) findViewById(R.id.album_songs_list_header);
        mTitleBar.setTitleText("专辑");
        mTitleBar.setBackVisible(View.VISIBLE);
        mTitleBar.setBackClickListener(mBackClickListener);
        mAlbumSongsList.setOnSongItemClickListener(mItemListener);
        mAlbumSongsList.setOnSongMoreClickListener(mSongMoreClickListener);
        mAlbumSongsHeader.setConvertIconClickListener(mConvertIconListener);
        mAlbumSongsHeader.setDetailListener(mDetailMenuClickListener);
        mAlbumSongsHeader.setPlayListener(mPlayClickListener);

        // The current level is shown immediately and only then is the observer added, so the icon
        // is filled before the first report arrives.
        IRemoteBattery remoteBattery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        mTitleBar.setIconBattery(remoteBattery.getBatteryProgress());
        remoteBattery.addOnSendBatteryObserver(mOnSendBatteryObserver);

        // Both player observers only redraw the list's playing marker; they are removed in
        // onDestroy so they stop being called once the activity is gone.
        HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).addOnPlayMusicObserver(mOnPlayMusicObserver);
        HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).addOnRecentlyMusicObserver(mOnRecentlyMusicObserver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The now-playing icon appears only when the shared "exists_play" flag is set; its second
        // argument is true only for status 1, so any other status shows the icon in its
        // non-playing state.
        boolean isPlayFlag = SharedFlagManage.getSharedFlagManage().getBooleanFlag("exists_play");
        if (isPlayFlag) {
            int statue = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).getCurrentPlayerStatus();
            // status 1 means playing
            if (statue == 1) {
                mTitleBar.setPlayingVisible(View.VISIBLE, true);
            } else {
                mTitleBar.setPlayingVisible(View.VISIBLE, false);
            }
            mTitleBar.setPlayingOnClickListener(mPlayIconOnClickListener);
        }
        // Loading runs on every onStart, not only the first, so returning to this screen reloads
        // the album.
        if (mCurrentAlbumId > DEF_ALBUM_ID) {
            mAlbumTrackModel.loadAlbumTrackObserver(mCurrentAlbumId, mLoadAlbumTrackObserver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RemoteControlFactory.getImplOf(IRemoteBattery.class).removeSendBatteryObserver(mOnSendBatteryObserver);
        HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).removeOnPlayMusicObserver(mOnPlayMusicObserver);
        HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).removeOnRecentlyMusicObserver(mOnRecentlyMusicObserver);
    }

    /**
     * Opens the player screen with "recently_action" set and no track list, unlike
     * startAlbumPlayActivity, which sends the album's ids.
     */
    private View.OnClickListener mPlayIconOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ListenAlbumSongsActivity.this, ListenRemotePlayMusicActivity.class);
            intent.putExtra("recently_action", true);
            startActivity(intent);
        }
    };

    /**
     * The header play button starts the whole album from index 0.
     */
    private View.OnClickListener mPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startAlbumPlayActivity(0);
        }
    };

    /**
     * A row tap starts the whole album at the tapped row; the row position is used as the index
     * into the same id list.
     */
    private IListenAlbumSongsListView.OnSongItemClickListener mItemListener = new IListenAlbumSongsListView.OnSongItemClickListener() {
        @Override
        public void onSongItemClick(int position) {
            startAlbumPlayActivity(position);
        }
    };

    private View.OnClickListener mConvertIconListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Starts the info screen from the clicked view's context, passing the current album id
            // under "flag_album_id", the same as the header detail click.
            Intent intent = new Intent(view.getContext(), ListenAlbumInfoActivity.class);
            intent.putExtra("flag_album_id", mCurrentAlbumId);
            view.getContext().startActivity(intent);
        }
    };

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private IListenAlbumSongsListHeaderView.OnSongAlbumHeaderDetailClickListner mDetailMenuClickListener = new IListenAlbumSongsListHeaderView.OnSongAlbumHeaderDetailClickListner() {
        @Override
        public void onSongAlbumHeaderInfoClick() {
            Intent intent = new Intent(ListenAlbumSongsActivity.this, ListenAlbumInfoActivity.class);
            intent.putExtra("flag_album_id", mCurrentAlbumId);
            startActivity(intent);
        }

        @Override
        public void onSongAlbumHeaderCollectClick() {
            // Both halves are needed because the songlist name comes from the album and the ids
            // come from the tracks.
            if ((mLoadAsAlbum != null) && (mLoadAsTracks != null)) {
                ArrayList<Integer> trackIds = mAlbumTrackModel.convertForTrackIds(mLoadAsTracks);
                insertTracksToSonglist(mLoadAsAlbum.getFalbum_name(), trackIds);
            }
        }

        @Override
        public void onSongAlbumHeaderDownloadClick() {
            // Collects every track id in list order and hands them to a single startDownload call;
            // for example, 3 tracks produce one list of 3 ids.
            if (mLoadAsTracks != null) {
                ArrayList<Integer> trackIds = new ArrayList<>();
                for (T_Track track : mLoadAsTracks) {
                    trackIds.add(track.getFtrack_id());
                }
                DownloadHandler.startDownload(trackIds);
            }
        }
    };

    private IListenAlbumSongsListView.OnSongMoreClickListener mSongMoreClickListener = new IListenAlbumSongsListView.OnSongMoreClickListener() {
        @Override
        public void onSongMoreDownloadClick(int position) {
            // Downloads just the chosen row, passed as a one-element id list.
            T_Track track = mLoadAsTracks.get(position);
            ArrayList<Integer> trackIds = new ArrayList<>();
            trackIds.add(track.getFtrack_id());
            DownloadHandler.startDownload(trackIds);
        }

        @Override
        public void onSongMoreFavorClick(int position) {
            // Opens the songlist screen with "flag_more_key" set and the row's id in a one-element
            // list under "flag_more_tracks_key".
            if (mLoadAsTracks != null) {
                ArrayList<Integer> trackIds = new ArrayList<>();
                trackIds.add(mLoadAsTracks.get(position).getFtrack_id());
                Intent intent = new Intent(ListenAlbumSongsActivity.this, ListenSonglistActivity.class);
                intent.putExtra("flag_more_key", true);
                intent.putIntegerArrayListExtra("flag_more_tracks_key", trackIds);
                startActivity(intent);
            }
        }

        @Override
        public void onSongMoreRemoveLikeClick(int position) {
        }

        @Override
        public void onSongMoreLikeClick(int position) {
            if (mLoadAsTracks != null) {
                int trackId = mLoadAsTracks.get(position).getFtrack_id();
                // The toast is shown only when insertLikeTrack returns true; a false return shows
                // nothing.
                boolean isAddHistory = ListenDataFactory.getImplOf(IListenLikeModel.class)
                        .insertLikeTrack(trackId);

                if (isAddHistory) {
                    Toast.makeText(ListenAlbumSongsActivity.this, "成功添加喜欢", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Sends the whole album as track ids together with the start index under the key
     * "play_postion", spelled as written, and FLAG_ACTIVITY_NEW_TASK. Nothing happens before the
     * tracks have loaded.
     */
    private void startAlbumPlayActivity(int startPlayPosition) {
        if (mLoadAsTracks != null) {
            ArrayList<Integer> trackIds = mAlbumTrackModel.convertForTrackIds(mLoadAsTracks);
            Intent intent = new Intent(ListenAlbumSongsActivity.this, ListenRemotePlayMusicActivity.class);
            intent.putIntegerArrayListExtra("track_ids", trackIds);
            intent.putExtra("play_postion", startPlayPosition);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private IPlayMusicHandlerModel.OnRecentlyMusicObserver mOnRecentlyMusicObserver = new IPlayMusicHandlerModel.OnRecentlyMusicObserver() {
        @Override
        public void onRecentlyMusic(List<T_Track> recentlyPlayerData, int currentPlayPosition) {
            // Both arguments are ignored; any recently-played update just makes the list recompute
            // which row is playing.
            mAlbumSongsList.refreshCurrentPlayPosition();
        }
    };

    private IPlayMusicHandlerModel.OnPlayMusicObserver mOnPlayMusicObserver = new IPlayMusicHandlerModel.OnPlayMusicObserver() {
        @Override
        public void onProgressRefresh(IPlayMusicHandlerModel.PlayerEntity playerEntity) {
        }

        @Override
        public void onStatusChange(int status) {
            // status 1 means playing
            if (status == 1) {
                mAlbumSongsList.refreshCurrentPlayPosition();
            }
        }

        @Override
        public void onPositionChange(int playPosition) {
            mAlbumSongsList.refreshCurrentPlayPosition();
        }
    };

    /**
     * Works in two steps. insertSonglist creates a list by name, and a result of 0 only shows the
     * completion toast without inserting tracks. Any other result loads the songlists
     * asynchronously, and the callback finds the column by name and inserts the ids. A null or
     * empty id list logs a warning and returns before anything is created.
     */
    private void insertTracksToSonglist(final String songlist_name, final List<Integer> data) {
        if (data == null || data.isEmpty()) {
            Log.w(TAG, "current data can not be null.");
            return;
        }
        final int insertFlag = ListenDataFactory.getImplOf(IListenSonglistModel.class).insertSonglist(songlist_name);
        if (insertFlag == 0) {
            Toast.makeText(ListenAlbumSongsActivity.this, "歌曲已经添加完成", Toast.LENGTH_LONG).show();
        } else {
            ListenDataFactory.getImplOf(IListenSonglistModel.class).loadSonglistResource(new IListenSonglistModel.OnLoadSonglistResourceObserver() {
                @Override
                public void onLoadResourceToSonglistFinish(List<T_SonglistColumn> songlists) {
                    IListenSonglistModel iListenSonglistModel = ListenDataFactory.getImplOf(IListenSonglistModel.class);
                    // Looks the column up by the same name just given to insertSonglist, within
                    // the freshly loaded lists.
                    T_SonglistColumn listColumn = iListenSonglistModel.querySonglistNameToColumn(songlist_name, songlists);
                    int temp = iListenSonglistModel.insertSonglistTracks(listColumn, data);
                    // The success toast appears only when insertSonglistTracks returns more than
                    // 0.
                    if (temp > 0) {
                        Toast.makeText(ListenAlbumSongsActivity.this, "已添加歌曲至" + songlist_name, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onLoadResourceToSonglistTracksFinish(List<T_SonglistTrackColumn> songlistTracks) {
                }
            });
        }
    }

    /**
     * Adapts the loaded album and track list to both the header interface and the row interface.
     * It holds the same list object the activity stores, and row methods index straight into it.
     */
    public class AlbumSongsListConverter implements IListenAlbumSongsListHeaderView.IAlbumSongsHeaderData, IListenAlbumSongData {

        private int mCurrentAlbumId = -1;

        private IListenAlbumTrackModel mListenAlbumTrackModel;

        private List<T_Track> mLoadAsTracks;

        private T_Album mLoadAsAlbum;

        public AlbumSongsListConverter(T_Album loadAlbumData, List<T_Track> loadTrackData) {
            mLoadAsAlbum = loadAlbumData;
            mLoadAsTracks = loadTrackData;
        }

        @Override
        public String getAlbumName() {
            // Missing album data yields empty strings rather than null; the same holds for the
            // singer and other-name getters below.
            return mLoadAsAlbum != null ? mLoadAsAlbum.getFalbum_name() : "";
        }

        @Override
        public int getAlbumSongCount() {
            return mLoadAsTracks != null ? mLoadAsTracks.size() : 0;
        }

        @Override
        public String getAlbumMainType() {
            return mLoadAsAlbum != null ? mLoadAsAlbum.getFsinger_all() : "";
        }

        @Override
        public String getAlbumSubType() {
            return mLoadAsAlbum != null ? mLoadAsAlbum.getFother_name() : "";
        }

        @Override
        public String getAlbumCover() {
            // Asks the album for its image URL with a size argument of 300.
            return mLoadAsAlbum != null ? mLoadAsAlbum.getImagerUrl(300) : "";
        }

        @Override
        public boolean isDisplayPlayingIcon() {
            return true;
        }

        @Override
        public String getTitle(int position) {
            return mLoadAsTracks != null ? mLoadAsTracks.get(position).getFtrack_name() : "";
        }

        /**
         * A row counts as playing when the player's current track has the same name as this row's
         * track, compared with TextUtils.equals. Because rows are matched by name, every row whose
         * name equals the playing track's name is marked.
         */
        @Override
        public boolean getIsPlaying(int position) {
            boolean isPlaying = false;
            if (mLoadAsTracks != null) {
                T_Track track = mLoadAsTracks.get(position);
                if (track != null) {
                    IPlayMusicHandlerModel playmusicModel = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class);
                    T_Track mPlayTrack = playmusicModel.getCurrentPlayTrack();
                    if (mPlayTrack != null) {
                        if (TextUtils.equals(mPlayTrack.getFtrack_name(), track.getFtrack_name())) {
                            isPlaying = true;
                        }
                    }
                }
            }

            return isPlaying;
        }

        /**
         * This and the next three methods return fixed values for every row: play time off, play
         * time null, and download status and progress 0.
         */
        @Override
        public boolean isDisplayPlayTime() {
            return false;
        }

        @Override
        public String getTrackPlayTime(int position) {
            return null;
        }

        @Override
        public int getDownloadStatus(int position) {
            return 0;
        }

        @Override
        public int getDownloadProgress(int position) {
            return 0;
        }

        @Override
        public String getAlbumName(int position) {
            return mLoadAsAlbum != null ? mLoadAsAlbum.getFalbum_name() : "";
        }

        @Override
        public String getSongName(int position) {
            return mLoadAsTracks != null ? mLoadAsTracks.get(position).getFtrack_name() : "";
        }

        @Override
        public int getSize() {
            // A null track list reports zero rows, matching getAlbumSongCount.
            return mLoadAsTracks != null ? mLoadAsTracks.size() : 0;
        }

    }
}
