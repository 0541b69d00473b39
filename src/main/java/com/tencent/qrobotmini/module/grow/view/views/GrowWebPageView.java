/*
 * Hosts a WebView from an inflated layout and loads pages into it. Link navigation stays inside
 * the view, and the back key steps through the web history. Each call to loadWeb re-applies the
 * settings, the client and the key listener before and after starting the load.
 */
package com.tencent.qrobotmini.module.grow.view.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.tencent.qrobotmini.module.grow.R;

public class GrowWebPageView extends LinearLayout implements IWebPageView {

    private WebView mWebView;
    public GrowWebPageView(Context context) {
        super(context);
        loadInitView();
    }

    public GrowWebPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadInitView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GrowWebPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadInitView();
    }


    private void loadInitView() {
        LayoutInflater in = LayoutInflater.from(getContext());
        in.inflate(R.layout.activity_grow_webview, this);
        int match = LayoutParams.MATCH_PARENT;
        LayoutParams lp = new LayoutParams(match, match);
        // Replaces this view's own layout parameters so that it fills its parent in both
        // directions.
        this.setLayoutParams(lp);
        mWebView = (WebView) findViewById(R.id.miniq_webview);
    }

    @Override
    public void loadWeb(String url) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setOnKeyListener(getWebOnKeyClickListener());
        mWebView.loadUrl(url);

        // removeJavascriptInterface exists only from API level 11, so the version check avoids
        // calling it on older platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }


        // 设置webview可以双击放大缩小图片
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

    }

    private View.OnKeyListener getWebOnKeyClickListener() {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean ret = false;
                // The event is consumed only for a back-key press while the WebView has history.
                // Otherwise false lets the key reach the host, for example so the host can close
                // the screen.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN  && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                    mWebView.goBack();
                    ret = true;
                }
                return ret;
            }
        };
    }

    private static class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Every requested link is loaded in this same WebView, and returning true stops the
            // platform from handling it elsewhere.
            webView.loadUrl(s);
            return true;
        }

    }
}
