/*
 * Holds a shared string constant for the music module.
 */
package com.tencent.qrobotmini.model.bridge.location.music;

/**
 * 音乐模块常量类.
 */

public class MusicConst {

    public static final String MEDIA_PLAY_TRACK = "locale_track";



}
