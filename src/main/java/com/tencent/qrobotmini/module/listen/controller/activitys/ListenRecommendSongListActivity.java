/*
 * Shows the recommended songlists that the push model loads. onCreate wires the title bar and the
 * list view, then starts an asynchronous load whose observer caches the pushed data, derives the
 * songlist names and only then hands the view mRecommendSonglistViewData. The view reads names and
 * counts by index from that data object, and its click callbacks use the same index to look up a
 * name. An item click opens the songlist's tracks, and a collect click copies the songlist and its
 * tracks into local storage. A battery observer is registered in onCreate and removed in
 * onDestroy, and onStart shows the playing icon when a shared flag is set.
 */
package com.tencent.qrobotmini.module.listen.controller.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenPushSonglistModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenSonglistModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.support.server.http.IRequestSonglistPushService.RequestSonglistPushEntity.SonglistPushData.SonglistPushArray;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.module.listen.view.dialog.CustomActionDialog;
import com.tencent.qrobotmini.module.listen.view.view.IListenRecommendSongListView;
import com.tencent.qrobotmini.module.listen.view.view.IListenRecommendSongListView.IRecommendSonglistViewData;
import com.tencent.qrobotmini.module.listen.view.view.IListenRecommendSongListView.OnCollectItemClickListener;
import com.tencent.qrobotmini.module.listen.view.view.IListenRecommendSongListView.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐歌单界面
 */
public class ListenRecommendSongListActivity extends Activity {

    public static final String KEY = "recom_list";
    private static final String TAG = "RecommendSongListActivity";  // log tag

    private IBaseTitleBarView mTitleBar;
    private IListenRecommendSongListView mRecommendAlbumsView;
    private IListenSonglistModel mListenSonglistModel;
    private IListenPushSonglistModel mListenPushSonglistModel;
    /**
     * Songlist names in view order, assigned only by the load observer; every index the view
     * passes back is looked up in this list.
     */
    private List<String> mLoadSonglistNames;
    /**
     * Pushed songlist data shared by the listeners and the view data to turn a songlist name into
     * its track ids or track count.
     */
    private List<SonglistPushArray> mLoadSonglistPushArray = new ArrayList<SonglistPushArray>();
    private CustomActionDialog mActionMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_listen_recommend_songs);
        mListenPushSonglistModel = ListenDataFactory.getImplOf(IListenPushSonglistModel.class);
        mListenSonglistModel = ListenDataFactory.getImplOf(IListenSonglistModel.class);
        mTitleBar = (IBaseTitleBarView) findViewById(R.id.recommend_songs_tab_bar_view);
        mRecommendAlbumsView = (IListenRecommendSongListView) findViewById(R.id.recommend_songs_list_view);
        mTitleBar.setTitleText("歌单推荐");
        mTitleBar.setBackVisible(View.VISIBLE);
        mTitleBar.setBackClickListener(mRecommendListListener);
        mRecommendAlbumsView.setCollectClickListener(mCollectClickListener);
        mRecommendAlbumsView.setItemClickListener(mItemClickListener);
        // The load is asynchronous, so the list view gets data only when mLoadPushSonglistObserver
        // is called.
        mListenPushSonglistModel.loadPushSonglistResource(mLoadPushSonglistObserver);
        IRemoteBattery battery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        // Shows the current battery level at once; the observer added next keeps it updated, and
        // onDestroy removes that same instance.
        mTitleBar.setIconBattery(battery.getBatteryProgress());
        battery.addOnSendBatteryObserver(mOnSendBatteryObserver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedFlagManage sharedFlagManage = SharedFlagManage.getSharedFlagManage();
        // The playing icon is set up only when the exists_play flag is true; otherwise the title
        // bar is left unchanged.
        boolean isPlayFlag = sharedFlagManage.getBooleanFlag("exists_play");
        if (isPlayFlag) {
            IPlayMusicHandlerModel mPlayMusicHandlerModel = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class);
            int status = mPlayMusicHandlerModel.getCurrentPlayerStatus();
            // 1: currently playing
            if (status == 1) {
                // Both branches make the icon visible; the boolean tells the title bar whether
                // playback is in progress.
                mTitleBar.setPlayingVisible(View.VISIBLE, true);
            } else {
                mTitleBar.setPlayingVisible(View.VISIBLE, false);
            }
            mTitleBar.setPlayingOnClickListener(mPlayIconOnClickListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IRemoteBattery battery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        // Unregisters the observer instance that onCreate added.
        battery.removeSendBatteryObserver(mOnSendBatteryObserver);
    }

    private View.OnClickListener mPlayIconOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ListenRecommendSongListActivity.this, ListenRemotePlayMusicActivity.class);
            // Opens the remote play screen with the recently_action extra set to true.
            intent.putExtra("recently_action", true);
            startActivity(intent);
        }
    };

    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver() {
        @Override
        public void onBattery(int battery) {
            // Called with each battery value that is sent; it only updates the title bar icon.
            mTitleBar.setIconBattery(battery);
        }
    };

    /**
     * 歌单收藏到本地监听
     */
    private OnCollectItemClickListener mCollectClickListener = new OnCollectItemClickListener() {
        @Override
        public void onSelectClick(int index) {
            // The index comes from the view and maps to a name in mLoadSonglistNames, which sets
            // the name of the local songlist.
            String choiceName = mLoadSonglistNames.get(index);
            mListenSonglistModel.insertSonglist(choiceName);
            // Resolves the tracks of the chosen songlist from the cached push data by its name,
            // then adds those ids to the new local songlist.
            List<Integer> integers = mListenPushSonglistModel.assignSonglistNameForTrackIds(mLoadSonglistPushArray, choiceName);
            int addCount = mListenSonglistModel.insertSonglistTracks(choiceName, integers);
            // The toast is shown only when at least one track was added; an add count of zero
            // shows nothing.
            if (addCount > 0) {
                toastMsg("收藏到本地歌单");
            }
        }
    };

    /**
     * 推荐歌单推荐歌曲列表展示监听
     */
    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int index) {
            String choiceName = mLoadSonglistNames.get(index);
            // Track ids are resolved from the cached push data by name and passed to the track
            // list screen along with a fixed tab name.
            ArrayList<Integer> trackIds = mListenPushSonglistModel.assignSonglistNameForTrackIds(mLoadSonglistPushArray, choiceName);
            Intent intent = new Intent(ListenRecommendSongListActivity.this, ListenAllSongsAcitivity.class);
            intent.putExtra("tab_name", "推荐歌曲");
            intent.putIntegerArrayListExtra("track_ids", trackIds);
            startActivity(intent);
        }
    };

    /**
     * Data source given to the view; it reads the fields each time it is asked, so its answers
     * follow the latest load.
     */
    private IRecommendSonglistViewData mRecommendSonglistViewData = new IRecommendSonglistViewData() {
        @Override
        public String getSonglistName(int postion) {
            return mLoadSonglistNames.get(postion);
        }

        public int getSonglistCount(int postion) {
            String choiceName = mLoadSonglistNames.get(postion);
            // The count is worked out from the cached push data for the songlist with this name.
            return mListenPushSonglistModel.assignSonglistForSonglistCount(
                    mLoadSonglistPushArray,
                    choiceName
            );
        }

        public int getSize() {
            return mLoadSonglistNames.size();
        }
    };

    private View.OnClickListener mRecommendListListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private IListenPushSonglistModel.OnLoadPushSonglistObserver mLoadPushSonglistObserver = new IListenPushSonglistModel.OnLoadPushSonglistObserver() {
        @Override
        public void onLoadFinish(List<SonglistPushArray> datas) {
            // A null result leaves the cached data and the view as they were.
            if (datas != null) {
                // Clearing and refilling keeps the same list instance that the listeners and the
                // view data read.
                mLoadSonglistPushArray.clear();
                mLoadSonglistPushArray.addAll(datas);
                mLoadSonglistNames = mListenPushSonglistModel.getPushAsSonglistNames(datas);
                // Runs after the names are assigned, because the view data reads
                // mLoadSonglistNames as soon as the view asks for it.
                mRecommendAlbumsView.setRecommendAlbumsResource(mRecommendSonglistViewData);
            }
        }
    };

    /**
     * Shows a long toast in this activity.
     */
    private void toastMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
