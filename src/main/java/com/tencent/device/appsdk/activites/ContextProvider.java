/*
 * Hands out an Android Context; both activities here return themselves.
 */
package com.tencent.device.appsdk.activites;

import android.content.Context;

public interface ContextProvider {
    public Context getContext();
}
