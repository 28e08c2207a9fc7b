/*
 * Stand-in for the game's own server (level data, type images, translation packages, album images
 * and the payment record), served by LocalServer under /api/. The app asks for it at
 * http://game.example/api/..., so it is reached through the JVM's proxy setting
 * (http.proxyHost/http.proxyPort pointing at LocalServer), never a fixed address.
 * Calls are JSON POSTs. The data calls answer bytes built from the request: a name line, then the
 * request's JSON; a level outside 1..100 is not found. The payment record is kept in memory.
 */
package localserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameServer {

    /** The levels each type has. */
    private static final int LEVELS = 100;

    private final Gson gson = new Gson();
    private final List<Map<String, Object>> payments = new ArrayList<>();

    public synchronized List<Map<String, Object>> payments() {
        return new ArrayList<>(payments);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        byte[] body;
        try {
            body = answer(path, json);
        } catch (IllegalArgumentException refused) {
            status = 400;
            body = refused.getMessage().getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            status = 404;
            body = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized byte[] answer(String path, String json) {
        Map<String, Object> request;
        try {
            request = gson.fromJson(json, Map.class);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("bad JSON");
        }
        if (request == null) {
            throw new IllegalArgumentException("bad JSON");
        }
        switch (path) {
            case "/api/v1/get_level_data_with_images/":
                return hasLevel(request) ? built("level data", request) : null;
            case "/api/v1/get_main_level_images/":
                return hasLevel(request) ? built("album level images", request) : null;
            case "/api/v2/get_type_data_images":
                need(request, "type_id");
                return built("type images", request);
            case "/api/v2/get_translation_package":
                need(request, "mapping_ids");
                need(request, "language_id");
                return built("translation package", request);
            case "/api/v1/payment/create":
                need(request, "uid_key");
                need(request, "pay_value");
                payments.add(request);
                return "ok".getBytes(StandardCharsets.UTF_8);
            default:
                return null;
        }
    }

    private static Object need(Map<String, Object> request, String key) {
        Object value = request.get(key);
        if (value == null || "".equals(value)) {
            throw new IllegalArgumentException(key + " is required");
        }
        return value;
    }

    private boolean hasLevel(Map<String, Object> request) {
        need(request, "type_id");
        double level = ((Number) need(request, "level")).doubleValue();
        return level >= 1 && level <= LEVELS;
    }

    private byte[] built(String name, Map<String, Object> request) {
        return (name + "\n" + gson.toJson(request)).getBytes(StandardCharsets.UTF_8);
    }
}
