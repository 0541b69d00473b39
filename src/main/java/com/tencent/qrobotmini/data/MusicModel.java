/*
 * Static entry points that answer music queries by forwarding them to the Column singletons:
 * featured albums, single albums, albums per category, song lists and their tracks.
 * getDetailedAlbum is the one method that combines lookups. It merges an album's category
 * hierarchy and its track list into a DetailData. No state is held here.
 */
package com.tencent.qrobotmini.data;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.data.db.AlbumColumn;
import com.tencent.qrobotmini.data.db.CategoryColumn;
import com.tencent.qrobotmini.data.db.SonglistColumn;
import com.tencent.qrobotmini.data.db.SonglistTrackColumn;
import com.tencent.qrobotmini.data.db.TrackColumn;

import java.util.List;

public class MusicModel {

    /**
     * Locks on the MusicModel class, so concurrent callers run the featured query one at a time.
     * The static BaseApplication.sLevel is read on each call and passed as the filter.
     */
    public static synchronized List<AlbumEntity> getHomeShowAlbumList() {
        return AlbumColumn.getInstance().queryFeatured(BaseApplication.sLevel);
    }

    public static AlbumEntity getAblumInfo(int albumId) {
        return AlbumColumn.getInstance().query(albumId);
    }

    /**
     * Returns null for a null album. Otherwise it reads only albumId and fills two fields of a
     * fresh DetailData from two separate queries, leaving the album itself unchanged.
     */
    public static AlbumEntity.DetailData getDetailedAlbum(AlbumEntity simpleAlbum) {

        if (simpleAlbum == null) {
            return null;
        }

        AlbumEntity.DetailData detailData = new AlbumEntity.DetailData();

        detailData.categoryHierarchy = CategoryColumn.getInstance().getHierarchyCategory(simpleAlbum.albumId);

        detailData.tracks = TrackColumn.getInstance().queryByAlbumId(simpleAlbum.albumId);

        return detailData;

    }

    /**
     * Passes the category key name straight to AlbumColumn.queryByCategory, so matching rules live
     * there.
     */
    public static List<AlbumEntity> getAlbumsByCategory(String categoryKeyname) {
        return AlbumColumn.getInstance().queryByCategory(categoryKeyname);
    }

    public static List<AlbumEntity> getSongsAlbums() {
        return null;
    }

    public static List<AlbumEntity> getGuoxueAlbums() {
        return null;
    }

    public static List<AlbumEntity> getStoryAlbums() {
        return null;
    }

    public static List<SonglistEntity> getUserAllSonglist() {
        return SonglistColumn.getInstance().queryAll();
    }

    /**
     * Looks the tracks up through SonglistTrackColumn by songlist id, not through TrackColumn.
     */
    public static List<TrackEntity> getTracksBySonglist(int songlistId) {
        return SonglistTrackColumn.getInstance().queryTracks(songlistId);
    }

    public static List<TrackEntity> getFavouriteTracks() {
        return null;
    }

    public static boolean addToFavourite(TrackEntity trackEntity) {
        return true;
    }

    public static boolean deleteFromFavourite(TrackEntity trackEntity) {
        return true;
    }
    
    public static List<TrackEntity> getRecentlyTracks() {
        return null;
    }
    
    public static boolean addToRecently(TrackEntity trackEntity, int currentTime, int totaltime) {
        return true;
    }
    
    public static boolean deleteFromRecently(TrackEntity trackEntity) {
        return true;
    }

    /**
     * 新建歌单
     */
    public static int addSonglist(String songlistName) {
        return 0;
    }

    /**
     * 删除歌单
     */
    public static boolean deleteSonglist(int songlistId) {
        return true;
    }

    /**
     * 添加音乐到歌单
     */
    public static boolean addTrackToSonglist(int songlistId, int trackId) {
        return true;
    }

    public static boolean addTrackToSonglist(int songlistId, TrackEntity trackEntity) {
        return true;
    }

    /**
     * 删除歌单中的歌曲
     */
    public static boolean deleteTrackFromSonglist(int songlistId, int trackId) {
        return true;

    }

    public static boolean deleteTrackFromSonglist(int songlistId, TrackEntity trackEntity) {
        return true;
    }

}
