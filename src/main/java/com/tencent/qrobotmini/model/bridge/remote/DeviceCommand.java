/*
 * Operation names expected from the device. RemoteBatteryModel claims a message only when its
 * operation equals DEVICE_ACTION_BATTERY, compared with TextUtils.equals, so each value must match
 * the incoming text exactly.
 */
package com.tencent.qrobotmini.model.bridge.remote;

// 故事机发送对应命令
public interface DeviceCommand {
    /**
     * Every other constant here begins with this prefix and no AppCommand value does, so a prefix
     * test can tell the two sets apart.
     */
    String DEVICE_START_ACTION = "device_";
    String DEVICE_ACTION_VOLUME_UP = "device_volume_up";
    String DEVICE_ACTION_VOLUME_DOWN = "device_volume_down";
    String DEVICE_ACTION_BATTERY = "device_battery";
    String DEVICE_ACTION_HEARTBEAT = "device_heartbeat";
    String DEVICE_ACTION_PLAY = "device_play";
    String DEVICE_ACTION_SET_VOLUME = "device_set_volume";
    String DEVICE_ACTION_GET_VOLUME = "device_get_volume";
    String DEVICE_ACTION_STOP = "device_stop";
    String DEVICE_ACTION_RESUME = "device_resume";
    String DEVICE_ACTION_REQUEST_PLAY_TYPE = "device_request_paly_type";
    String DEVICE_ACTION_WRITE_PLAY_TYPE = "device_write_play_type";
    String DEVICE_ACTION_LOOP = "device_loop";
    String DEVICE_ACTION_PLAY_PAUSE = "device_play_pause";
    String DEVICE_ACTION_NEXT = "device_next";
    String DEVICE_ACTION_PREV = "device_prev";
    String DEVICE_ACTION_RANDOM = "device_random";
    String DEVICE_ACTION_NEXT_ALBUM = "device_next_album";
    String DEVICE_ACTION_PREV_ALBUM = "device_prew_album";
    String DEVICE_ACTION_PLAY_RECENTLY = "device_play_recently";

    /**
     * The download replies keep the app's download_ names after the prefix; for example,
     * download_add becomes device_download_add.
     */
    String DEVICE_ACTION_REFRESH_DOWNLOAD = "device_download_refresh";
    String DEVICE_ACTION_QEURY_SIZE_DOWNLOAD = "device_download_query_size";
    String DEVICE_ACTION_QUERY_DOWNLOAD = "device_download_query";

    String DEVICE_ACTION_ADD_DOWNLOAD = "device_download_add";
    String DEVICE_ACTION_DEL_DOWNLOAD = "device_download_del";
}
