/*
 * Forwards a send-progress value to the file-message callback stored under its cookie.
 */
package com.tencent.device.appsdk.util;

import com.tencent.device.appsdk.TDAppsdk;

class FileProgressTask implements Runnable {
    final long cookie;
    final float progress;
    final ListenerHelper helper;
    FileProgressTask(final ListenerHelper helper,final long cookie,final float progress){
        this.helper = helper;
        this.cookie = cookie;
        this.progress = progress;
    }
    @Override
    public void run() {
        // Only callbacks that implement IFileMsgSendCallback get progress; other callbacks, or a
        // cookie with no entry, are ignored. The entry stays in the map, so later progress events
        // and the completion still find it.
        TDAppsdk.IMsgSendCallback callback = (TDAppsdk.IMsgSendCallback) helper.msgSendCallbacks.get(cookie);
        if (callback != null) {
            if (callback instanceof  TDAppsdk.IFileMsgSendCallback) {
                {
                    ((TDAppsdk.IFileMsgSendCallback)callback).onFileTransferProgress(cookie, progress);
                }
            }
        }
    }
}
