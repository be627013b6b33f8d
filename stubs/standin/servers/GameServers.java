// Stand-in for the game's own servers (not available): the update server (api3.updates.example,
// /get/: today's billing mode) and the CD-key server (cdkey.game.example, /cdkey/generate: a key
// for a login). One plain HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy: start
// sets http.proxyHost=127.0.0.1 and http.proxyPort, which point the code's URLs (they stay as
// they are) at it; addresses on 127.0.0.1 are not proxied. The billing mode is the setting
// update.type (1 when unset; set empty, the answer has no type). The CD-key server hands each
// login ID one key of 16 characters, made on its first request and kept while the server runs,
// to the login key that first asked; another login key or a missing parameter is refused.
package standin.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class GameServers {
    private static final int MAX_LOGINS = 1000;
    private final Map<String, String[]> keys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Starts the servers on 127.0.0.1:port (0: a free port) and points HTTP at them; returns the server. */
    public static HttpServer start(int port) throws IOException {
        GameServers servers = new GameServers();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/get/", exchange -> servers.update(exchange));
        server.createContext("/cdkey/generate", exchange -> servers.cdkey(exchange));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.out.println("[servers] update and CD-key servers on 127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    private void update(HttpExchange exchange) throws IOException {
        String type = System.getProperty("update.type", "1");
        answer(exchange, 200, type.isEmpty() ? "{}" : "{\"type\":\"" + type + "\"}");
    }

    private synchronized void cdkey(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String loginId = query.get("loginID");
        String loginKey = query.get("loginkey");
        if (loginId == null || loginId.isEmpty() || loginKey == null || loginKey.isEmpty() || query.get("version") == null) {
            answer(exchange, 400, "{\"error\":\"missing loginID, loginkey or version\"}");
            return;
        }
        String[] held = keys.get(loginId);
        if (held == null && keys.size() >= MAX_LOGINS) {
            answer(exchange, 503, "{\"error\":\"no more keys\"}");
            return;
        }
        if (held == null) {
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                key.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
            }
            held = new String[] {loginKey, key.toString()};
            keys.put(loginId, held);
        }
        if (!held[0].equals(loginKey)) {
            answer(exchange, 403, "{\"error\":\"wrong login key\"}");
            return;
        }
        answer(exchange, 200, "{\"cdkey\":\"" + held[1] + "\"}");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
