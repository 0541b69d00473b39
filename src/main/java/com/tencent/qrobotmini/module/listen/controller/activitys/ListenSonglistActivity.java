/*
 * Shows the user's song lists, loading the lists and their track links through the songlist model
 * in two asynchronous callbacks and handing data to the list view only after both have reported. A
 * title-bar delete icon switches on a delete mode held in mDeleteActionFlag, which changes what
 * row taps, the back key and the back button do. An add icon opens a name dialog that creates a
 * new list. When started with the insert flag and track ids, the first row tap or newly created
 * list receives those tracks, after which data is reloaded and the screen finishes. The robot
 * battery level is mirrored on the title bar by an observer that loadInitParam registers and
 * onDestroy removes.
 */
package com.tencent.qrobotmini.module.listen.controller.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.base.view.view.BaseTitleBarView;
import com.tencent.qrobotmini.base.view.view.IBaseTitleBarView;
import com.tencent.qrobotmini.model.bridge.handle.HandlerModelFactory;
import com.tencent.qrobotmini.model.bridge.handle.IPlayMusicHandlerModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenSonglistModel;
import com.tencent.qrobotmini.model.bridge.listen.IListenSonglistModel.OnLoadSonglistResourceObserver;
import com.tencent.qrobotmini.model.bridge.listen.ListenDataFactory;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteBattery;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistColumn;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistTrackColumn;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.module.listen.view.dialog.SonglistInputDialog;
import com.tencent.qrobotmini.module.listen.view.view.IListenCustomAlbumListView;
import com.tencent.qrobotmini.module.listen.view.view.IListenCustomAlbumListView.ICustomViewData;
import com.tencent.qrobotmini.module.listen.view.view.IListenCustomAlbumListView.OnCustomAlbumListItemClickListener;
import com.tencent.qrobotmini.module.listen.view.view.IListenCustomAlbumListView.OnDeleteSonglistClickListener;
import com.tencent.qrobotmini.module.listen.view.view.ListenSonglistListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 界面功能:歌单界面
 */
public class ListenSonglistActivity extends Activity
{
	////////////////////// 界面参数 start //////////////////////
	/** 界面参数(是否自主触发新建歌单) **/
	public static final String FLAG_MORE_KEY = "flag_more_key";
	/** 界面参数(需要插入歌单的track id) */
	public static final String FLAG_MORE_TRACKS_KEY = "flag_more_tracks_key";
	////////////////////// 界面参数 end //////////////////////

	private static final String TAG = "ListenSonglistActivity";

	////////////////////// View模块 start //////////////////////
	private IBaseTitleBarView mTitleBar;
	private IListenCustomAlbumListView mCustomAlbumView;
	////////////////////// View模块 end //////////////////////

	////////////////////// 其他业务模块 start //////////////////////
	private IListenSonglistModel mSonglistModel;
	////////////////////// 其他业务模块 end //////////////////////

	////////////////////// 其他子逻辑模块 start //////////////////////
	/** 删除操作标记 **/
	private boolean mDeleteActionFlag = false;
	/**
	 * True when the launching intent asked to add tracks to a list; cleared after the first
	 * insertion so later taps and new lists behave normally.
	 */
	private boolean mIsInsertAction = false;
	/** 初始化的tracks id **/
	private ArrayList<Integer> mTrackIds;
	/** 初始化的歌单信息 **/
	private List<T_SonglistColumn> mSonglistColumns = new CopyOnWriteArrayList<T_SonglistColumn>();
	/** 初始化的歌单专辑歌曲信息 **/
	private List<T_SonglistTrackColumn> mSonglistColumnTracks = new CopyOnWriteArrayList<T_SonglistTrackColumn>();

	/** 异步加载数据标记 **/
	private boolean isLoadSonglistsFinish;
	/**
	 * Set together with isLoadSonglistsFinish by the two load callbacks; both must be true before
	 * notifyRefreshViewData gives the view its data, and loadInitParam resets both before each new
	 * load.
	 */
	private boolean isLoadSonglistTracksFinish;
	////////////////////// 其他子逻辑模块 end //////////////////////

	////////////////////// 生命周期 start //////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_custom_album);
		mTitleBar = (BaseTitleBarView) findViewById(R.id.custom_album_bar);
		mTitleBar.setAddVisible(View.VISIBLE);
		mTitleBar.setDeleteVisible(View.VISIBLE);
		mTitleBar.setDelelteOnClickListener(mDeleteItemClickListenzer);
		mTitleBar.setTitleText("歌单");
		mTitleBar.setBackClickListener(mBackClickListener);
		mTitleBar.setAddOnClickListener(mAddClickListener);
		mCustomAlbumView = (ListenSonglistListView) findViewById(R.id.custom_album_view);
		mCustomAlbumView.setOnCustomListItemClickListener(mCustomListenerItemClickListener);
		mCustomAlbumView.setDelelteSonglistClickListener(mDeleteSonglistClickListener);
		// Runs after the views and listeners are wired, because it clears the view's data and
		// starts a load whose callbacks use mCustomAlbumView.
		loadInitParam(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A reused instance reruns the whole initialisation, so the new intent's insert flag and
		// track ids replace the old ones and the lists are loaded again.
		loadInitParam(intent);
	}

	/**
	 * 初始化其他相关数据(请求数据载入/界面参数设置/监听器设置)
	 * 
	 * @param intent
	 *            界面参数项
	 */
	private void loadInitParam(Intent intent)
	{
		// 歌单的数据结果
		mSonglistModel = ListenDataFactory.getImplOf(IListenSonglistModel.class);
		// Both flags are cleared before the request so the view is fed only after both callbacks
		// of this load have arrived.
		isLoadSonglistsFinish = false;
		isLoadSonglistTracksFinish = false;
		mSonglistModel.loadSonglistResource(mLoadResourceObserver);

		// mTrackIds is null when the extra is absent; insertTracksToSonglist then only logs a
		// warning.
		mIsInsertAction = intent.getBooleanExtra(FLAG_MORE_KEY, false);
		mTrackIds = intent.getIntegerArrayListExtra(FLAG_MORE_TRACKS_KEY);
		// Detaches the view's data callback until notifyRefreshViewData sets it again once loading
		// completes.
		mCustomAlbumView.setCustomAlbumListEntity(null);

		// 第一次进入时,同步一次
		IRemoteBattery remoteBattery = RemoteControlFactory.getImplOf(IRemoteBattery.class);
		// Pushes the current level once; later changes arrive through mOnSendBatteryObserver.
		mTitleBar.setIconBattery(remoteBattery.getBatteryProgress());
		remoteBattery.addOnSendBatteryObserver(mOnSendBatteryObserver);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// 音乐图标
		boolean isPlayFlag = SharedFlagManage.getSharedFlagManage().getBooleanFlag("exists_play");
		if (isPlayFlag)
		{
			int currentPlayState = HandlerModelFactory.getImplOf(IPlayMusicHandlerModel.class).getCurrentPlayerStatus();
			// Status 1 shows the playing icon in its playing state; any other status shows it but
			// not playing. Nothing is shown unless the "exists_play" flag is set.
			if (currentPlayState == 1)
			{
				mTitleBar.setPlayingVisible(View.VISIBLE, true);
			}
			else
			{
				mTitleBar.setPlayingVisible(View.VISIBLE, false);
			}
			mTitleBar.setPlayingOnClickListener(mPlayIconOnClickListener);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters the battery observer so its callbacks stop updating this activity's title
		// bar after it is destroyed.
		RemoteControlFactory.getImplOf(IRemoteBattery.class).removeSendBatteryObserver(mOnSendBatteryObserver);
	}

	////////////////////// 生命周期 end //////////////////////

	////////////////////// 监听触发查询 start //////////////////////
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean flag;
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				// In delete mode the back key only leaves delete mode; returning true consumes the
				// event so the activity stays open.
				if (mDeleteActionFlag)
				{
					setDeleteOperator();
					flag = true;
				}
				else
				{
					flag = super.dispatchKeyEvent(event);
				}
			}
			else
			{
				flag = super.dispatchKeyEvent(event);
			}
		}
		else
		{
			flag = super.dispatchKeyEvent(event);
		}

		return flag;
	}
	////////////////////// 监听触发查询 end //////////////////////

	////////////////////// 业务处理逻辑区 start //////////////////////
	/**
	 * 寻源最近播放onClick
	 */
	private OnClickListener mPlayIconOnClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(ListenSonglistActivity.this, ListenRemotePlayMusicActivity.class);
			intent.putExtra("recently_action", true);
			startActivity(intent);
		}
	};

	/**
	 * 电池电量监听
	 */
	private IRemoteBattery.OnSendBatteryObserver mOnSendBatteryObserver = new IRemoteBattery.OnSendBatteryObserver()
	{

		@Override
		public void onBattery(int progress)
		{
			mTitleBar.setIconBattery(progress);
		}
	};

	/**
	 * 自定义专辑总显示界面View数据业务逻辑回调
	 */
	private ICustomViewData mCustomAlbumViewData = new ICustomViewData()
	{

		@Override
		public String getItemName(int postion)
		{
			// mSonglistColumns is only assigned at its declaration, so these null guards never
			// fire; position must be below getSize().
			return (mSonglistColumns == null ? "" : mSonglistColumns.get(postion).getFsonglist_name());
		}

		@Override
		public int getItemCount(int postion)
		{
			return (mSonglistColumns == null ? 0 : mSonglistColumns.get(postion).getFcount().intValue());
		}

		@Override
		public boolean isVisibleCheckBox(int postion)
		{
			// Every row shows its checkbox exactly while delete mode is on.
			return mDeleteActionFlag;
		}

		@Override
		public int getSize()
		{
			return (mSonglistColumns == null ? 0 : mSonglistColumns.size());
		}

	};

	/**
	 * 返回onClick
	 */
	private OnClickListener mBackClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (mDeleteActionFlag)
			{
				setDeleteOperator();
			}
			else
			{
				finish();
			}

		}
	};

	/**
	 * 标题栏删除图标点击事件
	 */
	private OnClickListener mDeleteItemClickListenzer = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			mDeleteActionFlag = true;
			mCustomAlbumView.setShowDeletePanel();
			// The data callback is set again so the view reads isVisibleCheckBox with the flag now
			// true.
			mCustomAlbumView.setCustomAlbumListEntity(mCustomAlbumViewData);
		}
	};

	/**
	 * 自定义专辑ListView Click个人定义的处理逻辑
	 */
	private OnCustomAlbumListItemClickListener mCustomListenerItemClickListener = new OnCustomAlbumListItemClickListener()
	{

		@Override
		public void OnCustomAlbumListItemClickListener(int posititon)
		{
			// Insert mode takes precedence over delete mode: a tap while inserting adds the tracks
			// and skips selection and navigation.
			String songlistName = mSonglistColumns.get(posititon).getFsonglist_name();
			// 到了这里则代表歌单的最基本数据加载完成了,可以去处理点击事件了
			// 1.判断是不是需要特殊性处理动作,此处是插入操作
			if (mIsInsertAction)
			{
				insertTracksToSonglist(songlistName, mTrackIds);
				// Cleared so only the first tap inserts the pending tracks.
				mIsInsertAction = false;
				return;
			}
			// 2.判断是否在删除操作状态
			if (mDeleteActionFlag)
			{
				mCustomAlbumView.setDeleteSelectItem(posititon);
			}
			else
			{
				Context ctx = ListenSonglistActivity.this;
				Intent intent = new Intent(ListenSonglistActivity.this, ListenAllSongsAcitivity.class);
				T_SonglistColumn column = mSonglistColumns.get(posititon);
				// Resolves this list's track ids from the track links cached by the last load,
				// then opens the song screen with the list name and those ids.
				ArrayList<Integer> ids = mSonglistModel.querySonglistToTrackIds(column, mSonglistColumnTracks);
				intent.putExtra("tab_name", songlistName);
				intent.putIntegerArrayListExtra("track_ids", ids);
				ctx.startActivity(intent);
			}
		}
	};

	/**
	 * 添加图标onClick
	 */
	private OnClickListener mAddClickListener = new OnClickListener()
	{
		// Held so onConfirm and onCancel dismiss the same instance; a new dialog replaces it on
		// every click.
		private SonglistInputDialog mSonglistDialog;

		/**
		 * 弹出框设置
		 */
		public SonglistInputDialog.OnDialogActionClickListener mOnActionClickListener = new SonglistInputDialog.OnDialogActionClickListener()
		{

			@Override
			public void onConfirm(String text)
			{
				// TextUtils.isEmpty is true for null or zero length, so a name made of spaces
				// passes this check.
				if (TextUtils.isEmpty(text))
				{
					// An empty name keeps the dialog open.
					Toast.makeText(ListenSonglistActivity.this, "歌单名称不能为空", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The duplicate check runs against the in-memory list from the last load, not
					// the stored data.
					T_SonglistColumn column = mSonglistModel.querySonglistNameToColumn(text, mSonglistColumns);
					if (column != null)
					{
						String tips = "已存在" + text + "歌单";
						Toast.makeText(ListenSonglistActivity.this, tips, Toast.LENGTH_LONG).show();
					}
					else
					{
						mSonglistModel.insertSonglist(text);
						// 插入成功,则关闭对话框
						mSonglistDialog.dismissDialog();
						mCustomAlbumView.setRefreshResource();
						// 如果是插入点击操作
						if (mIsInsertAction)
						{
							// The new list receives the pending tracks; insertTracksToSonglist
							// reloads the lists first so the new name can be resolved to its
							// column.
							insertTracksToSonglist(text, mTrackIds);
							mIsInsertAction = false;
						}
					}

				}
			}

			@Override
			public void onCancel()
			{
				if (mSonglistDialog != null)
				{
					mSonglistDialog.dismissDialog();
				}
			}
		};

		@Override
		public void onClick(View v)
		{
			mSonglistDialog = new SonglistInputDialog(ListenSonglistActivity.this);
			mSonglistDialog.setOnDialogActionClickListener(mOnActionClickListener);
			mSonglistDialog.showDialog();
		}
	};

	/**
	 * 异步调用数据库结果通讯
	 */
	private OnLoadSonglistResourceObserver mLoadResourceObserver = new OnLoadSonglistResourceObserver()
	{

		@Override
		public void onLoadResourceToSonglistFinish(List<T_SonglistColumn> songlists)
		{
			// A null result keeps the previous contents but still marks this half of the load as
			// finished.
			if (songlists != null)
			{
				mSonglistColumns.clear();
				mSonglistColumns.addAll(songlists);
			}
			isLoadSonglistsFinish = true;
			notifyRefreshViewData();
		}

		@Override
		public void onLoadResourceToSonglistTracksFinish(List<T_SonglistTrackColumn> songlistTracks)
		{
			if (songlistTracks != null)
			{
				mSonglistColumnTracks.clear();
				mSonglistColumnTracks.addAll(songlistTracks);
			}
			isLoadSonglistTracksFinish = true;
			notifyRefreshViewData();
		}

		/**
		 * 根据标记位进行数据添加
		 */
		private void notifyRefreshViewData()
		{
			// Example: if the lists callback arrives first, the flags are true/false and nothing
			// happens; when the tracks callback follows, both are true and the view gets its data.
			if (isLoadSonglistsFinish && isLoadSonglistTracksFinish)
			{
				// 歌单为空且需要插入歌曲时,自动弹出新建歌单
				if (mSonglistColumns.size() == 0 && mIsInsertAction)
				{
					// With no lists and tracks waiting to be added, the add dialog opens by
					// itself; onClick ignores its view argument, so null is accepted.
					mAddClickListener.onClick(null);
				}
				if (isLoadSonglistsFinish && isLoadSonglistTracksFinish)
				{
					mCustomAlbumView.setCustomAlbumListEntity(mCustomAlbumViewData);
				}
			}
		}
	};

	/**
	 * 删除选中歌单后刷新界面
	 */
	private OnDeleteSonglistClickListener mDeleteSonglistClickListener = new OnDeleteSonglistClickListener()
	{

		@Override
		public void onDelete(List<String> deleteSonglistNames)
		{
			for (String songlistName : deleteSonglistNames)
			{
				// Each selected name is deleted separately, passing the cached column list so the
				// model can look the name up.
				mSonglistModel.deleteSonglist(songlistName, mSonglistColumns);
			}
			// Selections are cleared before the refresh so removed rows do not leave stale checked
			// positions.
			mCustomAlbumView.resetDeleteSelectMap();
			mCustomAlbumView.setRefreshResource();
		}
	};

	////////////////////// 业务处理逻辑区 end //////////////////////

	////////////////////// 数据处理区 start //////////////////////
	private void setDeleteOperator()
	{
		// The flag is cleared before the data callback is set again so the rows redraw without
		// checkboxes.
		this.mDeleteActionFlag = false;
		this.mCustomAlbumView.setCustomAlbumListEntity(mCustomAlbumViewData);
		this.mCustomAlbumView.setHideDeletePanel();
	}

	/**
	 * 开启异步请求对指定名称歌单进行插入操作
	 * 
	 * @param songlistName
	 *            需要插入的指定歌单
	 * @param trackIds
	 *            需要插入的歌曲信息
	 */
	private void insertTracksToSonglist(final String songlistName, final List<Integer> trackIds)
	{
		// A null or empty id list performs no insert and leaves the screen open.
		if (trackIds != null && !trackIds.isEmpty())
		{
			// Lists are reloaded instead of using the cache so a list created moments ago in the
			// dialog can be found by name.
			mSonglistModel.loadSonglistResource(new OnLoadSonglistResourceObserver() {

				// Only the lists result is needed here, so the track-links callback does nothing.
				@Override
				public void onLoadResourceToSonglistTracksFinish(List<T_SonglistTrackColumn> songlistTracks)
				{

				}

				@Override
				public void onLoadResourceToSonglistFinish(List<T_SonglistColumn> songlists)
				{
					mSonglistColumns.clear();
					mSonglistColumns.addAll(songlists);
					T_SonglistColumn column = mSonglistModel.querySonglistNameToColumn(songlistName, songlists);
					// 2.进行插入操作
					int inserCount = mSonglistModel.insertSonglistTracks(column, trackIds);
					// The success toast appears only when the model reports at least one inserted
					// track.
					if (inserCount > 0)
					{
						Toast.makeText(ListenSonglistActivity.this, "成功收藏歌曲", Toast.LENGTH_LONG).show();
					}
					// 被调用后重新请求数据
					mSonglistModel = ListenDataFactory.getImplOf(IListenSonglistModel.class);
					// Refreshes the cached data through the main observer, then finish closes the
					// screen and returns to the caller.
					mSonglistModel.loadSonglistResource(mLoadResourceObserver);
					finish();
				}
			});
		}
		else
		{
			// Reached when the intent carried no track ids or an empty list.
			Log.w(TAG, "current data can not be null.");
		}
	}
	////////////////////// 数据处理区 end //////////////////////
}
