// Stands in for the app's backend, the service behind retrofit/API.java, which can't be had: a small plain HTTP
// server (JDK com.sun.net.httpserver + Gson) that keeps its state in memory, seeded from seed.json beside this
// file, and answers the endpoints the app calls in the JSON shapes its models read. An OTP or reset password it
// makes is printed on its console, standing in for the SMS and e-mail gateway.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static server.State.obj;

public class BackendServer {

    /** One endpoint: gets the parsed request, returns the JSON answer or throws ApiError. */
    public interface Handler {
        JsonElement handle(Req r) throws Exception;
    }

    /** An answer other than 200, e.g. 401 for a missing token or 400 for an invalid store purchase. */
    public static class ApiError extends RuntimeException {
        final int http;
        final JsonObject body;

        public ApiError(int http, JsonObject body) {
            super(State.str(body, "message"));
            this.http = http;
            this.body = body;
        }
    }

    /** A file sent in a multipart body. */
    public static class Part {
        public final String filename, contentType;
        public final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A parsed request: path parameters, query, form or multipart fields, files, JSON body, headers. */
    public static class Req {
        public final String method, path;
        public final Map<String, String> pathParams = new LinkedHashMap<>(), query = new LinkedHashMap<>(),
                form = new LinkedHashMap<>(), headers = new LinkedHashMap<>();
        public final Map<String, Part> files = new LinkedHashMap<>();
        public JsonObject json;

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The first non-empty value of the names, from path, form, JSON body or query. */
        public String p(String... names) {
            for (String n : names) {
                String v = pathParams.get(n);
                if (State.empty(v)) v = form.get(n);
                if (State.empty(v) && json != null) v = State.str(json, n);
                if (State.empty(v)) v = query.get(n);
                if (!State.empty(v)) return v.trim();
            }
            return null;
        }

        public int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The auth token the app sends in the Authorization header. */
        public String token() {
            String t = header("Authorization");
            if (t != null && t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7);
            return State.empty(t) ? null : t.trim();
        }
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.handler = handler;
        }

        boolean matches(String method, String[] path, Map<String, String> params) {
            if (!this.method.equals(method) || path.length != segments.length) return false;
            for (int i = 0; i < path.length; i++) {
                if (segments[i].startsWith("{")) params.put(segments[i].substring(1, segments[i].length() - 1), path[i]);
                else if (!segments[i].equals(path[i])) return false;
            }
            return true;
        }
    }

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final ExecutorService executor;
    private final State state;
    private final List<Route> routes = new ArrayList<>();

    private BackendServer(HttpServer http, ExecutorService executor, State state) {
        this.http = http;
        this.executor = executor;
        this.state = state;
    }

    /** Starts the server on the loopback interface; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            State state = new State(loadSeed());
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            });
            BackendServer server = new BackendServer(http, executor, state);
            new AccountApi(state).routes(server);
            new ContentApi(state).routes(server);
            new WalletApi(state).routes(server);
            new FanApi(state).routes(server);
            new LinkApi(state).routes(server);
            http.createContext("/", server::serve);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** What the server has recorded: customers, passbook, purchases, comments, greetings, messages... */
    public State state() {
        return state;
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend server listening on http://localhost:" + server.port() + "/");
    }

    /**
     * seed.json is found, in order, at the path in the system property katesharma.server.seed, at
     * stubs/server/seed.json under the working directory or a parent of the compiled classes, or as the
     * class-path resource server/seed.json.
     */
    static JsonObject loadSeed() throws IOException {
        List<File> candidates = new ArrayList<>();
        String prop = System.getProperty("katesharma.server.seed");
        if (prop != null) candidates.add(new File(prop));
        candidates.add(new File("stubs/server/seed.json"));
        try {
            File dir = new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (int i = 0; i < 4 && dir != null; i++, dir = dir.getParentFile())
                candidates.add(new File(dir, "stubs/server/seed.json"));
        } catch (Exception ignored) {
            // no code source: only the other places are tried
        }
        for (File f : candidates)
            if (f.isFile()) return JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject();
        try (InputStream in = BackendServer.class.getResourceAsStream("/server/seed.json")) {
            if (in != null) return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        throw new IOException("seed.json not found (tried " + candidates + " and the class path)");
    }

    // ---- answers ----

    /** {error: false, status_code: 200, message, data}. */
    public static JsonObject ok(String message, JsonElement data) {
        return obj("error", false, "status_code", 200, "message", message, "data", data);
    }

    /** An error the app shows: HTTP 200 with {error: true, status_code, message, error_messages: [message]}. */
    public static ApiError fail(int statusCode, String message) {
        return new ApiError(200, error(statusCode, message));
    }

    public static JsonObject error(int statusCode, String message) {
        com.google.gson.JsonArray messages = new com.google.gson.JsonArray();
        messages.add(message);
        return obj("error", true, "status_code", statusCode, "message", message, "error_messages", messages);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            String[] segments = path.split("/");
            for (int i = 0; i < segments.length; i++)
                segments[i] = URLDecoder.decode(segments[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            path = String.join("/", segments);
            if (path.startsWith("media/") && "GET".equals(ex.getRequestMethod())) {
                media(ex, path.substring(6));
                return;
            }
            if (path.startsWith("pages/") && "GET".equals(ex.getRequestMethod())) {
                page(ex, path.substring(6));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Route route = null;
            for (Route r : routes) {
                params.clear();
                if (r.matches(ex.getRequestMethod(), segments, params)) {
                    route = r;
                    break;
                }
            }
            if (route == null) {
                send(ex, 404, error(404, "No such endpoint: " + ex.getRequestMethod() + " /" + path));
                return;
            }
            Req req = parse(ex, path);
            req.pathParams.putAll(params);
            JsonElement out;
            synchronized (state) {
                out = route.handler.handle(req);
            }
            send(ex, 200, out);
        } catch (ApiError e) {
            send(ex, e.http, e.body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, error(500, "Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + port());
        byte[] bytes = GSON.toJson(body).replace("@BASE@", base).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Req parse(HttpExchange ex, String path) throws IOException {
        Req r = new Req(ex.getRequestMethod(), path);
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        decodeForm(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = r.header("Content-Type") == null ? "" : r.header("Content-Type").toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.form);
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, r.header("Content-Type"), r);
        } else if (type.startsWith("application/json") && body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) r.json = e.getAsJsonObject();
        }
        return r;
    }

    private static void decodeForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String contentType, Req r) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) boundary = piece.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headerEnd + 4);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = null, filename = null, partType = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            if (name != null) {
                if (filename != null) r.files.put(name, new Part(filename, partType, data));
                else r.form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String header, String attr) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(attr + "=")) return piece.substring(attr.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- media and pages ----

    /** Uploaded files, and for any other image name a small plain picture, so image URLs resolve. */
    private void media(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        String type;
        synchronized (state) {
            bytes = state.uploads.get(name);
        }
        if (bytes != null) {
            type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        } else if (name.matches(".*\\.(jpg|jpeg|png)")) {
            bytes = png(64, 64, name.hashCode() | 0x404040);
            type = "image/png";
        } else {
            send(ex, 404, error(404, "No such file: " + name));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The policy and help pages the app opens in a web view, from the seed's "pages". */
    private void page(HttpExchange ex, String name) throws IOException {
        String text = State.str(state.seed.getAsJsonObject("pages"), name);
        if (text == null) {
            send(ex, 404, error(404, "No such page: " + name));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><p>"
                + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A one-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
