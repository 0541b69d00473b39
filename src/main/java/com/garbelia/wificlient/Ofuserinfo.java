package com.garbelia.wificlient;

/**
 * 服务器上的用户资料 (queryUserInfo / updateUserInfo): the Bluetooth client's record plus the
 * Wi-Fi login's chat fields.
 */
public class Ofuserinfo extends com.qr.client.Ofuserinfo {

    /**
     * The server's imreg flag.
     */
    private int mark;
    /**
     * The password of the user's chat room and XMPP account.
     */
    private String mucPwd;

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getMucPwd() {
        return mucPwd;
    }

    public void setMucPwd(String mucPwd) {
        this.mucPwd = mucPwd;
    }
}
