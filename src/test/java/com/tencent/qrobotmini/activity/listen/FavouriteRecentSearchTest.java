/*
 * Follows one song from a search into two other lists. The search result's menu marks it as a
 * favourite, and a tap on the result plays it. The home's favourite and recent buttons then open
 * screens that must both list it. The home activity stays open throughout, and each later screen
 * is opened from it.
 */
package com.tencent.qrobotmini.activity.listen;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.tencent.qrobotmini.activity.FavouriteActivity;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.activity.RecentActivity;
import com.tencent.qrobotmini.activity.SearchActivity;
import com.tencent.qrobotmini.buletooth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search finds a song by name; its menu adds it to the favourites, playing it puts it among the recent. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteRecentSearchTest {

    @Test
    public void searchedSongGoesToFavouritesAndRecent() {
        HomeActivity home = BtHome.open(false);
        BtHome.idle(1000);
        home.findViewById(R.id.title_bar_search_).performClick();
        Activity search = BtHome.next(0);
        assertTrue(search instanceof SearchActivity);
        BtHome.idle(1000);
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("两只");
        String found = BtHome.await(search, "两只老虎");
        // The query "两只" must keep 两只老虎 and drop 三字经, so the list is filtered rather than the full
        // catalogue.
        assertTrue(found, found.contains("两只老虎") && !found.contains("三字经"));

        // The first row of the list that holds the song opens that song's own menu.
        BtHome.list(search, "两只老虎").getChildAt(0).findViewById(R.id.search_view_group_open).performClick();
        BtHome.tapMenu("收藏");
        BtHome.idle(1000);

        BtHome.tapRow(search, "两只老虎");
        // The wait lets the play be recorded before the recent screen is read.
        BtHome.idle(2000);

        home.findViewById(R.id.favourite_layout).performClick();
        Activity favourites = BtHome.next(0);
        assertTrue(favourites instanceof FavouriteActivity);
        String liked = BtHome.await(favourites, "两只老虎");
        assertTrue(liked, liked.contains("两只老虎"));

        home.findViewById(R.id.recent_layout).performClick();
        Activity recent = BtHome.next(0);
        assertTrue(recent instanceof RecentActivity);
        String played = BtHome.await(recent, "两只老虎");
        assertTrue(played, played.contains("两只老虎"));
    }
}
