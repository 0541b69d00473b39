package com.tencent.qrobotmini.base.view.asyncimage.cache;

import android.support.v4.util.LruCache;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * uri 到磁盘缓存文件名的映射: the name is the MD5 of the uri in lowercase hex, which
 * DiskLruCache accepts as a key. Recent names are kept so they are not computed again.
 */
public class Md5FileNameLruCache extends LruCache<String, String> {

    public Md5FileNameLruCache(int maxCount) {
        super(maxCount);
    }

    @Override
    protected String create(String uri) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
