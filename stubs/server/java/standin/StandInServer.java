// A stand-in for the app's web API (and later the forums' own APIs): a small HTTP server for runs and tests.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Holds its data in memory, seeded from stubs/server/data.json (or the file named by the system property
 * standin.data), and answers each call from a path -> handler map. A path ending in "/" matches as a prefix.
 */
public class StandInServer {

    /** Answers one call: a JSONObject or JSONArray (sent as JSON), a byte[] (sent as a PNG), or null (404). */
    public interface Handler {
        Object handle(Map<String, String> query, HttpExchange exchange) throws Exception;
    }

    private final HttpServer server;
    /** Each forum's own API; method groups add their methods to it. */
    final ForumApi forumApi;
    private final Map<String, Handler> handlers = new HashMap<>();

    final JSONObject data;
    /** au_id -> app account */
    final Map<String, JSONObject> accounts = new HashMap<>();
    /** "fid-uid" -> forum user */
    final Map<String, JSONObject> forumUsers = new HashMap<>();
    /** forum id -> forum */
    final Map<String, JSONObject> forums = new LinkedHashMap<>();
    /** topic id -> topic */
    final Map<String, JSONObject> topics = new LinkedHashMap<>();
    /** "A>B": app account A follows app account B */
    final Set<String> follows = new HashSet<>();
    /** "A>B": app account A blocks app account B */
    final Set<String> blocks = new HashSet<>();
    /** "A>T:P": app account A ignores post P of content type T ("topic" or "blog") */
    final Set<String> ignored = new HashSet<>();
    /** How long the web API's user profiles take to answer, in ms (a test may set it; 0: at once). */
    public volatile long profilesDelay;

    private StandInServer(int port) throws Exception {
        String file = System.getProperty("standin.data", "stubs/server/data.json");
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        index(accounts, "accounts", "au_id");
        index(forums, "forums", "id");
        index(topics, "topics", "topic_id");
        JSONArray users = data.getJSONArray("forum_users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            forumUsers.put(u.optString("fid") + "-" + u.optString("uid"), u);
        }
        pairs(follows, "follows");
        pairs(blocks, "blocks");

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        new WebApi(this).register();
        forumApi = new ForumApi(this);
        forumApi.register();
        new BlogApi(this).register(forumApi);
        new PeopleApi(this).register(forumApi);
        new HomeApi(this).register(forumApi);
        new SearchApi(this).register(forumApi);
        new ChatApi(this).register();
        new ComposeApi(this).register(forumApi);
        new ForumMenuApi(this).register(forumApi);
        new VipApi(this).register();
        handle("/img/", (q, ex) -> png(ex.getRequestURI().getPath()));
    }

    public static StandInServer start(int port) throws Exception {
        System.setProperty("java.awt.headless", "true");
        StandInServer s = new StandInServer(port);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds or replaces the handler of a path (a path ending in "/" is a prefix). */
    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** A path of the data ("/img/x.png") made absolute with the base URL; other strings as they are. */
    String abs(String s) {
        return s.startsWith("/") ? baseUrl() + s : s;
    }

    private void index(Map<String, JSONObject> map, String name, String key) throws Exception {
        JSONArray a = data.getJSONArray(name);
        for (int i = 0; i < a.length(); i++) {
            map.put(a.getJSONObject(i).optString(key), a.getJSONObject(i));
        }
    }

    private void pairs(Set<String> set, String name) throws Exception {
        JSONArray a = data.getJSONArray(name);
        for (int i = 0; i < a.length(); i++) {
            set.add(a.getJSONArray(i).optString(0) + ">" + a.getJSONArray(i).optString(1));
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Handler h = handlers.get(path);
        for (Map.Entry<String, Handler> e : handlers.entrySet()) {
            if (h == null && e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                h = e.getValue();
            }
        }
        int code = 404;
        byte[] body = "Not found".getBytes(StandardCharsets.UTF_8);
        String type = "text/plain; charset=utf-8";
        try {
            Object r = h == null ? null : h.handle(query(ex.getRequestURI().getRawQuery()), ex);
            if (r instanceof byte[]) {
                code = 200;
                body = (byte[]) r;
                type = "image/png";
            } else if (r != null) {
                code = 200;
                body = r.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** A small PNG of one colour, chosen by the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xffffff;
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
        System.out.println("Stand-in server at " + s.baseUrl());
        Thread.currentThread().join();
    }
}
