/*
 * Asks the server which framework nodes need updating. It POSTs the locally known node list, the
 * server-synced time and a version string, with utctime also placed in the url query. The request
 * carries no token or identity headers. As in the other presenters, every response updates the
 * stored server time, and a successful body reaches the success listener on the UI thread.
 */
package cn.com.zalrivik.norvarex.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.com.norvarex.Platform;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.priority.Priority;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.helper.DownloadStructorCheckHelper;
import cn.com.zalrivik.norvarex.helper.DownloadStructorHelper;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.url.UrlConfig;
import cn.com.zalrivik.norvarex.utils.UnixUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class FrameworkUpdatePresenter extends NetworkPresenter {
    /**
     * Package-private; it is set from the constructor argument or from the static platform, and is
     * read only to pick the version prefix.
     */
    Platform mPlatform = null;

    public FrameworkUpdatePresenter(Context context, Platform platform) {
        super(context, platform);
        this.mPlatform = platform;
    }

    public FrameworkUpdatePresenter(Context context, ILocationModel locationModel) {
        super(context, locationModel);
        // When constructed from a location model, mPlatform is the static platform. loadData then
        // checks it for null before use.
        this.mPlatform = LocationPresenter.mPlatFrom;
    }


    @Override
    public void connect() {
        super.connect();
        loadData();

    }

    private void loadData() {
        Map<String, String> paramsMap = new LinkedHashMap<>();
        final String unix = String.valueOf(UnixUtil.getUnix(mContext));
        // The instance is discarded, so only its constructor's work matters, and that work runs
        // before the node list is read.
        new DownloadStructorCheckHelper(mContext);
        paramsMap.put("nodes", DownloadStructorHelper.splitToArray(mContext));
        paramsMap.put("utctime", unix);
        // On the ott platform the version gets a prefix, so server version X is sent as OTT_X; a
        // null platform takes the plain branch.
        if (mPlatform != null && TextUtils.equals(mPlatform.getPlatformInfo().getBuId(), "ott")) {
            paramsMap.put("version", "OTT_" + UrlConfig.getServerVersion());
        } else {
            paramsMap.put("version", UrlConfig.getServerVersion());
        }

        // Only utctime goes into the url; nodes, utctime and version go through the params map.
        String url = UrlConfig.NDK_URL_VERSION_UPDATE + "?" + "utctime" + "=" + unix;
        NorvarexLog.i("=====allversionsurl====" + url);
        HttpRequest request = HttpRequest.post(url, paramsMap);
        request.setRetryCount(2);
        request.needEncrypted(true);
        // Reporting is turned on only when the static platform and its report object both exist.
        if (LocationPresenter.mPlatFrom != null && LocationPresenter.mPlatFrom.getReport() != null) {
            request.needReport(LocationPresenter.mPlatFrom.getReport());
        }
        request.setPriority(Priority.HIGH);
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
                // The body is logged for every response, failed ones included, before the server
                // time is saved.
                NorvarexLog.i("=====allversions====" + response.getString());
                UnixUtil.saveUnix(mContext, response.getHeaders());
                if (mSuccessListener == null) {
                    return;
                }
                if (response.isSuccess()) {
                    final String body = response.getString();
                    NorvarexUIUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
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
