// Stand-in for the taxi company's servers and the map, places and postcode web services the app calls.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP server on 127.0.0.1 whose answers are computed from the request and data.json
 * (path: system property stubserver.data, else stubs/server/data.json).
 */
public final class StubServer {

    private static JsonObject data;

    private final HttpServer server;
    private final ExecutorService executor;

    private StubServer(final HttpServer server, final ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    public static StubServer start(final int port) throws IOException {
        data();
        // Binding to InetAddress.getLoopbackAddress() makes the stub answer only callers on the
        // same machine, unlike the public map, places and postcode web services, which answer over
        // the network.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        MapsHandler maps = new MapsHandler();
        for (String path : new String[]{"/maps/api/", "/places/", "/postcodes", "/faq"}) {
            server.createContext(path, maps);
        }
        server.createContext("/ibook/", new RestApiHandler());
        server.createContext("/booking", new BookingServiceHandler());
        ExecutorService executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return new StubServer(server, executor);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static synchronized JsonObject data() {
        if (data == null) {
            File file = new File(System.getProperty("stubserver.data", "stubs/server/data.json"));
            try {
                data = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JsonObject.class);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file.getAbsolutePath(), e);
            }
        }
        return data;
    }

    public static void main(final String[] args) throws IOException {
        StubServer server = start(8765);
        System.out.println("stub server listening on 127.0.0.1:" + server.port());
    }

    /** Decoded query parameters of the request. */
    static Map<String, String> query(final HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> result = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                result.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return result;
    }

    static String body(final HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void send(final HttpExchange exchange, final int code, final String contentType, final String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static void sendJson(final HttpExchange exchange, final int code, final JsonElement json) throws IOException {
        send(exchange, code, "application/json", json.toString());
    }

    static double num(final String key) {
        return data().get(key).getAsDouble();
    }

    /** Great-circle distance in kilometres. */
    static double km(final double lat1, final double lng1, final double lat2, final double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
