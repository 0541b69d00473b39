/*
 * Receives push callbacks and turns splash payloads into saved SplashMessage records. Two
 * callbacks act. onTextMessage takes the message content directly, while onNotifactionShowedResult
 * first unwraps the "content" string from the notification's custom content JSON. Both prefilter
 * with a substring check for "SPLASH_URL", pass the string to parseSplashMessage and save any
 * non-null result through SplashDAO.getInstance(context). The remaining callbacks do nothing.
 */
package com.tencent.qrobotmini.push;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.isux.tonytony.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushReceiver extends XGPushBaseReceiver {
    public static final String TAG = "XGPushReceiver";

    // 透传消息
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        Log.d(TAG, text);
        String content = message.getContent();
        // The contains check is only a cheap prefilter, since the marker may appear anywhere in
        // the text. parseSplashMessage still requires MSG_TYPE to equal it exactly.
        if (!TextUtils.isEmpty(content) && content.contains(SplashMessage.getMsgType())) {
            SplashMessage msg = parseSplashMessage(content);
            // parseSplashMessage returns null when parsing or the type check fails, so nothing
            // is saved in that case.
            if (msg != null)
                SplashDAO.getInstance(context).save(msg);
        }
    }

    // 通知点击回调
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
    }

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        // Both arguments are needed below, so a null for either ends the callback before anything
        // is logged.
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        Log.d(TAG, notifiShowedRlt.toString());
        String jsonStr=notifiShowedRlt.getCustomContent();
        if (!TextUtils.isEmpty(jsonStr) && jsonStr.contains(SplashMessage.getMsgType())) {
            try {
                JSONObject jsonObject=new JSONObject(jsonStr);
                // getString throws JSONException when "content" is missing. The catch then skips
                // saving.
                String content=jsonObject.getString("content");
                SplashMessage msg = parseSplashMessage(content);
                if (msg != null)
                    SplashDAO.getInstance(context).save(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 反注册回调
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
    }

    // 设置标签回调
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    // 删除标签回调
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
    }

    // 注册回调
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
    }

    private void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns a filled SplashMessage only if content parses, MSG_TYPE equals SPLASH_URL and all
     * four MSG_CONTENT keys exist. Otherwise returns null.
     */
    private SplashMessage parseSplashMessage(String content) {
        // Expected shape, e.g. {"MSG_TYPE":"SPLASH_URL","MSG_CONTENT":{"URL_HAVE_GARBELIA":...,
        // "URL_HAVENOT_GARBELIA":..., "URL_BUY_ROBOT":..., "SPLASH_WEBVIEW_TITLE":...}}.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            // A parse failure is logged and leaves jsonObject null, so the method falls through to
            // return null.
            Log.w(TAG, "Can not parse to json: " + content, e);
        }
        SplashMessage msg = null;
        if (jsonObject != null) {
            try {
                // get throws JSONException when MSG_TYPE is absent. A value that is present but
                // different leaves msg null without any exception.
                String masgType = (String) jsonObject.get("MSG_TYPE");
                if (TextUtils.equals(SplashMessage.getMsgType(), masgType)) {
                    JSONObject content_obj = jsonObject.getJSONObject("MSG_CONTENT");

                    String urlHaveGarbelia = content_obj.getString("URL_HAVE_GARBELIA");
                    String urlHavenotGarbelia = content_obj.getString("URL_HAVENOT_GARBELIA");
                    String urlBuyRobot = content_obj.getString("URL_BUY_ROBOT");
                    String splashWebviewTitle = content_obj.getString("SPLASH_WEBVIEW_TITLE");
                    // The receive time comes from the device clock at parse time, as milliseconds
                    // in a decimal string, not from the payload.
                    String receive_date = "" + System.currentTimeMillis();

                    // The setters run only after all four getString calls have succeeded. A
                    // missing key therefore returns null rather than a half filled message.
                    msg = new SplashMessage();
                    msg.setUrlHaveGarbelia(urlHaveGarbelia);
                    msg.setUrlHaveNotGarbelia(urlHavenotGarbelia);
                    msg.setUrlBuyRobot(urlBuyRobot);
                    msg.setSplashWebViewTitle(splashWebviewTitle);
                    msg.setReceive_date(receive_date);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return msg;
    }

}
