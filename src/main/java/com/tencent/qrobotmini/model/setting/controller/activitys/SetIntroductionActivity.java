/*
 * Shows the app introduction screen under a title bar that offers back navigation and a battery
 * icon. The icon is seeded from the current battery value and then kept current by an observer
 * added in onCreate and removed in onDestroy. Both calls look up the battery source from
 * RemoteControlFactory and pass the same observer field, which must stay one instance for the
 * removal to match.
 */
package com.tencent.qrobotmini.model.setting.controller.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.qrobotmini.base.view.view.BaseTitleBarView;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.setting.R;

/**
 * @ClassName: SetIntroductionActivity
 * @Description: APP介绍
 */
public class SetIntroductionActivity extends Activity {

    private IBaseTitleBarView mIntroductionTabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miniq_intro);
        mIntroductionTabBar = (BaseTitleBarView) findViewById(R.id.setting_introduction_about_tabbar);
        mIntroductionTabBar.setCenterTitle("应用介绍");
        mIntroductionTabBar.setIconVisible(View.GONE);
        mIntroductionTabBar.setBackClickListener(mBackClickListener);
        mIntroductionTabBar.setIconVisible(View.VISIBLE);
        IRemoteBattery battery = RemoteControlFactory
                .getImplOf(IRemoteBattery.class);
        // The current value is read before the observer is added, so the icon shows a value even
        // if no update ever arrives.
        int progress = battery.getBatteryProgress();
        mIntroductionTabBar.setIconBattery(progress);
        battery.addOnSendBatteryObserver(mOnSendBatteryObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RemoteControlFactory.getImplOf(IRemoteBattery.class)
                .removeSendBatteryObserver(mOnSendBatteryObserver);
    }

    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver() {

        @Override
        public void onBattery(int battery) {
            // Runs on each battery update and relies on onCreate having already assigned the title
            // bar.
            mIntroductionTabBar.setIconBattery(battery);
        }
    };

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
