/*
 * Runs one command source at a time on a worker thread: run() takes the latest CmdGetter, sends
 * each of its commands as bytes, and relies on setLastSendCommand and setLastReceiveCommand to
 * report the echo and the reply. Force-run getters queue in a FIFO and preempt or block ordinary
 * ones, while a newer ordinary getter cancels the one in progress. eventFlash is the sender
 * itself, so the synchronized methods and the loop share one monitor, which the loop releases only
 * inside wait(). lightingFlag counts confirmations and gates each next command, and commands are
 * spaced at least 800 ms apart.
 */
package com.garbelia.commz;

import com.garbelia.commz.exception.EffectXmlException;
import com.garbelia.commz.getter.CmdGetter;
import com.garbelia.commz.receiver.HardwareListener;

import java.util.ArrayList;

public class CmdSender implements Runnable {

	private boolean senderFlag = true;
	/**
	 * Confirmation counter: set to RUN_ENABLE_FLAG when a getter is submitted, zeroed after each
	 * send, and raised by a matching echo and by an accepted reply; the loop sends the next
	 * command only when it reaches 2.
	 */
	private int lightingFlag = 0;
	/**
	 * Newest submitted getter, cleared by resetEffect once the loop has taken it.
	 */
	private CmdGetter runAnsys = null;
	/**
	 * Same object as this, so wait() on it releases the lock held by every synchronized method.
	 */
	private Object eventFlash = this;
	private byte[] byteLastSend = null;			// last command sent
	private long remAllCmdLastSend = 0;			// time of the last sent command
	/**
	 * Set when an echo differs from the last frame; it picks cancel code 1 over code 2 when a
	 * getter stalls.
	 */
	private boolean newCmdSendFlag = false;
	/**
	 * True from submission until the loop picks the getter up; while true, a new ordinary command
	 * cancels the pending one.
	 */
	private boolean newCmdWaitFlag = false;
	/**
	 * 0 during the first wait after a send, 1 during the extra wait, and 2 once a reply has ended
	 * that extra wait early.
	 */
	private int cmdRetMark = 0;
	/**
	 * Getter now executing; replies are routed to it, and while it is force-run, new commands wait
	 * or are cancelled.
	 */
	private CmdGetter nAvailableSender = null;
	private HardwareListener nListener = null;
	private static final int RUN_ENABLE_FLAG = 2;
	private CmdGetterArray highLevalArray = new CmdGetterArray();
	private static CmdSender gSender = null;

	/**
	 * FIFO of force-run getters waiting for the sender to become idle; getRunGetter removes and
	 * returns the head, or null when empty.
	 */
	class CmdGetterArray {
		private ArrayList<CmdGetter> cmdWaitArray = null;

		public CmdGetterArray() {
			cmdWaitArray = new ArrayList<CmdGetter>();
		}

		public void add(CmdGetter sender) {
			cmdWaitArray.add(sender);
		}

		public int getSize() {
			return cmdWaitArray.size();
		}

		public CmdGetter getRunGetter() {
			CmdGetter getter = null;
			if (cmdWaitArray.size() <= 0) {
				getter = null;
			} else {
				getter = cmdWaitArray.get(0);
				cmdWaitArray.remove(0);
			}

			return getter;
		}

		public void clear() {
			cmdWaitArray.clear();
		}
	}

	

	/**
	 * Leaves senderFlag true, so a stopped loop can be started again; the listener is dropped as
	 * well.
	 */
	public synchronized void resetSender(){
		senderFlag = true;
		lightingFlag = 0;
		runAnsys = null;
		byteLastSend = null;
		remAllCmdLastSend = 0;
		newCmdSendFlag = false;
		newCmdWaitFlag = false;
		cmdRetMark = 0;
		nAvailableSender = null;
		highLevalArray.clear();
		nListener =null;
	}

	public synchronized void setHardwareListener(HardwareListener listener) {
		nListener = listener;
	}
	public synchronized boolean isRunable() {
		return senderFlag;
	}

	public synchronized int getForceCmdSize() {
		return highLevalArray.getSize();
	}

	/**
	 * A running force getter keeps precedence; otherwise a queued force getter is dequeued only
	 * when nothing is executing, with lightingFlag set so its first command is sent. Each call can
	 * therefore remove an entry from the queue.
	 */
	public synchronized CmdGetter getEffect() {
		CmdGetter sender = null;
		/* a running force command keeps running */
		if ((runAnsys != null) && runAnsys.isForceRun()) {
			sender = runAnsys;
		}
		/* when idle, take the next waiting force command */
		else if ((getAvailableSender() == null)
				&& ((sender = highLevalArray
						.getRunGetter()) != null)) {
			lightingFlag = RUN_ENABLE_FLAG;
		}
		/* normal command */
		else {
			sender = runAnsys;
		}

		return sender;
	}

	public synchronized void resetEffect() {
		runAnsys = null;
		newCmdWaitFlag = false;
	}

	/**
	 * The notify wakes the loop so it sees senderFlag false and leaves.
	 */
	public synchronized void stopRun() {
		senderFlag = false;
		lightingFlag = RUN_ENABLE_FLAG;
		resetEffect();

		synchronized (eventFlash) {
			eventFlash.notify();
		}
	}

	public synchronized void setByteLastSend(byte[] byteSend) {
		byteLastSend = byteSend;
	}

	public static CmdSender getSender() {
		if (gSender == null) {
			gSender = new CmdSender();
		}
		return gSender;
	}

	public synchronized boolean getNewCmdWaitFlag() {

		return newCmdWaitFlag;
	}

	public synchronized void runCommandList(CmdGetter ansys)
			throws EffectXmlException {
		runCommandList(ansys, false);
	}

	/**
	 * Publishes the getter for the loop and arms lightingFlag so its first command goes out
	 * without waiting for a reply.
	 */
	public synchronized void runCommandListNow(CmdGetter ansys, boolean forceRun) throws EffectXmlException {

		try {
			newCmdWaitFlag = true;
			lightingFlag = RUN_ENABLE_FLAG;
			runAnsys = ansys;
		} catch (Exception e) {
			runAnsys = null;
			if (ansys != null) {
				ansys.onError(e);
			}
			synchronized (eventFlash) {
				eventFlash.notify();
			}

			throw new EffectXmlException(e);
		}

		synchronized (eventFlash) {
			eventFlash.notify();
		}

	}

	/**
	 * Works on a clone, so setForceRun and reset touch only the copy. Null stops the current
	 * getter, and with forceRun set also clears queued force getters.
	 */
	public synchronized void runCommandList(CmdGetter original, boolean forceRun)
			throws EffectXmlException {
		CmdGetter ansys = null;
		if(original != null){
			ansys = (CmdGetter)original.clone();
		}

		if (ansys == null) {
			if (forceRun) {
				clearWaittingForceCmd();
			}
			runAnsys = null;
			synchronized (eventFlash) {
				eventFlash.notify();
			}
		} else {
			ansys.setForceRun(forceRun);
			// With force getters already queued, another force getter joins the queue if onWait
			// returns true, and an ordinary one is cancelled with code 4.
			if (getForceCmdSize() > 0) {
				if (forceRun) {
					if (ansys.onWait(0, "\u5df2\u7ecf\u6709\u9ad8\u4f18\u5148\u7ea7\u6307\u4ee4\u5728\u7b49\u5f85\uff0c\u7b49\u5f85\u7a7a\u95f2")) {
						highLevalArray.add(ansys);
						return;
					}
				} else {
					ansys.onCancel(4, "\u5b58\u5728\u5f3a\u5236\u8fd0\u884c\u6307\u4ee4\u7b49\u5f85\uff0c\u6307\u4ee4\u88ab\u5ffd\u7565");
					return;
				}
			} else {
				// A force getter is executing: the same rule applies, with its own messages.
				if ((getAvailableSender() != null)
						&& getAvailableSender().isForceRun()) {
					if (forceRun) {
						if (ansys.onWait(0,
								"\u5df2\u7ecf\u6709\u9ad8\u4f18\u5148\u7ea7\u6307\u4ee4\u5728\u6267\u884c\uff0c\u7b49\u5f85\u7a7a\u95f2")) {
							highLevalArray.add(ansys);
							return;
						}

					} else {
						ansys.onCancel(4,
								"\u5b58\u5728\u5f3a\u5236\u8fd0\u884c\u6307\u4ee4\u8fd0\u884c\uff0c\u6307\u4ee4\u88ab\u5ffd\u7565");
						return;
					}
				} else {
					// An earlier submission has not been picked up yet: a force getter queues if
					// onWait agrees and otherwise falls through to replace it, while an ordinary
					// one cancels the pending getter with code 3.
					if (newCmdWaitFlag) {
						if (forceRun) {
							if (ansys.onWait(0,
									"\u7cfb\u7edf\u6b63\u5728\u8bfb\u53d6\u6307\u4ee4\uff0c\u7b49\u5f85\u8bfb\u53d6\u7a7a\u95f2")) {
								highLevalArray.add(ansys);
								return;
							}
						} else {
							if (runAnsys != null) {
								runAnsys.onCancel(3,
										"\u63a5\u6536\u65b0\u7684\u6307\u4ee4,\u672c\u6307\u4ee4\u88ab\u51b2\u6389");
							}
						}
					}
					runCommandListNow(ansys, forceRun);
				}
			}
		}

	}

	@Override
	public void run() {
		CmdGetter runCurrent = null;

		// Starting the timer here delays the first command by 800 ms.
		remAllCmdLastSend = System.currentTimeMillis();
		long timeCurrent = 0;
		long timeLastSend = 0;

		while (isRunable()) {
			synchronized (eventFlash) {
				try {
					timeCurrent = System.currentTimeMillis();
					timeLastSend = getRemTimeLastSend();
					CmdGetter runNewest = getEffect();

					// With nothing to run, sleep until a submission or stopRun notifies.
					if ((runCurrent == null) && (runNewest == null)) {
						resetEffect();
						eventFlash.wait();
						continue;
					}
					// keep at least 800 ms between commands
					if ((timeCurrent - timeLastSend) < 800) {
						// Waits out the rest of the gap since the last send: sent 300 ms ago, it
						// waits 500 ms, then re-evaluates from the top.
						eventFlash.wait((800 - timeCurrent + timeLastSend));
						continue;
					}

					// Clears runAnsys so the same submission is not picked up twice.
					resetEffect();

					// A newer getter replaces the current one, which is cancelled with code 1;
					// reset is called on the newcomer before its first command.
					if ((runNewest != null) && (runCurrent != null)) {
						runCurrent.onCancel(1, "\u63a5\u6536\u5230\u65b0\u7684\u6307\u4ee4");
						runCurrent = runNewest;
						runCurrent.reset();
					} else if ((runNewest != null) && (runCurrent == null)) {
						runCurrent = runNewest;
						runCurrent.reset();
					}

					// An ordinary getter yields to any queued force getter.
					if ((getForceCmdSize() > 0) && !runCurrent.isForceRun()) {
						runCurrent.onCancel(1,
								"\u63a5\u6536\u5230\u65b0\u7684\u9ad8\u4f18\u5148\u7ea7\u6307\u4ee4");
						runCurrent = null;
						continue;
					}

					// Registers the getter so setLastReceiveCommand can pass replies to it.
					setAvailableSender(runCurrent);

					if (getLightingFlag() >= RUN_ENABLE_FLAG) {
						resetLightingFlag();

						String strCommand = runCurrent.getNextCommand();
						// An empty command ends the getter's sequence and leads to onFinish.
						if(strCommand.length() > 0){
							System.out.println("time between last cmd:" + (timeCurrent - timeLastSend));							
							byte[] tempSend = runCurrent.hexStr2Bytes(strCommand);
							setByteLastSend(tempSend);
							// Clears the mismatch mark before the echo of the new frame arrives.
							resetNewCmdSendFlag();
							
							runCurrent.onSend(tempSend);
							
							// A reply during the next wait does not wake the loop by itself, since
							// setLastReceiveCommand notifies only when cmdRetMark is 1.
							cmdRetMark = 0;	

							eventFlash.wait(runCurrent.getNextTime());
							cmdRetMark = 1;
							// no reply yet: wait up to 4000 ms in total
							if((getLightingFlag() < RUN_ENABLE_FLAG)
									&& !getNewCmdWaitFlag()
									&& (4000 > runCurrent.getNextTime())
									&& (cmdRetMark <= 1)){
								System.out.println("Waitting.........................");
								// For getNextTime 1000 this adds 3000 ms; a confirmed reply while
								// cmdRetMark is 1 ends it early.
								eventFlash.wait(4000 - runCurrent.getNextTime());
							}
						}
						else{
							System.out.println("final cmd cons time:" + (timeCurrent - timeLastSend));
							setAvailableSender(null);
							runCurrent.onFinish();
							runCurrent = null;
						}
							
					} else {
						// The last command was not confirmed, so the getter is dropped: code 1
						// when its echo differed, code 2 when nothing came back in time.
						resetLightingFlag();
						setAvailableSender(null);
						if (getNewCmdSendFlag()) {
							runCurrent.onCancel(1,
									"\u63a5\u6536\u65b0\u7684\u6307\u4ee4.\u9000\u51fa\u672c\u6b21\u706f\u6548");
						} else {
							runCurrent.onCancel(2,
									"\u6ca1\u6709\u6536\u5230\u53cd\u9988\uff0c\u9000\u51fa\u706f\u6548\u6a21\u5f0f, \u65f6\u95f4:"
											+ (timeCurrent - timeLastSend));
						}
						runCurrent = null;
					}

				} catch (Exception e) {
					// resetSender also clears queued force getters and the listener, and the loop
					// keeps running because senderFlag becomes true.
					if (runCurrent != null) {
						setAvailableSender(null);
						runCurrent.onError(e);
						runCurrent = null;
						resetSender();
					}
				}
			}
		}

		// Reached after stopRun; resetSender sets senderFlag back to true.
		resetSender();
	}

	public synchronized int getLightingFlag() {

		int retFlag = lightingFlag;
		return retFlag;
	}

	public synchronized void resetLightingFlag() {
		lightingFlag = 0;
	}

	public synchronized boolean getNewCmdSendFlag() {
		return newCmdSendFlag;
	}

	public synchronized void resetNewCmdSendFlag() {
		newCmdSendFlag = false;
	}

	public synchronized long getRemTimeLastSend() {

		return remAllCmdLastSend;
	}

	public synchronized void setAvailableSender(CmdGetter sender) {
		nAvailableSender = sender;
	}

	public synchronized CmdGetter getAvailableSender() {
		return nAvailableSender;
	}

	public synchronized void clearWaittingForceCmd() {
		highLevalArray.clear();
	}

	public synchronized void setLastSendCommand(byte[] data) {

		// The time is recorded on every call, null data included, which restarts the 800 ms
		// spacing.
		remAllCmdLastSend = System.currentTimeMillis();
		if((data != null) && (byteLastSend != null) && (data.length == byteLastSend.length) 
				&& (byteLastSend.length == 25)){
			int loop = 0;
			// Compares 25-byte frames except their last byte; if all 24 match, lightingFlag rises
			// by one.
			for (loop = 0; loop < (data.length - 1); loop++) {
				if ((data[loop] != byteLastSend[loop])) {
					// A difference lowers the count and sets newCmdSendFlag, except for frames
					// whose byte 4 is 0x04 or 0x0A, which change neither.
					if((data[4] != 0x04) && (data[4] != 0x0A))
					{
						lightingFlag--;
						newCmdSendFlag = true;
						System.out.println("Dispose Send:"
								+ CmdGetter.byte2HexStr(byteLastSend)
								+ "Get:"
								+ CmdGetter.byte2HexStr(data));
					}
					return;
				}
			}
			lightingFlag++;
		}

	}

	public synchronized void setLastReceiveCommand(byte[] data) throws Exception {

		// Only 25-byte frames that begin with 0xF7 0xF7 are handled.
		if ((data != null)
				&& (data.length == 25) && (data[0] == (byte) 0xF7)
				&& (data[1] == (byte) 0xF7)){
			// Type 0x09 frames are dropped when no getter is executing.
			if((data[4] != 0x09) || (nAvailableSender != null))
			{
				System.out.println("Receive Ret:" + CmdGetter.byte2HexStr(data) + " time:"
					+ (System.currentTimeMillis() - getRemTimeLastSend()));

				// Type 0x0B frames go to the hardware listener on the CmdReceiver handler thread,
				// not to the executing getter.
				if (data[4] == 0x0B) {
					if(nListener != null){
						CmdReceiver.getReceiver().onNotify(nListener, data);
					}
				} else if ((byteLastSend != null) && byteLastSend.length == 25) {
					if ((nAvailableSender != null)) {
						// An accepted reply after a matching echo brings lightingFlag to 2.
						if (nAvailableSender.onReceive(data)) {
							lightingFlag++;
						}						
					} else
					{
						System.out.println("nAvailableSender NULL");
					}
					if(lightingFlag >= RUN_ENABLE_FLAG)
					{
						try{
							synchronized(eventFlash)
							{
								// Wakes the loop only during its extra wait, so a reply alone does
								// not shorten the first getNextTime wait.
								if(cmdRetMark == 1)
								{
									cmdRetMark = 2;
									eventFlash.notify();
								}
							}
						}catch(Exception msg)
						{
							System.out.println("error ret:" + msg.getMessage());
						}
					}
				}else{
					if(byteLastSend == null){
						System.out.println("setLastReceiveCommand Err1");
					}else{
						System.out.println("setLastReceiveCommand Err2, len:"+byteLastSend.length);
					}
				}
			}

		}
		
	}



}
