/*
 * Shows the language choice screen. onCreate finds the title bar and language view, sets the
 * title, and wires the back button and the language-item callback. A tapped item is passed back to
 * the view as the selected item; this activity stores nothing else. As on the other settings
 * screens, the battery icon is registered in onCreate and released in onDestroy.
 */
package com.tencent.qrobotmini.model.setting.controller.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.setting.R;
import com.tencent.qrobotmini.model.setting.view.views.ISetPageLanguageView;

/**
 * 功能：设置语言
 */
public class SetPageLanguageActivity extends Activity {
    private static final String TAG = "SetPageLanguageActivity";

    private IBaseTitleBarView mTitleBar;
    private ISetPageLanguageView mLanguageView;

    // ********************* 监听 ******************************** //
    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver() {
        @Override
        public void onBattery(int battery) {
            mTitleBar.setIconBattery(battery);
        }
    };

    /**
     * The view reports the tapped position, and the activity sends it straight back so the view
     * marks that item as selected.
     */
    private ISetPageLanguageView.OnSetPageLanguageClickListener mPageLanguageClickListener = new ISetPageLanguageView.OnSetPageLanguageClickListener() {
        @Override
        public void onLanguageChange(int position) {
            // Guards against a callback arriving when the view is not set.
            if (mLanguageView != null) {
                mLanguageView.setSelectLanguageItem(position);
            }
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
        setContentView(R.layout.activity_set_page_language);
        mTitleBar = (IBaseTitleBarView) findViewById(R.id.setting_language_tabbar);
        mLanguageView = (ISetPageLanguageView) findViewById(R.id.setting_language_view);
        mTitleBar.setCenterTitle("语言设置");
        //UI逻辑处理
        mTitleBar.setBackClickListener(mBackClickListener);
        mLanguageView.setOnSetPageLanguageClickListener(mPageLanguageClickListener);
        // Reads the current level first, then registers for updates.
        IRemoteBattery mIRemoteBattery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        mTitleBar.setIconBattery(mIRemoteBattery.getBatteryProgress());
        mIRemoteBattery.addOnSendBatteryObserver(mOnSendBatteryObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IRemoteBattery mIRemoteBattery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        // Must mirror the registration in onCreate, or the battery source keeps a reference to
        // this finished activity.
        mIRemoteBattery.removeSendBatteryObserver(mOnSendBatteryObserver);
    }
}
