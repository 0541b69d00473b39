/*
 * Probes and switches Android audio routes for one Bluetooth address. It reaches the hidden
 * AudioSystem connection-state calls by reflection and uses AudioManager's SCO switch. update()
 * queries every single-bit output id and every DEVICE_BIT_IN input id, stores each answer in
 * channelMap as a baseline, and ORs the connected ids into two masks. setAudioMode() runs update()
 * when that baseline is incomplete, then either closes the Bluetooth outputs or restores the
 * baseline. It turns SCO on only for Bluetooth recording.
 */
package com.garbelia.audio.controller;

import android.media.AudioManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AudioChannel
{
	private final static String TAG = "AudioChannel";
	public static AudioChannel audioChannel = null;
	private AudioManager audioManager = null;
	/**
	 * Address passed to every AudioSystem call; it starts empty and setBtAdress ignores null, so
	 * length() here never throws, and an empty value makes update() and setAudioMode() return
	 * S_INVALID_BTADRESS.
	 */
	private String MINIQ_ADRESS = "";

	public class Audio_Mode {

		public static final int Speaker_Bluetooth = 0;
		public static final int Speaker_Phone = 1;
		public static final int Recorder_Bluetooth = 2;
		public static final int Recorder_Phone = 3;

		public static final int Audio_Default = -1;
	}

	/**
	 * update() returns U_OK, U_INVALID_PLAYER or U_INVALID_RECORDER, but S_INVALID_CLASS or
	 * S_INVALID_BTADRESS for its early exits; the values 1 and 4 mean the same in both sets.
	 */
	public static final int U_OK = 0;
	public static final int U_INVALID_BTADRESS = 1;
	public static final int U_INVALID_PLAYER = 2;
	public static final int U_INVALID_RECORDER = 3;
	public static final int U_INVALID_CLASS = 4;

	public static final int S_OK = 0;
	public static final int S_INVALID_BTADRESS = 1;
	public static final int S_UNGET_CHANNEL = 2;
	public static final int S_UNSUPPORT_SCO = 3;
	public static final int S_INVALID_CLASS = 4;
	public static final int S_APP_UNABLE = 5;

	/**
	 * Baseline state per probed id; a full update() leaves 2 * CHANNEL_NUM = 56 keys, and
	 * resetChannel/closeChannel look their id up here, so update() must have succeeded first.
	 */
	private Map<Integer, Integer> channelMap = new HashMap<Integer, Integer>();
	public static final int CHANNEL_NUM = 28;// 仅仅检测手机上的通道看是否存在蓝牙通道
	public static final int DEVICE_OUT_BLUETOOTH_SCO = 0x10;
	public static final int DEVICE_OUT_BLUETOOTH_SCO_HEADSET = 0x20;
	public static final int DEVICE_OUT_BLUETOOTH_SCO_CARKIT = 0x40;
	public static final int DEVICE_OUT_BLUETOOTH_A2DP = 0x80;
	public static final int DEVICE_OUT_SPEAKER = 0x02;

	public static final int DEVICE_IN_BUILTIN_MIC2 = 0x00080000;
	public static final int DEVICE_IN_BLUETOOTH_SCO_HEADSET = 0x80000008;
	public static final int DEVICE_BIT_IN = 0x80000000;

	// 可用的输出通道值
	int availableChannelA = 0;
	// 可用的输入通道值
	int availableChannelB = 0;

	Class<?> audioSystemClass = null;
	Method setDeviceConnectionState = null;
	Method getDeviceConnectionState = null;

	public static AudioChannel getAudioChannelManager() {

		if (audioChannel == null) {
			audioChannel = new AudioChannel();
		}
		return audioChannel;
	}

	// 设置参数
	public void setAudioManager(AudioManager audioManager) {
		this.audioManager = audioManager;
	}

	public boolean isSupportBluetoothSco() {
		if (audioManager == null) {
			Log.w(TAG, "Audio Manager未赋值 ");
			return false;
		}
		boolean value = audioManager.isBluetoothScoAvailableOffCall();
		return value;
	}

	public  void reset() {
		channelMap.clear();
		availableChannelA = 0;
		availableChannelB = 0;
	}

	public int getChannelAValue() {
		return availableChannelA;
	}

	public int getChannelBValue() {
		return availableChannelB;
	}

	public void setBtAdress(String btAderss) {
		if (btAderss == null)
			return;

		this.MINIQ_ADRESS = btAderss;

	}

	public AudioChannel() {
		try {
			// 通过反射获取隐藏的 AudioSystem 接口
			audioSystemClass = Class.forName("android.media.AudioSystem");
			// A failed lookup leaves the later fields null and isClassSupport() false; because of
			// the order, a missing setDeviceConnectionState also leaves getDeviceConnectionState
			// unset.
			setDeviceConnectionState = audioSystemClass.getMethod("setDeviceConnectionState", new Class[] { int.class, int.class, String.class });
			getDeviceConnectionState = audioSystemClass.getMethod("getDeviceConnectionState", new Class[] { int.class, String.class });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected boolean isClassSupport() {
		return audioSystemClass != null && setDeviceConnectionState != null && getDeviceConnectionState != null;
	}

	public int update() throws Exception {

		if (!isClassSupport()) {
			Log.w(TAG, "系统不支持接口反调");
			return S_INVALID_CLASS;
		}

		if (MINIQ_ADRESS.length() == 0) {
			Log.w(TAG, "蓝牙地址未设置 ");
			return S_INVALID_BTADRESS;
		}

		// Clearing first means an exception mid-probe leaves fewer than 56 entries, and the masks
		// are only published at the end, so any failed run leaves both at 0.
		reset();

		int availableA = 0;// 保存输出通道
		int availableB = 0;// 保存输入通道

		int id = 0;
		int orgValue = 1;
		int value = 0;
			//检查播放通道
			for (id = 0; id < CHANNEL_NUM; id++) {
				try {
					// saveChannel returns the id itself when connected, so id 4 gives 1 << 4 =
					// 0x10 and a connected SCO output adds 0x10 to availableA.
					value =  (int) saveChannel(orgValue << id);
					availableA |= value;
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			}
	
			//检查录音通道
			for (id = 0; id < CHANNEL_NUM; id++) {
				try {
					// The sign bit survives the casts: connected input 0x80000008 returns as long
					// -2147483640 and casts back to int 0x80000008, so availableB gains
					// DEVICE_BIT_IN and 0x8.
					value =   (int) saveChannel(DEVICE_BIT_IN | orgValue << id);
					availableB |= value;
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			}
	
			// A player counts if SCO (0x10), SCO headset (0x20) or A2DP (0x80) is connected; the
			// car-kit bit 0x40 alone is not enough.
			if ((availableA & DEVICE_OUT_BLUETOOTH_SCO) == 0 && (availableA & DEVICE_OUT_BLUETOOTH_SCO_HEADSET) == 0 && (availableA & DEVICE_OUT_BLUETOOTH_A2DP) == 0) {
				Log.w(TAG, "本次更新没有检测到蓝牙播放设备 ");
				reset();
				return U_INVALID_PLAYER;
			}
			// Passes when bit 0x00080000 is set in availableA or availableB holds both bits of
			// DEVICE_IN_BLUETOOTH_SCO_HEADSET, DEVICE_BIT_IN and 0x8.
			if ((availableA & DEVICE_IN_BUILTIN_MIC2) == 0 && (availableB & DEVICE_IN_BLUETOOTH_SCO_HEADSET) != DEVICE_IN_BLUETOOTH_SCO_HEADSET) {
				Log.w(TAG, "本次更新没有检测到蓝牙录音设备 ");
				reset();
				return U_INVALID_RECORDER;
			}
			availableChannelA = availableA;
			availableChannelB = availableB;
			Log.w(TAG, "Channel Value, A:" + Integer.toHexString(availableA) + "  B:" + Integer.toHexString(availableB));
			return U_OK;

	}

	// 存储通道变量值
	private long saveChannel(Integer afterConfigID) throws Exception {
		Integer value = (Integer) (getDeviceConnectionState.invoke(audioSystemClass, afterConfigID, MINIQ_ADRESS));
		channelMap.put(afterConfigID, value);
		Log.w(TAG, "Channel:" + Integer.toHexString(afterConfigID) + "  value:" + value);
		return (value != 0) ? afterConfigID : 0;
	}

	private void saveAvailableChannelValue(int afterConfigID) {
		if ((afterConfigID & DEVICE_BIT_IN) == 0) {
			availableChannelA |= afterConfigID;
		} else {
			availableChannelB |= afterConfigID;
		}
	}

	// 重置某个通道
	private void resetChannel(Integer afterConfigID) throws Exception {
		// A nonzero current state that differs from the baseline replaces it, so only a route now
		// at 0 with a nonzero baseline is written back; e.g. baseline 1 and current 0 call
		// setDeviceConnectionState(id, 1, address).
		Integer value = (Integer) (getDeviceConnectionState.invoke(audioSystemClass, afterConfigID, MINIQ_ADRESS));
		if (value != 0 && !channelMap.get(afterConfigID).equals(value)) {
			channelMap.put(afterConfigID, value);
			saveAvailableChannelValue(afterConfigID);
			Log.w(TAG, "Channel:" + Integer.toHexString(afterConfigID) + "  value:" + value);
		}
		if (!value.equals(channelMap.get(afterConfigID))) {
			Log.w(TAG, "Reset Channel:" + Integer.toHexString(afterConfigID) + "  value:" + channelMap.get(afterConfigID));
			setDeviceConnectionState.invoke(audioSystemClass, afterConfigID, channelMap.get(afterConfigID), MINIQ_ADRESS);
		}
	}

	// 关闭某个通道
	private void closeChannel(Integer afterConfigID) throws Exception {
		// Saves a connected route's current state as its baseline before forcing it to 0, so a
		// later resetChannel can reconnect it; routes already at 0 are untouched.
		Integer value = (Integer) (getDeviceConnectionState.invoke(audioSystemClass, afterConfigID, MINIQ_ADRESS));
		if (value != 0) {
			if (!channelMap.get(afterConfigID).equals(value)) {
				channelMap.put(afterConfigID, value);
				saveAvailableChannelValue(afterConfigID);
				Log.w(TAG, "Channel:" + Integer.toHexString(afterConfigID) + "  value:" + value);
			}
			setDeviceConnectionState.invoke(audioSystemClass, afterConfigID, 0, MINIQ_ADRESS);
		}
	}

	// 设置播放状态
	private void setPlayAudioStatus() throws Exception {
		if (!isClassSupport()) return;
		closeChannel(DEVICE_OUT_BLUETOOTH_SCO);
		closeChannel(DEVICE_OUT_BLUETOOTH_SCO_HEADSET);
		closeChannel(DEVICE_OUT_BLUETOOTH_A2DP);
		Log.w(TAG, "Set Channel, 0x10, 0x20, 0x80, value:" + 0);
	}

	// 恢复初始数据
	private void setDefaultAudioStatus() throws Exception {
		if (!isClassSupport()) return;
		int id = 0;
		int orgValue = 1;
		for (id = 0; id < CHANNEL_NUM; id++) {
			resetChannel(orgValue << id);
		}
		for (id = 0; id < CHANNEL_NUM; id++) {
			resetChannel(DEVICE_BIT_IN | orgValue << id);
		}
	}

	/**
	 * Returns S_INVALID_BTADRESS, S_UNGET_CHANNEL, 3 or U_OK and rethrows reflective failures;
	 * apart from the Recorder_Bluetooth check, branches use audioManager without a null test, so
	 * setAudioManager must come first.
	 */
	int setAudioMode(int mode) throws Exception {
		if (MINIQ_ADRESS.length() == 0) {
			Log.w(TAG, "蓝牙地址未设置 ");
			return S_INVALID_BTADRESS;
		}

		// Where the platform hides AudioSystem's route calls (Android 9 on), only the SCO switch of
		// AudioManager below is made.
		if (isClassSupport() && channelMap.size() != 2 * CHANNEL_NUM) {
			// Any size other than 56, such as 0 after reset(), means the baseline is incomplete
			// and is probed again.
			Log.w(TAG, "更新音频设备状态 ");
			if (update() != U_OK) {
				Log.w(TAG, "蓝牙初始状态获取失败 ");
				return S_UNGET_CHANNEL;
			}

		}
		try {

			if (mode == Audio_Mode.Speaker_Phone) {//手机播放
				System.out.println("手机播放..........");

				audioManager.setBluetoothScoOn(false);
				setPlayAudioStatus();
				audioManager.stopBluetoothSco();

			} else if (mode == Audio_Mode.Speaker_Bluetooth) {	//蓝牙播放
				System.out.println("蓝牙播放..........");
				setDefaultAudioStatus();
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
			} else if (mode == Audio_Mode.Recorder_Bluetooth) {//蓝牙录音
				System.out.println("蓝牙录音..........");
				if (isSupportBluetoothSco() == false) {
					Log.w(TAG, "手机不支持蓝牙录音");
					// 3 equals S_UNSUPPORT_SCO; it is also returned when no AudioManager was set,
					// since isSupportBluetoothSco() is false then.
					return 3;// 不支持蓝牙录音
				}
				setDefaultAudioStatus();
				audioManager.setBluetoothScoOn(true);
				audioManager.startBluetoothSco();
			} else if (mode == Audio_Mode.Recorder_Phone) {//手机录音
				System.out.println("手机录音..........");
				// 关闭蓝牙语音通道
				 setDefaultAudioStatus();
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
			} 
			else if (mode == Audio_Mode.Audio_Default) {
				System.out.println("默认状态..........");
				// 关闭蓝牙语音通道
				 setDefaultAudioStatus();
				audioManager.setBluetoothScoOn(false);
				
				audioManager.stopBluetoothSco();
			} 
				
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;

		}

		return U_OK;
	}

}
