// Part of the app's HTTP server replacement: the Bluetooth version's grow calls (level info, share). A user's
// level is computed from the experience records that the server holds for it (BtListen's play log,
// BtChat's chat records): one point per counted action (type 1) and one per minute of use (type 2).
// The play log's level answers (BtListen.levelOf) follow the same rule.
package appserver;

import static appserver.AppServer.member;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class BtGrow {

    /** The highest level, as the app's reward table knows it. */
    public static final int MAX_LEVEL = 25;

    /** The learned-count categories that the app's grow tab shows. */
    private static final String[] CATEGORIES = {"儿歌", "故事", "国学"};

    private BtGrow() {
    }

    public static void register(AppServer server) {
        server.route(AppServer.BT, "/queryLevelInfo.action", call -> {
            String user = call.user();
            return user == null ? AppServer.fail(2, "not logged in") : AppServer.ok(levelInfo(user));
        });
        // a completed share of an unlock-by-share activity (acid), kept where /queryShare.action reads it
        server.route(AppServer.BT, "/share.action", call -> {
            String user = call.user();
            if (user == null) {
                return AppServer.fail(2, "not logged in");
            }
            if (call.param("acid") == null) {
                return AppServer.fail(1, "no acid");
            }
            BtAccounts.SHARED.add(user + ":" + call.param("acid"));
            return AppServer.ok(null);
        });
        BtListen.levelOf = user -> level(points(user));
    }

    /** Points needed to reach a level: 0 for level 1, then 20, 60, 120, ... */
    private static long threshold(int level) {
        return 10L * level * (level - 1);
    }

    /** The level that a number of points reaches. */
    public static int level(long points) {
        int level = 1;
        while (level < MAX_LEVEL && points >= threshold(level + 1)) {
            level++;
        }
        return level;
    }

    /** A user's points from all the records the server holds for it. */
    public static long points(String user) {
        return points(user, Long.MAX_VALUE);
    }

    /** A user's points from the records made before the given time (ms). */
    private static long points(String user, long before) {
        long counted = 0, seconds = 0;
        for (JsonObject r : records(user)) {
            if (time(r) >= before) {
                continue;
            }
            if (intOf(member(r, "type")) == 2) {
                seconds += intOf(member(r, "value"));
            } else {
                counted += intOf(member(r, "value"));
            }
        }
        return counted + seconds / 60;
    }

    /** A user's experience records, each with the fields the app sends: opname, opsubname, type, value, tag, optime. */
    private static List<JsonObject> records(String user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : BtListen.records) {
            if (user.equals(member(r, "user"))) {
                list.add(r);
            }
        }
        List<JsonObject> chat = BtChat.EXPERIENCE.get(user);
        if (chat != null) {
            list.addAll(chat);
        }
        return list;
    }

    /** The users that the server holds records of. */
    private static Set<String> users() {
        Set<String> users = new HashSet<>(BtChat.EXPERIENCE.keySet());
        for (JsonObject r : BtListen.records) {
            if (r.has("user")) {
                users.add(member(r, "user"));
            }
        }
        return users;
    }

    /** The level info of a user in the JSON shape that QRClient.queryLevelInfo reads. */
    static Map<String, Object> levelInfo(String user) {
        long points = points(user);
        int level = level(points);
        long online = 0, story = 0;
        Set<String> days = new HashSet<>();
        Map<String, Integer> used = new LinkedHashMap<>();
        for (String category : CATEGORIES) {
            used.put(category, 0);
        }
        for (JsonObject r : records(user)) {
            days.add(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(time(r))));
            int value = intOf(member(r, "value"));
            if (intOf(member(r, "type")) == 2) {
                if ("story".equals(member(r, "opsubname"))) {
                    story += value;
                } else {
                    online += value;
                }
            }
            String tag = member(r, "tag");
            if (tag != null && used.containsKey(tag)) {
                used.put(tag, used.get(tag) + 1);
            }
        }
        long next = threshold(Math.min(level + 1, MAX_LEVEL));
        long from = threshold(level);
        Map<String, Object> info = new HashMap<>();
        info.put("level", level);
        info.put("point", points);
        info.put("nextLevelPoint", next);
        info.put("levelpercent", String.valueOf(next > from ? (float) (points - from) / (next - from) : 1f));
        info.put("nextLevelNeedSeconds", Math.max(0, next - points) * 60);
        info.put("days", days.size());
        info.put("onlinetime", online);
        info.put("storytime", story);
        long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        info.put("rank", rank(user, Long.MAX_VALUE));
        info.put("lastweekrank", rank(user, weekAgo));
        info.put("robCount", Math.max(1, users().size()));
        List<Map<String, Object>> usedCount = new ArrayList<>();
        for (Map.Entry<String, Integer> e : used.entrySet()) {
            Map<String, Object> m = new HashMap<>();
            m.put("name", e.getKey());
            m.put("used", e.getValue());
            usedCount.add(m);
        }
        info.put("usedCount", usedCount);
        return info;
    }

    /** 1 + the number of users with more points than this one, from the records before the given time. */
    private static int rank(String user, long before) {
        long own = points(user, before);
        int rank = 1;
        for (String other : users()) {
            if (!other.equals(user) && points(other, before) > own) {
                rank++;
            }
        }
        return rank;
    }

    private static long time(JsonObject record) {
        String t = member(record, "optime");
        if (t != null) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(t).getTime();
            } catch (java.text.ParseException ignored) {
                // a record without a readable time counts as made now
            }
        }
        return System.currentTimeMillis() - 1;
    }

    private static int intOf(String o) {
        try {
            return o == null ? 0 : Integer.parseInt(o.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
