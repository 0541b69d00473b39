/*
 * Static entry point over the DownloadManager singleton: listeners register with it, start and
 * pause codes are turned into its calls, and status queries read its download map and deliver
 * copies on the main thread.
 */
package com.tencent.qrobotmini.download;

import android.app.Activity;

import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.download.common.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载的入口：开始/继续（action 2）、暂停（action 3）、查询状态、注册状态监听。
 */
public class DownloadApi {

    /**
     * Any action code other than these two is ignored.
     */
    public static final int ACTION_START = 2;
    public static final int ACTION_PAUSE = 3;

    public static void registerDownloadListener(DownloadListener listener) {
        DownloadManager.getInstance().addListener(listener);
    }

    public static void unregisterDownloadListener(DownloadListener listener) {
        DownloadManager.getInstance().removeListener(listener);
    }

    public static void doDownloadAction(Activity activity, TrackEntity track, int action) {
        // Null tracks are skipped; the activity argument is not used.
        if (track == null) {
            return;
        }
        if (action == ACTION_PAUSE) {
            DownloadManager.getInstance().pauseDownload(track.trackId);
        } else if (action == ACTION_START) {
            DownloadManager.getInstance().startDownload(track);
        }
    }

    public static void doDownloadAction(Activity activity, List<TrackEntity> tracks, int action) {
        // Applies the action to each track in list order; a null list throws NullPointerException.
        for (TrackEntity track : tracks) {
            doDownloadAction(activity, track, action);
        }
    }

    /**
     * 每一项返回一份副本，状态为下载列表中的状态（不在列表中的保持原状态）。
     */
    public static void getQueryDownloadAction(List<TrackEntity> tracks, final DownloadQueryListener listener) {
        final List<TrackEntity> result = new ArrayList<TrackEntity>();
        for (TrackEntity track : tracks) {
            // The map is keyed by trackId; a track not being downloaded yields null here.
            TrackEntity info = DownloadManager.getInstance().getDownloadInfos().get(track.trackId);
            TrackEntity copy;
            try {
                // Copying lets the listener change results without touching the manager's entries
                // or the caller's tracks.
                copy = (TrackEntity) (info != null ? info : track).clone();
            } catch (CloneNotSupportedException e) {
                // Falls back to the caller's own track even when the manager has an entry, so that
                // item shows the caller's status.
                copy = track;
            }
            result.add(copy);
        }
        // The lookup runs on the calling thread, but onResult arrives later via post on the main
        // thread, even when called from the main thread.
        ThreadManager.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
