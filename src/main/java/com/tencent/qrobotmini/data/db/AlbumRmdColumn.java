/*
 * Declares the t_album_rmd table's schema for BaseTable: an _id key plus album id, Frmdname and
 * Findex columns. It is a lazily created singleton whose static column map is filled once.
 */
package com.tencent.qrobotmini.data.db;

import com.tencent.qrobotmini.data.AlbumEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumRmdColumn extends BaseTable {
    public static final String TABLE_NAME = "t_album_rmd";

    public static final String COL_ALBUMID = "Falbum_id";

    public static final String COL_RMDNAME = "Frmdname";

    public static final String COL_INDEX = "Findex";

    private static Map<String, String> mColumnMap;
    private static AlbumRmdColumn instance;

    public static AlbumRmdColumn getInstance() {
        if (instance == null) {
            instance = new AlbumRmdColumn();
        }
        return instance;
    }

    private AlbumRmdColumn() {
        if (mColumnMap == null) {
            mColumnMap = new HashMap<String, String>();
            // In SQLite an INTEGER PRIMARY KEY column is the rowid, so it is assigned
            // automatically when an insert leaves it out.
            mColumnMap.put("_id", "INTEGER PRIMARY KEY");
            mColumnMap.put(COL_ALBUMID, "INTEGER");
            mColumnMap.put(COL_RMDNAME, "TEXT");
            mColumnMap.put(COL_INDEX, "INTEGER");
        }
    }

    public List<AlbumEntity> queryAll() {
        return null;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected Map<String, String> getTableMap() {
        return mColumnMap;
    }
}
