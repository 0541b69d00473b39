package com.tencent.qrobotmini.module.listen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumsCategoryActivity;
import com.tencent.qrobotmini.module.listen.controller.fragments.ListenAllAlbumsFragment;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A category button of the home opens that category's albums and songs, also after the user
 * has backed out of another category.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends ListenScreens {

    @Test
    public void storyButtonOpensTheStoryAlbumsAndSongs() {
        Activity home = home();
        waitForText(home, "童话故事");
        tap(home, "儿歌");
        Activity songs = next(ListenAlbumsCategoryActivity.class);
        waitForText(songs, "两只老虎");
        Fragment songAlbums = albumsTab(songs);
        Screens.back(songs);
        tap(home, "故事");
        Activity category = next(ListenAlbumsCategoryActivity.class);
        waitForText(category, "小红帽");
        String screen = Screens.describe(category);
        // title, the two tabs, the albums with their sub-category and count, the songs of the category
        for (String shown : new String[] {"故事", "专辑", "全部", "童话故事", "童话共3首", "寓言故事", "小红帽"}) {
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }
        assertFalse(screen, screen.contains("经典儿歌") || screen.contains("两只老虎") || screen.contains("三字经"));
        assertTrue(songs.isDestroyed());
        // the albums tab is built anew for the new category, not handed the destroyed screen's
        assertNotSame(songAlbums, albumsTab(category));
    }

    private static Fragment albumsTab(Activity category) {
        for (Fragment tab : ((FragmentActivity) category).getSupportFragmentManager().getFragments()) {
            if (tab instanceof ListenAllAlbumsFragment) {
                return tab;
            }
        }
        throw new AssertionError("no albums tab");
    }
}
