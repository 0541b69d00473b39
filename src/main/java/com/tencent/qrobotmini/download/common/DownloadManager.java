/*
 * Keeps an ordered in-memory download list keyed by track id, restores it from the song table when
 * the singleton is built, and writes each change back through save. startDownload marks a track
 * waiting and queues it on a single worker thread. download streams the body into a per-track .tmp
 * file, resuming with a Range header, and then renames it to the final file. Pause and cancel only
 * change the state or remove the entry, and the worker checks isActive between chunks and stops.
 * Changes from start, pause, cancel and the worker are posted to listeners on the main thread.
 */
package com.tencent.qrobotmini.download.common;

import android.text.TextUtils;

import com.garbelia.audio.tts.GlobalDefine;
import com.tencent.miniqqmusic.basic.pojo.SongInfo;
import com.tencent.qrobotmini.app.ThreadManager;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.TrackColumn;
import com.tencent.qrobotmini.download.DownloadListener;
import com.tencent.qrobotmini.utils.LogUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 歌曲（及安装包）的下载：下载列表保存在歌曲表的下载字段中（downloaded：1 未完成，2 已完成），
 * 一次下载一首，支持断点续传。状态：20 等待，2 下载中，3 暂停，4 已下载，10 已删除。
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DONE = 4;
    public static final int STATE_REMOVED = 10;
    public static final int STATE_WAITING = 20;

    private static DownloadManager instance;
    /**
     * Guarded by this. Insertion order gives getDownloadInfos its order. isActive and download
     * compare entries by identity, so a removed or re-added entry reads as a different task.
     */
    private final Map<Long, TrackEntity> mInfos = new LinkedHashMap<Long, TrackEntity>();
    /**
     * Copy-on-write lets notifyState iterate on the main thread while other threads add or remove
     * listeners.
     */
    private final List<DownloadListener> mListeners = new CopyOnWriteArrayList<DownloadListener>();
    /**
     * With one thread, downloads run one at a time, in the order startDownload queued them.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Nothing is running after a restart, so every unfinished record comes back paused. For
     * example, downloaded 1 becomes STATE_PAUSED. The .tmp file left on disk lets a later
     * startDownload resume it.
     */
    private DownloadManager() {
        List<TrackEntity> saved = TrackColumn.getInstance().queryAllDownloadTracks();
        if (saved != null) {
            for (TrackEntity track : saved) {
                track.setState(track.downloaded == 2 ? STATE_DONE : STATE_PAUSED);
                mInfos.put(track.trackId, track);
            }
        }
    }

    public static String getDownloadDir() {
        return GlobalDefine.getGenPath() + "/download/";
    }

    public void addListener(DownloadListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        mListeners.remove(listener);
    }

    /** 下载列表的副本，按加入顺序 */
    public synchronized Map<Long, TrackEntity> getDownloadInfos() {
        return new LinkedHashMap<Long, TrackEntity>(mInfos);
    }

    /**
     * The list keeps a clone, so later state changes do not touch the caller's object; if cloning
     * fails, the caller's object itself is stored. Done, downloading and waiting entries return
     * early, so repeated calls never queue the same track twice.
     */
    public synchronized void startDownload(TrackEntity track) {
        TrackEntity info = mInfos.get(track.trackId);
        if (info == null) {
            try {
                info = (TrackEntity) track.clone();
            } catch (CloneNotSupportedException e) {
                info = track;
            }
            mInfos.put(info.trackId, info);
        }
        if (info.getState() == STATE_DONE || info.getState() == STATE_DOWNLOADING || info.getState() == STATE_WAITING) {
            return;
        }
        // When no URL is set, one is built from the track id.
        if (TextUtils.isEmpty(info.urlStr)) {
            info.urlStr = new SongInfo(0, info.trackId).getWifiUrl();
        }
        // downloaded 1 marks the record unfinished in the table, which the constructor turns back
        // into paused.
        info.downloaded = 1;
        info.setState(STATE_WAITING);
        save(info);
        notifyState(info, 0, "");
        final TrackEntity task = info;
        // The task may sit in the queue behind others. download re-checks isActive, so a pause or
        // cancel made while waiting stops it before any network work.
        mWorker.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    /**
     * Only the state changes. The worker notices at its next chunk and returns, leaving the .tmp
     * file for a resume. The table keeps downloaded 1.
     */
    public synchronized void pauseDownload(long trackId) {
        TrackEntity info = mInfos.get(trackId);
        if (info != null && (info.getState() == STATE_WAITING || info.getState() == STATE_DOWNLOADING)) {
            info.setState(STATE_PAUSED);
            notifyState(info, 0, "");
        }
    }

    /** 从下载列表删除，并删除已下载的文件 */
    public void cancelDownload(long trackId) {
        TrackEntity info;
        // Removing the entry under the lock makes isActive false at once, so a running worker
        // stops at its next chunk. The file deletes run outside the lock.
        synchronized (this) {
            info = mInfos.remove(trackId);
        }
        if (info == null) {
            return;
        }
        info.setState(STATE_REMOVED);
        if (!TextUtils.isEmpty(info.filePath)) {
            new File(info.filePath).delete();
        }
        tempFile(info).delete();
        // Clearing the fields and saving marks the track as not downloaded in the table.
        info.downloaded = 0;
        info.downloadTime = -1L;
        info.filePath = null;
        info.progress = 0;
        save(info);
        notifyState(info, 0, "");
    }

    /** 已下载但文件不存在的歌曲移出列表，下载目录中不属于列表的文件删除 */
    public void checkFileAndDelete() {
        // The first pass drops finished entries whose file is gone. cancelDownload also deletes
        // any leftover .tmp for them.
        for (TrackEntity info : getDownloadInfos().values()) {
            if (info.downloaded == 2 && (TextUtils.isEmpty(info.filePath) || !new File(info.filePath).exists())) {
                cancelDownload(info.trackId);
            }
        }
        File[] files = new File(getDownloadDir()).listFiles();
        if (files != null) {
            // A fresh copy is taken after the first pass, so the files of entries just removed
            // count as unused. Matching on the absolute path works because download stores
            // filePath as an absolute path.
            Map<Long, TrackEntity> infos = getDownloadInfos();
            for (File f : files) {
                boolean used = false;
                for (TrackEntity info : infos.values()) {
                    if (f.getAbsolutePath().equals(info.filePath) || f.equals(tempFile(info))) {
                        used = true;
                        break;
                    }
                }
                if (!used) {
                    f.delete();
                }
            }
        }
    }

    /** 歌曲表重建后，把下载列表写回表中 */
    public void resetDownloadInfoToDB() {
        // The loop runs over a copy, so the lock is not held during the table writes.
        for (TrackEntity info : getDownloadInfos().values()) {
            save(info);
        }
    }

    private void save(TrackEntity info) {
        // Tracks without a positive id stay in memory only.
        if (info.trackId > 0) {
            TrackColumn.getInstance().updateDownloadInfo(info);
        }
    }

    private static File tempFile(TrackEntity info) {
        // The name depends only on the track id, so a later attempt finds the same partial file.
        // For example, track 123 uses 123.tmp.
        return new File(getDownloadDir(), info.trackId + ".tmp");
    }

    private static File targetFile(TrackEntity info) {
        String path = urlPath(info.urlStr);
        int dot = path.lastIndexOf('.');
        String ext = dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot) : ".mp3";
        String name = info.trackId > 0 ? String.valueOf(info.trackId) : String.valueOf(info.name);
        return new File(getDownloadDir(), name + ext);
    }

    private static String urlPath(String url) {
        int q = url.indexOf('?');
        return q >= 0 ? url.substring(0, q) : url;
    }

    /**
     * Inactive means cancelled, replaced by a newer entry, or paused. download calls this while
     * holding the lock, which works because Java monitors are reentrant.
     */
    private boolean isActive(TrackEntity info) {
        synchronized (this) {
            return mInfos.get(info.trackId) == info
                    && (info.getState() == STATE_DOWNLOADING || info.getState() == STATE_WAITING);
        }
    }

    private void download(TrackEntity info) {
        // Checking and setting under one lock keeps a pause or cancel from slipping in between.
        synchronized (this) {
            if (!isActive(info)) {
                return;
            }
            info.setState(STATE_DOWNLOADING);
        }
        notifyState(info, 0, "");
        File tmp = tempFile(info);
        tmp.getParentFile().mkdirs();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(info.urlStr).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            // The length of the partial file is the resume offset.
            long done = tmp.length();
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            // Any other status raises an IOException, which turns an active task into paused with
            // an error.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // A 206 reply means the server honoured the range, so the bytes are appended. A 200
            // reply carries the whole file, so it is rewritten from zero. For example, with 300000
            // bytes saved, a 206 with length 700000 gives a total of 1000000 and starts at 30
            // percent.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            // An unknown length (-1) keeps progress at 0 until the file is done.
            long total = conn.getContentLength() < 0 ? -1 : done + conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp, append);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    // Returning here still closes the streams and disconnects, and the .tmp file
                    // is kept. A pause therefore stops the task after at most one more buffer.
                    if (!isActive(info)) {
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Listeners are notified only when the whole percent changes, not on every
                    // 8192-byte chunk.
                    if (progress != info.progress) {
                        info.progress = progress;
                        notifyState(info, 0, "");
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            File target = targetFile(info);
            // An existing target is removed first, since renameTo can fail when the destination
            // exists.
            target.delete();
            if (!tmp.renameTo(target)) {
                throw new IOException("rename failed: " + target);
            }
            synchronized (this) {
                // If the track was cancelled or re-added during the transfer, the new file is
                // dropped rather than recorded.
                if (mInfos.get(info.trackId) != info) {
                    target.delete();
                    return;
                }
                info.filePath = target.getAbsolutePath();
                info.downloaded = 2;
                info.downloadTime = System.currentTimeMillis();
                info.progress = 100;
                info.setState(STATE_DONE);
            }
            save(info);
            notifyState(info, 0, "");
        } catch (IOException e) {
            LogUtility.e(TAG, "download failed: " + info.urlStr, e);
            // Failures of tasks already paused or cancelled are only logged. An active task
            // becomes paused with error code -1, and its .tmp file stays for a resume.
            if (isActive(info)) {
                info.setState(STATE_PAUSED);
                notifyState(info, -1, e.getMessage());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void notifyState(final TrackEntity info, final int errorCode, final String errorMsg) {
        // State and progress are read now, because the worker may change info before the posted
        // runnable runs. Listeners still receive the same info object.
        final int state = info.getState();
        final int progress = info.progress;
        ThreadManager.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : mListeners) {
                    l.OnDownloadStateChanged(info, state, progress, errorCode, errorMsg);
                }
            }
        });
    }
}
