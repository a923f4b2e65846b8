/*
 * Stands in for: the backend's request reading (part of the replacement backend, not the real one).
 * Turns every form the app's network layer sends into one JsonObject of params:
 *  - query string (getNoEncodeReq / NetworkUtils2.get plain params; `req=` of NetworkUtils.get: URLEncoder
 *    then AES in the app, OkGo encodes the value again: URL-decoded here, then AES-decoded JSON; getNoEncode's
 *    `req=` plain JSON),
 *  - body: raw JSON (postNoEncode, NetworkUtils2.post, upJson), {"req": URLEncode(AES(json))} of post(),
 *    {"req": "<json>"} of netSSE, form bodies, multipart (files stored and served at /files/<name>).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class Req {

    /** One uploaded file: stored under the files dir, served at /files/<name>. */
    public static final class Upload {
        public final String field;
        public final String filename;
        public final String name;
        public final long size;
        private final Req req;

        Upload(Req req, String field, String filename, String name, long size) {
            this.req = req;
            this.field = field;
            this.filename = filename;
            this.name = name;
            this.size = size;
        }

        /** Absolute URL the server serves the file at (host as the client reached it). */
        public String url() {
            return req.baseUrl() + "/files/" + name;
        }
    }

    public final StubServer server;
    public final HttpExchange exchange;
    public final String method;
    public final String path;
    public final JsonObject params = new JsonObject();
    public final List<Upload> files = new ArrayList<>();

    private Req(StubServer server, HttpExchange ex) {
        this.server = server;
        this.exchange = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = ex.getRequestURI().getRawPath();
    }

    static Req read(StubServer server, HttpExchange ex) throws IOException {
        Req r = new Req(server, ex);
        r.readForm(ex.getRequestURI().getRawQuery());
        byte[] bytes = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            r.readMultipart(bytes, ex.getRequestHeaders().getFirst("Content-Type"));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            r.readForm(new String(bytes, StandardCharsets.UTF_8));
        } else if (bytes.length > 0) {
            r.readJsonBody(new String(bytes, StandardCharsets.UTF_8));
        }
        return r;
    }

    // ------------------------------------------------------------------ accessors

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The session token the app sends (Session header, or accessToken: NetworkUtils2.netSSE sends only that). */
    public String session() {
        String s = header("Session");
        return s != null && !s.isEmpty() ? s : header("accessToken");
    }

    /** The logged-in user; ApiError.expired() when the session is missing, unknown or ended. */
    public Store.User user() throws ApiError {
        Store.User u = optUser();
        if (u == null) {
            throw ApiError.expired();
        }
        return u;
    }

    public Store.User optUser() {
        return server.store.userBySession(session());
    }

    /** "http://host:port" as the client reached the server. */
    public String baseUrl() {
        String host = header("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + server.getPort());
    }

    public boolean has(String name) {
        JsonElement e = params.get(name);
        return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
    }

    public String str(String name) {
        return str(name, null);
    }

    public String str(String name, String def) {
        JsonElement e = params.get(name);
        if (e == null || e.isJsonNull()) {
            return def;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A param the route cannot do without: ApiError "缺少参数<name>" when absent or empty. */
    public String need(String name) throws ApiError {
        if (!has(name)) {
            throw new ApiError("缺少参数" + name);
        }
        return str(name);
    }

    public int integer(String name, int def) {
        String s = str(name);
        if (s == null || s.trim().isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The {page (from 1), rows} slice of items, rows defaulting to defRows. */
    public <T> java.util.List<T> page(java.util.List<T> items, int defRows) {
        int rows = Math.max(1, integer("rows", defRows));
        int from = Math.min(items.size(), (Math.max(1, integer("page", 1)) - 1) * rows);
        return new java.util.ArrayList<>(items.subList(from, Math.min(items.size(), from + rows)));
    }

    public double dbl(String name, double def) {
        String s = str(name);
        if (s == null || s.trim().isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** An object param (also one sent as a JSON string). */
    public JsonObject obj(String name) {
        JsonElement e = asJson(params.get(name));
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** An array param (also one sent as a JSON string). */
    public JsonArray arr(String name) {
        JsonElement e = asJson(params.get(name));
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    private static JsonElement asJson(JsonElement e) {
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString().trim();
            if (s.startsWith("{") || s.startsWith("[")) {
                try {
                    return JsonParser.parseString(s);
                } catch (RuntimeException ignored) {
                    return e;
                }
            }
        }
        return e;
    }

    /** The uploads of one multipart field, in upload order. */
    public List<Upload> files(String field) {
        List<Upload> list = new ArrayList<>();
        for (Upload u : files) {
            if (u.field.equals(field)) {
                list.add(u);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ parsing

    private void readForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = urlDecode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : urlDecode(pair.substring(eq + 1));
            if ("req".equals(key)) {
                mergeJson(decodeReq(value));
            } else {
                params.addProperty(key, value);
            }
        }
    }

    private void readJsonBody(String text) {
        JsonElement e;
        try {
            e = JsonParser.parseString(text);
        } catch (RuntimeException notJson) {
            return;
        }
        if (e.isJsonObject() && e.getAsJsonObject().size() == 1 && e.getAsJsonObject().has("req")
                && e.getAsJsonObject().get("req").isJsonPrimitive()) {
            mergeJson(decodeReq(e.getAsJsonObject().get("req").getAsString()));
        } else {
            mergeJson(e);
        }
    }

    private void mergeJson(JsonElement e) {
        if (e == null) {
            return;
        }
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                params.add(m.getKey(), m.getValue());
            }
        }
    }

    /** A `req` value: plain JSON as is, else URL-decoded (as often as it was encoded) and AES-decoded. */
    static JsonElement decodeReq(String value) {
        String v = value == null ? "" : value.trim();
        if (v.isEmpty()) {
            return null;
        }
        if (v.startsWith("{") || v.startsWith("[")) {
            return JsonParser.parseString(v);
        }
        for (int i = 0; i < 3 && v.indexOf('%') >= 0; i++) {
            v = urlDecode(v);
        }
        // a '+' of the Base64 text that one decode too many turned into a space
        String plain = Aes.decode(v.replace(' ', '+'));
        try {
            return JsonParser.parseString(plain);
        } catch (RuntimeException notJson) {
            return new JsonPrimitive(plain);
        }
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void readMultipart(byte[] bytes, String contentType) throws IOException {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                boundary = part.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(bytes, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < bytes.length && bytes[start] == '-' && bytes[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(bytes, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(bytes, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) {
                pos = next;
                continue;
            }
            String headers = new String(bytes, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(bytes, headerEnd + 4, Math.max(headerEnd + 4, end));
            String name = null;
            String filename = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    filename = attribute(line, "filename");
                }
            }
            if (name != null) {
                if (filename != null) {
                    String stored = server.saveFile(filename, content);
                    files.add(new Upload(this, name, filename, stored, content.length));
                } else {
                    params.addProperty(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String line, String attr) {
        for (String part : line.split(";")) {
            part = part.trim();
            if (part.startsWith(attr + "=")) {
                String v = part.substring(attr.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
