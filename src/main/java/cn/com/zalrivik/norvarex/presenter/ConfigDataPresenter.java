/*
 * Requests the video configuration when connect is called. It signs the video type, the base64
 * video path and the server-synced time into a token, then POSTs them with token and identity
 * headers. A successful body goes to the success listener on the UI thread. Every response's
 * headers update the stored server time first, and failed responses and request errors produce no
 * callback.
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
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.url.UrlConfig;
import cn.com.zalrivik.norvarex.utils.ReportUtil;
import cn.com.zalrivik.norvarex.utils.UnixUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class ConfigDataPresenter extends NetworkPresenter {
    public ConfigDataPresenter(Context context, ILocationModel locationModel) {
        super(context, locationModel);
    }

    @Override
    public void connect() {
        super.connect();
        loadData();
    }

    private void loadData() {

        // LinkedHashMap keeps insertion order, so the JSON passed to the token function always
        // lists local, url, utctime in that order.
        Map<String, String> paramsMap = new LinkedHashMap<>();
        final String unix = String.valueOf(UnixUtil.getUnix(mContext));
        paramsMap.put("local", String.valueOf(mLocationModel.getVideoType()));
        paramsMap.put("url", mLocationModel.getVideoBase64Path());
        paramsMap.put("utctime", unix);
        String token = NorvarexMD5Util.vvcommontokenencryption(mLocationModel.getKey(), NorvarexMapUtil.mapToJson(paramsMap), mLocationModel.getPackageName());

        Map<String, String> headers = new HashMap<>();
        headers.put("token", token);
        headers.put("identity", mLocationModel.getIdentity());
        // Reports the url with the params appended, for tracing, before the request is sent.
        ReportUtil.reportManual(this, "The interactive layer videoos config url:" + HttpRequest.buildUrlWithParams(UrlConfig.NDK_URL_VIDEO, paramsMap));
        HttpRequest request = HttpRequest.post(UrlConfig.NDK_URL_VIDEO, headers, paramsMap);
        request.setRetryCount(2);
        if (LocationPresenter.mPlatFrom != null) {
            request.needReport(LocationPresenter.mPlatFrom.getReport());
        }
        request.setPriority(Priority.HIGH);
        request.needEncrypted(true);
        mHttpRequest = request;
        mRequestConnect.connect(request, new IRequestHandler() {
            @Override
            public void requestError(Request request, Exception e) {

            }

            @Override
            public void startRequest(Request request) {

            }

            @Override
            public void requestProgress(Request request, int i) {

            }

            @Override
            public void requestFinish(Request request, IResponse response) {
                // Server time is saved before the listener check, so it is updated even when
                // nothing is waiting for the result.
                UnixUtil.saveUnix(mContext, response.getHeaders());
                if (mSuccessListener == null) {
                    return;
                }
                if (response.isSuccess()) {
                    final String body = response.getString();
                    ReportUtil.reportManual(ConfigDataPresenter.this, "The interactive layer videoos config the result:" + body);
                    NorvarexUIUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the listener field can change between posting
                            // this Runnable and its run on the UI thread.
                            if (mSuccessListener != null) {
                                mSuccessListener.loadSuccess(body);
                            }
                        }
                    });
                }
            }
        });
    }
}
