/*
 * Drives the listen screens from home through helpers inherited from ListenScreens. It creates a
 * songlist named 睡前 from the title bar's dialog and goes back. It then adds 两只老虎 to that songlist
 * from an album row's more menu, checks the stored rows, and deletes the songlist in the list's
 * edit mode. The three phases share the one home activity and the stored songlist, so they must
 * run in this order.
 */
package com.tencent.qrobotmini.module.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.support.db.DaoProductFactory;
import com.tencent.qrobotmini.model.support.db.greendao.T_SonglistColumn;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumSongsActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumsCategoryActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenSonglistActivity;
import com.tencent.qrobotmini.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The user creates a songlist, adds a track to it from a track's menu, and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class SonglistTest extends ListenScreens {

    @Test
    public void songlistIsCreatedFilledAndDeleted() {
        Activity home = home();
        waitForText(home, "经典儿歌");
        tap(home, "我的歌单");
        Activity songlists = next(ListenSonglistActivity.class);
        waitForText(songlists, "还没有歌单");
        // title_bar_func_2 opens the naming dialog, and the next line takes the latest dialog, so
        // no other dialog may open between the click and setText.
        songlists.findViewById(R.id.title_bar_func_2).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.common_email)).setText("睡前");
        tapInDialog("确定");
        waitForText(songlists, "睡前");
        Screens.back(songlists);

        tap(home, "儿歌");
        Activity category = next(ListenAlbumsCategoryActivity.class);
        waitForText(category, "经典儿歌");
        tap(category, "经典儿歌");
        Activity album = next(ListenAlbumSongsActivity.class);
        waitForText(album, "两只老虎");
        tapInRow(album, "两只老虎", R.id.album_songs_list_more_btn);
        tapInDialog("收藏到歌单");
        Activity pick = next(ListenSonglistActivity.class);
        waitForText(pick, "睡前");
        tap(pick, "睡前");
        // The picker finishes once a songlist is tapped, and waiting for that keeps the database
        // reads below from running before the track is stored.
        waitFor(pick::isFinishing);
        List<T_SonglistColumn> own = DaoProductFactory.getSonglistColumnProduct().getAllList();
        assertEquals(1, own.get(0).getFcount().intValue());
        // Exactly one stored songlist with Fcount 1, whose first track row has id 101001, shows
        // that the single tapped track was added.
        assertEquals(101001, DaoProductFactory.getSonglistTrackColumnProduct().getAllList().get(0).getFtrack_id().intValue());

        tap(home, "我的歌单");
        Activity mine = next(ListenSonglistActivity.class);
        waitForText(mine, "1首歌曲");
        mine.findViewById(R.id.title_bar_func_1).performClick();
        waitForText(mine, "睡前");
        tap(mine, "睡前");
        tap(mine, "删除");
        waitFor(() -> DaoProductFactory.getSonglistColumnProduct().getAllList().isEmpty());
        waitForText(mine, "还没有歌单");
        assertTrue(!Screens.describe(mine).contains("睡前"));
    }
}
