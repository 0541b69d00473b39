// Stand-in for the Tencent IoT device SDK's native engine (libtxdevicesdk, libxplatform), the IoT
// server and the robots on the LAN, behind the TencentIMEngine methods that device list, bind,
// unbind and Wi-Fi config use. A robot is on the LAN once it has been sent Wi-Fi credentials, or
// when its serial number is listed in the system property qrmini.iot.nearby (comma-separated).
// When the system property qrmini.iot.wifi.password is set, it is the Wi-Fi network's password: a
// robot sent another password cannot join, so it stays off the LAN and never reports CONFIG.
// Binds are kept in memory for the last signed-in account. Answers come back through
// TencentIMEngine's callbacks on the main thread, after the call returns.
package com.tencent.device.JNICallCenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TXDeviceSDK {

    static final String NEARBY_PROPERTY = "qrmini.iot.nearby";
    static final String WIFI_PASSWORD_PROPERTY = "qrmini.iot.wifi.password";
    /** The product of the robot's QR code. */
    static final int ROBOT_PID = 1000000284;

    private static final int STATUS_UNBOUND = 1;
    private static final int STATUS_BOUND = 3;
    private static final int LOGIN_OK = 0;
    private static final int LOGIN_NO_ACCOUNT = 1;
    private static final int SCAN_NEED_WIFI = 1;
    private static final int SCAN_FOUND = 3;
    private static final int SCAN_BOUND_BY_OTHER = 6;
    private static final int BIND_NOT_ON_LAN = -5;
    private static final int OPERATION_BIND = 2;
    private static final int OPERATION_UNBIND = 3;

    private static final class Robot {
        final String serialNum;
        final int productId;
        final long din;
        String ssid;
        String binder;

        Robot(String serialNum, int productId, long din) {
            this.serialNum = serialNum;
            this.productId = productId;
            this.din = din;
        }
    }

    /** Robots on the LAN, by serial number. */
    private static final Map<String, Robot> sRobots = new LinkedHashMap<String, Robot>();
    private static long sNextDin = 1000001;
    private static boolean sSeeded;
    private static String sAccount;
    private static long sSelfUin;

    private TXDeviceSDK() {
    }

    static synchronized boolean initApp(String appVer) {
        if (!sSeeded) {
            sSeeded = true;
            for (String sn : System.getProperty(NEARBY_PROPERTY, "").split(",")) {
                if (!TextUtils.isEmpty(sn.trim())) {
                    robot(sn.trim(), ROBOT_PID);
                }
            }
        }
        return true;
    }

    /** authId is the account's openid; without one the login fails. */
    static synchronized void login(int appId, long userId, byte[] token, String authId, String lc) {
        final boolean ok = !TextUtils.isEmpty(authId) && token != null && token.length > 0;
        if (ok) {
            sAccount = authId;
            sSelfUin = 10000L + (authId.hashCode() & 0x7fffffffL);
        }
        answer(new Runnable() {
            @Override
            public void run() {
                TencentIMEngine.onCallbackLogin(ok ? LOGIN_OK : LOGIN_NO_ACCOUNT);
                if (ok) {
                    TencentIMEngine.onDeviceListChange();
                }
            }
        });
    }

    /**
     * The app logs the engine out after every bind and unbind (TDAppsdk.destory) and goes on using
     * it, so the engine keeps the last account, as a cached session, until another one logs in.
     */
    static void logout() {
    }

    static synchronized long getSelfUin() {
        return sSelfUin;
    }

    static void scanNearByDevice(boolean value) {
        answer(new Runnable() {
            @Override
            public void run() {
                TencentIMEngine.onNFCDeviceListChange();
            }
        });
    }

    static void updateDeviceStatus() {
        answer(new Runnable() {
            @Override
            public void run() {
                TencentIMEngine.onDeviceListChange();
            }
        });
    }

    /** The robots on the LAN, bound or not. */
    static synchronized DeviceInfo[] getNFCDeviceList() {
        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        for (Robot robot : sRobots.values()) {
            list.add(info(robot));
        }
        return list.toArray(new DeviceInfo[list.size()]);
    }

    /** The robots bound to the signed-in account. */
    static synchronized DeviceInfo[] getServerDeviceList() {
        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        for (Robot robot : sRobots.values()) {
            if (robot.binder != null && robot.binder.equals(sAccount)) {
                list.add(info(robot));
            }
        }
        return list.toArray(new DeviceInfo[list.size()]);
    }

    static synchronized DeviceInfo getDeviceInfoBySerialNum(String serialNum, int productId) {
        Robot robot = sRobots.get(serialNum);
        return robot == null ? null : info(robot);
    }

    static ProductInfo getProductInfo(long productId) {
        ProductInfo info = new ProductInfo();
        info.productId = (int) productId;
        info.deviceName = "小小Q";
        return info;
    }

    /**
     * The robot joins the LAN with the SSID it is sent. A CONFIG notice follows when it joins or
     * changes network, not on every repeat of the same credentials.
     */
    static synchronized void startWifiConfig(int productId, byte[] serialNum, byte[] ssid, byte[] password, int ip, short port, int timeout) {
        String networkPassword = System.getProperty(WIFI_PASSWORD_PROPERTY);
        if (networkPassword != null && !networkPassword.equals(new String(password))) {
            return;
        }
        Robot robot = robot(new String(serialNum), productId);
        final String network = new String(ssid);
        if (network.equals(robot.ssid)) {
            return;
        }
        robot.ssid = network;
        flow("SD_DEVICE_BIND_FLOW_CONFIG", 0, robot);
        answer(new Runnable() {
            @Override
            public void run() {
                TencentIMEngine.onNFCDeviceListChange();
            }
        });
    }

    static void stopSmartlink() {
    }

    /** Looks for the robot on the LAN: 1 not there (needs Wi-Fi), 6 bound to another account, else 3. */
    static synchronized void startDeviceScan(int productId, String serialNum, String token) {
        Robot robot = sRobots.get(serialNum);
        int result = SCAN_FOUND;
        if (robot == null) {
            result = SCAN_NEED_WIFI;
            robot = new Robot(serialNum, productId, 0);
        } else if (robot.binder != null && !robot.binder.equals(sAccount)) {
            result = SCAN_BOUND_BY_OTHER;
        }
        flow("SD_DEVICE_BIND_FLOW_SCAN", result, robot);
    }

    static synchronized void startDeviceBind(int productId, String serialNum, String ssid, int productType) {
        final Robot robot = sRobots.get(serialNum);
        if (robot == null || sAccount == null) {
            flow("SD_DEVICE_BIND_FLOW_BIND", BIND_NOT_ON_LAN, new Robot(serialNum, productId, 0));
            return;
        }
        robot.binder = sAccount;
        flow("SD_DEVICE_BIND_FLOW_BIND", 0, robot);
        operationDone(robot, OPERATION_BIND);
    }

    /** True when the unbind is under way, that is when the robot is bound to this account. */
    static synchronized boolean unBind(String serialNum, int productId) {
        Robot robot = sRobots.get(serialNum);
        if (robot == null || robot.binder == null || !robot.binder.equals(sAccount)) {
            return false;
        }
        robot.binder = null;
        operationDone(robot, OPERATION_UNBIND);
        return true;
    }

    private static void operationDone(final Robot robot, final int operation) {
        final long uin = sSelfUin;
        answer(new Runnable() {
            @Override
            public void run() {
                TencentIMEngine.OnDeviceOperationRst(robot.din, operation, 0, uin);
                TencentIMEngine.onDeviceListChange();
                TencentIMEngine.onNFCDeviceListChange();
            }
        });
    }

    private static void flow(final String cmd, final int result, final Robot robot) {
        final boolean bound = robot.binder != null;
        answer(new Runnable() {
            @Override
            public void run() {
                TencentIMEngine.onDeviceBindFlow(cmd, result, 0, 0, robot.din, sSelfUin, bound, robot.serialNum, robot.serialNum);
            }
        });
    }

    private static Robot robot(String serialNum, int productId) {
        Robot robot = sRobots.get(serialNum);
        if (robot == null) {
            robot = new Robot(serialNum, productId, sNextDin++);
            sRobots.put(serialNum, robot);
        }
        return robot;
    }

    private static DeviceInfo info(Robot robot) {
        DeviceInfo info = new DeviceInfo();
        info.serialNum = robot.serialNum;
        info.name = robot.serialNum;
        info.productId = robot.productId;
        info.din = robot.din;
        info.status = robot.binder != null && robot.binder.equals(sAccount) ? STATUS_BOUND : STATUS_UNBOUND;
        info.isAdmin = info.status == STATUS_BOUND ? 1 : 0;
        return info;
    }

    private static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
