/*
 * Decodes 25-byte status frames from the device into callbacks; a subclass overrides the empty on*
 * hooks to react. onAnsys accepts a frame only if it has the expected length and type byte. It
 * then runs four decoders in a fixed order: key presses, key releases, single notifications, then
 * touch. The key decoders OR several bits into one mask, so one frame can report several keys in a
 * single onKeyDown or onKeyUp call.
 */
package com.garbelia.commz.receiver;

public class HardwareListener {
	
	public static final int VK_MODECHANGE		= 0x01;		//模式切换
	public static final int VK_VOICERECORD_DOWN	= 0x02;		//语音开始录制
	public static final int VK_VOICERECORD_UP	= 0x03;		//语音结束录制
	public static final int VK_VOlUMNUP			= 0x04;		//音量加
	public static final int VK_VOlUMNDOWN		= 0x08;		//音量减
	public static final int VK_PLAYPAUSE		= 0x10;		//暂停/播放
	public static final int VK_CHANGEDIR		= 0x20;		//方向灯光
	public static final int VK_PREVMUSIC		= 0x40;		//上一首
	public static final int VK_NEXTMUSIC		= 0x80;		//下一首
	
	public static final int MODE_LOCAL	= 1;	//本地模式
	public static final int MODE_REMOTE	= 2;	//远程模式
	public static final int ROBOT_HEAD	= 1;	//头部碰撞，用于onTouchUp/Down使用
	
	public static final int POWER_FEW = 1;
	public static final int POWER_OFF = 2;
	public static final int POWER_FULL = 3;

	/*
	 * 电源状态发生改变
	 * */
	public void onPowerStatus(int status) {}

	/*
	 * USB连接/断开
	 * */
	public void onUsbConnect(boolean isConnect) {}

	/*
	 * 麦克风受到单声音刺激
	 */
	public void onMicSingle() {}

	/*
	 * 红外监听到有危险状况
	 */
	public void onInfraredSingle() {}

	/*
	 * 按键被按下
	 * @param KeyCode 被按下按键值
	 */
	public void onKeyDown(int KeyCode) {}

	/*
	 * 按键被放开
	 * @param KeyCode 放开按键值
	 * @param param 预留参数，作为VK_MODECHANGE时代表当前模式
	 */
	public void onKeyUp(int KeyCode, int param) {}
	
	/*
	 * 碰撞开始
	 * @param part 部位（ROBOT_HEAD）
	 * @param timeMS 时间
	 */
	public void onTouchDown(int part, int timeMS) {}
	
	/*
	 * 碰撞结束
	 * @param part 部位（ROBOT_HEAD）
	 * @param timeMS 时间
	 */
	public void onTouchUp(int part, int timeMS) {}
	
	public void onAnsys(byte[] buffer) {
		// Other frames are dropped without any callback; the length check also keeps the reads at
		// indexes up to 18 in range.
		if (buffer != null && buffer.length == 25 && buffer[4] == 0x0b) {
			AnsysKeyDown(buffer);
			AnsysKeyUp(buffer);
			AnsysSingle(buffer);
			AnsysTouch(buffer);
		}
	}
	
	// 按键信息解析
	public void AnsysKeyDown(byte[] buffer) {
		// Press bits from bytes 5 and 6 collapse into one mask; e.g. byte 5 = 0x05 gives
		// VK_MODECHANGE | VK_VOlUMNUP = 0x05 in one call.
		int KeyCode = 0;

		if ((buffer[5] & 0x01) != 0) // 检测是否按下模式切换
			KeyCode |= VK_MODECHANGE;

		if ((buffer[5] & 0x04) != 0) // 检测是否按下音量加
			KeyCode |= VK_VOlUMNUP;

		if ((buffer[5] & 0x10) != 0) // 检测是否按下音量减
			KeyCode |= VK_VOlUMNDOWN;

		if ((buffer[5] & 0x40) != 0) // 检测是否按下上一首
			KeyCode |= VK_PREVMUSIC | VK_NEXTMUSIC;

		if ((buffer[6] & 0x01) != 0) // 检测是否按下方向灯
			KeyCode |= VK_PLAYPAUSE | VK_CHANGEDIR;

		if ((buffer[6] & 0x08) != 0) // 检测是否按下语音录制
			KeyCode |= VK_VOICERECORD_DOWN;

		// A frame with no press bits produces no onKeyDown call.
		if (KeyCode != 0)
			onKeyDown(KeyCode);
	}

	// 按键释放信息解析
	public void AnsysKeyUp(byte[] buffer) {
		int KeyCode = 0;
		// param stays 0 unless a mode-change release bit is set in byte 7.
		int param = 0;

		if ((buffer[5] & 0x02) != 0) // 检测是否释放语音录制
			KeyCode |= VK_VOICERECORD_UP;

		if ((buffer[5] & 0x80) != 0) // 检测是否释放上一首
			KeyCode |= VK_PREVMUSIC;

		if ((buffer[6] & 0x02) != 0) // 检测是否释放方向灯
			KeyCode |= VK_CHANGEDIR;

		if ((buffer[6] & 0x04) != 0) // 检测是否释放暂停/播放
			KeyCode |= VK_PLAYPAUSE;

		if ((buffer[7] & 0x01) != 0) { // 检测是否释放模式切换
			KeyCode |= VK_MODECHANGE;
			param = MODE_LOCAL;

			System.out.println("VK_MODECHANGE MODE_LOCAL");

		}

		// If both mode bits in byte 7 are set, this later branch wins, so param ends as
		// MODE_REMOTE.
		if ((buffer[7] & 0x02) != 0) { // 检测是否释放模式切换
			KeyCode |= VK_MODECHANGE;
			param = MODE_REMOTE;

			System.out.println("VK_MODECHANGE MODE_REMOTE");

		}

		if ((buffer[7] & 0x04) != 0) // 检测是否释放音量加
			KeyCode |= VK_VOlUMNUP;

		if ((buffer[7] & 0x10) != 0) // 检测是否释放音量减
			KeyCode |= VK_VOlUMNDOWN;

		if ((buffer[7] & 0x20) != 0) // 检测是否释放下一首
			KeyCode |= VK_NEXTMUSIC;

		if (KeyCode != 0)
			onKeyUp(KeyCode, param);
	}

	// 单独通知信息解析
	public void AnsysSingle(byte[] buffer) {
		// 通知检测状况
		if ((buffer[9] & 0x01) != 0)
			onInfraredSingle(); // 红外

		// Each bit of byte 9 is tested on its own, so one byte can fire several callbacks in this
		// order; e.g. 0x14 calls onUsbConnect(true) and then onPowerStatus(POWER_FEW).
		if ((buffer[9] & 0x02) != 0)
			onMicSingle(); // 麦克风

		if ((buffer[9] & 0x04) != 0)
			onUsbConnect(true); // USB接入

		if ((buffer[9] & 0x08) != 0)
			onUsbConnect(false); // USB拔出
		
		if ((buffer[9] & 0x10) != 0)
			onPowerStatus(POWER_FEW); // 电量处于低电量状态

		if ((buffer[9] & 0x20) != 0)
			onPowerStatus(POWER_FULL); // 电量为满电状态

		if ((buffer[9] & 0x40) != 0)
			onPowerStatus(POWER_OFF); // 电量处于零电电量状态
	}
	
	/**
	 * Reads a byte as unsigned 0..255; e.g. (byte)0xC8 is -56 in Java and becomes 200.
	 */
	public int byteToInt(byte data) {
		int conv = 0;
		
		conv = data;
		if (conv < 0)
			conv += 256;
		
		return conv;
	}
	
	/**
	 * Bit 0 of byte 13 starts a head touch, with its time in byte 17; bit 0 of byte 14 ends it,
	 * with its time in byte 18. Both times are read unsigned, so they range 0..255.
	 */
	public void AnsysTouch(byte[] buffer) {
		if ((buffer[13] & 0x01) != 0)
			onTouchDown(ROBOT_HEAD, byteToInt(buffer[17]));
		
		if ((buffer[14] & 0x01) != 0)
			onTouchUp(ROBOT_HEAD, byteToInt(buffer[18]));
	}
}
