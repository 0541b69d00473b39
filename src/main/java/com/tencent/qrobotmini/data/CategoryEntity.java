/*
 * Plain data holder for one category, plus fixed ids of three categories.
 */
package com.tencent.qrobotmini.data;

public class CategoryEntity {
    public int categoryId;
    public String name;
    public int parentId;
    public int index;

    public static int SONGS_ID = 1;
    public static int GUOXE_ID = 2;
    public static int STORY_ID = 3;
}
