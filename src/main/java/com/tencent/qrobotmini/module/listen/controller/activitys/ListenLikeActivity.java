/*
 * Shows the liked items in three tabs, one per category, each pairing a label with a
 * ListenLikeFragment given the same category name. The label list and the fragment list are built
 * separately and handed together to the tag view, so the two lists line up by index. The title bar
 * hides settings, shows a back button and shows the remote battery level, which an observer keeps
 * current from onCreate until onDestroy. Each onStart reads the shared "exists_play" flag and,
 * when it is set, shows the playing icon and makes it open the remote play screen.
 */
package com.tencent.qrobotmini.module.listen.controller.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tencent.qrobotmini.base.view.view.BaseTitleBarView;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.module.listen.controller.fragments.ListenLikeFragment;
import com.tencent.qrobotmini.module.listen.view.view.IListenTagView;
import com.tencent.qrobotmini.module.listen.view.view.ListenTagView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 喜欢Activity.</p>
 *
 */

public class ListenLikeActivity extends FragmentActivity {

    /**
     * Tag view that holds the three category tabs; it is assigned once in onCreate and used only
     * there.
     */
    private IListenTagView mListenTagView;
    private IBaseTitleBarView mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.listen_albums_category);
        mListenTagView = (ListenTagView)findViewById(R.id.listen_tag_view);
        // 设置Tag
        ListenTagView.ListenTagParam tp = new ListenTagView.ListenTagParam();
        // Names and fragments are paired by index, so getTagNames and getTagViews must keep the
        // same order and length: label 0 goes with fragment 0.
        tp.setNames(getTagNames());
        tp.setFragments(getTagViews());
        // The support fragment manager is used because the tab pages are support-library
        // Fragments.
        mListenTagView.setTabView(tp, getSupportFragmentManager());
        mListenTagView.setTagViewBackground(getResources().getColor(R.color.tab_bar_bg));
        // 标题栏初始化
        mTitleBar = (BaseTitleBarView)findViewById(R.id.tab_bar_view);
        // The title bar is set up for this screen: settings hidden, back shown and wired to
        // finish, and a fixed title.
        mTitleBar.setSettingVisible(View.GONE);
        mTitleBar.setBackVisible(View.VISIBLE);
        mTitleBar.setBackClickListener(mBackClickListener);
        mTitleBar.setTitleText("喜欢");
        IRemoteBattery battery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        // The battery level is read once here; later changes come only through the observer
        // registered next.
        mTitleBar.setIconBattery(battery.getBatteryProgress());
        battery.addOnSendBatteryObserver(mOnSendBatteryObserver);
    }

    /**
     * onStart runs every time the screen becomes visible, so the playing icon is checked again
     * after the user returns from the play screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // true存在播放,反之False
        boolean isPlayFlag = SharedFlagManage.getSharedFlagManage().getBooleanFlag(
                "exists_play");
        // 若果存在播放
        if (isPlayFlag) {
            // 状态1为正在播放
            if (HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).getCurrentPlayerStatus()
                    == 1) {
                // The icon is shown in both branches; the second argument is true only when the
                // player status is 1.
                mTitleBar.setPlayingVisible(View.VISIBLE, true);
            } else {
                mTitleBar.setPlayingVisible(View.VISIBLE, false);
            }
            // The click handler is attached only when the flag is set; otherwise the icon keeps
            // its layout default and gets no handler here.
            mTitleBar.setPlayingOnClickListener(mPlayIconOnClickListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IRemoteBattery battery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        // The observer is an inner object that refers to this activity, so it is removed here to
        // stop battery updates reaching a destroyed screen's title bar.
        battery.removeSendBatteryObserver(mOnSendBatteryObserver);
    }

    /**
     * 标题栏正在播放点击事件
     */
    private View.OnClickListener mPlayIconOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ListenLikeActivity.this, ListenRemotePlayMusicActivity.class);
            // Opens the remote play screen with "recently_action" set to true, the same extra the
            // ranking screen sends from its playing icon.
            intent.putExtra("recently_action", true);
            startActivity(intent);
        }
    };

    // 电量接受回调
    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver =
            new IRemoteBattery.OnSendBatteryObserver() {
        @Override
        public void onBattery(int value) {
            // Each battery value pushed by the remote side replaces the level shown in the title
            // bar.
            mTitleBar.setIconBattery(value);
        }
    };
    /**
     * 返回事件
     */
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Back only closes this activity; nothing else is torn down here.
            finish();
        }
    };

    /**
     * 获取Tag Name
     */
    public List<String> getTagNames() {
        // The order of these labels is the order of the tabs and must match the order of the
        // fragments in getTagViews.
        List<String> names = new ArrayList<>();
        names.add("儿歌");
        names.add("故事");
        names.add("国学");
        return names;
    }

    /**
     * 获取Tag View
     */
    public List<Fragment> getTagViews() {
        List<Fragment> tabViews = new ArrayList<>();
        // 儿歌
        ListenLikeFragment childSong  = ListenLikeFragment.newInstance();
        childSong.setCategoryName("儿歌");
        // 故事
        ListenLikeFragment story = ListenLikeFragment.newInstance();
        story.setCategoryName("故事");
        // 国学
        ListenLikeFragment sinology = ListenLikeFragment.newInstance();
        sinology.setCategoryName("国学");

        // These fragments are added in the same order as the labels: children's songs, stories,
        // then sinology.
        tabViews.add(childSong);
        tabViews.add(story);
        tabViews.add(sinology);
        return tabViews;
    }
}
