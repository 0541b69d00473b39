/*
 * Shows the play-count ranking. onCreate asks the rank model to load its data and passes
 * mResourceLoadStatusListener. On success the view gets either a no-content message or the
 * mRankingViewData adapter together with a click handler, and the adapter reads each row back from
 * the model by position. Tapping a row opens the remote play screen with the tapped position and
 * the model's full list of track ids. The title bar handles back, keeps the battery level current
 * through an observer, and on every onStart shows the playing icon when the shared "exists_play"
 * flag is set.
 */
package com.tencent.qrobotmini.module.listen.controller.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenPlayRankModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.module.listen.view.view.IListenRankingView;

import java.util.ArrayList;

/**
 * <p>Description: 排行榜.</p>
 *
 */

public class ListenRankingActivity extends Activity {

    public static final String TAG = "RankingActivity";
    public static final int DEF_COUNT = 50;

    private IListenPlayRankModel mListenPlayRankModel;
    private IListenRankingView mRankingView;
    private IBaseTitleBarView mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_ranking);
        // The rank model is kept in a field so the adapter and the click handler can read rows
        // from it after loading.
        mListenPlayRankModel = ListenDataFactory.getImplOf(IListenPlayRankModel.class);
        // 排行榜View
        mRankingView = (IListenRankingView)findViewById(R.id.ranking_view);
        // 标题栏
        mTitleBar = (IBaseTitleBarView)findViewById(R.id.ranking_tab_bar);
        mTitleBar.setTitleText("排行榜");
        mTitleBar.setBackVisible(View.VISIBLE);
        mTitleBar.setBackClickListener(mRankingBackClickListener);
        // resource
        ListenDataFactory.getImplOf(IListenPlayRankModel.class).
                loadPlayRankResourceDatas(mResourceLoadStatusListener);
        // The initial battery level is read once; the observer registered next keeps it current
        // until onDestroy.
        IRemoteBattery battery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        mTitleBar.setIconBattery(battery.getBatteryProgress());
        battery.addOnSendBatteryObserver(mOnSendBatteryObserver);
    }

    /**
     * onStart runs on every return to this screen, so the playing icon follows the latest flag and
     * player status.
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
            // The icon gets a click handler only when the flag is set.
            mTitleBar.setPlayingOnClickListener(mPlayIconOnClickListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IRemoteBattery battery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        // The battery observer refers to this activity, so it is removed here to stop updates
        // reaching a destroyed screen.
        battery.removeSendBatteryObserver(mOnSendBatteryObserver);
    }

    /** 标题栏正在播放点击事件 */
    private View.OnClickListener mPlayIconOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the remote play screen with "recently_action" true, the same extra the like
            // screen sends.
            Intent intent = new Intent(ListenRankingActivity.this, ListenRemotePlayMusicActivity.class);
            intent.putExtra("recently_action", true);
            startActivity(intent);
        }
    };

    // 电量接受回调
    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver =
            new IRemoteBattery.OnSendBatteryObserver() {
                @Override
                public void onBattery(int value) {
                    // Each battery value pushed by the remote side replaces the level shown in the
                    // title bar.
                    mTitleBar.setIconBattery(value);
                }
            };

    /**
     * 排行榜点击回调事件
     */
    private IListenRankingView.OnRankingClickListener mRankingClickListener =
            new IListenRankingView.OnRankingClickListener() {
        @Override
        public void onRankingListener(int position) {
            // Clicks do nothing while the model reports no rows.
            if (mRankingViewData.getSize() > 0) {
                Intent intent = new Intent(ListenRankingActivity.this, ListenRemotePlayMusicActivity.class);
                // The play screen gets the tapped index under "play_postion" and all the ranking's
                // ids under "track_ids"; tapping the third row sends 2 along with the full id
                // list.
                intent.putExtra("play_postion", position);
                // The id list is fetched from the model at click time, so it reflects the data as
                // loaded when the row is tapped.
                ArrayList<Integer> trackIds = mListenPlayRankModel.getResourcesForTrackIds();
                intent.putIntegerArrayListExtra("track_ids", trackIds);
                startActivity(intent);
            }
        }
    };

    /**
     * 返回事件
     */
    private View.OnClickListener mRankingBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Back only closes this screen.
            finish();
        }
    };

    /**
     * 排行Adapter提供数据内容
     */
    private IListenRankingView.IRankingViewData mRankingViewData = new IListenRankingView.IRankingViewData() {
        @Override
        public int getIndex(int position) {
            // Ranks shown to the user start at 1: position 0 shows 1 and position 49 shows 50.
            return position + 1;
        }

        @Override
        public String getTitle(int position) {
            // Titles and play counts are read from the model by the same 0-based position.
            return mListenPlayRankModel.getResourcesPositionForName(position);
        }

        @Override
        public int getPlayCount(int position) {
            return mListenPlayRankModel.getResourcesPositionForPlayCount(position);
        }

        @Override
        public int getSize() {
            // The model's row count decides both the list length and whether the screen shows rows
            // or the no-content message.
            return mListenPlayRankModel.getResourcesForSize();
        }
    };

    /**
     * This load listener is passed to the model in onCreate; the rows are shown only after
     * onLoadSucc.
     */
    IListenPlayRankModel.OnLoadPlayPankStatusListener mResourceLoadStatusListener = new IListenPlayRankModel.OnLoadPlayPankStatusListener() {
        @Override
        public void onLoadSucc() {
            // With zero rows a message is shown instead, and neither the adapter nor the click
            // handler is installed.
            if (mRankingViewData.getSize() <= 0) {
                String msg = "暂无内容";
                mRankingView.showNotCotext(msg);
            } else {
                // Adapter
                mRankingView.setAdapterResource(mRankingViewData);
                // The click handler is attached only after the adapter, so every click happens on
                // data that has already loaded.
                mRankingView.setOnRankingClickListener(mRankingClickListener);
            }
        }

        // A failed load leaves the view unchanged and shows no message.
        @Override
        public void onLoadFail() {
        }
    };
}
