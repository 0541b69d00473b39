/*
 * Launches the Wi-Fi home as a user who has played something before, then checks tab switching and
 * the two title-bar buttons. A tab tap is checked through the ViewPager's current item (0 for 听听,
 * 1 for 成长) and through the tag strip's background colour. The search and play buttons are checked
 * through the intent that Robolectric records as next started, so neither screen is opened.
 * findPager and findText reach views that have no id of their own in the layout.
 */
package com.tencent.qrobotmini.module.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenRemotePlayMusicActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenSearchActivity;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The Wi-Fi home shows the Listen and Grow tabs and switches them; search and the play bar open their screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends ListenScreens {

    @Test
    public void homeSwitchesTabsAndOpensSearchAndPlayer() {
        // a user who has played something before sees the play bar
        SharedFlagManage.getSharedFlagManage().saveFlag("exists_play", true);
        // The flag is saved before home() so it is already in place when the app starts.
        Activity home = home();
        String screen = Screens.describe(home);
        assertTrue(screen, screen.contains("听听") && screen.contains("成长") && screen.contains("儿歌"));
        // The pager is a direct child of the tag view, and its item index tells which tab is
        // shown.
        ViewPager pager = findPager(home.findViewById(R.id.listen_tag_view));
        assertEquals(0, pager.getCurrentItem());

        tap(home, "成长");
        assertEquals(1, pager.getCurrentItem());
        // After 成长 is tapped, the strip's background must be exactly tab_bar_bg, compared as
        // packed colour ints.
        int growColour = RuntimeEnvironment.getApplication().getResources().getColor(R.color.tab_bar_bg);
        // The parent of the first view showing 成长 is the strip. The cast fails if its background
        // is not a ColorDrawable.
        View tags = (View) findText(home, "成长").getParent();
        assertEquals(growColour, ((ColorDrawable) tags.getBackground()).getColor());
        tap(home, "听听");
        assertEquals(0, pager.getCurrentItem());

        // The shadow only records the start, and getNextStartedActivity consumes that entry, so
        // the play-bar check below sees only its own intent.
        home.findViewById(R.id.title_bar_search).performClick();
        assertEquals(ListenSearchActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        View playBar = home.findViewById(R.id.title_bar_play);
        // The play bar is visible only because of the exists_play flag saved at the start.
        assertEquals(View.VISIBLE, playBar.getVisibility());
        playBar.performClick();
        android.content.Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(ListenRemotePlayMusicActivity.class.getName(), player.getComponent().getClassName());
        // The extra must be present and true; the default of false makes a missing extra fail.
        assertTrue(player.getBooleanExtra("recently_action", false));
    }

    /**
     * Searches only the immediate children of the tag view. A pager nested deeper is not found,
     * and the test then fails with "no pager".
     */
    private static ViewPager findPager(View tagView) {
        android.view.ViewGroup group = (android.view.ViewGroup) tagView;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) group.getChildAt(i);
            }
        }
        throw new AssertionError("no pager");
    }

    private static View findText(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case.
        // found.get(0) throws when nothing matches.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
