/*
 * Column-name constants for a track table, held as public static final fields of a class rather
 * than interface constants.
 */
package com.tencent.qrobotmini.model.support.db.tablefields;

public class ITableTrackField {
    /**
     * ID is the Ftrack_id column, not the entity's Long id.
     */
    public static final String ID = "Ftrack_id";
    public static final String ALBUMID = "Falbum_id";
    /**
     * Same Findex string as the favourite, category, recommend and songlist-track constants.
     */
    public static final String INDEX = "Findex";
    public static final String TRACKNAME = "Ftrack_name";
    public static final String SIZE = "Fsize";
    public static final String DURATION = "Fduration";
    public static final String SINGERNAME = "Fsinger_name";
    public static final String DOWNLOAD_URL = "Ftrack_dowloaded_url";
    public static final String TRACK_MID = "Ftrack_mid";
    public static final String MEDIA_MID = "Fmedia_mid";
    public static final String LYRIC = "Flyric";
    public static final String DOWNLOADED_STATE = "Ftrack_dowloaded_state";
    public static final String DOWNLOADED_TIME = "Ftrack_dowloaded_time";
    public static final String DOWNLOADED_PATH = "Ftrack_dowloaded_path";
    public static final String MUSIC_AUTHOR = "Fmusic_author";
    public static final String WORD_AUTHOR = "Fword_author";
    /**
     * Same string as ITableAlbumField.LANGUAGE.
     */
    public static final String LANGUAGE = "Flanguage";
}
