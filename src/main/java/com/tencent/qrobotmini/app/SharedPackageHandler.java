/*
 * Shows a four-button share dialog (QQ, QZone, WeChat chat, WeChat timeline) and runs the chosen
 * share through ShareEngine for the owning activity. Each button builds a fresh ShareModel from
 * string resources, starts the share, dismisses the dialog and reports the click. QQ and QZone
 * outcomes arrive on IUiListener callbacks, which pass success and cancel to the registered
 * OnSharedResultListener; WeChat shares only record whether WeChat was started.
 * saveSuccSharedLevelStatus and saveFailSharedLevelStatus write the per-open-id, per-level lock
 * preference that SharedDifferentiateHandler reads, then refresh the album list and listen tab.
 */
package com.tencent.qrobotmini.app;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.tencent.qrobotmini.adapter.AlbumListAdapter;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.ShareEngine;
import com.tencent.qrobotmini.fragment.ListenFragment;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.MTAReport;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.widget.CustomActionDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class SharedPackageHandler implements ISharedPackageHandler
{
	private static final String TAG = "SharedPackageHandler";

	/**
	 * Prefix of the lock preference key, followed by open id and level; true keeps that level's
	 * albums locked, false unlocks them.
	 */
	public static final String LEVEL_UP_NAME = "level_up_shared";

	/**
	 * Holds one listener only; addOnSharedResultListener replaces any earlier one, and while it is
	 * null results are dropped.
	 */
	private OnSharedResultListener mListener;
	private String mOpenId;
	private String mGarbeLiaId;

	private boolean mHadJustJumpToWX = false;//是否已成功跳转微信进行分享

	private ShareEngine.ShareModel mSharedModel;
	private CustomActionDialog mShareDialog;
	private ShareEngine mShareEngine;

	private Activity mActivity;

	public SharedPackageHandler(Activity activity)
	{
		this.mActivity = activity;

		this.mShareEngine = new ShareEngine();
	}

	/**
	 * Builds a new dialog on each call and keeps it in mShareDialog, which the click handlers
	 * dismiss, so this must run before any of them.
	 */
	public void showShareMenu()
	{

		mShareDialog = new CustomActionDialog(this.mActivity);
		mShareDialog.addButton(R.string.share_to_qq, R.drawable.share_qq, mQQModelListener);
		mShareDialog.addButton(R.string.share_to_qzone, R.drawable.share_qzone, mQZoneModelListener);
		mShareDialog.addButton(R.string.share_to_wx, R.drawable.share_weixin, mWeiXinModelListener);
		mShareDialog.addButton(R.string.share_to_wx_timeline, R.drawable.share_friend, mWeiXinFriendListener);
		mShareDialog.show();
	}

	/**
	 * No preference is written here; QQ and QZone successes reach the listener the same way.
	 */
	private void onShareSucc(String channel)
	{
		//third party thinks that shared succ.
		if (mListener != null)
		{
			mListener.onFinishShared();
		}
	}

	/**
	 * 保存分享成功后的升级状态
	 */
	public void saveSuccSharedLevelStatus(int level)
	{
		// Reloads the open id on each call so the key matches the account saved now; open id "abc"
		// and level 2 store false under "level_up_sharedabc2", and an empty saved open id gives
		// "level_up_shared2".
		this.mOpenId = SharePrefUtils.load(BaseApplication.getInstance().getContext(), "openid", "");
		String address = SharePrefUtils.load(BaseApplication.getInstance().getContext(), "bt_addr", "");
		this.mGarbeLiaId = BaseApplication.getInstance().getRfUser().getRobotDID(address);

		SharePrefUtils.save(LEVEL_UP_NAME + this.mOpenId + level, false);

		String name = "分享成功,部分专辑已解锁";
		ToastUtil.getInstance().showToast(name);
		refreshView();
	}

	/**
	 * Refreshes only what exists: the album adapter when its static instance is set and the listen
	 * fragment when one is live.
	 */
	private void refreshView()
	{
		if (AlbumListAdapter.mAdapter != null)
		{
			AlbumListAdapter.refreshSharedStatus();
		}

		ListenFragment fragment = ListenFragment.getInstance();
		if (fragment != null)
		{
			fragment.setShowRedPoint();
		}
	}

	/**
	 * Only forwards the cancel to the listener; no preference is written.
	 */
	private void saveCencelShared()
	{
		if (mListener != null)
		{
			mListener.onCancelShared();
		}
	}

	/**
	 * Same lookup as the success path but stores true, keeping that level's non-UPC-8 albums in
	 * the locked list; no toast is shown.
	 */
	public void saveFailSharedLevelStatus(int level)
	{
		this.mOpenId = SharePrefUtils.load(BaseApplication.getInstance().getContext(), "openid", "");
		String address = SharePrefUtils.load(BaseApplication.getInstance().getContext(), "bt_addr", "");
		this.mGarbeLiaId = BaseApplication.getInstance().getRfUser().getRobotDID(address);

		SharePrefUtils.save(LEVEL_UP_NAME + this.mOpenId + level, true);
		refreshView();
	}

	public void setRefreshView()
	{
		refreshView();
	}

	/**
	 * Errors only log and show a toast and never reach OnSharedResultListener, so the listener
	 * hears just success and cancel.
	 */
	private IUiListener mQQResultListener = new IUiListener()
	{

		@Override
		public void onComplete(Object arg0)
		{
			Log.w(TAG, "shared complete!");
			onShareSucc("QQ");
		}

		@Override
		public void onError(UiError arg0)
		{
			Log.w(TAG, "on error!msg:" + arg0.errorMessage + ",code" + arg0.errorCode);
			LogUtility.w("LevelUpViewActivity", arg0.errorMessage);
			ToastUtil.getInstance().showToast("分享遇错误:" + arg0.errorMessage);
		}

		@Override
		public void onCancel()
		{
			Log.w(TAG, "on cancel()");
			saveCencelShared();
		}
	};

	/**
	 * Same as the QQ listener without the extra logging: success and cancel go to
	 * OnSharedResultListener, errors only toast.
	 */
	private IUiListener mQZoneResultListener = new IUiListener()
	{

		@Override
		public void onComplete(Object arg0)
		{
			onShareSucc("QZone");
		}

		@Override
		public void onError(UiError arg0)
		{
			LogUtility.w("LevelUpViewActivity", arg0.errorMessage);
			ToastUtil.getInstance().showToast("分享遇错误:" + arg0.errorMessage);
		}

		@Override
		public void onCancel()
		{
			saveCencelShared();
		}
	};

	/**
	 * The model stays in mSharedModel, the dialog is dismissed only after the share is started,
	 * and the click is then reported.
	 */
	private View.OnClickListener mQQModelListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			mSharedModel = getQQModel();
			mShareEngine.shareToQQ(mActivity, mSharedModel, mQQResultListener);
			mShareDialog.dismiss();
			MTAReport.customReport(mActivity, "100", "click_share_to_QQ");
		}
	};

	private View.OnClickListener mQZoneModelListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			mSharedModel = getQZoneModel();
			mShareEngine.shareToQzone(mActivity, mSharedModel, mQZoneResultListener);
			mShareDialog.dismiss();
			MTAReport.customReport(mActivity, "100", "click_share_to_Qzone");
		}
	};

	/**
	 * This listener itself never calls OnSharedResultListener; it only records whether WeChat was
	 * started.
	 */
	private ShareEngine.OnStartWxResultListener mWeiXinResultListener = new ShareEngine.OnStartWxResultListener()
	{

		@Override
		public void onStartWxResult(boolean result)
		{
			mHadJustJumpToWX = result;
		}
	};

	private ShareEngine.OnStartWxResultListener mWXFriendResultListener = new ShareEngine.OnStartWxResultListener()
	{

		@Override
		public void onStartWxResult(boolean result)
		{
			mHadJustJumpToWX = result;
		}
	};

	private View.OnClickListener mWeiXinModelListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			mSharedModel = getWXModel();
			mShareEngine.shareToWX(mActivity, mSharedModel, mWeiXinResultListener);
			mShareDialog.dismiss();
			MTAReport.customReport(mActivity, "100", "click_share_to_wechat");
		}
	};

	private View.OnClickListener mWeiXinFriendListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			mSharedModel = getTimelineModel();
			mShareEngine.shareToTimeline(mActivity, mSharedModel, mWXFriendResultListener);
			mShareDialog.dismiss();
			mHadJustJumpToWX = true;
			MTAReport.customReport(mActivity, "100", "click_share_to_moments");
		}
	};

	/**
	 * All four builders end with the same field values, since each one sets targetUrl last from
	 * share_to_targetUrl_content.
	 */
	private ShareEngine.ShareModel getQQModel()
	{
		ShareEngine.ShareModel mSharedModel = new ShareEngine.ShareModel();
		mSharedModel.appName = mActivity.getString(R.string.app_name);
		mSharedModel.title = mActivity.getString(R.string.gift_activity_title);

		mSharedModel.imageUrl = mActivity.getString(R.string.level_imgUrl);

		mSharedModel.summary = mActivity.getString(R.string.levelup_share_content);

		mSharedModel.targetUrl = mActivity.getString(R.string.share_to_targetUrl_content);
		return mSharedModel;
	}

	private ShareEngine.ShareModel getQZoneModel()
	{
		ShareEngine.ShareModel mSharedModel = new ShareEngine.ShareModel();
		mSharedModel.appName = mActivity.getString(R.string.app_name);
		mSharedModel.title = mActivity.getString(R.string.gift_activity_title);

		mSharedModel.imageUrl = mActivity.getString(R.string.level_imgUrl);
		mSharedModel.targetUrl = mActivity.getString(R.string.gift_target_url);

		mSharedModel.summary = mActivity.getString(R.string.levelup_share_content);

		mSharedModel.targetUrl = mActivity.getString(R.string.share_to_targetUrl_content);
		return mSharedModel;
	}

	private ShareEngine.ShareModel getWXModel()
	{
		ShareEngine.ShareModel mSharedModel = new ShareEngine.ShareModel();
		mSharedModel.appName = mActivity.getString(R.string.app_name);
		mSharedModel.title = mActivity.getString(R.string.gift_activity_title);
		mSharedModel.imageUrl = mActivity.getString(R.string.level_imgUrl);

		mSharedModel.targetUrl = mActivity.getString(R.string.share_to_targetUrl_content);

		mSharedModel.summary = mActivity.getString(R.string.levelup_share_content);

		mSharedModel.targetUrl = mActivity.getString(R.string.share_to_targetUrl_content);

		return mSharedModel;
	}

	private ShareEngine.ShareModel getTimelineModel()
	{
		ShareEngine.ShareModel mSharedModel = new ShareEngine.ShareModel();
		mSharedModel.appName = mActivity.getString(R.string.app_name);
		mSharedModel.title = mActivity.getString(R.string.gift_activity_title);
		mSharedModel.imageUrl = mActivity.getString(R.string.level_imgUrl);
		mSharedModel.targetUrl = mActivity.getString(R.string.share_to_targetUrl_content);

		mSharedModel.summary = mActivity.getString(R.string.levelup_share_content);

		mSharedModel.targetUrl = mActivity.getString(R.string.share_to_targetUrl_content);

		return mSharedModel;
	}

	@Override
	public void addOnSharedResultListener(OnSharedResultListener l)
	{
		this.mListener = l;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The host activity must forward its results here for ShareEngine to deliver them; every
		// forwarded result is handled with the QQ listener, whichever button started the share.
		if (this.mShareEngine != null)
		{
			this.mShareEngine.onActivityResult(requestCode, resultCode, data, mQQResultListener);
		}
		else
		{
			LogUtility.w(TAG, "onActivityResult() mShared == null.");
		}
	}
}
