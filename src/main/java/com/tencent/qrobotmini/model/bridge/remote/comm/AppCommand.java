/*
 * Operation names for commands sent from the app. Each value equals the matching ActionConstant
 * value except the heartbeat, which is "heartbeat" here but "app_heartbeat" there.
 */
package com.tencent.qrobotmini.model.bridge.remote.comm;

public interface AppCommand {

    String APP_ACTION_LOOP = "loop";

    String APP_ACTION_NEXT = "next";

    String APP_ACTION_NEXT_ALBUM = "next_album";

    String APP_ACTION_PLAY = "play";

    String APP_ACTION_PLAY_PAUSE = "play_pause";

    String APP_ACTION_PREV = "prev";

    String APP_ACTION_PREV_ALBUM = "prew_album";

    String APP_ACTION_RANDOM = "random";

    String APP_ACTION_STOP = "stop";

    String APP_ACTION_RESUME = "resume";

    String APP_ACTION_PLAY_RECENTLY = "play_recently";

    /**
     * Hyphenated, while DeviceCommand uses device_volume_up. A device name therefore cannot be
     * made by just prefixing device_ to these values.
     */
    String APP_ACTION_VOLUME_UP = "volume-up";

    String APP_ACTION_VOLUME_DOWN = "volume-down";

    String APP_ACTION_HEARTBEAT = "heartbeat";

    String APP_ACTION_SET_VOLUME = "set_volume";

    String APP_ACTION_GET_VOLUME = "get_volume";

    String APP_ACTION_ADD_DOWNLOAD = "download_add";
    String APP_ACTION_DEL_DOWNLOAD = "download_del";
    String APP_ACTION_QUERY_DOWNLOAD = "download_query";
    String APP_ACTION_REFRESH_DOWNLOAD = "download_refresh";
    String APP_ACTION_QEURY_SIZE_DOWNLOAD = "download_query_size";

    String APP_ACTION_BATTERY = "battery";
}
