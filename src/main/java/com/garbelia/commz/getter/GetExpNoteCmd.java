/*
 * Queries usage counters: when an accepted reply has type 27 at index 4, three 3-byte values
 * stored lowest byte first are read into the fields, then the shared receiver is notified. Getters
 * and onReceive are synchronized so readers see a whole update.
 */
package com.garbelia.commz.getter;

import com.garbelia.commz.CmdReceiver;
import com.garbelia.commz.exception.CommException;

/**
 * 获取体验笔记（包括记录的触碰、红外、游戏、按键次数、游戏时长数据)
 */
public class GetExpNoteCmd extends BasicCmd{

	private static String CMD_QUERY="f7 f7 00 00 1a 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";
	private final int QUERY_CMD_MARK = 27;
	public final int NOTIFY_EXP_STATUS = 1;

	//上件状态信息
	int nPlayMins = 0;
	int nTouchTimes = 0;
	int nInfraredTimes = 0;


	public GetExpNoteCmd() {
        super(CMD_QUERY.replace(" ", ""));
	}
	

	public synchronized boolean onReceive(byte[] bytes) throws CommException{
		boolean flagRet=super.onReceive(bytes);
		if(flagRet){
		    if(bytes[4]==QUERY_CMD_MARK){
				try {
					// Bytes 12 to 14 give minutes, 15 to 17 touches, 18 to 20 infrared counts.
					nPlayMins = getSavedInt(bytes, 12, 14);

					nTouchTimes = getSavedInt(bytes, 15, 17);

					nInfraredTimes = getSavedInt(bytes, 18, 20);

					//通知状态已更新
					CmdReceiver.getReceiver().onNotify(this, NOTIFY_EXP_STATUS);
				} catch (Exception e) {
					// Any parse or notify failure is rethrown wrapped in CommException.
					throw new CommException(e);
				}
		    }
		}
		return flagRet;
	}


	public int getSavedInt (byte[] bytes, int begin, int end){
		int length = end - begin + 1;
		byte[] sExp = new byte[length];
		System.arraycopy(bytes, begin, sExp, 0, length);
		// 低位在前，反转字节顺序
		for (int i=0;i<sExp.length/2;i++) {
            byte tempByte;
            tempByte = sExp[i];
            sExp[i] = sExp[length - 1 - i];
            sExp[length - 1 - i] = tempByte;
        }
		// After reversal, bytes 0x10 0x02 0x00 are read as hex 000210, giving 528.
		int iTemp = Integer.valueOf(byte2HexStr(sExp).replace(" ", ""),16);
		return iTemp;
	}

    /**
     * 获取触碰次数
     * @return 触碰次数
     */
	public synchronized int getTouchTimes()  {
		return nTouchTimes;
	}

    /**
     * 获取游戏时间
     * @return 游戏时间(分钟)
     */
	public synchronized int getPlayMinutes()  {
		return nPlayMins;
	}


    /**
     * 获取红外检测次数
     * @return 红外检测次数
     */
	public synchronized int getInfraredTimes()  {
		return nInfraredTimes;
	}
}
