/*
 * startDownload writes a queued row, reports it, and hands the job to the shared worker thread.
 * download then marks the row downloading, streams the HTTP body into a file in the download
 * folder, and ends in done or failed, writing the row back once and reporting it. deleteDownloads
 * adds names to the shared deleted set, which download checks before it starts, after each read
 * and before it saves. A deleted track therefore neither keeps downloading nor gets its row
 * written again. Listeners receive the same status object the worker keeps changing, not a copy.
 */
package com.tencent.qrobotmini.model.support.download;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.bridge.location.download.IDownloadManager;
import com.tencent.qrobotmini.model.bridge.location.music.SDCardUtils;
import com.tencent.qrobotmini.model.support.db.DaoProductFactory;
import com.tencent.qrobotmini.model.support.db.greendao.T_Download_Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 歌曲下载到手机
 *
 * Downloads run one at a time into the SD card music folder, each file named by its track id,
 * and every state is stored in T_Download_Status. All instances share the queue and the state
 * listener, which is told on the main thread.
 */
public class TrackDownloadTask implements IDownloadManager {

    private static final String TAG = "TrackDownloadTask";

    /**
     * Values kept in the row's status column; an existing row is replaced only when it holds
     * STATUS_FAILED.
     */
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_DONE = 4;
    public static final int STATUS_FAILED = 10;
    public static final int STATUS_QUEUED = 20;

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Minimum gap in milliseconds between progress reports, so a fast transfer posts about one
     * update a second rather than one per 8 KB buffer.
     */
    private static final long NOTIFY_INTERVAL = 1000;

    /**
     * Static, so every instance feeds the same single worker: queued downloads run in the order
     * they were added and never overlap.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by deleteDownloads and read on the worker thread, hence the synchronized wrapper.
     */
    private static final Set<String> sDeleted = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Static and volatile: the listener set last on any instance serves all of them, and the
     * worker reads it without a lock.
     */
    private static volatile OnDownStateChangedListener sListener;

    private final Application mApplication;

    public TrackDownloadTask(Application application) {
        mApplication = application;
    }

    @Override
    public void setOnDownStateChangedListener(OnDownStateChangedListener listener) {
        sListener = listener;
    }

    /**
     * Queues the download of one track; a track already stored is not queued again unless its download failed.
     *
     * @param name the track id as text
     * @param url  where the audio file is fetched from
     */
    public void startDownload(String name, String url) {
        // Any status other than failed (queued, downloading or done) makes this call do nothing; a
        // failed row is deleted and queued afresh.
        T_Download_Status existing = findStatus(name);
        if (existing != null) {
            if (existing.getStatus() != STATUS_FAILED) {
                return;
            }
            DaoProductFactory.getDownloadStatusProduct().delete(existing);
        }
        // Clears an earlier delete mark; left in place, download would skip the new job before it
        // starts.
        sDeleted.remove(name);
        final T_Download_Status status = new T_Download_Status(null, name, STATUS_QUEUED, 0, 0L, 0L, url, 0, null,
                null);
        // Stored before the job is submitted, so a second call for the same name finds this row
        // and returns early.
        DaoProductFactory.getDownloadStatusProduct().inster(status);
        notifyChange(status);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(status);
            }
        });
    }

    @Override
    public void deleteDownloads(List<String> names) {
        for (String name : names) {
            // Marked before the row goes, so a queued or running download for this name stops at
            // its next check and does not write its row back.
            sDeleted.add(name);
            T_Download_Status status = findStatus(name);
            if (status != null) {
                DaoProductFactory.getDownloadStatusProduct().delete(status);
                // The file path is set only after a finished download; a partial file is reached
                // through the folder path on the next line instead.
                if (!TextUtils.isEmpty(status.getFile_path())) {
                    new File(status.getFile_path()).delete();
                }
            }
            new File(getDownloadDir(), name).delete();
        }
    }

    /**
     * Scans every stored row and returns the first with this name; null when none matches or the
     * list itself is null.
     */
    private T_Download_Status findStatus(String name) {
        List<T_Download_Status> all = DaoProductFactory.getDownloadStatusProduct().getAllList();
        if (all != null) {
            for (T_Download_Status status : all) {
                if (TextUtils.equals(name, status.getName())) {
                    return status;
                }
            }
        }
        return null;
    }

    /**
     * The SD card music folder, where the player also looks; the app's own files without a card.
     */
    private File getDownloadDir() {
        // An empty card root path is taken to mean there is no card.
        if (TextUtils.isEmpty(SDCardUtils.getSDCardRootPath1())) {
            return new File(mApplication.getFilesDir(), "miniqqmusic");
        }
        return new File(SDCardUtils.getSDCardMusicPath());
    }

    private void download(T_Download_Status status) {
        // A job deleted while it waited in the queue ends here; deleteDownloads has already
        // removed its row.
        if (sDeleted.contains(status.getName())) {
            return;
        }
        File file = new File(getDownloadDir(), status.getName());
        // Changed only in memory here; the row is written to the database once, at the end.
        status.setStatus(STATUS_DOWNLOADING);
        notifyChange(status);
        HttpURLConnection connection = null;
        try {
            // The mkdirs result is ignored: if the folder cannot be made, the FileOutputStream
            // below throws and the failure branch runs.
            getDownloadDir().mkdirs();
            connection = (HttpURLConnection) new URL(status.getDown_url()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any code other than 200 becomes an IOException so it takes the same failure path as
            // a network error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength is -1 when the server sends no length; progress then reads 0 until
            // the final setProgress.
            long total = connection.getContentLength();
            status.setTotal_length(total);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                long lastNotify = System.currentTimeMillis();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked after every read, so a delete stops the transfer within one buffer
                    // and the catch removes the partial file.
                    if (sDeleted.contains(status.getName())) {
                        throw new IOException("deleted");
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    if (System.currentTimeMillis() - lastNotify > NOTIFY_INTERVAL) {
                        lastNotify = System.currentTimeMillis();
                        setProgress(status, current, total);
                        notifyChange(status);
                    }
                }
                // The final figures use the bytes actually read, so a missing or wrong length
                // still ends at 100 percent whenever any byte arrived.
                setProgress(status, current, current);
            } finally {
                out.close();
                in.close();
            }
            status.setStatus(STATUS_DONE);
            status.setFile_path(file.getAbsolutePath());
        } catch (IOException e) {
            Log.w(TAG, "download failed: " + status.getName(), e);
            file.delete();
            status.setStatus(STATUS_FAILED);
            status.setError_code(-1);
            status.setError_message(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // A row deleted meanwhile is neither updated nor reported, so a finishing download cannot
        // bring it back.
        if (!sDeleted.contains(status.getName())) {
            DaoProductFactory.getDownloadStatusProduct().update(status);
            notifyChange(status);
        }
    }

    /**
     * Whole percent by long integer division: 3,000,000 of 4,000,000 bytes gives 300,000,000 /
     * 4,000,000 = 75; a total of 0 or -1 gives 0.
     */
    private static void setProgress(T_Download_Status status, long current, long total) {
        status.setCurrent_length(current);
        status.setTotal_length(total);
        status.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
    }

    /**
     * The listener is read once, so a listener swapped mid-call does not cause a null call on the
     * main thread.
     */
    private void notifyChange(final T_Download_Status status) {
        final OnDownStateChangedListener listener = sListener;
        if (listener != null) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadStateChange(status);
                }
            });
        }
    }
}
