package com.tencent.qrobotmini.module.listen.model.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qrobotmini.model.bridge.RobotLink;
import com.tencent.qrobotmini.model.bridge.location.music.SDCardUtils;
import com.tencent.qrobotmini.model.bridge.setting.ISettingSharedPositionModel;
import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.bridge.setting.SettingModelFactory;
import com.tencent.qrobotmini.model.support.db.greendao.T_Download_Status;
import com.tencent.qrobotmini.model.support.db.DaoProductFactory;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumSongsActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenDownloadActivity;
import com.tencent.qrobotmini.module.listen.view.view.ListenDownloadView;
import com.tencent.qrobotmini.start.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import appserver.AppServer;
import appserver.WifiPlay;
import wifirobot.WifiRobot;

/**
 * A song's "下载" in an album downloads it to the phone's music folder (queued, progress, done)
 * and has the robot put it on its SD card; the download screen lists both and deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** The app reads the servers' addresses while its Application is created, before the test method. */
    @BeforeClass
    public static void addresses() {
        AppServer.start();
    }

    @Test
    public void downloadsToPhoneAndRobot() throws Exception {
        // A one-slot array, which RobotLink.home fills with the Wi-Fi robot it starts; robots[0]
        // is read right after.
        WifiRobot[] robots = new WifiRobot[1];
        Activity home = RobotLink.home(true, true, robots);
        WifiRobot robot = robots[0];
        SettingModelFactory.getSettingSharedPositionModel(home).setSaveType(ISettingSharedPositionModel.SAVE_TO_GARBELIA_AND_MOBILE);
        assertTrue(RobotLink.await(() -> robot.received.contains("download_query_size"), 20000));

        Intent intent = new Intent(home, ListenAlbumSongsActivity.class);
        intent.putExtra(ListenAlbumSongsActivity.ALBUM_ID_KEY, 101);
        Activity album = Screens.open(intent);
        ListView songs = album.findViewById(R.id.album_songs_list);
        // Album 101 lists three songs once loaded. The first row's view is built once here, and
        // its more button is clicked on both passes.
        assertTrue(RobotLink.await(() -> songs.getAdapter().getCount() == 3, 10000));
        View first = songs.getAdapter().getView(0, null, songs);
        // the audio server does not have the file at first, so that download fails; 下载 again fetches it
        AtomicBoolean missing = new AtomicBoolean(true);
        // The handler reads missing on every request, so flipping it switches the answer from 404
        // to the tone's bytes without registering the route again.
        AppServer.start().route(AppServer.AUDIO, "/C100101001.m4a", call -> {
            call.status = missing.get() ? 404 : 200;
            return missing.get() ? "no such file" : WifiPlay.tone("101001");
        });
        // Two passes of the same menu action. The first must reach status 10 before missing is
        // cleared, so only the second pass can fetch the real bytes.
        for (int tap = 0; tap < 2; tap++) {
            first.findViewById(R.id.album_songs_list_more_btn).performClick();
            ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.listen_menu_dialog_container);
            // Menu items are matched by their 下载 label rather than by position, and children
            // without a name view are skipped.
            for (int i = 0; i < menu.getChildCount(); i++) {
                TextView name = menu.getChildAt(i).findViewById(R.id.listen_menu_item_name);
                if (name != null && "下载".equals(name.getText().toString())) {
                    View item = menu.getChildAt(i);
                    item.findViewById(R.id.listen_menu_item_container).performClick();
                }
            }
            if (tap == 0) {
                assertTrue(RobotLink.await(() -> status("101001") != null && status("101001").getStatus() == 10, 20000));
                missing.set(false);
            }
        }

        // The downloaded file is expected under the track's name, 101001, inside the SD card music
        // path.
        File file = new File(SDCardUtils.getSDCardMusicPath(), "101001");
        assertTrue("the failed track is downloaded again",
                RobotLink.await(() -> status("101001") != null && status("101001").getStatus() == 4, 10000));
        // After status 4, progress must read 100, and the file must hold exactly the bytes the
        // route served for 101001.
        assertEquals(100, (int) status("101001").getProgress());
        assertArrayEquals(WifiPlay.tone("101001"), Files.readAllBytes(file.toPath()));
        assertTrue(RobotLink.await(() -> robot.downloads.containsKey("101001")
                && Integer.valueOf(WifiRobot.DONE).equals(robot.downloads.get("101001").get("status")), 10000));

        // the download screen: the phone's tab, then the robot card's tab, each listing and deleting
        Activity downloads = Screens.open(new Intent(home, ListenDownloadActivity.class));
        List<ListenDownloadView> tabs = new ArrayList<>();
        // The walk adds ListenDownloadViews in view order; index 0 is used as the phone tab and
        // index 1 as the card tab.
        collect(downloads.getWindow().getDecorView(), tabs);
        ListView phone = tabs.get(0).findViewById(R.id.download_list);
        assertTrue(RobotLink.await(() -> phone.getAdapter().getCount() == 1, 5000));
        View row = phone.getAdapter().getView(0, null, phone);
        assertEquals("两只老虎", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        deleteAll(tabs.get(0));
        // Deleting on the phone tab must remove both the status row and the file.
        assertTrue(RobotLink.await(() -> status("101001") == null && !file.exists(), 5000));

        ViewGroup tagView = downloads.findViewById(R.id.listen_download_tag_view);
        ((ViewGroup) tagView.getChildAt(0)).getChildAt(1).performClick();
        ListView card = tabs.get(1).findViewById(R.id.download_list);
        assertTrue(RobotLink.await(() -> card.getAdapter().getCount() == 1, 5000));
        deleteAll(tabs.get(1));
        // Deleting on the card tab must empty both the robot's downloads map and the list.
        assertTrue(RobotLink.await(() -> robot.downloads.isEmpty() && card.getAdapter().getCount() == 0, 5000));
    }

    /**
     * Enters selection mode, selects every row and deletes the selection; the three clicks depend
     * on this order.
     */
    private static void deleteAll(View tab) {
        tab.findViewById(R.id.enter_selection_btn).performClick();
        tab.findViewById(R.id.select_all).performClick();
        tab.findViewById(R.id.del_select).performClick();
    }

    /**
     * Scans every download status row and returns the first one with this name. It returns null
     * when there is none, which the waits read as never created or already deleted.
     */
    private static T_Download_Status status(String name) {
        for (T_Download_Status status : DaoProductFactory.getDownloadStatusProduct().getAllList()) {
            if (name.equals(status.getName())) {
                return status;
            }
        }
        return null;
    }

    /**
     * A depth-first walk that stops at each ListenDownloadView and does not search inside it.
     */
    private static void collect(View view, List<ListenDownloadView> tabs) {
        if (view instanceof ListenDownloadView) {
            tabs.add((ListenDownloadView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), tabs);
            }
        }
    }
}
