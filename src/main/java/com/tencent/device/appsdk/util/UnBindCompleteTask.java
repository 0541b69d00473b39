/*
 * Passes an unbind result with its cookie to the stored unbind callback, then clears it, so only
 * the first result is delivered until setUnBindCallback is called again.
 */
package com.tencent.device.appsdk.util;

class UnBindCompleteTask implements Runnable {
    final ListenerHelper helper;
    final long cookie;
    final int result;

    UnBindCompleteTask(final ListenerHelper helper,final long cookie, final int result){
        this.helper = helper;
        this.cookie = cookie;
        this.result = result;
    }

    @Override
    public void run() {
        if (helper.unBindCallback != null) {
            helper.unBindCallback.onComplete(cookie, result);
            helper.unBindCallback = null;
        }
    }
}
