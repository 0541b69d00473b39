/*
 * Base for command sources. A caller asks getNextCommand and getNextTime in turn until an empty
 * string comes back. Each hex string is turned into bytes by hexStr2Bytes, which also records them
 * as the active frame that onReceive matches replies against. Most hooks do nothing by default;
 * the exceptions are onWait, which returns true, and onSend, which returns false.
 */
package com.garbelia.commz.getter;

import com.garbelia.commz.exception.CommException;

import java.io.IOException;

/**
 * 指令Getter的基类：CmdSender 依次取出指令（十六进制字符串）转成字节发送，
 * 收到的回复帧交给 onReceive 判断是否为当前指令的回复（指令码 + 1）。
 */
public abstract class CmdGetter implements Cloneable {

    private boolean forceRun = false;   //是否强制运行
    /**
     * Replaced on every hexStr2Bytes call, so converting any string changes what onReceive matches
     * against.
     */
    private byte[] activeCmdBytes = null; //最近一次发送的指令帧

    /**
     * 获取下一条需要发送的指令，返回空字符串表示指令列表结束。
     */
    public abstract String getNextCommand();

    /**
     * 发送下一条指令前需要等待的时间（毫秒）。
     */
    public abstract int getNextTime();

    /**
     * 重新从第一条指令开始。
     */
    public abstract void reset();

    /**
     * 释放指令及资源。
     */
    public abstract void release() throws IOException;

    @Override
    public Object clone() {
        try {
            // Object.clone is shallow, so the copy shares activeCmdBytes with the original until
            // either one converts a new command.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 判断收到的帧是否为当前指令的回复：字节4（指令码）为发送指令码加 1。
     *
     * @param bytes 收到的帧
     * @return 是否为本指令的回复
     */
    public boolean onReceive(byte[] bytes) throws CommException {
        byte[] active = getActiveCmdBytes();
        if (bytes == null || active == null || bytes.length < 5 || active.length < 5) {
            return false;
        }
        // Byte arithmetic wraps. A sent code 0x10 expects a reply of 0x11, and 0x7F expects (byte)
        // 0x80.
        return bytes[4] == (byte) (active[4] + 1);
    }

    /**
     * 最近一次发送的指令帧。
     */
    public byte[] getActiveCmdBytes() {
        return activeCmdBytes;
    }

    /**
     * 十六进制字符串转字节数组（每两位一个字节），结果记为当前发送的指令。
     */
    public byte[] hexStr2Bytes(String src) {
        String hex = src.replace(" ", "");
        // Spaces are stripped first. An odd leftover character is dropped by the halving, so "ABC"
        // gives the single byte 0xAB. Non-hex text throws NumberFormatException.
        byte[] ret = new byte[hex.length() / 2];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        activeCmdBytes = ret;
        return ret;
    }

    /**
     * 字节数组转十六进制字符串，大写，字节之间以空格分隔，如 {0x0A,(byte)0xFF} 为 "0A FF"。
     */
    public static String byte2HexStr(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < b.length; n++) {
            if (n > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b[n] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 一个字节的数值转两位十六进制字符，如 10 为 "0a"。
     */
    public String byteToHexChar(int value) {
        // Only the low byte is used, so 256 gives 00 and -1 gives ff.
        return String.format("%02x", value & 0xFF);
    }

    public boolean isForceRun() {
        return forceRun;
    }

    public void setForceRun(boolean force) {
        forceRun = force;
    }

    /**
     * 有更高优先级的指令时是否等待，返回 true 表示排队等待。
     */
    public boolean onWait(int index, String strMessage) {
        return true;
    }

    /**
     * 指令被取消：1 收到新指令，2 没有收到回复，3 被新指令冲掉，4 被忽略。
     */
    public void onCancel(int index, String note) {
    }

    public void onError(Exception e) {
    }

    public void onFinish() {
    }

    /**
     * 发送一条指令帧。
     */
    public boolean onSend(byte[] bytes) {
        return false;
    }

    /**
     * 回复解读后的通知（在 CmdReceiver 的线程上调用）。
     */
    public void onNotify(int messageNo) {
    }
}
