/*
 * Types several texts into the search box and, after each, waits for a result text before checking
 * which albums and tracks are listed. A track result opens the player with only that track's id,
 * and an album result opens its songs screen. setText alone triggers each search; nothing is
 * tapped to submit.
 */
package com.tencent.qrobotmini.module.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumSongsActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRemotePlayMusicActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenSearchActivity;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Search finds albums and tracks of the local catalogue whose names start with the text. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ListenScreens {

    @Test
    public void searchFindsAlbumsAndTracksByNamePrefix() {
        Activity home = home();
        waitForText(home, "经典儿歌");
        home.findViewById(R.id.title_bar_search).performClick();
        Activity search = next(ListenSearchActivity.class);
        EditText input = search.findViewById(com.tencent.qrobotmini.model.listen.R.id.search_edit_text);

        input.setText("童");
        waitForText(search, "童话故事");
        String screen = Screens.describe(search);
        // 儿歌,共3首 is the line with an album's category and count, so an album result is listed.
        assertTrue(screen, screen.contains("童谣乐园") && screen.contains("儿歌,共3首"));
        assertFalse(screen, screen.contains("两只老虎"));

        // track names match without regard to case; a text inside a name but not at its start finds nothing
        input.setText("小");
        waitForText(search, "小马过河");
        screen = Screens.describe(search);
        assertTrue(screen, screen.contains("小星星") && screen.contains("小红帽") && screen.contains("经典儿歌"));
        // No ,共 count line appears, so no album result is listed for 小, and 两只老虎 is not listed
        // either.
        assertFalse(screen, screen.contains(",共") || screen.contains("两只老虎"));
        input.setText("老虎");
        // 老虎 occurs inside 两只老虎 but not at its start, so the empty-result text appears.
        waitForText(search, "没有找到相关的歌曲或专辑");

        input.setText("小星");
        waitForText(search, "小星星");
        tap(search, "小星星");
        Intent player = shadowOf(search).getNextStartedActivity();
        assertEquals(ListenRemotePlayMusicActivity.class.getName(), player.getComponent().getClassName());
        // The player gets a list holding only the tapped track's id, 101002.
        assertEquals(Arrays.asList(101002), player.getIntegerArrayListExtra("track_ids"));

        input.setText("三字");
        waitForText(search, "三字经");
        // An album result opens the album's songs rather than the player.
        tap(search, "三字经");
        Activity album = next(ListenAlbumSongsActivity.class);
        waitForText(album, "人之初");
    }
}
