/*
 * Column-name strings for an album table, shared as constants in place of literals.
 */
package com.tencent.qrobotmini.model.support.db.tablefields;

public interface ITableAlbumField {
    String ID = "Falbum_id";
    String NAME = "Falbum_name";
    /**
     * TIME and PUBLICTIME hold the same string, so either one names the same column.
     */
    String TIME = "Fpublic_time";
    String DESC = "Falbum_desc";
    String TRACKCOUNT = "Ftrack_count";
    String CATEGORY = "Fsinger_all";           //歌手
    String SUB_CATEGORY = "Fother_name";
    String UPC = "Fupc";
    String PHOTO1 = "Fphoto1";
    String PHOTO2 = "Fphoto2";
    String PHOTO3 = "Fphoto3";
    /**
     * ID and ALBUM_MID are separate columns.
     */
    String ALBUM_MID = "Falbum_mid";
    String PHOTONAM = "Fphoto_name";
    String PUBLICTIME = "Fpublic_time";
    String COMPANY = "Fcompany_name";
    String LEVEL = "Fmovie";
    String LANGUAGE = "Flanguage";
}
