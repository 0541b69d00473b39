package com.tencent.qrobotmini.activity.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import appserver.BtAccounts;

import com.tencent.qrobotmini.activity.AlbumActivity;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.activity.MiniDialogActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * BL7: a festival album (upc 8) and an album of a level whose level-up share was cancelled stay
 * locked behind a share prompt; a QQ share unlocks each; festival shares that the server reports
 * (/queryShare.action) are recorded at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockByShareTest {

    /** Taps a locked album: the share prompt opens; its share button, then QQ, unlocks it. */
    private static void shareToUnlock(Activity category, String album) {
        BtHome.tapRow(category, album);
        Activity prompt = BtHome.next(0);
        assertTrue(prompt instanceof MiniDialogActivity);
        prompt.findViewById(R.id.connect_share_gifts).performClick();
        BtHome.idle(300);
        BtHome.tapMenu("QQ好友");
        BtHome.idle(1000);
    }

    @Test
    public void lockedAlbumsOpenAfterAShareAndServerSharesAreRecorded() {
        BtAccounts.SHARED.add(BtHome.OPENID + ":4");
        HomeActivity home = BtHome.open(false);
        // the user cancelled the share that the level-1 level-up offered
        home.getSharedPreferences("Qmini_login", Context.MODE_PRIVATE).edit()
                .putBoolean("level_up_shared" + BtHome.OPENID + "1", true).commit();
        BtHome.idle(1500);
        assertEquals(View.VISIBLE, home.findViewById(R.id.index_story_red_point).getVisibility());

        home.findViewById(R.id.index_story).performClick();
        Activity category = BtHome.next(0);
        BtHome.idle(1500);

        shareToUnlock(category, "节日故事");
        assertTrue(BaseApplication.getShared("JQ"));
        BtHome.tapRow(category, "节日故事");
        assertTrue(BtHome.next(0) instanceof AlbumActivity);

        shareToUnlock(category, "寓言故事");
        assertFalse(home.getSharedPreferences("Qmini_login", Context.MODE_PRIVATE)
                .getBoolean("level_up_shared" + BtHome.OPENID + "1", true));
        BtHome.idle(500);
        BtHome.tapRow(category, "寓言故事");
        assertTrue(BtHome.next(0) instanceof AlbumActivity);
        BtHome.idle(1000);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.index_story_red_point).getVisibility());

        // the next start asks the server which festival shares the user made
        Screens.launch();
        assertTrue(Servers.waitFor(() -> BaseApplication.getShared("ZQ"), 5000));
        assertFalse(BaseApplication.getShared("GQ"));
    }
}
