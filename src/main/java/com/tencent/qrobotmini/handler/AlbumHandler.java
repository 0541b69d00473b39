/*
 * Fetches the pushed album list from the web server on the application's worker job and reports
 * one of three outcomes to a listener. A failed or null response gives onAlbumHandler(null), a
 * response with no payload gives onServerEmptyResult, and a payload goes to onAlbumToDB as the raw
 * OnlineAlbum list. Storing that list (a full table replace) and turning it into AlbumEntity
 * objects are separate public calls that this class does not make itself. Conversion matches
 * albums by name through BaseApplication and keeps only those whose invalidation time has passed.
 */
package com.tencent.qrobotmini.handler;

import android.content.Context;

import com.qr.client.OnlineAlbum;
import com.qr.client.QRResult;
import com.garbelia.minifamily.connected.WebServerManager;
import com.garbelia.minifamily.utils.MyDate;
import com.tencent.isux.tonytony.util.Log;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.app.WorkerJob;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.database.FinalDBHandler;
import com.tencent.qrobotmini.utils.LogUtility;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.tsz.afinal.exception.DbException;

public class AlbumHandler {

    private final static String TAG = "AlbumHandler";
    private FinalDBHandler mDBHandler;

    public AlbumHandler(Context context){
        mDBHandler = FinalDBHandler.getInstance(context);
    }

    /**
     * Holds only the latest listener: if loadNetworkAlbums is called again before a result
     * arrives, every pending result goes to the newest listener.
     */
    private OnAlbumHandlerListener mListener;
    /**
     * 请求联网后执行的结果
     * @param listener
     */
    public void loadNetworkAlbums(OnAlbumHandlerListener listener){
        mListener = listener;
        BaseApplication app = BaseApplication.getInstance();
        WorkerJob workerJob = app.getWorkerJob();
        workerJob.submit(mWorkerResultCall, getWorkerJobListener());
    }

    /**
     * A single Job instance, reused for each submit; it only performs the server query and keeps
     * no state.
     */
    private WorkerJob.Job<QRResult> mWorkerResultCall = new WorkerJob.Job<QRResult>() {

        @Override
        public QRResult run() {

            return WebServerManager.getInstance().queryAlbumPush();
        }
    };

    private WorkerJob.WorkerListener<QRResult> getWorkerJobListener(){
        return new WorkerJob.WorkerListener<QRResult>() {
            @Override
            public void onWorkerDone(QRResult result) {

                // With no listener the result is logged and dropped.
                if(mListener == null){
                    LogUtility.e(TAG, "current listener can't is empty!");
                    return;
                }else if(result == null || !result.isRet()) {
                    LogUtility.e(TAG, "current result is null!");
                    onPostCallBack(null);
                    return;
                }else if(result.getResult() == null){
                    LogUtility.e(TAG, "server result is null!");
                    mListener.onServerEmptyResult();
                    return;
                }
                List<OnlineAlbum> musics = (List<OnlineAlbum>) result.getResult();
                if(musics != null){
                    mListener.onAlbumToDB(musics);
                }
            }

            private void onPostCallBack(List<AlbumEntity> albums){
                if(mListener != null){
                    mListener.onAlbumHandler(albums);
                }
            }
        };
    }

    /**
     * 保存数据到数据库 <br/>
     * 内部会先去删除表的所有数据,在插入数据
     * @param musics
     */
    public void saveMusic(List<OnlineAlbum> musics){
        // A failed delete is only printed and the inserts still run, so old rows may remain next
        // to the new ones.
        try {
            mDBHandler.deleteAll(OnlineAlbum.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // musics must be non-null; a null list throws NullPointerException here, after the table
        // has already been cleared.
        for(OnlineAlbum m : musics){
            mDBHandler.inster(m);
        }
    }

    /**
     * 查询本地的所有数据
     * @return
     */
    public List<OnlineAlbum> getLocalMusics(){
        List<OnlineAlbum> results = mDBHandler.queryAll(OnlineAlbum.class);
        return results;
    }

    /**
     * 服务器返回的专辑转化成手机需要的专辑信息
     * @param musics
     * @return
     */
    public List<AlbumEntity> getMusicToAlbums(List<OnlineAlbum> musics){
        return getMusicToAlbumEntitys(musics);
    }

    /**
     * Returns an empty list, never null, for null or empty input. An album is kept when the
     * current time is after its parsed invalidation stamp, e.g. a stamp for yesterday keeps it and
     * one for tomorrow drops it.
     */
    private List<AlbumEntity> getMusicToAlbumEntitys(List<OnlineAlbum> musics) {
        List<AlbumEntity> albums = new CopyOnWriteArrayList<>();
        if(!isListEmpty(musics)){
            BaseApplication app = BaseApplication.getInstance();
            for(int i=0; i<musics.size(); i++){
                String albumName = musics.get(i).getAlbum();
                Log.w(TAG, ">>" + albumName);
                AlbumEntity album = app.getNameForAlbum(albumName);
                String timeInvalidate = musics.get(i).getTimeInvalidate();
                Date date = new Date();
                Date time = MyDate.formatStamp(timeInvalidate);
                if(date.after(time)) {
                    albums.add(album);
                }
            }
        }else{
            LogUtility.e(TAG, "current music entitys can't is empty!");
        }
        return albums;
    }

    private boolean isListEmpty(List<OnlineAlbum> musics){
        return musics == null || musics.size() == 0;
    }


    public interface OnAlbumHandlerListener{
        /**
         * 获取返回的新专辑
         * @param albums
         */
        void onAlbumHandler(List<AlbumEntity> albums);

        void onAlbumToDB(List<OnlineAlbum> onlineAlbums);

        // 服务器返回为空的处理
        void onServerEmptyResult();
    }
}
