package com.ralsavia.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in for the app's own backend: an HTTP server on 127.0.0.1 that answers the requests
 * the app's API client, content downloads and configuration make, from the data files under
 * {@code stubs/backend/data} and what the app has sent since it started (see {@link Api} for the
 * endpoints). The app finds it through the URLs of its settings (the assets
 * {@code settings.phone}/{@code settings.tablet} and the URL string resources).
 *
 * <p>Usage: {@code new BackendServer().start(port)} ... {@code stop()}; or from the command line
 * {@code java com.ralsavia.backend.BackendServer [port|settings-file] [data-dir]}, where the port
 * defaults to the one of the configuration URL in {@code src/main/assets/settings.phone}, else
 * {@value #DEFAULT_PORT}.
 */
public final class BackendServer {

    public static final int DEFAULT_PORT = 8765;
    /** The system property that names the data directory (default {@code stubs/backend/data}). */
    public static final String DATA_PROPERTY = "ralsavia.backend.data";
    /** Set this system property to "true" to log every request to stderr. */
    public static final String LOG_PROPERTY = "ralsavia.backend.log";

    private final Path dataDir;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private Catalog catalog;
    private Store store;
    private boolean log;

    public BackendServer() {
        this(defaultDataDir());
    }

    public BackendServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** Reads the data and starts answering on 127.0.0.1 at the given port (0: any free port). */
    public synchronized void start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("The backend stand-in is already running on port " + getPort());
        }
        catalog = Catalog.load(dataDir);
        store = new Store(catalog);
        routes.clear();
        new Api(catalog, store).register(this);
        log = Boolean.getBoolean(LOG_PROPERTY);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        executor = Executors.newFixedThreadPool(16, runnable -> {
            Thread thread = new Thread(runnable, "ralsavia-backend");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public synchronized boolean isRunning() {
        return server != null;
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The base URL of the running server, e.g. {@code http://127.0.0.1:8765}. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The configuration served at /config, which the backend's operator may change while it runs. */
    public synchronized Map<String, Object> getRemoteConfig() {
        return catalog.remoteConfig;
    }

    /** What the app has sent so far (transactions, coupons, messages, push tokens...). */
    public synchronized Store getStore() {
        return store;
    }

    /**
     * The port of the backend named in an app settings file (the port of its
     * {@code platform.configurationUrl}), or {@value #DEFAULT_PORT}.
     */
    public static int portFromSettings(Path settingsFile) {
        try {
            Map<String, Object> settings = Json.parseObject(new String(Files.readAllBytes(settingsFile), StandardCharsets.UTF_8));
            String url = Json.string(Json.map(settings.get("platform")), "configurationUrl");
            int port = url == null ? -1 : URI.create(url).getPort();
            return port > 0 ? port : DEFAULT_PORT;
        } catch (IOException | IllegalArgumentException e) {
            return DEFAULT_PORT;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        Path settings = Paths.get("src/main/assets/settings.phone");
        if (args.length > 0) {
            if (args[0].matches("\\d+")) {
                port = Integer.parseInt(args[0]);
                settings = null;
            } else {
                settings = Paths.get(args[0]);
            }
        }
        if (settings != null) {
            port = Files.isRegularFile(settings) ? portFromSettings(settings) : DEFAULT_PORT;
        }
        BackendServer backend = args.length > 1 ? new BackendServer(Paths.get(args[1])) : new BackendServer();
        backend.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("Ralsavia backend stand-in on " + backend.getBaseUrl() + " (data: " + backend.dataDir.toAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    private static Path defaultDataDir() {
        String property = System.getProperty(DATA_PROPERTY);
        if (property != null && !property.isEmpty()) {
            return Paths.get(property);
        }
        return Paths.get("stubs", "backend", "data");
    }

    // ---- routing

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final boolean authenticated;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, boolean authenticated, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.authenticated = authenticated;
            this.handler = handler;
        }
    }

    /**
     * Adds a route. In the template, {@code {name}} matches one path segment and {@code {*name}}
     * the rest of the path; authenticated routes need a valid session token.
     */
    void route(String method, String template, boolean authenticated, Handler handler) {
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\*?)(\\w+)}").matcher(template);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(template.substring(last, m.start())));
            regex.append(m.group(1).isEmpty() ? "([^/]+)" : "(.+)");
            names.add(m.group(2));
            last = m.end();
        }
        regex.append(Pattern.quote(template.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, authenticated, handler));
    }

    private Reply dispatch(Call call) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(call.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            boolean methodMatches = route.method.equals(call.method) || (call.method.equals("HEAD") && route.method.equals("GET"));
            if (!methodMatches) {
                continue;
            }
            Map<String, String> params = new java.util.LinkedHashMap<>();
            for (int i = 0; i < route.names.size(); i++) {
                params.put(route.names.get(i), m.group(i + 1));
            }
            call.params = params;
            if (route.authenticated) {
                Store.Session session = store.session(call.bearer());
                if (session == null) {
                    return Reply.error(Reply.UNAUTHORIZED, "A valid session token is required");
                }
                call.session = session;
            }
            try {
                return route.handler.handle(call);
            } catch (Store.ApiError e) {
                return Reply.error(e.code, e.getMessage());
            }
        }
        if (pathKnown) {
            return Reply.text(405, "Method " + call.method + " not allowed on " + call.path);
        }
        return Reply.text(404, "Nothing at " + call.path);
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null && !host.isEmpty() ? host : "127.0.0.1:" + getPort());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Call call = new Call(exchange.getRequestMethod().toUpperCase(Locale.ROOT), uri.getPath(), uri.getRawPath(),
                    uri.getRawQuery(), exchange.getRequestHeaders(), body, base);
            Reply reply;
            try {
                reply = dispatch(call);
            } catch (IllegalArgumentException e) {
                reply = Reply.error("error.request.invalid", e.getMessage());
            } catch (Exception e) {
                reply = Reply.text(500, "Internal error: " + e);
            }
            send(exchange, call, reply);
        } finally {
            exchange.close();
        }
    }

    private void send(HttpExchange exchange, Call call, Reply reply) throws IOException {
        byte[] bytes = reply.bytes(call.base);
        int status = reply.status;
        boolean head = call.method.equals("HEAD");
        if (status == 200 && (call.method.equals("GET") || head)) {
            String etag = "\"" + sha1(bytes) + "\"";
            exchange.getResponseHeaders().set("ETag", etag);
            if (reply.lastModified > 0) {
                exchange.getResponseHeaders().set("Last-Modified", httpDate(reply.lastModified));
            }
            if (etag.equals(call.header("If-None-Match"))) {
                status = 304;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        if (log) {
            System.err.println("[backend] " + call.method + " " + call.rawPath + (call.rawQuery == null ? "" : "?" + call.rawQuery)
                    + " -> " + status + " (" + bytes.length + " bytes)");
        }
        if (status == 304 || head || bytes.length == 0) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String httpDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }
}
