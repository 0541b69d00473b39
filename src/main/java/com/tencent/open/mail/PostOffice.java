/*
 * Holds the SMTP server host and port that Postman passes to SmtpEmailSender; set replaces both
 * values together.
 */
package com.tencent.open.mail;

public class PostOffice {
    // smtp 服务器地址
    protected String host = "";
    // smtp 服务端口
    protected int port = -1;

    public PostOffice(String host, int port) {
        set(host, port);
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public void set(String h, int p) {
        host = h;
        port = p;
    }
}
