/*
 * Plain holder for one login. It keeps the XMPP host, port and service name that
 * XmppConnectionManager builds its connection from. It also keeps the account name, password, room
 * and nickname, several server-issued identifiers, and boolean flags for login and session state.
 * Every field starts at its Java default (null, 0 or false) and keeps it until set. There is no
 * validation, so whatever a caller stores is passed on unchanged.
 */
package com.garbelia.minixmpp.model;

import java.util.Date;

/**
 * 登录配置: XMPP 服务器, 账号与房间
 */
public class LoginConfig {

    private String xmppHost;
    /**
     * Handed straight to the connection configuration, so the default 0 is passed on as is when no
     * port was set.
     */
    private int xmppPort;
    private String xmppServiceName;
    private String username;
    private String roomId;
    private String nickname;
    private String password;
    private String token;
    private String openid;
    private String sn;
    private String userHeader;
    private String licence;
    private Date discussionHistory;
    private boolean autoLogin;
    private boolean novisible;
    private boolean remember;
    private boolean online;
    private boolean firstStart;

    public String getXmppHost() {
        return xmppHost;
    }

    public void setXmppHost(String xmppHost) {
        this.xmppHost = xmppHost;
    }

    public int getXmppPort() {
        return xmppPort;
    }

    public void setXmppPort(int xmppPort) {
        this.xmppPort = xmppPort;
    }

    public String getXmppServiceName() {
        return xmppServiceName;
    }

    public void setXmppServiceName(String xmppServiceName) {
        this.xmppServiceName = xmppServiceName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRommId(String roomId) {
        this.roomId = roomId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOPENID() {
        return openid;
    }

    public void setOPENID(String openid) {
        this.openid = openid;
    }

    public String getSN() {
        return sn;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    public String getUserHeader() {
        return userHeader;
    }

    public void setUserHeader(String userHeader) {
        this.userHeader = userHeader;
    }

    /**
     * Only the robot's own login carries a licence; the phone's stays null.
     */
    public String getLicence() {
        return licence;
    }

    public Date getDiscussionHistory() {
        return discussionHistory;
    }

    public void setDiscussionHistory(Date discussionHistory) {
        this.discussionHistory = discussionHistory;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isNovisible() {
        return novisible;
    }

    public void setNovisible(boolean novisible) {
        this.novisible = novisible;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isFirstStart() {
        return firstStart;
    }

    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }
}
