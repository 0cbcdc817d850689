/*
 * Stands in for the app's own backend server, which can't be had: the in-memory state (users,
 * tokens, beams, recorded videos, comments, follows, notifications, settings) seeded from
 * stubs/seed.json, and every RPC action of the app's server API (dispatched by actionName, or by the
 * configuration URL's last path segment), answered from that state and the request.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** State and RPC actions of the replacement backend. */
public final class Backend {
    static JSONObject seed;
    static final Map<String, JSONObject> users = new LinkedHashMap<>();
    static final Map<String, String> tokens = new HashMap<>();
    static final Map<Integer, JSONObject> beams = new LinkedHashMap<>();
    static final Map<String, JSONObject> vods = new LinkedHashMap<>();
    static final List<JSONObject> comments = new ArrayList<>();
    static final Set<String> follows = new LinkedHashSet<>();
    static final List<JSONObject> notifications = new ArrayList<>();
    static final List<JSONObject> reminders = new ArrayList<>();
    static final Map<String, JSONObject> devices = new HashMap<>();
    static final Map<String, Integer> searches = new LinkedHashMap<>();
    /** What the app reported (abuse reports, installs, tracking and stream stats), newest last. */
    public static final List<JSONObject> records = new ArrayList<>();
    static JSONArray cities;
    static long t0;
    static int seq = 1000;
    private static Boolean forceUpgrade, recommendUpgrade;
    private static String expiry;

    private Backend() {
    }

    /** A failed action: answered as {status, message, code, data}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Makes configuration ask for an upgrade (a forced one or a recommended one); null keeps the seed's. */
    public static synchronized void setUpgrade(Boolean force, Boolean recommend) {
        forceUpgrade = force;
        recommendUpgrade = recommend;
    }

    /** Days the configuration may be cached (the seed says "0"); null keeps the seed's. */
    public static synchronized void setExpiry(String days) {
        expiry = days;
    }

    /** What publishing updated terms and conditions does: every user has to accept them again. */
    public static synchronized void publishTerms() {
        for (JSONObject u : users.values()) put(u, "tnc", false);
    }

    /** What withdrawing every beam language does: activeLanguageList then lists none. */
    public static synchronized void withdrawLanguages() throws JSONException {
        seed.put("languages", new JSONArray());
    }

    /** Whether a user takes the newsletter subscription (setUserSetting; true until changed). */
    public static synchronized boolean isSubscribed(String userId) {
        return users.get(userId).optBoolean("isSubscribed", true);
    }

    /** What following the mailed verification link does: marks the account verified. */
    public static synchronized boolean verifyEmail(String email) throws Exception {
        JSONObject u = byEmail(email);
        if (u == null) return false;
        put(u, "verified", true);
        return true;
    }

    static synchronized void load(String json) throws Exception {
        seed = new JSONObject(json);
        t0 = System.currentTimeMillis();
        seq = 1000;
        forceUpgrade = recommendUpgrade = null;
        expiry = null;
        for (Map<?, ?> m : new Map<?, ?>[] {users, tokens, beams, vods, devices, searches}) m.clear();
        for (List<?> l : new List<?>[] {comments, notifications, reminders, records}) l.clear();
        follows.clear();
        cities = new JSONArray(seed.getJSONArray("cities").toString());
        for (JSONObject u : list(seed.getJSONArray("users"))) {
            if (!u.has("tnc")) u.put("tnc", true);
            u.put("timeZoneName", u.optString("timeZoneName", "Asia/Kolkata")).put("created", t0 - 86400000L * 30);
            users.put(u.getString("userId"), u);
        }
        JSONArray fl = seed.getJSONArray("follows");
        for (int i = 0; i < fl.length(); i++) follows.add(fl.getJSONArray(i).getString(0) + ">" + fl.getJSONArray(i).getString(1));
        for (JSONObject b : list(seed.getJSONArray("beams"))) {
            b.put("start", t0 + b.getLong("startIn") * 60000L).put("beamUId", "uid-" + b.getInt("beamId")).put("created", t0 - 86400000L * 7);
            beams.put(b.getInt("beamId"), b);
        }
        for (JSONObject v : list(seed.getJSONArray("vods"))) {
            v.put("published", t0 + v.getLong("publishedIn") * 60000L).put("votes", new JSONObject());
            vods.put(v.getString("videoId"), v);
        }
        for (JSONObject b : beams.values()) if (b.has("vodId") && vods.containsKey(b.getString("vodId"))) vods.get(b.getString("vodId")).put("beamId", b.getInt("beamId"));
        for (JSONObject c : list(seed.getJSONArray("comments"))) {
            comments.add(c.put("id", String.valueOf(++seq)).put("time", t0 - c.getLong("minutesAgo") * 60000L).put("parentCommentId", "0"));
        }
        for (JSONObject n : list(seed.getJSONArray("notifications"))) {
            notifications.add(n.put("id", "n" + (++seq)).put("time", t0 - n.getLong("minutesAgo") * 60000L));
        }
        Shop.load();
    }

    // ---------------------------------------------------------------- helpers

    static long now() {
        return System.currentTimeMillis();
    }

    static String gmt(long ms) {
        return gmt(ms, "yyyy-MM-dd HH:mm:ss");
    }

    /** A GMT time in the given pattern (the search and profile lists read "dd MMM yyyy HH:mm"). */
    static String gmt(long ms, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }

    static long parseGmt(String s) throws Exception {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            return f.parse(s).getTime();
        } catch (Exception e) {
            throw new Fail(0, "Please pick a valid start time");
        }
    }

    static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static JSONArray arr(List<?> l) {
        JSONArray a = new JSONArray();
        for (Object o : l) a.put(o);
        return a;
    }

    static String s(JSONObject p, String k) {
        Object v = p.opt(k);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v).trim();
    }

    static int i(JSONObject p, String k, int def) {
        try {
            return Integer.parseInt(s(p, k).replaceFirst("\\.0+$", ""));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean b(JSONObject p, String k) {
        return s(p, k).equalsIgnoreCase("true");
    }

    /** A nested parameter sent as an object, as JSON text, or as a Java map's toString ("{a=b, c={d=e}}"). */
    static JSONObject obj(JSONObject p, String k) throws Exception {
        Object v = p.opt(k);
        if (v instanceof JSONObject) return (JSONObject) v;
        String t = v == null ? "" : String.valueOf(v).trim();
        if (t.startsWith("{")) {
            try {
                return new JSONObject(t);
            } catch (JSONException e) {
                return (JSONObject) mapText(t, new int[] {0});
            }
        }
        return new JSONObject();
    }

    /** An array parameter sent as an array, as JSON text, or as a comma-separated list. */
    static JSONArray arrOf(JSONObject p, String k) throws Exception {
        Object v = p.opt(k);
        if (v instanceof JSONArray) return (JSONArray) v;
        String t = v == null ? "" : String.valueOf(v).trim();
        if (t.startsWith("[")) {
            try {
                return new JSONArray(t);
            } catch (JSONException e) {
                Object o = mapText(t, new int[] {0});
                if (o instanceof JSONArray) return (JSONArray) o;
            }
        }
        JSONArray a = new JSONArray();
        for (String x : t.split(",")) if (!x.trim().isEmpty()) a.put(x.trim());
        return a;
    }

    /** Reads HashMap/ArrayList toString text; a ", " ends a value only when "key=" follows. */
    private static Object mapText(String t, int[] at) throws Exception {
        char open = t.charAt(at[0]++);
        JSONObject o = new JSONObject();
        JSONArray a = new JSONArray();
        while (at[0] < t.length()) {
            while (at[0] < t.length() && (t.charAt(at[0]) == ' ' || t.charAt(at[0]) == ',')) at[0]++;
            if (at[0] >= t.length() || t.charAt(at[0]) == (open == '{' ? '}' : ']')) { at[0]++; break; }
            String key = null;
            if (open == '{') {
                int eq = t.indexOf('=', at[0]);
                key = t.substring(at[0], eq).trim();
                at[0] = eq + 1;
            }
            Object val;
            if (at[0] < t.length() && (t.charAt(at[0]) == '{' || t.charAt(at[0]) == '[')) {
                val = mapText(t, at);
            } else {
                int end = at[0];
                while (end < t.length() && t.charAt(end) != '}' && t.charAt(end) != ']'
                        && !(t.startsWith(", ", end) && t.substring(end + 2).matches("(?s)[\\w.]+=.*"))) end++;
                val = t.substring(at[0], end);
                at[0] = end;
            }
            if (open == '{') put(o, key, val);
            else a.put(val);
        }
        return open == '{' ? o : a;
    }

    static JSONObject ok(String message, Object data) {
        return put(put(put(put(new JSONObject(), "status", 1), "message", message), "code", 200), "data", data);
    }

    static JSONObject fail(int status, String message) {
        JSONObject o = put(put(put(new JSONObject(), "status", status), "message", message), "code", status == 4 ? 403 : 400);
        return put(o, "data", put(new JSONObject(), "isAccountVerified", false));
    }

    static JSONObject need(JSONObject me) throws Exception {
        if (me == null) throw new Fail(0, "Please sign in again: your session has ended");
        return me;
    }

    static JSONObject byEmail(String email) throws Exception {
        for (JSONObject u : users.values()) if (u.getString("email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    static JSONObject user(String id) throws Exception {
        JSONObject u = users.get(id);
        if (u == null) throw new Fail(0, "This user does not exist");
        return u;
    }

    /** The caller: the user of the access token, else the user named by the userId parameter. */
    static JSONObject caller(JSONObject me, JSONObject p) throws Exception {
        return me != null ? me : users.get(s(p, "userId"));
    }

    static String issueToken(JSONObject u) throws Exception {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.getString("userId"));
        return t;
    }

    static int followerCount(String id) throws Exception {
        int n = 0;
        for (String f : follows) if (f.endsWith(">" + id)) n++;
        return n;
    }

    static int followingCount(String id) throws Exception {
        int n = 0;
        for (String f : follows) if (f.startsWith(id + ">")) n++;
        return n;
    }

    static boolean follows(JSONObject me, String id) throws Exception {
        return me != null && follows.contains(me.getString("userId") + ">" + id);
    }

    static JSONObject city(String id) throws Exception {
        for (JSONObject c : list(cities)) if (c.getString("userCityId").equals(id)) return c;
        return city(seed.getString("defaultCityId"));
    }

    static String regionName(String id) throws Exception {
        for (JSONObject r : list(seed.getJSONArray("regions"))) if (r.getString("regionId").equals(id)) return r.getString("contentLocation");
        return id;
    }

    /** A city of a location parameter ({city{userCityId|beamCityId, ...}, region{...}}), added if new. */
    static String cityOf(JSONObject loc, String prefix) throws Exception {
        JSONObject c = loc.optJSONObject("city"), r = loc.optJSONObject("region");
        if (c == null) return null;
        String id = c.optString(prefix + "CityId", c.optString("userCityId", ""));
        for (JSONObject known : list(cities)) if (known.getString("userCityId").equals(id)) return id;
        String address = c.optString(prefix + "FormattedAddress", c.optString("formattedAddress", ""));
        if (address.isEmpty()) return null;
        id = id.isEmpty() ? "c" + (++seq) : id;
        String region = r == null ? "ALL" : r.optString(prefix + "RegionId", r.optString("userRegionId", "ALL"));
        cities.put(put(put(put(new JSONObject(), "userCityId", id), "formattedAddress", address), "userRegionId", region));
        return id;
    }

    static JSONObject cityJson(JSONObject c) throws Exception {
        String r = c.getString("userRegionId");
        return new JSONObject().put("userCityId", c.getString("userCityId")).put("formattedAddress", c.getString("formattedAddress"))
                .put("userRegionId", r).put("userRegionName", regionName(r)).put("userLocationName", regionName(r));
    }

    static JSONObject preference(String cityId, String viewingRegionId) throws Exception {
        JSONObject c = city(cityId);
        String r = c.getString("userRegionId");
        JSONObject city = new JSONObject().put("formattedAddress", c.getString("formattedAddress")).put("userCityId", c.getString("userCityId"))
                .put("actualAddress", c.getString("formattedAddress"));
        return new JSONObject().put("userLocation", new JSONObject().put("city", city)
                        .put("region", new JSONObject().put("userRegionName", regionName(r)).put("userRegionId", r)))
                .put("userViewingLocation", new JSONObject().put("userViewingLocationName", regionName(viewingRegionId)).put("userViewingRegionId", viewingRegionId));
    }

    static JSONObject preference(JSONObject u) throws Exception {
        return preference(u.getString("cityId"), u.getString("viewingRegionId"));
    }

    /** Content of a region is shown when the viewer looks at all regions, at that one, or follows the star. */
    static boolean visible(JSONObject me, String performerId, JSONArray regions) throws Exception {
        String view = me == null ? "ALL" : me.optString("viewingRegionId", "ALL");
        if (view.equals("ALL") || follows(me, performerId)) return true;
        for (int k = 0; k < regions.length(); k++) if (regions.getString(k).equals("ALL") || regions.getString(k).equals(view)) return true;
        return false;
    }

    /** Whose region a feed shows: the caller's saved one, else the one a guest's feed call names (all when none). */
    static JSONObject viewer(JSONObject me, JSONObject p) throws Exception {
        JSONObject u = caller(me, p);
        return u != null ? u : new JSONObject().put("userId", "").put("viewingRegionId", s(p, "userViewingRegionId").isEmpty() ? "ALL" : s(p, "userViewingRegionId"));
    }

    static String imageUrl(String name) throws Exception {
        return seed.getJSONObject("configuration").getJSONObject("cloudinary").getString("baseUrl") + "/" + name + ".png";
    }

    static JSONObject sharing(String title, String text, String image) throws Exception {
        return new JSONObject().put("title", title).put("text", text).put("imageUrl", imageUrl(image));
    }

    static JSONObject genre(int id) throws Exception {
        for (JSONObject g : list(seed.getJSONArray("genres"))) if (g.getInt("id") == id) return g;
        throw new Fail(0, "Unknown genre " + id);
    }

    static JSONObject language(String code) throws Exception {
        for (JSONObject l : list(seed.getJSONArray("languages"))) if (l.getString("code").equals(code)) return l;
        return seed.getJSONArray("languages").getJSONObject(0);
    }

    static List<JSONObject> page(List<JSONObject> all, String cursor, int size, JSONObject into, String key) throws Exception {
        int from = cursor.matches("\\d+") ? Integer.parseInt(cursor) : 0, to = Math.min(all.size(), from + size);
        put(into, key, to < all.size() ? String.valueOf(to) : "");
        return from >= all.size() ? new ArrayList<>() : all.subList(from, to);
    }

    static void notify(String userId, String kind, String fromUserId, Integer eventId, String message) throws Exception {
        notifications.add(new JSONObject().put("id", "n" + (++seq)).put("userId", userId).put("kind", kind).put("fromUserId", fromUserId)
                .put("eventId", eventId == null ? JSONObject.NULL : eventId).put("message", message).put("time", now()).put("read", false));
    }

    // ---------------------------------------------------------------- beams and videos

    static JSONObject beam(JSONObject p, String key) throws Exception {
        JSONObject b = beams.get(i(p, key, -1));
        if (b == null) throw new Fail(0, "This beam does not exist");
        return b;
    }

    static JSONObject ownBeam(JSONObject me, JSONObject p, String key) throws Exception {
        JSONObject b = beam(p, key);
        if (!b.getString("performerId").equals(need(me).getString("userId"))) throw new Fail(0, "Only the fame star of this beam can do that");
        return b;
    }

    /** UP_COMING turns READY 5 minutes before the start and NOT_ATTENDED after the slot ends unused. */
    static String status(JSONObject b) {
        String st = b.optString("state");
        long start = b.optLong("start");
        if (!st.equals("UP_COMING")) return st;
        if (now() > start + b.optInt("duration") * 60000L) return "NOT_ATTENDED";
        return start - now() <= 5 * 60000L ? "READY" : "UP_COMING";
    }

    static int remaining(JSONObject b) {
        if (!b.optString("state").equals("UP_COMING")) return 0;
        return (int) Math.max(0, Math.ceil((b.optLong("start") - now()) / 60000.0));
    }

    static int commentCount(String on) throws Exception {
        int n = 0;
        for (JSONObject c : comments) if (c.getString("on").equals(on)) n++;
        return n;
    }

    static JSONObject performer(String id, JSONObject me) throws Exception {
        JSONObject u = user(id);
        return new JSONObject().put("performerId", id).put("amIFollowing", follows(me, id)).put("fameName", u.getString("fameName"))
                .put("performerImageUrl", u.getString("imageName")).put("followerCount", followerCount(id));
    }

    static JSONArray beamRegions(JSONObject b) throws Exception {
        return new JSONArray().put(city(b.getString("cityId")).getString("userRegionId"));
    }

    static JSONObject beamPreference(JSONObject b) throws Exception {
        JSONObject c = city(b.getString("cityId"));
        String r = c.getString("userRegionId");
        return new JSONObject().put("language", language(b.getString("language")))
                .put("city", new JSONObject().put("beamCityId", c.getString("userCityId")).put("beamFormattedAddress", c.getString("formattedAddress"))
                        .put("beamActualAddress", c.getString("formattedAddress")).put("actualAddress", c.getString("formattedAddress")))
                .put("region", new JSONObject().put("beamRegionId", r).put("beamRegionName", regionName(r)));
    }

    static JSONObject beamEvent(JSONObject b, JSONObject me) throws Exception {
        int id = b.getInt("beamId");
        return new JSONObject().put("isPortrait", b.optBoolean("isPortrait")).put("eventId", id).put("name", b.getString("name"))
                .put("imageName", b.getString("imageName")).put("startTime", gmt(b.getLong("start"))).put("eventStatus", status(b))
                .put("genre", genre(b.getJSONArray("genreIds").getInt(0)).getString("name")).put("performerId", b.getString("performerId"))
                .put("liveViewersCount", b.optInt("liveViewersCount")).put("commentCount", commentCount("beam:" + id))
                .put("fameName", user(b.getString("performerId")).getString("fameName")).put("amIFollowing", follows(me, b.getString("performerId")))
                .put("isCommentEnable", b.optBoolean("isCommentEnable", true)).put("followerCount", followerCount(b.getString("performerId")));
    }

    static JSONObject beamDetail(JSONObject b) throws Exception {
        int id = b.getInt("beamId");
        JSONObject vod = vods.get(b.optString("vodId", ""));
        JSONArray genres = new JSONArray();
        for (int k = 0; k < b.getJSONArray("genreIds").length(); k++) {
            JSONObject g = genre(b.getJSONArray("genreIds").getInt(k));
            genres.put(new JSONObject().put("id", g.getInt("id")).put("name", g.getString("name")));
        }
        String st = status(b);
        JSONObject d = new JSONObject().put("preference", beamPreference(b)).put("isPortrait", b.optBoolean("isPortrait"))
                .put("isCommentEnable", b.optBoolean("isCommentEnable", true)).put("beamId", id).put("beamUId", b.getString("beamUId"))
                .put("name", b.getString("name")).put("description", b.optString("description", "")).put("isLiveNow", st.equals("ON_AIR"))
                .put("imageName", b.getString("imageName")).put("duration", b.getInt("duration")).put("startTime", gmt(b.getLong("start")))
                .put("eventStatus", st).put("performerId", b.getString("performerId")).put("remainingTime", remaining(b))
                .put("likeCount", b.optInt("likeCount")).put("disLikeCount", b.optInt("disLikeCount")).put("viewCount", b.optInt("viewCount"))
                .put("commentCount", commentCount("beam:" + id)).put("diamondCount", Shop.coinsOnBeam(id)).put("isPublished", vod != null)
                .put("fameName", user(b.getString("performerId")).getString("fameName")).put("genres", genres).put("tags", b.getJSONArray("tags"))
                .put("sharingContent", sharing(b.getString("name"), "Watch " + b.getString("name") + " on FenvaRix", b.getString("imageName")));
        if (vod != null) {
            d.put("vodUrl", playUrl(vod)).put("vodContentId", vod.getString("videoId")).put("vodDuration", vod.getString("duration"))
                    .put("vodAspectRatio", vod.optString("aspectRatio", "16:9"));
        }
        return d;
    }

    static String playUrl(JSONObject v) throws Exception {
        return "https://" + Server.API_HOST + "/media/" + v.getString("videoId") + ".m3u8";
    }

    static JSONObject vod(String id) throws Exception {
        JSONObject v = vods.get(id);
        if (v == null) throw new Fail(0, "This video does not exist");
        return v;
    }

    static JSONObject vodItem(JSONObject v, JSONObject me) throws Exception {
        String id = v.getString("videoId");
        JSONObject video = new JSONObject().put("title", v.getString("title")).put("imageDefaultUrl", v.getString("imageDefaultUrl"))
                .put("videoId", id).put("contentId", id).put("commentCountFame", commentCount("vod:" + id)).put("fameGenres", v.getJSONArray("genres"))
                .put("viewCountFame", v.optInt("viewCount"));
        return new JSONObject().put("fullScreen", false).put("promotable", false).put("kind", "VOD")
                .put("performer", performer(v.getString("performerId"), me)).put("video", video);
    }

    static List<JSONObject> sortedBeams(Comparator<JSONObject> order) throws Exception {
        List<JSONObject> l = new ArrayList<>(beams.values());
        l.sort(order);
        return l;
    }

    static List<JSONObject> newestVods(JSONObject me) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject v : vods.values()) if (visible(me, v.getString("performerId"), v.getJSONArray("regions"))) l.add(v);
        l.sort((a, c) -> Long.compare(c.optLong("published"), a.optLong("published")));
        return l;
    }

    static JSONObject createOrEdit(String action, JSONObject p, JSONObject me) throws Exception {
        need(me);
        boolean edit = action.equals("editBeam"), liveNow = action.equals("createBeam") || b(p, "isLiveNowRequest");
        JSONObject b = edit ? ownBeam(me, p, "beamId") : new JSONObject();
        if (edit && !status(b).matches("UP_COMING|READY")) throw new Fail(4, "Only an upcoming beam can be edited");
        String name = s(p, "name");
        if (name.isEmpty() && !edit) throw new Fail(0, "Please give the beam a name");
        if (name.length() > seed.getJSONObject("configuration").getJSONObject("constraints").getInt("eventNameMaxSize")) throw new Fail(0, "The beam name is too long");
        int duration = i(p, "duration", edit ? b.getInt("duration") : 60);
        if (duration <= 0 || duration % 5 != 0) throw new Fail(0, "Please pick a duration from the list");
        long start = liveNow ? now() : s(p, "startTime").isEmpty() && edit ? b.getLong("start") : parseGmt(s(p, "startTime"));
        if (!liveNow && start < now() - 60000L && !(edit && start == b.getLong("start"))) throw new Fail(4, "The start time has already passed, please pick a later slot");
        for (JSONObject o : beams.values()) {
            if (o != b && o.getString("performerId").equals(me.getString("userId")) && status(o).matches("UP_COMING|READY|ON_AIR")
                    && start < o.getLong("start") + o.getInt("duration") * 60000L && o.getLong("start") < start + duration * 60000L) {
                throw new Fail(4, "You already have a beam (" + o.getString("name") + ") at that time");
            }
        }
        JSONArray genreIds = new JSONArray();
        JSONArray g = arrOf(p, "genreIds");
        for (int k = 0; k < g.length(); k++) genreIds.put(genre(Integer.parseInt(g.getString(k).trim())).getInt("id"));
        if (genreIds.length() == 0) genreIds = edit ? b.getJSONArray("genreIds") : new JSONArray().put(seed.getInt("defaultGenreId"));
        JSONObject pref = obj(p, "preference");
        String cityId = cityOf(pref, "beam");
        JSONObject lang = pref.optJSONObject("language");
        if (!edit) {
            int id = ++seq;
            b.put("beamId", id).put("beamUId", "uid-" + id).put("performerId", me.getString("userId")).put("state", "UP_COMING")
                    .put("created", now()).put("likeCount", 0).put("disLikeCount", 0).put("viewCount", 0).put("liveViewersCount", 0);
            beams.put(id, b);
            // A beam created to go live now is on air from the start.
            if (action.equals("createBeam")) b.put("state", "ON_AIR").put("liveSince", now());
        }
        if (!name.isEmpty()) b.put("name", name);
        b.put("start", start).put("duration", duration).put("genreIds", genreIds).put("isPortrait", p.has("isPortrait") ? b(p, "isPortrait") : b.optBoolean("isPortrait"))
                .put("tags", p.has("tags") ? arrOf(p, "tags") : b.optJSONArray("tags") == null ? new JSONArray() : b.getJSONArray("tags"))
                .put("description", s(p, "description").isEmpty() ? b.optString("description", "") : s(p, "description"))
                .put("imageName", s(p, "imageName").isEmpty() ? b.optString("imageName", "beams/default") : s(p, "imageName"))
                .put("cityId", cityId != null ? cityId : b.optString("cityId", me.getString("cityId")))
                .put("language", lang != null && lang.has("code") ? lang.getString("code") : b.optString("language", "en"))
                .put("socialAccounts", arrOf(p, "socialAccountList"));
        int id = b.getInt("beamId");
        if (!edit) {
            for (String f : follows) {
                if (f.endsWith(">" + me.getString("userId"))) notify(f.split(">")[0], "EVENT", me.getString("userId"), id, me.getString("fameName") + " scheduled " + b.getString("name"));
            }
        }
        JSONObject d = new JSONObject().put("name", b.getString("name")).put("description", b.getString("description")).put("eventId", id).put("beamId", id)
                .put("eventUId", b.getString("beamUId")).put("isPortrait", b.getBoolean("isPortrait")).put("imageFolder", "beams")
                .put("publisher", new JSONObject().put("userName", "pub-" + me.getString("userId")).put("password", publisherPassword(me)))
                .put("sharingContent", sharing(b.getString("name"), "Join " + me.getString("fameName") + "'s beam " + b.getString("name"), b.getString("imageName")))
                .put("beamPreference", beamPreference(b)).put("isLiveNowRequest", liveNow);
        if (liveNow) {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH), time = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            day.setTimeZone(TimeZone.getTimeZone("GMT"));
            time.setTimeZone(TimeZone.getTimeZone("GMT"));
            d.put("liveNowBeamInfo", new JSONObject().put("isLiveNowAllowed", true).put("slotDuration", duration).put("slotDate", day.format(new Date(start)))
                    .put("startTime", time.format(new Date(start))).put("startDateTime", gmt(start)).put("streamName", b.getString("beamUId"))
                    .put("timeZone", "GMT").put("timeZoneId", 0).put("unicastBasePath", "stream.beamapp.example/live"));
        }
        JSONObject out = ok(edit ? "Your beam has been updated" : "Your beam has been scheduled", d);
        return out.put("imageName", b.getString("imageName"));
    }

    static String chatChannel(JSONObject b) throws Exception {
        return "beam_" + b.getInt("beamId");
    }

    /** Publishes one chat event (ChatParser's fields, plus extra) on the beam's chat channel through the chat replacement. */
    static JSONObject chatEvent(JSONObject b, String type, JSONObject from, String message, JSONObject extra) throws Exception {
        JSONObject e = new JSONObject().put("chatMessageType", type).put("messageId", "m" + (++seq)).put("fameName", from == null ? "" : from.getString("fameName"))
                .put("message", message).put("timeStamp", now()).put("diamondCount", Shop.coinsOnBeam(b.getInt("beamId")))
                .put("likeCount", b.optInt("likeCount")).put("disLikeCount", b.optInt("disLikeCount")).put("viewCount", b.optInt("viewCount"));
        for (Iterator<?> it = extra.keys(); it.hasNext(); ) {
            String k = (String) it.next();
            e.put(k, extra.get(k));
        }
        Chat.publish(chatChannel(b), e);
        return e;
    }

    /** A beam as EventDetailParserLive reads it, with the caller's reminder and the playback URLs. */
    static JSONObject liveDetail(JSONObject b, JSONObject u) throws Exception {
        JSONObject d = beamDetail(b), star = user(b.getString("performerId"));
        JSONObject reminder = null;
        for (JSONObject r : reminders) if (u != null && r.getString("userId").equals(u.getString("userId")) && r.getInt("eventId") == b.getInt("beamId")) reminder = r;
        String live = "https://" + Server.API_HOST + "/media/live-" + b.getString("beamUId");
        JSONObject urls = new JSONObject().put("landscapePlaybackUrl", live + "-landscape.m3u8").put("portraitPlaybackUrl", live + "-portrait.m3u8");
        int n = 0;
        for (JSONObject r : reminders) if (r.getInt("eventId") == b.getInt("beamId")) n++;
        return d.put("eventId", b.getInt("beamId")).put("eventUId", b.getString("beamUId")).put("performerName", star.getString("fameName"))
                .put("followersCount", followerCount(star.getString("userId"))).put("userImageUrl", star.getString("imageName"))
                .put("reminderId", reminder == null ? "" : reminder.getString("id")).put("reminderTime", reminder == null ? "" : reminder.getString("reminderTime"))
                .put("totalConfirmation", n).put("stickerCount", Shop.coinsOnBeam(b.getInt("beamId"))).put("beamPreference", beamPreference(b))
                .put("genre", genre(b.getJSONArray("genreIds").getInt(0)).getString("name")).put("eventTimeZone", "GMT")
                .put("landscapeUrls", urls).put("portraitUrls", new JSONObject(urls.toString())).put("isFavourite", u != null && follows(u, star.getString("userId")));
    }

    static String publisherPassword(JSONObject u) throws Exception {
        return Integer.toHexString(("pub" + u.getString("userId") + u.getString("email")).hashCode());
    }

    // ---------------------------------------------------------------- dispatch

    /** Answers one action; failures come back as {status 0 (or 3/4), message, code, data}. */
    static synchronized JSONObject handle(String action, JSONObject p, String token) {
        JSONObject me = token.isEmpty() ? null : users.get(tokens.get(token));
        try {
            JSONObject out = action.startsWith("/") ? Shop.route(action.substring(1), p, me) : act(action, p, me);
            Object d = out.opt("data");
            if (d instanceof JSONObject && !((JSONObject) d).has("isAccountVerified")) {
                ((JSONObject) d).put("isAccountVerified", me != null && me.optBoolean("verified"));
            }
            return out;
        } catch (Fail f) {
            return fail(f.status, f.getMessage());
        } catch (Exception e) {
            return fail(0, "Bad request: " + e.getMessage());
        }
    }

    private static JSONObject act(String action, JSONObject p, JSONObject me) throws Exception {
        JSONObject d = new JSONObject();
        switch (action) {
            case "configuration": {
                JSONObject c = new JSONObject(seed.getJSONObject("configuration").toString());
                JSONObject up = seed.getJSONObject("upgradeApp");
                c.put("upgradeApp", new JSONObject().put("forceUpgrade", forceUpgrade != null ? forceUpgrade : up.getBoolean("forceUpgrade"))
                        .put("recommendUpgrade", recommendUpgrade != null ? recommendUpgrade : up.getBoolean("recommendUpgrade")));
                c.put("expiry", expiry != null ? expiry : seed.getString("expiry"));
                c.getJSONObject("genre").put("lastUpdatedGenreTimeStamp", seed.getJSONObject("configuration").getJSONObject("genre").getString("lastUpdatedGenreTimeStamp"));
                return ok("Configuration for " + s(p, "appVersion"), c);
            }
            case "beamScreen": {
                Set<String> got = new LinkedHashSet<>();
                JSONArray r = arrOf(p, "receivedContentList");
                for (int k = 0; k < r.length(); k++) got.add(r.getString(k));
                List<JSONObject> items = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                JSONObject viewer = viewer(me, p);
                for (JSONObject b : sortedBeams(Comparator.comparing((JSONObject x) -> !status(x).equals("ON_AIR")).thenComparingLong(x -> x.optLong("start")))) {
                    if (status(b).matches("ON_AIR|READY|UP_COMING") && visible(viewer, b.getString("performerId"), beamRegions(b)) && !got.contains("BEAM_" + b.getInt("beamId"))) {
                        items.add(new JSONObject().put("fullScreen", false).put("promotable", false).put("kind", "BEAM")
                                .put("performer", performer(b.getString("performerId"), me)).put("event", beamEvent(b, me)));
                        ids.add("BEAM_" + b.getInt("beamId"));
                    }
                }
                for (JSONObject v : newestVods(viewer)) {
                    if (!got.contains("VOD_" + v.getString("videoId"))) { items.add(vodItem(v, me)); ids.add("VOD_" + v.getString("videoId")); }
                }
                int pageNo = i(p, "page", 0), size = 5;
                List<JSONObject> now = items.subList(0, Math.min(size, items.size()));
                got.addAll(ids.subList(0, now.size()));
                JSONObject pg = new JSONObject().put("receivedContentList", arr(new ArrayList<>(got))).put("page", items.size() > size ? String.valueOf(pageNo + 1) : "-1")
                        .put("promotablePositionOffset", s(p, "promotablePositionOffset").isEmpty() ? "0" : s(p, "promotablePositionOffset"))
                        .put("promotableOffset", s(p, "promotableOffset").isEmpty() ? "0" : s(p, "promotableOffset"));
                return ok("Beams", d.put("items", arr(now)).put("pagination", pg));
            }
            case "vodScreen": {
                JSONObject pg = obj(p, "pagination");
                int max = i(pg, "max", 5), offset = i(pg, "offset", 0);
                List<JSONObject> all = newestVods(viewer(me, p)), items = new ArrayList<>();
                for (int k = offset; k < Math.min(all.size(), offset + max); k++) items.add(vodItem(all.get(k), me));
                return ok("Videos", d.put("items", arr(items)).put("pagination", new JSONObject().put("max", String.valueOf(max))
                        .put("offset", String.valueOf(offset + items.size())).put("offsetPromotables", s(pg, "offsetPromotables").isEmpty() ? "0" : s(pg, "offsetPromotables"))));
            }
            case "getCityList": {
                String kw = s(p, "keyword").toLowerCase();
                List<JSONObject> found = new ArrayList<>();
                if (!kw.isEmpty()) {
                    for (JSONObject c : list(cities)) if (c.getString("formattedAddress").toLowerCase().contains(kw) && found.size() < 10) found.add(cityJson(c));
                } else if (s(p, "latitude").matches("-?[\\d.]+") && s(p, "longitude").matches("-?[\\d.]+")) {
                    double la = Double.parseDouble(s(p, "latitude")), lo = Double.parseDouble(s(p, "longitude")), best = Double.MAX_VALUE;
                    JSONObject near = null;
                    for (JSONObject c : list(cities)) {
                        double dist = Math.pow(c.optDouble("lat", 0) - la, 2) + Math.pow(c.optDouble("lng", 0) - lo, 2);
                        if (c.has("lat") && dist < best) { best = dist; near = c; }
                    }
                    found.add(cityJson(near));
                } else {
                    found.add(cityJson(city(me != null ? me.getString("cityId") : seed.getString("defaultCityId"))));
                }
                return ok(found.size() + " cities", d.put("cities", arr(found)));
            }
            case "activeContentLocationList":
                return ok("Content locations", seed.getJSONArray("regions"));
            case "saveUserPreferredLocation": {
                JSONObject v = obj(p, "userViewingLocation");
                String region = v.optString("userViewingRegionId", "ALL");
                regionName(region);
                if (me != null) me.put("viewingRegionId", region);
                return ok("Location saved", d.put("preference", preference(me != null ? me.getString("cityId") : seed.getString("defaultCityId"), region)));
            }
            case "activeLanguageList":
                return ok("Languages", d.put("languages", seed.getJSONArray("languages")));
            case "fetchTermsAndConditionDetail":
            case "saveTermsAndConditionDetail": {
                JSONObject u = caller(me, p);
                if (u == null) throw new Fail(0, "This user does not exist");
                if (action.startsWith("save")) u.put("tnc", true);
                return ok(action.startsWith("save") ? "Thank you for accepting the terms" : "Terms status",
                        d.put("isAccepted", String.valueOf(u.getBoolean("tnc"))).put("isAccountVerified", String.valueOf(u.optBoolean("verified"))));
            }
            // ------------------------------------------------------------ account
            case "login": {
                String email = s(p, "email").toLowerCase(), medium = s(p, "medium").isEmpty() ? "MANUAL" : s(p, "medium");
                JSONObject u = email.isEmpty() ? null : byEmail(email);
                if (medium.equals("MANUAL")) {
                    if (u == null || u.getString("password").isEmpty() || !u.getString("password").equals(s(p, "password"))) throw new Fail(0, "Invalid e-mail or password");
                } else if (u == null) {
                    return put(put(put(put(new JSONObject(), "status", 3), "message", "No account for this " + medium + " login yet, please sign up"), "code", 404), "data", d);
                }
                return ok("Welcome back, " + u.getString("fameName"), loginData(u, issueToken(u), medium));
            }
            case "registerUser": {
                String email = s(p, "email").toLowerCase(), fame = s(p, "fameName"), medium = s(p, "medium").isEmpty() ? "MANUAL" : s(p, "medium");
                JSONObject cons = seed.getJSONObject("configuration").getJSONObject("constraints");
                if (!email.matches(cons.getString("emailPattern"))) throw new Fail(0, "Please enter a valid e-mail address");
                if (!fame.matches(cons.getString("fameNamePattern"))) throw new Fail(0, "Please choose a fame name of 3 to 20 letters, digits or _");
                checkFree(email, fame);
                if (medium.equals("MANUAL") && s(p, "password").length() < cons.getInt("passwordMinSize")) throw new Fail(0, "The password is too short");
                JSONObject loc = obj(p, "location");
                String cityId = cityOf(loc, "user");
                if (cityId == null) cityId = seed.getString("defaultCityId");
                String id = String.valueOf(++seq);
                JSONObject u = new JSONObject().put("userId", id).put("email", email).put("password", medium.equals("MANUAL") ? s(p, "password") : "")
                        .put("fameName", fame).put("username", fame).put("roles", "USER").put("imageName", s(p, "imageName")).put("bio", "")
                        .put("medium", medium).put("verified", !medium.equals("MANUAL")).put("cityId", cityId).put("viewingRegionId", city(cityId).getString("userRegionId"))
                        .put("coins", 0).put("mobile", "").put("tnc", false).put("created", now())
                        .put("timeZoneName", s(p, "defaultTimeZone").isEmpty() ? "GMT" : s(p, "defaultTimeZone"));
                users.put(id, u);
                JSONObject data = loginData(u, issueToken(u), medium).put("username", fame).put("mobile", "").put("dateCreated", gmt(now())).put("imageFolder", "users");
                return ok("Welcome to FenvaRix, " + fame, data);
            }
            case "checkAvailability":
                checkFree(s(p, "email"), s(p, "fameName"));
                return ok("Available", d);
            case "forgotPassword": {
                JSONObject u = byEmail(s(p, "email"));
                if (u == null) throw new Fail(0, "There is no account with this e-mail");
                if (u.getString("password").isEmpty()) throw new Fail(0, "This account signs in with " + u.getString("medium") + ", it has no password");
                u.put("resetCode", UUID.randomUUID().toString());
                return ok("We have sent a link to reset your password to " + u.getString("email"), d);
            }
            case "changePassword": {
                JSONObject u = need(me);
                String np = s(p, "newPassword");
                if (!u.getString("password").equals(s(p, "password"))) throw new Fail(0, "The current password is wrong");
                if (!np.equals(s(p, "confirmPassword"))) throw new Fail(0, "The new passwords do not match");
                if (np.length() < seed.getJSONObject("configuration").getJSONObject("constraints").getInt("passwordMinSize")) throw new Fail(0, "The new password is too short");
                u.put("password", np);
                String uid = u.getString("userId");
                tokens.values().removeIf(uid::equals);
                return ok("Your password has been changed, please sign in again", d);
            }
            case "isAccountVerified":
                return ok(need(me).optBoolean("verified") ? "Your account is verified" : "Your account is not verified yet", d.put("isAccountVerified", me.optBoolean("verified")));
            case "sendEmailVerificationCode":
                need(me).put("verifyCode", UUID.randomUUID().toString());
                return ok("We have sent a verification link to " + me.getString("email"), d);
            case "logout":
                String uid = need(me).getString("userId");
                tokens.values().removeIf(uid::equals);
                return ok("You have been signed out", d);
            case "userProfileData":
                return ok("Profile", profile(need(me), me).put("medium", me.getString("medium")).put("preference", preference(me)));
            case "updateUserProfile": {
                JSONObject u = need(me);
                if (p.has("username") && s(p, "username").isEmpty()) throw new Fail(0, "Please enter your name");
                if (p.has("username")) u.put("username", s(p, "username"));
                if (p.has("bio")) u.put("bio", s(p, "bio"));
                if (p.has("imageName")) u.put("imageName", s(p, "imageName")); // "" removes the picture
                String cityId = cityOf(obj(p, "location"), "user");
                if (cityId != null) u.put("cityId", cityId);
                return ok("Your profile has been updated", d.put("preference", preference(u)));
            }
            case "fetchNotificationChannels":
                return ok("Channels", d.put("channels", new JSONArray().put("user_" + need(me).getString("userId")).put("general")));
            case "followFameStarsList": {
                List<JSONObject> stars = new ArrayList<>();
                for (JSONObject u : users.values()) {
                    if (u.getString("roles").equals("PERFORMER") && (me == null || !u.equals(me))) {
                        int done = 0;
                        for (JSONObject b : beams.values()) if (b.getString("performerId").equals(u.getString("userId")) && status(b).equals("COMPLETED")) done++;
                        stars.add(new JSONObject().put("performerId", u.getString("userId")).put("fameId", u.getString("userId")).put("fameName", u.getString("fameName"))
                                .put("imageName", u.getString("imageName")).put("totalFans", followerCount(u.getString("userId"))).put("completedEventCount", done)
                                .put("isFollower", follows(me, u.getString("userId"))));
                    }
                }
                stars.sort((a, c) -> c.optInt("totalFans") - a.optInt("totalFans"));
                return ok("Top fame stars", d.put("topFameStars", arr(stars)));
            }
            case "followUnfollowFameStars": {
                need(me);
                JSONArray in = arrOf(p, "followUnfollowFameStarDetails"), out = new JSONArray();
                for (int k = 0; k < in.length(); k++) {
                    JSONObject x = in.getJSONObject(k);
                    String star = user(x.getString("performerId")).getString("userId");
                    boolean on = String.valueOf(x.opt("isFollower")).equals("true");
                    setFollow(me, star, on);
                    out.put(new JSONObject().put("followerId", me.getString("userId")).put("isFollower", String.valueOf(on)).put("performerId", star));
                }
                return ok("Saved", d.put("followUnfollowPerformerList", out));
            }
            // ------------------------------------------------------------ profiles
            case "fetchOthersProfileDetail": {
                JSONObject u = user(s(p, "userId"));
                JSONObject c = city(u.getString("cityId"));
                return ok("Profile", profile(u, me).put("amIFollowing", follows(me, u.getString("userId")))
                        .put("userLocation", new JSONObject().put("city", new JSONObject().put("formattedAddress", c.getString("formattedAddress")).put("actualAddress", c.getString("formattedAddress")))));
            }
            case "follow":
            case "unFollow": {
                String target = user(s(p, "userId")).getString("userId");
                if (target.equals(need(me).getString("userId"))) throw new Fail(0, "You can't follow yourself");
                setFollow(me, target, action.equals("follow"));
                return ok(action.equals("follow") ? "Following" : "Unfollowed", d.put("isFollower", follows(me, target)).put("totalFollowers", followerCount(target)));
            }
            case "fansOrFavourites": {
                String id = user(s(p, "userId")).getString("userId");
                boolean fans = !s(p, "isFollower").equals("false");
                List<JSONObject> l = new ArrayList<>();
                for (String f : follows) {
                    String[] ab = f.split(">");
                    if ((fans ? ab[1] : ab[0]).equals(id)) {
                        JSONObject u = users.get(fans ? ab[0] : ab[1]);
                        l.add(new JSONObject().put("bio", u.getString("bio")).put("imageName", u.getString("imageName")).put("userId", u.getString("userId"))
                                .put("amIFollowing", follows(me, u.getString("userId"))).put("followerCount", followerCount(u.getString("userId"))).put("fameName", u.getString("fameName")));
                    }
                }
                return ok(fans ? "Fans" : "Favourites", d.put("followers", arr(page(l, s(p, "nextCursor"), 10, d, "nextCursor"))));
            }
            case "userBeamList": {
                String id = user(s(p, "userId")).getString("userId");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject b : sortedBeams((a, c) -> Long.compare(c.optLong("start"), a.optLong("start")))) {
                    if (!b.getString("performerId").equals(id) || status(b).equals("CANCELED")) continue;
                    int n = 0;
                    for (JSONObject r : reminders) if (r.getInt("eventId") == b.getInt("beamId")) n++;
                    l.add(new JSONObject().put("isPortrait", b.optBoolean("isPortrait")).put("totalReminder", n).put("startTime", gmt(b.getLong("start"), "dd MMM yyyy HH:mm"))
                            .put("hasParticipatedInSeason", false).put("beamId", b.getInt("beamId")).put("imageName", b.getString("imageName")).put("name", b.getString("name"))
                            .put("viewersCount", b.optInt("viewCount")).put("genreName", genre(b.getJSONArray("genreIds").getInt(0)).getString("name"))
                            .put("commentCount", commentCount("beam:" + b.getInt("beamId"))).put("eventStatus", status(b)));
                }
                return ok("Beams", d.put("beams", arr(page(l, s(p, "nextCursor"), 10, d, "nextCursor"))));
            }
            case "fetchUserVodDetails": {
                String id = user(s(p, "fameId").isEmpty() ? s(p, "userId") : s(p, "fameId")).getString("userId");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject v : newestVods(null)) {
                    if (!v.getString("performerId").equals(id)) continue;
                    l.add(new JSONObject().put("vodId", v.getString("videoId")).put("title", v.getString("title")).put("imageName", v.getString("imageDefaultUrl"))
                            .put("uploadDateTime", gmt(v.getLong("published"), "dd MMM yyyy HH:mm")).put("viewCount", v.optInt("viewCount"))
                            .put("commentCount", commentCount("vod:" + v.getString("videoId"))).put("genre", v.getJSONArray("genres")));
                }
                return ok("Videos", d.put("vodDetails", arr(page(l, s(p, "nextCursor"), 10, d, "nextCursor"))));
            }
            // ------------------------------------------------------------ videos
            case "getVideoInfo": {
                JSONObject v = vod(s(p, "videoId")), viewer = caller(me, p);
                v.put("viewCount", v.optInt("viewCount") + 1);
                String vote = viewer == null ? "" : v.getJSONObject("votes").optString(viewer.getString("userId"), "");
                JSONObject star = user(v.getString("performerId"));
                int diamonds = 0; // the gifts on the beam this video records
                for (JSONObject b : beams.values()) if (b.optString("vodId").equals(v.getString("videoId"))) diamonds = Shop.coinsOnBeam(b.getInt("beamId"));
                return ok("Video", d.put("contentId", v.getString("videoId")).put("videoId", v.getString("videoId")).put("title", v.getString("title"))
                        .put("description", v.getString("description")).put("imageDefaultUrl", v.getString("imageDefaultUrl")).put("duration", v.getString("duration"))
                        .put("videoPlayUrl", playUrl(v)).put("isCommentEnabled", v.optBoolean("isCommentEnabled", true)).put("fameGenres", v.getJSONArray("genres"))
                        .put("viewCountFame", v.getInt("viewCount")).put("likeCountFame", v.optInt("likeCount")).put("dislikeCountFame", v.optInt("dislikeCount")).put("diamondCount", diamonds)
                        .put("isLike", vote.equals("like") ? "true" : vote.equals("dislike") ? "false" : "").put("fameStarId", star.getString("userId"))
                        .put("fameName", star.getString("fameName")).put("aspectRatio", v.optString("aspectRatio", "16:9")).put("publishedAt", gmt(v.getLong("published")))
                        .put("regions", v.getJSONArray("regions")).put("sharingContent", sharing(v.getString("title"), "Watch " + v.getString("title") + " by " + star.getString("fameName"), v.getString("imageDefaultUrl"))));
            }
            case "likeDislikeVideo": {
                JSONObject v = vod(s(p, "videoId")), u = caller(me, p);
                if (u == null) throw new Fail(0, "Please sign in to rate videos");
                String vote = s(p, "action").toLowerCase(), old = v.getJSONObject("votes").optString(u.getString("userId"), "");
                if (!vote.matches("like|dislike")) throw new Fail(0, "Unknown rating " + vote);
                if (!old.isEmpty()) v.put(old + "Count", v.optInt(old + "Count") - 1);
                if (old.equals(vote)) v.getJSONObject("votes").remove(u.getString("userId"));
                else { v.getJSONObject("votes").put(u.getString("userId"), vote); v.put(vote + "Count", v.optInt(vote + "Count") + 1); }
                return ok(old.equals(vote) ? "Rating removed" : vote.equals("like") ? "You liked this video" : "You disliked this video", d);
            }
            case "getComments": {
                String id = vod(s(p, "videoId")).getString("videoId");
                List<JSONObject> l = new ArrayList<>();
                for (int k = comments.size() - 1; k >= 0; k--) {
                    JSONObject c = comments.get(k);
                    if (!c.getString("on").equals("vod:" + id)) continue;
                    JSONObject u = users.get(c.getString("userId"));
                    l.add(new JSONObject().put("id", c.getString("id")).put("contentId", id).put("comment", c.getString("comment")).put("parentCommentId", c.getString("parentCommentId"))
                            .put("createdTime", gmt(c.getLong("time"))).put("fameStarId", u.getString("userId")).put("fameName", u.getString("fameName")).put("imageUrl", u.getString("imageName")));
                }
                d.put("comments", arr(page(l, s(p, "nextCursor"), i(p, "max", 10), d, "nextCursor")));
                return ok("Comments", d).put("nextCursor", d.getString("nextCursor"));
            }
            case "postComment":
            case "postBeamComment": {
                boolean onBeam = p.has("beamId") && !p.has("videoId");
                JSONObject u = onBeam ? caller(me, p) : me;
                if (u == null) throw new Fail(0, "Please sign in to comment");
                String text = s(p, "comment"), on;
                if (text.isEmpty()) throw new Fail(0, "Please write a comment");
                if (onBeam) {
                    JSONObject b = beam(p, "beamId");
                    if (b.optJSONArray("blocked") != null && b.getJSONArray("blocked").toString().contains("\"" + u.getString("userId") + "\"")) throw new Fail(4, "You can no longer comment on this beam");
                    if (!b.optBoolean("isCommentEnable", true)) throw new Fail(0, "Comments are turned off for this beam");
                    on = "beam:" + b.getInt("beamId");
                } else {
                    JSONObject v = vod(s(p, "videoId"));
                    if (!v.optBoolean("isCommentEnabled", true)) throw new Fail(0, "Comments are turned off for this video");
                    on = "vod:" + v.getString("videoId");
                }
                String id = String.valueOf(++seq);
                comments.add(new JSONObject().put("id", id).put("on", on).put("userId", u.getString("userId")).put("comment", text).put("time", now())
                        .put("parentCommentId", s(p, "parentCommentId").isEmpty() ? "0" : s(p, "parentCommentId")));
                JSONObject target = onBeam ? beam(p, "beamId") : vod(s(p, "videoId"));
                if (!target.getString("performerId").equals(u.getString("userId"))) {
                    notify(target.getString("performerId"), onBeam ? "EVENT" : "PERFORMER", u.getString("userId"), onBeam ? target.getInt("beamId") : null,
                            u.getString("fameName") + " commented on " + (onBeam ? target.getString("name") : target.getString("title")));
                }
                return onBeam ? ok("Comment posted", id) : ok("Comment posted", d.put("commentId", id));
            }
            case "deleteComment":
            case "deleteEventComment": {
                need(me);
                boolean onBeam = action.equals("deleteEventComment");
                JSONArray ids = arrOf(p, onBeam ? "comments" : "commentId");
                String on = onBeam ? "beam:" + beam(p, "eventId").getInt("beamId") : "vod:" + vod(s(p, "eventId").isEmpty() ? s(p, "videoId") : s(p, "eventId")).getString("videoId");
                String owner = onBeam ? beam(p, "eventId").getString("performerId") : vods.get(on.substring(4)).getString("performerId");
                int n = 0;
                for (int k = 0; k < ids.length(); k++) {
                    for (Iterator<JSONObject> it = comments.iterator(); it.hasNext(); ) {
                        JSONObject c = it.next();
                        if (c.getString("id").equals(ids.getString(k)) && c.getString("on").equals(on)
                                && (owner.equals(me.getString("userId")) || c.getString("userId").equals(me.getString("userId")))) {
                            it.remove();
                            n++;
                            if (onBeam && b(p, "blocked") && !c.getString("userId").equals(owner)) {
                                JSONObject b = beam(p, "eventId");
                                if (b.optJSONArray("blocked") == null) b.put("blocked", new JSONArray());
                                b.getJSONArray("blocked").put(c.getString("userId"));
                            }
                        }
                    }
                }
                if (n == 0) throw new Fail(0, "No comment of yours was deleted");
                return ok(n + " comment(s) deleted", d);
            }
            case "reportCriteria":
                return ok("Report reasons", d.put("reportCriteria", seed.getJSONArray("reportCriteria")));
            case "report": {
                JSONObject u = caller(me, p);
                if (u == null) throw new Fail(0, "Please sign in to report");
                if (s(p, "reportCriteria").isEmpty()) throw new Fail(0, "Please pick a reason");
                boolean beam = s(p, "abuseType").matches("EVENT|LIVE_EARLIER"); // LIVE_EARLIER: a beam that has ended
                if (beam) beam(p, "contentId");
                else vod(s(p, "contentId"));
                records.add(new JSONObject().put("type", "report").put("userId", u.getString("userId")).put("abuseType", s(p, "abuseType"))
                        .put("contentId", s(p, "contentId")).put("reportCriteria", s(p, "reportCriteria")));
                return ok("Thank you, we will review this " + (beam ? "beam" : "video"), d);
            }
            // ------------------------------------------------------------ beams
            case "getEventStatus": {
                JSONObject b = beam(p, "eventId");
                long end = b.getLong("start") + b.getInt("duration") * 60000L;
                return ok("Beam status", d.put("eventStatus", status(b)).put("remainingTime", remaining(b))
                        .put("endTimeDuration", (int) Math.max(0, (end - Math.max(now(), b.getLong("start"))) / 60000L)).put("bufferDuration", 5));
            }
            case "fetchBeamDetail":
                return ok("Beam", beamDetail(beam(p, p.has("beamId") ? "beamId" : "eventId")));
            case "fetchLiveOrUpcomingBeamDetail": {
                if (!s(p, "eventId").isEmpty()) return ok("Beam", liveDetail(beam(p, "eventId"), caller(me, p)));
                String star = s(p, "performerId").isEmpty() ? s(p, "userId") : s(p, "performerId");
                for (JSONObject b : sortedBeams(Comparator.comparing((JSONObject x) -> !status(x).equals("ON_AIR")).thenComparingLong(x -> x.optLong("start")))) {
                    if (b.getString("performerId").equals(star) && status(b).matches("ON_AIR|READY|UP_COMING")) return ok("Beam", beamDetail(b));
                }
                throw new Fail(0, "No live or upcoming beam");
            }
            case "fetchBeamComment": {
                JSONObject b = beam(p, "beamId");
                List<JSONObject> l = new ArrayList<>();
                for (int k = comments.size() - 1; k >= 0; k--) {
                    JSONObject c = comments.get(k);
                    if (!c.getString("on").equals("beam:" + b.getInt("beamId"))) continue;
                    JSONObject u = users.get(c.getString("userId"));
                    l.add(new JSONObject().put("id", c.getString("id")).put("imageUrl", u.getString("imageName")).put("fameName", u.getString("fameName"))
                            .put("comment", c.getString("comment")).put("timeStamp", gmt(c.getLong("time"))).put("parentCommentId", c.getString("parentCommentId"))
                            .put("userId", u.getString("userId")));
                }
                d.put("comments", arr(page(l, s(p, "nextCursor"), i(p, "max", 10), d, "nextCursor")));
                JSONObject u = caller(me, p);
                boolean blocked = u != null && b.optJSONArray("blocked") != null && b.getJSONArray("blocked").toString().contains("\"" + u.getString("userId") + "\"");
                JSONObject out = ok(blocked ? "You can no longer comment on this beam" : "Comments", d).put("nextCursor", d.getString("nextCursor"));
                return blocked ? out.put("status", 4) : out;
            }
            case "changeEventStateToLive": {
                JSONObject b = null;
                for (JSONObject x : beams.values()) if (x.getString("beamUId").equals(s(p, "eventUId")) || String.valueOf(x.getInt("beamId")).equals(s(p, "eventId"))) b = x;
                if (b == null) throw new Fail(0, "This beam does not exist");
                if (!b.getString("performerId").equals(need(me).getString("userId"))) throw new Fail(0, "Only the fame star of this beam can go live");
                String st = status(b);
                if (st.equals("ON_AIR")) return ok("You are live", d);
                if (!st.equals("READY")) throw new Fail(4, st.equals("UP_COMING") ? "It is too early to start this beam" : "This beam can't go live any more");
                b.put("state", "ON_AIR").put("liveSince", now());
                for (String f : follows) {
                    if (f.endsWith(">" + me.getString("userId"))) notify(f.split(">")[0], "EVENT", me.getString("userId"), b.getInt("beamId"), me.getString("fameName") + " is live now: " + b.getString("name"));
                }
                return ok("You are live", d);
            }
            case "fetchEventStreamUnicastUrl": {
                JSONObject b = beam(p, "eventId");
                JSONObject owner = user(b.getString("performerId"));
                return ok("Stream", d.put("eventUrls", new JSONArray().put(new JSONObject().put("url", "stream.beamapp.example/live/" + b.getString("beamUId")).put("resolution", "720p")))
                        .put("publisher", new JSONObject().put("username", "pub-" + owner.getString("userId")).put("password", publisherPassword(owner))));
            }
            case "changeEventStateToComplete": {
                JSONObject b = null;
                for (JSONObject x : beams.values()) if (x.getString("beamUId").equals(s(p, "eventUId")) || String.valueOf(x.getInt("beamId")).equals(s(p, "eventId"))) b = x;
                if (b == null) throw new Fail(0, "This beam does not exist");
                if (!b.getString("performerId").equals(need(me).getString("userId"))) throw new Fail(0, "Only the fame star of this beam can end it");
                if (!b.getString("state").equals("ON_AIR")) throw new Fail(4, "This beam is not live");
                String vid = "v" + b.getInt("beamId");
                b.put("state", "COMPLETED").put("vodId", vid).put("liveViewersCount", 0);
                vods.put(vid, new JSONObject().put("videoId", vid).put("title", b.getString("name")).put("description", b.getString("description").isEmpty() ? b.getString("name") : b.getString("description"))
                        .put("imageDefaultUrl", b.getString("imageName")).put("duration", String.format("%02d:%02d:00", (now() - b.optLong("liveSince", now())) / 3600000L, (now() - b.optLong("liveSince", now())) / 60000L % 60))
                        .put("performerId", b.getString("performerId")).put("genres", new JSONArray().put(genre(b.getJSONArray("genreIds").getInt(0)).getString("name")))
                        .put("viewCount", 0).put("likeCount", 0).put("dislikeCount", 0).put("published", now()).put("regions", new JSONArray().put("ALL"))
                        .put("aspectRatio", b.optBoolean("isPortrait") ? "9:16" : "16:9").put("votes", new JSONObject()).put("beamId", b.getInt("beamId")));
                return ok("Your beam has ended; the recording is published", d.put("vodId", vid));
            }
            case "createEvent":
            case "createBeam":
            case "editBeam":
                return createOrEdit(action, p, me);
            case "cancelEvent": {
                JSONObject b = ownBeam(me, p, "eventId");
                if (!status(b).matches("UP_COMING|READY")) throw new Fail(4, "Only an upcoming beam can be cancelled");
                b.put("state", "CANCELED");
                int bid = b.getInt("beamId");
                reminders.removeIf(r -> r.optInt("eventId") == bid);
                return ok("Your beam has been cancelled", d);
            }
            case "fetchGenreList":
                return ok("Genres", d.put("defaultGenreId", seed.getInt("defaultGenreId")).put("genres", seed.getJSONArray("genres"))
                        .put("lastUpdatedGenreTimeStamp", seed.getJSONObject("configuration").getJSONObject("genre").getString("lastUpdatedGenreTimeStamp")));
            case "fetchLastEventDetail": {
                JSONObject last = null;
                for (JSONObject b : beams.values()) if (b.getString("performerId").equals(need(me).getString("userId")) && (last == null || b.getLong("created") > last.getLong("created"))) last = b;
                if (last == null) throw new Fail(0, "You have no earlier beam");
                JSONArray names = new JSONArray();
                for (int k = 0; k < last.getJSONArray("genreIds").length(); k++) names.put(genre(last.getJSONArray("genreIds").getInt(k)).getString("name"));
                return ok("Last beam", d.put("name", last.getString("name")).put("imageName", last.getString("imageName")).put("duration", last.getInt("duration"))
                        .put("isPortrait", last.optBoolean("isPortrait")).put("genre", names).put("tags", last.getJSONArray("tags")).put("beamPreference", beamPreference(last)));
            }
            case "fetchEventDuration":
                return ok("Durations", d.put("slotDuration", seed.getJSONArray("slotDurations")));
            case "fetchAvailableSlots": {
                need(me);
                int duration = i(p, "duration", 60), step = Integer.parseInt(seed.getJSONObject("configuration").getJSONObject("constraints").getString("eventSlotDuration"));
                String tzs = s(p, "timeDiffGMT").isEmpty() ? "+00:00" : s(p, "timeDiffGMT");
                TimeZone tz = TimeZone.getTimeZone("GMT" + tzs);
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                day.setTimeZone(tz);
                long dayStart;
                try {
                    dayStart = day.parse(s(p, "slotDate") + " 00:00").getTime();
                } catch (Exception e) {
                    throw new Fail(0, "Please pick a date");
                }
                if (dayStart + 86400000L < now()) throw new Fail(0, "Please pick a date from today on");
                JSONArray slots = new JSONArray();
                for (long t = dayStart; t < dayStart + 86400000L; t += step * 60000L) {
                    boolean free = t > now();
                    for (JSONObject o : beams.values()) {
                        if (o.getString("performerId").equals(me.getString("userId")) && status(o).matches("UP_COMING|READY|ON_AIR")
                                && t < o.getLong("start") + o.getInt("duration") * 60000L && o.getLong("start") < t + duration * 60000L) free = false;
                    }
                    if (t > now()) slots.put(new JSONObject().put("startTime", day.format(new Date(t)).substring(11)).put("isAvailable", free));
                }
                return ok("Slots", d.put("slotDate", s(p, "slotDate")).put("duration", String.valueOf(duration)).put("timeZoneName", "GMT" + tzs).put("slots", slots));
            }
            case "fetchReminderIntervals":
                return ok("Reminder intervals", d.put("reminderIntervals", seed.getJSONArray("reminderIntervals")));
            case "reminder": {
                need(me);
                JSONObject b = beam(p, "eventId");
                String rid = me.getString("userId");
                int bid = b.getInt("beamId");
                reminders.removeIf(r -> r.optString("userId").equals(rid) && r.optInt("eventId") == bid);
                if (!b(p, "isSet")) return ok("Reminder removed", d.put("reminderId", "").put("isSet", false).put("reminderTime", ""));
                if (!status(b).matches("UP_COMING|READY")) throw new Fail(0, "This beam is not upcoming");
                String id = "r" + (++seq), when = s(p, "reminderTime").isEmpty() ? seed.getJSONArray("reminderIntervals").getJSONObject(0).getString("reminder") : s(p, "reminderTime");
                reminders.add(new JSONObject().put("id", id).put("userId", me.getString("userId")).put("eventId", b.getInt("beamId")).put("reminderTime", when));
                return ok("We will remind you", d.put("reminderId", id).put("isSet", true).put("reminderTime", when));
            }
            case "joinChat":
            case "leaveChat": {
                JSONObject b = beam(p, "eventId");
                b.put("liveViewersCount", Math.max(0, b.optInt("liveViewersCount") + (action.equals("joinChat") ? 1 : -1)));
                if (action.equals("joinChat")) {
                    if (!status(b).equals("ON_AIR")) throw new Fail(0, "This beam is not live");
                    b.put("viewCount", b.optInt("viewCount") + 1);
                    JSONObject u = caller(me, p);
                    chatEvent(b, "VIEW", u, (u == null ? "Someone" : u.getString("fameName")) + " joined", new JSONObject().put("isAnonymousUser", u == null));
                }
                return ok(action.equals("joinChat") ? "Joined" : "Left", d.put("chatChannel", chatChannel(b)).put("priorityChannel", chatChannel(b) + "_star")
                        .put("isChatDisable", !b.optBoolean("isCommentEnable", true)).put("liveViewersCount", b.getInt("liveViewersCount")).put("viewCount", b.optInt("viewCount"))
                        .put("likeCount", b.optInt("likeCount")).put("disLikeCount", b.optInt("disLikeCount")).put("diamondCount", Shop.coinsOnBeam(b.getInt("beamId"))));
            }
            case "sendChatMessage": {
                JSONObject b = beam(p, "eventId"), u = need(me);
                if (!status(b).equals("ON_AIR")) throw new Fail(0, "This beam is not live");
                if (!b.optBoolean("isCommentEnable", true)) throw new Fail(4, "Chat is disabled on this beam");
                String type = s(p, "chatMessageType").isEmpty() ? "TEXT" : s(p, "chatMessageType");
                if (!type.matches("TEXT|STICKER")) throw new Fail(0, "Unknown message type " + type);
                if (s(p, "message").isEmpty()) throw new Fail(0, "Please type a message");
                if (!s(p, "channel").isEmpty() && !s(p, "channel").equals(chatChannel(b))) throw new Fail(0, "This is not the chat of this beam");
                JSONObject m = new JSONObject().put("message", s(p, "message"));
                if (type.equals("STICKER")) {
                    JSONObject st = null;
                    for (JSONObject sec : list(seed.getJSONArray("stickerSections"))) for (JSONObject x : list(sec.getJSONArray("giftPackages"))) if (x.getString("uuid").equals(s(p, "uuid"))) st = x;
                    if (st == null) throw new Fail(0, "Unknown sticker");
                    m.put("stickerName", st.getString("name")).put("stickerImageName", st.getString("imageUrl")).put("uuid", st.getString("uuid")).put("isBasic", st.optBoolean("isBasic"));
                }
                JSONObject e = chatEvent(b, type, u, s(p, "message"), m);
                return ok("Sent", d.put("messageId", e.getString("messageId")));
            }
            case "likedEvent": {
                JSONObject b = beam(p, "eventId"), u = need(me);
                if (b.optJSONObject("votes") == null) b.put("votes", new JSONObject());
                String vote = s(p, "action").isEmpty() ? (b(p, "isLike") ? "like" : "disLike") : s(p, "action").equalsIgnoreCase("dislike") ? "disLike" : "like";
                String old = b.getJSONObject("votes").optString(u.getString("userId"), "");
                if (!old.isEmpty()) b.put(old + "Count", b.optInt(old + "Count") - 1);
                b.getJSONObject("votes").put(u.getString("userId"), vote);
                b.put(vote + "Count", b.optInt(vote + "Count") + 1);
                if (!old.equals(vote) && status(b).equals("ON_AIR")) chatEvent(b, vote.equals("like") ? "LIKE" : "DISLIKE", u, u.getString("fameName") + (vote.equals("like") ? " liked this beam" : " disliked this beam"), new JSONObject());
                return ok("Saved", d.put("isLiked", vote.equals("like")).put("likeCount", b.optInt("likeCount")).put("disLikeCount", b.optInt("disLikeCount")));
            }
            // ------------------------------------------------------------ search
            case "searchAllContent":
            case "searchEvents":
            case "searchVods":
            case "searchFameStars":
                return search(action, p, me);
            case "suggestions": {
                if (!s(p, "accessToken").isEmpty() && me == null) return fail(0, "Please sign in again").put("_http", 401);
                String kw = s(p, "keyword").toLowerCase();
                JSONArray l = new JSONArray();
                for (Map.Entry<String, Integer> e : searches.entrySet()) {
                    if (e.getKey().startsWith(kw) && l.length() < 10) l.put(new JSONObject().put("keyword", e.getKey()).put("countryCode", s(p, "countryCode")).put("id", "s" + e.getKey().hashCode()).put("searchCount", e.getValue()));
                }
                for (String name : names()) {
                    if (name.toLowerCase().startsWith(kw) && !searches.containsKey(name.toLowerCase()) && l.length() < 10) l.put(new JSONObject().put("keyword", name).put("countryCode", s(p, "countryCode")).put("id", "s" + name.hashCode()).put("searchCount", 0));
                }
                return ok("Suggestions", d.put("suggestions", l)).put("searchedKeyword", s(p, "keyword"));
            }
            case "saveSearchResult":
                searches.merge(s(p, "keyword").toLowerCase(), 1, Integer::sum);
                records.add(new JSONObject().put("type", action).put("userId", me == null ? "" : me.getString("userId")).put("data", new JSONObject()
                        .put("keyword", s(p, "keyword")).put("resultType", s(p, "resultType")).put("contentId", s(p, "contentId"))));
                return ok("Saved", d);
            // ------------------------------------------------------------ notifications and reports
            case "fetchUserNotifications": {
                List<JSONObject> l = new ArrayList<>();
                for (int k = notifications.size() - 1; k >= 0; k--) {
                    JSONObject n = notifications.get(k);
                    if (!n.getString("userId").equals(need(me).getString("userId"))) continue;
                    JSONObject from = users.get(n.getString("fromUserId"));
                    JSONObject nav = new JSONObject().put("userId", from.getString("userId")).put("isFollowing", follows(me, from.getString("userId")));
                    if (n.opt("eventId") instanceof Integer && beams.containsKey(n.getInt("eventId"))) {
                        JSONObject b = beams.get(n.getInt("eventId"));
                        nav.put("eventId", String.valueOf(b.getInt("beamId"))).put("eventStatus", status(b)).put("eventImage", b.getString("imageName")).put("isPortrait", b.optBoolean("isPortrait"))
                                .put("userId", b.getString("performerId")).put("isFollowing", follows(me, b.getString("performerId"))); // the beam's owner picks the screen
                    }
                    l.add(new JSONObject().put("message", n.getString("message")).put("notificationId", n.getString("id")).put("time", n.getLong("time"))
                            .put("userImage", from.getString("imageName")).put("readStatus", n.getBoolean("read")).put("kind", n.getString("kind")).put("navigationData", nav));
                }
                return ok("Notifications", d.put("notificationList", arr(page(l, s(p, "nextCursor"), 10, d, "nextCursor"))));
            }
            case "updateNotificationReadStatus":
                for (JSONObject n : notifications) {
                    if (n.getString("id").equals(s(p, "notificationId")) && n.getString("userId").equals(need(me).getString("userId"))) {
                        n.put("read", true);
                        return ok("Marked as read", d.put("notificationId", n.getString("id")).put("readStatus", true));
                    }
                }
                throw new Fail(0, "No such notification");
            case "fetchNotificationUnreadCount": {
                int n = 0;
                for (JSONObject x : notifications) if (x.getString("userId").equals(need(me).getString("userId")) && !x.getBoolean("read")) n++;
                return ok("Unread notifications", d.put("notificationCount", n));
            }
            case "fetchUserSetting":
            case "setUserSetting": {
                JSONObject u = need(me);
                if (action.startsWith("set")) {
                    if (s(p, "isSubscribed").isEmpty()) throw new Fail(0, "Which setting?");
                    u.put("isSubscribed", b(p, "isSubscribed"));
                }
                return ok(action.startsWith("set") ? "Your setting is saved" : "Settings", d.put("setting", new JSONObject().put("isSubscribed", u.optBoolean("isSubscribed", true))));
            }
            case "fetchPushNotificationSettingStatus":
            case "changePushNotificationSetting": {
                JSONObject dev = devices.get(s(p, "deviceId"));
                if (dev == null) devices.put(s(p, "deviceId"), dev = new JSONObject().put("GENERAL", true));
                if (action.startsWith("change")) {
                    String name = s(p, "notification").isEmpty() ? s(p, "notificationType") : s(p, "notification");
                    if (name.isEmpty()) throw new Fail(0, "Which notification?");
                    dev.put(name, b(p, "isEnabled"));
                    return ok("Notification setting saved", d);
                }
                JSONArray list = new JSONArray();
                for (JSONObject x : list(seed.getJSONArray("pushSettings"))) {
                    list.put(new JSONObject().put("name", x.getString("name")).put("label", x.getString("label")).put("status", dev.optBoolean(x.getString("name"), true)));
                }
                return ok("Notification settings", d.put("notificationCenterEnabled", dev.optBoolean("NOTIFICATION_CENTER", true)).put("userPushDetails", list)
                        .put("generalNotification", new JSONObject().put("channels", new JSONArray().put("general")).put("name", "GENERAL").put("label", "News and offers").put("status", dev.getBoolean("GENERAL"))));
            }
            case "saveUserInstallationInfo":
            case "deviceStats":
            case "streamStats":
            case "trackingApi": {
                String key = action.equals("saveUserInstallationInfo") ? "deviceInfo" : action.equals("trackingApi") ? "trackingData" : action;
                Object data = p.opt(key);
                if (data == null) throw new Fail(0, "Missing " + key);
                if (action.endsWith("Stats")) need(me); // a broadcaster's statistics carry its X-Auth-Token
                records.add(new JSONObject().put("type", action).put("userId", me == null ? "" : me.getString("userId")).put("data", data));
                return ok("Saved", d);
            }
            default:
                throw new Fail(0, "Unknown action: " + action);
        }
    }

    static JSONObject loginData(JSONObject u, String token, String medium) throws Exception {
        return new JSONObject().put("access_token", token).put("email", u.getString("email")).put("roles", u.getString("roles")).put("userId", u.getString("userId"))
                .put("isAccountVerified", u.optBoolean("verified")).put("timeZoneName", u.getString("timeZoneName")).put("timeZoneId", 1)
                .put("fameName", u.getString("fameName")).put("imageName", u.getString("imageName")).put("userChannel", "user_" + u.getString("userId"))
                .put("medium", medium).put("preference", preference(u));
    }

    static void checkFree(String email, String fame) throws Exception {
        if (!email.isEmpty() && byEmail(email) != null) throw new Fail(0, "This e-mail is already registered");
        for (JSONObject u : users.values()) if (!fame.isEmpty() && u.getString("fameName").equalsIgnoreCase(fame)) throw new Fail(0, "This fame name is already taken");
    }

    static void setFollow(JSONObject me, String star, boolean on) throws Exception {
        String key = me.getString("userId") + ">" + star;
        if (on && follows.add(key)) notify(star, "PERFORMER", me.getString("userId"), null, me.getString("fameName") + " started following you");
        if (!on) follows.remove(key);
    }

    static JSONObject profile(JSONObject u, JSONObject me) throws Exception {
        String id = u.getString("userId");
        int done = 0;
        for (JSONObject b : beams.values()) if (b.getString("performerId").equals(id) && status(b).equals("COMPLETED")) done++;
        for (JSONObject v : vods.values()) if (v.getString("performerId").equals(id) && !v.has("beamId")) done++;
        return new JSONObject().put("userId", id).put("fameName", u.getString("fameName")).put("username", u.getString("username")).put("imageName", u.getString("imageName"))
                .put("bio", u.getString("bio")).put("isAccountVerified", u.optBoolean("verified")).put("followerCount", followerCount(id)).put("followingCount", followingCount(id))
                .put("completedBeamAndVodCount", done).put("season", new JSONObject().put("isParticipated", false).put("seasonId", "").put("beamId", "").put("score", "0"))
                .put("sharingContent", sharing(u.getString("fameName"), "Follow " + u.getString("fameName") + " on FenvaRix", u.getString("imageName").isEmpty() ? "users/default" : u.getString("imageName")));
    }

    static List<String> names() throws Exception {
        List<String> l = new ArrayList<>();
        for (JSONObject b : beams.values()) l.add(b.getString("name"));
        for (JSONObject v : vods.values()) l.add(v.getString("title"));
        for (JSONObject u : users.values()) if (u.getString("roles").equals("PERFORMER")) l.add(u.getString("fameName"));
        return l;
    }

    static JSONObject search(String action, JSONObject p, JSONObject me) throws Exception {
        String kw = s(p, "keyword").toLowerCase();
        if (kw.isEmpty()) throw new Fail(0, "Please type something to search");
        List<JSONObject> events = new ArrayList<>(), stars = new ArrayList<>(), videos = new ArrayList<>();
        for (JSONObject b : sortedBeams((a, c) -> Long.compare(c.optLong("start"), a.optLong("start")))) {
            JSONObject u = users.get(b.getString("performerId"));
            String text = (b.getString("name") + " " + b.getJSONArray("tags") + " " + u.getString("fameName") + " " + genre(b.getJSONArray("genreIds").getInt(0)).getString("name")).toLowerCase();
            if (text.contains(kw) && !status(b).equals("CANCELED")) events.add(beamEvent(b, me).put("startTime", gmt(b.getLong("start"), "dd MMM yyyy HH:mm")));
        }
        for (JSONObject u : users.values()) {
            if (u.getString("roles").equals("PERFORMER") && u.getString("fameName").toLowerCase().contains(kw)) {
                stars.add(new JSONObject().put("performerId", u.getString("userId")).put("fameName", u.getString("fameName")).put("amIFollowing", String.valueOf(follows(me, u.getString("userId"))))
                        .put("imageName", u.getString("imageName")).put("followerCount", followerCount(u.getString("userId"))));
            }
        }
        for (JSONObject v : newestVods(null)) {
            JSONObject u = users.get(v.getString("performerId"));
            if (!(v.getString("title") + " " + v.getString("description") + " " + u.getString("fameName") + " " + v.getJSONArray("genres")).toLowerCase().contains(kw)) continue;
            int c = commentCount("vod:" + v.getString("videoId"));
            videos.add(new JSONObject().put("amIFollowing", follows(me, u.getString("userId"))).put("videoId", v.getString("videoId")).put("imageDefaultUrl", v.getString("imageDefaultUrl"))
                    .put("title", v.getString("title")).put("viewCount", v.optInt("viewCount")).put("viewCountFame", v.optInt("viewCount")).put("commentCount", c).put("commentCountFame", c)
                    .put("fameName", u.getString("fameName")).put("fameGenres", v.getJSONArray("genres").join(", ").replace("\"", "")).put("followerCount", followerCount(u.getString("userId")))
                    .put("performerId", u.getString("userId")));
        }
        String stamp = String.valueOf(now());
        JSONObject d = new JSONObject();
        if (action.equals("searchAllContent")) {
            d.put("events", arr(events.subList(0, Math.min(3, events.size())))).put("seeMoreEvent", events.size() > 3)
                    .put("famestars", arr(stars.subList(0, Math.min(3, stars.size())))).put("seeMoreFamestar", stars.size() > 3)
                    .put("videos", arr(videos.subList(0, Math.min(3, videos.size())))).put("seeMoreVod", videos.size() > 3);
            return ok(events.size() + stars.size() + videos.size() + " results", d).put("searchTimestamp", stamp);
        }
        String key = action.equals("searchEvents") ? "events" : action.equals("searchVods") ? "videos" : "famestars";
        List<JSONObject> l = key.equals("events") ? events : key.equals("videos") ? videos : stars;
        JSONObject cur = new JSONObject();
        d.put(key, arr(page(l, s(p, "nextCursor"), 10, cur, "nextCursor")));
        return ok(l.size() + " results", d).put("nextCursor", cur.getString("nextCursor")).put("searchTimestamp", stamp);
    }
}
