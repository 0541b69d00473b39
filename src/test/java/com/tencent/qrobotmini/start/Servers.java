package com.tencent.qrobotmini.start;

import appserver.AppServer;

/**
 * Starts what the program reaches outside itself, on this machine, and points the app's settings at
 * it before the launch: the app's HTTP server replacement.
 */
public final class Servers {

    private Servers() {
    }

    public static AppServer start() {
        return AppServer.start();
    }
}
