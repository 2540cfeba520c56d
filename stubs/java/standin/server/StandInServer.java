/*
 * Stand-in for the app's back-end (URLEnum paths) and its data-collection server (URLEnumCollect paths):
 * neither can be had here. A small HTTP server on 127.0.0.1 that answers the paths the app calls, doing the
 * work on state kept in memory (Store), seeded from stubs/standin-seed.json. Replies use the app's envelope
 * {"code":1,"msg":..,"data":..}; code -2 for a missing or unknown X-Token; code -1 for a refused request.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** One path's work: returns the reply's data (or a full reply from {@link Call#reply}); throws ApiError to refuse. */
    public interface Route {
        Object handle(Call call) throws ApiError;
    }

    /** A refusal with the app's codes: -1 (shown to the user), -2 (login expired), 0 (failed). */
    public static final class ApiError extends Exception {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public ApiError(String msg) {
            this(-1, msg);
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();

    private StandInServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        AccountApi.register(this);
        HomeApi.register(this);
        DeviceApi.register(this);
        ChargeApi.register(this);
        InvoiceApi.register(this);
        WalletApi.register(this);
        ServiceApi.register(this);
        MeApi.register(this);
        SurveyApi.register(this);
        http.start();
    }

    /** Starts on the given port (0: a free one) with the seed file (system property standin.seed or the default). */
    public static StandInServer start(int port) throws IOException {
        String seed = System.getProperty("standin.seed", "stubs/standin-seed.json");
        return new StandInServer(port, Store.load(new File(seed)));
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on " + s.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's Constants.SERVER_URL is set to: http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** A path that needs a logged-in user (X-Token). */
    void on(String path, Route route) {
        routes.put(normalize(path), route);
    }

    /** A path that anybody may call. */
    void onOpen(String path, Route route) {
        on(path, route);
        open.put(normalize(path), true);
    }

    static String normalize(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        String reply;
        try {
            String path = normalize(ex.getRequestURI().getPath());
            byte[] file = Files.STORED.get(path);
            if (file != null) {
                ex.getResponseHeaders().add("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8"
                        : "application/octet-stream");
                ex.sendResponseHeaders(200, file.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(file);
                }
                return;
            }
            Route route = routes.get(path);
            Call call = new Call(this, path, ex.getRequestHeaders().getFirst("X-Token"), params(ex));
            if (route == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            if (!open.containsKey(path) && call.user() == null) {
                reply = envelope(-2, "登录已过期，请重新登录", null);
            } else {
                synchronized (store) {
                    Object data = route.handle(call);
                    reply = data instanceof Call.Reply ? ((Call.Reply) data).json : envelope(1, "成功", data);
                }
            }
        } catch (ApiError e) {
            reply = envelope(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = envelope(0, "服务器错误: " + e, null);
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static String envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return GSON.toJson(o);
    }

    /** Query string, then the body: a JSON object, or form fields (multipart parts are kept by name as text). */
    private static JsonObject params(HttpExchange ex) throws IOException {
        JsonObject p = new JsonObject();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            body = buf.toByteArray();
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (text.startsWith("{")) {
            JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
        } else if (text.startsWith("[")) {
            p.add("list", JsonParser.parseString(text));
        } else if (type.startsWith("multipart/")) {
            multipart(body, type, p);
        } else if (!text.isEmpty()) {
            form(text, p);
        }
        return p;
    }

    private static void form(String raw, JsonObject p) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            p.addProperty(k, v);
        }
    }

    /** Multipart form: text parts by name; a file part's bytes are stored and its name maps to "file:<id>". */
    private static void multipart(byte[] body, String type, JsonObject p) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) {
                continue;
            }
            if (headers.contains("filename=")) {
                p.addProperty(m.group(1), Files.put(value.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                p.addProperty(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Files served as they are under their path: uploads (files/f1...), pages, the app update. */
    static final class Files {
        static final Map<String, byte[]> STORED = new java.util.concurrent.ConcurrentHashMap<>();

        /** Stores an upload; returns its path, files/f<n>. */
        static synchronized String put(byte[] data) {
            String path = "files/f" + (STORED.size() + 1);
            STORED.put(path, data);
            return path;
        }
    }
}
