/*
 * Pushes two songlists of two and three tracks to the test server and reaches the recommended slot
 * with two drags of the home strip and a tap on its middle. Tapping one songlist opens its songs.
 * The other is saved to the user's own songlists through its row dropdown, and the result is
 * checked in both local tables.
 */
package com.tencent.qrobotmini.module.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.qrobotmini.model.support.db.DaoProductFactory;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistColumn;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAllSongsAcitivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRecommendSongListActivity;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import appserver.WifiListen;

/** The recommended slot lists the pushed songlists; one opens its songs, another is saved as the user's own. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest extends ListenScreens {

    @Test
    public void pushedSonglistsOpenAndSaveAsOwnSonglist() {
        // Clearing first means the server answers with exactly these two lists.
        WifiListen.pushedSonglists.clear();
        WifiListen.pushedSonglists.add(Arrays.asList(202001, 202002));
        WifiListen.pushedSonglists.add(Arrays.asList(302001, 302002, 302003));
        Activity home = home();
        waitForText(home, "经典儿歌");
        swipeStrip(home, 300, 100);
        // One drag more than the ranking test uses brings the recommended slot to the middle.
        swipeStrip(home, 300, 100);
        swipeStrip(home, 200, 200);
        Activity recommend = next(ListenRecommendSongListActivity.class);
        waitForText(recommend, "静夜思");
        String screen = Screens.describe(recommend);
        // The counts 共2首 and 共3首 match the two pushed lists.
        assertTrue(screen, screen.contains("龟兔赛跑") && screen.contains("共2首") && screen.contains("共3首"));

        tap(recommend, "龟兔赛跑");
        Activity songs = next(ListenAllSongsAcitivity.class);
        waitForText(songs, "小马过河");

        // The dropdown is reached by id inside the row, since a tap on the row's text opens the
        // list instead, as the 龟兔赛跑 tap showed.
        tapInRow(recommend, "静夜思", com.tencent.qrobotmini.model.listen.R.id.recommend_songs_dropdown);
        tapInDialog("收藏到我的歌单");
        List<T_SonglistColumn> own = DaoProductFactory.getSonglistColumnProduct().getAllList();
        // Saving must create exactly one songlist with the saved list's name and its count of 3,
        // plus one track row per track.
        assertEquals(1, own.size());
        assertEquals("静夜思", own.get(0).getFsonglist_name());
        assertEquals(3, own.get(0).getFcount().intValue());
        assertEquals(3, DaoProductFactory.getSonglistTrackColumnProduct().getAllList().size());
    }
}
