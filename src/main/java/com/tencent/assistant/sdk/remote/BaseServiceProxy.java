/*
 * Client side of the BaseService Binder interface. Each method writes the interface token and its
 * arguments into a pooled Parcel, sends them to the remote object under a fixed transaction code,
 * and unpacks the reply. The argument order and the codes must match what
 * BaseServiceStub.onTransact reads, or the service misparses the call.
 */
package com.tencent.assistant.sdk.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class BaseServiceProxy implements IBaseService {
	/**
	 * Binder of the service, which may live in another process; every call goes through its
	 * transact.
	 */
	private IBinder remote;

	BaseServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	public final IBinder asBinder() {
		return remote;
	}

	public final int registerCallback(String sdkVersion,String packageName, SDKActionCallback callback) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.tencent.assistant.sdk.remote.BaseService");
			_data.writeString(sdkVersion);
			_data.writeString(packageName);
			// A null callback is sent as a null binder, which the stub turns back into a null
			// callback.
			_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
			remote.transact(BaseServiceStub.TRANSACTION_registerCallback, _data, _reply, 0);
			// Rethrows an exception that the service wrote into the reply, before any result is
			// read.
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			// Both Parcels go back to the shared pool even when transact or readException throws.
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	public final int unregisterCallback(SDKActionCallback callback) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.tencent.assistant.sdk.remote.BaseService");
			_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
			remote.transact(BaseServiceStub.TRANSACTION_unregisterCallback, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	public final byte[] sendRequest(String action, byte[] _bytes) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		byte[] _result;
		try {
			_data.writeInterfaceToken("com.tencent.assistant.sdk.remote.BaseService");
			_data.writeString(action);
			_data.writeByteArray(_bytes);
			remote.transact(BaseServiceStub.TRANSACTION_sendRequest, _data, _reply, 0);
			_reply.readException();
			// Returns null when the service replied with a null array.
			_result = _reply.createByteArray();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
	
    public final void sendNotification(String action,byte[] _bytes) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try
        {
            _data.writeInterfaceToken("com.tencent.assistant.sdk.remote.BaseService");
            _data.writeString(action);
            _data.writeByteArray(_bytes);  
            remote.transact(BaseServiceStub.TRANSACTION_sendNotification, _data, _reply, 0);
            _reply.readException();
        }
        finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
