package com.tencent.qrobotmini.model.bridge.location.music;

/**
 * <p> 音乐播放器支援。</p>
 */

public interface IMusicPlayerSupport {


    /**
     * 播放器状态改变回调
     */
    interface OnPlayerStatusListener {
        /**
         * 状态变更
         *
         * @param playerStatus
         */
        void onStatusChange(int playerStatus);

        /**
         * 下一首
         */
        void onPlayNext();

        /**
         * 错误
         *
         * @param ex
         */
        void onPlayError(Exception ex);

        /**
         * 刷新状态
         *
         * @param mPlayerEntity
         */
        void onStatusRefresh(MusicPlayerEntity mPlayerEntity);
    }

    /**
     * 是否正在播放.
     *
     * @return true代表在播放
     */
    boolean isCurrentPlaying();


    /**
     * In AbsMusicPlaySupport a null listener is ignored and only the last non-null one is kept.
     */
    void setOnPlayerStatusListener(OnPlayerStatusListener listener);


    /**
     * The position is handed straight to the underlying player's seek.
     */
    void setPlayerSeek(int pos);

    /**
     * 设置播放命令....
     */
    void setPlayCommand();

    /**
     * 设置重新播放命令
     */

    void setReplayCommand();

    /**
     * 设置当前播放的歌曲
     *
     * @param trackId 歌曲trackId
     * @return 当前播放器
     */
    IMusicPlayerSupport setCurrentTrackId(int trackId);


    /**
     * 设置播放文件路径
     *
     * @param path
     * @return 当前播放器
     */
    IMusicPlayerSupport setCurrentTrackPath(String path);

    /**
     * 停止播放
     */
    void setStopCommand(boolean isNotify);

    /**
     * 暂停播放
     */
    void setPauseCommand(boolean isNotify);


    /**
     * 恢复播放.用于暂停后状态的切换...
     */
    void setResumeCommand();

    /**
     * The player's current time, truncated to int.
     */
    int getPlayPosition();


}
