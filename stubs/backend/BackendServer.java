// Stand-in for the game's backend server (iap verify and query, cd-key check, currency rate) on 127.0.0.1.
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers from the request: no order comes back VERIFIED, no cd key redeems, and a currency rate
 * to USD comes from a small table.
 */
public class BackendServer {

    private static final String FAILED = "VERIFY_FAILED";
    private static final Map<String, Double> RATES_TO_USD = Map.of("USD", 1.0, "EUR", 1.08, "GBP", 1.27, "JPY", 0.0067);

    private static HttpServer server;

    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", BackendServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        Map<String, String> q = parse("POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery());
        switch (route) {
            case "POST /api/client/v1/iap/verify":
                reply(exchange, 200, order(q.get("productId"), q.get("tradeOrderId"), Long.parseLong(q.getOrDefault("amount", "0"))));
                break;
            case "GET /api/client/v1/iap/query":
                reply(exchange, 200, order("", q.get("tradeOrderId"), 0));
                break;
            case "GET /api/client/v1/redemption/check":
                reply(exchange, 404, new JSONObject().fluentPut("error", "cd key not found: " + q.get("cdkey")));
                break;
            case "GET /osadmin/currency":
                Double rate = RATES_TO_USD.get(q.get("base"));
                reply(exchange, rate == null ? 404 : 200, rate == null
                        ? new JSONObject().fluentPut("error", "unknown currency: " + q.get("base"))
                        : new JSONObject().fluentPut("base", q.get("base")).fluentPut("target", "USD").fluentPut("rate", rate));
                break;
            default:
                reply(exchange, 404, new JSONObject().fluentPut("error", "no route: " + route));
        }
    }

    private static JSONObject order(String productId, String tradeOrderId, long amount) {
        return new JSONObject().fluentPut("productId", productId).fluentPut("tradeOrderId", tradeOrderId)
                .fluentPut("amount", amount).fluentPut("verifyStatus", FAILED);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
