// The stand-in for the app's three servers (stubs/, not the real servers): its business API
// (bc/api/*), its config server (api/common/config) and its ad server (api/login, api/report,
// api/common/ads), plus placeholder pictures (img/<name>.png). The app reaches it through the JVM
// proxy properties http.proxyHost/http.proxyPort, so requests arrive in absolute form and are
// routed on the path alone. Data is read from stubs/server/data.json; what requests change is kept
// in memory.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {
    public static final String DATA_PROPERTY = "stub.server.data";
    public static final String DATA_PATH = "stubs/server/data.json";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String MSG_RELOGIN = "登录已失效，请重新登录";

    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    // state changed by requests (guarded by this)
    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>(); // reg_name -> user
    private final Map<String, String> sessions = new HashMap<String, String>(); // auth_key -> reg_name
    private final Map<String, String> pushIds = new HashMap<String, String>(); // reg_name -> pushid
    private final Map<String, Integer> rewards = new HashMap<String, Integer>(); // reg_name|type|opid -> count
    private final Set<String> seenUuids = new HashSet<String>();
    private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
    private final Map<String, JsonObject> devices = new HashMap<String, JsonObject>(); // deviceid -> ad user
    private final Map<String, String> adSecrets = new HashMap<String, String>(); // ad user id -> apisecretkey
    private final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>(); // path -> params

    static {
        System.setProperty("java.awt.headless", "true");
    }

    public StubServer(JsonObject data) {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            users.put(str(user, "reg_name"), user);
        }
    }

    /** Loads the data file (stubs/server/data.json or -Dstub.server.data) and starts on a free port. */
    public static StubServer start() {
        return start(0);
    }

    public static StubServer start(int port) {
        try {
            String path = System.getProperty(DATA_PROPERTY, DATA_PATH);
            String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            StubServer stub = new StubServer(JsonParser.parseString(text).getAsJsonObject());
            stub.listen(port);
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("StubServer cannot start: " + e, e);
        }
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "StubServer");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StubServer listening on 127.0.0.1:" + stub.port());
    }

    // ---- what tests read ----

    public synchronized String pushIdOf(String regName) {
        return pushIds.get(regName);
    }

    public synchronized int rewardCount(String regName, String type, String opid) {
        Integer n = rewards.get(regName + "|" + type + "|" + opid);
        return n == null ? 0 : n;
    }

    public synchronized List<Map<String, String>> reports() {
        List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : reports) {
            copy.add(new LinkedHashMap<String, String>(r));
        }
        return copy;
    }

    /** The parameters of the last request to path, or null. */
    public synchronized Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    public synchronized boolean isLoggedIn(String authKey) {
        return sessions.containsKey(authKey);
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path == null ? "" : path.replaceFirst("^/+", "");
            if (path.startsWith("img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", picture(path.substring(4, path.length() - 4)));
                return;
            }
            JsonObject answer = answer(path, params(ex));
            if (answer == null) {
                send(ex, 404, json(reply(404, "接口不存在：" + path)));
            } else {
                send(ex, 200, json(answer));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, json(reply(500, "服务器内部错误")));
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject answer(String path, Params p) {
        lastParams.put(path, new LinkedHashMap<String, String>(p.raw));
        switch (path) {
            case "bc/api/getTimestamp": {
                JsonObject r = reply(200, "");
                r.addProperty("result", String.valueOf(System.currentTimeMillis()));
                return r;
            }
            case "bc/api/login": {
                String regName = p.get("reg_name"), passwd = p.get("passwd");
                if (!signOk(p.get("sign"), regName + passwd + p.get("timestamp"))) {
                    return reply(401, "签名错误");
                }
                JsonObject user = users.get(regName);
                if (user == null) {
                    return reply(404, "用户不存在");
                }
                if (!user.has("passwd") || !str(user, "passwd").equals(passwd)) {
                    return reply(403, "密码错误");
                }
                return loggedIn(user, "登录成功");
            }
            case "bc/api/registerOneKey": {
                String type = p.get("type"), uid = p.get("uid");
                if (!signOk(p.get("sign"), type + uid + p.get("accessToken") + p.get("timestamp"))) {
                    return reply(401, "签名错误");
                }
                if (type.isEmpty() || uid.isEmpty()) {
                    return reply(400, "缺少第三方账号信息");
                }
                String regName = type + "_" + uid;
                JsonObject user = users.get(regName);
                if (user != null) {
                    return loggedIn(user, "登录成功");
                }
                user = new JsonObject();
                user.addProperty("reg_name", regName);
                user.addProperty("name", p.get("name"));
                user.addProperty("gender", p.get("gender"));
                user.addProperty("avatar", decode(p.get("iconurl")));
                user.add("cards", new JsonArray());
                users.put(regName, user);
                return loggedIn(user, "注册成功");
            }
            case "bc/api/logout": {
                if (sessions.remove(p.get("auth_key")) == null) {
                    return reply(401, MSG_RELOGIN);
                }
                return reply(200, "已退出登录");
            }
            case "bc/api/queryUserInfo": {
                JsonObject user = userOf(p.get("auth_key"));
                if (user == null) {
                    return reply(401, MSG_RELOGIN);
                }
                JsonObject u = userJson(p.get("auth_key"), user);
                String pushid = pushIds.get(str(user, "reg_name"));
                u.addProperty("pushid", pushid == null ? "" : pushid);
                JsonObject r = reply(200, "");
                r.add("user", u);
                return r;
            }
            case "bc/api/queryHome": {
                JsonObject r = reply(200, "");
                r.add("bannerList", data.get("bannerList").deepCopy());
                r.add("noticeList", data.get("noticeList").deepCopy());
                return r;
            }
            case "bc/api/queryMy": {
                JsonObject user = userOf(p.get("auth_key"));
                if (user == null) {
                    return reply(401, MSG_RELOGIN);
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : user.getAsJsonArray("cards")) {
                    JsonObject card = e.getAsJsonObject();
                    if (!str(card, "type").equals(p.get("type"))) {
                        continue;
                    }
                    JsonObject c = new JsonObject();
                    for (String f : new String[]{"id", "name", "position", "phone", "company_name"}) {
                        c.addProperty(f, str(card, f));
                    }
                    c.addProperty("is_default", card.has("is_default") ? card.get("is_default").getAsInt() : 0);
                    c.addProperty("shareid", str(card, "shareid"));
                    c.addProperty("avatar", str(card, "avatar"));
                    list.add(c);
                }
                JsonObject r = reply(200, "");
                r.add("cardList", list);
                return r;
            }
            case "bc/api/shipinjiliDo": {
                String type = p.get("type"), opid = p.get("opid"), uuid = p.get("uuid");
                if (!signOk(p.get("sign"), uuid + type + opid)) {
                    return reply(401, "签名错误");
                }
                if (seenUuids.contains(uuid)) {
                    return reply(409, "重复提交");
                }
                JsonObject user = userOf(p.get("auth_key"));
                if (user == null) {
                    return reply(401, MSG_RELOGIN);
                }
                seenUuids.add(uuid);
                String key = str(user, "reg_name") + "|" + type + "|" + opid;
                int n = rewardCount(str(user, "reg_name"), type, opid) + 1;
                rewards.put(key, n);
                return reply(200, "奖励已发放（第" + n + "次）");
            }
            case "bc/api/bindPush": {
                JsonObject user = userOf(p.get("auth_key"));
                if (user == null) {
                    return reply(401, MSG_RELOGIN);
                }
                if (p.get("pushid").isEmpty()) {
                    return reply(400, "推送标识为空");
                }
                pushIds.put(str(user, "reg_name"), p.get("pushid"));
                return reply(200, "绑定成功");
            }
            case "api/common/config": {
                JsonObject r = reply(200, "");
                r.add("config", data.get("config").deepCopy());
                return r;
            }
            case "api/login": {
                String deviceid = p.get("deviceid");
                if (deviceid.isEmpty()) {
                    return reply(400, "缺少设备标识");
                }
                JsonObject device = devices.get(deviceid);
                int isnew = device == null ? 1 : 0;
                if (device == null) {
                    device = new JsonObject();
                    device.addProperty("id", String.valueOf(10001 + devices.size()));
                    device.addProperty("apisecretkey", newKey());
                    device.addProperty("deviceid", deviceid);
                    devices.put(deviceid, device);
                    adSecrets.put(str(device, "id"), str(device, "apisecretkey"));
                }
                JsonObject u = device.deepCopy();
                u.addProperty("isnew", isnew);
                JsonObject r = reply(200, "");
                r.add("user", u);
                r.add("guanggaoweiList", data.get("guanggaoweiList").deepCopy());
                r.add("guanggaoLianmengList", data.get("guanggaoLianmengList").deepCopy());
                return r;
            }
            case "api/report": {
                String secret = adSecrets.get(p.get("userid"));
                if (secret == null) {
                    return reply(401, "用户不存在");
                }
                if (!signOk(p.get("sign"), p.get("userid") + p.get("ggwid") + p.get("event") + p.get("timestamp") + secret)) {
                    return reply(401, "签名错误");
                }
                reports.add(new LinkedHashMap<String, String>(p.raw));
                return reply(200, "ok");
            }
            case "api/common/ads": {
                JsonObject ads = data.getAsJsonObject("selfAds");
                JsonObject r = reply(200, "");
                r.add("bannerList", ads.get("bannerList").deepCopy());
                r.add("splashList", ads.get("splashList").deepCopy());
                return r;
            }
            default:
                return null;
        }
    }

    private JsonObject loggedIn(JsonObject user, String msg) {
        String authKey = newKey();
        sessions.put(authKey, str(user, "reg_name"));
        JsonObject r = reply(200, msg);
        r.add("user", userJson(authKey, user));
        return r;
    }

    private JsonObject userJson(String authKey, JsonObject user) {
        JsonObject u = new JsonObject();
        u.addProperty("auth_key", authKey);
        u.addProperty("name", str(user, "name"));
        u.addProperty("reg_name", str(user, "reg_name"));
        if (user.has("avatar")) {
            u.addProperty("avatar", str(user, "avatar"));
        }
        return u;
    }

    private JsonObject userOf(String authKey) {
        String regName = sessions.get(authKey);
        return regName == null ? null : users.get(regName);
    }

    private String newKey() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    private static JsonObject reply(int ret, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("ret", ret);
        r.addProperty("msg", msg);
        return r;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A sign matches md5 of the text as app.support.Md5Util makes it; "" (its answer for "") never matches. */
    private static boolean signOk(String sign, String text) {
        return !sign.isEmpty() && !text.isEmpty() && sign.equals(md5(text));
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ---- request and response ----

    /** Parameters of the query string and of a form-encoded body; a missing one reads as "". */
    private static class Params {
        final Map<String, String> raw = new LinkedHashMap<String, String>();

        String get(String name) {
            String v = raw.get(name);
            return v == null ? "" : v;
        }
    }

    private static Params params(HttpExchange ex) throws IOException {
        Params p = new Params();
        parseForm(ex.getRequestURI().getRawQuery(), p.raw);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8).trim(), p.raw);
        return p;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!name.isEmpty()) {
                into.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(640, 320, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xffffff;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] json(JsonObject o) {
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
