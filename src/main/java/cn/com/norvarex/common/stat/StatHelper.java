/*
 * Collects fixed session fields through StatConfigBuilder and turns each catN call into a
 * low-priority GET request. The query map holds the category, the call's own fields and the
 * session fields. Nothing is sent until init supplies a Platform. The request goes to that
 * platform's request connection with no callback, so replies and failures are not seen here.
 */
package cn.com.norvarex.common.stat;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.com.norvarex.Platform;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.priority.Priority;

/**
 * Live statistics: each catN call sends one event of category N (show, click, close…) with the
 * session's client, language, resolution, project and video, as a GET to the stat server.
 * Build it with StatConfigBuilder, then init(platform).
 */
public class StatHelper {

    private static final String STAT_URL = "http://stat.service.example/api/v1/stat";

    private String mUserAgent;
    private String mClient;
    private String mLanguage;
    private String mResolution;
    private String mProjectId;
    private String mVideoId;
    /**
     * Null until init; while it is null, send silently drops every event.
     */
    private Platform mPlatform;

    public void init(Platform platform) {
        mPlatform = platform;
    }

    public void cat4(String ext) {
        send("4", null, null, null, null, ext, null);
    }

    public void cat9(String tid, String dgid, String oid, String type) {
        send("9", tid, dgid, oid, type, null, null);
    }

    public void cat10(String tid, String dgid, String oid, String type, String ext, String ext2) {
        send("10", tid, dgid, oid, type, ext, ext2);
    }

    /**
     * Here and in cat34, ext comes before type, the reverse of cat10 and cat12; send takes type
     * first, so callers must follow each signature's own order.
     */
    public void cat11(String tid, String dgid, String oid, String ext, String type) {
        send("11", tid, dgid, oid, type, ext, null);
    }

    public void cat12(String tid, String dgid, String oid, String type, String ext, String ext2) {
        send("12", tid, dgid, oid, type, ext, ext2);
    }

    public void cat20(String tid, String dgid, String oid, String type) {
        send("20", tid, dgid, oid, type, null, null);
    }

    public void cat33(String ext) {
        send("33", null, null, null, null, ext, null);
    }

    public void cat34(String tid, String dgid, String oid, String ext, String type) {
        send("34", tid, dgid, oid, type, ext, null);
    }

    public void cat47(String tid, String dgid, String oid, String type) {
        send("47", tid, dgid, oid, type, null, null);
    }

    private void send(String cat, String tid, String dgid, String oid, String type, String ext, String ext2) {
        if (mPlatform == null) {
            return;
        }
        // LinkedHashMap keeps the parameters in insertion order: cat first, then the event fields,
        // then the session fields.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("cat", cat);
        put(params, "tid", tid);
        put(params, "dgid", dgid);
        put(params, "oid", oid);
        put(params, "type", type);
        put(params, "ext", ext);
        put(params, "ext2", ext2);
        put(params, "client", mClient);
        put(params, "lang", mLanguage);
        put(params, "rs", mResolution);
        put(params, "proj", mProjectId);
        put(params, "vid", mVideoId);
        Map<String, String> headers = new LinkedHashMap<>();
        // The User-Agent header is left out entirely when no agent was set.
        put(headers, "User-Agent", mUserAgent);
        HttpRequest request = HttpRequest.get(STAT_URL, headers, params);
        // LOW priority lets queued HIGH requests start before statistics.
        request.setPriority(Priority.LOW);
        mPlatform.getRequestConnect().connect(request, null);
    }

    /**
     * Drops null and empty values, so cat4("") sends only cat plus whichever session fields are
     * set.
     */
    private static void put(Map<String, String> map, String key, String value) {
        if (value != null && value.length() > 0) {
            map.put(key, value);
        }
    }

    public static class StatConfigBuilder {
        /**
         * Each builder owns one helper, and build returns that same instance, so setters called
         * after build still change it.
         */
        private final StatHelper mHelper = new StatHelper();

        public StatConfigBuilder setUserAgent(String userAgent) {
            mHelper.mUserAgent = userAgent;
            return this;
        }

        public StatConfigBuilder setClient(String client) {
            mHelper.mClient = client;
            return this;
        }

        public StatConfigBuilder setLanguage(String language) {
            mHelper.mLanguage = language;
            return this;
        }

        public StatConfigBuilder setResolution(String resolution) {
            mHelper.mResolution = resolution;
            return this;
        }

        public StatConfigBuilder setProjectId(String projectId) {
            mHelper.mProjectId = projectId;
            return this;
        }

        public StatConfigBuilder setVideoId(String videoId) {
            mHelper.mVideoId = videoId;
            return this;
        }

        public StatHelper build() {
            return mHelper;
        }
    }
}
