/*
 * Downloads and uploads the user's songlist file through WebServerManager and reports each outcome
 * to a single stored download or upload listener. It also converts RecomSonglistEntity lists to
 * and from JSON and keeps a JSON copy under KEY through SharePrefUtils. Each call replaces the
 * stored listener, so a result from an earlier request reaches the latest listener. The download
 * request is made on an AsyncTask background thread, while the upload request is made on the
 * caller's thread.
 */
package com.tencent.qrobotmini.handler;

import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.qr.client.QRResult;
import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.qrobotmini.app.WorkerJob.WorkerListener;
import com.tencent.qrobotmini.data.database.entitys.RecomSonglistEntity;
import com.tencent.qrobotmini.data.json.JsonUtils;
import com.tencent.qrobotmini.utils.SharePrefUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SonglistLoadHandler {

    private static final String TAG = "SonglistLoadHandler";

    private SonglistDownloadListener mDownloadListener;

    private SonglistUploadListener mUploadListener;

    private static final String KEY = "server_songlist_info";

    private static SonglistLoadHandler instance;

    /**
     * Success needs isRet and a non-null payload, and the payload's toString is passed on as JSON.
     * Failures pass getErrMessage, or a fixed message when the result itself is null.
     */
    private WorkerListener<QRResult> mDownloadWorkerListener = new WorkerListener<QRResult>() {

        @Override
        public void onWorkerDone(QRResult result) {
            if (result != null) {
                if (result.isRet() && result.getResult() != null) {
                    notifyDownSucc(result.getResult().toString());
                }
                else {
                    notifyDownFail(result.getErrMessage());
                }
            }
            else {
                notifyDownFail("current server result is null");
            }

        }

        private void notifyDownSucc(String json) {
            if (mDownloadListener != null) {
                mDownloadListener.onDownSucc(json);
            }
        }

        private void notifyDownFail(String errorMsg) {
            if (mDownloadListener != null) {
                mDownloadListener.onDownFail(errorMsg);
            }
        }

    };

    public static SonglistLoadHandler getInstance() {
        if (instance == null) {
            instance = new SonglistLoadHandler();
        }
        return instance;
    }

    private SonglistLoadHandler() {
    }

    /**
     * The lock covers only setting the listener and starting the task, not the callback that
     * follows.
     */
    public void download(SonglistDownloadListener listener) {
        synchronized (this) {
            this.mDownloadListener = listener;

            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    WebServerManager server = WebServerManager.getInstance();
                    server.downloadUserFile(mDownloadWorkerListener);
                    return null;
                }

            }.execute();
        }
    }

    public void uploadInfo(final String json, SonglistUploadListener listener) {
        synchronized (this) {
            this.mUploadListener = listener;

            WebServerManager server = WebServerManager.getInstance();
            // On success the listener gets back the JSON that was sent, not a payload from the
            // server.
            server.uploadUserFile(json, new WorkerListener<QRResult>() {

                @Override
                public void onWorkerDone(QRResult workerResult) {
                    if (workerResult != null) {
                        if (workerResult.isRet()) {
                            notifyUploadSucc(json);
                        }
                        else {
                            notifyUploadFail(workerResult.getErrMessage());
                        }
                    }
                    else {
                        notifyUploadFail("current server result is null!");
                    }

                }

            });
        }
    }

    private void notifyUploadFail(String errorMsg) {

        if (mUploadListener != null) {
            mUploadListener.onUploadFail(errorMsg);
        }
    }

    private void notifyUploadSucc(String json) {
        if (mUploadListener != null) {
            mUploadListener.onUploadSucc(json);
        }
    }

    public String getJson(List<RecomSonglistEntity> list) {
        return JsonUtils.getInstance().getJson(list);
    }

    /**
     * Parses a JSON array of songlists, and an unparseable or empty input that gives null returns
     * an empty list instead.
     */
    @SuppressWarnings("unchecked")
    public List<RecomSonglistEntity> getEntitys(String json) {
        Type type = new TypeToken<ArrayList<RecomSonglistEntity>>() {
        }.getType();

        List<Object> objs = JsonUtils.getInstance().getEntitys(json, type);
        List<RecomSonglistEntity> recomsongs = new ArrayList<RecomSonglistEntity>();
        if (objs != null) {
            for (Object obj : objs) {

                recomsongs.add((RecomSonglistEntity) obj);

            }
        }

        return recomsongs;
    }

    /**
     * Stored under KEY, and getLocalForJson returns this string until it is saved again.
     */
    public void saveToLocal(String json) {
        SharePrefUtils.save(KEY, json);
    }

    public String getLocalForJson() {
        return SharePrefUtils.loadString(KEY);
    }

    public interface SonglistUploadListener {
        void onUploadSucc(String json);

        void onUploadFail(String errorMsg);
    }

    public interface SonglistDownloadListener {
        void onDownSucc(String json);

        void onDownFail(String errorMsg);
    }

}
