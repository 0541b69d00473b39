/*
 * Stores the save type and the network-reminder switch as two keys in the preference file named by
 * SHAREDNAME, and fetches the preference tool by that name on every call.
 */
package com.tencent.qrobotmini.model.bridge.setting;

import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;

class SettingSharedPositionModel implements ISettingSharedPositionModel {

	private final static String TAG = "SettingSharedPositionModel";
	private final static String SHAREDNAME = "setting_position";
	private final static String NETWORK_REMIND = "network_remind";
	private final static String SHARED_KEY = "save_type";

	@Override
	public void setSaveType(int type) {
		// Any int is stored as given; it is not checked against the three constants.
		SharedPreferencesManager.getSharedPreferenceTool(SHAREDNAME).put(SHARED_KEY, type);
	}

	@Override
	public int getSaveType() {
		// Defaults to SAVE_TO_GARBELIA (1) when nothing has been saved; stored values are not
		// checked against the constants.
		return SharedPreferencesManager.getSharedPreferenceTool(SHAREDNAME).get(SHARED_KEY, SAVE_TO_GARBELIA);
	}

	@Override
	public void setSaveNetworkRemind(boolean isAllow) {
		SharedPreferencesManager.getSharedPreferenceTool(SHAREDNAME).put(NETWORK_REMIND, isAllow);
	}

	@Override
	public boolean getNetworkRemind() {
		// Returns true when no value has been saved, so reminders are on by default.
		return SharedPreferencesManager.getSharedPreferenceTool(SHAREDNAME).get(NETWORK_REMIND, true);
	}

}
