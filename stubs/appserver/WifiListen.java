// Replacement for the Wi-Fi version's listen calls (stand-in for the app's servers): the catalogue
// files and album covers on the CDN base, the play ranking and the pushed songlists on the Wi-Fi
// base. Everything is computed from the public state below, which starts from the bundled
// catalogue in src/main/assets.
package appserver;

import static appserver.AppServer.number;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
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

public final class WifiListen {

    /** The catalogue files as served; null makes the call fail (HTTP 503), as an unreachable CDN. */
    public static volatile String albumConf = asset("qrmini_music_album_conf");
    public static volatile String trackConf = asset("qrmini_music_track_conf");
    /** Plays per track id, the source of the ranking. */
    public static final Map<Integer, Integer> plays = new ConcurrentHashMap<>();
    /** Pushed songlists, each a list of track ids. */
    public static final List<List<Integer>> pushedSonglists = new CopyOnWriteArrayList<>();

    static {
        // one songlist of the first two tracks of each category
        Map<String, List<Integer>> byCategory = new LinkedHashMap<>();
        for (JsonObject track : tracks().values()) {
            List<Integer> songlist = byCategory.computeIfAbsent(text(track, "Fsinger_all"), k -> new ArrayList<>());
            if (songlist.size() < 2) {
                songlist.add(track.get("Ftrack_id").getAsInt());
            }
        }
        pushedSonglists.addAll(byCategory.values());
    }

    private WifiListen() {
    }

    public static void register(AppServer server) {
        for (String path : new String[] {"/qrmini_music_album_conf", "//qrmini_music_album_conf"}) {
            server.route(AppServer.CDN, path, call -> file(call, albumConf));
        }
        for (String path : new String[] {"/qrmini_music_track_conf", "//qrmini_music_track_conf"}) {
            server.route(AppServer.CDN, path, call -> file(call, trackConf));
        }
        // album covers (T_Album's qrmini.cover.url): the placeholder cover for every album
        System.setProperty("qrmini.cover.url", server.url(AppServer.CDN) + "/photo/");
        server.route(AppServer.CDN, "/*", call -> {
            if (!call.path.startsWith("photo/")) {
                call.status = 404;
                return "not found";
            }
            return Files.readAllBytes(Paths.get("src/main/res/drawable/album_index_cover.png"));
        });
        server.route(AppServer.WIFI, "/queryPlayRank.action", WifiListen::rank);
        server.route(AppServer.WIFI, "/queryPlayPush.action", call -> {
            Map<Integer, JsonObject> tracks = tracks();
            List<Map<String, Object>> array = new ArrayList<>();
            for (List<Integer> songlist : pushedSonglists) {
                List<JsonObject> music = new ArrayList<>();
                for (Integer id : songlist) {
                    if (tracks.containsKey(id)) {
                        music.add(music(tracks.get(id)));
                    }
                }
                Map<String, Object> entry = new HashMap<>();
                entry.put("slot", array.size());
                entry.put("music", music);
                array.add(entry);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("array", array);
            return AppServer.ok(data);
        });
    }

    private static Object file(AppServer.Call call, String content) {
        if (content == null) {
            call.status = 503;
            return "unavailable";
        }
        return content;
    }

    /** Tracks ranked by plays, most first; singer 总类 takes every category, else only that category. */
    private static Object rank(AppServer.Call call) {
        String singer = call.param("singer");
        int begin = number(call.param("beginPos"), 0);
        int count = number(call.param("selNum"), 50);
        Map<Integer, JsonObject> tracks = tracks();
        List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : plays.entrySet()) {
            JsonObject track = tracks.get(e.getKey());
            if (track != null && (singer == null || "总类".equals(singer)
                    || singer.equals(text(track, "Fsinger_all")))) {
                ranked.add(e);
            }
        }
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        List<Map<String, Object>> array = new ArrayList<>();
        for (int i = begin; i < ranked.size() && i < begin + count; i++) {
            Map<String, Object> entry = new HashMap<>();
            entry.put("music", music(tracks.get(ranked.get(i).getKey())));
            entry.put("times", ranked.get(i).getValue());
            array.add(entry);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("slotNum", array.size());
        data.put("invalidate", "");
        data.put("array", array);
        return AppServer.ok(data);
    }

    private static JsonObject music(JsonObject track) {
        JsonObject music = new JsonObject();
        music.addProperty("name", text(track, "Ftrack_name"));
        music.addProperty("trackid", text(track, "Ftrack_id"));
        music.addProperty("mid", text(track, "Ftrack_mid"));
        music.addProperty("album", text(track, "Falbum_id"));
        return music;
    }

    private static Map<Integer, JsonObject> tracks() {
        Map<Integer, JsonObject> byId = new LinkedHashMap<>();
        if (trackConf != null) {
            for (JsonElement e : JsonParser.parseString(trackConf).getAsJsonArray()) {
                byId.put(e.getAsJsonObject().get("Ftrack_id").getAsInt(), e.getAsJsonObject());
            }
        }
        return byId;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String asset(String name) {
        try {
            return new String(Files.readAllBytes(Paths.get("src/main/assets", name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return new JsonArray().toString();
        }
    }
}
