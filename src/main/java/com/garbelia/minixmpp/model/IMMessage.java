/*
 * Carries one chat message between the history parser, storage and event code, with its time kept
 * as text. Ordering parses both time strings through DateUtil and compares the dates, so a time
 * that is empty or does not parse counts as later than any valid one. clone gives a field-by-field
 * copy. That copy is independent, since every field is a primitive or an immutable String.
 */
package com.garbelia.minixmpp.model;

import com.garbelia.minixmpp.util.DateUtil;

import java.util.Date;

/**
 * 聊天消息
 *
 * Time is text in the form "yyyy-MM-dd HH:mm:ss.SSS"; messages sort by it, oldest first.
 */
public class IMMessage implements Comparable<IMMessage>, Cloneable {

    private int histroy;
    private int msgType;
    private int status;
    /**
     * -1 marks a message that has no primary key assigned yet.
     */
    private int primaryKey = -1;
    private int remote;
    private String fromSubJid;
    private String fromNickName;
    private String content;
    private String time;
    private String packetID;

    public int getHistroy() {
        return histroy;
    }

    public void setHistroy(int histroy) {
        this.histroy = histroy;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(int primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * 1 for a message of the remote-control chat, 0 for a room message.
     */
    public void setRemote(int remote) {
        this.remote = remote;
    }

    public String getFromSubJid() {
        return fromSubJid;
    }

    public void setFromSubJid(String fromSubJid) {
        this.fromSubJid = fromSubJid;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPacketID() {
        return packetID;
    }

    public void setPacketID(String packetID) {
        this.packetID = packetID;
    }

    @Override
    public IMMessage clone() {
        try {
            return (IMMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable; the checked exception becomes
            // an error instead of being declared.
            throw new AssertionError(e);
        }
    }

    @Override
    public int compareTo(IMMessage another) {
        // Two messages whose times both fail to parse compare as equal, e.g. null against "" gives
        // 0.
        return compareTo(DateUtil.str2Date(time), DateUtil.str2Date(another.time));
    }

    /**
     * Negative when d1 is before d2; a null date counts as later than any other.
     */
    public static int compareTo(Date d1, Date d2) {
        return DateUtil.compareTo(d1, d2);
    }

    /**
     * One-line readable form, e.g. "[time] nick(jid) type=2 status=1 id=x: text"; null fields
     * print as "null".
     */
    public String getString() {
        return "[" + time + "] " + fromNickName + "(" + fromSubJid + ") type=" + msgType + " status=" + status
                + " id=" + packetID + ": " + content;
    }
}
