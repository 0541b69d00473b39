/*
 * Writes input streams to files on the device. saveFile asks DirectoryTools for a root with room,
 * builds root/secondLevelDir/name, creates any missing directories and the file, copies the stream
 * in 4096-byte chunks, and returns the full path, or an empty string when the name or root is
 * empty. The last saved file is kept for getCurrentFileSize, and the second-level directory set by
 * setSecondLevelDir persists across calls. writeFile instead replaces the file at a path the
 * caller gives.
 */
package com.tencent.qrobotmini.model.support.cache.file;

import android.text.TextUtils;

import com.tencent.isux.tonytony.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 用于本地存储文件的工具,支持读写文件的方式进行本地和SDCard的持久文件存储,如真机无SDCard则采用内置空间进行存储<br>
 * 
 */
class FileStorageTools implements IFileStorageTools {

    private static final String TAG = "FileStorageTools";

    /**
     * Null until setSecondLevelDir or the first saveFile runs; saveFile then fills in the default.
     */
    private String mSecodeLevelDir;

    private DirectoryTools mDirTools;

    private File mSavedFile;

    /*
     * 存储数据在能存的目录下,目前情况是SDCard优先
     */
    @Override
    public String saveFile(String savedFilePath, InputStream input) throws IOException {
        String appStoragePath = "";
        // A new DirectoryTools on each call re-reads storage state, and the stream's available()
        // count stands in for the size that must fit.
        String dir = new DirectoryTools().getDirectoryPath(input.available());
        if (!TextUtils.isEmpty(savedFilePath)) {
            if (!TextUtils.isEmpty(dir)) {
                // Example: root /data with no directory set and name a.png gives
                // /data/tencent/a.png.
                mSecodeLevelDir = TextUtils.isEmpty(mSecodeLevelDir) ? IFileStorageTools.DEFAULT_SECOND_LEVEL_DIR : mSecodeLevelDir;
                StringBuffer appStorageBuffer = new StringBuffer();
                appStorageBuffer.append(dir);
                appStorageBuffer.append(File.separator);
                appStorageBuffer.append(mSecodeLevelDir);
                appStorageBuffer.append(File.separator);
                appStorageBuffer.append(savedFilePath);
                File cacheFile = createFileObject(appStorageBuffer.toString());
                checkFileObject(cacheFile);
                OutputStream output = new FileOutputStream(cacheFile);
                try {
                    writeFile(input, output);
                } finally {
                    output.close();
                }
                // Kept so getCurrentFileSize can later read the stored file's size.
                mSavedFile = cacheFile;
                appStoragePath = appStorageBuffer.toString();
            } else {
                Log.w(TAG, "The current level of directory cannot be empty");
            }
        } else {
            Log.w(TAG, "The current filename cannot be empty!");
        }
        return appStoragePath;
    }

    private void writeFile(InputStream input, OutputStream output) throws IOException {
        if (null != input && null != input) {
            byte[] buffer = new byte[4096];
            int count;
            // Copies until read returns -1; 10000 bytes arrive as chunks of 4096, 4096 and 1808.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.close();
        } else {
            Log.w(TAG, "IO stream objects is empty, not for storage");
        }
    }

    private File createFileObject(String filePath) {
        return new File(filePath);
    }

    private void checkFileObject(File file) throws IOException {
        if (null != file) {
            // An existing file is left in place; opening the FileOutputStream afterwards truncates
            // it.
            if (!file.exists()) {
                // 只创建父目录,文件本身由createNewFile创建
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                file.createNewFile();
            }
        } else {
            Log.w(TAG, "current file object can not be null." );
        }
    }

    @Override
    public void setSecondLevelDir(String directory) {
        if (TextUtils.isEmpty(directory)) {
            this.mSecodeLevelDir = DEFAULT_SECOND_LEVEL_DIR;
        } else {
            this.mSecodeLevelDir = directory;
        }
    }

    @Override
    public int getCurrentFileSize() throws IOException {
        // saveFile must have stored a file first, or mSavedFile is null.
        return (int) mSavedFile.length();
    }

    @Override
    public File getFile(String url) {
        return new File(url);
    }

    @Override
    public boolean writeFile(InputStream is, String sdPath) throws IOException {
        // Any existing file is deleted first. The parent directory must already exist, because
        // only createNewFile runs here. Returns true whenever no IOException is thrown.
        File test = new File(sdPath);
        if (test.exists()) {
            test.delete();
        }
        test.createNewFile();
        OutputStream ouput = new FileOutputStream(test);
        try {
            byte[] buffer = new byte[1024 * 4];
            int count;
            while ((count = is.read(buffer)) != -1) {
                ouput.write(buffer, 0, count);
            }
        } finally {
            ouput.close();
        }
        return true;
    }
}
