/*
 * A single callback that takes one received message as a raw JSON string.
 */
package com.tencent.qrobotmini.model.bridge.remote.comm;

public interface ICommandReceiveManager {

    void onHandler(String json);
}
