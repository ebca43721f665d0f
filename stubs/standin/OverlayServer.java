/*
 * Stand-in for the ad service behind the on-demand/OTT overlay SDK (cn.com.zalrivik, the endpoints
 * of cn.com.zalrivik.norvarex.url.UrlConfig). It replaces that service with a small JDK HTTP server
 * on a free loopback port; the SDK reaches it through UrlConfig.setHost(baseUrl()) (or the system
 * property "zalrivik.os.host" set before UrlConfig loads).
 *
 * POST /api/framework/versions      -> {data:[{nodeName, version, cdnurl}]} for every framework file
 * GET  /framework/<name>_<v>.json   -> the framework file (plainest working form: one panel with a
 *                                      title label and a close button; the kinds whose views read
 *                                      other elements get those: see framework())
 * POST /api/video/config            -> {data:{hasVideoData:true, enabledAd:true, videoId, channel, project, config}};
 *                                      config.tomyapp (setToMyApp) opens links in the SDK's page, else the host's
 * GET  /api/flow?v=<videoId>        -> {status, data:{flowMaps, flows, config}}: one flow per overlay
 *                                      kind in FLOW_NODES, each shown from its start to its end (ms);
 *                                      config.hasUncompatibleFlows asks for the landscape hint
 * GET  /api/flow/global             -> the same shape, no flows
 * GET  /api/vote?flowId&nodeId      -> {data:{<optionId>: count}}; POST /api/vote {optionId} counts one
 * GET|POST /api/vote/status/<client>/<resourceId> -> {data:"<mark>"}: the TV card game's collected
 *                                      cards (bits); a POST {mark} keeps it
 * GET  /api/server/summary          -> {data:{ads:[{startTime, endTime, query, adId}]}}: one scheduled ad
 * GET  /api/server/ad?adId          -> that ad's flow (an AdInfo window from AD_START to AD_END)
 * GET  /media/clip.mp4              -> the bytes of the mid-roll clip (VideoClip node)
 * GET  /media/banner.png            -> the ad gift's banner image (a PNG)
 * GET  /page                        -> the link page (a small HTML page)
 * GET  /api/mqtt/client             -> {status:0}
 * MQTT: startBroker() runs a Moquette broker on a free loopback port (anonymous clients; the SDK
 * reaches it through the system property "norvarex.mqtt.uri"); showPush publishes a push banner
 * (framework file PUSH_TYPE) on the video's topic; showFlow an AdInfo window flow with a life,
 * hideFlow takes a flow away.
 * Every request is kept (method + path) for requests().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class OverlayServer {

    public static final String VIDEO_ID = "video-1";
    public static final String VOTE_FLOW_ID = "flow-Vote";
    public static final String VOTE_NODE_ID = "node-Vote";

    /** The framework file (pushType) of the push banner. */
    public static final String PUSH_TYPE = "PushBanner";
    /** The window of the server-scheduled ad, in ms of the video. */
    public static final int AD_START = 34000;
    public static final int AD_END = 36000;

    /**
     * The overlay kinds served: {nodeType, start ms, end ms, sizefit ("0" = window, "1" = tag)}.
     * "Tag" stands for any other tag kind (the SDK's default tag view).
     */
    private static final String[][] FLOW_NODES = {
            {"AdInfo", "1000", "8000", "0"},
            {"Vote", "2000", "8000", "0"},
            {"CardTip", "3000", "8000", "1"},
            {"CouponGift", "10000", "13000", "0"},
            {"CodeGift", "10000", "13000", "0"},
            {"AdGift", "14000", "17000", "0"},
            {"BasicWiki", "14000", "17000", "0"},
            {"BasicMix", "14000", "17000", "0"},
            {"CardGame", "18000", "21000", "0"},
            {"Bubble", "22000", "25000", "0"},
            {"ImageTip", "26000", "29000", "1"},
            {"GatTip", "26000", "29000", "1"},
            {"EasyShop", "26000", "29000", "1"},
            {"LotteryTip", "26000", "29000", "1"},
            {"Tag", "26000", "29000", "1"},
            {"VideoClip", "30000", "33000", "0"},
    };

    /** Start of a kind's window (ms). */
    public static int startOf(String nodeType) {
        return Integer.parseInt(node(nodeType)[1]);
    }

    /** End of a kind's window (ms). */
    public static int endOf(String nodeType) {
        return Integer.parseInt(node(nodeType)[2]);
    }

    private static String[] node(String nodeType) {
        for (String[] node : FLOW_NODES) {
            if (node[0].equals(nodeType)) {
                return node;
            }
        }
        throw new IllegalArgumentException(nodeType);
    }

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Integer> votes = new ConcurrentHashMap<>();
    private final Map<String, String> cardMarks = new ConcurrentHashMap<>();
    private volatile String missingFramework;
    private volatile boolean toMyApp = true;
    private Server broker;

    private OverlayServer(HttpServer server) {
        this.server = server;
    }

    public static OverlayServer startNew() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final OverlayServer stand = new OverlayServer(http);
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
        return stand;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (broker != null) {
            broker.stopServer();
            broker = null;
        }
    }

    /** Starts the MQTT broker; returns its URI ("tcp://127.0.0.1:<port>"). */
    public String startBroker() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(props));
        return "tcp://127.0.0.1:" + port;
    }

    /** Publishes a message on the video's topic ("cytron/<videoId>"). */
    private void publish(String payload) {
        MqttPublishMessage msg = MqttMessageBuilders.publish()
                .topicName("cytron/" + VIDEO_ID)
                .qos(MqttQoS.AT_MOST_ONCE)
                .retained(false)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8))
                .build();
        broker.internalPublish(msg, "standin-overlay");
    }

    /** Shows a push banner with this title for durationMs. */
    public void showPush(String pushId, String title, int durationMs) {
        publish("{\"type\":\"showPush\",\"msg\":{\"pushes\":[{\"_id\":\"" + pushId + "\",\"project\":\"proj\","
                + "\"state\":\"1\",\"title\":\"" + title + "\",\"pushType\":\"" + PUSH_TYPE + "\",\"duration\":\""
                + durationMs + "\",\"data\":{\"_id\":\"" + pushId + "-data\",\"title\":\"" + title + "\",\"content\":\"\","
                + "\"link\":{\"url\":\"" + baseUrl() + "/page\",\"__type\":\"Link\"}}}]}}");
    }

    /** Shows an AdInfo window flow (id "flow-<id>") with this title for lifeMs. */
    public void showFlow(String id, String title, int lifeMs) {
        publish("{\"type\":\"showFlow\",\"msg\":{\"flowMaps\":[" + flowMap(id, "AdInfo") + "],\"flows\":["
                + flow(id, "AdInfo", 0, lifeMs, "{\"title\":\"" + title + "\",\"monitors\":[]}") + "],\"config\":{}}}");
    }

    /** Takes the flow "flow-<id>" away. */
    public void hideFlow(String id) {
        publish("{\"type\":\"hideFlow\",\"msg\":{\"flowId\":\"flow-" + id + "\"}}");
    }

    /** Whether the video config has links opened in the SDK's page (true) or by the host (false). */
    public void setToMyApp(boolean toMyApp) {
        this.toMyApp = toMyApp;
    }

    /** "METHOD /path" of every request so far. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Votes counted for one option of the vote node. */
    public int votes(String optionId) {
        Integer count = votes.get(optionId);
        return count == null ? 0 : count;
    }

    /** The TV card game's mark (one bit per card collected) kept for a resource, or null. */
    public String cardMark(String resourceId) {
        for (Map.Entry<String, String> mark : cardMarks.entrySet()) {
            if (mark.getKey().endsWith("/" + resourceId)) {
                return mark.getValue();
            }
        }
        return null;
    }

    /** Leaves one framework file out of the version list (and answers 404 for it). */
    public void leaveOutFramework(String nodeType) {
        missingFramework = nodeType;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        requests.add(method + " " + path);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(method)) {
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String body;
        if (path.equals("/api/framework/versions")) {
            body = versions();
        } else if (path.startsWith("/framework/")) {
            String name = path.substring("/framework/".length(), path.lastIndexOf('_'));
            if (name.equals(missingFramework)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            body = framework(name);
        } else if (path.equals("/api/video/config")) {
            body = "{\"data\":{\"hasVideoData\":true,\"enabledAd\":true,\"videoId\":\"" + VIDEO_ID
                    + "\",\"channel\":\"ch\",\"project\":\"proj\",\"useHttp\":true,"
                    + "\"config\":{\"showInWindowed\":true,\"tomyapp\":" + toMyApp + "}}}";
        } else if (path.equals("/api/flow")) {
            body = flows(true);
        } else if (path.equals("/api/flow/global")) {
            body = flows(false);
        } else if (path.equals("/api/vote")) {
            // flowId and nodeId are read into params but never used. Every vote node here shares
            // the same counts, keyed only by optionId.
            if ("POST".equals(method)) {
                votes.merge(String.valueOf(params.get("optionId")), 1, Integer::sum);
            }
            StringBuilder data = new StringBuilder("{");
            // Only opt-1 and opt-2 are reported, the two options nodeData gives the Vote node. A
            // vote for any other option is counted but never shown here.
            for (String option : new String[]{"opt-1", "opt-2"}) {
                data.append(data.length() > 1 ? "," : "").append('"').append(option).append("\":").append(votes(option));
            }
            body = "{\"status\":0,\"data\":" + data.append('}') + "}";
        } else if (path.startsWith("/api/vote/status/")) {
            String key = path.substring("/api/vote/status/".length());
            if ("POST".equals(method) && params.get("mark") != null) {
                cardMarks.put(key, params.get("mark"));
            }
            String mark = cardMarks.get(key);
            body = "{\"status\":0,\"data\":\"" + (mark == null ? "0" : mark) + "\"}";
        } else if (path.equals("/api/server/summary")) {
            body = "{\"status\":0,\"msg\":\"\",\"data\":{\"track\":\"\",\"ads\":[{\"adId\":\"ad-1\",\"startTime\":\""
                    + AD_START + "\",\"endTime\":\"" + AD_END + "\",\"query\":\"" + baseUrl() + "/api/server/ad?adId=ad-1\"}]}}";
        } else if (path.equals("/api/server/ad")) {
            body = "{\"status\":\"0\",\"data\":{\"flowMaps\":[" + flowMap("ad-1", "AdInfo") + "],\"flows\":["
                    + flow("ad-1", "AdInfo", AD_START, AD_END, "{\"title\":\"Scheduled ad\",\"monitors\":[]}")
                    + "],\"config\":{}}}";
        } else if (path.equals("/media/clip.mp4")) {
            // The clip is 2048 zero bytes, so only its download can be exercised. A player given
            // it has no real MP4 to decode, unlike a served clip.
            sendBytes(exchange, "video/mp4", new byte[2048]);
            return;
        } else if (path.equals("/media/banner.png")) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", png);
            sendBytes(exchange, "image/png", png.toByteArray());
            return;
        } else if (path.equals("/page")) {
            sendBytes(exchange, "text/html", "<html><body>Link page</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        } else {
            body = "{\"status\":0}";
        }
        sendBytes(exchange, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("Date", date.format(new Date()));
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String versions() {
        StringBuilder data = new StringBuilder();
        List<String> names = new ArrayList<>();
        for (String[] node : FLOW_NODES) {
            names.add(node[0]);
        }
        names.add(PUSH_TYPE);
        for (String name : names) {
            if (name.equals(missingFramework)) {
                continue;
            }
            data.append(data.length() > 0 ? "," : "").append("{\"nodeName\":\"").append(name)
                    .append("\",\"version\":\"1\",\"cdnurl\":\"").append(baseUrl()).append("/framework/")
                    .append(name).append("_1.json\"}");
        }
        return "{\"status\":0,\"data\":[" + data + "]}";
    }

    private static String attribute(String id, String x, String y, String width, String height, String extra) {
        return "{\"_id\":\"" + id + "\",\"x\":\"" + x + "\",\"y\":\"" + y + "\",\"width\":\"" + width
                + "\",\"height\":\"" + height + "\",\"locationType\":\"0\",\"clickType\":\"\"" + extra + "}";
    }

    /**
     * The framework file of a kind: a panel with the node data's "title" in a label and a close
     * button (click "SLOT_CLOSE"); the kinds whose views build other elements get those instead.
     * Vote: a button per option, then each option's title and count.
     */
    private static String framework(String name) {
        String sizefit = name.equals(PUSH_TYPE) ? "0" : node(name)[3];
        String title = element("label", attribute("title", "0.05", "0.1", "0.7", "0.3",
                ",\"titleKey\":\"title\",\"textFontSize\":\"14\",\"textColor\":\"#ffffff\""), "");
        // windows close by a button, tags and the push banner by their close view
        String close = "0".equals(sizefit) && !name.equals(PUSH_TYPE)
                ? element("button", attribute("close", "0.75", "0", "0.25", "0.15",
                ",\"text\":\"Close\",\"textFontSize\":\"10\",\"click\":\"SLOT_CLOSE\",\"clickType\":\"0\""), "")
                : element("closeButtonView", attribute("close", "0.85", "0", "0.15", "0.15",
                ",\"click\":\"SLOT_CLOSE\",\"clickType\":\"0\""), "");
        String children = title + "," + close;
        switch (name) {
            case "Vote":
                children = title + "," + vote();
                break;
            case "BasicWiki":
                // the title opens the node's link page
                children = title.replace("\"clickType\":\"\"", "\"clickType\":\"0\",\"click\":\"SLOT_LINK\"") + "," + close;
                break;
            case "CodeGift":
                // the code (titleKey "code") and a button that copies it (clickType "4"), in the
                // panel named "sideview" that the copy marks
                children = title + "," + element("label", attribute("code", "0.05", "0.4", "0.6", "0.3",
                        ",\"titleKey\":\"code\",\"textFontSize\":\"14\""), "")
                        + "," + element("button", attribute("copy", "0.7", "0.4", "0.25", "0.3",
                        ",\"text\":\"Copy\",\"textFontSize\":\"12\"").replace("\"clickType\":\"\"", "\"clickType\":\"4\""), "");
                return tree(name, sizefit, element("view", attribute("sideview", "0.6", "0.1", "0.35", "0.6",
                        ",\"backgroundColor\":\"#99000000\""), children));
            case "AdGift":
                // the banner ("bannerImage"), its image and link from the node data's "adBanner"
                children = title + "," + element("imageview", attribute("bannerImage", "0.1", "0.5", "0.8", "0.4",
                        ",\"normalStatus\":{\"imageKey\":\"adBanner\"}"), "") + "," + close;
                break;
            case "BasicMix":
                // views, images and loop views only: a closing area
                children = element("view", attribute("close", "0.85", "0", "0.15", "0.15",
                        ",\"click\":\"SLOT_CLOSE\",\"clickType\":\"0\""), "");
                break;
            case "CardGame":
                // on demand: the cards of the node data ("cards") and the button that tells how many
                // are missing; the TV card game reads its own elements (one file serves both)
                children = title + "," + element("cardgameview", attribute("cardGame", "0", "0.5", "1", "0.5",
                        ",\"cardGameKey\":\"cards\""), element("cardbutton", attribute("cardButton", "0.1", "0", "0.8", "0.8",
                        ",\"titleKey\":\"title\",\"textFontSize\":\"12\""), "")) + "," + tvCardGame();
                break;
            case "Bubble":
                // the message list ("bubblescrollview") inside the root named "disappearView"; each
                // message is drawn by the scroll view's children: the speaker's name ("user|name")
                String speaker = element("label", attribute("bubbleName", "0", "0", "1", "1",
                        ",\"titleKey\":\"user|name\",\"textFontSize\":\"12\""), "");
                String says = element("dialogueboxview", attribute("bubbleDialog", "0", "0.3", "1", "0.7", ""),
                        element("label", attribute("bubbleText", "0", "0", "1", "1",
                                ",\"textFontSize\":\"12\",\"textColor\":\"#ffffff\""), ""));
                String scroll = element("bubblescrollview", attribute("bubbleScroll", "0", "0", "1", "1", ""),
                        element("bubbleSystemView", attribute("bubbleSystem", "0", "0", "1", "0.3", ""), speaker + "," + says));
                return tree("Bubble", sizefit, element("view", attribute("disappearView", "0.6", "0.1", "0.35", "0.6", ""), scroll));
            default:
                break;
        }
        return tree(name, sizefit, element("view", attribute(name + "_root", "0.6", "0.1", "0.35", "0.6",
                ",\"backgroundColor\":\"#99000000\""), children));
    }

    /**
     * The TV card game's elements: three cards ("itemView<n>": a back "first/third/fifthImg", a
     * cover "second/fourth/sixthImg", the card "realImg<n>") whose covers the collected cards take
     * away, the collect bar ("viewCollect", "viewCollectStatus", "collectImg" and the "cardbutton"
     * telling how many are missing), the ad ("adBg" holding "adImg") and the tip ("tipImage"
     * holding "tipText").
     */
    private static String tvCardGame() {
        StringBuilder cards = new StringBuilder();
        String[][] images = {{"firstImg", "secondImg"}, {"thirdImg", "fourthImg"}, {"fifthImg", "sixthImg"}};
        for (int i = 0; i < 3; i++) {
            String x = String.valueOf(i * 0.33f);
            cards.append(i > 0 ? "," : "").append(element("view", attribute("itemView" + (i + 1), x, "0", "0.33", "1", ""),
                    element("imageview", attribute(images[i][0], "0", "0", "1", "1", ""), "") + ","
                            + element("imageview", attribute("realImg" + (i + 1), "0", "0", "1", "1", ",\"imageKey\":\"image\""), "") + ","
                            + element("imageview", attribute(images[i][1], "0", "0", "1", "1", ""), "")));
        }
        return element("view", attribute("itemView", "0", "0.3", "1", "0.4", ",\"cardGameKey\":\"cards\""), cards.toString())
                + "," + element("view", attribute("viewCollect", "0", "0.7", "1", "0.1", ""), "")
                + "," + element("view", attribute("viewCollectStatus", "0", "0.7", "1", "0.1", ",\"backgroundColor\":\"#00A0EB\""), "")
                + "," + element("imageview", attribute("collectImg", "0", "0.7", "0.15", "0.1", ""), "")
                + "," + element("cardbutton", attribute("cardButton", "0.15", "0.7", "0.85", "0.1",
                ",\"titleKey\":\"title\",\"textFontSize\":\"12\""), "")
                + "," + element("view", attribute("adBg", "0", "0.8", "0.5", "0.2", ""),
                element("imageview", attribute("adImg", "0", "0", "1", "1", ""), ""))
                + "," + element("view", attribute("tipImage", "0.5", "0.8", "0.5", "0.2", ""),
                element("label", attribute("tipText", "0", "0", "1", "1", ",\"textFontSize\":\"10\""), ""));
    }

    private static String tree(String name, String sizefit, String root) {
        return "{\"node\":\"" + name + "\",\"version\":\"1\",\"sizefit\":\"" + sizefit + "\",\"theme\":\"\","
                + "\"constructor\":" + root + ",\"anim\":{},\"effect\":{}}";
    }

    private static String element(String constructor, String attribute, String children) {
        return "{\"constructor\":\"" + constructor + "\",\"attribute\":" + attribute + ",\"children\":[" + children + "]}";
    }

    /**
     * The vote: before voting a row per option ("ottItemClick": its image, its title "voteTitle" and
     * over them the click area "clickAreaButton"), after voting a row per option with its title and
     * share ("percentview"), the TV's marks ("bgView", "ottprogressview") and its count.
     */
    private static String vote() {
        String image = element("imageview", attribute("voteImage", "0", "0", "0.2", "1", ""), "");
        String voteTitle = element("label", attribute("voteTitle", "0.2", "0", "0.5", "1", ",\"titleKey\":\"title\",\"textFontSize\":\"12\""), "");
        String button = element("button", attribute("clickAreaButton", "0", "0", "1", "1", ",\"textFontSize\":\"12\""), "");
        String percent = element("percentview", attribute("votedPercent", "0.2", "0", "0.5", "1", ""), voteTitle + ","
                + element("percentlabel", attribute("percentLabel", "0.6", "0", "0.4", "1",
                ",\"decimalDigits\":\"0\",\"additionalBackward\":\"%\",\"textFontSize\":\"12\""), ""));
        String votedCount = element("label", attribute("votedCount", "0.7", "0", "0.3", "1", ",\"titleKey\":\"count\",\"textFontSize\":\"12\""), "");
        // the row view "ottItemClick" is what the TV vote focuses and clicks with the D-pad
        String row = element("view", attribute("ottItemClick", "0", "0", "1", "0.4", ""), image + "," + voteTitle + "," + button);
        String votedRow = element("view", attribute("ottItemClick", "0", "0", "1", "0.4", ""),
                element("view", attribute("bgView", "0", "0", "0.2", "1", ""), "") + "," + image.replace("voteImage", "votedImage") + ","
                        + percent + "," + element("ottprogressview", attribute("votedProgress", "0.2", "0.8", "0.5", "0.2", ""), "") + "," + votedCount);
        String before = element("votecontent", attribute("voteContent", "0", "0", "1", "1", ""), row);
        String after = element("votedcontent", attribute("votedContent", "0", "0", "1", "1", ""), votedRow);
        return element("voteview", attribute("voteView", "0", "0.3", "1", "0.7", ",\"voteViewKey\":\"data\""), before + "," + after);
    }

    private String flows(boolean withFlows) {
        StringBuilder maps = new StringBuilder();
        StringBuilder flows = new StringBuilder();
        if (withFlows) {
            for (String[] node : FLOW_NODES) {
                String type = node[0];
                String sep = maps.length() > 0 ? "," : "";
                maps.append(sep).append(flowMap(type, type));
                flows.append(sep).append(flow(type, type, Integer.parseInt(node[1]), Integer.parseInt(node[2]), nodeData(type)));
            }
        }
        return "{\"status\":\"0\",\"data\":{\"flowMaps\":[" + maps + "],\"flows\":[" + flows
                + "],\"config\":{\"hasUncompatibleFlows\":" + withFlows + "}}}";
    }

    /** What each kind's view reads from its node. */
    private String nodeData(String type) {
        String title = "\"title\":\"" + type + " over the video\",\"monitors\":[]";
        switch (type) {
            case "Vote":
                return "{\"title\":\"Which one?\",\"endTime\":" + (System.currentTimeMillis() + 86400000L)
                        + ",\"data\":[{\"_id\":\"opt-1\",\"title\":\"A\",\"count\":\"0\"},{\"_id\":\"opt-2\",\"title\":\"B\",\"count\":\"0\"}],\"monitors\":[]}";
            case "CodeGift":
                return "{" + title + ",\"code\":\"GIFT-2024\"}";
            case "CardGame":
                return "{" + title + ",\"cards\":[{\"_id\":\"card-1\"},{\"_id\":\"card-2\"},{\"_id\":\"card-3\"}],"
                        + "\"image\":{\"link\":{\"url\":\"\"}}}";
            case "AdGift":
                return "{" + title + ",\"adBanner\":{\"src\":\"" + baseUrl() + "/media/banner.png\",\"monitors\":[],"
                        + "\"link\":{\"_id\":\"link-ad\",\"__type\":\"Link\",\"url\":\"" + baseUrl() + "/page\"}}}";
            case "BasicWiki":
                return "{" + title + ",\"link\":{\"_id\":\"link-1\",\"__type\":\"Link\",\"url\":\"" + baseUrl() + "/page\"}}";
            case "Bubble":
                return "{" + title + ",\"users\":[{\"userId\":\"u-1\",\"name\":\"Bubble host\"}],"
                        + "\"messages\":[{\"_id\":\"m-1\",\"type\":\"string\",\"content\":\"Hello from the bubble\",\"userId\":\"u-1\"}]}";
            case "VideoClip":
                return "{" + title + ",\"lifeLimit\":0,\"video\":{\"src\":\"" + baseUrl() + "/media/clip.mp4\",\"monitors\":[]}}";
            default:
                return "{" + title + "}";
        }
    }

    private static String flowMap(String id, String type) {
        return "{\"_id\":\"map-" + id + "\",\"name\":\"" + type + "\",\"entry\":\"node-" + id + "\",\"nodes\":[{\"nodeType\":\""
                + type + "\",\"nodeId\":\"node-" + id + "\",\"themeName\":\"\",\"showInWindowed\":true,\"portIn\":[],\"portOut\":[]}]}";
    }

    private static String flow(String id, String type, int start, int end, String data) {
        return "{\"_id\":\"flow-" + id + "\",\"flowMapId\":\"map-" + id + "\",\"resourceId\":\"res-" + id
                + "\",\"android\":true,\"nodes\":[{\"_id\":\"node-" + id + "\",\"nodeId\":\"node-" + id + "\",\"nodeType\":\""
                + type + "\",\"keyframes\":\"[" + start + "," + end + "]\",\"nodeData\":" + data + "}],\"logicGates\":[]}";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(startNew().baseUrl());
    }
}
