package com.tencent.qrobotmini.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.qrobotmini.R;
import com.tencent.qrobotmini.start.Screens;
import com.tencent.qrobotmini.start.Servers;
import com.tencent.qrobotmini.start.ShadowPreviewCamera;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import appserver.AppServer;

/**
 * The robot's QR code, seen by the camera, opens the Wi-Fi join screen with its serial number
 * and product id; any other code is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPreviewCamera.class)
public class ScanQRCodeTest {

    /** A camera preview frame (NV21 in the camera's 640x480 preview size) that shows a QR code of the text. */
    private static byte[] frame(String text) throws Exception {
        int width = 640, height = 480;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /** Taps "scan" on the QR code screen, shows the camera the frame, and hands the scanner's answer back. */
    private static void scan(Activity qrCode, byte[] frame) {
        qrCode.findViewById(R.id.scan_qr_code_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(qrCode).getNextStartedActivityForResult();
        assertEquals(DeviceQRCodeActivity.REQUEST_CODE, request.requestCode);
        Activity scanner = Screens.open(request.intent);
        ShadowPreviewCamera.preview(scanner, frame);
        assertTrue(WifiSetupSteps.until(scanner::isFinishing, 10000));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(qrCode).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** The app's server replacement starts before the Application, which builds its server clients. */
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Test
    public void robotCodeOpensTheJoinScreenAndOtherCodesAreRefused() throws Exception {
        Servers.start();
        System.setProperty("qrmini.iot.nearby", "QRSN0400");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity search = WifiSetupSteps.searchScreen();
        search.findViewById(R.id.scan_qr_code_layout).performClick();
        Activity qrCode = Screens.open(WifiSetupSteps.awaitStarted(DeviceQRCodeActivity.class, 0));

        scan(qrCode, frame("http://iot.qq.com/add?pid=1000000284&sn=QRSN0401"));
        Intent join = WifiSetupSteps.awaitStarted(JoinNetworkActivity.class, 0);
        assertEquals("QRSN0401", join.getStringExtra(JoinNetworkActivity.EXTRA_DEVICE_SN));
        assertEquals("1000000284", join.getStringExtra(JoinNetworkActivity.EXTRA_DEVICE_PID));

        // QR codes are often upper case (alphanumeric mode): the same robot code must work so too.
        scan(qrCode, frame("HTTP://IOT.QQ.COM/ADD?PID=1000000284&SN=QRSN0401"));
        join = WifiSetupSteps.awaitStarted(JoinNetworkActivity.class, 0);
        assertEquals("QRSN0401", join.getStringExtra(JoinNetworkActivity.EXTRA_DEVICE_SN));
        assertEquals("1000000284", join.getStringExtra(JoinNetworkActivity.EXTRA_DEVICE_PID));

        scan(qrCode, frame("http://iot.qq.com/add?pid=1000000999&sn=QRSN0402"));
        assertEquals("不是正确的小小Q二维码!!", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted(0));
    }
}
