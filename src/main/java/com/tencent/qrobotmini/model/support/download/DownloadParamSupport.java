/*
 * Hands the download code the application held by ApplicationContextManager; TrackDownloadTask
 * uses it for its fallback folder.
 */
package com.tencent.qrobotmini.model.support.download;

import android.app.Application;

import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;

/**
 * 下载所需的参数
 */
public class DownloadParamSupport {

    public static Application getApplication() {
        return ApplicationContextManager.getInstance().getApplicationContext();
    }
}
