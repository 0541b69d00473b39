package com.tencent.qrobotmini.model.support.music;

import com.tencent.qrobotmini.model.support.db.greendao.T_Track;

/**
 * Status codes 1 to 4 reach onPlayStateChange. AbsQQMusicPlayerSupport only sends PLAY, STOP and
 * PAUSE, and it delivers callbacks on the main thread. Seek values are in milliseconds. The
 * currentTime and duration fields are formatted as "mm:ss" or "hh:mm:ss". progress is a
 * percentage. getMusicPlayEntity returns one shared instance that is overwritten on each call, so
 * a caller needing a snapshot must copy it.
 */
public interface IMusicPlayerSupport {

    /**
     * 执行播放器重播
     */
    void executPlayerReplay();

    /**
     * 继续播放 * 已暂停的媒体调用该方法后可以继续播放媒体
     */
    void executPlayerResume();

    /**
     * 执行播放器播放
     */
    void executPlayerPlay();

    /**
     * 执行播放器停止
     */
    void executPlayerStop();

    /**
     * 执行播放器暂停
     */
    void executPlayerPause();

    /**
     * 获取当前播放器协助实体
     *
     * @return 播放器协助实体
     */
    MusicPlayerEntity getMusicPlayEntity();

    /**
     * 判断播放器是否还在播放
     *
     * @return 播放器是否在播放
     */
    boolean isExistsPlay();

    /**
     * 设置要播放的媒体文件
     *
     * @param track 要播放的媒体文件
     * @return 播放器协助对象
     */
    IMusicPlayerSupport setMusicTrack(T_Track track);

    /**
     * 设置当前播放器的进度
     *
     * @param curreunMseconds 要设置的进度，单位毫秒
     */
    void setPlayerSeek(int curreunMseconds);

    /**
     * 获取媒体播放器当前播放进度
     *
     * @return 当前进度（单位毫秒）
     */
    int getPlayerSeek();

    /**
     * 添加播放器对象协助监听
     *
     * @param listener 播放器协助监听
     */
    void addOnMusicSupportListener(OnMusicSupportListener listener);

    /**
     * 实体类，播放器协助信息。
     */
    class MusicPlayerEntity {

        /**
         * 播放状态 | 播放
         */
        public static final int PLAYER_STATUS_PLAY = 1;

        /**
         * 播放状态 | 停止
         */
        public static final int PLAYER_STATUS_STOP = 2;

        /**
         * 播放状态 | 暂停
         */
        public static final int PLAYER_STATUS_PAUSE = 3;

        /**
         * 播放状态 | 继续
         */
        public static final int PLAYER_STATUS_RESUME = 4;

        /**
         * 播放器中正在播放的媒体文件
         */
        public T_Track track;

        /**
         * 播放器中正在播放的媒体文件是否在播放
         */
        public boolean isPlaying;

        /**
         * 播放器播放媒体的总时长
         */
        public long totalLength;

        /**
         * 播放器播放媒体的当前播放时长（格式化后的时间）
         */
        public String currentTime;

        /**
         * 播放媒体的总长
         */
        public String duration;

        /**
         * 播放进度, 最大值 100
         */
        public int progress;
    }

    /**
     * 播放器协助监听接口
     */
    interface OnMusicSupportListener {
        /**
         * 播放器状态改变监听
         *
         * @param playStatus 播放器中正在播放的媒体播放状态
         */
        void onPlayStateChange(int playStatus);

        /**
         * 当播放出现错误的时候
         *
         * @param exception 出错异常
         */
        void onPlayMusicError(Exception exception);

        /**
         * 播放状态刷新
         */
        void onPlayStatusRefresh();

        /**
         * 当前播放的媒体播放结束
         */
        void onPlayNextTrack();
    }
}
