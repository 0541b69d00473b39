// Stand-in for the Wi-Fi robot, a device that cannot be had here: a smack 3.2.1 client that logs in
// as <SN>_<SN> (registering in-band first, when the account is new), joins its room <SN>@conference.<domain>
// under that nick and answers each app operation that arrives as a private message ({"operation":..,
// "value":..}) with its device_* reply, computed from a small state: the player (list, position,
// status, play type), volume, battery, lamp and the SD card's downloads.
package wifirobot;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WifiRobot {

    /** Player status as the app counts it: 1 playing, 2 stopped, 3 paused. */
    public static final int PLAYING = 1, STOPPED = 2, PAUSED = 3;
    /** Download status as the app counts it: 20 queued, 2 downloading, 4 done. */
    public static final int QUEUED = 20, DOWNLOADING = 2, DONE = 4;

    public final String sn;
    public final List<Integer> trackList = new ArrayList<>();
    public volatile int position;
    public volatile int status = STOPPED;
    public volatile int playType;
    public volatile int volume = 8;
    public final int volumeMax = 15;
    /**
     * Nothing in this class ever changes this value, so every battery reply is 86.0, unlike a real
     * device, whose charge runs down.
     */
    public volatile float battery = 86f;
    public volatile boolean lamp;
    /** The SD card's downloads by track id, in the order they were added. */
    public final Map<String, Map<String, Object>> downloads = new LinkedHashMap<>();
    /** Every operation received, in order. */
    public final List<String> received = new ArrayList<>();

    private final Gson gson = new Gson();
    private final XMPPConnection connection;
    private MultiUserChat room;
    private long playStarted;
    private long playedBefore;

    public WifiRobot(String host, int port, String domain, String sn) {
        this.sn = sn;
        ConnectionConfiguration config = new ConnectionConfiguration(host, port, domain);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setReconnectionAllowed(false);
        connection = new XMPPConnection(config);
    }

    /** Connects, logs in (registering first when needed) and joins the robot's room. */
    public WifiRobot start() throws XMPPException {
        String name = sn + "_" + sn;
        connection.connect();
        try {
            new AccountManager(connection).createAccount(name, sn);
        } catch (XMPPException registeredBefore) {
            // the account stays from an earlier start
        }
        connection.login(name, sn);
        connection.getChatManager().addChatListener(new ChatManagerListener() {
            @Override
            public void chatCreated(Chat chat, boolean createdLocally) {
                chat.addMessageListener(new MessageListener() {
                    @Override
                    public void processMessage(Chat chat, Message message) {
                        if (message.getBody() != null) {
                            answer(chat, message.getBody());
                        }
                    }
                });
            }
        });
        room = new MultiUserChat(connection, sn + "@conference." + connection.getServiceName());
        room.join(name);
        return this;
    }

    public void stop() {
        connection.disconnect();
    }

    private void answer(Chat chat, String body) {
        JsonObject command = JsonParser.parseString(body).getAsJsonObject();
        String op = command.get("operation").getAsString();
        JsonElement value = command.get("value");
        synchronized (this) {
            received.add(op);
        }
        Object reply = null;
        String replyOp = "device_" + op;
        switch (op) {
            case "play":
                JsonObject play = value.getAsJsonObject();
                trackList.clear();
                for (JsonElement id : play.getAsJsonArray("track_list")) {
                    trackList.add(id.getAsInt());
                }
                position = play.get("position").getAsInt();
                start(0);
                reply = position;
                break;
            case "play_pause":
                if (status == PLAYING) {
                    playedBefore = seek();
                    status = PAUSED;
                } else {
                    start(status == PAUSED ? playedBefore : 0);
                    replyOp = "device_resume";
                }
                break;
            case "stop":
                status = STOPPED;
                playedBefore = 0;
                break;
            case "next":
            case "prev":
                if (!trackList.isEmpty()) {
                    int step = op.equals("next") ? 1 : trackList.size() - 1;
                    position = (position + step) % trackList.size();
                    start(0);
                }
                reply = op.equals("next") ? position : null;
                break;
            case "play_recently":
                Map<String, Object> recent = new HashMap<>();
                recent.put("track_list", trackList);
                recent.put("position", position);
                recent.put("seek", seek());
                recent.put("statusAction", status == PLAYING ? "device_play" : status == PAUSED ? "device_play_pause" : "device_stop");
                reply = recent;
                break;
            case "request_play_type":
                replyOp = "device_request_paly_type";
                reply = playType;
                break;
            case "write_play_type":
                playType = value.getAsInt();
                reply = playType;
                break;
            case "volume-up":
            case "volume-down":
            case "set_volume":
            case "get_volume":
                int wanted = op.equals("volume-up") ? volume + 1 : op.equals("volume-down") ? volume - 1
                        : op.equals("set_volume") ? value.getAsInt() : volume;
                volume = Math.max(0, Math.min(volumeMax, wanted));
                replyOp = "device_" + op.replace('-', '_');
                Map<String, Object> volumes = new HashMap<>();
                volumes.put("volume_value", volume);
                volumes.put("volume_max", volumeMax);
                reply = volumes;
                break;
            case "battery":
                reply = battery;
                break;
            case "on_off_light":
                lamp = !lamp;
                reply = lamp;
                break;
            case "download_add":
                for (JsonElement id : value.getAsJsonObject().getAsJsonArray("trackids")) {
                    addDownload(id.getAsString());
                }
                replyOp = "device_download_refresh";
                reply = downloadList();
                break;
            case "download_del":
                synchronized (downloads) {
                    for (JsonElement name : value.getAsJsonObject().getAsJsonArray("names")) {
                        downloads.remove(name.getAsString());
                    }
                }
                replyOp = "device_download_query";
                reply = downloadList();
                break;
            case "download_query":
                reply = downloadList();
                break;
            case "download_query_size":
                reply = downloadList().size();
                break;
            default:
                // heartbeat and anything else: acknowledged under its device_ name
                break;
        }
        send(chat, replyOp, reply);
        if (op.equals("download_add")) {
            finishDownloads(chat);
        }
    }

    private void start(long from) {
        status = PLAYING;
        playedBefore = from;
        playStarted = System.currentTimeMillis();
    }

    /** Milliseconds played of the current track. */
    private long seek() {
        return status == PLAYING ? playedBefore + System.currentTimeMillis() - playStarted : playedBefore;
    }

    private void addDownload(String id) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", id);
        entry.put("status", QUEUED);
        entry.put("progress", 0);
        synchronized (downloads) {
            if (!downloads.containsKey(id)) {
                downloads.put(id, entry);
            }
        }
    }

    private List<Map<String, Object>> downloadList() {
        synchronized (downloads) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> entry : downloads.values()) {
                list.add(new HashMap<>(entry));
            }
            return list;
        }
    }

    /** Fetches the queued tracks onto the card in steps, reporting each step. */
    private void finishDownloads(final Chat chat) {
        // No track data is moved. Each step waits 300 ms and then sends device_download_refresh.
        // After the first step, every entry that is not yet DONE shows progress 50 and
        // DOWNLOADING. After the second, 600 ms after the reply, it shows 100 and DONE, whatever
        // the size of the track.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int progress = 50; progress <= 100; progress += 50) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (downloads) {
                        for (Map<String, Object> entry : downloads.values()) {
                            if (!Integer.valueOf(DONE).equals(entry.get("status"))) {
                                entry.put("progress", progress);
                                entry.put("status", progress == 100 ? DONE : DOWNLOADING);
                            }
                        }
                    }
                    send(chat, "device_download_refresh", downloadList());
                }
            }
        }, "wifirobot-download");
        worker.setDaemon(true);
        worker.start();
    }

    private void send(Chat chat, String operation, Object value) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("operation", operation);
        message.put("value", value);
        try {
            chat.sendMessage(gson.toJson(message));
        } catch (XMPPException e) {
            e.printStackTrace();
        }
    }
}
