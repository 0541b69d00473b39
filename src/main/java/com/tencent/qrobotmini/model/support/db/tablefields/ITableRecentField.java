/*
 * Column names for a track number and two time columns.
 */
package com.tencent.qrobotmini.model.support.db.tablefields;

public interface ITableRecentField {
    String TRACK_ID = "Ftrack_id";
    String PLAY_TIME = "Fplayed_time";
    String CONSUMEDTIME = "Fconsume_time";
}
