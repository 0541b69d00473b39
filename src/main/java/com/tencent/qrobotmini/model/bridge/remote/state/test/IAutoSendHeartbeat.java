/*
 * Contract for a background heartbeat sender: start it, pause or resume sending, and get a
 * callback for each failed send.
 */
package com.tencent.qrobotmini.model.bridge.remote.state.test;

/**
 * IAutoSendHeartbeat <br/>
 * 
 * 用于开启一个心跳发送线程 <br />
 */
public interface IAutoSendHeartbeat {

	// 心跳发送失败的回调
	public interface OnAutoSendHeartbeatListener {
		public void onSendHeartbeatError();
	}

	// 开启心跳发送线程
	public void startSendHeartbeat();

	public void setOnAutoSendHeartbeatListener(OnAutoSendHeartbeatListener onAutoSendHeartbeatListener);

	/**
	 * In the implementation shown, true pauses sending and false resumes it.
	 */
	public void setStopSendHeatbeat(boolean isStopSendHeatbeat);

}
