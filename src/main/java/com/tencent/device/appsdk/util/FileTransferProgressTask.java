/*
 * Forwards a file's progress to its registered send callback or, only when there is none and the
 * id has a cookie, to every non-null transfer listener. Unlike completion, nothing is removed, so
 * repeated updates reach the same targets.
 */
package com.tencent.device.appsdk.util;

import com.tencent.device.appsdk.TDAppsdk;

import java.util.Iterator;

class FileTransferProgressTask
  implements Runnable
{
  final ListenerHelper helper;
  final long fileId;
  final float progress;

  FileTransferProgressTask(ListenerHelper helper, long fileId, float progress)
  {
    this.helper = helper;
    this.fileId = fileId;
    this.progress = progress;
  }

  @Override
  public void run()
  {
    TDAppsdk.IFileMsgSendCallback callback = (TDAppsdk.IFileMsgSendCallback)this.helper.fileMsgSendCallbacks.get(this.fileId);
    if (callback != null) {
      callback.onFileTransferProgress(this.fileId, this.progress);
    } else if (this.helper.containsCookie(this.fileId)) {
      Iterator iterator = this.helper.fileTransferListeners.iterator();

      while (iterator.hasNext()) {
        TDAppsdk.IFileTransferListener listener = (TDAppsdk.IFileTransferListener)iterator.next();
        if (listener == null) continue;
        listener.onFileTransferProgress(this.fileId, this.progress);
      }
    }
  }
}
