/*
 * Stands in for: the app's backend (the real one is not rebuilt). A small replacement that computes each
 * answer from the request, the state earlier requests left (Store) and the seed files in stubs/seed/.
 *
 * Design (adding routes: one file per area, e.g. stubserver/HomeRoutes.java):
 *  - An area file is a class with `static void register(StubServer s)`; add its call to registerAll() below.
 *  - HTTP (JDK HttpServer on port P): routes by exact path (what follows host:port in APIHelper's URL, with the
 *    backend prefix: "/jyb/user/login", "/shop/...", "/irc/...", "/ai/...", "/amap/..."); a path ending in "*"
 *    matches by prefix (e.g. "/files/*"). Methods must match what the app sends (GET for get*, POST for post*).
 *      s.get(path, r -> data)   s.post(path, r -> data)
 *    Route: gets a Req (every form the app sends merged into r.params: query string, `req=` of get()
 *    (URL-decoded, AES-decoded JSON), raw JSON bodies, {"req": "..."} bodies of post()/netSSE, form bodies,
 *    multipart fields (files in r.files, stored under the files dir and served at /files/<name>)), returns the
 *    `data` object (any Gson-serializable value: JsonElement, Map, List, bean) or StubServer.withExtra(data,
 *    extraData); throws ApiError for an error answer. The reply is ONE envelope both app parsers read:
 *      {"IsError":false,"ErrorCode":0,"ErrorMessage":"","code":"200","message":"","msg":"","data":..,"accessToken":""}
 *    errors: {"IsError":true,"ErrorCode":n,"ErrorMessage":m,"code":"c","message":m,"msg":m,"accessToken":""}.
 *      new ApiError("message")            -> ErrorCode 400, code "400"
 *      new ApiError(2555, "message")      -> ErrorCode 2555, code "2555"
 *      ApiError.expired()                 -> ErrorCode 1008, code "L001" (login expiry in both parsers)
 *    The current user: r.user() (throws ApiError.expired() when the Session/accessToken header is missing or
 *    unknown), r.optUser() (null instead).
 *  - Raw routes (non-envelope answers: AMap stand-in JSON, file download, SSE): s.raw(method, path, (ex, r) -> ..)
 *    with the HttpExchange; helpers StubServer.sendJson(ex, status, json), sendBytes(ex, type, bytes),
 *    openSse(ex) -> Sse (send(data), close()).
 *  - WebSockets (one Java-WebSocket server on port P+1): s.ws(pathPrefix, WsHandler); a connection to
 *    pathPrefix + rest (e.g. "/chat/" + uid) gets a WsConn (c.rest() = the part after the prefix, c.attachment
 *    for per-connection state, c.send(..)). Push from anywhere: s.wsConnections(prefix) / s.wsFind(prefix, rest).
 *  - State: s.store (Store: users, sessions, verification codes, app versions, + store.area(name, init) for an
 *    area's own state). Seed: StubServer.seed("home") reads stubs/seed/home.json (property irc.seed = dir).
 *  - Log: StubServer.log(..) prints to stdout (the SMS gateway stand-in prints codes there).
 *  - Run: main(args) (port arg, default 8090; ws on port+1); tests: StubServer.startShared() (free ports, sets
 *    system properties irc.server / irc.server.ws before the app's classes read them: call it before APIHelper
 *    loads, e.g. in @BeforeClass; once per class loader, i.e. per Robolectric sandbox).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    /** Answers the `data` of the envelope. */
    public interface Route {
        Object handle(Req r) throws Exception;
    }

    /** Answers by itself on the exchange (no envelope). */
    public interface RawRoute {
        void handle(HttpExchange ex, Req r) throws Exception;
    }

    /** A websocket path's handler; every method has a default so a handler overrides what it needs. */
    public interface WsHandler {
        default void onOpen(WsConn c) {
        }

        default void onMessage(WsConn c, String text) {
        }

        default void onMessage(WsConn c, ByteBuffer bytes) {
        }

        default void onClose(WsConn c, int code, String reason) {
        }
    }

    /** A route's answer with the envelope's extraData. */
    public static final class Reply {
        final Object data;
        final Object extraData;

        Reply(Object data, Object extraData) {
            this.data = data;
            this.extraData = extraData;
        }
    }

    public static Reply withExtra(Object data, Object extraData) {
        return new Reply(data, extraData);
    }

    /** text as a JSON object; null when it is not one (a websocket message the stand-ins ignore). */
    public static JsonObject jsonObject(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException notAnObject) {
            return null;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Writes answers: keeps a JsonNull a route put in (e.g. the envelope's "data": null). */
    private static final Gson WRITER = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static StubServer shared;

    public final Store store = new Store();
    final Path filesDir;

    private final Map<String, Object> routes = new ConcurrentHashMap<>();
    private final Map<String, WsHandler> wsHandlers = new ConcurrentHashMap<>();
    private final List<WsConn> wsConns = new ArrayList<>();
    private final Map<String, Integer> answered = new ConcurrentHashMap<>();
    private HttpServer http;
    private WsServer ws;
    private int port;

    private StubServer() throws IOException {
        String dir = System.getProperty("irc.files");
        filesDir = dir != null ? Files.createDirectories(Paths.get(dir)) : Files.createTempDirectory("stubserver-files");
    }

    // ------------------------------------------------------------------ start / stop

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StubServer s = start(port);
        log("listening: http://127.0.0.1:%d  ws://127.0.0.1:%d  (files in %s)", s.getPort(), s.getWsPort(), s.filesDir);
    }

    /** Starts on port (HTTP) and port+1 (websockets); 0 picks a free P with P+1 also free. */
    public static StubServer start(int port) throws Exception {
        StubServer s = new StubServer();
        s.registerAll();
        for (int attempt = 0; ; attempt++) {
            int p = port != 0 ? port : freePortPair();
            try {
                s.bind(p);
                return s;
            } catch (IOException e) {
                s.stopQuietly();
                if (port != 0 || attempt >= 20) {
                    throw e;
                }
            }
        }
    }

    /** Starts once per JVM on free ports and points the app at it (call before the app's classes load). */
    public static synchronized StubServer startShared() {
        if (shared == null) {
            try {
                shared = start(0);
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            System.setProperty("irc.server", "http://127.0.0.1:" + shared.getPort());
            System.setProperty("irc.server.ws", "ws://127.0.0.1:" + shared.getWsPort());
        }
        return shared;
    }

    /** Every area's routes: each area file adds its register call here. */
    private void registerAll() {
        FileRoutes.register(this);
        CommonRoutes.register(this);
        ChatRoutes.register(this);
        AMapRoutes.register(this);
        MineRoutes.register(this);
        ClaimRoutes.register(this);
        CouponRoutes.register(this);
        PolicyRoutes.register(this);
        DirectPayRoutes.register(this);
        MsgRoutes.register(this);
        AiRoutes.register(this);
        HomeRoutes.register(this);
    }

    private void bind(int p) throws Exception {
        http = HttpServer.create(new InetSocketAddress(p), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        ws = new WsServer(p + 1);
        ws.setReuseAddr(true);
        ws.setDaemon(true);
        ws.start();
        if (!ws.started.await(10, TimeUnit.SECONDS) || ws.failure != null) {
            throw new IOException("websocket port " + (p + 1) + " not free", ws.failure);
        }
        http.start();
        port = p;
    }

    private static int freePortPair() throws IOException {
        for (int i = 0; i < 50; i++) {
            int p;
            try (ServerSocket a = new ServerSocket(0)) {
                p = a.getLocalPort();
            }
            if (p >= 65535) {
                continue;
            }
            try (ServerSocket a = new ServerSocket(p); ServerSocket b = new ServerSocket(p + 1)) {
                return p;
            } catch (IOException busy) {
                // try another pair
            }
        }
        throw new IOException("no free port pair");
    }

    public int getPort() {
        return port;
    }

    public int getWsPort() {
        return port + 1;
    }

    public void stop() {
        stopQuietly();
        log("stopped");
    }

    private void stopQuietly() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (ws != null) {
            try {
                ws.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ws = null;
        }
    }

    // ------------------------------------------------------------------ registration

    public void get(String path, Route route) {
        routes.put("GET " + path, route);
    }

    public void post(String path, Route route) {
        routes.put("POST " + path, route);
    }

    /** method "GET" or "POST". */
    public void raw(String method, String path, RawRoute route) {
        routes.put(method + " " + path, route);
    }

    public void ws(String pathPrefix, WsHandler handler) {
        wsHandlers.put(pathPrefix, handler);
    }

    public List<WsConn> wsConnections(String pathPrefix) {
        List<WsConn> list = new ArrayList<>();
        synchronized (wsConns) {
            for (WsConn c : wsConns) {
                if (c.prefix.equals(pathPrefix) && c.isOpen()) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    /** The open connections on pathPrefix + rest (e.g. a user's socket by uid). */
    public List<WsConn> wsFind(String pathPrefix, String rest) {
        List<WsConn> list = new ArrayList<>();
        for (WsConn c : wsConnections(pathPrefix)) {
            if (c.rest().equals(rest)) {
                list.add(c);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ HTTP dispatch

    private Object find(String method, String path) {
        Object r = routes.get(method + " " + path);
        if (r != null) {
            return r;
        }
        String best = null;
        Object found = null;
        for (Map.Entry<String, Object> e : routes.entrySet()) {
            String key = e.getKey();
            if (!key.endsWith("*")) {
                continue;
            }
            int sp = key.indexOf(' ');
            String m = key.substring(0, sp);
            String prefix = key.substring(sp + 1, key.length() - 1);
            if (m.equals(method) && path.startsWith(prefix)
                    && (best == null || prefix.length() > best.length())) {
                best = prefix;
                found = e.getValue();
            }
        }
        return found;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        try {
            Object route = find(method, path);
            if (route == null) {
                log("%s %s -> 404", method, path);
                sendJson(ex, 404, envelopeError(new ApiError(404, "接口不存在: " + path)));
                return;
            }
            Req r = Req.read(this, ex);
            log("%s %s %s", method, path, r.params);
            JsonObject reply;
            try {
                if (route instanceof RawRoute) {
                    ((RawRoute) route).handle(ex, r);
                    return;
                }
                reply = envelope(((Route) route).handle(r));
            } catch (ApiError e) {
                log("  -> error %d/%s %s", e.errorCode, e.code, e.getMessage());
                reply = envelopeError(e);
            }
            sendJson(ex, 200, reply);
        } catch (Exception e) {
            log("%s %s -> 500 %s", method, path, e);
            e.printStackTrace(System.out);
            try {
                sendJson(ex, 500, envelopeError(new ApiError(500, "服务器错误")));
            } catch (IOException ignored) {
                // the exchange may already be answered
            }
        } finally {
            ex.close();
            answered.merge(path, 1, Integer::sum);
        }
    }

    /** How many requests to paths ending in pathEnd have been answered (tests wait for a screen's answers). */
    public int answered(String pathEnd) {
        int n = 0;
        for (Map.Entry<String, Integer> e : answered.entrySet()) {
            if (e.getKey().endsWith(pathEnd)) {
                n += e.getValue();
            }
        }
        return n;
    }

    static JsonObject envelope(Object result) {
        Object data = result;
        Object extra = null;
        if (result instanceof Reply) {
            data = ((Reply) result).data;
            extra = ((Reply) result).extraData;
        }
        JsonObject o = new JsonObject();
        o.addProperty("IsError", false);
        o.addProperty("ErrorCode", 0);
        o.addProperty("ErrorMessage", "");
        o.addProperty("code", "200");
        o.addProperty("message", "");
        o.addProperty("msg", "");
        o.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        if (extra != null) {
            o.add("extraData", GSON.toJsonTree(extra));
        }
        o.addProperty("accessToken", "");
        return o;
    }

    static JsonObject envelopeError(ApiError e) {
        JsonObject o = new JsonObject();
        o.addProperty("IsError", true);
        o.addProperty("ErrorCode", e.errorCode);
        o.addProperty("ErrorMessage", e.getMessage());
        o.addProperty("code", e.code);
        o.addProperty("message", e.getMessage());
        o.addProperty("msg", e.getMessage());
        o.addProperty("accessToken", "");
        return o;
    }

    // ------------------------------------------------------------------ answer helpers (raw routes)

    public static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        sendBytes(ex, status, "application/json; charset=utf-8", WRITER.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    public static void sendBytes(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    /** Opens a text/event-stream answer; the route writes events then closes. */
    public static Sse openSse(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, 0);
        return new Sse(ex.getResponseBody());
    }

    public static final class Sse {
        private final OutputStream out;

        Sse(OutputStream out) {
            this.out = out;
        }

        /** One event whose data is the given text (one line per data field). */
        public void send(String data) throws IOException {
            StringBuilder sb = new StringBuilder();
            for (String line : data.split("\n", -1)) {
                sb.append("data: ").append(line).append('\n');
            }
            sb.append('\n');
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        public void close() throws IOException {
            out.close();
        }
    }

    // ------------------------------------------------------------------ files

    private final AtomicInteger fileSeq = new AtomicInteger();

    /** Stores bytes under the files dir; answers the name served at /files/<name>. */
    public String saveFile(String originalName, byte[] data) throws IOException {
        String base = originalName.substring(Math.max(originalName.lastIndexOf('/'), originalName.lastIndexOf('\\')) + 1);
        String name = fileSeq.incrementAndGet() + "-" + base.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(filesDir.resolve(name), data);
        return name;
    }

    /** A stored file by its served name (null when there is none). */
    public Path file(String name) {
        Path p = filesDir.resolve(name).normalize();
        return p.startsWith(filesDir) && Files.isRegularFile(p) ? p : null;
    }

    // ------------------------------------------------------------------ seed

    private static final Map<String, JsonObject> SEEDS = new ConcurrentHashMap<>();

    /** stubs/seed/<area>.json (directory: system property irc.seed, else stubs/seed under the working dir or a parent). */
    public static JsonObject seed(String area) {
        return SEEDS.computeIfAbsent(area, a -> {
            Path file = seedDir().resolve(a + ".json");
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("seed file missing: " + file, e);
            }
        });
    }

    static Path seedDir() {
        String dir = System.getProperty("irc.seed");
        if (dir != null) {
            return Paths.get(dir);
        }
        Path p = Paths.get("").toAbsolutePath();
        while (p != null) {
            Path candidate = p.resolve("stubs").resolve("seed");
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
            p = p.getParent();
        }
        return Paths.get("stubs", "seed");
    }

    // ------------------------------------------------------------------ log

    public static void log(String format, Object... args) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
        System.out.println("[stub " + time + "] " + (args.length == 0 ? format : String.format(format, args)));
    }

    // ------------------------------------------------------------------ websockets

    private final class WsServer extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        WsServer(int p) {
            super(new InetSocketAddress(p));
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String path = handshake.getResourceDescriptor();
            int q = path.indexOf('?');
            if (q >= 0) {
                path = path.substring(0, q);
            }
            String best = null;
            for (String prefix : wsHandlers.keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            if (best == null) {
                log("ws %s -> no handler", path);
                conn.close(CloseFrame.POLICY_VALIDATION, "unknown path");
                return;
            }
            WsConn c = new WsConn(conn, best, path.substring(best.length()), wsHandlers.get(best));
            conn.setAttachment(c);
            synchronized (wsConns) {
                wsConns.add(c);
            }
            log("ws open %s", path);
            c.handler.onOpen(c);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            WsConn c = conn.getAttachment();
            if (c == null) {
                return;
            }
            synchronized (wsConns) {
                wsConns.remove(c);
            }
            log("ws close %s%s %d %s", c.prefix, c.rest(), code, reason);
            c.handler.onClose(c, code, reason);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            WsConn c = conn.getAttachment();
            if (c != null) {
                log("ws %s%s <- %s", c.prefix, c.rest(), message);
                c.handler.onMessage(c, message);
            }
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            WsConn c = conn.getAttachment();
            if (c != null) {
                c.handler.onMessage(c, message);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
            if (conn == null) {
                failure = e;
                started.countDown();
            }
            log("ws error %s", e);
        }
    }
}
