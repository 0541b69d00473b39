/*
 * Opens a full-screen web page by loading the URL from the WEB_KEY_URL intent extra into a new
 * GrowWebPageView, which becomes the activity's whole content.
 */
package com.tencent.qrobotmini.module.grow.controller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.qrobotmini.module.grow.view.views.GrowWebPageView;
import com.tencent.qrobotmini.module.grow.view.views.IWebPageView;

/**
 * 成长--跳转到web页面的web Activity
 */
public class GrowWebActivity extends Activity {
    public static final String WEB_KEY_URL = "web_value_url";

    private View webPageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取加载网页的url
        String url = getIntent().getStringExtra(WEB_KEY_URL);

        // 加载网页界面
        setContentView(getWebPageView(url));
    }

    /**
     * Starts loading before returning, then casts the page to View so it can be set as the content
     * view.
     */
    public View getWebPageView(String url) {
        IWebPageView webView = new GrowWebPageView(this);
        webView.loadWeb(url);
        return (View) webView;
    }
}
