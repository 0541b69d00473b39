/*
 * Holds the operation names the app writes into the "operation" field of command JSON. Where
 * CommandFactory builds the same action, it uses its own string literal. Editing a value here
 * therefore does not change what is sent. The device's replies use the device_-prefixed names in
 * DeviceCommand instead.
 */
package com.tencent.qrobotmini.model.bridge.remote.comm;

/**
 * App端与软件端的json中"operation"字段的值构成一致
 *
 */
public class ActionConstant {

    /**
     * 循环播放当前的歌曲列表
     */
    public static final String ACTION_LOOP = "loop";

    /**
     * 下一首
     */
    public static final String ACTION_NEXT = "next";

    /**
     * 下一个专辑
     */
    public static final String ACTION_NEXT_ALBUM = "next_album";

    /**
     * 播放某一个专辑
     */
    public static final String ACTION_PLAY = "play";

    /**
     * 播放/暂停
     */
    public static final String ACTION_PLAY_PAUSE = "play_pause";

    /**
     * 上一首
     */
    public static final String ACTION_PREV = "prev";

    /**
     * 上一个专辑
     */
    public static final String ACTION_PREV_ALBUM = "prew_album";

    /**
     * 随机播放或者顺序播放
     */
    public static final String ACTION_RANDOM = "random";

    /**
     * 停止播放
     */
    public static final String ACTION_STOP = "stop";

    /**
     * 恢复播放
     */
    public static final String ACTION_RESUME = "resume";

    /**
     * Same string that CommandFactory.getRecentlyCommand sends.
     */
    public static final String ACTION_PLAY_RECENTLY = "play_recently";

    /**
     * 调音量+
     */
    public static final String ACTION_VOLUME_UP = "volume-up";

    /**
     * 跳音量-
     */
    public static final String ACTION_VOLUME_DOWN = "volume-down";

    /**
     * 发送心跳包给固件
     */
    public static final String ACTION_APP_HEARTBEAT = "app_heartbeat";

    /**
     * 获取固件端的心跳包
     */
    public static final String ACTION_DEVICE_HEARTBEAT = "device_heartbeat";

    /**
     * 设置当前音量
     */
    public static final String ACTION_SET_VOLUME = "set_volume";

    /**
     * 获取当前音量
     */
    public static final String ACTION_GET_VOLUME = "get_volume";

    /**
     * 下载相关的固件可能的状态
     */
    public static final String ACTION_ADD_DOWNLOAD = "download_add";
    /**
     * These four, like ACTION_ADD_DOWNLOAD, share the download_ prefix. Their device replies are
     * the same names with device_ in front, e.g. device_download_del.
     */
    public static final String ACTION_DEL_DOWNLOAD = "download_del";
    public static final String ACTION_QUERY_DOWNLOAD = "download_query";
    public static final String ACTION_REFRESH_DOWNLOAD = "download_refresh";
    /**
     * The sent value is download_query_size, whatever the constant's spelling.
     */
    public static final String ACTION_QEURY_SIZE_DOWNLOAD = "download_query_size";

    /**
     * The device answers with device_battery, as named in DeviceCommand.
     */
    public static final String ACTION_BATTERY = "battery";

}
