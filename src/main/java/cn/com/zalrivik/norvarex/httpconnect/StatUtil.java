package cn.com.zalrivik.norvarex.httpconnect;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestConnect;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.zalrivik.norvarex.presenter.LocationPresenter;

/**
 * Fires the monitor (tracking) urls the server gives with an overlay: a plain GET each, the
 * answer unused.
 */
public class StatUtil {

    private static IRequestConnect sConnect;

    /**
     * The connection is cached on the first non-null fetch. While the platform is unset, each call
     * tries again.
     */
    private static IRequestConnect connect() {
        if (sConnect == null && LocationPresenter.mPlatFrom != null) {
            sConnect = LocationPresenter.mPlatFrom.getRequestConnect();
        }
        return sConnect;
    }

    public static void onStartHttpWithAdmaster(Context context, String url) {
        IRequestConnect connect = connect();
        // Only urls starting with "http" fire, which also lets "https" through. Empty or other
        // urls are dropped without notice.
        if (connect == null || TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return;
        }
        // An empty adapter: the answer and any error are ignored.
        connect.connect(HttpRequest.get(url), new IRequestHandler.RequestHandlerAdapter() {
        });
    }

    /**
     * @param key what the caller already counted this show under; the url is sent once per call
     */
    public static void onStartHttpWithAdmaster(Context context, Object url, String key) {
        // key is not read here. A null url becomes null and is dropped; any other object is sent
        // as its toString().
        onStartHttpWithAdmaster(context, url == null ? null : url.toString());
    }

    public static void startHttpWithAdmasters(Context context, List<String> urls) {
        if (urls == null) {
            return;
        }
        // Each url is checked and fired on its own; a bad one does not stop the rest.
        for (String url : urls) {
            onStartHttpWithAdmaster(context, url);
        }
    }

    public static void cancel() {
        // Aborts every pending request and drops the cached connection, so the next call fetches
        // it anew.
        if (sConnect != null) {
            sConnect.abortAll();
            sConnect = null;
        }
    }
}
