package com.tencent.qrobotmini.app;

import android.content.Context;

/**
 * Lifecycle and connection callbacks of an application object, plus its context and background
 * state.
 */
public interface IBaseApplication
{

	/*
	 * @name 将要进入后台
	 */
	public void onEnterBackground();

	/*
	 * @name 重新回到前台
	 */
	public void onEnterForeground();

	/*
	 * @name USB 已连接
	 */
	public void onUSBConnected();

	/*
	 * @name USB 已断开
	 */
	public void onUSBDisconnected();

	/*
	 * @name 获取应用程序所在上下文环境
	 */
	public Context getContext();

	/*
	 * @name 该应用程序是否运行在后台
	 */
	public boolean isBackground();
}
