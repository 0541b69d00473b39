/*
 * Links tracks to song lists through t_songlist_track, storing one row per track and list pair.
 * Each insert checks for the pair with an update before inserting, so existing pairs are not
 * duplicated. The public overloads can report the outcome to one registered listener. queryTracks
 * joins the link rows with t_fsonglist, t_track and t_album to rebuild a list's tracks.
 */
package com.tencent.qrobotmini.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qrobotmini.data.TrackEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SonglistTrackColumn extends BaseTable {
    private static final String TAG = "SonglistTrackColumn";

    /**
     * @see #getInstance()
     */
    private static volatile SonglistTrackColumn instance;
    private static Map<String, String> mColumnMap;
    public static final String TABLE_NAME = "t_songlist_track";
    public static final String COL_TRACKID = "Ftrack_id";
    public static final String COL_SONGLISTID = "Fsonglist_id";
    public static final String COL_INDEX = "Findex";
    /**
     * The ? is the song list id, which queryTracks binds as a string. No ORDER BY is given, so row
     * order is whatever the database returns.
     */
    private static String queryTracksSql = "select * from t_fsonglist inner join t_songlist_track " +
            "on t_fsonglist._id=t_songlist_track.Fsonglist_id and t_fsonglist._id=?  " +
            "inner join t_track on t_songlist_track.Ftrack_id=t_track.Ftrack_id " +
            "inner join t_album on t_track.Falbum_id=t_album.Falbum_id";
    private OnSonglistTrackColumnDbListener mSonglistDbListener;

    /**
     * Keeps a single listener; each call replaces the previous one.
     */
    public void addOnSonglistTrackColumnDbListener(OnSonglistTrackColumnDbListener listener) {
        mSonglistDbListener = listener;
    }

    public interface OnSonglistTrackColumnDbListener {
        void onTrackProcSucc();

        void onTrackProcFail();
    }

    /**
     * Double-checked locking on the class; volatile makes the built instance visible to threads
     * that skip the lock.
     */
    public static SonglistTrackColumn getInstance() {
        if (null == instance) {
            synchronized (SonglistTrackColumn.class) {
                if (instance == null) {
                    instance = new SonglistTrackColumn();
                }
            }
        }

        return instance;
    }

    private SonglistTrackColumn() {
        if (null == mColumnMap) {
            mColumnMap = new HashMap<String, String>();
            mColumnMap.put(COL_TRACKID, "INTEGER");
            mColumnMap.put(COL_SONGLISTID, "INTEGER");
            mColumnMap.put(COL_INDEX, "INTEGER");
        }
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected Map<String, String> getTableMap() {
        return mColumnMap;
    }

    private int delete(long trackid, int songlistid) {
        int count = mdbHelper.delete(TABLE_NAME, COL_TRACKID + " = ? and " + COL_SONGLISTID + " = ?", new String[]{
                String.valueOf(trackid), String.valueOf(songlistid),
        });
        return count;
    }

    public int deleteAll() {
        int count = mdbHelper.delete(TABLE_NAME, null, null);
        return count;
    }

    /**
     * When callMsg is true, the listener hears success only if at least one row was removed.
     */
    public int delete(long trackid, int songlistid, boolean callMsg) {
        int result = delete(trackid, songlistid);
        if (callMsg) {
            notifyCallMsg(result);
        }

        return result;
    }

    /**
     * The private insert returns -1 for a pair that already exists. With callMsg, that case
     * reaches onTrackProcFail just like a failed insert.
     */
    public int insert(int trackid, int playlistid, boolean callMsg) {
        int result = insert(trackid, playlistid);
        if (callMsg) {
            notifyCallMsg(result);
        }
        return result;
    }

    /**
     * Success is reported when at least one new pair was inserted. A batch whose pairs all exist
     * already reports failure.
     */
    public int insert(String[] trackids, int playlistid, boolean callMsg) {
        int result = insert(trackids, playlistid);
        if (callMsg) {
            notifyCallMsg(result);
        }
        return result;
    }

    private void notifyCallMsg(int result) {
        if (mSonglistDbListener != null) {
            if (result >= 1) {
                mSonglistDbListener.onTrackProcSucc();
            } else {
                mSonglistDbListener.onTrackProcFail();
            }
        }
    }

    /**
     * @return 1 if inserted, -1 if the pair already exists, 0 if the insert failed
     */
    private int insert(int trackid, int playlistid) {
        int result = 1;
        ContentValues cv = new ContentValues();
        cv.put(COL_TRACKID, trackid);
        cv.put(COL_SONGLISTID, playlistid);

        // An update that writes the same two values acts as an existence test; a positive count
        // means the pair is already stored.
        int res = mdbHelper.update(TABLE_NAME, cv, COL_TRACKID + " = ? and " + COL_SONGLISTID + " = ?",
                new String[]{
                        String.valueOf(trackid), String.valueOf(playlistid)
                });
        if (res > 0) {
            result = -1;
        } else {
            // The insert result is cast to int, and any value of 0 or below is treated as failure.
            res = (int) mdbHelper.insert(TABLE_NAME, cv);
            if (res <= 0) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Returns how many pairs were newly inserted; existing pairs are skipped without counting.
     * Example: ids {5, 6, 7}, where 6 is already linked, gives 2 if both inserts succeed.
     */
    private int insert(String[] trackids, int playlistid) {
        int result = 0;
        mdbHelper.getWritableDatabase();
        try {
            for (String trackid : trackids) {
                ContentValues cv = new ContentValues();
                // A non-numeric id throws NumberFormatException here. The catch below then ends
                // the loop, and the count reached so far is returned.
                cv.put(COL_TRACKID, Integer.parseInt(trackid));
                cv.put(COL_SONGLISTID, playlistid);

                int res = mdbHelper.update(TABLE_NAME, cv, COL_TRACKID + " = ? and " + COL_SONGLISTID + " = ?",
                        new String[]{
                                trackid, String.valueOf(playlistid)
                        });
                if (res <= 0) {
                    res = (int) mdbHelper.insert(TABLE_NAME, cv);
                    if (res > 0) {
                        ++result;
                    }
                }
            }
        } catch (Exception ex) {
        }

        return result;
    }

    public List<TrackEntity> queryTracks(final int id) {
        // Locks on this instance, so concurrent queryTracks calls on the singleton run one at a
        // time; the inner block takes the same lock again.
        synchronized (this) {
            List<TrackEntity> result = new ArrayList<>();
            Cursor cursor = null;
            synchronized (this) {
                try {
                    final String sql = queryTracksSql;
                    cursor = mdbHelper.rawQuery(sql, new String[]{
                            id + ""
                    });
                    // An empty result or a caught exception leaves an empty list, never null.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            TrackEntity track = TrackEntity.readFromCursor(cursor);
                            result.add(track);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }


            return result;
        }
    }

    public interface OnTrackInsertListener {
        void onTrackInsert(int count);
    }

}
