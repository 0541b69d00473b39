/*
 * Operations a client calls on BaseService over Binder: registering and unregistering a callback,
 * a request that returns bytes, and a notification with no reply value.
 */
package com.tencent.assistant.sdk.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface IBaseService extends IInterface 
{
    int registerCallback(String sdkVersion, String packageName, SDKActionCallback callback) throws RemoteException;

    int unregisterCallback(SDKActionCallback callback) throws RemoteException;

    byte[] sendRequest(String action, byte[] _data) throws RemoteException;

    void sendNotification(String action, byte[] _data ) throws RemoteException;
    
}
