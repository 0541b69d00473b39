package com.tencent.qrobotmini.model.async;

import android.os.Handler;
import android.os.Looper;

/**
 * PostRunnable
 *
 *
 */
public abstract class PostTaskManager {

	/** Handler 句柄 */
	private Handler mHandlerInstance = null;

	/** 参数 */
	private Object mParamValue;

	/**
	 * 抽象方法 - 在前台执行
	 */
	public abstract void doOnForeground();

	/**
	 * 在前台执行的方法
	 *
	 * @param postTask 任务内容
	 */
	public static void doPostTask(final PostTaskManager postTask) {
		// doOnForeground always runs on the main thread; a call made from the main thread is still
		// deferred to a later loop pass.
		postTask.obtainPostHandler().post(new Runnable() {

			@Override
			public void run() {
				postTask.doOnForeground();
			}
		});
	}

	/**
	 * 设置参数值
	 *
	 * @param value 参数值对象，可以是数组
	 */
	public <T> void setPostTaskParam(T value) {
		mParamValue = value;
	}

	/**
	 * 获取参数值
	 *
	 * @return 参数值，如果不存在返回 null
	 */
	public <T> T getPostTaskParam(Class<T> classOfT) {
		// The cast is unchecked, so a wrong type only fails where the caller uses the value.
		return (T) mParamValue;
	}

	/**
	 * 获取 Handler 句柄实例对象
	 *
	 * @return Handler
	 */
	public Handler obtainPostHandler() {
		if (mHandlerInstance == null) {
			synchronized (Handler.class) {
				if (mHandlerInstance == null) {
					mHandlerInstance = new Handler(Looper.getMainLooper());
				}
			}
		}
		return mHandlerInstance;
	}

}
