// Stand-in for the ad-mediation server (an ad service, not available): a plain HTTP server on
// 127.0.0.1 that answers the SDK's requests from a small data file. The file (the setting
// "admediation.data" names it, default stubs/standin/mediation/data.json; read at each request)
// is a JSON object from a request path to its answer, e.g. "/init/YOUR_APP_ID" -> the init config
// (app status, trackings, placements with their networks); "path#placement_id" answers a request
// whose JSON body names that placement. Other paths answer 404. Each request prints
// "[mediation] POST /init/YOUR_APP_ID"; "{server}" in an answer becomes the server's address, and
// /files/NAME serves the file NAME of the folder "files" beside the data file. start(port) (0: any
// free port) serves until the run ends and points the SDK's requests at it through the setting
// "admediation.server" (HttpRequest).
package standin.mediation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

public final class MediationServer {
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 8);
        server.createContext("/", MediationServer::answer);
        server.setExecutor(Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "MediationServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("admediation.server", address);
        return address;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String placement = "";
        try {
            placement = new JSONObject(body).optString("placement_id");
        } catch (Exception ignored) {
            // not a JSON body
        }
        System.out.println("[mediation] " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + (placement.isEmpty() ? "" : " placement " + placement));
        int status = 404;
        String response = "{\"success\":false,\"message\":\"not found\"}";
        java.nio.file.Path dataFile = Paths.get(System.getProperty("admediation.data", "stubs/standin/mediation/data.json"));
        // the files that the ads name as "{server}/files/NAME" (video, picture, app): the folder
        // "files" beside the data file
        java.nio.file.Path file = dataFile.resolveSibling("files").resolve(path.replaceFirst("^/files/", ""));
        if (path.startsWith("/files/") && !path.contains("..") && Files.isRegularFile(file)) {
            byte[] bytes = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
            Object entry = data.opt(path + "#" + placement);
            if (entry == null) entry = data.opt(path);
            if (entry != null) {
                status = 200;
                response = entry.toString().replace("{server}", System.getProperty("admediation.server", ""));
            }
        } catch (Exception e) {
            status = 500;
            response = String.valueOf(e);
        }
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
