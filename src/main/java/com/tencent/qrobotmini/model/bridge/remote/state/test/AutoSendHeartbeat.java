/*
 * Sends a heartbeat message through the XMPP provider every 30 seconds on a background thread and
 * reports each failed send to a listener. getInstance creates the only instance with the provider
 * from the first call and ignores later providers. startSendHeartbeat starts the loop once.
 * setStopSendHeatbeat pauses sending without ending the thread, which keeps sleeping and checking.
 */
package com.tencent.qrobotmini.model.bridge.remote.state.test;

import com.tencent.qrobotmini.model.bridge.remote.CommandReceiveBean;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;
import com.tencent.qrobotmini.model.support.server.xmpp.XmppProvider;

/**
 * IAutoSendHeartbeat接口的实现类 <br/>
 * 使用单例模式， 并且对外提供getInstance()方法获取实例 <br/>
 * 
 * <p/>
 * 该类主要用于在调用startSendHeartbeat()开启一个线程， 不断的发送心跳
 */

public class AutoSendHeartbeat implements IAutoSendHeartbeat {

	private static final String TAG = AutoSendHeartbeat.class.getSimpleName();

	/**
	 * Milliseconds between heartbeats, which is 30 seconds.
	 */
	public static final int SEND_INTERVAL_TIME = 30000;

	private static volatile IAutoSendHeartbeat mAutoSendHeartbeat;

	private XmppProvider mXmppProvider;

	private OnAutoSendHeartbeatListener mOnAutoSendHeartbeatListener;

	/**
	 * Set on the first start, so later calls do not start a second thread.
	 */
	private boolean mIsStartSendHeartbeat = false;

	private boolean mInfiniteLoopFlag = true;

	/**
	 * volatile, so a pause set from another thread is seen by the loop.
	 */
	private volatile boolean isStopSendHeatbeat = false;

	private AutoSendHeartbeat(XmppProvider xmppProvider) {
		mXmppProvider = xmppProvider;
	}

	/**
	 * The provider argument is used only when the instance is first created.
	 */
	public static IAutoSendHeartbeat getInstance(XmppProvider provider) {
		if (mAutoSendHeartbeat == null) {
			synchronized (AutoSendHeartbeat.class) {
				if (mAutoSendHeartbeat == null) {
					mAutoSendHeartbeat = new AutoSendHeartbeat(provider);
				}
			}
		}
		return mAutoSendHeartbeat;
	}

	@Override
	public void startSendHeartbeat() {
		if (!mIsStartSendHeartbeat) {
			mIsStartSendHeartbeat = true;
			new Thread(mSendHeartbeatRunable).start();
		}
	}

	// 要开启一个线程， 定时发送心跳
	private Runnable mSendHeartbeatRunable = new Runnable() {

		@Override
		public void run() {
			while (mInfiniteLoopFlag) {
				boolean isSendSuccess;
				// While paused or without a provider, the loop still sleeps a full interval before
				// checking again.
				if (mXmppProvider != null && !isStopSendHeatbeat) {
					// 需要发送心跳
					CommandReceiveBean<Object> bean = new CommandReceiveBean<Object>();
					bean.operation = "heartbeat";
					// The heartbeat is a CommandReceiveBean with only its operation set, sent as
					// JSON.
					String heartbeatBeanJson = SimpleGsonTool.getJson(bean);

					isSendSuccess = mXmppProvider.sendRemoteControlMessage(heartbeatBeanJson);
					if (!isSendSuccess) { // 如果发送失败
						if (mOnAutoSendHeartbeatListener != null) {
							// A failure is only reported; nothing is resent before the next
							// interval.
							mOnAutoSendHeartbeatListener.onSendHeartbeatError();
						}
					}
				}
				try {
					Thread.sleep(SEND_INTERVAL_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void setOnAutoSendHeartbeatListener(OnAutoSendHeartbeatListener onAutoSendHeartbeatListener) {
		mOnAutoSendHeartbeatListener = onAutoSendHeartbeatListener;
	}

	@Override
	public void setStopSendHeatbeat(boolean isStopSendHeatbeat) {
		this.isStopSendHeatbeat = isStopSendHeatbeat;
	}

}
