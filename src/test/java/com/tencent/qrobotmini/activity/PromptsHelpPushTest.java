/*
 * Takes the connect screen of the Bluetooth version through its help link and its "paired" button
 * with the adapter switched off, then sends a push message. Screens.nextStarted(0) takes a screen
 * that is already started. BtStart.next waits for a screen that is started later. The final push
 * is checked through the splash messages stored by SplashDAO.
 */
package com.tencent.qrobotmini.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.tencent.qrobotmini.buletooth.R;
import com.tencent.qrobotmini.push.SplashDAO;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Bluetooth event raises the prompt with the code's texts and buttons; help opens the web
 * page; a push message is stored for the home.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptsHelpPushTest {

    @Test
    public void bluetoothOffPromptHelpPageAndPushMessage() {
        Servers.start();
        Servers.robot();
        // The adapter is disabled before launch, so the pairing step meets Bluetooth off and
        // raises the prompt.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity connect = Screens.open(BtStart.launch());

        connect.findViewById(R.id.connect_mini_help).performClick();
        Activity help = Screens.open(Screens.nextStarted(0));
        // The help screen's URL is read from the WebView's last load, which shows what was
        // actually loaded.
        assertEquals("http://garbelia.qq.com/m/qrobotq/help/connect",
                shadowOf((WebView) help.findViewById(R.id.miniq_remote_webview)).getLastLoadedUrl());

        connect.findViewById(R.id.btn_complete_settings).performClick();
        Screens.open(Screens.nextStarted(0));
        // The pairing screen opens at once, but the prompt starts later from its Bluetooth check,
        // so it is waited for up to 5 s.
        Intent prompt = BtStart.next(5000);
        assertEquals(MiniDialogActivity.class.getName(), prompt.getComponent().getClassName());
        Activity dialog = Screens.open(prompt);
        // describe lists the class name and then the dialog's texts in order: the message and both
        // buttons.
        assertEquals(MiniDialogActivity.class.getName() + " [蓝牙未打开，请先打开蓝牙, 暂不设置, 去设置]",
                Screens.describe(dialog));
        dialog.findViewById(R.id.connect_share_gifts).performClick();
        // The button with id connect_share_gifts opens the system Bluetooth settings and closes
        // the dialog.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, Screens.nextStarted(0).getAction());
        assertTrue(dialog.isFinishing());

        // setPackage keeps the broadcast inside the app. The JSON is a SPLASH_URL message with two
        // gift URLs, a buy URL and a page title.
        Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(connect.getPackageName())
                .putExtra("content", "{\"MSG_TYPE\":\"SPLASH_URL\",\"MSG_CONTENT\":{\"URL_HAVE_GARBELIA\":\"http://gift/have\","
                        + "\"URL_HAVENOT_GARBELIA\":\"http://gift/havenot\",\"URL_BUY_ROBOT\":\"http://buy\","
                        + "\"SPLASH_WEBVIEW_TITLE\":\"礼物\"}}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // This gives the receiver up to 100 ms to handle the broadcast before the database is
        // read. Its result is ignored.
        Screens.nextStarted(100);
        assertEquals("礼物", SplashDAO.getInstance(RuntimeEnvironment.getApplication()).getUnShowSplash().getSplashWebViewTitle());
    }
}
