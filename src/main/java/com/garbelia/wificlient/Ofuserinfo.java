package com.garbelia.wificlient;

/**
 * 服务器上的用户资料 (queryUserInfo / updateUserInfo)
 */
public class Ofuserinfo {

    private String role;
    private String email;
    private String babyBirthday;
    private int babySex;
    private String nickName;
    /**
     * The server's imreg flag.
     */
    private int mark;
    /**
     * The password of the user's chat room and XMPP account.
     */
    private String mucPwd;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public int getBabySex() {
        return babySex;
    }

    public void setBabySex(int babySex) {
        this.babySex = babySex;
    }

    public String getNickName() {
        return nickName;
    }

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
