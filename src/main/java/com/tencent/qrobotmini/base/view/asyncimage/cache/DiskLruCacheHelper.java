/*
 * Keeps one process-wide DiskLruCache in a "bitmap" folder, under the external cache directory
 * when it exists and the internal one otherwise. The folder choice is made again on a call that
 * comes more than 10 s after the last check. The cache is therefore reopened when external storage
 * appears or disappears.
 */
package com.tencent.qrobotmini.base.view.asyncimage.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

public class DiskLruCacheHelper {

    public static final int REFRESH_CACHE_DIR_INTERVAL_TIME = 10 * 1000;
    private static DiskLruCache sDiskLruCache;
    private static long sLastRefreshCacheDirTime = 0;
    /**
     * -1 marks the version code as not yet read. It is read once and passed to DiskLruCache.open
     * as the app version, so a new version code makes the library discard entries written under
     * the old one.
     */
    private static int sVersionCode = -1;

    private DiskLruCacheHelper(){}

    private static int getVersionCode(Context context) {
        // Falls back to 1 if the package lookup fails.
        int versionCode = 1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static DiskLruCache get(Context context) throws IOException {
        if (sVersionCode == -1) {
            sVersionCode = getVersionCode(context);
        }

        final long now = System.currentTimeMillis();
        // The directory is rechecked when none exists or more than 10 s (10 * 1000 ms) have passed
        // since the last check; the cache is reopened only if that directory changed.
        if (sDiskLruCache == null || now - sLastRefreshCacheDirTime > REFRESH_CACHE_DIR_INTERVAL_TIME) {
            sLastRefreshCacheDirTime = now;
            File externalCacheDir = context.getExternalCacheDir();
            File cacheDir;
            boolean isExternal = false;
            if (externalCacheDir != null && externalCacheDir.exists()) {
                cacheDir = context.getExternalCacheDir();
                isExternal = true;
            } else {
                cacheDir = context.getCacheDir();
            }

            File cachePath = new File(cacheDir, "bitmap");
            if (!cachePath.exists()) {
                cachePath.mkdirs();
            }
            // 50 MB (52,428,800 bytes) on external storage and 20 MB (20,971,520 bytes)
            // internally.
            int max = isExternal ? 50 * 1024 *1024 : 20 * 1024 * 1024;
            if (sDiskLruCache != null && !sDiskLruCache.isClosed()
                    && sDiskLruCache.getDirectory().equals(cachePath)) {
                return sDiskLruCache;
            }
            if (sDiskLruCache != null) {
                // The old cache is closed before the new directory is opened, so only one instance
                // stays open.
                sDiskLruCache.close();
            }
            sDiskLruCache = DiskLruCache.open(cachePath, sVersionCode, 1,max);
        }

        return sDiskLruCache;
    }
}
