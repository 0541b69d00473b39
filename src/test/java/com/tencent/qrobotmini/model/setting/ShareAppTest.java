/*
 * Exercises the about page's share menu. It registers a WeChat package so the app finds WeChat
 * installed, then opens the menu and checks that all four entries are listed. A QQ share closes
 * the menu without a toast. A WeChat share is then caught through the list of requests the WeChat
 * API factory records, and the test checks its scene, link and thumbnail.
 */
package com.tencent.qrobotmini.model.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.qrobotmini.start.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/**
 * The about page's share opens the QQ / Qzone / WeChat / Moments menu; a QQ share goes through
 * and closes it; with WeChat on the phone, a WeChat share fetches the share image and hands the app's
 * page to WeChat with it as the thumbnail.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly. It
     * returns null when nothing matches.
     */
    private static View item(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = item(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void shareTheAppToQQAndWeChat() {
        // A bare PackageInfo carrying only the package name is enough for the package manager to
        // report WeChat as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Activity settings = WifiHome.tap(WifiHome.home(null), R.id.title_bar_setting);
        Activity about = WifiHome.tap(settings, R.id.set_page_about_view);
        about.findViewById(R.id.share_page_view).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        View root = menu.getWindow().getDecorView();
        // Each of the four share targets must appear as a text somewhere in the menu's window.
        for (int name : new int[]{R.string.share_to_qq, R.string.share_to_qzone, R.string.share_to_wx, R.string.share_to_wx_timeline}) {
            assertTrue(item(root, about.getString(name)) != null);
        }
        // the row is the menu item's container, the text's parent
        ((View) item(root, about.getString(R.string.share_to_qq)).getParent()).performClick();
        // Gives the QQ share up to 500 ms; the intent it returns is not checked.
        Screens.nextStarted(500);
        assertFalse(menu.isShowing());
        // No toast at all was shown, so the QQ share raised no error message.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The menu closed after the QQ share, so it is opened again for WeChat.
        about.findViewById(R.id.share_page_view).performClick();
        root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) item(root, about.getString(R.string.share_to_wx)).getParent()).performClick();
        // The image is fetched before the request is sent, so the test polls until the first
        // request is recorded.
        assertTrue(WifiHome.await(() -> !WXAPIFactory.HANDED_ON.isEmpty(), 5000));
        SendMessageToWX.Req req = WXAPIFactory.HANDED_ON.get(0);
        // Session is the chat scene, not Moments.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(about.getString(R.string.share_to_targetUrl_content), req.message.mediaObject.webpageUrl);
        // A non-empty thumbnail shows the fetched share image was attached.
        assertTrue(req.message.thumbData.length > 0);
    }
}
