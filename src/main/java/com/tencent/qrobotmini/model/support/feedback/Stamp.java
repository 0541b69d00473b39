package com.tencent.qrobotmini.model.support.feedback;

/**
 * 类名 Stamp.java 类描述：发送邮件的邮箱信息
 * <ul>
 * <li>用户的邮箱信息（用户名、密码）</li>
 * </ul>
 */
public class Stamp {

    /**
     * Username
     *
     * @uml.property name="theUserName"
     */
    public String theUserName = null;
    /**
     * Password
     *
     * @uml.property name="thePassword"
     */
    public String thePassword = null;

    /**
     * Object constructor
     *
     * @param theUserName username for server
     * @param thePassword password for server
     */
    public Stamp(String theUserName, String thePassword) {
        // Both values go unchanged to SmtpEmailSender; a null user name makes it skip SMTP
        // authentication.
        this.theUserName = theUserName;
        this.thePassword = thePassword;
    }

}
