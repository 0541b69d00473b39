/*
 * Records which tracks were played and when in t_play_recently, keeping at most one row per track
 * id. insertRecentPlays refreshes the play time of a known track, or adds a new row and announces
 * it through EventCenter. queryRecentPlays joins the recent rows with t_track and t_album to
 * rebuild the 30 latest entries.
 */
package com.tencent.qrobotmini.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.utils.event.EventCenter;
import com.tencent.qrobotmini.utils.event.EventSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayRecentColumn extends BaseTable {
    /**
     * @see #getInstance()
     */
    private static PlayRecentColumn instance;
    private static Map<String, String> mColumnMap;
    public static final String TABLE_NAME = "t_play_recently";
    public static final String COL_TRACKID = "Ftrack_id";
    public static final String COL_PLAYTIME = "Fplayed_time";
    public static final String COL_CONSUMEDTIME = "Fconsume_time";
    /**
     * Joins on Falbum_id and Ftrack_id, newest Fplayed_time first, capped at 30 rows. Tracks
     * without a matching t_track or t_album row are left out by the inner joins.
     */
    private static final String SQL_QUERY = "select * from t_track " +
                                            "inner join t_album " +
                                            "on t_album.Falbum_id " +
                                            "= t_track.Falbum_id " +
                                            "inner join " + TABLE_NAME + " " +
                                            "on " + TABLE_NAME + "." + COL_TRACKID + " " +
                                            "= t_track.Ftrack_id " +
                                            "order by " + COL_PLAYTIME + " DESC LIMIT 30";

    public static PlayRecentColumn getInstance() {
        if (null == instance) {
            instance = new PlayRecentColumn();
        }
        return instance;
    }

    private PlayRecentColumn() {
        if (null == mColumnMap) {
            mColumnMap = new HashMap<String, String>();
            mColumnMap.put(COL_TRACKID, "INTEGER");
            mColumnMap.put(COL_PLAYTIME, "DATETIME DEFAULT CURRENT_TIMESTAMP");
            mColumnMap.put(COL_CONSUMEDTIME, "INTEGER");
        }
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected Map<String, String> getTableMap() {
        return mColumnMap;
    }


    /**
     * 插入歌曲到历史列表
     * @param track
     */
    public long insertRecentPlays(TrackEntity track) {
        ContentValues cv = new ContentValues();
        cv.put(COL_TRACKID, track.trackId);
        cv.put(COL_PLAYTIME,System.currentTimeMillis());
        // The update doubles as an existence check. A positive count means the track already had a
        // row; its play time is now refreshed and no event is sent.
        long res = this.mdbHelper.update(TABLE_NAME, cv, " " + COL_TRACKID + " = ?", new String[]{
                String.valueOf(track.trackId)
        });
        if (res > 0) {
            return res;
        }
        // The homecount event is posted only when this insert returns a positive value, with code
        // 2 and update_count 1. GeneralColumn.queryHomeCount keeps recent_count at index 2 of its
        // result.
        res = mdbHelper.insert(TABLE_NAME, cv);
        if (res > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("update_count", 1);
            EventCenter.instance.post(new EventSource("homecount"), 2, bundle);
        }
        return res;
    }

    /**
     * 查询最近播放的30首歌列表
     */
    public List<TrackEntity> queryRecentPlays() {
        List<TrackEntity> result = new ArrayList<TrackEntity>();
        Cursor cursor = null;
        try {
            cursor = mdbHelper.rawQuery(SQL_QUERY, null);
            // A non-empty cursor is moved to the first row before the do-while, so each row is
            // read exactly once. With no rows the list stays empty.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    TrackEntity track = TrackEntity.readFromCursor(cursor);
                    result.add(track);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
