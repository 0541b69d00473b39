/*
 * Owns the app's single SQLite database. On creation it builds every table listed by getTableList,
 * then seeds track, album, category and song-list data from bundled JSON assets on a background
 * job, and posts a DatabaseChange event when done. Any version change, up or down, drops all of
 * those tables and rebuilds them, so stored data does not survive a DATABASE_VERSION change. The
 * other methods are thin wrappers over SQLiteDatabase; most are synchronized on the helper, so
 * writes from different threads run one at a time. The query methods are not synchronized and
 * return cursors the caller must close.
 */
package com.tencent.qrobotmini.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.data.db.AlbumColumn;
import com.tencent.qrobotmini.data.db.AlbumRmdColumn;
import com.tencent.qrobotmini.data.db.BabyFavouriteColumn;
import com.tencent.qrobotmini.data.db.BaseTable;
import com.tencent.qrobotmini.data.db.CategoryColumn;
import com.tencent.qrobotmini.data.db.GeneralColumn;
import com.tencent.qrobotmini.data.db.PlayRecentColumn;
import com.tencent.qrobotmini.data.db.SonglistColumn;
import com.tencent.qrobotmini.data.db.SonglistTrackColumn;
import com.tencent.qrobotmini.data.db.TrackColumn;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.utils.event.EventCenter;
import com.tencent.qrobotmini.utils.event.EventSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Asset file names holding the seed tracks and albums as JSON arrays.
     */
    public static final String INIT_TRANK_CONF = "qrmini_music_track_conf";

    public static final String INIT_ALBUM_CONF = "qrmini_music_album_conf";

    public static final String TAG = "MiniqDBHelper";

    /**
     * Raising or lowering this value makes the next open drop and recreate every table, wiping
     * stored rows including the general key-value data.
     */
    private static final int DATABASE_VERSION = 14;

    private static final String DATABASE_NAME = "qrobotmini.db";

    private static DBHelper mdbHelper = null;

    private DBHelper(Context context, String name,
                     SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The first context passed creates the instance; contexts passed later are ignored. Its one
     * database stays open: the app's threads share it, so none closes it under the others.
     */
    public static DBHelper getInstance(Context context) {
        if (null == mdbHelper) {
            mdbHelper = new DBHelper(context);
        }
        return mdbHelper;
    }

    /**
     * Returns a new list on each call; its order sets the order of CREATE in initDataBase and DROP
     * in onUpgrade. A new table must be added here so it gets created and rebuilt on version
     * changes.
     */
    public synchronized List<BaseTable> getTableList() {
        List<BaseTable> tableArray = new ArrayList<BaseTable>(9);
        tableArray.add(TrackColumn.getInstance());
        tableArray.add(AlbumColumn.getInstance());
        tableArray.add(CategoryColumn.getInstance());
        tableArray.add(SonglistColumn.getInstance());
        tableArray.add(SonglistTrackColumn.getInstance());
        tableArray.add(BabyFavouriteColumn.getInstance());
        tableArray.add(PlayRecentColumn.getInstance());
        tableArray.add(AlbumRmdColumn.getInstance());
        tableArray.add(GeneralColumn.getInstance());

        return tableArray;
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtility.d(TAG, "onCreate");
        initDataBase(db);
    }

    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        LogUtility.d(TAG, "onUpgrade");
        // Drops every listed table and recreates them, so all data is lost rather than migrated;
        // IF EXISTS keeps a table that was never created from failing the drop.
        for (BaseTable t : this.getTableList()) {
            String tableName = t.getTableName();
            final String sql = "DROP TABLE IF EXISTS " + tableName + ";";
            LogUtility.d(TAG, sql);
            db.execSQL(sql);
        }
        initDataBase(db);
    }

    @Override
    public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade is handled exactly like an upgrade: drop and rebuild.
        onUpgrade(db, oldVersion, newVersion);
    }

    private synchronized void initDataBase(SQLiteDatabase db) {
        for (BaseTable t : this.getTableList()) {
            String sql = t.getCreateSQL();
            LogUtility.d(TAG, sql);
            db.execSQL(sql);
        }
        // Seeding runs off the calling thread: the tables exist when onCreate returns, but their
        // rows arrive later. Listeners learn of them through the DatabaseChange event, posted
        // after tracks, albums, categories and song lists are all in.
        new WorkerJob().submit(new WorkerJob.Job<Void>() {
            @Override
            public Void run() {
                LogUtility.i(TAG, "init database from local json files");
                initDataWithAssetsFile();
                CategoryColumn.getInstance().initCategory();
                SonglistColumn.getInstance().initData();
                EventCenter.instance.post(new EventSource("DatabaseChange"), 0);
                return null;
            }
        });
    }

    private synchronized void cleanDataBase() {
        LogUtility.d(TAG, "cleanDataBase");

        SQLiteDatabase db = getWritableDatabase();
        for (BaseTable t : this.getTableList()) {
            String sql = "DELETE FROM " + t.getTableName() + ";";
            LogUtility.d(TAG, sql);
            db.execSQL(sql);
        }
    }

    public synchronized void cleanTable(BaseTable table) {
        String sql = "DELETE FROM " + table.getTableName() + ";";
        LogUtility.d(TAG, sql);
        final SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
    }

    public synchronized long insert(String tableName, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert(tableName, null, values);
        return id;
    }

    /**
     * Tries an UPDATE first and inserts only when no row matched. The return value mixes two
     * meanings: an update touching 2 rows returns 2, while a fresh insert returns the new row id,
     * or -1 if SQLiteDatabase.insert fails.
     */
    public synchronized long updateOrInsert(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        long id=0;
        SQLiteDatabase db = getWritableDatabase();
        int updateRowNum=db.update(tableName, values , whereClause,  whereArgs);
        if(updateRowNum==0){
            id = db.insert(tableName, null, values);
        }else{
            id=updateRowNum;
        }

        return id;
    }

    /**
     * Deletes by the _id column and returns the number of rows removed, which is 0 when the id is
     * absent.
     */
    public synchronized int delete(String tableName, int id) {
        SQLiteDatabase db = getWritableDatabase();
        int rowId = db.delete(tableName, "_id=?",
                new String[]{String.valueOf(id)});
        return rowId;
    }

    public synchronized int delete(String table, String where, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        int rowId = db.delete(table, where, whereArgs);
        return rowId;
    }


    public synchronized int update(String tableName, ContentValues values, String whereStr, String[] whereArgs) {
        SQLiteDatabase db = null;
        db = getWritableDatabase();
        // Also locks on the database object itself, on top of the helper lock this method already
        // holds.
        synchronized (db) {
            int updateRowNum = db.update(tableName, values , whereStr,  whereArgs);
            return updateRowNum;
        }
    }

    /**
     * Passing null columns returns all columns and a null whereStr matches every row, as
     * SQLiteDatabase.query defines.
     */
    public Cursor query(String tableName, String[] columns,
                        String whereStr, String[] whereArgs) {
        return getReadableDatabase().query(tableName, columns,
                whereStr, whereArgs, null,
                null, null);
    }

    public Cursor queryWithOrder(String tableName, String[] columns,
                        String whereStr, String[] whereArgs, String orderBy) {
        return getReadableDatabase().query(tableName, columns,
                whereStr, whereArgs, null,
                null, orderBy);
    }

    /**
     * Runs a caller-built SELECT; values belong in array as ? bindings rather than concatenated
     * into sql.
     */
    public Cursor rawQuery(String sql, String[] array) {
        SQLiteDatabase db;
        Cursor cursor = null;
        db = getReadableDatabase();
        cursor = db.rawQuery(sql, array);
        return cursor;
    }

    public synchronized void execSQL(String sql) {
        SQLiteDatabase db = null;
        db = getWritableDatabase();
        db.execSQL(sql);
    }

    public synchronized void execSQL(String sql, Object[] bindArgs) {
        SQLiteDatabase db = null;
        db = getWritableDatabase();
        db.execSQL(sql, bindArgs);
    }

    /**
     * Loads tracks first and albums only when the track pass succeeded. hasInit stays false if
     * either pass fails or a JSON parse throws, and then a toast reports the failure to the user.
     */
    public synchronized void initDataWithAssetsFile() {
        String jsonStr = readAssetsFileAsString(INIT_ALBUM_CONF);
        String trackStr = readAssetsFileAsString(INIT_TRANK_CONF);
        boolean hasInit = false;
        try {
            JSONArray jsontrack = new JSONArray(trackStr);
            hasInit = initDataWithJson(jsontrack, TrackColumn.getInstance());
            if (hasInit) {
                JSONArray jsonArr = new JSONArray(jsonStr);
                hasInit = initDataWithJson(jsonArr, AlbumColumn.getInstance());
            }
        } catch (JSONException e) {
            LogUtility.e(TAG, "JSONException:" + e.getMessage());
        }
        if (!hasInit) {
            ToastUtil.getInstance().showToast("读取json信息失败, 玩不下去了");
        }
    }

    /**
     * Matches one fixed album and track id pair so that entry is skipped during seeding. Any other
     * object returns false, including one lacking either field, because getInt throws and the
     * exception is caught.
     */
    public synchronized boolean isRepeateData(JSONObject track)
    {
        try {
            if(track.getInt("Falbum_id") == 850508 && track.getInt("Ftrack_id") == 101101555)
                return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Inserts every JSONObject element through the given table, skipping non-object elements and
     * the pair isRepeateData matches. After each pass, whichever table it filled, it reloads all
     * albums and hands them to the application when any exist; after the track pass there may be
     * none yet. Returns false when a JSONException is thrown.
     */
    public synchronized boolean initDataWithJson(JSONArray jsonArr, BaseTable.JSONInterface  table) {
        boolean ret = false;
        try {
            LogUtility.d(TAG , table.getTableName() + " insert result start :" + jsonArr.length());
            for (int i = 0; i < jsonArr.length(); i++) {
                if(jsonArr.get(i) instanceof  JSONObject ) {
                    JSONObject obj = jsonArr.getJSONObject(i);
                    if(isRepeateData(obj)) {
                        continue;
                    }
                    table.insert(obj);
                }
            }
            List<AlbumEntity> list = AlbumColumn.getInstance().query(null, null, null);
            if(list != null && list.size() > 0){
                BaseApplication.getInstance().initializeAlbums(list);
            }
            LogUtility.d(TAG , table.getTableName() + " insert result over :" + jsonArr.length());
            ret = true;
        } catch (JSONException e) {
            LogUtility.e(TAG, "JSONException:" + e.getMessage());
        }

        return ret;
    }
    /**
     * Joins the asset's lines with no separator, which keeps JSON parseable but drops line breaks.
     * Decodes with the platform default charset and returns null when the asset cannot be opened
     * or read.
     */
    public synchronized String readAssetsFileAsString(String filename) {
        String content = null;
        BufferedReader br = null;
        Context context = BaseApplication.getInstance().getContext();
        InputStream in = null;
        try {
            in = context.getAssets().open(filename);
            br = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            content = sb.toString();
        } catch (IOException e) {
            LogUtility.e(TAG, "IOException:" + e.getMessage());
            content = null;
        }finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(br != null){
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }
}
