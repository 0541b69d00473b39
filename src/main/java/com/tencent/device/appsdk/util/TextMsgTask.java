/*
 * Delivers one text message with its cookie to each registered text listener on the handler's
 * thread.
 */
package com.tencent.device.appsdk.util;

import com.tencent.device.appsdk.TDAppsdk;

import java.util.Iterator;
import java.util.List;

class TextMsgTask implements Runnable {
    final long cookie;
    final String str;
    final ListenerHelper helper;
    TextMsgTask(final ListenerHelper helper,final long cookie, final String str){
        this.helper = helper;
        this.cookie = cookie;
        this.str = str;
    }
    @Override
    public void run(){
        // Reads the live list rather than a copy, calls listeners in registration order and skips
        // null entries.
        List listeners = helper.textMsgListeners;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            TDAppsdk.ITextMsgListener listener = (TDAppsdk.ITextMsgListener) iterator.next();
            if (listener != null)
                listener.onReceive(cookie, str);
        }
    }
}
