/*
 * Category column names; VALUE equals ITableGeneralField.VALUE.
 */
package com.tencent.qrobotmini.model.support.db.tablefields;

public interface ITableCategoryField {
    String PARENTID = "Fparent_id";
    String NAME = "Fcategory_name";
    String INDEX = "Findex";
    String VALUE = "strvalue";
}
