package com.tencent.qrobotmini.model.support.server.http.response_bean;

/**
 * 服务器统一返回格式 {"success":..,"errorCode":..,"errorMsg":..,"data":..}
 *
 * Read success and errorCode (0 means no error) before data.
 */
public class ResponseBean<T> {

    public boolean success;
    public int errorCode;
    public String errorMsg;
    public T data;
}
