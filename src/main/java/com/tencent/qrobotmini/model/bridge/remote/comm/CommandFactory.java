/*
 * Turns each app action into a command JSON string. Every method passes a hard-coded operation
 * name to ActionJsonStructure, plus a single value for play and set-volume. The literals repeat
 * the AppCommand and ActionConstant values rather than referring to them, so a renamed operation
 * must be changed here as well. The methods keep no state and build a new string on each call.
 */
package com.tencent.qrobotmini.model.bridge.remote.comm;

/**
 * 发送json指令构建的工厂
 */
public class CommandFactory {

    /**
     * No value is passed, so the result is {"value":"null","operation":"volume-up"}.
     */
    public static String getVolumeUpCommand() {
        String action = "volume-up";
        return ActionJsonStructure.getCommandJson(action);
    }

    public static String getVolumeDownCommand() {
        String action = "volume-down";
        return ActionJsonStructure.getCommandJson(action);
    }

    public static String getLoopCommand() {
        String action = "loop";
        return ActionJsonStructure.getCommandJson(action);
    }

    public static String getNextCommand() {
        String action = "next";
        return ActionJsonStructure.getCommandJson(action);
    }

    public static String getNextAlbumCommand() {
        String action = "next_album";
        return ActionJsonStructure.getCommandJson(action);
    }


    /**
     * The id lands unquoted, e.g. id 12 gives {"value":12,"operation":"play"}. A non-numeric id
     * would need its own quotes to keep the JSON valid.
     */
    public static String getPlayCommand(String id) {
        String action = "play";
        return ActionJsonStructure.getCommandJson(action, id);
    }

    public static String getPlayPauseCommand() {
        String action = "play_pause";
        return ActionJsonStructure.getCommandJson(action);

    }

    public static String getPrevCommand() {
        String action = "prev";
        return ActionJsonStructure.getCommandJson(action);

    }

    public static String getPrevAlbumCommand() {
        // Same spelling as ACTION_PREV_ALBUM and APP_ACTION_PREV_ALBUM.
        String action = "prew_album";
        return ActionJsonStructure.getCommandJson(action);

    }

    public static String getRandomCommand() {
        String action = "random";
        return ActionJsonStructure.getCommandJson(action);

    }

    public static String getStopCommand() {
        String action = "stop";
        return ActionJsonStructure.getCommandJson(action);

    }

    public static String getRecentlyCommand() {
        String action = "play_recently";
        return ActionJsonStructure.getCommandJson(action);
    }

    /**
     * The int is turned into text because getCommandJson takes strings only; it still appears as
     * an unquoted number.
     */
    public static String getSetVolumeCommand(int volume) {
        String action = "set_volume";
        return ActionJsonStructure.getCommandJson(action, String.valueOf(volume));
    }

    public static String getVolumeGetCommand() {
        String action = "get_volume";
        return ActionJsonStructure.getCommandJson(action);
    }
}
