package com.tencent.qrobotmini.module.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.model.setting.WifiHome;
import com.tencent.qrobotmini.module.grow.controller.activity.GrowAllRewardActivity;
import com.tencent.qrobotmini.module.listen.view.view.ListenTagView;
import com.tencent.qrobotmini.start.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * G2: at level 1 the reward strip holds the albums of level 2 alone (寓言故事 is level 1's, 唐诗启蒙
 * level 2's in the bundled catalogue); "all rewards" lists levels 1 to 10 with the albums obtained up
 * to the user's level.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowRewardsTest {

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void rewardStripAndAllRewards() {
        Activity home = WifiHome.home(null);
        ((ListenTagView) home.findViewById(R.id.listen_tag_view)).setCurrentTagView(1);
        View strip = home.findViewById(com.tencent.qrobotmini.module.grow.R.id.recycler_view);
        assertTrue(WifiHome.await(() -> texts(strip, new ArrayList<>()).contains("唐诗启蒙"), 10000));
        List<String> shown = texts(strip, new ArrayList<>());
        System.out.println(shown);
        assertTrue(!shown.contains("寓言故事") && !shown.contains("经典儿歌"));

        home.findViewById(com.tencent.qrobotmini.module.grow.R.id.grow_up_main_check_all_reward).performClick();
        Intent next = Screens.nextStarted(300);
        assertEquals(1, next.getIntExtra("flag_level", 0));
        Activity all = Screens.open(next);
        assertTrue(all instanceof GrowAllRewardActivity);
        ListView list = all.findViewById(com.tencent.qrobotmini.module.grow.R.id.all_reward_list);
        assertTrue(WifiHome.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 10, 10000));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list), new ArrayList<>())));
        }
        System.out.println(rows);
        assertEquals("Level 1", rows.get(0));
        assertTrue(rows.contains("Level 10"));
        assertTrue(rows.get(1).startsWith("寓言故事") && rows.get(1).endsWith(all.getString(R.string.all_reward_lock)));
        assertEquals("Level 2", rows.get(2));
        assertTrue(rows.get(3).startsWith("唐诗启蒙") && rows.get(3).endsWith(all.getString(R.string.all_reward_unlock)));
    }
}
