/*
 * Shows and controls playback of the current track held by the shared PlayManager singleton.
 * onCreate binds the views and closes the screen at once when the play list is empty. onStart
 * registers this screen as the play listener and onStop unregisters it. onResume and each
 * play-state callback redraw the title, album art, like icon and play/pause buttons. Progress is
 * redrawn by a Handler message that reschedules itself with the delay PlayManager.refreshTime
 * returns. Favourite state is read and written on background threads and applied on the UI thread,
 * and a seek-bar release turns the 0 to 100 position into a seek offset.
 */
package com.tencent.qrobotmini.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.tencent.miniqqmusic.basic.audio.QQMusicServiceUtils;
import com.tencent.qrobotmini.activity_manager.ActivityManagers;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.LruImageCache;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.app.TitleBarActivity;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.BabyFavouriteColumn;
import com.tencent.qrobotmini.data.db.TrackColumn;
import com.tencent.qrobotmini.media.IPlayListener;
import com.tencent.qrobotmini.media.LocalPlayer;
import com.tencent.qrobotmini.media.PlayManager;
import com.tencent.qrobotmini.utils.JumpHelper;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.MTAReport;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.utils.event.Event;
import com.tencent.qrobotmini.utils.event.EventObserver;
import com.tencent.qrobotmini.utils.net.NetworkUtil;
import com.tencent.qrobotmini.widget.CustomActionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for play state, clicks, handler messages, seek bar and events, so
 * every callback reads and writes the same fields below.
 */
public class MusicPlayActivity extends TitleBarActivity implements IPlayListener, View.OnClickListener,
        Handler.Callback, SeekBar.OnSeekBarChangeListener, EventObserver {

    private static final String TAG = "MusicPlayActivity";

    private TextView mTrackNameTv;//歌曲名称
    private TextView mAlbumNameTv; //专辑名称
    private NetworkImageView mAlbumImage; //专辑图片
    private Button mPreviousBtn;
    private Button mPlayBtn;
    private Button mPauseBtn;
    private Button mNextBtn;
    private ImageButton mLikeBtn;

    /**
     * The only message code handleMessage acts on; onStop removes pending ones so the refresh loop
     * ends while the screen is stopped.
     */
    private final static int MSG_REFRESH = 1;
    private Handler mHandler;
    private TextView mPlayedTime;
    private TextView mDuration;
    private SeekBar mPlayProgress;
    private View mPlaySeekViewBottom;
    private View mPlaySeekViewTop;
    private ImageButton mMoreBtn;

    private PlayManager mPlayMgr;
    private TrackEntity mCurrItem;
    /**
     * Written by background favourite jobs and by the favourite check in updateUI, and read by the
     * like-button click to choose between removing and adding.
     */
    private boolean isFavorite;

    protected CustomActionDialog mMenu;

    private ImageLoader mImageLoader;

    private WorkerJob mWorkerJob;
    /**
     * Set when event 1 pauses playback and cleared after event 0 resumes it, so event 0 resumes
     * only playback that event 1 paused.
     */
    private boolean mPausedByNetwork;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtility.d(TAG, "-->onCreate-->");
        setContentView(R.layout.buletooth_activity_music_play);

        //获取播放控制实例,
        mPlayMgr = PlayManager.getInstance();
        // With no play list there is nothing to show; returning right after finish() skips all
        // view binding, so the later fields stay unset.
        List<TrackEntity> songlist = mPlayMgr.getPlayList();
        if (songlist == null || songlist.isEmpty() || BaseApplication.getInstance().getContext() == null) {
            finish();
            return;
        }

        //初始化播放信息
        mCurrItem = mPlayMgr.getCurrentItem();

        mPlayBtn = (Button) findViewById(R.id.btn_play);
        mPauseBtn = (Button) findViewById(R.id.btn_pause);
        mNextBtn = (Button) findViewById(R.id.btn_next);
        mPreviousBtn = (Button) findViewById(R.id.btn_prev);
        mLikeBtn = (ImageButton) findViewById(R.id.muisc_play_like_button);
        mMoreBtn = (ImageButton) findViewById(R.id.muisc_play_more_button);

        mTrackNameTv = (TextView) findViewById(R.id.play_track_name);
        mAlbumNameTv = (TextView) findViewById(R.id.play_album_name);

        mPlayedTime = (TextView) findViewById(R.id.music_current_time);
        mDuration = (TextView) findViewById(R.id.music_play_total_time);
        mAlbumImage = (NetworkImageView) findViewById(R.id.album_image);

        mPlayProgress = (SeekBar) findViewById(R.id.musicProgress);
        // A max of 100 makes the progress a percentage, which onStopTrackingTouch scales by the
        // track duration.
        mPlayProgress.setMax(100);

        mPlaySeekViewBottom = (View) findViewById(R.id.play_seek_view_bottom);
        // Both overlay views pass their touches on to the seek bar (see
        // getPlaySeekViewOnTouchListener), widening the area that drags it.
        mPlaySeekViewBottom.setOnTouchListener(getPlaySeekViewOnTouchListener());

        mPlaySeekViewTop = (View) findViewById(R.id.play_seek_view_top);
        mPlaySeekViewTop.setOnTouchListener(getPlaySeekViewOnTouchListener());

        mPlayProgress.setOnSeekBarChangeListener(this);

        mPlayBtn.setOnClickListener(this);
        mPauseBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mPreviousBtn.setOnClickListener(this);
        mLikeBtn.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);

        findViewById(R.id.menu_respond_area).setOnClickListener(this);
        initMenu();

        mWorkerJob = BaseApplication.getInstance().getWorkerJob();
        // Built on the UI thread with this as callback, so MSG_REFRESH messages run handleMessage
        // on the main looper.
        mHandler = new Handler(this);

        mImageLoader = new ImageLoader(BaseApplication.getInstance().getRequestQueue(), LruImageCache.instance());
        mAlbumImage.setDefaultImageResId(R.drawable.album_index_cover_2);
        mAlbumImage.setOnClickListener(this);


        // The track from the intent is queued only when nothing is current yet; mCurrItem was read
        // above and stays null until onResume reads it again.
        if (PlayManager.getInstance().getCurrentItem() == null) {
            playCatchMusic(getIntent());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the play state whenever the system may discard this screen.
        PlayManager.getInstance().cachePlayInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (PlayManager.getInstance().getCurrentItem() == null) {
            playCatchMusic(intent);
        }
        LogUtility.d(TAG, "-->onNewIntent-->");
    }

    /**
     * Queues the track named by the "track_id" extra as a one-item list at position 0. Missing
     * extras, an id of 0 (the getLong default when the key is absent) or an id not found by
     * TrackColumn leave the play list unchanged.
     */
    private void playCatchMusic(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            long id = bundle.getLong("track_id");
            if (id != 0) {
                TrackEntity track = TrackColumn.getInstance().queryTrackById(id);
                if (track != null) {
                    List<TrackEntity> trackList = new ArrayList<TrackEntity>();
                    trackList.add(track);
                    PlayManager.getInstance().addToPlayList(trackList, 0);
                }
            }
        }
    }


    protected void onStart() {
        super.onStart();
        LogUtility.d(TAG, "-->onStart-->");
        // Paired with the unregister in onStop, so play-state callbacks arrive only while the
        // screen is started.
        mPlayMgr.registerPlayListener(this);
        setupFuncBtn(true, false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtility.d(TAG, "-->onResume-->");
        mCurrItem = mPlayMgr.getCurrentItem();
        updatePlayArea();
        updateUI();

        // refreshTime fills the time labels and progress bar and returns the delay before the next
        // refresh, which starts the refresh loop.
        long next = PlayManager.getInstance().refreshTime(mPlayedTime, mDuration, mPlayProgress);
        refreshPlayNext(next);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtility.d(TAG, "-->onStop-->");
        mPlayMgr.unRegisterPlayListener(this);
        mHandler.removeMessages(MSG_REFRESH);
        mPlayMgr.activityStopToSendPlayNotification();
    }

    @Override
    public void onPlayStateChanged(int state, final TrackEntity musicItem) {
        // A 1 ms delay redraws progress almost at once after any state change, replacing any
        // refresh already pending.
        refreshPlayNext(1);
        LogUtility.d(TAG, "-->onPlayStateChanged state = " + state);
        // If this screen has no current item yet, the change is not drawn here; onResume picks it
        // up later.
        if (musicItem != null && mCurrItem != null) {
            LogUtility.d(TAG, "-->musicItem = " + musicItem.name + " mCurrItem = " + mCurrItem.name);
            mCurrItem = musicItem;
            // The listener may be called off the UI thread, so the view updates are posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUI();
                    updatePlayArea();
                }
            });
        }
    }


    @Override
    public void OnPlayProgressChanged() {
    }

    @Override
    protected void onFirstFuncClick() {
        // The title bar's first button opens the play queue.
        Intent intent = new Intent(this, PlayQueueActivity.class);
        startActivity(intent);
    }

    @Override
    protected int onGetFirstResourceId() {
        return R.drawable.title_bar_music_list_button;
    }

    public void onClick(View v) {

        int viewId = v.getId();

        if (viewId == R.id.btn_play) {
            // Play, next and previous run inside checkNetworkWarning, which decides when the
            // runnable runs; pause acts at once.
            JumpHelper.checkNetworkWarning(this, new Runnable() {
                @Override
                public void run() {
                    playOrResume();
                }
            });
        } else if (viewId == R.id.btn_pause) {
            pause();
        } else if (viewId == R.id.btn_next) {
            JumpHelper.checkNetworkWarning(this, new Runnable() {
                @Override
                public void run() {
                    playNext();
                }
            });
        } else if (viewId == R.id.btn_prev) {
            JumpHelper.checkNetworkWarning(this, new Runnable() {
                @Override
                public void run() {
                    playPrevious();
                }
            });
        } else if (viewId == R.id.muisc_play_more_button) {
            mMenu.show();
        } else if (viewId == R.id.menu_respond_area) {
            mMenu.show();
        } else if (viewId == R.id.muisc_play_like_button) {
            // The icon flips at once, while isFavorite changes only when the background job
            // reports success. fun_unlike is the icon shown for a track that is already a
            // favourite.
            if (isFavorite) {
                mLikeBtn.setImageResource(R.drawable.muisc_play_like);
                deleteFromFavorite();
            } else {
                mLikeBtn.setImageResource(R.drawable.fun_unlike);
                insertToFavorite();
                // The track id is sent as a string, built by concatenation.
                MTAReport.customReport(this, "200", "Add_track_to_like", "" + mCurrItem.trackId);
            }
        }
    }

    private void playOrResume() {
        TrackEntity item = mPlayMgr.getCurrentItem();
        if (item != null) {
            // The activity is handed to PlayManager before playback starts.
            mPlayMgr.setCurActivity(this);

            mPlayMgr.playOrResumeSong(item.trackId);

            updatePlayArea();
        }
    }

    private void pause() {
        mPlayMgr.pause();
        updatePlayArea();
    }

    private void initMenu() {
        mMenu = new CustomActionDialog(this);
        mMenu.showVolumeProgress();
        mMenu.addButton(R.string.fun_add_to_custom_albums, R.drawable.fun_collect, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both menu actions read mCurrItem when tapped, so they act on whichever track is
                // current at that moment.
                JumpHelper.addTrackToCustomAlbum(MusicPlayActivity.this, mCurrItem.trackId);
                mMenu.dismiss();
            }
        });

        mMenu.addButton(R.string.fun_download, R.drawable.fun_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.dismiss();
                JumpHelper.startDownload(MusicPlayActivity.this, mCurrItem);
            }
        });
    }

    //添加myfeavorite
    private void insertToFavorite() {
        // 异步执行耗时操作
        mWorkerJob.submit(
                new WorkerJob.Job<Boolean>() {
                    @Override
                    public Boolean run() {
                        // The database write runs on the worker thread; the listener below sees
                        // only the boolean result.
                        return JumpHelper.insertToFavorite(MusicPlayActivity.this, mCurrItem) ? true : false;
                    }
                },
                new WorkerJob.WorkerListener<Boolean>() {
                    @Override
                    public void onWorkerDone(Boolean isSuccessed) {
                        // 更新UI
                        if (isSuccessed) {
                            MusicPlayActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    isFavorite = true;
                                    ToastUtil.getInstance().showToast(R.string.already_add_to_favorite);
                                }
                            });
                        }
                    }
                });
    }

    //删除myfavorite
    private void deleteFromFavorite() {
        // 异步执行耗时操作
        mWorkerJob.submit(
                new WorkerJob.Job<Boolean>() {
                    @Override
                    public Boolean run() {
                        // Any count of 0 or more counts as success, so a delete that removes no
                        // row still reports success and clears the flag.
                        return BabyFavouriteColumn.getInstance().deleteFavorite(mCurrItem) >= 0 ? true : false;
                    }
                },
                new WorkerJob.WorkerListener<Boolean>() {
                    @Override
                    public void onWorkerDone(Boolean isSuccessed) {
                        // 更新UI
                        if (isSuccessed) {
                            MusicPlayActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    isFavorite = false;
                                    ToastUtil.getInstance().showToast(R.string.already_del_from_favorite);
                                }
                            });
                        }
                    }
                });
    }


    private void playNext() {
        mPlayMgr.playNext();
    }

    private void playPrevious() {
        mPlayMgr.playPrevious();
    }

    private void updatePlayArea() {
        // Exactly one of the play and pause buttons is visible, chosen from PlayManager's live
        // state rather than from the last callback.
        if (mPlayMgr.isPlaying()) {
            mPlayBtn.setVisibility(View.GONE);
            mPauseBtn.setVisibility(View.VISIBLE);
        } else {
            mPlayBtn.setVisibility(View.VISIBLE);
            mPauseBtn.setVisibility(View.GONE);
        }
    }

    private void updateUI() {
        if (mCurrItem != null) {
            // A final copy is captured so the background favourite check uses the track shown now,
            // even if mCurrItem changes before it runs.
            final TrackEntity track = mCurrItem;
            final AlbumEntity album = BaseApplication.getInstance().getAlbum(mCurrItem.albumId);

            mTrackNameTv.setText(track.name);
            if (album != null) {
                mAlbumNameTv.setText(album.name);
            }
            setupLeftView(true, track.name);
            if (album != null) {
                // The cover is requested at size 500; the default resource set in onCreate shows
                // until it loads. Without an album the previous cover and album name stay in
                // place.
                mAlbumImage.setImageUrl(album.getCoverUrlBySize(500), mImageLoader);
            }
            // 检查是否已经被添加过了
            ThreadManager.executeOnSubThread(new Runnable() {

                @Override
                public void run() {
                    synchronized (this) {
                        // The database lookup runs on a background thread; only the icon change
                        // below is posted back to the UI thread.
                        isFavorite = BabyFavouriteColumn.getInstance().isFavourite(track);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A favourite track shows fun_unlike and any other track shows
                            // muisc_play_like, matching the icons set in onClick.
                            if (isFavorite) {
                                mLikeBtn.setImageResource(R.drawable.fun_unlike);
                            } else {
                                mLikeBtn.setImageResource(R.drawable.muisc_play_like);
                            }
                        }
                    });
                }
            });
        }
    }

    public boolean handleMessage(Message msg) {

        // Any exception is caught and dropped; refreshPlayNext is then skipped, so no further
        // refresh is queued until something else schedules one.
        try {
            switch (msg.what) {
                case MSG_REFRESH:
                    long next = PlayManager.getInstance().refreshTime(mPlayedTime, mDuration, mPlayProgress);
                    refreshPlayNext(next);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }


        // Returning false lets the Handler's own handleMessage run too.
        return false;
    }

    //设置下一次更新进度条的时间
    private synchronized void refreshPlayNext(long milliSeconds) {
        // Refreshes are queued only while isResuming() is true, so callbacks that arrive outside
        // that state do not restart the loop.
        if (isResuming()) {
            Message msg = mHandler.obtainMessage(MSG_REFRESH);
            // The new message is not queued yet, so this removes only older ones, leaving at most
            // one refresh pending.
            mHandler.removeMessages(MSG_REFRESH);
            mHandler.sendMessageDelayed(msg, milliSeconds);
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks only when the thumb is released. Example: progress 25 and a duration of 200000 give
     * 200000 × 0.25 = 50000. The local player gets this as an int and the remote service as a
     * long.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            if (mPlayMgr != null) {
                if (mPlayMgr.isLocalPlay()) {
                    LocalPlayer palyMgr = mPlayMgr.getLocalPlay();
                    if (palyMgr != null) {
                        long value = seekBar.getProgress();
                        long howmuch = (long) (palyMgr.getDuration() * (value / 100f));

                        palyMgr.seek((int) howmuch);
                    }
                } else {
                    long value = seekBar.getProgress();
                    // The remote path uses the static service handle; its RemoteException is
                    // caught below and only printed.
                    long howmuch = (long) (QQMusicServiceUtils.sService.getDuration() * (value / 100f));
                    QQMusicServiceUtils.sService.seek(howmuch);
                    // After a remote seek with no network available, PlayManager's
                    // setPlayZeroProccess is called.
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        mPlayMgr.setPlayZeroProccess();
                    }

                }

            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onEventMainThread(Event event) {
        LogUtility.d(TAG, "-->onEventMainThread");
        // Only event codes 0 and 1 are handled; any other code is only logged.
        switch (event.what) {
            case 0:
                if (mPausedByNetwork) {
                    playOrResume();
                    mPausedByNetwork = false;
                }
                break;

            case 1:
                pause();
                mPausedByNetwork = true;
                break;
        }
    }

    @Override
    public void onEventPostThread(Event event) {
        LogUtility.d(TAG, "-->onEventPostThread");
    }

    @Override
    public void onEventBackgroundThread(Event event) {
        LogUtility.d(TAG, "-->onEventBackgroundThread");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key because isBackClose has already moved to the
            // home screen.
            if (isBackClose()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks seven screens by simple class name in ActivityManagers. If none is open, it starts
     * HomeActivity, finishes and returns true. Otherwise it returns false so normal back handling
     * runs. Play info is cached in both cases. The local isFavorite hides the field of the same
     * name.
     */
    private boolean isBackClose() {

        //关闭Play
        String albumnCls = AlbumActivity.class.getSimpleName();
        String srearchCls = "SearchActivity";
        boolean isAlbum = ActivityManagers.getInstance().isExists(albumnCls);
        boolean isSrearch = ActivityManagers.getInstance().isExists(srearchCls);
        boolean isRanking = ActivityManagers.getInstance().isExists("RankingActivity");
        boolean isSonglist = ActivityManagers.getInstance().isExists("SingleCustomAlbumActivity");
        boolean isFavorite = ActivityManagers.getInstance().isExists("FavouriteActivity");
        boolean isRecent = ActivityManagers.getInstance().isExists("RecentActivity");
        boolean isDownload = ActivityManagers.getInstance().isExists("DownloadActivity");
        PlayManager.getInstance().cachePlayInfo();
        if (!isAlbum && !isSrearch && !isRanking && !isSonglist && !isFavorite && !isRecent && !isDownload) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
            return true;
        }

        return false;
    }

    @Override
    protected void onLeftViewClick() {
        // The default left-view handling runs only when isBackClose did not already leave for the
        // home screen.
        if (!isBackClose()) {
            super.onLeftViewClick();
        }
    }

    public View.OnTouchListener getPlaySeekViewOnTouchListener() {
        return new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The event is passed to the seek bar unchanged and always consumed, so the
                // overlay view never handles the touch itself.
                mPlayProgress.onTouchEvent(event);
                return true;
            }
        };
    }

}
