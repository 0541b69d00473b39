// Stand-in for the app-store SDK's AIDL callback type, which the SDK's remote-service glue in the
// tree (SDKActionCallbackStub/Proxy) implements: a binder interface with one one-way call.
package com.tencent.assistant.sdk.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface SDKActionCallback extends IInterface {

    void onActionResult(byte[] data) throws RemoteException;
}
