/*
 * Singleton that moves callbacks onto the thread owning its Handler: each onNotify wraps a
 * CmdGetter result id or a HardwareListener byte array in a Message, and handleMessage dispatches
 * on msg.what back to that object.
 */
package com.garbelia.commz;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garbelia.commz.getter.CmdGetter;
import com.garbelia.commz.receiver.HardwareListener;

public class CmdReceiver {
	public static CmdReceiver mReceiver = null;
	public final static int CMD_QUERY_RET = 1;
	public final static int HAEDWARE_AUTO_RET = 2;
	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls getReceiver, so
	 * that thread needs a Looper and is where onNotify and onAnsys run.
	 */
	Handler mHandlerComm = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (CMD_QUERY_RET == msg.what) {
					Object objClass = msg.obj;
					if (objClass instanceof CmdGetter) {
						CmdGetter ntClass = (CmdGetter) objClass;
						ntClass.onNotify(msg.arg1);
					}
				} else if (HAEDWARE_AUTO_RET == msg.what) {
					Object objClass = msg.obj;
					if (objClass instanceof HardwareListener) {
						HardwareListener ntClass = (HardwareListener) objClass;
						ntClass.onAnsys(msg.getData().getByteArray("data"));
					}						
				}
				super.handleMessage(msg);
			}

	};
	public static CmdReceiver getReceiver() {
		if (mReceiver == null) {
			mReceiver = new CmdReceiver();
		}
		return mReceiver;
	}
	public void onNotify(CmdGetter getter, int msgID) {
		Message msg = new Message();
		msg.what = CMD_QUERY_RET;
		msg.arg1 = msgID;
		msg.obj = getter;
		mHandlerComm.sendMessage(msg);
	}
	public void onNotify(HardwareListener litener, byte[] data) {
		Bundle dataBound = new Bundle();
		dataBound.putByteArray("data", data);
		Message msg = new Message();
		msg.what = HAEDWARE_AUTO_RET;
		msg.obj = litener;
		msg.setData(dataBound);
		mHandlerComm.sendMessage(msg);		
	}

}
