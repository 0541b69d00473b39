/*
 * Holds one splash message as plain mutable state: four strings parsed from a push payload, a
 * receive time, an id and a shown flag. The receiver fills it and hands it to SplashDAO for
 * saving, and getMsgType supplies the "SPLASH_URL" marker that the receiver matches against.
 */
package com.tencent.qrobotmini.push;

public class SplashMessage {
    //开屏消息
    private static final String msgType="SPLASH_URL";
    /**
     * The receiver's parser never calls setId, so this stays null on parsed messages.
     */
    private Integer id;
    private String urlHaveGarbelia="";
    private String urlHaveNotGarbelia="";

    private String urlBuyRobot="";
    private String splashWebViewTitle="";

    private String receive_date="";//针对xg，保存消息接收时间

    /**
     * Starts false for every new message, and only setShown changes it.
     */
    private boolean isShown=false;

    public String getUrlHaveGarbelia() {
        return urlHaveGarbelia;
    }

    public void setUrlHaveGarbelia(String urlHaveGarbelia) {
        this.urlHaveGarbelia = urlHaveGarbelia;
    }

    public String getUrlHaveNotGarbelia() {
        return urlHaveNotGarbelia;
    }

    public void setUrlHaveNotGarbelia(String urlHaveNotGarbelia) {
        this.urlHaveNotGarbelia = urlHaveNotGarbelia;
    }

    public static String getMsgType() {
        return msgType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isShown() {
        return isShown;
    }

    public void setShown(boolean isShown) {
        this.isShown = isShown;
    }

    public String getUrlBuyRobot() {
        return urlBuyRobot;
    }

    public void setUrlBuyRobot(String urlBuyRobot) {
        this.urlBuyRobot = urlBuyRobot;
    }

    public String getSplashWebViewTitle() {
        return splashWebViewTitle;
    }

    public String getReceive_date() {
        return receive_date;
    }

    public void setReceive_date(String receive_date) {
        this.receive_date = receive_date;
    }

    public void setSplashWebViewTitle(String splashWebViewTitle) {
        this.splashWebViewTitle = splashWebViewTitle;
    }
}
