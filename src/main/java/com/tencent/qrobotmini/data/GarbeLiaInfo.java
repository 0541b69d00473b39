/*
 * Serializable bundle of token, openid, nick, role, expiry and profile fields; email starts empty
 * rather than null, and the fixed serialVersionUID guards stored copies.
 */
package com.tencent.qrobotmini.data;

import java.io.Serializable;

public class GarbeLiaInfo implements Serializable {
    public final static String KEY_GARBELIA_INFO = "key_GarbeLiaRecord";
    private static final long serialVersionUID = -5870651879438770709L;
    public String accesstoken;
    public String nick;
    public String openid;
    public String role;
    public long expiresIn;
    public String email = "";
    public String qname;// 机器人名称
    public String babyBirth;// 宝贝生日
    public int babyGender; // 宝贝性别
}
