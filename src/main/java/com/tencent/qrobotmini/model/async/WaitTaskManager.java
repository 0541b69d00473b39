package com.tencent.qrobotmini.model.async;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 等待任务管理者，在规定毫秒数值内，只有最后一个发送的消息有效
 *
 *
 */
public abstract class WaitTaskManager<T> {

	/** 句柄对象 */
	private Handler mHandler = null;

	/** 消息等待管理者 */
	private WaitMessageRunnable<T> mWaitMessageRunnable;

	/** 间隔发送时间 */
	private long mSendInterval = 250;

	/** 消息接收回调 */
	private OnWaitMessageObserver<T> mOnWaitMessageObserver;

	/** 等待管理类日志输入 */
	private static final String TAG = WaitTaskManager.class.getSimpleName();

	// //////////////////////////////
	//
	// 公用方法
	//
	// //////////////////////////////

	public WaitTaskManager(String threadName) {
		// Each instance starts its own looper thread, which release quits, and observer callbacks
		// run on that thread, not on the main thread.
		HandlerThread handlerThread = new HandlerThread(threadName);
		handlerThread.start();
		mHandler = new Handler(handlerThread.getLooper());
		mWaitMessageRunnable = new WaitMessageRunnable<T>() {
			@Override
			protected void sendNotify(T messageBean) {
				// The observer is read when delivery happens, so one set after sendMessage still
				// receives the message; with none set, the message is dropped.
				if(mOnWaitMessageObserver != null) {
					mOnWaitMessageObserver.onFinish(messageBean);
				}
			}
		};
	}

	public WaitTaskManager() {
		this(TAG);
	}

	/**
	 * 发送即将进行的动作
	 *
	 * @param messageBean 消息体
	 */
	public void sendMessage(T messageBean) {
		// Removing the pending run and posting again restarts the wait. With 250 ms, calls at 0,
		// 100 and 200 ms deliver only the third message, at 450 ms.
		clearAllMessage(); // 清空 Runnable 仍处于等待状态的消息
		// A single shared runnable is reused, so it always carries the most recently sent message.
		mWaitMessageRunnable.setMessageBean(messageBean);
		mHandler.postDelayed(mWaitMessageRunnable, mSendInterval); // 延迟发送
	}

	/**
	 * 清空等待管理线程内所有的消息
	 */
	public void clearAllMessage() {
		if(mWaitMessageRunnable != null) {
			// A null token removes every callback and message on this handler, not just the wait
			// runnable.
			mHandler.removeCallbacksAndMessages(null); // 移除所有消息
		}
	}

	/**
	 * 退出等待管理线程，未发送的消息随之丢弃
	 */
	public void release() {
		mHandler.getLooper().quit();
	}

	/**
	 * 设置消息接收回调<p>
	 *     <p>
	 *         如：初始化数据盒子，这时加载资源文件相当耗时，为了防止多次触发加载资源文件，
	 *         统一进行处理时实现了该类，再运用线程池处理异步逻辑，同时该对象绑定与生命周期绑定，控制方便
	 *     </p>
	 *     <p>
	 *         那么，为什么这么久才回调？
	 *     </p>
	 *     <p>
	 *         虽然调用了 {@link #sendMessage(T messageBean)} 了，但是在时间{@link #setIntervalTime(long value)}内，
	 *         每一次调用都只会移除旧的发送任务，重新生成新的任务，这就意味着，在这段时间内，调用了多少次 {@link #sendMessage(T messageBean)},
	 *         就会延迟多少次{@link #setIntervalTime(long value)}
	 *     </p>
	 * </p>
	 *
	 * @param observer 回调对象
	 */
	public void setOnWaitMessageObserver(OnWaitMessageObserver<T> observer) {
		mOnWaitMessageObserver = observer;
	}

	/**
	 * <p>设置时间间隔</p>
	 * <p>每一次调用{@link #sendMessage(T messageBean)}都复位要发送的任务是要在多长时间后发送</p>
	 *
	 * @param value 时间间隔数值
	 */
	public void setIntervalTime(long value) {
		mSendInterval = value;
	}

	// //////////////////////////////
	//
	// 回调接口管理者
	//
	// //////////////////////////////

	/**
	 * 释放消息锁回调
	 */
	public interface OnWaitMessageObserver<T> {

		/**
		 * 锁已释放
		 */
		void onFinish(T messageBean);

	}

	// //////////////////////////////
	//
	// 私有类管理者
	//
	// //////////////////////////////

	/**
	 * 消息等待任务，执行时发送最后设置的消息体
	 *
	 * @param <T>
	 */
	private static abstract class WaitMessageRunnable<T> implements Runnable {

		/** 消息体 */
		private T mMessageBean;

		@Override
		public void run() {
			sendNotify(mMessageBean);
		}

		/**
		 * 发送消息通知任务已准备完成
		 */
		protected abstract void sendNotify(T messageBean);

		/**
		 * 设置消息体
		 */
		public void setMessageBean(T messageBean) {
			mMessageBean = messageBean;
		}

	}

}
