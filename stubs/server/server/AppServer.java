// Stand-in for the app maker's server, which can't be reached here: a small HTTP server on
// 127.0.0.1 that answers the paths the app calls in the envelope {state, message, content}, with
// content = Base64(AES/CBC/PKCS5Padding(JSON)), computing its answers from the request and from
// server/data.json (visitor accounts and tokens, feedback reply flags, versions, popup, boot ad,
// OSS file names, signatures and an upload endpoint).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AppServer {
    private static final byte[] KEY = "ldd-island-key16".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "ldd-island-iv-16".getBytes(StandardCharsets.US_ASCII);
    private static final Gson GSON = new Gson();

    private static final class Account {
        String id, openId, nickName, deviceId;
        int vip;
    }

    private final HttpServer http;
    private final String baseUrl;
    private final JsonObject data;
    private final Map<String, Account> accountsByOpenId = new ConcurrentHashMap<>();
    private final Map<String, Account> accountsByToken = new ConcurrentHashMap<>();
    private final Set<String> replies = ConcurrentHashMap.newKeySet();
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    private final Map<String, Integer> adClicks = new ConcurrentHashMap<>();
    private final Map<String, Integer> comments = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(100001);

    private AppServer(int port) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("/server/data.json")) {
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        for (JsonElement e : data.getAsJsonArray("replies")) replies.add(e.getAsString());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.start();
    }

    /** Starts the server on the port (0 = any free port). */
    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return baseUrl;
    }

    /** The live data (versions, popup, bootAd, share, oss, files); changes apply to later answers. */
    public JsonObject data() {
        return data;
    }

    /** Marks (or clears) an unread feedback reply for the account of this visitorOpenId. */
    public void setReply(String visitorOpenId, boolean unread) {
        if (unread) replies.add(visitorOpenId); else replies.remove(visitorOpenId);
    }

    /** Uploaded objects, keyed "bucket/object". */
    public Map<String, byte[]> uploads() {
        return uploads;
    }

    /** device_id -> the common params of its last app/device/refresh. */
    public Map<String, Map<String, String>> devices() {
        return devices;
    }

    public Map<String, Integer> adClicks() {
        return adClicks;
    }

    /** device_id -> count of app/v2/user_deed/comment. */
    public Map<String, Integer> comments() {
        return comments;
    }

    public static void main(String[] args) {
        AppServer server = start(Integer.parseInt(args[0]));
        System.out.println("App server stand-in at " + server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (method.equals("PUT")) {
                upload(ex, path, body);
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if (method.equals("POST")) parseForm(new String(body, StandardCharsets.UTF_8), p);
            route(ex, path.substring(1), p);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", envelope(500, "服务器错误", "").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> p) throws Exception {
        String token = p.getOrDefault("token", "");
        String deviceId = p.getOrDefault("device_id", "");
        switch (path) {
            case "app/device/refresh": {
                Map<String, String> info = new HashMap<>(p);
                info.remove("token");
                devices.put(deviceId, info);
                reply(ex, 200, "设备信息已更新", null);
                return;
            }
            case "app/auth/loginByVisitor": {
                String openId = p.getOrDefault("visitorOpenId", "");
                if (openId.isBlank()) {
                    reply(ex, 400, "缺少游客标识", null);
                    return;
                }
                Account a = accountsByOpenId.computeIfAbsent(openId, k -> {
                    Account n = new Account();
                    n.id = String.valueOf(nextUserId.getAndIncrement());
                    n.openId = k;
                    n.nickName = "游客" + n.id;
                    return n;
                });
                a.deviceId = deviceId;
                String newToken = UUID.randomUUID().toString().replace("-", "");
                accountsByToken.put(newToken, a);
                reply(ex, 200, "登录成功", user(a, newToken));
                return;
            }
            case "app/auth/refresh": {
                Account a = accountsByToken.get(token);
                if (a == null) reply(ex, 401, "登录已失效", null);
                else reply(ex, 200, "", user(a, token));
                return;
            }
            case "app/suggest/isReply": {
                Account a = accountsByToken.get(token);
                if (a == null) {
                    reply(ex, 401, "登录已失效", null);
                    return;
                }
                JsonObject share = data.getAsJsonObject("share").deepCopy();
                share.addProperty("status", replies.contains(a.openId) ? 1 : 0);
                reply(ex, 200, "", share);
                return;
            }
            case "app/version/update":
                reply(ex, 200, "", latestVersion(p));
                return;
            case "app/v2/activity_popup/index_popup":
                reply(ex, 200, "", data.get("popup"));
                return;
            case "app/v2/ad_boot/startup":
                reply(ex, 200, "", data.get("bootAd"));
                return;
            case "app/v2/user_deed/ad_click":
                adClicks.merge(p.getOrDefault("alias", ""), 1, Integer::sum);
                reply(ex, 200, "", null);
                return;
            case "app/v2/user_deed/comment":
                comments.merge(deviceId, 1, Integer::sum);
                reply(ex, 200, "", null);
                return;
            case "app/v2/user/login_out":
                accountsByToken.remove(token);
                reply(ex, 200, "已退出登录", null);
                return;
            case "app/v2/oss/file_name": {
                JsonObject oss = data.getAsJsonObject("oss");
                String bucket = oss.get("bucket").getAsString();
                JsonObject bean = new JsonObject();
                bean.addProperty("bucket", bucket);
                bean.addProperty("endpoint", baseUrl + "oss");
                bean.addProperty("filename", oss.get("dir").getAsString() + "/" + p.getOrDefault("type", "0") + "/"
                        + UUID.randomUUID().toString().replace("-", ""));
                bean.addProperty("oss_view", baseUrl + "oss/" + bucket + "/");
                reply(ex, 200, "", bean);
                return;
            }
            case "app/v2/oss/sign": {
                JsonObject oss = data.getAsJsonObject("oss");
                JsonObject auth = new JsonObject();
                auth.addProperty("auth", "OSS " + oss.get("accessKeyId").getAsString() + ":"
                        + hmacSha1(oss.get("accessKeySecret").getAsString(), p.getOrDefault("content", "")));
                JsonObject res = new JsonObject();
                res.addProperty("state", 200);
                res.addProperty("message", "");
                res.add("content", auth);
                send(ex, 200, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            default:
        }
        JsonObject file = data.getAsJsonObject("files").getAsJsonObject(path);
        byte[] object = uploads.get(path.startsWith("oss/") ? path.substring(4) : path);
        if (file != null) {
            byte[] bytes = file.has("base64") ? Base64.getDecoder().decode(file.get("base64").getAsString())
                    : file.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
            send(ex, 200, file.get("type").getAsString(), bytes);
        } else if (object != null && ex.getRequestMethod().equals("GET")) {
            send(ex, 200, "application/octet-stream", object);
        } else {
            send(ex, 404, "application/json; charset=utf-8", envelope(404, "接口不存在", "").getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject user(Account a, String token) {
        JsonObject u = new JsonObject();
        u.addProperty("phone", "");
        u.addProperty("vip", a.vip);
        u.addProperty("id", a.id);
        u.addProperty("token", token);
        u.addProperty("vipEndTime", "");
        u.addProperty("intro", "");
        u.addProperty("nickName", a.nickName);
        u.addProperty("headImg", "");
        u.addProperty("device_id", a.deviceId);
        return u;
    }

    /** The highest number of the request's os; force also when the caller's version_code is below "below". */
    private JsonObject latestVersion(Map<String, String> p) {
        String os = p.getOrDefault("os", "android");
        JsonObject best = null;
        for (JsonElement e : data.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("os").getAsString().equals(os)
                    && (best == null || v.get("number").getAsInt() > best.get("number").getAsInt())) best = v;
        }
        if (best == null) return null;
        best = best.deepCopy();
        String code = p.get("version_code");
        if (code != null && !code.isBlank() && Integer.parseInt(code) < best.get("below").getAsInt()) {
            best.addProperty("force", 1);
        }
        return best;
    }

    // OSS PUT: path style /<bucket>/<object> (with or without an /oss prefix), or /<object> with the
    // bucket as the first label of the Host. Checks "OSS <id>:<HmacSHA1 of the string to sign>".
    private void upload(HttpExchange ex, String path, byte[] body) throws Exception {
        String p = path.startsWith("/oss/") ? path.substring(5) : path.substring(1);
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String resource = host.matches("[\\d.]+|localhost") ? p : host.substring(0, host.indexOf('.')) + "/" + p;
        // Unlike Aliyun OSS, this check never compares the Date header with the server clock, and
        // no query subresource ever joins the signed resource, which is only the bucket and
        // object.
        StringBuilder toSign = new StringBuilder(ex.getRequestMethod()).append('\n');
        for (String h : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            toSign.append(v == null ? "" : v.trim()).append('\n');
        }
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        ex.getRequestHeaders().forEach((k, v) -> {
            if (k.toLowerCase(Locale.ROOT).startsWith("x-oss-")) ossHeaders.put(k.toLowerCase(Locale.ROOT), v.get(0).trim());
        });
        ossHeaders.forEach((k, v) -> toSign.append(k).append(':').append(v).append('\n'));
        toSign.append('/').append(resource);
        JsonObject oss = data.getAsJsonObject("oss");
        String expected = "OSS " + oss.get("accessKeyId").getAsString() + ":"
                + hmacSha1(oss.get("accessKeySecret").getAsString(), toSign.toString());
        if (!expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            // Real OSS error replies also carry fields such as Message and RequestId; this one
            // gives only Code and StringToSign.
            send(ex, 403, "application/xml", ("<Error><Code>SignatureDoesNotMatch</Code><StringToSign>" + toSign
                    + "</StringToSign></Error>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        uploads.put(resource, body);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(body)) md5.append(String.format("%02X", b));
        ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        send(ex, 200, null, new byte[0]);
    }

    private void reply(HttpExchange ex, int state, String message, JsonElement content) throws Exception {
        String enc = "";
        if (content != null) {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            String json = GSON.toJson(content).replace("{base}", baseUrl);
            enc = Base64.getEncoder().encodeToString(c.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        }
        send(ex, 200, "application/json; charset=utf-8", envelope(state, message, enc).getBytes(StandardCharsets.UTF_8));
    }

    private static String envelope(int state, String message, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("message", message);
        o.addProperty("content", content);
        return o.toString();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static String hmacSha1(String secret, String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }
}
