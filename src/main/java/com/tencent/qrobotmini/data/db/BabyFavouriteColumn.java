/*
 * Stores favourite track ids and reads favourites back joined with their track and album rows.
 * Adding or removing rows posts a "homecount" event that carries the change in count: +1 for a new
 * insert, or minus the number of deleted rows. Category queries join the track, album and
 * favourite tables and filter on the album's category column.
 */
package com.tencent.qrobotmini.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.event.EventCenter;
import com.tencent.qrobotmini.utils.event.EventSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BabyFavouriteColumn extends BaseTable {
    public static final String TABLE_NAME = "t_baby_favourite";

    public static final String COL_TRACKID = "Ftrack_id";

    public static final String COL_INDEX = "Findex";

    private static BabyFavouriteColumn instance;
    private static Map<String, String> mColumnMap;

    public static BabyFavouriteColumn getInstance() {
        if (instance == null) {
            instance = new BabyFavouriteColumn();
        }
        return instance;
    }

    private BabyFavouriteColumn() {
        if (mColumnMap == null) {
            mColumnMap = new HashMap<String, String>();
            // No primary key or unique constraint is declared, so keeping track ids unique depends
            // on the update-first step in insertFavourite.
            mColumnMap.put(COL_TRACKID, "INTEGER");
            mColumnMap.put(COL_INDEX, "INTEGER");
        }
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected Map<String, String> getTableMap() {
        return mColumnMap;
    }

    private static final String SQL_QUERY_CHECK = "select * from " + TABLE_NAME + " where " + COL_TRACKID + " = ?";

    /**
     * Returns true when at least one favourite row has this track id; a query error is logged and
     * reported as false.
     */
    public boolean isFavourite(TrackEntity track) {
        Cursor cursor = null;

        try {
            cursor = mdbHelper.rawQuery(SQL_QUERY_CHECK,
                    new String[] { String.valueOf(track.trackId) });
            if (cursor != null) {
                int c = cursor.getCount();
                if (c > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtility.e(TABLE_NAME, "isFavourite", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * The event carries the negative number of removed rows, e.g. -2 if the track was stored
     * twice; nothing is posted when no row matched.
     */
    public long deleteFavorite(TrackEntity track) {
        int delete = mdbHelper.delete(TABLE_NAME, " " + COL_TRACKID + " = ?",
                new String[] { String.valueOf(track.trackId) });
        if (delete > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("update_count", -delete);
            EventCenter.instance.post(new EventSource("homecount"), 1, bundle);
        }
        return delete;
    }

    /**
     * Updates first: if a row with this track id exists, the update rewrites the same id and
     * reports it, so no duplicate is inserted and no event is posted. Only when no row matched is
     * a row inserted, and +1 is posted if the insert returns a positive value.
     */
    public long insertFavourite(TrackEntity track) {
        ContentValues values = new ContentValues();
        values.put(COL_TRACKID, track.trackId);

        long rs = mdbHelper.update(TABLE_NAME, values, " " + COL_TRACKID + " = ?",
                new String[] { String.valueOf(track.trackId) });
        if (rs <= 0) {
            rs = mdbHelper.insert(TABLE_NAME, values);
            if (rs > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("update_count", 1);
                EventCenter.instance.post(new EventSource("homecount"), 1, bundle);
            }
        }

        return rs;
    }

    private static final String SQL_QUERY = "select * from t_track inner join t_album on t_album.Falbum_id = "
            + "t_track.Falbum_id inner join t_baby_favourite on t_baby_favourite.Ftrack_id = t_track.Ftrack_id and t_album.Fsinger_all = ?";

    private static final String SQL_QUERY_BY_ID = "select * from t_track inner join t_album on t_album.Falbum_id = "
            + "t_track.Falbum_id inner join t_baby_favourite on t_baby_favourite.Ftrack_id = t_track.Ftrack_id and t_track.Ftrack_id = ?";

    /**
     * Returns the album category of a favourite track, or null when the track isn't a favourite or
     * its album row is missing, since all three tables must join. Exceptions propagate after the
     * cursor is closed.
     */
    public String queryCategory(TrackEntity entity) {
        Cursor cursor = null;

        try {
            cursor = mdbHelper.rawQuery(SQL_QUERY_BY_ID,
                    new String[] { String.valueOf(entity.trackId) });

            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    boolean moveSuccess = cursor.moveToFirst();
                    if (moveSuccess) {
                        String category = cursor.getString(cursor.getColumnIndex(AlbumColumn.COL_CATEGORY));
                        return category;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Each of these three methods passes a fixed category string to query.
     */
    public List<TrackEntity> queryChildSongs() {
        return query("\u513f\u6b4c");
    }

    public List<TrackEntity> queryStories() {
        return query("\u6545\u4e8b");
    }

    public List<TrackEntity> querySinologies() {
        return query("\u56fd\u5b66");
    }

    /**
     * Returns an empty list, never null, when nothing matches; unlike isFavourite, this method
     * does not catch exceptions.
     */
    private List<TrackEntity> query(String category) {
        Cursor cursor = null;
        List<TrackEntity> list = new ArrayList<TrackEntity>();

        try {
            cursor = mdbHelper.rawQuery(SQL_QUERY, new String[] { category });
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    do {
                        TrackEntity track = TrackEntity.readFromCursor(cursor);
                        list.add(track);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }
}
