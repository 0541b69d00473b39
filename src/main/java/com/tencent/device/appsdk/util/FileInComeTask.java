/*
 * Announces an incoming file to every file-transfer listener on the handler's thread, passing the
 * cookie, session id, MD5 bytes and extra text.
 */
package com.tencent.device.appsdk.util;

import com.tencent.device.appsdk.TDAppsdk;

import java.util.Iterator;
import java.util.List;

class FileInComeTask implements Runnable {
    final long cookie;
    final long sessionId;
    final byte[] md5;
    final String buddle;
    final ListenerHelper helper;
    FileInComeTask(final ListenerHelper helper, final long cookie, final long sessionId, final byte[] md5, final String buddle){
        this.helper = helper;
        this.cookie = cookie;
        this.sessionId = sessionId;
        this.md5 = md5;
        this.buddle = buddle;
    }
    @Override
    public void run() {
        // Recorded before any listener runs, so containsCookie already reports true for this
        // cookie inside onFileInCome; the cookie is boxed to Long, which matches the lookup.
        helper.receivedFileCookies.add(cookie);
        List listeners = helper.fileTransferListeners;
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            TDAppsdk.IFileTransferListener listener = (TDAppsdk.IFileTransferListener) it.next();
            if (listener != null)
                listener.onFileInCome(cookie, sessionId, md5, buddle);
        }
    }
}
