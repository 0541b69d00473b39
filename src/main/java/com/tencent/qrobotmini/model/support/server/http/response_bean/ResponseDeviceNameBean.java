/*
 * Response holding one device name string, null when never filled.
 */
package com.tencent.qrobotmini.model.support.server.http.response_bean;

public class ResponseDeviceNameBean {
    public String devicename;
}
