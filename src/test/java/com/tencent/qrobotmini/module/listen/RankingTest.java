/*
 * Sets the server's play counts for three tracks and opens the ranking slot by dragging the home
 * strip and then tapping its middle. It checks the order and the counts on screen and in the JSON
 * cached in preferences.
 */
package com.tencent.qrobotmini.module.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRankingActivity;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.WifiListen;

/** The ranking slot opens the tracks ranked by the plays the server counted, cached in preferences. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest extends ListenScreens {

    @Test
    public void rankingListsTheMostPlayedTracksFirst() {
        // With counts of 9, 5 and 1, the expected order is 小红帽, 小星星, 人之初, matching the assertions
        // below.
        WifiListen.plays.put(101002, 5);
        WifiListen.plays.put(201001, 9);
        WifiListen.plays.put(301001, 1);
        Activity home = home();
        waitForText(home, "经典儿歌");
        // The drag from 300 to 100 moves the strip. The swipe at 200 then taps whichever slot sits
        // in the middle, here the ranking.
        swipeStrip(home, 300, 100);
        swipeStrip(home, 200, 200);
        Activity ranking = next(ListenRankingActivity.class);
        waitForText(ranking, "人之初");
        String screen = Screens.describe(ranking);
        assertTrue(screen, screen.indexOf("小红帽") < screen.indexOf("小星星") && screen.indexOf("小星星") < screen.indexOf("人之初"));
        assertTrue(screen, screen.contains("播放9次") && screen.contains("播放1次"));
        String cached = SharedPreferencesManager.getSharedPreferenceTool("PlayRankResourceLoadModel").get("play_pank_value", "");
        assertTrue(cached, cached.contains("小红帽"));
        // Splitting on "times" yields one more piece than there are occurrences. Subtracting one
        // counts the cached entries, which must be exactly 3.
        assertEquals(3, cached.split("\"times\"").length - 1);
    }
}
