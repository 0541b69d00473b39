/*
 * Looks up the INetworkConnectionTool implementation through NetworkFactory on every call and
 * returns its answer, so each result reflects that tool's state at the time of the call.
 */
package com.tencent.qrobotmini.utils.net;

import android.content.Context;

import com.tencent.qrobotmini.model.support.network.INetworkConnectionTool;
import com.tencent.qrobotmini.model.support.network.NetworkFactory;

/**
 * 网络状态判断，交给 model 层的 INetworkConnectionTool。
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkFactory.getImplOf(INetworkConnectionTool.class).isNetworkAvailable();
    }

    /**
     * True when the tool reports a mobile data connection.
     */
    public static boolean isMobileNetWork(Context context) {
        return NetworkFactory.getImplOf(INetworkConnectionTool.class).isMobileNetworkConnect();
    }
}
