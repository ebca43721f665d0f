/*
 * Fetches ad tag data for the current platform and user, then delivers it to loadSeccussListener
 * on the UI thread. loadData sends a GET request with up to three retries. An empty body goes to
 * mWedgeListener.onEmpty; any other body goes to loadDataFromCdn. That method either treats the
 * body as a list of CDN addresses and fetches them, or hands the body itself to the listener. A
 * failed response calls no listener. Every request goes out through BaseLoadController.loadData.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.text.TextUtils;

import cn.com.dalsano.zalrivik.norvarex.entry.listeners.WedgeListener;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseCdnUtil;
import cn.com.norvarex.common.http.HttpRequest;
import cn.com.norvarex.common.http.base.IRequestHandler;
import cn.com.norvarex.common.http.base.IResponse;
import cn.com.norvarex.common.http.base.Request;
import cn.com.norvarex.common.interf.LoadSuccessListener;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdsController extends BaseLoadController {
    private static final String reportTag = AdsController.class.getSimpleName();
    /**
     * Receives the final response string, always on the UI thread.
     */
    private LoadSuccessListener loadSeccussListener;
    private LocationHelper mLocationModel;
    private WedgeListener mWedgeListener;

    public AdsController(LocationHelper mLocationModel) {
        this.mLocationModel = mLocationModel;
    }

    public AdsController setLoadSeccussListener(LoadSuccessListener loadSeccussListener) {
        this.loadSeccussListener = loadSeccussListener;
        // Returns this so the call can be chained after the constructor.
        return this;
    }

    public void setWedgeListener(WedgeListener wedgeListener) {
        mWedgeListener = wedgeListener;
    }


    @Override
    public void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("platformId", mLocationModel.getPlatformId());
        params.put("q", "android");
        params.put("platformUserId", mLocationModel.getPlatformUserId());
        params.put("cdn", "1");
        Request request = HttpRequest.get("https://liveapi.example/api/v1/adsTags", params);
        // Logs the full request URL under this class's tag through the manual report.
        LiveOsManager.sLivePlatform.getManualReport().report(reportTag, "adsController request url = " + request.url);
        request.setRetryCount(3);
        request.needReport(LiveOsManager.sLivePlatform.getReport());
        loadData(request, new IRequestHandler.RequestHandlerAdapter() {
            @Override
            public void requestFinish(Request request, IResponse response) {
                // A failed response returns without calling either listener.
                if (response.isSuccess()) {
                    final String responseStr = response.getString();
                    // An empty body goes to mWedgeListener, when one is set.
                    if (TextUtils.isEmpty(responseStr)) {
                        if (mWedgeListener != null) {
                            mWedgeListener.onEmpty();
                        }
                        return;
                    } else {
                        loadDataFromCdn(responseStr);
                    }
                }
            }

        });
    }

    private void loadDataFromCdn(final String responseStr) {
        // ParseCdnUtil decides whether the body lists CDN addresses. If it does, the data is
        // fetched from those addresses instead of being used directly.
        if (ParseCdnUtil.isCdn(responseStr)) {
            List<String> cdnList = ParseCdnUtil.jsonCdn(responseStr);
            loadDataFromCdn(cdnList);
        } else {
            NorvarexUIUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The null check lets the result be dropped quietly when no listener has been
                    // set.
                    if (loadSeccussListener != null && !TextUtils.isEmpty(responseStr)) {
                        loadSeccussListener.loadSuccess(responseStr);
                    }
                }
            });
        }
    }

    /**
     * Every CDN address is requested at the same time, not one after another. Only the first
     * successful non-empty response calls loadSuccess, since every address serves the same data.
     * With an empty list nothing is called.
     */
    private void loadDataFromCdn(List<String> cdnList) {
        // One flag shared by every callback in this batch. compareAndSet only flips it together
        // with a delivery, so an empty response leaves it false and a later non-empty one can
        // still be delivered. For example, with three addresses where the second answers first
        // with data, the second delivers and the other two are dropped.
        final AtomicBoolean delivered = new AtomicBoolean();
        final int size = cdnList.size();
        for (int i = 0; i < size; i++) {
            String url = cdnList.get(i);
            // These requests set no retry count, unlike the three retries on the first request.
            Request request = HttpRequest.get(url);
            request.needReport(LiveOsManager.sLivePlatform.getReport());
            loadData(request, new IRequestHandler.RequestHandlerAdapter() {
                @Override
                public void requestFinish(Request request, IResponse response) {
                    // Failed addresses are skipped. If every address fails, neither
                    // loadSeccussListener nor mWedgeListener is called.
                    if (!response.isSuccess()) {
                        return;
                    }
                    final String responseStr = response.getString();
                    NorvarexUIUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadSeccussListener != null && !TextUtils.isEmpty(responseStr) && delivered.compareAndSet(false, true)) {
                                loadSeccussListener.loadSuccess(responseStr);
                            }
                        }
                    });
                }
            });
        }
    }
}
