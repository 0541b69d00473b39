// Part of the app's HTTP server replacement: the Bluetooth version's grow calls (level info, share).
// A robot's level is computed from the experience records that the server holds for its user: one
// point per counted action (type 1) and one per minute of use (type 2).
package appserver;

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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BtGrow {

    /** The highest level, as the app's reward table knows it. */
    public static final int MAX_LEVEL = 25;

    /** The learned-count categories that the app's grow tab shows. */
    private static final String[] CATEGORIES = {"儿歌", "故事", "国学"};

    /**
     * Experience records per user, each with the fields the app sends: opname, opsubname, type,
     * value, tag, optime ("yyyy-MM-dd HH:mm:ss").
     */
    public static final Map<String, List<Map<String, Object>>> RECORDS = new ConcurrentHashMap<>();

    /** Per user, the share ids (acid) shared through /share.action, with the channel of the last share. */
    public static final Map<String, Map<Integer, String>> SHARES = new ConcurrentHashMap<>();

    private BtGrow() {
    }

    public static void register(AppServer server) {
        server.route(AppServer.BT, "/queryLevelInfo.action", call -> {
            String user = call.user();
            return user == null ? AppServer.fail(2, "not logged in") : AppServer.ok(levelInfo(user));
        });
        server.route(AppServer.BT, "/share.action", call -> {
            String user = call.user();
            if (user == null) {
                return AppServer.fail(2, "not logged in");
            }
            String acid = call.param("acid");
            if (acid == null) {
                return AppServer.fail(1, "no acid");
            }
            SHARES.computeIfAbsent(user, u -> new ConcurrentHashMap<>()).put(Integer.valueOf(acid),
                    String.valueOf(call.param("channel")));
            return AppServer.ok(null);
        });
    }

    /** Adds one experience record of a user, as /addExp.action and /addExpList.action receive them. */
    public static void addRecord(String user, Map<String, Object> record) {
        RECORDS.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>()).add(record);
    }

    /** Points needed to reach a level: 0 for level 1, then 20, 60, 120, ... */
    public static long threshold(int level) {
        return 10L * level * (level - 1);
    }

    public static int level(long points) {
        int level = 1;
        while (level < MAX_LEVEL && points >= threshold(level + 1)) {
            level++;
        }
        return level;
    }

    public static long points(String user) {
        return points(user, Long.MAX_VALUE);
    }

    /** A user's points from the records made before the given time (ms). */
    private static long points(String user, long before) {
        long counted = 0, seconds = 0;
        for (Map<String, Object> r : records(user)) {
            if (time(r) >= before) {
                continue;
            }
            if (intOf(r.get("type")) == 2) {
                seconds += intOf(r.get("value"));
            } else {
                counted += intOf(r.get("value"));
            }
        }
        return counted + seconds / 60;
    }

    private static List<Map<String, Object>> records(String user) {
        List<Map<String, Object>> list = RECORDS.get(user);
        return list == null ? new ArrayList<>() : list;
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
        for (Map<String, Object> r : records(user)) {
            days.add(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(time(r))));
            int value = intOf(r.get("value"));
            if (intOf(r.get("type")) == 2) {
                if ("story".equals(r.get("opsubname"))) {
                    story += value;
                } else {
                    online += value;
                }
            }
            Object tag = r.get("tag");
            if (tag != null && used.containsKey(tag)) {
                used.put((String) tag, used.get(tag) + 1);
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
        info.put("robCount", Math.max(1, RECORDS.size()));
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
        for (String other : RECORDS.keySet()) {
            if (!other.equals(user) && points(other, before) > own) {
                rank++;
            }
        }
        return rank;
    }

    private static long time(Map<String, Object> record) {
        Object t = record.get("optime");
        if (t != null) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(t.toString()).getTime();
            } catch (java.text.ParseException ignored) {
                // a record without a readable time counts as made now
            }
        }
        return System.currentTimeMillis() - 1;
    }

    private static int intOf(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return o == null ? 0 : Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
