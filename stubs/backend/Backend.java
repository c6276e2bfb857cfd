import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (stubs/), on 127.0.0.1 at the port given. It serves the articles of
 * articles.jsonl by id (GET /api/v7/daily-update/ID?stats=HITS) and boards.json (GET /boards), and counts
 * the hits sent with each article request into the article's view_count.
 * From the project's root: java stubs/backend/Backend.java 8080
 */
public class Backend {
    private static final Pattern ID = Pattern.compile("\"id\":(\\d+)");
    private static final Pattern VIEWS = Pattern.compile("\"view_count\":(\\d+)");
    private static final Pattern STATS = Pattern.compile("stats=(\\d+)");

    public static void main(String[] args) throws IOException {
        Map<String, String> articles = new HashMap<>();
        for (String line : Files.readAllLines(Path.of("stubs/backend/articles.jsonl"))) {
            Matcher id = ID.matcher(line);
            if (id.find()) {
                articles.put(id.group(1), line);
            }
        }
        String boards = Files.readString(Path.of("stubs/backend/boards.json"));
        Map<String, Integer> hits = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/boards", exchange -> send(exchange, 200, boards));
        server.createContext("/api/v7/daily-update/", exchange -> {
            String id = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
            Matcher stats = STATS.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
            int count = hits.merge(id, stats.find() ? Integer.parseInt(stats.group(1)) : 0, Integer::sum);
            System.out.println("article " + id + ": " + count + " hits");
            String article = articles.get(id);
            Matcher views = VIEWS.matcher(article == null ? "" : article);
            if (views.find()) {
                send(exchange, 200, views.replaceFirst("\"view_count\":" + (Integer.parseInt(views.group(1)) + count)));
            } else {
                send(exchange, 404, "{}");
            }
        });
        server.start();
        System.out.println("Backend on http://127.0.0.1:" + args[0] + "/");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
