// Stand-in for the broadcaster's servers (API and feeds, ztnr stream URLs, server time, statistics, marks, media,
// tweets): one local HTTP server that the app reaches through the JVM's proxy settings (http.proxyHost/Port, and
// https.proxyHost/Port through a CONNECT tunnel for https://marks.example). Its answers are computed from the
// request and its data folder (stubs/server/data/<host>/<path>); nothing is canned per test.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One request as the server saw it. */
    public static class Request {
        public final String method, host, path, body;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        /** Whether it came through the https tunnel (a proxied http request names its whole URL). */
        public final boolean secure;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "");
            path = exchange.getRequestURI().getRawPath();
            secure = exchange.getRequestURI().getScheme() == null;
            query = parseQuery(exchange.getRequestURI().getRawQuery());
            headers = exchange.getRequestHeaders();
            body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        }

        public String param(String name) {
            return query.get(name);
        }
    }

    /** An answer: status, content type, body and headers. */
    public static class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(int status, String contentType, String body) {
            return new Response(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status) {
            return new Response(status, "text/plain", new byte[0]);
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Answers the requests of one host (or returns null to fall back to the data files). */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static StandInServer running;

    private final File data;
    private final HttpServer http;
    private final Tunnel tunnel;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    final List<String> marks = Collections.synchronizedList(new ArrayList<>());
    final List<String> notificationOpens = Collections.synchronizedList(new ArrayList<>());
    final Map<String, Integer> subscriptions = new ConcurrentHashMap<>();
    final Map<String, List<String>> favorites = new ConcurrentHashMap<>();

    private StandInServer(File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        tunnel = new Tunnel(new File(data, "tunnel.p12"), http.getAddress().getPort());
        Backends.register(this);
    }

    /** Starts the server once per JVM (data folder: the system property standin.data, or stubs/server/data). */
    public static synchronized StandInServer get() throws IOException {
        if (running == null) {
            running = new StandInServer(new File(System.getProperty("standin.data", "stubs/server/data")));
            running.http.start();
            running.tunnel.start();
        }
        return running;
    }

    /** Points the JVM's proxy settings at this server, so the app's own URLs reach it. */
    public StandInServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.port()));
        System.setProperty("http.nonProxyHosts", "");
        tunnel.trustItsCertificate();
        return this;
    }

    public void on(String host, Handler handler) {
        handlers.put(host, handler);
    }

    public File data() {
        return data;
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The bodies (JSON) of the marks posted to https://marks.example/mark, oldest first. */
    public List<String> marks() {
        synchronized (marks) {
            return new ArrayList<>(marks);
        }
    }

    /** The bodies (JSON: NotificationId, BackendSendDate, Source) of the notification opens posted, oldest first. */
    public List<String> notificationOpens() {
        synchronized (notificationOpens) {
            return new ArrayList<>(notificationOpens);
        }
    }

    /** How many subscription counts of a type ("subscribe", "unsubscribe") and platform ("android") were posted. */
    public int subscriptionCount(String type, String platform) {
        return subscriptions.getOrDefault(type + "/" + platform, 0);
    }

    /** The ids of the favourites of a Gigya user (its UID), in the order they were added. */
    public List<String> favorites(String uid) {
        List<String> list = favorites.getOrDefault(uid, Collections.emptyList());
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            requests.add(request);
            Handler handler = handlers.get(request.host);
            response = handler == null ? null : handler.handle(request);
            if (response == null) {
                response = file(request);
            }
        } catch (Exception e) {
            response = Response.text(500, "text/plain", String.valueOf(e));
        }
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().add("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /** A resource by path: data/<host>/<path>. */
    Response file(Request request) throws IOException {
        File file = new File(new File(data, request.host), URLDecoder.decode(request.path, "UTF-8"));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
            return Response.status(404);
        }
        return new Response(200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".xml")) return "text/xml; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".m3u8")) return "application/x-mpegURL";
        if (name.endsWith(".png")) return "image/png";
        return "text/plain; charset=utf-8";
    }

    static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server on its own and prints its proxy ports. */
    public static void main(String[] args) throws Exception {
        StandInServer server = get();
        System.out.println("http proxy 127.0.0.1:" + server.http.getAddress().getPort()
                + ", https proxy 127.0.0.1:" + server.tunnel.port());
    }
}
