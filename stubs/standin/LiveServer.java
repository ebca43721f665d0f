/*
 * Stand-in for the ad service behind the live overlay SDK (cn.com.dalsano.zalrivik.norvarex). It
 * replaces that service with a small JDK HTTP server and an in-process Moquette MQTT broker, both on
 * free loopback ports. The SDK names its hosts literally (placeholders ending in .example), so the
 * server is reached as the JVM's HTTP proxy: useAsProxy() sets http.proxyHost/http.proxyPort (and the
 * SDK's broker property "norvarex.mqtt.uri"); the SDK's own "useHttp" switch
 * (cn.com.norvarex.IgnoreHttps.sIsIgnoreHttps) sends its https requests as http.
 *
 * GET  /api/v1/getUser                  -> {_id: USER_ID, mobilePlat, mobileConf, resource: [setResource]}
 * GET  /api/v1/adsTags, /api/v1/tags,
 *      /api/v1/inventory, /api/v1/lottery/platform, /api/v1/mission -> the list set for that path ("[]")
 * GET  /api/users/<id>/token           -> {result:{type, token: LOGIN_TOKEN}} (anchor's login token)
 * POST /api/v1/signin                   -> {_id, token: OPERATION_TOKEN, ...} (anchor's operation token)
 * GET  /api/v1/ball                     -> the list set for it ({pn, ps, count:0, result:[]})
 * POST /api/v1/tags/?token=             -> the anchor places a ball (ball, x, y, width, height, screenType):
 *      the tag is kept ({_id: "tag-N", ball: that ball of the /api/v1/ball list, ...}) and pushed as showTag
 * POST /api/v1/tags/<id>/resume?token=  -> the tag runs again (new place) and is pushed as showTag
 * DELETE /api/v1/tags/<id>?t=pause|delete&token= -> kept paused (pushed as pauseTag) or dropped (deleteTag)
 * GET  /api/v1/tags (no list set)       -> the anchor's running tags
 * GET|POST /api/v1/adsTags/<id>/praise  -> {praiseNum} (a POST adds one)
 * Anchor calls with another token than OPERATION_TOKEN get 403.
 * POST /api/v1/tags/<id>/vote, /api/v1/adsTags/<id>/vote, /api/v1/lottery/<id>/participate -> {status:0}
 * POST /api/v1/mission/<id> (action praise|blame, optionIdx) -> {status:0}; the tap is counted for that option
 * GET  /api/v1/mission/<id>/num         -> {praiseOption: [{praise, blame}] per option of the listed mission}
 * GET  /api/v1/ads/<id>/promo_code      -> {promoCode}: one code handed out per ad and kept
 * GET  *.png|.jpg|.gif                  -> a 1x1 picture; anything else -> {}
 * Every request is kept (method + path, and its parameters) for requests()/params().
 * push(json) publishes a message on the user's topic (videojj/actilive/<USER_ID>); subscribed() tells
 * whether a client has subscribed to it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.InterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LiveServer {

    public static final String USER_ID = "live-user-1";
    public static final String MQTT_TOPIC = "videojj/actilive/";
    public static final String LOGIN_TOKEN = "login-token-1";
    public static final String OPERATION_TOKEN = "operation-token-1";

    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private final HttpServer http;
    private final Server broker = new Server();
    private int brokerPort;
    private volatile List<String> resource = new ArrayList<>();
    private volatile boolean webView;
    private final Map<String, String> lists = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Map<String, String>> params = new ConcurrentHashMap<>();
    private final Properties saved = new Properties();
    private final Map<String, JsonObject> tags = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
    private final Set<String> paused = ConcurrentHashMap.newKeySet();
    private final AtomicInteger tagCount = new AtomicInteger();
    private final Map<String, Integer> praise = new ConcurrentHashMap<>();
    private final Set<String> subscriptions = ConcurrentHashMap.newKeySet();
    /** "missionId/optionIdx/action" -> taps */
    private final Map<String, Integer> missionTaps = new ConcurrentHashMap<>();
    private final Map<String, String> promoCodes = new ConcurrentHashMap<>();

    private LiveServer(HttpServer http) {
        this.http = http;
    }

    public static LiveServer startNew() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final LiveServer stand = new LiveServer(http);
        http.createContext("/", exchange -> {
            try {
                stand.handle(exchange);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        http.start();
        stand.startBroker();
        return stand;
    }

    private void startBroker() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            brokerPort = s.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", InetAddress.getLoopbackAddress().getHostAddress());
        props.setProperty("port", String.valueOf(brokerPort));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        List<InterceptHandler> handlers = Collections.<InterceptHandler>singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "live-standin-topics";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                subscriptions.add(msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        });
        broker.startServer(new MemoryConfig(props), handlers);
    }

    /** Points the JVM's HTTP proxy and the SDK's MQTT broker at this stand-in. */
    public void useAsProxy() {
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "http.nonProxyHosts", "norvarex.mqtt.uri"}) {
            if (System.getProperty(key) != null) saved.setProperty(key, System.getProperty(key));
        }
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("norvarex.mqtt.uri", "tcp://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + brokerPort);
    }

    public void stop() {
        for (String key : new String[]{"http.proxyHost", "http.proxyPort", "http.nonProxyHosts", "norvarex.mqtt.uri"}) {
            if (saved.getProperty(key) != null) System.setProperty(key, saved.getProperty(key));
            else System.clearProperty(key);
        }
        http.stop(0);
        broker.stopServer();
    }

    /** The resource kinds getUser names ("plat_tag", "tag", "lottery", "mission", ...). */
    public void setResource(String... kinds) {
        resource = Arrays.asList(kinds);
    }

    /** getUser's mobileConf.liveOSWebView: links open in the SDK's own window instead of the host's. */
    public void setWebView(boolean webView) {
        this.webView = webView;
    }

    /** The JSON a list request (e.g. "/api/v1/adsTags") answers. */
    public void setList(String path, String json) {
        lists.put(path, json);
    }

    /** Publishes one MQTT message on the user's topic. */
    public void push(String json) {
        broker.internalPublish(MqttMessageBuilders.publish()
                .topicName(MQTT_TOPIC + USER_ID)
                .qos(MqttQoS.AT_MOST_ONCE)
                .retained(false)
                .payload(Unpooled.copiedBuffer(json, StandardCharsets.UTF_8))
                .build(), "live-standin");
    }

    /** Whether a client has subscribed to the user's topic (pushes before that are lost). */
    public boolean subscribed() {
        return subscriptions.contains(MQTT_TOPIC + USER_ID);
    }

    /** The anchor's tags kept so far (running and paused), by id. */
    public Map<String, JsonObject> tags() {
        synchronized (tags) {
            return new LinkedHashMap<>(tags);
        }
    }

    /** A tag the anchor placed elsewhere (its console, another device): kept and pushed like a placed one. */
    public String placeTag(String ballId) {
        Map<String, String> place = new HashMap<>();
        place.put("ball", ballId);
        place.put("x", "0.1");
        place.put("y", "0.1");
        place.put("width", "0.3");
        place.put("height", "0.1");
        place.put("screenType", "1");
        place.put("token", OPERATION_TOKEN);
        return new JsonParser().parse(anchorTag("POST", "/api/v1/tags/", place)).getAsJsonObject().get("_id").getAsString();
    }

    /** Whether the anchor paused the tag. */
    public boolean isPaused(String tagId) {
        return paused.contains(tagId);
    }

    /** The promo code handed out for the ad, or null. */
    public String promoCode(String adId) {
        return promoCodes.get(adId);
    }

    /** "METHOD /path" of every request so far. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The query and form parameters of the last request to path. */
    public Map<String, String> params(String path) {
        return params.get(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(method)) {
            query.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        params.put(path, query);
        requests.add(method + " " + path);
        if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".gif")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, PIXEL);
            return;
        }
        String body;
        if (path.equals("/api/v1/getUser")) {
            StringBuilder kinds = new StringBuilder();
            for (String kind : resource) {
                kinds.append(kinds.length() > 0 ? "," : "").append('"').append(kind).append('"');
            }
            body = "{\"_id\":\"" + USER_ID + "\",\"current\":" + System.currentTimeMillis()
                    + ",\"mobilePlat\":\"\",\"mobileConf\":{\"liveOSWebView\":" + webView + ",\"smallScreen\":[]},\"resource\":["
                    + kinds + "]}";
        } else if (path.startsWith("/api/users/") && path.endsWith("/token")) {
            body = "{\"status\":\"ok\",\"msg\":\"\",\"result\":{\"type\":\"anchor\",\"token\":\"" + LOGIN_TOKEN + "\"}}";
        } else if (path.equals("/api/v1/signin")) {
            body = "{\"_id\":\"anchor-1\",\"token\":\"" + OPERATION_TOKEN + "\",\"username\":\"anchor\",\"platformUserId\":\""
                    + query.get("platformId") + "\",\"platformId\":\"" + query.get("platformId") + "\",\"isOperator\":true,\"isBanned\":false}";
        } else if (path.startsWith("/api/v1/tags/") && !path.endsWith("/vote")) {
            if (!OPERATION_TOKEN.equals(query.get("token"))) {
                exchange.sendResponseHeaders(403, -1);
                return;
            }
            body = anchorTag(method, path, query);
        } else if (path.startsWith("/api/v1/adsTags/") && path.endsWith("/praise")) {
            String id = path.substring("/api/v1/adsTags/".length(), path.length() - "/praise".length());
            int count = praise.merge(id, "POST".equals(method) ? 1 : 0, Integer::sum);
            body = "{\"praiseNum\":" + count + "}";
        } else if ("GET".equals(method) && path.startsWith("/api/v1/ads/") && path.endsWith("/promo_code")) {
            String id = path.substring("/api/v1/ads/".length(), path.length() - "/promo_code".length());
            body = "{\"promoCode\":\"" + promoCodes.computeIfAbsent(id, k -> "PROMO-" + (promoCodes.size() + 1)) + "\"}";
        } else if ("GET".equals(method) && path.startsWith("/api/v1/mission/") && path.endsWith("/num")) {
            body = missionNum(path.substring("/api/v1/mission/".length(), path.length() - "/num".length()));
        } else if ("POST".equals(method) && path.startsWith("/api/v1/mission/")) {
            missionTaps.merge(path.substring("/api/v1/mission/".length()) + "/" + query.get("optionIdx") + "/" + query.get("action"), 1, Integer::sum);
            body = "{\"status\":0}";
        } else if ("GET".equals(method) && path.equals("/api/v1/tags") && !lists.containsKey(path)) {
            JsonArray running = new JsonArray();
            for (JsonObject tag : tags().values()) {
                if (!paused.contains(tag.get("_id").getAsString())) running.add(tag);
            }
            body = running.toString();
        } else if ("GET".equals(method) && lists.containsKey(path)) {
            body = lists.get(path);
        } else if ("GET".equals(method) && (path.equals("/api/v1/adsTags") || path.equals("/api/v1/tags")
                || path.equals("/api/v1/inventory") || path.equals("/api/v1/lottery/platform") || path.equals("/api/v1/mission"))) {
            body = "[]";
        } else if ("GET".equals(method) && path.equals("/api/v1/ball")) {
            body = "{\"pn\":0,\"ps\":10,\"count\":0,\"result\":[]}";
        } else if ("POST".equals(method)) {
            body = "{\"status\":0}";
        } else {
            body = "{}";
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Places, resumes, pauses or deletes one of the anchor's tags, and pushes the change. */
    private String anchorTag(String method, String path, Map<String, String> query) {
        String rest = path.substring("/api/v1/tags/".length());
        if ("POST".equals(method) && rest.isEmpty()) {
            JsonObject tag = new JsonObject();
            tag.addProperty("_id", "tag-" + tagCount.incrementAndGet());
            tag.add("ball", ball(query.get("ball")));
            place(tag, query);
            tags.put(tag.get("_id").getAsString(), tag);
            pushTag("showTag", tag);
            return tag.toString();
        }
        String id = rest.endsWith("/resume") ? rest.substring(0, rest.length() - "/resume".length()) : rest;
        JsonObject tag = tags.get(id);
        if (tag == null) {
            return "{\"status\":1}";
        }
        if ("POST".equals(method)) {
            place(tag, query);
            paused.remove(id);
            pushTag("showTag", tag);
        } else if ("DELETE".equals(method) && "pause".equals(query.get("t"))) {
            paused.add(id);
            pushTag("pauseTag", tag);
        } else if ("DELETE".equals(method)) {
            tags.remove(id);
            paused.remove(id);
            pushTag("deleteTag", tag);
        }
        return tag.toString();
    }

    private void place(JsonObject tag, Map<String, String> query) {
        for (String key : new String[]{"x", "y", "width", "height"}) {
            tag.addProperty(key, query.get(key));
        }
        tag.addProperty("screenType", Integer.parseInt(query.get("screenType")));
        tag.addProperty("user", USER_ID);
        tag.addProperty("isDone", true);
        tag.addProperty("android", true);
        tag.addProperty("ex", 60);
    }

    /** The taps counted for each option of the mission (as many options as the listed mission has). */
    private String missionNum(String id) {
        int options = 0;
        String list = lists.get("/api/v1/mission");
        if (list != null) {
            for (JsonElement mission : new JsonParser().parse(list).getAsJsonArray()) {
                if (id.equals(mission.getAsJsonObject().get("_id").getAsString())) {
                    options = mission.getAsJsonObject().getAsJsonObject("dg").getAsJsonObject("praiseSet").getAsJsonArray("praiseOption").size();
                }
            }
        }
        JsonArray counts = new JsonArray();
        for (int i = 0; i < options; i++) {
            JsonObject count = new JsonObject();
            count.addProperty("praise", missionTaps.getOrDefault(id + "/" + i + "/praise", 0));
            count.addProperty("blame", missionTaps.getOrDefault(id + "/" + i + "/blame", 0));
            counts.add(count);
        }
        JsonObject body = new JsonObject();
        body.add("praiseOption", counts);
        return body.toString();
    }

    /** The ball of that id in the list set for /api/v1/ball (just its id if it is not there). */
    private JsonObject ball(String id) {
        String list = lists.get("/api/v1/ball");
        if (list != null) {
            for (JsonElement ball : new JsonParser().parse(list).getAsJsonObject().getAsJsonArray("result")) {
                if (id.equals(ball.getAsJsonObject().get("_id").getAsString())) return ball.getAsJsonObject();
            }
        }
        JsonObject ball = new JsonObject();
        ball.addProperty("_id", id);
        return ball;
    }

    private void pushTag(String type, JsonObject tag) {
        JsonObject msg = tag.deepCopy();
        msg.addProperty("__t", tag.getAsJsonObject("ball").has("__t") ? tag.getAsJsonObject("ball").get("__t").getAsString() : "");
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("msg", msg);
        push(message.toString());
    }

    private static void send(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
