/*
 * Two column-name constants: a key column and a string value column.
 */
package com.tencent.qrobotmini.model.support.db.tablefields;

public interface ITableGeneralField {
    String KEY = "key";
    String VALUE = "strvalue";
}
