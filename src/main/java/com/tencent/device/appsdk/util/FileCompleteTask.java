package com.tencent.device.appsdk.util;

import com.tencent.device.appsdk.TDAppsdk;

import java.util.Iterator;

/**
 * Unlike progress, completion reaches both the per-file send callback and, for tracked transfers,
 * every transfer listener.
 */
class FileCompleteTask
  implements Runnable
{
  final ListenerHelper helper;
  final long fileId;
  final int resultCode;
  final String message;

  FileCompleteTask(ListenerHelper paramListenerHelper, long paramLong, int paramInt, String paramString)
  {
    this.helper = paramListenerHelper;
    this.fileId = paramLong;
    this.resultCode = paramInt;
    this.message = paramString;
  }

  @Override
  public void run()
  {
    TDAppsdk.IFileMsgSendCallback localIFileMsgSendCallback = (TDAppsdk.IFileMsgSendCallback)this.helper.fileMsgSendCallbacks.get(this.fileId);
    if (localIFileMsgSendCallback != null) {
      localIFileMsgSendCallback.onComplete(this.fileId, this.resultCode);

      // The callback is dropped after it is told, so it gets onComplete once. Later events for
      // this id fall through to the listeners.
      this.helper.fileMsgSendCallbacks.remove(Long.valueOf(this.fileId));
    }

    if (this.helper.containsCookie(this.fileId)) {
      Iterator localIterator = this.helper.fileTransferListeners.iterator();

      while (localIterator.hasNext()) {
        TDAppsdk.IFileTransferListener localIFileTransferListener = (TDAppsdk.IFileTransferListener)localIterator.next();
        if (localIFileTransferListener == null) continue;
        localIFileTransferListener.onComplete(this.fileId, this.resultCode, this.message);
      }

      // Untracked only after all listeners have run.
      this.helper.receivedFileCookies.remove(Long.valueOf(this.fileId));
    }
  }
}
