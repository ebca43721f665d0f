package cn.com.zalrivik.norvarex.url;

/**
 * The endpoints of the on-demand/OTT overlay service. The host is a placeholder: set the real one
 * with the system property "zalrivik.os.host" (read when this class loads) or with setHost.
 */
public class UrlConfig {

    private static final String SERVER_VERSION = "2.0";

    /**
     * Not final, because setHost rewrites all of them. Readers always see the latest host.
     */
    public static String NDK_URL_VERSION_UPDATE;
    public static String NDK_URL_VERSION;
    public static String NDK_URL_VIDEO;
    public static String NDK_URL_FLOW;
    public static String NDK_URL_FLOW_GLOBAL;
    public static String NDK_URL_VOTE;
    public static String NDK_URL_VOTE_STATUS;
    public static String MQTT_HTTP;
    public static String NDK_URL_SUMMARY;

    static {
        // The property is read once, when the class loads. A later change needs setHost.
        setHost(System.getProperty("zalrivik.os.host", "https://os-api.service.example"));
    }

    /**
     * @param host scheme, host and port, without a trailing "/"
     */
    public static void setHost(String host) {
        // Every endpoint is rebuilt together. A host ending in "/" would give "//" in every path.
        NDK_URL_VERSION_UPDATE = host + "/api/framework/versions";
        NDK_URL_VERSION = host + "/api/framework/version/";
        NDK_URL_VIDEO = host + "/api/video/config";
        NDK_URL_FLOW = host + "/api/flow";
        NDK_URL_FLOW_GLOBAL = host + "/api/flow/global";
        NDK_URL_VOTE = host + "/api/vote";
        NDK_URL_VOTE_STATUS = host + "/api/vote/status/";
        MQTT_HTTP = host + "/api/mqtt/client";
        NDK_URL_SUMMARY = host + "/api/server/summary";
    }

    public static String getServerVersion() {
        return SERVER_VERSION;
    }
}
