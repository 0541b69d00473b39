/*
 * Callback reporting a connection result, a device name and a chat ID; the nested class holds the
 * integer result codes.
 */
package com.garbelia.minifamily.listener;

public interface OnMiniConnectListener {
	public void onConnectNotify(int nReason, String strDeviceName,long nChatID);
	public class MiniConnect{
		public static final int RF_COMM_CONNECT_SUCESS		 = 10000; //连接成功
		public static final int RF_COMM_NO_DEVICE 			 = 10004;//连接设备不存在
		public static final int RF_COMM_BLUETOOTH_UNENABLE	 = 10005; //蓝牙被动开启失败
		public static final int RF_COMM_BLUETOOTH_CLOSE		 = 10007; //蓝牙连接被手机关闭
	}
}
