/*
 * Seeds the server's play log before the home opens, then opens the strip's third and fourth slots
 * and reads what they show. The ranking text must list the songs by play count, highest first,
 * each shown as rank, name and count. The recommend screen must list two songlists, one of which
 * opens on its tracks.
 */
package com.tencent.qrobotmini.activity.listen;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import appserver.BtListen;

import com.google.gson.JsonObject;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.activity.RankingActivity;
import com.tencent.qrobotmini.activity.RecommendSongListActivity;
import com.tencent.qrobotmini.activity.SingleCustomAlbumActivity;
import com.tencent.qrobotmini.buletooth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The listen strip's ranking slot shows the server's play ranking (counted from the play log,
 * tracks matched by name), its recommend slot the server's pushed songlists, one of which opens
 * with its tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingRecommendTest {

    /**
     * Appends the given number of identical play records for the test user; zero or less adds
     * none. The comment is itself JSON text carrying the name and track id.
     */
    private static void play(String name, String trackid, int times) {
        for (int i = 0; i < times; i++) {
            JsonObject record = new JsonObject();
            record.addProperty("user", BtHome.OPENID);
            record.addProperty("opname", "play");
            record.addProperty("tag", "儿歌");
            record.addProperty("comment", "{\"name\":\"" + name + "\",\"trackid\":\"" + trackid + "\",\"album\":\"经典儿歌\"}");
            BtListen.records.add(record);
        }
    }

    @Test
    public void rankingCountsPlaysAndRecommendedSonglistsOpen() {
        // Five plays against two put 两只老虎 first and 小星星 second. Both are added before the home
        // opens, so the first read of the log sees them.
        play("小星星", "101002", 2);
        play("两只老虎", "101001", 5);
        HomeActivity home = BtHome.open(false);
        BtHome.idle(2000);
        LinearLayout strip = (LinearLayout) home.findViewById(R.id.linearLayout);

        // The strip's slots are reached by position: 2 opens the ranking and 3 the
        // recommendations.
        strip.getChildAt(2).performClick();
        Activity ranking = BtHome.next(0);
        assertTrue(ranking instanceof RankingActivity);
        String ranks = BtHome.await(ranking, "1, 两只老虎, 播放5次, 2, 小星星, 播放2次");
        assertTrue(ranks, ranks.contains("1, 两只老虎, 播放5次, 2, 小星星, 播放2次"));

        strip.getChildAt(3).performClick();
        Activity recommend = BtHome.next(0);
        assertTrue(recommend instanceof RecommendSongListActivity);
        String lists = BtHome.await(recommend, "儿歌精选", "故事精选");
        assertTrue(lists, lists.contains("儿歌精选") && lists.contains("故事精选"));
        BtHome.tapRow(recommend, "儿歌精选");
        Activity songs = BtHome.next(0);
        assertTrue(songs instanceof SingleCustomAlbumActivity);
        String tracks = BtHome.await(songs, "两只老虎");
        assertTrue(tracks, tracks.contains("两只老虎"));
    }
}
