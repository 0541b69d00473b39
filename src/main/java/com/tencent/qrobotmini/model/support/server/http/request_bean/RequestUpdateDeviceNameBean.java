/*
 * Request body whose single field carries the new device name.
 */
package com.tencent.qrobotmini.model.support.server.http.request_bean;

public class RequestUpdateDeviceNameBean {
    public String devicename;

}
