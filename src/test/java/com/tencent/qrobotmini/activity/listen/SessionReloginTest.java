package com.tencent.qrobotmini.activity.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import appserver.AppServer;
import appserver.BtListen;

import com.google.gson.JsonObject;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.activity.RankingActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server client's session rule: a call answered "session expired" (errorCode 2) signs in again
 * and is repeated, at most three times in all; past that the ranking shows the copy saved last.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionReloginTest {

    private static void play(String name, String trackid) {
        JsonObject record = new JsonObject();
        record.addProperty("user", BtHome.OPENID);
        record.addProperty("opname", "play");
        record.addProperty("comment", "{\"name\":\"" + name + "\",\"trackid\":\"" + trackid + "\"}");
        BtListen.records.add(record);
    }

    private static String ranking(HomeActivity home, String expected) {
        ((LinearLayout) home.findViewById(R.id.linearLayout)).getChildAt(2).performClick();
        Activity ranking = BtHome.next(0);
        assertTrue(ranking instanceof RankingActivity);
        String shown = BtHome.await(ranking, expected);
        Screens.back(ranking);
        return shown;
    }

    @Test
    public void expiredSessionSignsInAgainAtMostThreeTimes() {
        AppServer server = Servers.start();
        play("两只老虎", "101001");
        HomeActivity home = BtHome.open(false);
        BtHome.idle(2000);
        assertTrue(ranking(home, "两只老虎, 播放1次").contains("两只老虎, 播放1次"));

        // the server forgets the session: the next call signs in again and gets the fresh ranking
        server.sessions.clear();
        play("两只老虎", "101001");
        String fresh = ranking(home, "两只老虎, 播放2次");
        assertTrue(fresh, fresh.contains("两只老虎, 播放2次"));
        assertTrue(server.sessions.containsValue(BtHome.OPENID));

        // a server that answers every call "expired" is asked three times, then the saved ranking shows
        AtomicInteger asked = new AtomicInteger();
        server.route(AppServer.BT, "/queryPlayRank.action", call -> {
            asked.incrementAndGet();
            return AppServer.fail(2, "session expired");
        });
        String saved = ranking(home, "两只老虎, 播放2次");
        assertEquals(3, asked.get());
        assertTrue(saved, saved.contains("两只老虎, 播放2次"));
    }
}
