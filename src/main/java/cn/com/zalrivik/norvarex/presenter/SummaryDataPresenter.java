/*
 * Requests a summary for the current category, channel, project and video, and passes the response
 * body to the success listener on the UI thread. connect() runs the parent setup and then
 * loadData(). loadData() signs the identifying fields plus a utctime into a token header, builds
 * the query string, and hands a GET to the inherited request connector. When the request finishes,
 * the callback first gives the response headers to UnixUtil.saveUnix; then, if the response
 * succeeded and a listener is set, it posts the body. Errors are ignored, so a failed request
 * produces no listener call.
 */
package cn.com.zalrivik.norvarex.presenter;

import android.content.Context;

import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.priority.Priority;
import cn.com.norvarex.common.utils.NorvarexDeviceUtil;
import cn.com.norvarex.common.utils.NorvarexMD5Util;
import cn.com.norvarex.common.utils.NorvarexMapUtil;
import cn.com.norvarex.common.utils.NorvarexRandomUtils;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.utils.ReportUtil;
import cn.com.zalrivik.norvarex.utils.UnixUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SummaryDataPresenter extends NetworkPresenter {


    public SummaryDataPresenter(Context context, ILocationModel locationModel) {
        super(context, locationModel);
    }

    @Override
    public void connect() {
        // Parent setup runs before the request is built and sent.
        super.connect();
        loadData();
    }

    private void loadData() {
        // A LinkedHashMap keeps insertion order, so the string handed to the token function always
        // lists categoryId, channelId, projectId, videoId and utctime in that order.
        Map<String, String> utctimeMap = new LinkedHashMap<>();
        utctimeMap.put("categoryId", mLocationModel.getCategoryId());
        utctimeMap.put("channelId", mLocationModel.getChannelId());
        utctimeMap.put("projectId", mLocationModel.getProjectId());
        utctimeMap.put("videoId", mLocationModel.getVideoId());
        // The same utctime string goes into both the signed map and the URL, so they carry one
        // value.
        String utctime = String.valueOf(UnixUtil.getUnix(mContext));
        utctimeMap.put("utctime", utctime);
        String token = NorvarexMD5Util.vvcommontokenencryption(mLocationModel.getKey(), NorvarexMapUtil.mapToJson(utctimeMap), mLocationModel.getPackageName());

        // The query uses short names (ch, proj, v, rs, c, n) for several values and adds lang,
        // resolution, client id and the result of getRandomNumbers(8). None of these extra fields
        // are part of the signed map.
        String url = cn.com.zalrivik.norvarex.url.UrlConfig.NDK_URL_SUMMARY
                + "?categoryId="
                + mLocationModel.getCategoryId()
                + "&ch="
                + mLocationModel.getChannelId()
                + "&proj="
                + mLocationModel.getProjectId()
                + "&v="
                + mLocationModel.getVideoId()
                + "&utctime="
                + utctime

                + "&lang="
                + NorvarexDeviceUtil.getLanguage(mContext)
                + "&rs="
                + mLocationModel.getResolution()
                + "&c="
                + mLocationModel.getClientId()
                + "&n="
                + NorvarexRandomUtils.getRandomNumbers(8);

        ReportUtil.reportManual(this, "The interactive layer videoos summary url:" + url);
        Map<String, String> heads = new HashMap<>();
        heads.put("token", token);
        heads.put("identity", mLocationModel.getIdentity());
        Map<String, String> param = new HashMap<>();
        // No form parameters are sent; identification travels in the query and in the token and
        // identity headers.
        HttpRequest httpRequest = HttpRequest.get(url, heads, param);
        httpRequest.setRetryCount(2);
        httpRequest.setPriority(Priority.HIGH);
        httpRequest.needEncrypted(true);
        // Reporting is configured only when the static platform reference in LocationPresenter has
        // been set.
        if (LocationPresenter.mPlatFrom != null) {
            httpRequest.needReport(LocationPresenter.mPlatFrom.getReport());
        }
        this.mHttpRequest = httpRequest;
        mRequestConnect.connect(httpRequest, new IRequestHandler() {
            @Override
            public void startRequest(Request request) {

            }

            @Override
            public void requestProgress(Request request, int progress) {

            }

            @Override
            public void requestFinish(Request request, IResponse response) {
                // Headers go to UnixUtil.saveUnix before the listener check, so this also happens
                // for failed responses and when no one is listening.
                UnixUtil.saveUnix(mContext, response.getHeaders());
                // Without a listener the body is never read or logged.
                if (mSuccessListener == null) {
                    return;
                }
                if (response.isSuccess()) {
                    final String body = response.getString();
                    ReportUtil.reportManual(SummaryDataPresenter.this, "The interactive layer videoos summary the result:" + body);
                    NorvarexUIUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is read again on the UI thread because the field may
                            // have changed between posting and running the task.
                            if (mSuccessListener != null) {
                                mSuccessListener.loadSuccess(body);
                            }
                        }
                    });
                }
            }

            // Failures are dropped; callers get no error callback.
            @Override
            public void requestError(Request request, Exception e) {

            }
        });
    }

}
