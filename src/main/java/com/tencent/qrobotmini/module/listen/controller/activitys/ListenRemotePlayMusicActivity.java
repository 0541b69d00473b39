/*
 * Drives the playback screen that controls music playing on a remote device and mirrors that
 * device's state in this UI. initResource, called from onCreate and again from onNewIntent,
 * fetches the shared handler and data models and starts playback from one of three sources: the
 * device's recent play, the cached play list, or the track ids passed in the intent. The handler's
 * observers then push progress, status, position and recent-list updates back. Those updates
 * refresh the title bar, the player view and a notification, and they record recently played and
 * cached positions. mPlayResource and mCurrentPlayPostion are the shared play list and index that
 * the like, menu and play-list actions read.
 */
package com.tencent.qrobotmini.module.listen.controller.activitys;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.dialog.AnimationMenuDialog;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.model.bridge.handle.IVolumeHandleModel;
import com.tencent.qrobotmini.model.bridge.handle.VolumeHandleModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenLikeModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenPlayMusicModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenRecentlyModel;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.bridge.setting.ISettingSharedPositionModel;
import com.tencent.qrobotmini.model.bridge.setting.SettingModelFactory;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.model.support.network.INetworkConnectionTool;
import com.tencent.qrobotmini.model.support.network.NetworkFactory;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.module.listen.controller.broadcast.MusicNotifyBroadcastReceiver;
import com.tencent.qrobotmini.module.listen.model.download.AddDownloadHandler;
import com.tencent.qrobotmini.module.listen.model.download.IAddDownloadHandler;
import com.tencent.qrobotmini.module.listen.view.notify.IListenMusicNotifyView;
import com.tencent.qrobotmini.module.listen.view.notify.ListenMusicNotifyView;
import com.tencent.qrobotmini.module.listen.view.view.IListenAlbumSongsListView;
import com.tencent.qrobotmini.module.listen.view.view.IListenPlayMusicView;

import java.util.ArrayList;
import java.util.List;

public class ListenRemotePlayMusicActivity extends Activity {

    private static final String            TAG                     = "ListenPlayMusicActivity";

    /**
     * Intent extra holding an Integer ArrayList of track ids to play; initResource reads it with
     * getIntegerArrayListExtra, and a null or empty list falls back to the cached play list.
     */
    public static final String             TRACK_IDS               = "track_ids";

    /**
     * Intent extra for the index into the track id list; it defaults to 0 when absent.
     */
    public static final String             TRACK_PLAY_POSTION      = "play_postion";

    /**
     * Boolean extra passed straight to initializePlayData; the notification's launch intent always
     * sets it to true.
     */
    public static final String             RECENTLY_ACTION         = "recently_action";

    /**
     * Boolean extra that showNotifyProgress sets to true on the notification's launch intent; this
     * class never reads it.
     */
    public static final String             TRACK_NOTIFY            = "track_notify";

    private IListenPlayMusicView           mPlayMusicView;

    private IVolumeHandleModel             mVolumeHandleModel;

    private IBaseTitleBarView              mTitleBar;

    private IAddDownloadHandler            mAddDownloadHanler;

    /**
     * Ids of tracks already sent to the recently played model during this activity instance, so
     * each track is added at most once per instance.
     */
    private List<Integer>                  addRecentlys            = new ArrayList<Integer>();

    private IListenPlayMusicModel          mPlayMusicModel;

    private IListenLikeModel               mLikeMusicModel;

    private IListenRecentlyModel           mPlayRecentlyModel;

    /**
     * Current play list; indexes from the more-menu callbacks and mCurrentPlayPostion point into
     * it, so any reader must keep the index below its size.
     */
    private List<T_Track>                  mPlayResource;

    private IPlayMusicHandlerModel         mPlayMusicHandleModel;

    /**
     * Index into mPlayResource, updated by initResource, onRecentlyMusic and onPositionChange.
     */
    private int                            mCurrentPlayPostion     = 0;

    /**
     * Static, so every instance of this activity shares the last progress entity, and it outlives
     * onDestroy; mRefreshViewData reads it on every getter call.
     */
    private static IPlayMusicHandlerModel.PlayerEntity mPlayerEntity;

    /**
     * Progress threshold, compared with a strict greater-than: a progress of 5 does not count, but
     * 6 does.
     */
    private final static int               RecentlyCollagenProgress = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Listeners are wired before initResource runs, because initResource already calls into
        // mPlayMusicView and mTitleBar and can trigger observer callbacks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_music_play);
        mPlayMusicView = (IListenPlayMusicView) findViewById(R.id.album_songs_list_header);
        mTitleBar = (IBaseTitleBarView) findViewById(R.id.album_songs_list_bar);
        mPlayMusicView.setOnLikeMusicListener(mLikeClickListener);
        mPlayMusicView.setOnMenuListener(mMenuClickListener);
        mPlayMusicView.setOnNextMusicListener(mNextClickListener);
        mPlayMusicView.setOnPauseMusicListener(mPauseClickListener);
        mPlayMusicView.setOnPlayMusicListener(mPlayClickListener);
        mPlayMusicView.setOnPreviousMusicListener(mPreviouseListener);
        mPlayMusicView.setOnIconClickListener(mIconClickListener);
        mTitleBar.setBackVisible(View.VISIBLE);
        mTitleBar.setBackClickListener(mBackClickListener);
        mTitleBar.setPlayListVisible(View.VISIBLE);
        mTitleBar.setPlayListOnClickListener(mPlayOnClickLisntener);
        // Saves the "exists_play" flag as true in the shared flag store each time the screen is
        // created.
        SharedFlagManage.getSharedFlagManage().saveFlag("exists_play", true);
        // Loads the play data from the launching intent; a later intent delivered to this instance
        // goes through the same path via onNewIntent.
        initResource(getIntent());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Log.w(TAG, ">> onNewIntent ListenRemotePlayMusicActivity()");
        super.onNewIntent(intent);
        // Reuses initResource so a new intent to a running instance restarts playback with the new
        // extras, not just the old ones.
        initResource(intent);
    }


    public void initResource(Intent intent) {
        // Connectivity is sampled once here and reused both for the mobile-data toast and for the
        // no-network pause at the end.
        boolean isNetworkConnect = NetworkFactory.getImplOf(INetworkConnectionTool.class).isWifiConnection();

        boolean isModileConnect = NetworkFactory.getImplOf(INetworkConnectionTool.class).isMobileNetworkConnect();

        List<Integer> trackIds = intent.getIntegerArrayListExtra(TRACK_IDS);
        // Read before the branches, but the cached-list branch below overwrites it with the saved
        // position.
        mCurrentPlayPostion = intent.getIntExtra(TRACK_PLAY_POSTION, 0); 
        boolean isRecentlyPlay = intent.getBooleanExtra(RECENTLY_ACTION, false);
        IRemoteBattery battery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
        // Registers the battery observer and shows the current level right away, so the icon is
        // filled before the first callback arrives.
        battery.addOnSendBatteryObserver(mOnSendBatteryObserver);
        mTitleBar.setIconBattery(battery.getBatteryProgress());
        mAddDownloadHanler = AddDownloadHandler.getInstance(this); 

        ISettingSharedPositionModel settingModel = SettingModelFactory.getSettingSharedPositionModel(this);
        // Warns only when the user's network-remind setting is on and mobile data is connected;
        // Wi-Fi alone never shows this toast.
        if (settingModel.getNetworkRemind() && isModileConnect) {
            Toast.makeText(this, "当前为移动网络,控制将会消耗流量", Toast.LENGTH_LONG).show();
        }

        // Each model is fetched only while still null, so a repeated call from onNewIntent does
        // not register the play and recently observers a second time.
        if (mPlayMusicHandleModel == null) {
        	mPlayMusicHandleModel = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class);
            mPlayMusicHandleModel.addOnPlayMusicObserver(mRemotePlayMusicObserver);
            mPlayMusicHandleModel.addOnRecentlyMusicObserver(mRemoteRecentlyObserver);
        }
        if (mLikeMusicModel == null) {
            mLikeMusicModel = ListenDataFactory.getImplOf(IListenLikeModel.class);
        }
        if (mPlayRecentlyModel == null) {
            mPlayRecentlyModel = ListenDataFactory.getImplOf(IListenRecentlyModel.class);
        }
        if (mPlayMusicModel == null) {
            mPlayMusicModel = ListenDataFactory.getImplOf(IListenPlayMusicModel.class);
        }
        if (mVolumeHandleModel == null) {
           	// VolumeHandleModel是个单例
            mVolumeHandleModel = VolumeHandleModel.getInstance();
        }

        // Sets the play/pause button from the handler's status before any new playback request
        // below; later changes arrive through onStatusChange.
        if (mPlayMusicHandleModel.getCurrentPlayerStatus() == 1) {
            mPlayMusicView.setPlayMusicStatus();
        } else {
            mPlayMusicView.setPauseMusicStatus();
        }
    
        // Checks the Bundle itself, not the track extra: an intent with any extras at all takes
        // the else branch, even if it has no track ids.
        if (intent.getExtras() == null) {
            // 没有参数时播放最近播放
            mPlayMusicHandleModel.onRecentlyPlay();
            // Feeds the current status into the same observer the handler uses, so the view and
            // notification update immediately without waiting for a callback.
            mRemotePlayMusicObserver.onStatusChange(mPlayMusicHandleModel.getCurrentPlayerStatus());
        } else {
            if (trackIds == null || trackIds.isEmpty()) {
                // 播放缓存的最近播放数据
            	//从mPlayMusicModel获取
            	mCurrentPlayPostion = mPlayMusicModel.getSharedPlayPosition();
            	// Restores the list saved by saveSharedPlayCache together with its saved position,
            	// then asks the handler to resume the recent play instead of starting a new song.
            	mPlayResource = mPlayMusicModel.getSharedPlaySongsList();
                mPlayMusicHandleModel.initializePlayData(isRecentlyPlay, mPlayResource, mCurrentPlayPostion);
                mPlayMusicHandleModel.onRecentlyPlay();
            } else {
            	// 播放新的data
                mPlayResource = ListenDataFactory.getImplOf(IListenPlayMusicModel.class).getTracks(trackIds);
                // A fresh list is played from the requested index, and the cache is saved
                // afterwards so a later launch without track ids can restore it.
                mPlayMusicHandleModel.initializePlayData(isRecentlyPlay, mPlayResource, mCurrentPlayPostion);
                mPlayMusicHandleModel.onPlaySong();
                // 保存缓存文件
                mPlayMusicModel.saveSharedPlayCache(mPlayResource, mCurrentPlayPostion);
            }
            
            // Bounds check guards against a position past the end; for example, position 3 on a
            // 3-track list leaves the title unchanged.
            if (mPlayResource != null && mCurrentPlayPostion < mPlayResource.size()) {
                mTitleBar.setTitleText(mPlayResource.get(mCurrentPlayPostion).getFtrack_name());
            }

            // Playback was already requested above, so with neither Wi-Fi nor mobile data it is
            // paused immediately and the user is told why.
            if (!isNetworkConnect && !isModileConnect) {
                mPlayMusicHandleModel.onPuaseSong();
                Toast.makeText(this, this.getString(R.string.not_network_message), Toast.LENGTH_SHORT).show();
            } 
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the title from the handler's own current track, which may have changed while
        // this screen was in the background.
        if (mPlayMusicHandleModel != null && mPlayMusicHandleModel.getCurrentPlayTrack() != null) {
            mTitleBar.setTitleText(mPlayMusicHandleModel.getCurrentPlayTrack().getFtrack_name());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observers added in initResource so the battery and handler models stop
        // calling into a destroyed activity.
        RemoteControlFactory.getImplOf(IRemoteBattery.class).removeSendBatteryObserver(
                mOnSendBatteryObserver);
        if (mPlayMusicHandleModel != null) {
            mPlayMusicHandleModel.removeOnPlayMusicObserver(mRemotePlayMusicObserver);
            mPlayMusicHandleModel.removeOnRecentlyMusicObserver(mRemoteRecentlyObserver);
        }

    }


    /**
     * 打印在当前界面的Activity
     **/
    private void printActivityMessage() {
        // Logs only the class name of the top activity of the most recent task; it is used only by
        // the back button for logging.
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo info : rti) {
            Log.w(TAG, info.topActivity.getClassName());
        }
    }


    /**
     * 判断自己的Activity是否在最前
     **/
    private boolean isTopActivity() {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent; a null or empty result is treated as not on
        // top.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        ComponentName cn = runningTaskInfo.topActivity;
        // Uses a substring match on the class name rather than equality.
        if (cn.getClassName().contains(ListenRemotePlayMusicActivity.class.getName())) {
            return true;
        }
        return false;
    }


    /**
     * 远程获取音量大小
     **/
    private IVolumeHandleModel.OnVolumeObserver mVolumeObserver = new IVolumeHandleModel.OnVolumeObserver() {

        // Sends each volume change from the menu dialog's slider to the remote volume model.
        private AnimationMenuDialog.OnVolumeChangeListener mOnVolumeChangeListener = new AnimationMenuDialog.OnVolumeChangeListener() {

            @Override
            public void onChange(int volume) {
                Log.d(TAG, "set volume :" + volume);
                mVolumeHandleModel.executSetVolume(volume);
            }

        };


        @Override
        public void onGetVolume(int volume, int max) {
            if (mPlayMusicView != null) {
                mPlayMusicView.setCurrentVolume(volume, max);
                mPlayMusicView.setOnVolumeChangeListener(mOnVolumeChangeListener);
            }
        }
    };

    /**
     * 当前的播放电量的progress
     **/
    private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver() {
        @Override
        public void onBattery(int batteryLevel) {
            // Updates only the title bar battery icon; it is registered in initResource and
            // removed in onDestroy.
            mTitleBar.setIconBattery(batteryLevel);
        }
    };


    /**
     * 远程最近播放的recently
     **/
    private IPlayMusicHandlerModel.OnRecentlyMusicObserver mRemoteRecentlyObserver = new IPlayMusicHandlerModel.OnRecentlyMusicObserver() {

        // Minimum gap in milliseconds between two sync toasts.
        private final static long INTERVAL_TIME = 5 * 1000;

        // Time of the last sync toast; starting at 0 means the first event always passes the
        // interval check.
        private long              mHideTime     = 0;


        @Override
        public void onRecentlyMusic(List<T_Track> recentlyTracks, int currentPostion) {
            // Replaces the play list contents in place with the device's recent list, so the like
            // and menu actions index into the synced tracks.
            if (mPlayResource == null) {
                mPlayResource = new ArrayList<T_Track>();
            } else {
                mPlayResource.clear();
            }
            mPlayResource.addAll(recentlyTracks);
            mCurrentPlayPostion = currentPostion;
            if (isTopActivity()) {
                // Throttles the toast: events at 0 s and 3 s show it once, and an event at 6 s
                // shows it again. It is shown only while this activity is on top.
                if ((System.currentTimeMillis() - mHideTime) > INTERVAL_TIME) {
                    mHideTime = System.currentTimeMillis();
                    Toast.makeText(ListenRemotePlayMusicActivity.this, "已同步小小Q播放状态", Toast.LENGTH_LONG).show();
                }
            }
            // Same bounds guard as initResource before reading the title from the new list.
            if (mPlayResource != null && mCurrentPlayPostion < mPlayResource.size()) {
                mTitleBar.setTitleText(mPlayResource.get(mCurrentPlayPostion).getFtrack_name());
            }
        }

    };

    /**
     * 远程播放音乐的observer
     **/
    private IPlayMusicHandlerModel.OnPlayMusicObserver mRemotePlayMusicObserver = new IPlayMusicHandlerModel.OnPlayMusicObserver() {

        @Override
        public void onProgressRefresh(IPlayMusicHandlerModel.PlayerEntity entity) {

            // Updates that carry no track are ignored entirely, so the static entity keeps its
            // last track.
            if (entity != null && entity.track != null) {
                // Stored before the view is given mRefreshViewData, because that adapter reads
                // this field when the view asks for names, times and progress.
                mPlayerEntity = entity;
                mPlayMusicView.setPlayMusicEntity(mRefreshViewData);
                mTitleBar.setTitleText(mRefreshViewData.getTrackName());
                int ftrack_id = entity.track.getFtrack_id();
                // The like icon is re-queried on every progress tick, so a like changed elsewhere
                // shows up without reopening the screen.
                mPlayMusicView.setLikeIcon(mLikeMusicModel.isExistsLike(ftrack_id));

                // 播放进度超过RecentlyCollagenProgress后加入最近播放，每首只加入一次
                if (entity.progress > RecentlyCollagenProgress &&
                        !addRecentlys.contains(ftrack_id)) {
                        // For example, the first tick above 5 for track 42 adds 42 to both this
                        // list and the recently model; later ticks for 42 fail the contains check.
                        addRecentlys.add(entity.track.getFtrack_id());

                        mPlayRecentlyModel.addPlayRecentlys(ftrack_id);
                }
            }
        }


        @Override
        public void onStatusChange(int playStatus) {
            // Status 1 shows the playing state and a playing notification; 2 and 3 both show
            // paused; any other value changes nothing.
            if (playStatus == 1) {
                mPlayMusicView.setPlayMusicStatus();
                showNotifyProgress(true);
            } else if (playStatus == 3) {
                mPlayMusicView.setPauseMusicStatus();
                showNotifyProgress(false);
            } else if (playStatus == 2) {
                mPlayMusicView.setPauseMusicStatus();
                showNotifyProgress(false);
            }
        }


        @Override
        public void onPositionChange(int currentPlayPostion) {
            // Stored first so getPlayPostion and the like listener follow the new index even when
            // mPlayResource is still null.
            mCurrentPlayPostion = currentPlayPostion;
            if (mPlayResource != null) {
                // 重新保存关于mTrackIds, mPostion
                mPlayMusicModel.saveSharedPlayCache(mPlayResource, currentPlayPostion);
                // Rebuilds the notification as playing, with its text taken from the last stored
                // progress entity.
                showNotifyProgress(true);
                //position变化则一定会变化title
                if (mPlayMusicHandleModel != null && mPlayMusicHandleModel.getCurrentPlayTrack() != null) {
                    mTitleBar.setTitleText(mPlayMusicHandleModel.getCurrentPlayTrack().getFtrack_name());
                }
            }
        }
    };


    /**
     * 更多菜单的监听
     **/
    private IListenAlbumSongsListView.OnSongMoreClickListener mMoreClickListener = new IListenAlbumSongsListView.OnSongMoreClickListener() {

        @Override
        public void onSongMoreLikeClick(int position) {
            // The position comes from the dialog and must be a valid index into mPlayResource.
            int trackId = mPlayResource.get(position).getFtrack_id();
            boolean result = mLikeMusicModel.insertLikeTrack(trackId);
            if (result) {
                Toast.makeText(ListenRemotePlayMusicActivity.this, "成功添加喜欢", Toast.LENGTH_LONG).show();
            }
        }


        @Override
        public void onSongMoreFavorClick(int position) {
            int trackId = mPlayResource.get(position).getFtrack_id();
            ArrayList<Integer> trackIds = new ArrayList<Integer>();
            trackIds.add(trackId);
            // 将歌曲id作为extra传递
            Intent intent = new Intent(ListenRemotePlayMusicActivity.this, ListenSonglistActivity.class);
            // Sends a single-id list plus a true flag so the song list screen opens in its
            // add-tracks mode.
            intent.putExtra("flag_more_tracks_key", trackIds);
            intent.putExtra("flag_more_key", true);
            startActivity(intent);
        }


        @Override
        public void onSongMoreDownloadClick(int position) {
            int trackId = mPlayResource.get(position).getFtrack_id();
            ArrayList<Integer> trackIds = new ArrayList<Integer>();
            trackIds.add(trackId);
            // The download request is handed to the download handler, and the success toast
            // appears without waiting for a result.
            mAddDownloadHanler.startDownTrack(trackIds);
            Toast.makeText(ListenRemotePlayMusicActivity.this, "成功下载歌曲", Toast.LENGTH_SHORT).show();
        }


        @Override
        public void onSongMoreRemoveLikeClick(int position) {
        }
    };

    private AnimationMenuDialog.OnVolumeKeyActionListener mOnVolumeKeyActionListener = new AnimationMenuDialog.OnVolumeKeyActionListener() {

        @Override
        public void onAction(int actionKeyType) {
            // Key type 1 raises and 2 lowers the remote volume; any other value is ignored.
            if (actionKeyType == 1) {
                mVolumeHandleModel.executVolumeUp();
            } else if (actionKeyType == 2) {
                mVolumeHandleModel.executVolumeDown();
            }
        }
    };

    /**
     * 返回按钮的监听
     **/
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only logs the top activity and closes this screen; playback on the device is not
            // stopped.
            printActivityMessage();
            finish();
        }
    };

    /**
     * 喜欢监听器
     **/
    private IListenPlayMusicView.OnLikeClickListener mLikeClickListener = new IListenPlayMusicView.OnLikeClickListener() {

        @Override
        public void onClick(boolean isLiked) {
            // The liked track is picked by mCurrentPlayPostion, which follows the handler's
            // current track (see onPositionChange).
            int trackId = mPlayResource.get(mCurrentPlayPostion).getFtrack_id();
            // A true flag adds a like, and the toast and icon update only when the insert reports
            // success. A false flag deletes the like and toasts unconditionally, then re-reads the
            // icon state.
            if (isLiked) {

                boolean isAddHistory = mLikeMusicModel.insertLikeTrack(trackId);
                if (isAddHistory) {
                    Toast.makeText(ListenRemotePlayMusicActivity.this, "成功添加喜欢", Toast.LENGTH_LONG).show();
                    mPlayMusicView.setLikeIcon(mLikeMusicModel.isExistsLike(trackId));

                }
            } else {

                mLikeMusicModel.deleteLikeHistory(trackId);
                Toast.makeText(ListenRemotePlayMusicActivity.this, "成功移除喜欢", Toast.LENGTH_LONG).show();
                mPlayMusicView.setLikeIcon(mLikeMusicModel.isExistsLike(trackId));
            }
        }
    };

    /**
     * 底部栏监听
     **/
    // menu选择功能
    private View.OnClickListener mMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            displayMenuDialog();
        }
    };

    // 改变模式
    public AnimationMenuDialog.OnSeletePlayTypeListener mOnPlayTypeChangeListener = new AnimationMenuDialog.OnSeletePlayTypeListener() {
        @Override
        public void onChangePlayType(int playType) {
            if (mPlayMusicHandleModel != null) {
                // Sends the chosen play type to the device through the handler; the result comes
                // back through mOnRequestPlayTypeObserver.
                mPlayMusicHandleModel.onWritePlayType(playType);
            }
        }
    };

    private IPlayMusicHandlerModel.OnCurrentPlayTypeObserver mOnRequestPlayTypeObserver = new IPlayMusicHandlerModel.OnCurrentPlayTypeObserver() {

        @Override
        public void onPlayType(int playType) {
            if (mPlayMusicView != null) {
                // Receives the play type requested in displayMenuDialog and shows it in the
                // dialog.
                mPlayMusicView.setPlayType(playType);
            }

        }
    };

    // 下一首
    private View.OnClickListener mNextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean isNetworkConnect = NetworkFactory.getImplOf(INetworkConnectionTool.class).isWifiConnection();

            boolean isModileConnect = NetworkFactory.getImplOf(INetworkConnectionTool.class).isMobileNetworkConnect();
            // Network is checked on every click; with neither Wi-Fi nor mobile data the song is
            // paused instead of skipped.
            if (isNetworkConnect || isModileConnect) {
                mPlayMusicHandleModel.onNextSong();
            } else {
                mPlayMusicHandleModel.onPuaseSong();
                Toast.makeText(v.getContext(), getString(R.string.not_network_message), Toast.LENGTH_SHORT).show();
            }

        }
    };
    private View.OnClickListener mPauseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Pause needs no network check.
            mPlayMusicHandleModel.onPuaseSong();
        }
    };

    private View.OnClickListener mPlayClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            boolean isNetworkConnect = NetworkFactory.getImplOf(INetworkConnectionTool.class).isWifiConnection();

            boolean isModileConnect = NetworkFactory.getImplOf(INetworkConnectionTool.class).isMobileNetworkConnect();
            if (isNetworkConnect || isModileConnect) {
                // Same network gate as next and previous: no connection turns a play press into a
                // pause plus toast.
                mPlayMusicHandleModel.onResumeSong();
            } else {
                mPlayMusicHandleModel.onPuaseSong();
                Toast.makeText(v.getContext(), getString(R.string.not_network_message), Toast.LENGTH_SHORT).show();
            }

        }
    };

    private View.OnClickListener mPreviouseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            boolean isNetworkConnect = NetworkFactory.getImplOf(INetworkConnectionTool.class).isWifiConnection();

            boolean isModileConnect = NetworkFactory.getImplOf(INetworkConnectionTool.class).isMobileNetworkConnect();
            if (isNetworkConnect || isModileConnect) {
                // Without a connection this falls back to a pause, like the next button.
                mPlayMusicHandleModel.onPreviousSong();
            } else {
                mPlayMusicHandleModel.onPuaseSong();
                Toast.makeText(v.getContext(), getString(R.string.not_network_message), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnClickListener mPlayOnClickLisntener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ListenRemotePlayMusicActivity.this, ListenPlayMusicListActivity.class);
            // Converts the current list to ids for the play list screen; the cast requires
            // getTrackIds to return an ArrayList, or a ClassCastException is thrown.
            ArrayList<Integer> trackIds = (ArrayList<Integer>) mPlayMusicModel.getTrackIds(mPlayResource);
            intent.putIntegerArrayListExtra("play_song_list", trackIds);
            startActivity(intent);

        }
    };

    private View.OnClickListener mIconClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            displayMenuDialog();
        }
    };

    private void displayMenuDialog() {
        // Order matters: the volume observer is set before executVolumeGet so the reply reaches
        // onGetVolume, and the play type request goes out after the dialog is shown so the reply
        // has a view to update.
        mPlayMusicView.showMenuDialog(mMoreClickListener, mOnPlayTypeChangeListener);
        mPlayMusicView.setOnVolumeKeyActionListener(mOnVolumeKeyActionListener);
        mVolumeHandleModel.setOnVolumeObserver(mVolumeObserver);
        mVolumeHandleModel.executVolumeGet();
        mPlayMusicHandleModel.onRequestPlayType(mOnRequestPlayTypeObserver);

    }


    /**
     * 显示notify
     *
     * @param isPlayStatus 是否正在播放
     */
    private void showNotifyProgress(boolean isPlayStatus) {

        Context context = ApplicationContextManager.getInstance().getApplicationContext();

        // Tapping the notification opens the transfer activity; the next and play intents go to
        // the broadcast receiver.
        Intent resultIntent = new Intent(context, ListenNotifyTransferActivity.class);
        Intent nextIntent = new Intent(context, MusicNotifyBroadcastReceiver.class);
        Intent playIntent = new Intent(context, MusicNotifyBroadcastReceiver.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean(TRACK_NOTIFY, true);
        bundle.putBoolean(RECENTLY_ACTION, true);
        resultIntent.putExtras(bundle);

        // 设置Flag
        playIntent.putExtra("MUSIC_NOTIFY_FLAG", 1);
        // The receiver tells the actions apart by this extra, 1 for play and 2 for next.
        nextIntent.putExtra("MUSIC_NOTIFY_FLAG", 2);

        // 通知栏基本样式
        IListenMusicNotifyView.MusicNotifyViewParam notes = new IListenMusicNotifyView.MusicNotifyViewParam();
        notes.isPlay = isPlayStatus;
        // Request code 0 with FLAG_UPDATE_CURRENT makes each call update the same pending intent's
        // extras instead of creating another.
        notes.pi = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Text comes from the adapter, so it reflects the last stored progress entity and is empty
        // before any progress update.
        notes.contentText = mRefreshViewData.getAlbumName();
        notes.contentTitle = mRefreshViewData.getTrackName();
        // Casts the drawable to BitmapDrawable, so this resource must be a bitmap, not a vector or
        // shape.
        notes.iconBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.noti_icon)).getBitmap();
        IListenMusicNotifyView view = new ListenMusicNotifyView(context);
        view.setPlayPendingIntent(playIntent);
        view.setNextPendingIntent(nextIntent);
        view.displayNotify(notes);
    }

    /**
     * 需要实时获取状态
     */
    private IListenPlayMusicView.IPlayMusicViewData mRefreshViewData = new IListenPlayMusicView.IPlayMusicViewData() {


        // This adapter reads the static mPlayerEntity on every call instead of copying values, so
        // the view always sees the latest progress. Each getter returns an empty string, 0 or the
        // stored index when no entity or track is set.
        @Override
        public String getTrackName() {
            String name = "";
            if (mPlayerEntity == null) {
                return name;
            }
            if (mPlayerEntity.track == null) {
                return name;
            } else {
                if (mPlayerEntity.track != null) {
                    name = mPlayerEntity.track.getFtrack_name();
                    return name;
                } else {
                    return name;
                }
            }
        }


        @Override
        public String getAlbumName() {
            String name = "";
            if (mPlayerEntity == null) {
                return name;
            }
            if (mPlayerEntity.track == null) {
                return name;
            } else {
                T_Track track = mPlayerEntity.track;
                if (track == null || mPlayMusicModel == null) {
                    return name;
                }
                int trackId = track.getFtrack_id();
                // The album is looked up from the model on every call by track id; an unknown
                // track gives an empty name.
                T_Album album = mPlayMusicModel.getAlbum(trackId);
                if (album != null) {
                    name = album.getFalbum_name();
                    return name;
                } else {
                    return name;
                }
            }
        }


        @Override
        public String getPlayedTime() {
            // 总时间
            if (mPlayerEntity == null) {
                return "";
            }
            // Returned as-is, so it can be null if the entity has no total set.
            return mPlayerEntity.total;
        }


        @Override
        public String getPlayDuration() {
            // 现在播放到哪一秒
            if (mPlayerEntity == null) {
                return "";
            }
            return mPlayerEntity.current;
        }


        @Override
        public Bitmap getBitmap() {
            // Always null; the image is supplied by URL through getTrackImagerUrl.
            return null;
        }


        @Override
        public String getTrackImagerUrl() {
            String iconUrl = "";
            if (mPlayerEntity == null) {
                return iconUrl;
            }
            if (mPlayerEntity.track == null) {
                return iconUrl;
            }
            int trackId = mPlayerEntity.track.getFtrack_id();
            T_Album album = mPlayMusicModel.getAlbum(trackId);
            if (album != null) {
                // Asks the album for its image URL at size 300, or keeps an empty string when the
                // album is not found.
                iconUrl = album.getImagerUrl(300);
            }
            return iconUrl;
        }


        @Override
        public int getTrackId() {
            // 0 is returned when no track is known.
            int trackId = 0;
            if (mPlayerEntity == null) {
                return trackId;
            }
            if (mPlayerEntity.track == null) {
                return trackId;
            } else {
                if (mPlayerEntity.track != null) {
                    trackId = mPlayerEntity.track.getFtrack_id();
                }
                return trackId;
            }
        }


        @Override
        public int getPlayProgress() {
            // Falls back to 0 before the first progress update.
            if (mPlayerEntity == null) {
                return 0;
            } else {
                return mPlayerEntity.progress;
            }
        }


        @Override
        public int getPlayPostion() {
            // Comes from the activity's index, not from the entity, so it changes with
            // onPositionChange and onRecentlyMusic.
            return mCurrentPlayPostion;
        }

    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the remote device's volume through the volume model.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mVolumeHandleModel.executVolumeUp();

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mVolumeHandleModel.executVolumeDown();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes the volume key, so the phone's own volume is not changed; other
        // keys went to super above.
        return true;
    }

}
