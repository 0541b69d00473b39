package com.tencent.qrobotmini.activity.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;

import appserver.BtAccounts;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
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
import org.robolectric.RuntimeEnvironment;

/**
 * A festival album (upc 8) and an album of a level whose level-up share was cancelled stay
 * locked behind a share prompt; a WeChat share hands the share to WeChat with its image as the
 * thumbnail; a QQ share unlocks each; festival shares that the server reports (/queryShare.action)
 * are recorded at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockByShareTest {

    /** Taps a locked album: the share prompt opens; its share button, then the share target. */
    private static void share(Activity category, String album, String target) {
        BtHome.tapRow(category, album);
        Activity prompt = BtHome.next(0);
        assertTrue(prompt instanceof MiniDialogActivity);
        prompt.findViewById(R.id.connect_share_gifts).performClick();
        BtHome.idle(300);
        BtHome.tapMenu(target);
        BtHome.idle(1000);
    }

    @Test
    public void lockedAlbumsOpenAfterAShareAndServerSharesAreRecorded() {
        BtAccounts.SHARED.add(BtHome.OPENID + ":4");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        HomeActivity home = BtHome.open(false);
        // the user cancelled the share that the level-1 level-up offered
        home.getSharedPreferences("Qmini_login", Context.MODE_PRIVATE).edit()
                .putBoolean("level_up_shared" + BtHome.OPENID + "1", true).commit();
        BtHome.idle(1500);
        assertEquals(View.VISIBLE, home.findViewById(R.id.index_story_red_point).getVisibility());

        home.findViewById(R.id.index_story).performClick();
        Activity category = BtHome.next(0);
        BtHome.idle(1500);

        share(category, "节日故事", "微信好友");
        assertTrue(Servers.waitFor(() -> !WXAPIFactory.HANDED_ON.isEmpty(), 5000));
        SendMessageToWX.Req req = WXAPIFactory.HANDED_ON.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(category.getString(R.string.share_to_targetUrl_content), req.message.mediaObject.webpageUrl);
        assertTrue(req.message.thumbData.length > 0);

        share(category, "节日故事", "QQ好友");
        assertTrue(BaseApplication.getShared("JQ"));
        BtHome.tapRow(category, "节日故事");
        assertTrue(BtHome.next(0) instanceof AlbumActivity);

        share(category, "寓言故事", "QQ好友");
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
