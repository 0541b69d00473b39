/*
 * Operation names the app writes into the operation field of outgoing JSON commands, built by
 * CommandFactory or, for battery, by RemoteBatteryModel. Replies are matched against the separate
 * DeviceCommand names instead, as RemoteBatteryModel does for battery.
 */
package com.tencent.qrobotmini.model.bridge.remote;

public interface AppCommand {
    /**
     * The values are wire strings, so changing one changes what the device receives; each spelling
     * must stay exactly as it is, including the ones that look irregular.
     */
    String APP_ACTION_VOLUME_UP = "volume-up";      // 音量+
    String APP_ACTION_VOLUME_DOWN = "volume-down";  // 音量-
    String APP_ACTION_LOOP = "loop";  // 列表循环
    String APP_ACTION_NEXT = "next";  // 播放下一首
    String APP_ACTION_NEXT_ALBUM = "next_album";    // 播放下一张专辑
    String APP_ACTION_PLAY = "play";  // 播放
    String APP_ACTION_PLAY_PAUSE = "play_pause";    // 暂停
    String APP_ACTION_RANDOM = "random";            // 随机播放
    String APP_ACTION_PREV = "prev";            // 上一首
    String APP_ACTION_PREV_ALBUM = "prew_album";    // 上一张专辑
    String APP_ACTION_STOP = "stop";        // 故事机停止播放
    String APP_ACTION_RESUME = "resume";    // 恢复播放
    String APP_ACTION_BATTERY = "battery";  // 请求电量
    String APP_ACTION_HEARTBEAT = "heartbeat"; // 心跳包
    String APP_ACTION_SET_VOLUME = "set_volume"; // 音量的设置值
    /**
     * Unlike set_volume, get_volume carries no value, so CommandFactory sends it with the quoted
     * default "null".
     */
    String APP_ACTION_GET_VOLUME = "get_volume"; // 这个是获取音量的状态值
    String APP_ACTION_PLAY_RECENTLY = "play_recently";    // 播放最近的专辑歌曲。也叫做主页播放列表
    String APP_ACTION_ON_OFF_LIGHT = "on_off_light";        // 手机发了一条消息给设备，让他开关灯
    String APP_ACTION_REQUEST_PLAY_TYPE = "request_play_type";        // 手机会请求设备已经设置好的一种播放类型
    String APP_ACTION_WRITE_PLAY_TYPE = "write_play_type";        // 让设备记录当前播放类型

    // 下载用的app操作命令
    String APP_ACTION_QEURY_SIZE_DOWNLOAD = "download_query_size";   // 获取下载并存储的Track的总数据
    String APP_ACTION_QUERY_DOWNLOAD = "download_query";             // 查询下载和总共要的下载的详情
    String APP_ACTION_REFRESH_DOWNLOAD = "download_refresh";         // 刷新下载的动作

    String APP_ACTION_ADD_DOWNLOAD = "download_add";                 // 添加下载资源
    String APP_ACTION_DEL_DOWNLOAD = "download_del";                 // 删除下载资源
}
