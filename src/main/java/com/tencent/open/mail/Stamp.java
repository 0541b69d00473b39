/*
 * Carries the SMTP user name and password that Postman hands to the sender for AUTH LOGIN.
 */
package com.tencent.open.mail;

public class Stamp {
    public String theUserName = null;
    public String thePassword = null;

    public Stamp(String userName, String password) {
        theUserName = userName;
        thePassword = password;
    }

}
