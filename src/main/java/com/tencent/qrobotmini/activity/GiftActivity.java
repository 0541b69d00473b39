/*
 * Shows a gift web page in a WebView and lets the page open a share menu; a successful share is
 * reported to the server and recorded locally. The page URL comes from a stored splash message, or
 * from built-in defaults when none is found, and the intent's robot flag picks between the two
 * URLs it holds. Page scripts reach the activity through static bridge methods, which find the
 * live instance via a static weak reference set in onCreate. Each share button builds a model for
 * its channel and hands it to ShareEngine. A QQ callback, or a return from WeChat noticed in
 * onResume, then leads to onShareSucc.
 */
package com.tencent.qrobotmini.activity;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.qrobotmini.app.BaseActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.SharedInfoHandler;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.ShareEngine;
import com.tencent.qrobotmini.push.SplashDAO;
import com.tencent.qrobotmini.push.SplashMessage;
import com.tencent.qrobotmini.utils.DialogUtil;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.MTAReport;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.widget.CustomActionDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

public class GiftActivity extends BaseActivity {

	private static final String TAG = "GiftActivity";
	public static final String INTENT_KEY_UPC = "INTENT_KEY_UPC";
	public static final String INTENT_KEY_SPLASH_ID = "INTENT_KEY_SPLASH_ID";
	public static final String INTENT_KEY_HAVE_GARBELIA = "INTENT_KEY_HAVE_GARBELIA";

	WebView mWebView;

	private CustomActionDialog mShareDialog;
	private Dialog mDialog;
	private ShareEngine mShareEngine;
	private boolean mHadJustJumpToWX = false;

	private boolean mHaveGarbelia = false;

	private String mUpc; // 迷你家产品号
	private SplashMessage mSplashMessage;

	public static final int ID_MIDAUTUMN_FESTIVAL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bridge methods are static and receive only the WebView, so they reach this instance
		// through this reference; it is set before the page loads so a script can call back at
		// once.
		sThisActivityRef = new WeakReference<GiftActivity>(this);
		setContentView(R.layout.buletooth_gift_share);
		mWebView = (WebView) findViewById(R.id.share_webview);

		// This flag picks the page URL, whether the title bar shows, the share summary and target,
		// and what follows a successful share.
		mHaveGarbelia = getIntent().getBooleanExtra(INTENT_KEY_HAVE_GARBELIA, false);
		mUpc = getIntent().getStringExtra(INTENT_KEY_UPC);
		// A stored push message (the home's gift) carries no product number: it is the festival gift.
		if (mUpc == null) {
			mUpc = String.valueOf(SharedInfoHandler.FLAG_SHARED_JQ);
		}
		
		// When the extra is absent, -1 is looked up; whenever the lookup returns null, the
		// built-in defaults below are used instead.
		mSplashMessage = SplashDAO.getInstance(this).find(getIntent().getIntExtra(INTENT_KEY_SPLASH_ID, -1));
		// Both default branches set the same title and buy link and differ only in their page
		// URLs.
		if (null == mSplashMessage) {
			if (TextUtils.equals("4", mUpc)) { // 中秋礼包
				mSplashMessage = new SplashMessage();
				mSplashMessage.setSplashWebViewTitle("分享拿礼包");
				mSplashMessage.setUrlHaveNotGarbelia("http://cdn.gift.example/app/mid-autumn/mid-autumn2.html");
				mSplashMessage.setUrlHaveGarbelia("http://cdn.gift.example/app/mid-autumn/mid-autumn.html");
				mSplashMessage.setUrlBuyRobot("http://store.example/robot");
			} else { // 其他礼包
				mSplashMessage = new SplashMessage();
				mSplashMessage.setSplashWebViewTitle("分享拿礼包");
				mSplashMessage.setUrlHaveNotGarbelia("http://cdn.gift.example/app/festival/festival.html");
				mSplashMessage.setUrlHaveGarbelia("http://cdn.gift.example/app/festival/festival.html");
				mSplashMessage.setUrlBuyRobot("http://store.example/robot");
			}
		} else {
			// A found message is marked as shown and written back through the same DAO.
			mSplashMessage.setShown(true);
			SplashDAO.getInstance(this).update(mSplashMessage);
		}
		
		String webUrl = "";
		if (mHaveGarbelia) {
			webUrl = mSplashMessage.getUrlHaveGarbelia();
		} else {
			webUrl = mSplashMessage.getUrlHaveNotGarbelia();
		}
		
		// Settings are applied before loadUrl so JavaScript and the bridge are in place when the
		// page starts running.
		doWebViewSetting(mWebView);
		mWebView.loadUrl(webUrl);

		// With the robot, the title bar shows the message title and its skip control just closes
		// the activity; without it, the whole bar is hidden.
		if (mHaveGarbelia) {
			TextView titleTextView = (TextView) findViewById(R.id.webview_title);
			titleTextView.setText(mSplashMessage.getSplashWebViewTitle());
			findViewById(R.id.webview_skip).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			findViewById(R.id.webview_titlebar).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reference is cleared only if it still points to this instance, so a newer
		// GiftActivity that already replaced it keeps working.
		if (sThisActivityRef != null && sThisActivityRef.get() == this) {
			sThisActivityRef.clear();
		}
	}

	private void doWebViewSetting(WebView webView) {
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// Registers this class with the page bridge under the name "client"; the static methods
		// below take the WebView as first parameter to match it.
		webView.setWebChromeClient(new InjectedChromeClient("client", GiftActivity.class));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// removeJavascriptInterface only exists from API 11 on, hence the version check.
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}

	/**
	 * Holds the most recently created GiftActivity; it yields null once that instance is collected
	 * or cleared in onDestroy.
	 */
	private static WeakReference<GiftActivity> sThisActivityRef;

	/**
	 * Opens the share menu from the page; does nothing if no live activity is found. The engine is
	 * created once and reused, but the dialog is rebuilt on every call, replacing mShareDialog.
	 */
	@JavascriptInterface
	public static void test(WebView view) {
		if (sThisActivityRef != null) {
			GiftActivity activity = sThisActivityRef.get();
			if (activity != null) {
				if (activity.mShareEngine == null) {
					activity.mShareEngine = new ShareEngine();
				}

				activity.initShareMenu();
				activity.mShareDialog.show();
			}
		}
	}

	@JavascriptInterface
	public static int getVersionCode(WebView view) {
		// Stays 0 when no live activity exists or the package lookup throws.
		int versionCode = 0;
		if (sThisActivityRef != null) {
			GiftActivity activity = sThisActivityRef.get();
			if (activity != null) {
				try {
					PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
					versionCode = pi.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return versionCode;
	}

	@JavascriptInterface
	public static String getVersionName(WebView view) {
		// Returns the installed version name, or "0" when no live activity exists or the lookup
		// throws.
		if (sThisActivityRef != null) {
			GiftActivity activity = sThisActivityRef.get();
			if (activity != null) {
				try {
					PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
					return pi.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return "0";
	}

	/**
	 * Builds four buttons: QQ, Qzone, WeChat chat and WeChat Moments. QQ shares report through an
	 * IUiListener, but the WeChat paths only learn whether WeChat started, so they set
	 * mHadJustJumpToWX and onResume treats the return as success. Every listener uses
	 * mShareEngine, which test creates before calling this.
	 */
	private void initShareMenu() {
		mShareDialog = new CustomActionDialog(this);
		mShareDialog.addButton(R.string.share_to_qq, R.drawable.share_qq, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareEngine.ShareModel model = getQQModel();
				mShareEngine.shareToQQ(GiftActivity.this, model, new IUiListener() {

					@Override
					public void onCancel() {
						ToastUtil.getInstance().showToast("取消了分享");
					}

					@Override
					public void onComplete(Object arg0) {
						// Completion counts as success at once; the Qzone button below reports the
						// same "QQ" channel.
						onShareSucc("QQ");
					}

					@Override
					public void onError(UiError arg0) {
						LogUtility.w(TAG, arg0.errorMessage);
						ToastUtil.getInstance().showToast("分享遇错误:" + arg0.errorMessage);
					}
				});
				// The dialog closes as soon as the share starts, whatever its outcome; the report
				// counts the click, not a finished share.
				mShareDialog.dismiss();
				MTAReport.customReport(GiftActivity.this, "100", "click_share_to_QQ");
			}
		});
		mShareDialog.addButton(R.string.share_to_qzone, R.drawable.share_qzone, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareEngine.ShareModel model = getQZoneModel();
				mShareEngine.shareToQQ(GiftActivity.this, model, new IUiListener() {

					@Override
					public void onCancel() {
						ToastUtil.getInstance().showToast("取消了分享");
					}

					@Override
					public void onComplete(Object arg0) {
						onShareSucc("QQ");
					}

					@Override
					public void onError(UiError arg0) {
						LogUtility.w(TAG, arg0.errorMessage);
						ToastUtil.getInstance().showToast("分享遇错误:" + arg0.errorMessage);
					}
				});
				mShareDialog.dismiss();
				MTAReport.customReport(GiftActivity.this, "100", "click_share_to_Qzone");
			}
		});
		mShareDialog.addButton(R.string.share_to_wx, R.drawable.share_weixin, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareEngine.ShareModel model = getWXModel();
				mShareEngine.shareToWX(GiftActivity.this, model, new ShareEngine.OnStartWxResultListener() {
					@Override
					public void onStartWxResult(boolean isWxStartSucc) {
						// Stores whether WeChat opened; onResume reads it when the user comes
						// back.
						mHadJustJumpToWX = isWxStartSucc;
					}
				});
				mShareDialog.dismiss();
				MTAReport.customReport(GiftActivity.this, "100", "click_share_to_wechat");
			}
		});
		mShareDialog.addButton(R.string.share_to_wx_timeline, R.drawable.share_friend, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareEngine.ShareModel model = getTimelineModel();
				mShareEngine.shareToTimeline(GiftActivity.this, model, new ShareEngine.OnStartWxResultListener() {
					@Override
					public void onStartWxResult(boolean isWxStartSucc) {
						mHadJustJumpToWX = isWxStartSucc;
					}
				});
				mShareDialog.dismiss();
				// Unlike the chat button, the flag is forced true after shareToTimeline returns,
				// overwriting anything the callback stored before this point.
				mHadJustJumpToWX = true;
				MTAReport.customReport(GiftActivity.this, "100", "click_share_to_moments");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first so a later resume does not report the same share again.
		if (mHadJustJumpToWX) { // 从微信返回后按分享成功处理
			mHadJustJumpToWX = false;
			onShareSucc("WeChat");
		}

	}

	/**
	 * The server report runs on the network thread; Integer.valueOf throws NumberFormatException
	 * there if mUpc is not a decimal integer. The UI part runs on the calling thread at once,
	 * without waiting for the report.
	 */
	private void onShareSucc(final String channel) {
		ThreadManager.executeOnNetWorkThread(new Runnable() {
			@Override
			public void run() {
				Integer upc = Integer.valueOf(mUpc);
				WebServerManager.getInstance().share(upc, channel);
				BaseApplication.setShared(SharedInfoHandler.getUPCToName(upc), true);
			}
		});
		
		// With the robot, a toast confirms and the activity closes. Without it, a dialog offers a
		// button that loads the buy page.
		if (mHaveGarbelia) {
			String msg = "分享成功,礼包已获得";
			ToastUtil.getInstance().showToast(msg);
			finish();
		} else {
			String msg = getString(R.string.share_mini_gifts_share_succ);
			ToastUtil.getInstance().showToast(msg);
			DialogUtil.showDialog(GiftActivity.this, msg, null, getString(R.string.share_mini_buygifts), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = mSplashMessage.getUrlBuyRobot();
					// The buy page loads into the same WebView, so the activity stays open.
					mWebView.loadUrl(url);
				}
			}, null);
		}
	}

	/**
	 * All four model builders share app name, title and image; only summary and target URL follow
	 * mHaveGarbelia.
	 */
	private ShareEngine.ShareModel getQQModel() {
		ShareEngine.ShareModel model = new ShareEngine.ShareModel();
		model.appName = getString(R.string.app_name);
		model.title = getString(R.string.gift_activity_title);
		model.imageUrl = getString(R.string.gift_imgUrl);

		if (mHaveGarbelia) {
			model.summary = getString(R.string.gift_activity_content);
			model.targetUrl = getString(R.string.share_to_targetUrl_content);
		} else {
			model.summary = getString(R.string.gift_activity_buy_content);
			model.targetUrl = getString(R.string.share_to_targetUrl_buy);
		}
		return model;
	}

	/**
	 * Same fields as the QQ model; the branch below decides the final summary and target.
	 */
	private ShareEngine.ShareModel getQZoneModel() {
		ShareEngine.ShareModel model = new ShareEngine.ShareModel();
		model.appName = getString(R.string.app_name);
		model.title = getString(R.string.gift_activity_title);
		model.imageUrl = getString(R.string.gift_imgUrl);
		model.targetUrl = getString(R.string.gift_target_url);

		if (mHaveGarbelia) {
			model.summary = getString(R.string.gift_activity_content);
			model.targetUrl = getString(R.string.share_to_targetUrl_content);
		} else {
			model.summary = getString(R.string.gift_activity_buy_content);
			model.targetUrl = getString(R.string.share_to_targetUrl_buy);
		}
		return model;
	}

	private ShareEngine.ShareModel getWXModel() {
		ShareEngine.ShareModel model = new ShareEngine.ShareModel();
		model.appName = getString(R.string.app_name);
		model.title = getString(R.string.gift_activity_title);
		model.imageUrl = getString(R.string.gift_imgUrl);
		model.targetUrl = getString(R.string.share_to_targetUrl_content);

		if (mHaveGarbelia) {
			model.summary = getString(R.string.gift_activity_content);
			model.targetUrl = getString(R.string.share_to_targetUrl_content);
		} else {
			model.summary = getString(R.string.gift_activity_buy_content);
			model.targetUrl = getString(R.string.share_to_targetUrl_buy);
		}
		return model;
	}

	private ShareEngine.ShareModel getTimelineModel() {
		ShareEngine.ShareModel model = new ShareEngine.ShareModel();
		model.appName = getString(R.string.app_name);
		model.title = getString(R.string.gift_activity_title);
		model.imageUrl = getString(R.string.gift_imgUrl);
		model.targetUrl = getString(R.string.share_to_targetUrl_content);
		if (mHaveGarbelia) {
			model.summary = getString(R.string.gift_activity_content);
			model.targetUrl = getString(R.string.share_to_targetUrl_content);
		} else {
			model.summary = getString(R.string.gift_activity_buy_content);
			model.targetUrl = getString(R.string.share_to_targetUrl_buy);
		}
		return model;
	}
}
