/*
 * Shows a web page from the launching intent in a WebView sized to three quarters of the screen
 * height. When opened from the remote, it also shows a row of buttons that send story-player
 * commands through RfCommManager. Link clicks stay in the same WebView, and the code loads only
 * http or https addresses, both at start and on navigation. The back key steps back through the
 * page history while there is any, and the close button finishes the activity.
 */
package com.tencent.qrobotmini.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.minifamily.adapter.MiniControlPanelAdapter;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.utils.MTAReport;

@SuppressLint("NewApi")
public class RemoteViewActivity extends Activity {
	private WebView mWebView = null;
	private View remote_view;
	private View closeView;
	private int max_scroll_Y = 0;
	/**
	 * Replaced in onCreate by the intent's location extra, which may be null; isWebUrl guards the
	 * load.
	 */
	private String location_url = "http://app.example/m/menu/";
	private int view_width = 0;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.buletooth_activity_remote_webview);
		Intent intent = getIntent();
		String from = intent.getStringExtra("from");
		location_url = intent.getStringExtra("location");
		// The button row is made visible only when the from extra equals remote; otherwise it
		// keeps the layout's visibility.
		if (!TextUtils.isEmpty(from)) {
			if (from.equals("remote")) {
				remote_view = (View) findViewById(R.id.remote_btns_layout);
				remote_view.setVisibility(View.VISIBLE);
			}
		}
		max_scroll_Y = getResources().getDisplayMetrics().heightPixels;
		mWebView = (WebView) findViewById(R.id.miniq_remote_webview);
		LinearLayout.LayoutParams relativeParams = (LinearLayout.LayoutParams) mWebView
				.getLayoutParams();
		// The WebView height is 75 percent of the display height; for example, 1920 pixels gives
		// 1440.
		relativeParams.height = (int) (max_scroll_Y * 0.75);
		mWebView.setLayoutParams(relativeParams);

		mWebView.getSettings().setJavaScriptEnabled(true);
		if (isWebUrl(location_url)) {
			mWebView.loadUrl(location_url);
		}
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed only on key down and only when there is history to return to.
				// Otherwise it falls through to the activity's default handling.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)
						&& mWebView.canGoBack()) {
					mWebView.goBack();
					return true;
				}
				return false;
			}
		});

		if (Build.VERSION.SDK_INT >= 11) {
			// Removes this named JavaScript interface from the WebView on API 11 and above, where
			// the method exists.
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);

		findViewById(R.id.remote_preview).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setScrollToY(R.id.remote_preview);
					}
				});
		findViewById(R.id.remote_play).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setScrollToY(R.id.remote_play);
					}
				});
		findViewById(R.id.remote_nextview).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setScrollToY(R.id.remote_nextview);
					}
				});
		closeView = (View) findViewById(R.id.remote_list_close);
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setScrollToY(int id) {
		// The returned value decides whether play/pause is sent: a result of 1 suppresses it. Next
		// and previous are sent regardless of it.
		int ret = MiniControlPanelAdapter.setModeOnStroy();
		if (id == R.id.remote_play) {
			if (ret != 1) {
				RfCommManager.getInstance().setStroyPlayerPlayPause();
				// Each command sent is also reported through MTAReport under its own event name.
				MTAReport.customReport(this, "100", "click_playpause");
			}
		} else if (id == R.id.remote_nextview) {
			RfCommManager.getInstance().setStroyPlayerNextMusic();
			MTAReport.customReport(this, "100", "click_remote_nextTitle");
		} else if (id == R.id.remote_preview) {
			RfCommManager.getInstance().setStroyPlayerPrevMusic();
			MTAReport.customReport(this, "100", "click_remote_PreviousTitle");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private static boolean isWebUrl(String url) {
		// Null, relative and non-http(s) strings return false, because a missing scheme never
		// equals http or https.
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private static class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isWebUrl(url)) {
				view.loadUrl(url);
			}
			// Returning true keeps every URL inside this WebView, so other schemes are dropped
			// instead of being passed to another app.
			return true;
		}
	}
}
