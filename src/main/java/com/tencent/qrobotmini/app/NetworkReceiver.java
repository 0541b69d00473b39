/*
 * Turns Wi-Fi network-state broadcasts into EventCenter events on the "network" source: 0 when the
 * carried NetworkInfo is CONNECTED, 1 when it is DISCONNECTED. Wi-Fi enable and disable broadcasts
 * are only logged, and other states such as CONNECTING post nothing.
 */
package com.tencent.qrobotmini.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.event.EventCenter;
import com.tencent.qrobotmini.utils.event.EventSource;

public class NetworkReceiver extends BroadcastReceiver
{
	private static final String TAG = "NetworkReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{

		String action = intent.getAction();

		LogUtility.d(TAG, "action = " + action);

		// A broadcast without an action is ignored.
		if (null == action)
			return;

		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
		{
			int mWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

			LogUtility.d(TAG, "mWifiState = " + mWifiState);

			switch (mWifiState)
			{

				case WifiManager.WIFI_STATE_ENABLED:
					break;

				case WifiManager.WIFI_STATE_DISABLED:
					break;
			}
		}
		else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
		{
			// The extra is checked for null and for type because the intent may lack it; anything
			// other than a NetworkInfo is ignored.
			Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

			if (null != parcelableExtra)
			{
				if (parcelableExtra instanceof android.net.NetworkInfo)
				{
					NetworkInfo activeNetInfoItent = (NetworkInfo) parcelableExtra;
					NetworkInfo.State netState = activeNetInfoItent.getState();

					LogUtility.d(TAG, "netState = " + netState);

					if (NetworkInfo.State.CONNECTED == netState)
					{
						// Listeners on the "network" source tell a connect (0) from a disconnect
						// (1) by this integer.
						EventCenter.instance.post(new EventSource("network"), 0);
					}
					else if (NetworkInfo.State.DISCONNECTED == netState)
					{
						EventCenter.instance.post(new EventSource("network"), 1);
					}

				}
			}
		}
	}
}
