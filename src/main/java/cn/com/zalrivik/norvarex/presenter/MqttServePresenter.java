/*
 * Requests the connection data for a video's message channel and passes the response body to the
 * success listener on the UI thread. connect first runs the parent's connect, then loadData signs
 * the channel, client, project, time and video ids into a token header. It sends a GET with the
 * same values in the query string and passes the response headers to UnixUtil.
 */
package cn.com.zalrivik.norvarex.presenter;

import android.content.Context;

import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.priority.Priority;
import cn.com.norvarex.common.utils.NorvarexMD5Util;
import cn.com.norvarex.common.utils.NorvarexMapUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.norvarex.common.interf.LoadSuccessListener;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.url.UrlConfig;
import cn.com.zalrivik.norvarex.utils.UnixUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MqttServePresenter extends NetworkPresenter {

    public MqttServePresenter(Context mContext, ILocationModel mLocationModel) {
        super(mContext, mLocationModel);
    }

    @Override
    public void connect() {
        super.connect();
        loadData();
    }

    private void loadData() {
        // Insertion order fixes the key order of the JSON that is signed: channel, clientId,
        // project, utctime, videoId.
        Map<String, String> tokenParams = new LinkedHashMap<>();
        String unixTime = String.valueOf(UnixUtil.getUnix(mContext));
        tokenParams.put("channel", mLocationModel.getChannelId());
        tokenParams.put("clientId", mLocationModel.getMqttClientId());
        tokenParams.put("project", mLocationModel.getProjectId());
        tokenParams.put("utctime", unixTime);
        tokenParams.put("videoId", mLocationModel.getVideoId());
        String token = NorvarexMD5Util.vvcommontokenencryption(mLocationModel.getKey(),
                NorvarexMapUtil.mapToJson(tokenParams), mLocationModel.getPackageName());
        // The query parameters repeat the signed values in the same order, so the token and the
        // URL use the same utctime string.
        String url = UrlConfig.MQTT_HTTP + "?channel=" + mLocationModel.getChannelId() + "&clientId=" + mLocationModel.getMqttClientId()
                + "&project=" + mLocationModel.getProjectId() + "&utctime=" + unixTime + "&videoId=" + mLocationModel.getVideoId();
        Map<String, String> httpHeaders = new HashMap<>();
        httpHeaders.put(HTTP_HEADER_USER_TOKEN, token);
        httpHeaders.put(HTTP_HEADER_USER_IDENTITY, mLocationModel.getIdentity());
        mHttpRequest = HttpRequest.get(url, httpHeaders, new HashMap<String, String>());
        mHttpRequest.setRetryCount(HTTP_RETRY_COUNT);
        mHttpRequest.setPriority(Priority.HIGH);
        if (LocationPresenter.mPlatFrom != null) {
            mHttpRequest.needReport(LocationPresenter.mPlatFrom.getReport());
        }
        mRequestConnect.connect(mHttpRequest, new IRequestHandler() {
            @Override
            public void startRequest(Request request) {

            }

            @Override
            public void requestProgress(Request request, int progress) {

            }

            @Override
            public void requestFinish(Request request, IResponse response) {
                // The headers are handed to UnixUtil on every finished response, successful or
                // not, before the listener is checked.
                UnixUtil.saveUnix(mContext, response.getHeaders());
                // Copied to a local so the posted Runnable uses the listener present now, even if
                // cancel() clears the field afterwards.
                final LoadSuccessListener<String> successListener = mSuccessListener;
                if (successListener == null) {
                    return;
                }
                // Only successful responses reach the listener; failed responses and requestError
                // deliver nothing.
                if (response.isSuccess()) {
                    final String body = response.getString();
                    NorvarexUIUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            successListener.loadSuccess(body);
                        }
                    });
                }
            }

            @Override
            public void requestError(Request request, Exception e) {

            }
        });

    }
}
