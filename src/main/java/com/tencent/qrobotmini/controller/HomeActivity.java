/*
 * Runs the home screen, a HomeView with two tabs backed by the shared ListenFragment and
 * GrowupFragment instances. onCreate builds the view and its click handlers and calls
 * PreHomeActivityKiller.onHomeActivityCreate. onStart connects the fragments' background,
 * play-status and level callbacks to the view, resets the tab colours for the listen tab, loads
 * the stored user info to log in, and registers a hook that lets the settings module close this
 * activity. onResume reloads listen data and subscribes to battery updates. onDestroy undoes the
 * subscriptions and clears notifications. Two back presses less than five seconds apart kill the
 * process.
 */
package com.tencent.qrobotmini.controller;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.application.GarbeliaApplication;
import com.tencent.qrobotmini.model.bridge.loginqrobot.IUserLoginModel;
import com.tencent.qrobotmini.model.bridge.loginqrobot.UserModelFactory;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteRegisterModel;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.bridge.remote.state.AbsXmppActionState;
import com.tencent.qrobotmini.model.setting.controller.activitys.SetPageActivity;
import com.tencent.qrobotmini.model.setting.model.dependInvert.DependInvertManager;
import com.tencent.qrobotmini.model.setting.model.dependInvert.IQuitActivityDependInvert;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedInfoConstant;
import com.tencent.qrobotmini.module.grow.controller.fragments.GrowupFragment;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRemotePlayMusicActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenSearchActivity;
import com.tencent.qrobotmini.module.listen.controller.fragments.ListenFragment;
import com.tencent.qrobotmini.module.listen.view.view.IListenTagView;
import com.tencent.qrobotmini.view.view.HomeView;
import com.tencent.qrobotmini.view.view.IHomeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面，包含【听听】【成长】两个标签
 */
public class HomeActivity extends FragmentActivity {

	private static final String TAG = "HomeActivity";

    /** “听听”Fragment的下标 */
    private static final int LISTEN_FRAGMENT_INDEX = 0;
    /** “成长”Fragment的下标 */
    private static final int GROW_FRAGMEN_INDEX = 1;
    /** 控件：主界面 */
    private IHomeView mHomeView;

    /*=============================================================================
     * [模块]电池电量
     *
     */
    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver() {
        // Called by the remote battery model once it is registered in onResume. The level is
        // passed to the view unchanged.
        @Override
        public void onBattery(int batteryProgress) {
            Log.d(TAG, "battery >>> " + batteryProgress);
            mHomeView.setBatteryProgress(batteryProgress);
        }
    };

    /*=============================================================================
     * [模块]用户信息
     *
     */
    /**
     * 本地加载用户信息
     */
    private IUserLoginModel.OnLoadUserInfoObserver mLocalForUserObserver = new IUserLoginModel.OnLoadUserInfoObserver() {
        // 初始化Login
        @Override
        public void onLoadFinish(String openId, String uid) {
            // If both IDs are missing, the uid message replaces the openId one, so only "无法获取did"
            // is shown.
            String msg = null;
            if (TextUtils.isEmpty(openId)) {
                msg = "onCreate(): 无法获取openId";
            }
            if (TextUtils.isEmpty(uid)) {
                msg = "onCreate(): 无法获取did";
            }
            if (!TextUtils.isEmpty(msg)) {
                Log.w(TAG, msg);
                Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_SHORT).show();
            } else {
                // Only runs when both IDs are present. The same openId and uid go to the server
                // login and, with an empty first field, to the XMPP login parameters before
                // reconnecting is enabled.
                UserModelFactory.getUserLoginModel(HomeActivity.this).regiterAndLoginToServer(openId, uid, null);
                IRemoteRegisterModel.RegiterParam param = new IRemoteRegisterModel.RegiterParam("", openId, uid);
                AbsXmppActionState.getInstance().setLoginXmppParam(param);
                GarbeliaApplication.getInstance().setEnableReConnectXmpp(true);
            }
        }
    };

    /*=============================================================================
     * [模块]精灵
     *
     */
    private GrowupFragment.OnLevelInfoObserver mLevelInfoObserver = new GrowupFragment.OnLevelInfoObserver() {
		@Override
		public void onLevelInfo(int level) {
			SharedFlagManage shared = SharedFlagManage.getSharedFlagManage();
			shared.getIntFlag(SharedInfoConstant.LEVEL_KEY_FLAG);
			// Stores the latest level each time GrowupFragment reports one, overwriting the
			// previous value.
			shared.saveFlag(SharedInfoConstant.LEVEL_KEY_FLAG, level);
		}
    };

    /*=============================================================================
     * [模块] “听听” 背景
     *
     */
    private ListenFragment.OnBackgroundListener mBackgroundListener = new ListenFragment.OnBackgroundListener() {

		@Override
		public void onBackground(String url) {
			mHomeView.setViewBackground(url);
		}


		@Override
		public void onBackground(String backgroundUrl, Bitmap bitmap) {
			mHomeView.setViewBackground(backgroundUrl, bitmap);
		}

    };

    /*=============================================================================
     * [模块] 播放状态相关
     *
     */
    private ListenFragment.OnPlayStatusListener mOnPlayStatusListener = new ListenFragment.OnPlayStatusListener() {

		@Override
		public void onPlayStatusChange(int genre, boolean isPlay) {
			mHomeView.setPlayingStatus(genre, isPlay);
		}
    	
    };

    /*=============================================================================
     * 头部栏相关
     *
     */
    private long mClickBackTime = 0L;
    /**
     * Counts back presses within the current window. It is reset to 0 together with mClickBackTime
     * when a press comes BACK_KEY_INTERVAL or more after the previous one.
     */
    private int mClickBackCount;
    /** 点击后退键间隔 */
    private static final long BACK_KEY_INTERVAL = 5000L;

    /** 点击设置回调 */
    private View.OnClickListener mOnSettingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomeActivity.this, SetPageActivity.class);
            HomeActivity.this.startActivity(intent);
        }
    };
    /** 点击搜索回调 */
    private View.OnClickListener mOnSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HomeActivity.this, ListenSearchActivity.class);
            HomeActivity.this.startActivity(intent);
        }
    };
    /** 点击TAG回调 */
    private IListenTagView.OnSelectClickListener mOnSelectClickListener = new IListenTagView.OnSelectClickListener() {
		@Override
		public void onSelectClick(int index) {
			Resources rs = getResources();
			int tabBgColor;
			// Only index 0 uses the listen tab colour. Any other index uses the default colour and
			// a plain white page background, which replaces the listen background.
			if(index == LISTEN_FRAGMENT_INDEX) {
				tabBgColor = rs.getColor(R.color.tab_bar_tingting_bg);
			} else {
				tabBgColor = rs.getColor(R.color.tab_bar_bg);
				int viewBg = rs.getColor(R.color.public_white_background);
				mHomeView.setViewBackground(viewBg);
			}
			
			// The grow tab also pulls fresh data from the server each time it is selected.
			if(GROW_FRAGMEN_INDEX == index) {
				// 从服务器同步成长数据到本地
				GrowupFragment.getInstance().refreshServerDataToLocal();
			}
			mHomeView.setTagBackgroundColor(tabBgColor);
		}
    };
    
    /**
     * 头部栏正在播放按钮点击
     */
    private View.OnClickListener mOnPlayOnClickListener = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		Intent intent = new Intent(HomeActivity.this, ListenRemotePlayMusicActivity.class);
            // The "recently_action" extra is set to true for ListenRemotePlayMusicActivity.
            intent.putExtra("recently_action", true);
            startActivity(intent);
    	}
    };


    /*=============================================================================
     * [模块] 设置模块关闭
     *
     */
    private IQuitActivityDependInvert mQuitActivityDependInvert = new IQuitActivityDependInvert() {
		
		@Override
		public void onQuitActivity() {
			// The settings module calls this through DependInvertManager while the hook is
			// registered, from onStart until onDestroy.
			finish();
		}
	};

    /*=============================================================================
     * Activity 生命周期相关
     *
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the view is built. The pre-home activities registered earlier are
        // collected through this class.
        PreHomeActivityKiller.onHomeActivityCreate();
        mHomeView = new HomeView(this);
        mHomeView.setSearchVisible(View.VISIBLE);
        mHomeView.setOnSelectClickListener(mOnSelectClickListener);
        mHomeView.setSettingOnClickListener(mOnSettingClickListener);
        mHomeView.setSearchOnClickListener(mOnSearchClickListener);
        mHomeView.setPlayingOnClickListener(mOnPlayOnClickListener);
        // Fragments and names are passed in matching order, so index 0 is "听听" and index 1 is
        // "成长", as the index constants expect.
        mHomeView.setViewFragments(getTagViews(), getTagNames(), getSupportFragmentManager());
        // The cast only works because HomeView, the implementation built above, is itself a View.
        setContentView((View) mHomeView);
    }

    protected void onStart() {
        super.onStart();

        // 监听听听背景变化
        ListenFragment.getInstance().setBackgroundListener(mBackgroundListener);
        // 监听播放状态变化
        ListenFragment.getInstance().setOnPlayStatusListener(mOnPlayStatusListener);
        
        // 设置精灵观察者
        GrowupFragment.getInstance().addOnLevelInfoObserver(mLevelInfoObserver);
        // 刷新一次听听状态
        mOnSelectClickListener.onSelectClick(0);
        
        // 本地加载用户信息
        UserModelFactory.getUserLoginModel(this).loadLocalForUserInfo(mLocalForUserObserver);
        // 订阅关闭Activity通知
        DependInvertManager.getInstance().setQuitActivityDependInvert(mQuitActivityDependInvert);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // ListenFragment刷新数据，以更新界面
        ListenFragment.getInstance().reloadDataForUpdateView(true);

        // 获取电池电量
        IRemoteBattery remoteBattery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        remoteBattery.sendBatteryCommand();
        // 添加电池电量回调
        remoteBattery.addOnSendBatteryObserver(mOnSendBatteryObserver);
        // Shows whatever value getBatteryProgress has now, so the bar is filled before the reply
        // to sendBatteryCommand arrives.
        mHomeView.setBatteryProgress(remoteBattery.getBatteryProgress());
    }

    protected void onDestroy() {
        // 解注册取消网络广播注册
        GarbeliaApplication.getInstance().unregiterConnectChangeBroadcast();
        // 消除所有通知栏
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, so cancelAll is skipped in that case.
        if (null != nm) {
            nm.cancelAll();
        }
        // 退订关闭Activity通知
        DependInvertManager.getInstance().setQuitActivityDependInvert(null);
        // 移除电池电量回调
        RemoteControlFactory.getImplOf(IRemoteBattery.class).removeSendBatteryObserver(mOnSendBatteryObserver);
        super.onDestroy();
    }

    public List<String> getTagNames() {
        List<String> mTagNames = new ArrayList<String>();
        mTagNames.add("听听");
        mTagNames.add("成长");
        return mTagNames;
    }

    /**
     * The list order must stay in step with getTagNames and with LISTEN_FRAGMENT_INDEX and
     * GROW_FRAGMEN_INDEX.
     */
    public List<Fragment> getTagViews() {
        List<Fragment> mFragments = new ArrayList<Fragment>();
        mFragments.add(ListenFragment.getInstance());
        mFragments.add(GrowupFragment.getInstance());
        return mFragments;
    }

    /**
     * 点击返回按钮，双击返回退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are always consumed (bRet = true), so the default back handling never
        // finishes this activity. Other keys go to the superclass.
        boolean bRet = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Example: a press at 0 ms shows the toast, a press at 6000 ms only resets the
                // state, and a press at 6500 ms shows the toast again. A second press within 5000
                // ms of the first exits.
                if (0 != mClickBackTime && System.currentTimeMillis() - mClickBackTime >= BACK_KEY_INTERVAL) {
                    mClickBackCount = 0;
                    mClickBackTime = 0L;
                } else {
                    mClickBackTime = System.currentTimeMillis();
                    mClickBackCount++;
                    if (1 == mClickBackCount) {
                        Toast.makeText(HomeActivity.this, "再按一次退出小小Q", Toast.LENGTH_SHORT).show();
                    } else if (2 == mClickBackCount) {
                        // The cleanup in onDestroy is run here because the process is killed on
                        // the next line.
                        onDestroy();
                        // 强制关闭App
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }
                bRet = true;
                break;
            default:
                bRet = super.onKeyDown(keyCode, event);
                break;
        }
        return bRet;
    }

}
