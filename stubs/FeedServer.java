package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's two web hosts, which can't be had here: api.example (the feed,
 * /your_recipes_app/api.php?latest_news=N) and images.example (/your_recipes_app/upload/NAME).
 * The feed is read from stubs/feed.tsv (one entry a line, the header naming the seven keys) and
 * answered as {"Json":[...]}, the N newest by news_date first; images are the files beside it.
 * The app reaches it through the JVM's HTTP proxy (http.proxyHost, http.proxyPort), so it takes
 * the absolute request URIs that a proxy gets. Start: java stubs/FeedServer.java PORT
 */
public class FeedServer {

    static final Path DIR = Paths.get("stubs");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/your_recipes_app/api.php", FeedServer::feed);
        server.createContext("/your_recipes_app/upload/", FeedServer::image);
        server.start();
        return server;
    }

    static void feed(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        int count = Integer.parseInt(query.substring(query.indexOf("latest_news=") + 12).split("&")[0]);
        List<String> lines = Files.readAllLines(DIR.resolve("feed.tsv"), StandardCharsets.UTF_8);
        String[] keys = lines.get(0).split("\t");
        int date = List.of(keys).indexOf("news_date");
        List<String[]> entries = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            entries.add(line.split("\t"));
        }
        entries.sort((a, b) -> b[date].compareTo(a[date]));
        StringBuilder json = new StringBuilder("{\"Json\":[");
        for (int i = 0; i < Math.min(count, entries.size()); i++) {
            json.append(i == 0 ? "{" : ",{");
            for (int k = 0; k < keys.length; k++) {
                json.append(k == 0 ? "" : ",").append(quote(keys[k])).append(':').append(quote(entries.get(i)[k]));
            }
            json.append('}');
        }
        send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    static String quote(String value) {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = DIR.resolve(path.substring(path.lastIndexOf('/') + 1));
        if (file.toString().endsWith(".png") && Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("FeedServer: api.example and images.example on 127.0.0.1:" + args[0]);
    }
}
