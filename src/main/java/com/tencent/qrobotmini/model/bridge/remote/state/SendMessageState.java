/*
 * Holds the single state object that sends queued remote-control command strings through the XMPP
 * provider and keeps retrying after a failure. onExecuteAction starts one maintenance thread if
 * none is running, then sends the queued commands in set order and removes those that went
 * through. The first failed send stops the pass and raises mIsStartCheckCommand. While that flag
 * is set and commands remain, the maintenance thread calls onExecuteAction again once a second.
 * isNotifyMessageSuccess lets the synchronization notice fire once per run of successes, and every
 * failure rearms it.
 */
package com.tencent.qrobotmini.model.bridge.remote.state;

import com.tencent.isux.tonytony.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * 消息发送的状态
 * 当命令发送失败时，由维护线程不断重试，直到失败次数超过30次
 */
class SendMessageState extends AbsXmppActionState {
	private static final String TAG = "SendMessageState";
	/**
	 * Poll interval of the maintenance thread, in milliseconds.
	 */
	private static final int CHECK_COMMAND_THREAD_TIME = 1000;

	private static volatile SendMessageState instance;

	/**
	 * Starts true, so the first success after creation or after a failure calls
	 * notiftSynchronization; it is cleared once that notice is sent.
	 */
	private boolean isNotifyMessageSuccess = true;
	/** 标志位：是否开始执行发送命令线程 */
	private boolean mIsStartCheckCommand = false;
	/**
	 * Reset to null when the thread's loop ends, so the next onExecuteAction starts a fresh
	 * thread.
	 */
	private Thread mCommandMaintenanceThread = null;

	/**
	 * Double-checked locking on the volatile field, so concurrent first calls create only one
	 * instance.
	 */
	public static SendMessageState getInstance() {
		if (instance == null) {
			synchronized (SendMessageState.class) {
				if (instance == null) {
					instance = new SendMessageState();
				}
			}
		}
		return instance;
	}

	private SendMessageState() {
	}

	/**
	 * 如果维护线程未启动，开启维护线程，不断检查并发送命令<br>
	 * 如果发送失败，设置标志位<code>mIsStartCheckCommand</code>为true，由维护线程重试
	 */
	@Override
	protected void onExecuteAction() {
		if (getXmppProvider() != null) {

			if (mCommandMaintenanceThread == null) {
				// mSendFailCount is reset before each new thread, because the thread's loop runs
				// only while it is at most 30.
				mSendFailCount = 0;
				mCommandMaintenanceThread = new CommandMaintenaceThread();
				mCommandMaintenanceThread.start();
			}

			boolean isSendMessageSuccess = sendCommandToRemote();
			// 如果成功，通知同步
			if (isSendMessageSuccess) {
				if (isNotifyMessageSuccess) {
					isNotifyMessageSuccess = false;
					notiftSynchronization();
				}
			}
			// 失败则通知消息发送异常
			else {
				isNotifyMessageSuccess = true;
				notifyXmppException(1);
			}
		}
	}

	/**
	 * 进行发送
	 * 
	 * @return 是否发送成功
	 */
	private synchronized boolean sendCommandToRemote() {
		// synchronized, so a call from a user thread and one from the maintenance thread cannot
		// send the same queue at the same time.
		boolean isAllSendSucc = true;
		Set<String> commandSet = getCommandSet();
		Set<String> sendSuccessCommand = new HashSet<String>();

		// An empty queue counts as success, so the synchronization notice can fire with nothing
		// sent.
		if (commandSet.size() == 0) {
			return isAllSendSucc;
		}

		if (commandSet != null) {
			for (String json : commandSet) {
				boolean isSuccess = getXmppProvider().sendRemoteControlMessage(json);
				if (!isSuccess) {
					Log.w(TAG, "发送消息失败!");
					isAllSendSucc = false;
					mIsStartCheckCommand = true;
					// Stops at the first failure: with queue A, B, C and B failing, only A is
					// removed, and B and C stay queued for the retry thread.
					break;
				} else {
					sendSuccessCommand.add(json);
					isAllSendSucc = true;
					mIsStartCheckCommand = false;
				}
			}
			removeCommands(sendSuccessCommand);
		}
		return isAllSendSucc;
	}

	/** 设置：是否通知了服务返回成功 */
	public void setNotifyMessageSuccess(boolean isNotify) {
		isNotifyMessageSuccess = isNotify;
	}

	@Override
	protected void onDeviceCommand(String operation, String valueJson) {
		super.onDeviceCommand(operation, valueJson);
	}

	/**
	 * 发送命令的线程
	 */
	private class CommandMaintenaceThread extends Thread {
		@Override
		public void run() {
			// Keeps polling while mSendFailCount is 30 or less; once it goes above that, the loop
			// ends and the thread clears its own reference.
			while (mSendFailCount <= 30) {
				if (mIsStartCheckCommand) {
					Set<String> commandSet = getCommandSet();
					if (commandSet != null && commandSet.size() > 0) {
						// Runs the whole send-and-notify path on this thread, including the
						// failure notice.
						onExecuteAction();
					}
				}
				try {
					Thread.sleep(CHECK_COMMAND_THREAD_TIME);
				} catch (InterruptedException e) {
					// An interrupt is only printed; the loop goes on.
					e.printStackTrace();
				}
			}
			mCommandMaintenanceThread = null;
		}
	}
}
