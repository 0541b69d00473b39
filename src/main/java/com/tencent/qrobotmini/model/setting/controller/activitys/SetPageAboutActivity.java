/*
 * Presents the About page: a title bar with back navigation and a battery icon, and an about view
 * whose four entries open feedback, the introduction screen, a manual page in a web view, or a
 * share menu. Each entry is a listener field handed to the view in onCreate. The battery observer
 * is added there and removed in onDestroy through the same field.
 */
package com.tencent.qrobotmini.model.setting.controller.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.setting.R;
import com.tencent.qrobotmini.model.setting.model.shared.SharedPackageHandler;
import com.tencent.qrobotmini.model.setting.view.views.ISetPageAboutView;

public class SetPageAboutActivity extends Activity {
    private static final String TAG = "SetPageAboutActivity";
    private IBaseTitleBarView mTitleBar;
    private ISetPageAboutView mAboutView;

    /**
     * As a field initializer it is created once per activity, so the add in onCreate and the
     * remove in onDestroy receive the same object.
     */
    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver() {

        @Override
        public void onBattery(int battery) {
            mTitleBar.setIconBattery(battery);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_page_about);
        mTitleBar = (IBaseTitleBarView) findViewById(R.id.setting_about_tabbar);
        // Both casts rely on the layout inflating views that implement these interfaces; otherwise
        // onCreate throws ClassCastException.
        mAboutView = (ISetPageAboutView) findViewById(R.id.setting_about_view);

        mTitleBar.setBackClickListener(mBackClickListener);

        mAboutView.setFeedbackClickListener(mFeedbackClickListener);
        mAboutView
                .setAboutAppIntroduceClickListener(mAboutAppIntroduceClickListener);
        mAboutView.setGarbeliaSpecificationClickListener(mGarbeliaSpecificationClickListener);
        mAboutView.setSharedActionClickListener(mSharedActionClickListener);

        IRemoteBattery battery = RemoteControlFactory
                .getImplOf(IRemoteBattery.class);
        int progress = battery.getBatteryProgress();
        // Seeds the icon with the last known value; later changes arrive through the observer
        // added next.
        mTitleBar.setIconBattery(progress);
        battery.addOnSendBatteryObserver(mOnSendBatteryObserver);
        mTitleBar.setCenterTitle("关于小小Q");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RemoteControlFactory.getImplOf(IRemoteBattery.class)
                .removeSendBatteryObserver(mOnSendBatteryObserver);
    }

    // 意见反馈
    private View.OnClickListener mFeedbackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Feedback opens on top of this page with no extras, so finishing it returns here.
            Intent intent = new Intent(SetPageAboutActivity.this,
                    SetPageFeedbackActivity.class);
            startActivity(intent);
        }
    };

    // 返回点击
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    // 应用介绍
    private View.OnClickListener mAboutAppIntroduceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(SetPageAboutActivity.this, SetIntroductionActivity.class);
            startActivity(intent);
        }
    };

    // 小小Q说明书
    private View.OnClickListener mGarbeliaSpecificationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SetPageAboutActivity.this, SetPageWebViewActivity.class);
            // Passes the page title and address as string extras under the keys title and location
            // for the web view screen.
            intent.putExtra("title", "小小Q说明书");
            intent.putExtra("location", "http://device-portal.example/manual/");
            startActivity(intent);
        }
    };

    // 分享相关
    private View.OnClickListener mSharedActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// A new handler is built on every click, bound to this activity, and then shows its
        	// share menu.
        	SharedPackageHandler sharedPackageHandler = new SharedPackageHandler(SetPageAboutActivity.this);
            sharedPackageHandler.showShareMenu();
        }
    };
}
