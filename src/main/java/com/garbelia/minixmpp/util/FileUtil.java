package com.garbelia.minixmpp.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Creates the folder and its parents; true when it exists afterwards.
     */
    public static boolean createDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /**
     * The part after the last '/', e.g. "lib/a.mp3" gives "a.mp3".
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
