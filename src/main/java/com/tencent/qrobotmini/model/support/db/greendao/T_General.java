/*
 * Holds one row of a key/value table as three nullable fields: an id, a key and a string value,
 * which the matching DAO fills from and writes to the database.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

/**
 * One key/value row. Column names key and strvalue are those of ITableGeneralField.
 */
public class T_General {

    /**
     * Null until the row is inserted; T_GeneralDao then writes the generated row id back through
     * setId.
     */
    private Long id;
    private String key;
    private String strvalue;

    public T_General() {
    }

    public T_General(Long id) {
        this.id = id;
    }

    public T_General(Long id, String key, String strvalue) {
        this.id = id;
        this.key = key;
        this.strvalue = strvalue;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getStrvalue() {
        return strvalue;
    }

    public void setStrvalue(String strvalue) {
        this.strvalue = strvalue;
    }

}
