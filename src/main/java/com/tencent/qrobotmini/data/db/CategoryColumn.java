/*
 * Holds the t_category table of nested categories, where a parent id of 0 marks a top-level one.
 * The first lookup reads the whole table into categoryCache, and later lookups use only that map.
 * Rows written afterward, for example by initCategory, do not reach the cache.
 */
package com.tencent.qrobotmini.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qrobotmini.data.CategoryEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryColumn extends BaseTable {

    private static CategoryColumn instance;

    private static Map<String, String> mColumnMap;
    /**
     * Maps each category id to its entity; it stays null until ensureAllCategoriesQueryed first
     * runs.
     */
    private Map<Integer, CategoryEntity> categoryCache;

    /** ------------------------row value definition---------------------------------------- */
    public static final String COL_PARENTID = "Fparent_id";
    public static final String COL_NAME = "Fcategory_name";
    public static final String COL_INDEX = "Findex";


    /** ---------------------------------------------------------------------------------- */
    public static final String TABLE_NAME = "t_category";
    public static CategoryColumn getInstance() {

        // Created on the first call; the constructor builds the shared column map at that point.
        if (instance == null) {
            instance = new CategoryColumn();
        }
        return instance;
    }

    /**
     * mColumnMap初始化全局只进行一次
     */
    private CategoryColumn() {
        if (mColumnMap == null) {
            mColumnMap = new HashMap<String, String>();
            mColumnMap.put(_ID, "INTEGER PRIMARY KEY");
            mColumnMap.put(COL_PARENTID, "INTEGER");
            mColumnMap.put(COL_NAME, "TEXT");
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

    /**
     * Seeds four fixed categories. The fourth has parent 1, so it sits under the first. Findex is
     * left unset.
     */
    public void initCategory() {
        int[] ids = new int[]{1, 2, 3, 4};
        int[] parentids = new int[]{0, 0, 0, 1};
        String[] names = new String[]{"故事", "儿歌", "国学", "安徒生童话故事集"};
        final int count = ids.length;
        for (int i = 0; i < count; ++i) {
            ContentValues values = new ContentValues();
            values.put(_ID, ids[i]);
            values.put(COL_PARENTID, parentids[i]);
            values.put(COL_NAME, names[i]);
            mdbHelper.insert(TABLE_NAME, values);
        }
    }

    /**
     * Queries the table once and keys each entity by its _id column; once the map exists the
     * method does nothing.
     */
    protected void ensureAllCategoriesQueryed() {
        if (categoryCache == null) {
            categoryCache = new HashMap<Integer, CategoryEntity>();
            Cursor c = mdbHelper.query(TABLE_NAME, null, null, null);
            int _idIndex = c.getColumnIndex(_ID);
            int parentidIndex = c.getColumnIndex(COL_PARENTID);
            int nameIndex = c.getColumnIndex(COL_NAME);
            int indexIndex = c.getColumnIndex(COL_INDEX);
            while (c.moveToNext()) {
                CategoryEntity ce = new CategoryEntity();
                ce.categoryId = c.getInt(_idIndex);
                ce.parentId = c.getInt(parentidIndex);
                ce.name = c.getString(nameIndex);
                ce.index = c.getInt(indexIndex);
                categoryCache.put(ce.categoryId, ce);
            }
            c.close();
        }
    }

    /**
     * Returns null for an id that is not in the table.
     */
    public CategoryEntity getCategory(final int categoryId) {
        ensureAllCategoriesQueryed();
        return categoryCache.get(categoryId);
    }

    /**
     * Walks parent links up to a root with parent id 0, prepending each step, so the list runs
     * root first. Example: id 4 (parent 1) gives [1, 4]. An unknown id gives null rather than an
     * empty list.
     */
    public List<CategoryEntity> getHierarchyCategory(final int categoryId) {
        ensureAllCategoriesQueryed();
        List<CategoryEntity> result = new ArrayList<>();
        CategoryEntity c = categoryCache.get(categoryId);
        if (c == null) {
            result = null;
        } else {
            int parentId = c.parentId;
            result.add(0, c);
            while (parentId != 0) {
                c = categoryCache.get(parentId);
                result.add(0, c);
                parentId = c.parentId;
            }
        }
        return result;
    }
}
