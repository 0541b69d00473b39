/*
 * Delivers the acknowledgement for a sent data-point message to the callback registered under its
 * cookie, converting the JNI points to app data points on the way.
 */
package com.tencent.device.appsdk.util;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.appsdk.TDAppsdk;

class DataPointAckTask implements Runnable {
    final long cookie;
    final long seq;
    final DataPoint[] points;
    final ListenerHelper helper;
    DataPointAckTask(final ListenerHelper helper, final long cookie,final long seq,final DataPoint[] points){
        this.helper = helper;
        this.cookie = cookie;
        this.seq = seq;
        this.points = points;
    }
    @Override
    public void run() {
        // The lookup autoboxes cookie to Long, matching the keys stored by addMsgCallback. Only a
        // callback that implements IDataPointSendCallback hears the ack, and the entry stays in
        // the map for the completion task to remove.
        TDAppsdk.IMsgSendCallback callback = (TDAppsdk.IMsgSendCallback) helper.msgSendCallbacks.get(cookie);
        if (callback != null && callback instanceof TDAppsdk.IDataPointSendCallback) {
                ((TDAppsdk.IDataPointSendCallback) callback).onAck(cookie, seq,
                        DataConverter.toAppDataPoints(points));
        }
    }
}
