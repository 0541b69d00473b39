/*
 * Maps track records between JSON, the t_track SQLite table and TrackEntity objects through the
 * mdbHelper inherited from BaseTable, as one lazily created instance. A static column map gives
 * each column its SQL type and reaches the base class through getTableMap. reset clears the table
 * and refills it from a JSON array through insert, under the instance lock. The download columns
 * are written separately, keyed on the track id, by addDownloadInfo and updateDownloadInfo. Each
 * query that returns tracks turns its cursor into entities through readCursor.
 */
package com.tencent.qrobotmini.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.download.common.DownloadManager;
import com.tencent.qrobotmini.utils.LogUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackColumn extends BaseTable implements BaseTable.JSONInterface
{
    private final static String TAG = TrackColumn.class.getSimpleName();
    /**
     * Column name to SQL type, built on the first construction and returned by getTableMap.
     */
    private static Map<String, String> mColumnMap;
    public static final String TABLE_NAME = "t_track";
    /**
     * Each COL_ constant is the SQL column name, and insert also uses it as the JSON key, except
     * for the singer name.
     */
    public static final String COL_ID = "Ftrack_id";
    public static final String COL_TRACKNAME = "Ftrack_name";
    public static final String COL_ALBUMID = "Falbum_id";
    public static final String COL_LANGUAGE = "Flanguage";
    public static final String COL_SIZE = "Fsize";
    public static final String COL_DURATION = "Fduration";
    public static final String COL_SINGERNAME = "Fsinger_name";
    public static final String COL_INDEX = "Findex";
    public static final String COL_TRACK_MID = "Ftrack_mid";
    public static final String COL_MEDIA_MID = "Fmedia_mid";
    public static final String COL_LYRIC = "Flyric";
    public static final String COL_DOWNLOADED_STATE = "Ftrack_dowloaded_state";
    public static final String COL_DOWNLOADED_TIME = "Ftrack_dowloaded_time";
    public static final String COL_DOWNLOADED_PATH = "Ftrack_dowloaded_path";
    public static final String COL_DOWNLOAD_URL = "Ftrack_dowloaded_url";
    public static final String COL_MUSIC_AUTHOR = "Fmusic_author";
    public static final String COL_WORD_AUTHOR = "Fword_author";

    private static volatile TrackColumn instance = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static TrackColumn getInstance()
    {
        if (instance == null)
        {
            instance = new TrackColumn();
        }

        return instance;
    }

    private TrackColumn()
    {
        // The map is filled only while null, so a second construction reuses it.
        if (mColumnMap == null)
        {
            mColumnMap = new HashMap<String, String>();
            // Ftrack_id is the primary key, so the id-based update, delete and lookup below match
            // at most one row.
            mColumnMap.put(COL_ID, "INTEGER PRIMARY KEY");
            mColumnMap.put(COL_TRACKNAME, "TEXT");
            mColumnMap.put(COL_ALBUMID, "INTEGER");
            mColumnMap.put(COL_LANGUAGE, "INTEGER");
            mColumnMap.put(COL_SIZE, "INTEGER");
            mColumnMap.put(COL_DURATION, "INTEGER");
            mColumnMap.put(COL_SINGERNAME, "TEXT");
            mColumnMap.put(COL_INDEX, "INTEGER");
            mColumnMap.put(COL_TRACK_MID, "TEXT");
            mColumnMap.put(COL_MEDIA_MID, "TEXT");
            // Lyric is kept as an integer flag, and readCursor reads it back with getInt into
            // fLyric.
            mColumnMap.put(COL_LYRIC, "INTEGER");
            mColumnMap.put(COL_DOWNLOADED_STATE, "INTEGER");
            mColumnMap.put(COL_DOWNLOADED_TIME, "INTEGER");
            mColumnMap.put(COL_DOWNLOADED_PATH, "TEXT");
            mColumnMap.put(COL_DOWNLOAD_URL, "TEXT");
            mColumnMap.put(COL_MUSIC_AUTHOR, "TEXT");
            mColumnMap.put(COL_WORD_AUTHOR, "TEXT");
        }
    }

    @Override
    public void reset(JSONArray newData)
    {
        // Only reset takes this lock, so it serializes resets against each other but not against
        // the other methods.
        synchronized (this)
        {
            mdbHelper.cleanTable(this);
            mdbHelper.initDataWithJson(newData, this);
            // insert sets no download column, so the rebuilt rows have no download state until
            // DownloadManager's resetDownloadInfoToDB runs.
            DownloadManager.getInstance().resetDownloadInfoToDB();
        }
    }

    @Override
    public long insert(JSONObject trackJsonObj) throws JSONException
    {
        // Each getX throws JSONException if its key is missing or has the wrong type, which aborts
        // this row and reaches the caller. Index, media mid and the download columns are not set
        // here.
        ContentValues cv = new ContentValues();
        cv.put(COL_ID, trackJsonObj.getLong(COL_ID));
        cv.put(COL_ALBUMID, trackJsonObj.getInt(COL_ALBUMID));
        cv.put(COL_TRACKNAME, trackJsonObj.getString(COL_TRACKNAME));
        // The singer name comes from the JSON key Fsinger_all, not from COL_SINGERNAME.
        cv.put(COL_SINGERNAME, trackJsonObj.getString("Fsinger_all"));
        cv.put(COL_MUSIC_AUTHOR, trackJsonObj.getString(COL_MUSIC_AUTHOR));
        // Duration arrives as text, but the INTEGER column affinity in SQLite stores numeric text
        // as an integer.
        cv.put(COL_DURATION, trackJsonObj.getString(COL_DURATION));
        cv.put(COL_LANGUAGE, trackJsonObj.getInt(COL_LANGUAGE));
        cv.put(COL_TRACK_MID, trackJsonObj.getString(COL_TRACK_MID));
        cv.put(COL_SIZE, trackJsonObj.getInt(COL_SIZE));
        cv.put(COL_LYRIC, trackJsonObj.getInt(COL_LYRIC));
        cv.put(COL_WORD_AUTHOR, trackJsonObj.getString(COL_WORD_AUTHOR));

        return mdbHelper.insert(TABLE_NAME, cv);
    }

    /**
     * Unlike updateDownloadInfo, this also puts the track id into the values, so any row written
     * through updateOrInsert holds that id.
     */
    public long addDownloadInfo(TrackEntity trackEntity)
    {
        ContentValues cv = new ContentValues();
        cv.put(COL_DOWNLOADED_STATE, trackEntity.downloaded);
        cv.put(COL_DOWNLOADED_TIME, trackEntity.downloadTime);
        cv.put(COL_DOWNLOADED_PATH, trackEntity.filePath);
        cv.put(COL_DOWNLOAD_URL, trackEntity.urlStr);
        cv.put(COL_ID, trackEntity.trackId);

        String whereCondition = COL_ID + " = ?";
        // The id is passed as a string argument, and SQLite compares it against the integer column
        // by its affinity.
        String[] params = {"" + trackEntity.trackId};

        return mdbHelper.updateOrInsert(TABLE_NAME, cv, whereCondition, params);
    }

    /**
     * Changes only the four download columns of the row whose id matches, and returns the helper's
     * result.
     */
    public int updateDownloadInfo(TrackEntity trackEntity)
    {
        ContentValues cv = new ContentValues();
        cv.put(COL_DOWNLOADED_STATE, trackEntity.downloaded);
        cv.put(COL_DOWNLOADED_TIME, trackEntity.downloadTime);
        cv.put(COL_DOWNLOADED_PATH, trackEntity.filePath);
        cv.put(COL_DOWNLOAD_URL, trackEntity.urlStr);

        String whereCondition = COL_ID + " = ?";
        String[] params = {"" + trackEntity.trackId};

        return mdbHelper.update(TABLE_NAME, cv, whereCondition, params);
    }

    public int deleteById(long trackId)
    {
        String whereCondition = COL_ID + " = ?";
        String[] params = {"" + trackId};

        return mdbHelper.delete(TABLE_NAME, whereCondition, params);
    }

    /**
     * Returns every track in the table. On an exception the error is logged and the initial empty
     * list is returned. An empty table gives null, because readCursor returns null when there are
     * no rows.
     */
    public List<TrackEntity> queryAlbums()
    {
        List<TrackEntity> trackList = new CopyOnWriteArrayList<TrackEntity>();
        Cursor cur = null;
        try
        {
            cur = mdbHelper.queryWithOrder(TABLE_NAME, null, null, null, null);
            trackList = readCursor(cur);
        }
        catch (Exception e)
        {
            Log.w(TAG, e.getMessage());
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }
        return trackList;
    }

    /**
     * Orders by Findex. There is no try block, so query errors reach the caller. An album with no
     * tracks yields null.
     */
    public List<TrackEntity> queryByAlbumId(int albumId)
    {
        String whereCondition = COL_ALBUMID + " = ?";
        String[] params = {"" + albumId};

        Cursor cur = null;
        cur = mdbHelper.queryWithOrder(TABLE_NAME, null, whereCondition, params, COL_INDEX);
        List<TrackEntity> trackList = readCursor(cur);

        cur.close();
        return trackList;
    }

    /**
     * Matches the download state exactly, for example state 2 returns only rows whose state is 2.
     */
    public List<TrackEntity> queryDownloadTracksByState(int state)
    {
        String whereCondition = COL_DOWNLOADED_STATE + " = ?";
        String[] selectionArgs = {"" + state};

        Cursor cur = null;
        cur = mdbHelper.query(TABLE_NAME, null, whereCondition, selectionArgs);
        List<TrackEntity> trackList = readCursor(cur);

        cur.close();
        return trackList;
    }

    /**
     * Only rows with a positive state match. Rows holding 0, negative values or NULL are left out,
     * and NULL covers rows that insert created and that have no download info yet.
     */
    public List<TrackEntity> queryAllDownloadTracks()
    {
        String whereCondition = COL_DOWNLOADED_STATE + " > ?";
        String[] selectionArgs = {"0"};

        Cursor cur = null;
        cur = mdbHelper.query(TABLE_NAME, null, whereCondition, selectionArgs);
        List<TrackEntity> trackList = readCursor(cur);

        cur.close();
        return trackList;
    }

    /**
     * Counts the rows from the cursor without reading them, and returns 0 if the query throws.
     */
    public int queryCountByAlbumId(int albumId)
    {
        int count = 0;
        String whereCondition = COL_ALBUMID + " = ?";
        String[] params = {"" + albumId};

        Cursor cur = null;
        try
        {
            cur = mdbHelper.queryWithOrder(TABLE_NAME, null, whereCondition, params, null);
            count = cur.getCount();
        }
        catch (Exception e)
        {
            LogUtility.e(TAG, "queryCountByAlbumId", e);
        }
        finally
        {
            if (cur != null)
            {
                cur.close();
            }
        }

        return count;
    }

    /**
     * With a primary key there is at most one row. readCursor gives null for no match, so an
     * unknown id returns null instead of failing on get(0).
     */
    public TrackEntity queryTrackById(long tid)
    {
        String whereCondition = COL_ID + " = ?";
        String[] selectionArgs = {"" + tid};

        Cursor cur = null;
        cur = mdbHelper.query(TABLE_NAME, null, whereCondition, selectionArgs);
        List<TrackEntity> trackList = readCursor(cur);

        cur.close();
        return trackList == null ? null : trackList.get(0);
    }

    @Override
    public String getTableName()
    {
        return TABLE_NAME;
    }

    @Override
    protected Map<String, String> getTableMap()
    {
        return mColumnMap;
    }

    /**
     * Returns null, not an empty list, when the cursor has no rows. Column indices are looked up
     * once before the loop. The cursor must still be before its first row, because moveToNext
     * drives the loop.
     */
    protected List<TrackEntity> readCursor(Cursor cursor)
    {
        List<TrackEntity> trackEntities = null;
        int count = cursor.getCount();
        if (count > 0)
        {
            trackEntities = new ArrayList<TrackEntity>(count);
            int trackIdIndex = cursor.getColumnIndex(COL_ID);
            int trackNameIndex = cursor.getColumnIndex(COL_TRACKNAME);
            int albumIdIndex = cursor.getColumnIndex(COL_ALBUMID);
            int languageIndex = cursor.getColumnIndex(COL_LANGUAGE);
            int sizeIndex = cursor.getColumnIndex(COL_SIZE);
            int durationIndex = cursor.getColumnIndex(COL_DURATION);
            int singerNameIndex = cursor.getColumnIndex(COL_SINGERNAME);
            int indexIndex = cursor.getColumnIndex(COL_INDEX);
            int trackMidIndex = cursor.getColumnIndex(COL_TRACK_MID);
            int mediaMidIndex = cursor.getColumnIndex(COL_MEDIA_MID);
            int lyricIndex = cursor.getColumnIndex(COL_LYRIC);
            int downloadedStateIndex = cursor.getColumnIndex(COL_DOWNLOADED_STATE);
            int downloadedTimeIndex = cursor.getColumnIndex(COL_DOWNLOADED_TIME);
            int downloadedPathIndex = cursor.getColumnIndex(COL_DOWNLOADED_PATH);
            int downloadUrlIndex = cursor.getColumnIndex(COL_DOWNLOAD_URL);
            int musicAuthorIndex = cursor.getColumnIndex(COL_MUSIC_AUTHOR);
            int wordAuthorIndex = cursor.getColumnIndex(COL_WORD_AUTHOR);

            while (cursor.moveToNext())
            {
                TrackEntity track = new TrackEntity();
                track.trackId = cursor.getInt(trackIdIndex);
                track.name = cursor.getString(trackNameIndex);
                track.albumId = cursor.getInt(albumIdIndex);
                track.language = cursor.getInt(languageIndex);
                track.index = cursor.getInt(sizeIndex);
                track.duration = cursor.getInt(durationIndex);
                track.singerName = cursor.getString(singerNameIndex);
                track.index = cursor.getInt(indexIndex);
                track.trackMid = cursor.getString(trackMidIndex);
                track.mediaMid = cursor.getString(mediaMidIndex);
                track.fLyric = cursor.getInt(lyricIndex);
                track.downloaded = cursor.getInt(downloadedStateIndex);
                track.musicAuthor = cursor.getString(musicAuthorIndex);
                track.wordAuthor = cursor.getString(wordAuthorIndex);
                track.downloadTime = cursor.getLong(downloadedTimeIndex);
                track.filePath = cursor.getString(downloadedPathIndex);
                track.urlStr = cursor.getString(downloadUrlIndex);

                trackEntities.add(track);
            }
        }

        return trackEntities;
    }
}
