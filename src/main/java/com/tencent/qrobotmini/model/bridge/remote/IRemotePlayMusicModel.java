/*
 * Playback contract for the device. The onRemote methods send control actions. Observers receive
 * status, position and progress updates. The nested beans hold track lists together with a
 * position.
 */
package com.tencent.qrobotmini.model.bridge.remote;

import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.List;

public interface IRemotePlayMusicModel extends IRemoteActionModel {

    /**
     * These are the four player states defined here, 0 to 3; NONE is 0, which matches the default
     * value of an int field.
     */
    int PLAYER_STATUS_NONE = 0;
    int PLAYER_STATUS_PLAY = 1;
    int PLAYER_STATUS_STOP = 2;
    int PLAYER_STATUS_PAUSE = 3;

    int getCurrentPlayerStatus();

    int getCurrentPlayPosition();

    void setOnRemotePlayMusicObserver(OnRemotePlayMusicObserver listener);

    void removeOnRemotePlayMusicObserver(OnRemotePlayMusicObserver listener);

    void onRemotePlaySong();

    void onRemoteStopSong();

    void onRemotePuaseSong();

    void onRemoteResumeSong();

    void onRemoteNextSong();

    void onRemotePreviousSong();

    void onRemoteRecentlyPlay(boolean isTimer);

    void addOnRemoteRecentlyMusicObserver(OnRemoteRecentlyMusicObserver listener);

    void onRemoteHeartbeatPackage();

    void onRemoteRequestPlayType(OnRemotePlayTypeObserver observer);

    void onRemoteWritePlayType(int playType);

    /**
     * Takes a track list and a position, the same pair that OnRemoteRecentlyMusicObserver
     * delivers.
     */
    void initializePlayData(List<T_Track> mSyncVodTrackList, int currentPosition);

    void setStopStatus();

    void resetRefreshStatus();

    // 界面上的播放器状态
    class PlayerEntity {
        public T_Track track;
        public String current;//"0:04",
        public String total;//"4:43",
        public String duration;
        public int progress;
        public int status;// 当前播放状态
    }

    /**
     * Holds track_list as int[], whereas RecentlyPlayBean below keeps it as List<Integer> and adds
     * seek and statusAction.
     */
    class PlaySongBean {
        public int[] track_list;
        public int position;
    }

    class RecentlyPlayBean {
        public List<Integer> track_list;
        public int position;
        public int seek;
        public String statusAction;
    }

    interface OnRemoteRecentlyMusicObserver {
        void onRecentlyMusic(List<T_Track> mSyncVodTrackList, int currentPosition);
    }

    interface OnRemotePlayTypeObserver {
        void onPlayType(int playType);
    }

    interface OnRemotePlayMusicObserver {
        void onStatusChange(int state);

        void onPositionChange(int position);

        void onProgressRefresh(PlayerEntity entity);
    }
}
