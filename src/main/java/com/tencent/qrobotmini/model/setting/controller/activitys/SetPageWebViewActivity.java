/*
 * Shows a web page in a WebView under a title bar, taking the address and title from the starting
 * Intent extras named by WIFI_WEB_LOCATION and WIFI_WEB_TITLE. onCreate loads the page, keeps link
 * clicks inside the same WebView and sends the Back key to the page history before the activity
 * gets it. The title bar also shows a battery level: onCreate shows the current value and
 * registers an observer that updates the icon, and onDestroy removes that same observer.
 */
package com.tencent.qrobotmini.model.setting.controller.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.qrobotmini.base.view.view.BaseTitleBarView;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.setting.R;

public class SetPageWebViewActivity extends Activity
{
	private IBaseTitleBarView mTitleBar;
	private WebView mWebView;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_page_webview);
		Intent intent = getIntent();
		String title = intent.getStringExtra(WIFI_WEB_TITLE);
		String location = intent.getStringExtra(WIFI_WEB_LOCATION);
		mWebView = (WebView) findViewById(R.id.set_webview);
		// 设置支持js
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 设置webView载入的网页
		mWebView.loadUrl(location);
		// 让链接在当前webview内打开
		mWebView.setWebViewClient(new MyWebViewClient());
		
		mWebView.setOnKeyListener(mOnWebViewKeyListener);
		// removeJavascriptInterface exists only from API level 11, so the check keeps older
		// devices from calling it; the call removes the interface of that name from the page's
		// JavaScript.
		if (Build.VERSION.SDK_INT >= 11)
		{
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
		
		mTitleBar = (BaseTitleBarView) findViewById(R.id.set_webview_tabbar);
		mTitleBar.setCenterTitle(title);
		mTitleBar.setIconVisible(View.VISIBLE);
		mTitleBar.setBackClickListener(mBackClickListener);

		// The observer registered here is the field mOnSendBatteryObserver, the same object
		// onDestroy passes to removeSendBatteryObserver, so both calls must keep using that field.
		IRemoteBattery iRemoteBattery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
		mTitleBar.setIconBattery(iRemoteBattery.getBatteryProgress());
		iRemoteBattery.addOnSendBatteryObserver(mOnSendBatteryObserver);

	}

	private static class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Loading the URL in this view and returning true stops the system from handing the
			// link to another app, so every navigation stays in this activity.
			view.loadUrl(url);
			// 该方法的返回值决定是否截断接下来的事件
			// 返回ture代表截断
			return true;
		}
	}

	private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver()
	{
		@Override
		public void onBattery(int battery)
		{
			mTitleBar.setIconBattery(battery);
		}
	};

	private View.OnClickListener mBackClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		IRemoteBattery iRemoteBattery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
		iRemoteBattery.removeSendBatteryObserver(mOnSendBatteryObserver);
	}

	private View.OnKeyListener mOnWebViewKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			// Only key-down is handled; when the page has no history, returning false lets the
			// activity treat Back normally, which closes it.
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
				{
					mWebView.goBack();
					return true;
				}
			}
			return false;
		}
	};

	// Intent 数据字段
	public static final String WIFI_WEB_LOCATION = "location";
	public static final String WIFI_WEB_TITLE = "title";
}
