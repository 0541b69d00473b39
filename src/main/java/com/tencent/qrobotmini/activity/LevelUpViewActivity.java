/*
 * Shows a level-up notice for the robot's level and records whether the user shared it. initView
 * picks one of two layouts. When RobotLevelManager asks for level tips, a WebView loads a tips
 * page with the level appended after the '#'; otherwise a native text shows the level with part of
 * it in red. The page's JavaScript calls the static closeWebView and showShareDialog methods,
 * which find the running activity through the weak reference set in onCreate. The level is
 * recorded as not shared first, and only a finished share reported by the share handler records it
 * as shared.
 */
package com.tencent.qrobotmini.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.garbelia.minifamily.utils.RobotLevelManager;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.ISharedPackageHandler;
import com.tencent.qrobotmini.app.SharedPackageHandler;
import com.tencent.qrobotmini.buletooth.R;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class LevelUpViewActivity extends Activity {
	/**
	 * Static so the JavaScript-callable static methods can reach the running instance; weak so a
	 * finished activity can still be collected.
	 */
	private static WeakReference<LevelUpViewActivity> sThisActivityRef;
	private WebView mWebView;
	private int max_scroll_Y = 0;
	private int max_scroll_X = 0;
	/**
	 * The level number is appended after the '#', so level 5 loads this address ending in "#5".
	 */
	private String location_url = "http://levelup-cdn.example/app/level-tips.html#";
	private int mLevel;
	private SharedPackageHandler mSharedHandler;
	/**
	 * Static because showShareDialog is static; it holds the handler of the latest share menu,
	 * which onActivityResult forwards results to.
	 */
	private static SharedPackageHandler mSharedPackageHandler;
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sThisActivityRef = new WeakReference<LevelUpViewActivity>(LevelUpViewActivity.this);
		// Window features must be requested before setContentView, which initView calls, so this
		// order matters.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		mSharedHandler = new SharedPackageHandler(LevelUpViewActivity.this);
		Intent getIntent = getIntent();
		// -1 marks a missing extra, and initView then falls back to BaseApplication.sLevel.
		mLevel = getIntent.getIntExtra("level", -1);
		int mode = getIntent.getIntExtra("mode", 0);
		initView(mode);
	}

	public void initView(int mode){
        if (mLevel < 0) mLevel = BaseApplication.sLevel;
        
		// 默认先记录为分享失败
		mSharedHandler.saveFailSharedLevelStatus(mLevel);
		
        if(RobotLevelManager.getInstance().isNeedLevelTips()){
        	setContentView(R.layout.buletooth_levelup_dialog);
	        max_scroll_Y = getResources().getDisplayMetrics().heightPixels;
	        max_scroll_X = getResources().getDisplayMetrics().widthPixels;
			mWebView = (WebView) findViewById(R.id.miniq_levelup_webview);
			
			FrameLayout.LayoutParams relativeParams = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
			// The WebView takes three quarters of the screen width, for example 810 px on a 1080
			// px wide display.
			relativeParams.width = (int) (max_scroll_X * 0.75);
			mWebView.setLayoutParams(relativeParams);
			
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebViewClient(new MyWebViewClient());
			mWebView.setOnKeyListener(getWebKeyListener());
			if (Build.VERSION.SDK_INT >= 11) {
				// On API 11 and later the built-in searchBoxJavaBridge_ object is removed from the
				// page's JavaScript scope.
				mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			}
			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			// Exposes this class's static methods to the page's JavaScript under the name
			// "client".
			mWebView.setWebChromeClient(new InjectedChromeClient("client", LevelUpViewActivity.class));
			mWebView.loadUrl(location_url + mLevel);
        }else{
			setContentView(R.layout.buletooth_levelup_dialog_normal);
			TextView levelText = (TextView) LevelUpViewActivity.this.findViewById(R.id.levelup_Text);
			SpannableString mTextSpan = new SpannableString(
					String.format(getString(R.string.app_levelup_text), mLevel));
			// The red span runs from the first "Level" up to, but not including, the last two
			// characters; in a 20-character text with "Level" at index 6 it covers indices 6 to
			// 17.
			int pos = mTextSpan.toString().indexOf("Level");
			mTextSpan.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.red)), pos,
					mTextSpan.toString().length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			levelText.setText(mTextSpan);
        }
		// Both layouts must contain a view with this id, since the listener is attached after
		// either branch.
		LevelUpViewActivity.this.findViewById(R.id.miniq_levelup_close).setOnClickListener(getCloseClickListener());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the reference only while it still points to this instance, so a newer instance
		// keeps its own.
		if(sThisActivityRef != null && sThisActivityRef.get() == this){
			sThisActivityRef.clear();
		}
	}
	
	/**
	 * Static nested class, so it holds no reference to the activity.
	 */
	private static class MyWebViewClient extends WebViewClient{
	    //打开网页时不调用系统浏览器， 而是在本WebView中显示
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }
	}
	
	private View.OnClickListener getCloseClickListener(){
		return new View.OnClickListener(){
			public void onClick(View v) {
					mSharedHandler.saveFailSharedLevelStatus(mLevel);
					LevelUpViewActivity.this.finish();
				
			}
		};
	}
	
	private View.OnKeyListener getWebKeyListener(){
		return new View.OnKeyListener() {
        	@Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
        		boolean ret = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back steps through the page history while there is any; once canGoBack is
                    // false the key is left unhandled and normal back handling closes the
                    // activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                    	ret = true;
                        mWebView.goBack();
                    }
                }
                return ret;
            }
        };
	}
	
	/**
	 * The WebView argument is ignored; the activity comes from the weak reference, so nothing
	 * happens once that instance is gone.
	 */
	@JavascriptInterface
	public static void closeWebView(WebView tempWebView){
		if(sThisActivityRef != null){
			LevelUpViewActivity thisActivity = sThisActivityRef.get();
			if(thisActivity != null){
          		thisActivity.finish();
			}
		}
	}
	
	@JavascriptInterface
	public static void showShareDialog(WebView tempWebView){
		
    	if(sThisActivityRef != null){
    		LevelUpViewActivity thisActivity = sThisActivityRef.get();
    		if(thisActivity != null){
    			// A new handler is made on each call and kept statically so onActivityResult can
    			// hand it the share result.
    			mSharedPackageHandler = new SharedPackageHandler(thisActivity);
    			mSharedPackageHandler.showShareMenu();
    			mSharedPackageHandler.addOnSharedResultListener(thisActivity.getOnSharedResultListener(mSharedPackageHandler));
    		}
    	}
	}
	
	@Override
	protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
		// Results are forwarded only after a share menu has been opened; the superclass is not
		// called.
		if(mSharedPackageHandler != null){
			mSharedPackageHandler.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private ISharedPackageHandler.OnSharedResultListener getOnSharedResultListener(final SharedPackageHandler handler){
		return new ISharedPackageHandler.OnSharedResultListener() {

			@Override
			public void onFinishShared() {
				//记录分享成功并关闭页面
				handler.saveSuccSharedLevelStatus(mLevel);
				// closeWebView finishes the activity through the weak reference and does not use
				// mWebView.
				closeWebView(mWebView);
			}

			@Override
			public void onCancelShared() {
				//返回分享失败
				handler.saveFailSharedLevelStatus(mLevel);
			}
		};
	}
}
