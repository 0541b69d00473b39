/*
 * Drives one track through its whole download life on the phone: the album row's menu starts the
 * download, and the download list then pauses, resumes and finally deletes it. Each step checks
 * both the list's text and the DownloadManager entry keyed by the track id 101001, so the steps
 * must run in this order on the same entry. The audio route is replaced first, so every file
 * request is slow.
 */
package com.tencent.qrobotmini.activity.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import appserver.AppServer;
import appserver.WifiPlay;

import com.tencent.qrobotmini.activity.DownloadActivity;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.TrackEntity;
import com.tencent.qrobotmini.download.common.DownloadManager;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * A song's menu starts its download to the phone; the download list shows its state per track
 * and a tap pauses a running download and resumes a paused one; the manage mode deletes it with its file.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {


    @Test
    public void downloadStartsPausesResumesAndIsDeleted() {
        // the audio files come slowly, so a download runs long enough to be seen
        Servers.start().route(AppServer.AUDIO, "/*", call -> {
            // Without this delay the download could finish before the first tap, and the pause
            // check further down would find it already done.
            Thread.sleep(1500);
            // The tone is keyed by the request path from its fifth character up to its first dot.
            return WifiPlay.tone(call.path.substring(4, call.path.indexOf('.')));
        });
        HomeActivity home = BtHome.open(false);
        Activity album = BtHome.album(home, "经典儿歌");
        BtHome.rowOf(album, "两只老虎").findViewById(R.id.fragment_list_dropdown_button1).performClick();
        BtHome.tapMenu("下载");

        home.findViewById(R.id.btn_downloads).performClick();
        Activity downloads = BtHome.next(0);
        assertTrue(downloads instanceof DownloadActivity);
        String shown = BtHome.await(downloads, "两只老虎, 下载中");
        assertTrue(shown, shown.contains("两只老虎, 下载中"));

        BtHome.tapRow(downloads, "两只老虎");
        // The manager's state is checked right after the tap, before the list has redrawn.
        assertEquals(DownloadManager.STATE_PAUSED, DownloadManager.getInstance().getDownloadInfos().get(101001L).getState());
        shown = BtHome.await(downloads, "两只老虎, 已暂停，点击继续");
        assertTrue(shown, shown.contains("两只老虎, 已暂停，点击继续"));

        BtHome.tapRow(downloads, "两只老虎");
        TrackEntity done = DownloadManager.getInstance().getDownloadInfos().get(101001L);
        assertTrue(Servers.waitFor(() -> done.getState() == DownloadManager.STATE_DONE, 20000));
        // The path is kept from the finished entry because the entry is gone from the manager
        // after the delete, yet the file's removal still has to be checked.
        File file = new File(done.filePath);
        assertTrue(file.length() > 44);
        shown = BtHome.await(downloads, "两只老虎, 已下载");
        assertTrue(shown, shown.contains("两只老虎, 已下载"));

        // Deleting needs the selection mode first, then a selected row, then the delete button.
        downloads.findViewById(R.id.enter_selection_btn).performClick();
        BtHome.tapRow(downloads, "两只老虎");
        downloads.findViewById(R.id.del_select).performClick();
        BtHome.idle(500);
        assertFalse(Screens.describe(downloads), Screens.describe(downloads).contains("两只老虎"));
        assertFalse(file.exists());
        assertTrue(DownloadManager.getInstance().getDownloadInfos().isEmpty());
    }
}
