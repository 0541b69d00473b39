/*
 * Carries one track row as a mutable bean of sixteen nullable fields covering identity, naming,
 * size and duration, media ids, download status and authorship. It is built empty, from an id
 * alone, or from all sixteen values at once, then read and changed only through plain getters and
 * setters. Apart from id, each field name equals a column string in ITableTrackField, so a rename
 * on either side has to be mirrored on the other.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

public class T_Track {

    /**
     * Long key kept apart from Ftrack_id; ITableTrackField.ID names Ftrack_id, not this field.
     */
    private Long id;
    /**
     * Integer track number; nothing here ties it to id.
     */
    private Integer Ftrack_id;
    private String Ftrack_name;
    private Integer Falbum_id;
    /**
     * Units are not fixed by this class; size and duration are plain Integers that may be null.
     */
    private Integer Fsize;
    private Integer Fduration;
    private String Fsinger_name;
    private Integer Findex;
    private String Ftrack_mid;
    private String Fmedia_mid;
    /**
     * An Integer, not a String; what its values mean lies with the code that sets it.
     */
    private Integer Flyric;
    /**
     * Download state, time and path are independent fields; setting one never updates the others,
     * so callers keep them consistent.
     */
    private Integer Ftrack_dowloaded_state;
    /**
     * An Integer, so any time stored here must fit in 32 bits.
     */
    private Integer Ftrack_dowloaded_time;
    private String Ftrack_dowloaded_path;
    private String Fmusic_author;
    private String Fword_author;

    public T_Track() {
    }

    public T_Track(Long id) {
        this.id = id;
    }

    /**
     * Sixteen positional arguments in field order; many share a type, so a misordered call still
     * compiles and fills the wrong fields.
     */
    public T_Track(Long id, Integer Ftrack_id, String Ftrack_name, Integer Falbum_id, Integer Fsize, Integer Fduration, String Fsinger_name, Integer Findex, String Ftrack_mid, String Fmedia_mid, Integer Flyric, Integer Ftrack_dowloaded_state, Integer Ftrack_dowloaded_time, String Ftrack_dowloaded_path, String Fmusic_author, String Fword_author) {
        this.id = id;
        this.Ftrack_id = Ftrack_id;
        this.Ftrack_name = Ftrack_name;
        this.Falbum_id = Falbum_id;
        this.Fsize = Fsize;
        this.Fduration = Fduration;
        this.Fsinger_name = Fsinger_name;
        this.Findex = Findex;
        this.Ftrack_mid = Ftrack_mid;
        this.Fmedia_mid = Fmedia_mid;
        this.Flyric = Flyric;
        this.Ftrack_dowloaded_state = Ftrack_dowloaded_state;
        this.Ftrack_dowloaded_time = Ftrack_dowloaded_time;
        this.Ftrack_dowloaded_path = Ftrack_dowloaded_path;
        this.Fmusic_author = Fmusic_author;
        this.Fword_author = Fword_author;
    }

    /**
     * Null after the no-arg constructor until setId is called.
     */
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

    public String getFtrack_name() {
        return this.Ftrack_name;
    }

    public void setFtrack_name(String Ftrack_name) {
        this.Ftrack_name = Ftrack_name;
    }

    public Integer getFalbum_id() {
        return this.Falbum_id;
    }

    public void setFalbum_id(Integer Falbum_id) {
        this.Falbum_id = Falbum_id;
    }

    public Integer getFsize() {
        return this.Fsize;
    }

    public void setFsize(Integer Fsize) {
        this.Fsize = Fsize;
    }

    public Integer getFduration() {
        return this.Fduration;
    }

    public void setFduration(Integer Fduration) {
        this.Fduration = Fduration;
    }

    public String getFsinger_name() {
        return this.Fsinger_name;
    }

    public void setFsinger_name(String Fsinger_name) {
        this.Fsinger_name = Fsinger_name;
    }

    public Integer getFindex() {
        return this.Findex;
    }

    public void setFindex(Integer Findex) {
        this.Findex = Findex;
    }

    public String getFtrack_mid() {
        return this.Ftrack_mid;
    }

    public void setFtrack_mid(String Ftrack_mid) {
        this.Ftrack_mid = Ftrack_mid;
    }

    public String getFmedia_mid() {
        return this.Fmedia_mid;
    }

    public void setFmedia_mid(String Fmedia_mid) {
        this.Fmedia_mid = Fmedia_mid;
    }

    public Integer getFlyric() {
        return this.Flyric;
    }

    public void setFlyric(Integer Flyric) {
        this.Flyric = Flyric;
    }

    public Integer getFtrack_dowloaded_state() {
        return this.Ftrack_dowloaded_state;
    }

    public void setFtrack_dowloaded_state(Integer Ftrack_dowloaded_state) {
        this.Ftrack_dowloaded_state = Ftrack_dowloaded_state;
    }

    public Integer getFtrack_dowloaded_time() {
        return this.Ftrack_dowloaded_time;
    }

    public void setFtrack_dowloaded_time(Integer Ftrack_dowloaded_time) {
        this.Ftrack_dowloaded_time = Ftrack_dowloaded_time;
    }

    public String getFtrack_dowloaded_path() {
        return this.Ftrack_dowloaded_path;
    }

    public void setFtrack_dowloaded_path(String Ftrack_dowloaded_path) {
        this.Ftrack_dowloaded_path = Ftrack_dowloaded_path;
    }

    public String getFmusic_author() {
        return this.Fmusic_author;
    }

    public void setFmusic_author(String Fmusic_author) {
        this.Fmusic_author = Fmusic_author;
    }

    public String getFword_author() {
        return this.Fword_author;
    }

    public void setFword_author(String Fword_author) {
        this.Fword_author = Fword_author;
    }

}
