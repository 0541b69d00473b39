/*
 * Receiving side of SDKActionCallback. A client subclasses it to implement onActionResult and
 * passes an instance to BaseService.registerCallback. onTransact decodes the byte array and hands
 * it to onActionResult.
 */
package com.tencent.assistant.sdk.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SDKActionCallbackStub extends Binder implements SDKActionCallback {

    public SDKActionCallbackStub()  
    {  
        // Registers this object under the descriptor, so queryLocalInterface in the same process
        // returns it and asInterface skips the proxy.
        this.attachInterface(this, "com.tencent.assistant.sdk.remote.SDKActionCallback");  
    } 
    public static SDKActionCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = (IInterface) obj.queryLocalInterface("com.tencent.assistant.sdk.remote.SDKActionCallback");
        if (iin != null && iin instanceof SDKActionCallback) {
            return (SDKActionCallback) iin;
        }
        return new SDKActionCallbackProxy(obj);
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.tencent.assistant.sdk.remote.SDKActionCallback");
                return true;
            }
            case TRANSACTION_onActionResult: {
                data.enforceInterface("com.tencent.assistant.sdk.remote.SDKActionCallback");
                // Nothing is written to the reply, because the proxy sends this call one-way with
                // no reply Parcel.
                this.onActionResult(data.createByteArray());
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }
    /**
     * Must match the code that SDKActionCallbackProxy sends.
     */
    static final int TRANSACTION_onActionResult = (IBinder.FIRST_CALL_TRANSACTION + 0);  
}
