/*
 * Starts shares of a link with title, summary and image to QQ and Qzone through the Tencent SDK,
 * and to WeChat chats or the timeline through the WeChat SDK. The QQ paths pack a ShareModel into
 * a Bundle for the Tencent instance made with the engine. Their outcome returns through the
 * activity result, which the host must pass to onActivityResult. Both WeChat entry points lead to
 * the private shareToWX, which checks the install, reuses one IWXAPI per engine and sends from a
 * Volley thumbnail callback.
 */
package com.tencent.qrobotmini.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.Utils4Bitmap;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class ShareEngine {

    private static final String TAG = "ShareEngine";
    private static volatile Tencent TENCENT;
    /**
     * Made at construction with the BaseApplication context; used by shareToQQ and shareToQzone.
     */
    private Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", BaseApplication.getInstance().getContext());
    /**
     * Created and registered by the first WeChat share, then reused by later ones on this
     * instance.
     */
    private IWXAPI mWXAPI;

    /**
     * Only request code 10103 goes on to the SDK's result handler and the listener; any other code
     * is just logged. The log uses an empty string in place of the response when data is null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data,
                                 IUiListener listener) {
        LogUtility.d(TAG, "requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:"
                + ((data == null) ? "" : data.getStringExtra("response")), new Exception());
        // QQ 分享的请求码
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    /**
     * Copies all five ShareModel fields into a Bundle under the key names the QQ SDK reads, plus
     * req_type. The result arrives later through listener via onActivityResult. activity and share
     * must be non-null.
     */
    public void shareToQQ(Activity activity, ShareModel share, IUiListener listener) {

        Bundle params = new Bundle();
        params.putString("title", share.title);
        params.putString("targetUrl", share.targetUrl);
        params.putString("summary", share.summary);
        params.putString("imageUrl", share.imageUrl);
        params.putString("appName", share.appName);
        params.putInt("req_type", 1);
        LogUtility.d(TAG, "sharedToQQ->activity:" + activity.getClass().getName());
        mTencent.shareToQQ(activity, params, listener);

    }

    /**
     * Same as shareToQQ but without appName, and imageUrl goes as a one-element list, which holds
     * null when share.imageUrl is null.
     */
    public void shareToQzone(Activity activity, ShareModel share, IUiListener listener) {

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", share.title);
        params.putString("summary", share.summary);
        params.putString("targetUrl", share.targetUrl);

        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(share.imageUrl);

        params.putStringArrayList("imageUrl", imgs);
        mTencent.shareToQzone(activity, params, listener);

    }

    public void shareToWX(Activity activity, ShareModel share, final OnStartWxResultListener onStartWxResultListener) {

        shareToWX(activity, share, false, onStartWxResultListener);
    }

    public void shareToTimeline(final Activity activity, final ShareModel share, final OnStartWxResultListener onStartWxResultListener) {

        shareToWX(activity, share, true, onStartWxResultListener);
    }

    /**
     * Steps: check that WeChat is installed, or toast and return. Create the API lazily. Build a
     * webpage message. The message is sent once the thumbnail download ends, or at once with no image URL.
     */
    private void shareToWX(final Activity activity, final ShareModel share, final boolean timeLine, final OnStartWxResultListener onStartWxResultListener) {

        // The install check and the toast use this context; the API and the fallback icon use
        // activity.
        final Context context = BaseApplication.getInstance().getContext();

        boolean isInstallWX = isWechatInstalled(context);
        if (!isInstallWX) {

            // The toast names the target chosen by timeLine; no listener callback happens on this
            // path.
            StringBuilder sb = new StringBuilder("微信 尚未安装，无法分享到");

            if (timeLine) {
                sb.append("朋友圈");
            } else {
                sb.append("微信");
            }

            Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
            return;
        }

        if (mWXAPI == null) {
            mWXAPI = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", timeLine);
            mWXAPI.registerApp("YOUR_WX_APP_ID");
        }

        // The message carries targetUrl, title and summary; sendListener adds the thumbnail just
        // before sending.
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share.targetUrl;

        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = share.title;
        msg.description = share.summary;

        // With an empty imageUrl or a failed download the message is sent with the launcher icon.
        final Response.Listener<Bitmap> sendListener =
                    new com.android.volley.Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {

                            if (response == null) {
                                response = BitmapFactory.decodeResource(activity.getResources(),
                                        R.drawable.ic_launcher);
                            }

                            byte[] thumbData = Utils4Bitmap.bitmapToByte(response);
                            msg.thumbData = thumbData;

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = timeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                            // The boolean from sendReq goes unchanged to the listener, which may
                            // be null.
                            boolean result = mWXAPI.sendReq(req);
                            if (onStartWxResultListener != null) {
                                onStartWxResultListener.onStartWxResult(result);
                            }
                        }
                    };
        // Null and empty URLs both skip the download.
        if (!TextUtils.isEmpty(share.imageUrl)) {
            // the system property qrmini.share.image.url points the share image elsewhere
            ImageRequest request = new ImageRequest(System.getProperty("qrmini.share.image.url", share.imageUrl),
                    sendListener, 0, 0, null, new Response.ErrorListener() {
                        // Any Volley failure is turned into onResponse(null), so success and
                        // failure end in the same send code.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            sendListener.onResponse(null);
                        }
                    });
            // The request is only queued; the send happens in the callback, so shareToWX returns
            // before WeChat is started.
            BaseApplication.getInstance().addToRequestQueue(request);
        } else {
            // With no image URL the send runs at once on the calling thread.
            sendListener.onResponse(null);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, leaving installed
     * false. The answer turns only on whether that call succeeds.
     */
    private static boolean isWechatInstalled(Context activity) {
        boolean installed = false;
        final PackageManager packageManager = activity.getPackageManager();
        String pName = "com.tencent.mm";
        try {
            PackageInfo pi = packageManager.getPackageInfo(pName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);

            packageManager.queryIntentActivities(resolveIntent, 0);

            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * shareToQQ reads all five fields, shareToQzone all but appName, and the WeChat path reads
     * title, summary, targetUrl and imageUrl.
     */
    public static class ShareModel {
        public String title;
        public String summary;
        public String imageUrl;
        public String targetUrl;
        public String appName;
    }

    /**
     * Receives the sendReq result after a WeChat send; it is not called when WeChat is missing.
     */
    public static interface OnStartWxResultListener { // 定义了一个回调
        public void onStartWxResult(boolean result);
    }


}
