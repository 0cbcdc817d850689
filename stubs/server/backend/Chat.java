/*
 * Stands in for PubNub's service (pubsub.pubnub.com, which the hosts file points here), which the
 * app's PubNub 3.7.10 client uses for the beam chat and the push channels. It speaks the subset of
 * PubNub's REST protocol that client sends: publish, subscribe v2 (long-poll with timetokens),
 * history v2, presence leave/heartbeat, time, and the push-channel add/remove calls. Published
 * messages are relayed to the channel's waiting subscribers and kept as the channel's history.
 * The backend replacement publishes the beam's chat events here (Backend.sendChatMessage etc.).
 */
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

/** Channels, their messages (with timetokens) and push registrations; answers PubNub REST paths. */
public final class Chat {
    /** A subscribe with no new message is answered empty after this long (PubNub waits ~280 s). */
    static long holdMillis = 20000;
    private static final Object lock = new Object();
    private static final Map<String, List<Object[]>> history = new HashMap<>(); // channel -> [timetoken, message]
    private static final Map<String, Set<String>> pushChannels = new HashMap<>(); // registration id -> channels
    private static long last;
    private static final Map<String, Integer> listening = new HashMap<>(); // channel -> long-polls waiting on it

    private Chat() {
    }

    static void reset() {
        synchronized (lock) {
            history.clear();
            pushChannels.clear();
            lock.notifyAll();
        }
    }

    /** A 17-digit timetoken (tenths of microseconds), strictly increasing. */
    private static long nextToken() {
        last = Math.max(last + 1, System.currentTimeMillis() * 10000L);
        return last;
    }

    /** Publishes message on channel: kept in its history and handed to its subscribers. */
    public static long publish(String channel, Object message) {
        synchronized (lock) {
            long t = nextToken();
            history.computeIfAbsent(channel, c -> new ArrayList<>()).add(new Object[] {t, message});
            lock.notifyAll();
            return t;
        }
    }

    /** The messages published on channel so far, oldest first (for tests). */
    /** Whether a subscriber is waiting for the channel's next message (it gets all published from now). */
    public static boolean listening(String channel) {
        synchronized (lock) {
            return listening.getOrDefault(channel, 0) > 0;
        }
    }

    public static List<Object> messages(String channel) {
        synchronized (lock) {
            List<Object> l = new ArrayList<>();
            for (Object[] m : history.getOrDefault(channel, new ArrayList<>())) l.add(m[1]);
            return l;
        }
    }

    /** The channels pushed to a registration id (for tests). */
    public static Set<String> push(String regId) {
        synchronized (lock) {
            return new LinkedHashSet<>(pushChannels.getOrDefault(regId, new LinkedHashSet<>()));
        }
    }

    /** Answers one PubNub REST request: {http status, JSON text}. */
    static Object[] handle(String path, Map<String, String> q) throws Exception {
        String[] s = path.replaceAll("^/+", "").split("/");
        for (int k = 0; k < s.length; k++) s[k] = URLDecoder.decode(s[k].replace("+", "%2B"), "UTF-8");
        JSONObject keys = Backend.seed.getJSONObject("configuration").getJSONObject("pubnub");
        String sub = keys.getString("subscribeKey"), pub = keys.getString("publishKey");
        if (s[0].equals("time")) return ok(new JSONArray().put(nextTokenLocked()).toString());
        if (s[0].equals("publish") && s.length >= 7) { // publish/pub/sub/signature/channel/callback/message
            if (!s[1].equals(pub) || !s[2].equals(sub)) return error(400, "Invalid Key");
            Object message = parse(s[6]);
            return ok(new JSONArray().put(1).put("Sent").put(String.valueOf(publish(s[4], message))).toString());
        }
        if (s[0].equals("v2") && s[1].equals("subscribe")) { // v2/subscribe/sub/channels/0?tt=&tr=
            if (!s[2].equals(sub)) return error(400, "Invalid Subscribe Key");
            return ok(subscribe(s[3].split(","), q.getOrDefault("tt", "0")).toString());
        }
        if (s[0].equals("v2") && s[1].equals("history")) { // v2/history/sub-key/sub/channel/ch?count=&reverse=
            if (!s[3].equals(sub)) return error(400, "Invalid Subscribe Key");
            return ok(history(s[5], q).toString());
        }
        if (s[0].equals("v2") && s[1].equals("presence")) { // v2/presence/sub_key/sub/channel/chs/leave|heartbeat
            if (!s[3].equals(sub)) return error(400, "Invalid Subscribe Key");
            String action = s.length > 6 ? s[6] : "heartbeat";
            return ok(new JSONObject().put("status", 200).put("message", "OK").put("action", action).put("service", "Presence").toString());
        }
        if (s[0].equals("v1") && s[1].equals("push")) { // v1/push/sub-key/sub/devices/regId[/remove]?add=|remove=&type=gcm
            if (!s[3].equals(sub)) return error(400, "Invalid Subscribe Key");
            return ok(push(s[5], s.length > 6 && s[6].equals("remove"), q));
        }
        return error(404, "Not found");
    }

    private static long nextTokenLocked() {
        synchronized (lock) {
            return nextToken();
        }
    }

    /**
     * tt=0 answers at once with the current timetoken; otherwise the messages after tt on the
     * channels, waiting for one up to holdMillis.
     */
    private static JSONObject subscribe(String[] channels, String tt) throws Exception {
        long since = Long.parseLong(tt);
        long end = System.currentTimeMillis() + holdMillis;
        synchronized (lock) {
            if (since == 0) return envelope(nextToken(), new JSONArray());
            while (true) {
                JSONArray m = new JSONArray();
                long newest = since;
                for (String ch : channels) {
                    for (Object[] e : history.getOrDefault(ch, new ArrayList<>())) {
                        long t = (Long) e[0];
                        if (t <= since) continue;
                        newest = Math.max(newest, t);
                        m.put(new JSONObject().put("a", "1").put("f", 0).put("c", ch).put("d", e[1])
                                .put("p", new JSONObject().put("t", String.valueOf(t)).put("r", 1)).put("k", Backend.seed.getJSONObject("configuration").getJSONObject("pubnub").getString("subscribeKey")));
                    }
                }
                long left = end - System.currentTimeMillis();
                if (m.length() > 0 || left <= 0) return envelope(newest, m);
                for (String ch : channels) listening.merge(ch, 1, Integer::sum);
                try {
                    lock.wait(left);
                } finally {
                    for (String ch : channels) listening.merge(ch, -1, Integer::sum);
                }
            }
        }
    }

    private static JSONObject envelope(long t, JSONArray m) throws Exception {
        return new JSONObject().put("t", new JSONObject().put("t", String.valueOf(t)).put("r", 1)).put("m", m);
    }

    /** [[messages, oldest first], start timetoken, end timetoken], the last count (100 at most). */
    private static JSONArray history(String channel, Map<String, String> q) throws Exception {
        int count = Math.min(100, Math.max(1, Integer.parseInt(q.getOrDefault("count", "100"))));
        synchronized (lock) {
            List<Object[]> all = history.getOrDefault(channel, new ArrayList<>());
            List<Object[]> l = all.subList(Math.max(0, all.size() - count), all.size());
            JSONArray m = new JSONArray();
            for (Object[] e : l) m.put(e[1]);
            long start = l.isEmpty() ? 0 : (Long) l.get(0)[0], stop = l.isEmpty() ? 0 : (Long) l.get(l.size() - 1)[0];
            return new JSONArray().put(m).put(start).put(stop);
        }
    }

    private static String push(String regId, boolean removeDevice, Map<String, String> q) {
        synchronized (lock) {
            Set<String> set = pushChannels.computeIfAbsent(regId, r -> new LinkedHashSet<>());
            if (removeDevice) {
                pushChannels.remove(regId);
                return new JSONArray().put(1).put("Removed Device").toString();
            }
            if (!q.containsKey("add") && !q.containsKey("remove")) return new JSONArray(set).toString();
            for (String c : q.getOrDefault("add", "").split(",")) if (!c.isEmpty()) set.add(c);
            for (String c : q.getOrDefault("remove", "").split(",")) set.remove(c);
            return new JSONArray().put(1).put("Modified Channels").toString();
        }
    }

    private static Object parse(String text) throws Exception {
        String t = text.trim();
        if (t.startsWith("{")) return new JSONObject(t);
        if (t.startsWith("[")) return new JSONArray(t);
        if (t.startsWith("\"")) return new JSONArray("[" + t + "]").get(0);
        return t;
    }

    private static Object[] ok(String json) {
        return new Object[] {200, json};
    }

    private static Object[] error(int http, String message) throws Exception {
        return new Object[] {http, new JSONObject().put("status", http).put("error", true).put("message", message).put("service", "Access Manager").toString()};
    }
}
