package cn.com.norvarex.common.http;

import android.net.Uri;

import java.util.Map;

import cn.com.norvarex.common.http.base.Request;

/**
 * Makes requests: GET and DELETE send the parameters in the query string, POST as a form body.
 */
public class HttpRequest extends Request {

    static final String GET = "GET";
    static final String POST = "POST";
    static final String DELETE = "DELETE";

    private boolean mNeedEncrypted;

    /**
     * Private: requests come only from the factories below, so method is always GET, POST or
     * DELETE.
     */
    private HttpRequest(String method, String url, Map<String, ?> headers, Map<String, ?> params) {
        super(method, url, headers, params);
    }

    public static HttpRequest get(String url) {
        return new HttpRequest(GET, url, null, null);
    }

    public static HttpRequest get(String url, Map<String, ?> params) {
        return new HttpRequest(GET, url, null, params);
    }

    public static HttpRequest get(String url, Map<String, ?> headers, Map<String, ?> params) {
        return new HttpRequest(GET, url, headers, params);
    }

    public static HttpRequest post(String url, Map<String, ?> params) {
        return new HttpRequest(POST, url, null, params);
    }

    public static HttpRequest post(String url, Map<String, ?> headers, Map<String, ?> params) {
        return new HttpRequest(POST, url, headers, params);
    }

    public static HttpRequest delete(String url, Map<String, ?> params) {
        return new HttpRequest(DELETE, url, null, params);
    }

    /**
     * The url with the parameters appended to its query string.
     */
    public static String buildUrlWithParams(String url, Map<String, ?> params) {
        // A null or empty params map returns the url unchanged.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Entries with a null key or value are left out. Other values go in as String.valueOf,
            // e.g. 3 becomes "3".
            if (entry.getKey() != null && entry.getValue() != null) {
                // Appended after any query already in the url, and encoded by Uri.Builder.
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }

    /**
     * Marks a request whose payload the server may want encrypted. The servers this build talks
     * to take plain requests, so the flag is only kept.
     */
    public void needEncrypted(boolean needEncrypted) {
        mNeedEncrypted = needEncrypted;
    }
}
