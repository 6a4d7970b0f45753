// Part of the stand-in server (stubs/server) for the app's review API and ERP servers, which can't be had here.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's two servers: the review API (http://review.example/api/...) and the ERP
 * (http://{api,shop,orders}.example/Index/interfaces/...). The app reaches it through the JVM proxy
 * setting, so requests arrive with absolute URLs. State lives in memory, seeded from stub-data.json.
 * Every answer is the envelope {code, msg, data, now, token}: 200 on success, 400 with msg on a refusal.
 */
public final class StubServer {

    /** One request as it was received. */
    public static final class Recorded {
        public final String method, uri, host, path, endpoint, contentType, body;
        public final Map<String, String> query, params;
        public final Map<String, List<String>> headers;

        Recorded(String method, String uri, String host, String path, String endpoint, String contentType, String body,
                 Map<String, String> query, Map<String, String> params, Map<String, List<String>> headers) {
            this.method = method; this.uri = uri; this.host = host; this.path = path; this.endpoint = endpoint;
            this.contentType = contentType; this.body = body; this.query = query; this.params = params; this.headers = headers;
        }

        @Override
        public String toString() { return method + " " + uri + " " + params; }
    }

    /** Thrown by the APIs to answer code 400 with a message. */
    @SuppressWarnings("serial")
    static final class Refused extends RuntimeException {
        Refused(String msg) { super(msg); }
    }

    /** One API call: endpoint key, merged params (query first, body over it) and the JSON body. */
    static final class Call {
        final String key, host;
        final Map<String, String> params;
        final JsonObject body;
        String token; // set by an API to fill the envelope's token

        Call(String key, String host, Map<String, String> params, JsonObject body) {
            this.key = key; this.host = host; this.params = params; this.body = body;
        }

        String get(String name) { return params.get(name) == null ? "" : params.get(name).trim(); }

        String need(String name) {
            String v = get(name);
            if (v.isEmpty()) throw new Refused("缺少参数 " + name);
            return v;
        }

        int intParam(String name, int def) { return get(name).isEmpty() ? def : (int) dbl(name); }

        double dbl(String name) {
            try {
                return Double.parseDouble(need(name));
            } catch (NumberFormatException e) {
                throw new Refused("参数 " + name + " 不是数字");
            }
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final ReviewApi review;
    private final ErpApi erp;
    private final List<Recorded> recorded = new CopyOnWriteArrayList<>();

    private StubServer(int port, JsonObject seed) throws IOException {
        review = new ReviewApi(seed.getAsJsonObject("review"));
        erp = new ErpApi(seed.getAsJsonObject("erp"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0 = any free port), seeded from stubs/server/stub-data.json under the working directory. */
    public static StubServer start(int port) {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream("stubs/server/stub-data.json"), StandardCharsets.UTF_8)) {
            return new StubServer(port, GSON.fromJson(reader, JsonObject.class));
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Every request received so far, oldest first. */
    public List<Recorded> requests() { return Collections.unmodifiableList(new ArrayList<>(recorded)); }

    /** The requests to one endpoint, e.g. "login/login" (review) or "getTemplateList" (ERP). */
    public List<Recorded> requests(String endpoint) {
        List<Recorded> out = new ArrayList<>();
        for (Recorded r : recorded) if (endpoint.equals(r.endpoint)) out.add(r);
        return out;
    }

    public void clearRequests() { recorded.clear(); }

    public ReviewApi review() { return review; }

    public ErpApi erp() { return erp; }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = uri.getHost() == null ? "localhost" : uri.getHost();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            String method = ex.getRequestMethod();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] raw = readAll(ex.getRequestBody());
            Map<String, String> query = parseForm(uri.getRawQuery());
            boolean reviewSide = host.startsWith("review.") || path.startsWith("/api/");
            String key = reviewSide ? path.replaceFirst("^/(api/)?", "") : path.substring(path.lastIndexOf('/') + 1);

            Map<String, String> params = new LinkedHashMap<>(query);
            JsonObject body = null;
            ReviewApi.Upload upload = null;
            if (contentType != null && contentType.startsWith("multipart/")) {
                upload = Multipart.parse(contentType, raw, params);
            } else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(new String(raw, StandardCharsets.UTF_8)));
            } else if (raw.length > 0 && new String(raw, StandardCharsets.UTF_8).trim().startsWith("{")) {
                body = GSON.fromJson(new String(raw, StandardCharsets.UTF_8), JsonObject.class);
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } else if (raw.length > 0) {
                upload = new ReviewApi.Upload("upload.bin", contentType, raw); // a raw file body
            }
            recorded.add(new Recorded(method, uri.toString(), host, path, key, contentType,
                    upload != null ? "<" + raw.length + " bytes>" : new String(raw, StandardCharsets.UTF_8),
                    Collections.unmodifiableMap(query), Collections.unmodifiableMap(params),
                    Collections.unmodifiableMap(new LinkedHashMap<>(ex.getRequestHeaders()))));

            if ("GET".equals(method) && (path.startsWith("/download/") || path.contains("/files/"))) {
                serveBytes(ex, path);
                return;
            }
            Call call = new Call(key, host, params, body);
            JsonElement data;
            int code = 200;
            String msg = "success";
            try {
                synchronized (this) {
                    if (reviewSide && "index/uploadImage".equals(key)) data = review.upload(call, upload);
                    else data = reviewSide ? review.handle(call) : erp.handle(call);
                }
                if (data == null) {
                    sendJson(ex, 404, envelope(404, "no such path: " + path, JsonNull.INSTANCE, null));
                    return;
                }
            } catch (Refused r) {
                code = 400;
                msg = r.getMessage();
                data = JsonNull.INSTANCE;
            }
            sendJson(ex, 200, envelope(code, msg, data, call.token));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(500, String.valueOf(e), JsonNull.INSTANCE, null));
        } finally {
            ex.close();
        }
    }

    private static JsonObject envelope(int code, String msg, JsonElement data, String token) {
        return ReviewApi.obj("code", code, "msg", msg, "data", data, "now", new Date().getTime() / 1000, "token", token);
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] out = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The APK or an uploaded file; honours "Range: bytes=a-b" with 206 Partial Content. */
    private void serveBytes(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] bytes;
        String type;
        synchronized (this) {
            bytes = path.startsWith("/download/") ? review.apk(name) : review.file(name);
            type = path.startsWith("/download/") ? "application/vnd.android.package-archive" : review.fileType(name);
        }
        if (bytes == null) {
            sendJson(ex, 404, envelope(404, "no such file: " + name, JsonNull.INSTANCE, null));
            return;
        }
        long total = bytes.length, from = 0, to = total - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.trim().startsWith("bytes=")) {
            String[] ends = range.trim().substring(6).split(",")[0].split("-", 2);
            try {
                if (ends[0].trim().isEmpty()) {
                    from = Math.max(0, total - Long.parseLong(ends[1].trim()));
                } else {
                    from = Long.parseLong(ends[0].trim());
                    if (ends.length > 1 && !ends[1].trim().isEmpty()) to = Math.min(to, Long.parseLong(ends[1].trim()));
                }
            } catch (NumberFormatException e) {
                from = total; // unreadable range: not satisfiable
            }
            if (from >= total || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", type);
        long length = to - from + 1;
        ex.sendResponseHeaders(status, length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes, (int) from, (int) length);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    /** Starts the server alone: {@code java stubserver.StubServer [port]} (default 8099). */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        StubServer server = start(port);
        System.out.println("stub server listening on 127.0.0.1:" + server.port()
                + " (use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
        new CountDownLatch(1).await();
    }
}
