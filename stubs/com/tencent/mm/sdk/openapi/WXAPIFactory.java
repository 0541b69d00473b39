// Stand-in for the WeChat SDK (share to a WeChat chat or Timeline): every share is reported as
// handed on to WeChat, and kept in HANDED_ON as the phone's WeChat would have it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

    /** The requests handed on to WeChat, oldest first. */
    public static final List<SendMessageToWX.Req> HANDED_ON = new CopyOnWriteArrayList<>();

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
                boolean handedOn = mRegisteredAppId != null && req != null && req.message != null;
                if (handedOn) {
                    HANDED_ON.add(req);
                }
                return handedOn;
            }
        };
    }
}
