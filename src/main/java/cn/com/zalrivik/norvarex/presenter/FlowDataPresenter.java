/*
 * Fetches flow data for a video with a signed GET request. It builds the ottToufang field (ott
 * platform only), utctime and v, then signs their JSON into a token. The request goes to the
 * model's CDN url or, when that is empty, to a url built from NDK_URL_FLOW with the same values. A
 * successful body reaches the success listener on the UI thread, and cancel clears the listener so
 * late results are dropped.
 */
package cn.com.zalrivik.norvarex.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.priority.Priority;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexMD5Util;
import cn.com.norvarex.common.utils.NorvarexMapUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.url.UrlConfig;
import cn.com.zalrivik.norvarex.utils.UnixUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class FlowDataPresenter extends NetworkPresenter {

    public FlowDataPresenter(Context context, ILocationModel locationModel) {
        super(context, locationModel);
    }

    @Override
    public void connect() {
        super.connect();
        loadData();
    }

    private void loadData() {
        String configcdnurl = mLocationModel.getConfigCdnUrl();
        Map<String, String> paramsMap = new LinkedHashMap<>();
        final String unix = String.valueOf(UnixUtil.getUnix(mContext));
        // ottToufang goes first in the signed map only when the platform's business id is "ott";
        // without a platform it is left out.
        if (LocationPresenter.mPlatFrom != null) {
            if (TextUtils.equals(LocationPresenter.mPlatFrom.getPlatformInfo().getBuId(), "ott")) {
                paramsMap.put("ottToufang", String.valueOf(mLocationModel.isAccurate()));
            }
        }
        paramsMap.put("utctime", unix);
        paramsMap.put("v", mLocationModel.getVideoId());
        String token = NorvarexMD5Util.vvcommontokenencryption(mLocationModel.getKey(), NorvarexMapUtil.mapToJson(paramsMap), mLocationModel.getPackageName());

        // If the CDN url is empty, the url is built from the same fields that were signed.
        if (TextUtils.isEmpty(configcdnurl)) {
            if (LocationPresenter.mPlatFrom != null
                    && TextUtils.equals(LocationPresenter.mPlatFrom.getPlatformInfo().getBuId(), "ott")) {
                // The query order differs from the map order: video id abc, time 12345 and
                // accurate true give NDK_URL_FLOW + "?utctime=12345&v=abc&ottToufang=true", while
                // the map is signed as ottToufang, utctime, v.
                configcdnurl = UrlConfig.NDK_URL_FLOW + "?utctime=" + unix + "&v=" + mLocationModel.getVideoId() + "&ottToufang=" + String.valueOf(mLocationModel.isAccurate());
            } else {
                configcdnurl = UrlConfig.NDK_URL_FLOW + "?utctime=" + unix + "&v=" + mLocationModel.getVideoId();
            }
        }
        NorvarexLog.i("======cdnurl=======" + configcdnurl);
        Map<String, String> headers = new HashMap<>();
        headers.put("token", token);
        headers.put("identity", mLocationModel.getIdentity());
        // The params map stays empty because every query value is already in the url; a non-empty
        // CDN url from the model is used unchanged.
        Map<String, String> params = new HashMap<>();
        HttpRequest request = HttpRequest.get(configcdnurl, headers, params);
        request.setPriority(Priority.HIGH);
        request.needEncrypted(true);
        request.setRetryCount(2);
        if (LocationPresenter.mPlatFrom != null) {
            request.needReport(LocationPresenter.mPlatFrom.getReport());
        }
        mHttpRequest = request;
        mRequestConnect.connect(request, new IRequestHandler() {
            @Override
            public void requestError(Request request, Exception e) {
                NorvarexLog.e("====请求错误===" + e);
            }

            @Override
            public void startRequest(Request request) {

            }

            @Override
            public void requestProgress(Request request, int i) {

            }

            @Override
            public void requestFinish(Request request, IResponse response) {
                // Server time from the response headers is stored before the listener check, so it
                // is updated even after cancel.
                UnixUtil.saveUnix(mContext, response.getHeaders());

                if (mSuccessListener == null) {
                    return;
                }
                if (response.isSuccess()) {
                    final String body = response.getString();
                    NorvarexUIUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked because cancel may null the listener after this Runnable
                            // was posted but before it runs.
                            if (mSuccessListener != null) {
                                mSuccessListener.loadSuccess(body);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        // Clearing the listener makes a later requestFinish return early and makes any delivery
        // already posted skip.
        mSuccessListener = null;
    }
}
