package com.tencent.qrobotmini.start;

import android.content.Context;

import appserver.AppServer;
import wifirobot.WifiRobot;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts what the program reaches outside itself, on this machine, and points the app's settings at
 * it before the launch: the app's HTTP server replacement and the XMPP server, whose host, port and
 * domain go into the stored login settings ("eim_login_set") that the XMPP client reads.
 */
public final class Servers {

    private Servers() {
    }

    public static AppServer start() {
        XmppServer xmpp = XmppServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("eim_login_set", Context.MODE_PRIVATE).edit()
                .putString("xmpp_host", xmpp.host)
                .putInt("xmpp_port", xmpp.port)
                .putString("xmpp_service_name", XmppServer.DOMAIN)
                .commit();
        AppServer server = AppServer.start();
        System.setProperty("qrmini.status.url", server.url(AppServer.CHAT) + "/status");
        return server;
    }

    /** Starts the Wi-Fi robot stand-in with this serial number in its room on the XMPP server. */
    public static WifiRobot robot(String sn) {
        XmppServer xmpp = XmppServer.start();
        try {
            return new WifiRobot(xmpp.host, xmpp.port, XmppServer.DOMAIN, sn).start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
