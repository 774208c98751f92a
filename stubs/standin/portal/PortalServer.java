/*
 * Stand-in for the portal server (the MP6 REST service under <workplace>/rest/..., and /handtask/...),
 * for the alarm and work-order service (/noamSerV2/...ilf), the knowledge service (/knowledge/api/v1/...),
 * the IRMS SOAP service that caldanor.bjzx.plugins.intent.NoticeService polls (searchToDoTaskList), the
 * OAuth authorize endpoint that OauthLogin calls (/oauth/authorize), and the files they name (/files/...).
 * One JDK HttpServer on 127.0.0.1, state in memory, seeded from seed.json beside this class. Any path prefix (/mp6, /mp) is accepted before those roots.
 *
 * Start: PortalServer.start() -> port(); point prefs "ip"/"port" and UrlConfig2017.ip/port at it.
 *
 * DES3 (DESede/CBC/PKCS5Padding, IV "25439768", Base64) is spoken where the callers use it:
 * - login bodies and replies (loginwithencrypt, login/verifycode, login/longequipmentAndroid) with the
 *   login screens' key "DES3_KEY_PLACEHOLDER_24B"; WelcomeActivity's SSO request comes with another placeholder
 *   key ("DES3_KEY_PLACEHOLDER"): a body that opens with it is answered with it;
 * - queryImportentList.ilf and queryPersonList.ilf replies with "YWJj1ZSyw2hpamtsbW5vcHFyc3R1dnd4",
 *   queryWorkListFirst.ilf with "YOUR_DES3_KEY_PLACEHOLDER_32CHAR" (keys longer than 24 bytes use the first 24).
 * Sessions: a login issues a token and ends the account's previous one; a request carrying an unknown
 * token gets code 1004 (logged in elsewhere).
 */
package standin.portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

public class PortalServer {

    public static final String LOGIN_KEY = "DES3_KEY_PLACEHOLDER_24B";
    public static final String SSO_KEY = "DES3_KEY_PLACEHOLDER";
    public static final String NOAM_KEY = "YWJj1ZSyw2hpamtsbW5vcHFyc3R1dnd4";
    public static final String WORK_KEY = "YOUR_DES3_KEY_PLACEHOLDER_32CHAR";
    public static final String IV = "25439768";
    static final String ELSEWHERE = "此用户已从其他设备登录，如需继续使用，请重新登录";
    static final String[] ROOTS = {"/rest/", "/handtask/", "/noamSerV2/", "/knowledge/api/v1/", "/irms/services/", "/files/", "/oauth/"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private String base;
    private JsonObject db;
    // 会话：token -> 账号；账号 -> token；账号 -> 登录时间
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> tokenOf = new HashMap<>();
    private final Map<String, Long> lastLogin = new HashMap<>();
    // 短信验证码（替身即短信网关）：账号 -> {code, expires}
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> knowledgeTokens = new HashMap<>();
    private final Map<String, byte[]> heads = new HashMap<>();
    // OAuth授权码：client_id -> {code, state, redirect_uri}
    private final Map<String, String[]> authCodes = new HashMap<>();
    private int seq = 100;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** 一次请求：路径、参数（查询串、表单或JSON体）、原始体 */
    static final class Req {
        String method, key, query, body = "";
        String des3Key = LOGIN_KEY;
        byte[] raw = new byte[0];
        String contentType = "";
        final Map<String, String> p = new LinkedHashMap<>();
        JsonObject user;

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }
    }

    /** 回复的类型和字节 */
    static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** 直接以给定回复结束处理 */
    static final class Fail extends Exception {
        final Object reply;

        Fail(Object reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    // ---------------------------------------------------------------- 启停

    public static PortalServer start() throws IOException {
        PortalServer s = new PortalServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        s.base = "http://127.0.0.1:" + s.server.getAddress().getPort();
        s.db = JsonParser.parseString(loadSeed().replace("${base}", s.base)).getAsJsonObject();
        s.routes();
        s.server.createContext("/", s::exchange);
        s.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-standin");
            t.setDaemon(true);
            return t;
        }));
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** 替身"发出"的短信验证码，没有时为null */
    public synchronized String smsCode(String account) {
        JsonObject u = findUser(account);
        String[] c = u == null ? null : smsCodes.get(str(u, "account"));
        return c == null ? null : c[0];
    }

    /** 替身给该client_id发出的最近一个授权码 {code, state, redirect_uri}，没有时为null */
    public synchronized String[] authCode(String clientId) {
        return authCodes.get(clientId);
    }

    /** 管理台发布一条公告（时间为现在） */
    public synchronized void publish(String title, String html) {
        JsonObject n = new JsonObject();
        n.addProperty("ID", "N" + (++seq));
        n.addProperty("TITLE", title);
        n.addProperty("DESCRIPTION", html);
        n.addProperty("TIME", String.valueOf(System.currentTimeMillis()));
        arr("announcements").add(n);
    }

    private static String loadSeed() throws IOException {
        InputStream in = PortalServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            File f = new File(System.getProperty("user.dir"), "stubs/standin/portal/seed.json");
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        try (InputStream s = in) {
            return new String(readAll(s), StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = parse(ex);
            Handler h = r.key == null ? null : routes.get(r.key);
            if (h == null && r.key != null) {
                for (Map.Entry<String, Handler> e : routes.entrySet()) {
                    if (e.getKey().endsWith("/") && r.key.startsWith(e.getKey())) h = e.getValue();
                }
            }
            Object out;
            synchronized (this) {
                try {
                    if (h == null) {
                        out = new Reply(404, "text/plain;charset=utf-8", ("no such endpoint: " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8));
                    } else {
                        checkToken(r);
                        out = h.handle(r);
                    }
                } catch (Fail f) {
                    out = f.reply;
                }
            }
            reply = toReply(out);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.bytes);
        }
    }

    private Reply toReply(Object out) {
        if (out instanceof Reply) return (Reply) out;
        if (out instanceof byte[]) return new Reply(200, "application/octet-stream", (byte[]) out);
        if (out instanceof JsonElement) return new Reply(200, "application/json;charset=utf-8", gson.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
        return new Reply(200, "text/plain;charset=utf-8", String.valueOf(out).getBytes(StandardCharsets.UTF_8));
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        for (String root : ROOTS) {
            int i = path.indexOf(root);
            if (i >= 0) {
                r.key = path.substring(i + 1);
                break;
            }
        }
        if (r.key != null) r.key = URLDecoder.decode(r.key, "UTF-8");
        r.query = ex.getRequestURI().getRawQuery();
        form(r.query, r.p);
        r.raw = readAll(ex.getRequestBody());
        r.body = new String(r.raw, StandardCharsets.UTF_8);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        r.contentType = ct == null ? "" : ct;
        String b = r.body.trim();
        if (r.contentType.contains("x-www-form-urlencoded")) {
            form(r.body, r.p);
        } else if (b.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(b).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    r.p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } catch (RuntimeException ignored) {
                // 不是JSON的体留给处理方
            }
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- 会话

    /** REST请求带了不认识的token：1004（已在别处登录） */
    private void checkToken(Req r) throws Fail {
        if (!r.key.startsWith("rest/") || r.key.startsWith("rest/client/login") || r.key.equals("rest/client/loginwithencrypt")
                || r.key.equals("rest/client/loginWithoutEncrypt") || r.key.equals("rest/client/register")) {
            return;
        }
        String token = r.p("token");
        if (token.isEmpty() || "null".equals(token)) return;
        String account = sessions.get(token);
        if (account == null) throw new Fail(elsewhere());
        r.user = findUser(account);
    }

    private JsonObject need(Req r) throws Fail {
        if (r.user == null) throw new Fail(elsewhere());
        return r.user;
    }

    private JsonObject elsewhere() {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("error", true);
        o.addProperty("code", 1004);
        o.addProperty("message", ELSEWHERE);
        o.addProperty("msg", ELSEWHERE);
        return o;
    }

    private String openSession(JsonObject u, String deviceid, Req r, boolean bySms) {
        String account = str(u, "account");
        String old = tokenOf.remove(account);
        if (old != null) sessions.remove(old);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        tokenOf.put(account, token);
        lastLogin.put(account, System.currentTimeMillis());
        if (!deviceid.isEmpty()) {
            JsonArray bound = u.getAsJsonArray("devices");
            if (!bound.contains(new JsonPrimitive(deviceid))) bound.add(deviceid);
            JsonObject d = obj(u, "deviceLog").has(deviceid) ? obj(u, "deviceLog").getAsJsonObject(deviceid) : new JsonObject();
            d.addProperty("terminalid", deviceid);
            d.addProperty("terminalmodel", r.p("deviceModel"));
            d.addProperty("terminalcompany", "");
            d.addProperty("terminalop", r.p("deviceVersion"));
            d.addProperty("terminaldate", System.currentTimeMillis());
            d.addProperty("closestate", "0");
            d.addProperty("remark", r.p("ip"));
            d.addProperty("area", r.p("area"));
            d.addProperty("accountphone", str(u, "mobile"));
            d.addProperty("bindequipnum", bound.size());
            d.addProperty("smsLogins", (d.has("smsLogins") ? d.get("smsLogins").getAsInt() : 0) + (bySms ? 1 : 0));
            obj(u, "deviceLog").add(deviceid, d);
        }
        return token;
    }

    private JsonObject findUser(String account) {
        if (account == null || account.isEmpty()) return null;
        for (JsonElement e : arr("users")) {
            JsonObject u = e.getAsJsonObject();
            if (account.equals(str(u, "account")) || account.equals(str(u, "mobile"))) return u;
        }
        return null;
    }

    private JsonObject userinfo(JsonObject u) {
        JsonObject info = u.getAsJsonObject("info").deepCopy();
        info.addProperty("account", str(u, "account"));
        info.addProperty("useraccount", str(u, "account"));
        return info;
    }

    private JsonObject loginData(JsonObject u, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("username", str(u, "account"));
        d.addProperty("useraccount", str(u, "account"));
        d.addProperty("password", str(u, "password"));
        d.addProperty("companyname", str(u.getAsJsonObject("info"), "companyname"));
        d.addProperty("userId", str(u.getAsJsonObject("info"), "userid"));
        d.addProperty("area", "湖南");
        d.addProperty("code", "1000");
        d.add("userinfo", userinfo(u));
        return d;
    }

    // ---------------------------------------------------------------- DES3

    static byte[] des3(int mode, String key, byte[] data) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        if (k.length < DESedeKeySpec.DES_EDE_KEY_LEN) k = Arrays.copyOf(k, DESedeKeySpec.DES_EDE_KEY_LEN);
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(k)),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return c.doFinal(data);
    }

    public static String encrypt(String key, String plain) throws Exception {
        return Base64.getEncoder().encodeToString(des3(Cipher.ENCRYPT_MODE, key, plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String key, String base64) throws Exception {
        return new String(des3(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }

    /** 解出登录报文；解不开时以加密的失败回复结束 */
    private Map<String, String> decryptBody(Req r) throws Exception {
        for (String key : new String[]{LOGIN_KEY, SSO_KEY}) {
            try {
                JsonObject o = JsonParser.parseString(decrypt(key, r.body)).getAsJsonObject();
                Map<String, String> m = new HashMap<>();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    m.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
                }
                r.des3Key = key;
                r.p.putAll(m);
                return m;
            } catch (Exception e) {
                // 换下一个密钥
            }
        }
        throw new Fail(encrypt(LOGIN_KEY, gson.toJson(fail(1001, "报文解密失败"))));
    }

    // ---------------------------------------------------------------- JSON小工具

    private JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private static JsonObject obj(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonObject()) o.add(name, new JsonObject());
        return o.getAsJsonObject(name);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("error", false);
        o.addProperty("code", 1000);
        o.addProperty("message", "成功");
        o.addProperty("msg", "成功");
        return o;
    }

    private static JsonObject ok(String message) {
        JsonObject o = ok();
        o.addProperty("message", message);
        o.addProperty("msg", message);
        return o;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok();
        o.add(key, value);
        return o;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("error", true);
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("msg", message);
        return o;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, from.has(k) ? from.get(k) : new JsonPrimitive(""));
        return o;
    }

    /** 分页：index/pageIndex/pageNum 从1起 */
    private static JsonArray page(List<JsonObject> all, Req r, int defSize) {
        int index = num(r.p("index"), num(r.p("pageIndex"), num(r.p("pageNum"), num(r.p("page"), 1))));
        int size = num(r.p("pageSize"), num(r.p("pagesize"), defSize));
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (index - 1) * size); i < all.size() && i < index * size; i++) out.add(all.get(i));
        return out;
    }

    private static JsonObject paged(List<JsonObject> all, Req r, int defSize) {
        JsonObject o = ok("list", page(all, r, defSize));
        int size = num(r.p("pageSize"), defSize);
        o.addProperty("total", all.size());
        o.addProperty("count", all.size());
        o.addProperty("pageIndex", num(r.p("index"), num(r.p("pageIndex"), 1)));
        o.addProperty("pageCount", (all.size() + size - 1) / Math.max(1, size));
        return o;
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean has(String text, String part) {
        return part.isEmpty() || text.contains(part);
    }

    // ---------------------------------------------------------------- 应用

    private JsonObject app(String id) {
        return find(arr("apps"), "APP_ID", id);
    }

    private JsonArray subs(JsonObject u) {
        JsonObject all = obj(db, "subscriptions");
        String a = str(u, "account");
        if (!all.has(a)) all.add(a, new JsonArray());
        return all.getAsJsonArray(a);
    }

    private boolean subscribed(JsonObject u, JsonObject app) {
        return u != null && subs(u).contains(app.get("APP_ID"));
    }

    private String fileName(JsonObject app) {
        String type = str(app, "TYPE");
        if ("WEB".equals(type)) return "";
        return ("LIGHT".equals(type) ? "/files/light/" : "/files/apk/") + str(app, "STARTINFO") + "_" + str(app, "VERSION_CODE")
                + ("LIGHT".equals(type) ? ".zip" : ".apk");
    }

    /** 应用在列表里的样子：AppBean 的字段，加上当前用户的订阅与授权状态 */
    private JsonObject appView(JsonObject app, JsonObject u) {
        JsonObject v = app.deepCopy();
        v.remove("images");
        v.remove("uses");
        String id = str(app, "APP_ID");
        v.addProperty("ID", app.get("APP_ID").getAsInt());
        v.addProperty("ICON", "/files/img/app_" + id + ".png");
        v.addProperty("CATEGORY", str(find(arr("categories"), "APPTYPE_EN", str(app, "BUSINESS_EN")), "APPTYPE_CH"));
        v.addProperty("DOWNLOADURL", fileName(app));
        v.addProperty("DOWNLOADNAME", fileName(app).replaceAll(".*/", ""));
        v.addProperty("USE_VERSION_CODE", app.get("VERSION_CODE").getAsInt());
        v.addProperty("FORCE_UPDATE", 0);
        v.addProperty("FORCE_UPDATE_BEFORE", 0);
        v.addProperty("USE_4A_AUTHEN", 0);
        v.addProperty("RELATED_SYSTEM", "");
        v.addProperty("USECOUNT", String.valueOf(app.has("uses") ? app.get("uses").getAsInt() : 0));
        v.addProperty("DOWLOAD_COUNT", str(app, "D"));
        v.addProperty("APP_SIZE", "LIGHT".equals(str(app, "TYPE")) || "NATIVE".equals(str(app, "TYPE")) ? (file(fileName(app).substring(1)).length / 1024 + 1) + "KB" : "0KB");
        v.addProperty("NEW", System.currentTimeMillis() - app.get("UPDATE_DATE").getAsLong() < 30L * 24 * 3600 * 1000);
        boolean sub = subscribed(u, app);
        v.addProperty("ADDSTATE", sub);
        v.addProperty("SUBSCRIBE", sub ? "1" : "0");
        if (u != null && "1".equals(str(app, "PUBLICSTATE"))) {
            JsonObject apply = null;
            for (JsonElement e : arr("appApplies")) {
                JsonObject a = e.getAsJsonObject();
                if (id.equals(str(a, "appId")) && str(u, "account").equals(str(a, "account"))) apply = a;
            }
            if (apply != null) v.addProperty("AUDIT_STATUS", str(apply, "audit_status"));
        }
        return v;
    }

    /** app/list、appStore/list、openApi/app/list 的筛选与排序 */
    private List<JsonObject> appList(Req r, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        String added = r.p("added").toUpperCase();
        for (JsonElement e : arr("apps")) {
            JsonObject a = e.getAsJsonObject();
            String area = r.p("area");
            if (!area.isEmpty() && !"ALL".equals(str(a, "AREA")) && !area.equals(str(a, "AREA"))) continue;
            if (!has(str(a, "NAME"), r.p("keywords"))) continue;
            if (!r.p("business").isEmpty() && !r.p("business").equals(str(a, "BUSINESS_EN"))) continue;
            if (!r.p("type").isEmpty() && !r.p("type").equalsIgnoreCase(str(a, "TYPE"))) continue;
            if (!r.p("publicState").isEmpty() && !r.p("publicState").equals(str(a, "PUBLICSTATE"))) continue;
            boolean sub = subscribed(u, a);
            if (("YES".equals(added) || "TRUE".equals(added)) && !sub || ("NO".equals(added) || "FALSE".equals(added)) && sub) continue;
            out.add(appView(a, u));
        }
        String order = r.p("orderby");
        String key = "new".equals(order) ? "UPDATE_DATE" : "good".equals(order) ? "APPLEVEL" : "D";
        out.sort(Comparator.comparingDouble((JsonObject a) -> a.get(key).getAsDouble()).reversed());
        return out;
    }

    private JsonObject appInfo(JsonObject app, JsonObject u) {
        if (app == null) return fail(1001, "应用不存在");
        JsonObject v = appView(app, u);
        for (Map.Entry<String, JsonElement> e : ok().entrySet()) v.add(e.getKey(), e.getValue());
        return v;
    }

    // ---------------------------------------------------------------- 文件

    private byte[] file(String key) {
        try {
            String name = key.substring("files/".length());
            if (name.startsWith("img/")) return png(name);
            if (name.startsWith("head/")) return heads.getOrDefault(name.substring(5).replace(".png", ""), png(name));
            if (name.startsWith("web/")) return page(name.substring(4).replace(".html", ""));
            if (name.startsWith("update/")) return zip("AndroidManifest.xml", "portal " + name);
            for (JsonElement e : arr("apps")) {
                JsonObject a = e.getAsJsonObject();
                if (("/" + key).equals(fileName(a))) {
                    if ("LIGHT".equals(str(a, "TYPE"))) {
                        return zip(str(a, "ACTIVITY"), "<html><head><meta charset=\"utf-8\"><title>" + str(a, "NAME")
                                + "</title></head><body><h3>" + str(a, "NAME") + " " + str(a, "VERSION") + "</h3><p id=\"u\"></p>"
                                + "<script>document.getElementById('u').textContent=decodeURIComponent((location.search.match(/userInfo=([^&]*)/)||[])[1]||'');</script></body></html>");
                    }
                    return zip("AndroidManifest.xml", "package=" + str(a, "STARTINFO") + " versionCode=" + str(a, "VERSION_CODE"));
                }
            }
        } catch (IOException ignored) {
            // 落到下面的空结果
        }
        return null;
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] zip(String entry, String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry(entry));
            z.write(text.getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return out.toByteArray();
    }

    /** 网页卡片、资讯页：列出当前公告 */
    private byte[] page(String name) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>网络资讯</h3><ul>");
        for (JsonElement e : arr("announcements")) html.append("<li>").append(str(e.getAsJsonObject(), "TITLE")).append("</li>");
        return html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- 路由

    private void routes() {
        loginRoutes();
        homeRoutes();
        appRoutes();
        messageRoutes();
        workorderRoutes();
        serviceRoutes();
    }

    private void loginRoutes() {
        routes.put("rest/client/loginwithencrypt", r -> {
            Map<String, String> m = decryptBody(r);
            return encrypt(r.des3Key, gson.toJson(login(r, m)));
        });
        Handler plain = r -> {
            JsonObject u = findUser(r.p("account"));
            if (u == null || !str(u, "password").equals(r.p("pwd"))) return fail(1001, "用户名或密码错误");
            return ok("data", loginData(u, openSession(u, r.p("deviceid"), r, false)));
        };
        routes.put("rest/client/loginWithoutEncrypt", plain);
        routes.put("rest/client/login", plain);
        routes.put("rest/client/login/verifycode", r -> {
            Map<String, String> m = decryptBody(r);
            JsonObject u = findUser(m.get("account"));
            if (u == null) return encrypt(LOGIN_KEY, gson.toJson(fail(1001, "该手机号未注册")));
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(str(u, "account"), new String[]{code, String.valueOf(System.currentTimeMillis() + 5 * 60 * 1000)});
            return encrypt(LOGIN_KEY, gson.toJson(ok("验证码已发送至" + str(u, "mobile"))));
        });
        // 该设备上用验证码登录成功的次数
        routes.put("rest/client/login/longequipment", r -> String.valueOf(smsLogins(r)));
        routes.put("rest/client/login/longequipmentAndroid", r -> {
            decryptBody(r);
            return encrypt(LOGIN_KEY, String.valueOf(smsLogins(r)));
        });
        routes.put("rest/client/login/area/list", r -> ok("list", arr("areas")));
        routes.put("rest/client/logoff", r -> {
            if (r.user != null) sessions.remove(tokenOf.remove(str(r.user, "account")));
            return ok();
        });
        routes.put("rest/client/register", r -> {
            String tel = r.p("telephone");
            if (tel.isEmpty() || r.p("password").isEmpty()) return fail(1001, "手机号和密码不能为空");
            if (findUser(tel) != null) return fail(1001, "该手机号已注册");
            JsonObject info = new JsonObject();
            int id = ++seq + 1000;
            info.addProperty("userid", id);
            info.addProperty("id", String.valueOf(id));
            info.addProperty("userName", tel);
            info.addProperty("nickname", tel);
            info.addProperty("userMobile", tel);
            info.addProperty("email", r.p("email"));
            info.addProperty("newRole", "");
            info.addProperty("userRole", "");
            info.add("userrole", new JsonArray());
            arr("users").add(newUser(tel, r.p("password"), tel, info));
            return ok("注册成功");
        });
        routes.put("rest/client/updateUserinfo", r -> {
            JsonObject info = need(r).getAsJsonObject("info");
            if (!r.p("nickname").isEmpty()) info.addProperty("nickname", r.p("nickname"));
            if (!r.p("sex").isEmpty()) info.addProperty("sex", r.p("sex"));
            return ok("data", userinfo(r.user));
        });
        routes.put("rest/client/updateuserpassword", r -> {
            JsonObject u = need(r);
            if (!str(u, "password").equals(r.p("oldpwd"))) return fail(1001, "原密码错误");
            if (r.p("newpwd").isEmpty()) return fail(1001, "新密码不能为空");
            u.addProperty("password", r.p("newpwd"));
            return ok();
        });
        routes.put("rest/client/headPhotoFile", r -> {
            if ("GET".equals(r.method)) {
                JsonObject u = r.user != null ? r.user : findUser(r.p("account"));
                return u == null ? fail(1001, "用户不存在") : file("files/head/" + str(u, "account") + ".png");
            }
            JsonObject u = need(r);
            heads.put(str(u, "account"), multipartFile(r));
            String path = "/files/head/" + str(u, "account") + ".png";
            u.getAsJsonObject("info").addProperty("headphoto", path);
            JsonObject d = new JsonObject();
            d.addProperty("headphoto", path);
            return ok("data", d);
        });
        routes.put("rest/client/updateXingeDeviceToken", r -> {
            need(r).addProperty("pushToken", r.p("deviceToken").isEmpty() ? r.p("xingeToken") : r.p("deviceToken"));
            return ok();
        });
    }

    private JsonObject newUser(String account, String password, String mobile, JsonObject info) {
        JsonObject u = new JsonObject();
        u.addProperty("account", account);
        u.addProperty("password", password);
        u.addProperty("mobile", mobile);
        u.add("devices", new JsonArray());
        u.add("info", info);
        return u;
    }

    /** 登录方式：3 密码；2 短信验证码（没有待用验证码时按设备绑定一键登录）；带token为单点登录 */
    private JsonObject login(Req r, Map<String, String> m) {
        String deviceid = r.p("deviceid");
        if (!r.p("token").isEmpty()) {
            JsonObject u = find(arr("users"), "ssoToken", r.p("token"));
            if (u == null) return fail(1001, "单点登录令牌无效");
            return ok("data", loginData(u, openSession(u, deviceid, r, false)));
        }
        JsonObject u = findUser(r.p("account"));
        if (u == null) return fail(1001, "该手机号未注册");
        String type = r.p("loginType");
        if ("3".equals(type)) {
            if (!str(u, "password").equals(r.p("pwd"))) return fail(1001, "用户名或密码错误");
            return ok("data", loginData(u, openSession(u, deviceid, r, false)));
        }
        if ("2".equals(type)) {
            String[] code = smsCodes.get(str(u, "account"));
            if (code != null) {
                if (!code[0].equals(r.p("smscode")) || System.currentTimeMillis() > Long.parseLong(code[1])) {
                    return fail(1001, "验证码无效或已过期");
                }
                smsCodes.remove(str(u, "account"));
                return ok("data", loginData(u, openSession(u, deviceid, r, true)));
            }
            if (deviceid.isEmpty() || !u.getAsJsonArray("devices").contains(new JsonPrimitive(deviceid))) {
                return fail(1001, "系统未找到该设备的绑定信息，请先用账号密码登录绑定设备");
            }
            return ok("data", loginData(u, openSession(u, deviceid, r, false)));
        }
        return fail(1001, "不支持的登录方式");
    }

    private int smsLogins(Req r) {
        JsonObject u = findUser(r.p("account"));
        if (u == null) return 0;
        JsonObject d = obj(u, "deviceLog").getAsJsonObject(r.p("deviceid"));
        return d == null ? 0 : d.get("smsLogins").getAsInt();
    }

    /** multipart 请求里的第一个文件；不是 multipart 时就是原始体 */
    private static byte[] multipartFile(Req r) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!m.find()) return r.raw;
        String s = new String(r.raw, StandardCharsets.ISO_8859_1);
        int start = s.indexOf("\r\n\r\n");
        int end = s.indexOf("\r\n--" + m.group(1), start);
        return start < 0 || end < 0 ? r.raw : s.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private void homeRoutes() {
        Handler tabbar = r -> {
            JsonObject t = db.getAsJsonObject("tabbar").deepCopy();
            String role = "rest/client/app/card/tabbarWithRole".equals(r.key) ? str(need(r).getAsJsonObject("info"), "userRole") : "";
            for (JsonElement e : t.getAsJsonArray("tabbarItemSet")) {
                e.getAsJsonObject().add("cardModuleSet", modules(str(e.getAsJsonObject(), "id"), role));
            }
            return ok("data", t);
        };
        routes.put("rest/client/app/card/tabbarAndModule", tabbar);
        routes.put("rest/client/app/card/tabbarWithRole", tabbar);
        routes.put("rest/client/app/card/module", r -> ok("data", modules(r.p("moduleItemId"), "admin".equals(r.p("roleId")) ? "" : r.p("roleId"))));
        routes.put("rest/openApi/app/card/tabbar", r -> {
            if (r.p("sign").isEmpty() || r.p("nonce_str").isEmpty()) return fail(1002, "签名错误");
            return tabbar.handle(r);
        });
        routes.put("rest/client/home/adimg/list", r -> arr("adImages"));
        routes.put("rest/client/announcement/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : arr("announcements")) {
                JsonObject n = e.getAsJsonObject();
                if (has(str(n, "TITLE") + str(n, "DESCRIPTION"), r.p("keywords"))) list.add(n);
            }
            list.sort(Comparator.comparingLong((JsonObject n) -> Long.parseLong(str(n, "TIME"))).reversed());
            return paged(list, r, 20);
        });
        routes.put("rest/client/versioncheck", r -> {
            JsonObject v = db.getAsJsonObject("version").deepCopy();
            v.addProperty("DOWNLOADURL", updateFile());
            return v;
        });
        routes.put("rest/client/versioncheckNew", r -> {
            JsonObject v = db.getAsJsonObject("version");
            JsonObject u = r.user != null ? r.user : findUser(r.p("account"));
            boolean gray = "GRAY".equalsIgnoreCase(str(v, "VERSION_TYPE"));
            if (v.get("VERSIONCODE").getAsInt() <= num(r.p("versionCode"), 0)
                    || gray && (u == null || !str(v, "MATCH_VALUE").equals(str(u.getAsJsonObject("info"), "cityName")))) {
                JsonObject none = new JsonObject();
                none.addProperty("data", "null");
                none.addProperty("success", "false");
                return none;
            }
            JsonObject d = new JsonObject();
            d.addProperty("versioncode", str(v, "VERSIONCODE"));
            d.addProperty("versionname", str(v, "VERSIONNAME"));
            d.addProperty("updatelog", str(v, "UPDATELOG"));
            d.addProperty("downloadurl", updateFile());
            JsonObject o = new JsonObject();
            o.addProperty("success", "true");
            o.add("data", d);
            return o;
        });
        routes.put("rest/client/down", r -> updateFile().substring(1));
        routes.put("files/", r -> {
            byte[] b = file(r.key);
            if (b == null) return new Reply(404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            for (JsonElement e : arr("apps")) {
                JsonObject a = e.getAsJsonObject();
                if (r.key.equals(fileName(a).replaceFirst("^/", ""))) a.addProperty("D", a.get("D").getAsInt() + 1);
            }
            String type = r.key.endsWith(".png") ? "image/png" : r.key.endsWith(".html") ? "text/html;charset=utf-8"
                    : r.key.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/zip";
            return new Reply(200, type, b);
        });
        // 卡片数据：通用列表（data.columns/list）和湖南统计（data.list/totalCount）
        routes.put("rest/card/", r -> {
            JsonObject card = obj(db, "cards").getAsJsonObject(r.key.substring("rest/card/".length()));
            if (card == null) return fail(1001, "卡片不存在");
            String company = "";
            if (!r.p("param").isEmpty()) company = str(JsonParser.parseString(r.p("param")).getAsJsonObject(), "companyid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : card.getAsJsonArray("list")) {
                JsonObject row = e.getAsJsonObject();
                if (company.isEmpty() || !row.has("companyid") || company.equals(str(row, "companyid"))) rows.add(row);
            }
            JsonObject data = new JsonObject();
            if (card.has("columns")) data.add("columns", card.get("columns"));
            data.add("list", page(rows, r, 20));
            data.addProperty("totalCount", rows.size());
            return ok("data", data);
        });
    }

    private String updateFile() {
        return "/files/update/handportalApp_" + str(db.getAsJsonObject("version"), "VERSIONCODE") + ".apk";
    }

    private JsonArray modules(String tabId, String role) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr("modules")) {
            JsonObject m = e.getAsJsonObject();
            if (!tabId.equals(str(m, "tabbarItemId"))) continue;
            if (!role.isEmpty() && m.has("roleIds") && !m.getAsJsonArray("roleIds").contains(new JsonPrimitive(role))) continue;
            list.add(m);
        }
        list.sort(Comparator.comparingInt(m -> m.get("orderNum").getAsInt()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private void appRoutes() {
        routes.put("rest/client/app/list", r -> paged(appList(r, r.user), r, 20));
        routes.put("rest/client/appStore/list", r -> {
            List<JsonObject> l = appList(r, r.user);
            // 授权应用页的 PUBLICSTATE 按当前用户的申请：已授权 1，审核中 3，否则 2（可申请）
            for (JsonObject a : l) {
                String st = str(a, "AUDIT_STATUS");
                if ("1".equals(str(a, "PUBLICSTATE"))) a.addProperty("PUBLICSTATE", "AUDIT_DONE".equals(st) ? "1" : "AUDITING".equals(st) ? "3" : "2");
            }
            return paged(l, r, 20);
        });
        routes.put("rest/openApi/app/list", r -> {
            if (r.p("sign").isEmpty() || r.p("nonce_str").isEmpty()) return fail(1002, "签名错误");
            return paged(appList(r, null), r, 20);
        });
        routes.put("rest/client/business/list", r -> ok("list", arr("categories")));
        routes.put("rest/client/app/info", r -> appInfo(find(arr("apps"), "NAME_EL", r.p("appEnName")), r.user));
        routes.put("rest/client/app/info2", r -> appInfo(app(r.p("appID")), r.user));
        routes.put("rest/client/app/use", r -> {
            JsonObject a = app(r.p("appId").isEmpty() ? r.p("app") : r.p("appId"));
            if (a == null) return fail(1001, "应用不存在");
            a.addProperty("uses", (a.has("uses") ? a.get("uses").getAsInt() : 0) + 1);
            return ok();
        });
        routes.put("rest/client/tops/app/module/use", r -> {
            JsonObject use = new JsonObject();
            use.addProperty("account", r.user == null ? "" : str(r.user, "account"));
            use.addProperty("data", r.p("data"));
            use.addProperty("time", now());
            arr("moduleUses").add(use);
            return ok();
        });
        routes.put("rest/client/app/scene/list", r -> {
            String role = r.p("role");
            JsonArray list = new JsonArray();
            for (JsonElement e : arr("scenes")) {
                JsonObject s = e.getAsJsonObject();
                if (!role.isEmpty() && !s.getAsJsonArray("roles").contains(new JsonPrimitive(role))) continue;
                for (JsonElement id : s.getAsJsonArray("apps")) {
                    JsonObject v = appView(app(id.getAsString()), r.user);
                    v.add("SCENEID", s.get("SCENEID"));
                    v.add("SCENEICON", s.get("SCENEICON"));
                    v.add("SCENENAME_CN", s.get("SCENENAME_CN"));
                    list.add(v);
                }
            }
            return ok("list", list);
        });
        routes.put("rest/client/userApp/list2", r -> {
            JsonObject u = need(r);
            JsonArray list = new JsonArray();
            int order = 0;
            for (JsonElement id : subs(u)) {
                JsonObject v = appView(app(id.getAsString()), u);
                v.addProperty("ORDER1", String.valueOf(++order));
                list.add(v);
            }
            return ok("list", list);
        });
        routes.put("rest/client/userApp/list3", r -> {
            JsonObject u = need(r);
            JsonArray list = new JsonArray();
            for (JsonElement e : arr("apps")) list.add(appView(e.getAsJsonObject(), u));
            return ok("list", list);
        });
        routes.put("rest/client/userApp/add2", r -> {
            JsonObject a = app(r.p("app"));
            if (a == null) return fail(1001, "应用不存在");
            if (!subscribed(need(r), a)) subs(r.user).add(a.get("APP_ID"));
            return ok();
        });
        routes.put("rest/client/userApp/remove2", r -> {
            JsonObject a = app(r.p("app"));
            if (a == null) return fail(1001, "应用不存在");
            subs(need(r)).remove(a.get("APP_ID"));
            return ok();
        });
        routes.put("rest/client/userApp/update2", r -> {
            JsonObject u = need(r);
            JsonArray modify;
            try {
                modify = JsonParser.parseString(r.p("modify")).getAsJsonArray();
            } catch (RuntimeException e) {
                return fail(1001, "修改内容有误");
            }
            for (JsonElement e : modify) {
                JsonObject a = app(str(e.getAsJsonObject(), "appID"));
                if (a == null) return fail(1001, "应用不存在");
                subs(u).remove(a.get("APP_ID"));
                if ("1".equals(str(e.getAsJsonObject(), "subscribe"))) subs(u).add(a.get("APP_ID"));
            }
            return ok("修改成功");
        });
        routes.put("rest/client/userApp/appImage", r -> {
            JsonObject a = app(r.p("appId"));
            return a == null ? new JsonArray() : a.getAsJsonArray("images");
        });
        routes.put("rest/client/userAppApply/access", r -> {
            JsonObject u = need(r);
            JsonObject a = app(r.p("appID"));
            if (a == null) return fail(1001, "应用不存在");
            if (findUser(r.p("auditAccount")) == null) return fail(1001, "审批人不存在");
            addAppApply(u, a, r.p("auditAccount"));
            return ok();
        });
        routes.put("rest/client/app/equipmentList", r -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : obj(need(r), "deviceLog").entrySet()) list.add(e.getValue());
            return ok("data", list);
        });
        routes.put("rest/client/app/becomesilent", r -> {
            JsonObject o = ok();
            o.addProperty("iphone", str(need(r), "mobile"));
            o.addProperty("token", "silent-" + tokenOf.get(str(r.user, "account")));
            return o;
        });
        Handler evaluations = r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : arr("evaluations")) {
                JsonObject v = e.getAsJsonObject();
                if (!r.p("appid").equals(str(v, "APP_ID"))) continue;
                JsonObject c = v.deepCopy();
                JsonObject a = app(str(v, "APP_ID"));
                c.addProperty("APPNAME_CH", a == null ? "" : str(a, "NAME"));
                c.addProperty("RN", String.valueOf(list.size() + 1));
                list.add(0, c);
            }
            return paged(list, r, 10);
        };
        routes.put("rest/client/evaluation/list", evaluations);
        routes.put("rest/client/evaluation/add", r -> {
            JsonObject u = need(r);
            int level = num(r.p("level").replaceAll("\\..*", ""), 0);
            if (app(r.p("appid")) == null) return fail(1001, "应用不存在");
            if (level < 1 || level > 5) return fail(1001, "评分须为1到5星");
            JsonObject v = new JsonObject();
            v.addProperty("ID", "E" + (++seq));
            v.addProperty("APP_ID", r.p("appid"));
            v.addProperty("APPVERSION", r.p("version"));
            v.addProperty("APP_TYPE", r.p("type"));
            v.addProperty("USERACCOUNT", str(u, "account"));
            v.addProperty("EVALLEVER", String.valueOf(level));
            v.addProperty("EVALVIEW", r.p("content"));
            v.addProperty("EVALDATE", String.valueOf(System.currentTimeMillis())); // 评论页按毫秒数读
            v.addProperty("AREA", r.p("area"));
            v.add("applyList", new JsonArray());
            arr("evaluations").add(v);
            return ok();
        });
        routes.put("rest/client/evaluation/apply", r -> {
            JsonObject u = need(r);
            JsonObject v = find(arr("evaluations"), "ID", r.p("evaluationid"));
            if (v == null) return fail(1001, "评论不存在");
            JsonObject reply = new JsonObject();
            reply.addProperty("useraccount", str(u, "account"));
            reply.addProperty("context", r.p("content"));
            reply.addProperty("inserttime", now());
            v.getAsJsonArray("applyList").add(reply);
            return ok();
        });
        routes.put("rest/client/evaluation/group", r -> {
            Map<Integer, Integer> count = new java.util.TreeMap<>();
            for (JsonElement e : arr("evaluations")) {
                JsonObject v = e.getAsJsonObject();
                if (r.p("appid").equals(str(v, "APP_ID"))) count.merge(num(str(v, "EVALLEVER"), 0), 1, Integer::sum);
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<Integer, Integer> e : count.entrySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("EVALLEVER", e.getKey());
                g.addProperty("COUNT", e.getValue());
                out.add(g);
            }
            return out;
        });
        routes.put("rest/client/advice/add", r -> {
            if (r.p("content").trim().isEmpty()) return fail(1001, "反馈内容不能为空");
            JsonObject a = new JsonObject();
            a.addProperty("account", r.user == null ? "" : str(r.user, "account"));
            for (String k : new String[]{"appid", "version", "type", "advtype", "content"}) a.addProperty(k, r.p(k));
            a.addProperty("time", now());
            arr("advices").add(a);
            return ok();
        });
        Handler byPackage = r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr("apps")) {
                if (r.p("packageName").equals(str(e.getAsJsonObject(), "STARTINFO"))) out.add(appView(e.getAsJsonObject(), r.user));
            }
            return out;
        };
        routes.put("handtask/app/appDetail", byPackage);
        routes.put("handtask/app/getSecPackage", byPackage);
    }

    private void addAppApply(JsonObject u, JsonObject app, String auditAccount) {
        JsonObject a = new JsonObject();
        a.addProperty("orderId", "AP" + (++seq));
        a.addProperty("appId", str(app, "APP_ID"));
        a.addProperty("appName", str(app, "NAME"));
        a.addProperty("account", str(u, "account"));
        a.addProperty("accountName", str(u.getAsJsonObject("info"), "userName"));
        a.addProperty("auditAccount", str(findUser(auditAccount), "account"));
        a.addProperty("applydate", String.valueOf(System.currentTimeMillis()));
        a.addProperty("audit_status", "AUDITING");
        arr("appApplies").add(a);
    }

    private void messageRoutes() {
        routes.put("rest/client/info/query", r -> ok("list", arr("msgTypes")));
        routes.put("rest/client/Scan/query", r -> ok("list", byArea(arr("scanRules"), r.p("area"))));
        routes.put("rest/client/search/query", r -> ok("list", byArea(arr("searchConfigs"), r.p("area"))));
        routes.put("rest/openApi/search/query", r -> {
            if (r.p("sign").isEmpty() || r.p("nonce_str").isEmpty()) return fail(1002, "签名错误");
            return ok("list", byArea(arr("searchConfigs"), r.p("area")));
        });
        // 消息类型、搜索源、扫码规则各自的 URL：按关键字/用户筛出的结果列表
        routes.put("rest/uni/", r -> {
            JsonArray rows = obj(db, "uniResults").getAsJsonArray(r.key.substring("rest/uni/".length()));
            JsonArray out = new JsonArray();
            String word = !r.p("keyWords").isEmpty() ? r.p("keyWords") : !r.p("keywords").isEmpty() ? r.p("keywords") : r.p("querystr");
            for (JsonElement e : rows == null ? new JsonArray() : rows) {
                JsonObject row = e.getAsJsonObject();
                if (!has(str(row, "title") + str(row, "content"), word)) continue;
                if (!r.p("userId").isEmpty() && !str(row, "extraData").isEmpty() && !str(row, "extraData").contains("\"" + r.p("userId") + "\"")) continue;
                out.add(row);
            }
            return out;
        });
        routes.put("rest/client/app/msg/list", r -> {
            JsonObject u = need(r);
            String role = r.p("role").isEmpty() ? str(u.getAsJsonObject("info"), "userRole") : r.p("role");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : arr("appMsgs")) {
                JsonObject m = e.getAsJsonObject();
                if (!m.getAsJsonArray("roles").contains(new JsonPrimitive(role))) continue;
                JsonObject a = app(str(m, "APP_ID"));
                JsonObject v = m.deepCopy();
                v.remove("roles");
                v.addProperty("APPNAME_CH", str(a, "NAME"));
                v.addProperty("APPVERSION", str(a, "VERSION"));
                v.addProperty("APP_TYPE", str(a, "TYPE"));
                list.add(v);
            }
            list.sort(Comparator.comparingLong((JsonObject m) -> m.get("ADDTIME").getAsLong()).reversed());
            return paged(list, r, 20);
        });
        // 待办：等我审批的工单与应用权限申请
        routes.put("rest/client/query/daiban", r -> {
            JsonObject u = need(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : arr("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (!str(u, "account").equals(str(o, "targetUser")) || !"AUDITING".equals(str(o, "status"))) continue;
                JsonObject d = new JsonObject();
                d.addProperty("TITLE", "审批" + str(o, "creatorName") + ("ADD_USER".equals(str(o, "type")) ? "的账号申请" : "的角色变更"));
                d.addProperty("TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(str(o, "createDate")))));
                list.add(d);
            }
            for (JsonElement e : arr("appApplies")) {
                JsonObject a = e.getAsJsonObject();
                if (!str(u, "account").equals(str(a, "auditAccount")) || !"AUDITING".equals(str(a, "audit_status"))) continue;
                JsonObject d = new JsonObject();
                d.addProperty("TITLE", "审批" + str(a, "accountName") + "的" + str(a, "appName") + "权限申请");
                d.addProperty("TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(str(a, "applydate")))));
                list.add(d);
            }
            return paged(list, r, 20);
        });
        Handler groups = r -> {
            List<JsonObject> list = new ArrayList<>();
            boolean mine = "rest/client/talkgroup/topic".equals(r.key);
            for (JsonElement e : arr("talkgroups")) {
                JsonObject g = e.getAsJsonObject();
                if (mine && !g.getAsJsonArray("members").contains(new JsonPrimitive(str(need(r), "account")))) continue;
                if (!has(str(g, "NAME") + str(g, "INFO"), r.p("keywords"))) continue;
                JsonObject v = pick(g, "ID", "NAME", "INFO", "CREATE_TIME");
                v.addProperty("MEMBERCOUNT", g.getAsJsonArray("members").size());
                v.addProperty("TOPICCOUNT", g.getAsJsonArray("topics").size());
                list.add(v);
            }
            return paged(list, r, 20);
        };
        routes.put("rest/client/talkgroup/list", groups);
        routes.put("rest/client/talkgroup/topic", groups);
        routes.put("rest/client/talkgroup/topic/list", r -> {
            JsonObject g = find(arr("talkgroups"), "ID", r.p("forumId"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : g == null ? new JsonArray() : g.getAsJsonArray("topics")) {
                JsonObject t = e.getAsJsonObject();
                if (!has(str(t, "TOPIC_NAME") + str(t, "TOPIC_CONTENT"), r.p("keywords"))) continue;
                JsonObject v = pick(t, "ID", "TOPIC_NAME", "TOPIC_CONTENT", "AUTHOR", "PUB_TIME");
                v.addProperty("MEMBER_COUNT", g.getAsJsonArray("members").size());
                v.addProperty("AMOUNT_RECOM", t.getAsJsonArray("recom").size());
                list.add(v);
            }
            return paged(list, r, 20);
        });
        routes.put("rest/client/talkgroup/topic/reply/list", r -> {
            JsonObject t = topic(r.p("topicId"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : t == null ? new JsonArray() : t.getAsJsonArray("replies")) list.add(e.getAsJsonObject());
            return paged(list, r, 20);
        });
        routes.put("rest/client/talkgroup/topic/reply", r -> {
            JsonObject t = topic(r.p("topic_id"));
            if (t == null || r.p("content").trim().isEmpty()) return topicResult(false, t == null ? "话题不存在" : "回复内容不能为空");
            JsonObject reply = new JsonObject();
            reply.addProperty("ID", ++seq);
            reply.addProperty("REF_ID", r.p("ref_id"));
            reply.addProperty("CONTENT", r.p("content"));
            reply.addProperty("AUTHOR", r.p("author"));
            reply.addProperty("PUB_TIME", System.currentTimeMillis());
            t.getAsJsonArray("replies").add(reply);
            return topicResult(true, "回复成功");
        });
        routes.put("rest/client/talkgroup/topic/recom", r -> {
            JsonObject t = topic(r.p("topic_id"));
            if (t == null) return topicResult(false, "话题不存在");
            JsonPrimitive who = new JsonPrimitive(r.p("recom_user"));
            if (t.getAsJsonArray("recom").contains(who)) return topicResult(false, "您已推荐过该话题");
            t.getAsJsonArray("recom").add(who);
            return topicResult(true, "推荐成功");
        });
    }

    private static JsonArray byArea(JsonArray all, String area) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (area.isEmpty() || area.equals(str(e.getAsJsonObject(), "AREA"))) out.add(e);
        }
        return out;
    }

    private JsonObject topic(String id) {
        for (JsonElement g : arr("talkgroups")) {
            JsonObject t = find(g.getAsJsonObject().getAsJsonArray("topics"), "ID", id);
            if (t != null) return t;
        }
        return null;
    }

    private static JsonObject topicResult(boolean result, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("msg", msg);
        return o;
    }

    private void workorderRoutes() {
        routes.put("rest/workorder/queryCompany", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement c : arr("companies")) out.add(pick(c.getAsJsonObject(), "COMPANY_ID", "COMPANY_NAME"));
            return ok("data", out);
        });
        routes.put("rest/workorder/queryCompanyDept", r -> {
            JsonObject c = find(arr("companies"), "COMPANY_ID", r.p("company_id"));
            return c == null ? fail(1001, "分公司不存在") : ok("data", c.getAsJsonArray("depts"));
        });
        routes.put("rest/workorder/queryDept", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement c : arr("companies")) {
                for (JsonElement d : c.getAsJsonObject().getAsJsonArray("depts")) {
                    JsonObject v = pick(c.getAsJsonObject(), "COMPANY_ID", "COMPANY_NAME");
                    v.add("DEPT_ID", d.getAsJsonObject().get("DEPT_ID"));
                    v.add("DEPT_NAME", d.getAsJsonObject().get("DEPT_NAME"));
                    out.add(v);
                }
            }
            return ok("data", out);
        });
        routes.put("rest/workorder/queryUser", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : arr("people")) {
                JsonObject p = e.getAsJsonObject();
                if (!r.p("company_id").isEmpty() && !r.p("company_id").equals(str(p, "COMPANY_ID"))) continue;
                if (!r.p("dept_id").isEmpty() && !r.p("dept_id").equals(str(p, "DEPT_ID"))) continue;
                if (!has(str(p, "USER_NAME"), r.p("user_name")) || !has(str(p, "MOBILE"), r.p("mobile"))) continue;
                list.add(personView(p));
            }
            return ok("data", page(list, r, 20));
        });
        routes.put("rest/client/deptUserTree", r -> {
            JsonArray tree = new JsonArray();
            for (JsonElement c : arr("companies")) {
                JsonArray depts = new JsonArray();
                for (JsonElement d : c.getAsJsonObject().getAsJsonArray("depts")) {
                    JsonArray users = new JsonArray();
                    for (JsonElement p : arr("people")) {
                        if (str(d.getAsJsonObject(), "DEPT_ID").equals(str(p.getAsJsonObject(), "DEPT_ID"))) {
                            users.add(node(str(p.getAsJsonObject(), "ID"), str(p.getAsJsonObject(), "USER_NAME"), "USER", new JsonArray()));
                        }
                    }
                    depts.add(node(str(d.getAsJsonObject(), "DEPT_ID"), str(d.getAsJsonObject(), "DEPT_NAME"), "DEPT", users));
                }
                tree.add(node(str(c.getAsJsonObject(), "COMPANY_ID"), str(c.getAsJsonObject(), "COMPANY_NAME"), "DEPT", depts));
            }
            return ok("data", tree);
        });
        routes.put("rest/client/getUserInfoById", r -> {
            JsonObject p = find(arr("people"), "ID", r.p("userId"));
            if (p == null) return fail(1001, "用户不存在");
            JsonObject info = new JsonObject();
            info.addProperty("id", str(p, "ID"));
            info.addProperty("nickname", str(p, "USER_NAME"));
            info.addProperty("email", str(p, "EMAIL"));
            info.addProperty("tel", str(p, "MOBILE"));
            info.addProperty("deptName", str(personView(p), "DEPT_NAME"));
            Long t = lastLogin.get(str(p, "account"));
            info.addProperty("lastLoginTime", t == null ? "" : String.valueOf(t));
            JsonObject data = new JsonObject();
            data.add("userinfo", info);
            return ok("data", data);
        });
        routes.put("rest/workorder/appRoleList", r -> ok("data", arr("roles")));
        routes.put("rest/workorder/approver", r -> approvers(r, false));
        routes.put("rest/workorder/dwapprover", r -> approvers(r, true));
        routes.put("rest/workorder/addUserApply", r -> addOrder(r, "ADD_USER"));
        routes.put("rest/workorder/changeRoleApply", r -> addOrder(r, "CHANGE_ROLE"));
        routes.put("rest/workorder/addUserAuthedAppApply", r -> {
            JsonObject u = need(r);
            JsonObject a;
            try {
                a = app(str(JsonParser.parseString(r.p("content")).getAsJsonObject(), "APP_ID"));
            } catch (RuntimeException e) {
                a = null;
            }
            if (a == null) return fail(1001, "应用不存在");
            if (findUser(r.p("targetUser")) == null) return fail(1001, "审批人不存在");
            addAppApply(u, a, r.p("targetUser"));
            return ok("提交成功");
        });
        routes.put("rest/workorder/applyList", r -> orderList(r, "creator"));
        routes.put("rest/workorder/auditList", r -> orderList(r, "targetUser"));
        routes.put("rest/workorder/auditNewList", r -> {
            JsonObject u = need(r);
            JsonArray out = new JsonArray();
            for (JsonElement e : arr("appApplies")) {
                JsonObject a = e.getAsJsonObject();
                boolean pending = "AUDITING".equals(str(a, "audit_status"));
                if (str(u, "account").equals(str(a, "auditAccount")) && pending == "0".equals(r.p("orderType"))) out.add(a);
            }
            return ok("data", out);
        });
        routes.put("rest/workorder/auditNewDone", r -> audit(r, true));
        routes.put("rest/workorder/auditNewFail", r -> audit(r, false));
    }

    private static JsonObject node(String uuid, String name, String type, JsonArray children) {
        JsonObject n = new JsonObject();
        n.addProperty("uuid", uuid);
        n.addProperty("name", name);
        n.addProperty("type", type);
        n.add("children", children);
        return n;
    }

    private JsonObject personView(JsonObject p) {
        JsonObject v = pick(p, "ID", "USER_NAME", "MOBILE");
        JsonObject c = find(arr("companies"), "COMPANY_ID", str(p, "COMPANY_ID"));
        JsonObject d = c == null ? null : find(c.getAsJsonArray("depts"), "DEPT_ID", str(p, "DEPT_ID"));
        v.addProperty("COMPANY_NAME", str(c, "COMPANY_NAME"));
        v.addProperty("DEPT_NAME", str(d, "DEPT_NAME"));
        return v;
    }

    /** 审批人：本公司（有本部门的取本部门）的审批人；代维取本地市的代维审批人 */
    private JsonObject approvers(Req r, boolean daiwei) {
        List<JsonObject> same = new ArrayList<>(), company = new ArrayList<>();
        for (JsonElement e : arr("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject info = u.getAsJsonObject("info");
            JsonObject v = new JsonObject();
            v.addProperty("USER_NAME", str(info, "userName"));
            v.addProperty("LOGIN_ID", str(u, "account"));
            if (daiwei) {
                if (u.has("daiweiApprover") && r.p("city_id").equals(str(info, "EOMSCityId"))) same.add(v);
            } else if (u.has("approver") && r.p("company_id").equals(str(info, "EOMSCompanyID"))) {
                (r.p("dept_id").equals(str(info, "EOMSDeptId")) ? same : company).add(v);
            }
        }
        JsonArray out = new JsonArray();
        (same.isEmpty() ? company : same).forEach(out::add);
        return out.size() == 0 ? fail(1001, "未找到审批人") : ok("data", out);
    }

    private JsonObject addOrder(Req r, String type) throws Fail {
        JsonObject u = need(r);
        JsonObject content;
        try {
            content = JsonParser.parseString(r.p("content")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(1001, "申请内容有误");
        }
        JsonObject approver = findUser(r.p("targetUser"));
        if (approver == null) return fail(1001, "审批人不存在");
        if ("ADD_USER".equals(type)) {
            if (str(content, "login_id").isEmpty() || str(content, "password").isEmpty()) return fail(1001, "账号和密码不能为空");
            if (findUser(str(content, "login_id")) != null) return fail(1001, "账号已存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderId", "WO" + (++seq));
        o.addProperty("type", type);
        o.addProperty("creator", str(u, "account"));
        o.addProperty("creatorName", str(u.getAsJsonObject("info"), "userName"));
        o.addProperty("targetUser", str(approver, "account"));
        o.addProperty("status", "AUDITING");
        o.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
        o.add("content", content);
        arr("orders").add(o);
        return ok("提交成功");
    }

    private JsonObject orderList(Req r, String who) throws Fail {
        JsonObject u = need(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!str(u, "account").equals(str(o, who)) || !r.p("orderType").equals(str(o, "type"))) continue;
            JsonObject v = o.deepCopy();
            v.addProperty("content", o.get("content").toString());
            out.add(v);
        }
        return ok("data", out);
    }

    /** 审批通过/驳回：账号申请通过即开户，角色变更通过即换角色，应用申请通过即授权 */
    private JsonObject audit(Req r, boolean done) throws Fail {
        JsonObject u = need(r);
        String me = str(u, "account");
        JsonObject order = find(arr("orders"), "orderId", r.p("orderId"));
        JsonObject apply = find(arr("appApplies"), "orderId", r.p("orderId"));
        if (order == null && apply == null) {
            for (JsonElement e : arr("appApplies")) {
                JsonObject a = e.getAsJsonObject();
                if (r.p("orderId").equals(str(a, "appId")) && r.p("applyAccount").equals(str(a, "account"))
                        && "AUDITING".equals(str(a, "audit_status"))) apply = a;
            }
        }
        if (order != null) {
            if (!me.equals(str(order, "targetUser"))) return fail(1001, "无权审批该工单");
            if (!"AUDITING".equals(str(order, "status"))) return fail(1001, "该工单已处理");
            if (done) {
                JsonObject refused = carryOut(order);
                if (refused != null) return refused;
            }
            order.addProperty("status", done ? "AUDIT_DONE" : "AUDIT_FAIL");
            order.addProperty("auditedComment", r.p("auditedComment"));
        } else if (apply != null) {
            if (!me.equals(str(apply, "auditAccount"))) return fail(1001, "无权审批该申请");
            if (!"AUDITING".equals(str(apply, "audit_status"))) return fail(1001, "该申请已处理");
            apply.addProperty("audit_status", done ? "AUDIT_DONE" : "AUDIT_FAIL");
            apply.addProperty("audit_date", String.valueOf(System.currentTimeMillis()));
        } else {
            return fail(1001, "工单不存在");
        }
        return ok(done ? "审批通过" : "已驳回");
    }

    private JsonObject carryOut(JsonObject order) {
        JsonObject c = order.getAsJsonObject("content");
        JsonObject role = null;
        for (JsonElement e : arr("roles")) {
            String[] name = str(e.getAsJsonObject(), "name").split("_");
            if (e.getAsJsonObject().get("roleId").getAsString().equals(str(c, "role_id"))
                    || name.length > 1 && name[1].equals(str(c, "role_name"))) role = e.getAsJsonObject();
        }
        if ("ADD_USER".equals(str(order, "type"))) {
            if (findUser(str(c, "login_id")) != null) return fail(1001, "账号已存在");
            JsonObject info = new JsonObject();
            int id = ++seq + 1000;
            info.addProperty("userid", id);
            info.addProperty("id", String.valueOf(id));
            info.addProperty("userName", str(c, "user_name"));
            info.addProperty("nickname", str(c, "user_name"));
            info.addProperty("userMobile", str(c, "tel"));
            info.addProperty("companyid", num(str(c, "company_id"), 0));
            info.addProperty("companyname", str(c, "company_name"));
            info.addProperty("deptName", str(c, "dept_name"));
            info.addProperty("EOMSCompanyID", str(c, "company_id"));
            info.addProperty("EOMSDeptId", str(c, "dept_id"));
            info.addProperty("EOMSCityId", str(c, "company_id"));
            setRole(info, role, str(c, "role_name"), str(c, "job_name"));
            arr("users").add(newUser(str(c, "login_id"), str(c, "password"), str(c, "tel"), info));
            JsonObject p = new JsonObject();
            p.addProperty("ID", String.valueOf(id));
            p.addProperty("USER_NAME", str(c, "user_name"));
            p.addProperty("MOBILE", str(c, "tel"));
            p.addProperty("EMAIL", "");
            p.addProperty("COMPANY_ID", str(c, "company_id"));
            p.addProperty("DEPT_ID", str(c, "dept_id"));
            p.addProperty("account", str(c, "login_id"));
            arr("people").add(p);
        } else {
            JsonObject target = findUser(str(c, "login_id"));
            if (target == null) return fail(1001, "申请人不存在");
            setRole(target.getAsJsonObject("info"), role, str(c, "role_name"), str(c, "job_name"));
        }
        return null;
    }

    private static void setRole(JsonObject info, JsonObject role, String roleName, String job) {
        String id = role == null ? "" : str(role, "roleId");
        info.addProperty("userRole", id);
        JsonArray ids = new JsonArray();
        if (!id.isEmpty()) ids.add(id);
        info.add("userrole", ids);
        info.addProperty("newRole", roleName);
        info.addProperty("eomsPost", job);
    }

    // ---------------------------------------------------------------- 告警工单、知识库、IRMS、接口路由

    private void serviceRoutes() {
        routes.put("noamSerV2/alarmCount/queryImportentList.ilf", r -> {
            JsonArray list = obj(obj(db, "noam"), "focus").getAsJsonArray(r.p("cityId"));
            JsonObject o = noam(list != null);
            o.addProperty("cardName", "重点关注");
            o.addProperty("start", 0);
            o.addProperty("pageSize", 20);
            o.addProperty("totalSize", list == null ? 0 : list.size());
            o.add("resultList", list == null ? new JsonArray() : list);
            return encrypt(NOAM_KEY, gson.toJson(o));
        });
        routes.put("noamSerV2/workOrder/queryPersonList.ilf", r -> {
            JsonArray list = obj(obj(db, "noam"), "workorders").getAsJsonArray(r.p("userId"));
            JsonObject o = noam(list != null);
            o.add("rsList", list == null ? new JsonArray() : list);
            return encrypt(NOAM_KEY, gson.toJson(o));
        });
        routes.put("noamSerV2/workOrder/queryWorkListFirst.ilf", r -> {
            JsonObject table = obj(obj(db, "noam"), "probability").getAsJsonObject(r.p("cityId"));
            JsonObject o = noam(table != null);
            o.addProperty("cardName", "工单概况");
            if (table != null) table.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return encrypt(WORK_KEY, gson.toJson(o));
        });
        routes.put("noamSerV2/msgNotice/queryMessageCardInfo.ilf", r -> {
            JsonArray list = obj(obj(db, "noam"), "messages").getAsJsonArray(r.p("cityCode"));
            JsonObject o = noam(list != null);
            o.addProperty("imagUrl", "/files/img/msg_card.png");
            o.add("resultList", list == null ? new JsonArray() : list);
            return o;
        });
        routes.put("knowledge/api/v1/authenticate/loginNew", r -> {
            JsonObject u = findUser(r.p("account"));
            JsonObject o = new JsonObject();
            if (u == null || !str(u, "password").equals(r.p("pwd"))) {
                o.addProperty("result", "failure");
                o.addProperty("msg", "用户名或密码错误");
                return o;
            }
            String token = "kw" + UUID.randomUUID().toString().replace("-", "");
            knowledgeTokens.put(token, str(u, "account"));
            o.addProperty("result", "success");
            o.addProperty("token", token);
            o.addProperty("msg", "登录成功");
            return o;
        });
        routes.put("knowledge/api/v1/material/list", r -> {
            knowledgeUser(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : arr("materials")) {
                JsonObject m = pick(e.getAsJsonObject(), "id", "basic", "createUser");
                list.add(m);
            }
            JsonObject o = new JsonObject();
            o.addProperty("result", "success");
            o.addProperty("total", list.size());
            o.add("materials", page(list, r, 20));
            return o;
        });
        routes.put("knowledge/api/v1/material/locate", r -> {
            knowledgeUser(r);
            JsonObject m = find(arr("materials"), "id", r.p("id"));
            JsonObject o = new JsonObject();
            o.addProperty("result", m == null ? "failure" : "success");
            if (m == null) o.addProperty("msg", "资料不存在");
            else o.add("material", m);
            return o;
        });
        routes.put("knowledge/api/v1/file/download/", r -> {
            knowledgeUser(r);
            JsonObject m = find(arr("materials"), "id", r.key.substring(r.key.lastIndexOf('/') + 1));
            return m == null ? new Reply(404, "text/plain;charset=utf-8", "资料不存在".getBytes(StandardCharsets.UTF_8))
                    : new Reply(200, "text/plain;charset=utf-8", str(m, "text").getBytes(StandardCharsets.UTF_8));
        });
        routes.put("irms/services/netOpenService", r -> {
            Matcher m = Pattern.compile("<(?:\\w+:)?in0[^>]*>(.*?)</(?:\\w+:)?in0>", Pattern.DOTALL).matcher(r.body);
            Matcher method = Pattern.compile("<Body[^>]*>\\s*<(?:\\w+:)?(\\w+)", Pattern.DOTALL).matcher(r.body.replaceAll("<(/?)\\w+:Body", "<$1Body"));
            String name = method.find() ? method.group(1) : "";
            if (!"searchToDoTaskList".equals(name) || !m.find()) {
                return new Reply(500, "text/xml;charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>未知方法 " + xml(name) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>")
                        .getBytes(StandardCharsets.UTF_8));
            }
            String out = toDoTasks(unxml(m.group(1)));
            return new Reply(200, "text/xml;charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><ns1:searchToDoTaskListResponse xmlns:ns1=\"http://iface.service.ws.mobile.bjapp.app.vendor.example\">"
                    + "<out>" + xml(out) + "</out></ns1:searchToDoTaskListResponse></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
        });
        // A standard OAuth authorize endpoint first has the user sign in and consent. It then
        // redirects the browser to redirect_uri, with code and state added to the query string,
        // and it reports errors the same way, through error=... in that redirect. This stub asks
        // for no user and sends no redirect. It returns code and state as a JSON body, and it
        // returns errors as a JSON fail reply with code 1001. It never checks client_id or
        // redirect_uri against a registration. It also keeps only the latest code for each
        // client_id, so a new request replaces the code that authCode(clientId) reports.
        routes.put("oauth/authorize", r -> {
            if (!"code".equals(r.p("response_type")) || r.p("client_id").isEmpty()) return fail(1001, "unsupported_response_type");
            String code = Long.toHexString(random.nextLong());
            authCodes.put(r.p("client_id"), new String[]{code, r.p("state"), r.p("redirect_uri")});
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("state", r.p("state"));
            return o;
        });
        // 转调本替身提供的 WebService。调用方（ShareService）取应答第14个字符起、末尾大括号前的内容为结果，
        // 所以结果原样放在一个10个字母的键下；-1 表示服务未成功调用
        routes.put("rest/rout/invokeWebServiceWithXml", r -> {
            Matcher m = Pattern.compile("<(?:\\w+:)?in0[^>]*>(.*?)</(?:\\w+:)?in0>", Pattern.DOTALL).matcher(r.p("param"));
            String out = !"searchToDoTaskList".equals(r.p("serviceName")) ? "-1" : toDoTasks(m.find() ? unxml(m.group(1)) : r.p("param"));
            return new Reply(200, "application/json;charset=utf-8", ("{\"resultJson\":" + out + "}").getBytes(StandardCharsets.UTF_8));
        });
    }

    private static JsonObject noam(boolean found) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", found ? "0" : "1");
        o.addProperty("resultDesc", found ? "成功" : "无数据");
        return o;
    }

    private String knowledgeUser(Req r) throws Fail {
        String account = knowledgeTokens.get(r.p("token"));
        if (account == null) {
            JsonObject o = new JsonObject();
            o.addProperty("result", "failure");
            o.addProperty("msg", "token已失效，请重新登录");
            throw new Fail(o);
        }
        return account;
    }

    /** 装移工单待办：token 须是该账号在线的会话 */
    private String toDoTasks(String in0) {
        JsonObject q;
        try {
            q = JsonParser.parseString(in0).getAsJsonObject();
        } catch (RuntimeException e) {
            q = new JsonObject();
        }
        String account = str(q, "userAccount");
        JsonObject o = new JsonObject();
        if (account.isEmpty() || !account.equals(sessions.get(str(q, "token")))) {
            o.addProperty("result", "false");
            o.addProperty("msg", "token无效");
            return gson.toJson(o);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("irmsTasks")) {
            if (account.equals(str(e.getAsJsonObject(), "account"))) list.add(e);
        }
        o.addProperty("result", "true");
        o.addProperty("totalSize", String.valueOf(list.size()));
        o.add("list", list);
        return gson.toJson(o);
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unxml(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
