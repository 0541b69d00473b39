/*
 * Plain entity with a nullable Long key, a track id and an index, each with a getter and setter.
 * All fields are boxed and start null.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

public class T_Baby_Favourite {

    private Long id;
    private Integer Ftrack_id;
    private Integer Findex;

    public T_Baby_Favourite() {
    }

    public T_Baby_Favourite(Long id) {
        this.id = id;
    }

    /**
     * Ftrack_id and Findex share a type, so the argument order must match the declaration.
     */
    public T_Baby_Favourite(Long id, Integer Ftrack_id, Integer Findex) {
        this.id = id;
        this.Ftrack_id = Ftrack_id;
        this.Findex = Findex;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFtrack_id() {
        return Ftrack_id;
    }

    public void setFtrack_id(Integer Ftrack_id) {
        this.Ftrack_id = Ftrack_id;
    }

    public Integer getFindex() {
        return Findex;
    }

    public void setFindex(Integer Findex) {
        this.Findex = Findex;
    }

}
