/*
 * Queries level, experience and light mode: an accepted reply with type 21 at index 4 fills the
 * fields from fixed offsets and notifies the shared receiver, with getters synchronized against
 * onReceive.
 */
package com.garbelia.commz.getter;

import com.garbelia.commz.CmdReceiver;
import com.garbelia.commz.exception.CommException;

/**
 * 获取 模式(灯效)和等级经验
 */
public class GetLightAndLevelExpCmd extends BasicCmd{

	private static String CMD_QUERY="f7 f7 00 00 14 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";
	private final int QUERY_CMD_MARK = 21;
	public final int NOTIFY_LEL_STATUS = 1;

	//上件状态信息
	int nLevel = 0;
	int nExp = 0;
	int nMode = 0;
	
	public GetLightAndLevelExpCmd() {
        super(CMD_QUERY.replace(" ", ""));
	}


	public synchronized boolean onReceive(byte[] bytes) throws CommException{
		boolean flagRet=super.onReceive(bytes);
		if(flagRet){
			if(bytes[4]==QUERY_CMD_MARK){
				try {
					// The level is the signed byte as is, so raw values above 127 come out
					// negative.
					nLevel = bytes[5];

					// 经验是 4个字节
                    nExp = getSavedExp (bytes, 6, 9);

					// Only the low four bits of byte 22 form the mode, giving 0 to 15.
					nMode = bytes[22] & 0x0F;

					//通知状态已更新
					CmdReceiver.getReceiver().onNotify(this, NOTIFY_LEL_STATUS);
				} catch (Exception e) {
					throw new CommException(e);
				}
			}
		}
		return flagRet;
	}

	public int getSavedExp (byte[] bytes, int begin, int end){
		int length = end - begin + 1;
		byte[] sExp = new byte[length];
		System.arraycopy(bytes, begin, sExp, 0, length);
		// Unlike GetExpNoteCmd the bytes are read highest first; a value of 0x80000000 or more
		// fails to parse as an int, which onReceive rethrows as CommException.
		int exp = Integer.valueOf(byte2HexStr(sExp).replace(" ", ""),16);
		return exp;
	}

    /**
     * 获取机器人的等级
     * @return 机器人的等级
     */
	public synchronized int getRobLevel()  {
		return nLevel;
	}

    /**
     * 获取机器人的经验
     * @return 机器人的经验
     */
	public synchronized int getRobExp()  {
		return nExp;
	}


    /**
     * 获取机器人的灯光模式
     * @return 机器人的灯光模式
     *          - 正数
     */
	public synchronized int getLightMode()  {
		return nMode;
	}
}
