/*
 * Reads a named asset file either as whole text or as a raw stream.
 */
package com.tencent.qrobotmini.model.support.asset;

import java.io.InputStream;

/**
 * 读取asset文件目录下的文件
 */
public interface IReadAssetFile {

    public String readString(String fileName);

    public InputStream readStream(String fileName);
}
