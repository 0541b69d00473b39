/*
 * Builds the home page album list by merging five sources in a fixed priority order: server
 * albums, albums tagged upc "1", albums tagged upc "2", the local sorted list, then all albums. An
 * album is skipped when one with the same name is already in the result or when its level exceeds
 * the robot's current level. The server and local lists are held in this shared singleton and
 * replaced through the setters; the other three are read from BaseApplication on each call.
 */
package com.tencent.qrobotmini.handler;

import android.text.TextUtils;

import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.data.AlbumEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlbumSortHandler {

    private final static String TAG = "AlbumSortHandler";
    private static AlbumSortHandler instance;
    private final static String UPC_NEW = "1";   //最新
    private final static String UPC_HOT = "2";   // 最火

    /**
     * Contents are replaced by setServerAlbums / setLocalSortAlbums and read again on every
     * getHomeAlbum call.
     */
    private List<AlbumEntity> mLocalAlbums = new CopyOnWriteArrayList<>();
    private List<AlbumEntity> mServerAlbums = new CopyOnWriteArrayList<>();

    private AlbumSortHandler(){
        mLocalAlbums = new CopyOnWriteArrayList<>();
        mServerAlbums = new CopyOnWriteArrayList<>();
    }

    public static AlbumSortHandler getInstance(){
        if(instance == null){
            instance = new AlbumSortHandler();
        }
        return instance;
    }

    private final int DEF_LENGTH = 6;

    /**
     * 反馈排序好的数据
     * @return
     */
    public List<AlbumEntity> getHomeAlbum(){

        List<AlbumEntity> tmpAlbums = new CopyOnWriteArrayList<>();

        putNetworkAlbums(tmpAlbums);
        putNewTagAlbums(tmpAlbums);
        putHotTagAlbums(tmpAlbums);
        putLocalTagAlbums(tmpAlbums);

        putAllTagAlbums(tmpAlbums);

        return tmpAlbums;
    }

    private void putAllTagAlbums(List<AlbumEntity> tmpAlbums) {
        putAlbum(getLocalAllAlbums(), tmpAlbums);
    }

    private void putLocalTagAlbums(List<AlbumEntity> tmpAlbums) {
        putAlbum(mLocalAlbums, tmpAlbums);
    }

    private void putHotTagAlbums(List<AlbumEntity> tmpAlbums) {
        List<AlbumEntity> tagHotAlbums = getHotAlbums();
        putAlbum(tagHotAlbums, tmpAlbums);
    }


    private void putNewTagAlbums(List<AlbumEntity> tmpAlbums) {
        List<AlbumEntity> tagNewAlbums = getNewAlbums();
        putAlbum(tagNewAlbums, tmpAlbums);
    }

    private void putNetworkAlbums(List<AlbumEntity> tmpAlbums) {
        putAlbum(mServerAlbums, tmpAlbums);
    }

    /**
     * 插入专辑数据
     * @param albums
     * @param tmpAlbums
     */
    private synchronized void putAlbum(List<AlbumEntity> albums, List<AlbumEntity> tmpAlbums) {
        if(!isListEmpty(albums)){
            for(AlbumEntity album : albums){

                if(!isExistsAlbum(album, tmpAlbums) && isLevelLegal(album.level)){
                    tmpAlbums.add(album);
                }

                if(tmpAlbums.size() > DEF_LENGTH){
                    break;
                }


            }
        }
    }

    /**
     *  判断集合中是否已经存在专辑
     */
    public boolean isExistsAlbum(AlbumEntity album, List<AlbumEntity> tmpAlbums){
        if(!isListEmpty(tmpAlbums)){
            for(AlbumEntity entity : tmpAlbums){
                if(TextUtils.equals(entity.name, album.name)){
                    return true;
                }
            }
        }
        return false;
    }


    // 如果当前的专辑等级小于或者等于机器人的等级则是合法的专辑
    private boolean isLevelLegal(int albumLevle) {
        return albumLevle <= BaseApplication.sLevel;
    }

    private boolean isListEmpty(List<AlbumEntity> albums){
        return albums == null || albums.isEmpty();
    }

    /**
     * 设置本地排序的列表
     * @param localAlbums
     */
    public void setLocalSortAlbums(List<AlbumEntity> localAlbums){
        mLocalAlbums.clear();
        if(localAlbums != null) mLocalAlbums.addAll(localAlbums);
    }

    public void setServerAlbums(List<AlbumEntity> serverAlbums){
        mServerAlbums.clear();
        if(serverAlbums != null) mServerAlbums.addAll(serverAlbums);
    }

    /**
     * 最新标签的优先级
     * @return
     */
    private List<AlbumEntity> getNewAlbums() {
        return BaseApplication.getInstance().getUpcForAlbums(UPC_NEW);
    }

    /**
     * 最火标签的优先级
     * @return
     */
    private List<AlbumEntity> getHotAlbums() {
        return BaseApplication.getInstance().getUpcForAlbums(UPC_HOT);
    }

    /**
     * 全部标签的优先级
     * @return
     */
    private List<AlbumEntity> getLocalAllAlbums() {
        return BaseApplication.getInstance().getAllAlbums();
    }

}
