package com.tencent.qrobotmini.activity.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.activity.SearchActivity;
import com.tencent.qrobotmini.activity.SettingsActivity;
import com.tencent.qrobotmini.adapter.HomeFragmentPagerAdapter;
import com.tencent.qrobotmini.fragment.ControlFragment;
import com.tencent.qrobotmini.fragment.FamilyChatFragment;
import com.tencent.qrobotmini.fragment.GrowupFragment;
import com.tencent.qrobotmini.fragment.ListenFragment;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Bluetooth home shows its four tabs (listen, chat, grow, control), the listen strip from
 * the catalogue, a red dot on the category that holds an album still locked behind a share, and its
 * search and settings buttons; back from the settings brings the same home forward.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeShowsTabsStripRedDotsSearchAndSettings() {
        HomeActivity home = BtHome.open(false);
        String screen = BtHome.await(home, "经典儿歌", "歌单推荐");
        assertTrue(screen, screen.contains("[小小Q, 听听, 聊聊, 成长, 控制, 经典儿歌"));
        assertTrue(screen, screen.contains("歌单推荐"));

        // the festival album (upc 8) is a story album that waits for a share
        assertEquals(View.VISIBLE, home.findViewById(R.id.index_story_red_point).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.index_song_red_point).getVisibility());

        home.findViewById(R.id.tab_4).performClick();
        assertEquals(3, ((ViewPager) home.findViewById(R.id.vPager)).getCurrentItem());

        home.findViewById(R.id.title_bar_search_).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.title_bar_setting).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // back from the settings, the same home comes forward with its listen page
        Screens.back(Screens.open(settings));
        assertSame(home, Screens.open(Screens.nextStarted(0)));
        assertTrue(Screens.describe(home).contains("经典儿歌"));
        HomeFragmentPagerAdapter tabs = (HomeFragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.vPager)).getAdapter();
        assertTrue(tabs.getItem(0) instanceof ListenFragment);
        assertTrue(tabs.getItem(1) instanceof FamilyChatFragment);
        assertTrue(tabs.getItem(2) instanceof GrowupFragment);
        assertTrue(tabs.getItem(3) instanceof ControlFragment);
    }
}
