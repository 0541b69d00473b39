/*
 * Keeps a file-storage helper from FileStorageFactory with its second-level directory set to "/",
 * and names image data by the sum of its bytes.
 */
package com.tencent.qrobotmini.model.support.cache.image;

import android.graphics.drawable.Drawable;

import com.tencent.qrobotmini.model.support.cache.file.FileStorageFactory;
import com.tencent.qrobotmini.model.support.cache.file.IFileStorageTools;

import java.io.InputStream;

/**
 * 图片缓存,一般是文件存储
 *
 */
public class ImageFileCache {

    private IFileStorageTools mFileStorage;

    public ImageFileCache() {
        mFileStorage = FileStorageFactory.getImplOf(IFileStorageTools.class);
        mFileStorage.setSecondLevelDir("/");
    }

    public void saveBitmap(String disurl) {

    }

    public void saveDrawable(Drawable disurl) {

    }

    //保存图片流
    public void saveImageStream(InputStream is) {

    }

    /**
     * Adds each signed byte into a long and returns the decimal text, so {1, -2, 3} gives "2" and
     * an empty array gives "0"; arrays with equal sums, such as {1, 2} and {2, 1}, get the same
     * name.
     */
    public String getImageName(byte[] data) {
        long allSum = 0;
        for (int i = 0; i < data.length; i++) {
            allSum = allSum + (long) data[i];
        }
        return allSum + "";
    }
}
