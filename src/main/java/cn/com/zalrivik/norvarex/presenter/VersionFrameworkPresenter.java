/*
 * Fetches version information from the version endpoint for the current server version and hands
 * the response body to the success listener on the UI thread. connect() runs the parent setup and
 * then loadData(). loadData() signs only a utctime into the token header and sends a GET with that
 * utctime in the query. When the request finishes, the callback passes the headers to
 * UnixUtil.saveUnix; for a successful response with a listener set, it logs and posts the body.
 * Errors are only logged.
 */
package cn.com.zalrivik.norvarex.presenter;

import android.content.Context;

import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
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

/**
 * 获取版本信息
 *
 */
public class VersionFrameworkPresenter extends NetworkPresenter {

    public VersionFrameworkPresenter(Context context, ILocationModel locationModel) {
        super(context, locationModel);
    }

    @Override
    public void connect() {
        super.connect();
        loadData();
    }

    private void loadData() {
        // The signed map holds just utctime, so the token depends only on the key, that time and
        // the package name.
        Map<String, String> linkedHashMap = new LinkedHashMap<>();
        String utctime = String.valueOf(UnixUtil.getUnix(mContext));
        linkedHashMap.put("utctime", utctime);//时间
        String token = NorvarexMD5Util.vvcommontokenencryption(mLocationModel.getKey(), NorvarexMapUtil.mapToJson(linkedHashMap), mLocationModel.getPackageName());
        Map<String, String> heads = new HashMap<>();
        heads.put("token", token);
        heads.put("identity", mLocationModel.getIdentity());
        Map<String, String> param = new HashMap<>();

        // The path is NDK_URL_VERSION followed by UrlConfig.getServerVersion(), then a query with
        // the same utctime that was signed.
        HttpRequest httpRequest = HttpRequest.get(UrlConfig.NDK_URL_VERSION + UrlConfig.getServerVersion() + "?utctime=" + utctime, heads, param);
        httpRequest.setRetryCount(2);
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
                UnixUtil.saveUnix(mContext, response.getHeaders());
                // With no listener the body is never read or logged.
                if (mSuccessListener == null) {
                    return;
                }
                if (response.isSuccess()) {
                    final String body = response.getString();
                    NorvarexLog.i("=====cof====" + body);
                    NorvarexUIUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread, since the listener may be cleared
                            // after the task is posted.
                            if (mSuccessListener != null) {
                                mSuccessListener.loadSuccess(body);
                            }
                        }
                    });
                }
            }

            @Override
            public void requestError(Request request, Exception e) {
                // Failures are logged but never reported to the listener.
                NorvarexLog.i("=====cof====" + e);

            }
        });
    }


}
