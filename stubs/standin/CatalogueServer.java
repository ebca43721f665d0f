/*
 * Stand-in for the third-party children's-audio catalogue API that the early-education module
 * (cn.yc.base) reads through cn.yc.base.utils.Api.ED_API (path /audio/v2/). It replaces the
 * vendor's server with a small JDK HTTP server on a free loopback port, serving a fixed catalogue:
 * three categories, two sub-categories each, 25 items per sub-category (the first with three
 * chapters; "Bedtime stories 1" with 60, more than a page). The app reaches it by setting
 * Api.ED_API to baseUrl() (a public, writable field).
 *
 * POST refresh_device_token?app_id&timestamp&nonce&signature&device_id
 *      -> {retcode:0, data:{device_token, device_id, created_at, expires_at}}
 * POST list  (form: cat_ids, offset, limit, ...) -> {retcode:0, audioinfos:{cats, contents}}:
 *      cat_ids [""] gives the top categories; [id] gives that category's sub-categories and items.
 * POST query (form: content_ids ["id"], offset, limit, ...) -> the item with its chapters.
 * offset and limit are read as the first and last index of the window, as the app's paging sends
 * them (0..20, then 21..40). GET icons/<name>.png and media/<id>.wav serve a tiny image and one
 * second of silence, so icon and play URLs resolve. failPath(name) makes calls to one endpoint
 * drop the connection without a reply, to see the app's error handling.
 *
 * Run alone: java standin.CatalogueServer (prints the base URL).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class CatalogueServer {

    public static final int ITEMS_PER_SUB_CATEGORY = 25;

    private static final String[][] CATEGORIES = {
            {"1", "Stories", "11", "Fairy tales", "12", "Bedtime stories"},
            {"2", "Songs", "21", "Nursery rhymes", "22", "Lullabies"},
            {"3", "English", "31", "Alphabet", "32", "First words"},
    };

    private final HttpServer server;
    private volatile String failPath;

    private CatalogueServer(HttpServer server) {
        this.server = server;
    }

    public static CatalogueServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        CatalogueServer catalogue = new CatalogueServer(server);
        server.createContext("/", catalogue::handle);
        server.start();
        return catalogue;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl());
    }

    /** The value for Api.ED_API. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/audio/v2/";
    }

    /** Calls to this endpoint ("list", "query", "refresh_device_token") fail; null: none fails. */
    public void failPath(String name) {
        failPath = name;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.equals(failPath)) {
            exchange.close();
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        if (path.startsWith("/icons/")) {
            reply(exchange, "image/png", icon());
        } else if (path.startsWith("/media/")) {
            reply(exchange, "audio/wav", silence());
        } else if (path.equals("/audio/v2/refresh_device_token")) {
            JsonObject data = new JsonObject();
            data.addProperty("device_token", "token-" + params.get("device_id"));
            data.addProperty("device_id", params.get("device_id"));
            data.addProperty("created_at", "2020-01-01 00:00:00");
            data.addProperty("expires_at", "2099-01-01 00:00:00");
            JsonObject body = new JsonObject();
            body.addProperty("retcode", 0);
            body.add("data", data);
            replyJson(exchange, body);
        } else if (path.equals("/audio/v2/list")) {
            String catId = firstId(params.get("cat_ids"));
            JsonArray cats = new JsonArray();
            JsonArray contents = new JsonArray();
            for (String[] category : CATEGORIES) {
                if (catId.isEmpty()) {
                    cats.add(cat(category[0], category[1], "0"));
                } else if (catId.equals(category[0])) {
                    cats.add(cat(category[2], category[3], category[0]));
                    cats.add(cat(category[4], category[5], category[0]));
                }
                for (int i = 2; i < category.length; i += 2) {
                    if (catId.equals(category[i])) {
                        for (int n : window(params, ITEMS_PER_SUB_CATEGORY)) {
                            contents.add(item(catId, category[i + 1], n, params));
                        }
                    }
                }
            }
            replyJson(exchange, audioinfos(cats, contents));
        } else if (path.equals("/audio/v2/query")) {
            String id = firstId(params.get("content_ids"));
            JsonArray contents = new JsonArray();
            int dash = id.indexOf('-');
            if (dash > 0) {
                String catId = id.substring(0, dash);
                for (String[] category : CATEGORIES) {
                    for (int i = 2; i < category.length; i += 2) {
                        if (catId.equals(category[i])) {
                            contents.add(item(catId, category[i + 1], Integer.parseInt(id.substring(dash + 1)), params));
                        }
                    }
                }
            }
            replyJson(exchange, audioinfos(new JsonArray(), contents));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private JsonObject cat(String id, String name, String parent) {
        JsonObject cat = new JsonObject();
        cat.addProperty("cat_id", Integer.parseInt(id));
        cat.addProperty("cat_name", name);
        cat.addProperty("cat_icon_url", host() + "/icons/cat" + id + ".png");
        cat.addProperty("cat_count", parent.equals("0") ? "2" : String.valueOf(ITEMS_PER_SUB_CATEGORY));
        cat.addProperty("cat_group_age_scope", "3-6");
        cat.addProperty("cat_parent", Integer.parseInt(parent));
        return cat;
    }

    /** Item n of a sub-category; item 0 has three chapters (12-0: 60), windowed by offset/limit in a query. */
    private JsonObject item(String catId, String catName, int n, Map<String, String> params) {
        String id = catId + "-" + n;
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", catName + " " + (n + 1));
        item.addProperty("author", "Author " + catId);
        item.addProperty("age_from", 3);
        item.addProperty("age_to", 6);
        item.addProperty("price", n % 5 == 4 ? 2 : 0);
        item.addProperty("audio_price", n % 5 == 4 ? 2 : 0);
        item.addProperty("icon", host() + "/icons/item" + id + ".png");
        item.addProperty("description", "About " + catName + " " + (n + 1));
        item.addProperty("duration", 60);
        if (n == 0) {
            int count = id.equals("12-0") ? 60 : 3;
            item.addProperty("has_chapter", 1);
            item.addProperty("chapter_count", count);
            JsonArray chapters = new JsonArray();
            for (int c : window(params, count)) {
                JsonObject chapter = new JsonObject();
                chapter.addProperty("chapter_id", id + "-c" + c);
                chapter.addProperty("name", "Chapter " + (c + 1));
                chapter.addProperty("duration", 20);
                chapter.addProperty("play_url", host() + "/media/" + id + "-c" + c + ".wav");
                chapter.addProperty("icon", host() + "/icons/item" + id + ".png");
                chapter.addProperty("order_no", c + 1);
                chapter.addProperty("free", 1);
                chapters.add(chapter);
            }
            item.add("chapters", chapters);
        } else {
            item.addProperty("has_chapter", 0);
            item.addProperty("play_url", host() + "/media/" + id + ".wav");
            item.addProperty("play_url_with_token", host() + "/media/" + id + ".wav");
        }
        return item;
    }

    private static JsonObject audioinfos(JsonArray cats, JsonArray contents) {
        JsonObject audioinfos = new JsonObject();
        audioinfos.add("cats", cats);
        audioinfos.add("contents", contents);
        JsonObject body = new JsonObject();
        body.addProperty("retcode", 0);
        body.add("audioinfos", audioinfos);
        return body;
    }

    /** Indexes offset..limit (both included) of a list of size count. */
    private static List<Integer> window(Map<String, String> params, int count) {
        int first = Math.max(0, parseInt(params.get("offset"), 0));
        int last = Math.min(count - 1, parseInt(params.get("limit"), count - 1));
        List<Integer> indexes = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            indexes.add(i);
        }
        return indexes;
    }

    /** The first element of a JSON array of ids ("[\"\"]", "[12]", "[\"11-0\"]"); "" if none. */
    private static String firstId(String ids) {
        if (ids == null || ids.isEmpty()) {
            return "";
        }
        JsonArray array = JsonParser.parseString(ids).getAsJsonArray();
        return array.size() == 0 ? "" : array.get(0).getAsString();
    }

    private String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void replyJson(HttpExchange exchange, JsonObject body) throws IOException {
        reply(exchange, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] icon() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** One second of 8 kHz, 8-bit mono silence as a WAV file. */
    private static byte[] silence() {
        int samples = 8000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }
}
