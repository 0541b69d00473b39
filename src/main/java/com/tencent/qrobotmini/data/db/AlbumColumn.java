/*
 * Maps the album table: it declares column names and SQL types for BaseTable, turns JSON album
 * objects into rows, and reads rows back into AlbumEntity lists. Every read that builds albums
 * goes through readCursor. That method rewrites each album's upc in memory from its level, the
 * global BaseApplication.sLevel and a stored share record, and moves albums whose upc ends as "3"
 * to the end of the list. Track-joined queries build TrackEntity lists through
 * convertCursorToTracks instead. The class is a lazily created singleton, and its static column
 * map is filled by the first construction.
 */
package com.tencent.qrobotmini.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.fragment.ListenFragment;
import com.tencent.qrobotmini.push.ShareDAO;
import com.tencent.qrobotmini.push.ShareMessage;
import com.tencent.qrobotmini.utils.SharePrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumColumn extends BaseTable implements BaseTable.JSONInterface {
    public static final String TABLE_NAME = "t_album";

    public static final String COL_ID = "Falbum_id";

    public static final String COL_NAME = "Falbum_name";

    // 图片ID
    public static final String COL_PHOTONAM = "Fphoto_name";

    // 语言
    public static final String COL_LANGUAGE = "Flanguage";

    // 描述
    public static final String COL_DESC = "Falbum_desc";

    // 分类
    public static final String COL_CATEGORY = "Fsinger_all";

    // 子分类
    public static final String COL_SUB_CATEGORY = "Fother_name";

    // 套餐等级
    public static final String COL_LEVEL = "Fmovie";

    // 歌曲数
    public static final String COL_TRACKCOUNT = "Ftrack_count";

    // AlbumMid
    public static final String COL_ALBUM_MID = "Falbum_mid";

    // UPC
    public static final String COL_UPC = "Fupc";

    public static final String COL_PUBLICTIME = "Fpublic_time";
    public static final String COL_COMPANY = "Fcompany_name";

    public static final String COL_PHOTO1 = "Fphoto1";
    public static final String COL_PHOTO2 = "Fphoto2";
    public static final String COL_PHOTO3 = "Fphoto3";

    /**
     * Maps each column name to its SQL type definition and is handed to BaseTable through
     * getTableMap; it is static and filled only once.
     */
    private static Map<String, String> mColumnMap;
    private static AlbumColumn instance;

    public static AlbumColumn getInstance() {
        if (instance == null) {
            instance = new AlbumColumn();
        }
        return instance;
    }

    private AlbumColumn() {
        if (mColumnMap == null) {
            mColumnMap = new HashMap<String, String>();
            mColumnMap.put(COL_ID, "INTEGER PRIMARY KEY");
            mColumnMap.put(COL_NAME, "TEXT");
            mColumnMap.put(COL_PHOTO1, "INTEGER");
            mColumnMap.put(COL_PHOTO2, "INTEGER");
            mColumnMap.put(COL_PHOTO3, "INTEGER");
            mColumnMap.put(COL_PHOTONAM, "TEXT");
            mColumnMap.put(COL_LANGUAGE, "INTEGER");
            mColumnMap.put(COL_PUBLICTIME, "DATETIME");
            mColumnMap.put(COL_DESC, "TEXT");
            mColumnMap.put(COL_CATEGORY, "TEXT");
            mColumnMap.put(COL_SUB_CATEGORY, "TEXT");
            mColumnMap.put(COL_ALBUM_MID, "TEXT");
            mColumnMap.put(COL_LEVEL, "INTEGER");
            // The -1 default applies only when a row is inserted without this column; insert below
            // always sets it.
            mColumnMap.put(COL_TRACKCOUNT, "INTEGER DEFAULT -1");
            mColumnMap.put(COL_UPC, "TEXT");
            mColumnMap.put(COL_COMPANY, "TEXT");
        }
    }

    /**
     * Arguments are the highest allowed level and a row limit, both passed as strings.
     */
    private static final String SQL_FEATURED_QUERY = "select * from " + TABLE_NAME + " where " + COL_LEVEL
            + "<=? limit ?";

    /**
     * Selects albums whose stored upc differs from the first argument and whose level is at most
     * the second, up to the third argument's number of rows.
     */
    private static final String SQL_TIPS_QUERY = "select * from " + TABLE_NAME
            + " where " + COL_UPC + "!=? " + "and " + COL_LEVEL + "<=? limit ?";

    @Override
    public void reset(JSONArray newData) {
        // Clearing first makes the new JSON replace the old rows; COL_ID is the primary key, so
        // reinserting the same ids over the old rows would collide.
        mdbHelper.cleanTable(this);
        mdbHelper.initDataWithJson(newData, this);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected Map<String, String> getTableMap() {
        return mColumnMap;
    }

    /**
     * Keys read with getInt or getString are required and throw JSONException when missing, while
     * optInt and optString fill in 0 and empty text. Language and photo name are never written
     * here.
     */
    @Override
    public long insert(JSONObject obj) throws JSONException {
        ContentValues values = new ContentValues();

        int id = obj.getInt(COL_ID);
        values.put(COL_ID, id);
        values.put(COL_NAME, obj.getString(COL_NAME));
        values.put(COL_PHOTO1, obj.optInt(COL_PHOTO1));
        values.put(COL_PHOTO2, obj.optInt(COL_PHOTO2));
        values.put(COL_PHOTO3, obj.optInt(COL_PHOTO3));
        values.put(COL_DESC, obj.getString(COL_DESC));
        values.put(COL_PUBLICTIME, obj.getString(COL_PUBLICTIME));
        values.put(COL_LEVEL, obj.optInt(COL_LEVEL));
        values.put(COL_CATEGORY, obj.getString(COL_CATEGORY));
        values.put(COL_SUB_CATEGORY, obj.getString(COL_SUB_CATEGORY));
        values.put(COL_ALBUM_MID, obj.getString(COL_ALBUM_MID));
        values.put(COL_UPC, obj.optString(COL_UPC));
        values.put(COL_COMPANY, obj.optString(COL_COMPANY));
        // The count is looked up once, at insert time, from rows already in the track table; this
        // class never refreshes it, so later track changes are not reflected.
        int trackCount = TrackColumn.getInstance().queryCountByAlbumId(id);
        values.put(COL_TRACKCOUNT, trackCount);

        return mdbHelper.insert(TABLE_NAME, values);
    }

    /**
     * Builds up to six featured albums: tips albums first, topped up with albums at or below
     * level. Example: with 2 tips albums the level query asks for 4 rows, and if one of them
     * shares an albumId with a tips album it is skipped, so 5 are returned. If the tips already
     * hold six or more, they are returned as they are and the level query is skipped.
     */
    public synchronized List<AlbumEntity> queryFeatured(int level) {
        List<AlbumEntity> upcList = queryTipsAlbums();
        List<AlbumEntity> levelList = null;
        // queryTipsAlbums gives null when nothing matches, so the method starts from an empty
        // list.
        if (upcList == null) {
            upcList = new ArrayList<AlbumEntity>();
        }
        Cursor cursor = null;
        int count = 4 + 2;
        try {
            if (upcList.size() < count) {
                count = count - upcList.size();
                String[] selectArgs = new String[] { level + "", count + "" };
                cursor = mdbHelper.rawQuery(SQL_FEATURED_QUERY, selectArgs);
                int c = cursor.getCount();
                Log.d("tmp", "queryFeatured count=" + c + " levelCount=" + count);
                levelList = readCursor(cursor);
                if (levelList != null && levelList.size() > 0) {
                    boolean hasTips;
                    for (AlbumEntity aLevel : levelList) {
                        hasTips = false;
                        // Albums are compared by albumId, so a level album already among the tips
                        // is not added twice.
                        for (AlbumEntity aTips : upcList) {
                            if (aLevel.albumId == aTips.albumId) {
                                hasTips = true;
                            }
                        }
                        if (!hasTips) {
                            upcList.add(aLevel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return upcList;
    }

    /**
     * Matches one exact level, unlike the one-argument overload, which takes every level up to
     * BaseApplication.sMaxLevels.
     */
    public List<AlbumEntity> queryByCategory(String category, int level) {
        String[] selects = new String[] { category, level + "" };
        return query(null, COL_CATEGORY + "= ? and " + COL_LEVEL + " = ?", selects);
    }

    /**
     * Returns the highest stored level, or 0 when the query fails or yields no row.
     */
    public int queryMaxCategoryLevel() {
        String sql = "select max(Fmovie) from t_album";
        Cursor cursor = null;
        int l = 0;
        try {
            cursor = mdbHelper.rawQuery(sql, null);
            if (cursor != null && !cursor.isClosed()) {
                int c = cursor.getCount();
                if (c > 0 && cursor.moveToFirst()) {
                    l = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return l;
    }

    /**
     * Selects albums with a stored upc other than "0" and a level up to
     * BaseApplication.sMaxLevels, at most ListenFragment.FEATURED_MAX_COUNT rows. Returns null
     * when none match, as readCursor does, and the order follows readCursor's reordering.
     */
    public List<AlbumEntity> queryTipsAlbums() {
        String[] selectArgs = new String[] { "0", BaseApplication.sMaxLevels + "",
                (ListenFragment.FEATURED_MAX_COUNT) + "" };
        Cursor cursor = mdbHelper.rawQuery(SQL_TIPS_QUERY, selectArgs);
        List<AlbumEntity> l = readCursor(cursor);
        cursor.close();
        return l;
    }

    public List<AlbumEntity> queryByCategory(String category) {
        String[] selectArgs = new String[] { category, BaseApplication.sMaxLevels + "" };
        return query(null, COL_CATEGORY + "=? and " + COL_LEVEL + "<=?", selectArgs);
    }

    /**
     * Joins each track to its album. The level bound here uses BaseApplication.sLevel, not the
     * sMaxLevels that queryByCategory uses.
     */
    private static final String SQL_QUERY = "select * from t_track inner join t_album on t_album.Falbum_id = "
            + "t_track.Falbum_id and " + "t_album.Fsinger_all = ? and t_album.Fmovie<=?";

    private static final String SQL_QUERY_ALL = "select * from t_track inner join t_album on t_album.Falbum_id = "
            + "t_track.Falbum_id and " + "t_album.Fmovie<=?";

    /**
     * Any query or read error yields an empty list rather than null; convertCursorToTracks closes
     * the cursor.
     */
    public List<TrackEntity> queryByCategoryWithTracks(String category) {
        List<TrackEntity> list = null;
        try {
            Cursor cursor = mdbHelper.rawQuery(SQL_QUERY,
                    new String[] { category, BaseApplication.sLevel + "" });
            list = convertCursorToTracks(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList();
        }
        return list;
    }

    public List<TrackEntity> queryByAllWithTracks() {
        List<TrackEntity> list = null;
        try {
            Cursor cursor = mdbHelper.rawQuery(SQL_QUERY_ALL,
                    new String[] { BaseApplication.sLevel + "" });
            list = convertCursorToTracks(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList();
        }
        return list;
    }

    /**
     * Reads every row with TrackEntity.readFromCursor and closes the cursor in all cases, though
     * exceptions still reach the caller. A null or empty cursor gives an empty list.
     */
    private List<TrackEntity> convertCursorToTracks(Cursor cursor) {
        List<TrackEntity> list = new ArrayList<TrackEntity>();
        try {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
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

    public List<AlbumEntity> queryBySubCategory(String subCagetory) {
        String[] selectArgs = new String[] { subCagetory };
        return query(null, COL_SUB_CATEGORY + "=?", selectArgs);
    }

    /**
     * Returns the first album with this id, or null. Because query returns null rather than an
     * empty list when nothing matches, get(0) is reached only when a row exists.
     */
    public AlbumEntity query(int id) {
        String[] selects = new String[] { id + "" };
        List<AlbumEntity> list = query(null, COL_ID + "=?", selects);
        return list != null ? list.get(0) : null;
    }

    /**
     * Returns null when the cursor is null or closed, when no rows match, or on error; the cursor
     * is closed before returning in every case.
     */
    public List<AlbumEntity> query(String[] columns, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = mdbHelper.query(TABLE_NAME, columns, selection, selectionArgs);
            if (cursor != null && !cursor.isClosed()) {
                return readCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The map is keyed by albumId, so a duplicate id keeps the last album read. Returns null when
     * the table is empty or the query fails.
     */
    public Map<Integer, AlbumEntity> queryAll() {
        Map<Integer, AlbumEntity> map = new ConcurrentHashMap<Integer, AlbumEntity>();
        List<AlbumEntity> list = query(null, null, null);

        if (list == null) {
            map = null;
        } else {
            for (AlbumEntity entity : list) {
                map.put(entity.albumId, entity);
            }
        }

        return map;
    }

    /**
     * Returns null for an empty cursor or when its count can't be read. Rows are read with
     * moveToNext from the cursor's current position, so the cursor must still be positioned before
     * its first row.
     */
    private List<AlbumEntity> readCursor(Cursor cursor) {
        List<AlbumEntity> list = null;
        int c = 0;
        try {
            c = cursor.getCount();
            if (c <= 0) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        list = new ArrayList<AlbumEntity>(c);

        // Column indexes are looked up once by name, so joined or differently ordered result sets
        // work as long as the album columns are present.
        final int idIndex = cursor.getColumnIndex(COL_ID), nameIndex = cursor.getColumnIndex(COL_NAME), photoNameIndex = cursor
                .getColumnIndex(COL_PHOTONAM), languageIndex = cursor.getColumnIndex(COL_LANGUAGE), descIndex = cursor
                .getColumnIndex(COL_DESC), categoryIndex = cursor.getColumnIndex(COL_CATEGORY), subCategoryIndex = cursor
                .getColumnIndex(COL_SUB_CATEGORY), midIndex = cursor.getColumnIndex(COL_ALBUM_MID), levelIndex = cursor
                .getColumnIndex(COL_LEVEL), countIndex = cursor.getColumnIndex(COL_TRACKCOUNT), upcIndex = cursor
                .getColumnIndex(COL_UPC), companyIndex = cursor.getColumnIndex(COL_COMPANY),publicTimeIndex = cursor.getColumnIndex(COL_PUBLICTIME);

        AlbumEntity album;
        // Albums above the current level are collected separately and appended at the end
        List<AlbumEntity> levelList = new ArrayList<AlbumEntity>(c);
        while (cursor.moveToNext()) {
            album = new AlbumEntity();
            album.albumId = cursor.getInt(idIndex);
            album.name = cursor.getString(nameIndex);
            album.photoName = cursor.getString(photoNameIndex);
            album.language = cursor.getInt(languageIndex);
            album.desc = cursor.getString(descIndex);
            album.categoryName = cursor.getString(categoryIndex);
            album.subCategoryName = cursor.getString(subCategoryIndex);
            album.level = cursor.getInt(levelIndex);
            album.count = cursor.getInt(countIndex);

            album.mid = cursor.getString(midIndex);

            // The upc is rewritten in memory only, and the stored value, which SQL_TIPS_QUERY
            // filters on, stays unchanged. Example with sLevel 2: upc "3" at level 1 becomes "0";
            // upc "1" at level 3 becomes "3"; upc "1" at level 2 becomes "0", unless the share
            // record for the saved openid and level 2 has isShare 0, which makes it "3".
            album.upc = cursor.getString(upcIndex);
            if (album.upc.equals("3")) {
                if (album.level <= BaseApplication.sLevel) {
                    album.upc = "0";
                }
            } else {
                if (album.level == BaseApplication.sLevel) {
                    album.upc = "0";
                    // The share record is looked up once for each row whose level equals the
                    // current level.
                    String openId = SharePrefUtils.load(BaseApplication.getInstance()
                            .getContext(), "openid", "");
                    ShareMessage shareMessage = ShareDAO.getInstance(BaseApplication.getInstance()
                            .getContext()).find(openId, BaseApplication.sLevel);
                    if (shareMessage != null) {
                        if (shareMessage.getIsShare() == 0) {
                            album.upc = "3";
                        }
                    }
                } else if (album.level > BaseApplication.sLevel) {
                    album.upc = "3";
                }
            }

            album.company = cursor.getString(companyIndex);
            album.publicTime = cursor.getString(publicTimeIndex);

            if (album.upc.equals("3")) {
                levelList.add(album);
            } else {
                list.add(album);
            }
        }

        // Both lists keep cursor order, so the result is all other albums in row order followed by
        // the "3" albums in row order.
        if (!levelList.isEmpty()) {
            list.addAll(levelList);
        }

        return list;
    }
}
