/*
 * A lazily created singleton receiver whose onHandler only logs each incoming JSON string at debug
 * level.
 */
package com.tencent.qrobotmini.model.bridge.remote.comm;

import com.tencent.isux.tonytony.util.Log;

public class CommandReceiveManager implements ICommandReceiveManager {
    private static final String TAG = "CommandReceiveManager";

    private static volatile CommandReceiveManager instance;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads once it is assigned.
     */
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

    public void onHandler(String json) {
        Log.d(TAG, "receive >>>" + json);
    }
}
