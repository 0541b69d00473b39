/*
 * Shares a ShareModel to QQ, Qzone, a WeChat chat or the WeChat timeline. The QQ and Qzone paths
 * copy the model into a Bundle and pass it to the Tencent instance made in the constructor. The
 * WeChat paths use the static Application, so setApplication must run before them. They check that
 * the app is installed and create one IWXAPI lazily. They then fetch the thumbnail through a
 * lazily built Volley queue and send the request from the image callback, passing the sendReq
 * result to the listener.
 */
package com.tencent.qrobotmini.module.listen.model.shared;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.utils.Utils4Bitmap;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class ShareEngine {

    private static final String TAG = "ShareEngine";
    private Activity activity;
    private Tencent mTencent;
    private IWXAPI mWXAPI;

    private RequestQueue mRequestQueue;
    /**
     * Static so setApplication can be called once for every instance. shareToWX and
     * getRequestQueue both use it as their Context, so it must be set before either runs.
     */
    private static Application mApplication;

    /**
     * Plain data holder. Each share method copies the fields it needs into the SDK's own request
     * format.
     */
    public static class ShareModel {
        public String title;
        public String targetUrl;
        public String summary;
        public String imageUrl;
        public String appName;
    }

    public interface OnStartWxResultListener {
        void onStartWxResult(boolean success);
    }

    public ShareEngine(Activity activity) {
        this.activity = activity;
        mTencent = Tencent.createInstance(Constants.APPID, activity);
    }

    public void shareToQQ(ShareModel shareModel, IUiListener listener) {
        final Bundle params = new Bundle();
        params.putString("title", shareModel.title);
        params.putString("targetUrl", shareModel.targetUrl);
        params.putString("summary", shareModel.summary);
        params.putString("imageUrl", shareModel.imageUrl);
        params.putString("appName", shareModel.appName);
        params.putInt("req_type", 1);
        mTencent.shareToQQ(activity, params, listener);
    }

    public void shareToQzone(ShareModel shareModel, IUiListener listener) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareModel.title);
        params.putString("summary", shareModel.summary);
        params.putString("targetUrl", shareModel.targetUrl);
        // Qzone takes the image as a string list, so the single imageUrl is wrapped in a
        // one-element list.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(shareModel.imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(activity, params, listener);
    }

    public void shareToWX(ShareModel model, OnStartWxResultListener listener) {
        shareToWX(model, false, listener);
    }

    public void shareToTimeline(ShareModel model, OnStartWxResultListener listener) {
        shareToWX(model, true, listener);
    }

    /**
     * timeline picks the WeChat scene (timeline or chat session) and the target name in the
     * not-installed toast.
     */
    private void shareToWX(ShareModel model, final boolean timeline, final OnStartWxResultListener listener) {
        Context context = mApplication;
        if (!isWechatInstalled(context)) {
            // The toast text is the not-installed message plus either the timeline or the WeChat
            // target name, and the method returns without sending.
            final StringBuilder sb = new StringBuilder();
            sb.append("微信 尚未安装，无法分享到");
            if (timeline) {
                sb.append("朋友圈");
            } else {
                sb.append("微信");
            }
            Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        // Created and registered once, with the timeline flag of the first WeChat share, and
        // reused by every later share from this instance.
        if (mWXAPI == null) {
            mWXAPI = WXAPIFactory.createWXAPI(activity, Constants.WX_APPID, timeline);
            mWXAPI.registerApp(Constants.WX_APPID);
        }
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = model.targetUrl;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = model.title;
        msg.description = model.summary;
        // The WeChat request is built and sent only inside this image callback, once the thumbnail
        // has been loaded.
        if (!TextUtils.isEmpty(model.imageUrl)) {
            final Request<?> request = new ImageRequest(model.imageUrl, new Response.Listener<Bitmap>() {

                @Override
                public void onResponse(Bitmap response) {
                    Bitmap thumb;
                    // A null bitmap falls back to the app's launcher icon, so the message still
                    // carries thumbnail bytes.
                    if (response != null) {
                        thumb = response;
                    } else {
                        thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
                    }
                    msg.thumbData = Utils4Bitmap.bitmapToByte(thumb);
                    final SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the request's transaction string.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    final boolean result = mWXAPI.sendReq(req);
                    if (listener != null) {
                        listener.onStartWxResult(result);
                    }
                }
            }, 0, 0, null, null);
            addToRequestQueue(request);
        }
    }

    public RequestQueue getRequestQueue() {
        // Built once from mApplication rather than the activity, then reused by every
        // addToRequestQueue call.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mApplication);
        }
        return mRequestQueue;
    }

    public static void setApplication(Application application) {
        mApplication = application;
    }

    private static boolean isWechatInstalled(Context context) {
        boolean weixinbIfInstall = false;
        String weixinPkgName = "com.tencent.mm";
        // Returns true as soon as getPackageInfo finds the package. A NameNotFoundException leaves
        // the result false.
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(weixinPkgName, 0);

            // Resolve Launcher-Activity
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(info.packageName);
            context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            weixinbIfInstall = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return weixinbIfInstall;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, so the queue can cancel all of this class's requests
        // together by tag.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
