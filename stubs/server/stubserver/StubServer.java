// Stand-in replacement for the app's backend, used for local runs and tests (not the real server).
// StubServer: one JDK HttpServer on 127.0.0.1 serving both bases:
//   ServerAddress    = http://127.0.0.1:PORT/phpwebserver/   (form POSTs and GETs to *.php scripts)
//   ServerAddressAlt = http://127.0.0.1:PORT                 (/api/v/... JSON, files under /storage/)
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves every request through one handler on the loopback address: paths under /storage/ return
 * the stored bytes as JPEG, while paths under /phpwebserver/ and /api/v/ go to PhpScripts or
 * DriveLogApi with the query and body form fields merged, body values winning on duplicate keys.
 * Store access is synchronized on the store, so the four pool threads touch it one request at a
 * time. A null reply gives 404, and a RuntimeException gives 500 with its text.
 */
public final class StubServer {
    private static final String PHP_PREFIX = "/phpwebserver/";
    private static final String API_PREFIX = "/api/v/";
    private static final String STORAGE_PREFIX = "/storage/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final PhpScripts phpScripts;
    private final DriveLogApi driveLogApi;

    private StubServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        this.phpScripts = new PhpScripts(store);
        this.driveLogApi = new DriveLogApi(store);
        this.executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Loads the seed and listens on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        Store store = Store.load();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(server, store);
        server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println("ServerAddress=http://127.0.0.1:" + stub.port() + PHP_PREFIX
            + " ServerAddressAlt=http://127.0.0.1:" + stub.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            Map<String, String> params = new LinkedHashMap<>(query);
            params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String host = exchange.getRequestHeaders().getFirst("Host");
            String baseUrl = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host);

            if (path.startsWith(STORAGE_PREFIX)) {
                byte[] bytes;
                synchronized (store) {
                    bytes = store.files.get(URLDecoder.decode(path.substring(STORAGE_PREFIX.length()),
                        StandardCharsets.UTF_8));
                }
                if (bytes == null) send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                else send(exchange, 200, "image/jpeg", bytes);
                return;
            }
            String reply = null;
            synchronized (store) {
                if (path.startsWith(PHP_PREFIX)) {
                    reply = phpScripts.handle(path.substring(PHP_PREFIX.length()), query, params, baseUrl);
                } else if (path.startsWith(API_PREFIX)) {
                    reply = driveLogApi.handle(path.substring(API_PREFIX.length()), params, baseUrl);
                }
            }
            if (reply == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                boolean json = reply.startsWith("[") || reply.startsWith("{");
                send(exchange, 200, (json ? "application/json" : "text/plain") + "; charset=utf-8",
                    reply.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Parses a=1&b=2 (a bare key gets ""); values that are not valid URL encoding are kept as sent. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
