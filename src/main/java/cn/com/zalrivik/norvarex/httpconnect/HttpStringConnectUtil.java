package cn.com.zalrivik.norvarex.httpconnect;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestConnect;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.zalrivik.norvarex.presenter.LocationPresenter;
import cn.com.zalrivik.norvarex.utils.UnixUtil;

/**
 * The requests of the overlay views (vote counts, votes, vote state, server-scheduled ads): each
 * answer body is sent to the given Handler as a Message of the given what, obj = the body text.
 */
public class HttpStringConnectUtil {

    private final Context mContext;
    private final Handler mHandler;

    public HttpStringConnectUtil(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * Null while LocationPresenter.mPlatFrom is unset. send then drops the request and no Message
     * is ever sent.
     */
    private IRequestConnect connect() {
        return LocationPresenter.mPlatFrom != null ? LocationPresenter.mPlatFrom.getRequestConnect() : null;
    }

    private static Map<String, String> headers(String token, String identity) {
        Map<String, String> headers = new HashMap<>();
        // A null token or identity is sent as an empty header, never left out.
        headers.put("token", token == null ? "" : token);
        headers.put("identity", identity == null ? "" : identity);
        return headers;
    }

    /**
     * @param appStoreToken unused ("" from every caller)
     * @param keyBase64     the app key, Base64, sent as header "key"
     * @param flowId        the flow the request is about (for logs)
     */
    public void getHttpConnect(String url, int what, String appStoreToken, String keyBase64, String token, String identity, String flowId) {
        Map<String, String> headers = headers(token, identity);
        headers.put("key", keyBase64 == null ? "" : keyBase64);
        // A GET with no query parameters; any parameters must already be in url.
        send(HttpRequest.get(url, headers, new HashMap<String, String>()), what, null);
    }

    public void postHttpConnect(String url, int what, Map<String, String> params, String appStoreToken, String keyBase64, String token, String identity, String flowId) {
        Map<String, String> headers = headers(token, identity);
        headers.put("key", keyBase64 == null ? "" : keyBase64);
        send(HttpRequest.post(url, headers, params), what, null);
    }

    /**
     * The flow of a server-scheduled ad: the Message carries Bundle {summaryJson, summaryUrl}.
     */
    public void getSummaryDetail(String url, int what) {
        // No token, identity or key headers are sent on this request.
        send(HttpRequest.get(url), what, url);
    }

    /**
     * summaryUrl is non-null only for getSummaryDetail. That choice decides Bundle or obj below.
     */
    private void send(HttpRequest request, final int what, final String summaryUrl) {
        IRequestConnect connect = connect();
        if (connect == null) {
            return;
        }
        connect.connect(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                // The server time is saved from every response, the failed ones included, before
                // the success check.
                UnixUtil.saveUnix(mContext, response.getHeaders());
                // A failed answer or a missing Handler sends nothing, so the caller never hears of
                // it.
                if (!response.isSuccess() || mHandler == null) {
                    return;
                }
                String body = response.getString();
                // The Message comes from the Handler's pool, with its target already set to
                // mHandler.
                Message message = mHandler.obtainMessage(what);
                if (summaryUrl != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("summaryJson", body);
                    bundle.putString("summaryUrl", summaryUrl);
                    message.setData(bundle);
                } else {
                    message.obj = body;
                }
                // Delivery happens on the Handler's thread, whatever thread this callback ran on.
                mHandler.sendMessage(message);
            }
        });
    }
}
