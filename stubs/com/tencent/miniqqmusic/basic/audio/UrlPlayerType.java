// Stand-in for the QQ Music SDK: how online songs are played.
package com.tencent.miniqqmusic.basic.audio;

public enum UrlPlayerType {
    /** Stream through MediaPlayer from the song's URL (UrlPlayer). */
    USE_URL_PLAYER
}
