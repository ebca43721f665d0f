/*
 * Base for presenters that load data over the platform's request connection. Subclasses override
 * connect to send mHttpRequest and deliver results through mSuccessListener, and cancel aborts
 * that request and clears the listener. One response plugin instance is shared by all instances
 * and attached to each connection they use.
 */
package cn.com.zalrivik.norvarex.presenter;

import android.content.Context;

import cn.com.norvarex.Platform;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestConnect;
import cn.com.norvarex.common.http.base.Request;
import cn.com.zalrivik.norvarex.httpconnect.VideoOsIResponse;
import cn.com.norvarex.common.interf.LoadSuccessListener;
import cn.com.zalrivik.norvarex.model.ILocationModel;

class NetworkPresenter extends BasePresenter {

    protected Context mContext;
    protected LoadSuccessListener<String> mSuccessListener;
    protected ILocationModel mLocationModel;
    protected IRequestConnect mRequestConnect;
    protected HttpRequest mHttpRequest;
    /**
     * Static, so it is created lazily once and reused by every instance.
     */
    private static VideoOsIResponse sResponsePlugin;
    protected static final String HTTP_HEADER_USER_TOKEN = "token";
    protected static final String HTTP_HEADER_USER_IDENTITY = "identity";
    protected static final int HTTP_RETRY_COUNT = 2;

    public NetworkPresenter(Context mContext, ILocationModel mLocationModel) {
        this.mContext = mContext;
        this.mLocationModel = mLocationModel;
        // Without a platform the presenter keeps no connection, and mRequestConnect stays null.
        if (LocationPresenter.mPlatFrom == null) {
            return;
        }
        if (mRequestConnect == null) {
            mRequestConnect = LocationPresenter.mPlatFrom.getRequestConnect();
        }
        if (sResponsePlugin == null) {
            sResponsePlugin = new VideoOsIResponse();
        }
        mRequestConnect.setExtraResponsePlugin(sResponsePlugin);
    }

    public NetworkPresenter(Context context, Platform platform) {
        mContext = context;
        if (mRequestConnect == null && platform != null) {
            mRequestConnect = platform.getRequestConnect();
            // The shared response plugin is created if needed and attached to this connection.
            if (sResponsePlugin == null) {
                sResponsePlugin = new VideoOsIResponse();
            }
            mRequestConnect.setExtraResponsePlugin(sResponsePlugin);
        }
    }

    /**
     * No-op hooks; each subclass overrides the form it needs.
     */
    public void connect() {
    }

    public void connect(String url, String requestId) {

    }

    @Override
    public void updatePosition(long playedTime, boolean isRequestTime, boolean isPlaying) {

    }

    public void cancel(Request request) {

    }

    /**
     * Aborts only the last request stored in mHttpRequest; clearing the listener stops later
     * success callbacks that read the field.
     */
    public void cancel() {
        if (mRequestConnect != null && mHttpRequest != null) {
            mRequestConnect.abort(mHttpRequest);
        }
        this.mSuccessListener = null;
    }

    public void setOnSuccessListener(LoadSuccessListener<String> listener) {
        this.mSuccessListener = listener;
    }
}
