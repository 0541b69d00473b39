// The Bluetooth server's account calls (com.qr.client.QRClient), on the base AppServer.BT, which
// also serves the trial base: sign-in, user check, registration of a robot, robot name, owner
// info, unlock-by-share state and the app's logs. JSON bodies in, the servers' usual
// {success, errorCode, errorMsg, data} out; a session (JSESSIONID) is opened by /login.action, and
// calls that need one answer errorCode 2 without it, on which QRClient signs in again.
package appserver;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class BtAccounts {

    /** A QQ user (qid = openid) and the robot that it registered. */
    public static final class User {
        public String qid, password, deviceid, nickname = "", role = "", email = "", babyBirthday = "";
        public int babySex;
    }

    /** A robot known to the server: its device id (DID), hardware id (HID, the chip id) and name. */
    public static final class Device {
        public String deviceid, hid, name = "";
    }

    public static final Map<String, User> USERS = new ConcurrentHashMap<>();
    /** Robots by device id. */
    public static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();
    /** Shares made, as "qid:acid" (the unlock-by-share activities). */
    public static final Set<String> SHARED = ConcurrentHashMap.newKeySet();
    /** The app's user and connect logs, as "type status content". */
    public static final List<String> LOGS = new CopyOnWriteArrayList<>();

    private static final AtomicLong NEXT_DEVICE_ID = new AtomicLong(100001);

    private BtAccounts() {
    }

    public static void register(AppServer server) {
        server.route(AppServer.BT, "/login.action", BtAccounts::login);
        server.route(AppServer.BT, "/isUserExist.action", call -> {
            User user = USERS.get(String.valueOf(call.param("qid")));
            String deviceid = call.param("deviceid");
            boolean exists = user != null && (deviceid == null || deviceid.equals(user.deviceid));
            return AppServer.ok(Map.of("flagExist", exists ? 1 : 0));
        });
        server.route(AppServer.BT, "/registerUser.action", BtAccounts::registerUser);
        server.route(AppServer.BT, "/queryDeviceName.action", call -> {
            User user = signedIn(call);
            return user == null ? AppServer.fail(2, "未登录") : AppServer.ok(Map.of("devicename", device(user).name));
        });
        server.route(AppServer.BT, "/updateDeviceName.action", call -> {
            User user = signedIn(call);
            String name = call.param("devicename");
            if (user == null) {
                return AppServer.fail(2, "未登录");
            }
            if (name == null || name.isEmpty()) {
                return AppServer.fail(3, "名字不能为空");
            }
            device(user).name = name;
            return AppServer.ok(null);
        });
        server.route(AppServer.BT, "/queryUserInfo.action", call -> {
            User user = signedIn(call);
            return user == null ? AppServer.fail(2, "未登录") : AppServer.ok(Map.of("role", user.role, "email",
                    user.email, "babyBirthday", user.babyBirthday, "babySex", user.babySex, "nickname", user.nickname));
        });
        server.route(AppServer.BT, "/updateUserInfo.action", call -> {
            User user = signedIn(call);
            if (user == null) {
                return AppServer.fail(2, "未登录");
            }
            user.role = orEmpty(call.param("role"));
            user.email = orEmpty(call.param("email"));
            user.babyBirthday = orEmpty(call.param("babybirthday"));
            user.babySex = Integer.parseInt(call.param("babysex") == null ? "0" : call.param("babysex"));
            user.nickname = orEmpty(call.param("nickname"));
            return AppServer.ok(null);
        });
        server.route(AppServer.BT, "/queryShare.action", call -> {
            User user = signedIn(call);
            return user == null ? AppServer.fail(2, "未登录")
                    : AppServer.ok(Map.of("isShared", SHARED.contains(user.qid + ":" + call.param("acid"))));
        });
        server.route(AppServer.BT, "/userLog.action", call -> log(call, "logType", "status", "content"));
        server.route(AppServer.BT, "/connectLog.action", call -> log(call, "btAdress", "connect", "note"));
    }

    /**
     * Opens a session for username (the qid) with the robot deviceid; what the user may see comes
     * from its registration. The password comes encrypted with the app's key and is not checked.
     */
    private static Object login(AppServer.Call call) {
        String qid = call.param("username");
        String deviceid = call.param("deviceid");
        if (qid == null || qid.isEmpty() || deviceid == null || deviceid.isEmpty()) {
            return AppServer.fail(1, "登录信息为空");
        }
        call.startSession(qid);
        return AppServer.ok(null);
    }

    /**
     * Registers the user qid with the robot whose hardware id is hid and answers the robot's device
     * id: the one the robot already has, else a new one. A trial without a robot registers with its
     * own qid as hid, and that is its device id.
     */
    private static Object registerUser(AppServer.Call call) {
        String hid = call.param("hid");
        String qid = call.param("qid");
        if (hid == null || hid.isEmpty() || qid == null || qid.isEmpty()) {
            return AppServer.fail(1, "注册信息为空");
        }
        Device device = null;
        for (Device d : DEVICES.values()) {
            device = hid.equals(d.hid) ? d : device;
        }
        if (device == null) {
            device = new Device();
            device.hid = hid;
            device.deviceid = hid.equals(qid) ? qid : String.valueOf(NEXT_DEVICE_ID.getAndIncrement());
            DEVICES.put(device.deviceid, device);
        }
        User user = USERS.computeIfAbsent(qid, q -> new User());
        user.qid = qid;
        user.password = call.param("password");
        user.deviceid = device.deviceid;
        return AppServer.ok(Map.of("deviceid", device.deviceid));
    }

    private static User signedIn(AppServer.Call call) {
        String qid = call.user();
        return qid == null ? null : USERS.get(qid);
    }

    private static Device device(User user) {
        return DEVICES.get(user.deviceid);
    }

    private static Object log(AppServer.Call call, String... names) {
        StringBuilder entry = new StringBuilder();
        for (String name : names) {
            entry.append(entry.length() > 0 ? " " : "").append(call.param(name));
        }
        LOGS.add(entry.toString());
        return AppServer.ok(null);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
