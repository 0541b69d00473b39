/*
 * Shows a web page in a WebView sized to three quarters of the screen width. The page can close
 * the activity or open a share menu through two static JavaScript bridge methods. Because those
 * methods are static, they reach the live activity through a static weak reference that is set in
 * onCreate and cleared in onDestroy. The share menu offers QQ, QZone, WeChat and WeChat timeline.
 * A completed QQ or QZone share goes through onShareSucc, which stores a shared flag, shows a
 * toast and finishes the activity. Links on the page's own host stay in the WebView, while other
 * links open in an external app.
 */
package com.tencent.qrobotmini.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.SharedInfoHandler;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.ShareEngine;
import com.tencent.qrobotmini.data.ShareEngine.OnStartWxResultListener;
import com.tencent.qrobotmini.data.ShareEngine.ShareModel;
import com.tencent.qrobotmini.push.ShareMessage;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.MTAReport;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.widget.CustomActionDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class BirthViewActivity extends Activity {
    private WebView mWebView;
    private ShareEngine mShareEngine;

    private String openId;
    private String garbeLiaId;
    private String shareDate;

    private CustomActionDialog mShareDialog;
    /**
     * Set from the WeChat launch callbacks to whether WeChat could be started for a share; the
     * timeline button also sets it to true after starting its share.
     */
    private boolean mHadJustJumpToWX = false;

    /**
     * Screen width and height in pixels, read in initView; the width sets the WebView's width.
     */
    private int max_scroll_Y = 0;
    private int max_scroll_X = 0;

    /**
     * Lets the static bridge methods, which get no activity instance, find the current activity;
     * it is weak so a finished activity can still be garbage collected.
     */
    private static WeakReference<BirthViewActivity> sThisActivityRef;
    private String location_url = "http://static-cdn.example/app/birth-tips.html";

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so the static bridge methods can find this instance once the page is loaded.
        sThisActivityRef = new WeakReference<>(this);
        // Both window features must be requested before initView calls setContentView, because
        // requesting them afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clear the reference if it still points at this instance, so that a newer
        // BirthViewActivity keeps its own reference.
        if (sThisActivityRef != null && sThisActivityRef.get() == this){
            sThisActivityRef.clear();
        }
    }

    public void initView() {
        setContentView(R.layout.buletooth_birth_dialog);

        // 获取手机分辨率用于拉伸dialog
        DisplayMetrics dm = getResources().getDisplayMetrics();
        max_scroll_Y = dm.heightPixels;
        max_scroll_X = dm.widthPixels;

        // 获取控件对象
        mWebView = (WebView) findViewById(R.id.miniq_birth_webview);

        // The cast requires the WebView's parent to be a FrameLayout. The width becomes 75% of the
        // screen: for example, 1080 px wide gives (int)(1080 * 0.75) = 810 px.
        FrameLayout.LayoutParams relativeParams = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
        // 宽度为屏幕宽度的0.75
        relativeParams.width = (int)(max_scroll_X * 0.75);
        mWebView.setLayoutParams(relativeParams);

        // 启用javascript功能
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 设置在本地中显示
        mWebView.setWebViewClient(new MyWebViewClient(location_url));

        // Back key on key-down: step back in the page history and consume the event; when there is
        // no history, return false so the activity's own back handling runs.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:// 点击返回键返回上一个网页.
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                                result = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                return result;
            }
        });

        // removeJavascriptInterface only exists from API level 11, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= 11){
            // 移除系统自带的 searchBoxJavaBridge_ 接口
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Exposes the static methods of this class to the page under the JavaScript name "client"
        // through InjectedChromeClient.
        mWebView.setWebChromeClient(new InjectedChromeClient("client",BirthViewActivity.class));
        mWebView.loadUrl(location_url);

        findViewById(R.id.miniq_birth_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Routes link clicks by host: a link whose host matches the starting page's host, ignoring
     * case, is loaded in the same WebView, and any other link is sent to the system as an
     * ACTION_VIEW intent. Both paths return true, so the WebView itself never follows the link.
     */
    private static class MyWebViewClient extends WebViewClient {
        private final String mPageHost;

        MyWebViewClient(String pageUrl) {
            // Null when the URL has no host; then no link matches and every link goes outside.
            mPageHost = Uri.parse(pageUrl).getHost();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (mPageHost != null && mPageHost.equalsIgnoreCase(uri.getHost())) {
                // 本站链接在当前webView中打开
                view.loadUrl(url);
                return true;
            }
            // 其他链接交由系统处理
            try {
                // If no installed app can handle the URI, the click is only logged and the page
                // stays where it is.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                LogUtility.w("BirthViewActivity", "no activity for url: " + url);
            }
            return true;
        }
    }

    /**
     * closeWebView.
     *
     * @param webview WebView
     */
    @JavascriptInterface
    public static void closeWebView(WebView webview) {
        // Does nothing when no activity has been created yet or the last one has been collected.
        if (sThisActivityRef != null){
            BirthViewActivity activity = sThisActivityRef.get();
            if (activity != null){
                activity.finish();
            }
        }
    }


    /**
     * Called from the page to open the share menu. It creates the ShareEngine on first use, builds
     * a new dialog with initShareMenu on every call and shows it, and does nothing if the activity
     * is gone.
     */
    @JavascriptInterface
    public static void showShareDialog(WebView webview) {
        if (sThisActivityRef != null){
            BirthViewActivity activity = sThisActivityRef.get();
            if (activity != null){
                if (activity.mShareEngine == null){
                    activity.mShareEngine = new ShareEngine();
                }
                activity.initShareMenu();

                activity.mShareDialog.show();
            }
        }
    }

    /**
     * Builds the four share buttons. QQ and QZone go through shareToQQ with an IUiListener, where
     * completion leads to onShareSucc and so closes the activity. The two WeChat buttons only
     * record whether WeChat could be started. Every button dismisses the dialog and sends its own
     * click event to MTAReport. mShareEngine must be set before a button is pressed, as
     * showShareDialog does.
     */
    private void initShareMenu(){
        mShareDialog = new CustomActionDialog(this);
        mShareDialog.addButton(R.string.share_to_qq, R.drawable.share_qq, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareModel model = getQQModel();
                mShareEngine.shareToQQ(BirthViewActivity.this, model, new IUiListener() {
                    @Override
                    public void onCancel() {
                        ToastUtil.getInstance().showToast("取消了分享");
                    }

                    @Override
                    public void onComplete(Object response) {
                        onShareSucc("QQ");
                    }

                    @Override
                    public void onError(UiError uiError) {
                        LogUtility.w("BirthViewActivity", uiError.errorMessage);
                        ToastUtil.getInstance().showToast("分享遇错误:"+uiError.errorMessage);
                    }
                });

                mShareDialog.dismiss();
                MTAReport.customReport(BirthViewActivity.this, "100", "click_share_to_QQ");
            }
        });

        mShareDialog.addButton(R.string.share_to_qzone, R.drawable.share_qzone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareModel model = getQZoneModel();

                mShareEngine.shareToQQ(BirthViewActivity.this, model, new IUiListener() {
                    @Override
                    public void onCancel() {
                        ToastUtil.getInstance().showToast("取消了分享");
                    }

                    @Override
                    public void onComplete(Object response) {
                        onShareSucc("QQ");
                    }

                    @Override
                    public void onError(UiError uiError) {
                        LogUtility.w("LevelUpViewActivity", uiError.errorMessage);
                        ToastUtil.getInstance().showToast("分享遇错误:"+uiError.errorMessage);
                    }
                });

                mShareDialog.dismiss();
                MTAReport.customReport(BirthViewActivity.this, "100", "click_share_to_Qzone");

            }
        });


        mShareDialog.addButton(R.string.share_to_wx, R.drawable.share_weixin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareModel model = getWXModel();
                mShareEngine.shareToWX(BirthViewActivity.this, model, new OnStartWxResultListener(){
                    @Override
                    public void onStartWxResult(boolean isWxStartSucc) {
                        mHadJustJumpToWX = isWxStartSucc;
                    }
                });

                mShareDialog.dismiss();
                MTAReport.customReport(BirthViewActivity.this, "100", "click_share_to_wechat");
            }
        });

        mShareDialog.addButton(R.string.share_to_wx_timeline, R.drawable.share_friend, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareModel model = getTimelineModel();
                mShareEngine.shareToTimeline(BirthViewActivity.this, model, new OnStartWxResultListener(){
                    @Override
                    public void onStartWxResult(boolean isWxStartSucc) {
                        mHadJustJumpToWX = isWxStartSucc;
                    }
                });

                mShareDialog.dismiss();
                mHadJustJumpToWX = true;
                MTAReport.customReport(BirthViewActivity.this, "100", "click_share_to_moments");
            }
        });
    }

    /**
     * Each of the four model builders reads its fields from string resources and ends with the
     * same values: app name, gift activity title, gift image URL, level-up share text, and
     * share_to_targetUrl_content as the target URL.
     */
    private ShareModel getQQModel(){
        ShareModel model = new ShareModel();
        model.appName = getString(R.string.app_name);
        model.title = getString(R.string.gift_activity_title);
        model.imageUrl = getString(R.string.gift_imgUrl);
        model.summary = getString(R.string.levelup_share_content);
        model.targetUrl = getString(R.string.share_to_targetUrl_content);

        return model;
    }

    private ShareModel getQZoneModel(){
        ShareModel model = new ShareModel();
        model.appName = getString(R.string.app_name);
        model.title = getString(R.string.gift_activity_title);
        model.imageUrl = getString(R.string.gift_imgUrl);
        model.targetUrl = getString(R.string.gift_target_url);
        model.summary = getString(R.string.levelup_share_content);
        model.targetUrl = getString(R.string.share_to_targetUrl_content);

        return model;
    }

    private ShareModel getWXModel(){
        ShareModel model = new ShareModel();
        model.appName = getString(R.string.app_name);
        model.title = getString(R.string.gift_activity_title);
        model.imageUrl = getString(R.string.gift_imgUrl);
        model.targetUrl = getString(R.string.share_to_targetUrl_content);
        model.summary = getString(R.string.levelup_share_content);
        model.targetUrl = getString(R.string.share_to_targetUrl_content);
        return model;
    }

    private ShareModel getTimelineModel(){
        ShareModel model = new ShareModel();
        model.appName = getString(R.string.app_name);
        model.title = getString(R.string.gift_activity_title);
        model.imageUrl = getString(R.string.gift_imgUrl);
        model.targetUrl = getString(R.string.share_to_targetUrl_content);
        model.summary = getString(R.string.levelup_share_content);
        model.targetUrl = getString(R.string.share_to_targetUrl_content);

        return model;
    }

    /**
     * Runs after a QQ or QZone share completes. It marks the share in BaseApplication under the
     * key from SharedInfoHandler.getUPCToName(9), then loads the stored openid and Bluetooth
     * address, each an empty string when absent. It looks up the robot's DID for that address,
     * shows the unlock toast and closes the activity.
     */
    private void onShareSucc(String channel) {
        BaseApplication.setShared(SharedInfoHandler.getUPCToName(9), true);
        ShareMessage sm = new ShareMessage();
        openId = SharePrefUtils.load(BaseApplication.getInstance().getContext(), "openid", "");
        String bt_addr = SharePrefUtils.load(BaseApplication.getInstance().getContext(), "bt_addr", "");
        garbeLiaId = BaseApplication.getInstance().getRfUser().getRobotDID(bt_addr);
        long curTime = System.currentTimeMillis();
        new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒");
        new Date(curTime);
        String msg = "分享成功,部分专辑已解锁";
        ToastUtil.getInstance().showToast(msg);
        this.finish();
    }
}
