/*
 * Provides a singleton that chooses and prunes the directory for temporary song files.
 * getProperPath prefers a "miniqqmusic" folder in public external storage. When that is unmounted
 * or short of space, it falls back to the app-private directory, but only if useInnerCache is true
 * and attach has supplied a Context. It also owns a background handler thread and a static write
 * probe.
 */
package com.tencent.miniqqmusic.basic.proxy;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.StatFs;

import com.tencent.miniqqmusic.basic.util.Util;

import java.io.File;
import java.io.FileOutputStream;

public class TmpCacheManager {
	
	public final static long HOLD_FILE_TIMER = 7 * 60 * 1000;
	public final static long ONE_HOUR_TIME = 60 * 60 * 1000;
	public static final int MIN_SPACE_LEFT = 8388608;
	
	private static TmpCacheManager instances = null;
	HandlerThread deleteCache = new HandlerThread(
			"delete song cache");
	Handler deleteCacheHandler = null;
	
	public static boolean isNeedResetPath = true;
	
	// Message
	public static final int CLEAR_CURRENT_BUFFPATH = 17;
	public static final int CHANGE_SESSION_PATH = 18;
	
	private TmpCacheManager() {
		super();
		deleteCache.start();
		deleteCacheHandler = new Handler(deleteCache.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The switch only has a default branch, so every message goes to the base Handler.
				switch (msg.what) {
				default:
					super.handleMessage(msg);
				}
			}
		};
	}

	public synchronized static TmpCacheManager getInstances() {
		if (instances == null) {
			instances = new TmpCacheManager();
		}
		return instances;
	}

	Context context = null;
	
	public void attach(Context context) {
		this.context = context;
	}
	
	public Handler getHandler() {
		return deleteCacheHandler;
	}
	
	/**
	 * Returns true for a null path or when StatFs throws; otherwise free space must exceed 8388608
	 * bytes. For example, 4096-byte blocks with 2048 available is exactly 8388608, which counts as
	 * not enough.
	 */
	private boolean canEnoughSpace(String path) {
		if (path == null) {
			return true;
		}else {
			boolean canEnough = true;
			try{
				StatFs sf = new StatFs(path);
				long blockSize = sf.getBlockSize();
				long availCount = sf.getAvailableBlocks();
				if (8388608L >= blockSize * availCount) {
					canEnough = false;
				} 
			}catch (Throwable t) {
			}
			return canEnough;
		}
	}
	
	/**
	 * Returns a directory path ending in "tmp_cache/", or null when neither storage root
	 * qualifies.
	 */
	public String getProperPath(boolean useInnerCache) {
		String properPath = null;
		String root = null;
		boolean isCheckError = false;
		
		try{
			boolean b = android.os.Environment.MEDIA_MOUNTED
					.equals(android.os.Environment
							.getExternalStorageState());
			if (b) {
				
				File rootFile = Environment
						.getExternalStoragePublicDirectory("miniqqmusic");
				if (rootFile != null) {
					root = rootFile.getAbsolutePath();
					Util.ensureDir(root);
					if (!canEnoughSpace(root)) {
						root = null;
					}
				}
			}
			if (root == null) {
				// Without permission to use internal storage, a failed external check ends here
				// with null.
				if (!useInnerCache) {
					return properPath;
				}
			}
			if (context != null && root == null) {
				root = context.getDir("miniqqmusic", 0).getAbsolutePath();
				Util.ensureDir(root);
				if (!canEnoughSpace(root)) {
					root = null;
				}
			}
			
			if (root == null) {
				return properPath;
			}
			
			if (!root.endsWith("/")) {
				root += "/";
			}
			root += "tmp_cache/";
			Util.ensureDir(root);
		}catch (Throwable t) {
			isCheckError = true;
		}
		
		if (isCheckError) {
			isCheckError = false;
		}
		properPath = root;
		
		/**
		 * 缓存文件过多时删除已有文件，删除规则：
		 * 1.文件数超过4个时，删除修改时间超过一小时的文件
		 * 2.删除后仍超过6个时，全部删除
		 */
		try{
			if (root != null) {
				File cacheDir = new File(root);
				if (cacheDir.exists()) {
					if (cacheDir.isDirectory()) {
						File cacheDirFiles[] = cacheDir.listFiles();
						// Pruning starts only above 4 files. For example, 7 files with 2 older
						// than an hour leave 5, which stays under 7, so the rest are kept.
						if (cacheDirFiles != null && cacheDirFiles.length > 4) {
							for (File f : cacheDirFiles) {
								if (f != null) {
									if (f.lastModified() + ONE_HOUR_TIME < System.currentTimeMillis()) {
										f.delete();
									}
								}
							}
							cacheDirFiles = cacheDir.listFiles();
							if (cacheDirFiles != null && cacheDirFiles.length > 6) {
								for (File f : cacheDirFiles) {
									if (f != null) {
										f.delete();
									}
								}
							}
						}
					}
				}
				// Recreates the directory in case the pruning removed it.
				Util.ensureDir(root);
			}
		}catch (Throwable t) {
		}
		return properPath;
	}
	/**
	 * Writes one byte to a "testCanWrite" file in the parent directory of f. Any throwable,
	 * including a path with no parent, yields false.
	 */
	public synchronized static boolean checkCanWrite(String f) {
		boolean ret = false;
		try {
			File file = new File(f);
			String path = file.getParent();
			if (!path.endsWith("/")) {
				path += "/";
			}
			path += "testCanWrite";
			file = new File(path);
			FileOutputStream fos = new FileOutputStream(file, false);
			try {
				fos.write('V');
			} finally {
				fos.close();
			}
			ret = true;
		} catch (Throwable t) {
			ret = false;
		}
		return ret;
	}
}
