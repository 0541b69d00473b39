// Part of the app's HTTP server replacement (see AppServer): the Wi-Fi version's account calls on
// the base AppServer.WIFI. Users register with their QQ openid and the serial number of the robot
// they set up (its device id is that serial number), log in for a session cookie, name the robot,
// fill in their parent profile, and read back the robot's name, their profile and the robot's
// family (every user registered with it). State is in memory.
package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WifiAccounts {

    public static final int NOT_EXIST = 1, MISSING_PARAM = 2, LOGIN_FAILED = 3, NOT_LOGGED_IN = 4;

    public static final class User {
        public final String openid;
        public String password;
        /** The robot of the last login. */
        public String device;
        public String logintime;
        public String nickname, role, email, babyBirthday;
        public int babySex;

        User(String openid) {
            this.openid = openid;
        }
    }

    public static final class Device {
        public final String sn;
        public String name;
        /** The openids of the users registered with this robot, in order. */
        public final List<String> users = new CopyOnWriteArrayList<>();

        Device(String sn) {
            this.sn = sn;
        }
    }

    /** Users by openid and robots by serial number; the sessions are AppServer.sessions (cookie to openid). */
    public static final Map<String, User> users = new ConcurrentHashMap<>();
    public static final Map<String, Device> devices = new ConcurrentHashMap<>();

    private WifiAccounts() {
    }

    public static void register(AppServer server) {
        server.route(AppServer.WIFI, "/isUserExist.action", call -> {
            Device device = devices.get(String.valueOf(call.param("deviceid")));
            boolean exists = device != null && device.users.contains(String.valueOf(call.param("qid")));
            Map<String, Object> answer = exists ? AppServer.ok(null) : AppServer.fail(NOT_EXIST, "user not exist");
            answer.put("data", flag(exists ? 1 : 0));
            return answer;
        });
        server.route(AppServer.WIFI, "/wifiRegUser.action", call -> {
            String openid = call.param("openid"), sn = call.param("sn");
            if (empty(openid) || empty(sn)) {
                return AppServer.fail(MISSING_PARAM, "openid and sn required");
            }
            User user = users.computeIfAbsent(openid, User::new);
            user.password = call.param("password");
            Device device = devices.computeIfAbsent(sn, Device::new);
            if (!device.users.contains(openid)) {
                device.users.add(openid);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("deviceid", sn);
            return AppServer.ok(data);
        });
        server.route(AppServer.WIFI, "/wifiLogin.action", call -> {
            String openid = call.param("openid"), sn = call.param("sn");
            Device device = sn == null ? null : devices.get(sn);
            if (device == null || !device.users.contains(openid)) {
                return AppServer.fail(LOGIN_FAILED, "unknown user or device");
            }
            User user = users.get(openid);
            user.device = sn;
            user.logintime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            call.startSession(openid);
            return AppServer.ok(null);
        });
        server.route(AppServer.WIFI, "/updateDeviceName.action", call -> {
            User user = loggedIn(call);
            String name = call.param("devicename");
            if (user == null) {
                return AppServer.fail(NOT_LOGGED_IN, "not logged in");
            }
            if (empty(name)) {
                return AppServer.fail(MISSING_PARAM, "devicename required");
            }
            devices.get(user.device).name = name;
            return AppServer.ok(null);
        });
        server.route(AppServer.WIFI, "/updateUserInfo.action", call -> {
            User user = loggedIn(call);
            if (user == null) {
                return AppServer.fail(NOT_LOGGED_IN, "not logged in");
            }
            user.nickname = call.param("nickname");
            user.role = call.param("role");
            user.email = call.param("email");
            user.babyBirthday = call.param("babybirthday");
            user.babySex = "0".equals(call.param("babysex")) ? 0 : 1;
            return AppServer.ok(null);
        });
        server.route(AppServer.WIFI, "/queryDeviceName.action", call -> {
            User user = loggedIn(call);
            if (user == null) {
                return AppServer.fail(NOT_LOGGED_IN, "not logged in");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("devicename", devices.get(user.device).name);
            return AppServer.ok(data);
        });
        server.route(AppServer.WIFI, "/queryUserInfo.action", call -> {
            User user = loggedIn(call);
            if (user == null) {
                return AppServer.fail(NOT_LOGGED_IN, "not logged in");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("role", user.role);
            data.put("email", user.email);
            data.put("babyBirthday", user.babyBirthday);
            data.put("babySex", user.babySex);
            return AppServer.ok(data);
        });
        server.route(AppServer.WIFI, "/queryUserList.action", call -> {
            User user = loggedIn(call);
            if (user == null) {
                return AppServer.fail(NOT_LOGGED_IN, "not logged in");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (String openid : devices.get(user.device).users) {
                User member = users.get(openid);
                Map<String, Object> item = new HashMap<>();
                item.put("username", member.openid);
                item.put("nickname", member.nickname);
                item.put("role", member.role);
                item.put("logintime", member.logintime);
                list.add(item);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("userlist", list);
            return AppServer.ok(data);
        });
    }

    /** The user of the request's session, or null without one. */
    private static User loggedIn(AppServer.Call call) {
        String openid = call.user();
        return openid == null ? null : users.get(openid);
    }

    private static Map<String, Object> flag(int exists) {
        Map<String, Object> data = new HashMap<>();
        data.put("flagExist", exists);
        return data;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
