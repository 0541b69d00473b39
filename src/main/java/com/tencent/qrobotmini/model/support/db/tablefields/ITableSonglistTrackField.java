/*
 * A class, not an interface, holding public static final column names.
 */
package com.tencent.qrobotmini.model.support.db.tablefields;

public class ITableSonglistTrackField {
    public static final String TEACKID = "Ftrack_id";
    public static final String INDEX = "Findex";
    public static final String SONGLISTID = "Fsonglist_id";
}
