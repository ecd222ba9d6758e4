/*
 * Stand-in for the app's backend (not the real server): a small HTTP server on localhost that serves
 * the ApiService paths from data kept in memory, loaded at start from the seed/ JSON files beside it.
 * This file holds startup, routing, the token check, JSON helpers, the shared store and the plain read
 * methods the app's tests use; each area's routes live in their own *Routes file.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** Items per page for the paged lists: more rows than a phone screen shows. */
    public static final int PAGE_SIZE = 10;

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One HTTP request as a route sees it. */
    static class Req {
        String method, path, base;
        Map<String, String> params = new HashMap<>();
        Map<String, String> query = new HashMap<>();
        Map<String, List<String>> headers;
        byte[] bytes;
        /** Mobile number of the signed-in caller (routes that need a token). */
        String user;

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException ex) {
                return new JsonObject();
            }
        }

        int intParam(String name) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return -1;
            }
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(query.get("page")));
            } catch (RuntimeException e) {
                return 1;
            }
        }

        String header(String name) {
            for (Map.Entry<String, List<String>> h : headers.entrySet()) {
                if (h.getKey() != null && h.getKey().equalsIgnoreCase(name) && !h.getValue().isEmpty()) {
                    return h.getValue().get(0);
                }
            }
            return null;
        }
    }

    /** What a route answers: a status, a content type and bytes. */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean auth;
        final Handler handler;

        Route(String method, String template, boolean auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+?)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    // ---- the store: everything is kept in memory ----
    final Map<String, JsonObject> users = new LinkedHashMap<>();       // canonical mobile -> profile
    final Map<String, String[]> otps = new HashMap<>();               // mobile -> {code, issuedMillis}
    final Map<String, String> lastOtp = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();               // token -> mobile
    final List<JsonObject> logouts = Collections.synchronizedList(new ArrayList<>());
    final List<JsonObject> accessRequests = Collections.synchronizedList(new ArrayList<>());
    final List<JsonObject> devices = Collections.synchronizedList(new ArrayList<>());
    final List<JsonObject> orders = Collections.synchronizedList(new ArrayList<>());
    final List<JsonObject> submissions = Collections.synchronizedList(new ArrayList<>());
    final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
    final List<JsonObject> comments = Collections.synchronizedList(new ArrayList<>());
    final List<JsonObject> payments = Collections.synchronizedList(new ArrayList<>());
    final Map<Integer, JsonObject> uploads = new HashMap<>();
    final Map<Integer, byte[]> uploadBytes = new HashMap<>();
    final Map<String, JsonElement> seed = new HashMap<>();
    final AtomicInteger ids = new AtomicInteger(1000);
    final Random random = new Random();
    private final File seedDir;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private java.util.concurrent.ExecutorService pool;

    private StandInServer(File seedDir) {
        this.seedDir = seedDir;
    }

    // ---- the API for tests and for the start command ----

    /** Starts the stand-in on 127.0.0.1; port 0 picks a free port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(findSeedDir());
        s.load();
        AuthRoutes.register(s);
        HomeRoutes.register(s);
        FormRoutes.register(s);
        BusinessRoutes.register(s);
        PaymentRoutes.register(s);
        InfoRoutes.register(s);
        BroadcastRoutes.register(s);
        ReportRoutes.register(s);
        CommentRoutes.register(s);
        UploadRoutes.register(s);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.start();
        log("stand-in backend listening on " + s.baseUrl());
        return s;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last one-time code issued for a number (any spelling of it), or null. */
    public synchronized String lastOtp(String mobile) {
        return lastOtp.get(canonical(mobile));
    }

    /** Signs a seed user in directly and returns the new token. */
    public synchronized String issueToken(String mobile) {
        String m = canonical(mobile);
        if (m == null) {
            throw new IllegalArgumentException("not a seed user: " + mobile);
        }
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(ids.incrementAndGet());
        tokens.put(token, m);
        return token;
    }

    /** The Authorization value the app sends, for a fresh token of this user. */
    public String authHeader(String mobile) {
        return "Token token=" + issueToken(mobile) + ",mobile_number=" + canonical(mobile);
    }

    /** The stored profile of a user (name, custom_fields, preferences, ...), or null. */
    public synchronized JsonObject user(String mobile) {
        String m = canonical(mobile);
        return m == null ? null : users.get(m).deepCopy();
    }

    /** Selects which gateway the payment credential names: razorpay, payumoney or ccavenue. */
    public synchronized void useGateway(String gateway) {
        seedObject("payment").addProperty("active_gateway", gateway);
    }

    public List<JsonObject> logouts() { return copy(logouts); }
    public List<JsonObject> accessRequests() { return copy(accessRequests); }
    public List<JsonObject> devices() { return copy(devices); }
    public List<JsonObject> orders() { return copy(orders); }
    public List<JsonObject> submissions() { return copy(submissions); }
    public List<JsonObject> reports() { return copy(reports); }
    public List<JsonObject> comments() { return copy(comments); }
    public List<JsonObject> payments() { return copy(payments); }

    /** The bytes stored for an upload id (PUT to its upload URL), or null. */
    public synchronized byte[] uploadedBytes(int uploadId) {
        return uploadBytes.get(uploadId);
    }

    private static List<JsonObject> copy(List<JsonObject> list) {
        synchronized (list) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : list) out.add(o.deepCopy());
            return out;
        }
    }

    // ---- routing ----

    void route(String method, String template, boolean auth, Handler handler) {
        routes.add(new Route(method, template, auth, handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getRawPath();
            req.headers = ex.getRequestHeaders();
            String host = req.header("Host");
            req.base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            req.query = parseForm(ex.getRequestURI().getRawQuery());
            req.bytes = readAll(ex.getRequestBody());
            reply = dispatch(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, "server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        // GETs may be kept (the app reads them offline from its cache), but are fetched again when online
        ex.getResponseHeaders().set("Cache-Control", "GET".equals(ex.getRequestMethod()) ? "max-age=0" : "no-store");
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Req req) throws Exception {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(req.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(req.method)) continue;
            for (int i = 0; i < r.names.size(); i++) {
                req.params.put(r.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
            }
            if (r.auth) {
                req.user = userFor(req.header("Authorization"));
                if (req.user == null) return error(401, "unauthorized");
            }
            synchronized (this) {
                return r.handler.handle(req);
            }
        }
        return error(pathKnown ? 405 : 404, "no route for " + req.method + " " + req.path);
    }

    /** Checks "Token token=<token>,mobile_number=<number>" and answers the user's number, or null. */
    synchronized String userFor(String auth) {
        if (auth == null) return null;
        Matcher t = Pattern.compile("token=([^,\\s]*)").matcher(auth);
        Matcher n = Pattern.compile("mobile_number=([^,\\s]*)").matcher(auth);
        if (!t.find()) return null;
        String mobile = tokens.get(t.group(1));
        if (mobile == null) return null;
        if (n.find() && !digits(n.group(1)).equals(digits(mobile))) return null;
        return mobile;
    }

    // ---- seed data ----

    private static File findSeedDir() {
        String prop = System.getProperty("standin.seed");
        if (prop != null) return new File(prop);
        for (String p : new String[]{"stubs/backend/seed", "../stubs/backend/seed", "seed"}) {
            if (new File(p, "users.json").isFile()) return new File(p);
        }
        try {
            File f = new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; f != null; f = f.getParentFile()) {
                File s = new File(f, "stubs/backend/seed");
                if (new File(s, "users.json").isFile()) return s;
            }
        } catch (Exception ignored) {
            // fall through to the classpath
        }
        return null;
    }

    private void load() throws IOException {
        for (String name : new String[]{"users", "home", "notifications", "forms", "business", "payment",
                "info", "broadcasts", "reports"}) {
            seed.put(name, JsonParser.parseString(readSeed(name + ".json")));
        }
        for (JsonElement u : seedObject("users").getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            users.put(user.get("mobile_number").getAsString(), user);
        }
    }

    String readSeed(String name) throws IOException {
        if (seedDir != null) {
            return new String(Files.readAllBytes(new File(seedDir, name).toPath()), StandardCharsets.UTF_8);
        }
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed/" + name)) {
            if (in == null) throw new IOException("seed file not found: " + name);
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    byte[] readSeedBytes(String name) throws IOException {
        if (name.contains("..")) return null;
        if (seedDir != null) {
            File f = new File(seedDir, name);
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed/" + name)) {
            return in == null ? null : readAll(in);
        }
    }

    JsonObject seedObject(String name) {
        return seed.get(name).getAsJsonObject();
    }

    JsonArray seedArray(String file, String key) {
        return seedObject(file).getAsJsonArray(key);
    }

    // ---- helpers shared by the routes ----

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /** The seed user's number for any spelling (+91 98..., 9198..., 98...), or null. */
    synchronized String canonical(String mobile) {
        String d = digits(mobile);
        if (d.isEmpty()) return null;
        for (String m : users.keySet()) {
            String md = digits(m);
            if (md.equals(d) || (d.length() >= 10 && md.endsWith(d))) return m;
        }
        return null;
    }

    int nextId() {
        return ids.incrementAndGet();
    }

    static String now() {
        return date(new Date());
    }

    static String date(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(d);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int def) {
        try {
            return o.get(key).getAsInt();
        } catch (RuntimeException e) {
            return def;
        }
    }

    static float dec(JsonObject o, String key, float def) {
        try {
            return o.get(key).getAsFloat();
        } catch (RuntimeException e) {
            return def;
        }
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonObject byId(JsonArray list, int id) {
        for (JsonElement e : list) {
            if (num(e.getAsJsonObject(), "id", -1) == id) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject byId(List<JsonObject> list, int id) {
        synchronized (list) {
            for (JsonObject o : list) if (num(o, "id", -1) == id) return o;
        }
        return null;
    }

    /** A {"text": ...} holder, the shape the app reads for names, titles and subjects. */
    static JsonObject text(String s) {
        JsonObject o = new JsonObject();
        o.addProperty("text", s);
        return o;
    }

    /** Page `page` (1-based) of `all`, as {listKey: [...], "pagination": {...}}. */
    static JsonObject paged(String listKey, List<JsonElement> all, int page) {
        return paged(listKey, all, page, PAGE_SIZE);
    }

    static JsonObject paged(String listKey, List<JsonElement> all, int page, int size) {
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            items.add(all.get(i));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("total_count", all.size());
        pagination.addProperty("total_pages", (all.size() + size - 1) / size);
        pagination.addProperty("per_page", size);
        JsonObject out = new JsonObject();
        out.add(listKey, items);
        out.add("pagination", pagination);
        return out;
    }

    static List<JsonElement> list(JsonArray a) {
        List<JsonElement> l = new ArrayList<>();
        a.forEach(l::add);
        return l;
    }

    /** JSON reply; "{base}/" in any string becomes this server's base URL. */
    static Reply json(int status, JsonElement body, Req req) {
        String s = GSON.toJson(body == null ? JsonNull.INSTANCE : body);
        if (req != null) s = s.replace("{base}/", req.base);
        return new Reply(status, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return json(status, o, null);
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                out.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception ignored) {
                // a malformed pair is left out
            }
        }
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void log(String line) {
        System.out.println("[stand-in] " + line);
        System.out.flush();
    }
}
