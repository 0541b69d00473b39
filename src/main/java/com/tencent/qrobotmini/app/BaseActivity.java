/*
 * Common base for the app's screens: it tracks whether one of them is in the foreground, opens a
 * level-up screen when a levelup event arrives, takes over the hardware volume keys for music
 * volume, and offers navigation helpers to help, purchase, Bluetooth settings, pairing, connecting
 * and home screens. Several helpers take the audio controller's already connected Bluetooth device
 * and accept it only when its name matches the robot naming rule; startConnect then hands such a
 * device to the RFCOMM manager. It also holds a background job that asks the web server whether a
 * user exists for a device.
 */
package com.tencent.qrobotmini.app;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.qr.client.QRResult;
import com.garbelia.audio.controller.MiniAudioController;
import com.garbelia.bluetooth.rfcomm.RfCommManager;
import com.garbelia.minifamily.connected.WebServerManager;
import com.tencent.qrobotmini.activity.HomeActivity;
import com.tencent.qrobotmini.activity.LevelUpViewActivity;
import com.tencent.qrobotmini.activity.MiniConnectActivity;
import com.tencent.qrobotmini.activity.MiniPairedActivity;
import com.tencent.qrobotmini.activity.RemoteViewActivity;
import com.tencent.qrobotmini.handler.LoginHandler;
import com.tencent.qrobotmini.utils.LogUtility;
import com.tencent.qrobotmini.utils.SharePrefUtils;
import com.tencent.qrobotmini.utils.ToastUtil;
import com.tencent.qrobotmini.utils.event.Event;
import com.tencent.qrobotmini.utils.event.EventCenter;
import com.tencent.qrobotmini.utils.event.EventObserver;
import com.tencent.qrobotmini.utils.event.EventSource;
import com.tencent.stat.StatService;

public class BaseActivity extends FragmentActivity implements EventObserver {
    private static final String TAG = "BaseActivity";
    public static final int RECONNECT = 1;
    public static final int OPENBLUETOOTH = 2;

    private static final String RESTART_KEY = "RESTART";
    /**
     * Static and shared by every subclass: set in onResume and cleared in onPause, so it reports
     * whether some BaseActivity is currently resumed.
     */
    private static boolean isResuming = false;// 判断是否在前台运行
    protected Resources resources;
    /**
     * Name rules for the robot: index 0 is a required prefix, index 1 an exact name; see
     * isValidDeviceName.
     */
    private String[] strRobotName = { "Q-", "GarbeliaQ" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onSaveInstanceState always stores RESTART as true, so any recreation from saved state
        // finishes this screen and opens the home screen instead; the early return leaves
        // resources unset on that path.
        if (savedInstanceState != null) {
            boolean isRestart = savedInstanceState.getBoolean(RESTART_KEY, false);
            if (isRestart) {
                // 从保存的状态恢复，显示首页
                restartHomeActivity();
                return;
            }
        }
        resources = getResources();
    }

    /* 注册eventbus */
    @Override
    protected void onStart() {
        super.onStart();
        // Registered between onStart and onStop, so only visible screens receive levelup events.
        EventCenter.instance.addUIObserver(this, new EventSource("levelup"), 0);
    }

    /* 注销eventbus */
    @Override
    protected void onStop() {
        super.onStop();
        EventCenter.instance.removeObserver(this);
    }

    @Override
    protected void onResume() {
        isResuming = true;
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        isResuming = false;
        super.onPause();
        StatService.onPause(this);
    }

    public static boolean isResuming() {
        return isResuming;
    }

    @Override
    public void onEventMainThread(Event event) {
        // Case 0 expects params to be a Bundle holding an int level, which is forwarded to the
        // level-up screen; other event codes are ignored.
        switch (event.what) {
        case 0:
            int level = ((Bundle) event.params).getInt("level");
            Intent intent = new Intent(this, LevelUpViewActivity.class);
            intent.putExtra("level", level);
            startActivity(intent);
            break;
        }
    }

    @Override
    public void onEventPostThread(Event event) {

    }

    @Override
    public void onEventBackgroundThread(Event event) {

    }

    public void onLevelUp() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            // Steps by one and shows the system volume UI; the key is consumed here and not
            // passed to super.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, AudioManager.FLAG_SHOW_UI);
            return true;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            // Lowers by one step; like volume up, the key is consumed here, while every other key
            // goes to the default handling.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, AudioManager.FLAG_SHOW_UI);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the in-app web view on the help page; with closeActivity true this screen also
     * finishes after starting it, as in the other go helpers.
     */
    public void goToHelp(boolean closeActivity) {
        Intent intent = new Intent(this, RemoteViewActivity.class);
        intent.putExtra("title", "帮助");
        intent.putExtra("from", "help");
        intent.putExtra("location", "http://garbelia.qq.com/m/qrobotq/help/connect");
        startActivity(intent);
        if (closeActivity) {
            finish();
        }
    }

    public void goBuyPage(boolean closeActivity) {
        Uri uri = Uri.parse("http://auction1.paipai.com/1A56F63200000000040100003A0CF8FB");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        if (closeActivity) {
            finish();
        }
    }

    public void goBluetoothSettings(boolean closeActivity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
        if (closeActivity) {
            finish();
        }
    }

    /**
     * Strips colons and keeps the last six characters, so 00:11:22:AA:BB:CC becomes 001122AABBCC
     * and then AABBCC; null or empty input is returned unchanged, and results of six characters or
     * fewer are kept whole.
     */
    public String getFormatAddress(String address) {
        String m_address = address;
        if (!TextUtils.isEmpty(address)) {
            try {
                m_address = m_address.replace(":", "");
                if (m_address.length() > 6) {
                    m_address = m_address.substring(m_address.length() - 6);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return m_address;
    }

    public void goMiniPairedActivity(String from) {
        Intent i = new Intent(this, MiniPairedActivity.class);
        if (!TextUtils.isEmpty(from)) {
            i.putExtra("from", from);
        }
        startActivity(i);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks every saved state so onCreate can tell a recreated instance from a fresh launch.
        outState.putBoolean(RESTART_KEY, true);
    }

    private void restartHomeActivity() {
        finish();
        Intent i = new Intent(this, HomeActivity.class);
        startActivity(i);
    }

    public void goConnectingActivity(String from) {
        Intent i = new Intent(this, MiniConnectActivity.class);
        if (!TextUtils.isEmpty(from)) {
            i.putExtra("from", from);
        }
        startActivity(i);
    }

    /**
     * Uses the device the audio controller already reports as connected: a valid robot name starts
     * an RFCOMM connection with the given reconnect type and returns the device; no device shows a
     * toast and returns null, and an unmatched name returns null without a toast.
     */
    public BluetoothDevice startConnect(boolean m_isFromSetting, int _reconnectType) {

        LogUtility.timePerfStart("BtConnect");

        BluetoothDevice device = MiniAudioController.getInstance().getAlreadyConnectDevice();
        if (device != null) {
            String name = device.getName();
            if (isValidDeviceName(name) == true) {
                String tips = "【" + device.getAddress() + "】";
                LogUtility.d(TAG, tips);
                RfCommManager.getInstance().connect(device.getAddress(), _reconnectType);

                LogUtility.w("-->startConnect() device = " + device.getName() + " " + device.getAddress());

                return device;
            }
        } else {
            ToastUtil.getInstance().showToast("无小小Q设备连接");
        }

        return null;
    }

    /**
     * Opens home and finishes this screen only when logged in and a Bluetooth address is stored
     * under bt_addr; otherwise it does nothing.
     */
    public void goHomeView() {
        if (LoginHandler.isLogined()) {
            String device = SharePrefUtils.load(BaseApplication.getInstance().getContext(), "bt_addr", "");
            if (!TextUtils.isEmpty(device)) {
                Intent homeIntent = new Intent(this, HomeActivity.class);
                startActivity(homeIntent);
                finish();
            }
        }
    }

    /**
     * Callers pass a device name: accepted if it starts with "Q-" or equals "GarbeliaQ".
     */
    public boolean isValidDeviceName(String address) {
        // Null or empty input fails; for example Q-123 passes by prefix, while GarbeliaQ2 fails
        // because the second rule needs exact equality.
        if (!TextUtils.isEmpty(address)) {

            if (address.startsWith(strRobotName[0])) {
                return true;
            }

            if (address.equals(strRobotName[1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the connected device's address under the same name rule as startConnect, or null
     * when no device is connected or its name fails the rule.
     */
    public String getValidDeviceAddress() {
        BluetoothDevice device = MiniAudioController.getInstance().getAlreadyConnectDevice();
        if (device != null) {
            String deviceName = device.getName();
            if (isValidDeviceName(deviceName)) {
                return device.getAddress();
            }
        }
        return null;
    }

    public boolean isAlreadyPaired() {
        BluetoothDevice device = MiniAudioController.getInstance().getAlreadyConnectDevice();
        // instanceof is false for null, so this is true exactly when the audio controller reports
        // a connected device, whatever its name.
        if (device instanceof BluetoothDevice) {
            return true;
        }
        return false;
    }

    /**
     * Background job for WorkerJob: run calls the web server's user lookup with the stored openid
     * as username, the device id and a false flag, and returns its QRResult.
     */
    public static class RobotLoginTask implements WorkerJob.Job<QRResult> {
        private String username = "";
        private String deviceid = "";
        private boolean taril = false;

        public RobotLoginTask(String openid, String did) {
            this.username = openid;
            this.deviceid = did;
        }

        @Override
        public QRResult run() {
            return WebServerManager.getInstance().isUserExist(taril, username, deviceid);
        }
    }
}
