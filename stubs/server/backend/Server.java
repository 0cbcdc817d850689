/*
 * Stands in for the app's own backend server and its image host, which can't be had: an HTTPS
 * server on 127.0.0.1:443 (the hosts file stubs/hosts points every host name of the app there).
 * This file is the HTTP plumbing and the dispatch; Backend and Shop keep the state and answer the
 * actions. The image host part (upload / destroy / serve) lives here too, and a stand-in for PayU's
 * payment page (nothing is paid: it sends the shopper back to the failure URL), and a stand-in for
 * Facebook's Graph service answering "me" and taking feed posts for the Facebook accounts a test
 * registers. Branch's link service and Twitter are answered by Social.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONObject;

/** Starts and stops the replacement server and routes each request to its handler. */
public final class Server {
    /** Host names of the replacement itself (the configuration hands out URLs on these). */
    public static final String API_HOST = "api.streaming-app.example", IMAGE_HOST = "img.streaming-app.example";
    private static HttpsServer server;
    private static final Map<String, byte[]> images = new LinkedHashMap<>();
    private static final Map<String, String> imageFormats = new LinkedHashMap<>();
    private static final Map<String, JSONObject> facebook = new LinkedHashMap<>();

    private Server() {
    }

    /**
     * Starts the server once (later calls do nothing while it runs) with fresh state from
     * stubs/seed.json. System properties: backend.port (443), backend.keystore
     * (stubs/backend.p12), backend.seed (stubs/seed.json).
     */
    public static synchronized void start() {
        if (server != null) return;
        int port = Integer.getInteger("backend.port", 443);
        try {
            Chat.reset();
            Social.reset();
            Backend.load(new String(Files.readAllBytes(Paths.get(System.getProperty("backend.seed", "stubs/seed.json"))), StandardCharsets.UTF_8));
            synchronized (images) { images.clear(); imageFormats.clear(); }
            synchronized (facebook) { facebook.clear(); }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "stubs/backend.p12"))) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ctx));
            s.createContext("/", Server::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
            s.start();
            server = s;
            System.setProperty("backend.running", "true");
        } catch (BindException e) {
            // another class loader of this JVM (e.g. a second test sandbox) already serves the port
            if (!"true".equals(System.getProperty("backend.running"))) throw new IllegalStateException("port " + port + " is busy", e);
        } catch (Exception e) {
            throw new IllegalStateException("backend replacement failed to start: " + e, e);
        }
    }

    /** Stops the server; the next start() begins again from the seed data. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
        server = null;
        System.clearProperty("backend.running");
    }

    /** Upload a test can check: the stored bytes of an image public id, or null. */
    public static byte[] image(String publicId) {
        synchronized (images) { return images.get(publicId); }
    }

    /** Test hook: a Facebook account (the Graph stand-in's state) signed in with this access token. */
    public static void facebookAccount(String token, String id, String name, String email) throws Exception {
        synchronized (facebook) { facebook.put(token, new JSONObject().put("id", id).put("name", name).put("email", email)); }
    }

    private static void handle(HttpExchange ex) {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0 && "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) body = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getRawPath(), method = ex.getRequestMethod();
            Map<String, byte[]> files = new LinkedHashMap<>();
            JSONObject p = params(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body, files);
            String token = p.optString("accessToken", "");
            String header = ex.getRequestHeaders().getFirst("X-Auth-Token"), bearer = ex.getRequestHeaders().getFirst("Authorization");
            if (token.isEmpty() && header != null) token = header;
            if (token.isEmpty() && bearer != null) token = bearer.replaceFirst("^Bearer ", "");
            if (host.endsWith("pubnub.com")) { // the chat service (Chat stands in for PubNub)
                Map<String, String> q = new LinkedHashMap<>();
                for (java.util.Iterator<?> it = p.keys(); it.hasNext(); ) {
                    String k = (String) it.next();
                    q.put(k, p.getString(k));
                }
                Object[] out = Chat.handle(path, q);
                reply(ex, (Integer) out[0], "application/json; charset=utf-8", ((String) out[1]).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (host.equals("api.branch.io")) { // Branch's link service
                Object[] out = Social.branch(path, p);
                send(ex, (Integer) out[0], (JSONObject) out[1]);
                return;
            }
            if (host.equals("api.twitter.com")) { // Twitter's sign-in and status update
                Object[] out = Social.twitter(path, bearer, p);
                reply(ex, (Integer) out[0], (String) out[1], ((String) out[2]).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (host.startsWith("img.") || host.equals("api.cloudinary.com")) {
                if (method.equals("GET")) { serveImage(ex, path); return; }
                JSONObject out = signed(p) ? image(path.endsWith("/destroy") ? "DESTROY" : "UPLOAD", p, files, path)
                        : new JSONObject().put("error", new JSONObject().put("message", "Invalid Signature")).put("_http", 401);
                send(ex, out.has("_http") ? (Integer) out.remove("_http") : 200, out);
                return;
            }
            if (host.equals("graph.facebook.com") && path.matches("(/v[\\d.]+)?/me" + (method.equals("POST") ? "(/feed)?" : ""))) { // Graph "me" (asked fields only) and a feed post (recorded), for the token's account
                JSONObject me, out = new JSONObject();
                synchronized (facebook) { me = facebook.get(p.optString("access_token")); }
                if (me == null) out.put("error", new JSONObject().put("message", "Invalid OAuth access token.").put("type", "OAuthException").put("code", 190));
                else if (path.endsWith("/feed")) out.put("id", me.getString("id") + "_" + Social.post("facebook", me.getString("id"), p.optString("message"), p.optString("link")));
                else for (String field : p.optString("fields", "id,name").split(",")) if (me.has(field)) out.put(field, me.get(field));
                send(ex, me == null ? 400 : 200, out);
                return;
            }
            if (path.startsWith("/media/")) { // recorded-video playback: a finished, empty HLS playlist
                reply(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/payu/_payment") && method.equals("POST") && p.has("furl")) { // stands in for PayU's payment page: nothing is paid,
                // so the shopper comes back to the failure URL with the gateway's fields, as PayU sends them
                String back = p.getString("furl") + "?txnid=" + URLEncoder.encode(p.optString("txnid"), "UTF-8") + "&status=failure&amount="
                        + URLEncoder.encode(p.optString("amount"), "UTF-8") + "&udf1=" + URLEncoder.encode(p.optString("udf1"), "UTF-8")
                        + "&field9=" + URLEncoder.encode("Transaction cancelled by the customer", "UTF-8");
                ex.getResponseHeaders().set("Location", back);
                reply(ex, 303, "text/html; charset=utf-8", new byte[0]);
                return;
            }
            if (path.startsWith("/pages/") || path.startsWith("/payu/")) { // web pages the app opens in a WebView
                String title = path.contains("privacy") ? "Privacy policy" : path.contains("terms") ? "Terms and conditions"
                        : path.contains("success") ? "Payment received" : "Payment not completed";
                reply(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] seg = path.replaceAll("^/+|/+$", "").split("/");
            JSONObject out;
            if (path.matches("/api/v(11_2|2)/?")) {
                String action = p.optString("actionName", "");
                String imageAction = p.optString("action", "");
                out = action.isEmpty() && (imageAction.equals("UPLOAD") || imageAction.equals("DESTROY"))
                        ? image(imageAction, p, files, path) : Backend.handle(action, p, token);
            } else if (seg[0].equals("cfg") && seg.length > 1) {
                String action = p.optString("actionName", "");
                out = Backend.handle(action.isEmpty() ? seg[1] : action, p, token);
            } else if (host.startsWith("api.") || host.endsWith(".example")) {
                out = Backend.handle("/" + String.join("/", seg), p.put("_method", method), token);
            } else {
                out = Backend.fail(0, "No such service here: " + host);
                out.put("_http", 404);
            }
            int http = out.optInt("_http", 200);
            out.remove("_http");
            send(ex, http, out);
        } catch (Throwable t) {
            t.printStackTrace();
            try { send(ex, 500, Backend.fail(0, "Server error: " + t)); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int http, JSONObject out) throws java.io.IOException {
        reply(ex, http, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int http, String type, byte[] bytes) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(http, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    /** Query string, then the body (JSON, form or multipart; multipart file parts go to files). */
    static JSONObject params(String query, String type, byte[] body, Map<String, byte[]> files) throws Exception {
        JSONObject p = new JSONObject();
        form(query, p);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        type = type == null ? "" : type;
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = "--" + type.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split), value = part.substring(split + 4).replaceFirst("\r\n$", "");
                String name = head.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                else p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (text.startsWith("{")) {
            JSONObject json = new JSONObject(text);
            for (java.util.Iterator<?> it = json.keys(); it.hasNext(); ) {
                String k = (String) it.next();
                p.put(k, json.get(k));
            }
        } else if (!text.isEmpty()) {
            form(text, p);
        }
        return p;
    }

    private static void form(String s, JSONObject p) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            try {
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (IllegalArgumentException notForm) { // a body that is no form text: no parameters
                return;
            }
        }
    }

    /**
     * The image host: UPLOAD stores the file (multipart part "file", a data URI, remote http(s) URL
     * or base64 text in "file", or a readable local path in "file"/"imagePath") under folder/random id and answers
     * like an image host does; DESTROY removes public_id.
     */
    static JSONObject image(String action, JSONObject p, Map<String, byte[]> files, String path) throws Exception {
        JSONObject out = new JSONObject();
        if (action.equals("DESTROY")) {
            String id = p.optString("public_id", "");
            synchronized (images) { out.put("result", images.remove(id) != null ? "ok" : "not found"); }
            return out;
        }
        byte[] bytes = files.isEmpty() ? null : files.values().iterator().next();
        String file = p.optString("file", "");
        if (bytes == null && file.startsWith("data:")) bytes = Base64.getDecoder().decode(file.substring(file.indexOf(',') + 1));
        for (String local : new String[] {file, p.optString("imagePath", "")}) {
            if (bytes == null && !local.isEmpty() && Files.isReadable(Paths.get(local))) bytes = Files.readAllBytes(Paths.get(local));
        }
        if (bytes == null && file.matches("https?://.*")) bytes = png(16, 16, file.hashCode() & 0xffffff); // a remote URL: not fetched, a picture derived from it
        if (bytes == null && !file.isEmpty()) {
            try { bytes = Base64.getDecoder().decode(file); } catch (IllegalArgumentException ignored) { }
        }
        if (bytes == null || bytes.length == 0) {
            out.put("error", new JSONObject().put("message", "Missing required parameter - file"));
            out.put("_http", 400);
            return out;
        }
        String folder = p.optString("folder", "").replaceAll("^/+|/+$", "");
        String id = p.optString("public_id", "");
        if (id.isEmpty()) id = (folder.isEmpty() ? "" : folder + "/") + Long.toString(Double.doubleToLongBits(Math.random()) & 0xffffffffffL, 36);
        String format = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' ? "png" : bytes.length > 1 && (bytes[0] & 0xff) == 0xff ? "jpg" : p.optString("format", "png");
        synchronized (images) { images.put(id, bytes); imageFormats.put(id, format); }
        long version = System.currentTimeMillis() / 1000;
        String cloud = path.matches("/v1_1/[^/]+/.*") ? path.split("/")[2] : p.optString("cloud_name", "fenvarix");
        String url = "https://" + IMAGE_HOST + "/" + cloud + "/image/upload/v" + version + "/" + id + "." + format;
        return out.put("public_id", id).put("version", version).put("format", format).put("resource_type", "image")
                .put("bytes", bytes.length).put("url", url.replace("https:", "http:")).put("secure_url", url)
                .put("created_at", Backend.gmt(System.currentTimeMillis()));
    }

    /**
     * Whether a signed image-host call carries the configured api_key and a valid signature: the
     * SHA-1 of the sorted "k=v&..." of its parameters (all but file, api_key, signature,
     * cloud_name, resource_type) followed by the api secret. Unsigned calls (no signature) pass.
     */
    static boolean signed(JSONObject p) throws Exception {
        if (!p.has("signature")) return true;
        JSONObject img = Backend.seed.getJSONObject("configuration").getJSONObject("cloudinary");
        java.util.TreeMap<String, String> sorted = new java.util.TreeMap<>();
        for (java.util.Iterator<?> it = p.keys(); it.hasNext(); ) {
            String k = (String) it.next();
            if (!k.matches("file|api_key|signature|cloud_name|resource_type|_method")) sorted.put(k, p.getString(k));
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest((text + img.getString("apiSecret")).getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return img.getString("apiKey").equals(p.optString("api_key")) && hex.toString().equals(p.getString("signature"));
    }

    /** Any image path: the stored upload whose public id ends the path, else a one-colour PNG. */
    private static void serveImage(HttpExchange ex, String path) throws Exception {
        String bare = path.replaceFirst("\\.[A-Za-z0-9]+$", "");
        synchronized (images) {
            for (Map.Entry<String, byte[]> e : images.entrySet()) {
                if (bare.endsWith("/" + e.getKey())) {
                    reply(ex, 200, imageFormats.get(e.getKey()).equals("png") ? "image/png" : "image/jpeg", e.getValue());
                    return;
                }
            }
        }
        reply(ex, 200, "image/png", png(16, 16, bare.hashCode() & 0xffffff));
    }

    /** A plain w x h PNG of one RGB colour. */
    static byte[] png(int w, int h, int rgb) throws Exception {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) { raw[i++] = (byte) (rgb >> 16); raw[i++] = (byte) (rgb >> 8); raw[i++] = (byte) rgb; }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
