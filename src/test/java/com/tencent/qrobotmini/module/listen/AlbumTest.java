/*
 * Walks the Wi-Fi home into the 儿歌 category, opens the 童谣乐园 album and checks its header and track
 * list, then opens the album info from the 更多 menu. Each step waits for a text before tapping,
 * because the lists show up only after the main looper has run.
 */
package com.tencent.qrobotmini.module.listen;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumInfoActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumSongsActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumsCategoryActivity;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An album of a category lists its tracks; its menu's album info shows the description. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends ListenScreens {

    @Test
    public void albumListsItsTracksAndShowsItsInfo() {
        Activity home = home();
        waitForText(home, "经典儿歌");
        tap(home, "儿歌");
        Activity category = next(ListenAlbumsCategoryActivity.class);
        waitForText(category, "童谣乐园");
        tap(category, "童谣乐园");
        Activity album = next(ListenAlbumSongsActivity.class);
        waitForText(album, "拔萝卜");
        String screen = Screens.describe(album);
        // The header must show the sub-category path and the count of 3 tracks. The screen
        // description is the assertion message, so a failure shows what was on screen.
        assertTrue(screen, screen.contains("儿歌 > 童谣") && screen.contains("共3首"));
        // 两只老虎 is a track of the same category that this album must not list.
        assertTrue(screen, !screen.contains("两只老虎"));

        tap(album, "更多");
        // tapInDialog acts on the latest dialog, so the 更多 tap must have opened the menu dialog
        // first.
        tapInDialog("专辑信息");
        Activity info = next(ListenAlbumInfoActivity.class);
        waitForText(info, "朗朗上口的传统童谣。");
        // The info screen must also show the album's release date.
        assertTrue(Screens.describe(info).contains("2015-06-01"));
    }
}
