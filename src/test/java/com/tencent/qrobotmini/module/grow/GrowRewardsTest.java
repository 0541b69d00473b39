/*
 * Reads the bundled album catalogue to learn which albums belong to levels 1, 2 and 3. It opens
 * home, waits for the catalogue load to stamp both tables, and selects the Grow tab. It then
 * checks the reward strip, the all-rewards list and, after the server's records are raised to
 * level 2, the strip again. All on-screen text is gathered by walking the views, so the checks
 * compare album names as strings.
 */
package com.tencent.qrobotmini.module.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.model.setting.WifiHome;
import com.tencent.qrobotmini.model.support.sharedpreference.ISharedPreferencesTool;
import com.tencent.qrobotmini.model.support.sharedpreference.SharedPreferencesManager;
import com.tencent.qrobotmini.module.grow.controller.activity.GrowAllRewardActivity;
import com.tencent.qrobotmini.module.listen.view.view.ListenTagView;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.tauth.Tencent;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appserver.AppServer;
import appserver.WifiGrow;

/**
 * At level 1 the reward strip holds the albums of level 2 (Fmovie 2 in the bundled catalogue)
 * alone; "all rewards" lists levels 1 to 10 with the albums obtained up to the user's level; the Grow
 * tab selected again at level 2 holds level 3's albums alone, each once.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowRewardsTest {

    /**
     * Prefix of the preference keys under which the listen business classes store their last
     * update time.
     */
    private static final String BUSINESS = "com.tencent.qrobotmini.model.business.listen.";

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /**
     * Collects the text of every TextView under the view in depth-first order into out, and
     * returns out so calls can be chained.
     */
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

    /** The bundled catalogue's album names of a level (Fmovie). */
    private static List<String> albums(int level) throws Exception {
        List<String> names = new ArrayList<>();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("qrmini_music_album_conf")) {
            for (JsonElement album : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                if (album.getAsJsonObject().get("Fmovie").getAsInt() == level) {
                    names.add(album.getAsJsonObject().get("Falbum_name").getAsString());
                }
            }
        }
        return names;
    }

    @Test
    public void rewardStripAndAllRewards() throws Exception {
        List<String> levelOne = albums(1), levelTwo = albums(2), levelThree = albums(3);
        // Guards the later containsAll and absence checks, which would pass trivially on an empty
        // level.
        assertTrue(!levelOne.isEmpty() && !levelTwo.isEmpty() && !levelThree.isEmpty());
        Activity home = WifiHome.home(null);
        // the home's first catalogue load replaces the tables (delete, then insert) before it stamps them
        ISharedPreferencesTool prefs = SharedPreferencesManager.getSharedPreferenceTool();
        // Both stamps have to be set, albums and tracks, before the strip can be judged. The
        // default 0 means not yet stamped.
        assertTrue(WifiHome.await(() -> prefs.get(BUSINESS + "ResourceAlbumBusinessupdate", 0L) > 0
                && prefs.get(BUSINESS + "ResourceTrackBusinessupdate", 0L) > 0, 30000));
        ListenTagView tags = home.findViewById(R.id.listen_tag_view);
        // Tab index 1 is the Grow tab.
        tags.setCurrentTagView(1);
        View strip = home.findViewById(com.tencent.qrobotmini.module.grow.R.id.recycler_view);
        // a user without records is at level 1: the strip holds level 2's albums, none of level 1's
        assertTrue(WifiHome.await(() -> texts(strip, new ArrayList<>()).containsAll(levelTwo), 30000));
        List<String> shown = texts(strip, new ArrayList<>());
        System.out.println(shown);
        for (String album : levelOne) {
            assertFalse(shown.contains(album));
        }

        home.findViewById(com.tencent.qrobotmini.module.grow.R.id.grow_up_main_check_all_reward).performClick();
        Intent next = Screens.nextStarted(300);
        // The all-rewards screen is started with the user's current level, 1.
        assertEquals(1, next.getIntExtra("flag_level", 0));
        Activity all = Screens.open(next);
        assertTrue(all instanceof GrowAllRewardActivity);
        ListView list = all.findViewById(com.tencent.qrobotmini.module.grow.R.id.all_reward_list);
        // Polls until the adapter exists and holds at least ten rows, the least that can hold
        // headers for levels 1 to 10.
        assertTrue(WifiHome.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 10, 10000));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row becomes its TextView texts joined by spaces, for example a header "Level 2"
            // or an album name followed by its lock text.
            rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list), new ArrayList<>())));
        }
        System.out.println(rows);
        assertEquals("Level 1", rows.get(0));
        assertEquals("Level 10", rows.get(rows.size() - 1));
        int two = rows.indexOf("Level 2");
        // Row 0 is the "Level 1" header, followed by one row per level-1 album, so with three
        // level-1 albums "Level 2" sits at index 4.
        assertEquals(levelOne.size() + 1, two);
        // Checks each album row before the "Level 3" header, skipping the "Level 2" header row.
        for (int i = 1; i < rows.size() && !rows.get(i).equals("Level 3"); i++) {
            if (i != two) {
                // The album name is taken as the row's first word, so this holds only for names
                // without spaces.
                String album = rows.get(i).split(" ")[0];
                assertTrue((i < two ? levelOne : levelTwo).contains(album));
                // Rows before the Level 2 header must end with the lock string, and rows after it
                // with the unlock string.
                assertTrue(rows.get(i).endsWith(all.getString(i < two ? R.string.all_reward_lock : R.string.all_reward_unlock)));
            }
        }
        // Closes the list so the next steps act on the home screen again.
        all.finish();

        // 60 touches reach level 2; the Grow tab selected again shows level 3's albums, each once
        WifiGrow.exp.put(Tencent.TEST_OPENID, new ArrayList<>(List.of(WifiGrowTabTest.record(1, "touch", 60, "", 0, "2026-12-16 10:00:00"))));
        // Leaving the Grow tab and selecting it again makes it reload the level and the strip.
        tags.setCurrentTagView(0);
        tags.setCurrentTagView(1);
        assertTrue(WifiHome.await(() -> texts(strip, new ArrayList<>()).containsAll(levelThree), 30000));
        shown = texts(strip, new ArrayList<>());
        System.out.println(shown);
        for (String album : levelThree) {
            // Each level-3 album appears exactly once, so the reload does not append to the old
            // strip's items.
            assertEquals(1, Collections.frequency(shown, album));
        }
        for (String album : levelTwo) {
            assertFalse(shown.contains(album));
        }
    }
}
