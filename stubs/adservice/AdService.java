// Stand-in for the promo ad service that MitUtils talks to (stubs/, see README); not the maker's
// service. It serves the promoted apps of apps.tsv (name, tab, link each line) on this machine:
// GET /ads as a JSON list of {name, link}, GET /click?link=L counts a click on L and prints the
// count, and GET /hot is the hot-apps page.
// Run: java stubs/adservice/AdService.java [port] [apps file]   (defaults: 8765, the file here)
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdService {

    public final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private final HttpServer server;

    public AdService(int port, String appsFile) throws IOException {
        List<String> apps = Files.readAllLines(Paths.get(appsFile), StandardCharsets.UTF_8);
        StringBuilder json = new StringBuilder("["), page = new StringBuilder("<html><body><h1>Hot Apps</h1>");
        for (String line : apps) {
            String[] app = line.split("\t");
            if (app.length != 2) {
                continue;
            }
            json.append(json.length() > 1 ? "," : "").append("{\"name\":").append(quote(app[0]))
                    .append(",\"link\":").append(quote(app[1])).append('}');
            page.append("<p><a href=\"").append(app[1].replace("\"", "&quot;")).append("\">")
                    .append(app[0].replace("<", "&lt;")).append("</a></p>");
        }
        String ads = json.append(']').toString(), hot = page.append("</body></html>").toString();

        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/ads", exchange -> send(exchange, "application/json", ads));
        server.createContext("/hot", exchange -> send(exchange, "text/html", hot));
        server.createContext("/click", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            if (query == null || !query.startsWith("link=")) {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
                return;
            }
            String link = URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8);
            System.out.println("click " + clicks.merge(link, 1, Integer::sum) + ": " + link);
            send(exchange, "text/plain", "ok");
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new AdService(port, args.length > 1 ? args[1] : "stubs/adservice/apps.tsv");
        System.out.println("Ad service on http://localhost:" + port + "/");
    }
}
