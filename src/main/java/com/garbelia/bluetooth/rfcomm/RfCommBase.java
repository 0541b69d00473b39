/*
 * Shared base for Bluetooth link managers. Subclasses bind a BluetoothComm through
 * Initialization(BluetoothComm). This class keeps the retry count and the online flag, and passes
 * connection results and events to two listener lists. Call Initialization(Context) before
 * startService, because startService passes the stored context on when it fetches the default
 * BluetoothComm. onConnectFailed also raises event -1, so notify listeners see failures too.
 */
package com.garbelia.bluetooth.rfcomm;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 蓝牙通讯管理的基类：保存 BluetoothComm、连接次数与在线状态，把连接结果和事件分发给监听者。
 */
public abstract class RfCommBase {

	/**
	 * 通讯事件：NoteID 见 RfCommManager（0 经验记录，1 超时，3 机器人ID，-1 连接失败信息等）。
	 */
	public interface NotifyListener {
		public void onEventNotify(int NoteID, String Info, Bundle NoteObj);
	}

	/**
	 * 连接结果。
	 */
	public interface RfCommConnectListener {
		public void onConnectSucess(int times, String address);

		public void onConnectFailed(int msgId, int times, String message);
	}

	protected BluetoothComm bluetoothcomm = null;
	protected int connect_times = 0;          //本次连接的重试次数
	protected boolean _mOnlineMode = false;    //机器人是否在线（遥控模式）
	protected Context mContext = null;

	/**
	 * Copy-on-write lists let a listener add or remove itself inside a callback. Each dispatch
	 * loop walks a snapshot taken when the loop starts.
	 */
	private final List<NotifyListener> notifyListeners = new CopyOnWriteArrayList<NotifyListener>();
	private final List<RfCommConnectListener> connectListeners = new CopyOnWriteArrayList<RfCommConnectListener>();

	public boolean Initialization(Context context) {
		mContext = context;
		return true;
	}

	/**
	 * 绑定通讯对象并注册回调。
	 */
	protected abstract boolean Initialization(BluetoothComm hComm);

	public abstract boolean connect(String deviceName, int callerId);

	public abstract boolean isConnected();

	public void onDestroy() {
		// At this level, destroying only clears the online flag and leaves the comm object bound.
		_mOnlineMode = false;
	}

	public void unconnect(boolean isTigerNotify, String message) {
		_mOnlineMode = false;
	}

	public void clearMessage() {
	}

	/**
	 * 创建（或取回）默认的 BluetoothComm 并绑定到本对象。
	 */
	public void startService() {
		Initialization(BluetoothComm.getDefaultBlueComm(mContext, getClass().getSimpleName()));
	}

	public void stopService() {
		// The reference is not cleared, so the getters below still query the same object.
		if (bluetoothcomm != null) {
			bluetoothcomm.onDestroy();
		}
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 当前通讯设备的蓝牙地址，未连接过为 ""。
	 */
	public String getCommDeviceAddress() {
		return bluetoothcomm != null ? bluetoothcomm.getBluetoothAddress() : "";
	}

	/**
	 * 通讯模式（BluetoothComm.BlueCommMode）。
	 */
	public int getConnectMode() {
		return bluetoothcomm != null ? bluetoothcomm.getBlueCommMode() : BluetoothComm.BlueCommMode.COMM_MODE_NORMAL;
	}

	public void setConnectMode(int mode) {
		if (bluetoothcomm != null) {
			bluetoothcomm.setBlueCommMode(mode);
		}
	}

	public int getConnectTryTimes() {
		return connect_times;
	}

	public boolean isRobotOnline() {
		return _mOnlineMode;
	}

	/**
	 * 上报连接信息用的基础数据（系统版本）。
	 */
	public Bundle getUploadBundle() {
		// Each call returns a new Bundle, so callers can add keys freely. sysVer is the device
		// model and the OS release joined by a space.
		Bundle bundle = new Bundle();
		bundle.putString("sysVer", Build.MODEL + " " + Build.VERSION.RELEASE);
		return bundle;
	}

	public void setOnNotifyListener(NotifyListener listener) {
		// Null listeners are ignored, and so are listeners already registered (compared by
		// equals), so registering twice still gives one callback per event.
		if (listener != null && !notifyListeners.contains(listener)) {
			notifyListeners.add(listener);
		}
	}

	public void removeNotifyListener(NotifyListener listener) {
		notifyListeners.remove(listener);
	}

	public void setOnConnectListener(RfCommConnectListener listener) {
		if (listener != null && !connectListeners.contains(listener)) {
			connectListeners.add(listener);
		}
	}

	public void removeConnectListener(RfCommConnectListener listener) {
		connectListeners.remove(listener);
	}

	public void notifyEvent(int noteId, String info, Bundle noteObj) {
		for (NotifyListener l : notifyListeners) {
			l.onEventNotify(noteId, info, noteObj);
		}
	}

	protected void onConnectSucess(int times, String address) {
		// The counter is reset before listeners run, so getConnectTryTimes reads 0 inside the
		// callback, and the count arrives as times.
		connect_times = 0;
		for (RfCommConnectListener l : connectListeners) {
			l.onConnectSucess(times, address);
		}
	}

	/**
	 * 连接失败：通知监听者，并以事件 -1 上报失败信息。
	 */
	protected void onConnectFailed(int msgId, int times, String message) {
		connect_times = 0;
		for (RfCommConnectListener l : connectListeners) {
			l.onConnectFailed(msgId, times, message);
		}
		Bundle bundle = getUploadBundle();
		bundle.putInt("flagConnect", 2);
		bundle.putInt("times", times);
		bundle.putString("note", message);
		// Info is the device address, or empty when no comm is bound. The bundle carries sysVer,
		// flagConnect 2, the try count and the message.
		notifyEvent(-1, getCommDeviceAddress(), bundle);
	}
}
