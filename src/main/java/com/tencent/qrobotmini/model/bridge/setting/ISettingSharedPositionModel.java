/*
 * Declares where cached settings are saved, given as one of three int codes, and whether network
 * reminders are allowed.
 */
package com.tencent.qrobotmini.model.bridge.setting;

/**
 * 设置位置的缓存 <br/>
 */

public interface ISettingSharedPositionModel {
	public static final int SAVE_TO_GARBELIA = 1;
	public static final int SAVE_TO_MOBILE = 2;
	public static final int SAVE_TO_GARBELIA_AND_MOBILE = 3;

	// 设置缓存的类型:存到QRobot,手机端,两者都存
	public void setSaveType(int type);

	public int getSaveType();

	public void setSaveNetworkRemind(boolean isAllow);

	public boolean getNetworkRemind();
}
