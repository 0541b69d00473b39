/*
 * Static helpers that each pick one AppCommand operation and hand it to
 * ActionJsonStructure.getCommandJson, returning the JSON text to send. Fifteen of the eighteen
 * pass no value, so their JSON carries the quoted string "null". getPlayCommand,
 * getSetVolumeCommand and getWritePlayTypeCommand each pass a single value, which is inserted
 * verbatim.
 */
package com.tencent.qrobotmini.model.bridge.remote;

// 所有的命令交给工厂统一生成
public class CommandFactory {

    /**
     * No value argument, so the result is {"value":"null","operation":"volume-up"}.
     */
    public static String getVolumeUpCommand() {
        String action = AppCommand.APP_ACTION_VOLUME_UP;
        return ActionJsonStructure.getCommandJson(action);
    }

    public static String getVolumeDownCommand() {
        String action = AppCommand.APP_ACTION_VOLUME_DOWN;
        return ActionJsonStructure.getCommandJson(action);
    }

    public static String getLoopCommand() {
        String action = AppCommand.APP_ACTION_LOOP;
        return ActionJsonStructure.getCommandJson(action);
    }

    public static String getNextCommand() {
        String action = AppCommand.APP_ACTION_NEXT;
        return ActionJsonStructure.getCommandJson(action);
    }

    public static String getNextAlbumCommand() {
        String action = AppCommand.APP_ACTION_NEXT_ALBUM;
        return ActionJsonStructure.getCommandJson(action);
    }

    /**
     * play is copied into the JSON without quotes or escaping, so it must already be a JSON value
     * such as an object, array or quoted string. A null play becomes the bare token null, giving
     * {"value":null,"operation":"play"}.
     */
    public static String getPlayCommand(String play) {
        String action = AppCommand.APP_ACTION_PLAY;
        return ActionJsonStructure.getCommandJson(action, play);
    }

    public static String getPlayPauseCommand() {
        String action = AppCommand.APP_ACTION_PLAY_PAUSE;
        return ActionJsonStructure.getCommandJson(action);
    }

    public static String getPrevCommand() {
        String action = AppCommand.APP_ACTION_PREV;
        return ActionJsonStructure.getCommandJson(action);
    }

    public static String getPrevAlbumCommand() {
        String action = AppCommand.APP_ACTION_PREV_ALBUM;
        return ActionJsonStructure.getCommandJson(action);
    }

    public static String getRandomCommand() {
        String action = AppCommand.APP_ACTION_RANDOM;
        return ActionJsonStructure.getCommandJson(action);
    }

    public static String getStopCommand() {
        String action = AppCommand.APP_ACTION_STOP;
        return ActionJsonStructure.getCommandJson(action);
    }

    public static String getRecentlyCommand() {
        String action = AppCommand.APP_ACTION_PLAY_RECENTLY;
        return ActionJsonStructure.getCommandJson(action);
    }

    /**
     * String.valueOf turns the int into digits that land unquoted, so 30 gives
     * {"value":30,"operation":"set_volume"}, a JSON number; negative numbers come through as they
     * are.
     */
    public static String getSetVolumeCommand(int parms) {
        String action = AppCommand.APP_ACTION_SET_VOLUME;
        return ActionJsonStructure.getCommandJson(action, String.valueOf(parms));
    }

    public static String getVolumeGetCommand() {
        String action = AppCommand.APP_ACTION_GET_VOLUME;
        return ActionJsonStructure.getCommandJson(action);
    }

    /**
     * Carries no on or off flag, only the operation; its value is always the string "null".
     */
    public static String getLightOnOffCommand() {
        String action = AppCommand.APP_ACTION_ON_OFF_LIGHT;
        return ActionJsonStructure.getCommandJson(action);
    }

    /**
     * 发送一个心跳包
     */
    public static String getHeartbeatPackageCommand() {
        String action = AppCommand.APP_ACTION_HEARTBEAT;
        return ActionJsonStructure.getCommandJson(action);
    }

    /**
     * 请求获取正在播放的类型
     */
    public static String getRequestPlayTypeCommand() {
        String action = AppCommand.APP_ACTION_REQUEST_PLAY_TYPE;
        return ActionJsonStructure.getCommandJson(action);
    }

    /**
     * 请求让设备记录播放类型
     *
     * @param playType 手机可以发同步包,让设备记住播放类型
     */
    public static String getWritePlayTypeCommand(int playType) {
        // Same shape as set volume: playType 2 gives {"value":2,"operation":"write_play_type"}.
        String action = AppCommand.APP_ACTION_WRITE_PLAY_TYPE;
        return ActionJsonStructure.getCommandJson(action, String.valueOf(playType));
    }

}
