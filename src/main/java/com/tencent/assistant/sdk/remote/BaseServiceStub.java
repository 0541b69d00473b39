/*
 * Service side of BaseService. A subclass implements the four IBaseService methods, and onTransact
 * decodes each incoming Binder call, invokes the matching method and writes its result into the
 * reply. asInterface is the client's entry point: it returns a direct object when the binder is
 * local and a BaseServiceProxy otherwise.
 */
package com.tencent.assistant.sdk.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BaseServiceStub extends Binder implements IBaseService 
{

    public static IBaseService asInterface(IBinder obj) 
    {
        if (obj==null) 
        {
            return null;
        }
        IInterface iin = (IInterface)obj.queryLocalInterface("com.tencent.assistant.sdk.remote.BaseService");
        // A local object that implements IBaseService is called directly, with no parceling.
        if (iin!=null && iin instanceof IBaseService) 
        {
            return (IBaseService)iin;
        }
        return new BaseServiceProxy(obj);
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                                      throws RemoteException {
        switch (code)
        {
            case INTERFACE_TRANSACTION:
            {
                // Answers the framework's descriptor query with the same token the proxy writes.
                reply.writeString("com.tencent.assistant.sdk.remote.BaseService");
                return true;
            }
             case TRANSACTION_registerCallback:  
             {  
                 // Throws SecurityException if the caller's interface token differs, so a call
                 // meant for another interface is rejected.
                 data.enforceInterface("com.tencent.assistant.sdk.remote.BaseService");  
                 // Arguments are read in the order the proxy wrote them; Java evaluates them left
                 // to right, so sdkVersion is read before packageName.
                 int _result=registerCallback(data.readString(),data.readString(),SDKActionCallbackStub.asInterface(data.readStrongBinder()));
                 // Marks success; the proxy's readException consumes this before it reads the int
                 // result.
                 reply.writeNoException();  
                 reply.writeInt(_result);  
                 return true;  
             } 
           case TRANSACTION_unregisterCallback:  
            {  
                data.enforceInterface("com.tencent.assistant.sdk.remote.BaseService");  
                int _result = unregisterCallback(SDKActionCallbackStub.asInterface(data.readStrongBinder()));  
                reply.writeNoException();  
                reply.writeInt(_result);  
                return true;  
            }
           case TRANSACTION_sendRequest:  
            {  
                data.enforceInterface("com.tencent.assistant.sdk.remote.BaseService");  
                byte[] _result=sendRequest(data.readString(),data.createByteArray());  
                reply.writeNoException();  
                reply.writeByteArray(_result);  
                return true;  
            }
           case TRANSACTION_sendNotification:  
           {  
               data.enforceInterface("com.tencent.assistant.sdk.remote.BaseService");  
               sendNotification(data.readString(),data.createByteArray());  
               reply.writeNoException();  
               return true;  
           }  
            
        }
        // Codes not handled here fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Codes start at FIRST_CALL_TRANSACTION and must stay identical to the ones the proxy sends.
     */
    static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_sendRequest = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_sendNotification = (IBinder.FIRST_CALL_TRANSACTION + 3); 
}
