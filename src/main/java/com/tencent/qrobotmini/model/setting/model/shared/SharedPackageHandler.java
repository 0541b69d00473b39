/*
 * Offers a four-item share menu (QQ, QZone, WeChat chat, WeChat timeline) in an
 * AnimationMenuDialog and runs the chosen share through a ShareEngine bound to the same Activity.
 * Each item's click listener builds a ShareModel from string resources, keeps it in mSharedModel
 * and calls the engine with its own result listener. QQ and QZone completions report to the single
 * OnSharedResultListener set by addOnSharedResultListener, and their errors show a toast with the
 * SDK's message. The WeChat paths only record in mHadJustJumpToWX whether WeChat was started.
 */
package com.tencent.qrobotmini.model.setting.model.shared;

import android.app.Activity;
import android.view.View;

import com.garbelia.minixmpp.util.ToastUtil;
import com.tencent.qrobotmini.base.view.dialog.AnimationMenuDialog;
import com.tencent.qrobotmini.model.setting.R;
import com.tencent.qrobotmini.model.setting.model.shared.ShareEngine.ShareModel;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * <pre>  
 * SharedPackageHandler 分享业务管理包类
 * </pre>
 */

public class SharedPackageHandler implements ISharedPackageHandler
{
    private ShareEngine mShareEngine;
    // 分享成功后监听，可以用来弹出分享成功的Toast
    private OnSharedResultListener mListener;
    private String mGarbeLiaId;
    private String mOpenId;

    private Activity mActivity;

    // 是否刚刚跳转到微信
    private boolean mHadJustJumpToWX = false;

    public SharedPackageHandler(Activity activity)
    {
        mShareEngine = new ShareEngine(activity);
        mActivity = activity;
    }

    public static final String LEVEL_UP_NAME = "level_up_shared";

    private AnimationMenuDialog mShareDialog;

    /**
     * A new dialog is built on every call and kept in mShareDialog, which the QQ and timeline
     * listeners dismiss. Those listeners are reached only through this dialog, so the field is set
     * before they run.
     */
    public void showShareMenu()
    {
        mShareDialog = new AnimationMenuDialog(mActivity);
        mShareDialog.setVolumeVisible(View.GONE);
        mShareDialog.addMenuItem(mActivity.getString(R.string.share_to_qq), R.drawable.share_qq, mQQModelListener);
        mShareDialog.addMenuItem(mActivity.getString(R.string.share_to_qzone), R.drawable.share_qzone, mQZoneModelListener);
        mShareDialog.addMenuItem(mActivity.getString(R.string.share_to_wx), R.drawable.share_weixin, mWeiXinModelListener);
        mShareDialog.addMenuItem(mActivity.getString(R.string.share_to_wx_timeline), R.drawable.share_friend, mWeiXinFriendListener);
        mShareDialog.show();
    }

    /**
     * shareSource is not used. The listener, when one is set, gets onFinishShared for each
     * completed QQ or QZone share.
     */
    private void onShareSucc(String shareSource)
    {

        if (mListener != null)
        {
            mListener.onFinishShared();
        }

    }

    /**
     * Holds the last model built by any menu item and is overwritten on each click.
     */
    private ShareModel mSharedModel;

    /**
     * The four model builders fill the same fields from the same string resources, so every target
     * receives identical content.
     */
    private ShareModel getQQModel()
    {
        ShareModel result = new ShareModel();
        result.appName = mActivity.getString(R.string.app_name);
        result.title = mActivity.getString(R.string.app_name);
        result.imageUrl = mActivity.getString(R.string.share_to_imageUrl_content);
        result.targetUrl = mActivity.getString(R.string.share_to_targetUrl_content);
        result.summary = mActivity.getString(R.string.shared_to_content);
        return result;
    }

    private ShareModel getQZoneModel()
    {
        ShareModel result = new ShareModel();
        result.appName = mActivity.getString(R.string.app_name);
        result.title = mActivity.getString(R.string.app_name);
        result.imageUrl = mActivity.getString(R.string.share_to_imageUrl_content);
        result.targetUrl = mActivity.getString(R.string.share_to_targetUrl_content);
        result.summary = mActivity.getString(R.string.shared_to_content);
        return result;
    }

    private ShareModel getWXModel()
    {
        ShareModel result = new ShareModel();
        result.appName = mActivity.getString(R.string.app_name);
        result.title = mActivity.getString(R.string.app_name);
        result.imageUrl = mActivity.getString(R.string.share_to_imageUrl_content);
        result.targetUrl = mActivity.getString(R.string.share_to_targetUrl_content);
        result.summary = mActivity.getString(R.string.shared_to_content);
        return result;
    }

    private ShareModel getTimelineModel()
    {
        ShareModel result = new ShareModel();
        result.appName = mActivity.getString(R.string.app_name);
        result.title = mActivity.getString(R.string.app_name);
        result.imageUrl = mActivity.getString(R.string.share_to_imageUrl_content);
        result.targetUrl = mActivity.getString(R.string.share_to_targetUrl_content);
        result.summary = mActivity.getString(R.string.shared_to_content);
        return result;
    }

    private View.OnClickListener mQQModelListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            mSharedModel = getQQModel();
            mShareEngine.shareToQQ(mSharedModel, mQQResultListener);
            mShareDialog.dismiss();
        }

        // Results come from the Tencent SDK. Cancel does nothing, so onCancelShared is not called
        // from here.
        private IUiListener mQQResultListener = new IUiListener()
        {
            @Override
            public void onComplete(Object o)
            {
                onShareSucc("QQ");
            }

            @Override
            public void onError(UiError uiError)
            {
                ToastUtil.getInstance().showToast("分享遇错误:" + uiError.errorMessage);
            }

            @Override
            public void onCancel()
            {
            }
        };
    };

    private View.OnClickListener mQZoneModelListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            mSharedModel = getQZoneModel();
            mShareEngine.shareToQQ(mSharedModel, mQZoneResultListener);
        }

        // Handled as in the QQ listener: completion goes to onShareSucc, errors become a toast,
        // and cancel is ignored.
        private IUiListener mQZoneResultListener = new IUiListener()
        {
            @Override
            public void onComplete(Object o)
            {
                onShareSucc("QQ");
            }

            @Override
            public void onError(UiError uiError)
            {
                ToastUtil.getInstance().showToast("分享遇错误:" + uiError.errorMessage);
            }

            @Override
            public void onCancel()
            {
            }
        };
    };

    private View.OnClickListener mWeiXinModelListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            mSharedModel = getWXModel();
            // When WeChat is missing, the engine only shows a toast and mWeiXinResultListener is
            // not called, so mHadJustJumpToWX keeps its previous value.
            mShareEngine.shareToWX(mSharedModel, mWeiXinResultListener);
        }

        private ShareEngine.OnStartWxResultListener mWeiXinResultListener = new ShareEngine.OnStartWxResultListener()
        {

            @Override
            public void onStartWxResult(boolean isWxStartSucc)
            {
                // 记录是否成功唤起微信
                mHadJustJumpToWX = isWxStartSucc;
            }
        };
    };

    private View.OnClickListener mWeiXinFriendListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            mSharedModel = getTimelineModel();
            mShareEngine.shareToTimeline(mSharedModel, mWXFriendResultListener);
            mShareDialog.dismiss();
            // This is set after the engine call. A start result that arrives later through
            // mWXFriendResultListener replaces it.
            mHadJustJumpToWX = true;
        }

        private ShareEngine.OnStartWxResultListener mWXFriendResultListener = new ShareEngine.OnStartWxResultListener()
        {

            @Override
            public void onStartWxResult(boolean isWxStartSucc)
            {
                // 记录是否成功唤起微信
                mHadJustJumpToWX = isWxStartSucc;
            }
        };
    };


    @Override
    public void addOnSharedResultListener(OnSharedResultListener listener)
    {
        // Only one listener is kept; each call replaces the previous one, and null clears it.
        mListener = listener;
    }
}
