/*
 * Shows a list of tracks under a title bar. The tracks come either from the recently-played
 * records or from a track-id list passed in the launching intent. Both sources load through the
 * all-songs model, whose observer fills the track and album lists and hands an adapter to the list
 * view, which reads each row from those lists by position. Row taps, the random-play button and
 * the title-bar playing icon all open the remote player screen, and the per-song menu adds likes,
 * opens the song-list screen or starts downloads. Battery and player observers registered in
 * onCreate keep the title bar and the playing highlight current until onDestroy removes them.
 */
package com.tencent.qrobotmini.module.listen.controller.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenAllSongsModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenLikeModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenRecentlyModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Play_Recently;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.module.listen.model.handler.DownloadHandler;
import com.tencent.qrobotmini.module.listen.view.view.IListenAlbumSongData;
import com.tencent.qrobotmini.module.listen.view.view.IListenAlbumSongsListView;
import com.tencent.qrobotmini.module.listen.view.view.IListenAllSongsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 通用歌曲列表界面，如最近播放
 */

public class ListenAllSongsAcitivity extends Activity {

    private static final String TAG = "ListenAllSongsActivity";

    /**
     * Intent extra key for the title text; the value "最近" also switches loading to the
     * recently-played records.
     */
    public static final String FLAG_TAB_NAME = "tab_name";

    /**
     * Intent extra key for the ArrayList<Integer> of track ids shown when the tab name is not
     * "最近"; the same key literal is used when sending ids to the player screen.
     */
    public static final String FLAG_SONGLIST_TRACK_IDS = "track_ids";

    private IBaseTitleBarView mTitleBar;
    private IListenAllSongsView mAllSongsView;

    /**
     * Ids of the tracks on screen, taken either from the intent or converted from recently-played
     * records.
     */
    private ArrayList<Integer> mTrackIdsParam;
    /**
     * The adapter reads rows from these two lists by position, so they are refilled in place with
     * clear and addAll rather than reassigned.
     */
    private ArrayList<T_Track> mLoadAsTracks = new ArrayList<T_Track>();
    private ArrayList<T_Album> mLoadAsAlbums = new ArrayList<T_Album>();

    private IListenLikeModel mLikeMusicModel;
    private IListenAllSongsModel mListenAllSongsModel;

    /**
     * Gate for notifyRefreshViewData; both flags start true and are set true again by their load
     * callbacks, so onResume hands the adapter to the view before loading ends and it shows zero
     * rows while the lists are empty.
     */
    private boolean isTrackAsLoadFinish = true;
    private boolean isAlbumAsLoadFinish = true;

    /**
     * The title-bar playing icon reopens the player with recently_action set and no track list.
     */
    private View.OnClickListener mPlayIconOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ListenAllSongsAcitivity.this, ListenRemotePlayMusicActivity.class);
            intent.putExtra("recently_action", true);
            startActivity(intent);
        }
    };

    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver() {
        @Override
        public void onBattery(int progress) {
            mTitleBar.setIconBattery(progress);
        }
    };

    private IListenRecentlyModel.OnLoadResourceRecentlyObserver mLoadRecentlyResourceListener = new IListenRecentlyModel.OnLoadResourceRecentlyObserver() {
        @Override
        public void onLoadFinish(List<T_Play_Recently> datas) {
            // Recently-played records are converted to track ids and then loaded like ids from the
            // intent, so both sources end in mLoadResourceObserver.
            mTrackIdsParam = ListenDataFactory.getImplOf(IListenRecentlyModel.class).convertTrackIds(datas);
            mListenAllSongsModel.loadAssignIdsToResource(mTrackIdsParam, mLoadResourceObserver);
        }
    };

    private View.OnClickListener mRandomPlayAllListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // nothing to pick a random track from
            if (mLoadAsTracks.isEmpty()) {
                return;
            }
            Context context = ListenAllSongsAcitivity.this;
            Intent intent = new Intent(ListenAllSongsAcitivity.this, ListenRemotePlayMusicActivity.class);
            intent.putExtra("track_ids", mListenAllSongsModel.convertTracksToTrackIds(mLoadAsTracks));
            intent.putExtra("play_postion", getRandomPostion());
            context.startActivity(intent);
        }

        // Seeds with the current time and returns a value from 0 to size-1, e.g. 5 loaded tracks
        // give 0 to 4; the empty check in onClick keeps nextInt from getting 0, which throws
        // IllegalArgumentException.
        private int getRandomPostion() {
            Random random = new Random(System.currentTimeMillis());
            int postion = random.nextInt(mLoadAsTracks.size());
            return postion;
        }
    };
    private View.OnClickListener mTabBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private IListenAllSongsModel.OnLoadAllSongObserver mLoadResourceObserver = new IListenAllSongsModel.OnLoadAllSongObserver() {
        @Override
        public void onLoadFinishAsTracks(List<T_Track> datas) {
            // Clearing before addAll makes a repeated callback replace the rows instead of
            // appending duplicates.
            mLoadAsTracks.clear();
            mLoadAsTracks.addAll(datas);
            isTrackAsLoadFinish = true;
            notifyRefreshViewData();
        }

        @Override
        public void onLoadFinishAsAlbums(List<T_Album> datas) {
            mLoadAsAlbums.clear();
            mLoadAsAlbums.addAll(datas);
            isAlbumAsLoadFinish = true;
            notifyRefreshViewData();
        }
    };
    /**
     * Adapter given to the list view; each position-taking method indexes mLoadAsTracks, so
     * positions must be below getSize().
     */
    private IListenAlbumSongData mAlbumSongData = new IListenAlbumSongData() {

        @Override
        public String getTitle(int postion) {
            return mLoadAsTracks == null ? "" : mLoadAsTracks.get(postion).getFtrack_name();
        }

        @Override
        public boolean getIsPlaying(int postion) {
            boolean isPlaying = false;
            if (mLoadAsTracks != null) {
                T_Track track = mLoadAsTracks.get(postion);
                if (track != null) {
                    IPlayMusicHandlerModel playmusicModel = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class);
                    T_Track mPlayTrack = playmusicModel.getCurrentPlayTrack();
                    if (mPlayTrack != null) {
                        // A row counts as playing when its track id equals the player's current
                        // track id, so the same track listed twice highlights both rows.
                        if (mPlayTrack.getFtrack_id() == track.getFtrack_id()) {
                            isPlaying = true;
                        }
                    }
                }
            }
            return isPlaying;
        }

        // Download status and progress are reported as 0 for every row on this screen.
        @Override
        public int getDownloadStatus(int postion) {
            return 0;
        }

        @Override
        public int getDownloadProgress(int postion) {
            return 0;
        }

        @Override
        public String getAlbumName(int postion) {
            // Looks up the album by the track's row position, so it relies on the album list
            // having the same order as the track list; an empty album list gives "".
            return mLoadAsAlbums.isEmpty() ? "" : mLoadAsAlbums.get(postion).getFalbum_name();
        }

        @Override
        public String getSongName(int postion) {
            return mLoadAsTracks.isEmpty() ? "" : mLoadAsTracks.get(postion).getFtrack_name();
        }

        @Override
        public int getSize() {
            return mLoadAsTracks.isEmpty() ? 0 : mLoadAsTracks.size();
        }

        @Override
        public boolean isDisplayPlayingIcon() {
            return true;
        }

        @Override
        public String getTrackPlayTime(int postion) {
            return "";
        }

        @Override
        public boolean isDisplayPlayTime() {
            return false;
        }
    };
    /**
     * A row tap sends every loaded track id plus the tapped index, so the player starts at that
     * row within the full list.
     */
    IListenAlbumSongsListView.OnSongItemClickListener mItemClickListener = new IListenAlbumSongsListView.OnSongItemClickListener() {
        @Override
        public void onSongItemClick(int postion) {
            Context context = ListenAllSongsAcitivity.this;
            Intent intent = new Intent(ListenAllSongsAcitivity.this, ListenRemotePlayMusicActivity.class);
            intent.putExtra("track_ids", mListenAllSongsModel.convertTracksToTrackIds(mLoadAsTracks));
            intent.putExtra("play_postion", postion);
            context.startActivity(intent);
        }
    };
    private IListenAlbumSongsListView.OnSongMoreClickListener mMoreClickListener = new IListenAlbumSongsListView.OnSongMoreClickListener() {

        @Override
        public void onSongMoreLikeClick(int postion) {
            int trackId = mLoadAsTracks.get(postion).getFtrack_id();
            // The toast appears only when insertLikeTrack returns true; a false result gives no
            // feedback.
            boolean isAddHistory = mLikeMusicModel.insertLikeTrack(trackId);
            if (isAddHistory) {
                Toast.makeText(ListenAllSongsAcitivity.this, "成功添加喜欢", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onSongMoreFavorClick(int postion) {
            int trackId = mLoadAsTracks.get(postion).getFtrack_id();
            ArrayList<Integer> trackIds = new ArrayList<>();
            trackIds.add(trackId);

            // Opens the song-list screen in "more" mode with a one-element id list holding the
            // chosen track.
            Intent intent = new Intent(ListenAllSongsAcitivity.this, ListenSonglistActivity.class);
            intent.putExtra("flag_more_tracks_key", trackIds);
            intent.putExtra("flag_more_key", true);
            startActivity(intent);
        }

        @Override
        public void onSongMoreDownloadClick(int postion) {
            int trackId = mLoadAsTracks.get(postion).getFtrack_id();
            ArrayList<Integer> trackIds = new ArrayList<>();
            trackIds.add(trackId);
            // Downloads only the chosen track, wrapped in a one-element list.
            DownloadHandler.startDownload(trackIds);
        }

        @Override
        public void onSongMoreRemoveLikeClick(int postion) {

        }
    };

    private IPlayMusicHandlerModel.OnPlayMusicObserver mOnPlayMusicObserver = new IPlayMusicHandlerModel.OnPlayMusicObserver() {
        @Override
        public void onStatusChange(int status) {
        }

        @Override
        public void onProgressRefresh(IPlayMusicHandlerModel.PlayerEntity playerEntity) {

        }

        @Override
        public void onPositionChange(int postion) {
            // A position change only redraws the playing highlight; the rows themselves are not
            // reloaded.
            if (mAllSongsView != null) {
                mAllSongsView.refreshCurrentPlayPosition();
            }
        }
    };

    private IPlayMusicHandlerModel.OnRecentlyMusicObserver mOnRecentlyMusicObserver = new IPlayMusicHandlerModel.OnRecentlyMusicObserver() {
        @Override
        public void onRecentlyMusic(List<T_Track> tracks, int defPostion) {
            if (mAllSongsView != null) {
                mAllSongsView.refreshCurrentPlayPosition();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_album);

        String tabName = getIntent().getStringExtra(FLAG_TAB_NAME);
        mListenAllSongsModel = ListenDataFactory.getImplOf(IListenAllSongsModel.class);

        mTitleBar = (IBaseTitleBarView) findViewById(R.id.activity_album_songs_tab);
        mTitleBar.setBackClickListener(mTabBackClickListener);
        // TextUtils.equals treats a missing tab name (null) as unequal, so that case reads the
        // track ids from the intent.
        if (TextUtils.equals(tabName, "最近")) {
            ListenDataFactory.getImplOf(IListenRecentlyModel.class).loadRecentlyResource(mLoadRecentlyResourceListener);
        } else {
            mTrackIdsParam = getIntent().getIntegerArrayListExtra(FLAG_SONGLIST_TRACK_IDS);
            mListenAllSongsModel.loadAssignIdsToResource(mTrackIdsParam, mLoadResourceObserver);
        }
        if (!TextUtils.isEmpty(tabName)) {
            mTitleBar.setTitleText(tabName);
        }
        mLikeMusicModel = ListenDataFactory.getImplOf(IListenLikeModel.class);

        mAllSongsView = (IListenAllSongsView) findViewById(R.id.activity_album_songs_view);
        mAllSongsView.setRandomPlayAllListener(mRandomPlayAllListener);
        mAllSongsView.setOnSongMoreClickListener(mMoreClickListener);
        // Registers the item listener with no data yet; notifyRefreshViewData supplies the adapter
        // later.
        mAllSongsView.setAllSongData(null, mItemClickListener);

        IRemoteBattery battery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        // Shows the current battery level at once, before the observer delivers updates.
        mTitleBar.setIconBattery(battery.getBatteryProgress());
        battery.addOnSendBatteryObserver(mOnSendBatteryObserver);

        HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class)
                .addOnPlayMusicObserver(mOnPlayMusicObserver);
        HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class)
                .addOnRecentlyMusicObserver(mOnRecentlyMusicObserver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the exists_play flag is false, the title bar's playing icon and its click listener
        // are left untouched.
        boolean isPlayFlag = SharedFlagManage.getSharedFlagManage().getBooleanFlag("exists_play");
        if (isPlayFlag) {
            int curentStatus = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).getCurrentPlayerStatus();
            // 1: playing
            if (curentStatus == 1) {
                mTitleBar.setPlayingVisible(View.VISIBLE, true);
            } else {
                mTitleBar.setPlayingVisible(View.VISIBLE, false);
            }
            mTitleBar.setPlayingOnClickListener(mPlayIconOnClickListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-sends the adapter so the view re-reads the lists each time the screen returns to the
        // foreground.
        notifyRefreshViewData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observers added in onCreate, so the models stop calling into this activity's
        // views after it is destroyed.
        RemoteControlFactory.getImplOf(IRemoteBattery.class).removeSendBatteryObserver(mOnSendBatteryObserver);
        HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class)
                .removeOnPlayMusicObserver(mOnPlayMusicObserver);
        HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class)
                .removeOnRecentlyMusicObserver(mOnRecentlyMusicObserver);
    }

    private void notifyRefreshViewData() {
        if (isTrackAsLoadFinish && isAlbumAsLoadFinish) {
            mAllSongsView.setAllSongData(mAlbumSongData, mItemClickListener);
        }
    }

}
