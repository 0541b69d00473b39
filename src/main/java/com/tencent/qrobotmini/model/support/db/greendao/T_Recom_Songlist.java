/*
 * Holds one row of recommended-songlist data as a mutable bean: a Long id, an upload Date, a name,
 * a tracklist kept as one JSON string and a count kept as text. Callers fill it through one of
 * three constructors or the setters and read it back through the getters, none of which validate
 * or convert anything.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

public class T_Recom_Songlist {

    private Long id;
    private java.util.Date uploadtime;
    private String songlistName;
    /**
     * Raw JSON text; nothing here parses or checks it.
     */
    private String songlist_tracklist_json;
    /**
     * Held as a String, not a number, so callers must parse it before any arithmetic.
     */
    private String count_size;

    public T_Recom_Songlist() {
    }

    public T_Recom_Songlist(Long id) {
        this.id = id;
    }

    /**
     * Arguments go in field order, and three of them are Strings, so swapping two still compiles.
     */
    public T_Recom_Songlist(Long id, java.util.Date uploadtime, String songlistName, String songlist_tracklist_json, String count_size) {
        this.id = id;
        this.uploadtime = uploadtime;
        this.songlistName = songlistName;
        this.songlist_tracklist_json = songlist_tracklist_json;
        this.count_size = count_size;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the stored Date itself, so changing that object changes this entity.
     */
    public java.util.Date getUploadtime() {
        return this.uploadtime;
    }

    public void setUploadtime(java.util.Date uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getSonglistName() {
        return this.songlistName;
    }

    public void setSonglistName(String songlistName) {
        this.songlistName = songlistName;
    }

    public String getSonglist_tracklist_json() {
        return this.songlist_tracklist_json;
    }

    public void setSonglist_tracklist_json(String songlist_tracklist_json) {
        this.songlist_tracklist_json = songlist_tracklist_json;
    }

    public String getCount_size() {
        return this.count_size;
    }

    public void setCount_size(String count_size) {
        this.count_size = count_size;
    }

}
