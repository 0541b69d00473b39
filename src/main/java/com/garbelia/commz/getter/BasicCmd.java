/*
 * Holds an ordered list of command strings and hands them out one per getNextCommand call, moving
 * an index forward. reset rewinds the index so the same list is sent again, and release also
 * empties the list. clone gives a copy with its own list, so clones never share entries or disturb
 * each other's position.
 */
package com.garbelia.commz.getter;

import java.util.ArrayList;

/**
 * 基本的指令发送Getter
 */
public class BasicCmd extends CmdGetter {

    /**
     * Points at the next entry to send; it only grows until reset, release or clone sets it back
     * to 0.
     */
    private int nCmdSendIndex = 0;//需要发送的指令缓存的Index
    private ArrayList<String> strCmdSend = new ArrayList<String>();

    public BasicCmd() {
    }

    public BasicCmd(String... strRunList) {
        for (String cmd : strRunList) {
            strCmdSend.add(cmd);
        }
    }

    /**
     * 设定需要发送的指令。
     *
     * @param strRunList 指令
     */
    public void setCommand(String... strRunList) {
        if (strCmdSend != null) {
            strCmdSend.clear();
        } else {
            strCmdSend = new ArrayList<String>();
        }
        for (String cmd : strRunList) {
            strCmdSend.add(cmd);
        }
    }

    /**
     * 添加需要发送的指令。
     *
     * @param strRun 指令
     */
    public void addCommand(String strRun){
        strCmdSend.add(strRun);
    }

    /**
     * 获取需要发送的指令。
     */
    public ArrayList<String> getCmdSend(){
        // Returns the live list, so changes made by the caller alter what is sent.
        return strCmdSend;
    }

    @Override
    public void release() {
        nCmdSendIndex = 0;
        if (strCmdSend != null) {
            strCmdSend.clear();
        }
    }

    @Override
    public void reset() {
        nCmdSendIndex = 0;
    }

    @Override
    public String getNextCommand() {
        String cmd;
        // Past the end, an empty string is returned and the index stays put; e.g. with two
        // commands the third call gives an empty string.
        if (nCmdSendIndex >= strCmdSend.size()) {
            cmd = "";
        } else {
            cmd = strCmdSend.get(nCmdSendIndex);
            nCmdSendIndex++;
        }
        return cmd;
    }

    @Override
    public int getNextTime() {
        return 800;
    }

    @Override
    public Object clone() {
        BasicCmd obj = (BasicCmd) super.clone();
        // A fresh list is built so the clone and this object don't share entries, and the clone
        // starts at index 0.
        obj.strCmdSend = new ArrayList<String>();
        obj.nCmdSendIndex = 0;
        for (int i = 0; i < strCmdSend.size(); i++) {
            obj.strCmdSend.add(strCmdSend.get(i));
        }
        return obj;
    }
}
