/*
 * Reports the final send state for a message cookie and then removes that cookie's callback from
 * the shared map.
 */
package com.tencent.device.appsdk.util;

import com.tencent.device.appsdk.TDAppsdk;

class MsgSendCompleteTask implements Runnable {
    final long cookie;
    final int result;
    final ListenerHelper helper;
    MsgSendCompleteTask(final ListenerHelper helper,final long cookie,final int result){
        this.helper = helper;
        this.cookie = cookie;
        this.result = result;
    }
    @Override
    public void run() {
        TDAppsdk.IMsgSendCallback callback = (TDAppsdk.IMsgSendCallback) helper.msgSendCallbacks.get(cookie);
        if (callback != null) {
            // onComplete runs before the removal, so the callback is still mapped while it runs;
            // afterwards, progress or acks for this cookie find nothing.
            callback.onComplete(cookie, result);
            helper.msgSendCallbacks.remove(cookie);
        }
    }
}
