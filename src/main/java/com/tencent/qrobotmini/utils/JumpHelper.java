/*
 * Starts the app's album, playback, custom-album and update screens, and queues favourite,
 * custom-album and download work through the local database columns. Playback goes through
 * checkNetworkWarning and downloads go through checkWifiOnlyWarning. Each gate either runs its
 * Runnable at once or hands it to a dialog's click, so the work after the gate may happen later or
 * never. Both startDownload overloads report the request to MTAReport before the gate.
 * insertToFavorite and the custom-album insert pass tracks to the single-track startDownload when
 * the matching auto-download setting is on.
 */
package com.tencent.qrobotmini.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.apkupdate.logic.data.ApkUpdateDetail;
import com.tencent.qrobotmini.activity.AlbumActivity;
import com.tencent.qrobotmini.activity.CustomAlbumsActivity;
import com.tencent.qrobotmini.activity.MusicPlayActivity;
import com.tencent.qrobotmini.activity.UpdateActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.AlbumEntity;
import com.tencent.qrobotmini.data.SonglistEntity;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.data.db.BabyFavouriteColumn;
import com.tencent.qrobotmini.data.db.SonglistColumn;
import com.tencent.qrobotmini.data.db.SonglistTrackColumn;
import com.tencent.qrobotmini.download.DownloadApi;
import com.tencent.qrobotmini.fragment.AlbumListFragment;
import com.tencent.qrobotmini.media.PlayManager;
import com.tencent.qrobotmini.utils.net.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class JumpHelper {

    public static void addTrackToCustomAlbum(Context context, long trackId) {
        Intent i = new Intent(context, CustomAlbumsActivity.class);
        // The single id travels as a String, under the same extra key and with the same type that
        // addTrackListToCustomAlbum uses for its list.
        i.putExtra("track_id", String.valueOf(trackId));
        context.startActivity(i);
    }

    public static void addTrackListToCustomAlbum(Context context, List<TrackEntity> items) {
        StringBuilder sb = new StringBuilder();
        for(TrackEntity musicItem:items) {
            // Each id is followed by a comma, the last one included: ids 5 and 9 give "5,9,".
            sb.append(musicItem.trackId).append(",");
        }
        Intent i = new Intent(context, CustomAlbumsActivity.class);
        i.putExtra("track_id", sb.toString());
        context.startActivity(i);
    }

    public static void addAlbumToCustomAlbum(Context context,int albumId) {
        Intent i = new Intent(context, CustomAlbumsActivity.class);
        i.putExtra("album_id", albumId);
        context.startActivity(i);
    }

    public static void toAlbumListView(Context context,AlbumEntity albumItem) {
        Intent intent = new Intent(context, AlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("album", albumItem);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void addToPlayListAndToPlayViewRandom(final Context context, final List<TrackEntity> dataList, final int index) {
        checkNetworkWarning(context, new Runnable(){
            @Override
            public void run(){
                // The third argument 2 is the only difference from addToPlayListAndToPlayView;
                // both the queuing and the jump wait for checkNetworkWarning.
                PlayManager.getInstance().addToPlayList(dataList, index, 2);
                toPlayView(context);
            }
        });

    }

    public static void addToPlayListAndToPlayView(final Context context, final List<TrackEntity> dataList, final int index) {
        checkNetworkWarning(context, new Runnable(){
            @Override
            public void run(){
                PlayManager.getInstance().addToPlayList(dataList, index);
                toPlayView(context);
            }
        });
    }

    public static void toPlayView(Context context) {
        Intent i = new Intent(context, MusicPlayActivity.class);
        context.startActivity(i);
    }

    public static void jumpToUpdateActivity(Context context, ApkUpdateDetail detail) {
        Intent i = new Intent(context, UpdateActivity.class);
        Bundle bundle = new Bundle();
        // Copies four fields of the update detail into the bundle; a null detail throws here,
        // before any activity starts.
        bundle.putInt("updatemethod", detail.updatemethod);
        bundle.putInt("newapksize", detail.newapksize);
        bundle.putInt("patchsize", detail.patchsize);
        bundle.putString("url", detail.url);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    public static void checkNetworkWarning(final Context context, final Runnable action) {
        // Only the warn-on-mobile setting is read here; unlike checkWifiOnlyWarning, this method
        // does not check whether the device is on a mobile network.
        boolean warning = BaseApplication.getInstance().isWarnOnMobileNet();
        if(warning) {
            BaseApplication.getInstance().showMobileNetWarnDialog(context, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The action runs from this listener; the other listener is passed as null, so
                    // the action is dropped unless this one fires.
                    action.run();
                }
            }, null);
        } else {
            // Without the warning setting, the action runs synchronously on the caller's thread.
            action.run();
        }
    }

    /**
     * 添加到收藏，儿歌、故事、国学分类按设置自动下载
     *
     * @param entity
     */
    public static boolean insertToFavorite(final Context context, TrackEntity entity) {
        boolean result = false;
        // Category lookup and download run only after a positive insert result; a zero or negative
        // result returns false and nothing else is done.
        if (BabyFavouriteColumn.getInstance().insertFavourite(entity) > 0) {
            String category = BabyFavouriteColumn.getInstance().queryCategory(entity);
            // Each of the three categories is paired with its own auto-download setting; any other
            // category never triggers a download.
            if(("儿歌".equals(category) && SharePrefUtils.autoDownloadChildSongs())
                    || ("故事".equals(category) && SharePrefUtils.autoDownloadStories())
                    || ("国学".equals(category) && SharePrefUtils.autoDownloadSinologies())) {
                startDownload(context, entity);
            }
            result = true;
        }
        return result;
    }

    private static int insertTracksToCustomAlbum(Context context,String[] trackIds, SonglistEntity entitiy){
        int id = 0;
        // The returned value gates the downloads and is passed back to the public overload, which
        // adds it to the songlist count.
        id = SonglistTrackColumn.getInstance().insert(trackIds, entitiy.id, true);
        if(id > 0 && SharePrefUtils.autoDownloadCustomAlbum(entitiy.name)) {
            for (String trackId:trackIds) {
                TrackEntity e = new TrackEntity();
                // Only the id is set on the new entity, and a non-numeric id throws
                // NumberFormatException. Each track goes through the single-track startDownload,
                // so each one may show its own wifi-only dialog.
                e.trackId = Long.parseLong(trackId);
                startDownload(context, e);
            }
        }
        return id;
    }

    /**
     * 返回插入的曲目数，专辑创建失败时返回0
     */
    public static int insertTracksToCustomAlbum(Context context, List<TrackEntity> list, String albumName) {
        int id = 0;
        int count = 0;
        int i = 0;
        String[] trackIds = new String[list.size()];
        for (TrackEntity e : list) {
            trackIds[i] = String.valueOf(e.trackId);
            i++;
        }
        // The songlist is created by name and then read back by name to get its id and count.
        id = SonglistColumn.getInstance().insert(albumName);
        if (id > 0) {
            SonglistEntity entitiy = SonglistColumn.getInstance().queryByName(albumName);
            count = insertTracksToCustomAlbum(context, trackIds, entitiy);
            if (count > 0) {
                // For example, a songlist holding 3 tracks, with an insert that returns 2, is
                // updated to 5.
                entitiy.count += count;
                SonglistColumn.getInstance().update(entitiy);
            }
            SonglistColumn.getInstance().notifyCallMsg(count);
        } else {
            // When the songlist insert fails, the non-positive id is sent as the message and 0 is
            // returned.
            SonglistColumn.getInstance().notifyCallMsg(id);
        }
        return count;
    }

    public static void startDownload(final Context context, final List<TrackEntity> list) {
        final List<TrackEntity> reuslt = new ArrayList<TrackEntity>();
        for (TrackEntity trackEntity : list) {
            // Tracks in state 4 are skipped; if every track is in that state, only the toast
            // appears.
            if (trackEntity.getState() != 4) {
                reuslt.add(trackEntity);
            }
        }
        if (reuslt.isEmpty()) {
            ToastUtil.getInstance().showToast(R.string.added_to_download);
        } else {
            // The pending album id is reported once and reset to -1 before the wifi dialog. It is
            // therefore sent even if the dialog is cancelled, and later calls do not report it
            // again.
            if (AlbumListFragment.sDownloadAlbumId != -1) {
                MTAReport.customReport(BaseApplication.getInstance().getContext(), MTAReport.EVENT_ID_200, "Add_aublm_to_downloads",
                        AlbumListFragment.sDownloadAlbumId + "");
                AlbumListFragment.sDownloadAlbumId = -1;
            }
            checkWifiOnlyWarning(context, new Runnable() {

                @Override
                public void run() {
                    for (TrackEntity trackEntity : reuslt) {
                        // The context is cast to Activity, so callers must pass an Activity.
                        DownloadApi.doDownloadAction((Activity) context, trackEntity, 2);
                    }
                    ToastUtil.getInstance().showToast(R.string.added_to_download);
                }
            });
        }
    }

    public static void startDownload(final Context context, final TrackEntity list) {
        // State 4 gives only the toast, with no report and no download.
        if (list.getState() == 4) {
            ToastUtil.getInstance().showToast(R.string.added_to_download);
        } else {
            MTAReport.customReport(BaseApplication.getInstance().getContext(), MTAReport.EVENT_ID_200, "Add_track_to_downloads",
                    list.trackId + "");
            checkWifiOnlyWarning(context, new Runnable() {
                @Override
                public void run() {
                    DownloadApi.doDownloadAction((Activity) context, list, 2);
                    ToastUtil.getInstance().showToast(R.string.added_to_download);
                }
            });
        }
    }

    private static void checkWifiOnlyWarning(final Context context, final Runnable action) {
        // The dialog appears only when the wifi-only setting is on and the device is on a mobile
        // network; otherwise the action runs at once.
        if (BaseApplication.getInstance().isOnlyAutoDownloadOnWifi() && NetworkUtil.isMobileNetWork(context)) {
            DialogUtil.showDialog(context, context.getString(R.string.wifi_only_tips), context.getString(R.string.cancel), context.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.run();
                }
            }, null);
        } else {
            action.run();
        }
    }
}
