/*
 * Loads video data from the URL supplied by the location model and delivers the response body to
 * the success listener on the UI thread. connect() runs the parent setup first and then
 * loadData(). No token or identity header is built; the request is a plain GET of that URL with
 * high priority, the encryption flag and two retries. Errors are ignored.
 */
package cn.com.zalrivik.norvarex.presenter;

import android.content.Context;

import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.priority.Priority;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.utils.UnixUtil;

public class VideoDataPresenter extends NetworkPresenter {


    public VideoDataPresenter(Context context,ILocationModel locationModel) {
        super(context,locationModel);
    }

    @Override
    public void connect() {
        super.connect();
        loadData();
    }

    private void loadData() {
        // The URL is used as given; no utctime or signature is appended.
        HttpRequest httpRequest = HttpRequest.get(mLocationModel.getVideoDataUrl());
        httpRequest.setPriority(Priority.HIGH);
        httpRequest.needEncrypted(true);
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
                // Headers reach UnixUtil.saveUnix on every finished response, before the listener
                // check.
                UnixUtil.saveUnix(mContext, response.getHeaders());
                if (mSuccessListener == null) {
                    return;
                }
                if (response.isSuccess()) {
                    final String body = response.getString();
                    NorvarexUIUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Re-checked because the listener may be gone by the time the UI
                            // thread runs this task.
                            if (mSuccessListener != null) {
                                mSuccessListener.loadSuccess(body);
                            }
                        }
                    });
                }
            }

            // Failures produce no listener call.
            @Override
            public void requestError(Request request, Exception e) {

            }
        });
    }
}
