/*
 * Shows a web page inside a dialog sized to three quarters of the screen, with a close button that
 * cancels it. The level constructor builds a URL with the level after '#', and the url constructor
 * uses the given one. Both then call init, which inflates the layout, blocks drag gestures on the
 * WebView, drops one JavaScript interface through reflection, and schedules the page load 200 ms
 * later on the main-thread handler. The single-argument constructor only applies the theme and
 * skips init, so mContext, which show reads, is set only by the other two.
 */
package com.tencent.qrobotmini.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.buletooth.R;

import java.lang.reflect.Method;

public class LevelUpDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "LevelUpDialog";
    protected Context mContext;

    private ImageView mClose;
    private String mUrl;//跳转地址

    private View vv = null;

    boolean loadingFinished = true;
    boolean redirect = false;
    public LevelUpDialog(Context context) {
        super(context, R.style.TransparentNoTitle);
    }

    public LevelUpDialog(Context context, int level) {
        super(context, R.style.TransparentNoTitle);
        mUrl = "http://robot.example/m/level-tips/#" + level;
        mContext = context;
        init(context);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so a tap outside the dialog cancels it.
        this.setCanceledOnTouchOutside(true);
        super.onCreate(savedInstanceState);
    }

    public LevelUpDialog(Context context, String url) {
        // this(context) applies the theme, and mUrl is assigned before init because the delayed
        // load reads it.
        this(context);
        this.mUrl = url;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        this.setContentView(R.layout.buletooth_levelup_dialog);
        mClose = (ImageView) findViewById(R.id.miniq_levelup_close);
        WebView webView = (WebView) findViewById(R.id.miniq_levelup_webview);
        if(mUrl != null){
            String url = mUrl;
        }
        findViewById(R.id.miniq_levelup_close).setOnClickListener(this);
        // Consuming ACTION_MOVE stops the page from scrolling by drag; every other action returns
        // false, so taps still reach the page.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        // remove the searchBoxJavaBridge_ JavaScript interface from the WebView
        Class<? extends WebView> mClass = webView.getClass();
        // A failed lookup or call is swallowed, so the dialog is still built.
        try {
            Method removeMethod = mClass.getMethod("removeJavascriptInterface", new Class[] {String.class});
            if (removeMethod != null)
            {
                removeMethod.invoke(webView, "searchBoxJavaBridge_");
            }
        } catch (Exception e) {
        }
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new MyWebViewClient());
        final WebView v = webView;
        // The runnable reads mUrl when it runs, 200 ms after init, not when it is posted.
        ThreadManager.getMainThreadHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                v.loadUrl(mUrl);
            }
        }, 200);
    }

    @Override public void show() {
        // The size is applied only while hidden; for example a 1920x1080 screen gives a 1440x810
        // dialog, centered.
        if (!this.isShowing()) {
            int max_scroll_Y = mContext.getResources().getDisplayMetrics().heightPixels;
            int max_scroll_X = mContext.getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.height = (int) (max_scroll_Y * 0.75);
            params.width = (int) (max_scroll_X * 0.75);
            params.gravity = Gravity.CENTER;
            this.getWindow().setAttributes(params);
            super.show();
        }
    }

    @Override public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.miniq_levelup_close:
                // cancel rather than dismiss, so any cancel listener also runs before the dialog
                // closes.
                this.cancel();

                break;
            default:
                break;
        }
    }

    /**
     * Keeps every followed link inside this WebView instead of handing it to another app.
     */
    private class MyWebViewClient extends WebViewClient {

       @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
        loadingFinished = false;
        view.loadUrl(urlNewString);
        // Returning true tells the WebView the link was handled, since loadUrl above has already
        // loaded it in the same view.
        return true;
       }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            loadingFinished = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
