/*
 * Data holder for one T_DOWNLOAD_STATUS row: ten boxed fields with plain getters and setters and
 * no logic of their own. Every field is an object type, so a NULL column read by
 * T_Download_StatusDao stays null instead of becoming 0.
 */
package com.tencent.qrobotmini.model.support.db.greendao;

/**
 * The state of one track download. The robot sends lists of these as JSON, so the field names are
 * also the JSON keys.
 */
public class T_Download_Status {

    /**
     * Null until inserted; the DAO then sets it to the row id SQLite assigned.
     */
    private Long id;
    /**
     * The track id as text; also the downloaded file's name.
     */
    private String name;
    /**
     * 20 queued, 2 downloading, 3 paused, 4 done; see the STATUS_ constants of TrackDownloadTask.
     */
    private Integer status;
    /**
     * Percent, 0 to 100.
     */
    private Integer progress;
    /**
     * Long rather than Integer, stored with bindLong and read with getLong, so lengths past the
     * int range fit.
     */
    private Long total_length;
    private Long current_length;
    private String down_url;
    /**
     * Integer so an unset value is null, distinct from a code of 0.
     */
    private Integer error_code;
    private String error_message;
    private String file_path;

    /**
     * Leaves all ten fields null; they are then filled by setters.
     */
    public T_Download_Status() {
    }

    /**
     * Sets only the key; the other nine fields stay null.
     */
    public T_Download_Status(Long id) {
        this.id = id;
    }

    /**
     * Argument order is the column order, ordinals 0 to 9, which the DAO's readEntity relies on
     * when passing cursor values straight in.
     */
    public T_Download_Status(Long id, String name, Integer status, Integer progress, Long total_length, Long current_length, String down_url, Integer error_code, String error_message, String file_path) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.progress = progress;
        this.total_length = total_length;
        this.current_length = current_length;
        this.down_url = down_url;
        this.error_code = error_code;
        this.error_message = error_message;
        this.file_path = file_path;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public Long getTotal_length() {
        return total_length;
    }

    public void setTotal_length(Long total_length) {
        this.total_length = total_length;
    }

    public Long getCurrent_length() {
        return current_length;
    }

    public void setCurrent_length(Long current_length) {
        this.current_length = current_length;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public Integer getError_code() {
        return error_code;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

}
