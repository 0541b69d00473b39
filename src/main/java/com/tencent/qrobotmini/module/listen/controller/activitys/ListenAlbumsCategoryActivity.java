/*
 * Shows one category as two tabs, albums and all songs, each a fragment built for the category
 * name taken from the intent. onCreate feeds the tab view two lists, names from getTagNames and
 * fragments from getTagViews, that pair up by index. It then sets the title bar text to the
 * category name and adds a battery observer, which onDestroy removes. onStart shows the
 * now-playing icon when the "exists_play" flag is set.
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
import com.tencent.qrobotmini.module.listen.controller.fragments.ListenAllAlbumsFragment;
import com.tencent.qrobotmini.module.listen.controller.fragments.ListenAllSongsFragment;
import com.tencent.qrobotmini.module.listen.view.view.IListenTagView;
import com.tencent.qrobotmini.module.listen.view.view.ListenTagView;

import java.util.ArrayList;
import java.util.List;

public class ListenAlbumsCategoryActivity extends FragmentActivity {
    private static final String TAG = "ListenAlbumsCategoryActivity";

    /**
     * Intent extra key whose string value becomes both the title and the argument for both tab
     * fragments.
     */
    public static final String CATEGORY_NAME_KEY = "category_name_key";

    private IBaseTitleBarView mTitleBar;

    private IListenTagView mListenTagView;

    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver() {
        @Override
        public void onBattery(int batteryLeve) {
            mTitleBar.setIconBattery(batteryLeve);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_albums_category);
        // Replaced by whatever getStringExtra returns, so the name can still be null when the
        // extra is missing.
        String categoryName = "";
        if (getIntent() != null) {
            categoryName = getIntent().getStringExtra(CATEGORY_NAME_KEY);
        }

        mListenTagView = (ListenTagView) findViewById(R.id.listen_tag_view);
        // Names and fragments are matched by position, so adding a tab means adding to both lists
        // in the same order.
        ListenTagView.ListenTagParam tagParam = new ListenTagView.ListenTagParam();
        tagParam.setNames(getTagNames());
        tagParam.setFragments(getTagViews(categoryName));
        mListenTagView.setTabView(tagParam, getSupportFragmentManager());

        mTitleBar = (BaseTitleBarView) findViewById(R.id.tab_bar_view);
        mTitleBar.setSettingVisible(View.GONE);
        mTitleBar.setBackVisible(View.VISIBLE);
        mTitleBar.setSearchVisible(View.GONE);
        mTitleBar.setTitleText(categoryName);
        mTitleBar.setBackClickListener(mBackClickListener);

        // Shows the current level first and then subscribes, so the icon is not blank until the
        // first report.
        IRemoteBattery remoteBattery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        mTitleBar.setIconBattery(remoteBattery.getBatteryProgress());
        remoteBattery.addOnSendBatteryObserver(mOnSendBatteryObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RemoteControlFactory.getImplOf(IRemoteBattery.class).removeSendBatteryObserver(mOnSendBatteryObserver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The icon's second argument is true only for status 1; other statuses show it as not
        // playing.
        boolean isPlayFlag = SharedFlagManage.getSharedFlagManage().getBooleanFlag("exists_play");
        if (isPlayFlag) {
            int statue = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).getCurrentPlayerStatus();
            // status 1 means playing
            if (statue == 1) {
                mTitleBar.setPlayingVisible(View.VISIBLE, true);
            } else {
                mTitleBar.setPlayingVisible(View.VISIBLE, false);
            }
            mTitleBar.setPlayingOnClickListener(mPlayIconOnClickListener);
        }
    }

    /**
     * Opens the player screen with "recently_action" set and no track list.
     */
    private View.OnClickListener mPlayIconOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ListenAlbumsCategoryActivity.this, ListenRemotePlayMusicActivity.class);
            intent.putExtra("recently_action", true);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * Tab labels in display order, which must line up with the fragments from getTagViews.
     */
    public List<String> getTagNames() {
        List<String> data = new ArrayList<>();
        data.add("专辑");
        data.add("全部");
        return data;
    }

    /**
     * The albums fragment comes first and the all-songs fragment second, both given the same
     * category name, matching the label order.
     */
    public List<Fragment> getTagViews(String categoryName) {
        List<Fragment> data = new ArrayList<>();
        data.add(ListenAllAlbumsFragment.newInstance(categoryName));
        data.add(ListenAllSongsFragment.newInstance(categoryName));
        return data;
    }
}
