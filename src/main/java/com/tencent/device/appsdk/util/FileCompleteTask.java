/*
 * Delivers a file's completion result twice over. It first calls the send callback registered for
 * the id, then, if the id has a cookie, every non-null transfer listener. The callback and the
 * cookie are each dropped once they have been notified.
 */
package com.tencent.device.appsdk.util;

import com.tencent.device.appsdk.TDAppsdk;

import java.util.Iterator;

class FileCompleteTask
  implements Runnable
{
  final ListenerHelper helper;
  final long fileId;
  final int resultCode;
  final String message;

  FileCompleteTask(ListenerHelper helper, long fileId, int resultCode, String message)
  {
    this.helper = helper;
    this.fileId = fileId;
    this.resultCode = resultCode;
    this.message = message;
  }

  @Override
  public void run()
  {
    TDAppsdk.IFileMsgSendCallback callback = (TDAppsdk.IFileMsgSendCallback)this.helper.fileMsgSendCallbacks.get(this.fileId);
    if (callback != null) {
      callback.onComplete(this.fileId, this.resultCode);

      // The callback is removed only after onComplete returns, and a single id can reach both the
      // callback and the listeners.
      this.helper.fileMsgSendCallbacks.remove(Long.valueOf(this.fileId));
    }

    if (this.helper.containsCookie(this.fileId)) {
      Iterator iterator = this.helper.fileTransferListeners.iterator();

      while (iterator.hasNext()) {
        TDAppsdk.IFileTransferListener listener = (TDAppsdk.IFileTransferListener)iterator.next();
        if (listener == null) continue;
        listener.onComplete(this.fileId, this.resultCode, this.message);
      }

      this.helper.receivedFileCookies.remove(Long.valueOf(this.fileId));
    }
  }
}
