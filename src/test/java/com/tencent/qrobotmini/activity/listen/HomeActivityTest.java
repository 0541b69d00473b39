package com.tencent.qrobotmini.activity.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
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
import com.tencent.qrobotmini.data.MusicModel;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.qrobotmini.utils.net.ResourceLoader;

import appserver.BtListen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Bluetooth home shows its four tabs (listen, chat, grow, control), the listen strip from
 * the catalogue, a red dot on the category that holds an album still locked behind a share, and its
 * search and settings buttons; back from the settings brings the same home forward. A catalogue
 * with another album count, read while the home shows, resizes the strip's underline.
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

        // the server's catalogue drops the festival album while the home shows: once the app has
        // read the catalogue again, the strip's underline is one slot of the new album count wide
        int before = MusicModel.getHomeShowAlbumList().size();
        for (int i = 0; i < BtListen.albums.size(); i++) {
            if ("节日故事".equals(BtListen.albums.get(i).getAsJsonObject().get("Falbum_name").getAsString())) {
                BtListen.albums.remove(i);
            }
        }
        new Thread(ResourceLoader.getInstance()::downloadMusicJsonData).start();
        assertTrue(Servers.waitFor(() -> MusicModel.getHomeShowAlbumList().size() != before, 5000));
        BtHome.idle(500);
        DisplayMetrics display = new DisplayMetrics();
        home.getWindowManager().getDefaultDisplay().getMetrics(display);
        assertEquals(display.widthPixels / MusicModel.getHomeShowAlbumList().size(),
                tabs.getItem(0).getView().findViewById(R.id.iv_bottom_line).getLayoutParams().width);
    }
}
