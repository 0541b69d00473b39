/*
 * Adds 小星星 to the favourites from its row menu in the 经典儿歌 album, checks the favourite table and
 * the 收藏 screen, then removes it from that screen's row menu. Each dialog tap idles the looper
 * once. The add is counted straight after, while the removal is first awaited on screen.
 */
package com.tencent.qrobotmini.module.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.support.db.DaoProductFactory;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumSongsActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumsCategoryActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenLikeActivity;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A track's menu adds it to the favourites, listed by category, and removes it again. */
@RunWith(RobolectricTestRunner.class)
public class LikeTest extends ListenScreens {

    @Test
    public void likedTrackIsListedUnderItsCategoryUntilRemoved() {
        Activity home = home();
        waitForText(home, "经典儿歌");
        tap(home, "儿歌");
        Activity category = next(ListenAlbumsCategoryActivity.class);
        waitForText(category, "经典儿歌");
        tap(category, "经典儿歌");
        Activity album = next(ListenAlbumSongsActivity.class);
        waitForText(album, "小星星");
        // Every row has a menu button with the same id, so the button is looked up inside the row
        // that shows the track.
        tapInRow(album, "小星星", R.id.album_songs_list_more_btn);
        tapInDialog("添加到喜欢");
        assertEquals(1, DaoProductFactory.getBabyFavouriteProduct().getAllList().size());

        // 收藏 is tapped on the home activity, which stays alive under the category and album
        // screens.
        tap(home, "收藏");
        Activity like = next(ListenLikeActivity.class);
        waitForText(like, "小星星");
        String screen = Screens.describe(like);
        assertFalse(screen, screen.contains("两只老虎"));
        // The screen also shows 还没有歌曲, so at least one category section has no liked track.
        assertTrue(screen, screen.contains("还没有歌曲"));

        tapInRow(like, "小星星", R.id.album_songs_list_more_btn);
        tapInDialog("从喜欢中移除");
        // The test waits for the row to vanish before checking that the table is empty again.
        waitFor(() -> !Screens.describe(like).contains("小星星"));
        assertEquals(0, DaoProductFactory.getBabyFavouriteProduct().getAllList().size());
    }
}
