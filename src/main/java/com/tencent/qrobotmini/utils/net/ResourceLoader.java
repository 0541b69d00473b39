/*
 * Pulls server data into local storage. The music library config is fetched by HTTP GET and
 * replaces the track and album tables. Growth and timeline data come from WebServerManager
 * queries. Those two calls check connectivity first and turn a missing or failed result into
 * NetworkException. downloadMusicJsonData instead logs failures and returns normally. httpGet
 * blocks on the network, so the download must not run on Android's main thread.
 */
package com.tencent.qrobotmini.utils.net;

import com.garbelia.minifamily.connected.WebServerManager;
import com.qr.client.OfLevelInfo;
import com.qr.client.QRResult;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.data.BasicInfoManager;
import com.tencent.qrobotmini.data.DBHelper;
import com.tencent.qrobotmini.data.GrowthRecord;
import com.tencent.qrobotmini.data.TimelineRecord;
import com.tencent.qrobotmini.data.db.AlbumColumn;
import com.tencent.qrobotmini.data.db.TrackColumn;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.event.EventCenter;
import com.tencent.qrobotmini.utils.event.EventSource;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 从服务器取资源：曲库（专辑、歌曲配置）、成长数据、成长时间轴。
 */
public class ResourceLoader {

    private static final String TAG = "ResourceLoader";
    private static ResourceLoader instance;

    /**
     * 没有网络或服务器没有返回数据。
     */
    public static class NetworkException extends Exception {
        private static final long serialVersionUID = 1L;

        public NetworkException(String message) {
            super(message);
        }
    }

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    /**
     * 下载服务器上的曲库配置（与 assets 中的同名文件格式相同），成功时替换本地的歌曲表与专辑表，
     * 并发出 "DatabaseChange" 事件；失败时保留本地数据。
     */
    public void downloadMusicJsonData() {
        String base = WebServerManager.getInstance().getDomain();
        try {
            // Both downloads and both parses finish before either table is reset, so a failure in
            // either leaves both tables as they were.
            JSONArray tracks = new JSONArray(httpGet(base + "/" + DBHelper.INIT_TRANK_CONF));
            JSONArray albums = new JSONArray(httpGet(base + "/" + DBHelper.INIT_ALBUM_CONF));
            TrackColumn.getInstance().reset(tracks);
            AlbumColumn.getInstance().reset(albums);
            // Observers registered under the name "DatabaseChange" with event number 0 receive
            // this.
            EventCenter.instance.post(new EventSource("DatabaseChange"), 0);
        } catch (IOException e) {
            LogUtility.e(TAG, "download music json failed: " + e.getMessage());
        } catch (JSONException e) {
            LogUtility.e(TAG, "music json error: " + e.getMessage());
        }
    }

    /**
     * 从服务器取等级信息，更新并返回本地的成长记录。
     */
    public GrowthRecord fetchGrowthData() throws NetworkException {
        checkNetwork();
        QRResult result = WebServerManager.getInstance().queryLevelInfo();
        // A result is usable only when it is present, marked successful, and carries an
        // OfLevelInfo. Otherwise the message comes from the result, or is "no result" when the
        // result is null.
        if (result == null || !result.isRet() || !(result.getResult() instanceof OfLevelInfo)) {
            throw new NetworkException(result == null ? "no result" : result.getErrMessage());
        }
        OfLevelInfo info = (OfLevelInfo) result.getResult();
        // Starts from the stored record, so details the server does not mention keep their local
        // values.
        GrowthRecord record = BasicInfoManager.getGrowthRecordFromLocal();
        record.level = info.getLevel();
        record.experience = (int) info.getPoint();
        record.age = (int) info.getDays();
        record.rank = info.getRank();
        record.allUseDuration = (int) info.getOnlineTime();
        record.storyMachineUseDuration = (int) info.getStoryTime();
        if (info.getLstUsedCount() != null) {
            for (Map<String, Object> used : info.getLstUsedCount()) {
                // Each entry maps a usage name to a count. UsageTypeMap turns the name into the
                // key used in useDetails.
                Integer type = GrowthRecord.UsageTypeMap.get(String.valueOf(used.get("name")));
                // Unknown names, and types without a detail entry, are skipped; nothing new is
                // added.
                GrowthRecord.UseDetailEntity entity = type == null ? null : record.useDetails.get(type);
                // Only Integer counts are taken. A count of any other type leaves the old value.
                if (entity != null && used.get("used") instanceof Integer) {
                    entity.numValue = (Integer) used.get("used");
                }
            }
        }
        // The record is saved before it is returned, so local storage matches what the caller
        // receives.
        BasicInfoManager.updateGrowthrecord(record);
        return record;
    }

    /**
     * 取成长时间轴的一页。
     */
    public List<TimelineRecord.TimeLineEntity> fetchTimelineData(int page, int pageSize) throws NetworkException {
        checkNetwork();
        QRResult result = WebServerManager.getInstance().queryTimeLine(page, pageSize);
        // Unlike growth data, the payload type is not checked here. A result that is not a List
        // yields an empty list.
        if (result == null || !result.isRet()) {
            throw new NetworkException(result == null ? "no result" : result.getErrMessage());
        }
        List<TimelineRecord.TimeLineEntity> entities = new ArrayList<TimelineRecord.TimeLineEntity>();
        if (result.getResult() instanceof List) {
            for (Object o : (List<?>) result.getResult()) {
                // Each element is cast to Map. Any other type throws ClassCastException, which is
                // not a NetworkException.
                Map<?, ?> map = (Map<?, ?>) o;
                TimelineRecord.TimeLineEntity entity = new TimelineRecord.TimeLineEntity();
                // String.valueOf turns a missing key into the text "null".
                entity.text = String.valueOf(map.get("event"));
                entity.dateTimeText = String.valueOf(map.get("time"));
                entities.add(entity);
            }
        }
        return entities;
    }

    private void checkNetwork() throws NetworkException {
        // Fails before any request is made when NetworkUtil reports no network.
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getInstance().getContext())) {
            throw new NetworkException("network unavailable");
        }
    }

    private static String httpGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Allows 5 s to connect and 10 s per read. After that a SocketTimeoutException, which is
        // an IOException, is thrown.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        try {
            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Decodes the whole body as UTF-8, regardless of the charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs in finally, so the connection is released on the error paths too.
            conn.disconnect();
        }
    }
}
