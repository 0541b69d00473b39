/*
 * Wraps the songlist and songlist-track tables. It adds a songlist only when none with that name
 * exists and adds a track to a songlist only when that track is not already in it. Stored
 * songlists can be turned into RecomSonglistEntity objects stamped with the current time and
 * listing their track ids. The singleton is created lazily and holds the two column singletons it
 * gets in its constructor.
 */
package com.tencent.qrobotmini.handler;

import android.text.TextUtils;

import com.tencent.qrobotmini.data.SonglistEntity;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.database.entitys.RecomSonglistEntity;
import com.tencent.qrobotmini.data.database.entitys.RecomSonglistEntity.RecomSongEntity;
import com.tencent.qrobotmini.data.db.SonglistColumn;
import com.tencent.qrobotmini.data.db.SonglistTrackColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecommendSongsListHandler {
    private static final String TAG = "RecommendSongsListHandler";

    private static RecommendSongsListHandler instance;

    private SonglistColumn     mSonglistColumn;

    private SonglistTrackColumn mSonglistTrackColumn;

    private static List<SonglistEntity> mSonglistCache = new CopyOnWriteArrayList<SonglistEntity>();

    public static RecommendSongsListHandler getInstance() {
        if (instance == null) {
            instance = new RecommendSongsListHandler();
        }
        return instance;
    }

    private RecommendSongsListHandler() {
        mSonglistColumn = SonglistColumn.getInstance();
        mSonglistTrackColumn = SonglistTrackColumn.getInstance();
    }

    /**
     * Returns 0 when a songlist with that name exists. An empty name also returns 0, because
     * querySonglist gives a blank entity instead of null. If the lookup throws, the entity is null
     * and an insert is tried.
     */
    public int insterSonglist(String songlistName) {
        SonglistEntity entity = querySonglist(songlistName);
        int id = 0;
        if (entity == null) {
            id = mSonglistColumn.insert(songlistName);
        }
        return id;
    }

    /**
     * Adds together the values returned by each insert, and existing names add 0. If the inserts
     * return 4 and 5 and a third name already exists, the result is 9.
     */
    public int insterSonglists(List<String> songlistNames) {
        int count = 0;
        for (String songlistName : songlistNames) {
            count += insterSonglist(songlistName);
        }
        return count;
    }

    public List<SonglistEntity> getAllSonglists() {
        return mSonglistColumn.queryAll();
    }

    public SonglistEntity getSonglist(String songlistName) {
        SonglistEntity entity = mSonglistColumn.queryByName(songlistName);
        return entity;
    }

    public int updateSonglist(SonglistEntity entity) {
        return mSonglistColumn.update(entity);
    }

    /**
     * The lookup takes the songlist id first, but insert takes the track id first. A lookup that
     * throws is treated as absent, so an insert is tried.
     */
    public int insterSongToSonglist(int trackId, int songlistId) {
        int id = 0;
        TrackEntity exe = querySonglistForSong(songlistId, trackId);
        if (exe == null) {
            id = mSonglistTrackColumn.insert(trackId, songlistId, false);
        }
        return id;
    }

    /**
     * Track links are deleted before the songlists they belong to.
     */
    public void deleteAll() {
        mSonglistTrackColumn.deleteAll();
        mSonglistColumn.deleteAll();
    }

    /**
     * Sums the insert results the same way insterSonglists does, with duplicates adding 0.
     */
    public int insterSongToSonglist(List<Integer> trackIds, int songlistId) {
        int count = 0;
        for (int trackId : trackIds) {
            count += insterSongToSonglist(trackId, songlistId);
        }
        return count;
    }

    /**
     * An empty or null name gives a new blank entity with no query. A query exception is printed
     * and null is returned.
     */
    private SonglistEntity querySonglist(String songlistName) {
        SonglistEntity songlist = null;
        try {
            if (!TextUtils.isEmpty(songlistName)) {
                songlist = mSonglistColumn.queryByName(songlistName);
            }
            else {
                songlist = new SonglistEntity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songlist;
    }

    private TrackEntity querySonglistForSong(String songlistName, int trackId) {
        SonglistEntity songlist = querySonglist(songlistName);

        if (songlist != null) {
            querySonglistForSong(songlist.id, trackId);
        }
        return null;
    }

    /**
     * Scans the songlist's tracks in order and returns the first one with that trackId. A null
     * track list or an exception gives null.
     */
    private TrackEntity querySonglistForSong(int songlistId, int trackId) {
        TrackEntity track = null;
        try {
            List<TrackEntity> tracks = mSonglistTrackColumn.queryTracks(songlistId);
            if (tracks != null) {
                for (TrackEntity t : tracks) {
                    if (t.trackId == trackId) {
                        track = t;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return track;
    }

    /**
     * Each songlist is stamped with the current time in milliseconds as a string at the moment it
     * is processed, and its songs carry only their track ids.
     */
    public List<RecomSonglistEntity> getLocalSonglists(List<SonglistEntity> songlists) {
        List<RecomSonglistEntity> entitys = new ArrayList<RecomSonglistEntity>();

        for (SonglistEntity songlist : songlists) {

            RecomSonglistEntity entity = new RecomSonglistEntity();
            entity.setUploadtime(System.currentTimeMillis() + "");
            entity.setSonglistName(songlist.name);

            List<RecomSongEntity> songs = new ArrayList<RecomSonglistEntity.RecomSongEntity>();
            List<TrackEntity> tracks = mSonglistTrackColumn.queryTracks(songlist.id);

            for (TrackEntity track : tracks) {
                RecomSongEntity recomTrask = new RecomSongEntity();
                recomTrask.setId(track.trackId);

                songs.add(recomTrask);
            }

            entity.setSongs(songs);
            entitys.add(entity);
        }

        return entitys;
    }

}
