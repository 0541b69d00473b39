// Stand-in for the Tencent IoT device SDK: hands the engine's notifications to the app as local
// broadcasts.
package com.tencent.device.JNICallCenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class JNICallBackNotifyCenter {

    private static final JNICallBackNotifyCenter INSTANCE = new JNICallBackNotifyCenter();
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static JNICallBackNotifyCenter getInstance() {
        return INSTANCE;
    }

    /** Dropped until setContext has run. */
    public void Notify(Intent intent) {
        if (sContext != null) {
            LocalBroadcastManager.getInstance(sContext).sendBroadcast(intent);
        }
    }
}
