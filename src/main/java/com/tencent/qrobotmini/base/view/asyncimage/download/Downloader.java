/*
 * Opens an image URI as a stream through URLConnection with fixed timeouts; for HTTP and HTTPS it
 * checks the status first and turns anything but 200 into an IOException, while other schemes such
 * as file return the stream directly.
 */
package com.tencent.qrobotmini.base.view.asyncimage.download;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 通过 URLConnection 下载图片 (http, https, file)
 */
public class Downloader implements IDownloader {

    /**
     * Both in milliseconds: 5 s to connect, 20 s of silence allowed between reads.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 20000;

    /**
     * The context is not needed for URL downloads.
     */
    public Downloader(Context context) {
    }

    @Override
    public InputStream getStream(String uri) throws IOException {
        URLConnection connection = new URL(uri).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        if (connection instanceof HttpURLConnection) {
            // Reading the code sends the request; a 204, 206 or 404 all fail here.
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                ((HttpURLConnection) connection).disconnect();
                throw new IOException("HTTP " + code + " for " + uri);
            }
        }
        return connection.getInputStream();
    }
}
