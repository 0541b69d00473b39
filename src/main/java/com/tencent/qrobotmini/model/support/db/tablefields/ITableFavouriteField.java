/*
 * Two column-name constants: a track number and an index.
 */
package com.tencent.qrobotmini.model.support.db.tablefields;

public interface ITableFavouriteField {
    String TRACK_ID = "Ftrack_id";
    String TRACK_INDEX = "Findex";
}
