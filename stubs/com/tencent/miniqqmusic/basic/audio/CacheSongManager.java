// Stand-in for the QQ Music SDK: keeps a song that the proxy downloaded whole, beside the proxy's
// cache under the song's file name, and records the file on the song.
package com.tencent.miniqqmusic.basic.audio;

import com.tencent.miniqqmusic.basic.log.MusicLog;
import com.tencent.miniqqmusic.basic.pojo.SongInfo;
import com.tencent.miniqqmusic.basic.util.Util;

import java.io.File;

public class CacheSongManager {

    private static final String TAG = "CacheSongManager";
    private static final CacheSongManager INSTANCE = new CacheSongManager();

    public static CacheSongManager getInstance() {
        return INSTANCE;
    }

    public void save(File file, SongInfo songInfo) {
        File song = new File(file.getParentFile(), Util.getDownloadSongName(songInfo.getId()));
        if (file.renameTo(song)) {
            songInfo.setFilePath(song.getAbsolutePath());
        } else {
            MusicLog.e(TAG, "cannot keep " + file + " as " + song);
        }
    }
}
