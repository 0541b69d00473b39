/*
 * Runs the main settings screen. It wires a settings view's entries to listeners, shows the
 * signed-in user's nickname and avatar when a local user record exists, and tracks robot battery
 * in the title bar. Plain entries open sub-screens through a private startActivity helper. The
 * logout, device, Wi-Fi and version entries reset the battery value, ask the application's restart
 * callback to switch flows, finish this screen and then call an optional quit hook. onResume
 * re-reads the stored download location and network reminder so that changes made in sub-screens
 * show on return.
 */
package com.tencent.qrobotmini.model.setting.controller.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.logintencent.LoginFactory;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteLightModel;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.bridge.setting.ISettingSharedPositionModel;
import com.tencent.qrobotmini.model.bridge.setting.SettingModelFactory;
import com.tencent.qrobotmini.model.setting.R;
import com.tencent.qrobotmini.model.setting.model.dependInvert.DependInvertManager;
import com.tencent.qrobotmini.model.setting.view.views.ISetPageView;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.context.IRestartCallback;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;

public class SetPageActivity extends Activity {
    private static final String TAG = "SetPageActivity";
    /**
     * Set once in onCreate and may stay null when no local user record exists; the family-info
     * click reads it again.
     */
    private LoginFactory.ITencentLoginModel.QQUserBean mTencentUserBean;
    private ISetPageView mSettingView;
    private IBaseTitleBarView mTitleBar;
    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver() {

        @Override
        public void onBattery(int battery) {
            mTitleBar.setIconBattery(battery);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_page);
        mTitleBar = (IBaseTitleBarView) findViewById(R.id.setting_home_tabbar);
        mSettingView = (ISetPageView) findViewById(R.id.setting_home_view);

        mTitleBar.setCenterTitle("设置");
        mTitleBar.setBackClickListener(mTitleBarListener);

        mSettingView.setDownLocaltionClickListener(mDownloadLocationClickListener);
        mSettingView.setAboutInfoClickListener(mAboutInfoClickListener);
        mSettingView.setFamilyInfoClickListener(mFamilyInfoClickListener);
        mSettingView.setLanguageClickListener(mLanguageClickListener);
        mSettingView.setUpdateClickListener(mUpdateClickListener);
        mSettingView.setNetworkCheckBoxListener(mNetworkCheckBoxListener);
        mSettingView.setLightClickListener(mLightClickListener);
        mSettingView.setNewDeviceClickListener(mDeviceClickListener);
        mSettingView.setNewWifiClickListnener(mWifiClickListener);
        mSettingView.setUserLogoutClickListener(mLogoutClickListener);
        mSettingView.setNewVersionClickListener(mNewVersionClickListener);
        // Nickname and avatar are pushed to the view only when a record exists; otherwise the view
        // is left as inflated.
        mTencentUserBean = LoginFactory
                .getImplOf(LoginFactory.ITencentLoginModel.class).getLocalUserInfoBean();
        if (mTencentUserBean != null) {
            mSettingView.setUserInfo(mTencentUserBean.nickname,
                    mTencentUserBean.figureurl_qq_2);
        }
        IRemoteBattery battery = RemoteControlFactory
                .getImplOf(IRemoteBattery.class);
        int progress = battery.getBatteryProgress();
        mTitleBar.setIconBattery(progress);
        battery.addOnSendBatteryObserver(mOnSendBatteryObserver);
    }

    // 用户信息点击
    private View.OnClickListener mFamilyInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bunle=new Bundle();
            // With no user record the extra is stored as null under nick_flag rather than left
            // out, so the next screen finds the key either way.
            bunle.putString("nick_flag",
                    mTencentUserBean != null ? mTencentUserBean.nickname : null);
            startActivity(SetPageFamilyInfoActivity.class, bunle);
        }
    };

    // 标题栏返回点击
    private View.OnClickListener mTitleBarListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    // 下载部分点击
    private View.OnClickListener mDownloadLocationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(SetPageDownActivity.class, null);
        }
    };

    // 关于部分点击
    private View.OnClickListener mAboutInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(SetPageAboutActivity.class, null);
        }
    };

    // 语言设置点击
    private View.OnClickListener mLanguageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(SetPageLanguageActivity.class, null);
        }
    };

    // 版本更新点击
    private View.OnClickListener mUpdateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(SetPageUpdateActivity.class, null);
        }
    };

    // 网络提醒开关
    private ISetPageView.OnNetworkRemindListener mNetworkCheckBoxListener = new ISetPageView.OnNetworkRemindListener() {

        @Override
        public void onChangeNetworkRemind(boolean remind) {
            // Each toggle is written straight to the settings model, and onResume later reads the
            // same value back to set the check box.
            Log.d(TAG, "remind: " + remind);
            ISettingSharedPositionModel model = SettingModelFactory
                    .getSettingSharedPositionModel(SetPageActivity.this);
            model.setSaveNetworkRemind(remind);
        }
    };

    // 灯光点击
    private View.OnClickListener mLightClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // This screen keeps no light state; each click just asks the light model to toggle.
            RemoteControlFactory.getImplOf(IRemoteLightModel.class)
                    .onRemoteLightOnOff();
        }
    };

    private View.OnClickListener mLogoutClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Logout runs in order: zero the stored battery value, set the goto_home flag to
            // false, then, only when a restart callback is registered, drop the saved QQ login
            // record and ask for the device-change action. With no callback the login record is
            // kept. The screen finishes either way, and the quit hook runs last.
            RemoteControlFactory.getImplOf(IRemoteBattery.class)
                    .clearBatteryValueToZero();
            SharedFlagManage.getSharedFlagManage().saveFlag(
                    "goto_home",
                    false);
            IRestartCallback restartCallback = ApplicationContextManager
                    .getInstance()
                    .getRestartCallback();
            if (restartCallback != null) {
                LoginFactory.clearQQLoginBean();
                restartCallback.onChangeDeviceAction();
            }
            finish();
            // The quit hook is optional, so a null result just skips it, after finish has already
            // been called.
            if (DependInvertManager.getInstance().getQuitActivityDependInvert() != null) {
                DependInvertManager.getInstance().getQuitActivityDependInvert()
                        .onQuitActivity();
            }
        }
    };

    private View.OnClickListener mDeviceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Same reset as logout, except the login record stays and the restart callback is
            // asked for its version-change action.
            RemoteControlFactory.getImplOf(IRemoteBattery.class)
                    .clearBatteryValueToZero();
            SharedFlagManage.getSharedFlagManage().saveFlag(
                    "goto_home",
                    false);
            IRestartCallback restartCallback = ApplicationContextManager
                    .getInstance()
                    .getRestartCallback();
            if (restartCallback != null) {
                restartCallback.onChangeVersionAction();
            }
            finish();
            if (DependInvertManager.getInstance().getQuitActivityDependInvert() != null) {
                DependInvertManager.getInstance().getQuitActivityDependInvert()
                        .onQuitActivity();
            }
        }
    };

    private View.OnClickListener mWifiClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Unlike the other restart paths, this one leaves the goto_home flag untouched before
            // asking for the network-change action.
            RemoteControlFactory.getImplOf(IRemoteBattery.class)
                    .clearBatteryValueToZero();
            IRestartCallback restartCallback = ApplicationContextManager
                    .getInstance()
                    .getRestartCallback();
            if (restartCallback != null) {
                restartCallback.onChangeNetworkAction();
            }
            finish();
            if (DependInvertManager.getInstance().getQuitActivityDependInvert() != null) {
                DependInvertManager.getInstance().getQuitActivityDependInvert()
                        .onQuitActivity();
            }
        }
    };

    private View.OnClickListener mNewVersionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RemoteControlFactory.getImplOf(IRemoteBattery.class)
                    .clearBatteryValueToZero();
            SharedFlagManage sharedFlagManage = SharedFlagManage
                    .getSharedFlagManage();
            // Writes an empty string under version_change along with goto_home set to false, then
            // requests the device-change action, the same action logout uses.
            sharedFlagManage.saveFlag("version_change", "");
            sharedFlagManage.saveFlag("goto_home", false);
            IRestartCallback restartCallback = ApplicationContextManager
                    .getInstance()
                    .getRestartCallback();
            if (restartCallback != null) {
                restartCallback.onChangeDeviceAction();
            }
            finish();
            if (DependInvertManager.getInstance().getQuitActivityDependInvert() != null) {
                DependInvertManager.getInstance().getQuitActivityDependInvert()
                        .onQuitActivity();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        ISettingSharedPositionModel model = SettingModelFactory
                .getSettingSharedPositionModel(this);
        // Type codes match those the download screen writes: 1, 2 and 3 pick the three location
        // labels, and any other value leaves the title as it was.
        int type = model.getSaveType();
        if (type == 1) {
            mSettingView.setDownLocationTitle("小小Q");
        } else if (type == 2) {
            mSettingView.setDownLocationTitle("SD卡");
        } else if (type == 3) {
            mSettingView.setDownLocationTitle("小小Q SD卡");
        }
        boolean isRemind = SettingModelFactory
                .getSettingSharedPositionModel(this).getNetworkRemind();
        // Refreshed on every resume, so a value changed while this screen was hidden shows on
        // return.
        mSettingView.setNetworkCheckBox(isRemind);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the same observer instance added in onCreate stops updates from reaching a
        // destroyed title bar.
        RemoteControlFactory.getImplOf(IRemoteBattery.class)
                .removeSendBatteryObserver(mOnSendBatteryObserver);
    }

    /**
     * Overloads the framework method with a target class and an optional bundle; a null bundle, as
     * the download and about entries pass, starts the target with no extras.
     */
    private void startActivity(Class<? extends Activity> clazz, Bundle bundle) {
        Intent intent = new Intent(SetPageActivity.this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
