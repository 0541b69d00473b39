package com.garbelia.minixmpp.manager;

import com.garbelia.minixmpp.model.LoginConfig;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 持有唯一的 XMPP 连接
 *
 * init builds an unconnected connection to the configured host, port and service name, so no DNS
 * SRV lookup is needed; XmppRoomManager connects and logs in on it.
 */
public class XmppConnectionManager {

    private static XmppConnectionManager instance;

    private XMPPConnection connection;

    public static synchronized XmppConnectionManager getInstance() {
        if (instance == null) {
            instance = new XmppConnectionManager();
        }
        return instance;
    }

    private XmppConnectionManager() {
    }

    /**
     * Replaces the connection by a new one for this config; a connected old one is closed.
     */
    public synchronized XMPPConnection init(LoginConfig loginConfig) {
        if (connection != null && connection.isConnected()) {
            connection.disconnect();
        }
        ConnectionConfiguration config = new ConnectionConfiguration(loginConfig.getXmppHost(),
                loginConfig.getXmppPort(), loginConfig.getXmppServiceName());
        // XmppRoomManager and XmppProvider log in again themselves after an error.
        config.setReconnectionAllowed(false);
        // no STARTTLS: the app ships no trust store for a server certificate
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        connection = new XMPPConnection(config);
        return connection;
    }

    public boolean isConnectioned() {
        return connection != null && connection.isConnected();
    }

    /**
     * Null until init has run.
     */
    public XMPPConnection getConnection() {
        return connection;
    }
}
