package com.tencent.qrobotmini.model.support.cache.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地文件存储的工具接口
 * 
 */
public interface IFileStorageTools {

    /**
     * Used as the second-level directory whenever none, or an empty one, is set.
     */
    public static final String DEFAULT_SECOND_LEVEL_DIR = "tencent";

    /**
     * 对真机的数据进行存储<br>
     * 目前使用File类,即文件流<br>
     * 
     * @param savedFileName 需要存储的文件名
     * @param fileInputStream 进行文件存储的缓存流
     * @return 文件的完整存储路径,无法存储时返回空字符串
     * @throws IOException
     */
    public String saveFile(String savedFileName, InputStream fileInputStream) throws IOException;

    public File getFile(String localPath);

    /**
     * 将低层目录设置为该产品
     * 
     * @param nonDefaultSecondLevelDirectory
     */
    public void setSecondLevelDir(String nonDefaultSecondLevelDirectory);

    /**
     * 返回当前存储文件的大小
     * 
     * @return
     * @throws IOException
     */
    public int getCurrentFileSize() throws IOException;

    /**
     * Copies the stream to sdPath, replacing any existing file there.
     */
    public boolean writeFile(InputStream is, String sdPath) throws IOException;
}
