/*
 * Base for the per-table helpers: each subclass supplies a table name and a column-to-type map,
 * and getCreateSQL turns them into a CREATE TABLE statement. Every instance shares the DBHelper
 * singleton taken in the constructor, and subclasses run their reads and writes through mdbHelper.
 */
package com.tencent.qrobotmini.data.db;

import android.content.Context;
import android.provider.BaseColumns;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.data.DBHelper;
import com.tencent.qrobotmini.data.TrackEntity;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTable implements BaseColumns {

    private static String TAG = BaseTable.class.getSimpleName();

    protected DBHelper mdbHelper;

    /**
     * Needs BaseApplication to be set up first, since the context handed to DBHelper comes from
     * its instance.
     */
    protected BaseTable() {
        Context context = BaseApplication.getInstance().getContext();
        mdbHelper = DBHelper.getInstance(context);
    }

    /**
     * Column order follows the map's key order, which for a HashMap is unspecified. For a map
     * {_id: INTEGER PRIMARY KEY, Findex: INTEGER} and table t_x, the result is CREATE TABLE t_x(
     * _id INTEGER PRIMARY KEY, Findex INTEGER );
     */
    public final String getCreateSQL() {
        Map<String, String> map = getTableMap();
        String[] keys = map.keySet().toArray(new String[0]);
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(getTableName()).append("( ");
        final int nColSize = keys.length;
        for (int i = 0; i < nColSize; ++i) {
            String sVal = map.get(keys[i]);
            sql.append(keys[i]).append(" ");
            sql.append(sVal);
            if (i < nColSize - 1) {
                sql.append(", ");
            }

        }
        sql.append(" );");
        return sql.toString();
    }

    abstract protected Map<String, String> getTableMap();

    abstract public String getTableName();

    void test() {
        Field[] fields = TrackEntity.class.getFields();
        for (Field f : fields) {
            f.setAccessible(true);
            Class<?> classType = f.getType();

            if (classType.equals(String.class)) {

            } else if (classType.equals(Integer.class)) {
                String name = f.getName();
            }
        }
    }


    public interface JSONInterface {
        public String getTableName();

        public long insert(JSONObject json) throws JSONException;

        public void reset(JSONArray json);
    }
}
