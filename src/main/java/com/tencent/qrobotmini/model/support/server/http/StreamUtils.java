/*
 * Collects an input stream into memory in 4 KB chunks and decodes the bytes as UTF-8; the whole
 * body is held at once, so it suits small responses.
 */
package com.tencent.qrobotmini.model.support.server.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 输入流工具
 */
public class StreamUtils {

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String getInputStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // In finally, so the stream is closed even when a read throws.
            inputStream.close();
        }
        return out.toString("UTF-8");
    }
}
