/*
 * Shows the update settings screen. onCreate finds the title bar and the update view, makes the
 * back button finish the activity, and makes the title bar follow the shared battery level. The
 * battery observer is added in onCreate and removed in onDestroy. mUpdateView is looked up and
 * kept, but this activity sets nothing on it.
 */
package com.tencent.qrobotmini.model.setting.controller.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.setting.R;
import com.tencent.qrobotmini.model.setting.view.views.ISetPageUpdateView;

public class SetPageUpdateActivity extends Activity {
    private static final String TAG = "SetPageUpdateActivity";

    private IBaseTitleBarView mTitleBar;
    private ISetPageUpdateView mUpdateView;

    // ********************* 监听 ******************************** //
    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver() {
        @Override
        public void onBattery(int battery) {
            mTitleBar.setIconBattery(battery);
        }
    };

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    // ********************************************************** //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_page_update);
        mTitleBar = (IBaseTitleBarView) findViewById(R.id.setting_update_tabbar);
        mUpdateView = (ISetPageUpdateView) findViewById(R.id.setting_update_view);
        //UI逻辑处理
        mTitleBar.setBackClickListener(mBackClickListener);
        IRemoteBattery mIRemoteBattery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        // Here the observer is added before the current level is read, the reverse of the other
        // settings screens; either way the icon starts with the current value.
        mIRemoteBattery.addOnSendBatteryObserver(mOnSendBatteryObserver);
        mTitleBar.setIconBattery(mIRemoteBattery.getBatteryProgress());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IRemoteBattery mIRemoteBattery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        // Removing the observer ends battery callbacks into this activity once it is destroyed.
        mIRemoteBattery.removeSendBatteryObserver(mOnSendBatteryObserver);
    }
}
