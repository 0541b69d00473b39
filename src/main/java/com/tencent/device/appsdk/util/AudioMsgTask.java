/*
 * Delivers one received audio message with its cookie to every registered audio listener, running
 * on the thread of the handler that ListenerHelper posts to.
 */
package com.tencent.device.appsdk.util;

import com.tencent.device.appsdk.TDAppsdk;
import com.tencent.device.datadef.StructMsg;

import java.util.Iterator;
import java.util.List;

class AudioMsgTask implements Runnable {
    final long cookie;
    final StructMsg.AudioStructMsg msg;
    final ListenerHelper helper;
    AudioMsgTask(final ListenerHelper helper,final long cookie, final StructMsg.AudioStructMsg msg){
        this.helper = helper;
        this.cookie = cookie;
        this.msg = msg;
    }
    @Override
    public void run() {
        // Reads the live list rather than a copy, calls listeners in registration order and skips
        // null entries.
        List listeners = helper.audioMsgListeners;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            TDAppsdk.IAudioMsgListener listener = (TDAppsdk.IAudioMsgListener) iterator.next();
            if (listener != null)
                listener.onReceive(cookie, msg);
        }
    }
}
