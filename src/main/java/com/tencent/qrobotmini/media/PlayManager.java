/*
 * Singleton that drives music playback for the app, choosing per track between a LocalPlayer for a
 * downloaded file and the remote QQ music service for streaming, and routing audio over the
 * robot's Bluetooth link when that link is connected. Callers hand it a list of TrackEntity items
 * plus a start index. playTrackByIndex, play and checkLocalPlayer then pick the backend and start
 * the song, while playNext and playPrevious walk the list by play mode, through a shuffled order
 * in random mode. State changes from either backend arrive as broadcasts or listener calls, are
 * debounced through mStatusHandler, and end in onPlayStateChanged, which informs weakly held
 * IPlayListener objects and refreshes the media notification; play spans are also timed for log
 * reports, and the list plus current index can be saved to and restored from SharedPreferences.
 */
package com.tencent.qrobotmini.media;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qr.client.Ophistory;
import com.garbelia.audio.controller.MiniAudioController;
import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.minifamily.connected.MessageManager;
import com.tencent.miniqqmusic.MiniQQMusic;
import com.tencent.miniqqmusic.basic.audio.QQMusicServiceUtils;
import com.tencent.miniqqmusic.basic.audio.QQPlayerService;
import com.tencent.miniqqmusic.basic.audio.UrlPlayerType;
import com.tencent.miniqqmusic.basic.pojo.SongInfo;
import com.tencent.qrobotmini.activity.MiniDialogActivity;
import com.tencent.qrobotmini.activity.MusicPlayActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.LruImageCache;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.PlayRecentColumn;
import com.tencent.qrobotmini.data.json.JsonUtils;
import com.tencent.qrobotmini.utils.BulethoothUtils;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.MTAReport;
import com.tencent.qrobotmini.utils.NotificationUtil;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.utils.event.Event;
import com.tencent.qrobotmini.utils.event.EventCenter;
import com.tencent.qrobotmini.utils.event.EventObserver;
import com.tencent.qrobotmini.utils.net.NetworkUtil;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayManager implements EventObserver {
	static final String TAG = "PlayManager";
	private static final String TAG2 = "PlayManager_2";

	// Local Param
	// 当前播放item开始游戏改的index
	private volatile int mCurrentIndex = -1;

	/**
	 * Index into mPlayList of the track last passed to playTrackByIndex, or -1 until then.
	 * mCurrentIndex instead holds a position in mShufflePlayList while in random mode, so
	 * getCurrentItem, cachePlayInfo and the notification read this field rather than that one.
	 */
	private int mRealCurrentIndex = -1;

	// 当前播放模式 ， 0表示顺序播放  1表示单曲循环  2表示 随机播放
	private volatile int mPlayMode = MODE_ORDER;

	// 当前音乐的来源， 是否是来自本地
	private boolean isLocalPlay = false;

	// 随机播放时生成的序号列表
	private List<Integer> mShufflePlayList;

	/**
	 * Song id kept when a streamed play has to wait for the A2DP connection callback before it can
	 * start.
	 */
	private long playSongID = -1;
	/**
	 * True while playback was started behind an A2DP connect request, false when audio could be
	 * routed at once.
	 */
	private boolean isBluetoothPlay = false;

	/**
	 * Activity last given to setCurActivity; showA2DpDialog does nothing while it is null.
	 */
	private Activity mActivity;

	/**
	 * Play modes stored in mPlayMode; playNext, playPrevious, setMode and every index lookup
	 * branch on them.
	 */
	public static final int MODE_ORDER = 0; // 顺序播放
	public static final int MODE_SINGLE_CYCLE = 1;  // 单曲循环
	public static final int MODE_RANDOM = 2;   // 随机播放

	/**
	 * Elapsed-realtime milliseconds when the current play span began; 0 means no span is open,
	 * which makes both report methods skip.
	 */
	private long mReportTimeStart;
	private long mReportTimeEnd;
	/**
	 * Track captured when the span began, so doReport describes the song that was playing rather
	 * than one switched to since.
	 */
	private TrackEntity mReportItem;

	// 状态
	public static final int STATE_PLAY = 0x00000000;
	/**
	 * Values returned by getPlayState and passed to listeners; loading is reported only for the
	 * streaming service.
	 */
	public static final int STATE_PAUSE = 0x00000001;
	public static final int STATE_LOADING = 0x00000002;

	/**
	 * Message codes for mStatusHandler; each one is posted 400 ms late after any pending copy of
	 * it is removed.
	 */
	private static final int META_CHANGED = 0; //歌曲信息改变
	private static final int MSG_REFRESH = 1;  //刷新进度
	private static final int PLAYBACK_COMPLETE = 1;
	private static final int PLAYSTATE_CHANGED = 2;
	private static final int PLAY_START = 3;
	// 播放模式： 0 顺序播放 ，1 单曲循环 ，2 随机播放
	// 播放列表：playlist
	// item序号：current_play_index
	private static final String KEY_PLAYLIST_CACHE = "playlist";
	/**
	 * SharedPreferences keys for the cached playlist JSON and for the cached real index stored as
	 * a decimal string.
	 */
	private static final String KEY_CACHE_INDEX = "current_play_index";
	private static final String SP_NAME = "commono_sp";




	/**
	 * Created lazily by getInstance.
	 */
	private static PlayManager instance = null;
	/**
	 * Player for the current downloaded file; checkLocalPlayer replaces it each time a downloaded
	 * track is chosen, and it is consulted only while isLocalPlay is true.
	 */
	LocalPlayer mLocalPlayer;

	//通知栏被点击后， 调用此方法
	private NotificationUtil.MusicNotification.NotiOnClickListener notiTogglePlayListener = new NotificationUtil.MusicNotification.NotiOnClickListener() {
		// Toggles the backend in use according to its state code: 1 resumes, 0 or 5 pauses, 3
		// starts play, and any other code leaves playback as it is. Each branch re-sends the
		// notification with the matching button. With no current item the notification is simply
		// removed.
		@Override
		public void onClickResult(Intent intent) {
			LogUtility.d(TAG2, "notification toggle play");

			// 检查当前的有只是否存在
			TrackEntity musicItem = getCurrentItem();
			if (musicItem == null) {
				NotificationUtil.cancelMusicNotification();
			} else {
				if (isLocalPlay) {
					int state = mLocalPlayer.getPlayState();
					if (state == 1) {
						LogUtility.d(TAG2, "current is pause, notification set to resume");
						// 当前是暂停状态， 点击通知栏时恢复播放
						mLocalPlayer.onResume();
                        sendPlayNotification(false);
					} else if (state == 0 || state == 5) {
						LogUtility.d(TAG2, "current is play, notification set to pause");
						// 当前是播放状态， 点击通知栏时暂停播放
						mLocalPlayer.onPause();
                        sendPlayNotification(true);
					} else if(state == 3) {
						LogUtility.d(TAG2, "current is close, notification set to play");
						// 当前是关闭状态， 点击通知栏时播放
						mLocalPlayer.onPlay();
                        sendPlayNotification(false);
					}
				} else {
					//处理代码块需要检测网络
					try {

						// Streaming cannot resume without a network, so the service is paused, the
						// notification shows paused and the position goes back to 0.
						if(!NetworkUtil.isNetworkAvailable(BaseApplication.getInstance().getContext())) {
							QQMusicServiceUtils.sService.pause();
                            sendPlayNotification(true);
							setPlayZeroProccess();
						} else {
							int state = QQMusicServiceUtils.sService.getPlayState();
							if (state == 1) {
								LogUtility.d(TAG2, "current is pause, notification set to resume");
								// 当前是暂停状态， 点击通知栏时恢复播放
								QQMusicServiceUtils.sService.resume();
                                sendPlayNotification(false);
							} else if (state == 0 || state == 5) {
								LogUtility.d(TAG2, "current is play, notification set to pause");
								// 当前是播放状态， 点击通知栏时暂停播放
								QQMusicServiceUtils.sService.pause();
                                sendPlayNotification(true);

							} else if (state == 3) {
								LogUtility.d(TAG2, "current is close, notification set to play");
								// 当前是关闭状态， 点击通知栏时播放
								QQMusicServiceUtils.sService.play();
                                sendPlayNotification(false);
							}
						}
					} catch (RemoteException e) {
						// A failed call into the service process leaves the notification out of
						// step, so it is removed.
						LogUtility.d(TAG2, "RemoteException", e);
						NotificationUtil.cancelMusicNotification();
					}
				}

			}

		}
	};

	private NotificationUtil.MusicNotification.NotiOnClickListener notiNextPlayListener = new NotificationUtil.MusicNotification.NotiOnClickListener() {
		// playNext() counts as a user action, so single-cycle mode still advances. When streaming
		// without a network, the newly chosen track is paused and rewound right away.
		@Override public void onClickResult(Intent intent) {

			// 下一首
			playNext();
			if (!isLocalPlay()) {
				//处理代码块需要检测网络
				if(!NetworkUtil.isNetworkAvailable(BaseApplication.getInstance().getContext())) {
					try {
						QQMusicServiceUtils.sService.pause();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
                    sendPlayNotification(true);
					setPlayZeroProccess();
				}
			}

		}
	};

	/**
	 * Set true when playOrResumeSong has to wait for an A2DP connection.
	 */
	private boolean PlayOrResume = false;

	// 通知栏当前是否显示为暂停状态
	private boolean notificationPause = true;

	//主线程， 发送Handler信息的线程
	private final Handler mStatusHandler = new Handler() {

		// The Handler was built with no Looper argument, so its messages run on the Looper of the
		// thread that created the singleton. Any exception in a step is logged and swallowed, so
		// one bad message does not stop later ones.
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				case META_CHANGED:
					/*
					 * 这个消息是主要是更新播放界面
					 */
					onPlayStateChanged();
					break;
				// After a track ends, this advances with isAuto true, so order mode stops at the
				// end of the list and single-cycle mode replays the same track. It then refreshes
				// listeners and reports the finished span.
				case PLAYBACK_COMPLETE:
					/*
					 * 这个消费需要递归 + 更新界面
					 */
					// 开始播放下一首
					playNext(true, false);
					// 刷新前台界面
					onPlayStateChanged();
					// 数据上报 ,歌曲播完需要上报完结的状态
					reportForComplete();
					break;
				case PLAYSTATE_CHANGED:
					onPlayStateChanged();
					/*
					 * 同理：主要这个是更换播放状态
					 * 还需要上报消息
					 */
					reportForStateChanged();
					break;
				case PLAY_START : //此消息为音乐真正开始播放
					onPlayStateChanged();
					break;

				}
			} catch (Exception e) {
				LogUtility.e(TAG, "-->handleMessage", e);
			}

		}
	};

	//接收Service服务的广播：歌曲信息、播放状态的改变及播放完成
	private BroadcastReceiver mStatusListener = new BroadcastReceiver() {

		// Each service broadcast cancels a pending message of the same kind and reposts it after
		// 400 ms, so a burst of identical broadcasts ends in one handler call. Actions other than
		// the four registered ones are ignored.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(QQPlayerService.META_CHANGED)) {//歌曲信息的改变
				LogUtility.d(TAG, "-->onReceive: META_CHANGED!");
				mStatusHandler.removeMessages(META_CHANGED);
				mStatusHandler.sendEmptyMessageDelayed(META_CHANGED, 400);
			} else if (action.equals(QQPlayerService.PLAYBACK_COMPLETE)) {//播放完成，切换下一首
				LogUtility.d(TAG, "-->onReceive: PLAYBACK_COMPLETE!");
				mStatusHandler.removeMessages(PLAYBACK_COMPLETE);
				mStatusHandler.sendEmptyMessageDelayed(PLAYBACK_COMPLETE, 400);
			} else if (action.equals(QQPlayerService.PLAYSTATE_CHANGED)) {//播放状态的改变，主要是用于上报
				LogUtility.d(TAG, "-->onReceive: PLAYSTATE_CHANGED!");
				mStatusHandler.removeMessages(PLAYSTATE_CHANGED);
				mStatusHandler.sendEmptyMessageDelayed(PLAYSTATE_CHANGED, 400);
			} else if (action.equals(QQPlayerService.SERVICE_PLAYSTART)) {
				LogUtility.d(TAG, "-->onReceive: SERVICE_PLAYSTART!");
				mStatusHandler.removeMessages(PLAY_START);
				mStatusHandler.sendEmptyMessageDelayed(PLAY_START, 400);
			}
		}
	};

	private LocalPlayer.OnLocalStateChangedListener mLocalListener = new LocalPlayer.OnLocalStateChangedListener() {

		// Maps LocalPlayer state codes onto the same handler messages the service broadcasts use.
		// Code 0 takes audio focus and 1 releases it, both posting a state change; 2 releases
		// focus and posts completion so the next track follows; other codes are ignored.
		@Override
		public void onStateChanged() {
			switch (mLocalPlayer.getPlayState()) {
			case 0:
				RfCommManager.getInstance().requestAduioFocus();
				mStatusHandler.removeMessages(PLAYSTATE_CHANGED);
				mStatusHandler.sendEmptyMessageDelayed(PLAYSTATE_CHANGED, 400);
				break;
			case 1:
				RfCommManager.getInstance().abandonAudioFocus();
				mStatusHandler.removeMessages(PLAYSTATE_CHANGED);
				mStatusHandler.sendEmptyMessageDelayed(PLAYSTATE_CHANGED, 400);
				break;
			case 2:
				RfCommManager.getInstance().abandonAudioFocus();
				mStatusHandler.removeMessages(PLAYBACK_COMPLETE);
				mStatusHandler.sendEmptyMessageDelayed(PLAYBACK_COMPLETE, 400);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Listeners are held weakly so a screen that never unregisters can still be collected;
	 * references the collector has cleared are pruned from the list in registerPlayListener.
	 */
	protected ArrayList<WeakReference<IPlayListener>> mWeakListenerArrayList = new ArrayList<WeakReference<IPlayListener>>();
	protected ReferenceQueue<IPlayListener> mListenerReferenceQueue = new ReferenceQueue<IPlayListener>();

	/**
	 * Creates the instance on the first call, locking on the class only while the field is still
	 * null.
	 */
	public static PlayManager getInstance() {
		if (instance == null) {
			synchronized (PlayManager.class) {
				if(instance == null) {
					instance = new PlayManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Setup runs only if the application context exists; otherwise no receiver or network observer
	 * is registered. The music SDK is configured (no audio focus request, URL player, no album
	 * download), the four service broadcasts are routed to mStatusListener, and this object
	 * subscribes to "network" events.
	 */
	private PlayManager() {

		if (BaseApplication.getInstance().getContext() != null) {
			MiniQQMusic.getMiniQQMusic().setIsRequestAudioFocus(false);
			MiniQQMusic.getMiniQQMusic().onAppStart(BaseApplication.getInstance().getContext());
			// 设置为http方式播放
			MiniQQMusic.getMiniQQMusic().setUrlPlayerType(UrlPlayerType.USE_URL_PLAYER);

			//设置不在播放本地时就下载音乐
			MiniQQMusic.getMiniQQMusic().setIsDownloadAlbum(false);

			// 监听音乐变化
			{

				IntentFilter f = new IntentFilter();
				f.addAction(QQPlayerService.PLAYSTATE_CHANGED);
				f.addAction(QQPlayerService.META_CHANGED);
				f.addAction(QQPlayerService.PLAYBACK_COMPLETE);
				f.addAction(QQPlayerService.SERVICE_PLAYSTART);
				BaseApplication.getInstance().getContext().registerReceiver(mStatusListener, new IntentFilter(f));
			}
			// 监听网络事件
			EventCenter.instance.addUIObserver(this, "network", 1);
		}
	}

	/**
	 * Copy-on-write list, so listener and notification threads can read it while a caller replaces
	 * its contents.
	 */
	CopyOnWriteArrayList<TrackEntity> mPlayList = new CopyOnWriteArrayList<TrackEntity>();

	/**
	 * 模拟已经将song info赋值
	 *
	 * @param singleTrackEntityList
	 * @param position
	 */
	public synchronized void addToPlayList(final List<TrackEntity> singleTrackEntityList, final int position) {
		addToPlayList(singleTrackEntityList, position, mPlayMode);
	}

	/**
	 * Replaces the whole playlist and starts the track at position, which is an index into the new
	 * list. In random mode a fresh shuffle is built and mCurrentIndex becomes position's place in
	 * it: shuffle [2,0,1] with position 0 gives mCurrentIndex 1, while playback still uses
	 * position directly. A null list only shows a toast and keeps the old list.
	 */
	public synchronized void addToPlayList(final List<TrackEntity> singleTrackEntityList, final int position, final int playMode) {

		//由于是手工创建的歌曲，所以就不适用上面的方式再去获取url了
		if (singleTrackEntityList == null) {
			ToastUtil.getInstance().showToast("添加的播放列表不可为null");
		} else {
			mPlayList.clear();
			mPlayList.addAll(singleTrackEntityList);

			mCurrentIndex = position;
			mPlayMode = playMode;

			// 重建随机播放列表
			if (mPlayMode == PlayManager.MODE_RANDOM) {
				rebuildShufflePlayList();
				if (mShufflePlayList != null) {
					mCurrentIndex = mShufflePlayList.indexOf(position);
				}
			}

			playTrackByIndex(position, false);

		}

	}

	/**
	 * 当activity被隐藏时（stop状态）， 立马构造出一个通知栏显示
	 */
	public void activityStopToSendPlayNotification() {
		// 如果当前是播放状态需要立刻点亮通知栏
		sendPlayNotification(!isPlaying());
	}

	/**
	 *  发送播放时通知栏的显示  ，  播放时要显示播放键  ，  停止播放要显示 停止播放键
	 * @param isPause
	 */
	private void sendPlayNotification(final boolean isPause) {
		// Runs on a worker thread because it may decode a bitmap. The cover is looked up in the
		// image cache under two size-prefixed keys and falls back to the app icon; the intent
		// opens MusicPlayActivity with the current track_id.
		BaseApplication.getInstance().getWorkerJob().submit(new WorkerJob.Job<Void>() {
			@Override
			public Void run() {
				Context context = BaseApplication.getInstance().getContext();

				Intent intent = new Intent(context, MusicPlayActivity.class);
				Bitmap bitmap = null;
				int lcdSize = 300;
				TrackEntity musicItem = getCurrentItem();
				if (musicItem == null) {
					LogUtility.d(TAG, "send music play notification but there is no play item.");
					NotificationUtil.cancelMusicNotification();
				} else {
					AlbumEntity albumEntity = BaseApplication.getInstance().getAlbum(musicItem.albumId);
					String imageKey = "#W310#H310" + albumEntity.getCoverUrlBySize(lcdSize);
					bitmap = LruImageCache.instance().getBitmap(imageKey);
					if (bitmap == null) {
						imageKey = "#W220#H220" + albumEntity.getCoverUrlBySize(300);
						bitmap = LruImageCache.instance().getBitmap(imageKey);
						if (bitmap == null) {
							// 使用默认图标作为专辑图片
							bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
							LogUtility.d(TAG, "use default notification large icon bitmap");
						}
					}
					String cotentTitle = getCurrentItem().name;
					LogUtility.d(TAG, "send play music notification: name=" + cotentTitle);

					Bundle mBundle = new Bundle();
					mBundle.putLong("track_id", musicItem.trackId);
					intent.putExtras(mBundle);
					NotificationUtil.sendMusicNotification(intent, bitmap, cotentTitle, isPause, notiTogglePlayListener, notiNextPlayListener);
				}

				return null;
			}
		});
	}

	/**
	 * Converts mCurrentIndex between its two meanings. Leaving random mode maps the shuffle
	 * position back to a real index; entering it reshuffles and stores that real index's position.
	 * Example: shuffle [2,0,1] with mCurrentIndex 2 in random mode, switched to order mode, gives
	 * mCurrentIndex 1. Setting the current mode again does nothing.
	 */
	public synchronized void setMode(int mode) {
		if (mPlayMode != mode) {

			// 更新序号
			if (mPlayMode == MODE_RANDOM) {
				mCurrentIndex = mShufflePlayList.get(mCurrentIndex);
			}
			if (mode == MODE_RANDOM) {
				rebuildShufflePlayList();
				if (mShufflePlayList != null) {
					mCurrentIndex = mShufflePlayList.indexOf(mCurrentIndex);
				}
			}

			mPlayMode = mode;
		}
	}

	public int getMode() {
		return mPlayMode;
	}

	/**
	 * Reads the item at mRealCurrentIndex, so the result is null before any track has been chosen.
	 */
	public TrackEntity getCurrentItem() {
		TrackEntity item = null;
		if(mPlayList != null) {
			if (mRealCurrentIndex >= 0) {
				item = mPlayList.get(mRealCurrentIndex);
			}
		}
		return item;
	}

	public CopyOnWriteArrayList<TrackEntity> getPlayList() {
		return mPlayList;
	}

	public int getPlayListNum() {
		return mPlayList!=null ? mPlayList.size() : 0;
	}

	/**
	 * Asks whichever backend is active; a missing service or a failed remote call answers false.
	 */
	public boolean isPlaying() {

		boolean isPlaying = false;

		try {
			if(isLocalPlay) {
				isPlaying = mLocalPlayer.isPlaying();
			}
			else if (QQMusicServiceUtils.sService != null) {
				isPlaying = QQMusicServiceUtils.sService.isPlaying();
			}
		} catch (RemoteException ex) {
			ex.printStackTrace();

		}
		return isPlaying;

	}

	/**
	 * Starts songId on one backend. It first stops whatever the previously chosen backend is
	 * playing; then checkLocalPlayer decides from the current item whether a downloaded file
	 * exists, which also sets isLocalPlay for later calls. The current item must therefore already
	 * be the track whose id is songId, as playTrackByIndex ensures.
	 */
	public void play(final long songId, boolean fromUser ) {

		MTAReport.customReport(BaseApplication.getInstance().getContext(),"200", "music", "" +songId);
		RfCommManager.getInstance().requestAduioFocus();
		// 如果播放播地播放服务需要暂停
		if (!isLocalPlay) {
			try {
				if (QQMusicServiceUtils.sService != null
						&& QQMusicServiceUtils.sService.isPlaying()) {
					// 终止播放
					QQMusicServiceUtils.sService.stop();

					//暂停notifcation
					sendPlayNotification(true);
				}
			} catch (RemoteException ex) {

			}
		} else {
			if (mLocalPlayer != null && mLocalPlayer.isPlaying()) {
				mLocalPlayer.onStop(true);
			}
		}

		if (checkLocalPlayer()) {
			isLocalPlay = true;
			// With the robot link up, audio goes through A2DP. If A2DP is not connected yet and
			// the controller is enabled, play waits for the connect callback, where event 2 starts
			// play in mode 0 and event 0 shows the reconnect dialog; otherwise mode 0 is set and
			// play starts at once. Without the link, mode 1 is used.
			if(RfCommManager.getInstance().isConnected()) {
				if(fromUser) {
					// Only user-initiated plays claim play control on the robot.
					RfCommManager.getInstance().setPlayControl(true);
				}
				// 如果未连接并且开启蓝牙检测
				if(!MiniAudioController.getInstance().isA2DPConnect() && MiniAudioController.getInstance().isEnable()) {
					isBluetoothPlay = true;
					MiniAudioController.getInstance().requestA2DPConnect(RfCommManager.getInstance().getCommDeviceAddress(), new MiniAudioController.OnMiniA2DPListener() {
						@Override
						public void OnA2DPEventNotify(int event, BluetoothDevice device) {
							if(event == 2) {
								MiniAudioController.getInstance().setAudioMode(0);
								mLocalPlayer.onPlay();
							} else if(event == 0) {
								showA2DpDialog();
							}
						}
					});
				} else  {
					isBluetoothPlay = false;
					MiniAudioController.getInstance().setAudioMode(0);
					mLocalPlayer.onPlay();
				}
			} else {
				MiniAudioController.getInstance().setAudioMode(1);
				mLocalPlayer.onPlay();
			}
		} else {
			isLocalPlay = false;
			//处理代码块需要检测网络
			if(!NetworkUtil.isNetworkAvailable(BaseApplication.getInstance().getContext())) {
				ToastUtil.getInstance().showToast(R.string.network_error);
				setPlayZeroProccess();
			} else {
				if (RfCommManager.getInstance().isConnected()) {
					if(fromUser) {
						RfCommManager.getInstance().setPlayControl(true);
					}
					// 如果未连接并且开启蓝牙检测
					if(!MiniAudioController.getInstance().isA2DPConnect() && MiniAudioController.getInstance().isEnable()) {
						isBluetoothPlay = true;
						// Kept because the actual playSong call happens later, in the A2DP
						// callback.
						playSongID = songId;
						MiniAudioController.getInstance().requestA2DPConnect(RfCommManager.getInstance().getCommDeviceAddress(), new MiniAudioController.OnMiniA2DPListener() {
							@Override
							public void OnA2DPEventNotify(int event, BluetoothDevice device) {
								if(event == 2) {
									MiniAudioController.getInstance().setAudioMode(0);
									QQMusicServiceUtils.playSong(songId);
								} else if(event == 0) {
									showA2DpDialog();
								}
							}
						});
					} else  {
						isBluetoothPlay = false;
						MiniAudioController.getInstance().setAudioMode(0);
						QQMusicServiceUtils.playSong(songId);
					}
				} else {
					MiniAudioController.getInstance().setAudioMode(1);
					QQMusicServiceUtils.playSong(songId);
				}
			}

		}

	}

	/**
	 * 设置请求歌曲进度为0
	 */
	public void setPlayZeroProccess() {
		// Only the streaming service is rewound; a local file keeps its position.
		if(!isLocalPlay()) {
			try {
				QQMusicServiceUtils.sService.seek(0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * A track counts as local only when downloaded is 2, filePath is non-empty and the file
	 * exists. In that case a new LocalPlayer is created and prepared, replacing the previous one.
	 * The method reads getCurrentItem, so mRealCurrentIndex must point at a track.
	 */
	private boolean checkLocalPlayer() {
		boolean ret = false;
		TrackEntity trackEntity = getCurrentItem();
		// downloaded == 2 表示已下载完成
		if (trackEntity.downloaded == 2 && !TextUtils.isEmpty(trackEntity.filePath)) {
			File file = new File(trackEntity.filePath);
			if (file.exists()) {
				SongInfo songInfo = new SongInfo(0, trackEntity.trackId);
				songInfo.setFilePath(trackEntity.filePath);
				mLocalPlayer = new LocalPlayer(BaseApplication.getInstance().getContext(), songInfo, null, mLocalListener);
				mLocalPlayer.onPrepare();
				ret = true;
			}
		}
		return ret;
	}

	public LocalPlayer getLocalPlay() {
		return mLocalPlayer;
	}

	/**
	 * Releases audio focus and pauses the active backend only if it is playing; the notification
	 * is re-sent here only on the streaming path.
	 */
	public synchronized void pause() {
		RfCommManager.getInstance().abandonAudioFocus();
		if(isLocalPlay) {
			if(mLocalPlayer.isPlaying()) {
				mLocalPlayer.onPause();
			}
		} else {
			try {
				if (QQMusicServiceUtils.sService != null
						&& QQMusicServiceUtils.sService.isPlaying()) {
					QQMusicServiceUtils.sService.pause();
					sendPlayNotification(true);
				}
			} catch (RemoteException e) {
			}
		}
	}

	public boolean isLocalPlay() {
		return isLocalPlay;
	}

	/**
	 * Entry point for a user's skip, which wraps at the end of the list in every mode.
	 */
	public void playNext() {
		playNext(false, true);
	}

	/**
	 * Advances mCurrentIndex by mode. In order mode at the last item, a manual skip wraps to 0 and
	 * an automatic one returns without playing, so the list stops there. In single-cycle mode only
	 * a user skip moves on; completion replays the same index. In random mode it steps through
	 * mShufflePlayList and wraps, playing the real index stored there: [2,0,1] at position 2 goes
	 * to position 0 and plays index 2.
	 */
	public synchronized void playNext(boolean isAuto, boolean fromUser) {
		switch (mPlayMode) {
		case PlayManager.MODE_ORDER:
			if (mCurrentIndex < mPlayList.size() - 1) {
				mCurrentIndex++;
			} else {
				if (!isAuto) {
					mCurrentIndex = 0;
				} else {
					return;
				}
			}
			break;
		case PlayManager.MODE_SINGLE_CYCLE:
			if (fromUser) {
				if (mCurrentIndex < mPlayList.size() - 1) {
					mCurrentIndex++;
				} else {
					mCurrentIndex = 0;
				}
			}
			break;
		case PlayManager.MODE_RANDOM:
			if (mCurrentIndex < mPlayList.size() - 1) {
				mCurrentIndex++;
			} else {
				mCurrentIndex = 0;
			}
			playTrackByIndex(mShufflePlayList.get(mCurrentIndex), fromUser);
			return;
		default:
			break;
		}
		playTrackByIndex(mCurrentIndex, fromUser);
	}

	/**
	 * Steps back one place, wrapping from 0 to the last index. All three modes move the same way,
	 * and random mode plays the real index taken from mShufflePlayList. The call is always treated
	 * as a user action.
	 */
	public synchronized void playPrevious() {
		switch (mPlayMode) {
			case PlayManager.MODE_ORDER:
				if (mCurrentIndex == 0) {
					mCurrentIndex = mPlayList.size() - 1;
				} else {
					mCurrentIndex--;
				}
				break;
			case PlayManager.MODE_SINGLE_CYCLE:
				if (mCurrentIndex == 0) {
					mCurrentIndex = mPlayList.size() - 1;
				} else {
					mCurrentIndex--;
				}
				break;
			case PlayManager.MODE_RANDOM:
				if (mCurrentIndex == 0) {
					mCurrentIndex = mPlayList.size() - 1;
				} else {
					mCurrentIndex--;
				}
				playTrackByIndex(mShufflePlayList.get(mCurrentIndex), true);
				return;
			default:
				break;
		}
		playTrackByIndex(mCurrentIndex, true);
	}

	/**
	 * index is a real playlist index; out-of-range values are ignored. In random mode
	 * mCurrentIndex is set to that index's position in the shuffle list, so next and previous
	 * continue from there.
	 */
	public void playByIndex(int index) {
		if (index >= 0 && index < mPlayList.size()) {
			synchronized (this) {
				mCurrentIndex = mPlayMode == MODE_RANDOM ? mShufflePlayList.indexOf(index) : index;
			}
            playTrackByIndex(index, true);
		}
	}

	/**
	 * Adding the same listener twice keeps a single entry, and null is rejected with false.
	 * Cleared references are removed first by draining the queue.
	 */
	public synchronized boolean registerPlayListener(IPlayListener playListener) {
		if (playListener != null) {
			// 清除已被回收的监听
			while (true) {
				Reference<? extends IPlayListener> releasedListener = mListenerReferenceQueue.poll();
				if (releasedListener == null) {
					break;
				}
				mWeakListenerArrayList.remove(releasedListener);
			}

			for (WeakReference<IPlayListener> weakListener : mWeakListenerArrayList) {
				IPlayListener listenerItem = weakListener.get();
				if (listenerItem == playListener) {
					return true;
				}
			}

			WeakReference<IPlayListener> weakListener = new WeakReference<IPlayListener>(playListener, mListenerReferenceQueue);
			mWeakListenerArrayList.add(weakListener);
			return true;
		}
		return false;
	}

	/**
	 * Removes the first entry whose referent is playListener and returns false if none matches.
	 * The removal inside the for-each loop is followed at once by return, so the iterator is not
	 * used again.
	 */
	public synchronized boolean unRegisterPlayListener(IPlayListener playListener) {
		if (playListener != null) {
			for (WeakReference<IPlayListener> weakListener : mWeakListenerArrayList) {
				IPlayListener listenerItem = weakListener.get();
				if (listenerItem == playListener) {
					mWeakListenerArrayList.remove(weakListener);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sets mRealCurrentIndex before play so that checkLocalPlayer and the notification see the new
	 * track. It then records the track in recent plays on a background thread and shows a playing
	 * notification at once. An out-of-range index does nothing.
	 */
	private void playTrackByIndex(int index, boolean fromUser) {

		LogUtility.timePerfStart("PrePlay");

		if(index >= 0 && index < mPlayList.size()) {

			mRealCurrentIndex = index;
			final TrackEntity entity = mPlayList.get(index);
			if(entity == null) {
				Log.e(TAG, "当前播放列表item为空");
			} else {
				long songId = entity.trackId;
				play(songId, fromUser);

				ThreadManager.executeOnSubThread(new Runnable(){
					@Override public void run() {
						PlayRecentColumn.getInstance().insertRecentPlays(entity);
					}
				});

				sendPlayNotification(false);
			}
		}
	}


	public void setCurActivity(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 1.手机连接上手机App，需要将手机的音频导入到机器人的蓝牙耳机上
	 * 2.断开手机app，则需要将机器人上的音频想手机上传递
	 * 3. 需要停止的时候不要随便设置play control
	 * @param songId
	 */
	public void playOrResumeSong(final long songId) {

		// Unlike play, a connected link always claims play control here. The A2DP decision matches
		// play: wait for the connect callback when A2DP is down and enabled, otherwise route at
		// once, and use mode 1 when there is no link.
		if(RfCommManager.getInstance().isConnected()) {

			RfCommManager.getInstance().setPlayControl(true);
			// 如果未连接并且开启蓝牙检测
			if(!MiniAudioController.getInstance().isA2DPConnect() && MiniAudioController.getInstance().isEnable()) {
				isBluetoothPlay = true;
				PlayOrResume = true;
				playSongID = songId;
				MiniAudioController.getInstance().requestA2DPConnect(RfCommManager.getInstance().getCommDeviceAddress(), new MiniAudioController.OnMiniA2DPListener() {
					@Override
					public void OnA2DPEventNotify(int event, BluetoothDevice device) {
						if(event == 2) {
							MiniAudioController.getInstance().setAudioMode(0);
							realPlayOrResumeSong(songId);
						} else if(event == 0) {
							showA2DpDialog();
						}
					}
				});
			} else {
				isBluetoothPlay = false;
				MiniAudioController.getInstance().setAudioMode(0);
				realPlayOrResumeSong(songId);
			}

		} else  {
			MiniAudioController.getInstance().setAudioMode(1);
			realPlayOrResumeSong(songId);
		}

	}

	/**
	 * Resumes rather than restarts where possible. A local track resumes from state 1 and plays
	 * otherwise, creating the player first if needed; an exception there is logged and the method
	 * falls through to the streaming path. For streaming, the same song id resumes or plays in
	 * place, a different id goes through play, and the notification is sent before playback
	 * actually starts.
	 */
	private void realPlayOrResumeSong(final long songId) {
		RfCommManager.getInstance().requestAduioFocus();
		try {
			if(isLocalPlay) {
				if (mLocalPlayer == null) {
					checkLocalPlayer();
				}
				if (mLocalPlayer.getPlayState() == 1) {
					mLocalPlayer.onResume();
				} else {
					mLocalPlayer.onPlay();
				}
				return;
			}
		} catch (Exception e) {
			LogUtility.e(TAG, "playOrResumeSong", e);
		}

		// 处理代码块提前
		if (QQMusicServiceUtils.sService != null) {
			//处理代码块需要检测网络
			if(!NetworkUtil.isNetworkAvailable(BaseApplication.getInstance().getContext())) {
				ToastUtil.getInstance().showToast(R.string.network_error);
				setPlayZeroProccess();
			} else {
				try {

					if (QQMusicServiceUtils.sService.getCurrent() != null
							&& QQMusicServiceUtils.sService.getCurrent().getId() == songId) {
						if (QQMusicServiceUtils.sService.getPlayState() == 1) {
							QQMusicServiceUtils.sService.resume();
						} else {
							QQMusicServiceUtils.sService.play();
						}
					} else {
						play(songId, true);
					}

					// 对于通知栏，立马发送，不用等到播放
					sendPlayNotification(false);

				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Acts only when the song the active backend reports matches the playlist entry at
	 * mCurrentIndex, so stale events about an earlier track are dropped. Listeners get the state
	 * and the entry at the real index. notificationPause remembers what the notification shows, so
	 * it is re-sent only when the state flips between STATE_PLAY and the other states.
	 */
	private synchronized void onPlayStateChanged() {
		// 判断是否需要更换ui
		boolean checkResult = checkTraceInfo();
		LogUtility.d(TAG, "-->onPlayStateChanged: checkResult = " + checkResult);
		if (checkResult) {
			int state = getPlayState();
			int position = mCurrentIndex;
			if (mPlayMode == MODE_RANDOM) {
				position = mShufflePlayList.get(mCurrentIndex);
			}

			for (WeakReference<IPlayListener> linstenerWeakReference : mWeakListenerArrayList) {
				IPlayListener listener = linstenerWeakReference.get();
				if (listener != null) {
					listener.onPlayStateChanged(state, mPlayList.get(position));
				}
			}


			LogUtility.d(TAG2, "onPlayStateChanged:" + state);

			if (state != 0 && state != 5) {
				LogUtility.d(TAG2, "notificationPause play...");
				// 强制刷一次通知栏
				if(!notificationPause){
					LogUtility.d(TAG2, "notificationPause:" + notificationPause);
					notificationPause = true;
					sendPlayNotification(notificationPause);
				}
			} else {
				// Ends the PrePlay timing begun in playTrackByIndex once playback is really
				// running.
				LogUtility.timePerfEnd("PrePlay");
				if(notificationPause) {
					LogUtility.d(TAG2, "notificationPause:" + notificationPause);
					notificationPause = false;
					sendPlayNotification(notificationPause);
				}
			}
		}

	}

	/**
	 * 播放完成时上报
	 */
	private void reportForComplete() {
		LogUtility.d(TAG, "-->reportForComplete !!");
		// Spans of 5 seconds or less are not reported. For example, 12 s of play gives playTime 12
		// and a report, while 4 s gives none; integer division drops partial seconds.
		if (mReportTimeStart != 0) {
			long nowTime = SystemClock.elapsedRealtime();
			int playTime = (int) ((nowTime - mReportTimeStart) / 1000);
			if (playTime > 5) {
				doReport(playTime);
			} else {
				LogUtility.d(TAG, "-->reportForComplete, play time < 5s, donot report!");
			}
		}
	}

	/**
	 * 播放状态改变时上报
	 */
	private void reportForStateChanged() {
		// Play opens a span and remembers the track; pause closes it through doReport when it
		// lasted longer than 5 seconds. Loading changes nothing, so a span continues across
		// buffering.
		int tipPlayState = getPlayState();
		if (tipPlayState == STATE_PLAY) {
			LogUtility.d(TAG, "-->reportForStateChanged state:STATE_PLAY");

			// 播放
			mReportTimeStart = SystemClock.elapsedRealtime();
			mReportItem = getCurrentItem();
		} else if (tipPlayState == STATE_PAUSE) {
			LogUtility.d(TAG, "-->reportForStateChanged STATE_PAUSE");

			//暂停
			if (mReportTimeStart != 0) {
				long nowTime = SystemClock.elapsedRealtime();
				int playTime = (int) ((nowTime - mReportTimeStart) / 1000);
				if (playTime > 5) {
					doReport(playTime);
				} else {
					LogUtility.d(TAG, "-->reportForComplete, play time < 5s, donot report!");
				}
			}
		}
	}

	private void doReport(int playTime) {
		LogUtility.d(TAG, "-->doReport time = " + playTime + " stattime: " + mReportTimeStart);
		// Clearing the start first makes each span report once, even if a pause and a completion
		// both follow it.
		mReportTimeStart = 0;
		AlbumEntity album = BaseApplication.getInstance().getAlbum(mReportItem.albumId);
		String mTagsInfo = album.categoryName;
		String name = mReportItem.name;
		// Album name, album id, track name and track id go into a JSON string sent as the history
		// comment, with the album's category as the tag and the seconds played as the value.
		String extra = String.format("{\"album\":\"%s\",\"mid\":\"%s\",\"name\":\"%s\",\"trackid\":\"%s\"}", album.name, ""+ mReportItem.albumId, name, ""+mReportItem.trackId);

		Ophistory history = new Ophistory();
		history.setOpname("play");
		history.setOpsubname("online");
		history.setValue(playTime);
		history.setType(2);
		history.setTag(mTagsInfo);
		history.setComment(extra);
		MessageManager.getInstance().sendLogMessage(history);
	}

	private boolean checkConnected() {
		return RfCommManager.getInstance().isConnected();
	}

	// state
	private boolean checkTraceInfo() {
		// 当前播放id
		SongInfo songInfo = null;

		// Returns true only when the active backend's current song id equals the trackId of the
		// playlist entry at mCurrentIndex, mapped through the shuffle list in random mode. No
		// service, no song, an index of -1 or a remote failure all give false.
		try {
			if(isLocalPlay){
				songInfo = mLocalPlayer.getSongInfo();
			} else {
				if(QQMusicServiceUtils.sService == null){
					return false;
				}
				songInfo = QQMusicServiceUtils.sService.getCurrent();
			}
			if(songInfo == null){
				// 提前判断，防止出现空指针
				return false;
			}
			int id = (int) songInfo.getId();
			int currentIndex = mCurrentIndex;
			if(currentIndex == -1) return false;

			// 因为不用全局播放列表播放了。这里要判断一下
			if (mPlayMode == MODE_RANDOM) {
				currentIndex = mShufflePlayList.get(mCurrentIndex);
			}

			LogUtility.d(TAG, "-->checkTraceInfo currentIndex = " + currentIndex);

			if (mPlayList!=null && id == mPlayList.get(currentIndex).trackId) {
				return true;
			}

		} catch (RemoteException ex) {

		}
		return false;
	}

	/**
	 * Local playback reports only play or pause. For the service, state codes 4 and 5 are reported
	 * as loading before isPlaying is asked; with no service the default is pause.
	 */
	private synchronized int getPlayState() {
		int state = STATE_PAUSE;
		if(isLocalPlay) {
			if (mLocalPlayer.isPlaying()) {
				state = STATE_PLAY;
			} else {
				state = STATE_PAUSE;
			}
		} else {
			try {
				if (QQMusicServiceUtils.sService != null) {
					if (QQMusicServiceUtils.sService.getPlayState() == 4
							|| QQMusicServiceUtils.sService.getPlayState() == 5) {
						state = STATE_LOADING;
					} else {
						if (QQMusicServiceUtils.sService.isPlaying()) {
							state = PlayManager.STATE_PLAY;
						} else {
							state = PlayManager.STATE_PAUSE;
						}
					}
				}
			} catch (RemoteException e) {
			}
		}
		return state;
	}
	// 产生[start, end]之间的随机数
	public int randomBetween(int start, int end) {
		if (random == null) {
			random = new Random();
		}
		// The order of the bounds does not matter: randomBetween(5, 2) is 2 + nextInt(4), giving 2
		// to 5 inclusive.
		return Math.min(start, end) + random.nextInt(Math.abs(start - end) + 1);
	}
	private Random random;

	/**
	 * Fills mShufflePlayList with a random order of every index from 0 to size-1; an empty
	 * playlist leaves the old shuffle list untouched.
	 */
	protected void rebuildShufflePlayList() {
		if (mPlayList != null && mPlayList.size() > 0) {
			if (mShufflePlayList == null) {
				mShufflePlayList = new ArrayList<Integer>();
			} else {
				mShufflePlayList.clear();
			}
			int result[] = randomList(mPlayList.size());
			StringBuilder sb = new StringBuilder();
			for (int index : result) {
				mShufflePlayList.add(index);
				sb.append(index + " ");
			}
			LogUtility.d(TAG, "-->rebuildShufflePlayList() shuffle list = " + sb.toString());
		}
	}

	private int[] randomList(int l) {
		int[] result = new int[l];
		realRandom(result);
		return result;
	}

	/**
	 * Draws random indexes and keeps only unseen ones until every value in 0..length-1 appears
	 * once, which gives a permutation. For length 3, draws 1,1,0,2 give [1,0,2].
	 */
	private int[] realRandom(int[] result) {
		List<Integer> tmpLst = new ArrayList<Integer>(result.length);
		Random rd = new Random();
		while (tmpLst.size() < result.length) {
			int num = rd.nextInt(result.length);
			if (!tmpLst.contains(num)) {
				tmpLst.add(num);
			}
		}
		for (int i = 0; i < tmpLst.size(); i++) {
			result[i] = tmpLst.get(i);
		}
		return result;
	}

	/**
	 * Stops both backends when present; a failed remote stop is ignored.
	 */
	public void destroy() {
		if(QQMusicServiceUtils.sService != null){
			try{
				QQMusicServiceUtils.sService.stop();
			}catch (RemoteException e){
			}
		}
		if(mLocalPlayer != null){
			mLocalPlayer.onStop(true);
		}
	}

	// 秒数格式化为 mm:ss 或 hh:mm:ss
	public static String getFormatTime(int cur) {
		// Example: 3725 s gives hour 1, minute 2, second 5 and "01:02:05", while 125 s gives
		// "02:05". Minutes are taken mod 60 so they do not repeat the hours.
		int hour = cur / 3600;
		int minute = (cur / 60) % 60;
		int second = cur % 60;

		String hmsTime = null;
		if (hour == 0) {
			hmsTime = String.format(Locale.getDefault(), "%02d:%02d", minute, second);
		} else {
			hmsTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
		}
		return hmsTime;
	}

	/*----------------------------cache play list -------------------*/
	/**
	 * 将播放列表及当前序号缓存到SharedPreferences
	 */
	public void cachePlayInfo() {
		// Nothing is cached for an empty list. The stored index is the real list index, which
		// playByIndex takes back.
		if(mPlayList != null && mPlayList.size() > 0) {
			String json = JsonUtils.getInstance().getJson((CopyOnWriteArrayList<TrackEntity>)mPlayList);
			saveToSP(KEY_PLAYLIST_CACHE, json);
			saveToSP(KEY_CACHE_INDEX, "" + mRealCurrentIndex);
		}


	}

	/**
	 * Restores the cached list only while the current one is empty. A restored list is installed,
	 * listeners are refreshed, and the cached index is reloaded through displayCacheIndex; if a
	 * list already exists, listeners are just refreshed.
	 */
	public synchronized void checkCacheInfo() {
		if (mPlayList == null || mPlayList.size() == 0) {
			String json = getFromSP(KEY_PLAYLIST_CACHE);
			if (!TextUtils.isEmpty(json)) {
				Type type = new TypeToken<CopyOnWriteArrayList<TrackEntity>>() {}.getType();
				CopyOnWriteArrayList<TrackEntity> tracks = new CopyOnWriteArrayList<>();
				List<Object> objs = JsonUtils.getInstance().getEntitys(json, type);
				if(objs != null){
					for(Object obj: objs){
						tracks.add((TrackEntity) obj);
					}
				}
				// An empty or unreadable cache leaves the current state untouched.
				if (!tracks.isEmpty()) {
					mPlayList = tracks;
					onPlayStateChanged();
					displayCacheIndex();
				}
			}
		}else {
			onPlayStateChanged();
		}
	}

	/**
	 * Restoring the index goes through playByIndex, which really starts the track so that the
	 * backend and mRealCurrentIndex get set, then pauses and stops the service at once. A missing
	 * value does nothing, and a parse or playback exception is printed and ignored.
	 */
	private void displayCacheIndex() {
		String indexValue = getFromSP(KEY_CACHE_INDEX);
		try {
			if(!TextUtils.isEmpty(indexValue)){
				int index = Integer.parseInt(indexValue);
				playByIndex(index);
				// 播放完需要立刻停掉
				pause();
				QQMusicServiceUtils.sService.stop();
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	public void saveToSP(String key, String value) {
		SharedPreferences.Editor sharedata = BaseApplication.getInstance().getContext().
				getSharedPreferences(SP_NAME,Context.MODE_PRIVATE).edit();
		sharedata.putString(key, value);
		// commit writes synchronously and returns only after the value is stored.
		sharedata.commit();
	}

	public String getFromSP(String key) {
		SharedPreferences sharePre = BaseApplication.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// Returns null when the key was never saved.
		return sharePre.getString(key, null);
	}

	@Override
	public void onEventMainThread(Event event) {
		LogUtility.d(TAG, "-->onEventMainThread");
		// Network events with what == 1 pause playback.
		if (event.what == 1) {
			pause();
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

	/*----------------------------- for UI --------------------------*/
	public long refreshTime(TextView currentTime, TextView totalTime, SeekBar progress) {
		// Fills the two time labels and the 0-100 seek bar from the active backend, and returns
		// 500 on every path. For example, pos 30 s of 120 s shows "00:30" and "02:00" with
		// progress 25.
		int pos = 0;
		int duration = 0;
		if(isLocalPlay) {
			pos = (int) mLocalPlayer.getCurrTime() / 1000;
			duration = (int) mLocalPlayer.getDuration() / 1000;
		} else {
			if(QQMusicServiceUtils.sService == null){
				return 500;
			}
			try {
				pos = (int) QQMusicServiceUtils.sService.getCurrTime() / 1000;
				duration = (int) QQMusicServiceUtils.sService.getDuration() / 1000;
				// For the service, a negative duration becomes 0 and pos is clamped to it.
				if (duration < 0) {
					duration = 0;
				}

				if (pos > duration) {
					pos = duration;
				}

			} catch (RemoteException ex) {
				return 500;
			}
		}

		currentTime.setText(getFormatTime(pos));
		totalTime.setText(getFormatTime(duration));
		// When pos and duration are both 0, 0f/0f is NaN, which the int cast turns into 0.
		int newPos = (int) (((float)pos /(float)duration) * 100);
		progress.setProgress(newPos);

		return 500;
	}

	/*----------------------------- for  A2Dp Dialog --------------------------*/
	public void showA2DpDialog() {
		// instanceof is false for null, so no dialog appears before an activity has been set.
		if (mActivity instanceof Activity) {

			if(!BulethoothUtils.isTrialStatus()) {

				Context context = BaseApplication.getInstance().getContext();

				Intent intents = new Intent(context, MiniDialogActivity.class);
				// The dialog is started from the application context rather than an activity,
				// which requires FLAG_ACTIVITY_NEW_TASK.
				intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String tipContent = 	context.getString(R.string.fv_action_a2dp_reconnect);

				intents.putExtra("tip", tipContent);
				intents.putExtra("button1", context.getString(R.string.cancel));
				intents.putExtra("button2", context.getString(R.string.ok));
				intents.putExtra("event", 2);

				context.startActivity(intents);
			}

		}
	}
}
