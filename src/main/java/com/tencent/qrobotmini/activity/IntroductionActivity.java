/*
 * Shows the static introduction layout under a title bar whose left view has back enabled and
 * carries the introduction title.
 */
package com.tencent.qrobotmini.activity;

import android.os.Bundle;

import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.buletooth.R;

public class IntroductionActivity extends TitleBarActivity {
	
	
	 protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
	  this.setContentView(R.layout.buletooth_activity_miniq_intro);
	
	  setupLeftView(true, this.getResources().getString(R.string.application_introduction));
	 }
}
