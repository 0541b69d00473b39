/*
 * Plain entity with a nullable Long key, an integer parent id, a name and an index, each with a
 * getter and setter.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

public class T_Category {

    private Long id;
    /**
     * Boxed, so a row with no parent value reads back null rather than 0.
     */
    private Integer Fparent_id;
    private String Fcategory_name;
    private Integer Findex;

    public T_Category() {
    }

    public T_Category(Long id) {
        this.id = id;
    }

    /**
     * Fparent_id and Findex are both Integer, so the argument order must match the field order.
     */
    public T_Category(Long id, Integer Fparent_id, String Fcategory_name, Integer Findex) {
        this.id = id;
        this.Fparent_id = Fparent_id;
        this.Fcategory_name = Fcategory_name;
        this.Findex = Findex;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFparent_id() {
        return Fparent_id;
    }

    public void setFparent_id(Integer Fparent_id) {
        this.Fparent_id = Fparent_id;
    }

    public String getFcategory_name() {
        return Fcategory_name;
    }

    public void setFcategory_name(String Fcategory_name) {
        this.Fcategory_name = Fcategory_name;
    }

    public Integer getFindex() {
        return Findex;
    }

    public void setFindex(Integer Findex) {
        this.Findex = Findex;
    }

}
