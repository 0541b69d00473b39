/*
 * Shows the current play queue. The caller passes track ids under PLAY_SONG_LIST, and the model
 * turns them into T_Track records held in mPlayResource. The anonymous IListenAlbumSongData serves
 * titles, album names and durations to the song list view by position. Player observers refresh
 * the highlighted row when the status, the position or the previous/next track changes. Tapping a
 * row hands the whole list and the tapped position to the player, starts playback and closes the
 * screen. All observers are registered in onCreate and removed in onDestroy.
 */
package com.tencent.qrobotmini.module.listen.controller.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenPlayMusicModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.module.listen.view.view.IListenAlbumSongData;
import com.tencent.qrobotmini.module.listen.view.view.IListenAlbumSongsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放队列列表.
 */

public class ListenPlayMusicListActivity extends Activity {

    /**
     * Intent extra key for the queue; it is read with getIntegerArrayListExtra, so callers must
     * put an ArrayList of Integer ids under it.
     */
    public static final String PLAY_SONG_LIST = "play_song_list";

    /**
     * Models are taken from their factories in onCreate, before any listener below can run.
     */
    private IListenPlayMusicModel mListenPlayMusicModel;
    private IPlayMusicHandlerModel mPlayMusicHandleModel;
    private IListenAlbumSongsListView mAlbumSongsList;
    private IBaseTitleBarView mTitleBar;

    /** 数据源 */
    private List<T_Track> mPlayResource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_play_music_list);
        // Both models must be set before the adapter or the observers are registered, because
        // those read them.
        mListenPlayMusicModel = ListenDataFactory.getImplOf(IListenPlayMusicModel.class);
        mPlayMusicHandleModel = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class);
        // init Title
        mTitleBar = (IBaseTitleBarView)findViewById(R.id.play_music_list_bar);
        // init Song List
        mAlbumSongsList = (IListenAlbumSongsListView)findViewById(R.id.play_music_list_view);
        // The back handler is set whether or not the extra is present.
        mTitleBar.setBackClickListener(mBackClickListener);

        ArrayList<Integer> playSongList = getIntent().getIntegerArrayListExtra(PLAY_SONG_LIST);
        // When the extra is missing or empty, the list gets no data source, no click handler and
        // no player observers; only the title bar with back and battery works.
        if (playSongList != null && !playSongList.isEmpty()) {
            // The count in the title comes from the id list: three ids give "播放队列(3首)".
            mTitleBar.setCenterTitle("播放队列(" + playSongList.size() + "首)");
            // The list is filled before the adapter is set because every adapter method reads
            // mPlayResource.
            mPlayResource = mListenPlayMusicModel.getTracks(playSongList);
            mAlbumSongsList.setAlbumSongListData(mAlbumSongData);
            mAlbumSongsList.setOnSongItemClickListener(mTrackItemClickListener);
            // The player observers are registered only when there is a queue to show.
            mPlayMusicHandleModel.addOnPlayMusicObserver(mOnPlayMusicObserver);
            mPlayMusicHandleModel.addOnRecentlyMusicObserver(mOnRecentlyMusicObserver);
        }
        IRemoteBattery battery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        mTitleBar.setIconBattery(battery.getBatteryProgress());
        battery.addOnSendBatteryObserver(mOnSendBatteryObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IRemoteBattery battery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        battery.removeSendBatteryObserver(mOnSendBatteryObserver);
        // The player observers are removed alongside the battery observer so the model stops
        // calling into this destroyed screen.
        mPlayMusicHandleModel.removeOnPlayMusicObserver(mOnPlayMusicObserver);
        mPlayMusicHandleModel.removeOnRecentlyMusicObserver(mOnRecentlyMusicObserver);
    }

    private IPlayMusicHandlerModel.OnPlayMusicObserver mOnPlayMusicObserver = new IPlayMusicHandlerModel.OnPlayMusicObserver() {

        @Override
        public void onProgressRefresh(IPlayMusicHandlerModel.PlayerEntity playerEntity) {
        }

        @Override
        public void onStatusChange(int status) {
            // 状态1为正在播放
            if (status == 1) {
                mAlbumSongsList.refreshCurrentPlayPosition();
            }
        }

        @Override
        public void onPositionChange(int position) {
            // Any position change refreshes the list; the view reads the new position back through
            // getIsPlaying.
            mAlbumSongsList.refreshCurrentPlayPosition();
        }
    };

    /**
     * 上一首下一首观察者
     */
    private IPlayMusicHandlerModel.OnRecentlyMusicObserver mOnRecentlyMusicObserver = new IPlayMusicHandlerModel.OnRecentlyMusicObserver() {
        @Override
        public void onRecentlyMusic(List<T_Track> track, int currentPosition) {
            // The track list and position passed in are ignored; only a refresh is triggered, and
            // the highlight is recomputed from the player.
            mAlbumSongsList.refreshCurrentPlayPosition();
        }
    };

    // 电量接受回调
    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver =
            new IRemoteBattery.OnSendBatteryObserver() {
                @Override
                public void onBattery(int value) {
                    mTitleBar.setIconBattery(value);
                }
            };

    /**
     * 返回事件
     */
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /** 专辑歌曲点击事件 */
    private IListenAlbumSongsListView.OnSongItemClickListener mTrackItemClickListener =
            new IListenAlbumSongsListView.OnSongItemClickListener() {
                @Override
                public void onSongItemClick(int postion) {
                    // The same list the screen displays is handed to the player, so the tapped
                    // index points to the same track in the player's queue.
                    mPlayMusicHandleModel.initializePlayData(false, mPlayResource, postion);
                    mPlayMusicHandleModel.onPlaySong();
                    // The screen closes as soon as playback is started.
                    finish();
                }
            };

    /** 专辑歌曲显示数据适配 */
    private IListenAlbumSongData mAlbumSongData = new IListenAlbumSongData() {
        @Override
        public String getTitle(int postion) {
            // Positions index mPlayResource directly, so the view must ask only for positions
            // below getSize.
            T_Track track = mPlayResource.get(postion);
            return track.getFtrack_name();
        }

        @Override
        public boolean getIsPlaying(int postion) {
            // A row is highlighted when its index equals the player's current position; for
            // example, if the player is at 2, only the third row shows as playing.
            return postion == mPlayMusicHandleModel.getCurrentPlayPosition();
        }

        @Override
        public int getDownloadStatus(int postion) {
            // Every row reports download status 0.
            return 0;
        }

        @Override
        public int getDownloadProgress(int postion) {
            // Every row reports download progress 0.
            return 0;
        }

        @Override
        public String getAlbumName(int postion) {
            T_Track track = mPlayResource.get(postion);
            // The album is looked up from the model by the track's id each time the view asks for
            // this row.
            return mListenPlayMusicModel.getAlbum(track.getFtrack_id()).getFalbum_name();
        }

        @Override
        public String getSongName(int postion) {
            T_Track track = mPlayResource.get(postion);
            // Returns the same track name as getTitle.
            return track.getFtrack_name();
        }

        @Override
        public int getSize() {
            // The row count is the size of the track list returned by the model, not the number of
            // ids in the intent.
            return mPlayResource.size();
        }

        @Override
        public boolean isDisplayPlayingIcon() {
            // The playing icon is always shown in this list.
            return true;
        }

        @Override
        public String getTrackPlayTime(int postion) {
            T_Track track = mPlayResource.get(postion);
            // The raw duration is passed to the model, which formats it for display.
            int durationTime = track.getFduration();
            return mListenPlayMusicModel.getFormatTime(durationTime);
        }

        @Override
        public boolean isDisplayPlayTime() {
            // The play time column is always shown.
            return true;
        }
    };
}
