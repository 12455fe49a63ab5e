/*
 * Stand-in for the promotion servers (not reachable here): one small local HTTP server serving
 * the app list that SplashScreen asks for through ApiClient/ApiService.getApps (GET /api/apps)
 * and the more-apps feed that MainActivity.loadMoreApps posts to
 * (POST /appdata/all_native_data.php). Both answer with the data file promo_data.json, which
 * holds both lists ("apps" for the app list, "data" for the feed); each client reads its own key.
 * Other GET paths serve the files in files/ (app icons, the privacy policy page).
 * The app's settings (R.string.app_list_base_url, more_apps_url, privacy_policy_url) point at
 * http://127.0.0.1:18089/.
 *
 * Start: java server.PromoServer [port [dataDir]]  (from the project directory), or from code:
 * PromoServer.start(port) / PromoServer.start(port, dataDir), then stop().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PromoServer {
    public static final int DEFAULT_PORT = 18089;
    public static final String DEFAULT_DATA_DIR = "stubs/server";

    private final HttpServer server;
    private final File dataDir;

    private PromoServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static PromoServer start(int port) throws IOException {
        return start(port, new File(DEFAULT_DATA_DIR));
    }

    public static PromoServer start(int port, File dataDir) throws IOException {
        return new PromoServer(port, dataDir);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        // The request body (the feed's form parameters) is read and not needed further.
        InputStream in = exchange.getRequestBody();
        while (in.read() != -1) {
        }
        if (path.equals("/api/apps")) {
            if (method.equals("GET")) {
                send(exchange, 200, "application/json", new File(dataDir, "promo_data.json"));
            } else {
                send(exchange, 405, "text/plain", null);
            }
        } else if (path.equals("/appdata/all_native_data.php")) {
            if (method.equals("POST")) {
                send(exchange, 200, "application/json", new File(dataDir, "promo_data.json"));
            } else {
                send(exchange, 405, "text/plain", null);
            }
        } else {
            // Files are looked up by their name only.
            File file = new File(new File(dataDir, "files"), new File(path).getName());
            if (method.equals("GET") && file.isFile()) {
                send(exchange, 200, contentType(file.getName()), file);
            } else {
                send(exchange, 404, "text/plain", null);
            }
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (name.endsWith(".json")) {
            return "application/json";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, File file) throws IOException {
        byte[] body = file != null ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataDir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        PromoServer promoServer = start(port, dataDir);
        System.out.println("Promotion server on http://127.0.0.1:" + promoServer.getPort() + "/ serving " + dataDir);
    }
}
