// Stand-in for the app's web API (the scripts under Constants.TAG_HOST_URL), which can't be had
// here: a small HTTP server on 127.0.0.1 that computes every answer, GET or POST, from the data
// files in stubs/server/data, serves stubs/server/images, and keeps likes per device in memory.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {

    private static final Path DIR = Paths.get("stubs", "server");

    private final HttpServer server;
    private final List<String[]> languages = read("languages.tsv");
    private final List<String[]> categories = read("categories.tsv");
    private final List<String[]> quotes = read("quotes.tsv");
    private final List<String[]> apps = read("apps.tsv");
    private final List<String[]> ads = read("ads.tsv");
    /** Likes of each quote id, changed by likes. */
    private final Map<String, Integer> likes = new HashMap<>();
    /** "device id/quote id" of every like in force. */
    private final Set<String> liked = new HashSet<>();

    private ApiServer(int port) throws IOException {
        for (String[] q : quotes) {
            likes.put(q[0], Integer.parseInt(q[4]));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port of the given base URL, such as http://127.0.0.1:18089/app/. */
    public static ApiServer start(String baseUrl) throws IOException {
        return new ApiServer(java.net.URI.create(baseUrl).getPort());
    }

    public void stop() {
        server.stop(0);
    }

    private static List<String[]> read(String name) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(DIR.resolve("data").resolve(name))) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Missing data file " + name, e);
        }
        return rows;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
        q.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String script = path.substring(path.lastIndexOf('/') + 1);

        if (path.contains("/images/")) {
            Path file = DIR.resolve("images").resolve(script);
            send(exchange, Files.isRegularFile(file) ? 200 : 404, "image/png",
                    Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0]);
            return;
        }
        JSONArray items = new JSONArray();
        switch (script) {
            case "ip.php":
                send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
                return;
            case "api.php":
                if (q.containsKey("home_banner")) {
                    for (String[] a : apps) {
                        items.put(object("app_name", a[0], "app_url", a[1], "app_image", a[2]));
                    }
                } else if (q.containsKey("language_id")) {
                    for (String[] c : categories) {
                        if (c[1].equals(q.get("language_id"))) {
                            items.put(object("cid", c[0], "category_name", c[2], "category_image", c[3]));
                        }
                    }
                } else if (q.containsKey("cat_id")) {
                    for (String[] quote : quotes) {
                        if (quote[1].equals(q.get("cat_id"))) {
                            items.put(quote(quote));
                        }
                    }
                } else if (q.containsKey("latest")) {
                    List<String[]> newest = new ArrayList<>(quotes);
                    newest.sort(Comparator.comparingInt((String[] quote) -> Integer.parseInt(quote[0])).reversed());
                    int n = Integer.parseInt(q.get("latest"));
                    for (String[] quote : newest.subList(0, Math.min(n, newest.size()))) {
                        items.put(quote(quote));
                    }
                } else {
                    for (String[] l : languages) {
                        items.put(object("id", l[0], "language_name", l[1]));
                    }
                }
                break;
            case "api_likes.php":
                if (q.containsKey("top_like")) {
                    List<String[]> top = new ArrayList<>(quotes);
                    top.sort(Comparator.comparingInt((String[] quote) -> likes.get(quote[0])).reversed());
                    for (String[] quote : top) {
                        items.put(quote(quote));
                    }
                } else if (q.containsKey("like") && q.containsKey("device_id") && likes.containsKey(q.get("quotes_id"))) {
                    String id = q.get("quotes_id");
                    boolean now = liked.add(q.get("device_id") + "/" + id);
                    if (!now) {
                        liked.remove(q.get("device_id") + "/" + id);
                    }
                    likes.put(id, likes.get(id) + (now ? 1 : -1));
                    items.put(object("MSG", now ? "Liked" : "Unliked", "Success", now ? "1" : "0"));
                } else {
                    send(exchange, 400, "text/plain", "unknown request".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                break;
            case "api_ads.php":
                List<String> settings = new ArrayList<>();
                for (String[] a : ads) {
                    settings.add(a[0]);
                    settings.add(a[1]);
                }
                items.put(object(settings.toArray(new String[0])));
                break;
            default:
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        byte[] body = ("{\"Quotes\":" + items + "}").getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, "application/json", body);
    }

    /** A quote row is id, cat_id, quote, quote_image, likes, unlikes; its category gives the rest. */
    private JSONObject quote(String[] quote) {
        String[] category = categories.stream().filter(c -> c[0].equals(quote[1])).findFirst().get();
        return object("id", quote[0], "language_id", category[1], "cat_id", quote[1],
                "category_name", category[2], "quote", quote[2], "quote_image", quote[3],
                "quotes_likes", String.valueOf(likes.get(quote[0])), "quotes_unlikes", quote[5]);
    }

    private static JSONObject object(String... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
