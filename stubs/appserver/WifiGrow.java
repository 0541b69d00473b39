// Replacement for the Wi-Fi server's growth calls (part of the app server stand-in, see AppServer):
// /queryLevelInfo.action computes a user's level, ranking, use time and learned counts from the
// experience records that the server holds (the robot's and the app's /addExp and /addExpList).
package appserver;

import static appserver.AppServer.comment;
import static appserver.AppServer.member;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class WifiGrow {

    /** Points at which levels 1 to 10 begin; a point is one touch, or one minute of play. */
    static final int[] LEVEL_POINTS = {0, 60, 180, 360, 600, 900, 1260, 1680, 2160, 2700};
    /** The categories whose learned tracks the grow tab shows, in its order. */
    static final String[] CATEGORIES = {"儿歌", "故事", "国学"};
    private static final long WEEK_MS = 7L * 24 * 3600 * 1000;

    private WifiGrow() {
    }

    public static void register(AppServer server) {
        server.route(AppServer.WIFI, "/queryLevelInfo.action", call -> {
            String user = call.user();
            return user == null ? AppServer.fail(WifiAccounts.NOT_LOGGED_IN, "not logged in") : AppServer.ok(levelInfo(user, System.currentTimeMillis()));
        });
    }

    /** The experience records of every user, by openid, in the shape /addExp and /addExpList take. */
    public static final Map<String, List<JsonObject>> exp = new ConcurrentHashMap<>();

    static Map<String, List<JsonObject>> records() {
        return exp;
    }

    static Map<String, Object> levelInfo(String user, long now) {
        List<JsonObject> mine = records().getOrDefault(user, Collections.emptyList());
        int points = points(mine, Long.MAX_VALUE);
        int level = level(points);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("level", level);
        info.put("point", points);
        int from = LEVEL_POINTS[level - 1];
        int next = level < LEVEL_POINTS.length ? LEVEL_POINTS[level] : from;
        info.put("nextLevelPoint", next - points > 0 ? next - points : 0);
        info.put("nextLevelNeedSeconds", next - points > 0 ? (next - points) * 60 : 0);
        info.put("levelpercent", String.format(Locale.US, "%.2f", next > from ? (points - from) / (float) (next - from) : 1f));
        long storySeconds = 0, onlineSeconds = 0;
        Map<String, Set<String>> learned = new HashMap<>();
        for (JsonObject r : mine) {
            if (integer(r, "type") == 2) {
                // played on the robot's story machine, or on line through the app
                if ("story".equals(member(r, "opsubname"))) {
                    storySeconds += integer(r, "value");
                } else {
                    onlineSeconds += integer(r, "value");
                }
                JsonObject comment = comment(r);
                String track = comment == null ? null : member(comment, "trackid");
                if (track != null) {
                    learned.computeIfAbsent(member(r, "tag"), k -> new HashSet<>()).add(track);
                }
            }
        }
        info.put("storytime", storySeconds * 1000);
        info.put("onlinetime", onlineSeconds);
        info.put("rank", rank(user, Long.MAX_VALUE));
        info.put("lastweekrank", rank(user, now - WEEK_MS));
        info.put("robCount", records().size());
        List<Map<String, Object>> used = new ArrayList<>();
        for (String category : CATEGORIES) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", category);
            item.put("used", learned.getOrDefault(category, Collections.emptySet()).size());
            used.add(item);
        }
        info.put("usedCount", used);
        return info;
    }

    static int level(int points) {
        int level = 1;
        while (level < LEVEL_POINTS.length && points >= LEVEL_POINTS[level]) {
            level++;
        }
        return level;
    }

    /** One point a touch (type 1), one a minute of play (type 2), from the records made before the given time. */
    static int points(List<JsonObject> records, long before) {
        int touches = 0, seconds = 0;
        for (JsonObject r : records) {
            if (time(r) < before) {
                if (integer(r, "type") == 1) {
                    touches += integer(r, "value");
                } else if (integer(r, "type") == 2) {
                    seconds += integer(r, "value");
                }
            }
        }
        return touches + seconds / 60;
    }

    /** 1 + the number of users with more points, counting the records made before the given time. */
    static int rank(String user, long before) {
        int mine = points(records().getOrDefault(user, Collections.emptyList()), before);
        int rank = 1;
        for (Map.Entry<String, List<JsonObject>> e : records().entrySet()) {
            if (!e.getKey().equals(user) && points(e.getValue(), before) > mine) {
                rank++;
            }
        }
        return rank;
    }

    private static long time(JsonObject r) {
        String optime = member(r, "optime");
        if (optime != null) {
            for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
                try {
                    return new SimpleDateFormat(pattern, Locale.US).parse(optime).getTime();
                } catch (Exception notThisPattern) {
                    // next pattern
                }
            }
        }
        return new Date().getTime();
    }

    private static int integer(JsonObject o, String name) {
        try {
            return o.has(name) ? o.get(name).getAsInt() : 0;
        } catch (RuntimeException notNumber) {
            return 0;
        }
    }
}
