/*
 * Looks up tracks and their album in local storage, formats durations as clock strings, starts the
 * music service, and keeps the current play queue and position in one shared-preferences file.
 * getTracks and getAlbum query by a "Ftrack_id = <id>" condition through resource supports created
 * on first use, and getAlbum chains a second query on the matched track's album id.
 * saveSharedPlayCache writes the queue as JSON and the position under two keys of that file, which
 * getSharedPlaySongsList and getSharedPlayPosition read back, falling back to an empty list and 0
 * when nothing was saved.
 */
package com.tencent.qrobotmini.model.bridge.listen;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.model.bridge.location.music.PlayMusicModel;
import com.tencent.qrobotmini.model.business.listen.IResourceSupport;
import com.tencent.qrobotmini.model.business.listen.ResourceSupportFactory;
import com.tencent.qrobotmini.model.support.context.ApplicationContextManager;
import com.tencent.qrobotmini.model.support.db.greendao.T_Album;
import com.tencent.qrobotmini.model.support.db.greendao.T_Track;
import com.tencent.qrobotmini.model.support.server.json.JsonEntityProductFactory;
import com.tencent.qrobotmini.model.support.sharedpreference.ISharedPreferencesTool;
import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 点播播放相关Model层，对外提供点播播放相关接口向上层提供数据
 */
class ListenPlayMusicModel implements IListenPlayMusicModel {

    private static final String TAG = "ListenerPlayMusicModel";

    /**
     * Preferences file name and the two keys inside it; the list and position readers and both
     * save methods must use the same names to see each other's data.
     */
    private static final String PLAY_CACHE_MUSIC = "play_music_cache";
    private static final String PLAY_TRACK_LIST = "play_track_list";
    private static final String PLAY_TRACK_POSTION = "play_track_postion";

    private Context mContext;

    /**
     * Both supports start null and are created on first use by getTracks or getAlbum, so the
     * constructor only needs the application context.
     */
    private IResourceSupport<List<T_Track>> mTrackResourceSupport;
    private IResourceSupport<List<T_Album>> mAlbumResourceSupport;

    public ListenPlayMusicModel() {
        mContext = ApplicationContextManager.getInstance().getApplicationContext();
    }

    @Override
    public List<T_Track> getTracks(List<Integer> trackIds) {

        List<T_Track> tracks = new ArrayList<>();
        // A null or empty id list yields an empty list rather than null, after a warning.
        if (trackIds != null && !trackIds.isEmpty()) {
            // 加载资源
            if (mTrackResourceSupport == null) {
                mTrackResourceSupport = ResourceSupportFactory.getTrackResourceSupport(mContext);
            }

            // One condition list is reused for every id, so it is cleared at the top of each pass;
            // without that, the conditions of earlier ids would pile up in later queries.
            List<String> param = new ArrayList<>();
            for (Integer trackId : trackIds) {
                param.clear();

                String key = "" + trackId;
                param.add("Ftrack_id = " + key);
                // Results are appended in the order of trackIds; an id with no match adds nothing,
                // so for ids [3, 7] where only 7 is stored the result holds one track, and a
                // repeated id adds its track twice.
                List<T_Track> tmpTracks = mTrackResourceSupport.getLocalWhereResourceData(key, param);
                if (tmpTracks != null && !tmpTracks.isEmpty()) {
                    tracks.addAll(tmpTracks);
                }
            }

        } else {
            Log.w(TAG, "current track list can't is empty!");
        }

        return tracks;
    }

    @Override
    public T_Album getAlbum(Integer trackId) {

        // Stays null when either the track or the album lookup finds nothing.
        T_Album album = null;

        // 加载Track资源
        if (mTrackResourceSupport == null) {
            mTrackResourceSupport = ResourceSupportFactory.getTrackResourceSupport(mContext);
        }

        // 加载专辑资源
        if (mAlbumResourceSupport == null) {
            mAlbumResourceSupport = ResourceSupportFactory.getAlbumResourceSupport(mContext);
        }

        String key = "" + trackId;
        List<String> param = new ArrayList<>();
        param.add("Ftrack_id = " + key);
        List<T_Track> tmpTracks = mTrackResourceSupport.getLocalWhereResourceData(key, param);
        if (tmpTracks != null && !tmpTracks.isEmpty()) {

            // Cleared so the album query carries only the album condition, not the track one.
            param.clear();

            // Only the first matching track's album id is used.
            String album_key = "" + tmpTracks.get(0).getFalbum_id();
            param.add("Falbum_id = " + album_key);
            List<T_Album> tmpAlbums = mAlbumResourceSupport.getLocalWhereResourceData(album_key, param);
            if (tmpAlbums != null && !tmpAlbums.isEmpty()) {

                album = tmpAlbums.get(0);
            }
        }

        return album;
    }

    @Override
    public List<Integer> getTrackIds(List<T_Track> list) {

        List<Integer> trackIds = new ArrayList<>();
        // Null or empty input gives an empty list; ids keep the order of the tracks.
        if (list != null && !list.isEmpty()) {

            for (T_Track track : list) {

                trackIds.add(track.getFtrack_id());
            }
        }

        return trackIds;
    }

    @Override
    public String getFormatTime(int duration) {
        String formatTime;

        int hour, minute, second;
        // Splits seconds into parts, e.g. 3725 gives second 5, minute 62, hour 1, then minute 2,
        // printed as "01:02:05"; 125 gives hour 0 and the shorter "02:05".
        second = duration % 60;
        minute   = duration / 60;
        hour = minute / 60;
        minute = minute % 60;

        if (hour == 0) {
            formatTime = String.format(Locale.getDefault(), "%02d:%02d",minute, second);
        } else {
            formatTime = String.format(Locale.getDefault(), "%02d:%02d:%02d",hour, minute, second);
        }

        return formatTime;
    }

    @Override
    public void startRestoreService() {

        // Starts PlayMusicModel.MusicService from the application context.
        Intent musicServiceIntent = new Intent(mContext, PlayMusicModel.MusicService.class);
        this.mContext.startService(musicServiceIntent);
    }

    @Override
    public boolean isShowPlayTabIcon() {
        // Returns true in every case.
        return true;
    }

    @Override
    public List<T_Track> getSharedPlaySongsList() {

        // 从SharedPreferences中读取缓存点播列表
        String playTracksListJson = SharedPreferencesManager.getSharedPreferenceTool(PLAY_CACHE_MUSIC).get(PLAY_TRACK_LIST, "");
        List<T_Track> tracks;
        // A missing or empty stored value gives an empty list instead of being parsed as JSON.
        if (TextUtils.isEmpty(playTracksListJson)) {
            tracks =new ArrayList<>();
        } else {
            // json转换为T_Track的list
            tracks = JsonEntityProductFactory.getTrackProduct().getEntityList(playTracksListJson);
        }

        return tracks;
    }

    @Override
    public int getSharedPlayPosition() {

        // 从SharedPreferences中读取缓存点播位置
        int position = SharedPreferencesManager.getSharedPreferenceTool(PLAY_CACHE_MUSIC).get(PLAY_TRACK_POSTION, 0);

        return position;
    }

    @Override
    public void saveSharedPlayCache(List<T_Track> tracks, int position) {

        // The list is serialized to JSON, then list and position are written by two separate put
        // calls.
        String playTracksListJson = JsonEntityProductFactory.getTrackProduct().getJson(tracks);
        ISharedPreferencesTool shareTool = SharedPreferencesManager.getSharedPreferenceTool(PLAY_CACHE_MUSIC);
        // 缓存点播歌曲列表
        shareTool.put(PLAY_TRACK_LIST, playTracksListJson);
        // 缓存当前播放位置
        shareTool.put(PLAY_TRACK_POSTION, position);
    }

    /**
     * Writes the same two keys in the same way as saveSharedPlayCache.
     */
    private void savePlayCache(List<T_Track> tracks, int postion) {

        String playTracksListJson = JsonEntityProductFactory.getTrackProduct().getJson(tracks);
        ISharedPreferencesTool shareTool = SharedPreferencesManager.getSharedPreferenceTool(PLAY_CACHE_MUSIC);
        // 缓存点播歌曲列表
        shareTool.put(PLAY_TRACK_LIST, playTracksListJson);
        // 缓存当前播放位置
        shareTool.put(PLAY_TRACK_POSTION, postion);
    }
}
