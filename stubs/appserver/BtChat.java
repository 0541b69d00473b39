// The Bluetooth server's /addExpList.action: the batches of experience records that the app's
// MessageManager uploads, the chat messages played on the robot and its queued play-log records.
// Part of the app server replacement (AppServer); the grow calls compute levels from them.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BtChat {

    /** The experience records each user's app uploaded, in arrival order (opname, opsubname, type, value, tag, comment, optime). */
    public static final Map<String, List<JsonObject>> EXPERIENCE = new ConcurrentHashMap<>();

    private BtChat() {
    }

    public static void register(AppServer server) {
        server.route(AppServer.BT, "/addExpList.action", BtChat::addExpList);
    }

    private static Object addExpList(AppServer.Call call) {
        String user = call.user();
        if (user == null) {
            // errorCode 2: the session is gone, the app logs in again
            return AppServer.fail(2, "not logged in");
        }
        JsonElement list = call.json == null ? null : call.json.get("lstExpInfo");
        if (list == null || !list.isJsonArray()) {
            return AppServer.fail(1, "lstExpInfo missing");
        }
        List<JsonObject> records = EXPERIENCE.computeIfAbsent(user, u -> new ArrayList<>());
        for (JsonElement record : (JsonArray) list) {
            if (record.isJsonObject()) {
                records.add(record.getAsJsonObject());
            }
        }
        return BtListen.levelAnswer(user);
    }
}
