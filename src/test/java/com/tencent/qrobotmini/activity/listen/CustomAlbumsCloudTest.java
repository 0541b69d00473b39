/*
 * Checks that songlists sync both ways. The server file named after the openid is seeded before
 * launch, the start downloads it into the empty local lists, and the home counts them. A song is
 * then removed from the downloaded list and a new list is created. The test polls the server file
 * until the new list has been uploaded together with the downloaded one.
 */
package com.tencent.qrobotmini.activity.listen;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import appserver.BtListen;

import com.tencent.qrobotmini.activity.CustomAlbumsActivity;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.activity.SingleCustomAlbumActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

/**
 * Own songlists. The cloud copy on the server (/downloadUserFile.action) fills the phone's
 * empty songlists; a songlist created on the phone goes back up (/uploadUserFile.action) with the others.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAlbumsCloudTest {

    @Test
    public void cloudSonglistsComeDownAndANewOneGoesUp() {
        // The file name is the second half of the openid plus "_list". For a 32-character id, that
        // is its last 16 characters.
        String file = BtHome.OPENID.substring(BtHome.OPENID.length() / 2) + "_list";
        // One cloud songlist holds song ids 101001 and 101002. The local catalogue shows these as
        // 两只老虎 and 小星星.
        BtListen.files.put(file, "[{\"uploadtime\":\"1000\",\"songlistName\":\"睡前儿歌\",\"songs\":[{\"id\":101001},{\"id\":101002}]}]"
                .getBytes(StandardCharsets.UTF_8));
        HomeActivity home = BtHome.open(false);
        // The home's songlist count reads 1 only after the download has filled the lists.
        String counts = BtHome.await(home, "我的歌单, 1个");
        assertTrue(counts, counts.contains("我的歌单, 1个"));

        home.findViewById(R.id.songlist_layout).performClick();
        Activity songlists = BtHome.next(0);
        assertTrue(songlists instanceof CustomAlbumsActivity);
        BtHome.idle(1000);
        BtHome.tapRow(songlists, "睡前儿歌");
        Activity songlist = BtHome.next(0);
        assertTrue(songlist instanceof SingleCustomAlbumActivity);
        String tracks = BtHome.await(songlist, "两只老虎", "小星星");
        assertTrue(tracks, tracks.contains("两只老虎") && tracks.contains("小星星"));
        // a song's menu takes it out of the list
        BtHome.rowOf(songlist, "小星星").findViewById(R.id.fragment_list_dropdown_button1).performClick();
        // tapMenu clicks the nearest clickable ancestor of the 移出歌单 text in the latest dialog.
        BtHome.tapMenu("移出歌单");
        // The removal updates the list asynchronously, so the test polls for up to 10 s.
        assertTrue(Servers.waitFor(() -> !Screens.describe(songlist).contains("小星星"), 10000));

        // The second title-bar button opens a name dialog, and its positive button creates the
        // list.
        songlists.findViewById(R.id.title_bar_func_2).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) input.findViewById(R.id.common_email)).setText("我的最爱");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String lists = BtHome.await(songlists, "我的最爱");
        assertTrue(lists, lists.contains("我的最爱"));

        // the new list goes up with the others a few seconds later
        Servers.waitFor(() -> new String(BtListen.files.get(file), StandardCharsets.UTF_8).contains("我的最爱"), 20000);
        // The uploaded file must hold both the new list and the downloaded one, which shows that
        // the whole set of lists is uploaded.
        String cloud = new String(BtListen.files.get(file), StandardCharsets.UTF_8);
        assertTrue(cloud, cloud.contains("我的最爱") && cloud.contains("睡前儿歌"));
    }
}
