package com.tencent.qrobotmini.base.view.asyncimage.download;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片下载
 */
public interface IDownloader {

    /**
     * Opens the image at uri; the caller reads and closes the stream.
     */
    InputStream getStream(String uri) throws IOException;
}
