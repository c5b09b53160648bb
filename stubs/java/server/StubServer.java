/*
 * Stands in for the app's own server: the shop API that HttpMethods3/4/5/6/8 reach through
 * http/MovieService (http://203.0.113.10:8000/), the community APIs that RetrofitUtils reaches through
 * common/retrofit2/api/ApiService (http://192.168.0.2:9000/ and :8002/) and the web page
 * http://192.168.10.71:8000/js. One HTTP server on loopback answers all of them (the app points every
 * fixed address at it with the system property braveno.server, see HttpConstant.serverUrl).
 * Accounts, tokens, SMS codes, carts, orders, coins and everything users send are kept in memory;
 * the fixed reference data (cities, malls, communities, products, fee rules...) comes from seed.json.
 * SMS codes are printed to this program's output, as no phone exists. WeChat and Alipay are billing
 * services: their orders are recorded as awaiting payment and nothing pays them. The shops' and the
 * property's staff, whom the app does not have, move orders (shipping), after-sales (audit), repairs
 * and complaints on with POST /stub/staff/{table}/{id} and a JSON body of the fields to set.
 *
 * Start: java server.StubServer [--port 18080] [--data stubs/server/seed.json]
 * In a test: StubServer s = StubServer.start(0); System.setProperty("braveno.server", s.url()); ... s.stop();
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    static final Gson GSON = new Gson();

    final JsonObject seed;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, JsonObject> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Random random = new Random();
    private final List<Object[]> routes = new ArrayList<>();
    private int seq = 1000;
    private HttpServer http;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** 以异常带出的非 200 应答或失败的结果 */
    static class Reply extends RuntimeException {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            super(null, null, false, false);
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    StubServer(String seedText) {
        seed = new JsonParser().parse(seedText).getAsJsonObject();
        Accounts.routes(this);
        Shop.routes(this);
        Orders.routes(this);
        Community.routes(this);
        // 店家 / 物业人员一侧（App 里没有）：改单据的状态，例如发货、受理报修、审核售后
        on("POST", "/stub/staff/{table}/{id}", r -> {
            JsonObject rec = find(r.s("table"), "id", r.s("id"));
            if (rec == null) throw status(404, "NOT_FOUND");
            StringBuilder change = new StringBuilder("更新：");
            for (Map.Entry<String, JsonElement> e : r.j().entrySet()) {
                rec.add(e.getKey(), e.getValue());
                change.append(' ').append(e.getKey()).append('=').append(e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue());
            }
            trace(rec, change.toString());
            return rec;
        });
    }

    public static StubServer start(int port) throws IOException {
        return start(port, "stubs/server/seed.json");
    }

    public static StubServer start(int port, String dataPath) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer s = new StubServer(text.replace("${base}", "http://127.0.0.1:" + http.getAddress().getPort() + "/"));
        s.http = http;
        http.createContext("/", s::serve);
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task);
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** the value for the braveno.server setting */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** the last SMS code issued to a phone number (also printed), for in-process tests */
    public synchronized String smsCode(String phone) {
        String c = smsCodes.get("register:" + phone);
        return c != null ? c : smsCodes.get("reset:" + phone);
    }

    /** the stored records of a table (users, orders, afterSales...), for in-process tests */
    public synchronized List<JsonObject> records(String table) {
        return new ArrayList<>(t(table));
    }

    public static void main(String[] args) throws IOException {
        int port = 18080;
        String data = "stubs/server/seed.json";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            if (args[i].equals("--data")) data = args[i + 1];
        }
        StubServer s = start(port, data);
        System.out.println("server stand-in listening on " + s.url() + " (set -Dbraveno.server=" + s.url() + ")");
    }

    // ---------------------------------------------------------------- routing

    /** method: "GET", "POST|DELETE"...; path: "/api/x/{id}" */
    void on(String method, String path, Handler h) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        while (m.find()) names.add(m.group(1));
        Pattern p = Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]*)"));
        routes.add(new Object[]{method, p, names, h});
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply out;
        try {
            Req r = new Req(this, ex);
            out = dispatch(r);
        } catch (Reply rep) {
            out = rep;
        } catch (Exception e) {
            e.printStackTrace();
            out = new Reply(500, "application/json", ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", out.type + (out.type.startsWith("image") ? "" : "; charset=utf-8"));
        ex.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    private synchronized Reply dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Object[] route : routes) {
            Matcher m = ((Pattern) route[1]).matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!("|" + route[0] + "|").contains("|" + r.method + "|")) continue;
            @SuppressWarnings("unchecked") List<String> names = (List<String>) route[2];
            for (int i = 0; i < names.size(); i++) r.params.put(names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
            Object res = ((Handler) route[3]).handle(r);
            if (res instanceof Reply) return (Reply) res;
            if (res instanceof String) return new Reply(200, "text/plain", ((String) res).getBytes(StandardCharsets.UTF_8));
            if (res instanceof byte[]) return new Reply(200, "image/png", (byte[]) res);
            return new Reply(200, "application/json", GSON.toJson(res == null ? JsonNull.INSTANCE : (JsonElement) res).getBytes(StandardCharsets.UTF_8));
        }
        return status(pathKnown ? 405 : 404, pathKnown ? "METHOD_NOT_ALLOWED" : "NO_ROUTE");
    }

    // ---------------------------------------------------------------- replies

    /** HttpResult3 / HttpResult5：{"result":true,"errCode":null,"message":"","data":...} */
    static JsonObject ok(Object data) {
        return obj("result", true, "message", "", "data", data);
    }

    /** HttpResult3 with result=false, read by HttpResultFunc2 as ApiException3(errCode, message) */
    static Reply no(String errCode, String message) {
        return new Reply(200, "application/json", GSON.toJson(obj("result", false, "errCode", errCode, "message", message)).getBytes(StandardCharsets.UTF_8));
    }

    /** an error status with {"error":"CODE"} (RegisterErrCodeParseUtil reads it) */
    static Reply status(int status, String code) {
        return new Reply(status, "application/json", GSON.toJson(obj("error", code)).getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(int status, String body) {
        return new Reply(status, "text/plain", body.getBytes(StandardCharsets.UTF_8));
    }

    /** entity.UniversalData：status 1 成功，total 受影响的条数 */
    static JsonObject uni(int total, String message) {
        return obj("status", 1, "total", total, "message", message, "data", total > 0);
    }

    /** entity 包的列表应答：{status,total,message,data:[...]} */
    static JsonObject env(Collection<? extends JsonElement> data) {
        return obj("status", 1, "total", data.size(), "message", "", "data", data);
    }

    /** 1 起的页码（page, size）：{list, hasNextPage, total} */
    static JsonObject page(List<? extends JsonElement> all, Req r) {
        int size = Math.max(r.i("size", 10), 1), page = Math.max(r.i("page", 1), 1);
        return obj("list", slice(all, (page - 1) * size, size), "hasNextPage", page * size < all.size(), "total", all.size());
    }

    /** 0 起的页码（Spring 分页）：{content, number, totalElements, last} */
    static JsonObject spring(List<? extends JsonElement> all, Req r) {
        int size = Math.max(r.i("size", 20), 1), page = Math.max(r.i("page", 0), 0);
        return obj("content", slice(all, page * size, size), "number", page, "size", size,
                "totalElements", all.size(), "last", (page + 1) * size >= all.size());
    }

    static List<JsonElement> slice(List<? extends JsonElement> all, int from, int size) {
        return new ArrayList<JsonElement>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    // ---------------------------------------------------------------- state

    List<JsonObject> t(String table) {
        List<JsonObject> l = tables.get(table);
        if (l == null) tables.put(table, l = new ArrayList<>());
        return l;
    }

    int nextId() {
        return ++seq;
    }

    JsonObject add(String table, JsonObject rec) {
        if (!rec.has("id")) rec.addProperty("id", nextId());
        t(table).add(rec);
        return rec;
    }

    JsonObject find(String table, String field, Object value) {
        for (JsonObject o : t(table)) if (eq(o, field, value)) return o;
        return null;
    }

    /** the user's rows of a table, newest first */
    List<JsonObject> mine(String table, JsonObject user) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : t(table)) if (eq(o, "uid", s(user, "id"))) l.add(0, o);
        return l;
    }

    JsonObject mineBy(String table, JsonObject user, String field, Object value) {
        for (JsonObject o : mine(table, user)) if (eq(o, field, value)) return o;
        return null;
    }

    /** 单据的进度记录（物流信息等由它列出） */
    static void trace(JsonObject rec, String remark) {
        if (!rec.has("trace")) rec.add("trace", new JsonArray());
        rec.getAsJsonArray("trace").add(obj("datetime", now(), "remark", remark));
    }

    List<JsonObject> seed(String name) {
        List<JsonObject> l = new ArrayList<>();
        if (seed.has(name)) for (JsonElement e : seed.getAsJsonArray(name)) l.add(e.getAsJsonObject());
        return l;
    }

    JsonObject seedBy(String name, String field, Object value) {
        for (JsonObject o : seed(name)) if (eq(o, field, value)) return o;
        return null;
    }

    String issueSms(String purpose, String phone) {
        String code = String.valueOf(10000 + random.nextInt(90000));
        smsCodes.put(purpose + ":" + phone, code);
        System.out.println("SMS to " + phone + " (" + purpose + "): " + code);
        return code;
    }

    /** checks and uses up the code that was sent to the phone for this purpose */
    boolean useSms(String purpose, String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(purpose + ":" + phone))) return false;
        smsCodes.remove(purpose + ":" + phone);
        return true;
    }

    JsonObject login(String username, String password) {
        JsonObject u = find("users", "login", username);
        if (u == null || !s(u, "password").equals(password)) return null;
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        return obj("access_token", token, "token_type", "bearer", "refresh_token", UUID.randomUUID().toString(),
                "expires_in", 7 * 24 * 3600, "scope", "read write");
    }

    /** 记一笔账（慧盟币 HMCOIN / 余额 MONEY） */
    void bill(JsonObject user, String kind, String title, double amount) {
        add("bills", obj("uid", s(user, "id"), "kind", kind, "title", title, "billType", amount >= 0 ? "收入" : "支出",
                "hmcoin", kind.equals("HMCOIN") ? (amount >= 0 ? "+" : "") + (int) amount : "0",
                "money", kind.equals("MONEY") ? money(amount) : 0, "createdDate", now()));
    }

    // ---------------------------------------------------------------- json helpers

    /** a JsonObject from name, value pairs (String, Number, Boolean, JsonElement, Collection, Object[] or null) */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        JsonArray a = new JsonArray();
        for (Object o : v instanceof Object[] ? java.util.Arrays.asList((Object[]) v) : (Collection<?>) v) a.add(json(o));
        return a;
    }

    static String s(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String f) {
        String v = s(o, f);
        try {
            return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim().split(" ")[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean b(JsonObject o, String f) {
        return "true".equals(s(o, f));
    }

    static boolean eq(JsonObject o, String f, Object v) {
        String a = s(o, f);
        return a != null && v != null && a.equals(String.valueOf(v));
    }

    static List<JsonObject> objs(JsonElement a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null && a.isJsonArray()) for (JsonElement e : a.getAsJsonArray()) l.add(e.getAsJsonObject());
        return l;
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty() || v.equals("-1");
    }

    // ---------------------------------------------------------------- request

    /** one request: path parameters, query, form, JSON or multipart body, and the caller's token */
    static class Req {
        final StubServer server;
        final String method, path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, List<String>> fields = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final String authorization;
        JsonElement body;

        Req(StubServer server, HttpExchange ex) throws IOException {
            this.server = server;
            method = ex.getRequestMethod();
            // 路径里重复的斜杠（"/api//account"、"/api/order/list//WAIT_SEND"）和结尾的斜杠不计
            String p = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            authorization = ex.getRequestHeaders().getFirst("Authorization");
            form(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(raw, StandardCharsets.UTF_8);
            if (type.contains("x-www-form-urlencoded")) {
                form(text);
            } else if (type.contains("multipart/")) {
                multipart(new String(raw, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9));
            } else if (!text.trim().isEmpty() && (text.trim().startsWith("{") || text.trim().startsWith("["))) {
                body = new JsonParser().parse(text);
            }
        }

        private void form(String q) throws IOException {
            if (q == null) return;
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!fields.containsKey(k)) fields.put(k, new ArrayList<String>());
                fields.get(k).add(v);
            }
        }

        private void multipart(String latin1, String boundary) {
            for (String part : latin1.split("--" + boundary.replace("\"", ""))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split), content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                if (file.find()) {
                    files.put(name.group(1) + "/" + files.size() + "/" + file.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    fields.put(name.group(1), new ArrayList<>(java.util.Collections.singletonList(
                            new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8))));
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }

        /** a value by name: path parameter, query or form field, or a field of the JSON body */
        String s(String name) {
            if (params.containsKey(name)) return params.get(name);
            if (fields.containsKey(name)) return fields.get(name).get(0);
            return body != null && body.isJsonObject() ? StubServer.s(body.getAsJsonObject(), name) : null;
        }

        int i(String name, int dflt) {
            try {
                return Integer.parseInt(s(name).trim());
            } catch (RuntimeException e) {
                return dflt;
            }
        }

        /** the JSON body as an object, or the form fields as one */
        JsonObject j() {
            if (body != null && body.isJsonObject()) return body.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (Map.Entry<String, List<String>> e : fields.entrySet()) o.addProperty(e.getKey(), e.getValue().get(0));
            return o;
        }

        /** the numbers of a JSON array field (mallId: [1, 2], cartItemIds...), -1 left out */
        List<String> list(String name) {
            List<String> l = new ArrayList<>();
            JsonElement e = body != null && body.isJsonObject() ? body.getAsJsonObject().get(name) : null;
            if (e != null && e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) if (!empty(x.getAsString())) l.add(x.getAsString());
            } else if (!empty(s(name))) {
                l.add(s(name));
            }
            return l;
        }

        /** the caller by "Authorization: Bearer <token>", or null */
        JsonObject user() {
            if (authorization == null || !authorization.startsWith("Bearer ")) return null;
            return server.tokens.get(authorization.substring(7).trim());
        }

        /** the caller; a missing or unknown token is refused with 401 */
        JsonObject auth() {
            JsonObject u = user();
            if (u == null) throw status(401, "TOKEN_INVALID");
            return u;
        }
    }

    /** drops null and empty values so that a partial edit keeps the stored ones */
    static void merge(JsonObject into, JsonObject from, String... skip) {
        java.util.Set<String> no = new java.util.HashSet<>(java.util.Arrays.asList(skip));
        for (Iterator<Map.Entry<String, JsonElement>> it = from.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, JsonElement> e = it.next();
            if (!no.contains(e.getKey()) && !e.getValue().isJsonNull()) into.add(e.getKey(), e.getValue());
        }
    }
}
