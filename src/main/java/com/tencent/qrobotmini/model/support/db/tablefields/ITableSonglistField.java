/*
 * Column names equal to T_SonglistColumn's fields, apart from its id.
 */
package com.tencent.qrobotmini.model.support.db.tablefields;

public interface ITableSonglistField {
    String NAME = "Fsonglist_name";
    String COUNT = "Fcount";
    String TIME = "Ftime";
}
