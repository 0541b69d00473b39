// Replacement for the app's HTTP servers (the Wi-Fi API, the Bluetooth server and its trial base, the
// chat backend, the catalogue files and the audio files), which cannot be reached from here: one JDK
// HttpServer on loopback with in-memory state. Each area of the app registers its own calls in a
// class of this package (see the constructor); every answer is computed from that state and the
// request. point() sets the system properties that the app reads for each base address.
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class AppServer {

    /** The bases, each the first path segment of the server's addresses. */
    public static final String WIFI = "qrmini", BT = "btqrmini", BT_TRIAL = "btqrminitest", CHAT = "chat", CDN = "cdn",
            AUDIO = "audio";

    /** One call's answer: a String or byte[] as it is, anything else as JSON through gson. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    public static final Gson GSON = new Gson();

    private static AppServer running;

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Session cookie value to the user it was handed to. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();

    private AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "appserver");
            t.setDaemon(true);
            return t;
        }));
        // each area registers its calls here
        WifiAccounts.register(this);
        WifiGrow.register(this);
        WifiPlay.register(this);
        BtAccounts.register(this);
        BtChat.register(this);
        BtListen.register(this);
        BtGrow.register(this);
        WifiListen.register(this);
        server.start();
    }

    /** Starts the server once per process and points the app's addresses at it. */
    public static synchronized AppServer start() {
        if (running == null) {
            try {
                running = new AppServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            running.point();
        }
        return running;
    }

    public String url(String base) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + base;
    }

    private void point() {
        System.setProperty("qrmini.server.url", url(WIFI));
        System.setProperty("qrmini.cdn.url", url(CDN) + "/");
        System.setProperty("qrmini.chat.url", url(CHAT));
        System.setProperty("qrmini.bt.server.url", url(BT));
        System.setProperty("qrmini.bt.trial.url", url(BT_TRIAL));
        System.setProperty("qrmini.audio.url", url(AUDIO) + "/");
        // QQ avatars: none is stored here, so each is not found
        System.setProperty("qrmini.avatar.url", url(CDN) + "/avatar/");
        // the share image, the thumbnail of a WeChat share: a picture under the catalogue's photos
        System.setProperty("qrmini.share.image.url", url(CDN) + "/photo/share_icon.png");
    }

    /** Registers a call: base is one of the constants above, path what follows it, e.g. "/login.action". */
    public void route(String base, String path, Route route) {
        routes.put(base + path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.split("/", 3);
            // the trial base is served by the same calls as the Bluetooth base
            String base = parts.length < 3 ? "" : BT_TRIAL.equals(parts[1]) ? BT : parts[1];
            Route route = parts.length < 3 ? null : routes.get(base + "/" + parts[2]);
            if (route == null && parts.length == 3) {
                // a base's catch-all, e.g. the files under cdn or audio
                route = routes.get(base + "/*");
            }
            if (route == null) {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Call call = new Call(this, exchange, parts[2]);
            Object answer = route.answer(call);
            byte[] body;
            String type;
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "application/octet-stream";
            } else {
                body = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            send(exchange, call.status, body, type);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request: its parameters from the query, a form body or a JSON object body, and its session. */
    public static final class Call {
        public final String path;
        public final byte[] body;
        public final Map<String, String> params = new HashMap<>();
        public final JsonObject json;
        public int status = 200;
        private final AppServer server;
        private final HttpExchange exchange;

        Call(AppServer server, HttpExchange exchange, String path) throws IOException {
            this.server = server;
            this.exchange = exchange;
            this.path = path;
            body = readAll(exchange.getRequestBody());
            parseForm(exchange.getRequestURI().getRawQuery());
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JsonObject parsed = null;
            if (text.startsWith("{")) {
                try {
                    parsed = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException notJson) {
                    parsed = null;
                }
            } else if (text.contains("=") && !text.contains("\n")) {
                parseForm(text);
            }
            json = parsed;
        }

        /** A parameter from the query or form, else a top-level member of the JSON body, else null. */
        public String param(String name) {
            String value = params.get(name);
            if (value == null && json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                value = e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return value;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** Sets a header of this answer. */
        public void setHeader(String name, String value) {
            exchange.getResponseHeaders().set(name, value);
        }

        /** The user of the request's session cookie, or null. */
        public String user() {
            List<String> cookies = exchange.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String header : cookies) {
                    for (String cookie : header.split(";")) {
                        String[] kv = cookie.trim().split("=", 2);
                        if (kv.length == 2 && kv[0].equals("JSESSIONID") && server.sessions.containsKey(kv[1])) {
                            return server.sessions.get(kv[1]);
                        }
                    }
                }
            }
            return null;
        }

        /** Opens a session for the user and hands its cookie out with this answer. */
        public String startSession(String user) {
            String id = UUID.randomUUID().toString().replace("-", "");
            server.sessions.put(id, user);
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
            return id;
        }

        private void parseForm(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The usual answer shape of the app's servers: {"success":..,"errorCode":..,"errorMsg":..,"data":..}. */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new HashMap<>();
        m.put("success", true);
        m.put("errorCode", 0);
        m.put("errorMsg", "");
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    public static Map<String, Object> fail(int code, String message) {
        Map<String, Object> m = new HashMap<>();
        m.put("success", false);
        m.put("errorCode", code);
        m.put("errorMsg", message);
        return m;
    }

    /** A JSON object's member as text, or null when it is missing or null. */
    static String member(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A record's "comment", which the app sends as a JSON object in a string, or null. */
    static JsonObject comment(JsonObject record) {
        String comment = member(record, "comment");
        try {
            return comment == null ? null : JsonParser.parseString(comment).getAsJsonObject();
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    /** A whole number given as text, or the default when it is missing or not a number. */
    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException notNumber) {
            return otherwise;
        }
    }
}
