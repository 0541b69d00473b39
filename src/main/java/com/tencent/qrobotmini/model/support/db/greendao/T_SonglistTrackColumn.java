/*
 * Mutable bean joining a track number to a songlist number and a position, plus its own Long id.
 * Its field names equal the ITableSonglistTrackField constants.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

public class T_SonglistTrackColumn {

    private Long id;
    /**
     * Both link values are Integer, unlike the Long id, so anything above Integer.MAX_VALUE cannot
     * be held.
     */
    private Integer Ftrack_id;
    private Integer Fsonglist_id;
    /**
     * Position within the songlist; nothing here keeps it unique or contiguous.
     */
    private Integer Findex;

    public T_SonglistTrackColumn() {
    }

    public T_SonglistTrackColumn(Long id) {
        this.id = id;
    }

    public T_SonglistTrackColumn(Long id, Integer Ftrack_id, Integer Fsonglist_id, Integer Findex) {
        this.id = id;
        this.Ftrack_id = Ftrack_id;
        this.Fsonglist_id = Fsonglist_id;
        this.Findex = Findex;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFtrack_id() {
        return this.Ftrack_id;
    }

    public void setFtrack_id(Integer Ftrack_id) {
        this.Ftrack_id = Ftrack_id;
    }

    public Integer getFsonglist_id() {
        return this.Fsonglist_id;
    }

    public void setFsonglist_id(Integer Fsonglist_id) {
        this.Fsonglist_id = Fsonglist_id;
    }

    public Integer getFindex() {
        return this.Findex;
    }

    public void setFindex(Integer Findex) {
        this.Findex = Findex;
    }

}
