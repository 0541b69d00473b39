/*
 * Tracks the robot's current level and maps levels to the content they unlock. A fixed table links
 * each unlock level to how many face emoticons it adds, with the blocks laid out back to back in
 * level order, so counts and index ranges come from running sums. The current level lives in
 * static fields, is mirrored to BaseApplication and saved in preferences, and setting it can push
 * a level script over RfCommManager. Album queries, for one level or for levels 0 through 25, run
 * on the application's worker job and report through the caller's listener.
 */
package com.garbelia.minifamily.utils;

import android.content.Context;

import com.qr.client.OfLevelInfo;
import com.qr.client.QRResult;
import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.db.AlbumColumn;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.SharePrefUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RobotLevelManager {
	private final static String TAG = "RobotLevelManager";
	private static RobotLevelManager instance;
	private static int mLevel = 0;
	private static int awardmode = 0;
	private boolean mIsNeedLevelTips;

	/**
	 * Faces added at each unlock level; position i pairs with level_lvs[i], so level 1 adds 40 and
	 * level 25 adds 11, 105 in all.
	 */
	private final int[] level_ids = new int[]{40,7,7,6,7,7,6,7,7,11};
	private final int[] level_lvs = new int[]{1,2,3,4,5,8,10,15,20,25};

	/**
	 * LinkedHashMap keeps insertion order, ascending by level, which the running sums in
	 * getCurlevelCount and getCurlevelIndex rely on.
	 */
	private HashMap<Integer, Integer> Levels = new LinkedHashMap<Integer, Integer>();
	public static RobotLevelManager getInstance()
	{
		if (instance == null) {
			synchronized (RobotLevelManager.class) {
				if (instance == null) {
					instance = new RobotLevelManager();
				}
			}
		}
		return instance;
	}

	public RobotLevelManager()
	{
		fillsLevel();
	}

	private void fillsLevel()
	{
		if(Levels.size() == 0)
		{
			for(int i = 0;i < level_ids.length;i++)
			{
				Levels.put(level_lvs[i], level_ids[i]);
			}
		}
	}

	public int getRobotCurLevel() {
		// mLevel is static and 0 means unset, so the first read copies the level held by
		// BaseApplication.
		if (mLevel == 0) {
			mLevel = BaseApplication.sLevel;
		}
		return mLevel;
	}

	public void setRobotCurLevel(int myLevel, boolean isQRLevel, int mode) {
		// Levels of 0 or below are stored as 1.
		if (myLevel <= 0) {
			myLevel = 1;
		}
		mLevel = myLevel;
		BaseApplication.sLevel = mLevel;
		BaseApplication.sMaxLevels = mLevel + 1;

		// A negative mode leaves the previous award mode in place.
		if(mode >= 0){
			awardmode = mode;
		}
		SharePrefUtils.save("user_level", mLevel);
		if (isQRLevel) {
			LogUtility.w(TAG, "升级，新级别灯效生效");
			int res_level = getLevelResources(myLevel);
			// Only levels 1 to 10 have a level script; other levels get 0 and nothing is sent.
			if (res_level != 0) {
				RfCommManager.getInstance().UpdateLevelScripts(res_level);
			}
		}
	}

	public int getLevelResources(int myLevel) {

		int[] levels = new int[]{
			R.raw.level1,
			R.raw.level2,
			R.raw.level3,
			R.raw.level4,
			R.raw.level5,

			R.raw.level6,
			R.raw.level7,
			R.raw.level8,
			R.raw.level9,
			R.raw.level10
		};

		if(myLevel > 0 && myLevel <= levels.length)
		{
			return levels[myLevel - 1];
		}

		return 0;
	}
	/**
	 * Sums the face counts of every unlock level at or below the current level and stops at the
	 * first higher key; e.g. level 9 covers keys 1 to 8, giving 40+7+7+6+7+7 = 74. Below level 1
	 * the sum is 0, and the method returns 40 instead.
	 */
	public int getCurlevelCount()
	{
		int level = getRobotCurLevel();
		int length = 0;
		for(Integer key : Levels.keySet())
		{
			if(key <= level)
			{
				length += Levels.get(key);
			}else{
				break;
			}
		}
		if(length == 0)
		{
			length = 40;
		}
		return length;
	}

	/**
	 * Returns the inclusive first and last face index of the block added at exactly this level;
	 * e.g. level 4 starts after 40+7+7 = 54 entries, giving [54, 59]. A level that is not a key
	 * leaves [0, 0].
	 */
	public int[] getCurlevelIndex(final int level)
	{
		int index = 0;
		int[] ret = new int[2];
		for(Integer key : Levels.keySet())
		{
			if(key == level)
			{
				ret[0] = index;
				ret[1] = index + Levels.get(key) - 1;
				break;
			}
			index += Levels.get(key);

		}

		return ret;
	}

	public boolean isNeedLevelTips() {
		// Once true it stays true until setIsNeedLevelTips(false); after that, the next call
		// recomputes it from awardmode.
		if (mIsNeedLevelTips == false) {
			mIsNeedLevelTips = awardmode != 0;
		}
		return mIsNeedLevelTips;
	}

	public void setIsNeedLevelTips(boolean isNeedLevelTips) {
		mIsNeedLevelTips = isNeedLevelTips;
	}

	public void getLevelFormServer() {
		ThreadManager.executeOnSubThread(new Runnable() {

			@Override
			public void run() {
				// Runs off the calling thread; the fetched level is only logged, not stored or
				// applied.
				QRResult result = WebServerManager.getInstance().queryLevelInfo();
				if (result != null && result.isRet()) {
					OfLevelInfo obj = (OfLevelInfo) result.getResult();
					if (obj instanceof OfLevelInfo) {
						int level = obj.getLevel();
						LogUtility.w(TAG, "———————————————————— " + level);
					}

				}
			}
		});
	}

	public int[] getFaceDrawableIdByLevel(int level)
	{
		int[] all_drawable = RitechEmoticons.getInstance().getAllFaceDrawable();
		if(all_drawable == null)
		{
			return null;
		}

		int[] ret = null;
		try{
			// Only unlock levels have a block, so other levels return null; a block starting
			// beyond the drawable table makes copyOfRange throw, and the catch also leaves null.
			if(Levels.containsKey(level))
			{
				int[] posIndex = getCurlevelIndex(level);
				// copyOfRange excludes its end index, so the copy holds posIndex[1] - posIndex[0] + 1
				// entries.
				ret = Arrays.copyOfRange(all_drawable, posIndex[0], posIndex[1] + 1);
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return ret;
	}

	public void getAlbumByLevel(int level,WorkerJob.WorkerListener<Map<String, List<AlbumEntity>>> listener)
	{
		// Levels that are not unlock levels submit no job, so the listener is never called.
		if(Levels.containsKey(level))
		{
			Context context = BaseApplication.getInstance().getContext();
			// Category names are resolved here on the caller's thread; the database queries run
			// inside the job.
			final String[] categoryNames = new String[] {context.getResources().getString(R.string.category_childsongs),
					context.getResources().getString(R.string.category_stories),
					context.getResources().getString(R.string.category_sinologies) };

			final int _level = level;
			BaseApplication.getInstance().getWorkerJob().submit(new WorkerJob.Job<Map<String, List<AlbumEntity>>>() {

		        @Override
		        public Map<String, List<AlbumEntity>> run() {
		        	Map<String, List<AlbumEntity>> albumMap = new HashMap<String, List<AlbumEntity>>();
		        	for (String categoryName : categoryNames) {
		        		List<AlbumEntity> category_albums = AlbumColumn.getInstance().queryByCategory(categoryName, _level);
		        		albumMap.put(categoryName, category_albums);
					}
		        	return albumMap;
		        }
		    }, listener);
		}

	}
	public void getAllAlbums(WorkerJob.WorkerListener<LinkedHashMap<Integer, Map<String, List<AlbumEntity>>>> listener)
	{

		Context context = BaseApplication.getInstance().getContext();
		final String[] categoryNames = new String[] {context.getResources().getString(R.string.category_childsongs),
				context.getResources().getString(R.string.category_stories),
				context.getResources().getString(R.string.category_sinologies) };

		BaseApplication.getInstance().getWorkerJob().submit(new WorkerJob.Job<LinkedHashMap<Integer, Map<String, List<AlbumEntity>>>>() {

	        @Override
	        public LinkedHashMap<Integer, Map<String, List<AlbumEntity>>> run() {
	        	LinkedHashMap<Integer, Map<String, List<AlbumEntity>>> albumMap = new LinkedHashMap<Integer, Map<String, List<AlbumEntity>>>();
	        	// 最高等级
	        	int level = 25;
	        	if(level == 0){
	        		albumMap = null;
				}else{
					// Queries levels 0 through 25 inclusive; a level whose three queries all
					// return null is left out of the map.
					for (int i = 0; i <= level; i++) {
						Map<String, List<AlbumEntity>> album = new HashMap<String, List<AlbumEntity>>();
						for (String categoryName : categoryNames) {
							List<AlbumEntity> category_albums = AlbumColumn.getInstance().queryByCategory(categoryName, i);
							if(category_albums != null)
							{
								album.put(categoryName, category_albums);
							}
						}
						if(album.size() > 0){
							albumMap.put(i, album);
						}
					}
				}
	        	return albumMap;
	        }
	    }, listener);
	}

}
