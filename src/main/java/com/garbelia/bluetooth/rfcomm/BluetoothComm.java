/*
 * Keeps one RFCOMM link to a Bluetooth device, sends fixed 25-byte frames over it and hands
 * received frames to a listener. Connect requests, outgoing frames, received frames and error
 * notices all travel as messages to RfCommHandler on its own looper thread, so socket connect and
 * writes run there. A single-thread executor runs the blocking read loop, which cuts the input
 * stream into frames and posts them back to that handler. A broadcast receiver watches adapter,
 * ACL, A2DP and headset events: an adapter turning off or an ACL drop tears the link down, and
 * once both audio profiles report connected for a device with a matching name, a delayed reconnect
 * is queued. The static instance, address, name and registration flag are shared by every caller
 * of getDefaultBlueComm.
 */
package com.garbelia.bluetooth.rfcomm;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BluetoothComm {

	/**
	 * UUID string parsed for both the insecure and the secure service-record socket calls in
	 * createRfcommSocket.
	 */
	private static final String QMINI_UUID = "00001101-0000-1000-8000-00805f9b34fb";
	/**
	 * Message codes used as Message.what on RfCommHandler; RFCOMM_SEND_HAND is also the idle
	 * keep-alive timer that handleMessage re-arms after each message it handles on a live socket.
	 */
	public class BlueComm {
		public static final int RFCOMM_DATA_ID = 1001;
		public static final int RFCOMM_DATA_ERR = 1002;
		public static final int RFCOMM_CONNECT = 1003;
		public static final int RFCOMM_SEND_DATA = 1004;
		public static final int RFCOMM_SEND_HAND = 1005;
	}

	/**
	 * Every outgoing frame must be exactly this many bytes, and the read loop slices incoming data
	 * into pieces of this size; the last byte of an outgoing frame is overwritten with an XOR
	 * check.
	 */
	private static final int RF_PROT_SIZE = 25;
	/**
	 * 1 时，通讯模式改变，有B2BClient使用。一般使用0,2
	 */
	public class BlueCommMode {
		/**
		 * DEFAULT also serves as the unknown value of bMiniMode and as a no-change value that
		 * setBlueCommMode ignores.
		 */
		public static final int COMM_MODE_DEFAULT = -1;// 通讯默认
		public static final int COMM_MODE_NORMAL = 0;// 通讯普通模式
		public static final int COMM_MODE_CHANGE = 1;// 通讯模式改变
		public static final int COMM_MODE_MORE = 2;
	}
	/**
	 * Minimum gap in milliseconds that onAddCommDataInQueneByTime keeps between the last
	 * successful write and the next queued frame.
	 */
	final private int COMM_SEND_DATA_MAX_TIME = 800;// 连续指令发送时间间隔
	/**
	 * Idle period after which the handler fires RFCOMM_SEND_HAND; any other message removes the
	 * pending one, and it is re-armed after each handled message.
	 */
	final private int COMM_SEND_HAND_MAX_TIME = 30000;// 发送握手指令，通讯保持

	/**
	 * Static so getContext works without an instance; each constructor call replaces it.
	 */
	protected static Context _mParent = null;
	private static String _bluetooth_name = "";// 蓝牙名称
	private static String _bluetooth_hardware_name = "Q-Robot";// 蓝牙硬件名称--11#11
																// =0 ，兼容小小Q返回数据
	private static String _bluetooth_hardware_name2 = "GarbeliaQ";// 蓝牙硬件名称--11#11
																// =0
																// ，兼容小小Q返回数据
	private static String _bluetooth_address = "";// 蓝牙地址
	/**
	 * Shared by every instance: true once BlueReceiver is registered, cleared by onDestroy of any
	 * instance so the next getDefaultBlueComm call registers again.
	 */
	private static boolean _blueregister = false;
	protected static BluetoothComm _blueAdaptercomm = null;

	private RfcommSocketListener _mcommListener = null;// 蓝牙连接-接收监听

	private BluetoothAdapter _blueAdapter = null;
	private BluetoothDevice _device = null;
	private BluetoothSocket _socket = null;
	private InputStream _m_input = null;
	boolean _discoveryFinished = false;// 蓝牙设备扫描完成标识

	/**
	 * Zero means nothing has been sent yet, which onAddCommDataInQueneByTime treats as no need to
	 * wait.
	 */
	private long _comm_time = 0;// 上次发送信号的时间点
	/**
	 * Starts at 1 and grows by one per failed connect; onRfcommSend asks for an automatic
	 * reconnect only while it is 3 or less, and a success or adapter-off resets it to 1.
	 */
	private long _comm_connect_times = 1;// 连接尝试次数

	private CommTimerCount m_CommTimer = new CommTimerCount();// 计时器--调试使用

	/**
	 * Mode taken from the last connect request; in doSppConnect, COMM_MODE_CHANGE together with a
	 * live socket blocks an automatic reconnect.
	 */
	private int COMMECT_MODE = 0;
	private boolean __comm_all_send_hand = false;// 标识握手包是否被触发过，只要有其他数据发送，该标识就为true，此时可以取消握手包发送。

	/**
	 * Holds 2 or 4 taken from byte 18 of a frame whose byte 4 is 8; the next frame with byte 4
	 * equal to 9 turns it into an online state and resets it to 0.
	 */
	private long send_count = 0;
	/**
	 * 连接状态:-1 = unknown;0 = rfcomm connect;1 = B2B connect
	 */
	protected volatile int bMiniMode = -1;
	/**
	 * Loop flag of RfcommReceiver; readRfcommBuffer does not check it, so clearing it alone does
	 * not end a read already in progress.
	 */
	private boolean bRfcommRun = false;

	private RfCommHandler _rfcommHandler = null;

	/**
	 * Single-thread executor that runs RfcommReceiver; created lazily in createCommReadThread, and
	 * shut down and dropped when the reader will not stop or in onDestroy.
	 */
	private ExecutorService LIMITED_TASK_EXECUTOR = null;

	private int isNormalExit = -1;// 接收线程是否正常退出，0=退出完成,1=运行中，-1=初始化或结束标示。

	/**
	 * readRfcommBuffer returns only after an IOException, so the loop body normally runs once per
	 * stream and ends when onUnConnect closes the stream or the link drops; isNormalExit lets
	 * exitCommReadThread see that exit.
	 */
	private Runnable RfcommReceiver = new Runnable() {
		public void run() {
			bRfcommRun = true;
			isNormalExit = 1;
			System.out.println("RfcommReceiver isRunning！");
			while (bRfcommRun) {
				if (bRfcommRun && !readRfcommBuffer(_m_input)) {
					break;
				}
			}
			System.out.println("RfcommReceiver exit!");
			bRfcommRun = false;
			isNormalExit = 0;
		}
	};
	/**
	 * Guard in reConnectDevice against overlapping connect attempts.
	 */
	private volatile boolean isInConnect = false;

	// 蓝牙信号接收--用于保持接收以及进行信号处理
	private BroadcastReceiver BlueReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered by registerBluetooth; runs on the thread that delivers broadcasts to the
			// registering context, not on RfCommThread.
			String action = intent.getAction();
			System.out.println("Bluetooth Broadcast Action:" + action);
			// Found devices are only logged; nothing here stores or connects them.
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// 取值并进行一次采样
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device == null) {// 搜索没找到的时候device为null。
					System.out.println("device=null");
				} else {
					String _d_name = device.getName();
					System.out.println("扫描到：" + _d_name + " "
							+ device.getAddress());
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				// 蓝牙扫描开启
				__isAllowConnect__ = false;
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {
				// 蓝牙扫描结束
				__isAllowConnect__ = true;
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
					.equalsIgnoreCase(action)) {
				// 蓝牙配对状态变更
				BluetoothDevice mdevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				System.out.println("ACTION_BOND_STATE_CHANGED " + mdevice);
				if (mdevice != null) {
					// Bond changes are only logged through checkBlueBondState.
					checkBlueBondState(mdevice);
				}
			} else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED
					.equalsIgnoreCase(action)) {
				// 蓝牙a2d状态改变
				BluetoothDevice mdevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Both reads use the same EXTRA_STATE key and differ only in their fallback, so
				// istate and newState match whenever the extra is present; istate, falling back to
				// -1, is the one passed on.
				int istate = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
				int newState = intent.getIntExtra(
						BluetoothA2dp.EXTRA_STATE, 0
						);
				System.out.println("BluetoothA2dp "
						+ "ACTION_CONNECTION_STATE_CHANGED ：" + istate + "|"
						+ newState + "," + mdevice);
				if (mdevice != null) {
					checkBlueToothA2dpState(mdevice, istate);
				}
			} else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
					.equalsIgnoreCase(action)) {
				// 蓝牙HSF状态改变
				BluetoothDevice mdevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Same paired reads as the A2DP branch, here for the headset profile.
				int istate = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
						-1);
				int newState = intent.getIntExtra(
						BluetoothHeadset.EXTRA_STATE, 0
						);
				System.out.println("BluetoothHeadset "
						+ "ACTION_CONNECTION_STATE_CHANGED ：" + istate + "|"
						+ newState + "," + mdevice);
				if (mdevice != null) {
					checkBlueToothHeadsetState(mdevice, istate);
				}
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED
					.equalsIgnoreCase(action)) {
				// 计算机蓝牙状态改变
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
				switch (state) {
				case BluetoothAdapter.STATE_ON:
					break;
				case BluetoothAdapter.STATE_OFF:
					// Adapter off resets the retry count and reports bluetooth_close; nothing in
					// this class resets the close counter, so from the fifth off event on (count
					// 5, and 5 < 5 fails) onUnConnect is no longer called here.
					_comm_connect_times = 1;
					_comm_bluetooth_close_count ++;
					if (_comm_bluetooth_close_count < 5 ) {//如果超过5次，认为蓝牙已经关闭
						onUnConnect(true,"bluetooth_close");
					}
					break;
				}
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equalsIgnoreCase(action)) {
				// 蓝牙ACL断开
				System.out.println("ACTION_ACL_DISCONNECTED ：");
				// The device in the intent is not checked, so an ACL drop of any device closes
				// this link and reports comm_close.
				onUnConnect(true ,"comm_close");
			}
		}

	};
	private int _comm_bluetooth_close_count = 0;
	/**
	 * Set by the A2DP and headset state handlers; doSppConnect requires both to be true.
	 */
	private boolean isA2DPReady = false;
	private boolean isHSFReady = false;
	/**
	 * Cleared while discovery runs, and doSppConnect refuses to start a connection while it is
	 * false.
	 */
	private boolean __isAllowConnect__ = true;
	/**
	 * Looper of RfCommThread; quitting it in onDestroy also discards every message still queued.
	 */
	private Looper looper;

	/**
	 * Registers the receiver, takes the default adapter and starts a HandlerThread at audio
	 * priority whose looper backs RfCommHandler. It clears the static instance slot, and
	 * getDefaultBlueComm fills it once construction returns; tag is not used here.
	 */
	public BluetoothComm(Context c, String tag) {
		_mParent = c;
		_blueAdaptercomm = null;

		registerBluetooth(c);// 注册蓝牙
		_blueAdapter = BluetoothAdapter.getDefaultAdapter();

		HandlerThread thread = new HandlerThread("RfCommThread",
				Process.THREAD_PRIORITY_AUDIO);
		thread.start();
		looper = thread.getLooper();

		if (_rfcommHandler == null) {
			_rfcommHandler = new RfCommHandler(looper);
		}

	}

	public int getBlueCommMode() {
		return COMMECT_MODE;
	}

	/**
	 * COMM_MODE_DEFAULT leaves the previous mode in place.
	 */
	public void setBlueCommMode(int mode) {
		if (mode != BlueCommMode.COMM_MODE_DEFAULT) {
			COMMECT_MODE = mode;
		}
	}

	/** 通讯线程handler */
	public final class RfCommHandler extends Handler {
		public RfCommHandler(Looper looper) {
			super(looper);
		}

		/**
		 * With no socket, every message except RFCOMM_CONNECT is dropped and the keep-alive is not
		 * re-armed. Otherwise a pending keep-alive is cancelled by any other message, and
		 * __comm_all_send_hand records whether the keep-alive may fire: false after such a cancel,
		 * true when the message is the keep-alive itself or none was pending.
		 */
		public void handleMessage(Message msg) {
			if (msg.what != BlueComm.RFCOMM_CONNECT && _socket == null) {
				// 设备未连接,清理数据
				System.out.println("设备已断开！ what=" + msg.what);
				super.handleMessage(msg);
			} else {
				if (msg.what != BlueComm.RFCOMM_SEND_HAND
						&& hasMessages(BlueComm.RFCOMM_SEND_HAND)) {
					System.out.println("remove ontime msg");
					removeMessages(BlueComm.RFCOMM_SEND_HAND);
					__comm_all_send_hand = false;
				} else {
					__comm_all_send_hand = true;
				}
				switch (msg.what) {
				case BlueComm.RFCOMM_DATA_ERR:
					onError(msg.arg1, msg.arg2, msg.obj.toString());
					break;
				case BlueComm.RFCOMM_DATA_ID:
					// Frames come from readRfcommBuffer at RF_PROT_SIZE bytes, so byte 4 exists; a
					// byte 4 of 11 skips the timing sample. Any exception, including one from the
					// listener, is swallowed so the handler keeps running.
					byte[] bytes = ((byte[]) msg.obj);
					try {
						if (bytes[4] != 11) {// 过滤lab回复
							m_CommTimer.updateTimer(1);// 统计时间差
						}

						if (_mcommListener != null) {
							ListenModeChange((byte[]) msg.obj);
							_mcommListener.onRfCommBuffer(msg.arg1,
									(byte[]) msg.obj,
									2);// 接收的数据
						}
					} catch (Exception e) {
					}

					break;
				case BlueComm.RFCOMM_CONNECT:
					System.out.println("try to connect:"
							+ getBluetoothAddress() + "for "
							+ (_comm_connect_times) + " times");
					// The connect runs synchronously here, so socket.connect blocks every other
					// handler message until it returns.
					boolean is_connect = reConnectDevice(
							getBluetoothAddress(), msg.arg1);
					if (is_connect) {
						_comm_connect_times = 1;
					} else {
						_comm_connect_times++;
						System.out
								.println("尝试"
										+ _comm_connect_times
										+ "次未能连接上设备，请检查设备是否开启或者重新开启蓝牙开关");
					}
					break;
				case BlueComm.RFCOMM_SEND_DATA:
					byte[] data = null;
					if (msg.obj instanceof byte[]) {
						data = (byte[]) msg.obj;
					}
					if (data != null) {
						// Any false result tears the link down with notice, which also drops every
						// queued message.
						if (!onRfcommSend(data)) {// 数据发送失败--蓝牙连接断开
							onUnConnect(true,"");
						}
					}
					break;
				case BlueComm.RFCOMM_SEND_HAND:
					// The keep-alive is sent only when no other message cancelled it; the base
					// sendHandMessage sends nothing, so a subclass supplies the real frame.
					if (__comm_all_send_hand) {
						sendHandMessage();
					} else {
						System.out.println("正常信号，无需发送握手信号");
					}
					break;
				}
				// Re-arms the idle keep-alive: a frame handled at time T leads to RFCOMM_SEND_HAND
				// at T+30000 ms unless another message arrives first and cancels it.
				if (!hasMessages(BlueComm.RFCOMM_SEND_HAND)) {
					sendEmptyMessageDelayed(BlueComm.RFCOMM_SEND_HAND,
							COMM_SEND_HAND_MAX_TIME);
				}
			}
		}
	};

	private void resetBluetoothAddress(String address) {
		_bluetooth_address = address;
	}

	public String getDeviceName() {
		return _bluetooth_name;
	}

	/**
	 * Queued work is dropped first, then the link is closed without notifying the listener, the
	 * receiver is unregistered, the shared slot is cleared if it points here, and finally the
	 * looper and reader executor are stopped. The keep-alive is not removed by name, but quitting
	 * the looper discards it.
	 */
	public void onDestroy() {
		System.out.println("BluetoothComm.onDestroy() __1");
		if(_rfcommHandler != null){
			_rfcommHandler.removeMessages(BlueComm.RFCOMM_CONNECT);
			_rfcommHandler.removeMessages(BlueComm.RFCOMM_DATA_ERR);
			_rfcommHandler.removeMessages(BlueComm.RFCOMM_DATA_ID);
			_rfcommHandler.removeMessages(BlueComm.RFCOMM_SEND_DATA);
		}
		if (isRfcommWorking()) {// 尝试断开蓝牙连接-断开连接
			onUnConnect(false,"app_close");
		}
		if (getContext() != null && BlueReceiver != null) {
			try {
				// unregisterReceiver throws for a receiver that is not registered; that exception
				// is ignored.
				getContext().unregisterReceiver(BlueReceiver);
			} catch (Exception e) {
			}
		}
		BlueReceiver = null;
		_blueregister = false;
		if (_blueAdaptercomm == this) {
			_blueAdaptercomm = null;
		}
		if (looper != null) {
			looper.quit();
		}
		if (LIMITED_TASK_EXECUTOR != null) {
			LIMITED_TASK_EXECUTOR.shutdown();
			LIMITED_TASK_EXECUTOR = null;
		}
		if(_blueAdapter instanceof BluetoothAdapter){
		}
		System.out.println("BluetoothComm.onDestroy() __2");
	}

	public boolean isRegisterBluebroadcast() {
		return _blueregister;
	}

	public static Context getContext(){
		return _mParent;
	}
	
	public String getBluetoothAddress() {
		return _bluetooth_address;
	}

	/** 获取计算机蓝牙连接默认对象 */
	public static BluetoothComm getDefaultBlueComm(Context c, String tag) {
		// Lazily creates the shared instance. Because _blueregister is static, destroying any
		// instance clears it, and the check below then registers the shared instance's receiver
		// again.
		if (_blueAdaptercomm == null) {// 这个会一直维持
			System.out.println("get default BluetoothComm!");
			_blueAdaptercomm = new BluetoothComm(c, tag);
		}
		//防止出现监听被重新的情况
		if (!_blueAdaptercomm.isRegisterBluebroadcast()) {
			_blueAdaptercomm.registerBluetooth(c);
		}
		return _blueAdaptercomm;
	}

	/**
	 * Called for every received frame and every sent frame. Byte 4 selects the case: 5 passes byte
	 * 5 to update_register_state, 8 stores byte 18 when it is 2 or 4, and 9 turns a stored 2 into
	 * COMM_MODE_NORMAL or a stored 4 into COMM_MODE_CHANGE and clears it. E.g. a frame with byte 4
	 * = 8 and byte 18 = 4, then one with byte 4 = 9, gives COMM_MODE_CHANGE.
	 */
	private void ListenModeChange(byte[] comm) {
		switch (comm[4]) {// 根据指令进行数据分发
		case 5:
			update_register_state(comm[5]);
			break;
		case 8:
			if (comm[18] == 2
					|| comm[18] == 4) {
				send_count = comm[18];
			}
			break;
		case 9:
			if (send_count == 2) {
				UpdateCommOnlineState(BlueCommMode.COMM_MODE_NORMAL);
				send_count = 0;
				break;
			}
			if (send_count == 4) {
				UpdateCommOnlineState(BlueCommMode.COMM_MODE_CHANGE);
				send_count = 0;
			}
			break;
		}
	}

	/**
	 * Shifts the byte right once per pass, so with i counting 7 down to 0, n = 7 - i is the index
	 * of the bit just tested. Only bits 0 and 1 act: bit 0 reports COMM_MODE_CHANGE, bit 1 reports
	 * COMM_MODE_NORMAL. For the value 3 both calls happen in that order, leaving NORMAL as the
	 * final state.
	 */
	private void update_register_state(byte c) {
		if(c != 0){
			byte b = c;
			for (int i = 7; i >= 0; i--) {
				byte t = (byte) (b & 1);
				b = (byte) (b >> 1);
				if(t == 0){// 该位未变化
					continue;
				}
				int n = 7 -i;
				switch(n){
					case 0://遥控器离线
						UpdateCommOnlineState(BlueCommMode.COMM_MODE_CHANGE);
						break;
					case 1://遥控器在线
						UpdateCommOnlineState(BlueCommMode.COMM_MODE_NORMAL);
						break;
				}
			}
		}
		
	}

	/**
	 * Only NORMAL and CHANGE are accepted; each stores the mode in bMiniMode and tells the
	 * listener. The reset to DEFAULT happens in onUnConnect without this callback.
	 */
	protected void UpdateCommOnlineState(int state) {
		switch (state) {
		case BlueCommMode.COMM_MODE_NORMAL:// 普通通讯状态更新
			bMiniMode = BlueCommMode.COMM_MODE_NORMAL;
			System.out.println("UPDATE connect STATE: " + bMiniMode);
			if (_mcommListener != null) {
				_mcommListener.onRfCommState(bMiniMode);
			}
			break;
		case BlueCommMode.COMM_MODE_CHANGE:// 通讯模式更改后状态更新
			bMiniMode = BlueCommMode.COMM_MODE_CHANGE;
			System.out.println("UPDATE connect STATE: " + bMiniMode);
			if (_mcommListener != null) {
				_mcommListener.onRfCommState(bMiniMode);
			}
			break;
		}
	}

	/** 蓝牙连接monitor---设置接收监听 */
	public void setOnRfcommSocketListener(RfcommSocketListener r) {
		// A null argument is ignored, so the listener cannot be cleared through this method.
		if (r != null) {
			_mcommListener = r;
		}
	}

	/** 数据处理异常 */
	private void onError(int code, int subCode, String text) {
		// With no listener, the notice is re-posted 80 ms later and comes back here through
		// RFCOMM_DATA_ERR, repeating until a listener is set; it is lost if the socket is null
		// when handled or if clearMessageQuene runs first.
		if (_mcommListener != null) {
			System.out.println("BLUEMODE:"+COMMECT_MODE);
			_mcommListener.onError(code, subCode, text);
		} else {
			System.out.println("监听尚未建立,加入消息列表");
			if (_rfcommHandler != null) {
				Message msg = _rfcommHandler.obtainMessage(BlueComm.RFCOMM_DATA_ERR,
						code, subCode, text);
				_rfcommHandler.sendMessageDelayed(msg, 80);
			}
		}
	}

	/**
	 * Fetches the default adapter again if none was found at construction.
	 */
	public boolean isBlueEnabled() {
		if(_blueAdapter == null){
			_blueAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		boolean enabled = false;
		if (_blueAdapter != null) {
			enabled = _blueAdapter.isEnabled();
		}
		System.out.println("isBlueEnabled " + enabled);
		return enabled;
	}

	public void openBluetooth() {

		// enable is called off the caller's thread and only when the adapter is present and off.
		new Thread() {
			public void run() {
				if (_blueAdapter != null && !_blueAdapter.isEnabled()) {
					_blueAdapter.enable();
				}
			}
		}.start();
	}
	
	/**
	 * close bluetooth
	 */
	public void closeBluetooth(){
		if (_blueAdapter != null && _blueAdapter.isEnabled()) {
			_blueAdapter.disable();
		}
		System.out.println("关闭蓝牙");
	}

	/**
	 * bluetooth disconnect and release resource
	 * @param notify :whether need notify listener or not
	 */
	public void onUnConnect(boolean notify,String reason) {
		// Closing the stream and socket makes a read blocked in the reader thread fail, so
		// RfcommReceiver can finish before exitCommReadThread checks it. The socket and device
		// fields are nulled even when close throws.
		try {
			if (_m_input != null) {
				_m_input.close();
			}
			if (_socket != null) {
				_socket.close();
				System.out.println("蓝牙连接断开");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			_socket = null;
			_device = null;
		}

		// 必须等待读取线程结束后才能清除handler消息
		//等待连接新建的时候，需要等待这个连接关闭后才关闭所有的handler
		exitCommReadThread();
		clearMessageQuene();
		// Back to unknown, so the next getRfcommMode call asks for a keep-alive query.
		bMiniMode = BlueCommMode.COMM_MODE_DEFAULT;
		if(m_CommTimer != null){
			m_CommTimer.clear();
		}
		
		System.out.println("通讯连接断开");
		// reset connect device state or value
		if (_mcommListener != null && notify) {
			// 通讯连接断开,造成断开的原因:10007
			_mcommListener.onError(
					10007, 0, reason);
		}
		System.out.println("onUnConnect exit");
	}

	/**
	 * create rfcomm connect socket
	 */
	private boolean createRfcommSocket(String address) {
		// 在创建连接前停止扫描
		boolean isOk = false;
		// Discovery is stopped before connecting. The path then validates the address, builds a
		// socket for the UUID, connects it, opens its input stream, starts the reader and reports
		// code 10000 through onError. Each failure reports 10001 with a sub-code and yields false;
		// a NullPointerException inside the try also yields false.
		if (_blueAdapter.isDiscovering()) {
			_blueAdapter.cancelDiscovery();
		}
		try {
			if (BluetoothAdapter.checkBluetoothAddress(address)) {
				try {
					_device = _blueAdapter.getRemoteDevice(address);
				} catch (IllegalArgumentException e) {
					onError(10001,
							10002,
							"getRemoteDevice地址错误");
					e.printStackTrace();
					return false;
				}
				String _device_name = _device.getName();
				// API level 10 and later use the insecure call, which needs no authenticated link;
				// older levels use the secure one.
				try {
					// 连接方式根据操作系统的不同进行调整
					if (Build.VERSION.SDK_INT >= 10) {
						// SDK 2.3以上
						_socket = _device
								.createInsecureRfcommSocketToServiceRecord(UUID
										.fromString(QMINI_UUID));
					} else {
						_socket = _device.createRfcommSocketToServiceRecord(UUID
								.fromString(QMINI_UUID));
					}
				} catch (Exception e) {
					onError(10001,
							10002,
							"通讯Rf连接异常 SDK版本：" + Build.VERSION.SDK_INT);
					return isOk;
				}
				if (_socket == null) {
					onError(10001,
							10002,
							"通讯Rf连接异常 SDK版本：" + Build.VERSION.SDK_INT);
				} else {
					// Name and address are stored before connecting, taking the address as the
					// remote device reports it.
					_bluetooth_name = _device_name;
					resetBluetoothAddress(_device.getAddress());// reset
													// correct
													// address
													// info
					if (!connectSocket()) {
						onError(
								10001,
								10001,
								"通讯connect连接异常");
						isOk = false;
					} else {
						try {
							// This stream is the one RfcommReceiver reads and onUnConnect closes.
							_m_input = _socket.getInputStream();
						} catch (IOException e) {
							System.out.println("获取输入流异常");
							onError(
									10001,
									10003,
									"通讯输入流错误");
							return false;
						}
						// The reader starts only after _m_input is set, because RfcommReceiver
						// reads that field.
						createCommReadThread();// 启动读取数据线程
						onError(10000,
								0,
								"连接" + _device.getName() + "成功");
						isOk = true;
					}
				}
			} else {
				onError(10001,
						10002,
						"Buletooth地址错误");
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Blocking connect. On any exception the socket is closed and nulled, so isRfcommWorking then
	 * reports false; the elapsed time is only logged.
	 */
	private boolean connectSocket() {
		boolean isOK = false;
		long connect_time1 = System.currentTimeMillis();
		try {
			System.out.println("start connect ______________");
			if (_socket != null) {
				_socket.connect();
				long connect_time2 = System.currentTimeMillis();
				System.out.println("end connect ______________,time="
						+ (connect_time2 - connect_time1));
				System.out.println("连接" + _bluetooth_name + ":"
						+ _bluetooth_address);
				isOK = true;
			} else {
				System.out.println("_socket null");
			}
		} catch (Exception e) {
			long connect_time2 = System.currentTimeMillis();
			System.out.println("连接通讯失败,time=" + (connect_time2 - connect_time1) + ","
					+ e.getMessage());
			try {
				_socket.close();
				_socket = null;
			} catch (IOException e1) {
				System.out.println("IOException");
			}
		}
		return isOK;
	}

	/** 蓝牙重新连接 */
	public void requestBlueCommConnect(String address, int mode, int delay) {
		// While a connect is already queued, the request is skipped before the address is stored,
		// so a second address sent meanwhile is dropped. A delay above 0 posts it that many
		// milliseconds later; mode travels as arg1 into COMMECT_MODE.
		if (_rfcommHandler != null) {
			System.out.println("connect " + address);
			if (!_rfcommHandler.hasMessages(BlueComm.RFCOMM_CONNECT)) {// 防止无线循环
				resetBluetoothAddress(address);
				if (delay > 0) {
					Message msg = _rfcommHandler.obtainMessage(
							BlueComm.RFCOMM_CONNECT, mode, 0);
					_rfcommHandler.sendMessageDelayed(msg, delay);// 延时发送指令
				} else {
					_rfcommHandler.obtainMessage(BlueComm.RFCOMM_CONNECT,
							mode, 0).sendToTarget();
				}
			}
		}
	}

	/**
	 * 发送通讯指令
	 * @param comm
	 * @return boolean ,true:success ,false: failed
	 */
	public boolean onRfcommSend(byte[] comm) {
		boolean isSendOK = false;
		// Checks run in order: length, socket, check byte. With no socket a reconnect is requested
		// one second later while _comm_connect_times is at most 3, that is after at most two
		// failures since the last reset, and false is returned.
		if(comm.length != RF_PROT_SIZE){
			onError(10008,
					0,
					"通讯协议格式错误");
		} else if (_socket == null) {
			// 有一定概率Socket为null 此处重新连接
			System.out.println("send comm data, socket is null");
			if (_rfcommHandler != null) {
				if (_comm_connect_times <= 3) {// 停止连接,使用外界机制
					requestBlueCommConnect(getBluetoothAddress(),
							BlueCommMode.COMM_MODE_DEFAULT, 1000);
				}
			}
		} else if(!dataCheck(comm)){
			System.out.println("send comm data, 数据校验出错");
		}else {
			try {
				long time = System.currentTimeMillis();
				long time_less = time - _comm_time;
				// 蓝牙至少延时
				System.out.println("order distance time:" + time_less + " ms");
				System.out.println("-------------------------------");
				String s = "no data!";
				if (comm != null) {
					s = RfUtils.bytesToHexString(comm);
				}
				System.out.println(RfUtils.dateToString(new Date()) + " SEND["
						+ s + "]");
				// The listener sees sent frames with direction flag 1; received frames carry 2.
				OutputStream os = _socket.getOutputStream();
				os.write(comm);
				os.flush();
				if (_mcommListener != null) {
					ListenModeChange(comm);
					_mcommListener.onRfCommBuffer(comm.length, comm,
							1);// 发送的数据
				}
				System.out.println("comm data send ok!");
				// The send time is updated only after a successful write, so failed writes do not
				// delay the next queued frame.
				_comm_time = System.currentTimeMillis();
				System.out.println("-------------------------------");
				m_CommTimer.updateTimer(0);
				
				isSendOK = true;
			} catch (Exception e) {// 连接出现问题
				System.out.println("通讯输出异常");
			}
		}
		return isSendOK;
	}

	/**
	 * XORs all 25 bytes, including the previous last byte, and stores the result in the last byte
	 * of the caller's array. E.g. if bytes 0 to 23 XOR to 0x5A and the last byte is 0, it becomes
	 * 0x5A. For a 25-byte array the result is always true.
	 */
	private boolean dataCheck(byte[] comm) {
		if(comm.length == RF_PROT_SIZE){
			byte out = 0;
			for (int i = 0; i < comm.length; i++) {
				out = (byte) (out ^ comm[i]);
			}
			comm[comm.length - 1] = out;
			return true;
		}
		return false;
	}

	/**
	 * Only checks that a socket exists and yields both streams; it does not probe the remote side,
	 * so a dropped link still reads true until onUnConnect nulls _socket. Synchronized on this
	 * instance.
	 */
	public synchronized boolean isRfcommWorking() {
		boolean isReConnect = false;
		if (_socket != null) {
			try {
				if (_socket.getInputStream() instanceof InputStream
						&& _socket.getOutputStream() instanceof OutputStream) {
					isReConnect = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
				isReConnect = false;
			}
		} else {
			isReConnect = false;
		}
		return isReConnect;
	}

	/**
	 * 获取通讯状态
	 * -1：未连接到上位机，或者通讯出错
	 * 0：通讯连接可用
	 * 1：连接到遥控器
	 * @return
	 */
	public int getRfcommMode() {
		// An unknown state triggers a keep-alive query, and the current value is returned at once;
		// a reply arrives later through ListenModeChange.
		if (bMiniMode == BlueCommMode.COMM_MODE_DEFAULT) {// 连接未知-发送握手数据
			System.out.println("小小Q状态未知，开始查询");
			sendHandMessage();
		}
		return bMiniMode;
	}

	/**
	 * 关闭接收通讯线程并等待线程退出。
	 */
	private void exitCommReadThread() {
		// Clears the loop flag and waits 30 ms. If the reader is still marked running (1), it
		// polls up to five more times at 60 ms; if it is still running after that, the executor is
		// shut down and dropped so createCommReadThread builds a fresh one, because shutdown does
		// not stop the running task. A state of 0 or -1 returns after the first wait.
		bRfcommRun = false;
		try {
			Thread.sleep(30);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		if (isNormalExit != 0 && isNormalExit >= 0) {
			// RfcommReceiver线程未结束
			System.out.println("RfcommReceiver 未正常结束！ isNormalExit="
					+ isNormalExit);
			int times = 5;
			while (times-- > 0 && isNormalExit > 0) {
				try {
					Thread.sleep(60);// 线程终止机制
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.out.println("waitting RfcommReceiver 正常结束！ " + times);
			}
			// 等待约 5 * 60 = 300 ms 后线程还未退出，强制退出该线程
			// 但是该线程仍有阻塞风险
			try {
				if (isNormalExit > 0) {
					System.out.println("force-stop RfcommReceiver "
							+ isNormalExit);
					if (LIMITED_TASK_EXECUTOR != null) {
						LIMITED_TASK_EXECUTOR.shutdown();
					}
					LIMITED_TASK_EXECUTOR = null;
				}
				isNormalExit = -1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 启动一个线程用来读取socket数据 */
	private void createCommReadThread() {
		// A reader stuck in the old single-thread executor would keep a new task queued behind it,
		// which is why exitCommReadThread swaps in a new executor when the old reader does not
		// stop.
		if (!bRfcommRun) {
			exitCommReadThread();
			if (LIMITED_TASK_EXECUTOR == null) {
				LIMITED_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
			}
			LIMITED_TASK_EXECUTOR.submit(RfcommReceiver);
		}
	}

	/**
	 * Two upper-case hex digits per byte, separated by spaces: {0x0A, (byte) 0xFF} gives "0A FF".
	 * The & 0xFF stops negative bytes from printing as eight digits.
	 */
	private String byte2HexStr(byte[] b) {
		String stmp = "";
		StringBuilder sb = new StringBuilder("");
		for (int n = 0; n < b.length; n++) {
			stmp = Integer.toHexString(b[n] & 0xFF);
			sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
			sb.append(" ");
		}
		return sb.toString().toUpperCase().trim();
	}

	/**
	 * 读取socket返回值，如果返回值不可用，则退出状态。
	 * 
	 * @param in
	 */
	private boolean readRfcommBuffer(InputStream in) {
		// totalBuffer holds the unconsumed tail plus new data: at most 24 leftover bytes plus a
		// 1025-byte read, well within its 4100 bytes. The loop runs until read throws IOException,
		// then returns false.
		byte[] buffer = new byte[1024 + 1];
		byte[] totalBuffer = new byte[4 * 1025];
		int comm_len = 0;// 缓存中剩余的数据
		waitting(10);
		while (true) {
			try {
				SystemUtils.println("Comm Receive available=" + 0);
				int num = in.read(buffer);
				SystemUtils.println("Comm Receive available=" + num);
				if (num > 0) {
					// part counts the whole frames available; under one, bytes just accumulate.
					int part = (comm_len + num) / RF_PROT_SIZE;
					if (part < 1) {
						System.arraycopy(buffer, 0, totalBuffer, comm_len, num);// 复制到数组中等待读写
						comm_len += num;
					} else {

						System.arraycopy(buffer, 0, totalBuffer, comm_len, num);// 复制到数组中等待读写
						comm_len += num;
						ArrayList<byte[]> commbuffer = arrayTobyteList(
								totalBuffer, comm_len);
						// E.g. a 20-byte tail plus a 37-byte read gives comm_len 57: two frames
						// are cut, less is 7, and the last 7 bytes move to the front.
						int less = comm_len % RF_PROT_SIZE;
						if(less != 0){
							System.arraycopy(totalBuffer, comm_len - less, totalBuffer, 0,
									less);// 不足一帧的数据移到缓存开头等待读写
							comm_len = less;
						}else{
							comm_len = 0;
						}
						// Zeroes everything after the kept tail.
						Arrays.fill(totalBuffer, comm_len, totalBuffer.length, (byte) 0);// 清空数据缓存

						if (_rfcommHandler != null) {
							if (commbuffer != null) {
								for (int i = 0; i < commbuffer.size(); i++) {
									System.out.println("Rfcomm Receiver :"
											+ byte2HexStr((byte[]) commbuffer
													.get(i)));
									// Each frame is its own array, posted as RFCOMM_DATA_ID with
									// its length in arg1, in arrival order.
									_rfcommHandler
											.obtainMessage(
													BlueComm.RFCOMM_DATA_ID,
													((byte[]) commbuffer.get(i)).length,
													0,
													(byte[]) (commbuffer
															.get(i))).sendToTarget();
								}
								commbuffer.clear();
							}
						}
					}
				}
				// Pause of 50 ms before the next read.
				waitting(50);
			} catch (IOException e) {
				System.out.println("read data！IOException,exit(0)");
				return false;
			}
		}
	}

	/**
	 * Copies comm_len / 25 whole frames from the start of the buffer; the remainder stays for the
	 * caller to keep.
	 */
	private ArrayList<byte[]> arrayTobyteList(byte[] totalBuffer, int comm_len) {
		ArrayList<byte[]> arrRet = new ArrayList<byte[]>();
		int part = comm_len / RF_PROT_SIZE;
		for (int i = 0; i < part; i++) {
			byte[] commbuffer = new byte[RF_PROT_SIZE];
			System.arraycopy(totalBuffer, i * RF_PROT_SIZE, commbuffer, 0,
					RF_PROT_SIZE);
			arrRet.add(commbuffer);
		}
		return arrRet;
	}

	private void waitting(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps at least 800 ms after the last successful write: with the last write 300 ms ago, the
	 * frame is posted 500 ms later, but only if no RFCOMM_SEND_DATA is already pending, otherwise
	 * it is dropped. A gap of 0, of 800 ms or more, or no earlier send posts it at once. Returns
	 * false in every case.
	 */
	public boolean onAddCommDataInQueneByTime(byte[] com) {
		if (!isRfcommWorking()) {
			System.out.println("已断开连接，指令丢弃");
		} else {
			long times = System.currentTimeMillis();
			long t = 0;
			if (_comm_time > 0) {
				t = times - _comm_time;
			}
			if (t < COMM_SEND_DATA_MAX_TIME && t > 0) {
				Message msg = _rfcommHandler.obtainMessage(BlueComm.RFCOMM_SEND_DATA,
						com);
				if (!_rfcommHandler.hasMessages(msg.what)) {
					_rfcommHandler.sendMessageDelayed(msg, (COMM_SEND_DATA_MAX_TIME - t));// 避免大量数据遗留在缓存队列
				}
			} else {
				_rfcommHandler.obtainMessage(BlueComm.RFCOMM_SEND_DATA, com)
						.sendToTarget();
			}
		}
		return false;
	}

	/**
	 * The keep-alive message is not removed here, so it keeps firing while a socket exists.
	 */
	public void clearMessageQuene() {
		if (_rfcommHandler != null) {
			System.out.println("BluetoothComm clear all message");
			_rfcommHandler.removeMessages(BlueComm.RFCOMM_CONNECT);
			_rfcommHandler.removeMessages(BlueComm.RFCOMM_DATA_ERR);
			_rfcommHandler.removeMessages(BlueComm.RFCOMM_DATA_ID);
			_rfcommHandler.removeMessages(BlueComm.RFCOMM_SEND_DATA);
		}
	}

	/**
	 * Pairs sends and receives by sequence number for timing logs. Both counters key the same map,
	 * so the n-th send and the n-th receive share key n, and whichever arrives second logs the gap
	 * and removes the entry.
	 */
	public class CommTimerCount {
		private Map<Integer, Long> timemap = new HashMap<Integer, Long>();// 记录从发送到接收的时间差
		private Integer m_timeSend = 0;
		private Integer m_timeReciver = 0;
		private Timer m_timer = null;

		/**
		 * E.g. send number 0 at 1000 ms stores key 0; the first received frame at 1120 ms finds
		 * key 0 and logs 120 ms.
		 */
		private void updateTimer(int value) {
			switch (value) {
			case 0:// send
				long timeStart = System.currentTimeMillis();
				if (timemap.containsKey(m_timeSend)) {
					System.out.println("FK:time distance:"
							+ (timeStart - timemap.get(m_timeSend)) + " ms");
					timemap.remove(m_timeSend);
				} else {
					timemap.put(m_timeSend, timeStart);
				}
				m_timeSend++;
				break;
			case 1:// rev
				long timeEnd = System.currentTimeMillis();
				if (timemap.containsKey(m_timeReciver)) {
					System.out.println("ZD:time distance:"
							+ (timeEnd - timemap.get(m_timeReciver)) + " ms");
					timemap.remove(m_timeReciver);
				} else {
					timemap.put(m_timeReciver, timeEnd);
					System.out.println("time not paired:" + (m_timeSend - 1)
							+ " - " + m_timeReciver);
				}
				m_timeReciver++;
				break;
			}
		}

		/**
		 * Called on disconnect, so numbering restarts at 0 for the next link.
		 */
		public void clear(){
			m_timeReciver = 0;
			m_timeSend = 0;
			if(m_timer != null){
				m_timer.cancel();
			}
			timemap.clear();
		}
	}

	/**
	 * 握手指令需通讯类重写它
	 * @return true:有数据发送，false:没有发送
	 */
	public boolean sendHandMessage() {
		// The base version sends nothing and reports false.
		return false;
	}

	/** 注册蓝牙广播 */
	public void registerBluetooth(Context context) {
		// Does nothing for a null context or while the static flag is set; the receiver is bound
		// to the given context, while onDestroy unregisters it from _mParent.
		if (context == null) {
			return;
		}
		if (!_blueregister) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);// a2dp
			filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);// headset
			filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			context.registerReceiver(BlueReceiver, filter);
			_blueregister = true;
		}
	}

	/**
	 * connect bluetooth device
	 * * @param mode:
	 * BlueCommMode.COMM_MODE_DEFAULT/COMM_MODE_NORMAL/COMM_MODE_CHANGE/COMM_MODE_MORE
	 * 
	 */
	private boolean reConnectDevice(String address, int mode) {
		// Returns true for a set address with a socket already working, true after a successful
		// createRfcommSocket, and false for an empty address or a failed connect. If an attempt is
		// already marked in progress it returns false and clears the mark.
		System.out.println("ConnectDevice 【"+address + "】");
		boolean isDone = true;
		if (!isInConnect) {
			isInConnect = true;
			if (TextUtils.isEmpty(address)) {
				// 未选择设备-连接失败
				isDone = false;
				isInConnect = false;
			} else {
				if (isRfcommWorking()) {// 蓝牙已连接
					System.out.println("isRfcommWorking!");
					isInConnect = false;
				} else {
					System.out.println("RFCOMM_CONNECT MODE :" + mode);
					// Unlike setBlueCommMode, this also stores COMM_MODE_DEFAULT, which is the
					// mode onRfcommSend's reconnect passes.
					COMMECT_MODE = mode;
					//蓝牙新建的时候，必须要关闭扫描后，才能连接新的蓝牙设备。
					//只要这个函数返回，则之前老的连接，必然已死掉
					isDone = createRfcommSocket(address);
					isInConnect = false;
				}
			}
		} else {
			System.out.println("连接中...");
			isInConnect = false;
			isDone = false;
		}
		return isDone;
	}

	/**
	 * Bond states are only logged.
	 */
	private void checkBlueBondState(BluetoothDevice device) {
		switch (device.getBondState()) {
		case BluetoothDevice.BOND_NONE:
			SystemUtils.println("取消配对......" + device.getName() + "|"
					+ device.getAddress());
			break;

		case BluetoothDevice.BOND_BONDING:
			SystemUtils.println("正在配对......" + device.getName() + "|"
					+ device.getAddress());
			break;

		case BluetoothDevice.BOND_BONDED:
			SystemUtils.println("完成配对......" + device.getName() + "|"
					+ device.getAddress());
			break;
		default:
			break;
		}
	}

	/**
	 * Tracks the headset profile for doSppConnect. On connect, a device whose name matches either
	 * hardware name triggers doSppConnect, which still needs A2DP to be connected too.
	 */
	private void checkBlueToothHeadsetState(BluetoothDevice device, int s) {
		SystemUtils.println("bluetooth info:" + device.getName() + " | "
				+ device.getAddress());
		switch (s) {
		case BluetoothProfile.STATE_CONNECTING:
			System.out.println("HF正在连接......");
			break;
		case BluetoothProfile.STATE_CONNECTED:
			System.out.println("HF完成连接......");
			isHSFReady = true;
			if (_bluetooth_hardware_name.equals(device.getName()) 
					|| _bluetooth_hardware_name2.equals(device.getName())) {
				doSppConnect(device);
			}else{
				System.out.println("非小小Q 设备！！！！");
			}
			break;
		case BluetoothProfile.STATE_DISCONNECTING:
			System.out.println("HF正在断开......");
			isHSFReady = false;
			break;
		case BluetoothProfile.STATE_DISCONNECTED:
			System.out.println("HF已断开......");
			isHSFReady = false;
			break;
		}
	}

	/**
	 * Three gates: discovery not running, both profiles connected, and not CHANGE mode with a live
	 * socket. When they pass, any working link is closed without notice and a connect to this
	 * device is queued 5000 ms later with the current mode.
	 */
	private void doSppConnect(BluetoothDevice device) {
		if(__isAllowConnect__){
			System.out.println("COMM_MODE_CHANGE no doSppConnect！！！！:"+COMMECT_MODE);
			if (isA2DPReady && isHSFReady) {
				if (COMMECT_MODE == BlueCommMode.COMM_MODE_CHANGE && isRfcommWorking()) {
					System.out.println("COMM_MODE_CHANGE no doSppConnect！！！！");
				} else {
					if (isRfcommWorking()) {// 尝试断开蓝牙连接-断开连接
						onUnConnect(false,"");
					}
					resetBluetoothAddress(device.getAddress());
					requestBlueCommConnect(getBluetoothAddress(),
							COMMECT_MODE, 5000);
					System.out.println("doSppConnect！！！！");
				}
			} else {
				System.out
						.println("A2DP HSF not double！！！！");
			}
		}else{
			System.out.println("扫描状态未完成，禁止主动建立通讯！！！！");
		}
	}

	/**
	 * Mirrors the headset handler for A2DP; either handler can be the one that completes the pair
	 * doSppConnect needs.
	 */
	private void checkBlueToothA2dpState(BluetoothDevice device, int s) {
		System.out.println("bluetooth info:" + device.getName() + " | "
				+ device.getAddress());
		switch (s) {
		case BluetoothProfile.STATE_CONNECTING:
			System.out.println("A2DP正在连接......");
			break;
		case BluetoothProfile.STATE_CONNECTED:
			System.out.println("A2DP完成连接......");
			isA2DPReady = true;
			if (_bluetooth_hardware_name.equals(device.getName()) 
					|| _bluetooth_hardware_name2.equals(device.getName())) {
				doSppConnect(device);
			}else{
				System.out.println("非小小Q 设备！！！！");
			}
			break;
		case BluetoothProfile.STATE_DISCONNECTING:
			System.out.println("A2DP正在断开......");
			isA2DPReady = false;
			break;
		case BluetoothProfile.STATE_DISCONNECTED:
			System.out.println("A2DP已断开......");
			isA2DPReady = false;
			break;
		}
	}

}
