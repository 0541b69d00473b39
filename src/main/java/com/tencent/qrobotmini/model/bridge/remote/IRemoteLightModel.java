/*
 * Light contract with one argument-free on or off command, plus the shared dispatch method.
 */
package com.tencent.qrobotmini.model.bridge.remote;

public interface IRemoteLightModel extends IRemoteActionModel {

    void onRemoteLightOnOff();

}
