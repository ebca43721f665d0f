/*
 * Fetches global flow settings for a project and channel with a signed GET request. It signs
 * channel, an optional ottToufang, project and utctime into a token, and builds the query url from
 * the same values. Token and identity go in the headers. Request start and errors are logged, the
 * url and any successful body are reported, and the body reaches the success listener on the UI
 * thread.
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
import cn.com.zalrivik.norvarex.utils.ReportUtil;
import cn.com.zalrivik.norvarex.utils.UnixUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GlobalDataPresenter extends NetworkPresenter {

    public GlobalDataPresenter(Context context, ILocationModel locationModel) {
        super(context, locationModel);
    }


    @Override
    public void connect() {
        super.connect();
        loadData();
    }

    private void loadData() {
        // Insertion order fixes the signed JSON as channel, ottToufang when present, project,
        // utctime, while the url lists utctime, project, channel, then ottToufang.
        Map<String, String> paramsMap = new LinkedHashMap<>();
        final String unix = String.valueOf(UnixUtil.getUnix(mContext));
        paramsMap.put("channel", mLocationModel.getChannelId());
        if (LocationPresenter.mPlatFrom != null) {
            if (TextUtils.equals(LocationPresenter.mPlatFrom.getPlatformInfo().getBuId(), "ott")) {
                paramsMap.put("ottToufang", String.valueOf(mLocationModel.isAccurate()));
            }
        }
        paramsMap.put("project", mLocationModel.getProjectId());
        paramsMap.put("utctime", unix);
        String token = NorvarexMD5Util.vvcommontokenencryption(mLocationModel.getKey(), NorvarexMapUtil.mapToJson(paramsMap), mLocationModel.getPackageName());

        Map<String, String> headers = new HashMap<>();
        headers.put("token", token);
        headers.put("identity", mLocationModel.getIdentity());
        // With no platform, the url omits ottToufang, as the signed map does.
        String configUrl = "";
        // Repeats the ott test used for the signed map, so the url and the token carry ottToufang
        // in the same cases: project p, channel c, time 12345 and accurate false give
        // NDK_URL_FLOW_GLOBAL + "?utctime=12345&project=p&channel=c&ottToufang=false".
        if (LocationPresenter.mPlatFrom != null
                && TextUtils.equals(LocationPresenter.mPlatFrom.getPlatformInfo().getBuId(), "ott")) {
            configUrl = UrlConfig.NDK_URL_FLOW_GLOBAL + "?" + "utctime" + "=" + unix + "&" + "project" + "=" + mLocationModel.getProjectId() + "&" + "channel" + "=" + mLocationModel.getChannelId() + "&ottToufang=" + String.valueOf(mLocationModel.isAccurate());
        } else {
            configUrl = UrlConfig.NDK_URL_FLOW_GLOBAL + "?" + "utctime" + "=" + unix + "&" + "project" + "=" + mLocationModel.getProjectId() + "&" + "channel" + "=" + mLocationModel.getChannelId();
        }
        ReportUtil.reportManual(this, "The interactive layer videoos global url:" + configUrl);
        // An empty params map is passed because the whole query is already in configUrl.
        HttpRequest request = HttpRequest.get(configUrl, headers, new HashMap<String, String>());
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
                // Errors are only logged; no listener is told.
                NorvarexLog.e("global", "request===error=" + e.toString());
            }

            @Override
            public void startRequest(Request request) {
                NorvarexLog.i("global", "request==start==" + request.toString());
            }

            @Override
            public void requestProgress(Request request, int i) {

            }

            @Override
            public void requestFinish(Request request, IResponse response) {
                // Server time is saved first, so it is updated even when no listener is set or the
                // response failed.
                UnixUtil.saveUnix(mContext, response.getHeaders());
                if (mSuccessListener == null) {
                    return;
                }
                if (response.isSuccess()) {
                    final String body = response.getString();
                    ReportUtil.reportManual(GlobalDataPresenter.this, "The interactive layer videoos global the result:" + body);
                    NorvarexUIUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked on the UI thread because the listener field may be cleared
                            // before this Runnable runs.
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
