/*
 * Lazily created singleton whose onHandler only logs each received string under its tag; it does
 * no parsing or dispatch.
 */
package com.tencent.qrobotmini.model.bridge.remote;

import com.tencent.isux.tonytony.util.Log;

public class CommandReceiveManager implements ICommandReceiveManager {
    private static final String TAG = "CommandReceiveManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static CommandReceiveManager instance = null;

    public static CommandReceiveManager getInstance() {
        if (instance == null) {
            synchronized (CommandReceiveManager.class) {
                if (instance == null) {
                    instance = new CommandReceiveManager();
                }
            }
        }
        return instance;
    }

    private CommandReceiveManager() {
    }

    @Override
    public void onHandler(String s) {
        Log.d(TAG, "receive >>>" + s);
    }


}
