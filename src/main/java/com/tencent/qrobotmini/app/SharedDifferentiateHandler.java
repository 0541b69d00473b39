/*
 * Splits a list of albums, or the albums owning a list of tracks, into those still locked behind
 * sharing and those playable normally, for one open id. loadSharedAction must run before the
 * getters and isCanShared, which read the lists it creates, and each call replaces both lists. An
 * album with UPC "8" stays locked until BaseApplication marks "JQ" shared. Any other album stays
 * locked while the level_up_shared preference for this open id and the album's level is true.
 * Albums by category can also be loaded from the local database on a worker and are delivered on
 * the main thread.
 */
package com.tencent.qrobotmini.app;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.AlbumColumn;
import com.tencent.qrobotmini.utils.SharePrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SharedDifferentiateHandler
{

	public interface OnGetAlbumLoaderLisnter
	{
		public void onAlbumResult(List<AlbumEntity> entites);
	}

	private String mOpenId;
	private List<AlbumEntity> mResourceEntitys;

	private List<AlbumEntity> mCanSharedEntitys;
	private List<AlbumEntity> mNormalEntitys;

	private boolean mIsExistsShared = false;

	/**
	 * Looks up the album of each track through BaseApplication.getAlbum, one entry per track, so
	 * several tracks of one album give repeated entries; an empty track list gives an empty
	 * result.
	 */
	private static List<AlbumEntity> getTrackToAlbumEntitys(ArrayList<TrackEntity> entitys)
	{
		List<AlbumEntity> below = new CopyOnWriteArrayList<AlbumEntity>();
		for (TrackEntity entity : entitys)
		{
			AlbumEntity album = BaseApplication.getInstance().getAlbum(entity.albumId);
			below.add(album);
		}
		return below;
	}

	public void loadSharedAction(String openId, List<AlbumEntity> entitys)
	{
		this.mOpenId = openId;
		this.mResourceEntitys = entitys;
		this.mCanSharedEntitys = new CopyOnWriteArrayList<AlbumEntity>();
		this.mNormalEntitys = new CopyOnWriteArrayList<AlbumEntity>();

		loadInitSharedInfo();
	}

	public void loadSharedAction(String openId, ArrayList<TrackEntity> entitys)
	{
		List<AlbumEntity> below = getTrackToAlbumEntitys(entitys);
		loadSharedAction(openId, below);
	}

	private void loadInitSharedInfo()
	{
		this.mIsExistsShared = false;

		if (mResourceEntitys != null)
		{
			for (AlbumEntity entity : mResourceEntitys)
			{
				// The key is LEVEL_UP_NAME + open id + level, e.g. open id "abc" and level 3 give
				// "level_up_sharedabc3"; SharedPackageHandler writes true there after a failed
				// share and false after a successful one.
				boolean isCancelShared = SharePrefUtils.load(SharedPackageHandler.LEVEL_UP_NAME + this.mOpenId + entity.level);

				// Only UPC "8" follows the global flag, whose name is getUPCToName(8), i.e. "JQ";
				// the per-level preference is ignored for it.
				boolean isSharedJQ = "8".equals(entity.upc);

				if (isSharedJQ)
				{
					String mName = SharedInfoHandler.getUPCToName(Integer.parseInt(entity.upc));
					if (BaseApplication.getShared(mName))
					{
						this.mNormalEntitys.add(entity);
					}
					else
					{
						this.mCanSharedEntitys.add(entity);
						this.mIsExistsShared = true;
					}
				}
				else
				{

					// For every other UPC the per-level preference alone decides: true keeps the
					// album locked.
					if (!isCancelShared)
					{
						this.mNormalEntitys.add(entity);
					}
					else
					{
						if (isCancelShared)
						{
							this.mIsExistsShared = true;
							this.mCanSharedEntitys.add(entity);
						}
					}
				}
			}
		}
	}

	public List<AlbumEntity> getCanSharedEntitys()
	{
		return this.mCanSharedEntitys;
	}

	public List<AlbumEntity> getNormalEntitys()
	{
		return this.mNormalEntitys;
	}

	public boolean isExistsShared()
	{
		return this.mIsExistsShared;
	}

	/**
	 * Matches by album name against the locked list; before loadSharedAction has run the list is
	 * null and this throws a NullPointerException.
	 */
	public boolean isCanShared(String name)
	{
		for (AlbumEntity entity : this.mCanSharedEntitys)
		{
			if (TextUtils.equals(entity.name, name))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 本地加载专辑
	 * 
	 * @param cateName
	 */
	public void addOnGetAlbumnLoaderListener(final String cateName, final OnGetAlbumLoaderLisnter l)
	{
		// The query runs through WorkerJob; a null result is dropped so the listener is never
		// called, otherwise the list is posted to the main looper so the callback may touch views.
		WorkerJob workJob = BaseApplication.getInstance().getWorkerJob();
		workJob.submit(new AlbumLoader(cateName), new WorkerJob.WorkerListener<List<AlbumEntity>>()
		{

			@Override
			public void onWorkerDone(final List<AlbumEntity> result)
			{
				if (result != null)
				{
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable()
					{

						@Override
						public void run()
						{
							l.onAlbumResult(result);
						}
					});
				}
			}
		});
	}

	/**
	 * 按分类从本地数据库查询专辑
	 */
	private class AlbumLoader implements WorkerJob.Job<List<AlbumEntity>>
	{
		private String mCateName;

		public AlbumLoader(String name)
		{
			this.mCateName = name;
		}

		@Override
		public List<AlbumEntity> run()
		{
			// Runs on the worker thread; whatever queryByCategory returns, null included, is
			// passed to onWorkerDone.
			return AlbumColumn.getInstance().queryByCategory(mCateName);
		}

	}

}
