package com.tencent.device.appsdk.util;

import com.tencent.device.appsdk.TDAppsdk;

import java.util.Iterator;

/**
 * Delivers one progress update. A per-file send callback takes priority. The general transfer
 * listeners hear it only when no such callback exists, and only for tracked transfers.
 */
class FileTransferProgressTask
  implements Runnable
{
  final ListenerHelper helper;
  final long fileId;
  final float progress;

  FileTransferProgressTask(ListenerHelper paramListenerHelper, long paramLong, float paramFloat)
  {
    this.helper = paramListenerHelper;
    this.fileId = paramLong;
    this.progress = paramFloat;
  }

  @Override
  public void run()
  {
    TDAppsdk.IFileMsgSendCallback localIFileMsgSendCallback = (TDAppsdk.IFileMsgSendCallback)this.helper.fileMsgSendCallbacks.get(this.fileId);
    if (localIFileMsgSendCallback != null) {
      localIFileMsgSendCallback.onFileTransferProgress(this.fileId, this.progress);
    } else if (this.helper.containsCookie(this.fileId)) {
      Iterator localIterator = this.helper.fileTransferListeners.iterator();

      while (localIterator.hasNext()) {
        TDAppsdk.IFileTransferListener localIFileTransferListener = (TDAppsdk.IFileTransferListener)localIterator.next();
        // Null entries in the listener list are skipped.
        if (localIFileTransferListener == null) continue;
        localIFileTransferListener.onFileTransferProgress(this.fileId, this.progress);
      }
    }
  }
}
