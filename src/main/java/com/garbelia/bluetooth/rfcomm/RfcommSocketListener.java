package com.garbelia.bluetooth.rfcomm;

/**
 * BluetoothComm 的回调：连接结果与错误、收发的数据帧、机器人在线状态。
 */
public interface RfcommSocketListener {

	/**
	 * 连接或通讯结果：10000 连接成功，10001/10007 连接失败，10008 指令格式错误。
	 */
	public void onError(int type, int state, String message);

	/**
	 * 数据帧：sign 1 为发送的帧，2 为收到的帧。
	 */
	public void onRfCommBuffer(int action, byte[] buffer, int sign);

	/**
	 * 机器人在线状态：1 在线（遥控模式），0 离线。
	 */
	public void onRfCommState(int state);
}
