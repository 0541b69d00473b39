/*
 * Bridges download management between the app and a remote device. Incoming device operations
 * enter through executeHandlerCommand, which parses the JSON value and hands the result to
 * whichever query, size or refresh listener is registered. Outgoing add, delete and query requests
 * are wrapped in a CommandReceiveBean, serialized with SimpleGsonTool and sent through the
 * AbsXmppActionState singleton. Separately, loadDownloadTrackResource reads all locally stored
 * tracks asynchronously and returns them to its listener as a map keyed by track id. Each listener
 * is a single slot, so setting one replaces the previous one.
 */
package com.tencent.qrobotmini.model.bridge.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.qrobotmini.model.bridge.remote.state.AbsXmppActionState;
import com.tencent.qrobotmini.model.business.listen.IResourceGetBusiness;
import com.tencent.qrobotmini.model.business.listen.IResourceSupport;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.db.greendao.T_Download_Status;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.model.support.server.json.SimpleGsonTool;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RemoteDownloadModel implements IRemoteDownloadModel {

    private OnLoadDownloadListener mLoadDownloadListener;

    private OnLoadDownloadSizeListener mLoadDownloadSizeListener;

    private OnLoadDownloadTrackListener mLoadDownloadTrackListener;

    private OnLoadDownloadRefreshListener mLoadDownloadRefreshListener;

    /**
     * Track resource source obtained once in the constructor from the application context; every
     * local track load in loadDownloadTrackResource goes through it.
     */
    private IResourceSupport<List<T_Track>> mResourceTrackSupport;

    public RemoteDownloadModel() {
        Context context = ApplicationContextManager.getInstance().getApplicationContext();
        mResourceTrackSupport = ResourceSupportFactory.getTrackResourceSupport(context);
    }

    @Override
    public boolean executeHandlerCommand(String operation, String valueJson) {
        // Returns true only for the three device_* operations it recognizes. Any exception thrown
        // while parsing a value, such as a malformed JSON list or a non-numeric size, is caught
        // and reported as false, the same result as an unknown operation.
        try {
            if (TextUtils.equals(operation, "device_download_query")) {
                queryDownloadResource(valueJson);
                return true;
            } else if (TextUtils.equals(operation, "device_download_query_size")) {
                queryDownloadResourceSize(valueJson);
                return true;
            } else if (TextUtils.equals(operation, "device_download_refresh")) {
                refreshDownloadTaskProgress(valueJson);
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    private void refreshDownloadTaskProgress(String valueJson) {
        // The anonymous TypeToken subclass keeps the generic element type, so the JSON array is
        // deserialized as T_Download_Status objects. Unlike the query result, this refresh result
        // reaches its listener on the caller's thread.
        Type type = new TypeToken<List<T_Download_Status>>() {
        }.getType();
        List<T_Download_Status> downStatus = SimpleGsonTool.getEntity(valueJson, type);
        if (mLoadDownloadRefreshListener != null) {
            mLoadDownloadRefreshListener.onRefresh(downStatus);
        }
    }

    private void queryDownloadResourceSize(String valueJson) {
        // The value is parsed as a float and truncated, so "12.7" reports 12 and "3" reports 3. A
        // non-numeric value throws, and executeHandlerCommand catches it.
        int size = (int) Float.parseFloat(valueJson);
        if (mLoadDownloadSizeListener != null) {
            mLoadDownloadSizeListener.onLoadFinish(size);
        }
    }

    private void queryDownloadResource(String valueJson) {
        Type type = new TypeToken<List<T_Download_Status>>() {
        }.getType();
        // Declared final so the posted runnable can capture it; the listener then receives this
        // list on the main thread.
        final List<T_Download_Status> resource = SimpleGsonTool.getEntity(valueJson, type);
        if (mLoadDownloadListener != null) {
            // The null check happens now, and the listener field is read and checked again when
            // the runnable runs on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    OnLoadDownloadListener listener = mLoadDownloadListener;
                    if (listener != null) {
                        listener.onLoadFinish(resource);
                    }
                }
            });
        }
    }

    @Override
    public void onSendAddDownload(List<Integer> trackIds) {
        // The sent shape is an operation name plus a value object whose trackids field carries the
        // requested ids. It is serialized in one piece and pushed through the shared action state.
        CommandReceiveBean<AddDownloadBean> cmd = new CommandReceiveBean<>();
        cmd.operation = "download_add";
        AddDownloadBean bean = new AddDownloadBean();
        bean.trackids = trackIds;
        cmd.value = bean;
        String sendJson = SimpleGsonTool.getJson(cmd);
        AbsXmppActionState.getInstance().sendRemoteCommand(sendJson);
    }

    @Override
    public void onSendDelDownload(List<String> names) {
        CommandReceiveBean<DelDownloadBean> cmd = new CommandReceiveBean<>();
        cmd.operation = "download_del";
        DelDownloadBean bean = new DelDownloadBean();
        bean.names = names;
        cmd.value = bean;
        String sendJson = SimpleGsonTool.getJson(cmd);
        AbsXmppActionState.getInstance().sendRemoteCommand(sendJson);
    }

    @Override
    public void onSendQueryDownload() {
        // Query commands carry only the operation name and leave the value unset. The device's
        // answer comes back later as device_download_query or device_download_query_size through
        // executeHandlerCommand.
        CommandReceiveBean<Object> cmd = new CommandReceiveBean<>();
        cmd.operation = "download_query";
        String sendJson = SimpleGsonTool.getJson(cmd);
        AbsXmppActionState.getInstance().sendRemoteCommand(sendJson);
    }

    @Override
    public void onSendQuerySizeDownload() {
        CommandReceiveBean<Object> cmd = new CommandReceiveBean<>();
        cmd.operation = "download_query_size";
        String sendJson = SimpleGsonTool.getJson(cmd);
        AbsXmppActionState.getInstance().sendRemoteCommand(sendJson);
    }

    @Override
    public void setOnLoadDownloadListener(OnLoadDownloadListener listener) {
        this.mLoadDownloadListener = listener;
    }

    @Override
    public void setOnLoadDownloadSizeListener(OnLoadDownloadSizeListener listener) {
        this.mLoadDownloadSizeListener = listener;
    }

    @Override
    public void setOnLoadDownloadRefreshListener(OnLoadDownloadRefreshListener listener) {
        this.mLoadDownloadRefreshListener = listener;
    }

    public static class AddDownloadBean {
        public List<Integer> trackids;
    }

    public static class DelDownloadBean {
        public List<String> names;
    }

    @Override
    public void loadDownloadTrackResource(OnLoadDownloadTrackListener listener) {
        // The listener is stored before the load starts. If a second call is made before the first
        // load finishes, both results go to the newer listener.
        this.mLoadDownloadTrackListener = listener;
        mResourceTrackSupport.getAsyncLocalAllResourceData(mLoadLocalResourceListener);
    }

    IResourceGetBusiness.IResourcedGetListener<List<T_Track>> mLoadLocalResourceListener = new IResourceGetBusiness.IResourcedGetListener<List<T_Track>>() {

        // This single map is reused across loads: each result clears and refills it and returns
        // the same instance. A listener that keeps an earlier result therefore sees it replaced by
        // the next load.
        private Map<String, T_Track> mTrackResourceMap = new HashMap<>();

        @Override
        public void onGetSucc(List<T_Track> data) {
            if (mLoadDownloadTrackListener != null) {
                mLoadDownloadTrackListener.onLoadFinish(getTrackResultMap(data));
            }

        }

        @Override
        public void onGetFail(Exception ex, String msg) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }

        private Map<String, T_Track> getTrackResultMap(List<T_Track> data) {
            mTrackResourceMap.clear();

            for (T_Track track : data) {
                // Keys are the track id as a string. If two tracks share an id, the later one in
                // the list wins.
                String key = String.valueOf(track.getFtrack_id());
                mTrackResourceMap.put(key, track);
            }

            return mTrackResourceMap;
        }
    };

}
