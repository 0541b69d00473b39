/*
 * Shows downloads in two tabs: local phone storage at index 0 and the storage card at index 1. The
 * tabs are built from name and fragment lists that match by index. Both fragments come from
 * getInstance and are asked about key presses. The storage-card fragment is asked to query its
 * downloads when tab 1 is selected and is told when the activity is destroyed. The title bar shows
 * the battery level and, when the exists_play flag is set, a playing icon that opens the player.
 * One second after creation the starting tab is chosen from a saved setting.
 */
package com.tencent.qrobotmini.module.listen.controller.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.bridge.setting.ISettingSharedPositionModel;
import com.tencent.qrobotmini.model.bridge.setting.SettingModelFactory;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.module.listen.controller.fragments.ListenLocalDownloadFragment;
import com.tencent.qrobotmini.module.listen.controller.fragments.ListenRemoteDownloadFragment;
import com.tencent.qrobotmini.module.listen.view.view.IListenTagView;
import com.tencent.qrobotmini.module.listen.view.view.ListenTagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载
 */

public class ListenDownloadActivity extends FragmentActivity {

    private IListenTagView mDownTabView;

    private IBaseTitleBarView mTitleBar;
    private View.OnClickListener mPlayIconOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ListenDownloadActivity.this, ListenRemotePlayMusicActivity.class);
            intent.putExtra("recently_action", true);
            startActivity(intent);
        }
    };

    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver() {
        @Override
        public void onBattery(int progress) {
            mTitleBar.setIconBattery(progress);
        }
    };
    private View.OnClickListener mTabBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private IListenTagView.OnSelectClickListener mOnSelectTabClickListener = new IListenTagView.OnSelectClickListener() {
        @Override
        public void onSelectClick(int tag) {
            // Only selecting the storage-card tab (index 1) starts a fresh query; selecting the
            // local tab does nothing here.
            if (tag == 1) {
                ListenRemoteDownloadFragment.getInstance().onSendQueryDownload();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_layout);

        mDownTabView = (IListenTagView) findViewById(R.id.listen_download_tag_view);
        ListenTagView.ListenTagParam param = new ListenTagView.ListenTagParam();
        param.setNames(getTagNames());
        param.setFragments(getTagViews());
        mDownTabView.setTabView(param, getSupportFragmentManager());
        mDownTabView.addOnSelectClickListener(mOnSelectTabClickListener);

        mTitleBar = (IBaseTitleBarView) findViewById(R.id.tab_bar_view);
        mTitleBar.setTitleText("下载");
        mTitleBar.setBackClickListener(mTabBackClickListener);

        IRemoteBattery battery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        mTitleBar.setIconBattery(battery.getBatteryProgress());
        battery.addOnSendBatteryObserver(mOnSendBatteryObserver);

        startAutoSelectPage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        boolean isPlayFlag = SharedFlagManage.getSharedFlagManage().getBooleanFlag("exists_play");
        if (isPlayFlag) {
            int curentStatus = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).getCurrentPlayerStatus();
            // 1: playing
            if (curentStatus == 1) {
                mTitleBar.setPlayingVisible(View.VISIBLE, true);
            } else {
                mTitleBar.setPlayingVisible(View.VISIBLE, false);
            }
            mTitleBar.setPlayingOnClickListener(mPlayIconOnClickListener);
        }
    }

    /**
     * Names pair with getTagViews by index, so both lists must keep the same order and length.
     */
    public List<String> getTagNames() {
        List<String> mTagNames = new ArrayList<>();
        mTagNames.add("手机本地");
        mTagNames.add("小小Q存储卡");
        return mTagNames;
    }

    public List<Fragment> getTagViews() {
        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(ListenLocalDownloadFragment.getInstance());
        mFragments.add(ListenRemoteDownloadFragment.getInstance());
        return mFragments;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RemoteControlFactory.getImplOf(IRemoteBattery.class).removeSendBatteryObserver(mOnSendBatteryObserver);
        // The remote fragment is a shared instance from getInstance, so it is notified here when
        // this activity goes away.
        ListenRemoteDownloadFragment.getInstance().onFragmentDestory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isLocalMark = ListenLocalDownloadFragment.getInstance().onKeyDown(keyCode, event);
        // The remote fragment is asked only if the local one returned true; a false from either
        // makes the activity return false and skip super.onKeyDown's default handling.
        boolean isRemoteMark = isLocalMark && ListenRemoteDownloadFragment.getInstance().onKeyDown(keyCode, event);

        if (!isLocalMark || !isRemoteMark) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startAutoSelectPage() {
        // Runs 1000 ms later on the main looper: saved type 2 or 3 selects tab 0, type 1 selects
        // tab 1, and any other value leaves the current tab.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ISettingSharedPositionModel model = SettingModelFactory.getSettingSharedPositionModel(ListenDownloadActivity.this);
                if (model.getSaveType() == 2) {
                    mDownTabView.setCurrentTagView(0);
                } else if (model.getSaveType() == 1) {
                    mDownTabView.setCurrentTagView(1);
                } else if (model.getSaveType() == 3) {
                    mDownTabView.setCurrentTagView(0);
                }
            }
        }, 1000);
    }
}
