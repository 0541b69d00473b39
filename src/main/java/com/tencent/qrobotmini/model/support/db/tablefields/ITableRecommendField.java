/*
 * Column names; COL_ID is "_id", unlike the F-prefixed others.
 */
package com.tencent.qrobotmini.model.support.db.tablefields;

public interface ITableRecommendField {
    String COL_ID = "_id";
    String INDEX = "Findex";
    String FALBUM_ID = "Falbum_id";
    String RMDNAME = "Frmdname";
}
