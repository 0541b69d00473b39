/*
 * Manages user song lists in t_fsonglist, one row per name. It keeps the home count in step by
 * posting homecount events with code 0 when a list is added or removed. Reads go through query and
 * readCursor, which turn cursor rows into SonglistEntity objects and return null, not an empty
 * list, when nothing matches. Deleting a list also removes its rows from t_songlist_track, the
 * table that links lists to tracks.
 */
package com.tencent.qrobotmini.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.tencent.qrobotmini.data.SonglistEntity;
import com.tencent.qrobotmini.utils.event.EventCenter;
import com.tencent.qrobotmini.utils.event.EventSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SonglistColumn extends BaseTable {
    private static final String TAG = "SonglistColumn";

    /**
     * @see #getInstance()
     */
    private static volatile SonglistColumn instance;
    /**
     * Shared by all instances and filled once by the first constructor.
     */
    private static Map<String, String> mColumnMap;
    public static final String TABLE_NAME = "t_fsonglist";
    public static final String COL_NAME = "Fsonglist_name";
    public static final String COL_COUNT = "Fcount";
    public static final String COL_TIME = "Ftime";

    private OnSonglistColumnListener mSonglistListener;

    /**
     * Holds one listener. A later call replaces the earlier one, and null turns notifications off.
     */
    public void addOnSonglistColumnListener(OnSonglistColumnListener listener) {
        mSonglistListener = listener;
    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists.
     */
    public static SonglistColumn getInstance() {
        if (null == instance) {
            synchronized (SonglistColumn.class) {
                if (instance == null) {
                    instance = new SonglistColumn();
                }
            }
        }

        return instance;
    }

    private SonglistColumn() {
        if (null == mColumnMap) {
            mColumnMap = new HashMap<String, String>();
            mColumnMap.put(_ID, "INTEGER PRIMARY KEY");
            mColumnMap.put(COL_NAME, "TEXT");
            mColumnMap.put(COL_COUNT, "INTEGER");
            mColumnMap.put(COL_TIME, "DATETIME DEFAULT CURRENT_TIMESTAMP");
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
     * Updating the name to itself tests for an existing list. A match returns the update count and
     * leaves Fcount alone. Otherwise Fcount starts at 0, the homecount event with update_count 1
     * is posted before the insert runs, and the insert result is returned.
     */
    public int insert(String name) {
        ContentValues cv = new ContentValues();
        cv.put(COL_NAME, name);
        int res = mdbHelper.update(TABLE_NAME, cv, " " + COL_NAME + " = ?", new String[]{
                name
        });

        if (res <= 0) {
            cv.put(COL_COUNT, 0);
            Bundle bundle = new Bundle();
            bundle.putInt("update_count", 1);
            EventCenter.instance.post(new EventSource("homecount"), 0, bundle);
            res = (int) mdbHelper.insert(TABLE_NAME, cv);
        }
        return res;
    }

    public void initData() {

    }

    /**
     * A result of 1 or more counts as success; 0 and negatives call onSonglistProcFail.
     */
    public void notifyCallMsg(int result) {
        if (mSonglistListener != null) {
            if (result >= 1) {
                mSonglistListener.onSonglistProcSucc();
            } else {
                mSonglistListener.onSonglistProcFail();
            }
        }
    }

    /**
     * Rows are matched by name, so in effect only Fcount changes; a name not in the table updates
     * nothing.
     */
    public int update(SonglistEntity track) {
        ContentValues values = new ContentValues();
        values.put(COL_NAME, track.name);
        values.put(COL_COUNT, track.count);
        return this.mdbHelper.update(SonglistColumn.TABLE_NAME, values, COL_NAME + " = ?", new String[]{
                track.name
        });
    }

    /**
     * Link rows are removed whenever res is 0 or more. The event carries the negated deleted
     * count, for example -1 after removing one list.
     */
    public int delete(SonglistEntity entity) {
        int res = this.mdbHelper.delete(TABLE_NAME, entity.id);
        if (res >= 0) {
            mdbHelper.delete(SonglistTrackColumn.TABLE_NAME, SonglistTrackColumn.COL_SONGLISTID + " = ?",
                    new String[]{
                            String.valueOf(entity.id)
                    });
        }
        Bundle bundle = new Bundle();
        bundle.putInt("update_count", -res);
        EventCenter.instance.post(new EventSource("homecount"), 0, bundle);
        return res;
    }

    /**
     * Clears only t_fsonglist and posts no event.
     */
    public int deleteAll() {
        return this.mdbHelper.delete(TABLE_NAME, null, null);
    }

    public List<SonglistEntity> queryAll() {
        return query(null, null, null);
    }

    public SonglistEntity queryByName(String name) {
        List<SonglistEntity> result = query(null, COL_NAME + " = ?", new String[]{
                name
        });
        // query gives null when no row matches or the query throws, so this yields null in those
        // cases and the first match otherwise.
        return result != null ? result.get(0) : null;
    }


    public List<SonglistEntity> query(String[] columns, String selection, String[] selectionArgs) {
        List<SonglistEntity> result = null;
        Cursor cursor = null;
        try {
            cursor = mdbHelper.query(TABLE_NAME, columns, selection, selectionArgs);
            result = readCursor(cursor);
        } catch (Exception ex) {
            Log.e(TAG, "query failed", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Starts from a fresh cursor positioned before its first row, so moveToNext alone visits every
     * row.
     */
    private List<SonglistEntity> readCursor(Cursor cursor) {
        List<SonglistEntity> result = null;
        int count = cursor.getCount();
        if (count > 0) {
            result = new ArrayList<SonglistEntity>(count);
            int idIndex = cursor.getColumnIndex(_ID);
            int nameIndex = cursor.getColumnIndex(COL_NAME);
            int countIndex = cursor.getColumnIndex(COL_COUNT);
            int timeIndex = cursor.getColumnIndex(COL_TIME);
            while (cursor.moveToNext()) {
                SonglistEntity entity = new SonglistEntity();
                entity.id = cursor.getInt(idIndex);
                entity.name = cursor.getString(nameIndex);
                entity.count = cursor.getInt(countIndex);
                entity.datetime = cursor.getString(timeIndex);
                result.add(entity);
            }
        }
        return result;
    }

    public interface OnSonglistColumnListener {
        void onSonglistProcSucc();

        void onSonglistProcFail();
    }

}
