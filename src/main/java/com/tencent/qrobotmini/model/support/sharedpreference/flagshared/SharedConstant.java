/*
 * String constants for shared preferences: two version values ("wifi", "bluetooth") and four flag
 * key names; interface fields are implicitly public, static and final.
 */
package com.tencent.qrobotmini.model.support.sharedpreference.flagshared;

/**
 * 存放SharedPreference存取Flag的地方，方面管理
 */

public interface SharedConstant {

    public static final String WIFI_VERSION_VALUE = "wifi";
    public static final String BLUETOOTH_VERSION_VALUE = "bluetooth";

    public static final String VERSION_CHANGE_FLAG = "version_change";

    public static final String SPLASH_SCREEN_FLAG = "splash_screen";

    public static final String GOTO_HOME_FLAG = "goto_home";

    public static final String EXISTS_PLAY_FLAG = "exists_play";

}
