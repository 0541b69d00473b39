/*
 * Hands one incoming, already converted data point with its cookie to every registered data-point
 * listener on the handler's thread.
 */
package com.tencent.device.appsdk.util;

import com.tencent.device.appsdk.TDAppsdk;

import java.util.Iterator;
import java.util.List;

class DataPointTask implements Runnable {
    final long cookie;
    final com.tencent.device.appsdk.DataPoint point;
    final ListenerHelper helper;
    DataPointTask(final ListenerHelper helper,final long cookie, final com.tencent.device.appsdk.DataPoint point){
        this.helper = helper;
        this.cookie =cookie;
        this.point = point;
    }
    @Override
    public void run() {
        // Every listener gets the same point object in registration order, so a field change made
        // by one listener is seen by the next.
        List listeners = helper.dataPointListeners;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            TDAppsdk.IDataPointListener listener = (TDAppsdk.IDataPointListener) iterator.next();
            if (listener != null)
                listener.onReceive(cookie, point);
        }
    }
}
