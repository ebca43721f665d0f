/*
 * Stand-in for the ad service behind the on-demand/OTT overlay SDK (cn.com.zalrivik, the endpoints
 * of cn.com.zalrivik.norvarex.url.UrlConfig). It replaces that service with a small JDK HTTP server
 * on a free loopback port; the SDK reaches it through UrlConfig.setHost(baseUrl()) (or the system
 * property "zalrivik.os.host" set before UrlConfig loads).
 *
 * POST /api/framework/versions      -> {data:[{nodeName, version, cdnurl}]} for every framework file
 * GET  /framework/<name>_<v>.json   -> the framework file (plainest working form: one panel with a
 *                                      title label and a close button; Vote: a button per option,
 *                                      then each option's title and count)
 * POST /api/video/config            -> {data:{hasVideoData:true, videoId, channel, project, config}}
 * GET  /api/flow?v=<videoId>        -> {status, data:{flowMaps, flows, config}}: one flow per overlay
 *                                      kind in FLOW_NODES, each shown from its start to its end (ms)
 * GET  /api/flow/global             -> the same shape, no flows
 * GET  /api/vote?flowId&nodeId      -> {data:{<optionId>: count}}; POST /api/vote {optionId} counts one
 * GET|POST /api/vote/status         -> {mark:0}
 * GET  /api/mqtt/client, /api/server/summary -> {status:0}
 * Every request is kept (method + path) for requests().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class OverlayServer {

    public static final String VIDEO_ID = "video-1";
    public static final String VOTE_FLOW_ID = "flow-Vote";
    public static final String VOTE_NODE_ID = "node-Vote";

    /** The overlay kinds served: {nodeType, start ms, end ms, sizefit ("0" = window, "1" = tag)}. */
    private static final String[][] FLOW_NODES = {
            {"AdInfo", "1000", "30000", "0"},
            {"Vote", "2000", "30000", "0"},
            {"CardTip", "3000", "30000", "1"},
    };

    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Integer> votes = new ConcurrentHashMap<>();
    private volatile String missingFramework;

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
            body = "{\"data\":{\"hasVideoData\":true,\"enabledAd\":false,\"videoId\":\"" + VIDEO_ID
                    + "\",\"channel\":\"ch\",\"project\":\"proj\",\"useHttp\":true,"
                    + "\"config\":{\"showInWindowed\":true,\"tomyapp\":true}}}";
        } else if (path.equals("/api/flow")) {
            body = flows(true);
        } else if (path.equals("/api/flow/global")) {
            body = flows(false);
        } else if (path.equals("/api/vote")) {
            if ("POST".equals(method)) {
                votes.merge(String.valueOf(params.get("optionId")), 1, Integer::sum);
            }
            StringBuilder data = new StringBuilder("{");
            for (String option : new String[]{"opt-1", "opt-2"}) {
                data.append(data.length() > 1 ? "," : "").append('"').append(option).append("\":").append(votes(option));
            }
            body = "{\"status\":0,\"data\":" + data.append('}') + "}";
        } else if (path.equals("/api/vote/status")) {
            body = "{\"status\":0,\"mark\":0}";
        } else {
            body = "{\"status\":0}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("Date", date.format(new Date()));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String versions() {
        StringBuilder data = new StringBuilder();
        for (String[] node : FLOW_NODES) {
            if (node[0].equals(missingFramework)) {
                continue;
            }
            data.append(data.length() > 0 ? "," : "").append("{\"nodeName\":\"").append(node[0])
                    .append("\",\"version\":\"1\",\"cdnurl\":\"").append(baseUrl()).append("/framework/")
                    .append(node[0]).append("_1.json\"}");
        }
        return "{\"status\":0,\"data\":[" + data + "]}";
    }

    private static String attribute(String id, String x, String y, String width, String height, String extra) {
        return "{\"_id\":\"" + id + "\",\"x\":\"" + x + "\",\"y\":\"" + y + "\",\"width\":\"" + width
                + "\",\"height\":\"" + height + "\",\"locationType\":\"0\",\"clickType\":\"\"" + extra + "}";
    }

    /** A panel with the node data's "title" in a label and a close button. */
    private static String framework(String name) {
        String sizefit = "0";
        for (String[] node : FLOW_NODES) {
            if (node[0].equals(name)) {
                sizefit = node[3];
            }
        }
        String title = "{\"constructor\":\"label\",\"attribute\":" + attribute("title", "0.05", "0.1", "0.9", "0.3",
                ",\"titleKey\":\"title\",\"textFontSize\":\"14\",\"textColor\":\"#ffffff\"") + ",\"children\":[]}";
        String close = "{\"constructor\":\"closeButtonView\",\"attribute\":" + attribute("close", "0.85", "0", "0.15", "0.15",
                ",\"click\":\"SLOT_CLOSE\",\"clickType\":\"0\"") + ",\"children\":[]}";
        String children = title + "," + close;
        if ("Vote".equals(name)) {
            children = title + "," + vote();
        }
        String root = "{\"constructor\":\"view\",\"attribute\":" + attribute(name + "_root", "0.6", "0.1", "0.35", "0.6",
                ",\"backgroundColor\":\"#99000000\"") + ",\"children\":[" + children + "]}";
        return "{\"node\":\"" + name + "\",\"version\":\"1\",\"sizefit\":\"" + sizefit + "\",\"theme\":\"\","
                + "\"constructor\":" + root + ",\"anim\":{},\"effect\":{}}";
    }

    private static String element(String constructor, String attribute, String children) {
        return "{\"constructor\":\"" + constructor + "\",\"attribute\":" + attribute + ",\"children\":[" + children + "]}";
    }

    /**
     * The vote: before voting a row per option ("ottItemClick", holding the button "clickAreaButton"
     * with its title), after voting a row per option with its title and count.
     */
    private static String vote() {
        String button = element("button", attribute("clickAreaButton", "0", "0", "1", "0.4", ",\"titleKey\":\"title\",\"textFontSize\":\"12\""), "");
        String votedTitle = element("label", attribute("votedTitle", "0", "0", "0.5", "0.4", ",\"titleKey\":\"title\",\"textFontSize\":\"12\""), "");
        String votedCount = element("label", attribute("votedCount", "0.5", "0", "0.5", "0.4", ",\"titleKey\":\"count\",\"textFontSize\":\"12\""), "");
        // the row view "ottItemClick" is what the TV vote focuses and clicks with the D-pad
        String row = element("view", attribute("ottItemClick", "0", "0", "1", "0.4", ""), button.replace("\"0.4\"", "\"1\""));
        String before = element("votecontent", attribute("voteContent", "0", "0", "1", "1", ""), row);
        String after = element("votedcontent", attribute("votedContent", "0", "0", "1", "1", ""), votedTitle + "," + votedCount);
        return element("voteview", attribute("voteView", "0", "0.3", "1", "0.7", ",\"voteViewKey\":\"data\""), before + "," + after);
    }

    private String flows(boolean withFlows) {
        StringBuilder maps = new StringBuilder();
        StringBuilder flows = new StringBuilder();
        if (withFlows) {
            for (String[] node : FLOW_NODES) {
                String type = node[0];
                String sep = maps.length() > 0 ? "," : "";
                maps.append(sep).append("{\"_id\":\"map-").append(type).append("\",\"name\":\"").append(type)
                        .append("\",\"entry\":\"node-").append(type).append("\",\"nodes\":[{\"nodeType\":\"").append(type)
                        .append("\",\"nodeId\":\"node-").append(type).append("\",\"themeName\":\"\",\"showInWindowed\":true,")
                        .append("\"portIn\":[],\"portOut\":[]}]}");
                String data = "Vote".equals(type)
                        ? "{\"title\":\"Which one?\",\"endTime\":" + (System.currentTimeMillis() + 86400000L)
                        + ",\"data\":[{\"_id\":\"opt-1\",\"title\":\"A\",\"count\":\"0\"},{\"_id\":\"opt-2\",\"title\":\"B\",\"count\":\"0\"}],\"monitors\":[]}"
                        : "{\"title\":\"" + type + " over the video\",\"monitors\":[]}";
                flows.append(sep).append("{\"_id\":\"flow-").append(type).append("\",\"flowMapId\":\"map-").append(type)
                        .append("\",\"resourceId\":\"res-").append(type).append("\",\"android\":true,\"nodes\":[{\"_id\":\"node-")
                        .append(type).append("\",\"nodeId\":\"node-").append(type).append("\",\"nodeType\":\"").append(type)
                        .append("\",\"keyframes\":\"[").append(node[1]).append(',').append(node[2]).append("]\",\"nodeData\":")
                        .append(data).append("}],\"logicGates\":[]}");
            }
        }
        return "{\"status\":\"0\",\"data\":{\"flowMaps\":[" + maps + "],\"flows\":[" + flows
                + "],\"config\":{\"hasUncompatibleFlows\":false}}}";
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
