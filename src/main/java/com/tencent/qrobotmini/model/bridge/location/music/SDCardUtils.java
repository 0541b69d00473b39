/*
 * Builds paths under external storage for the music directory.
 */
package com.tencent.qrobotmini.model.bridge.location.music;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * SD卡管理.
 */

public class SDCardUtils {

    private static final String DIR = "miniqqmusic";

    private static final String TAG = "SDCardUtils";
    /**
     * 系统获取SDCard路径.
     *
     * @return String
     */
    public static String getSDCardRootPath1() {
        return getRootPath();
    }


    private static String getRootPath() {
        // Returns an empty string when external storage is not mounted, so getSDCardMusicPath then
        // yields just the separator plus the directory name, "/miniqqmusic".
        boolean isExistsSDCard = android.text.TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
        return isExistsSDCard ? Environment.getExternalStorageDirectory().toString() : "";
    }

    public static String getSDCardMusicPath() {
        StringBuffer sb = new StringBuffer();
        sb.append(getRootPath());
        sb.append(File.separator);
        sb.append(DIR);
        return sb.toString();
    }

}
