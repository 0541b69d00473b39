/*
 * Picks a storage root for data of a given byte size. It uses the external storage directory when
 * that is mounted and has more free bytes than the size, otherwise the data directory if it has
 * room, and otherwise returns an empty string. The nested MemoryStatus captures both directories
 * once, at construction, and measures free and total space with StatFs as block size times block
 * count.
 */
package com.tencent.qrobotmini.model.support.cache.file;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 实现本地SDCard或data数据的存储的辅助类,根据机器内存情况选择存储目录
 * 
 */
class DirectoryTools {

    private static final String TAG = "SDCardStorageTools";

    private MemoryStatus mMemoryStatus;

    public DirectoryTools() {
        mMemoryStatus = new MemoryStatus();
    }

    /**
     * 执行返回二级目录即存储目录的文件夹的路径
     * 
     * @param size 每次需要检测的数据
     * @return 最终路径应该拼接SecondLevelDir,存储在该路径下
     */
    public String getDirectoryPath(int size) {
        // Stays empty when neither location has room; FileStorageTools reads an empty result as no
        // place to store.
        String path = "";
        // For example, size 5000 with 4096 free bytes on external storage falls through to the
        // data-directory check.
        if (mMemoryStatus.isSDCardAvailable() && size < mMemoryStatus.getSdcardInternalMemorySize()) {
            path = mMemoryStatus.getExernalStorageDiarectory().getPath();
        } else if (size < mMemoryStatus.getDataInternalMemorySize()) {
            path = mMemoryStatus.getDataDirectory().getPath();
        }
        return path;
    }

    /**
     * 磁盘状态类,提供数据真实存在的路径
     * 
     * 
     */
    private static class MemoryStatus {
        /**
         * Returned for external sizes when that storage is not mounted.
         */
        public static final long ERROR_VALUE = -1L;

        private File mDataDirectory = null;

        private File mExternalStorageDirectory = null;

        public MemoryStatus() {
            mDataDirectory = Environment.getDataDirectory();
            mExternalStorageDirectory = Environment.getExternalStorageDirectory();
        }

        public File getDataDirectory() {
            return mDataDirectory;
        }

        public File getExernalStorageDiarectory() {
            return mExternalStorageDirectory;
        }

        public long getDataInternalMemorySize() {
            return getInternalMemorySize(mDataDirectory.getPath());
        }

        public long getSdcardInternalMemorySize() {
            return isSDCardAvailable() ? getInternalMemorySize(mExternalStorageDirectory.getPath()) : ERROR_VALUE;
        }

        public long getDataTotalMemorySize() {
            return getTotalMemorySize(mDataDirectory.getPath());
        }

        public long getSdCardTotalMemorySize() {
            return isSDCardAvailable() ? getTotalMemorySize(mExternalStorageDirectory.getPath()) : ERROR_VALUE;
        }

        public boolean isSDCardAvailable() {
            // Only the exact mounted state counts, so a read-only mount reads as unavailable.
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }

        private long getInternalMemorySize(String path) {
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            // Free bytes: a 4096-byte block size with 100 available blocks gives 409600.
            return blockSize * availableBlocks;
        }

        private long getTotalMemorySize(String path) {
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            return blockSize * blockCount;
        }

    }

}
