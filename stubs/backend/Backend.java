import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (stubs/), on 127.0.0.1 at the port given: serves the articles of
 * articles.jsonl by id (/api/v7/daily-update/ID?stats=HITS) and boards.json (/boards), and counts the hits
 * sent. Run from the project's root.
 */
public class Backend {
    public static void main(String[] args) throws IOException {
        Map<String, String> articles = new HashMap<>();
        for (String line : Files.readAllLines(Path.of("stubs/backend/articles.jsonl"))) {
            articles.put(line.replaceFirst("^\\{\"id\":(\\d+).*", "$1"), line);
        }
        String boards = Files.readString(Path.of("stubs/backend/boards.json"));
        Map<String, Integer> hits = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/boards", exchange -> send(exchange, boards));
        server.createContext("/api/v7/daily-update/", exchange -> {
            String id = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
            Matcher stats = Pattern.compile("stats=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
            System.out.println("article " + id + ": " + hits.merge(id, stats.find() ? Integer.parseInt(stats.group(1)) : 0, Integer::sum) + " hits");
            send(exchange, articles.get(id));
        });
        server.start();
    }

    /** Sends the body, or 404 for none. */
    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
