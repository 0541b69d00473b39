/*
 * Defines the music-control contract: playback commands, status and position queries, play-list
 * setup, and a flag that chooses local or remote playback. Observer interfaces push progress,
 * status, position, recently-played lists and play type back to the caller.
 */
package com.tencent.qrobotmini.model.bridge.handle;

import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

import java.util.List;

public interface IPlayMusicHandlerModel {
    /**
     * Status codes compared against getCurrentPlayerStatus; in the implementation isPlaying is
     * true only for PLAYER_STATUS_PLAY.
     */
    final int PLAYER_STATUS_NONE    =    0;
    final int PLAYER_STATUS_PLAY    =    1;
    final int PLAYER_STATUS_STOP    =    2;
    final int PLAYER_STATUS_PAUSE    =    3;

    /**
     * Progress snapshot sent to observers. As the implementation fills it, current and duration
     * both hold the formatted track length, total holds the elapsed-time text, and progress and
     * status are raw ints.
     */
    class PlayerEntity {
        public String current;
        public String total;
        public String duration;
        public int progress;
        public int status;
        public T_Track track;
    }

    void startLocalMusicService();

    /**
     * 播放器当前播放状态
     * 【PLAY】状态，【STOP】状态
     */
    int getCurrentPlayerStatus();

    void onPlaySong();

    void onStopSong();

    void onPuaseSong();

    void onResumeSong();

    void onPreviousSong();

    void onNextSong();

    /**
     * 播放最近播放音乐
     */
    void onRecentlyPlay();

    void addOnPlayMusicObserver(OnPlayMusicObserver observer);

    void removeOnPlayMusicObserver(OnPlayMusicObserver observer);

    void addOnRecentlyMusicObserver(OnRecentlyMusicObserver observer);

    void removeOnRecentlyMusicObserver(OnRecentlyMusicObserver observer);

    /**
     * 获取当前播放位置
     */
    int getCurrentPlayPosition();

    /**
     * 获取当前播放的歌曲
     */
    T_Track getCurrentPlayTrack();

    /**
     * 初始化播放器
     */
    void initializePlayData(boolean isRecently, List<T_Track> data, int position);

    void setRemoteFlag(boolean isExistsRemote);

    void onWritePlayType(int playType);

    void onRequestPlayType(OnCurrentPlayTypeObserver observer);

    boolean isPlaying();

    /**
     * 播放列表信息回调接口
     */
    interface OnPlayMusicObserver {

        void onProgressRefresh(PlayerEntity data);

        void onStatusChange(int newStatus);

        /**
         * The value passed here is the new play position in the list.
         */
        void onPositionChange(int newStatus);

    }

    interface OnRecentlyMusicObserver {
        void onRecentlyMusic(List<T_Track> data, int position);
    }

    interface OnCurrentPlayTypeObserver {
        void onPlayType(int playType);
    }

}
