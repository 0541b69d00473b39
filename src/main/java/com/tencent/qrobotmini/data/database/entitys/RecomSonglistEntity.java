/*
 * Plain Gson model of a cloud-synced custom song list: upload time, list name and the songs, each
 * song being only a numeric ID. Fields map to JSON keys by their names, so renaming one changes
 * the file format.
 */
package com.tencent.qrobotmini.data.database.entitys;

import java.util.List;

/**
 * 自定义歌单（云端同步的文件格式，Gson）：上传时间、歌单名与歌曲。
 */
public class RecomSonglistEntity {

    private String uploadtime;
    private String songlistName;
    /**
     * Stays null when the JSON has no songs key, since there is no default.
     */
    private List<RecomSongEntity> songs;

    public String getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(String uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getSonglistName() {
        return songlistName;
    }

    public void setSonglistName(String songlistName) {
        this.songlistName = songlistName;
    }

    public List<RecomSongEntity> getSongs() {
        return songs;
    }

    public void setSongs(List<RecomSongEntity> songs) {
        this.songs = songs;
    }

    /**
     * 歌单中的一首歌，只记歌曲ID。
     */
    public static class RecomSongEntity {

        /**
         * Reads 0 when the JSON entry has no id.
         */
        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}
