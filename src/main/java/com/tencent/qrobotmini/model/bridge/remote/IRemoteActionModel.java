/*
 * Each remote model receives the incoming operation and value text and returns true when it claims
 * that operation.
 */
package com.tencent.qrobotmini.model.bridge.remote;

public interface IRemoteActionModel {

    /**
     * 遥控执行器
     *
     * @return 是否处理了该命令
     */
    boolean executeHandlerCommand(String operation, String valueJson);
}
