/*
 * Queries hardware and software version strings: an accepted reply with type 13 at index 4 gives
 * two text fields, each with its own length byte, then the shared receiver is notified.
 */
package com.garbelia.commz.getter;

import com.garbelia.commz.CmdReceiver;
import com.garbelia.commz.exception.CommException;

import java.io.UnsupportedEncodingException;

/**
 * 获取版本号
 */
public class GetVersionCmd extends BasicCmd{

	private static String CMD_QUERY="f7 f7 00 00 0C 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";
	private final int QUERY_CMD_MARK = 13;
	public final int NOTIFY_VERSION_STATUS = 1;

	//上件状态信息
	String strHardVer = "";
	String strSoftVer = "";

	public GetVersionCmd() {
        super(CMD_QUERY.replace(" ", ""));
	}


	public synchronized boolean onReceive(byte[] bytes) throws CommException{
		boolean flagRet=super.onReceive(bytes);
		if(flagRet){
			if(bytes[4]==QUERY_CMD_MARK){
				try {
                    // Lengths come from bytes 5 and 6; the text sits in the 8-byte slots 7 to 14
                    // and 15 to 22.
                    strHardVer = getSavedInfo(bytes, 7, 14, (int) (bytes[5]));
                    strSoftVer = getSavedInfo(bytes, 15, 22, (int) (bytes[6]));

					//通知状态已更新
					CmdReceiver.getReceiver().onNotify(this, NOTIFY_VERSION_STATUS);
				} catch (Exception e) {
					throw new CommException(e);
				}
			}
		}
		return flagRet;
	}

    /*获取保存的信息
     *@param bytes 指令
     *@param posBegin 保存的数据开始位置
     *@param posEnd 保存的数据结束位置
     *@param len 指令给出的期望长度
     *@return 实际的信息
     */
    public String getSavedInfo(byte[] bytes, int posBegin, int posEnd, int len)
            throws UnsupportedEncodingException {
        String strRet;
        // The requested length is capped at the slot size, e.g. 12 in an 8-byte slot reads 8
        // bytes.
        if (len > posEnd - posBegin + 1) len = posEnd - posBegin + 1;
        byte[] version = new byte[len];
        System.arraycopy(bytes, posBegin, version, 0, len);
        // ISO-8859-1 turns each byte into exactly one char, so the string length equals the byte
        // count.
        strRet = new String(version, "ISO-8859-1");
        return strRet;
    }

    /**
     * 获取硬件版本号
     */
	public synchronized String getHardwareVersion() {
        return strHardVer;
    }

    /**
     * 获取软件版本号
     */
    public synchronized String getSoftwareVersion() throws CommException {
        return strSoftVer;
    }
}
