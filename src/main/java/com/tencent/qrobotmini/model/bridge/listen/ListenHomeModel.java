/*
 * Builds the data behind the listen home screen. It loads albums asynchronously and keeps four of
 * them by flag priority: new, then hot, then unflagged. It then inserts a ranking placeholder and
 * a recommend-songlist placeholder at slots 1 and 2, giving six entries when four albums qualify.
 * Liked, recent and songlist counts are read synchronously through resource supports that the
 * constructor builds from the application context. Rank and pushed-songlist counts arrive through
 * async callbacks. Per-album song counts flow through the shared mAlbumAsSongCountMap:
 * loadAlbumResourceAsSongCountListener clears it and starts one query per regular album, and
 * mLoadAlbumAsSongCountListener fills it and notifies the stored observer.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.business.listen.IResourceGetBusiness;
import com.tencent.qrobotmini.model.business.listen.IResourceLoadBusiness;
import com.tencent.qrobotmini.model.business.listen.IResourceSupport;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Baby_Favourite;
import com.tencent.qrobotmini.model.support.db.greendao.T_Play_Recently;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistColumn;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.model.support.server.http.IRequestPlayRankService;
import com.tencent.qrobotmini.model.support.server.http.IRequestSonglistPushService;
import com.tencent.qrobotmini.model.support.server.http.MusicPlayRankEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ListenHomeModel implements IListenHomeModel {
	private static final String TAG = "ListenHomeModel";
	
	/**
	 * Number of placeholder entries (ranking and recommend) inserted into the album list, so only
	 * ALBUM_LIST_COUNT minus this, 6 - 2 = 4, real albums are selected.
	 */
	private static final int DEF_INSERT_COUNT = 2;
	
	/**
	 * Total entries in the home album list, placeholders included; getVItemSize and
	 * getAlbumListCount also return it.
	 */
	private static final int ALBUM_LIST_COUNT = 6;
	
	/**
	 * Values compared against T_Album.getFupc() during album selection; only NONE, NEW and HOT are
	 * read there, so albums with any other flag are never selected.
	 */
	public static final String FLAG_NONE = "0";
	public static final String FLAG_NEW = "1";
	public static final String FLAG_HOT = "2";
	public static final String FLAG_LEVEL = "3";
	
	public static final String FLAG_FESTIVAL_ZQ = "4";
	public static final String FLAG_FESTIVAL_GQ = "5";
	public static final String FLAG_FESTIVAL_SD = "6";
	
	/**
	 * Receives the result of loadTrackResource through mLoadDataListener; each call to
	 * loadTrackResource replaces it.
	 */
	private IListenNavigationModel.OnLoadResourceDataListener mLoadResourceDataListener;
	
	/**
	 * Observer stored by loadAlbumResourceAsSongCountListener and notified from
	 * mLoadAlbumAsSongCountListener.
	 */
	private IListenNavigationModel.OnLoadAlbumResourceAsCountObserver mLoadDataAsTrackCountListener;
	
	/**
	 * Maps album id to its local track count; it is cleared at the start of each count run and
	 * filled as the per-album queries return.
	 */
	private HashMap<Integer, Integer> mAlbumAsSongCountMap = new HashMap<Integer, Integer>();
	
	/**
	 * Handles one per-album track query. The album id comes from the first track, so an empty
	 * result adds no entry; if that keeps the map below four entries, the observer is not called.
	 * With more than four regular albums, it notifies on the fourth result and again on each later
	 * one.
	 */
	private IResourceGetBusiness.IResourcedGetListener<List<T_Track>> mLoadAlbumAsSongCountListener = new IResourceGetBusiness.IResourcedGetListener<List<T_Track>>() {
		@Override
		public void onGetSucc(List<T_Track> data) {
			if (data != null && data.size() > 0)
				mAlbumAsSongCountMap.put(data.get(0).getFalbum_id(), data.size());
			// notify once every regular album (without ranking and recommend entries) has been counted
			if (mAlbumAsSongCountMap.size() >= ALBUM_LIST_COUNT - DEF_INSERT_COUNT)
				if (mLoadDataAsTrackCountListener != null) 
					mLoadDataAsTrackCountListener.onLoadSucc(mAlbumAsSongCountMap);
		}
		
		@Override
		public void onGetFail(Exception ex, String msg) {
			if (ex != null)
				ex.printStackTrace();
		}
	};
	
	/**
	 * Forwards the track load outcome to whichever listener the most recent loadTrackResource call
	 * stored in the shared field.
	 */
	private IResourceLoadBusiness.OnLoadDataListener<List<T_Track>> mLoadDataListener = new IResourceLoadBusiness.OnLoadDataListener<List<T_Track>>() {
		@Override
		public void onLoadSucc(List<T_Track> data) {
			if (mLoadResourceDataListener != null)
				mLoadResourceDataListener.onLoadSucc(data);
		}
		@Override
		public void onLoadFail(Exception ex, String msg) {
			if (mLoadResourceDataListener != null)
				mLoadResourceDataListener.onLoadFail(ex, msg);
		}
	};
	
	private Context mContext;

	private IResourceSupport<List<T_SonglistColumn>> mSonglistColumnSupport;

	
	private IResourceSupport<List<T_Track>> mTrackSupport;

	private IResourceSupport<IRequestSonglistPushService.RequestSonglistPushEntity> mPushSonglistSupport;

	private IResourceSupport<List<T_Baby_Favourite>> mLikeTrackSupport;

	private IResourceSupport<List<T_Play_Recently>> mRecentlySupport;

	private IResourceSupport<IRequestPlayRankService.RequestPlayRankEntity> mPlayRankSupport;

	/**
	 * Every support comes from ResourceSupportFactory using the application context, not a
	 * caller's context.
	 */
	public ListenHomeModel() {
		this.mContext = ApplicationContextManager.getInstance().getApplicationContext();
		mSonglistColumnSupport = ResourceSupportFactory.getSonglistColumnSupport(mContext);
		mTrackSupport = ResourceSupportFactory.getTrackResourceSupport(mContext);
		mPushSonglistSupport = ResourceSupportFactory.getSonglistPushResourceSupport(mContext);
		mLikeTrackSupport = ResourceSupportFactory.getLikeAlbumSupport(mContext);
		mRecentlySupport = ResourceSupportFactory.getPlayRecentlySupport(mContext);
		mPlayRankSupport = ResourceSupportFactory.getPlayRankResourceSupport(mContext);
	}

	@Override
	public boolean isChildSongRedPoint() {
		
		return false;
	}

	@Override
	public boolean isStoryRedPotion() {
		
		return false;
	}

	@Override
	public boolean isSinologyRedPotion() {
		
		return false;
	}

	/**
	 * Returns the number of local songlist columns, or 0 when there are none or loading throws.
	 */
	@Override
	public int getSonglistCount() {
		int localSongCount = 0;
		try {
			List<T_SonglistColumn> tSonglistColumns = mSonglistColumnSupport.loadResources();
			if (tSonglistColumns != null && !tSonglistColumns.isEmpty()) {
				localSongCount = mSonglistColumnSupport.loadResources().size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return localSongCount;
	}

	/**
	 * Counts favourite rows; an exception during the load is printed and reported as 0.
	 */
	@Override
	public int getLikeSongCount() {
		List<T_Baby_Favourite> mLikeTracks;
		int likeTrackSize = 0;
		try {
			mLikeTracks = mLikeTrackSupport.loadResources();
			if (mLikeTracks != null && !mLikeTracks.isEmpty()) 
				likeTrackSize = mLikeTracks.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return likeTrackSize;
	}
	
	/**
	 * Unlike the two counters above, this one has no try block, so an exception thrown by
	 * loadResources reaches the caller.
	 */
	@Override
	public int getRecentSongCount() {
		List<T_Play_Recently> recentlys = mRecentlySupport.loadResources();
		int recentlySize = 0;
		if (recentlys != null && !recentlys.isEmpty())
			recentlySize = recentlys.size();
		return recentlySize;
	}

	@Override
	public int getDownloadSongCount() {
		int downloadCount = 0;
		
		return downloadCount;
	}

	/**
	 * Same value as getAlbumListCount: six entries.
	 */
	@Override
	public int getVItemSize() {
		return ALBUM_LIST_COUNT;
	}

	/**
	 * Looks up each name as an exact Ftrack_name match and keeps only the first hit. The result
	 * follows input order, skips names with no match and can be shorter than names; for example,
	 * names [a, b] where only b exists yields [track b].
	 */
	@Override
	public List<T_Track> getNameForTracks(List<String> names) {
		List<String> param = new ArrayList<String>();
		ArrayList<T_Track> tracks = new ArrayList<T_Track>();
		for (String name : names) {
			// param is reused for every name and cleared each time, so each query carries a single
			// condition.
			param.clear();
			// quotes are doubled so the name stays inside the SQL literal
			param.add("Ftrack_name = '" + String.valueOf(name).replace("'", "''") + "'");
			List<T_Track> tmpTracks = mTrackSupport.getLocalWhereResourceData(param);
			if (tmpTracks != null && !tmpTracks.isEmpty()) 
				tracks.add(tmpTracks.get(0));
		}
		return tracks;
	}

	/**
	 * Lazily created singleton; the volatile field, checked again under the class lock, keeps
	 * concurrent first calls from building two instances.
	 */
	private static class CurrentMonthDrawable {
		private static volatile CurrentMonthDrawable instance;
		
		public static CurrentMonthDrawable getInstance() {
			if (instance == null) {
				synchronized (CurrentMonthDrawable.class) {
					if (instance == null)
						instance = new CurrentMonthDrawable();
				}
			}
			return instance;
		}

		public int getMonth() {
			// Calendar.MONTH is zero-based, so adding 1 gives 1 for January through 12 for
			// December.
			int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
			return month;
		}
		
		public int getMonthImageId(int[] drawableIds) {
			int month = getMonth();
			// Converts the month back to a zero-based index, so drawableIds needs 12 entries
			// starting with January; in March (month 3) this returns drawableIds[2].
			return drawableIds[month - 1];
		}
		
	}
	
	@Override
	public int getCurrentMonthDrawableId(int[] drawIds) {
		return CurrentMonthDrawable.getInstance().getMonthImageId(drawIds);
	}

	@Override
	public int getRankingAlbumIndex() {
		return 1;
	}

	@Override
	public int getRecommendSongListIndex() {
		return 2;
	}

	@Override
	public int getAlbumListCount() {
		return ALBUM_LIST_COUNT;
	}

	@Override
	public void loadRankResourceCount(final IListenNavigationModel.OnLoadRankResourceAsCountObserver observer) {
		mPlayRankSupport.loadAsyncResources(new IResourceLoadBusiness.OnLoadDataListener<IRequestPlayRankService.RequestPlayRankEntity>() {
			@Override
			public void onLoadSucc(IRequestPlayRankService.RequestPlayRankEntity data) {
				List<MusicPlayRankEntity> musics = new CopyOnWriteArrayList<MusicPlayRankEntity>();
				if (data == null) {
					Log.w(TAG, "current Request Data is null!");
				} else {
					for (IRequestPlayRankService.RequestPlayRankEntity.MusicArrayRank.OnlineMusicRank online : data.getData().getArray()) {
						MusicPlayRankEntity rank = online.getMusic();
						rank.setPlayCount(online.getTimes());
						musics.add(rank);
					}
					observer.onLoadFinish(musics.size());
				}
			}
				
			@Override
			public void onLoadFail(Exception ex, String msg) {
				if (ex != null)
					ex.printStackTrace();
			}
		});
	}

	@Override
	public void loadPushSonglistCount(final IListenNavigationModel.OnLoadPushSonglistAsCountObserver observer) {
		mPushSonglistSupport.loadAsyncResources(new IResourceLoadBusiness.OnLoadDataListener<IRequestSonglistPushService.RequestSonglistPushEntity>() {
			@Override
			public void onLoadSucc(IRequestSonglistPushService.RequestSonglistPushEntity data) {
				int songlistCount = 0;
				if (observer != null) {
					if (data == null) {
						observer.onLoadFinish(songlistCount);
					} else {
						IRequestSonglistPushService.RequestSonglistPushEntity.SonglistPushData pd = data.getData();
						if (pd == null)
							observer.onLoadFinish(songlistCount);
						else {
							List<IRequestSonglistPushService.RequestSonglistPushEntity.SonglistPushData.SonglistPushArray> array = pd.getArray();
							for (IRequestSonglistPushService.RequestSonglistPushEntity.SonglistPushData.SonglistPushArray songlist : array) {
								songlistCount += songlist.getMusic().size();
							}
							observer.onLoadFinish(songlistCount);
						}
					}
				}
			}
				
			@Override
			public void onLoadFail(Exception ex, String msg) {
				if (ex != null)
					ex.printStackTrace();
			}
		});
	}

	@Override
	public void loadAlbumResourceAsSongCountListener(List<T_Album> albums,
			final IListenNavigationModel.OnLoadAlbumResourceAsCountObserver listener) {
		this.mLoadDataAsTrackCountListener = listener;
		
		if (mAlbumAsSongCountMap != null)
			mAlbumAsSongCountMap.clear();
		
		// Skips entries whose name contains either placeholder name used by getRankingAlbum and
		// getRecommendSonglistAlbum, matching the four regular albums the count listener waits
		// for.
		for (T_Album currentAlbum : albums) {
			if (currentAlbum.getFalbum_name().contains("排行榜") 
					|| currentAlbum.getFalbum_name().contains("推荐歌单"))
				continue;
			List<String> params = new ArrayList<String>();			
			params.add("Falbum_id = " + currentAlbum.getFalbum_id());

			// Every query shares one listener, so results are keyed by album id rather than by the
			// order the calls were made.
			mTrackSupport.getAsyncLocalWhereResourceAsData(params, mLoadAlbumAsSongCountListener);
		}
	}
	
	
	@Override
	public void loadAlbumResource(final int level, final IListenNavigationModel.OnLoadResourceDataListener listener) {
		IResourceSupport<List<T_Album>> mResourceSupport = ResourceSupportFactory.getAlbumResourceSupport(mContext); 
		mResourceSupport.loadAsyncResources(new IResourceLoadBusiness.OnLoadDataListener<List<T_Album>>() {
			@Override
			public void onLoadSucc(List<T_Album> data) {
				// Null or empty data only logs, and the listener is not called in that case.
				if (data == null || data.size() == 0) {
					Log.w(TAG, "current data can not be null.");
					return;
				}
				
				final int count = ALBUM_LIST_COUNT - DEF_INSERT_COUNT;
				final ArrayList<T_Album> mAlbumData = new ArrayList<T_Album>();
				// Adds four albums in priority order, or none at all when fewer than four qualify;
				// in that case the listener receives an empty list.
				mAlbumData.addAll(getPriorityHighAlbum(level, count, data));
				// With four real albums [A, B, C, D], inserting at 1 gives [A, rank, B, C, D], and
				// the next insert at 2 gives [A, rank, recommend, B, C, D], six entries.
				if (mAlbumData.size() > 1)
					mAlbumData.add(getRankingAlbumIndex(), getRankingAlbum());
				if (mAlbumData.size() > 2)
					mAlbumData.add(getRecommendSongListIndex(), getRecommendSonglistAlbum());
				
				if (listener != null) {
					listener.onLoadSucc(mAlbumData);
				} else {
					Log.w(TAG, "current listener can not be null.");
				}
			}

			@Override
			public void onLoadFail(Exception ex, String msg) {
				if (listener != null) {
					listener.onLoadFail(ex, msg);
				} else {
					Log.w(TAG, "current listener can not be null.");
				}
			}
		});
	}
	
	@Override
	public void loadAlbumResource(final IListenNavigationModel.OnLoadResourceDataListener listener) {
		IResourceSupport<List<T_Album>> mResourceSupport = ResourceSupportFactory.getAlbumResourceSupport(mContext); 
		mResourceSupport.loadAsyncResources(new IResourceLoadBusiness.OnLoadDataListener<List<T_Album>>() {
			@Override
			public void onLoadSucc(List<T_Album> data) {
				if (data == null || data.size() == 0) {
					Log.w(TAG, "current data can not be null.");
					return;
				}
				
				final int count = ALBUM_LIST_COUNT - DEF_INSERT_COUNT;
				final ArrayList<T_Album> mAlbumData = new ArrayList<T_Album>();
				mAlbumData.addAll(getPriorityHighAlbum(count, data));
				if (mAlbumData.size() > 1)
					mAlbumData.add(getRankingAlbumIndex(), getRankingAlbum());
				if (mAlbumData.size() > 2)
					mAlbumData.add(getRecommendSongListIndex(), getRecommendSonglistAlbum());
				
				if (listener != null) {
					listener.onLoadSucc(mAlbumData);
				} else {
					Log.w(TAG, "current listener can not be null.");
				}
			}

			@Override
			public void onLoadFail(Exception ex, String msg) {
				if (listener != null) {
					listener.onLoadFail(ex, msg);
				} else {
					Log.w(TAG, "current listener can not be null.");
				}
			}
		});
	}

	@Override
	public void loadTrackResource(final IListenNavigationModel.OnLoadResourceDataListener listener) {
		IResourceSupport<List<T_Track>> mResourceSupport;
		final ArrayList<T_Track> mTrackData = new ArrayList<T_Track>();
		mResourceSupport = ResourceSupportFactory.getTrackResourceSupport(mContext);
		mLoadResourceDataListener = listener;
		mResourceSupport.loadAsyncResources(mLoadDataListener);
	}
	
	public T_Album getRankingAlbum() {
		// Placeholder album carrying only a name and an empty photo name;
		// loadAlbumResourceAsSongCountListener recognizes it by that name.
		T_Album album = new T_Album();
		album.setFalbum_name("排行榜");
		album.setFphoto_name("");
		return album;
	}
	
	public T_Album getRecommendSonglistAlbum() {
		T_Album album = new T_Album();
		album.setFalbum_name("推荐歌单");
		album.setFphoto_name("");
		return album;
	}

	// new albums first, then hot ones, then unflagged ones
	public List<T_Album> getPriorityHighAlbum(final int count, final List<T_Album> data) {
		// Sorts albums into three buckets by flag, concatenates them in priority order, then takes
		// the first count.
		ArrayList<T_Album> selectNewAlbum = new ArrayList<T_Album>();
		ArrayList<T_Album> selectHotAlbum = new ArrayList<T_Album>();
		ArrayList<T_Album> selectNoneAlbum = new ArrayList<T_Album>();
		
		for (T_Album album : data) {
			if (TextUtils.equals(album.getFupc(), FLAG_NEW))
				selectNewAlbum.add(album);
			else if (TextUtils.equals(album.getFupc(), FLAG_HOT))
				selectHotAlbum.add(album);
			else if (TextUtils.equals(album.getFupc(), FLAG_NONE))
				selectNoneAlbum.add(album);
		}
	
		List<T_Album> priorityHighAlbums = new ArrayList<T_Album>();
		if (selectNewAlbum != null)
			priorityHighAlbums.addAll(selectNewAlbum);
		if (selectHotAlbum != null) 
			priorityHighAlbums.addAll(selectHotAlbum);
		if (selectNoneAlbum != null)
			priorityHighAlbums.addAll(selectNoneAlbum);
		
		List<T_Album> result = new ArrayList<T_Album>();
		// Returns an empty list rather than a partial one when too few albums qualify; with count
		// 4 and three qualifying albums the result is empty.
		if (priorityHighAlbums.size() < count) {
			Log.w(TAG, ">>>查询数据不足以查询,没办法走下去了!");
		} else {
			for (int i = 0; i < count; i++)
				result.add(priorityHighAlbums.get(i));
		}
		
		return result;
	}

	/**
	 * Same selection as the two-argument version, but an album is eligible only when getFmovie()
	 * is not above level; for example, with level 3 an album with getFmovie() 4 is skipped even if
	 * flagged new.
	 */
	public List<T_Album> getPriorityHighAlbum(final int level, final int count, final List<T_Album> data) {
		ArrayList<T_Album> selectNewAlbum = new ArrayList<T_Album>();
		ArrayList<T_Album> selectHotAlbum = new ArrayList<T_Album>();
		ArrayList<T_Album> selectNoneAlbum = new ArrayList<T_Album>();
		
		for (T_Album album : data) {
			if (level >= album.getFmovie()) {
				if (TextUtils.equals(album.getFupc(), FLAG_NEW))
					selectNewAlbum.add(album);
				else if (TextUtils.equals(album.getFupc(), FLAG_HOT))
					selectHotAlbum.add(album);
				else if (TextUtils.equals(album.getFupc(), FLAG_NONE))
					selectNoneAlbum.add(album);
			}
		}
	
		List<T_Album> priorityHighAlbums = new ArrayList<T_Album>();
		if (selectNewAlbum != null)
			priorityHighAlbums.addAll(selectNewAlbum);
		if (selectHotAlbum != null) 
			priorityHighAlbums.addAll(selectHotAlbum);
		if (selectNoneAlbum != null)
			priorityHighAlbums.addAll(selectNoneAlbum);
		
		List<T_Album> result = new ArrayList<T_Album>();
		if (priorityHighAlbums.size() < count) {
			Log.w(TAG, ">>>查询数据不足以查询,没办法走下去了!");
		} else {
			for (int i = 0; i < count; i++)
				result.add(priorityHighAlbums.get(i));
		}
		
		return result;
	}

}
