/*
 * Plain entity with a nullable Long key, an album id, a name string and an integer index, each
 * with a getter and setter.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

public class T_Album_Rmd {

    private Long id;
    private Integer Falbum_id;
    private String Frmdname;
    private Integer Findex;

    public T_Album_Rmd() {
    }

    public T_Album_Rmd(Long id) {
        this.id = id;
    }

    /**
     * Columns are positional, and Falbum_id and Findex are both Integer, so swapping them still
     * compiles.
     */
    public T_Album_Rmd(Long id, Integer Falbum_id, String Frmdname, Integer Findex) {
        this.id = id;
        this.Falbum_id = Falbum_id;
        this.Frmdname = Frmdname;
        this.Findex = Findex;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFalbum_id() {
        return Falbum_id;
    }

    public void setFalbum_id(Integer Falbum_id) {
        this.Falbum_id = Falbum_id;
    }

    public String getFrmdname() {
        return Frmdname;
    }

    public void setFrmdname(String Frmdname) {
        this.Frmdname = Frmdname;
    }

    public Integer getFindex() {
        return Findex;
    }

    public void setFindex(Integer Findex) {
        this.Findex = Findex;
    }

}
