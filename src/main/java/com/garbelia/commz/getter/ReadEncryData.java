/*
 * Queues queries for saved data, a robot ID, a chip ID, or an 8-byte conversion in mode DES or
 * THREEDES, each call appending one command to the inherited list. onReceive dispatches accepted
 * replies on the type at index 4, copies the payload into the matching field and notifies the
 * shared receiver with that field's code. Each field keeps its last payload until a newer reply of
 * the same type arrives.
 */
package com.garbelia.commz.getter;

import com.garbelia.commz.CmdReceiver;
import com.garbelia.commz.exception.CommException;

public class ReadEncryData extends BasicCmd {

    private static String CMD_QUERY = "f7 f7 00 00 38 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";
    private static String CMD_QUERY2 = "f7 f7 00 00 24 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";
    private static String CMD_QUERY3 = "f7 f7 00 00 26 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";
    /**
     * Template for conversion: EE takes the mode byte, DD the eight data bytes as hex.
     */
    private static String CMD_QUERY4 ="f7 f7 00 00 28 EE DD 00 00 00 00 00 00 00 00 00 00 00";

    private final int QUERY_SAVED_DATA = 57;
    private final int QUERY_GARBELIA_ID = 37;
    private final int QUERY_ECHIP_ID = 39;
    private final int QUERY_FORMAT_DATA = 41;
    public final int NOTIFY_SAVED_DATA = 1;
    public final int NOTIFY_GARBELIA_ID = 2;
    public final int NOTIFY_ENCRY_CHIPID = 3;
    public final int NOTIFY_ENCRY_DATA = 4;

    /**
     * Modes for queryConvertEncryData; any value other than DES selects 02.
     */
    public final int DES = 1;
    public final int THREEDES = 2;

    //上件状态信息
    public boolean isQueryId = false;
    byte[] nEncryData = null;
    byte[] nRobotID= null;
    byte[] nChipID= null;
    byte[] nFormatData= null;

    public ReadEncryData() {
    }

    /**
     * Empties the queue and rewinds the index through release.
     */
    public void clearCommand() {
        this.release();
    }

    /**
     * Returns this unchanged, since queries are already queued when the query methods run.
     */
    public ReadEncryData update() {
        return this;
    }

    public void querySavedData(){
        this.addCommand(CMD_QUERY.replace(" ", ""));
    }

    public void queryGarbeliaId(){
        this.addCommand(CMD_QUERY2.replace(" ", ""));
    }

    public void queryEncryChipID(){
        this.addCommand(CMD_QUERY3.replace(" ", ""));
    }

    public boolean queryConvertEncryData(int mode, byte[] data){
        boolean ok = true;
        String strTemp = CMD_QUERY4;
        // Data of any length other than 8 queues nothing and returns false.
        if (data.length != 8) {
            ok = false;
        } else {
            if(mode==DES)
                strTemp = strTemp.replace("EE", "01");
            else strTemp = strTemp.replace("EE", "02");
            strTemp = strTemp.replace("DD", byte2HexStr(data)).replace(" ","");
            this.addCommand(strTemp);
        }
        return ok;
    }

    @Override
    public synchronized boolean onReceive(byte[] bytes) throws CommException {
        boolean ok = true;
        // A reply refused by the base check returns false with no field changed; an accepted reply
        // of an unknown type returns true and changes nothing.
        boolean flagRet = super.onReceive(bytes);
        if (!flagRet) {
            ok = false;
        } else {
            try {
                // Three reply types carry 18 bytes (5 to 22); the conversion reply carries 8 (5 to
                // 12).
                switch (bytes[4]) {
                    case QUERY_SAVED_DATA:
                        nEncryData = setEncryData(bytes, 5, 22);
                        //通知状态已更新
                        CmdReceiver.getReceiver().onNotify(this, NOTIFY_SAVED_DATA);
                        break;
                    case QUERY_GARBELIA_ID:
                        nRobotID = setEncryData(bytes, 5, 22);
                        //通知状态已更新
                        CmdReceiver.getReceiver().onNotify(this, NOTIFY_GARBELIA_ID);
                        break;
                    case QUERY_ECHIP_ID:
                        nChipID = setEncryData(bytes, 5, 22);
                        //通知状态已更新
                        CmdReceiver.getReceiver().onNotify(this, NOTIFY_ENCRY_CHIPID);
                        break;
                    case QUERY_FORMAT_DATA:
                        nFormatData = setEncryData(bytes, 5, 12);
                        //通知状态已更新
                        CmdReceiver.getReceiver().onNotify(this, NOTIFY_ENCRY_DATA);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                throw new CommException(e);
            }
        }
        return ok;
    }

    /**
     * Copies the inclusive range into a new array, e.g. 5 to 12 yields 8 bytes.
     */
    public byte[] setEncryData(byte[] bytes, int begin, int end){
        byte[] bytesDst;
        int length = end-begin+1;
        bytesDst = new byte[length];
        System.arraycopy(bytes, begin, bytesDst, 0, length);
        return bytesDst;
    }

    /**
     * 获取加密数据
     * @return 加密数据
     */
    public synchronized byte[] getSavedData() {
        // Getters return the stored array itself, so callers share it; each is null until its
        // matching reply arrives.
        return nEncryData;
    }

    /**
     * 获取机器人id
     * @return 机器人id
     */
    public synchronized byte[] getGarbeliaId(){
        return nRobotID;
    }

    /**
     * 获取加密芯片id
     * @return 加密芯片id
     */
    public synchronized byte[] getEncryChipID(){
        return nChipID;
    }

    /**
     * 获取转化后的加密数据
     * @return 转化后的加密数据
     */
    public synchronized byte[] getConvertEncryData(){
        return nFormatData;
    }
}
