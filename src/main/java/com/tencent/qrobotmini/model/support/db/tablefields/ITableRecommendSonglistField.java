/*
 * Column names equal to T_Recom_Songlist's field names, so both must change together.
 */
package com.tencent.qrobotmini.model.support.db.tablefields;

public interface ITableRecommendSonglistField {
    String UPLOADTIME = "uploadtime";
    String NAME = "songlistName";
    String TRACKLIST_JSON = "songlist_tracklist_json";
    String COUNT = "count_size";
}
