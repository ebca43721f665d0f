package cn.com.norvarex.common.http;

import cn.com.norvarex.Platform;
import cn.com.norvarex.common.http.base.IRequestConnect;

public class RequestFactory {

    public enum HttpPlugin {
        OK_HTTP
    }

    /**
     * A new connection of the given kind for the platform's requests (OkHttp is the only kind).
     */
    public static IRequestConnect initConnect(HttpPlugin plugin, Platform platform) {
        // Returns a new connection on every call; nothing is cached or shared between calls.
        return new OkHttpRequestConnect();
    }
}
