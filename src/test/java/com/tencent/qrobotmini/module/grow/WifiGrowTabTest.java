package com.tencent.qrobotmini.module.grow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.qrobotmini.model.setting.WifiHome;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedInfoConstant;
import com.tencent.qrobotmini.module.listen.view.view.ListenTagView;
import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.tauth.Tencent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import appserver.WifiGrow;

/**
 * Selecting the Grow tab loads the level info that the server computes from the play and
 * experience records it holds and shows level, use time, rank and learned counts; when the server
 * cannot be reached the tab shows the cached answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiGrowTabTest {

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /** A record as the robot reports it: type 1 counts touches, type 2 seconds of play. */
    static JsonObject record(int type, String sub, int value, String tag, int track, String optime) {
        JsonObject r = new JsonObject();
        r.addProperty("opname", type == 2 ? "play" : "story");
        r.addProperty("opsubname", sub);
        r.addProperty("type", type);
        r.addProperty("value", value);
        r.addProperty("tag", tag);
        r.addProperty("comment", "{\"trackid\":\"" + track + "\"}");
        r.addProperty("optime", optime);
        return r;
    }

    /** What the tab shows once drawn (the level ring sets its texts while drawing). */
    static String shown(Activity home) {
        View root = home.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        return Screens.describe(home);
    }

    @Test
    public void growTabShowsTheServersLevelInfoOrTheCachedOne() {
        // 30 touches and 90 minutes of play: 120 points, level 2; another robot has more points
        WifiGrow.exp.put(Tencent.TEST_OPENID, new ArrayList<>(Arrays.asList(
                record(2, "story", 3600, "故事", 201001, "2026-12-01 10:00:00"),
                record(2, "online", 1800, "儿歌", 101001, "2026-12-16 10:00:00"),
                record(1, "touch", 30, "", 0, "2026-12-16 10:00:00"))));
        List<JsonObject> other = new ArrayList<>();
        other.add(record(1, "touch", 500, "", 0, "2026-12-16 10:00:00"));
        WifiGrow.exp.put("other", other);

        Activity home = WifiHome.home(null);
        ListenTagView tags = home.findViewById(R.id.listen_tag_view);
        tags.setCurrentTagView(1);
        assertTrue(WifiHome.await(() -> shown(home).contains("Level 2"), 10000));
        String screen = shown(home);
        System.out.println(screen);
        // 1 h on the robot and half an hour on the phone; learned one song and one story
        assertTrue(screen.contains("1.50"));
        assertTrue(screen.contains("预计1小时后，升级为level 3"));
        JsonObject data = JsonParser.parseString(SharedFlagManage.getSharedFlagManage()
                .getStringFlag(SharedInfoConstant.GROW_JSON_FLAG)).getAsJsonObject().getAsJsonObject("data");
        System.out.println(data);
        assertTrue(data.get("rank").getAsInt() == 2 && data.get("robCount").getAsInt() == 2);
        assertTrue(data.get("usedCount").toString().contains("{\"name\":\"儿歌\",\"used\":1},{\"name\":\"故事\",\"used\":1},{\"name\":\"国学\",\"used\":0}"));

        // offline: the server is gone, the records have grown, the tab shows the cached answer
        WifiGrow.exp.get(Tencent.TEST_OPENID).add(record(1, "touch", 600, "", 0, "2026-12-16 11:00:00"));
        AppServer.start().route(AppServer.WIFI, "/queryLevelInfo.action", call -> {
            call.status = 503;
            return "unavailable";
        });
        tags.setCurrentTagView(0);
        tags.setCurrentTagView(1);
        WifiHome.await(() -> false, 2000);
        screen = shown(home);
        assertTrue(screen.contains("Level 2"));
        assertFalse(screen.contains("Level 6"));
    }
}
