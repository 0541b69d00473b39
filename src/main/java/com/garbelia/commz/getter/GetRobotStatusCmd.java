/*
 * Queries robot status and decodes an accepted reply with type 5 at index 4 into flag fields plus
 * a battery percentage, then notifies the shared receiver. Each flag uses 3 for never updated, 2
 * for an invalid bit pair, and 1 or 0 for yes or no; the boolean getters pass flags through
 * dataCheck, which throws for 3 and 2.
 */
package com.garbelia.commz.getter;

import com.garbelia.commz.CmdReceiver;
import com.garbelia.commz.exception.CommException;

/**
 * 获取机器人的状态
 */
public class GetRobotStatusCmd extends BasicCmd {


    private static String CMD_QUERY = "f7 f7 00 00 04 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";
    private final int QUERY_CMD_MARK = 5;
    public final int NOTIFY_QUERY_STATUS = 1;

    //上件状态信息
    int flagRemoteMode = 3;
    int flagPowerOff = 3;
    int flagCharge = 3;
    int flagUsbConnect = 3;
    int flagSpeakerOn = 3;
    int nPowerPersent = -1;


    public GetRobotStatusCmd() {
        super(CMD_QUERY.replace(" ", ""));
    }

    public synchronized boolean onReceive(byte[] bytes) throws CommException {
        boolean flagRet = super.onReceive(bytes);
        if (flagRet) {
            if (bytes[4] == QUERY_CMD_MARK) {
                //解读状态信息
                int tempa, tempb;
                tempa = bytes[5] & 1;
                tempb = (bytes[5] >> 1) & 1;
                // In two-bit fields, low bit 1 with high bit 0 means yes, low 0 with high 1 means
                // no, and equal bits are invalid (2); e.g. byte 5 = 0x51 gives remote 1, power off
                // 0, charge 1, USB 1.
                if (tempa == 1 && tempb == 0) flagRemoteMode = 1;
                else if (tempa == 0 && tempb == 1) flagRemoteMode = 0;
                else flagRemoteMode = 2;

                flagPowerOff = ((bytes[5] >> 3) & 1) > 0 ? 1 : 0;
                flagCharge = ((bytes[5] >> 4) & 1) > 0 ? 1 : 0;

                tempa = (bytes[5] >> 6) & 1;
                tempb = (bytes[5] >> 7) & 1;
                if (tempa == 1 && tempb == 0) flagUsbConnect = 1;
                else if (tempa == 0 && tempb == 1) flagUsbConnect = 0;
                else flagUsbConnect = 2;

                // The byte is made unsigned, then scaled from 0..255 to 0..100 and truncated: 255
                // gives 100, 128 gives 50.
                nPowerPersent = bytes[10];
                if (nPowerPersent < 0) nPowerPersent += 256;
                nPowerPersent = (int) (nPowerPersent * 100 / 255.0);

                tempa = bytes[11] & 1;
                tempb = (bytes[11] >> 1) & 1;
                if (tempa == 1 && tempb == 0) flagSpeakerOn = 1;
                else if (tempa == 0 && tempb == 1) flagSpeakerOn = 0;
                else flagSpeakerOn = 2;

                //通知状态已更新
                CmdReceiver.getReceiver().onNotify(this, NOTIFY_QUERY_STATUS);
            }
        }
        return flagRet;
    }

    /**
     * Maps a flag to a boolean: 1 is true, 0 false; 3 and above throws as not yet updated, 2
     * throws as a bad reply, and negative values return false.
     */
    public boolean dataCheck(int value) throws CommException {
        if (value >= 3)
            throw new CommException("获取前，需要先更新状态");
        else if (value == 2)
            throw new CommException("下位机返回状态信息错误");
        else
            return value > 0 ? true : false;
    }

    /**
     * 获取机器人是否处于遥控模式
     *
     * @return 机器人状态
     * @throws CommException
     */
    public synchronized boolean isRemoteMode() throws CommException {
        return dataCheck(flagRemoteMode);
    }

    /**
     * 获取机器人是否处于关机模式
     *
     * @return 机器人状态
     * @throws CommException
     */
    public synchronized boolean isPowerOff() throws CommException {
        return dataCheck(flagPowerOff);
    }

    /**
     * 获取机器人是否处于充电模式
     *
     * @return 机器人状态
     * @throws CommException
     */
    public synchronized boolean isCharge() throws CommException {
        return dataCheck(flagCharge);
    }

    /**
     * 获取机器人是否处于USB模式
     *
     * @return 机器人状态
     * @throws CommException
     */
    public synchronized boolean isUsbConnected() throws CommException {
        return dataCheck(flagUsbConnect);
    }

    /**
     * 获取机器人的扬声器是否打开
     *
     * @return 机器人状态
     * @throws CommException
     */
    public synchronized boolean isSpeakerOn() throws CommException {
        return dataCheck(flagSpeakerOn);
    }

    /**
     * 获取机器人的电量
     *
     * @return 机器人的电量
     * @throws CommException
     */
    public synchronized int getPowerPersent() throws CommException {
        // Negative only before the first decoded reply, since decoding always yields 0 to 100.
        if (nPowerPersent < 0) {
            throw new CommException("获取前，需要先更新状态");
        } else {
            return nPowerPersent;
        }
    }
}
