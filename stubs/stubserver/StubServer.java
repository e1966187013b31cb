// Stand-in for the game's servers (they can't be had here): one plain HTTP server on loopback.
// start() binds 127.0.0.1 on a free port and sets the system property selbeza.server, which the
// app's transports read to send every request here instead of the hosts the code builds. Routes
// are keyed by path; each area's routes live in a *Routes class registered below. State (accounts,
// tokens, orders) is kept in memory for the server's life.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts a loopback HTTP server that dispatches each request to a route chosen by its path. On the
 * first start() call it registers every *Routes class, binds port 0 so the system picks a free
 * port, and writes the URL into the selbeza.server property; later calls reuse the same server.
 * serve() builds a Request with a decoded query, lower-cased header names keeping only the first
 * value of each header, and the whole body. find() takes an exact path match, else the longest
 * registered prefix ending in '/'. A path with no route gets a 404, any exception gets a 500
 * carrying its text, and an empty body is sent with no content.
 */
public class StubServer {

    public static final String PROPERTY = "selbeza.server";
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One request as a route sees it. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body;

        public String bodyText() {
            return body == null ? "" : new String(body, StandardCharsets.UTF_8);
        }

        /** The body as a JSON object (empty map when the body is not one). */
        public Map<String, Object> json() {
            try {
                Map<String, Object> map = GSON.fromJson(bodyText(), new TypeToken<Map<String, Object>>() { }.getType());
                return map == null ? new LinkedHashMap<>() : map;
            } catch (RuntimeException e) {
                return new LinkedHashMap<>();
            }
        }

        /** A parameter from the query, else from a JSON body. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            Object value = json().get(name);
            return value == null ? null : String.valueOf(value);
        }
    }

    /** A route's answer: status, content type and body bytes. */
    public static class Response {
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";
        public byte[] body;

        public static Response json(Object value) {
            Response r = new Response();
            r.body = GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Response bytes(String contentType, byte[] body) {
            Response r = new Response();
            r.contentType = contentType;
            r.body = body;
            return r;
        }

        public static Response status(int status, String text) {
            Response r = new Response();
            r.status = status;
            r.contentType = "text/plain; charset=utf-8";
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }
    }

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    /** The {meta:{errCode,message},data} envelope the SDK's HttpData parses. */
    public static Map<String, Object> envelope(int errCode, String message, Object data) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("errCode", errCode);
        meta.put("message", message);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("meta", meta);
        out.put("data", data);
        return out;
    }

    public static Response ok(Object data) {
        return Response.json(envelope(0, "success", data));
    }

    public static Response error(int errCode, String message) {
        return Response.json(envelope(errCode, message, null));
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer server;

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Finds the route for a path: an exact match, else the longest registered prefix ending in '/'. */
    Route find(String path) {
        Route route = routes.get(path);
        if (route != null) {
            return route;
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("/") && path.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    public synchronized String start() throws IOException {
        if (server == null) {
            CoreRoutes.register(this);
            PushShareRoutes.register(this);
            UserRoutes.register(this);
            QcRoutes.register(this);
            QcLoginRoutes.register(this);
            QcMiscRoutes.register(this);
            QcBindRoutes.register(this);
            QcPayRoutes.register(this);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", this::serve);
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(PROPERTY, url);
        return url;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(PROPERTY);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    request.query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
            request.body = readAll(exchange.getRequestBody());
            Route route = find(request.path);
            response = route == null ? Response.status(404, "no route " + request.path) : route.handle(request);
        } catch (Exception e) {
            response = Response.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        byte[] body = response.body == null ? new byte[0] : response.body;
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
