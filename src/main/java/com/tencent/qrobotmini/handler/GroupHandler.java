/*
 * Loads the robot's albums, level and growth record, turns them into data for the growth and
 * reward views, and caches the level in the database. getLevelAlbums asks RobotLevelManager for
 * albums grouped by level and then by category. The listener built by getWorkerJobListener
 * flattens that into one list for the caller, from which getAlbumToViewEntitys picks the next
 * level's albums as rewards. loadGrowData and loadDetailNum fill mDetailMap from a GrowthRecord,
 * and getDetailNum reads it, so one of them has to run first. saveLevelToDB and
 * queryDbForLevelInfo keep the level fetched by getLevelInfo as a single database row.
 */
package com.tencent.qrobotmini.handler;

import android.content.Context;
import android.os.AsyncTask;

import com.qr.client.OfLevelInfo;
import com.qr.client.QRResult;
import com.garbelia.minifamily.connected.WebServerManager;
import com.garbelia.minifamily.utils.RobotLevelManager;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.BasicInfoManager;
import com.tencent.qrobotmini.data.GrowthRecord;
import com.tencent.qrobotmini.data.database.FinalDBHandler;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.MTAReport;
import com.tencent.qrobotmini.utils.net.ResourceLoader;
import com.tencent.qrobotmini.view.interfaces.IGrowUpRewardView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/****
 * 分类(收藏)页面相关handler
 */
public class GroupHandler {

    private static final String TAG = "GroupHandler";
    //私有变量
    private FinalDBHandler mDBHandler;
    //详情页子分类数量
    private Map<String, Integer> mDetailMap;

    //分类
    /**
     * 国学
     */
    public static final String CLASS_NAME_SINOLOGY = "国学";
    /** 儿歌 */
    public static final String CLASS_NAME_SONG = "儿歌";
    /** 故事 */
    public static final String CLASS_NAME_STORY = "故事";

    public GroupHandler(Context cxt) {
        // This is the database handler that saveLevelToDB and queryDbForLevelInfo use.
        mDBHandler = FinalDBHandler.getInstance(cxt);
    }

    /**
     * 获取全部专辑和玩法
     * @param listener 加载得到的专辑和玩法的回调
     */
    public void getLevelAlbums(OnGetAllLevelAlbumsListener listener){
        RobotLevelManager mRobotLvManager = RobotLevelManager.getInstance();
        // The albums come back later through the WorkerJob listener, not as a return value, so the
        // caller must wait for onAllAlbums.
        mRobotLvManager.getAllAlbums(getWorkerJobListener(listener));
    }

    /**
     * 获取WorkerJobListener 用于获取所有Albums
     * @param listener 加载得到的专辑和玩法的回调
     * @return WorkerJobListener
     */
    private WorkerJob.WorkerListener<LinkedHashMap<Integer, Map<String, List<AlbumEntity>>>> getWorkerJobListener(final OnGetAllLevelAlbumsListener listener) {
        return new WorkerJob.WorkerListener<LinkedHashMap<Integer, Map<String, List<AlbumEntity>>>>() {

            @Override
            public void onWorkerDone(LinkedHashMap<Integer, Map<String, List<AlbumEntity>>> result) {
                // On a null or empty result only an error is logged and onAllAlbums is never
                // called, so the caller gets no callback at all.
                if (result == null || result.size() == 0) {
                    LogUtility.e(TAG, "current result can't is empty!");
                } else {
                    List<AlbumEntity> allAlbums = new CopyOnWriteArrayList<>();
                    Set<Integer> levels =  result.keySet();
                    // The keys of the LinkedHashMap come out in insertion order, so the flattened
                    // list keeps the manager's level order, for example all level 1 albums before
                    // level 2 if level 1 was put in first.
                    for(Integer level:levels){
                        Map<String, List<AlbumEntity>> levelMap = result.get(level);
                        Set<String> notes = levelMap.keySet();
                        allAlbums.addAll(getCategoryAllAlbums(notes,levelMap));
                    }
                    listener.onAllAlbums(allAlbums);
                }
            }
        };
    }


    /**
     * 将分类专辑都放到一个集合中
     * @param classNames 类型名称集合
     * @param levelMap 专辑分类Map
     * @return 该level对应的专辑分类
     */
    private List<AlbumEntity> getCategoryAllAlbums(Set<String> classNames,Map<String, List<AlbumEntity>> levelMap){
        List<AlbumEntity> albums = new CopyOnWriteArrayList<>();
        for(String categoryName:classNames){
            // Within one level, categories are appended in the order of that level map's key set.
            albums.addAll(levelMap.get(categoryName));
        }
        return albums;
    }


    /**
     * 获取奖励专辑
     * @param albums 当前所有专辑
     * @param currentLevel 当前机器人等级
     * @return 奖励专辑
     */
    public List<IGrowUpRewardView.RewardEntity> getAlbumToViewEntitys(
            List<AlbumEntity> albums, int currentLevel) {
        List<IGrowUpRewardView.RewardEntity> rewards = new CopyOnWriteArrayList<>();
        for(AlbumEntity album:albums){
            // Only albums exactly one level above the current one are rewards: with currentLevel
            // 3, albums of level 4 are taken and those of level 3 or 5 are not; if none match, the
            // list is empty.
            if(album.level == (currentLevel+1)){
                rewards.add(toAlbumForViewEntity(album));
            }
        }
        return rewards;
    }


    /**
     * 从AlbumEntity得到RewardEntity
     * @param entity 专辑
     * @return 奖励专辑
     */
    private IGrowUpRewardView.RewardEntity toAlbumForViewEntity(AlbumEntity entity) {
        IGrowUpRewardView.RewardEntity mRewardEntity = new IGrowUpRewardView.RewardEntity();
        mRewardEntity.rewardCoverUrl = entity.getCoverUrlBySize(300);
        mRewardEntity.rewardAlbumName = entity.name;
        mRewardEntity.rewardAlbumSongsNum = entity.count;
        mRewardEntity.rewardFromLevel = entity.level;
        return mRewardEntity;
    }

    /**
     * 获取分类类型中的详细数量
     * @param growth 成长记录
     * @param className 分类名称
     * @return 类型对应的数量
     */
    public int getDetailNum(GrowthRecord growth,String className){
        // The growth argument is not read; the count comes from mDetailMap as filled by the last
        // loadDetailNum or loadGrowData call, looked up by the category text.
        return mDetailMap.get(className);
    }

    /**
     * 加载分类详细信息
     * @param growth 成长记录
     */
    public void loadDetailNum(GrowthRecord growth){
        initDetailEntitys(growth);
    }


    /**
     * 获取成长记录数据
     */
    public void loadGrowData(final OnGrowDataListener listener){
        WorkerJob works = BaseApplication.getInstance().getWorkerJob();
        WorkerJob.Job<Void> localDataJob = new WorkerJob.Job<Void>() {
            @Override
            public Void run() {
                GrowthRecord growth = BasicInfoManager.getGrowthRecordFromLocal();
                // The detail map is rebuilt before the listener is told, so getDetailNum calls
                // made inside onGrowDatas already see this record's counts.
                initDetailEntitys(growth);
                listener.onGrowDatas(growth);
                return null;
            }
        };
        works.submit(localDataJob);
    }

    public interface OnGetAllLevelAlbumsListener{
        public void onAllAlbums(List<AlbumEntity> albums);
    }

    public interface OnGrowDataListener{
        public void onGrowDatas(GrowthRecord growth);
    }

    // 从growth中取出各分类的数量放入mDetailMap
    private void initDetailEntitys(GrowthRecord growth) {
        // The new map is filled completely before it is assigned to mDetailMap. If two details
        // share a textDesc, the later one in iteration order overwrites the earlier, and
        // ConcurrentHashMap rejects a null textDesc or numValue with a NullPointerException.
        Map<String, Integer> detailMap = new ConcurrentHashMap<String, Integer>();
        Map<Integer, GrowthRecord.UseDetailEntity> map = growth.useDetails;
        Set<Integer> keys = map.keySet();
        for(Integer key:keys){
            GrowthRecord.UseDetailEntity detail = map.get(key);
            detailMap.put(detail.textDesc, detail.numValue);
        }
        mDetailMap = detailMap;
    }

    /**
     * 获取机器人等级
     * @param listener 机器人等级
     */
    public void getLevelInfo(final OnGrowLevelListener listener){
        new AsyncTask<Void, Void, OfLevelInfo>() {

            @Override
            protected OfLevelInfo doInBackground(Void... params) {
                // This network query runs on the AsyncTask background thread; when it returns
                // null, the listener gets a new empty OfLevelInfo instead of null.
                QRResult result = WebServerManager.getInstance().queryLevelInfo();
                OfLevelInfo levelInfo = new OfLevelInfo();
                if(result != null) {
                	levelInfo = (OfLevelInfo) result.getResult();
                }
                return levelInfo;
            }

            @Override
            protected void onPostExecute(OfLevelInfo info) {
                // AsyncTask runs onPostExecute on the main thread, so onGrowLevel can touch views
                // directly.
                listener.onGrowLevel(info);
            }

        }.execute();
    }

    /**
     * 获取机器人等级回调
     */
    public interface OnGrowLevelListener{
        /**
         * 获取机器人等级
         * @param levelInfo 机器人等级信息
         */
        public void onGrowLevel(OfLevelInfo levelInfo);
    }

    /**
     * 更新成长记录
     * @param growth 成长记录
     */
    public void updateGrowupInfoToDB(GrowthRecord growth){
        // A null record is only logged; nothing is written and the caller is not told.
        if(growth != null){
            BasicInfoManager.updateGrowthrecord(growth);
        }else{
            LogUtility.e(TAG, "当前GrowthRecord为空,无法保存");
        }
    }

    public interface OnGrowServerListener{
        public void onSetverGrow(GrowthRecord growth);
    }


    /**
     * 从服务器加载成长记录
     * @param cxt 上下文
     * @param onGrowServerListener 回调
     */
    public void updateServerToGroupInfo(Context cxt,final OnGrowServerListener onGrowServerListener){
        WorkerJob.Job<Void> fetchDataJob = new WorkerJob.Job<Void>() {

            @Override
            public Void run() {
                try {
                    // The fetch runs inside the worker job. The listener is called only for a
                    // non-null record, and a NetworkException is just printed, so on failure the
                    // caller gets no callback.
                    GrowthRecord growth = ResourceLoader.getInstance().fetchGrowthData();
                    if(growth != null){
                        onGrowServerListener.onSetverGrow(growth);
                    }else{
                        LogUtility.e(TAG, "更新GrowthRecord异常");
                    }
                } catch (ResourceLoader.NetworkException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        // The report below is sent right after the job is submitted, whatever the outcome of the
        // fetch.
        BaseApplication.getInstance().getWorkerJob().submit(fetchDataJob);
        // 埋点上报
        MTAReport.customReport(cxt, "300",
                "usage");
    }

    public void saveLevelToDB(OfLevelInfo levelInfo){
        // Deleting every row before inserting keeps the table at one level record, which lets
        // queryDbForLevelInfo simply take the first row.
        mDBHandler.deleteAll(OfLevelInfo.class);
        mDBHandler.inster(levelInfo);
    }

    public OfLevelInfo queryDbForLevelInfo(){
        List<OfLevelInfo> list = mDBHandler.queryAll(OfLevelInfo.class);
        // Returns null when no level has been saved yet.
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }
}
