// Stand-in for two of the app's servers that cannot be reached from here, in the shared AppServer:
// the chat backend (base CHAT) that hands out the XMPP password of an account <SN>_<openid>, and the
// audio files (base AUDIO) that the phone's player fetches, C100<id>.m4a, each a short tone made
// for its id (a WAV file, which MediaPlayer plays whatever the name says).
package appserver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WifiPlay {

    /** The chat backend's accounts, "<SN>_<openid>" to its XMPP password. */
    public static final Map<String, String> mucPasswords = new ConcurrentHashMap<>();
    /** The accounts whose XMPP registration the app has reported (mucreg). */
    public static final Map<String, Boolean> mucRegistered = new ConcurrentHashMap<>();

    /** Length of each audio file, in seconds. */
    public static final int AUDIO_SECONDS = 3;
    private static final int RATE = 8000;

    private WifiPlay() {
    }

    public static void register(AppServer server) {
        server.route(AppServer.CHAT, "/wifiLogin.action", call -> {
            String account = call.param("sn") + "_" + call.param("openid");
            if (!mucPasswords.containsKey(account)) {
                return AppServer.fail(100, "no such user");
            }
            call.startSession(account);
            return AppServer.ok(null);
        });
        server.route(AppServer.CHAT, "/wifiRegUser.action", call -> {
            String sn = call.param("sn");
            if (sn == null || call.param("openid") == null) {
                return AppServer.fail(1, "sn and openid needed");
            }
            mucPasswords.putIfAbsent(sn + "_" + call.param("openid"), UUID.randomUUID().toString().substring(0, 8));
            Map<String, Object> data = new HashMap<>();
            data.put("deviceid", sn);
            return AppServer.ok(data);
        });
        server.route(AppServer.CHAT, "/queryUserInfo.action", call -> {
            String account = call.user();
            if (account == null || !mucPasswords.containsKey(account)) {
                return AppServer.fail(2, "not logged in");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("mucPwd", mucPasswords.get(account));
            data.put("imreg", mucRegistered.containsKey(account) ? 1 : 0);
            return AppServer.ok(data);
        });
        server.route(AppServer.CHAT, "/mucreg.action", call -> {
            String account = call.user();
            if (account == null || !mucPasswords.containsKey(account)) {
                return AppServer.fail(2, "not logged in");
            }
            mucRegistered.put(account, true);
            return AppServer.ok(null);
        });
        server.route(AppServer.CHAT, "/getWechatUserCount.action", call -> {
            String account = call.user();
            if (account == null || !mucPasswords.containsKey(account)) {
                return AppServer.fail(2, "not logged in");
            }
            String sn = account.substring(0, account.indexOf('_') + 1);
            int count = 1; // the robot itself
            for (String other : mucPasswords.keySet()) {
                count += other.startsWith(sn) ? 1 : 0;
            }
            Map<String, Object> data = new HashMap<>();
            data.put("num", count);
            return AppServer.ok(data);
        });
        // the online check that the app makes on a network change (qrmini.status.url)
        server.route(AppServer.CHAT, "/status", call -> AppServer.ok(null));
        server.route(AppServer.AUDIO, "/*", call -> {
            String name = call.path;
            if (!name.startsWith("C100") || !name.contains(".")) {
                call.status = 404;
                return "no such file";
            }
            return tone(name.substring(4, name.indexOf('.')));
        });
    }

    /** A mono 16-bit WAV file of AUDIO_SECONDS seconds, its pitch taken from the id. */
    public static byte[] tone(String id) {
        double hz = 220 + Math.floorMod(id.hashCode(), 24) * 20;
        int samples = RATE * AUDIO_SECONDS;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes());
        wav.putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (Math.sin(2 * Math.PI * hz * i / RATE) * 8000));
        }
        return wav.array();
    }
}
