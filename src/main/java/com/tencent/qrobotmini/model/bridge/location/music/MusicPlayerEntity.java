/*
 * Mutable snapshot of player state passed to status listeners: formatted time strings, raw length,
 * percent progress and play state, plus player status code constants.
 */
package com.tencent.qrobotmini.model.bridge.location.music;

/**
 * 播放实体
 */

public class MusicPlayerEntity {

    public static final int PLAYER_STATUS_PLAY = 1;
    public static final int  PLAYER_STATUS_STOP = 2;
    public static final int PLAYER_STATUS_PAUSE = 3;
    public static final int PLAYER_STATUS_RESUME = 4;

    public int trackId;// 播放音频的ID
    public boolean isPlaying;// 是不是在播放
    public String currentTime;// 当前播放时间点 格式是00:00
    public String duration;// 总时长 格式是00:00
    public long totalLength;// 播放时长
    public int progress;// 当前播放时间占总音频时间的百分比

}
