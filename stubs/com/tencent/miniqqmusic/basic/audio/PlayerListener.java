// Stand-in for the QQ Music SDK: hears a player's events (1 completed, 2 and 7 errors, 4 state changed).
package com.tencent.miniqqmusic.basic.audio;

public interface PlayerListener {

    void notifyEvent(int event, int extraValue);
}
