/*
 * Shows the family settings screen: it inflates its fixed layout and sets up the title bar's left
 * view with the family-settings title.
 */
package com.tencent.qrobotmini.activity;

import android.os.Bundle;

import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.buletooth.R;

public class SettingFamilyActivity extends TitleBarActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buletooth_activity_setting_family);
		
		setupLeftView(true, getResources().getString(R.string.setting_family));
	}

	
}
