// Replacement for the Bluetooth version's listening calls on the app's server (base AppServer.BT):
// the catalogue files, the play ranking, the pushed songlists and albums, the stored songlist files,
// the play log (/addExp.action). Every answer is computed from the state below.
package appserver;

import static appserver.AppServer.comment;
import static appserver.AppServer.member;
import static appserver.AppServer.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.ToIntFunction;

public final class BtListen {

    /** The catalogue: album and track records, as in the bundled files of the same names. */
    public static final JsonArray albums = read("qrmini_music_album_conf"), tracks = read("qrmini_music_track_conf");
    /** The play log: each record that /addExp.action received, with "user" added (batches come through BtChat's /addExpList.action). */
    public static final List<JsonObject> records = new CopyOnWriteArrayList<>();
    /** Stored user files (the songlists' cloud copy), by file name. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** A user's level from the play log; the growth calls may set their own rule. */
    public static volatile ToIntFunction<String> levelOf = user -> 1;
    private static final Map<String, Integer> lastLevel = new ConcurrentHashMap<>();

    private BtListen() {
    }

    public static void register(AppServer server) {
        server.route(AppServer.BT, "/qrmini_music_album_conf", call -> albums.toString());
        server.route(AppServer.BT, "/qrmini_music_track_conf", call -> tracks.toString());
        server.route(AppServer.BT, "/queryPlayRank.action", session(BtListen::rank));
        server.route(AppServer.BT, "/queryPlayPush.action", session(call -> playPush()));
        server.route(AppServer.BT, "/queryAlbumPush.action", session(call -> albumPush()));
        server.route(AppServer.BT, "/addExp.action", session(call -> log(call, List.of(call.json))));
        server.route(AppServer.BT, "/uploadUserFile.action", BtListen::upload);
        server.route(AppServer.BT, "/downloadUserFile.action", call -> {
            byte[] file = files.get(String.valueOf(call.param("fileName")));
            call.setHeader("QR_DLD_RESP", file == null ? "CODE=1" : "CODE=0");
            return file == null ? new byte[0] : file;
        });
    }

    /** A call that needs a logged-in session; without one it answers errorCode 2 (session expired). */
    private static AppServer.Route session(AppServer.Route route) {
        return call -> call.user() == null ? AppServer.fail(2, "session expired") : route.answer(call);
    }

    /** Plays counted per track from the play log and the batched records ("play" records), most played first. */
    private static Object rank(AppServer.Call call) {
        String singer = call.param("singer");
        Map<String, JsonObject> music = new LinkedHashMap<>();
        Map<String, Integer> times = new HashMap<>();
        List<JsonObject> all = new ArrayList<>(records);
        BtChat.EXPERIENCE.values().forEach(all::addAll);
        for (JsonObject record : all) {
            JsonObject comment = comment(record);
            boolean inCategory = singer == null || "总类".equals(singer) || singer.equals(member(record, "tag"));
            if ("play".equals(member(record, "opname")) && comment != null && comment.has("trackid") && inCategory) {
                String id = comment.get("trackid").getAsString();
                music.putIfAbsent(id, comment);
                times.merge(id, 1, Integer::sum);
            }
        }
        List<String> ids = new ArrayList<>(music.keySet());
        ids.sort((a, b) -> times.get(b) - times.get(a));
        int begin = Math.min(ids.size(), number(call.param("beginPos"), 0));
        int end = Math.min(ids.size(), begin + number(call.param("selNum"), ids.size()));
        List<Map<String, Object>> array = new ArrayList<>();
        for (String id : ids.subList(begin, end)) {
            array.add(Map.of("music", music.get(id), "times", times.get(id)));
        }
        return AppServer.ok(Map.of("slotNum", array.size(), "array", array));
    }

    /** One recommended songlist per category of the catalogue, with that category's tracks. */
    private static Object playPush() {
        Map<String, List<Map<String, String>>> byCategory = new LinkedHashMap<>();
        for (JsonElement e : tracks) {
            JsonObject t = e.getAsJsonObject();
            byCategory.computeIfAbsent(member(t, "Fsinger_all"), k -> new ArrayList<>())
                    .add(Map.of("name", member(t, "Ftrack_name"), "trackid", member(t, "Ftrack_id"),
                            "album", albumName(member(t, "Falbum_id"))));
        }
        List<Map<String, Object>> array = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, String>>> e : byCategory.entrySet()) {
            array.add(Map.of("slot", array.size() + 1, "cover", "", "title", e.getKey() + "精选", "timeInvalidate", "0",
                    "music", e.getValue()));
        }
        return AppServer.ok(Map.of("title", "歌单推荐", "cover", "", "array", array));
    }

    /** The new and hot albums of the catalogue (Fupc 1 and 2), shown from their publishing day. */
    private static Object albumPush() {
        List<Map<String, String>> array = new ArrayList<>();
        for (JsonElement e : albums) {
            JsonObject a = e.getAsJsonObject();
            if ("1".equals(member(a, "Fupc")) || "2".equals(member(a, "Fupc"))) {
                array.add(Map.of("mid", member(a, "Falbum_mid"), "cover", "", "title", member(a, "Falbum_name"),
                        "timeInvalidate", member(a, "Fpublic_time"), "album", member(a, "Falbum_name")));
            }
        }
        return AppServer.ok(Map.of("array", array));
    }

    private static Object log(AppServer.Call call, List<JsonObject> list) {
        String user = call.user();
        for (JsonObject record : list) {
            JsonObject copy = record.deepCopy();
            copy.addProperty("user", user);
            records.add(copy);
        }
        return levelAnswer(user);
    }

    /** The answer to an experience upload: the user's level now, and update 1 when it rose since the last upload. */
    static Object levelAnswer(String user) {
        int level = levelOf.applyAsInt(user);
        Integer before = lastLevel.put(user, level);
        return AppServer.ok(Map.of("level", level, "update", before != null && level > before ? 1 : 0, "awardmode", 0));
    }

    /** Stores the file that the QR_UPD_REQ header names (FILE=..;POS=..;SIZE=..;TOTAL=..) and answers in QR_UPD_RESP. */
    private static Object upload(AppServer.Call call) throws IOException {
        Map<String, String> req = new HashMap<>();
        for (String part : String.valueOf(call.header("QR_UPD_REQ")).split(";")) {
            String[] kv = part.split("=", 2);
            req.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        boolean whole = req.get("FILE") != null && String.valueOf(call.body.length).equals(req.get("SIZE"));
        if (whole) {
            files.put(req.get("FILE"), call.body);
        }
        call.setHeader("QR_UPD_RESP", whole ? "CODE=0" : "CODE=1");
        return new byte[0];
    }

    private static String albumName(String id) {
        for (JsonElement e : albums) {
            if (id.equals(member(e.getAsJsonObject(), "Falbum_id"))) {
                return member(e.getAsJsonObject(), "Falbum_name");
            }
        }
        return "";
    }

    private static JsonArray read(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/assets", name)),
                    StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
