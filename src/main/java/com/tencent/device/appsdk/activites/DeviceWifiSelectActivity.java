/*
 * An Activity subclass with no members, so every behavior is inherited.
 */
package com.tencent.device.appsdk.activites;

import android.app.Activity;

public class DeviceWifiSelectActivity extends Activity {
}
