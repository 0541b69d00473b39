package com.tencent.qrobotmini.model.support.feedback;

/**
 * 描述:邮件地址的描写
 */

public class PostOffice {

    protected String host = "";
    protected int port = -1;

    /**
     * The constructor always calls set, so the field defaults are never seen through the getters.
     */
    public PostOffice(String host, int port) {
        set(host, port);
    }

    /**
     * Returns host name
     *
     * @return host name
     * @uml.property name="host"
     */
    public String getHost() {
        return host;
    }

    /**
     * Returns port
     *
     * @return port number
     * @uml.property name="port"
     */
    public int getPort() {
        return port;
    }

    /**
     * This function will set variables to their corresponding values given in
     * parameters
     *
     * @param theHost
     * @param thePort
     */
    public void set(String theHost, int thePort) {
        // Values are stored unchecked. Port 25 later switches SmtpEmailSender to a plain, non-SSL
        // connection.
        host = theHost;
        port = thePort;
    }
}
