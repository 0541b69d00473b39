package com.tencent.qrobotmini.fragment.grow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.qrobotmini.activity.AllRewardActivity;
import com.tencent.qrobotmini.activity.GiftActivity;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.activity.LevelUpViewActivity;
import com.tencent.qrobotmini.app.BaseApplication;
import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.push.SplashDAO;
import com.tencent.qrobotmini.push.SplashMessage;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.tauth.Tencent;

import appserver.BtAccounts;
import appserver.BtListen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A stored push message opens the gift page from the home, whose share is recorded by the
 * server and unlocks the festival album; a level above the cached one raises the level-up page,
 * whose share (or its absence) decides whether that level's rewards count as obtained.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelUpAndGiftTest {

    private static void shareToQQ() {
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ViewGroup) menu.findViewById(R.id.customButtonContainer)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int notObtained() {
        return GrowTabTest.notObtained(Screens.open(new Intent(RuntimeEnvironment.getApplication(), AllRewardActivity.class)));
    }

    @Test
    public void giftAndLevelUpPagesShareAndUnlock() {
        Servers.start();
        // 25 minutes of songs: level 2 on the server, one above the level the app cached
        BtListen.records.add(GrowTabTest.played(Tencent.TEST_OPENID, "儿歌", 1500));
        BtUser.saved(Servers.robot());
        RuntimeEnvironment.getApplication().getSharedPreferences("Qmini_login", Context.MODE_PRIVATE).edit()
                .putInt("user_level", 1).commit();
        SplashMessage push = new SplashMessage();
        push.setSplashWebViewTitle("节日礼包");
        push.setUrlHaveGarbelia("http://cdn.gift.example/app/festival/festival.html");
        push.setReceive_date("" + System.currentTimeMillis());
        SplashDAO.getInstance(RuntimeEnvironment.getApplication()).save(push);

        Activity home = BtUser.start();
        assertTrue(home instanceof HomeActivity);
        Intent giftIntent = Screens.nextStarted(0);
        assertEquals(GiftActivity.class.getName(), giftIntent.getComponent().getClassName());
        Activity gift = Screens.open(giftIntent);
        assertTrue(Screens.describe(gift).contains("节日礼包"));
        // the page's script asks for the share menu; sharing to QQ completes
        GiftActivity.test((WebView) gift.findViewById(R.id.share_webview));
        shareToQQ();
        assertEquals("分享成功,礼包已获得", ShadowToast.getTextOfLatestToast());
        assertTrue(gift.isFinishing());
        assertTrue(Servers.waitFor(() -> BtAccounts.SHARED.contains(Tencent.TEST_OPENID + ":8"), 5000));
        assertTrue(Servers.waitFor(() -> BaseApplication.getShared("JQ"), 5000));

        // three seconds after the home opened: the level-up page for level 2
        Intent[] next = new Intent[1];
        assertTrue(Servers.waitFor(() -> (next[0] = Screens.nextStarted(0)) != null, 6000));
        assertEquals(LevelUpViewActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(2, next[0].getIntExtra("level", 0));
        Activity levelUp = Screens.open(next[0]);
        assertTrue(Screens.describe(levelUp).contains("恭喜！小小Q升级到 Level 2 了"));
        // closed without a share, level 2's album (3 songs) does not count as obtained; levels 3 and 4
        // (2 songs each) are to come
        levelUp.findViewById(R.id.miniq_levelup_close).performClick();
        assertTrue(levelUp.isFinishing());
        assertEquals(7, notObtained());

        // the page's script opens the share menu; the share completes, the page closes, level 2 counts
        levelUp = Screens.open(next[0]);
        LevelUpViewActivity.showShareDialog(null);
        shareToQQ();
        assertTrue(levelUp.isFinishing());
        assertEquals(4, notObtained());
    }
}
