/*
 * Logs in with a test openid, waits for the server to set the level, and checks which 国学 albums
 * are locked. It then taps a locked album, shares through the dialog so the album opens, and taps
 * it again to see it open at once. The share is stored in a flag keyed by openid and level.
 * isLocked treats an album as locked only if its row shows the lock icon and is dimmed.
 */
package com.tencent.qrobotmini.module.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import com.tencent.qrobotmini.model.listen.R;
import com.tencent.qrobotmini.model.setting.WifiHome;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedFlagManage;
import com.tencent.qrobotmini.model.support.sharedpreference.flagshared.SharedInfoConstant;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumSongsActivity;
import com.tencent.qrobotmini.module.listen.controller.activitys.ListenAlbumsCategoryActivity;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Share to unlock and the level lock: albums above the level that the server reports + 1 show
 * locked; a locked album offers a share, after which it opens and stays open for its level.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUnlockTest extends ListenScreens {

    @Test
    public void lockedAlbumOpensAfterAShare() {
        // The openid is committed before the home starts; the share flag checked below is keyed by
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Qmini_login", Context.MODE_PRIVATE).edit()
                .putString("openid", Tencent.TEST_OPENID).commit();
        Activity home = WifiHome.home(null);
        waitForText(home, "经典儿歌");
        // the server reports level 1 for a user without records
        SharedFlagManage flags = SharedFlagManage.getSharedFlagManage();
        // The level comes from the server after the home appears, so the test waits for the flag
        // to become 1 before opening the category.
        waitFor(() -> flags.getIntFlag(SharedInfoConstant.LEVEL_KEY_FLAG) == 1);
        tap(home, "国学");
        Activity category = next(ListenAlbumsCategoryActivity.class);
        waitForText(category, "千字文");
        // level 1: levels 1 and 2 open, level 3 is locked
        assertTrue(isLocked(category, "千字文"));
        assertTrue(!isLocked(category, "唐诗启蒙") && !isLocked(category, "弟子规") && !isLocked(category, "三字经"));

        tap(category, "千字文");
        // A locked album starts nothing within 500 ms; the share dialog is shown instead.
        assertNull(Screens.nextStarted(500));
        tapInDialog("QQ好友");
        Activity album = next(ListenAlbumSongsActivity.class);
        waitForText(album, "天地玄黄");
        // The flag key joins level_up_shared, the openid and the album's level 3.
        assertTrue(flags.getBooleanFlag("level_up_shared" + Tencent.TEST_OPENID + 3));
        Screens.back(album);
        // shared for level 3: the album opens straight away
        category.findViewById(R.id.fragment_list).invalidate();
        tap(category, "千字文");
        // This time the songs screen starts straight away, with no dialog in between.
        assertEquals(ListenAlbumSongsActivity.class.getName(), Screens.nextStarted(500).getComponent().getClassName());
    }

    /**
     * Climbs from the first view showing the name up to the ListView's direct child, the row. It
     * throws if no view shows the name.
     */
    private static boolean isLocked(Activity activity, String album) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, album, View.FIND_VIEWS_WITH_TEXT);
        ViewParent row = found.get(0).getParent();
        while (!(((View) row).getParent() instanceof android.widget.ListView)) {
            row = row.getParent();
        }
        return ((View) row).findViewById(R.id.level_album_lock).getVisibility() == View.VISIBLE
                && ((View) row).getAlpha() < 1f;
    }
}
