/*
 * Sends a share (title, summary, image and target link held in a ShareModel) to QQ, QZone or
 * WeChat on behalf of one Activity. The QQ paths pack the model into a Bundle and pass it, with
 * the caller's IUiListener, to the Tencent SDK instance made in the constructor. The WeChat paths
 * first check that WeChat is installed. They then build a web-page message and fetch its thumbnail
 * through a Volley queue shared by every instance. The request is sent from the image callback,
 * which reports through OnStartWxResultListener whether WeChat was started.
 */
package com.tencent.qrobotmini.model.setting.model.shared;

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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.qrobotmini.model.setting.R;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.utils.Utils4Bitmap;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * <pre>  
 * ShareEngine 仅对外提供UI级代码
 * </pre>
 */

public class ShareEngine
{
    private static final String TAG = "ShareEngine";
    private Activity activity;
    private Tencent mTencent;

    public ShareEngine(Activity activity)
    {
        this.activity = activity;
        mTencent = Tencent.createInstance(Constants.APPID, activity);
    }

    public void shareToQQ(ShareModel model, IUiListener listener)
    {
        Bundle params = new Bundle();
        params.putString("title", model.title);
        params.putString("targetUrl", model.targetUrl);
        params.putString("summary", model.summary);
        params.putString("imageUrl", model.imageUrl);
        params.putString("appName", model.appName);
        params.putInt("req_type", 1);
        mTencent.shareToQQ(activity, params, listener);
    }

    public void shareToQzone(ShareModel model, IUiListener listener)
    {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", model.title);
        params.putString("summary", model.summary);
        params.putString("targetUrl", model.targetUrl);
        // QZone takes its images as a list, so the single imageUrl becomes a one-element list; a
        // null imageUrl still adds one null entry.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(model.imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(activity, params, listener);
    }

    private IWXAPI mWXAPI;

    /**
     * shareToWX targets a chat and shareToTimeline the timeline; both delegate to the private
     * method, passing isTimeline as false or true.
     */
    public void shareToWX(ShareModel model, OnStartWxResultListener OnStartWxResultListener)
    {
        shareToWX(model, false, OnStartWxResultListener);
    }

    public void shareToTimeline(ShareModel model, OnStartWxResultListener OnStartWxResultListener)
    {
        shareToWX(model, true, OnStartWxResultListener);
    }

    /**
     * When WeChat is missing, this only shows a toast and sends nothing. Otherwise the message is
     * sent from the image callback, so the listener fires once the thumbnail request ends, or at
     * once when there is no image URL.
     */
    private void shareToWX(final ShareModel model, final boolean isTimeline, final OnStartWxResultListener OnStartWxResultListener)
    {
        Context context = ApplicationContextManager.getInstance().getApplicationContext();

        // If the WeChat package is absent, the user sees a toast naming the target (chat or
        // timeline) and the listener is never called.
        if (!isWechatInstalled(context))
        {
            StringBuilder toastTxt = new StringBuilder();
            toastTxt.append("微信");
            toastTxt.append(" 尚未安装，无法分享到");
            if (isTimeline)
            {
                toastTxt.append("朋友圈");
            } else
            {
                toastTxt.append("微信");
            }
            Toast toast = Toast.makeText(context, toastTxt.toString(), Toast.LENGTH_LONG);
            toast.show();
        } else
        {
            // The WeChat API is created and registered with WX_APPID on the first WeChat share
            // only; later shares reuse the same object.
            if (null == mWXAPI)
            {
                mWXAPI = WXAPIFactory.createWXAPI(activity, Constants.WX_APPID, isTimeline);
                mWXAPI.registerApp(Constants.WX_APPID);
            }

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = model.targetUrl;
            // msg is final because the image callback below fills in its thumbnail and sends it
            // after the image request returns.
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = model.title;
            msg.description = model.summary;

            // With an empty imageUrl or a failed request the message is sent at once with the
            // launcher icon.
            final Response.Listener<Bitmap> sendListener = new Response.Listener<Bitmap>()
                {
                    @Override
                    public void onResponse(Bitmap response)
                    {
                        Bitmap thumb = response;
                        if (null == thumb)
                        {
                            // A null bitmap, from either the error path or the empty-URL path,
                            // falls back to the launcher icon, so every message carries a
                            // thumbnail.
                            thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
                        }
                        msg.thumbData = Utils4Bitmap.bitmapToByte(thumb);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds gives each send its own transaction id.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        // isTimeline picks the scene: true posts to the timeline, false to a chat
                        // session.
                        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        // sendReq reports whether the request reached WeChat, and that value goes
                        // to the listener when one was given.
                        boolean isStart = mWXAPI.sendReq(req);
                        if (OnStartWxResultListener != null)
                        {
                            OnStartWxResultListener.onStartWxResult(isStart);
                        }
                    }
                };
            // Width and height 0 leave the downloaded image unscaled. Both the success and the
            // error callback end in sendListener, so the message is sent whether or not the image
            // loads.
            if (!TextUtils.isEmpty(model.imageUrl))
            {
                // the system property qrmini.share.image.url points the share image elsewhere
                ImageRequest imageRequest = new ImageRequest(System.getProperty("qrmini.share.image.url", model.imageUrl), sendListener, 0, 0, null, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Passing null makes the send listener use the launcher icon.
                        sendListener.onResponse(null);
                    }
                });
                addToRequestQueue(imageRequest);
            } else
            {
                sendListener.onResponse(null);
            }
        }
    }

    /**
     * Called once for each WeChat share that reaches the send step, with the value returned by
     * sendReq.
     */
    public interface OnStartWxResultListener
    {
        /**
         * <pre>
         * 唤起微信是否成功
         * </pre>
         *
         * @param isWxStartSucc
         */
        public void onStartWxResult(boolean isWxStartSucc);
    }

    /**
     * Only getPackageInfo decides the result: a NameNotFoundException means not installed. The
     * launcher-intent query that follows has its result discarded.
     */
    private static boolean isWechatInstalled(Context context)
    {
        final String WX_PACKAGE_NAME = "com.tencent.mm";
        boolean result = true;
        try
        {
            PackageInfo pi = context.getPackageManager().getPackageInfo(WX_PACKAGE_NAME, 0);
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(pi.packageName);
            context.getPackageManager().queryIntentActivities(intent, 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The field is static, so one Volley queue, made from the application context on the first
     * request, is shared by all ShareEngine instances.
     */
    private static RequestQueue mRequestQueue;

    public <T> void addToRequestQueue(Request<T> req)
    {
        // Tagging each request with TAG lets Volley's cancelAll(TAG) cancel this class's requests
        // together.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue()
    {
        if (mRequestQueue == null)
        {
            mRequestQueue = Volley.newRequestQueue(ApplicationContextManager.getInstance().getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * <pre>  
     * ShareModel 分享模块的对象
     * </pre>
     */
    public static class ShareModel
    {
        public String // 分享后显示的应用名（如：QQ空间、QQ、Wechat）
                appName;
        public String title;        // 分享后的内容标题
        public String summary;      // 分享后的内容摘要
        public String imageUrl;     // 分享后显示的图片
        public String targetUrl;    // 点击分享后内容后跳转的链接
    }
}
