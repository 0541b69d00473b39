// Stand-in for the QQ Music SDK: small helpers of its player and proxy.
package com.tencent.miniqqmusic.basic.util;

import android.net.Uri;

import java.io.File;

public class Util {

    private Util() {
    }

    /** The file name a song is kept under, e.g. 1234.m4a for song 1234. */
    public static String getDownloadSongName(long songId) {
        return songId + ".m4a";
    }

    /** The host of a URL, e.g. audio-cdn.example for http://audio-cdn.example/C1001234.m4a; "" when it has none. */
    public static String getHost(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    public static void ensureDir(String path) {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + path);
        }
    }
}
