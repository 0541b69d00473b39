// Stand-in for the WeChat SDK (share to a WeChat chat or Timeline).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands the request to WeChat; true when it was handed on. */
    boolean sendReq(SendMessageToWX.Req req);
}
