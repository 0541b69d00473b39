/*
 * Reports the login result once to the stored login callback and then clears it, so later results
 * are dropped until a new callback is set.
 */
package com.tencent.device.appsdk.util;

class LoginCompleteTask implements Runnable {
    final ListenerHelper helper;
    final int result;
    LoginCompleteTask(final ListenerHelper helper, final int result){
        this.helper = helper;
        this.result = result;
    }
    @Override
    public void run() {
        if (helper.loginCallback != null) {
            helper.loginCallback.onComplete(result);
            helper.loginCallback = null;
        }
    }
}
