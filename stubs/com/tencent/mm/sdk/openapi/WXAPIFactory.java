// Stand-in for the WeChat SDK (share to a WeChat chat or Timeline): every share is reported as
// handed on to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String mRegisteredAppId;

            @Override
            public boolean registerApp(String id) {
                mRegisteredAppId = id;
                return true;
            }

            /** A request needs a registered app and a message, as WeChat would refuse it otherwise. */
            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                return mRegisteredAppId != null && req != null && req.message != null;
            }
        };
    }
}
