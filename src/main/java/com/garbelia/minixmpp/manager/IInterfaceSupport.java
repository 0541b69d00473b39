/*
 * Declares the services the app relies on: starting and stopping a background service, checking
 * network and location availability, tracking the user's online flag, and saving or reading login
 * settings through a shared preferences store, either as a whole LoginConfig or one key at a time,
 * plus Context and ProgressDialog access.
 */
package com.garbelia.minixmpp.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.garbelia.minixmpp.model.LoginConfig;

public interface IInterfaceSupport {


	public void startService();
	public void stopService();

	public boolean hasInternetConnected();
	public boolean hasLocationNetWork(); // 是否有基站网络定位
	public boolean hasLocationGPS(); // 是否有GPS卫星定位

	public void isExit(Activity activity);
	public boolean validateInternet();

	public boolean getUserOnlineState(); // 是否在线状态
	public void setUserOnlineState(boolean online); // 设置在线状态

	public void checkMemoryCard();  //内存卡

	public Context getContext();

	public SharedPreferences getLoginUserSharedPre();

	public void saveLoginConfig(LoginConfig config);
	public void saveLoginConfig(String key, Object value);

	public LoginConfig getLoginConfig();
	public Object getLoginConfig(String key, Object def);


	public ProgressDialog getProgressDialog();
	
}
