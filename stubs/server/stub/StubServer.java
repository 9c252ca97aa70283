/*
 * Stand-in for the app's servers (not rebuilt): one small HTTP server on 127.0.0.1:80 that serves every endpoint
 * the app calls, answering from the seed data in stubs/data. The host names resolve here through stubs/hosts
 * (-Djdk.net.hosts.file). Each API family registers its routes in its own class (OldCmsApi, OldContentApi, NewApi,
 * NewspaperApi).
 */
package stub;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    /** One endpoint: reads the request, writes the reply. */
    public interface Route {
        void handle(Request request) throws IOException;
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer server;

    private StubServer() {
    }

    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** The route registered for a path, or null (lets a later family share a path with an earlier one). */
    public static Route routeOf(String path) {
        return ROUTES.get(path);
    }

    /** The seed data folder (system property stubs.data, else stubs/data under the working directory). */
    public static File data(String name) {
        return new File(System.getProperty("stubs.data", "stubs/data"), name);
    }

    /** Starts the server once per JVM, with a fresh copy of the seed data. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        ROUTES.clear();
        route("/images/", r -> {
            File f = data("images/" + new File(r.path).getName());
            if (!f.isFile()) {
                r.send(404, "text/plain", "not found");
            } else {
                r.send(200, "image/png", Files.readAllBytes(f.toPath()));
            }
        });
        OldCmsApi.register();
        OldContentApi.register();
        NewApi.register();
        NewspaperApi.register();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (java.net.BindException e) {
            if (Boolean.getBoolean("stubs.running")) {
                return; // started by another Robolectric sandbox of this JVM
            }
            throw e;
        }
        server.createContext("/", StubServer::dispatch);
        server.start();
        System.setProperty("stubs.running", "true");
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty("stubs.running");
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        try {
            // A test takes the paths under one prefix down with the JVM-wide property stubs.down: they answer 503.
            String down = System.getProperty("stubs.down");
            if (down != null && request.path.startsWith(down)) {
                request.send(503, "text/plain", "down");
                return;
            }
            Route route = ROUTES.get(request.path);
            if (route == null) {
                for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
                    if (e.getKey().endsWith("/") && request.path.startsWith(e.getKey())) {
                        route = e.getValue();
                    }
                }
            }
            if (route == null) {
                request.send(404, "text/plain", "no such endpoint: " + request.path);
            } else {
                route.handle(request);
            }
        } catch (RuntimeException | IOException e) {
            request.send(500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** One request: method, path, headers, query and form parameters, raw body. */
    public static final class Request {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String header(String name) {
            List<String> values = exchange.getRequestHeaders().get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public void json(String text) throws IOException {
            send(200, "application/json;charset=utf-8", text);
        }

        public void send(int code, String type, String text) throws IOException {
            send(code, type, text.getBytes(StandardCharsets.UTF_8));
        }

        public void send(int code, String type, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stub server on 127.0.0.1:80");
    }
}
