/*
 * Lazily creates one shared settings model, using double-checked locking on a volatile field, and
 * returns that same instance on every call.
 */
package com.tencent.qrobotmini.model.bridge.setting;

import android.content.Context;

public class SettingModelFactory {
	private final static String TAG = ISettingSharedPositionModel.class.getSimpleName();
	private static volatile ISettingSharedPositionModel mSettingSharedPositionModel;

	public SettingModelFactory() {
	}

	public static ISettingSharedPositionModel getSettingSharedPositionModel(Context context) {
		if (mSettingSharedPositionModel == null) {
			// Locks on the implementation class, so racing first calls still create only one
			// model.
			synchronized (SettingSharedPositionModel.class) {
				if (mSettingSharedPositionModel == null) {
					mSettingSharedPositionModel = new SettingSharedPositionModel();
				}
			}
		}
		return mSettingSharedPositionModel;
	}
}
