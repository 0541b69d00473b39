/*
 * Shows short messages from any thread by posting work to a main-looper handler and reusing one
 * Toast, whose text and duration are replaced on each call. getInstance refreshes the shared
 * context from the room manager on every call, and the Toast is built with whatever context is
 * stored when the first post runs.
 */
package com.garbelia.minixmpp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.garbelia.minixmpp.manager.XmppRoomManager;

/**
 * 全局单例ToastUtil
 *
 */
public class ToastUtil 
{
	/**
	 * 单例模式实例对象
	 */
	protected static ToastUtil mToastUtil = null;
	
	/**
	 * 上下文对象
	 */
	protected static Context mContext = null;
	
	/**
	 * toast对象
	 */
	protected Toast mToast = null;
	
	/**
	 * 获取单例方法
	 * @return
	 */
	public static ToastUtil getInstance()
	{
		if(mToastUtil == null)
			mToastUtil = new ToastUtil();
		// Runs even when the instance already exists, so the stored context follows the manager's
		// current one.
		mContext = XmppRoomManager.getInstance().getContext();
		return mToastUtil;
	}
	
	/**
	 * handler
	 */
	protected  Handler handler = new Handler(Looper.getMainLooper());
	
	public void showToast(String tips)
	{
		showToast(tips,Toast.LENGTH_SHORT);
	}
	
	public void showToast(int tips)
	{
		showToast(tips, Toast.LENGTH_SHORT);
	}
	
	/**
	 * 将Toast消息放入消息队列中显示，保证当前及后面的toast会显示，并且显示正确
	 * @param tips：显示消息
	 * @param duration：显示时长
	 */
	public void showToast(final String tips,final int duration)
	{
		if(!TextUtils.isEmpty(tips))
		{
			// The Runnable runs later on the main thread, so mToast is only read and changed
			// there.
			handler.post(new Runnable() 
			{
				
				@Override
				public void run() 
				{
					if (mToast == null) 
					{ //在必要的时候创建，其他时候刷新吐司内容即可
						mToast = Toast.makeText(mContext,tips, duration);
						mToast.show();
					}else
					{
						mToast.setText(tips);
						mToast.setDuration(duration);
						mToast.show();
					}
				}
			});
		}
	}
	
	/**
	 * 将Toast消息放入消息队列中显示，保证当前及后面的toast会显示，并且显示正确
	 * @param tips：显示消息
	 * @param duration：显示时长
	 */
	public void showToast(final int tips,final int duration)
	{
		// Unlike the String overload there is no empty check; tips is a string resource id and is
		// always posted.
		handler.post(new Runnable() 
		{
			
			@Override
			public void run() 
			{
				if (mToast == null) 
				{ //在必要的时候创建，其他时候刷新吐司内容即可
					mToast = Toast.makeText(mContext, tips, duration);
					mToast.show();
				}else
				{
					mToast.setText(tips);
					mToast.setDuration(duration);
					mToast.show();
				}
			}
		});
	}
	
}
