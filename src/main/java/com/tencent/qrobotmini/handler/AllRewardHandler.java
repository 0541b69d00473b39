/*
 * Builds a flat list of reward rows for the all-rewards view from RobotLevelManager.getAllAlbums,
 * a map of level to category name to albums. For each level it adds one TITLE row and then one
 * INFO row per album, with its cover, count, names and whether it is obtained. Obtained depends on
 * a per-user "cancel shared" preference, then either a shared flag for upc "8" albums or the robot
 * level for the rest. The finished list is posted to the listener on the main looper, and the
 * count helpers sum the song counts of such a list.
 */
package com.tencent.qrobotmini.handler;

import android.os.Handler;
import android.os.Looper;

import com.garbelia.minifamily.utils.RobotLevelManager;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.SharedInfoHandler;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.view.interfaces.IAllRewardView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AllRewardHandler {

    private OnAllRewardHandlerListener mListener;
    /**
     * Rows are only ever appended here, so a second loadResources call adds a second copy of every
     * row.
     */
    private List<IAllRewardView.RewardInfoEntity> mEntitys;
    private String mOpenId;

    public AllRewardHandler(String openId){
       mOpenId = openId;
        mEntitys = new CopyOnWriteArrayList<>();
    }

    public void loadResources(OnAllRewardHandlerListener listener){

        mListener = listener;
        RobotLevelManager rm = RobotLevelManager.getInstance();
        rm.getAllAlbums(new WorkerJob.WorkerListener<LinkedHashMap<Integer, Map<String, List<AlbumEntity>>>>() {
            @Override
            public void onWorkerDone(LinkedHashMap<Integer, Map<String, List<AlbumEntity>>> result) {

                // An empty or null map ends here, and the listener is never called.
                if(result == null || result.size() == 0){
                    return;
                }

                loadMapResource(result);
            }
        });
    }

    private void loadMapResource(LinkedHashMap<Integer, Map<String, List<AlbumEntity>>> result) {

        // LinkedHashMap iteration keeps the levels in the order the manager inserted them.
        Set<Integer> keys = result.keySet();

        for(Integer level : keys){

            Map<String, List<AlbumEntity>> levelMap = result.get(level);

            // A null level map ends the whole method, so notifyPostRefresh is skipped and the
            // listener is not called, though rows added so far stay in mEntitys.
            if(levelMap == null){
                return;
            }

            if(levelMap.keySet().size() > 0){
                loadAlbumInfos(levelMap, level);
            }
        }
        notifyPostRefresh();
    }

    /**
     * The TITLE row is added only when the level has at least one category, and its level is the
     * map key as given.
     */
    private void loadAlbumInfos(Map<String, List<AlbumEntity>> levelMap, Integer level) {

        Set<String> notes = levelMap.keySet();

        List<String> categoryNames = new CopyOnWriteArrayList<>(notes);
        if(categoryNames.size() > 0){
            String categoryName = categoryNames.get(0);
            List<AlbumEntity> list = levelMap.get(categoryName);

            IAllRewardView.RewardInfoEntity entity = new IAllRewardView.RewardInfoEntity();
            Integer Level = level + 1;
            entity.level = level;
            entity.type = IAllRewardView.VIEW_TYPE.TITLE;
            mEntitys.add(entity);

        }

        for(String categoryName : notes){


            List<AlbumEntity> albums = levelMap.get(categoryName);
            // A null album list adds no rows for that category; only a zero count is printed.
            if(albums == null){

                System.out.println(categoryName + " 奖励："+0+" 个");
                continue;
            }

            for(AlbumEntity album : albums){
                IAllRewardView.RewardInfoEntity info = new IAllRewardView.RewardInfoEntity();
                info.type = IAllRewardView.VIEW_TYPE.INFO;
                info.iconUrl = album.getCoverUrlBySize(300);
                info.count = album.count;
                info.title = album.name;
                info.album = album.subCategoryName;
                info.isObtain = isAlbumObtain(album);
                mEntitys.add(info);
            }
        }
    }

    private boolean isIgnoreLevelAlbum(List<AlbumEntity> albumEntities){

        return albumEntities.size() > 0 ? isIgnoreLevelAlbum(albumEntities.get(0)) : false;
    }

    private boolean isIgnoreLevelAlbum(AlbumEntity albumEntity){

        return albumEntity.level <= 0;
    }

    /**
     * A true "level_up_shared"+openId+level preference always means not obtained. Otherwise a upc
     * "8" album follows the shared flag for its upc's name, and any other album is obtained when
     * sLevel >= its level, e.g. sLevel 2 and album level 3 give false. upc must be non-null, since
     * equals is called on it.
     */
    private boolean isAlbumObtain(AlbumEntity album) {

        boolean isCancelShared = SharePrefUtils.load("level_up_shared" + mOpenId + album.level);
        return !isCancelShared && (isUpcFeatured(album.upc) ? isCurrentFeaturedShared(album.upc) : BaseApplication.sLevel >= album.level);

    }

    private boolean isCurrentFeaturedShared(final String upc){

        String name = SharedInfoHandler.getUPCToName(Integer.parseInt(upc));
        return BaseApplication.getShared(name);
    }

    private boolean isUpcFeatured(String upc){

        boolean isUpcJQ = upc.equals("8");
        return isUpcJQ;

    }

    private void notifyPostRefresh(){

        // Posting on the main looper makes the listener run on the UI thread; it gets the mEntitys
        // list itself.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (mListener != null) {
                    mListener.onAllReward(mEntitys);
                }
            }
        });
    }

    /**
     * Sums count over every row passed in, title and info alike, e.g. rows with counts 0, 5 and 3
     * give 8.
     */
    public int getAllRewardCount(List<IAllRewardView.RewardInfoEntity> lists){

        int songCount = 0;
        for(IAllRewardView.RewardInfoEntity entity : lists){
            songCount += entity.count;
        }
        return songCount;
    }

    /**
     * Counts only rows marked obtained, e.g. an obtained row of 5 and an unobtained row of 3 give
     * 5.
     */
    public int getRewardCount(List<IAllRewardView.RewardInfoEntity> lists){

        int songCount = 0;
        for(IAllRewardView.RewardInfoEntity entity : lists){
            if(entity.isObtain)
                songCount += entity.count;
        }
        return songCount;
    }

    public interface OnAllRewardHandlerListener{

        void onAllReward(List<IAllRewardView.RewardInfoEntity> entities);
    }
}
