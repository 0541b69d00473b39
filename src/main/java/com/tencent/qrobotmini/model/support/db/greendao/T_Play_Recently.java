/*
 * Plain entity with a nullable Long key, a track id, a played time held as a java.util.Date and a
 * consumed-time integer, each with a getter and setter.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

public class T_Play_Recently {

    private Long id;
    private Integer Ftrack_id;
    private java.util.Date Fplayed_time;
    private Integer Fconsume_time;

    public T_Play_Recently() {
    }

    public T_Play_Recently(Long id) {
        this.id = id;
    }

    /**
     * Ftrack_id and Fconsume_time are both Integer, so their order matters.
     */
    public T_Play_Recently(Long id, Integer Ftrack_id, java.util.Date Fplayed_time, Integer Fconsume_time) {
        this.id = id;
        this.Ftrack_id = Ftrack_id;
        this.Fplayed_time = Fplayed_time;
        this.Fconsume_time = Fconsume_time;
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

    /**
     * Returns the stored Date itself, not a copy, so changing it changes this entity. The setter
     * likewise keeps the caller's own object.
     */
    public java.util.Date getFplayed_time() {
        return Fplayed_time;
    }

    public void setFplayed_time(java.util.Date Fplayed_time) {
        this.Fplayed_time = Fplayed_time;
    }

    public Integer getFconsume_time() {
        return Fconsume_time;
    }

    public void setFconsume_time(Integer Fconsume_time) {
        this.Fconsume_time = Fconsume_time;
    }

}
