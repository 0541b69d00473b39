/*
 * Lets the user pick where downloads are saved and stores the choice as a type code through the
 * settings model. onCreate marks the stored code as selected, hooks the title bar's back button
 * and battery icon, and adds a battery observer that onDestroy removes. Picking an item saves it
 * and closes the screen, and the settings screen reads the code on resume.
 */
package com.tencent.qrobotmini.model.setting.controller.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.bridge.setting.ISettingSharedPositionModel;
import com.tencent.qrobotmini.model.bridge.setting.SettingModelFactory;
import com.tencent.qrobotmini.model.setting.R;
import com.tencent.qrobotmini.model.setting.view.views.ISetPageDownView;

public class SetPageDownActivity extends Activity {
    private ISetPageDownView mDownloadLocaltionView;
    private IBaseTitleBarView mDownloadTabbarView;
    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver() {

        @Override
        public void onBattery(int battery) {
            mDownloadTabbarView.setIconBattery(battery);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_page_down);
        mDownloadTabbarView = (IBaseTitleBarView) findViewById(R.id.set_download_localtion_tabbar);
        mDownloadLocaltionView = (ISetPageDownView) findViewById(R.id.set_download_location_view);
        mDownloadLocaltionView
                .setOnDownloadLocaltionClickListener(mDownloadLocationListener);
        mDownloadTabbarView.setBackClickListener(mBackClickListener);

        IRemoteBattery battery = RemoteControlFactory
                .getImplOf(IRemoteBattery.class);
        battery.addOnSendBatteryObserver(mOnSendBatteryObserver);

        // The icon is seeded after the observer is added, so an update arriving in between is
        // overwritten by this read of the current value.
        mDownloadTabbarView.setIconBattery(battery.getBatteryProgress());

        ISettingSharedPositionModel model = SettingModelFactory
                .getSettingSharedPositionModel(this);
        // The stored type code doubles as the item index, so codes 1 to 3 must line up with the
        // view's item positions.
        mDownloadLocaltionView.setItemSelectIndex(model.getSaveType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RemoteControlFactory.getImplOf(IRemoteBattery.class)
                .removeSendBatteryObserver(mOnSendBatteryObserver);
    }

    // 下载设置回调
    private ISetPageDownView.OnDownloadLocaltionClickListener mDownloadLocationListener = new ISetPageDownView.OnDownloadLocaltionClickListener() {
        @Override
        public void onItemClick(int position) {
            // Positions 1, 2 and 3 save the same number as the type; any other position saves
            // nothing but is still shown as selected before the screen closes.
            if (position == 1) {
                ISettingSharedPositionModel model = SettingModelFactory
                        .getSettingSharedPositionModel(SetPageDownActivity.this);
                model.setSaveType(1);
            } else if (position == 2) {
                ISettingSharedPositionModel model = SettingModelFactory
                        .getSettingSharedPositionModel(SetPageDownActivity.this);
                model.setSaveType(2);
            } else if (position == 3) {
                ISettingSharedPositionModel model = SettingModelFactory
                        .getSettingSharedPositionModel(SetPageDownActivity.this);
                model.setSaveType(3);
            }
            mDownloadLocaltionView.setItemSelectIndex(position);
            // Finishing right after the save returns to the settings screen, whose onResume shows
            // the new location label.
            finish();
        }
    };

    // 标题栏返回点击
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
