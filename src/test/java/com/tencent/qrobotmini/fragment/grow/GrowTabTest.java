package com.tencent.qrobotmini.fragment.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.qr.client.OfLevelInfo;
import com.tencent.qrobotmini.activity.AllRewardActivity;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.data.BasicInfoManager;
import com.tencent.qrobotmini.data.GrowthRecord;
import com.tencent.qrobotmini.handler.GroupHandler;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.tauth.Tencent;

import appserver.BtListen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The grow tab shows the level, use time, ranking and learned counts that the server computes
 * from the family's records, caches them, and its "all rewards" page shows what the level unlocked.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowTabTest {

    /** A play record as the app uploads it: seconds of play in a category. */
    static JsonObject played(String user, String category, int seconds) {
        JsonObject r = new JsonObject();
        r.addProperty("opname", "play");
        r.addProperty("opsubname", "online");
        r.addProperty("type", 2);
        r.addProperty("value", seconds);
        r.addProperty("tag", category);
        r.addProperty("user", user);
        return r;
    }

    /** Opens the all-rewards page; returns its header's count of songs not yet obtained. */
    static int notObtained(Activity rewards) {
        assertTrue(Servers.waitFor(() -> Screens.describe(rewards).contains("已获得"), 5000));
        Matcher m = Pattern.compile("全部奖励 (\\d+) 首，已获得 (\\d+) 首").matcher(Screens.describe(rewards));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1)) - Integer.parseInt(m.group(2));
    }

    @Test
    public void growTabShowsTheServersFiguresAndAllRewardsTheUnlockedAlbums() {
        Servers.start();
        // 35 minutes of songs and stories: 35 points, level 2 (20 points); another family has more
        BtListen.records.add(played(Tencent.TEST_OPENID, "儿歌", 900));
        BtListen.records.add(played(Tencent.TEST_OPENID, "儿歌", 600));
        BtListen.records.add(played(Tencent.TEST_OPENID, "故事", 600));
        BtListen.records.add(played("other", "故事", 6000));
        Activity home = BtUser.home(Servers.robot());

        home.findViewById(R.id.tab_3).performClick();
        assertTrue(Servers.waitFor(() -> Screens.describe(home).contains("Level 2"), 10000));
        String grow = Screens.describe(home);
        assertTrue(grow, grow.contains("0.58"));
        OfLevelInfo cached = new GroupHandler(home).queryDbForLevelInfo();
        assertEquals(2, cached.getLevel());
        assertEquals(2, cached.getRank());
        assertTrue(Servers.waitFor(() -> BasicInfoManager.getGrowthRecordFromLocal().useDetails
                .get(GrowthRecord.USAGE_DETAIL_TYPE.SONGS).numValue == 2, 5000));
        assertEquals(1, BasicInfoManager.getGrowthRecordFromLocal().useDetails.get(GrowthRecord.USAGE_DETAIL_TYPE.STORY).numValue);

        home.findViewById(R.id.grow_up_main_check_all_reward).performClick();
        Intent all = Screens.nextStarted(0);
        assertEquals(AllRewardActivity.class.getName(), all.getComponent().getClassName());
        Activity rewards = Screens.open(all);
        // the levels' albums, all obtained up to level 2 but the festival one (2 songs) that a share unlocks;
        // levels 3 and 4 (2 songs each) are to come
        assertEquals(6, notObtained(rewards));
    }
}
