/*
 * Mutable bean for one songlist row: a Long id, a name, an Integer count and a Date. Its field
 * names equal the column strings in ITableSonglistField, so renaming one side means renaming the
 * other.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

public class T_SonglistColumn {

    private Long id;
    private String Fsonglist_name;
    /**
     * Boxed Integer, so null means unset and unboxing it unchecked throws NullPointerException.
     */
    private Integer Fcount;
    private java.util.Date Ftime;

    public T_SonglistColumn() {
    }

    public T_SonglistColumn(Long id) {
        this.id = id;
    }

    public T_SonglistColumn(Long id, String Fsonglist_name, Integer Fcount, java.util.Date Ftime) {
        this.id = id;
        this.Fsonglist_name = Fsonglist_name;
        this.Fcount = Fcount;
        this.Ftime = Ftime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFsonglist_name() {
        return this.Fsonglist_name;
    }

    public void setFsonglist_name(String Fsonglist_name) {
        this.Fsonglist_name = Fsonglist_name;
    }

    public Integer getFcount() {
        return this.Fcount;
    }

    public void setFcount(Integer Fcount) {
        this.Fcount = Fcount;
    }

    /**
     * Hands back the stored Date, not a copy.
     */
    public java.util.Date getFtime() {
        return this.Ftime;
    }

    public void setFtime(java.util.Date Ftime) {
        this.Ftime = Ftime;
    }

}
