// Stand-in for the QQ Music SDK: state shared by its players.
package com.tencent.miniqqmusic.basic.audio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AudioPlayer {

    /** Song ids whose local file failed to decode. */
    public static final Map<Long, Boolean> sDecodeLocalPlayerState = new ConcurrentHashMap<Long, Boolean>();

    private AudioPlayer() {
    }
}
