/*
 * Process-wide singleton that routes a list of track ids by the saved download location. It sends
 * the list to the robot through the remote download model, starts a phone download for each id
 * through TrackDownloadTask, or does both. The location is read from settings on every call, so a
 * change applies to the next list.
 */
package com.tencent.qrobotmini.module.listen.model.download;

import android.content.Context;

import com.tencent.miniqqmusic.basic.pojo.SongInfo;
import com.tencent.qrobotmini.model.bridge.remote.IRemoteDownloadModel;
import com.tencent.qrobotmini.model.bridge.remote.RemoteControlFactory;
import com.tencent.qrobotmini.model.bridge.setting.ISettingSharedPositionModel;
import com.tencent.qrobotmini.model.bridge.setting.SettingModelFactory;
import com.tencent.qrobotmini.model.support.download.DownloadParamSupport;
import com.tencent.qrobotmini.model.support.download.TrackDownloadTask;

import java.util.ArrayList;

/**
 * 按设置的下载位置添加下载：小小Q存储卡（发下载命令给小小Q）、手机（下载到SD卡）或两者。
 */
public class AddDownloadHandler implements IAddDownloadHandler {

    private static AddDownloadHandler sInstance;

    private final Context mContext;

    private AddDownloadHandler(Context context) {
        // Only the application context is kept, so the singleton holds no activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two first calls cannot build two instances; later contexts are ignored.
     */
    public static synchronized AddDownloadHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AddDownloadHandler(context);
        }
        return sInstance;
    }

    @Override
    public void startDownTrack(ArrayList<Integer> trackIds) {
        int saveType = SettingModelFactory.getSettingSharedPositionModel(mContext).getSaveType();
        // SAVE_TO_GARBELIA_AND_MOBILE (3) holds both bits.
        if ((saveType & ISettingSharedPositionModel.SAVE_TO_GARBELIA) != 0) {
            RemoteControlFactory.getImplOf(IRemoteDownloadModel.class).onSendAddDownload(trackIds);
        }
        if ((saveType & ISettingSharedPositionModel.SAVE_TO_MOBILE) != 0) {
            // A new task per call still shares TrackDownloadTask's static queue, deleted set and
            // listener.
            TrackDownloadTask task = new TrackDownloadTask(DownloadParamSupport.getApplication());
            for (Integer trackId : trackIds) {
                // The id as text becomes both the row name and the file name; the URL comes from
                // getWifiUrl of a SongInfo built from the id.
                task.startDownload(String.valueOf(trackId), new SongInfo(0, trackId).getWifiUrl());
            }
        }
    }
}
