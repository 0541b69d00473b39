/*
 * Delivers action results from the service side to a client's SDKActionCallbackStub, which may
 * live in another process.
 */
package com.tencent.assistant.sdk.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class SDKActionCallbackProxy implements SDKActionCallback {
	private IBinder remote;

	SDKActionCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	public final IBinder asBinder() {
		return remote;
	}

	public final void onActionResult(byte[] _bytes) throws RemoteException {
		Parcel _data = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.tencent.assistant.sdk.remote.SDKActionCallback");
			_data.writeByteArray(_bytes);
			// One-way call: there is no reply Parcel, transact returns without waiting, and errors
			// in the receiver don't reach this caller.
			remote.transact(SDKActionCallbackStub.TRANSACTION_onActionResult, _data, null, IBinder.FLAG_ONEWAY);
		} finally {
			_data.recycle();
		}
	}

}
