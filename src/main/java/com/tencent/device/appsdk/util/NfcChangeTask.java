/*
 * Tells every device-list listener, on the handler's thread, that the NFC state has changed.
 */
package com.tencent.device.appsdk.util;

import com.tencent.device.appsdk.TDAppsdk;

import java.util.Iterator;
import java.util.List;

class NfcChangeTask implements Runnable {
    final ListenerHelper helper;
    NfcChangeTask(final ListenerHelper helper){
        this.helper = helper;
    }
    @Override
    public void run() {
        // Listeners added or removed during the loop take effect only from the next notification.
        List listeners = new java.util.ArrayList(helper.deviceListListeners);
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            TDAppsdk.IDeviceListListener listener = (TDAppsdk.IDeviceListListener) iterator.next();
            if (listener != null)
                listener.onNfcChange();
        }
    }
}
