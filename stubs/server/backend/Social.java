/*
 * Stands in for two outside services the app's sharing reaches, which can't be had: Branch's link
 * service (api.branch.io: the SDK's session open and close, and short-link creation, answered with
 * a link on the app's own link host built from the link's data) and Twitter's OAuth sign-in and
 * status update (api.twitter.com: request token, the authorisation page, access token,
 * statuses/update). Sign-in is plain: tokens are made from the request, and the authorisation
 * page only grants access when its "Authorize app" link is followed. Posts are recorded.
 */
package backend;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

/** Branch's link service and Twitter's sign-in and status update. */
public final class Social {
    /** The app's own link host: its VIEW links /video/ and /beam/, and profiles under /profile/. */
    public static final String LINK_HOST = "www.fenvarix.example";
    private static final List<JSONObject> posts = new ArrayList<>();
    private static final Map<String, JSONObject> twitterTokens = new HashMap<>();
    private static int seq;

    private Social() {
    }

    static synchronized void reset() {
        posts.clear();
        twitterTokens.clear();
        seq = 0;
    }

    /** What was posted to Twitter or Facebook (copies, oldest first): network, account, text, link. */
    public static synchronized List<JSONObject> posts() throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject x : posts) l.add(new JSONObject(x.toString()));
        return l;
    }

    /** Records a post; answers how many there are now, which numbers it. */
    static synchronized int post(String network, String account, String text, String link) throws Exception {
        posts.add(new JSONObject().put("network", network).put("account", account).put("text", text).put("link", link));
        return posts.size();
    }

    /** Branch: {http status, JSON answer} for v1/install, v1/open, v1/close and v1/url. */
    static synchronized Object[] branch(String path, JSONObject p) throws Exception {
        JSONObject out = new JSONObject();
        if (path.equals("/v1/install") || path.equals("/v1/open")) { // a session; no link was clicked
            String identity = path.endsWith("open") && !p.optString("identity_id").isEmpty() ? p.getString("identity_id") : "id" + (++seq);
            return new Object[] {200, out.put("identity_id", identity).put("session_id", "s" + (++seq))
                    .put("device_fingerprint_id", p.optString("device_fingerprint_id", "fp-" + p.optString("hardware_id", identity)))
                    .put("link", "https://" + LINK_HOST + "/a/" + p.optString("branch_key") + "?%24identity_id=" + identity)
                    .put("data", new JSONObject().put("+clicked_branch_link", false).put("+is_first_session", path.endsWith("install")).toString())};
        }
        if (path.equals("/v1/close")) return new Object[] {200, out};
        if (path.equals("/v1/url")) { // the link of the shared item, by its screen type
            Object raw = p.opt("data");
            JSONObject data = raw instanceof JSONObject ? (JSONObject) raw : new JSONObject(raw == null ? "{}" : String.valueOf(raw));
            String type = data.optString("sType"), item = type.equals("VOD") ? "video/" + data.optString("vodId")
                    : type.startsWith("BEAM_") ? "beam/" + data.optString("beamId") : type.equals("FAMESTAR_PROFILE") ? "profile/" + data.optString("famestarId") : "";
            if (item.isEmpty() || item.endsWith("/")) return new Object[] {400, out.put("error", new JSONObject().put("code", 400).put("message", "No item to link to"))};
            return new Object[] {200, out.put("url", "https://" + LINK_HOST + "/" + item)};
        }
        return new Object[] {404, out.put("error", new JSONObject().put("code", 404).put("message", "Not found: " + path))};
    }

    /**
     * Twitter: {http status, content type, body}, from the OAuth fields (Authorization header, query
     * or form) and the other parameters.
     */
    static synchronized Object[] twitter(String path, String authorization, JSONObject p) throws Exception {
        Map<String, String> oauth = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(authorization == null ? "" : authorization);
        while (m.find()) oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        for (java.util.Iterator<?> it = p.keys(); it.hasNext(); ) { // OAuth fields sent as parameters
            String k = (String) it.next();
            if (k.startsWith("oauth_")) oauth.putIfAbsent(k, p.getString(k));
        }
        String token = oauth.get("oauth_token");
        JSONObject t = twitterTokens.get(token);
        if (path.equals("/oauth/request_token") && oauth.containsKey("oauth_consumer_key")) {
            String request = "rt" + (++seq) + Integer.toHexString((oauth.get("oauth_consumer_key") + oauth.get("oauth_nonce")).hashCode());
            twitterTokens.put(request, new JSONObject().put("secret", "rs" + seq).put("callback", oauth.getOrDefault("oauth_callback", "oob"))
                    .put("verifier", "v" + Integer.toHexString(request.hashCode())));
            return form(200, "oauth_token=" + request + "&oauth_token_secret=rs" + seq + "&oauth_callback_confirmed=true");
        }
        if (path.matches("/oauth/(authenticate|authorize)") && t != null && t.has("verifier")) { // the page the user grants access on
            String back = t.getString("callback") + (t.getString("callback").contains("?") ? "&" : "?");
            String page = "<html><body><h1>Authorize FenvaRix to use your account?</h1><a id=\"allow\" href=\"" + back + "oauth_token=" + token + "&oauth_verifier="
                    + t.getString("verifier") + "\">Authorize app</a> <a id=\"deny\" href=\"" + back + "denied=" + token + "\">Cancel</a></body></html>";
            return new Object[] {200, "text/html; charset=utf-8", page};
        }
        if (path.equals("/oauth/access_token") && t != null && t.optString("verifier").equals(oauth.get("oauth_verifier"))) {
            twitterTokens.remove(token);
            String access = (++seq) + "-" + Integer.toHexString((token + oauth.get("oauth_verifier")).hashCode()), name = "tw" + seq;
            twitterTokens.put(access, new JSONObject().put("secret", "as" + seq).put("userId", seq).put("screenName", name));
            return form(200, "oauth_token=" + access + "&oauth_token_secret=as" + seq + "&user_id=" + seq + "&screen_name=" + URLEncoder.encode(name, "UTF-8"));
        }
        if (path.matches("/1\\.1/statuses/update(_with_media)?\\.json") && t != null && t.has("screenName")) {
            String text = p.optString("status");
            Matcher link = Pattern.compile("https?://\\S+").matcher(text);
            int id = post("twitter", t.getString("screenName"), text, link.find() ? link.group() : "");
            JSONObject user = new JSONObject().put("id", t.getInt("userId")).put("id_str", String.valueOf(t.getInt("userId")))
                    .put("screen_name", t.getString("screenName")).put("name", t.getString("screenName"));
            JSONObject status = new JSONObject().put("id", id).put("id_str", String.valueOf(id)).put("text", text)
                    .put("created_at", Backend.gmt(Backend.now(), "EEE MMM dd HH:mm:ss +0000 yyyy")).put("truncated", false).put("user", user);
            return new Object[] {200, "application/json; charset=utf-8", status.toString()};
        }
        String error = path.startsWith("/oauth/") ? "Invalid request token." : "Invalid or expired token.";
        return new Object[] {401, "application/json; charset=utf-8", new JSONObject().put("errors", new org.json.JSONArray()
                .put(new JSONObject().put("code", path.startsWith("/oauth/") ? 32 : 89).put("message", error))).toString()};
    }

    private static Object[] form(int http, String body) {
        return new Object[] {http, "application/x-www-form-urlencoded", body};
    }
}
