// Stand-in for the QQ Connect SDK (QQ login and share): the signed-in account's profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    /** The test account's nickname. */
    public static final String TEST_NICKNAME = "测试用户";
    /**
     * Where the test account's avatar pictures are: the profile names them as the SDK does, but
     * no picture is kept there, so loading one fails as an unreachable avatar does.
     */
    public static final String TEST_AVATAR_URL = "file:///qq/avatar/";

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /**
     * Answers with the test account's profile once a token is set, else with an error, as the
     * profile needs a signed-in account.
     */
    public void getUserInfo(IUiListener listener) {
        if (mToken == null || !mToken.isSessionValid()) {
            answer(listener, new UiError(100030, "no signed-in account", "openid or access token missing"));
            return;
        }
        JSONObject profile = new JSONObject();
        try {
            profile.put("ret", 0);
            profile.put("msg", "");
            profile.put("is_lost", 0);
            profile.put("nickname", TEST_NICKNAME);
            profile.put("gender", "男");
            profile.put("province", "");
            profile.put("city", "");
            profile.put("figureurl", TEST_AVATAR_URL + "30");
            profile.put("figureurl_1", TEST_AVATAR_URL + "50");
            profile.put("figureurl_2", TEST_AVATAR_URL + "100");
            profile.put("figureurl_qq_1", TEST_AVATAR_URL + "qq/40");
            profile.put("figureurl_qq_2", TEST_AVATAR_URL + "qq/100");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(listener, profile);
    }

    /** Answers on the main thread after the call returns, as the SDK does. */
    private static void answer(final IUiListener listener, final Object response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response instanceof UiError) {
                    listener.onError((UiError) response);
                } else {
                    listener.onComplete(response);
                }
            }
        });
    }
}
